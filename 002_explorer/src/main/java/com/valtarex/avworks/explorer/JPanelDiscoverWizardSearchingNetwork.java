/*
 * Wizard page that searches a range of addresses for appliances in background threads and shows
 * the progress while they run. When the page becomes active, a runnable posted to the event thread
 * reads the start address, end address and discover argument from the wizard. It then resets the
 * progress bar, labels and foundAppliances and calls startDiscoverThreads, which splits the range
 * among up to 256 ThreadDiscover workers in discoverGroup. Each worker reports every address
 * through addressProbed, which posts a count and progress update to the event thread. The stop
 * button, onDestroy and the stopRequested flag end the search. gotoNextPage then shows page 5 with
 * the found appliances, or page 8 with a nothing-found message.
 */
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
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardSearchingNetwork extends JPanel implements InterfaceWizardPanel 
{
    static ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));


    GridBagLayout gridLayout = new GridBagLayout();
    private JDialogWizard wizard = null;
    /**
     * Default page ids. The constructor replaces pageId, while nextPageId stays 5 and is what
     * onNext returns.
     */
    private int pageId = 3;
    private int nextPageId = 5;
    private String title = "";

    JLabel statusLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar( );
    JButton stopButton = new JButton();
    JLabel rangeLabel = new JLabel();
    
    /**
     * Filled by the workers and cleared by the setup runnable before each search. Its size is
     * shown as the found count.
     */
    Vector foundAppliances = new Vector();
    
    /**
     * Every worker is created in this group. Its activeCount decides whether a stop has anything
     * to do and when PollingThread ends.
     */
    ThreadGroup discoverGroup = new ThreadGroup( unscramble("") );
    String statusFormat = resourceManager.getString( unscramble("") );
    /**
     * Arguments for statusFormat: [0] addresses probed so far, [1] total addresses, [2] appliances
     * found, [3] the appliance name from the branding call.
     */
    Object messageArgs[] = new Object[4];
    /**
     * Compared with equals, so any Integer holding 1 matches, not only this instance.
     */
    public static final Integer ONE = new Integer( 1 );
    int[] activeThreads = new int[1]; // shared by the discover threads as counter and lock
    /**
     * Set by the stop button and cleared by startDiscoverThreads. Once it is set, the progress
     * updates posted by addressProbed are dropped.
     */
    boolean stopRequested = false;
    
    /**
     * Read once when the class loads. It decides both the layout in jbInit and whether the range
     * label is filled in.
     */
    private static boolean showRange = AVWorksBranding.getDisplaySearchNetworkAddressRange();

   //Construct the panel
    public JPanelDiscoverWizardSearchingNetwork( JDialogWizard wiz, int pageID, String panelTitle ) 
    {
        wizard = wiz;
        pageId = pageID;
        title = panelTitle;
        try 
        {
            // A failure here is only logged, so the panel may be left with some components not
            // added.
            jbInit();
        }
        catch (Exception e) 
        {
            Trace.logError(unscramble(""), unscramble(""));
            Trace.logError(unscramble(""), e.getMessage());
        }
    }
    //Component initialization
    void jbInit() throws Exception  
    {
        this.setLayout(gridLayout);

        stopButton.setSelected(true);
        stopButton.setText(resourceManager.getString(unscramble("")));
        stopButton.addActionListener(new JPanelDiscoverWizardSearchingNetwork$1(this));
        
        // With the range shown, the range label takes row 0, and the status label, bar and button
        // move down to rows 2 and 3. Without it, the status label is in row 0 and the bar and
        // button share row 2.
        if(showRange)
        {
            //address range label
            add(rangeLabel,   new GridBagConstraints(0, 0, 1, 1, 0, 0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 0), 0, 0));
            //first label
            add(statusLabel, new GridBagConstraints(0, 2, 2, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 11), 0, 0));
            //progressBar
            add(progressBar,  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
            //stop button
            add(stopButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        else
        {
            //first label
            add(statusLabel, new GridBagConstraints(0, 0, 2, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
            //progressBar
            add(progressBar,  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
            //stop button
            add(stopButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
    }
    
    public String getTitle( )
    {
        return title;
    }
    public int getID()
    {
        return pageId;
    }

    public void onInit() 
    {
        Trace.logInfo( unscramble(""), unscramble("") );
    }

    public void onSetActive() 
    {
        Trace.logInfo( unscramble(""), unscramble("") );
        //run the discover setup on the event thread after this method returns
        SwingUtilities.invokeLater( new JPanelDiscoverWizardSearchingNetwork$2(this) );
    }

    public int onNext()
    {
        Trace.logInfo( unscramble(""), unscramble("") );
        return nextPageId;
    }
    public int onBack() 
    {
        Trace.logInfo( unscramble(""), unscramble("") );
        // Back goes to whatever page the wizard recorded as previous, not to a fixed id.
        return wizard.getPreviousPageID();
    }
    
    public boolean onFinish()
    {
        Trace.logInfo( unscramble(""), unscramble("") );
        return true;
    }
    public void onDestroy()
    {
        Trace.logInfo( unscramble(""), unscramble("") );
        // Leaving the wizard stops any workers still probing.
        stopDiscoverThreads();
    }
    
    /**
     * Sets the flag at once so that later progress posts are ignored. The actual stop is deferred
     * to the event thread through JPanelDiscoverWizardSearchingNetwork$3.
     */
    void jButtonStop_actionPerformed(ActionEvent e) 
    {
        //tell the threads to stop even if they are still going
        stopRequested = true;
        JDialogWizard wiz = wizard;
        //stop the threads later on the event thread
        SwingUtilities.invokeLater( new JPanelDiscoverWizardSearchingNetwork$3(this) );

    }
    
    public void gotoNextPage()
    {
        // When at least one appliance was found, the vector itself is handed to the wizard for
        // page 5. Otherwise page 8 gets a message built from the plural appliance name, plus a
        // Boolean and an Integer value.
        if( foundAppliances.size() > 0 )
        {
            //send them to the next screen
            wizard.putValue( unscramble(""), foundAppliances );
            wizard.showPage( 5 );
        }
        else
        {
            String fmt = MessageFormat.format( resourceManager.getString(
                unscramble("")), BrandingInfo.getApplianceNamePlural() );
            wizard.putValue( unscramble(""),
                resourceManager.getString( unscramble("") ) );
            wizard.putValue( unscramble(""), fmt );
            
            wizard.putValue( unscramble(""), new Boolean( true) );
            wizard.putValue( unscramble(""),
                    resourceManager.getString( unscramble("") ) );
            wizard.putValue( unscramble(""),
                    new Integer( 5 ) );
            wizard.showPage( 8 );
        }    
    }
    
    public void addressProbed( String address, String applianceName )
    {
        Trace.logInfo( unscramble(""), address + unscramble("") + applianceName );
        // Called from worker threads, so the label and bar change is posted to the event thread
        // instead of being made here.
        SwingUtilities.invokeLater( new JPanelDiscoverWizardSearchingNetwork$4(this) );
    }
    
    private void setDiscoverLabel()
    {
        messageArgs[2] = new Integer( foundAppliances.size() );
        // Example: with one appliance found, messageArgs[2] equals ONE and the branding call gets
        // true; with 0 or 2 found it gets false.
        messageArgs[3] = AVWorksBranding.getApplianceName(messageArgs[2].equals( ONE ));
        String f = MessageFormat.format( statusFormat, messageArgs );
        statusLabel.setText( f );
    }

    private void setDiscoverAddressRangeLabel(long startAddress, long endAddress)
    {
        try
        {
            // Both addresses are converted before showRange is checked. If a conversion fails, the
            // catch logs it and the label keeps its old text.
            String addressStart = IpAddress.getString(startAddress);
            String addressEnd = IpAddress.getString(endAddress);

            if(showRange)
            {
                rangeLabel.setText(resourceManager.getString(unscramble("")) +
                                   unscramble("") + addressStart + unscramble("") + addressEnd);
            }
        }
        catch(Exception e){Trace.logInfo(unscramble(""),unscramble(""));}
    }
    
    //===============================================
    //This is the method that actually starts the discover threads
    //===============================================
    public void startDiscoverThreads( long startAddress, long endAddress, String discoverArg )
    {
        Trace.logInfo( unscramble(""), unscramble("") + startAddress + unscramble("") +  endAddress );
        // Inclusive count: start 10 and end 19 give 10 addresses.
        long totalAddresses = endAddress - startAddress + 1;
        //use 1 thread for every 4 probes
        float threadsNeeded = totalAddresses / 4.0f;
        // Adding just under one half before rounding makes this the ceiling of total/4, capped at
        // 256. For example, 10 addresses give 2.5, which becomes 3 threads.
        int numThreads = Math.min( Math.round( threadsNeeded + .4999999f ), 256 );
        //now make sure it divides evenly
        int leftover = (int)totalAddresses % numThreads;
        int numProbes = Math.round( (float)(totalAddresses - leftover) / numThreads );
        Trace.logInfo( unscramble(""), unscramble("") + numThreads );
        Trace.logInfo( unscramble(""), unscramble("") + numProbes );
        Trace.logInfo( unscramble(""), unscramble("") + leftover + unscramble("") );
        int numProbesForThread = numProbes;
        long currentAddress;
        // Each thread's range begins right after the previous thread's last address.
        long lastAddress = startAddress - 1;
        stopRequested = false;

        for( int cnt = 0; cnt < numThreads; cnt++ )
        {
            currentAddress = lastAddress + 1;
            //add an extra probe to the first "leftover" number of threads if we need to
            lastAddress = currentAddress + numProbesForThread - 1;
            // Only the first leftover threads take one extra address, which keeps the ranges
            // contiguous and covers each address once.
            if( cnt < leftover  )
            {
                lastAddress++;
            }
            try
            {
               // Building both IpAddress values checks the range. If either fails, this thread is
               // skipped, and because lastAddress has already advanced, the next thread still
               // starts after the skipped range.
               Trace.logInfo( unscramble(""), unscramble("") + cnt + unscramble("") + new IpAddress( currentAddress ).getString()
                       + unscramble("") + new IpAddress( lastAddress ).getString() );
            }
            catch(Exception e)
            {
                //no thread for a range that can't be turned into addresses
                continue;
            }
            
            //thread is created, but doesn't start until you call start()
            try
            {
                // An exception from creating or starting a worker is ignored, and that worker's
                // range gets no thread.
                JPanelDiscoverWizardSearchingNetwork$ThreadDiscover td = new JPanelDiscoverWizardSearchingNetwork$ThreadDiscover(
                        this, discoverGroup, cnt, currentAddress, lastAddress, discoverArg );
                td.start();
            }
            catch( Exception e )
            {

            }
        }
        
        //now create a PollingThread to make sure the panel doesn't get out of sync with the probing
        PollingThread pt = new PollingThread();
        // PollingThread only waits, checking every 100 ms until the group has no active threads,
        // and logs its start and end.
        pt.start();
        
    }
  
    //===============================================
    public void stopDiscoverThreads()
    {
        //ok these may be dead, or just stopped, so don't reuse them...
        int num = discoverGroup.activeCount();
        // The array is sized from one activeCount snapshot. Slots that enumerate leaves empty stay
        // null, fail the instanceof test and are skipped.
        Thread groupThreads[] = new Thread[ num ];
        discoverGroup.enumerate( groupThreads );
        for( int cnt = 0; cnt < num; cnt++ )
        {
            if( groupThreads[cnt] instanceof ThreadContinuous )
            {
                ((ThreadContinuous)groupThreads[cnt]).stopThread();
            }
        }
        Trace.logInfo( unscramble(""), unscramble("") );
    }

    //accessors used by the helper classes of this panel
    static JDialogWizard getWizard( JPanelDiscoverWizardSearchingNetwork panel )
    {
        // These static accessors give the separate runnable classes access to the private wizard
        // field and the private label setters.
        return panel.wizard;
    }

    static void updateDiscoverLabel( JPanelDiscoverWizardSearchingNetwork panel )
    {
        panel.setDiscoverLabel();
    }

    static void updateDiscoverAddressRangeLabel( JPanelDiscoverWizardSearchingNetwork panel, long startAddress, long endAddress )
    {
        panel.setDiscoverAddressRangeLabel( startAddress, endAddress );
    }
    
    
    //===============================================
    //PollingThread
    //Waits until no discover thread of the group is active any more.
    private class PollingThread extends Thread
    {
        public PollingThread()
        {
            super();
        }
        public void run()
        {
            Trace.logInfo( unscramble(""), "PollingThread starting" );
            //loop until there are no more threads left
            while( true )
            {
                // activeCount is only an estimate, so the loop can run one pass longer than
                // needed. An interrupted sleep is ignored and the loop keeps checking.
                if( discoverGroup.activeCount() <= 0 )
                {
                    Trace.logInfo( unscramble(""), "PollingThread end" );
                    break;
                }
                try{ Thread.sleep( 100 ); }catch( Exception e ){}
            }
        }
    }

    // decodes scrambled string literals
    private static String unscramble(String s)
    {
        // XORs each character with one of five fixed values, chosen by the character's index
        // modulo 5, and returns the result as a new String.
        char[] chars = s.toCharArray();
        int charsLen = chars.length;
        for (int i = 0; i < charsLen; i++)
        {
            int p;
            switch(i % 5)
            {
            case 0: p = 119; break;
            case 1: p = 103; break;
            case 2: p = 90; break;
            case 3: p = 39; break;
            default: p = 69; break;
            }
            chars[i] ^= p;
        }
        return new String(chars);
    }
}
