/*
 * Backs a two-column Swing table of macro groups, each a name plus an include flag, stored as
 * MacroGroup entries in a Vector. Groups enter through addMacroGroups or loadMacroGroupsFromDB.
 * loadMacroGroupsFromDB reads the same "count,name,...," text that getFormattedMacroGroupsForDB
 * writes. The name column can be edited only after setEditTable(true), and only until the next
 * cell update, because the overridden fireTableCellUpdated clears the flag. Renaming the group
 * that is current in the owning frame also moves the frame's selection and renames the group in
 * m_atmmd. Selections are applied by calling initializeMacroGroupStates and then setMacroGroups,
 * and read back with getSelectedMacroGroups.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

class AbstractTableModelMacroGroups extends AbstractTableModel {

    // string resources  
    static ResourceBundle res = 
                    ResourceBundle.getBundle("com.valtarex.telnet.Res");

    // names of table columns for the menu data model
    final String[] m_szaColumnNames = { 
                    res.getString("IDS_Group_Name"), 
                    res.getString("IDS_Include_Macro") };

    /**
     * Table rows in insertion order, one MacroGroup per row.
     */
    Vector m_vData = null;
    /**
     * Group count taken from the first token by loadMacroGroupsFromDB; no other method here
     * changes it.
     */
    int m_nMacroGroups = 0;
    /**
     * Whether column 0 may be edited; set by setEditTable and reset to false after every
     * fireTableCellUpdated.
     */
    boolean m_bEditTable = false;
    JFrameTelnet m_jft = null;

    AbstractTableModelMacroGroups(JFrame frame) {
        // The frame must be a JFrameTelnet or this cast throws ClassCastException; its current
        // group and macro datastore are updated when a group is renamed.
        m_jft = (JFrameTelnet)frame;
        m_vData =  new Vector(); 
    }

    // -----------------------------------------------------------------------

    //methods that alter the datastore for this AbstractTableModel descendant

    synchronized void addMacroGroups(String szNewGroup, boolean state) {

        // The name is trimmed before the All and duplicate checks, so " x " and "x" count as the
        // same group.
        String szNew = szNewGroup.trim();

        // A name equal to the localized All string is ignored and never becomes a row.
        if (szNew.compareTo(res.getString("IDS_All")) == 0) {
            return;
        }

        MacroGroup macroGroup = new MacroGroup();

        //a macro group name may only be added once

        if (!doesNameExist(szNew)) {
            macroGroup.szName = szNew;
            macroGroup.bState = state;

            m_vData.addElement(macroGroup);
            // Fires an update over rows 0 to the new row count rather than an insert event.
            fireTableRowsUpdated(0, getRowCount()); 

        }
    } 

    synchronized void deleteMacroGroup(int nIndex) {             
       m_vData.remove(nIndex);
       // The event spans rows 0 to the row count after removal; an out-of-range index throws from
       // Vector.remove before any event fires.
       fireTableRowsUpdated(0, getRowCount());             
    }

    synchronized void clearMacroGroupDatastore() {
        // Fires no table event, so listening views are not told that the rows are gone.
        m_vData.removeAllElements();
    }

    // -----------------------------------------------------------------------

    //the following methods are called back for updating the underling
    //data model for the AbstractTableModelMacroGroups

    public int getColumnCount() {
        return m_szaColumnNames.length;
    } 

    public int getRowCount() { 
        return m_vData.size();
    } 

    public String getColumnName(int column) {
        return m_szaColumnNames[column];
    }

    public synchronized Object getValueAt(int rowIndex, int columnIndex) { 

        try {
            // An empty table or an out-of-range row throws here; the catch logs the error and
            // returns an empty string.
            MacroGroup macroGroup = (MacroGroup)m_vData.elementAt(rowIndex);  

                switch (columnIndex) {

                    case 0:  // macro group name 
                        return macroGroup.szName;  

                    case 1:   //boolean value
                        // A boxed Boolean, which getColumnClass reports, so a JTable shows this
                        // column as check boxes.
                        return new Boolean(macroGroup.bState);  

                    default:
                        return "";    
                }
        }catch (Exception e) {
            Trace.logError("AbstractTableModelMacroGroups.getValueAt()",    
                           "failed to getValue from datastore " + 
                           e.getMessage());
            return "";    
        }
    }

    public Class getColumnClass(int column) {
        // Uses row 0 to find each column's class, giving String for column 0 and Boolean for
        // column 1; on an empty table getValueAt returns "", so both columns report String.
        return getValueAt(0, column).getClass();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The include column is always editable; the name column is editable only while
        // m_bEditTable is set.
        if (columnIndex == 0) {
            return m_bEditTable;
        }
        return true;
    }

    public void setEditTable(boolean bEnable) {
        m_bEditTable = bEnable;  
    }

    //editing of the name column is switched off again after every
    //cell update

    public void fireTableCellUpdated(int row, int column) {
        super.fireTableCellUpdated(row, column);
        // Clearing the flag after the super call limits each setEditTable(true) to one cell
        // update, and a toggle of the include column also uses it up.
        m_bEditTable = false;
    }

    public synchronized void setValueAt(Object value, int rowIndex,
                                        int columnIndex) {

        MacroGroup macroGroup = (MacroGroup)m_vData.elementAt(rowIndex);

        if (m_vData.elementAt(rowIndex) instanceof MacroGroup) {

             switch (columnIndex) {

                case 0:  // macro group name 
                    String szNewName = (String)value;

                    // The duplicate check uses the trimmed name, but the untrimmed value is what
                    // gets stored.
                    if (!doesNameExist(szNewName.trim())) {

                        macroGroup.szName = (String)value;

                        //if the currently selected group name is no longer
                        //in the table and is not the "All" group, move the
                        //selection and the macros over to the new name
                        if (!doesNameExist(m_jft.m_szMacroGroup) &&
                            m_jft.m_szMacroGroup.compareTo(
                            res.getString("IDS_All")) != 0) {


                           // If the renamed row held the frame's current group, the old name is
                           // now gone from the table: keep it so m_atmmd can rename it in the
                           // macros, then point the frame and the terminal at the new name and
                           // raise m_bMacroGroupRenamed.
                           String szMacroGroupDup = m_jft.m_szMacroGroup; 
                           m_jft.m_szMacroGroup= (String)value; 

                           m_jft.m_tspTerminal.setSelectedMacroGroup(
                                                    (String)value);

                           m_jft.m_atmmd.renameMacroGroup(
                                                    szMacroGroupDup, 
                                                    (String)value); 
                           m_jft.m_bMacroGroupRenamed = true; 
                        }
                    }else {
                        // A duplicate name is only logged; the row keeps its old name, but
                        // fireTableCellUpdated below still runs and clears the edit flag.
                        Trace.logInfo("AbstractTableModeMacroGroups", 
                                      "This condition should not occur. " + 
                                      "This condition is handled in the " + 
                                      "JDialogMacroGroup class.");

                    }
                    break;

                default:  // flip macro group state

                    // Any edit of column 1 flips the flag, and the passed value is ignored.
                    if (macroGroup.bState) {
                        macroGroup.bState = false;
                    }else {
                        macroGroup.bState = true;
                    }
            }

        }else {
            m_vData.setElementAt(value, columnIndex);    
        }

        fireTableCellUpdated(rowIndex, columnIndex);      
    }

    // -----------------------------------------------------------------------  

    //called methods for data management

    boolean doesNameExist(String szName) {

        boolean bReturn = false;

        // Exact, case-sensitive match against every row; the scan does not stop at the first hit.
        for (int i = 0; i < m_vData.size(); i++) {

            if (szName.compareTo(
                ((MacroGroup)m_vData.elementAt(i)).szName) == 0) {
                    bReturn = true;    
            }
        }
        return bReturn;
    } 

    String[] getSelectedMacroGroups() {

        // Collects the names whose include flag is set, in table order; the result is an empty
        // array when none is set.
        Vector vector = new Vector();

        for (int i = 0; i < m_vData.size(); i++) {
             MacroGroup macroGroup = (MacroGroup)m_vData.elementAt(i); 

             if (macroGroup.bState) {
                 vector.addElement(macroGroup.szName);    
             }
        }

        String[] szaGroups = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++) {
            szaGroups[i] = (String)vector.elementAt(i);
        }

        return szaGroups;
    }

    String[] getMacroGroups() {

        // Every row name, in table order, whatever its flag.
        String[] szaGroups = new String[m_vData.size()];

        for (int i = 0; i < m_vData.size(); i++) {
            szaGroups[i] =  ((MacroGroup)m_vData.elementAt(i)).szName;
        }

        return szaGroups;
    }

    String getFormattedMacroGroupsForDB() {
        StringBuffer strbuf = new StringBuffer();
        final String DELIMITER = ",";   

        // Writes the count and then each name, each one followed by a comma: groups A and B give
        // "2,A,B,", the format loadMacroGroupsFromDB reads.
        strbuf.append(Integer.toString(m_vData.size()));
        strbuf.append(DELIMITER);

        for (int i = 0; i < m_vData.size(); i++) {
            strbuf.append(((MacroGroup)m_vData.elementAt(i)).szName);
            strbuf.append(DELIMITER);

        }
        return strbuf.toString();
    }

    void setMacroGroups(String[] szaGroups) {

        if (szaGroups == null) return;

        //mark every listed macro group as selected
        for (int i = 0; i < szaGroups.length; i++) {
            // This only sets flags to true, so call initializeMacroGroupStates first to clear
            // groups that are not listed; listed names that are not in the table are ignored.
            for (int j = 0; j < m_vData.size(); j++) {
                 MacroGroup macroGroup = (MacroGroup)m_vData.elementAt(j);

                 if (szaGroups[i].compareTo(macroGroup.szName) == 0) {
                     macroGroup.bState = true; 
                 }  
            }
        }    
    }

    void initializeMacroGroupStates() {
        for (int j = 0; j < m_vData.size(); j++) {
             MacroGroup macroGroup = (MacroGroup)m_vData.elementAt(j);
             macroGroup.bState = false; 
        }
    }

    public void loadMacroGroupsFromDB(String szData) {

        if (szData == null || szData.length() == 0) {
            return;
        }

        // StringTokenizer skips empty tokens, so consecutive commas yield no blank group names.
        StringTokenizer strTokens = new StringTokenizer(szData, ",");

        int nTokenIndex = 0;
        String szToken = null;
        int nIndex = 0;
        int nNumTokens = 0;

        try {
            while (strTokens.hasMoreTokens()) {

                szToken = strTokens.nextToken().trim();

                switch (nTokenIndex++) {

                    case 0:
                        //special case of #number of macro groups
                        m_nMacroGroups = Integer.parseInt(szToken);
                        // Worked trace for "2,a,b,c": after "2", nTokenIndex is 1, so nNumTokens
                        // is 4. "a" and "b" arrive with nTokenIndex 2 and 3 and pass the <= 3
                        // test. "c" arrives with 4 and is dropped.
                        nNumTokens = nTokenIndex + 1 + m_nMacroGroups;
                        break;

                    default:

                        //note nTokenIndex will be the next index, 
                        //so you must subtract 1 from for the offset
                        if (nTokenIndex <= nNumTokens - 1) { 

                            // Loaded groups start unselected; addMacroGroups skips All and
                            // duplicates, and each add fires a table update.
                            addMacroGroups(szToken, false);
                            nIndex++;
                        }
                }
            }
        }catch (NumberFormatException e) {
            // Only the first token is parsed as a number, so a bad count ends the load before any
            // group is added.
            Trace.logError("AbstractTableModelMacroGroups.loadMacroGroupsFromDB()",    
                           "failed to load macro groups from database " + 
                           e.getMessage());

            return;
        }
    }

    //inner class used to help create the data model
    class MacroGroup {
        /**
         * Shown in column 0; bState is the include flag in column 1 and stays false until set.
         */
        String szName;
        boolean bState = false;   
    }
}
