/*
 * Wizard page shown when the appliance could not be located. It asks whether to add the appliance
 * anyway under a name the user types. On Yes with a valid name, onNext saves a new appliance
 * record built from the product and IP address held in the wizard's shared store, broadcasts the
 * change, writes success text for the finish page and moves to it. On No, or on any exception
 * while saving, it writes failure text instead. Validation errors keep the user on this page. The
 * name field is editable only while Yes is selected.
 */
package com.valtarex.avworks.nmm.generic;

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
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardApplianceNotFound extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.generic.Res");
    private static final String TRACE_CONTEXT = "JPanelAddWizardApplianceNotFound";
    JWrappingLabel m_jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel m_jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    JRadioButton m_jRadioButtonNo = new JRadioButton();
    JRadioButton m_jRadioButtonYes = new JRadioButton();
    JLabel m_jLabelName = new JLabel();
    JTextField m_jTextFieldName = new JTextField();
    ButtonGroup m_buttonGroup1 = new ButtonGroup();
    /**
     * Owning wizard: the source of shared values and the target of button and navigation calls.
     */
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Placeholder, replaced in the constructor by the array that showWizard stored under
     * PRODUCT_TYPE_DATA_ID.
     */
    private Object[] m_aoProductType = 
    {"<PRODUCT TYPE>"};
    public JPanelAddWizardApplianceNotFound(
        JDialogWizard dlgWizard,
        int nID,
        String szTitle)
        throws ExceptionConstructorFailed
    {
        m_dialogWizard = dlgWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // Reads the shared product-type array, so that value must already be in the wizard when
        // this page is constructed. jbInit below formats labels with it.
        m_aoProductType = (Object[])m_dialogWizard.getValue(GenericAddApplianceWizard.PRODUCT_TYPE_DATA_ID);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            // The cause is only logged, and the thrown ExceptionConstructorFailed carries no
            // cause.
            Trace.logError("JPanelAddWizardApplianceNotFound", "Unable to initialize panel");
            throw new com.valtarex.lib.exceptions.ExceptionConstructorFailed();
        }
        onInit();
        m_dialogWizard.pack();
    }
    /**
     * Builds the layout. No starts selected, and the name label and field start disabled and
     * read-only; the listener on Yes toggles them through enableDisable. Because both buttons
     * share one ButtonGroup, selecting No deselects Yes, which fires a DESELECTED event and
     * disables the field again.
     */
    void jbInit() throws Exception
    {
        m_jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Appliance_was_not_found"), m_aoProductType));
        this.setLayout(m_gridBagLayout1);
        m_jWrappingLabel2.setText(MessageFormat.format(res.getString("IDS_Would_you_like_to"), m_aoProductType));
        m_jRadioButtonNo.setSelected(true);
        m_jRadioButtonNo.setText(res.getString("IDS_No"));
        m_jRadioButtonYes.setText(res.getString("IDS_Yes"));
        m_jRadioButtonYes.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    enableDisable(e.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );
        m_jLabelName.setEnabled(false);
        m_jLabelName.setText(res.getString("IDS_Name_"));
        m_jTextFieldName.setEnabled(false);
        m_jTextFieldName.setEditable(false);
        m_jTextFieldName.setMinimumSize(new Dimension(180, 21));
        m_jTextFieldName.setPreferredSize(new Dimension(180, 21));
        this.add(m_jWrappingLabel1, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_jWrappingLabel2, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        this.add(m_jRadioButtonNo, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
        this.add(m_jRadioButtonYes, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
        this.add(m_jLabelName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
        // The 0.5 vertical weight gives this bottom row the panel's extra height, which keeps the
        // rows above packed toward the top.
        this.add(m_jTextFieldName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        m_buttonGroup1.add(m_jRadioButtonNo);
        m_buttonGroup1.add(m_jRadioButtonYes);
    }
    public String getTitle()
    {
        return m_szTitle;
    }
    public int getID()
    {
        return m_nID;
    }
    public void onInit()
    {
    }
    /**
     * Focus and button changes are queued on the event thread so that they run after the
     * page-activation call has returned. Focus goes to whichever radio button is currently
     * selected. The values passed to setWizardButtons and setDefaultButton are handed straight to
     * the wizard.
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    if (m_jRadioButtonNo.isSelected())
                        m_jRadioButtonNo.requestFocusInWindow();
                    else if (m_jRadioButtonYes.isSelected())
                        m_jRadioButtonYes.requestFocusInWindow();
                    m_dialogWizard.setWizardButtons(11);
                    m_dialogWizard.setDefaultButton(2);
                }
            }
        );
    }
    /**
     * Returns the next page ID. Returning APPLIANCE_NOT_FOUND_PAGE (this page's own ID) keeps the
     * user here after a validation message. Every other path writes the finish values and returns
     * FINISH_PAGE.
     */
    public int onNext()
    {
        String szApplianceName = AVWorksBranding.getApplianceName(true);
        Object[] aoProductType = 
        {szApplianceName};
        if (m_jRadioButtonYes.isSelected())
        {
            try
            {
                // Trimmed before the checks, so "  Lab 1 " is tested as "Lab 1", which has length
                // 5 and passes both length checks, and a name made only of spaces counts as empty.
                String szName = m_jTextFieldName.getText().trim();
                if (szName.length() == 0)
                {
                    Message.invokeLater(this, res.getString("IDS_Name_field_is_not"), m_jTextFieldName);
                    return GenericAddApplianceWizard.APPLIANCE_NOT_FOUND_PAGE;
                }
                else if (szName.length() > 32)
                {
                    Object[] aoMax = 
                    {
                        Integer.toString(32)};
                    Message.invokeLater(
                        this,
                        MessageFormat.format(
                            res.getString("IDS_Name_field_is_not1"), 
                            aoMax
                        ),
                        m_jTextFieldName
                    );
                    return GenericAddApplianceWizard.APPLIANCE_NOT_FOUND_PAGE;
                }
                else if (AppliancesDb.isNameDefined(szName) || ServersDb.isNameDefined(szName))
                {
                    Message.invokeLater(this, res.getString("IDS_Name_field_exists"), m_jTextFieldName);
                    return GenericAddApplianceWizard.APPLIANCE_NOT_FOUND_PAGE;
                }
                else
                {
                    ProductInfo productInfo =
                        (ProductInfo)m_dialogWizard.getValue(GenericAddApplianceWizard.PRODUCT_INFO_DATA_ID);
                    // The IP address is read from the shared store; if no IpAddress is stored
                    // there, getString throws, and the catch below shows the failure finish page.
                    IpAddress ipAddress =
                        (IpAddress)m_dialogWizard.getValue(GenericAddApplianceWizard.IP_ADDRESS_DATA_ID);
                    // The record is built with ID 0, and setID below replaces it with the value
                    // that AppliancesDb.add returns.
                    ApplianceInfo applianceInfo =
                        new ApplianceInfo(
                            0,
                            szName,
                            productInfo.getName(),
                            productInfo.getID(),
                            "",
                            ipAddress.getString(),
                            "",
                            "",
                            productInfo.getNmmID(),
                            true);
                    applianceInfo.setID(AppliancesDb.add(applianceInfo));
                    // Listeners are notified only after the add has returned.
                    AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{applianceInfo});
                    AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                    // The header is formatted with the freshly branded name, while the status line
                    // uses the product-type array read from the wizard in the constructor.
                    GenericAddApplianceWizard.setFinishPageValues(
                        m_dialogWizard,
                        MessageFormat.format(
                            res.getString("IDS_Completing_the_New"), 
                            aoProductType
                        ),
                        new Boolean(false),
                        MessageFormat.format(
                            res.getString("IDS_Appliance_was_successfuly"), 
                            m_aoProductType
                        ),
                        res.getString("IDS_To_close_wizard_Finish"),
                        new Integer(4));
                    return GenericAddApplianceWizard.FINISH_PAGE;
                }
            }
            catch (Exception e)
            {
                GenericAddApplianceWizard.setFinishPageValues(
                    m_dialogWizard,
                    MessageFormat.format(
                        res.getString("IDS_New_Wizard_Unsuccessful"), 
                        aoProductType
                    ),
                    new Boolean(true),
                    MessageFormat.format(
                        res.getString("IDS_Wizard_did_not"), 
                        m_aoProductType
                    ),
                    res.getString("IDS_Click_Back_to_retry"),
                    new Integer(5));
                return GenericAddApplianceWizard.FINISH_PAGE;
            }
        }
        else
        {
            GenericAddApplianceWizard.setFinishPageValues(
                m_dialogWizard,
                MessageFormat.format(
                    res.getString("IDS_New_Wizard_Unsuccessful"), 
                    aoProductType
                ),
                new Boolean(true),
                MessageFormat.format(
                    res.getString("IDS_Wizard_did_not"), 
                    m_aoProductType
                ),
                res.getString("IDS_Click_Back_to_retry"),
                new Integer(5));
            return GenericAddApplianceWizard.FINISH_PAGE;
        }
    }
    /**
     * Goes back to whichever page the wizard recorded as the previous one, not to a fixed page.
     */
    public int onBack()
    {
        return m_dialogWizard.getPreviousPageID();
    }
    public boolean onFinish()
    {
        return true;
    }
    public void onDestroy()
    {
    }
    /**
     * Sets enabled and editable together, so the field cannot be typed into while the No button is
     * selected.
     */
    private void enableDisable(boolean bEnable)
    {
        m_jTextFieldName.setEnabled(bEnable);
        m_jTextFieldName.setEditable(bEnable);
        m_jLabelName.setEnabled(bEnable);
    }
}
