// Stand-in for the ad service (not its SDK): a banner that never gets an ad and so shows nothing.
// See README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads a banner: no ad is served. */
	public void a(f request) {
	}

	/** Resumes. */
	public void a() {
	}

	/** Pauses. */
	public void b() {
	}

	/** Destroys. */
	public void c() {
	}
}
