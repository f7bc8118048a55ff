/*
 * Contract for a launch step that takes a relaunch flag and reports a context string.
 */
package com.valtarex.avworks.nmm.common;

public interface InterfaceLauncher 
{
	public int launch(boolean bRelaunch);
	public String getContext();
}
