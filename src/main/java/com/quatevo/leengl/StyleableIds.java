/*
 * Groups attribute identifiers into int arrays, one per preference name, each paired with int
 * constants that index into it. An index constant must match its identifier's position in the
 * array, so reordering an array without updating its indexes makes every lookup read the wrong
 * attribute.
 */
package com.quatevo.leengl;

public final class StyleableIds 
{

	/**
	 * Single-entry arrays are read at index 0.
	 */
	public static final int Gyro3dCheckBoxPreference_notSupportedMessage	= 0;
	public static final int ImageCheckBoxPreference_image					= 0;
	public static final int[] Gyro3dCheckBoxPreference						= new int[]{2130903222};
	/**
	 * The same identifier can appear in several arrays: 2130903183 is index 0 in both
	 * ImageCheckBoxPreference and LargePromoImagePreference.
	 */
	public static final int[] ImageCheckBoxPreference						= new int[]{2130903183};
	/**
	 * For example SeekBarPreference_maxValue is 1, which selects 2130903215, and minValue is 2,
	 * which selects 2130903217.
	 */
	public static final int[] SeekBarPreference								= new int[]{16843233, 2130903215, 2130903217};
	public static final int SeekBarPreference_android_title					= 0;
	public static final int SeekBarPreference_maxValue						= 1;
	public static final int SeekBarPreference_minValue						= 2;
	public static final int DayTimeInfoPreference_sunriseHeader				= 0;
	public static final int DayTimeInfoPreference_sunsetHeader				= 1;
	public static final int[] DayTimeInfoPreference							= new int[]{2130903272, 2130903273};
	
	public static final int TextInfoPreference_text			= 0;
	public static final int[] TextInfoPreference			= new int[]{2130903278};
	
	public static final int EmailPreference_subject			= 0;
	public static final int[] EmailPreference				= new int[]{2130903264};
	
	public static final int[] NewAppPromoPreference			= new int[]{16843233, 2130903170, 2130903178, 2130903210};
	public static final int NewAppPromoPreference_android_title	= 0;
	public static final int NewAppPromoPreference_fullPackage= 1;
	public static final int NewAppPromoPreference_icon		= 2;
	public static final int NewAppPromoPreference_litePackage= 3;
	
	public static final int LargePromoImagePreference_image		= 0;
	public static final int LargePromoImagePreference_uriString	= 1;
	public static final int[] LargePromoImagePreference			= new int[]{2130903183, 2130903319};
	
	public static final int[] PromoPreference				= new int[]{16842930, 2130903171, 2130903182, 2130903211};
	public static final int PromoPreference_android_entries	= 0;
	public static final int PromoPreference_fullPackages	= 1;
	public static final int PromoPreference_icons			= 2;
	public static final int PromoPreference_litePackages	= 3;
	
	/**
	 * Each array's values ascend, and its index constants follow that numeric order rather than
	 * the alphabet, so RadioGroupPreference_enableStates comes after android_entryValues.
	 */
	public static final int[] RadioGroupPreference			= new int[]{16842930, 16843256, 2130903156, 2130903182, 2130903241, 2130903271};
	public static final int RadioGroupPreference_android_entries		= 0;
	public static final int RadioGroupPreference_android_entryValues	= 1;
	public static final int RadioGroupPreference_enableStates			= 2;
	public static final int RadioGroupPreference_icons					= 3;
	public static final int RadioGroupPreference_radioGroupValueDependency	= 4;
	public static final int RadioGroupPreference_summaries				= 5;
	
}
