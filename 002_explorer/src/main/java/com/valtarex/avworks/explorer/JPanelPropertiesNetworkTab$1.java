/*
 * Marks the network tab as edited when text is inserted into or removed from a watched field. It
 * enables the property sheet's Apply button and sets the tab's changed flag, but only on the first
 * such edit.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Private class to support DocumentListener functionality ...
 */

class JPanelPropertiesNetworkTab$1 implements DocumentListener
{

    /**
     * @param networkTab the tab whose fields are watched
     */
    JPanelPropertiesNetworkTab$1(JPanelPropertiesNetworkTab networkTab)
    {
        tab = networkTab;
    }

    public void changedUpdate(DocumentEvent e)
    {
    }

    public void insertUpdate(DocumentEvent e)
    {
      // The flag check makes only the first edit enable Apply and set the flag. Later keystrokes
      // skip both until applyChanges clears the flag after a successful apply.
      if ( !JPanelPropertiesNetworkTab.isChanged(tab) )
      {
      	tab.propertySheet.setApplyButtonEnabled(true);
      	JPanelPropertiesNetworkTab.setChanged(tab, true);
      }
    }

    public void removeUpdate(DocumentEvent e)
    {
        if ( !JPanelPropertiesNetworkTab.isChanged(tab) )
        {
        	tab.propertySheet.setApplyButtonEnabled(true);
        	JPanelPropertiesNetworkTab.setChanged(tab, true);
        }
    }

    private final JPanelPropertiesNetworkTab tab;
}
