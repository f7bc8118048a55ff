package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;

class JFrameExplorer$4 extends Thread {

	public void run() {

		synchronized (m_JFrameExplorer.m_objectFrameCloseLock) {
			// Whichever of the window close and this shutdown hook sets the flag first does the
			// shutdown, so the database is shut down only once.
			if (m_JFrameExplorer.m_bFrameClosed) {
				// Normal closing of the main window has already started
				// so ignore this call
				Trace.logInfo("JFrameExplorer:shutdownHook",
						"Shutdown hook called, close already active so ignore");
				return;
			}
			// Signal that we have done the shutdown
			Trace
					.logInfo("JFrameExplorer:shutdownHook",
							"Shutdown hook called, close was not already active");
			// Set inside the lock so a window close starting afterwards sees that shutdown has
			// begun.
			m_JFrameExplorer.m_bFrameClosed = true;
		}

		Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");

		// Shutdown the database nicely
		AVWorksService.shutdownDBase();

		Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
	}

	JFrameExplorer$4(final JFrameExplorer target) {

		m_JFrameExplorer = target;
	}

	private final JFrameExplorer m_JFrameExplorer;
}
