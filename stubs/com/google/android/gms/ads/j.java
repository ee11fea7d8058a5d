// Stand-in for the ad service (not its SDK): an interstitial that never loads. See README.md.
package com.google.android.gms.ads;

import android.content.Context;

public class j {
	public j(Context context) {
	}

	/** Sets the ad unit. */
	public void a(String adUnitId) {
	}

	/** Loads an interstitial: none is served. */
	public void a(f request) {
	}

	/** Whether an interstitial is loaded: never. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded interstitial: there is none. */
	public void b() {
	}
}
