package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

/**
 * A thread that is used to check the time since the last key press during
 * typing in the devices table. After 1 second of no typing, the text search
 * is timed out, and its buffer reset so that a user can start typing from
 * any given letter in the table.
 */
class JFrameExplorer$ThreadCheckListTypingTimeout
	extends Thread
{
	/** Indicates whether or not the focus is on the table. */
	boolean listIsFocus = true;

	/** The explorer frame whose typing buffer is checked. */
	private final JFrameExplorer explorer;

	/** Constructor. Starts the thread. */
	private JFrameExplorer$ThreadCheckListTypingTimeout(JFrameExplorer explorer)
	{
		super();
		this.explorer = explorer;
		start();
	}

	/**
	 * Sets whether the table has focus; the thread stops once this is false.
	 * @param b      <code>true</code> if the table is in focus, <code>false</code> if not.
	 */
	public void setListIsFocus(boolean b)
	{
		listIsFocus = b;
	}

	/**
	 * Decrements each 100ms while the table has focus. When the text entry
	 * buffer times out, it is reset, so that the user can enter a new text
	 * search from any given letter in the table.
	 */
	public void run()
	{
	    while (listIsFocus)
	    {
	        if (JFrameExplorer._access$2610(explorer) <= 0)
	        {
	            int l = JFrameExplorer._access$2300(explorer).length();
	            if (l > 0)
	            {
	                Trace.logInfo(decodeString(""), decodeString(""));
	            }
	            JFrameExplorer._access$2302(explorer, "");
	            JFrameExplorer._access$2602(explorer, 10);
	        }

	        try
	        {
	            Thread.sleep(100);
	        }
	        catch (InterruptedException ie)
	        {
	            // keep checking while the table has focus
	        }
	        
	    }
    Trace.logInfo(decodeString(""), decodeString(""));
	}

	JFrameExplorer$ThreadCheckListTypingTimeout(JFrameExplorer explorer, JFrameExplorer$1 ignored)
	{
		this(explorer);
	}

	// strings are stored XOR-scrambled with a five-value key
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char c = chars[i];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 42;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
