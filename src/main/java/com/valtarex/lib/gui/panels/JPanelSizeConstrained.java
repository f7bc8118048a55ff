package com.valtarex.lib.gui.panels;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel that never grows beyond its preferred size, so layouts that stretch their children
 * (BoxLayout and the like) leave it at the size of its contents.
 */
public class JPanelSizeConstrained extends JPanel
{
	public JPanelSizeConstrained()
	{
		super();
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
