/*
 * Polls rip status in the background: performTask, called by the ThreadContinuous base that is
 * constructed with 5000, fetches the panel's poll status and applies it unless polling is
 * suspended. suspendThread and resumeThread only log and flip a flag that performTask checks at
 * its start. JPanelSettingsVersionsRips$5 suspends polling around an upgrade request.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelSettingsVersionsRips$ThreadPollData extends ThreadContinuous
{

    protected void performTask()
    {
        // A nonzero guard skips the suspended check, so status is applied even while suspended.
        if (AmpControllerAvr.guardFlag != 0 || !suspended)
            JPanelSettingsVersionsRips.applyPollStatus(rips, JPanelSettingsVersionsRips.pollStatus(rips));
    }

    public void suspendThread()
    {
        rips.logInfo(unscramble(""));
        suspended = true;
    }

    public void resumeThread()
    {
        rips.logInfo(unscramble(""));
        suspended = false;
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String unscramble(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            char c = cs[i];
            int key;
            switch (i % 5)
            {
            case 0:
                key = 38;
                break;
            case 1:
                key = 44;
                break;
            case 2:
                key = 14;
                break;
            case 3:
                key = 47;
                break;
            default:
                key = 38;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    /**
     * Starts false, so polling is active until the first suspendThread call.
     */
    private boolean suspended = false;
    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$ThreadPollData(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        super(5000L);
        rips = panelsettingsversionsrips;
    }
}
