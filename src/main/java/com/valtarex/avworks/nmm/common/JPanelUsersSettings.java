/*
 * Lays out the user-management view: a scrolled user table with a vertical column of Add, Modify
 * and Delete buttons beside it. When security lockout is supported, it also adds an Unlock button
 * and a titled lockout strip under the table, with an enable checkbox and a duration field in
 * hours. Each button press goes straight to the matching UsersPanelController action. The
 * controller then reads and drives the widgets through the getters, so the widget state lives here
 * and the logic lives in the controller.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class JPanelUsersSettings extends JPanel
{
    public static final String   CNAME            = "JPanelUsersSettings";

    /** Resource Manager **/
    static ResourceManager       res              = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    /**
     * Set once in the constructor before jbInit. It decides whether the lockout widgets get text,
     * listeners and a place in the layout, so changing it later has no effect.
     */
    private boolean              m_bIsSecLockoutSupported = false; 
    GridBagLayout                gridBagLayout1   = new GridBagLayout();
    JScrollPane                  m_jspUserTable   = new JScrollPane();

    //The button panel is needed in order to keep the 
    //table and the buttons fixed in size relative to each other...
    JPanel                       m_jpButtonPanel  = new JPanel();

    JTableValtarex                m_jtUserTable    = new JTableValtarex(1);

    /**
     * The button handlers call this without a null check, so a controller must be supplied before
     * any button is pressed. The no-argument constructor leaves it null.
     */
    protected UsersPanelController          m_upcController;
    GridBagLayout                gridBagLayout2   = new GridBagLayout();
    JPanel                       m_jpSecLockoutPanel = new JPanel();
    GridBagLayout                gridBagLayout3   = new GridBagLayout();
    TitledBorder                 titledBorder1;
    /**
     * The lockout widgets are always created, even when lockout is unsupported. In that case they
     * are never configured or added, but the getters still return them.
     */
    JCheckBox                    m_jCheckBoxSecLockoutEnabled = new JCheckBox();
    JLabel                       m_jLabelDuration = new JLabel();
    JTextField                   m_jTextFieldDuration = new JTextFieldValtarex();
    JLabel                       m_jLabelHours    = new JLabel();
    JButton                      m_jbUnlockButton = new JButton();
    JButton                      m_jbDeleteButton = new JButton();
    JButton                      m_jbModifyButton = new JButton();
    JButton                      m_jbAddButton    = new JButton();

    public JPanelUsersSettings()
    {
        // This form enables the lockout widgets but has no controller, so the layout can be built
        // without any action handling.
        this(null, true);
    }

    public JPanelUsersSettings(UsersPanelController controller, boolean isSecLockoutSupported)
    {
        try
        {
            m_upcController = controller;
            m_bIsSecLockoutSupported = isSecLockoutSupported;
            jbInit();
        }
        catch (Exception e)
        {
            String szMessage = res.getString(
                    "JPanelUsersSettings_Failed_to_construct_JPUS");
            throw new RuntimeException(szMessage, e);
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        m_jpButtonPanel.setLayout(gridBagLayout2);

        // The Unlock listener and the lockout text are set up only in this branch. When lockout is
        // unsupported, the Unlock button has no text and no listener.
        if (m_bIsSecLockoutSupported)
        {
            titledBorder1 = new TitledBorder("");
            m_jpSecLockoutPanel.setLayout(gridBagLayout3);
            m_jpSecLockoutPanel.setBorder(titledBorder1);

            m_jbUnlockButton.setText(res.getString(
                    "JPanelUsersSettings_Unlock"));
            m_jbUnlockButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jbUnlockButton_actionPerformed(e);
                }
            });
            titledBorder1.setTitle(res.getString(
                    "JPanelUsersSettings_Security_Lockout"));
            m_jCheckBoxSecLockoutEnabled.setText(res.getString(
                    "JPanelUsersSettings_SecLockOut_Enabled"));
            m_jTextFieldDuration.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
            m_jTextFieldDuration.setBorder(BorderFactory.createLoweredBevelBorder());
            m_jTextFieldDuration.setEditable(true);
            // The field is editable but starts disabled, so it takes no input until something
            // enables it through getDurationTextField.
            m_jTextFieldDuration.setEnabled(false);
            m_jLabelDuration.setText(res.getString("JPanelUsersSettings_Duration"));
            m_jLabelHours.setText(res.getString("JPanelUsersSettings_Hours"));
        }
        
        m_jbDeleteButton.setText(res.getString("JPanelUsersSettings_Delete"));
        m_jbDeleteButton.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbDeleteButton_actionPerformed(e);
                    }
                });
        m_jbModifyButton.setText(res.getString("JPanelUsersSettings_Modify_"));
        m_jbModifyButton.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbModifyButton_actionPerformed(e);
                    }
                });
        m_jbAddButton.setText(res.getString("JPanelUsersSettings_Add_"));
        m_jbAddButton.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbAddButton_actionPerformed(e);
                    }
                });
        //Use the table background colour for both the table and its viewport.
        m_jtUserTable.setBackground(UIManager.getColor("Table.background"));
        m_jspUserTable.getViewport().setBackground(UIManager.getColor("Table.background"));

        // This 300x300 size is only a preference; the weights of 1.0 on the next line let the
        // table grow to fill extra space in both directions.
        m_jspUserTable.setPreferredSize(new Dimension(300, 300));
        this.add(m_jspUserTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        m_jspUserTable.getViewport().add(m_jtUserTable, null);
        
        // With zero weights, the button column keeps its preferred width and stays pinned to the
        // top left of column 1 while the table grows.
        this.add(m_jpButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
        
        //Instead of buttons spread across a row, we want a vertical expanding buttons..
        m_jpButtonPanel.add(m_jbAddButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 
                0, 0));
        // The buttons are stacked by row index: Add in row 0, Modify in 1, Delete in 2, and Unlock
        // in 3 when present. All share one width because they fill horizontally.
        m_jpButtonPanel.add(m_jbModifyButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 
                0, 0));
        m_jpButtonPanel.add(m_jbDeleteButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 
                0, 0));

        if (m_bIsSecLockoutSupported)
        {
            m_jpButtonPanel.add(m_jbUnlockButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0),
                    0, 0));
            // The lockout strip is placed at outer row 2. Row 1 holds nothing, so the strip sits
            // directly under the table and spans only the table's column.
            this.add(m_jpSecLockoutPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 
                    new Insets(10, 5, 10, 5), 0, 0));
            // Components are added out of visual order, but GridBag places them by gridx: checkbox
            // in column 0, then duration label, text field, and hours label in columns 1 to 3.
            m_jpSecLockoutPanel.add(m_jLabelDuration, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 
                    0, 0));
            m_jpSecLockoutPanel.add(m_jTextFieldDuration, new GridBagConstraints(2, 0, 1, 1, 1.0, 
                    0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                    new Insets(6, 0, 6, 0), 0, 0));
            m_jpSecLockoutPanel.add(m_jCheckBoxSecLockoutEnabled, new GridBagConstraints(0, 0, 1, 1
                    , 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                                      new Insets(0, 5, 0, 0), 0, 0));
            m_jpSecLockoutPanel.add(m_jLabelHours, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                    , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                    new Insets(0, 5, 0, 5), 0, 0));
        }
    }

    /**
     * Each handler passes the original ActionEvent on unchanged, so the controller can tell from
     * the event which button fired.
     */
    void m_jbModifyButton_actionPerformed(ActionEvent e)
    {
        m_upcController.modifyAction(e);
    }

    void m_jbDeleteButton_actionPerformed(ActionEvent e)
    {
        m_upcController.deleteAction(e);
    }

    void m_jbAddButton_actionPerformed(ActionEvent e)
    {
        m_upcController.addAction(e);
    }

    void m_jbUnlockButton_actionPerformed(ActionEvent e)
    {
        m_upcController.unlockAction(e);
    }

    /**
     * These getters hand out the live components themselves, so any change the controller makes
     * shows at once in this panel.
     */
    public JTableValtarex getUserTable()
    {
        return m_jtUserTable;
    }

    public JButton getAddButton()
    {
        return m_jbAddButton;
    }

    public JButton getUnlockButton()
    {
        return m_jbUnlockButton;
    }

    public JButton getModifyButton()
    {
        return m_jbModifyButton;
    }

    public JButton getDeleteButton()
    {
        return m_jbDeleteButton;
    }

    public JTextField getDurationTextField()
    {
        return m_jTextFieldDuration;
    }

    public JCheckBox getLockoutCheckBox()
    {
        return m_jCheckBoxSecLockoutEnabled;
    }

    public JScrollPane getUserTableScrollPane()
    {
        return m_jspUserTable;
    }
}
