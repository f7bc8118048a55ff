/*
 * Runs one remote console session over the AERP packet protocol. It turns local keys and mouse
 * moves into command packets, and turns appliance packets into keyboard state and decoded video.
 * Packet bytes live in DSData buffers lent by the m_queueAvailable pool: reader threads fill the
 * input queues, run() or ThreadVideoProcess dispatch them, and command methods fill m_queueOutput,
 * which ThreadDSDataOutput writes out. Startup is a chain: a capabilities exchange on V2
 * appliances, then one keyboard status request, then a video start on the first status. Video is
 * reassembled by frame and sequence number; UDP gaps are stored and re-requested, and most errors
 * are handled by cmdRefreshPane.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Adds the AERP wire protocol to ApplianceSession. One rule keeps the buffer pool from shrinking:
 * every DSData taken with m_queueAvailable.getData() must go back to the pool through putData or
 * put. A handler either returns it directly or passes it to DSPacketIO.writeDSData, which returns
 * each buffer after sending it.
 */
class ApplianceSessionAERP extends ApplianceSession
{
    public static final String CNAME = "ApplianceSessionAERP";


    /** Resource Manager - For internationalized text */
    static final ResourceManager RES = ResourceManager
            .getManager("com.valtarex.video.Res");
    
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    // UI references.
    private InterfaceViewWindow m_windowAppliance;
    
    /**
     * Reader thread for the control link, started by its own constructor in run(). When video has
     * no separate UDP link it carries video too. It stops when the run-IO flag clears or a read
     * fails.
     */
    private ThreadDSDataInput m_dsDataInput;  //control connection, or TCP video
    private ThreadDSDataInput m_dsDataInputVideo;  //UDP Video
    /**
     * Writer thread that drains m_queueOutput. On a UDP control link it also numbers, combines and
     * retransmits messages.
     */
    private ThreadDSDataOutput m_dsDataOutput;

    private DSQueue m_queueInput;  //control connection, or TCP video
    private DSQueue m_queueInputVideo;  //UDP Video
    private DSQueue m_queueOutput;
    /**
     * Pool of free DSData buffers shared by every queue and thread. It is filled once in
     * initQueues and emptied in processFinally, so any path that takes a buffer and never returns
     * it leaves the pool one smaller for the rest of the session.
     */
    private DSQueueAvailable m_queueAvailable;
    
    /**
     * Transport for control traffic, and for video unless a separate UDP video link is used. run()
     * builds it from either the TCP streams or the UDP socket.
     */
    private DSPacketIO m_dsPacketIO;  //control connection, or TCP video
    private DSPacketIO m_dsPacketIOVideo;  //UDP Video
            
    private DSKeyListener m_dsKeyListener;
       
    /**
     * Destination port for every datagram DSPacketIO.writeDSData sends on a UDP link; the address
     * is the appliance IP.
     */
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
    private static final int MAX_DATAGRAM_LENGTH = 4096;
    /**
     * Number of slots for out-of-sequence UDP video packets. A packet with sequence s goes into
     * slot s % 500, so processOOSData refuses gaps larger than this; otherwise two pending packets
     * would share a slot.
     */
    private static final int MAX_OOS_ARRAY_ENTRIES = 500;
    /**
     * Size of the per-sequence status table. isValidVideoPacket rejects video sequence numbers
     * outside 0..65535 before they can index it.
     */
    private static final int MAX_SEQUENCE_NUMBER = 65536;
    /**
     * Status bits OR-ed into m_baPacketStatus: 1 means a resend was requested and 2 means the
     * packet is stored in m_dsOOSArray. A value of 0 means neither, and requestResendVideoData
     * only asks for entries in that state.
     */
    private static final byte STATUS_RESEND_REQUESTED = 1;
    private static final byte STATUS_DATA_AVAILABLE = 2;
    /**
     * Status of each sequence number in the frame being received. It is cleared at each start of
     * frame, on a refresh, and when the UDP video structures are set up.
     */
    private byte [] m_baPacketStatus = new byte[MAX_SEQUENCE_NUMBER];
    /**
     * Stored out-of-sequence packets. Each slot has its own buffer outside the pool, so the
     * incoming pool buffer can still be returned after the bytes are copied.
     */
    private PacketProtocolAERP[] m_dsOOSArray = new PacketProtocolAERP[MAX_OOS_ARRAY_ENTRIES];
    /**
     * Resend requests made for the current frame: setResendReqActive(true) adds one and false
     * resets the count to zero. Any non-zero value makes the video handlers call
     * processStoredData. Once the count exceeds MAX_RESEND_REQUESTS, requestResendVideoData stops
     * asking.
     */
    private int m_nResendReqActive = 0;
    /**
     * Counts how often sequence 1 reappears after the frame has moved past it; the second time
     * forces a refresh. It is reset at every end of frame.
     */
    private int m_nResendFrameCnt = 0;
  
    
    /**
     * Reusable wrapper that run() points at each input buffer in turn before reading its type and
     * fields.
     */
    private PacketProtocolAERP m_dsPacket;
    /**
     * DVC video decoder, chosen by OS in initQueues; initVideoDecodePackets binds it to the
     * appliance panel it renders into.
     */
    private PacketVideoDVC m_dsPacketVideoDVC7;
    /**
     * Wrapper that cmdVideoFrameComplete uses to build frame-complete confirmations in a fresh
     * pool buffer.
     */
    private PacketProtocolAERP m_dsPacketVideoConfirm;
    /**
     * The decoder's current command. A value of 0 ends the decode loop in processCmdVideoDVC7, and
     * cmdSendVideoNAK sets it to 0 to abandon a frame.
     */
    private DvcCommand7 m_dvcCommand7;
    private DSSendHeartbeat m_sendHeartbeat;
    /**
     * Milliseconds without any heartbeat sent after which DSSendHeartbeat sends one; the thread
     * checks every 500 ms.
     */
    private static int HEARTBEAT_INTERVAL = 10000;
    /**
     * Time of the last heartbeat sent. run() sets it before the heartbeat loop starts so the first
     * heartbeat is due one interval later, and cmdSendHeartbeat sets it after each send.
     */
    private long m_lLastHBPacketSendTime;  //matched to response
    /**
     * Round trip of the last echoed heartbeat in milliseconds; it is only written to the trace.
     */
    private long m_nLastHBPacketDelayTime;
        
    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian m_disAppliance;
    private DatagramSocket m_udpConnection;
    /**
     * Run-IO flag, read through isRunIOQueueSet under m_syncRunIOQueue. It is set in run() before
     * any thread starts and cleared in processFinally, after which packet-building methods return
     * without queueing and the I/O thread loops end.
     */
    private boolean m_bRunIOQueue;
    private Object m_syncRunIOQueue = new Object();
    /**
     * Session flag, read through isSessionRunning under m_syncRunSession. The run() loop,
     * ThreadVideoProcess and the decode loop stop when it clears. terminateSession clears it, and
     * so do the I/O threads when they fail and no window exists.
     */
    private boolean m_bRunSession;
    private Object m_syncRunSession = new Object();
    /**
     * Video packet threshold, set from the throttle type in setPersistentData to 48, 24, 7 or 4.
     */
    private int m_nVideoPacketThreshold = 48;
    
    /**
     * Lock states last known on the appliance. Each keyboard status response overwrites them, and
     * so does a cmd*LockSet call after it toggles a key.
     */
    private boolean m_bNumLockAppliance = false;
    private boolean m_bCapsLockAppliance = false;
    private boolean m_bScrollLockAppliance = false;

    /**
     * Whether a keyboard status response has arrived, and whether the session's single status
     * request has gone out. The first response starts video.
     */
    private boolean m_bInitKBStatusReceived = false;
    private boolean m_bInitKBStatusRequestSent = false;
    private byte [] abyPixelBuffer = new byte[3072];

    private String m_szHelpURL;
    private String m_szIpAddress;


    private int m_nVideoEncodingType = 2;
    /**
     * flushInputQueue waits up to 500 ms for this to clear. A NAK, a refresh or a lost sync clears
     * it at once, which also ends the decode loop.
     */
    private boolean m_bProcessingDVCFrame = false;  //tracks DVC start and end frame.
    /**
     * Makes any later processFinally call return at once; both run() and ThreadVideoProcess call
     * it when they end.
     */
    private boolean m_bProcessFinallyRun = false;
    private int m_nColorDepth = 0;
    private int m_nProtocolVersionMajor = 0;
    private int m_nProtocolVersionMinor = 0;
    /**
     * Mouse pacing state in video coordinates: when the last move was sent and where, plus the
     * newest move that throttling held back.
     */
    private long m_lTimeLastSentMouseEvent = 0;
    private long m_lTimeLastReceivedMouseEvent = 0;
    private int m_nXLastReceivedMouseEvent = 0;
    private int m_nYLastReceivedMouseEvent = 0;
    private int m_nXLastSentMouseEvent = 0;
    private int m_nYLastSentMouseEvent = 0;
    /**
     * Pending delayed mouse send. It is non-null while a send is waiting, and the thread resets it
     * to null itself, so cmdMouse starts a new one only when none is pending.
     */
    private Thread m_threadMousePacing = null;
    /**
     * Minimum spacing in milliseconds between plain mouse moves; 0 or less turns pacing off.
     */
    private int m_nMouseThrottleTime = 20;
    /**
     * Button states last sent. cmdMouse sends a button packet only when the requested states
     * differ from these.
     */
    boolean m_bButtonLeftDown =false, m_bButtonMiddleDown =false, m_bButtonRightDown =false;
    //Timeout on inactive sessions.
    private boolean m_bActivityOccurred = false;
    /**
     * Inactivity timer. It is null unless enableInactivityTimeout started one, and
     * terminateSession stops it.
     */
    private ThreadInactivityTimeout m_threadInactivityTimeout = null;


    //Determines if the user should be notified if the session terminates because of a network error.
    //If the user terminates the session, this attribute is set to false so that the user isn't notified
    //of a termination they initiated themselves.  See displayNetworkErrorTerminationMessage() and
    //terminateSession() for how this attribute is used.
    private boolean m_bDisplayUserNoticeOnNetworkError = true;
    
    /** Vector of listeners that implement the InterfaceConnectedUsersListener. */
    private Vector m_vConnectedUsersListeners = new Vector();
    
    private int m_nAvgPacketCnt = 0;
    /**
     * Delay in milliseconds before each frame-complete confirmation is queued; 0 means no delay.
     */
    private int m_nPacketAckDelay = 0;
    
    /**
     * V2 appliances number their messages and exchange capabilities. This is true for every server
     * type except 3, and run() falls back to false when no capabilities response arrives.
     */
    private boolean m_bIsV2Appliance = false;
    /**
     * Link choices from the caller. PPP selects dial-up video start, the 10 s no-video limit and
     * the lowest throttle. The UDP flags select which transports run() builds.
     */
    private boolean m_bPPPConnection = false;
    private boolean m_bUseUdpForVideo = false;
    private boolean m_bUseUdpForControl = false;
    /**
     * Sent in the capabilities request. Whether video is actually decrypted depends on the
     * appliance reporting the RC4 capability.
     */
    private boolean m_bEncryptVideo = false;
    
    /**
     * Milliseconds run() waits for a capabilities response before asking again.
     */
    private static int CAPABILITIES_REQ_TIMEOUT = 2000;
    /**
     * Time the last capabilities request was queued, and how many requests have been made. Three
     * unanswered requests make run() assume a V1 appliance.
     */
    private long m_lReqCapabilitiesTime;
    private int m_nCapabilitiesRetryCount = 0;
    /**
     * True once the first capabilities response has been handled, or from the start for server
     * type 3; later responses are ignored.
     */
    private boolean m_bCapabilitiesRcvd = false;
    /**
     * Capability flags from the appliance. All stay false until a response arrives, so video is
     * neither decrypted, short-header, handshaken nor handled with V2 message numbering.
     */
    private boolean m_bEncryptionRC4Support = false;
    private boolean m_bVersion2MsgSupport = false;
    private boolean m_bVideoHandshakeSupport = false;
    private boolean m_bShortVideoPacketSupport = false;
    /**
     * Largest packet the appliance accepts, from the capabilities response. ThreadDSDataOutput
     * keeps combined packets 120 bytes below it.
     */
    private int m_nMaxReceiveSize = 0;
    /**
     * Stream cipher for video. It is created when the RC4 capability is reported, and every
     * decrypted packet advances its state, so packets must be decrypted in the order they are
     * encrypted.
     */
    private RC4 m_rc4;
    /**
     * Key bytes used both for the local RC4 instance and for the init-encryption message, so
     * viewer and appliance start from the same key. Both conversions use getBytes() with the
     * platform charset.
     */
    private String m_rc4Key = "RC4_KEY_PLACEHOLDER";
        
    //Message protocol for V2 video & mouse
    private static int MSG_ACK_INTERVAL = 500; //500 ms between resends of an unacknowledged packet
    /**
     * Retry limit shared by ThreadDSDataOutput's stop-and-wait resends and DSSendHeartbeat's
     * repeated frame confirmations.
     */
    private static int MAX_NUM_RETRIES = 5;
    /**
     * Last outgoing message number, -1 before the first. getNextSeqNumber cycles 1, 2 .. 7, 0, 1
     * and so on.
     */
    private int m_nLastSeqNumSent = -1;
    /**
     * Last outgoing message number the appliance has acknowledged. It starts at 0, so the first
     * numbered message, 1, is the acknowledgement expected first.
     */
    private int m_nLastRecvSeqNum = 0;
    private boolean m_bMsgSentAckPending = false; // have we got ack for last msg sent
    private int m_nRecvSeqNumAckPending = -1; // last seq number recvd - must be sent in next command packet or
    // in explict ack
    
    //Video protocol for V2
    private static int MAX_NO_VIDEO_INTERVAL = 1000;  //one second in 1/1000ths of a second
    private static int MAX_NO_VIDEO_INTERVAL_PPP = 10000; //ten seconds
    /**
     * Both flags are static, so every session in the JVM shares them. cmdRefreshPane uses them to
     * turn a call made before any start into a video start, and to swallow the first call after
     * one.
     */
    private static boolean m_bStartVideoSent = false;
    private static boolean m_bFirstRefreshRcvd = false;  //the first refresh after start video is ignored
    
    
    /**
     * Start- and end-of-frame flags of the packet isValidVideoPacket last checked;
     * processCmdVideoDVC7 reads them for the same packet.
     */
    private boolean m_bIsStartOfFrame = false;
    private boolean m_bIsEndOfFrame = false;
    /**
     * Recomputed for each packet: 16, plus 8 for a long header, plus 4 when encrypted. For
     * example, a long encrypted packet gives 28.
     */
    private int m_nVideoDataOffset = 16;  //most likely data offset - first pixel data follows - updated if encryption on
    private int m_nCurrentVideoFrame = -1;  //wait for a start of frame
    private int m_nLastVideoFrameAck = -1; // no frames received
    /**
     * Next sequence number expected within the current frame. It is reset to 0 at end of frame, on
     * refresh and on lost sync.
     */
    private int m_nCurrentVideoSequence = 0;
    
    /**
     * Time the last UDP video packet arrived, stamped by the input thread. DSSendHeartbeat also
     * resets it after resending a confirmation, so the next resend waits a full interval.
     */
    private long m_lLastVideoFrameRecvTime = 0;
    /**
     * No-video limit in milliseconds before a frame confirmation is resent: 10000 on PPP links,
     * 1000 otherwise.
     */
    private int m_nMaximumVideoNoResponse = 0;
    
    /**
     * Resend requests allowed per frame. requestResendVideoData stops once the counter exceeds 10,
     * that is after 11 requests.
     */
    private static int MAX_RESEND_REQUESTS = 10;
    
    /**
     * Makes cmdStartVideo send a resume instead of a fresh start after cmdStopVideo has paused the
     * stream.
     */
    private boolean m_bVideoPaused = false;  //true after a stop video is sent
    
    /**
     * Builds a session with its own viewer window. The order matters: initQueues creates the
     * decoder that initVideoDecodePackets binds to the new window's panel, and start() comes last
     * so queues, window and key listener all exist before the session loop runs. An IOException or
     * NullPointerException during setup only shows the can't-start message; any other exception is
     * only logged.
     */
    public ApplianceSessionAERP(
            InterfaceViewer3 viewerMain,
            SessionStatus statusSession,
            DSPath dsPath,
            String strTitle,
            String strApplianceName,
            int serverType,
            DataInputStreamEndian disConnection,
            DataOutputStreamEndian dosConnection,
            DatagramSocket udpConnection,
            String szHelpURL,
            boolean bPPPConnection,
            boolean bUseUdpForControl,
            boolean bUseUdpForVideo,
            boolean bEncryptVideo,
            int nSessionOptions)
    {
        super(CNAME, viewerMain, statusSession, dsPath, strTitle, serverType, nSessionOptions, szHelpURL);
        
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " constructor with own window) strApplianceIP: " +
                dsPath.getIPAddress());
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " constructor Parameters: Title=" + strTitle +
            		" Appliance Name=" +strApplianceName +
            		" Type=" + serverType +
                    " isPPP=" + bPPPConnection +
                    " helpURL=" + szHelpURL +
                    " UDP for Control=" + bUseUdpForControl +
                    " UDP for Video=" + bUseUdpForVideo +
                    " Video Encrypted=" +bEncryptVideo);
              
        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48;
    
        m_dsPath = dsPath;
        
        m_disAppliance = disConnection;
        m_dosAppliance = dosConnection;
        
        m_udpConnection = udpConnection;
        
        m_szIpAddress = dsPath.getIPAddress();
        
        m_szHelpURL = szHelpURL;       
        // An empty help URL is treated like none, so the window receives null.
        if(m_szHelpURL != null && m_szHelpURL.length() == 0)
            m_szHelpURL = null;
        
        //set the user options
        setConnectionSharedAtLaunch(false);
        setScalingControlsEnabled(false);
        setStealthConnection(false);
        setSingleCursorMouseRelative(false);
        setFullScreenSupportEnabled(false);
        setVideoAdjustSupportEnabled(false);
        setConnectedUserSupportEnabled(false);
        
        setPPPConnection(bPPPConnection);
        m_bPPPConnection = bPPPConnection;

        m_bUseUdpForVideo = bUseUdpForVideo;
        m_bUseUdpForControl = bUseUdpForControl;
        m_bEncryptVideo = bEncryptVideo;        

        if(bPPPConnection) m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
        else m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;
                
        // Server type 3 speaks AERP without V2 messaging. Marking capabilities as already received
        // skips the exchange, and run() then sends the keyboard status request directly.
        if (serverType ==3) 
        {
            //Type 3 servers use AERP but not V2 messaging
            m_bIsV2Appliance = false;
            m_bCapabilitiesRcvd = true;
        }
        else
        { 
            m_bIsV2Appliance = true;
        }
        try
        {
            initQueues();
            m_windowAppliance = new JFrameViewer(this, m_szHelpURL, true);
            initVideoDecodePackets();
            m_windowAppliance.initToolbar(this);
            m_windowAppliance.getPanelAppliance().setPPPConnection(isPPPConnection());
            // The key listener on the panel forwards keystrokes to this session. A click on the
            // panel requests focus so those keystrokes reach it.
            m_dsKeyListener = new DSKeyListener(this);
            m_windowAppliance.getPanelAppliance().addKeyListener(m_dsKeyListener);
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " constructor) adding key listener:" + m_dsKeyListener);
            m_windowAppliance.getPanelAppliance().addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked( MouseEvent me )
                    {
                        m_windowAppliance.getPanelAppliance().requestFocusInWindow();
                    }
                });
           
            start();
        }
        catch (IOException | NullPointerException ioe)
        {
            Message.show(null, RES
                    .getString("ApplianceSessionAERP_appliance_session_cant_start"));
        }
        catch (Exception e)
        {
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
        }
    }

    /**
     * Builds a session that draws into a window supplied by the caller. Pane width, height and
     * decimation factor are narrowed to short and stored in the persistent data before start(), so
     * mouse scaling and start-of-frame sizing use them from the first packet. The panel is
     * attached to this session only if it has none yet. A setup IOException only shows the
     * can't-start message.
     */
    public ApplianceSessionAERP(
                InterfaceViewWindow interfaceViewWindow,
                int nPanedWidth,
                int nPanedHeight,
                int nDecimationFactor,
                InterfaceViewer3 viewerMain,
                SessionStatus statusSession,
                DSPath dsPath,
            int serverType,
            DataInputStreamEndian disConnection,
            DataOutputStreamEndian dosConnection,
            DatagramSocket udpConnection,
            String szHelpURL,
            boolean bPPPConnection,
            boolean bUseUdpForControl,
            boolean bUseUdpForVideo,
            boolean bEncryptVideo,
            int nSessionOptions)
    {
        super(CNAME, viewerMain, statusSession, dsPath, "", serverType, nSessionOptions, szHelpURL);
        
        m_szIpAddress = dsPath.getIPAddress();
        
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " constructor) : " +
                m_szIpAddress);
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " constructor Parameters: " + 
                " Appliance Name=" +dsPath.getServerName() +
                " Type=" + serverType +
                " IPAddress=" + dsPath.getIPAddress() +
                " isPPP=" + bPPPConnection +
                " UDP for Control=" + bUseUdpForControl +
                " UDP for Video=" + bUseUdpForVideo +
                " Video Encrypted=" +bEncryptVideo);
        
        clearTotalVideoPacketsReceived();
        m_nVideoPacketThreshold = 48; 
        
        m_dsPath = dsPath;
        
        m_disAppliance = disConnection;
        m_dosAppliance = dosConnection;
        
        m_udpConnection = udpConnection;
        
        if (serverType ==3) 
        {
            //Type 3 servers use AERP but not V2 messaging
            m_bIsV2Appliance = false;
            m_bCapabilitiesRcvd = true;
        }
        else
        { 
            m_bIsV2Appliance = true;
        }

        m_bPPPConnection = bPPPConnection;
        m_bUseUdpForVideo = bUseUdpForVideo;
        m_bUseUdpForControl = bUseUdpForControl;
        m_bEncryptVideo = bEncryptVideo;
        if(bPPPConnection) m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL_PPP;
        else m_nMaximumVideoNoResponse = MAX_NO_VIDEO_INTERVAL;
       
        
        //set the user options
        setSingleCursorMouseRelative(false);
        setFullScreenSupportEnabled(false);
        setVideoAdjustSupportEnabled(false);
        setConnectedUserSupportEnabled(false);    

        // Must come before the panel calls below, which all go through m_windowAppliance.
        setApplianceWindow(interfaceViewWindow);
        m_windowAppliance.getPanelAppliance().setPPPConnection(bPPPConnection);
        if(m_windowAppliance.getPanelAppliance().getApplianceSession() == null)
        {
            m_windowAppliance.getPanelAppliance().setApplianceSession(this);
        }
        getPersistentDataReference().setPanedWidth((short)nPanedWidth, true);
        getPersistentDataReference().setPanedHeight((short)nPanedHeight, true);
        getPersistentDataReference().setDecimationFactor(nDecimationFactor, true);
        Trace.logInfo(TRACE_CONTEXT, "( " + CNAME + " constructor) m_sessionInfo m_fPaneScaled:" +
        		getPersistentDataReference().isPaneScaled() + " m_sPanedWidth:" + getPersistentDataReference().getPanedWidth() +
        		" m_sPanedHeight:" + getPersistentDataReference().getPanedHeight());
        
        try
        {
            initQueues();
            start();
        }
        catch (IOException e)
        {
            Message.show(null, RES
                    .getString("ApplianceSessionAERP_appliance_session_cant_start"));
        }
    }
    
    
    /**
     * Copies new session settings when sessionInfo is not null, then recomputes the video packet
     * threshold from the throttle type. Fast Ethernet or gateway gives 48, full T1 gives 24, 512k
     * gives 7 and 256k gives 4; any other type keeps the previous value. processFinally calls this
     * with null, which skips the copy but still runs the rest.
     */
    public void setPersistentData(ApplianceSessionInfo sessionInfo)
    {
        if (sessionInfo != null)
        {
            super.setPersistentData(sessionInfo);
            
            try
            {
                // A failing setAll is only logged; the threshold and panel update below still run.
                getPersistentDataReference().setAll();
            }
            catch (ExceptionRequestFailed ex)
            {
                Trace.logError( TRACE_CONTEXT,ex.getMessage(), ex );
            }
        }
        
        //packet threshold by throttle type
        switch(getPersistentDataReference().getThrottleType())
        {
            case DSThrottle.DSTHROTTLE_FAST_ETHERNET:
            case DSThrottle.DSTHROTTLE_GATEWAY:
                m_nVideoPacketThreshold = 48; 
                break;
            case DSThrottle.DSTHROTTLE_FULL_T1:
                m_nVideoPacketThreshold = 24;
                break;   
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_512:
                m_nVideoPacketThreshold = 7;
                break;
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_256:
                m_nVideoPacketThreshold = 4;
                break;
            default:
                break;
        }
        
        // processFinally calls this method again after it has set the window reference to null,
        // which is why both references are checked.
        if (m_windowAppliance != null) {
            JPanelAppliance pnlAppliance = m_windowAppliance.getPanelAppliance();
            if (pnlAppliance != null) {
                pnlAppliance.setSessionInfo(getPersistentDataReference());
            }
        }
    }

    public void setPersistentMacroData(ApplianceSessionInfo sessionInfo)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPersistentMacroData)");
        // Macro data carries the same settings here, so it takes the full setPersistentData path.
        setPersistentData(sessionInfo);
    }
    
    public void setGlobalMacroData(ApplianceSessionInfo sessionInfo)
    {

        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setGlobalMacroData)");
        
       
        // There is no window null check here, unlike in setPersistentData, so this may only be
        // called while the window exists.
        JPanelAppliance pnlAppliance = m_windowAppliance.getPanelAppliance();
        if (pnlAppliance != null) {
            pnlAppliance.setSessionInfo(getPersistentDataReference());
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP setGlobalMacroData)");
    }
    
    public void setApplianceWindow(InterfaceViewWindow  aWindowAppliance) {
        m_windowAppliance = aWindowAppliance;    
    }
    
    public InterfaceViewWindow  getApplianceWindow() {
        return m_windowAppliance;
    }

    
    /**
     * Session main loop. It builds the transports and I/O threads, begins the startup handshake,
     * then dispatches packets from m_queueInput until the session flag clears, checking the
     * capabilities timeout on each wake-up. However the loop ends, processFinally runs in the
     * finally block.
     */
    public void run()
    {
        try
        {
            // Both flags are set before any thread starts, because the command methods and the I/O
            // thread loops return or exit while the run-IO flag is clear.
            setRunSession(true);
            setRunIOQueue(true);
            
            // Transport layout: with no UDP, one TCP connection carries everything; with UDP
            // control, everything goes over the UDP socket; with TCP control and UDP video, a
            // second DSPacketIO handles video. All transports share the buffer pool.
            if (!m_bUseUdpForVideo && !m_bUseUdpForControl)
            {
                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run) Single TCP Connection"); 
                m_dsPacketIO = new DSPacketIO(m_disAppliance, m_dosAppliance, m_queueAvailable);
            }
            
            else
                if (m_bUseUdpForControl)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run) Single UDP Connection");    
                    m_dsPacketIO = new DSPacketIO(m_udpConnection, m_queueAvailable, m_szIpAddress);
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run) TCP Control Connection, UDP Video Connection"); 
                    m_dsPacketIO = new DSPacketIO(m_disAppliance, m_dosAppliance, m_queueAvailable);
                    m_dsPacketIOVideo = new DSPacketIO(m_udpConnection, m_queueAvailable, m_szIpAddress);
                }
            // Both threads start in their constructors, so reading and writing begin here.
            m_dsDataInput = new ThreadDSDataInput(m_queueInput, m_dsPacketIO);
            m_dsDataOutput = new ThreadDSDataOutput(m_queueOutput, m_dsPacketIO);
            
            // Applies only with a separate UDP video link: its reader fills m_queueInputVideo and
            // ThreadVideoProcess decodes from it. In every other layout, video arrives on
            // m_queueInput and this loop decodes it.
            if (!m_bUseUdpForControl && m_bUseUdpForVideo)
            {
                m_dsDataInputVideo = new ThreadDSDataInput(m_queueInputVideo, m_dsPacketIOVideo);
                new ThreadVideoProcess(m_queueInputVideo, m_queueAvailable, m_bIsV2Appliance);
            }
            
            //V2 appliances exchange capabilities before the initial KB status request
            if(!m_bIsV2Appliance) cmdKBStatusRequest();
            else {
                // If the capabilities request cannot be queued, the keyboard status request is
                // sent at once instead of waiting for a response.
                if(!cmdExchangeCapabilities())cmdKBStatusRequest();
            }
            
            // The heartbeat thread starts in its constructor. Setting the send time now makes the
            // first heartbeat due one interval from here.
            m_sendHeartbeat = new DSSendHeartbeat();        
            m_lLastHBPacketSendTime = System.currentTimeMillis();
            
            while (isSessionRunning())
            {
                //retry the capabilities request on timeout; after three attempts assume a V1 appliance
                if (!m_bCapabilitiesRcvd)
                {
                    // Timed out waiting for capabilities. The counter reaches 3 with the third
                    // request, so the pattern is: a request at start, repeats after about 2 s and
                    // 4 s, and the V1 fallback at about 6 s. The timeout is only checked when this
                    // loop wakes for input.
                    if (System.currentTimeMillis() - m_lReqCapabilitiesTime > CAPABILITIES_REQ_TIMEOUT)
                    {
                        if( m_nCapabilitiesRetryCount == 3)
                        {
                            m_bIsV2Appliance = false;
                            // Fallback: drop V2 numbering and capability checks, then continue the
                            // normal keyboard status and video startup.
                            m_bCapabilitiesRcvd = true;
                            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run)No capabilities response from V2 appliance - assume V1 "); 
                            cmdKBStatusRequest();
                        }
                        else cmdExchangeCapabilities();
                    }
                }
                while (m_queueInput.hasData())
                {
                    // Each buffer taken here must go back to the pool, either inside the handler
                    // called below or in the case that calls it.
                    DSData data = (DSData) m_queueInput.get();
                    
                    m_dsPacket.setData(data);

                    try
                    {
                        // Get the protocol type.
                        byte nType = m_dsPacket.getPacketType();
                        
                        //check sequence number is valid - packets without sequence numbers pass this check
                        
                        if (m_bIsV2Appliance && !checkSequenceNumber(m_dsPacket, nType)) 
                        {
                            // A message out of order is dropped. Its buffer returns to the pool
                            // and the wrapper is detached before the next packet.
                            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run)packet not valid: Type= " + nType 
                                    + " packet header len:" + m_dsPacket.getHeaderLength()
                                    + " packet len:" + m_dsPacket.getPacketLength() 
                                    + " space available in m_queueAvailable=" +m_queueAvailable.getAvailableSpace());
                            
                            m_queueAvailable.putData(m_dsPacket.getData());
                            m_dsPacket.clearDataObject();
                            continue;
                        }
                        switch (nType)
                        {
                            // processCmdKBStatus, processHBResponse and processVersionResp free
                            // the buffer themselves, so these cases do not.
                            case PacketProtocolAERP.RESP_KEYBOARD_STATUS:
                            {
                                processCmdKBStatus(m_dsPacket);
                                break;
                            }
                            // The appliance answers a heartbeat with the same packet type, so this
                            // is the echo that processHBResponse measures.
                            case PacketProtocolAERP.CMD_HEARTBEAT: //heartbeat response
                            {
                                processHBResponse(m_dsPacket);
                                break;
                            }
                            case PacketProtocolAERP.RESP_SERVER_VERSION:
                            {
                                processVersionResp(m_dsPacket);
                                break;
                            }
                            case PacketProtocolAERP.EXCHANGE_CAPABILITIES:
                            {
                                processCapabilitiesResponse(m_dsPacket);
                                break;
                            }
                            // An acknowledgement carries no further data. After the send-side
                            // state is updated, its buffer is freed here.
                            case PacketProtocolAERP.MESSAGE_ACKNOWLEDGE:
                            {
                                checkMsgAcknowledge(m_dsPacket);
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            }
                            
                             // The packet type fixes the resolution, which is written into the
                             // packet before decoding. If resend requests are outstanding after
                             // decoding, stored packets that now follow in sequence are decoded as
                             // well, and only then is this buffer freed.
                             case PacketProtocolAERP.VIDEO_DATA_640X480:
                            {
                                setVideoResolution(m_dsPacket, (short) 640, (short) 480);
                                processCmdVideoDVC7(m_dsPacket);
                                if (getResendReqActive()> 0) processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            }
                             
                             case PacketProtocolAERP.VIDEO_DATA_800X600:
                            {
                                setVideoResolution(m_dsPacket, (short) 800, (short) 600);
                                processCmdVideoDVC7(m_dsPacket);
                                if (getResendReqActive()> 0) processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            }
                             
                            case PacketProtocolAERP.VIDEO_DATA_1024X768:
                            {
                                setVideoResolution(m_dsPacket, (short) 1024, (short) 768);
                                processCmdVideoDVC7(m_dsPacket);
                                if (getResendReqActive()> 0) processStoredData();
                                m_queueAvailable.putData(m_dsPacket.getData());
                                break;
                            }
                            
                            // Lost sync resets frame tracking; processVideoLostSync frees the
                            // buffer.
                            case PacketProtocolAERP.VIDEO_DATA_LOST_SYNC:
                            {
                                processVideoLostSync(m_dsPacket);
                                break;
                            }
                                                       
                            // An unknown type is logged with its first 16 bytes in hex, in groups
                            // of four, and its buffer is freed.
                            default:
                            {
                                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " run)Unknown packet type: " + nType + " packet header len:" 
                                        + m_dsPacket.getHeaderLength()+ " packet len:" + m_dsPacket.getPacketLength() +
                                        " space available in m_queueAvailable=" +m_queueAvailable.getAvailableSpace());
                                //LOG THE TYPE AND THEN DUMP THE PACKET INTO A HEX STREAM
                                String strPacketDump = "First 16 bytes of packet=";
                                for (int iIndex = 0; iIndex < 16; iIndex++)
                                {
                                    if((iIndex % 4) == 0)strPacketDump = strPacketDump + "  "; //divide the DWORDS                     
                                    strPacketDump = strPacketDump + Integer.toHexString(m_dsPacket.getData(iIndex) & 0xFF) +" ";
                                }
                                
                                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " run) " + strPacketDump );
                                m_queueAvailable.putData(m_dsPacket.getData());
                                m_dsPacket.clearDataObject();
                            }
                        }
                    }
                    catch (NullPointerException ex)
                    {
                        // A handler failing on a null reference gives the buffer back, and the
                        // loop carries on with the next packet.
                        Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );                   
                        m_queueAvailable.putData(m_dsPacket.getData());  //return the packet taken off the queue
                    }
                }       
                // Waits for more input, then re-checks the session flag and the capabilities
                // timeout.
                m_queueInput.waitForData();
            }
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " run)IOException: " + e.getMessage(), e );
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " calling processFinally for KM queue");
            processFinally();
        }
        
    }
    
    
    public void initPixelArray(int nWidth, int nHeight)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " initPixelArray) nWidth=" + nWidth);
        m_dsPacketVideoDVC7.initPixelArray(nWidth, nHeight);
    }

    public int getDvcCurrentPixel()
    {
        return(m_dsPacketVideoDVC7.getDvcCurrentPixel());    
    }

    public void setDvcCurrentPixel(int nPixel)
    {
        m_dsPacketVideoDVC7.setDvcCurrentPixel(nPixel);
    }

    public int getVideoEncodingType()
    {
        return m_nVideoEncodingType;
    }

    public int getColorDepth()
    {
        return m_nColorDepth;
    }

    public float getProtocolVersion()
    {
        // The minor number is added as tenths, so major 1 and minor 2 give 1.2.
        return m_nProtocolVersionMajor + m_nProtocolVersionMinor / 10.0f;
    }

    public String getProtocolType()
    {
        return "AERP";
    }
    
    public void registerConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        m_vConnectedUsersListeners.add(listener);
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " registerConnectedUsersListener) IN Size=" + m_vConnectedUsersListeners.size());
    }
    
    public void unregisterConnectedUsersListener(InterfaceConnectedUsersListener listener)
    {
        m_vConnectedUsersListeners.remove(listener);
    }

    /**
     * Discards queued input so decoding can restart cleanly. It waits up to 10 × 50 ms for a frame
     * being decoded to finish, sleeps 200 ms, then returns every queued buffer to the pool,
     * repeating until a 200 ms pause brings no new packets. The UDP video queue is flushed when
     * video uses UDP; otherwise m_queueInput is flushed.
     */
    public void flushInputQueue()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " flushInputQueue m_bProcessingDVCFrame=)" + m_bProcessingDVCFrame + 
                    " input queue=" + m_queueInput.getUsedElements() +" input Video queue=" + m_queueInputVideo.getUsedElements());
         
       int nLoopCount = 10;  //allow 500ms to finish processing frame
       while (m_bProcessingDVCFrame && nLoopCount-- > 0)
       {
           try
           {
               sleep(50);
           }
           catch (InterruptedException ie)
           {
           } 
       }
       
       //Fixed sleep to let pending processing (e.g. a screen resolution change) settle before the
       //queue is considered empty.
       try
       {
           sleep(200);
       }
       catch (InterruptedException ie)
       {
           
       } 
         
       boolean bQueueEmpty = false;
       // Each pass empties the queue and then waits 200 ms. A steady stream of arrivals keeps the
       // loop running, so it returns only after a quiet pass.
       while (!bQueueEmpty)
       {
           // Flush all the data in the stream
           if (!m_bUseUdpForVideo) {
               while (m_queueInput.hasData())
               {
                   try
                   {
                       // Queued buffers are returned rather than dropped, so the pool keeps its
                       // size; a failing get or put is ignored.
                       m_queueAvailable.putData((DSData)m_queueInput.get());
                   }
                   catch (IOException ioe)
                   {
                   } 
               }
           }
           else
           {
               while (m_queueInputVideo.hasData())
               {
                   try
                   {
                       m_queueAvailable.putData((DSData)m_queueInputVideo.get());
                   }
                   catch (IOException ioe)
                   {
                   } 
               }
               
           }
           //wait so late video packets are caught by the next pass
           try
           {
               sleep(200);
           }
           catch (InterruptedException ie)
           {
               
           } 
           if (!m_bUseUdpForVideo) bQueueEmpty = !m_queueInput.hasData();
           else bQueueEmpty = !m_queueInputVideo.hasData();
       }
    }
    

    
    /**
     * Sends the session's single keyboard status request. The sent flag is set before sending, so
     * later calls from run() or processCapabilitiesResponse do nothing, even if this send fails.
     */
    public void cmdKBStatusRequest() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKBStatusRequest) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKBStatusRequest) Initial Status Rcvd=" + isInitialKBMouseStatusReceived());
        
        if (!m_bInitKBStatusRequestSent)
        {
            m_bInitKBStatusRequestSent = true;
            cmdMessage(PacketProtocolAERP.CMD_KEYBOARD_STATUS);
        }
    }

    /**
     * Marks user activity for the inactivity timer, then hands the event to cmdMouse. The modifier
     * character becomes cmdMouse's command code, and any non-zero code bypasses move throttling.
     */
    public void cmdMouseMoved(
            boolean bButtonLeft, 
            boolean bButtonMiddle, 
            boolean bButtonRight, 
            boolean bControl, 
            boolean bShift, 
            boolean bAlt, 
            boolean bMeta, 
            int nX,
            int nY,  
            char cModifierPressed)
    throws IOException
    {
        m_bActivityOccurred = true;
        
        cmdMouse(bButtonLeft, bButtonMiddle, bButtonRight, bControl, bShift, 
                bAlt, bMeta, nX, nY, cModifierPressed);
    }

    /**
     * Sends a mouse packet with command 0 at (0, 0), then goes through cmdRefreshPane, which may
     * start or restart video depending on its state.
     */
    public void cmdMouseAlign() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMouseAlign) Exiting isRunIOQueueSet FALSE");
            return;
        }

        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMouseAlign)");
        //clear the pressed buttons for mouse events
        DSData data = m_queueAvailable.getData();

        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCmdMouseData(data, (short) 0, (short) 0, (short) 0);
        m_queueOutput.putData(packet.getData());
        cmdRefreshPane();
    }
    
    /**
     * Reports focus gain or loss at the last position sent by cmdMouse or its pacing thread.
     */
    public void cmdFocusControl(boolean bFocusOn) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdFocusControl) - bFocusOn=" + bFocusOn);
        
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdFocusControl) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        DSData data = m_queueAvailable.getData();
        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCmdMouseFocus(data, bFocusOn, m_nXLastSentMouseEvent, m_nYLastSentMouseEvent);
        m_queueOutput.putData(packet.getData());
    }
    
    /**
     * Asks the appliance to resynchronise its mouse using a mouse-action command with the resync
     * value.
     */
    public void cmdPS2Reset() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdPS2Reset) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdPS2Reset)");
        //reset the input devices
        DSData data = m_queueAvailable.getData();

        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCommand(data, PacketProtocolAERP.CMD_MOUSE_ACTION, PacketProtocolAERP.MOUSE_RESYNC);
        
        m_queueOutput.putData(packet.getData());
    }

    /**
     * Sends one key-down packet for a Java key code, with the location guessed from the code by
     * getKeyLocation. The 20 ms sleep after queueing spaces consecutive keystrokes, as in macro
     * playback. Pool or queue failures are logged, not thrown.
     */
    public void cmdKeyPressed(int nKeyCode)
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        m_bActivityOccurred = true;
        
            try
            {
                DSData data = m_queueAvailable.getData();

                PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
                int nKeyLocation = getKeyLocation(nKeyCode);

                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyPressed) nKeyCode: " + nKeyCode + " nKeyLocation=" + nKeyLocation);
                packet.setKeyboardPressedCommand(data, nKeyCode, nKeyLocation);
                
                m_queueOutput.putData(packet.getData());
                try
                {
                    sleep(20);
                }
                catch (InterruptedException ie)
                {
                }
            }
            catch (IOException eIO)
            {
                Trace.logError( TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + eIO.getMessage(), eIO );               
            }

    }
    
    public void cmdKeyPressed(int nKeyCode, boolean bPressed)
    {
        
    }

    /**
     * Key-down for an event whose location is known: left, right and numeric-pad locations map to
     * the matching AERP location codes, and everything else maps to standard.
     */
    public void cmdKeyPressed(int nKeyCode, char keyChar, int nLocation)
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyPressed) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        m_bActivityOccurred = true;
        
        //AERP key location: 1 standard, 2 left, 3 right, 4 keypad
        int nKeyLocation;
        switch (nLocation)
        {
            case KeyEvent.KEY_LOCATION_LEFT:
                nKeyLocation = PacketProtocolAERP.LEFT_KEY;
                break;
            case KeyEvent.KEY_LOCATION_RIGHT:
                nKeyLocation = PacketProtocolAERP.RIGHT_KEY;
                break;
            case KeyEvent.KEY_LOCATION_NUMPAD:
            case 108:
                nKeyLocation = PacketProtocolAERP.NUM_PAD_KEY;
                break;
            default:
                nKeyLocation = PacketProtocolAERP.STANDARD_KEY;
                break;
        }
        
        try
        {
            DSData data = m_queueAvailable.getData();

            PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
            packet.setKeyboardPressedCommand(data, nKeyCode, nKeyLocation);         
            m_queueOutput.putData(packet.getData());
            try
            {
                sleep(20);
            }
            catch (InterruptedException ie)
            {
            }
        }
        catch (IOException eIO)
        {
            Trace.logError( TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + eIO.getMessage(), eIO );               
        }
    }
    
    /**
     * Key-up counterpart of cmdKeyPressed(int), with the same location guess and 20 ms pacing.
     */
    public void cmdKeyReleased(int nKeyCode)
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        m_bActivityOccurred = true;
        
        try
            {
                DSData data = m_queueAvailable.getData();

                PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
                int nKeyLocation = getKeyLocation(nKeyCode);

                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyReleased) nKeyCode: " + nKeyCode + " nKeyLocation=" + nKeyLocation);
                packet.setKeyboardReleasedCommand(data, nKeyCode, nKeyLocation);
            
                m_queueOutput.putData(packet.getData());
                try
                {
                    sleep(20);
                }
                catch (InterruptedException ie)
                {
                }
            }
            catch (IOException eIO)
            {
                Trace.logError( TRACE_CONTEXT,"(JPanelAppliance cmdKeyReleased) IOException: " + eIO.getMessage(), eIO );                   
            }
    } 
    
    public void cmdKeyReleased(int nKeyCode, boolean bReleased)
    {
        
    }
    
    /**
     * Key-up counterpart of the location-aware cmdKeyPressed, using the same location mapping and
     * pacing.
     */
    public void cmdKeyReleased(int nKeyCode, char keyChar, int nLocation)
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKeyReleased) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        m_bActivityOccurred = true;
        
        //AERP key location: 1 standard, 2 left, 3 right, 4 keypad
        int nKeyLocation;
        switch (nLocation)
        {
            case KeyEvent.KEY_LOCATION_LEFT:
                nKeyLocation = PacketProtocolAERP.LEFT_KEY;
                break;
            case KeyEvent.KEY_LOCATION_RIGHT:
                nKeyLocation = PacketProtocolAERP.RIGHT_KEY;
                break;
            case KeyEvent.KEY_LOCATION_NUMPAD:
            case 108:
                nKeyLocation = PacketProtocolAERP.NUM_PAD_KEY;
                break;
            default:
                nKeyLocation = PacketProtocolAERP.STANDARD_KEY;
                break;
        }
        
        try
        {
        
            DSData data = m_queueAvailable.getData();

            PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
            
            packet.setKeyboardReleasedCommand(data, nKeyCode, nKeyLocation);        
            m_queueOutput.putData(packet.getData());
            try
            {
                sleep(20);
            }
            catch (InterruptedException ie)
            {
            }
        }
        catch (IOException eIO)
        {
            Trace.logError( TRACE_CONTEXT,"(JPanelAppliance keyPressed) IOException: " + eIO.getMessage(), eIO );               
        }
    }
    
    /**
     * Replays keystrokes given as USB usage codes: a make sends key-down, a break sends key-up,
     * and a make-and-break sends both in that order. A code missing from
     * translateKeyUSBToJavaKeyCode becomes 0 and is still sent. A null array throws
     * NullPointerException.
     */
    public void cmdSendKeystrokes(KeyStroke[] keystrokes)
    {
        m_bActivityOccurred = true;
        
        //stroke types: MAKE press, BREAK release, MAKE_AND_BREAK press and release
        for (int i = 0; i < keystrokes.length; i++)
        {
            if (keystrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE ||
                keystrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE_AND_BREAK)
            {
                cmdKeyPressed(translateKeyUSBToJavaKeyCode(keystrokes[i].getUsbCode()));
            }

            if (keystrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_BREAK ||
                keystrokes[i].getStrokeType() == KeyStroke.STROKE_TYPE_MAKE_AND_BREAK)
            {
                cmdKeyReleased(translateKeyUSBToJavaKeyCode(keystrokes[i].getUsbCode()));
            }
        }
    }
    
    public void cmdSendMacroKeystrokes(KeyboardMacro macro)
    {
        this.cmdSendKeystrokes(macro.getKeyStrokes());
    }
    
    /**
     * Toggles Num Lock with a press and release only when the wanted state differs from the last
     * known appliance state, and records the new state at once instead of waiting for a status
     * response. Example: appliance off, wanted on, so one toggle is sent; a second call asking for
     * on sends nothing.
     */
    public void cmdNumLockSet(boolean bLock)
    {
        if (bLock != m_bNumLockAppliance)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " cmdNumLockSet) appliance state: " + m_bNumLockAppliance + 
                                               " does not match keyboard state:" + bLock + " Sending VK_NUM_LOCK");
            cmdKeyPressed(KeyEvent.VK_NUM_LOCK);
            cmdKeyReleased(KeyEvent.VK_NUM_LOCK);
            m_bNumLockAppliance = bLock;
        }
    }
    
    /**
     * Same toggle rule as cmdNumLockSet, for Scroll Lock.
     */
    public void cmdScrollLockSet(boolean bLock)
    {
        if (bLock != m_bScrollLockAppliance)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " cmdScrollLockSet) appliance state: " + m_bScrollLockAppliance + 
                                               " does not match keyboard state:" + bLock + " Sending VK_SCROLL_LOCK");
            cmdKeyPressed(KeyEvent.VK_SCROLL_LOCK);
            cmdKeyReleased(KeyEvent.VK_SCROLL_LOCK);
            m_bScrollLockAppliance = bLock;
        }
    }
    
    /**
     * Same toggle rule as cmdNumLockSet, for Caps Lock.
     */
    public void cmdCapsLockSet(boolean bLock)
    {
        if (bLock != m_bCapsLockAppliance)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " cmdCapsLockSet) appliance state: " + m_bCapsLockAppliance + 
                                               " does not match keyboard state:" + bLock + " Sending VK_CAPS_LOCK");
            cmdKeyPressed(KeyEvent.VK_CAPS_LOCK);
            cmdKeyReleased(KeyEvent.VK_CAPS_LOCK);
            m_bCapsLockAppliance = bLock;
        } 
    }
    
    /**
     * Starts the video stream: a resume if cmdStopVideo paused it, otherwise a dial-up start on
     * PPP links or a LAN start elsewhere.
     */
    public void cmdStartVideo()
        throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStartVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStartVideo)");
        if (m_bVideoPaused) cmdMessage(PacketProtocolAERP.CMD_VIDEO_RESUME);  //restart frame
        else 
        { if (m_bPPPConnection) cmdMessage (PacketProtocolAERP.CMD_VIDEO_START_DIAL);  //low bandwidth video
          else cmdMessage (PacketProtocolAERP.CMD_VIDEO_START_LAN);  //start video
        }
    }
    
    /**
     * Pauses the stream and records the pause, so the next cmdStartVideo sends a resume.
     */
    public void cmdStopVideo()
        throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStopVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStopVideo)");
        
        cmdMessage(PacketProtocolAERP.CMD_VIDEO_PAUSE);
        m_bVideoPaused = true;

    }
    
    /**
     * Restarts video from a clean frame. Before any start has been sent, it only starts video; the
     * first call after a start is swallowed. Every later call pauses, NAKs the frame in progress,
     * and resets frame and sequence tracking, the status table and the resend counter. It then
     * resumes through cmdStartVideo, which sends a resume because the pause was just recorded.
     * Many decoding errors, unexpected frames and sequence gaps lead here.
     */
    public void cmdRefreshPane() 
        throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdRefreshPane)");

        // No start has been sent in this JVM yet (the flag is static), so video is started instead
        // of restarted.
        if (!m_bStartVideoSent)
        {
            cmdStartVideoData();
            return;
        }
        if (!m_bFirstRefreshRcvd)
        {
            m_bFirstRefreshRcvd = true;
            return;
        }
        // From here on this is a full restart: pause, NAK and reset local tracking before asking
        // for video again.
        cmdStopVideo();
        cmdSendVideoNAK();
        m_nCurrentVideoFrame = -1;  //wait for a start of frame
        m_nLastVideoFrameAck = -1; // no frames received
        m_nCurrentVideoSequence = 0;
        m_bProcessingDVCFrame = false;
        // Clears all 65536 entries so no stale resend or stored mark can match a sequence number
        // of the next frame.
        for (int nIndex = 0; nIndex < MAX_SEQUENCE_NUMBER; nIndex++)
        {
            m_baPacketStatus[nIndex] = 0;
        }
        setResendReqActive(false);
        cmdStartVideo();
    }

    /**
     * Sends the link speed in bits per second for a throttle type: 5,000,000 for fast Ethernet or
     * gateway, 1,544,000 for full T1, 512,000 and 256,000 for the fractional T1 types, and 5,000
     * for type 5, which initVideo uses on PPP. Any other type is logged and sent as 5,000,000.
     */
    public void cmdThrottleVideo(int nThrottleType)
        throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdThrottleVideo) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        int nBpsRate;
        
        switch (nThrottleType)
        {
            case DSThrottle.DSTHROTTLE_FAST_ETHERNET:
            case DSThrottle.DSTHROTTLE_GATEWAY:
                nBpsRate = 5000000;
                break;
            case DSThrottle.DSTHROTTLE_FULL_T1:
                nBpsRate = 1544000;
                break;
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_512:
                nBpsRate = 512000;
                break;
            case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_256:
                nBpsRate = 256000;
                break;
            case 5:
                nBpsRate = 5000;
                break;
            default:
                Trace.logInfo( TRACE_CONTEXT, "Unexpected video throttle (" + nThrottleType + ") replaced with default value."  );
                nBpsRate = 5000000;
                break;
        }
           
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdThrottleVideo) nThrottleValue:" + nThrottleType + " bps= " + nBpsRate);
        DSData data = m_queueAvailable.getData();

        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCommand(data, PacketProtocolAERP.CMD_SET_BIT_RATE, nBpsRate);
        m_queueOutput.putData(packet.getData());
    }
    
    /* Starts a thread that ends the session after the given minutes of inactivity. */
    public void enableInactivityTimeout(int nMinutesOfInactivity)
    {
        // The activity flag is cleared first, so only input after this call resets the count; the
        // thread then checks once per second.
        Trace.logInfo( TRACE_CONTEXT, "ApplianceSessionAERP.enableInactivityTimeout nMinutes=" + nMinutesOfInactivity );
        
        //Initialize the variables and start the timer.
        m_bActivityOccurred = false;
        m_threadInactivityTimeout = new ThreadInactivityTimeout(nMinutesOfInactivity);
        m_threadInactivityTimeout.start();
    }
    
    /**
     * Sets the mouse movement throttling.
     * @param nMouseThrottleTime The time in milliseconds between the last and the next mouse event.
     */
    public void setMouseThrottle( int nMouseThrottleTime ) {
        // Takes effect on the next cmdMouse call; a value of 0 or less sends every move at once.
        m_nMouseThrottleTime = nMouseThrottleTime;
    }
    
    /* Terminates this session on the user's request. */
    public void terminateSession()
    {
        // The inactivity thread is stopped first, and the network error notice is suppressed
        // because the user chose to end. Clearing the session flag lets run() leave its loop on
        // its next wake-up and call processFinally.
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " terminateSession)");
     
        //kill the inactivity timeout thread if it is running.
        if(m_threadInactivityTimeout != null)
        {
            m_threadInactivityTimeout.stopThread();
            m_threadInactivityTimeout = null;
        }
        
        //The user is initiating the termination, so no network error notice is needed.
        m_bDisplayUserNoticeOnNetworkError = false;
        setRunSession(false);
        
    } 
   
    public void close()
    {
        // Closes both TCP streams and, when video used UDP, the datagram socket; the references
        // are cleared in either case.
        try
        {
            // Close streams and socket.
            m_dosAppliance.close();
            m_disAppliance.close();
            m_dosAppliance = null;
            m_disAppliance = null;
            
            if (m_bUseUdpForVideo) m_udpConnection.close();
            m_udpConnection = null;
            
        }
        catch (IOException e)
        {
            // The connection was probably already severed; nothing more to do.
        }
    }

    public RC4 getRc4() 
    {
        return m_rc4;
    }
    
    /* ========================================================================
     * Private methods
     * ======================================================================== */

    private void initQueues() 
        throws IOException
    {
        // Queue capacities are 200 for input, 200 for UDP video input and 20 for output. The pool
        // gets 200 + 20 + 10 = 230 buffers, all allocated up front by the loop below.
        m_queueInput = new DSQueue(200);
        m_queueInputVideo = new DSQueue(200);
        m_queueOutput = new DSQueue(20);
        m_queueAvailable = new DSQueueAvailable(
            m_queueInput.getSize()
                + m_queueOutput.getSize()
                // Add 10 to account for items that may have been
                // taken off the queues for processing.
                + 10);
        for (int nIndex = 0; nIndex < m_queueAvailable.getSize(); nIndex++)
        {
            m_queueAvailable.putData(new DSData(
                    8, 0));
        }
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " initQueues)" +
                " QueueAvailable size=" + m_queueAvailable.getUsedElements() + 
                " Input Queue size=" + m_queueInput.getAvailableSpace() +
                " Output Queue size=" + m_queueOutput.getAvailableSpace() +
                " ThrottleType: " + getPersistentDataReference().getThrottleType());
                
        // With UDP video, the status table is cleared and each out-of-sequence slot gets its own
        // buffer, so storing a packet copies bytes instead of holding on to a pool buffer.
        if (m_bUseUdpForVideo)
        {
            for (int nIndex = 0; nIndex < MAX_SEQUENCE_NUMBER; nIndex++)
            {
                m_baPacketStatus[nIndex] = 0;
            }
            setResendReqActive(false);
            for (int nIndex = 0; nIndex < MAX_OOS_ARRAY_ENTRIES; nIndex++)
            {
                DSData data = new DSData(
                        8, 0);
                m_dsOOSArray[nIndex] = new PacketProtocolAERP(data, m_bIsV2Appliance);
            }
        }   
        
        // Initialize the other attributes.
        m_dsPacket = new PacketProtocolAERP(m_bIsV2Appliance);
        // The decoder class depends on the OS: Linux gets PacketVideoDvcNB and other systems get
        // PacketVideoDVC, with the same arguments.
        if (OS.isLinux()) 
            m_dsPacketVideoDVC7 = new PacketVideoDvcNB( 
                    8, 
                    8, 
                    0, 
                    4);
        else 
            m_dsPacketVideoDVC7 = new PacketVideoDVC( 
                8, 
                8, 
                0, 
                4);
        
        m_dsPacketVideoConfirm = new PacketProtocolAERP(m_bIsV2Appliance);
        m_dvcCommand7 = new DvcCommand7();
        
    }
    
    /**
     * Records the first video start in the static flag that cmdRefreshPane checks, then sends a
     * dial-up or LAN start depending on the link.
     */
    private void cmdStartVideoData()  throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStartVideoData) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdStartVideoData)");
         m_bStartVideoSent = true;
         if (m_bPPPConnection) cmdMessage (PacketProtocolAERP.CMD_VIDEO_START_DIAL);  //low bandwidth video
         else cmdMessage (PacketProtocolAERP.CMD_VIDEO_START_LAN);  //start video
    }
    
    
    
    /**
     * Sends a mouse event in video coordinates. A change in any button state is sent first as its
     * own packet carrying old and new states. Positions are scaled from pane size to video size
     * when the pane is scaled. A plain move (no button held, no modifier, command 0) arriving
     * within the throttle time of the last sent move is held back for a pacing thread; everything
     * else is sent now and becomes the last sent move.
     */
    private void cmdMouse(
                            boolean bButtonLeft, 
                            boolean bButtonMiddle, 
                            boolean bButtonRight, 
                            boolean bControl, 
                            boolean bShift, 
                            boolean bAlt, 
                            boolean bMeta, 
                            int nX, 
                            int nY,  
                            int nCommand)
    throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMouse) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        int nXScaled = nX;
        int nYScaled = nY;
        // The buttons are compared with the states last sent, so each press or release is reported
        // once.
        if ((bButtonLeft != m_bButtonLeftDown) ||
           (bButtonMiddle != m_bButtonMiddleDown) ||
           (bButtonRight != m_bButtonRightDown))
        {
            
             //send the changed button states
            DSData data = m_queueAvailable.getData();

            PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);

            packet.setCmdMouseData(data, bButtonLeft, bButtonMiddle, bButtonRight,
                                            m_bButtonLeftDown, m_bButtonMiddleDown, m_bButtonRightDown);
            m_queueOutput.putData(packet.getData());
            m_bButtonLeftDown = bButtonLeft;
            m_bButtonMiddleDown = bButtonMiddle;
            m_bButtonRightDown = bButtonRight;
        }
        // Scaling example: a 1024 × 768 video shown in a 512 × 384 pane turns a pointer at (100,
        // 50) into (200, 100). Integer division truncates.
        if (getPersistentDataReference().isPaneScaled())
        {
            nXScaled = (getPersistentDataReference().getVideoWidth() * nX)/ getPersistentDataReference().getPanedWidth();
            nYScaled = (getPersistentDataReference().getVideoHeight() * nY)/ getPersistentDataReference().getPanedHeight();
        }
        
        /* Omit the mouse movement event if it's being throttled and
         * there aren't any notable mouse events.
         */
        if( m_nMouseThrottleTime > 0 ) {
            long lCurrentTime = System.currentTimeMillis();
            
            // Example with a 20 ms throttle: a move sent at t=1000, then moves at 1005 and 1012
            // are both held. The pacing thread started at 1005 wakes about 20 ms later and sends
            // the position from 1012. The button test uses the states just updated above.
            if( (lCurrentTime - m_lTimeLastSentMouseEvent < m_nMouseThrottleTime) &&
                (! m_bButtonLeftDown && ! m_bButtonMiddleDown && ! m_bButtonRightDown) &&
                (bControl == false && bShift == false && bAlt == false && bMeta == false) && 
                (nCommand == 0) ) { //not (ctrl, shift, alt, etc) + click
                m_lTimeLastReceivedMouseEvent = lCurrentTime;
                m_nXLastReceivedMouseEvent = nXScaled;
                m_nYLastReceivedMouseEvent = nYScaled;
                
                // Only one pacing thread waits at a time. A move held meanwhile just overwrites
                // the stored position, so only the newest one is sent.
                if( m_threadMousePacing == null ) {
                    m_threadMousePacing = new Thread( new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep( m_nMouseThrottleTime );
                            } catch( InterruptedException iex ) {}
                            // Sends only if the newest held position differs from the last sent
                            // one, then records it as sent and restarts the throttle window.
                            if( (m_nXLastReceivedMouseEvent != m_nXLastSentMouseEvent) ||
                                (m_nYLastReceivedMouseEvent != m_nYLastSentMouseEvent) ) {
                                try {
                                    
                                    DSData data = m_queueAvailable.getData();

                                    PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);

                                    packet.setCmdMouseData(data, (short)0, (short)m_nXLastReceivedMouseEvent, (short)m_nYLastReceivedMouseEvent);
                                    m_queueOutput.putData(packet.getData());
                                } catch( IOException iox ) {
                                    //Ignore
                                }
                              
                                m_lTimeLastSentMouseEvent = System.currentTimeMillis();
                                m_nXLastSentMouseEvent = m_nXLastReceivedMouseEvent;
                                m_nYLastSentMouseEvent = m_nYLastReceivedMouseEvent;
                            }
                            m_threadMousePacing = null;
                        }
                    });
                    m_threadMousePacing.start();
                }
                
                return;
            }
            
                //Update the last sent mouse stats.
            m_lTimeLastSentMouseEvent = lCurrentTime;
            // A move sent now becomes the reference for the throttle window and for later pacing
            // comparisons.
            m_nXLastSentMouseEvent = nXScaled;
            m_nYLastSentMouseEvent = nYScaled;
        }
        DSData data = m_queueAvailable.getData();

        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);

        packet.setCmdMouseData(data, (short)nCommand, (short)nXScaled, (short)nYScaled);
        m_queueOutput.putData(packet.getData());
    }

    /**
     * Guesses a key's location from its Java code alone. Every Shift, Control and Alt is reported
     * as the left key; numeric-pad digits, operators and Num Lock are reported as keypad keys; all
     * others are standard.
     */
    private int getKeyLocation(int nKeyCode)
    {
        //AERP key location: 1 standard, 2 left, 4 keypad
        int nKeyLocation = 0;

        switch (nKeyCode)
        {
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
                nKeyLocation = PacketProtocolAERP.LEFT_KEY;
                break;
            case KeyEvent.VK_NUMPAD0:
            case KeyEvent.VK_NUMPAD1:
            case KeyEvent.VK_NUMPAD2:
            case KeyEvent.VK_NUMPAD3:
            case KeyEvent.VK_NUMPAD4:
            case KeyEvent.VK_NUMPAD5:
            case KeyEvent.VK_NUMPAD6:
            case KeyEvent.VK_NUMPAD7:
            case KeyEvent.VK_NUMPAD8:
            case KeyEvent.VK_NUMPAD9:
            case KeyEvent.VK_MULTIPLY:
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_SUBTRACT:
            case KeyEvent.VK_DECIMAL:
            case KeyEvent.VK_DIVIDE:
            case KeyEvent.VK_NUM_LOCK:
                nKeyLocation = PacketProtocolAERP.NUM_PAD_KEY;
                break;
            default:
                nKeyLocation = PacketProtocolAERP.STANDARD_KEY;
                break;
        }
        return nKeyLocation;
    }
    
    /**
     * Sends an explicit acknowledgement carrying the received sequence number that
     * checkSequenceNumber stored just before calling this.
     */
    private void cmdMessageAcknowledge() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMessageAcknowledge) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        DSData data = m_queueAvailable.getData();
        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setSeqNumRecv(getRecvSeqNumAckPending());
        packet.setCommand(data, PacketProtocolAERP.MESSAGE_ACKNOWLEDGE);
        m_queueOutput.putData(packet.getData());
    }
    
    /**
     * Sends the key bytes to the appliance. It is called from processCapabilitiesResponse right
     * after the local RC4 instance is created from the same bytes.
     */
    private void cmdInitEncryption() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdInitEncryption) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdInitEncryption)");
        DSData data = m_queueAvailable.getData();
        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setInitEncryptKey(data, m_rc4Key.getBytes());
        m_queueOutput.putData(packet.getData());
    }
    
    /**
     * The payload is the current time in milliseconds truncated to int. The appliance echoes it,
     * and processHBResponse subtracts it from the arrival time.
     */
    private void cmdSendHeartbeat() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdSendHeartbeat) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        DSData data = m_queueAvailable.getData();
        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCommand(data, PacketProtocolAERP.CMD_HEARTBEAT, (int) System.currentTimeMillis());
        m_queueOutput.putData(packet.getData());
        
        m_lLastHBPacketSendTime = System.currentTimeMillis();
    }
    
    /**
     * Confirms the last completed frame to the appliance. Nothing is sent while that frame number
     * is -1, that is before the first handshaken frame ends or after a refresh or lost sync. It is
     * called by the decoder at end of frame and by DSSendHeartbeat when video stops arriving.
     */
    private void cmdVideoFrameComplete() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoFrameComplete) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        if (m_nLastVideoFrameAck == -1)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " cmdVideoFrameComplete) Frame # not set" );
            return;
        }
        DSData data = m_queueAvailable.getData();
        m_dsPacketVideoConfirm.setData(data);
        
        m_dsPacketVideoConfirm.setCommand(data, PacketProtocolAERP.CMD_VIDEO_FRAME_COMPLETE, m_nLastVideoFrameAck);
        // The sleep runs on the calling thread, which is the decoding thread or the heartbeat
        // thread.
        if (m_nPacketAckDelay > 0)  {
            try{sleep (m_nPacketAckDelay );}catch (InterruptedException e){}
        }
    
        m_queueOutput.putData(m_dsPacketVideoConfirm.getData());
    }
    
    private void cmdSendVideoNAK() throws IOException
    {
        // sends a video NAK and abandons the frame in progress
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdSendVideoNAK)");
        
        cmdMessage(PacketProtocolAERP.CMD_VIDEO_DATA_NAK);     
        // Clearing the frame flag and zeroing the current command also ends processCmdVideoDVC7's
        // decode loop.
        m_bProcessingDVCFrame = false;
        m_dvcCommand7.setCommand(0);
    }
    
    /**
     * Builds and queues a packet that carries only a command byte; start, pause, resume, NAK,
     * status and disconnect messages all go through here.
     */
    private void cmdMessage(byte nMessage) throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMessage) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        DSData data = m_queueAvailable.getData();
        PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
        packet.setCommand(data, nMessage);
        m_queueOutput.putData(packet.getData());
    }
    
    
    /**
     * Sends a capabilities request stating whether video uses UDP and should be encrypted. The
     * time and counter are updated before the send, so run()'s timeout and three-request fallback
     * count this attempt even if queueing fails. Returns false when the run-IO flag is clear or
     * queueing throws.
     */
    private boolean cmdExchangeCapabilities()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdExchangeCapabilities)");

        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdExchangeCapabilities) Exiting isRunIOQueueSet FALSE");
            return false;
        }
        
        m_lReqCapabilitiesTime = System.currentTimeMillis();
        m_nCapabilitiesRetryCount++;
        try
        {
            DSData data = m_queueAvailable.getData();
            PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
            packet.getServerCapabilities(data, m_bUseUdpForVideo, m_bEncryptVideo);
            m_queueOutput.putData(packet.getData());
            return true;
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " cmdExchangeCapabilities) IOEXCEPTION");
            return false;
        }
    }
    
    
    /**
     * Sends the disconnect command; processFinally uses it for V2 appliances.
     */
    private void sendApplianceClose() throws IOException
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " sendApplianceClose) Exiting isRunIOQueueSet FALSE");
            return;
        }
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " sendApplianceClose)");
        cmdMessage(PacketProtocolAERP.CMD_DISCONNECT_SESSION);
    }
    
    
    /**
     * Adds a sequence number to the packet if one is required, together with the
     * last received sequence number if an acknowledge is pending.
     */
    private void addSequenceNumber(PacketProtocolAERP pkt)
    {
        // Numbering applies only on a UDP control link. Capability requests are always numbered;
        // with V2 messaging, every other packet except an acknowledgement is numbered as well, and
        // a received number awaiting acknowledgement is carried along in the same packet.
        byte nType = pkt.getPacketType();
        
        //sequence numbers are only used on a UDP control connection
        if (!m_bUseUdpForControl) return;
        
        //capabilities always, other packets except acknowledges with V2 messaging
        if ((nType == PacketProtocolAERP.EXCHANGE_CAPABILITIES) ||
                (m_bVersion2MsgSupport && (nType != PacketProtocolAERP.MESSAGE_ACKNOWLEDGE)))
        {
            pkt.setSeqNumSent(getNextSeqNumber());
            if (getRecvSeqNumAckPending() != -1) pkt.setSeqNumRecv(getRecvSeqNumAckPending());
        }   
            
    }
    
    /**
     * Asks the appliance to resend missing packets of the current frame, from the expected
     * sequence up to but not including nNextAvailSeqNum. Only entries whose status is still 0 are
     * listed, and they are then marked as requested, so a later call asks only for new gaps.
     * Example: expecting 5, packet 9 arrives and is stored, so 5..8 are requested; if 12 arrives
     * next, only 10 and 11 are added. Returns false when the run-IO flag is clear or more than 10
     * requests were made for this frame.
     */
    private boolean requestResendVideoData(int nNextAvailSeqNum)
    {
        if (!isRunIOQueueSet())
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " requestResendVideoData) Exiting isRunIOQueueSet FALSE");
            return false;
        }
         if (getResendReqActive() > MAX_RESEND_REQUESTS)
        {
             Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " requestResendVideoData) Exiting maximum resend messages sent for this frame");
             return false;
        }
        try
        {
            DSData data = m_queueAvailable.getData();
            PacketProtocolAERP packet = new PacketProtocolAERP(data, m_bIsV2Appliance);
            
            //build up the requested sequence numbers
            int nNumPackets = 0;
            int nSeqNumWanted= 0;
            String strMsg = " ";
            for (int nIndex = 0; nIndex < nNextAvailSeqNum - m_nCurrentVideoSequence; nIndex++)
            {
                
                nSeqNumWanted = m_nCurrentVideoSequence + nIndex;
                if (m_baPacketStatus[nSeqNumWanted] == 0) 
                {
                    packet.setResendVideoSeqNum(data, nSeqNumWanted, nNumPackets++);
                    strMsg = strMsg + " " + nSeqNumWanted;
                    m_baPacketStatus[nSeqNumWanted] = (byte) (m_baPacketStatus[nSeqNumWanted] | STATUS_RESEND_REQUESTED);
                }
                    
            }
            if (nNumPackets > 0)
            {
                // An odd count is padded by repeating the last number in the next slot, while the
                // count written stays odd. For example, 5, 6 and 7 fill three slots and a fourth
                // slot also holds 7.
                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " requestResendVideoData) NextAvailSeqNum=" + nNextAvailSeqNum + 
                        " requesting resend for " + nNumPackets + " sequence numbers:" + strMsg);
                //pad an odd number of entries
                if (nNumPackets %2 != 0)packet.setResendVideoSeqNum(data, nSeqNumWanted, nNumPackets);
                packet.setResendVideoData(data, m_nCurrentVideoFrame, nNumPackets);
                m_queueOutput.putData(packet.getData());
                setResendReqActive(true);
            }
            else
            {
                // Nothing new to ask for: the unused buffer goes straight back to the pool and no
                // request is counted.
                m_queueAvailable.putData(packet.getData());
            }
            return true;
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " cmdExchangeCapabilities) IOEXCEPTION");
            return false;
        }
    }
    
    /**
     * process incoming packet - expects packet to have seq # set
     * @param pkt
     */
    private boolean checkSequenceNumber(PacketProtocolAERP pkt, int nType)
    {
        boolean bOK = true;
        
        if (!m_bUseUdpForControl) return true;
        //capabilities responses always carry a sequence number; other packets only with V2 messaging
        
        if ((nType == PacketProtocolAERP.EXCHANGE_CAPABILITIES) || m_bVersion2MsgSupport)
        {
            int nSeqNumRecv = pkt.getSeqNumSent();
            int nExpectedSeqNumber;
            if (getRecvSeqNumAckPending() == -1) nExpectedSeqNumber = 1;
            else nExpectedSeqNumber = (getRecvSeqNumAckPending() + 1) % 8;
            
            
            //packets without a sequence number are accepted
            
            if (nSeqNumRecv != -1)
            {
                if (nSeqNumRecv != nExpectedSeqNumber)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " checkSequenceNumber) SEQ#=" +nSeqNumRecv + " sent by appliance is not one more than last SEQ# received= " + (nExpectedSeqNumber - 1));
                    bOK = false;
                }
                
            
              //if still OK and had sequence number in the packet - return the ack seqnumber
              
              if (bOK)
              {
                  Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " checkSequenceNumber) Appliance requests ACK SEQ#=" + nSeqNumRecv); 
                  try
                  {
                      setRecvSeqNumAckPending(nSeqNumRecv);
                      cmdMessageAcknowledge();
                      
                  }
                  catch (Exception e)
                  {
                      Trace.logError(TRACE_CONTEXT, "(" + CNAME + " checkSequenceNumber) Exception on ACK send", e);
                  }
              }
          }
            
        }
        
        return bOK;    
    }
    
    /**
     * checks packet for a message acknowledge and checks it 
     * @param pkt
     */
    private void checkMsgAcknowledge(PacketProtocolAERP pkt)
    {
      
        // Send-side check. While an acknowledgement is awaited, the packet's acknowledged number
        // must be the one after the last acknowledged (modulo 8) and differ from it; the pending
        // flag then clears, letting ThreadDSDataOutput send its next message. Example: with 7 last
        // acknowledged, an acknowledgement of 0 is accepted and a repeat of 7 is ignored.
        if (!m_bUseUdpForControl) return;
        if (getMsgSentAckPending() && ((pkt.getPacketType() == PacketProtocolAERP.EXCHANGE_CAPABILITIES) || m_bVersion2MsgSupport))
        {
            int nSeqNumRecv = pkt.getSeqNumRecv();
            int nLastSeqNumRcvd = getLastSeqNumRcvd(); 
            int nExpectedSeqNumber = (getLastSeqNumRcvd() + 1 ) % 8;
            
            if ((nSeqNumRecv != nLastSeqNumRcvd) && (nSeqNumRecv == nExpectedSeqNumber))
            {
                setMsgSentAckPending(false);
                setLastSeqNumRcvd(nSeqNumRecv);
            }
        }
    }
    
    /**
     * Decodes one video packet. It counts the packet and validates it; if a frame is being drawn,
     * it decrypts the packet when RC4 is in use and feeds its DVC commands to the panel until a 0
     * command, a frame abort or the end of the session. At end of frame it notifies the panel,
     * confirms the frame when handshaking, and moves to the next frame number at sequence 0. Any
     * exception, including a decoder array overrun, leads to cmdRefreshPane.
     */
    private void processCmdVideoDVC7(PacketProtocolAERP packet)
    throws IOException
    {
        incrementTotalVideoPacketsReceived();
   
        try
        {
            if (! isValidVideoPacket(packet))  
                return;
            
            // A packet can pass validation with no frame in progress, for example when the panel
            // refused the start of frame. It is then counted but not drawn.
            if (m_bProcessingDVCFrame)
            {
                //decrypt the pixel data before decoding it
                if (m_bEncryptionRC4Support)
                {
                    DSData videoInput = packet.getData();
                    byte[] packetBytes = videoInput.getData();
                    // Decrypts in place from the pixel data offset. The RC4 stream advances with
                    // each call, which is why isValidVideoPacket checks the packet's encryption
                    // counter first.
                    getRc4().rc4(packetBytes, m_nVideoDataOffset , packet.getPacketLength());
                    videoInput.setData(packetBytes);
                    packet.setData(videoInput);
                }
                
                m_dsPacketVideoDVC7.setData(packet.getData());
                m_dsPacketVideoDVC7.setPacketVideoType(1);
                m_dsPacketVideoDVC7.setVideoDataOffset(m_nVideoDataOffset);
                // A start-of-frame packet lets the decoder read its own frame parameters; other
                // packets start decoding right at the pixel data.
                if (m_bIsStartOfFrame) m_dsPacketVideoDVC7.setDVCStartOfFrameParameters(); //adjust out to video packet
                else m_dsPacketVideoDVC7.setCommandOffset(m_nVideoDataOffset);
                
                do
                {
                    m_dsPacketVideoDVC7.getNextCommand(m_dvcCommand7, m_bIsEndOfFrame);
                    if (m_dvcCommand7.getCommand() != 0)
                    {
                        try
                        {
                            m_dsPacketVideoDVC7.setDvcVideo(m_dvcCommand7);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " processCmdVideoDVC7) ArrayIndexOutOfBoundsException" , e);
                            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " processCmdVideoDVC7) ArrayIndexOutOfBoundsException Current Frame#=" + m_nCurrentVideoFrame + " Sequence#=" + m_nCurrentVideoSequence);
                            cmdRefreshPane();
                        }
                    }
                }while (m_bProcessingDVCFrame && isSessionRunning() && (m_dvcCommand7.getCommand() != 0));
                
                
                // End of frame. With handshake support, this frame number becomes the one to
                // confirm, and isValidVideoPacket drops late repeats of it. The expected frame
                // number then advances by one and sequence numbers restart at 0.
                if (m_bIsEndOfFrame)
                {
                    m_nResendFrameCnt = 0;
                    m_windowAppliance.getPanelAppliance().dvcEndOfFrame();
                    m_bProcessingDVCFrame = false;
                    if (m_bVideoHandshakeSupport)
                    {
                        m_nLastVideoFrameAck = m_nCurrentVideoFrame;
                        cmdVideoFrameComplete();
                        clearTotalVideoPacketsReceivedSinceLastConfirm();
                    }
                    
                    m_nCurrentVideoFrame++;
                    m_nCurrentVideoSequence = 0;
                }
            }
            
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " processCmdVideoDVC7) Exception in processing DVC command" , e);
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " processCmdVideoDVC7) Exception Current Video Frame=" + m_nCurrentVideoFrame + " Sequence=" + m_nCurrentVideoSequence);
            cmdRefreshPane();
        }
    }
    
    /**
     * Decides whether a video packet is the next one expected in the current frame, updating frame
     * and sequence tracking as a side effect. The checks run in this order: already-confirmed
     * frame, wrong frame, sequence range and order (V2 only), start-of-frame consistency, header
     * size, and encryption counter. Several failures also call cmdRefreshPane, while out-of-order
     * UDP packets are stored and re-requested instead. Returns true only for the packet that
     * should be drawn now.
     */
    private boolean isValidVideoPacket(PacketProtocolAERP packet)
    throws IOException
    {
        boolean bIsEncrypted = false;
        boolean bShortPacket = false;
        
        
        m_bIsStartOfFrame = packet.isStartOfFrame();
        m_bIsEndOfFrame = packet.isEndOfFrame();
        
        // The encryption and short-header flags are honoured only if the appliance reported those
        // capabilities.
        if (m_bEncryptionRC4Support) bIsEncrypted = packet.isFlagSet(PacketProtocolAERP.MASK_VIDEO_ENCRYPTED);
        if (m_bShortVideoPacketSupport) bShortPacket = packet.isFlagSet(PacketProtocolAERP.MASK_SHORT_VIDEO_PACKET);
        
        int nPacketFrameNumber = packet.getFrameNumber();
        int nSeqNum = 0;
        
        // With handshaking, packets of the frame already confirmed are late repeats and are
        // dropped without a refresh.
        if (m_bVideoHandshakeSupport && (nPacketFrameNumber == m_nLastVideoFrameAck))
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) Already ACK Frame # " + nPacketFrameNumber);
            return false;   
        }
        // Before the first start of frame (-1), any frame number passes; after that, a different
        // one forces a refresh.
        if (nPacketFrameNumber != m_nCurrentVideoFrame && m_nCurrentVideoFrame != -1)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) Unexpected Frame # " + nPacketFrameNumber + 
                                                                                    " expected " + m_nCurrentVideoFrame);
            cmdRefreshPane();
            return false;
        }
        if (m_bIsV2Appliance)
        {
            nSeqNum = packet.getSequenceNumber();
            
            if (nSeqNum < 0 || nSeqNum >= MAX_SEQUENCE_NUMBER)
            {
                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) Sequence # out of range for Frame # "
                        + nPacketFrameNumber + " got " + nSeqNum);
                return false;
            }
            
            // Until a frame is under way, only sequence 0 can begin one.
            if (m_nCurrentVideoFrame == -1 && nSeqNum != 0) return false;
            
            // Lower sequence numbers are duplicates and are dropped. Seeing sequence 1 again means
            // the appliance is resending the frame, and the second such resend forces a refresh.
            // Example: expecting 40, sequence 1 arrives twice, with no refresh after the first and
            // a refresh after the second.
            if (nSeqNum < m_nCurrentVideoSequence)
            {
                if (nSeqNum == 1) m_nResendFrameCnt++;
                if (m_nResendFrameCnt == 2) cmdRefreshPane();
                return false;
            }
            
            if (nSeqNum != m_nCurrentVideoSequence)
            {
                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) Sequence # wrong for Frame # "
                        + nPacketFrameNumber + " got " + nSeqNum + " expected " + m_nCurrentVideoSequence
                        + " Flags: SOF=" +m_bIsStartOfFrame + " EOF=" + m_bIsEndOfFrame );
               
                // On TCP a gap cannot be repaired by resends, so it forces a refresh.
                if (!m_bUseUdpForVideo) 
                {    
                    cmdRefreshPane();
                    return false;
                }
                
                //Out-of-sequence UDP data: store it and request the missing packets
                
                if (m_nCurrentVideoSequence == 0) return false;
                
                
                // The packet is stored and the gap re-requested. Returning false keeps the
                // expected number where it is until the missing packets arrive.
                processOOSData(packet, nSeqNum);
                return false;
            }
            
            // In order, so the following number is expected next.
            m_nCurrentVideoSequence++;
            
        }
        
        
        if (m_bIsStartOfFrame)
        {
            // A new frame starting while one is still being drawn forces a refresh.
            if (m_bProcessingDVCFrame)
            {
                // This sequence of commands is not valid. We really can't
                // be at the beginning of a frame while we're still in the 
                // middle of the previous frame.
                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) frame start before EOF received");
                cmdRefreshPane();
                return false;
            }
            else 
            {
                if (m_nCurrentVideoFrame == -1) m_nCurrentVideoFrame = nPacketFrameNumber;
            }
            m_bProcessingDVCFrame = true;
            // The panel decides whether the frame is drawn. A false return leaves the frame flag
            // clear, so processCmdVideoDVC7 skips this frame's data.
            m_bProcessingDVCFrame = m_windowAppliance.getPanelAppliance().setDvcStartOfFrame(packet.getXResolution(),
                                                                       packet.getYResolution(),
                                                                       getPersistentDataReference().getDecimationFactor());
            
            setDvcCurrentPixel(0);
            
            // A new frame starts with a clean status table and no outstanding resend requests.
            for (int nIndex = 0; nIndex < MAX_SEQUENCE_NUMBER; nIndex++)
            {
                m_baPacketStatus[nIndex] = 0;
            }
            setResendReqActive(false);
        }
        else
        {
            // A data packet before any frame has started is dropped.
            if (m_nCurrentVideoFrame == -1)
            {
                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " isValidVideoPacket) Data with no Start of Frame"
                + " - frame #=" + nPacketFrameNumber + " Sequence #=" + nSeqNum);
                return false;
            }
        }
        
        
        
        //Check offset from data to the packet data - which changes with short header size.
        m_nVideoDataOffset = 16;
        if (!bShortPacket)
        {
            //long header
            m_nVideoDataOffset = m_nVideoDataOffset + 8;
        }
        else
        {
            packet.getPixelStartOffset();
            packet.getPixelCount();
        }
        
        //Check for encrypted packet and if so check sequence number of encoding is same as encoding seq no. 
        if(bIsEncrypted)
        {
            m_nVideoDataOffset = m_nVideoDataOffset + 4;
            int nEncryptionSeq = packet.getEncryptionSeqCtr();
            // The packet's encryption counter must match what the local RC4 instance reports; a
            // mismatch forces a refresh instead of decrypting.
            if (nEncryptionSeq != getRc4().getByteCount())
            {
                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processCmdVideoDVC7) wrong encryption seq ctr value=" +nEncryptionSeq + " should be " + getRc4().getByteCount());
                cmdRefreshPane();
                return false;
            }
        }
        return true;
 
    }
    
    /**
     * Stores an out-of-sequence UDP packet and requests the missing ones. A gap larger than 500
     * would make two pending packets share a slot, so it refreshes instead: expecting 10, sequence
     * 600 arrives, the gap is 590, and a refresh follows. Otherwise the packet goes into slot seq
     * % 500 (503 goes to slot 3) and is marked available. A failing resend request also forces a
     * refresh.
     */
    private void processOOSData(PacketProtocolAERP packet, int nSeqNum)
        throws IOException
    {
        // Called for each out-of-sequence packet. If too many packets are
        // missing, request a refresh instead.
       
        if (nSeqNum - m_nCurrentVideoSequence > MAX_OOS_ARRAY_ENTRIES)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " processOOSData) too many missing seq # got " + nSeqNum + " current expected " + m_nCurrentVideoSequence);
            cmdRefreshPane();
            return;
        }
        int nOOSIndex = nSeqNum % MAX_OOS_ARRAY_ENTRIES;
        
       
        DSData dataOOS = m_dsOOSArray[nOOSIndex].getData();
        DSData dataPacket = packet.getData();
        // The bytes are copied so the caller can still return the original buffer to the pool.
        System.arraycopy(dataPacket.getData(), 0, dataOOS.getData(), 0, dataPacket.getUsedLength());
        dataOOS.setUsedLength(dataPacket.getUsedLength());
        m_dsOOSArray[nOOSIndex].setData(dataOOS);
        m_baPacketStatus[nSeqNum] = (byte) (m_baPacketStatus[nSeqNum] | STATUS_DATA_AVAILABLE);
       
        if (!requestResendVideoData(nSeqNum)) cmdRefreshPane();
    }
  
    /**
     * Decodes stored packets that have become next in line. Starting at the expected sequence,
     * each consecutive stored packet goes through processCmdVideoDVC7, which validates it and
     * advances the expected number, and its status entry is then cleared. Example: resent packet 5
     * was just decoded, so 6 is expected; 6 and 7 are stored and 8 is missing, so 6 and 7 are
     * decoded and the scan stops at 8.
     */
    private void processStoredData()
    {
         if (getResendReqActive() == 0) return;
                
        int nNextOOSArraySeq = m_nCurrentVideoSequence;
        boolean bPackedProcessOK;
        boolean bProcessedAny = false;
        
        try
        {
            // The expected sequence is range-checked before it indexes the status table.
            bPackedProcessOK = (nNextOOSArraySeq >= 0) && (nNextOOSArraySeq < MAX_SEQUENCE_NUMBER)
                    && ((m_baPacketStatus[nNextOOSArraySeq] & STATUS_DATA_AVAILABLE) != 0) ;
            while (bPackedProcessOK)
            {
                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " processStoredData) processing stored seq#=" + nNextOOSArraySeq);
                bProcessedAny = true;
                // Same slot rule as processOOSData: the sequence number modulo 500.
                processCmdVideoDVC7(m_dsOOSArray[nNextOOSArraySeq % 500]);
                m_baPacketStatus[nNextOOSArraySeq] = 0;
                nNextOOSArraySeq++;
                
                bPackedProcessOK = (nNextOOSArraySeq < MAX_SEQUENCE_NUMBER)
                        && ((m_baPacketStatus[nNextOOSArraySeq] & STATUS_DATA_AVAILABLE) != 0) ;
            }
                       
        }
        catch (IOException e)
        {
            Trace.logError( TRACE_CONTEXT, "(" + CNAME + " processStoredData)IOException: " + e.getMessage(), e );
        }
        if (bProcessedAny)
        {
             //only clear if the array has been cleared
            boolean bAnyRequested = false;
            // Scans all 65536 entries. Any remaining requested or stored mark keeps the resend
            // counter, so the video handlers keep calling this method.
            for (int nIndex = 0; nIndex < MAX_SEQUENCE_NUMBER; nIndex++)
            {
                if (m_baPacketStatus[nIndex] != 0) bAnyRequested = true; 
            }
            if (!bAnyRequested) setResendReqActive(false);
        }
    }
    
    /**
     * Processes ScrollLock, NumLock, CapLock
     * and other values in the packet that correspond
     * to whether or not a key is depressed or not.
     * @param packet
     */
    private void processCmdKBStatus(PacketProtocolAERP packet)
        throws IOException
    {
        // Records the appliance's lock LEDs. The first status of the session starts video, which
        // is why the startup handshake ends with a status request. The buffer is freed here, and
        // failures are only logged.
        try
        {
            m_bScrollLockAppliance = packet.isLEDStatusScrollLock();
            m_bNumLockAppliance = packet.isLEDStatusNumLock();
            m_bCapsLockAppliance = packet.isLEDStatusCapsLock();
            
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processCmdKBStatus) Appliance ScrollLock=" + m_bScrollLockAppliance + 
                                            " NumLock=" + m_bNumLockAppliance + " CapsLock=" + m_bCapsLockAppliance );
            
            if (!isInitialKBMouseStatusReceived())
            {
                cmdStartVideoData();
            }
            
            setInitialKBMouseStatusReceived();
            m_queueAvailable.putData(packet.getData());
            
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception in " + CNAME+ ".responseKBMouseStatus " + e.getMessage(), e);
        }
    }
    
    
    private void processVersionResp(PacketProtocolAERP packet)
        throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processVersionResp)");
        // Major and minor versions are read as ints at positions 8 and 12 of the packet;
        // getProtocolVersion combines them.
        m_nProtocolVersionMajor = packet.getDataAsInt(8);
        m_nProtocolVersionMinor = packet.getDataAsInt(12);
        m_queueAvailable.putData(packet.getData());
    }
    
    private void processCapabilitiesResponse(PacketProtocolAERP packet)
    {
        if (m_bCapabilitiesRcvd) return;  //need to handle multiple requests - first one returned should win
        
        // The capability bits set handshake, short video header, RC4 and V2 messaging; V2
        // messaging is then dropped unless control runs over UDP. RC4 support creates the cipher
        // and sends the key. The keyboard status request follows, which on a V2 appliance is the
        // step run() held back while waiting.
        m_bCapabilitiesRcvd = true;
        m_bVideoHandshakeSupport = packet.isCapabilitySet(4);
        m_bShortVideoPacketSupport = packet.isCapabilitySet(8);
        m_bEncryptionRC4Support = packet.isCapabilitySet(1);
        m_bVersion2MsgSupport = packet.isCapabilitySet(2);
        m_nMaxReceiveSize = packet.getMaxReceiveSizeCapability();
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processCapabilitiesResponse) VideoHandshake=" + m_bVideoHandshakeSupport + 
                                    " ShortVideo=" + m_bShortVideoPacketSupport + " RC4 Encryption=" + m_bEncryptionRC4Support
                                    + " Version2Msg=" + m_bVersion2MsgSupport + " MaxReceiveSize=" + m_nMaxReceiveSize); 
        //V2 messaging is only used on a UDP control connection
        if (m_bVersion2MsgSupport && !m_bUseUdpForControl) m_bVersion2MsgSupport = false;
        
        if (m_bEncryptionRC4Support)
        {
 
            m_rc4 = new RC4(m_rc4Key.getBytes());
            try
            {
                cmdInitEncryption();
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "(" + CNAME + " processCapabilitiesResponse) Exception on Encryption init", e);
            }
        }
        
        //try and run the intial KB Mouse cmd again
        
        try
        {
            cmdKBStatusRequest();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " processCapabilitiesResponse) Exception on Video Startup", e);
        }
        
    }

    private void processHBResponse(PacketProtocolAERP packet) throws IOException
    {
        // Delay example: a heartbeat sent when the truncated clock read 1,000,000 and echoed back
        // at 1,000,045 gives 45 ms. Doing the subtraction in int keeps the result right across the
        // int wrap-around.
        int nTimeInMillisecondsWrappedToDWORD = packet.getDataAsInt(8);
        m_nLastHBPacketDelayTime = ((int) System.currentTimeMillis()) - nTimeInMillisecondsWrappedToDWORD;
        
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processHBResponse) delay time=" + m_nLastHBPacketDelayTime);   
        m_queueAvailable.putData(packet.getData());
    }
    
    /**
     * Handles a loss of video signal: frees the buffer, tells the panel video stopped for lack of
     * signal, and resets frame tracking so decoding resumes only at the next start of frame.
     */
    private void processVideoLostSync(PacketProtocolAERP packet)
    {
       Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " processVideoLostSync)");
       
       m_queueAvailable.put(packet.getData());

       getApplianceWindow().getPanelAppliance().videoTemporarilyStopped(VIDEO_STOPPAGE_REASON_NO_SIGNAL);
       m_nCurrentVideoFrame = -1;  //wait for a start of frame
       m_nLastVideoFrameAck = -1; // no frames received
       m_nCurrentVideoSequence = 0;
       m_bProcessingDVCFrame = false;
      
    }
    
    /**
     * Writes the resolution implied by the packet type into the packet, logging when it differs
     * from what the packet held; -1 counts as different.
     */
    private void setVideoResolution(PacketProtocolAERP packet, short sX, short sY)
    {
        boolean bXChanged = false;
        boolean bYChanged = false;
        
        short sXOld = packet.getXResolution();
        short sYOld = packet.getYResolution();
        
        if (sXOld == -1 || sXOld != sX)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " setVideoResolution) X Res Changed from "  + sXOld + " to " + sX);
            bXChanged = true;
        }
        if (sYOld == -1 || sYOld != sY)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " setVideoResolution) Y Res Changed from "  + sYOld + " to " + sY);
            bYChanged = true;
        }
        
        packet.setXResolution(sX);
        packet.setYResolution(sY);
    }
    
    /**
     * Resizes the window to the pane size, starts video, and applies the throttle: the persistent
     * throttle type on LAN links, or type 5 (5,000 bps) on PPP. It then aligns the mouse, which
     * also goes through cmdRefreshPane.
     */
    private void initVideo() 
        throws IOException
    {
        this.getApplianceWindow().resizeVideoWindow(getPersistentDataReference().getPanedWidth(), getPersistentDataReference().getPanedHeight());
        cmdStartVideo();
        if (!m_bPPPConnection)  cmdThrottleVideo(getPersistentDataReference().getThrottleType());
        else cmdThrottleVideo(5);
        cmdMouseAlign();
    }
    
    /**
     * Handles an administrator disconnect: frees the buffer, leaves single-cursor mode, shows the
     * administrator message in place of the network error notice, and terminates the window.
     */
    private void processCmdUserDisconnect(Packet packet)
        throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" +CNAME + " processCmdUserDisconnect)");
        m_queueAvailable.putData(packet.getData());
        getApplianceWindow().activateSingleCursorMode(false);
        
        //The disconnect message below replaces the network termination message.
        m_bDisplayUserNoticeOnNetworkError = false; //turn off display of the network termination message
        
        Message.show(null, RES.getString(
                        "ApplianceSessionAERP_Session_Disconnected_By_Administrator"));
        m_windowAppliance.terminate();
 
    }
   
   
    /**
     * Maps USB HID keyboard usage codes to Java key codes for macro playback; any code not listed
     * gives 0. getKeyLocation then decides the location from the Java code.
     */
    private int translateKeyUSBToJavaKeyCode(int nUsbCode)
    {
        int nJavaKeyCode = 0;
        
        switch (nUsbCode)
        {
            case 0x04:
                //Keyboard a and A 
                nJavaKeyCode = KeyEvent.VK_A;
                break;
            case 0x05:
                //Keyboard b and B 
                nJavaKeyCode = KeyEvent.VK_B;
                break;
            case 0x06:
                //Keyboard c and C 
                nJavaKeyCode = KeyEvent.VK_C;
                break;
            case 0x07:
                //Keyboard d and D 
                nJavaKeyCode = KeyEvent.VK_D;
                break;
            case 0x08:
                //Keyboard e and E 
                nJavaKeyCode = KeyEvent.VK_E;
                break;
            case 0x09:
                //Keyboard f and F 
                nJavaKeyCode = KeyEvent.VK_F;
                break;
            case 0x0A:
                //Keyboard g and G 
                nJavaKeyCode = KeyEvent.VK_G;
                break;
            case 0x0B:
                //Keyboard h and H 
                nJavaKeyCode = KeyEvent.VK_H;
                break;
            case 0x0C:
                //Keyboard i and I 
                nJavaKeyCode = KeyEvent.VK_I;
                break;
            case 0x0D:
                //Keyboard j and J 
                nJavaKeyCode = KeyEvent.VK_J;
                break;
            case 0x0E:
                //Keyboard k and K 
                nJavaKeyCode = KeyEvent.VK_K;
                break;
            case 0x0F:
                //Keyboard l and L 
                nJavaKeyCode = KeyEvent.VK_L;
                break;
            case 0x10:
                //Keyboard m and M 
                nJavaKeyCode = KeyEvent.VK_M;
                break;
            case 0x11:
                //Keyboard n and N 
                nJavaKeyCode = KeyEvent.VK_N;
                break;
            case 0x12:
                //Keyboard o and O 
                nJavaKeyCode = KeyEvent.VK_O;
                break;
            case 0x13:
                //Keyboard p and P 
                nJavaKeyCode = KeyEvent.VK_P;
                break;
            case 0x14:
                //Keyboard q and Q 
                nJavaKeyCode = KeyEvent.VK_Q;
                break;
            case 0x15:
                //Keyboard r and R 
                nJavaKeyCode = KeyEvent.VK_R;
                break;
            case 0x16:
                //Keyboard s and S 
                nJavaKeyCode = KeyEvent.VK_S;
                break;
            case 0x17:
                //Keyboard t and T 
                nJavaKeyCode = KeyEvent.VK_T;
                break;
            case 0x18:
                //Keyboard u and U 
                nJavaKeyCode = KeyEvent.VK_U;
                break;
            case 0x19:
                //Keyboard v and V 
                nJavaKeyCode = KeyEvent.VK_V;
                break;
            case 0x1A:
                //Keyboard w and W 
                nJavaKeyCode = KeyEvent.VK_W;
                break;
            case 0x1B:
                //Keyboard x and X 
                nJavaKeyCode = KeyEvent.VK_X;
                break;
            case 0x1C:
                //Keyboard y and Y 
                nJavaKeyCode = KeyEvent.VK_Y;
                break;
            case 0x1D:
                //Keyboard z and Z 
                nJavaKeyCode = KeyEvent.VK_Z;
                break;
            case 0x1E:
                //Keyboard 1 and ! 
                nJavaKeyCode = KeyEvent.VK_1;
                break;
            case 0x1F:
                //Keyboard 2 and @ 
                nJavaKeyCode = KeyEvent.VK_2;
                break;
            case 0x20:
                //Keyboard 3 and # 
                nJavaKeyCode = KeyEvent.VK_3;
                break;
            case 0x21:
                //Keyboard 4 and $ 
                nJavaKeyCode = KeyEvent.VK_4;
                break;
            case 0x22:
                //Keyboard 5 and % 
                nJavaKeyCode = KeyEvent.VK_5;
                break;
            case 0x23:
                //Keyboard 6 and ^ 
                nJavaKeyCode = KeyEvent.VK_6;
                break;
            case 0x24:
                //Keyboard 7 and & 
                nJavaKeyCode = KeyEvent.VK_7;
                break;
            case 0x25:
                //Keyboard 8 and * 
                nJavaKeyCode = KeyEvent.VK_8;
                break;
            case 0x26:
                //Keyboard 9 and ( 
                nJavaKeyCode = KeyEvent.VK_9;
                break;
            case 0x27:
                //Keyboard 0 and ) 
                nJavaKeyCode = KeyEvent.VK_0;
                break;
            case 0x28:
                //Keyboard Return (ENTER) 
                nJavaKeyCode = KeyEvent.VK_ENTER;
                break;
            case 0x29:
                //Keyboard ESCAPE 
                nJavaKeyCode = KeyEvent.VK_ESCAPE;
                break;
            case 0x2A:
                //Keyboard DELETE (Backspace) 
                nJavaKeyCode = KeyEvent.VK_BACK_SPACE;
                break;
            case 0x2B:
                //Keyboard Tab 
                nJavaKeyCode = KeyEvent.VK_TAB;
                break;
            case 0x2C:
                //Keyboard Spacebar 
                nJavaKeyCode = KeyEvent.VK_SPACE;
                break;
            case 0x2D:
                //Keyboard - and (underscore) 
                nJavaKeyCode = KeyEvent.VK_MINUS;
                break;
            case 0x2E:
                //Keyboard = and + 
                nJavaKeyCode = KeyEvent.VK_EQUALS;
                break;
            case 0x2F:
                //Keyboard [ and { 
                nJavaKeyCode = KeyEvent.VK_OPEN_BRACKET;
                break;
            case 0x30:
                //Keyboard ] and } 
                nJavaKeyCode = KeyEvent.VK_CLOSE_BRACKET;
                break;
            case 0x31:
                //Keyboard \ and | 
                nJavaKeyCode = KeyEvent.VK_BACK_SLASH;
                break;
            case 0x33:
                //Keyboard ;  and : 
                nJavaKeyCode = KeyEvent.VK_SEMICOLON;
                break;
            case 0x36:
                //Keyboard , and < 
                nJavaKeyCode = KeyEvent.VK_COMMA;
                break;
            case 0x37:
                //Keyboard . and > 
                nJavaKeyCode = KeyEvent.VK_PERIOD;
                break;
            case 0x38:
                //Keyboard / and ? 
                nJavaKeyCode = KeyEvent.VK_SLASH;
                break;
            case 0x39:
                //Keyboard Caps Lock 
                nJavaKeyCode = KeyEvent.VK_CAPS_LOCK;
                break;
            case 0x3A:
                //Keyboard F1 
                nJavaKeyCode = KeyEvent.VK_F1;
                break;
            case 0x3B:
                //Keyboard F2 
                nJavaKeyCode = KeyEvent.VK_F2;
                break;
            case 0x3C:
                //Keyboard F3 
                nJavaKeyCode = KeyEvent.VK_F3;
                break;
            case 0x3D:
                //Keyboard F4 
                nJavaKeyCode = KeyEvent.VK_F4;
                break;
            case 0x3E:
                //Keyboard F5 
                nJavaKeyCode = KeyEvent.VK_F5;
                break;
            case 0x3F:
                //Keyboard F6 
                nJavaKeyCode = KeyEvent.VK_F6;
                break;
            case 0x40:
                //Keyboard F7 
                nJavaKeyCode = KeyEvent.VK_F7;
                break;
            case 0x41:
                //Keyboard F8 
                nJavaKeyCode = KeyEvent.VK_F8;
                break;
            case 0x42:
                //Keyboard F9 
                nJavaKeyCode = KeyEvent.VK_F9;
                break;
            case 0x43:
                //Keyboard F10 
                nJavaKeyCode = KeyEvent.VK_F10;
                break;
            case 0x44:
                //Keyboard F11 
                nJavaKeyCode = KeyEvent.VK_F11;
                break;
            case 0x45:
                //Keyboard F12 
                nJavaKeyCode = KeyEvent.VK_F12;
                break;
            case 0x46:
                //Keyboard PrintScreen 
                nJavaKeyCode = KeyEvent.VK_PRINTSCREEN;
                break;
            case 0x47:
                //Keyboard SCROLL LOCK 
                nJavaKeyCode = KeyEvent.VK_SCROLL_LOCK;
                break;
            case 0x48:
                //Keyboard Pause 
                nJavaKeyCode = KeyEvent.VK_PAUSE;
                break;
            case 0x49:
                //Keyboard Insert 
                nJavaKeyCode = KeyEvent.VK_INSERT;
                break;
            case 0x4A:
                //Keyboard Home 
                nJavaKeyCode = KeyEvent.VK_HOME;
                break;
            case 0x4B:
                //Keyboard PageUp 
                nJavaKeyCode = KeyEvent.VK_PAGE_UP;
                break;
            case 0x4C:
                //Keyboard Delete Forward 
                nJavaKeyCode = KeyEvent.VK_DELETE;
                break;
            case 0x4D:
                //Keyboard End 
                nJavaKeyCode = KeyEvent.VK_END;
                break;
            case 0x4E:
                //Keyboard PageDown 
                nJavaKeyCode = KeyEvent.VK_PAGE_DOWN;
                break;
            case 0x4F:
                //Keyboard RightArrow 
                nJavaKeyCode = KeyEvent.VK_RIGHT;
                break;
            case 0x50:
                //Keyboard LeftArrow 
                nJavaKeyCode = KeyEvent.VK_LEFT;
                break;
            case 0x51:
                //Keyboard DownArrow 
                nJavaKeyCode = KeyEvent.VK_DOWN;
                break;
            case 0x52:
                //Keyboard UpArrow 
                nJavaKeyCode = KeyEvent.VK_UP;
                break;
            case 0x53:
                //Keypad NUM LOCK and Clear 
                nJavaKeyCode = KeyEvent.VK_NUM_LOCK;
                break;
            // These keypad usage codes map to numeric-pad Java codes, which getKeyLocation reports
            // with the keypad location.
            case 0x62:
                //Keypad 0 and Insert 
                nJavaKeyCode = KeyEvent.VK_NUMPAD0;
                break;
            case 0x59:
                //Keypad 1 and End 
                nJavaKeyCode = KeyEvent.VK_NUMPAD1;
                break;
            case 0x5A:
                //Keypad 2 and DownArrow 
                nJavaKeyCode = KeyEvent.VK_NUMPAD2;
                break;
            case 0x5B:
                //Keypad 3 and PageDown 
                nJavaKeyCode = KeyEvent.VK_NUMPAD3;
                break;
            case 0x5C:
                //Keypad 4 and LeftArrow 
                nJavaKeyCode = KeyEvent.VK_NUMPAD4;
                break;
            case 0x5D:
                //Keypad 5 
                nJavaKeyCode = KeyEvent.VK_NUMPAD5;
                break;
            case 0x5E:
                //Keypad 6 and RightArrow 
                nJavaKeyCode = KeyEvent.VK_NUMPAD6;
                break;
            case 0x5F:
                //Keypad 7 and Home 
                nJavaKeyCode = KeyEvent.VK_NUMPAD7;
                break;
            case 0x60:
                //Keypad 8 and UpArrow 
                nJavaKeyCode = KeyEvent.VK_NUMPAD8;
                break;
            case 0x61:
                //Keypad 9 and PageUp 
                nJavaKeyCode = KeyEvent.VK_NUMPAD9;
                break;
            case 0x63:
                //Keypad . and Delete 
                nJavaKeyCode = KeyEvent.VK_DECIMAL;
                break;
            case 0x54:
                //Keypad / 
                nJavaKeyCode = KeyEvent.VK_DIVIDE;
                break;
            case 0x55:
                //Keypad * 
                nJavaKeyCode = KeyEvent.VK_MULTIPLY;
                break;
            case 0x56:
                //Keypad - 
                nJavaKeyCode = KeyEvent.VK_SUBTRACT;
                break;
            case 0x57:
                //Keypad + 
                nJavaKeyCode = KeyEvent.VK_ADD;
                break;
            case 0x65:
                //Keyboard Application 
                nJavaKeyCode = 0x66005;
                break;
            case 0x66:
                //Keyboard Power 
                nJavaKeyCode = 0x65491;
                break;
            case 0x74:
                //Keyboard Execute 
                nJavaKeyCode = 0x65486;
                break;
            case 0x75:
                //Keyboard Help 
                nJavaKeyCode = 0x65494;
                break;
            case 0x76:
                //Keyboard Menu 
                nJavaKeyCode = 65482;
                break;
            case 0x77:
                //Keyboard Select 
                nJavaKeyCode = 0x65484;
                break;
            case 0x78:
                //Keyboard Stop 
                nJavaKeyCode = 65480;
                break;
            case 0x7B:
                //Keyboard Cut 
                nJavaKeyCode = 65489;
                break;
            case 0x7C:
                //Keyboard Copy 
                nJavaKeyCode = 65485;
                break;
            case 0x7D:
                //Keyboard Paste 
                nJavaKeyCode = 65487;
                break;
            case 0x7E:
                //Keyboard Find 
                nJavaKeyCode = 65488;
                break;
            case 0x80:
                //Keyboard Volume Up 
                nJavaKeyCode = 0x65492;
                break;
            case 0x81:
                //Keyboard Volume Down 
                nJavaKeyCode = 0x65493;
                break;
            case 0x87:
                //Keyboard International1 
                nJavaKeyCode = 0x66002;
                break;
            case 0x89:
                //Keyboard International3 
                nJavaKeyCode = 0x66003;
                break;
            case 0x8A:
                //Keyboard International4 
                nJavaKeyCode = 0x66000;
                break;
            case 0x8B:
                //Keyboard International5 
                nJavaKeyCode = 0x66001;
                break;
            // Left and right modifiers collapse to one Java code each, so the side is lost here
            // and getKeyLocation reports them as left.
            case 0xE0:
            case 0xE4:
                //Keyboard Left/Right Control 
                nJavaKeyCode = KeyEvent.VK_CONTROL;
                break;
            case 0xE1:
            case 0xE5:
                //Keyboard Left/Right Shift 
                nJavaKeyCode = KeyEvent.VK_SHIFT;
                break;
            case 0xE2:
            case 0xE6:
                //Keyboard Left/Right Alt 
                nJavaKeyCode = KeyEvent.VK_ALT;
                break;
            case 0xE3:
                // Keyboard Left GUI 
                nJavaKeyCode = 0x66004;
                break;
            case 65481:
                nJavaKeyCode = KeyEvent.VK_F10;
                break;
            case 65483:
                nJavaKeyCode = KeyEvent.VK_F11;
                break;
            case 0x65490:
                nJavaKeyCode = KeyEvent.VK_DELETE;
                break;
            default:
                break;
        
        }
        return nJavaKeyCode;
    }
    
    
    /* ========================================================================
     * Nested classes
     * ======================================================================== */
    
    private class DSPacketIO
    {
        /**
         * One link to the appliance: either TCP streams, or a UDP socket plus the appliance
         * address, depending on the constructor used. m_bUdpConnection selects the branch in
         * readDSData and writeDSData.
         */
        private DataInputStreamEndian m_dis;
        private DataOutputStreamEndian m_dos;
        private DatagramSocket m_dsUdp;
        /**
         * The session's buffer pool, passed in. Every read takes a buffer from it and every
         * successful write returns one.
         */
        private DSQueue m_queueAvailable;
        /**
         * Cleared by processFinally. Once it is clear, read failures caused by shutting the link
         * down are swallowed instead of rethrown.
         */
        private boolean m_bRunPacketIO;
        private Object m_syncPacketIO = new Object();
        private boolean m_bUdpConnection;
        private String m_szIpAddress;
        private DatagramPacket m_receiveUdpPacket;
        
        private DSPacketIO(
                DataInputStreamEndian dis,
                DataOutputStreamEndian dos,
                DSQueue queueAvailable)
        throws IOException
        {
            m_dis = dis;
            m_dos = dos;
            m_queueAvailable = queueAvailable;
            m_bRunPacketIO = true;
            m_bUdpConnection = false;
                
        }
        
        private DSPacketIO(
                DatagramSocket dsUdp,
                DSQueue queueAvailable,
                String szIpAddress)
        throws IOException
        {
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " DSPacketIO constructor for UDP) IP=" + szIpAddress);
            m_dsUdp = dsUdp;
            m_queueAvailable = queueAvailable;
            m_bRunPacketIO = true;
            m_bUdpConnection = true;
            m_szIpAddress = szIpAddress;
        }
        
        /**
         * Reads one packet into a pool buffer and returns it, or null if the TCP stream ended or
         * the run flag was cleared. On TCP, the 8-byte header is read fully, looping over partial
         * reads, and its packet length gives the body size; a length below 8 or beyond the buffer
         * is rejected. Example: a header length of 136 reads a 128-byte body and sets the used
         * length to 136. On UDP, one datagram fills the buffer, and the socket discards bytes
         * beyond the buffer size.
         */
        private DSData readDSData()
        throws IOException, Exception
        {
            DSData data = m_queueAvailable.getData();
            
            byte []byaData = data.getData();
            int nNumBytesRead = 0;
            int nNumPktSize = 0;
            int nBytesRead = 0;
            int nPktLen = 0;
            while (isRunPacketIOSet())
            {
                try
                {
                    // Read the packet header.
                    if (!m_bUdpConnection)
                    {
                        nNumBytesRead = 0;
                        nNumPktSize = 8;  //packet header size
                        while (nNumBytesRead < nNumPktSize)
                        {
                            nBytesRead = m_dis.read(
                                byaData,
                                nNumBytesRead,
                                nNumPktSize - nNumBytesRead);
                            // A negative count means the stream has ended.
                            if (nBytesRead < 0)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"(" + CNAME + " readDSData) read error:" + nBytesRead);
                                // End of stream: the buffer goes back before returning null, and
                                // the reader thread tries again 10 ms later.
                                m_queueAvailable.put(data);
                                return null;
                            }
                            else
                            {
                                nNumBytesRead += nBytesRead;
                            }
                        }

                        // Read the rest of the packet.
                        nNumBytesRead =
                            0;
                        nPktLen = data.getPacketLength() - 8;
                        // Guards the body read: a negative body or one that would overflow the
                        // buffer is treated as a broken stream.
                        if (nPktLen < 0 || nPktLen > byaData.length - 8)
                        {
                            throw new IOException("Invalid packet length: " + data.getPacketLength());
                        }
                        while (nNumBytesRead < nPktLen)
                        {
                            nBytesRead = m_dis.read(
                                byaData,
                                8 + nNumBytesRead,
                                nPktLen - nNumBytesRead);
                            // A negative count means the stream has ended.
                            if (nBytesRead < 0)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"(" + CNAME + " readDSData) read error:" + nBytesRead);
                                m_queueAvailable.put(data);
                                return null;
                            }
                            else
                            {
                                nNumBytesRead += nBytesRead;
                            }
                        }

                        String strPacketDump = "First 16 bytes of TCP packet=";

                        for (int iIndex = 0; iIndex < 16; iIndex++)
                        {
                            if ((iIndex % 4) == 0)
                                strPacketDump =
                                    strPacketDump + "  "; //divide the DWORDS                     
                            strPacketDump =
                                strPacketDump
                                    + Integer.toHexString(byaData[iIndex] & 0xFF)
                                    + " ";
                        }
                        strPacketDump = strPacketDump + " Length=" +nPktLen;

                        data.setUsedLength(8 + nPktLen);
                        return data;
                    }
                    else
                    {
                        // Each call waits for exactly one datagram, and its length becomes the
                        // used length.
                        m_receiveUdpPacket = new DatagramPacket(byaData, data.getSize());
                        m_dsUdp.receive(m_receiveUdpPacket);
                        nPktLen = m_receiveUdpPacket.getLength();
                        data.setUsedLength(nPktLen);
                        String strPacketDump = "First 16 bytes of UDP packet=";

                        for (int iIndex = 0; iIndex < 16; iIndex++)
                        {
                            if ((iIndex % 4) == 0)
                                strPacketDump =
                                    strPacketDump + "  "; //divide the DWORDS                     
                            strPacketDump =
                                strPacketDump
                                    + Integer.toHexString(byaData[iIndex] & 0xFF)
                                    + " ";
                        }
                        strPacketDump = strPacketDump + " Length=" + nPktLen;
                        return data;
                    }
                    
                }
                catch (IOException eIO)
                {
                    // Check run flag after any IOException.
                    if (isRunPacketIOSet())
                    {
                        // A failure while the link is running is logged, the buffer is returned
                        // and the exception rethrown, which ends the reader thread; that thread
                        // then terminates the session.
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException: " + eIO.getMessage());
                        if (!m_bUdpConnection)
                        {
                            Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " 
                                + byaData[0] + " " + byaData[1] + " " +  byaData[2] + " " +  byaData[3] + " " +
                                byaData[4] + " " +  byaData[5] + " " +  byaData[6] + " " + byaData[7] +
                                " Packet length: " + nPktLen + " Socket Port: " + m_dis.getSocket().getPort()
                                , eIO);
                        }
                        m_queueAvailable.put(data);
                        throw eIO;
                    }
                }
                catch (IndexOutOfBoundsException eI) {
                    // Index errors are rethrown whether or not the link is still running.
                    Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IndexOutOfBoundsException: " + eI.getMessage());
                    if (!m_bUdpConnection) {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " 
                            + byaData[0] + " " + byaData[1] + " " +
                            byaData[2] + " " +  byaData[3] + " " +
                            byaData[4] + " " +  byaData[5] + " " +
                            byaData[6] + " " + byaData[7] +
                            " Packet length: " + nPktLen + " Socket Port: " +
                            m_dis.getSocket().getPort()
                            , eI);
                    }
                    m_queueAvailable.put(data);
                    throw eI;
                }
                catch (Exception e) {
                    // Check run flag after any other exception.
                    if (isRunPacketIOSet()) {
                        Trace.logError(TRACE_CONTEXT, "(DSData readDSData)Exception: " + e.getMessage());
                        if (!m_bUdpConnection) {
                            Trace.logError(TRACE_CONTEXT, "(DSData readDSData)IOException Packet data: " 
                                + byaData[0] + " " + byaData[1] + 
                                " " +  byaData[2] + " " +  byaData[3] + " " +
                                byaData[4] + " " +  byaData[5] + 
                                " " +  byaData[6] + " " + byaData[7] +
                                " Packet length: " + nPktLen + 
                                " Socket Port: " + m_dis.getSocket().getPort()
                                , e);
                        }
                        m_queueAvailable.put(data);
                        throw e;
                    }
                }
            }           
            return null;
        }
        
        /**
         * Writes the used bytes of a buffer. TCP writes and flushes; UDP sends one datagram to the
         * appliance's fixed port, resolving the address on every call. The buffer returns to the
         * pool after a successful send, so the caller must not use it afterwards.
         */
        private void writeDSData(DSData data)
        throws IOException
        {
            byte []byaData = data.getData();
            int nNumBytesUsed = data.getUsedLength();
            String strPacketDump = "First 20 bytes of packet=";

            for (int iIndex = 0; iIndex < 20; iIndex++)
            {
                if ((iIndex % 4) == 0) strPacketDump = strPacketDump + "  "; //divide the DWORDS                     
                strPacketDump = strPacketDump + Integer.toHexString(byaData[iIndex] & 0xFF) + " ";
            }
            strPacketDump = strPacketDump + " Length=" + nNumBytesUsed;
            if (!m_bUdpConnection)
            {
                m_dos.write(byaData, 0, nNumBytesUsed);
                m_dos.flush();
            }
            else
            {
                DatagramPacket packetUDP = new DatagramPacket(byaData, nNumBytesUsed, InetAddress.getByName(m_szIpAddress), PORT_NUMBER_EMBEDDED_UDP );
                m_dsUdp.send(packetUDP);
            }
            m_queueAvailable.putData(data);
        }
        
        protected void setRunPacketIO(boolean bValue)
        {
            synchronized (m_syncPacketIO)
            {
                m_bRunPacketIO = bValue;
            }
        }
        
        private boolean isRunPacketIOSet()
        {
            synchronized (m_syncPacketIO)
            {
                return m_bRunPacketIO;
            }
        }
    }
    
    /**
     * Keep-alive thread, started by its own constructor, that wakes every 500 ms while the run-IO
     * flag is set. With video handshaking, if no video arrived within the no-video limit after a
     * frame was confirmed, it resends the confirmation, and the fifth resend for the same frame is
     * followed by a NAK. Example on a LAN: video stops, confirmations go out about every second,
     * and the NAK follows about five seconds in. A heartbeat is sent whenever none went out for 10
     * s. An I/O error ends the thread.
     */
    private class DSSendHeartbeat extends Thread
    {
        int nRetries = 0;
        int nLastAckResent = 0;
        
        DSSendHeartbeat()
        {
            start();
        }
        
        public void run()
        {
            while(isRunIOQueueSet())
            {
                try
                {
                    long lElapsedTime = System.currentTimeMillis() - m_lLastHBPacketSendTime;
                                       
                    if (m_nLastVideoFrameAck != -1  && m_bVideoHandshakeSupport)
                    {
                        long lElapsedTimeSinceframe = System.currentTimeMillis() - m_lLastVideoFrameRecvTime;
                        if (lElapsedTimeSinceframe > m_nMaximumVideoNoResponse) 
                        {
                            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " DSSendHeartbeat run) sending video confirm in heartbeat thread" 
                                    +" Elapsed Time since Video Frame or Confirm resent=" + lElapsedTimeSinceframe +" Last ACK frame #="
                                     + m_nLastVideoFrameAck + " # Retries=" + nRetries);
                            
                            cmdVideoFrameComplete();
                            
                            // Restarting the timer keeps resends one no-video interval apart.
                            m_lLastVideoFrameRecvTime = System.currentTimeMillis();
                       
                            // Retries are counted per confirmed frame; a new frame number restarts
                            // the count at 1.
                            if (nLastAckResent == m_nLastVideoFrameAck) 
                            {
                                nRetries++;
                                if (nRetries == MAX_NUM_RETRIES)
                                {
                                    cmdSendVideoNAK();
                                    clearTotalVideoPacketsReceivedSinceLastConfirm();
                                }
                            }
                            else
                            {
                                nRetries =1;
                                nLastAckResent = m_nLastVideoFrameAck; 
                            }
                        }
                     
                    }
                                  
                    if (lElapsedTime > HEARTBEAT_INTERVAL)
                    {
                       Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " DSSendHeartbeat run) sending heartbeat packet Elapsed Time:" + lElapsedTime);                  
                        cmdSendHeartbeat();
                    }
                    
                    try
                    {
                        sleep(500);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(DSSendHeartbeat run IOEXCEPTION) "
                            + e.getMessage(), e);
                    return;
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " (DSSendHeartbeat run) Exiting isRunIOQueueSet FALSE");
        }
        
    }
    
    /**
     * Decoding thread for a separate UDP video link. It takes packets from the video queue,
     * handles lost sync and the three video types the same way run() does, and frees each buffer.
     * It runs until the session flag clears, then calls processFinally.
     */
    private class ThreadVideoProcess
        extends Thread
    {   
    
        private DSQueueAvailable m_queueAvailable;
        private DSQueue m_queueInputVideo;
        /**
         * Own copy of the V2 flag, taken at construction, so run()'s later V1 fallback does not
         * change it for this thread.
         */
        private boolean m_bIsV2Appliance = false;
        
        ThreadVideoProcess(DSQueue queueInput,
                DSQueueAvailable queueAvailable,
                boolean bIsV2Appliance)
        {
            super("ThreadVideoProcess");
            m_queueAvailable = queueAvailable;
            m_queueInputVideo = queueInput;
            m_bIsV2Appliance = bIsV2Appliance;
            start();
        }
        
        public void run()
        {            
                PacketProtocolAERP packet;
            
                packet = new PacketProtocolAERP(m_bIsV2Appliance);
                byte nType;
                
                try
                {
                    while (isSessionRunning())
                    {
                        while (m_queueInputVideo.hasData())
                        {
                            packet.setData((DSData) m_queueInputVideo.get());
                    
                            try
                            {
                                // Get the protocol type.
                                nType = packet.getPacketType();
                                
                                //check sequence number is valid - packets without sequence numbers pass this check
                                
                                if (m_bIsV2Appliance && !checkSequenceNumber(packet, nType)) 
                                {
                                   continue;
                                }
                              
                                switch (nType)
                                {
                                    case PacketProtocolAERP.VIDEO_DATA_LOST_SYNC:
                                    {
                                        processVideoLostSync(packet);
                                        break;
                                    }
                                   
                                    
                                    case PacketProtocolAERP.VIDEO_DATA_640X480:
                                    {
                                        setVideoResolution(packet, (short) 640, (short) 480);
                                        processCmdVideoDVC7(packet);
                                        if (getResendReqActive()> 0) processStoredData();
                                        m_queueAvailable.putData(packet.getData());
                                        break;
                                    }
                                    
                                    case PacketProtocolAERP.VIDEO_DATA_800X600:
                                    {
                                        setVideoResolution(packet, (short) 800, (short) 600);
                                        processCmdVideoDVC7(packet);
                                        if (getResendReqActive()> 0) processStoredData();
                                        m_queueAvailable.putData(packet.getData());
                                        break;
                                    }
                                    
                                    case PacketProtocolAERP.VIDEO_DATA_1024X768:
                                    {
                                        setVideoResolution(packet, (short) 1024, (short) 768);
                                        processCmdVideoDVC7(packet);
                                        if (getResendReqActive()> 0) processStoredData();
                                        m_queueAvailable.putData(packet.getData());
                                        break;
                                    }
                                                               
                                    default:
                                    {
                                        Trace.logError( TRACE_CONTEXT, "(" + CNAME + " ThreadVideoProcess run)Unknown packet type: " + packet.getPacketType() + " packet header len:" 
                                                + packet.getHeaderLength()+ " packet len:" + packet.getPacketLength() );
                                        
                                        //LOG THE TYPE AND THEN DUMP THE PACKET INTO A HEX STREAM
                                        String strPacketDump = "First 16 bytes of packet=";
                                        for (int iIndex = 0; iIndex < 16; iIndex++)
                                        {
                                            if((iIndex % 4) == 0)strPacketDump = strPacketDump + "  "; //divide the DWORDS                     
                                            strPacketDump = strPacketDump + Integer.toHexString(packet.getData(iIndex) & 0xFF) +" ";
                                        }
                                        
                                        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " ThreadVideoProcess) " + strPacketDump );
                                        m_queueAvailable.put(packet.getData());
                                    }
                                }
                            }
                            catch (NullPointerException ex)
                            {
                                Trace.logError( TRACE_CONTEXT,
                                         ex.getMessage(),
                                        ex);
                         
                            }
                            catch (IOException e)
                            {
                                Trace.logError(TRACE_CONTEXT, "(ThreadVideoProcess run)IOException: " + e.getMessage(), e );
                            }
                        }
                        m_queueInputVideo.waitForData();
                    }
                }                
                finally
                {
                    Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " calling processFinally for video queue");
                    processFinally();
                }
            }
        }
    
    
    /**
     * Reader thread that reads packets through its DSPacketIO and queues them. With UDP video it
     * stamps arrival times of video packets for the heartbeat thread, and with UDP control it
     * passes its packet wrapper to checkMsgAcknowledge before queueing. A null read is retried
     * after 10 ms. Any exception terminates the window (or clears the session flag when there is
     * none), shows the network error notice once, and ends the thread.
     */
    private class ThreadDSDataInput extends Thread
    {
        DSQueue m_queueDataInput;
        DSPacketIO m_dsDataPacketIO;
        
        ThreadDSDataInput(
            DSQueue queueInput,
            DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataInput");
            m_queueDataInput = queueInput;
            m_dsDataPacketIO = dsDataPacketIO;
            start();
        }
        
        public void run()
        {
            DSData data = null;
            PacketProtocolAERP packet = new PacketProtocolAERP(m_bIsV2Appliance);
            
            while (isRunIOQueueSet())
            {
                try
                {
                    data = m_dsDataPacketIO.readDSData();
               
                    if (data != null)
                    {
                        if (m_bUseUdpForVideo)
                        {
                            packet.setData(data);
                            if (packet.isVideoPacket())
                            {
                                // Read by DSSendHeartbeat to decide when a frame confirmation must
                                // be resent.
                                m_lLastVideoFrameRecvTime = System.currentTimeMillis();
                            }
                            
                        }
                        
                        if (m_bUseUdpForControl) checkMsgAcknowledge(packet);
                        m_queueDataInput.put(data);
                    }
                    else
                    {
                        try
                        {
                            sleep(10);
                        }
                        catch (InterruptedException ie)
                        {
                        }
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, "(ThreadDSDataInput run) "
                            + e.getMessage(), e);
                    if (m_windowAppliance != null) m_windowAppliance.terminate();
                    else setRunSession(false);
                    
                    //Notify the user of a possible network failure.
                    displayNetworkErrorTerminationMessage();
                    break;
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " (ThreadDSDataInput run) Exiting isRunIOQueueSet FALSE");
        }
    }

    /**
     * Writer thread. On a UDP control link it works stop-and-wait: while the last numbered message
     * is unacknowledged, it resends it every 500 ms, and after five resends treats it as
     * acknowledged and moves on. Queued messages are combined into one packet, numbered and sent.
     * On TCP each buffer is simply written. An I/O error terminates the session the same way a
     * read error does.
     */
    private class ThreadDSDataOutput extends Thread
    {
        DSQueue m_queueDataOutput;
        DSPacketIO m_dsDataPacketIO;
        PacketProtocolAERP m_dsLastSentPacket;
        PacketProtocolAERP m_dsCombinedPacket;
        byte[] baData = new byte[m_nMaxReceiveSize];
        /**
         * Send time truncated to int. Differences stay right across wrap-around because both
         * values are truncated the same way.
         */
        int m_nLastPacketSentTime = 0;
        
        ThreadDSDataOutput(
            DSQueue queueOutput,
            DSPacketIO dsDataPacketIO)
        {
            super("ThreadDSDataOutput");
            m_queueDataOutput = queueOutput;
            m_dsDataPacketIO = dsDataPacketIO;
            // Holds the last message sent on the control link so it can be resent; it starts with
            // a buffer of its own.
            m_dsLastSentPacket = new PacketProtocolAERP(new DSData(8, 0), m_bIsV2Appliance);
            m_dsCombinedPacket = new  PacketProtocolAERP(m_bIsV2Appliance);
            start();
        }
        
        public void run()
        {
            int nNumBytesCopied =0;
            int nLastAckSeq = 0;
            int nIntervalBetweenPackets;
            int nRetries = 0;
            DSData dataLastSent;
            
            while (isRunIOQueueSet())
            {
                try
                {
            
                    while (m_queueDataOutput.hasData())
                    {
                        while (getMsgSentAckPending())
                        {
                             nIntervalBetweenPackets = (int) System.currentTimeMillis() - m_nLastPacketSentTime;   
                            
                            // Retries are exhausted, so the acknowledged number is advanced by one
                            // as if the acknowledgement had come. Example: with 2 last
                            // acknowledged, message 3 is resent five times and then 3 is taken as
                            // acknowledged.
                            if (nRetries == MAX_NUM_RETRIES)
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " ThreadDSDataOutput run) MAX Retries - skipping Seq #=" + getLastSeqNumRcvd());
                                //retries exhausted: assume the last packet has gone missing
                                //so that we don't get stuck
                                setLastSeqNumRcvd(getLastSeqNumRcvd() + 1);
                                setMsgSentAckPending(false);
                                
                            }
                                
                            else if (nIntervalBetweenPackets > MSG_ACK_INTERVAL)
                            {
                                //resend the last packet that has not been acknowledged
                                Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " ThreadDSDataOutput run) resending packet Last Sequence Number ACK=" + getLastSeqNumRcvd() + " SendInterval=" + nIntervalBetweenPackets + " PacketType=" + m_dsLastSentPacket.getPacketType());
                                
                                
                                // The last message's bytes go into a fresh pool buffer, which
                                // writeDSData returns after sending. The 50 ms sleep slows the
                                // retry loop.
                                dataLastSent = m_dsLastSentPacket.getData();
                                DSData data = m_queueAvailable.getData();

                                data.setData(dataLastSent.getData());
                                m_dsPacketIO.writeDSData(data);
                                m_nLastPacketSentTime = (int) System.currentTimeMillis();
                                nRetries++;
                                try
                                {
                                    sleep(50);
                                }
                                catch (Exception e)
                                {
                                }
                                
                            }
                            // Leaves the wait once the acknowledged number reaches the one this
                            // message was sent with.
                            if (nLastAckSeq == getLastSeqNumRcvd()) break;
                        } //msgack pending
                        
                        DSData data = m_queueDataOutput.getData();

                        if (m_bUseUdpForControl)
                        {
                            //combine all queued packets into one
                            if (m_queueDataOutput.hasData())
                            {
                                // More than one message is queued, so they are packed end to end
                                // after an 8-byte space for the outer header, and each source
                                // buffer returns to the pool. Packing stops once the offset
                                // reaches 120 bytes below the appliance's maximum. With a
                                // 1024-byte maximum and 24-byte messages, 38 messages fill 920
                                // bytes. With no maximum reported (0), only the first message is
                                // packed.
                                DSData combData = m_queueAvailable.getData();   
                         
                                byte [] bdDestination = combData.getData();
                                int nDestinationOffset = 8;
                                byte [] bdSource = data.getData();
                                nNumBytesCopied = data.getUsedLength();
                                System.arraycopy(bdSource, 0, bdDestination, nDestinationOffset, nNumBytesCopied);
                                nDestinationOffset = nDestinationOffset + nNumBytesCopied;
                                
                                m_queueAvailable.putData(data);
                             
                                while (m_queueDataOutput.hasData() && (nDestinationOffset < m_nMaxReceiveSize - 120))
                                {
                                    data = m_queueDataOutput.getData();
                                    
                                    bdSource = data.getData();
                                    nNumBytesCopied = data.getUsedLength();
                                    System.arraycopy(bdSource, 0, bdDestination, nDestinationOffset, nNumBytesCopied);
                                    nDestinationOffset = nDestinationOffset + nNumBytesCopied;
                                    
                                    m_queueAvailable.putData(data);
                                                                        
                                }
                                combData.setData(bdDestination);
                                // setCombinedCommand builds the outer packet from the packed bytes
                                // and their total length.
                                m_dsCombinedPacket.setCombinedCommand(combData, nDestinationOffset);
                                
                                data = m_dsCombinedPacket.getData();
                            } 
                            
                            //this is the only place that sends packets via the control connection so add in sequence
                            //numbers here.

                            m_dsLastSentPacket.setData(data);
                            // Numbering happens only here, just before sending, so the numbers
                            // follow the real send order.
                            if (m_bIsV2Appliance) addSequenceNumber(m_dsLastSentPacket);
                           
                            
                            // An acknowledgement is awaited only for a message that actually got a
                            // number. Remembering that number and zeroing the retry count arms the
                            // wait loop above.
                            if ((getLastSeqNumSent() != -1) && m_dsLastSentPacket.isSeqNumSentSet()) 
                            {
                                setMsgSentAckPending(true);
                                nLastAckSeq =  getLastSeqNumSent();
                                nRetries = 0;
                            }
                            m_dsPacketIO.writeDSData(m_dsLastSentPacket.getData());
                        }
                        else 
                        {
                            // TCP path: no numbering, combining or retransmission.
                            m_dsPacketIO.writeDSData(data);
                        }
                        m_nLastPacketSentTime = (int) System.currentTimeMillis();
                    }
                    
                    m_queueDataOutput.waitForData(); 
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(ThreadDSDataOutput run) "
                            + e.getMessage(), e);
                    if (m_windowAppliance != null) m_windowAppliance.terminate();
                    else setRunSession(false);
                    //Notify the user of a possible network failure.
                    displayNetworkErrorTerminationMessage();
                    break;  
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " (ThreadDSDataOutput run) Exiting isRunIOQueueSet FALSE");
        }
    }

    
     //Counts the time without user activity. When the limit is reached the user is asked
     //whether to continue; if not, the connection is closed.
     class ThreadInactivityTimeout extends ThreadContinuous {
         /**
          * Idle time as whole minutes plus a seconds counter, advanced once per tick while no
          * activity was flagged.
          */
         int m_nMinutesElapsed = 0;
         int m_nSecondsElapsed = 0;
         int m_nMaxMinutesInactivity = 0;
         
         ThreadInactivityTimeout(int nMinutesOfInactivity) {
             // The 1000 passed to the base thread is the tick that the counters treat as one
             // second.
             super("Elapsed Time Dialog Counter", 1000);
             
             m_nMinutesElapsed =0;
             m_nSecondsElapsed = 0;
             m_nMaxMinutesInactivity = nMinutesOfInactivity;
         }

         /**
          * This method gets called (by a timer) every second.
          */
         protected void performTask()
         {
             // Counting runs on the Swing event thread, where the modal dialog must be shown
             // anyway. Activity resets both counters; otherwise every 60 ticks add a minute, and
             // at the limit the window comes to the front with the dialog. Example with a
             // 15-minute limit: 900 idle ticks bring up the dialog, and if OK is not pressed the
             // window is terminated. The counters restart afterwards either way, and exceptions
             // are swallowed.
             SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            if (m_bActivityOccurred == true) {
                                //Reset the counters.
                                m_nMinutesElapsed = 0;
                                m_nSecondsElapsed = 0;
                                m_bActivityOccurred = false;
                            } else if( ++m_nSecondsElapsed >= 60 ) { //60 seconds elapsed.
                                ++m_nMinutesElapsed; //Increase the number of minutes that have elapsed
                                m_nSecondsElapsed = 0;
                  
                                //Check if the amount of time has elasped.  If it has then ask the user if they want to continue.  If not, terminate their session.
                                if(m_nMinutesElapsed >= m_nMaxMinutesInactivity) {
                                    
                                    getApplianceWindow().activateSingleCursorMode(false);
                                    
                                    getApplianceWindow().bringWindowToTop();
                                    
                                    Frame parentFrame = null;
                                    if(getApplianceWindow() instanceof Frame) parentFrame = (Frame)getApplianceWindow();
                                    JDialogInactivityTimeout dlg = new JDialogInactivityTimeout(
                                        parentFrame,
                                        getTitle(),
                                        m_nMaxMinutesInactivity);
                                    dlg.setModal(true);
                                    dlg.setVisible(true);
                                    
                                    //If the OK button wasn't pressed, close the session.
                                    if(!dlg.wasOKButtonPressed())
                                    {
                                        //User didn't respond, so terminate the session.
                                        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " ThreadInactivityTimeout) sesson timed out, calling terminateSession");
                                        m_windowAppliance.terminate();
                                    }       
                                    
                                    //Reset the counters.
                                    m_nMinutesElapsed = 0;
                                    m_nSecondsElapsed = 0;
                                    m_bActivityOccurred = false;
                                }
                            }
                        }catch( Exception exc ) {
                   
                        }
                    }
                });
             }
    }
    
    /**
     * Tears the session down; the guard flag makes later calls return at once. Unsent output is
     * discarded, a stop-video is queued, and the writer gets 100 ms to send it. The run-IO flag is
     * then cleared so nothing new is queued and the I/O loops end, and both transports' run flags
     * are cleared so errors from closing are swallowed. Finally the links are closed, closing
     * listeners notified, the window terminated, the queues drained and dropped, and references
     * cleared.
     */
    private void processFinally()
    {
         Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " processFinally)");
        
       
        if (m_bProcessFinallyRun) return;
        
        m_bProcessFinallyRun = true;
        
        closeDlgManualVideoAdjust();
            
        try {
            //Flush everything out of the output queue.
            while (m_queueOutput.hasData()) {
                try {
                    m_queueOutput.getData();
                }
                catch (IOException e)
                { }
            }
            // signal current appliance that I am not using it
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run) sending cmdStopVideo");
            // Still allowed because the run-IO flag stays set until just below; the sleep gives
            // the writer thread time to send it.
            cmdStopVideo();
            try {
                sleep(100);
            } catch (InterruptedException e) {
                // Ignore.
            }
            //no further messages are put on the queue.
            Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " run) resetting the run queues flag");
            setRunIOQueue(false);
            
            // Clearing the transport flags first means reads that fail on the closed links end
            // quietly instead of raising the network error notice.
            if (m_dsPacketIOVideo != null) m_dsPacketIOVideo.setRunPacketIO(false);
            m_dsPacketIO.setRunPacketIO(false);

            try
            {
                sleep(200);
            }
            catch (InterruptedException ie)
            {
            }
            
            
        } catch (IOException e) {
            Trace.logError(TRACE_CONTEXT, "(" + CNAME + " run)IOException: " + e.getMessage(), e );
        }
        try
        {
            if(m_bIsV2Appliance) sendApplianceClose();
        }
        catch (Exception eCapabilties)
        {
            
        }           
        
        close();
        allNotifyOnClosing();
        
        m_windowAppliance.terminate();
        
        try
        {
            sleep(200);
        }
        catch (InterruptedException ie)
        {
        }
        
        
            // Remaining queued buffers are taken out and each queue reference is dropped; the pool
            // itself is drained and dropped as well.
            while (m_queueInputVideo.hasData())
            {
                try
                {
                    m_queueInputVideo.getData();
                }
                catch (IOException ioe)
                {
                }       
            }
            m_queueInputVideo = null;
        
            while (m_queueInput.hasData())
            {
                try
                {
                    m_queueInput.getData();
                }
                catch (IOException ioe)
                {
                }   
            }
            m_queueInput = null;
            
            while (m_queueAvailable.hasData())
            {
                try
                {
                    m_queueAvailable.getData();
                }
                catch (IOException ioe)
                {
                }
            }
            m_queueAvailable = null;
            
       
            // Called with null, so only the threshold and panel refresh run. It is called again
            // below after the window reference is cleared, where setPersistentData's null checks
            // matter.
            setPersistentData(null);
            
            //zero internal live references and let garbage collection free them
       
            m_windowAppliance = null;

            m_dsDataInput = null;        
            m_dsDataOutput = null;
            m_dsDataInputVideo = null;
            
            m_vConnectedUsersListeners.removeAllElements();
            
            abyPixelBuffer = null;
            
            m_dsPacketIO = null;
            m_dsPacketIOVideo = null;
            m_dsPacket = null;   
            m_dsPacketVideoDVC7 = null;
            m_dsPacketVideoConfirm = null;
            m_sendHeartbeat = null;
            for (int nIndex = 0; nIndex < MAX_OOS_ARRAY_ENTRIES; nIndex++)
            {
                m_dsOOSArray[nIndex] = null;
            }
            removeAllNotifyOnClosing();
            setPersistentData(null);
    }
    
    /**
     * Displays a message to the user in the event of a network failure, unless
     * the user initiated the session termination.  The message is shown only once.
     */
    private synchronized void displayNetworkErrorTerminationMessage()
    {
        // Synchronized so that reader and writer failing together produce one notice. The flag is
        // cleared before the message thread starts, so later calls do nothing; terminateSession
        // and an administrator disconnect clear it beforehand to suppress the notice entirely.
        Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + " displayNetworkErrorTerminationMessage)");
        if( m_bDisplayUserNoticeOnNetworkError == true ) {
            //Display the message asynchronously since it ends up being synchronized in the Message class.
            m_bDisplayUserNoticeOnNetworkError = false; 
            new Thread( new Runnable() {
                public void run() {
                    Object al[] = new Object[1];
                    al[0] = getTitle();
                    Message.show(null, MessageFormat.format(RES.getString("ApplianceSessionAERP_Network_Error_Termination_Message"), al));
                }    
            }).start();
        }
    }
    
    private void setRunIOQueue(boolean bValue)
    {
        synchronized (m_syncRunIOQueue)
        {
            m_bRunIOQueue = bValue;
        }
    }
    
    /**
     * Checked by most packet-building methods and by the I/O thread loops. Reads take the lock, so
     * a clear made by processFinally on another thread is seen by the next check.
     */
    private boolean isRunIOQueueSet()
    {
        
        synchronized (m_syncRunIOQueue)
        {
            return m_bRunIOQueue;
        }
    }
    
    
    
    
    /**
     * Outgoing message numbers: 1 for the first, then 2 to 7, then 0 and round again, matching
     * checkMsgAcknowledge's modulo-8 expectation.
     */
    private synchronized int getNextSeqNumber()
    {
        if (m_nLastSeqNumSent == -1) 
        {
            m_nLastSeqNumSent = 1;
        }
        
        else if (m_nLastSeqNumSent == 7) m_nLastSeqNumSent = 0;
        else
        {
            m_nLastSeqNumSent ++;
        }
   
        return m_nLastSeqNumSent;
    }
    
    
    
    private synchronized int getLastSeqNumSent()
    {
        return m_nLastSeqNumSent;
    }
    
    private synchronized boolean getMsgSentAckPending()
    {
        return m_bMsgSentAckPending;
    }
    
    private synchronized void setMsgSentAckPending(boolean bValue)
    {
        m_bMsgSentAckPending  = bValue;
    }
    
    private synchronized int getLastSeqNumRcvd()
    {
        return m_nLastRecvSeqNum;
    }
    
    private synchronized void setLastSeqNumRcvd(int nSeqNum)
    {
        m_nLastRecvSeqNum  = nSeqNum;
    }
    
    private synchronized int getRecvSeqNumAckPending()
    {
        return m_nRecvSeqNumAckPending;
    }
    
    private synchronized void setRecvSeqNumAckPending(int nSeqNum)
    {
        m_nRecvSeqNumAckPending  = nSeqNum;
    }
    
    /**
     * true counts one more resend request for the frame; false resets the count to none.
     */
    private synchronized void setResendReqActive(boolean bValue)
    {
        if (bValue) m_nResendReqActive += 1;
        else m_nResendReqActive = 0;
    }
    
    private synchronized int getResendReqActive()
    {
        return m_nResendReqActive;
    }
    
    /**
     * Also registers the session with SessionManager when set and removes it when cleared.
     */
    private synchronized void setRunSession(boolean bValue)
    {
        synchronized (m_syncRunSession)
        {
            Trace.logInfo( TRACE_CONTEXT, "(" + CNAME + ".setRunSession) bRunSession: " + bValue );
            m_bRunSession = bValue;
            if (bValue)
            {
                SessionManager.addSession(this);
            }
            else
            {
                SessionManager.removeSession(this);
            }
        }
    }
    
    public final boolean isSessionRunning()
    {
        synchronized (m_syncRunSession)
        {
            return m_bRunSession;
        }
    }
    
    private synchronized void setInitialKBMouseStatusReceived()
    {
        m_bInitKBStatusReceived = true;
    }
    
    public synchronized boolean isInitialKBMouseStatusReceived()
    {
        return m_bInitKBStatusReceived;
    }
    
    /**
     * Binds the decoder to the panel, so both initQueues' decoder and the window must already
     * exist.
     */
    private void initVideoDecodePackets()
    {
        m_dsPacketVideoDVC7.setRenderPanel(m_windowAppliance.getPanelAppliance());    
    }

    //commands not supported by this protocol
    
  
    public void cmdVideoGetColorDepth()
    {
        // This method and the other video adjustment, power, preemption and scan-code operations
        // below only write a trace line for this protocol; the query methods return false or 0.
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoGetColorDepth IGNORED)");
    }
        
 
    public void cmdVideoSetColorDepth(int nColorDepth, boolean bQueryAllSessions)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoSetColorDepth IGNORED)");
    }
  
    public void cmdVideoPriorityThreshold(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoPriorityThreshold IGNORED)");
    }
      
    public void cmdVideoNoiseThreshold(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoNoiseThreshold) IGNORED nThreshold:" + nValue);
    }
      
    public void cmdVideoBrightness(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoBrightness) IGNORED nBrightness:" + nValue);
    }
    
    public void cmdVideoContrast(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoContrast) IGNORED nContrast:" + nValue);
    }
    
    public void cmdVideoVertCapture(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoVertCapture) IGNORED nCapture:" + nValue);
    }
    
    public void cmdVideoHorzCapture(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoHorzCapture) IGNORED nCapture:" + nValue);
    }
    
    public void cmdVideoFine(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoFine) IGNORED nFine:" + nValue);
    }
    
    public void cmdVideoWidth(int nValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoWidth) IGNORED nWidth:" + nValue);
    }
    
    public void cmdRejectPreemptionRequest() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdRejectPreemptionRequest IGNORED)" );
    }
    
    public void cmdGetSingleServerPower() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdGetSingleServerPower IGNORED)");
    }
    
    public void cmdSetSingleServerPower(int nPowerState) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdSetSingleServerPower IGNORED)");
    }
    
    public void closingPreemptWarningDlg()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " closingPreemptWarningDlg IGNORED)");
    }

    public void cmdVideoTestPattern(boolean bOn)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdVideoTestPattern) IGNORED bPatternOn:" +bOn);
    }
    
    public void cmdKanaLockSet(boolean bLock)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdKanaLockSet) IGNORED bLock:" + bLock);
    }
    
    public void setAVCPixels(int nX, int nY, int nWidth, int nHeight,  byte[] abyPixels)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setAVCPixels) IGNORED ");
    }
    
    public void cmdVideoSetup() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" +  CNAME + " cmdVideoSetup ) IGNORED");
    }
    
    public void cmdGetConnectedUsers() throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" +  CNAME + " cmdGetConnectedUsers) IGNORED");
    }
    
    public void cmdExclusiveMode(boolean bOn) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdExclusiveMode) IGNORED");
    }

    public void cmdMouseMovedRelative(
            boolean bButtonLeft, 
            boolean bButtonMiddle, 
            boolean bButtonRight, 
            boolean bControl, 
            boolean bShift, 
            boolean bAlt, 
            boolean bMeta, 
            int nX,
            int nY,  
            char cModifierPressed)
    throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" +  CNAME + " cmdMouseMovedRelative) IGNORED");
    }
    
    public void cmdMouseReenable(boolean bEnable)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" +  CNAME + " cmdMouseReenable) IGNORED");
    }
    
    public void cmdScanCodeKeyPressed(int nKey)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdScanCodeKeyPressed)  IGNORED ScanCodeKey" + nKey);
    }
     
    public void cmdScanKeyReleased(int nKey)
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdScanKeyReleased)  IGNORED ScanCodeKey" + nKey);
    }

    public void cmdFullScale()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdFullScale) IGNORED");
    }
    
    public void cmdAutoAdjustVideo()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdAutoAdjustVideo) IGNORED");
    }
    
    public boolean canUserEditGlobals()
    {   
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " canUserEditGlobals) IGNORED");
        return false;
    }
    
    //power control is not supported by this protocol
    public void setPowerOff()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerOff) IGNORED");
    }
    
    public void setPowerOn()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerOn) IGNORED");
    }
    
    public void setPowerCycle()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " setPowerCycle) IGNORED");
    }
    
    public int getPowerState()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " getPowerState) IGNORED");
        return 0;
    }
    
    public  void cmdMouseAcceleration(int nSpeed) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " cmdMouseAcceleration) IGNORED");
    }
    
    /**
     * This method is used to determine whether a user can manipulate the power of the appliance.
     * @return boolean A flag indicating if the user can control the appliance power.
     */
    public boolean canUserControlPower()
    {
        Trace.logInfo(TRACE_CONTEXT, "(" + CNAME + " canUserControlPower) Invalid for AERP");
        return false;
    }  
    
    /**
     * Indicates if the the Keysmap for Java or USB KeyCodes should be used.
     * @return true, Java key codes are used
     */
    public boolean useJavaKeyCodes()
    {
        // Key commands here carry Java key codes, which is why macro USB codes are translated
        // first.
        return true;
    }

    /** 
     * Forwards a change of the video configuration to the DVC video decoder.
     */
    public void videoConfigChanged(JPanelAppliance pnlAppliance) {
        // Forwards the change so the decoder's output follows the panel's new configuration.
        m_dsPacketVideoDVC7.videoConfigChanged(pnlAppliance);
    }

}
