/*
 * Stand-in for the Google AdMob ad request (an ad service, not rebuilt here): carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
