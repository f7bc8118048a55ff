/*
 * Joins focus traversal only when it has a model holding at least one item.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JListValtarex extends JList
{
	public boolean isFocusTraversable()
	{
		ListModel dm = getModel();
		
		if (dm != null)
		{
			if (dm.getSize() > 0)
			{
				return true;
			}
		}
		return false;
	}

}
