package com.valtarex.telnet;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.UsernamePassword;
import java.util.Observable;
import javax.swing.JFrame;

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
}
