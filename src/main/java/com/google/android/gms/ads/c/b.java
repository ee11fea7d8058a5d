/*
 * Seven public int constants holding consecutive hexadecimal values, each one greater than the
 * last, in a final class.
 */
package com.google.android.gms.ads.c;

public final class b 
{
	public static final int s1 = 0x7f0c005c;
	public static final int s2 = 0x7f0c005d;
	public static final int s3 = 0x7f0c005e;
	public static final int s4 = 0x7f0c005f;
	public static final int s5 = 0x7f0c0060;
	public static final int s6 = 0x7f0c0061;
	public static final int s7 = 0x7f0c0062;
	
}
