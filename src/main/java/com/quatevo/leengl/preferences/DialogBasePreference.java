package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A dialog preference whose subclasses turn the XML default value into their own type.
 */
public class DialogBasePreference extends DialogPreference {

    public DialogBasePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The default value as the subclass keeps it; the text of the attribute here.
     */
    protected Object parseDefaultValue(TypedArray a, int index) {
        // getString returns null when the attribute is absent.
        return a.getString(index);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Subclasses override parseDefaultValue rather than this method to give the default in
        // their own type.
        return parseDefaultValue(a, index);
    }
}
