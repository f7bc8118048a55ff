package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * <p>
 * The resync wizard panel that lists the detected changes.
 * </p>
 */
public class JPanelResyncWizardDetectedChanges extends JPanel implements InterfaceWizardPanel {
    static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

    private JDialogWizard wizard = null;

    private int pageId = -1;

    private String title = "";

    private boolean pending = false;

    JWrappingLabel messageLabel = new JWrappingLabel();

    JTableValtarex changesTable = new JTableValtarex();

    JScrollPane scrollPane = new JScrollPane();

    JWrappingLabel cascadeLabel = new JWrappingLabel();

    GridBagLayout layout = new GridBagLayout();

    /**
     * The cell renderer for our table - removes focus highlighting
     */
    TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();

    /**
     * Create the detected changes page of the resync wizard.
     *
     * @param parentWizard
     *            The wizard that this page is a part of
     * @param id
     *            The identifier for this wizard page
     * @param title
     *            The title of this wizard page
     */
    public JPanelResyncWizardDetectedChanges(JDialogWizard parentWizard, int id, String title)
            throws ExceptionConstructorFailed {
        this.wizard = parentWizard;
        this.pageId = id;
        this.title = title;

        try {
            jbInit();
        } catch (Exception e) {
            Trace.logError(zkmToString(""),
                    zkmToString(""));
            throw new ExceptionConstructorFailed();
        }

        onInit();

        wizard.pack();
    }

    void jbInit() throws Exception {
        messageLabel.setText(resources.getString(zkmToString("")));

        this.setLayout(layout);
        scrollPane.getViewport().setBackground(UIManager.getColor(zkmToString("")));
        scrollPane.setPreferredSize(new Dimension(200, 120));
        cascadeLabel.setText(resources.getString(zkmToString("")));
        changesTable.setBackground(UIManager.getColor(zkmToString("")));

        this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(cascadeLabel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));

        this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        scrollPane.getViewport().add(changesTable, null);
    }

    /**
     * Returns the title of this wizard page.
     *
     * @return String The wizard page title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the page identifier for this wizard page.
     *
     * @return Identifier The identifier associated with this wizard page
     */
    public int getID() {
        return pageId;
    }

    /**
     * Called when the wizard is loading to set up/initialize any internal objects. Do not present UI from here.
     */
    public void onInit() {
        changesTable.setRowSelectionAllowed(false);
        changesTable.getTableHeader().setReorderingAllowed(false);
        changesTable.setShowGrid(false);
    }

    /**
     * Called to indicate the wizard is making this page active.
     */
    public void onSetActive() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int guard = AmpControllerAvr.guardFlag;

                wizard.setWizardButtons(11);
                wizard.setDefaultButton(2);

                // replaced by the detected changes unless the guard flag is set
                Object changes = JPanelResyncWizardDetectedChanges.this;
                if (guard == 0) {
                    if (wasSwitchDetected()) {
                        String cascadeName = AVWorksBranding.getCascadeSwitchName(false);
                        cascadeLabel.setText(MessageFormat.format(
                                resources.getString(zkmToString("")),
                                        new Object[] { cascadeName }));
                    }
                    changes = wizard.getValue(zkmToString(""));
                }

                changesTable.setModel(new AbstractTableModelChanges((String[]) changes));

                // set the cell renderer on all the columns
                TableColumnModel columnModel = changesTable.getColumnModel();
                for (int i = 0; i < columnModel.getColumnCount(); i++) {
                    columnModel.getColumn(i).setCellRenderer(cellRenderer);
                    if (guard != 0) {
                        return;
                    }
                }

                changesTable.setAvctStdTableFeatures(1);
                changesTable.enableAvctStdTableFeatures();
                changesTable.sortTableData(0);

            }

            /**
             * Decodes a string constant of this page's update task.
             */
            private String zkmToString(String s) {
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 9;
                            break;
                        case 1:
                            key = 16;
                            break;
                        case 2:
                            key = 21;
                            break;
                        case 3:
                            key = 18;
                            break;
                        default:
                            key = 77;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars);
            }

        });
    }

    /**
     * Called when the user indicates the next button to a wizard page
     *
     * @return int The next page identifier the user was sent to.
     */
    public int onNext() {
        Boolean removeComputers = null;
        Object[] hardwareNameArgs = new Object[1];

        boolean hasCascades = wasSwitchDetected();

        if (AmpControllerAvr.guardFlag == 0) {
            // a detected switch goes to page 5 instead of resyncing here
            if (hasCascades) {
                return 5;
            }
            hasCascades = true;
        }

        hardwareNameArgs[0] = AVWorksBranding.getApplianceName(hasCascades);
        ApplianceInfo appliance = (ApplianceInfo) wizard
                .getValue(zkmToString(""));
        AvrRipInfo[] ripInfo = (AvrRipInfo[]) wizard
                .getValue(zkmToString(""));
        AvrServerInfo[] serverInfo = (AvrServerInfo[]) wizard
                .getValue(zkmToString(""));

        removeComputers = (Boolean) wizard.getValue(zkmToString(""));

        // resync the discovered appliance with the appliance records in the
        // database
        try {
            AvrDatabaseHelper.resyncAppliance(appliance, null, ripInfo, serverInfo, removeComputers.booleanValue());

            wizard.putValue(zkmToString(""), MessageFormat.format(resources
                    .getString(zkmToString("")), hardwareNameArgs));
            wizard.putValue(zkmToString(""), new Boolean(false));
            wizard.putValue(zkmToString(""), resources
                    .getString(zkmToString("")));
            wizard.putValue(zkmToString(""), resources
                    .getString(zkmToString("")));
           wizard.putValue(zkmToString(""), new Integer(4));

            return 6;

        } catch (Exception e) {
            Trace.logError(zkmToString(""),
                    zkmToString(""), e);

            wizard.putValue(zkmToString(""),
                            MessageFormat.format(resources
                                    .getString(zkmToString("")),hardwareNameArgs));
            wizard.putValue(zkmToString(""),new Boolean(true));
            wizard.putValue(zkmToString(""),
                            resources
                                                .getString(zkmToString("")));
            wizard.putValue(zkmToString(""),
                            resources
                             .getString(zkmToString("")));
           wizard.putValue(zkmToString(""),
                           new Integer(5));

            return 6;
        }


    }

    /**
     * Returns whether a switch was detected on the RIPs stored in the wizard.
     *
     * @return boolean True if a switch was detected.
     */
    private boolean wasSwitchDetected() {
        int guard = AmpControllerAvr.guardFlag;
        boolean hasCascades = false;

        AvrRipInfo[] pendingRipList = (AvrRipInfo[]) wizard
                .getValue(zkmToString(""));
        boolean removeComputers = ((Boolean) wizard
                .getValue(zkmToString(""))).booleanValue();

        for (int i=0;i<pendingRipList.length;++i) {
            boolean statusMatches = pendingRipList[i].getRipStatus().equals(
                    resources.getString(zkmToString("")));
            if (guard != 0) {
                return statusMatches;
            }
            if (statusMatches) {
                // only counts when computers are to be removed
                if (removeComputers && pendingRipList[i].isSwitchDetected()) {
                    hasCascades = true;
                    break;
                }
            } else {
                if (pendingRipList[i].isSwitchDetected()) {
                    hasCascades = true;
                    break;
                }
            }
        }

        return hasCascades;
    }

    /**
     * Called when the user clicks the back button. Allows the wizard page to do any cleanup required between pages.
     *
     * @return int The page identifier to go back to.
     */
    public int onBack() {
        return wizard.getPreviousPageID();
    }

    /**
     * Called when the user indicates that they are finished with the wizard. Allows the page to indicate if the wizard
     * should terminate.
     *
     * @return boolean True to indicate that the wizard should finish, False to indicate that the wizard should not
     *         terminate
     */
    public boolean onFinish() {
        return true;
    }

    /**
     * Called to indicate that the wizard containing this page will be destroyed. Allows the page to do any last minute
     * cleanup before the page is deleted.
     */
    public void onDestroy() {
    }

    /**
     * Decodes a string constant of this page.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /*
     * Table model of the detected changes; each row string holds a label and a value separated by a colon.
     *
     */
    public class AbstractTableModelChanges extends AbstractTableModel {
        String[] rows;

        String dsrIqName = AVWorksBranding.getDsrIqName(true);

        Object[] dsrIqRow = { dsrIqName };

        String[] columnNames = { dsrIqName,
                resources.getString(zkmToString("")) };

        protected final String emptyValue = "";

        /**
         * Public constructor.
         *
         */
        public AbstractTableModelChanges() {
            this(new String[] {});
        }

        /**
         * Public constructor.
         *
         * @param modelData
         *            The array of strings that represent the differences between an appliance and the database.
         */

        public AbstractTableModelChanges(String[] modelData) throws IllegalArgumentException {
            if (AmpControllerAvr.guardFlag == 0) {
                // reject a missing data array
                if (modelData == null) {
                    throw new IllegalArgumentException(zkmToString(""));
                }

                rows = modelData;

                this.fireTableDataChanged();
            }
        }

        /**
         * Tells the table object the number of columns in the view.
         *
         * @return int The number of columns.
         */
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Tells the table object the name of the column specified by the argument.
         *
         * @param index
         *            The column whose name to retrieve
         * @return String The column name
         */
        public String getColumnName(final int index) {
            return columnNames[index];
        }

        /**
         * Tells the table object the number of rows in the view.
         *
         * @return int The number of rows.
         */
        public int getRowCount() {
            return rows.length;
        }

        /**
         * Returns the data at a given row and column index.
         *
         * @param rowIndex
         *            The row for the data we wish to retrieve.
         * @param columnIndex
         *            The column for the data we wish to retrieve.
         * @return Object - The part before the colon for the first column, the part after it for the second column;
         *         otherwise an empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {

                String tmp = rows[rowIndex];
                int colSep = tmp.indexOf(':');

                if (colSep == -1) {
                    return emptyValue;
                }

                String dsrLabel = tmp.substring(0, colSep).trim();
                String dsrValue = tmp.substring(colSep + 1).trim();

                if (AmpControllerAvr.guardFlag == 0 && columnIndex == 0) {
                    return dsrLabel;
                } else if (columnIndex == 1) {
                    return dsrValue;
                } else {
                    return emptyValue;
                }

            } catch (Exception e) {
                // indexes out of range return the default value
                return emptyValue;
            }
        }

        /**
         * Decodes a string constant of this table model.
         */
        private String zkmToString(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars);
        }
    }

}
