package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This wizard panel is responsible for probing the network and displaying a
 * progress bar.
 */
public class JPanelDiscoverWizardSearchingNetwork
    extends JPanel
    implements InterfaceWizardPanel
{
    // ------------------------------------------------------------------------
    //  Static Constants
    // ------------------------------------------------------------------------ 
    static ResourceManager resourceManager =
        ResourceManager.getManager(zkmToString(""));

    // ------------------------------------------------------------------------
    //  Member Variables
    // ------------------------------------------------------------------------    
    GridBagLayout gridBagLayout = new GridBagLayout();
    private JDialogWizard wizard = null;
    private int pageId = 3;
    private int maxThreads = 5;
    private String title = "";
    JLabel statusLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    JButton stopButton = new JButton();
    JLabel rangeLabel = new JLabel();
    Vector discoveredAppliances = new Vector();
    ThreadGroup threadGroup = new ThreadGroup(zkmToString(""));

    /** Format pattern of the status label. */
    String labelPattern = resourceManager.getString(zkmToString(""));

    /** Format arguments of the status label:
        1: number of addresses to probe
        2: # of appliances found
        3: appliance name, singular or plural */
    Object[] messageArgs = new Object[4];

    /** Compared with the number of appliances found to choose the singular
        appliance name. */
    public static final Integer ONE = new Integer(1);

    /** Keeps track of the active discovery threads.  This should be 
        synchronized on the array itself (through the wait/notify primitives). */
    int[] activeThreadCount = new int[] { 0 };
    
    /** Set to true when the user clicks the Stop button to inform the thread
        group to stop. */
    boolean stopRequested = false;

    // ------------------------------------------------------------------------
    //  Static Variables
    // ------------------------------------------------------------------------    
    
    /** This flag controls whether the address range is displayed in this 
        panel or not. */
    private static boolean displayAddressRange = AVWorksBranding.getDisplaySearchNetworkAddressRange();
    
    /** Upper bound on the number of discover threads.  This value can be set
        through a properties file.  This value defaults to 256. */
    private int maxAddressesPerThread = 256;
    
    /** Number of addresses used to size each thread's share when splitting
        the IP address range.  This value can be set through a properties
        file.  This value defaults to 4. */
    private int threadCount = 4;
    
    // ------------------------------------------------------------------------
    //  Constructor(s)
    // ------------------------------------------------------------------------
    /**
     * Constructor - Construct an instance of the panel.
     */
    public JPanelDiscoverWizardSearchingNetwork( JDialogWizard wizard, int pageId, String title )
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        try {
            jbInit();
        } catch (Exception e) {
            Trace.logError(zkmToString(""), zkmToString(""));
            Trace.logError(zkmToString(""), e.getMessage());
        }
        
        // Load the thread settings from an optional properties file.
        try {
        
            // Load the properties file          
            File file = new File(zkmToString(""));
            FileInputStream fis = new FileInputStream(file);
            Properties props = new Properties();
            props.load(fis);
            fis.close();

            // Get the value (or use the default)
            maxAddressesPerThread = getIntegerProperty(props, zkmToString(""), 256);
 
            // Get the thread count (or use the default)
            threadCount = getIntegerProperty(props, zkmToString(""), 4);

            Trace.logInfo(zkmToString(""),
                    zkmToString("") + maxAddressesPerThread + zkmToString("") + threadCount);
            
        } catch (Exception e) {

            // Properties not available: use the defaults
            Trace.logInfo(zkmToString(""), zkmToString(""));
            maxAddressesPerThread = 256;
            threadCount = 4;
            
            String propertyValue = System.getProperty(zkmToString(""));
            if (propertyValue == null) {
                return;
            }
            if (propertyValue.equalsIgnoreCase(zkmToString(""))) {
                maxAddressesPerThread = 6;
            }
            
        }
    }
        
    // ------------------------------------------------------------------------
    //  Static Methods
    // ------------------------------------------------------------------------
    /**
     * Load an integer property, using a default value if the property does
     * not exist or is not an integer value.
     * @param props the properties
     * @param propertyName the property name
     * @param defaultVal the default value
     * @return the property value or the default value.
     */
    private static int getIntegerProperty( Properties props, String propertyName, int defaultVal )
    {
        String val = props.getProperty(propertyName, String.valueOf(defaultVal));
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            Trace.logInfo(zkmToString(""), zkmToString("") + propertyName + zkmToString("") + defaultVal + "");
            return defaultVal;
        }
    }
        
    // ------------------------------------------------------------------------
    //  Member Methods
    // ------------------------------------------------------------------------        
    /** 
    * Build the panel layout.
    */
    void jbInit()
        throws Exception
    {
        this.setLayout( gridBagLayout );

        stopButton.setSelected( true );
        stopButton.setText( resourceManager.getString(zkmToString("")) );
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent event )
            {
                jButtonStop_actionPerformed( event );
            }
        });

        if ( displayAddressRange ) {
            add( rangeLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 12, 11, 0 ), 0, 0 ));
            
            add( statusLabel, new GridBagConstraints( 0, 2, 2, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 12, 11, 11 ), 0, 0 ));
                    
            add( progressBar, new GridBagConstraints( 0, 3, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 0, 11  ), 0, 10 ));

            add( stopButton, new GridBagConstraints( 1, 3, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));

        } else {
            add( statusLabel, new GridBagConstraints( 0, 0, 2, 1, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 12, 11, 11 ), 0, 0 ));
                    
            add( progressBar, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 0, 11  ), 0, 10 ));

            add( stopButton, new GridBagConstraints( 1, 2, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
        }
    }
    /**
     * Get the displayable title of the wizard page.
     */
    public String getTitle()
    {
        return title;
    }
    /**
     * Get the wizard page identifier.
     */
    public int getID()
    {
        return pageId;
    }
    /**
     * Callback that is notified before any pages are displayed.
     */
    public void onInit()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
    }
    /**
     * Callback that is notified before this wizard page becomes active. This
     * panel starts the network probe process.
     */
    public void onSetActive()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        SwingUtilities.invokeLater(new JPanelDiscoverWizardSearchingNetwork$2(this));
    }
    /**
     * Callback that is notified before the Next wizard button is activated.
     * @return the next ID panel
     */
    public int onNext()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        return 5;
    }
    /**
     * Callback that is notified before the Back wizard button is pushed.
     * @return the previous page
     */
    public int onBack()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        return wizard.getPreviousPageID();
    }
    /**
     * Callback that is notified before the wizard Finish button is pushed.
     * @return the wizard finished state
     */
    public boolean onFinish()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        return true;
    }
    /**
     * Callback that is notified before a wizard page is closed.
     * Stops the discover threads.
     */
    public void onDestroy()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        stopDiscoverThreads();
    }
    /**
     * This method is called when the "Stop" search button is pushed.  It
     * tells all discover threads to "gracefully" stop.
     */
    void jButtonStop_actionPerformed( ActionEvent event )
    {
        stopRequested = true;
        
        // Update the GUI
        final JDialogWizard dialog = wizard;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Indicate that the discover threads are stopping.
                messageArgs[1] = messageArgs[0];
                setDiscoverLabel();
                
                // Switch the wizard to its exit state.
                stopButton.setEnabled(true);
                dialog.setWizardButtons(JWizard.BUTTON_EXIT);
                dialog.setDefaultButton(dialog.getExitButton());
            }
        });
    }
    /**
     * Go to the next page of the wizard after the discover threads are complete
     * (either by hand or by natural completion).
     */
    public void gotoNextPage()
    {
        // If we have discovered appliances, hand them to the wizard and
        // proceed to the next page.
        if ( discoveredAppliances.size() > 0 ) {
            wizard.putValue(
                zkmToString(""),
                discoveredAppliances );
            wizard.showPage( 5 );
            return;
        }

        // No appliances discovered: show the status page.
        String message;
        message = MessageFormat.format(
            resourceManager.getString(
                zkmToString("") ),
            BrandingInfo.getApplianceNamePlural() );

        wizard.putValue( zkmToString(""), 
            resourceManager.getString( zkmToString("") ));
        wizard.putValue( zkmToString(""),
            message );
        wizard.putValue( zkmToString(""), 
            new Boolean(true));
        wizard.putValue( zkmToString(""),
            resourceManager.getString( zkmToString("") ));
        wizard.putValue( zkmToString(""),
            new Integer(5) );
            
        wizard.showPage( 8 );
    }        
    /**
     * This method is called when a thread has probed an address.  The
     * progress bar and the status label are updated.
     */
    public void addressProbed(String address, String status)
    {
        final String currentAddress = address;
        final String currentProbeStatus = status;
        
        String message = currentAddress + zkmToString("") + currentProbeStatus;
        Trace.logInfo(zkmToString(""), message);

        // Update the message arguments for the label formatter
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                int progress = progressBar.getValue();
                progress++;
                progressBar.setValue(progress);

                // Update the probed count
                messageArgs[0] = new Integer(((Integer) messageArgs[0]).intValue() + 1);

                setDiscoverLabel();
            }
        });
    }
    /**
     * Update the status label above the progress bar.
     */
    private void setDiscoverLabel()
    {
        messageArgs[2] = new Integer(discoveredAppliances.size());
        messageArgs[3] = AVWorksBranding.getApplianceName
            (messageArgs[2].equals(ONE));
        String text = MessageFormat.format(labelPattern, messageArgs); 
        statusLabel.setText(text);
    }
    /**
     * Update the address range label.
     * @param firstAddress the first address of the range to probe
     * @param lastAddress the last address of the range to probe
     */
    private void setDiscoverAddressRangeLabel(long firstAddress, long lastAddress)
    {
        try {
            String firstAddrStr = IpAddress.getString(firstAddress);
            String lastAddrStr = IpAddress.getString(lastAddress);

            if ( displayAddressRange ) {
                rangeLabel.setText( 
                    resourceManager.getString( zkmToString("") ) +
                    zkmToString("") + firstAddrStr + zkmToString("") + lastAddrStr );
            }
            
        } catch (Exception e) {
            Trace.logInfo(zkmToString(""), zkmToString(""));
        }
    }
    /**
     * Start discover threads that probe a range of network addresses.
     * @param firstAddress the first address of the range to probe
     * @param lastAddress the last address of the range to probe
     */
    public void startDiscoverThreads(long firstAddress, long lastAddress, String extraInfo)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + firstAddress + zkmToString("") + lastAddress);

        // Determine how many addresses we want to probe
        long totalAddresses = lastAddress - firstAddress + 1;
          
        // Number of threads: the total divided by threadCount and rounded up,
        // bounded by maxAddressesPerThread.
        float fAddressesPerThread = (float)totalAddresses / (float)threadCount;
        int numThreads =
            Math.min(Math.round(fAddressesPerThread + 0.4999999F), maxAddressesPerThread);

        // Addresses left over after an even split; the first threads each
        // take one of them.
        int remainder = (int)totalAddresses % numThreads;
        long normalizedTotal = totalAddresses - remainder;
        
        // Addresses per thread for the even split.
        fAddressesPerThread = (float)normalizedTotal / (float)numThreads;
        int addressesPerThread = Math.round(fAddressesPerThread);

        Trace.logInfo(zkmToString(""), zkmToString("") + numThreads);
        Trace.logInfo(zkmToString(""), zkmToString("") + addressesPerThread);
        Trace.logInfo(zkmToString(""), zkmToString("") + remainder + zkmToString(""));        
        
        long currentAddress = firstAddress - 1;

        // Create, initialize, and start the thread for discovering a range of
        // addresses.  
        stopRequested = false;
        for (int i = 0; i < numThreads; i++) {

            long firstAddr = currentAddress + 1;
            long lastAddr = firstAddr + addressesPerThread - 1;

            if (i < remainder) {
                lastAddr++;
            }
            try {
                Trace.logInfo(zkmToString(""), zkmToString("") + i + zkmToString("") + 
                    new IpAddress(firstAddr).getString() + zkmToString("") + new IpAddress(lastAddr).getString());
            } catch (Exception e) {
                // The range cannot be converted; no thread is started for it.
                currentAddress = lastAddr;
                continue;
            }
            
            // Create and start the thread
            try {
                JPanelDiscoverWizardSearchingNetwork$ThreadDiscover thread =
                    new JPanelDiscoverWizardSearchingNetwork$ThreadDiscover(this, threadGroup,
                    i, // Thread ID
                    firstAddr, lastAddr, extraInfo);
                // counted before it starts, so the polling thread never sees zero early
                synchronized (activeThreadCount) {
                    activeThreadCount[0]++;
                }
                thread.start();

            } catch (Exception e) {
                // Ignored
            }
            currentAddress = lastAddr;
        }
        PollingThread pollingThread = new PollingThread();
        pollingThread.start();
    }
    /**
     * Gracefully stop all discover threads.  This is accomplished by setting
     * the stop flag for each thread.
     */
    public void stopDiscoverThreads()
    {
        int maxThreads = threadGroup.activeCount();
        
        // Enumerate through the threads and stop them
        Thread[] activeThreads = new Thread[maxThreads];
        threadGroup.enumerate( activeThreads );
        for ( int i = 0; i < maxThreads; i++ ) {
            Thread thread = activeThreads[i];
            if (( thread instanceof ThreadContinuous ) == false ) {
                continue;
            }
            ThreadContinuous threadDiscover = (ThreadContinuous)activeThreads[i];
            threadDiscover.stopThread();
        }
        Trace.logInfo(zkmToString(""), zkmToString(""));
    }

    // Accessors used by the page activation task.
    static JDialogWizard accessWizard(JPanelDiscoverWizardSearchingNetwork network)
    {
        return network.wizard;
    }

    static void accessSetDiscoverLabel(JPanelDiscoverWizardSearchingNetwork network)
    {
        network.setDiscoverLabel();
    }

    static void accessSetDiscoverAddressRangeLabel(JPanelDiscoverWizardSearchingNetwork network, long firstAddress, long lastAddress)
    {
        network.setDiscoverAddressRangeLabel(firstAddress, lastAddress);
    }

    private static String zkmToString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }

    
    // ------------------------------------------------------------------------
    //  Classes/Interfaces
    // ------------------------------------------------------------------------
    class PollingThread extends Thread
    {
        public void run()
        {
            synchronized (activeThreadCount) {
                while (activeThreadCount[0] > 0) {
                    try {
                        activeThreadCount.wait(100L);
                    } catch (InterruptedException e) {}
                }
                
                // If we have a stop request then don't proceed with "gotoNextPage".
                if (stopRequested) {
                    return;
                }
                
                gotoNextPage();
            }
            Trace.logInfo("PollingThread::run", "Completed proceeding to the next wizard page.");
        }
    }
}
