package com.valtarex.avworks.nmm.cps;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the firmware version rows of a JPanelVersionsSettings.
 */
    class VersionsTableModel extends AbstractTableModel
    {
    	String[] columnNames = {JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_Description"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_Version"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_ENUM_Creation_Date"),
    			JPanelVersionsSettings.resources.getString("JPanelVersionsSettings_ENUM_Creation_Time")};
		/**
		 * Holds the panel rather than a copy of its rows, so each read sees whatever array
		 * initialize() last stored.
		 */
		private final JPanelVersionsSettings settings;

		VersionsTableModel(JPanelVersionsSettings jPanelVersionsSettings) {
			settings = jPanelVersionsSettings;
		}

		@Override
		public Object getValueAt(int row, int col)
        {
    		// Reads settings.rows[0], so an empty rows array with row 0 would fail here;
    		// out-of-range rows fall through to the array access below.
    		if(row < settings.rows.length && col >= settings.rows[0].length)
    			throw new IndexOutOfBoundsException();
        	return settings.rows[row][col];
        }

       @Override
	public void setValueAt(Object value, int row, int col)
           throws IndexOutOfBoundsException, IllegalArgumentException
       {
   		   // Negative indexes are rejected before the bounds check, which tests only the upper
   		   // limits.
   		   if(row < 0 || col < 0)
   		        throw new IllegalArgumentException("Negative array index used.");
   		   if(row < settings.rows.length && col < settings.rows[0].length)
   			   settings.rows[row][col] = value;
   		   else
   			   throw new IndexOutOfBoundsException();
       }
       
       @Override
	public int getRowCount()
        {
            return settings.rows.length;
        }

        @Override
		public int getColumnCount()
        {
            // Column count comes from the headers, not from the row data, so rows shorter than
            // four columns would fail on read.
            return columnNames.length;
        }

        @Override
		public String getColumnName(int col)
        {
            return columnNames[col]; 
        }
    }
