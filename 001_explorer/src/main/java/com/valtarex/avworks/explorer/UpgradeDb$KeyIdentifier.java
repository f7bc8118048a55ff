package com.valtarex.avworks.explorer;

import java.awt.event.KeyEvent;

/**
 * Key to look up keystrokes in hashtables, either by key code and location or by character.
 */
public class UpgradeDb$KeyIdentifier {

  /** The internal key code */
  protected int keyCode;
  
  /** The key location, standard when the location is unknown */
  protected int keyVariant;
  
  /** The character associated with the key */
  protected int keyChar;
  
  /** Indicator as to whether the shift flag is set */
  protected boolean shiftModified;
  
  /**
   * Creates a new key identifier that identifies a specific key
   * 
   * @param keyCode   The key code if we have one
   * @param keyChar   The key char if we have one
   * @param keyLocation the key location
   * @param shiftModified the shiftModified
   */
  public UpgradeDb$KeyIdentifier(final int keyCode, final int keyChar, 
      final int keyLocation, final boolean shiftModified)
  {
    this.keyCode       = keyCode;
    // An unknown location is stored as standard, so both compare as the same key.
    this.keyVariant    = (keyLocation == KeyEvent.KEY_LOCATION_UNKNOWN) ? KeyEvent.KEY_LOCATION_STANDARD : keyLocation;
    this.keyChar       = (keyChar == KeyEvent.CHAR_UNDEFINED) ? 0 : keyChar;
    this.shiftModified = shiftModified;
  }

  /**
   * For the hashtables, we need to know our hash code 
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // hashCode and equals must agree: a positive keyCode uses code and location, otherwise only
    // the char.
    if (keyCode > 0) {
      return new String(keyCode + "-" + keyVariant).hashCode();
    }
    
    return new Integer(keyChar).hashCode();
  }
  
  public boolean equals(final Object kiObj)
  {
    if (kiObj instanceof UpgradeDb$KeyIdentifier) {
      
      final UpgradeDb$KeyIdentifier ki = (UpgradeDb$KeyIdentifier)kiObj;
      
      // For key indicators, we must be the same
      //   key code and the same shift modifier
      if (keyCode > 0) {
        // The code path also compares keyVariant, which hashCode uses, so equal objects hash
        // the same.
        return ((keyCode == ki.keyCode) && (keyVariant == ki.keyVariant) &&
            (shiftModified == ki.shiftModified));
      } 
      
      // For character KeyStrokes, we don't care
      //   about the shift state since we want to
      //   let the CHAR decide....
      return (keyChar == ki.keyChar);
    }      
    
    return false;
  }
  
  public String toString()
  {
    if (keyCode > 0) {
      return keyCode + "-" + keyVariant; //NO_I18N
    }
    return keyChar + "(" + (char)keyChar + ")"; //NO_I18N
  }
  
  public int getKeyCode()
  {
    return keyCode;
  }

  public int getKeyChar()
  {
    return keyChar;
  }

  public boolean isShiftModified()
  {
    return shiftModified;
  }


}
