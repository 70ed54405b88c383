// Stand-in for the ad service's SDK, which is not rebuilt here: it has no ad server to ask, so
// every load answers no ad, and nothing is shown. Only the members that the app calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
	public static final int NO_AD_SERVED = 1;

	private final int mErrorCode;
	private final String mErrorMessage;

	public AdError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	/** Answers a load through the main looper: with no ad server, no ad is served. */
	static void answerLoad(final Ad ad, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Never reaches onAdLoaded, unlike the real SDK when an ad is served.
				listener.onError(ad, new AdError(NO_AD_SERVED, "No ad served: there is no ad server"));
			}
		});
	}
}
