/*
 * Shows a list of image URLs in a full-screen dialog, one image per swipeable ViewPager page. Each
 * image is loaded through the application's image loader only when the pager creates its page.
 */
package com.dordetro.lmplus;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

// Просмотр картинок статьи: полноэкранный диалог, листаем картинки по одной
public class GalleryFromWeb {

	public static void PlayGalleryFromWeb(Context ctx, int startIndex, final ArrayList<String> urls) {
		Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager pager = new ViewPager(ctx);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				LazyMediaApplication.getInstance().GetImageLoader().displayImage(urls.get(position), image);
				// The page view must be added to the container here and is returned as its own
				// key. That is why isViewFromObject compares by identity and destroyItem removes
				// the same view.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(startIndex);
		dialog.setContentView(pager);
		dialog.show();
	}
}
