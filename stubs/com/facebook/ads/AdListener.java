// Stand-in for the ad service's SDK, which is not rebuilt here: it has no ad server to ask, so
// every load answers no ad, and nothing is shown. Only the members that the app calls.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
