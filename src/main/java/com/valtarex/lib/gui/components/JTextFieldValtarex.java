/*
 * Text field that joins focus traversal only while editable, takes the UIManager background
 * matching that state, and moves the caret back to the start after each setText.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class JTextFieldValtarex  extends JTextField
{
	public boolean isFocusTraversable()
	{
		return isEditable();
	}
		
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		if (bEditable)
		{
			setBackground(UIManager.getColor("TextField.background"));
		}
		else
		{
			setBackground(UIManager.getColor("control"));
		}
	}

	public void setText(String szText)
	{
		super.setText(szText);
		setCaretPosition(0);
	}
}
