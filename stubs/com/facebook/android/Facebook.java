/*
 * Stand-in for the old Facebook SDK entry class (a sign-in and sharing service, not rebuilt here):
 * only its listener type is named by the app.
 */
package com.facebook.android;

public class Facebook {

	public interface DialogListener {
	}
}
