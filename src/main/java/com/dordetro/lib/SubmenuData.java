/*
 * Keeps three parallel lists filled together by Add, so the same index in GetItems, GetIcons and
 * GetFlag describes one menu item; each getter call builds new arrays.
 */
package com.dordetro.lib;

import java.util.ArrayList;

// Пункты контекстного меню: иконка, название и флаг действия
public class SubmenuData {
	private ArrayList<Integer> icons = new ArrayList<Integer>();
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Integer> flags = new ArrayList<Integer>();

	public void Add(int icon, String title, int flag) {
		icons.add(icon);
		titles.add(title);
		flags.add(flag);
	}

	public String[] GetItems() {
		return titles.toArray(new String[titles.size()]);
	}

	public Integer[] GetIcons() {
		return icons.toArray(new Integer[icons.size()]);
	}

	public int GetFlag(int position) {
		return flags.get(position);
	}
}
