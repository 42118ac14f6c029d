/*
 * Holds one group's database id and name, as GroupManager reads and writes them.
 */
package com.mm.db;

public class Group {
	private int id;
	private String groupName;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
}
