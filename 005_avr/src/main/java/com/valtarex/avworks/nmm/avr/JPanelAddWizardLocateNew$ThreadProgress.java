/*
 * Each performTask call adds 10 to the counter and passes the total to the panel. Against the
 * bar's 0..100 range, the tenth call reaches 100 and $1 caps any later value.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelAddWizardLocateNew$ThreadProgress extends ThreadContinuous { private int progress = 0;
    private final JPanelAddWizardLocateNew panel;

    public JPanelAddWizardLocateNew$ThreadProgress(JPanelAddWizardLocateNew panel) {
        // 1000L is handed to ThreadContinuous, which governs when performTask runs.
        super(1000L);

        this.panel = panel;}

    /** 
     * @see com.valtarex.lib.util.ThreadContinuous#performTask()
     */
    protected void performTask() {
        this.progress += 10;

        this.panel.setProgress(this.progress);
    }
}
