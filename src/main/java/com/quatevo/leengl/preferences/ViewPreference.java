package com.quatevo.leengl.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that shows a view of its own instead of a setting.
 */
public class ViewPreference extends Preference {

    public ViewPreference(Context context) {
        super(context);
    }

    /**
     * The constructor used when the preference is inflated from XML.
     */
    public ViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
