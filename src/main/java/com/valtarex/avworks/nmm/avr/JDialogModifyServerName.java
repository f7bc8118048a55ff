/*
 * A modal dialog that lets the user give a server connection a new display name. showServer fills
 * two read-only fields with the server's app and database names and either clears the new-name
 * field or pre-fills it with a name set earlier. A document listener on the new-name field enables
 * OK and sets m_bNameChanged only while the field has text. On OK, the trimmed name is checked for
 * length, allowed characters and clashes with other names; if it passes and the flag is set, it is
 * stored through setNewServerName. Callers read NameChanged after the modal dialog closes, and
 * Cancel clears the flag.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyServerName extends JDialogCentered {
	public static final String CNAME = "JDialogModifyServerName";

	/**
	 * Shared by every instance for the titles, labels and messages below.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel m_jlAppName = new JLabel();
	JTextField m_jtAppNameValue = new JTextField(15);
	JLabel m_jlDBName = new JLabel();
	JTextField m_jtDBNameValue = new JTextField(15);
	JLabel m_jlNewName = new JLabel();
	JTextField m_jtNewNameValue = new JTextField(15);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton m_jbOkButton = new JButton();
	JButton m_jbCancelButton = new JButton();
	JButton m_jbHelpButton = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	protected String m_szTraceKey = "AVR AMP ServerNameModifyDialog";
	boolean m_bIsInitialized = false;
	protected JPanelSettingsServers.ConnectionPathInfo m_cTargetServer;
	protected JPanelSettingsServers m_jpParent;
	/**
	 * True while the new-name field holds any text since the last showServer; cleared by Cancel
	 * and read through NameChanged.
	 */
	protected boolean m_bNameChanged = false;
	static final int MAXFIELDSIZE = 32;

	/**
	 * jbInit must run before equalize and pack, since they work on the buttons and panels it adds.
	 * Any failure is logged and rethrown as ExceptionConstructorFailed.
	 */
	public JDialogModifyServerName(JPanelSettingsServers jpParent) throws ExceptionConstructorFailed {
		super(jpParent.getController().getMainFrame(), res.getString("JDialogModifyServerName_Modify_Server_Name"), true);
		try {
			jbInit();
			m_jpParent = jpParent;
			ButtonPanel.equalize(jPanel2);
			pack();
			setResizable(false);
			getRootPane().setDefaultButton(m_jbOkButton);
		} catch (Exception e) {
			Trace.logError(m_szTraceKey, e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Get an instance of a JDialogModifyServerName.
	 *
	 */
	public JDialogModifyServerName() {
		// Builds an unowned, non-modal dialog with an empty title and never calls jbInit, so none
		// of the fields or buttons are placed in it.
		super((JFrame) null, "", false);
	}

	/**
	 * Lays out three label/field rows in jPanel1 in a grid and puts the OK, Cancel and Help row in
	 * jPanel2 along the south edge.
	 */
	void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		getContentPane().setLayout(borderLayout2);
		this.setResizable(false);
		m_jlAppName.setText(res.getString("JDialogModifyServerName_AppName_"));
		// showServer overwrites this text and the database field's text before the dialog is
		// shown.
		m_jtAppNameValue.setText("jLabel6");
		m_jlDBName.setText(res.getString("JDialogModifyServerName_DBName_"));
		m_jtDBNameValue.setText("jLabel6");
		m_jlNewName.setText(res.getString("JDialogModifyServerName_NewName_"));
		m_jtNewNameValue.setText("");
		jPanel1.setLayout(gridBagLayout1);

		((AbstractDocument) m_jtNewNameValue.getDocument()).addDocumentListener(new javax.swing.event.DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				checkValue(e);
			}

			public void removeUpdate(DocumentEvent e) {
				checkValue(e);
			}

			public void changedUpdate(DocumentEvent e) {
				checkValue(e);
			}

			void checkValue(DocumentEvent e) {
				// The raw text is tested, so a field holding only spaces enables OK; the OK
				// handler then trims it to empty and rejects it.
				if (m_jtNewNameValue.getText().length() > 0) {
					m_jbOkButton.setEnabled(true);
					m_bNameChanged = true;
				} else {
					m_jbOkButton.setEnabled(false);
					m_bNameChanged = false;
				}
			}
		});

		m_jbOkButton.setText(res.getString("JDialogModifyServerName_OK"));
		m_jbOkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbOkButton_actionPerformed(e);
			}
		});

		m_jbCancelButton.setText(res.getString("JDialogModifyServerName_Cancel"));
		m_jbCancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbCancelButton_actionPerformed(e);
			}
		});

		m_jbHelpButton.setText(res.getString("JDialogModifyServerName_Help"));
		m_jbHelpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_jbHelpButton_actionPerformed(e);
			}
		});

		jPanel2.setLayout(gridBagLayout2);
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(m_jlAppName, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 12, 5, 5), 0, 0));
		jPanel1.add(m_jtAppNameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 12), 0, 0));
		jPanel1.add(m_jlDBName, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 12, 5, 5), 0, 0));
		jPanel1.add(m_jtDBNameValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 12), 0, 0));
		jPanel1.add(m_jlNewName, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 12, 10, 5), 0, 0));
		jPanel1.add(m_jtNewNameValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 12), 0, 0));
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(m_jbOkButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 12, 8, 5), 0, 0));
		jPanel2.add(m_jbCancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 10, 8, 5), 0, 0));
		jPanel2.add(m_jbHelpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 10, 8, 12), 0, 0));

	}

	/**
	 * 
	 * Show the dialog
	 *
	 * @param cTargetServer
	 * @throws Exception
	 */
	public void showServer(JPanelSettingsServers.ConnectionPathInfo cTargetServer) throws Exception {
		// The flag is reset and OK disabled before setText, so the listener settles the final
		// state. Example: a previously renamed server pre-fills its display name, the insert event
		// fires, and OK ends up enabled. The dialog is modal, so setVisible(true) returns only
		// once it is hidden.
		m_cTargetServer = cTargetServer;
		m_bNameChanged = false;
		m_jbOkButton.setEnabled(false);
		if (cTargetServer.isNameModified()) {
			m_jtNewNameValue.setText(cTargetServer.getDisplayName());
		} else {
			m_jtNewNameValue.setText("");
		}
		m_jtAppNameValue.setText(cTargetServer.getServerAppName());
		m_jtDBNameValue.setText(cTargetServer.getServerDbName());
		m_jtAppNameValue.setEditable(false);
		m_jtDBNameValue.setEditable(false);
		getRootPane().setDefaultButton(m_jbOkButton);
		this.setVisible(true);
	}

	/**
	 * The "OK" button has been pressed.
	 *
	 * @param e
	 *            An ActionEvent from the "OK" button
	 */
	void m_jbOkButton_actionPerformed(ActionEvent e) {
		// strip leading and following spaces
		String szText = m_jtNewNameValue.getText().trim();
		

		try {
			// Looks up any server already stored under this name. If that is the target server
			// itself, the ID is reset to 0, the value the checks below treat as "no other server".
			int nId = ServersDb.getServerId(szText);
			
			if(nId == m_cTargetServer.getServerDbID())
				nId = 0;
			
			// The accepted length is 1 to 15 characters after trimming. Example: "   " trims to ""
			// and is rejected.
			if (szText.length() == 0 || szText.length() > 15) {

				Message.show(this, res.getString("JDialogModifyServerName_The_Name_field_is_not"));

				m_jtNewNameValue.grabFocus();
				return;
			}

			// Only letters, numbers and "-" characters
			boolean bInvalid = !szText.matches("^([a-zA-Z0-9\\-]+)$");
				
			// At least one letter
			bInvalid |= !(szText.matches(".*[a-zA-Z].*"));

			// The name must use only ASCII letters, digits and "-" and contain at least one
			// letter. Example: "web-01" passes, "123-45" fails for lacking a letter, and "my
			// server" fails on the space.
			if (bInvalid) {
				Message.show(this, res.getString("JDialogModifyServerName_The_name_field_is_invalid"));
				m_jtNewNameValue.grabFocus();
				return;
			}

			// Name is not the app or db name or the same as another 
			if (!szText.equals(m_cTargetServer.getServerDbName()) 
					&& !szText.equals(m_cTargetServer.getServerAppName()) 
					&& !szText.equals(m_cTargetServer.getDisplayName())
					&& (isIncompatableConnection(nId)
							|| m_jpParent.checkServerNameInModel(szText) 
							|| szText.equalsIgnoreCase(m_cTargetServer.getDisplayName())
							|| szText.equalsIgnoreCase(m_cTargetServer.getServerAppName()))) {
				// Reached only when the name differs exactly from the database, app and current
				// display names, and also clashes in some way. It clashes when another server with
				// that ID has no connection paths, when the parent already lists the name, or when
				// it matches the display or app name ignoring case. Example: display name "Alpha"
				// and input "ALPHA" land here.
				Message.show(this, MessageFormat.format(res.getString("JDialogModifyServerName_The_Name_field_is_not2"), AVWorksBranding.getServerName(true),
						AVWorksBranding.getServerName(true)));

				m_jtNewNameValue.grabFocus();
				return;
			}

			if (m_bNameChanged) {
				// A name already owned by another server needs confirmation. Any return value
				// other than 0 keeps the dialog open for editing.
				if(nId != 0) {
				int nRet = Message.showReasonMessage(this,
						UIManager.getString("OptionPane.titleText"),
						res.getString("JDialogModifyServerName_Name_is_in_use"), 
						0, 3, true);
	
				if (nRet != 0) {
					m_jtNewNameValue.grabFocus();
					return;
				}
				}

				// Passes the trimmed name together with the other server's ID, or 0 when no other
				// server owns the name.
				m_cTargetServer.setNewServerName(m_jtNewNameValue.getText().trim(), nId);
			}

		} catch (ExceptionRequestFailed e2) {
			// If the ID lookup fails, the error is logged and the dialog is still hidden without
			// storing a name.
			Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Server Type. " + e2.getMessage());
		}

		this.setVisible(false);
	}

	/**
	 * Returns true only for a nonzero ID whose getConnectionPaths(nId, 1) result is empty. An
	 * ExceptionNoValue counts as compatible.
	 */
	private boolean isIncompatableConnection(int nId) {
		if (nId == 0)
			return false;
		else {
			try {
				return ConnectionPath.getConnectionPaths(nId, 1).length == 0;
			} catch (ExceptionNoValue e) {
				return false;
			}
		}
	}

	/**
	 * The "Cancel" button has been pressed.
	 *
	 * @param e
	 *            An ActionEvent from the "Cancel" button
	 */
	void m_jbCancelButton_actionPerformed(ActionEvent e) {
		// Clearing the flag makes NameChanged report false after a cancel, even if text was typed.
		m_bNameChanged = false;
		this.setVisible(false);
	}

	/**
	 * This method opens the help dialog.
	 *
	 * @param e
	 *            An ActionEvent from the "Help" button
	 */
	void m_jbHelpButton_actionPerformed(ActionEvent e) {
		// The Help bundle is loaded on each press. The page for key IDH_MODIFY_SERVER opens with
		// the dialog's owner frame as parent.
		ResourceBundle res = null;
		try {
			//Load the resource bundle
			res = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
		} catch (Exception exc) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
		}

		//Open the help file
		BrowserHelper.showHelpPage((JFrame) getOwner(), res.getString("IDH_MODIFY_SERVER"));
	}

	public boolean NameChanged() {
		return m_bNameChanged;
	}

	/**
	 * A document that caps its total length at nMaxCharacters.
	 */
	public class DefaultStyledDocumentRename extends DefaultStyledDocument {
		int nMaxCharacters;

		public DefaultStyledDocumentRename(int nMaxChars) {
			super();
			nMaxCharacters = nMaxChars;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

			// An insert is accepted only if the whole string fits; otherwise it beeps and inserts
			// nothing. Example: cap 32, current length 30, pasting 5 characters gives 35 > 32 and
			// is dropped entirely.
			if ((this.getLength() + str.length()) <= nMaxCharacters) {
				super.insertString(offs, str, a);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

}
