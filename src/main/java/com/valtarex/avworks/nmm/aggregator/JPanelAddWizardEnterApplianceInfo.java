/*
 * Collects the IP address of an appliance to add and, when the branding flag AGG_Port_Prompts is
 * on, its HTTP and HTTPS ports. The constructor reads the product type from the wizard's shared
 * value map, lays out the page and packs the dialog. onSetActive fills the port fields from that
 * same map, falling back to HttpInfo defaults. onNext validates the input, rejects addresses
 * AppliancesDb already knows, and writes IpAddress, httpPort and httpsPort back to the map for
 * later pages. The page ID it returns tells the wizard where to go next.
 */
package com.valtarex.avworks.nmm.aggregator;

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

public class JPanelAddWizardEnterApplianceInfo extends JPanel implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelAddWizardEnterApplianceInfo";
	static ResourceManager res  = ResourceManager.getManager("com.valtarex.avworks.nmm.aggregator.Res");

 	JWrappingLabel m_jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel m_jWrappingLabel2 = new JWrappingLabel();
	JLabel m_jLabelIpAddress = new JLabel();
	JTextFieldIPAddress m_jTextFieldIpAddress = new JTextFieldIPAddress(257);
	JLabel jLabelHttpPort = new JLabel();
	JTextField jTextFieldHttpPort = new JTextField();
	JLabel jLabelHttpsPort = new JLabel();
	JTextField jTextFieldHttpsPort = new JTextField();
	GridBagLayout m_gridBagLayout1 = new GridBagLayout();
	private static final int TEXT_COLUMNS = 40;

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * Used as the MessageFormat argument array for the intro labels and the failure text. The
	 * constructor replaces it with the wizard's ProductType value.
	 */
	private Object[] m_aoProductType = {"<PRODUCT TYPE>"};
	/**
	 * Read once per instance. When false, the port fields are disabled and are never pre-filled,
	 * validated or stored.
	 */
	private boolean m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts", false);

	public JPanelAddWizardEnterApplianceInfo(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
	{
		super();
		Trace.logInfo(CNAME, "Creating EnterApplianceIP Panel");
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// This must run before jbInit, because jbInit formats the label text with this array. The
		// cast fails if the wizard holds something other than an Object array under ProductType.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		jbInit();
		onInit();
		// Packing comes after jbInit so the dialog is sized to the components just added.
		m_dialogWizard.pack();
	}

	void jbInit()
	{

		this.setLayout(m_gridBagLayout1);
		m_jWrappingLabel1.setColumns(5);
		m_jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceInfo_Wizard_will_locate"), m_aoProductType));

		m_jWrappingLabel2.setColumns(5);
		m_jWrappingLabel2.setText(MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceInfo_Enter_the_Info"), m_aoProductType));


    m_jLabelIpAddress.setText(res.getString("JPanelAddWizardEnterApplianceInfo_IP_Address_"));
		m_jTextFieldIpAddress.setColumns(TEXT_COLUMNS);
		jLabelHttpPort.setText(res.getString("JPanelAddWizardEnterApplianceInfo_Http_Port_"));
		jLabelHttpPort.setEnabled(m_bHttpPorts);
		jTextFieldHttpPort.setColumns(5);
		jTextFieldHttpPort.setEnabled(m_bHttpPorts);

		jLabelHttpsPort.setText(res.getString("JPanelAddWizardEnterApplianceInfo_Https_Port_"));
		jLabelHttpsPort.setEnabled(m_bHttpPorts);
		jTextFieldHttpsPort.setColumns(5);
		jTextFieldHttpsPort.setEnabled(m_bHttpPorts);

		// The grid has two columns. Rows 0 and 1 span both columns; rows 2 to 4 pair a label in
		// column 0 with its field in column 1.
		this.add(m_jWrappingLabel1,      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,  0,  0, 0), 0, 0));
		this.add(m_jWrappingLabel2,      new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0,  0, 0), 0, 0));
		this.add(m_jLabelIpAddress,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));
		this.add(m_jTextFieldIpAddress,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));
		this.add(jLabelHttpPort,         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));
		this.add(jTextFieldHttpPort,     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));
		this.add(jLabelHttpsPort,        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));
		this.add(jTextFieldHttpsPort,    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE      , new Insets(12, 12, 0, 0), 0, 0));

		// This blank filler in column 2, row 5 is the only cell with both weights at 1.0. It takes
		// all spare space, so the real rows stay packed at the top left.
		this.add(new JLabel(" "), new GridBagConstraints(2, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getTitle(){ return m_szTitle; }

	public int getID(){ return m_nID; }

	public void onInit()
	{
		Trace.logInfo(CNAME, "onInit EnterApplianceIP Panel");
	}

	public void onSetActive()
	{
		Trace.logInfo(CNAME, "onSetActive EnterApplianceIP Panel");
		String httpPort = null;
		String httpsPort = null;

		// A port already stored in the wizard map overrides the HttpInfo default. Returning to
		// this page therefore shows what was last accepted, not the default.
		if (m_bHttpPorts)
			{
			httpPort =  HttpInfo.getHttpOptions().m_szHttpPort;
			if (m_dialogWizard.getValue("httpPort") != null)
				{
				httpPort = (String)m_dialogWizard.getValue("httpPort");;
				}

			httpsPort = HttpInfo.getHttpOptions().m_szHttpsPort;
			if (m_dialogWizard.getValue("httpsPort") != null)
				{
				httpsPort = (String)m_dialogWizard.getValue("httpsPort");
				}
			}

		// The anonymous Runnable below can only capture final locals, hence these copies.
		final String szHttpPort = httpPort;
		final String szHttpsPort = httpsPort;

		// The button states, field text and focus change in a task queued through
		// SwingUtilities.invokeLater, which runs on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
			{
			public void run()
				{
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);

				// A null port, either because prompts are off or because a source had no value,
				// leaves the field's current text untouched.
				if (szHttpPort != null) jTextFieldHttpPort.setText(szHttpPort);
				if (szHttpsPort != null) jTextFieldHttpsPort.setText(szHttpsPort);

				m_jTextFieldIpAddress.grabFocus();
				}
			});
	}

	public int onNext()
	{
		Trace.logInfo(CNAME, "onNext EnterApplianceIP Panel");
		IpAddress ipAddress;


		try
		{
			// The long value is discarded. The call exists so that any exception from parsing or
			// conversion is treated as an invalid address.
			ipAddress = m_jTextFieldIpAddress.getIpAddress();
			ipAddress.getLong();
		}
		catch (Exception ee)
		{
			Trace.logError(CNAME, "onNext Invalid Address", ee);
			// This page's own ID keeps the wizard on this page, the same code every validation
			// failure below returns.
			return AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
		}

		String szHttpPort = null;
		String szHttpsPort = null;

		if (m_bHttpPorts)
			{
				try
					{

					// Integer.parseInt rejects empty or non-numeric text, including surrounding
					// spaces. "0" and "70000" parse but hit the range check, while "8080" passes
					// and is kept as the original text.
					String szText = jTextFieldHttpPort.getText();
					int port = Integer.parseInt(szText);
					if( (port < 1) || (port > 65535) ) throw new Exception("Invalid Port Range");
					szHttpPort = szText;
					}
				catch (Exception ee)
					{
					Trace.logError("DiscoverWizard-HTTP-PORT", ee.getMessage(), ee);
					// The message is queued rather than shown at once, and it is passed the field
					// it refers to.
					Message.invokeLater(this, res.getString("JPanelAddWizardEnterApplianceInfo_The_Http_field"), jTextFieldHttpPort);
					return AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
					}


				// The HTTPS port is checked only after the HTTP port passes, so the user sees one
				// error at a time.
				try
					{
					String szText = jTextFieldHttpsPort.getText();
					int port = Integer.parseInt(szText);
					if( (port < 1) || (port > 65535) ) throw new Exception("Invalid Port Range");
					szHttpsPort = szText;
					}
				catch (Exception ee)
					{
					Trace.logError("DiscoverWizard-HTTPS-PORT", ee.getMessage(), ee);
					Message.invokeLater(this, res.getString("JPanelAddWizardEnterApplianceInfo_The_Https_field"), jTextFieldHttpsPort);
					return AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
					}
			}

		// Check to see if this IP address is already in use!
		try
		{
			// The database lookup runs after both format checks. It uses the address's string form
			// as the key.
			if (AppliancesDb.isAddressDefined(ipAddress.getString()))
			{
				Trace.logError(CNAME, "onNext Invalid Address (DBase)");
				Message.invokeLater(this, res.getString("JPanelAddWizardEnterApplianceInfo_Invalid_IP_ExistDb"), m_jTextFieldIpAddress);
				return AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
			}
		}
		catch (Exception e)
		{
			// A lookup failure gets the same message and the same page code as a real duplicate.
			// An address is never accepted when its uniqueness cannot be confirmed.
			Trace.logError(CNAME, "Unable to determine if IP Address is a duplicate", e);
			Message.invokeLater(this, res.getString("JPanelAddWizardEnterApplianceInfo_Invalid_IP_ExistDb"), m_jTextFieldIpAddress);
			return AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE;
		}

		try
		{
			// A fresh IpAddress is stored, rebuilt from the string form, rather than the object
			// the field returned.
			m_dialogWizard.putValue("IpAddress", new IpAddress(ipAddress.getString()));

			if (m_bHttpPorts)
				{
				// Both ports reach the map together. At this point each has passed parsing and the
				// 1 to 65535 range check.
				m_dialogWizard.putValue("httpPort", szHttpPort);
				m_dialogWizard.putValue("httpsPort", szHttpsPort);
				}
			// The wizard advances only after the address, both ports and the duplicate check have
			// all passed.
			return AddApplianceWizard.LOCATE_EXISTING_PAGE;
		}
		catch (Exception vt)
		{
			AddApplianceWizard.setFinishPageValues(m_dialogWizard,
				res.getString("JPanelAddWizardEnterApplianceInfo_New_Wizard_Unsuccessful"), new Boolean(true),
				MessageFormat.format(res.getString("JPanelAddWizardEnterApplianceInfo_Wizard_did_not"), m_aoProductType),
				res.getString("JPanelAddWizardEnterApplianceInfo_Click_Back_to_retry"),
				new Integer(5));
			// FINISH_PAGE is returned only when storing the values throws, after the finish page has been
			// filled with the failure text.
			return AddApplianceWizard.FINISH_PAGE;
		}
	}

	public int onBack()
	{
		// Back goes to whatever page the wizard recorded as previous, not to a fixed page ID.
		return m_dialogWizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		// This page places no condition on finishing.
		return true;
	}

	public void onDestroy(){}
}
