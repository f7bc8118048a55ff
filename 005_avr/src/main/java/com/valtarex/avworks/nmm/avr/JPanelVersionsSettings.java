/*
 * Shows a two-column table of values read over the panel controller's Asmp connection. The
 * constructor calls jbInit to place the table inside a scroll pane, then attaches a
 * VersionsTableModel and sets up rendering. The model holds a reference to this panel and reads
 * its tableValues array on every call. initialize() replaces that array with fresh values,
 * notifies the table and sorts it, so it has to run after construction. Text shown to the user
 * comes from the resource manager, looked up with keys that decodeString produces at run time.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class JPanelVersionsSettings extends JPanelAmpPanel {

  // Resources
  //
  static ResourceManager resourceManager = ResourceManager
      .getManager(decodeString(""));

  // Properties
  //
  protected static int defaultSortColumn = 0;
  /**
   * Passed to the table by both constructors, and only after that are the table's standard
   * features enabled.
   */
  protected static int tableFeatures = 1;

  // Variables
  //
  BorderLayout layout = new BorderLayout();
  JScrollPane scrollPane = new JScrollPane();
  JTableValtarex table = new JTableValtarex();
  protected VersionsTableModel tableModel;
  /**
   * Starts empty, so the model reports zero rows until initialize assigns a new array; the model
   * reads this field through its panel reference, so that assignment plus a change event is enough
   * for the table to show new data.
   */
  protected Object[][] tableValues = new Object[][] {};

  /**
   * Constructor
   * 
   * @param controller AmpController for this panel
   */

  public JPanelVersionsSettings(AmpController controller) throws ExceptionConstructorFailed
  {
    // Passes the controller and four texts from the resource manager; the second text is two
    // resource strings joined around a decoded separator.
    super(
        controller,
        resourceManager.getString(decodeString("")),
        resourceManager.getString(decodeString(""))
            + decodeString("")
            + resourceManager.getString(decodeString("")),
        resourceManager.getString(decodeString("")),
        decodeString(""));

    try
    {
      // The table and scroll pane already exist here because field initializers run before the
      // constructor body.
      jbInit();
      // The model keeps this panel, not a copy of its data, so later changes to tableValues are
      // visible through it.
      tableModel = new VersionsTableModel(this);

      table.setModel(tableModel);
      table.setShowGrid(false);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(false);
      table.setAvctStdTableFeatures(tableFeatures);
      table.enableAvctStdTableFeatures();

      // Set the default rendering. Note that sorting uses the
      // column rendering
      TableCellRenderer renderer = new TableCellRendererNoFocus();
      // classForName turns a failed lookup into NoClassDefFoundError, an Error, which the catch
      // (Exception) below does not catch.
      table.setDefaultRenderer(classForName(decodeString("")), renderer);

      // Set the rendering for each column. Note that sorting uses
      // the column rendering
      for (int column = 0; column < table.getColumnModel().getColumnCount(); ++column)
      {
        // JTable prefers a column's own renderer over the default renderer, so the same renderer
        // is also put on each column present at this point.
        table.getColumnModel().getColumn(column).setCellRenderer(renderer);
      }
    }
    catch (Exception e)
    {
      // Any failure is logged together with its cause, but the thrown ExceptionConstructorFailed
      // carries only the message.
      String msg = resourceManager.getString(decodeString(""));
      logError(msg, e);
      throw new ExceptionConstructorFailed(msg);
    }
  }

  /**
   * Constructor
   */
  public JPanelVersionsSettings() throws ExceptionConstructorFailed
  {
    // Gives the superclass a null controller; the setup that follows matches the constructor above
    // except that setShowGrid is not called.
    super(null, resourceManager.getString(decodeString("")), resourceManager
        .getString(decodeString(""))
        + decodeString("")
        + resourceManager.getString(decodeString("")), resourceManager
        .getString(decodeString("")), decodeString(""));

    try
    {
      jbInit();
      tableModel = new VersionsTableModel(this);

      table.setModel(tableModel);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(false);
      table.setAvctStdTableFeatures(tableFeatures);
      table.enableAvctStdTableFeatures();

      // Set the default rendering. Note that sorting uses the
      // column rendering
      TableCellRenderer renderer = new TableCellRendererNoFocus();
      table.setDefaultRenderer(classForName(decodeString("")), renderer);

      // Set the rendering for each column. Note that sorting uses
      // the column rendering
      for (int column = 0; column < table.getColumnModel().getColumnCount(); ++column)
      {
        table.getColumnModel().getColumn(column).setCellRenderer(renderer);
      }
    }
    catch (Exception e)
    {
      String msg = resourceManager.getString(decodeString(""));
      logError(msg, e);
      throw new ExceptionConstructorFailed(msg);
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(layout);
    scrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
    this.add(scrollPane, decodeString(""));
    scrollPane.getViewport().add(table, null);
    // Only a size hint for the BorderLayout parent; the table scrolls inside this 300 by 300 area.
    scrollPane.setPreferredSize(new Dimension(300, 300));
  }

  /**
   * Initializes the table data
   * 
   * @return true if successful
   */
  public boolean initialize()
  {
    // Stays false unless every step in the try block completes.
    boolean initialized = false;

    try
    {
      // Two identifiers, one for each of the model's two column names; the model takes its column
      // count from those names, not from the data.
      Object[] columns =
        new Object[] {
          decodeString(""),
          decodeString("") };
      // If the helper throws, the previous array is kept and the table keeps showing it.
      tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columns);
      tableModel.fireTableDataChanged();
      // Sorting comes after the change event so that it works on the new rows.
      table.sortTableData(defaultSortColumn);

      initialized = true;
    }
    catch (ExceptionAsmpRequestFailed e)
    {
      // Keeps the request's error code on the panel for callers to inspect; other exceptions are
      // only logged.
      errorCode = e.getErrorCode();
      logError(e.getMessage(), e);
    }
    catch (Exception e)
    {
      logError(decodeString(""), e);
    }

    return initialized;
  }

  /**
   * @return string that is displayed in event logs
   */
  public String getTraceContext()
  {
    return decodeString("");
  }

  /**
   * Looks up a class by name, turning a missing class into an error
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // initCause returns Throwable, hence the cast; the ClassNotFoundException stays available as
      // the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Decodes an encoded string constant of this class
   */
  private static String decodeString(String s)
  {
    // XORs each character with one of five keys picked by position modulo 5, for example index 6
    // gives 6 % 5 = 1 and key 116; running the same method twice gives back the input.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 82;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 9;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

  /**
   * Provides data model for the table in this panel
   */
  static class VersionsTableModel extends AbstractTableModel
  {
    // Display column names for this table. These are displayed by the
    // table.
    String[] columnNames = {
        resourceManager.getString(decodeString("")),
        resourceManager.getString(decodeString("")), };

    private final JPanelVersionsSettings settings;

    VersionsTableModel(final JPanelVersionsSettings settings)
    {
      this.settings = settings;
    }

    public Object getValueAt(int row, int column)
    {
      // A row out of range fails on the array access itself
      if (row < settings.tableValues.length && column >= settings.tableValues[0].length)
      {
        throw new IndexOutOfBoundsException();
      }

      // Reads the panel's current array on each call, so it reflects the most recent initialize.
      return settings.tableValues[row][column];
    }

    /**
     * Negative indices raise IllegalArgumentException, indices past the data raise
     * IndexOutOfBoundsException, and a valid write goes straight into the panel's shared array.
     */
    public void setValueAt(Object value, int row, int column)
        throws IndexOutOfBoundsException, IllegalArgumentException
    {
      // Make sure the row and column are in bounds
      if (row < 0 || column < 0)
      {
        throw new IllegalArgumentException(decodeString(""));
      }
      else if (row >= settings.tableValues.length || column >= settings.tableValues[0].length)
      {
        throw new IndexOutOfBoundsException();
      }
      else
      {
        settings.tableValues[row][column] = value;
      }
    }

    public int getRowCount()
    {
      return settings.tableValues.length;
    }

    public int getColumnCount()
    {
      // Always two here, whatever shape the fetched data has.
      return columnNames.length;
    }

    public String getColumnName(int column)
    {
      return columnNames[column];
    }

    /**
     * Decodes an encoded string constant of this class
     */
    private static String decodeString(String s)
    {
      // Uses the same position-modulo-5 XOR scheme with its own keys, so the strings in this class
      // decode only through this method; for example index 3 uses key 90.
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 96;
            break;
          case 1:
            key = 87;
            break;
          case 2:
            key = 7;
            break;
          case 3:
            key = 90;
            break;
          default:
            key = 124;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
    }
  }
}
