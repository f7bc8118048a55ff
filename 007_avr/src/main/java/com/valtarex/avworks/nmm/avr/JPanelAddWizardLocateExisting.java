/*
 * Wizard page that looks up an appliance at an address stored in the wizard, shows progress while
 * it does so, and writes what it learns back into the wizard before jumping to another page. When
 * the page becomes active, onSetActive works on the Swing event thread: it resets the progress bar
 * and starts an ApplianceLocator on a new thread. That locator starts a ThreadProgress, which
 * keeps feeding rising values to setProgress while discovery runs. Discovery tries ASMP first and
 * falls back to AIDP when ASMP throws, and both paths pass a DiscoverInfo to one shared product
 * check that stores an ApplianceInfo. Worker threads change the UI only through setStatusMessage
 * and setProgress, which queue the change onto the event thread, and the static
 * AmpControllerAvr.guardFlag changes several of these paths when nonzero.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.VarBind;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateExisting extends JPanel
        implements InterfaceWizardPanel {
	
    // resources
    static ResourceManager resourceManager = 
            ResourceManager.getManager(unscramble(""));

    // UI controls
    JWrappingLabel statusLabel = new JWrappingLabel();
    JWrappingLabel instructionLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JProgressBar progressBar = new JProgressBar();

    // members
    private JDialogWizard wizard = null;
    private int panelId = -1; 
    private String title = "";
    /**
     * Format arguments for the status texts. The constructor replaces this array with one read
     * from the wizard, and the locator thread also reads it through panel.messageArgs.
     */
    private Object[] messageArgs = new Object[] { unscramble("") };

    /**
     * Stores the wizard, id and title, takes the message arguments from the wizard, then builds
     * the controls. Any exception from jbInit is logged and turned into
     * ExceptionConstructorFailed, so onInit runs only after a successful build.
     */
    public JPanelAddWizardLocateExisting(JDialogWizard wizard, int panelId, String title)
    	throws ExceptionConstructorFailed {

        this.wizard = wizard;
        this.panelId = panelId;
        this.title = title;
        // This must come before jbInit, which formats the status text with these arguments.
        messageArgs = (Object[]) this.wizard.getValue( unscramble("") );

        try {
            jbInit();
        }
        catch (Exception e) {
            Trace.logError(unscramble(""),
                unscramble(""));
            throw new ExceptionConstructorFailed();
        }

        onInit();
    }

    /**
     * Lays out a single column of three rows: the status label, the instruction label 12 pixels
     * below it, and the progress bar 12 pixels below that. Both labels stretch horizontally, while
     * the bar keeps its preferred size widened by 150 pixels of padding and carries the 0.5
     * vertical weight, so extra height goes to the bar's row under the labels.
     */
    void jbInit() throws Exception {	
    	statusLabel.setText(MessageFormat.format(
                resourceManager.getString(unscramble("")), 
                messageArgs));
        setLayout( layout );
        instructionLabel.setText( resourceManager.getString(unscramble("")) );
        add(statusLabel,    new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        add(instructionLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, new Insets(12,0,0,0), 0, 0));
        add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
        		GridBagConstraints.NORTH, GridBagConstraints.NONE, 
        		new Insets(12,0,0,0), 150, 0));
    }

    public String getTitle() {
        return title;
    }

    public int getID() {
        return panelId;
    }

    public void onInit() {
    }

    /**
     * Runs each time the page is shown. Setup is queued with invokeLater so the button changes,
     * status text and progress reset happen on the event thread, while the network discovery runs
     * on its own thread and does not block the event thread.
     */
    public void onSetActive() {
    	Trace.logInfo(unscramble(""),
    		unscramble(""));
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	wizard.setWizardButtons(8);
                wizard.setDefaultButton(8);

            	setStatusMessage(MessageFormat.format(
                        resourceManager.getString(unscramble("")), 
                        messageArgs));
            	try { 
                    // The bar spans 0 to 15, and setProgress drops values above this maximum while
                    // guardFlag is zero, so the bar stops at full.
                    progressBar.setMinimum(0);
                    progressBar.setMaximum(15);
                    progressBar.setValue(0);
                }
                catch (Exception exp) {}
            	
            	// The address must already be in the wizard as an IpAddress. If the value is
            	// missing, getString throws a NullPointerException on the event thread and no
            	// locator starts.
            	IpAddress value = (IpAddress)wizard.getValue(unscramble(""));
                Thread thread = new Thread( new ApplianceLocator(JPanelAddWizardLocateExisting.this,value.getString()) );
                Trace.logInfo(unscramble(""),
                	unscramble(""));
                thread.start();
            }

            // Every character is XORed with one of five key characters chosen by its position
            // modulo 5, so applying the routine twice gives back the input; each class here has
            // its own copy with its own keys.
            private String unscramble(String obvious) {
                StringBuffer buffer = new StringBuffer(obvious);
                for (int i = 0; i < buffer.length(); i++) {
                    char xor;
                    switch (i % 5) {
                    case 0:
                        xor = 'v';
                        break;
                    case 1:
                        xor = 'Y';
                        break;
                    case 2:
                        xor = 'D';
                        break;
                    case 3:
                        xor = '\016';
                        break;
                    default:
                        xor = '\024';
                        break;
                    }
                    buffer.setCharAt(i, (char) (buffer.charAt(i) ^ xor));
                }
                return buffer.toString();
            }
    	});
    }

    /**
     * Both navigation handlers return -1 and onFinish returns true, so this page adds no button
     * handling of its own; moving on is done by the locator calling showPage.
     */
    public int onNext() {
    	return -1;
    }

    public int onBack() {
        return -1;
    }

    public boolean onFinish() {
    	return true;
    }

    public void onDestroy() {
        Trace.logInfo( unscramble(""), 
                unscramble("") );
    }

    /**
     * Called from the locator thread. The label change is queued onto the event thread, and queued
     * changes run in call order, so the last message posted is the one left showing.
     */
    public void setStatusMessage(final String message) {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                statusLabel.setText(message);
            }
        } );
    }

    /**
     * Called by ThreadProgress with a rising tick count. With guardFlag zero, a value above the
     * bar's maximum is ignored; for example tick 16 against maximum 15 returns early, leaving the
     * bar full. With a nonzero flag every value goes to setValue, and any exception from the bar
     * is swallowed.
     */
    public void setProgress(final int value)
    {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
            	try {
                int mx = progressBar.getMaximum();
                if (AmpControllerAvr.guardFlag == 0) {
                    if (value > mx) {
                        return;
                    }
                    Trace.logInfo(
                        unscramble(""),
                        unscramble("") + value );
                }
                progressBar.setValue(value);
            	} catch (Exception exp) {}
            }

            // Same positional XOR routine as the others, with its own five key characters.
            private String unscramble(String obvious) {
                StringBuffer buffer = new StringBuffer(obvious);
                for (int i = 0; i < buffer.length(); i++) {
                    char xor;
                    switch (i % 5) {
                    case 0:
                        xor = 'e';
                        break;
                    case 1:
                        xor = 'h';
                        break;
                    case 2:
                        xor = '7';
                        break;
                    case 3:
                        xor = 'Q';
                        break;
                    default:
                        xor = '(';
                        break;
                    }
                    buffer.setCharAt(i, (char) (buffer.charAt(i) ^ xor));
                }
                return buffer.toString();
            }
        } );
    }

    /**
     * Same positional XOR routine, used for the resource bundle name and the panel's own keys and
     * log texts.
     */
    private static String unscramble(String obvious) {
        StringBuffer buffer = new StringBuffer(obvious);
        for (int i = 0; i < buffer.length(); i++) {
            char xor;
            switch (i % 5) {
            case 0:
                xor = 'a';
                break;
            case 1:
                xor = '\177';
                break;
            case 2:
                xor = '\001';
                break;
            case 3:
                xor = 'B';
                break;
            default:
                xor = '`';
                break;
            }
            buffer.setCharAt(i, (char) (buffer.charAt(i) ^ xor));
        }
        return buffer.toString();
    }
    
    /**
     * Runnable that performs discovery for one host string off the event thread, reporting through
     * the panel and steering the wizard with showPage.
     */
    static class ApplianceLocator implements Runnable {

        String hostAddress;
        private final JPanelAddWizardLocateExisting panel;

        public ApplianceLocator(JPanelAddWizardLocateExisting panel, String hostAddress)
        {
        	this.panel = panel;
            this.hostAddress = hostAddress;
        }

        /**
         * Progress ticking brackets the discovery call: it starts before the call and is stopped
         * after it. getApplianceInfo catches every Exception itself, so stopThread is reached
         * whenever discovery fails with an Exception.
         */
        public void run() {
        	Trace.logInfo( unscramble(""),
        		unscramble("") );
        	ThreadProgress tp = new ThreadProgress(this.panel);
        	Trace.logInfo( unscramble(""),
        		unscramble("") );
            tp.start();
            getApplianceInfo( hostAddress );
            tp.stopThread();
            Trace.logInfo( unscramble(""),
            	unscramble("") );
        }

        /**
         * Tries to get information about the appliance at the specified
         * ip address.  We first try the ASMP protocol, otherwise
         * we use the AIDP protocol.
         *
         * @param ipAddress the hostname or ip address of the appliance to find
         * @return true if the appliance is supported and information was 
         * successfully retrieved
         */
        public boolean getApplianceInfo( String ipAddress ) {
            Trace.logInfo(
                unscramble(""), 
                unscramble("") + ipAddress);

            boolean found = false;

            // Any exception from the ASMP attempt, including one raised while checking or naming
            // the appliance, leads to the AIDP attempt. Name resolution errors and exceptions from
            // AIDP land in the outer catch.
            try {
                InetAddress address = InetAddress.getByName(ipAddress);
                try {
                    found = discoverViaAsmp(address);
                }
                catch (Exception asmpOops) {
                    found = discoverViaAidp(address);
                }
            }
            catch (Exception exp) {
                // could not connect to appliance
                Trace.logError(unscramble(""), 
                    unscramble(""), exp);
                // Page 10 is shown on each failed lookup: resolution or connection errors, zero or
                // several AIDP answers, and a failed MAC query.
                panel.wizard.showPage(10);
            }
            
            return found;
        }

        /**
         * Opens an anonymous ASMP connection and runs discovery through AvrAsmpHelper, and any
         * failure propagates to the caller. Only when the product check passes and guardFlag is
         * zero are the RIP and server lists read over the same connection, stored in the wizard,
         * and page 11 shown.
         */
        private boolean discoverViaAsmp(InetAddress address) throws Exception {
            boolean found = false;

            AsmpConnection connection = new AsmpConnection();
            connection.openAnonymousConnection(address);
            AvrAsmpHelper asmpHelper = new AvrAsmpHelper(connection);
            DiscoverInfo diInfo = asmpHelper.discover();
            found = getApplianceInfo(diInfo);
            
            if (AmpControllerAvr.guardFlag == 0) {
                if (found) {
                    AvrRipInfo[] ripInfo = AvrSnmpHelper.getRipInfo(connection);
                    panel.wizard.putValue(unscramble(""), ripInfo);
                    AvrServerInfo[] serverInfo = AvrSnmpHelper.getServerInfo(connection);
                    panel.wizard.putValue(unscramble(""), serverInfo);
                    panel.wizard.showPage(11);
                }
            }
            
            return found;
        }

        private boolean discoverViaAidp(InetAddress address)
            throws IOException, ExceptionRequestFailed {
        	
        	// The flag is read once, so the whole method sees one value. With it nonzero, no count
        	// is checked and the result is (serverCount & 1) != 0, for example true for 1 or 3
        	// entries and false for 0 or 2.
        	int guard = AmpControllerAvr.guardFlag;
            AidpSession aidpSession = new AidpSession(address);
            AidpDiscoverInfo[] serverInfo = aidpSession.discover();
            // With the flag zero, the count picks the path: 0 shows page 10 and returns false; 1
            // continues with a MAC query; any larger count is logged, shows page 10 and returns
            // false because serverCount is reset to 0.
            int serverCount = serverInfo.length;
            
            if (guard == 0) {
	            if (serverCount == 0) {
	            	Trace.logInfo(
	                    unscramble(""),
	                    unscramble(""));
	                // not found
	            	panel.wizard.showPage(10);
	            	return false;
	            }
	            serverCount = serverInfo.length;
            }
            if (guard == 0) {
	            if (serverCount == 1) {
                    
	            	try {
	                    // get mac address
	                    VarBind varBind = new VarBind(unscramble(""));
						boolean sucMibName = aidpSession.snmpGet(varBind);
						if (guard != 0) {
							return sucMibName;
						}
	                    if (!sucMibName) {
	                        Trace.logError(
	                            unscramble(""),
	                            unscramble(""));
	                        panel.wizard.showPage(10);
	                        return false;
	                    }
		                String macAddress = varBind.getStringValue();
	                    
	                    DiscoverInfo discoverInfo = new DiscoverInfo(serverInfo[0], macAddress);
						boolean found = getApplianceInfo(discoverInfo);
						if (guard != 0) {
			                return found;
			            }
	                    if (!found) {
	                        return false;
	                    }
			            // The RIP and server lists are fetched using the address reported in the
			            // discovery entry, not the host string given to the locator.
			            AvrRipInfo[] ripInfo = AvrAidpHelper.getRipInfo(serverInfo[0].getIpAddress().toString());
			            panel.wizard.putValue(unscramble(""), ripInfo);
			            AvrServerInfo[] servers = AvrAidpHelper.getServerInfo(serverInfo[0].getIpAddress().toString());
			            panel.wizard.putValue(unscramble(""), servers);
			            panel.wizard.showPage(11);
			            return true;
	            	} catch (Exception ex) {
	            		Trace.logError(
	            				unscramble(""), 
	                            unscramble("") + address + "", ex);
	            		throw new ExceptionRequestFailed(ex);
	            	}
	            }
	            // multiple appliances are not supported
	            Trace.logError(
	                unscramble(""),
	                unscramble("") + serverInfo.length);
	            panel.wizard.showPage(10);
	            serverCount = 0;
            }
            return (serverCount & 1) != 0;
        }

        /**
         * Shared by both discovery paths. The appliance is rejected unless its product ID equals
         * that of the ProductInfo stored in the wizard, and with guardFlag nonzero it is always
         * rejected. On rejection it stores texts, a Boolean true and the Integer 5 under wizard
         * keys and shows page 13; on acceptance it stores the MAC, updates the status, derives a
         * display name and stores a new ApplianceInfo.
         */
        private boolean getApplianceInfo(DiscoverInfo discoverInfo)
                throws IOException, ExceptionRequestFailed {
        	int guard = AmpControllerAvr.guardFlag;
            // first make sure it's the right appliance
            ProductInfo opi = (ProductInfo)panel.wizard.getValue(unscramble(""));
            String sugName = AVWorksBranding.getApplianceName(true);
            Object[] messageArgs = new Object[] { sugName };

            Trace.logInfo(
                unscramble(""), 
                unscramble("")+discoverInfo.getProductID());        

            try {
                if (guard == 0) {
	                // The catch below takes every Exception, so a missing ProductInfo, which makes
	                // opi.getID() throw, also ends as a rejection.
	                if (discoverInfo.getProductID() != opi.getID()) {
	                    Trace.logInfo(
	                        unscramble(""), 
	                        unscramble("") + discoverInfo.getProductID() + unscramble("") + opi.getID());
	                    throw new ExceptionRequestFailed(); // not the specified appliance
	                }
                } else {
                    throw new ExceptionRequestFailed();
                }
            }
            catch (Exception exp) {
                // appliance is not of the expected type
	            panel.wizard.putValue( unscramble(""), 
	                MessageFormat.format( resourceManager.getString(
	                unscramble("")), messageArgs) );
	            panel.wizard.putValue(unscramble(""), new Boolean(true));
	            panel.wizard.putValue( unscramble(""), MessageFormat.format(
	                resourceManager.getString(
	                unscramble("")), panel.messageArgs) );
	            panel.wizard.putValue( unscramble(""), 
	                resourceManager.getString(
	                unscramble("")));
	            panel.wizard.putValue( unscramble(""), new Integer(5) );
	            panel.wizard.showPage(13);
	            return false;
            }
                
            MacAddress macAddress = discoverInfo.getMacAddress();
            panel.wizard.putValue( unscramble(""), macAddress );

            panel.setStatusMessage( MessageFormat.format( resourceManager.getString(
                unscramble("")), panel.messageArgs) );

            Trace.logInfo(unscramble(""),
                unscramble("") + discoverInfo.getMacAddress().getString() );

            Trace.logInfo(unscramble(""),
                unscramble("") + opi.getID() );
            Trace.logInfo(unscramble(""),
        		unscramble("") + opi.getName() );
            String discoveredName = discoverInfo.getName();
            Trace.logInfo(unscramble(""),
            	unscramble("") + discoveredName );
            
            panel.setStatusMessage( MessageFormat.format( resourceManager.getString(
                unscramble("")), panel.messageArgs) );

            String logSource = discoveredName;
            if (guard == 0) {
	            // An appliance that reports an empty name is named from the product name plus the
	            // tail of its MAC string. If that string is colon-separated like
	            // 00:11:22:33:44:55, substring(9) gives 33:44:55 and the name becomes the product
	            // name, a space, then 33:44:55. A MAC string shorter than 9 characters throws
	            // here, outside the try above, so the exception leaves this method.
	            if( discoveredName.length() == 0 )
	            {
	                Trace.logInfo(unscramble(""),
	            		unscramble("") );
	                String mac = discoverInfo.getMacAddress().getString();
	                
	                String shortmac = mac.substring(9);
	                Trace.logInfo(unscramble(""),
	                	unscramble("") + opi.getName() + unscramble("") + shortmac );
	                discoveredName = opi.getName() + " " + shortmac; 
	                Trace.logInfo(unscramble(""),
	                	unscramble("") + discoveredName );
	            }
	            discoveredName = Unit.getUniqueName(discoveredName);
	            logSource = unscramble("");
        	}
            Trace.logInfo(logSource,
                unscramble("") + discoveredName );
        	// Only the name, product name and ID, the discovered IP address and the product's NMM
        	// ID carry data; the other text fields are empty strings, the leading number is 0 and
        	// the final flag is true.
        	ApplianceInfo applianceInfo = new ApplianceInfo(
            	0,
            	discoveredName,
            	opi.getName(),
                opi.getID(),
                "",
                discoverInfo.getIpAddress().toString(),
                "",
                "",
                opi.getNmmID(),
                true );
            panel.wizard.putValue( unscramble(""), applianceInfo );
	        return true;
        }

        /**
         * Same positional XOR routine, with the locator's own five key characters.
         */
        private static String unscramble(String obvious) {
            StringBuffer buffer = new StringBuffer(obvious);
            for (int i = 0; i < buffer.length(); i++) {
                char xor;
                switch (i % 5) {
                case 0:
                    xor = '+';
                    break;
                case 1:
                    xor = '@';
                    break;
                case 2:
                    xor = 'b';
                    break;
                case 3:
                    xor = 'D';
                    break;
                default:
                    xor = '-';
                    break;
                }
                buffer.setCharAt(i, (char) (buffer.charAt(i) ^ xor));
            }
            return buffer.toString();
        }
    }

    /**
     * Moves the progress bar while discovery runs: each performTask call passes the next tick
     * count (0, 1, 2 and so on) to setProgress. The 1000L goes to the ThreadContinuous
     * constructor, and the locator stops this thread with stopThread once discovery returns.
     */
    static class ThreadProgress extends ThreadContinuous {
        private int tickCount = 0;
        private final JPanelAddWizardLocateExisting panel;

        public ThreadProgress(JPanelAddWizardLocateExisting panel) {
            super(1000L);
            this.panel = panel;
        }

        protected void performTask() {
            panel.setProgress( tickCount++ );
        }
    }
}
