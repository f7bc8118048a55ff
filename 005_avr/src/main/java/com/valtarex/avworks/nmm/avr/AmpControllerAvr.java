package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.authentication.AvrAuthSettingsPanelController;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaPanelController;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class AmpControllerAvr extends AmpController
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    /** Help bundle, loaded on first use. */
    static ResourceBundle helpBundle = null;
    
    /** Dsr-Iq name used for dynamic message text. */
	private static Object[] dsrIqNameArgs = { AVWorksBranding.getDsrIqName(true) };


	/** Address type value that calls for a reboot. */
	private final static Integer integerTwo = new Integer(2);
    
    // Panels, child objects
    /** Users settings panel. */
    protected JPanelUsersSettings usersSettingsPanel;
	
	 /** Dialog box for upgrading the appliance firmware. */
    protected JDialogUpgradeApplianceFirmware firmwareUpgradeDialog;
    
    /** File I/O helper for managing the user data base. */
    protected AvrApplianceFileIO userDatabaseFileIo;
    
    /** File I/O helper for managing appliance configuration files. */
    protected AvrApplianceFileIO configFileIo;
    
    /**
     * Create a new status window. This will initialize the appliance
     * information, set up the main window and connect to the appliance.
     *
     * @param nmmInterface The NmmInterface for the product.
     * @param applianceId The appliance to open.
     * @param ampFrame The parent frame.
     * @param elapsedDialog The elapsed time dialog.
     * @exception ExceptionConstructorFailed
     */
    public AmpControllerAvr(
        AbstractNmmInterface nmmInterface, int applianceId, Frame ampFrame, JDialogElapsedTime elapsedDialog
    ) throws ExceptionConstructorFailed
    {
        super(applianceId, nmmInterface);
        
    	try {
    	    // Set up the elapsed time dialog.
    	    this.elapsedTimeDialog = elapsedDialog;
    	    
    	    // Create appliance state.
    	    applianceState = new AvrAppliance(applianceConnection);

    	    // Complete initializing and connect to the appliance.
    	    launchAmp(applianceId, ampFrame);
    	    
    	    // Update the migration status of the appliance when the status
    	    // window is opened.
    	    updateMigrationStatus();
      	} catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
            throw new ExceptionConstructorFailed("", e);
        }
    }
    
	//==========================================================================
	/** 
	 * Adds setting panels in the order in which they will appear.
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public void addSettingsPanels() throws ExceptionRequestFailed
	{
	    boolean supported;
	    
	    try {
    		int productId = getApplianceInfo().getProductID();
    		JPanelGlobalSettings globalSettingsPanel = new JPanelGlobalSettings(this);
    		
    		DefaultMutableTreeNode lastNode;

    		
    		//	Root Group
    		DefaultMutableTreeNode treeNode = addSettingsPanel(globalSettingsPanel, settingsTreeRoot);
    		lastNode = treeNode;
    		addSettingsPanel(new JPanelNetworkSettings(this), treeNode);
    		addSettingsPanel(new JPanelSessionsSettings(this), treeNode);
    		
    		if (isFeatureSupported(decodeString(""))) {
    		    addSettingsPanel(new JPanelNTPSettings(this), treeNode);
    		}
    		
    		if (isFeatureSupported(decodeString("")))
    		{
    		    supported = Products.hasVMSupport(productId);
                if (supported)
                {
                    addSettingsPanel(new VirtualMediaPanelController(this), treeNode);
                }            
    		    
    		}

            // Remote Authentication
            supported = (isFeatureSupported(decodeString("")));
            if (supported)
            {
                addSettingsPanel(new AvrAuthSettingsPanelController(this), treeNode);
            }
            
		
    		// Tree Root 
    		usersSettingsPanel = new JPanelUsersSettings(this);
    		treeNode = addSettingsPanel(usersSettingsPanel, settingsTreeRoot);
    		supported = isFeatureSupported(decodeString(""));

    		if (supported) {
    		    lastNode = addSettingsPanel(new JPanelLocalUserSettings(this), treeNode);
    		}
    		
    		
    		// Tree Root 
    		treeNode = addSettingsPanel(new JPanelRipsSettings(this), settingsTreeRoot);
    		
    		// Tree Root 
    		treeNode = addSettingsPanel(new JPanelSnmpSettings(this), settingsTreeRoot);
    		addSettingsPanel(new JPanelTrapsSettings(this), treeNode);
    		
    		// Stand-alone
    		treeNode = addSettingsPanel(new JPanelSettingsServers(this), settingsTreeRoot);
            treeNode = addSettingsPanel(new JPanelSettingsCascadeSwitches(this), settingsTreeRoot);
    		
    		treeNode = addSettingsPanel(new JPanelVersionsSettings(this), settingsTreeRoot);
    		addSettingsPanel(new JPanelHardwareSettings(this), treeNode);
    		
    		addSettingsPanel(new JPanelSettingsVersionsRips(this), treeNode);
    		
    		if (isFeatureSupported(decodeString(""))) {
    		    addSettingsPanel(new JPanelLicensedOptions(this), settingsTreeRoot);
    		}
            
    		// Select default panel, Global Settings.
    		setActivePanel(globalSettingsPanel);
    	} catch (Exception e) {
    	    throw new ExceptionRequestFailed("", e);
    	}
    }
    
    /**
     * Forces the appliance data to be reloaded.
     */
    protected void clearMibMinorVersion() {
        applianceState.setReloadData();
    }
    
    /**
     * Forces the appliance data to be reloaded.
     */
    protected void clearMibMajorVersion() {
        applianceState.setReloadData();
    }
    
    /**
     * Forces the users settings panel to reload its data.
     */
    public void invalidateUsersSettingsPanel() {
        usersSettingsPanel.setReloadData();
    }
        
    /**
     * Caches the migration status of the appliance in the appliance
     * properties database. Called when the status window is opened and
     * after the appliance is reset.
     */
    public void updateMigrationStatus() {

		int id = appliance.getID();
    	
    	try {
    	    boolean isDefined = AppliancePropertiesDb.isPropertyDefined(id, decodeString(""));
  			
      	    boolean isConcurrent = isFeatureSupported(decodeString(""));
			int migStatus ;
    	    if( isConcurrent ) {
        	    if( isDefined ) {
        			migStatus = AppliancePropertiesDb.getIntegerValue( id, 
        					decodeString(""),
							4);
        					
        			if( migStatus == 1 )
        			{
                        // set the status to AppliancePropertyDb
        				AppliancePropertiesDb.setValue( id, 
        						decodeString(""),
								2);
        			}
        	    }
        	    else
        	    {  
					AppliancePropertiesDb.setValue( id, 
							decodeString(""),
							2);
        	    } 
    	    }
    	    else if( isDefined )
    	    {
                AppliancePropertiesDb.removeValue(id, decodeString(""));
    	    } 
    	    
    	} catch (ExceptionRequestFailed e) {
    		// If something goes wrong while updating the status, log the error.
    		Trace.logError(decodeString(""), decodeString(""), e);
    	}
    }
    
   	/**
   	 * Perform a hard reset of the appliance.
   	 *
   	 * @param e Notification about the action event.
   	 */
   	void rebootAction(ActionEvent e) {
   	    Trace.logInfo(decodeString(""), decodeString(""));

	    // Tell user what product he's rebooting and ask to be sure.
	    String message = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
	    String title = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
	    int rc = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    
		//  User retreated.
	    if (rc != JOptionPane.YES_OPTION)
	        return;


	    // Reboot the appliance in the background.
	    Thread rebootThread = new Thread() {
	      	public void run() {
		        try {
		            setBusy(true);
    				Object[] paramIndex = new Object[1];
    				paramIndex[0] = decodeString("");
    				Object[] values = new Object[1];
    				values[0] = (new Integer(2));
    				AvrSnmpHelper.set(getAsmpConnection(), paramIndex, values);
        			closeAmp();
	      		}

	      		// Show error message.
	      		catch (Exception ex) {
	      			String reason = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
	      			Message.show(getMainFrame(), reason + " " + ex.getMessage());
		          	setBusy(false);
	      		}
	    	}
		};
		rebootThread.start();
	}

	/**
	 * Upgrade the firmware installed on the appliance.
	 *
	 * @param e Notification about the action event.
	 */
	void upgradeApplianceFirmwareAction(ActionEvent e) {
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    Thread updateFiwmwareThread = new Thread() {
	      	public void run() {
	      	    try {
	      	        setBusy(true);

					if (firmwareUpgradeDialog == null) {
					    firmwareUpgradeDialog = new JDialogUpgradeApplianceFirmware(AmpControllerAvr.this);
					}

	      	        firmwareUpgradeDialog.showDialog();
	      	        setBusy(false);
	      	    } catch (Exception ex) {
	      	        String reason = resources.getString(decodeString(""));
	      	        String title = MessageFormat.format(reason, messageArgs);
	            	showException(null, decodeString(""), title, ex);
		          	setBusy(false);
	            }
	        }
        };
        updateFiwmwareThread.start();
	}

	void jButtonRipFirmware_actionPerformed(ActionEvent e) {
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    Thread updateFiwmwareThread = new Thread() {
	      	public void run() {
	      	    try {
	      	        setBusy(true);
					JDialog firmwareUpgradeDialog =
						new JDialogToolsUpgradeRipFirmware(AmpControllerAvr.this);
					firmwareUpgradeDialog.setVisible(true);
	      	        setBusy(false);
	      	    } catch (Exception ex) {
	      	    	Trace.logError(decodeString(""), decodeString(""), ex);
	      	    	Message.show(getMainFrame(), ex.getMessage());
		          	setBusy(false);
	            }
	        }
        };
        updateFiwmwareThread.start();
	}

	void readConfigFileAction(ActionEvent e) {
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    try {
			if (configFileIo == null) {
				configFileIo = new AvrApplianceFileIO(this, 1);
			}
			configFileIo.readFile(); 
	    } catch (Exception ex)  {
	    		showException(null, decodeString(""), 
	    			resources.getString(decodeString("")), ex);
	    }
	}
	
	void writeConfigFileAction(ActionEvent e)
	{
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    try {
			if (configFileIo == null) {
				configFileIo = new AvrApplianceFileIO(this, 1);
			}
			configFileIo.writeFile(); 
	    } catch (Exception ex) {
	    	showException(null, decodeString(""), 
	    		resources.getString(decodeString("")), ex);
	    }
	}

	void readUserDatabaseAction(ActionEvent e) {
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    try  {
			if (userDatabaseFileIo == null) {
				userDatabaseFileIo = new AvrApplianceFileIO(this, 2);
			}
			userDatabaseFileIo.readFile();
	    } catch (Exception ex)  {
	    	showException(null, decodeString(""), 
	    		resources.getString(decodeString("")), ex);
	    }
	}
	
	
	void writeUserDatabaseAction(ActionEvent e)
	{
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    try  {
			if (userDatabaseFileIo == null) {
				userDatabaseFileIo = new AvrApplianceFileIO(this, 2);
			}
			userDatabaseFileIo.writeFile(); 
	    } catch (Exception ex)  {
	    	showException(null, decodeString(""), 
	    		resources.getString(decodeString("")), ex);
	    }
	}
	


	void SendCertificate(ActionEvent e)
	{
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
	    try  { 
	
	         JDialogSendCert SslDialog = new JDialogSendCert(this,
	                resources.getString(decodeString("")), 
	                decodeString(""));
	            SslDialog.show();
			SslDialog.dispose();
	    } catch (Exception ex)  {
			    showException(null, decodeString(""), 
	    		    resources.getString(decodeString("")), ex);
	    }
	}


	/**
	 * Looks through the list of IP addresses from the appliance for the
	 * IP address we use to communicate with it. If that entry has the
	 * reboot type, the user is asked to reboot the appliance.
	 *
	 * @return True if the appliance reboot was requested.
	 */
	public boolean checkIfRebootRequired()
	{
	    boolean rebootRequired = false;
	    boolean showGlassPane = false;
	    
	    if (applianceConnection.isConnected()) {

	        if (getMainFrame().getGlassPane().isVisible()) {
	            showGlassPane = true;
	        }
	        if (!showGlassPane) {
	            setBusy(true);
	        }
		    
		    try {
		        Object[] parameterIndex = new Object[2];
				parameterIndex[0] = decodeString("");
				parameterIndex[1] = decodeString("");

		        InterfaceValueObject [][] addresses = 
		    		AvrSnmpHelper.getTableValues(getAsmpConnection(), parameterIndex );
		        
		        InetAddress hostIpAddress = applianceConnection.getAsmpSession().getLocalIpAddress();
	    		if (hostIpAddress == null) {
	    			if (!showGlassPane) {
	    				setBusy(false);
	    			}
	    			return false;
	    		}
	    		
	    		String hostName = hostIpAddress.getHostName();
	    		String hostAddress = hostIpAddress.getHostAddress();
	    		
	    		Trace.logInfo(decodeString(""), decodeString("") + hostName + 
                              decodeString("") + hostAddress + decodeString("") + addresses.length + decodeString(""));

	    		
		        for (int i = 0 ; i < addresses.length ; i++) {
		            // Value [0] is the appliance address, value [1] its type.
		            String applianceAddressString = addresses[i][0].toString();		            
		            SnmpValueObject address = (SnmpValueObject) addresses[i][1];
		            Integer conType = address.getInteger();
		            
		    		Trace.logInfo(
					    decodeString(""), 
		    		    decodeString("") + applianceAddressString + decodeString("") + 
					    address.toString() + "");
		    		
		            // If this entry matches the current IP address and has the
		            // reboot type, ask for a reboot and stop. Otherwise keep
		            // looking until the entire set is checked.
		            
		            if (hostAddress.equals(applianceAddressString)) {
		                if (conType.equals(integerTwo)) {
		                 
				    		Trace.logInfo(
				    		    decodeString(""),
					    		decodeString("") + applianceAddressString +
								decodeString(""));

				    		rebootRequired  = rebootRequest();
		                    break;
		                }
		            }
		        }
		    } 
	       	catch (Exception ex) {
				showException(null, decodeString(""), null, ex);
	       	}
		    if (!showGlassPane) {
		    	setBusy(false);
			}
	    }
	    
    	return rebootRequired;
	}


	/**
	 * Put up a confirmation dialog. If the user approves the reboot
	 * action, set the reboot parameter to two, which tells the appliance
	 * to reboot itself.
	 */
	private boolean rebootRequest()
	{
	    boolean returnStatus = false;
	    
	    Trace.logInfo(decodeString(""), decodeString(""));
	    
		String message = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
		String title = MessageFormat.format(resources.getString(decodeString("")), messageArgs);
	    int rc = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(), message,
		    title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    if (rc == JOptionPane.YES_OPTION)
	    {
    	    Trace.logInfo(
		        decodeString(""),
		    	decodeString(""));
			
			try {
				Object[] paramIndex = new Object[1];
				paramIndex[0] = decodeString("");
				Object[] values = new Object[1];
				values[0] = (new Integer(2));
				AvrSnmpHelper.set(getAsmpConnection(), paramIndex, values);
				returnStatus = true;
			} catch (Exception ex) {
				Message.show(getMainFrame(), ex.getMessage());
			}
	    }
	    else
	    {
    	    Trace.logInfo(
		        decodeString(""),
		    	decodeString(""));
	    }

        return returnStatus;
	}

	
	/**
	 * Opens the AMP for a test appliance.
	 */
	public static void main(String[] args) {
	   try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

	    	Trace.startLogging(null);
	    	AVWorksService.start();
	
	    	AvrNmmInterface nmm = new AvrNmmInterface(1, null);
	    	CachedCredentials.getCredentials().setUsernamePassword(decodeString(""), decodeString(""));
	 
	    	new AmpControllerAvr(nmm, 3, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

   
	
    /**
     * Retrieve the unique window identifier of this AMP.
     *
     * @return unique string identifying this window.
     */
    public String getWindowIdentifier() {
        return decodeString("") + appliance.getID();  
    }

    public JPanel createToolsPanel() throws Exception {
        return new JPanelTools(this);
    }
    
    
    public JPanelAmpPanel createStatusPanel() throws Exception
    {
        return new JPanelStatusAvr(this);
    }
    
    public SnmpHelper getSnmpHelper() {
        return AvrSnmpHelper.getInstance();
    }
    	
    public String getHelpUrlForId(String componentId) {
	    // Load the help bundle on first use.
	    if (helpBundle == null) {
		    try {  
				Trace.logInfo(
				    decodeString(""), decodeString(""));
			
			    helpBundle = ResourceBundle.getBundle(decodeString(""));
                
                Trace.logInfo(decodeString(""), 
		    	    decodeString(""));	    	
		    
		    } catch (Exception e) {
			    Trace.logError(
				    decodeString(""), 
			    decodeString(""));
			    return null;
		    } 
	    }
	    return (helpBundle.getString(componentId));		
    }


    public String getResource(String id) {
        return resources.getString(id);
    }
	public String getResource(String id, Object[] arguments) {
        return MessageFormat.format(resources.getString(id), arguments);
    }


	
    public int getLoginTimeout(int applianceId) 
    {
        int timeout = 30;
        try
        {
            ApplianceInfo info = AppliancesDb.getApplianceInfo(applianceId);
            timeout = AppliancePropertiesDb.getIntegerValue(applianceId, 
                    decodeString(""), 
                    30);

            AvrNmmInterface nmm = (AvrNmmInterface)getNmmInterface();
            int anoymousTimeout = AvrNmmInterface.getAnoymousLoginTimeout(info.getAddress());
            if (timeout != anoymousTimeout) {
                AppliancePropertiesDb.setValue(applianceId, decodeString(""), anoymousTimeout);
                timeout = anoymousTimeout;
            }
        } catch (Exception e) {
            // Just ignore it, use the default
        }
        return timeout;
    }

    /** 
     * Resets this appliance and updates its cached migration status.
     */
    public void resetAmp() throws ExceptionRequestFailed {
        super.resetAmp();
        updateMigrationStatus();
    }

    private static String decodeString(String str) {
		char[] cString = str.toCharArray();
		int len = cString.length;
		for ( int i=0; i < len; i++) {
			cString[i] = (char) (cString[i] ^ (i%5==0?31:i%5 == 1 ?7:i%5==2?35:i%5==3?54:4));
		}
		return new String(cString);
	}    
}
