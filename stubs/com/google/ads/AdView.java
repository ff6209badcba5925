/*
 * Stand-in for the Google AdMob banner (an ad service, not rebuilt here): a plain view that says
 * it is an ad placeholder. It loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setText("Ad placeholder");
	}

	/**
	 * Empty here, while AdMob's AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
