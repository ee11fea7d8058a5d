// Stand-in for the ad service (not its SDK): an ad request. See README.md.
package com.google.android.gms.ads;

public final class f {
}
