/*
 * Presents a modal dialog that upgrades the appliance firmware in one of two modes: TFTP, where
 * the appliance is sent a server address and file name through AvrSnmpHelper, or ASMP, where a
 * local file is checked and streamed through the controller. The constructor builds the layout,
 * picks the mode from the appliance's MIB major version and starts a thread that reads the current
 * status and TFTP settings before the dialog is shown. The Upgrade button dispatches on the
 * selected radio button, and the ASMP path runs the transfer on its own thread behind a progress
 * dialog. rebootAppliance and ThreadRebootMonitor poll the appliance through its reboot and
 * reconnect. They share the rebooting, progressDialog and firmwareStream fields with the close
 * logic, which asks for confirmation while a reboot is running.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceSnmpClient;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.FlashFileHeader;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Firmware upgrade dialog for one appliance controller; it also implements InterfaceSnmpClient,
 * and through that interface setErrorFieldFocus moves focus to the field matching an error index.
 */
public class JDialogUpgradeApplianceFirmware
	extends JDialogCentered implements InterfaceSnmpClient
{
	/**
	 * Used to internationalize this dialog.
	 */
	static ResourceManager resources = 
        ResourceManager.getManager(
            decodeString(""));

	/**
	 * Contains the TFTP settings.
	 */
	JPanel tftpPanel = new JPanel();

	/**
	 * Holds the two radio buttons specifying the mode of upgrade.
	 */
	JPanel radioPanel = new JPanel();

	/** 
	 * Contains the radio buttons
	 */
	JPanel topPanel = new JPanel();

	/**
	 * The label for the IP address field.
	 */
	JLabel addressLabel = new JLabel();

	/**
	 * The IP address field.
	 */
	JTextField addressField = new JTextField();

	/**
	 * A grid bag layout for the TFTP settings panel.
	 */
	GridBagLayout tftpLayout = new GridBagLayout();

	/**
	 * A grid bag layout for the main content panel.
	 */
	GridBagLayout contentLayout = new GridBagLayout();

	/**
	 * The label for the file name field.
	 */
	JLabel fileLabel = new JLabel();

	/**
	 * The file name field.
	 */
	JTextField fileNameField = new JTextField();

	/**
	 * The label for the mode buttons.
	 */
	JLabel modeLabel = new JLabel();
	
	/**
	 * The layout for the radio panel.
	 */
	GridBagLayout radioLayout = new GridBagLayout();

	/**
	 * The tftp radio button.
	 */
	JRadioButton tftpRadio = new JRadioButton();

	/**
	 * The asmp radio button.
	 */
	JRadioButton asmpRadio = new JRadioButton();

	/**
	 * The radio groups.
	 */
	ButtonGroup radioGroup = new ButtonGroup();

	/**
	 * The panel to hold the buttons.
	 */
	JPanel buttonPanel = new JPanel();
	
	/**
	 * The upgrade appliance firmware button.
	 */
	JButton upgradeButton = new JButton();
	
	/**
	 * The help button.
	 */
	JButton helpButton = new JButton();
	
	/**
	 * The close button.
	 */
	JButton closeButton = new JButton();
	
	/**
	 * Separates the control area from the upgraded status area.
	 */
	JSeparator separator = new JSeparator();
	
	/**
	 * Contains all the control settings used to set the source of
	 * The upgraded firmware. "card" will be either tftp or asmp.
	 */
	JPanel cardPanel = new JPanel();

	/**
	 * Controls which panel is visible;
	 */
	CardLayout cardLayout = new CardLayout();

	/**
	 * Contains the settings for the asmp file upgrade.
	 */
	JPanel asmpPanel = new JPanel();

	/**
	 * The asmp file label
	 */
	JLabel asmpFileLabel = new JLabel();

	/**
	 * The asmp file field
	 */
	JTextField asmpFileField = new JTextField();

	/**
	 * The button to browse for a firmware file.
	 */
	JButton browseButton = new JButton();

	/**
	 * Contains a card layout with the upgrade and reboot
	 * status messages.
	 */
	JPanel statusPanel = new JPanel();

	/**
	 * The layout controlling the status panel.
	 */
	CardLayout statusLayout = new CardLayout();

	/**
	 * Describes the progress of the upgrade.
	 */
	JLabel statusLabel = new JLabel();

	/**
	 * The file chooser used to pick the firmware file.
	 */
	protected JFileChooser fileChooser;

	/**
	 * Starting directory for the firmware file chooser, set by setDefaultDirectory and updated
	 * after each approved selection.
	 */
	protected File defaultDirectory;

	/**
	 * Source of the frame, connections, appliance data and IP address used throughout; assigned in
	 * the constructor after jbInit.
	 */
	AmpControllerAvr controller;

	/**
	 * Created on first use by getAidpSession and used only for reboot polling when the MIB major
	 * version is below 2.
	 */
	protected AidpSession aidpSession;

	/**
	 * Opened on first use by getAnonymousAsmpConnection for reboot polling, reset to null when a
	 * poll fails so the next poll reopens it, and closed in checkCloseWindow.
	 */
	protected AsmpConnection anonymousConnection;

	/**
	 * Set by rebootAppliance and cleared in the reboot monitor's finally block; while true,
	 * closing asks for confirmation and also closes the controller's amp.
	 */
	protected boolean rebooting = false;

	/**
	 * Set to true by closeDialog so the polling loop ends at its next check.
	 */
	protected ThreadUpgradeMonitor upgradeMonitor;

	/**
	 * Its stopped flag is set by closeDialog; the thread checks it only between 3-second sleeps,
	 * so it stops at the next check rather than at once.
	 */
	protected ThreadRebootMonitor rebootMonitor;

	/**
	 * Single-element argument array for MessageFormat, so the appliance name fills each {0}
	 * placeholder in the resource texts.
	 */
	private static Object applianceNameArgs[] = {
		AVWorksBranding.getApplianceName(true)
	};

	/**
	 * Built during static initialization; resources is declared above it, so the manager already
	 * exists when this initializer runs.
	 */
	public final static String dialogTitle = MessageFormat.format(
		resources.getString(
            decodeString("")),
		applianceNameArgs);

	/**
	 * Counter used by getUpgradeStatus only while upgrading is true, walking through a fixed
	 * sequence of status values and resetting after five polls.
	 */
	private int upgradePollCount = 0;

	/**
	 * Counter used by getRebootStatus only while upgrading is true, with the same five-poll cycle
	 * as upgradePollCount.
	 */
	private int rebootPollCount = 0;

	/**
	 * When true, getUpgradeStatus and getRebootStatus return the fixed counter sequences instead
	 * of querying the appliance, and rebootAppliance skips sending the reboot request.
	 */
	private boolean upgrading = false;

	/**
	 * Starts at 1 and is replaced in the constructor by the appliance's value; below 2 means TFTP
	 * only and AIDP status polling, 2 or more enables ASMP.
	 */
	int mibMajorVersion = 1;

	private String upgradeReason = decodeString("");

	/**
	 * Created on the first ASMP upgrade and reused on later attempts; the upgrade and reboot
	 * monitor threads write their status messages to it.
	 */
	JDialogProgress progressDialog;

	/**
	 * Holds a plain file stream while the header is checked, then the progress-monitoring stream
	 * handed to the controller; the reboot monitor's finally block closes it.
	 */
	InputStream firmwareStream = null;

	/**
	 * The firmware file chosen for the ASMP upgrade, set during validation and reopened as the
	 * monitored stream.
	 */
	File firmwareFile = null;
	
	// this dialog
	JDialogUpgradeApplianceFirmware dialog;

    /**
     * Delegates to the main constructor with no controller, so the superclass call receives a null
     * owner.
     */
    public JDialogUpgradeApplianceFirmware() throws ExceptionConstructorFailed
    {
        this(null);
    }

	/**
	 * Constructs the upgrade firmware dialog.
	 */
	public JDialogUpgradeApplianceFirmware(AmpControllerAvr controller)
		throws ExceptionConstructorFailed
	{
		// Passes the controller's main frame as owner when there is one, and true makes the dialog
		// modal.
		super(controller == null ? null : controller.getMainFrame(), dialogTitle, true);
		try
		{
			// Builds every component and card first, because the steps below size, pack and switch
			// cards that jbInit creates.
			jbInit();

			dialog = this;

			this.controller = controller;

			setResizable(false);

			// Widens the file name field to 300 pixels and keeps its preferred height, rounded up
			// to a whole pixel.
			Dimension size = fileNameField.getPreferredSize();
			fileNameField.setPreferredSize(
				new Dimension(300, (int)Math.ceil(size.getHeight())));

			// Closing through the window frame does nothing by itself, so every close goes through
			// checkCloseWindow and its reboot confirmation.
			setDefaultCloseOperation(
				javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					Trace.logInfo(getTraceContext(),
						decodeString("rq|je*nzu{|*}n*~kx~d;*x}rt{qLkt~mx*g"));

					checkCloseWindow();
				}
			});

			// Equalizes the buttons and packs before a card is chosen, so the dialog size is
			// computed from the full layout.
			ButtonPanel.equalize(buttonPanel);
			getRootPane().setDefaultButton(upgradeButton);
			pack();

			// The MIB major version decides the initial mode: below 2 only TFTP is usable and the
			// ASMP radio is disabled; otherwise ASMP is preselected and both radios are enabled.
			mibMajorVersion = controller.getAppliance().getMibMajorVersion();

			if (mibMajorVersion < 2)
			{
				cardLayout.show(cardPanel, decodeString(""));
				addressField.requestFocus();
				tftpRadio.getModel().setSelected(true);
				asmpRadio.getModel().setEnabled(false);
				tftpRadio.getModel().setEnabled(true);
			}
			else
			{
				cardLayout.show(cardPanel, decodeString(""));
				asmpFileField.requestFocus();
				asmpRadio.getModel().setSelected(true);
				tftpRadio.getModel().setEnabled(true);
				asmpRadio.getModel().setEnabled(true);
			}

			// Must run before the user can press Browse, because the file chooser is created from
			// defaultDirectory.
			setDefaultDirectory();

			// read the current settings in the background and show the dialog.
			(new Thread(decodeString(""))
			{
				public void run()
				{
					showDialog();
				}
			}).start();
		}
		catch (Exception ex)
		{
			// Any failure during construction is logged and rethrown as ExceptionConstructorFailed
			// carrying the localized message.
			String msg = resources.getString(
				decodeString(""));
			Trace.logError(getTraceContext(), msg, ex);
			throw new ExceptionConstructorFailed(msg);
		}
	}
	
	/**
	 * Lays out the content pane as a grid bag column: row 0 holds the mode label and radios, row 1
	 * a separator, row 2 the TFTP/ASMP card panel, row 3 the status card panel and row 4 the
	 * button bar.
	 */
	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(contentLayout);
		modeLabel.setText(resources.getString(
			decodeString("")));
		tftpRadio.setText(resources.getString(decodeString("")));
		// Only the TFTP radio has a change listener; because both radios share radioGroup,
		// selecting ASMP deselects TFTP and fires this listener, which then switches the card.
		tftpRadio.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				m_jRadioTftp_stateChanged(e);
			}
		});
		asmpRadio.setText(resources.getString(decodeString("")));
			
		radioGroup.add(tftpRadio);
		radioGroup.add(asmpRadio);
		topPanel.setLayout(new GridBagLayout());
		getContentPane().add(topPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 12, 0, 10), 0, 0));
		radioPanel.setLayout(radioLayout);
		topPanel.add(radioPanel, new GridBagConstraints(0, 0
			, 1, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		radioPanel.add(modeLabel, new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		radioPanel.add(tftpRadio, new GridBagConstraints(1, 0, 1, 1, 0.6, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 0), 0, 0));
		radioPanel.add(asmpRadio, new GridBagConstraints(2, 0, 1, 1, 0.6, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 0), 0, 0));
		// Empty filler panel in the remaining columns that takes up spare width so the radios stay
		// to the left.
		topPanel.add(new JPanel(), new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 0, 0), 0, 0));
	
		upgradeButton.setText(resources.getString(decodeString("")));
			upgradeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbUpgradeButton_actionPerformed(e);
				}
			});
		helpButton.setText(resources.getString(decodeString("")));
			helpButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbHelpButton_actionPerformed(e);
				}
			});
		closeButton.setText(resources.getString(decodeString("")));
			closeButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbCloseButton_actionPerformed(e);
				}
			});
		
		getContentPane().add(separator,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 12, 5, 10), 0, 0));
		
		// Card panel holding the TFTP and ASMP settings panels, switched by the keys passed to
		// cardLayout.show.
		cardPanel.setLayout(cardLayout);
		getContentPane().add(cardPanel,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(8, 12, 0, 10), 0, 0));
		
		addressLabel.setText(resources.getString(
			decodeString("")));
		fileLabel.setText(resources.getString(
			decodeString("")));
		
		tftpPanel.setLayout(tftpLayout);
		cardPanel.add(tftpPanel, decodeString(""));
		tftpPanel.add(addressLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		tftpPanel.add(addressField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 0, 0), 0, 0));
		tftpPanel.add(new JPanel(),
			new GridBagConstraints(2, 0, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		tftpPanel.add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.1, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(8, 0, 0, 0), 0, 0));
		tftpPanel.add(fileNameField, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(8, 5, 0, 0), 0, 0));
		
		browseButton.setText(resources.getString(decodeString("")));
		asmpFileLabel.setText(resources.getString(decodeString("")));
		browseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jbfAsmpFileBrowse_actionPerformed(e);
			}
		});
		
		asmpPanel.setLayout(new GridBagLayout());
		cardPanel.add(asmpPanel, decodeString(""));
		asmpPanel.add(asmpFileLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 12, 0), 0, 0));
		asmpPanel.add(asmpFileField, new GridBagConstraints(1, 0, 3, 1, 1.0, 1.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 12, 0), 0, 0));
			
		// Placeholder label on the second row so the Browse button sits beneath the file field at
		// its right edge.
		asmpPanel.add(new JLabel(" "),
			new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		asmpPanel.add(browseButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		
		statusPanel.setLayout(statusLayout);
		getContentPane().add(statusPanel,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 12, 0, 10), 0, 0));
		// An empty panel registered as a status card so the status area can show nothing.
		statusPanel.add(new JPanel(), decodeString(""));
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = 
			new GridBagConstraints(GridBagConstraints.RELATIVE, 
				GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
						GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0,0);
		JLabel label = new JLabel(resources.getString(
			decodeString("")));
		label.setHorizontalAlignment(JLabel.LEFT);
		panel.add(label, gbc);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, 
			1, 
			GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
				GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(4, 0, 0, 0), 0,0);
		// Replaces the label created in the field initializer, so the statusLabel field refers to
		// the instance added to this panel; its text is four resource strings joined together.
		statusLabel = new JLabel(
			resources.getString(decodeString("")) +  
			resources.getString(decodeString(""))+  
			resources.getString(decodeString("")) +  
			resources.getString(decodeString("")));
		statusLabel.setHorizontalAlignment(JLabel.LEFT);
		panel.add(statusLabel, gbc);
		statusPanel.add(panel, decodeString(""));
		
		// Each call registers one status card under its category key; the upgrade cards and reboot
		// cards differ only in their second row.
		setupUpgradeMessage(decodeString(""), 
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""), 
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""), 
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""), 
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""), 
			resources.getString(decodeString("")));
		String cUpgrading = MessageFormat.format(
			resources.getString(decodeString("")),
			applianceNameArgs);
		setupUpgradeMessage(decodeString(""), cUpgrading);
		
		setupRebootMessage(decodeString(""),
			resources.getString(decodeString("")));
		setupRebootMessage(decodeString(""),
			resources.getString(decodeString("")));
		setupRebootMessage(decodeString(""),
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""),
			resources.getString(decodeString("")));
		setupUpgradeMessage(decodeString(""),
			resources.getString(decodeString("")));
		String cReboot = MessageFormat.format(
			resources.getString(decodeString("")),
			applianceNameArgs);
		setupUpgradeMessage(decodeString(""), cReboot);
	
		// Selects the initial status card before the dialog is first shown.
		statusLayout.show(statusPanel, decodeString(""));

		JPanel buttonBar = new JPanel();
		buttonBar.setLayout(new GridBagLayout());
		getContentPane().add(buttonBar,
			new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 10), 0, 0));
		buttonBar.add(new JLabel(" "),
			 new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
				 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				 new Insets(0, 0, 0, 0), 0, 0));
		// The button panel goes in column 1 with a small weight and EAST anchor, and the wide
		// blank label before it takes the slack, pushing the buttons right.
		buttonBar.add(buttonPanel,
			 new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0
				 , GridBagConstraints.EAST, GridBagConstraints.NONE,
				 new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(upgradeButton, null);
		buttonPanel.add(closeButton, null);
		buttonPanel.add(helpButton, null);
	}
	
	/**
	 * Shows the card for whichever radio is now selected and moves focus to that card's first
	 * field.
	 */
	void m_jRadioTftp_stateChanged(ChangeEvent e)
	{
		if (tftpRadio.getModel().isSelected())
		{
			cardLayout.show(cardPanel, decodeString(""));
			addressField.requestFocus();
		}
		else
		{
			cardLayout.show(cardPanel, decodeString(""));
			asmpFileField.requestFocus();
		}
	}
	
	/**
	 * Creates a status card with the message on the first row and a blank label on the second, so
	 * upgrade cards keep the same two-row height as reboot cards.
	 */
	private void setupUpgradeMessage(String category, String msg)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = 
				new GridBagConstraints(GridBagConstraints.RELATIVE, 
					GridBagConstraints.RELATIVE,
						GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
							GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 0, 0), 0,0);
			
			JLabel label = new JLabel(msg);
			label.setHorizontalAlignment(JLabel.LEFT);
			panel.add(label, gbc);

			gbc = 
				new GridBagConstraints(GridBagConstraints.RELATIVE, 
					1,
						GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
							GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(4, 0, 0, 0), 0,0);
			
			label = new JLabel(" ");
			label.setHorizontalAlignment(JLabel.LEFT);
			panel.add(label, gbc);

		statusPanel.add(panel, category);
	}
	
	/**
	 * Creates a status card whose second row is a red warning built from a resource text with the
	 * appliance name inserted; the card is registered under category.
	 */
	private void setupRebootMessage(String category, String msg)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = 
			new GridBagConstraints(GridBagConstraints.RELATIVE, 
				GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
						GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0,0);
		
		JLabel label = new JLabel(msg);
		label.setHorizontalAlignment(JLabel.LEFT);
		panel.add(label, gbc);

		gbc = 
			new GridBagConstraints(GridBagConstraints.RELATIVE, 
				GridBagConstraints.RELATIVE,
					GridBagConstraints.REMAINDER, 1,  1.0, 0.0,
						GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(4, 0, 0, 0), 0,0);
		
		String cReboot = 
			MessageFormat.format(resources.getString(decodeString("")),
				applianceNameArgs);
	
		label = new JLabel(cReboot);
		label.setForeground(Color.red);
		label.setHorizontalAlignment(JLabel.LEFT);
		panel.add(label, gbc);
		statusPanel.add(panel, category);
	}

	/**
	 * Runs on the background thread from the constructor: checks the upgrade status, asks about
	 * unsaved panel edits, reads the two TFTP settings and only then shows the dialog; any early
	 * return leaves it hidden.
	 */
	public void showDialog()
	{
		try
		{
			// A status of 2 only produces an informational message; the dialog is never made
			// visible in that case.
			if (getUpgradeStatus() == 2)
			{
				String cUpgrading = MessageFormat.format(
					resources.getString(decodeString("")),
					applianceNameArgs);
				Message.show(controller.getMainFrame(), cUpgrading);
				return;
			}

			// Stops at the first modified panel; with edits pending the user confirms with a
			// yes/no question built with MessageFormat, option type 0.
			Vector panelList = controller.getPanelList();
			boolean bPanelChg = false;
			for (int i = 0; i < panelList.size(); i++)
			{
				if (((PanelTreePathPair)panelList.elementAt(i)).getPanel().
					isModified())
				{
					bPanelChg = true;
					break;
				}
			}

			if (bPanelChg)
			{
				String cPanelChg = MessageFormat.format(
					resources.getString(decodeString("")),
					applianceNameArgs);
				int pChoice = JOptionPaneFixedSize.showConfirmDialog(
					controller.getMainFrame(), 
					cPanelChg, 
					dialogTitle, 
					0);
				// "no" or closed without a choice
				if (pChoice == 1 || pChoice == -1)
					return;
			}

			Object oids[] = new Object[2];
			oids[0] = decodeString("");
			oids[1] = decodeString("");

			// Both TFTP settings are read in one request; an ASMP failure shows its message
			// appended to a localized prefix, and any other exception goes to the controller's
			// error display.
			InterfaceValueObject ivo[];
			try
			{
				ivo = AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);
			}
			catch (ExceptionAsmpRequestFailed ex)
			{
				String msg = MessageFormat.format(
					resources.getString(decodeString("")),
					applianceNameArgs);

				Message.show(controller.getMainFrame(), msg + " " + ex.getMessage());
				return;
			}
			catch (Exception ex)
			{
				controller.showException(
					null,
					getTraceContext(),
					resources.getString(decodeString("")),
					ex);
				return;
			}

			// The code indexes exactly two values below, so any other count is reported as an
			// internal error instead of being read.
			if (ivo.length != 2)
			{
				controller.showInternalError();
				return;
			}

			// if IP address is zeros or loopback, set to blank
			String tftpServer = ivo[0].getString();
			// Parses the server address so a loopback or all-zero value shows as an empty field;
			// the constructor call can throw, and that is handled by the outer catch blocks.
			IpAddress ipAddress = new IpAddress(tftpServer);
			if (ipAddress.isLoopbackAddress() || ipAddress.isZeroAddress())
				tftpServer = "";
			final String serverAddress = tftpServer;
			final String fileName = ivo[1].getString();
			// Both tasks queue on the event thread in order. Because the dialog is modal,
			// setVisible blocks inside the first runnable while Swing keeps dispatching events, so
			// the second one still runs and fills the fields while the dialog is open.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setVisible(true);
				}
			});
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					addressField.setText(serverAddress);
					fileNameField.setText(fileName);
				}
			});
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			String msg = 
				MessageFormat.format(
					resources.getString(decodeString("")),
					applianceNameArgs);

			Message.show(controller.getMainFrame(), msg + " " + ex.getMessage());
		}
		catch (Exception ex)
		{
			controller.showException(
				null,
				getTraceContext(),
				resources.getString(decodeString("")),
				ex);
		}
	}

	/**
	 * Decides which upgrade method to use based on whether asmp or tftp is selected.
	 */
	void m_jbUpgradeButton_actionPerformed(ActionEvent e)
	{
		// The ASMP path is taken only when its radio is selected; otherwise TFTP is used.
		if (asmpRadio.getModel().isSelected())
			upgradeFirmwareAsmp(e);
		else
			upgradeFirmwareTftp(e);
	}
	
	/**
	 * User selected upgrade.
	 */
	void upgradeFirmwareTftp(ActionEvent e)
	{
		// check input for validity
	
		try
		{
			// The address must parse and must be neither loopback nor all zeros; each failure
			// shows its own message, returns focus to the address field and stops before anything
			// is sent.
			IpAddress ipAddress = new IpAddress(addressField.getText().trim());
			if (ipAddress.isLoopbackAddress())
			{
				Message.show(this,
					resources.getString(
						decodeString("")));
				addressField.requestFocus();
				return;
			}

			if (ipAddress.isZeroAddress())
			{
				Message.show(this,
					resources.getString(
						decodeString("")));
				addressField.requestFocus();
				return;
			}
		}
		catch (ExceptionInvalidArgument ex)
		{
			Message.show(this,
				resources.getString(
					decodeString("")));
			addressField.requestFocus();
			return;
		}

		try
		{
			// Checks the file name against bounds 1 and 255 and reports the failure message from
			// validateString.
			JPanelAmpPanel.validateString(fileNameField, fileLabel, 1, 255);
		}
		catch (ExceptionInvalidArgument ex)
		{
			Message.show(this, ex.getMessage());
			fileNameField.requestFocus();
			return;
		}

		// Controls are disabled before the request thread starts, so a second press cannot start a
		// parallel upgrade.
		enableDialog(false);

		// Three values are set together: the server address and file name exactly as typed,
		// untrimmed, and the integer 2 for the third OID.
		Object oids[] = new Object[3];
		oids[0] = decodeString("");
		oids[1] = decodeString("");
		oids[2] = decodeString("");
		Object values[] = new Object[3];
		values[0] = addressField.getText();
		values[1] = fileNameField.getText();
		values[2] = new Integer(2);

		(new ThreadSetSnmpOids(
			decodeString(""), 
			oids, 
			values)).start();
	}

	/**
	 * User selected upgrade.
	 */
	void upgradeFirmwareAsmp(ActionEvent e)
	{
		try
		{
			// Validation order: field bounds 1 to 255, file existence, then the flash header from
			// a plain stream and a product compatibility check; each failure refocuses the file
			// field and returns with the dialog still enabled.
			JPanelAmpPanel.validateString(asmpFileField, asmpFileLabel, 1, 255);
			firmwareFile = new File(asmpFileField.getText());
			if (!firmwareFile.exists())
			{
				Message.show(this,
					resources.getString(
						decodeString("")));
				asmpFileField.requestFocus();
				return;
			}
			else
				firmwareStream = new FileInputStream(firmwareFile);

			// The header is read from the start of the file; the getter calls and
			// firmwareFile.length() return values that are not kept, and the stream is closed
			// before the product ID check.
			FlashFileHeader fileHeader = new FlashFileHeader(firmwareStream);
			fileHeader.getProductFamilyCode();
			fileHeader.getProductOEMCode();
			fileHeader.getVersion();
			firmwareFile.length();
			firmwareStream.close();

			// The firmware is accepted only if the header reports it compatible with the product
			// ID that the controller reports for this appliance.
			int productID = controller.getApplianceInfo().getProductID();
			if (!fileHeader.isFirmwareFileCompatable(productID))
			{
				Message.show(this,
					resources.getString(
						decodeString("")));
				asmpFileField.requestFocus();
				return;
			}
		}
		catch (FileNotFoundException fnf)
		{
			// Each handler closes the stream, ignoring any error from closing, before showing its
			// message.
			try {
				firmwareStream.close();
			} catch (Exception e1){}
			Message.show(this,
				resources.getString(
					decodeString("")));
			asmpFileField.requestFocus();
			return;
		}
		catch (IOException ioe)
		{
			try {
				firmwareStream.close();
			} catch (Exception e1){}
			Message.show(this,
				resources.getString(
					decodeString("")));
			asmpFileField.requestFocus();
			return;
		}
		catch (ExceptionInvalidArgument ex)
		{
			try {
				firmwareStream.close();
			} catch (Exception e1){}
			Message.show(this, ex.getMessage());
			asmpFileField.requestFocus();
			return;
		}

		enableDialog(false);

		try
		{
			// The progress dialog is built once with a title that includes the appliance name;
			// later attempts reuse it.
			if (progressDialog == null)
			{
				String cCopy = MessageFormat.format(
					resources.getString(decodeString("")),
					AVWorksBranding.getApplianceName(true));

				progressDialog = new JDialogProgress(
					this,
					cCopy);
			}
			// Replaces the plain stream with one that reads the file again from the start and
			// reports progress to progressDialog.
			firmwareStream = new InputStreamProgressMonitoring(firmwareFile, progressDialog);

			progressDialog.setValue(0);
			String cUpgrading = MessageFormat.format(
				resources.getString(decodeString("")),
				AVWorksBranding.getApplianceName(true));
			progressDialog.setStatusMessage(cUpgrading);
			progressDialog.pack();
			progressDialog.checkCancelButton();
			progressDialog.setEnableCancelButton(true);
			// The progress dialog disables its parent and is shown before the transfer thread
			// starts, so this dialog cannot be used during the copy.
			progressDialog.disableParent();
			progressDialog.setVisible(true);

			// The transfer runs off the event thread. The controller's ASMP session is closed
			// first, then upgradeApplianceFirmware receives this dialog and the monitored stream,
			// and progress monitoring stops on success or on any failure.
			new Thread()
			{
				public void run()
				{
					try
					{
						Trace.logInfo(
							JDialogUpgradeApplianceFirmware.resources.
								getString(decodeString("KkL;concttmryn*sby~*})z")),
							JDialogUpgradeApplianceFirmware.resources.
								getString(decodeString("rqqqjmzqi;*F{q*ki::*pn}~yzq*}t{qks_bkx~j{g*aq*sxyb")));
						controller.closeAsmpSession();

						controller.upgradeApplianceFirmware(
							JDialogUpgradeApplianceFirmware.this,
							firmwareStream);
						progressDialog.stopProgressMonitoring();
					}
					catch (ExceptionAsmpRequestFailed ex)
					{
						progressDialog.stopProgressMonitoring();
						int iError = ex.getStatus();
						// map the appliance's firmware error codes to messages
						String errMessage = ex.getMessage();
						// Status codes 1 to 4 replace the exception message with a localized one;
						// any other code keeps the exception's own message.
						switch (iError)
						{
							case 1:
								errMessage = resources.getString(
									decodeString("~yrxs{qxymghgpns{HmeKdiOmg}i{sby~"));
								break;
							case 2:
								errMessage = resources.getString(
									decodeString("~yrxs{qxymghgpns{HmeKdiaqltqm~"));
								break;
							case 3:
								errMessage = resources.getString(
									decodeString("~yrxs{qxymghgpns{HmeKdi{s}}{_Jgy{w"));
								break;
							case 4:
								errMessage = resources.getString(
									decodeString("~yrxs{qxymghgpns{HmeKdi_ehgmtlhg"));
								break;
						}
						controller.showException(
							null,
							JDialogUpgradeApplianceFirmware.this.getTraceContext(),
							errMessage,
							null);
					}
					catch (Throwable ex)
					{
						progressDialog.stopProgressMonitoring();
						Trace.logInternalError(
							JDialogUpgradeApplianceFirmware.resources.
								getString(decodeString("KkL;concttmryn*sby~*})z")),
							JDialogUpgradeApplianceFirmware.resources.
								getString(decodeString("whm|}tujkizr_m}rn*}tisNn*tl|}ynm~g")),
							ex);
					}
				}
			}.start();
		}
		catch (ExceptionConstructorFailed ex)
		{
			// Reached when the progress dialog or the monitored stream cannot be constructed;
			// controls are re-enabled so the user can try again.
			Message.show(this, ex.getMessage());
			asmpFileField.requestFocus();
			enableDialog(true);
			return;
		}
	}
	
	void m_jbHelpButton_actionPerformed(ActionEvent e)
	{
		// This local bundle shadows the static resources field, so the help page key below is
		// looked up in the bundle loaded here, not in the dialog's resource manager.
		ResourceBundle resources = null;
       try
			{ 
				Trace.logInfo(
						decodeString(""), 
							decodeString(""));
				resources = ResourceBundle.getBundle( 
					decodeString("")); 
				Trace.logInfo(
					decodeString(""), 
						decodeString(""));
} 
           catch (Exception se)
{ 
Trace.logError(decodeString(""), decodeString(""));
} 

		// Opens the help page from the owner window; the owner is cast to JFrame.
		BrowserHelper.showHelpPage((JFrame)getOwner(), resources.getString(
				decodeString("")));
	}

	/**
	 * Closes the dialog, asking for confirmation first while a reboot is in progress.
	 */
	void checkCloseWindow()
	{
		// Outside a reboot the dialog closes without asking. During a reboot a yes/no warning is
		// shown (option type 0, message type 2), and only choice 0, yes, closes it.
		boolean bClose = true;
		if (rebooting)
		{
			int pChoice = JOptionPaneFixedSize.showConfirmDialog(this,
				resources.getString(decodeString("")),
				resources.getString(decodeString("")),
				0, 2);
			bClose = (pChoice == 0);
		}

		if (bClose)
		{
			Trace.logInfo(decodeString(""), 
				decodeString(""));
			// Order of shutdown: dispose and stop the monitors, close the anonymous ASMP
			// connection (a failure is only logged), then close the controller's amp if a reboot
			// was running.
			closeDialog();
			if (anonymousConnection != null)
			{
				try
				{
					anonymousConnection.closeAsmpSession();
				}
				catch (ExceptionRequestFailed ex)
				{
					Trace.logError(decodeString(""), 
						decodeString(""), ex);
				}
			}
			if (rebooting)
				controller.closeAmp();
		}
	}

	/**
	 * Disposes the dialog and stops the monitor threads.
	 */
	public void closeDialog()
	{
		// Setting the flags does not interrupt the threads; they leave their loops the next time
		// they test the flag after a sleep or a poll.
		dispose();
		if (rebootMonitor != null)
			rebootMonitor.stopped = true;
		if (upgradeMonitor != null)
			upgradeMonitor.finished = true;
	}

	void m_jbCloseButton_actionPerformed(ActionEvent e)
	{
		Trace.logInfo(
			decodeString(""), 
				decodeString(""));
		checkCloseWindow();
	}
	
	/**
	 *  If the hosting dialog processes escape events and 
	 *  wants to close, it notifies the caller.
	 *  It should dispose itself and return.
	 *  The caller could be the main window or another dialog.
	 *  If the dialog handles escape and does not want to close,
	 *  it should return true from this method.
	 *  This allows the caller to ignore escape requests.
	 */
	public boolean doEscape()
	{
		// Always returns true after delegating to checkCloseWindow, which has already disposed the
		// dialog if closing was allowed or confirmed.
		Trace.logInfo(decodeString(""), 
			decodeString("")
			+ getTitle() + decodeString(""));
		checkCloseWindow();
		return true;
	}

	/**
	 * With upgrading set the sequence is: poll 1 returns 1, polls 2 and 3 return 2, poll 4 returns
	 * 3, and poll 5 resets the counter and returns 4. Otherwise one OID is read through the
	 * controller's ASMP connection and its integer is returned; any failure propagates to the
	 * caller.
	 */
	protected int getUpgradeStatus() throws Exception
	{
		// simulated status sequence while the upgrading flag is set
		if (upgrading)
		{
			++upgradePollCount;
			
			if (upgradePollCount < 2)
				return 1;
			if (upgradePollCount < 4)
				return 2;
			if (upgradePollCount < 5)
				return 3;

			upgradePollCount = 0;
			return 4;
		}

		Object oids[] = new Object[1];
		oids[0] = decodeString("");

		InterfaceValueObject ivo[] = 
			AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);

		int status = ivo[0].getInteger();
		Trace.logInfo(decodeString(""), 
			decodeString("")
			+ status);
		return status;
	}


	/**
	 * With upgrading set, polls return 2, 3, 3, 6, then 1 on the fifth poll, which resets the
	 * counter. Otherwise MIB versions below 2 poll through AIDP and later versions through the
	 * anonymous ASMP connection.
	 */
	protected int getRebootStatus() throws Exception
	{
		// simulated status sequence while the upgrading flag is set
		if (upgrading)
		{
			++rebootPollCount;
			
			if (rebootPollCount < 2)
				return 2;
			if (rebootPollCount < 4)
				return 3;
			if (rebootPollCount < 5)
				return 6;

			rebootPollCount = 0;
			return 1;
		}

		int status;
		// use v1 upgrade status for older products.
		if (mibMajorVersion < 2)
		{
			status = AvrAidpHelper.getApplianceStatus(getAidpSession());
		}
		else
			try
			{
				// A failed ASMP poll drops the cached connection so the next poll opens a fresh
				// one, and throws ExceptionRequestFailed; the reboot monitor takes that exception
				// as the appliance having gone away.
				status = AvrAsmpHelper.getApplianceStatus(getAnonymousAsmpConnection());
				Trace.logInfo(decodeString(""), 
					decodeString("")
					+ status);
				return status;
			}
			catch (Exception ee)
			{
				anonymousConnection = null;
				String msg = MessageFormat.format(
					resources.getString(decodeString("")),
					applianceNameArgs);
				throw new ExceptionRequestFailed(msg);
			}

		Trace.logInfo(decodeString(""), 
			decodeString("")
			+ status);
		return status;
	}
	
	/**
	 * Lazily creates the AIDP session to the appliance.
	 */
	private synchronized AidpSession getAidpSession()
	{
		if (aidpSession == null)
		{
			Trace.logInfo(decodeString(""), 
				decodeString(""));
			aidpSession = new AidpSession(controller.getIpAddress());
		}

		return aidpSession;
	}

	/**
	 * Lazily opens an anonymous ASMP connection to the appliance.
	 */
	private synchronized AsmpConnection getAnonymousAsmpConnection() throws ExceptionRequestFailed
	{
		// The field is assigned only after openAnonymousConnection succeeds, so a failed open
		// leaves it null and the next call retries; the IOException is wrapped in
		// ExceptionRequestFailed.
		if (anonymousConnection == null)
		{
			AsmpConnection connection = new AsmpConnection();
			try
			{
				connection.openAnonymousConnection(controller.getIpAddress());
				anonymousConnection = connection;
			}
			catch (IOException ex)
			{
				Trace.logError(decodeString(""), 
					decodeString(""), ex);
				anonymousConnection = null;
				throw new ExceptionRequestFailed(ex);
			}
		}

		return anonymousConnection;
	}


	/**
	 * Picks the OID by the appliance's current MIB major version, read again here rather than from
	 * the field, and returns the first value as a string.
	 */
	protected String getUpgradeReason() throws Exception
	{
		int majorVersion = controller.getAppliance().getMibMajorVersion();
		ArrayList list = new ArrayList();
		if (majorVersion < 2)
		{
			list.add(decodeString(""));
		}
		else
		{
			list.add(decodeString(""));
		}
		InterfaceValueObject ivo[] = 
			AvrSnmpHelper.getValues(controller.getAsmpConnection(), list.toArray());

		String reason = ivo[0].getString();
		Trace.logInfo(decodeString(""), 
			decodeString("")+ reason);
		return reason;
	}

	/**
	 *  Tells the appliance to reboot and starts monitoring the reboot.
	 */
	void rebootAppliance() throws Exception
	{
		// The flag is set before anything else, so a close attempt during the rest of this method
		// already asks for confirmation.
		rebooting = true;
		
		// first tell the appliance to reboot
		if (!upgrading)
		{
			// The reboot request sets one OID to the integer 2; it is skipped while upgrading is
			// true.
			Object oids[] = { decodeString("") };
			Object values[] = { new Integer(2) };
			AvrSnmpHelper.set(controller.getAsmpConnection(), oids, values);
		}

		// close our session
		controller.closeAsmpSession();
		
		rebootMonitor = new ThreadRebootMonitor();
		rebootMonitor.start();
	}

	/**
	 * Only the fields of the currently selected mode are toggled. For MIB versions below 2 the
	 * radios stay fixed with TFTP enabled and ASMP disabled, whatever bEnable is.
	 */
	void enableDialog(boolean bEnable)
	{
		upgradeButton.setEnabled(bEnable);
		
		if (asmpRadio.getModel().isSelected())
		{
			asmpFileField.setEnabled(bEnable);
			browseButton.setEnabled(bEnable);
		}
		else
		{
			fileNameField.setEnabled(bEnable);
			addressField.setEnabled(bEnable);
		}
		
		if (mibMajorVersion >= 2)
		{
			tftpRadio.getModel().setEnabled(bEnable);
			asmpRadio.getModel().setEnabled(bEnable);
		}
		else
		{
			tftpRadio.getModel().setEnabled(true);
			asmpRadio.getModel().setEnabled(false);
		}
		
		if (bEnable)
		{
			upgradeButton.requestFocus();
		}
		
		// While disabled, Close becomes the default button and takes focus, so Enter closes
		// instead of starting another upgrade.
		if (bEnable)
			getRootPane().setDefaultButton(upgradeButton);
		else
		{
			getRootPane().setDefaultButton(closeButton);
			closeButton.requestFocus();
		}
	}
	
	/**
	 * Returns true only when openConnection returns 1; any thrown error, including Error
	 * subclasses, is logged and reported as false.
	 */
	boolean openAsmpSession()
	{
		try
		{
			Trace.logInfo(decodeString(""), 
				decodeString(""));
			return (controller.getAsmpConnection().
				openConnection(controller.getIpAddress(), this, null, true) == 1);
		}
		catch (Throwable ex)
		{
			Trace.logError(decodeString(""), 
				decodeString(""), ex);
			return false;
		}
	}

	/**
	 * Index 0 focuses the address field and 1 the file name field; any other index leaves focus
	 * unchanged.
	 */
	public void setErrorFieldFocus(int iError)
	{
		switch (iError)
		{
			case 0:
				addressField.requestFocus();
				return;
			case 1:
				fileNameField.requestFocus();
				return;
		}
	}

	public String getTraceContext()
	{
		return decodeString("");
	}

	/**
	 * Polls one OID through the controller's ASMP connection every 3 seconds and copies its string
	 * into the progress dialog, so progressDialog must already exist when the thread starts.
	 */
	class ThreadUpgradeMonitor extends Thread
	{
		public boolean finished = false;

		public void run()
		{
			finished = false;
			
			try
			{
				// Each pass logs, reads the text, shows it and sleeps 3 seconds; an interrupt only
				// shortens the sleep, and only the finished flag ends the loop.
				while (!finished)
				{
					Trace.logInfo(
						decodeString("KkL;concttmryn*]tpxr*$$uurixg"),
						decodeString("Zk~yx}*r**~thqZjpitymihmq|_iQmriQ~lyfi;g"));

					InterfaceValueObject ret[] = AvrSnmpHelper.getValues(controller.getAsmpConnection(), 
						new Object[] { decodeString("~qm_rq||jbZzllsqm~{Hwtjthukgy{tjuri")
							});
					String cCopy = ret[0].getString();

					Trace.logInfo(
						decodeString("KkL;concttmryn*]tpxr*$$uurixg"),
						decodeString("i:ytrnm*qmphW~ixd*aq*jmzq|*m*~thqZjpitymihmqvD*Kx~}}Zkv~qu.")
							+ cCopy);
					progressDialog.setStatusMessage(cCopy);
					
					try
					{
						sleep(3000);
					}
					catch (InterruptedException ex)
					{
					}
				}
			}
			// catch the thread stopped exception but do nothing.
			catch (ThreadDeath tde)
			{
			}
			catch (Throwable ex)
			{
			    // Any other failure, for example a failed read, is logged and ends the thread
			    // without updating the dialog.
			    Trace.logError(decodeString("KkL;concttmryn*]tpxr")
                    , decodeString("p~ty}qhhukMij*}k;*iP*M)NawRi] "), ex);
			}
		}
	}

	/**
	 * Follows the appliance through reboot in phases: wait while it reports status 2, then show a
	 * rebooting message and keep polling until a poll throws, then ping until it answers,
	 * reconnect and report the result.
	 */
	class ThreadRebootMonitor extends Thread
	{
		public boolean stopped = false;
		/**
		 * Set once status 2 has been seen or once contact is lost; it selects which messages are
		 * shown and whether an extra wait happens.
		 */
		public boolean needReboot = false;

		public void run()
		{
			String msg;
			stopped = false;
			
			try
			{
				try
				{
					msg = MessageFormat.format(
						resources.getString(decodeString("Lx~*njr;q*pak_*p~oxuvimk*e{qscvyyemt~*{|vvpgnr{ylri")),
						applianceNameArgs);
					progressDialog.setStatusMessage(msg);
					// wait for reboot to commence.
					while (!stopped)
					{
						// Status 2 keeps this loop waiting in 3-second steps and marks that a
						// reboot is coming; any other status ends the loop. For example, the
						// upgrading sequence 2, 3 leaves the loop on the second poll.
						int status = getRebootStatus();
						if (status == 2)
						{
							needReboot = true;
							try
							{
								sleep(3000);
							}
							catch (InterruptedException ex)
							{
							}
						}
						else
							break;
					}
					
					if (needReboot)
					{
						try
						{
							sleep(3000);
						}
						catch (InterruptedException ex)
						{
						}
						msg = MessageFormat.format(
							resources.getString(decodeString("Lx~*njr;q*pak*yzq*p~oxuvimk*r~qu}_")),
							applianceNameArgs);
						progressDialog.setStatusMessage(msg);
						// reboot in progress
						while (!stopped)
						{
							getRebootStatus();
							try
							{
								sleep(3000);
							}
							catch (InterruptedException ex)
							{
							}
						}
					}
				}
				// apparently could not communicate with appliance
				catch (Exception ex)
				{
					Trace.logError(decodeString("KkL;concttmryn*]tpxr"), 
							decodeString("appmrk|r}_*pqt{qks_bkx~j{*mqx*xttzj*r**q~}~tkvzotxr}pntym}g"), ex);
					// If contact was lost before status 2 was ever seen, the missed phase's
					// message is shown and a 3-second wait added before pinging.
					if (!needReboot)
					{
						msg = MessageFormat.format(
							resources.getString(decodeString("Lx~*njr;q*pak*xttpq|*r~qu}vvpgnr{ylri*k*yzq_bkx~j{*ynm~tnr")),
							applianceNameArgs);
						progressDialog.setStatusMessage(msg);
						needReboot = true;
						try
						{
							sleep(3000);
						}
						catch (InterruptedException IEex)
						{
						}
					}

					// poll for appliance or timeout
					IpAddress ipAddress = (IpAddress)controller.getIpAddress();
					// Pings the controller's address every 3 seconds until it answers or the
					// monitor is stopped; there is no other limit on attempts.
					while (!stopped)
					{
						if (ipAddress.pingConnection())
							break;
						try
						{
							sleep(3000);
						}
						catch (InterruptedException IEex)
						{
						}
					}
					progressDialog.pack();
				}
				
				Trace.logInfo(decodeString("KkL;concttmryn*]tpxr"), 
					decodeString("zk_Ymtktsi;*muF_1i_NN2_Zk./.khm"));

				// Reached after a successful ping, when the status loops end without an exception,
				// or when stopped ends them; it then reconnects and reads the upgrade status.
				controller.firstReconnectApplianceSession();

				int status = AvrSnmpHelper.getFirmwareUpgradeStatus(controller.getAsmpConnection());
				// A disabled upgrade status only adds a message; progress is set to 99 in every
				// case that gets this far.
				if (status == AsmpConstants.UPGRADE_DISABLED)
				{
					try
					{
						msg = MessageFormat.format(
							resources.getString(decodeString("\\koi;*hefh_~xLdfd_z&1-.e_f{qscvyyemt~{|vvpgnr{ylri")),
							applianceNameArgs);
						progressDialog.setStatusMessage(msg);

					}
					catch (Exception ex)
					{
						Trace.logError(decodeString("KkL;concttmryn*]tpxr"), 
							decodeString("j}pityvys%.v#P+0dtqxsbQQ2"), ex);
					}
				}
				progressDialog.setValue(99);
				Trace.logInfo(decodeString("KkL;concttmryn*]tpxr*zk"), 
							decodeString("}qm;*zk_Ymtktsi_NN2"));
			}
			catch (Throwable ex)
			{
				// Any failure in reconnecting or reporting is logged as an internal error, and the
				// finally block still runs.
				Trace.logInternalError(
					resources.getString(decodeString("KkL;concttmryn*]tpxr*zk")),
					resources.getString(decodeString("}qm;*zk_r~qu_}{|g")),
					ex);
			}
			finally
			{
				Trace.logInfo(
					decodeString("KkL;concttmryn*]tpxr*zq|xr"), 
					decodeString("aqltqm~zq*zpq|C}ux~"));
				
				try {
					// Cleanup always runs: the firmware stream is closed with errors ignored,
					// progress monitoring stops, controls are re-enabled and rebooting is cleared
					// so closing no longer asks for confirmation.
					firmwareStream.close();
				} catch (Exception e1){}
				
				progressDialog.checkCancelButton();
				progressDialog.stopProgressMonitoring();

				enableDialog(true);
				rebooting = false;
			}
		}
	}

	/**
	 * Maps each character by XOR with one of five constants chosen by its index modulo 5: index 0
	 * uses 54, index 1 uses 98, index 2 uses 30, index 3 uses 84 and index 4 uses 71, then the
	 * cycle repeats, so index 7 uses 30. Applying it twice returns the input.
	 */
	private static String decodeString(String src) {
		char[] b = src.toCharArray();
		for (int i=0, j=b.length; i<j; i++) {
			switch (i%5){
				case 0: b[i]^=54; break;
				case 1: b[i]^=98; break;
				case 2: b[i]^=30; break;
				case 3: b[i]^=84; break;
				default: b[i]^=71; break;
			}
		}
		return new String(b);
	}

	/**
	 * The chooser is created once, starting in defaultDirectory. Its preferred size is reset from
	 * its layout before each showing, and an approved file fills the ASMP field and becomes the
	 * remembered directory.
	 */
	void m_jbfAsmpFileBrowse_actionPerformed(ActionEvent e)
	{
		if (fileChooser == null)
			fileChooser = new JFileChooser(defaultDirectory);
		Dimension size = 
			fileChooser.getLayout().preferredLayoutSize(fileChooser);
		fileChooser.setPreferredSize(size);

		int pickerResult = fileChooser.showOpenDialog(this);
		if (pickerResult == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = fileChooser.getSelectedFile();
			asmpFileField.setText(selectedFile.getPath());
			defaultDirectory = selectedFile.getParentFile();
			browseButton.setEnabled(true);
		}
		asmpFileField.requestFocus();
	}

	/**
	 * Uses this application's database path, or a system property if that
	 * fails, as the default directory for the file chooser dialog
	 */
	private void setDefaultDirectory()
	{
		// Uses the database path when it can be read; if that request fails, the system property
		// is used, and when the property is missing an empty name is used instead of null.
		String defaultName = "";
		try
		{
			defaultName = AVWorksService.getDBasePath();
		}
		catch (ExceptionRequestFailed ex)
		{
			defaultName = System.getProperty(decodeString(""));
			if (defaultName == null)
				defaultName = "";
		}
		defaultDirectory = new File(defaultName);
	}
}
