package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
* This is a class that is used to present to the user a window for them to login with.
* A username and password can both be accepted for the dialog.
* 
*/
public class JDialogLogin extends JDialogCentered
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

	ImageIcon iiLogin = null;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	JLabel jLabelLoginIcon = new JLabel();
	JLabel jLabelUsername = new JLabel();
	JLabel jLabelPassword = new JLabel();
	JTextField jTextFieldUsername = new JTextField();
	JPasswordField jPasswordField = new JPasswordField();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	private UsernamePassword m_upCredentials = null;
	private boolean m_bOkPressed = false;
	/**
 	* This is the constructor of the JDialogLogin class.
 	* 
 	* @param frameParent This reference is to the parent Frame.
 	* @param szTitle This is the title of the login dialog. 
 	* @param upCredentials This is the username/password object inwhich will be returned to the caller.
	*
 	* @exception ExceptionConstructorFailed This is thrown when there is a problem setting up the JDialog
 	*/
	public JDialogLogin( Frame frameParent, String szTitle, UsernamePassword upCredentials ) throws ExceptionConstructorFailed
	{
		// Modal dialog, so setVisible(true) blocks the caller until OK or Cancel disposes it.
		super(frameParent, szTitle, true );

		// The given credentials object fills the fields and receives the entered values on OK, so
		// it must not be null.
		m_upCredentials = upCredentials;
		try
		{
			jbInit();
			pack();

			// Short pause before moving the keyboard focus to the username field
			Thread.sleep( 100 );
			jTextFieldUsername.requestFocus();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ExceptionConstructorFailed();
		}
	}

	/**
 	* This is the constructor of the JDialogLogin class.
 	* 
 	* @param parent This reference is to the parent Dialog.
 	* @param szTitle This is the title of the login dialog. 
 	* @param upCredentials This is the username/password object inwhich will be returned to the caller.
	*
 	* @exception ExceptionConstructorFailed This is thrown when there is a problem setting up the JDialog
 	*/
	public JDialogLogin( Dialog parent, String szTitle, UsernamePassword upCredentials ) throws ExceptionConstructorFailed
	{
		super(parent, szTitle, true );

		m_upCredentials = upCredentials;
		try
		{
			jbInit();
			pack();

			Thread.sleep( 100 );
			jTextFieldUsername.requestFocus();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ExceptionConstructorFailed();
		}
	}

	/**
	* This is the private constructor of the JDialogLogin class.
	* It uses no parent, the default title and empty login credentials.
	* <br><br>
	* @exception ExceptionConstructorFailed This is thrown when there is a problem creating the dialog object.
	* @see JDialogLogin( Frame frameParent, String szTitle, UsernamePassword upCredentials ) 
	*/
	private JDialogLogin() throws ExceptionConstructorFailed
	{
		// Passes empty strings so the fields start blank and jbInit can read the credentials
		// without a null object.
		this((Frame)null, res.getString("IDS_LoginTitle"), new UsernamePassword( "", "" ) );

	}
	/**
 	* This is a method to set up the window and other parts of the GUI
	*
 	* @exception Exception Thrown if there is a problem setting up the dialog
 	*/
	void jbInit() throws Exception
	{
		// The icon is loaded from a resource beside this class.
		iiLogin = new ImageIcon( JDialogLogin.class.getResource( "login24.gif" ) );

		jPanelButtons.setLayout(gridBagLayout2);
		jButtonCancel.setText(res.getString("IDS_Cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{ jButtonCancel_actionPerformed(e); } } );
		jButtonOK.setText(res.getString("IDS_OK"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{ jButtonOK_actionPerformed(e); } } );

		jLabelLoginIcon.setIcon( iiLogin );

		jPanel1.setLayout(gridBagLayout3);

		jTextFieldUsername.setPreferredSize( new Dimension( 150, 21 ) );
		jTextFieldUsername.setText( m_upCredentials.getUsername() );
		jPasswordField.setPreferredSize(new Dimension( 150, 21 ) );
		// The existing password is shown in the field, so whatever the credentials hold is visible
		// to anyone who unmasks or copies the field.
		jPasswordField.setText( m_upCredentials.getPassword() );
		setResizable( false );
		jLabelUsername.setText(res.getString("IDS_Username_"));
		jLabelPassword.setText(res.getString("IDS_Password_"));
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		jPanelButtons.add(jButtonCancel,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12, 0, 11, 12 ), 0, 0));
		jPanelButtons.add(jButtonOK,   new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 12, 12, 11, 12 ), 0, 0));
		jPanel1.add(jLabelLoginIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0));
		jPanel1.add(jLabelUsername, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0));
		jPanel1.add(jLabelPassword, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 17, 0 ), 0, 0));
		jPanel1.add(jTextFieldUsername, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 12 ), 0, 0));
		jPanel1.add(jPasswordField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 17, 11 ), 0, 0));
		// OK is the default button, so Enter in either field submits the login.
		getRootPane().setDefaultButton( jButtonOK );
	}
	/**
 	* This is a method to handle the action of the OK button being pressed.
 	* It stores the entered credentials and disposes the dialog.
	*
 	* @param e This is the terse object that helps keep track of event out come
 	*/
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// The credentials are changed only here, so Cancel or closing the window leaves the
		// caller's object as it was. Check wasOkPressed to tell the cases apart.
		m_upCredentials.setUsernamePassword( jTextFieldUsername.getText(), new String( jPasswordField.getPassword() ) );
		m_bOkPressed = true;
		this.dispose();
	}
	/**
 	* This is a method to handle the action of the Cancel button being pressed.
 	* It disposes the dialog.
	*
 	* @param e This is the terse object that helps keep track of event out come
 	*/
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}

	public boolean wasOkPressed()
	{
		return m_bOkPressed;
	}

	public void setVisible( boolean bVisible )
	{
		if (bVisible) {
			// The default button is set again before each show so Enter submits OK.
			getRootPane().setDefaultButton( jButtonOK );
		}
		super.setVisible( bVisible );
	}
}
