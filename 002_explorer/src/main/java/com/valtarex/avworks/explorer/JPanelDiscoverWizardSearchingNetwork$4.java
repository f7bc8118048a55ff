/*
 * addressProbed posts this to the event thread once for each probed address. It raises the probed
 * count in messageArgs[0], redraws the status label and moves the progress bar one step.
 */
package com.valtarex.avworks.explorer;

class JPanelDiscoverWizardSearchingNetwork$4
implements java.lang.Runnable
{
    private final JPanelDiscoverWizardSearchingNetwork network;

    JPanelDiscoverWizardSearchingNetwork$4(JPanelDiscoverWizardSearchingNetwork discoverwizardsearchingnetwork)
    {
        super();
        network = discoverwizardsearchingnetwork;
    }

    public void run()
    {
        //if user has done a stop...
        if( network.stopRequested )
        {
            // After a stop, late reports from workers still finishing a probe no longer move the
            // count or the bar.
            return;
        }
        //update the status
        network.messageArgs[0] = new Integer( ((Integer)network.messageArgs[0]).intValue() + 1 );
        JPanelDiscoverWizardSearchingNetwork.updateDiscoverLabel(network);
        network.progressBar.setValue( network.progressBar.getValue() + 1 );
    }
    
}
