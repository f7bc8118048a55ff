/*
 * Bundles an amp panel with a Swing tree path so both can be passed around as one value.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.tree.TreePath;

public class PanelTreePathPair {

	InterfaceAmpPanel panel;
	TreePath treePath;
	
	/**
	 * Package-private, like getTreePath, so only this package can create pairs or read the path.
	 */
	PanelTreePathPair(InterfaceAmpPanel panel, TreePath treePath) {
		
		this.panel = panel;
		this.treePath = treePath;
	}
	
	public InterfaceAmpPanel getPanel() {
		
		return this.panel;
	}
	
	TreePath getTreePath() {
		
		return this.treePath;
	}

}
