/*
 * Asks the user for a password in a modal dialog, either with a second "verify" field whose
 * contents must match or, through setVerify(false), with the first field alone. The static
 * showDialog methods build the dialog, show it, read its result code and, on OK, append the typed
 * characters to a caller-supplied empty StringBuffer before disposing the dialog. The OK, Cancel,
 * window-close and Escape handlers each store one of OK_OPTION, CANCEL_OPTION or CLOSED_OPTION in
 * m_nValue, and showDialog reads that value once setVisible(true) returns.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class JDialogPassword extends JDialogCentered
{
 	private static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

	private static final String TRACE_CONTEXT = "JDialogProgress";
	private static final String DEFAULT_TITLE = res.getString("IDS_Enter_Password");

	/**
	 * Result codes stored in m_nValue and returned by every showDialog overload.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int CLOSED_OPTION = -1;

	/**
	 * Both stay null until OK is accepted with a non-blank entry; blank entries leave them null
	 * even though the result is OK_OPTION.
	 */
	private String m_szPassword = null;
	private char[] m_acPassword = null;
	/**
	 * Starts as CLOSED_OPTION, so a dialog hidden without any handler running reports as closed.
	 */
	private int m_nValue = CLOSED_OPTION;
	/** false when only one password field is shown */
	private boolean m_bVerify = true;
	JPanel m_jPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlPassword = new JLabel();
	JPasswordField m_jpfPassword = new JPasswordField();
	JLabel m_jlPasswordVerify = new JLabel();
	JPasswordField m_jpfPasswordVerify = new JPasswordField();
	JPanel m_jpButtonPanel = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JButton m_jbOk = new JButton();
	JButton m_jbCancel = new JButton();

	/**
	 * Uses the bundle's "IDS_Enter_Password" text as the title.
	 */
	public JDialogPassword(Frame frmParent) throws ExceptionConstructorFailed
	{
		this(frmParent, DEFAULT_TITLE);
	}

	public JDialogPassword(Frame frmParent, String szTitle) throws ExceptionConstructorFailed
	{
		super(frmParent, szTitle, true);

		try
		{
			// setTitle repeats the title given to super; the dialog is packed before it is made
			// non-resizable so its size fits the laid-out fields.
			jbInit();
			setTitle(szTitle);
			ButtonPanel.equalize(m_jpButtonPanel);
			pack();
			setResizable(false);
			m_jpfPassword.requestFocus();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public JDialogPassword(Dialog dlgParent) throws ExceptionConstructorFailed
	{
		this(dlgParent, DEFAULT_TITLE);
	}

	public JDialogPassword(Dialog dlgParent, String szTitle) throws ExceptionConstructorFailed
	{
		super(dlgParent, szTitle, true);

		try
		{
			jbInit();
			setTitle(szTitle);
			ButtonPanel.equalize(m_jpButtonPanel);
			pack();
			setResizable(false);
			m_jpfPassword.requestFocus();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

  	private void jbInit() throws Exception
  	{
    	m_jPanel.setLayout(gridBagLayout1);
    	getContentPane().add(m_jPanel);

    	m_jlPassword.setText(res.getString("IDS_Password_"));
    	m_jlPasswordVerify.setText(res.getString("IDS_Verify_Password_"));

    	m_jpfPassword.setPreferredSize(new Dimension(116, 21));
    	m_jpfPasswordVerify.setPreferredSize(new Dimension(116, 21));

    	m_jpButtonPanel.setLayout(gridBagLayout2);

    	m_jbOk.setText(res.getString("IDS_OK"));
    	m_jbCancel.setText(res.getString("IDS_Cancel"));
    	getRootPane().setDefaultButton(m_jbOk);

    	m_jbOk.addActionListener(new java.awt.event.ActionListener()
    	{
        	public void actionPerformed(ActionEvent e)
        	{
           		m_jbOk_actionPerformed(e);
        	}
    	});

    	m_jbCancel.addActionListener(new java.awt.event.ActionListener()
    	{
        	public void actionPerformed(ActionEvent e)
        	{
           		m_jbCancel_actionPerformed(e);
        	}
    	});

    	addWindowListener(new java.awt.event.WindowAdapter()
    	{
        	public void windowClosing(WindowEvent e)
        	{
            	this_windowClosing(e);
        	}
    	});

    	// gridx -1 is GridBagConstraints.RELATIVE and gridwidth 0 is REMAINDER, so each label sits
    	// left and its field fills the rest of that row; the button panel takes all of row 2.
    	m_jPanel.add(m_jlPassword,      new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0, 0));
    	m_jPanel.add(m_jpfPassword,     new GridBagConstraints(-1, 0, 0, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 30), 1, 1));
    	m_jPanel.add(m_jlPasswordVerify,     new GridBagConstraints(-1, 1, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
    	m_jPanel.add(m_jpfPasswordVerify,     new GridBagConstraints(-1, 1, 0, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 1, 1));
    	m_jPanel.add(m_jpButtonPanel, 	new GridBagConstraints(-1, 2, 0, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    	m_jpButtonPanel.add(m_jbOk,     new GridBagConstraints(-1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    	m_jpButtonPanel.add(m_jbCancel, new GridBagConstraints(-1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

    	getContentPane().add(m_jPanel, BorderLayout.CENTER);
	}

	/**
	 * Delegates with the default title.
	 */
	public static int showDialog(Frame frmParent, StringBuffer sbPassword) throws ExceptionInvalidArgument
	{
		return (showDialog(frmParent, DEFAULT_TITLE, sbPassword));
	}

	public static int showDialog(Frame frmParent, String szTitle, StringBuffer sbPassword) throws ExceptionInvalidArgument
	{
    	// The buffer must be empty so that, after the call, a non-empty buffer means only the
    	// entered password.
    	if (sbPassword == null || sbPassword.length() != 0)
    	{
        	String szMessage = "Invalid argument: sbPassword, the given StringBuffer must not " + "be null and must be of length zero.";

        	Trace.logError(TRACE_CONTEXT, szMessage);

        	throw (new ExceptionInvalidArgument(szMessage));
    	}

		JDialogPassword dlgSelf = null;
		int nValue = CLOSED_OPTION;

    	try
    	{
        	dlgSelf = new JDialogPassword(frmParent, szTitle);
        	// getValue is read right after setVisible(true), relying on that call returning only
        	// once a handler has hidden the dialog.
        	dlgSelf.setVisible(true);
    	}
    	catch (ExceptionConstructorFailed ecfe)
    	{
    	}

    	if (dlgSelf != null)
    	{
        	nValue = dlgSelf.getValue();

        	// Only OK with a non-empty password appends to the buffer; OK with blank fields
        	// returns OK_OPTION and leaves the buffer empty.
        	if (nValue == OK_OPTION)
        	{
				char[] acPassword = dlgSelf.getPassword();

				if (acPassword != null && acPassword.length != 0)
				{
					sbPassword.append(acPassword);
				}
				else
				{
					acPassword = null;
				}
        	}
        	else
        	{
        		char[] acPassword = null;
        	}

        	dlgSelf.dispose();
    	}
    	else
    	{
        	char[] acPassword = null;
    	}

		return (nValue);
	}

	/**
	 * Shows the dialog over the window of cParent; bVerify false leaves out the verify field
	 * (entering the password of an existing file).
	 */
	public static int showDialog(Component cParent, String szTitle, StringBuffer sbPassword, boolean bVerify) throws ExceptionInvalidArgument
	{
    	if (sbPassword == null || sbPassword.length() != 0)
    	{
        	String szMessage = "Invalid argument: sbPassword, the given StringBuffer must not " + "be null and must be of length zero.";

        	Trace.logError(TRACE_CONTEXT, szMessage);

        	throw (new ExceptionInvalidArgument(szMessage));
    	}

		// Finds the enclosing window when cParent is a component inside one, so the dialog can be
		// owned by either a Dialog or a Frame.
		Window wParent = (cParent instanceof Window) ? (Window)cParent : SwingUtilities.getWindowAncestor(cParent);
		JDialogPassword dlgSelf = null;
    	try
    	{
        	if (wParent instanceof Dialog)
        		dlgSelf = new JDialogPassword((Dialog)wParent, szTitle);
        	else
        		dlgSelf = new JDialogPassword((Frame)wParent, szTitle);
    	}
    	catch (ExceptionConstructorFailed ecfe)
    	{
    		return (CLOSED_OPTION);
    	}

		// Must run before setVisible(true), because showing a modal dialog blocks until it closes.
		dlgSelf.setVerify(bVerify);
		dlgSelf.setVisible(true);

		int nValue = dlgSelf.getValue();
		// getPassword is null after OK on blank fields, so the null check keeps the buffer empty
		// in that case.
		if (nValue == OK_OPTION && dlgSelf.getPassword() != null)
		{
			sbPassword.append(dlgSelf.getPassword());
		}
		dlgSelf.dispose();

		return (nValue);
	}

	/**
	 * Hides or shows the verify row and re-packs so the dialog height matches the visible fields.
	 */
	private void setVerify(boolean bVerify)
	{
		m_bVerify = bVerify;
		m_jlPasswordVerify.setVisible(bVerify);
		m_jpfPasswordVerify.setVisible(bVerify);
		pack();
	}

	public static int showDialog(Dialog dlgParent, StringBuffer sbPassword) throws ExceptionInvalidArgument
	{
		return (showDialog(dlgParent, DEFAULT_TITLE, sbPassword));
	}

	/**
	 * Same steps as the Frame overload, but owned by a Dialog.
	 */
	public static int showDialog(Dialog dlgParent, String szTitle, StringBuffer sbPassword) throws ExceptionInvalidArgument
	{
    	if (sbPassword == null || sbPassword.length() != 0)
    	{
        	String szMessage = "Invalid argument: sbPassword, the given StringBuffer must not " + "be null and must be of length zero.";

        	Trace.logError(TRACE_CONTEXT, szMessage);

        	throw (new ExceptionInvalidArgument(szMessage));
    	}

		JDialogPassword dlgSelf = null;
		int nValue = CLOSED_OPTION;

    	try
    	{
        	dlgSelf = new JDialogPassword(dlgParent, szTitle);
        	dlgSelf.setVisible(true);
    	}
    	catch (ExceptionConstructorFailed ecfe)
    	{
    	}

    	if (dlgSelf != null)
    	{
        	nValue = dlgSelf.getValue();

        	if (nValue == OK_OPTION)
        	{
				char[] acPassword = dlgSelf.getPassword();

				if (acPassword != null && acPassword.length != 0)
				{
					sbPassword.append(acPassword);
				}
				else
				{
					acPassword = null;
				}
        	}
        	else
        	{
        		char[] acPassword = null;
        	}

        	dlgSelf.dispose();
    	}
    	else
    	{
        	char[] acPassword = null;
    	}

		return (nValue);
	}

	public void setVisible(boolean b)
	{
    	if (b)
    	{
        	// Sets OK again on every show so that Enter triggers it.
        	getRootPane().setDefaultButton(m_jbOk);
    	}

    	super.setVisible(b);
	}

	/**
	 * Lets a caller force the result code that showDialog will read.
	 */
	public void setValue(int nValue)
	{
		m_nValue = nValue;
	}

	public int getValue()
	{
		return (m_nValue);
	}

	public String getStringPassword()
	{
		return (m_szPassword);
	}

	public char[] getPassword()
	{
		return (m_acPassword);
	}

	private void m_jbOk_actionPerformed(ActionEvent e)
	{
	    Trace.logInfo(TRACE_CONTEXT, "OK pressed. \"" + getTitle() + "\" dialog is closing...");

	    char[] acPassword = m_jpfPassword.getPassword();
	    // Without verification the first field is compared with itself, so any non-blank entry
	    // matches.
	    char[] acPasswordVerify = m_bVerify ? m_jpfPasswordVerify.getPassword() : acPassword;

	    String szPassword = new String(acPassword);
	    String szPasswordVerify = new String(acPasswordVerify);

	    // Example: "  " and "" are both blank after trim, so the result is OK with no password
	    // stored.
	    if (szPassword.trim().length() == 0 && szPasswordVerify.trim().length() == 0)
	    {
	        m_szPassword = null;
	        m_acPassword = null;
	        m_nValue = OK_OPTION;
	        setVisible(false);
	    }
	    else
	    {
		    // Example: "abc" with a blank verify field shows the mismatch message and leaves the
		    // dialog open, with focus on the verify field.
		    if (szPassword.trim().length() != 0 && szPasswordVerify.trim().length() != 0)
		    {
		        // Matching uses trimmed text, but the untrimmed characters are stored: "abc " and
		        // "abc" are accepted, and "abc " with its trailing space is kept.
		        if(szPassword.trim().equals(szPasswordVerify.trim()))
		        {
		            // Set value to OK
		            m_acPassword = acPassword;
		            m_szPassword = szPassword;
		            m_nValue = OK_OPTION;
		            setVisible(false);
		        }
				else
				{
			        Message.show(this, res.getString("IDS_password_mismatch"));
			        m_jpfPasswordVerify.requestFocus();
				}
		    }
		    else
		    {
			    Message.show(this, res.getString("IDS_password_mismatch"));
			    m_jpfPasswordVerify.requestFocus();
		    }
	    }
	}

	private void m_jbCancel_actionPerformed(ActionEvent e)
	{
	    Trace.logInfo(TRACE_CONTEXT, "Cancel pressed. \"" + getTitle() + "\" dialog is closing...");

    	// Set value to cancel
    	m_nValue = CANCEL_OPTION;
    	setVisible(false);
	}

	/**
	 * dispose also hides the dialog, so a blocked showDialog resumes and reads CLOSED_OPTION.
	 */
	private void this_windowClosing(WindowEvent e)
	{
    	Trace.logInfo(TRACE_CONTEXT, "\"" + getTitle() + "\" dialog is closing...");

    	// Set value to closed
    	m_nValue = CLOSED_OPTION;
    	dispose();
	}

	/**
	 * Records CLOSED_OPTION as the result; this method itself does not hide the dialog.
	 */
	public boolean doEscape()
	{
    	Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + getTitle() + "\" dialog is closing...");

    	// Set value to closed
    	m_nValue = CLOSED_OPTION;

    	return (false);
	}
}
