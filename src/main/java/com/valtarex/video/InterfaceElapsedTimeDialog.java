/*
 * Declares a dialog whose cancel button can be enabled and polled, with its time and window calls.
 */
package com.valtarex.video;

public interface InterfaceElapsedTimeDialog {
	boolean checkCancelButton();
	void setEnableCancelButton(boolean enable);
	void setVisible(boolean visible);
	void dispose();
	boolean isDisplayable();
	int getDialogTime();
}
