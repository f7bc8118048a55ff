/*
 * Drives the link hover effect from mouse moves over the servers table. Over column 0 it hands the
 * hover cell and point to the renderer and repaints. It then uses the renderer's text flag to pick
 * the hand or default cursor, and clears the flag. Elsewhere it resets the cursor and the hover
 * state.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseMoveHandler extends MouseMotionAdapter {
   private final JPanelSettingsServers servers;

   MouseMoveHandler(JPanelSettingsServers servers) {
      this.servers = servers;
   }

   public void mouseMoved(MouseEvent e) {
      int guardFlag = AmpControllerAvr.guardFlag;
      Point point = e.getPoint();
      int column = this.servers.table.columnAtPoint(point);
      int row = this.servers.table.rowAtPoint(point);
      if (guardFlag == 0) {
         if (column == 0) {
            this.servers.cellRenderer.setMouseOverRowCol(row, column, point);
            this.servers.table.repaint();
            // repaint only schedules a paint, so this flag reflects the previous paint of the
            // hover cell.
            if (this.servers.cellRenderer.isMouseOverCellText()) {
               this.servers.getContentPane().setCursor(Cursor.getPredefinedCursor(12));
               this.servers.cellRenderer.setMouseOverCellText(false);
               return;
            }

            this.servers.cellRenderer.setMouseOverCellText(false);
            this.servers.getContentPane().setCursor(Cursor.getPredefinedCursor(0));
            return;
         }

         this.servers.getContentPane().setCursor(Cursor.getPredefinedCursor(0));
         this.servers.cellRenderer.setMouseOverRowCol(-1, -1);
         this.servers.cellRenderer.setMouseOverCellText(false);
      }

      this.servers.table.repaint();
   }
}
