package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.lib.debug.Trace;

/**
 * Closes one ASMP session in the background. Failures are only logged.
 */
class CpsAddApplianceWizard$ThreadCloseConnection extends Thread {
	AsmpConnection connection;

	public CpsAddApplianceWizard$ThreadCloseConnection(
			AsmpConnection connection) {
		this.connection = connection;
	}

	public void run() {
		// Any exception is swallowed because cleanup must not stop the wizard from closing.
		try {
			connection.closeAsmpSession();
		} catch (Exception e) {
			Trace.logError("ThreadCloseSession",
			"Unable to close, ok continue on", e);
		}
	}
}
