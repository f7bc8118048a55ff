/*
 * Runs one AVSP remote console session over two stream pairs, a keyboard/mouse/control channel and
 * a video channel. Command methods fill a buffer from a fixed pool through a PacketProtocolAVSP
 * wrapper and queue it; ThreadDSDataOutput writes it through DSPacketIO, which hands it back to
 * the pool. ThreadDSDataInput fills the input queues, run() dispatches control responses, and
 * ThreadVideoProcess decodes AVC or DVC video into the viewer panel and confirms it.
 * ThreadDSSendHeartbeat keeps idle channels alive. Clearing the session flag ends both dispatch
 * loops, after which processFinally stops the threads, closes the sockets and unregisters the
 * session.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ApplianceSessionAVSP extends ApplianceSession
{
    /**
     * Class name used as a prefix in trace text, as in setPersistentData.
     */
    public static final String CNAME = "ApplianceSessionAVSP"; //only used for traces constants

    /**
     * Bundle supplying every user-visible string in this class, from error boxes to the disconnect
     * notices built in ThreadNotifyUserOfPendingDisconnect.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$

    /**
     * Trace context passed on every log call from this class and its inner threads, so all session
     * output can be filtered together.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace.ApplianceSessionAVSP";

    /**
     * Milliseconds cmdKey sleeps after queueing a key when the rollover delay is requested, which
     * happens for macro keystrokes and lock-key toggles; a three-key macro with a press and a
     * release per key therefore takes at least six times 60 ms, 360 ms, on the calling thread.
     */
    private static final int KEYSTROKE_ROLLOVER_DELAY = 60; //for DVC keyboard.

    /**
     * Ceiling on mouse packets sent but not yet acknowledged; cmdMouse and cmdMouseRelative drop
     * new events while the count is at or above 50, and each RESPONSE_MOUSE_ACKNOWLEDGE lowers it
     * by the acknowledged amount.
     */
    private static final int MAX_UNACKNOWLEDGED_MOUSE_PACKETS = 50;

    //values to throttle packets during idle states.
    private static final int MAX_HEARTBEAT_INTERVAL = 5000;
    /**
     * Idle limits in milliseconds used by ThreadDSSendHeartbeat: after 1000 ms with no video it
     * confirms any unconfirmed video packets, and after 5000 ms with nothing put on the
     * keyboard/mouse output queue it queues a heartbeat.
     */
    private static final int MAX_VIDEO_PACKET_ACK_INTERVAL = 1000;

    /**
     * Three session-status codes: no session, a session under this ID, a session under a different
     * ID.
     */
    public final static int NO_SESSION_RUNNING = 0;
    public final static int THIS_ID_SESSION_RUNNING = 1;
    public final static int OTHER_ID_SESSION_RUNNING = 2;

    /**
     * Viewer window for this session; set through setApplianceWindow and set to null near the end
     * of processFinally, which is why the I/O threads test it for null before calling terminate.
     */
    private InterfaceViewWindow m_windowAppliance;

    //Declare packet I/O (Appliance socket I/O Queue processing threads)
    private ThreadVideoProcess m_threadVideoProcess;
    /**
     * Reader and writer threads for the keyboard/mouse stream pair; both are created and started
     * in run() and interrupted, then dropped, in processFinally.
     */
    private ThreadDSDataInput m_dsDataInputKM;
    private ThreadDSDataOutput m_dsDataOutputKM;
    /**
     * Incoming keyboard/mouse-channel packets, 20 slots, drained only by the dispatch loop in
     * run().
     */
    private DSQueue m_queueInputKM;
    /**
     * Outgoing keyboard/mouse queue, 20 slots; its put also records the send time that the
     * heartbeat thread compares against.
     */
    private DSQueueKMOutput m_queueOutputKM;
    /**
     * Reader and writer threads for the video stream pair, built alongside the keyboard/mouse pair
     * in run().
     */
    private ThreadDSDataInput m_dsDataInputVideo;
    private ThreadDSDataOutput m_dsDataOutputVideo;
    /**
     * Incoming video packets, 150 slots, drained by ThreadVideoProcess.
     */
    private DSQueue m_queueInputVideo;
    /**
     * Outgoing video-channel queue, 10 slots; the code here puts only video confirm packets on it.
     */
    private DSQueue m_queueOutputVideo;

    //Declare available data holding queues
    private DSQueueAvailable m_queueAvailableKM;
    /**
     * Buffer pools for the two channels, each filled in initQueues with one DSData per slot of its
     * input and output queues plus 10. Every outgoing command takes its buffer from a pool and
     * DSPacketIO.writeDSData puts it back after writing; incoming buffers come from the pool in
     * readDSData and go back when a handler is done with them.
     */
    private DSQueueAvailable m_queueAvailableVideo;

    //Declare data readers
    private DSPacketIO m_dsPacketIOKM;
    /**
     * Stream-to-pool bindings for each channel; created in run() before the reader and writer
     * threads that use them.
     */
    private DSPacketIO m_dsPacketIOVideo;

    //The following packets are AVSP specific, defined in PacketProtocolAVSP module
    private PacketProtocolAVSP m_dsPacket;
    /**
     * Reusable packet wrappers, each written by its own group of methods: the keyboard one by
     * cmdKey, the video-control one by video, exclusive-mode and power commands, the
     * session-control one by throttle, color depth, preemption rejection and the first heartbeat,
     * and the confirm one by every video acknowledgement. m_dsPacket above is used only by the
     * run() dispatch loop.
     */
    private PacketProtocolAVSP m_dsPacketKeyboard;
    private PacketProtocolAVSP m_dsPacketVideoControl;
    private PacketProtocolAVSP m_dsPacketSessionControl;
    private PacketProtocolAVSP m_dsPacketVideoConfirm;

    /**
     * AVC decoder; responseVideoAVC has it decode each packet's 64 by 16 block into abyPixelBuffer
     * before the block is drawn.
     */
    private PacketVideoAVC m_dsPacketVideoAVC;
    /**
     * Decoders for the two DVC packet types; initQueues builds the PacketVideoDvcNB variant on
     * Linux and PacketVideoDVC elsewhere.
     */
    private PacketVideoDVC m_dsPacketVideoDVC15;
    private PacketVideoDVC m_dsPacketVideoDVC7;
    /**
     * Most recent DVC packet type seen by ThreadVideoProcess; getDvcCurrentPixel and
     * setDvcCurrentPixel use the DVC7 decoder only when it equals CMD_VIDEO_DVC7 and the DVC15
     * decoder otherwise, including before any DVC packet has arrived.
     */
    private int m_dsPacketVideoType;

    /**
     * Scratch commands that getNextCommand refills for each command in a DVC packet; a command
     * code of 0 ends the decode loop, and a draw outside the pixel array forces it to 0.
     */
    private DvcCommand15 m_dvcCommand15; //to hold decoded command data from DVC's
    private DvcCommand7 m_dvcCommand7; //to hold decoded command data from DVC's
    /**
     * Heartbeat and idle-confirm thread, created in run() and interrupted in processFinally.
     */
    private ThreadDSSendHeartbeat m_sendHeartbeat;

    /**
     * Streams for the two sockets. processFinally closes each socket through its input stream's
     * getSocket, then the streams themselves, and finally drops the references.
     */
    private DataOutputStreamEndian m_dosApplianceKM;
    private DataInputStreamEndian m_disApplianceKM;
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;

    private long m_lLastVideoPacketReceivedTime; //pending video packets are acknowledged after MAX_VIDEO_PACKET_ACK_INTERVAL without video
    private long m_lLastKMPacketSentTime; //a heartbeat is sent after MAX_HEARTBEAT_INTERVAL without keyboard/mouse packets
    /**
     * Mouse packets queued but not yet acknowledged by the appliance; guarded by the lock object
     * below because the caller's thread, the pacing thread and the run() loop all change it.
     */
    private int m_nNumUnacknowledgedMousePacketsSent = 0;
    private Object m_syncNumUnacknowledgedMousePacketsSent = new Object();

    //These variables are referenced by all the threads comprising an AVSP session
    private boolean m_bRunIOQueue;
    /**
     * Gate for every cmd method and for the loops of the reader, writer and heartbeat threads; set
     * in initQueues and cleared only in processFinally, after the stop-video command has been
     * queued.
     */
    private Object m_syncRunIOQueue = new Object();
    /**
     * Keeps run() and ThreadVideoProcess looping; set in initQueues and cleared by
     * terminateSession, by the writer thread on failure, by the reader thread on failure when no
     * window is left, and by ThreadVideoProcess when it exits. Reads and writes go through its
     * lock object.
     */
    private boolean m_bRunSession;
    private Object m_syncRunSession = new Object();

    /**
     * Number of AVC packets after which a confirm is sent; setVideoThrottleType sets 48, 24, 7 or
     * 4 from the throttle type, or 3 if the throttle command could not be queued.
     */
    private int m_nVideoPacketThreshold = 48; //used to determine how often to send video confirms

    /**
     * Lock-key states as last reported by or sent to the appliance. responseKBMouseStatus
     * overwrites all four from the LED report, and each cmd*LockSet sends a toggle only when the
     * requested state differs, then records the new state without waiting for a report.
     */
    private boolean m_bNumLockAppliance = false;
    private boolean m_bCapsLockAppliance = false;
    private boolean m_bScrollLockAppliance = false;
    private boolean m_bKanaLockAppliance = false;
    /**
     * Set once the first LED status response arrives; read by isInitialKBMouseStatusReceived under
     * this object's monitor.
     */
    private boolean m_bInitKBStatusReceived = false;

    /**
     * Allows the network-error notice at most once: displayNetworkErrorTerminationMessage clears
     * it when showing, and terminateSession, responseUserDisconnect and a thumbnail preemption
     * clear it beforehand, so a stream closing after those events shows nothing.
     */
    private boolean m_bDisplayUserNoticeOnNetworkError = true;
    /**
     * Whether responseUserDisconnect shows the reason to the user; only the second constructor can
     * turn it off.
     */
    private boolean m_bDisplaySessionDisconnectNotice = true;

    /**
     * Set by cmdStartVideo and cmdFullScale once the run-IO gate passes; until then
     * responseVideoControlInputResolution processes a resolution report even when it matches the
     * stored one.
     */
    private boolean m_bVideoStarted = false;
    private boolean m_bProcessFinallyRun = false; //flags to prevent recursive calls of processFinally();

    private DSKeyTranslator m_dsKeyTranslator = new DSKeyTranslator();
    /**
     * Maps Java key events to USB codes for cmdKeyPressed and cmdKeyReleased; rebuilt from the
     * view component every time setApplianceWindow is called.
     */
    protected KeyTranslator m_ktKeyTranslator;
    // decoded AVC pixel block (64 x 16 pixels, 3 bytes each)
    private byte abyPixelBuffer[] = new byte[64 * 16 * 3];

    /**
     * Help location handed to the viewer frames and to share-request dialogs; null is allowed.
     */
    private String m_szHelpURL;

    /**
     * 1 while AVC packets arrive, 2 once a DVC start of frame is seen;
     * responseVideoControlDisplayResolution compares it against VIDEO_ENCODING_AVC.
     */
    private int m_nVideoEncodingType = 1;
    /**
     * Color depth last requested or reported; initVideo and cmdVideoSetColorDepth set it on
     * request and responseVideoControlColorDepth overwrites it with the appliance's answer.
     */
    private int m_nColorDepth = 0;
    /**
     * Protocol version from RESPONSE_PROTOCOL_VERSION; both stay 0 until that response arrives, so
     * getProtocolVersion returns 0.0 before then.
     */
    private int m_nProtocolVersionMajor = 0;
    private int m_nProtocolVersionMinor = 0;
    /**
     * Set by user-driven commands and read, then cleared, by the inactivity timer's per-tick
     * check; a true value restarts the idle count.
     */
    private boolean m_bActivityOccurred = false;
    private ThreadInactivityTimeout m_threadInactivityTimeout = null;
    /**
     * True from a DVC start of frame that the panel accepted until the end of frame or a decode
     * failure; DVC commands in packets arriving while it is false are skipped, although those
     * packets are still counted and confirmed.
     */
    private boolean m_bProcessingDVCFrame = false;
    /**
     * Set after the first display-resolution response; afterwards an input-resolution change
     * restarts video directly, and a display-resolution change resizes the window instead of
     * running the first-response setup.
     */
    private boolean m_bFirstResolutionNoticeReceived = false;
    /**
     * Mouse throttling state. For absolute moves the Received pair holds the newest deferred
     * position and the Sent pair the last position transmitted; for relative moves the Received
     * pair accumulates deferred deltas and is reset to 0 once they are sent. The times mark the
     * last deferral and the last transmission.
     */
    private long m_lTimeLastSentMouseEvent = 0;
    private long m_lTimeLastReceivedMouseEvent = 0;
    private int m_nXLastReceivedMouseEvent = 0;
    private int m_nYLastReceivedMouseEvent = 0;
    private int m_nXLastSentMouseEvent = 0;
    private int m_nYLastSentMouseEvent = 0;
    /**
     * Pending pacing thread, at most one at a time: a deferred move creates it only when the field
     * is null, and the thread sets it back to null after its single delayed send.
     */
    private Thread m_threadMousePacing = null;
    /**
     * Mouse pacing interval in milliseconds from setMouseThrottle; 0, the default, sends every
     * event immediately.
     */
    private int m_nMouseThrottleTime = 0;
    /**
     * Listeners that responseSharedUsers calls with each connected-user list; emptied in
     * processFinally.
     */
    private Vector m_vConnectedUsersListeners = new Vector();

    /**
     * Set by initPixelArray; setAVCPixels initializes the decoders' pixel arrays on first use when
     * nothing else has.
     */
    private boolean m_bPixelArrayInitDone = false;

    /**
     * Preemption warning dialog while one is up; cleared by closingPreemptWarningDlg. While it is
     * non-null, a further preemption request is answered with a rejection instead of a second
     * dialog.
     */
    private JDialogPreemptWarning m_dlgPreemptWarning = null;
    /**
     * Checked before showing preemption-cancelled messages; a non-null dialog suppresses them, and
     * it is hidden when a new preemption warning appears.
     */
    private JDialogPreemptionRequestCancelled m_dlgPreemptionRequestCancelled = null;
    /**
     * Thumbnail sessions are not registered with SessionManager, ignore full-scale pane sizing,
     * end the session on a preemption request and ignore cancellation notices.
     */
    private boolean m_bThumbnail = false;
    /**
     * Text of the most recent disconnect notice.
     */
    private String szMsg;
    /**
     * False while a network-error or disconnect message is open; processFinally polls it every 100
     * ms and does not unregister the session until that message has been closed.
     */
    private boolean m_bDisconnectMessageCleared = true;

    /**
     * Share-request dialog and the flag marking one request as in progress; a second request
     * arriving meanwhile is denied at once.
     */
    private JDialogShareResponse m_dlgShareResponse = null;
    private boolean m_bShareRequestPending = false;

    /**
     * Builds a session on freshly opened stream pairs: stores the streams and connection flags,
     * sets up the queues and decoders, creates a toolbar frame or a full-screen command-panel
     * frame depending on the path, binds the decoders to its panel and starts run(). The two
     * random numbers are kept for the superclass.
     */
    public ApplianceSessionAVSP(InterfaceViewer3 iFaceViewer,
            SessionStatus sessionStatus,
            DSPath dsPathAppliance,
            String szApplianceName,
            DataInputStreamEndian disApplianceKM,
            DataOutputStreamEndian dosApplianceKM,
            DataInputStreamEndian disApplianceVideo,
            DataOutputStreamEndian dosApplianceVideo,
            String szHelpURL, //can be null
            boolean bConnectionSharedAtLaunch,
            boolean bPPPConnection,
            boolean bStealthConnection,
            boolean bPassiveConnection,
            int nConnectionType,
            int nClientRandomNumber,
            int nApplianceRandomNumber)
    {
        // The superclass receives the protocol name and the appliance name; the second constructor
        // passes an empty name instead.
        super("ApplianceSessionAVSP", iFaceViewer, sessionStatus, dsPathAppliance, szApplianceName, 2, nConnectionType, szHelpURL);

        String szApplianceIP = dsPathAppliance.getIPAddress();
        Trace.logInfo(TRACE_CONTEXT, "constructor" + " szApplianceIP: " + szApplianceIP);

        // Counters start from zero and the confirm threshold from the fast default, so the first
        // AVC confirm follows 48 packets unless setVideoThrottleType changes it.
        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48; //default guess.  if different throttle is required, throttle call will set accordingly
        m_nNumUnacknowledgedMousePacketsSent = 0; //should be 0 anyway but this just to make sure...

        //m_bEnableConnectedUserSupport is only enabled by receipt of a DVC15 video frame,
        //so that no connected user query is sent to servers that may not support it.
        m_bEnableConnectedUserSupport = false;

        m_disApplianceKM = disApplianceKM;
        m_dosApplianceKM = dosApplianceKM;
        m_disApplianceVideo = disApplianceVideo;
        m_dosApplianceVideo = dosApplianceVideo;
        m_szHelpURL = szHelpURL;
        // A session shared at launch starts with scaling controls off;
        // responseVideoControlEnableScaling later sets them from the appliance's answer.
        setConnectionSharedAtLaunch(bConnectionSharedAtLaunch);
        setScalingControlsEnabled(!bConnectionSharedAtLaunch);
        setPPPConnection(bPPPConnection);
        setStealthConnection(bStealthConnection);
        setPassiveConnection(bPassiveConnection);
        m_nClientRandomNumber = nClientRandomNumber;
        m_nApplianceRandomNumber = nApplianceRandomNumber;

        try
        {
            // initQueues creates the decoder objects that initVideoDecodePackets later binds to
            // the new window's panel, and raises the run flags; its setRunSession(true) also
            // registers the session with SessionManager.
            initQueues(); //will set up the packet I/O queues

            if(dsPathAppliance.showToolbar())
            {
                setApplianceWindow(new JFrameViewer(this, m_szHelpURL, false));
            }
            else //launch in full screen mode
            {
                //SINCE WE'RE LAUNCHING WITHOUT A TOOLBAR, WE SHOULD ENABLE FULL SCREEN SCALING
                //AND DISABLE ALL THE OTHER SCALING CONTROLS.
                setFullScreenMode();
                setApplianceWindow(new JFrameViewerCmdPanel(this, m_szHelpURL, false));
            }
            initVideoDecodePackets();
            // The panel gets the PPP flag here; the second constructor does not pass it on to the
            // reused panel.
            m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());
            setPriority(Thread.NORM_PRIORITY);
            // Thread.start() runs run() on this session thread, which opens packet I/O and starts
            // every worker thread.
            start(); //will call run()
        }
        catch(java.io.IOException e)
        {
            // If setup fails before start(), run() never runs and no worker thread exists; I/O and
            // null-pointer failures are also reported to the user, other exceptions only logged.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start")); //$NON-NLS-1$
        }
        catch(java.lang.NullPointerException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start")); //$NON-NLS-1$
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /*
     * This constructor creates a new AVSP session with a viewer window that has already
     * been set up, e.g. when an existing connection to the server is shared.
     */
    public ApplianceSessionAVSP(InterfaceViewWindow window,
            int nPanedWidth,
            int nPanedHeight,
            int nDecimationFactor,
            InterfaceViewer3 iFaceViewer,
            SessionStatus sessionStatus,
            DSPath dsPathAppliance,
            DataInputStreamEndian disApplianceKM,
            DataOutputStreamEndian dosApplianceKM,
            DataInputStreamEndian disApplianceVideo,
            DataOutputStreamEndian dosApplianceVideo,
            boolean bDisplayUserNoticeOnNetworkError,
            boolean bDisplaySessionDisconnectNotice,
            String szHelpURL, //can be null
            boolean bConnectionSharedAtLaunch,
            boolean bPPPConnection,
            boolean bStealthConnection,
            boolean bPassiveConnection,
            int nConnectionType,
            boolean bThumbnail)
    {
        // Same setup as the first constructor, but onto a window that already exists, with pane
        // size and decimation supplied by the caller and the notice flags and thumbnail mode taken
        // as given.
        super("ApplianceSessionAVSP", iFaceViewer, sessionStatus, dsPathAppliance, "", 2, nConnectionType, szHelpURL);

        String szApplianceIP = dsPathAppliance.getIPAddress();
        Trace.logInfo(TRACE_CONTEXT, "constructor" + " szApplianceIP: " + szApplianceIP);

        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48; //default guess.  if different throttle is required, throttle call will set accordingly
        m_nNumUnacknowledgedMousePacketsSent = 0; //should be 0 anyway but this just to make sure...

        //m_bEnableConnectedUserSupport is only enabled by receipt of a DVC15 video frame,
        //so that no connected user query is sent to servers that may not support it.
        m_bEnableConnectedUserSupport = false;

        m_disApplianceKM = disApplianceKM;
        m_dosApplianceKM = dosApplianceKM;
        m_disApplianceVideo = disApplianceVideo;
        m_dosApplianceVideo = dosApplianceVideo;
        m_bDisplayUserNoticeOnNetworkError = bDisplayUserNoticeOnNetworkError;
        m_bDisplaySessionDisconnectNotice = bDisplaySessionDisconnectNotice;
        m_bThumbnail = bThumbnail;

        m_szHelpURL = szHelpURL;
        setConnectionSharedAtLaunch(bConnectionSharedAtLaunch);
        setScalingControlsEnabled(!bConnectionSharedAtLaunch);
        setPPPConnection(bPPPConnection);
        setStealthConnection(bStealthConnection);
        setPassiveConnection(bPassiveConnection);

        try
        {
            // Pane size and decimation are written to persistent data before the queues exist; the
            // (short) casts keep only the low 16 bits, and a failure here is logged without
            // stopping setup.
            getPersistentDataReference().setPanedWidth((short) nPanedWidth, true);
            getPersistentDataReference().setPanedHeight((short) nPanedHeight, true);
            getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Failed to set width, height, decimation factor during init", e);
        }

        try
        {
            initQueues(); //will set up the packet I/O queues
            // Reusing the window also rebuilds the key translator from its view component.
            setApplianceWindow(window);

            //this could have already been set by some other protocol
            if(m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
            {
                m_windowAppliance.getPanelAppliance().setApplianceSession(this);
            }
            initVideoDecodePackets();
            setPriority(Thread.NORM_PRIORITY);
            start(); //will call run()
        }
        catch(java.io.IOException e)
        {
            // Only IOException is handled here; any other exception from setup reaches the caller.
            Message.show(null, RES.getString("ApplianceSessionAVSP_appliance_session_cant_start")); //$NON-NLS-1$
        }
    }

    public boolean useJavaKeyCodes()
    {
        return false;
    }

    /**
     * Forwards a panel's video configuration change to all three decoders, since
     * ThreadVideoProcess may pick any of them for the next packet.
     */
    public void videoConfigChanged(JPanelAppliance jPanelAppliance)
    {
        m_dsPacketVideoAVC.videoConfigChanged(jPanelAppliance);
        m_dsPacketVideoDVC7.videoConfigChanged(jPanelAppliance);
        m_dsPacketVideoDVC15.videoConfigChanged(jPanelAppliance);
    }

    /**
     * Must follow setApplianceWindow, because it reads the panel from m_windowAppliance.
     */
    private void initVideoDecodePackets()
    {
        m_dsPacketVideoAVC.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC15.setRenderPanel(m_windowAppliance.getPanelAppliance());
        m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());
    }

    //create and initialize all the queues required for multiplexing packets between
    //the GUI's action queue (containing mouse and keyboard actions) and the appliance
    //and between the appliance's video data stream and the video display routines.

    private void initQueues() throws IOException
    {
        // Sizes and fills the queues and pools, creates the packet wrappers and decoders, and
        // raises both run flags. Pools get one buffer per queue slot plus 10: 20 + 20 + 10 = 50
        // for keyboard/mouse and 150 + 10 + 10 = 170 for video. The flags come last, so no command
        // passes the run-IO gate before its wrappers exist.
        Trace.logInfo(TRACE_CONTEXT, "initQueues");
        //create the queues to hold incoming data
        m_queueInputKM = new DSQueue(20);
        m_queueOutputKM
                = new DSQueueKMOutput(
                        20);
        m_queueInputVideo = new DSQueue(150);
        m_queueOutputVideo = new DSQueue(10);

        //create an available packet queue (data holding object)
        // create the same amount of mouse/keyboard packets as used for the sending and
        // receiving of the input and output queues for those packets.
        m_queueAvailableKM = new DSQueueAvailable(m_queueInputKM.getSize() + m_queueOutputKM.getSize() + 10);
        for(int i = 0; i < m_queueAvailableKM.getSize(); i++)
        {
            m_queueAvailableKM.put(new DSData(8, 6));
        }
        //create the video packets
        m_queueAvailableVideo = new DSQueueAvailable(m_queueInputVideo.getSize() + m_queueOutputVideo.getSize() + 10);
        for(int i = 0; i < m_queueAvailableVideo.getSize(); i++)
        {
            m_queueAvailableVideo.put(new DSData(8, 6));
        }

        //create the packets objects to be used for translating received byte arrays
        m_dsPacket = new PacketProtocolAVSP();
        m_dsPacketKeyboard = new PacketProtocolAVSP();
        m_dsPacketVideoControl = new PacketProtocolAVSP();
        m_dsPacketSessionControl = new PacketProtocolAVSP();
        m_dsPacketVideoConfirm = new PacketProtocolAVSP();
        m_dvcCommand15 = new DvcCommand15();
        m_dvcCommand7 = new DvcCommand7();

        m_dsPacketVideoAVC = new PacketVideoAVC(8, 16, 6, 2);
        if(OS.isLinux())
        {
            m_dsPacketVideoDVC15 = new PacketVideoDvcNB(8, 16, 6, 2);
            m_dsPacketVideoDVC7 = new PacketVideoDvcNB(8, 16, 6, 2);
        }
        else
        {
            m_dsPacketVideoDVC15 = new PacketVideoDVC(8, 16, 6, 2);
            m_dsPacketVideoDVC7 = new PacketVideoDVC(8, 16, 6, 2);
        }

        //start the appliance video, keyboard and mouse packet processing threads
        setRunSession(true);
        setRunIOQueue(true);
    }

    /**
     * Copies the given settings into the persistent data, logging rather than propagating a
     * failure, then hands the persistent reference to the panel. A null argument skips the copy
     * and only pushes the current data; with no window or panel nothing is pushed.
     */
    public void setPersistentData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".setPersistentData");
        if(sessionInfo != null)
        {
            try
            {
                getPersistentDataReference().setAll(sessionInfo);
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.toString(), e);
            }
        }

        if(m_windowAppliance != null)
        {
            JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
            if(panelAppliance != null)
            {
                panelAppliance.setSessionInfo(getPersistentDataReference());
            }
        }
    }

    /**
     * Maps a throttle type to the confirm interval: fast Ethernet and gateway 48 packets, full T1
     * 24, the 512 fractional T1 7, the 256 fractional T1 4. An unknown value is logged and treated
     * as fast Ethernet, so both the command and the threshold use that default.
     */
    public void setVideoThrottleType(int nThrottle)
    {
        int nPacketThreshold;
        switch(nThrottle)
        {
            case DSThrottle.DSTHROTTLE_FAST_ETHERNET:
            case DSThrottle.DSTHROTTLE_GATEWAY:
                nPacketThreshold = 48;
                break;
            case DSThrottle.DSTHROTTLE_FULL_T1:
                nPacketThreshold = 24;
                break;
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_512:
                nPacketThreshold = 7;
                break;
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_256:
                nPacketThreshold = 4;
                break;
            default:
                Trace.logInfo(TRACE_CONTEXT, "Unexpected video throttle (" + nThrottle + ") replaced with default value.");
                nPacketThreshold = 48;
                nThrottle = DSThrottle.DSTHROTTLE_FAST_ETHERNET;
                break;
        }
        try
        {
            Trace.logInfo(TRACE_CONTEXT, "Setting video ACK value to: " + nThrottle + ", (acknowledge every " + nPacketThreshold + " packets).");
            // The threshold changes only after the throttle command is queued; if the run-IO gate
            // is closed the command is silently skipped yet the threshold is still set, and if
            // queueing throws the threshold drops to 3 so confirms go out every third packet.
            cmdThrottleVideo(nThrottle);
            m_nVideoPacketThreshold = nPacketThreshold;
        }
        catch(IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "Error while sendig video throttle command.", e);
            m_nVideoPacketThreshold = 3;
        }
    }

    /**
     * Macro data travels inside the same session info, so this is setPersistentData.
     */
    public void setPersistentMacroData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, "setPersistentMacroData");
        setPersistentData(sessionInfo);
    }

    /**
     * Re-pushes the current persistent data to the panel without copying anything in; unlike
     * setPersistentData it expects m_windowAppliance to be non-null.
     */
    public void setGlobalMacroData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, "setGlobalMacroData");

        JPanelAppliance panelAppliance = m_windowAppliance.getPanelAppliance();
        if(panelAppliance != null)
        {
            panelAppliance.setSessionInfo(getPersistentDataReference());
        }
    }

    /**
     * Replaces the window and rebuilds the key translator for its view component; a null window
     * would fail on getViewComponent.
     */
    public final void setApplianceWindow(InterfaceViewWindow viewWindow)
    {
        m_windowAppliance = viewWindow;
        m_ktKeyTranslator = new KeyTranslator(m_windowAppliance.getViewComponent());
    }

    public final InterfaceViewWindow getApplianceWindow()
    {
        return m_windowAppliance;
    }

    /**
     * Session thread body: builds the packet I/O pair for each channel, starts the four reader and
     * writer threads, queues a first heartbeat and an LED-status request, starts the heartbeat and
     * video threads, then dispatches keyboard/mouse-channel responses until the session flag
     * clears. Whatever ends the loop, the finally block runs processFinally.
     */
    @Override
    public void run()
    {
        try
        {
            // Each DSPacketIO reads into and returns buffers to its own channel's pool.
            m_dsPacketIOKM = new DSPacketIO(m_disApplianceKM, m_dosApplianceKM, m_queueAvailableKM);
            m_dsPacketIOVideo = new DSPacketIO(m_disApplianceVideo, m_dosApplianceVideo, m_queueAvailableVideo);

            // These thread constructors call start() themselves, so reading from the sockets
            // begins as soon as each is built.
            m_dsDataInputKM = new ThreadDSDataInput(m_queueInputKM, m_dsPacketIOKM);
            m_dsDataOutputKM = new ThreadDSDataOutput(m_queueOutputKM, m_dsPacketIOKM);

            m_dsDataInputVideo = new ThreadDSDataInput(m_queueInputVideo, m_dsPacketIOVideo);
            m_dsDataOutputVideo = new ThreadDSDataOutput(m_queueOutputVideo, m_dsPacketIOVideo);

            // The first packet queued on the keyboard/mouse channel is a heartbeat, built with the
            // session-control wrapper.
            DSData data = m_queueAvailableKM.getData();
            m_dsPacketSessionControl.setCommand(data, PacketProtocolAVSP.CMD_SESSIONCONTROL_HEARTBEAT);
            m_queueOutputKM.put(m_dsPacketSessionControl.getData());

            // The heartbeat thread starts here; the times it compares against are set on the next
            // lines.
            m_sendHeartbeat = new ThreadDSSendHeartbeat();

            // Starting the video idle clock now keeps the heartbeat thread from treating the time
            // before any video as an idle gap.
            m_lLastVideoPacketReceivedTime = System.currentTimeMillis();
            // The keyboard/mouse time is forced to 0 after the first heartbeat's put set it, so
            // the heartbeat thread's next check finds more than 5000 ms elapsed and queues another
            // heartbeat unless a command is put first.
            m_lLastKMPacketSentTime = 0; // aggregate heart beat code logic

            // Requests LED state so responseKBMouseStatus can seed the lock-key fields before the
            // user toggles anything.
            cmdKBStatusRequest();

            // The video thread starts last, once the packet I/O and the heartbeat are running.
            m_threadVideoProcess = new ThreadVideoProcess();

            // Drains every queued response, then blocks in waitForData; the session flag is
            // re-checked only between batches.
            while(isSessionRunning())
            {
                while(m_queueInputKM.hasData())
                {
                    // m_dsPacket wraps the dequeued buffer in place; each handler, or the default
                    // branch, must put that buffer back on the keyboard/mouse pool when done.
                    m_dsPacket.setData((DSData) m_queueInputKM.get());
                    switch(m_dsPacket.getPacketType())
                    {
                        case PacketProtocolAVSP.RESPONSE_KEYBOARD_LEDSTATUS:
                            responseKBMouseStatus(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION:
                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE:
                            {
                                // Both resolution reports share one handler; only the variant
                                // carrying a video mode lets it store the mode.
                                boolean bSetVideoMode;
                                bSetVideoMode = (m_dsPacket.getPacketType() == PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE);
                                responseVideoControlInputResolution(m_dsPacket, bSetVideoMode);
                                break;
                            }
                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION:
                            responseVideoControlDisplayResolution(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_VIDEOSETUP:
                            responseVideoControl(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_ENABLESCALING:
                            responseVideoControlEnableScaling(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_COLORDEPTH:
                            responseVideoControlColorDepth(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION_NOT_ATTAINED:
                            responseVideoControlDisplayResolutionNotAttained(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USERDISCONNECT_PENDING:
                            responseUserDisconnect(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_PROTOCOL_VERSION:
                            responseProtcolVersion(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USERDISCONNECT_PENDING_WITH_TIMEOUT:
                            responseUserDisconnectWithTimeout(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USER_CANCEL_DISCONNECT_PENDING:
                            responseUserCancelDisconnect(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USER_SHARE_REQUEST:
                            responseUserShareRequest(m_dsPacket, false);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME:
                            responseUserShareRequest(m_dsPacket, true);
                            break;

                        case PacketProtocolAVSP.RESPONSE_SHARED_USER_RESPONSE:
                            responseSharedUsers(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_EXCLUSIVE_MODE:
                            responseExclusiveMode(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_LOCKED:
                            responseLocked(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_RESERVE:
                            responseReserve(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_VM_AVAILABLE:
                            responseVmAvailable(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_USER_PRIVILEGE_PARAMETERS:
                            responseUserPrivilegeParameters(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_SINGLE_SERVER_STATUS:
                            responseSingleServerStatus(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_MOUSE_ACKNOWLEDGE:
                            responseMouseAck(m_dsPacket);
                            break;

                        case PacketProtocolAVSP.RESPONSE_SESSION_MOUSE_ACC:
                            responseMouseAcc(m_dsPacket);
                            break;

                        // Unknown types are logged with their header and the buffer is returned to
                        // the pool, so the loop continues with the next packet.
                        default:
                            Trace.logError(TRACE_CONTEXT, "run Unknown packet type: "
                                    + m_dsPacket.getPacketType()
                                    + " packet header len:" + m_dsPacket.getHeaderLength()
                                    + " packet len:" + m_dsPacket.getPacketLength());
                            m_dsPacket.dumpPacketHeader();
                            m_queueAvailableKM.put(m_dsPacket.getData());
                            break;
                    }
                }
                // Blocks until the reader thread queues another keyboard/mouse-channel packet.
                m_queueInputKM.waitForData();
            }
        }
        catch(IOException e)
        {
            // An IOException from a handler ends the loop here; other exceptions also leave run(),
            // and in both cases the finally block runs.
            Trace.logError(TRACE_CONTEXT, "run IOException: " + e.getMessage(), e);
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT, "calling processFinally for KM queue");
            processFinally();
        }
    }

    /**
     * One-time teardown: stops video while commands are still allowed, closes the run-IO gate and
     * the packet I/O loops, interrupts every worker thread, closes both sockets and streams,
     * notifies closing listeners, terminates the window, drops every reference and drains the
     * pools, then waits for any open disconnect message before removing the session from
     * SessionManager.
     */
    private void processFinally()
    {
        Trace.logInfo(TRACE_CONTEXT, "processFinally");
        // The flag makes a repeated call return at once.
        if(!m_bProcessFinallyRun)
        {
            m_bProcessFinallyRun = true;

            // close the manual video adjust dialog, if any is present.
            closeDlgManualVideoAdjust();

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run sending cmdStopVideo");
                // Must precede setRunIOQueue(false): cmdStopVideo returns silently once the gate
                // is closed. The 100 ms sleep gives the writer thread time to send it.
                cmdStopVideo();
                try
                {
                    sleep(100);
                } catch (InterruptedException e)
                {
                }

                Trace.logInfo(TRACE_CONTEXT, "run resetting the run queues flag");
                // Closing the gate stops new commands and ends the reader, writer and heartbeat
                // loops at their next check; the packet I/O flags make readDSData return null
                // instead of throwing on the coming socket errors.
                setRunIOQueue(false);
                m_dsPacketIOVideo.setRunPacketIO(false);
                m_dsPacketIOKM.setRunPacketIO(false);

                // Each interrupt has its own try because some of these may be null, for instance
                // the inactivity thread when no timeout was enabled or the pacing thread when no
                // move is deferred; one failure must not skip the rest.
                try
                {
                    m_dsDataInputKM.interrupt();
                } catch (Exception e)
                {
                }
                try
                {
                    m_dsDataOutputKM.interrupt();
                } catch (Exception e)
                {
                }
                try
                {
                    m_dsDataInputVideo.interrupt();
                } catch (Exception e)
                {
                }
                try
                {
                    m_dsDataOutputVideo.interrupt();
                } catch (Exception e)
                {
                }
                try
                {
                    m_threadVideoProcess.interrupt();
                } catch (Exception e)
                {
                }
                try
                {
                    m_sendHeartbeat.interrupt();
                } catch (Exception e)
                {
                }

                try
                {
                    m_threadInactivityTimeout.interrupt();
                } catch (Exception e)
                {
                }

                try
                {
                    m_threadMousePacing.interrupt();
                } catch (Exception e)
                {
                }

                //give some time for things to intrrupt
                try
                {
                    // 400 ms for the interrupted threads to leave their loops before the sockets
                    // close.
                    sleep(400);
                } catch (InterruptedException e)
                {
                }
            } catch (IOException e)
            {
                Trace.logError(TRACE_CONTEXT, "run IOException: " + e.getMessage(), e);
            }

            //make certain that the session sockets are closed, and also ensure that
            //displayed dialogs can disappear if user's response to them can no longer
            //be negotiated (e.g. notify user of session termination dialogs)
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceKM.socket");
                // Closing the socket makes a read blocked on it fail, which ends the reader
                // threads; each close has its own try so one failure does not stop the others.
                m_disApplianceKM.getSocket().close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceKM", ex);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceKM");
                m_disApplianceKM.close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceKM", ex);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_dosApplianceKM");
                m_dosApplianceKM.close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_dosApplianceKM", ex);
            }

            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceVideo.socket");
                m_disApplianceVideo.getSocket().close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceVideo.socket", ex);
            }
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_disApplianceVideo");
                m_disApplianceVideo.close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_disApplianceVideo", ex);
            }
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "run closing m_dosApplianceVideo");
                m_dosApplianceVideo.close();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "Closing m_dosApplianceVideo", ex);
            }

            // Listeners registered for closing are told before the window is terminated.
            allNotifyOnClosing();
            m_windowAppliance.terminate();
            try
            {
                // 200 ms pause after terminating the window before its reference is dropped.
                sleep(200);
            } catch (InterruptedException e)
            {
            }

            m_windowAppliance = null;

            m_dsDataInputKM = null;
            m_dsDataOutputKM = null;
            m_queueInputKM = null;
            m_queueOutputKM = null;
            m_dsDataInputVideo = null;
            m_dsDataOutputVideo = null;
            // Buffers left in the video queues and both pools are taken out and dropped one at a
            // time; an exception from any single take is ignored.
            while(m_queueInputVideo.hasData())
            {
                try
                {
                    Object data = m_queueInputVideo.getData();
                    data = null;
                } catch (Exception e)
                {
                }
            }

            m_queueInputVideo = null;
            while(m_queueOutputVideo.hasData())
            {
                try
                {
                    Object data = m_queueOutputVideo.getData();
                    data = null;
                } catch (Exception e)
                {
                }
            }

            m_queueOutputVideo = null;
            while(m_queueAvailableKM.hasData())
            {
                try
                {
                    Object data = m_queueAvailableKM.getData();
                    data = null;
                } catch (Exception e)
                {
                }
            }

            m_queueAvailableKM = null;
            while(m_queueAvailableVideo.hasData())
            {
                try
                {
                    Object data = m_queueAvailableVideo.getData();
                    data = null;
                } catch (Exception e)
                {
                }
            }

            m_vConnectedUsersListeners.removeAllElements();
            m_queueAvailableVideo = null;
            m_dsPacketIOKM = null;
            m_dsPacketIOVideo = null;
            m_dsPacket = null;
            m_dsPacketKeyboard = null;
            m_dsPacketVideoControl = null;
            m_dsPacketSessionControl = null;
            m_dsPacketVideoConfirm = null;
            m_dsPacketVideoAVC = null;
            m_dsPacketVideoDVC15 = null;
            m_dsPacketVideoDVC7 = null;
            m_dvcCommand15 = null;
            m_dvcCommand7 = null;
            m_sendHeartbeat = null;
            // Persistent data is terminated before the final setPersistentData(null), which with
            // the window already null pushes nothing to a panel.
            getPersistentDataReference().terminate();
            setPersistentData(null);
            m_dosApplianceKM = null;
            m_disApplianceKM = null;
            m_dosApplianceVideo = null;
            m_disApplianceVideo = null;
            removeAllNotifyOnClosing();
            Trace.logInfo(TRACE_CONTEXT, "About to leave processFinally m_bDisconnectMessageCleared=" + m_bDisconnectMessageCleared);
            // Blocks this thread, 100 ms at a time, until a network-error or disconnect message
            // still open is dismissed; only then is the session unregistered.
            while(!m_bDisconnectMessageCleared)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException evt)
                {

                }
            }
            try
            {
                // A removal failure is logged so the method still finishes.
                SessionManager.removeSession(this);
            }
            catch(Exception evt)
            {
                Trace.logError(TRACE_CONTEXT, evt.getMessage(), evt);
            }
            Trace.logInfo(TRACE_CONTEXT, "Leaving processFinally");
        }
    }

    //Simple synchronized get/set methods

    private void setRunIOQueue(boolean bRun)
    {
        // Writes the run-IO gate under its lock; initQueues sets it to true and processFinally to
        // false.
        synchronized(m_syncRunIOQueue)
        {
            m_bRunIOQueue = bRun;
        }
    }

    private boolean isRunIOQueueSet()
    {
        boolean b;
        synchronized(m_syncRunIOQueue)
        {
            b = m_bRunIOQueue;
        }
        return b;
    }

    private void setRunSession(boolean bRun)
    {
        // A true value outside thumbnail mode also adds the session to SessionManager, inside the
        // same lock as the write.
        synchronized(m_syncRunSession)
        {
            Trace.logInfo(TRACE_CONTEXT, "setRunSession bRunSession: " + bRun);
            m_bRunSession = bRun;

            if(bRun && !m_bThumbnail)
            {
                SessionManager.addSession(this);
            }

        }
    }

    //external threads can shut down the session via this method
    public final void terminateSession()
    {
        // Stops the inactivity timer, suppresses the network-error notice that the coming stream
        // close would otherwise cause, and clears the session flag; run() and ThreadVideoProcess
        // leave their loops when they next check it, and processFinally does the rest.
        Trace.logInfo(TRACE_CONTEXT, "terminateSession");
        if(m_threadInactivityTimeout != null)
        {
            m_threadInactivityTimeout.interrupt();
            m_threadInactivityTimeout = null;
        }
        m_bDisplayUserNoticeOnNetworkError = false;
        setRunSession(false);
    }

    public final boolean isSessionRunning()
    {
        boolean b;
        synchronized(m_syncRunSession)
        {
            b = m_bRunSession;
        }
        return b;
    }

    public int getVideoEncodingType()
    {
        return m_nVideoEncodingType;
    }

    public int getColorDepth()
    {
        return m_nColorDepth;
    }

    /**
     * Combines the two version numbers as major + minor / 10: major 3 and minor 2 give 3.2; a
     * minor of 10 or more carries into the whole part, 1 and 12 giving 2.2.
     */
    public float getProtocolVersion()
    {
        return m_nProtocolVersionMajor + ((float) m_nProtocolVersionMinor / (float) 10);
    }

    public String getProtocolType()
    {
        return "AVSP";
    }

    /**
     * Listeners are kept in a Vector, so a listener added twice is called twice on every
     * connected-users response.
     */
    public void registerConnectedUsersListener(InterfaceConnectedUsersListener iConnectedUsersListener)
    {
        m_vConnectedUsersListeners.add(iConnectedUsersListener);
    }

    public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener iConnectedUsersListener)
    {
        m_vConnectedUsersListeners.remove(iConnectedUsersListener);
    }

    public void setPowerOn()
    {
        // PROJECT_NAUTILUS_OBWI controls power through the appliance session; otherwise the viewer
        // interface handles it.
        if(getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketProtocolAVSP.POWER_SERVER_ON);
            }
            catch(Exception evt)
            {
                Trace.logError(TRACE_CONTEXT, "setPowerOn failed", evt);
            }
        }
        else
        {
            if(getIFaceViewer() != null)
            {
                getIFaceViewer().powerOn(m_dsPath.getDeviceID());
            }
        }
    }

    /**
     * Same routing as setPowerOn: the appliance command for that application, otherwise the viewer
     * interface by device ID.
     */
    public void setPowerOff()
    {
        if(getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketProtocolAVSP.POWER_SERVER_OFF);
            }
            catch(Exception evt)
            {
                Trace.logError(TRACE_CONTEXT, "setPowerOff failed", evt);
            }
        }
        else
        {
            if(getIFaceViewer() != null)
            {
                getIFaceViewer().powerOff(m_dsPath.getDeviceID());
            }
        }
    }

    /**
     * Power cycle, routed like setPowerOn; a failure to queue the appliance command is only
     * logged.
     */
    public void setPowerCycle()
    {
        if(getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            try
            {
                cmdSetSingleServerPower(PacketProtocolAVSP.POWER_SERVER_CYCLE);
            }
            catch(Exception evt)
            {
                Trace.logError(TRACE_CONTEXT, "setPowerCycle failed", evt);
            }
        }
        else
        {
            if(getIFaceViewer() != null)
            {
                getIFaceViewer().powerCycle(m_dsPath.getDeviceID());
            }
        }
    }

    /**
     * For that application the state is the code stored by responseSingleServerStatus; otherwise
     * the viewer interface answers for the device, and 0 is returned when there is no viewer.
     */
    public int getPowerState()
    {
        Trace.logInfo(TRACE_CONTEXT, "getPowerState m_iFaceViewer=" + getIFaceViewer() + " tdid=" + m_dsPath.getDeviceID());
        if(getApplication() == PROJECT_NAUTILUS_OBWI)
        {
            return m_nPowerState;
        }
        else
        {
            if(getIFaceViewer() != null)
            {
                return getIFaceViewer().getPowerState(m_dsPath.getDeviceID());
            }
        }
        return 0;
    }

    /**
     * Full-screen launch: full scale on, auto scale off, decimation 1, all written back through
     * setPersistentData.
     */
    private void setFullScreenMode()
    {
        ApplianceSessionInfo sessionInfo = getPersistentData();
        sessionInfo.setFullScale(true);
        sessionInfo.setAutoScale(false);
        sessionInfo.setDecimationFactor(1);
        //setPersistentData() will propagate the changes made to settings above to
        //the viewer component and persistent copy
        setPersistentData(sessionInfo);
    }

    /**
     * These accessors share this object's monitor, so a value written on one thread is seen on
     * another; the two time fields are written by ThreadVideoProcess and by every put on the
     * keyboard/mouse output queue, and read by the heartbeat thread.
     */
    private synchronized void setInitialKBMouseStatusReceived()
    {
        m_bInitKBStatusReceived = true;
    }

    public final synchronized boolean isInitialKBMouseStatusReceived()
    {
        return m_bInitKBStatusReceived;
    }

    private final synchronized long getLastVideoPacketReceivedTime()
    {
        return m_lLastVideoPacketReceivedTime;
    }

    private final synchronized void setLastVideoPacketReceivedTime(long lLastVideoPacketReceivedTime)
    {
        m_lLastVideoPacketReceivedTime = lLastVideoPacketReceivedTime;
    }

    private final synchronized long getLastKMPacketSentTime()
    {
        return m_lLastKMPacketSentTime;
    }

    private final synchronized void setLastKMPacketSentTime(long lLastKMPacketSentTime)
    {
        m_lLastKMPacketSentTime = lLastKMPacketSentTime;
    }

    /**
     * Drops pending video without decoding: after a 100 ms pause it moves every queued input
     * buffer straight back to the video pool, waits another 100 ms and repeats until the queue is
     * found empty after the wait. sleep is static, so it pauses the calling thread, not this
     * session thread.
     */
    public void flushInputQueue()
    {
        // Wait to make sure we got the last of the video data.
        Trace.logInfo(TRACE_CONTEXT, "flushInputQueue");
        try
        {
            sleep(100);
        } catch (InterruptedException e)
        {
        }

        boolean bQueueEmpty = false;
        while(bQueueEmpty == false)
        {
            while(m_queueInputVideo.hasData())
            {
                m_queueAvailableVideo.put(m_queueInputVideo.get());
            }
            try
            {
                sleep(100);
            } catch (InterruptedException e)
            {
            }
            bQueueEmpty = !m_queueInputVideo.hasData();
        }
    }

    /**
     * Shows the network-error notice at most once per session; the method is synchronized so two
     * failing I/O threads cannot both pass the flag check.
     */
    private synchronized void displayNetworkErrorTerminationMessage()
    {
        Trace.logInfo(TRACE_CONTEXT, "displayNetworkErrorTerminationMessage");
        if(m_bDisplayUserNoticeOnNetworkError)
        {
            m_bDisplayUserNoticeOnNetworkError = false;

            //Run message display as thread, don't hang the call thread.
            new Thread(new Runnable()
            {
                public void run()
                {
                    Object[] args
                            = {
                                getTitle()
                            };
                    String s
                            = java.text.MessageFormat.format(
                                    RES.getString("ApplianceSessionAVSP_Network_Error_Termination_Message"), args); //$NON-NLS-1$
                    // processFinally waits while this is false, so the session stays registered
                    // until the box is closed.
                    m_bDisconnectMessageCleared = false;
                    Message.show(null, s);
                    m_bDisconnectMessageCleared = true;
                }
            }).start();
        }
    }

    private void incrementUnacknowledgedMousePacketCount()
    {
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            m_nNumUnacknowledgedMousePacketsSent++;
        }
    }

    private int getUnacknowledgeMousePacketCount()
    {
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            return m_nNumUnacknowledgedMousePacketsSent;
        }
    }

    private void decrementUnacknowledgedMousePacketCount(int nCount)
    {
        synchronized(m_syncNumUnacknowledgedMousePacketsSent)
        {
            // Subtracts the acknowledged count but never goes below 0: 3 outstanding and an
            // acknowledgement of 5 leave 0.
            m_nNumUnacknowledgedMousePacketsSent = m_nNumUnacknowledgedMousePacketsSent - nCount;
            if(m_nNumUnacknowledgedMousePacketsSent < 0)
            {
                m_nNumUnacknowledgedMousePacketsSent = 0;
            }
        }
    }

    /**
     * Queues an absolute mouse event. It gives up when the run-IO gate is closed or 50 packets are
     * unacknowledged, scales the position from pane to video coordinates when the pane is scaled,
     * and with throttling on defers plain moves that come too soon after the last send to a
     * one-shot pacing thread. Alt and meta only decide whether an event is plain; the packet
     * itself carries three buttons, shift and control.
     */
    private void cmdMouse(boolean bButton1,
            boolean bButton2,
            boolean bButton3,
            boolean bShiftDown,
            boolean bCtrlDown,
            boolean bAltDown,
            boolean bMetaDown,
            int nX,
            int nY,
            int nWheel) throws IOException
    {
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        // A dropped event is not kept for later; only a later event sends a newer position.
        if(getUnacknowledgeMousePacketCount() >= MAX_UNACKNOWLEDGED_MOUSE_PACKETS)
        {
            Trace.logInfo(TRACE_CONTEXT, "cmdMouse UnacknowledgeMousePacketCount >= " + MAX_UNACKNOWLEDGED_MOUSE_PACKETS + ", ignoring cmdMouse");
            return;
        }

        // we need absolute positioning here, scaled to the video resolution
        int nScaledX = nX;
        int nScaledY = nY;
        // Pane-to-video scaling with integer division: video 1280 wide, pane 640 wide and x = 101
        // give 1280 * 101 / 640 = 202; the product is formed first, so precision is lost only in
        // the final division.
        if(getPersistentDataReference().isPaneScaled())
        {
            nScaledX = (getPersistentDataReference().getVideoWidth() * nX) / getPersistentDataReference().getPanedWidth();
            nScaledY = (getPersistentDataReference().getVideoHeight() * nY) / getPersistentDataReference().getPanedHeight();
        }

        // With throttling on, a move with no button, modifier or wheel that arrives less than the
        // throttle time after the last send is only recorded. For a 40 ms throttle, moves at 0, 10
        // and 25 ms after a send just update the pending position, and the pacing thread sends the
        // 25 ms position once its sleep ends.
        if(m_nMouseThrottleTime > 0)
        {
            long lCurrentTime = System.currentTimeMillis();
            if((lCurrentTime - m_lTimeLastSentMouseEvent) < m_nMouseThrottleTime && !(bButton1 || bButton2 || bButton3 || bShiftDown || bCtrlDown || bAltDown || bMetaDown) && nWheel == 0)
            {
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent = nScaledX;
                m_nYLastReceivedMouseEvent = nScaledY;
                // Only one pacing thread runs at a time; later deferrals just overwrite the
                // pending position it reads when it wakes.
                if(m_threadMousePacing == null)
                {
                    m_threadMousePacing = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(m_nMouseThrottleTime);
                            } catch (InterruptedException e)
                            {
                            }
                            // The pacing thread sends nothing when the newest deferred position
                            // equals the last one sent, and its packet has buttons, modifiers and
                            // wheel cleared since only plain moves are deferred.
                            if(m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent
                                    || m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent)
                            {
                                try
                                {
                                    DSData dsData = m_queueAvailableKM.getData();
                                    PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
                                    dsPacketMouse.setCmdMouseData(
                                            dsData, //dsData
                                            false, //bButton1
                                            false, //bButton2
                                            false, //bButton3
                                            false, //bShiftDown
                                            false, //bCtrlDown
                                            (short) 0, //sWheel
                                            (short) m_nXLastReceivedMouseEvent, //sX
                                            (short) m_nYLastReceivedMouseEvent); //sY
                                    // This send counts toward the unacknowledged total too,
                                    // without the 50-packet check.
                                    m_queueOutputKM.put(dsPacketMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                } catch (IOException e)
                                {
                                }
                                m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
                                m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
                            }
                            // Clearing the field lets the next deferred move start a fresh pacing
                            // thread.
                            m_threadMousePacing = null;
                        }
                    });
                    m_threadMousePacing.start();
                }
                return;
            }
            // An event sent immediately under throttling restarts the throttle window and becomes
            // the baseline the pacing thread compares against; with throttling off these fields
            // are not touched.
            m_lTimeLastSentMouseEvent = lCurrentTime;
            m_nXLastSentMouseEvent = nScaledX;
            m_nYLastSentMouseEvent = nScaledY;
        }
        // The wheel and coordinates are narrowed to short, so values outside -32768 to 32767 wrap.
        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
        dsPacketMouse.setCmdMouseData(
                dsData, //dsData
                bButton1, //bButton1
                bButton2, //bButton2
                bButton3, //bButton3
                bShiftDown, //bShiftDown
                bCtrlDown, //bCtrlDown
                (short) nWheel, //sWheel
                (short) nScaledX, //sX
                (short) nScaledY); //sY
        m_queueOutputKM.put(dsPacketMouse.getData());
        incrementUnacknowledgedMousePacketCount();
    }

    /**
     * Relative counterpart of cmdMouse: same gate and acknowledgement cap, no pane scaling, and
     * deferred plain moves are summed rather than replaced, so moves of +3,+2 and +4,-1 within one
     * throttle window go out as a single +7,+1. Unlike cmdMouse, an immediate send does not update
     * the last-send time; only the pacing thread's send does.
     */
    private void cmdMouseRelative(boolean bButton1,
            boolean bButton2,
            boolean bButton3,
            boolean bShiftDown,
            boolean bCtrlDown,
            boolean bAltDown,
            boolean bMetaDown,
            int nDx,
            int nDy,
            int nWheel) throws IOException
    {
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        if(getUnacknowledgeMousePacketCount() >= MAX_UNACKNOWLEDGED_MOUSE_PACKETS)
        {
            Trace.logInfo(TRACE_CONTEXT, "cmdMouseRelative UnacknowledgeMousePacketCount >= " + MAX_UNACKNOWLEDGED_MOUSE_PACKETS + ", ignoring cmdMouse");
            return;
        }

        // throttled relative movements are accumulated and sent by the pacing thread
        if(m_nMouseThrottleTime > 0)
        {
            long lCurrentTime = System.currentTimeMillis();
            if((lCurrentTime - m_lTimeLastSentMouseEvent) < m_nMouseThrottleTime && !(bButton1 || bButton2 || bButton3 || bShiftDown || bCtrlDown || bAltDown || bMetaDown) && nWheel == 0)
            {
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent += nDx;
                m_nYLastReceivedMouseEvent += nDy;
                if(m_threadMousePacing == null)
                {
                    m_threadMousePacing = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(m_nMouseThrottleTime);
                            } catch (InterruptedException e)
                            {
                            }
                            // Nothing is sent when the deferred deltas sum to 0,0; the sums are
                            // reset to 0 after a send.
                            if(!(m_nXLastReceivedMouseEvent == 0 && m_nYLastReceivedMouseEvent == 0))
                            {
                                try
                                {
                                    DSData dsData = m_queueAvailableKM.getData();
                                    PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
                                    dsPacketMouse.setCmdMouseDataRelative(
                                            dsData, //dsData
                                            false, //bButton1
                                            false, //bButton2
                                            false, //bButton3
                                            false, //bShiftDown
                                            false, //bCtrlDown
                                            (short) 0, //sWheel
                                            (short) m_nXLastReceivedMouseEvent, //sX
                                            (short) m_nYLastReceivedMouseEvent); //sY
                                    m_queueOutputKM.put(dsPacketMouse.getData());
                                    incrementUnacknowledgedMousePacketCount();
                                } catch (IOException e)
                                {
                                }
                                m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                m_nXLastReceivedMouseEvent = 0;
                                m_nYLastReceivedMouseEvent = 0;
                            }
                            m_threadMousePacing = null;
                        }
                    });
                    m_threadMousePacing.start();
                }
                return;
            }
        }
        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
        dsPacketMouse.setCmdMouseDataRelative(
                dsData, //dsData
                bButton1, //bButton1
                bButton2, //bButton2
                bButton3, //bButton3
                bShiftDown, //bShiftDown
                bCtrlDown, //bCtrlDown
                (short) nWheel, //sWheel
                (short) nDx, //sX
                (short) nDy); //sY
        m_queueOutputKM.put(dsPacketMouse.getData());
        incrementUnacknowledgedMousePacketCount();
    }

    /**
     * Marks user activity for the inactivity timer and forwards to cmdMouse; the char wheel value
     * widens to an unsigned int here and is narrowed to short when packed, so char 65535 ends up
     * as short -1.
     */
    public void cmdMouseMoved(boolean bButton1,
            boolean bButton2,
            boolean bButton3,
            boolean bShiftDown,
            boolean bCtrlDown,
            boolean bAltDown,
            boolean bMetaDown,
            int nX,
            int nY,
            char cWheel) throws IOException
    {
        m_bActivityOccurred = true;
        cmdMouse(bButton1,
                bButton2,
                bButton3,
                bShiftDown,
                bCtrlDown,
                bAltDown,
                bMetaDown,
                nX,
                nY,
                cWheel);
    }

    /**
     * Relative version of cmdMouseMoved, with the same activity marking and wheel conversion.
     */
    public void cmdMouseMovedRelative(boolean bButton1,
            boolean bButton2,
            boolean bButton3,
            boolean bShiftDown,
            boolean bCtrlDown,
            boolean bAltDown,
            boolean bMetaDown,
            int nDx,
            int nDy,
            char cWheel) throws IOException
    {
        m_bActivityOccurred = true;
        cmdMouseRelative(bButton1,
                bButton2,
                bButton3,
                bShiftDown,
                bCtrlDown,
                bAltDown,
                bMetaDown,
                nDx,
                nDy,
                cWheel);
    }

    /**
     * Queues one key press or release by USB code. Ordinary keys are first checked against the
     * configured menu activation key: its press, when activateMenu reports success, opens the menu
     * and is not sent, while its release is still sent. Macro keys skip that check and, once
     * queued, sleep the calling thread for the rollover delay. A code the packet wrapper cannot
     * encode returns its buffer to the pool unsent.
     */
    private void cmdKey(int nKeystroke, boolean bPressed, boolean bUseRolloverDelay)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKey nUsbKeyCode: " + nKeystroke + " bKeyPressed:" + bPressed + " bMacroKey:" + bUseRolloverDelay);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        // hot key to bring up the menu
        if(!bUseRolloverDelay) //menu shortcut does not apply in this case
        {
            // A failure to read the activation key is ignored and the key is sent as usual.
            try
            {
                KeyStroke ks = getPersistentDataReference().getMenuActivationKey();
                if(ks != null)
                {
                    int usb = ks.getUsbCode();
                    if(usb == nKeystroke && bPressed) //on press
                    {
                        // Single-cursor mode is turned off before the menu is tried, whether or
                        // not the menu opens.
                        getApplianceWindow().activateSingleCursorMode(false);
                        if(getApplianceWindow().activateMenu())
                        {
                            return;
                        }
                    }
                }
            }
            catch(ExceptionRequestFailed e)
            {
            }
        }
        try
        {
            DSData dsData = m_queueAvailableKM.getData();
            m_dsPacketKeyboard.setKeyboardData(dsData);
            // setKeyboardCommand reports whether it encoded the key; only then is the wrapper's
            // buffer queued.
            boolean bKeySent = m_dsPacketKeyboard.setKeyboardCommand(bPressed, nKeystroke);
            if(bKeySent)
            {
                m_queueOutputKM.put(m_dsPacketKeyboard.getData());
                if(bUseRolloverDelay)
                {
                    try
                    {
                        sleep(KEYSTROKE_ROLLOVER_DELAY);
                    } catch (InterruptedException e)
                    {
                    }
                }
            }
            else
            {
                m_queueAvailableKM.put(dsData); //return unused packet to pool if no key sent
                Trace.logInfo(TRACE_CONTEXT, "cmdKey unknown keystroke nUsbKeyCode: " + nKeystroke);
            }
        } catch (java.io.IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "cmdKey IOException: " + e.getMessage(), e);
        }
    }

    /**
     * Scan codes go through the static DSKeyTranslator table; -1 marks a code without a USB
     * equivalent, which is dropped.
     */
    public void cmdScanCodeKeyPressed(int nScanCode)
    {
        m_bActivityOccurred = true;
        int nUSBKeyCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        if(nUSBKeyCode != -1)
        {
            cmdKey(nUSBKeyCode, true, false);
        }
    }

    public void cmdKeyPressed(int nUsbKeyCode)
    {
        cmdKeyPressed(nUsbKeyCode, false);
    }

    /**
     * A USB code of 0 is treated as no key and nothing is sent, though activity is still recorded.
     */
    public void cmdKeyPressed(int nUsbKeyCode, boolean bMacroKey)
    {
        m_bActivityOccurred = true;
        if(nUsbKeyCode != 0)
        {
            cmdKey(nUsbKeyCode, true, bMacroKey);
        }
    }

    /**
     * Java key events are translated by the window's KeyTranslator from code, character and
     * location; -1 means no mapping and nothing is sent.
     */
    public void cmdKeyPressed(int keyCode, char keyChar, int keyLocation)
    {
        m_bActivityOccurred = true;
        int nUSBKeyCode = m_ktKeyTranslator.translateJavaKeyToUSB(keyCode, keyChar, keyLocation);
        if(nUSBKeyCode != -1)
        {
            cmdKey(nUSBKeyCode, true, false);
        }
    }

    public void cmdScanKeyReleased(int nScanCode)
    {
        m_bActivityOccurred = true;
        int nUSBKeyCode = DSKeyTranslator.translateKeyScanCodeToUSB(nScanCode);
        if(nUSBKeyCode != -1)
        {
            cmdKey(nUSBKeyCode, false, false);
        }
    }

    public void cmdKeyReleased(int nUsbKeyCode)
    {
        cmdKeyReleased(nUsbKeyCode, false);
    }

    public void cmdKeyReleased(int nUsbKeyCode, boolean bMacroKey)
    {
        m_bActivityOccurred = true;
        if(nUsbKeyCode != 0)
        {
            cmdKey(nUsbKeyCode, false, bMacroKey);
        }
    }

    public void cmdKeyReleased(int keyCode, char keyChar, int keyLocation)
    {
        m_bActivityOccurred = true;
        int nUSBKeyCode = m_ktKeyTranslator.translateJavaKeyToUSB(keyCode, keyChar, keyLocation);
        if(nUSBKeyCode != -1)
        {
            cmdKey(nUSBKeyCode, false, false);
        }
    }

    public void cmdSendKeystrokes(KeyStroke[] kstrokes)
    {
        cmdSendKeystrokes(kstrokes, false);
    }

    /**
     * The macro flag is passed to every key: true, from cmdSendMacroKeystrokes, gives each key the
     * rollover delay and skips the menu-key check; false, from the public overload, sends keys
     * back to back.
     */
    private void cmdSendKeystrokes(KeyStroke[] kstrokes, boolean bMacroKeys)
    {
        m_bActivityOccurred = true;
        // MAKE_AND_BREAK sends a press and then a release, so a single entry yields a full keystroke.
        for(int i = 0; i < kstrokes.length; i++)
        {
            // stroke types: MAKE = press, BREAK = release, MAKE_AND_BREAK = press and release
            if(kstrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE
                    || kstrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE_AND_BREAK)
            {
                cmdKeyPressed(kstrokes[i].getUsbCode(), bMacroKeys);
            }
            if(kstrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_BREAK
                    || kstrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE_AND_BREAK)
            {
                cmdKeyReleased(kstrokes[i].getUsbCode(), bMacroKeys);
            }
        }
    }

    public void cmdSendMacroKeystrokes(KeyboardMacro macro)
    {
        m_bActivityOccurred = true;
        cmdSendKeystrokes(macro.getKeyStrokes(), true);
    }

    /**
     * Toggles Num Lock only when the requested state differs from the one last known, sending
     * press and release as macro keys so they are spaced by the rollover delay, then records the
     * new state without waiting for the appliance's LED report.
     */
    public void cmdNumLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdNumLockSet bLock:" + bLock + " m_bNumLockAppliance:" + m_bNumLockAppliance);
        m_bActivityOccurred = true;
        if(bLock != m_bNumLockAppliance)
        {
            cmdKeyPressed(KeyStroke.USB_NUM_LOCK, true);
            cmdKeyReleased(KeyStroke.USB_NUM_LOCK, true);
            m_bNumLockAppliance = bLock;
        }
    }

    /**
     * Same toggle rule as cmdNumLockSet, for Scroll Lock.
     */
    public void cmdScrollLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdScrollLockSet bLock:" + bLock + " m_bScrollLockAppliance:" + m_bScrollLockAppliance);
        m_bActivityOccurred = true;
        if(bLock != m_bScrollLockAppliance)
        {
            cmdKeyPressed(KeyStroke.USB_SCROLL_LOCK, true);
            cmdKeyReleased(KeyStroke.USB_SCROLL_LOCK, true);
            m_bScrollLockAppliance = bLock;
        }
    }

    public void cmdCapsLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdCapsLockSet bLock:" + bLock + " m_bCapsLockAppliance:" + m_bCapsLockAppliance);
        if(bLock != m_bCapsLockAppliance)
        {
            cmdKeyPressed(KeyStroke.USB_CAPS_LOCK, true);
            cmdKeyReleased(KeyStroke.USB_CAPS_LOCK, true);
            m_bCapsLockAppliance = bLock;
        }
        m_bActivityOccurred = true;
    }

    /**
     * Kana Lock follows the same toggle rule; activity is marked by the cmdKeyPressed calls when a
     * toggle is sent.
     */
    public void cmdKanaLockSet(boolean bLock)
    {
        // no need to trace this
        if(bLock != m_bKanaLockAppliance)
        {
            cmdKeyPressed(KeyStroke.USB_KANA_LOCK, true);
            cmdKeyReleased(KeyStroke.USB_KANA_LOCK, true);
            m_bKanaLockAppliance = bLock;
        }
    }

    /**
     * Sends the mouse-origin command. It is not counted against the unacknowledged mouse limit and
     * is sent even when that limit is reached.
     */
    public void cmdMouseAlign() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign about to set m_bActivityOccurred true");
        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign got DSData from m_queueAvailableKM");

        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign created a new PacketProtocolAVSP");

        dsPacketMouse.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ORIGIN);
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign set the command in dsPacketMouse");

        m_queueOutputKM.put(dsPacketMouse.getData());
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseAlign output the command to m_queueOutputKM");
    }

    /**
     * Enables (1) or disables (0) the appliance mouse; like the other simple commands it is
     * silently skipped once the run-IO gate closes.
     */
    public void cmdMouseReenable(boolean bOn) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdMouseReenable");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
        dsPacketMouse.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ENABLE, (byte) (bOn
                ? 0x01
                : 0x00));
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    /**
     * Sends a mouse reset; skipped once the gate closes.
     */
    public void cmdPS2Reset() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdPS2Reset");
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketMouse = new PacketProtocolAVSP(dsData);
        dsPacketMouse.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_RESET);
        m_queueOutputKM.put(dsPacketMouse.getData());
    }

    /**
     * Asks for LED state; the answer is handled by responseKBMouseStatus in run().
     */
    public void cmdKBStatusRequest() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKBStatusRequest");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketKB = new PacketProtocolAVSP(dsData);
        dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_KEYBOARDLEDSTATUS);
        m_queueOutputKM.put(dsPacketKB.getData());
    }

    /**
     * The scan-code set is sent as a single byte, so only its low 8 bits reach the appliance.
     */
    public void cmdKBScanSet(int nScanCodeSet) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKBScanSet");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketKB = new PacketProtocolAVSP(dsData);
        dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_SCANCODESET, (byte) nScanCodeSet);
        m_queueOutputKM.put(dsPacketKB.getData());
    }

    /**
     * Translates a DSMouseScaling setting to the appliance's acceleration code, normal to none and
     * each of the other three settings to its matching code; responseMouseAcc performs the reverse
     * mapping.
     */
    public void cmdMouseAcceleration(int nSetting) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdKBScanSet");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacketKB = new PacketProtocolAVSP(dsData);
        switch(nSetting)
        {
            case DSMouseScaling.DSMOUSESCALING_NORMAL:
                dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ACCELERATION, PacketProtocolAVSP.MOUSE_ACC_NONE);
                break;

            case DSMouseScaling.DSMOUSESCALING_WINDOWS:
                dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ACCELERATION, PacketProtocolAVSP.MOUSE_ACC_WINDOWS);
                break;

            case DSMouseScaling.DSMOUSESCALING_LINUX:
                dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ACCELERATION, PacketProtocolAVSP.MOUSE_ACC_LINUX);
                break;

            case DSMouseScaling.DSMOUSESCALING_NETWARE:
                dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_ACCELERATION, PacketProtocolAVSP.MOUSE_ACC_NETWARE);
                break;

            default:
                break;
        }

        m_queueOutputKM.put(dsPacketKB.getData());
    }

    /**
     * Sends the focus-control command, with 1 when transferring focus and 0 otherwise. When focus
     * is not transferred and a native Linux or Solaris key listener is attached to the view
     * component, that listener is stopped around the send and restarted in the finally block even
     * if queueing throws.
     */
    public void cmdFocusControl(boolean bTransfer) throws java.io.IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdFocusControl");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        InterfaceNativeKeyEventListener iNeedToRestart = null;
        try
        {
            if(!bTransfer)
            {
                if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
                {
                    if(m_windowAppliance != null)
                    {
                        //we have to stop the linux key listener
                        java.awt.Component component = m_windowAppliance.getViewComponent();
                        if(component instanceof InterfaceNativeKeyEventListener)
                        {
                            iNeedToRestart = (InterfaceNativeKeyEventListener) component;
                            if(LinuxLibrary.isLibraryLoaded())
                            {
                                LinuxLibrary.stopKeyListener(iNeedToRestart);
                            }
                            else
                            {
                                SolarisLibrary.stopKeyListener(iNeedToRestart);
                            }

                        }
                    }
                }
            }
            DSData dsData = m_queueAvailableKM.getData();
            PacketProtocolAVSP dsPacketKB = new PacketProtocolAVSP(dsData);
            dsPacketKB.setCommand(dsData, PacketProtocolAVSP.CMD_MOUSE_FOCUSCONTROL, (byte) (bTransfer
                    ? 0x01
                    : 0x00));
            m_queueOutputKM.put(dsPacketKB.getData());
        }
        finally
        {
            if(iNeedToRestart != null)
            {
                if(LinuxLibrary.isLibraryLoaded())
                {
                    LinuxLibrary.startKeyListener(iNeedToRestart);
                }
                else
                {
                    SolarisLibrary.startKeyListener(iNeedToRestart);
                }
            }
        }
    }

    /**
     * Queues the video-enable command with a value of 0, switching video off; processFinally
     * relies on it being queued before the gate closes.
     */
    public void cmdStopVideo() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdStopVideo");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_VIDEOENABLE, (byte) (false
                ? 0x01
                : 0x00));
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Marks video as started even for connections that get no display area, then sends the pane
     * size held in persistent data, so callers must update that size before calling.
     */
    public void cmdStartVideo() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdStartVideo"
                + " PaneScaled Width:" + getPersistentDataReference().getPanedWidth()
                + " Height:" + getPersistentDataReference().getPanedHeight()
                + " DecimationFactor:" + getPersistentDataReference().getDecimationFactor());
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bVideoStarted = true;

        // no display area is set for passive and stealth connections
        if((m_nConnectionType == CONNECTION_TYPE_PASSIVE)
                || (m_nConnectionType == CONNECTION_TYPE_STEALTH))
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdSetDisplayArea(dsData,
                getPersistentDataReference().getPanedWidth(),
                getPersistentDataReference().getPanedHeight());
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());

    }

    /**
     * Requests full-scale mode and, like cmdStartVideo, marks video as started.
     */
    public void cmdFullScale() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdFullScale");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bVideoStarted = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_FULLSCALEMODE);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    //only send this if you need to know the resolution.
    //the response will allow us to refresh the display.

    public void cmdVideoGetInputResolution() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoGetInputResolution");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_GETINPUTRESOLUTION);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Asks the appliance for a full-screen refresh; responseVideoControlDisplayResolution calls it
     * after resizing the window.
     */
    public void cmdRefreshPane() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdRefreshPane");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_FULLSCREENREFRESH);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdAutoAdjustVideo() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdAutoAdjustVideo");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_AUTOADJUST);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
        m_bActivityOccurred = true;
    }

    /**
     * The throttle type is sent as one byte in a transmit-limit command; the local confirm
     * threshold is set separately by setVideoThrottleType.
     */
    public void cmdThrottleVideo(int nThrottleValue) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdThrottleVideo nThrottleValue:" + nThrottleValue);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCommand(dsData, PacketProtocolAVSP.CMD_SESSIONCONTROL_VIDEOTRANSMITLIMIT, (byte) nThrottleValue);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }

    /**
     * Queues the rejection of a preemption request through the session-control wrapper;
     * responseUserDisconnectWithTimeout uses it when a warning dialog is already open.
     */
    public void cmdRejectPreemptionRequest() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdRejectPreemptionRequest");

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCmdPreemptionRejectionResponse(dsData);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }

    /**
     * Asks the appliance for its color depth; the reply updates m_nColorDepth and the saved
     * settings in responseVideoControlColorDepth.
     */
    public void cmdVideoGetColorDepth() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoGetColorDepth");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCommand(dsData, PacketProtocolAVSP.CMD_SESSIONCONTROL_COLORDEPTH, (byte) 1);
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
    }

    /**
     * Sends the depth together with a bit-depth flag that is 0 only for depth 3 and 1 otherwise,
     * plus the background-refresh flag, then records the depth locally and immediately queries it
     * back; for depth 15 with refresh on, the packet carries 15, 1, 1.
     */
    public void cmdVideoSetColorDepth(int nDepth, boolean bBackgroundRefresh) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoSetColorDepth");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        int nBitDepth = 1;

        if(nDepth == 3) // 3 bit color
        {
            nBitDepth = 0;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketSessionControl.setCmdSetColorDepth(dsData, (byte) nDepth, (byte) nBitDepth, (byte) (bBackgroundRefresh
                ? 0x01
                : 0x00));
        m_queueOutputKM.put(m_dsPacketSessionControl.getData());
        m_nColorDepth = nDepth;
        cmdVideoGetColorDepth();
    }

    public void cmdVideoTestPattern(boolean bOn) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoTestPattern bPatternOn:" + bOn);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_TESTPATTERN, (byte) (bOn
                ? 0x01
                : 0x00));
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * This and the following single-value adjustments share one shape: gate check, activity mark,
     * then one command code with the value narrowed to short.
     */
    public void cmdVideoWidth(int nWidth) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoWidth nWidth:" + nWidth);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_WIDTHADJUST, (short) nWidth);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoFine(int nFine) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoFine nFine:" + nFine);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_FINEADJUST, (short) nFine);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoHorzCapture(int nCapture) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoHorzCapture nCapture:" + nCapture);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_HORIZONTALPOSITION, (short) nCapture);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoVertCapture(int nCapture) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoVertCapture nCapture:" + nCapture);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_VERTICALPOSITION, (short) nCapture);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoContrast(int nContrast) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoContrast nContrast:" + nContrast);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_CONTRAST, (short) nContrast);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Sends every saved video setting in one packet, each narrowed to short and bits per pixel to
     * byte; initVideo uses it when a non-zero video mode was saved.
     */
    public void cmdVideoParameters(int nVideoMode,
            int nXResolution,
            int nYResolution,
            boolean bFullScaleMode,
            int nNoiseThreshold,
            int nPriorityPixelThreshold,
            int nCaptureWidth,
            int nPixelFineAdjust,
            int nCaptureVertPosition,
            int nCaptureHorzPosition,
            int nBrightness,
            int nContrast,
            int nBitsPerPixel,
            boolean bColorEnable) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoParameters"
                + " nVideoMode=" + nVideoMode
                + " nXResolution=" + nXResolution
                + " nYResolution=" + nYResolution
                + " bFullScaleMode=" + bFullScaleMode
                + " nNoiseThreshold=" + nNoiseThreshold
                + " nPriorityPixelThreshold=" + nPriorityPixelThreshold
                + " nCaptureWidth=" + nCaptureWidth
                + " nPixelFineAdjust=" + nPixelFineAdjust
                + " nCaptureVertPosition=" + nCaptureVertPosition
                + " nCaptureHorzPosition=" + nCaptureHorzPosition
                + " nBrightness=" + nBrightness
                + " nContrast=" + nContrast
                + " nBitsPerPixel=" + nBitsPerPixel
                + " bColorEnable=" + bColorEnable);

        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoParameters(dsData,
                (short) nVideoMode,
                (short) nXResolution,
                (short) nYResolution,
                bFullScaleMode,
                (short) nNoiseThreshold,
                (short) nPriorityPixelThreshold,
                (short) nCaptureWidth,
                (short) nPixelFineAdjust,
                (short) nCaptureVertPosition,
                (short) nCaptureHorzPosition,
                (short) nBrightness,
                (short) nContrast,
                (byte) nBitsPerPixel,
                bColorEnable);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoBrightness(int nBrightness) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoBrightness nBrightness:" + nBrightness);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_BRIGHTNESS, (short) nBrightness);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoNoiseThreshold(int nThreshold) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoNoiseThreshold nThreshold:" + nThreshold);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_SETNOISETHRESHOLD, (short) nThreshold);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    public void cmdVideoPriorityThreshold(int nThreshold) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoPriorityThreshold nThreshold:" + nThreshold);
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCmdVideoControl(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_SETPRIORITYTHRESHOLD, (short) nThreshold);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Requests the appliance's current adjustment values; responseVideoControl stores them and
     * marks them as saved.
     */
    public void cmdVideoSetup() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdVideoSetup");
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_VIDEOCONTROL_REQUESTSETUPDATA);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Uses a fresh wrapper rather than a shared one; the reply reaches the registered listeners
     * through responseSharedUsers.
     */
    public void cmdGetConnectedUsers() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdGetConnectedUsers");
        // to avoid NullPointerExceptions if a session window is dismissed,
        // if the command pipes are closed, we won't send a command
        if(!isRunIOQueueSet())
        {
            return;
        }

        m_bActivityOccurred = true;

        DSData dsData = m_queueAvailableKM.getData();
        PacketProtocolAVSP dsPacket = new PacketProtocolAVSP();
        dsPacket.setCommand(dsData, PacketProtocolAVSP.CMD_GET_SHARED_USERS_REQUEST);
        m_queueOutputKM.put(dsPacket.getData());
    }

    /**
     * Requests (1) or leaves (0) exclusive mode; RESPONSE_EXCLUSIVE_MODE then sets the connection
     * type in responseExclusiveMode.
     */
    public void cmdExclusiveMode(boolean bExclusive) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "cmdExclusiveMode bExclusiveMode=" + bExclusive);
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_EXCLUSIVE_MODE, (byte) (bExclusive
                ? 0x01
                : 0x00));
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Asks for the selected server's power status, answered by RESPONSE_SINGLE_SERVER_STATUS.
     */
    public void cmdGetSingleServerPower() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP cmdGetSingleServerPower entered)");
        if(!isRunIOQueueSet())
        {   
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_POWERCONTROL_GET_SINGLE_SERVER);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    /**
     * Sends a power state code as one byte; setPowerOn, setPowerOff and setPowerCycle pass the on,
     * off and cycle codes.
     */
    public void cmdSetSingleServerPower(int nPowerState) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionAVSP cmdGetSelectedServer state = " + nPowerState);
        if(!isRunIOQueueSet())
        {
            return;
        }

        DSData dsData = m_queueAvailableKM.getData();
        m_dsPacketVideoControl.setCommand(dsData, PacketProtocolAVSP.CMD_POWERCONTROL_SET_SINGLE_SERVER, (byte) nPowerState);
        m_queueOutputKM.put(m_dsPacketVideoControl.getData());
    }

    //Generic video processing (handles video data response, message, notification packets)
    private void responseVideoAVC(PacketVideoAVC dsPacketVideo)
    {
        // Decodes one AVC packet into the shared 3072-byte block buffer (64 by 16 pixels, 3 bytes
        // each), draws it at the packet's position, counts it and, once the count since the last
        // confirm reaches the threshold, queues a confirm carrying that count on the video
        // channel. With a threshold of 48 the 48th packet triggers a confirm of 48. The packet's
        // buffer goes back to the video pool last.
        try
        {
            m_nVideoEncodingType = 1; // AVC

            dsPacketVideo.decodePixels(abyPixelBuffer);

            try
            {
                // A drawing failure is logged and skipped, so the packet is still counted and
                // confirmed.
                m_windowAppliance.getPanelAppliance().setPixels(
                        dsPacketVideo.getXLocation(),
                        dsPacketVideo.getYLocation(),
                        64,
                        16,
                        abyPixelBuffer);
            } catch (Exception ex)
            {
                // ignore "pane doesn't exist" errors
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            }

            incrementTotalVideoPacketsReceived();
            if(getTotalVideoPacketsReceivedSinceLastConfirm() >= m_nVideoPacketThreshold)
            {
                try
                {
                    DSData dsData = m_queueAvailableVideo.getData();
                    // The count is cast to a byte, which holds it while the threshold stays at or
                    // below 127; the counter is cleared only after the confirm is queued.
                    m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
                    m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
                    clearTotalVideoPacketsReceivedSinceLastConfirm();
                } catch (IOException ex)
                {
                    Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                }
            }

            // Returning the buffer only here keeps the packet's position fields valid until the
            // block has been drawn.
            m_queueAvailableVideo.put(dsPacketVideo.getData());
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Exception in responseVideo: " + ex.getMessage(), ex);
        }
    }

    /**
     * Handles one DVC7 packet. A start of frame asks the panel to begin a frame at the packet's
     * resolution and current decimation, retrying while the panel throws, then resets the pixel
     * position. While a frame is active each command in the packet is applied to the decoder.
     * Every packet is counted and confirmed at once, unlike AVC's threshold, and an end of frame
     * finishes the frame with the same retry rule.
     */
    private void responseVideoDVC7(PacketVideoDVC dsPacketVideoDVC)
    {
        if(dsPacketVideoDVC.isStartOfFrame())
        {
            if(m_bProcessingDVCFrame)
            {
                Trace.logInfo(TRACE_CONTEXT, "responseVideoDVC7 frame start received without an End of Frame");
            }
            m_nVideoEncodingType = 2; // DVC

            int nRetryCount = 10;
            boolean bRetry = true;
            try
            {
                // The panel's answer decides whether commands in this frame are applied at all.
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().
                        setDvcStartOfFrame(
                        dsPacketVideoDVC.getVideoXResolution(),
                        dsPacketVideoDVC.getVideoYResolution(),
                        getPersistentDataReference().getDecimationFactor());
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                // nRetryCount-- > 0 allows 10 retries after the first failure, 100 ms apart, about
                // one second in total; if all fail, m_bProcessingDVCFrame keeps its previous
                // value.
                while((bRetry) && (nRetryCount-- > 0))
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                    }
                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().
                                setDvcStartOfFrame(
                                dsPacketVideoDVC.getVideoXResolution(),
                                dsPacketVideoDVC.getVideoYResolution(),
                                getPersistentDataReference().getDecimationFactor());
                        bRetry = false;
                    } catch (Exception ex1)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + ex1.getMessage(), ex1);
                    }
                }
            }
            // The pixel position restarts at 0 on the decoder chosen by m_dsPacketVideoType, which
            // ThreadVideoProcess set to DVC7 before this call.
            setDvcCurrentPixel(0);
        }

        try
        {
            if(m_bProcessingDVCFrame)
            {
                do
                {
                    // The loop runs until getNextCommand yields command 0; a draw outside the
                    // pixel array ends the frame's processing and forces that 0.
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand7, dsPacketVideoDVC.isEndOfFrame());
                    if(m_dvcCommand7.getCommand() != 0) // 0 = no more commands
                    {
                        try
                        {
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                        } catch (ArrayIndexOutOfBoundsException ex)
                        {
                            Trace.logError(TRACE_CONTEXT, "responseVideoDVC7 ArrayIndexOutOfBoundsException", ex);
                            m_bProcessingDVCFrame = false;
                            m_dvcCommand7.setCommand(0);
                        }
                    }
                } while((m_dvcCommand7.getCommand() != 0));
            }
        } catch (ExceptionRequestFailed ex)
        {
            // A command-decoding failure abandons the rest of the frame; later packets of this
            // frame are skipped until the next start of frame.
            Trace.logError(TRACE_CONTEXT, "processCmdVideoDVC7 ExceptionRequestFailed in processing DVC command", ex);
            m_bProcessingDVCFrame = false;
        }

        incrementTotalVideoPacketsReceived();
        // The end-of-frame flag is read before the buffer is returned to the pool, because another
        // thread may take and overwrite that buffer right after.
        boolean bEndOfFrame = dsPacketVideoDVC.isEndOfFrame();
        m_queueAvailableVideo.put(dsPacketVideoDVC.getData()); //return packet to available pool
        if(bEndOfFrame)
        {
            int nRetryCount = 10;
            boolean bRetry = true;
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                while((bRetry) && (nRetryCount-- > 0))
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                    }
                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bRetry = false;
                    } catch (Exception ex1)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + ex1.getMessage(), ex1);
                    }
                }
            }

            // The frame ends here even if every retry failed.
            m_bProcessingDVCFrame = false;
        }

        try
        {
            // Each DVC packet is confirmed individually, with the count since the last confirm.
            DSData dsData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsData);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData()); //send packet to appliance
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        } catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }

    /**
     * Same handling as responseVideoDVC7 for DVC15 packets, with one addition: a DVC15 start of
     * frame switches on connected-user support.
     */
    private void responseVideoDVC15(PacketVideoDVC dsPacketVideoDVC)
    {
        if(dsPacketVideoDVC.isStartOfFrame())
        {
            m_bEnableConnectedUserSupport = true;
            if(m_bProcessingDVCFrame)
            {
                Trace.logInfo(TRACE_CONTEXT, "responseVideoDVC15 frame start received without an End of Frame");
            }
            m_nVideoEncodingType = 2; // DVC

            int nRetryCount = 10;
            boolean bRetry = true;
            try
            {
                m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().
                        setDvcStartOfFrame(
                        dsPacketVideoDVC.getVideoXResolution(),
                        dsPacketVideoDVC.getVideoYResolution(),
                        getPersistentDataReference().getDecimationFactor());
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                while((bRetry) && (nRetryCount-- > 0))
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                    }
                    try
                    {
                        m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().
                                setDvcStartOfFrame(
                                dsPacketVideoDVC.getVideoXResolution(),
                                dsPacketVideoDVC.getVideoYResolution(),
                                getPersistentDataReference().getDecimationFactor());
                        bRetry = false;
                    } catch (Exception ex1)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + ex1.getMessage(), ex1);
                    }
                }
            }
            setDvcCurrentPixel(0);
        }
        try
        {
            if(m_bProcessingDVCFrame)
            {
                do
                {
                    dsPacketVideoDVC.getNextCommand(m_dvcCommand15, dsPacketVideoDVC.isEndOfFrame());
                    if(m_dvcCommand15.getCommand() != 0) // 0 = no more commands
                    {
                        try
                        {
                            m_dsPacketVideoDVC15.setDvcVideo(m_dvcCommand15);
                        } catch (ArrayIndexOutOfBoundsException ex)
                        {
                            Trace.logError(TRACE_CONTEXT, "responseVideoDVC15 ArrayIndexOutOfBoundsException", ex);
                            m_bProcessingDVCFrame = false;
                            m_dvcCommand15.setCommand(0);
                        }
                    }
                } while((m_dvcCommand15.getCommand() != 0));
            }
        } catch (ExceptionRequestFailed ex)
        {
            Trace.logError(TRACE_CONTEXT, "processCmdVideoDVC15 ExceptionRequestFailed in processing DVC command", ex);
            m_bProcessingDVCFrame = false;
        }

        incrementTotalVideoPacketsReceived();
        boolean bEndOfFrame = dsPacketVideoDVC.isEndOfFrame();
        m_queueAvailableVideo.put(dsPacketVideoDVC.getData()); //return packet to available pool

        if(bEndOfFrame)
        {
            int nRetryCount = 10;
            boolean bRetry = true;
            try
            {
                m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                while((bRetry) && (nRetryCount-- > 0))
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                    }
                    try
                    {
                        m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                        bRetry = false;
                    } catch (Exception ex1)
                    {
                        Trace.logError(TRACE_CONTEXT, "looping to wait for appliance window " + ex1.getMessage(), ex1);
                    }
                }
            }
            m_bProcessingDVCFrame = false;
        }

        try
        {
            DSData dsData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsData);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData()); //send packet to appliance
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        } catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }

    /**
     * Passes the stop reason to the panel, then counts the packet and confirms it at once, as with
     * DVC packets.
     */
    private void responseVideoTemporaryStop(PacketProtocolAVSP dsPacketVideo)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoTemporaryStop");

        byte bReason = dsPacketVideo.getReason(); // read locally so packet can be returned to queue
        m_queueAvailableVideo.put(dsPacketVideo.getData());

        getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(bReason);

        incrementTotalVideoPacketsReceived();
        try
        {
            DSData dsData = m_queueAvailableVideo.getData();
            m_dsPacketVideoConfirm.setData(dsData);
            m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
            m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData()); //send packet to appliance
            clearTotalVideoPacketsReceivedSinceLastConfirm();
        } catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }

    //Command Response Processing (the appliance sends these packets in response
    //to commands issued by the corresponding cmdxxxx() methods, or on its own)

    private void responseKBMouseStatus(PacketProtocolAVSP dsPacketKB)
    {
        // Seeds or refreshes the four lock states from the LED report and marks the first report
        // as received; a decoding failure is logged and the buffer is still returned.
        try
        {
            Trace.logInfo(TRACE_CONTEXT, "responseKBMouseStatus");
            setInitialKBMouseStatusReceived();
            m_bScrollLockAppliance = dsPacketKB.isLEDStatusScrollLock();
            m_bNumLockAppliance = dsPacketKB.isLEDStatusNumLock();
            m_bCapsLockAppliance = dsPacketKB.isLEDStatusCapsLock();
            m_bKanaLockAppliance = dsPacketKB.isLEDStatusKanaLock();
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception in responseKBMouseStatus " + e.getMessage(), e);
        }
        m_queueAvailableKM.put(dsPacketKB.getData());
    }

    /**
     * Handles the appliance's input resolution. A report identical in size and mode to the stored
     * one is ignored once video has started. A sane report, at most 2400 by 2400, is stored, sent
     * to the panel and, under full scale outside thumbnails, copied to the pane size; then video
     * restarts if a display-resolution response has already arrived, otherwise initVideo runs
     * unless the session was shared at launch.
     */
    private void responseVideoControlInputResolution(PacketProtocolAVSP dsPacketVideoControl, boolean bSetVideoMode)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlInputResolution");
        try
        {
            if(dsPacketVideoControl.getXResolution() == getPersistentDataReference().getVideoWidth()
                    && dsPacketVideoControl.getYResolution() == getPersistentDataReference().getVideoHeight()
                    && dsPacketVideoControl.getVideoMode() == getPersistentDataReference().getVideoMode()
                    && m_bVideoStarted)
            {
                m_queueAvailableKM.put(dsPacketVideoControl.getData());
                return;
            }

            // Reports outside 2400x2400 are ignored. In that case the packet is still
            // returned to the pool.
            if(dsPacketVideoControl.isVideoResolutionSane(2400, 2400))
            {
                ApplianceSessionInfo si = getPersistentData(); //internal reference set later for update
                short sX = 0;
                short sY = 0;

                try
                {
                    sX = dsPacketVideoControl.getXResolution();
                    sY = dsPacketVideoControl.getYResolution();
                    si.setVideoHeight(sY);
                    si.setVideoWidth(sX);

                    if(bSetVideoMode)
                    {
                        si.setVideoMode(dsPacketVideoControl.getVideoMode());
                        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlInputResolution"
                                + " video mode:" + dsPacketVideoControl.getVideoMode());
                    }

                    // keep this here if session window isn't GUI created yet
                    getApplianceWindow().getPanelAppliance().
                            setVideoWidthAndHeight(dsPacketVideoControl.getXResolution(), dsPacketVideoControl.getYResolution());
                } catch (Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT, ex.toString(), ex);
                }
                //resize desired but full scaling on
                if(si.isFullScale() && !m_bThumbnail)
                {
                    try
                    {
                        si.setPanedWidth(sX);
                        si.setPanedHeight(sY);
                    } catch (Exception ex)
                    {
                        Trace.logError(TRACE_CONTEXT, ex.toString(), ex);
                    }
                }
                Trace.logInfo(TRACE_CONTEXT, " responseVideoControlInputResolution"
                        + " m_sessionInfo m_sVideoHeight:" + getPersistentDataReference().getVideoHeight()
                        + " m_sVideoWidth:" + getPersistentDataReference().getVideoWidth()
                        + "m__sessionInfo m_sPanedHeight:" + getPersistentDataReference().getPanedHeight()
                        + " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth());

                // Writes the updated settings back and pushes them to the panel before any command
                // reads the new sizes.
                setPersistentData(si); //internal reference set for update (adjusts width/height)

                m_queueAvailableKM.put(dsPacketVideoControl.getData());

                if(m_bFirstResolutionNoticeReceived)
                {
                    // We already got x, y, display max, &depth --> start video
                    cmdStartVideo();
                    cmdMouseAlign();
                }
                else
                {
                    // A session shared at launch leaves its initial setup to the first
                    // display-resolution response instead.
                    if(!isConnectionSharedAtLaunch())
                    {
                        initVideo();
                    }
                }
            }
            else
            {
                m_queueAvailableKM.put(dsPacketVideoControl.getData());
            }
        } catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.toString(), ex);
        }
    }

    /**
     * Stores the appliance's maximum output size when it is sane, at most 3200 by 2400. On the
     * first such response a session shared at launch starts video and requests color depth and
     * setup data. On later responses an AVC session resizes its window and asks for a full
     * refresh, while a DVC session does so only in a full-screen frame. The buffer is returned in
     * every case.
     */
    private void responseVideoControlDisplayResolution(PacketProtocolAVSP dsPacketVideoControl)
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution");
        try
        {
            if(dsPacketVideoControl.isMaxDisplayResponseSane(3200, 2400))
            {
                try
                {
                    short sX = dsPacketVideoControl.getXResolution();
                    short sY = dsPacketVideoControl.getYResolution();
                    Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution sX=" + sX + " sY=" + sY);

                    getPersistentDataReference().setMaxOutputHeight(sY, true);
                    getPersistentDataReference().setMaxOutputWidth(sX, true);

                    if(!m_bFirstResolutionNoticeReceived)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution"
                                + " !m_bFirstResolutionNoticeReceived");
                        // First response...
                        if(isConnectionSharedAtLaunch())
                        {
                            Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution"
                                    + " shared connection at launch");
                            cmdStartVideo();
                            cmdVideoGetColorDepth();
                            cmdVideoSetup();
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolution"
                                    + " no shared connection at launch");
                        }
                    }
                    else
                    {
                        // change in max display...
                        if(getVideoEncodingType() == VIDEO_ENCODING_AVC)
                        {
                            getApplianceWindow().resizeVideoWindow(sX, sY);
                            cmdRefreshPane();
                        }
                        else // DVC: only resize the full screen window here
                        {
                            if(getApplianceWindow() instanceof JFrameFullScreen)
                            {
                                getApplianceWindow().resizeVideoWindow(sX, sY);
                                cmdRefreshPane();
                            }
                        }
                    }
                    m_bFirstResolutionNoticeReceived = true;
                } catch (Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT, ex.toString(), ex);
                }
            }
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.toString(), ex);
        }
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
    }

    // Takes care of automatically trying next resolution step.
    private void responseVideoControlDisplayResolutionNotAttained(PacketProtocolAVSP dsPacketVideoControl)
    {
        // The appliance could not produce the requested display size: the size it reports, or the
        // current pane size if reading it fails, is fed to JFrameViewer.getNextResolution, the
        // result becomes the new pane size and cmdStartVideo asks again. Each further rejection
        // steps once more through that table.
        Trace.logInfo(TRACE_CONTEXT, "responseVideoControlDisplayResolutionNotAttained");
        short sX = getPersistentDataReference().getPanedWidth();
        short sY = getPersistentDataReference().getPanedHeight();
        try
        {
            sX = dsPacketVideoControl.getXResolution();
            sY = dsPacketVideoControl.getYResolution();
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        // The reported sizes are read before the buffer goes back, since it may be reused once
        // returned.
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
        // Try the next resolution
        Dimension dim = JFrameViewer.getNextResolution(new Dimension(sX, sY));
        try
        {
            getPersistentDataReference().setPanedWidth((short) dim.width, true);
            getPersistentDataReference().setPanedHeight((short) dim.height, true);
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
        // restart video with the new resolution - this forces a retry
        try
        {
            cmdStartVideo();
        } catch (IOException ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

    }

    /**
     * Configures video for a new connection. Color depth is 3 on PPP links, the saved depth and
     * background-refresh flag when one was saved, and 15 otherwise; PPP links also get a 640 by
     * 480 pane. Saved parameters with a non-zero mode go out in one packet, a zero mode sends them
     * one by one and starts video, and with nothing saved the current settings are requested. The
     * throttle and a mouse alignment follow on every path.
     */
    private void initVideo() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "initVideo");

        int nColorDepth = 15;
        boolean bBackgroundRefresh = false;

        //if we have a ppp connection, set 3 bit video color
        if(isPPPConnection())
        {
            Trace.logInfo(TRACE_CONTEXT, "initVideo PPP connection, using 3 bit color depth");
            nColorDepth = 3;
            getPersistentDataReference().setColorDepth((byte) nColorDepth);
        }
        else // it depends on what was saved before
        {
            if(getPersistentDataReference().wasColorDepthSaved())
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo color depth was saved");
                nColorDepth = getPersistentDataReference().getColorDepth();
                bBackgroundRefresh = getPersistentDataReference().isBackgroundRefresh();
            }
            else // this connection was not made before
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo using default color depth");
                getPersistentDataReference().setColorDepth((byte) nColorDepth);
            }
        }
        m_nColorDepth = nColorDepth;

        cmdVideoSetColorDepth(nColorDepth, bBackgroundRefresh);

        if(isPPPConnection())
        {
            Trace.logInfo(TRACE_CONTEXT, "is PPP connection setting resolution to 640x480");
            try
            {
                getPersistentDataReference().setPanedWidth((short) 640);
                getPersistentDataReference().setPanedHeight((short) 480);
            } catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            }
        }

        // send the same parameters that we got from previous sessions.
        if(getPersistentDataReference().wereVideoParametersSaved())
        {
            Trace.logInfo(TRACE_CONTEXT, "initVideo video parameters were saved");

            if(getPersistentDataReference().getVideoMode() != 0)
            {
                Trace.logInfo(TRACE_CONTEXT, "initVideo video mode != 0, calling cmdVideoParameters");
                // send in one hit
                int aspectRatio = getPersistentDataReference().getPanedWidth() / getPersistentDataReference().getPanedHeight();
                if(aspectRatio >= 1 && aspectRatio <= 2)
                {
                    // Color is enabled unless the saved depth is 3, and full scale is requested
                    // only outside thumbnail mode; this path queues no separate start-video
                    // command.
                    cmdVideoParameters(
                            getPersistentDataReference().getVideoMode(),
                            getPersistentDataReference().getPanedWidth(),
                            getPersistentDataReference().getPanedHeight(),
                            (getPersistentDataReference().isFullScale() && !m_bThumbnail),
                            getPersistentDataReference().getNoiseThreshold(),
                            getPersistentDataReference().getPriorityPixelThreshold(),
                            getPersistentDataReference().getCaptureWidth(),
                            getPersistentDataReference().getPixelFineAdjust(),
                            getPersistentDataReference().getCaptureVertPosition(),
                            getPersistentDataReference().getCaptureHorzPosition(),
                            getPersistentDataReference().getBrightness(),
                            getPersistentDataReference().getContrast(),
                            getPersistentDataReference().getColorDepth(),
                            (getPersistentDataReference().getColorDepth() != 3)
                            );
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "ApplianceSessionAVSP.initVideo the video with or height"
                            + " parameters are messed up,  probably as a result of scan closed and not having"
                            + " access to the database. Restoring default width, height and decimation factor of"
                            + " 1024x768, 1");
                    getPersistentDataReference().setPanedWidth((short) 1024);
                    getPersistentDataReference().setPanedHeight((short) 768);
                    getPersistentDataReference().setDecimationFactor(1);
                    try
                    {
                        // Pushing every field at once stores the reset sizes; a refusal is
                        // ignored.
                        getPersistentDataReference().setAll();
                    } catch (ExceptionRequestFailed e)
                    {
                    }
                    getApplianceWindow().resizeVideoWindow(1024, 768);
                    cmdStartVideo();
                }
            }
            else
            {
                // no, send in individual commands...
                Trace.logInfo(TRACE_CONTEXT, "initVideo video mode == 0, sending individual video parameters");
                cmdVideoBrightness(getPersistentDataReference().getBrightness());
                cmdVideoContrast(getPersistentDataReference().getContrast());
                cmdVideoHorzCapture(getPersistentDataReference().getCaptureHorzPosition());
                cmdVideoVertCapture(getPersistentDataReference().getCaptureVertPosition());
                cmdVideoWidth(getPersistentDataReference().getCaptureWidth());
                cmdVideoFine(getPersistentDataReference().getPixelFineAdjust());
                cmdVideoNoiseThreshold(getPersistentDataReference().getNoiseThreshold());
                cmdVideoPriorityThreshold(getPersistentDataReference().getPriorityPixelThreshold());

                getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
                cmdStartVideo();
            }
        }
        else
        {
            // Nothing was saved, so the depth and the appliance's current setup are requested;
            // responseVideoControl will store the setup for the next connection.
            cmdVideoGetColorDepth();
            cmdVideoSetup();
            // initialize the video window on legacy servers to allow for
            // command keys while the video still loads.
            getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
            cmdStartVideo();
        }
        // The saved throttle type is sent after video setup on every path, followed by the mouse
        // alignment.
        cmdThrottleVideo(getPersistentDataReference().getThrottleType());

        // shove this stuff ahead of video data.
        cmdMouseAlign();
    }

    /**
     * Copies the appliance's current adjustment values into persistent data and marks them saved,
     * so the next initVideo for this path restores them; an open manual-adjust dialog also gets
     * them, together with the two resolution values that are not stored.
     */
    private void responseVideoControl(PacketProtocolAVSP dsPacketVideoControl) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoSetupResp)");

        ApplianceSessionInfo si = getPersistentData(); //internal reference for update

        short sBrightness = dsPacketVideoControl.getBrightness();
        short sContrast = dsPacketVideoControl.getContrast();
        short sHP = dsPacketVideoControl.getHorizontalPosition();
        short sVP = dsPacketVideoControl.getVerticalPosition();
        short sCW = dsPacketVideoControl.getWidth();
        short sF = dsPacketVideoControl.getFine();
        short sNT = dsPacketVideoControl.getNoiseThreshold();
        short sPT = dsPacketVideoControl.getPriorityThreshold();
        short sHR = dsPacketVideoControl.getHorizontalResolution();
        short sVR = dsPacketVideoControl.getVerticalResolution();

        m_queueAvailableKM.put(dsPacketVideoControl.getData());

        si.setBrightness(sBrightness);
        si.setContrast(sContrast);
        si.setCaptureHorzPosition(sHP);
        si.setCaptureVertPosition(sVP);
        si.setCaptureWidth(sCW);
        si.setPixelFineAdjust(sF);
        si.setNoiseThreshold(sNT);
        si.setPriorityPixelThreshold(sPT);
        si.setVideoParametersSaved(true);

        try
        {
            getPersistentDataReference().setAll(si);
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        if(isManualVideoAdjustDlgDisplayed())
        {
            getManualVideoAdjustDlg().UpdateDisplay(sBrightness, sContrast, sHP, sVP, sCW, sF, sHR, sVR, sNT, sPT);
        }
    }

    /**
     * Applies the appliance's scaling permission to both the session and the window, then asks who
     * is connected so responseSharedUsers can derive the connection type.
     */
    private void responseVideoControlEnableScaling(PacketProtocolAVSP dsPacketVideoControl) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlEnableScaling)");
        boolean bScalingEnabled = dsPacketVideoControl.getEnableScaling();
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlEnableScaling)"
                + "   bScalingEnabled=" + bScalingEnabled);
        m_queueAvailableKM.put(dsPacketVideoControl.getData());
        setScalingControlsEnabled(bScalingEnabled);
        m_windowAppliance.enableScalingControls(bScalingEnabled);
        cmdGetConnectedUsers();
    }

    private void responseVideoControlColorDepth(PacketProtocolAVSP dsPacketVideoControl) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseVideoControlColorDepth)");
        // Color depth reply: the value and background-refresh flag become the saved settings, and
        // the window's scaling controls are refreshed with the session's current permission.
        m_nColorDepth = dsPacketVideoControl.getColorDepth();
        boolean bBackgroundRefresh = dsPacketVideoControl.getBackgroundRefresh();
        m_queueAvailableKM.put(dsPacketVideoControl.getData());

        ApplianceSessionInfo si = getPersistentData(); //internal reference for update
        si.setColorDepth((byte) m_nColorDepth);
        si.setColorDepthSaved(true);
        si.setBackgroundRefresh(bBackgroundRefresh);
        try
        {
            getPersistentDataReference().setAll(si);
        } catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_windowAppliance.enableScalingControls(areScalingControlsEnabled());
    }

    /**
     * The appliance is about to drop this session: the buffer is returned, single-cursor mode ends
     * and the network-error notice is suppressed, then, if notices are enabled, a separate thread
     * shows the reason. The session is not terminated here.
     */
    private void responseUserDisconnect(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect)");
        byte bReason = dsPacketGeneric.getReason();
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect) nReason=" + bReason);

        m_queueAvailableKM.put(dsPacketGeneric.getData());
        //don't let the single cursor prompt bring up notification dialogs.
        getApplianceWindow().activateSingleCursorMode(false);
        m_bDisplayUserNoticeOnNetworkError = false; //tune out the stream closed by other end exception
        if(m_bDisplaySessionDisconnectNotice)
        {
            Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnect calling ThreadNotifyUserOfPendingDisconnect)");
            new ThreadNotifyUserOfPendingDisconnect(this.getApplianceName(), bReason);
        }
    }

    /**
     * A preemption request with a timeout. Thumbnails end at once, and a new request while a
     * warning is open is rejected. Otherwise the nearest Frame above the window becomes the
     * dialog's owner, any leftover cancellation dialog is hidden, a native key listener on that
     * frame is stopped, and the warning dialog is shown with the requester, timeout and whether
     * rejecting is allowed.
     */
    private void responseUserDisconnectWithTimeout(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout)");
        boolean bCanUserRejectPreemption = dsPacketGeneric.canUserRejectPreemption();
        String szUsernameRequestingPreemption = dsPacketGeneric.getUserRequestingPreemption();
        int nPreemptionTimeout = dsPacketGeneric.getPreemptionTimeout();

        m_queueAvailableKM.put(dsPacketGeneric.getData());

        if(m_bThumbnail)
        {
            m_bDisplayUserNoticeOnNetworkError = false; //tune out the stream closed by other end exception
            terminateSession();
            return;
        }

        if(m_dlgPreemptWarning != null)
        {
            //if it exists, tell the server that we are rejecting the preemption request and return.
            cmdRejectPreemptionRequest();
            return;
        }

        Component component = null;
        component = (Component) getApplianceWindow();
        // Walks up the parent chain to the first Frame; if none is found the dialog gets a null
        // owner.
        while((component != null) && !(component instanceof Frame))
        {
            component = component.getParent();
        }

        // Let's get rid of any Preemption Request Cancelled message that
        // may still be up
        if(m_dlgPreemptionRequestCancelled != null)
        {
            Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout m_dlgPreemptionRequestCancelled != null, setting it not visible)");
            m_dlgPreemptionRequestCancelled.setVisible(false);
        }

        // If we're using the LinuxLibrary or SolarisLibrary we need to stop
        // its key listener so that it doesn't eat any key events that occur
        // while the user is interacting with the pre-empt warning dialog.
        if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {
            Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) " + "LinuxLibrary is loaded");
            if(component instanceof InterfaceNativeKeyEventListener)
            {
                Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) " + "stopping Linux key listener");
                if(LinuxLibrary.isLibraryLoaded())
                {
                    LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener) component);
                }
                else
                {
                    SolarisLibrary.stopKeyListener((InterfaceNativeKeyEventListener) component);
                }
            }
        }
        //ok, we need to pop up a dialog warning the user of the pending disconnect
        Trace.logInfo(TRACE_CONTEXT, "(responseUserDisconnectWithTimeout) bringing up preempt warning dialog");
        // m_dlgPreemptWarning stays set until closingPreemptWarningDlg clears it.
        m_dlgPreemptWarning = new JDialogPreemptWarning((Frame) component, bCanUserRejectPreemption, szUsernameRequestingPreemption, nPreemptionTimeout, this);
        m_dlgPreemptWarning.setVisible(true);
    }

    /**
     * Reasons 0 and 1 cancel a pending preemption and 3 a share request, each closing its dialog
     * and showing a message on a new thread; 2 closes the share dialog silently. Other values, and
     * all values in thumbnail sessions, are ignored after the buffer is returned.
     */
    private void responseUserCancelDisconnect(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        byte bCancelReason = dsPacketGeneric.getCancelReason();
        Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) bCancelReason=" + bCancelReason);

        m_queueAvailableKM.put(dsPacketGeneric.getData());

        if(m_bThumbnail)
        {
            return;
        }
        switch(bCancelReason)
        {
            case 0:
                if(m_dlgPreemptWarning != null)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
                    m_dlgPreemptWarning.setVisible(false);
                }
                //pop up message telling user preempt request was cancelled
                if(m_dlgPreemptionRequestCancelled == null)
                {
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled");
                            JOptionPane.showMessageDialog((Component) m_windowAppliance, RES.getString("ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED")); //$NON-NLS-1$
                        }
                    }).start();
                }
                break;
            case 1:
                if(m_dlgPreemptWarning != null)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgPreemptWarning");
                    m_dlgPreemptWarning.setVisible(false);
                }
                //pop up message telling user preempt request was cancelled by the primary user
                if(m_dlgPreemptionRequestCancelled == null)
                {
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Preemption Request Cancelled");
                            JOptionPane.showMessageDialog((Component) m_windowAppliance, RES.getString("ApplianceSessionAVSP_PREEMPTION_REQUEST_CANCELED_BY_PRIMARY")); //$NON-NLS-1$
                        }
                    }).start();
                }
                break;
            case 2:
                if(m_dlgShareResponse != null)
                {
                    try
                    {
                        m_dlgShareResponse.setVisible(false);
                    } catch (Exception ex)
                    {
                    }
                    // Nulling the dialog here makes the share thread read DENIED when its modal
                    // call returns.
                    m_dlgShareResponse = null;
                    m_bShareRequestPending = false;
                }

                break;
            case 3:
                if(m_dlgShareResponse != null)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) closing m_dlgShareResponse");
                    try
                    {
                        m_dlgShareResponse.setVisible(false);
                    } catch (Exception ex)
                    {
                    }
                    m_dlgShareResponse = null;
                    m_bShareRequestPending = false;
                }
                //pop up message telling user share request was canceled
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(responseUserCancelDisconnect) about to show message box for Share Request Cancelled");
                        JOptionPane.showMessageDialog((Component) m_windowAppliance, RES.getString("ApplianceSessionAVSP_SHARE_REQUEST_CANCELED")); //$NON-NLS-1$
                    }
                }).start();

                break;

        }//switch(bCancelReason)...
    }

    /**
     * Lets the next preemption request open a new warning dialog.
     */
    public void closingPreemptWarningDlg()
    {
        m_dlgPreemptWarning = null;
    }

    /**
     * Reads the request ID, timeout and user name, returns the buffer, then either denies at once
     * when a request is already pending or marks one pending and opens a modal share dialog on a
     * new thread, so the run() loop keeps dispatching while the user decides.
     */
    private void responseUserShareRequest(PacketProtocolAVSP dsPacketGeneric, boolean bUsernameAvailable) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest");
        if(!isRunIOQueueSet())
        {
            return;
        }

        final short sShareRequestID = dsPacketGeneric.getShareRequestId();
        final byte nShareRequestTimeout = dsPacketGeneric.getShareRequestTimeout();
        final String szShareRequestUsername = dsPacketGeneric.getShareRequestUsername();

        m_queueAvailableKM.put(dsPacketGeneric.getData());

        // Only one share request is handled at a time. Others are denied right away.
        if(m_bShareRequestPending)
        {
            respondToShareRequest(bUsernameAvailable, sShareRequestID, JDialogShareResponse.SHARE_RESPONSE_DENIED);
            return;
        }

        m_bShareRequestPending = true;
        getApplianceWindow().activateSingleCursorMode(false);
        //put up a dialog in a separate thread
        new Thread(new Runnable()
        {
            public void run()
            {
                getApplianceWindow().bringWindowToTop();
                if(bUsernameAvailable)
                {
                    m_dlgShareResponse = new JDialogShareResponse((Frame) getApplianceWindow(), ApplianceSessionAVSP.this, sShareRequestID, nShareRequestTimeout, szShareRequestUsername, m_szHelpURL);
                }
                else
                {
                    m_dlgShareResponse = new JDialogShareResponse((Frame) getApplianceWindow(), ApplianceSessionAVSP.this, m_szHelpURL);
                }
                m_dlgShareResponse.setModal(true);
                m_dlgShareResponse.setVisible(true);
                // If the dialog field was cleared while the modal dialog was up, the answer
                // defaults to DENIED.
                int nShare = JDialogShareResponse.SHARE_RESPONSE_DENIED;
                if(m_dlgShareResponse != null)
                {
                    nShare = m_dlgShareResponse.getShareResponse();
                }
                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest returned from JDialogShareResponse nShare=" + nShare);
                // full and view-only: share request accepted
                if(nShare == JDialogShareResponse.SHARE_RESPONSE_FULL
                        || nShare == JDialogShareResponse.SHARE_RESPONSE_VIEW_ONLY)
                {
                    // Accepting in either form makes this the primary of a shared connection.
                    setConnectionShared(true);
                    setConnectionType(CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY);
                    //if fit to screen or full screen, go to 640 res for secondary users
                    if(getPersistentDataReference().isAutoScale() && getPersistentDataReference().getDecimationFactor() > 1)
                    {
                        try
                        {
                            // Drops to 640 by 480 at decimation 1 and restarts video at that size.
                            ApplianceSessionInfo sessionInfo = getPersistentData();
                            sessionInfo.setDecimationFactor(1);
                            sessionInfo.setPanedWidth((short) 640);
                            sessionInfo.setPanedHeight((short) 480);
                            getPersistentDataReference().setAll(sessionInfo);
                            Trace.logInfo(TRACE_CONTEXT, "(processCmdShareResponse) calling cmdStartVideo to restore 640x480");
                            cmdStartVideo();
                        }
                        catch(Exception evt)
                        {
                            Trace.logError(TRACE_CONTEXT, evt.getMessage(), evt);
                        }
                    }
                }
                respondToShareRequest(bUsernameAvailable, sShareRequestID, nShare);

                // The pending flag and dialog are cleared only after the answer is queued, so a
                // request arriving meanwhile is denied.
                m_dlgShareResponse = null;
                m_bShareRequestPending = false;
            }
        }).start();
    }

    /**
     * Answers a share request with the chosen response; requests that carried a user name get the
     * form that echoes the request ID, others the short form. A queueing failure is only logged.
     */
    private void respondToShareRequest(boolean bUsernameAvailable, short sShareRequestID, int nShare)
    {
        //use nShare to respond to the appliance...
        try
        {
            DSData dsData = m_queueAvailableKM.getData();

            PacketProtocolAVSP dsPacket = new PacketProtocolAVSP();
            if(bUsernameAvailable)
            {
                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST_WITH_ID nShare=" + nShare);
                dsPacket.setCommand(dsData, PacketProtocolAVSP.CMD_USER_SHARE_REQUEST_WITH_ID, (byte) nShare, (byte) 0, sShareRequestID);
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "resopnseUserShareRequest sending CMD_USER_SHARE_REQUEST nShare=" + nShare);
                dsPacket.setCommand(dsData, PacketProtocolAVSP.CMD_USER_SHARE_REQUEST, (byte) nShare);
            }
            m_queueOutputKM.put(dsPacket.getData());
        } catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Reads the count and names, returns the buffer, then tells every listener. More than one user
     * marks the connection shared; for connections that are not passive, stealth or exclusive,
     * enabled scaling controls make this user the primary when others are connected and plain
     * active otherwise, and disabled controls make it a secondary.
     */
    private void responseSharedUsers(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(responseSharedUsers)");
        byte nNumUsers = dsPacketGeneric.getNumberOfUsers();
        String szUsernames[] = dsPacketGeneric.getUsers(m_nApplicationCode);

        m_queueAvailableKM.put(dsPacketGeneric.getData());

        //notify everyone waiting for the list of connected users
        for(int i = 0; i < m_vConnectedUsersListeners.size(); i++)
        {
            ((InterfaceConnectedUsersListener) m_vConnectedUsersListeners.get(i)).connectedUsersResponse(nNumUsers, szUsernames);
        }
        setConnectionShared(nNumUsers > 1);

        // not for passive, stealth or exclusive connections
        if(m_nConnectionType != CONNECTION_TYPE_PASSIVE
                && m_nConnectionType != CONNECTION_TYPE_STEALTH
                && m_nConnectionType != CONNECTION_TYPE_EXCLUSIVE)
        {
            Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers connection type not passive stealth or exclusive");
            if(areScalingControlsEnabled())
            {
                Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers scaling controls enabled, number of users=" + nNumUsers);
                setConnectionType(nNumUsers > 1
                        ? CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY
                        : CONNECTION_TYPE_ACTIVE);
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "responseSharedUsers scaling controls not enabled, still a secondary shared user");
                setConnectionType(CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY);
            }
        }

    }

    private void responseExclusiveMode(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        // Exclusive mode on sets the exclusive type and clears sharing; off sets plain active and
        // leaves the shared flag as it was.
        boolean bExclusiveMode = dsPacketGeneric.isExclusiveModeActive();
        Trace.logInfo(TRACE_CONTEXT, "(responseExclusiveMode bExclusiveMode=" + bExclusiveMode);

        m_queueAvailableKM.put(dsPacketGeneric.getData());

        if(bExclusiveMode)
        {
            setConnectionType(CONNECTION_TYPE_EXCLUSIVE);
            setConnectionShared(false);
        }
        else
        {
            setConnectionType(CONNECTION_TYPE_ACTIVE);
        }
    }

    private void responseLocked(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseLocked");
        // Only bit 0 of the status counts: 0x03 means locked, 0x02 means not locked.
        setLockedMode((dsPacketGeneric.getLockedStatus() & 0x01) == 0x01);

        m_queueAvailableKM.put(dsPacketGeneric.getData());
        // Tell the viewer window that maybe it should switch to view only...
        getApplianceWindow().notifyLockedModeChanged();
    }

    private void responseReserve(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseReserve");
        // Same bit-0 rule for reserve mode.
        setReserveMode((dsPacketGeneric.getReserveStatus() & 0x01) == 0x01);

        m_queueAvailableKM.put(dsPacketGeneric.getData());
        // Tell the viewer window that maybe it should switch to view only...
        getApplianceWindow().notifyReserveModeChanged();
    }

    private void responseVmAvailable(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "responseVmAvailable " + dsPacketGeneric.getVmAvailableStatus());
        // Same bit-0 rule for virtual media availability.
        setVirtualMediaAvailableForTD((dsPacketGeneric.getVmAvailableStatus() & 0x01) == 0x01);

        m_queueAvailableKM.put(dsPacketGeneric.getData());
        getApplianceWindow().notifyVmAvailableChanged();
    }

    private void responseUserPrivilegeParameters(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        // Applies privilege flags by key: 3 exclusive mode availability, 2 reserve, 1 virtual
        // media rights, 4 virtual media encryption; other keys are ignored. Each value must be a
        // Boolean, otherwise the cast throws out of run() and the session ends through its finally
        // block.
        Properties userPrivileges;
        userPrivileges = dsPacketGeneric.getUserPrivilegeProperties();
        m_queueAvailableKM.put(dsPacketGeneric.getData());
        Trace.logInfo(TRACE_CONTEXT, "User Priviledges" + userPrivileges.toString());
        Enumeration enu = userPrivileges.keys();
        String szKey;
        while(enu.hasMoreElements())
        {
            szKey = (String) enu.nextElement();
            if(szKey.equalsIgnoreCase("3")) // exclusive mode
            {
                setExclusiveModeAvailable(((Boolean) userPrivileges.get(szKey)).booleanValue());
            }
            else if(szKey.equalsIgnoreCase("2")) // reserve
            {
                setReserveMode(((Boolean) userPrivileges.get(szKey)).booleanValue());
            }
            else if(szKey.equalsIgnoreCase("1")) // virtual media
            {
                setUserHasRightsToLaunchVirtualMedia(((Boolean) userPrivileges.get(szKey)).booleanValue());
            }
            else if(szKey.equalsIgnoreCase("4")) // encrypt virtual media
            {
                setEncryptVirtualMedia(((Boolean) userPrivileges.get(szKey)).booleanValue());
            }
        }
        userPrivileges.clear();
    }

    private void responseProtcolVersion(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        m_nProtocolVersionMajor = dsPacketGeneric.getProtocolMajorVersion();
        m_nProtocolVersionMinor = dsPacketGeneric.getProtocolMinorVersion();
        m_queueAvailableKM.put(dsPacketGeneric.getData());
    }

    public void initPixelArray()
    {
        // Uses the panel's current bitmap width and image type.
        Trace.logInfo(TRACE_CONTEXT, "(initPixelArray) no parameters");
        initPixelArray(m_windowAppliance.getPanelAppliance().getCurrentBitmapWidth(), m_windowAppliance.getPanelAppliance().getCurrentImageType());
    }

    /**
     * Sizes all three decoders' pixel arrays alike and records that this was done.
     */
    public void initPixelArray(int nWidth, int nImageType)
    {
        Trace.logInfo(TRACE_CONTEXT, "(initPixelArray) nWidth=" + nWidth);
        m_dsPacketVideoAVC.initPixelArray(nWidth, nImageType);
        m_dsPacketVideoDVC15.initPixelArray(nWidth, nImageType);
        m_dsPacketVideoDVC7.initPixelArray(nWidth, nImageType);
        m_bPixelArrayInitDone = true;
    }

    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight, byte[] abyPixels)
    {
        //If we need to initialize the array, do so here.
        //Doing it in the decode packet routines introduces the possibility of a synchronization conflict
        if(!m_bPixelArrayInitDone)
        {
            initPixelArray();
        }
        m_dsPacketVideoAVC.setPixels(nX, nY, nWidth, nHeight, abyPixels);
    }

    /**
     * Reads the pixel position from the DVC decoder last used, as recorded in m_dsPacketVideoType.
     */
    public int getDvcCurrentPixel()
    {
        if(m_dsPacketVideoType == PacketProtocolAVSP.CMD_VIDEO_DVC7)
        {
            return m_dsPacketVideoDVC7.getDvcCurrentPixel();
        }
        else
        {
            return m_dsPacketVideoDVC15.getDvcCurrentPixel();
        }
    }

    public void setDvcCurrentPixel(int nCurrentPixel)
    {
        if(m_dsPacketVideoType == PacketProtocolAVSP.CMD_VIDEO_DVC7)
        {
            m_dsPacketVideoDVC7.setDvcCurrentPixel(nCurrentPixel);
        }
        else
        {
            m_dsPacketVideoDVC15.setDvcCurrentPixel(nCurrentPixel);
        }
    }

    private void responseMouseAck(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        // Lowers the unacknowledged mouse count by the acknowledged amount, clamped at 0, so
        // cmdMouse sends again once it falls below 50.
        decrementUnacknowledgedMousePacketCount(dsPacketGeneric.getAckCount());
        m_queueAvailableKM.put(dsPacketGeneric.getData());
    }

    private void responseMouseAcc(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        int nMouseAccSetting = DSMouseScaling.DSMOUSESCALING_WINDOWS;
        int nAcc = dsPacketGeneric.getAccSetting();
        // Appliance acceleration values map to the matching DSMouseScaling settings, the same codes
        // cmdMouseAcceleration takes. Unknown values keep the Windows setting.
        switch(nAcc)
        {
            case PacketProtocolAVSP.MOUSE_ACC_NONE:
                nMouseAccSetting = DSMouseScaling.DSMOUSESCALING_NORMAL;
                break;
            case PacketProtocolAVSP.MOUSE_ACC_WINDOWS:
                nMouseAccSetting = DSMouseScaling.DSMOUSESCALING_WINDOWS;
                break;
            case PacketProtocolAVSP.MOUSE_ACC_LINUX:
                nMouseAccSetting = DSMouseScaling.DSMOUSESCALING_LINUX;
                break;
            case PacketProtocolAVSP.MOUSE_ACC_NETWARE:
                nMouseAccSetting = DSMouseScaling.DSMOUSESCALING_NETWARE;
                break;
        }
        // The buffer is returned before the window is updated; the update requires the window to
        // be a JFrameViewerCmdPanel.
        m_queueAvailableKM.put(dsPacketGeneric.getData());
        ((JFrameViewerCmdPanel) m_windowAppliance).updateMouseAcceleration(nMouseAccSetting);

    }

    private void responseGetSelectedServer(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        // Stores the selected server ID and returns the buffer.
        m_szCurrentServerId = dsPacketGeneric.getSelectedServer();
        m_queueAvailableKM.put(dsPacketGeneric.getData());
        Trace.logInfo(TRACE_CONTEXT, "responseGetSelectedServer" + m_szCurrentServerId);
    }

    private void responseSingleServerStatus(PacketProtocolAVSP dsPacketGeneric) throws IOException
    {
        // Power availability and status come in a map keyed MapPowerAvailable and MapPowerStatus;
        // a missing key leaves the old value. Status 0, 1 and 2 become stored states 2, 1 and 4,
        // anything else 0, and the window is told either way.
        Map map = dsPacketGeneric.getSingleServerStatus();
        m_queueAvailableKM.put(dsPacketGeneric.getData());

        if(map.containsKey("MapPowerAvailable"))
        {
            m_bPowerControl = ((Boolean) map.get("MapPowerAvailable")).booleanValue();
        }
        if(map.containsKey("MapPowerStatus"))
        {
            switch(((Integer) map.get("MapPowerStatus")).intValue())
            {
                case 0: // off
                    m_nPowerState = 2;
                    break;

                case 1: // on
                    m_nPowerState = 1;
                    break;
                    
                case 2: // transitioning
                    m_nPowerState = 4;
                    break;
                    
                default:
                    m_nPowerState = 0;
                    break;
            }
        }
        Trace.logInfo(TRACE_CONTEXT, "responseSingleServerStatus - Power Available : " + (m_bPowerControl ? "true" : "false") + ", Power State: " + m_nPowerState);
        getApplianceWindow().notifyPowerControlChanged();
    }

    public void displayManualVideoAdjustDlg()
    {
        super.displayManualVideoAdjustDlg();
    }

    public void enableInactivityTimeout(int nMaxMinutesInactivity)
    {
        // Starts a fresh timer with a clean activity flag; terminateSession and processFinally
        // interrupt it.
        Trace.logInfo(TRACE_CONTEXT, "enableInactivityTimeout nMinutes=" + nMaxMinutesInactivity);
        m_bActivityOccurred = false;
        m_threadInactivityTimeout = new ThreadInactivityTimeout(nMaxMinutesInactivity);
        m_threadInactivityTimeout.start();
    }

    public void setMouseThrottle(int nThrottlingDelay)
    {
        // 0 disables throttling; a positive value is the minimum spacing in milliseconds between
        // plain mouse moves.
        m_nMouseThrottleTime = nThrottlingDelay;
    }

    /**
     * Counts idle time: each performTask call hands one tick to the Swing event thread, which
     * resets the count when activity occurred and otherwise adds a second, rolling 60 seconds into
     * a minute. At the limit it shows a modal timeout dialog and terminates the window unless OK
     * was pressed. For a 10-minute limit, 600 ticks without activity bring up the dialog.
     */
    class ThreadInactivityTimeout extends ThreadContinuous
    {
        int m_nMinutesElapsed = 0;
        int m_nSecondsElapsed = 0;
        int m_nMaxMinutesInactivity = 0;

        ThreadInactivityTimeout(int nMaxMinutesInactivity)
        {
            super("Elapsed Time Dialog Counter", 1000); //$NON-NLS-1$
            m_nMinutesElapsed = 0;
            m_nSecondsElapsed = 0;
            m_nMaxMinutesInactivity = nMaxMinutesInactivity;
        }

        protected void performTask()
        {
            // All counting happens on the event thread, so the counters are changed by one thread
            // only; the modal dialog is shown there too.
            SwingUtilities.invokeLater(
                    new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if(m_bActivityOccurred)
                        {
                            m_nMinutesElapsed = 0;
                            m_nSecondsElapsed = 0;
                            m_bActivityOccurred = false;
                        }
                        else
                        {
                            if(++m_nSecondsElapsed >= 60)
                            {
                                m_nMinutesElapsed++;
                                m_nSecondsElapsed = 0;
                                if(m_nMinutesElapsed >= m_nMaxMinutesInactivity)
                                {
                                    getApplianceWindow().activateSingleCursorMode(false);
                                    getApplianceWindow().bringWindowToTop();
                                    Frame parent = null;
                                    if((getApplianceWindow()) instanceof java.awt.Frame)
                                    {
                                        parent = (java.awt.Frame) getApplianceWindow();
                                    }
                                    JDialogInactivityTimeout dlg
                                            = new JDialogInactivityTimeout(parent, getTitle(), m_nMaxMinutesInactivity);
                                    dlg.setModal(true);
                                    dlg.setVisible(true);
                                    // Any dismissal other than OK ends the session through the
                                    // window; either way the counters start over.
                                    if(!dlg.wasOKButtonPressed())
                                    {
                                        Trace.logInfo(TRACE_CONTEXT, "(ThreadInactivityTimeout) sesson timed out, calling terminateSession");
                                        m_windowAppliance.terminate();
                                    }
                                    m_nMinutesElapsed = 0;
                                    m_nSecondsElapsed = 0;
                                    m_bActivityOccurred = false;
                                }
                            }
                        }
                    } catch (Exception ex)
                    {
                    }
                }
            });
        }
    }

    /*
     * Creates a new packet data input or output handler for one
     * appliance connection (keyboard/mouse or video).
     */
    private class DSPacketIO
    {
        /**
         * Binds one channel's streams to its buffer pool: readDSData fills a pooled buffer with
         * one packet and writeDSData sends a buffer and returns it to the pool. Its run flag lets
         * teardown turn socket errors into a quiet null result.
         */
        private DataInputStreamEndian m_dis;
        private DataOutputStreamEndian m_dos;
        private DSQueue m_queueAvailable;
        private boolean m_bRunPacketIO;
        private Object m_syncPacketIO = new Object();

        private DSPacketIO(DataInputStreamEndian dis, DataOutputStreamEndian dos, DSQueue queueAvailable) throws IOException
        {
            m_dis = dis;
            m_dos = dos;
            m_queueAvailable = queueAvailable;
            m_bRunPacketIO = true;
        }

        /*
         * Read a DSData object from the DS device
         */
        protected DSData readDSData() throws java.io.IOException, Exception
        {
            // Reads one packet: the fixed 8-byte header first, looping because read may return
            // fewer bytes than asked, then the rest of the packet as given by the length in the
            // header. A length of 20 means 12 more bytes; a length below 8 or beyond the buffer
            // throws IndexOutOfBoundsException. End of stream returns null after giving the buffer
            // back.
            DSData dsData = m_queueAvailable.getData();
            byte[] abyData = dsData.getData();
            int nStartIndex = 0;
            int nPacketSizeDataOnly = 0;

            while(isRunPacketIOSet())
            {
                try
                {
                    //read the 8 byte header
                    nStartIndex = 0;
                    while(nStartIndex < 8)
                    {
                        int nReadStatus = m_dis.read(abyData, nStartIndex, 8 - nStartIndex);
                        if(nReadStatus < 0)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(readDSData) read error:" + nReadStatus);
                            m_queueAvailable.put(dsData);
                            return null;
                        }
                        nStartIndex += nReadStatus;
                    }
                    debugPulse.writeParallelPort((byte) 0x04);
                    //read the packet
                    nPacketSizeDataOnly = dsData.getPacketLength() - 8;
                    if(nPacketSizeDataOnly < 0 || nPacketSizeDataOnly > abyData.length - 8)
                    {
                        throw new IndexOutOfBoundsException("Packet length " + (nPacketSizeDataOnly + 8)
                                + " outside of buffer size " + abyData.length);
                    }
                    nStartIndex = 0;
                    while(nStartIndex < nPacketSizeDataOnly)
                    {
                        int nReadStatus = m_dis.read(abyData, 8 + nStartIndex, nPacketSizeDataOnly - nStartIndex);
                        if(nReadStatus < 0)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(readDSData) read error:" + nReadStatus);
                            m_queueAvailable.put(dsData);
                            return null;
                        }
                        nStartIndex += nReadStatus;
                    }
                    // The used length covers header plus payload, 20 for a 20-byte packet.
                    dsData.setUsedLength(
                            8 + //header
                            nPacketSizeDataOnly); //nLength
                    return dsData;
                } catch (IOException e)
                {
                    // Once the run flag is cleared an IOException is swallowed, the loop condition
                    // fails and null is returned.
                    if(isRunPacketIOSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException: " + e.getMessage()
                                + " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2] + " " + abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6] + " " + abyData[7]
                                + " Packet length: " + nPacketSizeDataOnly + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                } catch (IndexOutOfBoundsException e)
                {
                    // Bad lengths are rethrown whatever the run flag.
                    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IndexOutOfBoundsException: " + e.getMessage()
                            + " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2] + " " + abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6] + " " + abyData[7]
                            + " Packet length: " + nPacketSizeDataOnly + " Socket Port: " + m_dis.getSocket().getPort(), e);
                    throw e;
                } catch (Exception e)
                {
                    if(isRunPacketIOSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)Exception: " + e.getMessage()
                                + " Packet data: " + abyData[0] + " " + abyData[1] + " " + abyData[2] + " " + abyData[3] + " " + abyData[4] + " " + abyData[5] + " " + abyData[6] + " " + abyData[7]
                                + " Packet length: " + nPacketSizeDataOnly + " Socket Port: " + m_dis.getSocket().getPort(), e);
                        throw e;
                    }
                }
            }
            return null;
        } //end readDSData()

        /*
         * Write a DSData object to the DS device
         */
        private void writeDSData(DSData dsData) throws java.io.IOException, SocketException
        {
            // Writes only the used part of the buffer and flushes so the packet leaves now; the
            // buffer goes back to the pool only after a successful write, and a write failure
            // propagates to the writer thread.
            m_dos.write(dsData.getData(), 0, dsData.getUsedLength());
            m_dos.flush();
            debugPulse.writeParallelPort((byte) 0x02); //debugging pulse
            m_queueAvailable.put(dsData);
        } //end writeDSData()

        protected void setRunPacketIO(boolean bRun)
        {
            synchronized(m_syncPacketIO)
            {
                m_bRunPacketIO = bRun;
            }
        }

        private boolean isRunPacketIOSet()
        {
            boolean bValue;
            synchronized(m_syncPacketIO)
            {
                bValue = m_bRunPacketIO;
            }
            return bValue;
        }
    } //end class DSPacketIO

/**************************************************************
 * Threads and queues to process the Appliance data
 **************************************************************/

    //************************************************
    // Read Data from the appliance inputStream and
    // dispatch it to the input queue.
    //************************************************
    private class ThreadDSDataInput extends Thread
    {

        /**
         * Reader thread for one channel, started by its constructor: it moves each packet from
         * readDSData into the channel's input queue, pauses 10 ms after a null result, and on any
         * exception closes the window, or clears the session flag when no window is left, shows
         * the network-error notice at most once and stops.
         */
        DSQueue m_queueDataInput;
        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataInput(DSQueue queueDataInput, DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataInput");
            m_queueDataInput = queueDataInput;
            m_dsDataPacketIO = dsDataPacketIO;
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            DSData dsData;

            while(isRunIOQueueSet())
            {
                try
                {
                    dsData = m_dsDataPacketIO.readDSData();
                    if(dsData != null)
                    {
                        m_queueDataInput.put(dsData);
                    }
                    else
                    {
                        try
                        {
                            sleep(10);
                        } catch (InterruptedException e)
                        {
                        }
                    }
                } catch (Exception e)
                {
                    if(isRunIOQueueSet())
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSDataInput run) " + e.getMessage(), e);
                    }
                    if(m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    else
                    {
                        setRunSession(false);
                    }
                    displayNetworkErrorTerminationMessage();
                    break;
                }
            }
        }
    } //end class ThreadDSDataInput

    //************************************************
    // Read Data from the output queue and
    // write it to the appliance outputStream.
    //************************************************

    private class ThreadDSDataOutput extends Thread
    {

        /**
         * Writer thread for one channel: it writes every queued buffer, then waits for more. Any
         * exception terminates the window, clears the session flag, shows the network-error notice
         * at most once and stops the thread; such errors are logged even during teardown.
         */
        DSQueue m_queueDataOutput;
        DSPacketIO m_dsDataPacketIO;

        ThreadDSDataOutput(DSQueue queueDataOutput, DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataOutput");
            m_queueDataOutput = queueDataOutput;
            m_dsDataPacketIO = dsDataPacketIO;

            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        public void run()
        {
            DSData dsData;

            while(isRunIOQueueSet())
            {
                try
                {
                    while(m_queueDataOutput.hasData())
                    {
                        dsData = m_queueDataOutput.getData();
                        m_dsDataPacketIO.writeDSData(dsData);
                    }
                    m_queueDataOutput.waitForData();
                } catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, "(ThreadDSDataOutput run) " + e.getMessage(), e);
                    if(m_windowAppliance != null)
                    {
                        m_windowAppliance.terminate();
                    }
                    setRunSession(false);
                    displayNetworkErrorTerminationMessage();
                    break;
                }
            }
        }
    } //end class ThreadDSDataOutput

    /**
     * Low-priority housekeeping thread, checking every 100 ms while the run-IO gate is open.
     */
    private class ThreadDSSendHeartbeat extends Thread
    {
        ThreadDSSendHeartbeat()
        {
            super("ThreadDSSendHeartbeat");
            setPriority(Thread.MIN_PRIORITY);
            start();
        }

        public void run()
        {
            long lCurrentTime;
            DSData dsData;

            while(isRunIOQueueSet())
            {
                // If the clock went backwards past either stored time, both are moved to just
                // beyond their limits, 1001 ms and 5001 ms before now, so the checks below fire on
                // this pass instead of waiting for the clock to catch up.
                lCurrentTime = System.currentTimeMillis();
                //SYSTEM TIME BUG - FOR THOSE WHO HAVE CORRECTED THE SYSTEM TIME
                //ALL CURRENT LAST-VALUES SHOULD BE CHANGED TO THAT VALUE MINUS THE
                //MAX VALUE TO FORCE CORRECTION...
                if(lCurrentTime < getLastVideoPacketReceivedTime()
                        || lCurrentTime < getLastKMPacketSentTime())
                {
                    Trace.logError(TRACE_CONTEXT, "SYSTEM TIME BUG HAS OCCURRED"
                            + " CurrentSystemTime:" + lCurrentTime
                            + " LastVideoPacketReceivedTime:" + getLastVideoPacketReceivedTime()
                            + " LastKMPacketSentTime:" + getLastKMPacketSentTime());

                    setLastVideoPacketReceivedTime(lCurrentTime - (MAX_VIDEO_PACKET_ACK_INTERVAL + 1));
                    setLastKMPacketSentTime(lCurrentTime - (MAX_HEARTBEAT_INTERVAL + 1));
                }
                //if we have a pending video ACK AND it's been a while (MAX_VIDEO_PACKET_ACK_INTERVAL) since we got a packet, ACK them.
                if((lCurrentTime - getLastVideoPacketReceivedTime() > MAX_VIDEO_PACKET_ACK_INTERVAL)
                        && getTotalVideoPacketsReceivedSinceLastConfirm() > 0)
                {
                    try
                    {
                        // Idle-video confirm: more than 1000 ms without video and at least one
                        // unconfirmed packet sends a confirm with that count and restarts the idle
                        // clock, so a partial batch below the threshold still gets confirmed.
                        dsData = m_queueAvailableVideo.getData();
                        m_dsPacketVideoConfirm.setCmdVideoConfirm(dsData, (byte) getTotalVideoPacketsReceivedSinceLastConfirm());
                        m_queueOutputVideo.put(m_dsPacketVideoConfirm.getData());
                        clearTotalVideoPacketsReceivedSinceLastConfirm();
                        setLastVideoPacketReceivedTime(lCurrentTime);
                    } catch (IOException e)
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSSendHeartbeat run) " + e.getMessage(), e);
                    }
                }
                //if we have not sent a Keyboard/Mouse packet in a while (MAX_HEARTBEAT_INTERVAL), send a heartbeat
                if(lCurrentTime - getLastKMPacketSentTime() > MAX_HEARTBEAT_INTERVAL)
                {
                    try
                    {
                        // Heartbeat after more than 5000 ms without keyboard/mouse output; putting
                        // it on the output queue itself resets that time, so heartbeats repeat
                        // about every 5 seconds while idle.
                        dsData = m_queueAvailableKM.getData();
                        dsData.setUsedLength(16);
                        PacketProtocolAVSP dsPacketCmd;
                        dsPacketCmd = new PacketProtocolAVSP();
                        dsPacketCmd.setCommand(dsData, PacketProtocolAVSP.CMD_SESSIONCONTROL_HEARTBEAT);
                        m_queueOutputKM.put(dsPacketCmd.getData());
                    } catch (IOException e)
                    {
                        Trace.logError(TRACE_CONTEXT, "(ThreadDSSendHeartbeat run) " + e.getMessage(), e);
                    }
                }
                try
                {
                    sleep(100);
                } catch (InterruptedException e)
                {
                }
            }
        }
    } //end class ThreadDSSendHeartbeat

    /****************************************************************************
     *   Process video data from the appliance.
     *   New video packet responses must be added to the switch statement below...
     *****************************************************************************/
    private class ThreadVideoProcess extends Thread
    {
        /**
         * Video dispatcher started by its constructor: drains the input queue, hands each packet's
         * buffer to the matching decoder through transferDataObject, and after each batch that
         * held real video restarts the heartbeat's video idle clock. When it exits for any reason
         * it clears the session flag, which also ends run().
         */
        ThreadVideoProcess()
        {
            super("ThreadVideoProcess");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        @Override
        public void run()
        {
            PacketProtocolAVSP dsPacketGeneric = new PacketProtocolAVSP();
            boolean bVideoDataArrived = false;
            try
            {
                while(isSessionRunning())
                {
                    bVideoDataArrived = false;

                    while(m_queueInputVideo.hasData())
                    {
                        dsPacketGeneric.setData((DSData) m_queueInputVideo.get());    //set data doesn't create a new object (sort of dangerous)
                        switch(dsPacketGeneric.getPacketTypeVideo())
                        {
                            case PacketProtocolAVSP.CMD_VIDEO_AVC:
                                bVideoDataArrived = true;
                                m_dsPacketVideoAVC.transferDataObject(dsPacketGeneric);
                                responseVideoAVC(m_dsPacketVideoAVC);
                                break;
                            case PacketProtocolAVSP.CMD_VIDEO_DVC7:
                                bVideoDataArrived = true;
                                // The type is recorded before decoding so the DVC pixel-position
                                // calls inside the handler reach this decoder.
                                m_dsPacketVideoType = PacketProtocolAVSP.CMD_VIDEO_DVC7;
                                m_dsPacketVideoDVC7.transferDataObject(dsPacketGeneric);
                                m_dsPacketVideoDVC7.checkDVCStartOfFrame();
                                responseVideoDVC7(m_dsPacketVideoDVC7);
                                break;
                            case PacketProtocolAVSP.CMD_VIDEO_DVC15:
                                bVideoDataArrived = true;
                                m_dsPacketVideoType = PacketProtocolAVSP.CMD_VIDEO_DVC15;
                                m_dsPacketVideoDVC15.transferDataObject(dsPacketGeneric);
                                m_dsPacketVideoDVC15.checkDVCStartOfFrame();
                                responseVideoDVC15(m_dsPacketVideoDVC15);
                                break;
                            case PacketProtocolAVSP.CMD_VIDEO_TEMPORARY_STOP: // video temporarily stopped
                                responseVideoTemporaryStop(dsPacketGeneric);//handles it's own return of packets
                                break;

                            // Unknown video packets go back to the video pool without counting
                            // toward a confirm.
                            default:
                                Trace.logError(TRACE_CONTEXT, "run Unknown packet type: "
                                        + m_dsPacket.getPacketType()
                                        + " packet header len:" + m_dsPacket.getHeaderLength()
                                        + " packet len:" + m_dsPacket.getPacketLength());
                                m_dsPacket.dumpPacketHeader();
                                m_queueAvailableVideo.put(dsPacketGeneric.getData());
                        }
                    }
                    // A batch holding only temporary-stop packets does not refresh the idle clock.
                    if(bVideoDataArrived)
                    {
                        setLastVideoPacketReceivedTime(System.currentTimeMillis());
                    }
                    m_queueInputVideo.waitForData();
                }
            }
            catch(Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
            finally
            {
                Trace.logInfo(TRACE_CONTEXT, "video queue hit its finally section, calling setRunSession(false)");
                setRunSession(false);
            }
        }
    } //end class ThreadVideoProcess

    /**
     * Shows, and logs as a session event, why the appliance is dropping the session; it starts
     * itself on construction.
     */
    private class ThreadNotifyUserOfPendingDisconnect extends Thread
    {
        int m_nDisconnectReason;
        String m_szServerName;

        private ThreadNotifyUserOfPendingDisconnect(String szApplianceName, int nDisconnectReason)
        {
            Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect constructor)");
            m_szServerName = szApplianceName;
            m_nDisconnectReason = nDisconnectReason;
            start();
        }

        @Override
        public void run()
        {
            Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect run)");
            String szProduct = BrandNaming.getServerName(wasStartedFromCommandLine(), true);
            String szMessage = "";
            String szNoReserveMessage = "";
            Object[] args;

            // A locked session without reserve mode gets an extra note appended to whichever
            // reason is shown.
            if(isLockedMode() && !isReserveModeActive())
            {
                szNoReserveMessage = RES.getString("ApplianceSessionAVSP_VM_SESSION_CLOSED_DUE_TO_LOCK");
            }

            // report to customer why this session went away...
            switch(m_nDisconnectReason)
            {
                // Reasons 0 to 6 each pick a reason text for the common notice and an event entry;
                // reasons 2 and 3 first fill a name into their reason text, and any other code
                // uses the unknown-reason texts.
                case 0:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 0)");
                    args = new Object[]
                    {
                        szProduct, m_szServerName, RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Admin")
                    }; //$NON-NLS-1$
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Admin_Terminated"));
                    break;
                case 1:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 1)");
                    args = new Object[]
                    {
                        szProduct, m_szServerName,
                        RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Idle_Timeout")
                    }; //$NON-NLS-1$
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Idle_Timeout"));
                    break;
                case 2:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 2)");
                    // ...tailor the string accordingly...
                    Object[] args2
                            = {
                                BrandNaming.getApplianceName(wasStartedFromCommandLine(), true)
                            };
                    szMessage
                            = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Reboot"), args2); //$NON-NLS-1$
                    args = new Object[]
                    {
                        szProduct, m_szServerName, szMessage
                    };
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Appliance_Reboot"));
                    break;
                case 3:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 3)");
                    // ...tailor the string accordingly...
                    Object[] args3
                            = {
                                BrandNaming.getDsrIqName(wasStartedFromCommandLine(), true)
                            };
                    szMessage
                            = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Reason_RIP_Upgrading"), args3); //$NON-NLS-1$
                    args = new Object[]
                    {
                        szProduct, m_szServerName, szMessage
                    };
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Dsriq_Upgrading"));
                    break;
                case 4:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 4)");
                    // this can happen if another session has started that conflicts with this session
                    args = new Object[]
                    {
                        szProduct, m_szServerName,
                        RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Preempted_Other_User")
                    };
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_PREEMPTED, "Other User");
                    break;
                case 5:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 5)");
                    // last non stealth user has gone so this stealth server has been disconnected
                    args = new Object[]
                    {
                        szProduct, m_szServerName,
                        RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Last_Non_Stealh_User_Has_Disconnected")
                    }; //$NON-NLS-1$
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Last_Non_Stealth_User_Disconnected"));
                    break;
                case 6:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case 6)");
                    // primary user has gone into exclusive mode so all other sessions have been disconnected.
                    args = new Object[]
                    {
                        szProduct, m_szServerName,
                        RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Primary_User_Has_Gone_Into_Exclusive_Mode")
                    }; //$NON-NLS-1$
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_User_Has_Gone_Into_Exclusive_Mode"));
                    break;
                default:
                    Trace.logInfo(TRACE_CONTEXT, "(ThreadNotifyUserOfPendingDisconnect case default)");
                    args = new Object[]
                    {
                        szProduct, m_szServerName,
                        RES.getString("ApplianceSessionAVSP_Disconnect_Reason_Unknown")
                    }; //$NON-NLS-1$
                    szMessage = MessageFormat.format(RES.getString("ApplianceSessionAVSP_Disconnect_Notice"), args); //$NON-NLS-1$
                    logEventSession(ApplianceSessionInfo.EVENT_SESSON_TERMINATED, RES.getString("ApplianceSessionAVSP_Terminate_Reason_Unknown"));
                    break;
            }
            szMessage = new StringBuffer().append(szMessage).append(szNoReserveMessage).toString();
            
            szMsg = szMessage;
            // processFinally waits while this is false, so the session is not unregistered while
            // the message is open.
            m_bDisconnectMessageCleared = false;
            // With a native key library loaded a non-modal, non-focusable message dialog is built
            // instead of using Message.show.
            if(LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
            {
                JDialogMessage dialog = new JDialogMessage(null, szMessage, false, RES.getString("JDialogPreemptionRequestCancelled_MESSAGE"));
                dialog.setModal(false);
                dialog.setFocusable(false);
                dialog.setFocusableWindowState(false);
            }
            else
            {
                Message.show(null, szMessage);
            }
            m_bDisconnectMessageCleared = true;
            
        }
    }

    /******************************************************************
     * Keyboard/mouse output queue that records the time of the
     * last packet sent, for the heartbeat logic
     *******************************************************************/
    private class DSQueueKMOutput extends DSQueue
    {
        /**
         * Every put, from any thread, also stamps the keyboard/mouse send time through the
         * synchronized setter, so any command, not only a heartbeat, postpones the next heartbeat.
         */
        private DSQueueKMOutput(int nSize)
        {
            super(nSize);
        }

        private DSQueueKMOutput(DSData[] dsData)
        {
            super(dsData);
        }

        @Override
        public void put(Object object)
        {
            super.put(object);
            setLastKMPacketSentTime(System.currentTimeMillis());
        }
    }
}
