/*
 * Calls setIsModified(true) on the panel for every item event, selection and deselection alike;
 * this listener never clears the flag.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelSettingsVersionsRips$EnableItemL
    implements ItemListener
{

    public void itemStateChanged(ItemEvent ie)
    {
        rips.setIsModified(true);
    }

    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$EnableItemL(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        rips = panelsettingsversionsrips;
    }
}
