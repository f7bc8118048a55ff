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
import com.valtarex.avworks.services.InterfaceAmpPanel;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for upgrading the appliance firmware over TFTP or ASMP.
 */
public class JDialogUpgradeApplianceFirmware extends JDialogCentered implements InterfaceSnmpClient
{

   // Localization ResourceManager
   static ResourceManager m_resourceManager = ResourceManager.getManager(decodeString(""));

   // Create the panels
   JPanel m_jUpgradePanel = new JPanel();
   JPanel m_jPanelRadio = new JPanel();
   JPanel m_jPanelTop = new JPanel();

   JLabel m_jLabelIpAddress = new JLabel();
   JTextField m_jTextFieldIpAddress = new JTextField();
   GridBagLayout m_jUpgradePanelLayout = new GridBagLayout();
   GridBagLayout m_jDialogLayout = new GridBagLayout();

   JLabel m_jLabelFileName = new JLabel();
   JTextField m_jTextFieldFileName = new JTextField();

   JLabel m_jLabelMode = new JLabel();

   GridBagLayout m_jPanelRadioLayout = new GridBagLayout();

   JRadioButton m_jRadioTftp = new JRadioButton();
   JRadioButton m_jRadioAsmp = new JRadioButton();
   ButtonGroup m_jRadioGroup = new ButtonGroup();

   JPanel m_jButtonPanel = new JPanel();

   JButton m_jbUpgradeButton = new JButton();
   JButton m_jbHelpButton = new JButton();
   JButton m_jbCloseButton = new JButton();

   // Separator
   JSeparator m_jSeparator = new JSeparator();

   // Panels for the layout manager
   JPanel m_jPanelPanels = new JPanel();

   // The layout manager
   CardLayout m_jLayoutPanels = new CardLayout();

   // ASMP components
   JPanel m_jAsmpPanel = new JPanel();

   JLabel m_jAsmpFileNameLabel = new JLabel();

   JTextField m_jAsmpFileNameField = new JTextField();

   JButton m_jbfAsmpFileBrowse = new JButton();


   // Status components
   JPanel m_jPanelStatus = new JPanel();

   // The layout manager
   CardLayout m_jLayoutStatus = new CardLayout();

   // Status components
   JLabel m_jLabelStatus = new JLabel();

   // File chooser, made by the thread of createFileChooser and read in the event thread
   protected volatile JFileChooser m_fileChooser;

   // The default directory to open
   protected File m_defaultDirectory;

   // Our associated Appliance Monitor
   AmpControllerAvr m_amp;

   // aidp session
   protected AidpSession m_aidpSession;

   // connection that does not require username/password
   protected AsmpConnection m_anonymousConnection;

   protected boolean m_rebootRequested = false;

   // The thread responsible for monitoring firmware upgrade
   protected ThreadUpgradeMonitor m_upgradeMonitor;

   // The thread responsible for monitoring appliance reboot
   protected ThreadRebootMonitor m_rebootMonitor;

   // Message arguments holding the appliance name
   private static Object []s_applianceNameArgs = new Object[] {AVWorksBranding.getApplianceName(true)};

   public static final String DIALOG_TITLE = MessageFormat.format(
      m_resourceManager.getString(decodeString("")), s_applianceNameArgs);

   // Counter used to step through the upgrade statuses while an upgrade is in progress
   private int m_upgradeStatusCount = 0;

   // Counter used to step through the reboot statuses while an upgrade is in progress
   private int m_rebootStatusCount = 0;

   private boolean m_upgradeInProgress = false;

   private String m_upgradeReason = decodeString("");

   JDialogProgress m_progressDialog;

   InputStream m_inputStream = null;

   File m_firmwareFile = null;

   JDialogUpgradeApplianceFirmware m_dialog;



   /**
   * Construct the dialog without an appliance monitor
   */
   public JDialogUpgradeApplianceFirmware() throws ExceptionConstructorFailed
   {
      this(null);
   }


   /**
   * Construct the dialog
   *
   * @param amp The associated appliance monitor
   */
   public JDialogUpgradeApplianceFirmware(AmpControllerAvr amp) throws ExceptionConstructorFailed
   {
      super(amp == null ? null : amp.getMainFrame(), DIALOG_TITLE, true);
      try
      {
         // Create UI objects and put them on the dialog
         jbInit();

         m_dialog = this;

         m_amp = amp;

         // Set the dialog unresizable
         setResizable(false);

         // Set the default close operation of the dialog
         setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

         addWindowListener(new WindowListener()
         {
            public void windowOpened(WindowEvent event)
            {
            }

            public void windowClosing(WindowEvent event)
            {
               m_dialog.m_jbCloseButton_actionPerformed(null);
            }

            public void windowClosed(WindowEvent event)
            {
            }

            public void windowIconified(WindowEvent event)
            {
            }

            public void windowDeiconified(WindowEvent event)
            {
            }

            public void windowActivated(WindowEvent event)
            {
            }

            public void windowDeactivated(WindowEvent event)
            {
            }
         });

         // Set the buttons to the same dimensions
         ButtonPanel.equalize(m_jButtonPanel);

         // Set the default button
         getRootPane().setDefaultButton(m_jbUpgradeButton);

         // Resize
         pack();

         // Do any additional layout and setup we need to do based on the Appliance's MIB version
         m_amp.getAppliance().getMibMajorVersion().intValue();
         mibSpecificSetup();

         // Set up the default directory
         setDefaultDirectory();
      }
      catch (Exception ex)
      {
         String s = m_resourceManager.getString(decodeString(""));
         Trace.logError(getTraceContext(), s, ex);
         throw new ExceptionConstructorFailed(s);
      }
   }


   /**
   * Do any additional layout and setup we need to do based on the Appliance's MIB
   * version
   */
   void mibSpecificSetup()
   {
      // The following block of code is related to the user interface changes introduced
      // in MIB version 2.0.
      if (m_amp.getAppliance().hasMinMibVersion(2, 0))
      {
         m_jLayoutPanels.show(m_jPanelPanels, decodeString(""));

         m_jAsmpFileNameField.requestFocus();

         m_jRadioAsmp.getModel().setSelected(true);
         m_jRadioTftp.getModel().setEnabled(true);
         m_jRadioAsmp.getModel().setEnabled(true);
      }
      else
      {
         // Add the Upgrade fields panel
         m_jLayoutPanels.show(m_jPanelPanels, decodeString(""));

         // The IP address field is filled in when the dialog is shown
         m_jTextFieldIpAddress.requestFocus();
         m_jRadioTftp.getModel().setSelected(true);
         m_jRadioAsmp.getModel().setEnabled(false);
         m_jRadioTftp.getModel().setEnabled(true);
      }
   }


   /**
   * This method is called from within the constructor to initialize the form.
   */
   private void jbInit() throws Exception
   {
      getContentPane().setLayout(m_jDialogLayout);

      // Set the label text
      m_jLabelMode.setText(m_resourceManager.getString(decodeString("")));

      // Set the radio button text
      m_jRadioTftp.setText(m_resourceManager.getString(decodeString("")));

      m_jRadioTftp.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent event)
         {
            m_dialog.m_jRadioTftp_stateChanged(event);
         }
      });
      m_jRadioAsmp.setText(m_resourceManager.getString(decodeString("")));

      // Create the radio button group
      m_jRadioGroup.add(m_jRadioTftp);
      m_jRadioGroup.add(m_jRadioAsmp);

      // Top panel
      m_jPanelTop.setLayout(new GridBagLayout());

      getContentPane().add(m_jPanelTop, new GridBagConstraints(
         0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(5,
         12, 0, 10), 0, 0));

      m_jPanelRadio.setLayout(m_jPanelRadioLayout);

      m_jPanelTop.add(m_jPanelRadio,
         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));

      m_jPanelRadio.add(m_jLabelMode, new GridBagConstraints(
         0, 0, 1, 1, 0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));

      m_jPanelRadio.add(m_jRadioTftp, new GridBagConstraints(
         1, 0, 1, 1, 0.6, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 5, 0, 0), 0, 0));

      m_jPanelRadio.add(m_jRadioAsmp, new GridBagConstraints(
         2, 0, 1, 1, 0.6, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 5, 0, 0), 0, 0));

      // Add an empty panel to expand into the extra space on the right
      m_jPanelTop.add(new JPanel(), new GridBagConstraints(
         1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 0, 0), 0, 0));

      // Button panel
      m_jbUpgradeButton.setText(m_resourceManager.getString(decodeString("")));
      m_jbUpgradeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            m_dialog.m_jbUpgradeButton_actionPerformed(event);
         }
      });

      m_jbHelpButton.setText(m_resourceManager.getString(decodeString("")));
      m_jbHelpButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            m_dialog.m_jbHelpButton_actionPerformed(event);
         }
      });

      m_jbCloseButton.setText(m_resourceManager.getString(decodeString("")));
      m_jbCloseButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            m_dialog.m_jbCloseButton_actionPerformed(event);
         }
      });

      // Separator
      getContentPane().add(m_jSeparator, new GridBagConstraints(
         0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(5, 12, 5, 10), 0, 0));

      // Add the "panels" for the card layout
      m_jPanelPanels.setLayout(m_jLayoutPanels);

      getContentPane().add(m_jPanelPanels, new GridBagConstraints(
         0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(8, 12, 0, 10), 0, 0));

      m_jLabelIpAddress.setText(m_resourceManager.getString(decodeString("")));
      m_jLabelFileName.setText(m_resourceManager.getString(decodeString("")));

      m_jUpgradePanel.setLayout(m_jUpgradePanelLayout);
      m_jPanelPanels.add(m_jUpgradePanel, decodeString(""));

      m_jTextFieldIpAddress.setColumns(47);
      m_jTextFieldFileName.setColumns(47);

      m_jUpgradePanel.add(m_jLabelIpAddress,
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      m_jUpgradePanel.add(m_jTextFieldIpAddress, new GridBagConstraints(
         1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 0, 0), 0, 0));

      m_jUpgradePanel.add(m_jLabelFileName, new GridBagConstraints(
         0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(8, 0, 0, 0), 0, 0));

      m_jUpgradePanel.add(m_jTextFieldFileName, new GridBagConstraints(
         1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(8, 5, 0, 0), 0, 0));

      // m_jAsmpPanel
      m_jbfAsmpFileBrowse.setText(m_resourceManager.getString(decodeString("")));
      // Disabled until createFileChooser has made the chooser
      m_jbfAsmpFileBrowse.setEnabled(false);

      m_jAsmpFileNameLabel.setText(m_resourceManager.getString(decodeString("")));

      m_jbfAsmpFileBrowse.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            m_dialog.m_jbfAsmpFileBrowse_actionPerformed(event);
         }
      });

      m_jAsmpPanel.setLayout(new GridBagLayout());

      m_jPanelPanels.add(m_jAsmpPanel, decodeString(""));

      m_jAsmpPanel.add(m_jAsmpFileNameLabel, new GridBagConstraints(
         0, 0, 1, 1, 0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 12, 0), 0, 0));

      m_jAsmpPanel.add(m_jAsmpFileNameField, new GridBagConstraints(
         1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 12, 0), 0, 0));

      // The empty space
      JLabel jLabelPad = new JLabel(" ");
      m_jAsmpPanel.add(jLabelPad, new GridBagConstraints(
         0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));

      // The browse button
      m_jAsmpPanel.add(m_jbfAsmpFileBrowse, new GridBagConstraints(
         1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 0), 0, 0));

      // Create the status panel for the card layout
      m_jPanelStatus.setLayout(m_jLayoutStatus);

      getContentPane().add(m_jPanelStatus, new GridBagConstraints(
         0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(8, 12, 0, 10), 0, 0));

      // Empty panel
      JPanel jSimplePanel = new JPanel();
      m_jPanelStatus.add(jSimplePanel, decodeString(""));

      // Panel for the status text
      JPanel jTftpPanel = new JPanel();

      jTftpPanel.setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0);

      // Title text
      JLabel TftpLabel = new JLabel(m_resourceManager.getString(decodeString("")));
      TftpLabel.setHorizontalAlignment(SwingConstants.LEFT);
      jTftpPanel.add(TftpLabel, gbc);

      gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, 1,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(4, 0, 0, 0), 0, 0);

      // Status text
      String text = m_resourceManager.getString(decodeString("")) +
         m_resourceManager.getString(decodeString("")) + m_resourceManager.getString(decodeString(""))
         + m_resourceManager.getString(decodeString(""));
      m_jLabelStatus = new JLabel(text);
      m_jLabelStatus.setHorizontalAlignment(SwingConstants.LEFT);
      jTftpPanel.add(m_jLabelStatus, gbc);
      m_jPanelStatus.add(jTftpPanel, decodeString(""));

      // Add all status strings
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));

      String erase =
         MessageFormat.format(m_resourceManager.getString(decodeString("")), s_applianceNameArgs);

      setupUpgradeMessage(decodeString(""), erase);

      setupRebootMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupRebootMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupRebootMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));
      setupUpgradeMessage(decodeString(""), m_resourceManager.getString(decodeString("")));

      String complete = MessageFormat.format(m_resourceManager.getString(decodeString("")), s_applianceNameArgs);
      setupUpgradeMessage(decodeString(""), complete);

      // Show the initial status card
      m_jLayoutStatus.show(m_jPanelStatus, decodeString(""));

      // Create another panel and put to it the buttons
      JPanel jPanelButtons = new JPanel();
      jPanelButtons.setLayout(new GridBagLayout());
      getContentPane().add(jPanelButtons, new GridBagConstraints(
         0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(10, 0, 5, 10), 0, 0));

      // Empty space
      JLabel jEmptyLabel = new JLabel(" ");
      jPanelButtons.add(jEmptyLabel, new GridBagConstraints(
         0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));

      // Button panel
      jPanelButtons.add(m_jButtonPanel, new GridBagConstraints(
         1, 0, 1, 1, 0.1, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 0), 0, 0));

      m_jButtonPanel.add(m_jbUpgradeButton, null);
      m_jButtonPanel.add(m_jbCloseButton, null);
      m_jButtonPanel.add(m_jbHelpButton, null);
   } // jbInit()


   /**
   * UI methods *************************************************************
   */


   /**
   * m_jRadioTftp_stateChanged
   *
   * @param event
   */
   void m_jRadioTftp_stateChanged(ChangeEvent event)
   {
      if (m_jRadioTftp.getModel().isSelected())
      {
         m_jLayoutPanels.show(m_jPanelPanels, decodeString(""));
         m_jTextFieldIpAddress.requestFocus();
      }
      else
      {
         m_jLayoutPanels.show(m_jPanelPanels, decodeString(""));
         m_jAsmpFileNameField.requestFocus();
      }
   }


   /**
   * Helper for creating setup messages
   * @param cardName
   * @param message
   */
   private void setupUpgradeMessage(String cardName, String message)
   {
      // Panel for Version and Update status
      JPanel jTmpPanel = new JPanel();

      jTmpPanel.setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0);

      // Upgrade Version Text
      JLabel tmpLabel;
      tmpLabel = new JLabel(message);
      tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
      jTmpPanel.add(tmpLabel, gbc);

      gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, 1,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(4, 0, 0, 0), 0, 0);

      // Status
      tmpLabel = new JLabel(" ");
      tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
      jTmpPanel.add(tmpLabel, gbc);

      m_jPanelStatus.add(jTmpPanel, cardName);
   }


   /**
   * Helper for creating reboot messages
   * @param cardName
   * @param message
   */
   private void setupRebootMessage(String cardName, String message)
   {
      // Panel for Version and Update status
      JPanel jTmpPanel = new JPanel();

      jTmpPanel.setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0);

      // Upgrade Version Text
      JLabel tmpLabel;
      tmpLabel = new JLabel(message);
      tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
      jTmpPanel.add(tmpLabel, gbc);

      gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
         GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(4, 0, 0, 0), 0, 0);

      // Status
      String rebootMsg = MessageFormat.format(m_resourceManager.getString(decodeString("")),
         s_applianceNameArgs);
      tmpLabel = new JLabel(rebootMsg);
      tmpLabel.setForeground(Color.red);
      tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
      jTmpPanel.add(tmpLabel, gbc);

      m_jPanelStatus.add(jTmpPanel, cardName);
   }


   /**
   * Show the dialog
   */
   public void showDialog()
   {
      try
      {
         // If another update is in progress, we don't have to do anything -- a status
         // dialog should be being shown.
         if (getUpgradeStatus() == 2)
         {
            String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
               s_applianceNameArgs);

            Message.show(m_amp.getMainFrame(), message);

            return;
         }

         // Check if properties have been modified.
         Vector panelList = m_amp.getPanelList();
         boolean modified = false;
         for (int i = 0; i < panelList.size(); i++)
         {
            InterfaceAmpPanel panel = ((PanelTreePathPair) panelList.elementAt(i)).getPanel();

            if (panel.isModified() == true)
            {
               modified = true;
               break;
            }
         }

         // Show a warning message if panels have been modified
         if (modified == true)
         {
            String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
               s_applianceNameArgs);
            int selection = JOptionPaneFixedSize.showConfirmDialog(m_amp.getMainFrame(),
               message, DIALOG_TITLE, JOptionPane.YES_NO_OPTION);

            if (selection == JOptionPane.NO_OPTION || selection == JOptionPane.CLOSED_OPTION)
            {
               return;
            }
         }

         // Get some values from the Appliance
         Object objs[] =
         {decodeString(""), decodeString("")};
         InterfaceValueObject [] values = null;

         try
         {
            values = AvrSnmpHelper.getValues(m_amp.getAsmpConnection(), objs);
         }
         catch (ExceptionAsmpRequestFailed eare)
         {
            String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
               s_applianceNameArgs);

            Message.show(m_amp.getMainFrame(), message + " " + eare.getMessage());
            return;
         }
         catch (Exception ex)
         {
            m_amp.showException(null, getTraceContext(),
               m_resourceManager.getString(decodeString("")), ex);
            return;
         }

         if (values.length != objs.length)
         {
            m_amp.showInternalError();
            return;
         }
         String ipAddress = values[0].getString();

         // Filter out the loopback and zero addresses
         IpAddress siteIp = new IpAddress(ipAddress);

         boolean filter = siteIp.isLoopbackAddress();
         if (filter == false)
         {
            filter = siteIp.isZeroAddress();
         }
         if (filter)
         {
            ipAddress = "";
         }

         String fileName = values[1].getString();

         // Clear the status panel
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               m_jLayoutStatus.show(m_jPanelStatus, decodeString(""));
            }
         });

         // Prefill the Ip address field
         final String ipAddr = ipAddress;

         final String fName = fileName;

         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               // populate the Ip address field
               m_jTextFieldIpAddress.setText(ipAddr);

               // populate the file name field for appliances below MIB version 2.0
               if (!m_amp.getAppliance().hasMinMibVersion(2, 0))
               {
                  m_jTextFieldFileName.setText(fName);
               }
            }
         });

         if (!m_amp.getAppliance().hasMinMibVersion(2, 0))
         {
            return;
         }

         if (m_fileChooser != null)
         {
            return;
         }
         else
         {
            createFileChooser();
         }
      }
      catch (ExceptionAsmpRequestFailed eare)
      {
         String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
            s_applianceNameArgs);

         Message.show(m_amp.getMainFrame(), message + " " + eare.getMessage());
      }
      catch (Exception ex)
      {
         m_amp.showException(null, getTraceContext(),
            m_resourceManager.getString(decodeString("")), ex);
      }

   } // showDialog()


   /**
   * m_jbUpgradeButton_actionPerformed
   */
   void m_jbUpgradeButton_actionPerformed(ActionEvent e)
   {
      if (m_jRadioAsmp.getModel().isSelected())
      {
         upgradeFirmwareAsmp(e);
         return;
      }
      upgradeFirmwareTftp(e);
   }

   /**
   * upgradeFirmwareTftp
   */
   void upgradeFirmwareTftp(ActionEvent e)
   {
      // Check the Ip address
      try
      {
         IpAddress siteIp =
            new IpAddress(m_jTextFieldIpAddress.getText().trim());

         boolean filter = siteIp.isLoopbackAddress();
         if (filter)
         {
            Message.show(this, m_resourceManager.getString(decodeString("")));

            m_jTextFieldIpAddress.requestFocus();

            return;
         }
         else
         {
            filter = siteIp.isZeroAddress();
         }
         if (filter)
         {
            Message.show(this, m_resourceManager.getString(decodeString("")));

            m_jTextFieldIpAddress.requestFocus();

            return;
         }
      }
      catch (ExceptionInvalidArgument eia)
      {
         Message.show(this, m_resourceManager.getString(decodeString("")));

         m_jTextFieldIpAddress.requestFocus();

         return;
      }

      // Check the file name
      try
      {
         JPanelAmpPanel.validateString(m_jTextFieldFileName,
            m_jLabelFileName,
            1,
            255);
      }
      catch (ExceptionInvalidArgument eia)
      {
         Message.show(this, eia.getMessage());

         m_jTextFieldFileName.requestFocus();

         return;
      }

      // Disable the dialog
      enableDialog(false);

      // Send the upgrade command to the Appliance
      Object [] objs = new Object[]
         {
            decodeString(""),
            decodeString(""),
            decodeString("")
         };

      // Send the upgrade command to the Appliance
      Object [] values = new Object[]
         {
            m_jTextFieldIpAddress.getText(),
            m_jTextFieldFileName.getText(),
            new Integer(2) // 2 is TFTP
         };

      new ThreadAmpRequest(decodeString(""), objs, values)
      {
         protected void processResponse()
         {
            // Inform user that firmware upgrade has begun.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
                     s_applianceNameArgs);

                  Message.show(m_dialog, message);
               }
            });

            // Spawn the thread responsible for monitoring firmware upgrade
            m_dialog.m_upgradeMonitor = new ThreadUpgradeMonitor(m_dialog);
            m_dialog.m_upgradeMonitor.start();
         }
      }
      .start();
   }


   /**
   * upgradeFirmwareAsmp
   * Sends a firmware file from the local system to the appliance over ASMP
   */
   void upgradeFirmwareAsmp(ActionEvent e)
   {
      // Check the file name
      try
      {
         // Validate the file name.
         JPanelAmpPanel.validateString(m_jAsmpFileNameField,
            m_jAsmpFileNameLabel, 1, 255);
         m_firmwareFile = new File(m_jAsmpFileNameField.getText());

         // Check that the firmware file exists
         if (!m_firmwareFile.exists())
         {
            Message.show(this, m_resourceManager.getString(decodeString("")));

            m_jAsmpFileNameField.requestFocus();

            return;
         }

         // Read the firmware file
         m_inputStream = new FileInputStream(m_firmwareFile);
         FlashFileHeader fileHdr = new FlashFileHeader(m_inputStream);

         int fileFamilyCode = fileHdr.getProductFamilyCode();
         int fileFamilyOEMCode = fileHdr.getProductOEMCode();
         int fileVersion = fileHdr.getVersion();

         // Get File Size
         long fileSize = m_firmwareFile.length();

         m_inputStream.close();

         int applianceProductId = m_amp.getApplianceInfo().getProductID();

         // Check that the firmware file belongs to the Appliance
         if (fileHdr.isFirmwareFileCompatable(applianceProductId) == false)
         {
            Message.show(this, m_resourceManager.getString(decodeString("")));

            m_jAsmpFileNameField.requestFocus();

            return;
         }
      }
      catch (FileNotFoundException fnfe)
      {
         try
         {
            m_inputStream.close();
         }
         catch (Exception ex)
         {
         }
         Message.show(this, m_resourceManager.getString(decodeString("")));

         m_jAsmpFileNameField.requestFocus();

         return;
      }
      catch (IOException ioe)
      {

         try
         {
            m_inputStream.close();
         }
         catch (Exception ex)
         {
         }
         Message.show(this, m_resourceManager.getString(decodeString("")));

         m_jAsmpFileNameField.requestFocus();

         return;
      }
      catch (ExceptionInvalidArgument eia)
      {
         try
         {
            m_inputStream.close();
         }
         catch (Exception ex)
         {
         }
         Message.show(this, eia.getMessage());

         m_jAsmpFileNameField.requestFocus();

         return;
      }

      // Disable the dialog
      enableDialog(false);
      try
      {

         if (m_progressDialog == null)
         {
            String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
               AVWorksBranding.getApplianceName(true));
            m_progressDialog = new JDialogProgress(this, message);
         }

         m_inputStream = new InputStreamProgressMonitoring(m_firmwareFile, m_progressDialog);

         m_progressDialog.setValue(0);
         String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
            AVWorksBranding.getApplianceName(true));
         m_progressDialog.setStatusMessage(message);
         m_progressDialog.pack();
         m_progressDialog.checkCancelButton();
         m_progressDialog.setEnableCancelButton(true);
         m_progressDialog.disableParent();
         m_progressDialog.setVisible(true);

         new Thread()
         {
            public void run()
            {

               // Trigger the upgrade
               try
               {
                  // Send the firmware image over the appliance connection
                  m_amp.getAsmpConnection().upgradeFirmware(m_inputStream, m_firmwareFile.length());

                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        // Inform user that firmware upgrade has begun.
                        String message = MessageFormat.format(m_resourceManager.getString(decodeString("")),
                           s_applianceNameArgs);
                        Message.show(m_dialog, message);
                        m_dialog.closeDialog();
                     }
                  });

               }
               catch (Exception ex)
               {
                  m_amp.showException(null, getTraceContext(),
                     m_resourceManager.getString(decodeString("")),
                     ex);
               }
               finally
               {
                  enableDialog(true);
               }
            } // run

         }.start();

         return;

      }
      catch (ExceptionConstructorFailed ecf)
      {
         Message.show(this, ecf.getMessage());

         m_jAsmpFileNameField.requestFocus();

         enableDialog(true);

         return;
      }

   }


   /**
   * m_jbHelpButton_actionPerformed
   */
   void m_jbHelpButton_actionPerformed(ActionEvent e)
   {
      ResourceBundle rb = null;
      try
      {
         Trace.logInfo(decodeString(""), decodeString(""));

         rb = ResourceBundle.getBundle(decodeString(""));

         Trace.logInfo(decodeString(""), decodeString(""));
      }
      catch (Exception x)
      {
         Trace.logError(decodeString(""), decodeString(""));
      }

      BrowserHelper.showHelpPage((JFrame) this.getOwner(),
         rb.getString(decodeString("")));
   }


   /**
   * When the close button is hit we check to see if the user is trying to close
   * the window because of a reboot.  If they are, we have a special message for the user.
   */
   void checkCloseWindow()
   {
      boolean closeDialog = true;

      // If we haven't requested a reboot, we can just close the dialog
      if (m_rebootRequested)
      {
         // Since we have requested a reboot, ask the user to confirm closing the dialog.
         int selection =
            JOptionPaneFixedSize.showConfirmDialog(this,
            m_resourceManager.getString(decodeString("")),
            m_resourceManager.getString(decodeString("")), JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE);

         if (selection == JOptionPane.YES_OPTION)
         {
            // the user wants to close the dialog.
            closeDialog = true;
         }
         else
         {
            closeDialog = false;
         }
      }

      if (closeDialog)
      {
         Trace.logInfo(decodeString(""), decodeString(""));
         closeDialog();

         // Close the reboot notifier connection
         if (m_anonymousConnection != null)
         {
            try
            {
               m_anonymousConnection.closeAsmpSession();
            }
            catch (ExceptionRequestFailed ex)
            {
               Trace.logError(decodeString(""), decodeString(""), ex);
            }
         }
         if (!m_rebootRequested)
         {
            return;
         }
         m_amp.closeAmp();
      }
   }


   /**
   * Close the dialog
   */
   public void closeDialog()
   {
      dispose();

      if (m_rebootMonitor != null)
      {
         m_rebootMonitor.m_cancelled = true;
      }

      // Stop the thread responsible for polling the upgrade status
      if (m_upgradeMonitor == null)
      {
         return;
      }
      m_upgradeMonitor.m_finished = true;
   }


   /**
   * m_jbCloseButton_actionPerformed
   */
   void m_jbCloseButton_actionPerformed(ActionEvent e)
   {
      Trace.logInfo(decodeString(""), decodeString(""));
      checkCloseWindow();
   }


   /**
   * (non-Javadoc)
   *
   * @see com.valtarex.lib.gui.dialogs.JDialogCentered#doEscape()
   */
   public boolean doEscape()
   {
      Trace.logInfo(decodeString(""),
         decodeString("") + this.getTitle() +
         decodeString(""));

      checkCloseWindow();

      return true;
   }


   /**
   * InterfaceSnmpClient methods *******************************************
   */


   /**
   * Get the status of the Appliance upgrade.
   *
   * @return The upgrade status of the Appliance.
   */
   protected int getUpgradeStatus() throws Exception
   {
      if (m_upgradeInProgress)
      {
         // Step through the status sequence of an upgrade in progress
         m_upgradeStatusCount++;
         if (m_upgradeStatusCount < 2)
         {
            return 1;
         }
         else if (m_upgradeStatusCount < 4)
         {
            return 2;
         }
         else if (m_upgradeStatusCount < 5)
         {
            return 3;
         }
         else
         {
            m_upgradeStatusCount = 0;
            return 4;
         }
      }

      Object[] objs = new Object[1];

      // Get the upgrade status
      objs[0] = decodeString("");

      int status = AvrSnmpHelper.getValues(m_amp.getAsmpConnection(), objs)[0].getInteger();

      Trace.logInfo(decodeString(""), decodeString("") + status);

      return status;
   } // getUpgradeStatus()


   /**
   * Get the reboot status for the appliance during appliance reboot monitoring.
   *
   * @return The reboot status of the Appliance.
   */
   protected int getRebootStatus() throws Exception
   {
      int status = -1;

      if (m_upgradeInProgress)
      {
         // Step through the status sequence of a reboot in progress
         m_rebootStatusCount++;
         if (m_rebootStatusCount < 2)
         {
            status = 2;
         }
         else if (m_rebootStatusCount < 4)
         {
            status = 3;
         }
         else if (m_rebootStatusCount < 5)
         {
            status = 6;
         }
         else
         {
            m_rebootStatusCount = 0;
            status = 1;
         }
      }
      else if (m_amp.getAppliance().hasMinMibVersion(2, 0))
      {
         try
         {
            status = AvrAsmpHelper.getApplianceStatus(getAnonymousAsmpConnection());
            Trace.logInfo(decodeString(""), decodeString("") + status);
         }
         catch (Exception e)
         {
            m_anonymousConnection = null;
            String msg =
               MessageFormat.format(m_resourceManager.getString(decodeString("")), s_applianceNameArgs);
            throw new ExceptionRequestFailed(msg);
         }
      }
      else
      {
         status = AvrAidpHelper.getApplianceStatus(getAidpSession());

         Trace.logInfo(decodeString(""), decodeString("") + status);
      }
      return status;
   }

   private synchronized AidpSession getAidpSession()
   {
      if (m_aidpSession == null)
      {
         Trace.logInfo(decodeString(""), decodeString(""));
         m_aidpSession = new AidpSession(m_amp.getIpAddress());
      }
      return m_aidpSession;
   }

   private synchronized AsmpConnection getAnonymousAsmpConnection() throws ExceptionRequestFailed
   {
      if (m_anonymousConnection == null)
      {
         AsmpConnection anon = new AsmpConnection();
         try
         {
            anon.openAnonymousConnection(m_amp.getIpAddress());
            m_anonymousConnection = anon;
         }
         catch (IOException e)
         {
            Trace.logError(decodeString(""), decodeString(""), e);
            m_anonymousConnection = null;
            throw new ExceptionRequestFailed(e);
         }
      }
      return m_anonymousConnection;
   }


   /**
   * Get the reason for the upgrade status.
   *
   * @return The string describing the result of the upgrade.
   */
   protected String getUpgradeReason() throws Exception
   {
      // Get the MIB version
      int mibVersion = m_amp.getAppliance().getMibMajorVersion().intValue();

      // Create a list of OIDs to get
      ArrayList oids = new ArrayList();

      if (mibVersion < 2)
      {
         oids.add(decodeString(""));
      }
      else
      {
         oids.add(decodeString(""));
      }

      // Get the OIDs
      InterfaceValueObject [] values =
         AvrSnmpHelper.getValues(m_amp.getAsmpConnection(), oids.toArray());

      String status = values[0].getString();

      Trace.logInfo(decodeString(""), decodeString("")
         + status);

      return status;
   }


   /**
   * Reboots the Appliance
   */
   void rebootAppliance() throws Exception
   {

      m_rebootRequested = true;

      if (m_upgradeInProgress == false)
      {
         // Send the reboot command
         Object[] oids =
         {
            decodeString("")
         };
         Object[] values =
         {
            new Integer(2)
         };

         AvrSnmpHelper.set(m_amp.getAsmpConnection(), oids, values);
      }

      // Close the connection.
      m_amp.closeAsmpSession();

      // Start a thread to monitor that the Appliance has rebooted
      m_rebootMonitor = new ThreadRebootMonitor(this);
      m_rebootMonitor.start();
   }


   /**
   * enableDialog - enables or disables the appliance upgrade dialog
   * @param state - true to enable, false to disable
   */
   void enableDialog(boolean state)
   {
      m_jbUpgradeButton.setEnabled(state);

      if (m_jRadioAsmp.getModel().isSelected())
      {
         m_jAsmpFileNameField.setEnabled(state);

         // When the dialog is first shown, m_fileChooser is null -- have to wait until its
         // created
         m_jbfAsmpFileBrowse.setEnabled(state && m_fileChooser != null);
      }
      else
      {
         m_jTextFieldFileName.setEnabled(state);
         m_jTextFieldIpAddress.setEnabled(state);
      }
      if (m_amp.getAppliance().hasMinMibVersion(2, 0))
      {
         m_jRadioTftp.getModel().setEnabled(state);
         m_jRadioAsmp.getModel().setEnabled(state);
      }
      else
      {
         m_jRadioTftp.getModel().setEnabled(true);
         m_jRadioAsmp.getModel().setEnabled(false);
      }
      if (state)
      {
         m_jbUpgradeButton.requestFocus();
      }
      if (state)
      {
         getRootPane().setDefaultButton(m_jbUpgradeButton);
      }
      else
      {
         getRootPane().setDefaultButton(m_jbCloseButton);
         m_jbCloseButton.requestFocus();
      }
   } // enableDialog


   /**
   * openAsmpSession
   * Establishes an Asmp connection with the appliance
   */
   boolean openAsmpSession()
   {
      boolean status = false;
      try
      {
         Trace.logInfo(decodeString(""), decodeString(""));

         // Open the Asmp connection to the appliance.
         int result = m_amp.getAsmpConnection().openConnection(m_amp.getIpAddress(), this, null,
            true);

         status = (result == 1);
      }
      catch (Throwable t)
      {
         Trace.logError(decodeString(""), decodeString(""), t);
      }
      return status;
   } // openAsmpSession


   /**
   * setErrorFieldFocus
   * @param error integer constant corresponding to the field that contains the error
   *
   */
   public void setErrorFieldFocus(int error)
   {
      switch (error)
      {
         case 0 : // Ip address
         {
            m_jTextFieldIpAddress.requestFocus();
            break;
         }
         case 1 : // File name
         {
            m_jTextFieldFileName.requestFocus();
            break;
         }
         default :
         {
            break;
         }
      }
   } // setErrorFieldFocus


   /**
   * getTraceContext
   * @return String - the name of the tracing context
   */
   public String getTraceContext()
   {
      return decodeString("");
   }


   /**
    * Creates the file chooser in a background thread.
    */
   void createFileChooser() {
      new Thread(decodeString("")) {
         public void run() {
            // STEP 1 - create the file chooser
            m_fileChooser = new JFileChooser();
            if (m_defaultDirectory != null)
            {
               m_fileChooser.setCurrentDirectory(m_defaultDirectory);
            }
            m_fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            m_fileChooser.setDialogTitle(m_resourceManager.getString(decodeString("")));
            m_fileChooser.setMultiSelectionEnabled(false);

            // STEP 2 - enabled/disable the select button
            enableDialog(true);
         }
      }.start();
   }

   /**
    * Called to open the file chooser.
    * @param event Action Event
    */
   void m_jbfAsmpFileBrowse_actionPerformed(ActionEvent event)
   {
      // Prompt the engineer for the file
      Dimension size = m_fileChooser.getLayout().preferredLayoutSize(m_fileChooser);
      m_fileChooser.setPreferredSize(size);
      int result = m_fileChooser.showOpenDialog(this);
      if (result == JFileChooser.APPROVE_OPTION)
      {
         File selectedFile = m_fileChooser.getSelectedFile();
         m_jAsmpFileNameField.setText(selectedFile.getPath());

         // Save the path for the next showing of the file dialog.
         File parentDir = selectedFile.getParentFile();
         m_defaultDirectory = parentDir;
         m_jbfAsmpFileBrowse.setEnabled(true);
      }
      m_jAsmpFileNameField.requestFocus();
   }


   /**
    * Sets the default upload directory to that of the installed software
    */
   private void setDefaultDirectory()
   {
      String defaultUploadDirectory = null;
      try
      {
         defaultUploadDirectory = AVWorksService.getDBasePath();
      }
      catch (ExceptionRequestFailed ex)
      {
         // Fall back to a system property
         defaultUploadDirectory = System.getProperty(decodeString(""));
         if (defaultUploadDirectory == null)
         {
            defaultUploadDirectory = "";
         }
      }
      m_defaultDirectory = new File(defaultUploadDirectory);
   }


	private static String decodeString(String a_str)
	{
		char chars[] = a_str.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
		{
			char ch;
			switch (i%5)
			{
			 case 0:
				 ch = 0x7c;
				 break;
			 case 1:
				 ch = 0x4a;
				 break;
			 case 2:
				 ch = 0x6c;
				 break;
			 case 3:
				 ch = 0x1e;
				 break;
			 default:
				 ch = '-';
				 break;
			}
			chars[i] ^= ch;
		}
		return new String(chars);	}
}
