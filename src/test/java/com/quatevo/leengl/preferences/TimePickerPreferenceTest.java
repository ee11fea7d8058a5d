/*
 * Checks that TimePickerPreference seeds its picker from the stored time and starts at midnight
 * when there is neither a default nor a stored value; on OK it stores zero-padded 24-hour text and
 * shows a 12-hour summary when the device uses 12-hour time.
 */
package com.quatevo.leengl.preferences;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TimePicker;

import com.quatevo.wallpaper.panda.lite.settings.PandaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TimePickerPreferenceTest {

    @Test
    public void pickerStartsAtStoredTimeAndOkStores24hWith12hSummary() {
        // With 24-hour format off, the summary must come out in AM/PM form.
        ShadowSettings.set24HourTimeFormat(false);
        PandaSettings activity = Robolectric.buildActivity(PandaSettings.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit writes synchronously, so the preference reads the stored 18:45, not the 07:30
        // default.
        prefs.edit().putString("wake_time", "18:45").commit();

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "wake_time")
                .addAttribute(android.R.attr.defaultValue, "07:30")
                .build();
        TimePickerPreference pref = new TimePickerPreference(activity, attrs);
        // Adding it to the screen attaches it to the activity's preference manager, through which
        // it reads and writes its value.
        activity.getPreferenceScreen().addPreference(pref);

        TimePicker picker = (TimePicker) pref.onCreateDialogView();
        assertEquals(18, (int) picker.getCurrentHour());
        assertEquals(45, (int) picker.getCurrentMinute());

        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        // Passing true stands for the positive button; 7:05 is stored as 07:05 and shown as 07:05
        // AM.
        pref.onDialogClosed(true);

        assertEquals("07:05", prefs.getString("wake_time", null));
        assertEquals("07:05 AM", pref.getSummary().toString());
    }

    @Test
    public void pickerWithNeitherDefaultNorStoredTimeStartsAtMidnight() {
        PandaSettings activity = Robolectric.buildActivity(PandaSettings.class).setup().get();
        TimePickerPreference pref = new TimePickerPreference(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "alarm_time").build());
        activity.getPreferenceScreen().addPreference(pref);

        TimePicker picker = (TimePicker) pref.onCreateDialogView();
        assertEquals(0, (int) picker.getCurrentHour());
        assertEquals(0, (int) picker.getCurrentMinute());
    }
}
