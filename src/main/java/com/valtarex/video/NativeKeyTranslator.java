/*
 * Declares only a trace context name shared by native key translators.
 */
package com.valtarex.video;

public interface NativeKeyTranslator
{
	public static final String TRACE_CONTEXT = "NativeKeyTranslator";
}
