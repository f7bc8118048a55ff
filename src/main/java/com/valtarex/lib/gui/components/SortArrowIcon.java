package com.valtarex.lib.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small triangle drawn in a column header to show the sort order.
 */
public class SortArrowIcon implements Icon
{
	/** Arrow pointing down */
	public static final int DESCENDING = 1;
	/** Arrow pointing up */
	public static final int ASCENDING = 2;

	private static final int SIZE = 8;

	private int m_nDirection;

	public SortArrowIcon(int nDirection)
	{
		m_nDirection = nDirection;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color color = (c == null) ? Color.gray : c.getForeground();
		g.setColor(color);
		int[] xs = { x, x + SIZE, x + SIZE / 2 };
		int[] ys;
		if (m_nDirection == ASCENDING)
			ys = new int[] { y + SIZE - 2, y + SIZE - 2, y + 2 };
		else
			ys = new int[] { y + 2, y + 2, y + SIZE - 2 };
		g.fillPolygon(xs, ys, 3);
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}
}
