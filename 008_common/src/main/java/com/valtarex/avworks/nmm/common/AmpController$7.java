/*
 * Closes an AmpController's ASMP session on its own thread: it unregisters the controller as a
 * session observer, then closes the session, and logs any exception rather than letting it end the
 * thread.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

class AmpController$7 extends Thread {
    private final AmpController owner;

    AmpController$7(AmpController controller) {
        super();
        this.owner = controller;
    }

    public void run() {
        try {
            // Both calls share one try block, so if removing the observer throws, the session is
            // not closed.
            this.owner.asmpConnection.removeSessionObserver(this.owner);
            this.owner.asmpConnection.closeAsmpSession();
        } catch (Exception e) {
            Trace.logError(decodeText(""),
                    decodeText(""),
                    e);
        }
    }

    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int position = index;
            char current = chars[position];
            int key;
            // The key cycles through five fixed values by position, so index 7 uses the case 2
            // key.
            switch (index % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[position] = (char) (current ^ key);
        }
        return new String(chars);
    }
}
