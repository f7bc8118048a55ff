/*
 * Provides the main window of an SNMP utility, where menu items and toolbar buttons call shared
 * handlers to open or close a session, convert between names and OIDs, and start single, multiple
 * or MIB-walk requests. Session state lives in m_sessioninfo and in the optional ASMP and AIDP
 * session objects. enableDisable and updateSessionInformation read the session type to refresh the
 * controls and labels. Opening runs on a worker thread, while a second thread animates a progress
 * icon until m_bOpenInProgress drops. The frame also observes the ASMP session so that a remote
 * termination or a lost keep-alive closes the session here.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.AsmpHint;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Implements Observer so an ASMP session can report disconnects through update(); the frame
 * registers itself only after an ASMP session has started, and after login in the SSL case.
 */
public class JFrameSnmp extends JFrame implements Observer
{
	JPanel contentPane;
	JMenuBar jMenuBarMain = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JToolBar jToolBar = new JToolBar();
	JButton jButtonOpenSession = new JButton();
	JButton jButtonCloseSession = new JButton();
	JButton jButtonSingle = new JButton();
	ImageIcon imageProgress1;
	ImageIcon imageProgress2;
	ImageIcon imageProgress3;
	ImageIcon imageProgress4;
	ImageIcon imageBlank16;
	ImageIcon imageOpen16;
	ImageIcon imageOpen24;
	ImageIcon imageCancel24;
	ImageIcon imageClose16;
	ImageIcon imageClose24;
	ImageIcon imageSingle16;
	ImageIcon imageSingle24;
	ImageIcon imageMultiple16;
	ImageIcon imageMultiple24;
	ImageIcon imageWalkMib16;
	ImageIcon imageWalkMib24;
	JLabel statusBar = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	JMenuItem jMenuItemOpenSession = new JMenuItem();
	JMenuItem jMenuItemCloseSession = new JMenuItem();
	JMenuItem jMenuItemSingleRequest = new JMenuItem();
	JMenuItem jMenuItemMultipleRequest = new JMenuItem();
	JMenuItem jMenuItemNameToOid = new JMenuItem();
	JMenuItem jMenuItemOidToName = new JMenuItem();
	JMenuItem jMenuItemWalkMib = new JMenuItem();
	JButton jButtonMultiple = new JButton();
	JButton jButtonWalkMib = new JButton();
	JPanel jPanel1 = new JPanel();
	JLabel jLabelAddress = new JLabel();
	JLabel jLabelSession = new JLabel();
	JLabel jLabelSessionValue = new JLabel();
	JLabel jLabelAddressValue = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Created and started at the end of construction, then handed to every request dialog and walk
	 * thread; Exit calls its cleanup.
	 */
	ThreadSnmpService m_snmp;
	/**
	 * Non-null from the time an ASMP open begins until closeSession clears it; update() uses null
	 * to tell a user close apart from a remote drop.
	 */
	ThreadAsmpSession m_asmpsession = null;
	/**
	 * Set only by openAidpSession and cleared by closeSession; passed as-is, possibly null, to the
	 * request dialogs.
	 */
	AidpSession m_AidpSession = null;
	JLabel jLabelSessionType = new JLabel();
	JLabel jLabelSessionTypeValue = new JLabel();
	/**
	 * Replaced wholesale by the open thread; its session type decides which controls enableDisable
	 * turns on and what the info labels show.
	 */
	public SnmpSessionInfo m_sessioninfo = new SnmpSessionInfo();
	/**
	 * Set true on the event thread before either open thread starts, and set false by the open
	 * thread as its last step; the progress thread polls it to know when to stop.
	 */
	boolean m_bOpenInProgress = false;
	/**
	 * Owner passed to the Open Session dialog.
	 */
	private Frame m_frameSnmp = null;
	Component verticalStrut;
	Component horizontalStrut;
	/**
	 * When true, Exit also ends the JVM; otherwise Exit only cleans up the SNMP service.
	 */
	boolean m_bStandalone = false;
	private static final String HOST_HISTORY_FILE = "snmputil_hosts.ini";
	private static final String OID_HISTORY_FILE = "snmputil_oids.ini";
	/**
	 * Upper bound passed to both history stores, so each keeps at most 10 entries.
	 */
	private static final int MAX_HOSTS_OIDS = 10;

	/**
	 * Both stores stay null if historyFileSetup fails early, and the dialogs then receive null.
	 */
	private DefaultComboBoxModelStringStore m_OidHistory = null;
	private DefaultComboBoxModelStringStore m_HostsHistory = null;
	JButton jButtonCancelConnect = new JButton();
	/**
	 * Construct the frame
	 */
	public JFrameSnmp()
	{
		// The no-argument form is the embedded, non-standalone case.
		this(false);
	}
	/**
	 * Construct the frame
	 */
	public JFrameSnmp(boolean b)
	{
		m_bStandalone = b;
		m_frameSnmp = this;
		// Enabling window events lets processWindowEvent see WINDOW_CLOSING without a registered
		// listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Runs before the components are built; on an I/O failure it shows an error dialog
		// parented to this still-empty frame.
		historyFileSetup();

		try
		{
			// Order matters: build the components, size them, set the initial enabled state, and
			// only then create and start the service. Any exception here is printed and swallowed,
			// and m_snmp is assigned only if every earlier step succeeded.
			jbInit();
			pack();
			enableDisable();
			m_snmp = new ThreadSnmpService();
			m_snmp.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception
	{
    // Icons load from resources next to this class; the four progress frames are cycled by the
    // progress thread in openSession.
    imageProgress1 = new ImageIcon(JFrameSnmp.class.getResource("progress1.gif"));
    imageProgress2 = new ImageIcon(JFrameSnmp.class.getResource("progress2.gif"));
    imageProgress3 = new ImageIcon(JFrameSnmp.class.getResource("progress3.gif"));
    imageProgress4 = new ImageIcon(JFrameSnmp.class.getResource("progress4.gif"));
    imageBlank16 = new ImageIcon(JFrameSnmp.class.getResource("blank16.gif"));
    imageOpen16 = new ImageIcon(JFrameSnmp.class.getResource("open16.gif"));
    imageOpen24 = new ImageIcon(JFrameSnmp.class.getResource("open24.gif"));
    imageCancel24 = new ImageIcon(JFrameSnmp.class.getResource("cancel24.gif"));
    imageClose16 = new ImageIcon(JFrameSnmp.class.getResource("close16.gif"));
    imageClose24 = new ImageIcon(JFrameSnmp.class.getResource("close24.gif"));
    imageSingle16 = new ImageIcon(JFrameSnmp.class.getResource("snmpsingle16.gif"));
    imageSingle24 = new ImageIcon(JFrameSnmp.class.getResource("snmpsingle24.gif"));
    imageMultiple16 = new ImageIcon(JFrameSnmp.class.getResource("snmpmultiple16.gif"));
    imageMultiple24 = new ImageIcon(JFrameSnmp.class.getResource("snmpmultiple24.gif"));
    imageWalkMib16 = new ImageIcon(JFrameSnmp.class.getResource("walkmib16.gif"));
    imageWalkMib24 = new ImageIcon(JFrameSnmp.class.getResource("walkmib24.gif"));
    contentPane = (JPanel) this.getContentPane();
    verticalStrut = Box.createVerticalStrut(8);
    horizontalStrut = Box.createHorizontalStrut(8);
    contentPane.setLayout(borderLayout1);
    // The fixed size set here is recomputed by the pack() call in the constructor, which sizes the
    // frame from the components' preferred sizes.
    this.setResizable(false);
    this.setSize(new Dimension(359, 220));
    this.setTitle("SNMP Utility");
    statusBar.setBorder(BorderFactory.createEtchedBorder());
    // A single space keeps the status label at one text line of height; an empty label would
    // collapse.
    statusBar.setText(" ");
    jMenuFile.setMnemonic('F');
    jMenuFile.setText("File");
    jMenuFileExit.setIcon(imageBlank16);
    jMenuFileExit.setMnemonic('X');
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setMnemonic('H');
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setMnemonic('A');
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jButtonOpenSession.setIcon(imageOpen24);
    jButtonOpenSession.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOpenSession_actionPerformed(e);
      }
    });
    jButtonOpenSession.setToolTipText("Open Session");
    jButtonCancelConnect.setIcon(imageCancel24);
    jButtonCancelConnect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancelConnect_actionPerformed(e);
      }
    });
    jButtonCancelConnect.setToolTipText("Cancel Connection Setup");
    jButtonCloseSession.setIcon(imageClose24);
    jButtonCloseSession.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCloseSession_actionPerformed(e);
      }
    });
    jButtonCloseSession.setToolTipText("Close Session");
    jButtonSingle.setIcon(imageSingle24);
    jButtonSingle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSingle_actionPerformed(e);
      }
    });
    jButtonSingle.setToolTipText("Single Binding SNMP Request");
    jMenuItemOpenSession.setIcon(imageOpen16);
    jMenuItemOpenSession.setMnemonic('O');
    jMenuItemOpenSession.setText("Open Session...");
    jMenuItemOpenSession.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemOpenSession_actionPerformed(e);
      }
    });
    jMenuItemCloseSession.setIcon(imageClose16);
    jMenuItemCloseSession.setMnemonic('C');
    jMenuItemCloseSession.setText("Close Session");
    jMenuItemCloseSession.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemCloseSession_actionPerformed(e);
      }
    });
    jMenuItemSingleRequest.setIcon(imageSingle16);
    jMenuItemSingleRequest.setMnemonic('S');
    jMenuItemSingleRequest.setText("Single Binding SNMP Request");
    jMenuItemSingleRequest.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemSingleRequest_actionPerformed(e);
      }
    });
    jMenuItemMultipleRequest.setIcon(imageMultiple16);
    jMenuItemMultipleRequest.setMnemonic('M');
    jMenuItemMultipleRequest.setText("Multiple Binding SNMP Request");
    jMenuItemMultipleRequest.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemMultipleRequest_actionPerformed(e);
      }
    });
    jMenuItemNameToOid.setIcon(imageBlank16);
    jMenuItemNameToOid.setMnemonic('N');
    jMenuItemNameToOid.setText("Name to OID...");
    jMenuItemNameToOid.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemNameToOid_actionPerformed(e);
      }
    });
    jMenuItemOidToName.setIcon(imageBlank16);
    jMenuItemOidToName.setMnemonic('I');
    jMenuItemOidToName.setText("OID to Name...");
    jMenuItemOidToName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemOidToName_actionPerformed(e);
      }
    });
    jMenuItemWalkMib.setIcon(imageWalkMib16);
    jMenuItemWalkMib.setMnemonic('W');
    jMenuItemWalkMib.setText("Walk MIB...");
    jMenuItemWalkMib.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemWalkMib_actionPerformed(e);
      }
    });
    jButtonMultiple.setToolTipText("Multiple Binding SNMP Request");
    jButtonMultiple.setIcon(imageMultiple24);
    jButtonMultiple.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMultiple_actionPerformed(e);
      }
    });
    jButtonWalkMib.setIcon(imageWalkMib24);
    jButtonWalkMib.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonWalkMib_actionPerformed(e);
      }
    });
    jButtonWalkMib.setToolTipText("Walk MIB");
    jPanel1.setLayout(gridBagLayout1);
    jLabelAddress.setIcon(imageBlank16);
    jLabelAddress.setText("Address:");
    jLabelSession.setIcon(imageBlank16);
    jLabelSession.setText("Session:");
    jLabelSessionType.setIcon(imageBlank16);
    jLabelSessionType.setText("Type:");
    jLabelAddressValue.setText("0.0.0.0");
    jLabelSessionValue.setText("Closed");
    jLabelSessionTypeValue.setText("None");
    jToolBar.setBorder(null);
    jToolBar.setMargin(new Insets(5, 5, 5, 5));
    jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
    jToolBar.add(jButtonOpenSession);
    // Passing null constraints is equivalent to the plain add used for the other buttons.
    jToolBar.add(jButtonCancelConnect, null);
    jToolBar.add(jButtonCloseSession);
    jToolBar.add(jButtonSingle);
    jToolBar.add(jButtonMultiple, null);
    jToolBar.add(jButtonWalkMib, null);
    contentPane.add(jPanel1, BorderLayout.CENTER);
    // Grid: column 0 holds captions and column 1 holds values; row 0 is session, row 1 is type and
    // row 2 is address. The struts in column 3 and row 3 use internal padding (100 wide, 80 high)
    // to set the panel's minimum size.
    jPanel1.add(jLabelAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
    jPanel1.add(jLabelSession, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 1, 0, 0), 10, 0));
    jPanel1.add(jLabelSessionValue, new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 100, 0));
    jPanel1.add(jLabelAddressValue, new GridBagConstraints(1, 2, 3, 3, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
    jPanel1.add(jLabelSessionType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
    jPanel1.add(jLabelSessionTypeValue, new GridBagConstraints(1, 1, 3, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
    // This strut spans rows 0 to 3 and gets 100 pixels of horizontal padding, which sets the width
    // of the value area.
    jPanel1.add(verticalStrut, new GridBagConstraints(3, 0, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
    jPanel1.add(horizontalStrut, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 80));
    jMenuFile.add(jMenuItemOpenSession);
    jMenuFile.add(jMenuItemCloseSession);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemSingleRequest);
    jMenuFile.add(jMenuItemMultipleRequest);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemNameToOid);
    jMenuFile.add(jMenuItemOidToName);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemWalkMib);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBarMain.add(jMenuFile);
    jMenuBarMain.add(jMenuHelp);
    setJMenuBar(jMenuBarMain);
    // Status bar goes at the bottom and the toolbar at the top, around the info panel in the
    // center.
    contentPane.add(statusBar, BorderLayout.SOUTH);
    contentPane.add(jToolBar, BorderLayout.NORTH);
	}
	/**
	 * File | Exit action performed
	 */
	public void jMenuFileExit_actionPerformed(ActionEvent e)
	{
		// Shared by the menu item and window closing; the event argument is never read, so passing
		// null is fine.
		m_snmp.cleanup();
		if(m_bStandalone)
			System.exit(0);
	}
	/**
	 * Help | About action performed
	 */
	public void jMenuHelpAbout_actionPerformed(ActionEvent e)
	{
		// The frame's title is handed to the About dialog.
		JDialog dlgAbout = new JDialogSnmpUtilAbout(this, getTitle());
		dlgAbout.setVisible(true);
	}
	/**
	 * Overridden so we can clean up and exit when window is closed
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		// The superclass runs first so the default close operation applies, then the same cleanup
		// as File > Exit follows.
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			jMenuFileExit_actionPerformed(null);
	}
	/**
	 *  Actions to open SNMP session
	 */
	void jMenuItemOpenSession_actionPerformed(ActionEvent e)
	{
		openSession();
	}
	/**
	 *  Actions to open SNMP session
	 */
	void jButtonOpenSession_actionPerformed(ActionEvent e)
	{
		openSession();
	}
	/**
	 * Opens SNMP session by displaying dialog and opening SNMP session
	 */
	void openSession()
	{
		Trace.logInfo("SnmpUtil", "Displaying Open Session Dialog");
		// create open session dialog
		final JDialogOpenSession dlgOpen = new JDialogOpenSession(m_frameSnmp, "Open Session", true, m_HostsHistory);
		// show open dialog
		dlgOpen.setVisible(true);
		// should we take action
		if(dlgOpen.openPressed())
		{
			// Enabled only for the duration of the open; enableDisable at the end of the open
			// thread disables it again.
			jButtonCancelConnect.setEnabled(true);
			Trace.logInfo("SnmpUtil", "User pressed Open button on Open Session Dialog");
			// Must be set before the progress thread starts; otherwise its first check would see
			// false and stop at once.
			m_bOpenInProgress = true;
			// start opening session thread
			Thread threadOpen = new Thread(new Runnable()
			{
				public void run()
				{
					Trace.logInfo("SnmpUtil", "Open Session Thread starting...");
					jLabelSessionValue.setText("Opening Session...");
					try
					{
						Trace.logInfo("SnmpUtil", "Creating SnmpSessionInfo object");
						// getByName resolves the address and throws UnknownHostException for an
						// unknown host. In that case the assignment never happens and the catch
						// resets the previous session info. The new info object must exist before
						// the switch, because the ASMP and AIDP openers read their parameters from
						// it.
						m_sessioninfo = new SnmpSessionInfo(dlgOpen.m_nSessionType, dlgOpen.m_bSSLConnection, InetAddress.getByName(dlgOpen.m_szAddress), dlgOpen.m_szUsername, dlgOpen.m_szCommunityPassword,
								dlgOpen.m_szClientCertFile, dlgOpen.m_szClientFilePassphrase, dlgOpen.m_szCertAuthCertFile, dlgOpen.m_nTimeout, dlgOpen.m_nRetries);
						// 1 = SNMP, 2 = ASMP, 3 = AIDP
						switch(dlgOpen.m_nSessionType)
						{
						// SNMP needs no connection object; later requests use m_snmp together with
						// this session info.
						case SnmpSessionInfo.SESSION_TYPE_SNMP:
							Trace.logInfo("SnmpUtil", "Session Type is SNMP");
							break;
						case SnmpSessionInfo.SESSION_TYPE_ASMP:
							Trace.logInfo("SnmpUtil", "Session Type is ASMP");
							Trace.logInfo("SnmpUtil", "Opening ASMP Session");
							openAsmpSession();
							break;
						case SnmpSessionInfo.SESSION_TYPE_AIDP:
							Trace.logInfo("SnmpUtil", "Session Type is AIDP");
							Trace.logInfo("SnmpUtil", "Opening AIDP Session");
							openAidpSession();
							break;
						default :
							break;
						}
						Trace.logInfo("SnmpUtil", "Session Opened Successfully");
					}
					catch(UnknownHostException uhe)
					{
						// Marks the session as none so the refresh below shows it closed and keeps
						// the request controls disabled.
						m_sessioninfo.setSessionInfoNone();
						Trace.logError("SnmpUtil", "Open Session Failed", uhe);
						Message.show(getParent(), "Unknown Host Address");
					}
					// Reached after success or an unknown host. Clearing the flag comes last, so
					// the progress thread stops only after the refresh has been queued.
					Trace.logInfo("SnmpUtil", "Updating Session Information");
					updateSessionInformation();
					enableDisable();
					m_bOpenInProgress = false;
				}
			});
			// start progress thread
			Thread threadProgress = new Thread(new Runnable()
			{
				public void run()
				{
					// Cycles 0→1→2→3→4→1; for example, the first pass moves from 0 to 1 and shows
					// progress1, and the fifth pass wraps from 4 back to 1.
					int nCurrentProgressState = 0;
					while(true)
					{
						// cycle to the next progress state
						if(nCurrentProgressState == 1)
							nCurrentProgressState = 2;
						else if(nCurrentProgressState == 2)
							nCurrentProgressState = 3;
						else if(nCurrentProgressState == 3)
							nCurrentProgressState = 4;
						else
							nCurrentProgressState = 1;
						//
						// display progress state icon
						//
						final int nCurrentProgressState1 = nCurrentProgressState;
						// Icon changes are posted to the event thread; the final copy is needed
						// because the anonymous class can capture only final locals.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								if(nCurrentProgressState1 == 1)
									jLabelSession.setIcon(imageProgress1);
								else if(nCurrentProgressState1 == 2)
									jLabelSession.setIcon(imageProgress2);
								else if(nCurrentProgressState1 == 3)
									jLabelSession.setIcon(imageProgress3);
								else
									jLabelSession.setIcon(imageProgress4);
							}
						});
						// check to see if we should stop
						if(!m_bOpenInProgress)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									jLabelSession.setIcon(imageBlank16);
								}
							});
							Trace.logInfo("SnmpUtil", "Open Progress Thread done");
							return;
						}
						// wait a bit
						try
						{
							// 250 ms per frame, so the four frames take one second per cycle; an
							// interrupt only ends the wait early.
							Thread.sleep(250);
						}
						catch(Exception ex)
						{
						}
					}
				}
			});
			// start the open progress
			threadProgress.start();
			// start open session
			threadOpen.start();
		}
		else
		{
			// The dialog was dismissed without Open, so no thread starts.
			jButtonCancelConnect.setEnabled(false);
		}
	}
	/**
	 * Actions for cancel button of connection setup
	 */
	void jButtonCancelConnect_actionPerformed(ActionEvent e)
	{
		// Only an ASMP setup can be cancelled; m_asmpsession is assigned inside the open thread,
		// so a click before that assignment only disables the button.
		jButtonCancelConnect.setEnabled(false);
		if(m_asmpsession != null)
			m_asmpsession.cancelSessionSetup();
	}
	/**
	 * Open ASMP session
	 */
	void openAsmpSession()
	{
		// Without SSL the session is anonymous with no login; with SSL the standard path adds
		// certificates and a username/password login.
		if(m_sessioninfo.isSSL() == false)
			openAnonymousAsmpSession();
		else
			openStandardAsmpSession();
	}
	/**
	 * Open standard ASMP session
	 */
	void openStandardAsmpSession()
	{
		int nError;
		Trace.logInfo("SnmpUtil", "Opening ASMP Session");
		// The configured timeout fills two parameter positions, followed by the certificate
		// settings, the retry count and fixed numeric arguments.
		m_asmpsession = new ThreadAsmpSession(m_sessioninfo.getAddress(), m_sessioninfo.isSSL(), true, m_sessioninfo.getTimeout(), m_sessioninfo.getTimeout(), 1000 * 30,
					m_sessioninfo.getClientCertFile(), m_sessioninfo.getClientCertFilePassphrase(), m_sessioninfo.getCertAuthCertFile(), m_sessioninfo.getRetries(), 2000);
		try
		{
			// A false return is treated as a user cancel: the session is closed, a message is
			// shown and login is skipped.
			if(!m_asmpsession.startSession())
			{
				closeSession();
				Message.show(getParent(), "User Cancled Login");
				return;
			}
			Trace.logInfo("SnmpUtil", "Logging Into ASMP Session");
			// login returns an error code; any nonzero value closes the session and shows that
			// code.
			nError = m_asmpsession.login(m_sessioninfo.getUsername(), m_sessioninfo.getCommunityPassword());
			if(nError!=0)
			{
				closeSession();
				Message.show(getParent(), "Unable to open ASMP session.\nError Code: " + nError);
				return;
			}
			// Registered only after a successful login, so update() hears only from sessions that
			// reached this point.
			m_asmpsession.addObserver(this);
		}
		catch(IOException ioe)
		{
			closeSession();
			Message.show(getParent(), "Unable to open ASMP session");
		}
		catch(ExceptionRequestFailed erf)
		{
			closeSession();
			Message.show(getParent(), "Failed to login to ASMP");
		}
	}	
	/**
	 * Open an Anonymous ASMP session
	 */
	void openAnonymousAsmpSession()
	{
		Trace.logInfo("SnmpUtil", "Opening Anonymous ASMP Session");
		// Short constructor: only address, SSL flag and a fixed 30 000 value, with no credentials.
		m_asmpsession = new ThreadAsmpSession(m_sessioninfo.getAddress(), m_sessioninfo.isSSL(), 1000*30);
		try
		{
			if(!m_asmpsession.startSession())
			{
				closeSession();
				Message.show(getParent(), "User Cancled");
			}
			m_asmpsession.addObserver(this);
		}
		catch(IOException ioe)
		{
			closeSession();
			Message.show(getParent(), "Unable to open Anonymous ASMP session");
		}
	}
	/**
	 * Open an AIDP connection
	 */
	void openAidpSession()
	{
		// Only the object is constructed from the address; nothing here contacts the host or
		// checks for failure.
		m_AidpSession = new AidpSession(m_sessioninfo.getAddress());
	}

	/**
	 * Actions for close session menu
	 */
	void jMenuItemCloseSession_actionPerformed(ActionEvent e)
	{
		closeSession();
	}
	/**
	 * Actions for close session button
	 */
	void jButtonCloseSession_actionPerformed(ActionEvent e)
	{
		closeSession();
	}
	/**
	 * Closes SNMP session
	 */
	public void closeSession()
	{
		// Reset first so the refresh at the end shows the closed state. Logout runs only when the
		// ASMP setup has completed; a failed logout is ignored and the reference is still dropped.
		m_sessioninfo.setSessionInfoNone();
		if(m_asmpsession != null && m_asmpsession.isSessionSetupComplete())
		{
			try
			{
				m_asmpsession.logout();
				m_asmpsession.stopThread();
			}
			catch(ExceptionRequestFailed erf)
			{
			}
			// Once this is null, update() treats any later terminate or lost notification as a
			// close the user already made.
			m_asmpsession = null;
		}
		if(m_AidpSession != null)
		{
			m_AidpSession = null;
		}
		// Called from both the event thread and the open thread; the refresh itself is posted to
		// the event thread.
		updateSessionInformation();
		enableDisable();
	}
	/**
	 * Updates the session information display
	 */
	void updateSessionInformation()
	{
		// Posted with invokeLater because callers include the background open thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Read when the posted task runs, so it reflects whatever m_sessioninfo holds at
				// that moment, not at the time of the call.
				int nType = m_sessioninfo.getSessionType();
				// determine what state the session is in
				if(nType == SnmpSessionInfo.SESSION_TYPE_NONE)  // session is closed
				{
					// update the info
					jLabelSession.setIcon(imageBlank16);
					// Upper-case states replace the initial "Closed"/"None" text set in jbInit
					// after the first refresh.
					jLabelSessionValue.setText("CLOSED");
					jLabelSessionTypeValue.setText("N/A");
					jLabelAddressValue.setText("N/A");
					return;
				}
				// the session must be open
				// update the info
				jLabelSession.setIcon(imageBlank16);
				jLabelSessionValue.setText("OPEN");
				if(nType == SnmpSessionInfo.SESSION_TYPE_SNMP)
				{
					jLabelSessionTypeValue.setText("SNMP");
				}
				if(nType == SnmpSessionInfo.SESSION_TYPE_ASMP)
				{
					jLabelSessionTypeValue.setText("ASMP");
				}
				if(nType == SnmpSessionInfo.SESSION_TYPE_AIDP)
				{
					jLabelSessionTypeValue.setText("AIDP");
				}
				// Shows the numeric address of the resolved host, and only for an open session.
				jLabelAddressValue.setText(m_sessioninfo.getAddress().getHostAddress());
			}
		});
	}
	/**
	 * Enables or disables menus based on whether a session is already open
	 */
	void enableDisable()
	{
		// Any session type other than none counts as open; the name/OID conversion items and About
		// are never disabled here.
		boolean bOpen = false;
		if(m_sessioninfo.getSessionType() != SnmpSessionInfo.SESSION_TYPE_NONE)
			bOpen = true;
		// enable or disable based on whether session is open
		jMenuItemOpenSession.setEnabled(!bOpen);
		jButtonOpenSession.setEnabled(!bOpen);
		// Always disabled here; only openSession enables it, and only while an open is running.
		jButtonCancelConnect.setEnabled(false);
		jMenuItemCloseSession.setEnabled(bOpen);
		jButtonCloseSession.setEnabled(bOpen);
		jMenuItemSingleRequest.setEnabled(bOpen);
		jButtonSingle.setEnabled(bOpen);
		jMenuItemMultipleRequest.setEnabled(bOpen);
		jButtonMultiple.setEnabled(bOpen);
		jMenuItemWalkMib.setEnabled(bOpen);
		jButtonWalkMib.setEnabled(bOpen);
	}
	/**
	 * Name to OID action performed
	 */
	void jMenuItemNameToOid_actionPerformed(ActionEvent e)
	{
		// The conversion dialogs get no session objects, so they work whether or not a session is
		// open.
		JDialog dlgNameToOid = new JDialogNameToOid(this, "Name to OID", true);
		dlgNameToOid.setVisible(true);
	}
	/**
	 * OID to Name action performed
	 */
	void jMenuItemOidToName_actionPerformed(ActionEvent e)
	{
		JDialog dlgNameToOid = new JDialogOidToName(this, "OID to Name", true);
		dlgNameToOid.setVisible(true);
	}
	/**
	 * Display Single Binding SNMP Request dialog
	 */
	void jMenuItemSingleRequest_actionPerformed(ActionEvent e)
	{
		singeBindRequest();
	}
	/**
	 * Display Single Binding SNMP Request dialog
	 */
	void jButtonSingle_actionPerformed(ActionEvent e)
	{
		singeBindRequest();
	}
	/**
	 * Displays the single binding dialog
	 */
	void singeBindRequest()
	{
		// Hands over the current service, session objects, session info and OID history as they
		// are at this moment.
		JDialog dlgSingle = new JDialogSingleBindRequest(this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo, m_OidHistory);
		dlgSingle.setVisible(true);
	}
	/**
	 * Walk MIB button pressed
	 */
	void jButtonWalkMib_actionPerformed(ActionEvent e)
	{
		walkMib();
	}
	/**
	 * Walk MIB menu item selected
	 */
	void jMenuItemWalkMib_actionPerformed(ActionEvent e)
	{
		walkMib();
	}
	/**
	 * Do the MIB walking
	 */
	void walkMib()
	{
		// The walk runs on its own thread, which starts immediately, so the frame stays
		// responsive.
		ThreadWalkMib threadWalkMib = new ThreadWalkMib(this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo, m_OidHistory);
		threadWalkMib.start();
	}
	/**
	 * Multi Binding button pressed
	 */
	void jButtonMultiple_actionPerformed(ActionEvent e)
	{
		multiBindRequest();
	}
	/**
	 * Multi Binding menu item selected
	 */
	void jMenuItemMultipleRequest_actionPerformed(ActionEvent e)
	{
		multiBindRequest();
	}
	/**
	 * Display Multi Binding dialog
	 */
	void multiBindRequest()
	{
		// Receives the same arguments as the single-binding dialog.
		JDialog dlgMulti = new JDialogMultiBindRequest(this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo, m_OidHistory);
		dlgMulti.setVisible(true);
	}
	/**
	 * Handles notifications from the ASMP session
	 */
	public void update(Observable observable, Object hintobject)
	{
		// Called on the notifying session's thread, not necessarily the event thread.
		Trace.logInfo("SnmpUtil", "Observer update called with Observable="+observable+" and hint object="+hintobject+".");
		// Hints of any other type are ignored.
		if(!(hintobject instanceof ObserverHint))
			return;
		ObserverHint hint = (ObserverHint) hintobject;
		int nHintType = hint.getHint();
		Trace.logInfo("SnmpUtil", "Observer update called with hintType="+String.valueOf(nHintType));
		// 1 = broadcast connection terminated
		if(nHintType == AsmpHint.BCAST_CONNECTION_TERMINATED)
		{
			//
			// delete us as an observer and only proceed if at this point we haven't already closed the session
			//
			observable.deleteObserver(this);
			// A null value means closeSession already ran, so the user needs no message.
			if(m_asmpsession == null)
			{
				Trace.logInfo("SnmpUtil", "Received BCast Connection Terminated notification from ThreadAsmpSession.  Session closed by user.");
				return;
			}
			//
			// close session and indicate this
			//
			Trace.logInfo("SnmpUtil", "Received BCast Connection Terminated notification from ThreadAsmpSession.  Notifying user and closing.");
			closeSession();
			// The hint carries the appliance's reason as a string, which is shown after the
			// session is closed.
			String szReason = (String)hint.getHintObject();
			String szMessage = "The appliance disconnected the session.\n\nReason: " + szReason;
			Trace.logInfo("SnmpUtil", szMessage);
			Message.show(this, szMessage);
		}
		// 2 = connection lost
		else if(nHintType == AsmpHint.BCAST_CONNECTION_LOST)
		{
			//
			// delete us as an observer and only proceed if at this point we haven't already closed the session
			//
			observable.deleteObserver(this);
			if(m_asmpsession == null)
			{
				Trace.logInfo("SnmpUtil", "Received connection lost notification from ThreadAsmpSession.  Session closed by user.");
				return;
			}
			//
			// close session and indicate this
			//
			Trace.logInfo("SnmpUtil", "Received connection lost notification from ThreadAsmpSession.  Notifying user and closing.");
			closeSession();
			// No reason is carried for this case; the fixed text points to the missed keep-alive.
			String szMessage = "The connection to the appliance has been lost.\n\nAppliance did not respond to keep-alive";
			Message.show(this, szMessage);
		}
	}
	//--------------------------------------------------------------------------
	// historyFileSetup()
	//
	// Setup the history files for hosts and OIDs
	//--------------------------------------------------------------------------
	private void historyFileSetup()
	{
		try
		{
			// Both stores use the same flag and the cap of 10, in the order OID first, then hosts.
			m_OidHistory = new DefaultComboBoxModelStringStore(OID_HISTORY_FILE, true, MAX_HOSTS_OIDS);
			m_HostsHistory = new DefaultComboBoxModelStringStore(HOST_HISTORY_FILE, true, MAX_HOSTS_OIDS);
		}
		catch (IOException e)
		{
			JOptionPaneFixedSize.showMessageDialog(this, "Unable to read Oid or Host storage file(s).",
				"Error Message", JOptionPane.ERROR_MESSAGE);
			Trace.logError("JFrameSnmp:JFrameSnmp", "Unable to read Oid or Hosts storage files.");
			return;
		}
		catch (Exception e)
		{
			// Other construction failures are only logged, again without seeding.
			Trace.logError("JFrameSnmp:JFrameSnmp", "Invalid parameters passed to constructor.");
			return;
		}

		// An empty OID history gets one starting OID so the request combo boxes are not blank.
		if (m_OidHistory.getSize() <= 0)
			m_OidHistory.addElement("mib-2.system.sysDescr.0");
	}
}
