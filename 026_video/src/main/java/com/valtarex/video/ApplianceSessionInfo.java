package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
Holds the per-device video session settings, the thumbnail settings and the
keyboard macros and macro groups, backed by the viewer's preferences.
*/
public class ApplianceSessionInfo implements Serializable
{

////////////////////////////////////////////////////////////////////////////////
// Static Attributes
////////////////////////////////////////////////////////////////////////////////

    /** Resource bundle for this class */
    static final ResourceBundle RES = ResourceBundle.getBundle ("com.valtarex.video.Res");

// Debugging stuff
    private final static String TRACE_CONTEXT = "VideoViewerTrace";

// Defaults
    private final static byte DEFAULT_KVM_CHANNEL = 0;
    private final static byte DEFAULT_CASCADE_CHANNEL = 0;
    private final static byte DEFAULT_APPLIANCE_PORT = 0;
    private final static short DEFAULT_VIDEO_WIDTH = 1024;
    private final static short DEFAULT_VIDEO_HEIGHT = 768;
    private final static int DEFAULT_DECIMATION_FACTOR = 1;
    private final static int DEFAULT_MOUSE_SCALE_TYPE = 0;
    private final static double DEFAULT_MOUSE_GAIN = 1.0;
    private final static int DEFAULT_THROTTLE_TYPE = 0;
    private final static int DEFAULT_LOCAL_CURSOR_TYPE = 2;
    private final static int DEFAULT_HOST_SCAN_SET = 2;
    private final static String DEFAULT_SELECTED_MACRO_GROUP = "";
    private final static int DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER= 10;
    private final static int DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS= 30;

// Keys to preferences
    private final static String KEY_KVMCHANNEL = "KvmChannel";
    private final static String KEY_CASCADE1 = "Cascade1";
    private final static String KEY_APPLIANCEPORT = "AppliancePort";
    private final static String KEY_CONNECTED = "Connected";
    private final static String KEY_VIDEOWIDTH = "VideoWidth";
    private final static String KEY_VIDEOHEIGHT = "VideoHeight";
    private final static String KEY_MAXOUTPUTHEIGHT = "MaxOutputHeight";
    private final static String KEY_MAXOUTPUTWIDTH = "MaxOutputWidth";
    private final static String KEY_PANESCALED = "PaneScaled";
    private final static String KEY_AUTOSCALE = "AutoScale";
    private final static String KEY_PANEDWIDTH = "PanedWidth";
    private final static String KEY_PANEDHEIGHT = "PanedHeight";
    private final static String KEY_DECIMATIONFACTOR = "DecimationFactor";
    private final static String KEY_MOUSESCALETYPE = "MouseScaleType";
    private final static String KEY_MOUSEXGAIN = "MouseXGain";
    private final static String KEY_MOUSEYGAIN = "MouseYGain";
    private final static String KEY_MOUSECUSTOMXGAIN = "MouseCustomXGain";
    private final static String KEY_MOUSECUSTOMYGAIN = "MouseCustomYGain";
    private final static String KEY_MAINTAINASPECTRATIO = "MaintainAspectRatio";
    private final static String KEY_THROTTLETYPE = "ThrottleType";
    private final static String KEY_LOCALCURSORTYPE = "LocalCursorType";
    private final static String KEY_HOSTSCANSET = "HostScanSet";
    private final static String KEY_MACROSPREVIOUSLYSAVED = "MacrosPreviouslySaved";
    private final static String KEY_SELECTEDMACROGROUPNAME = "SelectedMacroGroupName";
    private final static String KEY_THUMBNAILVIEWTIMEPERSERVER = "ViewTimePerServer";
    private final static String KEY_THUMBNAILTIMEBETWEENSERVERS = "TimeBetweenServers";
    private final static String KEY_MACROGROUPNAMESNUMBER = "MACROGROUPNAMES_NUMBER";
    private final static String KEY_MACROGROUPNAMES = "MACROGROUPNAMES";
    private final static String KEY_MACROGROUPPREFIX = "MACROGROUP_";
    private final static String KEY_MACRONAMESNUMBER = "MACRONAMES_NUMBER";
    private final static String KEY_MACRONAMES = "MACRONAMES";
    private final static String KEY_MACROPREFIX = "MACRO_";

//additional (re-branded) MACROS
    private final static String KEY_ADDITIONAL_MACROS_NUMBER = "ADDITIONAL_MACROS_NUMBER";
	private final static String KEY_ADDITIONAL_MACRO_PREFIX = "ADDITIONAL_MACRO_";

// Default Keyboard Macro Names
    private final static String MACRONAME_CTRL_ALT_DEL = RES.getString("IDS_Macro_Ctrl_Alt_Del");
    private final static String MACRONAME_ALT_TAB = RES.getString("IDS_Macro_Alt_Tab");
    private final static String MACRONAME_ALT_ESC = RES.getString("IDS_Macro_Alt_ESC");
    private final static String MACRONAME_CTRL_ESC = RES.getString("IDS_Macro_Ctrl_ESC");
    private final static String MACRONAME_ALT_SPACE = RES.getString("IDS_Macro_Alt_Space");
    private final static String MACRONAME_ALT_ENTER = RES.getString("IDS_Macro_Alt_Enter");
    private final static String MACRONAME_ALT_HYPHEN = RES.getString("IDS_Macro_Alt_Hyphen");
    private final static String MACRONAME_ALT_F4 = RES.getString("IDS_Macro_Alt_F4");
    private final static String MACRONAME_PRTSCRN = RES.getString("IDS_Macro_PrtScrn");
    private final static String MACRONAME_ALT_PRTSCRN = RES.getString("IDS_Macro_Alt_PrtScrn");
    private final static String MACRONAME_F1 = RES.getString("IDS_Macro_F1");
    private final static String MACRONAME_PAUSE = RES.getString("IDS_Macro_Pause");
    private final static String MACRONAME_OPEN_EXECUTE = RES.getString("IDS_Macro_Open_Execute");
    private final static String MACRONAME_HELP = RES.getString("IDS_Macro_Help");
    private final static String MACRONAME_PROPS_MENU = RES.getString("IDS_Macro_Props_Menu");
    private final static String MACRONAME_FRONT_SELECT = RES.getString("IDS_Macro_Front_Select");
    private final static String MACRONAME_STOP_Q = RES.getString("IDS_Macro_Stop_Q");
    private final static String MACRONAME_STOP_A = RES.getString("IDS_Macro_Stop");
	private final static String MACRONAME_AGAIN = RES.getString("IDS_Macro_Again");
	private final static String MACRONAME_UNDO = RES.getString("IDS_Macro_Undo");
	private final static String MACRONAME_COPY = RES.getString("IDS_Macro_Copy");
	private final static String MACRONAME_CUT = RES.getString("IDS_Macro_Cut");
	private final static String MACRONAME_PASTE = RES.getString("IDS_Macro_Paste");
	private final static String MACRONAME_FIND = RES.getString("IDS_Macro_Find");
	private final static String MACRONAME_POWER_SLEEP = RES.getString("IDS_Macro_Power_Sleep");
	private final static String MACRONAME_MUTE = RES.getString("IDS_Macro_Mute");
	private final static String MACRONAME_VOL_PLUS = RES.getString("IDS_Macro_Vol_Plus");
	private final static String MACRONAME_VOL_MINUS = RES.getString("IDS_Macro_Vol_Minus");
	private final static String MACRONAME_LEFT_ALT = RES.getString("IDS_Macro_Left_Alt");
	private final static String MACRONAME_CTRL_ALT_PLUS = RES.getString("IDS_Macro_Ctrl_Alt_Plus");
	private final static String MACRONAME_CTRL_ALT_MINUS = RES.getString("IDS_Macro_Ctrl_Alt_Minus");

// Default Keyboard Macro Groups
    private final static String MACRO_GROUP_WINDOWS = RES.getString("IDS_Macro_Group_Windows");
    private final static String MACRO_GROUP_SUN = RES.getString("IDS_Macro_Group_Sun");
    private final static String MACRO_GROUP_NOVELL = RES.getString("IDS_Macro_Group_Novell");

////////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////////

// Appliance Session data
    private byte m_byKvmChannel = DEFAULT_KVM_CHANNEL;
    private byte m_byCascade1 = DEFAULT_CASCADE_CHANNEL;
    private byte m_byAppliancePort = DEFAULT_APPLIANCE_PORT;

// Video stream data
    private boolean m_bConnected = false;               // connected to unit
    private short m_sVideoWidth = DEFAULT_VIDEO_WIDTH;  // width of video
    private short m_sVideoHeight = DEFAULT_VIDEO_HEIGHT;// height of video

    private short m_sMaxOutputHeight = DEFAULT_VIDEO_WIDTH;    // the largest height achievable on a monitor sharing the viewer's monitor resolution
    private short m_sMaxOutputWidth = DEFAULT_VIDEO_HEIGHT;
    private boolean m_bPaneScaled = false;              // the video was scaled into the Session Pane
    private boolean m_bAutoScale = false;				// the video view is automatically scaled to fit the Session Pane
    private short m_sPanedWidth = DEFAULT_VIDEO_WIDTH;  // the sessionpane width at time of connection
    private short m_sPanedHeight = DEFAULT_VIDEO_HEIGHT;// the sessionpane height at time of connection

// Scale/Layout data
    private int m_nDecimationFactor = DEFAULT_DECIMATION_FACTOR;// decimation factor requested
    private int m_nMouseScaleType = DEFAULT_MOUSE_SCALE_TYPE;   // type of mouse scaling to be done
    private double m_dbMouseXGain = DEFAULT_MOUSE_GAIN;         // manually defined X gain
    private double m_dbMouseYGain = DEFAULT_MOUSE_GAIN;         // manually defined Y gain
    private double m_dbMouseCustomXGain = DEFAULT_MOUSE_GAIN;   // user-set X gain (only useful if mouse scaletype == CUSTOM_MOUSE_SCALE)
    private double m_dbMouseCustomYGain = DEFAULT_MOUSE_GAIN;   // user-set Y gain (only useful if mouse scaletype == CUSTOM_MOUSE_SCALE)
    private boolean m_bMaintainAspectRatio = true;	// doesn't distort captured image

// Speed/Bandwidth data
    private int m_nThrottleType = DEFAULT_THROTTLE_TYPE;    // bandwidth throttle type
    private int m_nLocalCursorType = DEFAULT_LOCAL_CURSOR_TYPE;    // the type of local cursor

// Host/Server data
    private int m_nHostScanSet = DEFAULT_HOST_SCAN_SET;     // the server (host) scan set

// Macro data
    private String m_szSelectedMacroGroup = DEFAULT_SELECTED_MACRO_GROUP;
    private Hashtable m_htKeyboardMacros;
    private Hashtable m_htKeyboardMacroGroups;
	private boolean m_bMacrosPreviouslySaved = false;

// Thumbnail view data
    private int m_nThumbnailViewTimePerServer = DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER;
    private int m_nThumbnailTimeBetweenServers = DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS;

// Utilities
    private InterfaceViewer m_interfaceViewer;
    private String m_szDeviceID;

////////////////////////////////////////////////////////////////////////////////
/** Constructors
 */
    public ApplianceSessionInfo() {}

    public ApplianceSessionInfo(InterfaceViewer interfaceViewer, String szDeviceID)
    {
        m_interfaceViewer = interfaceViewer;
        m_szDeviceID = szDeviceID;

        // All device and application values are read in one try block. A failure on one key stops
        // the reading there. Fields read before it keep their loaded values; the rest keep their
        // field defaults.
        try {
// set defaults so things don't break if there's no previous information!

// Appliance Session data
            m_byKvmChannel = (new Byte(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_KVMCHANNEL,
                Byte.toString(DEFAULT_KVM_CHANNEL))))
                .byteValue();
            m_byCascade1 = (new Byte(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_CASCADE1,
                Byte.toString(DEFAULT_CASCADE_CHANNEL))))
                .byteValue();
            m_byAppliancePort = (new Byte(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_APPLIANCEPORT,
                Byte.toString(DEFAULT_APPLIANCE_PORT))))
                .byteValue();

// Video stream data
            m_bConnected = (new Boolean(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_CONNECTED,
                "false")))
                .booleanValue();
            m_sVideoWidth = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_VIDEOWIDTH,
                Short.toString(DEFAULT_VIDEO_WIDTH))))
                .shortValue();
            m_sVideoHeight = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_VIDEOHEIGHT,
                Short.toString(DEFAULT_VIDEO_HEIGHT))))
                .shortValue();
            m_sMaxOutputHeight = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MAXOUTPUTHEIGHT,
                Short.toString(DEFAULT_VIDEO_WIDTH))))
                .shortValue();
            m_sMaxOutputWidth = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MAXOUTPUTWIDTH,
                Short.toString(DEFAULT_VIDEO_HEIGHT))))
                .shortValue();
            m_bPaneScaled = (new Boolean(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_PANESCALED,
                "false")))
                .booleanValue();
            m_bAutoScale = (new Boolean(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_AUTOSCALE,
                "false")))
                .booleanValue();
            m_sPanedWidth = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_PANEDWIDTH,
                Short.toString(DEFAULT_VIDEO_WIDTH))))
                .shortValue();
            m_sPanedHeight = (new Short(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_PANEDHEIGHT,
                Short.toString(DEFAULT_VIDEO_HEIGHT))))
                .shortValue();

// Scale data
            m_nDecimationFactor = (new Integer(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_DECIMATIONFACTOR,
                 Integer.toString(DEFAULT_DECIMATION_FACTOR))))
                 .intValue();
            m_nMouseScaleType = (new Integer(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MOUSESCALETYPE,
                 Integer.toString(DEFAULT_MOUSE_SCALE_TYPE))))
                 .intValue();
            m_dbMouseXGain = (new Double(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MOUSEXGAIN,
				  Double.toString(DEFAULT_MOUSE_GAIN))))
                 .doubleValue();
            m_dbMouseYGain = (new Double(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MOUSEYGAIN,
				  Double.toString(DEFAULT_MOUSE_GAIN))))
                 .doubleValue();
            m_dbMouseCustomXGain = (new Double(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMXGAIN,
				  Double.toString(DEFAULT_MOUSE_GAIN))))
                 .doubleValue();
            m_dbMouseCustomYGain = (new Double(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMYGAIN,
				  Double.toString(DEFAULT_MOUSE_GAIN))))
                 .doubleValue();
			m_bMaintainAspectRatio = (new Boolean(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_MAINTAINASPECTRATIO,
				  "true")))
                 .booleanValue();

// Bandwidth data
            m_nThrottleType = (new Integer(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_THROTTLETYPE,
                Integer.toString(DEFAULT_THROTTLE_TYPE))))
                .intValue();
            m_nLocalCursorType = (new Integer(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_LOCALCURSORTYPE,
			    Integer.toString(DEFAULT_LOCAL_CURSOR_TYPE))))
                .intValue();

// Host/Server data
            m_nHostScanSet = (new Integer(m_interfaceViewer.getDevicePreference(m_szDeviceID, KEY_HOSTSCANSET,
                Integer.toString(DEFAULT_HOST_SCAN_SET))))
                .intValue();

// Macro Groups and Macros
			m_bMacrosPreviouslySaved = (new Boolean(m_interfaceViewer.getApplicationPreference (KEY_MACROSPREVIOUSLYSAVED,
				"false"))).booleanValue();

// Thumbnail view data
            m_nThumbnailViewTimePerServer = (new Integer(m_interfaceViewer.getApplicationPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, // not stored for per-device
                Integer.toString(DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER))))
                .intValue();
            m_nThumbnailTimeBetweenServers = (new Integer(m_interfaceViewer.getApplicationPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, // not stored for per-device
                Integer.toString(DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS))))
                .intValue();
        }
        catch (ExceptionNotSupported nse)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
        }
        catch (ExceptionRequestFailed rfe)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
        }
        catch (NumberFormatException nfe)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nfe);
        }

        // Load the Keyboard Macros and the Keyboard Macro Groups
		if (m_bMacrosPreviouslySaved) {
			try {
				// Macros
            	String[] macroNames = retrieveMacroNames();
            	m_htKeyboardMacros = new Hashtable(macroNames.length);
            	for (int i=0; i < macroNames.length; i++)
            	{
                	KeyboardMacro kbMacro = retrieveKeyboardMacro(macroNames[i]);
                	m_htKeyboardMacros.put(macroNames[i], kbMacro);
            	}

            // Macro Groups
            	String[] macroGroupNames = retrieveMacroGroupNames();
            	m_htKeyboardMacroGroups = new Hashtable(macroGroupNames.length);
            	for (int i=0; i < macroGroupNames.length; i++)
            	{
                	KeyboardMacroGroup kbMacroGroup = retrieveMacroGroup(macroGroupNames[i]);
                	m_htKeyboardMacroGroups.put(macroGroupNames[i], kbMacroGroup);
            	}

            // Selected Macro Group Name
            	if (macroGroupNames.length > 0)
            	{
                	// The stored selection is device-specific. When there is none, it falls back
                	// to the first stored group name. With no stored groups the selection is the
                	// empty string.
                	m_szSelectedMacroGroup = m_interfaceViewer.getDevicePreference(m_szDeviceID,
                    	KEY_SELECTEDMACROGROUPNAME, macroGroupNames[0]);
            	}
            	else
            	{
                	m_szSelectedMacroGroup = "";
            	}

            	// add any re-branded macros that are not yet stored in the preferences
            	boolean save= false;
            	// Each re-branded entry is {macro name, group name, keystroke token string}. The
            	// ADDITIONAL_MACRO_<name> preference records that an entry has been merged in. An
            	// entry is therefore added only when that preference does not already hold its own
            	// name, so each one is merged once.
            	String[][] reBrandedMacros= BrandNaming.getBrandableVideoMacros();
            	if(reBrandedMacros.length > 0)
            	{
                	Vector reBrandedMacroVector= new Vector();
					Vector associatedMacroGroupVector= new Vector();

					for(int i=0; i < reBrandedMacros.length; i++)
					{
						String macroNameInPreferences= m_interfaceViewer.getApplicationPreference(new StringBuffer(KEY_ADDITIONAL_MACRO_PREFIX).append(reBrandedMacros[i][0]).toString(), "");
						// An empty or differing recorded value counts as not yet merged. The
						// record is written immediately, before the macro is built.
						if( macroNameInPreferences.compareTo(reBrandedMacros[i][0]) != 0)
						{
							save = true;
							m_interfaceViewer.setApplicationPreference( new StringBuffer(KEY_ADDITIONAL_MACRO_PREFIX).append(reBrandedMacros[i][0]).toString(),
																		reBrandedMacros[i][0]);

							// create macro and set it and the associated group in the appropriate vectors
							Vector keyStrokeVec= KeyStroke.convertTokenStringToKeyStrokes(reBrandedMacros[i][2]);
							// The two vectors are parallel. Index i of the macro vector belongs to
							// index i of the group-name vector.
							reBrandedMacroVector.add( new KeyboardMacro(reBrandedMacros[i][0], keyStrokeVec));
							associatedMacroGroupVector.add(reBrandedMacros[i][1]);

							// add the macro to the overall Keyboard Macro Hash table
						    addMacro( (KeyboardMacro) reBrandedMacroVector.lastElement());
						}
					}

					// iterate over all of the macro groups and add the rebranded macro(s)
					for(int rebrand_idx=0; rebrand_idx < associatedMacroGroupVector.size(); rebrand_idx++)
					{
						for(int storedGroupList_idx=0; storedGroupList_idx < macroGroupNames.length; storedGroupList_idx++)
						{
							// Group names are matched ignoring case against the stored group
							// names. A re-branded macro whose group is not stored is kept in the
							// macro table but joins no group.
							if(((String) associatedMacroGroupVector.get(rebrand_idx)).compareToIgnoreCase(macroGroupNames[storedGroupList_idx]) == 0)
							{
								// The group is taken from the table, so earlier additions to it
								// are kept, and the new macro is added to it.
								KeyboardMacroGroup kbMacroGroup = (KeyboardMacroGroup) m_htKeyboardMacroGroups.get(macroGroupNames[storedGroupList_idx]);
								kbMacroGroup.addMacroToGroup( (KeyboardMacro) reBrandedMacroVector.get(rebrand_idx), 0);
                	        	m_htKeyboardMacroGroups.put(macroGroupNames[storedGroupList_idx], kbMacroGroup);
							}
						} // for
					}

					// store the updated macros and macro groups in the preferences
					if(save)
						saveMacrosAndMacroGroups();
				} // if

            } catch (ExceptionRequestFailed rfe){
                Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
            } catch (ExceptionNotSupported nse){
                Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
            } catch (Exception e) {
                Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", e);
			}
		} else {
			// create the standard Keyboard Macros and Macro Groups
			try {
				initStandardKeyboardMacros();
                saveMacrosAndMacroGroups();
			} catch (ExceptionRequestFailed rfe){
				Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
			} catch (ExceptionNotSupported nse){
				Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
			}

		} // if


    }

    /**
     * Device-less form. Only application-level values are read, so every device field keeps its
     * default and the device ID is the empty string. Unlike the device constructor, this one does
     * not merge re-branded macros into stored data.
     */
    public ApplianceSessionInfo(InterfaceViewer interfaceViewer)
    {
        m_interfaceViewer = interfaceViewer;
        m_szDeviceID = "";

        try {

            // Macro and thumbnail view data (application)
            m_bMacrosPreviouslySaved = (new Boolean(interfaceViewer.getApplicationPreference( KEY_MACROSPREVIOUSLYSAVED,
				"false"))).booleanValue();

            m_nThumbnailViewTimePerServer = (new Integer(interfaceViewer.getApplicationPreference(KEY_THUMBNAILVIEWTIMEPERSERVER,
                Integer.toString(DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER))))
                .intValue();
            m_nThumbnailTimeBetweenServers = (new Integer(interfaceViewer.getApplicationPreference(KEY_THUMBNAILTIMEBETWEENSERVERS,
                Integer.toString(DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS))))
                .intValue();

        }
        catch (ExceptionNotSupported nse)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
        }
        catch (ExceptionRequestFailed rfe)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
        }
        catch (NumberFormatException nfe)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nfe);
        }
        // Load the Keyboard Macros and the Keyboard Macro Groups
		if (m_bMacrosPreviouslySaved)
		{
            try {
                // Macros
                String[] macroNames = retrieveMacroNames();
                m_htKeyboardMacros = new Hashtable(macroNames.length);
                for (int i=0; i < macroNames.length; i++)
                {
                    KeyboardMacro kbMacro = retrieveKeyboardMacro(macroNames[i]);
                    m_htKeyboardMacros.put(macroNames[i], kbMacro);
                }

                // Macro Groups
                String[] macroGroupNames = retrieveMacroGroupNames();
                m_htKeyboardMacroGroups = new Hashtable(macroGroupNames.length);
                for (int i=0; i < macroGroupNames.length; i++)
                {
                    KeyboardMacroGroup kbMacroGroup = retrieveMacroGroup(macroGroupNames[i]);
                    m_htKeyboardMacroGroups.put(macroGroupNames[i], kbMacroGroup);
                }

            } catch (ExceptionRequestFailed rfe){
                Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
            } catch (ExceptionNotSupported nse){
                Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
            }
		} else {
			// create the standard Keyboard Macros and Macro Groups
			try {
				initStandardKeyboardMacros();
                saveMacrosAndMacroGroups();
			} catch (ExceptionRequestFailed rfe){
				Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", rfe);
			} catch (ExceptionNotSupported nse){
				Trace.logError(TRACE_CONTEXT, "(ApplianceSessionInfo constructor)", nse);
			}

		} // if


    }

    /**
     * Copy constructor. Scalar settings are copied. Macros and groups are deep-copied, so edits to
     * the copy do not reach the source's objects. The source's macro tables must not be null.
     */
    public ApplianceSessionInfo( ApplianceSessionInfo source )
    {
        // Utilities
        m_interfaceViewer = source.m_interfaceViewer;
        m_szDeviceID = source.m_szDeviceID;

    // Appliance Session data
        m_byKvmChannel = source.m_byKvmChannel;
        m_byCascade1 = source.m_byCascade1;
        m_byAppliancePort = source.m_byAppliancePort;

    // Video stream data
        m_bConnected = source.m_bConnected;
        m_sVideoWidth = source.m_sVideoWidth;
        m_sVideoHeight = source.m_sVideoHeight;
        m_sMaxOutputHeight = source.m_sMaxOutputHeight;
        m_sMaxOutputWidth = source.m_sMaxOutputWidth;
		m_bPaneScaled = source.m_bPaneScaled;
		m_bAutoScale = source.m_bAutoScale;
		m_sPanedWidth = source.m_sPanedWidth;
		m_sPanedHeight = source.m_sPanedHeight;

    // Video Layout data
        m_nDecimationFactor = source.m_nDecimationFactor;
        m_nMouseScaleType = source.m_nMouseScaleType;
        m_dbMouseXGain = source.m_dbMouseXGain;
        m_dbMouseYGain = source.m_dbMouseYGain;
        m_dbMouseCustomXGain = source.m_dbMouseCustomXGain;
        m_dbMouseCustomYGain = source.m_dbMouseCustomYGain;
        m_bMaintainAspectRatio = source.m_bMaintainAspectRatio;

    // Speed/Bandwidth data
        m_nThrottleType = source.m_nThrottleType;
        m_nLocalCursorType = source.m_nLocalCursorType;

    // Host/Server data
        m_nHostScanSet = source.m_nHostScanSet;

    // Macro data
        m_szSelectedMacroGroup = source.m_szSelectedMacroGroup;
        m_bMacrosPreviouslySaved = source.m_bMacrosPreviouslySaved;

    // Thumbnail view data
        m_nThumbnailViewTimePerServer = source.m_nThumbnailViewTimePerServer;
        m_nThumbnailTimeBetweenServers = source.m_nThumbnailTimeBetweenServers;

    // Deep copies of the macros and macro groups
        m_htKeyboardMacros = new Hashtable( source.m_htKeyboardMacros.size() );
        Enumeration enu = source.m_htKeyboardMacros.keys ();
        String szKey;
        while (enu.hasMoreElements())
        {
            szKey = (String) enu.nextElement ();
            m_htKeyboardMacros.put( szKey, new KeyboardMacro( (KeyboardMacro) source.m_htKeyboardMacros.get( szKey ) ) );
        }
        m_htKeyboardMacroGroups = new Hashtable( source.m_htKeyboardMacroGroups.size() );
        enu = source.m_htKeyboardMacroGroups.keys ();
        while (enu.hasMoreElements())
        {
            szKey = (String) enu.nextElement ();
            m_htKeyboardMacroGroups.put( szKey, new KeyboardMacroGroup( (KeyboardMacroGroup) source.m_htKeyboardMacroGroups.get( szKey ) ) );
        }
    }

////////////////////////////////////////////////////////////////////////////////
    void setAll( ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_KVMCHANNEL, m_byKvmChannel);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_CASCADE1, m_byCascade1);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_APPLIANCEPORT, m_byAppliancePort);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_CONNECTED, m_bConnected);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_VIDEOWIDTH, m_sVideoWidth);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_VIDEOHEIGHT, m_sVideoHeight);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTHEIGHT, m_sMaxOutputHeight);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTWIDTH, m_sMaxOutputWidth);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANESCALED, m_bPaneScaled);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_AUTOSCALE, m_bAutoScale);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDWIDTH, m_sPanedWidth);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDHEIGHT, m_sPanedHeight);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_DECIMATIONFACTOR, m_nDecimationFactor);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSESCALETYPE, m_nMouseScaleType);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSEXGAIN, m_dbMouseXGain);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSEYGAIN, m_dbMouseYGain);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMXGAIN, m_dbMouseCustomXGain);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMYGAIN, m_dbMouseCustomYGain);
		m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAINTAINASPECTRATIO, m_bMaintainAspectRatio);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_THROTTLETYPE, m_nThrottleType);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_LOCALCURSORTYPE, m_nLocalCursorType);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_HOSTSCANSET, m_nHostScanSet);
        m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_SELECTEDMACROGROUPNAME, m_szSelectedMacroGroup);
		m_interfaceViewer.setApplicationPreference(KEY_MACROSPREVIOUSLYSAVED, m_bMacrosPreviouslySaved);
        m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, m_nThumbnailViewTimePerServer);
        m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, m_nThumbnailTimeBetweenServers);

		saveMacrosAndMacroGroups();
    }

////////////////////////////////////////////////////////////////////////////////
    void setAll( ApplianceSessionInfo source,
                 boolean bSaveMacros
               ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        if (m_byKvmChannel != source.m_byKvmChannel)
        {
            m_byKvmChannel = source.m_byKvmChannel;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_KVMCHANNEL, m_byKvmChannel);
        }

        if (m_byCascade1 != source.m_byCascade1)
        {
            m_byCascade1 = source.m_byCascade1;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_CASCADE1, m_byCascade1);
        }

        if (m_byAppliancePort != source.m_byAppliancePort)
        {
            m_byAppliancePort = source.m_byAppliancePort;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_APPLIANCEPORT, m_byAppliancePort);
        }

        if (m_bConnected != source.m_bConnected)
        {
            m_bConnected = source.m_bConnected;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_CONNECTED, m_bConnected);
        }

        if (m_sVideoWidth != source.m_sVideoWidth)
        {
            m_sVideoWidth = source.m_sVideoWidth;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_VIDEOWIDTH, m_sVideoWidth);
        }

        if (m_sVideoHeight != source.m_sVideoHeight)
        {
            m_sVideoHeight = source.m_sVideoHeight;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_VIDEOHEIGHT, m_sVideoHeight);
        }

        if (m_sMaxOutputHeight != source.m_sMaxOutputHeight)
        {
            m_sMaxOutputHeight = source.m_sMaxOutputHeight;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTHEIGHT, m_sMaxOutputHeight);
        }

        if (m_sMaxOutputWidth != source.m_sMaxOutputWidth)
        {
            m_sMaxOutputWidth = source.m_sMaxOutputWidth;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTWIDTH, m_sMaxOutputWidth);
        }

        if (m_bPaneScaled != source.m_bPaneScaled)
        {
            m_bPaneScaled = source.m_bPaneScaled;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANESCALED, m_bPaneScaled);
        }

        if (m_bAutoScale != source.m_bAutoScale)
        {
            m_bAutoScale = source.m_bAutoScale;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_AUTOSCALE, m_bAutoScale);
        }

        if (m_sPanedWidth != source.m_sPanedWidth)
        {
            m_sPanedWidth = source.m_sPanedWidth;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDWIDTH, m_sPanedWidth);
        }

        if (m_sPanedHeight != source.m_sPanedHeight)
        {
            m_sPanedHeight = source.m_sPanedHeight;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDHEIGHT, m_sPanedHeight);
        }

// Video Layout data
        if (m_nDecimationFactor != source.m_nDecimationFactor)
        {
            m_nDecimationFactor = source.m_nDecimationFactor;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_DECIMATIONFACTOR, m_nDecimationFactor);
        }

        if (m_nMouseScaleType != source.m_nMouseScaleType)
        {
			m_nMouseScaleType = source.m_nMouseScaleType;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSESCALETYPE, m_nMouseScaleType);
        }

        if (m_dbMouseXGain != source.m_dbMouseXGain)
        {
			m_dbMouseXGain = source.m_dbMouseXGain;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSEXGAIN, m_dbMouseXGain);
        }

        if (m_dbMouseYGain != source.m_dbMouseYGain)
        {
			m_dbMouseYGain = source.m_dbMouseYGain;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSEYGAIN, m_dbMouseYGain);
        }

        if (m_dbMouseCustomXGain != source.m_dbMouseCustomXGain)
        {
			m_dbMouseCustomXGain = source.m_dbMouseCustomXGain;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMXGAIN, m_dbMouseCustomXGain);
        }

        if (m_dbMouseCustomYGain != source.m_dbMouseCustomYGain)
        {
			m_dbMouseCustomYGain = source.m_dbMouseCustomYGain;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MOUSECUSTOMYGAIN, m_dbMouseCustomYGain);
        }

		if (m_bMaintainAspectRatio != source.m_bMaintainAspectRatio)
        {
			m_bMaintainAspectRatio = source.m_bMaintainAspectRatio;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAINTAINASPECTRATIO, m_bMaintainAspectRatio);
        }

// Speed/Bandwidth data
        if (m_nThrottleType != source.m_nThrottleType)
        {
			m_nThrottleType = source.m_nThrottleType;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_THROTTLETYPE, m_nThrottleType);
        }

        if (m_nLocalCursorType != source.m_nLocalCursorType)
        {
			m_nLocalCursorType = source.m_nLocalCursorType;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_LOCALCURSORTYPE, m_nLocalCursorType);
        }

// Host/Server data
        if (m_nHostScanSet != source.m_nHostScanSet)
        {
			m_nHostScanSet = source.m_nHostScanSet;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_HOSTSCANSET, m_nHostScanSet);
        }

// Macro data
        if (m_szSelectedMacroGroup.compareTo(source.m_szSelectedMacroGroup) != 0)
        {
			m_szSelectedMacroGroup = source.m_szSelectedMacroGroup;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_SELECTEDMACROGROUPNAME, m_szSelectedMacroGroup);
        }

		if (m_bMacrosPreviouslySaved != source.m_bMacrosPreviouslySaved)
        {
			m_bMacrosPreviouslySaved = source.m_bMacrosPreviouslySaved;
			m_interfaceViewer.setApplicationPreference(KEY_MACROSPREVIOUSLYSAVED, m_bMacrosPreviouslySaved);
        }

// Thumbnail view data
        if (m_nThumbnailViewTimePerServer != source.m_nThumbnailViewTimePerServer)
        {
			m_nThumbnailViewTimePerServer = source.m_nThumbnailViewTimePerServer;
			m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, m_nThumbnailViewTimePerServer);
        }

        if (m_nThumbnailTimeBetweenServers != source.m_nThumbnailTimeBetweenServers)
        {
			m_nThumbnailTimeBetweenServers = source.m_nThumbnailTimeBetweenServers;
			m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, m_nThumbnailTimeBetweenServers);
        }

		// The tables written here are source's, adopted first. Afterwards this object shares
		// source's tables rather than holding copies, so later edits through either object affect
		// both.
		if (bSaveMacros)
		{
			m_htKeyboardMacros = source.m_htKeyboardMacros;
			m_htKeyboardMacroGroups = source.m_htKeyboardMacroGroups;
		    saveMacrosAndMacroGroups();
		}
    }

////////////////////////////////////////////////////////////////////////////////
/** Set the whole set of keyboard macros and macro groups and store them,
together with the selected macro group, in the preferences.
@param source <TT>ApplianceSessionInfo</TT> set of macros and macro groups to store
*/
    void setMacros(ApplianceSessionInfo source
                  ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Macros and Macro Groups
        m_htKeyboardMacros = source.m_htKeyboardMacros;
        m_htKeyboardMacroGroups = source.m_htKeyboardMacroGroups;
        if (m_szSelectedMacroGroup.compareTo(source.m_szSelectedMacroGroup) != 0)
        {
			m_szSelectedMacroGroup = source.m_szSelectedMacroGroup;
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_SELECTEDMACROGROUPNAME, m_szSelectedMacroGroup);
        }
		saveMacrosAndMacroGroups();
    }

////////////////////////////////////////////////////////////////////////////////
/** Return the appliance's KVM channel.
@return <TT>byte</TT> KVM channel
*/
    final byte getKvmChannel()
    {
        return m_byKvmChannel;
    }

/** Set the appliance's KVM channel.
@param byKvmChannel <TT>byte</TT> KVM channel
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setKvmChannel(byte byKvmChannel
                      ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_byKvmChannel = byKvmChannel;
    }

////////////////////////////////////////////////////////////////////////////////
/** Return the first appliance's cascaded channel.
@return <TT>byte</TT> cascaded channel
*/
    final byte getCascadeChannel1()
    {
        return m_byCascade1;
    }

/** Set the first cascaded channel.
@param byCascadeChannel1 <TT>byte</TT> cascaded channel
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setCascadeChannel1(byte byCascadeChannel1
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_byCascade1 = byCascadeChannel1;
    }

////////////////////////////////////////////////////////////////////////////////
    final byte getAppliancePort()
    {
        return m_byAppliancePort;
    }

    void setAppliancePort(byte byAppliancePort
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_byAppliancePort = byAppliancePort;
    }

////////////////////////////////////////////////////////////////////////////////
/** Return the local cursor type.
@return <TT>int</TT> local cursor type
*/
    final int getLocalCursorType()
    {
        return m_nLocalCursorType;
    }

/** Set the local cursor type.
@param nLocalCursorType the local cursor type
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setLocalCursorType(int nLocalCursorType
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nLocalCursorType = nLocalCursorType;
    }

////////////////////////////////////////////////////////////////////////////////
    final double getMouseXGain()
    {
        return m_dbMouseXGain;
    }

    void setMouseXGain(double dbMouseXGain
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dbMouseXGain = dbMouseXGain;
    }

////////////////////////////////////////////////////////////////////////////////
	final double getMouseYGain()
    {
        return m_dbMouseYGain;
    }

    void setMouseYGain(double dbMouseYGain
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dbMouseYGain = dbMouseYGain;
    }

////////////////////////////////////////////////////////////////////////////////
	final double getMouseCustomXGain()
    {
        return m_dbMouseCustomXGain;
    }

    void setMouseCustomXGain(double dbCustomGain
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dbMouseCustomXGain = dbCustomGain;
    }

////////////////////////////////////////////////////////////////////////////////
	final double getMouseCustomYGain()
    {
        return m_dbMouseCustomYGain;
    }

    void setMouseCustomYGain(double dbCustomGain
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_dbMouseCustomYGain = dbCustomGain;
    }

////////////////////////////////////////////////////////////////////////////////
	final int getMouseScaleType()
    {
        return m_nMouseScaleType;
    }

    void setMouseScaleType(int nMouseScaleType
                           ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nMouseScaleType = nMouseScaleType;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the width of the video platen (video stream).
@return <TT>short</TT> video stream width
*/
    final short getVideoWidth()
    {
        return m_sVideoWidth;
    }

/** Sets the width of the video platen (video stream).
@param sVideoWidth <TT>short</TT> video stream width
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setVideoWidth(short sVideoWidth
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sVideoWidth = sVideoWidth;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the height of the video platen (video stream).
@return <TT>short</TT> video stream height
*/
    final short getVideoHeight()
    {
        return m_sVideoHeight;
    }

/** Sets the height of the video platen (video stream).
@param sVideoHeight <TT>short</TT> video stream height
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setVideoHeight(short sVideoHeight
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sVideoHeight = sVideoHeight;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the width of the pane.
@return <TT>short</TT> session pane width
*/
    final short getPanedWidth()
    {
        return m_sPanedWidth;
    }

/** Sets the width of the pane.
@param sPanedWidth <TT>short</TT> session pane width
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setPanedWidth(short sPanedWidth
                      ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedWidth = sPanedWidth;
    }

/** Sets and optionally stores the width of the pane.
@param sPanedWidth <TT>short</TT> session pane width
@param bSave <TT>true</TT> to store the value in the device preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setPanedWidth(short sPanedWidth,
        boolean bSave
                      ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedWidth = sPanedWidth;
        if (bSave)
        {
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDWIDTH, sPanedWidth);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the height of the pane.
@return <TT>short</TT> session pane height
*/
    final short getPanedHeight()
    {
        return m_sPanedHeight;
    }

/** Sets the height of the pane.
@param sPanedHeight <TT>short</TT> session pane height
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setPanedHeight(short sPanedHeight
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedHeight = sPanedHeight;
    }

/** Sets and optionally stores the height of the pane.
@param sPanedHeight <TT>short</TT> session pane height
@param bSave <TT>true</TT> to store the value in the device preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setPanedHeight(short sPanedHeight,
        boolean bSave
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sPanedHeight = sPanedHeight;
        if (bSave)
        {
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_PANEDHEIGHT, sPanedHeight);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the decimation factor.
@return <TT>int</TT> decimation factor requested
*/
    final int getDecimationFactor()
    {
        return m_nDecimationFactor;
    }

/** Sets decimation factor requested.
<P>@see getDecimationFactor
@param nDecimationFactor <TT>int</TT> decimation factor requested
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setDecimationFactor(int nDecimationFactor
                            ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nDecimationFactor = nDecimationFactor;
    }

/** Sets and optionally stores decimation factor requested.
<P>@see getDecimationFactor
@param nDecimationFactor <TT>int</TT> decimation factor requested
@param bSave <TT>true</TT> to store the value in the device preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setDecimationFactor(int nDecimationFactor,
        boolean bSave
                            ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nDecimationFactor = nDecimationFactor;
        if (bSave)
        {
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_DECIMATIONFACTOR, m_nDecimationFactor);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Indicates whether the video platen was scaled or not.
@return <TT>boolean</TT> <TT>true</TT>, scaled; <TT>false</TT>, not scaled
*/
    final boolean isPaneScaled()
    {
        return m_bPaneScaled;
    }

/** Sets indication that the video platen was scaled.
@param bPaneScaled <TT>boolean</TT> <TT>true</TT>, scaled; <TT>false</TT>, not scaled
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setPaneScaled(boolean bPaneScaled
                      ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_bPaneScaled = bPaneScaled;
    }

////////////////////////////////////////////////////////////////////////////////
/** Indicates whether the video platen should be automatically scaled to fit the pane.
@return <TT>boolean</TT> <TT>true</TT>, scale; <TT>false</TT>, do not scale
*/
    final boolean isAutoScale()
    {
        return m_bAutoScale;
    }

/** Sets indication that the video platen should be scaled to fit the pane.
@param bAutoScale <TT>boolean</TT> <TT>true</TT>, scale; <TT>false</TT>, do not scale
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setAutoScale(boolean bAutoScale
                      ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_bAutoScale = bAutoScale;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the throttle type.
@return <TT>int</TT> throttle type
*/
    final int getThrottleType()
    {
        return m_nThrottleType;
    }

/** Sets the throttle type for the connection to the appliance.
@param nThrottleType <TT>int</TT> throttle type
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setThrottleType(int nThrottleType
                        ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nThrottleType = nThrottleType;
    }

////////////////////////////////////////////////////////////////////////////////
    final short getMaxOutputHeight ()
    {
        return m_sMaxOutputHeight;
    }

////////////////////////////////////////////////////////////////////////////////
    void setMaxOutputHeight (short sMaxOutputHeight
                            ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sMaxOutputHeight = sMaxOutputHeight;
    }

////////////////////////////////////////////////////////////////////////////////
/** Sets and optionally stores the maximum height of the monitor in which the video platen is displayed.
@param sHeight <TT>short</TT> maximum height of monitor
@param bSave <TT>true</TT> to store the value in the device preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setMaxOutputHeight (short sHeight,
        boolean bSave
                            ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sMaxOutputHeight = sHeight;
        if (bSave)
        {
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTHEIGHT, sHeight);
        }
    }

////////////////////////////////////////////////////////////////////////////////
    final short getMaxOutputWidth()
    {
        return m_sMaxOutputWidth;
    }

////////////////////////////////////////////////////////////////////////////////
    void setMaxOutputWidth(short sMaxOutputWidth
                          ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sMaxOutputWidth = sMaxOutputWidth;
    }

////////////////////////////////////////////////////////////////////////////////
/** Sets and optionally stores the maximum width of the monitor in which the video platen is displayed.
@param sWidth <TT>short</TT> maximum width of monitor
@param bSave <TT>true</TT> to store the value in the device preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setMaxOutputWidth(short sWidth,
        boolean bSave
                          ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_sMaxOutputWidth = sWidth;
        if (bSave)
        {
            m_interfaceViewer.setDevicePreference(m_szDeviceID, KEY_MAXOUTPUTWIDTH, sWidth);
        }
    }

////////////////////////////////////////////////////////////////////////////////
    final int getThumbnailViewTimePerServer()
    {
        return m_nThumbnailViewTimePerServer;
    }

////////////////////////////////////////////////////////////////////////////////
    void setThumbnailViewTimePerServer(int nNumberOfSeconds
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Thumbnail timings are application-wide, not per device, and are stored at once.
        m_nThumbnailViewTimePerServer = nNumberOfSeconds;
        m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, m_nThumbnailViewTimePerServer);
    }

////////////////////////////////////////////////////////////////////////////////
    final int getThumbnailTimeBetweenServers()
    {
        return m_nThumbnailTimeBetweenServers;
    }

////////////////////////////////////////////////////////////////////////////////
    void setThumbnailTimeBetweenServers(int nNumberOfSeconds
                       ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_nThumbnailTimeBetweenServers = nNumberOfSeconds;
        m_interfaceViewer.setApplicationPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, m_nThumbnailTimeBetweenServers);
    }

////////////////////////////////////////////////////////////////////////////////
/** Writes all the keyboard macros and macro groups to application preferences.
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
	void saveMacrosAndMacroGroups() throws ExceptionRequestFailed, ExceptionNotSupported
	{
        // Macro Groups
        saveMacroGroupNames();
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            saveMacroGroup(kbMacroGroup);
        }

        // Macros
        saveMacroNames();
        enu = m_htKeyboardMacros.elements();
        KeyboardMacro kbMacro = null;
        while (enu.hasMoreElements())
        {
            kbMacro = (KeyboardMacro) enu.nextElement();
            saveKeyboardMacro(kbMacro);
        }
		m_bMacrosPreviouslySaved = true;
		m_interfaceViewer.setApplicationPreference(KEY_MACROSPREVIOUSLYSAVED, m_bMacrosPreviouslySaved);
    }

////////////////////////////////////////////////////////////////////////////////
/** Stores the list of keyboard macro groups in preferences.
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void saveMacroGroupNames() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // convert names of macro groups to tabbed string
        StringBuffer macroGroupNamesBuffer = new StringBuffer();
        // The enumeration order of the Hashtable decides the stored order of group names. That
        // order is not the order in which the groups were added.
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            macroGroupNamesBuffer.append(kbMacroGroup.getName());
            macroGroupNamesBuffer.append("\t");
        }

        // store the number of macro groups in prefs
        m_interfaceViewer.setApplicationPreference (KEY_MACROGROUPNAMESNUMBER, m_htKeyboardMacroGroups.size());

        // store the list of macro group names in prefs
        m_interfaceViewer.setApplicationPreference (KEY_MACROGROUPNAMES, macroGroupNamesBuffer.toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Retrieves the list of keyboard macro groups from preferences.
@return <TT>String[]</TT> array of macro group names
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    String[] retrieveMacroGroupNames() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // get the number of macro groups
        int nMacroGroupNamesNumber = (new Integer (m_interfaceViewer.getApplicationPreference (KEY_MACROGROUPNAMESNUMBER,
            "0"))).intValue();

        // get the list of macro group names
        String szMacroGroupNames = m_interfaceViewer.getApplicationPreference (KEY_MACROGROUPNAMES, "");

        // parse the list of names and add to array of names
        String[] macroGroupNames = new String[nMacroGroupNamesNumber];
        int tokenPosition = 0;
        String macroGroupName = null;
        // Exactly as many names are read as the stored count says. The count and the tab-separated
        // list are written together by saveMacroGroupNames, so they must stay in step. A count of
        // 2 over "A\tB\t" gives {"A","B"}. A count of 0 gives an empty array whatever the list
        // holds.
        for (int i=0; i < nMacroGroupNamesNumber; i++)
        {
            tokenPosition = szMacroGroupNames.indexOf ("\t");
            macroGroupName = szMacroGroupNames.substring (0, tokenPosition);
            macroGroupNames[i] = macroGroupName;
            szMacroGroupNames = szMacroGroupNames.substring (tokenPosition+1);
        }
        return macroGroupNames;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the currently selected keyboard macro group.
@return <TT>String</TT> name of currently selected keyboard macro group
*/
    final String getSelectedMacroGroupName()
    {
        return m_szSelectedMacroGroup;
    }

////////////////////////////////////////////////////////////////////////////////
/** Sets the currently selected keyboard macro group.
@param szSelectedMacroGroup <TT>String</TT> name of currently selected keyboard macro group
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void setSelectedMacroGroupName(String szSelectedMacroGroup
                                  ) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        m_szSelectedMacroGroup = szSelectedMacroGroup;
        m_interfaceViewer.setDevicePreference (m_szDeviceID, KEY_SELECTEDMACROGROUPNAME, m_szSelectedMacroGroup);
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the currently selected keyboard macro group.
@return <TT>KeyboardMacroGroup</TT> the currently selected keyboard macro group
*/
    KeyboardMacroGroup getSelectedMacroGroup()
    {
        // Returns null when the selected name is not a key of the table, for example the empty
        // string.
        return (KeyboardMacroGroup) m_htKeyboardMacroGroups.get (m_szSelectedMacroGroup);
    }

////////////////////////////////////////////////////////////////////////////////
/** Adds keyboard macro groups to the list of groups.
@param kbMacroGroup KeyboardMacroGroup to add
*/
    void addMacroGroup(KeyboardMacroGroup kbMacroGroup)
    {
        m_htKeyboardMacroGroups.put (kbMacroGroup.getName(), kbMacroGroup);
    }

////////////////////////////////////////////////////////////////////////////////
/** Stores the settings of the keyboard macro group to preferences.
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void saveMacroGroup(KeyboardMacroGroup kbMacroGroup) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        StringBuffer macroNamesBuffer = new StringBuffer();
        String[] macroNames = kbMacroGroup.getMacroNames();
        for (int i=0; i < macroNames.length; i++)
        {
            macroNamesBuffer.append(macroNames[i]);
            macroNamesBuffer.append("\t");
        }
        // Each group is stored under MACROGROUP_ plus its name. Saving never removes the entry
        // under a removed or renamed group's old name; the names list only stops pointing at it.
        m_interfaceViewer.setApplicationPreference (KEY_MACROGROUPPREFIX + kbMacroGroup.getName(), macroNamesBuffer.toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Retrieves a keyboard macro group's settings from preferences.
@param szMacroGroupName <TT>String</TT> name of desired keyboard macro group
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    KeyboardMacroGroup retrieveMacroGroup(String szMacroGroupName) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // get the list of macro names belonging to the macro group from preferences
        String szMacroNames = m_interfaceViewer.getApplicationPreference (KEY_MACROGROUPPREFIX + szMacroGroupName, "");

        // parse the list of names and add to the macro group
        KeyboardMacroGroup kbMacroGroup = new KeyboardMacroGroup(szMacroGroupName, 0);
        int tokenPosition = 0;
        String macroName = null;
        // Each name in the stored list must be followed by a tab, including the last one. For
        // example, "Windows\tSun\t" yields "Windows" and then "Sun", and the loop stops when the
        // remainder is empty.
        while (szMacroNames.length() > 0)
        {
            // An entry without a closing tab gives an index of -1 here, and substring then throws
            // StringIndexOutOfBoundsException. retrieveMacroGroup does not catch that exception.
            tokenPosition = szMacroNames.indexOf ("\t");
            macroName = szMacroNames.substring (0, tokenPosition);
            kbMacroGroup.addMacroToGroup (macroName);
            szMacroNames = szMacroNames.substring (tokenPosition+1);
        }
        return kbMacroGroup;
    } // retrieveMacroGroup

////////////////////////////////////////////////////////////////////////////////
/** Removes a keyboard macro group from the list of macro groups.
<P><D><B>Note:</B></D> This does not actually delete the macro group from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szMacroGroupName <TT>String</TT> name of desired keyboard macro group
*/
	void removeMacroGroup (String szMacroGroupName)
    {
        m_htKeyboardMacroGroups.remove (szMacroGroupName);
        Trace.logInfo(TRACE_CONTEXT,
            new StringBuffer("(ApplianceSessionInfo removeMacroGroup) deleting ")
                .append(szMacroGroupName)
                .append(" remaining number of groups:")
                .append(m_htKeyboardMacroGroups.size())
                .toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Removes a keyboard macro group from the list of macro groups.
<P><D><B>Note:</B></D> This does not actually delete the macro group from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param kbMacroGroup KeyboardMacroGroup to be removed
*/
	void removeMacroGroup (KeyboardMacroGroup kbMacroGroup)
    {
        m_htKeyboardMacroGroups.remove (kbMacroGroup.getName());
        Trace.logInfo(TRACE_CONTEXT,
            new StringBuffer("(ApplianceSessionInfo removeMacroGroup) deleting ")
                .append(kbMacroGroup.getName())
                .append(" remaining number of groups:")
                .append(m_htKeyboardMacroGroups.size())
                .toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Changes the name of the macro group in the list of macro groups.
<P><D><B>Note:</B></D> This does not actually change the name of the macro group in
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szOldName <TT>String</TT> original name of keyboard macro group
@param szNewName <TT>String</TT> new name of keyboard macro group
*/
	void renameMacroGroup (String szOldName, String szNewName)
    {
        // The old name must be present. Otherwise get returns null and setName throws
        // NullPointerException.
        KeyboardMacroGroup kbMacroGroup = (KeyboardMacroGroup) m_htKeyboardMacroGroups.get (szOldName);
        m_htKeyboardMacroGroups.remove (szOldName);

        kbMacroGroup.setName (szNewName);
        m_htKeyboardMacroGroups.put (kbMacroGroup.getName(), kbMacroGroup);
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the specified macro group from the list of macro groups.
@param szMacroGroupName <TT>String</TT> name of keyboard macro group
@return <TT>KeyboardMacroGroup</TT> desired keyboard macro group
*/
	KeyboardMacroGroup getMacroGroup (String szMacroGroupName)
    {
        return (KeyboardMacroGroup) m_htKeyboardMacroGroups.get (szMacroGroupName);
    }

////////////////////////////////////////////////////////////////////////////////
/** Determines whether the macro group name supplied is in the list of macro groups.
@param szMacroGroupName <TT>String</TT> name of macro group to search for
@return <TT>boolean</TT> <TT>true</TT>, the macro group name exists; <TT>false</TT>, it does not
*/
	boolean isMacroGroupNameExisting (String szMacroGroupName)
    {
        boolean bExists = false;
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            // This check ignores case, while getMacroGroup and the table keys are case-sensitive.
            if (szMacroGroupName.compareToIgnoreCase (kbMacroGroup.getName()) == 0)
            {
                bExists = true;
                break;
            }
        }
        return bExists;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the names of all the macro groups currently available.
@return <TT>String[]</TT> array of macro group names
*/
	String[] getMacroGroupNames()
    {
        // The array order follows Hashtable enumeration, so callers should not rely on any
        // particular order.
        String[] macroGroupNames = new String[m_htKeyboardMacroGroups.size()];
        int nNumberOfGroups = 0;
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            macroGroupNames[nNumberOfGroups++] = kbMacroGroup.getName();
        }
        return macroGroupNames;
    }

////////////////////////////////////////////////////////////////////////////////
/** Stores the list of keyboard macros to preferences.
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void saveMacroNames() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // store the number of macros in preferences
        m_interfaceViewer.setApplicationPreference (KEY_MACRONAMESNUMBER, m_htKeyboardMacros.size());

        // convert names of macro to a tabbed string
        StringBuffer macroNamesBuffer = new StringBuffer();
        Enumeration enu = m_htKeyboardMacros.elements();
        KeyboardMacro kbMacro = null;
        while (enu.hasMoreElements())
        {
            kbMacro = (KeyboardMacro) enu.nextElement();
            macroNamesBuffer.append(kbMacro.getName());
            macroNamesBuffer.append("\t");
        }

        // store list of macros in preferences
        m_interfaceViewer.setApplicationPreference (KEY_MACRONAMES, macroNamesBuffer.toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Retrieves the list of keyboard macros from preferences.
@return <TT>String[]</TT> array of macro names
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    String[] retrieveMacroNames() throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // get the number of macros
        int nMacroNamesNumber = (new Integer (m_interfaceViewer.getApplicationPreference (KEY_MACRONAMESNUMBER,
            "0"))).intValue();

        // parse the macro names and put them in an array
        String[] macroNames = new String[nMacroNamesNumber];
        String szMacroName = m_interfaceViewer.getApplicationPreference (KEY_MACRONAMES, "");
        int tokenPosition = 0;
        String macroName = null;
        // Same rule as for groups. The MACRONAMES_NUMBER count decides how many tab-terminated
        // names are read. For example, 3 over "X\tY\tZ\t" gives {"X","Y","Z"}.
        for (int i=0; i < nMacroNamesNumber; i++)
        {
            tokenPosition = szMacroName.indexOf ("\t");
            macroName = szMacroName.substring (0, tokenPosition);
            macroNames[i] = macroName;
            szMacroName = szMacroName.substring (tokenPosition+1);
        }
        return macroNames;
    }

////////////////////////////////////////////////////////////////////////////////
/** Removes a macro from all the macro groups in the macro list.
<P><D><B>Note:</B></D> This does not actually delete the macro from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szMacroName <TT>String</TT> name of keyboard macro to remove from the
macro groups
*/
	void removeMacroFromAllGroups (String szMacroName)
    {
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            kbMacroGroup.removeMacroFromGroup (szMacroName);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Removes a macro from all the macro groups in the macro list.
<P><D><B>Note:</B></D> This does not actually delete the macro from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param kbMacro KeyboardMacro to remove from the macro groups
*/
	void removeMacroFromAllGroups (KeyboardMacro kbMacro)
    {
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        KeyboardMacroGroup kbMacroGroup = null;
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
            kbMacroGroup.removeMacroFromGroup (kbMacro);
        }
    }

////////////////////////////////////////////////////////////////////////////////
    /** Changes a macro's name for all the macro groups in the macro list.
<P><D><B>Note:</B></D> This does not actually change the macro in
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szOldMacroName <TT>String</TT> name of keyboard macro to change in the
macro groups
@param szNewMacroName <TT>String</TT> changed name of the macro
*/
	void updateMacroNameForAllGroups (String szOldMacroName, String szNewMacroName)
    {
		KeyboardMacroGroup kbMacroGroup = null;
        Enumeration enu = m_htKeyboardMacroGroups.elements();
        while (enu.hasMoreElements())
        {
            kbMacroGroup = (KeyboardMacroGroup) enu.nextElement();
			// if the keyboard macro is in the group, remove it and add the
			// changed one back
			if (kbMacroGroup.isMacroInGroup (szOldMacroName))
			{
				kbMacroGroup.removeMacroFromGroup (szOldMacroName);
				kbMacroGroup.addMacroToGroup (szNewMacroName);
			}
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Determines whether the macro name supplied is in the list of macros.
@param szMacroName <TT>String</TT> name of macro to search for
@return <TT>boolean</TT> <TT>true</TT>, the macro name exists; <TT>false</TT>, it does not
*/
	boolean isMacroNameExisting (String szMacroName)
    {
        boolean bExists = false;
        Enumeration enu = m_htKeyboardMacros.elements();
        KeyboardMacro kbMacro = null;
        while (enu.hasMoreElements())
        {
            kbMacro = (KeyboardMacro) enu.nextElement();
            // As with groups, existence ignores case but getMacro does not.
            if (szMacroName.compareToIgnoreCase (kbMacro.getName()) == 0)
            {
                bExists = true;
                break;
            }
        }
        return bExists;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the names of all the macros currently available.
@return <TT>String[]</TT> array of macro names
*/
	String[] getMacroNames ()
    {
        String[] macroNames = new String[m_htKeyboardMacros.size()];
        int nNumberOfMacros = 0;
        Enumeration enu = m_htKeyboardMacros.elements();
        KeyboardMacro kbMacro = null;
        while (enu.hasMoreElements())
        {
            kbMacro = (KeyboardMacro) enu.nextElement();
            macroNames[nNumberOfMacros++] = kbMacro.getName();
        }
        return macroNames;
    }

////////////////////////////////////////////////////////////////////////////////
/** Stores a keyboard macro to application preference.
@param kbMacro KeyboardMacro to be saved to preferences
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    void saveKeyboardMacro(KeyboardMacro kbMacro) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // pass the keystrokes of the macro to a string
        KeyStroke[] keyStrokeArray = kbMacro.getKeyStrokes();
        StringBuffer keyStrokeStringBuffer = new StringBuffer();
        for (int i = 0; i < keyStrokeArray.length; i++)
        {
            // Each keystroke becomes "make,shift,code,", for example "true,false,18,". This must
            // stay in step with the parser in retrieveKeyboardMacro.
            keyStrokeStringBuffer.append(
                new StringBuffer().append(keyStrokeArray[i].isKeyMake())    // Key state
                    .append(",")
                    .append(keyStrokeArray[i].isShiftModified())    // Shifted?
                    .append(",")
                    .append(keyStrokeArray[i].getKeyStroke())    // Key code
                    .append(",")
                    .toString() ); // each keystroke
        }

        // set the preference
        m_interfaceViewer.setApplicationPreference (KEY_MACROPREFIX + kbMacro.getName(), keyStrokeStringBuffer.toString());
    }

////////////////////////////////////////////////////////////////////////////////
/** Retrieves a keyboard macro from application preference.
@param szMacroName <TT>String</TT> name of the macro
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
*/
    KeyboardMacro retrieveKeyboardMacro(String szMacroName) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        String szMacro = m_interfaceViewer.getApplicationPreference (KEY_MACROPREFIX + szMacroName, "");
        Vector keyStrokesVector = new Vector(1);
        int nDelimiterPosition = -1;
        boolean bKeyState = false;
        boolean bShiftDown = false;
        int nKeyCode = -1;
        // The stored macro is a flat run of three comma-terminated fields per keystroke: key
        // state, shift state, key code. For example, "true,false,17,false,false,17," gives one
        // make and one break of key code 17. An empty preference gives a macro with no keystrokes.
        while (szMacro.length() > 0)
        {
            // get the key state
            nDelimiterPosition = szMacro.indexOf(",");
            bKeyState = (szMacro.substring(0, nDelimiterPosition).compareTo("true") == 0 ? true : false);
            szMacro = szMacro.substring(nDelimiterPosition+1);
            // get shift status
            nDelimiterPosition = szMacro.indexOf(",");
            bShiftDown = (szMacro.substring(0, nDelimiterPosition).compareTo("true") == 0 ? true : false);
            szMacro = szMacro.substring(nDelimiterPosition+1);
            // get key codes
            nDelimiterPosition = szMacro.indexOf(",");
            // A key code field that is not an integer throws NumberFormatException, which is not
            // caught in this method.
            nKeyCode = (new Integer(szMacro.substring(0, nDelimiterPosition))).intValue();
            // Fields are stored as state, shift, code, but the constructor here takes state, code,
            // shift. Keep this order if the storage format changes.
            keyStrokesVector.add(new KeyStroke(bKeyState, nKeyCode, bShiftDown));
            // next keystroke
            szMacro = szMacro.substring(nDelimiterPosition+1);
        }

	// Only a stored Stop-A that is exactly Stop make followed by Stop break is replaced. The
	// replacement is the four-stroke Stop, A make, A break, Stop sequence used by
	// createSunMacroGroup. Every other stored content is returned unchanged.
	if (szMacroName.compareTo (MACRONAME_STOP_A) == 0) // replace an old stored Stop-A macro that only presses Stop
	{
	    // check for Stop make, Stop break
	    if (keyStrokesVector.size() == 2)
	    {
		KeyStroke kStroke1 = (KeyStroke) keyStrokesVector.get(0);
		if (kStroke1.getKeyStroke() == KeyEvent.VK_STOP && kStroke1.isKeyMake())
		{
		    KeyStroke kStroke2 = (KeyStroke) keyStrokesVector.get(1);
		    if (kStroke2.getKeyStroke() == KeyEvent.VK_STOP && !kStroke2.isKeyMake())
		    {
			Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.retriveKeyboardMacro original Sun Stop-A macro found, substituting new Stop-A macro");
			KeyStroke[] newKeyStrokes = new KeyStroke[4];
			newKeyStrokes[0] = new KeyStroke (true, KeyEvent.VK_STOP);
			newKeyStrokes[1] = new KeyStroke (true, KeyEvent.VK_A);
			newKeyStrokes[2] = new KeyStroke (false, KeyEvent.VK_A);
			newKeyStrokes[3] = new KeyStroke (false, KeyEvent.VK_STOP);
			KeyboardMacro kbMacro = new KeyboardMacro (szMacroName, newKeyStrokes);
			// The substitute is only returned here. It reaches the preferences only when
			// saveMacrosAndMacroGroups runs next.
			return kbMacro;
		    }
		}
	    }
	}
	else if (szMacroName.compareTo (MACRONAME_HELP) == 0) // replace an old stored Help macro that uses the AWT help key code
	{
	    // check for Help make, Help break
	    if (keyStrokesVector.size() == 2)
	    {
				KeyStroke kStroke1 = (KeyStroke) keyStrokesVector.get(0);
				if (kStroke1.getKeyStroke() == 0x9C && kStroke1.isKeyMake())
				{
			    KeyStroke kStroke2 = (KeyStroke) keyStrokesVector.get(1);
			    if (kStroke2.getKeyStroke() == 0x9C && !kStroke2.isKeyMake())
		    	{
						Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.retriveKeyboardMacro original Sun Help macro found, substituting new Help macro");
						KeyStroke[] newKeyStrokes = new KeyStroke[2];
						newKeyStrokes[0] = new KeyStroke (true, 414868);
						newKeyStrokes[1] = new KeyStroke (false, 414868);
						KeyboardMacro kbMacro = new KeyboardMacro (szMacroName, newKeyStrokes);
						return kbMacro;
		    	}
				}
	    }
	}
	KeyboardMacro kbMacro = new KeyboardMacro (szMacroName, keyStrokesVector);
	return kbMacro;
    }

////////////////////////////////////////////////////////////////////////////////
/** Returns the named macro from the list of macros.
@param szMacroName <TT>String</TT> name of keyboard macro
@return <TT>KeyboardMacro</TT> desired keyboard macro
*/
	KeyboardMacro getMacro (String szMacroName)
    {
        return (KeyboardMacro) m_htKeyboardMacros.get (szMacroName);
    }

////////////////////////////////////////////////////////////////////////////////
/** Adds keyboard macro to the list of macros.
@param kbMacro KeyboardMacro to add
*/
    public void addMacro (KeyboardMacro kbMacro)
    {
        // A null macro is logged and ignored, and the table is left unchanged.
        try
        {
            m_htKeyboardMacros.put (kbMacro.getName(), kbMacro);
        }
        catch (NullPointerException npe)
        {
            Trace.logError (TRACE_CONTEXT, "(ApplianceSessionInfo addMacro) macro is null", npe);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Removes a keyboard macro from the list of macros.
<P><D><B>Note:</B></D> This does not actually delete the macro from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param kbMacro KeyboardMacro to remove
*/
    public void removeMacro (KeyboardMacro kbMacro)
    {
        // A null macro is logged. Nothing is removed from the table or from the groups.
        try
        {
            m_htKeyboardMacros.remove (kbMacro.getName());
            removeMacroFromAllGroups (kbMacro);
        }
        catch (NullPointerException npe)
        {
            Trace.logError (TRACE_CONTEXT, "(ApplianceSessionInfo removeMacro) macro is null", npe);
        }
    }

////////////////////////////////////////////////////////////////////////////////
/** Removes a keyboard macro from the list of macros.
<P><D><B>Note:</B></D> This does not actually delete the macro from
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szMacroName <TT>String</TT> name of keyboard macro to remove
*/
    public void removeMacro (String szMacroName)
    {
        m_htKeyboardMacros.remove (szMacroName);
        removeMacroFromAllGroups (szMacroName);
    }

////////////////////////////////////////////////////////////////////////////////
/** Updates a keyboard macro in the list of macros.
<P><D><B>Note:</B></D> This does not actually change the macro in
preferences; you need to call saveMacrosAndMacroGroups to do that.
@param szOldMacroName <TT>String</TT> original name of macro
@param kbMacro KeyboardMacro to update
*/
    public void updateMacro (String szOldMacroName, KeyboardMacro kbMacro)
    {
        try
        {
        	// if the name hasn't changed, replace the macro in the hashtable
            if (szOldMacroName.compareToIgnoreCase (kbMacro.getName()) == 0)
            	m_htKeyboardMacros.put (kbMacro.getName(), kbMacro);
            else // remove the old macro and add the changed one
            {
            	m_htKeyboardMacros.remove (szOldMacroName);
            	m_htKeyboardMacros.put (kbMacro.getName(), kbMacro);
            	updateMacroNameForAllGroups (szOldMacroName, kbMacro.getName());
            }
        }
        catch (NullPointerException npe)
        {
            Trace.logError (TRACE_CONTEXT, "(ApplianceSessionInfo updateMacro) macro is null", npe);
        }
    }

////////////////////////////////////////////////////////////////////////////////
    /** Initializes the keyboard macros and macro groups with the standard ones.
i.e. Windows, Sun, etc.
@exception ExceptionRequestFailed
@exception ExceptionNotSupported
    */
    private void initStandardKeyboardMacros() throws ExceptionRequestFailed, ExceptionNotSupported
    {
    // Keyboard Macros
        m_htKeyboardMacros = new Hashtable(28);

		String[] standardMacroGroups = BrandNaming.getDefaultMacroGroups();
		String[][] reBrandedMacros = BrandNaming.getBrandableVideoMacros();
		// These two arrays are parallel to the re-branded entries. Index i holds the built macro
		// and its target group name.
		KeyboardMacro[] tempReBrandedMacroArray = new KeyboardMacro[reBrandedMacros.length];
		String[] tempReBrandedMacroAssociatedGroupArray = new String[reBrandedMacros.length];

		// initialize the default rebranded macros now so that they can be added
		// to the macro groups as they are created below.
		if(reBrandedMacros.length > 0){
			for(int i=0; i < reBrandedMacros.length; i++){

				// set the re-branded macro in the preferences and add to keymacro arraylist
				m_interfaceViewer.setApplicationPreference( new StringBuffer(KEY_ADDITIONAL_MACRO_PREFIX).append(reBrandedMacros[i][0]).toString(),
					reBrandedMacros[i][0]);
				Vector keyStrokeVec= KeyStroke.convertTokenStringToKeyStrokes(reBrandedMacros[i][2]);
				tempReBrandedMacroArray[i]= new KeyboardMacro(reBrandedMacros[i][0], keyStrokeVec);
				tempReBrandedMacroAssociatedGroupArray[i]= reBrandedMacros[i][1];

				// add the macro to the overall Keyboard Macro Hash table
				addMacro(tempReBrandedMacroArray[i]);
            } // for
        }

    // Keyboard Macro Groups
        m_htKeyboardMacroGroups = new Hashtable(standardMacroGroups.length);
        boolean bWindowsCreated = false;
        boolean bSunCreated = false;
        boolean bNovellCreated = false;
        for (int i=0; i < standardMacroGroups.length; i++)
        {
            // The configured group list is matched ignoring case against the literal names. Each
            // standard group is built at most once, even if listed twice. Unrecognised names are
            // skipped.
            if (standardMacroGroups[i].compareToIgnoreCase ("Windows") == 0 &&
                !bWindowsCreated)
            {
                createWindowsMacroGroup(tempReBrandedMacroAssociatedGroupArray, tempReBrandedMacroArray);
                bWindowsCreated = true;
            }
            if (standardMacroGroups[i].compareToIgnoreCase ("Sun") == 0 &&
                !bSunCreated)
            {
                createSunMacroGroup(tempReBrandedMacroAssociatedGroupArray, tempReBrandedMacroArray);
                bSunCreated = true;
            }
            if (standardMacroGroups[i].compareToIgnoreCase ("Novell") == 0 &&
                !bNovellCreated)
            {
                createNovellMacroGroup(tempReBrandedMacroAssociatedGroupArray, tempReBrandedMacroArray);
                bNovellCreated = true;
            }
        }
        // The first configured group becomes the selection and is stored for this device at once.
        // The list must not be empty.
        setSelectedMacroGroupName(standardMacroGroups[0]);

	// These macros are in the macro table but belong to no group.
	createStandaloneMacros();
    } // initStandardKeyboardMacros

////////////////////////////////////////////////////////////////////////////////
    private void createWindowsMacroGroup(String[] tempMacroGroupNameArray, KeyboardMacro[] tempAdditionalMacroArray)
    {
        // Create the keyboard macro
        KeyStroke[] ctrlAltDelKeystrokeArray = new KeyStroke[6];
        ctrlAltDelKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_CONTROL);
        ctrlAltDelKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ALT);
        ctrlAltDelKeystrokeArray[2] = new KeyStroke(true, KeyEvent.VK_DELETE);
        ctrlAltDelKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_DELETE);
        ctrlAltDelKeystrokeArray[4] = new KeyStroke(false, KeyEvent.VK_ALT);
        ctrlAltDelKeystrokeArray[5] = new KeyStroke(false, KeyEvent.VK_CONTROL);

        addMacro(new KeyboardMacro(MACRONAME_CTRL_ALT_DEL, ctrlAltDelKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altTabKeystrokeArray = new KeyStroke[4];
        altTabKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altTabKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_TAB);
        altTabKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_TAB);
        altTabKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_TAB, altTabKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altEscKeystrokeArray = new KeyStroke[4];
        altEscKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altEscKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ESCAPE);
        altEscKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_ESCAPE);
        altEscKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_ESC, altEscKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] ctrlEscKeystrokeArray = new KeyStroke[4];
        ctrlEscKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_CONTROL);
        ctrlEscKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ESCAPE);
        ctrlEscKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_ESCAPE);
        ctrlEscKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_CONTROL);

        addMacro(new KeyboardMacro(MACRONAME_CTRL_ESC, ctrlEscKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altSpaceKeystrokeArray = new KeyStroke[4];
        altSpaceKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altSpaceKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_SPACE);
        altSpaceKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_SPACE);
        altSpaceKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_SPACE, altSpaceKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altEnterKeystrokeArray = new KeyStroke[4];
        altEnterKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altEnterKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ENTER);
        altEnterKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_ENTER);
        altEnterKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_ENTER, altEnterKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altHyphenKeystrokeArray = new KeyStroke[4];
        altHyphenKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altHyphenKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_MINUS);
        altHyphenKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_MINUS);
        altHyphenKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_HYPHEN, altHyphenKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altF4KeystrokeArray = new KeyStroke[4];
        altF4KeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altF4KeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_F4);
        altF4KeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_F4);
        altF4KeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_F4, altF4KeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] prtScrnKeystrokeArray = new KeyStroke[2];
        prtScrnKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_PRINTSCREEN);
        prtScrnKeystrokeArray[1] = new KeyStroke(false, KeyEvent.VK_PRINTSCREEN);

        addMacro(new KeyboardMacro(MACRONAME_PRTSCRN, prtScrnKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] altPrtScrnKeystrokeArray = new KeyStroke[4];
        altPrtScrnKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_ALT);
        altPrtScrnKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_PRINTSCREEN);
        altPrtScrnKeystrokeArray[2] = new KeyStroke(false, KeyEvent.VK_PRINTSCREEN);
        altPrtScrnKeystrokeArray[3] = new KeyStroke(false, KeyEvent.VK_ALT);

        addMacro(new KeyboardMacro(MACRONAME_ALT_PRTSCRN, altPrtScrnKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] f1KeystrokeArray = new KeyStroke[2];
        f1KeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_F1);
        f1KeystrokeArray[1] = new KeyStroke(false, KeyEvent.VK_F1);

        addMacro(new KeyboardMacro(MACRONAME_F1, f1KeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] pauseKeystrokeArray = new KeyStroke[2];
        pauseKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_PAUSE);
        pauseKeystrokeArray[1] = new KeyStroke(false, KeyEvent.VK_PAUSE);

        addMacro(new KeyboardMacro(MACRONAME_PAUSE, pauseKeystrokeArray));

	// Counts the re-branded macros aimed at this group. They are added to the group before the
	// standard macros, so they come first in it.
	int nReBrandedAdditions = 0;
	// iterate over the macro group to see if there are any additions for this group
	if(tempMacroGroupNameArray.length > 0)
	{
			for(int reBrandedMacro_idx=0; reBrandedMacro_idx < tempMacroGroupNameArray.length;	reBrandedMacro_idx++)
			{
         	   if(tempMacroGroupNameArray[reBrandedMacro_idx].compareToIgnoreCase(MACRO_GROUP_WINDOWS) == 0)
				   nReBrandedAdditions += 1;
            } // for
        }// if

        // Create the keyboard macro group
        KeyboardMacroGroup kbMacroGroup = new KeyboardMacroGroup(MACRO_GROUP_WINDOWS, 12+nReBrandedAdditions);

		// add re-branded macro to the support groups
	    if((nReBrandedAdditions) > 0) {
                   for(int i=0; i < tempMacroGroupNameArray.length; i++)
			   if(tempMacroGroupNameArray[i].compareToIgnoreCase(MACRO_GROUP_WINDOWS) == 0)
				   kbMacroGroup.addMacroToGroup(tempAdditionalMacroArray[i].getName());
		}

        // The standard macros are looked up by their resource-bundle names, so they must have been
        // added to the macro table above first.
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_CTRL_ALT_DEL));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_TAB));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_ESC));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_CTRL_ESC));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_SPACE));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_ENTER));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_HYPHEN));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_F4));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_PRTSCRN));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_ALT_PRTSCRN));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_F1));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_PAUSE));

        // add to hashtable
        m_htKeyboardMacroGroups.put(kbMacroGroup.getName(), kbMacroGroup);
    } // createWindowsMacroGroup

////////////////////////////////////////////////////////////////////////////////
    private void createSunMacroGroup(String[] tempMacroGroupNameArray, KeyboardMacro[] tempAdditionalMacroArray)
    {
        // Create the keyboard macro (Open key, viewer-specific key code)
        KeyStroke[] openExecuteKeystrokeArray = new KeyStroke[2];
        openExecuteKeystrokeArray[0] = new KeyStroke (true, 414854);
        openExecuteKeystrokeArray[1] = new KeyStroke (false, 414854);
        addMacro(new KeyboardMacro (MACRONAME_OPEN_EXECUTE, openExecuteKeystrokeArray));

        // Create the keyboard macro (Help key, viewer-specific key code)
        KeyStroke[] helpKeystrokeArray = new KeyStroke[2];
        helpKeystrokeArray[0] = new KeyStroke (true, 414868);
        helpKeystrokeArray[1] = new KeyStroke (false, 414868);
        addMacro(new KeyboardMacro (MACRONAME_HELP, helpKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] propsMenuKeystrokeArray = new KeyStroke[2];
        propsMenuKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_PROPS);
        propsMenuKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_PROPS);
        addMacro(new KeyboardMacro (MACRONAME_PROPS_MENU, propsMenuKeystrokeArray));

        // Create the keyboard macro (Front key, viewer-specific key code)
        KeyStroke[] frontSelectKeystrokeArray = new KeyStroke[2];
        frontSelectKeystrokeArray[0] = new KeyStroke (true, 414852);
        frontSelectKeystrokeArray[1] = new KeyStroke (false, 414852);
        addMacro(new KeyboardMacro (MACRONAME_FRONT_SELECT, frontSelectKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] stopAKeystrokeArray = new KeyStroke[4];
        stopAKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_STOP);
        stopAKeystrokeArray[1] = new KeyStroke (true, KeyEvent.VK_A);
        stopAKeystrokeArray[2] = new KeyStroke (false, KeyEvent.VK_A);
        stopAKeystrokeArray[3] = new KeyStroke (false, KeyEvent.VK_STOP);
        addMacro(new KeyboardMacro (MACRONAME_STOP_A, stopAKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] stopQKeystrokeArray = new KeyStroke[4];
        stopQKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_STOP);
        stopQKeystrokeArray[1] = new KeyStroke (true, KeyEvent.VK_Q);
        stopQKeystrokeArray[2] = new KeyStroke (false, KeyEvent.VK_Q);
        stopQKeystrokeArray[3] = new KeyStroke (false, KeyEvent.VK_STOP);
        addMacro(new KeyboardMacro (MACRONAME_STOP_Q, stopQKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] AgainKeystrokeArray = new KeyStroke[2];
        AgainKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_AGAIN);
        AgainKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_AGAIN);
        addMacro(new KeyboardMacro (MACRONAME_AGAIN, AgainKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] UndoKeystrokeArray = new KeyStroke[2];
        UndoKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_UNDO);
        UndoKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_UNDO);
        addMacro(new KeyboardMacro (MACRONAME_UNDO, UndoKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] CopyKeystrokeArray = new KeyStroke[2];
        CopyKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_COPY);
        CopyKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_COPY);
        addMacro(new KeyboardMacro (MACRONAME_COPY, CopyKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] CutKeystrokeArray = new KeyStroke[2];
        CutKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_CUT);
        CutKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_CUT);
        addMacro(new KeyboardMacro (MACRONAME_CUT, CutKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] PasteKeystrokeArray = new KeyStroke[2];
        PasteKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_PASTE);
        PasteKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_PASTE);
        addMacro(new KeyboardMacro (MACRONAME_PASTE, PasteKeystrokeArray));

        // Create the keyboard macro
        KeyStroke[] FindKeystrokeArray = new KeyStroke[2];
        FindKeystrokeArray[0] = new KeyStroke (true, KeyEvent.VK_FIND);
        FindKeystrokeArray[1] = new KeyStroke (false, KeyEvent.VK_FIND);
        addMacro(new KeyboardMacro (MACRONAME_FIND, FindKeystrokeArray));

        // Power and volume keys (power, mute, vol up, vol down; viewer-specific key codes)

        KeyStroke[] PowerSleepKeystrokeArray = new KeyStroke[2];
        PowerSleepKeystrokeArray[0] = new KeyStroke (true, 414865);
        PowerSleepKeystrokeArray[1] = new KeyStroke (false, 414865);
        addMacro(new KeyboardMacro (MACRONAME_POWER_SLEEP, PowerSleepKeystrokeArray));

        KeyStroke[] MuteKeystrokeArray = new KeyStroke[2];
        MuteKeystrokeArray[0] = new KeyStroke (true, 414864);
        MuteKeystrokeArray[1] = new KeyStroke (false, 414864);
        addMacro(new KeyboardMacro (MACRONAME_MUTE, MuteKeystrokeArray));

        KeyStroke[] VolPlusKeystrokeArray = new KeyStroke[2];
        VolPlusKeystrokeArray[0] = new KeyStroke (true, 414866);
        VolPlusKeystrokeArray[1] = new KeyStroke (false, 414866);
        addMacro(new KeyboardMacro (MACRONAME_VOL_PLUS, VolPlusKeystrokeArray));

        KeyStroke[] VolMinusKeystrokeArray = new KeyStroke[2];
        VolMinusKeystrokeArray[0] = new KeyStroke (true, 414867);
        VolMinusKeystrokeArray[1] = new KeyStroke (false, 414867);
        addMacro(new KeyboardMacro (MACRONAME_VOL_MINUS, VolMinusKeystrokeArray));

	// Same re-branded handling as for the Windows group. Matching ignores case against this
	// group's resource name.
	int nReBrandedAdditions = 0;
	// iterate over the macro group to see if there are any additions for this group
	if(tempMacroGroupNameArray.length > 0)
	{
			for(int reBrandedMacro_idx=0; reBrandedMacro_idx < tempMacroGroupNameArray.length;	reBrandedMacro_idx++)
			{
         	   	if(tempMacroGroupNameArray[reBrandedMacro_idx].compareToIgnoreCase(MACRO_GROUP_SUN) == 0)
				   nReBrandedAdditions += 1;
            } // for
        }// if

        // Create the keyboard macro group
        KeyboardMacroGroup kbMacroGroup = new KeyboardMacroGroup(MACRO_GROUP_SUN, 15+nReBrandedAdditions);

		// add re-branded macro to the support groups
	    if((nReBrandedAdditions) > 0) {
           	for(int i=0; i < tempMacroGroupNameArray.length; i++)
			{
				if(tempMacroGroupNameArray[i].compareToIgnoreCase(MACRO_GROUP_SUN) == 0)
				{
				   kbMacroGroup.addMacroToGroup(tempAdditionalMacroArray[i].getName());
				}
		    } // for
		}

        // Each lookup depends on the matching addMacro call above having run with the same
        // resource name.
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_OPEN_EXECUTE));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_HELP));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_PROPS_MENU));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_FRONT_SELECT));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_STOP_A));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_STOP_Q));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_AGAIN));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_UNDO));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_COPY));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_CUT));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_PASTE));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_FIND));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_POWER_SLEEP));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_MUTE));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_VOL_PLUS));
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_VOL_MINUS));

        // add to hashtable
        m_htKeyboardMacroGroups.put(kbMacroGroup.getName(), kbMacroGroup);
    } // createSunMacroGroup

////////////////////////////////////////////////////////////////////////////////
    private void createNovellMacroGroup(String[] tempMacroGroupNameArray, KeyboardMacro[] tempAdditionalMacroArray)
    {
        // Create the keyboard macro (left Alt, viewer-specific key code)
        KeyStroke[] leftAltKeystrokeArray = new KeyStroke[2];
        leftAltKeystrokeArray[0] = new KeyStroke (true, 417798);
        leftAltKeystrokeArray[1] = new KeyStroke (false, 417798);
        addMacro(new KeyboardMacro (MACRONAME_LEFT_ALT, leftAltKeystrokeArray));

	// Same re-branded handling. Matching ignores case against this group's resource name.
	int nReBrandedAdditions = 0;
	// iterate over the macro group to see if there are any additions for this group
	if(tempMacroGroupNameArray.length > 0)
	{
			for(int reBrandedMacro_idx=0; reBrandedMacro_idx < tempMacroGroupNameArray.length;	reBrandedMacro_idx++)
			{
         	   	if(tempMacroGroupNameArray[reBrandedMacro_idx].compareToIgnoreCase(MACRO_GROUP_NOVELL) == 0)
				   nReBrandedAdditions += 1;
            } // for
        }// if

        // Create the keyboard macro group
        KeyboardMacroGroup kbMacroGroup = new KeyboardMacroGroup(MACRO_GROUP_NOVELL, 1+nReBrandedAdditions);

		if((nReBrandedAdditions) > 0) {
		// add re-branded macro to the support groups
			for(int i=0; i < tempMacroGroupNameArray.length; i++){
				if(tempMacroGroupNameArray[i].compareToIgnoreCase(MACRO_GROUP_NOVELL) == 0)
					kbMacroGroup.addMacroToGroup(tempAdditionalMacroArray[i].getName());
		    } // for
		}

        // The left-Alt macro added above is the only standard member of this group.
        kbMacroGroup.addMacroToGroup((KeyboardMacro)m_htKeyboardMacros.get(MACRONAME_LEFT_ALT));

        // add to hashtable
        m_htKeyboardMacroGroups.put(kbMacroGroup.getName(), kbMacroGroup);
    } // createNovellMacroGroup

///////////////////////////////////////////////////////////////////////////////
	private void createStandaloneMacros()
	{
        // Create the keyboard macro (plus key, viewer-specific key code)
        KeyStroke[] ctrlAltPlusKeystrokeArray = new KeyStroke[6];
        // Control and Alt are pressed first and released last, around the key in the middle.
        ctrlAltPlusKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_CONTROL);
        ctrlAltPlusKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ALT);
        ctrlAltPlusKeystrokeArray[2] = new KeyStroke(true, 417807);
        ctrlAltPlusKeystrokeArray[3] = new KeyStroke(false, 417807);
        ctrlAltPlusKeystrokeArray[4] = new KeyStroke(false, KeyEvent.VK_ALT);
        ctrlAltPlusKeystrokeArray[5] = new KeyStroke(false, KeyEvent.VK_CONTROL);

        addMacro(new KeyboardMacro(MACRONAME_CTRL_ALT_PLUS, ctrlAltPlusKeystrokeArray));

        // Create the keyboard macro (minus key, viewer-specific key code)
        KeyStroke[] ctrlAltMinusKeystrokeArray = new KeyStroke[6];
        ctrlAltMinusKeystrokeArray[0] = new KeyStroke(true, KeyEvent.VK_CONTROL);
        ctrlAltMinusKeystrokeArray[1] = new KeyStroke(true, KeyEvent.VK_ALT);
        ctrlAltMinusKeystrokeArray[2] = new KeyStroke(true, 417806);
        ctrlAltMinusKeystrokeArray[3] = new KeyStroke(false, 417806);
        ctrlAltMinusKeystrokeArray[4] = new KeyStroke(false, KeyEvent.VK_ALT);
        ctrlAltMinusKeystrokeArray[5] = new KeyStroke(false, KeyEvent.VK_CONTROL);

        addMacro(new KeyboardMacro(MACRONAME_CTRL_ALT_MINUS, ctrlAltMinusKeystrokeArray));

	}

} // ApplianceSessionInfo
