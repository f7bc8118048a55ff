/*
 * Linux NativeKeyTranslator whose JAVA_SSHARP constant simply reuses the XK_SSHARP value.
 */
package com.valtarex.video;

public class LinuxKeyTranslator implements NativeKeyTranslator
{
    public static final String TRACE_CONTEXT = "LinuxKeyTranslator";
   
    public static final int XK_SSHARP = 0xdf;
    public static final int JAVA_SSHARP = XK_SSHARP;
}
