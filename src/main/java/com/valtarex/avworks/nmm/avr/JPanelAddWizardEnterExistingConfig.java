/*
 * Wizard page that asks for the IP address of an appliance already on the network and, when the
 * branding flag AGG_Port_Prompts is true, its HTTP and HTTPS ports. State is shared through the
 * JDialogWizard value store. The constructor reads "ProductType" to fill in the explanatory texts.
 * onSetActive pre-fills the port fields from "httpPort" and "httpsPort", or from the HttpInfo
 * defaults. onNext checks the address, the ports and whether the address is already in the
 * database, then writes "IpAddress" and the ports back. It returns LOCATE_EXISTING_PAGE to
 * advance, or ENTER_EXISTING_CONFIG_PAGE to stay on this page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel used to define the settings / configuration of an appliance 
 * that already exists on the network and setup the new appliance entry
 * based on that information.
 */


public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardEnterExistingConfig";
	/**
	 * One resource bundle shared by every instance; all labels and error texts on this page are
	 * looked up in it by key.
	 */
	static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.nmm.avr.Res" );

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	JLabel jLabelIpAddress = new JLabel();
	JTextFieldIPAddress jTextFieldIpAddress = new JTextFieldIPAddress(257);

	JLabel jLabelHttpPort  = new JLabel();
	JTextField jTextFieldHttpPort = new JTextField();
	JLabel jLabelHttpsPort = new JLabel();
	JTextField jTextFieldHttpsPort = new JTextField();


	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard = null;

	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * The constructor replaces this with the wizard's "ProductType" value before jbInit formats
	 * any text with it.
	 */
	private Object m_aoProductType[] = {"<PRODUCT TYPE>"};
	/**
	 * Read once when the panel is created. When false, the port labels and fields are disabled and
	 * the ports are neither pre-filled, validated nor saved.
	 */
	private boolean m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts",false);


	/**
	 * Creates an instance of the wizard page for entering the name 
	 * and configuration information  of an appliance that exists on the 
	 * network, so that this configuration information may be copied to the new appliance.
	 * @param dialogWizard 
	 * @param nID 
	 * @param szTitle 
	 * @throws ExceptionConstructorFailed 
	 */
	public JPanelAddWizardEnterExistingConfig( JDialogWizard dialogWizard, int nID, 
			String szTitle )
	throws ExceptionConstructorFailed
	{
		Trace.logInfo("DsNewApplianceWizard", "Creating EnterExistingConfig Panel");
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// Must run before jbInit, because jbInit passes m_aoProductType to MessageFormat for both
		// wrapping labels.
		m_aoProductType = (Object[ ])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		} catch (Exception e)
		{
			Trace.logError("DsNewApplianceWizard","Unable to initialize panel" );
			// Any failure while building the layout is logged and turned into
			// ExceptionConstructorFailed, so the caller never gets a partly built panel; the cause
			// is not attached.
			throw new ExceptionConstructorFailed();
		}
		onInit();
	}

	/**
	 * Perform the initialization of the JPanel
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		jWrappingLabel1.setText( MessageFormat.format(res.getString("JPanelAddWizardEnterExistingConfig_Wizard_will_locate"),m_aoProductType) );
		setLayout(gridBagLayout1);
		jWrappingLabel2.setText( MessageFormat.format(res.getString("JPanelAddWizardEnterExistingConfig_Enter_the_IP"),m_aoProductType) );

		jLabelIpAddress.setText(res.getString("JPanelAddWizardEnterExistingConfig_IP_Address_"));

		jLabelHttpPort.setText(res.getString("JPanelAddWizardEnterExistingConfig_Http_Port_"));
		jLabelHttpPort.setEnabled(m_bHttpPorts);
		jTextFieldHttpPort.setColumns(5);
		jTextFieldHttpPort.setEnabled(m_bHttpPorts);
		jLabelHttpsPort.setText(res.getString("JPanelAddWizardEnterExistingConfig_Https_Port_"));
		jLabelHttpsPort.setEnabled(m_bHttpPorts);
		jTextFieldHttpsPort.setColumns(5);
		jTextFieldHttpsPort.setEnabled(m_bHttpPorts);

		// Rows 0 and 1 hold the two texts spanning both columns; rows 2 to 4 pair a label in
		// column 0 with its field in column 1.
		add(jWrappingLabel1,               new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(jWrappingLabel2,               new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));

		add(jLabelIpAddress,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
		add(jTextFieldIpAddress,        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));

		add(jLabelHttpPort,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
		add(jTextFieldHttpPort,        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		add(jLabelHttpsPort,      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
		add(jTextFieldHttpsPort,        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));

		jTextFieldIpAddress.setColumns(40);
	}


	// InterfaceWizardPanel methods
	public String getTitle ( ) {return (m_szTitle);}
	public int    getID    ( ) {return (m_nID);}

	public void   onInit   ( ) 
	{
		Trace.logInfo("DsNewApplianceWizard", "onInit EnterExistingConfig Panel");
	}

	public void   onSetActive ( ) 
	{
		Trace.logInfo("DsNewApplianceWizard", "onSetActive EnterExistingConfig Panel");
		// These stay null when port prompts are off, so the deferred block below leaves both
		// fields untouched.
		String httpPortValue = null;
		String httpsPortValue = null;
		if(m_bHttpPorts)
		{
			// A value stored by an earlier onNext, for example after the user went Back, wins over
			// the default. With default "80" and stored "8080", the field shows "8080".
			httpPortValue = HttpInfo.getHttpOptions().m_szHttpPort;
			if(m_dialogWizard.getValue("httpPort") != null)
				httpPortValue = (String) m_dialogWizard.getValue("httpPort");
			httpsPortValue = HttpInfo.getHttpOptions().m_szHttpsPort;
			if(m_dialogWizard.getValue("httpsPort") != null)
				httpsPortValue = (String) m_dialogWizard.getValue("httpsPort");
		}
		// Final copies, because the anonymous Runnable can only capture final locals.
		final String httpPortValue1 = httpPortValue;
		final String httpsPortValue1 = httpsPortValue;
		// Button setup, field text and focus are queued on the Swing event thread, so they take
		// effect after onSetActive has returned.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
				if(httpPortValue1 != null)
					jTextFieldHttpPort.setText(httpPortValue1);
				if(httpsPortValue1 != null)
					jTextFieldHttpsPort.setText(httpsPortValue1);
				jTextFieldIpAddress.grabFocus();
			}});

	}

	public int    onNext ( ) 
	{
		Trace.logInfo("DsNewApplianceWizard", "onNext EnterExistingConfig Panel");
		IpAddress ipa;
		try
		{
			// Validate the IP Address
			ipa = jTextFieldIpAddress.getIpAddress();
			// The result is discarded; the call is there only so an unusable address throws here.
			// Any such exception keeps the wizard on this page with just a trace entry.
			ipa.getLong();
		}
		catch( Exception e )
		{
			Trace.logError("DsNewApplianceWizard","onNext Invalid Address", e );
			return( AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE );
		}

		// The port fields are only validated when the port prompts are enabled.
		// First check the HTTP port
		String szHttpValue = null;
		if(m_bHttpPorts)
		{
			try
			{
				// Validate the http port
				szHttpValue = jTextFieldHttpPort.getText();
				// Empty or non-numeric text makes parseInt throw NumberFormatException, which is
				// handled like an out-of-range port. "0" and "70000" are rejected; "443" passes.
				int port = Integer.parseInt( szHttpValue );
				if(port < 1 || port > 65535)
				{
					throw(new Exception("Invalid Port Range"));
				}
			}
			catch( Exception e )
			{
				Trace.logError("DiscoverWizard-HTTP-PORT", e.getMessage(), e );
				// Shows the resource text and passes the port field to Message.invokeLater.
				Message.invokeLater( JPanelAddWizardEnterExistingConfig.this,
						res.getString("JPanelAddWizardEnterExistingConfig_The_Http_field"), jTextFieldHttpPort );
				return( AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE );
			}
		}         

		// Now check the HTTPS port
		String szHttpsValue = null;
		// HTTP is checked before HTTPS, so when both are bad only the HTTP error is reported.
		if(m_bHttpPorts)
		{
			try
			{
				// Validate the https port
				szHttpsValue = jTextFieldHttpsPort.getText();
				int port = Integer.parseInt( szHttpsValue );
				if(port < 1 || port > 65535)
				{
					throw(new Exception("Invalid Port Range"));
				}
			}
			catch( Exception e )
			{
				Trace.logError("DiscoverWizard-HTTPS-PORT", e.getMessage(), e );
				Message.invokeLater( JPanelAddWizardEnterExistingConfig.this,
						res.getString("JPanelAddWizardEnterExistingConfig_The_Https_field"), jTextFieldHttpsPort );
				return( AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE );
			}
		}         


		// Verify that IP Address is not already in database (will be a duplicate in this case)
		try
		{
			// A failed lookup is treated like a duplicate and shows the same message. This page
			// therefore cannot advance unless the database answers.
			if( AppliancesDb.isAddressDefined( ipa.getString() ) )
			{
				// ERROR: Address defined
				Trace.logError("DsNewApplianceWizard","onNext Invalid Address (DBase)" );
				Message.invokeLater( JPanelAddWizardEnterExistingConfig.this,
						res.getString("JPanelAddWizardEnterExistingConfig_Invalid_IP_ExistDb"), jTextFieldIpAddress );
				return( AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE );
			}
		}
		catch( Exception e )
		{
			Trace.logError("DsNewApplianceWizard","Unable to determine if IP Address is a duplicate", e );
			Message.invokeLater( JPanelAddWizardEnterExistingConfig.this,
					res.getString("JPanelAddWizardEnterExistingConfig_Invalid_IP_ExistDb"), jTextFieldIpAddress );
			return( AvrAddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE );
		}

		// Save information into the working set
		m_dialogWizard.putValue("IpAddress", ipa);

		// Save the http ports value if the http ports are enabled
		if(m_bHttpPorts)
		{
			// The raw field strings are stored, not parsed numbers, because onSetActive reads them
			// back and casts them to String.
			m_dialogWizard.putValue("httpPort", szHttpValue);
			m_dialogWizard.putValue("httpsPort", szHttpsValue);
		}

		Trace.logInfo("DsNewApplianceWizard", "onNext Goto LocateExisting Panel");
		return( AvrAddApplianceWizard.LOCATE_EXISTING_PAGE );
	}

	public int    onBack ( ) 
	{
		// return to previous panel
		return( m_dialogWizard.getPreviousPageID());
	}

	public boolean onFinish( ) 
	{
		// Finishing is never blocked by this page.
		return( true );
	}

	public void   onDestroy( ) 
	{
		// Called right before panel is destroyed
	}
}
