/*
 * Passes each action event it receives, along with the panel given at construction, to the panel's
 * static handleAction method.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSettingsVersionsRips$1
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        JPanelSettingsVersionsRips.handleAction(rips, ae);
    }

    private final JPanelSettingsVersionsRips rips;

    JPanelSettingsVersionsRips$1(JPanelSettingsVersionsRips panelsettingsversionsrips)
    {
        rips = panelsettingsversionsrips;
    }
}
