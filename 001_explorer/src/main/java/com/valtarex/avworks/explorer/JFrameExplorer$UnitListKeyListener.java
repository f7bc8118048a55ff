/*
 * Handles keys on the explorer's unit table. Delete without modifiers triggers a delete, and Enter
 * with exactly one selected row opens that row's unit window. Typed characters build a lowercase
 * incremental-search prefix, stored in the explorer and shown in its status line. Each typed
 * character selects and scrolls to the first row whose lowercased name starts with the prefix.
 * Typing the first letter again steps to the next row if that row also starts with it. When no row
 * matches a prefix longer than one character, the prefix is reset and the key is retried as a
 * fresh one-character search.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.CharTests;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$UnitListKeyListener extends KeyAdapter
{

  private final JFrameExplorer explorer;

  private JFrameExplorer$UnitListKeyListener(JFrameExplorer explorer) {
    this.explorer = explorer;
  }

  public void keyPressed(KeyEvent e){
    // Delete only without modifiers
    if (!(e.isControlDown() || e.isAltDown() || e.isShiftDown()) && e.getKeyCode() == KeyEvent.VK_DELETE){
      // Returns before the Enter check, without consuming the event.
      explorer.doActionDelete();
      return;
    }
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_ENTER){
      int[] rows = explorer.unitList.getSelectedRows();
      // With zero or several selected rows, Enter does nothing here and the event stays
      // unconsumed.
      if (rows.length == 1){
        UnitInfo ui = explorer.unitListModel.getRow(rows[0]);
        explorer.openUnitWindow(ui);
        e.consume();
      }
    }
  }

  public void keyTyped(KeyEvent e){
    // Check for modifiers
    if (e.isControlDown() || e.isAltDown()){
      return;
    }
    char cKeyChar = e.getKeyChar();
    // The typed character is compared with the VK_ESCAPE code, 27, which is also the Escape
    // character, and that clears the prefix.
    if (cKeyChar == KeyEvent.VK_ESCAPE){
      explorer.incrementalPrefix = "";											//$NON-NLS-1$
      explorer.setIncrementalPrefixStatusline();
      return;
    }
     else{
      boolean bIsControlChar = CharTests.isControlChar(e.getKeyChar());
      // Control characters, as CharTests judges them, leave the prefix unchanged.
      if (bIsControlChar){
        return;
      }
    }
    // Append key to prefix
    explorer.incrementalPrefix += String.valueOf(e.getKeyChar()).toLowerCase();
    explorer.setIncrementalPrefixStatusline();
    Trace.logInfo(zkmToString(""), zkmToString("") + explorer.incrementalPrefix);
    boolean bFirstCharsEqual = false;		// Assume non-equal
    int iSelectedRow = explorer.unitList.getSelectedRow();
    // Stepping applies only to a one-character prefix with a selected row that has a row after it.
    // For example, with rows alpha, apple and beta, row 0 selected and an empty prefix, typing a
    // selects row 1.
    if (explorer.incrementalPrefix.length() == 1 && iSelectedRow >= 0 && iSelectedRow + 1 < explorer.unitList.getRowCount()){
      bFirstCharsEqual = (explorer.unitListModel.getRow(iSelectedRow).getName().toLowerCase().charAt(0) == explorer.incrementalPrefix.charAt(0));
      if (bFirstCharsEqual){
        UnitInfo next_ui = explorer.unitListModel.getRow(iSelectedRow + 1);
        // A missing next row counts as a mismatch, so the search below runs instead.
        if (next_ui == null){
          bFirstCharsEqual = false;
        }
         else{
          bFirstCharsEqual = (next_ui.getName().toLowerCase().charAt(0) == explorer.incrementalPrefix.charAt(0));
        }
      }
    }
selectRow:
    {
      if (bFirstCharsEqual){
        explorer.unitList.clearSelection();
        explorer.unitList.addRowSelectionInterval(iSelectedRow + 1, iSelectedRow + 1);
        int iRowHeight = explorer.unitList.getRowHeight();
        Rectangle rcBounds = explorer.unitList.getBounds();
        // The row's top is row height times index, so a height of 16 at row 3 gives y 48.
        Rectangle rcVisible = new Rectangle(0, iRowHeight * (iSelectedRow + 1), (int)rcBounds.getWidth(), iRowHeight);
        explorer.unitList.scrollRectToVisible(rcVisible);
      }
       else{
        for (int i=0; i < explorer.unitListModel.getRowCount(); i++){
          String sName = explorer.unitListModel.getRow(i).getName().toLowerCase();
          if (sName.startsWith(explorer.incrementalPrefix)){
            // Selection has changed
            if (explorer.unitList.getSelectedRow() != i){
              explorer.unitList.clearSelection();
              explorer.unitList.addRowSelectionInterval(i, i);
              int iRowHeight = explorer.unitList.getRowHeight();
              Rectangle rcBounds = explorer.unitList.getBounds();
              Rectangle rcVisible = new Rectangle(0, iRowHeight * i, (int)rcBounds.getWidth(), iRowHeight);
              explorer.unitList.scrollRectToVisible(rcVisible);
            }
            // Leaving the labelled block skips the prefix reset below.
            break selectRow;
          }
          else{
            continue;
          }
        }
        // Continuing the example, typing a again on apple gives prefix aa, which matches nothing.
        // The prefix resets and the retry selects alpha, because beta fails the step check. The
        // retry's one-character prefix cannot reach this branch again, so the recursion stops
        // after one level.
        if (explorer.incrementalPrefix.length() > 1){
          explorer.incrementalPrefix = "";										//$NON-NLS-1$
          keyTyped(e);
        }
      }
    }
  }

  /**
   * Delegates to the private constructor and ignores the second argument.
   */
  JFrameExplorer$UnitListKeyListener(JFrameExplorer explorer, JFrameExplorer$1 unused) {
    this(explorer);
  }

  // Decodes an obfuscated string literal
  private static String zkmToString(String s){
    // Each character is XORed with one of five keys, picked by its index modulo 5.
    char[] chars = s.toCharArray();
    for (int i=0; i < chars.length; i++){
      int key;
      switch (i % 5){
        case 0:
          key = 69;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
