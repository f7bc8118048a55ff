package com.valtarex.avworks.explorer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Private class to support ItemListener functionality ...
 */

class JPanelPropertiesTelnetTab$1 implements ItemListener
{

    /**
     * @param telnetTab the tab that handles the event
     */
    JPanelPropertiesTelnetTab$1(JPanelPropertiesTelnetTab telnetTab)
    {
        tab = telnetTab;
    }

    public void itemStateChanged(ItemEvent e)
    {
       tab.jCheckBoxUseDefault_itemStateChanged(e);
    }

    private final JPanelPropertiesTelnetTab tab;
}
