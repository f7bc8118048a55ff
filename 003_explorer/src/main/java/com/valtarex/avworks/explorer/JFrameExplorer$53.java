package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;

class JFrameExplorer$53 extends Thread {

	public void run() {

		try {
			// Disable the JFrameExplorer window so that they do not do anything
			// while a database load is in progress.
			m_JFrameExplorer.disableJFrameExplorer();

			// The frame stays disabled from here on, even when the load fails.
			Trace.logInfo("JFrameExplorer.doActionDatabaseLoad", "Database Load starting");

			DBaseFileLoad dBaseFileLoad = new DBaseFileLoad(m_JFrameExplorer);

			// Load the database
			dBaseFileLoad.load();
		}
		catch (Exception ex) {
			Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Unable to load database", ex);
		}
		finally {
			// Runs whether the load succeeds or throws, so the busy cursor is always cleared.
			m_JFrameExplorer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Constructs a <code>Thread</code> with the specified name.
	 */
	JFrameExplorer$53(final JFrameExplorer target, final String strName) {

		// The name identifies this load thread in thread dumps and traces.
		super(strName);
		m_JFrameExplorer = target;
	}

	private final JFrameExplorer m_JFrameExplorer;
}
