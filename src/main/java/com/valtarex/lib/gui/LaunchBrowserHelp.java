package com.valtarex.lib.gui;

/**
 * com.valtarex.lib.util.LaunchBrowserHelp, under the name part of its callers import.
 */
public class LaunchBrowserHelp extends com.valtarex.lib.util.LaunchBrowserHelp
{
}
