/*
 * Saves the database to a file as a Runnable. run calls JFrameExplorer._access$4100, then a new
 * DBaseFileSave built on the explorer performs save. _access$3800 runs in finally whatever
 * happens. On an exception, only the two decoded texts are passed to Trace.logError; the exception
 * object itself is not. decodeString uses this class's own five-key XOR cycle.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

/*
 * Inner class to handle saving the dbase into a file
 */
class JFrameExplorer$54 implements Runnable
{
   private final JFrameExplorer explorer;

   JFrameExplorer$54(JFrameExplorer  explorer)
   {
      this.explorer = explorer;
   }

   public void run()
   {
      try
      {
         JFrameExplorer._access$4100(explorer);
         // A new saver is created on each run, so no state is shared between saves.
         new DBaseFileSave(explorer).save();
      }
      catch (Exception e)
      {
         Trace.logError(
            decodeString(""),
            decodeString(""));
      }
      finally
      {
         // This runs after both success and a logged failure.
         JFrameExplorer._access$3800(explorer);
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
               key = 122;
               break;
            case 1:
               key = 117;
               break;
            case 2:
               key = 93;
               break;
            case 3:
               key = 65;
               break;
            default:
               key = 30;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
