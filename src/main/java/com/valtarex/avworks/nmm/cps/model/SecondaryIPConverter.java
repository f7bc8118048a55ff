package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.model.ValueConverter;

/**
 * Used to translate secondary IP when the device sent back a 0.0.0.0 value to
 * the empty string to be displayed in the GUI and similarly when the GUI sends
 * up an empty IP field.
 */
class SecondaryIPConverter implements ValueConverter
{
   /**
    * Nothing to change in this direction except a blank line; if not blank, the
    * value is fine.
    */
   public Object convertForSend(String sPrimarySecondaryIndicator, Object primaryOrSecondaryHostIP)
      throws Exception
   {
      if ((primaryOrSecondaryHostIP != null) && (primaryOrSecondaryHostIP.toString().trim().length() != 0))
      {
         // has value -- return it
         return primaryOrSecondaryHostIP;
      }
      // otherwise send the empty address
      return "0.0.0.0";
   }

   /**
    * Tranlate 0.0.0.0 back to blank if necessary; otherwise, use found
    * value.
    */
   public Object convertForReceive(String sPrimarySecondaryIndicator, Object primaryOrSecondaryHostIP)
      throws Exception
   {
      if ((primaryOrSecondaryHostIP != null) && (!primaryOrSecondaryHostIP.toString().trim().equalsIgnoreCase("0.0.0.0")))
      {
         // has value -- return it
         return primaryOrSecondaryHostIP;
      }
      // otherwise show a blank field
      return "";
   }
}
