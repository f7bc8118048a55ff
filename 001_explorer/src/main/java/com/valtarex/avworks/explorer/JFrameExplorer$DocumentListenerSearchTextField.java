/*
 * Keeps the search button enabled only while the search field holds text, rechecking after every
 * insertion into or removal from the field's document.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JFrameExplorer$DocumentListenerSearchTextField implements DocumentListener
  {
    private final JFrameExplorer explorer;
    
    private JFrameExplorer$DocumentListenerSearchTextField(JFrameExplorer explorer)
    {
      this.explorer = explorer;
    }
    
    public void insertUpdate(DocumentEvent e)
    {
      // This reads the field's full text rather than the event, so the check reflects the document
      // after the edit; an empty field disables the button.
      if (this.explorer.searchField.getText().length() == 0)
      {
        this.explorer.searchButton.setEnabled(false);
        if (AbstractTableModelUnitList.singleStep == 0) {
          return;
        }
      }
      this.explorer.searchButton.setEnabled(true);
    }
    
    public void removeUpdate(DocumentEvent e)
    {
      if (this.explorer.searchField.getText().length() == 0)
      {
        this.explorer.searchButton.setEnabled(false);
        if (AbstractTableModelUnitList.singleStep == 0) {
          return;
        }
      }
      this.explorer.searchButton.setEnabled(true);
    }
    
    /**
     * Attribute changes do not alter the text length, so the button state is left as it is.
     */
    public void changedUpdate(DocumentEvent e) {}
    
    JFrameExplorer$DocumentListenerSearchTextField(JFrameExplorer explorer, JFrameExplorer$1 o)
    {
      this(explorer);
    }
  }
