/*
 * Background poller built with a 5000 ms period for ThreadContinuous. performTask hands the result
 * of _access$2900 to _access$3000, unless the thread is suspended and skipChecks is false. The
 * upgrade thread calls suspendThread and resumeThread around an upgrade. Each call logs first and
 * then flips the flag, which is read on the next task.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

/**
 * Polls the rip data every five seconds unless suspended.
 */
class JPanelSettingsVersionsRips$ThreadPollData extends ThreadContinuous {

	private final JPanelSettingsVersionsRips panel;
	
	JPanelSettingsVersionsRips$ThreadPollData(JPanelSettingsVersionsRips panel) {
		super(5000L);
		this.panel = panel;		
	}
	
	protected void performTask() {
		if (!AmpControllerAvr.skipChecks && isSuspended) {
			return;
		}
		JPanelSettingsVersionsRips._access$3000(panel, JPanelSettingsVersionsRips._access$2900(panel));
	}
	
	// pause polling
	public void suspendThread() {
		panel.logInfo(decodeString(""));
		isSuspended = true;
	}

	// continue polling
	public void resumeThread() {
		panel.logInfo(decodeString(""));
		isSuspended = false;
	}	
	private boolean isSuspended = false;
	
	/**
	 * Characters are XORed with five key characters in rotation, one per index modulo 5.
	 */
	private static String decodeString(String strString){String strReturnedString = null;int emLen = strString.length();char emX = (char)0;char[] chars = strString.toCharArray();for (int idex = 0; idex < emLen; idex++){emX = chars[idex];switch (idex % 5){case 0:emX = (char) (emX ^ '\f');break;case 1:emX = (char) (emX ^ '*');break;case 2:emX = (char) (emX ^ '0');break;case 3:emX = (char) (emX ^ 'B');break;default:emX = (char) (emX ^ '\b');break;}chars[idex] = emX;}strReturnedString = new String(chars);return strReturnedString;}
}
