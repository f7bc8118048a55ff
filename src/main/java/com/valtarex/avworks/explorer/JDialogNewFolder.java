/*
 * Collects a name and creates a custom folder under the parent folder ID passed to the
 * constructor. The constructor stores that ID and builds the layout. Pressing OK (or Enter, since
 * OK is the default button) disables the buttons, shows a wait cursor and starts a worker thread
 * that validates the name, checks for a duplicate and adds the folder through CustomFoldersDb. On
 * success the worker records the new name and ID in fields before disposing the dialog, so the
 * caller reads the getters once the dialog has closed. The cursor and button helpers can be called
 * from either thread and move their work onto the event dispatch thread when needed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class JDialogNewFolder extends JDialogCentered
{
	public static final String CNAME = "JDialogNewFolder";

	/**
	 * Shared by all instances and used in the constructor's super call, which works because it is
	 * static and already initialized; every visible text is looked up from it by key.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	JLabel jLabelFolderName = new JLabel();
	JTextField jTextFieldFolderName = new JTextField();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JButton jButtonHelp = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Stays true unless the add succeeds, so Cancel, Escape, the window close box and a database
	 * failure all report a canceled dialog.
	 */
	private boolean m_bCanceled = true;
	private String m_szFolderName = "";
	/**
	 * Meaningful only when m_bFolderAdded is true; it is 0 otherwise.
	 */
	private int m_nFolderID = 0;
	private boolean m_bFolderAdded = false;
	/**
	 * Set once in the constructor and used by the worker as the scope for both the duplicate check
	 * and the insert.
	 */
	private int m_nParentID = 0;

	/**
	 * Constructor
	 * @param Frame parent - the parent frame
	 * @param int nParentID - the parent folder ID
	 * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed if this dialog could not be constructed
	 */
	public JDialogNewFolder(
		Frame parent,
		int nParentID)
		throws ExceptionConstructorFailed
	{
		super(parent, res.getString("JDialogNewFolder_New_Custom_Folder"), true);
		m_nParentID = nParentID;
		try
		{
			// Any exception from building or packing the layout becomes
			// ExceptionConstructorFailed, and the original cause is not kept.
			jbInit();
			pack();
			// Puts the caret in the name field so the user can type at once.
			jTextFieldFolderName.requestFocus();
		}
		catch(Exception e)
		{
			throw new ExceptionConstructorFailed();
		}
		// Reached only when the try block completed, because a failure has already thrown.
		new Patch().fixNonResizableDlg(this);
	}

	/**
	 * Visual component initialization
	 */
	void jbInit()
		throws Exception
	{
		jPanelButtons.setLayout(gridBagLayout2);
		jButtonCancel.setText(res.getString("JDialogNewFolder_Cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOK.setText(res.getString("JDialogNewFolder_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jPanel1.setLayout(gridBagLayout3);
		// Closing from the title bar disposes without touching the result fields, so it reads as
		// canceled.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.getContentPane().setLayout(borderLayout1);
		// The listener is on the dialog window itself rather than on the text field.
		this.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				this_keyPressed(e);
			}
		});
		jLabelFolderName.setName("");
		jLabelFolderName.setText(res.getString("JDialogNewFolder_Name_"));
		// The mnemonic is the first character of the localized string.
		jButtonHelp.setMnemonic(
			res.getString("JDialogNewFolder_Help_Button_Mnemonic").charAt(0));
		jButtonHelp.setText(res.getString("JDialogNewFolder_Help"));
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}
		});
		this.getContentPane().add(jPanel1, BorderLayout.NORTH);
		this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		jPanelButtons.add(
			jButtonCancel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(6, 12, 11, 0),
				0,
				0));
		// OK sits in column 0 and is the only button with horizontal weight, so all spare width
		// goes to its cell. With the NORTHEAST anchor this pushes OK, Cancel and Help together
		// against the right edge.
		jPanelButtons.add(
			jButtonOK,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(6, 12, 11, 0),
				0,
				0));
		jPanelButtons.add(
			jButtonHelp,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE,
				new Insets(6, 12, 11, 11),
				0,
				0));
		jPanel1.add(
			jLabelFolderName,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 6, 0),
				0,
				0));
		// The only component in this panel with weight and horizontal fill, so the field stretches
		// with the dialog width.
		jPanel1.add(
			jTextFieldFolderName,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.5,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 6, 11),
				0,
				0));
		// Makes Enter in the name field trigger the same path as clicking OK.
		this.getRootPane().setDefaultButton(jButtonOK);
	}

	/**
	 * "OK" button press
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// show busy cursor
		showBusyCursor();
		// The buttons are disabled before the worker starts, so a second click cannot launch
		// another add while the first is running.
		disableButtons();
		// fire up a new thread to do the actual work
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				// check the entered folder name
				String szFolderName = jTextFieldFolderName.getText().trim();
				// The limit applies after trimming, so "  Lab  " is accepted as "Lab" (3
				// characters). A 33-character name or an all-blank entry is rejected, because this
				// field has no input limit of its own.
				if (szFolderName.length() == 0 || szFolderName.length() > 32)
				{
					String message = res.getString("JDialogNewFolder_The_Name_field_is_not");
					Message.show(JDialogNewFolder.this, message);
					// On a validation failure the cursor and buttons are restored and the dialog
					// stays open for editing.
					showNormalCursor();
					enableButtons();
					return;
				}
				try
				{
					// Uniqueness is checked only among folders under the same parent.
					if (CustomFoldersDb.isNameDefined(m_nParentID, szFolderName))
					{
						String message = res.getString("JDialogNewFolder_The_Name_field_is_not2");
						Message.show(JDialogNewFolder.this, message);
						showNormalCursor();
						enableButtons();
						return;
					}
					// The result fields are assigned only after add returns, so an exception
					// leaves m_bFolderAdded false and m_nFolderID at 0.
					int nFolderID = CustomFoldersDb.add(m_nParentID, szFolderName);
					m_szFolderName = szFolderName;
					m_nFolderID = nFolderID;
					m_bFolderAdded = true;
					m_bCanceled = false;
					// The fields are set before dispose so they are already in place when the
					// caller resumes.
					JDialogNewFolder.this.dispose();
				}
				catch(ExceptionRequestFailed ex)
				{
					// A database failure shows a message and closes the dialog without restoring
					// the buttons, so the caller sees it as canceled.
					String message = res.getString("JDialogNewFolder_Could_not_add_the");
					Message.show(JDialogNewFolder.this, message);
					JDialogNewFolder.this.dispose();
				}
			}
		});
		t.start();
	}

	/**
	 * "Cancel" button press
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}

	/**
	 * Keyboard event
	 */
	void this_keyPressed(KeyEvent e)
	{
		int nKeyCode = e.getKeyCode();
		// Escape closes the dialog only when no Ctrl, Alt or Shift key is held.
		if (!(e.isControlDown() || e.isAltDown() || e.isShiftDown()))
		{
			if (nKeyCode == KeyEvent.VK_ESCAPE)
				JDialogNewFolder.this.dispose();
		}
	}

	/**
	 * Catches a help button press event
	 * @param ActionEvent e [In] the event
	 */
	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// The bundle is loaded again on every press. If loading fails, only an error is logged and
		// the variable stays null.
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
		BrowserHelper.showHelpPage((JFrame)this.getOwner(), helpProperties.getString("IDH_NEW_FOLDER"));
	}

	/**
	 * Was this dialog canceled?
	 */
	public boolean wasCanceled() { return m_bCanceled; }

	/**
	 * Was a new folder added?
	 */
	public boolean wasNewFolderAdded() { return m_bFolderAdded; }

	/**
	 * Returns the name of the new folder
	 */
	public String getNewFolderName() { return m_szFolderName; }

	/**
	 * Returns the ID of the new folder
	 */
	public int getNewFolderID() { return m_nFolderID; }

	/**
	 * Shows the busy cursor
	 */
	private void showBusyCursor()
	{
		try
		{
			// Runs directly on the event dispatch thread. From the worker it uses invokeAndWait,
			// which blocks until the cursor has changed; any exception from it is ignored.
			if (SwingUtilities.isEventDispatchThread())
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						JDialogNewFolder.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				});
			}
		}
		catch (Exception ex) { }
	}

	/**
	 * Shows the normal cursor
	 */
	private void showNormalCursor()
	{
		try
		{
			// Same thread handling as showBusyCursor; the worker calls it only on the paths that
			// keep the dialog open.
			if (SwingUtilities.isEventDispatchThread())
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						JDialogNewFolder.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				});
			}
		}
		catch (Exception ex) { }
	}

	/**
	 * Disable the buttons on this dialog
	 */
	private void disableButtons()
	{
		try
		{
			// All three buttons are switched together so the dialog never shows a partly disabled
			// state.
			if (SwingUtilities.isEventDispatchThread())
			{
				this.jButtonOK.setEnabled(false);
				this.jButtonCancel.setEnabled(false);
				this.jButtonHelp.setEnabled(false);
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						JDialogNewFolder.this.jButtonOK.setEnabled(false);
						JDialogNewFolder.this.jButtonCancel.setEnabled(false);
						JDialogNewFolder.this.jButtonHelp.setEnabled(false);
					}
				});
			}
		}
		catch (Exception ex) { }
	}

	/**
	 * Enable the buttons on this dialog
	 */
	private void enableButtons()
	{
		try
		{
			// Mirrors disableButtons, with the same thread handling and ignored exceptions.
			if (SwingUtilities.isEventDispatchThread())
			{
				this.jButtonOK.setEnabled(true);
				this.jButtonCancel.setEnabled(true);
				this.jButtonHelp.setEnabled(true);
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						JDialogNewFolder.this.jButtonOK.setEnabled(true);
						JDialogNewFolder.this.jButtonCancel.setEnabled(true);
						JDialogNewFolder.this.jButtonHelp.setEnabled(true);
					}
				});
			}
		}
		catch (Exception ex) { }
	}
}
