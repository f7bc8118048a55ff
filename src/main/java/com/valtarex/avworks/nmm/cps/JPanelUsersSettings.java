/*
 * Builds a Swing panel with a user table beside Add, Modify and Delete buttons and, when security
 * lockout is supported, an Unlock button and a lockout box holding an enable checkbox and a
 * duration field in hours. The constructors record the lockout flag first and then call jbInit,
 * which reads it to decide which components to configure and place. Button presses are forwarded
 * unchanged to the UsersPanelController in m_upcController. The getters hand the table, buttons,
 * duration field and checkbox to outside code so it can fill and enable them, since no user data
 * is loaded here.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.UsersPanelController;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * User Settings UI.
 */

public class JPanelUsersSettings extends JPanel {
    /**
     * The resource bundle for this class.
     */
    static ResourceBundle res = ResourceBundle
            .getBundle("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Flag that tells the panel if Security Lockout is supported
     */
    private boolean m_bIsSecLockoutSupported = false;

    // GUI stuff
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Placed in grid cell (0,0) with both weights 1.0, so the table's scroll area takes all spare
     * space as the panel resizes.
     */
    JScrollPane m_jspUserTable = new JScrollPane();

    JPanel m_jpButtonPanel = new JPanel();

    JTableValtarex m_jtUserTable = new JTableValtarex();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JPanel m_jpSecLockoutPanel = new JPanel();

    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Created only in the lockout-supported branch of jbInit; it stays null otherwise.
     */
    TitledBorder titledBorder1;

    /**
     * The lockout controls are always constructed, but they are only configured and added to the
     * panel when lockout is supported, so their getters return components that may never be shown.
     */
    JCheckBox m_jCheckBoxSecLockoutEnabled = new JCheckBox();

    JLabel m_jLabelDuration = new JLabel();

    JTextField m_jTextFieldDuration = new JTextField();

    JLabel m_jLabelHours = new JLabel();

    /**
     * Gets its text and listener only when lockout is supported; otherwise it is neither shown nor
     * wired.
     */
    JButton m_jbUnlockButton = new JButton();

    JButton m_jbDeleteButton = new JButton();

    JButton m_jbModifyButton = new JButton();

    JButton m_jbAddButton = new JButton();

    /**
     * Every button handler calls through this field. Neither constructor assigns it, so outside
     * code must set it before any button is pressed, or the handler dereferences null.
     */
    protected UsersPanelController m_upcController;

    /**
     * Defaults to the lockout-supported layout, so the Unlock button and lockout box are shown.
     */
    public JPanelUsersSettings() throws ExceptionConstructorFailed {
        this(true);
    }

    /**
     * @param inIsSecLockoutSupported
     *            indicates whether or not Security Lockout is supported,
     *            therefore, whether or not the lockout controls will be shown
     * @throws ExceptionConstructorFailed
     */
    public JPanelUsersSettings(boolean inIsSecLockoutSupported)
            throws ExceptionConstructorFailed {
        try {
            // Must be set before jbInit runs, because jbInit reads the flag in both of its lockout
            // branches.
            m_bIsSecLockoutSupported = inIsSecLockoutSupported;
            jbInit();
        } catch (Exception exc) {
            // Any failure in jbInit, such as a missing resource key, is rethrown with a localized
            // message and the original exception kept as the cause.
            String errMsg = res.getString("IDS_Failed_to_construct_JPUS");
            throw new ExceptionConstructorFailed(errMsg, exc);
        }
    }

    /**
     * Component initialization.
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        m_jpButtonPanel.setLayout(gridBagLayout2);

        // Only configures the lockout widgets. Placing them happens in the second branch below,
        // which tests the same flag.
        if (m_bIsSecLockoutSupported) {
            titledBorder1 = new TitledBorder("");
            m_jpSecLockoutPanel.setLayout(gridBagLayout3);
            m_jpSecLockoutPanel.setBorder(titledBorder1);
            m_jbUnlockButton.setText(res.getString("IDS_Unlock"));
            m_jbUnlockButton
                    .addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            m_jbUnlockButton_actionPerformed(e);
                        }
                    });
            titledBorder1.setTitle(res.getString("IDS_Security_Lockout"));
            m_jCheckBoxSecLockoutEnabled.setText(res
                    .getString("IDS_SecLockOut_Enabled"));
            // Style 0 is Font.PLAIN, at 12 points.
            m_jTextFieldDuration.setFont(new java.awt.Font("SansSerif", 0, 12));
            m_jTextFieldDuration.setBorder(BorderFactory
                    .createLoweredBevelBorder());
            // The field is editable but starts disabled, so typing is blocked until outside code
            // enables it, for example through getDurationTextField.
            m_jTextFieldDuration.setEditable(true);
            m_jTextFieldDuration.setEnabled(false);
            m_jLabelDuration.setText(res.getString("IDS_Duration"));
            m_jLabelHours.setText(res.getString("IDS_Hours"));
        }
        m_jbDeleteButton.setText(res.getString("IDS_Delete"));
        m_jbDeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbDeleteButton_actionPerformed(e);
            }
        });
        m_jbModifyButton.setText(res.getString("IDS_Modify_"));
        m_jbModifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbModifyButton_actionPerformed(e);
            }
        });
        m_jbAddButton.setText(res.getString("IDS_Add_"));
        m_jbAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbAddButton_actionPerformed(e);
            }
        });
        m_jtUserTable.setBackground(UIManager.getColor("Table.background"));
        m_jspUserTable.getViewport().setBackground(
                UIManager.getColor("Table.background"));
        m_jspUserTable.setPreferredSize(new Dimension(300, 300));

        // Panel grid: table at column 0 row 0, button panel at column 1 row 0, lockout box at
        // column 0 row 2. Row 1 is left empty.
        this.add(m_jspUserTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        m_jspUserTable.getViewport().add(m_jtUserTable, null);
        this.add(m_jpButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
        // Buttons stack in column 0 at rows 0 to 2, and Unlock takes row 3 when present. All fill
        // horizontally, so they share the widest button's width.
        m_jpButtonPanel.add(m_jbAddButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        m_jpButtonPanel.add(m_jbModifyButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        m_jpButtonPanel.add(m_jbDeleteButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

        if (m_bIsSecLockoutSupported) {
            m_jpButtonPanel.add(m_jbUnlockButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
            // Its weighty is 0.0, so extra height goes to the table and the lockout box stays at
            // its preferred height.
            this.add(m_jpSecLockoutPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 5, 11, 5), 0, 0));
            // Added out of visual order. The gridx values put the checkbox first, then the
            // duration label, field and hours label.
            m_jpSecLockoutPanel.add(m_jLabelDuration, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            m_jpSecLockoutPanel.add(m_jTextFieldDuration, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 0), 0, 0));
            m_jpSecLockoutPanel.add(m_jCheckBoxSecLockoutEnabled, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            m_jpSecLockoutPanel.add(m_jLabelHours, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        }
    }

    /**
     * Passes the event through untouched. The controller decides what the action does.
     */
    void m_jbModifyButton_actionPerformed(ActionEvent e) {
        m_upcController.modifyAction(e);
    }

    void m_jbDeleteButton_actionPerformed(ActionEvent e) {
        m_upcController.deleteAction(e);
    }

    void m_jbAddButton_actionPerformed(ActionEvent e) {
        m_upcController.addAction(e);
    }

    void m_jbUnlockButton_actionPerformed(ActionEvent e) {
        m_upcController.unlockAction(e);
    }

    /**
     * Returns the JTableValtarex typed as a plain JTable, for callers to set models and read
     * selections.
     */
    public JTable getUserTable() {
        return m_jtUserTable;
    }

    /**
     * Never null, even when lockout is unsupported and the button is not on screen.
     */
    public JButton getUnlockButton() {
        return m_jbUnlockButton;
    }

    public JButton getModifyButton() {
        return m_jbModifyButton;
    }

    public JButton getDeleteButton() {
        return m_jbDeleteButton;
    }

    public JTextField getDurationTextField() {
        return m_jTextFieldDuration;
    }

    public JCheckBox getLockoutCheckBox() {
        return m_jCheckBoxSecLockoutEnabled;
    }

}
