/*
 * Marks the telnet tab as edited on the first text insertion or removal in a watched field. It
 * does this by enabling the owning property sheet's Apply button and setting the tab's changed
 * flag; attribute-only changes do nothing.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Private class to support DocumentListener functionality ...
 */

class JPanelPropertiesTelnetTab$3 implements DocumentListener
{

    /**
     * @param telnetTab the tab whose fields are watched
     */
    JPanelPropertiesTelnetTab$3(JPanelPropertiesTelnetTab telnetTab)
    {
        tab = telnetTab;
    }

    public void changedUpdate(DocumentEvent e)
    {
    }

    public void insertUpdate(DocumentEvent e)
    {
      // Testing the flag first means repeated keystrokes do not re-enable Apply or rewrite the
      // flag once the tab is already marked as changed.
      if ( !JPanelPropertiesTelnetTab.isChanged(tab) )
      {
      	tab.propertySheet.setApplyButtonEnabled(true);
      	JPanelPropertiesTelnetTab.setChanged(tab, true);
      }
    }

    public void removeUpdate(DocumentEvent e)
    {
        if ( !JPanelPropertiesTelnetTab.isChanged(tab) )
        {
        	tab.propertySheet.setApplyButtonEnabled(true);
        	JPanelPropertiesTelnetTab.setChanged(tab, true);
        }
    }

    private final JPanelPropertiesTelnetTab tab;
}
