package com.valtarex.lib.gui.components;

import javax.swing.JMenu;

/**
 * The JMenu class extended to disable focus traversal.
 * Menu items can not be traversed to with the TAB key.
 */
public class JMenuValtarex extends JMenu
{
	/**
	* Override isFocusTraversable() to disable running through menu items with the TAB
	* key when focus is anywhere in the menu.
	*/
	public boolean isFocusTraversable()
	{
		// Always false, so focus traversal skips every menu of this type.
		return false;
	}

}
