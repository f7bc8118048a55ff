/*
 * Starts the polling page's work from the Swing event thread. It sets the wizard's buttons and
 * default button to 8, resets the progress bar to 0 on a 0 to 100 scale, and then starts a new
 * thread running the worker task, so the blocking appliance reads stay off the event thread. The
 * appliance name, the one-element options array and the connection are captured in the
 * constructor, and the worker reads them through its owner reference.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;

class JPanelResyncWizardPollingAppliance$1 implements Runnable {
	   String applianceName;
	   Object[] options;
	   AsmpConnection connection;
	   private final JPanelResyncWizardPollingAppliance panel;

	   JPanelResyncWizardPollingAppliance$1(JPanelResyncWizardPollingAppliance panel) {
	      this.panel = panel;
	      this.applianceName = AVWorksBranding.getApplianceName(true);
	      this.options = new Object[]{this.applianceName};
	      // Read from the wizard store when onSetActive creates this task, so the connection must
	      // be in the wizard before this page becomes active.
	      this.connection = (AsmpConnection)JPanelResyncWizardPollingAppliance.wizardOf(this.panel).getValue(decodeString(""));
	   }

	   public void run() {
	      Trace.logInfo(decodeString(""), decodeString(""));
	      JPanelResyncWizardPollingAppliance.wizardOf(this.panel).setWizardButtons(8);
	      JPanelResyncWizardPollingAppliance.wizardOf(this.panel).setDefaultButton(8);

	      // Errors from setting up the progress bar are ignored, so polling still starts.
	      try {
	         this.panel.progressBar.setMinimum(0);
	         this.panel.progressBar.setMaximum(100);
	         this.panel.progressBar.setValue(0);
	      } catch (Exception e) {
	      }

	      // The worker gets this task, not the panel, because it reaches the panel through panelOf
	      // and reads the connection and names from these fields.
	      Thread thread = new Thread(new JPanelResyncWizardPollingAppliance$1$1(this));
	      Trace.logInfo(decodeString(""), decodeString(""));
	      thread.start();
	   }

	   // Gives the polling thread access to the owning panel
	   static JPanelResyncWizardPollingAppliance panelOf(JPanelResyncWizardPollingAppliance$1 task) {
	      return task.panel;
	   }

	   // Decodes an obfuscated string constant
	   private static String decodeString(String s) {
	      // Same XOR scheme as the other files, with its own five keys, so each class can only
	      // turn back its own strings.
	      char[] chars = s.toCharArray();
	      int length = chars.length;

	      for(int i = 0; i < length; ++i) {
	         int index = i;
	         char c = chars[i];
	         char key;
	         switch(i % 5) {
	         case 0:
	            key = 'd';
	            break;
	         case 1:
	            key = 'P';
	            break;
	         case 2:
	            key = 'K';
	            break;
	         case 3:
	            key = 'o';
	            break;
	         default:
	            key = 11;
	         }

	         chars[index] = (char)(c ^ key);
	      }

	      return new String(chars);
	   }
	}
