/*
 * Controller for the add-user and modify-user dialog, which fills a view from a User, checks the
 * typed name and password, and queues the result on the users panel controller. showAddUser or
 * showModifyUser sets the mode and user, builds the view and shows it, and initializeView fills
 * the fields from m_jpusUser, so the user must be set first. okAction runs validateFields, then
 * applyValuesToUsersPanelController, then closes the dialog. Access-rights edits go through a
 * second controller that works on m_jpusTemporaryUser, and their port list is copied back on OK
 * only when m_bIsAccessListModified is set.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.UIManager;

/**
 * This is the base / abstract class for the edit user dialog controllers.
 * Subclasses supply the view and the access rights dialog controller.
 * The primary method is applyValuesToUsersPanelController(), which gets
 * called when the user hits the ok button on the dialog.
 */
public abstract class EditUserDialogController implements InterfaceController
{
	public final static String CNAME = "EditUserDialogController";
	/**
	 * Resource bundle for every dialog title and message text used here.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
	protected User m_jpusUser;
	/**
	 * Working copy handed to the access rights dialog: a clone of the user in MODIFY mode, and the
	 * same object as m_jpusUser in ADD mode.
	 */
	private User m_jpusTemporaryUser;
	/**
	 * Holds MODIFY or ADD, and decides the change test, the message texts and which list the user
	 * is queued on.
	 */
	protected int m_nMode;
	public final static int MODIFY = 2;
	public final static int ADD = 3;
	public final static String TRACE_CONTEXT = "Edit User Dialog";
	/**
	 * Set from outside through setIsAccessListModified and reset to false in initializeView; when
	 * true, OK copies the working copy's port list into the user.
	 */
	protected boolean m_bIsAccessListModified = false;

	protected UsersPanelController m_upcUsersPanelController;
	protected InterfaceEditUsersDialog m_jdauView;
	protected AccessRightsDialogController m_ardcAccessRightsController = null;
	/**
	 * Chooses between the strong rule (length 5 to 16 with upper case, lower case and a digit) and
	 * the plain rule (length 3 to 16).
	 */
	protected boolean bStrongPasswordRequired = true;
    /**
     * Levels offered in the combo box, read once from the appliance when the controller is built.
     */
    protected UserAccessLevel[] m_aualAccessLevels;

	/**
	 * Any failure while reaching the appliance, for instance a null controller, is wrapped in
	 * ExceptionConstructorFailed with a localized message.
	 */
	public EditUserDialogController(UsersPanelController upcUsersPanelController) throws ExceptionConstructorFailed
	{
		try {
			m_upcUsersPanelController = upcUsersPanelController;
			m_aualAccessLevels = m_upcUsersPanelController.getAmpController().getAppliance().getAccessLevelArray();
		} catch (Exception exc) {
			String szErrMsg = res.getString("EditUserDialogController_Failed_to_construct2");
			throw new ExceptionConstructorFailed(szErrMsg, exc);
		}
	}

  /**
   * Builds the view on first use and returns its dialog; this relies on createView setting
   * m_jdauView.
   */
  public Component getView()
		{
	   if(m_jdauView == null)
	      createView();
	   return m_jdauView.getDialog();
		}


	/**
	 * Must run after createView and after m_jpusUser is set, since it reads the view and the
	 * user's name, password and level.
	 */
	public void initializeView()
	{
		if (m_jdauView == null) {
			throw new RuntimeException("Initialize view method called before the view was created.");
		}
		// The listener is added before the items, so the events fired while the combo box fills
		// and on later selection changes keep the Access Rights button in step with the shown
		// level.
		m_jdauView.getAccessLevelComboBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				int nSelectedAccessLevel = ((UserAccessLevel) evt.getItem()).getValue();
				// access rights can only be edited for the user access level
				if (nSelectedAccessLevel == UserAccessLevel.USER) {
					m_jdauView.getAccessRightsButton().setEnabled(true);
				} else {
					m_jdauView.getAccessRightsButton().setEnabled(false);
				}
			}
		});
		for (int i = 0; i < m_aualAccessLevels.length; i++) {
			m_jdauView.getAccessLevelComboBox().addItem(m_aualAccessLevels[i]);
		}
		m_bIsAccessListModified = false;
		m_jdauView.getNameTextField().setText(m_jpusUser.getName());
		m_jdauView.getPasswordField().setText(m_jpusUser.m_szPassword);
		m_jdauView.getVerifyPasswordField().setText(m_jpusUser.m_szPassword);
    // The button state is set again after selecting the user's level, because setSelectedItem
    // fires no event when that level is already the selected item.
    m_jdauView.getAccessLevelComboBox().setSelectedItem(m_jpusUser.getAccessLevel());
		if (m_jpusUser.getAccessLevel().getValue() == UserAccessLevel.USER) {
			m_jdauView.getAccessRightsButton().setEnabled(true);
		} else {
			m_jdauView.getAccessRightsButton().setEnabled(false);
		}
    m_jdauView.getDialog().getRootPane().setDefaultButton(m_jdauView.getOkButton());
	}


	/** Show the dialog */
	public void showModifyUser(User jpusUser)
	{
		m_nMode = MODIFY;
		m_jpusUser = jpusUser;
		// Access-rights edits go to this clone, so the real user is untouched if the dialog is
		// cancelled.
		m_jpusTemporaryUser = (User) m_jpusUser.clone();
		createView();
		m_jdauView.getDialog().setTitle(res.getString("EditUserDialogController_Modify_User"));

		// A user's name is fixed once it exists; only the password and level can change here.
		m_jdauView.getNameTextField().setEditable(false);
	// In PASSWORD_DISABLED_MODE passwords cannot be edited. validateFields and
	// applyValuesToUsersPanelController skip the password in that mode too.
	if (m_upcUsersPanelController.getMode() == UsersPanelController.PASSWORD_DISABLED_MODE)
	{
				m_jdauView.getPasswordField().setEnabled(false);
		// Giving the disabled fields the "control" background colour makes them look read-only.
		m_jdauView.getPasswordField().setBackground(UIManager.getColor("control"));
				m_jdauView.getVerifyPasswordField().setEnabled(false);
				m_jdauView.getVerifyPasswordField().setBackground(UIManager.getColor("control"));
	}
	else
	{
		m_jdauView.getPasswordField().requestFocus();
	}

		// Show the dialog
		m_jdauView.getDialog().setVisible(true);
	}

	/** Show the dialog */
	public void showAddUser() throws ExceptionConstructorFailed
	{
		m_jpusUser = null;
		// In ADD mode the working copy and the user are the same new object, so access-rights
		// edits land on it directly.
		m_jpusTemporaryUser = m_jpusUser = m_upcUsersPanelController.getAmpController().getAppliance().newUser();

		m_nMode = ADD;
		createView();
		m_jdauView.getDialog().setTitle(res.getString("EditUserDialogController_Add_User"));

		m_jdauView.getNameTextField().setEditable(true);
    m_jdauView.getDialog().getRootPane().setDefaultButton(m_jdauView.getOkButton());
    m_jdauView.getNameTextField().requestFocus();
	if (m_upcUsersPanelController.getMode() == UsersPanelController.PASSWORD_DISABLED_MODE)
		{
				m_jdauView.getPasswordField().setEnabled(false);
				m_jdauView.getVerifyPasswordField().setEnabled(false);
				m_jdauView.getPasswordField().setBackground(UIManager.getColor("control"));
				m_jdauView.getVerifyPasswordField().setBackground(UIManager.getColor("control"));
		}

		// Show the dialog
		m_jdauView.getDialog().setVisible(true);
	}

	/**
	 * A true argument always opens the add-user dialog; false only hides the current dialog, and
	 * any failure is logged and shown as a message.
	 */
	public void setVisible(boolean visible)
	{
		try {
			if (visible) {
				showAddUser();
			} else {
				m_jdauView.getDialog().setVisible(visible);
			}
		} catch (Exception exc) {
			m_upcUsersPanelController.logError("Exception while showing add user dialog.", exc);
			Message.show(m_jdauView.getDialog(), res.getString("EditUserDialogController_Exception_while"));
		}
	}



	public abstract AccessRightsDialogController createAccessRightsDialogController() throws ExceptionConstructorFailed;
	public abstract String getAccessRightsDialogHelpUrl();

	/**
	 * Creates the access rights controller on first use and reuses it on later clicks.
	 */
	public void accessRightsAction() {

		try {
			if (m_ardcAccessRightsController == null) {
				m_ardcAccessRightsController = createAccessRightsDialogController();
			}
			// The name typed so far is copied into the working copy first, so the access rights
			// dialog sees it even before OK in ADD mode.
			m_jpusTemporaryUser.m_szName = m_jdauView.getNameTextField().getText();
			m_ardcAccessRightsController.showUser(m_jpusTemporaryUser);
		} catch (Exception exc) {

			Trace.logError(TRACE_CONTEXT, "Unable to show server access list dialog.", exc);
			String szErrorMsg = res.getString("EditUserDialogController_Unable_to_show_user");
			Message.show(m_jdauView.getDialog(), szErrorMsg);
		}
	}

	public void cancelAction()
	{
		m_jdauView.getDialog().setVisible(false);
		m_jdauView.getDialog().dispose();
	}

	/**
	 * A failed check keeps the dialog open so the user can correct the field that validateFields
	 * focused.
	 */
	public void okAction()
	{
		if (!validateFields()) {
			return;
		}
		applyValuesToUsersPanelController();
		m_jdauView.getDialog().setVisible(false);
		m_jdauView.getDialog().dispose();
	}

	/**
	 * ADD mode or a changed access list always counts as a change; otherwise the trimmed name,
	 * trimmed password and level value are compared with the stored user, e.g. only changing the
	 * level from USER to another value returns true.
	 */
	public boolean haveValuesChanged()
	{
		if (m_bIsAccessListModified) return true;
		if (m_nMode == ADD) {
			return true;
		}
		String szName = m_jdauView.getNameTextField().getText().trim();
		String szPassword = new String(m_jdauView.getPasswordField().getPassword()).trim();
		UserAccessLevel jpsAccessLevel = (UserAccessLevel) m_jdauView.getAccessLevelComboBox().getSelectedItem();
		int nAccessLevelValue = jpsAccessLevel.getValue();
		if (m_jpusUser.m_szName.equals(szName) &&
		    m_jpusUser.m_szPassword.equals(szPassword) &&
				(m_jpusUser.getAccessLevel().getValue() == nAccessLevelValue)) {
			return false;
		}
		return true;
	}

  	/**
   	 * Copies the dialog values into the user and queues the change
   	 * on the users panel controller.
   	 */
	public void applyValuesToUsersPanelController()
	{
		boolean bValuesHaveChanged = haveValuesChanged();
		// If anything was modified then
		if (bValuesHaveChanged) {
			// The panel is flagged modified here, before the last-administrator check below can
			// return.
			m_upcUsersPanelController.setIsModified(true);
		}
		if (bValuesHaveChanged) {
			UserAccessLevel jpsAccessLevel = (UserAccessLevel) m_jdauView.getAccessLevelComboBox().getSelectedItem();
			// Captured before setAccessLevel runs below, and passed to addToModifyUserList.
			boolean bWasAdmin = m_jpusUser.isApplianceAdministrator();
			// Leaving the appliance administrator level is treated as a permanent admin change.
			boolean bPermanentAdminChanged = m_jpusUser.isApplianceAdministrator() && jpsAccessLevel.getValue() != UserAccessLevel.APPLIANCE_ADMINISTRATOR;
		 boolean isOverrideAdminSupported = m_upcUsersPanelController.getAmpController().getAppliance().isFeatureSupported("OverrideAdminUser");
		if (bPermanentAdminChanged && !isOverrideAdminSupported) {
			// With one appliance administrator left, lowering that user's level would leave none,
			// so the change is refused and nothing is applied, the access list included.
			if (m_upcUsersPanelController.getApplianceAdministratorCount() == 1) {

				String szLabel = res.getString("EditUserDialogController_Cannot_modify_last_app_admin");
				String szApplianceAdministratorLabel = m_upcUsersPanelController.getAmpController().getAppliance().getApplianceAdministratorLabel();
				// The localized text holds a {0} placeholder that receives the appliance's own
				// label for the administrator level.
				szLabel = MessageFormat.format(szLabel,
						new Object[] {
						szApplianceAdministratorLabel
						});
				Message.show(m_jdauView.getDialog(), szLabel);
				return;
			   }
		}
			String szName = m_jdauView.getNameTextField().getText().trim();
			String szPassword = new String(m_jdauView.getPasswordField().getPassword()).trim();
			m_jpusUser.m_szName = szName;
			// In PASSWORD_DISABLED_MODE the stored password is left unchanged.
			if (m_upcUsersPanelController.getMode() != UsersPanelController.PASSWORD_DISABLED_MODE) {
				m_jpusUser.m_szPassword = szPassword;
			}
			m_jpusUser.setAccessLevel(jpsAccessLevel);

			// New users go on the add list and edited users on the modify list; any other mode
			// value is an error.
			if (m_nMode == ADD) {
				m_upcUsersPanelController.addToAddUserList(m_jpusUser);
			} else {
				if (m_nMode == MODIFY) {
					m_upcUsersPanelController.addToModifyUserList(m_jpusUser, bWasAdmin);
				} else {
					throw new RuntimeException(res.getString("EditUserDialogController_Unexpected_exception"));
				}
			}
		}
		if (m_bIsAccessListModified) {
			// Only the port list is taken from the working copy; name, password and level come
			// from the fields above.
			m_jpusUser.setAccessList(m_jpusTemporaryUser.m_vPortList);
			m_upcUsersPanelController.addToModifyAccessList(m_jpusUser);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a message and focuses the
	 * field at fault: name, password, verify password, then name uniqueness for ADD.
	 */
	public boolean validateFields()
	{
		String szErrMsg;
		String szTitle;
		String szAddPasswordRequirements;
		String szModifyPasswordRequirements;
		if (bStrongPasswordRequired) {
			szAddPasswordRequirements = res.getString("EditUserDialogController_add_strong_password_required");
			szModifyPasswordRequirements = res.getString("EditUserDialogController_mod_strong_password_required");
		} else {
			szAddPasswordRequirements = res.getString("EditUserDialogController_add_password_requirement");
			szModifyPasswordRequirements = res.getString("EditUserDialogController_mod_password_requirement");
		}
		// This one title is used for every password requirement message below.
		szTitle = res.getString("EditUserDialogController_overwrite_file");
		String szUserName = m_jdauView.getNameTextField().getText();
		if(szUserName == null || szUserName.length() == 0) {
			szErrMsg = res.getString("EditUserDialogController_bad_username_for_add");
			Message.show(m_jdauView.getDialog(), szErrMsg);
			m_jdauView.getNameTextField().requestFocus();
			return false;
		}
		szUserName = szUserName.trim();
		// The name is trimmed first, so a name of only spaces fails here; 1 to 16 characters pass,
		// e.g. "  bob  " becomes "bob" with length 3.
		if(szUserName.length() < 1 || szUserName.length() > 16) {
			if (m_nMode == ADD) {
				szErrMsg = res.getString("EditUserDialogController_bad_username_for_add");
			} else {
				szErrMsg = res.getString("EditUserDialogController_User_name_must_be");
			}
			Message.show(m_jdauView.getDialog(), szErrMsg);
			m_jdauView.getNameTextField().requestFocus();
			return false;
		}
		if(m_upcUsersPanelController.getMode() != UsersPanelController.PASSWORD_DISABLED_MODE)
		{
			// check the password
			// Validate the password field
			char[] achPassword = m_jdauView.getPasswordField().getPassword();
			// The empty check uses the raw characters, so a password of spaces gets past it but
			// trims to length 0 and fails the length test below.
			if (achPassword == null || achPassword.length == 0) {
				szErrMsg = m_nMode == ADD ? szAddPasswordRequirements : szModifyPasswordRequirements;
				
				Message.showReasonMessage(m_jdauView.getDialog(), szTitle, szErrMsg);				

				m_jdauView.getPasswordField().requestFocus();
				return false;
			}
			String szPassword = new String(achPassword);
			szPassword = szPassword.trim();
			// Reads as (plain and shorter than 3) or (strong and shorter than 5) or longer than
			// 16, e.g. "Ab1x" fails only under the strong rule.
			if (!bStrongPasswordRequired && szPassword.length() < 3 || bStrongPasswordRequired && szPassword.length() < 5 || szPassword.length() > 16) {
				szErrMsg = m_nMode == ADD ? szAddPasswordRequirements : szModifyPasswordRequirements;
				
				Message.showReasonMessage(m_jdauView.getDialog(), szTitle, szErrMsg);
							
				m_jdauView.getPasswordField().requestFocus();
				return false;
			}
			if (bStrongPasswordRequired) {
				boolean containsDigit = false;
				boolean containsUpperCase = false;
				boolean containsLowerCase = false;
				boolean containsSymbol = false;
				
				// Because of the else-if chain, each character sets at most one flag, the first
				// unset one it matches.
				for (int i = 0; i < szPassword.length(); i++) {
					char c = szPassword.charAt(i);
					if (!containsUpperCase && Character.isUpperCase(c)) {
						containsUpperCase = true;
					} else if (!containsLowerCase && Character.isLowerCase(c)) {
						containsLowerCase = true;
					} else if (!containsDigit && Character.isDigit(c)) {
						containsDigit = true;
					} else if (!containsSymbol && !Character.isLetterOrDigit(c) && !Character.isSpaceChar(c)) {
						containsSymbol = true;
					}
				}
				// The strong rule passes only when a digit, an upper case and a lower case letter
				// were seen and no symbol flag was set, e.g. "Abcd1" passes and "Abcd1!" is
				// refused.
				if (containsDigit == false || containsUpperCase == false || containsLowerCase == false || containsSymbol == true) {
					szErrMsg = m_nMode == ADD ? szAddPasswordRequirements : szModifyPasswordRequirements;
					Message.showReasonMessage(m_jdauView.getDialog(), szTitle, szErrMsg);
					m_jdauView.getPasswordField().requestFocus();
					return false;
				}
			}

			// Validate the verify password field.
			achPassword = m_jdauView.getVerifyPasswordField().getPassword();
			if (achPassword == null || achPassword.length == 0) {
				szErrMsg = m_nMode == ADD ? res.getString("EditUserDialogController_add_password_match") : res.getString("EditUserDialogController_Passwords_do_not");
				Message.show(m_jdauView.getDialog(), szErrMsg);
				m_jdauView.getVerifyPasswordField().requestFocus();
				return false;
			}
			// Both fields are compared after trimming, so differences only in outer spaces count
			// as a match.
			if (!szPassword.equals(new String(achPassword).trim())) {
				szErrMsg = m_nMode == ADD ? res.getString("EditUserDialogController_add_password_match") : res.getString("EditUserDialogController_Passwords_do_not");
				Message.show(m_jdauView.getDialog(), szErrMsg);
				m_jdauView.getVerifyPasswordField().requestFocus();
				return false;
			}
		}
		// make sure the user name is unique
		if (m_nMode == ADD && m_upcUsersPanelController.userExists(szUserName) ) {
			szErrMsg = res.getString("EditUserDialogController_duplicate_user_name");
			Message.show(m_jdauView.getDialog(), szErrMsg);
			m_jdauView.getNameTextField().requestFocus();
			return false;
		}		
		return true;
	}
	public void setIsAccessListModified(boolean bIsAccessListModified)
	{
		m_bIsAccessListModified = bIsAccessListModified;
	}

	public boolean isAccessListModified()
	{
		return m_bIsAccessListModified;
	}

	public UsersPanelController getUsersPanelController()
	{
		return m_upcUsersPanelController;
	}
	/**
	 * @param bStrongPasswordRequired The bStrongPasswordRequired to set.
	 */
	public void setIsStrongPasswordRequired(boolean bStrongPasswordRequired)
	{
		this.bStrongPasswordRequired = bStrongPasswordRequired;
	}
}
