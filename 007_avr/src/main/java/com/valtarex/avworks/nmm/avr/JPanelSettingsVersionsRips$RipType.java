/*
 * Pairs a rip type, held as a NameValue, with the version available for that type; only the
 * available version can change after construction. toString joins the type's name, got through the
 * panel's nameOf, and the version, with fixed text between and before them.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

class JPanelSettingsVersionsRips$RipType
{

    JPanelSettingsVersionsRips$RipType(JPanelSettingsVersionsRips panelsettingsversionsrips, NameValue namevalue, String s)
    {
        rips = panelsettingsversionsrips;
        index = namevalue;
        availableVers = s;
    }

    public NameValue getIndex()
    {
        return index;
    }

    /**
     * Replaces the version in place, so anything holding this object sees the new text on its next
     * toString.
     */
    public void setAvailableVers(String s)
    {
        availableVers = s;
    }

    public String getAvailableVers()
    {
        return availableVers;
    }

    public String toString()
    {
        // A null version is appended as the text null by StringBuffer.
        return (new StringBuffer()).append(unscramble("")).append(JPanelSettingsVersionsRips.nameOf(index)).append(unscramble("")).append(availableVers).toString();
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
                key = 124;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 92;
                break;
            default:
                key = 104;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    NameValue index;
    String availableVers;
    private final JPanelSettingsVersionsRips rips;
}
