/*
 * Polls the appliance on a background thread and chooses the wizard's next page from the result.
 * onSetActive locks the buttons on the event thread, then starts a thread that reads server and
 * rip info over the AsmpConnection stored under "ASMP_CONNECTION". The thread asks
 * AvrDatabaseHelper for differences against the database and updates the server appliance index.
 * If any change strings come back, it stores the polled lists and the changes in the wizard map
 * and shows the detected-changes page. Otherwise, or on any exception, it fills the Finish* values
 * and shows the finish page, while progress updates are sent back to the event thread through
 * setProgress.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
    public class JPanelResyncWizardPollingAppliance extends JPanel 
	implements InterfaceWizardPanel
{
	public static final String CNAME = "JPanelResyncWizardPollingAppliance";//$NON-NLS-1$
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");//$NON-NLS-1$

    private JDialogWizard   m_dialogWizard = null;
    private int             m_nID = -1;
    private String          m_szTitle = "";
        
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    JProgressBar jProgressBar1 = new JProgressBar();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Same construction order as the other wizard pages: jbInit builds the layout, onInit runs,
     * then the dialog is packed; a layout failure is logged and rethrown as
     * ExceptionConstructorFailed.
     */
    public JPanelResyncWizardPollingAppliance(JDialogWizard dialogWizard, int nID, String szTitle) 
        throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;

        try
        {
            jbInit();
        } 
        catch (Exception e)
        {
        	Trace.logError("Wizard", "Unable to initialize panel");//$NON-NLS-1$
            throw new ExceptionConstructorFailed();
        }
        
        onInit();
        
        //resize the dialog to the panel size
        m_dialogWizard.pack();
    }
    
    //--------------------------------------------------------------------------------    
    //--------------------------------------------------------------------------------    
    
    void jbInit() throws Exception
    {
    	// The singular appliance name fills {0} in the polling heading.
    	String szApplianceNameSingular = AVWorksBranding.getApplianceName(true);
    	Object[] aoApplianceNameSingular = {szApplianceNameSingular};
    	
    	jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelResyncWizardPollingAppliance_Polling_information"), aoApplianceNameSingular));//$NON-NLS-1$
    	this.setLayout(gridBagLayout1);
    	jWrappingLabel2.setText(res.getString("JPanelResyncWizardPollingAppliance_Please_wait_"));//$NON-NLS-1$
    	this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    	// The progress bar sits in row 2 with fill NONE and an extra 150 pixels of internal width;
    	// its 0.5 vertical weight and NORTH anchor keep it near the top of any extra space.
    	this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    //--------------------------------------------------------------------------------    
    
    public String getTitle()
    {
        return m_szTitle;
    }
    
    //--------------------------------------------------------------------------------    
    
    public int getID()
    {
        return m_nID;
    }
    
    //--------------------------------------------------------------------------------    
    
    public void onInit()
    {
    }

    //--------------------------------------------------------------------------------    
    
    public void onSetActive()
	{
		SwingUtilities.invokeLater(
		    new Runnable()
			{
				// These fields are initialized when onSetActive creates the Runnable, not when run
				// executes, so "ASMP_CONNECTION" must already be in the wizard map when the page
				// is activated.
				String szApplianceNameSingular = AVWorksBranding.getApplianceName(true);
				Object[] aoApplianceName = {szApplianceNameSingular};
				
    			AsmpConnection ac = (AsmpConnection)m_dialogWizard.getValue("ASMP_CONNECTION");//$NON-NLS-1$
				
				public void run()
				{
					// Runs on the event thread after activation; the blocking SNMP and database
					// work is handed to a separate thread below.
					Trace.logInfo("AvrResyncWizard", "Polling Appliance Page Set Active");//$NON-NLS-1$
                    // Button masks 8 keep the user on this page while polling runs; onNext and
                    // onBack return INVALID_PAGE_ID and only log.
                    m_dialogWizard.setWizardButtons(8);
                    m_dialogWizard.setDefaultButton(8);
                    
                    try
                    {
                        // Resets the bar to an empty 0..100 range, so a repeat visit after Back
                        // starts from zero; any exception here is ignored.
                        jProgressBar1.setMinimum(0);
                        jProgressBar1.setMaximum(100);
                        jProgressBar1.setValue(0);
                    }
                    catch (Exception e)
                    {
                    }
                    
                    // Polling runs off the event thread so the dialog stays responsive and the
                    // progress bar can repaint; putValue and showPage are called from this thread.
                    Thread pollingThread = new Thread(
                        new Runnable()
                        {
                            public void run()
                            {
				// Read when the thread runs, so it reflects the wizard map at that moment.
				ApplianceInfo applianceInfo = (ApplianceInfo)m_dialogWizard.getValue("ApplianceInfo");//$NON-NLS-1$
				AvrServerInfo[] aAvrServerInfos = null;
				AvrRipInfo[] aAvrRipInfos = null;
				String [] aszChanges = null;
				
                                try
                                {
                                    // The bar is set to 25, 50, 75 and 90 before the server query,
                                    // the rip query, the change comparison and the index update,
                                    // then to 100 after all four finish.
                                    setProgress(25);
                                    aAvrServerInfos = AvrSnmpHelper.getServerInfo(ac);
                                    
                                    setProgress(50);
                                    aAvrRipInfos = AvrSnmpHelper.getRipInfo(ac);

                                    setProgress(75);                                    
                                    
                                    aszChanges = AvrDatabaseHelper.getChanges(applianceInfo, aAvrServerInfos, aAvrRipInfos, (Boolean)m_dialogWizard.getValue("IncludeOfflineRips"));//$NON-NLS-1$
                                    setProgress(90);
                                    // The index update runs even when changes were found, but its
                                    // result only matters in the no-changes branches.
                                    boolean applianceIndexUptodate = AvrDatabaseHelper.updateServerApplianceIndex(aAvrServerInfos);                                    
                                    setProgress(100);
                                    
                                    // A null change array throws here and lands in the catch block
                                    // as a polling failure.
                                    if (0 < aszChanges.length)
                                    {
                                        // The detected-changes page reads these three values, and
                                        // its onNext and wasSwitchDetected rely on AvrRipInfo.
                                        m_dialogWizard.putValue("AvrRipInfo", aAvrRipInfos);//$NON-NLS-1$
                                        m_dialogWizard.putValue("AvrServerInfo", aAvrServerInfos);//$NON-NLS-1$
                                        m_dialogWizard.putValue("Changes", aszChanges);//$NON-NLS-1$
                                        m_dialogWizard.showPage(AvrResyncWizard.DETECTED_CHANGES_PAGE);
                                    }
                                    // Look for updated appliance index, since no changes were detected.
                                    else if (applianceIndexUptodate)
                                    {
                                        // With no changes but an updated appliance index, a
                                        // resynched event is broadcast before the finish page is
                                        // shown; the status text here takes no format arguments.
                                        AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(applianceInfo);
                                        m_dialogWizard.putValue(
                                            "FinishHeader",//$NON-NLS-1$
                                            MessageFormat.format(
                                                res.getString("JPanelResyncWizardPollingAppliance_Completing_the_Resync_Wizard"),//$NON-NLS-1$
                                                aoApplianceName));
                                        Object[] aoApplianceNames = {szApplianceNameSingular, szApplianceNameSingular};
                                        m_dialogWizard.putValue(
                                            "FinishExclamation", //$NON-NLS-1$
                                            new Boolean(false));
                                        m_dialogWizard.putValue(
                                            "FinishStatus", //$NON-NLS-1$
                                            res.getString("JPanelResyncWizardPollingAppliance_There_were_no_changes_2"));//$NON-NLS-1$
                                        m_dialogWizard.putValue(
                                            "FinishClose", //$NON-NLS-1$
                                            res.getString("JPanelResyncWizardPollingAppliance_Click_Finish_to_exit_"));//$NON-NLS-1$
                                        m_dialogWizard.putValue("FinishButtons", new Integer(4));//$NON-NLS-1$
                                        m_dialogWizard.showPage(AvrResyncWizard.FINISH_PAGE);
                                    }
                                    else
                                    {
                                        // With no changes and no index update, the status text is
                                        // formatted with the appliance name in both placeholders.
                                        m_dialogWizard.putValue(
                                            "FinishHeader",//$NON-NLS-1$
                                            MessageFormat.format(
                                                res.getString("JPanelResyncWizardPollingAppliance_Completing_the_Resync_Wizard"),//$NON-NLS-1$
                                                aoApplianceName));
                                        Object[] aoApplianceNames = {szApplianceNameSingular, szApplianceNameSingular};
                                        m_dialogWizard.putValue(
                                            "FinishExclamation", //$NON-NLS-1$
                                            new Boolean(false));
                                        m_dialogWizard.putValue(
                                            "FinishStatus", //$NON-NLS-1$
                                            MessageFormat.format(
                                                res.getString("JPanelResyncWizardPollingAppliance_There_were_no_changes"),//$NON-NLS-1$
                                                aoApplianceNames));
                                        m_dialogWizard.putValue(
                                            "FinishClose", //$NON-NLS-1$
                                            res.getString("JPanelResyncWizardPollingAppliance_Click_Finish_to_exit_"));//$NON-NLS-1$
                                        m_dialogWizard.putValue("FinishButtons", new Integer(4));//$NON-NLS-1$
                                        m_dialogWizard.showPage(AvrResyncWizard.FINISH_PAGE);
                                    }
                                }
                                catch (Exception exception)
                                {
                                    // Failure set: the unsuccessful header, the exclamation flag,
                                    // an error status naming the appliance and a Back-to-retry
                                    // prompt.
                                    Trace.logError("AvrResyncWizard:Polling Appliance Page", "Error polling information");//$NON-NLS-1$
                                    m_dialogWizard.putValue(
                                        "FinishHeader",//$NON-NLS-1$
                                        MessageFormat.format(
                                            res.getString("JPanelResyncWizardPollingAppliance_Resync_Wizard_Unsuccessful"),//$NON-NLS-1$
                                            aoApplianceName));
                                    m_dialogWizard.putValue("FinishExclamation", new Boolean(true));//$NON-NLS-1$
                                    m_dialogWizard.putValue(
                                        "FinishStatus", //$NON-NLS-1$
                                        MessageFormat.format(
                                            res.getString("JPanelResyncWizardPollingAppliance_There_was_an_error_detecting"),//$NON-NLS-1$
                                            aoApplianceName));
                                    m_dialogWizard.putValue(
                                        "FinishClose", //$NON-NLS-1$
                                        res.getString("JPanelResyncWizardPollingAppliance_Click_Back_to_retry"));//$NON-NLS-1$
                                    m_dialogWizard.putValue("FinishButtons", new Integer(5));//$NON-NLS-1$
                                    m_dialogWizard.showPage(AvrResyncWizard.FINISH_PAGE);
                                }
                            }
                        });
                    
                    // The thread starts only after the buttons are set and the bar is reset, so
                    // the user cannot leave the page before polling begins.
                    Trace.logInfo("AvrResyncWizard", "Starting Polling appliance Thread");//$NON-NLS-1$
                    pollingThread.start();
				}
			}
		);
	}

    //--------------------------------------------------------------------------------    
    
    private void setProgress(final int nCurrentPercent)
    {
        // Called from the polling thread, so each value is posted to the event thread rather than
        // set directly on the bar; the final parameter lets the Runnable capture it.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        jProgressBar1.setValue(nCurrentPercent);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        );
    }

    //--------------------------------------------------------------------------------    
    
    public int onNext()
    {
        // Navigation is driven only by showPage from the polling thread; INVALID_PAGE_ID keeps the
        // wizard on this page.
        Trace.logError("AvrResyncWizard", "onNext");//$NON-NLS-1$
        return JDialogWizard.INVALID_PAGE_ID;
    }

    //--------------------------------------------------------------------------------    
    
    public int onBack()
    {
        // Returning INVALID_PAGE_ID means Back does not move the wizard while polling is under
        // way.
        Trace.logError("AvrResyncWizard", "onBack");//$NON-NLS-1$
        return JDialogWizard.INVALID_PAGE_ID;
    }

    //--------------------------------------------------------------------------------    
    
    public boolean onFinish()
    {
        return true;
    }
        
    //--------------------------------------------------------------------------------    

    public void onDestroy()
    {
    }
}
