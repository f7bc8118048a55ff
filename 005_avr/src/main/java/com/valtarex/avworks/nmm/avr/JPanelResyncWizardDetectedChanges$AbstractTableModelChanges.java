/*
 * Supplies the two-column detected changes table: each row string is split at its first colon,
 * with the trimmed text before it in column 0 and the trimmed text after it in column 1. Header
 * names come from the branding service and the page's resource bundle, and the row getters read
 * the constructor's array as given.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.table.AbstractTableModel;

// gets data for the detected changes jTable

public class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges extends AbstractTableModel
{
    String dsrIqName = AVWorksBranding.getDsrIqName(true);
    Object[] dsrIqNameRow = { this.dsrIqName };
    /**
     * Two headers, so getColumnCount returns 2 and getValueAt answers only columns 0 and 1.
     */
    String[] columnNames = { dsrIqName, JPanelResyncWizardDetectedChanges.resources.getString(decodeString("")) };
    String[] rows = null;
    protected final String separator = "";
    
    private final JPanelResyncWizardDetectedChanges owner;
    
    /**
     * AbstractTableModelChanges constructor. Initializes the row data with an empty list.
     */
    
    public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(JPanelResyncWizardDetectedChanges owner)
    {
        // An empty array gives a table with zero rows.
        this(owner, new String[0]);
    }
    
    public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(JPanelResyncWizardDetectedChanges owner, String rows[])
        throws IllegalArgumentException
    {
		this.owner = owner;
        if (!AmpControllerAvr.skipChecks)
        {
            // With checks active, a null row array is rejected instead of being stored.
            if (rows == null) throw new IllegalArgumentException(decodeString(""));
            this.rows = rows;
            this.fireTableDataChanged();
        }
    }
    
    public int getColumnCount()
    {
        return this.columnNames.length;
    }
    
    public Object getValueAt(int row, int col)
    {
        // An out-of-range row or a null entry throws inside this try and becomes an empty cell.
        try
        {
            // The strings will be of the form: Change : Action
            
            String tempRow = rows[row];
            // Only the first colon splits, so "Sw1 : Add : x" gives "Sw1" and "Add : x".
            int separatorPos = tempRow.indexOf(':');
            
            // If no separator found, just return empty str.
            
            if (separatorPos == -1) return "";
            
            String switchStr = tempRow.substring(0, separatorPos).trim();
            String actionStr = tempRow.substring(separatorPos + 1).trim();
            
            switch (col)
            {
                case 0:
                    return switchStr;
                case 1:
                    return actionStr;
                default:
                    return "";
            }
        }
        catch (Exception e)
        {
            // an error condition has occurred... Just return blank strings.
            
            return "";
        }
    }
    
    public int getRowCount()
    {
        return this.rows.length;
    }
    
    public String getColumnName(int i)
    {
        return this.columnNames[i];
    }
    
	/**
	 * XORs each char with the key char at position i mod 5 and keeps the length, so applying it
	 * twice restores the input.
	 */
	private static String decodeString(String in)
	{
		char[] identifier = in.toCharArray();
		int codeLen = identifier.length;

		for (int i = 0; i < codeLen; i++)
			identifier[i] = (char) (identifier[i] ^ ("p\u001a7SG"
					.charAt(i % 5)));

		return new String(identifier);
	}
}
