/*
 * Forwards every action event from the stop button, which jbInit registers it on, to the panel's
 * jButtonStop_actionPerformed handler.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelDiscoverWizardSearchingNetwork$1 
implements ActionListener
{
    private final JPanelDiscoverWizardSearchingNetwork network;

    JPanelDiscoverWizardSearchingNetwork$1(JPanelDiscoverWizardSearchingNetwork discoverwizardsearchingnetwork)
    {
        super();
        network = discoverwizardsearchingnetwork;
    }

    public void actionPerformed(ActionEvent e) 
    {
        network.jButtonStop_actionPerformed(e);
    }
}
