package com.valtarex.avworks.nmm.avr;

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

public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel {

	/**
	 * The resources handle for this class
	 */

	static ResourceManager resources = ResourceManager
			.getManager(decodeString(""));

	/**
	 * The wizard handle
	 */
	private JDialogWizard wizard = null;

	private int pageId = -1;

	private String title = "";

	private Object[] wizardArgs = new Object[] { decodeString("") };

	/**
	 * The components needed for the Panel
	 */

	JWrappingLabel firstLabel = new JWrappingLabel();

	JWrappingLabel secondLabel = new JWrappingLabel();

	JLabel ipAddressLabel = new JLabel();

	JLabel subnetLabel = new JLabel();

	JLabel gatewayLabel = new JLabel();

	JTextFieldIPAddress ipAddressField = new JTextFieldIPAddress(3);

	JTextFieldIPAddress subnetField = new JTextFieldIPAddress(7);

	JTextFieldIPAddress gatewayField = new JTextFieldIPAddress(18);

	GridBagLayout gridLayout = new GridBagLayout();

	String pendingText = "";

	/**
	 * constructor to pass in all appropriate parameters.
	 * 
	 */
	public JPanelAddWizardEnterNewConfig(final JDialogWizard wizard, int id, String s)
			throws ExceptionConstructorFailed {

		this.wizard = wizard;
		this.pageId = id;
		this.title = s;
		wizardArgs = (Object[]) this.wizard.getValue(decodeString(""));

		try {
			jbInit();
		} catch (Exception e) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionConstructorFailed();
			
		}
		onInit();
		
	}// ctor

	/**
	 * The ui component initializer.
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		firstLabel.setText(MessageFormat.format(resources.getString(decodeString("")), wizardArgs));
		setLayout(gridLayout);
		secondLabel.setText(MessageFormat.format(resources.getString(decodeString("")), wizardArgs));
		ipAddressLabel.setText(resources.getString(decodeString("")));
		subnetLabel.setText(resources.getString(decodeString("")));
		gatewayLabel.setText(resources.getString(decodeString("")));
		gatewayField.setPreferredSize(new Dimension(150, 21));
		gatewayField.setName(resources.getString(decodeString("")));
		subnetField.setPreferredSize(new Dimension(150, 21));
		subnetField.setName(resources.getString(decodeString("")));
		ipAddressField.setPreferredSize(new Dimension(150, 21));
		ipAddressField.setName(resources.getString(decodeString("")));
		add(firstLabel, new GridBagConstraints(
				0, // gridx
				0, // gridy
				2, // num of cells
				1, // num of rows
				0, // wx
				0, // wy
				GridBagConstraints.CENTER, // anchor
				GridBagConstraints.BOTH, // fill
				new Insets(0, 0, 0, 0), // insets
				0, 0));
		add(secondLabel, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 0, 0, 0), 0, 0));
		add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						17, 17, 0, 0), 0, 0));
		add(subnetLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						12, 17, 0, 0), 0, 0));
		add(gatewayLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(12, 17, 0, 0), 0, 0));
		add(ipAddressField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						17, 12, 0, 0), 0, 0));
		add(subnetField, new GridBagConstraints(1, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						12, 12, 0, 0), 0, 0));
		add(gatewayField, new GridBagConstraints(1, 4, 1, 1, 0, 0.5,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(12, 12, 11, 0), 0, 0));
	}

	/**
	 * Method to return the title of the panel
	 */
	public String getTitle() {
		return (title);
	}

	// InterfaceWizardPanel Members

	/**
	 * returns the id of the wizardpage
	 */
	public int getID() {
		return (pageId);
	}

	/**
	 * initializes the page
	 */
	public void onInit() {
		gatewayField.setText(decodeString(""));
	}

	/**
	 * sets the current panel to active with appropriate setup
	 */
	public void onSetActive() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// button mask and default button id as defined by JDialogWizard
				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);
				ipAddressField.grabFocus();
			}
		});
	}

	/**
	 * one the next button is pushed
	 */
	public int onNext() {
		try {
			Trace.logInfo(decodeString(""), decodeString(""));
			// get IpAddress object from ip address field
			IpAddress ipAddress = ipAddressField.getIpAddress();
			Trace.logInfo(decodeString(""), decodeString("") + ipAddress);
			Trace.logInfo(decodeString(""), decodeString(""));
			IpAddress ipSubnetAddress = subnetField.getIpAddress();
			Trace.logInfo(decodeString(""), decodeString("") + ipSubnetAddress);
			Trace.logInfo(decodeString(""), decodeString(""));
			IpAddress gateway = gatewayField.getIpAddress();
			Trace.logInfo(decodeString(""), decodeString("") + gateway);
			try {
				if (AppliancesDb.isAddressDefined(ipAddress.getString())) {
					String messageText = MessageFormat
							.format(
									resources
											.getString(decodeString("")),
									new Object[] {resources
											.getString(decodeString(""))});
					Trace.logError(decodeString(""), messageText);
					Message.invokeLater(this,
							messageText,
							ipAddressField);
					return 3;
				}
			} catch (ExceptionRequestFailed ex) {
				// OK to continue
			}
			// Check that address is compatible with subnet.
			if (!isValidForSubnet(resources
					.getString(decodeString("")),
					ipAddress, ipSubnetAddress, ipAddressField))
				return 3;

			IpAddress ipSubnet = ipAddress.getNetworkAddress(ipSubnetAddress);
			Trace.logInfo(decodeString(""),
					decodeString("") + ipSubnet);

			// Handle case of a 0 gateway address
			boolean isZeroAddress = gateway.isZeroAddress();
			if (!isZeroAddress) {
				// Check that gateway address is compatible with subnet.
				if (!isValidForSubnet(
						resources.getString(decodeString("")),
						gateway, ipSubnetAddress, gatewayField))
					return 3;

				// Also make sure default gateway is not Unit's address
				if (ipAddress.equals(gateway)) {
					String errorText = resources.getString(decodeString(""));
					Trace.logError(decodeString(""), errorText);
					Message.invokeLater(
							this, errorText, subnetField);
					return 3;
				}

				// and that it lies in the Unit's subnet
				if (!ipSubnet.equals(gateway.getNetworkAddress(ipSubnetAddress))) {
					String errorText = resources.getString(decodeString(""));
					Trace.logError(decodeString(""), errorText);
					Message.invokeLater(
							this, errorText, gatewayField);
					return 3;
				}
			}

			wizard.putValue(decodeString(""), ipAddress); // Unit's IP address

			wizard.putValue(decodeString(""), ipSubnetAddress); // Unit's subnet mask

			wizard.putValue(decodeString(""), gateway); // Unit's gateway address

			wizard.putValue(decodeString(""), ipSubnet); // Unit's network address

			return 4;
		} catch (ExceptionInvalidArgument ex) {
			Trace.logInfo(decodeString(""), decodeString(""));
		}

		return 3;
	}

	/**
	 * called by the wizard when back is pressed
	 */
	public int onBack() {
		return (wizard.getPreviousPageID());
	}

	/**
	 * called by the wizard to finish and check complete before exiting
	 */
	public boolean onFinish() {
		return (true);
	}

	/**
	 * called when the dialog is about to be terminated
	 */
	public void onDestroy() {
	}

	/**
	 * check if the supplied address is valid for the supplied subnet address.
	 * 
	 * @return boolean true if addr is valid for subnet. false otherwise.
	 */

	public boolean isValidForSubnet(String addrName, IpAddress addr,
			IpAddress subnet,
			JTextField field) {
		try {
			// If address is the same as the subnet mask
			boolean errorDetected = addr.equals(subnet);
			if (errorDetected) {
				Object[] messageParams = new Object[] {
						addrName, };
				String messageText = MessageFormat
						.format(
								resources
										.getString(decodeString("")),
								messageParams);
				Trace.logError(decodeString(""), messageText);
				Message.invokeLater(this,
						messageText, field);
				return false;
			}
			// If address is the same as the network address
			errorDetected = addr.equals(addr.getNetworkAddress(subnet));
			if (errorDetected) {
				Object[] messageParams = new Object[] {
						addrName, };
				String messageText = MessageFormat
						.format(
								resources
										.getString(decodeString("")),
								messageParams);
				Trace.logError(decodeString(""), messageText);
				Message.invokeLater(this,
						messageText, field);
				return false;
			}
			// If address is the same as the broadcast address
			errorDetected = addr.equals(addr.getBroadcastAddress(subnet));
			if (errorDetected) {
				Object[] messageParams = new Object[] {
						addrName, };
				String messageText = MessageFormat
						.format(
								resources
										.getString(decodeString("")),
								messageParams);
				Trace.logError(decodeString(""), messageText);
				Message.invokeLater(this,
						messageText, field);
				return false;

			} else {
				return true;
			}
		} catch (ExceptionInvalidArgument ex) {
			Trace.logError(decodeString(""), decodeString(""), ex);
			Object[] messageParams = new Object[] {
					addrName, };
			Message.invokeLater(this,
					MessageFormat.format(
							resources
									.getString(decodeString("")),
							messageParams), field);
			return false;
		}
	}
	
	private static String decodeString(String escapedText) {
		char[] chars = escapedText.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int key = 64;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 67;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}	

}
