/*
 * Builds a migration wizard page with an explanatory label, a local-database checkbox that starts
 * checked, and a ports subpanel shown only when the "AGG_Port_Prompts" branding flag is true. The
 * constructor lays out the components through jbInit, then calls onInit and packs the dialog. When
 * the page becomes active, it fills the port fields from the first entry of the wizard's
 * "AppliancesToMigrate" vector. On Next, it stores the checkbox state as "UseLocalDb", validates
 * both ports, stores them as "httpPort" and "httpsPort", and chooses the next page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Migration wizard panel asking whether to use the local database and,
 * when branding enables it, the HTTP/HTTPS ports.
 */
public class JPanelMigrateWizardCopyNames extends JPanelMigrate_Base
{
    /**
     * Tag passed to every Trace call in this class.
     */
    public static final String CNAME = "JPanelMigrateWizardCopyNames";

    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox jCheckBoxUseLocalDb = new JCheckBox();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPortsPanel = new JPanel();
    JLabel jLabelHttpPort = new JLabel();
    JTextField jTextFieldHttpPort = new JTextField();
    JLabel jLabelHttpsPort = new JLabel();
    JTextField jTextFieldHttpsPort = new JTextField();
    JLabel jLabelFiller = new JLabel(" ");
	/**
	 * Evaluated during field initialisation, before the constructor body, so jbInit and
	 * verifyPorts both see the final value; with the default false the port rows are hidden and no
	 * port is checked or stored.
	 */
	private boolean m_bHttpPorts = 
		AVWorksBranding.getBoolean("AGG_Port_Prompts", false); 
	
    /** JPanelMigrateWizardCopyNames
     * @param dialogWizard Client's dialog
     * @param nID Panel ID (for next/prev identification)
     * @param szTitle Title for Dialog
     * @throws ExceptionConstructorFailed on failure
     */
    public JPanelMigrateWizardCopyNames(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
    {
        // Assigned before jbInit so that pack, onSetActive and onNext all use the wizard given
        // here.
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        try
        {
            jbInit();
        }
        catch (Exception ee)
        {
            // Any layout failure is logged and turned into ExceptionConstructorFailed, which skips
            // onInit and pack for a partly built panel.
            Trace.logError(JPanelMigrateWizardCopyNames.CNAME, "Constructor - Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        // Packed after all components are added, so the dialog is sized for this page's content.
        m_dialogWizard.pack();
        return;
    }

    /**
     * Form components
     * @throws Exception
     */
	void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);

        jPortsPanel.setLayout(gridBagLayout2);
        jLabelHttpPort.setText(res.getString("JPanelMigrateWizardCopyNames_Http_Port_"));
        // The port rows are always added but take their visibility from the flag, so one layout
        // serves both branding modes.
        jLabelHttpPort.setVisible(m_bHttpPorts);
        // Five columns fit the largest port number, 65535.
        jTextFieldHttpPort.setColumns(5);
        jTextFieldHttpPort.setVisible(m_bHttpPorts);
        jLabelHttpsPort.setText(res.getString("JPanelMigrateWizardCopyNames_Https_Port_"));
        jLabelHttpsPort.setVisible(m_bHttpPorts);
        jTextFieldHttpsPort.setColumns(5);
        jTextFieldHttpsPort.setVisible(m_bHttpPorts);
        // Inside the subpanel the labels sit in column 0 and the fields in column 1, on rows 3 and
        // 4.
        jPortsPanel.add(jLabelHttpPort, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(12, 12, 0, 0), 0, 0));
        jPortsPanel.add(jTextFieldHttpPort, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
	        GridBagConstraints.WEST, GridBagConstraints.NONE,
	        new Insets(12, 12, 0, 0), 0, 0));
        jPortsPanel.add(jLabelHttpsPort, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(12, 12, 0, 0), 0, 0));
        jPortsPanel.add(jTextFieldHttpsPort, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.NONE,
			        new Insets(12, 12, 0, 0), 0, 0));        
        // Weighty 1.0 lets this filler take the subpanel's spare vertical space, keeping the port
        // rows toward the top.
        jPortsPanel.add(jLabelFiller, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(12, 12, 0, 0), 0, 0));
        Object[] args = {BrandingInfo.getApplianceNameSingular(), BrandingInfo.getApplianceNameSingular()};
        jWrappingLabel2.setText(res.getString("JPanelMigrateWizardCopyNames_The_database_can_be"));

        String productName = AVWorksBranding.getDsrIqName(false);
        Object[] productNameArg = {productName};
        jCheckBoxUseLocalDb.setText(res.getString("JPanelMigrateWizardCopyNames_Use_the_0_stored_1"));

        // Starts checked, so onNext stores true unless the user clears it.
        jCheckBoxUseLocalDb.setSelected(true);

        // The outer panel stacks the label, checkbox and ports subpanel in column 0, rows 1 to 3,
        // each stretching horizontally.
        add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 0, 0, 0), 0, 0));
        add(jCheckBoxUseLocalDb, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 0, 0, 0), 0, 0));
        add(jPortsPanel, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 0, 0, 0), 0, 0));
        return;
    }

    /**
     * Data is about to be displayed
     */
    @Override
	public void onSetActive()
    {
        Trace.logInfo(JPanelMigrateWizardCopyNames.CNAME, "onSetActive");

        // Deferred with invokeLater, so the buttons and port defaults are set on the event thread
        // after the current activation work returns.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    m_dialogWizard.setWizardButtons(11);
                    m_dialogWizard.setDefaultButton(2);
                    
                    //
                    // Prime default http and https port values based on values 
                    // that may be coming from other migrating appliances configuration
                    //
    				Vector appliances =
                        (Vector) m_dialogWizard.getValue("AppliancesToMigrate");
    				
    				// Only the first appliance's ports are used; an empty vector leaves the port
    				// fields with whatever text they already hold.
    				if (0 < appliances.size())
    				{
    					// get first appliance's HTTP settings
    					HttpInfo httpInfo = HttpInfo.getHttpPortsByAppliance(
    						((ApplianceInfo)appliances.get(0)).getID());

    					// set dialog's default settings from first appliance configuration
    					int httpPort= Integer.parseInt(httpInfo.m_szHttpPort);
    					// The strings are parsed and written back as text, so a stored "8443"
    					// shows as "8443".
    					int httpsPort = Integer.parseInt(httpInfo.m_szHttpsPort);
    					jTextFieldHttpPort.setText("" + httpPort);
    					jTextFieldHttpsPort.setText("" + httpsPort);
    				}          
                }
            });
        return;
    }

    /**
     * Data is done being displayed
     * @return Next screen
     */
    @Override
	public int onNext()
    {
        Trace.logInfo(JPanelMigrateWizardCopyNames.CNAME, "onNext");

        // Get user's choice of whether to use the local database
        boolean useLocalDb = this.jCheckBoxUseLocalDb.isSelected();
        // Stored before the port check, so the choice is recorded even when validation keeps the
        // wizard on this page.
        m_dialogWizard.putValue("UseLocalDb", new Boolean(useLocalDb));
        
        // Verify ports
        if (! verifyPorts())
        {
            // Failed validation returns this page's own ID instead of moving on to the progress
            // page.
            return MIGRATION_COPY_NAMES_PAGE;
        }
        
        return MIGRATION_PROGRESS_PAGE;
    }
    
    
    /**
     * verifyPorts: validate the client's http/https port selections
     * @return true if the ports are valid or not prompted for
     */
    private boolean verifyPorts()
    {
        // When ports are not prompted for, nothing is checked or stored and the result is true.
        if (m_bHttpPorts)
        {
        	String clientHttp = null, clientHttps = null;

            try
            {
                clientHttp = jTextFieldHttpPort.getText();
                // Non-numeric text such as "abc" makes parseInt throw, and the range check rejects
                // "0" or "70000", so both land in the same catch; "443" passes.
                int val = Integer.parseInt(clientHttp);
                if (val < 1 || val > 65535)
                    throw new Exception("Invalid Port Range");
            }
            catch (Exception ee)
            {
                Trace.logError(
                    JPanelMigrateWizardCopyNames.CNAME,
                    ee.getMessage(),
                    ee);
                // The error message names the HTTP field and is passed that field component.
                Message.invokeLater(
                    this,
                    res.getString("JPanelMigrateWizardCopyNames_The_Http_field"),
                    jTextFieldHttpPort);
                // Returns at the first bad field, so the HTTPS value is checked only once HTTP is
                // valid.
                return false;
            }

            try
            {
                clientHttps = jTextFieldHttpsPort.getText();
                int val = Integer.parseInt(clientHttps);
                if (val < 1 || val > 65535)
                    throw new Exception("Invalid Port Range");
            }
            catch (Exception ee)
            {
                Trace.logError(
                    JPanelMigrateWizardCopyNames.CNAME,
                    ee.getMessage(),
                    ee);
                Message.invokeLater(
                    this,
                    res.getString("JPanelMigrateWizardCopyNames_The_Https_field"),
                    jTextFieldHttpsPort);
                return false;
            }

            // Save the values.
            m_dialogWizard.putValue("httpPort", clientHttp);
            // Both ports are saved only after both pass, and are saved as the entered text rather
            // than as the parsed integers.
            m_dialogWizard.putValue("httpsPort", clientHttps);
        }
        return true;
    }
}
