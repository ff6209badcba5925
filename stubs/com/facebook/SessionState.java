/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): the states a
 * stand-in Session goes through.
 */
package com.facebook;

/**
 * Only two of the SDK's states; there are no opening or closed states.
 */
public enum SessionState {
	CREATED, OPENED
}
