// Stand-in for the ad service's banner view (an outside service): it shows nothing and loads a
// blank ad at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Loads a blank ad, then tells the listener on the UI thread, as the ad service would.
	 */
	public void loadAd(AdRequest request) {
		// Request ignored, success always reported; the real view may call onAdFailedToLoad.
		post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}
}
