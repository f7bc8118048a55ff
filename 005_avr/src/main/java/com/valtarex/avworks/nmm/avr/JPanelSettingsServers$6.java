/*
 * Worker that reads a server's name from the appliance through the SNMP helper and passes it to
 * the panel's rename dialog. construct asks for three values at the row's MIB index and returns
 * the third only if the first two still equal the row's stored id and switch channel. finished
 * clears the busy state the panel set before start and hands over the result, null included.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.SwingWorker;

import java.util.ArrayList;

class JPanelSettingsServers$6 extends SwingWorker {
	private final JPanelSettingsServers$ConnectionPathInfo connectionPathInfo;
    private final JPanelSettingsServers settingsPanel;

    JPanelSettingsServers$6(JPanelSettingsServers panel, JPanelSettingsServers$ConnectionPathInfo info) {
        super();
        settingsPanel = panel;
        connectionPathInfo = info;
    } //End of JPanelSettingsServers$6(JPanelSettingsServers, JPanelSettingsServers$ConnectionPathInfo)

    public Object construct() {
        try {
            // Retrieve the value of the name.
            ArrayList list = new ArrayList();
            list.add(zkmToString(""));
            list.add(zkmToString(""));
            list.add(zkmToString(""));
            // The values come back in the order the three names were added, so index 0 is compared
            // to the id, index 1 to the channel, and index 2 is the name.
            InterfaceValueObject rips[] = AvrSnmpHelper.getValues(JPanelSettingsServers._access$400(settingsPanel).getAsmpConnection(),
                                                 list.toArray(),  Integer.toString(connectionPathInfo.getServerMibIndex()));

            // Make sure this is the same server we thought it should be.
            String ripServerID   = rips[0].getString();
            int switchServerChan = rips[1].getInteger();
            // Returning null makes popModifyNameDialog show its message instead of opening the
            // dialog, so the row is not renamed with another server's name.
            if( ripServerID.compareTo(connectionPathInfo.getRipId()) != 0  ||
                switchServerChan != connectionPathInfo.getSwitchChannel() )
                return null;
            
            // Return the name value.
            return rips[2]; 
        }
        catch (Exception e) {
        }
        // Exceptions from the read, a short array or a null value land in the empty catch and also
        // produce null.
        return null;
    } //End of construct()
    
    public void finished() {
        // Pairs with the setBusy(true) made in m_jButtonModifyName_actionPerformed just before
        // this worker starts.
        JPanelSettingsServers._access$500(settingsPanel).setBusy(false);
        settingsPanel.popModifyNameDialog(get());
    } //End of finished()
    
	
	 /**
	  * Same index-mod-5 XOR transform as the other listener classes, with its own five keys.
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
	                    stringChars[i] ^= 0x37;
	                break;
	                        
	                case 1:
	                    stringChars[i] ^= 0x5c;
	                break;
	                        
	                case 2:
	                    stringChars[i] ^= 0x0a;
	                break;
	                    
	                case 3:
	                    stringChars[i] ^= 0x57;
	                break;
	                    
	                default:
	                    stringChars[i] ^= 0x3f;
	                break;
	            }
	        }
	        
	        return new String(stringChars);
	    } //End of zkmToString(String)
}
