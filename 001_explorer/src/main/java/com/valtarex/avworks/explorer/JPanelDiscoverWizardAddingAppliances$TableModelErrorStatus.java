/*
 * A read-only two-column table model that shows each appliance's name and its add status from a
 * String[][] that the owning panel passes in. The headers are the branded server name and a
 * resource string. The owner's gotoNextPage looks up columns by these same header strings, and
 * edits to cells are ignored.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;

import javax.swing.table.AbstractTableModel;

public class JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus extends AbstractTableModel
{
  /**
   * The owner finds its columns with table.getColumn using exactly these two strings, so any
   * change here must match the lookups there.
   */
  private String[] columnNames = new String[] { AVWorksBranding.getServerName(true), JPanelDiscoverWizardAddingAppliances.resources.getString(decode("")) };
  String[][] rows = (String[][])null;
  private final JPanelDiscoverWizardAddingAppliances owner;

  public int getRowCount()
  {
    // rows must be set by the constructor before the table asks for a count, since the field
    // starts as null.
    return this.rows.length;
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  /**
   * An out-of-range column index is logged and yields an empty header instead of an exception.
   */
  public String getColumnName(int col) {
    if (col < 0)
    {
      Trace.logInfo(decode(""), decode(""));

      return "";
    }

    if (col < this.columnNames.length) {
      return this.columnNames[col];
    }
    Trace.logInfo(decode(""), decode(""));

    return "";
  }

  public Object getValueAt(int row, int col)
  {
    // There is no bounds check, so every inner row must hold at least two entries; the worker
    // sizes them to exactly two.
    return this.rows[row][col];
  }

  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  /**
   * Left empty so that, together with isCellEditable returning false, the results cannot be
   * changed from the table.
   */
  public void setValueAt(Object value, int row, int col)
  {
  }

  // Reverses the XOR obfuscation applied to string literals.
  private static String decode(String s)
  {
    // Each character is XORed with a key picked by its position mod 5, so applying the method
    // twice returns the input.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 48;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 95;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

  public JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(JPanelDiscoverWizardAddingAppliances owner, String[][] rows)
  {
    this.owner = owner;
    this.rows = rows;
  }
}
