// Stand-in for the ad service's listener, which is not served here: see README.md.
package com.google.android.gms.ads;

/** Told of ad events; every event does nothing unless overridden. */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
