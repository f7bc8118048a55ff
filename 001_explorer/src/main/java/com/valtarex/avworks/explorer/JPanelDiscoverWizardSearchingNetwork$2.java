/*
 * Runs on the Swing event thread after onSetActive passes it to SwingUtilities.invokeLater, and
 * starts a network probe. It reads the address range and extra text from the wizard's stored
 * values, then sizes the progress bar and makes Stop the enabled default button. It resets the
 * found list and the count arguments and fills both labels before starting the discovery threads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelDiscoverWizardSearchingNetwork$2
    implements Runnable
{
    private final JPanelDiscoverWizardSearchingNetwork network;

    JPanelDiscoverWizardSearchingNetwork$2(JPanelDiscoverWizardSearchingNetwork network)
    {
        this.network = network;
    }

    public void run()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
                
        // The address range and extra info chosen on an earlier page.
        long firstAddr =
            ((Long)JPanelDiscoverWizardSearchingNetwork.accessWizard(network).getValue( zkmToString("") )).longValue();
        long lastAddr =
            ((Long)JPanelDiscoverWizardSearchingNetwork.accessWizard(network).getValue( zkmToString("") )).longValue();
        String extraInfo = (String)JPanelDiscoverWizardSearchingNetwork.accessWizard(network).getValue( zkmToString("") );
        // The range is inclusive, so 10 through 19 gives 10 addresses; the int cast truncates very
        // large ranges.
        int numAddresses = (int)(lastAddr - firstAddr + 1L);

        network.progressBar.setMinimum(0);
        // addressProbed adds one per address, so starting at 1 with 10 addresses ends at 11, which
        // is the maximum.
        network.progressBar.setMaximum(numAddresses + 1);

        // Reset the progress bar to its lowest value.
        network.progressBar.setValue( 1 );
        JPanelDiscoverWizardSearchingNetwork.accessWizard(network).setWizardButtons( 8 );

        // Set the wizard buttons and focus.
        network.stopButton.setEnabled( true );
        JPanelDiscoverWizardSearchingNetwork.accessWizard(network).setDefaultButton( network.stopButton );

        // Define the displayable text (0=# probed; 1=total #)
        network.discoveredAppliances.removeAllElements();
        network.messageArgs[0] = new Integer(0);
        network.messageArgs[1] = new Integer(numAddresses);
        JPanelDiscoverWizardSearchingNetwork.accessSetDiscoverLabel(network);

        JPanelDiscoverWizardSearchingNetwork.accessSetDiscoverAddressRangeLabel(network, firstAddr, lastAddr);
            
        // Threads must start after messageArgs[0] holds an Integer, because each queued
        // addressProbed update casts and increments it.
        network.startDiscoverThreads(firstAddr, lastAddr, extraInfo);
        network.stopButton.grabFocus();
    }

    /**
     * XORs each char with a key chosen by its index modulo 5; applying it twice restores the
     * input.
     */
    private static String zkmToString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
