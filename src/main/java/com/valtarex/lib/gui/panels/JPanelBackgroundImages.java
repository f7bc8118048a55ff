package com.valtarex.lib.gui.panels;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel that paints its background colour and then its BackgroundImages, in the order added,
 * behind its components.
 */
public class JPanelBackgroundImages extends JPanel
{
	private Vector m_vImages = new Vector();

	public JPanelBackgroundImages()
	{
		super();
	}

	public void addImage(BackgroundImage biImage)
	{
		m_vImages.addElement(biImage);
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int nWidth = getWidth();
		int nHeight = getHeight();
		for (int i = 0; i < m_vImages.size(); i++)
		{
			BackgroundImage bi = (BackgroundImage)m_vImages.elementAt(i);
			int nImageWidth = bi.getWidth();
			int nImageHeight = bi.getHeight();
			if (nImageWidth <= 0 || nImageHeight <= 0)
				continue;

			if (bi.getStyle() == BackgroundImage.STRETCHED)
			{
				g.drawImage(bi.getImage(), 0, 0, nWidth, nHeight, this);
			}
			else if (bi.getStyle() == BackgroundImage.TILED)
			{
				for (int y = 0; y < nHeight; y += nImageHeight)
					for (int x = 0; x < nWidth; x += nImageWidth)
						g.drawImage(bi.getImage(), x, y, this);
			}
			else
			{
				int x = (nWidth - nImageWidth) / 2;
				int y = (nHeight - nImageHeight) / 2;
				switch (bi.getPosition())
				{
					case BackgroundImage.NORTH:      y = 0; break;
					case BackgroundImage.NORTH_EAST: y = 0; x = nWidth - nImageWidth; break;
					case BackgroundImage.EAST:       x = nWidth - nImageWidth; break;
					case BackgroundImage.SOUTH_EAST: y = nHeight - nImageHeight; x = nWidth - nImageWidth; break;
					case BackgroundImage.SOUTH:      y = nHeight - nImageHeight; break;
					case BackgroundImage.SOUTH_WEST: y = nHeight - nImageHeight; x = 0; break;
					case BackgroundImage.WEST:       x = 0; break;
					case BackgroundImage.NORTH_WEST: y = 0; x = 0; break;
				}
				g.drawImage(bi.getImage(), x + bi.getOffsetX(), y + bi.getOffsetY(), this);
			}
		}
	}
}
