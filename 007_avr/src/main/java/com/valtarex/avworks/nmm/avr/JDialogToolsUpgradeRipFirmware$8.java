/*
 * Cell renderer for the rip table that reuses the default label but paints it opaque, with the
 * table's own background and foreground and the no-focus border. As a result, selected or focused
 * cells look the same as every other cell.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class JDialogToolsUpgradeRipFirmware$8
	extends DefaultTableCellRenderer {

		private final JDialogToolsUpgradeRipFirmware dialog;

		JDialogToolsUpgradeRipFirmware$8(JDialogToolsUpgradeRipFirmware dialog) {
			this.dialog = dialog;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			renderer.setOpaque(true);
			renderer.setBorder(noFocusBorder);
			renderer.setBackground(table.getBackground());
			renderer.setForeground(table.getForeground());
			return renderer;
		}

}
