/*
 * Applies the visible effects of a started upgrade on the event thread after
 * JPanelSettingsVersionsRips$5 queues it: sets the status text from a resource string, disables
 * the options button and the upgrade control, and marks the rip as upgrading. It reaches the panel
 * only through the task's static getPanel accessor, so it relies on the task object passed at
 * construction.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;

class JPanelSettingsVersionsRips$6
    implements Runnable
{

    public void run()
    {
        String s = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.RESOURCE_BUNDLE, unscramble(""), JPanelSettingsVersionsRips.resourceKey());
        JPanelSettingsVersionsRips.setStatusText(JPanelSettingsVersionsRips$5.getPanel(task), s, "");
        JPanelSettingsVersionsRips$5.getPanel(task).enableOptionsButton.setEnabled(false);
        JPanelSettingsVersionsRips.setUpgradeEnabled(JPanelSettingsVersionsRips$5.getPanel(task), false);
        // The flag goes on the rip captured when the task queued this runnable, not on whatever
        // rip is selected when it runs.
        rip.setUpgradeWasInProgress(true);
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
                key = 2;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 108;
                break;
            default:
                key = 43;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    private final JPanelSettingsVersionsRips$Rip rip;
    private final JPanelSettingsVersionsRips$5 task;

    JPanelSettingsVersionsRips$6(JPanelSettingsVersionsRips$5 upgradeTask, JPanelSettingsVersionsRips$Rip rip1)
    {
        task = upgradeTask;
        rip = rip1;
    }
}
