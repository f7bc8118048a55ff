package com.valtarex.lib.util;

/**
 * Same as com.valtarex.lib.gui.components.ButtonPanel, under the name some callers use.
 */
public class ButtonPanel extends com.valtarex.lib.gui.components.ButtonPanel
{
}
