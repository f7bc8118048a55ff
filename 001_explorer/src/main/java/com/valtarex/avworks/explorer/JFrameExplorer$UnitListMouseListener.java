/*
 * Handles mouse input on the explorer's unit table: a popup trigger shows the unit popup menu for
 * the row under the pointer, and a left-button double click opens that row's unit. Clicks that hit
 * no row do nothing.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JFrameExplorer$UnitListMouseListener extends MouseAdapter {

  private final JFrameExplorer explorer;
  
  private JFrameExplorer$UnitListMouseListener(final JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  /**
   * The second argument is not used; this only delegates to the private constructor.
   */
  JFrameExplorer$UnitListMouseListener(final JFrameExplorer explorer, final JFrameExplorer$1 ignored)
  {
    this(explorer);
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.isPopupTrigger())
      createAndShowPopupMenu(e);
  }

  /**
   * Checked on release as well as press because which event is the popup trigger depends on the
   * platform.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger())
      createAndShowPopupMenu(e);
  }

  public void mouseClicked(MouseEvent e)
  {
    // a double click with the left button on a unit opens the unit
    if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      int iRow = explorer.unitTable.rowAtPoint(e.getPoint());
      // rowAtPoint returns -1 when the point lies outside every row, so there is no unit to open.
      if (iRow == -1) {
        return;
      }
      try {
        final UnitInfo unitInfo = explorer.unitListModel.getRow(iRow);
        JFrameExplorer.openUnit(explorer, unitInfo);
      }
      catch (ArrayIndexOutOfBoundsException aii) {
        // didn't click on a unit, ignore.
      }
    }
  }

  private void createAndShowPopupMenu(MouseEvent e)
  {
    int iRow = explorer.unitTable.rowAtPoint(e.getPoint());
    if (iRow == -1) {
      return;
    }

    JFrameExplorer.showUnitPopupMenu(explorer, iRow, e.getX(), e.getY());
  }
}
