/*
 * Runs the wallpaper's settings screen: it supplies the preference XML to the base activity, shows
 * a banner view from its own layout and prepares an interstitial. Each preference click either
 * calls the interstitial's b() or sends it a new request, and a button handler opens a package
 * named in the button's tag. The banner view is set up in onCreate and then used in onPause,
 * onResume and onDestroy, so those must not run before onCreate.
 */
package com.quatevo.wallpaper.panda.lite.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.k;
import com.quatevo.leengl.geometry.PackageUtils;
import com.quatevo.leengl.preferences.BasePreferenceActivity;
import com.quatevo.wallpaper.panda.lite.R;

public class PandaSettings extends BasePreferenceActivity {
	private j interstitialAd;

	private AdView adView;

	/**
	 * Builds a fresh request on every call, because this runs again whenever onPreferenceTreeClick
	 * finds that a() returns false.
	 */
	private void loadInterstitial() {
		f_2 adRequest = new f_2();
		adRequest.c("G");
		interstitialAd.a(adRequest.a());
	}

	@Override
	protected int getPreferencesResource() {
		return R.xml.settings;
	}

	public void b_getFullVer_Click(View sender) {
		Button button = (Button) sender;
		// Buttons without a tag are ignored; a tag that is not a String would throw
		// ClassCastException on the cast below.
		if (button.getTag() == null) {
			return;
		}

		String packageName = (String) button.getTag();
		PackageUtils.openPackage(button.getContext(), packageName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefscreen_layout);

		k.a(this, "ca-app-pub-0000000000000000~0000000000");
		adView = findViewById(R.id.adView);
		f_2 adRequestBanner = new f_2();
		adRequestBanner.c("G");
		adView.a(adRequestBanner.a());

		// Created and loaded here so that onPreferenceTreeClick, which uses the field on every
		// click, never sees it null.
		interstitialAd = new j(this);
		interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
		loadInterstitial();
	}

	@Override
	protected void onDestroy() {
		adView.c();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adView.b();
		super.onPause();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// When a() returns true, b() is called; otherwise a new request is sent. Either way the
		// click still goes on to the superclass.
		if (interstitialAd.a()) {
			interstitialAd.b();
		} else {
			loadInterstitial();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.a();
	}
}
