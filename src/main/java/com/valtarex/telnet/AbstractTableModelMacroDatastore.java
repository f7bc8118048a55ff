package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Maintains the datastore/data model for the macro definitions.
 * The data store is a collection of Macro objects defined by
 * the Macro class which is defined in this package.
 */
class AbstractTableModelMacroDatastore extends AbstractTableModel {

    // string resources  
    static ResourceBundle res = 
                    ResourceBundle.getBundle("com.valtarex.telnet.Res");

    // names of table columns
    final String[] m_szaColumnNames = { res.getString("IDS_Name_Str"), 
                                        res.getString("IDS_HotKey_Str") };
    private Vector m_vData = null;

    AbstractTableModelMacroDatastore() {
        m_vData = new Vector();
    }

    /**
     * Add a macro definition into the macro data store.
     */

    synchronized void addMacro(Macro macro) {
        //macros without a name are not stored
        if (macro.m_szMacroName.length() == 0) {
            return;                
        }

        m_vData.addElement(macro);
    }
    
    /**
     * Returns the stored Macro itself, not a copy, so changes made by the caller are seen by the
     * table and by the DB string.
     */
    synchronized Macro getSavedMacro(int index) {
        return (Macro)m_vData.elementAt(index);
    }
             
    /**
     * Remove a macro definition from the macro data store.
     */
    synchronized void deleteMacro(int index) {             
       // Row indices above the removed one shift down by one; no table event is fired here, so the
       // caller must refresh the view.
       m_vData.remove(index);
    }   

    // -----------------------------------------------------------------------

    //called methods to adhere to the AbstractTableModel contract

    public int getColumnCount() {
        return m_szaColumnNames.length;

    } 

    public int getRowCount() { 
        return m_vData.size();
    } 

    public String getColumnName(int column) {
        return m_szaColumnNames[column];
    }

    /**
     * Any failure, such as a row index outside the vector, is logged and shown as an empty string
     * instead of being thrown into the JTable.
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex) { 

        try {
            Macro macro = (Macro)m_vData.elementAt(rowIndex);  

                switch (columnIndex) {

                    case 0:  // macro name 
                        return macro.m_szMacroName;  

                    case 1: // human readable hotkey 
                        String szHotkey = "";

                        // Modifier slots are fixed as 0 = CTRL, 1 = SHIFT, 2 = ALT; with CTRL and
                        // ALT set and hotkey "F5" the cell reads "CTRL + ALT + F5".
                        if (macro.m_baModifiers[0]) {
                            szHotkey += "CTRL + ";    
                        }
                        if (macro.m_baModifiers[1]) {
                            szHotkey += "SHIFT + ";    
                        }
                        if (macro.m_baModifiers[2]) {
                            szHotkey += "ALT + ";    
                        }
                        szHotkey += macro.m_szMacroHotkey;

                        return szHotkey;  

                    default:
                        return "";    
                }
        }catch (Exception e) {
            Trace.logError("AbstraceTableModelMacroDatastore.getValueAt()",    
                          "failed to getValue from datastore " +
                           e.getMessage());
            return "";    
        }
    }

    //used to help load elements into the JTable

    public Class getColumnClass(int column) {
        // Uses row 0 as the sample; with an empty store getValueAt returns "" so every column
        // reports String.
        return getValueAt(0, column).getClass();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false; //disallow editing of macros
    }

    public synchronized void setValueAt(Object value, int rowIndex,
                                        int columnIndex) {

        Macro macro = (Macro)m_vData.elementAt(rowIndex);

        // Looks up the element by the column index, not the row, so column 1 tests the second
        // stored macro.
        if (m_vData.elementAt(columnIndex) instanceof Macro) {

            if (columnIndex == 0) {
                macro.m_szMacroName = (String)value;
            }else {
                macro.m_szMacroHotkey = (String)value;
            }

        }else {
            m_vData.setElementAt(value, columnIndex);    
        }

        fireTableCellUpdated(rowIndex, columnIndex);      
    }

    // -----------------------------------------------------------------------  

    //called methods to help detect data collisions i.e. two macros containing
    //the same data; either name shared or same hot key

    /**
     * Determines whether the name of this macro is non-unique within the 
     * datastore.
     * 
     * @param macro   a Macro object containing the data under test.
     * @return        true if the name is non-unique and false otherwise.
     */

    boolean doesNameExist(Macro macro) {

        // Every entry is scanned even after a match; the comparison is exact and case-sensitive,
        // with no trimming.
        boolean bReturn = false;

        for (int i = 0; i < m_vData.size(); i++) {

            if (((Macro)m_vData.elementAt(i)).m_szMacroName.compareTo(
                macro.m_szMacroName) == 0) {
                bReturn = true;    
            }
        }
        return bReturn;
    }

    /**
     * Determines whether the a name is non-unique within the 
     * datastore.
     * 
     * @param szMacro   the macro name to test against the datastore.
     * @return true     true if the name is non-unique and false otherwise.
     */

    boolean doesNameExist(String szMacro) {

        boolean bReturn = false;

        for (int i = 0; i < m_vData.size(); i++) {

            if (szMacro.compareTo(
                ((Macro)m_vData.elementAt(i)).m_szMacroName) ==0) {
                    bReturn = true;    
            }
        }
        return bReturn;
    }

    /**
     * Determine whether the hotkey specf'd in the GUI is already used.
     * 
     * @param szHotkey    the hotkey to be tested.
     * @param baModifiers the modifiers (ctrl, shift, alt) to be tested.
     * @return boolean    true if the hotkey and modifiers set is already used
     *                    and false otherwise.
     */

    boolean doesHotkeyExist(String szHotkey, boolean[] baModifiers) {

        boolean bReturn = false;    
        Macro macro;

        //need to catch the special case when no hotkey was selected
        if (szHotkey.compareTo("None") == 0) {
           return bReturn; 
        }

        for (int i = 0; i < m_vData.size(); i++) {
            macro = (Macro)m_vData.elementAt(i);

            if (szHotkey.compareTo(macro.m_szMacroHotkey) == 0) {

                // A collision needs the same key and all three modifiers equal; CTRL+A and
                // CTRL+SHIFT+A may coexist.
                if (baModifiers[0] == macro.m_baModifiers[0] &&
                    baModifiers[1] == macro.m_baModifiers[1] &&
                    baModifiers[2] == macro.m_baModifiers[2]) {

                        bReturn = true;
                }
            }
        }
        return bReturn;
    }

    // ---------------------------------------------------------------------

    //called methods to update names in the datastore when the user 
    //manipulates macro groups.

    /**
     * Remove a macro group from record.
     */
    void removeMacroGroup(String szRemoved, String[] szaNewGroups) {

        if (szRemoved == null) {
            return;
        }

        for (int i = 0; i < m_vData.size(); i++) {

            Macro macro = (Macro)m_vData.elementAt(i);

            // A macro without groups is skipped; the scan goes on with the next macro.
            if (macro.m_szaMacroGroup == null) { 
                continue;
            }

            String[] szaOld = macro.m_szaMacroGroup;

            for (int j = 0; j < szaOld.length; j++) {

                if (szRemoved.compareTo(szaOld[j]) == 0) {

                    // The whole group array of a matching macro is replaced by the shared
                    // szaNewGroups array, not just the one entry.
                    macro.m_szaMacroGroup = szaNewGroups;  
                }      
            }
        }
    }  

    /**
     * Rename a macro group within the datastore.
     */

    void renameMacroGroup(String szOld, String szNew) {

        if (szOld == null || szNew == null) { 
            return;
        }

        for (int i = 0; i < m_vData.size(); i++) {

            Macro macro = (Macro)m_vData.elementAt(i);

            if (macro.m_szaMacroGroup == null) { 
                continue;
            }

            for (int j = 0; j < macro.m_szaMacroGroup.length; j++) {

                if (szOld.compareTo(macro.m_szaMacroGroup[j]) == 0) {

                    // Renames in place inside the macro's own array, so every holder of that array
                    // sees the new name.
                    macro.m_szaMacroGroup[j] = szNew;    

                }     
            }
        }
    }

    // -----------------------------------------------------------------------  

    // called methods to support retrieval of macro data.

    /**
     * Get the specfied macro from the datastore.
     * The macro contains its name, hot key, and modifiers, as well as 
     * its keystrokes and its macro groups.
     * 
     * @param szMacroName         name of the macro to be retrieved
     *                            from the data store.
     * @return Macro              the macro from the data store, or a new
     *                            empty macro if none matches.
     */

    Macro getMacro(String szMacroName) {

        // With no match the caller gets a fresh empty Macro rather than null; if names repeat, the
        // last match wins.
        Macro macro = new Macro();

        for (int i = 0; i < m_vData.size(); i++) {

            Macro savedMacro = (Macro)m_vData.elementAt(i); 

            if (szMacroName.compareTo(savedMacro.m_szMacroName) == 0) {
                 macro = savedMacro;
            } 
        }
        return macro;
    }
    
    /**
     * Get the macro from the macro store that matches the 'nHotkey' 
     * and is in the 'szMacroGroup' and has the given modifiers.
     * @param nHotkey the character hot key of the macro.
     * @param nModifiers the modifiers of the hot key (ctrl, alt, shift).
     * @param szMacroGroup the macro group of the macro.
     * @return the last macro that matches. A null is return if no 
     * macro is found.
     */
    Macro getMacro(int nHotkey, int nModifiers, String szMacroGroup) {
        Macro macro = null;
        
        for(int i = 0; i < m_vData.size(); i++) {
            Macro savedMacro = (Macro)m_vData.elementAt(i);
            
            if(nHotkey == savedMacro.getHotKey() &&
                nModifiers == savedMacro.getModifiers()) {
                
                boolean bFoundMacroGroup = false;
                
                // "All" matches every macro, including ones with no groups at all.
                if(szMacroGroup.compareTo("All") == 0) {
                    bFoundMacroGroup = true;
                }else if(savedMacro.m_szaMacroGroup != null) {
                    for(int j = 0; j < savedMacro.m_szaMacroGroup.length; j++) {
                        String szSavedMacroGroup =
                                            savedMacro.m_szaMacroGroup[j];
                        
                       if(szSavedMacroGroup.compareTo(szMacroGroup) == 0) {
                            bFoundMacroGroup = true;
                       }
                    }
                }
                if(bFoundMacroGroup) {
                    macro = savedMacro;
                }
            }  
        }
        return macro;
    }

    /**
     * Prepares a db string of all macros.
     * @return the macros as a comma delimited string.
     */
    String prepMacrosForDB() {
        StringBuffer strbuf = new StringBuffer();
        String szDelimiter = ",";
        
        Macro macro = null;

        for (int i = 0; i < m_vData.size(); i++) {
            macro = (Macro)m_vData.elementAt(i);

            String szName = macro.m_szMacroName;
            String szHotkey = macro.m_szMacroHotkey;
            boolean[] baModifiers = macro.m_baModifiers;
            boolean bIncludeInMenu = macro.m_bIncludeInMenu;
            String szKeystrokes = macro.m_szKeystrokes;
            
            String[] szaMacroGroup = macro.m_szaMacroGroup;

            //load the macro into a delimited string
            //for storage in the DB
            
            strbuf.append(szName + szDelimiter);
            // Record layout: name, hotkey, CTRL, SHIFT, ALT, includeInMenu, keystrokes, group
            // count, then that many group names, each followed by a comma. One group "Lab" gives
            // "m1,F1,true,false,false,true,ab,1,Lab,". Commas inside any field split it, so
            // buildMacroDatastoreFromDB reads it back wrongly.
            strbuf.append(szHotkey + szDelimiter);
            strbuf.append(baModifiers[0] + szDelimiter);
            strbuf.append(baModifiers[1] + szDelimiter);
            strbuf.append(baModifiers[2] + szDelimiter);
            strbuf.append(bIncludeInMenu + szDelimiter);
            strbuf.append(szKeystrokes + szDelimiter);

            if (szaMacroGroup == null || szaMacroGroup.length == 0){
    
                // An empty or null group list is written as a count of 0 so the reader still finds
                // the field.
                strbuf.append("0" + szDelimiter);
                
            }else {

                strbuf.append(
                    Integer.toString(szaMacroGroup.length) + szDelimiter);

                for (int nIndex = 0; nIndex < szaMacroGroup.length; nIndex++) {
                    strbuf.append(szaMacroGroup[nIndex] + szDelimiter);    
                }
            }    
        }
        return strbuf.toString();
    }

    /**
     * Return a string containing the default macro.  
     * 
     * @return String     deafult macro expressed as string
     */

    String defaultMacro() {
        // Nine empty fields; StringTokenizer skips empty tokens, so this string yields no tokens
        // when parsed.
        return ",,,,,,,,,";
    }


     /**
     * Takes a string with all the persisted macro data and refills holders
     * (cache vector) with macro objects.
     * @param szMacros the whole list of macros.
     */
    void buildMacroDatastoreFromDB(String szMacros) {
       
        // StringTokenizer drops empty fields, so an empty name or keystroke field shifts every
        // later field of the record.
        StringTokenizer strTokens = new StringTokenizer(szMacros, ",");
        
        String szToken = null;
        int nTokenIndex = 0;
        int nNumGroups = 0;
        int nIndex = 0;
        int nNumTokens = 0;
        
        String[] szaMacroGroups = null;
        Macro macro =  new Macro();

        while (strTokens.hasMoreTokens()) {
            
            szToken = strTokens.nextToken();

            switch (nTokenIndex++) {

                case 0:
                    macro.m_szMacroName = szToken;
                    break;

                case 1:
                    macro.m_szMacroHotkey = szToken;
                    break;

                case 2:
                    macro.m_baModifiers[0] = (Boolean.valueOf(szToken)).booleanValue();
                    break;

                case 3:
                    macro.m_baModifiers[1] = (Boolean.valueOf(szToken)).booleanValue();
                    break; 

                case 4:
                    macro.m_baModifiers[2] = (Boolean.valueOf(szToken)).booleanValue();
                    break;

                case 5:
                    macro.m_bIncludeInMenu = (Boolean.valueOf(szToken)).booleanValue();
                    break;

                case 6:
                    macro.m_szKeystrokes = szToken;
                    break;    

                case 7:
                    //special case of #number of macro groups
                    nNumGroups = Integer.parseInt(szToken);

                    szaMacroGroups = new String[nNumGroups];
                    // nTokenIndex is already 8 here; with 2 groups nNumTokens is 11, so tokens
                    // read at indices 8 and 9 are group names.
                    nNumTokens = nTokenIndex + 1 + nNumGroups; 

                    break;

                default:

                    //note nTokenIndex will be the next index, 
                    //so you must subtract 1 from for the offset
                    if (nTokenIndex <= nNumTokens - 1) { 

                        // A group count larger than the remaining tokens leaves the array partly
                        // null.
                        szaMacroGroups[nIndex++] = szToken;

                        // When the last record ends on a group name, the groups must be attached
                        // here, because the final addMacro after the loop has no later token to
                        // trigger it.
                        if (!strTokens.hasMoreTokens()) {
                            macro.m_szaMacroGroup = szaMacroGroups;
                        }
                        continue;
                    }

                    //done parsing; start over
                    nTokenIndex = 1;
                    nIndex = 0;

                    macro.m_szaMacroGroup = szaMacroGroups;

                    addMacro(macro);

                    //get a new instance to hold data
                    macro = new Macro();
                    macro.m_szMacroName = szToken;

            }// end switch statements
        }    
        // Adds the record still being built; addMacro discards it if its name is empty, as with
        // empty input.
        addMacro(macro);
    }

    /**
     * Method to translate an encoded keystream loaded from the DB that
     * has any NULL characters (0x00); each NULL is replaced by a comma.
     * 
     * @param szKeystrokes  the encoded keystream loaded from the DB. 
     * @returns String      the same keystream with NULLs replaced by commas.
     */ 

    String parseKeystrokesFromDB(String szKeystrokes) throws Exception {

        // Only the NUL character is mapped to ','; every other character is copied unchanged.
        StringBuffer strbufIn = new StringBuffer(szKeystrokes);
        StringBuffer strbufOut = new StringBuffer();

        int nSize = strbufIn.length(); 

        for (int i = 0; i < nSize; i++) {

            if ((int)strbufIn.charAt(i) == 0) {
                strbufOut.append(','); 
            }else {
                strbufOut.append(strbufIn.charAt(i));    
            }       
        }

        return strbufOut.toString(); 
    }
  
    /**
     * Dump all the macros in this macro data store.
     * 
     * @return String   a string containing all the keystrokes for each saved
     *                  macro in the data store.
     */

    String dumpMacroDatastore() {
        StringBuffer strbufReturn = new StringBuffer();  

        for (int i = 0; i < m_vData.size(); i++) {
            Macro macro = (Macro)m_vData.elementAt(i); 

            strbufReturn.append(macro.macroToString() + "\n");
        }

        return strbufReturn.toString();
    }
}
