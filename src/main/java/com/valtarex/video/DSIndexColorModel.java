package com.valtarex.video;

import java.awt.image.IndexColorModel;

/**
 * The 256 colour palette of the 8-bit AVC video stream. Each index is read as RRRGGGBB:
 * three bits of red, three of green and two of blue, each scaled to 0..255.
 */
public class DSIndexColorModel
{
	private IndexColorModel m_indexColorModel;

	public DSIndexColorModel()
	{
		byte[] abRed = new byte[256];
		byte[] abGreen = new byte[256];
		byte[] abBlue = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			abRed[i] = (byte) (((i >> 5) & 0x07) * 255 / 7);
			abGreen[i] = (byte) (((i >> 2) & 0x07) * 255 / 7);
			abBlue[i] = (byte) ((i & 0x03) * 255 / 3);
		}
		m_indexColorModel = new IndexColorModel(8, 256, abRed, abGreen, abBlue);
	}

	public IndexColorModel getIndexColorModel()
	{
		return m_indexColorModel;
	}
}
