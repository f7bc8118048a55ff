package com.valtarex.video;

/**
 * This class encapsulates DVC commands.
 * Each command holds a command code and a command repeat count;
 * subclasses hold the pixel or data value of the command.
 */
public abstract class DvcCommand
{
	/**
	 * Command codes stored in m_nCommand. clear() resets to DVC_COMMAND_NONE.
	 */
	public final static int	DVC_COMMAND_NONE		= 0 ; // DVC Command undefined
	public final static int	DVC_COMMAND_MP 		= 1 ; // DVC Screen vector command.
	/** Saved Pixel Commands */
	public final static int	DVC_COMMAND_MS 		= 2 ; // DVC Saved Pixel command.

	public final static int	DVC_COMMAND_NC 		= 3 ; // Not Changed Rectangle command.
	public final static int DVC_COMMAND_CL       = 4; // Cursor Location
	public final static int DVC_COMMAND_CA       = 5; // Cursor shape command

	protected int				m_nCommand;	

	private int m_nRepeatCount;

	public void setCommand(int nCommand)
	{
		m_nCommand = nCommand;
		return;
	}

	public void setCommandAndRepeatCount(int nCommand, int nRepeatCount)
	{
		m_nCommand = nCommand;
		m_nRepeatCount = nRepeatCount;
	}

	public int getCommand()
	{
		return m_nCommand;
	}

	public void setRepeatCount(int nCommandRepeatCount)
	{
		m_nRepeatCount = nCommandRepeatCount;
		return;
	}
	
	public int getRepeatCount()
	{
		return m_nRepeatCount;
	}

	// Resets the command and the repeat count to defaults.
	public void clear()
	{
		m_nCommand = DVC_COMMAND_NONE;
		m_nRepeatCount = 0;
	}

	public abstract short getPixel();

	/**
	 * Both pixel widths are declared so a subclass can pick its storage size; an unused overload
	 * may do nothing.
	 */
	public abstract void setCommandAndPixel(int nCommand, short nPixel);
	public abstract void setCommandAndPixel(int nCommand, byte nPixel);

	/**
	 * Tells whether the stored pixel marks the last cursor color for the given cursor value; see
	 * the subclass for its answer.
	 */
	public abstract boolean isLastColorPixel(int nCursorValue);
	public abstract int getNumMSBits();
}
