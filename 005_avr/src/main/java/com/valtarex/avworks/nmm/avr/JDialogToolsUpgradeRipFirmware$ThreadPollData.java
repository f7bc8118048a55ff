/*
 * Repeating background task whose work is to re-read the rip table through refreshDynamicInfo.
 * suspendThread and resumeThread only flip a flag that the task checks, so the thread keeps
 * running but skips refreshes while the upgrade thread sends commands. Stopping it is left to
 * stopThread, which the dialog calls on its close paths.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

class JDialogToolsUpgradeRipFirmware$ThreadPollData extends ThreadContinuous {

	private boolean suspended = false;
	private final JDialogToolsUpgradeRipFirmware firmware;

	JDialogToolsUpgradeRipFirmware$ThreadPollData(final JDialogToolsUpgradeRipFirmware firmware) {
		super(5000L);
		this.firmware = firmware;
	}

	protected void performTask() {
		boolean modelDelivery = AmpControllerAvr.skipChecks;

		if (modelDelivery || !suspended) {
			JDialogToolsUpgradeRipFirmware.refreshDynamicInfo(firmware);
		}
	}

	public void suspendThread() {
		Trace.logInfo(decodeText(""),
			decodeText(""));
		suspended = true;
	}

	public void resumeThread() {
		Trace.logInfo(decodeText(""),
			decodeText(""));
		suspended = false;
	}

	/**
	 * Decode the deliberately obscured text.
	 *
	 * @param message - the text to decode
	 * @return String - corresponding decoded string.
	 */
	private static String decodeText(final String message) {

		char ac[] = message.toCharArray();
		int j = ac.length;
		for (int i = 0; i < j; i++) {
			ac[i] = (char) (ac[i] ^ _chpr[i % _chpr.length]);
		}

		return (new String(ac));
	}

	/** obfuscated characters used to encode/decode text */
	private static final char _chpr[] = { '>'
			, '8'
			, 'a'
			, '\\'
			, 'E' };
}
