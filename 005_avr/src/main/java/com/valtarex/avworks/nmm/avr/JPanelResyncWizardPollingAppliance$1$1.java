/*
 * Polls the appliance on a worker thread and picks the wizard page that follows. It reads the
 * server table and then the rip table over the owner's connection, asks AvrDatabaseHelper for the
 * list of changes, and then updates the server appliance indexes. Progress moves to 25, 50, 75, 90
 * and 100 through the panel's queued updates, so this thread never touches Swing controls itself.
 * If there are changes, the tables and the changes are stored in the wizard and page 4 is shown.
 * Otherwise, and also after any exception, result text and flags are stored and page 6 is shown.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class JPanelResyncWizardPollingAppliance$1$1 implements Runnable {
   /**
    * The page task that started this thread; it supplies the connection, the appliance name, the
    * format options and the route to the panel and wizard.
    */
   private final JPanelResyncWizardPollingAppliance$1 owner;

   JPanelResyncWizardPollingAppliance$1$1(JPanelResyncWizardPollingAppliance$1 owner) {
      this.owner = owner;
   }

   public void run() {
      // Read once, before any work; when true, the page-choosing block below is skipped and count
      // stays equal to the number of changes.
      boolean eventsOn = AmpControllerAvr.skipChecks;
      ApplianceInfo applianceInfo = (ApplianceInfo)JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).getValue(decodeString(""));
      boolean isApplianceUpdated = false;

      try {
         // read server port table
         JPanelResyncWizardPollingAppliance.updateProgress(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner), 25);
         // Each blocking read comes after its progress step is queued, so the bar shows the step
         // now running rather than the one just finished.
         AvrServerInfo[] infoServers = AvrSnmpHelper.getServerInfo(this.owner.connection);
         // read rip port table
         JPanelResyncWizardPollingAppliance.updateProgress(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner), 50);
         AvrRipInfo[] infoServer2Rip = AvrSnmpHelper.getRipInfo(this.owner.connection);
         // determine changes needed to rip/server table
         JPanelResyncWizardPollingAppliance.updateProgress(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner), 75);
         // The fourth argument is a flag taken from the wizard store and cast to Boolean, so the
         // stored value must be a Boolean.
         String[] changes = AvrDatabaseHelper.getChanges(applianceInfo, infoServers, infoServer2Rip, (Boolean)JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).getValue(decodeString("")));
         JPanelResyncWizardPollingAppliance.updateProgress(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner), 90);
         // Runs whether or not changes were found, and before the branch on count, so the index
         // update is kept even when the changes page is shown next.
         isApplianceUpdated = AvrDatabaseHelper.updateServerApplianceIndex(infoServers);
         JPanelResyncWizardPollingAppliance.updateProgress(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner), 100);
         int count = changes.length;
         if(!eventsOn) {
            // With changes, for example three of them, count is 3: both tables and the changes
            // array go into the wizard for the changes page, page 4 is shown, and the thread
            // returns.
            if(count > 0) {
               // hand the changes to the changes page
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), infoServer2Rip);
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), infoServers);
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), changes);
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).showPage(4);
               if(!eventsOn) {
                  return;
               }
            }

            // Reached only when there are no changes; count becomes 1 if the index update reported
            // a change and 0 if it did not.
            count = isApplianceUpdated?1:0;
         }

         if(!eventsOn) {
            // Count 1 means only the indexes changed: the resynced event is fired, a false flag,
            // two resource strings and the number 4 are stored, page 6 is shown, and the thread
            // returns.
            if(count != 0) {
               AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(applianceInfo);
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), MessageFormat.format(JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")), this.owner.options));
               Object[] resyncedOptions = new Object[]{this.owner.applianceName, this.owner.applianceName};
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Boolean(false));
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")));
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")));
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Integer(4));
               JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).showPage(6);
               if(!eventsOn) {
                  return;
               }
            }

            // Nothing changed at all; the message is formatted with the appliance name, and count
            // is set to 2 so that the array below has both name slots.
            JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), MessageFormat.format(JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")), this.owner.options));
            count = 2;
         }

         // On the path through the block above, count is 2 here, and the two writes below need at
         // least that size.
         Object[] resultOptions = new Object[count];
         resultOptions[0] = this.owner.applianceName;
         resultOptions[1] = this.owner.applianceName;
         // Success result for page 6: the flag is false and the number is 4, unlike the catch
         // block, which stores true and 5.
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Boolean(false));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), MessageFormat.format(JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")), resultOptions));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Integer(4));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).showPage(6);
      } catch (Exception e) {
         // Any failure in the reads, the change calculation or the index update ends here; the
         // exception is logged only through fixed text and is not passed on, and page 6 is still
         // shown, now with the true flag and the number 5.
         Trace.logError(decodeString(""), decodeString(""));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), MessageFormat.format(JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")), this.owner.options));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Boolean(true));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), MessageFormat.format(JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")), this.owner.options));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), JPanelResyncWizardPollingAppliance.resources.getString(decodeString("")));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).putValue(decodeString(""), new Integer(5));
         JPanelResyncWizardPollingAppliance.wizardOf(JPanelResyncWizardPollingAppliance$1.panelOf(this.owner)).showPage(6);
      }

   }

   // Decodes an obfuscated string constant
   private static String decodeString(String s) {
      // XORs each character with one of five keys, chosen by its position modulo 5, so the keys
      // repeat every five characters and the length never changes; applying it twice returns the
      // input.
      char[] chars = s.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int index = i;
         char c = chars[i];
         char key;
         switch(i % 5) {
         case 0:
            key = 28;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 'm';
            break;
         case 3:
            key = 'r';
            break;
         default:
            key = 'P';
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}
