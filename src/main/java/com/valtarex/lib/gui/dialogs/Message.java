package com.valtarex.lib.gui.dialogs;

/**
 * The message boxes of com.valtarex.lib.util.Message, under the name most callers import.
 */
public class Message extends com.valtarex.lib.util.Message
{
}
