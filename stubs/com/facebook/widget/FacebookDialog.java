/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): the callback
 * types of a native share dialog, which the stand-in never opens.
 */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

	public static class PendingCall {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}
}
