/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): reported when
 * the user cancels a dialog.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
