/*
 * Renders cells of the user table. LockStatus values appear as an icon with no text, taken from
 * the controller's locked, locked-selected or unlocked icon, and other values appear as
 * left-aligned text. The border follows the focus state: a focused cell gets a border fetched from
 * UIManager, and any other cell gets the default no-focus border. The same component is returned
 * for every cell, so each call must reset icon, text and border.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class UsersPanelController$8
  extends DefaultTableCellRenderer
{
  private final UsersPanelController panel;
  
  UsersPanelController$8(UsersPanelController controller)
  {
    this.panel = controller;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    boolean testMode = AmpController.testMode;
    if (!testMode) {
      // The superclass call sets colours and default text first, and the branches below then
      // override the icon and text. A null value keeps what the superclass set.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      
      if (value != null) {
        if ((value instanceof UsersPanelController$LockStatus)) {
          ImageIcon icon = this.panel.unlockedIcon;
          
          // Alignment value 2 is SwingConstants.LEFT.
          setHorizontalAlignment(2);
          
          int state = ((UsersPanelController$LockStatus)value).getState();
          // State 1 is the locked state set by LockStatus, and a locked row that is selected gets
          // its own icon. Any other state keeps the unlocked icon.
          if (state == 1) {
            if (isSelected) {
              icon = this.panel.lockedSelectedIcon;
            }
            else {
              icon = this.panel.lockedIcon;
            }
          }
          setIcon(icon);
          
          setText("");
        }
        else {
          setHorizontalAlignment(2);
          
          // The icon is cleared because the renderer component is reused, so a text cell drawn
          // after a lock cell would otherwise keep the lock icon.
          setIcon(null);
          
          setText(value.toString());
        }
      }
    }
    boolean useFocusBorder = hasFocus;
    if (!testMode) {
      if (!hasFocus)
      {
        setBorder(DefaultTableCellRenderer.noFocusBorder);
        return this;
      }
      // Outside test mode a focused cell gets the UIManager border only when the table allows row
      // selection.
      useFocusBorder = table.getRowSelectionAllowed();
    }
    Border border;
    if (useFocusBorder)
    {
      border = UIManager.getBorder(decodeString(""));
    }
    else {
      border = DefaultTableCellRenderer.noFocusBorder;
    }
    setBorder(border);
    return this;
  }
  
  /**
   * Returns a copy of the input with each char XORed against one of five fixed key values, chosen
   * by its index modulo 5.
   */
  private static String 
    decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char c = chars[index];
      int cipher;
      switch (index % 5) {
      case 0:  cipher = 106;break;
      case 1:  cipher = 37;break;
      case 2:  cipher = 7;break;
      case 3:  cipher = 94;break;
      default: 
        cipher = 62; }
      chars[index] = ((char)(c ^ cipher));
    }
    return new String(chars);
  }
}
