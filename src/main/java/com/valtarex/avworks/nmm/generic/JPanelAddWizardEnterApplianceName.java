/*
 * Collects the name for a manually added appliance and, on Next, creates the appliance record. The
 * constructor reads the product type from the wizard's shared values to build the prompt. onNext
 * trims and checks the name, then combines it with the ProductInfo and IpAddress held in the same
 * wizard values, adds the appliance to AppliancesDb and broadcasts the change. Whether the add
 * succeeds or throws, onNext fills the finish-page values through GenericAddApplianceWizard and
 * returns FINISH_PAGE; only a failed name check keeps the user on this page.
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
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardEnterApplianceName extends JPanel implements InterfaceWizardPanel
{
    public static final String CNAME = "JPanelAddWizardEnterApplianceName";
    
    /**
     * Every label and message text is looked up here by a key prefixed with this panel's name.
     */
    static ResourceManager       res                    = ResourceManager.getManager("com.valtarex.avworks.nmm.generic.Res");
    private static final String  TRACE_CONTEXT          = "JPanelAddWizardEnterApplianceName";
    /**
     * Sets only the field's preferred width in characters; the 32-character limit is enforced
     * separately in onNext.
     */
    private static final int     TEXT_COLUMNS           = 16;
    
    JLabel                       m_jLabelLine1          = new JLabel();
    GridBagLayout                m_gridBagLayout1       = new GridBagLayout();
    JLabel                       m_jLabelName           = new JLabel();
    JTextField                   m_jTextFieldName       = new JTextField();
    private JDialogWizard        m_dialogWizard         = null;
    private int                  m_nID                  = -1;
    private String               m_szTitle              = "";
    /**
     * Placeholder MessageFormat arguments; the constructor replaces them with the wizard's
     * "ProductType" value, which fills the product-type slot in the prompt and in the finish
     * texts.
     */
    private Object[]             m_aoProductType        =
                                                                {
        "<PRODUCT TYPE>"
                                                                };

    public JPanelAddWizardEnterApplianceName(JDialogWizard dialogWizard, int nID,
            String szTitle) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        
        // Must be read before jbInit, because jbInit formats the first label's text with it.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
        try
        {
            // Any layout failure is logged and turned into ExceptionConstructorFailed; the
            // original exception is not passed on.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        // Called after jbInit has added the components, so the dialog is packed with this panel's
        // layout in place.
        m_dialogWizard.pack();
    }

    void jbInit() throws Exception
    {
        setLayout(m_gridBagLayout1);
        
        m_jLabelLine1.setText(MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_Enter_Appliance_Name"), m_aoProductType));
        
        m_jLabelName.setText(res.getString("JPanelAddWizardEnterApplianceName_Name_"));
        m_jTextFieldName.setColumns(TEXT_COLUMNS);
        // The prompt spans three grid columns across the top row; the name label and field share
        // row 1 beneath it.
        add(m_jLabelLine1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        add(m_jLabelName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 34, 0, 0), 0, 0));
        
        // The field's weighty of 1.0 gives row 1 all spare vertical space, and with the NORTHWEST
        // anchor the controls stay at the top of the panel.
        add(m_jTextFieldName, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 12, 11, 11), 0, 0));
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

    public void onSetActive()
    {
        // The button setup is queued with invokeLater rather than run inline, so it runs on the
        // event dispatch thread after the current event completes.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard.setWizardButtons(11);
                
                m_dialogWizard.setDefaultButton(2);
            }
        });
    }
    
    public int onNext()
    {
        // Fetched before the try block so both the success branch and the failure branch can
        // format their finish-page titles with it.
        final String applianceName = AVWorksBranding.getApplianceName(true);
        final Object[] aoName =
        {
            applianceName
        };
        
        try
        {
            // Leading and trailing spaces are dropped first, so "  Lab 1 " is checked and stored
            // as "Lab 1", and a name of only spaces counts as empty.
            String szName = m_jTextFieldName.getText().trim();
            
            if (szName.length() == 0)
            {
                Message.invokeLater(
                        this,
                        res.getString("JPanelAddWizardEnterApplianceName_Name_field_is_not"),
                        m_jTextFieldName);
                // Returning this page's own ID keeps the wizard here so the user can correct the
                // name.
                return (GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE);
            }
            // The limit applies to the trimmed length: 32 characters pass, 33 are rejected.
            if (szName.length() > 32)
            {
                // The limit is passed to the message as the string "32" rather than as a number,
                // so MessageFormat inserts it without number formatting.
                final String szMax = Integer.toString(32);
                final Object[] aoMax = { szMax };
                Message.invokeLater(
                        this,
                        MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_Name_field_is_not1"),
                        aoMax),
                        m_jTextFieldName);
                return (GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE);
            }
            // A name already used by either an appliance or a server is rejected, so both
            // databases are checked before anything is added.
            if ((AppliancesDb.isNameDefined(szName))
                    || (ServersDb.isNameDefined(szName)))
            {
                Message.invokeLater(
                        this,
                        res.getString("JPanelAddWizardEnterApplianceName_Name_field_exists"),
                        m_jTextFieldName);
                return (GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE);
            }
            // If "ProductInfo" or "IpAddress" is absent, the method calls below throw and the
            // catch block reports the failure on the finish page.
            ProductInfo productInfo = (ProductInfo) m_dialogWizard.getValue("ProductInfo");

            IpAddress ipAddress = (IpAddress)m_dialogWizard.getValue("IpAddress");
            
            ApplianceInfo applianceInfo = new ApplianceInfo(0, szName, productInfo.getName(), productInfo.getID(), "",
                    ipAddress.getString(), "", "", productInfo.getNmmID(), true);
            // setID stores the value AppliancesDb.add returns, so the object carries it before it
            // is broadcast.
            applianceInfo.setID(AppliancesDb.add(applianceInfo));
            // Notifies listeners after the add so other views list the new appliance.
            AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{applianceInfo});
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            
            // Success values: a title with the branding name, an error flag of false, a message
            // with the product type, the Finish prompt and the number 4; the failure branch passes
            // true and 5 instead.
            GenericAddApplianceWizard.setFinishPageValues(
                            m_dialogWizard, 
                            
                            MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_Completing_the_New"),
                            aoName), 
                            
                            new Boolean(false),
                            
                            MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_Appliance_was_successfuly"),
                            m_aoProductType), 
                                
                            res.getString("JPanelAddWizardEnterApplianceName_To_close_wizard_Finish"),
                            new Integer(4));            
            			
            			
            return (GenericAddApplianceWizard.FINISH_PAGE);
        }
        catch (Exception e)
        {
            // Any exception, including a failed add, still leads to FINISH_PAGE, but with the error
            // flag set and a prompt to go back and retry.
            GenericAddApplianceWizard.setFinishPageValues(
                        m_dialogWizard, 
                        
                        MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_New_Wizard_Unsuccessful"),
                        aoName), 
                            
                        new Boolean(true),
                       
                        MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceName_Wizard_did_not"),
                        m_aoProductType),
                                
                        res.getString("JPanelAddWizardEnterApplianceName_Click_Back_to_retry"),
                        new Integer(5));        
            
            return (GenericAddApplianceWizard.FINISH_PAGE);
        }
    }

    /**
     * Back goes to whatever page the wizard reports as previous, not to a fixed page ID.
     */
    public int onBack()
    {
        return (m_dialogWizard.getPreviousPageID());
    }

    public boolean onFinish()
    {
        return (true);
    }

    public void onDestroy()
    {
    }
}
