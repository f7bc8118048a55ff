package com.valtarex.video;

/**
 * This class uses 1 short to hold the pixel or data of a DVC command.
 *
 */
public class DvcCommand15 extends  DvcCommand
{
	/**
	 * This is where the pixel or data goes.
	 */
	private short		m_sPixel;

	public void setPixel(short nPixel)
	{
		m_sPixel = nPixel;
		return;
	}
	
	public short getPixel()
	{
		return m_sPixel;
	}
	
	/**
	 * This method will reset the pixel, the command and the
	 * command repeat count to the defaults.
	 */
	public void clear()
	{
		m_sPixel = 0;
		super.clear();
	}

	/**
	 * This method will copy a pixel and a command into the object.
	 * The command repeat count is left unchanged.
	 */
	public void setCommandAndPixel(int nCommand, short nPixel)
	{
		m_sPixel = nPixel;
		super.setCommand(nCommand);
	}
	
	/**
	 * Does nothing.
	 * The function is to satisfy the abstract definition in the
	 * base class.
	 * @param nCommand
	 * @param nPixel
	 */
	public void setCommandAndPixel(int nCommand, byte nPixel)
	{
		
	}

/**
 * Always false here; no pixel counts as the last cursor color.
 */
public boolean isLastColorPixel(int nCursorValue)
{
	return false;
}

	/**
	 * Always 0 for this class.
	 */
	public int getNumMSBits()
	{
		return 0;
	}
}
