/*
 * Handles presses on the servers table. With guardFlag zero, a plain left press on the text of a
 * column 0 cell looks up that row's connection path entry and hands it to a ConnectionPathTask on
 * a new thread. Leaving the table resets the cursor and the renderer's hover state. Whether the
 * press counts as a hit depends on the renderer's text flag, which paintComponent sets and
 * MouseMoveHandler clears.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConnectionPathClickListener extends MouseAdapter {
   private final JPanelSettingsServers servers;

   ConnectionPathClickListener(JPanelSettingsServers servers) {
      this.servers = servers;
   }

   public void mousePressed(MouseEvent e) {
      int guardFlag = AmpControllerAvr.guardFlag;
      // 16 is InputEvent.BUTTON1_MASK, so with guardFlag zero only a left press with no modifier
      // keys held goes on. Any other press is logged with its modifier value.
      if (guardFlag != 0 || e.getModifiers() == 16) {
         Point point = e.getPoint();
         int column = this.servers.table.columnAtPoint(point);
         int row = this.servers.table.rowAtPoint(point);
         if (guardFlag != 0 || column == 0) {
            if (guardFlag != 0 || this.servers.cellRenderer.isMouseOverCellText()) {
               // The visible row is mapped through the sorter before the model lookup, so after a
               // sort the entry fetched is the one the user sees.
               int index = guardFlag == 0 ? this.servers.sorter.getSortedRowIndexAt(row) : column;
               JPanelSettingsServers$ConnectionPathInfo info = JPanelSettingsServers$TableModelServers._access$000(this.servers.tableModel, index);
               // mousePressed runs on the event dispatch thread, so the work goes to a fresh
               // thread to keep the UI responsive.
               Thread thread = new Thread(new ConnectionPathTask(this, info));
               thread.start();
            }
         }
      } else {
         Trace.logInfo(unscramble(""), unscramble("") + e.getModifiers());
      }
   }

   public void mouseExited(MouseEvent e) {
      // Cursor 0 is the default cursor. Resetting the hover cell to -1, -1 means no painted cell
      // matches it, so the next repaint draws no underline.
      this.servers.getContentPane().setCursor(Cursor.getPredefinedCursor(0));
      this.servers.cellRenderer.setMouseOverRowCol(-1, -1);
      this.servers.cellRenderer.setMouseOverCellText(false);
      this.servers.table.repaint();
   }

   /**
    * Gives ConnectionPathTask access to the panel this listener was built with.
    */
   static JPanelSettingsServers _access$100(ConnectionPathClickListener listener) {
      return listener.servers;
   }

   // Decodes an XOR-obfuscated string literal.
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         char c = chars[i];
         int key;
         // The key depends only on the position modulo 5, so index 7 uses the case-2 key. Case 3
         // and the default use the same key here.
         switch (i % 5) {
         case 0:
            key = 15;
            break;
         case 1:
            key = 122;
            break;
         case 2:
            key = 114;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 83;
            break;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars);
   }
}
