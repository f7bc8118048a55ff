package com.valtarex.lib.gui.panels;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image drawn behind the components of a JPanelBackgroundImages, with its style and position.
 */
public class BackgroundImage
{
	/** Drawn at its own size */
	public static final int NORMAL = 1;
	/** Stretched over the whole panel */
	public static final int STRETCHED = 2;
	/** Repeated over the whole panel */
	public static final int TILED = 3;

	/** Positions: the centre, then clockwise from north */
	public static final int CENTER = 0;
	public static final int NORTH = 1;
	public static final int NORTH_EAST = 2;
	public static final int EAST = 3;
	public static final int SOUTH_EAST = 4;
	public static final int SOUTH = 5;
	public static final int SOUTH_WEST = 6;
	public static final int WEST = 7;
	public static final int NORTH_WEST = 8;

	private ImageIcon m_iiImage;
	private int m_nStyle;
	private int m_nPosition;
	private int m_nOffsetX;
	private int m_nOffsetY;

	public BackgroundImage(ImageIcon iiImage, int nStyle, int nPosition)
	{
		this(iiImage, nStyle, nPosition, 0, 0);
	}

	/**
	 * @param nOffsetX, nOffsetY  offset from the position, in pixels
	 */
	public BackgroundImage(ImageIcon iiImage, int nStyle, int nPosition, int nOffsetX, int nOffsetY)
	{
		m_iiImage = iiImage;
		m_nStyle = nStyle;
		m_nPosition = nPosition;
		m_nOffsetX = nOffsetX;
		m_nOffsetY = nOffsetY;
	}

	public Image getImage()
	{
		return m_iiImage.getImage();
	}

	public int getWidth()
	{
		return m_iiImage.getIconWidth();
	}

	public int getHeight()
	{
		return m_iiImage.getIconHeight();
	}

	public int getStyle()
	{
		return m_nStyle;
	}

	public int getPosition()
	{
		return m_nPosition;
	}

	public int getOffsetX()
	{
		return m_nOffsetX;
	}

	public int getOffsetY()
	{
		return m_nOffsetY;
	}
}
