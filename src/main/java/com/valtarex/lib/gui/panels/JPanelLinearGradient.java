package com.valtarex.lib.gui.panels;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel whose background runs from the background colour on the left to the foreground colour
 * on the right.
 */
public class JPanelLinearGradient extends JPanel
{
	public JPanelLinearGradient()
	{
		super();
		setOpaque(true);
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), 0, getForeground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
