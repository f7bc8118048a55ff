package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * Class to store the following information
 * - Action ID (manage appliance, browse, telnet, scan video, VNC, RDP or custom)
 * - Icon, text and tooltip of the action
 * - Optional ID for Device if used as Action
 */
public class ActionItem {
    
    // Class Parameter -- Action ID
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.services.Res");
    /**
     * Built-in action ids are negative and count down from this base: -1 manage, -2 browse, -3
     * telnet, -4 scan video, -5 VNC, -6 RDP.
     */
    public static final int COMMON_ACTION_ID_BASE = 0x00000000;
    public static final int MANAGE_APPLIANCE_ACTION_ID = COMMON_ACTION_ID_BASE - 1;
    public static final int BROWSE_ACTION_ID = MANAGE_APPLIANCE_ACTION_ID - 1;
    /**
     * These are offset from MANAGE_APPLIANCE_ACTION_ID, not from the previous constant, so a new
     * id must avoid values already used.
     */
    public static final int TELNET_ACTION_ID = MANAGE_APPLIANCE_ACTION_ID - 2;
    public static final int SCAN_VIDEO_ACTION = MANAGE_APPLIANCE_ACTION_ID - 3;
    public static final int VNC_ACTION_ID = MANAGE_APPLIANCE_ACTION_ID - 4;
    public static final int RDP_ACTION_ID = MANAGE_APPLIANCE_ACTION_ID - 5;

    protected int     m_nActionID;
    protected int     m_nNmmID;
    protected ImageIcon m_iiAction;
    protected String    m_szText;
    protected String    m_szTooltip;
    protected boolean m_bPrimaryAction;
    protected boolean m_bMenuItem;
    protected boolean m_bTaskButton;
    
    public static final String CNAME = "ActionItem";

    /**
     * Leaves every field at its default: ids 0, and text, tooltip and icon null.
     */
    public ActionItem() {
    }
    
    public ActionItem(final int nActionID, final int nNmmID, final ImageIcon iiAction,
        final String szText, final String szTooltip, final boolean bPrimaryAction, 
        final boolean bMenuItem, final boolean bTaskButton) {
        m_nActionID = nActionID;
        m_nNmmID = nNmmID;
        m_iiAction = iiAction;
        m_szText = szText;
        m_szTooltip = szTooltip;
        m_bPrimaryAction = bPrimaryAction;
        m_bMenuItem = bMenuItem;
        m_bTaskButton = bTaskButton;
    }
    
    /**
     * A more controlled way to create an action item.
     * The icon, and for some actions the text, is retrieved from
     * the branding extensions.
     * Controls are added for creating action items based on the id.
     * 
     * If an action item id is requested that is not supported, then the ExceptionConstructorFailed
     * is thrown.
     *
     * @param nActionID the id of the action item to be created
     * @param nNmmID the id of the device the action belongs to
     * @param bPrimaryAction whether this is the primary action
     */
    public ActionItem(int nActionID, int nNmmID, boolean bPrimaryAction) throws ExceptionConstructorFailed {
        // Check if the main AVObject actions are specified
        switch(nActionID) {
            case MANAGE_APPLIANCE_ACTION_ID : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                // The branding icon has a null default, so the icon can be null.
                m_iiAction = AVWorksBranding.getImage("manageapplianceActionIcon",null);
                // Branding text takes precedence. The resource string is only the fallback.
                m_szText = AVWorksBranding.getString("ManageApplianceTask",res.getString("ActionItem_ManageApplianceAction"));
                m_szTooltip = AVWorksBranding.getString("ManageApplianceTip",res.getString("ActionItem_ManageApplianceActionTip"));
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            }
            case BROWSE_ACTION_ID : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                m_iiAction = AVWorksBranding.getImage("browseActionIcon",null);
                m_szText = res.getString("ActionItem_BrowseAction");
                // The tooltip text carries a placeholder filled with the appliance name from
                // branding.
                m_szTooltip = MessageFormat.format(res.getString("ActionItem_BrowseActionTip"),
                                new String[]{AVWorksBranding.getApplianceName(true)});
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            }
            case TELNET_ACTION_ID : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                m_iiAction = AVWorksBranding.getImage("telnetActionIcon",null);
                m_szText = res.getString("ActionItem_TelnetAction");
                m_szTooltip = MessageFormat.format(res.getString("ActionItem_TelnetActionTip"),
                                new String[]{AVWorksBranding.getApplianceName(true)});
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            }
            case VNC_ACTION_ID : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                m_iiAction = AVWorksBranding.getImage("vncActionIcon",null);
                m_szText = res.getString("ActionItem_VNCAction");
                m_szTooltip = res.getString("ActionItem_VNCActionTip");
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            } 
            case RDP_ACTION_ID : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                m_iiAction = AVWorksBranding.getImage("rdpActionIcon",null);
                m_szText = res.getString("ActionItem_RDPAction");
                m_szTooltip = res.getString("ActionItem_RDPActionTip");
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            } 
            case SCAN_VIDEO_ACTION : {
                m_nActionID = nActionID;
                m_nNmmID = nNmmID;
                m_iiAction = AVWorksBranding.getImage("scanvideoActionIcon",null);
                m_szText = AVWorksBranding.getString("ScanVideoTask",res.getString("ActionItem_Scan_Video"));
                m_szTooltip = AVWorksBranding.getString("ScanVideoTip",res.getString("ActionItem_Scan_Video_Tooltip"));
                m_bPrimaryAction = bPrimaryAction;
                m_bMenuItem = true;
                m_bTaskButton = true;
                break;
            } 
            default: {
                // Request to create an unsupported action id
                // Throw an exception to stop the object creation
                Trace.logError("ActionItem:constructor","Unsupported action id [" + nActionID + "]");
                // Throwing prevents a half-initialised item from being returned for an unknown id.
                throw new ExceptionConstructorFailed();
            }
        }
    }
    
    public int getActionID() {
        return m_nActionID;
    }
    
    public int getNmmID() {
        return m_nNmmID;
    }
    
    public ImageIcon getIcon() {
        return m_iiAction;
    }
    
    public String getText() {
        return m_szText;
    }
    
    public String getTooltip() {
        return m_szTooltip;
    }
    
    public boolean isPrimaryAction() {
        return m_bPrimaryAction;
    }
    
    public boolean isMenuItem() {
        return m_bMenuItem;
    }
    
    public boolean isTaskButton() {
        return m_bTaskButton;
    }
    @Override
    public boolean equals(Object o) {
        // Equality uses the action id only, so the same action on different devices compares
        // equal. A null or non-ActionItem argument fails the cast and returns false.
        try {
            if (getActionID()!=((ActionItem) o).getActionID()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on the action id.
        return getActionID();
    }

    @Override
    public String toString() {
        // Returns the display text, so lists and menus show it. May be null for items made with
        // the empty constructor.
        return getText();
    }    
}
