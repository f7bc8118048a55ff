/*
 * Starts dragging a single unit out of the unit table. A gesture goes ahead only for the plain
 * left button, with the glass pane hidden, exactly one row selected and a view mode of 3 or 4. The
 * selected row's UnitInfo is passed to startDrag as the Transferable, which
 * TreeGroupDropTargetListener.drop later reads back through UnitInfo.dataFlavor. The cursor passed
 * to startDrag is computed through the explorer's _access$ helpers, which the drop listener also
 * calls during the drag.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

class JFrameExplorer$UnitListDragGestureListener
  implements DragGestureListener
{
  private final JFrameExplorer explorer;

  private JFrameExplorer$UnitListDragGestureListener(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void dragGestureRecognized(DragGestureEvent event)
  {
    // Only a drag with the left mouse button alone (modifier mask 16) starts a drag
    if (event.getTriggerEvent().getModifiers() != 16) {
      return;
    }
    Point dragOrigin = event.getDragOrigin();
    int[] selectedRows = this.explorer.tableUnitList.getSelectedRows();
    if (this.explorer.getGlassPane().isVisible())
      return;
    // Zero rows and a multi-row selection both return here without starting a drag.
    if (selectedRows.length != 1)
      return;
    int viewMode;
    try
    {
      // Reading the view mode is guarded, so any failure just logs and abandons the gesture.
      viewMode = JFrameExplorer._access$3200(this.explorer);
    } catch (Exception e) {
      Trace.logInfo(zkmToString(""), zkmToString(""));
      return;
    }
    try
    {
      switch (viewMode)
      {
      case 3:
      case 4:
        UnitInfo unitInfo = this.explorer.tableModelUnitList.getRow(selectedRows[0]);
        // The rectangle of column 0 in the selected row is passed, with the drag origin, to
        // _access$8200 and _access$8300 before the cursor is computed.
        Rectangle cellRect = this.explorer.tableUnitList.getCellRect(this.explorer.tableUnitList.getSelectedRow(), 0, false);

        JFrameExplorer._access$8200(this.explorer, this.explorer.tableUnitList.getSelectedRow(), cellRect, dragOrigin);

        JFrameExplorer._access$8300(this.explorer, this.explorer.tableUnitList.getSelectedRow(), cellRect, dragOrigin);

        JFrameExplorer._access$8402(this.explorer, JFrameExplorer._access$8700(this.explorer, JFrameExplorer._access$8500(this.explorer), JFrameExplorer._access$8600(this.explorer)));

        // The three-argument startDrag takes a Cursor, the Transferable and a DragSourceListener,
        // so _access$8400 supplies the cursor and _access$8800 the source listener; exceptions it
        // throws are logged below.
        event.startDrag(JFrameExplorer._access$8400(this.explorer), unitInfo, JFrameExplorer._access$8800(this.explorer));
        break;
      default:
        break;
      }
    } catch (Exception e) {
      Trace.logInfo(zkmToString(""), zkmToString(""));
    }
  }

  JFrameExplorer$UnitListDragGestureListener(JFrameExplorer explorer, JFrameExplorer$1 ignored) {
    this(explorer);
  }

  /**
   * Per-index XOR with five keys cycling by index modulo 5; the transform is its own inverse.
   */
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
