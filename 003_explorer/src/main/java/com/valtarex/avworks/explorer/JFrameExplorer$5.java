/*
 * Thread body, used as a shutdown hook, that shuts down the database unless the frame's close flag
 * is already set, sharing that flag and its lock with the frame.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.lib.debug.Trace;

// Shutdown hook: shuts down the database unless the frame has already been closed
class JFrameExplorer$5 extends Thread {

    private final JFrameExplorer frame;

    JFrameExplorer$5(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }

    public void run() {
        // Reading and setting the flag under the frame's lock stops another thread holding that
        // lock from changing it between the check and the update.
        synchronized (frame.m_objectFrameCloseLock) {
            if (frame.m_bFrameClosed) {
                Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close already active so ignore");
                return;
            } else {
                Trace.logInfo("JFrameExplorer:shutdownHook", "Shutdown hook called, close was not already active");
                // Marking the frame closed makes later checks of the flag treat closing as already
                // under way.
                frame.m_bFrameClosed = true;
            }
        }
        Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");
        AVWorksService.shutdownDBase();
        Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
    }
}
