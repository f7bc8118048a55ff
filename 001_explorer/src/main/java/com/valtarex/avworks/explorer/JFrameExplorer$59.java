/*
 * Opens the assign-to dialog for the single unit selected in the unit table. Zero or several
 * selected rows are only logged. For one row, run takes that row's UnitInfo and gets two strings
 * from _access$5000. It maps the _access$3200 value to a connection code and shows
 * JDialogAssignTo. If the dialog reports changed info, it fires the appliance-modified and
 * database-modified events. finally always calls _access$5102(explorer, false) and then
 * _access$3800.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

/*
* Inner class to handle the explorer's assign to tree
*/
class JFrameExplorer$59 implements Runnable
{
 private final JFrameExplorer explorer;

 JFrameExplorer$59(JFrameExplorer  explorer)
 {
    this.explorer = explorer;
 }

 public void run()
 {
    try
    {
       JFrameExplorer._access$4100(explorer);
       int[] selectedRows = explorer.unitTable.getSelectedRows();
       // The count of selected rows decides the branch: exactly one row is required to open the
       // dialog.
       int numberOfUnits = selectedRows.length;

       if (numberOfUnits > 1)
       {
          Trace.logError(
             decodeString(""),
             decodeString(""));
       }
       else if (numberOfUnits == 0)
       {
          Trace.logError(
             decodeString(""),
             decodeString(""));
       }
       else
       {
          // Only the first and only selected index is used, and it is read through the table
          // model.
          UnitInfo selectedUnitInfo = explorer.unitTableModel.getRow(selectedRows[0]);
          // Both calls pass true, with 0 for the first string and 2 for the second. The results
          // fill aFloorRoom in that order.
          String strFloor = JFrameExplorer._access$5000(explorer, 0, true);
          String strRoom = JFrameExplorer._access$5000(explorer, 2, true);
          String[] aFloorRoom = { strFloor, strRoom };
          int apsConnection = JFrameExplorer._access$3200(explorer);

          // The value 4 becomes 3, and every other value becomes 1. For example, 2 also maps to 1.
          if (apsConnection == 4)
          {
             apsConnection = 3;
          }
          else
          {
             apsConnection = 1;
          }

          // Only these two exception types are caught here. Any other exception leaves run after
          // the finally block executes.
          try
          {
             UnitInfo[] aSelectedUnitInfo = new UnitInfo[] { selectedUnitInfo };
             JDialogAssignTo dAssignTo = new JDialogAssignTo(explorer, aFloorRoom, apsConnection, aSelectedUnitInfo);
             dAssignTo.setLocationRelativeTo(explorer);
             dAssignTo.setVisible(true);

             // The unit-modified event is fired before the database-modified event.
             if (dAssignTo.infoChanged)
             {
                // the unit's info changed
                AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(selectedUnitInfo);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
             }
          }
          catch(ExceptionConstructorFailed e)
          {
             Trace.logError(
                decodeString(""),
                decodeString(""));
          }
          catch(ArrayIndexOutOfBoundsException e)
          {
             Trace.logError(
                decodeString(""),
                decodeString(""));
          }
       }
    }
    finally
    {
       // _access$5102 is reset before _access$3800 on every path, including the logged zero-row
       // and multi-row cases.
       JFrameExplorer._access$5102(explorer, false);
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
             key = 7;
             break;
          case 1:
             key = 85;
             break;
          case 2:
             key = 37;
             break;
          case 3:
             key = 38;
             break;
          default:
             key = 108;
             break;
       }
       chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
 }
}
