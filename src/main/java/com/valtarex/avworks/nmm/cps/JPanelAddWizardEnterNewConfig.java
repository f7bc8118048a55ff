package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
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
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel
{
	static ResourceManager	resources					= ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	private JDialogWizard	wizard 						= null;
	private int				pageId						= -1;
	private String			title						= "";
	/**
	 * Placeholder MessageFormat arguments; the constructor overwrites them with the wizard's
	 * "ProductType" array before jbInit formats the two wrapping labels.
	 */
	private Object[]		productType					= { "<PRODUCT TYPE>" };

	JWrappingLabel			locateLabel					= new JWrappingLabel();
	JWrappingLabel			enterAddressLabel 			= new JWrappingLabel();
	JLabel					ipAddressLabel				= new JLabel();
	JLabel					subnetMaskLabel				= new JLabel();
	JLabel					gatewayLabel				= new JLabel();
	JTextFieldIPAddress		ipAddressField				= new JTextFieldIPAddress(3);
	JTextFieldIPAddress		subnetMaskField				= new JTextFieldIPAddress(7);
	JTextFieldIPAddress		gatewayField				= new JTextFieldIPAddress(18);

	GridBagLayout			layout						= new GridBagLayout();

	public JPanelAddWizardEnterNewConfig(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		this.productType = (Object[])this.wizard.getValue("ProductType");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("JPanelAddWizardEnterNewConfig", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}
		onInit();
		this.wizard.pack();
	}

	//
	// GUI defined in init method.
	//
	void jbInit() throws Exception
	{
		locateLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_This_wizard_will_locate_new"), productType));
		this.setLayout(layout);
		enterAddressLabel.setText(MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_Then_enter_the_address"),productType));
		ipAddressLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_IP_Address_"));
		subnetMaskLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_Subnet_Mask_"));
		gatewayLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_Gateway_"));
		// All three fields get the same preferred size so column 1 lines up, and each gets a
		// localized component name.
		gatewayField.setPreferredSize(new Dimension(150, 21));
		gatewayField.setName(resources.getString("JPanelAddWizardEnterNewConfig_Gateway"));
		subnetMaskField.setPreferredSize(new Dimension(150, 21));
		subnetMaskField.setName(resources.getString("JPanelAddWizardEnterNewConfig_Subnet_Mask"));
		ipAddressField.setPreferredSize(new Dimension(150, 21));
		ipAddressField.setName(resources.getString("JPanelAddWizardEnterNewConfig_IP_Address"));
		this.add(locateLabel, 		new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(enterAddressLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
		this.add(ipAddressLabel,	new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
		this.add(subnetMaskLabel,	new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
		this.add(gatewayLabel, 		new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
		// Weightx on the address field and weighty on the gateway field send spare width to the
		// right of column 1 and spare height below the last row, keeping the form anchored
		// top-left.
		this.add(ipAddressField,	new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
		this.add(subnetMaskField,	new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
			this.add(gatewayField,	new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
	}

	//
	// Interface along with the above methods in InterFaceWizardPanel
	//

	public String getTitle()
	{
		return title;
	}

	public int getID()
	{
		return pageId;
	}

	public void onInit()
	{
		// Presets the gateway so that, if the user leaves it alone, onNext sees a zero address and
		// skips every gateway check.
		gatewayField.setText("0.0.0.0");
	}

	public void onSetActive()
	{
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				public void run()
				{
					// The same button code and default button as the other pages, applied after
					// queued events are handled, with focus placed on the address field.
					wizard.setWizardButtons(11);
					wizard.setDefaultButton(2);
					ipAddressField.grabFocus();
				}
			}
		);
	}

	//
	//	Validate all fields. Make sure needed fields are there and
	//	that values for fields are valid. Display error message box if
	//	parameter is not valid.
	//
	public int onNext()
	{
		try
		{
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Verifying IP Address Field");
			// Any of the three parses can throw ExceptionInvalidArgument, which jumps to the outer
			// catch and returns 3 without this method showing a message.
			IpAddress ipAddress = ipAddressField.getIpAddress();
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "IP Address is "+ipAddress);

			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Verifying Subnet Mask Address Field");
			IpAddress subnetMask = subnetMaskField.getIpAddress();
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "SubnetMaxk is "+subnetMask);

			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Verifying Gateway Address Field");
			IpAddress gateway = gatewayField.getIpAddress();
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Gateway is    "+gateway);

			// verify the address is not already in the appliance database
			try
			{
				// A failed lookup (ExceptionRequestFailed) is caught and ignored, so validation
				// continues as if the address were not yet defined.
				if(AppliancesDb.isAddressDefined(ipAddress.getString()))
				{
					Object[] msgArg = { resources.getString("JPanelAddWizardEnterNewConfig_IP_Address") };
					String message = MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not3"),msgArg);

					Trace.logError("JPanelAddWizardEnterNewConfig", message);
					Message.invokeLater(this, message, this.ipAddressField);
					return 3;
				}
			}
			catch(ExceptionRequestFailed erf)
			{
			}

			// The address must pass the mask checks before the network is derived from it below.
			if(isValidForSubnet(resources.getString("JPanelAddWizardEnterNewConfig_IP_Address"),
													ipAddress, subnetMask, this.ipAddressField) == false)
				return 3;

			// Computed once, then compared with the gateway's network and stored under "Network".
			IpAddress network = ipAddress.getNetworkAddress(subnetMask);
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Network is    "+network);

			// A gateway for which isZeroAddress holds skips all three gateway checks, but it is
			// still stored under "Gateway".
			if(gateway.isZeroAddress() == false)
			{
				// Verify that the Gateway is a valid address for the subnet.
				if(isValidForSubnet(resources.getString("JPanelAddWizardEnterNewConfig_Gateway"),gateway, subnetMask, gatewayField) == false)
					return 3;

				if(ipAddress.equals(gateway))
				{
					String message = resources.getString("JPanelAddWizardEnterNewConfig_IP_Same_Gateway");

					Trace.logError("JPanelAddWizardEnterNewConfig", message);

					Message.invokeLater(this, message, this.subnetMaskField);
					return 3;
				}
	
				IpAddress tstNetwork = gateway.getNetworkAddress(subnetMask);
				// Both networks come from getNetworkAddress with the same mask, so a gateway is
				// accepted only when it yields exactly the network already derived from the
				// address.
				if(network.equals(tstNetwork) == false)
				{
					String message = resources.getString("JPanelAddWizardEnterNewConfig_IP_Gateway_Network");
	
					Trace.logError("JPanelAddWizardEnterNewConfig", message);
	
					Message.invokeLater(this, message, this.gatewayField);
					return 3;
				}
			}

			// Written only after every check passes, so this method sets all four keys together or
			// none of them.
			wizard.putValue("IpAddress", ipAddress);
			wizard.putValue("SubnetMask", subnetMask);
			wizard.putValue("Gateway", gateway);
			wizard.putValue("Network", network);

			return 4;
		}
		catch(ExceptionInvalidArgument e)
		{
			Trace.logInfo("JPanelAddWizardEnterNewConfig", "Error Verifying");
			return 3;
		}
	}

	public int onBack()
	{
		return wizard.getPreviousPageID();
	}

	public boolean onFinish()
	{
		return true;
	}

	public void onDestroy()
	{
	}

	public boolean isValidForSubnet(String label, IpAddress addr, IpAddress mask, JTextField f)
	{
		try
		{
			if(addr.equals(mask) == true)
			{
				Object[] msgArg = { label };
				String message = MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not4"),msgArg);
				Trace.logError("JPanelAddWizardEnterNewConfig", message);
				Message.invokeLater(this, message, f);
				return false;
			}

			IpAddress network = addr.getNetworkAddress(mask);

			if(addr.equals(network) == true)
			{
				Object[] msgArg = { label };
				String message = MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not5"),msgArg);
				Trace.logError("JPanelAddWizardEnterNewConfig", message);
				Message.invokeLater(this, message, f);
				return false;
			}
   
			// Reached only when the address differs from both the mask and its network address.
			IpAddress broadcast = addr.getBroadcastAddress(mask);

			if(addr.equals(broadcast) == true)
			{
				Object[] msgArg = { label };
				String message = MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not6"),msgArg);
				Trace.logError("JPanelAddWizardEnterNewConfig", message);
				Message.invokeLater(this, message, f);
				return false;
			}

			return true;
		}
		catch (ExceptionInvalidArgument e)
		{
			Trace.logError("JPanelAddWizardEnterNewConfig", "Invalid Argument Exception", e);

			Object[] msgArg = { label };
			Message.invokeLater(this, MessageFormat.format(resources.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not"),msgArg), f);
		}
		return false;
	}
}
