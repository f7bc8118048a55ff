/*
 * A Swing panel that shows a two-column table, filled from the ASMP connection on demand. Each
 * constructor builds the layout, attaches a VersionsTableModel that reads this panel's tableValues
 * array directly, turns off selection, applies the table feature flags and installs one no-focus
 * renderer. initialize() later replaces tableValues, tells the model the data changed and sorts
 * the rows. Failures are logged: construction then throws ExceptionConstructorFailed, and
 * initialize returns false.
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

public class JPanelHardwareSettings extends JPanelAmpPanel {
    // resources
    static ResourceManager resourceManager = ResourceManager
            .getManager(zkmToString(""));
    // UI variables
    BorderLayout layout = new BorderLayout();

    JScrollPane scrollPane = new JScrollPane();

    JTableValtarex table = new JTableValtarex();

    // Model backing the versions table
    protected VersionsTableModel tableModel;

    /**
     * Starts empty, so the model reports zero rows until initialize replaces the whole array.
     */
    protected Object[][] tableValues = new Object[][] {};

    /**
     * Static, so one sort column is shared by every panel; it is applied after each load.
     */
    protected static int sortColumnIndex = 0;

    /**
     * Static flags passed to the table, which must receive them before enableAvctStdTableFeatures
     * is called.
     */
    protected static int tableFeatures = 1;

    // Cached class used as key for the default renderer
    static Class defaultRendererClass;

    /**
     * Constructs a new Version Panel.
     * @throws ExceptionConstructorFailed if any exceptions occur
     */
    public JPanelHardwareSettings() throws ExceptionConstructorFailed {
        // The second argument joins two resource strings with a literal between them.
        super(null, resourceManager.getString(zkmToString("")),
                resourceManager.getString(zkmToString("")) + zkmToString("")
                        + resourceManager.getString(zkmToString("")),
                resourceManager.getString(zkmToString("")), zkmToString(""));

        try {
            jbInit();

            // The model keeps this panel and reads tableValues on every call, so replacing the
            // array later shows up once fireTableDataChanged runs.
            tableModel = new VersionsTableModel(this);
            table.setModel(tableModel);

            table.setColumnSelectionAllowed(false);
            table.setRowSelectionAllowed(false);
            table.setCellSelectionEnabled(false);

            table.setAvctStdTableFeatures(tableFeatures);
            table.enableAvctStdTableFeatures();

            TableCellRendererNoFocus rend = new TableCellRendererNoFocus();

            // The renderer key class is loaded by name once and cached in the static field for
            // later panels; a missing class raises NoClassDefFoundError, an Error, which the catch
            // (Exception) below does not intercept.
            table.setDefaultRenderer(defaultRendererClass == null ? (defaultRendererClass = classForName(zkmToString(""))) : defaultRendererClass, rend);

            // The same renderer instance is also put on every column currently in the column
            // model.
            for (int localIndex = 0; localIndex < table.getColumnModel().getColumnCount(); localIndex++)
                table.getColumnModel().getColumn(localIndex).setCellRenderer(rend);
        } catch (Exception e) {
            String message = resourceManager
                    .getString(zkmToString(""));
            // The cause goes only to the log; the thrown exception carries just the message.
            logError(message, e);
            throw new ExceptionConstructorFailed(message);
        }
    }

    /**
     * Constructs a new Version Panel.
     * @param controller the ampController that will communicate with the ASMP server
     * @throws ExceptionConstructorFailed if any exceptions occur
     */
    public JPanelHardwareSettings(AmpController controller) throws ExceptionConstructorFailed {
        // Same setup as the no-argument constructor, but passes the controller and hides the grid
        // instead of calling setCellSelectionEnabled.
        super(controller, resourceManager.getString(zkmToString("")),
                resourceManager.getString(zkmToString("")) + zkmToString("")
                        + resourceManager.getString(zkmToString("")),
                resourceManager.getString(zkmToString("")), zkmToString(""));
        try {
            jbInit();

            tableModel = new VersionsTableModel(this);
            table.setModel(tableModel);

            table.setColumnSelectionAllowed(false);
            table.setRowSelectionAllowed(false);
            table.setShowGrid(false);

            table.setAvctStdTableFeatures(tableFeatures);
            table.enableAvctStdTableFeatures();

            TableCellRendererNoFocus rend = new TableCellRendererNoFocus();

            table.setDefaultRenderer(defaultRendererClass == null ? (defaultRendererClass = classForName(zkmToString(""))) : defaultRendererClass, rend);

            for (int localIndex = 0; localIndex < table.getColumnModel().getColumnCount()
                    + 0; localIndex++)
                table.getColumnModel().getColumn(localIndex).setCellRenderer(rend);
        } catch (Exception e) {
            String message = resourceManager
                    .getString(zkmToString(""));
            logError(message, e);
            throw new ExceptionConstructorFailed(message);
        }
    }

    /*
     * initializes user interface components
     */
    void jbInit() throws Exception {
        this.setLayout(layout);
        scrollPane.getViewport().setBackground(UIManager.getColor(zkmToString("")));
        // The scroll pane is added with a BorderLayout constraint string, and the table becomes
        // its viewport view.
        this.add(scrollPane, zkmToString(""));
        scrollPane.getViewport().add(table, null);

        // preferred size of the content area
        scrollPane.setPreferredSize(new Dimension(300, 300));
    }

    /**
     * initializes data in the table with the ASMP server version Information
     * @return true if the data was loaded, false if an error occurred
     */
    public boolean initialize() {

        try {
            Object[] fields = new Object[] { zkmToString(""),
                    zkmToString("") };
            // Sends the two field values over the controller's connection; the result replaces
            // tableValues wholesale rather than filling the old array.
            tableValues = AvrSnmpHelper.getTableValues(ampController.getAsmpConnection(), fields);
            // Make the table contains the values contained in the array containing
            // the data
            tableModel.fireTableDataChanged();
            // Sorting runs after the refresh so it orders the new rows.
            table.sortTableData(sortColumnIndex);
            return true;
        } catch (ExceptionAsmpRequestFailed e) {
            // Keeps the request's error code so a caller seeing false can inspect it.
            errorCode = (e.getErrorCode());
            logError(e.getMessage(), e);
            return false;
        } catch (Exception f) {
            logError(zkmToString(""),
                    f);
            return false;
        }
    }

    public String getTraceContext() {
        return zkmToString("");
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, keeping it as the cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Decodes an obfuscated string literal
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five fixed values by position; index 7 gives 7 % 5 = 2, so
            // key 41.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 17;
                    break;
            }
            // XOR with the same key undoes itself, and the output has the input's length.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
