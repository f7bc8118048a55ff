package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class PanelController$NmmDocumentListener implements DocumentListener {
   String ampKey;
   private final PanelController controller;

   PanelController$NmmDocumentListener(PanelController controller, String ampKey) {
      this.controller = controller;
      this.ampKey = ampKey;
   }

   void setValue(DocumentEvent ev) {
      if (!AmpController.testMode && this.controller.m_inUpdate) {
         Trace.logInfo(decodeString(""), decodeString(""));
      }

      if (AmpController.testMode || !this.controller.m_inUpdate) {
         if (AmpController.testMode || this.controller.getAmpPanelController().getPanelState() != 101) {
            try {
               Appliance appliance = this.controller.getAmpPanelController().getAmpController().getAppliance();
               Document doc = ev.getDocument();
               String text = doc.getText(0, doc.getLength());
               this.controller.setInUpdate(true);
               this.controller.getAmpPanelController().setIsModified(appliance.setAmpValue(this.ampKey, text));
            } catch (BadLocationException ble) {
               Trace.logError(decodeString(""), decodeString("") + this.ampKey);
            } finally {
               this.controller.setInUpdate(false);
            }
         }

      }
   }

   public void changedUpdate(DocumentEvent ev) {
      this.setValue(ev);
   }

   public void insertUpdate(DocumentEvent ev) {
      this.setValue(ev);
   }

   public void removeUpdate(DocumentEvent ev) {
      this.setValue(ev);
   }

   private static String decodeString(String input) {
      char[] a = input.toCharArray();
      for (int i = 0, n = a.length; i < n; ++i) {
         a[i] ^= "\u0006sXF\u000e".charAt(i % 5);
      }
      return new String(a);
   }
}
