package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ThreadContinuous;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This thread class probes addresses for the appliance while appliances are
 * discovered for presentation in the wizard display.
 */
class JPanelDiscoverWizardSearchingNetwork$ThreadDiscover
    extends ThreadContinuous
{
    long startAddress = 0L;
    long endAddress = 0L;
    long currentAddress = 0L;
    String extraInfo = zkmToString("");
    boolean cleanedUp = false;

    private final JPanelDiscoverWizardSearchingNetwork owner;
    
    JPanelDiscoverWizardSearchingNetwork$ThreadDiscover(JPanelDiscoverWizardSearchingNetwork owner, ThreadGroup group, int id, long startAddress, long endAddress, String extraInfo)
    {
        // Each thread's priority is 10 plus its ID.
        super(group,
              zkmToString("") + id,
              10 + id);
        this.owner = owner;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.extraInfo = extraInfo;
        this.currentAddress = startAddress;
    }
    protected void startUp()
    {
        // the thread was counted by the owner before it was started
    }
    public void run()
    {
        super.run();
        // a thread stopped before it ran skips cleanup, but it was counted
        if (!cleanedUp)
            cleanup();
    }
    /**
     * Execute the thread.  Each thread iterates along a range of network
     * addresses, checking for NMMs and discovered appliances.
     */
    protected void performTask()
    {
        if (currentAddress > endAddress) {
            stopThread();
            return;
        }
        try {
            String address = IpAddress.getString(currentAddress);
            Trace.logInfo(zkmToString(""), zkmToString("") + address);

            try {
                // Skip addresses that are already defined.
                if ( AppliancesDb.isAddressDefined(address) ) {
                    Trace.logError(zkmToString(""), zkmToString(""));
                    owner.addressProbed(address, zkmToString(""));
                } else {
                    discoverAddress();
                }
                
            } catch (ExceptionRequestFailed e) {
                Trace.logError(zkmToString(""), zkmToString(""));
                owner.addressProbed(address, zkmToString(""));
            }
  
        } catch (ExceptionInvalidArgument e) {
            e.printStackTrace();
            owner.addressProbed(String.valueOf(currentAddress), zkmToString(""));
        }
        currentAddress++;
    }
    /**
     * Try each NMM in turn to discover an appliance at the current address.
     */
    protected void discoverAddress()
    {
        // Convert the current address for discovery
        IpAddress ip = null;
        
        try {
            ip = new IpAddress(currentAddress);
        } catch (Exception e) {
            Trace.logError(zkmToString(""), zkmToString(""));
            Trace.logError(zkmToString(""), e.getMessage());
            owner.addressProbed(
                String.valueOf(currentAddress), zkmToString(""));
            return;
        }
        
        // Iterate through the NMM list attempting discovery.
        for ( Iterator i = NmmDb.iterateNmms(); i.hasNext();  ) {

          InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)i.next();
            try {
                HashMap properties = new HashMap();
                properties.put(zkmToString(""), extraInfo);
                ApplianceInfo appliance = nmm.discover(ip, properties);
                Trace.logInfo(zkmToString(""),
                    zkmToString("") + appliance.getName());

                owner.discoveredAppliances.addElement(appliance);
                owner.addressProbed(ip.getString(), zkmToString(""));
                return;
                
            } catch (ExceptionNoValue e) {
                continue;
            } catch (ExceptionNotSupported e) {
                continue;
            }
        }
        owner.addressProbed(ip.getString(), zkmToString(""));
    }        
    /**
     * Cleanup the thread and update the count of active threads.
     */
    protected void cleanup()
    {
        cleanedUp = true;
        Trace.logError(zkmToString(""),
            this + zkmToString(""));
        
        synchronized (owner.activeThreadCount) {
            owner.activeThreadCount[0]--;
            owner.activeThreadCount.notify();
        }
        Trace.logInfo(zkmToString(""), zkmToString("") +
            owner.activeThreadCount[0] + zkmToString(""));
    }


    private static String zkmToString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }

}
