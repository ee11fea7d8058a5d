/*
 * Mirrors sixteen view identifiers from the generated R.id class under the same names. Unlike the
 * literal values in the other id classes, each value here is read from R.id rather than written
 * out.
 */
package com.quatevo.leengl;

public final class ViewIds 
{
	public static final int svMain			= R.id.svMain;
	public static final int mainLayout		= R.id.mainLayout;
	public static final int color_picker_view = R.id.color_picker_view;
	public static final int old_color_panel = R.id.old_color_panel;
	public static final int new_color_panel = R.id.new_color_panel;
	public static final int bOK				= R.id.bOK;
	public static final int promoImageView	= R.id.promoImageView;
	public static final int ivThumb			= R.id.ivThumb;
	public static final int tvInfo			= R.id.tvInfo;
	public static final int tvEmail			= R.id.tvEmail;
	public static final int tvHeader1		= R.id.tvHeader1;
	public static final int tvHeader2		= R.id.tvHeader2;
	public static final int tvHeader3		= R.id.tvHeader3;
	public static final int tvContactUs		= R.id.tvContactUs;
	public static final int imageButton1	= R.id.imageButton1;
	public static final int imageButton2	= R.id.imageButton2;
}
