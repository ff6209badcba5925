/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): the user the
 * /me request answers with.
 */
package com.facebook.model;

public interface GraphUser {
}
