package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelDiscoverWizardSearchingNetwork$2
implements java.lang.Runnable
{
    private final JPanelDiscoverWizardSearchingNetwork network;

    JPanelDiscoverWizardSearchingNetwork$2(JPanelDiscoverWizardSearchingNetwork discoverwizardsearchingnetwork)
    {
        super();
        network = discoverwizardsearchingnetwork;
    }

    public void run()
    {
        Trace.logInfo( unscramble(""), unscramble("") );

        //set the values the threads need...
        long startAddress = ((Long)JPanelDiscoverWizardSearchingNetwork.getWizard(network).getValue( unscramble("") )).longValue();
        long endAddress = ((Long)JPanelDiscoverWizardSearchingNetwork.getWizard(network).getValue( unscramble("") )).longValue();
        String discoverArg = (String)JPanelDiscoverWizardSearchingNetwork.getWizard(network).getValue( unscramble("") );
        int totalAddresses = (int)(endAddress - startAddress + 1);
        network.progressBar.setMinimum( 0 );
        //the max is one higher than the number of addresses
        network.progressBar.setMaximum( totalAddresses + 1 );
        network.progressBar.setValue( 1 );
        //set the buttons to show just that stop button
        JPanelDiscoverWizardSearchingNetwork.getWizard(network).setWizardButtons( 8 );
        //enable the stop button
        network.stopButton.setEnabled( true );
        //set the default button so that when you enter this panel the stop button is selected
        JPanelDiscoverWizardSearchingNetwork.getWizard(network).setDefaultButton( network.stopButton );
        network.foundAppliances.removeAllElements();
        
        network.messageArgs[0] = new Integer( 0 );
        network.messageArgs[1] = new Integer( totalAddresses );
        //has to happen after the max probes are set
        JPanelDiscoverWizardSearchingNetwork.updateDiscoverLabel(network);
        JPanelDiscoverWizardSearchingNetwork.updateDiscoverAddressRangeLabel(network, startAddress, endAddress);
        network.startDiscoverThreads( startAddress, endAddress, discoverArg );
        //give the stop button the focus
        network.stopButton.grabFocus();
    }
    
    // decodes scrambled string literals
    private static String unscramble(String s)
    {
        char[] chars = s.toCharArray();
        int charsLen = chars.length;
        for (int i = 0; i < charsLen; i++)
        {
            int p;
            switch(i % 5)
            {
            case 0: p = 30; break;
            case 1: p = 56; break;
            case 2: p = 11; break;
            case 3: p = 72; break;
            default: p = 33; break;
            }
            chars[i] ^= p;
        }
        return new String(chars);
    }


    
}
