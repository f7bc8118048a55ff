/*
 * Caps the length of the rename text field by refusing any insertion that would push the document
 * past maxLength. A refused insertion only beeps.
 */
package com.valtarex.avworks.explorer;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogRename$DefaultStyledDocumentRename extends DefaultStyledDocument
{
    int maxLength;

    private final JDialogRename dialog;
    public JDialogRename$DefaultStyledDocumentRename( JDialogRename dialog, int newMaxLength )
    {
      super();
      this.dialog = dialog;
      maxLength=newMaxLength;
    }


    public void insertString( int offs, String str, AttributeSet a )
                    throws BadLocationException
    {
      boolean done = AbstractTableModelUnitList.bypassChecks;
      // The whole string is rejected, not truncated. With maxLength 32 and 30 characters present,
      // inserting "abc" adds nothing. The length check is skipped while bypassChecks is set.
      if ((!done)&&(getLength()+str.length() > maxLength))
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      super.insertString( offs, str, a );
      if (done) Toolkit.getDefaultToolkit().beep();
    }
  }
