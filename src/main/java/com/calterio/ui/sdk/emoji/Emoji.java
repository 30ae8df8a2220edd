package com.calterio.ui.sdk.emoji;

/**
 * One emoji of a group: its icon (a drawable name) and its default name, written "(name)" in text.
 */
public class Emoji {
	/**
	 * Public fields with no checks; either may be null.
	 */
	public String icon;
	public String name;

	public Emoji(String icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
