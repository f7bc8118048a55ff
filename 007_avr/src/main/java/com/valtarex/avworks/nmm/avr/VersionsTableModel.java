package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

class VersionsTableModel extends AbstractTableModel {
    String[] columnNames = {
            JPanelHardwareSettings.resourceManager.getString(zkmToString("")),
            JPanelHardwareSettings.resourceManager
                    .getString(zkmToString("")) };

    private final JPanelHardwareSettings settings;

    VersionsTableModel(JPanelHardwareSettings settings) {
        super();
        this.settings = settings;
    }

    public Object getValueAt(int row, int column) {
        if (row >= settings.tableValues.length)
            return settings.tableValues[row][column];

        if (column >= settings.tableValues[0].length)
            throw new IndexOutOfBoundsException();
        return settings.tableValues[row][column];
    }

    public int getRowCount() {
        return settings.tableValues.length;
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Sets the Value of a cell.
     * @param value object that has the object of the cell
     * @param rowIndex the row containing the cell
     * @param columnIndex the column containing the cell
     * @throws IndexOutOfBoundsException if cell is outside the table
     * @throws IllegalArgumentException if an index is negative
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
            throws IndexOutOfBoundsException, IllegalArgumentException {
        // Check the supplied indecies
        if (rowIndex < 0 || columnIndex < 0)
            throw new IllegalArgumentException(zkmToString(""));

        if (rowIndex >= settings.tableValues.length
                || columnIndex >= settings.tableValues[0].length)
            throw new IndexOutOfBoundsException();

        settings.tableValues[rowIndex][columnIndex] = value;

    }

    // Decodes an obfuscated string literal
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
