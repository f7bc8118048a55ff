/*
 * A modal dialog for adding a new user or changing an existing one in a JPanelUsersSettings panel;
 * the panel is the dialog's owner source, data source and change sink. Callers open it with
 * showAddUser() or showModifyUser(), which reset per-use state, fill the fields and show the
 * dialog. The user's edits are held in userCopy until OK. On OK, validateFields() gates the
 * commit, and then the result is queued on the panel through addToAddUserList, addToModifyUserList
 * or addToModifyAccessList. Every label and message text comes through resourceManager, keyed by
 * strings passed through the position-keyed XOR routine zkmToString.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

/**
 * Dialog to add a new or modify an existing user.
 * 
 */
public class JDialogAddUser extends JDialogCentered
{
	/**
	 * Shared by all instances; it is initialised before any constructor runs, so the super(...)
	 * call below can already read the title from it.
	 */
	static ResourceManager resourceManager = ResourceManager
			.getManager(zkmToString(""));

	/**
	 * The constructor builds the components, wires the access-rights toggle and fills the combo
	 * box. Any exception, including one from jbInit, is logged on the panel and rethrown as
	 * ExceptionConstructorFailed with a resource message.
	 */
	public JDialogAddUser(JPanelUsersSettings usersSettings,
			NameValue[] accessLevels) throws ExceptionConstructorFailed
	{
		super(usersSettings.getController().getMainFrame(), resourceManager
				.getString(zkmToString("")), true);

		try
		{
			this.usersSettings = usersSettings;
			jbInit();

			accessLevelCombo.addItemListener(new ItemListener()
					{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Inside this anonymous class, zkmToString resolves to the listener's own
					// method below, not to the outer static one, so its strings use a different
					// key cycle.
					String item = e.getItem().toString();
					if (item.equalsIgnoreCase(
							resourceManager.getString(zkmToString(""))))
					{
						// The access rights button is enabled only while the item in the event
						// matches that resource text, ignoring case; any other item disables it.
						accessRightsButton.setEnabled(true);
					}
					else
					{
						accessRightsButton.setEnabled(false);
					}
				}

				// Decodes the string literals of this listener
				private String zkmToString(String s)
				{
					// Same scheme as the outer zkmToString, with the key sequence 80, 39, 115,
					// 115, 80. Character i is XORed with the key at i % 5, so index 6 uses 39.
					char[] cs = s.toCharArray();
					for (int i = 0; i < cs.length; i++)
					{
						int key;
						switch (i % 5)
						{
						case 0:
							key = 80;
							break;
						case 1:
							key = 39;
							break;
						case 2:
							key = 115;
							break;
						case 3:
							key = 115;
							break;
						default:
							key = 80;
							break;
						}
						cs[i] = (char) (cs[i] ^ key);
					}
					return new String(cs);
				} });

			// The product ID decides which access levels the combo offers. For IDs 4 and 5, the
			// entry whose name equals a particular resource string is skipped. For any other ID,
			// every entry of accessLevels is added in array order.
			int pid = usersSettings.getController().getApplianceInfo()
					.getProductID();
			for (int i = 0; i < accessLevels.length; i++)
			{
				if (pid == 4)
				{
					if (accessLevels[i].getName().equals(resourceManager
							.getString(zkmToString(""))))
					{
						continue;
					}

					accessLevelCombo.addItem(accessLevels[i]);
				}
				else
				{
					if (pid == 5)
					{
						if (accessLevels[i].getName().equals(resourceManager
								.getString(zkmToString(""))))
						{
							continue;
						}
						accessLevelCombo.addItem(accessLevels[i]);
					}
					else
					{
						accessLevelCombo.addItem(accessLevels[i]);
					}
				}
			}
			// This runs after the combo is filled and before pack(), so the packed size reflects
			// the equalized buttons and the widest combo entry.
			ButtonPanel.equalize(buttonPanel);
			pack();
			setResizable(false);
		}
		catch (Exception e)
		{
			// The message is read before logging, so a failure in logError would surface as that
			// exception instead of ExceptionConstructorFailed.
			String msg = resourceManager.getString(zkmToString(""));
			this.usersSettings.logError(zkmToString(""), e);
			throw new ExceptionConstructorFailed(msg);
		}
	}

	/**
	 * Sets the label texts and attaches each button's handler, then lays out the grid. Label/field
	 * pairs fill rows 1 to 4 (label in column 0, input in column 1), the access rights button sits
	 * in column 2 of row 4, and the button row is row 5.
	 */
	private void jbInit() throws Exception
	{
		getContentPane().setLayout(contentLayout);
		usernameLabel
		.setText(resourceManager.getString(zkmToString("")));
		usernameField.setText("");
		passwordLabel
		.setText(resourceManager.getString(zkmToString("")));
		passwordField.setText("");
		confirmPasswordLabel
		.setText(resourceManager.getString(zkmToString("")));
		confirmPasswordField.setText("");
		accessLevelLabel
		.setText(resourceManager.getString(zkmToString("")));
		accessRightsButton
		.setText(resourceManager.getString(zkmToString("")));
		accessRightsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_jbAccessRights_actionPerformed(e);
			}
		});
		cancelButton.setText(resourceManager.getString(zkmToString("")));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_jbCancel_actionPerformed(e);
			}
		});
		okButton.setText(resourceManager.getString(zkmToString("")));
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_jbOk_actionPerformed(e);
			}
		});
		buttonPanel.setLayout(buttonLayout);
		helpButton.setText(resourceManager.getString(zkmToString("")));
		helpButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelp_actionPerformed(e);
			}
		});
		// Column 1 inputs use weightx 1.0, except the username field, so the password fields and
		// the combo take extra width.
		getContentPane().add(usernameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(passwordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(confirmPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(confirmPasswordField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(accessLevelLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(accessLevelCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(accessRightsButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the wrapper spans the rest of row 5
		// and is anchored east.
		getContentPane().add(buttonWrapper, new GridBagConstraints(0, 5, 0, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		buttonWrapper.add(buttonPanel, null);
		// OK, Cancel and Help go left to right in columns 1 to 3 of the button panel's own
		// GridBagLayout.
		buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
	}

	/**
	 * Method to show dialog in modify mode.
	 * 
	 * @param editedUser
	 *			reference to User structure to modify
	 */
	public void showModifyUser(JPanelUsersSettings.User editedUser)
	{
		// The flag is cleared on each showing, so an access-list change from an earlier use of
		// this dialog is not applied again.
		accessListModified = false;
		setTitle(resourceManager.getString(zkmToString("")));

		// Save a reference to the modified user structure
		this.editedUser = editedUser;

		// The access rights dialog and the OK handler work on the clone. The original editedUser
		// is written only in m_jbOk_actionPerformed, so Cancel leaves it as it was.
		userCopy = (JPanelUsersSettings.User) editedUser.clone();

		// modify mode
		dialogMode = 2;

		// Init dialog display
		usernameField.setEditable(false);
		// The username is read-only in modify mode. A changed name can therefore only come from
		// whitespace that trim() removes in the OK handler.
		usernameField.setText(userCopy.userName);
		passwordField.setText(userCopy.password);
		confirmPasswordField.setText(userCopy.password);
		accessLevelCombo.setSelectedItem(userCopy.accessLevel);

		// In panel mode 2 both password fields are disabled and recoloured with a UIManager
		// colour. This matches validateFields and the OK handler skipping passwords in that mode.
		if (usersSettings.getMode() == 2)
		{
			passwordField.setEnabled(false);
			confirmPasswordField.setEnabled(false);
			passwordField.setBackground(UIManager
					.getColor(zkmToString("")));
			confirmPasswordField.setBackground(UIManager
					.getColor(zkmToString("")));
		}

		// Default button is OK in modify mode
		getRootPane().setDefaultButton(okButton);

		passwordField.requestFocus();
		// This calls super.setVisible directly, because the overridden setVisible(true) would call
		// showAddUser and reset the dialog to add mode.
		super.setVisible(true);
	}

	/**
	 * Method to show dialog in add mode.
	 */
	public void showAddUser()
	{
		// Add mode gives userCopy a fresh User from the panel. editedUser stays null until OK,
		// which is how m_jbOk_actionPerformed tells add from modify.
		accessListModified = false;
		setTitle(resourceManager.getString(zkmToString("")));

		// Set reference to modified user structure to NULL
		editedUser = null;

		// Create a new user structure
		userCopy = usersSettings.new User();

		// add mode
		dialogMode = 3;

		// Init dialog display
		usernameField.setEditable(true);
		usernameField.setText("");
		passwordField.setText("");
		confirmPasswordField.setText("");
		// This selects whatever access level the new User starts with. If no combo item equals it,
		// the combo's own selection rules decide.
		accessLevelCombo.setSelectedItem(userCopy.accessLevel);

		if (usersSettings.getMode() == 2)
		{
			passwordField.setEnabled(false);
			confirmPasswordField.setEnabled(false);
			passwordField.setBackground(UIManager
					.getColor(zkmToString("")));
			confirmPasswordField.setBackground(UIManager
					.getColor(zkmToString("")));
		}

		// Default button is OK in add mode
		getRootPane().setDefaultButton(okButton);

		usernameField.requestFocus();
		// super is used for the same reason as in showModifyUser: it avoids the redirect in the
		// override below.
		super.setVisible(true);
	}

	/**
	 * Method to shadow base class setVisible()
	 * 
	 * @param b
	 */
	@Override
	public void setVisible(boolean b)
	{
		// Any setVisible(true) call from outside goes to showAddUser, so the dialog always shows
		// in a defined mode. Hiding passes straight through.
		if (b == true)
		{
			// never call setVisible directly,
			// call showAddUser() or showModifyUser() instead
			showAddUser();

			return;
		}

		super.setVisible(b);
	}

	/**
	 * Method to handle access rights button.
	 * 
	 * @param e
	 *			event
	 */
	void m_jbAccessRights_actionPerformed(ActionEvent e)
	{
		try
		{
			// The access rights dialog is created lazily once and reused on later clicks while
			// this dialog lives.
			if (accessRightsDialog == null)
			{
				// Instantiate user access rights dialog
				accessRightsDialog = new JDialogUserAccessRights(this);
			}

			// The name currently typed is copied into userCopy first, so the access rights dialog
			// shows it even in add mode before OK.
			userCopy.userName = usernameField.getText();

			accessRightsDialog.showUser(userCopy);
		}
		catch (Exception ex)
		{
			usersSettings.logError(zkmToString(""), ex);
			Message.show(this, resourceManager.getString(zkmToString("")));
		}
	}

	/**
	 * Method to handle HELP/HELP.
	 * 
	 * @param e
	 *			event
	 */
	void m_jbHelp_actionPerformed(ActionEvent e)
	{
		// Launch external browser and fetch help file from the
		// resource bundle.
		ResourceBundle rb = null;
		// A failure to load the bundle is logged and leaves rb null, so the browser is not opened.
		// Either way the dialog stays open.
		try
		{
			Trace.logInfo(resourceManager.getString(zkmToString("")),
					zkmToString(""));
			rb = ResourceBundle.getBundle(zkmToString(""));
			Trace.logInfo(resourceManager.getString(zkmToString("")),
					zkmToString(""));
		}
		catch (Exception ex)
		{
			// Failed to load help. not much we can do.
			Trace.logError(resourceManager.getString(zkmToString("")),
					zkmToString(""));
		}
		if (rb != null)
		{
			// The owner is cast to JFrame for BrowserHelper; the page name comes from the loaded
			// bundle.
			BrowserHelper.showHelpPage((JFrame) getOwner(), rb.getString(zkmToString("")));
		}
	}

	/**
	 * Method to handle click on the CANCEL button.
	 * 
	 * @param e
	 *			event
	 */
	void m_jbCancel_actionPerformed(ActionEvent e)
	{
		// Nothing is written back; userCopy and any access-list edits are discarded with the
		// dialog.
		setVisible(false);
		dispose();
	}

	/**
	 * Method to handle click on the OK button.
	 * 
	 * @param e
	 *			event
	 */
	void m_jbOk_actionPerformed(ActionEvent e)
	{
		// On a validation failure, validateFields has already shown a message and set the focus,
		// so the dialog simply stays open.
		boolean isValid = validateFields();
		if (isValid == false)
		{
			// We failed input validation
			return;
		}

		// The values are trimmed here as in validateFields, so stored values match what was
		// validated; for example, " bob " is stored as "bob".
		String userName = usernameField.getText().trim();
		String pwd = new String(passwordField.getPassword()).trim();
		NameValue accessLevel = (NameValue) accessLevelCombo.getSelectedItem();

		boolean isAdded = false;
		// In add mode, userCopy becomes editedUser and gets ID 99. isAdded then forces the commit
		// path, whatever the field values are.
		if (editedUser == null)
		{
			// Add scenario: the new user structure becomes the edited one
			editedUser = userCopy;
			editedUser.setUserId(new Integer(99));
			isAdded = true;
		}

		// The checks stop at the first difference: name, then password, then access level compared
		// by toString(). If none differs, only a pending access-list change is committed.
		boolean isModified = isAdded;
		if (isModified == false)
		{
			// not added, so what changed?
			isModified = !editedUser.userName.equals(userName);
			if (isModified == false)
			{
				isModified = !editedUser.password.equals(pwd);
				if (isModified == false)
				{
					isModified = !editedUser.accessLevel.toString().equals(accessLevel.toString());
				}
			}
		}

		if (isModified == true)
		{
			// true when an appliance administrator gets another access level
			boolean isApplianceAdmin =
				(editedUser.isApplianceAdministrator() == true)
				&& ((Integer) accessLevel.getValue())
				.intValue() != 3;
			// The last-administrator guard runs only when the controller reports the named feature
			// as unsupported and the edited user is an appliance administrator being moved off
			// level 3. With one administrator left, a message is shown and the dialog stays open
			// with nothing written.
			boolean isRestartRequired =
				usersSettings.getController().isFeatureSupported(
						zkmToString("")) == false;
			if (isRestartRequired == true
					&& isApplianceAdmin == true)
			{
				// Make sure there remains at least one appliance administrator
				int admincount = usersSettings.getApplianceAdministratorCount();
				if (admincount == 1)
				{
					Message.show(this, MessageFormat.format(
							resourceManager.getString(zkmToString("")),
							usersSettings.applianceAdministratorName));
					return;
				}
			}
			editedUser.setUserName(userName);
			// In panel mode 2 the stored password is left untouched, because the password fields
			// were disabled.
			if (usersSettings.getMode() != 2)
			{
				editedUser.setPassword(pwd);
			}
			editedUser.setAccessLevel(accessLevel);

			// dialogMode decides which panel list gets the user. Any value other than 2 or 3, such
			// as the int default 0 before either show method has run, throws RuntimeException.
			if (dialogMode == 3)
			{
				usersSettings.addToAddUserList(editedUser);
			}
			else if (dialogMode == 2)
			{
				usersSettings.addToModifyUserList(editedUser, isApplianceAdmin);
			}
			else
			{
				throw new RuntimeException(resourceManager
						.getString(zkmToString("")));
			}
		}

		// Only the access list of the copy is moved onto editedUser. In add mode editedUser is
		// userCopy itself, so the list is already there, and the user is still queued on the
		// modify-access list.
		if (accessListModified)
		{
			editedUser.setAccessList(userCopy.accessList);
			usersSettings.addToModifyAccessList(editedUser);
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Validates the user name, the password and the password confirmation.
	 * Products that require strong encryption also need an upper case
	 * letter, a lower case letter and a digit in the password, and no
	 * character other than letters, digits and spaces.
	 * 
	 * @return true if all fields are valid
	 */
	public boolean validateFields()
	{
		// Checks run in a fixed order, and each failure shows a message, focuses the offending
		// field and returns false. The order is: username, then password length and composition,
		// then confirmation, then (in add mode only) a duplicate name.
		int productId = usersSettings.getController().getApplianceInfo()
				.getProductID();
		boolean isAV90XX = Products.requiresStrongEncryption(productId);

		String pwordErrorAdd;
		String pwordErrorModify;
		if (isAV90XX == true)
		{
			pwordErrorAdd = resourceManager
			.getString(zkmToString(""));
			pwordErrorModify = resourceManager
			.getString(zkmToString(""));
		}
		else
		{
			pwordErrorAdd = resourceManager
			.getString(zkmToString(""));
			pwordErrorModify = resourceManager
			.getString(zkmToString(""));
		}
		final String TITLE_PWORD_FORM_INVALID =
			resourceManager.getString(zkmToString(""));

		// Check username field
		String username = usernameField.getText();
		String errMsg = null;

		// An empty field is caught here. A field of only spaces passes this check but trims to
		// length 0 and fails the 1 to 16 check below, with the mode-specific message.
		if (username == null || username.length() == 0)
		{
			errMsg = resourceManager.getString(zkmToString(""));
			Message.show(this, errMsg);

			// Put focus on user name field
			usernameField.requestFocus();
			return false;
		}

		username = username.trim();
		if (username.length() < 1
				|| username.length() > 16)
		{
			// Display error
			errMsg =
				(dialogMode == 3) ? resourceManager
				.getString(zkmToString(""))
				: resourceManager.getString(zkmToString(""));
			Message.show(this, errMsg);

			// Put focus on user name field
			usernameField.requestFocus();
			return false;
		}

		// passwords are neither filled nor checked in mode 2
		if (usersSettings.getMode() != 2)
		{
			// Length is measured after trim. For example, "  abcd " becomes "abcd", length 4, and
			// is rejected; "abcde" is accepted.
			final int PASSWORD_MIN_LENGTH = 5;
			final int PASSWORD_MAX_LENGTH = 16;

			char[] passwd = passwordField.getPassword();
			if (passwd == null || passwd.length == 0)
			{
				Message.showReasonMessage(
						this,
						TITLE_PWORD_FORM_INVALID,
						(dialogMode == 3) ? pwordErrorAdd : pwordErrorModify);
				passwordField.requestFocus();
				return false;
			}
			String pw = new String(passwd).trim();
			if (pw.length() < PASSWORD_MIN_LENGTH
					|| pw.length() > PASSWORD_MAX_LENGTH)
			{
				Message.showReasonMessage(
						this,
						TITLE_PWORD_FORM_INVALID,
						(dialogMode == 3) ? pwordErrorAdd : pwordErrorModify);
				passwordField.requestFocus();
				return false;
			}

			// Each class is counted only until it is first seen, and each remaining character must
			// be a letter, digit or space char, or hasGarbage is set. Example: "Abc12" passes (A
			// upper, b lower, 1 digit, c and 2 letters or digits). "Abc1!" fails on '!', and
			// "abcde1" fails with no upper-case letter.
			if (isAV90XX)
			{
				boolean hasUpper = false;
				boolean hasLower = false;
				boolean hasDigit = false;
				boolean hasGarbage = false;

				char ch;
				int len = pw.length();
				NEXT_CHAR : for (int chindex = 0; chindex < len; chindex++)
					{
					ch = pw.charAt(chindex);
					if (hasUpper == false)
					{
						if (Character.isUpperCase(ch))
						{
							hasUpper = true;
							continue NEXT_CHAR;
						}
					}

					if (hasLower == false)
					{
						if (Character.isLowerCase(ch))
						{
							hasLower = true;
							continue NEXT_CHAR;
						}
					}

					if (hasDigit == false)
					{
						if (Character.isDigit(ch))
						{
							hasDigit = true;
							continue NEXT_CHAR;
						}
					}

					if (hasGarbage)
					{
						continue NEXT_CHAR;
					}
					if (Character.isLetterOrDigit(ch))
					{
						continue NEXT_CHAR;
					}
					if (Character.isSpaceChar(ch))
					{
						continue NEXT_CHAR;
					}

					hasGarbage = true;
				}

				// All three character classes must be present and no other character found. Every
				// failure here uses the same reason message as the length check.
				if (!hasDigit || !hasUpper || !hasLower || hasGarbage)
				{
					Message.showReasonMessage(this, TITLE_PWORD_FORM_INVALID,
							(dialogMode == 3) ? pwordErrorAdd : pwordErrorModify);

					passwordField.requestFocus();
					return false;
				}
			}

			char[] confPasswd = confirmPasswordField.getPassword();
			if (confPasswd == null || confPasswd.length == 0)
			{
				Message.show(this,
						(dialogMode == 3)
						? resourceManager
								.getString(zkmToString(""))
								: resourceManager
								.getString(zkmToString("")));
				confirmPasswordField.requestFocus();
				return false;
			}

			// Both values are trimmed before comparing, so "pass1 " confirms "pass1". An empty
			// confirmation is reported separately above.
			if (pw.equals(new String(confPasswd).trim()) == false)
			{
				Message.show(
						this,
						(dialogMode == 3) ? (resourceManager
								.getString(zkmToString("")))
								: (resourceManager
										.getString(zkmToString(""))));
				confirmPasswordField.requestFocus();
				return false;
			}
		}

		// The duplicate-name check applies only in add mode, with the trimmed name. In modify mode
		// the name field is read-only.
		if (dialogMode == 3)
		{
			if (usersSettings.userExists(username))
			{
				Message.show(this, resourceManager
						.getString(zkmToString("")));
				usernameField.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Method to set the access list modified flag
	 * 
	 * @param b
	 *			boolean
	 */
	public void setAccessListModified(boolean b)
	{
		// Cleared by each show method and read by the OK handler; true causes the copy's access
		// list to be committed.
		accessListModified = b;
	}

	/**
	 * Decodes an encoded string literal.
	 */
	private static String zkmToString(String s)
	{
		// Each character is XORed with a key picked by its index mod 5 from 73, 29, 72, 124, 51;
		// index 7, for example, uses 72. Applying it twice returns the input, and an empty input
		// gives an empty result.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 73;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 51;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}

	/** === Data members === */

	/** Property settings panel that launched this dialog */
	protected JPanelUsersSettings usersSettings;

	/** Dialog mode flag: add or modify */
	protected int dialogMode;

	/** User access rights dialog */
	JDialogUserAccessRights accessRightsDialog;

	/** Copy of modified user structure */
	JPanelUsersSettings.User userCopy;

	/** Reference to actual modified user structure */
	JPanelUsersSettings.User editedUser;

	/** flag indicating user's access list was modified */
	protected boolean accessListModified = false;

	/** === Swing components === */
	GridBagLayout contentLayout = new GridBagLayout();

	JLabel usernameLabel = new JLabel();

	/**
	 * Editable only after showAddUser; showModifyUser locks it.
	 */
	JTextFieldValtarex usernameField = new JTextFieldValtarex();

	JLabel passwordLabel = new JLabel();

	JPasswordField passwordField = new JPasswordField();

	JLabel confirmPasswordLabel = new JLabel();

	JPasswordField confirmPasswordField = new JPasswordField();

	JLabel accessLevelLabel = new JLabel();

	/**
	 * Holds the NameValue entries left after the product filter in the constructor. The OK handler
	 * casts the selection back to NameValue and reads its value as an Integer.
	 */
	JComboBoxValtarex accessLevelCombo = new JComboBoxValtarex();

	/**
	 * Enabled or disabled by the combo's item listener; the click opens the shared
	 * accessRightsDialog on userCopy.
	 */
	JButton accessRightsButton = new JButton();

	JPanel buttonWrapper = new JPanel();

	JButton cancelButton = new JButton();

	JButton okButton = new JButton();

	JPanel buttonPanel = new JPanel();

	JButton helpButton = new JButton();

	/**
	 * Layout of buttonPanel, set in jbInit before the OK, Cancel and Help buttons are added with
	 * their grid constraints.
	 */
	GridBagLayout buttonLayout = new GridBagLayout();

}
