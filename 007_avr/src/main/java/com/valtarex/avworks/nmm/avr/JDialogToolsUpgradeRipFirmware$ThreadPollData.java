package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

/**
 * Inner class that periodically refreshes the dialog's data while not suspended.
 * It extends a general purpose class that performs this type of scheduling for threads.
 * <hr>
 * @see JDialogToolsUpgradeRipFirmware
 */
class JDialogToolsUpgradeRipFirmware$ThreadPollData
    extends ThreadContinuous
{
    private boolean paused;
    private final JDialogToolsUpgradeRipFirmware firmware;

    JDialogToolsUpgradeRipFirmware$ThreadPollData (JDialogToolsUpgradeRipFirmware firmware)
    {
        super (5000L);
        paused = false;
        this.firmware = firmware;
    }

    protected void performTask ()
    {
        if (paused != false)
            return;

        JDialogToolsUpgradeRipFirmware._access$2000 (firmware);
    }

    public void suspendThread ()
    {
        Trace.logInfo (decode (""), decode (""));
        paused = true;
    }

    public void resumeThread ()
    {
        Trace.logInfo (decode (""), decode (""));
        paused = false;
    }

    /**
     * Reverses the XOR scrambling applied to the string literals of this class.
     */
    private static String decode (String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 114;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
