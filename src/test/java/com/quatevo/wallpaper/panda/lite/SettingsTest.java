/*
 * Checks that the settings activity changes what the running wallpaper draws. The activity is
 * built through Robolectric and the wallpaper is started through WallpaperHost. Preferences are
 * flipped on the activity's own screen, and one frame is drawn after each change before the
 * scene's sprites and the bear's parts are read. A second test clicks the button tagged with a
 * package name and inspects the intent it starts.
 */
package com.quatevo.wallpaper.panda.lite;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.preference.SeekBarPreference;
import android.widget.Button;

import com.quatevo.wallpaper.panda.lite.layers.BearScene;
import com.quatevo.wallpaper.panda.lite.settings.PandaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, and its changes reaching the running wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Built fresh for each test instance; setup() takes the activity through creation and resume,
	 * so its preference screen and views exist when a test starts.
	 */
	private final PandaSettings settings = Robolectric.buildActivity(PandaSettings.class).setup().get();

	/** butterflies off, then two of them, and accessories, as the wallpaper shows them. */
	@Test
	public void changesReachTheWallpaper() {
		WallpaperHost host = new WallpaperHost();
		host.startWallpaper(1080, 1920);
		host.drawFrames(1);
		// Before any preference is changed, the scene holds five butterfly sprites.
		assertEquals(5, host.scene().getSprites("Butterfly").size());
		PreferenceScreen screen = settings.getPreferenceScreen();

		((CheckBoxPreference) screen.findPreference("butterflies")).setChecked(false);
		// A frame is drawn after each change so the wallpaper has applied it before the scene is
		// read.
		host.drawFrames(1);
		assertEquals(0, host.scene().getSprites("Butterfly").size());

		((CheckBoxPreference) screen.findPreference("butterflies")).setChecked(true);
		((SeekBarPreference) screen.findPreference("butterfly_count")).setProgress(2);
		host.drawFrames(1);
		// With the checkbox back on and the seek bar at 2, the count follows the seek bar: 2
		// instead of the earlier 5.
		assertEquals(2, host.scene().getSprites("Butterfly").size());

		((ListPreference) screen.findPreference("cap")).setValue("hat");
		((ListPreference) screen.findPreference("glasses")).setValue("sunglasses");
		((ListPreference) screen.findPreference("pendant")).setValue("bell");
		host.drawFrames(1);
		BearScene bear = host.bear();
		for (String part : new String[]{"cap", "glasses", "pendant"}) {
			// Each accessory must be both active and textured, so a part switched on without its
			// texture image still fails.
			assertTrue(part, bear.getPart(part).isActive());
			assertTrue(part, bear.getPart(part).hasTexture());
		}
		// A part these preferences do not set is expected inactive, so the check above is not
		// passing just because every part reports active.
		assertFalse(bear.getPart("left_ear").isActive());
	}

	/** The full-version button opens the store page of the package in its tag. */
	@Test
	public void fullVersionButton() {
		// The button is found by its tag, which holds the package name that the store link is
		// built from.
		Button button = settings.findViewById(android.R.id.content).findViewWithTag("com.quatevo.wallpaper.panda");
		button.performClick();
		// Robolectric records the intent instead of launching it, and getNextStartedActivity hands
		// it back.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.quatevo.wallpaper.panda", intent.getDataString());
	}
}
