/*
 * Five public int constants, written as literal decimal values, naming drawable entries for use by
 * other classes.
 */
package com.quatevo.leengl;

public final class DrawableIds 
{
	public static final int facebook		= 2131165294;
	public static final int twitter			= 2131165361;
	
	public static final int reset_button	= 2131165357;
	public static final int black_button		= 2131165270;
	public static final int yellow_button	= 2131165362;
}
