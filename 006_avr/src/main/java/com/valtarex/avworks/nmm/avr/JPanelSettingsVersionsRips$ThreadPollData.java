package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

/**
 * <p>Polling data thread.  It is used to update the dynamic information from the
 * appliance every 5 seconds while it is not suspended.</p>
 */
class JPanelSettingsVersionsRips$ThreadPollData
    extends ThreadContinuous
{
    /**
     * The panel to be updated.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * Suspended state of thread. Initialized to not suspended.
     */
    private boolean suspended = false;

    /**
     * Create a polling thread for for the associated panel.
     * @param panel the panel to be updated.
     */
    JPanelSettingsVersionsRips$ThreadPollData(JPanelSettingsVersionsRips panel)
    {
        // Runs performTask about every 5 seconds.
        super(5000L); // Poll every 5 seconds.
        this.panel = panel;
    }

    /**
     * Suspension only skips the task; the thread keeps running. refreshPending is read afresh on
     * each run.
     */
    protected void performTask()
    {
        if (!suspended) {
            panel.updateDynamicInfo(panel.refreshPending);
        }
    }

    /**
     * Takes effect at the next run; a task already under way finishes.
     */
    public void suspendThread()
    {
        panel.logInfo("ThreadPollData: thread suspended.");
        suspended = true;
    }

    public void resumeThread()
    {
        panel.logInfo("ThreadPollData: thread resumed.");
        suspended = false;
    }
} /* class ThreadPollData */
