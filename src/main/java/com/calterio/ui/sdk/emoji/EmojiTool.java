/*
 * Loads the emoji table from the asset "mfw.em" once, when getInstance first builds the shared
 * instance, using the UiSdk context. Parsing fills three structures: the group list in file order,
 * each group's emoji list, and a two-way map between emoji names and drawable names.
 * Name-to-drawable lookups serve EmojiParser, and drawable-to-name lookups serve FaceUtils when
 * text is rebuilt.
 */
package com.calterio.ui.sdk.emoji;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calterio.ui.sdk.UiSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class EmojiTool {

	private ArrayList<Group> groups;
	private HashMap<String, ArrayList<Emoji>> emojiMap;
	/**
	 * Emoji name to drawable name, also searched in reverse.
	 */
	private DuplexMap<String, String> maps;

	private String packageName;
	private String apkPath;
	private Resources resources = null;

	private EmojiTool() {
		packageName = null;
		groups = new ArrayList<Group>();
		emojiMap = new HashMap<String, ArrayList<Emoji>>();
		init();
	}

	private static EmojiTool instance;

	public static EmojiTool getInstance() {
		if (instance == null) {
			instance = new EmojiTool();
		}
		return instance;
	}

	private void init() {
		maps = new DuplexMap<String, String>();
		initEmoji();
	}

	public ArrayList<Emoji> getDefaultEmoji() {
		return emojiMap.get(getDefaultGroupName());
	}

	/**
	 * Group 0 is the first "#" line of the asset; with no groups this throws.
	 */
	public String getDefaultGroupName() {
		return groups.get(0).name;
	}

	public String getEmojiIconByName(String name) {
		String value = maps.getByKey(name);

		// A missing name yields "(name)" rather than null.
		return TextUtils.isEmpty(value) ? ("(" + name + ")") : value;
	}



	public String getEmojiIconByNameWithBrackets(String nameWithBrackets) {
		if (TextUtils.isEmpty(nameWithBrackets)) {
			return null;
		}
		// Under 3 characters there is no room for brackets around a name, so the string is looked
		// up unchanged.
		if (nameWithBrackets.length() < 3) {
			return getEmojiIconByName(nameWithBrackets);
		}
		return getEmojiIconByName(nameWithBrackets.replace("(", "").replace(")", ""));
	}

	public String getEmojiNameByIcon(String icon) {
		String value = maps.getByValue(icon);
		return value;
	}

	public String getEmojiNameByIconId(Context context, int iconId) {

		// Resource names take the form "package:type/entry"; only the entry after "/" is matched
		// against the map, and "" is returned when no name is found.
		String ri = context.getResources().getResourceName(iconId);
		String[] ris = ri.split("/");
		if (ris.length > 1) {
			ri = ris[1];
			String value = maps.getByValue(ri);
			return TextUtils.isEmpty(value) ? "" : value;
		}
		return "";
	}

	public ArrayList<Emoji> getGroupEmojis(String groupName) {
		return emojiMap.get(groupName);
	}

	public String getGroupName(int index) {
		return groups.get(index).name;
	}

	public ArrayList<Group> getGroups() {
		return this.groups;
	}

	public int getIdentifier(Context context, String name) {

		// A miss in the app package falls back to a resource table loaded from the archive at
		// apkPath; that table and its package name are cached in fields.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id > 0) {
			return id;
		} else {
			if (resources == null) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pInfo = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
				if (pInfo != null) {
					ApplicationInfo appInfo = pInfo.applicationInfo;
					try {
						resources = pm.getResourcesForApplication(appInfo);
						packageName = pInfo.packageName;
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			} else {
				id = resources.getIdentifier(name, "drawable", packageName);
			}
		}
		return id;
	}

	public void initEmoji() {
		ArrayList<Emoji> tempEmojis = null;
		try {
			AssetManager assets = UiSdk.INSTANCE.getContext().getAssets();
			BufferedReader in = new BufferedReader(new InputStreamReader(assets.open("mfw.em")));
			String line;
			boolean isName = false;
			while ((line = in.readLine()) != null) {
				// A "#" line opens a group; "#faces,new" creates group "faces" with isNew true.
				if (line.startsWith("#")) {
					tempEmojis = new ArrayList<Emoji>();
					String name = line.substring(1);
					if (name.contains(",")) {
						String[] names = name.split(",");
						groups.add(new Group(names[0], "new".equals(names[1])));
						emojiMap.put(names[0], tempEmojis);
					} else {
						emojiMap.put(name, tempEmojis);
						groups.add(new Group(name, false));
					}
					isName = true;
				} else if ("====".equals(line)) {
					isName = false;
				} else {
					if (tempEmojis == null) {
						tempEmojis = new ArrayList<Emoji>();
					}
					String[] content = line.split(":");
					// Only the first name seen for a drawable is listed: "smile:e01" then
					// "grin:e01" lists smile, yet both names map to e01.
					if (isName && !maps.containsValue(content[1])) {//first one is default
						tempEmojis.add(new Emoji(content[1], content[0]));
					}
					maps.put(content[0], content[1]);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isEmojiIcon(String icon) {
		return maps.contains(icon);
	}
}
