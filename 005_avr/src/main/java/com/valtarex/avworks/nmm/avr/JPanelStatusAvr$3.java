/*
 * Renders session table cells as left-aligned labels. An ImageIcon value is shown as an icon with
 * no text, and any other non-null value is shown as its toString text. Each cell also gets the
 * default no-focus border in place of the focus border.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class JPanelStatusAvr$3 extends DefaultTableCellRenderer {
	
	/**
	 * Stores a reference to the AVR Status panel. 
	 */
	private final JPanelStatusAvr panel;

	/**
	 * Constructor for JPanelStatusAvr$3
	 * 
	 * @param newSuper a reference to the AVR Status panel
	 */
	JPanelStatusAvr$3(final JPanelStatusAvr newSuper){ 
		super();
		panel = newSuper;
	}

    public Component getTableCellRendererComponent(
				JTable table, 
				Object value,
                boolean isSelected, 
				boolean hasFocus,
				int row, 
				int column) {
		super.getTableCellRendererComponent(
				table, 
				value, 
				isSelected, 
				hasFocus, 
				row, 
				column);
		if (!AmpControllerAvr.skipChecks){
			if (!AmpControllerAvr.skipChecks){
					if (value != null) {
					if (value instanceof javax.swing.ImageIcon) {
						setIcon((javax.swing.ImageIcon)value);
						setText("");
					} else {
						// The icon has to be cleared because this one label instance renders every
						// cell, and an icon set for an earlier cell would otherwise stay on a text
						// cell.
						setIcon(null);
						setText(value.toString());
					}
				}
				//default border
				setBorder(DefaultTableCellRenderer.noFocusBorder);
			}
			this.setHorizontalAlignment(JLabel.LEFT);
		}
		return this;
    }
}
