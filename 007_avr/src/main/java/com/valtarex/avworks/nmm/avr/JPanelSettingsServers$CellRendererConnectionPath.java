/*
 * Renders the connection path column of the servers table as blue plain text with an icon, and
 * underlines the text of the cell under the mouse. MouseMoveHandler passes in the hover row,
 * column and point and then repaints. paintComponent compares these with the cell last prepared by
 * getTableCellRendererComponent. When the point falls inside the text area, it draws the
 * underline, sets a tooltip and raises mouseOverCellText. The listeners read that flag and clear
 * it, so it only holds from one paint to the next mouse event.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JPanelSettingsServers$CellRendererConnectionPath extends DefaultTableCellRenderer {
   /**
    * The last hover point, which only the three-argument setMouseOverRowCol updates. It starts at
    * (-1,-1).
    */
   private Point mouseOverPoint = new Point(-1, -1);
   private int mouseOverRow = -1;
   private int mouseOverColumn = -1;
   /**
    * One renderer instance paints every cell, so these hold the cell most recently prepared and
    * are overwritten for each cell before it paints.
    */
   private int cellRow = 0;
   private int cellColumn = 0;
   private boolean mouseOverCellText = false;
   private ImageIcon icon = null;
   private final JPanelSettingsServers servers;

   public JPanelSettingsServers$CellRendererConnectionPath(JPanelSettingsServers servers) {
      this.servers = servers;
      this.setForeground(Color.blue);
      // Style 0 is Font.PLAIN.
      this.setFont(this.getFont().deriveFont(0));
      this.icon = AVWorksBranding.getImage(unscramble(""), null);
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      int guardFlag = AmpControllerAvr.guardFlag;
      boolean matched = value instanceof String;
      // With guardFlag zero, a String is shown as it is. Any other value, ConnectionPathInfo
      // included, is shown through its toString.
      if (guardFlag == 0) {
         if (matched) {
            this.setText((String) value);
            this.setIcon(this.icon);
            this.cellRow = row;
            this.cellColumn = column;
            return this;
         }

         matched = value instanceof JPanelSettingsServers$ConnectionPathInfo;
      }

      if (matched) {
         this.setText(((JPanelSettingsServers$ConnectionPathInfo) value).toString());
         if (guardFlag != 0) {
            this.setText(value.toString());
         }
      } else {
         this.setText(value.toString());
      }

      this.setIcon(this.icon);
      this.cellRow = row;
      this.cellColumn = column;
      return this;
   }

   public void paintComponent(Graphics graphics) {
      int guardFlag = AmpControllerAvr.guardFlag;
      super.paintComponent(graphics);
      FontMetrics metrics = this.getFontMetrics(this.getFont());
      Rectangle bounds = this.getBounds();
      // The text starts after the icon plus a 5-pixel gap. For example, a 16-pixel icon and
      // 40-pixel text give a hit span from x=0 to x=61.
      int textStart = this.getIcon().getIconWidth() + 5;
      int textEnd = textStart + metrics.stringWidth(this.getText());
      // The bounds.y terms cancel, so the height is the font height plus 2. A 15-pixel font gives
      // a span 17 pixels tall.
      Rectangle textArea = new Rectangle(0, bounds.y, textEnd, bounds.y + (metrics.getHeight() + 2 - bounds.y));
      int current = this.getText().length();
      // With guardFlag zero, painting stops after the plain text when the text is empty, or when
      // this cell's row or column differs from the hover cell.
      if (guardFlag == 0) {
         if (current <= 0) {
            return;
         }

         current = this.cellRow;
      }

      int target = this.mouseOverRow;
      if (guardFlag == 0) {
         if (current != target) {
            return;
         }

         current = this.cellColumn;
         target = this.mouseOverColumn;
      }

      if (current != target) {
         return;
      }

      // Underline the link text and show its tooltip while the mouse is over it.
      if (textArea.contains(this.mouseOverPoint)) {
         // The underline sits 3 pixels above the bottom of the span, which is the font height
         // minus 1.
         graphics.drawLine(textStart, textArea.height - 3, textEnd, textArea.height - 3);
         this.setToolTipText(AVWorksBranding.getString(unscramble(""), JPanelSettingsServers.messages.getString(unscramble(""))));
         // Set only during painting. The move and click listeners read it to choose the hand
         // cursor and to accept a press.
         this.mouseOverCellText = true;
      }
   }

   /**
    * Clears the hover cell. The stored point is kept, but row -1 never matches a painted cell.
    */
   public void setMouseOverRowCol(int row, int column) {
      this.mouseOverRow = row;
      this.mouseOverColumn = column;
   }

   public void setMouseOverRowCol(int row, int column, Point point) {
      this.mouseOverRow = row;
      this.mouseOverColumn = column;
      this.mouseOverPoint = point;
   }

   public boolean isMouseOverCellText() {
      return this.mouseOverCellText;
   }

   public void setMouseOverCellText(boolean mouseOverCellText) {
      this.mouseOverCellText = mouseOverCellText;
   }

   // Decodes an XOR-obfuscated string literal.
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
         case 0:
            key = 8;
            break;
         case 1:
            key = 27;
            break;
         case 2:
            key = 94;
            break;
         case 3:
            key = 16;
            break;
         default:
            key = 122;
            break;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars);
   }
}
