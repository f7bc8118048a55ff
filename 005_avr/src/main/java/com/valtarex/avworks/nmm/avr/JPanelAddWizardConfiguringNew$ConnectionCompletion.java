/*
 * Implements a latch on this instance's monitor for a connection attempt. One thread clears the
 * flag with reset, then blocks in waitUntilConnectionComplete for a bounded time. Another thread
 * sets the flag with connectionComplete and wakes the waiters. All three methods are synchronized
 * on the same instance, so the flag is only read and written under one lock.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ConnectionCompletion {
    /**
     * Set to true only by connectionComplete, and cleared by the constructor and by reset.
     */
    private boolean connected;

    /**
     * The panel argument is accepted but not stored.
     */
    public JPanelAddWizardConfiguringNew$ConnectionCompletion(JPanelAddWizardConfiguringNew panel) {
        connected = false;
    }

    public synchronized void reset() {
        Trace.logInfo(unscramble(""),
                unscramble(""));
        connected = false;
    }

    /**
     * Returns true at once after the initial delay if the flag is already set and checks are
     * active. Otherwise it waits up to timeout milliseconds for a notifyAll and returns the flag
     * as it stands then, so a timeout or an interrupt can yield false.
     */
    public synchronized boolean waitUntilConnectionComplete(int timeout) {
        Trace.logInfo(unscramble(""),
                unscramble(""));
        // Fixed delay before checking the connection state
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // When AmpControllerAvr.skipChecks is set, the early return is bypassed and the call
        // always goes on to wait.
        boolean skipChecks = AmpControllerAvr.skipChecks;
        if (!skipChecks) {
            if (connected) {
                Trace.logInfo(unscramble(""),
                        unscramble(""));
                return connected;
            }
            Trace.logInfo(unscramble(""),
                    unscramble(""));
        }
        try {
            // wait releases this monitor while blocked, which lets connectionComplete enter and
            // notify; a timeout of 0 makes Object.wait block with no time limit.
            wait(timeout);
        } catch (InterruptedException ex) {
            Trace.logInfo(unscramble(""),
                    unscramble(""));
        }
        return connected;
    }

    public synchronized void connectionComplete() {
        Trace.logInfo(unscramble(""),
                unscramble(""));
        connected = true;
        // notifyAll wakes every thread blocked in wait on this instance, and each then returns the
        // flag it re-reads under the lock.
        notifyAll();
    }

    /**
     * XORs each character with one of five keys chosen by index % 5, so index 0 and index 5 share
     * key 109. The result has the same length as the input, and applying it twice with the same
     * keys gives back the input.
     */
    private static String unscramble(String text) {
        char[] cs = text.toCharArray();
        int length = cs.length;
        for (int index = 0; index < length; index++) {
            int at = index;
            char ch = cs[at];
            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 99;
                    break;
            }
            cs[at] = (char) (ch ^ key);
        }
        return new String(cs);
    }
}
