/*
 * Runs on the event thread after a stop request. When the discover thread group still has active
 * threads, it disables the stop button and asks the panel to stop them.
 */
package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardSearchingNetwork$3
implements java.lang.Runnable
{
    private final JPanelDiscoverWizardSearchingNetwork network;

    JPanelDiscoverWizardSearchingNetwork$3(JPanelDiscoverWizardSearchingNetwork discoverwizardsearchingnetwork)
    {
        super();
        network = discoverwizardsearchingnetwork;
    }

    public void run()
    {
        // With no active workers there is nothing to stop, so the button state is left alone.
        if( network.discoverGroup.activeCount() == 0 )
        {
            return;
        }
        //disable the stop button so that the user can't double-click
        network.stopButton.setEnabled( false );
        network.stopDiscoverThreads();
    }
    
}
