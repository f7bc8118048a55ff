package com.valtarex.video;

/**
 * Debugging hook that marks packet and paint events on a parallel port for timing
 * measurements. No port is driven in this build, so the marks are dropped.
 */
public class debugPulse
{
	public static void writeParallelPort(byte bValue)
	{
	}
}
