/*
 * Shows a modal dialog for turning SSH on: the user picks one of six authentication modes and
 * chooses whether a key is created. The constructor fills the combo box with six NameValue
 * entries, each using the same resource string as name and value. It then preselects the entry
 * matching the passed mode, and it packs and fixes the size. showDialog sets the checkbox state
 * from the controller's SSH_MD5_HASH value and CpsPortInfo.strictMode before showing. On OK, the
 * chosen mode is stored in the controller under SSH_AUTHENTICATION_MODE, then sent with an SSH
 * control value in one two-OID set. Failures are logged and shown, and the dialog is closed in
 * every case.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for enabling SSH.
 *
 */
public class JDialogEnableSsh extends JDialogCentered
{

    static ResourceManager resources
	= ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    private AmpController ampController = null;

    GridBagLayout contentLayout = new GridBagLayout();
    JLabel authModeLabel = new JLabel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JComboBox authModeComboBox = new JComboBox();
    JCheckBox createKeyCheckBox = new JCheckBox();

    /**
     * Constructs a new <code>JDialogEnableSsh</code>
     * @param ampController controller
     * @param authenticationMode authentication mode to preselect, may be null
     * @exception   ExceptionConstructorFailed
     */
    public JDialogEnableSsh(AmpController ampController,
	final String authenticationMode)
    throws ExceptionConstructorFailed
    {
	// The controller's main frame owns the modal dialog; ampController must be non-null here.
	super(ampController.getMainFrame(),
	    resources.getString("JDialogEnableSsh_Name_"), true);

        this.ampController = ampController;

        try {
            jbInit();
	    // The insertion order defines indices 0 to 5, which the preselection below relies on. The
	    // OK handler matches by text rather than by index.
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_PWONLY"),
		resources.getString("JDialogEnableSsh_ENUM_PWONLY")));
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_KEYONLY"),
		resources.getString("JDialogEnableSsh_ENUM_KEYONLY")));
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_KEYORPASS"),
		resources.getString("JDialogEnableSsh_ENUM_KEYORPASS")));
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_PASSORKEY"),
		resources.getString("JDialogEnableSsh_ENUM_PASSORKEY")));
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_KEYANDPASS"),
		resources.getString("JDialogEnableSsh_ENUM_KEYANDPASS")));
	    authModeComboBox.addItem(new NameValue(
		resources.getString("JDialogEnableSsh_ENUM_PASSANDKEY"),
		resources.getString("JDialogEnableSsh_ENUM_PASSANDKEY")));

	    // With a null or unmatched mode, no call is made and the combo box keeps its default, the
	    // first item added (PWONLY).
	    if (authenticationMode != null) {
		// This match is case-sensitive, while the OK handler compares case-insensitively.
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_PWONLY"))) {
		    authModeComboBox.setSelectedIndex(0);
		}
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_KEYONLY"))) {
		    authModeComboBox.setSelectedIndex(1);
		}
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_KEYORPASS"))) {
		    authModeComboBox.setSelectedIndex(2);
		}
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_PASSORKEY"))) {
		    authModeComboBox.setSelectedIndex(3);
		}
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_KEYANDPASS"))) {
		    authModeComboBox.setSelectedIndex(4);
		}
		if (authenticationMode.equals(
			resources.getString("JDialogEnableSsh_ENUM_PASSANDKEY"))) {
		    authModeComboBox.setSelectedIndex(5);
		}
	    }
            // Sizing happens once here, after the items are added, so pack accounts for the combo
            // box contents.
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
        } catch (Exception ex) {
            String message =
                resources.getString("JDialogEnableSsh_Failed_to_construct3");
            Trace.logError("CPS AMP SSH Enable Dialog",
                "Constructor failed.");
            throw new ExceptionConstructorFailed(message);
        }
    }

    /**
     * Initialize components.
     * @exception Exception
     */
    private void jbInit()
        throws Exception
    {
	// The content pane grid puts the label at (0,0) and the combo box at (1,0), the checkbox
	// across row 1 and the buttons across row 2.
	getContentPane().setLayout(contentLayout);
        authModeLabel.setText(
	    resources.getString("JDialogEnableSsh_SshAuthenticationMode"));
        cancelButton.setText(resources.getString("JDialogEnableSsh_Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                m_jbCancel_actionPerformed();
            }
        }

        );
        okButton.setText(resources.getString("JDialogEnableSsh_OK"));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                m_jbOk_actionPerformed();
            }
        }

        );
	buttonPanel.setLayout(buttonLayout);
        createKeyCheckBox.setText(
	    resources.getString("JDialogEnableSsh_SSH_Create_Key"));

	// Layout button panel
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	    GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(5, 10, 10, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0,
            0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
	    new Insets(5, 5, 10, 10), 0, 0));

	// layout dialog
        this.getContentPane().add(authModeComboBox, new GridBagConstraints(
	    1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
        this.getContentPane().add(createKeyCheckBox, new GridBagConstraints(
            0, 1, 3, 1, 0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        this.getContentPane().add(authModeLabel, new GridBagConstraints(
	    0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(
	    0, 2, 4, 1, 0, 0, GridBagConstraints.CENTER,
	    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Displays the dialog.
     */
    protected void showDialog()
    {
	// A null or empty hash is treated as no key. The checkbox is then forced on and disabled, so
	// creation is always requested, unless strictMode is non-zero, which leaves it enabled and
	// unticked as when a key exists.
	String sshMd5Hash = (String)ampController.getValue("SSH_MD5_HASH");
	if (sshMd5Hash == null
		|| (sshMd5Hash != null && sshMd5Hash.equals(""))) {
	    Trace.logInfo("CPS AMP SSH Enable Dialog",
		"Key does not exists, need to create for enable");
	    createKeyCheckBox.setEnabled(false);
	    createKeyCheckBox.setSelected(true);
	    if (CpsPortInfo.strictMode != 0) {
		Trace.logInfo("CPS AMP SSH Enable Dialog",
		    "Key does exists, enable checkbox");
		createKeyCheckBox.setEnabled(true);
		createKeyCheckBox.setSelected(false);
	    }
	} else {
	    Trace.logInfo("CPS AMP SSH Enable Dialog",
		"Key does exists, enable checkbox");
	    createKeyCheckBox.setEnabled(true);
	    createKeyCheckBox.setSelected(false);
	}
	this.setTitle(resources.getString("JDialogEnableSsh_SSH_Enable_Title"));
	this.getRootPane().setDefaultButton(okButton);
	super.setVisible(true);
    }

    /**
     * Action performed when cancel button was pressed.
     */
    void m_jbCancel_actionPerformed()
    {
	Trace.logInfo("CPS AMP SSH Enable Dialog",
	    "Cancel button clicked on SSH Enable Dialog");
	setVisible(false);
	dispose();
    }

    /**
     * Action performed when OK button was pressed.
     */
    void m_jbOk_actionPerformed()
    {
	// The mode text comes from the selected entry's toString() and is matched below against the
	// same resource strings.
	String selectedAuthenticationMode =
	    ((NameValue)authModeComboBox.getSelectedItem()).toString();

	// Stored before the device write, so the controller keeps this mode even if the write fails.
	ampController.putValue("SSH_AUTHENTICATION_MODE",
	    selectedAuthenticationMode);

        // The order of these OIDs matches values[0] (authentication method) and values[1] (SSH
        // control).
        Object oids[] = {
            "equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods.0",
            "equinox.ccm.ccmManagement.ccmSsh.ccmSSHControl.0"
        };

        try {
            // Modes map in combo order to 1 through 6, so KEYORPASS (index 2) sends 3. If no text
            // matches, values[0] stays null and is passed on as is.
            Integer values[] = new Integer[2];
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_PWONLY"))) {
	    values[0] = new Integer(1);
	    }
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_KEYONLY"))) {
		values[0] = new Integer(2);
	    }
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_KEYORPASS"))) {
		values[0] = new Integer(3);
	    }
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_PASSORKEY"))) {
		values[0] = new Integer(4);
	    }
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_KEYANDPASS"))) {
		values[0] = new Integer(5);
	    }
	    if (selectedAuthenticationMode.equalsIgnoreCase(resources.getString(
		    "JDialogEnableSsh_ENUM_PASSANDKEY"))) {
		values[0] = new Integer(6);
	    }
	    // values[1] is 3 only when the box is ticked and strictMode is 0; every other case sends
	    // 4. For example, ticked with strictMode 1 sends 4.
	    if (createKeyCheckBox.isSelected()) {
		Trace.logInfo("CPS AMP SSH Enable Dialog",
		    "enabling and creating new key");
		values[1] = new Integer(3);
		if (CpsPortInfo.strictMode != 0) {
		    Trace.logInfo("CPS AMP SSH Enable Dialog",
			"Key exists, enabling and keeping old key");
		    values[1] = new Integer(4);
		}
	    } else {
		Trace.logInfo("CPS AMP SSH Enable Dialog",
		    "Key exists, enabling and keeping old key");
		values[1] = new Integer(4);
		}
            // Both values go in a single request.
            CpsSnmpHelper.set(ampController.getAsmpConnection(), oids,
                values);
        } catch (ExceptionSnmpRequestFailed ex) {
            Trace.logError("CPS AMP SSH Enable Dialog", ex.getMessage());
            Message.show(this, ex.getMessage());
        } catch (ExceptionAsmpRequestFailed ex) {
            Trace.logError("CPS AMP SSH Enable Dialog", ex.getMessage());
            Message.show(this, ex.getMessage());
        } catch (Exception ex) {
            Trace.logError("CPS AMP SSH Enable Dialog", ex.getMessage());
            Message.show(this, ex.getMessage());
        }
	// This line is logged whether or not the set above succeeded.
	Trace.logInfo("CPS AMP SSH Enable Dialog",
	    "Set SSH Enable to true and Authentication Mode Selected = "
	    + selectedAuthenticationMode.toString());
	// The dialog closes on success and after any caught failure.
	setVisible(false);
	dispose();
    }

} // End class
