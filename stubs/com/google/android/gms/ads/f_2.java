// Stand-in for the ad service (not its SDK): builds an ad request. See README.md.
package com.google.android.gms.ads;

public final class f_2 {
	/** Sets the content rating of the request; no ads are served to rate. */
	public f_2 c(String rating) {
		return this;
	}

	public f a() {
		return new f();
	}
}
