package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceVmSession;
import com.valtarex.lib.util.ClassLoading;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
* <p>Description: Listens for external applications to connect with commands
* for what to do</p>
*
*/

public class SessionManager
{
	/**
	 * * Tracing constants
	 * */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
	private static final String SESSION_RUNNING_LAUNCH_SESSION = "DSVIEW LAUNCH SESSION ";
	private static final String SESSION_RUNNING_SESSION_LAUNCHING = "DSVIEW SESSION LAUNCHING";
	private static final String SESSION_CLOSE_OPEN_SESSIONS = "CLOSE OPEN SESSIONS";


	/**
	 * Thread processing incoming commands; the loop keeps running while this field refers to it
	 */
	private static Thread m_thread = null;

	/**
	 * * Object used to keep track of the number of open sessions
	 */
	private final static Vector m_vectorSessions = new Vector(1);

	/**
	 * * ID prefixed to every command exchanged with other processes
	 */
	private static String m_szSessionID = "";

	/**
	 * Where to store the port number that the socket is listening on.
	 */
	private static String m_szPathTcpPortFile = "";

	/**
	 * The physical object used for storing the socket and port number. This
	 * object is used to delete the socket and port number file the last
	 * session exits.
	 */
	private static File m_fileTcpPort;

	/**
	 * Server socket used for the SessionManager
	 */
	private ServerSocket m_socket = null;

	/**
 * SessionManager
 *
 */
	public SessionManager(String szSessionID,String szPathTcpPortFile) throws ExceptionRequestFailed {
		
		if (
			szSessionID == null || 
			szSessionID.length() == 0 ||
			szPathTcpPortFile == null || 
			szPathTcpPortFile.length() == 0
			)
		{
			throw new ExceptionRequestFailed("szSessionID or szPathTcpPortFile not specified");
		}
		
		//
		// if this sessionManager has already been started,
		// then do nothing and return
		//
		if (
			(m_thread != null) &&
			(szSessionID.equalsIgnoreCase(m_szSessionID)) &&
			(szPathTcpPortFile.equalsIgnoreCase(m_szPathTcpPortFile))
			)
		{
			return;
		}
		
		m_szSessionID = szSessionID;
		m_szPathTcpPortFile = szPathTcpPortFile;
		
		//
		// get a random listening port
		//
		Random randGen = new Random();
		int nTcpPort;

		m_socket = null;
		
		//
		// try to get a ServerSocket for a random port number
		//			
		while (m_socket == null)
		{
			try
			{
				nTcpPort = randGen.nextInt(65535);
				m_socket = new ServerSocket(nTcpPort);
			}
			catch (IOException ex)
			{
			}
		}

		//
		// write the port number to the file
		//
		m_fileTcpPort = new File(m_szPathTcpPortFile);
		m_fileTcpPort.deleteOnExit();
		FileOutputStream fos = null;
		DataOutputStream fdos = null;
		try
		{
			fos = new FileOutputStream(m_fileTcpPort);
			fdos = new DataOutputStream(fos);
			nTcpPort = m_socket.getLocalPort();
			Trace.logInfo(TRACE_CONTEXT,
				"SessionManager saving listening port of "+nTcpPort+" to "+m_szPathTcpPortFile);
			fdos.writeInt(nTcpPort);
			fdos.flush();
			fdos.close();
			FileInputStream fis = null;
			DataInputStream fdis = null;
			int nRead = 0;
			fis = new FileInputStream(m_fileTcpPort);
			fdis = new DataInputStream(fis);
			nRead = fdis.readInt();
			nRead = 0;
			nRead++;
		}
		catch (Exception ex)
		{
			throw new ExceptionRequestFailed("FileNotFoundException thrown for TcpPortFile");
		}
		sessionRunningCommunicator();
	}

	/**
	 * Starts the thread that processes client socket connections
	 */
	public void sessionRunningCommunicator()
	{
		m_thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					while (m_thread == Thread.currentThread())
					{
						//
						// take a new connection on our port allocation port
						//
						final Socket sock = m_socket.accept();
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) socket accepted, port=" + sock.getLocalPort());
						Thread sockThread = new Thread(new Runnable()
						{
							public void run()
							{
								int nRead = 0;
								String szRecv = "";
								try
								{
									//
									// process this connection
									//
									sock.setSoTimeout(1000);
									byte[] buf = new byte[2000];
									BufferedInputStream bis = new BufferedInputStream(sock.getInputStream());
									BufferedOutputStream bos = new BufferedOutputStream(sock.getOutputStream());

									nRead = bis.read(buf);
									Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) socket read bytes=" + nRead);
									szRecv = new String(buf, 0, nRead);
									Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) szRecv=" + szRecv);

									if (szRecv.startsWith(m_szSessionID + SESSION_RUNNING_LAUNCH_SESSION))
									{
										//
										// another launch session command
										// is telling us to launch our session
										// inside this process
										//
										Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) szRecv == SESSION_RUNNING_LAUNCH_SESSION + deviceID szRecv=" + szRecv);
										String szCommandLine = szRecv.substring((m_szSessionID + SESSION_RUNNING_LAUNCH_SESSION).length());
										Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) szCommandLine=" + szCommandLine);
										String[] aszArgs = szCommandLine.split(new String(new char[] {'\n'}));

										//
										// notify the other process we are launching the session for them
										// so they can take down their listener if they want
										//
										bos.write((m_szSessionID + SESSION_RUNNING_SESSION_LAUNCHING).getBytes());
										bos.flush();

										launchViewer(aszArgs);
									}
									else if (szRecv.equalsIgnoreCase(m_szSessionID + SESSION_CLOSE_OPEN_SESSIONS))
									{
										//
										// close all sessions!
										//
										Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) closing all sessions");
										closeAllSessions();
									}
									else
									{
										Trace.logInfo(TRACE_CONTEXT,"(SessionManager.SessionRunningCommunicator) unknown szRecv");

									}
								}
								catch (Exception ex)
								{
									Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
								}
								try
								{
									sock.close();
								}
								catch (IOException ex)
								{}

							}
						});

						if (sock.getInetAddress().getHostAddress().equalsIgnoreCase("127.0.0.1"))
						{
							sockThread.start();
						}
						else
						{
							sock.close();
						}
					}
					m_socket.close();
				}
				catch (Exception ex)
				{
					Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
				}
				m_thread = null;
			}
		});
		m_thread.start();
		

	}

	private void launchViewer(final String[] aszArgs)
	{
		//
		// check to see if we are already a session inside this process
		//
		boolean bLaunchNewSession = true;
		String szDeviceIDInCommandLine = "tdid=";
				
		for (int i=0; i<aszArgs.length; i++)
		{
			if (aszArgs[i].startsWith(szDeviceIDInCommandLine))
			{
				String szDeviceID = aszArgs[i].substring(szDeviceIDInCommandLine.length());
				if (isThisDeviceIDSessionRunning(szDeviceID, true))
				{
					bLaunchNewSession = false;
					break;
				}
			}
		}
		
		if (bLaunchNewSession)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager.launchViewer) starting a new video viewer session");
					videoViewer.launch(aszArgs, null /*parentFrame */ );
				}
			}).start();
		}
	}
	
	/**
	 * Determine if the SessionManager is already running
	 * @return true if running, false if not
	 */
	public boolean isSessionManagerRunning()
	{
		boolean bReturn = m_thread != null;
		return bReturn;
	}

	/**
	 * Notify the thread that we want to stop looking for commands
	 */
	public static void stopCommunicator()
	{
		Thread tempThread = m_thread;
		m_thread = null;
		if (tempThread != null)
		{
			tempThread.interrupt();
		}
	}

	/**
	 * Adds a session to the list of open sessions
	 */
	public static void addSession(Object objSession)
	{
		m_vectorSessions.add(objSession);
		Trace.logInfo(TRACE_CONTEXT,"SessionManager added session to m_vectorSessions m_vectorSessions.size=" + m_vectorSessions.size());
	}

	/**
	 * Session count remove
	 */
	public static void removeSession(Object objSession)
	{
		m_vectorSessions.remove(objSession);
		Trace.logInfo(TRACE_CONTEXT,
			"SessionManager just removed session from m_vectorSessions m_vectorSessions.size="
			+ m_vectorSessions.size());
	}

	/**
	 * Session count getter
	 * @return int number of open sessions
	 */
	public synchronized static int getNumSessionsInProgress()
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.getNumSessionsInProgress)");

		return m_vectorSessions.size();
	}

	/**
	 * Determine if any session is open
	 * @return boolean true if at least one session is open
	 */
	public static boolean isAnySessionRunning()
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isAnySessionRunning)");

		return m_vectorSessions.size() > 0;
	}

	/**
	 * Bring an appliance session to the front
	 * @param szDeviceID the deviceID field to search on
	 */
	public static void bringSessionToForeground(String szDeviceID)
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.bringSessionToForeground) szDeviceID=" + szDeviceID);

		for (int i=0; i<m_vectorSessions.size(); i++)
		{
			Object objSession = m_vectorSessions.get(i);
			if (objSession instanceof ApplianceSession)
			{
				ApplianceSession appSession = (ApplianceSession)objSession;

				if ((appSession.getDeviceID() != null) && (appSession.getDeviceID().length() > 0))
				{
					if (appSession.getDeviceID().equalsIgnoreCase(szDeviceID))
					{
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.bringSessionToForeground) session found, calling bringWindowToTop");
						((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
						return;
					}
				}
				else
				{
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager.bringSessionToForeground) getDeviceID null or zero length");

					DSPath dsPath = appSession.m_dsPath;
					String szUniqueID = "";
					if(dsPath.getPortNumber() != 0)
						szUniqueID = dsPath.getIPAddress() + dsPath.getPortNumber() + dsPath.getCascadeChannel();
					else
						szUniqueID = dsPath.getIPAddress() + dsPath.getRIPId() + dsPath.getCascadeChannel();
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager.bringSessionToForeground) szUniqueID=" + szUniqueID);

					if (szUniqueID.equalsIgnoreCase(szDeviceID))
					{
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.bringSessionToForeground) session found, calling bringWindowToTop");
						((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
						return;
					}
				}
			}
		}
	}

	/**
	 * Determine if a session for the device is running, optionally bringing it to the front
	 * @param szDeviceID the deviceID field to search on
	 * @return boolean true if a Session is running with given deviceID
	 */
	public static boolean isThisDeviceIDSessionRunning(String szDeviceID, boolean bBringToFront)
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) szDeviceID=" + szDeviceID + " bBringToFront=" + bBringToFront);

		boolean bReturn = false;
		for (int i=0; i<m_vectorSessions.size(); i++)
		{
			Object objSession = m_vectorSessions.get(i);
			if (objSession instanceof ApplianceSession)
			{
				ApplianceSession appSession = (ApplianceSession)objSession;

				if ((appSession.getDeviceID() != null) && (appSession.getDeviceID().length() > 0))
				{
					if (appSession.getDeviceID().equalsIgnoreCase(szDeviceID))
					{
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) found szDeviceID");
						bReturn = true;
						if (bBringToFront)
						{
							Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) found szDeviceID, calling bringWindowToTop");
							((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
						}
						return bReturn;
					}
				}
				else
				{
					DSPath dsPath = appSession.m_dsPath;
					String szUniqueID = "";
					if(dsPath.getPortNumber() != 0)
						szUniqueID = dsPath.getIPAddress() + dsPath.getPortNumber() + dsPath.getCascadeChannel();
					else
						szUniqueID = dsPath.getIPAddress() + dsPath.getRIPId() + dsPath.getCascadeChannel();
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=" + szUniqueID);

					if (szUniqueID.equalsIgnoreCase(szDeviceID))
					{
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=szDeviceID");
						bReturn = true;
						if (bBringToFront)
						{
							Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisDeviceIDSessionRunning) szUniqueID=szDeviceID, calling bringWindowToTop");
							((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
						}
						return bReturn;
					}
				}
			}
		}

		return bReturn;
	}

	/**
	 * Get the appliance session frame
	 * @param szDeviceID the deviceID field to search on
	 * @return Frame, the frame for the session given for the deviceID
	 */
	public static Frame getFrameForSession(String szDeviceID, boolean bBringToFront)
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.getFrameForSession) szDeviceID=" + szDeviceID + " bBringToFront=" + bBringToFront);

		Frame frame = null;
		for (int i=0; i<m_vectorSessions.size(); i++)
		{
			Object objSession = m_vectorSessions.get(i);
			if (objSession instanceof ApplianceSession)
			{
				ApplianceSession appSession = (ApplianceSession)objSession;

				if ((appSession.getDeviceID() != null) && (appSession.getDeviceID().length() > 0))
				{
					if (appSession.getDeviceID().equalsIgnoreCase(szDeviceID))
					{
						try
						{
							frame = (Frame)appSession.getApplianceWindow();
							if (bBringToFront)
							{
								((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
							}
						}
						catch (Exception ex)
						{
							// keep whatever frame was obtained before the failure
						}

						return frame;
					}
				}
				else
				{
					DSPath dsPath = appSession.m_dsPath;
					String szUniqueID = "";
					if(dsPath.getPortNumber() != 0)
						szUniqueID = dsPath.getIPAddress() + dsPath.getPortNumber() + dsPath.getCascadeChannel();
					else
						szUniqueID = dsPath.getIPAddress() + dsPath.getRIPId() + dsPath.getCascadeChannel();

					if (szUniqueID.equalsIgnoreCase(szDeviceID))
					{
						try
						{
							frame = (Frame)appSession.getApplianceWindow();
							if (bBringToFront)
							{
								((ApplianceSession)objSession).getApplianceWindow().bringWindowToTop();
							}
						}
						catch (Exception ex)
						{
							// keep whatever frame was obtained before the failure
						}

						return frame;
					}
				}
			}
		}

		return frame;
	}

	/**
	 * Determine if a VM session for the device is running
	 * @param szDeviceID the deviceID field to search on
	 * @param bBringToForeground true if the session should be brought to the foreground
	 * @return boolean true if a VM session is running with given deviceID
	 */
	public static boolean isThisVMDeviceIDSessionRunning(String szDeviceID, boolean bBringToForeground)
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) szDeviceID=" + szDeviceID + " bBringToFront=" + bBringToForeground);

		boolean bReturn = false;
		Class classVM = null;
		try
		{
			classVM = ClassLoading.forName("com.valtarex.vm.ApplianceSession");
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) classVM=" + classVM.toString());
		}
		catch (ClassNotFoundException e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			return false;
		}

		for (int i=0; i<m_vectorSessions.size(); i++)
		{
			Object objSession = m_vectorSessions.get(i);
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) object=" + objSession.toString());
			if (classVM.isInstance(objSession))
			{
				Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) object is instance of class object");
				InterfaceVmSession session = (InterfaceVmSession)objSession;
				if (session.getDeviceID().equalsIgnoreCase(szDeviceID))
				{
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) getDeviceID == szDeviceID");
					bReturn = true;
					if (bBringToForeground)
					{
						Trace.logInfo(TRACE_CONTEXT,"(SessionManager.isThisVMDeviceIDSessionRunning) getDeviceID == szDeviceID, bringing to front");
						session.toFront();
					}
					return bReturn;
				}
			}
		}

		return bReturn;
	}

	/**
	 * getSessionFromPath
	 *
 * @param dsPath DSPath
	 */
	public static ApplianceSession getSessionFromPath(DSPath dsPath)
	{
		Enumeration enArgs = m_vectorSessions.elements();
		while (enArgs.hasMoreElements())
		{
			Object objSession = enArgs.nextElement();
			if (objSession instanceof ApplianceSession)
			{
				ApplianceSession appSession = (ApplianceSession)objSession;
				if (appSession.m_dsPath.toString().compareTo(dsPath.toString()) == 0)
				{
					Trace.logInfo(TRACE_CONTEXT,"(SessionManager getSessionFromPath) Session already running for path: " + dsPath.toString());

					return appSession;
				}
			}
		}

		Trace.logInfo(TRACE_CONTEXT,"(SessionManager getSessionFromPath) No session already running for path: " + dsPath.toString());

		return null;
	}

	/**
	 * closeAllSessions
	 *
	 * triggers the Exit sequence for every open session
	 */
	public static void closeAllSessions()
	{
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions)");

		final Vector vectorSessionsCopy = new Vector();
		//
		// make a copy of the current session vector, because it might be
		// modified as the sessions shutdown and they remove their entries
		// from the sessions list
		//
		for (int i=0; i<m_vectorSessions.size(); i++)
		{
			final Object object = m_vectorSessions.get(i);
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) adding object to vectorSessionsCopy object=" + object.toString());
			vectorSessionsCopy.add(object);
		}
		
		Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) vectorSessionsCopy.size=" + vectorSessionsCopy.size());

		Class classVM = null;
		Class classFrameThumbnail = null;
		try
		{
			classVM = ClassLoading.forName("com.valtarex.vm.ApplianceSession");
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) classVM=" + classVM.toString());
		}
		catch (ClassNotFoundException e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		
		try
		{
			classFrameThumbnail = ClassLoading.forName("com.valtarex.video.JFrameThumbnail");
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) classFrameThumbnail=" + classFrameThumbnail.toString());
		}
		catch (ClassNotFoundException e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		//
		// give each session the signal to shutdown
		//
		for (int i=0; i<vectorSessionsCopy.size(); i++)
		{
			Object objectTemp = vectorSessionsCopy.get(i);
			Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) object=" + objectTemp.toString() + " class=" + objectTemp.getClass().toString());

			
			if ((classVM != null) && (classVM.isInstance(objectTemp)))
			{
				//
				// this session is a vm session, so call its terminate method
				//
				Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) object isInstance(objectClassVM), calling terminate");

				final InterfaceVmSession vmSession = (InterfaceVmSession)objectTemp;
				new Thread(new Runnable()
				{
					public void run()
					{
						vmSession.logEventSession(1);
						vmSession.terminate();
					}
				}).start();
			}
			else if (objectTemp instanceof ApplianceSession)
			{
				Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) object instanceof(ApplianceSession), calling terminateSession");
				//
				// this session is a video session, so call its terminateSession method
				//
				final ApplianceSession applianceSession = (ApplianceSession)objectTemp;
				new Thread(new Runnable()
				{
					public void run()
					{
						applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
						applianceSession.terminateSession();
					}
				}).start();
			}
			else if ((classFrameThumbnail != null) && (classFrameThumbnail.isInstance(objectTemp)))
			{
				//
				// this session is a video thumbnail session
				//
				Trace.logInfo(TRACE_CONTEXT,"(SessionManager closeAllSessions) object isInstance(objectClassFrameThumbnail), dispatching WindowEvent");

				final Window window = (Window)objectTemp;
				new Thread(new Runnable()
				{
					public void run()
					{
						window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
					}
				}).start();

			}
		}

	}

}
