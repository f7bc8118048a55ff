package com.valtarex.telnet;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.UsernamePassword;
import java.util.Observable;
import javax.swing.JFrame;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.lib.util.WindowType;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.net.ssl.SSLSocket;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Keymap;

/**
 * JFrameTelnet<br>
 * Telnet client frame<br>
 */
public class JFrameTelnet extends javax.swing.JFrame implements InterfaceWindowManager{

	/**
	 * ObservableTelnet<br>
	 */
	private static class ObservableTelnet extends Observable {
		/**
		 * The observable keeps the frame it was created for. It is built in the frame's field
		 * initializer, so this reference points to a frame whose constructor has not yet finished.
		 */
		private final JFrameTelnet frame;
		private ObservableTelnet(JFrameTelnet frame) {
			this.frame = frame;
		}
		/**
		 * Observable.setChanged is protected, so it is made public here so that code outside this
		 * subclass can mark the observable as changed. Observable.notifyObservers does nothing
		 * unless that flag has been set first, so every notify must come after a call to this
		 * method.
		 */
		public void setChanged() {
			super.setChanged();
		}
	}
	/*
	 * Resource Bundle
	 */
	static java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("com.valtarex.telnet.Res");
	/*
	 * Parent JFrame
	 */
	JFrame m_jfParent = null;
	/*
	 * Observable for this frame
	 */
	private ObservableTelnet m_Observable = new ObservableTelnet(this);
	/*
	 * Telnet Hints
	 */
	public static final int HINT_AUTOLOGIN_COMPLETED = 1;
	/**
	 * Telnet hint values are plain ints. The two hints must keep different values so a receiver
	 * can tell them apart.
	 */
	public static final int HINT_NO_AUTOLOGIN = 2;
	/*
	 * Thread that holds the reference to the telnet object
	 */
	private ThreadTelnet m_threadTelnet = null;
	/*
	 * Video Terminal
	 */
	public VideoTerminal videoTerminal1 = null;
	/*
	 * Thread that monitors the connection
	 */
	private ThreadConnectionMonitor m_threadConnectionMonitor = null;
	/*
	 * TRACE_CONTEXT
	 */
	private static final String TRACE_CONTEXT = "JFrameTelnet";
	/**
	 * Product Name
	 */
	static String m_szProductName = "";
	/**
	 * boolean to indicate if frame size was adjusted to fit terminal
	 */
	boolean m_bFrameSizeAdjusted = false;
	/*
	 * Object for synchronizing access.
	 */
	static final Object LOCK = new Object();
	/**
	 * Object for synchronizing
	 */
	static final Object CONNECTION_MONITOR = new Object();
	/**
	 * These flags are static, so they describe the whole process rather than one frame. Setting
	 * them from one window changes them for every window.
	 */
	protected static boolean m_bStartedFromCommandLine = false;
	static boolean m_bScvStatus = false;
	/*
	 * Shutdown wait timeout in ms.
	 */
	private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;
	/*
	 * Constant for the number of login properties.
	 */
	private static final int AMOUNT_OF_LOGIN_PROPERTIES = 14;
	/*
	 * Boolean to signal the user has closed the frame.
	 */
	private boolean m_bFrameClosed = false;
	/*
	 * If true, we encountered a connection failure.
	 */
	private boolean m_bConnectionFailure = false;
	/*
	 * Boolean to keep track of whether we were able to connect or not.
	 */
	private boolean m_bConnectedSuccessfully = false;
	/*
	 * Boolean to track if the user has canceled the connection
	 */
	protected boolean m_bUserCancel = false;
	/*
	 * Value to track if the user has cancelled or been informed
	 */
	protected int USER_CANCELLED_OR_INFORMED = 0;
	/*
	 * Boolean to track if the connection has been lost
	 */
	private boolean m_bConnectionLost = false;
	/**
	 * Node ID object.
	 */
	String m_szNodeID = "";
	/*
	 * IP Address
	 */
	static String m_szAddress = "";
	/*
	 * Flag to indicate if the Window is registered in the Windows Manager
	 */
	boolean m_bRegisteredWindow = false;
	/**
	 * TCP port entry
	 */
	int m_nTcpPort = 23;
	/*
	 * Unit Type
	 */
	String m_szUnitType = "";
	
	/*
	 * Default Login Script Key.
	 */
	public String m_szDefaultLoginScriptKey = "";
	/**
	 * Elapsed Time Dialog.
	 */
	private JDialogElapsedTime m_jdetStatus;
	/*
	 * Username and node physical port used in DS SSL mode
	 */
	private String m_szDSSSLModeUsername = "";
	/**
	 * -1 means no node physical port is known yet. It is set apart from the other DS SSL values,
	 * which start as an empty string.
	 */
	private int m_nDSSSLModeNodePhysicalPort = -1;
	/*
	 * Telnet options
	 */
	InterfaceTelnetOptions m_ito = null;
	/*
	 * Viewer interface
	 */
	public InterfaceViewer m_iv = null;
	/*
	 * Constants that define the operating mode
	 */
	static final int MODE_SA_PLAIN_TEXT = 0;
	/**
	 * The operating mode constants run from 0 to 4 and must stay distinct, because the mode field
	 * is compared against them.
	 */
	static final int MODE_VC_PLAIN_TEXT = 1;
	static final int MODE_VC_SSL = 2;
	static final int MODE_DS_SSL = 3;
	/**
	 * This constant is private, unlike the other mode constants, so only this class can name this
	 * mode.
	 */
	private static final int MODE_AVWORKS = 4;
	/**
	 * A value of -1 matches none of the MODE_ constants, so it means no operating mode has been
	 * chosen yet. The field is static, so every frame in the JVM shares one mode, and a later
	 * setting replaces the earlier one for all of them.
	 */
	static int m_nOperatingMode = -1;
	/*
	 * Filename Prefix
	 */
	public static String LOG_FILENAME_PREFIX = "scvTelnet";
	/**
	 * The macro group store and the macro datastore are null until they are built, so code that
	 * uses them must not run before that.
	 */
	public AbstractTableModelMacroGroups m_atmmMacroGroupDataStore = null;
	/**
	 * This flag starts false and records whether a macro group has been renamed.
	 */
	boolean m_bMacroGroupRenamed = false;

	//Database for macros
	AbstractTableModelMacroDatastore m_atmmd = null;
	/**
	 * The current macro has no initializer, so it is null until one is assigned.
	 */
	Macro m_mMacro;

	/**
	 * This reads from the static bundle when each frame is constructed. If the bundle cannot be
	 * found, the static initializer fails on first use of the class, and no frame can ever be
	 * created.
	 */
	public String m_szMacroGroup = res.getString("IDS_All");

	// Session Properties terminal page
	public JPropertySheetPageSessionPropertiesTerminal m_PageSessionPropertiesTerminal;

	/**
	 * This is the Session Properties Terminal tab of the Session Properties dialog
	 */
	public TelnetSessionPropertiesTerminal m_tspTerminal = null;
	/**
	 * This is the Session Properties Logging tab of the Session Properties dialog
	 */
	public TelnetSessionPropertiesLogging m_tspLogging = null;
	/**
	 * This is the Session Properties Login tab of the Session Properties dialog
	 */
	public TelnetSessionPropertiesLogin m_tspLogin = null;
	
	/**
	 * The logging flags all start false and the directory starts empty, so logging is off until it
	 * is configured.
	 */
	public boolean m_bLogging = false;
	public boolean m_bDLogging = false;
	public String m_szLogDirectory = "";
	public boolean m_bPauseLogging = false;
	/**
	 * The default log file is a relative name, so it resolves against the process working
	 * directory, not against the log directory field.
	 */
	public java.io.File m_fLog = new java.io.File("default.log");
	/**
	 * The writer is null until logging opens it, so any code that writes or closes the log must
	 * check for null first.
	 */
	public java.io.FileWriter m_fw;
	/*
	 * Login parameters
	 */
	public static String m_szIntfViewer;
	/**
	 * These login parameters are static, so all frames share them. Whichever frame writes last
	 * determines what every frame reads.
	 */
	public static String m_szTitle;
	public static String m_szUser;
	public static String m_szPassword;
	public static String m_szServerName;
	/**
	 * The telnet port string starts empty rather than null, unlike the other static login strings.
	 * Readers of the others must allow for null until they are assigned.
	 */
	public static String m_szTelnetPort = "";
	public static String m_szDeviceId;
	public static String m_szCliAccessCharacter;
	/**
	 * Both view flags start false for every new frame.
	 */
	public boolean m_bViewWindow = false;
	public boolean m_bTelnet = false;
	public static String m_szMode;
	/**
	 * The random number strings and the physical port are static and package-private, so other
	 * classes in this package can read and set them.
	 */
	static String m_szClientRandomNumber;
	static String m_szDeviceRandomNumber;
	static String m_szDevicePhysicalPort;
	
	/*
	 * Login credentials
	 */
	public UsernamePassword m_userCredentials = new UsernamePassword();

	// do we have substitute strings
	public boolean m_bSubstituteStringsExist = false;

	/**
	 * The default login script has no initializer, so it is null until one is assigned.
	 */
	DefaultLoginScript m_dlsScript;
	/**
	 * The return value starts at 0 before any result has been stored.
	 */
	int m_nReturnValue = 0;
	/**
	 * DSView 2.x mode is off by default.
	 */
	boolean m_bDSView2xMode = false;

	// Declarations for Toolbar controls
	public javax.swing.JToolBar JToolBar = new javax.swing.JToolBar();
	/**
	 * The toolbar and menu components are all created when the frame is constructed, so none of
	 * these fields is ever null. They are public, so other classes can change their state
	 * directly.
	 */
	public javax.swing.JToggleButton JToggleButtonHistory = new javax.swing.JToggleButton();
	public javax.swing.JButton JButtonGotoBeginning = new javax.swing.JButton();
	public javax.swing.JButton JButtonPreviousPage = new javax.swing.JButton();
	public javax.swing.JButton JButtonNextPage = new javax.swing.JButton();
	public javax.swing.JButton JButtonGotoEnd = new javax.swing.JButton();
	public javax.swing.JButton JButtonSessionProperties = new javax.swing.JButton();
	public javax.swing.JButton JButtonScreenCapture = new javax.swing.JButton();
	public javax.swing.JButton JButtonPrintScreen = new javax.swing.JButton();
	public javax.swing.JButton JButtonPasteScreen = new javax.swing.JButton();
	public javax.swing.JButton JButtonHelp = new javax.swing.JButton();
	
	/**
	 * The scroll pane is created empty at construction. The terminal view is not attached here.
	 */
	public javax.swing.JScrollPane JScrollPaneVT = new javax.swing.JScrollPane();

	// Assorted declarations
	public javax.swing.JPanel JPanelStatus = new javax.swing.JPanel();
	/**
	 * The status panels and labels are created empty at construction.
	 */
	public javax.swing.JPanel JPanelStatusCondition = new javax.swing.JPanel();
	public javax.swing.JPanel JPanelLogging = new javax.swing.JPanel();
	public javax.swing.JLabel JLabelLogging = new javax.swing.JLabel();
	public javax.swing.JPanel JPanelIcon = new javax.swing.JPanel();
	public javax.swing.JLabel JLabelStatus = new javax.swing.JLabel();
	public javax.swing.JLabel JLabelConsoleIcon = new javax.swing.JLabel();

	// Declarations for MenuBar controls
	public javax.swing.JMenuBar JMenuBar = new javax.swing.JMenuBar();
	public javax.swing.JMenu JMenuTelnet = new javax.swing.JMenu();
	public javax.swing.JMenuItem JMenuItemExit = new javax.swing.JMenuItem();
	public javax.swing.JMenu JMenuView = new javax.swing.JMenu();
	public javax.swing.JCheckBoxMenuItem JCheckBoxMenuItemHistory = new javax.swing.JCheckBoxMenuItem();
	public javax.swing.JSeparator JSeparator1 = new javax.swing.JSeparator();
	public javax.swing.JMenuItem JMenuItemBeginning = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemPreviousPage = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemNextPage = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemEnd = new javax.swing.JMenuItem();
	public javax.swing.JMenu JMenuOptions = new javax.swing.JMenu();
	public javax.swing.JMenuItem JMenuItemPreferences = new javax.swing.JMenuItem();
	public javax.swing.JMenu JMenuLogging = new javax.swing.JMenu();
	public javax.swing.JMenuItem JMenuItemStartStopLogging = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemPauseResumeLogging = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemSessionProperties = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemScreenCapture = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemPaste = new javax.swing.JMenuItem();
	public javax.swing.JMenuItem JMenuItemPrintScreen = new javax.swing.JMenuItem();
	public javax.swing.JMenu JMenuMacros = new javax.swing.JMenu();
	public javax.swing.JMenuItem JMenuItemConfigure = new javax.swing.JMenuItem();
	public javax.swing.JSeparator JSeparatorMacroMenu = new javax.swing.JSeparator();
	public javax.swing.JMenu JMenuHelp = new javax.swing.JMenu();
	public javax.swing.JMenuItem JMenuItemHelpTopics = new javax.swing.JMenuItem();
	public javax.swing.JSeparator JSeparator2 = new javax.swing.JSeparator();
	public javax.swing.JMenuItem JMenuItemHelpAbout = new javax.swing.JMenuItem();

	// Declarations for ImageIcons
	public javax.swing.ImageIcon imageIconExit16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconExit16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHistory16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHistory16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHistory24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHistory24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconRewind16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconRewind16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconRewind24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconRewind24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepBack16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepBack16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepBack24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepBack24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepForward16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepForward16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepForward24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconStepForward24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconFastForward16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconFastForward16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconFastForward24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconFastForward24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPreferences16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPreferences16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPreferences24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPreferences24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconProperties16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconProperties16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconProperties24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconProperties24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconScreenCapture24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconScreenCapture16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPasteScreen16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPasteScreen24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPrintScreen16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconPrintScreen24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHost16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconAbout16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHelp16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHelp16D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHelp24 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconHelp24D = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconActions16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconBreak16 = new javax.swing.ImageIcon();
	public javax.swing.ImageIcon imageIconLogging16D = new javax.swing.ImageIcon();

	
	/**
	 * Builds the whole UI without showing it. Mode 3 leaves out every help control, and the four
	 * guarded blocks below must keep the same condition. A missing bundle key or a missing image
	 * aborts construction with an unchecked exception.
	 */
	public JFrameTelnet() throws ExceptionConstructorFailed
	{
		setJMenuBar(JMenuBar);
		// Closing the window neither hides nor disposes it. Only the window listener registered
		// below decides what a close request does.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		// Neutral gray, RGB 204,204,204, shows wherever the children do not cover the content
		// pane.
		getContentPane().setBackground(new Color(204, 204, 204));
		setSize(625, 480);
		// The frame stays hidden; the caller has to show it once it is set up.
		setVisible(false);
		// The toolbar sits in the North slot of a BorderLayout, which ignores this alignment.
		JToolBar.setAlignmentY(0.08f);
		getContentPane().add("North", JToolBar);
		JToggleButtonHistory.setToolTipText(res.getString("IDS_Toggle_history_mode"));
		JToolBar.add(JToggleButtonHistory);
		JToolBar.addSeparator();
		// A button that is not default-capable cannot become the root pane's default button, so
		// pressing Enter in the terminal does not fire a toolbar button.
		JButtonGotoBeginning.setDefaultCapable(false);
		JButtonGotoBeginning.setToolTipText(res.getString("IDS_Moves_to_the_begining"));
		JToolBar.add(JButtonGotoBeginning);
		JButtonPreviousPage.setDefaultCapable(false);
		JButtonPreviousPage.setToolTipText(res.getString("IDS_Moves_back_one_page"));
		JToolBar.add(JButtonPreviousPage);
		JButtonNextPage.setDefaultCapable(false);
		JButtonNextPage.setToolTipText(res.getString("IDS_Moves_forward"));
		JToolBar.add(JButtonNextPage);
		JButtonGotoEnd.setDefaultCapable(false);
		JButtonGotoEnd.setToolTipText(res.getString("IDS_Moves_to_the_end"));
		JToolBar.add(JButtonGotoEnd);
		JToolBar.addSeparator();
		JButtonSessionProperties.setDefaultCapable(false);
		// One argument array is shared by every MessageFormat call below. Each formatted bundle
		// string takes the product name as {0}. In those strings a single apostrophe starts a
		// quoted section, so a literal one has to be written twice.
		Object productArgs[] = {
			getProductName()
		};
		JButtonSessionProperties.setToolTipText(MessageFormat.format(res.getString("IDS_Displays_session"), productArgs));
		JToolBar.add(JButtonSessionProperties);
		
		// Operating mode 3 runs without help menu, button and icons
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			JButtonHelp.setDefaultCapable(false);
			JButtonHelp.setToolTipText(res.getString("IDS_Displays_the_help"));
			JToolBar.add(JButtonHelp);
		}
		JButtonScreenCapture.setDefaultCapable(false);
		JButtonScreenCapture.setToolTipText(res.getString("IDS_Copies_Screen"));
		JToolBar.add(JButtonScreenCapture);
		JButtonPasteScreen.setDefaultCapable(false);
		JButtonPasteScreen.setToolTipText(res.getString("IDS_Paste_System"));
		JToolBar.add(JButtonPasteScreen);
		JButtonPrintScreen.setDefaultCapable(false);
		JButtonPrintScreen.setToolTipText(res.getString("IDS_Send_Screen_Contents"));
		JToolBar.add(JButtonPrintScreen);
		// The logging label starts hidden, and so does its panel further down. Both have to be
		// made visible for the logging indicator to appear.
		JLabelLogging.setVisible(false);
		JLabelLogging.setText(res.getString("IDS_Logging"));
		JToolBar.addSeparator();
		getContentPane().add("Center", JScrollPaneVT);
		JPanelStatus.setLayout(new GridBagLayout());
		getContentPane().add("South", JPanelStatus);
		JPanelStatusCondition.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
		JPanelStatusCondition.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		// Status bar columns: column 0 has weightx 0 and fills horizontally. Columns 1 and 2 each
		// have weightx 1, so extra width is split evenly between them. Column 1 sits 12 pixels
		// from column 0 and is anchored west. The icon panel in column 2 is anchored east.
		JPanelStatus.add(JPanelStatusCondition, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		JLabelStatus.setHorizontalTextPosition(SwingConstants.CENTER);
		JLabelStatus.setText(res.getString("IDS_Connecting_"));
		JPanelStatusCondition.add(JLabelStatus);
		JPanelLogging.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
		JPanelLogging.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JPanelStatus.add(JPanelLogging, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
		JPanelLogging.setVisible(false);
		JPanelLogging.add(JLabelLogging);
		JPanelStatus.add(JPanelIcon, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JMenuTelnet.setText(res.getString("IDS_File"));
		// Action commands come from the bundle, so they change with the locale. Code that compares
		// commands has to read the same keys, not fixed literals.
		JMenuTelnet.setActionCommand(res.getString("IDS_File"));
		JMenuBar.add(JMenuTelnet);
		JMenuItemExit.setText(res.getString("IDS_Exit"));
		JMenuItemExit.setActionCommand(res.getString("IDS_Exit"));
		JMenuItemExit.setToolTipText(MessageFormat.format(res.getString("IDS_Exits_the_Application"), productArgs));
		JMenuTelnet.add(JMenuItemExit);
		JMenuView.setText(res.getString("IDS_View"));
		JMenuView.setActionCommand(res.getString("IDS_View"));
		JMenuBar.add(JMenuView);
		JCheckBoxMenuItemHistory.setText(res.getString("IDS_History"));
		JCheckBoxMenuItemHistory.setActionCommand(res.getString("IDS_History"));
		JCheckBoxMenuItemHistory.setToolTipText(res.getString("IDS_Toggle_history_mode"));
		JMenuView.add(JCheckBoxMenuItemHistory);
		JMenuView.add(JSeparator1);
		JMenuItemBeginning.setText(res.getString("IDS_Goto_Beginning"));
		// The command key differs from the text key, IDS_Beginning against IDS_Goto_Beginning.
		// Matching code must use the command key. The same applies to Page_Up, Page_Down and End
		// below.
		JMenuItemBeginning.setActionCommand(res.getString("IDS_Beginning"));
		JMenuItemBeginning.setToolTipText(res.getString("IDS_Moves_to_the_begining"));
		JMenuView.add(JMenuItemBeginning);
		JMenuItemPreviousPage.setText(res.getString("IDS_Previous_Page"));
		JMenuItemPreviousPage.setActionCommand(res.getString("IDS_Page_Up"));
		JMenuItemPreviousPage.setToolTipText(res.getString("IDS_Moves_back_one_page"));
		JMenuView.add(JMenuItemPreviousPage);
		JMenuItemNextPage.setText(res.getString("IDS_Next_Page"));
		JMenuItemNextPage.setActionCommand(res.getString("IDS_Page_Down"));
		JMenuItemNextPage.setToolTipText(res.getString("IDS_Moves_forward"));
		JMenuView.add(JMenuItemNextPage);
		JMenuItemEnd.setText(res.getString("IDS_Goto_End"));
		JMenuItemEnd.setActionCommand(res.getString("IDS_End"));
		JMenuItemEnd.setToolTipText(res.getString("IDS_Moves_to_the_end"));
		JMenuView.add(JMenuItemEnd);
		JMenuOptions.setText(res.getString("IDS_Options"));
		JMenuOptions.setActionCommand(res.getString("IDS_Options"));
		JMenuBar.add(JMenuOptions);
		JMenuItemPreferences.setText(res.getString("IDS_Preferences"));
		JMenuItemPreferences.setActionCommand(res.getString("IDS_Preferences"));
		JMenuItemPreferences.setToolTipText(MessageFormat.format(res.getString("IDS_Displays_global"), productArgs));
		JMenuOptions.add(JMenuItemPreferences);
		JMenuItemSessionProperties.setText(res.getString("IDS_Session_Properties"));
		JMenuItemSessionProperties.setActionCommand(res.getString("IDS_Session_Properties"));
		JMenuItemSessionProperties.setToolTipText(MessageFormat.format(res.getString("IDS_Displays_global"), productArgs));
		JMenuOptions.add(JMenuItemSessionProperties);
		JMenuLogging.setText(res.getString("IDS_Logging"));
		JMenuLogging.setActionCommand(res.getString("IDS_Logging"));
		JMenuLogging.setToolTipText(res.getString("IDS_Start_Stop_Logging"));
		JMenuOptions.add(JMenuLogging);
		// Text and command use different keys, IDS_Start and IDS_Start_Logging. Code that flips
		// this item between start and stop has to update both.
		JMenuItemStartStopLogging.setText(res.getString("IDS_Start")); //$NON-NLS-1$
		JMenuItemStartStopLogging.setActionCommand(res.getString("IDS_Start_Logging")); //$NON-NLS-1$
		JMenuLogging.add(JMenuItemStartStopLogging);
		JMenuItemPauseResumeLogging.setText(res.getString("IDS_Pause")); //$NON-NLS-1$
		JMenuItemPauseResumeLogging.setActionCommand(res.getString("IDS_Pause")); //$NON-NLS-1$
		JMenuLogging.add(JMenuItemPauseResumeLogging);
		// Hidden at construction, and no code here shows it again.
		JMenuItemPauseResumeLogging.setVisible(false);
		JMenuItemScreenCapture.setText(res.getString("IDS_Copy_Screen"));
		JMenuItemScreenCapture.setActionCommand(res.getString("IDS_Screen_Capture"));
		JMenuOptions.add(JMenuItemScreenCapture);
		JMenuItemPaste.setText(res.getString("IDS_Paste"));
		JMenuItemPaste.setActionCommand(res.getString("IDS_Paste"));
		JMenuOptions.add(JMenuItemPaste);
		JMenuItemPrintScreen.setText(res.getString("IDS_Print_Screen"));
		JMenuItemPrintScreen.setActionCommand(res.getString("IDS_Print_Screen"));
		JMenuOptions.add(JMenuItemPrintScreen);
		JMenuMacros.setText(res.getString("IDS_Macros"));
		JMenuMacros.setActionCommand(res.getString("IDS_Macros"));
		JMenuBar.add(JMenuMacros);
		JMenuItemConfigure.setText(res.getString("IDS_Configure"));
		JMenuItemConfigure.setActionCommand(res.getString("IDS_Configure"));
		JMenuMacros.add(JMenuItemConfigure);
		// The separator after Configure stays the last entry here. The macros menu listener
		// registered at the end receives this menu's select events.
		JMenuMacros.add(JSeparatorMacroMenu);
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			JMenuHelp.setText(res.getString("IDS_Help"));
			JMenuHelp.setActionCommand(res.getString("IDS_Help"));
			JMenuBar.add(JMenuHelp);
			JMenuItemHelpTopics.setText(res.getString("IDS_Contents_and_Index"));
			JMenuItemHelpTopics.setActionCommand(res.getString("IDS_Contents_and_Index"));
			JMenuItemHelpTopics.setToolTipText(res.getString("IDS_Displays_the_help"));
			JMenuHelp.add(JMenuItemHelpTopics);
			JMenuHelp.add(JSeparator2);
			JMenuItemHelpAbout.setText(res.getString("IDS_About"));
			// This command is formatted with the product name, so matching it requires the same
			// MessageFormat call with the same arguments.
			JMenuItemHelpAbout.setActionCommand(MessageFormat.format(res.getString("IDS_About_Viewer_Product"), productArgs));
			JMenuItemHelpAbout.setToolTipText(res.getString("IDS_Display_product"));
			JMenuHelp.add(JMenuItemHelpAbout);
		}
		// getResource returns null for a missing file, and ImageIcon(URL) fails on null. Every
		// image named below must therefore be on the classpath next to this class.
		imageIconExit16 = new ImageIcon(JFrameTelnet.class.getResource("images/exit16.gif"));
		imageIconHistory16 = new ImageIcon(JFrameTelnet.class.getResource("images/history16.gif"));
		imageIconHistory16D = new ImageIcon(JFrameTelnet.class.getResource("images/history16d.gif"));
		imageIconHistory24 = new ImageIcon(JFrameTelnet.class.getResource("images/history24.gif"));
		imageIconHistory24D = new ImageIcon(JFrameTelnet.class.getResource("images/history24d.gif"));
		imageIconRewind16 = new ImageIcon(JFrameTelnet.class.getResource("images/rewind16.gif"));
		imageIconRewind16D = new ImageIcon(JFrameTelnet.class.getResource("images/rewind16d.gif"));
		imageIconRewind24 = new ImageIcon(JFrameTelnet.class.getResource("images/rewind24.gif"));
		imageIconRewind24D = new ImageIcon(JFrameTelnet.class.getResource("images/rewind24d.gif"));
		imageIconStepBack16 = new ImageIcon(JFrameTelnet.class.getResource("images/stepback16.gif"));
		imageIconStepBack16D = new ImageIcon(JFrameTelnet.class.getResource("images/stepback16d.gif"));
		imageIconStepBack24 = new ImageIcon(JFrameTelnet.class.getResource("images/stepback24.gif"));
		imageIconStepBack24D = new ImageIcon(JFrameTelnet.class.getResource("images/stepback24d.gif"));
		imageIconStepForward16 = new ImageIcon(JFrameTelnet.class.getResource("images/stepforward16.gif"));
		imageIconStepForward16D = new ImageIcon(JFrameTelnet.class.getResource("images/stepforward16d.gif"));
		imageIconStepForward24 = new ImageIcon(JFrameTelnet.class.getResource("images/stepforward24.gif"));
		imageIconStepForward24D = new ImageIcon(JFrameTelnet.class.getResource("images/stepforward24d.gif"));
		imageIconFastForward16 = new ImageIcon(JFrameTelnet.class.getResource("images/fastforward16.gif"));
		imageIconFastForward16D = new ImageIcon(JFrameTelnet.class.getResource("images/fastforward16d.gif"));
		imageIconFastForward24 = new ImageIcon(JFrameTelnet.class.getResource("images/fastforward24.gif"));
		imageIconFastForward24D = new ImageIcon(JFrameTelnet.class.getResource("images/fastforward24d.gif"));
		imageIconPreferences16 = new ImageIcon(JFrameTelnet.class.getResource("images/preferences16.gif"));
		imageIconPreferences16D = new ImageIcon(JFrameTelnet.class.getResource("images/preferences16d.gif"));
		imageIconPreferences24 = new ImageIcon(JFrameTelnet.class.getResource("images/preferences24.gif"));
		imageIconPreferences24D = new ImageIcon(JFrameTelnet.class.getResource("images/preferences24d.gif"));
		imageIconProperties16 = new ImageIcon(JFrameTelnet.class.getResource("images/properties16.gif"));
		imageIconProperties16D = new ImageIcon(JFrameTelnet.class.getResource("images/properties16d.gif"));
		imageIconProperties24 = new ImageIcon(JFrameTelnet.class.getResource("images/properties24.gif"));
		imageIconProperties24D = new ImageIcon(JFrameTelnet.class.getResource("images/properties24d.gif"));
		// The copy, paste and print images go into the fields ending in D. The toolbar buttons use
		// that one image for both the enabled and the disabled state.
		imageIconScreenCapture24D = new ImageIcon(JFrameTelnet.class.getResource("images/copy24.gif"));
		imageIconScreenCapture16D = new ImageIcon(JFrameTelnet.class.getResource("images/copy16.gif"));
		imageIconPasteScreen24D = new ImageIcon(JFrameTelnet.class.getResource("images/paste24.gif"));
		imageIconPasteScreen16D = new ImageIcon(JFrameTelnet.class.getResource("images/paste16.gif"));

		imageIconPrintScreen24D = new ImageIcon(JFrameTelnet.class.getResource("images/print24.gif"));
		imageIconPrintScreen16D = new ImageIcon(JFrameTelnet.class.getResource("images/print16.gif"));
		imageIconHost16 = new ImageIcon(JFrameTelnet.class.getResource("images/host16.gif"));
		imageIconAbout16 = new ImageIcon(JFrameTelnet.class.getResource("images/about16.gif"));
		// Help images load only outside mode 3. The help-icon block further down must use the same
		// condition so it never reads these fields when they were not loaded.
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			imageIconHelp16 = new ImageIcon(JFrameTelnet.class.getResource("images/help16.gif"));
			imageIconHelp16D = new ImageIcon(JFrameTelnet.class.getResource("images/help16d.gif"));
			imageIconHelp24 = new ImageIcon(JFrameTelnet.class.getResource("images/help24.gif"));
			imageIconHelp24D = new ImageIcon(JFrameTelnet.class.getResource("images/help24d.gif"));
		}
		imageIconActions16 = new ImageIcon(JFrameTelnet.class.getResource("images/actions16.gif"));
		imageIconBreak16 = new ImageIcon(JFrameTelnet.class.getResource("images/break16.gif"));
		imageIconLogging16D = new ImageIcon(JFrameTelnet.class.getResource("images/logging.gif"));
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			JButtonHelp.setDisabledSelectedIcon(imageIconHelp24D);
			JButtonHelp.setDisabledIcon(imageIconHelp24D);
			JButtonHelp.setIcon(imageIconHelp24);
		}
		JMenuItemSessionProperties.setDisabledSelectedIcon(imageIconProperties16D);
		JMenuItemSessionProperties.setDisabledIcon(imageIconProperties16D);
		JMenuItemSessionProperties.setIcon(imageIconProperties16);
		JMenuItemEnd.setDisabledSelectedIcon(imageIconFastForward16D);
		JMenuItemEnd.setDisabledIcon(imageIconFastForward16D);
		JMenuItemEnd.setIcon(imageIconFastForward16);
		JLabelConsoleIcon.setIcon(imageIconHost16);
		// The logging menu gets only a normal icon, so when disabled it relies on Swing's default
		// rendering of that icon.
		JMenuLogging.setIcon(imageIconLogging16D);
		JMenuItemScreenCapture.setIcon(imageIconScreenCapture16D);
		JMenuItemPaste.setIcon(imageIconPasteScreen16D);
		JMenuItemPrintScreen.setIcon(imageIconPrintScreen16D);
		JMenuItemBeginning.setDisabledSelectedIcon(imageIconRewind16D);
		JMenuItemBeginning.setDisabledIcon(imageIconRewind16D);
		JMenuItemBeginning.setIcon(imageIconRewind16);
		JMenuItemNextPage.setDisabledSelectedIcon(imageIconStepForward16D);
		JMenuItemNextPage.setDisabledIcon(imageIconStepForward16D);
		JMenuItemNextPage.setIcon(imageIconStepForward16);
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			JMenuItemHelpTopics.setDisabledSelectedIcon(imageIconHelp16D);
			JMenuItemHelpTopics.setDisabledIcon(imageIconHelp16D);
			JMenuItemHelpTopics.setIcon(imageIconHelp16);
			JMenuItemHelpAbout.setIcon(imageIconAbout16);
		}
		JButtonPreviousPage.setDisabledSelectedIcon(imageIconStepBack24D);
		JButtonPreviousPage.setDisabledIcon(imageIconStepBack24D);
		JButtonPreviousPage.setIcon(imageIconStepBack24);
		JButtonGotoEnd.setDisabledSelectedIcon(imageIconFastForward24D);
		JButtonGotoEnd.setDisabledIcon(imageIconFastForward24D);
		JButtonGotoEnd.setIcon(imageIconFastForward24);
		JToggleButtonHistory.setIcon(imageIconHistory24);
		JMenuItemPreviousPage.setDisabledSelectedIcon(imageIconStepBack16D);
		JMenuItemPreviousPage.setDisabledIcon(imageIconStepBack16D);
		JMenuItemPreviousPage.setIcon(imageIconStepBack16);
		JMenuItemExit.setDisabledSelectedIcon(imageIconExit16D);
		JMenuItemExit.setDisabledIcon(imageIconExit16D);
		JMenuItemExit.setIcon(imageIconExit16);
		JMenuItemPreferences.setDisabledSelectedIcon(imageIconPreferences16D);
		JMenuItemPreferences.setDisabledIcon(imageIconPreferences16D);
		JMenuItemPreferences.setIcon(imageIconPreferences16);
		JButtonSessionProperties.setDisabledSelectedIcon(imageIconProperties24D);
		JButtonSessionProperties.setDisabledIcon(imageIconProperties24D);
		JButtonSessionProperties.setIcon(imageIconProperties24);
		JButtonScreenCapture.setDisabledSelectedIcon(imageIconScreenCapture24D);
		JButtonScreenCapture.setDisabledIcon(imageIconScreenCapture24D);
		JButtonScreenCapture.setIcon(imageIconScreenCapture24D);
		JButtonPasteScreen.setDisabledIcon(imageIconPasteScreen24D);
		JButtonPasteScreen.setIcon(imageIconPasteScreen24D);
		JButtonPrintScreen.setDisabledSelectedIcon(imageIconPrintScreen24D);
		JButtonPrintScreen.setDisabledIcon(imageIconPrintScreen24D);
		JButtonPrintScreen.setIcon(imageIconPrintScreen24D);
		JButtonGotoBeginning.setDisabledSelectedIcon(imageIconRewind24D);
		JButtonGotoBeginning.setDisabledIcon(imageIconRewind24D);
		JButtonGotoBeginning.setIcon(imageIconRewind24);
		JButtonNextPage.setDisabledSelectedIcon(imageIconStepForward24D);
		JButtonNextPage.setDisabledIcon(imageIconStepForward24D);
		JButtonNextPage.setIcon(imageIconStepForward24);
		JCheckBoxMenuItemHistory.setDisabledSelectedIcon(imageIconHistory16D);
		JCheckBoxMenuItemHistory.setDisabledIcon(imageIconHistory16D);
		JCheckBoxMenuItemHistory.setIcon(imageIconHistory16);

		// One listener instance serves every button and menu item. It has to tell sources apart by
		// the event itself, either the source or the localized command.
		SymAction lSymAction = new SymAction();
		JCheckBoxMenuItemHistory.addActionListener(lSymAction);
		JToggleButtonHistory.addActionListener(lSymAction);
		JButtonGotoBeginning.addActionListener(lSymAction);
		JButtonPreviousPage.addActionListener(lSymAction);
		JButtonNextPage.addActionListener(lSymAction);
		JButtonGotoEnd.addActionListener(lSymAction);
		JMenuItemBeginning.addActionListener(lSymAction);
		JMenuItemPreviousPage.addActionListener(lSymAction);
		JMenuItemNextPage.addActionListener(lSymAction);
		JMenuItemEnd.addActionListener(lSymAction);
		JButtonScreenCapture.addActionListener(lSymAction);
		JMenuItemScreenCapture.addActionListener(lSymAction);
		JButtonPrintScreen.addActionListener(lSymAction);
		JMenuItemPrintScreen.addActionListener(lSymAction);
		JButtonPasteScreen.addActionListener(lSymAction);
		JMenuItemPaste.addActionListener(lSymAction);
		// The window listener receives this frame. With DO_NOTHING_ON_CLOSE set above, it is the
		// only path by which a close request does anything.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		JMenuItemPreferences.addActionListener(lSymAction);
		JMenuItemSessionProperties.addActionListener(lSymAction);
		JMenuItemStartStopLogging.addActionListener(lSymAction);
		JMenuItemPauseResumeLogging.addActionListener(lSymAction);
		JMenuItemExit.addActionListener(lSymAction);
		JButtonSessionProperties.addActionListener(lSymAction);
		// Help listeners are attached only where the help controls were added. In mode 3 those
		// components exist but are never wired or shown.
		if (m_nOperatingMode != MODE_DS_SSL)
		{
			JMenuItemHelpTopics.addActionListener(lSymAction);
			JButtonHelp.addActionListener(lSymAction);
			JMenuItemHelpAbout.addActionListener(lSymAction);
		}
		JMenuItemConfigure.addActionListener(lSymAction);
		// Reacts to opening the macros menu, not to item clicks. The Configure item is wired
		// separately through the shared action listener.
		SymMenu aSymMenu = new SymMenu();
		JMenuMacros.addMenuListener(aSymMenu);
	}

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
						JFrameTelnet.this.notifyObservers(HINT_AUTOLOGIN_COMPLETED);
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
	public int startSerialConsoleViewer(boolean bUseCacheCred) throws ExceptionRequestFailed
	{
			Trace.logInfo("JFrameTelnet", "startSerialConsoleViewer() initializing video terminal");
			m_nOperatingMode = MODE_AVWORKS;
			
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
				// Credentials are prompted for when none are cached or the caller asks not to reuse them.
				if(((CachedCredentials.getUsername().length() == 0) || !bUseCacheCred)&&(m_bUserCancel == false))
				{
				// no cached username, or caching not allowed: prompt the user
				try
				{
					showStatusDialog(false);
					// The status dialog may have been cancelled just before it was hidden, so the
					// flag is rechecked before opening a modal prompt.
					if(m_jdetStatus != null && m_jdetStatus.checkCancelButton())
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
				// exists only after initializeVideoTerminal has run.
				if(m_bUserCancel == true)
				{
					if(videoTerminal1 != null)
					{
						videoTerminal1.m_bAutoLoginInProgress = false;
						videoTerminal1.setDefaultLoginTimer(false);
					}
					if(m_bViewWindow == true)
						notifyObservers(HINT_AUTOLOGIN_COMPLETED);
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
					notifyObservers(HINT_AUTOLOGIN_COMPLETED);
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


	//================================================================
	// standalone mode constructor(string, int)
	//================================================================
	public JFrameTelnet( String szAddress, int nPort ) throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{

		// The no-arg constructor has to run first, so the Swing components exist before they are
		// shown or changed below.
		this();

		// Mode 0 is standalone. The later checks for modes 1 to 3 test this value, so in this
		// constructor they always take the mode-0 branch.
		m_nOperatingMode = MODE_SA_PLAIN_TEXT;

		//-------------------------------------------------------------
		// set the Telnet flag if started from the command line
		//-------------------------------------------------------------            
		m_bTelnet = m_bStartedFromCommandLine;

		if ( m_bStartedFromCommandLine )
		{     
			m_szUnitType = "appliance";
		}
		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
				(szAddress.length() == 0) )
		{
			// Every failure path logs, shows a dialog that names the task, then throws. A caller
			// gets the exception only after the user has dismissed the message.
			Trace.logError( "JFrameTelnet", "standalone constructor invalid address parameter" );
			Object [] args = { getTaskName() };
			String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start1" ), args );
			Message.show( this, szMessage );
			throw new ExceptionConstructorFailed( "invalid address parameter" );
		}
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// in operating modes 1 to 3 make sure that there is a
		// device ID and server Name.
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == MODE_VC_PLAIN_TEXT) ||
				(m_nOperatingMode == MODE_VC_SSL)   ||
				(m_nOperatingMode == MODE_DS_SSL)
		)
		{
			// This block can't run here, because the operating mode was set to 0 just above. So
			// the device ID and server name keep whatever static values they had, and m_szNodeID
			// may be null or empty below.
			if ( (m_szDeviceId == null)           ||
					(m_szDeviceId.length() == 0)       )
			{
				Trace.logInfo( "JFrameTelnet", "invalid Device ID parameter on command line" );
				Trace.logInfo( "JFrameTelnet", "setting Device ID to IP Address" );
				m_szDeviceId = m_szAddress;
			}
			if ( (m_szServerName == null)   ||
					(m_szServerName.length() == 0) )
			{
				Trace.logInfo( "JFrameTelnet", "invalid ServerName parameter on command line" );
				Trace.logInfo( "JFrameTelnet", "setting ServerName to IP Address" );
				m_szServerName = m_szAddress;
			}
		}
		// Copies the static device ID, which may still be null in standalone mode.
		m_szNodeID = m_szDeviceId;

		//-------------------------------------------------------------
		// in SSL mode we need some additional information
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == MODE_VC_SSL)       ||
				(m_nOperatingMode == MODE_DS_SSL)
		)
		{
			if ( m_szUser == null )                                                                   {
				Trace.logError( "JFrameTelnet", "invalid User parameter on command line" );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start2" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( "invalid User parameter on command line" );
			}
			if ( m_szDevicePhysicalPort == null )                                                     {
				Trace.logError( "JFrameTelnet", "invalid Device Physical Port parameter on command line" );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start3" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( "invalid Device Physical Port parameter on command line" );
			}
			if (m_nOperatingMode == MODE_DS_SSL)
			{
				if ( m_szClientRandomNumber == null )                                                     {
					Trace.logError( "JFrameTelnet", "invalid ClientRandomNumber parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start4" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Client Random Number parameter on command line" );
				}
				if ( m_szDeviceRandomNumber == null )                                                     {
					Trace.logError( "JFrameTelnet", "invalid DeviceRandomNumber parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start5" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Device Random Number parameter on command line" );
				}

				//-------------------------------------------------------------
				// setup the Node ID, username, and physical port for DSSSL mode
				//-------------------------------------------------------------
				m_szNodeID = m_szDeviceId;
				m_szDSSSLModeUsername = m_szUser;
				// Integer.parseInt throws NumberFormatException on a null or non-numeric port.
				// That exception isn't an ExceptionConstructorFailed, so it leaves the constructor
				// without a message box.
				m_nDSSSLModeNodePhysicalPort = Integer.parseInt(m_szDevicePhysicalPort);
			}
			else
			{
				if ( m_szPassword == null )                                                               {
					Trace.logError( "JFrameTelnet", "invalid Password parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start6" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Password parameter on command line" );
				}
			}
		}

		//-------------------------------------------------------------
		// load the viewer named by m_szIntfViewer
		//-------------------------------------------------------------
		try
		{
			// try to create the class
			Class oNewClass = Class.forName( m_szIntfViewer );

			//-------------------------------------------------------------
			// fall back to the standalone viewer if that class was named
			//-------------------------------------------------------------
			if ( oNewClass.getName().compareTo( "com.valtarex.telnet.TelnetOptionsSA" ) == 0 )
			{
			    // Throwing here on purpose drops into the catch below, so naming TelnetOptionsSA
			    // always gets one built by its (address, port) constructor. A no-arg newInstance
			    // of it is never tried.
			    throw new java.lang.Exception();
			}

			// create the new attached telnet client
			Object oHandle = oNewClass.newInstance();
			m_iv = (InterfaceViewer)oHandle;
		}
		catch ( Exception e )
		{
			Trace.logInfo( "JFrameTelnet", "Unable to load InterfaceViewer specified" );
			Trace.logInfo( "JFrameTelnet", "Constructor() is loading standalone interface viewer" );
			try
			{
				m_iv = new TelnetOptionsSA( szAddress, nPort );
			}
			catch ( Exception x )
			{
				Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( x.getMessage() );
			}
		}


		//-------------------------------------------------------------
		// display the product name in the About menu
		//-------------------------------------------------------------
		if ( m_nOperatingMode != MODE_SA_PLAIN_TEXT )
		{
			// Skipped in mode 0, so the standalone About item keeps its default text.
			JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());
		}

		//-------------------------------------------------------------
		// set the image in the upper left corner
		//-------------------------------------------------------------
		if ( m_nOperatingMode != MODE_DS_SSL )
		{
			// getResource returns null if the gif isn't on the classpath. Constructing the
			// ImageIcon with that null then fails with an exception that isn't wrapped.
			ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
			setIconImage(iiTr16.getImage());
		}

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		if( m_szTitle != null && m_szTitle.length() != 0 )
		{
			this.setTitle( m_szTitle );
		}
		else
		{
			if( m_szServerName != null && m_szServerName.length() != 0 )
			{
				this.setTitle( m_szServerName + " - " + this.getProductName() );
			}
			else
			{                                      
				this.setTitle( m_szAddress + " - " + this.getProductName() );
			}
		}       

		//-------------------------------------------------------------
		// set menu help visibility
		//-------------------------------------------------------------
		if( m_nOperatingMode == MODE_SA_PLAIN_TEXT )
		{
			JMenuHelp.setVisible( true );
			JButtonHelp.setVisible( true );
			JLabelConsoleIcon.setVisible( true );
		}
		if( m_nOperatingMode == MODE_DS_SSL )
		{
			JMenuHelp.setVisible( false );
			JButtonHelp.setVisible( false );//no online help
			JLabelConsoleIcon.setVisible( false );//no icon
		}

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		if ( m_nOperatingMode == MODE_SA_PLAIN_TEXT )
		{
			try
			{
				// An empty ID is passed in standalone mode. Other modes would pass the device ID.
				initializeVideoTerminal("");
			}
			catch ( ExceptionRequestFailed e )
			{
				throw new ExceptionConstructorFailed( e.getMessage() );
			}
		}
		else
		{
			try
			{
				initializeVideoTerminal( m_szDeviceId );
			}
			catch ( ExceptionRequestFailed e )
			{
				throw new ExceptionConstructorFailed( e.getMessage() );
			}
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		// The frame is made visible before pack, so the user may briefly see it at its preferred
		// size before it is resized.
		setVisible(true); 
		this.pack();

		//-------------------------------------------------------------
		// now register the Frame with the window manager if its not Standalone
		//-------------------------------------------------------------
		if ( m_nOperatingMode != MODE_SA_PLAIN_TEXT )
		{
			// Standalone frames are never registered with the window manager.
			registerWithWindowManager();
		}

		//-------------------------------------------------------------
		// create the correct CPS connection object and set it in motion
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == MODE_SA_PLAIN_TEXT)       ||
				(m_nOperatingMode == MODE_VC_PLAIN_TEXT)
		)
		{
			//-------------------------------------------
			// Create thread to start the Telnet operation.
			//------------------------------------------- 
			startTelnetThread( szAddress, nPort );
		}
		else
		{

			// This branch never runs in this constructor, because the mode is 0. The telnet thread
			// above always handles the connection.
			SecureCpsConnection scc = null;
			if ( m_nOperatingMode == MODE_VC_SSL )
			{
				//-------------------------------------------
				// log in with user name and password
				//------------------------------------------- 
				scc = new SecureCpsConnection( this,
						m_szAddress,
						nPort,
						Integer.parseInt( m_szDevicePhysicalPort ),
						m_szUser,
						m_szPassword );
			}
			else
			{
				//-------------------------------------------
				// log in with client and device random numbers
				//------------------------------------------- 
				scc = new SecureCpsConnection( this,
						m_szAddress,
						nPort,
						Integer.parseInt( m_szDevicePhysicalPort ),
						Integer.parseInt( m_szClientRandomNumber ),
						Integer.parseInt( m_szDeviceRandomNumber ) );
			}

			//-------------------------------------------
			// Create threads to start the CPS operations.
			//------------------------------------------- 
			startSecureCpsConnection(scc);
		}
	} // finished constructor

	//================================================================
	// DSView 2x mode constructor(string, int, boolean)
	//================================================================
	public JFrameTelnet( String szAddress, int nPort, boolean bDSView2xMode ) throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{

		this();

		// This constructor forces DSSSL mode 3, yet it connects over plain telnet, with no
		// SecureCpsConnection.
		m_bDSView2xMode = bDSView2xMode;
		// A static assignment, so it also changes the mode seen by every other frame that is
		// already open.
		m_nOperatingMode = MODE_DS_SSL;

		//-------------------------------------------------------------
		// set the Telnet flag if started from the command line
		//-------------------------------------------------------------            
		m_bTelnet = m_bStartedFromCommandLine;

		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
				(szAddress.length() == 0) )
		{
			Trace.logError( "JFrameTelnet", "standalone constructor invalid address parameter" );
			Object [] args = { getTaskName() };
			String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start1" ), args );
			Message.show( this, szMessage );
			throw new ExceptionConstructorFailed( "invalid address parameter" );
		}
		// The user, port and random numbers are not checked here, unlike in the command-line DSSSL
		// path, because the telnet thread is given only the address and port.
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		if( m_szTitle != null && m_szTitle.length() != 0 )
		{
			this.setTitle( m_szTitle );
		}
		else
		{
			if( m_szServerName != null && m_szServerName.length() != 0 )
			{
				this.setTitle( m_szServerName + " - " + this.getProductName() );
			}
			else
			{                                      
				this.setTitle( m_szAddress + " - " + this.getProductName() );
			}
		}       

		//-------------------------------------------------------------
		// set menu help visibility
		//-------------------------------------------------------------
		if( m_nOperatingMode == MODE_DS_SSL )
		{
			JMenuHelp.setVisible( false );
			JButtonHelp.setVisible( false );//no online help
			JLabelConsoleIcon.setVisible( false );//no icon
		}

		//-------------------------------------------------------------
		// load the viewer named by m_szIntfViewer
		//-------------------------------------------------------------
		try
		{
			// try to create the class
			Class oNewClass = Class.forName( m_szIntfViewer );

			//-------------------------------------------------------------
			// fall back to the standalone viewer if that class was named
			//-------------------------------------------------------------
			if ( oNewClass.getName().compareTo( "com.valtarex.telnet.TelnetOptionsSA" ) == 0 )
			{
			    // Same on-purpose throw as the standalone constructor: naming TelnetOptionsSA
			    // routes creation to its (address, port) constructor in the catch.
			    throw new java.lang.Exception();
			}

			// create the new attached telnet client
			Object oHandle = oNewClass.newInstance();
			m_iv = (InterfaceViewer)oHandle;
		}
		catch ( Exception e )
		{
			Trace.logInfo( "JFrameTelnet", "Unable to load InterfaceViewer specified" );
			Trace.logInfo( "JFrameTelnet", "Constructor() is loading standalone interface viewer" );
			try
			{
				m_iv = new TelnetOptionsSA( szAddress, nPort );
			}
			catch ( Exception x )
			{
				Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( x.getMessage() );
			}
		}

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		try
		{
			// An empty ID is passed, the same as standalone, even though the mode is 3.
			initializeVideoTerminal("");
		}
		catch ( ExceptionRequestFailed e )
		{
			throw new ExceptionConstructorFailed( e.getMessage() );
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		setVisible(true); 
		this.pack();

		//-------------------------------------------
		// Create thread to start the Telnet operation.
		//------------------------------------------- 
		startTelnetThread( szAddress, nPort );
	} // finished constructor

	//==========================================================================================
	// plain text mode using node ID
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
	    
	    // Mode 1 is plain text. Here the node ID comes from the caller instead of the static
	    // device ID.
	    m_nOperatingMode = MODE_VC_PLAIN_TEXT;

		//-------------------------------------------------------------
		// set the unit type when started from the command line
		//-------------------------------------------------------------
		if ( m_bStartedFromCommandLine )
		{     
		    m_szUnitType = "appliance";
		}
		//-------------------------------------------------------------
		// validate node ID and save it
		//-------------------------------------------------------------
		if ( (szNodeID == null)    ||
			(szNodeID.length() == 0) )
		{
		    Trace.logInfo( "JFrameTelnet", "Serial Console Viewer plain text constructor invalid node ID parameter" );
		    Object [] args = { getTaskName() };
		    String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		    Message.show( this, szMessage );
		    throw new ExceptionConstructorFailed( "invalid node ID parameter" );
		}

		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
			(szAddress.length() == 0) )
		{
		    Trace.logError( "JFrameTelnet", "Serial Console Viewer plain text constructor invalid address parameter" );
		    // Unlike the other failure messages, this text is shown without MessageFormat, so any
		    // {0} placeholder in it appears literally.
		    Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		    throw new ExceptionConstructorFailed( "invalid address parameter" );
		}

		//-------------------------------------------------------------
		// apply member valiable values
		//-------------------------------------------------------------
		m_szNodeID = szNodeID;
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// load the telnet options class
		//-------------------------------------------------------------
		try
		{
		    // The standalone viewer is always built directly here. m_szIntfViewer is ignored.
		    m_iv = new TelnetOptionsSA( szAddress, nPort );
		}
		catch ( Exception x )
		{
		    Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
		    Object [] args = { getTaskName() };
		    String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
		    Message.show( this, szMessage );
		    throw new ExceptionConstructorFailed( x.getMessage() );
		}

		//-------------------------------------------------------------
		// display the product name in the About menu
		//-------------------------------------------------------------
		JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());

		//-------------------------------------------------------------
		// set the image in the upper left corner
		//-------------------------------------------------------------
		ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
		setIconImage(iiTr16.getImage());

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		String szTitle = "";
		if( (szDisplayName != null) &&
			(szDisplayName.length() != 0) )
		{
		    szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
		}
		else
		{
		    szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
		}
		setTitle( szTitle );        

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		try
		{
		    // The node ID passed here was checked above to be non-empty.
		    initializeVideoTerminal( m_szNodeID );
		}
		catch ( ExceptionRequestFailed e )
		{
		    throw new ExceptionConstructorFailed( e.getMessage() );
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		// The frame is shown, with no pack call, before registration and before the connection
		// starts.
		setVisible(true); 

		//-------------------------------------------------------------
		// now register the Frame with the window manager
		//-------------------------------------------------------------
		registerWithWindowManager();

		//-------------------------------------------------------------
		// create the correct CPS connection object and set it in motion
		//-------------------------------------------------------------
		startTelnetThread( m_szAddress, nPort );
	} // finished constructor

	//==========================================================================================
	// SSL mode using node ID, user name and password
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort,
			int    nPhysicalPort,
			String szUsername,
			String szPassword )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
	    
	    // Mode 2 is SSL, which logs in with a user name and password.
	    m_nOperatingMode = MODE_VC_SSL;

	    //-------------------------------------------------------------
	    // set the unit type when started from the command line
	    //-------------------------------------------------------------
	    if ( m_bStartedFromCommandLine )
	    {     
		m_szUnitType = "appliance";
	    }
	    //-------------------------------------------------------------
	    // validate node ID and save it
	    //-------------------------------------------------------------
	    if ( (szNodeID == null)    ||
		    (szNodeID.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid node ID parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid node ID parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate address and save it
	    //-------------------------------------------------------------
	    if ( (szAddress == null)   ||
		    (szAddress.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid address paramater" );
		Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		throw new ExceptionConstructorFailed( "invalid address parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate username and password parameters
	    //-------------------------------------------------------------
	    if ( szUsername == null)
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid username parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start10" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid username parameter" );
	    }

	    if ( szPassword == null)
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid password parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start11" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid Password parameter on command line" );
	    }

	    //-------------------------------------------------------------
	    // apply member valiable values
	    //-------------------------------------------------------------
	    m_szNodeID = szNodeID;
	    m_szAddress = szAddress;

	    //-------------------------------------------------------------
	    // load the telnet class
	    //-------------------------------------------------------------
	    try 
	    {
		Trace.logInfo( "JFrameTelnet", "SSL mode constructor about to dynamically get the TelnetOptionsVC class" );
		// Loaded by name, with its public no-arg constructor. A missing class, a missing
		// constructor, or a class that doesn't implement InterfaceTelnetOptions all lead to
		// IDS_Unable_to_start9.
		Class oNewClass = Class.forName( "com.valtarex.telnet.TelnetOptionsVC" );
		java.lang.reflect.Constructor co = oNewClass.getConstructor();

		m_ito = (InterfaceTelnetOptions)co.newInstance();
	    }
	    catch ( Exception e )
	    {
		Trace.logError( "JFrameTelnet", "failed to instantiate " + e.getMessage() );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start9" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // display the product name in the About menu
	    //-------------------------------------------------------------
	    JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());

	    //-------------------------------------------------------------
	    // set the image in the upper left corner
	    //-------------------------------------------------------------
	    ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
	    setIconImage(iiTr16.getImage());

	    //-------------------------------------------------------------
	    // update the title
	    //-------------------------------------------------------------
	    String szTitle = "";
	    if( (szDisplayName != null) &&
		    (szDisplayName.length() != 0) )
	    {
		szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    else
	    {
		szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    setTitle( szTitle );        

	    //-------------------------------------------------------------
	    // initialize and start the video terminal
	    //-------------------------------------------------------------
	    try
	    {
		initializeVideoTerminal( m_szNodeID );
	    }
	    catch ( ExceptionRequestFailed e )
	    {
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // now display the Frame
	    //-------------------------------------------------------------
	    setSize(getPreferredSize());
	    setVisible(true); 

	    //-------------------------------------------------------------
	    // now register the Frame with the window manager
	    //-------------------------------------------------------------
	    registerWithWindowManager();

	    //-------------------------------------------------------------
	    // create the correct CPS connection object and set it in motion
	    //-------------------------------------------------------------
	    SecureCpsConnection scc = new SecureCpsConnection( this,
		    m_szAddress,
		    nPort,
		    nPhysicalPort,
		    szUsername,
		    szPassword );
	    // Runs only after the frame is visible and registered, so connection events find the
	    // window already set up.
	    startSecureCpsConnection( scc );
	} // finished constructor

	//==========================================================================================
	// DSSSL mode using node ID, user name and random numbers
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort,
			int    nPhysicalPort,
			int    nClientRandomNumber,
			int    nDeviceRandomNumber,
			String szUsername )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
			
		// Mode 3 is DSSSL, which logs in with the user name and the client and device random
		// numbers, not a password.
		m_nOperatingMode = MODE_DS_SSL;

	    //-------------------------------------------------------------
	    // set the unit type when started from the command line
	    //-------------------------------------------------------------
	    if ( m_bStartedFromCommandLine )
	    {     
		m_szUnitType = "appliance";
	    }
	    //-------------------------------------------------------------
	    // validate node ID and save it
	    //-------------------------------------------------------------
	    if ( (szNodeID == null)    ||
		    (szNodeID.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid node ID parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid node ID parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate address and save it
	    //-------------------------------------------------------------
	    if ( (szAddress == null)   ||
		    (szAddress.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid address paramater" );
		Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		throw new ExceptionConstructorFailed( "invalid address parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate username parameter
	    //-------------------------------------------------------------
	    if ( (szUsername == null)    ||
		    (szUsername.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid username paramater" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start10" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid username parameter" );
	    }

	    //-------------------------------------------------------------
	    // apply member valiable values
	    //-------------------------------------------------------------
	    m_szNodeID = szNodeID;
	    m_szDSSSLModeUsername = szUsername;
	    // The random numbers are not stored. They go straight into the connection below.
	    m_nDSSSLModeNodePhysicalPort = nPhysicalPort;
	    m_szAddress = szAddress;

	    //-------------------------------------------------------------
	    // load the telnet class
	    //-------------------------------------------------------------
	    try 
	    {
		Trace.logInfo( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor about to dynamically get the TelnetOptionsDS class" );
		// Same reflective load as the SSL path, but a failure here shows IDS_Unable_to_start12.
		Class oNewClass = Class.forName( "com.valtarex.telnet.TelnetOptionsDS" );
		java.lang.reflect.Constructor co = oNewClass.getConstructor();

		m_ito = (InterfaceTelnetOptions)co.newInstance();
	    }
	    catch ( Exception e )
	    {
		Trace.logError( "JFrameTelnet", "failed to instantiate " + e.getMessage() );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start12" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // update the title
	    //-------------------------------------------------------------
	    String szTitle = "";
	    if( (szDisplayName != null) &&
		    (szDisplayName.length() != 0) )
	    {
		szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    else
	    {
		szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    setTitle( szTitle );        

	    //-------------------------------------------------------------
	    // set menu help visibility for DSSSL mode
	    //-------------------------------------------------------------
	    JMenuHelp.setVisible( false );
	    JButtonHelp.setVisible( false );
	    JLabelConsoleIcon.setVisible( false );

		    //-------------------------------------------------------------
		    // initialize and start the video terminal
		    //-------------------------------------------------------------
		    try
		    {
			initializeVideoTerminal( m_szNodeID );
		    }
		    catch ( ExceptionRequestFailed e )
		    {
				throw new ExceptionConstructorFailed( e.getMessage() );
		    }

	    //-------------------------------------------------------------
	    // now display the Frame
	    //-------------------------------------------------------------
	    setSize(getPreferredSize());
	    // This frame is never registered with the window manager, unlike the plain and SSL node-ID
	    // frames.
	    setVisible(true); 

	    //-------------------------------------------------------------
	    // create the correct CPS connection object and set it in motion
	    //-------------------------------------------------------------
	    SecureCpsConnection scc = new SecureCpsConnection( this,
		    m_szAddress,
		    nPort,
		    m_nDSSSLModeNodePhysicalPort,
		    nClientRandomNumber,
		    nDeviceRandomNumber );

	    // The physical port passed here is the member assigned just above.
	    startSecureCpsConnection( scc );
	}

	/**
	 * This is a single place to instantiate the VideoTerminal reference object including all
	 * the startup overhead needed so that we can just call it and walk
	 * away knowing everything is done
	 * @param szSessionName
	 * @throws ExceptionRequestFailed
	 */
	 public void initializeVideoTerminal ( String szSessionName ) throws
	ExceptionRequestFailed
	{
		// this creates the instance of the video terminal
		videoTerminal1 = new VideoTerminal();
		// this adds the video terminal to the scroll pane of the frame
		JScrollPaneVT.getViewport().add( videoTerminal1 );
		// The font and bounds are only initial values; after initializeTerminal the bounds are
		// reset to the terminal's preferred size.
		videoTerminal1.setFont( new java.awt.Font("Monospaced",0,11 ) );
		videoTerminal1.setBounds( 0, 0, 690, 465 );
		// get telnet options
		TelnetOptions lTelnetOptions = null;
		try {
			// Telnet options are optional: on failure the user is told and lTelnetOptions stays
			// null, while a failure of the terminal, logging or login properties aborts
			// initialization.
			lTelnetOptions = readTelnetOptionsFromDB();
		} catch ( Exception e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the") );
		}
		// Get the Telnet Session properties
		try {
			m_tspTerminal = readTerminalSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the1") );
			// Only the message is rethrown, so the caller sees ExceptionRequestFailed without the
			// original stack.
			throw new ExceptionRequestFailed( e.getMessage() );
		}
		// Get the Telnet Session properties for Logging

		try {
			m_tspLogging = readLoggingSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the2") );
			throw new ExceptionRequestFailed( e.getMessage() );
		}

		// create a default log directory if necessary
		createDefaultLogDirectory();
		// enable logging if requested by user
		if(m_tspLogging.getLogging())
		{
			m_szLogDirectory = m_tspLogging.getLogFileDirectory();
			// if no particular directory was given, use the default one
			if ( m_szLogDirectory.length() == 0) {
				createDefaultLogDirectory();
			}
			boolean doneOK = true;
			try
			{
				String szDate = getDateString();
				// Each session writes a new file, named for example scvTelnet plus the date string
				// plus ".log", in the log directory.
				m_fLog = new File(m_szLogDirectory + System.getProperty("file.separator") 
						+ LOG_FILENAME_PREFIX + szDate + ".log");
				// If the file cannot be opened, logging stays off and the logging panel and menu
				// items keep their previous state.
				m_fw = new FileWriter(m_fLog); // new file name
			}
			catch (Exception e)
			{
				Message.show(this, res.getString("IDS_Error_Unable_to"));
				Trace.logError("JFrameTelnet", "*** Exception processing in Initializing Video Terminal Log File .");
				Trace.logError("JFrameTelnet",e.getMessage());
				//We'll choose not to log
				doneOK = false;
			}
			if(doneOK)
			{
				m_bLogging = true;
				// the log is open, so show the logging panel.
				m_bDLogging = m_bLogging;
				JPanelLogging.setVisible( true );
				JLabelLogging.setVisible( true );
				JMenuItemStartStopLogging.setText(res.getString("IDS_Stop"));
				JMenuItemPauseResumeLogging.setVisible(true);
			} // if
		}

		// With no default login script key, auto-login is switched off before the terminal starts.
		if ( m_szDefaultLoginScriptKey == null
			|| m_szDefaultLoginScriptKey.length() == 0 ) {
			videoTerminal1.m_bAutoLoginInProgress = false;
		}

		try {
			// Login properties are read after logging is set up, and must succeed before
			// initializeTerminal gets them.
			m_tspLogin = readLoginSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the3") );
			throw new ExceptionRequestFailed( e.getMessage() );
		}

		readMacroGroupsFromDB();

		readMacrosFromDB();

		// create Terminal frame
		videoTerminal1.initializeTerminal( this, JScrollPaneVT,
			lTelnetOptions, m_tspTerminal, m_tspLogin );

		Dimension d = videoTerminal1.getPreferredSize();
		// Resizing to the preferred size only after initializeTerminal lets the terminal's chosen
		// dimensions take effect.
		videoTerminal1.setBounds( videoTerminal1.getX(),
				videoTerminal1.getY(), d.width, d.height );

		/* can't enable history items at this point, we haven't got a history yet */
		enableHistoryItems(false);
	}

	/**
	 * make sure that we have created a default log directory to use if necessary
	 * 
	 */
	void createDefaultLogDirectory()
	{
		// The default directory is user.home, then the product name directory, then "logs"; mkdirs
		// also creates missing parents and its result is not checked.
		m_szLogDirectory = System.getProperty("user.home");
		m_szLogDirectory += System.getProperty("file.separator")
							+ getProductNameDirectory();
		m_szLogDirectory += System.getProperty("file.separator") + "logs";
		File f = new File(m_szLogDirectory);
		if(!f.exists())
			f.mkdirs();
	}

	/**
	 * This method adds an Observer to be notified of changes
	 */
	public void addObserver (Observer obs)
	{	m_Observable.addObserver( obs ); }

	/**
	 * This method removes the observer from the notification list
	 */
	public void deleteObserver (Observer obs)
	{	m_Observable.deleteObserver( obs ); }

	/**
	 * This method notifies the registered Observers
	 * with the specified message indicating
	 * what is changing.
	 *
	 * @param Hint	ObserverHint.HINT_xxxxxx specifies what changed
	 */
	public void notifyObservers( int Hint )
	{	m_Observable.setChanged();
		// setChanged must come first, or Observable sends no notification.
		m_Observable.notifyObservers( new ObserverHint( Hint, this ) ); }

	/**
	 * This method is used to return the product name, taken from the
	 * branding class when it is available.
	 * @returns A string with the product name
	 *
	 */
	protected String getProductName() {
		// Modes 3 and 0 always use the default name and never load the branding class.
		if((m_nOperatingMode == MODE_DS_SSL) ||
			(m_nOperatingMode == MODE_SA_PLAIN_TEXT)) {
			return res.getString("IDS_Default_Name");
		}

		try {
			// The branding class is loaded by reflection so the frame still works when it is
			// absent; any failure keeps the previous product name.
			String szQualName = "com.valtarex.avworks.services.AVWorksBranding";
			Class classVar = Class.forName (szQualName);
			Method getString = classVar.getMethod("getString",
					new Class[] {String.class, String.class});
			Object[] args = new Object[2];
			if(m_bTelnet) {
				args[0] = new String("telnetProductName");
				args[1] = new String(res.getString("IDS_Default_Name"));
			}
			else {
				args[0] = new String("scvProductName");
				args[1] = new String(res.getString("IDS_Default_Name"));
			}
			// The static name is shared by all frames and keeps the last branded value; an empty
			// result falls back to the default.
			m_szProductName = (String) getString.invoke(null, args);
		}
		catch (Exception e) {
			Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
		}
		if (m_szProductName.length() == 0)
			m_szProductName = res.getString("IDS_Default_Name");
		return m_szProductName;
	}

	/**
	 * This method is used to return the task name, taken from the
	 * branding class for serial sessions when it is available.
	 * @returns A string with the Telnet task name
	 *
	 */
	protected String getTaskName()
	{
		String taskKey = null;
		String taskName = null;
		// Telnet sessions always use the fixed Telnet task name; only serial sessions ask the
		// branding class.
		if(m_bTelnet){
			taskName = res.getString("IDS_Telnet");
		}
		else{
			try {
				String qualName = "com.valtarex.avworks.services.AVWorksBranding";
				Class classVar = Class.forName (qualName);
				Method getString = classVar.getMethod("getString", new Class[] { String.class, String.class });
				Object[] args = new Object[2];
				taskKey = new String("ConnectSerialLabel");
				args[0] = taskKey;
				args[1] = new String(res.getString("IDS_Default_Task"));
				taskName = (String) getString.invoke(null, args);
			}
			catch (Exception e) {
				Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default task name.");
			}
			// A missing or empty branded task name falls back to the default.
			if (taskName == null || taskName.length() == 0)
				taskName = res.getString("IDS_Default_Task");
		}

		return taskName;
	}

	/**
	 * This method is used to notify the window manager component of the containing client
	 * software that this JFrameTelnet has been opened.
	 */
	protected void registerWithWindowManager()
	{
		//if we've done this, don't do it again
		if (m_bRegisteredWindow)
			return;
		//if the user asked us to cancel, just cancel, don't register
		if(m_bUserCancel)
			return;
		try{
			Trace.logInfo("JFrameTelnet", "registerWindow: Entering registerWindow method.");
			JFrameTelnet wnd = this;
			// Telnet sessions register with window type 5 and serial sessions with type 7.
			if(m_bTelnet)
			{
				Trace.logInfo("JFrameTelnet", "registerWindowManager: Saving with Window Manager as Telnet Session type.");
				m_iv.registerWindow( wnd,
					m_szServerName + " - " + getProductName(),
					WindowType.TELNET_SESSION);
			}
			else
			{
				Trace.logInfo("JFrameTelnet", "registerWindowManager: Saving with Window Manager as Serial Session type.");
				m_iv.registerWindow( wnd,
					m_szServerName + " - " + getProductName(),
					WindowType.SERIAL_SESSION);
			}
			// The flag is set only after a successful registration, so a failed attempt may be
			// retried later.
			m_bRegisteredWindow = true;
		}
		catch(Exception e)
		{
			Trace.logError("JFrameTelnet", "failed to instantiate " + e.getMessage() );
			
			try{
				// On failure, registration is retried once as type 5 whatever the session type;
				// its success does not set m_bRegisteredWindow.
				m_iv.registerWindow( this, m_szServerName + " - " + getProductName(), WindowType.TELNET_SESSION );
				}
			catch(Exception f)
			{
				Trace.logError("JFrameTelnet.registerWithWindowManager", "failed to instantiate ", f);
			}
		}
	}

	/**
	 * getPreferredSize method
	 * 
	 *
	 * @return The preferredSize value
	 */
	public Dimension getPreferredSize() {
		// size depends on the screen width and the terminal width
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension ret = new Dimension();
		// videoTerminal1 must exist before this runs, which only initializeVideoTerminal ensures.
		TelnetSessionPropertiesTerminal terminalprops = videoTerminal1.getTelnetSessionPropertiesTerminal();
		// The size depends on screen-width bands of 1280, 1024 and 800 pixels and on whether the
		// terminal is 80 columns wide; below 800 the size is fixed at 600 by 410.
		if(scrnSize.width >= 1280) {//BIG SCREEN
			if(terminalprops.getTerminalSize().width == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80) {
				ret.width = 780;
				ret.height = 620;
			}
			else {
				ret.width = 1110;
				ret.height = 560;
			}
		}
		else if(scrnSize.width >= 1024) {//MEDIUM SCREEN
			if(terminalprops.getTerminalSize().width == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80) {
				ret.width = 690;
				ret.height = 535;
			}
			else {
				ret.width = 975;
				ret.height = 500;
			}
		}
		else if(scrnSize.width >= 800) {//SMALL SCREEN
			if(terminalprops.getTerminalSize().width == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80) {
				ret.width = 610;
				ret.height = 490;
			}
			else {
				ret.width = 710;
				ret.height = 420;
			}
		}
		else {//DEFAULT
			ret.width = 600;
			ret.height = 410;
		}
		// When the frame size has been adjusted, insets and menu bar height are added, e.g. 690 by
		// 535 plus insets of 8 and 8, 30 and 8, and a menu of 20 gives 706 by 593.
		if(m_bFrameSizeAdjusted)
		{
			Insets ins = getInsets();
			ret.width += (ins.left + ins.right);
			ret.height += ins.top + ins.bottom + JMenuBar.getPreferredSize().height;
		}
		return ret;
	}

	/**
	 * Override setVisible of container to place the frame at a
	 * fixed position before showing it.
	 */
	public void setVisible( boolean bShow )
	{
		if(bShow)
		{
			// Each showing moves the frame back to 25,25; hiding does not change its position.
			this.setLocation(25, 25);
		}
		super.setVisible( bShow );
	}	

	/**
	 * main method
	 * 
	 *
	 * @param args The command line arguments
	 */
	public static void main( String args[] ) throws Exception
	{
		m_bStartedFromCommandLine = true;

		String IntfViewerName = "";
		// Evaluate arguments to set debug tracing if asked to
		evaluateDebugArguments( args );

		// With no arguments there is nothing to connect to, so usage is printed and the process
		// exits with status 0.
		if (args.length < 1)
		{
			Trace.logError("JFrameConsole.main()", "there were no command line arguments");
			System.out.println("Syntax Error:");
			System.out.println("Usage: <address or <address=> [<port or port=>] [<title=>] [<username=>] [<password=>] [<server=>] [<ifaceviewer=>] [<device=>] [<mode=>] [<clientRandomNumber=>] [<deviceRandomNumber=>] [<devicePhysicalPort=>]");
			System.exit(0);
		}

		// The address is filled here only when no "address=" argument was read earlier, and only
		// from a bare first argument without an equals sign.
		if((m_szAddress.length() == 0) &&
		    (args[0].indexOf("=") == -1))
			m_szAddress = args[0];

		// A bare second argument is taken as the port only when no "port=" argument was given. The
		// value is assigned before parsing, so a non-numeric port stays set and fails later at
		// Integer.parseInt in the chosen mode.
		if((m_szTelnetPort.length() == 0) &&
			(args.length > 1) &&
			(args[1].indexOf("=") == -1)) {
			try {
				m_szTelnetPort = args[1];
				//parse it to make sure its really a port number
				Integer.parseInt(m_szTelnetPort);
			} catch(NumberFormatException nfe) {}
		}

		// In standalone mode the device ID and server name default to the address, since no
		// separate server sits between client and target.
		if(m_szDeviceId == null && "standalone".equals(m_szMode))
			m_szDeviceId = m_szAddress;
		if(m_szServerName == null && "standalone".equals(m_szMode))
			m_szServerName = m_szAddress;
		// Port 23 is used when neither a "port=" nor a bare second argument supplied one.
		if( m_szTelnetPort.length() == 0)
			m_szTelnetPort = "23";
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			Trace.logError("JFrameTelnet.main()", "failed to run JFrameTelnet " + e.getMessage());
		}
		// remove the default Enter and Escape bindings of text fields
		JTextField textField = new JTextField();
		// Removing Enter and Escape from the keymap shared by text fields lets those keys reach
		// the dialog's own handlers instead of being consumed by the field.
		KeyStroke lEnter = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
		KeyStroke lCancel = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
		Keymap keyMap = textField.getKeymap();
		keyMap.removeKeyStrokeBinding (lEnter);
		keyMap.removeKeyStrokeBinding (lCancel);

		if(m_szMode != null)
		{
			// Modes are compared case-sensitively; any value other than these five throws, and a
			// null mode opens no frame. DSSSLPLAIN leaves m_nOperatingMode at -1.
			if(m_szMode.compareTo("DSSSLPLAIN") == 0)
			{
				try
				{
					new JFrameTelnet(m_szAddress, Integer.parseInt(m_szTelnetPort), true);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("standalone") == 0)
			{
				m_nOperatingMode = MODE_SA_PLAIN_TEXT;
				try
				{
					new JFrameTelnet(m_szAddress, Integer.parseInt(m_szTelnetPort));
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("plaintext") == 0)
			{
				m_nOperatingMode =MODE_VC_PLAIN_TEXT;
				try
				{
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress, Integer.parseInt(m_szTelnetPort));
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("ssl") == 0)
			{
				m_nOperatingMode = MODE_VC_SSL;
				try
				{
					// The ssl and dsssl modes also parse the physical port and, for dsssl, both
					// random numbers; if any is missing the parse throws and main ends with that
					// exception, because only ExceptionConstructorFailed is caught.
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress,
						Integer.parseInt(m_szTelnetPort), Integer.parseInt(m_szDevicePhysicalPort), m_szUser, m_szPassword);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()",
						"failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("dsssl") == 0)
			{
				m_nOperatingMode = MODE_DS_SSL;
				try
				{
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress,
						Integer.parseInt(m_szTelnetPort), Integer.parseInt(m_szDevicePhysicalPort),
						Integer.parseInt(m_szClientRandomNumber), Integer.parseInt(m_szDeviceRandomNumber),
						m_szUser);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else
			{
				throw new Exception("invalid operating mode specified");
			}
		}
	}//end main method

	/**
	 * Evaluate the incoming arguments and set up tracing
	 * if the user asks for it.
	 * <p>
	 * If any debug argument is specified improperly, it will be interpreted
	 * as if not specified (such as an invalid IP address).
	 * @param args Command line arguments
	 */
	private static void evaluateDebugArguments( String args[])
	{
		String dbgLevel = "";
		boolean bNetwork = false;
		boolean bFile = false;
		boolean bConsole = false;
		String PathName = "debug.log";
		try
		{

			// Every key is read whatever the mode, so a key absent from the command line leaves
			// its static field unchanged, usually null or empty.
			m_szIntfViewer = getArgValue( args, "ifaceviewer" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Interface Viewer class on command line.");
		}
		try
		{
			m_szTitle = getArgValue( args, "title" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see title on command line.");
		}
		try
		{
			m_szUser = getArgValue( args, "username" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see user on command line.");
		}
		try
		{
			m_szPassword = getArgValue( args, "password" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see password on command line.");
		}
		try
		{
			m_szServerName = getArgValue( args, "server" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Server Name on a command line.");
		}
		try
		{
			m_szAddress = getArgValue( args, "address" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see IP address on command line.");
		}
		try
		{
			m_szTelnetPort = getArgValue( args, "port" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Telnet Port number on command line.");
		}
		try
		{
			m_szDeviceId = getArgValue( args, "device" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device ID on command line.");
		}
		try
		{
			m_szMode = getArgValue( args, "mode" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Mode on command line. Defaulting to standalone.");
			// Only mode gets a default here; the other values stay unset and are filled later in
			// main.
			m_szMode = "standalone";
		}
		try
		{
			m_szClientRandomNumber = getArgValue( args, "clientRandomNumber" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Client Random Number on command line.");
		}
		try
		{
			m_szDeviceRandomNumber = getArgValue( args, "deviceRandomNumber" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device Random Number on command line.");
		}
		try
		{
			m_szDevicePhysicalPort = getArgValue( args, "devicePhysicalPort" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device Physical Port on command line.");
		}

		// get the options argument
		try
		{
			// Without a "debug=" argument no tracing is started, but all session values above have
			// already been read.
			dbgLevel = getArgValue( args, "debug" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{	return;	// not asking for any one of these options
		}

		// determine what the user asked for
		// anything else specified is completely ignored
		if ( dbgLevel.indexOf( "file" ) != -1 )
			bFile = true;
		if ( dbgLevel.indexOf( "console" ) != -1 )
			bConsole = true;
		if ( dbgLevel.indexOf( "network" ) != -1 )
			bNetwork = true;
		String szNetParm = "";
		String szPort = "";
		if ( bFile )
		{
			PathName = "debug.log";
		}// if the user wants debugging to file

		// get the network address and port and validate it
		if ( bNetwork )
		{
			try
			{
				// Network tracing needs both address and port; missing either turns it off rather
				// than failing.
				szNetParm = getArgValue( args, "dbgnetaddr" );
				szPort = getArgValue( args, "dbgnetport" );
			}
			catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
			{	bNetwork = false;	// not as specified, not usable at all
			}// user did not use selector, or didn't supply a parameter
		}// if network
		// did it work as we wanted?
		if ( bNetwork )
		{
			try
			{
				// verify address formats ok
				InetAddress.getByName( szNetParm );
				// verify port formats ok
				Integer.parseInt( szPort );
			}
			catch (UnknownHostException e) {	// turn off network debugging
				bNetwork = false;
			}
			catch (NumberFormatException e) {
				bNetwork = false;
			}
		}// if network

		if ( bFile || bConsole || bNetwork )
		{
			// Tracing starts once, whichever outputs were chosen; PathName and the network values
			// are not passed on.
			Trace.startLogging( null );
		}// if debugging enabled (some flavor of it, at least)
	}// evaluateDebugArguments

	/**
	 * Retrieve the argument value from the command line if it exists.
	 * @param args Argument buffer strings represented as Command line arguments
	 * @param szArg The match string to recognize and recover the jammed argument value.
	 * @return Argument value directly after the equal sign ("=")
	 * @throws com.valtarex.lib.exceptions.ExceptionNoValue The argument buffer does not exist or cannot be found
	 */
	private static String getArgValue( String args[], String szArg )
		throws com.valtarex.lib.exceptions.ExceptionNoValue
	{
		for ( int i = 0; i < args.length; i++ )
		{
			try
			{
				// Titles are parsed here instead of by parseForValue because a quoted title may
				// contain spaces and quotes that must be stripped.
				if( szArg.compareTo("title") == 0 )// add code for title which could have spaces and will therefore be in quotes
				{
					String szTitleUsValue;
					if( args[i].indexOf( szArg + "=" ) >= 0 )
					{
						// The value is everything after the six characters of "title=", so the key
						// is assumed to sit at the start of the argument even though the match
						// above finds it anywhere.
						szTitleUsValue = args[i].substring(6);
						if(szTitleUsValue.length() > 0 && szTitleUsValue.charAt(0) == '"')
						   szTitleUsValue =  szTitleUsValue.substring(1);
						// Only a quote after the first character ends the title; a lone leading
						// quote was already stripped, so "title=\"a b\"" yields a b and an
						// unquoted title is returned whole.
						int nQuoteFound = szTitleUsValue.lastIndexOf('"');
						if(nQuoteFound > 0)
						   szTitleUsValue = szTitleUsValue.substring(0,nQuoteFound);
						return szTitleUsValue;
					}
				}
				else
					// it either throws exception (no value)
					return parseForValue( args[i], szArg );// or returns a valid result
			}
			catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )	{}// what we want
		}
		// Reached when no argument carries the key, or every match threw ExceptionNoValue; callers
		// treat this as "not given" and keep the field's previous value.
		throw new com.valtarex.lib.exceptions.ExceptionNoValue();
	}// private getArgValue

	// Static method used to retrieve the requested value, the token used to find the
	// value is used as a lookup index.
	// Returns:	The value in the token, ExceptionNoValue
	//			if the token couldn't be located.
	private static String parseForValue(String szTokens, String szToken)
	throws ExceptionNoValue
	{
		int nIndex = -1;
		StringTokenizer st = new StringTokenizer(szTokens);
		String szTemp;
		String szData;

		while (st.hasMoreTokens() == true)
		{
			szTemp = st.nextToken();
			nIndex = szTemp.indexOf("=", 0);

			if (nIndex != -1)
			{
				szData = szTemp.substring(0, nIndex);

				if (szData.equalsIgnoreCase(szToken) == true)
				{
					return (szTemp.substring(nIndex+1));
				}
			}
		}

		// Reached when no token matches, including when szTokens is empty or only whitespace.
		throw new ExceptionNoValue();
	}

	/**
	 * Every preference is read from m_ito when it is set and from m_iv otherwise, so one of the
	 * two must be non-null before this is called.
	 */
	public TelnetOptions readTelnetOptionsFromDB()
 	throws
		ExceptionRequestFailed,
		ExceptionNotSupported
 	{

		Trace.logInfo("JFrameTelnet", "Reading telnet preferences");
		try {
			// Get the exit preference
			String szPromptOnExit = "";
			if (m_ito != null) {
				szPromptOnExit = m_ito.getApplicationPreference("PromptOnExit", "true");
			} else {
				szPromptOnExit = m_iv.getApplicationPreference("PromptOnExit","true");
			}

			// Retrieve the background color for the terminal in its normal mode
			String szNormalBackgroundColor = "";
			// Colours are stored as the signed int from getRGB(), alpha included. Opaque blue is
			// 0xFF0000FF, stored as "-16776961", which Integer.parseInt reads back without
			// trouble.
			int nNormalBackgroundColor = new Color(0, 0, 255).getRGB();
			if (m_ito != null) {
				szNormalBackgroundColor = m_ito.getApplicationPreference("NormalBackgroundColor", Integer.toString(nNormalBackgroundColor));
			} else {
				szNormalBackgroundColor = m_iv.getApplicationPreference("NormalBackgroundColor", Integer.toString(nNormalBackgroundColor));
			}
        	// new Color(int) keeps only the low 24 bits, so any alpha in the stored value is
        	// dropped and the colour is always opaque.
        	Color colorNormalTerminalBackground = new Color(Integer.parseInt(szNormalBackgroundColor));

        	// Retrieve the normal text color, and create a new color object from it
			String szNormalTextColor = "";
			int nNormalTextColor = new Color(255, 255, 255).getRGB();
			if (m_ito != null) {
				szNormalTextColor = m_ito.getApplicationPreference("NormalTextColor", Integer.toString(nNormalTextColor));
			} else {
				szNormalTextColor = m_iv.getApplicationPreference("NormalTextColor", Integer.toString(nNormalTextColor));
			}
			Color colorNormalTextTerminal = new Color(Integer.parseInt(szNormalTextColor));

			// Retrieve the background color for the terminal in its history mode
			String szHistoryBackgroundColor = "";
			int nHistoryBackgroundColor = new Color(0, 128, 128).getRGB();
			if (m_ito != null) {
				szHistoryBackgroundColor = m_ito.getApplicationPreference("HistoryBackgroundColor", Integer.toString(nHistoryBackgroundColor));
			} else {
				szHistoryBackgroundColor = m_iv.getApplicationPreference("HistoryBackgroundColor", Integer.toString(nHistoryBackgroundColor));
			}
			Color colorHistoryTerminalBackground = new Color(Integer.parseInt(szHistoryBackgroundColor));

			// Retrieve the history text color, and create a new color object from it
			String szHistoryTextColor = "";
			int nHistoryTextColor = new Color(255, 255, 255).getRGB();
			if (m_ito != null) {
				szHistoryTextColor = m_ito.getApplicationPreference("HistoryTextColor", Integer.toString(nHistoryTextColor));
			} else {
				szHistoryTextColor = m_iv.getApplicationPreference("HistoryTextColor", Integer.toString(nHistoryTextColor));
			}
			Color colorHistoryTextTerminal = new Color(Integer.parseInt(szHistoryTextColor));

			String szCaretType = "";
			int nDefaultCaretType = TelnetOptions.UNDERLINE_CARET;
			if (m_ito != null) {
				szCaretType = m_ito.getApplicationPreference("CaretType", Integer.toString(nDefaultCaretType));
			} else {
				szCaretType = m_iv.getApplicationPreference("CaretType", Integer.toString(nDefaultCaretType));
			}
			// The caret type is passed on as read; no range is enforced here.
			int nCaretType = Integer.parseInt(szCaretType);

			// Any text other than "true" (ignoring case) gives false for PromptOnExit.
			return new TelnetOptions(new Boolean(szPromptOnExit),
									 colorNormalTerminalBackground,
									 colorNormalTextTerminal,
									 colorHistoryTerminalBackground,
									 colorHistoryTextTerminal,
									 nCaretType);
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - ExceptionNotSupported\n");
			throw new ExceptionNotSupported("Unable to read telnet options - request failed.");
		} catch ( ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read telnet options - request failed.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read telnet options - number format error.");
		}

	}

	/**
	 * Serial Telnet sessions always read the Telnet key. Viewer sessions pick the Telnet or SCV
	 * key by m_bTelnet, so that flag must be set before this call.
	 */
	public void readMacroGroupsFromDB()
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading macro groups from DB");
		try {
			// Read the macro groups the user has saved
			String szMacroGroups = "";
			if (m_ito != null) {		// Its a Serial Telnet session
				szMacroGroups = m_ito.getApplicationPreference("Telnet Macro Groups", "true");
			} else {				// Its a viewer or usermanager session
				if (m_bTelnet) {	// Viewer, read for Telnet
					szMacroGroups = m_iv.getApplicationPreference("Telnet Macro Groups", "true");
				} else {				// Viewer, read for SCV
					szMacroGroups = m_iv.getApplicationPreference("SCV Macro Groups", "true");
				}
			}

			// "true" is the default passed to the lookup and marks that nothing has been saved.
			// The method then returns, leaving any existing group store and the selected group
			// unchanged.
			if (szMacroGroups.compareTo("true") == 0) {
				return;
			}

			if (m_atmmMacroGroupDataStore == null) {
				m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(this);
			}

			m_atmmMacroGroupDataStore.loadMacroGroupsFromDB(szMacroGroups);

			// The selected group may have been deleted from the saved list. It falls back to the
			// "All" group so it always names a group that exists.
			if (m_atmmMacroGroupDataStore.doesNameExist(m_szMacroGroup) == false)
			{
				m_szMacroGroup = res.getString("IDS_All");
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups - Encountered a number format error.");
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups.");
		}
	}

	public void readMacrosFromDB()
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading macros from DB");
		try {
			// Read the macros the user has saved
			String szMacros = "";
			if (m_ito != null) {		// Its a Serial Telnet session
				szMacros = m_ito.getApplicationPreference("Telnet Terminal Macros", "true");
			} else {				// Its a viewer or usermanager session
				if (m_bTelnet) {	// Viewer, read for Telnet
					szMacros = m_iv.getApplicationPreference("Telnet Terminal Macros", "true");
				} else {				// Viewer, read for SCV
					szMacros = m_iv.getApplicationPreference("SCV Terminal Macros", "true");
				}
			}

			// As with macro groups, "true" means nothing is saved, and m_atmmd is left untouched.
			if (szMacros.compareTo("true") == 0) {
				return;
			}

			if (m_atmmd == null) {
				m_atmmd = new AbstractTableModelMacroDatastore();
			}

			m_atmmd.buildMacroDatastoreFromDB(szMacros);
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macros.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read Macros - Encountered a number format error.");
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macros.");
		}
	}


	/**
	 * Serial Telnet uses the szDeviceId argument, but viewer sessions use the static m_szDeviceId
	 * and m_szUnitType fields, so those must be set first. Stores the result in m_tspTerminal and
	 * sets m_szMacroGroup as side effects.
	 */
	public TelnetSessionPropertiesTerminal readTerminalSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet terminal session properties");
		String szProperty = new String("");
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Terminal Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Terminal Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Terminal Session Properties", "");
				}
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTerminalSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read terminal properties - request failed.");
		}

		// An empty string, the lookup default, is passed on to the properties class. Only null is
		// treated as a failure.
		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", "****** readTerminalSessionPropertiesFromDB() failed\n");
			throw new ExceptionRequestFailed("Unable to read terminal properties - request returned null.");
		}

		m_tspTerminal = new TelnetSessionPropertiesTerminal(szProperty);

		m_szMacroGroup = m_tspTerminal.getSelectedMacroGroup();

		// A saved entry with no selected group falls back to the "All" group, so m_szMacroGroup is
		// never left null.
		if (m_szMacroGroup == null)
		{
			m_szMacroGroup = res.getString("IDS_All");
		}

		return m_tspTerminal;
	}

	/**
	 * Same device id rule as the terminal properties. The result is also kept in m_tspLogging.
	 */
	public TelnetSessionPropertiesLogging readLoggingSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet logging session properties");
		String szProperty = new String("");
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Logging Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Logging Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Logging Session Properties", "");
				}
			}
			} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoggingSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read logging properties - request failed.");
		}

		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoggingSessionPropertiesFromDB() failed - returned null\n");
			throw new ExceptionRequestFailed("Unable to read logging properties - request returned null.");
		}

		m_tspLogging = new TelnetSessionPropertiesLogging(szProperty);

		return m_tspLogging;
	}

	// This method will read the Login Script settings from the DB.
	// If the node is using the Default Login Script it will read the
	// default script from the memory the default script is stored in.
	// If it is using a custom login script, it will read that custom
	// script previously saved.
	// Throw:
	//		ExceptionRequestFailed - Unable to read the login
	public TelnetSessionPropertiesLogin readLoginSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet login session properties");
		String szDefaultProperty = null;
		String szProperty = new String("");

		// m_dlsScript is only used when a default script key is set, and in that case it must
		// already be assigned. Any failure while loading it becomes ExceptionRequestFailed.
		if (m_szDefaultLoginScriptKey != null && m_szDefaultLoginScriptKey.length() != 0) {
			try {
				Trace.logInfo("JFrameTelnet", "readLoginSessionPropertiesFromDB: Loading Default Login Script");
				m_dlsScript.initDefaultLoginScript(this, m_szDefaultLoginScriptKey);
			} catch (Exception e) {
				com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - unable to initialize the Default Login Script\n");
				throw new ExceptionRequestFailed("Unable to initialize Default Login Script");
			}
		}
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Login Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Login Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Login Session Properties", "");
				}
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read login properties - request failed.");
		}
		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - returned null\n");
			throw new ExceptionRequestFailed("Unable to read login properties - request failed. Returned null");
		}

		// Instantiate a new Login Session Property class - this will parse the string
		// thats returned from the DB initializing the local members.
		TelnetSessionPropertiesLogin returnLogin = new TelnetSessionPropertiesLogin(szProperty, m_dlsScript);
		Trace.logInfo("JFrameTelnet", "readLoginSessionPropertiesFromDB: read the following Login properties from the DB " + szProperty);

		// Now that we have the saved login script, we'll need to compare the
		// script to the default login script.  If the text matches to the default login script text,
		// we know that the machine uses the default script, if it does not, then it is using a custom settings.
		if (returnLogin.m_bAutoLogin)	// Compare only if the login script is being performed
		{
			int nEqualMatches = 0;
			int nAutoLoginInitialCharacters[] = returnLogin.getAutoLoginInitialCharacter();
			// These placeholders stand in when there is no default script. A saved script then
			// counts as default only where its fields equal -1 or "".
			int nInitialCharacters[] = {-1,-1,-1,-1,-1};
			String szAutoLoginExpectedItems[] = {"", "", "", ""};
			String szAutoLoginSendItems[] = {"", "", "", ""};
			String szExpectedItems[] = {"", "", "", ""};
			String szSendItems[] = {"", "", "", ""};
			String szAutoLoginSuccessString = "";
			String szAutoLoginFailureString = "";
			String szSuccessString = "";
			String szFailureString = "";

			// Now check the initial characters against the initial characters on the Default Login Script
			if (m_szDefaultLoginScriptKey != null && m_szDefaultLoginScriptKey.length() != 0)
			{
				nInitialCharacters        = m_dlsScript.getInitialCharacter();
				szExpectedItems           = m_dlsScript.getExpectedStrings();
				szSendItems               = m_dlsScript.getSendStrings();
				szSuccessString           = m_dlsScript.getSuccessString();
				szFailureString           = m_dlsScript.getFailureString();
			}

			szAutoLoginExpectedItems  = returnLogin.getAutoLoginExpected();
			szAutoLoginSendItems      = returnLogin.getAutoLoginSend();
			szAutoLoginSuccessString  = returnLogin.getSuccessString();
			szAutoLoginFailureString  = returnLogin.getFailureString();

			// Only the first four initial characters are compared, although the placeholder array
			// holds five.
			for (int i = 0; i < 4; i++)
			{
				if (nAutoLoginInitialCharacters[i] == nInitialCharacters[i])
				{
					nEqualMatches++;
				}
			}

			// A saved field holding the literal text "null" counts as matching, whatever the
			// default holds.
			if (szAutoLoginExpectedItems[0].compareTo(szExpectedItems[0])==0 ||
				szAutoLoginExpectedItems[0].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[1].compareTo(szExpectedItems[1])==0 ||
				szAutoLoginExpectedItems[1].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[2].compareTo(szExpectedItems[2])==0 ||
				szAutoLoginExpectedItems[2].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[3].compareTo(szExpectedItems[3])==0 ||
				szAutoLoginExpectedItems[3].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[0].compareTo(szSendItems[0])==0 ||
				szAutoLoginSendItems[0].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[1].compareTo(szSendItems[1])==0 ||
				szAutoLoginSendItems[1].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[2].compareTo(szSendItems[2])==0 ||
				szAutoLoginSendItems[2].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[3].compareTo(szSendItems[3])==0 ||
				szAutoLoginSendItems[3].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSuccessString.compareTo(szSuccessString)==0 ||
				szAutoLoginSuccessString.compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginFailureString.compareTo(szFailureString)==0 ||
				szAutoLoginFailureString.compareTo("null")==0)
			{
				nEqualMatches++;
			}

			// 14 is the full count: 4 initial characters + 4 expected + 4 send + success +
			// failure. Only a full match replaces the saved fields with the current default
			// script, so a node on the default always picks up its latest text.
			if (nEqualMatches == AMOUNT_OF_LOGIN_PROPERTIES)
			{
				returnLogin.setInitialCharacters(m_dlsScript.getInitialCharacter());
				returnLogin.setExpectedStrings(m_dlsScript.getExpectedStrings());
				returnLogin.setSendStrings(m_dlsScript.getSendStrings());
				returnLogin.setSuccessString(m_dlsScript.getSuccessString());
				returnLogin.setFailureString(m_dlsScript.getFailureString());
			}
		}

		return returnLogin;
	}


	public void addNotify() {
		// The size is read before super.addNotify() because insets are only known once the peer
		// exists. The content size set earlier is grown by the frame border and menu bar height.
		Dimension d = getSize();
		super.addNotify();
		// The flag makes the adjustment happen once. Without it, every later addNotify would grow
		// the frame again.
		if (m_bFrameSizeAdjusted) {
		return;
		}
		m_bFrameSizeAdjusted = true;

		Insets insets = getInsets();
		JMenuBar jmb = getRootPane().getJMenuBar();
		int nMenuHeight=0;
		if (null != jmb) {
			nMenuHeight = jmb.getPreferredSize().height;
		}
		setSize(insets.left + insets.right + d.width,
				insets.top + insets.bottom + d.height + nMenuHeight);
	}

	void JButtonScreenCapture_actionPerformed(ActionEvent e) {
		if (videoTerminal1 != null)
		{
			// Get the systems clip board and store its contents
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringBuffer szTempString = new StringBuffer();

			// In history mode the history display buffer is copied; otherwise the visible rows are
			// copied. Each row is decoded with the platform default charset and ends with "\n".
			if (videoTerminal1.getHistoryMode() == true)
			{
				for (int i = 0; i < videoTerminal1.m_nHistoryDisplayBufferSize-1; i++)
				{
					szTempString.append(new StringBuffer().append(new String(videoTerminal1.m_abyHistoryDisplayBuffer[i])).append("\n").toString());
				}
			}
			else
			{
				// Store the display buffers contents
				// in the clip board
				for (int i = 0; i < videoTerminal1.m_nNumRows; i++)
				{
					szTempString.append(new StringBuffer().append(new String(videoTerminal1.m_abyTerminalBuffer[i])).append("\n").toString());
				}
			}
			StringSelection contents = new StringSelection(szTempString.toString());
			// A null owner means no notice is given when another program replaces the clipboard
			// contents.
			clip.setContents(contents, null);
		}
		else
		{
			Message.show(null, res.getString("IDS_Unable_to_capture"));
		}

		videoTerminal1.requestFocus();
	}

	void JButtonPrintScreen_actionPerformed(ActionEvent e) {

		// Printing runs on its own thread so the print dialog and the job do not block the event
		// thread. Focus goes back to the terminal at once, before printing ends.
		Thread t = new Thread(new Runnable() {

			public void run()
			{

		        PrinterJob printJob = PrinterJob.getPrinterJob();

				printJob.setPrintable(videoTerminal1);

				if (printJob.printDialog())
				{
					try {
						printJob.print();
					}
					catch (Exception pe)
					{
						com.valtarex.lib.debug.Trace.logError("JFrameTelnet.constructor()", "failed to execute print screen " + pe.getMessage());
					}
				}
			}
		}, "PrintThread");
		t.start();

		videoTerminal1.requestFocus();
	}

	void JButtonPasteScreen_actionPerformed(ActionEvent e) {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A null result means the clipboard has no contents, so the method returns without
        // changing terminal state or focus.
        Transferable trans = clip.getContents(this);
        if (trans == null) {
			return;
		}
		try {
			// Only text content is accepted. Any other flavor, or failure to read, is reported to
			// the user and leaves the terminal's clipboard fields unchanged.
			String szContents = (String)trans.getTransferData(DataFlavor.stringFlavor);
			// Nothing is sent here. The bytes, in the platform default charset, are handed to the
			// terminal, and m_bClipBoard marks them as waiting.
			videoTerminal1.m_abyClipBoard = szContents.getBytes();
			videoTerminal1.m_bClipBoard = true;
		} catch (Exception ufe) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet.constructor()", "Unsupported DataFlavor during Clipboard Paste");
			Message.show(null, res.getString("IDS_Unable_to_paste_from"));
		}

		videoTerminal1.requestFocus();

	}

	/**
	 * The menu item and the toggle button both route here. Each passes its own selected state.
	 */
	void JCheckBoxMenuItemHistory_actionPerformed(ActionEvent e) {
		performHistoryModeChange( JCheckBoxMenuItemHistory.isSelected() );
	}

	void JToggleButtonHistory_actionPerformed(ActionEvent e) {
		performHistoryModeChange( JToggleButtonHistory.isSelected() );
	}

	/**
	 * Shared path for entering or leaving history mode. History items are enabled first, then the
	 * terminal switches mode and takes focus, then the status text is updated.
	 */
	void performHistoryModeChange( boolean bInHistory )
	{
		enableHistoryItems( bInHistory );

		videoTerminal1.setHistoryMode( bInHistory );
		videoTerminal1.requestFocus();

		if ( bInHistory )
		{
			// While in history mode the status line shows how to return, replacing the connection
			// text until the mode is left.
			JLabelStatus.setText( res.getString("IDS_ESC_to_return_to") );
		}
		else
		{
			// Operating modes 0, 1 and 4 are plain connections; any other mode is over SSL
			if (m_nOperatingMode == MODE_SA_PLAIN_TEXT ||
			m_nOperatingMode == MODE_VC_PLAIN_TEXT ||
			m_nOperatingMode == MODE_AVWORKS )
			{
				JLabelStatus.setText( res.getString("IDS_Connected") );
			}
			else
			{
				JLabelStatus.setText( res.getString("IDS_Connected_over_SSL") );
			}
		}

	}

    public static class AllFilesFilter extends FileFilter {
    	
    	public AllFilesFilter(JFrameTelnet parent) {
    		super();
    	}
    	
    	// accept all files
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
        	return true;            
        } //accept()

        //The description of this filter
        public String getDescription() {
            return res.getString("IDS_All_Files");
        }
    }    
    
    public static class LogFilter extends FileFilter {
    	
    	public LogFilter(JFrameTelnet parent) {
    		super();
    	}
    	
    	// Accept all dirs and all .log files.
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // A name with no dot or a leading dot only, such as ".log", has no extension and is
            // rejected.
            if (i <= 0) { // no extension, filter it out 
            	return false;
            }
            
            // A trailing dot, as in "name.", leaves extension null and the file is rejected.
            if (i > 0 &&  i < s.length() - 1) {
                extension = s.substring(i+1).toLowerCase();
            }

            if (extension != null && extension.compareTo("log")==0) {
            	return true;
            }
            
            return false;
        }

        //The description of this filter
        public String getDescription() {
            return ".log";
        }
    }
    
    /**
     * Keeps the history toggle in the menu and tool bar in step with the enabled state of all
     * eight navigation controls.
     */
    public void enableHistoryItems(boolean enabled) {
	    JCheckBoxMenuItemHistory.setSelected(enabled);
	    JToggleButtonHistory.setSelected(enabled);
	    JButtonGotoBeginning.setEnabled(enabled);
	    JButtonPreviousPage.setEnabled(enabled);
	    JButtonNextPage.setEnabled(enabled);
	    JButtonGotoEnd.setEnabled(enabled);
	    JMenuItemBeginning.setEnabled(enabled);
	    JMenuItemPreviousPage.setEnabled(enabled);
	    JMenuItemNextPage.setEnabled(enabled);
	    JMenuItemEnd.setEnabled(enabled);
    	
    }
    
    // history navigation codes: 1 = beginning, 2 = previous page, 4 = next page, 6 = end
    void JButtonGotoBeginning_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_BEGINNING);
        videoTerminal1.requestFocus();
    }

    void JButtonPreviousPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_PREVIOUS_PAGE);
        videoTerminal1.requestFocus();
    }

    void JButtonNextPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_NEXT_PAGE);
        videoTerminal1.requestFocus();
    }

    void JButtonGotoEnd_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_END);
        videoTerminal1.requestFocus();
    }

    void JMenuItemBeginning_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_BEGINNING);
        videoTerminal1.requestFocus();
    }

    void JMenuItemPreviousPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_PREVIOUS_PAGE);
        videoTerminal1.requestFocus();
    }

    void JMenuItemNextPage_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_NEXT_PAGE);
        videoTerminal1.requestFocus();
    }

    void JMenuItemEnd_actionPerformed(ActionEvent e) {
        videoTerminal1.navigateHistory(VideoTerminal.NAVIGATE_END);    	
        videoTerminal1.requestFocus();    
    }

    void JMenuItemHelpAbout_actionPerformed(ActionEvent e) {
    	try {
    		final Class clazz = Class.forName("com.valtarex.telnet.JDialogAbout");
    		
            // The About dialog is built by reflection with a (Frame, String, boolean) constructor,
            // so this class has no compile-time dependency on it; any failure is only logged.
            final Object about = clazz.getConstructor(new Class[] {Frame.class, String.class, boolean.class}).newInstance(new Object[] {this, getProductName(), new Boolean(true)});
            
            clazz.getMethod("setVisible", new Class[] {boolean.class}).invoke(about, new Object[] {new Boolean(true)});
    	} catch (Exception e2) {
    		Trace.logError("JFrameTelnet.JMenuItemHelpAbout_actionPerformed()", new StringBuffer().append("failed to instantiate ").append(e2.getMessage()).toString());
    	}
    }

    void JFrameTelnet_windowOpened(WindowEvent e) {
        videoTerminal1.requestFocus();
    }

    void JFrameTelnet_windowClosing(WindowEvent e) {
        // The prompt appears only when the options ask for it and the frame is still enabled; a
        // disabled frame means the close was already confirmed.
        if ((videoTerminal1.getTelnetOptions() != null) && 
                videoTerminal1.getTelnetOptions().getPromptOnExit()) {
            if (isEnabled()) {
                if (!promptUserToExit())
                    return;
            }
        }
        closeFrame();
    }

    /**
     * Closes the frame when the window manager asks, as the window's close button does.
     *
     * @return false if the operator chose to keep the session open.
     */
    public boolean closeWindow() {
        JFrameTelnet_windowClosing(null);
        return m_bFrameClosed;
    }

    void JMenuItemPreferences_actionPerformed(ActionEvent e) {
        JDialogPropertySheet jpsDlg = null;
        // do not show help button in preferences window in operating modes 3 and 0
         boolean doShowHelpButton = true;
        
        if (m_nOperatingMode == MODE_DS_SSL ||
        	m_nOperatingMode == MODE_SA_PLAIN_TEXT) {
        	doShowHelpButton = false;
        }
        
        try {
            jpsDlg = new JDialogPropertySheet(this, res.getString("IDS_Preferences"));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed()", "failed to create Preferences Property Sheet");
            return;
        }
        
        // Here the button is hidden before pages are added and before onInit.
        if (doShowHelpButton == false) {
        	hideHelpButton(jpsDlg);
        }

        try {
            jpsDlg.addPage(new JPropertySheetPagePreferencesGeneral(this, jpsDlg, videoTerminal1, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add General Property Sheet");
            return;
        }


        if (jpsDlg.onInit()) {
            jpsDlg.pack();
            jpsDlg.setLocationRelativeTo(this);
            jpsDlg.setVisible(true);
        }
        else {
            Trace.logError("JFrameTelnet", "JPropertySheet initialization failed");
        }
        videoTerminal1.requestFocus();
	}
	
	/**
	 * Resets logging state and the menu text; the writer is flushed and closed but the reference
	 * is kept, so closeFrame may close it again.
	 */
	void closeLog(boolean closeLogPanel)
	{
		
		m_bDLogging = false;
		m_bPauseLogging = false;	
        if (m_fw != null) {
            try {
                m_fw.flush();
                m_fw.close();                      
            }
            catch (Exception e) {
                Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemStartStopLogging_actionPerformed.");
                Trace.logError("JFrameTelnet", e.getMessage());
            }
        }
        JMenuItemStartStopLogging.setText(res.getString("IDS_Start"));
        JMenuItemPauseResumeLogging.setText(res.getString("IDS_Pause"));
        JLabelLogging.setText(res.getString("IDS_Logging"));
        if(closeLogPanel)
        {
        	JPanelLogging.setVisible(false);
	        JLabelLogging.setVisible(false);
        	
        }
        JMenuItemPauseResumeLogging.setVisible(false);
   	}	
	
	void JMenuItemStartStopLogging_actionPerformed(ActionEvent e) {
		if (m_bDLogging == false) {
			// Logging has not started - do initialization and begin logging
			try {
				m_szLogDirectory = m_tspLogging.getLogFileDirectory();
				// Note: m_szLogDirectory could be empty if the config file 
				// it was read from did not have a <Logging> section 
				if (m_szLogDirectory.length() == 0) {
					createDefaultLogDirectory();
				}

				final JFileChooser fc = new JFileChooser(m_szLogDirectory);
				fc.setFileHidingEnabled(true);
				fc.addChoosableFileFilter(new AllFilesFilter(this));
				fc.addChoosableFileFilter(new LogFilter(this));
				// The suggested name is the prefix plus a date string, for example scvTelnet plus
				// the date plus ".log", in the log directory.
				fc.setSelectedFile(new File(m_szLogDirectory
						+ System.getProperty("file.separator")
						+ LOG_FILENAME_PREFIX + getDateString() + ".log"));
				// Only the two filters added above are offered, with the "All Files" one standing
				// in for Swing's built-in filter.
				fc.setAcceptAllFileFilterUsed(false);

				int returnVal = fc.showDialog(this, res.getString("IDS_Log"));
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}

				m_fLog = fc.getSelectedFile();
				String filename = m_fLog.getName();
				String pathAndFilename = m_fLog.getPath();
				// A name with no dot gets ".log" appended; any name that already has a dot, such
				// as "a.txt", is kept as typed.
				if (filename.lastIndexOf('.') < 0) {
					m_fLog = new File(pathAndFilename + ".log");
				}

				// FileWriter truncates an existing file, so choosing an existing log overwrites
				// it.
				m_fw = new FileWriter(m_fLog);

				// The flag is set only once the writer is open; on any failure logging stays off
				// and the menus are unchanged.
				m_bDLogging = true;
			} catch (Exception e4) { 
				Message.show(this, res.getString("IDS_Error_Unable_to1"));
				Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemStartStopLogging_actionPerformed.");
				Trace.logError("JFrameTelnet", e4.getMessage());
				return;
			}
			JMenuItemStartStopLogging.setText(res.getString("IDS_Stop"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setVisible(true);	        
			JMenuItemPauseResumeLogging.setVisible(true);
		}
		else {
			// Logging has started - reset everything
			final boolean closeLogPanel = true; 
			closeLog(closeLogPanel);
		}
	}	
	
	void JMenuItemPauseResumeLogging_actionPerformed(ActionEvent e) {
		if (m_bPauseLogging == true) {
			// Logging is Paused - Resume Logging
			m_bPauseLogging = false;
			JMenuItemPauseResumeLogging.setText(res.getString("IDS_Pause"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setText(res.getString("IDS_Logging"));			
		} else {
			// Logging is not Paused - Pause the Logging
			m_bPauseLogging = true;
			
			JMenuItemPauseResumeLogging.setText(res.getString("IDS_Resume"));
			JPanelLogging.setVisible(true);
			JLabelLogging.setText(res.getString("IDS_Logging_Paused"));
			// When logging is paused, flush the data to the file so that 
			// up to this point it will be on the disk.
			try {
				// Pausing flushes so the file holds all data logged up to the pause.
				m_fw.flush();
			}
			catch (Exception e2) {
				Trace.logError("JFrameTelnet", "*** Exception processing in JMenuItemPauseResumeLogging_actionPerformed.");
				Trace.logError("JFrameTelnet", e2.getMessage());
		    }
		}
	}
    
    void JMenuItemSessionProperties_actionPerformed(ActionEvent e) {
    	doActionSessionProperties();
    }

    void JButtonSessionProperties_actionPerformed(ActionEvent e) {
    	doActionSessionProperties();
    }
    private void doActionSessionProperties() {
        JDialogPropertySheet jpsDlg = null;

        // do not show help button in session properties window in operating modes 3 and 0
         boolean doShowHelpButton = true;
        
        if (m_nOperatingMode == MODE_DS_SSL ||
        	m_nOperatingMode == MODE_SA_PLAIN_TEXT) {
        	doShowHelpButton = false;
        }
        
        try {
            jpsDlg = new JDialogPropertySheet(this, res.getString("IDS_Session_Properties"));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to create Session Properties Sheet");
            return;
        }

        try {        
            m_PageSessionPropertiesTerminal = new JPropertySheetPageSessionPropertiesTerminal(this, jpsDlg, 
            		videoTerminal1, m_szNodeID, m_ito);
            jpsDlg.addPage(m_PageSessionPropertiesTerminal);            	               
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Session Property Sheet");
            return;
        }

        try {
            jpsDlg.addPage(new JPropertySheetPageSessionPropertiesLoginScripts(this, jpsDlg, videoTerminal1, m_szNodeID, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Login Scripts Property Sheet");
            return;
        }

        try {
            jpsDlg.addPage(new JPropertySheetPageSessionPropertiesLogging(this, jpsDlg, videoTerminal1, m_szNodeID, m_ito));
        } catch (Exception be) {
            Trace.logError("JFrameTelnet.JMenuItemPreferences_actionPerformed", "failed to add Logging Session Properties Sheet");
            return;
        }        

        if (jpsDlg.onInit()) {
        	// The help button is hidden only after onInit, since hiding depends on the button
        	// panel being in place.
        	if (doShowHelpButton == false) {
        		hideHelpButton(jpsDlg);
        	}
        	
            jpsDlg.pack();
            jpsDlg.setLocationRelativeTo(this);
            jpsDlg.setVisible(true);
        }
        else {
            Trace.logError("JFrameTelnet", "JPropertySheet initialization failed");
        }
        videoTerminal1.requestFocus();
    }
    
    // hides the fourth button of the dialog's button panel (the help button)
    void hideHelpButton(JDialogPropertySheet jpsDlg) {
        Component[] jdlgChildren = jpsDlg.getContentPane().getComponents();
        if (jdlgChildren[1] instanceof JPanel) {
            JPanel jpButtonPanel = (JPanel)jdlgChildren[1];
            Component[] buttonChildren  = jpButtonPanel.getComponents();
            JButton jbHelp = (JButton)buttonChildren[3];
            jbHelp.setVisible(false);
        }
    	
    }

    void JMenuItemHelpTopics_actionPerformed(ActionEvent e) {
    	doActionLaunchHelp();
        videoTerminal1.requestFocus();
    }
    
    void JButtonHelp_actionPerformed(ActionEvent e) {
    	doActionLaunchHelp();
        videoTerminal1.requestFocus();
    }
    
    private void doActionLaunchHelp() {
         ResourceBundle helpProps = null;
         
         try {
         	Trace.logInfo("Help", "Loading Help.properties resource bundle");
             // If the bundle fails to load, helpProps stays null and the following getString call
             // throws.
             helpProps = ResourceBundle.getBundle("com.valtarex.telnet.Help");
         	Trace.logInfo("Help", "Successfully loaded Help.properties");
         } catch (Exception e1) {
         	Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
         }	
                 	         
         // use LaunchBrowserHelp utility function to launch the browser
         // and view the Help page                
         LaunchBrowserHelp.showPage( helpProps.getString("IDH_MENU_CONTENTS_AND_INDEX"));                                    	
    }
    
    void JMenuItemExit_actionPerformed(ActionEvent e) {
        // if user has preferences set to prompt on exit, prompt....
        if ( videoTerminal1.getTelnetOptions().getPromptOnExit() ) {
            if (!promptUserToExit())
                return;
        }

        fireWindowClosingEvent();
    }
    

    private boolean promptUserToExit() {
        if (JOptionPane.showConfirmDialog(this, 
                                          res.getString("IDS_Are_you_sure_you_want_to_exit"), 
                                          getProductName(), 
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Closes the frame by stopping the Telnet and Connection Monitor
     * threads; exits the process if started from the command line.
     */
    private void closeFrame() {
        Trace.logInfo("JFrameTelnet.closeFrame", "closeFrame");
        // A repeated close is only traced, not stopped: the shutdown thread runs again, and each
        // step tolerates null threads and a closed writer.
        if(m_bFrameClosed)
        {
        	Trace.logInfo("JFrameTelnet.closeFrame", "ALREADY CLOSED!");        	
        }
        m_bFrameClosed = true;
        // Close everything on a background thread rather than
        // on the AWT/Swing dispatcher thread.
        
        Thread thread = new Thread(new Runnable() {
        	public void run() {
		        if (isVisible()) {
		            setVisible(false);
		        }
		
		        videoTerminal1.shutdown();
		                        
		        // Stop the Telnet Thread
		        Trace.logInfo("JFrameTelnet.closeFrame", "Waiting for Telnet Thread...");
		        // Holding LOCK while stopping and clearing m_threadTelnet keeps other code that
		        // synchronizes on LOCK from seeing a half-stopped thread; the reference is nulled
		        // even if the stop throws.
		        synchronized (LOCK) {
		            Trace.logInfo("JFrameTelnet.closeFrame", "Is there a Telnet Thread?");
		            if (m_threadTelnet != null) {
		                try {
		                    Trace.logInfo("JFrameTelnet.closeFrame", "Yes, so stop Telnet Thread");
		                    m_threadTelnet.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
		                }
		                catch (Exception e) {
		                    // do nothing
		                }
		                m_threadTelnet = null;
		            } else {
		            	Trace.logInfo("JFrameTelnet.closeFrame", "No Telnet Thread");
		            }
		        }
		                        
		        // Stop the Connection Monitoring Thread.
		        if (m_threadConnectionMonitor != null) {
		            try {
		                Trace.logInfo("JFrameTelnet.closeFrame", "Waiting for Telnet Connection Monitor Thread to stop...");
		                m_threadConnectionMonitor.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
		                
		                // Wake up any threads waiting on this frame.
		                synchronized (JFrameTelnet.this) {
		                    try {
		                        JFrameTelnet.this.notifyAll();
		                    }
		                    catch (Exception e) {
		                    }
		                }
		                
		            }
		            catch (Exception e) { }
		            m_threadConnectionMonitor = null;
		        } else {
		        	Trace.logInfo("JFrameTelnet.closeFrame", "No Telnet Connection Monitor Thread");
		        }
		
		        // Disconnect events are sent only in operating mode 3 and only after a successful
		        // connection; a lost connection is reported as abnormal, anything else as normal.
		        if (    (m_nOperatingMode == MODE_DS_SSL) &&
		                (m_bConnectedSuccessfully == true) ) {
		            if (m_bConnectionLost == true) {
		                sendDisconnectedAbnormallyEvent();
		            }
		            else {
		                sendDisconnectedNormallyEvent();
		            }
		        }
		                
		        Trace.logInfo("JFrameTelnet.closeFrame", "disposing");
		        // The log writer is flushed and closed after dispose, so output from the shutdown
		        // of the terminal and threads can still reach the file.
		        dispose();
		
		        if (m_fw != null) {
		            try {
		                m_fw.flush();
		                m_fw.close();                      
		            }
		            catch (Exception e) {
		                Trace.logError("JFrameTelnet", "*** Exception processing in closeFrame method.");
		                Trace.logError("JFrameTelnet", e.getMessage());
		            }
		        }
		        
		        // Only a process spawned from the command line exits here; when hosted by another
		        // program the frame just disposes and the host keeps running.
		        if (m_bStartedFromCommandLine == true) {
		            System.exit(0);     
		        }        	        
        	}
        });

        // The default login timer is stopped on the calling thread before the background close
        // starts.
        videoTerminal1.setDefaultLoginTimer(false);
        thread.start();
    }
    

    /**
     * Interface Implementation for Closing the User Interface 
     */
    public void fireWindowClosingEvent() {
        // Disable the GUI right away
        setEnabled(false);
        // If the Connection Monitors are waiting, wake them up
        // to close them down.
        synchronized (this) {
            try {
                this.notifyAll();
            }
            catch (Exception e) {
                Trace.logError("JFrameTelnet", "Exception occurred in fireWindowClosingEvent", e);
            }
        }
        
        // Closing goes through a WINDOW_CLOSING event so that one path, the window listener,
        // handles both the menu exit and the window close box.
        dispatchEvent(new WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING));
    }

    /**
     * @return true if both %U and %W substitutions are found in the
     * auto login send strings, else false
     */
    protected boolean foundSubstituteStrings() {
    	boolean retVal = false;
    	boolean foundSubstitutionChars = false;
    	boolean foundWAttributeSubstitutionChar = false;
    	
    	if (m_tspLogin != null) {
    		String[] loginSendData = m_tspLogin.getAutoLoginSend();
    		if (loginSendData.length == 4) { 
    			for (int i=0; i<4; i++) {
    				if ( loginSendData[i].toUpperCase().indexOf("%U") >= 0) { 
    					foundSubstitutionChars = true; 
    				}
    				
    				if ( loginSendData[i].toUpperCase().indexOf("%W") >= 0) { 
    					foundWAttributeSubstitutionChar = true; 
    				}
    			}
    		}
    	}
    	
    	if (foundSubstitutionChars && foundWAttributeSubstitutionChar) {
    		retVal = true;
    	}
    	
       	return retVal;
    }
    
    
    // Enables or disables all menus and tool bar components
    public void enableAll(final boolean bEnableFinal) {
    	
    	try {
    		if(SwingUtilities.isEventDispatchThread())
    		{
    			int menuCount=JMenuBar.getMenuCount();
        		for(int loopC=0; loopC<menuCount;loopC++)
        		{
        			JMenuBar.getMenu(loopC).setEnabled(bEnableFinal);
        		}
    		    
    		    final Component JToolBarArr[] = JToolBar.getComponents();
    		    
    		    for(int loopTV=0;loopTV<JToolBarArr.length;loopTV++)
    		    {
    		    	JToolBarArr[loopTV].setEnabled(bEnableFinal);
    		    }
    		}
    		else
    		{
    			final Runnable myRunnable=new Runnable(){
    				public void run(){
    					int menuCount=JMenuBar.getMenuCount();
    	        		for(int loopC=0; loopC<menuCount;loopC++)
    	        		{
    	        			JMenuBar.getMenu(loopC).setEnabled(bEnableFinal);
    	        		}
    	        		
    	        	    final Component JToolBarArr[] = JToolBar.getComponents();
    	        	    
    	        	    for(int loopTV=0;loopTV<JToolBarArr.length;loopTV++)
    	        	    {
    	        	    	JToolBarArr[loopTV].setEnabled(bEnableFinal);
    	        	    }
    				}
    			};
    			SwingUtilities.invokeAndWait(myRunnable);
    		}
    		
    	} catch (Exception e) {
    		Trace.logError("JFrameTelnet.enableAll()", new StringBuffer().append("An exception occurred on invokeAndWait() call ").append(e.getMessage()).toString());
    	}
    }

	private void startTelnetThread( final String szAddress, final int nPort )
	{
		(new Thread( new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Disable User Interface" );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connecting_" ) );
						JFrameTelnet.this.enableAll( false );
						JFrameTelnet.this.videoTerminal1.setEnabled( false );
					}
				} );

				synchronized( LOCK )
				{
					try
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Creating Telnet thread..." );

						InetAddress addr = InetAddress.getByName( szAddress );
						Socket newSocket = createSocket( addr, nPort );
						m_bConnectedSuccessfully = true;
						newSocket.setSoTimeout( 1000 );

						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "got a regular Socket, starting Telnet thread..." );
						m_threadTelnet = new ThreadTelnet( newSocket, videoTerminal1 );

						m_threadTelnet.start();
						if( m_bUserCancel == false )
						{
							videoTerminal1.startAutoLogin();
						}
					}
					catch( IOException ioe )
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Error creating Telnet thread" );

						if( m_bFrameClosed == false )
						{
							Trace.logInfo( "JFrameTelnet.startTelnetThread",
								"Display Unable to Connect Error" );

							showStatusDialog( false );

							Object[] args = { getTaskName() };

							String szFormat = res.getString( "IDS_Unable_to_connect_to" );
							String szMessage = MessageFormat.format( szFormat, args );

							Message.show( JFrameTelnet.this, szMessage );

							if( m_jfParent != null )
								m_jfParent.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
							m_nReturnValue = 0;
							m_bConnectionFailure = true;
							fireWindowClosingEvent();
						}

						m_bConnectionFailure = true;
						synchronized( JFrameTelnet.this )
						{
							JFrameTelnet.this.notifyAll();
						}
						return;
					}
				}


				Trace.logInfo( "JFrameTelnet.startTelnetThread", "Telnet thread created" );
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Re-enable User Interface" );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connected" ) );
						JFrameTelnet.this.enableAll( true );
						JFrameTelnet.this.videoTerminal1.setEnabled( true );
						JFrameTelnet.this.videoTerminal1.requestFocus();
						JFrameTelnet.this.enableHistoryItems( JCheckBoxMenuItemHistory.isSelected() );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				} );

				m_threadConnectionMonitor = new ThreadConnectionMonitor( JFrameTelnet.this );
				m_threadConnectionMonitor.start();

				synchronized( JFrameTelnet.this )
				{
					try
					{
						JFrameTelnet.this.notifyAll();
					}
					catch( Exception e )
					{
					}
				}
			}
		} ) ).start();
	}



	protected Socket createSocket( InetAddress addr, int nPort ) throws IOException { return new Socket( addr, nPort ); }

	private void startSecureCpsConnection( final SecureCpsConnection scFinal )
	{
		(new Thread( new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "Disable User Interface" );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Establishing_SSL" ) );
						JFrameTelnet.this.enableAll( false );
						JFrameTelnet.this.videoTerminal1.setEnabled( false );
					}
				} );

				synchronized( LOCK )
				{
					try
					{
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "About to call SecureCpsConnection.connect()" );
						SSLSocket newSslSocket = scFinal.connect();
						m_bConnectedSuccessfully = true;
						if( m_nOperatingMode == MODE_DS_SSL )
						{
							sendConnectedSuccessfullyEvent();
						}
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "got an SSLSocket, starting Telnet thread..." );
						m_threadTelnet = new ThreadTelnet( newSslSocket, videoTerminal1 );
						m_threadTelnet.start();
						videoTerminal1.startAutoLogin();
					}
					catch( ExceptionRequestFailed erf )
					{
						Trace.logError( "JFrameTelnet.startSecureCpsConnection",
										"caught ExceptionRequestFailed " +
										erf.getMessage() );

						if( m_bFrameClosed == false )
						{
							fireWindowClosingEvent();
						}

						return;
					}
				}

				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connected_over_SSL" ) );
						JFrameTelnet.this.enableAll( true );
						JFrameTelnet.this.videoTerminal1.setEnabled( true );
						JFrameTelnet.this.videoTerminal1.requestFocus();
						JFrameTelnet.this.enableHistoryItems( JCheckBoxMenuItemHistory.isSelected() );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				} );

				m_threadConnectionMonitor = new ThreadConnectionMonitor( JFrameTelnet.this );
				m_threadConnectionMonitor.start();
			}
		} ) ).start();
	}

	private void sendConnectedSuccessfullyEvent()
	{
		if( m_nOperatingMode != MODE_DS_SSL )
		{
			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}

		String szThisHostAddress = null;

		try
		{
			szThisHostAddress = getAnAddressForThisHost();
		}
		catch( ExceptionNoValue enfv )
		{
			szThisHostAddress = res.getString( "IDS_Unknown_Host" );
		}


		try
		{
			final String EVENT_CODE = "1";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			Object[] args = { m_szDSSSLModeUsername, szTarget,
							  szThisHostAddress
							};
			String szMessage = MessageFormat.format( res.getString(
				"IDS_connected_to" ), args );

			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );

			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
							"failed to log connected event REASON=" +
							e.getMessage() );
		}
	}


	private void sendDisconnectedNormallyEvent()
	{
		if( m_nOperatingMode != MODE_DS_SSL )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}


		try
		{
			final String EVENT_CODE = "2";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			String szMessage = m_szDSSSLModeUsername + " disconnected from " +
							   szTarget;

			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );
			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendDisconnectedNormallyEvent()",
							"failed to log disconnected normally event REASON=" +
							e.getMessage() );
		}
	}


	private void sendDisconnectedAbnormallyEvent()
	{
		if( m_nOperatingMode != MODE_DS_SSL )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}


		try
		{
			final String EVENT_CODE = "3";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			Object[] args = { m_szDSSSLModeUsername, szTarget };
			String szMessage = MessageFormat.format( res.getString(
				"IDS_The_connection1" ), args );

			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );
			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
							"failed to log disconnected abnormally event REASON=" +
							e.getMessage() );
		}
	}


	private String getAnAddressForThisHost() throws ExceptionNoValue
	{
		String szAddress = null;

		try
		{
			String szThisHostName = InetAddress.getLocalHost().getHostName();

			InetAddress[] aInetAddresses =
				InetAddress.getAllByName( szThisHostName );

			for( int i = 0; i < aInetAddresses.length; i++ )
			{
				byte[] aAddr = aInetAddresses[i].getAddress();

				if( aAddr[0] == 0 && aAddr[1] == 0 &&
					aAddr[2] == 0 && aAddr[3] == 0 )
				{
					continue;
				}

				if( aAddr[0] == 127 )
				{
					continue;
				}

				szAddress = aInetAddresses[i].getHostAddress();
				break;
			}
		}
		catch( Exception e )
		{
		}

		if( szAddress != null )
		{
			return szAddress;
		}
		else
		{
			throw new ExceptionNoValue(
				"unable to find an address for this host" );
		}
	}


	void JMenuItemConfigure_actionPerformed( ActionEvent e )
	{
		try
		{
			if ( m_atmmd == null )
				m_atmmd = new AbstractTableModelMacroDatastore();

			JDialogMacro jdMacro = new JDialogMacro( this );

			jdMacro.setLocationRelativeTo( this );
			jdMacro.setModal( true );
			jdMacro.setVisible( true );
		}
		catch ( Exception ex )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in JMenuItemConfigure_actionPerformed method." );
			Trace.logError( "JFrameTelnet", ex.getMessage() );
		}
	}

	void createMacroMenuItem ( String szMacroName )
	{
	    JMenuItem jmi = new JMenuItem( szMacroName );

		jmi.setActionCommand( szMacroName );
		jmi.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Macro macro = m_atmmd.getMacro( ae.getActionCommand() );
				String szKeystrokes = null;
				try
				{
					szKeystrokes = parseKeystrokes( macro.m_szKeystrokes );
					if ( macro.m_szKeystrokes == null )
					{
						return;
					}
					videoTerminal1.m_abyMacroString = szKeystrokes.getBytes( "ISO-8859-1" );
					videoTerminal1.m_bMacro = true;
				}
				catch ( Exception e )
				{
					Trace.logError( "JFrameTelnet", "*** Exception processing in createMacroMenuItem method.", e );
				}
			}
		} );

		JMenuMacros.add( jmi );
	}

	void processMacroDatastore()
	{
		if ( m_atmmd == null )
			return;

		if ( m_atmmd.getRowCount() <= 0 )
			return;

		int nRows = m_atmmd.getRowCount();
		for ( int i = 0; i < nRows; i++ )
		{
			Macro macro = m_atmmd.getSavedMacro( i );
			if ( m_szMacroGroup.compareTo( res.getString( "IDS_All" ) ) != 0 )
			{
				boolean bDisplay = false;
				String[] szaMacroGroup = macro.m_szaMacroGroup;
				if ( szaMacroGroup == null )
					continue;

				for ( int j = 0; j < szaMacroGroup.length; j++ )
				{
					if ( szaMacroGroup[j].compareTo( m_szMacroGroup ) == 0 )
						bDisplay = true;
				}
				if ( bDisplay == false )
					continue;
			}

			if ( macro.m_bIncludeInMenu == true )
				createMacroMenuItem( macro.m_szMacroName );
		}
	}

	void JMenuMacros_menuSelected( MenuEvent e )
	{
		try
		{
			initMacroMenu();
			processMacroDatastore();
		}
		catch ( Exception ex )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in JMenuMacros_menuSelected method." );
			Trace.logError( "JFrameTelnet", ex.getMessage() );
		}
	}

	void initMacroMenu()
	{
		try
		{
			Component[] component = JMenuMacros.getMenuComponents();

			for ( int i = 0; i < component.length; i++ )
			{
				if ( component[i] instanceof JMenuItem )
				{
					JMenuItem jmi = (JMenuItem)component[i];

					if ( jmi.getText().compareTo( res.getString( "IDS_Configure" ) ) != 0 )
						JMenuMacros.remove( jmi );
				}
			}
		}
		catch ( Exception e )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in initMacroMenu method." );
			Trace.logError( "JFrameTelnet", e.getMessage() );
		}
	}
	String parseKeystrokes( String szKeystrokes ) throws Exception
	{
		StringBuffer szb = new StringBuffer( szKeystrokes );

		StringBuffer sb = new StringBuffer();
		char c;
		char cParsed;

		int i = 0;
		int nLength = szb.length();
		while ( i < nLength )
		{
			c = szb.charAt( i );
			if ( szKeystrokes.startsWith( "/AV", i ) && i + 3 < nLength )		// /AV starts an escape sequence; any other / is sent as typed.
			{
				c = szb.charAt( ++i );
				if ( c == 'A' )
				{
					c = szb.charAt( ++i );
					if ( c == 'V' )	// ASCII Value can be /AVn or /AVt, etc.
					{
						c = szb.charAt( ++i );
						if ( c == 'n' )			// /AVn is Line Feed (Newline).
							sb.append( '\n' );	// When sent this character will be decimal value 10.
						else if ( c == 't' )	// /AVt is Tab.
							sb.append( '\t' );	// When sent this character will be decimal value 9.
						else if ( c == 'b' )	// /AVb is CTRL + H.
							sb.append( '\b' );	// When sent this character will be decimal value 8.
						else if ( c == 'f' )	// /AVf is CTRL + L.
							sb.append( '\f' );	// When sent this character will be decimal value 12.
						else if ( c == 'r' )	// /AVr is Carriage Return.
							sb.append( '\r' );	// When sent this character will be decimal value 13.
						else if ( c == 'd' )	// /AVd is a Delay about 0.5 seconds.
						{
							sb.append( VideoTerminal.MACRO_DELAY );	// VideoTerminal.read sends the keystrokes before it, then waits 0.5s on the sending thread.
						}
						else if ( c == '0' )	// /AV followed by a four character number starting with 0, such as 0x41.
						{
							cParsed = convertHexCode( szb, i );
							if ( cParsed == '\uFFFF' )
							{
								// There was an operator error.
								return null;
							}
							sb.append( cParsed );
							i += 4;
							continue; // Skip past the four character number.
						}
					}
				}
			}
			else if ( c == '\u0000' )
			{
				sb.append( ',' );
			}
			else if ( szKeystrokes.startsWith( "<Break>", i ) || szKeystrokes.startsWith( "<CLI>", i ) )	// any other < is sent as typed.
			{
				c = szb.charAt( ++i );
				if ( c == 'B' )
				{
					c = szb.charAt( ++i );
					if ( c == 'r' )
					{
						c = szb.charAt( ++i );
						if ( c == 'e' )
						{
							c = szb.charAt( ++i );
							if ( c == 'a' )
							{
								c = szb.charAt( ++i );
								if ( c == 'k' )
								{
									c = szb.charAt( ++i );
									if ( c == '>' )
									{
										sb.append( ( char ) 0xFF );
										sb.append( ( char ) 0xF3 );
									}
								}
							}
						}
					}
				}
				else if ( c == 'C' )
				{
					c = szb.charAt( ++i );
					if ( c == 'L' )
					{
						c = szb.charAt( ++i );
						if ( c == 'I' )
						{
							c = szb.charAt( ++i );
							if ( c == '>' )
							{
								sb.append( this.convertCCharToUnicode( m_szCliAccessCharacter ) );
							}
						}
					}
				}
			}
			else
			{
				sb.append( szb.charAt( i ) );
			}

			i++;
		}

		return sb.toString();
	}

	// Maps the first character (A-Z, [, \, ], ^, _) to its control code, e.g. 'A' gives 1.
	char convertCCharToUnicode( String szCCharacter )
	{
		char c = 0x0000;
		char cIn;

		if ( szCCharacter == null || szCCharacter.length() == 0 )
			return c;

		cIn = szCCharacter.charAt( 0 );

		switch ( cIn )
		{
			case 'A':
			{
				c = 0x0001;
				break;
			}
			case 'B':
			{
				c = 0x0002;
				break;
			}
			case 'C':
			{
				c = 0x0003;
				break;
			}
			case 'D':
			{
				c = 0x0004;
				break;
			}
			case 'E':
			{
				c = 0x0005;
				break;
			}
			case 'F':
			{
				c = 0x0006;
				break;
			}
			case 'G':
			{
				c = 0x0007;
				break;
			}
			case 'H':
			{
				c = 0x0008;
				break;
			}
			case 'I':
			{
				c = 0x0009;
				break;
			}
			case 'J':
			{
				c = 0x000A;
				break;
			}
			case 'K':
			{
				c = 0x000B;
				break;
			}
			case 'L':
			{
				c = 0x000C;
				break;
			}
			case 'M':
			{
				c = 0x000D;
				break;
			}
			case 'N':
			{
				c = 0x000E;
				break;
			}
			case 'O':
			{
				c = 0x000F;
				break;
			}
			case 'P':
			{
				c = 0x0010;
				break;
			}
			case 'Q':
			{
				c = 0x0011;
				break;
			}
			case 'R':
			{
				c = 0x0012;
				break;
			}
			case 'S':
			{
				c = 0x0013;
				break;
			}
			case 'T':
			{
				c = 0x0014;
				break;
			}
			case 'U':
			{
				c = 0x0015;
				break;
			}
			case 'V':
			{
				c = 0x0016;
				break;
			}
			case 'W':
			{
				c = 0x0017;
				break;
			}
			case 'X':
			{
				c = 0x0018;
				break;
			}
			case 'Y':
			{
				c = 0x0019;
				break;
			}
			case 'Z':
			{
				c = 0x001A;
				break;
			}
			case '[':
			{
				c = 0x001B;
				break;
			}
			case '\\':
			{
				c = 0x001C;
				break;
			}
			case ']':
			{
				c = 0x001D;
				break;
			}
			case '^':
			{
				c = 0x001E;
				break;
			}
			case '_':
			{
				c = 0x001F;
				break;
			}
		}

		return c;
	}


	char convertHexCode( StringBuffer sb, int nIndex )
	{
		int nHexValue = 0;
		try
		{
			char[] ca = new char[4];

			sb.getChars( nIndex, nIndex + 4, ca, 0 );
			String szNumber = new String( ca );
			nHexValue = Integer.decode( szNumber ).intValue();
		}
		catch ( Exception e )
		{
			Message.show( this, res.getString( "IDS_Error_You_entered" ) );
			return '\uFFFF';

		}

		return ( char ) nHexValue;
	}

  // Builds a compact timestamp string from the current date and time
  public String getDateString()
  {
    DateFormat dateFormat = null;
    SimpleDateFormat timeFormat;
    String szTimeStamp = "";
    int nDataIndex = 0;

    dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
                                            Locale.getDefault());

    timeFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());

    String szDate = dateFormat.format(new Date());
    String szTime = timeFormat.format(new Date());
    szDate = szDate.replace(' ', ' ');
    szDate = szDate.replace('/', ' ');
    szDate = szDate.replace(':', ' ');
    szTime = szTime.replace(':', ' ');

    StringTokenizer st = new StringTokenizer(szDate + " " + szTime);

    while (st.hasMoreTokens())
    {
      // Each pass consumes exactly one token, so the loop ends once the tokenizer is empty. A date
      // that yields more than three tokens shifts every later field, and tokens past the seventh
      // are counted but never read.
      switch (nDataIndex++)
      {
        case 0: // month
          String szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 1: // day
          szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 2: // year
          szTimeStamp += st.nextToken() + "_";
          break;

        case 3: // Hour
          szToken = st.nextToken();
          if (szToken.length() == 1)
          {
            szTimeStamp += "0" + szToken;
          }
          else
            szTimeStamp += szToken;
          break;

        case 4: // minute
          szTimeStamp += st.nextToken();
          break;

        case 5: // second
          szTimeStamp += st.nextToken();
          break;

        case 6: // skip this
          st.nextToken();
          break;
      }

    }

    return szTimeStamp;
  }

  // Returns the frame size to use for the requested size
  public Dimension inquireNewSize(Dimension p_IncomingSize)
  {
    Rectangle rMenuBarSize = JMenuBar.getBounds();
    Insets insets = getInsets();
    // getInsets() is called twice, so every inset is counted twice in the client-area math.
    Insets SubInsets = getInsets();
    int nXWidth = (int) p_IncomingSize.getWidth() - insets.left - insets.right
        - SubInsets.left - SubInsets.right;
    int nYHeight = (int) p_IncomingSize.getHeight() - insets.top
        - insets.bottom - SubInsets.top - SubInsets.bottom - rMenuBarSize.height;

    Trace.logInfo("JFrameTelnet", "inquireNewSize(): nX:" + nXWidth + " nY:"
                  + nYHeight);

    Dimension dimensionNew = new Dimension(nXWidth + insets.left + insets.right
                                           + SubInsets.left + SubInsets.right,
                                           nYHeight + insets.top + insets.bottom
                                           + SubInsets.top + SubInsets.bottom
                                           + rMenuBarSize.height);
    Trace.logInfo("JFrameTelnet", "inquireNewSize() returning X: " +
                  dimensionNew.getWidth() + " Y:" + dimensionNew.getHeight());

    pack();
    return dimensionNew;
  }

  public void setNewSize(Rectangle p_NewBounds)
  {
    Trace.logInfo("JFrameTelnet",
                  "setNewSize(): rNewBounds:"
                  + p_NewBounds.getLocation().getX() + " "
                  + p_NewBounds.getLocation().getY() + " "
                  + p_NewBounds.getWidth() + " " + p_NewBounds.getHeight());
    Rectangle rMenuBarSize = JMenuBar.getBounds();
    Insets insets = getInsets();
    Insets SubInsets = getInsets();

    int nXWidth = (int) p_NewBounds.getWidth() - insets.left - insets.right
        - SubInsets.left - SubInsets.right;
    int nYHeight = (int) p_NewBounds.getHeight() - insets.top - insets.bottom
        - SubInsets.top - SubInsets.bottom - rMenuBarSize.height;

    Trace.logInfo("JFrameTelnet", "setNewSize(): nX:" + nXWidth + " nY:" +
                  nYHeight);

    setBounds(p_NewBounds);
    if (getState() == Frame.ICONIFIED)
      setState(Frame.NORMAL);
    pack();
    toFront();
  }

  String getProductNameDirectory()
  {
    // check AVWorks first
    try
    {
      Class AVWorksClass = Class.forName(
          "com.valtarex.avworks.services.AVWorksBranding");
      Method AVWorksMethod = AVWorksClass.getMethod("getString",
          new Class[] {String.class, String.class});

      // ok we have AVWorks. Use branding value
      m_szProductName = (String) AVWorksMethod.invoke(null,
          new Object[] {new String("DBaseDirectoryName"), new String("Valtarex AVWorks")

      });

      // os.name is expected to be present. A null here would throw, and the catch below would
      // treat it like a missing class.
      if (System.getProperty("os.name").indexOf("Win") == -1)
      {
        // replace spaces with underscore
        m_szProductName = m_szProductName.replaceAll(" ", "_");
      }

    }

    catch (Exception ex)
    {
      Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
    }

    return m_szProductName;
  }

  class SymMenu
      implements MenuListener
  {
    public void menuDeselected(MenuEvent event)
    {
    }

    public void menuSelected(MenuEvent event)
    {
      Object object = event.getSource();
      if (object == JMenuMacros)
        JMenuMacros_menuSelected(event);

    }

    public void menuCanceled(MenuEvent event)
    {
    }
  }

  /**
   * Polls the telnet thread once every 1000 ms. The first time it finds a lost connection, it
   * schedules the disconnect on the Swing thread, alerts the user unless the frame is already
   * closed, and then stops itself, so each loss is reported only once.
   */
  static class ThreadConnectionMonitor
      extends ThreadContinuous
  {
    final JFrameTelnet frame;

    public ThreadConnectionMonitor(JFrameTelnet frame)
    {
      super(1000L);
      this.frame = frame;
    }

    protected void performTask()
    {
      // Holds LOCK while the flags and the thread reference are read and written. Message.show is
      // called on this thread while LOCK is still held.
      synchronized (LOCK)
      {
        if (frame.m_threadTelnet != null && frame.m_threadTelnet.
            wasConnectionLost())
        {
          frame.m_bConnectionLost = true;
          Trace.logInfo(
              "JFrameTelnet.ThreadConnectionMonitor.performTask()",
              "the connection to the device was lost");
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              try
              {
                frame.m_threadTelnet.disconnect();
                frame.videoTerminal1.m_bEndSentFromServer = true;
                frame.videoTerminal1.m_bMacro = false;
              }

              catch (Exception ex)
              {}
            }
          });
          if (!frame.m_bFrameClosed)
          {
            frame.showStatusDialog(false);
            Message.show(frame,
                         MessageFormat.format(res.getString(
                "IDS_The_connection"),
                                              new Object[] {frame.
                getProductName()}));
            // The simulated close runs the normal window-closing path, so the connection-lost
            // shutdown does the same cleanup as a user closing the window.
            frame.fireWindowClosingEvent();
            frame.videoTerminal1.setDefaultLoginTimer(false);
          }
          stopThread();
        }
      }
    }
  }

  static class SymWindow
      extends WindowAdapter
  {
    private final JFrameTelnet frame;

    SymWindow(JFrameTelnet frame)
    {
      this.frame = frame;
    }

    public void windowClosing(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowClosing(event);
    }

    public void windowOpened(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowOpened(event);
    }

    // activation is handled the same way as opening
    public void windowActivated(WindowEvent event)
    {
      if (event.getSource() == frame)
        frame.JFrameTelnet_windowOpened(event);
    }
  }

  class SymAction
      implements ActionListener
  {
    /**
     * The first chain handles history and navigation. The second chain starts again with a fresh
     * if rather than else-if, so a source matched in the first chain is checked again here. Screen
     * capture, print and paste each share one handler between their button and their menu item.
     */
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == JCheckBoxMenuItemHistory)
        JCheckBoxMenuItemHistory_actionPerformed(event);
      else if (object == JToggleButtonHistory)
        JToggleButtonHistory_actionPerformed(event);
      else if (object == JButtonGotoBeginning)
        JButtonGotoBeginning_actionPerformed(event);
      else if (object == JButtonPreviousPage)
        JButtonPreviousPage_actionPerformed(event);
      else if (object == JButtonNextPage)
        JButtonNextPage_actionPerformed(event);
      else if (object == JButtonGotoEnd)
        JButtonGotoEnd_actionPerformed(event);
      else if (object == JButtonScreenCapture)
        JButtonScreenCapture_actionPerformed(event);
      else if (object == JMenuItemScreenCapture)
        JButtonScreenCapture_actionPerformed(event);
      else if (object == JButtonPrintScreen)
        JButtonPrintScreen_actionPerformed(event);
      else if (object == JMenuItemPrintScreen)
        JButtonPrintScreen_actionPerformed(event);
      else if (object == JButtonPasteScreen)
        JButtonPasteScreen_actionPerformed(event);
      else if (object == JMenuItemPaste)
        JButtonPasteScreen_actionPerformed(event);
      else if (object == JMenuItemBeginning)
        JMenuItemBeginning_actionPerformed(event);
      else if (object == JMenuItemPreviousPage)
        JMenuItemPreviousPage_actionPerformed(event);
      else if (object == JMenuItemNextPage)
        JMenuItemNextPage_actionPerformed(event);
      else if (object == JMenuItemEnd)
        JMenuItemEnd_actionPerformed(event);

      if (object == JMenuItemPreferences)
        JMenuItemPreferences_actionPerformed(event);
      else if (object == JMenuItemStartStopLogging)
        JMenuItemStartStopLogging_actionPerformed(event);
      else if (object == JMenuItemPauseResumeLogging)
      {
        JMenuItemPauseResumeLogging_actionPerformed(event);
      }
      else if (object == JMenuItemSessionProperties)
        JMenuItemSessionProperties_actionPerformed(event);
      else if (object == JMenuItemExit)
        JMenuItemExit_actionPerformed(event);
      else if (object == JButtonSessionProperties)
        JButtonSessionProperties_actionPerformed(event);
      else if (object == JMenuItemHelpTopics)
        JMenuItemHelpTopics_actionPerformed(event);
      else if (object == JButtonHelp)
        JButtonHelp_actionPerformed(event);
      else if (object == JMenuItemHelpAbout)
        JMenuItemHelpAbout_actionPerformed(event);
      else if (object == JMenuItemConfigure)
        JMenuItemConfigure_actionPerformed(event);
    }
  }
}
