/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): a session that
 * opens at once, without a login screen, and reports the change to its StatusCallback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.state = SessionState.OPENED;
		setActiveSession(session);
		callback.call(session, session.state, null);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * Always false and ignores the result; the SDK's Session uses it to finish a login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
