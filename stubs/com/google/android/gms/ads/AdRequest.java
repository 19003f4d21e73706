/*
 * Stand-in for the ad request of Google Mobile Ads (com.google.android.gms.ads.AdRequest), which no
 * registry here serves. Ads are not rebuilt: just the members the app calls. Nothing ever sends a
 * request, so the builder keeps none of the settings it is given.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** The id that marks the emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	/** Builds a request; each setter returns the builder so calls can be chained. */
	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
