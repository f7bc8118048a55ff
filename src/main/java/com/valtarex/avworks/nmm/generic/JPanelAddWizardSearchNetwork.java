/*
 * Looks up an appliance over SNMP at the wizard's stored address and adds it to the appliance
 * database without further input. onSetActive resets the progress bar and starts a ThreadSearch,
 * which runs a ThreadProgress beside it and reads sysObjectID and sysName using the IpAddress and
 * CommunityString held in the wizard's values. The product ID derived from sysObjectID is checked
 * against the wizard's ProductInfo and the GenericNmmInterface ignore list; on a match a name is
 * chosen, the appliance is stored and the change is broadcast. Since Next and Back do nothing
 * here, every outcome ends with the search thread calling showPage itself, and all label and bar
 * updates from worker threads are queued through invokeLater.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardSearchNetwork extends JPanel implements InterfaceWizardPanel, 
    InterfaceSnmpConstants
{
    public static final String CNAME = "JPanelAddWizardSearchNetwork";
    
    static ResourceManager       res                = ResourceManager.getManager("com.valtarex.avworks.nmm.generic.Res");
    private static final String  TRACE_CONTEXT      = "JPanelAddWizardSearchNetwork";
    
    JWrappingLabel               m_jWrappingLabel1  = new JWrappingLabel();
    JWrappingLabel               m_jWrappingLabel2  = new JWrappingLabel();
    GridBagLayout                m_gridBagLayout1   = new GridBagLayout();
    JProgressBar                 m_jProgressBar1    = new JProgressBar();
    private JDialogWizard        m_dialogWizard     = null;
    private int                  m_nID              = -1;
    private String               m_szTitle          = "";
    /**
     * Used only to ask whether a found product type is ignored; if it is null, that call throws
     * and the search ends in the catch block that shows page 4.
     */
    private GenericNmmInterface  m_genericNmmInterface = null;
    private Object[]             m_aoProductType    =
                                                            {
        "<PRODUCT TYPE>"
                                                            };
    
    /**
     * Runs the whole search off the event dispatch thread; a new instance is created on each
     * activation of the page, holding the address and community string read at that moment.
     */
    class ThreadSearch extends Thread
    {
        String                  m_szApplianceAddress;
        String				    m_szCommunity;
        
        public ThreadSearch(String szApplianceAddress, String szCommunity)
        {
            m_szApplianceAddress = szApplianceAddress;
            m_szCommunity = szCommunity;
        }
        
        /**
         * Starts the progress ticker first and stops it after getApplianceInfo returns; because
         * getApplianceInfo handles its own exceptions, stopThread is reached after both success
         * and failure.
         */
        public void run()
        {
            Trace.logInfo(TRACE_CONTEXT,"Search Network search thread started");
            // notify the panel that we're searching
            ThreadProgress threadProgress = new ThreadProgress();
            Trace.logInfo("JPanelAddWizardSearchNetwork","Starting Search Progress Thread");
            threadProgress.start();
            // search for the appliance                                    
            getApplianceInfo(m_szApplianceAddress, m_szCommunity);
            // tell the progress thread to stop
            threadProgress.stopThread();
            Trace.logInfo(TRACE_CONTEXT,"Search Network search thread stopped");
            
        }


        /**
         * Queries the appliance over SNMP and adds it to the database when it
         * is of the expected product type.
         */
        public boolean getApplianceInfo(String szApplianceAddress, String szCommunity)
        {
            InetAddress                 inetAddress     = null;
            SnmpSessionInfo             snmpSessionInfo = null;
            String                      szSysName       = null;
            String                      szSysObjectId   = null;
            SnmpHelper                  snmpHelper      = null;
            InterfaceValueObject[]      aMibVarBinds    = null;
            
			    // Branding name used in the finish-page titles of the wrong-type, ignored-type and
			    // success branches.
			    final String applianceName = AVWorksBranding.getApplianceName(true);
			    final Object[] aoName = { applianceName };
			    
		        ThreadSnmpService threadSnmpService = null;
            Trace.logInfo(TRACE_CONTEXT,"Searching for existing Generic at "+szApplianceAddress);
            try
            {
            	// Read first; if the wizard holds no ProductInfo, the later getID call throws and
            	// the catch block shows page 4.
            	ProductInfo   productInfo = (ProductInfo)m_dialogWizard.getValue("ProductInfo");
                // Accepts a host name or a literal address; an unresolvable value throws
                // UnknownHostException, which also ends on page 4.
                inetAddress = InetAddress.getByName(szApplianceAddress);
                snmpSessionInfo = new SnmpSessionInfo(1, false, inetAddress, null, szCommunity, 4000, 0);
                snmpHelper = new SnmpHelper();
                setProgress(20);
                
                threadSnmpService = new ThreadSnmpService();
                // Started here and stopped in the finally block, which covers every return path
                // below.
                threadSnmpService.start();
                // Order matters: the results are read by position, index 0 as sysObjectID and
                // index 1 as sysName.
                Object[] szOids = { "mib-2.system.sysObjectID.0", "mib-2.system.sysName.0" };
                aMibVarBinds = snmpHelper.getMibValues(threadSnmpService, snmpSessionInfo, szOids, "");
                setProgress(50);
                // Anything other than exactly two values shows page 4 without setting finish
                // values; a null result throws instead and reaches the same page through the catch
                // block.
                if (aMibVarBinds.length != szOids.length)
                {
                    Trace.logInfo(TRACE_CONTEXT,"NOTE: NO Generics WERE FOUND");
                	m_dialogWizard.showPage(4);
                    return false;
                }
                szSysObjectId = aMibVarBinds[0].toString();
                szSysName = aMibVarBinds[1].toString();
                Trace.logInfo(TRACE_CONTEXT,"sysObjectId["+szSysObjectId+"]");
                Trace.logInfo(TRACE_CONTEXT,"sysName["+szSysName+"]");
                // Maps the reported sysObjectID to a product ID, which must equal the ID of the
                // wizard's ProductInfo.
                int nApplianceProductType = Products.getProductIDForSysObjectId(szSysObjectId);
                if(nApplianceProductType != productInfo.getID())
                {
        			Trace.logInfo(TRACE_CONTEXT,"Unit found, not correct type Found Type="+nApplianceProductType+" Adding Type="+productInfo.getID());    
        			
        			// Uses the same title, message and retry prompt as the ignored-type branch
        			// below, with the error flag set and 5 as the last argument; the search then
        			// shows page 5.
        			GenericAddApplianceWizard.setFinishPageValues(
								                        m_dialogWizard, 
								                       
									                    MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_New_Wizard_Unsuccessful"),
									                    aoName), 
									                        
									                    new Boolean(true),
									                   
									                    MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_A_unit_to_be_ignored_responded"),
                                                        m_aoProductType),
        			                            
        			                             res.getString("JPanelAddWizardSearchNetwork_Click_Back_to_retry"),
        			                            
        			                             new Integer(5));            
                    
                    
        			m_dialogWizard.showPage(5);
        			
        			return false;
                }
                
                
                // The product ID is passed as its decimal string, so ID 42 is looked up as "42". A
                // unit of the right type is still refused when its type is on this list.
                if (m_genericNmmInterface.isProductTypeIgnored(String.valueOf(nApplianceProductType)))
                {
                	Trace.logInfo(TRACE_CONTEXT,"Unit found, but is of a type to be ignored");
                	
        			GenericAddApplianceWizard.setFinishPageValues(
								                        m_dialogWizard, 
									                    MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_New_Wizard_Unsuccessful"),
									                    aoName), 
									                    new Boolean(true),
									                   
									                    MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_A_unit_to_be_ignored_responded"), 
                                                        m_aoProductType),
        			                            
	                                                    res.getString("JPanelAddWizardSearchNetwork_Click_Back_to_retry"), 
	                                                    
	                                                    new Integer(5));            
                    
                    
        			m_dialogWizard.showPage(5);
        			
                	return false;
                }

                // The two status messages are queued back to back, so the label shows the first
                // one only until the second runs.
                setStatusMessage(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Found_Appliance"), 
                                                      m_aoProductType));
                Trace.logInfo(TRACE_CONTEXT,"Product ID ="+productInfo.getID());
                Trace.logInfo(TRACE_CONTEXT,"Product Type ="+productInfo.getName());
                
                setStatusMessage(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Reading_Appliance_info"),
                                                      m_aoProductType));
                
                
                setProgress(75);
                
                // A missing or empty sysName is replaced by a default built from the product name
                // and the unit's MAC address, or by the address string itself when no MAC is
                // returned or the lookup throws.
                if ((szSysName == null) || (szSysName.length() <= 0))
                {
                    Trace.logInfo(TRACE_CONTEXT,"SysName was blank");
                    MacAddress macAddress = null;
                    try
                    {
                        macAddress = snmpHelper.getMacAddress(threadSnmpService, snmpSessionInfo);
                    }
                    catch (Exception e)
                    {
                        macAddress = null;
                    }
                    if (macAddress == null)
                    {
                        szSysName = szApplianceAddress;
                    }
                    else
                    {
                        szSysName = Unit.createDefaultApplianceName(productInfo.getName(), macAddress);
                    }
                    Trace.logInfo(TRACE_CONTEXT,"Default SysName="+szSysName);
                }
                // Whichever name was chosen goes through Unit.getUniqueName, and that result is
                // what gets stored.
                String szNameUnique = Unit.getUniqueName(szSysName);
                Trace.logInfo(TRACE_CONTEXT,"Unique Appliance Name="+szNameUnique);				
                ApplianceInfo applianceInfo = new ApplianceInfo(0, szNameUnique, productInfo.getName(), productInfo.getID(), "",
                        szApplianceAddress, "", "", productInfo.getNmmID(), true);
                // Records the ID that AppliancesDb.add returns before the added and modified
                // events fire, so listeners receive the stored appliance with its ID.
                applianceInfo.setID(AppliancesDb.add(applianceInfo));
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{applianceInfo});
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                
                setProgress(100);
                
                // Success values: the branding title, an error flag of false, the product-type
                // message, the Finish prompt and 4, followed by a jump to page 5 as in the refusal
                // branches.
                GenericAddApplianceWizard.setFinishPageValues(
                                    m_dialogWizard, 
                                    
                                    MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Completing_the_New"), 
                                    aoName), 
                    
                                        new Boolean(false),
                            
                                        MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Appliance_was_successfuly"), 
                                        m_aoProductType), 
                            
                                        res.getString("JPanelAddWizardSearchNetwork_Click_Finish_to_exit_"), 
                            
                                        new Integer(4));            
                
                m_dialogWizard.showPage(5);
                                
                return true;
            }
            catch (Exception e)
            {
                // Any exception during name resolution, the SNMP reads or the database add shows
                // page 4 without setting finish values.
                Trace.logError(TRACE_CONTEXT,"Error obtaining information from applinace", e);
            	m_dialogWizard.showPage(4);
            	return false;
            }
            finally
            {
            	Trace.logInfo(TRACE_CONTEXT,"Finally Processing of getApplianceInfo()");
            	// threadSnmpService is still null when an exception occurs before it is created,
            	// such as an unresolvable address, so the guard skips stopping it.
            	if (threadSnmpService != null)
            	{
            		threadSnmpService.stopThread();
            		threadSnmpService = null;
            	}
            }
        }
    }
 
    /**
     * Advances the bar by one step per performTask call. Once the count passes the maximum of 15
     * set in onSetActive, setProgress holds the bar at full.
     */
    class ThreadProgress extends ThreadContinuous
    {
        private int m_nCurrentProgress = 0;
        
        public ThreadProgress()
        {
            super(1000);
        }

        /* (non-Javadoc)
         * @see com.valtarex.lib.util.ThreadContinuous#performTask()
         */
        protected void performTask()
        {
            // The post-increment posts the current value before advancing, so the first call shows
            // 0 and the sixteenth shows 15.
            setProgress(m_nCurrentProgress++);
        }
    }
    
    public JPanelAddWizardSearchNetwork(JDialogWizard dialogWizard, int nID, 
        String szTitle, GenericNmmInterface genericNmmInterface) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        m_genericNmmInterface = genericNmmInterface;
        
        // Read before jbInit, which formats the first label's text with it.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Layout failures are logged and rethrown as ExceptionConstructorFailed without the
            // original cause.
            Trace.logError(TRACE_CONTEXT, "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        m_dialogWizard.pack();
    }

    void jbInit() throws Exception
    {
        
        m_jWrappingLabel1.setText(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Search_Appliance_InProgress"), 
                                                       m_aoProductType));
    
        setLayout(m_gridBagLayout1);
        m_jWrappingLabel2.setText(res.getString("JPanelAddWizardSearchNetwork_Please_wait_"));
        add(m_jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // Only this row has a nonzero weighty, so it takes all spare vertical space; the ipadx of
        // 150 adds 150 pixels to the bar's width.
        add(m_jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        Trace.logInfo(TRACE_CONTEXT,"Search Network Page Set Active");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Button setup, the bar reset and the thread start all run inside the queued
                // runnable on the event dispatch thread, so the bar is reset before the search
                // thread exists.
                m_dialogWizard.setWizardButtons(8); 
                m_dialogWizard.setDefaultButton(8);
                setStatusMessage(MessageFormat.format(res.getString("JPanelAddWizardSearchNetwork_Search_Appliance_InProgress"), 
                                                      m_aoProductType));
        		// The bar is reset to the range 0 to 15 on each activation; the search's fixed
        		// steps of 20, 50, 75 and 100 all exceed 15 and are drawn as a full bar.
        		m_jProgressBar1.setMinimum(0);
        		m_jProgressBar1.setMaximum(15);
        		m_jProgressBar1.setValue(0);
        		
        		// Read at activation, so each search uses the wizard's current values; if
        		// "IpAddress" is absent, getString throws here and no search thread starts.
        		IpAddress ipAddress = (IpAddress)m_dialogWizard.getValue("IpAddress");
        		
        		// get the search address
    			String szApplianceAddress = ipAddress.getString();
    		
    		    String szCommunity = (String)m_dialogWizard.getValue("CommunityString");
    		    
    			// start the search in another thread so we don't block the event dispatch thread
    			Thread threadSearch = new ThreadSearch(szApplianceAddress, szCommunity);
    			Trace.logInfo(TRACE_CONTEXT,"Starting Search Existing Thread");
    			threadSearch.start();
    			
            }
        });
    }

    /**
     * Returns INVALID_PAGE_ID for Next and Back because navigation is driven only by the search thread.
     */
    public int onNext()
    {
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    public int onBack()
    {
        return (JDialogWizard.INVALID_PAGE_ID);
    }

    public boolean onFinish()
    {
        return (true);
    }

    public void onDestroy()
    {
    	Trace.logInfo(TRACE_CONTEXT,"onDestroy");
    	
    }

    /**
     * Callable from the worker threads because the text change is queued on the event dispatch
     * thread. Only the first label changes; the second keeps its please-wait text.
     */
    public void setStatusMessage(final String szMessage)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_jWrappingLabel1.setText(szMessage);
            }
        });
    }
    
    /**
     * Values above the bar's maximum, read when the runnable runs, are logged as unexpected and
     * clamped: with the maximum of 15, setProgress(50) sets 15, while setProgress(7) sets 7.
     */
    public void setProgress(final int nProgress)
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                	int nMaxValue = m_jProgressBar1.getMaximum();
                	if(nProgress<=nMaxValue)
                	{
                		Trace.logInfo(TRACE_CONTEXT,"Progress="+nProgress);
                		m_jProgressBar1.setValue(nProgress);
                	}
                	else
                	{
                		Trace.logInfo(TRACE_CONTEXT,"Unexpected Progress="+nProgress);
                		m_jProgressBar1.setValue(nMaxValue);
                	}
                }
            });
        }
}
