/*
 * Re-runs the owning settings panel's mode setup when certain property changes arrive, filtered by
 * the event's property name and the owner's server id. When AmpControllerAvr.skipChecks is false,
 * a server id of 101 suppresses the reaction. Otherwise the event name must equal one of three
 * names, ignoring case. When skipChecks is true, any nonzero server id triggers setup. Setup
 * failures are shown through the owner's common helper and are not propagated.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class JPanelUsersSettings$1
    implements PropertyChangeListener
{
    private final JPanelUsersSettings owner;

    JPanelUsersSettings$1(JPanelUsersSettings settings)
    {
        owner = settings;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;
        int serverId = JPanelUsersSettings.getServerId(owner);
        boolean matches;
        if (!skipChecks) {
            if (serverId == 101)
                return;
            // Each name is compared with equalsIgnoreCase, so a name that differs only in letter
            // case still matches.
            matches = evt.getPropertyName().equalsIgnoreCase(decode("")) || evt.getPropertyName().equalsIgnoreCase(decode("")) || evt.getPropertyName().equalsIgnoreCase(decode(""));
        } else {
            matches = serverId != 0;
        }
        if (!matches)
            return;
        try
        {
            owner.setupPanelMode();
        }
        catch (Exception e)
        {
            // The exception is caught so it never escapes into the code that fires property
            // changes; it is shown with no parent component.
            JPanelUsersSettings.getCommon(owner).showException(null, decode(""), null, e);
        }
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its position modulo 5, cycling 10, 102,
        // 101, 75, 122; for example index 6 gives 6 % 5 = 1, so key 102, and the output length
        // equals the input length.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 122;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
