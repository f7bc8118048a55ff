/*
 * Declares what a remote appliance session offers to its window and dialogs. It covers saved
 * session data, the appliance's address, name, type, port and channel, and the bound
 * InterfaceViewWindow. Most methods are cmd commands. The mouse and video ones declare
 * IOException, while the keyboard, lock-key and keystroke-sending ones do not. Lifecycle calls
 * report whether the session runs, add or remove closing listeners and end the session.
 */
package com.valtarex.video;

import java.awt.Window;
import java.io.IOException;

/*
 * Interface for appliance sessions.
 */
interface InterfaceApplianceSession {
	/**
	 * Ordinary persistent data and macro data are set through separate calls, though both take an
	 * ApplianceSessionInfo.
	 */
	ApplianceSessionInfo getPersistentData();
	void setPersistentData(ApplianceSessionInfo data);
	void setPersistentMacroData(ApplianceSessionInfo data);
	String getApplianceIP();
	String getApplianceName();
	String getTitle();
	int getApplianceType();
	int getAppliancePort();
	int getApplianceChannel();
	/**
	 * One half of a two-way link, since InterfaceViewWindow.initWindow and initToolbar receive the
	 * session back.
	 */
	void setApplianceWindow(InterfaceViewWindow window);
	InterfaceViewWindow getApplianceWindow();
	boolean isSessionRunning();
	int getNumSessionsInProgress();
	void flushInputQueue();
	/**
	 * Press, release and move share one parameter list of five flags plus x and y; the second
	 * cmdMouseMoved overload adds wheel motion.
	 */
	void cmdMousePressed(boolean dbl, boolean absolute, boolean modTab, boolean invertLR, boolean z2, int x, int y)
		throws IOException;
	void cmdMouseReleased(boolean dbl, boolean absolute, boolean modTab, boolean invertLR, boolean z2, int x, int y)
		throws IOException;
	void cmdMouseMoved(boolean dbl, boolean absolute, boolean modTab, boolean invertLR, boolean z2, int x, int y)
		throws IOException;
	void cmdMouseMoved(boolean dbl, boolean absolute, boolean modTab, boolean invertLR, boolean z2, int x, int y, int wheelMotion)
		throws IOException;
	/**
	 * Keys can be sent as one code, as a virtual key with its character and alt code, or as a raw
	 * scan code, and each form has a matching release call.
	 */
	void cmdKeyPressed(int key);
	void cmdKeyPressed(int vk, char unicode, int altCode);
	void cmdScanCodeKeyPressed(int scanCode);
	void cmdKeyReleased(int key);
	void cmdKeyReleased(int vk, char unicode, int altCode);
	void cmdScanKeyReleased(int scanCode);
	void cmdSendKeystrokes(KeyStroke[] keyStrokeArray);
	void cmdSendMacroKeystrokes(KeyboardMacro macro);
	void cmdNumLockSet(boolean setState);
	void cmdScrollLockSet(boolean setState);
	void cmdCapsLockSet(boolean setState);
	void cmdKanaLockSet(boolean setState);
	void cmdMouseAlign() throws IOException;
	void cmdMouseReenable(boolean present) throws IOException;
	void cmdPS2Reset() throws IOException;
	void cmdKBStatusRequest() throws IOException;
	void cmdFocusControl(boolean focus) throws IOException;
	void cmdStopVideo() throws IOException;
	void cmdStartVideo() throws IOException;
	void cmdRefreshPane() throws IOException;
	void cmdAutoAdjustVideo() throws IOException;
	void cmdThrottleVideo(int factor) throws IOException;
	void cmdRejectPreemptionRequest() throws IOException;
	void cmdVideoTestPattern(boolean enabled) throws IOException;
	void cmdVideoWidth(int width) throws IOException;
	void cmdVideoFine(int fine) throws IOException;
	void cmdVideoHorzCapture(int value) throws IOException;
	void cmdVideoVertCapture(int value) throws IOException;
	void cmdVideoContrast(int value) throws IOException;
	void cmdVideoBrightness(int value) throws IOException;
	void cmdVideoNoiseThreshold(int value) throws IOException;
	void cmdVideoPriorityThreshold(int value) throws IOException;
	void cmdVideoSetup() throws IOException;
	void displayManualVideoAdjustDlg();
	void closingManualVideoAdjustDlg();
	int getTotalVideoPacketsReceived();
	boolean isInitialKBMouseStatusReceived();
	boolean isAlive();
	/**
	 * Closing listeners are added and removed one reference at a time.
	 */
	void setNotifyOnClosing(InterfaceNotifyOnClosing listener); 
	void removeNotifyOnClosing(InterfaceNotifyOnClosing listener);
	void registerWindow(Window w);
	void terminateSession();
	boolean wasStartedFromCommandLine();
	void closingPreemptWarningDlg();
}
