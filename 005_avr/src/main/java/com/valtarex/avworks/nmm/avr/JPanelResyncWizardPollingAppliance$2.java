/*
 * Queued by setProgress on the event thread, and sets the panel's progress bar to the value
 * captured at construction, ignoring any exception.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelResyncWizardPollingAppliance$2 implements Runnable {
   private final int value;
   private final JPanelResyncWizardPollingAppliance panel;

   JPanelResyncWizardPollingAppliance$2(JPanelResyncWizardPollingAppliance panel, int value) {
      this.panel = panel;
      this.value = value;
   }

   public void run() {
      try {
         this.panel.progressBar.setValue(this.value);
      } catch (Exception e) {
      }

   }
}
