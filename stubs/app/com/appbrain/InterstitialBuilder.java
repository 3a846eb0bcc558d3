// Stand-in for the AppBrain ad SDK (an outside ad service, not rebuilt here): no interstitial is ever shown.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setAdId(AdId adId) {
		return this;
	}

	public InterstitialBuilder preload(Context context) {
		return this;
	}

	public boolean show(Context context) {
		return false;
	}
}
