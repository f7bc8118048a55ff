package com.valtarex.lib.gui.components;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;

/**
 *  Class description:
 * 				1) Hide the Esc key from the tree container so that the user can
 * 					navigate within the tree panel.
 */
public class JTreeValtarex extends JTree
{
	
	 /** process key strokes association with this class
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int nCondition, boolean bPressed)
	{
		// if control or alt is down, or the key is not ESC, then continue
		int keyCode = e.getKeyCode();
	
		// Only an unmodified ESC is swallowed; every other key keeps the normal tree handling.
		if (
			 (e.isControlDown() == true) || 
			 (e.isAltDown() == true) 
		   )
		{
		   //If control or alt have been pressed....Do the usual stuff.
		}
		else if (keyCode == KeyEvent.VK_ESCAPE)
		{
		   // someone pressed ESC ignore it
		   return false;
		}
		
		return super.processKeyBinding(ks, e, nCondition, bPressed);
	}
	
	
     
        //The class allows to traverse just in case if it is not empty.
	public boolean isFocusTraversable()
	{
		// Empty trees are skipped by focus traversal.
		return this.getRowCount() > 0;
	}
}
