/*
 * A modal dialog for adding an IP address to, or editing one in, a list model held by an SNMP
 * settings panel. showAdd or showModify records the mode, the list and, for edits, the index, then
 * shows the dialog. On OK the address is checked with JPanelSnmpSettings.validateIpAddress and
 * against duplicates, written into the list, and the parent is marked modified. Any exception
 * raised during OK becomes a message box, and the dialog stays open. setHelpId must supply the key
 * the Help button looks up.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogNewIpAddress extends JDialogCentered {
	public static final String CNAME = "JDialogNewIpAddress";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	private static final String TRACE_CONTEXT = "AVR AMP:" + CNAME;

	private JPanelSnmpSettings m_jPanelParent;
	/**
	 * Selects which branch of the OK handler runs. m_nModifyIndex below is only meaningful when
	 * this is false.
	 */
	private boolean m_bIsAddMode;
	private DefaultListModel m_dlmIpAddresses;
	private int m_nModifyIndex;
	String m_szHelpId;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jLabelIpAddress = new JLabel();
	JTextField m_jtfIpAddress = new JTextField();
	JPanel jPanel1 = new JPanel();
	JButton m_jbOk = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbHelp = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Get an instance of a JDialogNewIpAddress.
	 * 
	 * @param jPanelParent
	 *            The parent SNMP settings panel
	 */
	public JDialogNewIpAddress(JPanelSnmpSettings jPanelParent) throws ExceptionConstructorFailed {

		// The parent is stored before jbInit so that the catch block can log through it if layout
		// fails.
		super(jPanelParent.getParentFrame(), true);

		try {

			m_jPanelParent = jPanelParent;
			jbInit();
			ButtonPanel.equalize(jPanel1);
			m_jtfIpAddress.requestFocus();
		}

		catch (Exception e) {
			m_jPanelParent.logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	void setHelpId(String szHelpId) {
		m_szHelpId = szHelpId;
	}

	/**
	 * Creates new form JDialogNewIpAddress
	 */
	public JDialogNewIpAddress() {
		// Builds the components without a parent panel.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	/**
	 * Create the components for this dialog.
	 */
	private void jbInit() throws Exception {
		m_jLabelIpAddress.setText(res.getString("JDialogNewIpAddress_IP_Address_"));
		getContentPane().setLayout(gridBagLayout1);
		m_jbOk.setText(res.getString("JDialogNewIpAddress_OK"));

		// listeners
		m_jbOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbOk_actionPerformed(e);
			}
		});

		m_jbCancel.setText(res.getString("JDialogNewIpAddress_Cancel"));
		m_jbCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbCancel_actionPerformed(e);
			}
		});

		m_jbHelp.setText(res.getString("JDialogNewIpAddress_Help"));

		m_jbHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbHelp_actionPerformed(e);
			}
		});

		jPanel1.setLayout(gridBagLayout2);
		setModal(true);
		setResizable(false);

		m_jtfIpAddress.setPreferredSize(new Dimension(125, 21));
		// A gridx of -1 is GridBagConstraints.RELATIVE, so the label and field sit side by side on
		// row 0. The button panel's gridwidth of 0 is REMAINDER, letting it span row 1. Inside
		// jPanel1 the buttons are likewise placed left to right.
		getContentPane()
				.add(m_jLabelIpAddress, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.5, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0, 0));

		getContentPane()
				.add(m_jtfIpAddress, new GridBagConstraints(-1, 0, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 20), 0, 0));

		getContentPane()
				.add(jPanel1, new GridBagConstraints(-1, 1, 0, 1, 1.0, 0.9, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		jPanel1.add(m_jbOk, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jPanel1.add(m_jbCancel, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jPanel1.add(m_jbHelp, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Showing centers the dialog on the parent panel, then lifts it by half its own height.
	 * Example: a dialog 120 pixels tall ends up 60 pixels above center. Hiding skips the
	 * repositioning.
	 */
	public void setVisible(boolean bIsVisible) {
		if (bIsVisible) {
			setLocationRelativeTo(m_jPanelParent);
			Point position = this.getLocation();
			position.translate(0, -(this.getHeight() / 2));
			this.setLocation(position);
		}
		super.setVisible(bIsVisible);
	}

	/**
	 * Clears the field from any earlier use. Because the dialog is modal, setVisible(true) blocks
	 * until OK or Cancel hides it.
	 */
	public void showAdd(DefaultListModel dlmIpAddresses) {
		// Debugging message.
		Trace.logInfo(TRACE_CONTEXT, "showAdd called for \"" + getTitle() + "\".");
		m_bIsAddMode = true;
		m_dlmIpAddresses = dlmIpAddresses;
		m_jtfIpAddress.setText("");
		m_jtfIpAddress.requestFocus();
		getRootPane().setDefaultButton(m_jbOk);

		pack();
		setVisible(true);
	}

	/**
	 * Pre-fills the field with the entry at nModifyIndex.
	 */
	public void showModify(DefaultListModel dlmIpAddresses, int nModifyIndex) {
		// Debugging message.
		Trace.logInfo(TRACE_CONTEXT, "showModify called for \"" + getTitle() + "\".");
		m_bIsAddMode = false;
		m_dlmIpAddresses = dlmIpAddresses;
		m_nModifyIndex = nModifyIndex;
		getRootPane().setDefaultButton(m_jbOk);

		pack();
		try {
			m_jtfIpAddress.setText((String) dlmIpAddresses.elementAt(nModifyIndex));
			m_jtfIpAddress.requestFocus();
			setVisible(true);
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			m_jPanelParent.logError("The index=" + nModifyIndex + " of the " + "IP address to be modified is not valid. "
					+ "vIpAddresses has " + dlmIpAddresses.size() + " elements.", aioobe);
			m_jtfIpAddress.setText("");
			Message.show(this, res.getString("JDialogNewIpAddress_Asystem_error_has"));
			setVisible(false);
		}
	}

	void m_jbHelp_actionPerformed(ActionEvent e) {
		ResourceBundle res = null;
		//Load the resource bundle
		try {
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		} catch (Exception exc) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
		}
		//Open the help file
		BrowserHelper.showHelpPage((JFrame) getOwner(), res.getString(m_szHelpId));
	}

	void m_jbCancel_actionPerformed(ActionEvent e) {
		Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed for \"" + getTitle() + "\".");
		setVisible(false);
	}

	void m_jbOk_actionPerformed(ActionEvent e) {
		// Debugging message.
		Trace.logInfo(TRACE_CONTEXT, "OK button pressed for \"" + getTitle() + "\".");

		try {
			// An exception thrown by validateIpAddress, or the duplicate check below, skips the
			// list update and is shown by the catch.
			if (m_bIsAddMode) {
				// Validate the IP address.
				JPanelSnmpSettings.validateIpAddress(m_jtfIpAddress, m_jLabelIpAddress);
				// Validate that the IP addresss is not a duplicate.
				if (m_dlmIpAddresses.contains(m_jtfIpAddress.getText())) {
					// The untrimmed field text is compared against existing entries by equals.
					m_jtfIpAddress.requestFocus();
					throw new Exception(res.getString("JDialogNewIpAddress_Duplicate_IP_address"));
				}
				// If the program execution has reached this point
				// then the IP address is valid and not a duplicate.
				// Add the IP address to the list model
				m_dlmIpAddresses.addElement(m_jtfIpAddress.getText());
				m_jPanelParent.setIsModified(true);
			} else // modify
			{
				String szCurrentIpAddress = (String) m_dlmIpAddresses.elementAt(m_nModifyIndex);
				if (!m_jtfIpAddress.getText().trim().equals(szCurrentIpAddress)) {
					// Validate the IP address.
					JPanelSnmpSettings.validateIpAddress(m_jtfIpAddress, m_jLabelIpAddress);
					// Validate that the IP addresss is not a duplicate.
					if (m_dlmIpAddresses.contains(m_jtfIpAddress.getText())) {
						m_jtfIpAddress.requestFocus();
						throw new Exception(res.getString("JDialogNewIpAddress_Duplicate_IP_address"));
					}
					// The entry is replaced in place, keeping its position in the list.
					m_dlmIpAddresses.setElementAt(m_jtfIpAddress.getText(), m_nModifyIndex);
					m_jPanelParent.setIsModified(true);
				}
			}
			setVisible(false);
		} catch (Exception exception) {
			// setVisible(false) is skipped on this path, so the dialog stays open for correction.
			Message.show(this, exception.getMessage());
		}
	}
}
