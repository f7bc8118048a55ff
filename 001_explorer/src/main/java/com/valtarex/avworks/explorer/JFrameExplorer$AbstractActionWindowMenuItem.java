package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.lib.debug.Trace;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class represents a menu item on the "Window" menu for raising a window.
 */
class JFrameExplorer$AbstractActionWindowMenuItem
	extends AbstractAction
{
	/** This contains the window object. */
	private AVWorksWindow window = null;

	/** The explorer frame that owns this menu item. */
	private final JFrameExplorer explorer;

	/** 
	 * Creates the "Window" menu item.
	 * 
	 * @param explorer   The explorer frame that owns this menu item.
	 * @param window     Contains the window object.
	 */
	public JFrameExplorer$AbstractActionWindowMenuItem(JFrameExplorer explorer, AVWorksWindow window)
	{
		super();
		this.explorer = explorer;
		this.window = window;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		Trace.logInfo(decodeString(""), decodeString("") + window.getWindowName());

		// raise the window for the user to see
		
		Window w = window.getWindow();

		// restore the window if it is iconified, then raise to top
		Window thisWindow = w;
		if (w instanceof java.awt.Frame)
		{
			thisWindow = (java.awt.Frame) w;

			if (((java.awt.Frame) thisWindow).getState() ==
				java.awt.Frame.ICONIFIED)
			{
				((java.awt.Frame) w).setState(java.awt.Frame.NORMAL);
			}
			w.toFront();
		}
		else
		{
			w.toFront();
		}

		// give focus to the window
		thisWindow.requestFocus();
	}

	// strings are stored XOR-scrambled with a five-value key
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 84;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
