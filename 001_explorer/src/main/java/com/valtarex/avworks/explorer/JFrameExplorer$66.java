/*
 * Shuts the explorer down in a fixed order. Under the monitor returned by _access$300 it reads
 * _access$400, and unless that is already true it calls _access$402 with true. It then calls
 * _access$4100 and asks AVWorksWindowManager to close every window. If that is refused, it calls
 * _access$3800, calls _access$402 with false and stops. Otherwise it removes the _access$5700
 * listener and waits for the registered windows to empty. It then shuts AVWorksService down, hides
 * and disposes the frame, passes null to _access$4602 and ends the JVM with status 0.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

class JFrameExplorer$66
    implements Runnable
{

    private final JFrameExplorer explorer;

    JFrameExplorer$66(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void run()
    {
        boolean restart = AbstractTableModelUnitList.bypass;
        // The read of _access$400 and the call to _access$402 happen in one synchronized block on
        // the _access$300 object, so other code locking that object sees them as one step.
        synchronized(JFrameExplorer._access$300(explorer))
        {
            boolean windowClosing = JFrameExplorer._access$400(explorer);
            if(!restart)
            {
                if(windowClosing)
                {
                    Trace.logInfo(decode(""), decode(""));
                    return;
                }
                Trace.logInfo(decode(""), decode(""));
                JFrameExplorer._access$402(explorer, true);
            }
        }
        Trace.logInfo(decode(""), decode(""));
        JFrameExplorer._access$4100(explorer);
        Trace.logInfo(decode(""), decode(""));
        if(!restart)
            if(!AVWorksWindowManager.closeAllWindows())
            {
                // A refused close is rolled back here and the method returns before any service
                // shutdown or dispose.
                JFrameExplorer._access$3800(explorer);
                JFrameExplorer._access$402(explorer, false);
                return;
            }
            else
            {
                try
                {
                    // An ExceptionInvalidArgument from removeListener is swallowed so that the
                    // shutdown still continues.
                    AVWorksEventBroadcaster.removeListener(JFrameExplorer._access$5700(explorer));
                }
                catch(ExceptionInvalidArgument ignored) { }
            }
        Trace.logInfo(decode(""), decode(""));
        // Polls at most 800 times with a 10 ms sleep each, about 8 seconds in all, and leaves
        // early once getRegisteredWindows(true) returns an empty array. An interrupted sleep still
        // counts as one poll.
        int attempts = 0;
        while(attempts < 800) 
        {
            try
            {
                Thread.sleep(10L);
                if(restart)
                    return;
            }
            catch(InterruptedException ignored) { }
            AVWorksWindow windows[] = AVWorksWindowManager.getRegisteredWindows(true);
            if(!restart)
            {
                if(windows.length == 0)
                    break;
                attempts++;
            }
            if(restart)
                break;
        }
        Trace.logInfo(decode(""), decode(""));
        Trace.logInfo(decode(""), decode(""));
        // Reached after the wait even when windows are still registered after 800 polls, because
        // the loop has no failure branch.
        AVWorksService.shutdown();
        Trace.logInfo(decode(""), decode(""));
        explorer.setVisible(false);
        explorer.dispose();
        JFrameExplorer._access$4602(null);
        Trace.logInfo(decode(""), decode(""));
        System.exit(0);
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s)
    {
        // Each char is XORed with one of five constants picked by its index mod 5, so the output
        // is as long as the input.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 17;
                break;
            case 1:
                key = 36;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 64;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
