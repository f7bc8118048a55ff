/*
 * Background poller for the sessions panel: on each performTask run that is not suspended, it
 * reloads SSH state through the panel's getAndSetSSHComponents and logs any failure instead of
 * throwing. The panel's handlers set and clear the suspended flag around dialogs and errors. A
 * suspended thread keeps running but skips the fetch.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

class SessionsThreadPollData
extends ThreadContinuous {
    private boolean suspended = false;
    private final JPanelSessionsSettings panel;

    SessionsThreadPollData(JPanelSessionsSettings settings) {
        super(5000L);
        this.panel = settings;
    }

    @Override
    protected void performTask() {
        if (!this.suspended) {
            try {
                this.panel.getAndSetSSHComponents();
            }
            catch (Exception nex) {
                Trace.logError("CPS AMP Session Settings Panel", nex.getMessage());
            }
        }
    }

    public void suspendThread() {
        Trace.logInfo("CPS AMP Session Settings Panel", "ThreadPollData: thread suspended.");
        this.suspended = true;
    }

    public void resumeThread() {
        Trace.logInfo("CPS AMP Session Settings Panel", "ThreadPollData: thread resumed.");
        this.suspended = false;
    }
}
