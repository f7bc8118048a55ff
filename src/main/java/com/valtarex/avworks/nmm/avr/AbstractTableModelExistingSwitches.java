package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Description : This class is the table model for displaying a list of
 * the existing switches. Each row holds an AvrSwitchInfo.
 */

public class AbstractTableModelExistingSwitches extends AbstractTableModel
{
    public static final String CNAME = "AbstractTableModelExistingSwitches";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	/**
	 * This will hold all of the AvrSwitchInfo objects.
	 */
    Vector m_vAvrSwitchInfo = new Vector();
    String[] m_szColumns =
    {
        res.getString("AbstractTableModelExistingSwitches_Name"),
        res.getString("AbstractTableModelExistingSwitches_Type_1")
    };
    
	   /**
     * This will return the number of rows in this table model.
     *
     * @return Number of rows in this table model.
     */
    public int getRowCount()
    {
        return m_vAvrSwitchInfo.size();
    }
    
    /**
     * This will return the number of columns in this table model.
     *
     * @return Number of columns in this table model.
     */
    public int getColumnCount()
    {
        return m_szColumns.length;
    }
    
	 /**
     * This will return the name of the given column.
     *
     * @param  col Zero based index of the column.
     * @return Name of the given column.
     */
    public String getColumnName(int col)
    {
        return m_szColumns[col];
    }

    /**
     * This will return the object that is at the given row and column.
     *
     * @param  row Zero based index of the row being requested.
     * @param  col Zero based index of the column being requested.
     * @return The object that is at the given row and column.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            // An index out of range or an element that is not an AvrSwitchInfo falls into the
            // catch and shows as an empty cell.
            AvrSwitchInfo dsi = (AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(row);

            if (col == 0)
            {
                return ConnectionPath.parseSwitchName(dsi.getSwitchName());
       		}
            else if (col == 1)
            {
                return dsi.getSwitchTypeStr();
            }
            else
            {
                return "";
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
	 /**
     * This will return a Vector with all of the existing switches.
     *
     * @return The Vector with all of the existing switches.
     */
    public Vector getTableData()
    {
        // Returns the live Vector, so outside changes bypass fireTableDataChanged.
        return m_vAvrSwitchInfo;
    }

    /**
     * This will set the given vector so all of the existing switches.
     *
     * @param The Vector with all of the existing switches.
     */
    public void setTableData(Vector vAvrSwitchInfo)
    {
        // The Vector is kept by reference, and a null argument makes getRowCount throw.
        m_vAvrSwitchInfo = vAvrSwitchInfo;

        fireTableDataChanged();
    }
    
    /**
     * This will add a switch.
     *
     * @param asi A switch object
     */
    public void addSwitch(AvrSwitchInfo asi)
    {
        m_vAvrSwitchInfo.addElement(asi);

        fireTableDataChanged();
    }

    /**
     * This will return the switch at a given index or null if the
     * index is invalid.
     *
     * @param actionIndex The index being used.
     * @return The switch at the given index or null if the index is invalid.
     */
    public AvrSwitchInfo getSwitch(int actionIndex)
    {
        if (actionIndex < 0 || actionIndex >= m_vAvrSwitchInfo.size())
        {
        	Trace.logError("AbstractTableModelExistingSwitches:getSwitch", "Invalid Selected Index");
        	return null;
        }

        return (AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(actionIndex);
    }
    
    /**
     * Matches the stored switch name exactly and returns the first match, or null if none matches.
     * An entry with a null name throws NullPointerException.
     */
    public AvrSwitchInfo getSwitch(String switchName)
    {
    	AvrSwitchInfo info = null;
    	
    	for (int i = 0; i < m_vAvrSwitchInfo.size(); i++)
    	{
    		info = (AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(i);
    		
    		if (info.getSwitchName().equals(switchName))
    			return info;
    	}
    	
    	return null;
    }
    
    /**
     * This will set a switch at a given index.
     *
     * @param actionIndex The index being used.
     * @param The switch at the given index.
     */
    public void setSwitch(int actionIndex, AvrSwitchInfo daei)
    {
        if (actionIndex < 0 || actionIndex >= m_vAvrSwitchInfo.size())
        {
        	// The log text names getSwitch even though it comes from setSwitch.
        	Trace.logError("AbstractTableModelExistingSwitches:getSwitch", "Invalid Selected Index");
        	return;
        }

        m_vAvrSwitchInfo.setElementAt(daei, actionIndex);
        fireTableDataChanged();
    }
    
      /**
     * This will delete a switch at a given index.
     *
     * @param actionIndex The index being used.
     */
    public void deleteSwitch(int actionIndex)
    {
        if (actionIndex < 0 || actionIndex >= m_vAvrSwitchInfo.size())
        {
        	Trace.logError("AbstractTableModelExistingSwitches:deleteSwitch", "Invalid Index to delete");
        	return;
        }

        m_vAvrSwitchInfo.removeElementAt(actionIndex);
        fireTableDataChanged();
    }
    
       /**
     * This will delete the switches at the given indexes.
     *
     * @param index The indexes of the switches to delete.
     */
    public void deleteSwitch(int[] index) throws ExceptionInvalidArgument
    {
        if (index == null)
        {
        	Trace.logError("AbstractTableModelExistingSwitches:deleteSwitch", "The int[] argument was invalid");
        	throw new ExceptionInvalidArgument();
        }
        
        // Builds a new Vector of the rows to keep instead of removing in place, so earlier
        // removals do not shift the indexes still to be checked. Indexes that repeat or fall out
        // of range are simply skipped, and with an empty array every row is kept.
        Vector v = new Vector();
        for (int i = 0; i < m_vAvrSwitchInfo.size(); i++)
        {
        	boolean isResIndex = false;
        	for (int j = 0; j < index.length; j++)
        	{
        		if (i == index[j])
        		{
        			isResIndex = true;
        			break;
        		}
        	}
        	
        	if (!isResIndex)
        	{
        		v.addElement((AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(i));
        	}
        }
        // After this the model holds a different Vector, so references obtained earlier from
        // getTableData no longer follow the table.
        m_vAvrSwitchInfo = v;
        fireTableDataChanged();        
    }
    
    public void deleteRipFromSwitch(String ripName, String switchName)
    {
    	for (int i = 0; i < m_vAvrSwitchInfo.size(); i++)
    	{
    		AvrSwitchInfo info = (AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(i);
    		
    		// Walks every switch with a matching name, but returns without firing an event as soon
    		// as one match lacks the RIP.
    		if (info.getSwitchName().equals(switchName))
    		{
    			if (!info.isRipAttached(ripName))
    				return;
    			info.deleteAttachedRip(ripName);
    		}
    	}
    	
    	fireTableDataChanged();
    }
    
    public void addRipToSwitch(String ripName, String switchName)
    {
    	for (int i = 0; i < m_vAvrSwitchInfo.size(); i++)
    	{
    		AvrSwitchInfo info = (AvrSwitchInfo)m_vAvrSwitchInfo.elementAt(i);
    		
    		// The RIP is added to every switch whose name matches, not just the first one.
    		if (info.getSwitchName().equals(switchName))
    		{
    			info.addAttachedRip(ripName);
    		}
    	}
    	
    	fireTableDataChanged();
    }
    
    /**
     * Compares by the text of the wrapped array's strings, as toString gives it.
     */
    class PartiallyComparableObj implements Comparable
    {
        private Object original;
        
        public PartiallyComparableObj(String[] original)
        {
            this.original = original;
            
        }
        
        public int compareTo(Object otherObj)
        {
          return ( this.toString().compareTo( otherObj.toString() ));
        }
        
        public String toString()
        {
            return java.util.Arrays.toString((String[])this.original);
        }
        
        public Object toOriginal()
        {
            return this.original;
        }
    	
    }
  
   /**
    * Sorts a string by the part after the first delimiter, trimmed, and toString still gives back
    * the full original string.
    */
   public static class PartiallyComparableString implements Comparable
    {
       protected String originalStr;
       protected String delimiterStr;
       protected String comparableStr;
       
        /**
         * Both arguments are required because setComparableStr calls indexOf and length on them.
         */
        public PartiallyComparableString(String originalStr, String delimiterStr)
        throws NullPointerException
        {
            if(originalStr == null || delimiterStr == null)
                throw new NullPointerException("Null param in PartiallyComparableString constructor");
            this.originalStr = originalStr;
            this.delimiterStr = delimiterStr;
            setComparableStr();
        }
        
        protected void setComparableStr()
        {
            // For "Rack 1:Alpha" with delimiter ":", i is 5 and the sort key becomes "Alpha". Only
            // one character is skipped after the match position, so a delimiter longer than one
            // character leaves its remaining characters in the key.
            int i = originalStr.indexOf(delimiterStr);
            //make sure the delimiter is present and that at least one
            //char remains after it
            if(i < 0 || originalStr.length() < i+2)
                this.comparableStr = originalStr;
            else
            {
                this.comparableStr = originalStr.substring(i+1);
                this.comparableStr = this.comparableStr.trim();
            }
                
        }
    
        public int compareTo(Object otherObj)
        {
          int result = 0;
          
          try
          {
              Object otherObj2 = null;
              String otherStr;
              
              if(otherObj instanceof PartiallyComparableString)
                  otherStr = ((PartiallyComparableString)otherObj).toComparableString();
              else otherStr = otherObj.toString();
              
              // Against a plain object the key is compared with its whole toString, not with a
              // trimmed key of its own.
              result = this.comparableStr.compareTo(otherStr);
          }
          catch(Exception e)
          {
              Trace.logError("PartiallyComparableString: ", e.toString());
              //stifle
          }
          return result;
        }
        
        public String toComparableString()
        {
            return comparableStr;
        }
        
        public String toString()
        {
          return this.originalStr;
        }
    }
}
