package com.valtarex.avworks.nmm.avr;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Overriding of DefaultStyledDocument in order to restrict input to user defined maximum length of
 * characters for rename Server text field
 */
public class JDialogModifyServerName$DefaultStyledDocumentRename extends DefaultStyledDocument {
	/**
	 * Overridden so that we know when characters inserted into rename server field
	 */
	public void insertString(int offset, String string, AttributeSet a)
		throws BadLocationException
	{
		int b = AmpControllerAvr.guardFlag;
		if (b == 0 && (this.getLength() + string.length() > maxLength))
		{
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			super.insertString(offset, string, a);
			if (b == 0)
			{
				return;
			}
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * User defined maximum number of characters for rename server field
	 */
	int maxLength;

	/**
	 * Constructor
	 * 
	 * @param dialog
	 *            Dialog which owns this document
	 * @param maxLength
	 *            User defined maximum length
	 */
	public JDialogModifyServerName$DefaultStyledDocumentRename(final JDialogModifyServerName dialog,
	                                                           int maxLength) {
		super();
		this.dialog = dialog;
		this.maxLength = maxLength;
	}

	private final JDialogModifyServerName dialog;
}
