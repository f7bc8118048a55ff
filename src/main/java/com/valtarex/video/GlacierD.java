/*
 * Connects a video viewer to an appliance and keeps it open until the resulting session ends. The
 * constructor masks the password in the logged command line, parses the command line into fields
 * and calls desktopMode. desktopMode refuses duplicate or pending connections for the same path,
 * asks for credentials if none were given, and calls avspConnect, optionally after an APCP
 * exchange in doApcp. avspConnect logs in over an SSL control socket, opens the video socket and
 * loops through error, re-login and preemption prompts. A background thread watches the
 * elapsed-time dialog's cancel button and shares the m_bUserCancelled flag with both methods.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/*
 The Video Viewer connects to an appliance over AVSP and starts an appliance
 session that displays the remote port.
 */
public class GlacierD implements InterfaceNotifyOnClosing
{
   /**
    * Public class-name constant; nothing in this class reads it.
    */
   public static final String CNAME = "GlacierD";

   /**
    * Source of every localized message and title shown by this class, looked up by key through
    * RES.getString.
    */
   final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

   private static final String TRACE_CONTEXT          = "VideoViewerTrace";

   /**
    * Command-line prefixes. Each one is matched with indexOf anywhere in an argument, and the
    * value is the text after the prefix.
    */
   private static final String CL_TITLE               = "title="; //$NON-NLS-1$
   private static final String CL_USER                = "user="; //$NON-NLS-1$
   private static final String CL_PASSWORD            = "password="; //$NON-NLS-1$
   private static final String CL_IFACEVIEWER         = "ifaceviewer3="; //$NON-NLS-1$
   private static final String CL_MODE                = "mode="; //$NON-NLS-1$
   private static final String CL_PATH                = "path="; //$NON-NLS-1$
   private static final String CL_HELPURL             = "helpurl="; //$NON-NLS-1$
   private static final String CL_REMOTE              = "remote="; //$NON-NLS-1$
   /**
    * Public so other classes can build this argument. Its presence alone sets
    * m_bDontCheckSessionRunning, and any value after the prefix is ignored.
    */
   public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession="; //$NON-NLS-1$

   // launch mode values, not used by the viewer at this time
   private static final String MODE_NORMAL            = "normal"; //$NON-NLS-1$
   private static final String MODE_SCAN              = "scan"; //$NON-NLS-1$
   private static final String ENABLED                = "enabled"; //$NON-NLS-1$
   private static final String DISABLED               = "disabled"; //$NON-NLS-1$

   /**
    * The SSL control connection and the APCP exchange in doApcp both use this port. It is also the
    * video port when the path has APCP.
    */
   private static final int PORT_NUMBER_AVSP_SSL      = 2068;
   /**
    * Video port used when the path has no APCP.
    */
   private static final int PORT_NUMBER_AVSP_VIDEO    = 8192;

   private static final int PORT_NUMBER_EMBEDDED_TCP  = 2000;
   private static final int PORT_NUMBER_EMBEDDED_UDP  = 623;

   /**
    * Polling interval of ThreadCheckForUserCancel between checks of the cancel button.
    */
   private static final int CONNECT_WAIT_TIME         = 100;  // milliseconds
   /**
    * 320 * 1024 = 327,680 bytes. Used both for the buffered input streams and for the video
    * socket's receive buffer.
    */
   private static final int INPUT_BUFFER_SIZE         = 320*1024;

   /**
    * Control-channel streams created by avspConnect. After a successful login they are handed to
    * ApplianceSessionAVSP. The cancel thread closes the socket behind m_disAppliance so that
    * blocked reads end.
    */
   private DataOutputStreamEndian m_dosAppliance;
   private DataInputStreamEndian  m_disAppliance;

   /**
    * Video-channel streams, created by avspConnect only after the login status is 0.
    */
   private DataOutputStreamEndian m_dosApplianceVideo;
   private DataInputStreamEndian  m_disApplianceVideo;

   private DSEncryptValues        m_encryptValues;

   private DatagramSocket m_udpConnection;

   /**
    * Static, so it is shared by every instance in the JVM. A remote= argument in any instance
    * clears it, and nothing here sets it back to true. launch reads it to decide whether to call
    * System.exit.
    */
   private static boolean m_bStartedFromCommandLine = true; // default true
   /**
    * Static. Set by remote= and passed to ApplianceSessionAVSP.
    */
   private static boolean m_bRemote = false;  // will be true if command line contains remote=

   /**
    * Elapsed-time dialog that shows progress and carries the Cancel button. Preemption cases in
    * avspConnect replace it with a JDialogWaitingForPreemption. desktopMode disposes it and sets
    * it to null once the session is visible.
    */
   InterfaceElapsedTimeDialog m_dlgElapsed;
   /**
    * Written by the connecting thread, by ThreadCheckForUserCancel and by closeUserCancelDialog /
    * showUserCancelDialog. It ends the avspConnect retry loop and the cancel thread's loop.
    */
   boolean          m_bUserCancelled = false;
   /**
    * Set once the appliance window is seen running, or after a cancel, so the monitoring loop
    * stops checking. It also lets the cancel thread exit.
    */
   boolean          m_bApplianceSessionRunning = false;
   /**
    * Hashtable of any pending connection sessions, keyed by path.
    */
   public static Hashtable m_htPendingConnections = new Hashtable(1);

   /**
    * Static lock, so only one instance at a time in this JVM runs the login-and-connect part of
    * desktopMode.
    */
   private static Object           m_syncConnectionPending = new Object();
   String           m_szUser = ""; //$NON-NLS-1$
   String           m_szPassword = ""; //$NON-NLS-1$
   String           m_szTitle = ""; //$NON-NLS-1$
   String           m_szIFaceViewer = ""; //$NON-NLS-1$
   boolean m_bVirtualMediaAvailable = false;
   String           m_szOEM = ""; //$NON-NLS-1$

   String           m_szApplianceType;
   String           m_szApplianceEID;
   String           m_szHelpURL;
   boolean          m_bEnablePPP = false;//determines whether PPP connection is required
   boolean          m_bVideoEncryptEnable = false;

   /**
    * Set only from the path= argument. desktopMode and avspConnect dereference it, so a path=
    * argument is required.
    */
   DSPath           m_dsPath;
   
   //get userCredentials initialized in the constructor
   UsernamePassword m_userCredentials;
   boolean          m_bDontCheckSessionRunning = false; //don't check session running default to false
   
   //  parent frame for the login dialogs
   protected Frame  m_fLoginDialogParent;  
   
   //  flag set when the user is currently viewing on the channel we are trying to preempt.
   boolean m_bLocalUserUsingChannelWeArePreempting = false;
   
   //instance of Win32Library for using DLLs
   private Win32Library m_libWin32;

   // application id passed to the appliance session
   private int m_nApplication = ApplianceSession.PROJECT_GLACIERD;
   private int m_nConnectionType = 0x00;

   /**
    * Filled in by DSConnect.dsConnectApplianceAVSP. It carries the login status code, the client
    * and appliance random values, the other user's name and the preemption timeout and reject
    * options.
    */
   private AVSPStatus m_avspStatus = new AVSPStatus();

   /**
    * Convenience form with no parent frame for the login dialogs.
    */
   public GlacierD(String[] arrayCommandLine) throws ExceptionRequestFailed
   {
      this(arrayCommandLine, null);
   }
   
   /**
    * Does all the work in the constructor. It returns only after the connection attempt fails or
    * after the appliance session started by desktopMode stops being alive, so construction blocks
    * for the whole session.
    */
   public GlacierD(String[] arrayCommandLine, Frame fLoginDialogParent) throws ExceptionRequestFailed
   {
      // The Win32 helper exists only on Windows. Elsewhere m_libWin32 stays null and desktopMode
      // uses a relative "Valtarex" directory instead of the local application data path.
      if(OS.isWindows())
      {
         m_libWin32 = new Win32Library();
         m_libWin32.initLib();
      }
      
      m_fLoginDialogParent = fLoginDialogParent;

      m_bApplianceSessionRunning = false;
      m_bUserCancelled           = false;

      // UIManager.getColor returns null for a missing key, which makes getRGB throw. The catch
      // then logs and returns, so this instance neither parses the command line nor connects.
      try
      {
      // If MenuItem has been changed by the customer to have a foreground of green
      // or white and a background of black, then make the disabled foreground gray
      // for maximum visibility.
         int iMITForeground = UIManager.getColor("MenuItem.foreground").getRGB();
         int iMITBackground = UIManager.getColor("MenuItem.background").getRGB();
         if ((iMITForeground == Color.WHITE.getRGB() || iMITForeground == Color.GREEN.getRGB())
            && iMITBackground == Color.BLACK.getRGB())
         {
            UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
         }
      }
      catch(Exception e)
      {
         Trace.logError(TRACE_CONTEXT,
             e.getMessage(), e);
         return;
      }

      // Builds a loggable copy of the arguments. For example, ["path=x", "password=abc"] becomes
      // "path=x password=*** ".
      String sCommandLine = "";

      for (int i=0; i < arrayCommandLine.length; i++)
      {
         // keep the password out of the log
         if (arrayCommandLine[i].indexOf(CL_PASSWORD) >= 0)
            sCommandLine += CL_PASSWORD + "*** ";
         else
            sCommandLine += arrayCommandLine[i] + " ";
      }

      Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + sCommandLine); //$NON-NLS-1$

      // Must run before the credentials and desktopMode, because both read fields set here.
      parseCommandLine(arrayCommandLine);

      try
      {
         // An empty user name, from a missing user= argument, makes desktopMode show the login
         // dialog.
         m_userCredentials = new UsernamePassword(m_szUser,
             m_szPassword);
         desktopMode();
      }
      catch(ExceptionRequestFailed e)
      {
         // Failures from desktopMode (duplicate session, pending connection, cancelled login, no
         // connection) end here. They are logged, and the elapsed dialog is hidden and the cancel
         // flag set.
         Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
         closeUserCancelDialog();
      }
   }

   /**
    * Each argument is tested against the prefixes in a fixed order, and the first match wins, so
    * an argument containing both title= and user= sets only the title. Arguments matching no
    * prefix are ignored.
    */
   private void parseCommandLine(String[] arrayCommandLine) throws ExceptionRequestFailed
   {
      for (int i = 0; i < arrayCommandLine.length; i++)
      {
         int iParamFound = 0;
         // Quotes are trimmed. For example, title="My Host" gives "My Host" after the prefix, then
         // My Host" once the leading quote is dropped, then My Host once the text is cut at the
         // last quote (index 7).
         int index = arrayCommandLine[i].indexOf(CL_TITLE);
         if (index >= 0)
         {
            iParamFound = 1;
            m_szTitle = arrayCommandLine[i].substring(index + CL_TITLE.length());
            if (m_szTitle.length() > 0 && m_szTitle.charAt(0) == '"')
               m_szTitle = m_szTitle.substring(1);
            int indexQuote = m_szTitle.lastIndexOf('\"');
            if (indexQuote > 0)
               m_szTitle = m_szTitle.substring(0, indexQuote);
            continue;
         }

         // The value runs to the end of the argument with no trimming, so a quoted user name keeps
         // its quotes.
         index = arrayCommandLine[i].indexOf(CL_USER);
         if (index >= 0)
         {
            iParamFound = 1;
            m_szUser = arrayCommandLine[i].substring
                (index + CL_USER.length());
            continue;
         }

         index = arrayCommandLine[i].indexOf(CL_PASSWORD);
         if (index >= 0)
         {
            iParamFound = 1;
            m_szPassword = arrayCommandLine[i].substring
                (index + CL_PASSWORD.length());
            continue;
         }

         // The "remote=" parameter launches a viewer for a remote connection
         // instead of a scan connection
         index = arrayCommandLine[i].indexOf(CL_REMOTE);
         if (index >= 0)
         {
            iParamFound = 1;

            // These are static fields, so this affects every instance in the JVM, not only this
            // one.
            m_bRemote = true;

            // only change the flag if this param exists, so that other calls already being processed won't be affected if a new call comes in
            m_bStartedFromCommandLine = false;

            continue;
         }

         index = arrayCommandLine[i].indexOf(CL_PATH);
         if (index >= 0)
         {
            iParamFound = 1;
            // Only the text after path= is handed to DSPath. The second argument is an empty
            // string.
            m_dsPath = new DSPath(arrayCommandLine[i].substring
                (index + CL_PATH.length()),
                ""); //$NON-NLS-1$
            continue;
         }

         index = arrayCommandLine[i].indexOf(CL_DONTCHECKSESSIONRUNNING);
         if (index >= 0)
         {
            iParamFound = 1;
            m_bDontCheckSessionRunning = true;
            continue;
         }
         
         index = arrayCommandLine[i].indexOf(CL_HELPURL);
         if (index >= 0)
         {
            iParamFound = 1;
            m_szHelpURL = arrayCommandLine[i].substring
                (index + CL_HELPURL.length());
            continue;
         }

      }
   }

   /**
    * Runs the APCP exchange and returns a plain TCP socket for the caller to use or wrap in SSL. A
    * 32-byte random value goes into the session request. If the appliance's setup reply names a
    * non-zero TCP port, the first socket is closed and a new one is opened to that port. Otherwise
    * the socket used for the exchange is returned. Any IOException becomes ExceptionRequestFailed.
    */
   public static Socket doApcp(String sIPAddress, boolean bTryEncryptedFirstThenClear)
      throws ExceptionRequestFailed
   {
      Socket sock = null;
      try
      {
         byte [] randomServer = new byte [32];
         Random random = new Random();
         random.nextBytes(randomServer);

         // The exchange itself is plain TCP on the port named for SSL. The SSL wrapping is applied
         // later by the caller.
         int nPortNumber     = PORT_NUMBER_AVSP_SSL;
         Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");
         Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + sIPAddress + " port=" + nPortNumber);
         sock = new Socket(sIPAddress, nPortNumber);
         sock.setTcpNoDelay(true);
         BufferedOutputStream bosApcp = new BufferedOutputStream(sock.getOutputStream());
         BufferedInputStream bisApcp = new BufferedInputStream(sock.getInputStream());
         DataOutputStreamEndian disApcp = new DataOutputStreamEndian(bosApcp);
         DataInputStreamEndian dosApcp = new DataInputStreamEndian(bisApcp, sock);

         Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
         // The flag picks the protocol value. true, as used for the video channel in avspConnect,
         // sends PROTOCOL_AVSP_SECONDARY. false, as used for the control channel, sends
         // PROTOCOL_AVSP_PRIMARY.
         ProtocolAPCP.sendSessionRequest(disApcp, bTryEncryptedFirstThenClear ? ProtocolAPCP.PROTOCOL_AVSP_SECONDARY :
            ProtocolAPCP.PROTOCOL_AVSP_PRIMARY, (byte) 0,
            (byte) 0, ProtocolAPCP.CONNECTION_TYPE_SSL_CERT,
            randomServer);

         int portNumber;
         Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
         // Blocks until the appliance answers on this socket.
         ApcpSessionSetup sessionSetup = ProtocolAPCP.receiveSessionSetup(dosApcp, sock);
         // A zero port means the exchange socket itself carries the session.
         if (sessionSetup.getTcpPort() != 0) //use the port in the response
         {
            // new unencrypted socket
            sock.close();
            portNumber = sessionSetup.getTcpPort();
            sock = new Socket(sIPAddress, portNumber);
            sock.setTcpNoDelay(true);
         }
         return sock;
      }
      catch(IOException ioe)
      {
         Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
         throw new ExceptionRequestFailed("Failure in setting up APCP");
      }
   }

   /**
    * Runs one connection from duplicate checks through login and connect, then blocks while
    * polling the resulting appliance session every 100 ms until it is no longer alive. Each
    * failure is reported by throwing ExceptionRequestFailed, and the finally block removes this
    * path's pending entry on those paths.
    */
   private void desktopMode() throws ExceptionRequestFailed
   {
      File           directoryPersistentStorage = null;
      // Starts as true so that an exception thrown anywhere before the normal removal still leads
      // the finally block to drop the pending entry.
      boolean        bConnectionPending = true;
      Socket socket = null;

      try
      {
         // Constructing the thread creates m_dlgElapsed and starts polling it. That has to happen
         // before the pending table stores the dialog and before showUserCancelDialog dereferences
         // it.
         ThreadCheckForUserCancel threadCheckForUserCancel = new ThreadCheckForUserCancel(m_dsPath.getDisplayName());

         String szPathDirectoryAppDataRoot = "Valtarex";

         // Get the local application data path, if we are working on Windows.
         if (Win32Library.isWin32LibLoaded())
            szPathDirectoryAppDataRoot = m_libWin32.getLocalAppDataPath() + "\\" + szPathDirectoryAppDataRoot;

         // The result of mkdir is not checked. An existing directory returns false without harm.
         directoryPersistentStorage = new File(szPathDirectoryAppDataRoot);
         directoryPersistentStorage.mkdir();
         
         PersistentStorage persistentStorage = new PersistentStorage
             (m_dsPath.getIPAddress(), m_dsPath.getPortNumber(),
              m_dsPath.getRIPId(), m_dsPath.getCascadeChannel(),
              "\\", szPathDirectoryAppDataRoot);
  
         // The device ID is used only to bring an existing session to the front.
         String sTemp = m_dsPath.getDeviceID();
         String sDeviceID;
         if (sTemp == null || sTemp.length() == 0)
         {
            if (m_dsPath.getPortNumber() != 0)
               sDeviceID = new String(m_dsPath.getIPAddress()
                   + m_dsPath.getPortNumber()
                   + m_dsPath.getCascadeChannel());
            else
               sDeviceID = new String(m_dsPath.getIPAddress()
                   + m_dsPath.getRIPId() + m_dsPath.getCascadeChannel());
         }
         else
            sDeviceID = sTemp;

         // If a session for this path is already running, bring it to the front instead
         if (SessionManager.isThisDeviceIDSessionRunning(m_dsPath.toString(), false))
         {
            Trace.logInfo(TRACE_CONTEXT,
                "(videoViewer.desktopMode) session already exists for path: " + m_dsPath.toString());
            if (SessionManager.getSessionFromPath(m_dsPath) != null)
            {
               Trace.logInfo(TRACE_CONTEXT,
                   "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
               SessionManager.bringSessionToForeground(sDeviceID);
               // Throwing here skips the connection. The finally block still runs, and with
               // bConnectionPending true it removes the path's key from the pending table.
               throw new ExceptionRequestFailed("Session for this device ID is already running");
            }
         }

         // Do not connect if a connection to this path is already pending
         Enumeration eEnum = m_htPendingConnections.keys();
         String sKey;
         // Keys are path strings compared exactly with compareTo. A match raises the other
         // attempt's dialog and gives up.
         while (eEnum.hasMoreElements())
         {
            sKey = (String)eEnum.nextElement();
            if (sKey.compareTo(m_dsPath.toString()) == 0)
            {
               bConnectionPending = true;
               ((JDialog)m_htPendingConnections.get(m_dsPath.toString())).toFront();
               throw new ExceptionRequestFailed("This device ID already has a pending connection session");
            }
         }
         boolean bConnected;
            // Everything from registering as pending through avspConnect runs under the static
            // lock, so a second instance waits here until this one has connected or failed.
            synchronized(m_syncConnectionPending)
            {
               // Stores the elapsed dialog so that a later duplicate attempt can bring it to the
               // front. Hashtable rejects null values, so this relies on the dialog created by the
               // cancel thread's constructor.
               m_htPendingConnections.put(m_dsPath.toString(), m_dlgElapsed);
               bConnectionPending = true;

               // Keeps the elapsed dialog hidden while the modal login dialog may be open. This
               // also clears any earlier cancel flag.
               showUserCancelDialog(false);

               //  If no user name was given, display the login dialog to get user credentials.
               if(m_userCredentials.getUsername().length() == 0 )
               {
                  try
                  {
                     JDialogLogin dlg = new JDialogLogin(m_fLoginDialogParent,
                         RES.getString("GlacierD_Login"),
                         m_userCredentials);
                     dlg.setModal(true);
                     dlg.setVisible(true);
                     if(!dlg.wasOkPressed())
                        throw new ExceptionRequestFailed("User cancelled login dialog");
                  }
                  catch(ExceptionConstructorFailed e)
                  {
                     Trace.logError(TRACE_CONTEXT,
                         e.getMessage(), e);
                     throw new ExceptionRequestFailed("Login dialog constructor failed");
                  }
               }

               // Shows the elapsed dialog with its Cancel button for the network phase and clears
               // the cancel flag again.
               showUserCancelDialog(true);

               // With APCP the control socket comes from the exchange. Otherwise socket stays null
               // and avspConnect opens its own.
               if (m_dsPath.hasApcp())
               {
                  socket = doApcp(m_dsPath.getIPAddress(), false);
               }

               Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) about to avspConnect userCredentialsThisPath username="+m_userCredentials.getUsername());
               // true lets avspConnect show error and preemption prompts and retry.
               bConnected = avspConnect(socket, true);
            }
         // Closes the elapsed dialog if the user cancelled during the connect.
         if (m_bUserCancelled)
            closeUserCancelDialog();
         // Connection setup is over, so a later attempt on the same path is no longer refused.
         // Clearing bConnectionPending stops the finally block from removing the key a second
         // time.
         m_htPendingConnections.remove(m_dsPath.toString());
         bConnectionPending = false;
         // Short pause before acting on the result, possibly to let the cancel thread see the
         // latest flags.
         try { Thread.sleep(100); }  catch (InterruptedException e) { }

         // When the user cancelled, no extra "no connection" message is shown, because the cancel
         // path has already been handled.
         if (!bConnected)
         {
            if (!m_bUserCancelled)
            {
               closeUserCancelDialog();
               Message.show(null, RES.getString("GlacierD_No_connection_could_be_established")+m_dsPath.getIPAddress());
            }
            throw new ExceptionRequestFailed(RES.getString("GlacierD_Connection_not_established"));
         }
         else if (m_bUserCancelled)
         {
            // Connected, but the user had cancelled. The session is not started.
            closeUserCancelDialog();
            throw new ExceptionRequestFailed("User cancelled");
         }
         else
         {
            ApplianceSession appliSession = null;

            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");
            // The session takes over both stream pairs and the random values from the login. The
            // nulls and false flags are passed exactly as written.
            appliSession = new ApplianceSessionAVSP(persistentStorage, null, m_dsPath, m_szTitle, m_disAppliance, m_dosAppliance,
               // video stream
               m_disApplianceVideo, m_dosApplianceVideo, m_szHelpURL, false, m_bRemote, false, false,
               m_nApplication, m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom());
            // set the notify on closing flag so this desktop mode window can clean up
            appliSession.setNotifyOnClosing(this);

            appliSession.setVirtualMediaAvailableForTD(false);
            appliSession.setUserHasRightsToLaunchVirtualMedia(false);

            // Determine if this session is still running by checking not only the
            // stream, but the appliance window visibility
            while (appliSession.isAlive())
            {
               // once it has been seen running, don't check again until it is closed
               if (!m_bApplianceSessionRunning)
               {
                  // The session counts as running only when the video stream is running
                  // and the appliance window exists and is visible.
                  if (appliSession.isSessionRunning() &&
                      appliSession.getApplianceWindow() != null &&
                      appliSession.getApplianceWindow().isVisible())
                  {
                     // Running means a live video stream plus a visible appliance window. Until
                     // then, the elapsed dialog stays up and can be cancelled.
                     Trace.logInfo(TRACE_CONTEXT,"(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                     m_bApplianceSessionRunning = true;

                     // Disposing the dialog makes it non-displayable, which also ends the cancel
                     // thread's loop. m_dlgElapsed is null from here on, so
                     // closeUserCancelDialog's null check matters.
                     m_dlgElapsed.setVisible(false);
                     m_dlgElapsed.dispose();
                     m_dlgElapsed = null;
                     // Once the session is shown, closing notifications are no longer needed to
                     // clean up the elapsed dialog.
                     appliSession.removeNotifyOnClosing(this);
                  }
                  else if (m_bUserCancelled)
                  {
                     Trace.logInfo(TRACE_CONTEXT,"(videoViewer desktopMode) user cancelled");
                     // The cancel flag can come from the Cancel button or from
                     // applianceSessionClosing. Either way, both the video stream and the window's
                     // signal loop are stopped.
                     closeUserCancelDialog();

                     // terminate the video stream ..
                     appliSession.terminateSession();
                     // and quit the signal loop
                     if (appliSession.getApplianceWindow() != null)
                        appliSession.getApplianceWindow().terminate();
                     // stop checking once the user cancelled
                     m_bApplianceSessionRunning = true;
                  }
               }
               // Polling interval for session state. This method returns only when the session is
               // no longer alive.
               try { Thread.sleep(100); }  catch (InterruptedException e) { }
            }
         }
      }
      finally
      {
         // True only when an exception left before the normal removal.
         if (bConnectionPending)
         {
            m_htPendingConnections.remove(m_dsPath.toString());
         }
      }
   }

   /*******************************************************************************************
    ** Method: avspConnect()
    ** Description: Establish a connection using AVSP protocol to the given IP address or hostname.
    ** Input: socket - The specified socket connection to use (otherwise a normal TCP connection will be established)
    ** Output:
    ** Returns: Returns true if connection worked, false if not.
    *******************************************************************************************/
   private boolean avspConnect(Socket socket, boolean bDisplayErrorMessage)
   {
      // The success path sets this to true just before returning. Reaching the final return after
      // the catch therefore normally means failure.
      boolean bReturnValue = false;

      try
      {
         boolean bReconnect = false;
         boolean bUserReentered = false;
         // Nothing in this method reassigns this, so every preemption prompt and server-name
         // lookup below receives false.
         boolean bConnectBypassPassword = false;

         // One pass per attempt. The loop repeats after a re-entered login or an accepted
         // preemption, and ends when the user cancels or a failure case calls
         // closeUserCancelDialog, which sets m_bUserCancelled.
         do
         {
            Socket socketApcp = null;
            Socket socketAvspSSL = null;
            // A socket from doApcp is reused on the first pass. Without APCP a new plain socket is
            // opened to the SSL port.
            if (socket == null)
            {
               socketAvspSSL = new Socket(m_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
            }
            else
            {
               socketAvspSSL = socket;
            }
            // Cipher suites offered to SSLHelper in this order of preference.
            String suite[] = {          //ranked by priority
               "TLS_AES_256_GCM_SHA384",
               "TLS_AES_128_GCM_SHA256",
               "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
               "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"};

            // Wraps the plain socket in SSL with a 30-second timeout. A null result or a cancel in
            // the meantime ends the attempt with false.
            socketAvspSSL = SSLHelper.createSSLSocket(socketAvspSSL,
                m_dsPath.getIPAddress(),socketAvspSSL.getPort(), 30*1000, suite,
                    SSLHelper.getSSLSocketFactory());
            if(socketAvspSSL == null || m_bUserCancelled)
               return false;
            socketAvspSSL.setTcpNoDelay(true);
            BufferedOutputStream bosAppliance = new BufferedOutputStream(socketAvspSSL.getOutputStream());
            BufferedInputStream bisAppliance = new BufferedInputStream(socketAvspSSL.getInputStream(), INPUT_BUFFER_SIZE);
            // Replaces the control streams on every pass. The cancel thread reads m_disAppliance
            // to close the current socket.
            m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
            m_disAppliance = new DataInputStreamEndian(bisAppliance, socketAvspSSL);
            // A 30-second read timeout applies only during the login handshake. It is reset to 0,
            // meaning no timeout, afterwards, so a quiet session is not cut off.
            socketAvspSSL.setSoTimeout(30*1000);
            DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, m_dsPath, m_userCredentials.getUsername(), m_userCredentials.getPassword(),
               bReconnect, m_avspStatus);

            socketAvspSSL.setSoTimeout(0);
            // Status 0 means login succeeded. Any other value goes to the switch below.
            if (m_avspStatus.getLoginStatus() == 0)
            {
               Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect login succeeded");
               Socket socketVideo = null;
               int nPortNumber = 0x00;
               String ipAddress = "";
               // Video over APCP goes through its own exchange, with doApcp(true) using the
               // secondary protocol, while the port stays the SSL one.
               boolean bRdpVideo = m_dsPath.hasApcp();
               ipAddress = m_dsPath.getIPAddress();
               nPortNumber = bRdpVideo ? PORT_NUMBER_AVSP_SSL : PORT_NUMBER_AVSP_VIDEO;
               if (bRdpVideo)
               {
                  nPortNumber = PORT_NUMBER_AVSP_SSL;
                  socketApcp = doApcp(ipAddress, true);
               }
               if (m_avspStatus.isVideoEncrypted())
               {
                  Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
                  // To be encrypted
                  if (socketApcp == null)
                  {
                     nPortNumber = PORT_NUMBER_AVSP_VIDEO;
                     // Encrypted video without APCP opens a plain socket to the video port and
                     // wraps it in SSL below.
                     socketApcp = new Socket(ipAddress, nPortNumber);
                  }
                  // A null return is caught by the socketVideo check below, which returns false.
                  socketVideo= SSLHelper.createSSLSocket(socketApcp, ipAddress, nPortNumber, 30*1000,
                     suite, SSLHelper.getSSLSocketFactory());

                  if (socketVideo != null)
                  {
                     Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect Cipher Suite=" +
                        ((SSLSocket)socketVideo).getSession().getCipherSuite());
                  }
                  else
                     Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");

               }
               else
               {
                  // Unencrypted video uses the APCP socket as it is, or else a plain socket to the
                  // video port chosen above.
                  if (socketApcp == null)
                  {
                     Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + ipAddress + " port="+nPortNumber);
                     socketVideo = new Socket(ipAddress, nPortNumber);
                  }
                  else
                  {
                     Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + socketApcp.getInetAddress().getHostAddress() + " port=" + socketApcp.getPort());
                     socketVideo = socketApcp;
                  }
               }
               if (socketVideo == null)
               {
                  return false;
               }
               socketVideo.setTcpNoDelay(true);
               // The receive buffer is set to 327,680 bytes to match the buffered stream on top of
               // it.
               socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
               Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " +
                            socketVideo.getInetAddress().getHostAddress().toString() + " port=" + socketVideo.getPort());

               BufferedOutputStream bosApplianceVideo = new BufferedOutputStream(socketVideo.getOutputStream());
               BufferedInputStream bisApplianceVideo = new BufferedInputStream(socketVideo.getInputStream(), INPUT_BUFFER_SIZE);
               m_dosApplianceVideo = new DataOutputStreamEndian(bosApplianceVideo);
               m_disApplianceVideo = new DataInputStreamEndian(bisApplianceVideo, socketVideo);

               // Same pattern as the control channel: 30 seconds for the handshake, then no
               // timeout.
               socketVideo.setSoTimeout(30*1000);

               // The video handshake uses the client and appliance random values returned by the
               // control login.
               if (DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom()))
               {
                  Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                  socketVideo.setSoTimeout(0);
                  //dsConnectVideoAVSP succeeded return true

                  bReconnect = false;
                  bUserReentered = false;
                  bReturnValue = true;
                  // A cancel that arrives during the video handshake still wins. All streams and
                  // the control socket are closed and false is returned.
                  if (m_bUserCancelled)
                  {
                     m_dosAppliance.close();
                     m_disAppliance.close();
                     m_disAppliance.getSocket().close();
                     m_dosApplianceVideo.close();
                     m_disApplianceVideo.close();
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                     return false;
                  }
                  return bReturnValue;
               }
               else
               {
                  Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                  // dsConnectVideoAVSP failed
                  m_dosAppliance.close();
                  m_disAppliance.close();
                  m_dosApplianceVideo.close();
                  m_disApplianceVideo.close();
                  return false;
               }
            }
            else
            {
               // From here on the control channel is closed before any prompt. A retry opens a
               // fresh connection on the next pass.
               Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
               // dsConnectApplianceAVSP failed
               m_dosAppliance.close();
               m_disAppliance.getSocket().close();
               m_disAppliance.close();
               JDialogLogin dlg;

               // A cancel, or a call that does not want prompts, returns false at once without
               // showing the status.
               if (m_bUserCancelled)
               {
                  Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                  return false;
               }

               if (!bDisplayErrorMessage)
               {
                  Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                  return false;
               }

               // The status codes are the ones named in each case's trace message. Cases that call
               // closeUserCancelDialog set m_bUserCancelled and end the loop. Cases that call
               // showUserCancelDialog(true) clear it and retry.
               switch(m_avspStatus.getLoginStatus())
               {
                  // Invalid user name. The user is asked to log in again, and OK retries with the
                  // credentials written into m_userCredentials. Cancel ends the loop through
                  // closeUserCancelDialog.
                  case 1:
                  case 2:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                     bReconnect = false;

                     // Hides the elapsed dialog so it does not cover the message and login dialog.
                     showUserCancelDialog(false);
                     Message.show(m_fLoginDialogParent, RES.getString("GlacierD_Invalid_UserName"));
                     dlg = new JDialogLogin(m_fLoginDialogParent, RES.getString("GlacierD_Login"), m_userCredentials);
                     dlg.setModal(true);
                     dlg.setVisible(true);
                     if (dlg.wasOkPressed())
                     {
                        bUserReentered = true;
                        showUserCancelDialog(true);
                     }
                     else
                     {
                        closeUserCancelDialog();
                        bReconnect = false;
                        break;
                     }
                     break;

                  // Access denied. The elapsed dialog is closed before the notice so it cannot
                  // obscure it, and no retry follows.
                  case 3:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog(); // also sets the user cancelled flag
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_Access_Denied"));
                     break;

                  case 4:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewingChannelInUse(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_In_Use"),
                           m_avspStatus.getUserName());
                     break;

                  case 5:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Channel_Not_Found"));
                     break;

                  case 7:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Channel_In_Use_By_Local_User"));
                     break;

                  case 8:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_All_Channels_In_Use"));
                     break;

                  case 9:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Insufficient_Access_Rights"));
                     break;
                  case 10:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_User_Locked_Out"));
                     break;

                  case 12:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_In_Use_By_Exclusive_Local_User"));
                     break;

                  case 13:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_Upgrade_In_Progress"));
                     break;

                  case 14:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_In_Use_By_Exclusive_User"));
                     break;

                  case 15:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_Share_Request_Denied"));
                     break;

                  case 16:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_Share_Request_Timed_Out"));
                     break;

                  case 17:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Channel_Exclusive_Request_Failed"));
                     break;

                  // The user can choose to preempt the local user. Yes shows the elapsed dialog
                  // again and loops to reconnect, and no ends the attempt.
                  case 11:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                     showUserCancelDialog(false);
                     bReconnect = UserNotification.ServerNotAvailableCanBePreempted(
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Switch_Local_Port"),
                        bConnectBypassPassword);
                     if (bReconnect)
                     {
                        showUserCancelDialog(true);
                     }
                     else
                     {
                        closeUserCancelDialog();
                     }
                     break;

                  case 6:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                     showUserCancelDialog(false);
                     bReconnect = UserNotification.ServerNotAvailableCanBePreempted(
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Another_User"),
                        bConnectBypassPassword);

                     if (bReconnect)
                     {
                        showUserCancelDialog(true);
                     }
                     else
                     {
                        closeUserCancelDialog();
                     }
                     break;

                  case 22:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     Message.show(null, RES.getString("GlacierD_Login_Failure_Auth_Server"));
                     break;

                  case 23:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Invalid or Expired Certificate Error returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     Message.show(null, RES.getString("GlacierD_Login_Failure_Invalid_Expired_Cert_Auth_Server"));
                     break;

                  // Preemption with timeout information. The flag records that the channel belongs
                  // to a local user, so a later reject (52) names the local port. On yes, a
                  // waiting dialog built with the appliance's reject option and timeout replaces
                  // m_dlgElapsed before it is shown.
                  case 50:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                     m_bLocalUserUsingChannelWeArePreempting = true;
                     showUserCancelDialog(false);
                     bReconnect = UserNotification.ServerNotAvailableCanBePreempted(
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Switch_Local_Port"),
                        bConnectBypassPassword);
                     if (bReconnect)
                     {
                        // The cancel thread reads m_dlgElapsed on each poll, so it now watches
                        // this new dialog's Cancel button.
                        m_dlgElapsed = new JDialogWaitingForPreemption(null,
                           RES.getString("GlacierD_Switch_Local_Port"),
                           m_avspStatus.canOtherUserRejectPreemption(),
                           m_avspStatus.getPreemptionTimeout());
                           showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  case 51:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                     m_bLocalUserUsingChannelWeArePreempting = false;
                     showUserCancelDialog(false);
                     bReconnect = UserNotification.ServerNotAvailableCanBePreempted(
                        m_dsPath.getDisplayName(),
                        m_avspStatus.getUserName(),
                        bConnectBypassPassword);
                     if (bReconnect)
                     {
                        m_dlgElapsed = new JDialogWaitingForPreemption(null,
                           m_avspStatus.getUserName(),
                           m_avspStatus.canOtherUserRejectPreemption(),
                           m_avspStatus.getPreemptionTimeout());
                           showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  // Preemption rejected. The message names either the local port or the other
                  // user, depending on which preemption case (50/53 or 51/54) set the flag on an
                  // earlier pass.
                  case 52:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     Object[] rejectArgs;
                     if (m_bLocalUserUsingChannelWeArePreempting)
                        rejectArgs = new Object[] {RES.getString("GlacierD_Switch_Local_Port_Cap"), m_dsPath.getDisplayName()};
                     else
                        rejectArgs = new Object[] {m_avspStatus.getUserName(), m_dsPath.getDisplayName()};
                     JOptionPane.showMessageDialog(null,
                           MessageFormat.format(RES.getString("GlacierD_PREEMPTION_REJECTED"), rejectArgs),
                           RES.getString("GlacierD_PREEMPTION_REJECTED_TITLE"),
                           JOptionPane.INFORMATION_MESSAGE);
                     break;

                  // Builds a two-level message. The user name goes into the "in use by" text,
                  // which is then placed in the can-preempt text with the display name. A yes/no
                  // answer decides whether to retry through a waiting dialog.
                  case 53:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                     m_bLocalUserUsingChannelWeArePreempting = true;
                     showUserCancelDialog(false);
                     Object[] args = new Object[] {m_avspStatus.getUserName()};
                     String msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_BY"), args);
                     args = new Object[] {m_dsPath.getDisplayName(), msg};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), args);
                     // The title gets the server name from BrandNaming, passing the bypass flag,
                     // which is false here.
                     args = new Object[] {BrandNaming.getServerName(bConnectBypassPassword, true)};
                     String header = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args);
                     int status = JOptionPaneFixedSize.showConfirmDialog(null,
                        msg,
                        header,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                     bReconnect = (status == JOptionPane.YES_OPTION);
                     if (bReconnect)
                     {
                        m_dlgElapsed = new JDialogWaitingForPreemption(null,
                           RES.getString("GlacierD_Switch_Local_Port"),
                           m_avspStatus.canOtherUserRejectPreemption(),
                           m_avspStatus.getPreemptionTimeout());
                           showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  // Like 7, but with a formatted "in use with reason" message and title. No retry
                  // follows.
                  case 20:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     Object[] args1 = new Object[] {BrandNaming.getServerName(false, true)};
                     String header1 = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args1);
                     args1 = new Object[] {
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Channel_In_Use_By_Local_User")};
                     String msg1 = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON"), args1);
                     JOptionPane.showMessageDialog(null,
                           msg1,
                           header1,
                           JOptionPane.INFORMATION_MESSAGE);
                     break;

                  // Same yes/no preemption prompt as 53, but the reason is the local user and the
                  // existing elapsed dialog is reused.
                  case 21:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                     showUserCancelDialog(false);
                     args = new Object[] {
                        m_dsPath.getDisplayName(),
                        RES.getString("GlacierD_Channel_In_Use_By_Local_User")};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), args);
                     args = new Object[] {BrandNaming.getServerName(bConnectBypassPassword, true)};
                     header = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args);
                     status = JOptionPaneFixedSize.showConfirmDialog(null,
                        msg,
                        header,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                     bReconnect = (status == JOptionPane.YES_OPTION);
                     if (bReconnect)
                     {
                        showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  // The other user's name is placed in the reason text. This is an information
                  // message with no retry.
                  case 18:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                     bReconnect = false;
                     closeUserCancelDialog();
                     args = new Object[] {BrandNaming.getServerName(false, true)};
                     header = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args);
                     args = new Object[] {m_avspStatus.getUserName()};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_BY"), args);
                     args = new Object[] {m_dsPath.getDisplayName(), msg};
                     JOptionPane.showMessageDialog(null,
                           MessageFormat.format(RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON"), args),
                           header,
                           JOptionPane.INFORMATION_MESSAGE);
                     break;

                  case 19:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                     showUserCancelDialog(false);
                     args = new Object[] {m_avspStatus.getUserName()};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_BY"), args);
                     args = new Object[] {m_dsPath.getDisplayName(), msg};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), args);
                     args = new Object[] {BrandNaming.getServerName(bConnectBypassPassword, true)};
                     header = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args);
                     status = JOptionPaneFixedSize.showConfirmDialog(null,
                        msg,
                        header,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                     bReconnect = (status == JOptionPane.YES_OPTION);
                     if (bReconnect)
                     {
                        showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  case 54:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                     m_bLocalUserUsingChannelWeArePreempting = false;
                     showUserCancelDialog(false);
                     args = new Object[] {m_avspStatus.getUserName()};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_BY"), args);
                     args = new Object[] {m_dsPath.getDisplayName(), msg};
                     msg = MessageFormat.format(
                        RES.getString("GlacierD_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), args);
                     args = new Object[] {BrandNaming.getServerName(bConnectBypassPassword, true)};
                     header = MessageFormat.format(
                        RES.getString("GlacierD_Server_Not_Available_For_Viewing_Title"), args);
                     status = JOptionPaneFixedSize.showConfirmDialog(null,
                        msg,
                        header,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                     bReconnect = (status == JOptionPane.YES_OPTION);
                     if (bReconnect)
                     {
                        m_dlgElapsed = new JDialogWaitingForPreemption(null,
                           m_avspStatus.getUserName(),
                           m_avspStatus.canOtherUserRejectPreemption(),
                           m_avspStatus.getPreemptionTimeout());
                           showUserCancelDialog(true);
                     }
                     else
                     {
                       closeUserCancelDialog();
                     }
                     break;

                  // These codes return false silently, without a message and without closing the
                  // elapsed dialog.
                  case 60:
                  case 61:
                  case 62:
                  case 63:
                  case 64:
                     return false;

                  // Any unlisted code gets a generic unknown-error notice and ends the loop.
                  default:
                     Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + m_avspStatus.getLoginStatus());
                     bReconnect = false;
                     closeUserCancelDialog();
                     //Make sure the message is not obscured by the elapsed dialog.
                     UserNotification.ServerNotAvailableForViewing(
                           m_dsPath.getDisplayName(),
                           RES.getString("GlacierD_Unknown_error"));
                     break;
               }
               // Same test as the loop condition. Before another pass, a path with APCP needs a
               // fresh exchange because the old control socket was closed above.
               if (bReconnect || bUserReentered || !m_bUserCancelled)
               {
                  if (m_dsPath.hasApcp())
                      socket = doApcp(m_dsPath.getIPAddress(), false);
               }
            }
         }
         while (bReconnect || bUserReentered || !m_bUserCancelled);
      }
      catch(Exception e)
      {
         // Any exception, including one caused by the cancel thread closing the control socket,
         // ends with a network error message. The cancel flag is set so callers treat the result
         // as cancelled.
         Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
         Message.show(null, RES.getString("GlacierD_Network_Connect_Error"));
         m_bUserCancelled = true;
      }
      return bReturnValue;
   }

   /**
    * Marks the attempt cancelled as well as hiding the dialog. Many failure paths rely on that
    * flag to stop the avspConnect loop and the session poll. Disposing also ends the cancel
    * thread.
    */
   private void closeUserCancelDialog()
   {
      Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
      m_bUserCancelled = true;
      if (m_dlgElapsed != null)
      {
         m_dlgElapsed.setVisible(false);
         m_dlgElapsed.dispose();
      }
   }

   /**
    * Clears the cancel flag every time, so a show or hide call resets any earlier cancel. It
    * requires m_dlgElapsed to be non-null.
    */
   private void showUserCancelDialog(boolean bShowUserCancelDialog)
   {
      m_bUserCancelled = false;
      m_dlgElapsed.setVisible(bShowUserCancelDialog);
   }

   /**
    * Polls the elapsed dialog's Cancel button on its own thread, because the connecting thread is
    * blocked in network calls and cannot react to the button.
    */
   private class ThreadCheckForUserCancel extends Thread
   {
      /**
       * Creating the dialog here, and starting the thread here, means that constructing this
       * object is enough to begin watching. desktopMode keeps no reference to the thread.
       */
      public ThreadCheckForUserCancel(String szDisplayName)
      {
         Object[] args = new Object[] {szDisplayName};
         String msg = MessageFormat.format(
            RES.getString("GlacierD_ElapsedTime_Msg"), args);
         m_dlgElapsed = new JDialogElapsedTime(null,
            RES.getString("GlacierD_ElapsedTime_Title"), msg);
            m_dlgElapsed.setEnableCancelButton(true);
         start();
      }

      /**
       * Stops when the dialog is disposed (hiding alone keeps it displayable), when a cancel is
       * recorded, or when the session is running.
       */
      public void run()
      {
         try
         {
            do
            {
               try { Thread.sleep(CONNECT_WAIT_TIME); }  catch (InterruptedException e) { }
               // Skips the check while the flag is already set. The loop condition then exits on
               // the next test.
               if (m_bUserCancelled == false)
               {
                  // Check to see if the cancel button on the elapsed dialog has been
                  // pressed (before displayable, which is after the cancel button hides).
                  m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                  if (m_bUserCancelled)
                  {
                     // Closing the control socket makes a blocked read in avspConnect fail, so the
                     // connecting thread reaches its catch and stops.
                     if (m_disAppliance != null)
                     {
                        m_disAppliance.getSocket().close();
                     }
                     m_dlgElapsed.setEnableCancelButton(false);
                     Trace.logInfo(TRACE_CONTEXT,"(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                  }
               }
            } while (m_dlgElapsed.isDisplayable() && !m_bUserCancelled && !m_bApplianceSessionRunning);
         }
         catch (Exception e)
         {
            Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
         }
         Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
      }
   }

   /**
    * Entry point for a single viewer run. It blocks until the GlacierD constructor returns, which
    * happens only after the session ends or the attempt fails. Then it may exit the JVM.
    */
   public static void launch(String[] arrayCommandLine, Frame fLoginDialogParent)
   {
      // Starts logging only if nothing has started it already, so an embedding application keeps
      // its own trace setup.
      if( !Trace.isTraceEnabled() )
      {
         Trace.startLogging(null);
      }
      try
      {
         // Construction performs the connection and waits on the session. The instance is not
         // kept.
         new GlacierD(arrayCommandLine, fLoginDialogParent);
      }
      catch(ExceptionRequestFailed e)
      {
         Trace.logError("VideoViewer",
            e.getMessage(), e);
      }

      System.gc();


      // If the app was started from the command line (path=...), then call System.exit(0) to exit the jvm.
      // But, if not started from the command line, then don't exit the jvm so that the appl stays running
      // (like a server).
      //
      // FIXME: this mode should probably be set per session; right now the flag m_bStartedFromCommandLine is
      // shared by all sessions.
      if( m_bStartedFromCommandLine && !SessionManager.isAnySessionRunning() ) // only exit if other sessions not running
      {
         Trace.logInfo("VideoViewer","Video Viewer was started from the command line, stopping logging");

         Trace.stopLogging();

         System.exit(0);
      }
      else
         Trace.logInfo("VideoViewer","Video Viewer not started from the command line, exiting main method");
   }

   /**
    * Callback for the session registered in desktopMode. It marks the attempt cancelled, so the
    * session poll terminates a session that closes before it is counted as running.
    */
   public void applianceSessionClosing()
   {
      closeUserCancelDialog();
   }

   /**
    * Command-line entry. If the system look and feel cannot be set, the error is logged and the
    * viewer does not start.
    */
   public static void main(String args[])
   {
      try
      {
         // Set the look and feel to the system look and feel.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e)
      {
         Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
         return;
      }

      // A null parent frame means the login dialogs open without an owner window.
      launch(args, null);
   }
}
