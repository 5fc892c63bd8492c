package com.google.android.gms.ads;

/** Stand-in for the ads library's listener: the events MainActivity overrides. */
public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

}
