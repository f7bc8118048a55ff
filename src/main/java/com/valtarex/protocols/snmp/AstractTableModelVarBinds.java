/*
 * Adapts a VarBindList to a Swing table model, so a JTable shows each variable binding as a row of
 * name, numeric syntax and string value; each change made through this model fires a full
 * data-changed event.
 */
package com.valtarex.protocols.snmp;

import javax.swing.table.AbstractTableModel;

//---------------------------------------------------------------------------

public class AstractTableModelVarBinds extends AbstractTableModel
{
  VarBindList m_vblist = new VarBindList();
  String[] m_szColumns = {"Name", "Type", "Value"} ;

  public AstractTableModelVarBinds()
  {
    super();
  }

  public void addVarBind(VarBind vb)
  {
    m_vblist.addVarBind( vb );
    fireTableDataChanged();
  }

  /**
   * An out-of-range index is ignored silently, and no event fires then, because
   * fireTableDataChanged runs only after a successful removal.
   */
  public void removeVarBindAt(int iIndex)
  {
    try
    {
      m_vblist.removeVarBindAt( iIndex );
      fireTableDataChanged();
    }
    catch(ExceptionInvalidIndex ii)
    {
    
    }
  }

  public int getColumnCount()
  { return m_szColumns.length; }
  
  /**
   * Any failure reading the row, and any column past 2, yields an empty string instead.
   */
  public Object getValueAt(int iRow, int iColumn)
  {
    try
    {
      VarBind vb = m_vblist.varbindAt(iRow);
      if(iColumn == 0)
      { return vb.getName(); }
        
      if(iColumn == 1)
      { return Integer.toString(vb.getSyntax()); }

      if(iColumn == 2)
      { return vb.getStringValue(); }

    }
    catch(Exception e)
    {  }
    return "";
  }

  public int getRowCount()
  { return m_vblist.size(); }

  public String getColumnName(int col)
  { return m_szColumns[col]; }

  public VarBindList getVarBindList()
  { return m_vblist; }

  public void setVarBindList(VarBindList vblist)
  { m_vblist = vblist;  fireTableDataChanged();  }
}
