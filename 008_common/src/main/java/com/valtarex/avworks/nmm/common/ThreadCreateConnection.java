package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.io.IOException;

class ThreadCreateConnection extends Thread {
    protected boolean cancelled = false;
    private final AsmpConnection owner;

    ThreadCreateConnection (AsmpConnection owner) {
        this.owner = owner;
    }

    /**
     * 1.Create and start an ASMP session in a separate thread of operation.
     */
    @Override
    public void run() {
        try {
            owner.sessionStarted = false;
            owner.session = new ThreadAsmpSession(owner.address, true, 30000);
            owner.session.setProperty(decode(""),
                    Integer.toString(owner.timeoutSeconds));
            owner.session
                    .setProperty(decode(""),
                            Integer.toString(owner.timeoutSeconds + 5));

            // A cancel may have arrived while the session was being created;
            // in that case the session thread is stopped and never started.
            if (cancelled) {
                if (owner.session != null) {
                    owner.session.stopThread();
                }
            } else {
                owner.session.startSession();
                owner.sessionStarted = true;
            }
        } catch (IOException e) {
            Trace.logError(decode(""), decode("") + e.getMessage(), e);
        } catch (Throwable e) {
            Trace.logError(decode(""), decode("") + e.getMessage(), e);
        } finally {
            owner.connectionThread = null;
        }

        // Wake up the thread waiting in openAsmpSession().
        synchronized (owner) {
            owner.notifyAll();
        }

    }

    /**
     * 1.Cancel our creation if we find out it might take awhile.
     */
    public void cancelConnectionCreation() {
        // Make it clear that this thread should stop session creation at the
        // first opportunity.
        this.cancelled = true;
    }

    // Restores an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 5;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 47;
                break;
            default:
                key = 38;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
