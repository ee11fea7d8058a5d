package com.quatevo.leengl.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * A settings screen showing the preferences of the subclass's XML resource.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {

    /**
     * The id of the XML resource whose preferences this screen shows.
     */
    protected abstract int getPreferencesResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is set up before preferences are added to it.
        addPreferencesFromResource(getPreferencesResource());
    }
}
