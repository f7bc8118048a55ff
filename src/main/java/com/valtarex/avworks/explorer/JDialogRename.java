/*
 * Renames one of five kinds of item, chosen by the type code passed to the constructor: a server
 * type, a first or second custom field value, a custom folder, or a unit. The constructor stores
 * the old name and its context, then fills the field with the old name. The field's document
 * refuses input beyond 32 characters. OK trims and checks the new name, rejects it if the matching
 * database service already knows it, and otherwise renames synchronously on the calling thread.
 * m_bOK becomes true only after the rename call returns; database failures are logged and the
 * dialog closes. The three-argument constructor handles the second custom field, which needs the
 * parent first-field value.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogRename extends JDialogCentered
{
	public static final String CNAME = "JDialogRename";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
	
	///////////////////////////////////////////
	// Components
	///////////////////////////////////////////
	JPanel		panelRename = new JPanel();
	GridBagLayout		gridBagLayoutRename = new GridBagLayout();
	JLabel	jLabelName = new JLabel();
	JTextField	jTextFieldRename = new JTextField();
	JPanel		jPanelButton = new JPanel();
	GridBagLayout		gridBagLayoutButton = new GridBagLayout();
	JButton		jButtonHelp = new JButton();
	JButton		jButtonCancel = new JButton();
	JButton		jButtonOK = new JButton();

	///////////////////////////////////////////
    // Types
    ///////////////////////////////////////////
	public static int SERVER_TYPE = 1;
	/**
	 * These are type codes passed as nType and compared with == in jButtonOK_actionPerformed; each
	 * code selects which duplicate check and rename call run.
	 */
	public static int CF1 = 2;
	public static int CF2 = 3;
	public static int FOLDER = 4;
	public static int UNIT = 5;
	
	///////////////////////////////////////////
	// Public Data Members
	///////////////////////////////////////////
	int m_nType = 0;
	/**
	 * For UNIT this value also decides whether a change that differs only in case is allowed.
	 */
	String m_szOldName;
	/**
	 * Set only by the three-argument constructor, after the main constructor has run. It scopes
	 * both the uniqueness check and the rename for CF2.
	 */
	String m_szOldNameCF1;
	/**
	 * Assigned as soon as the name is non-empty, before any check, so it can hold a rejected or
	 * failed name; m_bOK tells whether the rename happened.
	 */
	public String m_szNewName;
	public UnitInfo m_uiUnit;
	/**
	 * Kept as a string; it is parsed as an integer only for the FOLDER duplicate check, and
	 * renameFolder receives the string itself.
	 */
	public String m_szFolderId;
	public String m_szFolderParentId;
	
	// Have we clicked OK?
	public boolean m_bOK = false;
        
	///////////////////////////////////////////
	// Private Data Members
	///////////////////////////////////////////
	static final int  MAXFIELDSIZE = 32;  

	///////////////////////////////////////////
	// Public Functions
	///////////////////////////////////////////
	public JDialogRename(
			Frame parent,
			int nType, 
			String oldName, 
			UnitInfo uiUnit, 
			String szFolderId, 
			String szFolderParentId)
		throws ExceptionConstructorFailed
	{
		// The title is left empty here and set inside jbInit.
		super(parent, "", true);
		m_nType = nType;
		m_szOldName = oldName;
		m_uiUnit = uiUnit;
		m_szFolderId = szFolderId;
		m_szFolderParentId = szFolderParentId;
		
		try
		{
			jbInit();
			// This runs after jbInit has installed the 32-character document, so the old name is
			// inserted through that limit. A 40-character old name would be refused with a beep,
			// leaving the field empty.
			jTextFieldRename.setText(m_szOldName);
			ButtonPanel.equalize(jPanelButton);
			this.getRootPane().setDefaultButton(jButtonOK);
			pack();
			// Unlike the buttons, this Escape handler ignores modifier keys.
			addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						jButtonCancel_actionPerformed();
				}
			});
			jTextFieldRename.requestFocus();
		}
		catch(Exception ex)
		{
			// A setup failure is only printed; the constructor still returns the dialog.
			ex.printStackTrace();
		}
		new Patch().fixNonResizableDlg(this);
	}

	// 2'nd custom field "Rename"
	public JDialogRename(
			Frame parent,
			String szOldNameCF1, 
			String oldName)
		throws ExceptionConstructorFailed
	{
		// Runs the full setup with no unit or folder context. The CF1 value is assigned
		// afterwards, which is enough because it is read only when OK is pressed.
		this(parent, CF2, oldName, null, null, null);
		m_szOldNameCF1 = szOldNameCF1;
	}

	///////////////////////////////////////////
	// Private Functions
	///////////////////////////////////////////
	void jbInit() throws Exception
	{
		panelRename.setLayout(gridBagLayoutRename);
		jLabelName.setText(res.getString("JDialogRename_Name_"));
		jPanelButton.setLayout(gridBagLayoutButton);
		jButtonHelp.setMnemonic(res.getString("JDialogRename_single_char_3").charAt(0));
		jButtonHelp.setText(res.getString("JDialogRename_Help"));
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed();
			}
		});
		jButtonCancel.setText(res.getString("JDialogRename_Cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed();
			}
		});
		jButtonOK.setText(res.getString("JDialogRename_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed();
			}
		});
		jTextFieldRename.setBackground(UIManager.getColor("TextField.background"));
		// All typing and pasting into the field passes through the length check in
		// DefaultStyledDocumentRename.
		jTextFieldRename.setDocument(new DefaultStyledDocumentRename(MAXFIELDSIZE));
		this.setResizable(false);
		this.setTitle(res.getString("JDialogRename_Rename"));
		getContentPane().add(panelRename);
		panelRename.add(jLabelName,			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		// Only the text field and the button row take horizontal weight and fill, so the label
		// keeps its natural width.
		panelRename.add(jTextFieldRename,	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 11, 11), 0, 0));
		panelRename.add(jPanelButton,		new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
		jPanelButton.add(jButtonHelp,		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelButton.add(jButtonCancel,		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// The buttons run OK, Cancel, Help from left to right; the 5-pixel right insets on OK and
		// Cancel separate them.
		jPanelButton.add(jButtonOK,			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
	}

	void jButtonOK_actionPerformed()
	{
		// Only blank input needs checking here, because the document already caps the length at 32
		// characters.
		String szNewName = jTextFieldRename.getText().trim();
		if(szNewName.length() == 0)
		{
			// The message is tied to the text field and the dialog stays open, so the user can
			// correct the name.
			Message.show(
				this, 
				res.getString("JDialogRename_The_Rename_Field_is"), 
				jTextFieldRename);
			return;
		}
		m_szNewName = szNewName;
		
		try
		{
			if (m_nType == SERVER_TYPE)
			{
				// Any server already listed under the new name counts as a clash; the singular
				// server label fills both placeholders of the message.
				if (UnitsDb.getServerList(m_szNewName).length > 0)
				{
					Message.show(
						this, 
						MessageFormat.format(res.getString("JDialogRename_0_Type_Exists"), 
							new Object[]{BrandingInfo.getServerNameSingular(), BrandingInfo.getServerNameSingular()}), 
						jTextFieldRename);
					return;
				}
				UnitsDb.renameServerType(m_szOldName, m_szNewName);
			}
			else if (m_nType == CF1)
			{
				// The comparison is exact and case-sensitive against every distinct value, so
				// "Rack" and "rack" count as different names.
				String[] names = UnitsDb.getUniqueCustomField1Values();
				boolean bExists = false;
				for (int i = 0; i < names.length; i ++)
				{
					if (names[i].equals(m_szNewName))
					{
						bExists = true;
					}
				}
				if (bExists)
				{
					Message.show(
						this, 
						res.getString("JDialogRename_Name_Exists"), 
						jTextFieldRename);
					return;
				}
				UnitsDb.renameCustomField1(m_szOldName, m_szNewName);
			}
			else if (m_nType == CF2)
			{
				// The existing values are looked up only under the same first-field value, so the
				// same second-field name may exist under another parent.
				String[] names = UnitsDb.getUniqueCustomField2Values(m_szOldNameCF1);
				boolean bExists = false;
				for (int i = 0; i < names.length; i ++)
				{
					if (names[i].equals(m_szNewName))
					{
						bExists = true;
						break;
					}
				}
				if (bExists)
				{
					Message.show(
						this, 
						res.getString("JDialogRename_Name_Exists"), 
						jTextFieldRename);
					return;
				}
				UnitsDb.renameCustomField2(m_szOldNameCF1, m_szOldName, m_szNewName);
			}
			else if (m_nType == FOLDER)
			{
				// This check receives the folder's own ID as well as its parent's ID, unlike the
				// add check in the new-folder dialog.
				if (CustomFoldersDb.isNameDefined(
					Integer.parseInt(m_szFolderId), 
					Integer.parseInt(m_szFolderParentId), 
					m_szNewName))
				{
					Message.show(
						this, 
						res.getString("JDialogRename_Name_Exists"), 
						jTextFieldRename);
					return;
				}

				UnitsDb.renameFolder(m_szFolderId, m_szNewName);
			}
			else if (m_nType == UNIT)
			{
				// Without unit information the error is logged and the dialog closes with m_bOK
				// still false.
				if (m_uiUnit == null)
				{
					Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unit does not exist.");
					dispose();
					return;
				}
				// A rejection needs the name to be known to either service and, in addition,
				// either to equal the old name exactly or to differ from it by more than case.
				// With old "Rack1": new "Rack1" is rejected, an existing "Rack2" is rejected, but
				// "RACK1" is renamed even when the name is found.
				if( (AppliancesDb.isNameDefined(m_szNewName) || ServersDb.isNameDefined(m_szNewName)) &&
					(m_szOldName.equals(m_szNewName) ||
					!m_szOldName.equalsIgnoreCase(m_szNewName)))
				{
					Message.show(
							this, 
							res.getString("JDialogRename_Name_Exists"), 
							jTextFieldRename);
						return;
				}
				else
				{
					// The unit's own flag chooses which service performs the rename.
					if (m_uiUnit.isAppliance())
					{
						AppliancesDb.rename(
							m_uiUnit.getID(), 
							m_szNewName);
					}
					else
					{
						ServersDb.rename(
							m_uiUnit.getID(), 
							m_szNewName);
					}
				}
			}
		}
		catch (ExceptionRequestFailed ex)
		{
			// The user sees no message; the failure is only logged with a text chosen by type,
			// then the dialog closes with m_bOK false.
			if (m_nType == SERVER_TYPE)
			{
				Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Server Type. " + ex.getMessage());			
			}
			else if (m_nType == CF1)
			{
				Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Custom Field 1. " + ex.getMessage());			
			}
			else if (m_nType == CF2)
			{
				Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Custom Field 2. " + ex.getMessage());			
			}
			else if (m_nType == FOLDER)
			{
				Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Folder. " + ex.getMessage());			
			}
			else
			{
				Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename selected unit. " + ex.getMessage());			
			}
			dispose();
			return;
		}		
		// Reached only when every check passed and the rename call returned normally.
		m_bOK = true;
		dispose();
	}

	void jButtonCancel_actionPerformed()
	{
		dispose();
	}

	void jButtonHelp_actionPerformed()
	{
		// Help loading is the same as in the new-folder dialog, but it opens the rename help
		// topic.
		ResourceBundle helpProperties = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			helpProperties = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception ex)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
		}

		// show the help page
		BrowserHelper.showHelpPage((JFrame)this.getOwner(), helpProperties.getString("IDH_RENAME"));
	}

	/**
	 * This is an inner class, so each instance belongs to a dialog; it limits the total document
	 * length rather than the length of a single insert.
	 */
	public class DefaultStyledDocumentRename extends DefaultStyledDocument
	{
		int nMaxCharacters;

		public DefaultStyledDocumentRename(int nMaxChars)
		{
			nMaxCharacters = nMaxChars;
		}

		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException
		{
			// The whole insert is accepted or refused as one piece. With 30 characters present,
			// pasting 3 gives 33, which is over 32, so nothing is inserted and the toolkit beeps
			// instead of truncating.
			if(getLength() + str.length() <= nMaxCharacters) //if we are within the allowed maximum length, let this add to the insert
				super.insertString(offs, str, a);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}
}
