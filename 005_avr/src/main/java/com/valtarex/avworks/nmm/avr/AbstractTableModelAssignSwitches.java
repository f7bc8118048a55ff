/*
 * Supplies a Swing table with one row per AvrAssignSwitchInfo in the assignSwitches array, showing
 * its input port, rip ID, parsed assigned switch name and a detection-status icon cell. getValueAt
 * reads each row's fields by column index, and setValueAt writes them back. Only the
 * assigned-switch column is editable, and setCascadeSwitchAmpPanel can turn that off. setTableData
 * replaces the whole array and fires a data-changed event so attached views re-read every row.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelAssignSwitches extends AbstractTableModel
{
   /**
    * Loaded once for the class; the headers for columns 0 and 1 come from it.
    */
   static ResourceManager resources = ResourceManager.getManager(
      decode(""));

   AvrAssignSwitchInfo[] assignSwitches = new AvrAssignSwitchInfo[0];
   /**
    * Used directly as the header of column 2; the fourth header is a blank string, which gives the
    * table four columns.
    */
   String  cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
   String[] columnNames      =
   {
      resources.getString(decode("")),
      resources.getString(decode("")),
      cascadeSwitchName, " "
   };
   /**
    * A single cell object shared by all rows: getValueAt reconfigures and returns this same
    * instance for column 3, so a caller that keeps a returned value sees it change on the next
    * column-3 read.
    */
   private TableCellIconName statusCell = new TableCellIconName();
   private boolean cascadeSwitchAmpPanel = false;

   public int getRowCount()
   {
      return assignSwitches.length;
   }

   public int getColumnCount()
   {
      return columnNames.length;
   }

   public String getColumnName(int col)
   {
      return columnNames[col];
   }

   /**
    * Columns 0 to 2 return the row's values directly, while column 3 falls through to the status
    * cell below, whose name and icon depend on isSwitchDetected. Any exception, such as a row
    * outside the array, is logged with the row and column and yields an empty string.
    */
   public Object getValueAt(int row, int col)
   {
      boolean switchDetected = false;
      try
      {
         AvrAssignSwitchInfo currentRow = assignSwitches[row];
         if(col == 0)
         {
            return currentRow.getInputPort();
         }
         if(col == 1)
         {
            return currentRow.getRipID();
         }
         else if (col == 2)
         {
            return ConnectionPath.parseSwitchName(currentRow.getAssignedSwitch());
         }
         else if (col == 3)
         {
            switchDetected = currentRow.isSwitchDetected();
         }
         else
         {
            return "";
         }
         if(switchDetected)
         {
            statusCell.setName("");
            statusCell.setIcon(decode(""));
         }
         else
         {
            statusCell.setName("");
            statusCell.setIcon("");
         }
         return statusCell;
         
      }
      catch (Exception err)
      {
         Trace.logError(decode(""),
                        decode("")
                        + row + "" + col + "", err);
         return "";
      }
   }

   public void setValueAt(Object newValue, int row, int col)
      throws IllegalArgumentException
   {
      // A null value is dropped without logging or error, before the bounds check runs.
      if (newValue == null)
      {
         return;
      }
      // With four columns and, say, three rows, row 3 or column 4 fails here and throws after
      // logging.
      if ( (row < 0) || (row >= getRowCount()) || (col < 0) ||
          (col >= getColumnCount()))
      {
         Trace.logError(decode(""),
                        decode(""));
         throw new IllegalArgumentException();
      }
      AvrAssignSwitchInfo newSwitch = assignSwitches[row];
      switch (col)
      {
         case 0:
            newSwitch.setInputPort(newValue.toString());
            break;
         case 1:
            newSwitch.setRipID(newValue.toString());
            break;
         case 2:
            assignSwitches[row].setAssignedSwitch( (String) newValue);
            break;
         case 3:
            // Column 3 accepts only the cell type that getValueAt returns, and its icon is
            // compared with a fixed decoded name to set the detected flag. Any other type throws,
            // with its class name appended to the message.
            if (newValue instanceof TableCellIconName)
            {
               TableCellIconName newCell = (TableCellIconName)newValue;
               if(newCell.getIcon().equals(decode("")))
               { 
                  newSwitch.setSwitchDetected(true);
               }
               else
               {
                  newSwitch.setSwitchDetected(false);
               }
            }
            else
            {
               String cellType = decode("");
               throw new IllegalArgumentException(cellType +
                  newValue.getClass().getName());
            }            
            break;
         default:
            break;
      }
   }

   /**
    * Only column 2 is ever editable, and not while the cascade-switch amp panel flag is set. For
    * example, column 2 with the flag true gives false, and column 0 gives false in every case.
    */
   public boolean isCellEditable(int row, int col)
   {
      if(col == 2 && cascadeSwitchAmpPanel)
      {
         return false;
      }
      return (col == 2);
   }

   /**
    * Returns the live array rather than a copy, so changes made by callers alter the model without
    * firing an event.
    */
   public AvrAssignSwitchInfo[] getTableData()
   {
      return assignSwitches;
   }

   /**
    * Keeps the caller's array reference; fireTableDataChanged makes listeners re-read every row,
    * and the column structure stays as it is.
    */
   public void setTableData(AvrAssignSwitchInfo[] assignSwitches)
   {
      this.assignSwitches = assignSwitches;
      fireTableDataChanged();
   }

   /**
    * A negative row or one past the end is logged and answered with null rather than an exception.
    */
   public AvrAssignSwitchInfo getAssignedSwitchEntry(int row)
   {
      if (row < 0)
      {
         Trace.logError(decode(""), 
            decode(""));
         return null;
      }
      else if (row < assignSwitches.length)
      {
         return assignSwitches[row];
      }
      else
      {
         Trace.logError(decode(""), 
            decode(""));
         return null;
      }
   }
   
   public void setCascadeSwitchAmpPanel(boolean cascadeSwitchAmpPanel)
   {
      this.cascadeSwitchAmpPanel = cascadeSwitchAmpPanel;
   }

   // Stored strings are XOR-scrambled with a rotating five-value key
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 91;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 116;
               break;
            case 3:
               key = 99;
               break;
            default:
               key = 61;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
