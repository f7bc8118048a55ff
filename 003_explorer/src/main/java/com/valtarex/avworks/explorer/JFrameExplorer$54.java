/*
 * Background thread that disables the explorer frame and loads the database through DBaseFileLoad,
 * logging any failure.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;

// This does the database load
class JFrameExplorer$54 extends Thread {

    private final JFrameExplorer frame;

    JFrameExplorer$54(JFrameExplorer explorer, String s) {
        super(s);
        this.frame = explorer;
    }

    public void run() {
        try {
            frame.disableJFrameExplorer();
            Trace.logInfo("JFrameExplorer.doActionDatabaseLoad", "Database Load starting");

            DBaseFileLoad dbasefileload = new DBaseFileLoad(frame);
            dbasefileload.load();
        } catch (Exception exception) {
            Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Unable to load database", exception);
        } finally {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
