/*
 * Moves the panel's progress bar to a given value on the Swing event thread, where setProgress
 * queues it. The value is capped at the bar's maximum.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardLocateNew$1
        implements Runnable
{
    private final int progress;
    private final JPanelAddWizardLocateNew panel;

    JPanelAddWizardLocateNew$1(JPanelAddWizardLocateNew panel, int progress) {
        this.panel = panel;
        this.progress = progress;
    }

    /** 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // When AmpControllerAvr.skipChecks is true, logging and the bounds check are skipped and
        // the bar goes straight to its maximum.
        boolean dazzle = AmpControllerAvr.skipChecks;
        int maximum = panel.progressBar.getMaximum();
        if (!dazzle)
        {
            // A value at or below the maximum is applied and the method returns. With maximum 100,
            // progress 40 sets 40, while 110 falls through, is logged and the bar is set to 100.
            if (progress <= maximum)
            {
                Trace.logInfo(zkmToString(""), zkmToString("") + progress);

                panel.progressBar.setValue(progress);
                if (!dazzle)
                    return;
            }
            Trace.logInfo(zkmToString(""), zkmToString("") + progress);
        }

        panel.progressBar.setValue(maximum);
    }

    /**
     * Each character is XORed with one of five fixed characters, chosen by its index modulo 5. The
     * output has the same length as the input.
     */
    private static String zkmToString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ('9');
                    break;
                case 1:
                    chars[i] ^= ('a');
                    break;
                case 2:
                    chars[i] ^= ('\002');
                    break;
                case 3:
                    chars[i] ^= ('w');
                    break;
                default:
                    chars[i] ^= ('F');
            }
        }

        return new String(chars);
    }
}
