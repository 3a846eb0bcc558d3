/*
 * Collects labelled description lines for an article and renders them as one styled text with each
 * label in bold. Add keeps keys and values in two parallel lists of equal length, and
 * GetDefinition walks them in order.
 */
package com.dordetro.mediamodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public class MediaArticleDescription {
	ArrayList<String> keys;
	ArrayList<String> values;

	public MediaArticleDescription() {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
	}

	/**
	 * Pairs with an empty key or value are dropped; the key gets a trailing colon unless it has
	 * one, so " Genre " becomes "Genre:".
	 */
	public void Add(String key, String value) {
		if ((!key.equals("")) && (!value.equals(""))) {
			keys.add(key.trim() + (key.trim().endsWith(":") ? "" : ":"));
			values.add(value.trim());
		}
	}

	public SpannableStringBuilder GetDefinition(Context ctx) {
		SpannableStringBuilder descText;
		descText = new SpannableStringBuilder();
		int curStartPos;
		for (int i = 0; i < (keys.size()); i++) {
			if (i > 0)
				descText.append("\r\n");
			curStartPos = descText.length();
			descText.append(keys.get(i) + " " + values.get(i));
			// Bold covers only the label: "Genre:" + " " + "Drama" appended at start s is bold
			// over [s, s+6).
			descText.setSpan(new StyleSpan(Typeface.BOLD), curStartPos,
					curStartPos + keys.get(i).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return descText;
	}

	public boolean IsEmpty() {
		return (keys.size() == 0);
	}

}
