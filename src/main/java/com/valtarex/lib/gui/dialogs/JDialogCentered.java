package com.valtarex.lib.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Base of the dialogs: shows itself centred on its parent (on the screen when it has none) and
 * binds the ESC key. ESC calls doEscape(); when that returns false the dialog is hidden.
 */
public class JDialogCentered extends JDialog implements ActionListener
{
	/** Action command of the ESC key binding. */
	public static final String ESCAPE_KEY = "Escape Key";

	/** The parent the dialog was created with (may be null). */
	protected Window m_cParent = null;

	public JDialogCentered()
	{
		this((Frame)null, "", false);
	}

	public JDialogCentered(Frame frameParent, boolean bModal)
	{
		this(frameParent, "", bModal);
	}

	public JDialogCentered(Frame frameParent, String szTitle, boolean bModal)
	{
		super(frameParent, szTitle, bModal);
		m_cParent = frameParent;
		activateEscapeKey();
	}

	public JDialogCentered(Dialog dlgParent, String szTitle, boolean bModal)
	{
		super(dlgParent, szTitle, bModal);
		m_cParent = dlgParent;
		activateEscapeKey();
	}

	private void activateEscapeKey()
	{
		getRootPane().registerKeyboardAction(this, ESCAPE_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (ESCAPE_KEY.equals(e.getActionCommand()))
		{
			if (doEscape() == false)
				setVisible(false);
		}
	}

	/**
	 * Called when ESC is pressed.
	 * @return true if the dialog handled the key itself; false to have the dialog hidden.
	 */
	public boolean doEscape()
	{
		return false;
	}

	public void setVisible(boolean bVisible)
	{
		if (bVisible)
			centerOnParent();
		super.setVisible(bVisible);
	}

	private void centerOnParent()
	{
		Rectangle rectParent;
		if (m_cParent != null && m_cParent.isShowing())
			rectParent = m_cParent.getBounds();
		else
			rectParent = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Rectangle rectChild = getBounds();
		int nPosX = rectParent.x + (rectParent.width - rectChild.width) / 2;
		int nPosY = rectParent.y + (rectParent.height - rectChild.height) / 2;
		setLocation((nPosX > 0) ? nPosX : 0, (nPosY > 0) ? nPosY : 0);
	}
}
