/*
 * A popup menu that, when hidden after being shown, clears its selected item and detaches the key
 * adapter from its invoker component.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

class JFrameExplorer$JPopupMenuKeyListener extends javax.swing.JPopupMenu
  {
    KeyAdapter keyAdapter;
    private final JFrameExplorer explorer;
    
    private JFrameExplorer$JPopupMenuKeyListener(JFrameExplorer explorer) {
      this.explorer = explorer;
    }
    
    public void setVisible(boolean bVisible)
    {
      // Cleanup runs only on a change from visible to hidden, so repeated hide calls skip it. It
      // removes whichever adapter setKeyAdapter last stored, which should be the one added to the
      // invoker.
      if ((!bVisible) && (isVisible()))
      {
        ((javax.swing.DefaultSingleSelectionModel)getSelectionModel()).clearSelection();
        getInvoker().removeKeyListener(this.keyAdapter);
      }
      
      super.setVisible(bVisible);
    }
    
    public void setKeyAdapter(KeyAdapter ka) { this.keyAdapter = ka; }
    
    JFrameExplorer$JPopupMenuKeyListener(JFrameExplorer explorer, JFrameExplorer$1 o) {
      this(explorer);
    }
  }
