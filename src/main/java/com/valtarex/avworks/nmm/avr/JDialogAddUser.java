package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;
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

public class JDialogAddUser extends JDialogCentered {


    public static final String CNAME = "JDialogAddUser";

	static ResourceManager res =
		ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlNameLabel = new JLabel();
	JTextFieldValtarex m_jtfName = new JTextFieldValtarex();
	JLabel m_jlPasswordLabel = new JLabel();
	JPasswordField m_jtfPassword = new JPasswordField();
	JLabel m_jlVerifyPasswordLabel = new JLabel();
	JPasswordField m_jtfVerifyPassword = new JPasswordField();
	JLabel m_jlAccessLevelLabel = new JLabel();
	JComboBoxValtarex m_jcbAccessLevel = new JComboBoxValtarex();
	JButton m_jbAccessRights = new JButton();

	//************************************
	// Dialog for editing the user's server access rights
	//************************************
	JDialogUserAccessRights m_jduarUserAccessDialog;


	//************************************
	// The user being modified, or null while adding
	//************************************
	JPanelUsersSettings.User m_jpusUser;

	//************************************
	// A temporary copy we'll play with until comitted to the commit buffers
	//************************************
	JPanelUsersSettings.User m_jpusTemporaryUser;


	//************************************
	// Dialog Operating Mode
	//************************************
	protected int m_nMode;
	public static final int MODIFY = 2;
	public static final int ADD = 3;

	//************************************
	// Panel that contains this dialog
	//************************************
	protected JPanelUsersSettings m_jpusParent;

	//************************************
	// Remember that we modified the access list
	//************************************
	protected boolean m_bAccessListModified = false; 


	public static final String TRACE_CONTEXT = "AVR AMP Add User Dialog";

	JPanel jPanel2 = new JPanel();
	JButton m_jbCancel = new JButton();
	JButton m_jbOk = new JButton();
	JPanel jPanel1 = new JPanel();
	JButton m_jbHelp = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();


	/**
	 * Add or Modify a user.
	 *
	 * @param oParent the parent users settings panel.
	 * @param accessLevel list of selectable access levels.
	 */
	public JDialogAddUser(
		JPanelUsersSettings oParent, 
		NameValue[] accessLevel)
			throws ExceptionConstructorFailed
	{
		// The dialog is modal and owned by the controller's main frame.
		super(oParent.getController().getMainFrame(),
			res.getString("JDialogAddUser_Name_"),
			true);
			
		try
		{
			// Save parameters
			m_jpusParent = oParent;

			// Add & show components
			this.jbInit();

			// The listener is registered before the items are added, so selecting the first added
			// item also sets the button's initial enabled state.
			m_jcbAccessLevel.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					// The access rights button is enabled only while the item's text equals the
					// "user" label, ignoring case. On a change the deselect event comes first and
					// the select event second, so the newly selected item decides the final state.
					if (!e.getItem().toString().equalsIgnoreCase(res.getString("JDialogAddUser_user")))
					{
						m_jbAccessRights.setEnabled(false);
					}
					else
					{
						m_jbAccessRights.setEnabled(true);
					}
				}
			});
			
			int productID = oParent.getController().getApplianceInfo().getProductID();
			
			for (int i = 0; i < accessLevel.length; i++)
			{
				// Don't add Administrator for products 4 and 5
				if ((productID != 4) && (productID != 5) || !accessLevel[i].getName().equals(res.getString("JDialogAddUser_Administrator")))
				{
					m_jcbAccessLevel.addItem(accessLevel[i]);
				}
			}

			// The buttons are equalized before pack() so that pack sizes the dialog for the final
			// button widths.
			ButtonPanel.equalize(jPanel1);
			pack();
			setResizable(false);	
		}
		catch(Exception exception)
		{
			String message = res.getString("JDialogAddUser_Failed_to_construct2");
			
			m_jpusParent.logError("Constructor failed.", exception);
			
			// The cause is only logged; the caller receives just the localized message.
			throw new ExceptionConstructorFailed(message);
		}
	}

	/** Add and layout the buttons, text fields and labels. */
	private void jbInit() throws Exception
	{
		getContentPane().setLayout(gridBagLayout1);
		m_jlNameLabel.setText(res.getString("JDialogAddUser_Name_"));
		m_jtfName.setText("");
		m_jlPasswordLabel.setText(res.getString("JDialogAddUser_Password_"));
		m_jtfPassword.setText("");
		m_jlVerifyPasswordLabel.setText(res.getString("JDialogAddUser_Verify_Password_"));
		m_jtfVerifyPassword.setText("");
		m_jlAccessLevelLabel.setText(res.getString("JDialogAddUser_Access_Level_"));
		m_jbAccessRights.setText(res.getString("JDialogAddUser_Access_Rights_"));
		m_jbAccessRights.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbAccessRights_actionPerformed(e);
			}
		});
		m_jbCancel.setText(res.getString("JDialogAddUser_Cancel"));
		m_jbCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbCancel_actionPerformed(e);
			}
		});
		m_jbOk.setText(res.getString("JDialogAddUser_OK"));
		m_jbOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbOk_actionPerformed(e);
			}
		});
		jPanel1.setLayout(gridBagLayout2);
		m_jbHelp.setText(res.getString("JDialogAddUser_Help"));
		m_jbHelp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelp_actionPerformed(e);
			}
		});
		getContentPane().add(m_jtfName,
			new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jlNameLabel,
			new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jlPasswordLabel,
			new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jtfPassword,
			new GridBagConstraints(
				1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jlVerifyPasswordLabel,
			new GridBagConstraints(
				0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jtfVerifyPassword,
			new GridBagConstraints(
				1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jlAccessLevelLabel,
			new GridBagConstraints(
				0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jcbAccessLevel,
			new GridBagConstraints(
				1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0, 0));
		getContentPane().add(m_jbAccessRights,
			new GridBagConstraints(
				2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0, 0));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button row spans to the end of
		// the row and is aligned east.
		getContentPane().add(jPanel2,
			new GridBagConstraints(
				0, 5, 0, 1, 0.0, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0, 0));
		jPanel2.add(jPanel1, null);
		jPanel1.add(m_jbOk,
			new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 10),
				0, 0));
		jPanel1.add(m_jbCancel,
			new GridBagConstraints(
				2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 10),
				0, 0));
		jPanel1.add(m_jbHelp,
			new GridBagConstraints(
				3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 10),
				0, 0));
	}

	//**********************************
	// Show the dialog for modify user
	//**********************************
	public void showModifyUser(JPanelUsersSettings.User oUser)
	{
		// The flag is reset on every show, so access list edits from an earlier opening are not
		// committed again.
		m_bAccessListModified = false; 

		this.setTitle(res.getString("JDialogAddUser_Modify_User"));

		// Remember the user object
		m_jpusUser = oUser;

		// Make a copy
		m_jpusTemporaryUser  = (JPanelUsersSettings.User) m_jpusUser.clone();

		// Save the mode
		m_nMode = this.MODIFY;

		// We cannot modify the user name
		m_jtfName.setEditable(false);

		// Set values
		m_jtfName.setText(m_jpusTemporaryUser.m_szName);
		m_jtfPassword.setText(m_jpusTemporaryUser.m_szPassword);
		m_jtfVerifyPassword.setText(m_jpusTemporaryUser.m_szPassword);
		m_jcbAccessLevel.setSelectedItem(m_jpusTemporaryUser.m_oAccessLevel);

		// If passwords are disabled, disable the password fields
		if(m_jpusParent.getMode() == m_jpusParent.PASSWORD_DISABLED_MODE)
		{
			m_jtfPassword.setEnabled(false);
			m_jtfVerifyPassword.setEnabled(false);
			m_jtfPassword.setBackground(UIManager.getColor("control"));
			m_jtfVerifyPassword.setBackground(UIManager.getColor("control"));
		}

		// Set the default button and focus, then show dialog
		this.getRootPane().setDefaultButton(m_jbOk);
		// Focus is requested before showing because setVisible on this modal dialog blocks until
		// it is closed.
		m_jtfPassword.requestFocus();
		super.setVisible(true);
	}

	//**********************************
	// Show the dialog for adding a user
	//**********************************
	public void showAddUser()
	{
		m_bAccessListModified = false; 

		this.setTitle(res.getString("JDialogAddUser_Add_User"));

		// No users added yet
		m_jpusUser = null;

		// Make a copy
		m_jpusTemporaryUser  = m_jpusParent.new User();

		// Save the mode
		m_nMode = this.ADD;

		// We can modify the user name
		m_jtfName.setEditable(true);

		// Set values
		m_jtfName.setText("");
		m_jtfPassword.setText("");
		m_jtfVerifyPassword.setText("");
		m_jcbAccessLevel.setSelectedItem(m_jpusTemporaryUser.m_oAccessLevel);

		// If passwords are disabled, disable the password fields
		if(m_jpusParent.getMode() == m_jpusParent.PASSWORD_DISABLED_MODE)
		{
			m_jtfPassword.setEnabled(false);
			m_jtfVerifyPassword.setEnabled(false);
			m_jtfPassword.setBackground(UIManager.getColor("control"));
			m_jtfVerifyPassword.setBackground(UIManager.getColor("control"));
		}

		// Set the default button and focus, then show
		this.getRootPane().setDefaultButton(m_jbOk);
		m_jtfName.requestFocus();
		super.setVisible(true);
	}

	//****************************
	// Showing the dialog directly
	// opens it in add user mode.
	//****************************
	public void setVisible(boolean bDoNotUse)
	{
		// setVisible(true) is redirected to add mode. showAddUser calls super.setVisible itself,
		// which avoids recursing back into this method.
		if(bDoNotUse)
		{
			this.showAddUser();
		}
		else
		{
			super.setVisible(bDoNotUse);
		}
	}


	//******************************************************
	// Edit the server access rights for the current user
	//******************************************************
	void m_jbAccessRights_actionPerformed(ActionEvent e)
	{
		try
		{
			// The access rights dialog is created on first use and then reused for later openings.
			if(m_jduarUserAccessDialog == null)
			{
				m_jduarUserAccessDialog = new JDialogUserAccessRights(this);
			}

			//***************************************
			// In case the user changed the name.
			//***************************************
			m_jpusTemporaryUser.m_szName = m_jtfName.getText();

			//***************************************
			// Show the access list editor
			//***************************************
			m_jduarUserAccessDialog.showUser(m_jpusTemporaryUser);
		}
		catch(Exception oException)
		{
			m_jpusParent.logError("Unable to show server access list dialog.", oException);
			Message.show(this, res.getString("JDialogAddUser_Unable_to_show_user"));
		}
	}
	
	void m_jbHelp_actionPerformed(ActionEvent e) 
	{
		ResourceBundle oHelpTopicProps = null;
		
		//**************************************
		// Load the help ID properties
		//**************************************
		try 
		{
			Trace.logInfo(
					res.getString("JDialogAddUser_Help"), 
					"Loading Help.properties resource bundle");
			oHelpTopicProps = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
			Trace.logInfo(
					res.getString("JDialogAddUser_Help"), 
					"Successfully loaoded Help.properties");
		} 
		catch (Exception oException) 
		{
			Trace.logError(
					res.getString("JDialogAddUser_Help"), 
					"FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
		}
		

		//**************************************
		// Load the URL and launch the help page.
		//**************************************
		BrowserHelper.showHelpPage((JFrame)getOwner(), oHelpTopicProps.getString("IDH_ADD_MODIFY_USERS"));
		
	}	

	//****************************************************
	// Close up shop without comitting any changes
	//****************************************************
	void m_jbCancel_actionPerformed(ActionEvent e)
	{
		// This goes through the override with false, so it reaches super.setVisible and does not
		// reopen the dialog.
		this.setVisible(false);
		this.dispose();
	}

	//****************************************************
	// Commit the changes to the commint buffers
	//****************************************************
	void m_jbOk_actionPerformed(ActionEvent e)
	{
		boolean bChanged;
		String szName;
		String szPassword;
		NameValue oAccessLevel;

		// Start by validating the fields.
		if(!validateFields())
		{
			return;
		}

		// Assume no changes
		bChanged = false;


		// Get the parameters
		szName = m_jtfName.getText().trim();
		// Leading and trailing spaces are dropped before storing, matching the trimmed length
		// check in validateFields.
		szPassword = new String(m_jtfPassword.getPassword()).trim();
		oAccessLevel = (NameValue) m_jcbAccessLevel.getSelectedItem();


		// If adding user, assume changes
		if(m_jpusUser == null)
		{
			// From here on the temporary copy is the committed user, so the access list step below
			// applies to this same object.
			m_jpusUser = m_jpusTemporaryUser;

			// Set the user ID
			m_jpusUser.setUserId(new Integer(99));

			bChanged = true;
		}

		// check for differences
		else
		{

			// The access level is compared by its toString text, so two different NameValue
			// objects with the same text count as unchanged. The password is compared after
			// trimming, the same way it was read above.
			bChanged =
				m_jpusUser.m_szName.equals(szName) == false ||
				m_jpusUser.m_szPassword.equals(szPassword) == false ||
				m_jpusUser.m_oAccessLevel.toString().equals(oAccessLevel.toString()) == false;
		}

		// Track the application administrator
		boolean bApplianceAdministrator = false;


		if(bChanged)
		{
			// If the user is part of the Administrator
			// group, we need to warn them that they
			// may be deleting their access rights
			// if they are the last administrator on the system.
			bApplianceAdministrator = m_jpusUser.isApplianceAdministrator() && !(((Integer)(oAccessLevel.getValue())).intValue() == 3); 
			
			// Refuse the change only when all three hold: the controller lacks the
			// "OverrideAdminUser" feature, this change drops administrator rights, and exactly one
			// appliance administrator remains.
			if(!m_jpusParent.getController().isFeatureSupported("OverrideAdminUser") &&
				bApplianceAdministrator &&
				m_jpusParent.getApplianceAdministratorCount() == 1)
			{
				Message.show(this, MessageFormat.format(res.getString("JDialogAddUser_Cannot_modify_last_app_admin"), m_jpusParent.APPLIANCE_ADMINISTRATOR));
				return;
			}


			//*********************************
			// Set the new parameters
			//*********************************
			m_jpusUser.setUserName(szName);

			// With passwords disabled the stored password is left untouched, because the fields
			// were neither validated nor filled.
			if(m_jpusParent.getMode() != m_jpusParent.PASSWORD_DISABLED_MODE)
			{
				m_jpusUser.setPassword(szPassword);
			}

			boolean bWasAdmin = m_jpusUser.isApplianceAdministrator();
			m_jpusUser.setAccessLevel(oAccessLevel);
			

			//*********************************
			// Store the parameters in the
			// Commit buffers
			//*********************************

			// ADDING: Add the user
			if(m_nMode == this.ADD)
			{
				m_jpusParent.addToAddUserList(m_jpusUser);
			}

			// MODIFYING: Modiy user w/ param
			else if(m_nMode == this.MODIFY)
			{
				m_jpusParent.addToModifyUserList(m_jpusUser, bWasAdmin);
			}
			else
			{
				// The mode is set only by the two show methods, so this branch is reached only if
				// neither of them ran first.
				throw new RuntimeException(res.getString("JDialogAddUser_Unexpected_exception"));
			}
		}


		// Add an access list if there was one
		if(m_bAccessListModified)
		{
			// The access list is committed whenever it was edited, even if name, password and
			// level are unchanged and bChanged is false.
			m_jpusUser.setAccessList(m_jpusTemporaryUser.m_vServerList);
			m_jpusParent.addToModifyAccessList(m_jpusUser);
		}

		/**
		 * Close up shop
		 */
		this.setVisible(false);
		this.dispose();
	}

	
	/**
	 * Verify that the name and passwords entered meet the requirements.
	 *   a) On products 4, 5 and 6, check strong password rules.
	 * @return true if all fields are valid.
	 */
	public boolean validateFields()
	{
		// Products 4, 5 and 6 use the strong password messages and the character class check
		// below.
		int productID = m_jpusParent.getController().getApplianceInfo().getProductID();
		boolean passwordStrong = false;
		
		if ((productID == 4) ||
				(productID == 5) ||
				(productID == 6) )
		{
			passwordStrong = true;
		}

		String addPasswordMessage;
		String modifyPasswordMessage;
		
		if( passwordStrong )
		{
			addPasswordMessage = res.getString("JDialogAddUser_add_strong_password_required");
			modifyPasswordMessage = res.getString("JDialogAddUser_mod_strong_password_required");
		}
		else
		{
			addPasswordMessage = res.getString("JDialogAddUser_add_password_requirement");
			modifyPasswordMessage = res.getString("JDialogAddUser_mod_password_requirement");
		}
		
		String join = res.getString("JDialogAddUser_overwrite_file");

		String userName = m_jtfName.getText();
		
		// An empty name is reported with the add message in both modes. A name of only spaces
		// passes this test and is rejected by the trimmed check below.
		if(userName == null || userName.length() == 0)
		{
			Message.show(this, res.getString("JDialogAddUser_bad_username_for_add"));
			m_jtfName.requestFocus();
			return false;
		}
		else
		{
			String trimmedUserName = userName.trim();
			// The name must be 1 to 16 characters after trimming. For example, "  bob  " is
			// accepted as length 3.
			if(trimmedUserName.length() < 1 || trimmedUserName.length() > 16)
			{
				Message.show(this, (m_nMode == ADD) ? res.getString("JDialogAddUser_bad_username_for_add"):res.getString("JDialogAddUser_User_name_must_be"));
				m_jtfName.requestFocus();
				return false;
			}
		}

		// With passwords disabled the password fields are neither filled nor checked.
		if(m_jpusParent.getMode() != m_jpusParent.PASSWORD_DISABLED_MODE)
		{
			char[] password = m_jtfPassword.getPassword();
			if(password == null || password.length == 0)
			{
				Message.showReasonMessage(this, join, (m_nMode == ADD) ? addPasswordMessage:modifyPasswordMessage);
				m_jtfPassword.requestFocus();
				return false;
			}
			else
			{
				String trimmedPassword = new String(password).trim();
				// The password must be 5 to 16 characters after trimming. For example, "abcd " trims
				// to 4 and is rejected.
				if(trimmedPassword.length() < 5 || trimmedPassword.length() > 16)
				{
					Message.showReasonMessage(this, join, (m_nMode == ADD) ? addPasswordMessage:modifyPasswordMessage);
					m_jtfPassword.requestFocus();
					return false;
				}
				else if( passwordStrong )
				{
					boolean containsDigit = false;
					boolean containsUpperCase = false;
					boolean containsLowerCase = false;
					boolean containsSpecial = false;
				
					for (int i = 0; i < trimmedPassword.length(); i++)
					{
						char c = trimmedPassword.charAt(i);
					
						if( !containsUpperCase && (Character.isUpperCase(c)) )
						{
							containsUpperCase = true;
						}
						else if( !containsLowerCase && (Character.isLowerCase(c)) )
						{
							containsLowerCase = true;
						}
						else if( !containsDigit && (Character.isDigit(c)) )
						{
							containsDigit = true;
						}
						else if( !containsSpecial && !Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) )
						{
							containsSpecial = true;
						}
					}
				
					if ( !(containsDigit && containsUpperCase && containsLowerCase && !containsSpecial) )
					{
						Message.showReasonMessage(this, join, (m_nMode == ADD) ? addPasswordMessage:modifyPasswordMessage);
						m_jtfPassword.requestFocus();
						return false;
					}
				}
			
				char[] verifyPassword = m_jtfVerifyPassword.getPassword();
				if(verifyPassword == null || verifyPassword.length == 0)
				{
					Message.show(this, (m_nMode == ADD) ? res.getString("JDialogAddUser_add_password_match"):res.getString("JDialogAddUser_Passwords_do_not"));
					m_jtfVerifyPassword.requestFocus();
					return false;
				}
				else if (!trimmedPassword.equals(new String(verifyPassword).trim()))
				{
					Message.show(this, (m_nMode == ADD) ? res.getString("JDialogAddUser_add_password_match"):res.getString("JDialogAddUser_Passwords_do_not"));
					m_jtfVerifyPassword.requestFocus();
					return false;
				}
			}
		}
		if(m_nMode == ADD)
		{
			// The duplicate name check runs only in add mode, and only after any password
			// checks have passed. It uses the trimmed name.
			if(m_jpusParent.userExists(userName.trim()))
			{
				Message.show(this, res.getString("JDialogAddUser_duplicate_user_name"));
				m_jtfName.requestFocus();
				return false;
			}
		}
		return true;
	}

	//*******************************************************
	// We've made changes to the access list and I want to
	// remember to commit them to the controller.
	//*******************************************************
	public void setAccessListModified(boolean bAccessListModified)
	{
		m_bAccessListModified = bAccessListModified;
	}

}
