package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.ListCellRendererCheckBox;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import com.valtarex.lib.util.ResourceManager;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Settings panel for enabling and disabling SNMP traps.
 */

public class JPanelTrapsSettings extends JPanelAmpPanel {
    /**
     * The resource bundle for this class.
     */
    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Control-column values written to and read from the device: 1 means the trap is disabled, 2
     * means it is enabled; anything else is shown unchecked.
     */
    private static final Integer TRAP_DISABLED_VAL = new Integer(1);
    private static final Integer TRAP_ENABLED_VAL = new Integer(2);
    /**
     * Value in the index column that identifies the trap filtered out of the list. It is compared
     * with the index column, not the control column, so sharing the value 2 with TRAP_ENABLED_VAL
     * is not a conflict.
     */
    private static final Integer WARM_START_TRAP_VAL = new Integer(2);

    /**
     * The trap config table.
     */
    InterfaceValueObject[][] m_trapConfigTable;

    /**
     * The list of traps available on the system. This list is created when the
     * panel is initialized.
     */
    private CheckableItem m_ciTraps[];

    /**
     * Kept so initialize() can remove the previous listener before adding a new one; without it,
     * each reinitialize would add another listener and one click would toggle the item several
     * times.
     */
    private MouseAdapter m_trapMouseListener = null;

    // GUI stuff
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel m_jlEnabledTraps = new JLabel();

    JScrollPane m_jScrollPane = new JScrollPane();

    JList m_jListTraps = new JList();

    JPanel m_jPanelButtons = new JPanel();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JButton m_jbEnableAll = new JButton();

    JButton m_jbDisableAll = new JButton();

    /**
     * @param inController
     *            is a reference to the controller for this panel.
     * @throws ExceptionConstructorFailed
     */
    public JPanelTrapsSettings(AmpController inController)
            throws ExceptionConstructorFailed {
        // Title, heading, description and help key all come from the shared resource bundle, so
        // the bundle must define every key used here.
        super(inController, res.getString("IDS_Traps"), res
                .getString("IDS_SNMP_Traps"), res
                .getString("IDS_Enable_Disable_SNMP"),
                "IDH_SETTINGS_TAB_SNMP_TRAPS");

        // Any failure building the GUI is logged and rethrown as ExceptionConstructorFailed, so
        // callers never get a half-built panel back silently.
        try {
            jbInit();
        } catch (Exception exc) {
            logError("Constructor failed with exception: " + exc.getMessage(),
                    exc);
            throw new ExceptionConstructorFailed(exc.getMessage());
        }
    }

    /**
     * Initializes the GUI
     * 
     * @throws Exception
     */
    void jbInit() throws Exception {
        m_jlEnabledTraps.setText(res.getString("IDS_Enabled_Traps_"));
        this.setLayout(gridBagLayout1);
        m_jScrollPane.getViewport().setBackground(
                UIManager.getColor("Table.background"));
        m_jScrollPane.setPreferredSize(new Dimension(300, 300));
        m_jListTraps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection is required because the space-bar handler toggles only the one item at
        // getSelectedIndex().
        m_jListTraps.setVisibleRowCount(20);
        m_jPanelButtons.setLayout(gridBagLayout2);
        m_jbEnableAll.setText(res.getString("IDS_Enable_All"));
        m_jbEnableAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCheckBoxSelections(true);
            }
        });
        m_jbDisableAll.setText(res.getString("IDS_Disable_All"));
        m_jbDisableAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCheckBoxSelections(false);
            }
        });

        this.add(m_jlEnabledTraps, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        this.add(m_jScrollPane, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 5, 5), 0, 0));
        // The button panel goes into row 1 beside the scroll pane, to the right of the list.
        this.getContentPane().add(m_jPanelButtons, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.RELATIVE, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0));
        m_jPanelButtons.add(m_jbEnableAll, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        m_jScrollPane.getViewport().add(m_jListTraps, null);
        m_jPanelButtons.add(m_jbDisableAll, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // make it possible to toggle the selection status of a trap with the
        // keyboard
        m_jListTraps.addKeyListener(new KeyAdapter() {
            // Space toggles only the selected item. Nothing happens when no row is selected (index
            // -1), so an empty list is safe here.
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == ' ') {
                    CheckableItem ci = null;
                    Rectangle rect = null;
                    int lastIndex = m_jListTraps.getSelectedIndex();
                    if (lastIndex >= 0) {
                        ci = (CheckableItem) m_jListTraps.getModel()
                                .getElementAt(lastIndex);
                        ci.setSelected(!ci.isSelected());
                        rect = m_jListTraps.getCellBounds(lastIndex,
                                lastIndex);
                        // Only the changed cell is repainted, to redraw its check box without
                        // repainting the whole list.
                        m_jListTraps.repaint(rect);
                        // Marks the panel dirty so applyValues() will be called to push the change
                        // to the device.
                        setIsModified(true);
                    }
                }
            }
        });

        // draw focus around the list box even when it contains no items
        m_jListTraps.addFocusListener(new FocusListener() {
            // The empty border is 1 pixel wide, the same as the focus line border, so gaining or
            // losing focus never shifts the list contents.
            final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
            final Border FOCUS_BORDER = BorderFactory.createLineBorder(
                    Color.yellow, 1);

            public void focusGained(FocusEvent e) {
                m_jListTraps.setBorder(FOCUS_BORDER);
                int lastIndex = m_jListTraps.getSelectedIndex();
                // select the first item if nothing is selected yet
                if (m_jListTraps.getModel().getSize() > 0) {
                    // If nothing is selected yet, the first item is chosen so the space bar has a
                    // target right away.
                    if (lastIndex == -1) {
                        lastIndex = 0;
                    }
                    m_jListTraps.setSelectedIndex(lastIndex);
                    m_jListTraps.ensureIndexIsVisible(lastIndex);
                }
                m_jListTraps.repaint();
            }

            public void focusLost(FocusEvent e) {
                m_jListTraps.setBorder(NO_FOCUS_BORDER);
                m_jListTraps.repaint();
            }
        });
    }

    /**
     * This method generates the configuration table and populates the list box
     * with trap names.
     * 
     * @return boolean - whether or not the initialize succeeded.
     */
    protected boolean initialize() {
        // remove any previously added listener to prevent duplicate listeners
        if (m_trapMouseListener != null) {
            m_jListTraps.removeMouseListener(m_trapMouseListener);
            m_trapMouseListener = null;
        }
        try {
            // populate the trap configuration table from which we will collect
            // data
            final String columnNames[] = {
                    "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableIndex",
                    "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableControl" };

            // Each row holds [0] the trap index and [1] the trap control value, in the order of
            // columnNames. applyValues() and createListData() depend on this column order.
            m_trapConfigTable = CpsSnmpHelper.getTableValues(m_acController
                    .getAsmpConnection(), columnNames);

            // remove any unsupported traps from the trap config table so that
            // they do not appear in the list
            m_trapConfigTable = removeUnsupportedTraps(m_trapConfigTable);

            // create the trap list values
            m_ciTraps = createListData(m_trapConfigTable);

            // populate the list
            m_jListTraps.setListData(m_ciTraps);
            // Nothing is shown in the list until the config table has been fetched and filtered.
            // List item i stays matched to m_trapConfigTable row i only because both come from the
            // same filtered table.
            m_jListTraps.setCellRenderer(new ListCellRendererCheckBox());

            // listen for the mouse press
            m_trapMouseListener = new MouseAdapter() {
                public void mousePressed(MouseEvent me) {
                    CheckableItem item;
                    Rectangle rect;
                    // locationToIndex returns the nearest cell, so a click in empty space below
                    // the last item still toggles that last item. It returns -1 only when the list
                    // is empty.
                    int index = m_jListTraps.locationToIndex(me.getPoint());

                    if (index >= 0) {
                        item = (CheckableItem) m_jListTraps.getModel()
                                .getElementAt(index);
                        item.setSelected(!item.isSelected());
                        rect = m_jListTraps.getCellBounds(index, index);
                        m_jListTraps.repaint(rect);
                        setIsModified(true);
                    }
                }
            };

            m_jListTraps.addMouseListener(m_trapMouseListener);

        } catch (ExceptionAsmpRequestFailed exc) {
            // The device error code is kept in m_nErrorStatus for the caller to inspect. Any other
            // exception only logs and reports failure.
            m_nErrorStatus = exc.getErrorCode();
            logError(exc.getMessage(), exc);
            return false;
        } catch (Exception exc) {
            logError(exc.getMessage(), exc);
            return false;
        }

        return true;

    } // end initialize

    /**
     * Removes unsupported SNMP traps from the trap configuration table. The
     * "Warm Start" trap is not supported. This will filter the SNMP entries to
     * remove those entries that are not supported by this platform. This will
     * prevent them from appearing in the list box.
     * 
     * @param inTrapConfigTable
     *            is the trap configuration table containing all possible traps.
     * @return InterfaceValueObject[][] - the modified list of supported traps.
     */
    private InterfaceValueObject[][] removeUnsupportedTraps(
            InterfaceValueObject[][] inTrapConfigTable) {
        // If the table is empty it is returned unchanged; otherwise a new, smaller table is built.
        InterfaceValueObject[][] filteredTable = inTrapConfigTable;
        final int ROWS = filteredTable.length;

        if (ROWS > 0) {
            // allocate a "list" to hold the table
            Vector trapVector = new Vector(ROWS);

            for (int i = 0; i < ROWS; i++) {
                InterfaceValueObject[] row = filteredTable[i];
                // The index column value is a NameValue whose value is an Integer trap number. A
                // different type here would throw ClassCastException.
                NameValue trapNameValue = (NameValue) row[0].getValue();
                Integer trapNum = (Integer) trapNameValue.getValue();
                boolean trapSupported = true;

                if (trapNum.equals(WARM_START_TRAP_VAL)) {
                    // the "Warm Start" trap is not supported
                    trapSupported = false;
                    logInfo("removeUnsupportedTraps: found unsupported trap entry ("
                            + trapNameValue.toString()
                            + ").  It will not be included "
                            + "in the panel list.");
                }

                if (trapSupported) {
                    trapVector.addElement(row);
                }

            } // end for( . . .

            // transfer all the good traps into the table
            final int VECT_SIZE = trapVector.size();

            if (VECT_SIZE > 0) {
                // Holds the kept row arrays themselves; the inner arrays allocated here are
                // replaced by copyInto. For example, 5 rows with one warm-start row give a 4 x 2
                // table.
                filteredTable = new SnmpValueObject[VECT_SIZE][inTrapConfigTable[0].length];
                trapVector.copyInto(filteredTable);
            } else {
                // A zero-row table gives an empty list, and applyValues() then sends nothing.
                filteredTable = new SnmpValueObject[0][]; // no supported traps
            }

        } // end if( . . .

        return filteredTable;
    }

    /**
     * This method applies any changes to the trap settings to the AMP device.
     */
    protected boolean applyValues() {
        Integer trapVal = null;
        NameValue nmv = null;
        String trapName = null;

        try {
            String oid[] = new String[] { "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableControl" };
            InterfaceValueObject trapIVO[] = new InterfaceValueObject[1];
            ListModel model = m_jListTraps.getModel();
            final int ROWS = model.getSize();

            // Iterate through the list of traps and apply any changed
            // enable state.
            for (int i = 0; i < ROWS; i++) {
                // Row i of the list must still match row i of m_trapConfigTable; this only holds
                // if the list was filled from that same table in initialize().
                trapVal = ((CheckableItem) model.getElementAt(i)).isSelected() ? TRAP_ENABLED_VAL
                        : TRAP_DISABLED_VAL;
                nmv = (NameValue) m_trapConfigTable[i][1].getValue();
                trapName = m_trapConfigTable[i][0].getString();

                // Only traps whose state changed are sent, one SNMP set per trap. A failure
                // partway through leaves the earlier traps already applied on the device.
                if (!((Integer) nmv.getValue()).equals(trapVal)) {
                    // update the value in the trap configuration table
                    Integer oldVal = (Integer) nmv.getValue();
                    nmv.setValue(trapVal);
                    // The cached table is updated before the set is sent, and restored to the old
                    // value if the set fails.
                    m_trapConfigTable[i][1].setValue(nmv);

                    // apply the changes to AMP
                    trapIVO[0] = m_trapConfigTable[i][1];
                    try {
                        CpsSnmpHelper.setValues(m_acController.getAsmpConnection(),
                                trapIVO);
                    } catch (Exception exc) {
                        nmv.setValue(oldVal);
                        m_trapConfigTable[i][1].setValue(nmv);
                        throw exc;
                    }
                }
            }

        }// end try
        catch (ExceptionAsmpRequestFailed exc) {
            m_nErrorStatus = exc.getErrorCode();
            logError(exc.getMessage(), exc);
            // trapName and trapVal hold the trap being handled when the failure happened, so the
            // message names that trap.
            Object[] msgFmtArgs = { trapName };
            String msgName;

            // trapVal is null if the failure happened before the first list item was read, for
            // example an empty list model; this check would then throw.
            if (trapVal.equals(TRAP_ENABLED_VAL)) {
                msgName = "IDS_SNMP_Enable_Traps_Failed";
            } else {
                msgName = "IDS_SNMP_Disable_Traps_Failed";
            }

            String errMsg = getResourceString(res, msgName, msgFmtArgs) + " "
                    + exc.getMessage();
            logError(errMsg, exc);
            m_jListTraps.requestFocus();
            Message.show(this, errMsg);
            return false;

        } catch (Exception exc) {
            Object[] msgFmtArgs = { trapName };
            String msgName;

            if (trapVal.equals(TRAP_ENABLED_VAL)) {
                msgName = "IDS_Enable_Trap_Failed";
            } else {
                msgName = "IDS_Disable_Trap_Failed";
            }

            String errMsg = getResourceString(res, msgName, msgFmtArgs);
            logError(errMsg + exc.getMessage(), exc);
            m_jListTraps.requestFocus();
            Message.show(this, errMsg);
            return false;
        }

        return true;

    } // end applyValues

    /**
     * Enables or disables all items in the trap list.
     * 
     * @param inEnableAll
     *            is true if enable all, otherwise false for disable all.
     */
    private void setCheckBoxSelections(boolean inEnableAll) {
        ListModel model = m_jListTraps.getModel();
        final int SIZE = model.getSize();
        CheckableItem item;
        boolean isChanged = false;

        for (int i = 0; i < SIZE; i++) {
            item = (CheckableItem) model.getElementAt(i);

            // Modified is set only if at least one item actually changes, so Enable All on a list
            // that is already fully enabled leaves the panel unchanged.
            if (item.isSelected() != inEnableAll) {
                isChanged = true;
            }

            item.setSelected(inEnableAll);
            m_jListTraps.repaint();
        }

        // A modified flag set by earlier individual toggles is kept when no item changes in this
        // pass.
        if (isChanged) {
            setIsModified(true);
        }
    }

    /**
     * Creates the content to be used as input for the list.
     * 
     * @param inDataArray -
     *            the repeating data that is to be displayed within the list.
     * @return CheckableItem[] - the list content array
     */
    private CheckableItem[] createListData(InterfaceValueObject[][] inDataArray) {
        String item;
        final int SIZE = inDataArray.length;
        CheckableItem[] outData = new CheckableItem[SIZE];
        boolean bSelected;

        // creates the strings for the list items
        for (int i = 0; i < SIZE; i++) {
            // The trap's display text is the index column object's toString(), not its raw numeric
            // value.
            item = ((Object) inDataArray[i][0]).toString();
            // Only the value 2 counts as enabled; 1 or any other value makes the box start
            // unchecked.
            bSelected = ((Integer) ((NameValue) inDataArray[i][1].getValue())
                    .getValue()).equals(TRAP_ENABLED_VAL);
            outData[i] = new CheckableItem(item, bSelected);
        }

        return outData;
    }

}
