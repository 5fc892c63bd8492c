package com.google.android.gms.ads;

/** Stand-in for the ads library's request: the stand-in AdView asks no network, so it holds nothing. */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
