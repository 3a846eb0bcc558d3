package com.dordetro.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Gallery;

// Gallery, у которой выбранный (первый) элемент стоит у левого края, а не по центру
@SuppressWarnings("deprecation")
public class ExtendedGallery extends Gallery {

	public ExtendedGallery(Context context) {
		super(context);
	}

	public ExtendedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Сдвигаем галерею влево отрицательным отступом: её центр приходится на первый элемент.
	// Видимая ширина = текущая ширина + уже заданный отступ, поэтому повторный вызов ничего не меняет
	public void setMargin(Context ctx, int galleryWidth, int itemWidth, int margin) {
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		int visibleWidth = galleryWidth + mlp.leftMargin;
		int leftMargin = -(visibleWidth - itemWidth - 2 * margin);
		if (mlp.leftMargin != leftMargin) {
			mlp.leftMargin = leftMargin;
			setLayoutParams(mlp);
		}
	}
}
