/*
 * Stand-in for the banner view of Google Mobile Ads (com.google.android.gms.ads.AdView), which no
 * registry here serves. Ads are not rebuilt: this is a plain empty View with just the members the
 * app calls. It asks nothing of any server and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** Used when the view is inflated from a layout. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Requests nothing: the view stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing is running, so there is nothing to pause. */
	public void pause() {
	}

	/** Nothing was paused, so there is nothing to resume. */
	public void resume() {
	}

	/** Holds nothing, so there is nothing to release. */
	public void destroy() {
	}
}
