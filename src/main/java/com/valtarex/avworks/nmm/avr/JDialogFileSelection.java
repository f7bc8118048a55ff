/*
 * Presents a modal dialog in which the user names a local file, then moves an encrypted
 * configuration or user database between that file and an appliance reached through the
 * controller's ASMP connection. In WRITE mode the local file is decrypted with a password and its
 * header is checked. Its body is then sent to a fixed remote name, and the load name and load
 * control objects are set, after which a polling thread watches the load status. In READ mode the
 * create control object is set and a polling thread watches creation; a retrieval thread then
 * writes a header plus the remote contents to the local file through an encrypting stream. All
 * worker threads share the progress dialog, the password, the file names and the mode fields set
 * before they start. Each poller hands every status reading to a Runnable on the Swing event
 * thread and waits for it before polling again.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogPassword;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.dialogs.OutputStreamProgressMonitoring;
import com.valtarex.lib.util.PBEIOStreamFactory;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that lives from construction through showDialog until dispose, which runs on Close
 * or after a transfer completes; the fields below the widgets carry state from the Swing handlers
 * to the worker threads that performAction starts.
 */
public class JDialogFileSelection extends JDialogCentered {
	// File streams are encrypted via PBEIOStreamFactory
	private static final boolean USE_PBE_ENCRYPTION = true;
	
	public static final String CNAME = "JDialogFileSelection";
	/**
	 * Shared bundle for every label and message in the dialog; keys are looked up at each use, so
	 * the message choices elsewhere compare against freshly fetched strings.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_szActionLabel = new JLabel();
	/**
	 * Holds the typed path; getFileName trims it and resolves a relative entry against
	 * m_fBaseDirectory.
	 */
	JTextFieldValtarex m_jtfFileName = new JTextFieldValtarex();
	JButton m_jbBrowseButton = new JButton();
	JPanel m_jpButtonPanel = new JPanel();
	JButton m_jbCloseButton = new JButton();
	JButton m_jbHelpButton = new JButton();
	JButton m_jbActionButton = new JButton();

	public static final String TRACE_CONTEXT = "File Selection Dialog";
	/**
	 * Only these two values are accepted for m_nMode by set(); they share numbers with CLOSE and
	 * HELP but belong to a different field.
	 */
	public static final int READ = 2;
	public static final int WRITE = 3;
	/**
	 * Values for m_nUserSelection as returned by showDialog: ACTION is stored once the file check
	 * passes, and CLOSE is both the default and the Close button's value.
	 */
	public static final int ACTION = 1;
	public static final int CLOSE = 2;
	public static final int HELP = 3;
	
	/**
	 * READ or WRITE, fixed by set(); it picks the action button label, the local file check, the
	 * chooser kind and the branch taken in performAction.
	 */
	protected int m_nMode;
	AmpControllerAvr m_acController;
	/**
	 * Built on a background thread in the constructor; the Browse button stays disabled until it
	 * is assigned, since the Browse handler dereferences it.
	 */
	protected JFileChooser m_jfcFileChooser;
	/**
	 * Progress dialog shared by the worker threads and the Swing runnables below; the paths that
	 * end a transfer re-enable the parent and hide it.
	 */
	JDialogProgress m_jdpProgress;
	protected String m_szHelpSystemKey;
	/**
	 * Value returned by showDialog: reset to CLOSE on entry and raised to ACTION by the action
	 * handler.
	 */
	protected int m_nUserSelection;
	/**
	 * Localized type label for configuration or user database; message choices throughout compare
	 * it with the resource string to pick the _1 or _2 variant of a key.
	 */
	protected String m_szFileType;

	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Directory against which relative names are resolved and where the chooser opens; it starts
	 * from setDefaultDirectory and then follows the parent of each file picked with Browse.
	 */
	protected File m_fBaseDirectory;
	protected String m_szLocalFileName;
	protected String m_szRemoteFileName;
	/**
	 * Password from getPassword, passed to PBEIOStreamFactory by writeFile and readFile; null
	 * means the prompt was not accepted and no transfer starts.
	 */
	protected char[] m_acPassword;
	/**
	 * writeFile accepts a local file only if its header starts with the prefix for m_nFileType,
	 * and performAction builds m_szHeader from these same prefixes.
	 */
	protected final String m_szConfigFileHeaderPrefix = "DS Config File";
	protected final String m_szUsersFileHeaderPrefix = "DS Users File";
	/**
	 * Header text for READ mode, built in performAction and written ahead of the file body by
	 * readFile.
	 */
	protected String m_szHeader;
	/**
	 * 1 for configuration and 2 for user database; set() rejects other values, and the appliance
	 * control objects receive 2 or 3 respectively.
	 */
	protected int m_nFileType;

	/**
	 * Builds only the widgets, leaving the controller, mode and file type unset, so m_acController
	 * stays null. Any jbInit failure is logged and rethrown as ExceptionConstructorFailed.
	 */
	public JDialogFileSelection()
	  throws ExceptionConstructorFailed
	{
		super((java.awt.Frame)null, "", true);

		try
		{
			jbInit();
			m_jbActionButton.setEnabled(false);
			getRootPane().setDefaultButton(m_jbActionButton);
		}
		catch(Exception e)
		{
			String	szMsg;


			szMsg = res.getString("JDialogFileSelection_Unable_to_contstruct");
			
			Trace.logError(TRACE_CONTEXT, szMsg, e);
			throw new ExceptionConstructorFailed(szMsg);
		}
	}

	/**
	 * Prepares the dialog for one file type and mode: lays out the widgets, validates type and
	 * mode through set(), wires the empty-field check and picks the base directory. It then starts
	 * building the file chooser on another thread and creates the progress dialog with a title
	 * matching type and mode. Any failure, including an invalid type, is logged and ends in
	 * ExceptionConstructorFailed.
	 */
	public JDialogFileSelection(AmpControllerAvr parent, String szTitle, String szActionLabel, int nFileType, int nMode, String szHelpSystemKey)
	  throws ExceptionConstructorFailed
	{
		super(parent.getMainFrame(), "", true);
		m_acController = parent;
		try
		{
			jbInit();

			//size the buttons for the longer of the two action labels.
			String szRead = res.getString("JDialogFileSelection_Read");
			String szWrite = res.getString("JDialogFileSelection_Write");
			// The longer of the two labels goes on the button before equalizing, so the panel's
			// buttons are sized to fit either Read or Write.
			if (szRead.length() > szWrite.length())
			{
				m_jbActionButton.setText(szRead);
			}
			else
			{
				m_jbActionButton.setText(szWrite);
			}
			ButtonPanel.equalize(m_jpButtonPanel);
			m_jbActionButton.setEnabled(false);
			setResizable(false);			

			m_nFileType = nFileType;
			
			// An unknown type throws here, before set() runs, and the catch below turns it into
			// the logged ExceptionConstructorFailed.
			if (m_nFileType == 1)
				m_szFileType = res.getString("JDialogFileSelection_configuration");
			else if (m_nFileType == 2)
				m_szFileType = res.getString("JDialogFileSelection_user_database");
			else
				throw new ExceptionConstructorFailed(res.getString("JDialogFileSelection_Invalid_configuration"));

			set(szTitle, szActionLabel, m_nFileType, nMode, szHelpSystemKey);

			setLocationRelativeTo(m_acController.getMainFrame());
			Dimension dPrefSize = m_jtfFileName.getPreferredSize();
			// Keeps the field's natural height but fixes its preferred width at 325 pixels, so
			// pack() gives the same dialog width whatever the path length.
			m_jtfFileName.setPreferredSize(new Dimension(325, (int) dPrefSize.getHeight()));

			getRootPane().setDefaultButton(m_jbActionButton);
			m_jtfFileName.requestFocus();

			// Every document change re-evaluates the button: clearing the field disables it and
			// any character enables it. Whitespace-only text counts as non-empty here, unlike in
			// set().
			m_jtfFileName.getDocument().addDocumentListener(new DocumentListener()
			{

				public void changedUpdate(DocumentEvent e)
				{
					m_jbActionButton.setEnabled(e.getDocument().getLength() > 0);
				}

				public void insertUpdate(DocumentEvent e)
				{
					m_jbActionButton.setEnabled(e.getDocument().getLength() > 0);
				}

				public void removeUpdate(DocumentEvent e)
				{
					m_jbActionButton.setEnabled(e.getDocument().getLength() > 0);
				}
			});

			// Must run before the chooser thread starts, because that thread opens the chooser at
			// m_fBaseDirectory.
			setDefaultDirectory();

			// The chooser is constructed on its own thread so the constructor returns without
			// waiting for it; a wait cursor shows and Browse stays disabled until m_jfcFileChooser
			// is assigned.
			new Thread("Create File Chooser Thread")
			{
				public void run()
				{
					m_jbBrowseButton.setEnabled(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
					m_jbBrowseButton.setEnabled(true);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}.start();

			m_jtfFileName.requestFocus();
        	Object[] arguments = {AVWorksBranding.getApplianceName(true)};
			String szTitleForProgressBar;
			// Title keys are chosen by file type and mode, and the appliance name then fills their
			// {0} placeholder.
			if (m_nFileType == 1)
				szTitleForProgressBar = (nMode == WRITE)? 
					res.getString("JDialogFileSelection_Write_Configuration") : res.getString("JDialogFileSelection_Read_Configuration");
			else
				szTitleForProgressBar = (nMode == WRITE)? 
					res.getString("JDialogFileSelection_Write_User_Database") : res.getString("JDialogFileSelection_Read_User_Database");
			szTitleForProgressBar = MessageFormat.format(szTitleForProgressBar, arguments);
			// Created here so the worker methods normally find it non-null; they still create one
			// if it is missing.
			m_jdpProgress = new JDialogProgress(this, szTitleForProgressBar);
		}
		catch(Exception e)
		{
			String szMsg = res.getString("JDialogFileSelection_Unable_to_contstruct");
			Trace.logError(TRACE_CONTEXT, szMsg, e);
			throw new ExceptionConstructorFailed(szMsg);
		}

	}

	/**
	 * Sets the texts and lays out the dialog, with the label on row 0, the file field and Browse
	 * on row 1 and the button panel on row 2; each button's listener forwards to its
	 * _actionPerformed method.
	 */
	private void jbInit()
	  throws Exception
	{
		jPanel1.setLayout(gridBagLayout1);
		m_szActionLabel.setText(res.getString("JDialogFileSelection_Save_to_"));
		m_jbBrowseButton.setText(res.getString("JDialogFileSelection_Browse_"));
		m_jbBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbBrowseButton_actionPerformed(e);
			}
		});
		m_jbCloseButton.setText(res.getString("JDialogFileSelection_Close"));
		m_jbCloseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbCloseButton_actionPerformed(e);
			}
		});
		m_jbHelpButton.setText(res.getString("JDialogFileSelection_Help"));
		m_jbHelpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelpButton_actionPerformed(e);
			}
		});
		m_jbActionButton.setText(res.getString("JDialogFileSelection_Read"));
		m_jbActionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbActionButton_actionPerformed(e);
			}
		});
		m_jpButtonPanel.setLayout(gridBagLayout2);
		jPanel1.add(m_szActionLabel,
					new GridBagConstraints(0, 0, 1, 1, 0, 0,
										   GridBagConstraints.WEST,
										   GridBagConstraints.NONE,
										   new Insets(12, 12, 11, 0), 0, 0));
		jPanel1.add(m_jtfFileName,
					new GridBagConstraints(0, 1, 1, 1, 1, 0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(0, 12, 11, 11), 0, 0));
		jPanel1.add(m_jbBrowseButton,
					new GridBagConstraints(1, 1, 1, 1, 0, 0,
										   GridBagConstraints.CENTER,
										   GridBagConstraints.NONE,
										   new Insets(0, 0, 11, 11), 0, 0));
		// A grid width of 0 is GridBagConstraints.REMAINDER, so the button panel spans the rest of
		// row 2, anchored east.
		jPanel1.add(m_jpButtonPanel,
					new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0
										   ,GridBagConstraints.EAST
										   ,GridBagConstraints.NONE,
										   new Insets(0, 0, 0, 0), 0, 0));
		m_jpButtonPanel.add(m_jbActionButton,
							new GridBagConstraints(0, 0, 1, 1, 1, 0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(12, 12, 11, 11), 0, 0));
		m_jpButtonPanel.add(m_jbCloseButton,
							new GridBagConstraints(1, 0, 1, 1, 1, 0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(12, 0, 11, 11), 0, 0));
		m_jpButtonPanel.add(m_jbHelpButton,
							new GridBagConstraints(2, 0, 1, 1, 1, 0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(12, 0, 11, 11), 0, 0));
		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Starts from the appliance data path given by AVWorksService; if that request fails it falls
	 * back to the user.home property and then to ".".
	 */
	private void setDefaultDirectory()
	{
		String szBaseDirectory = null;
	
		try
		{
			szBaseDirectory = AVWorksService.getDBasePath();
		}
		catch (ExceptionRequestFailed e)
		{
			szBaseDirectory = System.getProperty("user.home");
	
			if(szBaseDirectory == null)
				szBaseDirectory = ".";
		}
		m_fBaseDirectory = new File(szBaseDirectory);
	}
	
	/**
	 * Reconfigures type, title, action label, mode and help key, and can be called again after
	 * construction. It throws ExceptionRequestFailed for a type other than 1 or 2 or a mode other
	 * than READ or WRITE; in the mode case the type fields and title are already updated.
	 */
	public void set(String szTitle, String szActionLabel, int nFileType, int nMode, String szHelpSystemKey)
		throws ExceptionRequestFailed
	{
		m_szHelpSystemKey = szHelpSystemKey;

		m_nFileType = nFileType;
		if(m_nFileType == 1)
			m_szFileType = res.getString("JDialogFileSelection_configuration");
		else if (m_nFileType == 2)
			m_szFileType = res.getString("JDialogFileSelection_user_database");
		else
			throw new ExceptionRequestFailed(res.getString("JDialogFileSelection_Invalid_configuration"));

		setTitle(szTitle);
		m_szActionLabel.setText(szActionLabel);
		if(nMode == READ)
			m_jbActionButton.setText(res.getString("JDialogFileSelection_Read"));
		else if(nMode == WRITE)
			m_jbActionButton.setText(res.getString("JDialogFileSelection_Write"));
		else
			throw new ExceptionRequestFailed(res.getString("JDialogFileSelection_Invalid_file"));
		
		m_nMode = nMode;
		ButtonPanel.equalize(m_jpButtonPanel);

		// Button state follows the trimmed text, so a field holding only spaces leaves the button
		// disabled.
		m_jbActionButton.setEnabled(m_jtfFileName.getText().trim().length() > 0);
	}

	/**
	 * Validates the typed name, then starts the transfer. An empty name shows a message and
	 * focuses the field; otherwise the access check for the local side decides. Only a passing
	 * check records ACTION and calls performAction, and the dialog stays open while the work runs.
	 */
	void m_jbActionButton_actionPerformed(ActionEvent e)
	{
		String szFileName = getFileName().trim();
		boolean bOkToContinue = false;
		String szMsg = null;
		if(szFileName.length() == 0)
		{
			m_jtfFileName.requestFocus();
			if(m_nMode == READ)
			{
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_empty_write_file_name_1");
				else
					szMsg = res.getString("JDialogFileSelection_empty_write_file_name_2");
			}
			else
			{
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_empty_read_file_name_1");
				else
					szMsg = res.getString("JDialogFileSelection_empty_read_file_name_2");
			}
			Message.show(this, szMsg);
		}
		else
			// Reading from the appliance writes the local file, and vice versa
			bOkToContinue = (m_nMode == READ) ? canWriteFile(szFileName) : canReadFile(szFileName);

		// bOkToContinue stays false after an empty-name message or a failed or declined check, so
		// the dialog remains open for another attempt.
		if(bOkToContinue)
		{
			m_nUserSelection = ACTION;
			Trace.logInfo(TRACE_CONTEXT, "JDialogFileSelection.m_jbActionButton_actionPerformed: m_nUserSelection=" + m_nUserSelection);

			performAction();
		}
	}

	/**
	 * Runs on the Swing thread and only starts the work. Both branches prompt for a password, and
	 * a null result ends here without a message. WRITE hands off to WriteThread; READ prepares the
	 * header and progress dialog, then sets the create control object from a new thread.
	 * Exceptions from these setup steps are reported through the controller's showException.
	 */
	private void performAction()
	{
		try
		{
			// In WRITE mode the remote name is fixed by type, config00.txt or user.txt, and is not
			// taken from the local name.
			if (m_nMode == WRITE)
			{
				if (m_nFileType == 1)
					m_szRemoteFileName = "config00.txt";
				else
					m_szRemoteFileName = "user.txt";

				m_szLocalFileName = getFileName();

				m_acPassword = getPassword();
				if (m_acPassword != null)
					new WriteThread().start();
			}
			else
			{
				// The header carries the current date and time; readFile writes it ahead of the
				// retrieved data, and writeFile checks its prefix when that file is later sent
				// back.
				if (m_nFileType == 1)
					m_szHeader = m_szConfigFileHeaderPrefix + " created on (" + new Date() + ")";
				else
					m_szHeader = m_szUsersFileHeaderPrefix + " created on (" + new Date() + ")";

				m_szLocalFileName = getFileName();
				m_acPassword = getPassword();
				if (m_acPassword == null)
					return;

				// m_jdpProgress usually exists from the constructor; only a missing one is created
				// here with a formatted title, and an existing one is reused with its title reset.
				if (m_jdpProgress == null)
				{
					String szTitle = (m_nFileType == 1)?
								res.getString("JDialogFileSelection_Read_Configuration") : res.getString("JDialogFileSelection_Read_User_Database");
					Object[] arguments = {AVWorksBranding.getApplianceName(true)};
					szTitle = MessageFormat.format(szTitle, arguments);
					m_jdpProgress = new JDialogProgress(this, szTitle);
				}
				else
					m_jdpProgress.setTitle((m_nFileType == 1)?
												res.getString("JDialogFileSelection_Read_Configuration") : res.getString("JDialogFileSelection_Read_User_Database"));
				// The range is 0 to 2 with the value at 0. The create monitor moves it to 1 once
				// creation succeeds, and readFile then replaces the range with one sized to the
				// file.
				m_jdpProgress.setRange(0, 2);
				m_jdpProgress.setValue(0);
				m_jdpProgress.setStatusMessage(getFileStatusMessage());
				m_jdpProgress.pack();
				m_jdpProgress.setEnableCancelButton(true);
				m_jdpProgress.checkCancelButton();
				// The paths that end this transfer call reEnableParent together with hiding the
				// progress dialog.
				m_jdpProgress.disableParent();
				m_jdpProgress.setVisible(true);

				try
				{
					// The appliance objects take 2 for configuration and 3 for user database, the
					// same mapping loadFile uses.
					int nFileType = (m_nFileType == 1)? 2 : 3;
					final Object[] avoids = {"valtarex.ds.dsManagement.dsServer.dsCreateNewFileControl.0"};
					final Object[] values = {new Integer(nFileType)};

					// The set request runs off the Swing thread. On success it starts
					// ThreadCreateMonitor; on failure this thread reports the error and hides the
					// progress dialog itself, since no monitor is running yet.
					new Thread("Send ASMP Read File Request")
					{
						public void run()
						{
							try
							{
								AvrSnmpHelper.set(m_acController.getAsmpConnection(), avoids, values);
								new ThreadCreateMonitor().start();
							}
							catch(ExceptionAsmpRequestFailed e)
							{
	                                                    // The isShowing guard keeps messages from appearing
	                                                    // once the dialog has been disposed, while the
	                                                    // progress dialog is hidden either way.
	                                                    if (isShowing())
	                                                    {								
							        m_jtfFileName.requestFocus();
							        String szMsg = null;
							        if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
							            szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_1");
						        	else
						            szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_2");

								Message.show(m_jdpProgress, szMsg + " " + e.getMessage());
	                                                    }
								m_jdpProgress.reEnableParent();
								m_jdpProgress.setVisible(false);
							}
							catch(Exception e)
							{
	                                                    if (isShowing())
	                                                    {							
							        m_jtfFileName.requestFocus();
            							String szMessage = res.getString("JDialogFileSelection_An_error_has_occured1");
							        m_acController.showException(m_jdpProgress, null, TRACE_CONTEXT, szMessage, e);
	                                                    }
								m_jdpProgress.reEnableParent();
								m_jdpProgress.setVisible(false);
							}
						}
					}.start();
				}
				catch(Exception e)
				{
	                                if (isShowing())
	                                {
					    m_jtfFileName.requestFocus();
					    String szMessage = res.getString("JDialogFileSelection_An_error_has_occured1");
					    m_acController.showException(m_jdpProgress, null, TRACE_CONTEXT, szMessage, e);
	                                 }
					m_jdpProgress.reEnableParent();
					m_jdpProgress.setVisible(false);
				}
			}
		}
		catch (Exception e)
		{
	                // Only failures from the setup steps on this thread arrive here; errors inside
	                // the started threads are handled in those threads.
	                if (isShowing())
	                {
                            m_jtfFileName.requestFocus();
			    m_acController.showException(this, null, TRACE_CONTEXT, res.getString("JDialogFileSelection_Error_reading_user"), e);
                        }
		}
	}

	/**
	 * Shows the modal password prompt with a buffer that it fills. The entry comes back as a char
	 * array only on OK_OPTION, and any other result returns null. The last argument is true in
	 * READ mode.
	 */
	public char[] getPassword()
	  throws ExceptionInvalidArgument
	{
		char[] acPassword;
		StringBuffer szPassword = new StringBuffer();
		int nResult = JDialogPassword.showDialog(this, res.getString("JDialogFileSelection_Enter_Password"), szPassword, (m_nMode == READ));

		acPassword = (nResult == JDialogPassword.OK_OPTION)? szPassword.toString().toCharArray() : null;

		return acPassword;
	}

	//
	// This method returns true only if file transfer is successful.
	//
	boolean writeFile(String szRemoteFileName)
	  throws ExceptionRequestFailed
	{
		// Runs on WriteThread. It checks that the local file exists and is readable, wraps it in a
		// progress-monitoring stream and a PBE decrypting stream keyed by m_acPassword, and checks
		// the header. It then streams the remaining bytes to szRemoteFileName. The result is true
		// only if sendFile returns normally; exceptions are caught here, reported and turned into
		// false.
		boolean bSuccess = true;
		try
		{
			// The exists and canRead failures throw ExceptionRequestFailed, which the general
			// catch at the end of the method shows through showException.
			File fLocalFile = new File(m_szLocalFileName);
			if(fLocalFile.exists() == false)
			{
				String szMsg;
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_Unable_to_write_file_1");
				else
					szMsg = res.getString("JDialogFileSelection_Unable_to_write_file_2");
				throw new ExceptionRequestFailed(
					szMsg);
			}
			if(fLocalFile.canRead() == false)
			{
				String szMsg;
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_Unable_to_write_file1_1");
				else
					szMsg = res.getString("JDialogFileSelection_Unable_to_write_file1_2");
				throw new ExceptionRequestFailed(
					szMsg);
			}
			
			if (m_jdpProgress == null)
			{
				String szTitle = (m_nFileType == 1)? 
						res.getString("JDialogFileSelection_Write_Configuration") : res.getString("JDialogFileSelection_Write_User_Database");
				m_jdpProgress = new JDialogProgress(this, szTitle);
			}
			else
				m_jdpProgress.setTitle((m_nFileType == 1)?
						res.getString("JDialogFileSelection_Write_Configuration") : res.getString("JDialogFileSelection_Write_User_Database"));
			
			// The monitoring stream reads the file and reports to m_jdpProgress, and decryption is
			// layered on top of it.
			InputStreamProgressMonitoring monitoredInput = new InputStreamProgressMonitoring(fLocalFile, m_jdpProgress);
			
			InputStream stream = null;
			//=================Decrypting by password============
			try
			{
				// An IOException and any other Throwable from creating the decrypting stream each
				// show their own message and return false; the progress dialog is not yet visible
				// here, so it is not hidden.
				stream = PBEIOStreamFactory.getInputStream(m_acPassword, monitoredInput);
			}
			catch (IOException e)
			{
	                     if (isShowing())
	                     {
				 m_jtfFileName.requestFocus();
				 String szMsg;
				 if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					 szMsg = res.getString("JDialogFileSelection_io_error_writing_file_1");
				 else
					 szMsg = res.getString("JDialogFileSelection_io_error_writing_file_2");
				 Message.show(m_jdpProgress, szMsg);
			      }
			    bSuccess = false;
			    return bSuccess;
			}
			catch (Throwable e)
			{
                            if (isShowing())
                            {
				m_jtfFileName.requestFocus();
				String szMsg;
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_gen_error_writing_file_1");
				else
					szMsg = res.getString("JDialogFileSelection_gen_error_writing_file_2");
				Message.show(m_jdpProgress, szMsg);
                            }
			    bSuccess = false;
			    return bSuccess;
			}
			
			m_jdpProgress.setValue(0);
			// The new range is twice the dialog's current upper limit; on load success the load
			// monitor jumps the value to that limit.
			m_jdpProgress.setRange(0, 2 * m_jdpProgress.getUpperLimit());
			m_jdpProgress.setStatusMessage(getFileTransferMessage());
			m_jdpProgress.pack();
			m_jdpProgress.checkCancelButton();
			m_jdpProgress.setEnableCancelButton(true);
			m_jdpProgress.disableParent();
			m_jdpProgress.setVisible(true);
			// The file starts with a one-byte header length followed by the header text
			int nLen = stream.read();
			// A negative first byte means the decrypted stream ended at once, so there is no
			// header to check.
			if (nLen < 0)
			{
			    String szMsg;
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_Failed_to_write_file_0_1");
				else
					szMsg = res.getString("JDialogFileSelection_Failed_to_write_file_0_2");
				throw new ExceptionRequestFailed(
					szMsg);
			}
			
			// The header occupies nLen bytes after the length byte, the layout readFile writes.
			byte[] data = new byte[nLen];
			stream.read(data, 0, nLen);
			
			String szFileHeader = "";
			szFileHeader = new String(data);
			Trace.logInfo(TRACE_CONTEXT, " file header: \"" + szFileHeader + "\"");
				
			// A header from the other file type fails here; for example, a file whose header reads
			// "DS Users File created on (...)" is rejected when m_nFileType is 1.
			if (((m_nFileType == 1) && !szFileHeader.startsWith(m_szConfigFileHeaderPrefix)) ||
			    ((m_nFileType == 2) && !szFileHeader.startsWith(m_szUsersFileHeaderPrefix)))
			{
			    String szMsg;
				if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_Failed_to_write_file_0_1");
				else
					szMsg = res.getString("JDialogFileSelection_Failed_to_write_file_0_2");
				throw new ExceptionRequestFailed(
					szMsg);
			}
			
			// The byte count for sendFile is the file size minus the length byte, the header and 8
			// more bytes. For a 1000-byte file with a 60-byte header that is 1000 - 1 - 60 - 8 =
			// 931. The size comes from the file on disk, not from the decrypted stream.
			long lLocalFileLength = fLocalFile.length() - 1 - nLen - 8;
			
			AvrSnmpHelper.sendFile(m_acController.getAsmpConnection().getAsmpSession(), stream, lLocalFileLength, szRemoteFileName);
		}
		catch(ExceptionAsmpRequestFailed e)
		{
                       bSuccess = false;
		       if (isShowing())
		       {
		          m_jtfFileName.requestFocus();
		          String szMsg;
		          if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
			        szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_1");
		          else
			        szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_2");
		          Message.show(m_jdpProgress, szMsg + " " + e.getMessage());
		       }
		       m_jdpProgress.reEnableParent();
		       m_jdpProgress.setVisible(false);
		}
		catch(ExceptionUserCancelled e)
		{
		       // A cancel arrives as ExceptionUserCancelled and only hides the progress dialog,
		       // with no message.
		       bSuccess = false;
		       m_jdpProgress.reEnableParent();
		       m_jdpProgress.setVisible(false);
		}
		catch(Exception e)
		{
                        bSuccess = false;
			if (isShowing())
			{
                            m_jtfFileName.requestFocus();
                            String szMsg;
                            if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
		        	    szMsg = res.getString("JDialogFileSelection_Error_while_sending_1");
		            	else
		        	    szMsg = res.getString("JDialogFileSelection_Error_while_sending_2");
                            m_acController.showException(m_jdpProgress, null, TRACE_CONTEXT, szMsg, e);
                        }
			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
		}
		
		return bSuccess;
	}

	/**
	 * Called from WriteThread after a successful send. It sets the load file name and the load
	 * control object, using 2 for configuration or 3 for user database, then starts
	 * ThreadLoadingMonitor. It returns true once the monitor is started; on error it reports,
	 * hides the progress dialog and returns false.
	 */
	boolean loadFile(String szRemoteFileName)
	{
		boolean bSuccess;

		try
		{
			// Both objects go in a single set call along with their values in matching order.
			Object[] oaObjects = {"valtarex.ds.dsManagement.dsServer.dsLoadFileName.0", "valtarex.ds.dsManagement.dsServer.dsLoadFileControl.0"};
			int nFileType = (m_nFileType == 1)? 2 : 3;
			Object[] oaValues = {szRemoteFileName, new Integer(nFileType)};

			AvrSnmpHelper.set(m_acController.getAsmpConnection(), oaObjects, oaValues);
			new ThreadLoadingMonitor().start();
			bSuccess = true;
		}
		catch(ExceptionAsmpRequestFailed e)
		{
	                if (isShowing())
	                {
			   m_jtfFileName.requestFocus();
			   String szMsg;
			   if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
				 szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_1");
			   else
				 szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_2");
			   Message.show(m_jdpProgress, szMsg + " " + e.getMessage());
			 }
			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			bSuccess = false;
		}
		catch(Exception e)
		{
                        if (isShowing())
                        {
			   m_jtfFileName.requestFocus();
			   Message.show(m_jdpProgress, res.getString("JDialogFileSelection_An_error_has_occured") + e.getMessage());
			}
			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Runs on ThreadRetrieveFile. It sizes the progress bar from the remote file size and opens an
	 * encrypting PBE stream over a progress-monitoring file stream. It then writes a one-byte
	 * header length, the header text and the remote contents, and closes the stream. On success it
	 * shows a message and disposes the dialog; ASMP failures and any other Throwable are reported
	 * and the progress dialog is hidden.
	 */
	void readFile(String szRemoteFileName)
	{
		try
		{
			File fLocalFile = new File(m_szLocalFileName);
			// The remote size also serves as the expected length given to
			// OutputStreamProgressMonitoring.
			long lLocalFileLength = AvrSnmpHelper.getRemoteFileSize(
			  m_acController.getAsmpConnection().getAsmpSession(), szRemoteFileName);
			if(lLocalFileLength == 0)
			{
				// Size unknown: fall back to a buffer-sized default.
				lLocalFileLength = 8192;
			}
			// The range is twice the size and the value starts at half, so the first half reads as
			// already done. For a 5000-byte file the range is 0 to 10000 starting at 5000; with
			// the fallback it is 0 to 16384 starting at 8192.
			m_jdpProgress.setRange(0, (int)(lLocalFileLength * 2));
			m_jdpProgress.setValue(m_jdpProgress.getUpperLimit() / 2);

			OutputStreamProgressMonitoring monitoredOutput = new OutputStreamProgressMonitoring(fLocalFile, lLocalFileLength, m_jdpProgress);
			OutputStream stream = null;
			stream = PBEIOStreamFactory.getOutputStream(m_acPassword, monitoredOutput);

			// The length goes out as a single byte through OutputStream.write(int), which keeps
			// only the low 8 bits, so the header must stay under 256 bytes for writeFile to read
			// it back.
			byte[] bData = m_szHeader.getBytes();
			stream.write(bData.length);
			stream.write(bData);
			AvrSnmpHelper.retrieveFile(
               m_acController.getAsmpConnection().getAsmpSession(), stream, szRemoteFileName);

			// The stream is flushed and closed before the success message, so a failing close is
			// reported as an error and not as success.
			stream.flush();
			stream.close();
			if (isShowing())
			{
			   String sMsg = null;
			   if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
				 sMsg = res.getString("JDialogFileSelection_file_read_succeeded_1");
			   else
				 sMsg = res.getString("JDialogFileSelection_file_read_succeeded_2");
			   Message.show(m_jdpProgress, sMsg);
			 }
			 // dispose() ends the modal showDialog, which then returns ACTION, stored before
			 // performAction ran.
			 dispose();
		}
		catch(ExceptionAsmpRequestFailed e)
		{
                        if (isShowing())
                        {
			   m_jtfFileName.requestFocus();
			   String szMsg;
			   if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
				  szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_1");
			   else
				  szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_2");
			   Message.show(m_jdpProgress, szMsg + " " + e.getMessage());
		         }
			 m_jdpProgress.reEnableParent();
			 m_jdpProgress.setVisible(false);
		}
		catch(Throwable e)
		{
                        if (isShowing())
                        {
			    m_jtfFileName.requestFocus();
			    String szMsg = null;
			    if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
			      szMsg = res.getString("JDialogFileSelection_gen_error_read_file_1");
			    else
			      szMsg = res.getString("JDialogFileSelection_gen_error_read_file_2");
			    Trace.logError(TRACE_CONTEXT, "Error while reading file: " + e.getMessage(), e);
			    Message.show(m_jdpProgress, szMsg);
			}
			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
		}
	}

	/**
	 * Reads the load status object in a single get; ThreadLoadingMonitor polls this and compares
	 * the value with the LOAD_FILE_STATUS constants.
	 */
	public int getLoadingStatus()
	  throws Exception
	{
		Object[] oaObjects = new Object[1];
		oaObjects[0] = "valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0";
		return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), oaObjects)[0].getInteger();
	}

	/**
	 * Creation counterpart of getLoadingStatus, polled by ThreadCreateMonitor and compared with
	 * the CREATE_FILE_STATUS constants.
	 */
	public int getCreateStatus()
	  throws Exception
	{
		Object[] oaObjects = new Object[1];
		oaObjects[0] = "valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0";
		return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), oaObjects)[0].getInteger();
	}

	/**
	 * Fetches the load failure text, choosing the object by the appliance MIB major version:
	 * dsFileLoadFailReason below 2 and dsFileLoadFailCode from 2 on. The polling thread calls it
	 * only after a FAILED status.
	 */
	public String getLoadingReason()
	  throws Exception
	{
		int nMajorVersion = m_acController.getAppliance().getMibMajorVersion();
		ArrayList objects = new ArrayList();
		String symbolicName = null;

		if (nMajorVersion < 2)
			symbolicName = "valtarex.ds.dsManagement.dsServer.dsFileLoadFailReason.0";
		else
			symbolicName = "valtarex.ds.dsManagement.dsServer.dsFileLoadFailCode.0";

		objects.add(symbolicName);

		return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), objects.toArray())[0].getString();
	}
	
	/**
	 * Creation counterpart of getLoadingReason, with the same version rule.
	 */
	public String getCreateReason()
		throws Exception
	{
		int nMajorVersion = m_acController.getAppliance().getMibMajorVersion();
		ArrayList objects = new ArrayList();
		String symbolicName = null;
		
		if (nMajorVersion < 2)
			symbolicName = "valtarex.ds.dsManagement.dsServer.dsFileCreationFailReason.0";
		else
			symbolicName = "valtarex.ds.dsManagement.dsServer.dsFileCreationFailCode.0";
		
		objects.add(symbolicName);
		
		return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), objects.toArray())[0].getString();
	}

	/**
	 * Builds the transfer status text: the mode picks the read-from or written-to part, the part
	 * and file type together pick one of four keys, and the appliance name fills {0}.
	 */
	String getFileTransferMessage()
	{
		String szMsg;
		String szPartMsg = (m_nMode == READ)? res.getString("JDialogFileSelection_read_from_the")
		  								    : res.getString("JDialogFileSelection_written_to_the");
		if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
			if(szPartMsg.equals(res.getString("JDialogFileSelection_read_from_the")))
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_2_1");
			else
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_2_2");
		else
			if(szPartMsg.equals(res.getString("JDialogFileSelection_read_from_the")))
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_2_3");
			else
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_2_4");
	       
		Object[] arguments = {AVWorksBranding.getApplianceName(true)};
		
		szMsg = MessageFormat.format(szMsg, arguments);

		return szMsg;
	}

	/**
	 * Same scheme for the status shown while the appliance creates or loads the file: READ uses
	 * the created variants and WRITE the loaded ones.
	 */
	String getFileStatusMessage()
	{
		String szMsg;
		String szTypeMsg = (m_nMode == READ)? res.getString("JDialogFileSelection_created") : res.getString("JDialogFileSelection_loaded");
		
		if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
			if(szTypeMsg.equals(res.getString("JDialogFileSelection_created")))
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_in_2");
			else
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_in_1");
		else
			if(szTypeMsg.equals(res.getString("JDialogFileSelection_created")))
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_in_4");
			else
				szMsg = res.getString("JDialogFileSelection__0_is_now_being_1_in_3");
		
		Object[] arguments = {AVWorksBranding.getApplianceName(true)};
		
		szMsg = MessageFormat.format(szMsg, arguments);

		return szMsg;
	}

	/**
	 * Records CLOSE and disposes, which returns control to the caller of showDialog.
	 */
	void m_jbCloseButton_actionPerformed(ActionEvent e)
	{
		m_nUserSelection = CLOSE;
		dispose();
	}

	/**
	 * Loads the help bundle, looks up m_szHelpSystemKey in it and opens that page through
	 * BrowserHelper, with the owner cast to JFrame. A failure to load the bundle is only logged.
	 */
	void m_jbHelpButton_actionPerformed(ActionEvent e)
	{
		ResourceBundle rbHelpPrompts = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			rbHelpPrompts = ResourceBundle.
			  getBundle("com.valtarex.avworks.nmm.avr.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		}
		catch(Exception e1)
		{
			Trace.logError("Help", "FAILED TO LOAD" + " com.valtarex.avworks.nmm.avr.Help");
		}
		BrowserHelper.showHelpPage((JFrame)this.getOwner(), rbHelpPrompts.getString(m_szHelpSystemKey));
	}

	void m_jbBrowseButton_actionPerformed(ActionEvent e)
	{
		// Show window
		Dimension d;

		// The chooser is given its layout's preferred size before it is shown.
		d = m_jfcFileChooser.getLayout().preferredLayoutSize(m_jfcFileChooser);
		m_jfcFileChooser.setPreferredSize(d);
		// WRITE sends an existing local file, so it shows an open dialog; READ creates a local
		// file, so it shows a save dialog.
		int r = (m_nMode == WRITE) ? m_jfcFileChooser.showOpenDialog(this) : m_jfcFileChooser.showSaveDialog(this);

		// If the user selected a file, set the directory and file
		if(r == JFileChooser.APPROVE_OPTION)
		{
			File fSelected = m_jfcFileChooser.getSelectedFile();
			m_jtfFileName.setText(fSelected.getPath());
			// The parent of the chosen file becomes the base directory, so later relative names
			// resolve there.
			m_fBaseDirectory = fSelected.getParentFile();
			m_jbActionButton.setEnabled(true);
		}
		m_jtfFileName.requestFocus();
	}

	/**
	 * Shows the modal dialog and blocks until it is disposed. It returns ACTION if a transfer was
	 * started and CLOSE otherwise, including when the window is closed directly.
	 */
	public int showDialog()
	{
		// Main method of the class.
		m_nUserSelection = CLOSE;

		// Whitespace-only text is cleared so the field starts empty.
		if(m_jtfFileName.getText().trim().length() == 0)
			m_jtfFileName.setText("");
		m_jtfFileName.requestFocus();
		getRootPane().setDefaultButton(m_jbActionButton);
		m_jtfFileName.invalidate();
		pack();
		setVisible(true);

		return(m_nUserSelection);
	}

	/**
	 * Returns "" for a blank field. Otherwise an absolute name comes back as typed, trimmed, and a
	 * relative name is joined to m_fBaseDirectory: with base /home/u and text cfg.dat the result
	 * is /home/u/cfg.dat. The path is not canonicalized.
	 */
	public String getFileName()
	{
		String szFileName;
		String szPathName = m_jtfFileName.getText().trim();
		File fFile;


		// If the user did not specify a file, return an empty string
		if((szPathName == null) || (szPathName.length() == 0))
			szFileName = "";

		// If only a relative path was specified, resolve it against
		// the base directory.
		else
		{
			fFile = new File(szPathName);

			if(fFile.isAbsolute() == false)
				fFile = new File(m_fBaseDirectory, szPathName);

			// Get the full path
			szFileName = fFile.getPath();
		}

		return(szFileName);
	}

	/**
	 * Decides whether the local target may be written in READ mode, showing a message for each
	 * refusal. An existing directory or an unwritable file is refused, and an existing writable
	 * file needs Yes to the overwrite question. A new file needs an existing, writable parent
	 * directory. An IOException from canonicalization is reported and gives false.
	 */
	private boolean canWriteFile(String szFileName)
	{
		boolean bReturn;
		File fFile;

		Trace.logInfo(TRACE_CONTEXT,"Checking write access to file: " + szFileName);

		try
		{
			// Resolve to a canonical path before checking access.
			fFile = new File(szFileName).getCanonicalFile();

			// The checks run on the canonical path, so relative segments are already resolved.
			if(fFile.exists())
			{
				if(fFile.isDirectory())
				{
					bReturn = false;
					if (isShowing())
					{
					       m_jtfFileName.requestFocus();
					       String szMsg;
					       if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
						       szMsg = res.getString("JDialogFileSelection_write_file_is_directory_1");
					       else
						       szMsg = res.getString("JDialogFileSelection_write_file_is_directory_2");
					       Message.show( this, szMsg);
					 }
				}
				else if (fFile.canWrite())
				{
					// The overwrite prompt is the only route to true for an existing file; No or
					// closing the prompt returns false without a message.
					bReturn = (JOptionPaneFixedSize.showConfirmDialog(this,
									   res.getString("JDialogFileSelection_replace_existing_file"),
									   res.getString("JDialogFileSelection_overwrite_file"),
									   JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
				}
				else
				{
					bReturn = false;
					if (isShowing())
					{
					      m_jtfFileName.requestFocus();
					      String szMsg;
					      if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
						      szMsg = res.getString("JDialogFileSelection_access_denied_to_file_1");
					      else
						      szMsg = res.getString("JDialogFileSelection_access_denied_to_file_2");
					      Message.show(this, szMsg);
					}
				}
			}
			else
			{
				// There is no file by that name
				// Does the  directory exists or is writable?
				if((fFile.getParentFile() != null) && fFile.getParentFile().exists() == false)
				{
					Trace.logInfo(TRACE_CONTEXT, "Directory does not exists: " + fFile.getParentFile().getPath());
					bReturn = false;
					if (isShowing())
					{
					    m_jtfFileName.requestFocus();
					    String szMsg;
					    if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
						    szMsg = res.getString("JDialogFileSelection_no_such_directory_1");
					    else
						    szMsg = res.getString("JDialogFileSelection_no_such_directory_2");
					    Message.show( this, szMsg);
					 }
				}
				// Check for write access to the directory.
				else if((fFile.getParentFile() != null) && (fFile.getParentFile().canWrite() == false))
				{
					Trace.logInfo(TRACE_CONTEXT, "Checking write access to directory: " + fFile.getParentFile().getPath());
					bReturn = false;
					if (isShowing())
					{
					     m_jtfFileName.requestFocus();
					     String szMsg;
					     if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
						     szMsg = res.getString("JDialogFileSelection_access_denied_to_directory_1");
					     else
						     szMsg = res.getString("JDialogFileSelection_access_denied_to_directory_2");

					    Message.show( this, szMsg);
					} 
				}
				else // we can create the file
				{
					// Also reached when the file has no parent, since both parent checks require a
					// non-null parent.
					bReturn = true;
				}
			}
		}
		catch (IOException e)
		{
			bReturn = false;
			Trace.logError(TRACE_CONTEXT, "Error while checking for file write access." , e);
			if (isShowing())
			{
			      m_jtfFileName.requestFocus();
			      String szMsg;
			      if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
				       szMsg = res.getString("JDialogFileSelection_unable_to_write2_1");
			      else
				       szMsg = res.getString("JDialogFileSelection_unable_to_write2_2");
			      Message.show( this, szMsg);
			}
		}
		
		Trace.logInfo(TRACE_CONTEXT,"Write access to file " + szFileName + " " +
				  ((bReturn) ? " confirmed." : "denied or canceled."));
		// Focus returns to the field whatever the outcome, so a refused name can be edited at
		// once.
		m_jtfFileName.requestFocus();
		return bReturn; 
	}

	/**
	 * WRITE-mode check of the source file, without canonicalizing: it must exist, must not be a
	 * directory and must be readable. Each refusal shows its own message when the dialog is
	 * visible.
	 */
	private boolean canReadFile(String szFileName)
	{
		boolean bReturn;
		File   fFile;

		Trace.logInfo(TRACE_CONTEXT,"Checking read access to file: " + szFileName);

		fFile = new File(szFileName);

		if(fFile.exists() == false)	
		{
			bReturn = false;
			if (isShowing())
			{
			        m_jtfFileName.requestFocus();
		        	String szMsg;
			        if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_file_does_not_exist_1");
				else
					szMsg = res.getString("JDialogFileSelection_file_does_not_exist_2");
				Message.show( this, szMsg);
			 }
		}
		else if(fFile.isDirectory())
		{
			bReturn = false;
			if (isShowing())
			{
			         m_jtfFileName.requestFocus();
			         String szMsg;
		                 if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					  szMsg = res.getString("JDialogFileSelection_read_file_is_directory_1");
				   else
					  szMsg = res.getString("JDialogFileSelection_read_file_is_directory_2");
				   Message.show( this, szMsg);
			 }
		}
		else if(fFile.canRead() == false)
		{
			bReturn = false;
			if (isShowing())
			{
			        m_jtfFileName.requestFocus();
		                String szMsg;
			        if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_read_access_denied_to_file_1");
				else
					szMsg = res.getString("JDialogFileSelection_read_access_denied_to_file_2");
			        Message.show( this, szMsg);
			}
		}
		else
		{
			bReturn = true;
		}
		
		Trace.logInfo(TRACE_CONTEXT,"Read access to file " + szFileName + " " +
										((bReturn) ? " confirmed." : "denied."));
		m_jtfFileName.requestFocus();
		return bReturn; 
	}

	/**
	 * Runs writeFile and, if it returned true, disables cancel and calls loadFile; on false it
	 * hides the progress dialog. Exceptions that escape writeFile are reported here with the
	 * sending-error message.
	 */
	class WriteThread extends Thread
	{
		WriteThread()
		{
			super("ASMP Write File");
		}

		public void run()
		{
			try
			{
				if (!writeFile(m_szRemoteFileName))
				{
					m_jdpProgress.reEnableParent();
					m_jdpProgress.setVisible(false);
				}
				else
				{
					// Cancel is disabled before loading, while the load monitor still checks the
					// cancel button on each poll.
					m_jdpProgress.setEnableCancelButton(false);
					loadFile(m_szRemoteFileName);
				}
			}
			catch (Exception e)
			{
                             if (isShowing())
                             {
  			        m_jtfFileName.requestFocus();
			        String szMsg;
			        if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
				        szMsg = res.getString("JDialogFileSelection_Error_while_sending_1");
			        else
				        szMsg = res.getString("JDialogFileSelection_Error_while_sending_2");
			        szMsg = MessageFormat.format(szMsg, new Object[] {e.getMessage()});
			        Message.show(m_jdpProgress, szMsg);
                             }
  			     m_jdpProgress.reEnableParent();
			     m_jdpProgress.setVisible(false);
			}
		}
	}

	/**
	 * Started by the create monitor once creation succeeds. It reads the name the appliance gave
	 * the created file, passes it to readFile and then hides the progress dialog. readFile handles
	 * its own errors, so the catches here cover the name request.
	 */
	class ThreadRetrieveFile extends Thread
	{
		ThreadRetrieveFile()
		{
			super("ASMP Retrieve File");
		}

		public void run()
		{
			try
			{
				Object[] oaObjects = {"valtarex.ds.dsManagement.dsServer.dsCreatedFileName.0"};
				String szRemoteFileName = AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), oaObjects)[0].getString();

				Trace.logInfo(TRACE_CONTEXT, "Remote file name: " + szRemoteFileName);

				readFile(szRemoteFileName);
				m_jdpProgress.reEnableParent();
				m_jdpProgress.setVisible(false);
			}
			catch(ExceptionAsmpRequestFailed e)
			{
                               if (isShowing())
                               {
				  m_jtfFileName.requestFocus();
				  String szMsg;
				  if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					   szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_1");
				  else
					   szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_2");
				  szMsg += " " + e.getMessage();
				  Message.show(m_jdpProgress, szMsg);
			       }
			       m_jdpProgress.reEnableParent();
			       m_jdpProgress.setVisible(false);
			}
			catch(Exception e)
			{
                               if (isShowing())
                               {
				 	m_jtfFileName.requestFocus();
					String szMsg;
					if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
						szMsg = res.getString("JDialogFileSelection_Error_while2_1");
					else
						szMsg = res.getString("JDialogFileSelection_Error_while2_2");
					szMsg = MessageFormat.format(szMsg, new Object[] {e.getMessage()});
					Message.show(m_jdpProgress, szMsg);
                                }
				m_jdpProgress.reEnableParent();
				m_jdpProgress.setVisible(false);
			}
		}
	}

	/**
	 * Polls the load status every 2000 ms until m_bStopThread is set. Each reading goes to a
	 * RunnableLoadingMonitorUpdate on the Swing thread, and the poller waits for it to finish
	 * before acting or sleeping.
	 */
	class ThreadLoadingMonitor extends Thread
	{
		/**
		 * Last status handled on the Swing thread; starting at -1 lets the first IN_PROGRESS
		 * reading set the status message.
		 */
		int m_nLastStatus = -1;
		int m_nStatus;
		/**
		 * Written by the Swing-side runnable and read by the poller after wait() returns; the
		 * monitor hand-off on the runnable makes the write visible to the poller.
		 */
		boolean m_bStopThread = false;
		String m_szLoadingReason;

		ThreadLoadingMonitor()
		{
			super("DS-AMP File Loading Monitor");
		}

		public void run()
		{
			try
			{
				while(m_bStopThread == false)
				{
					m_nStatus = getLoadingStatus();
					// On LOAD_FILE_STATUS_FAILED the reason is fetched here on the polling thread, so
					// the Swing-side update never makes a network call.
					if (m_nStatus == InterfaceDsSnmpConstants.LOAD_FILE_STATUS_FAILED)
						m_szLoadingReason = getLoadingReason();


					// A new runnable is made for each poll, so its monitor serves only this one
					// hand-off.
					Runnable update = new RunnableLoadingMonitorUpdate();
					synchronized(update)
					{
						SwingUtilities.invokeLater(update);
						// The poller holds the runnable's monitor from before invokeLater until
						// wait() releases it, and the runnable must take that monitor to notify,
						// so its notify cannot come before the wait begins.
						update.wait();
					}
					// LOAD_FILE_STATUS_SUCCEEDED means the appliance finished loading. The dialog is
					// closed here, and a reboot check runs only while the main frame is still open.
					if (m_nStatus == InterfaceDsSnmpConstants.LOAD_FILE_STATUS_SUCCEEDED)
					{
                                                if (isShowing())
                                                {
                                                        String szMsg;
						        if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
							        szMsg = res.getString("JDialogFileSelection_file_write_succeeded_1");
						        else
							        szMsg = res.getString("JDialogFileSelection_file_write_succeeded_2");
						        Message.show(JDialogFileSelection.this, szMsg);
                                                }
						dispose();
						if(m_acController.getMainFrame().isShowing()) //only while the main frame is still open
						{
							if(m_acController.checkIfRebootRequired())
							{
								m_acController.closeAmp();
							}
						}
					}
					// A pressed cancel, FAILED, an unknown status or an update error sets
					// m_bStopThread on the Swing thread, and so does SUCCEEDED, so the loop ends
					// here instead of sleeping.
					if(m_bStopThread)
						break;
					// Cancel is noticed only at the next poll, up to 2000 ms later.
					Thread.sleep(2000);
				} // while
			}
			catch(ExceptionAsmpRequestFailed e)
			{
                                if (isShowing())
                                {
				  m_jtfFileName.requestFocus();
				  String szMsg;
				  if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					   szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_1");
				  else
					   szMsg = res.getString("JDialogFileSelection_Unable_to_Write_File_2");
				  Message.show(JDialogFileSelection.this, szMsg + " " + e.getMessage());
			       }
			       m_jdpProgress.reEnableParent();
			       m_jdpProgress.setVisible(false);
			}
			catch(Exception e)
			{
                               if (isShowing())
                               {
			         m_jtfFileName.requestFocus();
			         String szMessage = res.getString("JDialogFileSelection_Error_while_0");
			         m_acController.showException(JDialogFileSelection.this, null,
					              TRACE_CONTEXT, szMessage, e);
                               }
                               m_jdpProgress.reEnableParent();
                               m_jdpProgress.setVisible(false);
                      }


		} // run()


		/**
		 * Handles one reading on the Swing thread. A pressed cancel stops the polling; otherwise
		 * the status decides the message, the bar and whether polling stops.
		 */
		class RunnableLoadingMonitorUpdate implements Runnable
		{
			public void run()
			{
				try
				{

					if(m_jdpProgress.checkCancelButton())
					{
                                                if (isShowing())
                                                {
							m_jtfFileName.requestFocus();
							String szMsg = res.getString("JDialogFileSelection_File_loading_canceled");
							Message.show(m_jdpProgress, szMsg);
                                                }
						m_jdpProgress.reEnableParent();
						m_jdpProgress.setVisible(false);
						m_bStopThread = true;
					}
					else
					{
						switch(m_nStatus)
						{
							case InterfaceDsSnmpConstants.LOAD_FILE_STATUS_IN_PROGRESS:
																					// Only a change into IN_PROGRESS resets the status
																					// text and repacks, so repeated IN_PROGRESS polls
																					// leave the dialog alone.
																					if(m_nStatus != m_nLastStatus)
																						{
																							// Initial value
																							m_jdpProgress.setStatusMessage(getFileStatusMessage());
																							m_jdpProgress.pack();
																						}
																						break;
							case InterfaceDsSnmpConstants.LOAD_FILE_STATUS_SUCCEEDED:
								m_bStopThread = true;
								m_jdpProgress.setValue(m_jdpProgress.getUpperLimit());
								m_jdpProgress.reEnableParent();
						        m_jdpProgress.setVisible(false);
								// After success the controller's users settings panel is
								// invalidated, whatever the file type.
								m_acController.invalidateUsersSettingsPanel();
								break;
							case InterfaceDsSnmpConstants.LOAD_FILE_STATUS_FAILED:
								m_bStopThread = true;
								if (isShowing())
								{
								   m_jtfFileName.requestFocus();
								   Object[] arguments = {AVWorksBranding.getApplianceName(true)};
								   String szMsg = MessageFormat.format(res.getString("JDialogFileSelection_Loading_of_file"), arguments);
								   Message.show(m_jdpProgress, szMsg + " " + m_szLoadingReason);
								 }
								 m_jdpProgress.reEnableParent();
								 m_jdpProgress.setVisible(false);
								break;
													default: // This should never happen
														m_bStopThread = true;
						                                                if (isShowing())
						                                                {
							                                        m_jtfFileName.requestFocus();
							                                        String szMsg = res.getString("JDialogFileSelection_File_loading_monitor");
							                                        Message.show(m_jdpProgress, szMsg);
						                                                }
						                                m_jdpProgress.reEnableParent();
						                                m_jdpProgress.setVisible(false);
						                                break;
						}
						// Stored after each handled reading so the next poll can tell a repeat
						// from a change.
						m_nLastStatus = m_nStatus;
					}
				}
				catch (Exception e)
				{
					m_bStopThread = true;
					if (isShowing())
					{
					  m_jtfFileName.requestFocus();
					  String szMessage = res.getString("JDialogFileSelection_Error_while_0");
					  m_acController.showException(JDialogFileSelection.this, null,
										         TRACE_CONTEXT, szMessage, e);
					}
					m_jdpProgress.reEnableParent();
					m_jdpProgress.setVisible(false);
			    }

			    // notify sits outside the try so it also runs after an error; without it the
			    // poller would stay in wait() forever.
			    synchronized (this)
			    {
				    notify();
			    }
			}
		}
	}

	/**
	 * Same polling scheme for file creation in READ mode, but on success it starts
	 * ThreadRetrieveFile instead of closing the dialog.
	 */
	class ThreadCreateMonitor extends Thread
	{
		int m_nLastStatus = -1;
		int m_nStatus;
		boolean m_bStopThread = false;
		String m_szCreateReason;

		ThreadCreateMonitor()
		{
			super("DS-AMP File Create Monitor");
		}
	 
		public void run()
		{
			try
			{
				while(m_bStopThread == false)
				{		
					m_nStatus = getCreateStatus();
					
					// As in the load monitor, the failure text is fetched on this thread so the
					// Swing-side step makes no network call.
					if (m_nStatus == InterfaceDsSnmpConstants.CREATE_FILE_STATUS_FAILED)
						m_szCreateReason = getCreateReason();
					
					CreateMonitorUpdateRunnable update = new CreateMonitorUpdateRunnable();
					
										synchronized(update)
					{
						SwingUtilities.invokeLater(update);
						update.wait();
					}
					if(m_bStopThread)
						break;
					Thread.sleep(2000);
				} // while
		}
	        catch(ExceptionAsmpRequestFailed e)
		{
                        if (isShowing())
                        {
			   m_jtfFileName.requestFocus();
			   String szMsg;
			   if(m_szFileType.equals(res.getString("JDialogFileSelection_configuration")))
					szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_1");
				else
					szMsg = res.getString("JDialogFileSelection_Unable_to_Read_File_2");
			   Message.show(m_jdpProgress, szMsg + " " + e.getMessage());
			 }
                         m_jdpProgress.reEnableParent();
 			 m_jdpProgress.setVisible(false);
		}
		catch(Exception e)
		{
                    if (isShowing())
                    {
			    m_jtfFileName.requestFocus();
			    String szMsg = res.getString("JDialogFileSelection_Error_while1");
			    m_acController.showException(m_jdpProgress, null, TRACE_CONTEXT, szMsg, e);
                    }
		    m_jdpProgress.reEnableParent();
		    m_jdpProgress.setVisible(false);
		}
	    }
		

		/**
		 * Swing-side step for one creation reading; a cancel here hides the progress dialog
		 * without showing a message.
		 */
		class CreateMonitorUpdateRunnable implements Runnable
		{
			public void run()
			{
				try
				{					
					if (m_jdpProgress.checkCancelButton())
					{
						m_jtfFileName.requestFocus();
						m_jdpProgress.reEnableParent();
						m_jdpProgress.setVisible(false);
						m_bStopThread = true;
					}
					else
					{
						switch(m_nStatus)
						{
							case InterfaceDsSnmpConstants.CREATE_FILE_STATUS_IN_PROGRESS:
								if(m_nStatus != m_nLastStatus)
								{
									// Initial value
									m_jdpProgress.setStatusMessage(getFileStatusMessage());
									m_jdpProgress.pack();
								}
								break;
							case InterfaceDsSnmpConstants.CREATE_FILE_STATUS_SUCCEEDED:
								m_bStopThread = true;
								// Value 1 is the midpoint of the 0 to 2 range set in
								// performAction; readFile then re-ranges the bar.
								m_jdpProgress.setValue(1);
								m_jdpProgress.setStatusMessage(getFileTransferMessage());
								m_jdpProgress.pack();
								// Retrieval runs on its own thread, and this poller stops because
								// m_bStopThread is now set.
								new ThreadRetrieveFile().start();
								break;
							case InterfaceDsSnmpConstants.CREATE_FILE_STATUS_FAILED:
								m_bStopThread = true;
                                                                if (isShowing())
                                                                {
								    m_jtfFileName.requestFocus();
								    String szMsg = res.getString("JDialogFileSelection_File_creation_failed") + m_szCreateReason;
								    Message.show(m_jdpProgress, szMsg);
                                                                }
							        m_jdpProgress.reEnableParent();
							        m_jdpProgress.setVisible(false);
								break;
							default: // This should never happen
								m_bStopThread = true;
                                                                if (isShowing())
                                                                {
							                m_jtfFileName.requestFocus();
							                String szMsg = res.getString("JDialogFileSelection_File_creation_monitor");
							                Message.show(m_jdpProgress, szMsg);
                                                                }
						                m_jdpProgress.reEnableParent();
					                        m_jdpProgress.setVisible(false);
						                break;
						}
						m_nLastStatus = m_nStatus;

					}
				}
				catch (Exception e)
				{
					m_bStopThread = true;
                                        if (isShowing())
                                        {
				           m_jtfFileName.requestFocus();
				           String szMessage = res.getString("JDialogFileSelection_Error_while1");
                                           m_acController.showException(JDialogFileSelection.this, null, TRACE_CONTEXT, szMessage, e);
                                        }
				   m_jdpProgress.reEnableParent();
				   m_jdpProgress.setVisible(false);
				}

				// As in the load monitor, notify runs after any handled outcome so the waiting
				// poller wakes.
				synchronized (this)
				{
					notify();
				}
			}
			} // run()
	}

} // CLASS JDialogFileSelection
