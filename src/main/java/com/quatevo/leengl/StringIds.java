/*
 * Public int constants, written as literal decimal values, that name string entries for buttons,
 * multi-part messages, captions, arrows and content descriptions.
 */
package com.quatevo.leengl;

public final class StringIds 
{
	public static final int button_full_ver		= 2131492909;
	public static final int button_lite_ver		= 2131492910;
	
	public static final int message_part1		= 2131492946;
	public static final int message_part2		= 2131492947;
	public static final int message_part3		= 2131492948;
	public static final int message_part3_16	= 2131492949;
	public static final int message_part4		= 2131492950;
	/**
	 * Values do not follow declaration order: message_ok_button and the two email entries sit
	 * below message_part1, so no identifier can be derived from a neighbour by offset.
	 */
	public static final int message_ok_button	= 2131492945;
	public static final int message_version_history	= 2131492951;
	public static final int message_email_header	= 2131492944;
	public static final int message_email		= 2131492943;
	public static final int small_message_part1	= 2131492966;
	public static final int small_message_part2	= 2131492967;
	public static final int press_color_to_apply= 2131492955;
	public static final int dialog_color_picker	= 2131492931;
	public static final int not_found_message	= 2131492954;
	public static final int not_found_caption	= 2131492953;
	
	public static final int arrow_down			= 2131492905;
	public static final int arrow_right			= 2131492906;
	
	public static final int content_descriptor	= 2131492928;
	public static final int facebook_content_desc= 2131492933;
	public static final int twitter_content_desc= 2131492969;
}
