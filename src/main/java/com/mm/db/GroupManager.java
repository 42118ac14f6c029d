/*
 * Adds, renames and name-checks rows of the groups table, writing only the groupName column. The
 * database assigns ids on insert, and addGroup copies the new id onto the Group.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Favourite groups, kept by unique name.
 */
public class GroupManager {
	private static GroupManager mManager;

	public static GroupManager instance() {
		if (mManager == null) {
			mManager = new GroupManager();
		}
		return mManager;
	}

	public void addGroup(Group group) {
		ContentValues values = new ContentValues();
		values.put("groupName", group.getGroupName());
		// insert returns -1 when the row could not be added, and that value then becomes the
		// group's id.
		group.setId((int) DBHelper.instance().getWritableDatabase().insert("groups", null, values));
	}

	public void updateGroup(Group group) {
		ContentValues values = new ContentValues();
		values.put("groupName", group.getGroupName());
		DBHelper.instance().getWritableDatabase().update("groups", values, "id = ?",
				new String[] {String.valueOf(group.getId())});
	}

	public boolean volidateGroupName(String name) {
		Cursor c = DBHelper.instance().getReadableDatabase().query("groups", new String[] {"id"}, "groupName = ?",
				new String[] {name}, null, null, null);
		// True means no group has this exact name yet, so the name is free to use.
		boolean free = c.getCount() == 0;
		c.close();
		return free;
	}
}
