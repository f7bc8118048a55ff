/*
 * Shows a device's licensed options in a read-only two-column table and lets the user add a
 * license through a dialog or delete options after confirming. initialize and every add or delete
 * reload the rows through AvrSnmpHelper into tableValues, update one appliance setting from each
 * row's flag and code values, and fire a data change. LicensedOptionsTableModel then reads
 * tableValues and enumObjects straight from this panel. LicensedOptionsTableSelectionListener
 * reads the displayed code text of the selected row to decide whether the delete button is
 * enabled, and each of the three classes has its own string-decoding helper with its own key
 * sequence.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JPanelLicensedOptions extends JPanelAmpPanel
{
    // STATICS
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

    // Values
    private InterfaceValueObject[][] tableValues= null;
    /**
     * Positions within each row of tableValues: the displayed value, the numeric code, and the
     * flag that marks a row as licensed.
     */
    private int valueColumn = 0;
    private int codeColumn = 1;
    private int flagColumn = 2;
    /**
     * Lookup list for code text: the model shows enumObjects[code - 1], so a code of 2 is shown as
     * the text at index 1.
     */
    private MibEnumObject[] enumObjects = null;
    
    // GUI attributes
    private LicensedOptionsTableModel tableModel = null;
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    JPanel tablePanel = new JPanel();
    JLabel statusLabel = new JLabel();
    JTableValtarex optionsTable = new JTableValtarex();
    JScrollPane tableScrollPane = new JScrollPane();
    JPanel buttonPanel = new JPanel();
    JButton addButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton deleteButton = new JButton();
    
    /**
     * Builds the layout first, then wires the buttons, the table model and the selection listener,
     * so initialize can run against fully wired components.
     */
    public JPanelLicensedOptions(AmpControllerAvr controller) throws ExceptionConstructorFailed
    {
        super(controller, resourceManager.getString(decodeString("")),
              resourceManager.getString(decodeString("")),
              resourceManager.getString(decodeString("")),
              decodeString(""));

        // Any failure during setup is logged and rethrown as ExceptionConstructorFailed carrying
        // only the original message.
        try
        {
            jbInit();
            
            //Add Listeners
            addButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    JPanelLicensedOptions.this.addActionPerformed();
                }
            });
            
            deleteButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    JPanelLicensedOptions.this.deleteActionPerformed();
                }
            });
            
            //Create table Model
            tableModel = new LicensedOptionsTableModel(this);
            optionsTable.setModel(tableModel);
            optionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            optionsTable.setColumnSelectionAllowed(false);
            // Column reordering stays off because the selection listener calls getValueAt with the
            // model index codeColumn as a view column, and that only works while view and model
            // order match.
            optionsTable.getTableHeader().setReorderingAllowed(false);
            optionsTable.setShowGrid(false);
            optionsTable.setIntercellSpacing(new Dimension(0, 0));
            optionsTable.setShowVerticalLines(false);
            
            //Add selection listener. Sets the state of the delete button
            //from the selected row.
            optionsTable.getSelectionModel().addListSelectionListener(new LicensedOptionsTableSelectionListener(this));
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Builds only the layout: it attaches no table model, button listeners or selection listener,
     * and it prints setup errors rather than throwing them.
     */
    public JPanelLicensedOptions()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Places the table panel in column 0 and the button panel in column 1, with the add button
     * stacked above the delete button.
     */
    void jbInit() throws Exception
    {
        this.setLayout(this.mainLayout);
        this.tablePanel.setLayout(this.panelLayout);
        this.tableScrollPane.getViewport().setBackground(Color.white);
        this.addButton.setText(resourceManager.getString(decodeString("")));
        this.buttonPanel.setLayout(this.buttonLayout);
        this.deleteButton.setText(resourceManager.getString(decodeString("")));
        this.setMinimumSize(new Dimension(257, 186));
        this.setPreferredSize(new Dimension(356, 186));
        // The ipady of 57 adds that many pixels to the table panel's minimum height beyond what
        // its contents ask for.
        this.add(this.tablePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 57));
        // A gridx of -1 is GridBagConstraints.RELATIVE and a gridwidth of 0 is REMAINDER, so the
        // status label takes the rest of row 2.
        this.tablePanel.add(this.statusLabel, new GridBagConstraints(-1, 2, 0, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.tablePanel.add(this.tableScrollPane, new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), 0, 0));
        this.getContentPane().add(this.buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 5), 0, 0));
        // This replaces the white background set a few lines earlier, so the UIManager colour is
        // what shows.
        this.tableScrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
        this.tableScrollPane.getViewport().add(this.optionsTable, null);
        this.buttonPanel.add(this.addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.buttonPanel.add(this.deleteButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }//jbinit 

    /**
     * Logs and returns false on every call.
     */
    public boolean onKillActive()
    {
        Trace.logInfo(decodeString(""), decodeString(""));
        return false;
    }

    /**
     * Lets the superclass do its activation work but ignores its result and always returns true.
     */
    public boolean onSetActive()
    {
        super.onSetActive();
        // Do not cancel the setting of this form.
        return true;
    }

    /**
     * Returns false on any load failure. Request failures also copy their error code into errCode,
     * while other exceptions leave errCode unchanged.
     */
    protected boolean initialize()
    {
        //Equalize the button sizes
        ButtonPanel.equalize(this.buttonPanel);
        //set the delete button to grey
        this.deleteButton.setEnabled(false);
        
        try
        {
            //Retrieve the data from the managed object
            getAndSetLicensedOptions();
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            // Keeps the request's error code for the superclass before the failure is reported by
            // returning false.
            errCode = e.getErrorCode();
            Trace.logError(decodeString(""), e.getMessage(), e);
            return false;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            errCode = e.getErrorCode();
            Trace.logError(decodeString(""), e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
            return false;
        }

        return true;
    }
    
    /**
     * The appliance setting is reset to false before the scan, so it ends true only if some
     * licensed row has code 2 and no licensed row with code 3 is found.
     */
    private void getAndSetLicensedOptions()
        throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed, Exception
    {
        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            
            // Retrieve the MIB Enum objects
            enumObjects = MibEnum.getEnumObjectsForOID(decodeString(""));

            // Three objects are requested together, so each row of the result is expected to line
            // up with valueColumn, codeColumn and flagColumn.
            Object[] mibObjects = {
                decodeString(""),
                decodeString(""),
                decodeString("")};     
            
            //Reset the table values list
            tableValues = null;
            
            // Retrieve the data for the table
            tableValues = AvrSnmpHelper.getTableValues(ampController.getAsmpConnection(), mibObjects);
            // Throws if the helper returned null, and that exception is logged and rethrown by the
            // generic catch below.
            int numRows = tableValues.length;
            Trace.logInfo(decodeString(""), decodeString("") + numRows);
            
            //Reset the appliance setting, and default the flag to false
            this.ampController.getAppliance().setValue(decodeString(""), new Boolean(false));
            // Only a flag of 1 counts as licensed, and only then is the code read. Both cells must
            // hold Integer values or the casts throw.
            int nFlag = 0;
            int nCode = 0;
            
            //Find all the licensed options that have a flag set to true
            for(int i = 0; i < numRows; i++)
            {
                nFlag = ((Integer) tableValues[i][flagColumn].getValue()).intValue();

                //if the licensed option is marked as licensed
                if(nFlag == 1)
                {
                    nCode = ((Integer) tableValues[i][codeColumn].getValue()).intValue();
                    
                    // For example, with rows of (flag 1, code 2) then (flag 1, code 3), the first
                    // row sets the setting to true, and the second sets it back to false and
                    // empties the table.
                    if(nCode == 2)
                    {
                            //Enable the appliance setting
                            this.ampController.getAppliance().setValue(decodeString(""), new Boolean(true));
                    }
                    else if(nCode == 3) //remove all licensed options
                    {
                        // Code 3 ends the scan at once: the setting is forced to false and
                        // tableValues becomes null, so the model reports zero rows.
                        this.ampController.getAppliance().setValue(decodeString(""), new Boolean(false));
                        //Now clear the table
                        tableValues = null;
                        break;
                    }
                }
            }
            
            //Refresh the table
            tableModel.fireTableDataChanged();
            
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
            throw e;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * The reload after the dialog runs whatever the dialog's outcome, so the table always reflects
     * the device state afterward.
     */
    private void addActionPerformed()
    {
        try
        {
            //Show the "add license" dialog
            JDialogAddLicense jDialogAddLicense = new JDialogAddLicense(this, ampController);
            jDialogAddLicense.showAdd();
            
            //Once the license is added, refresh this form
            getAndSetLicensedOptions();
        }
        catch (Exception e)
        {
            // The detailed message goes only to the log, and the user sees a fixed resource
            // message instead.
            String message = decodeString("") + e.getMessage();
            Trace.logError(decodeString(""), message, e);
            Message.show(this, resourceManager.getString(decodeString("")));
        }
    }

    /**
     * The request written below carries no row number, so the same value is sent whatever row is
     * selected. Any failure is reported to the user with the exception's own message.
     */
    private void deleteActionPerformed()
    {
        try //to delete the licensed option
        {
            //Confirm that the user really wants to delete this licensed option
            int answer = JOptionPane.showConfirmDialog(ampController.getMainFrame(), 
                     resourceManager.getString(decodeString("")), 
                     resourceManager.getString(decodeString("")), JOptionPane.YES_NO_OPTION);
            
            if(answer == JOptionPane.YES_OPTION)
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                // A single Integer 1 is written to the one MIB object listed in the set call, and
                // the table is then reloaded from the device.
                Object[] mibValues = {
                        new Integer(1)
                        };
                
                //Set the delete flag on the appliance
                AvrSnmpHelper.set(ampController.getAsmpConnection(), new Object[] {decodeString("")}
                    , mibValues, "");
                
                //Refresh the form.
                getAndSetLicensedOptions();
            }
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            Trace.logError(decodeString(""), e.getMessage());
            Message.show(this, e.getMessage());
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            Trace.logError(decodeString(""), e.getMessage());
            Message.show(this, e.getMessage());
        }
        catch (Exception e)
        {
            Trace.logError(decodeString(""), e.getMessage());
            Message.show(this, e.getMessage());
        }
    }//deleteActionPerformed

    // Decodes a string literal stored in scrambled form
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5.
            // Because XOR undoes itself, running the same routine on its output restores the
            // input, and an empty input returns an empty string.
            switch (i % 5)
            {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 43;
                    break;
            }
            // The XOR works on the full 16-bit char, so characters above the low byte keep their
            // high bits.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    //Internal class to handle the table and its data
    static class LicensedOptionsTableModel extends AbstractTableModel
    {
        // Column names
        String[] columnNames = {
            resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString(""))};

        //The parent for this model
        private final JPanelLicensedOptions parent;
            
        /**
         * Holds no row data of its own and reads the parent's fields on every call, so
         * fireTableDataChanged is enough to show a reload.
         */
        LicensedOptionsTableModel(JPanelLicensedOptions parent)
        {
            super();
            this.parent = parent;
        }
        
        // Returns the number of columns in the model.
        public int getColumnCount()
        {
            return columnNames.length;
        }

        // Returns the number of rows in the model.
        public int getRowCount()
        {
            // A null tableValues, either before the first load or after a code 3 row, gives zero
            // rows.
            if (parent.tableValues == null)
                return 0;
            else
                return parent.tableValues.length;
        }

        // Returns the name of the column at columnIndex.
        public String getColumnName(int index)
        {
            // Only two titles exist, so the table has two columns even though each data row has
            // three values.
            return columnNames[index];
        }

        // Returns the value for the cell at columnIndex and rowIndex.
        public Object getValueAt(int row, int col)
        {
            // Is this the value column?
            if(col != parent.codeColumn)
            {
                //Return the value
                return parent.tableValues == null ? "" : parent.tableValues[row][parent.valueColumn];
            }
            else
            {
                //convert to a number
                col = Integer.parseInt(parent.tableValues[row][parent.codeColumn].toString());
            }
            
            // Code 3 is shown as empty text. Any other code n is shown as enumObjects[n - 1], so a
            // code of 0 or above the enum count would index outside the array.
            if(col == 3)
                return "";
            else
                return parent.enumObjects[col - 1].getStrValue();

        }

        // Returns true if cell at rowIndex and columnIndex is editable; otherwise, returns false.
        public boolean isCellEditable(int row, int col)
        {
            // No cell is ever editable, so the table can only change through a reload.
            return false;
        }

        // Decodes a string literal stored in scrambled form
        private static String decodeString(String s)
        {
            char[] chars = s.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars);
        }
    }
    
    /**
     * This listener sets the state of the delete button
     * based on the selection of the options table. 
     *
     */
    static class LicensedOptionsTableSelectionListener implements ListSelectionListener
    {
        //The parent for this listener
        private final JPanelLicensedOptions parent;
        
        /**
         * Stores the panel so each selection event can reach its table and delete button.
         */
        private LicensedOptionsTableSelectionListener(JPanelLicensedOptions parent)
        {
            this.parent = parent;
        }
        
        //Selection has been changed.  Modify the buttons
        public void valueChanged(ListSelectionEvent e)
        {
            // Get the selected row
            int row = parent.optionsTable.getSelectedRow();
            
            // A row of -1 means nothing is selected, for example after a reload clears the
            // selection, so deleting stays disabled.
            if(row == -1)
            {
            	parent.deleteButton.setEnabled(false);
            	return;
            }
            int col  = parent.optionsTable.getSelectedColumn();
            
            //Retrieve the state of this option
            String state = (String) parent.optionsTable.getValueAt(row, parent.codeColumn);
            
            //Enable the delete button only if the state matches
            if(!state.equalsIgnoreCase(resourceManager.getString(decodeString(""))))
            {
            	parent.deleteButton.setEnabled(false);
                return;            
            }
         
            // Reached only when the selected row's code text matches the resource text without
            // regard to case, which makes this the only path that enables deleting.
            parent.deleteButton.setEnabled(true);
        }

        // Decodes a string literal stored in scrambled form
        private static String decodeString(String s)
        {
            // Uses the same position-modulo-5 XOR scheme as the outer class, but with this class's
            // own five keys.
            char[] chars = s.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars);
        }
    }
}
