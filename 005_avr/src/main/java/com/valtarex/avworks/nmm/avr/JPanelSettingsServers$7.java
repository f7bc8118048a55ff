/*
 * Runnable that the resync button starts on a new thread; it opens the resync wizard with the
 * panel's controller and that controller's appliance info. Any exception from the wizard is caught
 * here and shown as a localized message over the main frame, since nothing else on this thread
 * would report it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class JPanelSettingsServers$7 implements Runnable
{
	private final JPanelSettingsServers settingsPanel;

	JPanelSettingsServers$7(JPanelSettingsServers panel) {
        super();
        settingsPanel = panel;
    } //End of JPanelSettingsServers$7(JPanelSettingsServers)

    public void run()
    {
        try
        {
            // The appliance info is read when the thread runs, not when the button was pressed.
            AvrResyncWizard.showWizard( JPanelSettingsServers._access$600(settingsPanel), 
                    JPanelSettingsServers._access$700(settingsPanel).getApplianceInfo());
        }
        catch( Exception e )
        {
            String msg = JPanelSettingsServers.stringResources.getString(zkmToString("")); 
            Message.show(JPanelSettingsServers._access$800(settingsPanel).getMainFrame(), msg); 
        }
    } //End of run()
	
	
	/**
	 * XOR transform keyed by character index mod 5; its result is used as the resource key for the
	 * error text.
	 */
	private static String zkmToString(String stringToConvert)
    {
        int keyChar;
        char stringChars[] = stringToConvert.toCharArray();
        int numChars = stringChars.length;
        
        for(int i=0;i<numChars;i++)
        {
            keyChar = i%5;
            
            switch(keyChar)
            {
                case 0:
                    stringChars[i] ^= 0x7d;
                break;
                        
                case 1:
                    stringChars[i] ^= 0x0b;
                break;
                        
                case 2:
                    stringChars[i] ^= 0x27;
                break;
                    
                case 3:
                    stringChars[i] ^= 0x5f;
                break;
                    
                default:
                    stringChars[i] ^= 0x5d;
                break;
            }
        }
        
        return new String(stringChars);
    } //End of zkmToString(String)
}
