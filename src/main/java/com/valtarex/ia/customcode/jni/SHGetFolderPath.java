/*
 * Loads a native library at class initialization; getPath returns a string computed natively.
 */
package com.valtarex.ia.customcode.jni;

public class SHGetFolderPath 
{
	static
	{
		// If the library isn't found, class initialization fails and getPath can't be called.
		System.loadLibrary( "SHGetFolderPath" );
	}
	
	public static native String getPath();
}
