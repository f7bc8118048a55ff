/*
 * Builds the LDAP options form: a schema row with Standard and Extended radio buttons, then five
 * label and text-field rows in a two-column GridBag grid. Label texts come from the controller's
 * resource lookup. After the layout is built, the constructor copies three label texts into the
 * matching fields' component names. The getters hand every input control to outside code, and
 * setSchemaVisibility hides the schema row when it does not apply.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.LdapSimpleController;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LdapSimpleOptionsPanel extends JPanel
{
    /**
     * Protected, so subclasses can reach the same controller for their own resource lookups.
     */
    protected LdapSimpleController m_controller;
    private JRadioButton m_jbStandard;
    private JLabel m_jlRootDomainName;
    private JTextFieldValtarex m_jtAppDomainName;
    private JTextFieldValtarex m_jtGroupContainerDN;
    private JLabel m_jlSchema;
    private JRadioButton m_jbExtended;
    private JTextFieldValtarex m_jtRootDomainName;
    private JLabel m_jlAppDomainName;
    private JLabel m_jlGroupContainerDN;
    private JLabel m_jlGroupContainer;
    private JLabel m_jlAccessCtrl;
    private JTextFieldValtarex m_jtGroupContainer;
    private JTextFieldValtarex m_jtAccessCtrl;
    /**
     * Holds the Standard and Extended buttons side by side in grid column 1 of row 0.
     */
    private JPanel jPanel1;

    public LdapSimpleOptionsPanel(LdapSimpleController c)
    {
        m_controller = c;
        initComponents();
        // This must run after initComponents, because the labels get their text only there. Only
        // these three fields receive a name; the group container and access control fields keep
        // the default.
        m_jtAppDomainName.setName(m_jlAppDomainName.getText());
        m_jtRootDomainName.setName(m_jlRootDomainName.getText());
        m_jtGroupContainerDN.setName(m_jlGroupContainerDN.getText());
    }

    private void initComponents()
    {
        m_jlSchema = new JLabel();
        jPanel1 = new JPanel();
        m_jbStandard = new JRadioButton();
        m_jbExtended = new JRadioButton();
        m_jlAppDomainName = new JLabel();
        // Three of the fields are created as JTextFieldIPAddress but stored as JTextFieldValtarex;
        // the casts to JTextFieldIPAddress that call setStyle rely on this exact type.
        m_jtAppDomainName = new JTextFieldIPAddress();
        m_jlRootDomainName = new JLabel();
        m_jtRootDomainName = new JTextFieldIPAddress();
        m_jlGroupContainer = new JLabel();
        m_jtGroupContainer = new JTextFieldValtarex();
        m_jlGroupContainerDN = new JLabel();
        m_jtGroupContainerDN = new JTextFieldIPAddress();
        m_jlAccessCtrl = new JLabel();
        m_jtAccessCtrl = new JTextFieldValtarex();

        setLayout(new GridBagLayout());

        // The controller's resource lookup must succeed here, since every label and button text in
        // this panel comes from it.
        m_jlSchema.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Schema"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        // Labels use weightx 0.1 and fields use 1.0, so extra width is split roughly 1:10. For
        // example, 110 spare pixels give about 10 to the label column and about 100 to the field
        // column.
        gridBagConstraints1.weightx = 0.1;
        // Every row uses weighty 1.0, so spare height is shared evenly among the six rows instead
        // of collecting at the bottom.
        gridBagConstraints1.weighty = 1.0;
        // Labels are indented 20 pixels from the left edge. Fields use a 5-pixel left gap and a
        // 10-pixel right margin.
        gridBagConstraints1.insets = new Insets(5, 20, 0, 0);
        add(m_jlSchema, gridBagConstraints1);

        // A default GridLayout is a single row, so the two radio buttons get equal widths.
        jPanel1.setLayout(new GridLayout());

        // Standard starts selected and Extended unselected.
        m_jbStandard.setSelected(true);
        m_jbStandard.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Standard"));
        jPanel1.add(m_jbStandard);

        m_jbExtended.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Extended"));
        jPanel1.add(m_jbExtended);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 0, 10);
        add(jPanel1, gridBagConstraints2);

        // Row 1 is the application domain name. Every row follows the same pattern: the label at
        // gridx 0 and the field at gridx 1, with the same gridy.
        m_jlAppDomainName.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_AppDomainName"));
        GridBagConstraints gridBagConstraints2a = new GridBagConstraints();
        gridBagConstraints2a.gridx = 0;
        gridBagConstraints2a.gridy = 1;
        gridBagConstraints2a.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2a.weightx = 0.1;
        gridBagConstraints2a.weighty = 1.0;
        gridBagConstraints2a.insets = new Insets(5, 20, 0, 0);
        add(m_jlAppDomainName, gridBagConstraints2a);

        // Twenty columns sets only the preferred width. Horizontal fill still stretches the field
        // to its column width.
        m_jtAppDomainName.setColumns(20);
        m_jtAppDomainName.setText("jTextFieldAvocent1");
        ((JTextFieldIPAddress) m_jtAppDomainName).setStyle(225);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 0, 10);
        add(m_jtAppDomainName, gridBagConstraints3);

        // Row 2 is the root domain name. Its field is also created as a JTextFieldIPAddress, so it
        // gets the same style call as row 1.
        m_jlRootDomainName.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_RootDomainName"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 0.1;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(5, 20, 0, 0);
        add(m_jlRootDomainName, gridBagConstraints4);

        m_jtRootDomainName.setColumns(20);
        m_jtRootDomainName.setText("jTextFieldAvocent1");
        ((JTextFieldIPAddress) m_jtRootDomainName).setStyle(225);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 0, 10);
        add(m_jtRootDomainName, gridBagConstraints5);

        // Row 3 is the group container. Its field is a plain JTextFieldValtarex, so it gets no
        // style call.
        m_jlGroupContainer.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_Group_Container"));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 0.1;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(5, 20, 0, 0);
        add(m_jlGroupContainer, gridBagConstraints6);

        m_jtGroupContainer.setColumns(20);
        m_jtGroupContainer.setText("jTextFieldAvocent1");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        gridBagConstraints7.insets = new Insets(5, 5, 0, 10);
        add(m_jtGroupContainer, gridBagConstraints7);

        // Row 4 is the group container domain. Its field has the IP address type and gets the
        // style call.
        m_jlGroupContainerDN.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_GroupContainerDomain"));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 0.1;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new Insets(5, 20, 0, 0);
        add(m_jlGroupContainerDN, gridBagConstraints8);

        m_jtGroupContainerDN.setColumns(20);
        m_jtGroupContainerDN.setText("jTextFieldAvocent1");
        ((JTextFieldIPAddress) m_jtGroupContainerDN).setStyle(225);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        gridBagConstraints9.insets = new Insets(5, 5, 0, 10);
        add(m_jtGroupContainerDN, gridBagConstraints9);

        // Row 5, the access control attribute, is the last row and also uses a plain
        // JTextFieldValtarex.
        m_jlAccessCtrl.setText(m_controller.getAmpController().getResource("JPanelAuthSettings_AccessCtrlAttr"));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 5;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.weightx = 0.1;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new Insets(5, 20, 0, 0);
        add(m_jlAccessCtrl, gridBagConstraints10);

        m_jtAccessCtrl.setColumns(20);
        m_jtAccessCtrl.setText("jTextFieldAvocent1");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 5;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new Insets(5, 5, 0, 10);
        add(m_jtAccessCtrl, gridBagConstraints11);
    }

    /**
     * The getters return the live components, so outside code reads and changes the form's state
     * directly through them.
     */
    public JRadioButton getStandardButton()
    {
        return m_jbStandard;
    }

    public JRadioButton getExtendedButton()
    {
        return m_jbExtended;
    }

    /**
     * The JTextField return type compiles because the stored field types are JTextField subtypes.
     * Callers who need setStyle must cast to JTextFieldIPAddress themselves.
     */
    public JTextField getAppDomainName()
    {
        return m_jtAppDomainName;
    }

    public JTextField getAccessCtrlAttr()
    {
        return m_jtAccessCtrl;
    }

    public JTextField getRootDomainName()
    {
        return m_jtRootDomainName;
    }

    public JTextField getGroupContainerDN()
    {
        return m_jtGroupContainerDN;
    }

    public JTextField getGroupContainer()
    {
        return m_jtGroupContainer;
    }

    /**
     * Hides only the three row-0 controls. jPanel1 stays in the layout, and the other rows are
     * unaffected.
     */
    public void setSchemaVisibility(boolean visible)
    {
        m_jlSchema.setVisible(visible);
        m_jbStandard.setVisible(visible);
        m_jbExtended.setVisible(visible);
    }
}
