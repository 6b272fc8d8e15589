// Stand-in for the ad service's banner, which is not served here: see README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that shows nothing: no ad network is reachable, so every load fails with no fill. */
public class AdView extends View {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails at once with no fill; real banners load asynchronously.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
