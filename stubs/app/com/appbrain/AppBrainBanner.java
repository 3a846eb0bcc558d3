// Stand-in for the AppBrain ad SDK (an outside ad service, not rebuilt here): an empty banner; no ad is served.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
	public enum BannerSize {
		STANDARD
	}

	private BannerListener listener;

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void setSize(BannerSize size) {
	}

	public void setColors(int colors) {
	}

	public void setDesign(int design) {
	}

	public void setButtonTextIndex(int index) {
	}

	public void setBannerListener(BannerListener _listener) {
		listener = _listener;
	}

	public void requestAd() {
		if (listener != null) listener.onAdRequestDone(false);
	}
}
