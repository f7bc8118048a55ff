/*
 * Lets one thread block until another reports that the connection is done. connectionComplete sets
 * the flag and wakes all waiters, and waitUntilConnectionComplete waits up to the given
 * milliseconds unless the flag is already set. reset clears the flag for another attempt. All
 * three lock the same object, which wait and notifyAll require.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

class JPanelAddWizardConfiguringNew$ConnectionCompletion {
    /**
     * Read and written only while holding this object's lock.
     */
    private boolean connected;
    private final JPanelAddWizardConfiguringNew wizardPanel;

    public JPanelAddWizardConfiguringNew$ConnectionCompletion(JPanelAddWizardConfiguringNew jpawcn) {
        this.wizardPanel = jpawcn;
        connected = false;
    }

    public synchronized void reset() {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        connected = false;
    }

    /**
     * Returns the flag as it stands after waiting, so false means the time ran out or the thread
     * was interrupted first; i is in milliseconds, and 0 waits until notified. With guardFlag
     * nonzero the early return is skipped and it always waits.
     */
    public synchronized boolean waitUntilConnectionComplete(int i) {
        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        if (AmpControllerAvr.guardFlag == 0) {
            if (connected) {
                Trace.logInfo(zkmToString(""),
                        zkmToString(""));
                return connected;
            }
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
        }
        try {
            wait(i);
        } catch (InterruptedException e) {
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
        }
        return connected;
    }

    public synchronized void connectionComplete() {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // The flag is set before notifyAll so every woken waiter reads true.
        connected = true;
        notifyAll();
    }

    /**
     * Same position-keyed XOR as in the other runnables, with the keys 37, 61, 32, 23, 75.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
            case 0:
                key = 37;
                break;

            case 1:
                key = 61;
                break;

            case 2:
                key = 32;
                break;

            case 3:
                key = 23;
                break;

            default:
                key = 75;
                break;
            }
            chars[index] = (char) (c ^ key);
        }

        return new String(chars);
    }

}
