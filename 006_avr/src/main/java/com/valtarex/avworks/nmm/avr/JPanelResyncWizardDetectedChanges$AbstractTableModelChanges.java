/*
 * Table model that shows each row string as two columns, split at the first ":". The left part
 * goes under the branded name header and the right part under the localized "Change" header. The
 * row array passed in is stored directly and read on each cell request.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.table.AbstractTableModel;

public class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges extends AbstractTableModel
{
    String[] rows;
    String dsrIq = AVWorksBranding.getDsrIqName( true );
    Object[] params = {dsrIq};
    /**
     * getColumnCount and getColumnName both read this array, so the table has two columns.
     */
    String[] columnNames = {dsrIq, JPanelResyncWizardDetectedChanges.resources.getString( "JPanelResyncWizardDetectedChanges_Change" ) };
    protected final String separator = ":";
    private final JPanelResyncWizardDetectedChanges owner;

    public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges( JPanelResyncWizardDetectedChanges owner )
    {
        this( owner, new String[0] );
    }


    public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges( JPanelResyncWizardDetectedChanges owner, String[] texts )
            throws IllegalArgumentException
    {
        super();
        this.owner = owner;
        // Rejecting null here keeps getRowCount from failing later.
        if( texts == null ) throw new IllegalArgumentException( "Null param in constructor not accepted" );

        rows = texts;
        this.fireTableDataChanged();
    }


    public int getColumnCount( )
    {
        return columnNames.length;
    }



    public Object getValueAt( int rowIndex, int columnIndex )
    {
        try
        {
            String v = rows[rowIndex];
            // Only the first separator splits the row, so "A:1:2" gives "A" and "1:2".
            int s = v.indexOf( separator );
            // A row with no separator shows blank in every column.
            if( s == -1 ) return "";

            String column1 = v.substring( 0, s ).trim();
            String column2 = v.substring( s + 1 ).trim();

            switch( columnIndex )
            {
                case 0:
                    return column1;
                case 1:
                    return column2;
                default:
                    return "";
            }
        }
        catch( Exception e )
        {
            return "";
        }
    }


    public int getRowCount( )
    {
        return rows.length;
    }


    public String getColumnName( int column )
    {
        return columnNames[column];
    }

}
