/*
 * Runs the controller's view refresh as a Runnable, logging any Throwable instead of letting it
 * escape run, and clears the controller's in-update flag afterwards.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

class PanelController$UpdateViewsRunnable implements Runnable {
   private final PanelController controller;

   PanelController$UpdateViewsRunnable(PanelController controller) {
      this.controller = controller;
   }

   public void run() {
      try {
         this.controller.updateViewsImpl();
      } catch (Throwable t) {
         Trace.logError(decodeString(""), decodeString(""), t);
      } finally {
         // Runs even when the refresh throws, so a failed refresh never leaves the flag set.
         this.controller.setInUpdate(false);
      }

   }

   private static String decodeString(String input) {
      char[] a = input.toCharArray();
      for (int i = 0, n = a.length; i < n; ++i) {
         a[i] ^= "nE\u001dfe".charAt(i % 5);
      }
      return new String(a);
   }
}
