/*
 * Shows a modal yes/no confirmation for turning SSH off on the device reached through the
 * controller's ASMP connection, with an option to also delete the key. The constructor builds the
 * widgets through jbInit and turns any failure into ExceptionConstructorFailed; showDialog then
 * sets the title, sizes the dialog and shows it. On Yes, m_jbYes_actionPerformed first reads one
 * encryption-table control value and writes the SSH control value only when that value is 2. For
 * any other value it closes the dialog and shows an encryption error instead. Request failures are
 * logged and shown, and the dialog is closed after every path.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for disabling SSH
 * 
 */
public class JDialogDisableSsh extends JDialogCentered
{
    /**
     * Resource bundle shared by all instances; every label, title and message is looked up from it
     * by key.
     */
    static ResourceManager resources = ResourceManager.getManager
    ("com.valtarex.avworks.nmm.cps.Res");
    private AmpController ampController = null;
    private JPanelSessionsSettings sessionsSettings = null;
    JPanel centerPanel = new JPanel();
    JLabel messageLabel = new JLabel();
    GridBagLayout centerLayout = new GridBagLayout();
    JCheckBox deleteKeyCheckBox = new JCheckBox();
    JPanel spacerPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton yesButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();

    /**
     * Constructs a new <code>JDialogDisableSsh</code>
     *
     * @param       ampController
     * @param       sessionsSettings
     *
     * @exception   ExceptionConstructorFailed
     */
    public JDialogDisableSsh(AmpController ampController,
	    JPanelSessionsSettings sessionsSettings)
	throws ExceptionConstructorFailed
    {
	// The controller's main frame owns the modal dialog, so ampController must be non-null before
	// anything else runs.
	super(ampController.getMainFrame(),
	    resources.getString("JDialogDisableSsh_Name_"), true);

	this.ampController = ampController;
	this.sessionsSettings = sessionsSettings;
	// Any exception from building the widgets is logged with its message, but the caller receives
	// only the localized constructor-failure text.
	try {
	    jbInit();
	} catch (Exception ex) {
	    String message = resources.getString(
		"JDialogDisableSsh_Failed_to_construct5");
	    Trace.logError("CPS AMP SSH Disable Dialog",
		"Constructor failed:" + ex.getMessage());
	    throw new ExceptionConstructorFailed(message);
	}
    }

    /**
     * Initialize components.
     *
     * @exception Exception
     */
    private void jbInit()
	throws Exception
    {
	messageLabel.setText(resources.getString(
		"JDialogDisableSsh_ENUM_SSH_Disable"));
	centerPanel.setLayout(centerLayout);
	deleteKeyCheckBox.setText(resources.getString(
		"JDialogDisableSsh_SSH_Delete_Key"));
	cancelButton.setText(resources.getString(
		"JDialogDisableSsh_ENUM_No"));
	// No: only hides and disposes the dialog; nothing is sent to the device.
	cancelButton.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent actionEvent)
	    {
		Trace.logInfo("CPS AMP SSH Disable Dialog",
		    "Cancel button clicked on SSH Disable Dialog");
		setVisible(false);
		dispose();
	    }
	});
	yesButton.setText(resources.getString("JDialogDisableSsh_Yes"));
	yesButton.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent actionEvent)
	    {
		m_jbYes_actionPerformed();
	    }
	});
	Object params[] = {
	    AVWorksBranding.getString("scvProductName", resources.getString(
		    "JDialogDisableSsh_Default_SCV_Name")) 
	};

	MessageFormat.format(resources.getString(
		"JDialogDisableSsh_ENUM_SSH_Disable_Auth_DS"), params);

	buttonPanel.setLayout(buttonLayout);
	// The message goes in row 0, an empty spacer at column 1 row 1, and the delete-key checkbox in
	// row 2.
	centerPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	    GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(10, 10, 5, 10), 0, 0));
	centerPanel.add(spacerPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0,
	    GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(0, 0, 0, 0), 0, 0));
	centerPanel.add(deleteKeyCheckBox, new GridBagConstraints(0, 2, 1, 1,
	    0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(5, 10, 5, 10), 0, 0));
	this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	buttonPanel.add(yesButton, new GridBagConstraints(0, 0, 1, 1,
	    0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(5, 10, 10, 5), 0, 0));
	buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1,
	    0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(5, 5, 10, 10), 0, 0));
	this.getContentPane().add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Displays the dialog.
     */
    protected void showDialog()
    {
	this.setTitle(resources.getString("JDialogDisableSsh_SSH_Disable_Title"));
	// Pressing Enter triggers Yes.
	this.getRootPane().setDefaultButton(yesButton);
	com.valtarex.lib.gui.components.ButtonPanel
	    .equalize(buttonPanel);

	this.pack();
	this.setResizable(false);
	super.setVisible(true);
    }

    /**
     * Action performed when Yes button was pressed.
     */
    void m_jbYes_actionPerformed()
    {
	// The checkbox state is read once here and used for the rest of the request.
	boolean deleteKey = (deleteKeyCheckBox.isSelected()) ? true : false;

	Trace.logInfo("CPS AMP SSH Disable Dialog",
	    "User Selected to Disable SSH, delete key = " + deleteKey);
	Object oids[] = {
	    "equinox.ccm.ccmManagement.ccmSsh.ccmSSHControl.0"
	};
	try {
	    Object encryptionOids[] = {
		"equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl.4"
	    };
	    // Takes the integer of the first returned value; an empty or non-integer result ends up in
	    // the generic catch below.
	    int encryptionTableValue = CpsSnmpHelper.getValues(
		    ampController.getAsmpConnection(), encryptionOids
		    )[0].getInteger().intValue();
	    boolean encryptOn = false;
	    // Only 2 counts as encryption on; every other value leads to the error branch.
	    if (encryptionTableValue == 2) {
		encryptOn = true;
	    }

	    /*
	     * If encryption is on, disable SSH.
	     */
	    if (encryptOn) {
		Integer values[] = new Integer[1];

		/*
		 * Request key deletion only when the checkbox is selected
		 * and strict mode is off; otherwise just disable SSH.
		 */
		if (deleteKey) {
		    // The written value is 5 only when the box is ticked and strictMode is 0. Ticked with
		    // strictMode 1 gives 2, and an unticked box gives 2 whatever the mode.
		    values[0] = new Integer(5);
		    if (CpsPortInfo.strictMode == 0) {
			values[0] = new Integer(5);
			CpsSnmpHelper.set(
				ampController.getAsmpConnection(), oids, values);
		    } else {
			values[0] = new Integer(2);
			CpsSnmpHelper.set(
				ampController.getAsmpConnection(), oids, values);
		    }
		} else {
		    values[0] = new Integer(2);
		    CpsSnmpHelper.set(
			    ampController.getAsmpConnection(), oids, values);
		}

		/*
		 * If encryption is not on, tell the user.
		 */
	    } else {
		// The dialog is disposed before the message, so the message is parented on the main frame,
		// and the return skips the dispose at the end.
		setVisible(false);
		dispose();
		// {0} is the branded product name, falling back to the resource default; {1} is the
		// appliance name.
		Object paramList[] = {
		    AVWorksBranding.getString(
			"scvProductName", 
			resources.getString(
			    "JDialogDisableSsh_Default_SCV_Name")
			),
		    AVWorksBranding.getApplianceName(true)
		};
		String encryptionMessage = MessageFormat.format(
			resources.getString("JDialogDisableSsh_ENUM_Encryption_error"),
			paramList);
		Message.show(ampController.getMainFrame(), encryptionMessage);
		return;
	    }
	} catch (ExceptionSnmpRequestFailed ex) {
	    Trace.logError("CPS AMP SSH Disable Dialog", ex.getMessage());
	    Message.show(this, ex.getMessage());
	} catch (ExceptionAsmpRequestFailed ex) {
	    Trace.logError("CPS AMP SSH Disable Dialog", ex.getMessage());
	    Message.show(this, ex.getMessage());
	} catch (Exception ex) {
	    Trace.logError("CPS AMP SSH Disable Dialog", ex.getMessage());
	    Message.show(this, ex.getMessage());
	}

	// Reached after a successful write and after any caught failure.
	setVisible(false);
	dispose();
    }

} // End class
