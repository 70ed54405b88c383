// Stand-in for the ad service's SDK, which is not rebuilt here: it has no ad server to ask, so
// every load answers no ad, and nothing is shown. Only the members that the app calls.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad: never served, so show() shows nothing. */
public class InterstitialAd implements Ad {

	/**
	 * Context and placement are dropped; the real SDK loads an ad by its placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public InterstitialLoadConfigBuilder buildLoadAdConfig() {
		return new InterstitialLoadConfigBuilder();
	}

	public void loadAd(InterstitialLoadConfig config) {
		AdError.answerLoad(this, config.mListener);
	}

	public void show() {
	}

	public void destroy() {
	}

	public static class InterstitialLoadConfig {
		private final InterstitialAdListener mListener;

		private InterstitialLoadConfig(InterstitialAdListener listener) {
			mListener = listener;
		}
	}

	public static class InterstitialLoadConfigBuilder {
		private InterstitialAdListener mListener;

		public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
			mListener = listener;
			return this;
		}

		/** Nothing is cached: no ad is served. */
		public InterstitialLoadConfigBuilder withCacheFlags(CacheFlag flags) {
			return this;
		}

		public InterstitialLoadConfig build() {
			return new InterstitialLoadConfig(mListener);
		}
	}
}
