package com.valtarex.lib.gui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Helper for rows of dialog buttons.
 */
public class ButtonPanel
{
	/**
	 * Give every button in the panel the size of the largest one.
	 * 
	 * @param jpButtons  panel holding the buttons
	 */
	public static void equalize(JPanel jpButtons)
	{
		Component[] aComponents = jpButtons.getComponents();
		int nWidth = 0;
		int nHeight = 0;

		for (int i = 0; i < aComponents.length; i++)
		{
			if (aComponents[i] instanceof AbstractButton)
			{
				Dimension d = aComponents[i].getPreferredSize();
				nWidth = Math.max(nWidth, d.width);
				nHeight = Math.max(nHeight, d.height);
			}
		}

		Dimension dSize = new Dimension(nWidth, nHeight);
		for (int i = 0; i < aComponents.length; i++)
		{
			if (aComponents[i] instanceof AbstractButton)
			{
				JComponent jc = (JComponent)aComponents[i];
				jc.setPreferredSize(dSize);
				jc.setMinimumSize(dSize);
				jc.setMaximumSize(dSize);
			}
		}
		jpButtons.revalidate();
	}
}
