/*
 * Checks the name rules of the favourite-group dialog. Confirming a new name closes the dialog,
 * while an existing name, a blank name or one with a slash keeps it open with an error on the name
 * field. An edit dialog opened for an existing group may confirm with that group's own name. Each
 * confirm builds a new dialog and reads it back as the latest one shown.
 */
package com.mm.android.direct.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavGroupDialogTest {

	// shows an add dialog, confirms the name and returns the dialog
	private static Dialog confirm(Activity activity, String name) {
		new FavGroupDialog(activity, R.layout.fav_group_dialog).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.group_name)).setText(name);
		dialog.findViewById(R.id.confirm).performClick();
		return dialog;
	}

	private static void assertRefused(Activity activity, String name, int error) {
		Dialog dialog = confirm(activity, name);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(error), ((EditText) dialog.findViewById(R.id.group_name)).getError().toString());
	}

	@Test
	public void addGroupChecksTheName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(confirm(activity, "Home").isShowing());
		// volidateGroupName now returns false for Home, so the first confirm has stored the group.
		assertFalse(GroupManager.instance().volidateGroupName("Home"));

		// The same name again, a name of only spaces and a name with a slash are each refused with
		// their own message, and the dialog stays showing.
		assertRefused(activity, "Home", R.string.common_name_exist);
		assertRefused(activity, "  ", R.string.common_name_null);
		assertRefused(activity, "a/b", R.string.common_name_invalid);

		// an edited group may keep its own name
		Group hall = new Group();
		hall.setGroupName("Hall");
		GroupManager.instance().addGroup(hall);
		// Passing the group opens the dialog for editing. No name is typed, yet confirm closes the
		// dialog.
		new FavGroupDialog(activity, R.layout.fav_group_dialog, hall).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(dialog.isShowing());
	}
}
