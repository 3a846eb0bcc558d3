package com.dordetro.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

// Шрифты из assets: кэш и применение к дереву View
public class FontsHelper {
	private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	private static Typeface getTypeface(Context ctx, String asset) {
		Typeface tf = cache.get(asset);
		if (tf == null) {
			tf = Typeface.createFromAsset(ctx.getAssets(), asset);
			cache.put(asset, tf);
		}
		return tf;
	}

	public static void setFont(Context ctx, TextView view, String asset) {
		view.setTypeface(getTypeface(ctx, asset));
	}

	// Обходим все дочерние View: жирный текст получает шрифт bold, остальной - normal
	public static void setStylesFont(View root, String normal, String bold) {
		if (root instanceof TextView) {
			TextView tv = (TextView) root;
			// Стиль сохраняем, чтобы повторный вызов снова узнал жирный текст
			boolean isBold = (tv.getTypeface() != null && tv.getTypeface().isBold()) || tv.getPaint().isFakeBoldText();
			tv.setTypeface(getTypeface(root.getContext(), isBold ? bold : normal), isBold ? Typeface.BOLD : Typeface.NORMAL);
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				setStylesFont(group.getChildAt(i), normal, bold);
			}
		}
	}
}
