package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.panels.BackgroundImage;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/** Ease of access to branding resource information  */

public class AVWorksBranding
{
    /** Application's Icon */
    public static final String APPLICATION_ICON_KEY  = "ApplicationIcon";

    /** The product's name */
    public static final String PRODUCT_NAME_KEY = "ProductName";

    /** The product's Database directory name */
    public static final String DBASE_DIRECTORY_NAME_KEY = "DBaseDirectoryName";

    /** The Splash's copyright graphic file */
    public static final String PRODUCT_SPLASH_COPYRIGHT_GRAPHIC_KEY
                                         = "ProductSplashCopyrightGraphic";

    /** The URL to the product's update page */
    public static final String PRODUCT_UPDATE_URL_KEY
                                         = "ProductUpdateUrl";

    /** Set to "true" if AVWorks license is enabled */
    public static final String LICENSE_MANAGER_ENABLED_KEY
                                        = "LicenseManagerEnabled";

    /** Set to "true" if Migrate to AVM is enabled */
    public static final String MIGRATE_ENABLED_KEY
                                        = "MigrateEnabled";

    /** GIF image displayed in the "About" dialog (automatically sized) */
    public static final String ABOUT_IMAGE_KEY
                                        = "AboutImage";

    /** The appearance of the product selector panel's possible values are:
     *
     *     "horizontal" - Horizontal tabs on the top
     *     "vertical"   - Vertical tabs on the left
     *
     * the defaults value is: "vertical"
     */
    public static final String VSP_STYLE_KEY
                                       = "vspStyle";

    /** The color of the product selector panel */
    public static final String VSP_BACKGROUND_COLOR_KEY
                                         = "vspBackgroundColor";

    /** The image to display in the product selector panel */
    public static final String VSP_IMAGE_KEY
                                       = "vspImage";

    /** The alignment of the product selector panel */
    public static final String VSP_SELECTOR_POSITION_KEY
                                       = "vspSelectorPosition";

    /** The insets of the product selector panel, can be specified as:
     *   top,left,bottom,right
     */
    public static final String VSP_SELECTOR_INSETS_KEY
                                       = "vspSelectorInsets";

    /** The normal text color of the product selector panel */
    public static final String VSP_CONTROL_TEXT_COLOR_NORMAL_KEY
                                       = "vspControlTextColorNormal";

    /** The selected text color of the product selector panel */
    public static final String VSP_CONTROL_TEXT_COLOR_SELECTED_KEY
                                       = "vspControlTextColorSelected";

    /** The normal tab background color of the product selector panel */
    public static final String VSP_TAB_BACKGROUND_NORMAL_KEY
                                       = "vspTabBackgroundNormal";

    /** The selected tab background color of the product selector panel */
    public static final String VSP_TAB_BACKGROUND_SELECTED_KEY
                                       = "vspTabBackgroundSelected";

    /** The tab highlight color of the product selector panel */
    public static final String VSP_TAB_HIGHLIGHT_KEY
                                       = "vspTabHighlight";

    /** The tab shadow color of the product selector panel */
    public static final String VSP_TAB_SHADOW_KEY
                                       = "vspTabShadow";

    /** The icon place in an horizontal tab when normal for Appliances */
    public static final String VSP_APPLIANCES_IMAGE_NORMAL_KEY
                                       = "vspAppliancesImageNormal";

    /** The icon place in an horizontal tab when selected for Appliances */
    public static final String VSP_APPLIANCES_IMAGE_SELECTED_KEY
                                       = "vspAppliancesImageSelected";

    /** The icon place in an horizontal tab when normal for Servers */
    public static final String VSP_SERVERS_IMAGE_NORMAL_KEY
                                       = "vspServersImageNormal";

    /** The icon place in an horizontal tab when selected for Servers */
    public static final String VSP_SERVERS_IMAGE_SELECTED_KEY
                                       = "vspServersImageSelected";

    /** The icon place in an horizontal tab when normal for Sites */
    public static final String VSP_SITES_IMAGE_NORMAL_KEY
                                       = "vspSitesImageNormal";

    /** The icon place in an horizontal tab when selected for Sites */
    public static final String VSP_SITES_IMAGE_SELECTED_KEY
                                       = "vspSitesImageSelected";

    /** The icon place in an horizontal tab when normal for Folders */
    public static final String VSP_FOLDERS_IMAGE_NORMAL_KEY
                                       = "vspFoldersImageNormal";

    /** The icon place in an horizontal tab when selected for Folders */
    public static final String VSP_FOLDERS_IMAGE_SELECTED_KEY
                                       = "vspFoldersImageSelected";

    /** The color of the user selector panel title */
    public static final String USP_TITLE_BACKGROUND_COLOR_KEY
                                         = "uspTitleBackgroundColor";

    /** The color of the user selector panel title text */
    public static final String USP_TITLE_TEXT_COLOR_KEY
                                         = "uspTitleTextColor";

    /** The color of the gadget selector panel */
    public static final String GSP_BACKGROUND_COLOR_KEY
                                         = "gspBackgroundColor";

    /** The image to display in the gadget selector panel */
    public static final String GSP_IMAGE_KEY
                                       = "gspImage";

    /** The normal color of the text in the gadget tree panel */
    public static final String GSP_TREE_TEXT_COLOR_NORMAL_KEY
                                       = "gspTreeTextColorNormal";

    /** The selected color of the text in the gadget tree panel */
    public static final String GSP_TREE_TEXT_COLOR_SELECTED_KEY
                                       = "gspTreeTextColorSelected";

    /** The color used in the background of selected text in the gadget tree panel */
    public static final String GSP_TREE_TEXT_BACKGROUND_COLOR_SELECTED_KEY
                                       = "gspTreeTextBackgroundColorSelected";

    /** The insets of the gadget tree panel, can be specified as:
     *   top,left,bottom,right
     */
    public static final String GSP_TREE_INSETS_KEY
                                       = "gspTreeInsets";

    /** The availability of Appliances in the gadget tree panel */
    public static final String GSP_APPLIANCES_ENABLED_KEY
                                       = "gspAppliancesEnabled";

    /** The availability of Servers in the gadget tree panel */
    public static final String GSP_SERVERS_ENABLED_KEY
                                       = "gspServersEnabled";

    /** The icon for the open node in the gadget tree panel */
    public static final String GSP_TREE_VIEW_OPEN_ICON_KEY
                                       = "gspTreeViewOpenIcon";

    /** The icon for the closed node in the gadget tree panel */
    public static final String GSP_TREE_VIEW_CLOSED_ICON_KEY
                                       = "gspTreeViewClosedIcon";

    /** The icon for the leaf node in the gadget tree panel */
    public static final String GSP_TREE_VIEW_LEAF_ICON_KEY
                                       = "gspTreeViewLeafIcon";

    /** Whether the root node should be visible in the gadget tree panel */
    public static final String GSP_TREE_VIEW_ROOT_VISIBLE_KEY
                                       = "gspTreeViewRootVisible";

    /** Whether the root handles should be visible in the gadget tree panel */
    public static final String GSP_TREE_VIEW_SHOWS_ROOT_HANDLES_KEY
                                       = "gspTreeViewShowsRootHandles";

    /** The Appliance name when singular */
    public static final String APPLIANCE_NAME_SINGULAR_KEY  = "ApplianceNameSingular";

    /** The Appliance name when plural */
    public static final String APPLIANCE_NAME_PLURAL_KEY    = "ApplianceNamePlural";

    /** The mnemonic when using the Appliance name */
    public static final String APPLIANCE_NAME_MNEMONIC_KEY = "ApplianceNameMnemonic";

    /** The Server name when singular */
    public static final String SERVER_NAME_SINGULAR_KEY  = "ServerNameSingular";

    /** The Server name when plural */
    public static final String SERVER_NAME_PLURAL_KEY    = "ServerNamePlural";

    /** The mnemonic when using the Server name */
    public static final String SERVER_NAME_MNEMONIC_KEY = "ServerNameMnemonic";

    /** The DSRIQ name when singular */
    public static final String DSR_IQ_NAME_SINGULAR_KEY  = "DsrIqNameSingular";

    /** The DSRIQ name when plural */
    public static final String DSR_IQ_NAME_PLURAL_KEY    = "DsrIqNamePlural";

    /** The Cascade Switch name when singular */
    public static final String CASCADE_SWITCH_NAME_SINGULAR_KEY  = "CascadeSwitchNameSingular";

    /** The Cascade Switch name when plural */
    public static final String CASCADE_SWITCH_NAME_PLURAL_KEY    = "CascadeSwitchNamePlural";

    /** The default macro groups, any combination of the following stings
     *   Windows
     *   Sun
     */
    public static final String DEFAULT_MACRO_GROUPS_KEY = "DefaultMacroGroups";

    /** The default values for the "Direct Draw" option
     *   true
     *   false
     */
    public static final String DEFAULT_DIRECT_DRAW_KEY = "DefaultDirectDraw";

    /** The default values for the wizards address range
     *   true
     *   false
     */
    public static final String DEFAULT_DISCOVER_WIZARD_ADDRESS_RANGE_KEY =
                               "DefaultDiscoverWizardAddressRange";

    /** The Manage<Appliance> task (singular)
     */
    public static final String MANAGE_APPLIANCE_TASK_KEY = "ManageApplianceTask";

    /** The Manage<Appliance> tip (singular)
     */
    public static final String MANAGE_APPLIANCE_TIP_KEY = "ManageApplianceTip";

    /** The Connect Video task (singular)
     */
    public static final String CONNECT_VIDEO_TASK_KEY = "ConnectVideoTask";

    /** The Connect Video tip (singular)
     */
    public static final String CONNECT_VIDEO_TIP_KEY = "ConnectVideoTip";

    /** The Connect Serial task (singular)
     */
    public static final String CONNECT_SERIAL_TASK_KEY = "ConnectSerialTask";

    /** The Connect Serial menu label (singular)
     */
    public static final String CONNECT_SERIAL_LABEL_KEY = "ConnectSerialLabel";


    /** The Connect Serial tip (singular)
     */
    public static final String CONNECT_SERIAL_TIP_KEY = "ConnectSerialTip";

    /** Value for the default name fields when excluding a name.
     */
    public static final String EXCLUDE_DEFAULT_NAMES_VALUE_KEY = "ExcludeDefaultNamesValue";

    /** Whether to show the check box for default Names(#)
     */
    public static final String SHOW_EXCLUDE_DEFAULT_NAMES_KEY = "ShowExcludeDefaultNames";

    /** Branding for the tree menu item Manage Appliance.
     */

    public static final String MANAGE_APPLIANCE_KEY = "ManageAppliance";

    /** "Scan Video device" task
     */
    public static final String SCAN_VIDEO_TASK_KEY = "ScanVideoTask";

    /** "Scan Video device" tip
     */
    public static final String SCAN_VIDEO_TIP_KEY = "ScanVideoTip";

    /** The SCV Application icon
     */
    public static final String SCV_APPLICATION_ICON_KEY = "scvApplicationIcon";

    /** The SCV Product name
     */
    public static final String SCV_PRODUCT_NAME_KEY = "scvProductName";

    /** The VSV Product name
     */
    public static final String VSV_PRODUCT_NAME_KEY = "vsvProductName";

    /** The TELNET application icon
     */
    public static final String TELNET_APPLICATION_ICON_KEY = "telnetApplicationIcon";

    /** The TELNET product name
     */
    public static final String TELNET_PRODUCT_NAME_KEY = "telnetProductName";

    /** The generic appliance name
     */
    public static final String PRODUCT_GENERIC_APPLIANCE_NAME_KEY = "productGenericApplianceName";

    /** The TELNET menu icon
     */
    public static final String TELNET_ACTION_ICON_KEY = "telnetActionIcon";

    /** The BROWSE menu icon
     */
    public static final String BROWSE_ACTION_ICON_KEY = "browseActionIcon";

    /** The SERIAL menu icon
     */
    public static final String SERIAL_ACTION_ICON_KEY = "serialActionIcon";

    /** The ASSIGNTO menu icon
     */
    public static final String ASSIGNTO_ACTION_ICON_KEY = "assigntoActionIcon";

    /** The MANAGEAPPLIANCE menu icon
     */
    public static final String MANAGEAPPLIANCE_ACTION_ICON_KEY = "manageapplianceActionIcon";

    /** The PROPERTIES menu icon
     */
    public static final String PROPERTIES_ACTION_ICON_KEY = "propertiesActionIcon";

    /** The NEWAPPLIANCE menu icon
     */
    public static final String NEWAPPLIANCE_ACTION_ICON_KEY = "newapplianceActionIcon";

    /** The VIDEO menu icon
     */
    public static final String VIDEO_ACTION_ICON_KEY = "videoActionIcon";

    /** The SCANVIDEO menu icon
     */
    public static final String SCANVIDEO_ACTION_ICON_KEY = "scanvideoActionIcon";

    /** The VIDEO Application icon
     */
    public static final String VIDEO_APPLICATION_ICON_KEY = "videoApplicationIcon";

    /** The Virtual Media icon
     */
    public static final String VIRTUAL_MEDIA_APPLICATION_ICON_KEY = "vmApplicationIcon";

    /** The Re-Sync appliance icon
     */
    public static final String RESYNC_APPLIANCE_ICON_KEY = "resyncAppIconKey";

    /** The telnet feature
     */
    public static final String TELNET_FEATURE_KEY = "TelnetFeature";

    /** Boolean key string used for Virtual Connections (resource-to-resource
     *  rather than user-to-resource) */
    public static final String VIRTUAL_CONNECTION_SUPPORT_KEY = "VirtualConnectionSupport";

    /** Boolean to choose one method for choosing Re-Sync/Replace */
    public static final String AVR_RESYNC_REPLACE_KEY = "AvrResyncReplace";

    /** Support for Licensed Options */
    public static final String LICENSED_OPTIONS_SUPPORT = "LicensedOptionsSupport";

    /** Key segmentation for Licensed Options  */
    public static final String LICENSED_OPTION_KEY_SEGMENTS = "LicensedOptionsKeySegments";

    /** Key length for Licensed Options  */
    public static final String LICENSED_OPTION_KEY_LENGTH = "LicensedOptionsKeyLength";

    /** Support for LDAP Authentication */
    public static final String LDAP_AUTHENTICATION_SUPPORT = "LDAPAuthenticationSupport";

    /** Use LDAP Authentication Exclusively */
    public static final String LDAP_AUTHENTICATION_ONLY = "LDAPAuthenticationOnly";

    /** Support for LDAP Schema Extensions */
    public static final String LDAP_SCHEMA_EXTENSIONS = "LDAPSchemaExtensions";

    /** LDAP Schema options*/
    public static final String LDAP_SIMPLE_OPTIONS = "LDAPSimpleOptions";

    /** Support for CCM LDAP Authentication */
    public static final String CCM_LDAP_AUTHENTICATION_SUPPORT = "CCMLDAPAuthenticationSupport";

    /** Use CCM LDAP Authentication Exclusively */
    public static final String CCM_LDAP_AUTHENTICATION_ONLY = "CCMLDAPAuthenticationOnly";

    /** Support for CCM LDAP Schema Extensions */
    public static final String CCM_LDAP_SCHEMA_EXTENSIONS = "CCMLDAPSchemaExtensions";

    /** MINDTERM String                             */
    public static final String MINDTERM_COPYRIGHT_KEY = "MindtermCopyright";
    /**
     * This is the upper bound on numbered background image keys probed by getBackgroundImages, so
     * prefix0 through prefix49.
     */
    public static final int MAX_BRANDING_IMAGES = 50;
    /**
     * Set once by the static loader. It stays null if loading fails, and every getter treats that
     * as "use the default".
     */
    static ResourceBundle m_resourcebundle = null;
    public static final String CLEAR_OFFLINE_RIPS_KEY   = "ClearOfflineRips";
    public static final String INTEROPERABILITY_FEATURE_KEY   = "InteroperabilityFeature";
    public static final String PREEMPTIONWARNING_FEATURE_KEY = "PreemptionWarningFeature";
    public static final String CASCADE_SWITCH_FILTER_CLASS = "CascadeSwitchFilterClass";
    public static final String VIDEO_VIEWER_MACRO_KEY = "VideoViewerMacro";
    public static final String VIDEO_VIEWER_MACRO_EDITOR_KEY = "VideoViewerMacroEditor";
    public static final String COPYRIGHT_NOTICE = "CopyrightNotice";
    public static final String OVERRIDE_ADMIN_USER = "OverrideAdminUser";
    public static final String CONFIGURE_DNS_SERVERS = "ConfigureDNSServers";
    public static final String BRANDING_AUTH_METHOD_SINGLE_SELECT = "singleAuthMethodSelection";
    public static final String BRANDING_LOCAL_AUTH_ALWAYS_ON = "localAuthAlwaysOn";
    public static final String CONFIGURE_CACHE_CREDENTIALS = "ConfigureCacheCredentials";
    public static final String CONNECTION_SHARING = "ConnectionSharing";
    public static final String VIDEO_ENCRYPTION = "VideoEncryption";
    public static final String VM_SUPPORT = "VirtualMediaSupport";
    public static final String RIP_INTEROPERABILITY_SUPPORT = "RipInteroperabilityFeature";
    public static final String PS2_RESET_IN_VIEWER = "Ps2ResetButtonAvailableViewer";
    public static final String CCM_OVERRIDE_ADMIN_USER = "CCMOverrideAdminUser";
    public static final String CCM_DEFAULT_2_DIGIT_PORT_NUMBERS = "CCMDefault2DigitPortNumbers";
    public static final String AVR_BOOTP_ONLY = "AVR_BOOTP_ONLY";
    public static final String SEND_CERTIFICATE_ALLOWED = "SendCertificateAllowed";
    public static final String LOGIN_TIMEOUT_SUPPORT = "LoginTimeoutSupport";
    public static final String AVR_LDAP_THEN_LOCAL_AUTHENTICATION = "AvrLdapWithLocalAlwaysSelectionMethod";
    public static final String AVR_NTP_SUPPORT = "AvrNtpSupport";
    public static final String AVR_OBWI_AVAIL = "AVR_OBWI_Available";
    public static final String AVR_IPV6_AVAIL = "AVR_IPV6_Available";
    public static final String AGG_USERPASS_PROMPT = "AGG_UserPass_Prompt";
    public static final String AGG_SECURE_DISCOVER = "AGG_Secure_Discover";
    public static final String AGG_DISCOVER_NAME = "AGG_Discover_Name";
    public static final String CCM_RAW_MODE_SUPPORT = "CCMRawModeSupport";
    public static final String CCM_AUTH_NONE_SUPPORT = "CCMAuthNoneSupport";
    public static final String AGG_PORT_PROMPTS = "AGG_Port_Prompts";
    public static final String VNC_FEATURE = "vncFeature";
    public static final String VNC_ICON = "vncActionIcon";
    public static final String VNC_NAME = "vncName";
    public static final String RDP_FEATURE = "rdpFeature";
    public static final String RDP_ICON = "rdpActionIcon";
    public static final String RDP_NAME = "rdpName";
    public static final String POWER_CONTROL_VV = "PowerControlInViewer";

    /**
     * If the bundle cannot be loaded, the failure is only logged and m_resourcebundle stays null.
     * Every getter then throws internally and falls back to its default value, so the application
     * still runs unbranded.
     */
    static
    {
        // Load the branding file
        try
        {
            Trace.logInfo("Branding","Loading Brand.properties resource bundle");
            m_resourcebundle =
                    ResourceBundle.getBundle("com.valtarex.avworks.branding.Brand");
            Trace.logInfo("Branding","Successfully loaoded Brand.properties");
        }
        catch(Exception e)
        {
            Trace.logError("Branding","FAILED TO LOAD com.valtarex.avworks.branding.Brand");
        }
    }

    /**
     * Gets a string resource. Any string could be broken using the "\" sign.
     * @param key (IN) Resource key
     * @param defaultValue (IN) Default return value
     * @return String Resource value or else default value.
     */
    public static String getString(String key,String defaultValue)
    {
        try
        {
            // Both a missing key and a null bundle land in the catch, so callers can never tell a
            // default value from a configured one. A null default is returned as is, which
            // getBrandableVideoMacros relies on to detect the end of its series.
            return m_resourcebundle.getString(key);
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "string returned");
            return defaultValue;
        }
    }

    /**
     * Gets a color resource.
     * @param key (IN) Resource key
     * @param defaultValue (IN) Default return value
     * @return Color Resource value or else default value.
     */
    public static Color getColor(String key,Color defaultValue)
    {
        try
        {
            String s = m_resourcebundle.getString(key);
            // Color.decode accepts decimal, "0x"/"#" hex or leading-0 octal text. "#FF0000" gives
            // pure red; text that does not parse falls back to the default.
            return Color.decode(s);
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "color returned");
            return defaultValue;
        }
    }

    /**
     * Gets a boolean resource.
     * @param key (IN) Resource key
     * @param defaultValue (IN) Default return value
     * @return boolean Resource value or else default value.
     */
    public static boolean getBoolean(String key,boolean defaultValue)
    {
        try
        {
            String s = m_resourcebundle.getString(key);
            // Boolean.valueOf is true only for "true" in any letter case. Any other present value,
            // such as "yes" or "1", gives false, not the default.
            return (Boolean.valueOf(s).booleanValue());
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "boolean returned");
            return defaultValue;
        }
    }

    /**
     * Gets an integer resource.
     * @param key (IN) Resource key
     * @param defaultValue (IN) Default return value
     * @return int Resource value or else default value.
     */
    public static int getInteger(String key,int defaultValue)
    {
        try
        {
            String s = m_resourcebundle.getString(key);
            // Surrounding spaces make parseInt fail, so " 5" yields the default value.
            return Integer.parseInt(s);
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "value returned");
            return defaultValue;
        }
    }

    /**
     * Gets an insets resource given as top,left,bottom,right.
     *@param key (IN) Resource key
     *@param defaultValue (IN) Default return value
     * @return Insets Resource value or else default value.
     */
    public static Insets getInset(String key,Insets defaultValue)
    {
        try
        {
            String s = m_resourcebundle.getString(key);

            // Tokens fill top, left, bottom and right in that order. "5,10,5,10" gives top=5,
            // left=10, bottom=5 and right=10.
            Insets insets = new Insets(0,0,0,0);
            StringTokenizer tok = new StringTokenizer(s,",");
            int cnt = 0;
            while(tok.hasMoreTokens())
            {
                String ts = tok.nextToken();
                switch(cnt++)
                {
                    case 0: insets.top = Integer.parseInt(ts);break;
                    case 1: insets.left = Integer.parseInt(ts);break;
                    case 2: insets.bottom = Integer.parseInt(ts);break;
                    // Tokens beyond the fourth are counted but not stored, so the count check
                    // below rejects them.
                    case 3: insets.right = Integer.parseInt(ts);break;
                }
            }

            // Exactly four values are required. Three or five values return the default, not a
            // partly filled Insets.
            if(cnt != 4)
                throw new ExceptionRequestFailed();

            return insets;
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "Insets returned");
            return defaultValue;
        }
    }

    /**
     * Gets a image resource. A relative file name is looked up under the
     * /com/valtarex/avworks/branding/ classpath directory.
     * @param key (IN) Resource key
     * @param defaultValue (IN) Default return value
     * @return ImageIcon Resource value or else default value.
     */
    public static ImageIcon getImage(String key,ImageIcon defaultValue)
    {
        try
        {
            String s = m_resourcebundle.getString(key);

            // Paths without a leading slash are resolved against the branding package; a leading
            // slash is taken as absolute on the classpath.
            if(!s.startsWith("/")) // if not absolute, assume in branding dir
                s = "/com/valtarex/avworks/branding/"+s;
            URL url = AVWorksBranding.class.getResource(s);

            // A resource that does not exist returns the default instead of an ImageIcon with no
            // image.
            if(url == null)
                throw new ExceptionRequestFailed();
            else
                return new ImageIcon(url);
        }
        catch(Exception e)
        {
            Trace.logInfo("Branding","NOTE: Default "+
                                      "image returned");
            return defaultValue;
        }
    }

    /**
     * Gets the background images stored under the numbered keys s0, s1, ...
     * @param s (IN) Resource key prefix
     * @return BackgroundImage[] The valid image entries found.
     */

    public static BackgroundImage[] getBackgroundImages(String s)
    {
        Trace.logInfo("Branding","getBackgroundImages");
        // this fetches a series of image entries
        // each entry must follow numerrically in
        // sequence and be in the following format
        //   filename,styleFlag,positionFlag
        //
        //  styleFlag
        //      TILED
        //      STRETCHED
        //      NORMAL
        //
        //  positionFlag
        //      CENTER
        //      NORTH
        //      NORTH_EAST
        //      EAST
        //      SOUTH_EAST
        //      SOUTH
        //      SOUTH_WEST
        //      WEST
        //      NORTH_WEST
        //     (offsets can be added +width,+height)
        //      SOUTH_EAST,0,50
        //
        Vector V = new Vector();
        // At most MAX_BRANDING_IMAGES keys (prefix0 through prefix49) are probed. A missing key
        // ends the scan, so the numbering must have no gaps.
        for(int i=0; i<MAX_BRANDING_IMAGES;i++)
        {
            String key = s+i;
            Trace.logInfo("Branding","Getting key "+key);
            try
            {
                // get the entry
                String entry = m_resourcebundle.getString(key);
                Trace.logInfo("Branding","Found Entry="+entry);
                // An empty entry ends the series the same way a missing key does, even if later
                // numbers exist.
                if(entry.length() == 0)
                    break;

                // get the url
                int idx = entry.indexOf(',');
                // An entry with no comma has no style, so it is skipped. The scan then moves on to
                // the next number, unlike an empty entry, which stops it.
                if(idx == -1)
                    continue;
                String url = entry.substring(0,idx).trim();
                entry = entry.substring(idx+1).trim();

                // get the style (stretched,centered,etc.)
                //     and the (position(center,top,etc.))
                idx = entry.indexOf(',');
                if(idx == -1)
                    continue;
                String styleString = entry.substring(0,idx).trim();
                String position = entry.substring(idx+1).trim();

                // and finally the optional offsets
                int x = 0;
                int y = 0;
                // Anything after a third comma is read as "x,y" offsets. For example,
                // "SOUTH_EAST,0,50" gives position SOUTH_EAST with x=0 and y=50.
                idx = position.indexOf(',');
                if(idx > -1)
                {
                    String offsetString = position.substring(idx+1).trim();
                    position = position.substring(0,idx).trim();
                    // Bad offsets, such as a lone ",10" whose indexOf gives -1 so that substring
                    // throws, are logged and ignored. The image is still added with whatever of x
                    // and y was parsed before the failure, defaulting to 0.
                    try
                    {
                        idx = offsetString.indexOf(',');
                        String xstring = offsetString.substring(0,idx).trim();
                        String ystring = offsetString.substring(idx+1).trim();
                        x = Integer.parseInt(xstring);
                        y = Integer.parseInt(ystring);
                    }
                    catch(Exception e)
                    {
                        Trace.logInfo("Branding","Error with Image Entry offsets");
                    }
                }

                // find the file resource
                if(!url.startsWith("/")) // if not absolute, assume in branding dir
                    url = "/com/valtarex/avworks/branding/"+url;

                Trace.logInfo("Branding","ImageURL="+url);
                URL rsrc = AVWorksBranding.class.getResource(url);
                // A missing image file throws here, and the generic catch below skips just this
                // entry. The scan is not stopped because that catch is not
                // MissingResourceException.
                if(rsrc == null)
                {
                    Trace.logInfo("Branding","ImageURL NOT FOUND ");
                    throw new ExceptionRequestFailed();
                }

                // load the image
                Trace.logInfo("Branding","Loading Image");
                ImageIcon icon = new ImageIcon(rsrc);

                // find the style
                int style = BackgroundImage.NORMAL;
                if(styleString.equalsIgnoreCase("TILED"))
                    style = BackgroundImage.TILED;
                else if(styleString.equalsIgnoreCase("STRETCHED"))
                    style = BackgroundImage.STRETCHED;
                else if(styleString.equalsIgnoreCase("NORMAL"))
                    style = BackgroundImage.NORMAL;
                else
                {
                    Trace.logInfo("Branding","Invalid Image Entry. Bad Style "+styleString);
                    // An unknown style or position skips only this entry; later numbered entries
                    // are still read.
                    continue;
                }

                // find the position (0 = center, 1..8 clockwise from north)
                int p = BackgroundImage.CENTER;
                if(position.equalsIgnoreCase("NORTH"))
                    p = BackgroundImage.NORTH;
                else if(position.equalsIgnoreCase("NORTH_EAST"))
                    p = BackgroundImage.NORTH_EAST;
                else if(position.equalsIgnoreCase("EAST"))
                    p = BackgroundImage.EAST;
                else if(position.equalsIgnoreCase("SOUTH_EAST"))
                    p = BackgroundImage.SOUTH_EAST;
                else if(position.equalsIgnoreCase("SOUTH"))
                    p = BackgroundImage.SOUTH;
                else if(position.equalsIgnoreCase("SOUTH_WEST"))
                    p = BackgroundImage.SOUTH_WEST;
                else if(position.equalsIgnoreCase("WEST"))
                    p = BackgroundImage.WEST;
                else if(position.equalsIgnoreCase("NORTH_WEST"))
                    p = BackgroundImage.NORTH_WEST;
                else if(position.equalsIgnoreCase("CENTER"))
                    p = BackgroundImage.CENTER;
                else
                {
                    Trace.logInfo("Branding","Invalid Image Entry. Bad Position"+position);
                    continue;
                }

                // add the entry
                if(x == 0 && y == 0)
                    V.addElement(new BackgroundImage(icon,style,p));
                else
                    V.addElement(new BackgroundImage(icon,style,p,x,y));

            }
            catch(MissingResourceException e)
            {
                Trace.logInfo("Branding","No more entries");
                break;
            }
            catch(Exception e)
            {
                Trace.logInfo("Branding","Invalid Image Entry");
            }
        }

        BackgroundImage[] bimages = new BackgroundImage[V.size()];
        V.copyInto(bimages);
        return bimages;
    }

    /**
     * Gets the application icon.
     * @return ImageIcon application icon or else default value.
     * @see #APPLICATION_ICON_KEY
     */
    public static ImageIcon getApplicationIcon()
    {
        return getImage(APPLICATION_ICON_KEY,
                        new ImageIcon(AVWorksBranding.class.getResource("compass16.gif")));
    }

    /**
     * Gets the product name.
     * @return String Name of the product
     */
    public static String getProductName()
    {
        return getString(PRODUCT_NAME_KEY,"Sample Console");
    }

    /**
     * Chooses if Licensed Option support is availble
     * @return String Defualt "false"
     */
    public static String getLicensedOptionsSupport()
    {
        // The flag is returned as text, not a boolean; callers compare the string themselves.
        return getString(LICENSED_OPTIONS_SUPPORT,"false");
    }

    /**
     * Chooses the segmentation for the key
     * @return int Defualt 5
     */
    public static int getLicensedOptionKeySegments()
    {
        // The number of key segments for licensed options, defaulting to 5 when the value is
        // absent or not a plain integer.
        return getInteger(LICENSED_OPTION_KEY_SEGMENTS,5);
    }

    /**
     * Chooses the Length for the key
     * @return int Defualt 4
     */
    public static int getLicensedOptionKeyLength()
    {
        // The length of each key segment, defaulting to 4 under the same rules.
        return getInteger(LICENSED_OPTION_KEY_LENGTH,4);
    }

    /**
     * Chooses if LDAP Authentication support is availble
     * @return String Defualt "false"
     */
    public static String getLDAPAuthenticationSupport()
    {
        return getString(LDAP_AUTHENTICATION_SUPPORT,"false");
    }

    /**
     * Chooses if LDAP Authentication is used exclusively
     * @return String Defualt "false"
     */
    public static String getLDAPAuthenticationOnly()
    {
        return getString(LDAP_AUTHENTICATION_ONLY,"false");
    }

    /**
     * Gets the appliance name.
     * @return String Name of the appliance
     */
    public static String getApplianceName(boolean singular)
    {
        // The singular and plural forms come from separate keys, so branding one does not change
        // the other.
        if(singular)
            return getString(APPLIANCE_NAME_SINGULAR_KEY,"Appliance");
        else
            return getString(APPLIANCE_NAME_PLURAL_KEY,"Appliances");
    }

    /**
     * Gets the Server name.
     * @return String Name of the Server
     */
    public static String getServerName(boolean singular)
    {
        if(singular)
            return getString(SERVER_NAME_SINGULAR_KEY,"Server");
        else
            return getString(SERVER_NAME_PLURAL_KEY,"Servers");
    }

    /**
     * Gets the DSRIQ name.
     * @return String Name of the DSRIQ
     */
    public static String getDsrIqName(boolean singular)
    {
        if(singular)
            return getString(DSR_IQ_NAME_SINGULAR_KEY,"DSRIQ");
        else
            return getString(DSR_IQ_NAME_PLURAL_KEY,"DSRIQs");
    }

    /**
     * Gets the Cascade Switch name.
     * @return String Name of the CascadeSwitch
     */
    public static String getCascadeSwitchName(boolean singular)
    {
        if(singular)
            return getString(CASCADE_SWITCH_NAME_SINGULAR_KEY,"Cascade Switch");
        else
            return getString(CASCADE_SWITCH_NAME_PLURAL_KEY,"Cascade Switches");
    }

    /**
     * Gets the macro groups ("Windows","Sun",...).
     * @return String[] Groups
     */
    public static String[] getDefaultMacroGroups(boolean vision)
    {
        // the vision flag is ignored
        StringTokenizer tok = new StringTokenizer(getString(DEFAULT_MACRO_GROUPS_KEY,"Windows Sun"),
                " ,");
        String[] s = new String[tok.countTokens()];
        for(int i=0;tok.hasMoreElements();i++)
            s[i]=tok.nextToken();
        return s;
    }

    /**
     * Gets the database directory name.
     * @return String Name of the database directory
     */
    public static String getDBaseDirectoryName()
    {
        return getString(DBASE_DIRECTORY_NAME_KEY,"Sample Console");
    }

    /**
     * Gets the default for the "Direct Draw" option.
     * @return boolean true or false.
     */
    public static boolean getDefaultDirectDraw()
    {
        // Direct Draw defaults to enabled when the key is absent or the bundle did not load.
        return getBoolean(DEFAULT_DIRECT_DRAW_KEY,true);
    }

    /**
     * Gets the default for the Wizard selection.
     * @return boolean true or false.
     */
    public static boolean getDefaultAddressRange()
    {
        return getBoolean(DEFAULT_DISCOVER_WIZARD_ADDRESS_RANGE_KEY,true);
    }

    /**
     * Gets the DisplaySearchNetworkAddressRange option.
     * @return boolean true or false.
     */
    public static boolean getDisplaySearchNetworkAddressRange()
    {
        return getBoolean("DisplaySearchNetworkAddressRange",false);
    }

    /**
     * Returns the configured filter class name, or null when none is set.
     */
    public static String getCascadeSwitchFilterClass() {
        String retval = getString (CASCADE_SWITCH_FILTER_CLASS,"");
        // An empty or missing value becomes null, so callers can test for "no filter class" with a
        // single null check.
        return (retval.equals("") ? null : retval);
    }

    public static boolean getClearOfflineRips()
    {
        return getBoolean(CLEAR_OFFLINE_RIPS_KEY,false);
    }
    /** Get "InteroperabilityFeature" value
     *
     *  @return true and false
     */
    public static boolean getInteroperabilityFeature()
    {
        return getBoolean(INTEROPERABILITY_FEATURE_KEY,false);
    }

    /** Get "PreemptionWarningFeature" value
     *
     *  @return true and false
     */
    public static boolean getPreemptionWarningFeature()
    {
        return getBoolean(PREEMPTIONWARNING_FEATURE_KEY, false);
    }

    /**
     * Unlike most feature flags here, the macro editor is on unless branding turns it off.
     */
    public static boolean isVideoViewerMacroEditorEnabled() { return getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true); }

    public static String getCopyrightNotice() {
      return getString(COPYRIGHT_NOTICE, "Copyright \u00A9 1996-2006 Sample Corporation");
    }



    public static String[][] getBrandableVideoMacros() {
    	int brndIdx = 0;
    	// Macros are read from VideoViewerMacro0, VideoViewerMacro1, ... until the first missing
    	// key; a gap in the numbering ends the list, and later entries are ignored.
    	String macroValue = getString(VIDEO_VIEWER_MACRO_KEY + brndIdx, null);
    	Vector macros = new Vector();
    	while (macroValue != null) {
    		// split on semicolons not preceded by a backslash
    		String [] macroValueSplit = macroValue.split("(?<!\\\\);");
    		// Each entry must split into exactly three fields. The first malformed entry stops the
    		// scan, and only the entries read before it are returned.
    		if (macroValueSplit.length != 3) {
    			Trace.logError("Branding", "Invalid VideoMacro syntax",
    			               new Exception("Invalid macro definition " + VIDEO_VIEWER_MACRO_KEY + brndIdx +"=" + macroValue));
    			break;
    		} else {
    			macros.add(macroValueSplit);
    			// The index is advanced only after an entry is accepted, so the key named in the
    			// error message above is always the key that failed.
    			macroValue = getString(VIDEO_VIEWER_MACRO_KEY + (++brndIdx), null);
    		}
    	}
    	// A missing VideoViewerMacro0 gives an empty array, never null.
    	String [][] retval = new String[macros.size()][];

    	for (int i = 0; i < retval.length; i++) {
        retval[i] = (String[])macros.get(i);
      }
      return retval;
  }

    /** Support override administrator user login feature
     *  @return "true" or "false"
     */
    public static String getOverrideAdminFeature()
    {
        // Returned as a string; the value is whatever text the bundle holds, or "false" when the
        // key is absent.
        return getString(OVERRIDE_ADMIN_USER, "false");
    }


    /** Support config cache credentials
     *  @return true/false
     */
    public static boolean isCacheCredSupported()
    {
        return getBoolean(CONFIGURE_CACHE_CREDENTIALS, false);
    }


    /**
     *  Testing only
     */

    public static void main(String args[])
    {
        // This is a manual check that dumps a parsed color and the vspImage background series to
        // the trace log.
        Trace.startLogging(null);

        Color c = getColor("vspBackgroundColor",new Color(255,255,255));
        Trace.logInfo("Branding","Red="+c.getRed());
        Trace.logInfo("Branding","Green="+c.getGreen());
        Trace.logInfo("Branding","Blue="+c.getBlue());

        BackgroundImage[] images = getBackgroundImages("vspImage");
        Trace.logInfo("Branding","Found "+images.length+"images");
        for(int i=0;i<images.length;i++)
        {
            Image image = images[i].getImage();
            Trace.logInfo("Branding","Image "+i+"is "+
                           image.toString());
        }
        // test
        getBrandableVideoMacros();
    }
}
