/*
 * Advances the progress bar while the panel waits for a connection. It raises the bar in steps of
 * 3 and waits up to 1000 ms on connectionCompletion before each step. It stops early once a
 * connection is reported, or when the next step would pass 75. The loop re-reads
 * progressBar.getValue() each time, so the bar value is the loop counter.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$3 implements Runnable {
   private final JPanelAddWizardConfiguringNew wizardPanel;

    JPanelAddWizardConfiguringNew$3(JPanelAddWizardConfiguringNew jpawcn) {
        this.wizardPanel = jpawcn;
    }

    public void run() {
        int guard = AmpControllerAvr.guardFlag;
        // If each update has taken effect by the next read, a bar at 72 steps to 75 and then
        // stops, since 78 > 75.
        while (this.wizardPanel.progressBar.getValue() + 3 <= 75) {
            if (guard == 0 && this.wizardPanel.connectionCompletion.waitUntilConnectionComplete(1000))
                break;
            JPanelAddWizardConfiguringNew._access$200(this.wizardPanel, this.wizardPanel.progressBar.getValue() + 3);
            // A nonzero snapshot skips the wait and ends the loop after one step.
            if (guard != 0)
                break;
        }
        Trace.logInfo(zkmToString(""), zkmToString(""));
    }

    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
            case 0:
                key = 115;
                break;

            case 1:
                key = 33;
                break;

            case 2:
                key = 97;
                break;

            case 3:
                key = 18;
                break;

            default:
                key = 39;
                break;
            }
            chars[index] = (char) (c ^ key);
        }

        return new String(chars);
    }

}
