// Stand-in for the ad service's SDK, which is not rebuilt here: it has no ad server to ask, so
// every load answers no ad, and nothing is shown. Only the members that the app calls.
package com.facebook.ads;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
