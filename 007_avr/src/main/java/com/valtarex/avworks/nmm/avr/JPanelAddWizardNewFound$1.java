/*
 * Refills a wizard page's switch list from discovery results held in the wizard's values, and sets
 * the wizard's buttons for that page. The wizard is reached through the panel's static accessor,
 * and the list model is cast to DefaultListModel. The model is cleared and then gets one entry per
 * discovered device. The first entry is then selected.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

import javax.swing.DefaultListModel;

class JPanelAddWizardNewFound$1 implements Runnable
{

    public void run()
    {
        // The flag is read once, before any list work starts.
        int iXtr = AmpControllerAvr.guardFlag;

        // Set wizard buttons
        JPanelAddWizardNewFound._access$000(panel).setWizardButtons(11);

        // Set default button
        JPanelAddWizardNewFound._access$000(panel).setDefaultButton(2);

        // Get switch list
        DefaultListModel listModel = (DefaultListModel) panel.switchList.getModel();

        // Empty the switch list
        listModel.removeAllElements();

        // Resolve switch info objects
        AidpDiscoverInfo[] discoverInfo = (AidpDiscoverInfo[]) JPanelAddWizardNewFound._access$000(panel)
                .getValue(zkmToString(""));

        // Enumerate all detected switches
        Trace.logInfo(
                zkmToString(""),
                zkmToString("") + discoverInfo.length);
        for (int i = 0; i < discoverInfo.length; i++)
        {
            // Add this switch to the list
            String macAddressString = discoverInfo[i].getMacAddress().getString();
            // Each entry shows the device's MAC string and carries the discovery object as its
            // value.
            listModel
                    .addElement(new IconNameValue("",
                            macAddressString, discoverInfo[i]));

            Trace.logInfo(zkmToString(""), zkmToString("") + macAddressString);
            if (iXtr != 0)
                return;
        }

        // Select first element
        panel.switchList.setSelectedIndex(0);
    }

    /**
     * XORs each character with one of five constants chosen by index modulo 5, so output length
     * equals input length.
     */
    static private String zkmToString(String sZkm) {
	    	char cZkm[]=sZkm.toCharArray();
	    	for (int iZkm1=0;iZkm1<cZkm.length;iZkm1++){
	    		char cZkm2=cZkm[iZkm1];
	    		switch(iZkm1%5){
	    		case 0:cZkm2=(char)(cZkm2^0x02);break;
	    		case 1:cZkm2=(char)(cZkm2^0x19);break;
	    		case 2:cZkm2=(char)(cZkm2^',');break;
	    		case 3:cZkm2=(char)(cZkm2^'a');break;
	    		case 4:cZkm2=(char)(cZkm2^'m');break;
			}
			cZkm[iZkm1]=cZkm2;
		}
		return new String(cZkm);
	}

    // Panel whose list is filled
    final JPanelAddWizardNewFound panel;

    /**
     * Keeps the panel whose list and wizard the run method uses.
     */
    JPanelAddWizardNewFound$1(JPanelAddWizardNewFound jpaneladdwizardnewfound)
    {
        panel = jpaneladdwizardnewfound;
    }
}
