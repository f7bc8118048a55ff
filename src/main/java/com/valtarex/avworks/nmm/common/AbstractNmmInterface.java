package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Nmm;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.TelnetHelper;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Cursor;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The purpose of this class is to minimize the amount of code that each NMM needs
 * to implement for the common AVWorks actions.
 */
public abstract class AbstractNmmInterface implements InterfaceAVWorksNMM
{
	public static final String CNAME = "AbstractNmmInterface";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

	public static final String AMP_CONNECTION_MSG = "amp_connection_msg";

	private static final String TRACE_CONTEXT = "AbstractNmmInterface";
	
	public static Object APPLIANCE[] = {AVWorksBranding.getApplianceName(true)};

	protected String[] m_aszIgnoredApplianceList = null;
	protected Frame    m_frameParent = null;
	protected int      m_nId = -1;
	
	// Maximum number of video clips for which a video thumbnail can be collected with action "scanSelected"
    protected final static int MAX_VIDEO_THUMBNAILS = 16;
    
    // Server property listing the supported actions
	public static final String SUPP_ACTIONS = "supportedActions";
	
	/**
	 * Constructor
	 * @param nID Must be passed by the object creating this
	 */
	public AbstractNmmInterface(int nID, Frame frameParent) {
		Trace.logInfo(TRACE_CONTEXT,"AbstractNmmInterface constructor");
		m_frameParent = frameParent;
		m_nId         = nID;
	}

	public int getID()
	{
		return(m_nId);
	}

	/**
	 * Launch Telnet
	 */
	protected void processTelnet(int nUnitID, String szUnitTypeName)
                throws ExceptionRequestFailed
	{
		JDialogElapsedTime jdlgElapsedTime = null;
		try
		{
		    // Popup Wait Cursor
		    m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		    // Get Server Name
		    String szServerName = UnitsDb.getUnitName(nUnitID, szUnitTypeName);
		    Object aszParameters[] = new Object[1];
		    aszParameters[0] = szServerName;

		    // Popup Wait Dialog
		    jdlgElapsedTime = new JDialogElapsedTime(m_frameParent,
		                                             res.getString("AbstractNmmInterface_ElapsedTime_Title"),
		                                             MessageFormat.format(res.getString("AbstractNmmInterface_Connecting_to_0"),aszParameters));

		    TelnetHelper th = new TelnetHelper(m_frameParent, 
										       String.valueOf(nUnitID), 
										       szUnitTypeName,
										       jdlgElapsedTime);

		    // Restore Cursor
		    m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// Determine if the appliance or server (or its parent if it is device)
			// support cached credentials
			boolean useCacheCreds = true;
			
			// Without cache-credential support this stays true, so launchViewer is asked to use
			// cached credentials; useCachedCredentials starts from false instead, so Telnet and
			// VNC/RDP differ here.
			if (AVWorksBranding.isCacheCredSupported()) {
				ApplianceInfo applianceInfo = null;
				try {
					// If it is a server, check the policy on the server
					if (szUnitTypeName.equals("Device")) {
						// A Device is reached through its parent appliance; the parent ID is
						// parsed from the appliance name on the first connection path, so a device
						// with no path fails here with an unchecked exception that the outer catch
						// reports as a launch failure.
						String [] connectPaths = ConnectionPath.getConnectionPaths (nUnitID, 2);
					    int parentApplianceID = ConnectionPath.parseSwitchNameForParentID(ConnectionPath.getApplianceInterface(connectPaths[0]).getApplianceName());
					    applianceInfo = AppliancesDb.getApplianceInfo(parentApplianceID);
						// The server's own policy wins unless its cache mode is 1, which means use
						// the defaults and falls through to the parent appliance's policy.
						UnitInfo.CredPolicy cache = ServersDb.getServerInfo(nUnitID).getPolicy(); 
						// if using defaults, check the policy on the appliance
						if (cache.getCacheMode() == 1) 
						    cache = applianceInfo.getPolicy();
						useCacheCreds = cache.getUseCache();
					} else if (szUnitTypeName.equals("Appliance")) {
						applianceInfo = AppliancesDb.getApplianceInfo(nUnitID);
						useCacheCreds = applianceInfo.getPolicy().getUseCache();
					}
				} catch (ExceptionRequestFailed erf) {
					Trace.logError(CNAME + ":processTelnet", "Database request failed!", erf);
				} catch (ExceptionNoValue env) {
					Trace.logError(CNAME + ":processTelnet", "Database request failed!", env);
				}
			}

		    // Go!
		    int nResult = th.launchViewer(useCacheCreds);
		    // Success and a handled error both count as success because the helper has already
		    // opened the viewer; any other code is turned into an exception so the catch below
		    // shows the error.
		    switch (nResult)
		    {
		    case TelnetHelper.LAUNCH_STATUS_SUCCESS:
		    case TelnetHelper.LAUNCH_STATUS_ERROR_HANDLED:
		         // Already Launched via the helper - we don't need to do anything else
		         break;
		    default:
		        Trace.logError(TRACE_CONTEXT,"Unable to launch Telnet Viewer [" + nResult + "]");
		        throw new ExceptionRequestFailed();
		    }
		    
	    }

	    catch(Exception e)
	    {

	        // Error. Cursor gets restored also
	        Trace.logError(TRACE_CONTEXT,"ERROR : Unable to launch Telnet",e);
	        Object[] aszParams = new Object[1];
	        aszParams[0] = res.getString("AbstractNmmInterface_UnableToPerform");
	        String szMsg = MessageFormat.format((String)(aszParams[0]),
	                res.getString("AbstractNmmInterface_Telnet"));
	        Message.invokeLater(m_frameParent,szMsg);

	    }
	    finally
	    {
	        // The wait dialog is created inside the try, so it may still be null if the unit
	        // lookup failed first.
	        if (jdlgElapsedTime != null)
	        {
            	jdlgElapsedTime.hide();
                jdlgElapsedTime.dispose();
                jdlgElapsedTime = null;
	        }
		    // Always restore the cursor, because an exception can come before the restore inside
		    // the try.
		    m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	    }
	}

	/**
	 * Launch a Browser
	 */
	protected void processBrowser(int nUnitID, String szUnitTypeName)
                throws ExceptionRequestFailed
	{

	    // Only a constructor failure is caught here; unlike Telnet, it is rethrown to the caller
	    // after the message is queued.
	    try
	    {

		    BrowserHelper bh = new BrowserHelper(m_frameParent, nUnitID, szUnitTypeName);

		    // Go!
		    bh.launchBrowser();


	    }

		catch (ExceptionConstructorFailed ecf)
	    {
	        Trace.logError(TRACE_CONTEXT,"ERROR : Unable to launch Browser",ecf);
            Message.invokeLater(m_frameParent, res.getString("AbstractNmmInterface_Unable_to_launch_browser"));
	        throw new ExceptionRequestFailed();
	    }

	}
	
	/**
	 * Launch VNC
	 */
	protected void processVNC(int nUnitID, String szUnitTypeName)
	{
		processLauncher (AbstractLauncherTemplate.LAUNCHER_VNC, nUnitID, szUnitTypeName);
	}
	
    /**
     * Launch RDP
     */
    protected void processRDP(int nUnitID, String szUnitTypeName)
    {
        processLauncher(AbstractLauncherTemplate.LAUNCHER_RDP, nUnitID, szUnitTypeName);

    }
    
	/**
	 * launcherType is LAUNCHER_VNC or LAUNCHER_RDP, as passed by processVNC and processRDP; the
	 * launcher's context string picks the action name used in the error message.
	 */
	protected void processLauncher (int launcherType, int nUnitID, String szUnitTypeName)
	{
	    InterfaceLauncher launchObj = AbstractLauncherTemplate.getInstance(launcherType, m_frameParent, nUnitID, szUnitTypeName);
	
		try
		{
			// Popup Wait Cursor
			m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
			// Check that the unit exists
			UnitsDb.getUnitName(nUnitID, szUnitTypeName);
	
			m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
			// Determine if the appliance or server (or its parent if it is device)
			// support cached credentials
			boolean useCacheCreds = useCachedCredentials(szUnitTypeName, nUnitID);

            // Go!
			int nResult = launchObj.launch(useCacheCreds);
			switch (nResult)
			{
			case AbstractLauncherTemplate.LAUNCH_STATUS_SUCCESS:
			case AbstractLauncherTemplate.LAUNCH_STATUS_ERROR_HANDLED:
				break;
			default:
				Trace.logError(TRACE_CONTEXT,"Unable to launch [" + nResult + "]");
			throw new ExceptionRequestFailed();
			}
		}
		catch(Exception e)
		{
           // Error. Cursor gets restored also
           Trace.logError(TRACE_CONTEXT,"ERROR : Unable to launch",e);
			Object[] aszParams = new Object[1];
			aszParams[0] = res.getString("AbstractNmmInterface_UnableToPerform");
			String szMsg = MessageFormat.format((String)(aszParams[0]), 
					res.getString(launchObj.getContext() + "_Action"));
			Message.invokeLater(m_frameParent,szMsg);
		}
		finally
		{
		    m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Returns false when caching is unsupported, when the unit type is neither Device nor
	 * Appliance, or when a database lookup fails.
	 */
	private boolean useCachedCredentials(String szUnitTypeName, int nUnitID)
	{
		boolean useCacheCreds = false;

		if (AVWorksBranding.isCacheCredSupported()) {
			ApplianceInfo applianceInfo = null;
			try {
				// If it is a server, check the policy on the server
				if (szUnitTypeName.equals("Device")) {
					String [] connectPaths = ConnectionPath.getConnectionPaths (nUnitID, 2);
				    int parentApplianceID = ConnectionPath.parseSwitchNameForParentID(ConnectionPath.getApplianceInterface(connectPaths[0]).getApplianceName());
				    applianceInfo = AppliancesDb.getApplianceInfo(parentApplianceID);
					UnitInfo.CredPolicy cache = ServersDb.getServerInfo(nUnitID).getPolicy(); 
					// if using defaults, check the policy on the appliance
					if (cache.getCacheMode() == 1) 
					    cache = applianceInfo.getPolicy();
					useCacheCreds = cache.getUseCache();
				} else if (szUnitTypeName.equals("Appliance")) {
					applianceInfo = AppliancesDb.getApplianceInfo(nUnitID);
					useCacheCreds = applianceInfo.getPolicy().getUseCache();
				}
			} catch (ExceptionRequestFailed erf) {
				// The log context says processTelnet even though VNC and RDP come through here
				// too.
				Trace.logError(CNAME + ":processTelnet", "Database request failed!", erf);
			} catch (ExceptionNoValue env) {
				Trace.logError(CNAME + ":processTelnet", "Database request failed!", env);
			}
		}
		return useCacheCreds;
	}

	/**
	 * Stores the appliance types to ignore, so that they can be checked
	 * with isProductTypeIgnored().
	 *
	 * @param   aszNotUsed    Appliance types you are supposed to ignore
	 */
	public synchronized void setIgnoredApplianceList(String aszNotUsed[]) throws ExceptionNotSupported
	{
		Trace.logInfo(TRACE_CONTEXT,"Appliances NMM will ignore " + 
										 StringUtilities.arrayToString(aszNotUsed));
		// A null list turns ignoring off completely; a non-null array is cloned so later changes
		// by the caller do not affect the stored list.
		if(aszNotUsed == null)
		{
			m_aszIgnoredApplianceList = null;
		}
		else
		{
			m_aszIgnoredApplianceList = aszNotUsed.clone();
		}
	}

	/**
	 * see if a product type is ignored
	 * @param szProductType   The product type
	 * @return			      true if it is ignored, or if no product type is given
	 *                        while an ignore list is set.
	 */
	public synchronized boolean isProductTypeIgnored(String szProductType)
	{
		if(m_aszIgnoredApplianceList==null)
		{
			return(false);
		}
		if(szProductType != null && szProductType.length() > 0)
		{
			for(int i=0; i<m_aszIgnoredApplianceList.length; i++)
			{
				if(szProductType.equals(m_aszIgnoredApplianceList[i]) == true)
				{
					return (true);
				}
			}
			return(false);
		}
		return(true);
	}

    /**
     * Helper Method for both versions of performAction
     *
     * @param   nActionID     Action to Perform
     *
     */
    protected boolean performCommonAction(int    nServerID,
                                          String szUnitTypeName,
                                          int    nActionID) throws ExceptionRequestFailed
    {
    	boolean actionPerformed = false;

		// Sanity
		if(isExplorerUnitType(szUnitTypeName)==false)
		{
		  Trace.logInfo(TRACE_CONTEXT,"ERROR : Invalid Unit Type passed [" +
										szUnitTypeName + "]");
		  throw new ExceptionRequestFailed();
		}

		Trace.logInfo(TRACE_CONTEXT,"performCommonAction(" + nServerID +
									 "," +
									 szUnitTypeName +
									 "," +
									 nActionID +
									 ") Called");

		switch(nActionID)
		{
		// Action IDs: -2 browser, -3 Telnet, -5 VNC, -6 RDP; -4 is the scan-selected item built in
		// getScanActionsItems.
		case -3: // Telnet
			if (AVWorksBranding.getBoolean("TelnetFeature", false)) {
			    actionPerformed = true;
				processTelnet(nServerID, szUnitTypeName);
			}
			else {
				Trace.logInfo(TRACE_CONTEXT,"Telnet not enabled, unable to perform telnet action");
			}
			break;

		case -2: // Browser
			actionPerformed = true;
			// Browser has no branding switch, unlike the other actions.
			processBrowser(nServerID,szUnitTypeName);
			break;
			
		case -5: // VNC
			if (AVWorksBranding.getBoolean("vncFeature", false)) {
				actionPerformed = true;
				processVNC(nServerID, szUnitTypeName);
			}
			else {
			    Trace.logInfo(TRACE_CONTEXT,"VNC not enabled, unable to perform vnc action");
			}
			break;

        case -6: // RDP
            if (AVWorksBranding.getBoolean("rdpFeature", false)) {
                actionPerformed = true;
                processRDP(nServerID, szUnitTypeName);
            }
            else {
                Trace.logInfo(TRACE_CONTEXT,"Telnet not enabled, unable to perform RDP action");
            }
            break;
		
		default:
			Trace.logInfo(TRACE_CONTEXT,"Not a common action, caller must handle [" + nActionID + "]");
		}
		return actionPerformed;
    }

    /**
     * Helper Method for both versions of getActionItems
     *
     * @param   szUnitTypeName     Unit type of the server for which actions are to be retrieved
     * @param   nSelectedActionID  ActionID which the caller wants to be selected, if available
     *
     * @throws  ExceptionRequestFailed    if the unit type is invalid or an Action Item cannot be created
     *
     */
     protected void getCommonActionItems(int    nServerID,
                                         String szUnitTypeName,
                                         int    nDefActionID,
                                         int    nSelectedActionID,
                                         Vector vActionsList) throws ExceptionRequestFailed,
                                                                     ExceptionNoValue
     {
	 	// Sanity
		if(isExplorerUnitType(szUnitTypeName)==false)
		{
		  Trace.logInfo(TRACE_CONTEXT,"ERROR : Invalid Unit Type passed [" +
										szUnitTypeName + "]");
		  throw new ExceptionRequestFailed();
		}

		Trace.logInfo(TRACE_CONTEXT,"getCommonActionItems(" + nServerID +
								    "," +
									szUnitTypeName +
									") Called");

        // Grab a reference to the appropriate Unit and call the common getActionItems()
        UnitInfo uUnit = null;

		// Only Appliance and Device pass the check above, so anything that is not an appliance is
		// looked up as a server.
		if (isApplianceType(szUnitTypeName) )
		{
			uUnit = AppliancesDb.getApplianceInfo(nServerID);
		}
        else
        {
            uUnit = ServersDb.getServerInfo(nServerID);
        }
		getCommonActionItems(uUnit,
					         nDefActionID,
                             nSelectedActionID,
                             vActionsList);

     }

	/******************************************************************************
	 * Summary:  This common implementation adds the Helper actions
	 *
	 * @param nDefActionID  passed on as the position of each action item
	 */
	protected void getCommonActionItems(UnitInfo         uUnit,
									    int              nDefActionID,
				                        int              nSelectedActionID,
				                        Vector           vActionsList) throws ExceptionRequestFailed, 
											                     ExceptionNoValue
	{
		// Sanity
		if(uUnit==null)
		{
			Trace.logInfo(TRACE_CONTEXT,"ERROR : Invalid Unit passed");
			throw new ExceptionRequestFailed();
		}

		try
		{

			// If a Browser URL exists, build an item for it
			if (StringUtilities.isNotEmpty( uUnit.getBrowserURL() ))
			{
				boolean bDefault = false;
				if(nSelectedActionID == -2)
				{
					bDefault = true;
				}

				vActionsList.add ( new ActionItem(-2,
					 							  nDefActionID,
					 							  bDefault) );
			}

			// If a telnet address exists, build a telnet item for it
			if (StringUtilities.isNotEmpty(uUnit.getAddress()))
			{
				// Determine if the TELNET item is to be selected by default
				boolean bDefault = false;
				if(nSelectedActionID == -3)
				{
					bDefault = true;
				}
				if (AVWorksBranding.getBoolean("TelnetFeature", false))
				{
					vActionsList.add ( new ActionItem(-3,
													  nDefActionID,
													  bDefault) );
				}
			}

			// If VNC is allowed, build a VNC item
			if(VNCAllowed(uUnit))
			{
				// Determine if it is to be selected by default
				boolean bDefault = false;
				if(nSelectedActionID == -5)
				{
					bDefault = true;
				}
				vActionsList.add ( new ActionItem(-5,
												  nDefActionID,
												  bDefault) );

			}

			// If RDP is allowed, build an RDP item
			if(RDPAllowed(uUnit))
			{
				// Determine if it is to be selected by default
				boolean bDefault = false;
				if(nSelectedActionID == -6)
				{
					bDefault = true;
				}
                vActionsList.add ( new ActionItem(-6,
												  nDefActionID,
				  								  bDefault) );

			}
		}

		catch(ExceptionConstructorFailed ecf)
		{
		  Trace.logError(TRACE_CONTEXT,"Unable to construct action item",ecf);
		  throw new ExceptionRequestFailed();
		}

	}

    /***********************************************************
     * Performs a check to see if we can perform action VNC_ACTION on a unit
     * @param uUnit - the unit
     * @return true if we can perform action VNC_ACTION, false otherwise
     */
	public boolean VNCAllowed(UnitInfo uUnit)
	{
		if(AVWorksBranding.getBoolean("vncFeature", false))
		{
				if(uUnit instanceof ServerInfo)
				{
					if(StringUtilities.isNotEmpty(((ServerInfo)uUnit).getVNCAddress()))
					{
				        // Without VNC info for this server, don't allow
						if( VNCHelper.getVncInfoForServer(uUnit) != null )
						{
							return(true);
						}
					}
				}
		}
		return(false);

	}
	
    /***********************************************************
     * Performs a check to see if we can perform action RDP_ACTION on a unit
     * @param uUnit - the unit
     * @return true if we can perform action RDP_ACTION, false otherwise
     */
    public boolean RDPAllowed(UnitInfo uUnit)
    {
        if(AVWorksBranding.getBoolean("rdpFeature", false))
        {
                if(uUnit instanceof ServerInfo)
                {
                    if(StringUtilities.isNotEmpty(((ServerInfo)uUnit).getRDPAddress()))
                    {
                        // Without RDP info for this server, don't allow
                        if( RDPHelper.getInfoForServer(uUnit) != null )
                        {
                            return(true);
                        }
                    }
                }
        }
        return(false);

    }

	protected boolean isApplianceType(String szUnitTypeName)
	{
	    return("Appliance".equals(szUnitTypeName));
	}

	protected boolean isDeviceType(String szUnitTypeName)
	{
	    return("Device".equals(szUnitTypeName));
	}

	/**
	 * PORT is not part of isExplorerUnitType, so the common action methods reject it.
	 */
	protected boolean isPortType(String szUnitTypeName)
	{
	    return("PORT".equals(szUnitTypeName));
	}

    protected boolean isExplorerUnitType(String szUnitTypeName)
	{
	    return(isApplianceType(szUnitTypeName) ||
	           isDeviceType(szUnitTypeName) );
	}

	/*************************************************************************
	 * Returns the SCAN action item if every selected server is connected to a
	 * managed appliance, or to a media bridge while the server supports scanning.
	 *
	 *************************************************************************/
	protected ActionItem[] getScanActionsItems(int     nUnitID[],
	                                          String  szUnitTypeName,
	                                          int     nDefActionID) throws ExceptionNotSupported,
				                                                       ExceptionNoValue,
				                                                       ExceptionRequestFailed
	{
        // Perform SCAN SELECT action if all of these criteria are met:
        // 1) This isn't called for an appliance, but only for servers
        // 2) There is not more than the max number of video thumbnails selected for scanning
        // 3) Each server has a direct connection to an appliance supporting scanning
        boolean bAdvancedScan   = false;

        if (isApplianceType(szUnitTypeName))
        {
            Trace.logInfo(CNAME + ":getScanActionsItems","NOTE : No actions found for multiple appliances");
            throw new ExceptionNoValue();
        }
        else if (nUnitID.length > MAX_VIDEO_THUMBNAILS)
        {
            Trace.logInfo(CNAME + ":getScanActionsItems","NOTE : No actions found for more than " + MAX_VIDEO_THUMBNAILS + " appliances");
            throw new ExceptionNoValue();
        }

	    try
		{
		  Vector vActionsList = new Vector();
		  
          int countScanSelect = 0;

          for(int nIndex = 0; nIndex < nUnitID.length; nIndex++)
          {
              int nConnID = nUnitID[nIndex];

              // Look for direct connections for the server
              InterfaceInfo siList[] = InterfacesDb.getInterfaceInfoList(

				  		   "WHERE (CONN_ID=" + Integer.toString(nConnID) + ")" + " AND" +
				  		   " (CONN_TYPE=" + Integer.toString(1) + ");"
              );

              for (int j = 0; j < siList.length; j++)
              {
                  // Stop at the first appliance that supports scanning
                  ApplianceInfo ai = AppliancesDb.getApplianceInfo(siList[j].getApplianceID());
                  // The AVR NMM qualifies on its own; the aggregator NMM qualifies only if the
                  // server's supportedActions property contains "scan" in any case.
                  if (ai.getNmmID() == Nmm.AVR_NMM)
                  {
                      ++countScanSelect;
                      break;
                  }
                  else if (ai.getNmmID() == Nmm.AGGREGATOR_NMM)
                  {
                      // The property may be missing, so it is tested for null before being
                      // lower-cased.
                      String scanActions = ServerPropertiesDb.getStringValue(nUnitID[nIndex], SUPP_ACTIONS, null);
                      
                      if (scanActions != null &&  scanActions.toLowerCase().indexOf("scan") >= 0)
                      {
                    	  ++countScanSelect; 
                    	  break;
                      }
                  }
              }
          }
          
          // Each unit adds at most one because of the breaks, so the count equals the length only
          // when every unit has a qualifying appliance.
          if (countScanSelect == nUnitID.length)
        	  bAdvancedScan = true;
          
		  if (bAdvancedScan)
		  {
			  // add Scanning selected, this item is subitem of SCAN action item
	          vActionsList.add ( new ActionItem(-4, 1, true ));
		  } 

		  // Make sure we found at least one action
		  if(vActionsList.size() <= 0)
		  {
			  Trace.logInfo("AvrNmmInterface:getActionItems","NOTE : No actions were available");
			  throw new ExceptionNoValue();
		  }

		  ActionItem aiInterface[] = new ActionItem[vActionsList.size()];
		  vActionsList.copyInto(aiInterface);
		  return(aiInterface);

        }
		catch(ExceptionNoValue env)
		{
		  // Re-Throw this exception
		  boolean bTemp = true;
		  // bTemp is always true, so ExceptionNoValue is always rethrown and the two lines after
		  // this block never run.
		  if(bTemp)
		  {
  		    Trace.logError("AvrNmmInterface:getActionItems","One or more servers have no connections");
  		    throw(env);
		  }
  		  Trace.logError("AvrNmmInterface:getActionItems","Unable to get appliance associated with connection.",env);
		  throw new ExceptionRequestFailed();
		}
		catch(ExceptionConstructorFailed ecf)
		{
  		  Trace.logError("AvrNmmInterface:getActionItems","Unable to create Scan Action",ecf);
		  throw new ExceptionRequestFailed();
		}
	}



}
