/*
 * Builds a table schema column by column in three parallel lists of names, types and default
 * values. addColumn keeps the lists in step, so position i in each list refers to the same column.
 * A single primary key is recorded by its column index, with the key phrase kept separately and
 * settable. The comma-joined list of column names is cached, and addColumn clears that cache.
 */
package com.valtarex.lib.database;

import java.util.List;
import java.util.Vector;

public class DefaultTableDefinition implements TableDefinition{
	protected String m_szTableName;
	protected List m_lColumnNameList;
	protected List m_lColumnTypeList;
	protected List m_lColumnDefaultValueList;

	/**
	 * -1 means no column has been flagged as the primary key.
	 */
	protected int m_nPrimaryKeyIndex = -1;
	protected String m_szPrimaryKeyString = "primary key";

	protected String m_szColumnsString = null;	// the cached columns listing
	
	public DefaultTableDefinition(String szName) {
		m_szTableName = szName;
		m_lColumnNameList = new Vector();
		m_lColumnTypeList = new Vector();
		m_lColumnDefaultValueList = new Vector();
	}
	
	public String getTableName() 					{	return m_szTableName;	}
	
	public int getColumnCount() 					{	return m_lColumnNameList.size();	}

	public String getColumnNameAt(int index) 		{	return (String)m_lColumnNameList.get(index); 		}

	public String getColumnTypeAt(int index) 		{	return (String)m_lColumnTypeList.get(index);		}
	
	public Object getColumnDefaultValueAt(int index){	return m_lColumnDefaultValueList.get(index);		}
	
	/**
	 * Numbers are written as they are and anything else goes through SqlCmd.quote, so 5 gives 5
	 * and "it's" gives 'it''s'. Call this only for columns with a non-null default, since toString
	 * is called on the value.
	 */
	public String getFormattedDefaultValueAt(int index){
		Object obj = m_lColumnDefaultValueList.get(index);
		String szDefaultValue = obj.toString();
		
		boolean bQuoteValue = true;
		if (obj instanceof Number)
			bQuoteValue = false; 
		if (bQuoteValue)
			return SqlCmd.quote(szDefaultValue);
		else
			return szDefaultValue;
	}
	
	public int getPrimaryKeyColumn(){
		return m_nPrimaryKeyIndex;
	}
	
	public String getPrimaryKeyString(){
		return m_szPrimaryKeyString;
	}
	public void setPrimaryKeyString(String szPrimaryKey){
		m_szPrimaryKeyString = szPrimaryKey;
	}
	
	public void addColumn(String columnName, String columnType, Object defaultValue) {
		addColumn(columnName, columnType, defaultValue, false);
	}

	public void addColumn(String columnName, String columnType, Object defaultValue, boolean primaryKey) {
		if (primaryKey){
			// The count is taken before the add, so it equals the index the new column is about to
			// get; a later flagged column replaces it.
			m_nPrimaryKeyIndex = getColumnCount();
		}
		m_lColumnNameList.add(columnName);
		m_lColumnTypeList.add(columnType);
		m_lColumnDefaultValueList.add(defaultValue);
		
		// remember to clear the cached columns listing
		m_szColumnsString = null;
	}
	
	
	public String getColumnsString() {
		// Built on first use after any change; for example, columns id and name give "id,name".
		if (m_szColumnsString == null) {
			StringBuffer sb = new StringBuffer(); 
			for (int ii = 0; ii < getColumnCount(); ii++) {
				if (ii != 0) {
					sb.append(",");
				}
				sb.append(getColumnNameAt(ii));
			}
			m_szColumnsString = sb.toString();
		}
		return m_szColumnsString;
	}
}
