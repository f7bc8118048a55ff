/*
 * Caps the length of a styled text document. An insertion is accepted only if the resulting length
 * stays within the limit given at construction; otherwise it is dropped and the default toolkit
 * beeps.
 */
package com.valtarex.avworks.explorer;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

class JFrameExplorer$DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
  {
    private int maxLength;
    private final JFrameExplorer explorer;
    
    public JFrameExplorer$DefaultStyledDocumentSearchTextField(JFrameExplorer explorer, int textLength)
    {
      this.explorer = explorer;
      this.maxLength = textLength;
    }
    
    public void insertString(int nOffSet, String theString, AttributeSet attributeSet) throws BadLocationException
    {
      // With a limit of 10 and 8 characters present, inserting 2 characters is accepted, while
      // inserting 3 is rejected whole rather than truncated.
      if (getLength() + theString.length() <= this.maxLength)
      {
        super.insertString(nOffSet, theString, attributeSet);
        if (AbstractTableModelUnitList.singleStep == 0) {
          return;
        }
      }
      java.awt.Toolkit.getDefaultToolkit().beep();
    }
  }
