// Stand-in for the AppBrain ad SDK (an outside ad service, not rebuilt here): only the members the app calls.
package com.appbrain;

public class AppBrain {
	private static final AdService ads = new AdService();

	public static AdService getAds() {
		return ads;
	}
}
