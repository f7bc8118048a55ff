/*
 * A modal dialog that adds a user or edits an existing one for the users-settings panel, queuing
 * the result on that panel rather than applying it. showAddUser or showModifyUser fills the fields
 * from a working copy, userCopy, and shows the dialog; a call to setVisible(true) also leads to
 * the add path. Listeners on the two password documents set flags that decide whether
 * validateFields checks passwords and whether OK writes a new password. On OK the dialog validates
 * the fields and refuses to demote the only appliance administrator when a controller feature is
 * missing. It then hands the user to the panel's add or modify list, and hands over the access
 * list separately if it was marked modified.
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
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;

public class JDialogAddUser extends JDialogCentered
{
    /**
     * Shared with the item listener class, which reads its comparison text through this field.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    GridBagLayout contentLayout = new GridBagLayout();
    JLabel userNameLabel = new JLabel();
    JTextFieldValtarex userNameField = new JTextFieldValtarex();
    JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();
    JLabel confirmPasswordLabel = new JLabel();
    JPasswordField confirmPasswordField = new JPasswordField();
    JLabel accessLevelLabel = new JLabel();
    JComboBoxValtarex accessLevelCombo = new JComboBoxValtarex();
    JButton accessRightsButton = new JButton();

    /**
     * Created on the first press of the access-rights button and reused for later presses.
     */
    JDialogUserAccessRights accessRightsDialog;

    /**
     * editedUser is null while adding and is the panel's own user while modifying; userCopy is the
     * working copy the rights dialog edits, so Cancel leaves editedUser unchanged.
     */
    JPanelUsersSettings.User editedUser;
    JPanelUsersSettings.User userCopy;

    /**
     * The show methods fill the fields before they register the listeners, so only later edits
     * raise these flags.
     */
    boolean passwordChanged = false;
    boolean confirmPasswordChanged = false;

    // 2 = modify user, 3 = add user
    protected int dialogMode;
    protected JPanelUsersSettings usersSettings;
    /**
     * Cleared by each show method; when true at OK, userCopy's access list is copied to editedUser
     * and queued on the panel.
     */
    protected boolean accessListModified = false;

    JPanel buttonRowPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JPanel buttonsPanel = new JPanel();
    JButton helpButton = new JButton();
    GridBagLayout buttonsLayout = new GridBagLayout();

    /**
     * Lays out the dialog, wires the access-level listener and fills the combo from accessRights,
     * logging any failure on the panel and rethrowing it as ExceptionConstructorFailed.
     */
    public JDialogAddUser(JPanelUsersSettings parent, NameValue[] accessRights)
	throws ExceptionConstructorFailed
    {
	super(parent.getController().getMainFrame(),
	      resources.getString(decodeString("")), true);

	try
	{
	    // Assigned first so the catch block can log through the panel whatever fails later.
	    usersSettings = parent;
	    jbInit();

	    accessLevelCombo.addItemListener(new JDialogAddUser$1(this));

	    int productID =
		parent.getController().getApplianceInfo().getProductID();
	    for (int i = 0; i < accessRights.length; i++)
	    {
		// Each value must be an Integer; any other type throws ClassCastException, which the catch
		// below turns into ExceptionConstructorFailed.
		int rightValue = ((Integer)accessRights[i].getValue()).intValue();

		// access level 2 is only offered for products that support it
		boolean includeItem;
		if (rightValue != 2)
		{
		    includeItem = true;
		}
		else
		{
		    // Example: values 1, 2 and 3 on a product for which hasUserAdminUserLevel is false
		    // give a combo holding only 1 and 3.
		    includeItem = Products.hasUserAdminUserLevel(productID);
		}

		if (includeItem)
		    accessLevelCombo.addItem(accessRights[i]);
	    }

	    ButtonPanel.equalize(buttonsPanel);
	    // Packing after the combo is filled lets its preferred width account for the entries.
	    pack();
	    setResizable(false);
	}
	catch (Exception e)
	{
	    String errorMsg = resources.getString(decodeString(""));
	    usersSettings.logError(decodeString(""), e);
	    throw new ExceptionConstructorFailed(errorMsg);
	}
    }

    /**
     * Sets the label texts, connects each button to its handler and places labels in grid column
     * 0, inputs in column 1 and the rights button in column 2.
     */
    private void jbInit()
	throws Exception
    {
	getContentPane().setLayout(contentLayout);

	userNameLabel.setText(resources.getString(decodeString("")));
	userNameField.setText("");

	passwordLabel.setText(resources.getString(decodeString("")));
	passwordField.setText("");

	confirmPasswordLabel.setText(
	    resources.getString(decodeString("")));
	confirmPasswordField.setText("");

	accessLevelLabel.setText(resources.getString(decodeString("")));

	accessRightsButton.setText(resources.getString(decodeString("")));
	accessRightsButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		m_jbAccessRights_actionPerformed(e);
	    }
	});

	cancelButton.setText(resources.getString(decodeString("")));
	cancelButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		m_jbCancel_actionPerformed(e);
	    }
	});

	okButton.setText(resources.getString(decodeString("")));
	okButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		m_jbOk_actionPerformed(e);
	    }
	});

	buttonsPanel.setLayout(buttonsLayout);

	helpButton.setText(resources.getString(decodeString("")));
	helpButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		m_jbHelp_actionPerformed(e);
	    }
	});

	getContentPane().add(userNameField,
			     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						    GridBagConstraints.CENTER,
						    GridBagConstraints.HORIZONTAL,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(userNameLabel,
			     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						    GridBagConstraints.WEST,
						    GridBagConstraints.NONE,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(passwordLabel,
			     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						    GridBagConstraints.WEST,
						    GridBagConstraints.NONE,
						    new Insets(5, 5, 5, 5), 0, 0));
	// Password, confirm and combo carry weightx 1.0, so column 1 takes any extra width.
	getContentPane().add(passwordField,
			     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						    GridBagConstraints.CENTER,
						    GridBagConstraints.HORIZONTAL,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(confirmPasswordLabel,
			     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						    GridBagConstraints.WEST,
						    GridBagConstraints.NONE,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(confirmPasswordField,
			     new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
						    GridBagConstraints.CENTER,
						    GridBagConstraints.HORIZONTAL,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(accessLevelLabel,
			     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						    GridBagConstraints.WEST,
						    GridBagConstraints.NONE,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(accessLevelCombo,
			     new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
						    GridBagConstraints.CENTER,
						    GridBagConstraints.HORIZONTAL,
						    new Insets(5, 5, 5, 5), 0, 0));
	getContentPane().add(accessRightsButton,
			     new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
						    GridBagConstraints.CENTER,
						    GridBagConstraints.NONE,
						    new Insets(5, 5, 5, 5), 0, 0));
	// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button row spans every column of
	// row 5 and is anchored east.
	getContentPane().add(buttonRowPanel,
			     new GridBagConstraints(0, 5, 0, 1, 0.0, 0.0,
						    GridBagConstraints.EAST,
						    GridBagConstraints.NONE,
						    new Insets(0, 0, 0, 0), 0, 0));
	buttonRowPanel.add(buttonsPanel, null);
	buttonsPanel.add(okButton,
			 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(5, 10, 5, 10), 0, 0));
	buttonsPanel.add(cancelButton,
			 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(5, 10, 5, 10), 0, 0));
	buttonsPanel.add(helpButton,
			 new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(5, 10, 5, 10), 0, 0));
    }

    /**
     * Works on a clone so edits stay off the real user until OK; the name is read-only, and both
     * password fields start with the stored password, so they match until edited.
     */
    public void showModifyUser(JPanelUsersSettings.User user)
    {
	accessListModified = false;
	setTitle(resources.getString(decodeString("")));
	editedUser = user;
	userCopy = (JPanelUsersSettings.User)user.clone();

	dialogMode = 2;
	userNameField.setEditable(false);
	userNameField.setText(userCopy.userName);
	passwordField.setText(userCopy.password);
	confirmPasswordField.setText(userCopy.password);
	accessLevelCombo.setSelectedItem(userCopy.accessLevel);
	// passwords cannot be edited while the settings panel is in mode 2
	if (usersSettings.getMode() == 2)
	{
	    passwordField.setEnabled(false);
	    confirmPasswordField.setEnabled(false);
	    passwordField.setBackground(
		UIManager.getColor(decodeString("")));
	    confirmPasswordField.setBackground(
		UIManager.getColor(decodeString("")));
	}

	((AbstractDocument)passwordField.getDocument()).addDocumentListener(
			 new JDialogAddUser$6(this));

	((AbstractDocument)confirmPasswordField.getDocument()).addDocumentListener(
			 new JDialogAddUser$7(this));

	getRootPane().setDefaultButton(okButton);
	passwordField.requestFocus();
	// Calls the superclass directly, because this class's setVisible(true) would reset the dialog
	// into add mode; on this modal dialog the call returns once it is hidden.
	super.setVisible(true);
    }

    /**
     * A null editedUser is what tells the OK handler this is an add; the copy is a fresh User
     * created on the panel instance.
     */
    public void showAddUser()
    {
	accessListModified = false;
	setTitle(resources.getString(decodeString("")));
	editedUser = null;
	userCopy = usersSettings.new User();

	dialogMode = 3;
	userNameField.setEditable(true);
	userNameField.setText("");
	passwordField.setText("");
	confirmPasswordField.setText("");
	accessLevelCombo.setSelectedItem(userCopy.accessLevel);
	// passwords cannot be edited while the settings panel is in mode 2
	if (usersSettings.getMode() == 2)
	{
	    passwordField.setEnabled(false);
	    confirmPasswordField.setEnabled(false);
	    passwordField.setBackground(
		UIManager.getColor(decodeString("")));
	    confirmPasswordField.setBackground(
		UIManager.getColor(decodeString("")));
	}

	((AbstractDocument)passwordField.getDocument()).addDocumentListener(
			 new JDialogAddUser$8(this));

	((AbstractDocument)confirmPasswordField.getDocument()).addDocumentListener(
			 new JDialogAddUser$9(this));

	getRootPane().setDefaultButton(okButton);
	userNameField.requestFocus();
	// Again bypasses the override so the fields just set are not reset a second time.
	super.setVisible(true);
    }

    /**
     * Any caller asking to show the dialog gets add mode; hiding, as Cancel and OK do, goes
     * straight to the superclass.
     */
    public void setVisible(boolean flag)
    {
	if (flag)
	{
	    showAddUser();
	    return;
	}

	super.setVisible(flag);
    }

    /**
     * Copies the typed name into userCopy before showing it, so the rights dialog sees the current
     * name even before an add is confirmed; any failure is logged and reported to the user.
     */
    void m_jbAccessRights_actionPerformed(ActionEvent e)
    {
	try
	{
	    if (accessRightsDialog == null)
	    {
		accessRightsDialog = new JDialogUserAccessRights(this);
	    }
	    userCopy.userName = userNameField.getText();
	    accessRightsDialog.showUser(userCopy);
	}
	catch (Exception ex)
	{
	    usersSettings.logError(decodeString(""), ex);
	    Message.show(this,
			 resources.getString(decodeString("")));
	}
    }

    /**
     * Loads the bundle of help addresses, logging before and after, then opens the help page in a
     * browser over the owner frame.
     */
    void m_jbHelp_actionPerformed(ActionEvent e)
    {
	ResourceBundle urlBundle = null;
	try
	{
	    Trace.logInfo(
		resources.getString(decodeString("")),
		decodeString(""));
	    urlBundle = ResourceBundle.getBundle(decodeString(""));
	    Trace.logInfo(
		resources.getString(decodeString("")),
		decodeString(""));
	}
	catch(Exception collectionEx)
	{
	    Trace.logError(
		resources.getString(decodeString("")),
		decodeString(""));
	}
	BrowserHelper.showHelpPage(
	    (JFrame)getOwner(), urlBundle.getString(decodeString("")));
    }

    /**
     * Only hides and disposes; edits made in the fields or in userCopy are never copied to
     * editedUser.
     */
    void m_jbCancel_actionPerformed(ActionEvent e)
    {
	setVisible(false);
	dispose();
    }

    /**
     * Example: when an add goes through, userCopy becomes editedUser with id 0x63 (99) and is
     * always queued. A modify is queued only if the trimmed name, the trimmed password or the
     * level text differs from the stored value. Otherwise only an access-list change is sent on.
     */
    void m_jbOk_actionPerformed(ActionEvent e)
    {
	boolean modifyEntry = false;
	boolean validEntry = false;
	boolean isAppliance = false;

	validEntry = validateFields();
	if (!validEntry)
	    return;

	String newUserName = userNameField.getText().trim();
	String newPassword = new String(passwordField.getPassword()).trim();
	NameValue newAccessLevel =
	    (NameValue)accessLevelCombo.getSelectedItem();

	// if this is an add user operation, add a new user with the user ID of 0x63
	if (editedUser == null)
	{
	    editedUser = userCopy;
	    editedUser.setUserId(new Integer(0x63));
	    modifyEntry = true;
	}
	// check to see if anything has been changed...
	else if ((!editedUser.userName.equals(newUserName)) ||
	    (!editedUser.password.equals(newPassword)) ||
	    (!editedUser.accessLevel.toString().equals(newAccessLevel.toString())))
	{
	    modifyEntry = true;
	}

	// if anything has been changed, first check if it was the adminstrator
	// role, and if so, see if the admin role is being taken away from this
	// user.  if so, then check to see if there is an additional administrator.
	// if not, display a message that the role cannot be taken away from this user
	// and return.  otherwise, update the list
	if (modifyEntry)
	{
	    if (editedUser.isApplianceAdministrator())
	    {
		// Any level value other than 3 on a current administrator counts as a demotion; the flag
		// is passed on to addToModifyUserList.
		if (((Integer)newAccessLevel.getValue()).intValue() != 3)
		{
		    isAppliance = true;
		}

		if (!usersSettings.getController().isFeatureSupported(
			decodeString("")))
		{
		    if (isAppliance)
		    {
			// Example: the only administrator set to level 1 while the feature is unsupported gets
			// a message, and the dialog stays open with nothing queued.
			if (usersSettings.getApplianceAdministratorCount() == 1)
			{
			    String s = resources.getString(decodeString(""));
			    // The pattern's {0} placeholder is filled with the panel's
			    // administratorMessageArg.
			    MessageFormat mf = new MessageFormat(s);

			    Object[] args = new Object[1];
			    args[0] = usersSettings.administratorMessageArg;
			    String msg = mf.format(args);
			    Message.show(this, msg);
			    return;
			}
		    }
		}

		editedUser.setUserName(newUserName);
		// The password is written only when panel mode is not 2 and the password field was edited,
		// so touching only the confirmation field keeps the stored password.
		if (usersSettings.getMode() != 2)
		{
		    if (passwordChanged)
		    {
			editedUser.setPassword(newPassword);
		    }
		}
		editedUser.setAccessLevel(newAccessLevel);

		// Both show methods set mode 2 or 3, so the exception branch is reached only if dialogMode
		// is changed some other way.
		if (dialogMode == 3)
		{
		    usersSettings.addToAddUserList(editedUser);
		}
		else if (dialogMode == 2)
		{
		    usersSettings.addToModifyUserList(editedUser, isAppliance);
		}
		else
		{
		    throw new RuntimeException(
			resources.getString(decodeString("")));
		}
	    }
	    else
	    {
		// This branch covers users who are not administrators: the same update, with no
		// last-administrator check and isAppliance still false.
		editedUser.setUserName(newUserName);
		if (usersSettings.getMode() != 2)
		{
		    if (passwordChanged)
		    {
			editedUser.setPassword(newPassword);
		    }
		}
		editedUser.setAccessLevel(newAccessLevel);

		if (dialogMode == 3)
		{
		    usersSettings.addToAddUserList(editedUser);
		}
		else if (dialogMode == 2)
		{
		    usersSettings.addToModifyUserList(editedUser, isAppliance);
		}
		else
		    throw new RuntimeException(
			resources.getString(decodeString("")));
	    }
	}

	// Checked apart from modifyEntry, so a change made only to access rights is still queued.
	if (accessListModified)
	{
	    editedUser.setAccessList(userCopy.accessList);
	    usersSettings.addToModifyAccessList(editedUser);
	}

	setVisible(false);
	dispose();
    }

    /**
     * Checks run in order, and the first failure shows a message, focuses the field and returns
     * false. The name must be 1 to 16 characters after trimming. When the panel mode is not 2 and
     * passwords need checking, the password must be 5 to 16 characters and may need to meet the
     * strong rules. The confirmation must then match, and in add mode the name must not already
     * exist.
     */
    public boolean validateFields()
    {
	boolean rc = true;
	String s;
	String errTitle;
	String errAddUser;
	String errModifyUser;
	// The product decides whether the character-class rule applies and which of the two error-text
	// pairs is shown.
	boolean strongEncryption = Products.requiresStrongEncryption(
		usersSettings.getController().getApplianceInfo().getProductID());

	// select fixed error strings
	if (strongEncryption)
	{
	    errAddUser =
		resources.getString(decodeString(""));

	    errModifyUser =
		resources.getString(decodeString(""));

	}
	else
	{
	    errAddUser =
		resources.getString(decodeString(""));

	    errModifyUser =
		resources.getString(decodeString(""));
	}
	errTitle = resources.getString(decodeString(""));

	// scan the user name field
	if ((userNameField.getText() != null) &&
	    (userNameField.getText().length() != 0))
	{
	    String userName = userNameField.getText().trim();
	    // Example: "   " has length 3 and passes the emptiness test, but trims to length 0 and
	    // fails here with the length message instead.
	    if ((userName.length() >= 1) &&
		(userName.length() <= 16))
	    {
		// passwords are checked when adding a user or after a password field was edited
		boolean checkPassword =
		    (dialogMode == 3) ||
		    ((dialogMode == 2) && (passwordChanged || confirmPasswordChanged));

		if (usersSettings.getMode() != 2)
		{
		    if (checkPassword)
		    {
			if ( (passwordField.getPassword() == null) ||
			    (passwordField.getPassword().length == 0)) {
			  Message.showReasonMessage(this, errTitle,
			      (dialogMode == 3) ?
				  errAddUser : errModifyUser);
			  passwordField.requestFocus();
			  rc = false;
			} else {
			    String newPassword = new String(passwordField.getPassword()).trim();
			    // The length limit applies only after the password field itself was edited, so a
			    // modify that changed only the confirmation skips it.
			    if (((newPassword.length() < 5) ||
				(newPassword.length() > 16)) &&
				(passwordChanged)) {
				Message.showReasonMessage(this, errTitle,
					(dialogMode == 3) ?
					    errAddUser : errModifyUser);
				passwordField.requestFocus();
				rc = false;
			    } else if (strongEncryption && passwordChanged) {
				// now make sure the password contains at least one upper, lower
				// and number character and no symbol character
				boolean foundUc = false;
				boolean foundLc = false;
				boolean foundNum = false;
				boolean foundSym = false;
				int index = 0;
				while (index < newPassword.length()) {
				    char c = newPassword.charAt(index);
				    if (!foundUc) {
					foundUc = Character.isUpperCase(c);
					if (foundUc) {
					    index++;
					    continue;
					}
				    }
				    if (!foundLc)
				    {
					foundLc = Character.isLowerCase(c);
					if (foundLc)
					{
					    index++;
					    continue;
					}
				    }
				    if (!foundNum)
				    {
					foundNum = Character.isDigit(c);
					if (foundNum)
					{
					    index++;
					    continue;
					}
				    }
				    if (foundSym)
				    {
					index++;
					continue;
				    }
				    else
				    {
					foundSym = ((!Character.isLetterOrDigit(c)) &&
						    (!Character.isSpaceChar(c)));
				    }
				    index++;
				}

				if ((!foundNum) || (!foundUc) ||
				    (!foundLc) || (foundSym))
				{
				    Message.showReasonMessage(this, errTitle,
							      (dialogMode == 3)?
							       errAddUser:errModifyUser);
				    passwordField.requestFocus();
				    rc = false;
				}
			    }
			}

			// make sure the confirmation password matches the first one.
			if (rc == true)
			{
			    if ((confirmPasswordField.getPassword() == null) ||
				(confirmPasswordField.getPassword().length == 0))
			    {
				Message.show(this,
				    (dialogMode == 3) ?
				     resources.getString(decodeString("")) :
				     resources.getString(decodeString("")));
				confirmPasswordField.requestFocus();
				rc = false;

			    }
			    else
			    {
				String newPassword = new String(passwordField.getPassword()).trim();
				String confirmPassword = new String(confirmPasswordField.getPassword()).trim();
				if (!newPassword.equals(confirmPassword)) {
				    Message.show(this,
					 (dialogMode == 3) ?
					  resources.getString(decodeString("")) :
					  resources.getString(decodeString("")));
				    confirmPasswordField.requestFocus();
				    rc = false;
				}
			    }
			}
		    }
		}

		// The duplicate-name check runs only for adds and only after every earlier check has
		// passed.
		if ((rc == true) && (dialogMode == 3))
		{
		    if (usersSettings.userExists(userName))
		    {
			Message.show(this,
			    resources.getString(decodeString("")));
			userNameField.requestFocus();
			rc = false;
			return rc;
		    }
		}
		return rc;
	    }
	    else
	    {
		// Reached when the trimmed name is empty or longer than 16 characters, with separate
		// messages for add and modify.
		s = (dialogMode == 3) ?
		     resources.getString(decodeString("")) :
		     resources.getString(decodeString(""));
		Message.show(this, s);
		userNameField.requestFocus();
		rc = false;
	    }
	}
	else
	{
	    Message.show(this,
			 resources.getString(decodeString("")));
	    userNameField.requestFocus();
	    rc = false;
	}
	return rc;
    }

    /**
     * Sets the flag the OK handler reads to decide whether to queue the access list.
     */
    public void setAccessListModified(boolean accessListModified)
    {
	this.accessListModified = accessListModified;
    }

    /**
     * Same XOR scheme as in the listener class, but with its own five-character key cycle, so
     * strings from one cannot be read by the other.
     */
    private static String decodeString(String input) {
	char[] buffer = input.toCharArray();
	char key;
	for (int i = 0, n = buffer.length; i < n; i++) {
		switch (i % 5) {
		case 0: key = 'k'; break;
		case 1: key = '@'; break;
		case 2: key = 'K'; break;
		case 3: key = 's'; break;
		default: key = 'i';
		}
		buffer[i] ^= key;
	}
	return new String(buffer);
	}
}
