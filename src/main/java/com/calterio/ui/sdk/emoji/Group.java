/*
 * Holds a group's name and whether the asset marked it new.
 */
package com.calterio.ui.sdk.emoji;

public class Group {
	public String name;
	public boolean isNew;

	public Group(String name, boolean isNew) {
		this.name = name;
		this.isNew = isNew;
	}
}
