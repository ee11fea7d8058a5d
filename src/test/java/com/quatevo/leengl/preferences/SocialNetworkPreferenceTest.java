/*
 * Builds the settings screen and clicks the social buttons of its SocialNetworkPreference row,
 * checking the link each one opens; the Facebook button is tried through its app scheme first and,
 * once no activity takes that scheme, through the web page.
 */
package com.quatevo.leengl.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quatevo.wallpaper.panda.lite.settings.PandaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkPreferenceTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final PandaSettings activity = Robolectric.buildActivity(PandaSettings.class).setup().get();

    /**
     * Finds the button by its tag, requires it to be exactly an ImageButton with a drawable of
     * intrinsic width 96, clicks it and returns the data of the one view intent it started.
     */
    private String clickAndGetUri(View row, String tag) {
        View button = row.findViewWithTag(tag);
        assertNotNull("no button tagged " + tag, button);
        assertEquals(ImageButton.class, button.getClass());
        Drawable image = ((ImageButton) button).getDrawable();
        assertNotNull(tag + " button has no image", image);
        assertEquals(96, image.getIntrinsicWidth());
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(tag + " click started no activity", started);
        assertNull(tag + " click started more than one activity", shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void buttonsOpenTwitterAndFacebookWithWebFallback() {
        PreferenceScreen screen = activity.getPreferenceScreen();
        SocialNetworkPreference pref = null;
        // If several rows of this type exist, the last one found is tested.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof SocialNetworkPreference) {
                pref = (SocialNetworkPreference) screen.getPreference(i);
            }
        }
        assertNotNull("no SocialNetworkPreference on the settings screen", pref);
        ViewGroup list = activity.findViewById(android.R.id.list);
        View row = pref.getView(null, list);

        assertEquals("http://twitter.com/ExampleStudio", clickAndGetUri(row, "twitter"));
        // By default Robolectric does not check that a started intent resolves, so the app-scheme
        // link is recorded here as started.
        assertEquals("fb://profile/examplestudio", clickAndGetUri(row, "facebook"));

        // No activity takes fb:// any more; only the browser handles the facebook web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // The registered intent carries the fallback's action and data, so only that intent
        // resolves, to this browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        assertEquals("http://www.facebook.com/examplestudio", clickAndGetUri(row, "facebook"));
    }
}
