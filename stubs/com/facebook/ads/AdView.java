// Stand-in for the ad service's SDK, which is not rebuilt here: it has no ad server to ask, so
// every load answers no ad, and nothing is shown. Only the members that the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view, since no ad is ever served. */
public class AdView extends View implements Ad {

	/**
	 * This ignores the placement and size that the real SDK requests an ad with.
	 */
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public AdViewLoadConfigBuilder buildLoadAdConfig() {
		return new AdViewLoadConfigBuilder();
	}

	public void loadAd(AdViewLoadConfig config) {
		AdError.answerLoad(this, config.mListener);
	}

	public void destroy() {
	}

	public static class AdViewLoadConfig {
		private final AdListener mListener;

		private AdViewLoadConfig(AdListener listener) {
			mListener = listener;
		}
	}

	public static class AdViewLoadConfigBuilder {
		private AdListener mListener;

		public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
			mListener = listener;
			return this;
		}

		public AdViewLoadConfig build() {
			return new AdViewLoadConfig(mListener);
		}
	}
}
