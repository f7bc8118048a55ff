/*
 * Integer codes 1 through 8, one for each kind of frame, dialog, window, splash or session window.
 */
package com.valtarex.lib.util;

public class WindowType
{
	public static final int FRAME	            = 1;
	public static final int DIALOG            = 2;
	public static final int WINDOW            = 3;
	public static final int VIDEO_SESSION		 = 4;
	public static final int TELNET_SESSION		 = 5;
	public static final int SPLASH			 = 6;
	public static final int SERIAL_SESSION		 = 7;
	public static final int SCAN_MODE_SESSION	 = 8;
}
