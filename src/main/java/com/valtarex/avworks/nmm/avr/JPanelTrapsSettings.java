package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.ListCellRendererCheckBox;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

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
import java.awt.event.MouseListener;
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

public class JPanelTrapsSettings extends JPanelAmpPanel
{
    public static final String      CNAME               = "JPanelTrapsSettings";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // Values of the trap control column, and the trap index of the warm start
    // trap, which is treated as unsupported and not displayed.
    private static final Integer    TRAP_DISABLED_VAL   = new Integer (1);
    /**
     * The enabled value and the warm start trap index are both 2, but they compare against
     * different columns and are not interchangeable.
     */
    private static final Integer    TRAP_ENABLED_VAL    = new Integer (2);
    private static final Integer    WARM_START_TRAP_VAL = new Integer (2);

    /** Rows of the trap configuration table without the unsupported traps.
     * Column 0 holds the trap index, column 1 the trap control value.
     */
    InterfaceValueObject    m_trapConfigTable[][];

    private CheckableItem[] m_ciTraps;

    /** Mouse listener added to the check box list by initialize. */
    private MouseListener m_mouseListener;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_jlEnabledTraps = new JLabel();
    JScrollPane m_jScrollPane = new JScrollPane();
    JList m_jListTraps = new JList();
    JPanel m_jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton m_jbEnableAll = new JButton();
    JButton m_jbDisableAll = new JButton();




    public JPanelTrapsSettings(AmpController aController) 
        throws ExceptionConstructorFailed
    {
        super(aController,
              res.getString("JPanelTrapsSettings_Traps"),
              res.getString("JPanelTrapsSettings_SNMP") + " - " +
              res.getString("JPanelTrapsSettings_Traps"),
              res.getString("JPanelTrapsSettings_Enable_Disable_SNMP"),
              "IDH_SETTINGS_TAB_SNMP_TRAPS");

        // Content stays hidden until initialize() decides whether to show it.
        getContentPane().setVisible(false);
        
        try
        { 
            jbInit(); 
        }
        catch(Exception e)
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
     }

    void jbInit() throws Exception
    {

        m_jlEnabledTraps.setText(res.getString("JPanelTrapsSettings_Enabled_Traps_"));
        this.setLayout(gridBagLayout1);
        m_jScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
        m_jScrollPane.setPreferredSize(new Dimension( 300, 300));
        m_jListTraps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jListTraps.setVisibleRowCount(20);
        m_jPanelButtons.setLayout(gridBagLayout2);
        m_jbEnableAll.setText(res.getString("JPanelTrapsSettings_Enable_All"));
        m_jbDisableAll.setText(res.getString("JPanelTrapsSettings_Disable_All"));
        this.add(m_jlEnabledTraps,       new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        this.add(m_jScrollPane,               new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 5, 5), 0, 0));
        this.getContentPane().add(m_jPanelButtons, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.RELATIVE, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0));
        m_jPanelButtons.add(m_jbEnableAll, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        m_jScrollPane.getViewport().add(m_jListTraps, null);
        m_jPanelButtons.add(m_jbDisableAll,  new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // Keyboard event handler for the check box list: space toggles the selected item.

        m_jListTraps.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                if (e.getKeyChar() == ' ')
                {
                    CheckableItem listItem = null;
                    int nIndex = m_jListTraps.getSelectedIndex();

                    if (nIndex >= 0)
                    {
                        listItem = (CheckableItem)m_jListTraps.getModel().getElementAt(nIndex);
                        listItem.setSelected(!listItem.isSelected());
                        Rectangle rect = m_jListTraps.getCellBounds(nIndex,nIndex);
                        m_jListTraps.repaint(rect);
                        setIsModified(true);
                    }
                }
            }
        });

        // Focus event handler for the check box list.
        m_jListTraps.addFocusListener(new FocusListener()
        {
            final Border   NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
            final Border   FOCUS_BORDER    = BorderFactory.createLineBorder(Color.yellow, 1);
       
            public void focusGained(FocusEvent e)
            {
                m_jListTraps.setBorder(FOCUS_BORDER);

                // If no selection, select the first row, so the list shows
                // a visual cue of the selected row while it has focus.

                int nIndex = m_jListTraps.getSelectedIndex();
                // The selection is forced only when rows exist, since index 0 is invalid on an
                // empty list.
                if (m_jListTraps.getModel().getSize() > 0)
                {
                    if (nIndex == -1)
                        nIndex = 0;
                    m_jListTraps.setSelectedIndex(nIndex);
                    m_jListTraps.ensureIndexIsVisible(nIndex);
                }
                m_jListTraps.repaint();
            }

            public void focusLost(FocusEvent e)
            {
              m_jListTraps.setBorder(NO_FOCUS_BORDER);
              m_jListTraps.repaint();
            }
        });

         }

    /**
     * Called by dialog box when panel is first initialized.
     * @return True if successful.
     */
    protected boolean initialize ()
    {
        // Only appliance admins see the panel content.
        getContentPane().setVisible(m_acController.getAppliance().isUserApplianceAdmin());

        try
        {
            // Remove listeners on the check box list and buttons before reloading.
            removeEventListeners();

            Object avWorksPaths[] =
                {  "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex"
                    ,"valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl"
                 };

            // Column order follows avWorksPaths: index first, control second.
            // removeUnsupportedTraps, createListData and applyValues all rely on this order.
            m_trapConfigTable = AvrSnmpHelper.getTableValues (m_acController.getAsmpConnection(), avWorksPaths);
            // Must run before createListData so that list position i and table row i name the same
            // trap; applyValues writes row i from list item i.
            m_trapConfigTable = removeUnsupportedTraps(m_trapConfigTable);

            m_ciTraps = createListData(m_trapConfigTable);
            // Guards against a null result so setListData and applyValues always work on an array.
            if (m_ciTraps == null)
                m_ciTraps = new CheckableItem[0];

            m_jListTraps.setListData(m_ciTraps);
            m_jListTraps.setCellRenderer(new ListCellRendererCheckBox());

            /** Listener for when the user clicks on the JList (check box list). */

            m_jListTraps.addMouseListener(m_mouseListener = new MouseAdapter() {
                public void mousePressed(java.awt.event.MouseEvent event) {
                    // locationToIndex returns -1 on an empty list; a click below the last row maps
                    // to the last row and toggles it.
                    int index = m_jListTraps.locationToIndex(event.getPoint());
                    if (index < 0)
                        return;
                    CheckableItem listItem = (CheckableItem)
                      m_jListTraps.getModel().getElementAt(index);
                    listItem.setSelected(!listItem.isSelected());
                    Rectangle rect = m_jListTraps.getCellBounds(index, index);
                    m_jListTraps.repaint(rect);
                    setIsModified(true);
                 }
                });
                
            m_jbEnableAll.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent event) {
                    setCheckBoxSelections(true);
                 }
            });

            m_jbDisableAll.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent event) {
                    setCheckBoxSelections(false);
                 }
            });
            return true;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // The error code is kept for the caller, and false tells it the panel did not load.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch( Exception ex)
        {
            logError(ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Removes elements of <code>InterfaceValueObject</code>, from
     * <code>trapTable</code>, which correspond to traps that are
     * known to be unsupported at this time.
     * <p>
     * The list of SNMP traps displayed in the panel and updated via user
     * interaction with the panel correlates with the rows returned by this method.
     *
     * @param trapTable The <code>InterfaceValueObject</code> table which includes
     * elements corresponding to unsupported SNMP traps.
     * @return A <code>InterfaceValueObject</code> table that contains no elements
     * corresponding to unsupported SNMP traps.
     */
    private InterfaceValueObject[][] removeUnsupportedTraps(InterfaceValueObject[][] trapTable)
    {
        // An empty input table is returned as is, without allocating a new array.
        InterfaceValueObject[][] retTable = trapTable;
        int numEntries = trapTable.length;
        int i, j;

        if (numEntries > 0)
        {
            Vector tmpVector = new Vector(numEntries);

            for (i = 0; i < numEntries; ++i)
            {
                InterfaceValueObject[] curTrapEntry = trapTable[i];
                // Column 0 holds a NameValue whose value is an Integer trap index; a differently
                // typed value raises ClassCastException, which initialize catches and reports as
                // failure.
                NameValue nameValue = (NameValue) curTrapEntry[0].getValue();

                // add trap entry to pruned list to be passed to UI
                if (((Integer) nameValue.getValue()).equals(WARM_START_TRAP_VAL))
                {
                    logInfo("removeUnsupportedTraps: found unsupported trap entry (" +
                             nameValue.toString() + ").  It will not be included " +
                             "in the panel list.");
                }
                else
                {
                    tmpVector.addElement(curTrapEntry);
                }
            }

            j = tmpVector.size();
            if (j > 0)
            {
                // Rows are rebuilt as SnmpValueObject arrays sized like the first input row;
                // copyInto stores the original row arrays, so an entry that is not an
                // SnmpValueObject[] raises ArrayStoreException.
                retTable = new SnmpValueObject[j][trapTable[0].length];
                tmpVector.copyInto(retTable);
            }
            else
                retTable = new SnmpValueObject[0][];
        }

        return retTable;
    }

    /**
    * Applies the editable values for the panel to the AMPs.
    * @return True if successful.
    */
     protected boolean applyValues()
     {
        Integer nValue = null;
        String szName = null;

        try
        {
            Object avWorksPaths[] =
                {"valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl"
                };

            InterfaceValueObject oTrapControlLine[] = new InterfaceValueObject[1];
            ListModel listModel = m_jListTraps.getModel();
            int nCount = listModel.getSize();

            // For each trap, enable or disable it as indicated by its list item.
            // There are straight one-to-one correlations for each i in the three
            // arrays: m_trapConfigTable, m_ciTraps and listModel.

            for (int i = 0; i < nCount; i++)
            {
                // "Map" the checkable item to a trap configuration setting.
                if (((CheckableItem)listModel.getElementAt(i)).isSelected())
                    nValue = TRAP_ENABLED_VAL;
                else
                    nValue = TRAP_DISABLED_VAL;

                NameValue nameValue = (NameValue)m_trapConfigTable[i][1].getValue();
                szName = m_trapConfigTable[i][0].getString();

                // Only changed traps are written, one SNMP set per trap, so unchanged rows cause
                // no traffic. Sets already sent before a failure stay applied.
                if (!((Integer)nameValue.getValue()).equals(nValue))
                {
                    // The local row is updated before the set is sent, so after a failed set it
                    // already holds the new value.
                    nameValue.setValue(nValue);
                    m_trapConfigTable[i][1].setValue(nameValue);
                    oTrapControlLine[0] = m_trapConfigTable[i][1];
                    AvrSnmpHelper.setValues (m_acController.getAsmpConnection(), oTrapControlLine);
                }
            } // end for i

            return true;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            Object passParms[] = {szName};
            // nValue is the value of the trap being written when the set failed, so the message
            // names the failing direction. szName is that trap's index string.
            String szKey = nValue.equals(TRAP_ENABLED_VAL) ? "JPanelTrapsSettings_SNMP_Enable_Traps_Failed":
                "JPanelTrapsSettings_SNMP_Disable_Traps_Failed";
            String errMsg = getResourceString(res, szKey, passParms) +
                " " + e.getMessage();
            logError(errMsg, e);
            m_jListTraps.requestFocus();
            Message.show(JPanelTrapsSettings.this, errMsg);
            return false;
        }
        catch( Exception ex)
        {
            Object passParms[] = {szName};
            // If the failure comes before the first item is read, nValue is still null and this
            // line throws NullPointerException.
            String szKey = nValue.equals(TRAP_ENABLED_VAL) ? "JPanelTrapsSettings_Enable_Trap_Failed":
                "JPanelTrapsSettings_Disable_Trap_Failed";
            String errMsg = getResourceString(res, szKey, passParms);
            logError(errMsg + ex.getMessage(), ex);
            m_jListTraps.requestFocus();
            Message.show(JPanelTrapsSettings.this, errMsg);
            return false;
        }
    }

    /** Sets the selections for all the check boxes in the CheckBoxList control.
      * @param bCheck TRUE or FALSE to set the selections and clear the selections of the boxes.
      */
    private void setCheckBoxSelections(boolean bCheck)
    {
        ListModel listModel = m_jListTraps.getModel();
        int nCount = listModel.getSize();
        for (int i = 0; i < nCount; i++)
        {
            ((CheckableItem)listModel.getElementAt(i)).setSelected(bCheck);
            // Repaints once per item; repeat calls are coalesced by Swing.
            m_jListTraps.repaint();
        }

        // Marks the panel modified even when no box changed, for example Enable All with every box
        // already checked.
        setIsModified(true);
    }

    /** Builds the check box list items, one per trap, checked when the trap is enabled.
      */
    private CheckableItem[] createListData(InterfaceValueObject[][] oTrapRhythms)
    {
        int nIndex = 0;
        int nEnd = oTrapRhythms.length;

        CheckableItem[] ciTraps = new CheckableItem[nEnd];

        for(; nIndex < nEnd ; nIndex++)
        {
            String szTrap = oTrapRhythms[nIndex][0].toString();
            // Any control value other than 2 (enabled), including unknown values, shows as
            // unchecked, so a later apply writes 1 (disabled) for it.
            boolean bCheck = ((Integer)((NameValue)oTrapRhythms[nIndex][1].getValue()).getValue()).equals(TRAP_ENABLED_VAL);
            ciTraps[nIndex] = new CheckableItem(szTrap, bCheck);
        }

        return ciTraps;
    }

    /**
     * Removes the current event listeners from the trap check box list and the buttons
     * so we don't get junk fired while loading the data.
     */
    private void removeEventListeners()
    {
        logInfo("removeEventListeners() was called.");

        // Removes only the mouse listener added in initialize; listeners registered by Swing
        // itself or the look and feel stay. Key and focus listeners from jbInit stay in place.
        MouseListener mouseListeners[] = m_jListTraps.getMouseListeners();
        for (int i = 0; i < mouseListeners.length; i++)
            if (mouseListeners[i] == m_mouseListener)
                m_jListTraps.removeMouseListener(mouseListeners[i]);


        ActionListener actionListeners[] = m_jbEnableAll.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbEnableAll.removeActionListener(actionListeners[i]);

        actionListeners = m_jbDisableAll.getActionListeners();
        for (int i = 0; i < actionListeners.length; i++)
            m_jbDisableAll.removeActionListener(actionListeners[i]);
    }
}
