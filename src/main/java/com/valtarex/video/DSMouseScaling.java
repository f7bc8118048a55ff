package com.valtarex.video;

/**
 * The DSMouseScaling class is contains constants used to designate a
 * mouse scaling mode.
 *
 */
public class DSMouseScaling
{
	/**
	 * Normal mouse scaling.
	 */
	public static final int DSMOUSESCALING_NORMAL		= 0;		
	/**
	 * Low mouse scaling.
	 */
	public static final int DSMOUSESCALING_LOW		= 1;		
	/**
	 * High mouse scaling.
	 */
	public static final int DSMOUSESCALING_HIGH        = 2;	
	/**
	 * Mouse scaling is scaled by a user defined value.
	 */
	public static final int DSMOUSESCALING_CUSTOM        = 3;
	/**
	 * Mouse movements are scaled for Windows.
	 */
	public static final int DSMOUSESCALING_WINDOWS        = 4;
	/**
	 * Mouse movements are scaled for Linux.
	 */
	public static final int DSMOUSESCALING_LINUX        = 5;	
	/**
	 * Mouse movements are scaled for Netware.
	 */
	public static final int DSMOUSESCALING_NETWARE        = 6;	
	
	
	// Constants only; not instantiable.
	private DSMouseScaling()
	{
	}
}
