/*
 * Holds an ordered Vector of CustomFieldLabel rows and presents them to Swing as a read-only
 * three-column table of localized ID, singular and plural headings. Rows enter through the two
 * addCustomFieldLabel overloads, which defaultCustomFieldLabel uses to seed three labels. A JTable
 * then reads the rows back through getRowCount, getValueAt and getColumnClass. The add methods
 * fire no model events, and most methods touching the Vector synchronize on the model instance.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelCustomFieldDatastore extends AbstractTableModel
{
    public static final String CNAME = "AbstractTableModelCustomFieldDatastore";
    /**
     * Built per instance from the static res. Static initialization finishes before any
     * constructor runs, so res is ready even though it is declared further down.
     */
    final String[] m_aszColumnNames = {
        res.getString("AbstractTableModelCustomFieldDatastore_ID"),
        res.getString("AbstractTableModelCustomFieldDatastore_Singular"),
        res.getString("AbstractTableModelCustomFieldDatastore_Plural")};
    /**
     * Each element is cast to CustomFieldLabel on read, so only such objects should be stored
     * here.
     */
    private Vector m_vData = new Vector();

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    public AbstractTableModelCustomFieldDatastore()
    {
        super();
    }

    public int getColumnCount()
    {
        return( m_aszColumnNames.length );
    }

    public int getRowCount()
    {
        return( m_vData.size() );
    }

    /**
     * An index outside 0 to 2 is logged and answered with a single space rather than an exception.
     */
    public String getColumnName( int nColumn )
    {
        if( (nColumn >= m_aszColumnNames.length)
            || (nColumn < 0) )
        {
            Trace.logError( CNAME, "Error: getColumnName method\nAn invalid column number request has been made." );

            return( " " );
        }
 
        return( m_aszColumnNames[ nColumn ] );
    }

    /**
     * Any failure, such as a row past the end throwing from elementAt, is caught, logged and
     * turned into a single space. A column outside 0 to 2 also falls through to a space.
     */
    public synchronized Object getValueAt( int nRow, int nColumn )
    {
        try
        {
            CustomFieldLabel cfl = ( CustomFieldLabel )m_vData.elementAt( nRow );
            switch( nColumn )
            {
            case 0:
                return( cfl.getCustomFieldLabelId() );
                
            case 1:
                return( cfl.getCustomFieldLabelSingular() );
                
            case 2:
                return( cfl.getCustomFieldLabelPlural() );
            }
        }
        catch( Exception clException )
        {
            Trace.logError( CNAME, "Exception: getValueAt method\nAn Exception occurred while retrieving data from the datastore" + clException.getMessage() );
            
            return( " " );
        }
        
        return( " " );
    }
    
    /**
     * The column type is read from the value in row 0. With no rows, getValueAt(0, n) catches the
     * out-of-range exception and returns " ", so the reported class is String.
     */
    public Class getColumnClass( int nColumn )
    {
        if( nColumn > m_aszColumnNames.length )
        {
            Trace.logError( CNAME, "Error: getColumnClass method\nA request for a non-existent column Class in the Custom\nField Label table was issued. An null value was returned." );
            
            return( null );
        }
        
        return( getValueAt( 0, nColumn ).getClass() );
    }

    /**
     * Every cell is read-only, so a JTable never opens an editor that would route edits into
     * setValueAt.
     */
    public boolean isCellEditable( int nRow, int nColumn )
    {
        return( false );
    }

    public synchronized void setValueAt( Object data, int row, int column )
    {
        CustomFieldLabel cfl = ( CustomFieldLabel )m_vData.elementAt( row );
        
        if( m_vData.elementAt( column ) instanceof CustomFieldLabel )
        {
            if( column == 0 )
            {
                cfl.setCustomFieldLabelId( ( String )data );
            }
            else if( column == 1 )
            {
                cfl.setCustomFieldLabelSingular( ( String )data );
            }
            else
            {
                cfl.setCustomFieldLabelPlural( ( String )data );
            }
        }
        else
        {
            m_vData.setElementAt( data, column );
        }

        // Tells listeners the cell changed so a view repaints it.
        fireTableCellUpdated( row, column );

        return;
    }

    /**
     * Inserts only at positions 0 to 2; any other index is logged and the label is dropped.
     * Inserting at 1 into three rows shifts the old rows 1 and 2 down to 2 and 3.
     */
    synchronized void addCustomFieldLabel( CustomFieldLabel clCustomFieldLabel, int nIndex )
    {
        if( clCustomFieldLabel == null )
        {
            Trace.logError( CNAME, "Error: addCustomFieldLabel( CustomFieldLabel, int ) method\nCustomFieldLabel reference argument is null" );
            return;
        }

        if( (nIndex >= 0) && (nIndex <= 2) )
        {
            m_vData.insertElementAt( clCustomFieldLabel, nIndex );
        }
        else
        {
            Trace.logError( CNAME, "Error: addCustomFieldLabel( CustomFieldLabel, int ) method\nnIndex argument is not between 0 and 2" );
        }
        
        return;
    }
    
    /**
     * Appends at the end without bounds checks; a null label is logged and ignored.
     */
    synchronized void addCustomFieldLabel( CustomFieldLabel clCustomFieldLabel )
    {
        if( clCustomFieldLabel == null )
        {
            Trace.logError( CNAME, "Error addCustomFieldLabel( CustomFieldLabel ) method\nCustomFieldLabel reference argument is null" );
            return;
        }

        m_vData.addElement( clCustomFieldLabel );

        return;
    }

    /**
     * Seeds site, department and location in that order, so site lands at index 0 when the model
     * starts empty. getSite depends on that position.
     */
    void defaultCustomFieldLabel()
    {
        // Default labels: site, department and location.
        CustomFieldLabel siteCustomFieldLabel = new CustomFieldLabel();
        siteCustomFieldLabel.setCustomFieldLabelId( res.getString("AbstractTableModelCustomFieldDatastore_1") );
        siteCustomFieldLabel.setCustomFieldLabelSingular( res.getString("AbstractTableModelCustomFieldDatastore_Site") );
        siteCustomFieldLabel.setCustomFieldLabelPlural( res.getString("AbstractTableModelCustomFieldDatastore_Sites") );
        
        CustomFieldLabel departmentCustomFieldLabel = new CustomFieldLabel();
        departmentCustomFieldLabel.setCustomFieldLabelId( res.getString("AbstractTableModelCustomFieldDatastore_2") );
        departmentCustomFieldLabel.setCustomFieldLabelSingular( res.getString("AbstractTableModelCustomFieldDatastore_Department") );
        departmentCustomFieldLabel.setCustomFieldLabelPlural( res.getString("AbstractTableModelCustomFieldDatastore_Departments") );
        
        CustomFieldLabel locationCustomFieldLabel = new CustomFieldLabel( );
        locationCustomFieldLabel.setCustomFieldLabelId( res.getString("AbstractTableModelCustomFieldDatastore_3") );
        locationCustomFieldLabel.setCustomFieldLabelSingular( res.getString("AbstractTableModelCustomFieldDatastore_Location") );
        locationCustomFieldLabel.setCustomFieldLabelPlural( res.getString("AbstractTableModelCustomFieldDatastore_Locations") );
        
        // Appending through the null-checking overload keeps the three labels in creation order.
        addCustomFieldLabel( siteCustomFieldLabel );
        addCustomFieldLabel( departmentCustomFieldLabel );
        addCustomFieldLabel( locationCustomFieldLabel );

        return;
    }

    /**
     * Unlike getValueAt, this method returns null for a bad row, so callers must check the result.
     */
    CustomFieldLabel getCustomFieldLabel( int nRow )
    {
        if( (nRow >= m_vData.size())
            || (nRow < 0) )
        {
            Trace.logError( CNAME, "Error: getCustomFieldLabel method\nA request for a non-existent row has been issued." );
            
            return( null );
        }
        
        return( ( CustomFieldLabel )m_vData.elementAt( nRow ) );
    }

    /**
     * Lists one label ID per line. Three default rows give three lines, each ending in a newline,
     * and an empty model gives an empty string.
     */
    String dumpCustomFieldLabelDatastore()
    {
        StringBuffer sbOutput = new StringBuffer();
        for( int iIndex = 0; iIndex < m_vData.size(); iIndex++ )
        {
            CustomFieldLabel clCustomFieldLabel = ( CustomFieldLabel )m_vData.elementAt( iIndex );

            sbOutput.append( clCustomFieldLabel.getCustomFieldLabelId() + "\n" );
        }

        return( sbOutput.toString() );
    }
    
    String getSite()
    {
        // Assumes row 0 exists. On an empty model elementAt throws, and nothing here catches it.
        CustomFieldLabel clCustomFieldLabel = (CustomFieldLabel)m_vData.elementAt( 0 );
        
        // Returns the plural text of row 0, which holds the site label after
        // defaultCustomFieldLabel runs on an empty model.
        return( clCustomFieldLabel.getCustomFieldLabelPlural() );
    }
}
