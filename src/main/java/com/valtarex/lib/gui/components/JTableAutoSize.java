package com.valtarex.lib.gui.components;

/**
*	JTable that tracks the viewport's height and width, so that the table
*	and therefore the JScrollPane re-size as the table model's row count changes.
*/
public class JTableAutoSize extends JTableValtarex
{
	/**
	 * Tracking both viewport dimensions stretches the table to fill the scroll pane and avoids
	 * scroll bars.
	 */
	public boolean getScrollableTracksViewportHeight() { return true; }
	public boolean getScrollableTracksViewportWidth() { return true; }
}
