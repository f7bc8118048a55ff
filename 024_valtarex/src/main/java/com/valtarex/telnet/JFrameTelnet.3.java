package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class JFrameTelnet extends JFrame implements InterfaceWindowManager
{
   static ResourceBundle res =
		 ResourceBundle.getBundle( "com.valtarex.telnet.Res" );

	JFrame m_jfParent 			= null;
	public VideoTerminal videoTerminal1 	= null;
	private ThreadConnectionMonitor m_threadConnectionMonitor = null;
   private boolean m_bFrameClosed = false;
	private boolean m_bConnectionFailure = false;

	/**
	 * Set when the user cancels during startup, so that a cancel can be
	 * told apart from a connection failure.
	 */
	protected boolean m_bUserCancel = false;
	protected int USER_CANCELLED_OR_INFORMED = 0;
   private boolean m_bConnectionLost = false;
	String m_szNodeID = "";
	static String m_szAddress = "";
	int m_nTcpPort = 23;
	String m_szUnitType = "";
	public String m_szDefaultLoginScriptKey = "";
	private JDialogElapsedTime m_jdetStatus;
	public InterfaceViewer m_iv = null;
	static int m_nOperatingMode = -1;
	public TelnetSessionPropertiesLogin m_tspLogin = null;
	public static String m_szIntfViewer;
	public static String m_szServerName;
	public static String m_szDeviceId;
	public static String m_szCliAccessCharacter;
	public boolean m_bViewWindow = false;
	public boolean m_bTelnet = false;
	public UsernamePassword m_userCredentials = new UsernamePassword();
	public boolean m_bSubstituteStringsExist = false;
	DefaultLoginScript m_dlsScript;
	int m_nReturnValue = 0;
	public JButton JButtonHelp = new JButton();
	public JLabel JLabelConsoleIcon = new JLabel();
	public JMenu JMenuHelp = new JMenu();
	public JMenuItem JMenuItemHelpAbout = new JMenuItem();

	public JFrameTelnet(Frame frame, String m_szAddress, int m_nTcpPort, String m_szServerName, String m_szDeviceId,
			String m_szUnitType, String m_szIntfViewer, String m_szDefaultLoginScriptKey, String m_szCliAccessCharacter,
			boolean m_bViewWindow, boolean m_bTelnet, JDialogElapsedTime m_jdetStatus) throws ExceptionConstructorFailed
	{
		this();
		Trace.logInfo("JFrameTelnet", "Constructor Args: " + m_szAddress + " " + m_nTcpPort
				+ " " + m_szServerName + " " + m_szDeviceId + " " + m_szUnitType
				+ " " + m_szIntfViewer + " " + m_szCliAccessCharacter + " "
				+ m_bViewWindow + " " + m_bTelnet);
		this.m_jfParent = (JFrame) frame;
		JFrameTelnet.m_szAddress = m_szAddress;
		this.m_nTcpPort = m_nTcpPort;
		JFrameTelnet.m_szServerName = m_szServerName;
		JFrameTelnet.m_szDeviceId = m_szDeviceId;
		this.m_szUnitType = m_szUnitType;
		JFrameTelnet.m_szIntfViewer = m_szIntfViewer;
		this.m_szDefaultLoginScriptKey = m_szDefaultLoginScriptKey;
		JFrameTelnet.m_szCliAccessCharacter = m_szCliAccessCharacter;
		this.m_bViewWindow = m_bViewWindow;
		this.m_bTelnet = m_bTelnet;
		this.m_jdetStatus = m_jdetStatus;
		this.m_szNodeID = m_szDeviceId;

		if(this.m_jdetStatus != null)
		{
			this.m_jdetStatus.setEnableCancelButton(true);
			this.m_jdetStatus.addListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					JFrameTelnet.this.m_jdetStatus.setVisible(false);
					Trace.logInfo("JFrameTelnet", "JFrameTelnet - user cancelled from elapsed dialog");
					JFrameTelnet.this.m_bUserCancel = true;
					if(JFrameTelnet.this.m_bViewWindow)
						JFrameTelnet.this.notifyObservers(1);
					JFrameTelnet.this.showStatusDialog(false);
					// wake up startSerialConsoleViewer() if it is waiting
					synchronized(JFrameTelnet.this)
					{
						try
						{
							JFrameTelnet.this.notifyAll();
						}
						catch(Exception e){}
					}
					// A view window stays open after a cancel; only a plain startup is torn down
					// here.
					if(!JFrameTelnet.this.m_bViewWindow)
						JFrameTelnet.this.stopSerialConsoleViewer();
				}
			});
		}

		showStatusDialog(true);

		// Validation runs after the status dialog is shown, so a throw here leaves the dialog to
		// the caller to close.
		if(JFrameTelnet.m_szAddress == null || JFrameTelnet.m_szAddress.trim().length() < 1)
			throw new ExceptionConstructorFailed("Invalid IP Address");
		if(this.m_nTcpPort <= 0)
			throw new ExceptionConstructorFailed("Invalid TCP port number");
		if(JFrameTelnet.m_szServerName == null || JFrameTelnet.m_szServerName.trim().length() < 1)
			throw new ExceptionConstructorFailed("Invalid Server Name");
		if(JFrameTelnet.m_szDeviceId == null || JFrameTelnet.m_szDeviceId.trim().length() < 1)
			throw new ExceptionConstructorFailed("Invalid Device Id");
		if(this.m_szUnitType == null || this.m_szUnitType.trim().length() < 1)
			throw new ExceptionConstructorFailed("Invalid Unit Type");

		if(this.m_szDefaultLoginScriptKey != null)
			m_dlsScript = new DefaultLoginScript();

		try
		{
			// Any failure to load or instantiate the named viewer, including a null name, falls
			// back to the standalone viewer rather than failing.
			Class c = Class.forName(JFrameTelnet.m_szIntfViewer);
			// the standalone viewer needs constructor arguments, so it is created below
			if(c.getName().compareTo("com.valtarex.telnet.TelnetOptionsSA") == 0)
				throw new Exception();
			m_iv = (InterfaceViewer) c.newInstance();
		}
		catch(Exception e)
		{
			Trace.logInfo("JFrameTelnet", "Unable to load InterfaceViewer specified");
			Trace.logInfo("JFrameTelnet", "Constructor() is loading standalone interface viewer");
			try
			{
				m_iv = new TelnetOptionsSA(JFrameTelnet.m_szAddress, this.m_nTcpPort);
			}
			catch(Exception e1)
			{
				Trace.logError("JFrameTelnet", "Contructor is unable to load the Interface Viewer", e1);
				throw new ExceptionConstructorFailed(e1.getMessage());
			}
		}
	}

	/**
	 * Creates and shows the VideoTerminal object, starts the telnet thread
	 * and waits for it to finish.
	 *
	 * Returns USER_CANCELLED_OR_INFORMED if the user cancelled, otherwise m_nReturnValue.
	 */
	public int startSerialConsoleViewer() throws ExceptionRequestFailed
	{
			Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() initializing video terminal");
			m_nOperatingMode = 4;
			
			// A cancel may arrive through the listener between construction and this call;
			// checking first avoids building the terminal for nothing.
			if(m_bUserCancel)
			{
				Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() Cancel button detected. Exiting SCV with 0 status");
				showStatusDialog(false);
				m_jfParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return USER_CANCELLED_OR_INFORMED;
			}
			
			initializeVideoTerminal(m_szDeviceId);

			m_bSubstituteStringsExist = foundSubstituteStrings();
			
			// With no server name the title falls back to the address, so the frame always gets a
			// non-empty label before it is shown.
			if(m_szServerName == null)
				setTitle(m_szAddress        + " - " + getProductName());
			else
				setTitle(m_szServerName   + " - "  + getProductName());
				
			//set icon
			ImageIcon imageIcon = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
            try {
				try {
					Class c = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
					Method m = c.getMethod("getImage", new Class[]{String.class, ImageIcon.class});
					imageIcon = (ImageIcon) m.invoke(null, new Object[] {(m_bTelnet ? new String("telnetApplicationIcon") : new String("scvApplicationIcon")), imageIcon});	
				} catch (Exception e) {
				   imageIcon = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
				}
			} catch (Exception e) {
			   Trace.logError("JFrameTelnet", "startSerialConsoleViewer() - Could not find Branding class. Using default image", e);
			}
			setIconImage(imageIcon.getImage());
	      
			// The frame is shown early when the user must log in by hand or asked to view; with
			// auto-login and no view it stays hidden until the telnet branch below.
			if((m_bViewWindow)||(m_tspLogin.getAutoLogin() == false))
			{
				Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() Setting the Frame Visible");
				pack();
				setVisible(true);
				registerWithWindowManager();
				if(m_tspLogin.getAutoLogin())
				{
					showStatusDialog(true);
				}
				else
				{
					showStatusDialog(false);
				}
			}
			
			if ((m_szDefaultLoginScriptKey != null)&&(m_szDefaultLoginScriptKey.length() != 0)&&(m_bSubstituteStringsExist)&&(m_tspLogin.getAutoLogin()))
			{
				// Credentials are prompted for only once; after that the cached ones are reused.
				if((CachedCredentials.getUsername().length() == 0)&&(m_bUserCancel == false))
				{
				// no cached username: prompt the user once
				try
				{
					showStatusDialog(false);
					// The status dialog may have been cancelled just before it was hidden, so the
					// flag is rechecked before opening a modal prompt.
					if(m_jdetStatus.checkCancelButton())
					{
						m_jfParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return USER_CANCELLED_OR_INFORMED;
					}
					 promptOperator("");
					showStatusDialog(true);
				}
				catch(Exception e)
				{
					// user hit cancel
					Trace.logError("JFrameTelnet", "startSerialConsoleViewer() - Operator cancelled user-login prompt", e);
					// flag the cancel event for later checks
					m_bUserCancel = true;
					showStatusDialog(false);
					m_jfParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return USER_CANCELLED_OR_INFORMED;
				}
				}
				else
				{
					m_userCredentials = CachedCredentials.getCredentials();
				}
			}
			
		JMenuItemHelpAbout.setText(res.getString("IDS_About")+" "+getProductName());
		
		//set up the help menu and buttons
		JMenuHelp.setVisible(true);
		JButtonHelp.setVisible(true);
		JLabelConsoleIcon.setVisible(true);

		setSize(getPreferredSize());
		
		// A telnet session without a view window has not registered yet, since the branch above
		// was skipped.
		if(m_bTelnet == true && m_bViewWindow == false)
		{
			registerWithWindowManager();
		}

		// The login prompt or the listener may have set the cancel flag, so it is checked again
		// before any connection is opened.
		if(m_bUserCancel)
		{
			Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() Cancel button detected. Exiting SCV with 0 status");
			showStatusDialog(false);
			m_jfParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return USER_CANCELLED_OR_INFORMED;
		}
			
		startTelnetThread(m_szAddress, m_nTcpPort);

		//hang around until the thread is at least done starting  i.e., to notify further
		synchronized(this)
		{
			// The null check stops this thread from waiting when the monitor thread already
			// exists; otherwise it waits for a notifyAll, either from thread startup or from the
			// cancel listener, so a cancel during startup does not leave this call blocked.
			if (m_threadConnectionMonitor == null)
			{
				try
				{
					wait();
				}
				catch(Exception e){}
			}
		}

		if (m_bTelnet)
		{
			pack();
			setVisible(true);
			showStatusDialog(false);
		}
			

		// On failure or cancel the monitor may never have run, so it is not joined and the result
		// is forced to 0.
		if(m_bConnectionFailure || m_bUserCancel)
			m_nReturnValue = 0;
		else
		{
			try
			{
				// Blocks until the connection monitor ends; m_nReturnValue is read only after
				// this, so it reflects the finished session.
				m_threadConnectionMonitor.join();
			}
			catch(InterruptedException ie)
			{
				Trace.logError("JFrameTelnet", "startSerialConsoleViewer() - InterruptedException Occurred", ie);
			}
		}
		Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() exiting with return value of "+m_nReturnValue);
		m_jfParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
		return m_nReturnValue;
	}  

	void showStatusDialog(boolean bStatus)
	{
		if(m_jdetStatus != null)
		{
			if(!bStatus)
			{
				Trace.logInfo("JFrameTelnet", "showStatusDialog() hiding Status Dialog");
				// Stops auto-login on the terminal when hiding follows a cancel; videoTerminal1
				// must exist by then, which holds only after initializeVideoTerminal has run.
				if(m_bUserCancel == true)
				{
					videoTerminal1.m_bAutoLoginInProgress = false;
					videoTerminal1.setDefaultLoginTimer(false);
					if(m_bViewWindow == true)
						notifyObservers(1);
				}
				// The dialog is disposed, not just hidden; showing it again relies on setVisible
				// re-creating its native resources.
				m_jdetStatus.dispose();
			}
			else
			{
				Trace.logInfo("JFrameTelnet", "showStatusDialog() displaying Status Dialog");
				
				m_jdetStatus.setTitle(res.getString("IDS_Please_Wait"));
			  // The connecting message fills its first placeholder with the server name.
			  String[] args = new String[]{m_szServerName};
			  MessageFormat mf = new MessageFormat(res.getString("IDS_Connecting_to"));
			  m_jdetStatus.setMessage(mf.format(args)); 
				m_jdetStatus.setVisible(bStatus);
				m_jdetStatus.toFront();
			}
		}
	}
   
	void promptOperator(String szMessage) throws Exception
	{
		// An empty message is replaced by the default login prompt text.
		if(szMessage.length() == 0)
		{
			szMessage = res.getString("IDS_User_Login");
		}
		
		try
		{
			JDialogLogin jdLogin = new JDialogLogin(m_jfParent, szMessage, m_userCredentials);
			jdLogin.setModal(true);
			jdLogin.setVisible(true);
			
			// Cancelling the dialog throws only when there is no view window; with a view window
			// the cancel is flagged and the window stays open.
			if(jdLogin.wasOkPressed() == false)
			{
				m_bUserCancel = true;
				if(m_bViewWindow == true)
					notifyObservers(1);
				videoTerminal1.setDefaultLoginTimer (false);
				if(m_bViewWindow != true)
					throw(new ExceptionRequestFailed("User cancelled login dialog"));
			}
		}
		catch(ExceptionConstructorFailed ec)
		{
			Trace.logError("JFrameTelnet", ec.getMessage());
			throw(new ExceptionRequestFailed("Login dialog constructor failed"));
		}
	}

	public void stopSerialConsoleViewer()
	{
		closeFrame();
		fireWindowClosingEvent();
	}
	
	/**
	 * Returns true only while the frame is open and the connection has not been lost.
	 */
	public boolean getScvStatus()
	{
		boolean bScvStatus = true;
		
		if(m_bFrameClosed)
			bScvStatus = false;
		
		if(m_bConnectionLost)
			bScvStatus = false;
			
		return bScvStatus;
	}
}
