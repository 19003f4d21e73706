/*
 * Stand-in for the full-screen ad of Google Mobile Ads (com.google.android.gms.ads.InterstitialAd),
 * which no registry here serves. Ads are not rebuilt: just the members the app calls. It asks
 * nothing of any server, never loads an ad and so never shows one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/** Keeps nothing: no ad is ever requested for the unit. */
	public void setAdUnitId(String adUnitId) {
	}

	/** Keeps nothing: with no ad shown, the listener would never be called. */
	public void setAdListener(AdListener adListener) {
	}

	/** Requests nothing: no ad is ever loaded. */
	public void loadAd(AdRequest request) {
	}

	/** Always false, since no ad is ever loaded. */
	public boolean isLoaded() {
		return false;
	}

	/** Shows nothing, since no ad is ever loaded. */
	public void show() {
	}
}
