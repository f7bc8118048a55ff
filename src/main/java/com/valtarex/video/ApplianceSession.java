/*
 * Holds the state shared by every video session with an appliance, and declares as abstract
 * methods the commands and protocol hooks that a concrete session thread implements. The
 * constructor copies connection details out of a DSPath, builds the persistent session info and
 * logs a session-started event through the viewer interface. Event logging, rights checks read
 * from session status bits, packet counters, closing listeners and a manual video adjust dialog
 * that is created only when first shown are all handled here. The appliance window itself comes
 * from the subclass through getApplianceWindow. Two inner queue classes hand pooled DSData objects
 * in and out, and one of them clears each object as it leaves.
 */
package com.valtarex.video;

import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.Properties;
import java.util.Vector;

/*
 * Device Session
 */
public abstract class ApplianceSession extends Thread {
    // video encoding types
    public static final int VIDEO_ENCODING_AVC       = 0x01;
    /**
     * Encoding codes are distinct bit values (1 and 2), so they can be compared directly against
     * whatever getVideoEncodingType returns.
     */
    public static final int VIDEO_ENCODING_DVC       = 0x02;

    // color depth bit field values
    public static final int VIDEO_COLOR_DEPTH_NOT_DEFINED   = 0x00;

    // video stoppage reasons
    public static final int VIDEO_STOPPAGE_REASON_CALIBRATING       = 0x00;
    /**
     * Stoppage reasons start at zero, so a zero reason means calibrating rather than "no reason".
     */
    public static final int VIDEO_STOPPAGE_REASON_NO_SIGNAL         = 0x01;

    // ProductID
    public static final int PROJECT_UNKNOWN = 0;
    /**
     * Application codes compared against getApplication; canUserControlPower treats
     * PROJECT_NAUTILUS_OBWI (6) differently from all the others.
     */
    public static final int PROJECT_AVWORKS_NAUTILUS = 1;
    public static final int PROJECT_DSVIEW_31 = 2;
    public static final int PROJECT_NEC = 3;
    public static final int PROJECT_GLACIERD = 4;
    public static final int PROJECT_STINGRAY = 5;
    public static final int PROJECT_NAUTILUS_OBWI = 6;

    // connection types
    public static final int CONNECTION_TYPE_INITIAL                   = 0;
    /**
     * Connection type codes run from 0 to 6; a session holds CONNECTION_TYPE_INITIAL until the
     * subclass calls setConnectionType.
     */
    public static final int CONNECTION_TYPE_ACTIVE                    = 1;
    public static final int CONNECTION_TYPE_EXCLUSIVE                 = 2;
    public static final int CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY    = 3;
    public static final int CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY  = 4;
    public static final int CONNECTION_TYPE_PASSIVE                   = 5;
    public static final int CONNECTION_TYPE_STEALTH                   = 6;

    /**
     * Every Trace call in this class logs under this single context name.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    
    /**
     * May be null; wasStartedFromCommandLine reports true exactly when it is, and logEvent then
     * returns false without logging.
     */
    protected InterfaceViewer3 m_iFaceViewer;
    private String m_szTitle;
    /**
     * Persistent per-session settings; it can be replaced wholesale through setPersistentData, and
     * the scaling reset acts on whichever object is held at that moment.
     */
    private ApplianceSessionInfo m_sessionInfo;
    /**
     * Must be non-null when the constructor runs, because the constructor and both logEventSession
     * overloads read from it without checking.
     */
    protected DSPath m_dsPath;
    private String m_szApplianceIP;
    private String m_szApplianceName;
    private int m_nAppliancePort;
    private int m_nApplianceChannel;
    private String m_szDeviceID;
    private String m_szRipID;
    /**
     * Kept as text because the constructor builds it by string concatenation of the path's
     * timeout.
     */
    private String m_szLoginTimeOut;
    private boolean m_bhasApcp;
    /**
     * Starts as the constructor argument but can be overwritten later through setApplianceType.
     */
    private int m_nApplianceType;
    /**
     * These four feature flags all start enabled; subclasses and callers switch them off through
     * their setters.
     */
    private boolean m_bEnableScalingControls = true;
    private boolean m_bEnableFullScreenSupport = true;
    private boolean m_bEnableVideoAdjustSupport = true;
    protected boolean m_bEnableConnectedUserSupport = true;
    private boolean m_bSharingConnection = false;
    private boolean m_bStealthConnection = false;
    private boolean m_bSingleCursorMouseRelative = false;
    private boolean m_bSharedConnectionAtLaunch = false;
    private boolean m_bPPPConnection = false;
    private boolean m_bPassiveConnection = false;
    /**
     * Both counters rise together on each increment; only the second can be reset on its own, so
     * the total is never below the since-confirm count unless the int wraps.
     */
    private int m_nVideoPacketsReceivedTotal = 0;
    private int m_nVideoPacketsReceivedSinceLastConfirm = 0;
    /**
     * Raw Vector of InterfaceNotifyOnClosing listeners; it accepts duplicates, and
     * removeAllNotifyOnClosing sets it to null at the end.
     */
    private Vector m_vNotifyOnClosing = new Vector();    
    private JDialogManualVideoAdjust m_dlgManualVideoAdjust;
    /**
     * Null rather than empty when no help is available, because the constructor turns an empty
     * string into null.
     */
    private String m_szHelpURL; // for the manual video adjust dialog

    // subclass support
    protected SessionStatus m_sessionStatus = null;
    /**
     * Null is allowed here; canUserEditGlobals then grants rights while canUserControlPower denies
     * them.
     */
    protected boolean m_bUserHasRightsToLaunchVirtualMedia = false;
    protected boolean m_bVirtualMediaAvailableForTD = false;
    protected boolean m_bEncryptVM = true;
    
    protected boolean m_bReserveMode = false;
    protected boolean m_bLockedMode = false;
    protected boolean m_bExclusiveModeAvailable = false;
    protected String m_szOEM = "";
    protected String m_szLaunchApp = "";
    protected Properties m_propertiesLaunch = null;
    
    protected int m_nApplicationCode = 0;
    protected int m_nConnectionType = CONNECTION_TYPE_INITIAL;  // SubClass should set this

    protected String m_szCurrentServerId = "";
    /**
     * Consulted only for PROJECT_NAUTILUS_OBWI sessions; every other application takes power
     * rights from the session status bits.
     */
    protected boolean m_bPowerControl = false;  // server supports power
    protected int m_nPowerState = 0; // current power status, SET BY SUBCLASS 
    
    /**
     * Only getters are shown; both random numbers stay zero until a subclass assigns them.
     */
    protected int m_nClientRandomNumber = 0;
    protected int m_nApplianceRandomNumber = 0;

    //
    // Constructor
    //
    public ApplianceSession(String szInstanceName, InterfaceViewer3 iFaceViewer, SessionStatus sessionStatus,
                            DSPath dsPath, String szTitle, int nApplianceType, int nApplicationCode, String szHelpURL) {
        // The instance name becomes the Thread name.
        super(szInstanceName);
        m_iFaceViewer = iFaceViewer;
        m_sessionStatus = sessionStatus;               
        m_dsPath = dsPath;
        m_szTitle = szTitle;
        // All connection details are copied once from the path, so later changes to the DSPath are
        // not seen by these getters.
        m_szApplianceIP = m_dsPath.getIPAddress();
        m_szApplianceName = m_dsPath.getServerName();
        m_nAppliancePort = m_dsPath.getPortNumber();
        m_nApplianceChannel = m_dsPath.getCascadeChannel();
        m_szDeviceID = m_dsPath.getDeviceID();
        m_szRipID = m_dsPath.getRIPId();
        // Concatenation with an empty string turns the numeric timeout into its decimal text form,
        // for example 30 becomes "30".
        m_szLoginTimeOut = "" + m_dsPath.getLoginTimeOut();
        m_bhasApcp = m_dsPath.hasApcp();
                
        m_nApplianceType = nApplianceType;
        m_nApplicationCode = nApplicationCode;
        m_szHelpURL = szHelpURL;
        // Normalising "" to null leaves only two states to check, null or a real URL, when the
        // value reaches the manual video adjust dialog.
        if(m_szHelpURL != null && m_szHelpURL.length() == 0){
            m_szHelpURL = null;
        }
        // the dialog is created on demand
        m_dlgManualVideoAdjust = null;
        // Built after the device ID and application code are assigned, since it is constructed
        // from them.
        m_sessionInfo = new ApplianceSessionInfo(m_iFaceViewer, m_szDeviceID, m_nApplicationCode);

        // Written before the start event is logged, so the trace shows the connection details even
        // when event logging fails.
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession constructor) DeviceID=" + m_szDeviceID + " IP=" + m_szApplianceIP +
                      " Name=" + m_szApplianceName + " Port=" + m_nAppliancePort + " Channel=" + m_nApplianceChannel +
                      " Type=" + m_nApplianceType);
        // Logs the session-started event once per construction. It reads the device ID from the
        // path and the certificate from the session status, so both must already be assigned
        // above.
        logEventSession(ApplianceSessionInfo.EVENT_SESSON_STARTED);
    }
    
    public abstract void setPersistentMacroData(ApplianceSessionInfo sessionInfo);
    public abstract void setGlobalMacroData(ApplianceSessionInfo sessionInfo);
    public abstract void setApplianceWindow(InterfaceViewWindow applianceWindow);
    public abstract InterfaceViewWindow getApplianceWindow();
    public abstract boolean isSessionRunning();
    public abstract void flushInputQueue();
    public abstract void cmdMouseMoved(boolean boolButton1, boolean boolButton2, boolean boolButton3,
    		boolean boolButton4, boolean boolButton5, boolean boolButton6, boolean boolButton7, int x, int y, char wheel) throws IOException;
    public abstract void cmdMouseMovedRelative(boolean boolButton1, boolean boolButton2, boolean boolButton3, 
    		boolean boolButton4, boolean boolButton5, boolean boolButton6, boolean boolButton7, int x, int y, char wheel) throws IOException;
    public abstract void cmdKeyPressed(int nVirtualKey);
    public abstract void cmdKeyPressed(int nVirtualKey, boolean boolGlobalMacros);
    public abstract void cmdKeyPressed(int nVirtualKey, char charKey, int nKeyLocation);
    public abstract void cmdScanCodeKeyPressed(int nScanCode);
    public abstract void cmdKeyReleased(int nVirtualKey);
    public abstract void cmdKeyReleased(int nVirtualKey, boolean boolGlobalMacros);
    public abstract void cmdKeyReleased(int nVirtualKey, char charKey, int nKeyLocation);
    public abstract void cmdScanKeyReleased(int nScanCode);
    public abstract void cmdSendKeystrokes(KeyStroke[] a_keystroke_list);
    public abstract void cmdSendMacroKeystrokes(KeyboardMacro keyboardMacroRecord);
    public abstract void cmdNumLockSet(boolean boolNumLock);
    public abstract void cmdScrollLockSet(boolean boolScrollLock);
    public abstract void cmdCapsLockSet(boolean boolCapsLock);
    public abstract void cmdGetConnectedUsers() throws IOException;
    public abstract void cmdExclusiveMode(boolean boolExclusiveMode) throws IOException;
    public abstract void cmdKanaLockSet(boolean boolKanaLock);
    public abstract void cmdMouseAlign() throws IOException;
    public abstract void cmdMouseReenable(boolean boolShowMouse) throws IOException;
    public abstract void cmdPS2Reset() throws IOException;
    public abstract void cmdKBStatusRequest() throws IOException;
    public abstract void cmdFocusControl(boolean setFocus) throws IOException;
    public abstract void cmdStopVideo() throws IOException;
    public abstract void cmdStartVideo() throws IOException;
    public abstract void cmdFullScale() throws IOException;
    public abstract void cmdRefreshPane() throws IOException;
    public abstract void cmdAutoAdjustVideo()throws IOException;
    public abstract void cmdThrottleVideo(int nValue)throws IOException;
    public abstract void cmdVideoTestPattern(boolean boolOn) throws IOException;
    public abstract void cmdVideoWidth(int nDelta) throws IOException;
    public abstract void cmdVideoFine(int nDelta) throws IOException;
    public abstract void cmdVideoHorzCapture(int nDelta) throws IOException;
    public abstract void cmdVideoVertCapture(int nDelta) throws IOException;
    public abstract void cmdVideoContrast(int nDelta)throws IOException;
    public abstract void cmdVideoBrightness(int nDelta)throws IOException;
    public abstract void cmdVideoNoiseThreshold(int nNoiseThreshold) throws IOException;
    public abstract void cmdVideoPriorityThreshold(int nPriorityThreshold) throws IOException;
    public abstract void cmdVideoSetup()throws IOException;
    public abstract void cmdVideoSetColorDepth(int nColorDepth, boolean boolAuto) throws IOException;
    public abstract void cmdRejectPreemptionRequest() throws IOException;
    public abstract void cmdGetSingleServerPower() throws IOException;
    public abstract void cmdSetSingleServerPower(int nPowerState) throws IOException;
    public abstract void closingPreemptWarningDlg();
    
    public abstract boolean isInitialKBMouseStatusReceived();
    public abstract void terminateSession();
    public abstract int getVideoEncodingType();
    public abstract int getColorDepth();
    public abstract float getProtocolVersion();
    public abstract String getProtocolType();
    public abstract void enableInactivityTimeout(int nTimeout);
    public abstract void setMouseThrottle(int nMouseThrottle);
    public abstract void registerConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);
    public abstract void unregisterConnectedUsersListener(InterfaceConnectedUsersListener connectedUsersListener);
    public abstract void initPixelArray(int nWidth, int nHeight);
    public abstract void setAVCPixels(int nLeft, int nTop, int nWidth, int nHeight, byte[] abPixels);
    public abstract boolean useJavaKeyCodes();

    public abstract void setPowerOff();
    public abstract void setPowerOn();
    public abstract void setPowerCycle();
    public abstract int getPowerState();
    public abstract void cmdMouseAcceleration(int nAccelerationFactor) throws IOException;

    public abstract void videoConfigChanged(JPanelAppliance ap);

    /**
     * A null viewer, as in a command-line launch, makes the call throw; the catch logs the error
     * instead of passing it on.
     */
    public void registerWindow(Window applianceWindow) {
        try {
            m_iFaceViewer.registerWindow(applianceWindow, m_szTitle, AVWorksWindow.TYPE_VIDEO_SESSION);
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    public InterfaceViewer3 getIFaceViewer() {
        return m_iFaceViewer;
    }

    /*
     * log an event through the viewer
     */
    private boolean logEvent(int eventType, String[] params) {
        // Success means the viewer returned 0; any other code, or having no viewer at all, gives
        // false.
        if (m_iFaceViewer != null) {
            return m_iFaceViewer.logEvent(eventType, params) == 0;
        } else {
            return false;
        }
    }

    /*
     * log an event about a macro
     */
    public boolean logEventMacro(int eventType, String deviceID, String macroName) {
        // Parameters are passed in a fixed order, device ID and then macro name.
        String[] params = {deviceID, macroName};
        return logEvent(eventType, params);
    }

    /*
     * log an event about the session
     */
    public boolean logEventSession(int eventType) {
        // Three slots in fixed order: device ID, Base64 text of the certificate's encoded bytes,
        // and the literal session kind "video".
        String[] params = new String[3];
        params[0] = m_dsPath.getDeviceID();

        // With no session status, or when encoding the certificate throws, the certificate slot
        // stays null and the event is still logged.
        if (m_sessionStatus != null) {
            try {
                params[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
            } catch (CertificateEncodingException e) {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }

        params[2] = "video";
        return logEvent(eventType, params);
    }

    /*
     * log an event about the session
     */
    public boolean logEventSession(int eventType, String message) {
        // Same layout as the single-argument overload, with the caller's message added as a fourth
        // slot.
        String[] params = new String[4];
        params[0] = m_dsPath.getDeviceID();

        if (m_sessionStatus != null) {
            try {
                params[1] = StringUtilities.encodeAsBase64(m_sessionStatus.getAdsapCert().getEncoded());
            } catch (CertificateEncodingException e) {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }

        params[2] = "video";
        params[3] = message;
        return logEvent(eventType, params);
    }

    public boolean wasStartedFromCommandLine(){
        // A null viewer is the only signal used for a command-line launch.
        return m_iFaceViewer == null;
    }
    
    //
    // Getter/Setter Functions
    //
    public final String getTitle() {
        return m_szTitle;
    }

    public String getApplianceIP() {
        return m_szApplianceIP;
    }

    public String getApplianceName() {
        return m_szApplianceName;
    }

    public int getAppliancePort() {
        return m_nAppliancePort;
    }

    public int getApplianceChannel() {
        return m_nApplianceChannel;
    }

    public final int getApplianceType() {
        return m_nApplianceType;
    }

    public void setApplianceType(int nApplianceType) {
        m_nApplianceType = nApplianceType;
    }

    public boolean areScalingControlsEnabled() {
        return m_bEnableScalingControls;
    }

    /**
     * Disabling scaling also turns off auto and full scale in the current session info; enabling
     * leaves both scale settings as they were.
     */
    public void setScalingControlsEnabled(boolean bEnable) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setScalingControlsEnabled bEnableScalingControls = " +
                      bEnable);
        m_bEnableScalingControls = bEnable;

        // reset scaling
        if (!m_bEnableScalingControls) {
            m_sessionInfo.setAutoScale(false);
            m_sessionInfo.setFullScale(false);
        }
    }

    public boolean isFullScreenSupportEnabled() {
        return m_bEnableFullScreenSupport;
    }

    public void setFullScreenSupportEnabled(boolean bEnable) {
        m_bEnableFullScreenSupport = bEnable;
    }

    public boolean isVideoAdjustSupportEnabled() {
        return m_bEnableVideoAdjustSupport;
    }

    public void setVideoAdjustSupportEnabled(boolean bEnable) {
        m_bEnableVideoAdjustSupport = bEnable;
    }

    public boolean isConnectedUserSupportEnabled() {
        return m_bEnableConnectedUserSupport;
    }

    public void setConnectedUserSupportEnabled(boolean bEnable) {
        m_bEnableConnectedUserSupport = bEnable;
    }

    public boolean isConnectionShared() {
        return m_bSharingConnection;
    }

    public void setConnectionShared(boolean bIsShared) {
        m_bSharingConnection = bIsShared;
    }

    public int getConnectionType() {
        return m_nConnectionType;
    }
    
    public void setConnectionType(int nConnectionType) {
        // The field is updated before the window is told, so if getApplianceWindow returns null or
        // throws, the new type is still kept and only the window update is skipped and logged.
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setConnectionType nConnectionType=" +
                                     nConnectionType);
        m_nConnectionType = nConnectionType;
        try {
            getApplianceWindow().setConnectionType(m_nConnectionType);
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    public boolean isStealthConnection() {
        return m_bStealthConnection;
    }

    /**
     * The parameter name is shared with the other setters, but the value sets the stealth flag.
     */
    public void setStealthConnection(boolean bIsShared) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setStealthConnection bStealthConnection=" +
                      bIsShared);
        m_bStealthConnection = bIsShared;
    }

    public boolean isPassiveConnection() {
        return m_bPassiveConnection;
    }

    public void setPassiveConnection(boolean bIsShared) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setPassiveConnection bPassiveConnection=" +
                      bIsShared);
        m_bPassiveConnection = bIsShared;
    }

    public boolean isConnectionSharedAtLaunch() {
        return m_bSharedConnectionAtLaunch;
    }

    public void setConnectionSharedAtLaunch(boolean bIsShared) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setConnectionSharedAtLaunch bSharedConnectionAtLaunch=" +
                      bIsShared);
        m_bSharedConnectionAtLaunch = bIsShared;
    }

    public boolean isPPPConnection() {
        return m_bPPPConnection;
    }

    public void setPPPConnection(boolean bIsShared) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setPPPConnection bPPPConnection=" + bIsShared);
        m_bPPPConnection = bIsShared;
    }

    //
    // Getter/Setter Functions
    //
    public boolean canUserEditGlobals() {
        // With no session status, as in a command-line launch, editing globals is allowed.
        if(m_sessionStatus == null) return true;

        // Bit 0 of the special rights grants global editing: a rights value of 1 or 3 gives true,
        // and 2 gives false.
        return (m_sessionStatus.getSpecialRights() & 1) != 0;
    }

    public boolean canUserControlPower() {
        // PROJECT_NAUTILUS_OBWI takes power rights from the subclass flag instead of the rights mask.
        // For every other application, power control needs bit 1 of the special rights (a rights value of
        // 2 or 3) and is denied when there is no session status.
        if (getApplication() == PROJECT_NAUTILUS_OBWI) {
            return m_bPowerControl;  // set by subclass
        } else {
           if (m_sessionStatus == null) return false;

           return (m_sessionStatus.getSpecialRights() & 2) != 0;
        }
    }

    public SessionStatus getSessionStatus() {
        return m_sessionStatus;
    }

    public void setUserHasRightsToLaunchVirtualMedia(boolean bHasRights) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setUserHasRightsToLaunchVirtualMedia " +
                                     "bUserHasRightsToLaunchVirtualMedia=" + bHasRights);
        m_bUserHasRightsToLaunchVirtualMedia = bHasRights;
    }

    public boolean doesUserHaveRightsToLaunchVirtualMedia() {
        return m_bUserHasRightsToLaunchVirtualMedia;
    }

    public void setVirtualMediaAvailableForTD(boolean bIsAvailable) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setVirtualMediaAvailableForTD " +
                                     "bVirtualMediaAvailableForTD=" + bIsAvailable);
        m_bVirtualMediaAvailableForTD = bIsAvailable;
    }

    /**
     * This getter also writes a trace line each time it is called.
     */
    public boolean isVirtualMediaAvailableForTD() {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.isVirtualMediaAvailableForTD " +
                                     "m_bVirtualMediaAvailableForTD=" + m_bVirtualMediaAvailableForTD);
        return m_bVirtualMediaAvailableForTD;
    }

    public void setEncryptVirtualMedia(boolean bEncrypt) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setEncryptVirtualMedia bEncryptVM=" + bEncrypt);
        m_bEncryptVM = bEncrypt;
    }

    public boolean getEncryptVirtualMedia() {
        return m_bEncryptVM;
    }

    //
    // Getter/Setter Functions
    //
    public void setExclusiveModeAvailable(boolean bIsAvailable) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setExclusiveModeAvailable " +
                                     "bExclusiveModeAvailable=" + bIsAvailable);
        m_bExclusiveModeAvailable = bIsAvailable;
    }

    public boolean isExclusiveModeAvailable() {
        return m_bExclusiveModeAvailable;
    }

    public void setReserveMode(boolean bIsReserveModeActive) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setReserveMode bReserveMode=" + bIsReserveModeActive);
        m_bReserveMode = bIsReserveModeActive;
    }

    public boolean isReserveModeActive() {
        return m_bReserveMode;
    }

    public void setLockedMode(boolean bIsLocked) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setLockedMode bLocked=" + bIsLocked);
        m_bLockedMode = bIsLocked;
    }

    public boolean isLockedMode() {
        return m_bLockedMode;
    }

    public int getApplication() {
        return m_nApplicationCode;
    }

    /**
     * Changing the application code can switch canUserControlPower between the subclass flag and
     * the rights mask.
     */
    public void setApplication(int nApplicationCode) {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSession.setApplication nApplicationCode=" + nApplicationCode);
        m_nApplicationCode = nApplicationCode;
    }

    public void setLaunchProperties(Properties propertiesLaunch) {
        m_propertiesLaunch = propertiesLaunch;
    }

    public Properties getLaunchProperties() {
        return m_propertiesLaunch;
    }

    //
    // Video Statistics
    //
    public final int getTotalVideoPacketsReceived() {
        return m_nVideoPacketsReceivedTotal;
    }

    public final int getTotalVideoPacketsReceivedSinceLastConfirm() {
        return m_nVideoPacketsReceivedSinceLastConfirm;
    }    
    
    /**
     * Resets both counters; use the since-last-confirm variant to keep the running total.
     */
    public void clearTotalVideoPacketsReceived() {
        m_nVideoPacketsReceivedTotal = 0;
        m_nVideoPacketsReceivedSinceLastConfirm = 0;
    }
    
    /**
     * For example, 5 increments, then this call, then 2 more leave the total at 7 and the
     * since-confirm count at 2.
     */
    public void clearTotalVideoPacketsReceivedSinceLastConfirm() {
        m_nVideoPacketsReceivedSinceLastConfirm = 0;
    }

    /**
     * Both counters are plain ints with no synchronisation, and they wrap to negative after
     * Integer.MAX_VALUE increments.
     */
    public void incrementTotalVideoPacketsReceived() {
        m_nVideoPacketsReceivedTotal++;
        m_nVideoPacketsReceivedSinceLastConfirm++;
    }

    //
    // ApplianceSessionInfo
    //
    public ApplianceSessionInfo getPersistentData() {
        // Returns a newly constructed object built from the held session info; use
        // getPersistentDataReference to work on the held object itself.
        return new ApplianceSessionInfo(m_sessionInfo);
    }

    public final String getDeviceID() {
        return m_szDeviceID;
    }

    public final String getRipID() {
        return m_szRipID;
    }

    public final String getLoginTimeOut() {
        return m_szLoginTimeOut;
    }

    /**
     * Returns the APCP flag as an int, 1 when present and 0 when not, instead of a boolean.
     */
    public final int isApcp() {
        if (m_bhasApcp) {
            return 1;
        }
        return 0;
    }

    public final int getApplianceRandomNumber() {
        return m_nApplianceRandomNumber;
    }

    public final int getClientRandomNumber() {
        return m_nClientRandomNumber;
    }

    public ApplianceSessionInfo getPersistentDataReference() {
        // Changes made through this reference act directly on the session's own settings.
        return m_sessionInfo;
    }

    public void setPersistentData(ApplianceSessionInfo sessionInfo) {
        m_sessionInfo = sessionInfo;
    }

    public void setSingleCursorMouseRelative(boolean bRelative) {
        m_bSingleCursorMouseRelative = bRelative;
    }

    public boolean isSingleCursorMouseRelative() {
        return m_bSingleCursorMouseRelative;
    }    
    
    //
    // InterfaceNotifyOnClosing Support
    //

    public final void setNotifyOnClosing(InterfaceNotifyOnClosing iNotify) {
        // No duplicate check, so a listener added twice is notified twice.
        m_vNotifyOnClosing.add(iNotify);
    }

    public final void removeNotifyOnClosing(InterfaceNotifyOnClosing iNotify) {
        // Vector removal drops only the first matching entry, so a listener added twice stays
        // registered once.
        m_vNotifyOnClosing.remove(iNotify);
    }

    public final void allNotifyOnClosing() {
        // Listeners are called in the order they were added, on the calling thread.
        if (m_vNotifyOnClosing.size() > 0) {
            for (int i = 0; i < m_vNotifyOnClosing.size(); i++) {
                InterfaceNotifyOnClosing iNotify = (InterfaceNotifyOnClosing) m_vNotifyOnClosing.get(i);
                iNotify.applianceSessionClosing();
            }
        }
    }

    /**
     * Leaves the listener field null, so any later add, remove or notify call throws
     * NullPointerException; call it only after notification is finished.
     */
    protected final void removeAllNotifyOnClosing() {
        for (int i = 0; i < m_vNotifyOnClosing.size(); i++) {
            m_vNotifyOnClosing.remove(0);
        }
        m_vNotifyOnClosing = null;
    }

    public void displayManualVideoAdjustDlg() {
        // The dialog is created and initialised only on first request; later calls bring the
        // existing one to the front instead of opening a second copy.
        if(m_dlgManualVideoAdjust == null){  
           // The appliance window must be a Frame, or this cast throws ClassCastException.
           m_dlgManualVideoAdjust = new JDialogManualVideoAdjust((Frame)getApplianceWindow(), this, m_szHelpURL);
           m_dlgManualVideoAdjust.initDialogManualVideoAdjust();       
           m_dlgManualVideoAdjust.setVisible(true);
        } else {
            Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession displayVideoAdjustmentsDlg) " +
                                         "m_dlgManualVideoAdjust != null, bringing dialog to foreground");
            m_dlgManualVideoAdjust.toFront();
        }      
    }
    
    /**
     * Called when the dialog closes itself; clearing the reference makes the next display build a
     * new dialog, and the window is then told the dialog has gone.
     */
    public void closingManualVideoAdjustDlg() {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSession closingManualVideoAdjustDlg)");
        m_dlgManualVideoAdjust = null;
        getApplianceWindow().notifyManualVideoAdjustDialogClosed();
    }
    
    /**
     * Tracks whether the reference is held, not whether the dialog is actually visible on screen.
     */
    public boolean isManualVideoAdjustDlgDisplayed() {
        return m_dlgManualVideoAdjust != null;
    }
    
    protected JDialogManualVideoAdjust getManualVideoAdjustDlg() {
        return m_dlgManualVideoAdjust;
    }
    
    /**
     * Hides, disposes and forgets the dialog, without the window notification that
     * closingManualVideoAdjustDlg sends.
     */
    public void closeDlgManualVideoAdjust() {
        if(m_dlgManualVideoAdjust != null) {
            m_dlgManualVideoAdjust.setVisible(false);
            m_dlgManualVideoAdjust.dispose();
            m_dlgManualVideoAdjust = null;
        }
    }
    
    //
    // Finalize Process
    //
    private void processFinally() {
        m_iFaceViewer = null;
        m_szTitle = null;
        m_dlgManualVideoAdjust = null;
    }    
    
    //
    // DSQueue Classes
    //
    protected class DSQueueAvailable extends DSQueue {
        /**
         * Either an empty queue of a given capacity, or one filled from an existing pool array.
         */
        protected DSQueueAvailable(int nQueueSize) {
            super(nQueueSize);
        }
        
        protected DSQueueAvailable(DSData[] dsPool) {
            super(dsPool);
        }
        
        protected DSData getData() throws IOException {
            // get an object from the pool and clear its values
            DSData dsData = (DSData) super.get();
            // Clearing here keeps header and command values from an earlier use out of a newly
            // taken object.
            dsData.clearHeaderAndCommand();
            return dsData;
        }

        public void putData(DSData dsData) throws IOException {
            super.putData(dsData);
        }

        public String toString() {
            return "DSQueueAvailable";
        }
    }

    /**
     * Queue of DSData objects in use; objects pass through unchanged, so their header and command
     * values are kept.
     */
    protected class DSQueue extends Queue {
        protected DSQueue(int nQueueSize) {
            super(nQueueSize);
        }
        
        protected DSQueue(DSData[] dsPool) {
            super(dsPool);
        }
        
        /**
         * Unlike DSQueueAvailable, the contents are left intact, since a consumer of this queue
         * needs the data that was put in.
         */
        protected DSData getData() throws IOException {
            // get an object from the pool - DO NOT CLEAR ITS VALUES
            return (DSData)super.get();
        }
        
        protected void putData(DSData dsData) throws IOException {
            // put an object back into the queue
            super.put(dsData);
        }

        public String toString() {
            return "DSQueue";
        }
    }
}
