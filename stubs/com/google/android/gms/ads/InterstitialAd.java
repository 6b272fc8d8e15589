// Stand-in for the ad service's interstitial, which is not served here: see README.md.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: every load fails with no fill, and show does nothing. */
public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	/**
	 * Always false; the real one turns true after a load succeeds.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
