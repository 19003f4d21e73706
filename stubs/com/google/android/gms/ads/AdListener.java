/*
 * Stand-in for the ad listener of Google Mobile Ads (com.google.android.gms.ads.AdListener), which
 * no registry here serves. Ads are not rebuilt: just the member the app overrides.
 */
package com.google.android.gms.ads;

public class AdListener {

	/** Called when a shown ad is closed; the stand-in never shows one, so it is never called. */
	public void onAdClosed() {
	}
}
