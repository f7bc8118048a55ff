package com.valtarex.lib.gui.components;

import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another (nested) model.
 */
public interface InterfaceTableModelWrapper
{
	/** @return the model wrapped */
	public TableModel getNestedModel();

	/** @return the row of the nested model shown at the given row */
	public int mapIndex(int nRow);
}
