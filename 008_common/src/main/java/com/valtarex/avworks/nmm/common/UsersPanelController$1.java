/*
 * Rebuilds the users panel through setupPanelMode when a property-change event's name matches one
 * of three decoded names, ignoring case, and hands any failure from that rebuild to the panel's
 * exceptionHandler. Outside test mode, events are dropped while panelMode is 101.
 */
package com.valtarex.avworks.nmm.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UsersPanelController$1
  implements PropertyChangeListener
{
  private final UsersPanelController panel;
  
  UsersPanelController$1(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  // Rebuilds the panel when one of the watched properties changes, except in mode 101.
  public void propertyChange(PropertyChangeEvent event)
  {
    boolean testMode = AmpController.testMode;
    int value = this.panel.panelMode;
    if (!testMode) {
      if (value == 101) {
        return;
      }
      // Each name check stores 1 for a match and 0 otherwise, so a nonzero value breaks out of the
      // labelled block and falls through to the rebuild.
      value = event.getPropertyName().equalsIgnoreCase(decodeString("")) ? 1 : 0;
    }
    matching:
    {
      if (!testMode) {
        if (value != 0) {
          break matching;
        }
        value = event.getPropertyName().equalsIgnoreCase(decodeString("")) ? 1 : 0;
      }
      if (!testMode) {
        if (value != 0) {
          break matching;
        }
        value = event.getPropertyName().equalsIgnoreCase(decodeString("")) ? 1 : 0;
      }
      // An event that matched none of the three names returns here without a rebuild.
      if (value == 0) {
        return;
      }
    }
    try {
      this.panel.setupPanelMode();
    } catch (Exception exception) {
      // The exception is reported with null first and third arguments instead of being rethrown,
      // so the code that fired the event never sees it.
      this.panel.exceptionHandler.
        showException(null, decodeString(""), null, 
        exception);
    }
  }
  
  /**
   * Returns a copy of the input with each char XORed against one of five fixed key values, chosen
   * by its index modulo 5, so index 7 uses the third value.
   */
  private static String 
    decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char c = chars[index];
      int cipher;
      switch (index % 5) {
      case 0:  cipher = 82;break;
      case 1:  cipher = 86;break;
      case 2:  cipher = 21;break;
      case 3:  cipher = 32;break;
      default: 
        cipher = 106; }
      chars[index] = ((char)(c ^ cipher));
    }
    return new String(chars);
  }
}
