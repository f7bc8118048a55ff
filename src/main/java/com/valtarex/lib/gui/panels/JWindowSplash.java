package com.valtarex.lib.gui.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Borderless window showing a splash image centred on the screen.
 */
public class JWindowSplash extends JWindow
{
	public JWindowSplash(ImageIcon iiSplash)
	{
		super();
		JLabel jlImage = new JLabel(iiSplash);
		jlImage.setBorder(BorderFactory.createRaisedBevelBorder());
		getContentPane().add(jlImage, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}
}
