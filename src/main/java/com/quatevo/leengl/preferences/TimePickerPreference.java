/*
 * A dialog preference that edits and stores a time of day as a string. The field time is shared
 * across all steps. onSetInitialValue fills it from the persisted string or from the default that
 * parseDefaultValue produced. onCreateDialogView seeds a new picker from it. On a positive close,
 * onDialogClosed copies the picker back into time, refreshes the summary and persists the value.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.quatevo.leengl.animation.TimeOfDay;

public class TimePickerPreference extends DialogBasePreference {

    /**
     * Mutated in place by onDialogClosed and replaced wholesale by onSetInitialValue.
     */
    private TimeOfDay time = new TimeOfDay(0, 0);

    /**
     * Null until the dialog view has been created; onDismiss guards against that case.
     */
    private TimePicker picker;

    public TimePickerPreference(Context context) {
        this(context, null);
    }

    public TimePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        // A null icon means the dialog shows no icon.
        setDialogIcon(null);
    }

    private boolean use24HourView() {
        return DateFormat.is24HourFormat(getContext());
    }

    @Override
    protected Object parseDefaultValue(TypedArray a, int index) {
        // The returned TimeOfDay is what onSetInitialValue casts when no persisted value is
        // restored.
        return TimeOfDay.parse(a.getString(index), 0, 0);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        // The 12/24-hour display follows the system setting, read again each time the dialog
        // opens.
        picker.setIs24HourView(use24HourView());
        // time stays 00:00 when onSetInitialValue has had neither a default nor a stored value.
        picker.setCurrentHour(time.hours);
        picker.setCurrentMinute(time.minutes);
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Only a positive close copies values back; cancelling leaves time, the summary and
            // the stored string unchanged.
            time.hours = picker.getCurrentHour();
            time.minutes = picker.getCurrentMinute();
            setSummary(time.format(!use24HourView()));
            // Always persists format(false), which is the summary's form on a 24-hour device, so
            // the stored string does not depend on the clock setting.
            persistString(time.format(false));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // clearFocus runs before super.onDismiss, which calls onDialogClosed, so a value still
            // being typed in the picker is taken before it is read. The NPE is swallowed when no
            // picker exists yet.
            picker.clearFocus();
        } catch (NullPointerException npe) {
        }
        super.onDismiss(dialog);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, "00:00" is parsed when nothing is stored; otherwise the default from
        // parseDefaultValue is cast.
        time = restorePersistedValue ? TimeOfDay.parse(getPersistedString("00:00"), 0, 0) : (TimeOfDay) defaultValue;
        setSummary(time.format(!use24HourView()));
    }
}
