package com.valtarex.lib.gui.dialogs;

import java.util.EventListener;

/**
 * Listener told when the state of a JDialogProgress changes (Cancel pressed).
 */
public interface JDialogProgressEventListener extends EventListener
{
	public void statusStateChanged(JDialogProgress.JDialogProgressEvent event);
}
