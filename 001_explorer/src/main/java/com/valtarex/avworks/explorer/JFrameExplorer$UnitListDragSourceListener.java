/*
 * Keeps the explorer's shared dragSourceContext field set to the context of the latest enter,
 * over, exit or action-change drag event. An action change also has the explorer re-evaluate the
 * drag with its dragActionFilter. When the drop ends, the outcome is logged, and dragEnd is called
 * only if the drop failed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class JFrameExplorer$UnitListDragSourceListener
  implements DragSourceListener
{

  private final JFrameExplorer explorer;

  private JFrameExplorer$UnitListDragSourceListener(JFrameExplorer explorer) {
    this.explorer = explorer;
  }

  public void dragDropEnd(DragSourceDropEvent dsde){
    // Only a failed drop reaches dragEnd; a successful one is just logged.
    if (!dsde.getDropSuccess()){
      Trace.logInfo(zkmToString(""), zkmToString(""));
      explorer.dragEnd();
      return;
    }
    Trace.logInfo(zkmToString(""), zkmToString(""));
  }

  public void dropActionChanged(DragSourceDragEvent dsde){
    // The context is stored first, so dragActionChanged runs with this event's context.
    explorer.dragSourceContext = dsde.getDragSourceContext();
    explorer.dragActionChanged(explorer.dragActionFilter);
  }

  public void dragEnter(DragSourceDragEvent dsde){
    explorer.dragSourceContext = dsde.getDragSourceContext();
  }

  public void dragOver(DragSourceDragEvent dsde){
    explorer.dragSourceContext = dsde.getDragSourceContext();
  }

  public void dragExit(DragSourceEvent dse){
    explorer.dragSourceContext = dse.getDragSourceContext();
  }

  /**
   * Delegates to the private constructor and ignores the second argument.
   */
  JFrameExplorer$UnitListDragSourceListener(JFrameExplorer explorer, JFrameExplorer$1 unused) {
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
          key = 23;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 38;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
