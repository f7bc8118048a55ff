/*
 * A tools panel that lays out a column of icon buttons, each with a text label, and forwards each
 * button's click to a matching action method on the AmpControllerAvr given to the constructor.
 * Label texts come from localized patterns formatted with branded appliance or RIP names, computed
 * once per class. The controller must be set before jbInit runs, since jbInit queries its
 * appliance to decide whether the send-certificate row appears. Any exception while building the
 * panel inside the constructor surfaces as ExceptionConstructorFailed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays the tools panel.
 */
public class JPanelTools extends JPanel
{
    public final static String CNAME = "JPanelTools";

    // Resource strings
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
       
    /**
     * These are one-element MessageFormat argument arrays built once when the class loads.
     * APPLIANCE fills {0} in most labels, and RIP fills {0} only in the RIP firmware label.
     */
    private static Object APPLIANCE[] = { AVWorksBranding.getApplianceName(true) };    
    private static Object RIP[] = { AVWorksBranding.getDsrIqName(true) };
    
    JButton jButtonReboot = new JButton();
    JLabel jLabelReboot = new JLabel();
    JButton jButtonCpsFirmware = new JButton();
    JLabel jLabelApplianceFirmware = new JLabel();
	JButton jButtonRipFirmware = new JButton();
	JLabel jLabelRipFirmware = new JLabel();    
    JButton jButtonReadConfigFile = new JButton();
    JLabel jLabelReadConfigFile = new JLabel();
    JButton jButtonWriteConfigFile = new JButton();
    JLabel jLabelWriteConfigFile = new JLabel();
    JButton jButtonReadUserDatabase = new JButton();
    JLabel jLabelReadUserDatabase = new JLabel();
    JButton jButtonWriteUserDatabase = new JButton();
    JLabel jLabelWriteUserDatabase = new JLabel();
    JButton jButtonSendCert = new JButton();
    JLabel jLabelSendCert = new JLabel();
    JLabel jLabelToolsFiller = new JLabel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JScrollPane m_jspTreeScrollPane = new JScrollPane();
    JTreeValtarex jTreeCategories = new JTreeValtarex();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();

    // The tool ImageIcons
    ImageIcon m_iiReboot = new ImageIcon(AvrNmmInterface.class.getResource("reboot.gif"));
    ImageIcon m_iiUpgradeCpsFirmware = new ImageIcon(AvrNmmInterface.class.getResource("upgradeavrfirmware.gif"));
    ImageIcon m_iiUpgradeRipFirmware = new ImageIcon(AvrNmmInterface.class.getResource("upgraderipfirmware.gif"));
    ImageIcon m_iiReadConfigFile = new ImageIcon(AvrNmmInterface.class.getResource("readconfigfile.gif"));
    ImageIcon m_iiWriteConfigFile = new ImageIcon(AvrNmmInterface.class.getResource("writeconfigfile.gif"));
    ImageIcon m_iiReadUserDBase = new ImageIcon(AvrNmmInterface.class.getResource("readuserdbase.gif"));
    ImageIcon m_iiWriteUserDBase = new ImageIcon(AvrNmmInterface.class.getResource("writeuserdbase.gif"));
    ImageIcon m_iiSendCert = new ImageIcon(AvrNmmInterface.class.getResource("sendcert.gif"));

    /**
     * Every button listener and the send-certificate feature check go through this controller.
     */
    protected AmpControllerAvr m_acController;

    /**
     * Initializes the Panel.  Set the controller.
     */
    public JPanelTools(AmpControllerAvr controller) throws ExceptionConstructorFailed
    {
    	try
    	{
    		// The controller is assigned before jbInit because jbInit calls getAppliance on it. If
    		// the controller is null, that call throws inside the try block and is reported as
    		// ExceptionConstructorFailed.
    		m_acController = controller;
    		jbInit();
    	}
    	catch(Exception e)
    	{
    		throw new ExceptionConstructorFailed("Unable to create tools panel.");
    	}
    }
    
    /**
     * Builds the tool buttons and labels.
     */
    private void jbInit()
    {
    	// These three labels are formatted with the appliance name in place of {0}.
    	String szTmpDownloadCpsFirmware = MessageFormat.format(res.getString("JPanelTools_Upgrade_DSR_Firmware"), APPLIANCE);
    	String szTmpReadUserDatabase = MessageFormat.format(res.getString("JPanelTools_Read_User_Database"), APPLIANCE);
    	String szTmpWriteUserDatabase = MessageFormat.format(res.getString("JPanelTools_Write_User_Database"), APPLIANCE);
        setLayout(gridBagLayout1);
        jLabelReadUserDatabase.setText(szTmpReadUserDatabase);
        jLabelWriteUserDatabase.setText(szTmpWriteUserDatabase);
        jButtonReadConfigFile.setIcon(m_iiReadConfigFile);
        jButtonReadConfigFile.setMargin(new Insets(0, 0, 0, 0));
        // Each anonymous listener reads m_acController when it is clicked, not when it is
        // registered, and passes the ActionEvent unchanged to one controller method.
        jButtonReadConfigFile.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.readConfigFileAction(e); }});
        jButtonReadUserDatabase.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.readUserDatabaseAction(e); }});
        jButtonReadUserDatabase.setIcon(m_iiReadUserDBase);
        jButtonReadUserDatabase.setMargin(new Insets(0, 0, 0, 0));
        jLabelWriteConfigFile.setText(MessageFormat.format(res.getString("JPanelTools_Write_Configuration"), APPLIANCE));
        jLabelReadConfigFile.setText(MessageFormat.format(res.getString("JPanelTools_Read_Configuration"), APPLIANCE));
        jButtonReboot.setIcon(m_iiReboot);
        jButtonReboot.setMargin(new Insets(0, 0, 0, 0));

        jButtonReboot.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.rebootAction(e); }});

        jButtonWriteConfigFile.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.writeConfigFileAction(e); }});
        jButtonWriteConfigFile.setIcon(m_iiWriteConfigFile);
        jButtonWriteConfigFile.setMargin(new Insets(0, 0, 0, 0));
        jButtonWriteUserDatabase.setIcon(m_iiWriteUserDBase);
        jButtonWriteUserDatabase.setMargin(new Insets(0, 0, 0, 0));
        jButtonWriteUserDatabase.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.writeUserDatabaseAction(e); }});
        jButtonCpsFirmware.setIcon(m_iiUpgradeCpsFirmware);
        jButtonCpsFirmware.setMargin(new Insets(0, 0, 0, 0));
        jButtonCpsFirmware.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.upgradeApplianceFirmwareAction(e); }});
        jLabelApplianceFirmware.setText(szTmpDownloadCpsFirmware);
        
        // download RIP firmware
        String szTmpDownloadRipFirmware = MessageFormat.format(res.getString("JPanelTools_Upgrade_RIP_Firmware"), RIP);
        // This is the only label formatted with the RIP name instead of the appliance name.
        jLabelRipFirmware.setText(szTmpDownloadRipFirmware);
        jButtonRipFirmware.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
        	{ m_acController.jButtonRipFirmware_actionPerformed(e); }});
        jButtonRipFirmware.setIcon(m_iiUpgradeRipFirmware);
        jButtonRipFirmware.setMargin(new Insets(0, 0, 0, 0));
        jLabelReboot.setText(MessageFormat.format(res.getString("JPanelTools_Reboot"), APPLIANCE));

        // The certificate label is used as is, with no MessageFormat arguments.
        jLabelSendCert.setText(res.getString("JPanelTools_Send_Certificate"));
        jButtonSendCert.setIcon(m_iiSendCert);
        jButtonSendCert.setMargin(new Insets(0, 0, 0, 0));
        jButtonSendCert.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent event) 
        	{ m_acController.SendCertificate(event); }});
        
        // Buttons sit in column 0 with a 12-pixel left inset, and labels sit in the next column
        // with weightx 1.0, so the label column takes all extra width. In row 0 the label's top
        // inset is 10+3 = 13 against the button's 10, shifting that label down 3 pixels. Rows 1 to
        // 6 use a top inset of 4 for both.
        add(jButtonReboot,             new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 12, 6, 0), 0, 0));
        add(jLabelReboot,             new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10+3, 4, 6, 0), 0, 0));
        // Rows 1 to 6 have fixed gridy values, so the order on screen is appliance firmware, RIP
        // firmware, read config, write config, read user database, write user database, regardless
        // of the order the components are added.
        add(jButtonCpsFirmware,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelApplianceFirmware,  new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(jButtonRipFirmware,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelRipFirmware,        new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(jButtonReadConfigFile,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelReadConfigFile,     new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(jButtonWriteConfigFile,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelWriteConfigFile,    new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(jButtonReadUserDatabase,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelReadUserDatabase,  new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(jButtonWriteUserDatabase,  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(jLabelWriteUserDatabase,  new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
 
        // The certificate button and label are always built and wired above, but they are added
        // only when the appliance reports the "SendCertificateAllowed" feature. Otherwise row 7
        // stays empty.
        if (m_acController.getAppliance().isFeatureSupported("SendCertificateAllowed"))
        {
        
	        add(jButtonSendCert,  new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
	        add(jLabelSendCert,  new GridBagConstraints(GridBagConstraints.RELATIVE, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        }
        
        // The filler always takes row 8, whether or not row 7 is shown. Its weighty of 0.2 and
        // vertical fill absorb leftover height below the tools, which keeps the rows packed toward
        // the top.
        add(jLabelToolsFiller,     new GridBagConstraints(GridBagConstraints.RELATIVE, 8, 1, 1, 0, 0.2, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 4, 6, 0), 0, 0));

    }
}
