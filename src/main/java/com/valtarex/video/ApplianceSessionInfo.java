/*
 * Holds a viewer's saved settings in three in-memory Properties tables (global, per-user, and
 * per-user-per-device) that are loaded from an InterfaceViewer3 when the object is built, and
 * offers typed getters and setters over them. Getters parse the stored strings and fall back to a
 * default when a value is missing or cannot be parsed. Most setters change only the in-memory
 * table; values reach the viewer when setAll runs, when a savePreference overload or a macro or
 * group save or remove runs, or when a thumbnail setter runs, and each such push happens on a new
 * background thread. Keyboard macros, macro groups and toolbar functions are stored as entries
 * whose keys start with MACRO_, GROUP_ and FUNCTION_, and manual video adjustments live in one
 * ManualVideoParameters object that is written back as a single user-device entry. Only the
 * three-argument constructor fills every table and the video parameters, so the other constructors
 * limit which calls work.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ApplianceSessionInfo implements Serializable
{
    public static final String CNAME = "ApplianceSessionInfo";
    /**
     * Supplies the localized macro group names that the three-argument constructor uses when it
     * builds the standard groups for the first time.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); 

	/**
	 * Context string passed to the Trace logging calls in this class.
	 */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
// these events should be on a separate interface
	public static final int EVENT_SESSON_STARTED = 0;
	/**
	 * Session and scan event codes run from 0 to 9; the macro codes below start at 32 and the
	 * group codes at 48, so the three ranges never overlap.
	 */
	public static final int EVENT_SESSON_STOPPED = 1;
	public static final int EVENT_SESSON_TERMINATED = 2; 
	public static final int EVENT_SESSON_PREEMPTED = 3;
	public static final int EVENT_SESSON_FAILED_START = 4;
	public static final int EVENT_SESSON_SHARED = 5;
	public static final int EVENT_SESSON_SHARE_REFUSED = 6;
	public static final int EVENT_SESSON_SHARE_TIMED_OUT = 7;
	public static final int EVENT_SCAN_STARTED = 8;
	public static final int EVENT_SCAN_STOPPED = 9;

	//keyboard macro add-on events
	public static final int EVENT_GLOBAL_MACRO_ADDED = 32;
	public static final int EVENT_GLOBAL_MACRO_MODIFIED = 33;
	public static final int EVENT_GLOBAL_MACRO_DELETED = 34;

	/**
	 * Macro group event codes, kept in their own block starting at 48.
	 */
	public static final int EVENT_GLOBAL_MACRO_GROUP_ADDED = 48;
	public static final int EVENT_GLOBAL_MACRO_GROUP_MODIFIED = 49;
	public static final int EVENT_GLOBAL_MACRO_GROUP_DELETED = 50;

	/**
	 * Fallback values returned by the typed getters when a key is absent or its text does not
	 * parse as the expected type.
	 */
	private final static byte DEFAULT_KVM_CHANNEL = 0;
	private final static byte DEFAULT_CASCADE_CHANNEL = 0;
	private final static byte DEFAULT_APPLIANCE_PORT = 0;
	private final static short DEFAULT_VIDEO_MODE = 0;
	/**
	 * The width and height defaults also serve as fallbacks for the paned size and the maximum
	 * output size, not just the video size.
	 */
	private final static short DEFAULT_VIDEO_WIDTH = 1024;
	private final static short DEFAULT_VIDEO_HEIGHT = 768;
	private final static byte DEFAULT_COLOR_DEPTH = 9;
	private final static int DEFAULT_DECIMATION_FACTOR = 1;
	private final static int DEFAULT_MOUSE_SCALE_TYPE = 0;
	private final static double DEFAULT_MOUSE_GAIN = 1.0;
	private final static int DEFAULT_THROTTLE_TYPE = 0;
	private final static int DEFAULT_LOCAL_CURSOR_TYPE =2;
	private final static int DEFAULT_HOST_SCAN_SET = 2;
	/**
	 * Scan codes handed to KeyStroke.getStandardSelectionKeyStrokeFromScanCode when no key has
	 * been stored for the user.
	 */
	private final static int DEFAULT_SINGLE_CURSOR_TERMINATE_KEY = 121; 
	private final static int DEFAULT_MENUACTIVATIONKEY = 44; 
	private final static String DEFAULT_SELECTED_MACRO_GROUP = "";
	/**
	 * Thumbnail timing and toolbar hide delay defaults, read from the user table through
	 * getUserValue.
	 */
	private final static int DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER = 10;
	private final static int DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS = 30;
	private final static int DEFAULT_TOOLBAR_HIDE_DELAY = 3;
	
	/**
	 * Property names used in the stored tables; renaming any of these strings leaves previously
	 * saved values under the old name, where the getters no longer find them.
	 */
	private final static String KEY_KVMCHANNEL = "KvmChannel";
	private final static String KEY_CASCADE1 = "Cascade1";
	private final static String KEY_APPLIANCEPORT = "AppliancePort";
	private final static String KEY_CONNECTED = "Connected";
	private final static String KEY_VIDEOMODE = "VideoMode";
	private final static String KEY_VIDEOWIDTH = "VideoWidth";
	private final static String KEY_VIDEOHEIGHT = "VideoHeight";
	private final static String KEY_MAXOUTPUTHEIGHT = "MaxOutputHeight";
	private final static String KEY_MAXOUTPUTWIDTH = "MaxOutputWidth";
	private final static String KEY_PANESCALED = "PaneScaled";
	private final static String KEY_AUTOSCALE = "AutoScale";
	private final static String KEY_FULLSCALE = "FullScale";
	private final static String KEY_DECIMATIONFACTOR = "DecimationFactor";
	private final static String KEY_MOUSESCALETYPE = "MouseScaleType";
	private final static String KEY_MOUSEXGAIN = "MouseXGain";
	private final static String KEY_MOUSEYGAIN = "MouseYGain";
	private final static String KEY_MOUSECUSTOMXGAIN = "MouseCustomXGain";
	private final static String KEY_MOUSECUSTOMYGAIN = "MouseCustomYGain";
	private final static String KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN = "KeyboardPassthroughMode";
	private final static String KEY_BACKGROUND_REFRESH = "BackgroundRefresh";
	
	private final static String KEY_MAINTAINASPECTRATIO = "MaintainAspectRatio";
	private final static String KEY_THROTTLETYPE = "ThrottleType";
	private final static String KEY_LOCALCURSORTYPE = "LocalCursorType";
	private final static String KEY_HOSTSCANSET = "HostScanSet";
	private final static String KEY_MACROSPREVIOUSLYSAVED = "MacrosPreviouslySaved";
	/**
	 * The selected group ID is read from the user-device table first and from the global table
	 * second; the constructor writes the global copy and setSelectedMacroGroup writes the device
	 * copy.
	 */
	private final static String KEY_SELECTEDMACROGROUPID = "DEFAULTMACROGROUP";
	private final static String KEY_THUMBNAILVIEWTIMEPERSERVER = "ViewTimePerServer";
	private final static String KEY_THUMBNAILTIMEBETWEENSERVERS = "TimeBetweenServers";
	private final static String KEY_MACROGROUPNAMESNUMBER = "MACROGROUPNAMES_NUMBER";
	private final static String KEY_MACROGROUPNAMES = "MACROGROUPNAMES";
    /**
     * Any key in the user or global table that starts with this prefix is parsed as a macro group
     * by getMacroGroups; the constructor builds group IDs from this prefix, a localized name and
     * the current time.
     */
    public final static String KEY_MACROGROUPPREFIX = "GROUP_";
	private final static String KEY_MACRONAMESNUMBER = "MACRONAMES_NUMBER";
	private final static String KEY_MACRONAMES = "MACRONAMES";
    /**
     * Any key in the user or global table that starts with this prefix is treated as a keyboard
     * macro by the macro lookups and by getNumberOfMacros.
     */
    public final static String KEY_MACROPREFIX = "MACRO_";
    private final static String KEY_MACROICONINDEXPREFIX = "MACROICONINDEX_";
    private final static String KEY_MACROONTOOLBARRREFIX = "MACROONTOOLBAR_";
    private final static String KEY_SINGLECURSORTERMINATEKEY = "SingleCursorTerminateKey";
    private final static String KEY_MENUACTIVATIONKEY = "MenuActivationKey"; 
    /**
     * The paned width and height keys hold the same strings as KEY_VIDEOWIDTH and KEY_VIDEOHEIGHT,
     * so setPanedWidth and setPanedHeight write the entries the constructor later reads to seed
     * the manual video resolution.
     */
    private final static String KEY_PANEDWIDTH = "VideoWidth"; 
    private final static String KEY_PANEDHEIGHT = "VideoHeight";
    private final static String KEY_COLOR_DEPTH_SAVED = "ColorDepthSaved";
    private final static String KEY_COLOR_DEPTH = "DvcColorDepth";
    private final static String KEY_VIDEO_PARAMETERS_SAVED = "VideoParametersSaved";
    /**
     * Holds the whole ManualVideoParameters storage string for the device; it is parsed once in
     * the constructor and written back by setAll and by setVideoParametersSaved(true).
     */
    private final static String KEY_MANUAL_VIDEO_ADJUSTMENTS = "ManualVideoAdjustments";
    private final static String KEY_MANUAL_VIDEO_ADJUST = "ManualVideoAdjust";
    private final static String KEY_BRIGHTNESS = "Brightness";
    private final static String KEY_CONTRAST = "Contrast";
    private final static String KEY_CAPTURE_HORZ_POSITION = "CaptureHorzPosition";
    private final static String KEY_CAPTURE_VERT_POSITION = "CaptureVertPosition";
    private final static String KEY_CAPTURE_WIDTH = "CaptureWidth";
    private final static String KEY_PIXEL_FINE_ADJUST = "PixelFineAdjust";
    private final static String KEY_NOISE_THRESHOLD = "NoiseThreshold";
    private final static String KEY_PRIORITY_PIXEL_THRESHOLD = "Priority-PixelThreshold";
   

    private final static String KEY_TOOLBAR_FUNCTIONS = "Toolbar";
    /**
     * Keys in the user table that start with this prefix are parsed as MajorFunction entries by
     * getMajorFunctions.
     */
    public final static String KEY_FUNCTIONPREFIX = "FUNCTION_";
    /**
     * Flags stored as "1" in the user table; the constructor checks them to decide whether default
     * or newer toolbar functions still need to be added.
     */
    private final static String KEY_FUNCTIONSPREVIOUSLYSAVED = "FunctionsPreviouslySaved";
    private final static String KEY_31FUNCTIONSPREVIOUSLYSAVED = "3_1_FunctionsPreviouslySaved";
    private final static String KEY_TOOLBARHIDEDELAY = "ToolbarHideDelay";
    private final static String KEY_PUSHPINSTATE = "PushPinState";
    private final static String KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN = "LockToolbarSingleCursorFullScreen";
    private final static String KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN = "DontShowDlgSingleCursorFullScreen";
    private final static String KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION = "DontShowMouseSyncNotification";
    
    /**
     * In-memory copies of the three preference stores; each is replaced wholesale by the matching
     * getXxxPreferences call and then edited entry by entry.
     */
    private Properties m_propGlobal = null;
    private Properties m_propUserDevice = null;
    private Properties m_propUser = null;
    /**
     * One lock object per table. The single-key pushes and the in-memory accessors lock these
     * objects, while the bulk pushes lock the Properties instance being sent instead.
     */
    private Object m_syncGlobal = new Object();
    private Object m_syncUser = new Object();
    private Object m_syncUserDevice = new Object();
    /**
     * Source and destination of every load and save in this class.
     */
    private InterfaceViewer3 m_interfaceViewer;
    /**
     * Identifies the device for the user-device table; the viewer-only constructor sets it to an
     * empty string.
     */
    private String m_szDeviceID;
	/**
	 * In-memory holder for brightness, contrast, capture and resolution settings; its setters do
	 * not touch the user-device table until the storage string is written back.
	 */
	private ManualVideoParameters m_manualVideoParameters;
	/**
	 * Compared against ApplianceSession.PROJECT_* codes to choose default toolbar functions, the
	 * auto-scale default, and the extra MajorFunction parse.
	 */
	private int m_nApplicationCode = 0;
	
    /**
     * Leaves the viewer, the device ID, all three tables and the video parameters null, so every
     * accessor needs those fields set before it is called.
     */
    public ApplianceSessionInfo()
    {
    }

	/**
	 * Loads all three tables from the viewer, then fills in first-time data. It seeds standard
	 * macros and groups into the global table when the macros-saved flag is not "1", and it seeds
	 * default or newer toolbar functions into the user table depending on two flags. It then
	 * builds the manual video parameters from the stored device entry and picks a macro group if
	 * none resolves. The getters these steps rely on need the tables loaded, which is why the
	 * three get calls come first.
	 */
	public ApplianceSessionInfo(InterfaceViewer3 object, String szDeviceID, int nApplicationCode)
    {
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo constructor");
		m_interfaceViewer = object;
        m_szDeviceID = szDeviceID;
        m_nApplicationCode = nApplicationCode;
        // The order matters: wereMacrosPreviouslySaved and wereFunctionsPreviouslySaved below read
        // m_propGlobal and m_propUser, which are null until these calls return.
        getGlobalPreferences();
        getUserDevicePreferences();
        getUserPreferences();
        if (wereMacrosPreviouslySaved() == false)
        {
		    Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo constructor macros not previously saved, creating them");
		    // Adding System.currentTimeMillis() gives each seeding run its own group IDs, for
		    // example GROUP_ plus the localized name plus the time in milliseconds.
		    KeyboardMacroGroup windowsKeyboardMacroGroup = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX + RES.getString("ApplianceSessionInfo_Macro_Group_Windows") + System.currentTimeMillis() , RES.getString("ApplianceSessionInfo_Macro_Group_Windows"), 0);
		    KeyboardMacroGroup sunKeyboardMacroGroup = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX + RES.getString("ApplianceSessionInfo_Macro_Group_Sun") + System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Sun"), 0);
		    KeyboardMacroGroup novellKeyboardMacroGroup = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX + RES.getString("ApplianceSessionInfo_Macro_Group_Novell") + System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_Novell"), 0);
		    KeyboardMacroGroup macintoshKeyboardMacroGroup = new KeyboardMacroGroup(KEY_MACROGROUPPREFIX + RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh") + System.currentTimeMillis(), RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh"), 0);
		    // The four groups are passed so the standard macros can be assigned to them; the
		    // macros themselves are then stored one by one in the global table.
		    KeyboardMacro[] keyboardMacros = KeyboardMacro.createStandardMacros(windowsKeyboardMacroGroup, sunKeyboardMacroGroup, novellKeyboardMacroGroup, macintoshKeyboardMacroGroup);
		    for (int i = 0; i < keyboardMacros.length; i++)
		    {
		        // Each macro is stored in its own try so a failure on one entry is logged and the
		        // remaining macros are still written.
		        try
                {
                    setGlobalProperty(keyboardMacros[i].getID(),keyboardMacros[i].getStorageString());
                }
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }
		    }
		    
            // Only the Windows and Sun groups are written as group entries here; the Novell and
            // Macintosh group objects are used only inside createStandardMacros.
            setGlobalProperty(windowsKeyboardMacroGroup.getID(),windowsKeyboardMacroGroup.getStorageString());
            setGlobalProperty(sunKeyboardMacroGroup.getID(),sunKeyboardMacroGroup.getStorageString());
            // Makes the Windows group the global selection, which getSelectedMacroGroup falls back
            // to when the device table has no selection of its own.
            m_propGlobal.setProperty(KEY_SELECTEDMACROGROUPID, windowsKeyboardMacroGroup.getID());
            // The flag is set in memory before the whole global table is pushed, so the saved
            // table carries "1" and later constructions skip this seeding.
            setMacrosPreviouslySaved(true);
            setGlobalPreferences(m_propGlobal);
        }
        
        // On a first run, the default functions for this application code are stored, and both
        // flags are set so the 3.1 branch below never adds its functions on top. Otherwise, if
        // only the 3.1 flag is missing, the newer function set is stored over the existing entries
        // with the same IDs.
        if (!wereFunctionsPreviouslySaved()) 
        {
            try
            {
                MajorFunction[] defaultMajorFunctions = MajorFunction.getDefaultMajorFunctions(nApplicationCode);
                setToolbarMajorFunctions(defaultMajorFunctions);
                setFunctionsPreviouslySaved(true);
                //don't show new functions
                set31FunctionsPreviouslySaved(true);
                // Pushes the entire user table on a background thread; the flags set above become
                // persistent only through this push.
                setUserPreferences(m_propUser);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);    
            }    
            
        }
        else if (!were31FunctionsPreviouslySaved()) 
        {
            try
            {
                //new functions added, now show them
                MajorFunction[] defaultMajorFunctions = MajorFunction.get31MajorFunctions();
                setToolbarMajorFunctions(defaultMajorFunctions);
                set31FunctionsPreviouslySaved(true);
                setUserPreferences(m_propUser);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);    
            }    
        }

        // Parses the stored adjustment string, then overrides its resolution with the VideoWidth
        // and VideoHeight entries, falling back to 1024 and 768 when they are absent or
        // unparsable.
        m_manualVideoParameters = new ManualVideoParameters(getUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS));
        m_manualVideoParameters.setHorzResolution(getUserDeviceValue(KEY_VIDEOWIDTH, 1024));
        m_manualVideoParameters.setVertResolution(getUserDeviceValue(KEY_VIDEOHEIGHT, 768));
        
        try
		{
			// If no stored selection resolves to a parsable group, the first group returned is
			// selected. User groups come first and global groups second, and within each table the
			// order follows Properties key enumeration, not the names.
			if (getSelectedMacroGroup() == null)
			{
				KeyboardMacroGroup[] keyboardMacroGroups = getMacroGroups(true, true);
			 	if (keyboardMacroGroups != null && keyboardMacroGroups.length > 0)
			 		setSelectedMacroGroup(keyboardMacroGroups[0]);
			}
		}
		catch (ExceptionRequestFailed e)
		{
		    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
    };

    /**
     * Pushes a whole table to the viewer on a new thread while holding the lock of the passed
     * Properties object. The method returns before the viewer call finishes, and two calls made in
     * a row may reach the viewer in either order.
     */
    private void setUserPreferences(final Properties Value)
    {
 		new Thread(
			new Runnable(){
				public void run(){
					synchronized(Value)
					{
						Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreferences");
						m_interfaceViewer.setUserPreferences(Value);
					};
				}
			}
		).start();
    };
    
    /**
     * Replaces the user table reference with the one the viewer returns; earlier edits to the old
     * table are dropped.
     */
    private void getUserPreferences()
    {
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getUserPreferences");
    	m_propUser = m_interfaceViewer.getUserPreferences();
    };
    
    /**
     * Changes the in-memory user table only; nothing reaches the viewer until the table or key is
     * pushed.
     */
    private void setUserProperty(String szKey, String szValue)
    {
    	synchronized(m_syncUser)
    	{
			m_propUser.setProperty(szKey, szValue);
    	};
    };

    /**
     * Sends one user key to the viewer on a new thread. A null value is passed through and logged
     * as a deletion. m_syncUser is held for the whole viewer call, so in-memory user reads wait
     * until that call returns, and notifyAll then wakes any thread waiting on that lock.
     */
    private void setUserPreference(final String szKey, final String szPreference)
    {
 		new Thread(
			new Runnable(){
				public void run(){
					synchronized(m_syncUser)
					{
					    if (szPreference == null)
							Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreference szKey="+szKey+" szPreference=null, deleting object from database");
					    else
							Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserPreference szKey="+szKey+" szPreference="+szPreference);
						m_interfaceViewer.setUserPreference(szKey,szPreference);
						m_syncUser.notifyAll();
					};
				}
			}
		).start();
    };

    /**
     * Returns null when the key is absent; the typed getters turn that null into their default.
     */
    private String getUserProperty(String szKey)
    {
    	synchronized(m_syncUser)
    	{
    		return (m_propUser.getProperty(szKey));
    	}
    };
    
    /**
     * Returns whether the key was present, which removeMacro and removeMacroGroup use to decide
     * whether to delete from the user store or try the global one.
     */
    private boolean removeUserProperty(String szKey)
    {
    	synchronized(m_syncUser)
    	{
    	    if (m_propUser.containsKey(szKey))
    	    {
				Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeUserProperty szKey="+szKey);
        		m_propUser.remove(szKey);
        		return true;
    	    }
    	    else
				Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeUserProperty m_propUser does not contain szKey="+szKey);
    	};
		return false;
    };
    
    /**
     * Same background push as setUserPreferences, but sends the table for m_szDeviceID.
     */
    private void setUserDevicePreferences(final Properties Value)
    {
		new Thread(
			new Runnable(){
				public void run(){
					synchronized(Value)
					{
						Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setUserDevicePreferences");
						m_interfaceViewer.setUserDevicePreferences(m_szDeviceID, Value);
					};
				}
			}
		).start();
    };
    
    /**
     * Sends one device key on a new thread while holding m_syncUserDevice, so device reads wait
     * until the viewer call returns.
     */
    private void setUserDevicePreference(final String szKey, final String szPreference)
    {
		new Thread(
			new Runnable(){
				public void run(){
					synchronized(m_syncUserDevice)
					{
						Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.setUserDevicePreference szKey="+szKey+" szPreference="+szPreference);
						m_interfaceViewer.setUserDevicePreference(m_szDeviceID, szKey, szPreference);
					};
				}
			}
		).start();
    };

    /**
     * Replaces the device table with the viewer's copy for m_szDeviceID.
     */
    private void getUserDevicePreferences()
    {
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getUserDevicePreferences");
		m_propUserDevice = m_interfaceViewer.getUserDevicePreferences(m_szDeviceID);
    };
    
    private void setUserDeviceProperty(String szKey, String szValue)
    {
		synchronized(m_syncUserDevice)
		{
			m_propUserDevice.setProperty(szKey, szValue);
		};
    };
    
    private String getUserDeviceProperty(String szKey)
    {
		synchronized(m_syncUserDevice)
		{
			return (m_propUserDevice.getProperty(szKey));
		}
    };
    
    /**
     * Removes szKey from the user-device table under its lock and returns true only if the key was
     * there; the viewer is not told.
     */
    private boolean removeGlobalDeviceProperty(String szKey)
    {
		synchronized(m_syncUserDevice)
		{
			if (m_propUserDevice.containsKey(szKey))
			{
				m_propUserDevice.remove(szKey);
				return true;
			}
		};
		return false;
    };
    
    /**
     * Pushes the whole global table, or a set of changed entries when called from setAll, on a
     * background thread.
     */
    private void setGlobalPreferences(final Properties Value)
    {
		new Thread(
			new Runnable(){
				public void run(){
					synchronized(Value)
					{
						Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreferences");
						m_interfaceViewer.setGlobalPreferences(Value);
					};
				}
			}
		).start();
    };
    
    private void getGlobalPreferences()
    {
		Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.getGlobalPreferences");
		m_propGlobal = m_interfaceViewer.getGlobalPreferences();
    };
    
    private void setGlobalProperty(String szKey, String szValue)
    {
		synchronized(m_syncGlobal)
		{
			m_propGlobal.setProperty(szKey, szValue);
		};
    };
    
    /**
     * Returns true only when the key existed, letting callers send a matching deletion to the
     * viewer.
     */
    private boolean removeGlobalProperty(String szKey)
    {
		synchronized(m_syncGlobal)
		{
    	    if (m_propGlobal.containsKey(szKey))
    	    {
				Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeGlobalProperty szKey="+szKey);
        		m_propGlobal.remove(szKey);
        		return true;
    	    }
    	    else
				Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo removeGlobalProperty m_propGlobal does not contain szKey="+szKey);
		};
		return false;
    };
    
    /**
     * Sends one global key on a new thread, holding m_syncGlobal during the viewer call; a null
     * value is logged as a deletion.
     */
    private void setGlobalPreference(final String szKey, final String szPreference)
    {
		new Thread(
			new Runnable(){
				public void run(){
					synchronized(m_syncGlobal)
					{
					    if (szPreference == null)
							Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreference szKey="+szKey+" szPreference==null, deleting object from database");					
                        else
                            Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo m_interfaceViewer.setGlobalPreference szKey="+szKey+" szPreference="+szPreference);
						m_interfaceViewer.setGlobalPreference(szKey, szPreference);
						m_syncGlobal.notifyAll();
					};
				}
			}
		).start();
    };
    
    private String getGlobalProperty(String szKey)
    {
		synchronized(m_syncGlobal)
		{
			return (m_propGlobal.getProperty(szKey));
		}
    };

    /**
     * Loads only the global and user tables with an empty device ID; the device table and video
     * parameters stay null, so device-level getters, setters and setAll() need an instance built
     * by the three-argument constructor.
     */
    public ApplianceSessionInfo(InterfaceViewer3 object)
    {
    	this.m_interfaceViewer = object;
    	m_szDeviceID = "";
        getGlobalPreferences();
        getUserPreferences();
    };
    
    /**
     * Copies identity fields and clones each table, so later key edits on one instance do not
     * appear in the other. The clear calls find null fields in a freshly built object and do
     * nothing. The ManualVideoParameters object is shared by reference, so setBrightness on either
     * instance changes both.
     */
    public ApplianceSessionInfo(ApplianceSessionInfo applianceSessionInfo)
    {
		m_interfaceViewer = applianceSessionInfo.m_interfaceViewer;
        m_szDeviceID = applianceSessionInfo.m_szDeviceID;
        m_nApplicationCode  = applianceSessionInfo.m_nApplicationCode;
        if (m_propGlobal != null)
        	m_propGlobal.clear();
    	m_propGlobal = (Properties)applianceSessionInfo.m_propGlobal.clone();
        if (m_propUserDevice != null)
        	m_propUserDevice.clear();
    	m_propUserDevice = (Properties)applianceSessionInfo.m_propUserDevice.clone();
        if (m_propUser != null)
        	m_propUser.clear();
    	m_propUser = (Properties)applianceSessionInfo.m_propUser.clone();
    	
    	m_manualVideoParameters = applianceSessionInfo.m_manualVideoParameters;
    };

    /**
     * Empties the three tables in memory only; the viewer's stored copies are untouched, and later
     * getters return their defaults.
     */
    public void terminate()
    {
    	m_propGlobal.clear();
    	m_propUserDevice.clear();
    	m_propUser.clear();
    };
    
    /**
     * Writes the manual video parameters into the device table before that table is pushed;
     * without this step, adjustments made through setBrightness and the like would not be saved.
     * Each of the three pushes runs on its own thread, so the method returns before the viewer has
     * stored anything.
     */
    void setAll() throws com.valtarex.lib.exceptions.ExceptionRequestFailed
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.setAll enter");
       	setGlobalPreferences(m_propGlobal);
       	setUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS, m_manualVideoParameters.getStorageString());
       	setUserDevicePreferences(m_propUserDevice);
      	setUserPreferences(m_propUser);
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.setAll exit");
    };
    
    /**
     * Merges another instance's tables into this one table by table. A key is copied when it is
     * missing here or differs ignoring case, and only the copied entries are pushed. For example,
     * if this table has A=on and the other has A=ON and B=1, A stays, B is copied and only B is
     * sent. Keys found only here are kept. If a table here is null, the other table object itself
     * is adopted and pushed in full.
     */
    void setAll(ApplianceSessionInfo applianceSessionInfo) throws com.valtarex.lib.exceptions.ExceptionRequestFailed
    {
    	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.setAll enter");
    	String szKey;
    	String szValueTo;
    	String szValueFrom;
    	
    	synchronized(m_syncGlobal)
    	{
        	if (m_propGlobal == null)
        	{
            	m_propGlobal = applianceSessionInfo.m_propGlobal;
            	setGlobalPreferences(m_propGlobal);
        	}
        	else
        	{
            	// Collects just the entries that changed, so the viewer receives a minimal update
            	// instead of the full table.
            	Properties propChangedValues = new Properties();
        		Enumeration enumeration = applianceSessionInfo.m_propGlobal.keys();
        		while (enumeration.hasMoreElements())
        		{
        			szKey = (String)enumeration.nextElement();
        			szValueTo = m_propGlobal.getProperty(szKey);
        			szValueFrom = applianceSessionInfo.m_propGlobal.getProperty(szKey);
        			// Case-insensitive comparison means a value that differs only in letter case
        			// is neither copied nor pushed.
        			if (szValueTo == null || !szValueTo.equalsIgnoreCase(szValueFrom))
        			{
                		m_propGlobal.setProperty(szKey, szValueFrom);
                		propChangedValues.setProperty(szKey, szValueFrom);
        			};
        		};
        		if (propChangedValues.size() > 0)
        			setGlobalPreferences(propChangedValues);
        	};
    	};
    	
    	synchronized(m_syncUser)
    	{
        	if (m_propUser == null)
        	{
            	m_propUser = applianceSessionInfo.m_propUser;
            	setUserPreferences(m_propUser);
        	}
        	else
        	{
            	Properties propChangedValues = new Properties();
        		Enumeration enumeration = applianceSessionInfo.m_propUser.keys();
        		while (enumeration.hasMoreElements())
        		{
        			szKey = (String)enumeration.nextElement();
        			szValueTo = m_propUser.getProperty(szKey);
        			szValueFrom = applianceSessionInfo.m_propUser.getProperty(szKey);
        			if (szValueTo == null || !szValueTo.equalsIgnoreCase(szValueFrom))
        			{
                		m_propUser.setProperty(szKey, szValueFrom);
                		propChangedValues.setProperty(szKey, szValueFrom);
        			};
        		};
        		if (propChangedValues.size() > 0)
        			setUserPreferences(propChangedValues);
        	};	
    	};
    	
    	synchronized(m_syncUserDevice)
    	{
        	if (m_propUserDevice == null)
        	{
        		m_propUserDevice = applianceSessionInfo.m_propUserDevice;
        		setUserDevicePreferences(m_propUserDevice);
        	}
        	else
        	{
        		Properties propChangedValues = new Properties();
        		Enumeration enumeration = applianceSessionInfo.m_propUserDevice.keys();
        		while (enumeration.hasMoreElements())
        		{
        			szKey = (String)enumeration.nextElement();
        			szValueTo = m_propUserDevice.getProperty(szKey);
        			szValueFrom = applianceSessionInfo.m_propUserDevice.getProperty(szKey);
        			if (szValueTo == null || !szValueTo.equalsIgnoreCase(szValueFrom))
        			{
        				m_propUserDevice.setProperty(szKey, szValueFrom);
                		propChangedValues.setProperty(szKey, szValueFrom);
        			};
        		};
        		if (propChangedValues.size() > 0)
        			setUserDevicePreferences(propChangedValues);
        	};
    	};
    };
    
    /**
     * Any parse failure returns the default: a missing key, text such as "abc", or a number out of
     * range such as "300" all make Byte.valueOf throw, which is caught here.
     */
    private byte getUserDeviceValue(String szKey, byte nDefaultValue)
    {
    	byte nReturnValue = nDefaultValue;
    	try
    	{
    		nReturnValue = Byte.valueOf(getUserDeviceProperty(szKey)).byteValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return nReturnValue;
    }; 

    /**
     * A null or non-numeric stored value makes Integer.valueOf throw and yields nDefaultValue.
     */
    private int getUserDeviceValue(String szKey, int nDefaultValue)
    {
    	int nReturnValue = nDefaultValue;
    	try
    	{
    		nReturnValue = Integer.valueOf(getUserDeviceProperty(szKey)).intValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return nReturnValue;
    }; 

    /**
     * Values outside -32768 to 32767 fail to parse and return the default.
     */
    private short getUserDeviceValue(String szKey, short nDefaultValue)
    {
    	short nReturnValue = nDefaultValue;
    	try
    	{
    		nReturnValue = Short.valueOf(getUserDeviceProperty(szKey)).shortValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return nReturnValue;
    }; 

    /**
     * Accepts any text Double.valueOf parses, such as "1.5" or "1e0"; anything else returns the
     * default.
     */
    private double getUserDeviceValue(String szKey, double fDefaultValue)
    {
    	double fReturnValue = fDefaultValue;
    	try
    	{
    		fReturnValue = Double.valueOf(getUserDeviceProperty(szKey)).doubleValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return fReturnValue;
    }; 

    /**
     * A missing key returns the default, but a stored empty string is returned as is.
     */
    private String getUserDeviceValue(String szKey, String szDefaultValue)
    {
    	String szReturnValue = szDefaultValue;
    	try
    	{
    		szReturnValue = getUserDeviceProperty(szKey);
    		if (szReturnValue == null)
    			szReturnValue = szDefaultValue;
    	}
    	catch (Exception e)
    	{
    	};
    	return szReturnValue;
    }; 

    /**
     * Same parse-or-default rule as the device overloads, applied to the user table.
     */
    private int getUserValue(String szKey, int nDefaultValue)
    {
    	int nReturnValue = nDefaultValue;
    	try
    	{
    		nReturnValue = Integer.valueOf(getUserProperty(szKey)).intValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return nReturnValue;
    }; 
    
    private String getUserValue(String szKey, String szDefaultValue)
    {
    	String szReturnValue = szDefaultValue;
    	try
    	{
    		szReturnValue = getUserProperty(szKey);
    		if (szReturnValue == null)
    			szReturnValue = szDefaultValue;
    	}
    	catch (Exception e)
    	{
    	};
    	return szReturnValue;
    }; 

    /**
     * Same parse-or-default rule applied to the global table.
     */
    private int getGlobalValue(String szKey, int nDefaultValue)
    {
    	int nReturnValue = nDefaultValue;
    	try
    	{
    		nReturnValue = Integer.valueOf(getGlobalProperty(szKey)).intValue();
    	}
    	catch (Exception e)
    	{
    	};
    	return nReturnValue;
    }; 

    private String getGlobalValue(String szKey, String szDefaultValue)
    {
    	String szReturnValue = szDefaultValue;
    	try
    	{
    		szReturnValue = getGlobalProperty(szKey);
    		if (szReturnValue == null)
    			szReturnValue = szDefaultValue;
    	}
    	catch (Exception e)
    	{
    	};
    	return szReturnValue;
    }; 

    /**
     * Only a stored integer equal to 1 counts as saved; a missing key, "0" or non-numeric text all
     * read as false.
     */
    final boolean wereMacrosPreviouslySaved()
    {
        int nValue = getGlobalValue(KEY_MACROSPREVIOUSLYSAVED, 0);
        Trace.logInfo(TRACE_CONTEXT, "wereMacrosPreviouslySaved value=" + nValue); 
        return (nValue == 1);
    };

    /**
     * Stored as "1" or "0" in memory only; the constructor pushes the global table right after
     * setting it.
     */
    final void setMacrosPreviouslySaved(boolean value)
    {
        setGlobalProperty(KEY_MACROSPREVIOUSLYSAVED, Integer.toString(value?1:0));
    };

    /**
     * Both function flags read as true only when the user table holds the integer 1.
     */
    final boolean wereFunctionsPreviouslySaved()
    {
        return (getUserValue(KEY_FUNCTIONSPREVIOUSLYSAVED, 0) == 1);
    };

    final boolean were31FunctionsPreviouslySaved()
    {
        return (getUserValue(KEY_31FUNCTIONSPREVIOUSLYSAVED, 0) == 1);
    };
    
    final void setFunctionsPreviouslySaved(boolean value)
    {
        setUserProperty(KEY_FUNCTIONSPREVIOUSLYSAVED, Integer.toString(value?1:0));
    };

    final void set31FunctionsPreviouslySaved(boolean value)
    {
        setUserProperty(KEY_31FUNCTIONSPREVIOUSLYSAVED, Integer.toString(value?1:0));
    };
    
    /**
     * Device-level byte settings: a missing or unparsable entry reads as 0.
     */
    final byte getKvmChannel()
    {
       return  getUserDeviceValue(KEY_KVMCHANNEL, DEFAULT_KVM_CHANNEL);
    };

    void setKvmChannel(byte value)
    {
        setUserDeviceProperty(KEY_KVMCHANNEL, Byte.toString(value));
    };

    final byte getCascadeChannel1()
    {
       return  getUserDeviceValue(KEY_CASCADE1, DEFAULT_CASCADE_CHANNEL);
    };

    void setCascadeChannel1(byte value)
    {
        setUserDeviceProperty(KEY_CASCADE1, Byte.toString(value));
    };

    final byte getAppliancePort()
    {
       return  getUserDeviceValue(KEY_APPLIANCEPORT, DEFAULT_APPLIANCE_PORT);
    };

    void setAppliancePort(byte value)
    {
        setUserDeviceProperty(KEY_APPLIANCEPORT, Byte.toString(value));
    };

    /**
     * The local cursor type falls back to 2 when nothing parsable is stored.
     */
    final int getLocalCursorType()
    {
       return  getUserDeviceValue(KEY_LOCALCURSORTYPE, DEFAULT_LOCAL_CURSOR_TYPE);
    };

    void setLocalCursorType(int value)
    {
        setUserDeviceProperty(KEY_LOCALCURSORTYPE, Integer.toString(value));
    };
    
    /**
     * The stored value is a scan code; the conversion to a KeyStroke may throw
     * ExceptionRequestFailed, which is passed on to the caller.
     */
    final KeyStroke getSingleCursorTerminateKey() throws ExceptionRequestFailed
    {
        return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(getUserValue(KEY_SINGLECURSORTERMINATEKEY, DEFAULT_SINGLE_CURSOR_TERMINATE_KEY)); 
    };

    /**
     * Stores the scan code as decimal text so getSingleCursorTerminateKey can parse it back with
     * getUserValue.
     */
    void setSingleCursorTerminateKey(KeyStroke value)
    {
        setUserProperty(KEY_SINGLECURSORTERMINATEKEY, "" + KeyStroke.getScanCodeForStandardSelectionKeyStroke(value));
    };
    
    final int getToolbarHideDelay()
    {
       return  getUserValue(KEY_TOOLBARHIDEDELAY, DEFAULT_TOOLBAR_HIDE_DELAY);
    };

    void setToolbarHideDelay(int value)
    {
        setUserProperty(KEY_TOOLBARHIDEDELAY, "" + value);
    };
    
    /**
     * With no stored value the default is 1, so the toolbar reads as locked until the user clears
     * it.
     */
    final boolean isLockToolbarSingleCursorFullScreen()
    {
       return  getUserValue(KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN, 1) == 1;
    };

    void setLockToolbarSingleCursorFullScreen(boolean bLock)
    {
        setUserProperty(KEY_LOCKTOOLBARSINGLECURSORFULLSCREEN, "" + (bLock?"1":"0"));
    };
    
    /**
     * Reads as false unless the user table holds 1.
     */
    final boolean isDontShowDlgSingleCursorFullScreen()
    {
        return  getUserValue(KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN, 0) == 1;
    };

    void setDontShowDlgSingleCursorFullScreen(boolean bDontShow)
    {
        setUserProperty(KEY_DONTSHOWDLGSINGLECURSORFULLSCREEN, "" + (bDontShow?"1":"0"));
    };
          
    /**
     * Same scan-code round trip as the single cursor terminate key, with its own default.
     */
    final KeyStroke getMenuActivationKey() throws ExceptionRequestFailed
    {
        return KeyStroke.getStandardSelectionKeyStrokeFromScanCode(getUserValue(KEY_MENUACTIVATIONKEY, DEFAULT_MENUACTIVATIONKEY)); 
    };

    void setMenuActivationKey(KeyStroke value)
    {
        setUserProperty(KEY_MENUACTIVATIONKEY, "" + KeyStroke.getScanCodeForStandardSelectionKeyStroke(value));
    };
    
    /**
     * Scans the user table under m_syncUser for FUNCTION_ keys and parses each entry into a
     * MajorFunction. With getToolbarFunctionsOnly set, entries not marked as on the toolbar are
     * dropped. The result order follows Properties key enumeration, and an empty array is returned
     * when no keys match.
     */
    final MajorFunction[] getMajorFunctions(boolean getToolbarFunctionsOnly)
    {
        MajorFunction majorFunction;
        
        String szKey;
        Vector vMajorFunctions = new Vector();
        synchronized (m_syncUser)
        {
            Enumeration keys = m_propUser.keys();
            while (keys.hasMoreElements())
            {
                szKey = (String)keys.nextElement();
                if (szKey.startsWith(KEY_FUNCTIONPREFIX))
                {
                    majorFunction = new MajorFunction(szKey, m_propUser.getProperty(szKey));
                    // PROJECT_NAUTILUS_OBWI gets an extra parse of the same stored string.
                    if( m_nApplicationCode == ApplianceSession.PROJECT_NAUTILUS_OBWI)
                    {
                    	majorFunction.setNautilusObwi(m_propUser.getProperty(szKey)); 
                    }	
                    if (getToolbarFunctionsOnly)
                    {
                        if (majorFunction.isOnToolbar())
                            vMajorFunctions.add(majorFunction);
                    }
                    else
                        vMajorFunctions.add(majorFunction);
                }
            }
        }
        MajorFunction[] majorFunctions = new MajorFunction[vMajorFunctions.size()];
        vMajorFunctions.toArray(majorFunctions);
        return majorFunctions;
    }
    
    /**
     * Writes each function over any entry with the same ID; nothing is pushed here, so callers
     * such as the constructor push the user table afterwards.
     */
    void setToolbarMajorFunctions(MajorFunction[] value) throws ExceptionRequestFailed
    {
        for (int i=0; i < value.length; i++)
        {
            setToolbarMajorFunction(value[i]);
        }
    }
    
    void setToolbarMajorFunction(MajorFunction value) throws ExceptionRequestFailed
    {
        setUserProperty(value.getID(), value.getStorageString());
    };
    
    /**
     * Mouse gains default to 1.0 when absent or unparsable, and are stored as Double.toString
     * text.
     */
    final double getMouseXGain()
    {
       return  getUserDeviceValue(KEY_MOUSEXGAIN, DEFAULT_MOUSE_GAIN);
    };

    void setMouseXGain(double value)
    {
        setUserDeviceProperty(KEY_MOUSEXGAIN, Double.toString(value));
    };

    final double getMouseYGain()
    {
       return  getUserDeviceValue(KEY_MOUSEYGAIN, DEFAULT_MOUSE_GAIN);
    };

    void setMouseYGain(double value)
    {
        setUserDeviceProperty(KEY_MOUSEYGAIN, Double.toString(value));
    };

    final double getMouseCustomXGain()
    {
        return getUserDeviceValue(KEY_MOUSECUSTOMXGAIN,1.0);
    };

    void setMouseCustomXGain(double value)
    {
        setUserDeviceProperty(KEY_MOUSECUSTOMXGAIN,Double.toString(value));
    };

    final double getMouseCustomYGain()
    {
        return getUserDeviceValue(KEY_MOUSECUSTOMYGAIN,1.0);
    };

    void setMouseCustomYGain(double value)
    {
        setUserDeviceProperty(KEY_MOUSECUSTOMYGAIN,Double.toString(value));
    };

    /**
     * Falls back to 0 when no parsable value is stored.
     */
    final int getMouseScaleType()
    {
       return  getUserDeviceValue(KEY_MOUSESCALETYPE, DEFAULT_MOUSE_SCALE_TYPE);
    };
     
    void setMouseScaleType(int value)
    {
        setUserDeviceProperty(KEY_MOUSESCALETYPE, Integer.toString(value));
    };
    
    /**
     * Falls back to 0 when no parsable value is stored.
     */
    final short getVideoMode()
    {
       return  getUserDeviceValue(KEY_VIDEOMODE, DEFAULT_VIDEO_MODE);
    };

    void setVideoMode(short value)
    {
        setUserDeviceProperty(KEY_VIDEOMODE, Short.toString(value));
    };
    
    /**
     * The value comes from the manual video parameters, not from the table; the cast to short
     * wraps values above 32767, for example 40000 becomes -25536.
     */
    final short getVideoWidth()
    {
    	return (short)m_manualVideoParameters.getHorzResolution();
    };

    /**
     * Changes only the in-memory parameters; they reach the device table through
     * setVideoParametersSaved(true) or setAll().
     */
    void setVideoWidth(short value)
    {
    	m_manualVideoParameters.setHorzResolution(value);
    };
    
    final short getVideoHeight()
    {
    	return (short)m_manualVideoParameters.getVertResolution();
    };

    void setVideoHeight(short value)
    {
    	m_manualVideoParameters.setVertResolution(value);
    };
    
    /**
     * Reads the same VideoWidth entry the constructor uses to seed the manual horizontal
     * resolution, defaulting to 1024.
     */
    final short getPanedWidth()
    {
        return  getUserDeviceValue(KEY_PANEDWIDTH, DEFAULT_VIDEO_WIDTH);
    };

    /**
     * Keeps the change in memory only.
     */
    void setPanedWidth(short value)
    {
        setPanedWidth(value, false);
    };
    
    /**
     * The in-memory table is always updated first; with savePreference set, the single key is also
     * sent to the viewer on a background thread.
     */
    void setPanedWidth(short value, boolean savePreference)
    {
		Trace.logInfo(TRACE_CONTEXT, "setPanedHeight:setPanedWidth="+value);
        setUserDeviceProperty(KEY_PANEDWIDTH, Short.toString(value));
        if (savePreference)
            setUserDevicePreference(KEY_PANEDWIDTH,Short.toString(value));
    };
    
    /**
     * Reads the VideoHeight entry, defaulting to 768.
     */
    final short getPanedHeight()
    {
        return  getUserDeviceValue(KEY_PANEDHEIGHT, DEFAULT_VIDEO_HEIGHT);
    };

    void setPanedHeight(short value)
    {
        setPanedHeight(value, false);
    };

    void setPanedHeight(short value, boolean savePreference)
    {
		Trace.logInfo(TRACE_CONTEXT, "setPanedHeight:sPanedHeight="+value);
        setUserDeviceProperty(KEY_PANEDHEIGHT, Short.toString(value));
        if (savePreference)
            setUserDevicePreference(KEY_PANEDHEIGHT,Short.toString(value));
    };
    
    /**
     * Defaults to 1 when no parsable value is stored.
     */
    final int getDecimationFactor()
    {
       return  getUserDeviceValue(KEY_DECIMATIONFACTOR, DEFAULT_DECIMATION_FACTOR);
    };

    void setDecimationFactor(int value)
    {
        setDecimationFactor(value, false);
    };

    /**
     * Same memory-then-optional-push pattern as setPanedWidth.
     */
    void setDecimationFactor(int value, boolean savePreference)
    {
		Trace.logInfo(TRACE_CONTEXT, "setDecimationFactor:nDecimationFactor="+value);
        setUserDeviceProperty(KEY_DECIMATIONFACTOR, Integer.toString(value));
        if (savePreference)
            setUserDevicePreference(KEY_DECIMATIONFACTOR,Integer.toString(value));
    };
    
    /**
     * Only a stored 1 reads as true.
     */
    final boolean isPaneScaled()
    {
       return getUserDeviceValue(KEY_PANESCALED, 0) == 1;
    };

    void setPaneScaled(boolean value)
    {
        setUserDeviceProperty(KEY_PANESCALED, value?"1":"0");
    };
    
    /**
     * PROJECT_AVWORKS_NAUTILUS and PROJECT_NAUTILUS_OBWI treat a missing value as true. All others
     * treat it as false. Any stored text other than "true" (ignoring case) reads as false.
     */
    final boolean isAutoScale()
    {
        //PROJECT_AVWORKS_NAUTILUS and PROJECT_NAUTILUS_OBWI default to auto scale, all others do not
        if (m_nApplicationCode == ApplianceSession.PROJECT_AVWORKS_NAUTILUS || m_nApplicationCode == ApplianceSession.PROJECT_NAUTILUS_OBWI) 
            return getUserDeviceValue(KEY_AUTOSCALE, "true").equalsIgnoreCase("true");
        else
            return getUserDeviceValue(KEY_AUTOSCALE, "false").equalsIgnoreCase("true");
    };

    /**
     * Stored as the words "true" or "false", unlike the "1"/"0" flags elsewhere; isAutoScale and
     * isFullScale compare ignoring case.
     */
    void setAutoScale(boolean value)
    {
        setUserDeviceProperty(KEY_AUTOSCALE, value?"true":"false");
    };
    
    /**
     * Any stored text other than "true", ignoring case, reads as false, and a missing value reads
     * as false.
     */
    final boolean isFullScale()
    {
        return getUserDeviceValue(KEY_FULLSCALE, "false").equalsIgnoreCase("true");
    };

    void setFullScale(boolean value)
    {
        setUserDeviceProperty(KEY_FULLSCALE, value?"true":"false");
    };
    
    /**
     * These flags are stored as "1" or "0" in the device table and read as true only for an
     * integer 1.
     */
    final boolean isKeyboardPassthroughNonFullScreen()
    {
    	return getUserDeviceValue(KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN, 0) == 1;
    }
    
    void setKeyboardPassthroughNonFullScreen(boolean value)
    {
    	setUserDeviceProperty(KEY_KEYBOARDPASSTHROUGH_NONFULLSCREEN, value?"1":"0");
    }

    final boolean isBackgroundRefresh()
    {
    	return getUserDeviceValue(KEY_BACKGROUND_REFRESH, 0) == 1;
    }
    
    void setBackgroundRefresh(boolean value)
    {
    	setUserDeviceProperty(KEY_BACKGROUND_REFRESH, value?"1":"0");
    }

    final boolean isPinPushed()
    {
    	return getUserDeviceValue(KEY_PUSHPINSTATE, 0) == 1;
    }
    
    void setPinPushed(boolean value)
    {
    	setUserDeviceProperty(KEY_PUSHPINSTATE, value?"1":"0");
    }
    
    final boolean isDontShowMouseSyncNotification()
    {
    	return getUserDeviceValue(KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION, 0) == 1;
    }
    
    void setDontShowMouseSyncNotification(boolean value)
    {
    	setUserDeviceProperty(KEY_DONT_SHOW_MOUSE_SYNC_NOTIFICATION, value?"1":"0");
    }

    final int getThrottleType()
    {
       return  getUserDeviceValue(KEY_THROTTLETYPE, DEFAULT_THROTTLE_TYPE);
    };

    /**
     * Only the in-memory device table changes; the declared exceptions are not raised by this
     * body.
     */
    void setThrottleType(int value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        setUserDeviceProperty(KEY_THROTTLETYPE, Integer.toString(value));
    };
    
    /**
     * Missing or unparsable maximum output sizes fall back to the video defaults of 768 high and
     * 1024 wide.
     */
    final short getMaxOutputHeight()
    {
        return  getUserDeviceValue(KEY_MAXOUTPUTHEIGHT, DEFAULT_VIDEO_HEIGHT);
    };

    void setMaxOutputHeight(short value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        setUserDeviceProperty(KEY_MAXOUTPUTHEIGHT, Short.toString(value));
    };

    /**
     * With savePreference set, the single key is also sent to the viewer on a background thread
     * after the memory update.
     */
    void setMaxOutputHeight(short value, boolean savePreference) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        setUserDeviceProperty(KEY_MAXOUTPUTHEIGHT, Short.toString(value));
        if (savePreference)
            setUserDevicePreference(KEY_MAXOUTPUTHEIGHT,Short.toString(value));
    };
    
    final short getMaxOutputWidth()
    {
        return  getUserDeviceValue(KEY_MAXOUTPUTWIDTH, DEFAULT_VIDEO_WIDTH);
    };

    void setMaxOutputWidth(short value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        setUserDeviceProperty(KEY_MAXOUTPUTWIDTH, Short.toString(value));
    };

    void setMaxOutputWidth(short value, boolean savePreference) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        setUserDeviceProperty(KEY_MAXOUTPUTWIDTH, Short.toString(value));
        if (savePreference)
            setUserDevicePreference(KEY_MAXOUTPUTWIDTH,Short.toString(value));
    };
    
    /**
     * Read from the user table, so the setting applies to the user across all devices.
     */
    final int getThumbnailViewTimePerServer()
    {
       return  getUserValue(KEY_THUMBNAILVIEWTIMEPERSERVER, DEFAULT_THUMBNAIL_VIEW_TIME_PER_SERVER);
    };

    /**
     * Updates memory and immediately sends the single key to the viewer, unlike most setters here.
     */
    void setThumbnailViewTimePerServer(int value)
    {
        setUserProperty(KEY_THUMBNAILVIEWTIMEPERSERVER, "" + value);
        setUserPreference(KEY_THUMBNAILVIEWTIMEPERSERVER, "" + value);
    };
    
    final int getThumbnailTimeBetweenServers()
    {
       return  getUserValue(KEY_THUMBNAILTIMEBETWEENSERVERS, DEFAULT_THUMBNAIL_TIME_BETWEEN_SERVERS);
    };

    void setThumbnailTimeBetweenServers(int value) throws ExceptionRequestFailed
    {
        setUserProperty(KEY_THUMBNAILTIMEBETWEENSERVERS, "" + value);
        setUserPreference(KEY_THUMBNAILTIMEBETWEENSERVERS, "" + value);
    };
    
    /**
     * Reads as true only when the device table holds 1.
     */
    final boolean wasColorDepthSaved()
    {
        return getUserDeviceValue(KEY_COLOR_DEPTH_SAVED, 0) == 1;
    };

    void setColorDepthSaved(boolean value)
    {
        setUserDeviceProperty(KEY_COLOR_DEPTH_SAVED, value?"1":"0");
    };
    
    /**
     * Falls back to 9 when nothing parsable is stored.
     */
    final byte getColorDepth()
    {
        return getUserDeviceValue(KEY_COLOR_DEPTH, DEFAULT_COLOR_DEPTH);
    };

    void setColorDepth(byte value)
    {
        setUserDeviceProperty(KEY_COLOR_DEPTH, Byte.toString(value));
    };
    
    final boolean wereVideoParametersSaved()
    {
        return getUserDeviceValue(KEY_VIDEO_PARAMETERS_SAVED, 0) == 1;
    };

    /**
     * When value is true, the current manual parameters are serialized into the device table
     * first, so a later push carries them. When false, only the flag changes and any previously
     * written adjustment string stays in the table.
     */
    void setVideoParametersSaved(boolean value)
    {
        if (value)
        {
        	setUserDeviceProperty(KEY_MANUAL_VIDEO_ADJUSTMENTS, m_manualVideoParameters.getStorageString());
        }
        setUserDeviceProperty(KEY_VIDEO_PARAMETERS_SAVED, value?"1":"0");
    };
    
    /**
     * These getters read from the shared manual parameters and cast to short, and the setters
     * change only that object until its storage string is written back.
     */
    final short getBrightness()
    {
    	return (short)m_manualVideoParameters.getBrightness();
    };

    void setBrightness(short value)
    {
    	m_manualVideoParameters.setBrightness(value);
    };
    
    final short getContrast()
    {
    	return (short)m_manualVideoParameters.getContrast();
    };

    void setContrast(short value)
    {
    	m_manualVideoParameters.setContrast(value);
    };
    
    final short getCaptureHorzPosition()
    {
    	return (short)m_manualVideoParameters.getCaptureHorzPosition();
    };

    void setCaptureHorzPosition(short value)
    {
    	m_manualVideoParameters.setCaptureHorzPosition(value);
    };
    
    final short getCaptureVertPosition()
    {
    	return (short)m_manualVideoParameters.getCaptureVertPosition();
    };

    void setCaptureVertPosition(short value)
    {
    	m_manualVideoParameters.setCaptureVertPosition(value);
    };
    
    final short getCaptureWidth()
    {
    	return (short)m_manualVideoParameters.getCaptureWidth();
    };

    void setCaptureWidth(short value)
    {
    	m_manualVideoParameters.setCaptureWidth(value);
    };
    
    final short getPixelFineAdjust()
    {
    	return (short)m_manualVideoParameters.getPixelFineAdjust();
    };

    void setPixelFineAdjust(short value)
    {
    	m_manualVideoParameters.setPixelFineAdjust(value);
    };
    
    final short getNoiseThreshold()
    {
    	return (short)m_manualVideoParameters.getNoiseThreshold();
    };
    
    void setNoiseThreshold(short value)
    {
    	m_manualVideoParameters.setNoiseThreshold(value);
    };
    
    final short getPriorityPixelThreshold()
    {
    	return (short)m_manualVideoParameters.getPriorityThreshold();
    };
    
    void setPriorityPixelThreshold(short value)
    {
    	m_manualVideoParameters.setPriorityThreshold(value);
    };
    
    /**
     * Resolves the selected group in steps. It takes the device selection, or the global one if
     * the device value is empty. It adds the GROUP_ prefix if the ID lacks it, for example
     * Windows123 becomes GROUP_Windows123. It looks the group string up in the global table, then
     * the user table, and parses it. It returns null when no ID, no string or a parse failure is
     * met, and it always passes true as the third constructor argument, even for a string found in
     * the user table.
     */
    final KeyboardMacroGroup getSelectedMacroGroup()
    {
    	String szMacroGroupID, szMacroGroupString;
        KeyboardMacroGroup returnKeyboardMacroGroup = null;
        
        szMacroGroupID = getUserDeviceValue(KEY_SELECTEDMACROGROUPID, DEFAULT_SELECTED_MACRO_GROUP);
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getSelectedMacroGroup from UserDevice szID=" + szMacroGroupID); 
        //if not found on device, try the global properties
        if (szMacroGroupID == null || szMacroGroupID.length() == 0)
        {
        	//check global
        	szMacroGroupID = getGlobalValue(KEY_SELECTEDMACROGROUPID, DEFAULT_SELECTED_MACRO_GROUP);
        	Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getSelectedMacroGroup from Global szID=" + szMacroGroupID); 
        	if (szMacroGroupID != null && szMacroGroupID.length() > 0)
        	{
        		//backwards compatibility support for old property that did not store prefix
        		if (szMacroGroupID.indexOf(KEY_MACROGROUPPREFIX) < 0)
        		    szMacroGroupID = KEY_MACROGROUPPREFIX + szMacroGroupID;

        		// A global entry takes precedence; the user table is consulted only when the
        		// global lookup yields an empty value.
        		szMacroGroupString = getGlobalValue(szMacroGroupID, DEFAULT_SELECTED_MACRO_GROUP);
        		if (szMacroGroupString == null || szMacroGroupString.length() == 0)
        			szMacroGroupString = getUserValue(szMacroGroupID, DEFAULT_SELECTED_MACRO_GROUP);
        		if (szMacroGroupString != null && szMacroGroupString.length() > 0)
        		{
        		    try
        			{
        				returnKeyboardMacroGroup = new KeyboardMacroGroup(szMacroGroupID, szMacroGroupString, true);
        			}
        			catch (ExceptionRequestFailed e)
        			{
        			    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        			}        			
        		}
        	}
        }
        else
        {
            //backwards compatibility support for old property that did not store prefix
            if (szMacroGroupID.indexOf(KEY_MACROGROUPPREFIX) < 0)
                szMacroGroupID = KEY_MACROGROUPPREFIX + szMacroGroupID;
            	
            // indexOf finds the prefix anywhere in the ID, so an ID that contains GROUP_ in the
            // middle is left without a leading prefix.
            szMacroGroupString = getGlobalValue(szMacroGroupID, DEFAULT_SELECTED_MACRO_GROUP);
            if (szMacroGroupString == null || szMacroGroupString.length() == 0)
            	szMacroGroupString = getUserValue(szMacroGroupID, DEFAULT_SELECTED_MACRO_GROUP);
            if (szMacroGroupString != null && szMacroGroupString.length() > 0)
        	{
        	    try
    			{
    				returnKeyboardMacroGroup = new KeyboardMacroGroup(szMacroGroupID, szMacroGroupString, true);
    			}
    			catch (ExceptionRequestFailed e)
    			{
    			    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
    			}        			
        	}        	
        }
        return returnKeyboardMacroGroup;
    }; 

    /**
     * Stores the ID without its prefix in the device table only, in memory. Everything up to and
     * including the first GROUP_ is dropped, so GROUP_Windows123 is saved as Windows123, and
     * getSelectedMacroGroup puts the prefix back.
     */
    void setSelectedMacroGroup(KeyboardMacroGroup value) throws ExceptionRequestFailed
    {
        String szID = value.getID();
        //backwards compatibility support for old property that did not store prefix
        int nIndex = szID.indexOf(KEY_MACROGROUPPREFIX);
        // get only string after prefex
        if (nIndex >= 0)
            szID = szID.substring(nIndex + KEY_MACROGROUPPREFIX.length());
        setUserDeviceProperty(KEY_SELECTEDMACROGROUPID, szID);
    }; 

    /**
     * Updates the table the group belongs to, chosen by isGlobalGroup, and sends that one key to
     * the viewer on a background thread.
     */
    void saveMacroGroup(KeyboardMacroGroup macroGroup) throws ExceptionRequestFailed
    {
        if (macroGroup.isGlobalGroup())
        {
            setGlobalProperty(macroGroup.getID(), macroGroup.getStorageString());
            setGlobalPreference(macroGroup.getID(), macroGroup.getStorageString());
        }
        else
        {
            setUserProperty(macroGroup.getID(), macroGroup.getStorageString());
            setUserPreference(macroGroup.getID(), macroGroup.getStorageString());
        }
    }
    
    /**
     * Looks only in the user table and builds the group with false as the third argument; a
     * missing ID passes a null string to the KeyboardMacroGroup constructor.
     */
    KeyboardMacroGroup retrieveMacroGroup(String szMacroGroupID) throws ExceptionRequestFailed
    {
        String szMacroGroupValue;
        
        synchronized (m_syncUser)
        {
            szMacroGroupValue = m_propUser.getProperty(szMacroGroupID);
        }
        return new KeyboardMacroGroup(szMacroGroupID, szMacroGroupValue, false);
    }
    
    /**
     * Tries the user table first and the global table second, and sends a null-value deletion to
     * the viewer only for the table where the key was found; if neither table has the ID, nothing
     * is sent.
     */
    void removeMacroGroup(KeyboardMacroGroup macroGroup)
    {
        if (removeUserProperty(macroGroup.getID()))
        {
        	setUserPreference(macroGroup.getID(), null);
        }
        else if (removeGlobalProperty(macroGroup.getID()))
        {
        	setGlobalPreference(macroGroup.getID(), null);
        }
	}
    
    /**
     * Loads the group through retrieveMacroGroup, so only user-table groups are found, then
     * renames it and saves it through saveMacroGroup.
     */
    void renameMacroGroup(String szMacroGroupID, String szMacroGroupNewName) throws ExceptionRequestFailed
    {
    	KeyboardMacroGroup macroGroup;
    	macroGroup = retrieveMacroGroup(szMacroGroupID);
    	macroGroup.setName(szMacroGroupNewName);
		
		//save changes
    	saveMacroGroup(macroGroup);
    }
    
    
    /**
     * Collects user macros first, then global ones, each under its own table lock. Entries that
     * fail to parse are logged and skipped, so the array can be shorter than the number of MACRO_
     * keys. Order within a table follows Properties key enumeration.
     */
    public KeyboardMacro[] getMacros(boolean bUser, boolean bGlobal)
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionInfo.getMacros");
        KeyboardMacro keyboardMacro = null;
        String szMacroID, szMacroString;
        Vector vKeyboardMacros = new Vector();
        
        if (bUser)
        {
    		synchronized(m_syncUser)
			{
                Enumeration keys = m_propUser.keys();
                while (keys.hasMoreElements())
                {
                    szMacroID = (String)keys.nextElement();
                    if (szMacroID.startsWith(KEY_MACROPREFIX))
                    {
                        szMacroString = m_propUser.getProperty(szMacroID); 
                        keyboardMacro = null;
                        try
                        {
                            keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, false);
                            vKeyboardMacros.add(keyboardMacro);
                        }
                        catch (ExceptionRequestFailed e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                        }
                    }
                }
			};
		};
		
        if (bGlobal)
        {
    		synchronized(m_syncGlobal)
			{
                Enumeration keys = m_propGlobal.keys();
                while (keys.hasMoreElements())
                {
                    szMacroID = (String)keys.nextElement();
                    if (szMacroID.startsWith(KEY_MACROPREFIX))
                    {
                        szMacroString = m_propGlobal.getProperty(szMacroID); 
                        keyboardMacro = null;

                        try
                        {
                            keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, true);
                            vKeyboardMacros.add(keyboardMacro);
                        }
                        catch (ExceptionRequestFailed e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                        }
                    }
                }
			};
		};
        
        KeyboardMacro[] keyboardMacros = new KeyboardMacro[vKeyboardMacros.size()];
        vKeyboardMacros.toArray(keyboardMacros);
        vKeyboardMacros = null;
        return keyboardMacros;
    }
    
    /**
     * Returns only macros whose key exactly equals one of szIDs. szIDs must be non-null here, and
     * an ID that appears in both tables yields two macros. Repeated IDs in szIDs add a macro once,
     * because the inner loop stops at the first match.
     */
    KeyboardMacro[] getMacros(String[] szIDs)
    {
        KeyboardMacro keyboardMacro = null;
        int i;
        String szMacroID, szMacroString;
        Vector vKeyboardMacros = new Vector();
        
		synchronized(m_syncUser)
		{
            Enumeration keys = m_propUser.keys();
            while (keys.hasMoreElements())
            {
                szMacroID = (String)keys.nextElement();
                if (szMacroID.startsWith(KEY_MACROPREFIX))
                {
                    for (i = 0; i < szIDs.length; i++)
                    {
                        if (szMacroID.compareTo(szIDs[i])==0)
                        {
                            szMacroString = m_propUser.getProperty(szMacroID); 
                            keyboardMacro = null;
                            try
                            {
                                keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, false);
                                vKeyboardMacros.add(keyboardMacro);
                            }
                            catch (ExceptionRequestFailed e)
                            {
                                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                            }
                            // Stops comparing once this key matched, so each table entry is added
                            // at most once.
                            break;
                        }
                    }
                }
            }
		};
		
		synchronized(m_syncGlobal)
		{
            Enumeration keys = m_propGlobal.keys();
            while (keys.hasMoreElements())
            {
                szMacroID = (String)keys.nextElement();
                if (szMacroID.startsWith(KEY_MACROPREFIX))
                {
                    for (i = 0; i < szIDs.length; i++)
                    {
                        if (szMacroID.compareTo(szIDs[i])==0)
                        {
                            szMacroString = m_propGlobal.getProperty(szMacroID); 
                            keyboardMacro = null;
                            try
                            {
                                keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, true);
                                vKeyboardMacros.add(keyboardMacro);
                            }
                            catch (ExceptionRequestFailed e)
                            {
                                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                            }
                            break;
                        }
                    }
                }
            }
        };
        
        KeyboardMacro[] keyboardMacros = new KeyboardMacro[vKeyboardMacros.size()];
        vKeyboardMacros.toArray(keyboardMacros);
        vKeyboardMacros = null;
        return keyboardMacros;
    }
    
    /**
     * Returns the complement of getMacros(String[]) for the selected tables; a null szIDs excludes
     * nothing, so every parsable macro in those tables is returned.
     */
    KeyboardMacro[] getMacrosNotInGroup(String[] szIDs, boolean bUser, boolean bGlobal)
    {
        KeyboardMacro keyboardMacro = null;
        String szMacroID, szMacroString;
        Vector vKeyboardMacros = new Vector();
        int i;
        boolean bFound;
        
        if (bUser)
        {
    		synchronized(m_syncUser)
			{
                Enumeration keys = m_propUser.keys();
                while (keys.hasMoreElements())
                {
                    szMacroID = (String)keys.nextElement();
                    if (szMacroID.startsWith(KEY_MACROPREFIX))
                    {
                        bFound = false;
                        if (szIDs != null)
                        {
                            for (i = 0; i < szIDs.length; i++)
                            {
                                if (szMacroID.compareTo(szIDs[i])==0)
                                {
                                    bFound = true;
                                    break;
                                }
                            }
                        }
                        if (bFound == false)
                        {
                            szMacroString = m_propUser.getProperty(szMacroID); 
                            keyboardMacro = null;
                            try
                            {
                                keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, false);
                                vKeyboardMacros.add(keyboardMacro);
                            }
                            catch (ExceptionRequestFailed e)
                            {
                                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                            }
                        }
                    }
                }
			};
		};
		
        if (bGlobal)
        {
    		synchronized(m_syncGlobal)
			{
                Enumeration keys = m_propGlobal.keys();
                while (keys.hasMoreElements())
                {
                    szMacroID = (String)keys.nextElement();
                    if (szMacroID.startsWith(KEY_MACROPREFIX))
                    {
                        bFound = false;
                        if (szIDs != null)
                        {
                            for (i = 0; i < szIDs.length; i++)
                            {
                                if (szMacroID.compareTo(szIDs[i])==0)
                                {
                                    bFound = true;
                                    break;
                                }
                            }
                        }
                        if (bFound == false)
                        {
                            szMacroString = m_propGlobal.getProperty(szMacroID); 
                            keyboardMacro = null;
                            try
                            {
                                keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, true);
                                vKeyboardMacros.add(keyboardMacro);
                            }
                            catch (ExceptionRequestFailed e)
                            {
                                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                            }
                        }
                    }
                }
			};
		};
        
        KeyboardMacro[] keyboardMacros = new KeyboardMacro[vKeyboardMacros.size()];
        vKeyboardMacros.toArray(keyboardMacros);
        vKeyboardMacros = null;
        return keyboardMacros;
    }    
    
    /**
     * Parses every GROUP_ key in the chosen tables into a group, user groups first, passing false
     * for user entries and true for global ones; unparsable entries are logged and skipped.
     */
    KeyboardMacroGroup[] getMacroGroups(boolean bUser, boolean bGlobal)
    {
        KeyboardMacroGroup keyboardMacroGroup = null;
        String szMacroGroupID, szMacroGroupString;
        Vector vKeyboardMacroGroups = new Vector();
        
        if (bUser)
        {
    		synchronized(m_syncUser)
			{
                Enumeration keys = m_propUser.keys();
                while (keys.hasMoreElements())
                {
                    szMacroGroupID = (String)keys.nextElement();
                    if (szMacroGroupID.startsWith(KEY_MACROGROUPPREFIX))
                    {
                        szMacroGroupString = m_propUser.getProperty(szMacroGroupID);
                        keyboardMacroGroup = null;
                        try
                        {
                            keyboardMacroGroup = new KeyboardMacroGroup(szMacroGroupID, szMacroGroupString, false);
                            vKeyboardMacroGroups.add(keyboardMacroGroup);
                        }
                        catch (ExceptionRequestFailed e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                        }
                    }
                }
			};
		};
		
        if (bGlobal)
        {
    		synchronized(m_syncGlobal)
			{
                Enumeration keys = m_propGlobal.keys();
                while (keys.hasMoreElements())
                {
                    szMacroGroupID = (String)keys.nextElement();
                    if (szMacroGroupID.startsWith(KEY_MACROGROUPPREFIX))
                    {
                        try
                        {
                            szMacroGroupString = m_propGlobal.getProperty(szMacroGroupID);
                            keyboardMacroGroup = new KeyboardMacroGroup(szMacroGroupID, szMacroGroupString, true);
                            vKeyboardMacroGroups.add(keyboardMacroGroup);                    
                        }
                        catch (ExceptionRequestFailed e)
                        {
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                        }
                    }
                }
			};
		};
        	
        KeyboardMacroGroup[] keyboardMacroGroups = new KeyboardMacroGroup[vKeyboardMacroGroups.size()];
        vKeyboardMacroGroups.toArray(keyboardMacroGroups);
        vKeyboardMacroGroups = null;
        return keyboardMacroGroups;
    }   
    
    /**
     * A non-empty user entry wins and is built with false; the global table is checked only when
     * the user value is missing or empty. The method returns null when neither table holds a
     * parsable macro.
     */
    KeyboardMacro getMacro(String szMacroID)
    {
        String szMacroString;
		KeyboardMacro keyboardMacro = null;
		
        szMacroString = getUserValue(szMacroID, "");
        if (szMacroString.length() == 0)
        {
        	szMacroString = getGlobalValue(szMacroID, "");
        	if (szMacroString.length() > 0)
        	{
        		try
                {
                    keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, true);
                }
                catch (ExceptionRequestFailed e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
                }
            }
        }
        else if (szMacroString.length() > 0)
        {
            try
            {
                keyboardMacro = new KeyboardMacro(szMacroID, szMacroString, false);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);                            
            }
        }
		
        return keyboardMacro;
    }

    /**
     * Compares trimmed names ignoring case, so " Ctrl-Alt-Del " matches "ctrl-alt-del". Every
     * macro in both tables is parsed on each call, and szName must be non-null.
     */
    public boolean doesMacroNameExist(String szName)
    {
    	KeyboardMacro[] keyboardMacros = getMacros(true, true);
    	
    	szName = szName.trim();
    	for (int i = 0; i < keyboardMacros.length; i++)
    		if (szName.equalsIgnoreCase(((keyboardMacros[i].getName().trim()))))
    			return true;
    	
    	return false;    
    }

    /**
     * Same trimmed, case-insensitive match, applied to all user and global macro groups.
     */
    public boolean doesMacroGroupNameExist(String szName)
    {
    	KeyboardMacroGroup[] keyboardMacroGroups = getMacroGroups(true, true);
    	
    	szName = szName.trim();
    	for (int i = 0; i < keyboardMacroGroups.length; i++)
    		if (szName.equalsIgnoreCase(((keyboardMacroGroups[i].getName().trim()))))
    			return true;
    	
    	return false;    
    }
    
    /**
     * Stores the macro in the global or user table according to isGlobalMacro, in memory only; it
     * is persisted when the matching table is pushed, for example by setAll().
     */
    public void setMacro(KeyboardMacro macro)
    {
        if (macro.isGlobalMacro())
            m_propGlobal.setProperty(macro.getID(), macro.getStorageString());
        else 
        	setUserProperty(macro.getID(), macro.getStorageString());
        	
    };
    
    /**
     * Deletes the macro from the user table, or failing that the global table, and sends the
     * deletion for that table. It then calls removeMacroFromGroup on a freshly parsed copy of
     * every user and global group.
     */
    void removeMacro(KeyboardMacro macro)
    {
        if (removeUserProperty(macro.getID()))
        	setUserPreference(macro.getID(), null);
        else if (removeGlobalProperty(macro.getID()))
        	setGlobalPreference(macro.getID(), null);
        	
        // remove macro from all macro groups
        KeyboardMacroGroup[] macroGroups = getMacroGroups(true, true);
        for (int i = 0; i < macroGroups.length; i++)
        {
            macroGroups[i].removeMacroFromGroup(macro);
        }
    }

    /**
     * Counts raw MACRO_ keys in both tables without parsing them, so the count includes entries
     * that getMacros would skip as unparsable.
     */
    int getNumberOfMacros()
    {
        int nNumberOfPropertiesWithMacroPrefix = 0;
        String szMacroGroupID;
        {
    		synchronized(m_syncUser)
			{
                Enumeration keys = m_propUser.keys();
                while (keys.hasMoreElements())
                {
                    szMacroGroupID = (String)keys.nextElement();
                    if (szMacroGroupID.startsWith(KEY_MACROPREFIX))
                    {
                        nNumberOfPropertiesWithMacroPrefix++;
                    }
                }
			};
		};
		
		{
    		synchronized(m_syncGlobal)
			{
                Enumeration keys = m_propGlobal.keys();
                while (keys.hasMoreElements())
                {
                    szMacroGroupID = (String)keys.nextElement();
                    if (szMacroGroupID.startsWith(KEY_MACROPREFIX))
                    {
                        nNumberOfPropertiesWithMacroPrefix++;
                    }
                }
			};
		};
        
        return nNumberOfPropertiesWithMacroPrefix;
    }
    
}
