package com.valtarex.avworks.nmm.cps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the console button
 */
class JPanelPortsSettings$ConsoleButtonListener implements ActionListener
{
    // In order to be able to reference the containing class
    private final JPanelPortsSettings jpanel;

    /**
     * Keeps a reference to the panel so the button press can be passed to it.
     */
    JPanelPortsSettings$ConsoleButtonListener(JPanelPortsSettings o) 
    {
        jpanel = o;
    }

    public void actionPerformed(ActionEvent e)
    {
        jpanel.m_jbConsoleButton_actionPerformed(e);

    } // actionPerformed()
} // ConsoleButtonListener
