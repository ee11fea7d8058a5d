// Stand-in for the ad service (not its SDK): its start-up, which has nothing to start. See README.md.
package com.google.android.gms.ads;

import android.content.Context;

public final class k {
	public static void a(Context context, String appId) {
	}
}
