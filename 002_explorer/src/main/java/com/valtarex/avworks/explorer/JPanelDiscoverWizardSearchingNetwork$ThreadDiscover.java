/*
 * Worker thread that probes one contiguous, inclusive range of numeric addresses, one address per
 * performTask call, and reports every address to the owning panel through addressProbed. Addresses
 * already defined in AppliancesDb are reported without probing. Any other address is offered to
 * the NMMs from NmmDb in turn until one returns an ApplianceInfo, which is added to the panel's
 * shared foundAppliances vector. startUp raises and cleanup lowers the panel's shared
 * activeThreads counter while holding that array's lock. The thread stops itself once
 * currentAddress passes endAddress, or earlier when the panel calls stopThread on it.
 */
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

import java.util.Iterator;

class JPanelDiscoverWizardSearchingNetwork$ThreadDiscover
extends ThreadContinuous
{
        long startAddress = 0;
        long endAddress = 0;
        /**
         * Next address to probe. It starts at startAddress and rises by one per performTask call,
         * so endAddress itself is probed.
         */
        long currentAddress = 0;
        String discoverArg = unscramble("");
        private final JPanelDiscoverWizardSearchingNetwork network;
        
        JPanelDiscoverWizardSearchingNetwork$ThreadDiscover( JPanelDiscoverWizardSearchingNetwork panel, ThreadGroup grp,
                int threadCnt, long from, long to, String da )
        {
            // The worker joins the panel's discover group, so the panel can count and stop it
            // through that group. The name ends in the thread index, and the third argument is 10
            // plus that index.
            super( grp, (unscramble("") + threadCnt), 10 + threadCnt );
            network = panel;
            startAddress = from;
            endAddress = to;
            discoverArg = da;
            currentAddress = startAddress;
        }
        
        protected void startUp()
        {
            //this is a new thread so up the count
            synchronized( network.activeThreads )
            {
                // The counter is an int inside the array, so the array object itself serves as the
                // lock shared by every worker.
                network.activeThreads[0]++;
            }
        }
        
        protected void performTask()
        {
            //only do ONE probe at a time...
            //stop the thread when we are done
            if( currentAddress > endAddress )
            {
                // Example: a range 4..7 probes 4, 5, 6 and 7 on four calls and stops on the fifth,
                // when currentAddress is 8.
                stopThread();
                return;
            }
            // Preset to the decimal form so the later report still has text if getString throws.
            String address = "" + currentAddress;
            try
            {
                address = IpAddress.getString(currentAddress);
                Trace.logInfo(unscramble(""), unscramble("") + address);

                // Addresses already known are reported as probed without being sent to any NMM.
                if(AppliancesDb.isAddressDefined(address))
                {
                    Trace.logError(unscramble(""), unscramble(""));
                    network.addressProbed(address, unscramble(""));
                }
                else
                {
                    // discoverAddress makes its own report, so none is made here.
                    discoverAddress();
                }
            }
            catch( ExceptionInvalidArgument e )
            {
                e.printStackTrace();
                network.addressProbed( String.valueOf( currentAddress ), unscramble(""));
            }
            catch( ExceptionRequestFailed e )
            {
                Trace.logError(unscramble(""), unscramble(""));
                network.addressProbed(address, unscramble(""));
            }
            // Also reached after either caught exception, so a failing address is skipped and not
            // retried.
            currentAddress++;
        }
        
        protected void discoverAddress()
        {
            IpAddress ipAddr = null;
            // An address that cannot be built is reported once, and no NMM is asked about it.
            try { ipAddr = new IpAddress(currentAddress); }
            catch(Exception ex)
            {
                Trace.logError(unscramble(""), unscramble(""));
                Trace.logError(unscramble(""), ex.getMessage());
                network.addressProbed( String.valueOf(currentAddress), unscramble("") );
                return;
            }
            // NMMs are tried in iteration order, and the first one that returns an appliance ends
            // the search.
            Iterator nmms = NmmDb.iterateNmms();
            while(nmms.hasNext())
            {
                InterfaceAVWorksNMM currentNmm = (InterfaceAVWorksNMM)nmms.next();
                try
                {
                    // ExceptionNoValue moves on to the next NMM, while ExceptionNotSupported ends
                    // the search for this address. Both end at the report after the loop.
                    ApplianceInfo appliance = currentNmm.discover(ipAddr,discoverArg);
                    Trace.logInfo(unscramble(""), unscramble("") + appliance.getName());
                    // foundAppliances is a Vector, whose methods are synchronized, so several
                    // workers can add to it at the same time.
                    network.foundAppliances.addElement(appliance);
                    network.addressProbed(ipAddr.getString(), unscramble(""));
                    // Returning here skips the report after the loop, so each address is reported
                    // exactly once.
                    return;
                }
                catch(ExceptionNoValue ex)
                {
                    //try the next nmm
                    continue;
                }
                catch(ExceptionNotSupported ex)
                {
                    // assume none of the nmms support this address
                    // and move on to the next address
                    break;
                }
            }
            // Reached when no NMM returned an appliance for this address.
            network.addressProbed(ipAddr.getString(), unscramble(""));
        }
        
        protected void cleanup()
        {
            Trace.logError( unscramble(""), "" + this + unscramble("") );
            synchronized( network.activeThreads )
            {
                //this thread is done, so lower the count
                network.activeThreads[0]--;
                // Wakes one thread waiting on the array, if there is one, after the count drops.
                network.activeThreads.notify();
            }
            Trace.logInfo( unscramble(""), unscramble("") + network.activeThreads[0] + unscramble("") );
        }


        // decodes scrambled string literals
        private static String unscramble(String s)
        {
            // XORs each character with one of five fixed values, chosen by the character's index
            // modulo 5, and returns the result as a new String.
            char[] chars = s.toCharArray();
            int charsLen = chars.length;
            for (int i = 0; i < charsLen; i++)
            {
                int p;
                switch(i % 5)
                {
                case 0: p = 103; break;
                case 1: p = 73; break;
                case 2: p = 13; break;
                case 3: p = 25; break;
                default: p = 27; break;
                }
                chars[i] ^= p;
            }
            return new String(chars);
        }

}
