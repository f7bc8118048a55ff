/*
 * Declares a NativeKeyTranslator that holds a trace context name and two key code constants.
 */
package com.valtarex.video;

public class SolarisKeyTranslator implements NativeKeyTranslator
{
	public static final String TRACE_CONTEXT = "SolarisKeyTranslator";

	/**
	 * XK_SSHARP and JAVA_SSHARP hold the same value.
	 */
	public static final int XK_SSHARP = 0xdf;
	public static final int JAVA_SSHARP = 0xdf;
}
