/*
 * Loads the database from another file on its own named Thread. run calls
 * JFrameExplorer._access$4100, logs an info line, and then has a new DBaseFileLoad built on the
 * explorer perform load. Any exception is logged along with the exception object. In finally, the
 * explorer's cursor is reset to the default cursor instead of calling _access$3800.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;

/*
 * Inner class to handle loading the dbase from another file
 */
class JFrameExplorer$55 extends Thread
{
   private final JFrameExplorer explorer;

   JFrameExplorer$55(JFrameExplorer  explorer, String name)
   {
      // The name passed by the caller becomes the thread's name through the Thread constructor.
      super(name);
      this.explorer = explorer;
   }

   public void run()
   {
      try
      {
         JFrameExplorer._access$4100(explorer);
         Trace.logInfo(
            decodeString(""),
            decodeString(""));
         // The info line is logged before load, so it appears even if the load then fails.
         new DBaseFileLoad(explorer).load();
      }
      catch (Exception e)
      {
         Trace.logError(
            decodeString(""),
            decodeString(""),
            e);
      }
      finally
      {
         // The cursor is restored after both success and failure, and only through setCursor on
         // the explorer.
         explorer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   // XOR-decodes an embedded string
   private static String decodeString(String s)
   {
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 76;
               break;
            case 1:
               key = 42;
               break;
            case 2:
               key = 52;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 65;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
