/*
 * Serves a read-only, three-column Swing table with one row per CustomFieldLabel held in a Vector.
 * Column headers and default label texts come from a ResourceManager looked up by decoded keys.
 * Package code fills rows through addCustomFieldLabel or defaultCustomFieldLabel. JTable reads
 * them through getValueAt, where columns 0, 1 and 2 map to a label's id, singular and plural text.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelCustomFieldDatastore extends AbstractTableModel
{

	/**
	 * Static, so all instances share one manager; it exists before any instance builds columnNames
	 * from it.
	 */
	static ResourceManager resourceManager = 
		ResourceManager.getManager( decodeString(""));
		
		final String[] columnNames = 
			{
				resourceManager.getString( decodeString("") ),
				resourceManager.getString( decodeString("") ),
				resourceManager.getString( decodeString("")),
				
			};
		
	/**
	 * getValueAt, getCustomFieldLabel, dumpCustomFieldLabelDatastore and getSite each cast
	 * elements to CustomFieldLabel.
	 */
	private Vector labels = new Vector();
	
	public AbstractTableModelCustomFieldDatastore()
	{
		super();
	}

	 public int getColumnCount()
	 {
		 return this.columnNames.length;
	 }

	 public int getRowCount()
	 {
		 return this.labels.size();
	 }

	 public String getColumnName( int col )
	 {
		 if( col > this.columnNames.length )
		 {
			 Trace.logError(	
						decodeString(""),
						decodeString(""));
			 return " ";
		 }
		 if( col < 0 )
		 {
			 Trace.logError(	
						decodeString(""),
						decodeString(""));
			 return " ";
		 }
		 return this.columnNames[col];
	 }

	 public synchronized Object getValueAt(int row, int col)
	 {
		 try
		 {
			 // A missing row or a non-label element throws here. The catch logs it, and the method
			 // then returns a single space instead of failing the paint. Columns above 2 also end
			 // with that space.
			 CustomFieldLabel fieldLabel = (CustomFieldLabel) this.labels.elementAt(row);

			 switch( col )
			 {
				 case 0:
					 return fieldLabel.getCustomFieldLabelId();
				 case 1:
					 return fieldLabel.getCustomFieldLabelSingular();
				 case 2:
					 return fieldLabel.getCustomFieldLabelPlural();
				 default:
					 break;
			 }
		 }
		 catch( Exception exception )
		 {
			 Trace.logError(	
					decodeString(""),
					decodeString("") +
					exception.getMessage() );
		 }
		 return " ";
	 }

	 public Class getColumnClass( int col )
	 {
		 if( col > this.columnNames.length )
		 {
			 Trace.logError(	
					decodeString(""),
					decodeString(""));
			 return null;
		 }
		 // Row 0 decides the class, so with no rows getValueAt logs, returns " ", and the column
		 // reports String.
		 return getValueAt( 0, col ).getClass();
	 }

	 public boolean isCellEditable( int row, int col )
	 {
		 // With every cell read-only, JTable starts no edits, so values change only through direct
		 // calls.
		 return false;
	 }

	 public synchronized void setValueAt( Object object, int row, int col)
	 {
		 CustomFieldLabel fieldLabel = (CustomFieldLabel) this.labels.elementAt(row);

		 if( this.labels.elementAt( col ) instanceof CustomFieldLabel )
		 {
			 if( col == 0 )
			 {
				 fieldLabel.setCustomFieldLabelId((String) object);
				 fireTableCellUpdated( row, col );
				 return;
			 }
			 else if( col == 1 )
			 {
				 fieldLabel.setCustomFieldLabelSingular((String) object);
				 fireTableCellUpdated( row, col );
				 return;
			 }
			 fieldLabel.setCustomFieldLabelPlural((String) object);
		 }
		 else
		 {
			 this.labels.setElementAt( object, col );
		 }
		 fireTableCellUpdated( row, col );
	 }

	 synchronized void addCustomFieldLabel( CustomFieldLabel label, int col )
	 {
		 // check that label exists
		 if( label == null )
		 {
			 Trace.logError(	
					decodeString(""),
					decodeString(""));
			 return;
		 }
		// check that col is valid 
		if( col < 0 )
		{
			Trace.logError(	
				decodeString(""),
				decodeString(""));
			 return;
		}
		 // Inserts at index col and shifts later rows down. Vector still throws if col exceeds the
		 // current size, for example col 2 with one row.
		 if( col <= 2 )
		 {
			 this.labels.insertElementAt( label, col );
		 }
		 else
		 {
			 Trace.logError(	
					decodeString(""),
					decodeString(""));
		 }
	 }

	 synchronized void addCustomFieldLabel( CustomFieldLabel label )
	 {
		 if( label == null )
		 {
			 Trace.logError(	
					decodeString(""),
					decodeString(""));
			 return;
		 }
		 // Appends after the last row; a null label was already logged and ignored, leaving the
		 // row count unchanged.
		 this.labels.addElement( label );
	 }

	 void defaultCustomFieldLabel()
	 {
		 CustomFieldLabel fieldLabel0;
		 CustomFieldLabel fieldLabel1;
		 CustomFieldLabel fieldLabel2;

		 fieldLabel0 = new CustomFieldLabel();
		 fieldLabel0.setCustomFieldLabelId( resourceManager.getString(decodeString("")) );	 			
		 fieldLabel0.setCustomFieldLabelSingular( resourceManager.getString(decodeString("")) );
		 fieldLabel0.setCustomFieldLabelPlural( resourceManager.getString(decodeString("")) );

		 fieldLabel1 = new CustomFieldLabel();
		 fieldLabel1.setCustomFieldLabelId( resourceManager.getString(decodeString("")) );
		 fieldLabel1.setCustomFieldLabelSingular( resourceManager.getString(decodeString("")) );
		 fieldLabel1.setCustomFieldLabelPlural( resourceManager.getString(decodeString("")) );

		 fieldLabel2 = new CustomFieldLabel();
		 fieldLabel2.setCustomFieldLabelId( resourceManager.getString(decodeString("")) );
		 fieldLabel2.setCustomFieldLabelSingular( resourceManager.getString(decodeString("")) );
		 fieldLabel2.setCustomFieldLabelPlural( resourceManager.getString(decodeString("")) );

		 // On an empty model these become rows 0, 1 and 2, and fieldLabel0's plural text is what
		 // getSite returns.
		 addCustomFieldLabel( fieldLabel0 );
		 addCustomFieldLabel( fieldLabel1 );
		 addCustomFieldLabel( fieldLabel2 );
	 }

	 CustomFieldLabel getCustomFieldLabel( int col )
	 {
		 // An index at or past the size is logged and gives null, and a negative index is likewise
		 // handled after the next check.
		 if( col >= this.labels.size() )
		 {
			 Trace.logError(	
							decodeString(""),
							decodeString(""));
			 return null;
		 }
		 if( col >= 0 )
		 {
			 return (CustomFieldLabel) this.labels.elementAt(col);
		 }
		 Trace.logError(	
			decodeString(""),
			decodeString(""));
		 return null;
	 }

	 String dumpCustomFieldLabelDatastore()
	 {
		 StringBuffer sb = new StringBuffer();
		 // Writes each label's id on its own line in row order; an empty model yields an empty
		 // string.
		 for( int i = 0; i < this.labels.size(); i++ )
		 {
			 CustomFieldLabel label = (CustomFieldLabel) this.labels.elementAt( i );
			 sb.append( label.getCustomFieldLabelId() + "\n" );
		 }
		 return sb.toString();
	 }

	 String getSite()
	 {
		 // Reads the field directly instead of through its getter, and throws if no label has been
		 // added yet.
		 return ((CustomFieldLabel) this.labels.elementAt(0)).customFieldLabelPlural;
	 }

  // XOR-decodes an obfuscated string with a repeating five-value key
  private static String decodeString(String s)
  {
    char[] s2 = s.toCharArray();
    int s3 = 0;
    // Each char is XORed with a key value chosen by its index modulo 5; index 7, for example, uses
    // the third value. Decoding twice restores the input.
    for (int s4 = s2.length; s3 < s4; s3++)
      s2[s3] = (char) (s2[s3] ^ ((s3 % 5 == 0) ? 106
          : (s3 % 5 == 1) ? 109 : (s3 % 5 == 2) ? 10 : (s3 % 5 == 3) ? 17 : 52));
    return new String(s2);
  }
  
}
