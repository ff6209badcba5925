/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service, not rebuilt here): it records
 * each activity start and stop in the log and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {

	private static final String LOG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i(LOG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(LOG, "activityStop " + activity.getClass().getSimpleName());
	}
}
