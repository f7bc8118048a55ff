/*
 * Samples JVM heap use on a ThreadContinuous worker and pushes the figures into the About dialog's
 * memory tab. Each performTask run reads total and free memory, derives used bytes and a
 * whole-number percentage, then hands the Swing updates to the event thread.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogAbout_ThreadUpdate extends ThreadContinuous
{
	private final JDialogAbout jdal;

	JDialogAbout_ThreadUpdate(JDialogAbout jdal, long msSleep)
	{
		super(msSleep);
		this.jdal = jdal;
	}

	public void performTask()
	{
		Trace.logInfo(decodeString(""), decodeString(""));

		Runtime r = Runtime.getRuntime();
		final long total = r.totalMemory();
		final long used = total - r.freeMemory();
		// Multiplying before dividing keeps precision, and integer division then truncates: 30 MB
		// used of 64 MB total gives 3000 / 64 = 46.
		final long percent = (used * 100) / total;

		// Swing components may only be touched on the event dispatch thread, so the field and bar
		// updates are queued there; the values are final locals so the Runnable can capture them.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					jdal.usedMemoryField.setText(Text.formatByteAmount(used));
					jdal.totalMemoryField.setText(Text.formatByteAmount(total));
					jdal.memoryUsageBar.setValue((int) percent);
				} catch (Exception e)
				{
				}
			}
		});
	}
	private static String decodeString(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0:
				{
					c[i] ^= 0x6f;
					break;
				}
				case 3:
				{
					c[i] ^= 0x66;
					break;
				}
				case 1:
				{
					c[i] ^= 0x60;
					break;
				}
				case 2:
				{
					c[i] ^= 0x16;
					break;
				}
				case 4:
				{
					c[i] ^= 0x2b;
					break;
				}
			}
		}
		return new String(c);
	}
}
