package com.valtarex.avworks.nmm.common;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Gives a controller access to the widgets of a user-edit dialog so it can read the fields and
 * attach button handlers.
 */
public interface InterfaceEditUsersDialog
{
	/**
	 * @return JDialog - the dialog itself
	 */
	public JDialog getDialog();

	/**
	 * @return JTextField - user name
	 */
	public JTextField getNameTextField();
	
	/**
	 * @return JPasswordField - password
	 */
	public JPasswordField getPasswordField();
	
	/**
	 * @return JPasswordField - password verification
	 */
	public JPasswordField getVerifyPasswordField();
	
	/**
	 * @return JComboBox - access level
	 */
	public JComboBox getAccessLevelComboBox();
	
	/**
	 * @return JButton - access rights button
	 */
	public JButton getAccessRightsButton();
	
	/**
	 * @return JButton - OK button
	 */
	public JButton getOkButton();
	
	/**
	 * @return JButton - help button
	 */
	public JButton getHelpButton();

	/**
	 * @return JButton - cancel button
	 */
	public JButton getCancelButton();

	/**
	 * @return JPanel - button panel
	 */
	public JPanel getButtonPanel();
}
