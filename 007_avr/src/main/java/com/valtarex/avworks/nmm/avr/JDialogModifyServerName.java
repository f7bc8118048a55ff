package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

/**
 * Dialog to modify desired display name of a managed advanced server
 */
public class JDialogModifyServerName extends JDialogCentered {

	/**
	 * Access to localized strings
	 */
	static ResourceManager resources = ResourceManager.getManager(JDialogModifyServerName.decode("+)-o/9<uj\u007f\u007fv\ufffd\u00d1\u00f1@\ufffd\ufffd\ufffd"));

	/**
	 * Content panel of dialog
	 */
	JPanel contentPanel = new JPanel();

	/**
	 * Content panel layout
	 */
	BorderLayout contentPanelLayout = new BorderLayout();

	/**
	 * Dialog layout
	 */
	BorderLayout contentLayout = new BorderLayout();

	/**
	 * Panel for components except button panel
	 */
	JPanel fieldsPanel = new JPanel();

	/**
	 * Button panel
	 */
	JPanel buttonPanel = new JPanel();

	/**
	 * Label to indicate the field to be used for system name
	 */
	JLabel appNameLabel = new JLabel();

	/**
	 * System network name text field
	 */
	JTextField appNameField = new JTextField(15);

	/**
	 * Label to indicate the field to be used for database name
	 */
	JLabel dbNameLabel = new JLabel();

	/**
	 * Database network name text field
	 */
	JTextField dbNameField = new JTextField(15);

	/**
	 * Label to indicate the field to be used for desktop display name
	 */
	JLabel displayNameLabel = new JLabel();

	/**
	 * Desktop display name text field
	 */
	JTextField displayNameField = new JTextField(15);

	/**
	 * Panel layout
	 */
	GridBagLayout fieldsLayout = new GridBagLayout();

	/**
	 * Ok button
	 */
	JButton okButton = new JButton();

	/**
	 * Cancel button
	 */
	JButton cancelButton = new JButton();

	/**
	 * Help button
	 */
	JButton helpButton = new JButton();

	/**
	 * Button panel layout
	 */
	GridBagLayout buttonLayout = new GridBagLayout();

	/**
	 * Internal use -- "logging tag"
	 */
	protected String logTag = JDialogModifyServerName.decode("Ikn:f,uq]dr:x*t");

	/**
	 * internal use
	 */
	boolean checked = false;

	/**
	 * internal use -- retains information about the server whose name is being
	 * modified
	 */
	protected JPanelSettingsServers.ConnectionPathInfo connectionPath;

	/**
	 * Internal use -- reference to the settings panel that owns this dialog
	 */
	protected JPanelSettingsServers settingsPanel;

	/**
	 * Set while the display name field holds text; cleared when the dialog is shown or cancelled
	 */
	protected boolean nameModified = false;

	/**
	 * Default Constructor
	 */
	public JDialogModifyServerName()
	{
		super((JFrame) null, "", false);
	}

	/**
	 * Alternate Constructor
	 * 
	 * @param settingsPanel
	 *            Settings panel which owns this dialog
	 * @throws ExceptionConstructorFailed
	 *             If component initialization failed
	 */
	public JDialogModifyServerName(JPanelSettingsServers settingsPanel) throws ExceptionConstructorFailed
	{
		super(settingsPanel.getController().getMainFrame(), resources
			.getString(JDialogModifyServerName.decode("K<dx{muq#~uryqNh!z~uq?k/kgXwz{uqij")), true);

		try
		{

			//
			// Build the components
			//
			jbInit();
			this.settingsPanel = settingsPanel;

			//
			// equalize width of OK, Cancel, Help buttons
			//
			ButtonPanel.equalize(buttonPanel);

			//
			// Size window
			//
			pack();
			setResizable(false);
			this.getRootPane().setDefaultButton(this.okButton);
		}
		catch (Exception ex)
		{
			Trace.logError(logTag, ex.getMessage(), ex);
			throw new ExceptionConstructorFailed(ex.getMessage());
		}

	}

	/**
	 * Component initialization
	 * 
	 * @exception java.lang.Exception
	 */
	void jbInit() throws Exception
	{

		//
		// set panel and dialog layouts
		//
		contentPanel.setLayout(contentPanelLayout);
		this.getContentPane().setLayout(contentLayout);

		//
		// dialog has a fixed size
		//
		this.setResizable(false);

		//
		// name desktop is known as on AMP
		//
		appNameLabel.setText(resources
			.getString(JDialogModifyServerName.decode("K<dx{muq#~uryqNh!UfzlsUh~")));
		appNameField.setText(JDialogModifyServerName.decode(""));

		dbNameLabel.setText(resources
			.getString(JDialogModifyServerName.decode("K<dx{muq#~uryqNh!Ubp{o")));
		dbNameField.setText(JDialogModifyServerName.decode(""));

		//
		// desktop display name used internally (settings) to this applet
		//
		displayNameLabel.setText(resources
			.getString(JDialogModifyServerName.decode("K<dx{muq#y\u007f|rt|$z,Uv}xv")));
		displayNameField.setText("");

		//
		// select layout for fieldsPanel
		//
		fieldsPanel.setLayout(fieldsLayout);

		//
		// add document listener to enable/disable OK button (based on text field containing
		// something or not)
		//
		((AbstractDocument) displayNameField.getDocument())
			.addDocumentListener(new DocumentListener()
			{

				/**
				 * Notified whenever text is inserted
				 */
				public void insertUpdate(DocumentEvent de)
				{
					checkValue(de);
				}

				public void removeUpdate(DocumentEvent de)
				{
					checkValue(de);
				}

				public void changedUpdate(DocumentEvent de)
				{
					checkValue(de);
				}

				/**
				 * Enable OK when the display name is non-zero in length
				 */
				void checkValue(DocumentEvent de)
				{
					int b = AmpControllerAvr.guardFlag;
					if (b == 0)
					{
						if (displayNameField.getText().length() > 0)
						{
							okButton.setEnabled(true);
							nameModified = true;
						}
						else
						{
							okButton.setEnabled(false);
							nameModified = false;
						}
					}
					else
					{
						nameModified = false;
					}
				}
			});

		//
		// set button text
		//
		okButton.setText(resources.getString(JDialogModifyServerName.decode("X&yz%1Ti|3")));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{

			/**
			 * Invoked when an action occurs.
			 */
			public void actionPerformed(ActionEvent e)
			{
				m_jbOkButton_actionPerformed(e);
			}
		});

		cancelButton.setText(resources
			.getString(JDialogModifyServerName.decode("U/w~)7(zr\u007f#\ufffdvx\ufffd")));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{

			/**
			 * Invoked when an action occurs.
			 */
			public void actionPerformed(ActionEvent e)
			{
				m_jbCancelButton_actionPerformed(e);
			}
		});

		helpButton.setText(resources.getString(JDialogModifyServerName.decode("V*Cp3")));
		helpButton.addActionListener(new java.awt.event.ActionListener()
		{

			/**
			 * Invoked when an action occurs.
			 */
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelpButton_actionPerformed(e);
			}
		});

		buttonPanel.setLayout(buttonLayout);
		this.getContentPane().add(contentPanel, JDialogModifyServerName.decode(""));
		contentPanel.add(fieldsPanel, JDialogModifyServerName.decode(""));

		int row = 0;
		int col = 0;
		fieldsPanel.add(appNameLabel,
		                new GridBagConstraints(col++, row, 1, 1, 0.1, 0.0,
		                                       GridBagConstraints.CENTER,
		                                       GridBagConstraints.HORIZONTAL,
		                                       new Insets(10, 12, 5, 5), 0, 0));
		row++;
		fieldsPanel.add(appNameField, new GridBagConstraints(col++, row - 1, 1, 1, 1d, 0.0,
		                                                     GridBagConstraints.CENTER,
		                                                     GridBagConstraints.HORIZONTAL,
		                                                     new Insets(10, 5, 5, 12), 0, 0));

		col = 0;
		fieldsPanel.add(dbNameLabel, new GridBagConstraints(col++, row++, 1, 1, 0.1, 0.0,
		                                                    GridBagConstraints.CENTER,
		                                                    GridBagConstraints.HORIZONTAL,
		                                                    new Insets(5, 12, 5, 5), 0, 0));
		fieldsPanel.add(dbNameField, new GridBagConstraints(col++, row - 1, 1, 1, 1d, 0.0,
		                                                    GridBagConstraints.CENTER,
		                                                    GridBagConstraints.HORIZONTAL,
		                                                    new Insets(5, 5, 5, 12), 0, 0));

		col = 0;
		fieldsPanel
			.add(displayNameLabel, new GridBagConstraints(col++, row++, 1, 1, 0.1, 0.0,
			                                              GridBagConstraints.CENTER,
			                                              GridBagConstraints.HORIZONTAL,
			                                              new Insets(5, 12, 10, 5), 0, 0));

		fieldsPanel.add(displayNameField, new GridBagConstraints(col++, row - 1, 1, 1, 1d, 0.0,
		                                                         GridBagConstraints.WEST,
		                                                         GridBagConstraints.HORIZONTAL,
		                                                         new Insets(5, 5, 10, 12), 0, 0));

		contentPanel.add(buttonPanel, JDialogModifyServerName.decode(""));

		row = 0;
		col = 0;
		buttonPanel.add(okButton, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
		                                                 GridBagConstraints.CENTER,
		                                                 GridBagConstraints.NONE, new Insets(5,
		                                                                                     12, 8,
		                                                                                     5), 0,
		                                                 0));

		buttonPanel.add(cancelButton, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
		                                                     GridBagConstraints.CENTER,
		                                                     GridBagConstraints.NONE, new Insets(5,
		                                                                                         10,
		                                                                                         8,
		                                                                                         5), 0,
		                                                     0));

		buttonPanel.add(helpButton, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
		                                                   GridBagConstraints.CENTER,
		                                                   GridBagConstraints.NONE, new Insets(5,
		                                                                                       10,
		                                                                                       8,
		                                                                                       12), 0,
		                                                   0));
	}

	/**
	 * Show desktop
	 * 
	 * @param connectionPath
	 *            Internal information showing how to communicate with advanced server
	 */
	public void showServer(JPanelSettingsServers.ConnectionPathInfo connectionPath)
		throws Exception
	{
		int b = AmpControllerAvr.guardFlag;

		this.connectionPath = connectionPath;
		nameModified = false;
		if (b == 0)
		{
			okButton.setEnabled(false);

			//
			// fill in desktop display name if it has been modified
			//
			if (connectionPath.isNameModified())
			{
				this.displayNameField.setText(connectionPath.getDisplayName());
			}
			else
			{
				this.displayNameField.setText("");
			}

		}
		else
		{
			this.displayNameField.setText("");
		}

		//
		// show appliance system and database names, but are readonly fields
		//
		this.appNameField.setText(connectionPath.getServerAppName());
		this.dbNameField.setText(connectionPath.getServerDbName());
		this.appNameField.setEditable(false);
		this.dbNameField.setEditable(false);

		this.getRootPane().setDefaultButton(this.okButton);
		setVisible(true);
	}

	/**
	 * When OK button pressed, validate the typed name, record it if it was changed and hide window
	 */
	void m_jbOkButton_actionPerformed(ActionEvent e)
	{
		int b = AmpControllerAvr.guardFlag;

		String nameTyped = displayNameField.getText().trim();
		try
		{
			//
			// check if there is already a desktop by this name
			//
			int serverId = ServersDb.getServerId(nameTyped);

			if (b == 0)
			{
				if (nameTyped.length() != 0 && nameTyped.length() <= 15)
				{
					//
					// the database, system and current display names are accepted as they are
					//
					if (nameTyped.compareTo(this.connectionPath.getServerDbName()) != 0
					    && nameTyped.compareTo(this.connectionPath.getServerAppName()) != 0
					    && nameTyped.compareTo(this.connectionPath.getDisplayName()) != 0)
					{
						if (serverId > 0
						    || settingsPanel.checkServerNameInModel(nameTyped)
						    || nameTyped.compareToIgnoreCase(this.connectionPath.getDisplayName()) == 0
						    || nameTyped.compareToIgnoreCase(this.connectionPath.getServerAppName()) == 0)
						{
							String str = resources
								.getString(JDialogModifyServerName.decode("\u007fj}*v}b\u007ft!Rtcr~\ufffdwq!UQMO\u001fl{zRtcr~#.+!x@\ufffdo{|}~\ufffde!~v{\u007fw\ufffdo+=j+0\ufffdoxqtvkk\ufffd\ufffdpsk\ufffdk}|rt|\ufffd\u008dh.=-&iQ`xvn}#~{}uj\u007f/"));
							Message
								.show(this, MessageFormat.format(str, new Object[] {
								                                     AVWorksBranding
								                                     .getServerName(true),
								                                     AVWorksBranding
								                                     .getServerName(true) }));
							this.displayNameField.grabFocus();
							return;
						}
					}

					if (nameModified)
					{
						this.connectionPath.setNewServerName(displayNameField.getText().trim());
					}
					this.setVisible(false);
					return;
				}
				else
				{
					nameTyped = resources
						.getString(JDialogModifyServerName.decode("r~v{~\'K<kg*{~\ufffd&\u007f\ufffdgn*\u007f}#|-~\ufffd&{stu\u007f~\ufffdNh"));
				}
			}
			String fmt = nameTyped;
			Message.show(this, fmt);
			this.displayNameField.grabFocus();
			return;
		}
		catch (ExceptionRequestFailed erf)
		{
			Trace
				.logError(
				          JDialogModifyServerName.decode("Ikn:f,uq"),
				          JDialogModifyServerName.decode("W\u00bdkvP\ufffdrxImy#]\f\u008d\ufffdtM\u00c2\ufffdm\u00cc\u00cc\ufffd=\ufffdi6\u00c8\u001b\ufffd")
					+ erf.getMessage());
		}
		this.setVisible(false);

		return;
	}

	/**
	 * When Cancel button pressed, discard the change and hide window
	 */
	void m_jbCancelButton_actionPerformed(ActionEvent e)
	{
		nameModified = false;
		this.setVisible(false);
	}

	/**
	 * Show help topic for this dialog when help button pressed
	 */
	void m_jbHelpButton_actionPerformed(ActionEvent evt)
	{
		ResourceBundle rb = null;

		/**
		 * Set context-specific lookup resource
		 */
		try
		{
			Trace.logInfo(JDialogModifyServerName
				.decode("J\ufffdy|{f+v}b\ufffd\u008dh/<<u<nxqzkHu~{uk/"), JDialogModifyServerName
				.decode("N~\ufffdy|{f+~}z+|uw\u007fjKxz{uq@\ufffd\ufffd\ufffd@r\ufffdhK<dx{muq&hxykgPu|\u00d1}t\u00d4_j\ufffdrmpk~\u00c8y"));
			rb = ResourceBundle.getBundle(JDialogModifyServerName
				.decode("O\ufffd~tms+'DkW=\r/CKx~"));
			Trace
				.logInfo(JDialogModifyServerName.decode("Ikn:f,uq]dr:x*t"),
				         JDialogModifyServerName
					         .decode("N~\ufffdy|{f+~}z+|uw\u007fjKxz{uq@\ufffd\ufffd\ufffd@~\ufffdhK<dx{muq&hxykgPu|\u00d1}t\u00d4_j\ufffdrmpk~\u00c8y"));
		}
		catch (Exception ex)
		{
			Trace
				.logError(JDialogModifyServerName.decode("Ikn:f,uq]dr:x*t"),
				          JDialogModifyServerName
					          .decode("N~\ufffdy|{f+~}z+|uw\u007fjKxz{uq@\ufffd\ufffd\ufffd@r\ufffdhK<dx{muq&hxykgPu|\u00d1}t\u00d4_j\ufffdrmpk~\u00c8y\u007f"));
		}

		//
		// show HTML help window
		//
		BrowserHelper.showHelpPage((JFrame) this.getOwner(), rb
			.getString(JDialogModifyServerName.decode("K<dx{muq#~uryq")));
	}

	/**
	 * After OK button pressed and window closed, tell caller if name changed by user
	 */
	public boolean NameChanged()
	{
		return nameModified;
	}

	/**
	 * Reverses the XOR encoding applied to the string constants of this class
	 */
	private static String decode(String arg)
	{
		char[] c = arg.toCharArray();
		int len = c.length;

		for (int i = 0; i < len; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 18;
					break;

				case 1:
					c[i] ^= 10;
					break;

				case 2:
					c[i] ^= 80;
					break;

				case 3:
					c[i] ^= 2;
					break;

				default:
					c[i] ^= 53;
					break;
			}
		}
		return new String(c);
	}

}
