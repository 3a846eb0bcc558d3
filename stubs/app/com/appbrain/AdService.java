// Stand-in for the AppBrain ad SDK (an outside ad service, not rebuilt here): the offer wall item does nothing.
package com.appbrain;

import android.content.Context;
import android.view.MenuItem;

public class AdService {

	public void setOfferWallMenuItemClickListener(Context context, MenuItem item) {
	}
}
