package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * an helper class that will be used to paint the status icons
 */
class JPanelRipsSettings$StatusIconRenderer extends DefaultTableCellRenderer {

  private final JPanelRipsSettings settings;

  JPanelRipsSettings$StatusIconRenderer(JPanelRipsSettings settings) {
    super();
    this.settings = settings;
  }

  /**
   * method when called to render the cell content associated with a row
   * 
   * @param table the table to work with
   * @param value the value to display
   * @param isSelected an indicator if the row is selected
   * @param hasFocus the indicator to know if the row has the focus
   * @param row the row to work with
   * @param column the column to work with
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    setBorder(noFocusBorder);

    if (value instanceof ImageIcon) {
      setHorizontalAlignment(SwingConstants.LEFT);
      setIcon((ImageIcon) value);
      setText("");
    }
    else {
      setHorizontalAlignment(SwingConstants.LEFT);
      setIcon(null);
      setText(value.toString());
    }
    return this;
  }
}
