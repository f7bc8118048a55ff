/*
 * Table model listener that acts on only the first change event: it queues a
 * focus-and-select-first-row step on the event thread, then unregisters from the model that fired
 * the event.
 */
package com.valtarex.avworks.explorer;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class JFrameExplorer$OneTimeTableModelListener implements TableModelListener
{
	private final JFrameExplorer explorer;

	private JFrameExplorer$OneTimeTableModelListener(JFrameExplorer explorer)
	{
		this.explorer = explorer;
	}

	public void tableChanged(TableModelEvent e)
	{
	    SwingUtilities.invokeLater(new JFrameExplorer$OneTimeTableModelListener$1(this));

		((TableModel)(e.getSource())).removeTableModelListener(this);
	}

	/**
	 * Package-visible constructor that forwards to the private one; its second argument is not
	 * used.
	 */
	JFrameExplorer$OneTimeTableModelListener(JFrameExplorer explorer, JFrameExplorer$1 ignored)
	{
		this(explorer);
	}

	static JFrameExplorer _access$10300(JFrameExplorer$OneTimeTableModelListener listener)
	{
		return listener.explorer;
	}
}
