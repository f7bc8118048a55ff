package com.valtarex.avworks.explorer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Private class to support ChangeListener functionality ...
 */

class JPanelPropertiesTelnetTab$2 implements ChangeListener
{

    /**
     * @param telnetTab the tab that handles the event
     */
    JPanelPropertiesTelnetTab$2(JPanelPropertiesTelnetTab telnetTab)
    {
        tab = telnetTab;
    }

    public void stateChanged(ChangeEvent e)
    {
       tab.jptwTelnetInfo_stateChanged(e);
    }

    private final JPanelPropertiesTelnetTab tab;
}
