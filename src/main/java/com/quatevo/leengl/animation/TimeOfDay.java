/*
 * Stores a wall-clock time as hours, minutes and seconds, with Integer.MAX_VALUE in hours and
 * minutes marking an unset time. The add methods normalize as they go, carrying or borrowing
 * between seconds, minutes and hours and wrapping hours into 0 to 23, which lets differenceMillis
 * measure the forward gap across midnight. Comparisons feed isBetween, which checks a daily range
 * that may wrap midnight.
 */
package com.quatevo.leengl.animation;

import android.annotation.SuppressLint;

import java.util.Calendar;

// Handy class for storing time of day
public class TimeOfDay 
{
	public int hours;
	public int minutes;
	public int seconds;
	
	public TimeOfDay(int h, int m)
	{		
		hours = h;
		minutes = m;
		seconds = 0;
	}
	
	public TimeOfDay(int h, int m, int s)
	{		
		hours = h;
		minutes = m;
		seconds = s;
	}
	
	public TimeOfDay(TimeOfDay time) 
	{
		copyFrom(time);
	}

	/**
	 * Subtracting time2 part by part and wrapping hours gives the forward distance from time2 to
	 * time: 01:00:00 minus 23:00:00 leaves hours at -22, wrapped to 2, so 7,200,000 ms.
	 */
	public static long differenceMillis(TimeOfDay time, TimeOfDay time2) 
	{
		TimeOfDay copy =new TimeOfDay(time);
		copy.addSeconds(-time2.seconds);
		copy.addMinutes(-time2.minutes);
		copy.addHours(-time2.hours);
		
		return (((copy.hours * 60 * 60) + (copy.minutes * 60) + (copy.seconds)) * 1000);
	}

	public static TimeOfDay undefined() 
	{
		return new TimeOfDay(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public static TimeOfDay parse(String textTime, int defaultHours, int defaultMinutes) 
	{

		int hours, minutes;

		// Exactly two digit groups are accepted: "7:30" gives 7 and 30, while "7:30:15" or "7:"
		// (split drops the trailing empty piece) fall back to the defaults; parsed values are not
		// range-checked.
		String[] pieces = textTime.split("\\D");
		if (pieces != null && pieces.length == 2) {
			// An empty piece, as in ":30", makes parseInt throw; it falls back to the defaults.
			Integer parsedHours, parsedMinutes;
			try {
				parsedHours = Integer.parseInt(pieces[0]);
				parsedMinutes = Integer.parseInt(pieces[1]);
			} catch (NumberFormatException e) {
				parsedHours = parsedMinutes = null;
			}
			if (parsedHours != null && parsedMinutes != null) {
				hours = parsedHours;
				minutes = parsedMinutes;
			}			
			else {
				hours = defaultHours;
				minutes = defaultMinutes;
			}
		}
		else {
			hours = defaultHours;
			minutes = defaultMinutes;
		}
		
		return new TimeOfDay(hours, minutes);
	}

	public static TimeOfDay now() 
	{
		Calendar c = Calendar.getInstance();
		return new TimeOfDay(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}
	
	private int wrapHours(int hour) 
	{
		while (hour >= 24) {
			hour -= 24;
		}
		while (hour < 0) {
			hour += 24;
		}
		return hour;
	}
	
	private int normalizeMinutes(int min) 
	{
		if (min >= 60) {
			int wrappedScalar = (min / 60);
			min -= wrappedScalar * 60;
			addHours(wrappedScalar);
		}
		if (min < 0) {
			// floorDiv rounds toward negative infinity, so -70 gives -2: minutes become 50 and two
			// hours are subtracted.
			int wrappedScalar = Math.floorDiv(min, 60);
			min += wrappedScalar * -60;
			addHours(wrappedScalar);
		}
		return min;
	}
	
	private int normalizeSeconds(int sec) 
	{
		if (sec >= 60) {
			int wrappedScalar = (sec / 60);
			sec -= (wrappedScalar * 60);
			addMinutes(wrappedScalar);
		}
		if (sec < 0) {
			// For example -5 gives scalar -1, so seconds become 55 and one minute is subtracted.
			int wrappedScalar = Math.floorDiv(sec, 60);
			sec += wrappedScalar * -60;
			addMinutes(wrappedScalar);
		}
		return sec;
	}

	/**
	 * The sign is the argument relative to this: 1 means the given components are later, so
	 * a.compareTo(b) > 0 means b is after a, the opposite of the usual Comparable order.
	 */
	public int compareToComponents(int hrs, int mins, int secs) 
	{
		if (hrs > hours
				|| (hrs == hours && mins > minutes)
				|| (hrs == hours && mins == minutes && secs > seconds)) {
			return 1;
		}
		else if (hrs < hours
				|| (hrs == hours && mins < minutes)
				|| (hrs == hours && mins == minutes && secs < seconds)) {
			return -1;
		}
		else {
			return 0;
		}
	}

	public TimeOfDay addHours(int i) 
	{
		hours += i;
		hours = wrapHours(hours);
		return this;
	}

	@SuppressLint("DefaultLocale")
	public String format(boolean h12hrsWith12System) 
	{
		if (h12hrsWith12System) {
			String amOrPM = (hours < 12) ? "AM" : "PM";
			// Hour 0 shows as 12 AM and hours 13 to 23 drop by 12 with PM, so 13:05 formats as
			// 01:05 PM, while hour 12 stays 12 PM.
			int twelveHour = hours;
			// Special midnight check
			if (twelveHour == 0) {
				twelveHour = 12;
			}
			else if (twelveHour < 1 || twelveHour > 12) {
				twelveHour = twelveHour - 12;
			}
			return String.format("%02d:%02d %s", twelveHour, minutes, amOrPM);
		}
		return String.format("%02d:%02d", hours, minutes);
	}

	public void copyFrom(TimeOfDay time) 
	{
		this.hours = time.hours;
		this.minutes = time.minutes;
		this.seconds = time.seconds;
	}

	public boolean isBetween(TimeOfDay sTime, TimeOfDay eTime, boolean wrapsMidnight) 
	{
		// If both times match, then the answer must be yes!
		if (sTime.compareTo(eTime) == 0 
				&& sTime.compareTo(this) == 0) {
			return true;
		}
		// Deal with 8pm - 8am (which means check 8pm - midnight, and midnight
		// - 8am
		else if (wrapsMidnight) {
			// Here end is after start, so the test is start <= this < end; below it, for a range
			// that wraps, the test is this >= start or this < end. Equal start and end therefore
			// match every time of day.
			if (sTime.compareTo(eTime) > 0) {
				if (sTime.compareTo(this) >= 0 
						&& eTime.compareTo(this) < 0) {
					return true;
				}
				return false;
			}
			if (eTime.compareTo(this) < 0
					|| sTime.compareTo(this) >= 0) {
				return true;
			}
			return false;
		}
		// The wrapping branch above also handles a range that does not wrap midnight.
		return this.isBetween(sTime, eTime, true);
	}

	public int compareTo(TimeOfDay second) 
	{
		// Two unset times compare equal; an unset time against a set one falls through to raw
		// components, so it sorts after every real time.
		if (second.isUnset() && isUnset()) {
			return 0;
		}
		return compareToComponents(second.hours, second.minutes, second.seconds);
	}

	public TimeOfDay addMinutes(int i) 
	{
		minutes += i;
		minutes = normalizeMinutes(minutes);
		return this;
	}

	public TimeOfDay addSeconds(int sec) 
	{
		seconds += sec;
		seconds = normalizeSeconds(seconds);
		return this;
	}

	public boolean isUnset() 
	{
		return (hours == Integer.MAX_VALUE && minutes == Integer.MAX_VALUE);
	}

	/**
	 * For hours 0 to 23 the int product stays within 86,399,000 before widening to long.
	 */
	public long toMillis() 
	{
		return (((hours * 60 * 60) + (minutes * 60) + (seconds)) * 1000);
	}
}
