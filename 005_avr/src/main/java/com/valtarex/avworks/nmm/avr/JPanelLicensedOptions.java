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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * JPanelLicensedOptions.java
 * 
 * The purpose of this class to represent and provide user access to the 
 * Licensed Options panel for an AVR, which is done using an instance of this class.
 * 
 */
public class JPanelLicensedOptions extends JPanelAmpPanel
{
      static ResourceManager resources = ResourceManager.getManager(decodeString(""));
      
      
      //attributes
      private InterfaceValueObject[][] tableValues=null;      
      private int valueColumn = 0;
      private int stateColumn = 1;
      private int enabledColumn = 2;
      private MibEnumObject[] enumObjects = null;
      private LicensedOptionsTableModel tableModel = null;

      //GUI components
      GridBagLayout mainLayout = new GridBagLayout();
      GridBagLayout tablePanelLayout = new GridBagLayout();
      JPanel tablePanel = new JPanel();
      JLabel label = new JLabel();
      JTableValtarex table = new JTableValtarex();
      JScrollPane scrollPane = new JScrollPane();
      JPanel buttonPanel = new JPanel();
      JButton addButton = new JButton();
      GridBagLayout buttonPanelLayout = new GridBagLayout();
      JButton deleteButton = new JButton();

      
      //constructors
      public JPanelLicensedOptions(AmpControllerAvr controllerAvr) throws ExceptionConstructorFailed
      {
            super(controllerAvr
                  ,resources.getString(decodeString(""))
                  ,resources.getString(decodeString(""))
                  ,resources.getString(decodeString(""))
                  ,decodeString(""));
            try
            {
                  jbInit();
                  
                  //Set up the callbacks for the buttons
                  addButton.addActionListener(new java.awt.event.ActionListener()
                  {
                        public void actionPerformed(ActionEvent e)
                        {
                              addActionPerformed();
                        }
                  });
                  deleteButton.addActionListener(new java.awt.event.ActionListener()
                  {
                        public void actionPerformed(ActionEvent e)
                        {
                              deleteActionPerformed();
                        }
                  });
                  
                  //Set up the table model and its characteristics
                  tableModel = new LicensedOptionsTableModel();
                  table.setModel(tableModel);
                  table.setAutoResizeMode(JTableValtarex.AUTO_RESIZE_ALL_COLUMNS);
                  table.setColumnSelectionAllowed(false);
                  table.getTableHeader().setReorderingAllowed(false);
                  table.setShowGrid(false);
                  table.setIntercellSpacing(new Dimension(0,0));
                  table.setShowVerticalLines(false);
                  
                  
                  //Add the list selection listener to the table's selection model
                  table.getSelectionModel().addListSelectionListener(
                        new LicensedOptionsTableSelectionListener());
            }
            catch(Exception e)
            {
                  String errorString = decodeString("");
                  String message = new StringBuffer()
                  .append(errorString)
                  .append(e.getMessage())
                  .toString();
                  
                  //catch and log the exception
                  Trace.logError(decodeString(""), message, e);
                  
                  //throw the exception
                  throw new ExceptionConstructorFailed(e.getMessage());
            }
      }
      public JPanelLicensedOptions()
      {
            try
            {
                  jbInit();
            }
            catch(Exception e)
            {
                  e.printStackTrace();
            }
      }
      
      /**
       * Pulls the Licensed Options data down from the UUT and populates the table
       * displaying it with that data.  This should be called whenever data on the UUT
       * concerning this panel changes.
       */
      private void getAndSetLicensedOptions() throws ExceptionAsmpRequestFailed,
                                                         ExceptionSnmpRequestFailed,
                                                         Exception
      {
            boolean z = AmpControllerAvr.skipChecks;
            try
            {
                  Trace.logInfo(decodeString(""),decodeString(""));
                  
                  //Get the MIBEnumObjects, these will tell the display what to print out in the table
                  this.enumObjects = MibEnum.getEnumObjectsForOID(decodeString(""));
                  
                  
                  //Get the table with all the data and only that data needed
                  Object[] selectionOIDs = new Object[] {decodeString(""),
                                                               decodeString(""),
                                                               decodeString("")};
                  tableValues=null;//reset it
                  tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), selectionOIDs);
                  int numRows = tableValues.length;
                  String message = new StringBuffer()
                  .append(decodeString(""))
                  .append(numRows)
                  .toString();
                  Trace.logInfo(decodeString(""),message);
                  
                  //By default, clear the appliance flag
                  controller.getAppliance().setValue(decodeString(""), new Boolean(false));
                  
                  
                  //Update the appliance flag from the state of each enabled option
                  for(int i = 0; i < numRows; i++)
                  {
                        //Get the enabled flag of the option
                        int enabled = ((Integer)tableValues[i][this.enabledColumn].getValue()).intValue();
                        if(z) return;
                        if(!z)
                        {
                              if(enabled == 1)
                              {
                                    int state = ((Integer)tableValues[i][this.stateColumn].getValue()).intValue();
                                    if (state == 2)
                                    {
                                          controller.getAppliance().setValue(decodeString(""), new Boolean(true));
                                    }
                                    if (state == 3)
                                    {
                                          controller.getAppliance().setValue(decodeString(""), new Boolean(false));
                                          
                                          tableValues=null;//reset it
                                    }
                              }
                        }
                  }
            
                  tableModel.fireTableDataChanged();
                  Trace.logInfo(decodeString(""),decodeString(""));
            }
            catch(ExceptionSnmpRequestFailed e)
            {
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  throw e;
            }
            catch(ExceptionAsmpRequestFailed e)
            {
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  throw e;
            }
            catch(Exception e)
            {
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  throw e;
            }
      }
      
      /**
       * This method is the callback for the add button
       */
      private void addActionPerformed()
      {
            //Open the add license dialog
            try
            {
                  new JDialogAddLicense(this, controller).showAdd();

                  //If we get here the add operation was successful, so we refresh the panel
                  getAndSetLicensedOptions();
            }
            catch(Exception e)
            {
                  String errorString = decodeString("");
                  String toBeLogged = new StringBuffer()
                  .append(errorString)
                  .append(e.getMessage())
                  .toString();
                  Trace.logError(decodeString(""), toBeLogged, e);
                  
                  //Display message to user that something bad happened...
                  Message.show(this, resources.getString(decodeString("")));
            }
      }
      
      /**
       * This method is the callback for the delete button
       */
      private void deleteActionPerformed()
      {
            try
            {
                  //Confirm deletion of the license
                  int result = JOptionPane.showConfirmDialog(controller.getMainFrame(),
                                                             resources.getString(decodeString("")),
                                                             resources.getString(decodeString("")),
                                                             JOptionPane.YES_NO_OPTION);
                  if (!AmpControllerAvr.skipChecks)
                  {
                        if(result != JOptionPane.YES_OPTION)
                        {
                              return;
                        }
                        
                        Trace.logInfo(decodeString(""),decodeString(""));
                        
                        //One OID is set
                        result = 1;
                  }
                  
                  Object[] oids1 = new Object[result];
                  oids1[0] = decodeString("");
                  Object[] values = new Object[]{new Integer(1)};
                  AvrSnmpHelper.set(controller.getAsmpConnection(),oids1,values,"");
                  
                  //If we get here the delete operation was successful, so we refresh the panel
                  getAndSetLicensedOptions();
            }
            catch(ExceptionSnmpRequestFailed e)
            {
                  Trace.logError(decodeString(""), e.getMessage());
                  Message.show(this, e.getMessage());
            }
            catch(ExceptionAsmpRequestFailed e)
            {
                  Trace.logError(decodeString(""), e.getMessage());
                  Message.show(this, e.getMessage());
            }
            catch(Exception e)
            {
                  Trace.logError(decodeString(""), e.getMessage());
                  Message.show(this, e.getMessage());
            }
      }
      
      /**
       * Initializes the GUI components to the default values that they need to 
       * display when they are first pulled up.
       */
      void jbInit() throws Exception
      {
            //Initialize components
            this.setLayout(mainLayout);
            tablePanel.setLayout(tablePanelLayout);
            scrollPane.getViewport().setBackground(Color.white);
            addButton.setText(resources.getString(decodeString("")));
            buttonPanel.setLayout(buttonPanelLayout);
            deleteButton.setText(resources.getString(decodeString("")));
            
            //Set various stylistic attributes
            this.setMinimumSize(new Dimension(257, 186));
            this.setPreferredSize(new Dimension(356,186));
            this.add(tablePanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 57));
            tablePanel.add(label,        new GridBagConstraints(-1, 2, 0, 1, .1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            tablePanel.add(scrollPane,  new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 15, 15, 15), 0, 0));
            this.getContentPane().add(buttonPanel,  new GridBagConstraints(1, 0, 1, 1, .1, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 5), 0, 0));
            scrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
            scrollPane.getViewport().add(table, null);
            buttonPanel.add(addButton,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            buttonPanel.add(deleteButton,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,  new Insets(5, 5, 5, 5), 0, 0));
      }
      
      /**
       * Called when the panel is deactivated.  Logs the event and always returns false.
       */
      public boolean onKillActive()
      {
            Trace.logInfo(decodeString(""), decodeString(""));
            return false;
      }
      
      /**
       * Called when the panel is activated.  Lets the parent class prepare the panel
       * and always returns true.
       */
      public boolean onSetActive()
      {
            super.onSetActive();
            return true;
      }
      
      /**
       * This method will equalize all the button sizes on the panel and populate
       * the table with the initial data retrieved from the UUT.
       */
      protected boolean initialize()
      {
            //equalize the button sizes
            ButtonPanel.equalize(buttonPanel);
            deleteButton.setEnabled(false);

            //Establish data for table
            try {getAndSetLicensedOptions(); return true;}
            catch(ExceptionSnmpRequestFailed e)
            {
                  errorCode = e.getErrorCode();
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  return false;
            }
            catch(ExceptionAsmpRequestFailed e)
            {
                  errorCode = e.getErrorCode();
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  return false;
            }
            catch(Exception e)
            {
                  Trace.logError(decodeString(""), e.getMessage(), e);
                  return false;
            }
      }
      
      /**
       * This class maps the data in the tables of the value objects (tableValues)
       * into column headers and the text data they represent for display to the user.
       */
      class LicensedOptionsTableModel extends AbstractTableModel
      {
            //Retrieve columns from resources
          String[] columnNames = new String[]{
                    resources.getString(decodeString("")),
                    resources.getString(decodeString(""))
                  };
          
          /**
           * Get the number of columns for this table.
           * Override.
           * @return An integer identifying the number of columns present
           *            in this table.
           */
          public int getColumnCount()
          {
                  return this.columnNames.length;
          }
          
          /**
           * Get the number of rows for this table.
           * Override.
           * @return An integer identifying the number of rows present in
           *            this table.
           */
          public int getRowCount()
          {
                  InterfaceValueObject[][] vals = tableValues;
                  if(!AmpControllerAvr.skipChecks)
                  {
                        if(vals == null)return 0;
                        vals = tableValues;
                  }
                  return vals.length;
          }
          
          /**
           * Fetches the name of the column specified.  If the column requested does not
           * actually exist, an exception is thrown.
           * Override.
           * @param col0
           *            The index of the column for which the name is requested.
           * @return A String identifying the column's name.
           */
          public String getColumnName(int col0)
          {
                  return columnNames[col0];
          }
          
          /**
           * Returns the value at the specified row and column.  For the state column the
           * display text of the matching MIB enum object is returned instead of the raw value.
           * Override.
           * @param row0
           *            The row number for which to retrieve data.
           * @param col0
           *            The column number for which to retrieve data.
           * @return An Object representation of the value to be displayed in the cell
           *             specified by the row and column index.
           */
          public Object getValueAt(int row0, int col0)
          {
                boolean w = AmpControllerAvr.skipChecks;
              if(!w)
              {
                      //If the column is the State column, we have an entirely different situation
                      if(col0 != stateColumn)
                      {
                          //If there are rows to display
                          if(!w)
                          {
                                  InterfaceValueObject[][] vals = tableValues;
                                  if(w || vals == null)return "";
                                  return tableValues[row0][valueColumn];
                          }
                      }
              }
              
              //Read the numeric state of the row
              if(!w)col0 = Integer.parseInt(tableValues[row0][stateColumn].toString());
              
              //State 3 has no display text
              if(col0 == 3)
                  return "";
              
              //If we get here the column was for State, so we must perform a lookup in the MibEnum objects
              return enumObjects[col0-1].getStrValue();
          }
          
          /**
           * Queries whether or not a particular cell is supposed to be editable.
           * Override.
           * @param row0
           *            The row number of the cell being queried for editable status.
           * @param col0
           *            The column number of the cell being queried for editable status.
           * @return always <code>false</code>.
           */
          public boolean isCellEditable(int row0, int col0)
          {
              //Editing Licensed Options cells is not supported; only Delete and Add,
              //which have their own GUIs, are available
              return false;
          }
      }
      
      /**
       * This class is used as the action for list selection event that is associated
       * with this table.  If the selection on the table changes, it will update whether
       * or not the delete button is available based on the selection.
       */
      private class LicensedOptionsTableSelectionListener implements ListSelectionListener 
      {
            /**
             * This method implements the abstract method of the parent interface.
             * @param e
             *            An event for the communication of a selection on the
             *            Licensed Options table.
             */
            public void valueChanged(ListSelectionEvent e)
            {
                  boolean w = AmpControllerAvr.skipChecks;
                  int currentRow = table.getSelectedRow();
                  if(!w)
                  {
                          //If no row is selected
                          if(currentRow == -1)
                          {
                                  deleteButton.setEnabled(false);
                                  return;
                          }
                  
                          //Get the selected column for the row above
                          table.getSelectedColumn();
                  }
                  
                  //If we get here a valid row was selected, so retrieve it 
                  String stateNumber = (String)table.getValueAt(currentRow, stateColumn);
                  if(!w)
                  {
                          //If the state does not match the deletable state
                          if(!stateNumber.equalsIgnoreCase(resources.getString(decodeString(""))))
                          {
                                  deleteButton.setEnabled(false);
                                  return;
                          }
                  
                          deleteButton.setEnabled(true);
                  }
                  
                  if(!w)
                          return;
                  deleteButton.setEnabled(false);
            }
      }

      /**
       * Decodes an obfuscated string constant.
       * @param target
       *            The string value to decode.
       * @return
       *            The decoded string.
       */
      private static String decodeString(String target)
      {
            // key length
            final int KEY_LENGTH = 5;
            // key values
            final char[] KEY = {33, 80, 117, 3, 1};
            // convert our input string into a character array
            char[] chars = target.toCharArray();
            for (int i=0, length=chars.length; i < length; i++)
                  chars[i] = (char) (((int) chars[i]) ^ KEY[i % KEY_LENGTH]);
            // return our decoded character array in a string
            return new String(chars);
      }
}
