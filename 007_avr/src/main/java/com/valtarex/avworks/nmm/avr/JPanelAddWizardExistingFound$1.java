/*
 * Runnable that the panel posts to the Swing event queue when it becomes active. It sets the
 * wizard's buttons and default button, then copies the name from the wizard's stored ApplianceInfo
 * into the panel's name label.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;

class JPanelAddWizardExistingFound$1
    implements Runnable
{
    private final JPanelAddWizardExistingFound panel;

    JPanelAddWizardExistingFound$1(JPanelAddWizardExistingFound jpaddwizardexistingfound)
    {
        panel = jpaddwizardexistingfound;
    }

    public void run()
    {
        Trace.logInfo(decodeString(""), decodeString(""));
        // The wizard field is private, so it is reached through the panel's static accessor. The
        // stored value must be a non-null ApplianceInfo, or the cast or the getName call fails.
        JPanelAddWizardExistingFound.getWizard(panel).setWizardButtons(11);
        JPanelAddWizardExistingFound.getWizard(panel).setDefaultButton(2);
        ApplianceInfo applianceinfo = (ApplianceInfo)JPanelAddWizardExistingFound.getWizard(panel).getValue(decodeString(""));
        panel.nameLabel.setText(applianceinfo.getName());
    }

    /**
     * XORs each character with one of five keys, picked by its index modulo five, so the sixth
     * character reuses the first key.
     */
    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++)
        {
            int k = j;
            char c = chars[k];
            int key;
            switch(j % 5)
            {
            case 0:
                key = 78;
                break;

            case 1:
                key = 29;
                break;

            case 2:
                key = 61;
                break;

            case 3:
                key = 33;
                break;

            default:
                key = 8;
                break;
            }
            chars[k] = (char)(c ^ key);
        }

        return new String(chars);
    }
}
