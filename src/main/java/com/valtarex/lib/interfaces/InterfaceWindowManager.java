package com.valtarex.lib.interfaces;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Implemented by whatever owns the display window, so a resolution change can be checked, applied
 * or refused by that window before it takes effect.
 */
public interface InterfaceWindowManager
{

  /**
   * @return a Dimension indicating via setSize() and setScale() what the
   *         requested new size should be.
   */
  Dimension inquireNewSize(Dimension dRequestedSize);
  
  /**
   * This method notifies the caller of an upcoming new size.  It is up to
   * the caller to either accept the opportunity to make a change and implement
   * that change, or reject it.  If the caller can handle no change to its
   * physical display size, then it need not perform any operation as the
   * original unaltered Remote Resolution observers will receive the new
   * resolution.  If the caller cannot effect the requested change, then the
   * caller must implement this method and throw an exception back to the
   * requestor stating the this resolution cannot work.
   */
  void setNewSize(Rectangle rRequestedSize);

  /**
   * Brings the managed window to the front.
   */
  void toFront();

  /**
   * Asks the window to close, as when the program shuts down.
   *
   * @return false if the window stays open (the shutdown is then cancelled).
   */
  boolean closeWindow();
  
}
