/*
 * Runnable that refreshes an authentication settings panel through its controller by updating
 * licensed methods, then views, then setting the panel state, and reports any exception through
 * Trace instead of letting it escape.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.lib.debug.Trace;

class AuthSettingsPanelUpdater implements Runnable
{
    private final AuthSettingsPanelController panelController;

    AuthSettingsPanelUpdater( AuthSettingsPanelController panelController)
    {
        this.panelController = panelController;
    }

    public void run() {
        // If one step throws, the steps after it are skipped, so the panel state is only set when
        // both updates finish.
        try {
            this.panelController.updateLicensedMethods();
            this.panelController.updateViews();
            this.panelController.setPanelState(103);
        } catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
        }
    }

    // Reverses the XOR masking applied to string literals
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so key
            // 19 is used.
            switch (i % 5)
            {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 82;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this twice restores the
            // character.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
