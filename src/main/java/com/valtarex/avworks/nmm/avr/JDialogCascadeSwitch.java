package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JDialogCascadeSwitch extends JDialogCentered {

    public static final String CNAME = "JDialogCascadeSwitch";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /*
     *  GUI Components
     */
    JPanel panel1 = new JPanel();
    JLabel jLabelSwitchName = new JLabel();
    JLabel jLabelSwitchType = new JLabel();
    JTextField jTextFieldSwitchName = new JTextField();
    JComboBoxValtarex jComboBoxSwitchType = new JComboBoxValtarex();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /*
     *  Properties
     */
    private int m_nApplianceID;
    private int m_nProductID;
    private AvrSwitchInfo m_dsswitchinfo;
    private boolean m_bOkPressed = false;
    private String m_szOrigionalName = "";
    private int m_nOrigionalSwitchType = 0;
    private JFrame m_mainFrame;

    /** Names of the switches that already exist. The names passed in have the form
     * "<id>:<switch name>"; they are stored here after ConnectionPath.parseSwitchName
     * has extracted just the switch name. */
    String[] m_aszExisting;
    JPanel jPanelDivider = new JPanel();
    JButton jButtonHelp = new JButton();

    private CascadeSwitchFilter m_switchFilter = new DefaultCascadeSwitchFilter();

    /** For showing a dialog that plops down in the center of a dialog.
     * @param dialog the parent dialog.
     * @param applianceID the id of the NM appliance
     * @param productID the id of the AVR appliance, or zero if it is an AVM appliance
     * @param dsswitchinfo if switchinfo is NULL, then this is and add dialog. if switchinfo is not null then it is
     * the modify dialog, and the given object is modified when OK is pressed.
     * @param aszExisting a list of the switches that have already been created. */
    public JDialogCascadeSwitch(Dialog dialog, int applianceID, int productID, AvrSwitchInfo dsswitchinfo, String[] aszExisting) throws ExceptionConstructorFailed {
        super(dialog, "", true);
        // The parent dialog's owner is cast to JFrame and kept for the help browser. A different
        // owner type makes the cast fail before initialize runs.
        m_mainFrame = (JFrame) dialog.getParent();
        initialize(applianceID, productID, dsswitchinfo, aszExisting);
    }

    /** For showing a dialog that plops down in the center of a frame.
     * @param frame the parent frame.
     * @param applianceID the id of the NM appliance
     * @param productID the id of the AVR appliance, or zero if it is an AVM appliance
     * @param dsswitchinfo if switchinfo is NULL, then this is and add dialog. if switchinfo is not null then it is
     * the modify dialog, and the given object is modified when OK is pressed.
     * @param aszExisting a list of the switches that have already been created. */
    public JDialogCascadeSwitch(Frame frame, int applianceID, int productID, AvrSwitchInfo dsswitchinfo, String[] aszExisting) throws ExceptionConstructorFailed {
        super(frame, "", true);
        // The frame is kept for the help browser and must be a JFrame.
        m_mainFrame = (JFrame) frame;
        initialize(applianceID, productID, dsswitchinfo, aszExisting);
    }

    /**
     * Shared setup for both constructors. Any failure is logged and rethrown as
     * ExceptionConstructorFailed, so a caller never gets a half-built dialog.
     */
    private void initialize(int applianceID, int productID, AvrSwitchInfo dsswitchinfo, String[] aszExisting) throws ExceptionConstructorFailed {
        try {
            String szTitle;

            Trace.logInfo("CascadeSwitchDialog", "Initializing");

            m_dsswitchinfo = dsswitchinfo;
            m_nApplianceID = applianceID;
            m_nProductID = productID;
            // A null list of existing names is treated as empty, so the uniqueness check later
            // never sees null.
            if (aszExisting == null) {
                m_aszExisting = new String[0];
            } else {
                m_aszExisting = new String[aszExisting.length];
                for (int i = 0; i < aszExisting.length; i++) {
                    // Only the part after the id prefix is kept, so uniqueness is checked on the
                    // bare switch name.
                    m_aszExisting[i] = ConnectionPath.parseSwitchName(aszExisting[i]);
                }
            }

            String szCascadeSwitch = AVWorksBranding.getCascadeSwitchName(true);
            Object[] args = { szCascadeSwitch };

            // Initialize the GUI components
            jbInit();
            // Pressing Enter anywhere in the dialog triggers OK.
            getRootPane().setDefaultButton(jButtonOK);
            // Gives OK, Cancel and Help the same size.
            ButtonPanel.equalize(jPanelButtons);
            jTextFieldSwitchName.requestFocus();

            // Depending on the type of dialog, initialize the data
            if (dsswitchinfo == null) {
                Trace.logInfo("CascadeSwitchDialog", "This is an Add dialog");
                szTitle = java.text.MessageFormat.format(res.getString("JDialogCascadeSwitch_Add_1"), args);
            } else {
                Trace.logInfo("CascadeSwitchDialog", "This is a Modify dialog");
                m_szOrigionalName = m_dsswitchinfo.getSwitchName();
                // The stored name carries the "<id>:" prefix; only the bare name is shown and
                // compared.
                m_szOrigionalName = ConnectionPath.parseSwitchName(dsswitchinfo.getSwitchName());
                jTextFieldSwitchName.setText(m_szOrigionalName);
                m_nOrigionalSwitchType = m_dsswitchinfo.getSwitchType();
                Trace.logInfo("CascadeSwitchDialog", "Origional SwitchName=" + m_szOrigionalName);
                Trace.logInfo("CascadeSwitchDialog", "Origional SwitchType=" + m_nOrigionalSwitchType);
                szTitle = java.text.MessageFormat.format(res.getString("JDialogCascadeSwitch_Modify_1"), args);
            }

            setTitle(szTitle);

            NameValue nvToSelect = null;

            String szfilterClass = AVWorksBranding.getCascadeSwitchFilterClass();
            if (null != szfilterClass) {
                try {
                    // The branding can name a filter class by its fully qualified name. It must
                    // implement CascadeSwitchFilter and be creatable through newInstance. If
                    // loading fails, the default filter, which includes every type, stays in
                    // place.
                    m_switchFilter = (CascadeSwitchFilter) Class.forName(szfilterClass).newInstance();
                } catch (Exception e) {
                    // ignore - if cannot instantiate a filter class specified in product config, just don't filter
                    Trace.logError("CascadeSwitchDialog", "CascadeSwitchFilter " + szfilterClass + " cannot be instantiated: using default", e);
                }
            }

            Vector vSwitches = new Vector();

            ProductInfo pProducts[] = ProductsDb.getProductList();
            for (int i = 0; i < pProducts.length; i++) {
                // A product is offered only if it is a cascade switch, is enabled, and passes the
                // active filter.
                if (Products.isCascadeSwitch(pProducts[i].getID())
                        && pProducts[i].isEnabled() && m_switchFilter.includeSwitch(pProducts[i])) {
                    String name = pProducts[i].getName();
                    Trace.logInfo("CascadeSwitchDialog", "Adding Switch Type " + name);
                    Integer id = new Integer(pProducts[i].getID());
                    NameValue nv = new NameValue(name, id);
                    vSwitches.add(nv);
                    // Only a type whose product ID equals the original switch type is preselected.
                    // In an Add dialog the original type is 0.
                    if (m_nOrigionalSwitchType == id.intValue()) {
                        nvToSelect = nv;
                    }
                }
            }
            if (vSwitches.size() > 0) {
                // Orders switch types by ascending user count, then by ascending port count. A
                // failed lookup or an unexpected element type makes the two compare as equal, so
                // sorting never throws.
                Collections.sort(vSwitches, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        try {
                            if (!(o1 instanceof NameValue) || !(o2 instanceof NameValue)) {
                                return 0;
                            }
                            NameValue nv1 = (NameValue)o1;
                            NameValue nv2 = (NameValue)o2;
                            if (!(nv1.getValue() instanceof Integer) || !(nv2.getValue() instanceof Integer)) {
                                return 0;
                            }
                            int n1 = ((Integer)nv1.getValue()).intValue();
                            int n2 = ((Integer)nv2.getValue()).intValue();
                            int nUsers1 = AvrDatabaseHelper.getSwitchUserCount(n1);
                            int nUsers2 = AvrDatabaseHelper.getSwitchUserCount(n2);
                            if (nUsers1 < nUsers2) {
                                return -1;
                            } else if (nUsers1 > nUsers2) {
                                return 1;
                            }
                            // otherwise, sort based on number of ports
                            int nPorts1 = AvrDatabaseHelper.getSwitchPortCount(n1);
                            int nPorts2 = AvrDatabaseHelper.getSwitchPortCount(n2);
                            if (nPorts1 < nPorts2) {
                                return -1;
                            } else if (nPorts1 != nPorts2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                    // Equality is identity only, so two comparator instances are never considered
                    // equal.
                    public boolean equals(Object o) {
                        return o == this;
                    }
                });
                for (int i = 0; i < vSwitches.size(); i++) {
                    jComboBoxSwitchType.addItem(vSwitches.elementAt(i));
                }
            }

            // With no matching type, the first entry is selected. If the list is empty,
            // setSelectedIndex(0) throws IllegalArgumentException, which is caught below and
            // turned into ExceptionConstructorFailed.
            if (nvToSelect == null) {
              jComboBoxSwitchType.setSelectedIndex(0);
            } else {
              jComboBoxSwitchType.setSelectedItem(nvToSelect);
            }

        } catch (Exception e) {
            Trace.logError("CascadeSwitchDialog", "Failed to initialize dialog", e);
            throw new ExceptionConstructorFailed();
        }
        // pack runs only after the combo box is filled, so the dialog is sized to the longest type
        // name.
        pack();
    }

    /** Component initialization */
    void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout1);
        jLabelSwitchName.setText(res.getString("JDialogCascadeSwitch_Name_"));
        jLabelSwitchType.setText(res.getString("JDialogCascadeSwitch_Type_"));
        jButtonCancel.setText(res.getString("JDialogCascadeSwitch_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setText(res.getString("JDialogCascadeSwitch_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jPanelButtons.setLayout(gridBagLayout2);
        jPanelDivider.setBorder(BorderFactory.createEtchedBorder());
        jPanelDivider.setMinimumSize(new Dimension(14, 2));
        jPanelDivider.setPreferredSize(new Dimension(14, 2));
        setResizable(false);
        jButtonHelp.setText(res.getString("JDialogCascadeSwitch_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonHelp_actionPerformed(e);
            }
        });
        getContentPane().add(panel1);
        panel1.add(jLabelSwitchName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panel1.add(jLabelSwitchType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        panel1.add(jTextFieldSwitchName, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 150, 0));
        panel1.add(jComboBoxSwitchType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        panel1.add(jPanelDivider, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    }

    /** Called when the OK button is pressed. If successful then exit the dialog, otherwise
     * display a message to the user. */
    void jButtonOK_actionPerformed(ActionEvent e) {
        try {
            Trace.logInfo("CascadeSwitchDialog", "OK pressed");
            String szNewName = jTextFieldSwitchName.getText().trim();
            Trace.logInfo("CascadeSwitchDialog", "New SwitchName=" + szNewName);

            // First validate the name
            if (szNewName.length() == 0 || szNewName.length() > 32) {
                Message.show(this, res.getString("JDialogCascadeSwitch_Name_invalid_length"));
                jTextFieldSwitchName.grabFocus();
                return;
            }

            // Then validate that the name is unique
            for (int i = 0; i < m_aszExisting.length; i++) {
                // The original name is skipped so a Modify dialog can keep its own name, and names
                // are compared ignoring case, so "sw1" clashes with an existing "SW1".
                if (!m_aszExisting[i].equalsIgnoreCase(m_szOrigionalName) && m_aszExisting[i].equalsIgnoreCase(szNewName)) {
                    Message.show(this, res.getString("JDialogCascadeSwitch_Name_invalid_exists"));
                    jTextFieldSwitchName.grabFocus();
                    return;
                }
            }

            // Null when the combo box holds no entries.
            NameValue nvSelected = (NameValue) jComboBoxSwitchType.getSelectedItem();
            if (nvSelected == null) {
                Message.show(this, res.getString("JDialogCascadeSwitch_SwitchType_Invalid"));
                jComboBoxSwitchType.grabFocus();
                return;
            }
            String szNewTypeName = nvSelected.getName();
            // The value is the product ID Integer set when the combo box was filled.
            int     nNewType     = ((Integer)nvSelected.getValue()).intValue();


            Trace.logInfo("CascadeSwitchDialog", "New SwitchTypeName=" + szNewTypeName);
            Trace.logInfo("CascadeSwitchDialog", "New SwitchType=" + nNewType);



            // Set the data in m_dsswitchinfo, creating a new object if its an add dialog
            String szTmpSwitchName = m_nApplianceID + ":" + szNewName;
            // An Add dialog creates a new object here, so getSwitchInfo only returns a value once
            // OK succeeds.
            if (m_dsswitchinfo == null) {
                Trace.logInfo("CascadeSwitchDialog", "Add - New SwitchInfo");
                // A new switch starts with 0 and no attached entries.
                m_dsswitchinfo = new AvrSwitchInfo(szTmpSwitchName, szNewTypeName, nNewType, 0, new String[] {});
            } else {
                Trace.logInfo("CascadeSwitchDialog", "Modifying - Existing SwitchInfo");

                // Modify changes the caller's object in place, even before the user-count checks
                // below finish.
                m_dsswitchinfo.setSwitchName(szTmpSwitchName);
                m_dsswitchinfo.setSwitchType(szNewTypeName);
                m_dsswitchinfo.setSwitchType(nNewType);

                // If they've elected to downsize the cascade switch (decrease the
                // attached user count), then delete the excess users.
                int origUserCount = AvrDatabaseHelper.getSwitchUserCount(m_nOrigionalSwitchType);
                int newUserCount  = AvrDatabaseHelper.getSwitchUserCount(nNewType);

                // Only a drop in user count trims data. Equal or larger counts leave the attached
                // list untouched.
                if (newUserCount < origUserCount) {
                    String[] aszAttachedRips = m_dsswitchinfo.getAttachedRipIDs();
                    // Truncation keeps the first newUserCount entries in their existing order. For
                    // example, 4 attached and a new count of 2 keep entries 0 and 1 and drop 2 and
                    // 3.
                    if (aszAttachedRips.length > newUserCount) {
                      String szDellIq = AVWorksBranding.getDsrIqName(false);
                      Object[] args = { szDellIq };

                      Message.show(this,  java.text.MessageFormat.format(res.getString("JDialogCascadeSwitch_UserPorts_Decreased"), args));
                      String[] aszNewAttachedRips = new String[newUserCount];
                      for (int i = 0; i < aszNewAttachedRips.length; i++) {
                          aszNewAttachedRips[i] = aszAttachedRips[i];
                      }
                      m_dsswitchinfo.setAttachedRipIDs(aszNewAttachedRips);
                    }
                }
                int origChannelCount = AvrDatabaseHelper.getSwitchPortCount(m_nOrigionalSwitchType);
                int newChannelCount  = AvrDatabaseHelper.getSwitchPortCount(nNewType);

                // A drop in port count only warns the user; nothing in the switch info is changed
                // here.
                if (newChannelCount < origChannelCount) {
                    String szServerName = AVWorksBranding.getServerName(false);
                    Object[] args = { szServerName };

                    Message.show(this,  java.text.MessageFormat.format(res.getString("JDialogCascadeSwitch_Channels_Decreased"), args));
                }
            }

            // Set only after every check has passed. Any early return or exception leaves it false
            // and keeps the dialog open.
            m_bOkPressed = true;
            dispose();

        } catch (Exception ex) {
            String szCascadeSwitch = AVWorksBranding.getCascadeSwitchName(true);
            Object[] args = { szCascadeSwitch };
            Message.show(this,  java.text.MessageFormat.format(res.getString("JDialogCascadeSwitch_Invalid_Configuration"), args));
        }
    }

    /** Called when the Cancel button is pressed. */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Closing by Cancel leaves m_bOkPressed false and, for an Add dialog, leaves the switch
        // info null.
        cancelDialog();
    }

    /** Exit the dialog. */
    private void cancelDialog() {
        // Close the dialog
        dispose();
    }

    /** After the dialog is closed, depending on how the dialog was closed
     * will determine what this function returns. True if the user pressed
     * the ok button, or false if the cancel button. */
    public boolean wasOkPressed() {
        return m_bOkPressed;
    }

    /** Get the switch info data object set by the dialog. If an add dialog
     * then it will return a new Switch Info object created with the information
     * entered by the user. If a modify dialog then it will modify the existing
     * object and return. If there is no switch info (an add dialog that was
     * cancelled), then an ExceptionNoValue exception is thrown. */
    public AvrSwitchInfo getSwitchInfo() throws ExceptionNoValue {
        // Thrown for an Add dialog that was cancelled or never confirmed.
        if (m_dsswitchinfo == null) {
            throw new ExceptionNoValue();
        }
        return m_dsswitchinfo;
    }

    /** Manual test that shows the add dialog and then the modify dialog. */
    public static void main(String args[]) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Trace.startLogging(null);
        try {
            AVWorksService.start();

            String [] aszTestExisting = { "SW1", "SW2" };

            Trace.logInfo("CascadeSwitchDialog", "Displaying Add dialog");
            // The (Frame) cast picks the frame constructor for a null owner. Appliance 2 and
            // product 0 are the test inputs.
            JDialogCascadeSwitch dlgAdd = new JDialogCascadeSwitch((Frame)null, 2, 0, (AvrSwitchInfo)null, aszTestExisting);
            dlgAdd.show();

            if (dlgAdd.wasOkPressed()) {
                Trace.logInfo("CascadeSwitchDialog", "OK pressed on Add dialog");
                AvrSwitchInfo dsswitchinfo = dlgAdd.getSwitchInfo();
                Trace.logInfo("CascadeSwitchDialog", "Name" + dsswitchinfo.getSwitchName());
                Trace.logInfo("CascadeSwitchDialog", "Type" + dsswitchinfo.getSwitchType());
                Trace.logInfo("CascadeSwitchDialog", "ID=" + dsswitchinfo.getSwitchID());
                Trace.logInfo("CascadeSwitchDialog", "ProdType=" + dsswitchinfo.getSwitchTypeStr());

                // The new switch's own name is added to the list, so the Modify dialog has to skip
                // it when checking uniqueness.
                aszTestExisting = new String[] { "SW1", "SW2", dsswitchinfo.getSwitchName() };
                JDialogCascadeSwitch dlgModify = new JDialogCascadeSwitch((Frame)null, 2, 0, dsswitchinfo, aszTestExisting);
                dlgModify.show();

                if (dlgModify.wasOkPressed()) {
                    Trace.logInfo("CascadeSwitchDialog", "OK pressed on Modify dialog");
                    dsswitchinfo = dlgModify.getSwitchInfo();
                    Trace.logInfo("CascadeSwitchDialog", "Name" + dsswitchinfo.getSwitchName());
                    Trace.logInfo("CascadeSwitchDialog", "Type" + dsswitchinfo.getSwitchType());
                    Trace.logInfo("CascadeSwitchDialog", "ID=" + dsswitchinfo.getSwitchID());
                    Trace.logInfo("CascadeSwitchDialog", "ProdType=" + dsswitchinfo.getSwitchTypeStr());
                }
            }

        } catch (Exception e) {
         Trace.logError("CascadeSwitchDialog", "Unit Test Error");
        } finally {
            AVWorksService.shutdown();
        }

        // Exits the whole JVM once the manual test ends.
        System.exit(0);
    }

    /**
     * Used unless the branding names another filter; it accepts every product.
     */
    private class DefaultCascadeSwitchFilter implements CascadeSwitchFilter {
        public boolean includeSwitch(ProductInfo productinfo) {
            return true;
        }
    }


    /**
     * Limits choices to fixed product ID lists. Which list applies depends on the interoperability
     * setting, read once when the filter is created.
     */
    private class DellCascadeSwitchFilter implements CascadeSwitchFilter {

        private boolean m_bVendorSupport = false;
        // Product IDs allowed when vendor interoperability is off
        int[] nDellCascadeList = new int[] { 9, 15, 19 };
        // Product IDs allowed when vendor interoperability is on
        int[] nAllCascadeList = new int[] { 8, 9, 10, 11, 13, 14, 15, 16, 18, 19 };

        public DellCascadeSwitchFilter() {
            m_bVendorSupport = AVWorksBranding.getInteroperabilityFeature();
        }

        public boolean includeSwitch(ProductInfo productinfo) {
            // An ID is accepted only if it appears in the list chosen by the interoperability
            // setting.
            int[] nList = new int[0];
            if (m_bVendorSupport) {
                nList = nAllCascadeList;
            } else {
                nList = nDellCascadeList;
            }
            for (int i = 0; i < nList.length; i++) {
                if (productinfo.getID() == nList[i]) {
                    return true;
                }
            }
            return false;
        }
    }

    void jButtonHelp_actionPerformed(ActionEvent e) {
        ResourceBundle rb = null;
        String szURL = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            // Help topics are looked up by key in this bundle.
            rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        } catch (Exception ex) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
        }
        // Opens the help page for the Add/Modify cascade switch topic.
        szURL = rb.getString("IDH_ADD_MODIFY_CASCADE_SWITCH");
        BrowserHelper.showHelpPage(m_mainFrame, szURL);
    }

    public static interface CascadeSwitchFilter {
        public boolean includeSwitch(ProductInfo productinfo);
    }

}
