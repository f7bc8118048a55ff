/*
 * Shows one appliance as a small live video thumbnail inside a thumbnail frame, and opens a full
 * interactive viewer session for it on demand. A scanning frame calls connectAppliance(true, ...)
 * and later disconnect or disconnectAppliance; connectAppliance walks the DSPath list and passes
 * each path to avspConnect or embeddedConnect, which open sockets, log in and build an
 * ApplianceSession that draws into m_appliancePanel. A double-click or the popup menu runs
 * launchInteractiveSession on a worker thread, which tears down any thumbnail session and
 * reconnects with bConnectForThumbnail false. The fields m_applianceSession, m_bConnectingSession,
 * m_bFrameActive and m_bConnectedForThumbnail tell every method which mode the panel is in, and
 * the JLed below the video shows connection progress.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Implements InterfaceViewWindow so that a thumbnail ApplianceSession can size and paint into this
 * panel, and InterfaceNotifyOnClosing so that sessions report their end through
 * applianceSessionClosing. Many of the InterfaceViewWindow toolbar and notification methods below
 * are empty, because the panel only shows video and has no controls of its own.
 */
public class JPanelApplianceThumbnailTitle
    extends JPanel
    implements InterfaceViewWindow, InterfaceNotifyOnClosing {
  /**
   * Class name prefixed to several trace messages, such as the one logged when the first
   * constructor starts.
   */
  public static final String CNAME = "JPanelApplianceThumbnailTitle";
  /**
   * Resource bundle for every user-visible string. Each message, tooltip, menu label and mnemonic
   * below is looked up here by key, and is often filled in with MessageFormat arguments such as
   * the server name or user name.
   */
  static final ResourceManager RES = ResourceManager
      .getManager("com.valtarex.video.Res");

  /**
   * Size codes accepted by both constructors and by sizeThumbnail. Each code that has a case in
   * the size switches maps to a source bitmap size and an integer decimation factor, and the
   * thumbnail on screen is the bitmap divided by that factor. For example, THUMBNAILSIZE_120x90
   * uses 960x720 divided by 8.
   */
  public static final int THUMBNAILSIZE_32x24 = 1;
  public static final int THUMBNAILSIZE_40x30 = 2;
  public static final int THUMBNAILSIZE_60x45 = 3;
  public static final int THUMBNAILSIZE_64x48 = 4;
  public static final int THUMBNAILSIZE_80x60 = 5;
  public static final int THUMBNAILSIZE_120x90 = 6;
  public static final int THUMBNAILSIZE_128x96 = 7;
  public static final int THUMBNAILSIZE_160x120 = 8;
  public static final int THUMBNAILSIZE_213x160 = 9;
  public static final int THUMBNAILSIZE_240x180 = 10;
  public static final int THUMBNAILSIZE_320x240 = 11;
  public static final int THUMBNAILSIZE_416x312 = 12;
  public static final int THUMBNAILSIZE_512x384 = 13;
  public static final int THUMBNAILSIZE_640x480 = 14;

  /**
   * Trace context passed to every Trace call in this class, so all of its log lines share one
   * category.
   */
  private static final String TRACE_CONTEXT = "VideoViewerTrace";

  /**
   * Login port for AVSP connections that are made neither through APCP nor through a certificate
   * session. A plain socket is opened to this port and then wrapped by SSLHelper.createSSLSocket
   * with the same port number.
   */
  private static final int PORT_NUMBER_AVSP_SSL = 2068;
  /**
   * Fallback port for the second, video socket of an AVSP session. It is used when neither a
   * certificate session status nor an APCP connection supplies the video socket.
   */
  private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
  /**
   * TCP port of embedded appliances. It is used both for the control socket and as the target port
   * of the dsConnectEmbedded handshake.
   */
  private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
  @SuppressWarnings("UnusedDeclaration")
  private static final int PORT_NUMBER_EMBEDDED_UDP = 623;

  /**
   * Buffer size in bytes for the AVSP input streams on both the control and video sockets, and the
   * receive buffer size of the embedded TCP socket.
   */
  private static final int INPUT_BUFFER_SIZE = 32768;

  /**
   * Extra height in pixels added below the video when the title row is shown. It is also the
   * height given to the name label.
   */
  private static final int LED_HEIGHT = 20;
  /**
   * Seconds that wait(int) blocks after a thumbnail session is terminated, and again after a
   * racing thumbnail connect finishes, before control returns to the caller.
   */
  private static final int APPLIANCE_DISCONNECT_TIME = 3;
  @SuppressWarnings("UnusedDeclaration")
  private static final int UPDATE_VIDEO_IMG_TIME = 3;
  /**
   * Longer settle time in seconds, used instead of APPLIANCE_DISCONNECT_TIME when the first path
   * has a cascade channel above 0, as decided by isThumbnailConnToSwitch.
   */
  private static final int CASCADE_SWITCH_DISCONNECT_TIME = 15;

  /**
   * Source bitmap size in pixels. Divided by m_nDecimationFactor it gives the on-screen thumbnail
   * size. The size switch sets it, and resizeVideoWindow changes it again at run time.
   */
  private int m_nBitmapWidth;
  private int m_nBitmapHeight;
  /**
   * Integer divisor applied to both bitmap dimensions. A factor of 1 keeps the full size, and a
   * factor of 4 turns 640x480 into 160x120.
   */
  private int m_nDecimationFactor;

  /** @noinspection AssignmentToCollectionOrArrayFieldFromParameter,AssignmentToCollectionOrArrayFieldFromParameter*/
  private Vector m_vDSPaths;
  /**
   * Video surface, added at (0,0) under a null layout. The Linux build uses a non-buffered
   * subclass.
   */
  private JPanelAppliance m_appliancePanel;
  /**
   * Current session: either a thumbnail session that draws into this panel, or an interactive
   * session with its own window. It is null when nothing is connected. avspConnect and
   * embeddedConnect refuse to start while it is non-null.
   */
  private ApplianceSession m_applianceSession;
  /**
   * True while avspConnect or embeddedConnect is running. waitForConnectingSession polls it, so
   * that disconnectAppliance and launchInteractiveSession do not tear down a half-built session.
   */
  private boolean m_bConnectingSession = false;

  /**
   * Viewer interface passed to every session built here. handleSessionAuth also calls its
   * startSession to begin certificate sessions.
   */
  private InterfaceViewer3 m_iFaceViewer;

  /**
   * True once an interactive (non-thumbnail) session owns m_applianceSession. disconnect and
   * disconnectAppliance leave such a session running, and applianceSessionClosing clears the flag.
   */
  private boolean m_bFrameActive = false;
  /**
   * Whether the name label row is shown. When it is false, m_labelName and m_colorForegroundLabel
   * stay null, so every use of them is guarded by this flag. m_led is created in both cases.
   */
  private boolean m_bDisplayTitle = false;
  private JLabel m_labelName;
  /**
   * Label foreground saved at construction. The disconnect paths write it back to the label.
   */
  private Color m_colorForegroundLabel;

  /**
   * Credentials sent in non-certificate AVSP logins. The constructor and setUserCredentials each
   * store a new UsernamePassword built from the value they are given.
   */
  private UsernamePassword m_userCredentials;
  /**
   * Holds the bSetByUser argument of the last setUserCredentials call. The credentials menu passes
   * true.
   */
  private boolean m_bUserCredentialsSet = false;
  private JLed m_led;

  private int m_nScanTime;
  /**
   * When false, thumbnail connects return false before any network work. Interactive connects
   * ignore it. The popup menu toggles it.
   */
  private boolean m_bScanEnabled = true;

  /**
   * Set by connectedForThumbnail when a thumbnail session has been built, and cleared on
   * disconnect or when the session closes. It is read and written only under the object lock.
   */
  private boolean m_bConnectedForThumbnail = false;

  /**
   * Checked by both mouse handlers. While it is false, every press and release on the video panel
   * is consumed and ignored.
   */
  private boolean m_bEnableMouseClicks = true;

  /**
   * Owning thumbnail frame. It is used for scan pausing, key listeners, the time between servers
   * and its closing state, and terminateThumbnail clears it.
   */
  private JFrameThumbnail m_frameThumbnail;

  /**
   * Records whether the last preemption prompt concerned a local port user (status 50 or 53) or a
   * remote user (status 51 or 54). Status 52 uses it to choose the arguments of its rejection
   * message.
   */
  boolean m_bLocalUserUsingChannelWeArePreempting = false;

  /**
   * Waiting-for-preemption dialog created by handleLoginFailure. avspConnect hides it and drops
   * the reference after the next login exchange, or when a cancel is seen.
   */
  private InterfaceElapsedTimeDialog m_dlgElapsed = null;
  /**
   * Set by ThreadCheckUserCancel when the cancel button of m_dlgElapsed is pressed. avspConnect
   * checks it before and after each login exchange and turns it into an ExceptionRequestFailed.
   */
  private boolean m_bUserCancelled = false;

  private String m_szHelpURL;

  private int m_nApplication;

  /**
   * True only for the single-DSPath constructor. It switches avspConnect to certificate session
   * setup through handleSessionAuth, instead of a direct or APCP socket with username and
   * password.
   */
  private boolean m_bUseCert = false;

  /**
   * Retry flags for the avspConnect do-while loop, which repeats while either is true. Both are
   * cleared after each completed login exchange and on any exception.
   */
  private boolean m_bDisconnectCurrentUser = false;
  private boolean m_bLoginWithNewCredentials = false;

  /**
   * Mode byte sent on APCP logins for the two Nautilus applications. Each avspConnect call resets
   * it to CONNECTION_MODE_NORMAL, and the connection-mode dialog in handleLoginFailure can change
   * it for the next pass.
   */
  private byte m_bConnectionMode = DSConnect.CONNECTION_MODE_NORMAL;

  /**
   * Control streams used by embeddedConnect and ThreadCheckUserCancel. avspConnect keeps its
   * streams in local variables and hands them directly to the session.
   */
  private DataOutputStreamEndian m_dosAppliance = null;
  private DataInputStreamEndian m_disAppliance = null;
  private DataOutputStreamEndian m_dosApplianceVideo = null;
  private DataInputStreamEndian m_disApplianceVideo = null;

  private Properties m_propertiesLaunchArgs;

  /**
   * Datagram socket opened by embeddedConnect for the "udp" and "tcpudp" connection types, and
   * passed to ApplianceSessionAERP.
   */
  DatagramSocket udpConnection = null;
  /**
   * Native helper, created only on the Nautilus OBWI branch of the first constructor, to find the
   * local application data folder.
   */
  private Win32Library m_libWin32;

  /**
   *   Constructs the panel. If the thumbnail size is too large to fit in its panel
   * decimation is used to designate the portion of the bitmap to display.
   *
   * @param nThumbnailSize The size of the thumbnail to display.
   * @param frame The frame containing the viewer
   * @param nApplication Type of frame containing the viewer
   * @param vDSPaths A list of DSPath(s) which to connect to the appliance.
   *                 These DSPath(s) MUST all point to the same appliance, but the
   *                 requirement to check this is NOT done in this method.
   * @param szIFaceViewer An interface classname to load
   * @param userCredentials The username and password of a user on this server
   * @param bDisplayTitle true if the name of this server is displayed under the thumbnail
   * @param nScanTime The length of time, in seconds, that this appliance will be displayed in thumbnail mode while scanning.
   * @param propertiesLaunchArgs Arguments to pass to viewers when session is launched.
   * @param szHelpURL The Help URL passed to viewers.
   * */
  public JPanelApplianceThumbnailTitle(Vector vDSPaths, String szIFaceViewer,
                                       UsernamePassword userCredentials,
                                       boolean bDisplayTitle,
                                       int nThumbnailSize, int nScanTime,
                                       JFrameThumbnail frame, int nApplication,
                                       Properties propertiesLaunchArgs,
                                       String szHelpURL) {
    Trace.logInfo(TRACE_CONTEXT, "In " + CNAME);

    m_vDSPaths = vDSPaths;

    //
    // check to see if we should use an ucc account to persist
    //
    boolean bAllDSPathsHaveUcc = true;
    // Credentials are kept only when every path reports getUCC() true. A single path without it
    // gives an empty username and password. With an empty list the loop never runs, so the
    // caller's credentials are kept.
    for (int i = 0; i < m_vDSPaths.size(); i++) {
      DSPath dsPath = (DSPath) m_vDSPaths.get(i);
      if (!dsPath.getUCC()) {
        bAllDSPathsHaveUcc = false;
        break;
      }
    }

    if (bAllDSPathsHaveUcc) {
      m_userCredentials = new UsernamePassword(userCredentials);
    }
    else {
      m_userCredentials = new UsernamePassword("", "");
    }

    this.m_bDisplayTitle = bDisplayTitle;
    m_nScanTime = nScanTime;
    m_frameThumbnail = frame;
    m_nApplication = nApplication;
    m_propertiesLaunchArgs = propertiesLaunchArgs;
    m_szHelpURL = szHelpURL;

    // An empty viewer class name selects PersistentStorage. Any other name is loaded by reflection
    // and instantiated with its no-argument constructor. If that fails, the error is only logged
    // and m_iFaceViewer stays null.
    if (szIFaceViewer.length() == 0) {
      if (m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI) {

        // The storage folder name starts as a fixed default and is replaced by the user.variant
        // system property when that property is set.
        String szPath = "Valtarex";
        String szVariant = System.getProperty("user.variant");
        if (szVariant != null) {
          szPath = System.getProperty("user.variant");
        }

        try {
          m_libWin32 = new Win32Library();
        } catch (UnsatisfiedLinkError e) {
          Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        // When the native library is loaded, the folder is placed under the local application data
        // path. Otherwise it stays a relative path, resolved against the working directory.
        if (Win32Library.isWin32LibLoaded()) {
          szPath = m_libWin32.getLocalAppDataPath() + "\\" + szPath;
        }

        // File.mkdir creates one level only, so the base folder must be made before the per-user
        // subfolder. If a folder already exists, mkdir returns false, and that result is ignored.
        File file = new File(szPath);
        file.mkdir();

        // A per-user subfolder, base\<username>, is added only when the username is non-empty,
        // which can only happen when the UCC check kept the caller's credentials.
        if ((m_userCredentials.getUsername() != null) && (m_userCredentials.getUsername().length() > 0)) {
          szPath += "\\" + m_userCredentials.getUsername();
        }

        file = new File(szPath);
        file.mkdir();

        // In this branch the PersistentStorage is built from the first path's address, port, RIP
        // id and cascade channel, together with the folder built above.
        DSPath dspath = (DSPath) m_vDSPaths.get(0);
        m_iFaceViewer = new PersistentStorage(dspath.getIPAddress(),
                                              dspath.getPortNumber(),
                                              dspath.getRIPId(),
                                              dspath.getCascadeChannel(),
                                              File.separator, szPath);
      }
      else {
        m_iFaceViewer = new PersistentStorage();
      }
    }
    else {
      try {
        m_iFaceViewer = (InterfaceViewer3) Class.forName(szIFaceViewer).newInstance();
      }
      catch (Exception e) {
        Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", e);
      }
    }

    // Worked sizes: 160x120 comes from 640x480 divided by 4, and 60x45 from 960x720 divided by 16.
    // 213x160 relies on integer division, since 640/3 = 213 and 480/3 = 160. Codes without a case
    // give 640/7 = 91 by 480/7 = 68. The same table appears in the second constructor and in
    // sizeThumbnail, so all three must change together.
    switch (nThumbnailSize) {
      case THUMBNAILSIZE_40x30:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_60x45:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_64x48:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 10;
        break;

      case THUMBNAILSIZE_80x60:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_120x90:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_128x96:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 5;
        break;

      case THUMBNAILSIZE_160x120:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_213x160:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 3;
        break;

      case THUMBNAILSIZE_240x180:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_320x240:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_416x312:
        m_nBitmapWidth = 832;
        m_nBitmapHeight = 624;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_512x384:
        m_nBitmapWidth = 1024;
        m_nBitmapHeight = 768;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_640x480:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 1;
        break;

      default:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 7;
        break;
    }

    // Both panel variants are placed at (0,0). With a null layout, every child below is positioned
    // by explicit bounds rather than by a layout manager.
    if (OS.isLinux()) {
      m_appliancePanel = new JPanelApplianceNonBuffered(true);
    }
    else {
      m_appliancePanel = new JPanelAppliance(true);
    }

    setLayout(null);
    add(m_appliancePanel);
    m_appliancePanel.setLocation(0, 0);

    // The LED sits at x=0, 5 pixels below the bottom edge of the thumbnail. Its own width and
    // height come from its icon in the JLed constructor.
    m_led = new JLed(0, m_nBitmapHeight / m_nDecimationFactor + 5);
    add(m_led);
    m_led.validate();

    if (m_bDisplayTitle) {
      m_labelName = new JLabel(getServerName());
      add(m_labelName);
      // The label fills the row to the right of the LED. Its width is the thumbnail width minus
      // the LED width, which makes the centering term zero, so x equals the LED width. For
      // example, a 160x120 thumbnail with a 16-pixel LED gives a label at (16,120) that is 144
      // wide.
      int nLabelWidth = m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth();
      m_labelName.setBounds(m_led.getWidth() + ((m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth()) - nLabelWidth) / 2, m_nBitmapHeight / m_nDecimationFactor, nLabelWidth, LED_HEIGHT);

      m_labelName.setHorizontalAlignment(SwingConstants.CENTER);
      m_labelName.setVerticalAlignment(SwingConstants.TOP);
      m_labelName.setVisible(true);
      m_labelName.getBounds();
      // Saved here so that the disconnect paths and embeddedConnect can restore the normal label
      // colour later.
      m_colorForegroundLabel = m_labelName.getForeground();

      // With the title shown, the panel is LED_HEIGHT taller than the video, for example 160x140
      // for a 160x120 thumbnail.
      setSize(new Dimension(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor + LED_HEIGHT));
    }
    else {
      setSize(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor);
    }

    // Non-opaque, so the parent's background shows through wherever the children do not paint.
    setOpaque(false);

    validate();

    // Only the video panel receives mouse events, so presses on the label or LED row do nothing.
    m_appliancePanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        appliancePanel_mousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        appliancePanel_mouseReleased(e);
      }
    });
  }

  /**
   *   Constructs the panel. If the thumbnail size is too large to fit in its panel
   * decimation is used to designate the portion of the bitmap to display.
   *
   * @param nThumbnailSize The size of the thumbnail to display.
   * @param frame The frame containing the viewer
   * @param nApplication Type of frame containing the viewer
   * @param dsPath A DSPath to an appliance. A client session will only be connected to the this server.
   * @param iFaceViewer An interface
   * @param bDisplayTitle true if the name of this server is displayed under the thumbnail
   * @param nScanTime The length of time, in seconds, that this appliance will be displayed in thumbnail mode while scanning.
   * @param propertiesLaunchArgs Arguments to pass to viewers when session is launched.
   * @param szHelpURL The Help URL passed to viewers.
   * */
  public JPanelApplianceThumbnailTitle(DSPath dsPath,
                                       InterfaceViewer3 iFaceViewer,
                                       boolean bDisplayTitle,
                                       int nThumbnailSize, int nScanTime,
                                       JFrameThumbnail frame, int nApplication,
                                       Properties propertiesLaunchArgs,
                                       String szHelpURL) {
    // This constructor always uses certificate sessions and wraps the single path in a one-element
    // list. It does not set credentials, so m_userCredentials stays null until setUserCredentials
    // is called.
    m_bUseCert = true;
    m_vDSPaths = new Vector(1);
    m_vDSPaths.add(dsPath);

    m_iFaceViewer = iFaceViewer;
    this.m_bDisplayTitle = bDisplayTitle;
    m_nScanTime = nScanTime;
    m_frameThumbnail = frame;
    m_nApplication = nApplication;
    m_propertiesLaunchArgs = propertiesLaunchArgs;
    m_szHelpURL = szHelpURL;

    // Same size table as the first constructor, with the same bitmap and factor for each code.
    switch (nThumbnailSize) {
      case THUMBNAILSIZE_40x30:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_60x45:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_64x48:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 10;
        break;

      case THUMBNAILSIZE_80x60:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_120x90:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_128x96:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 5;
        break;

      case THUMBNAILSIZE_160x120:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_213x160:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 3;
        break;

      case THUMBNAILSIZE_240x180:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_320x240:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_416x312:
        m_nBitmapWidth = 832;
        m_nBitmapHeight = 624;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_512x384:
        m_nBitmapWidth = 1024;
        m_nBitmapHeight = 768;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_640x480:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 1;
        break;

      default:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 7;
        break;
    }

    if (OS.isLinux()) {
      m_appliancePanel = new JPanelApplianceNonBuffered(true);
    }
    else {
      m_appliancePanel = new JPanelAppliance(true);
    }

    setLayout(null);
    add(m_appliancePanel);
    m_appliancePanel.setLocation(0, 0);

    m_led = new JLed(0, m_nBitmapHeight / m_nDecimationFactor + 5);
    add(m_led);
    m_led.validate();

    if (m_bDisplayTitle) {
      m_labelName = new JLabel(getServerName());
      add(m_labelName);
      int nLabelWidth = m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth();
      m_labelName.setBounds(m_led.getWidth() + ((m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth()) - nLabelWidth) / 2, m_nBitmapHeight / m_nDecimationFactor, nLabelWidth, LED_HEIGHT);

      m_labelName.setHorizontalAlignment(SwingConstants.CENTER);
      m_labelName.setVerticalAlignment(SwingConstants.TOP);
      m_labelName.setVisible(true);
      m_labelName.getBounds();
      m_colorForegroundLabel = m_labelName.getForeground();

      // Unlike the first constructor, this one also sets the preferred size when the title is
      // shown, so a parent with a layout manager sizes it to video plus label row.
      Dimension dim = new Dimension(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor + LED_HEIGHT);
      setSize(dim);
      setPreferredSize(dim);
    }
    else {
      setSize(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor);
    }

    setOpaque(false);

    validate();

    m_appliancePanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        appliancePanel_mousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        appliancePanel_mouseReleased(e);
      }
    });
  }

  /**
   * Must be called after construction to prepare the video panel. No session exists yet, so the
   * panel is initialised with a null session, the thumbnail bitmap size and the 1024x768 pair that
   * sizeThumbnail and resizeVideoWindow also pass.
   */
  public void init() {
    m_appliancePanel.initPanelAppliance(null, 0, 0, m_nBitmapWidth, m_nBitmapHeight, 1024, 768,
                                        m_nDecimationFactor, false);
    m_appliancePanel.setVisible(true);
    setVisible(true);

    // The tooltip is the resource pattern filled with the first path's server name.
    Object[] oServerName = {getServerName()};
    String szToolTip = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Tooltip"), oServerName);
    m_appliancePanel.setToolTipText(szToolTip);
  }

  public void setScanEnabled(boolean bScanEnabled) {
    m_bScanEnabled = bScanEnabled;
  }

  public boolean isScanEnabled() {
    return m_bScanEnabled;
  }

  public ApplianceSession getApplianceSession() {
    return m_applianceSession;
  }

  /**
   * Method connectAppliance
   * @param bConnectForThumbnail
   * @param serverAVSPStatus
   */
  public boolean connectAppliance(boolean bConnectForThumbnail,
                                  AVSPStatus serverAVSPStatus) {
    boolean bReturn = false;
    DSPath dsPath;

    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance bConnectForThumbnail=" + bConnectForThumbnail);

    //
    // try each path until one connects
    //
    for (int nPath = 0; nPath < m_vDSPaths.size(); nPath++) {
      dsPath = (DSPath) m_vDSPaths.get(nPath);

      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance connecting to path deviceID=" + dsPath.getDeviceID());

      if (dsPath.isEmbeddedAppliance()) {
        bReturn = embeddedConnect(bConnectForThumbnail, dsPath,
                                  (nPath == m_vDSPaths.size() - 1));
      }
      else {
        bReturn = avspConnect(bConnectForThumbnail, dsPath, serverAVSPStatus,
                              (nPath == m_vDSPaths.size() - 1));
      }

      if (bReturn) {
        return (bReturn);
      }
    }

    return (bReturn);
  }

  public boolean avspConnect(boolean bConnectForThumbnail,
                             DSPath dsPath,
                             AVSPStatus avspStatus,
                             boolean bDisplayErrorMessage) {
    SessionAuth sessionAuth;
    String szDeviceIDURI = dsPath.getDeviceID();
    Socket socket = null;
    Socket socketVideo = null;
    DataInputStreamEndian disAppliance = null;
    DataOutputStreamEndian dosAppliance = null;
    DataInputStreamEndian disApplianceVideo = null;
    DataOutputStreamEndian dosApplianceVideo = null;

    Trace.logInfo(TRACE_CONTEXT, CNAME + " avspConnect");

    // A thumbnail request made while scanning is disabled fails without touching the network.
    if (bConnectForThumbnail && !m_bScanEnabled) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect bConnectForThumbnail:" + bConnectForThumbnail + " m_bScanEnabled:" + m_bScanEnabled + " returning without attempting connect");
      return (false);
    }

    // An existing session blocks a new one. An interactive request brings the existing window to
    // the front instead, and false is returned in both cases.
    if (m_applianceSession != null) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect m_applianceSession != null returning without attempting connect");
      if (!bConnectForThumbnail) {
        m_applianceSession.getApplianceWindow().bringWindowToTop();
      }
      return (false);
    }

    m_applianceSession = null;

    // Set before any network work and cleared after the retry loop. waitForConnectingSession spins
    // on it.
    m_bConnectingSession = true;

    if (bConnectForThumbnail && m_bDisplayTitle) {
      m_led.setLedState(JLed.LED_STATE_CONNECTING);
    }

    // Here, we're starting a new connection
    int nAttemptCount = 0;
    int nRetryCount = 0;
    // Each call starts with normal mode and no pending cancel. handleLoginFailure may change the
    // mode for later passes of the loop.
    m_bConnectionMode = DSConnect.CONNECTION_MODE_NORMAL;
    m_bUserCancelled = false;

    // Each pass performs one full login. The loop repeats only when handleLoginFailure or its
    // login dialog asked for another attempt, so a thumbnail login failure, a success or an
    // exception ends it after one pass.
    do {
      try {
        // A cancel pressed in the preemption dialog during the previous pass is honoured here,
        // before another socket is opened.
        if (m_bUserCancelled) {
          if (m_dlgElapsed != null) {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed = null;
          }
          throw new ExceptionRequestFailed("User Cancelled");
        }

        sessionAuth = null;
        // Certificate mode gets an already connected SSL socket from handleSessionAuth. Otherwise
        // a raw socket, opened through APCP or straight to PORT_NUMBER_AVSP_SSL, is wrapped by
        // SSLHelper.createSSLSocket with a 30000 ms timeout argument.
        if (m_bUseCert) {
          sessionAuth = handleSessionAuth(bConnectForThumbnail, dsPath.getServerName(), szDeviceIDURI);
          socket = sessionAuth.socketSSL;
        }
        else {
          if (dsPath.hasApcp()) {
            Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect dsPath.hasApcp");
            socket = viewerHelper.doApcp(dsPath.getIPAddress(), null,
                                                   ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS,
                                                   false);
          }
          else {
            Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect dsPath does not have Apcp");
            socket = new Socket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
          }

          socket = SSLHelper.createSSLSocket(socket, dsPath.getIPAddress(),
                                             PORT_NUMBER_AVSP_SSL, 30000,
                                             null, null, null);
        }

        Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle avspConnect) Socket connected to: " + socket.getInetAddress().getHostAddress().toString() + " port=" + socket.getPort());

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
        BufferedInputStream bufferedInputStream = new BufferedInputStream(socket.getInputStream(), INPUT_BUFFER_SIZE);
        dosAppliance = new DataOutputStreamEndian(bufferedOutputStream);
        disAppliance = new DataInputStreamEndian(bufferedInputStream, socket);

        // set the socket read timeout for the login exchange
        socket.setSoTimeout(30000);

        // exchange credentials with appliance
        if (m_bUseCert) {
          // Certificate logins pass only the streams and the status object, with no username or
          // password.
          DSConnect.dsConnectApplianceAVSP(dosAppliance, disAppliance, avspStatus);
        }
        else {
          // PROJECT_AVWORKS_NAUTILUS and PROJECT_NAUTILUS_OBWI, on APCP paths, send a connection mode
          // byte: CONNECTION_MODE_SCAN for a thumbnail, or otherwise the mode picked earlier in
          // handleLoginFailure. All other combinations send the disconnect-current-user flag instead.
          if (((m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS) ||
               (m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)) &&
              (dsPath.hasApcp())) {

            DSConnect.dsConnectApplianceAVSP(dosAppliance, disAppliance, dsPath,
                                             m_userCredentials.getUsername(),
                                             m_userCredentials.getPassword(),
                                             bConnectForThumbnail ?
                                             (byte) DSConnect.CONNECTION_MODE_SCAN : m_bConnectionMode, //Thumb nail
                                             avspStatus);
          }
          else {
            DSConnect.dsConnectApplianceAVSP(dosAppliance, disAppliance, dsPath,
                                             m_userCredentials.getUsername(),
                                             m_userCredentials.getPassword(),
                                             m_bDisconnectCurrentUser,
                                             avspStatus);
          }
        }

        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect avspStatus.getLoginStatus: " + avspStatus.getLoginStatus());

        // remove socket read timeout
        socket.setSoTimeout(0);
        // The exchange has finished, so the retry requests from the previous pass are used up
        // here. A later failure must set them again for the loop to repeat.
        m_bDisconnectCurrentUser = false;
        m_bLoginWithNewCredentials = false;

        // Once the appliance has answered, the preemption wait dialog, if any, is hidden and
        // released.
        if (m_dlgElapsed != null) {
          m_dlgElapsed.setVisible(false);
          m_dlgElapsed = null;
        }

        // A cancel raised while the exchange was blocking is turned into an exception, so that the
        // catch block below closes the streams.
        if (m_bUserCancelled) {
          throw new ExceptionRequestFailed("User Cancelled");
        }

        // Only login status 0 goes on to open the video socket. Every other value is treated as a
        // failed login in the else branch.
        if (avspStatus.getLoginStatus() == 0) {
          // Encrypted video socket choice: a certificate session with APCP gets a certificate APCP
          // socket, and a path with APCP but no certificate session gets an anonymous one. A
          // certificate session then wraps the socket through connectSSLSession. Without one, a
          // socket to PORT_NUMBER_AVSP_VIDEO is opened if none exists yet, and createSSLSocket
          // wraps it.
          if (avspStatus.isVideoEncrypted()) {
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
            socketVideo = null;
            if (sessionAuth != null) {
              Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth != null");
              if (sessionAuth.sessionStatus.hasApcp()) {
                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth != null, has APCP");
                socketVideo = viewerHelper.doApcp(sessionAuth.sessionStatus.getIpAddress().getHostAddress(),
                                                            sessionAuth.sessionStatus,
                                                            ProtocolAPCP.CONNECTION_TYPE_SSL_CERT, true);
              }
            }
            else if (dsPath.hasApcp()) {
              Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth == null, hasAPCP");
              socketVideo = viewerHelper.doApcp(dsPath.getIPAddress(),
                                                      null, ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS,
                                                      true);

            }
            if ((sessionAuth != null) && (sessionAuth.sessionStatus != null)) {
              Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth != null, calling connectSSLSession");
              socketVideo = viewerHelper.connectSSLSession(socketVideo, sessionAuth.sessionStatus, true,
                                                                 sessionAuth.sessionStatus.hasApcp());
            }
            else {
              Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth == null, checking socketPrime");
              if (socketVideo == null) {
                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth == null, socketPrime == null");
                socketVideo = new Socket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_VIDEO);
              }
              Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted sessionAuth == null, calling createSSLSocket");
              socketVideo = SSLHelper.createSSLSocket(socketVideo, dsPath.getIPAddress(),
                                                      PORT_NUMBER_AVSP_VIDEO, 30000,
                                                      null, null, null);
            }
          }
          else {
            // Clear-text video socket choice: a certificate session with APCP asks APCP for a TCP
            // connection. Without APCP, it connects to the IP address and video port taken from
            // the session status. Without a certificate session, either APCP or a direct socket to
            // PORT_NUMBER_AVSP_VIDEO is used.
            if (sessionAuth != null) {
              Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle sessionAuth != null");
              if (sessionAuth.sessionStatus.hasApcp()) {
                Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle sessionAuth.sessionStatus.hasApcp=true");
                socketVideo = viewerHelper.doApcp(sessionAuth.sessionStatus.getIpAddress().getHostAddress(),
                    sessionAuth.sessionStatus,
                    ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT, true);
              }
              else {
                Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle sessionAuth.sessionStatus.hasApcp=false IP Address=" + sessionAuth.sessionStatus.getIpAddress().getHostAddress() + " port=" + sessionAuth.sessionStatus.getPortVideo());
                socketVideo = new Socket(sessionAuth.sessionStatus.getIpAddress().getHostAddress(), sessionAuth.sessionStatus.getPortVideo());
              }
            }
            else if (dsPath.hasApcp()) {
              socketVideo = viewerHelper.doApcp(dsPath.getIPAddress(),
                                                      null, ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT,
                                                      true);
            }
            else {
              socketVideo = new Socket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_VIDEO);
            }
          }

          Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle avspConnect)Video Socket connected to: " + socketVideo.getInetAddress().getHostAddress().toString());
          // The video handshake gets 30 seconds to answer. The timeout is removed again once the
          // handshake succeeds.
          socketVideo.setSoTimeout(30000);

          BufferedOutputStream bufferedOutputStreamVideo = new BufferedOutputStream(socketVideo.getOutputStream());
          BufferedInputStream bufferedInputStreamVideo = new BufferedInputStream(socketVideo.getInputStream(), INPUT_BUFFER_SIZE);
          dosApplianceVideo = new DataOutputStreamEndian(bufferedOutputStreamVideo);
          disApplianceVideo = new DataInputStreamEndian(bufferedInputStreamVideo, socketVideo);
          // The video handshake reuses the client and appliance random values that the login
          // exchange stored in avspStatus, so it must follow a successful login on the same status
          // object.
          if (DSConnect.dsConnectVideoAVSP(dosApplianceVideo, disApplianceVideo,
                                      avspStatus.getClientRandom(), avspStatus.getApplianceRandom())) {
                socketVideo.setSoTimeout(0);

            // Thumbnail sessions receive this panel as their view window, together with the
            // thumbnail bitmap size and decimation. Interactive sessions get their own window,
            // titled with the server name.
            if (bConnectForThumbnail) {
              m_led.setLedState(JLed.LED_STATE_CONNECTED);

              // set up the starting info
              m_applianceSession = new ApplianceSessionAVSP(this, m_nBitmapWidth,
                                                            m_nBitmapHeight, m_nDecimationFactor,
                                                            m_iFaceViewer, null, dsPath, disAppliance, dosAppliance,
                                                            disApplianceVideo, dosApplianceVideo,
                                                            false, false, m_szHelpURL, false, false, false, true,
                                                            m_nApplication, true);

              if (m_applianceSession != null) {
                // The session is given the panel's video setup first. Then the thumbnail flag is
                // raised and this panel registered through setNotifyOnClosing, so that
                // applianceSessionClosing later clears the flag when the session ends.
                m_applianceSession.videoConfigChanged(m_appliancePanel);

                connectedForThumbnail(true);
                m_applianceSession.setNotifyOnClosing(this);
                m_applianceSession.setLaunchProperties(m_propertiesLaunchArgs);
              }
            }
            else {
              Object[] oServerName = {dsPath.getServerName()};

              String szTitle = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Video_Viewer_Session"), oServerName);
              // Of the derived flags, the first is true for any shared, passive or stealth
              // session, the next is true for stealth alone, and the last is true for passive or
              // stealth.
              m_applianceSession = new ApplianceSessionAVSP(m_iFaceViewer,
                                                            null, dsPath, szTitle,
                                                            disAppliance, dosAppliance,
                                                            disApplianceVideo, dosApplianceVideo,
                                                            m_szHelpURL,
                                                            avspStatus.isSharedSession() ||
                                                            avspStatus.
                                                            isPassiveSession() ||
                                                            avspStatus.
                                                            isStealthSession(),
                                                            false,
                                                            avspStatus.isStealthSession(),
                                                            (avspStatus.isPassiveSession() ||
                                                             avspStatus.isStealthSession()),
                                                            m_nApplication,
                                                            avspStatus.getClientRandom(), avspStatus.getApplianceRandom());
              if (m_applianceSession != null) {
                ( (ApplianceSessionAVSP) m_applianceSession).setNotifyOnClosing(this);
                // From here on, disconnect and disconnectAppliance skip this session because
                // m_bFrameActive is true. Only disconnectAll, terminate or the closing callback
                // end it from this class.
                m_bFrameActive = true;
                m_applianceSession.setLaunchProperties(m_propertiesLaunchArgs);

                // active unless the appliance marked the session stealth, passive or shared
                int nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                // The checks run in a fixed order, so a status that is both stealth and shared
                // gives CONNECTION_TYPE_STEALTH, and passive wins over shared.
                if (avspStatus.isStealthSession()) {
                  nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH;
                }
                else if (avspStatus.isPassiveSession()) {
                  nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                }
                else if (avspStatus.isSharedSession()) {
                  nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;
                }
                m_applianceSession.setConnectionType(nConnectionType);
              }
            }
          }
          else {
            // If the video handshake fails, all four streams are closed, each in its own try so
            // that one failure does not skip the rest. m_applianceSession stays null, and the LED
            // is not updated in this branch.
            try {
              dosAppliance.close();
            }
            catch (Exception e) {
            }
            try {
              disAppliance.close();
            }
            catch (Exception e) {
            }
            try {
              dosApplianceVideo.close();
            }
            catch (Exception e) {
            }
            try {
              disApplianceVideo.close();
            }
            catch (Exception e) {
            }
          }
        }
        else {
          // After a failed login only the control streams exist, and they are closed before any
          // dialog is shown.
          Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect login failed");
          try {
            dosAppliance.close();
          }
          catch (Exception e) {
          }
          try {
            disAppliance.close();
          }
          catch (Exception e) {
          }

          // Thumbnail failure: if an interactive session for this device already runs elsewhere,
          // the LED is hidden with CONNECT_SUCCEEDED, a state that ignores the reason text.
          // Otherwise the LED turns to CONNECT_FAILED, with the reason from getLoginFailureReason
          // as its tooltip.
          if (bConnectForThumbnail) {
            if (getDSPathInteractiveSession() != null) {
              m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED, getLoginFailureReason(avspStatus));
            }
            else {
              m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getLoginFailureReason(avspStatus));
            }
          }
          else {
            // On any path but the last, no dialog is shown and the loop is left, so that
            // connectAppliance can try the next path.
            if (!bDisplayErrorMessage) {
              Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect the login failed and bDisplayErrorMessage false");
              break;
            }

            // The boolean returned by handleLoginFailure is stored in m_bDisconnectCurrentUser and
            // replaces whatever value it set internally. A retry choice such as SHARE therefore
            // reaches the loop condition as true. On non-APCP logins, that same value is then sent
            // as the disconnect-current-user flag.
            m_bDisconnectCurrentUser = handleLoginFailure(avspStatus, dsPath);
          }
        }
      }
      catch (Exception e) {
        // Any exception, including a user cancel, ends the retry loop by clearing both flags. It
        // records status 100, which getLoginFailureReason reports with the No_Network_Connection
        // text, and marks the LED failed in both modes. Closing a stream that was never opened
        // throws a NullPointerException, which the empty catch blocks absorb.
        Trace.logError(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect Exception= " + e.getMessage(), e);
        m_bDisconnectCurrentUser = false;
        m_bLoginWithNewCredentials = false;
        // no network connection
        avspStatus.setLoginStatus((byte) 100);
        m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getLoginFailureReason(avspStatus));

        try {
          dosAppliance.close();
        }
        catch (Exception ee) {
        }
        try {
          disAppliance.close();
        }
        catch (Exception ee) {
        }
        try {
          dosApplianceVideo.close();
        }
        catch (Exception ee) {
        }
        try {
          disApplianceVideo.close();
        }
        catch (Exception ee) {
        }
      }
    } while (m_bDisconnectCurrentUser || m_bLoginWithNewCredentials);

    // After the loop, an interactive success hides the LED. On failure,
    // getDSPathInteractiveSession is called, which traces the session check for each path.
    m_bConnectingSession = false;
    if (m_applianceSession == null) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.avspConnect checking to see if an interactive session exists");
      getDSPathInteractiveSession();
    }
    else if (!bConnectForThumbnail) {
      m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
    }

    // True only when a session object was built in this call. A pre-existing session has already
    // returned false above.
    return (m_applianceSession != null);
  }

  public boolean embeddedConnect(boolean bConnectForThumbnail, DSPath dsPath,
                                 boolean bDisplayErrorMessage) {
    int nApplianceType = 0;
    boolean bUDP = false;
    boolean bTCP = false;
    String szConnectionType = "";

    if (bConnectForThumbnail && !m_bScanEnabled) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.embeddedConnect bConnectForThumbnail:" + bConnectForThumbnail+ " m_bScanEnabled:" + m_bScanEnabled +" returning without attempting connect");
      return (false);
    }

    // Same guards as avspConnect: thumbnail requests need scanning enabled, and an existing
    // session is brought forward for interactive requests, with false returned in both cases.
    if (m_applianceSession != null) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.embeddedConnect m_applianceSession != null returning without attempting connect");

      if (!bConnectForThumbnail) {
        m_applianceSession.getApplianceWindow().bringWindowToTop();
      }
      return (false);
    }
    m_applianceSession = null;
    m_bConnectingSession = true;

    if (bConnectForThumbnail && m_bDisplayTitle) {
      m_led.setLedState(JLed.LED_STATE_CONNECTING);
    }

    szConnectionType = dsPath.getConnectionType();

    Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle embeddedConnect) Connection type: " + szConnectionType + " IPAddress=" + dsPath.getIPAddress());

    // The connection type string, compared case-insensitively, decides the sockets. "tcpudp" sets
    // only bTCP, "udp" sets both bUDP and bTCP, and any other value leaves both false, which means
    // plain TCP.
    if (szConnectionType.compareToIgnoreCase("tcpudp") == 0) {
      bUDP = false;
      bTCP = true;
    }
    else if (szConnectionType.compareToIgnoreCase("udp") == 0) {
      bUDP = true;
      bTCP = true;
    }

    // V1 devices get appliance type 3, and any type that set bTCP falls back to plain TCP, so
    // "udp" on a V1 device ends with both flags false. All other device types get type 4.
    if (dsPath.getDeviceType().compareToIgnoreCase("embeddedV1") == 0) {
      nApplianceType = 3;

      // V1 appliances are reset to plain TCP
      if (bTCP) {
        Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle embeddedConnect) Connection type: " + szConnectionType + " invalid for V1 appliance. Resetting to TCP");
        bUDP = false;
        bTCP = false;
      }
    }
    else {
      nApplianceType = 4;
    }

    try {
      // Establish a TCP connection if necessary.
      if (bUDP != true) {
        Socket socket = new Socket(InetAddress.getByName(dsPath.getIPAddress()),
                                   PORT_NUMBER_EMBEDDED_TCP);
        // Nagle's algorithm is turned off and the socket's receive buffer is INPUT_BUFFER_SIZE.
        // Unlike the AVSP path, the BufferedInputStream here uses its default size.
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(INPUT_BUFFER_SIZE);

        Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle embeddedConnect)Socket connected to: " + socket.getInetAddress().getHostAddress().toString());

        BufferedOutputStream bos = new BufferedOutputStream(socket.
            getOutputStream());
        BufferedInputStream bis = new BufferedInputStream(socket.
            getInputStream());
        m_dosAppliance = new DataOutputStreamEndian(bos);
        m_disAppliance = new DataInputStreamEndian(bis, socket);
      }
      if (bUDP || bTCP) {
        udpConnection = new DatagramSocket();

        // Set QOS options
        udpConnection.setTrafficClass(0x04 | 0x08 | 0x10);

        // The datagram socket gets a 1500-byte send buffer and a 131072-byte receive buffer.
        udpConnection.setSendBufferSize(1500);
        udpConnection.setReceiveBufferSize(131072);
      }
      // TCP with UDP offload needs the embedded handshake
      if ( (bUDP != true) && (bTCP == true)) {
        DSConnect dsConnect = new DSConnect();

        // The handshake goes out over the datagram socket to the appliance address, using the
        // embedded TCP port number.
        dsConnect.dsConnectEmbedded(udpConnection, dsPath.getIPAddress(), PORT_NUMBER_EMBEDDED_TCP);
      }

      // set up the starting info
      if (bConnectForThumbnail) {
        m_led.setLedState(JLed.LED_STATE_CONNECTED);

        // The thumbnail AERP session draws into this panel. It receives the appliance type, the
        // PPP flag, both transport flags and the path's video-encryption flag.
        m_applianceSession = new ApplianceSessionAERP(this, m_nBitmapWidth,
                                                      m_nBitmapHeight,
                                                      m_nDecimationFactor,
                                                      m_iFaceViewer, null, dsPath,
                                                      nApplianceType,
                                                      m_disAppliance, m_dosAppliance,
                                                      udpConnection, m_szHelpURL,
                                                      dsPath.isPPPEnabled(), bUDP, bTCP,
                                                      dsPath.isVideoEncryptionEnabled(), m_nApplication);
        if (m_applianceSession != null) {
          connectedForThumbnail(true);
          m_applianceSession.setNotifyOnClosing(this);
        }
      }
      else {
        // An interactive AERP session gets its own window, titled from the same resource pattern
        // as AVSP sessions and also given the bare server name.
        Object[] oServerName = {dsPath.getServerName()};

        String szTitle = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Video_Viewer_Session"), oServerName);
        m_applianceSession = new ApplianceSessionAERP(m_iFaceViewer, null, dsPath,
                                                      szTitle, dsPath.getServerName(),
                                                      nApplianceType,
                                                      m_disAppliance, m_dosAppliance,
                                                      udpConnection, m_szHelpURL,
                                                      dsPath.isPPPEnabled(), bUDP, bTCP,
                                                      dsPath.isVideoEncryptionEnabled(), m_nApplication);
        if (m_applianceSession != null) {
          ( (ApplianceSessionAERP) m_applianceSession).setNotifyOnClosing(this);
          m_bFrameActive = true;
        }
      }
    }
    catch (Exception e) {
      // On failure, the TCP streams are closed only when this mode opened them, and the datagram
      // socket only when it was created. Unlike avspConnect, no status code is recorded here.
      Trace.logError(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle embeddedConnect) error", e);

      try {
        if (bUDP != true) {
          m_dosAppliance.close();
        }
      }
      catch (Exception ee) {
      }
      try {
        if (bUDP != true) {
          m_disAppliance.close();
        }
      }
      catch (Exception ee) {
      }
      try {
        if (bUDP || bTCP) {
          udpConnection.close();
        }
      }
      catch (Exception ee) {
      }
    }

    m_bConnectingSession = false;

    // If nothing connected, the label colour is restored and the LED marked failed, without a
    // reason tooltip, only when a title is shown, the call was a thumbnail connect and no
    // interactive session for the device runs elsewhere.
    if (m_applianceSession == null) {
      // check to see if dspath already has an interactive session
      DSPath dsPathInteractiveSession = getDSPathInteractiveSession();
      if (m_bDisplayTitle && bConnectForThumbnail &&
          dsPathInteractiveSession == null) {
        m_labelName.setForeground(m_colorForegroundLabel);
        m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED);
      }
    }
    else if (!bConnectForThumbnail) {
      m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
    }

    return (m_applianceSession != null);
  }

  private SessionAuth handleSessionAuth(boolean bConnectForThumbnail,
                                        String szServerName, String szDeviceIDURI) throws ExceptionRequestFailed, IOException, UnknownHostException {
    // Asks the viewer interface to start a session for the device ID and loops until an SSL socket
    // has been produced. The first request uses connect type 7 for thumbnails and 0 otherwise.
    // When the status asks for a mode choice, the dialog sets a new type and the loop calls
    // startSession again. Every other non-zero status throws, so the loop ends only with a socket
    // or an exception.
    SessionAuth sessionAuth = new SessionAuth();
    int nConnectType = bConnectForThumbnail ? 7 : 0;

    do {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth using cert, calling m_iFaceViewer.startSession for deviceID=" + szDeviceIDURI + " m_iFaceViewer=" + m_iFaceViewer);
      sessionAuth.sessionStatus = m_iFaceViewer.startSession(szDeviceIDURI, nConnectType);

      // A null status from the viewer interface ends the attempt at once. avspConnect's catch
      // block then records status 100.
      if (sessionAuth.sessionStatus == null) {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth startSession failed");
        throw new ExceptionRequestFailed("startSession failed");
      }

      int nStatus = sessionAuth.sessionStatus.getSessionStatusCode();
      switch (nStatus) {
        case 0: // connected
          Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth sessionStatus STATUS_CONNECTED");
          Socket socketPrime = null;
          // With APCP, a certificate APCP socket is opened first and handed to connectSSLSession.
          // Without APCP, a null socket is passed in. If connectSSLSession returns null, the loop
          // calls startSession again with the same connect type.
          if (sessionAuth.sessionStatus.hasApcp()) {
            socketPrime = viewerHelper.doApcp(sessionAuth.sessionStatus.getIpAddress().getHostAddress(),
                                                        sessionAuth.sessionStatus, ProtocolAPCP.CONNECTION_TYPE_SSL_CERT, false);
          }

          sessionAuth.socketSSL = viewerHelper.connectSSLSession(socketPrime,
              sessionAuth.sessionStatus, false, sessionAuth.sessionStatus.hasApcp());

          break;

        case 1:
        case 2: // a connection mode has to be chosen
          Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth sessionstatus=" + nStatus);
          // A mode choice needs the user, so a thumbnail connect fails here, with the LED showing
          // the reason from getAuthFailureReason.
          if (bConnectForThumbnail) {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
            throw new ExceptionRequestFailed("could not connect in thumbnail mode");
          }
          else {
            byte bModesAvailable =
                sessionAuth.sessionStatus.getConnectPossibilities();

            // Bit mask of the allowed modes: bit 0 is preempt, bit 1 share and bit 2 stealth. For
            // example, 0x05 offers preempt and stealth but not share. With no bit set, the server
            // is reported unavailable and the request fails.
            boolean bPreempt = (bModesAvailable & 1) == 1;
            boolean bShare = (bModesAvailable & 2) == 2;
            boolean bStealth = (bModesAvailable & 4) == 4;

            Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth sessionstatus.STATUS_CHECK_MODE bModesAvailable=" + Integer.toHexString(bModesAvailable) + " bPreempt=" + bPreempt + " bShare=" + bShare + " bStealth=" + bStealth);

            if (!bPreempt && !bShare && !bStealth) {
              Message.show(null,
                           RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available"));
              throw new ExceptionRequestFailed("sessionstatus.STATUS_BLOCKED");
            }
            // The dialog is modal, so setVisible blocks this worker thread until the user answers.
            JDialogConnectionMode dlgConnectionMode = new JDialogConnectionMode(
                null, bShare, bPreempt, bStealth, szServerName,
                sessionAuth.sessionStatus.getConnectedUserName(), m_szHelpURL);
            dlgConnectionMode.setModal(true);
            dlgConnectionMode.setVisible(true);

            // The dialog result becomes the next connect type: preempt gives 2, passive share 6,
            // ordinary share 5 and stealth 4. Cancelling, or an unknown mode, throws and ends the
            // attempt.
            if (dlgConnectionMode.wasOkPressed()) {
              if (dlgConnectionMode.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_PREEMPT) {
                nConnectType = 2;
              }
              else if (dlgConnectionMode.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_SHARE) {
                if (dlgConnectionMode.wasPassiveShareSet()) {
                  nConnectType = 6;
                }
                else {
                  nConnectType = 5;
                }
              }
              else if (dlgConnectionMode.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_STEALTH) {
                nConnectType = 4;
              }
              else {
                throw new ExceptionRequestFailed(
                    "unknown connection type from connection mode dialog");
              }
            }
            else {
              throw new ExceptionRequestFailed(
                  "user cancelled from connection mode dialog");
            }
          }
          break;

        // Statuses 3 to 7 end the attempt. Interactive connects show a dialog with the matching
        // message, while thumbnails mark the LED failed with the getAuthFailureReason text. The
        // default branch marks the LED in both modes and shows no dialog.
        case 3: // unauthorized
          if (!bConnectForThumbnail) {
            Message.show(null,
                         RES.getString("JPanelApplianceThumbnailTitle_UNAUTHORIZED_ERROR"));
          }
          else {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          }
          throw new ExceptionRequestFailed("unauthorized error");

        case 4: // upgrading
          if (!bConnectForThumbnail) {
            Message.show(null,
                         RES.getString("JPanelApplianceThumbnailTitle_UNGRADING_ERROR"));
          }
          else {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          }
          throw new ExceptionRequestFailed("upgrading error");

        case 5: // authorization error
          if (!bConnectForThumbnail) {
            Message.show(null,
                         RES.getString("JPanelApplianceThumbnailTitle_AUTHORIZATION_ERROR"));
          }
          else {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          }
          throw new ExceptionRequestFailed("authorization error");

        case 6: // unavailable
          if (!bConnectForThumbnail) {
            Message.show(null,
                         RES.getString("JPanelApplianceThumbnailTitle_UNAVAILABLE_ERROR"));
          }
          else {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          }
          throw new ExceptionRequestFailed("unavailable error");

        case 7: // too many sessions
          if (!bConnectForThumbnail) {
            Message.show(null,
                         RES.getString("JPanelApplianceThumbnailTitle_TOO_MANY_SESSIONS"));
          }
          else {
            m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          }
          throw new ExceptionRequestFailed("too many sessions");

        default:
          Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.handleSessionAuth unknown session status, throwing ExceptionRequestFailed");
          m_led.setLedState(JLed.LED_STATE_CONNECT_FAILED, getAuthFailureReason(nStatus));
          throw new ExceptionRequestFailed("unknown session status result");
      }
    } while (sessionAuth.socketSSL == null);
    return (sessionAuth);
  }


  /**
   * Reacts to a failed AVSP login by showing dialogs and setting m_bDisconnectCurrentUser,
   * m_bLoginWithNewCredentials and m_bConnectionMode for the next pass of avspConnect. It returns
   * true when another login attempt should be made, and avspConnect stores that result in
   * m_bDisconnectCurrentUser. Codes with no case show an unknown-error notice and return false.
   */
  private boolean handleLoginFailure(AVSPStatus avspStatus, DSPath dsPath) throws ExceptionConstructorFailed {
    String szServerName = dsPath.getServerName();
    boolean bRetry = true;

    switch (avspStatus.getLoginStatus()) {
      case 1: // invalid user name
        m_bDisconnectCurrentUser = false;
        // Login dialogs are shown while holding JFrameThumbnail.m_bModalDlgRequest, so any panels
        // that lock the same object show them one at a time. Pressing OK sets
        // m_bLoginWithNewCredentials, and the loop retries with m_userCredentials, the object
        // passed to the dialog.
        synchronized (JFrameThumbnail.m_bModalDlgRequest) {
          Message.show(getParentFrame(),
                       RES.getString("JPanelApplianceThumbnailTitle_Invalid_UserName"));
          JDialogLogin dlgLogin = new JDialogLogin(getParentFrame(),
              RES.getString("JPanelApplianceThumbnailTitle_Invalid_UserName"),
              m_userCredentials);
          dlgLogin.setModal(true);
          dlgLogin.setVisible(true);

          if (dlgLogin.wasOkPressed()) {
            m_bLoginWithNewCredentials = true;
          }
          else {
            m_bDisconnectCurrentUser = false;
            bRetry = false;
          }
        }   //   end of synchronized
        break;

      case 2: // invalid password
        m_bDisconnectCurrentUser = false;
        synchronized (JFrameThumbnail.m_bModalDlgRequest) {
          Message.show(getParentFrame(),
                       RES.getString("JPanelApplianceThumbnailTitle_InvalidPassword"));
          JDialogLogin dlgLogin = new JDialogLogin(getParentFrame(),
              RES.getString("JPanelApplianceThumbnailTitle_InvalidPassword"),
              m_userCredentials);
          dlgLogin.setModal(true);
          dlgLogin.setVisible(true);
          if (dlgLogin.wasOkPressed()) {
            m_bLoginWithNewCredentials = true;
          }
          else {
            m_bDisconnectCurrentUser = false;
            bRetry = false;
          }
        }   //   end of synchronized
        break;

      // Statuses that only inform the user (3, 5, 8, 9, 10, 13, 15, 16 and 17) show a notice with
      // the matching message and stop retrying.
      case 3:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Access_Denied"));
        break;

      // Status 4 follows a pattern repeated for 7, 12, 14, 18 and 20. If the appliance allows any
      // of share, preempt or stealth, the mode dialog picks one and sets m_bConnectionMode, and
      // only preempt also asks to disconnect the current user. With no allowed mode, a notice is
      // shown and no retry follows.
      case 4: {
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false
                                    , szServerName,
                                    avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);

          // If the dialog is cancelled, or returns a mode not listed, bRetry stays false and
          // avspConnect stops.
          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          UserNotification.ServerNotAvailableForViewingChannelInUse(
              dsPath.getDisplayName(),
              RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use"),
              avspStatus.getUserName());
        }
        break;
      }

      case 5:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Not_Found"));
        break;

      case 6: {
        // bring a pending connection for this path to the front if there is one
        Hashtable htPendingConnections = videoViewer.m_htPendingConnections;
        Enumeration e = htPendingConnections.keys();
        String szKey;
        JDialog dlgPendingVideoWindow;
        boolean bFound = false;
        while (e.hasMoreElements()) {
          szKey = (String) e.nextElement();
          if (szKey.compareTo(dsPath.toString()) == 0) {
            dlgPendingVideoWindow = (JDialog) htPendingConnections.get(szKey);
            dlgPendingVideoWindow.toFront();
            bFound = true;
            break;
          }
        }
        if (!bFound) {
          m_bDisconnectCurrentUser = UserNotification.ServerNotAvailableCanBePreempted(
              dsPath.getDisplayName(), avspStatus.getUserName(), false);
        }
        if (!m_bDisconnectCurrentUser) {
          bRetry = false;
        }
        break;
      }

      case 7: {
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false
                                    , szServerName,
                                    avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);

          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          UserNotification.ServerNotAvailableForViewing(
              dsPath.getDisplayName(),
              RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User"));
        }
        break;
      }

      case 8:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_All_Channels_In_Use"));
        break;

      case 9:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights"));
        break;

      case 10:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_User_Locked_Out"));
        break;

      case 11:
        // Status 11 asks whether to preempt the user at the local port. Yes retries with the
        // disconnect flag set, and no stops.
        m_bDisconnectCurrentUser = UserNotification.ServerNotAvailableCanBePreempted(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"), false);
        if (!m_bDisconnectCurrentUser) {
          bRetry = false;
        }
        break;

      case 12: {
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null, avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false // bypass mode selection display
                                    , szServerName, avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);
          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;
              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          UserNotification.ServerNotAvailableForViewing(
              dsPath.getDisplayName(),
              RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Exclusive_Local_User"));
        }
        break;
      }

      case 13:
        m_bDisconnectCurrentUser = false;
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress"));
        break;

      case 14: {
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null, avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false // bypass mode selection display
                                    , szServerName, avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);
          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;
              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          UserNotification.ServerNotAvailableForViewing(
              dsPath.getDisplayName(),
              RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Exclusive_User"));
        }
        break;
      }

      case 15:
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Share_Request_Denied"));
        break;

      case 16:
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Share_Request_Timed_Out"));
        break;

      case 17:
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_Exclusive_Request_Failed"));
        break;

      case 18: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false
                                    , szServerName,
                                    avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);

          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          // For status 18 with no allowed mode, the title is the brand server name and the message
          // names the channel's current user.
          Object[] oBrand = {BrandNaming.getServerName(false, true)};
          String szTitle = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"), oBrand);
          Object[] oUserName = {avspStatus.getUserName()};
          String szInUseBy = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"), oUserName);
          Object[] oReason = {dsPath.getDisplayName(), szInUseBy};
          JOptionPane.showMessageDialog(null,
              MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON"), oReason),
              szTitle,
              JOptionPane.INFORMATION_MESSAGE);
        }
        break;
      }

      case 19: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

        Object[] oUserName = {avspStatus.getUserName()};
        String szMessage = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"), oUserName);
        Object[] oReason = {dsPath.getDisplayName(), szMessage};
        String szMessage2 = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), oReason);
        Object[] oBrand = {BrandNaming.getServerName(true, true)};
        // Statuses 19 and 21 ask a yes/no question. Only YES sets the disconnect flag and retries.
        // Unlike 50, 51, 53 and 54, no waiting dialog follows.
        m_bDisconnectCurrentUser = JOptionPaneFixedSize.showConfirmDialog(null, szMessage2,
            MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),
                                 oBrand),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
        if (!m_bDisconnectCurrentUser) {
          bRetry = false;
        }
        break;
      }

      case 20: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        if ( (avspStatus.isSharingAvailable()) ||
            (avspStatus.isPreemptionAvailable()) ||
            (avspStatus.isStealthModeAvailable())) {
          JDialogConnectionMode dlgConnectionMode = new
              JDialogConnectionMode(null,
                                    avspStatus.isSharingAvailable(),
                                    avspStatus.isPreemptionAvailable(),
                                    avspStatus.isStealthModeAvailable(),
                                    false
                                    , szServerName,
                                    avspStatus.getUserName(), m_szHelpURL);
          dlgConnectionMode.setModal(true);
          dlgConnectionMode.setVisible(true);

          if (dlgConnectionMode.wasOkPressed()) {
            switch (dlgConnectionMode.getConnectionMode()) {
              case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                m_bDisconnectCurrentUser = true;
                bRetry = true;
                break;

              case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                m_bConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                m_bDisconnectCurrentUser = false;
                bRetry = true;
                break;
            }
          }
        }
        else {
          Object[] oBrand = {BrandNaming.getServerName(false, true)};
          String szTitle = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"), oBrand);
          Object[] oReason = {dsPath.getDisplayName(),
              RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User")};
          JOptionPane.showMessageDialog(null,
              MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON"), oReason),
              szTitle,
              JOptionPane.INFORMATION_MESSAGE);
        }
        break;
      }

      case 21: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

        Object[] m_oServerNames = {
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User")
        };
        String szMessage = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                         m_oServerNames);
        Object[] m_oServerName_PEM_BLOCKAGE = {BrandNaming.getServerName(false, true)};
        m_bDisconnectCurrentUser = JOptionPaneFixedSize.showConfirmDialog(null, szMessage,
            MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"),
                                 m_oServerName_PEM_BLOCKAGE),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
        if (!m_bDisconnectCurrentUser) {
          bRetry = false;
        }
        break;
      }

      case 50:
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
        // Statuses 50, 51, 53 and 54 also carry a preemption timeout. After a yes, a
        // JDialogWaitingForPreemption built with avspStatus.getPreemptionTimeout() is shown by
        // ThreadCheckUserCancel, which watches its cancel button during the next login pass. 50
        // and 53 mark the channel user as local, and 51 and 54 mark it as remote.
        m_bLocalUserUsingChannelWeArePreempting = true;
        m_bDisconnectCurrentUser = UserNotification.ServerNotAvailableCanBePreempted(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"), false);
        if (m_bDisconnectCurrentUser) {
          m_dlgElapsed = new JDialogWaitingForPreemption(null,
              RES.getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
              avspStatus.canOtherUserRejectPreemption(),
              avspStatus.getPreemptionTimeout());
          new ThreadCheckUserCancel(m_dlgElapsed).start();
        }
        else {
          bRetry = false;
        }
        break;

      case 51:
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
        m_bLocalUserUsingChannelWeArePreempting = false;
        m_bDisconnectCurrentUser = UserNotification.ServerNotAvailableCanBePreempted(
            dsPath.getDisplayName(), avspStatus.getUserName(), false);
        if (m_bDisconnectCurrentUser) {
          m_dlgElapsed = new JDialogWaitingForPreemption(null,
              avspStatus.getUserName(),
              avspStatus.canOtherUserRejectPreemption(),
              avspStatus.getPreemptionTimeout());
          new ThreadCheckUserCancel(m_dlgElapsed).start();
        }
        else {
          bRetry = false;
        }
        break;

      case 52: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
        m_bDisconnectCurrentUser = false;
        bRetry = false;

        Object[] oServerName = null;
        // The status 52 rejection message names either the local port (after 50 or 53) or the
        // remote user name (after 51 or 54), followed by the display name.
        if (m_bLocalUserUsingChannelWeArePreempting) {
          Object[] oServerName2 = {RES.getString("JPanelApplianceThumbnailTitle_Switch_Local_Port_Cap"), dsPath.getDisplayName()};
          oServerName = oServerName2;
        }
        else {
          Object[] oServerName3 = {avspStatus.getUserName(), dsPath.getDisplayName()};
          oServerName = oServerName3;
        }

        String szMessage = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_PREEMPTION_REJECTED"), oServerName);
        JOptionPane.showMessageDialog(null,
            szMessage,
            RES.getString("JPanelApplianceThumbnailTitle_PREEMPTION_REJECTED_TITLE"),
            JOptionPane.INFORMATION_MESSAGE);

        break;
      }

      case 53: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

        m_bLocalUserUsingChannelWeArePreempting = true;

        Object[] oUserName = {avspStatus.getUserName()};
        String szMessage = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"), oUserName);
        Object[] oReason = {dsPath.getDisplayName(), szMessage};
        String szMessage2 = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), oReason);
        Object[] oBrand = {BrandNaming.getServerName(false, true)};

        m_bDisconnectCurrentUser = JOptionPaneFixedSize.showConfirmDialog(null, szMessage2,
            MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"), oBrand),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

        if (m_bDisconnectCurrentUser) {
          m_dlgElapsed = new JDialogWaitingForPreemption(null,
              RES.getString("JPanelApplianceThumbnailTitle_Switch_Local_Port"),
              avspStatus.canOtherUserRejectPreemption(),
              avspStatus.getPreemptionTimeout());
          new ThreadCheckUserCancel(m_dlgElapsed).start();
        }
        else {
          bRetry = false;
        }
        break;
      }

      case 54: {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
        m_bLocalUserUsingChannelWeArePreempting = false;

        Object[] oUserName = {avspStatus.getUserName()};
        String szMessage = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_BY"), oUserName);
        Object[] oReason = {dsPath.getDisplayName(), szMessage};
        String szMessage2 = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), oReason);
        Object[] oBrand = {BrandNaming.getServerName(false, true)};

        m_bDisconnectCurrentUser = JOptionPaneFixedSize.showConfirmDialog(null, szMessage2,
            MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Server_Not_Available_For_Viewing_Title"), oBrand),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

        if (m_bDisconnectCurrentUser) {
          m_dlgElapsed = new JDialogWaitingForPreemption(null,
              avspStatus.getUserName(),
              avspStatus.canOtherUserRejectPreemption(),
              avspStatus.getPreemptionTimeout());
          new ThreadCheckUserCancel(m_dlgElapsed).start();
        }
        else {
          bRetry = false;
        }
        break;
      }

      default:

        // Any code without a case gives no retry and a generic unknown-error notice.
        bRetry = false;
        UserNotification.ServerNotAvailableForViewing(
            dsPath.getDisplayName(),
            RES.getString("JPanelApplianceThumbnailTitle_Unknown_error"));
        break;
    }

    return (bRetry);
  } //   end of handleLoginFailure( AVSPStatus, DSPath )

  /**
   * Maps startSession status codes to a reason string and wraps it in the Thumbnail_Unavailable
   * pattern for use as an LED tooltip. Codes 1, 2 and 6 share the channel-in-use text, and codes
   * with no case give the unknown-error text.
   */
  private String getAuthFailureReason(int nStatus) {
    String szReason = null;

    switch (nStatus) {
      case 1:

        //   Fall thru
      case 2:

        //   Fall thru
      case 6:
        szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use");
        break;

      case 3:
        szReason = RES.getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights");
        break;

      case 5:
        szReason = RES.getString("JPanelApplianceThumbnailTitle_Status_Error");
        break;

      case 4:
        szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress");
        break;

      default:
        szReason = RES.getString("JPanelApplianceThumbnailTitle_Unknown_error");
        break;
    }

    Object[] oStatus = {szReason};
    return (MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Unavailable"),
                                 oStatus));
  }

  /**
   * Does the same for AVSP login statuses. A null status, or a code with no case, gives the
   * unknown-error text. Code 100, which avspConnect sets on an exception, gives the no-network
   * text. For example, 19 gives the channel-in-use text.
   */
  private String getLoginFailureReason(AVSPStatus avspStatus) {
    String szReason = null;

    if (avspStatus == null) {
      szReason = RES.getString("JPanelApplianceThumbnailTitle_Unknown_error");
    }
    else {
      int nErrorCode = avspStatus.getLoginStatus();
      switch (nErrorCode) {
        case 3:

          //   Fall thru
        case 22:

          //   Fall thru
        case 23:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_Access_Denied");
          break;

        case 1:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Invalid_UserName");
          break;

        case 2:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_InvalidPassword");
          break;

        case 5:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_Not_Found");
          break;

        case 8:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_All_Channels_In_Use");
          break;

        case 4:
        case 6:
        case 15:
        case 18:
        case 19:
        case 20:
        case 21:
        case 50:
        case 51:
        case 53:
        case 54:
        case 60:
        case 61:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use");
          break;

        case 9: // Fall through
        case 62: // Fall through
        case 63: // Fall through
        case 64:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Insufficient_Access_Rights");
          break;

        case 7:

          //   Fall thru
        case 11:

          //   Fall thru
        case 12:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_In_Use_By_Local_User");
          break;

        case 100:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_No_Network_Connection");
          break;

        case 13:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Channel_Upgrade_In_Progress");
          break;

        case 10:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_User_Locked_Out");
          break;

        default:
          szReason = RES.getString("JPanelApplianceThumbnailTitle_Unknown_error");
          break;
      }
    }

    Object[] oStatus = {szReason};
    return (MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Unavailable"),
                                 oStatus));
  } //   end of getLoginFailureReason( AVSPStatus )

  public void disconnectAppliance() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance");
    // Ends a thumbnail session and leaves an interactive one (m_bFrameActive) running. In both
    // cases the label colour is restored and the LED hidden. It runs on the calling thread and can
    // block it for up to 18 seconds, plus however long a connect in progress takes.
    if (m_bDisplayTitle) {
      m_labelName.setForeground(m_colorForegroundLabel);
    }

    if (!m_bFrameActive) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance not an interactive session");

      // A thumbnail connection is still in progress: wait for it to end first
      if ( (m_frameThumbnail != null && !m_frameThumbnail.isClosing()) &&
          (m_bConnectingSession && !isConnectedForThumbnail())) {
        waitForConnectingSession();
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance waiting for connecting session to end");

        // If that connect produced a thumbnail session, an extra APPLIANCE_DISCONNECT_TIME pause
        // follows before the session is torn down.
        if (isConnectedForThumbnail()) {
          wait(APPLIANCE_DISCONNECT_TIME);
        }
      }

      if (m_applianceSession != null) {
        try {
          // Video drawing is suspended while the session's stored size is reset and the session
          // terminated, then turned back on and repainted. Afterwards, unless the frame is
          // closing, it waits 15 s for cascade paths and 3 s otherwise.
          m_appliancePanel.ignoreVideoData(true);
          restoreNonThumbnailSize();
          m_applianceSession.terminateSession();
          m_appliancePanel.ignoreVideoData(false, false);
          m_appliancePanel.repaint();
          if ( (m_frameThumbnail != null && !m_frameThumbnail.isClosing())) {
            wait(isThumbnailConnToSwitch() ? CASCADE_SWITCH_DISCONNECT_TIME :
                 APPLIANCE_DISCONNECT_TIME);
          }
        }
        catch (Exception e) {
          Trace.logError(TRACE_CONTEXT, "m_applianceSession null during disconnectAppliance method", e);
        }
        // Cleared even after an exception, so the guard in avspConnect and embeddedConnect does
        // not block the next connect.
        m_applianceSession = null;
      }

      connectedForThumbnail(false);
    }

    // Runs in both modes, so the LED is hidden even while an interactive session stays open.
    m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
  }   //   end of disconnectAppliance

  /**
   * Like disconnectAppliance, except that it does not wait for a connect in progress and it
   * subtracts the frame's time between servers from the settle time. For example, a cascade path
   * with 5 s between servers waits 10 s, while a non-cascade path with 3 s or more waits not at
   * all.
   */
  public void disconnect() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnect");
    if (m_bDisplayTitle) {
      m_labelName.setForeground(m_colorForegroundLabel);
    }

    if (!m_bFrameActive) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnect not an interactive session");

      if (m_applianceSession != null) {
        try {
          m_appliancePanel.ignoreVideoData(true);
          restoreNonThumbnailSize();
          m_applianceSession.terminateSession();
          m_appliancePanel.ignoreVideoData(false, false);

          int nWaitTime = APPLIANCE_DISCONNECT_TIME;
          if ( (m_frameThumbnail != null && !m_frameThumbnail.isClosing())) {
            int nSleepTime = m_frameThumbnail.getTimeBetweenServers();
            nWaitTime = isThumbnailConnToSwitch() ? CASCADE_SWITCH_DISCONNECT_TIME - nSleepTime:
                 APPLIANCE_DISCONNECT_TIME - nSleepTime;
            if (nWaitTime > 0)
              wait(nWaitTime);
          }
        }
        catch (Exception e) {
          Trace.logError(TRACE_CONTEXT, "m_applianceSession null during disconnect method", e);
        }
        m_applianceSession = null;
      }

      connectedForThumbnail(false);
    }

    m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
  }   //   end of disconnect

  /**
   * Interactive counterpart of the disconnect methods. It resets the label and LED only when a
   * title is shown, then terminates the session, so m_applianceSession must be non-null when this
   * is called.
   */
  public void disconnectInteractiveSession() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectInteractiveSession");
    if (m_bDisplayTitle) {
      m_labelName.setForeground(m_colorForegroundLabel);
      m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
    }
    m_applianceSession.terminateSession();
  }   //   end of disconnectInteractiveSession

  /**
   * True only while the LED is in CONNECTING state. That state is set only by thumbnail connects
   * with a title shown, and lasts until their outcome sets another state.
   */
  public synchronized boolean isConnecting() {
    return (m_led.getLedState() == JLed.LED_STATE_CONNECTING);
  }   //   end of isConnecting

  /**
   * Chooses the teardown by mode. Thumbnail sessions go through disconnectAppliance, and
   * interactive ones are removed from SessionManager first and then terminated.
   */
  public void disconnectAll() {
    if (!m_bFrameActive) {
      disconnectAppliance();
    }
    else {
      SessionManager.removeSession(m_applianceSession);
      disconnectInteractiveSession();
    }
  }

  /**
   * Sleeps in 100 ms steps, ten per second, ignoring interrupts. For example, 3 gives 30 steps,
   * about 3 s. Zero or negative values return at once.
   */
  private void wait(int nSeconds) {
    int nIntervals = 10 * nSeconds;
    while (nIntervals-- > 0) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
      }
    }
  }   //   end of wait( int )

  /**
   * Busy-waits in 100 ms steps until the running connect clears m_bConnectingSession. It returns
   * at once if no connect is running.
   */
  private void waitForConnectingSession() {
    while (m_bConnectingSession) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
      }
    }
  }   //   end of waitForConnectingSession()

  /**
   * Cascade detection looks only at the first path's cascade channel. Any value above 0 selects
   * the longer CASCADE_SWITCH_DISCONNECT_TIME.
   */
  private boolean isThumbnailConnToSwitch() {
    if (getFirstDSPath().getCascadeChannel() > 0) {
      return (true);
    }

    return (false);
  }   //   end of isThumbnailConnToSwitch

  private void restoreNonThumbnailSize() {
    // restore the full size dimensions before disconnecting
    try {
      if (m_applianceSession != null) {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.restoreNonThumbnailSize getting session info");
        // Writes 1024x768 and decimation 1 into the session's persistent data, so that the stored
        // values for this device are not the thumbnail's scaled ones. Any exception, for example
        // from missing persistent data, is only logged.
        ApplianceSessionInfo appliSessionInfo = m_applianceSession.
            getPersistentData();
        appliSessionInfo.setPanedWidth( (short) 1024, true);
        appliSessionInfo.setPanedHeight( (short) 768, true);
        appliSessionInfo.setDecimationFactor(1, true);
        m_applianceSession.setPersistentData(appliSessionInfo);
      }
    }
    catch (Exception e) {
      Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
    }
  }   //   end of restoreNonThumbnailSize

  /**
   * Both cursor helpers act on the top-level ancestor, so the panel must already be inside a
   * window when they run.
   */
  private void showWaitCursor() {
    getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(
        Cursor.WAIT_CURSOR));
  }   //   end of showWaitCursor

  private void showDefaultCursor() {
    getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(
        Cursor.DEFAULT_CURSOR));
  }   //   end of showDefaultCursor

  public JPanelAppliance getPanelAppliance() {
    return (m_appliancePanel);
  }

  /**
   * Locked like the other flag accessors. The mouse handlers read the flag directly.
   */
  public synchronized void enableMouseClicks(boolean bEnable) {
    m_bEnableMouseClicks = bEnable;
  }

  //   InterfaceViewWindow support

  public int getBitmapWidth() {
    return (m_nBitmapWidth);
  }

  public int getBitmapHeight() {
    return (m_nBitmapHeight);
  }

  public int getPixelArrayWidth() {
    return (m_appliancePanel.getPixelArrayWidth());
  }

  public void initWindow(ApplianceSession oApplianceSession, int nX, int nY,
                         short sScreenWidth, short sScreenHeight,
                         short sBitmapWidth, short sBitmapHeight,
                         int nDecimationFactor) {
    // Called by a thumbnail session to size the panel to the session's screen plus a 10-pixel
    // margin in each direction. The panel keeps its own m_nDecimationFactor, and the
    // nDecimationFactor argument is only logged.
    Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle initWindow) nX: " + nX + " nY:" + nY + " sWidth:" + sScreenWidth + " sVideoWidth:" + sBitmapWidth + " sVideoHeight:" + sBitmapHeight + " nDecimationFactor:" + nDecimationFactor);

    setSize(sScreenWidth + 10, sScreenHeight + 10);

    m_appliancePanel.initPanelAppliance(oApplianceSession, 0, 0,
                                        sScreenWidth, sScreenHeight, sBitmapWidth,
                                        sBitmapHeight, m_nDecimationFactor, false);
    m_appliancePanel.setVisible(true);
    setVisible(true);
  }

  //   UNUSED controls
  public void enableScalingControls(boolean bEnable) {}

  public boolean isSingleCursorActive() {
    return false;
  }

  public void activateSingleCursorMode(boolean bEnable) {}
  //   ----------------------
  public void initToolbar(ApplianceSession applianceSession) {}

  public void mouseAlign() {}

  public void setConnectionType(int nConnectionType) {}

  public void notifyLockedModeChanged() {}

  public void notifyReserveModeChanged() {}

  public void notifyManualVideoAdjustDialogClosed() {}

  public void notifyVmAvailableChanged() {}

  public void notifyAutoScaleOccured() {}

  public void notifyPowerControlChanged() {}

  public void repaintAppliance() {}

  //   ----------------------------
  public void terminate() {
    // Both terminate and terminateThumbnail route through disconnectAll, so the current mode
    // decides which teardown runs.
    disconnectAll();
  }

  public void bringWindowToTop() {}
  //   ----------------------------

  public void terminateThumbnail() {
    // Final teardown: it disconnects, removes the children, releases the video panel and drops the
    // frame reference. Afterwards m_appliancePanel is null, so no method that uses it may be
    // called again.
    disconnectAll();
    removeAll(); //   Take care of removing listeners
    m_appliancePanel.terminatePanelAppliance();
    m_appliancePanel = null;
    m_frameThumbnail = null;

    Trace.logInfo(TRACE_CONTEXT, "terminateThumbnail has been executed.");
  } //   end of terminateThumbnail

  private void jbInit() throws Exception {}

  /**
   * Synchronized together with isConnectedForThumbnail, so the connect, disconnect and closing
   * threads see one consistent flag.
   */
  public synchronized void connectedForThumbnail(boolean bConnected) {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectedForThumbnail bConnectedForThumbnail: " + bConnected);

    m_bConnectedForThumbnail = bConnected;
  }   //   end of connectedForThumbnail()

  public synchronized boolean isConnectedForThumbnail() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.isConnectedForThumbnail m_bConnectedForThumbnail: " + m_bConnectedForThumbnail);

    return (m_bConnectedForThumbnail);
  }   //   end of isConnectedForThumbnail()

  void sizeThumbnail(int nThumbnailSize) {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.sizeThumbnail");

    // Applies the size table at run time, with the same codes as the constructors. It then moves
    // the label, resizes the panel, moves the LED and re-initialises the video panel with the
    // current session, which may be null, so the video switches to the new decimation.
    switch (nThumbnailSize) {
      case THUMBNAILSIZE_40x30:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_60x45:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 16;
        break;

      case THUMBNAILSIZE_64x48:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 10;
        break;

      case THUMBNAILSIZE_80x60:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_120x90:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 8;
        break;

      case THUMBNAILSIZE_128x96:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 5;
        break;

      case THUMBNAILSIZE_160x120:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_213x160:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 3;
        break;

      case THUMBNAILSIZE_240x180:
        m_nBitmapWidth = 960;
        m_nBitmapHeight = 720;
        m_nDecimationFactor = 4;
        break;

      case THUMBNAILSIZE_320x240:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_416x312:
        m_nBitmapWidth = 832;
        m_nBitmapHeight = 624;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_512x384:
        m_nBitmapWidth = 1024;
        m_nBitmapHeight = 768;
        m_nDecimationFactor = 2;
        break;

      case THUMBNAILSIZE_640x480:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 1;
        break;

      default:
        m_nBitmapWidth = 640;
        m_nBitmapHeight = 480;
        m_nDecimationFactor = 7;
        break;
    }

    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.sizeThumbnail new size m_bitmapWidth=" + m_nBitmapWidth + " m_nBitmapHeight=" + m_nBitmapHeight + " m_nDecimationFactor=" + m_nDecimationFactor);

    if (m_bDisplayTitle) {
      int nLabelWidth = m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth();
      m_labelName.setBounds(m_led.getWidth() + ((m_nBitmapWidth / m_nDecimationFactor - m_led.getWidth()) - nLabelWidth) / 2, m_nBitmapHeight / m_nDecimationFactor, nLabelWidth, LED_HEIGHT);
      setSize(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor + LED_HEIGHT);
    }
    else {
      setSize(m_nBitmapWidth / m_nDecimationFactor, m_nBitmapHeight / m_nDecimationFactor);
    }

    // Moves the LED by the same rule as the constructors: 5 pixels below the new thumbnail bottom.
    m_led.setLocation(0, m_nBitmapHeight / m_nDecimationFactor + 5);

    validate();

    // update the panel with new decimation factor and bitmap sizes
    m_appliancePanel.initPanelAppliance(m_applianceSession, 0, 0, m_nBitmapWidth,
                                        m_nBitmapHeight, 1024, 768, m_nDecimationFactor,
                                        false, false);
    m_appliancePanel.setVisible(true);

    m_appliancePanel.repaint();
  }   // end of sizeThumbnail


  void appliancePanel_mousePressed(MouseEvent e) {
    if (m_bEnableMouseClicks == false) {
      e.consume();
      return;
    }

    // A press with a click count of 2 or more launches the interactive session on a new thread,
    // because launchInteractiveSession blocks on sockets, modal dialogs and sleeps. Popup triggers
    // are checked on press here and on release below, since AWT platforms differ in which event
    // reports the trigger.
    if (e.getClickCount() >= 2) {
      Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle this_mousePressed) clickCount >= 2");

      Thread t = new Thread(new Runnable() {
        public void run() {
          launchInteractiveSession();
        }
      });
      t.start();
    }
    else if (e.isPopupTrigger()) {
      createAndShowPopupMenu(e);
    }
  }   //   end of appliancePanel_mousePressed( MouseEvent )

  void appliancePanel_mouseReleased(MouseEvent e) {
    if (m_bEnableMouseClicks == false) {
      e.consume();
      return;
    }

    if (e.isPopupTrigger()) {
      createAndShowPopupMenu(e);
    }
  }   //   end of appliancePanel_mouseReleased

  private void createAndShowPopupMenu(MouseEvent e) {
    // Builds a new popup on every trigger with three entries: open the interactive session, the
    // scan-enable checkbox and the credentials item.
    final JPopupMenuKeyListener jpm = new JPopupMenuKeyListener();
    jpm.setBorder(new BevelBorder(BevelBorder.RAISED));

    final JCheckBoxMenuItem checkboxmenuitem = new JCheckBoxMenuItem(RES.
        getString("JPanelApplianceThumbnailTitle_Enable_Menu_Item"));

    // Typed keys act like the mnemonics: the upper-cased character is compared with the first
    // character of each mnemonic resource string, and Escape hides the menu. The adapter is also
    // attached to the thumbnail frame, and JPopupMenuKeyListener removes it again when the menu
    // hides.
    KeyAdapter keyAdapter = new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.createAndShowPopupMenu keyTyped: " + e.getKeyChar());
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
          jpm.setVisible(false);
          e.consume();
          requestFocus();
        }
        else {
          char[] ach = {e.getKeyChar()};
          String sz = new String(ach).toUpperCase();
          if (sz.charAt(0) ==
              RES.getString("JPanelApplianceThumbnailTitle_View_Interactive_Session_Menu_Mnemonic").charAt(0)) {
            jpm.setVisible(false);
            jMenuItemInteractiveSession_actionPerformed(null);
            e.consume();
          }
          else if (sz.charAt(0) ==
                   RES.getString("JPanelApplianceThumbnailTitle_Enable_Menu_Mnemonic").charAt(0)) {
            // The key path respects a disabled checkbox, just as the mouse path, which adds no
            // listener to a disabled checkbox.
            if (checkboxmenuitem.isEnabled()) {
              setScanEnabled(!isScanEnabled());
              jpm.setVisible(false);
              e.consume();
              requestFocus();
            }
          }
          else if (sz.charAt(0) ==
                   RES.getString("JPanelApplianceThumbnailTitle_Credentials_Menu_Mnemonic").charAt(0)) {
            jpm.setVisible(false);
            e.consume();
            jMenuItemSetCredentials_actionPerformed(null);
            requestFocus();
          }
        }
      }
    };   //   end of KeyAdapter
    jpm.setKeyAdapter(keyAdapter);
    m_frameThumbnail.addKeyListener(keyAdapter);

    JMenuItem jmsi = new JMenuItem(RES.getString("JPanelApplianceThumbnailTitle_View_Interactive_Session_Menu_Item"));

    String szMnemonic = RES.getString("JPanelApplianceThumbnailTitle_View_Interactive_Session_Menu_Mnemonic");
    if ( (szMnemonic != null) && (szMnemonic.length() > 0)) {
      jmsi.setMnemonic(szMnemonic.charAt(0));
    }

    jmsi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemInteractiveSession_actionPerformed(e);
      }
    });
    jpm.add(jmsi);

    szMnemonic = RES.getString("JPanelApplianceThumbnailTitle_Enable_Menu_Mnemonic");
    if ( (szMnemonic != null) && (szMnemonic.length() > 0)) {
      checkboxmenuitem.setMnemonic(szMnemonic.charAt(0));
    }

    checkboxmenuitem.setSelected(m_bScanEnabled);

    // Scanning cannot be toggled while an interactive session for this device runs elsewhere,
    // because the checkbox is then disabled.
    DSPath dsPathInteractiveSession = getDSPathInteractiveSession();
    if (dsPathInteractiveSession != null) {
      checkboxmenuitem.setEnabled(false);
    }
    else {
      checkboxmenuitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setScanEnabled(checkboxmenuitem.isSelected());
        }
      });
    }

    jpm.add(checkboxmenuitem);

    JMenuItem jmsc = new JMenuItem(RES.getString("JPanelApplianceThumbnailTitle_Credentials_Menu_Item"));

    szMnemonic = RES.getString("JPanelApplianceThumbnailTitle_Credentials_Menu_Mnemonic");
    if ( (szMnemonic != null) && (szMnemonic.length() > 0)) {
      jmsc.setMnemonic(szMnemonic.charAt(0));
    }

    jmsc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSetCredentials_actionPerformed(e);
      }
    });

    // The credentials item is left out for PROJECT_DSVIEW_31.
    if (m_nApplication != ApplianceSession.PROJECT_DSVIEW_31) {
      jpm.add(jmsc);
    }

    // The menu opens at the mouse position relative to the component that received the event.
    jpm.show(e.getComponent(), e.getX(), e.getY());
  }   //   end of createAndShowPopupMenu( MouseEvent )

  void jMenuItemInteractiveSession_actionPerformed(ActionEvent e) {
    // Menu and key choices also hand the launch to a new thread, for the same blocking reasons as
    // a double-click.
    Thread t = new Thread(new Runnable() {
      public void run() {
        launchInteractiveSession();
      }
    });
    t.start();
  }   //   end of jMenuItemInteractiveSession_actionPerformed( ActionEvent )

  void jMenuItemSetCredentials_actionPerformed(ActionEvent e) {
    // The dialog edits a copy, so cancelling leaves the stored credentials unchanged. OK stores a
    // further copy through setUserCredentials and marks the credentials as set by the user.
    UsernamePassword userCredentials = new UsernamePassword(getUserCredentials());

    try {
      Object[] oServerName = {getServerName()};

      String szTitle = MessageFormat.format(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Server_Credentials"), oServerName);
      synchronized (JFrameThumbnail.m_bModalDlgRequest) {
        JDialogLogin dlgLogin = new JDialogLogin(getParentFrame(), szTitle,
                                                 userCredentials);
        dlgLogin.setModal(true);
        dlgLogin.setVisible(true);
        if (dlgLogin.wasOkPressed()) {
          setUserCredentials(userCredentials, true);
        }
      }
    }
    catch (ExceptionConstructorFailed cf) {
      Trace.logError(TRACE_CONTEXT, cf.getMessage(), cf);
    }
  }   //   end of jMenuItemSetCredentials_actionPerformed

  /**
   * Callback registered through setNotifyOnClosing. For a thumbnail session it only hides the LED
   * and clears the thumbnail flag, keeping m_applianceSession so that a later disconnect can still
   * terminate it. For an interactive session it drops the session reference. In both cases
   * m_bFrameActive returns to false.
   */
  public void applianceSessionClosing() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.applianceSessionClosing");

    if (isConnectedForThumbnail()) {
      m_led.setLedState(JLed.LED_STATE_CONNECT_SUCCEEDED);
      connectedForThumbnail(false);
    }
    else {
      m_applianceSession = null;
    }
    m_bFrameActive = false;
  }   // end of applianceSessionClosing


  public void launchInteractiveSession() {
    // Pauses the scan and disables the frame while it works, and afterwards restores the earlier
    // pause state instead of simply unpausing. Case by case: with nothing running, it brings
    // another viewer's session forward or connects interactively. With a connect in progress, it
    // waits and replaces any resulting session with an interactive one. With a session present, it
    // brings an interactive window forward or replaces a thumbnail session.
    boolean bScanPaused = m_frameThumbnail.isScanPaused();
    m_frameThumbnail.pauseScan(true);
    m_frameThumbnail.disableJFrameThumbnail();
    showWaitCursor();

    if ((m_applianceSession == null) && (m_bConnectingSession == false)) {
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no current appliance session and no connecting session");
      DSPath dsPathInteractiveSession = getDSPathInteractiveSession();

      if (dsPathInteractiveSession != null) {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession appliance session from another source, bringing it to the foreground");
        SessionManager.bringSessionToForeground(dsPathInteractiveSession.getDeviceID());
      }
      else {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession, no current appliance session and no connecting session");
        AVSPStatus avspStatus = new AVSPStatus();
        connectAppliance(false, avspStatus);

      }
    }
    else if (m_bConnectingSession) {
      waitForConnectingSession();
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession connecting session, connecting session ended");

      if (isConnectedForThumbnail()) {
        wait(APPLIANCE_DISCONNECT_TIME);
      }

      if (m_applianceSession != null) {
        // Shutdown this session.
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, connecting session ended, calling disconnectAppliance");
        disconnectAppliance();

        // Create a new one
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, connecting session ended, calling connectAppliance");
        AVSPStatus avspStatus = new AVSPStatus();
        connectAppliance(false, avspStatus);

      }
    }
    else {
      if (m_bFrameActive) {
        Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle this_mousePressed) bringing appliance window to forground");
        m_applianceSession.getApplianceWindow().bringWindowToTop();
      }
      else {
        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, appliance session is not null, calling disconnectAppliance");

        disconnectAppliance();

        Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, appliance session is not null, calling connectAppliance");
        AVSPStatus avspStatus = new AVSPStatus();
        connectAppliance(false, avspStatus);

      }
    }

    showDefaultCursor();
    m_frameThumbnail.enableJFrameThumbnail();
    m_frameThumbnail.pauseScan(bScanPaused);
  }   //   end of launchInteractiveSession

  /**
   * Vector.get(0) throws on an empty list, so every caller, such as getServerName and
   * isThumbnailConnToSwitch, needs at least one path.
   */
  public DSPath getFirstDSPath() {
    return ( (DSPath) m_vDSPaths.get(0));
  }   //   end of getFirstDSPath

  public DSPath getDSPathInteractiveSession() {
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.getDSPathInteractiveSession");
    DSPath dsPath;
    DSPath dsPathInteractive = null;

    // Returns the first path whose device ID SessionManager reports as running. It returns null
    // when no path matches, or when this panel itself holds a thumbnail connection.
    for (int nPath = 0; nPath < m_vDSPaths.size(); nPath++) {
      dsPath = (DSPath) m_vDSPaths.get(nPath);
      Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.getDSPathInteractiveSession Checking for session for " + dsPath.toString());

      if (SessionManager.isThisDeviceIDSessionRunning(dsPath.getDeviceID(),false)) {
        if (!isConnectedForThumbnail()) { //If this thumbnail Panel already connected, you shd still return null
          dsPathInteractive = dsPath;
          break;
        }
      }
    }
    return (dsPathInteractive);
  }   // end of getDSPathInteractiveSession

  public String getServerName() {
    return getFirstDSPath().getServerName();
  }   //   end of getServerName

  public String getIPAddress() {
    return getFirstDSPath().getIPAddress();
  }   //   end of getIPAddress

  public JFrameThumbnail getThumbnailFrame() {
    return (m_frameThumbnail);
  }

  public UsernamePassword getUserCredentials() {
    return (m_userCredentials);
  }

  public void setUserCredentials(UsernamePassword userCredentials,
                                 boolean bSetByUser) {
    m_userCredentials = new UsernamePassword(userCredentials);
    m_bUserCredentialsSet = bSetByUser;
  }

  public boolean haveUserCredentialsBeenSet() {
    return (m_bUserCredentialsSet);
  }

  /**
   * Returns null when the panel has no top-level ancestor or that ancestor is not a Frame. The
   * login dialogs then get a null owner.
   */
  Frame getParentFrame() {
    Container container = getTopLevelAncestor();

    if (container instanceof Frame) {
      return ( (Frame) container);
    }
    return (null);
  }   //   end of getParentFrame

  /**
   * Polls the preemption dialog every 100 ms while it stays displayable. On cancel it sets
   * m_bUserCancelled, hides and disposes the dialog, closes the socket behind m_disAppliance and
   * ends. A NullPointerException anywhere in the loop also ends the thread quietly.
   */
  private class ThreadCheckUserCancel
      extends Thread {
    InterfaceElapsedTimeDialog dlg;

    private ThreadCheckUserCancel(InterfaceElapsedTimeDialog dlg) {
      this.dlg = dlg;
    }

    public void run() {
      try {
        m_bUserCancelled = false;
        dlg.setEnableCancelButton(true);
        dlg.setVisible(true);
        while (dlg.isDisplayable()) {
          m_bUserCancelled = dlg.checkCancelButton();
          if (m_bUserCancelled) {
            dlg.setVisible(false);
            dlg.dispose();
            try {
              m_disAppliance.getSocket().close();
            }
            catch (IOException ioe) {
            }
            return;
          }
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException ie) {
          }
        }   //   end of while

      }
      catch (NullPointerException ne) {
      }
    } //   end of run
  }   //   end of inner class ThreadCheckUserCancel


  public Component getViewComponent() {
    return (m_frameThumbnail);
  }

  public void fullScreenToggle() {}

  /**
   * Delegates to the thumbnail frame's menu and always reports success.
   */
  public boolean activateMenu() {
    m_frameThumbnail.activateMenu();
    return (true);
  }

  public void resizeVideoWindow(int nWidth, int nHeight, boolean bEraseFirst) {
    // Takes a new bitmap size from the session and re-initialises the video panel inside its
    // current bounds, with the unchanged decimation factor. bEraseFirst is only logged.
    Trace.logInfo(TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.resizeVideoWindow nWidth=" + nWidth + " nHeight=" + nHeight + " bEraseImage=" + bEraseFirst);
    m_nBitmapWidth = nWidth;
    m_nBitmapHeight = nHeight;
    // update the panel with new decimation factor and bitmap sizes

    Rectangle rectPanel = m_appliancePanel.getBounds();

    m_appliancePanel.initPanelAppliance(m_applianceSession, rectPanel,
                                        m_nBitmapWidth, m_nBitmapHeight, 1024, 768, m_nDecimationFactor,
                                        false, true);
  }
  public void resizeVideoWindow(int nWidth, int nHeight) {
  }
  public Frame getFrameWindow() {
    return(null);
  }

  /**
   * Status icon under the thumbnail, with a tooltip that explains the state. CONNECTING,
   * CONNECTED, CONNECT_FAILED and DISCONNECTING make it visible, while CONNECT_SUCCEEDED,
   * INTERACTIVE_SESSION_ACTIVE, DISABLED and CREATED hide it. CONNECT_FAILED switches to the
   * offline image, and CONNECTED and DISCONNECTING switch to the online one.
   */
  public class JLed
      extends JLabel {

    public static final int LED_STATE_CREATED = 0;
    public static final int LED_STATE_CONNECTING = 2;
    public static final int LED_STATE_CONNECTED = 3;
    public static final int LED_STATE_CONNECT_FAILED = 4;
    public static final int LED_STATE_CONNECT_SUCCEEDED = 5;
    public static final int LED_STATE_INTERACTIVE_SESSION_ACTIVE = 6;
    public static final int LED_STATE_DISABLED = 7;
    public static final int LED_STATE_DISCONNECTING = 8;

    private int m_nLEDState = LED_STATE_CREATED;

    public JLed(int nX, int nY) {
      // Starts hidden, showing the online image, with bounds at (nX, nY) sized to the image.
      ImageIcon ledImage = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(
          "images/riponline.gif"));

      setIcon(ledImage);
      setBounds(nX, nY, ledImage.getIconWidth(), ledImage.getIconHeight());
      setVisible(false);
    }

    public void setLedState(int nState) {
      setLedState(nState, null);
    }

    /**
     * A null tooltip selects the state's default text from the resource bundle. CONNECT_SUCCEEDED
     * always clears the tooltip and ignores the argument, and codes with no case behave like
     * CREATED.
     */
    public void setLedState(int nState, String szToolTip) {
      ImageIcon ledImage = null;

      switch (nState) {
        case LED_STATE_CONNECTING:
          ledImage = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connecting"));
          }
          m_nLEDState = LED_STATE_CONNECTING;
          setVisible(true);
          break;

        case LED_STATE_CONNECTED:
          ledImage = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
          setIcon(ledImage);
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connected"));
          }
          m_nLEDState = LED_STATE_CONNECTED;
          setVisible(true);
          break;

        case LED_STATE_CONNECT_FAILED:
          ledImage = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/ripoffline.gif"));
          setIcon(ledImage);
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Login_Failed"));
          }
          m_nLEDState = LED_STATE_CONNECT_FAILED;
          setVisible(true);
          break;

        case LED_STATE_DISCONNECTING:
          ledImage = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
          setIcon(ledImage);
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText(RES.getString("JPanelApplianceThumbnailTitle_Thumbnail_Disconnecting"));
          }
          m_nLEDState = LED_STATE_DISCONNECTING;
          setVisible(true);
          break;

        case LED_STATE_CONNECT_SUCCEEDED:
          m_nLEDState = LED_STATE_CONNECT_SUCCEEDED;
          setVisible(false);
          setToolTipText(null);
          break;

        case LED_STATE_INTERACTIVE_SESSION_ACTIVE:
          setVisible(false);
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText(null);
          }
          m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
          break;

        case LED_STATE_DISABLED:
          setVisible(false);
          if (szToolTip != null) {
            setToolTipText(szToolTip);
          }
          else {
            setToolTipText("");
          }
          m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
          break;

        case LED_STATE_CREATED: // Fall Through
        default:
          m_nLEDState = LED_STATE_CREATED;
          setVisible(false);
          break;
      }

      repaint();
    } //   end of setLedState( int, String )

    public int getLedState() {
      return (m_nLEDState);
    } //   end of getLedState()
  }   // end of inner class JLed

  /**
   * Popup that, when hidden while visible, clears its selection and removes the shared key adapter
   * from both its invoker and the thumbnail frame, so the adapter stops receiving keys after the
   * menu closes.
   */
  private class JPopupMenuKeyListener
      extends JPopupMenu {

    KeyAdapter keyAdapter;

    public void setVisible(boolean bState) {
      if (bState == false) {
        if (isVisible()) {
          ( (DefaultSingleSelectionModel) getSelectionModel()).clearSelection();
          getInvoker().removeKeyListener(keyAdapter);
          m_frameThumbnail.removeKeyListener(keyAdapter);
        }
      }
      super.setVisible(bState);
    }

    public void setKeyAdapter(KeyAdapter ka) {
      keyAdapter = ka;
    }
  }   // end of inner class JPopupMenuKeyListener

  /**
   * Result holder for handleSessionAuth. It carries the status from startSession, which is later
   * used to build the video socket, together with the connected SSL control socket.
   */
  private class SessionAuth {
    private SessionStatus sessionStatus = null;
    private Socket socketSSL = null;
  }
}   //   end of class JPanelApplianceThumbnailTitle
