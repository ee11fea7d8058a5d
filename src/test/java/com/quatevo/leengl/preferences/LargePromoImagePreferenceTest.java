/*
 * Opens the real settings screen, finds its promo preference and checks that it shows its image
 * and that a click opens the developer's store listing: as a web page when no store app is
 * installed, and through the market scheme once one is.
 */
package com.quatevo.leengl.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatevo.leengl.geometry.ViewUtils;
import com.quatevo.wallpaper.panda.lite.settings.PandaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LargePromoImagePreferenceTest {

    /**
     * Only the screen's top-level preferences are searched; a missing promo fails the test instead
     * of returning null.
     */
    private static LargePromoImagePreference findPromo(PreferenceScreen screen) {
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof LargePromoImagePreference) {
                return (LargePromoImagePreference) screen.getPreference(i);
            }
        }
        throw new AssertionError("no LargePromoImagePreference on the settings screen");
    }

    /**
     * Takes the single activity the click started, fails if there is none or more than one, and
     * checks that it is a view intent.
     */
    private static Intent click(PandaSettings activity, ImageView image) {
        image.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("click started no activity", started);
        assertNull("click started more than one activity", shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started;
    }

    @Test
    public void showsImageAndOpensWebPageOrMarketDependingOnStoreApp() {
        PandaSettings activity = Robolectric.buildActivity(PandaSettings.class).setup().get();
        LargePromoImagePreference promo = findPromo(activity.getPreferenceScreen());
        ViewGroup list = activity.findViewById(android.R.id.list);
        // The settings list is passed as the parent so the row view is built as the screen would
        // build it.
        View view = promo.getView(null, list);
        ImageView image = ViewUtils.findViewOfType(view, ImageView.class);
        assertNotNull("promo view has no ImageView", image);
        assertNotNull("promo image from the `image` attribute is not shown", image.getDrawable());

        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev",
                click(activity, image).getDataString());

        // Installing a package under the Play Store app's name is what switches the link to the
        // market scheme.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertEquals("market://search?q=pub:ExampleDev", click(activity, image).getDataString());
    }
}
