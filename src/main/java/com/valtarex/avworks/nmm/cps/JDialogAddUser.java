/*
 * Modal dialog for entering a new user: a name, a password typed twice, an access level and an SSH
 * public key, with buttons to create or browse for a key. Every button listener only forwards to
 * the matching controller method. The getters hand out the live controls, so the controller reads
 * and checks the values itself. The no-argument constructor leaves the controller null, and a
 * button click then throws.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.InterfaceEditUsersDialog;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogAddUser extends JDialogCentered
	implements InterfaceEditUsersDialog {

	// Resource service
	static ResourceManager resourceManager =
			ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * Column 0 holds labels, column 1 holds fields, and column 2 holds the access-rights button.
	 */
	GridBagLayout contentLayout = new GridBagLayout();
	JLabel nameLabel = new JLabel();
	JTextFieldValtarex nameField = new JTextFieldValtarex();
	JLabel passwordLabel = new JLabel();
	JPasswordField passwordField = new JPasswordField();
	JLabel verifyPasswordLabel = new JLabel();
	JPasswordField verifyPasswordField = new JPasswordField();
	JLabel accessLevelLabel = new JLabel();
	JComboBoxValtarex accessLevelComboBox = new JComboBoxValtarex();
	JButton accessRightsButton = new JButton();
	JPanel outerButtonPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JPanel buttonPanel = new JPanel();
	JButton helpButton = new JButton();
	GridBagLayout buttonPanelLayout = new GridBagLayout();
	JPanel sshKeyPanel = new JPanel();
	GridBagLayout sshKeyPanelLayout = new GridBagLayout();

	/**
	 * Read by the listeners at click time rather than captured when jbInit runs.
	 */
	protected CpsEditUserDialogController controller;
	/**
	 * Created in jbInit, because its title comes from the resource manager.
	 */
	TitledBorder sshKeyBorder;
	JScrollPane sshKeyScrollPane = new JScrollPane();
	JPanel sshKeyButtonPanel = new JPanel();
	JButton createKeyButton = new JButton();
	JButton sshKeyBrowseButton = new JButton();
	JTextArea sshKeyTextArea = new JTextArea();
	GridBagLayout sshKeyButtonPanelLayout = new GridBagLayout();

	// Builds the dialog without a controller
	public JDialogAddUser() {
		// Owner is a new, never-shown frame and the title is empty. A failure in jbInit is only
		// printed, which can leave the dialog partly built.
		super(new JFrame(), "", true);   // we are modal
		try {
			jbInit();
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	public JDialogAddUser(Frame parent, CpsEditUserDialogController controller) {
		super(parent, true);   // we are modal
		try {
			// Set before jbInit so the controller is in place before any listener exists.
			this.controller = controller;
			jbInit();
		}
		catch (Exception exception) {
			// Any exception from jbInit becomes a RuntimeException with a localized message that
			// carries none of the original detail.
			String message = resourceManager.getString("JDialogAddUser_Failed_to_construct2");
			throw new RuntimeException(message);
		}
	}

	/**
	  * Creates and lays out the dialog's controls.
	  */
	private void jbInit()
		throws Exception {

		sshKeyBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white,
				new Color(148,145,140)),
				resourceManager.getString("JDialogAddUser_SSHPublicKey"));

		getContentPane().setLayout(contentLayout);

		nameLabel.setText(resourceManager.getString("JDialogAddUser_Name_"));
		// The text fields start empty, and the access-level combo box is left without items for
		// the controller to fill.
		nameField.setText("");
		passwordLabel.setText(resourceManager.getString("JDialogAddUser_Password"));
		passwordField.setText("");
		verifyPasswordLabel.setText(resourceManager.getString("JDialogAddUser_Verify_Password_"));
		verifyPasswordField.setText("");
		accessLevelLabel.setText(resourceManager.getString("JDialogAddUser_Access_Level_"));

		accessRightsButton.setMargin(new Insets(2, 5, 2, 5));
		accessRightsButton.setText(resourceManager.getString("JDialogAddUser_Access_Rights_"));
		accessRightsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.accessRightsAction();
				}
			});

		cancelButton.setText(resourceManager.getString("JDialogAddUser_Cancel"));
		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.cancelAction();
				}
			});

		okButton.setText(resourceManager.getString("JDialogAddUser_OK"));
		okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.okAction();
				}
			});

		buttonPanel.setLayout(buttonPanelLayout);

		helpButton.setText(resourceManager.getString("JDialogAddUser_Help"));
		helpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.helpAction();
				}
			});

		sshKeyPanel.setLayout(sshKeyPanelLayout);
		sshKeyPanel.setBorder(sshKeyBorder);

		createKeyButton.setMargin(new Insets(2, 5, 2, 5));
		createKeyButton.setText(resourceManager.getString("JDialogAddUser_CreateKey"));
		createKeyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The wait cursor covers the key creation, which runs on the event thread. If
					// the controller call throws, the default cursor is not restored.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					controller.createSshKeyFileAction();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});
		sshKeyBrowseButton.setMargin(new Insets(2, 5, 2, 5));
		sshKeyBrowseButton.setText(resourceManager.getString("JDialogAddUser_Browse_"));
		sshKeyBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.sshKeyFileBrowseAction();
				}
			});

		// Wrapping plus a never-shown horizontal scrollbar keeps long keys visible in three rows
		// that scroll only vertically.
		sshKeyTextArea.setLineWrap(true);
		sshKeyTextArea.setRows(3);
		sshKeyButtonPanel.setLayout(sshKeyButtonPanelLayout);

		sshKeyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sshKeyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 5, 5, 5), 0, 0));
		getContentPane().add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 5), 0, 0));
		getContentPane().add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 5), 0, 0));
		// Only the password, verify and combo fields carry horizontal weight, so they absorb extra
		// width. The name field still fills its column.
		getContentPane().add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		getContentPane().add(verifyPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 5), 0, 0));
		getContentPane().add(verifyPasswordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		getContentPane().add(accessLevelLabel, new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 5), 0, 0));
		// The access-level label and combo span rows 3 and 4, while the access-rights button
		// occupies only row 3.
		getContentPane().add(accessLevelComboBox, new GridBagConstraints(1, 3, 1, 2, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		getContentPane().add(accessRightsButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 6, 12), 0, 0));
		// Spans every column and is anchored east, so the button row sits at the right in row 6,
		// below the SSH panel in row 5.
		getContentPane().add(outerButtonPanel, new GridBagConstraints(0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		outerButtonPanel.add(buttonPanel, null);
		// Grid x values 1 to 3 fix the left-to-right order as OK, Cancel, Help.
		buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 10, 12, 0), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 5, 12, 0), 0, 0));
		buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 5, 12, 12), 0, 0));
		// The SSH panel spans all three columns and fills both ways.
		getContentPane().add(sshKeyPanel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 12), 0, 0));
		// The scroll pane takes all the spare panel space, and the key buttons keep their
		// preferred size in column 1.
		sshKeyPanel.add(sshKeyScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		sshKeyScrollPane.getViewport().add(sshKeyTextArea, null);
		sshKeyPanel.add(sshKeyButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Create sits above Browse, and both fill the button column's width.
		sshKeyButtonPanel.add(createKeyButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 0, 12), 0, 0));
		sshKeyButtonPanel.add(sshKeyBrowseButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 5, 12), 0, 0));
	}

	/**
	 * Returns the dialog itself so the controller can show or dispose it.
	 */
	public JDialog getDialog() {
		return this;
	}

	/**
	 * Returns the live field, so text the controller sets appears in the dialog at once.
	 */
	public JTextField getNameTextField() {
		return nameField;
	}

	public JPasswordField getPasswordField() {
		return passwordField;
	}

	public JPasswordField getVerifyPasswordField() {
		return verifyPasswordField;
	}

	public JComboBox getAccessLevelComboBox() {
		return accessLevelComboBox;
	}

	public JButton getAccessRightsButton() {
		return accessRightsButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getHelpButton() {
		return helpButton;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getSSHKeyBrowseButton() {
		return sshKeyBrowseButton;
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	/**
	 * Despite its name, this returns the multi-line text area that holds the key.
	 */
	public JTextArea getSshKeyTextField() {
		return sshKeyTextArea;
	}

}
