/*
 * This is the wizard page shown when an appliance being added was not found on the network. It
 * asks whether to add it anyway, with No selected by default. Choosing Yes enables a name field,
 * and enableDisable keeps that field in step with the selection whether it changes by click, arrow
 * key or construction. On Next with Yes, the name is checked and an appliance record is built from
 * the wizard's "ProductInfo" and "IpAddress" values. The record is stored and broadcast as added.
 * In every case that leaves for the finish page, the Finish* keys in the shared wizard store are
 * filled for it to display.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingNotFound extends JPanel implements InterfaceWizardPanel {

    public static final String CNAME = "JPanelAddWizardExistingNotFound";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();

    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JRadioButton jRadioButtonNo = new JRadioButton();

    JRadioButton jRadioButtonYes = new JRadioButton();

    JLabel jLabelName = new JLabel();

    JTextField jTextFieldName = new JTextField();

    ButtonGroup buttonGroup1 = new ButtonGroup();

    private JDialogWizard m_dialogWizard = null;

    private int m_nID = -1;

    private String m_szTitle = "";

    /**
     * The placeholder is replaced in the constructor by the wizard's "ProductType" value and used
     * as the MessageFormat arguments wherever the product type appears.
     */
    private Object[] m_aoProductType = {"<PRODUCT TYPE>"};

    public JPanelAddWizardExistingNotFound(JDialogWizard dialogWizard, int nID, String szTitle)
        throws ExceptionConstructorFailed {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // This is read before jbInit, because both wrapping labels are formatted with it.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

        try {
            jbInit();
        }
        catch(Exception e) {
            Trace.logError("Wizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        // This runs after jbInit so that the field's initial state matches the preselected No
        // button.
        enableDisable();
        onInit();
    }

    void jbInit() throws Exception {
        jWrappingLabel1.setText(MessageFormat
                .format(res
                        .getString("JPanelAddWizardExistingNotFound_The_Appliance_was_not_found"),
                        m_aoProductType));
        setLayout(gridBagLayout1);
        jWrappingLabel2.setText(MessageFormat.format(res
                .getString("JPanelAddWizardExistingNotFound_Would_you_like_to"), m_aoProductType));
        // No starts selected, so leaving the page untouched leads to the failure finish text.
        jRadioButtonNo.setSelected(true);
        jRadioButtonNo.setText(res.getString("JPanelAddWizardExistingNotFound_No"));
        jRadioButtonNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonNo_actionPerformed(e);
            }
        });

        // A plain Down arrow, with no Shift, Alt or Control held, moves the selection to Yes and
        // gives it focus. setSelected fires no ActionEvent, so enableDisable must be called here
        // directly. The event is consumed once handled.
        jRadioButtonNo.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                int keycode = e.getKeyCode();

                if(!(e.isShiftDown() || e.isAltDown() || e.isControlDown())) {
                    if(keycode == KeyEvent.VK_DOWN) {
                        jRadioButtonNo.setSelected(false);
                        jRadioButtonYes.setSelected(true);
                        jRadioButtonYes.grabFocus();
                        enableDisable();
                        e.consume();
                    }
                }
            }
        });

        jRadioButtonYes.setText(res.getString("JPanelAddWizardExistingNotFound_Yes"));
        jRadioButtonYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonYes_actionPerformed(e);
            }
        });

        // This mirrors the No handler: a plain Up arrow moves the selection back to No and
        // disables the name field.
        jRadioButtonYes.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                int keycode = e.getKeyCode();

                if(!(e.isShiftDown() || e.isAltDown() || e.isControlDown())) {
                    if(keycode == KeyEvent.VK_UP) {
                        jRadioButtonYes.setSelected(false);
                        jRadioButtonNo.setSelected(true);
                        jRadioButtonNo.grabFocus();
                        enableDisable();
                        e.consume();
                    }
                }
            }
        });

        jLabelName.setEnabled(false);
        jLabelName.setText(res.getString("JPanelAddWizardExistingNotFound_Name_"));
        jTextFieldName.setEnabled(false);
        // The field's fill is NONE, so these sizes fix its width at 180 pixels.
        jTextFieldName.setMinimumSize(new Dimension(180, 21));
        jTextFieldName.setPreferredSize(new Dimension(180, 21));
        // The rows are the heading (across three columns), the question, the No button, the Yes
        // button, and then the name caption and field, which is indented further under the
        // buttons.
        add(jWrappingLabel1, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(jWrappingLabel2, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        add(jRadioButtonNo, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
        add(jRadioButtonYes, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
        add(jLabelName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
        add(jTextFieldName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        // The group makes the two buttons mutually exclusive for mouse clicks; the key handlers
        // above set both states themselves.
        buttonGroup1.add(jRadioButtonNo);
        buttonGroup1.add(jRadioButtonYes);
    }

    public String getTitle() {
        return m_szTitle;
    }

    public int getID() {
        return m_nID;
    }

    // Called on initialization of the class
    public void onInit() {
    }

    // Called when panel set to visible
    public void onSetActive() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Focus goes to whichever button is currently selected, so keyboard users land on
                // the active choice when the page reappears.
                if(jRadioButtonNo.isSelected()) {
                    jRadioButtonNo.grabFocus();
                }
                else if(jRadioButtonYes.isSelected()) {
                    jRadioButtonYes.grabFocus();
                }

                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
            }
        });
    }

    // Called when Next button pressed - returns the ID of the next page.
    public int onNext() {

        // pull out the generic name of the appliance.
        String szName = AVWorksBranding.getApplianceName(true);
        Object[] aoParameters = {szName};

        if(jRadioButtonYes.isSelected()) {
            try {
                // The name is trimmed first, so a name made only of spaces counts as empty.
                String szApplianceName = jTextFieldName.getText().trim();

                // make sure a name was entered
                if(szApplianceName.length() == 0) {
                    Message.invokeLater(this, res
                            .getString("JPanelAddWizardExistingNotFound_The_Name_field_is_not"),
                            jTextFieldName);
                    // A validation failure returns EXISTING_NOT_FOUND_PAGE after queuing the
                    // message, so nothing is stored and the Finish* keys are left untouched.
                    return (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
                }

                // make sure the name isn't too long
                if(szApplianceName.length() > 32) {
                    String szLength = Integer.toString(32);
                    Object[] aoChLength = {szLength};
                    Message.invokeLater(this, MessageFormat.format(res
                            .getString("JPanelAddWizardExistingNotFound_The_Name_field_is_not1"),
                            aoChLength), jTextFieldName);
                    return (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
                }

                // make sure the name does not conflict with existing
                // appliances/servers
                if(AppliancesDb.isNameDefined(szApplianceName) || ServersDb.isNameDefined(szApplianceName)) {
                    Message
                            .invokeLater(this, res
                                    .getString("JPanelAddWizardExistingNotFound_Name_field_exists"),
                                    jTextFieldName);
                    return (AvrAddApplianceWizard.EXISTING_NOT_FOUND_PAGE);
                }

                ProductInfo productInfo = (ProductInfo) m_dialogWizard
                        .getValue("ProductInfo");
                IpAddress ipAddress = (IpAddress) m_dialogWizard
                        .getValue("IpAddress");

                // construct an ApplianceInfo object and add it to the database
                ApplianceInfo applianceInfo = new ApplianceInfo(
                        0, szApplianceName, productInfo.getName(),
                        productInfo.getID(), "", ipAddress.getString(), "", "",
                        productInfo.getNmmID(), true);
                int nApplianceID = AppliancesDb.add(applianceInfo);
                applianceInfo.setID(nApplianceID);

                // notify everyone
                UnitInfo aunitInfo[] = new UnitInfo[1];
                aunitInfo[0] = applianceInfo;
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(aunitInfo);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingNotFound_Appliance_was_successfuly"), m_aoProductType));
                m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingNotFound_Completing_the_New"), aoParameters));
                m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
                m_dialogWizard.putValue("FinishClose", res
                        .getString("JPanelAddWizardExistingNotFound_To_close_wizard_Finish"));
                m_dialogWizard.putValue("FinishButtons", new Integer(4));

                return (AvrAddApplianceWizard.FINISH_PAGE);
            }
            catch(Exception e) {
                m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingNotFound_The_wizard_did_not"), m_aoProductType));
                m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                        .getString("JPanelAddWizardExistingNotFound_New_Wizard_Unsuccessful"), aoParameters));
                m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
                m_dialogWizard.putValue("FinishClose", res
                        .getString("JPanelAddWizardExistingNotFound_Click_Back_to_retry"));
                m_dialogWizard.putValue("FinishButtons", new Integer(5));
                return (AvrAddApplianceWizard.FINISH_PAGE);
            }
        }
        else {
            // Choosing No stores the same failure values as an exception and goes to the finish
            // page, so the wizard ends without adding anything.
            m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
                    .getString("JPanelAddWizardExistingNotFound_The_wizard_did_not"), m_aoProductType));
            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
                    .getString("JPanelAddWizardExistingNotFound_New_Wizard_Unsuccessful"), aoParameters));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
            m_dialogWizard.putValue("FinishClose", res
                    .getString("JPanelAddWizardExistingNotFound_Click_Back_to_retry"));
            m_dialogWizard.putValue("FinishButtons", new Integer(5));
            return (AvrAddApplianceWizard.FINISH_PAGE);
        }
    }

    // Called when Back button pressed - returns Wizard ID.
    public int onBack() {
        // Back goes to the page the wizard records as previous.
        return (m_dialogWizard.getPreviousPageID());
    }

    // Called when Finish button pressed - returns false to cancel the
    // completion of the wizard.
    public boolean onFinish() {
        return (true);
    }

    // Called when the panel is destroyed.
    public void onDestroy() {
    }

    /**
     * Both button actions only re-sync the name field; the choice itself is read from the buttons
     * when Next is pressed.
     */
    void jRadioButtonNo_actionPerformed(ActionEvent e) {
        enableDisable();
    }

    void jRadioButtonYes_actionPerformed(ActionEvent e) {
        enableDisable();
    }

    /**
     * Enabled and editable are switched together, so a disabled field can neither gain focus for
     * typing nor be edited.
     */
    private void enableDisable() {
        if(jRadioButtonYes.isSelected()) {
            jTextFieldName.setEnabled(true);
            jTextFieldName.setEditable(true);
            jLabelName.setEnabled(true);
        }
        else {
            jTextFieldName.setEnabled(false);
            jTextFieldName.setEditable(false);
            jLabelName.setEnabled(false);
        }
    }
}
