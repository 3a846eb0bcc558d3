/*
 * Dialog list adapter that draws icons[position] to the left of each item's text, so icons needs
 * at least as many entries as items.
 */
package com.dordetro.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// Список для диалога: строка с иконкой слева
public class ArrayIconAdapter extends ArrayAdapter<String> {
	private Integer[] icons;

	public ArrayIconAdapter(Context context, String[] items, Integer[] _icons) {
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
		icons = _icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		// 12 dp converted to pixels by screen density, for example 24 px at density 2.0.
		tv.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return tv;
	}
}
