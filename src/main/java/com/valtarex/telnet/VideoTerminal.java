package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 *
 * This is the JPanel which sits in the middle of the main telnet window. This class is
 * what receives the data which is passed from the main telnet window to the
 * video terminal module.
 *
 */
public class VideoTerminal extends JPanel implements Scrollable, Printable {
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	private TextLayout textLayout;

	/**
	 * Instance of the main frame window that will be used for updating and
	 * refreshing information.
	 */
	JFrameTelnet m_FrameWnd;
	/**
	 * Instance of the scroll pane that holds the video terminal.
	 */
	JScrollPane m_ParentScrollPane;
	/**
	 * Instance of the Ascii-specific terminal type library.
	 */
	AsciiTerminal asciiTerminal = null;
	/**
	 * Instance of the VT52-specific terminal type library.
	 */
	Vt52Terminal vt52Terminal = null;
	/**
	 * Instance of the VT100-specific terminal type library.
	 */
	Vt100Terminal vt100Terminal = null;
	/**
	 * Instance of the VT100+-specific terminal type library.
	 */
	Vt100PlusTerminal vt100PlusTerminal = null;
	/**
	 * Instance of the VT102-specific terminal type library.
	 */
	Vt102Terminal vt102Terminal = null;
	/**
	 * Instance of the VT220-specific terminal type library.
	 */
	Vt220Terminal vt220Terminal = null;
	/**
	 * Instance of the VT320-specific terminal type library.
	 */
	Vt320Terminal vt320Terminal = null;

	/**
	 * Holds the current character attribute.
	 */
	byte m_byCurrentAttributes = 0;
	/**
	 * Holds the current state of receive-processing.
	 */
	int m_nReceiveState = 1;
	/**
	 * Holds the value of all the VT100 parameters like mode, attributes, etc.
	 */
	Vector m_avVT100Parameters = new Vector();
	/**
	 * Holds the current VT100 parameter.
	 */
	String m_szVT100Parameter = "";

	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_BEGINNING = 1;
	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_PREVIOUS_PAGE = 2;
	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_UP_ONE_LINE = 3;
	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_NEXT_PAGE = 4;
	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_DOWN_ONE_LINE = 5;
	/**
	 * @see VideoTerminal#navigateHistory
	 */
	public final static int NAVIGATE_END = 6;

	/**
	 * Holds the number of rows for the intial size of the video terminal.
	 */
	int m_nNumRows = TelnetSessionPropertiesTerminal.NUMBER_ROWS_24;
	/**
	 * Holds the last row that was recorded by the video-logging component.
	 */
	int m_nLastRowRecorded = 0;
	/**
	 * Holds the number of columns for the initial size of the video terminal.
	 */
	int m_nNumCols = TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80;

	/**
	 * Determines whether or not we are in history mode.
	 */
	private boolean m_bHistoryMode = false;

	/**
	 * Prevents the default login timer from being started twice in a row.
	 */
	boolean m_bDefaultLoginTimerStarted = false;

	/**
	 * The font that is currently being used on the video terminal.
	 */
	private Font m_font;
	/**
	 * The fontmetrics of the current font being used on the video terminal.
	 */
	private FontMetrics m_fontmetrics;
	/**
	 * The video terminal's border.
	 */
	private Rectangle m_rTerminalBorder;
	/**
	 * The video terminal's area where text will be placed.
	 */
	private Rectangle m_rTerminalText;

	/**
	 * Represents the cursor position as (nCol, nRow).
	 *
	 * @see moveCursor
	 */
	Point m_pCurrentCursorPos = new Point(0, 0);
	/**
	 * Holds the position of the cursor as (nCol, nRow) when we need to save the
	 * current cursor position. This is similar to the behavior defined in
	 * VT100 terminals.
	 *
	 * @see moveCursor
	 */
	Point m_pSavedCursorPos = new Point(0, 0);
	/**
	 * The video terminal's internal buffer. This buffer contains the contents
	 * of the video terminal that are visible to the user at any one time.
	 */
	byte m_abyTerminalBuffer[][] = null;
	/**
	 * The video terminal's internal buffer. This buffer contains the attributes
	 * of the video terminal.
	 */
	byte m_abyTerminalAttributeBuffer[][] = null;
	/**
	 * The video terminal's internal buffer. This buffer contains a mixture of
	 * the normal History Buffer and a snapshot of what was on the screen just
	 * as we're entering History Mode.
	 */
	byte m_abyHistoryDisplayBuffer[][] = null;
	/**
	 * The starting point in m_abyHistoryDisplayBuffer of where we want to begin
	 * displaying data to the user.
	 */
	private int m_nStartingLineInHistoryDisplayBuffer;
	/**
	 * The oldest line in the History Buffer.
	 */
	private int m_nOldestLineInHistoryDisplayBuffer;
	/**
	 * The total number of available lines in the
	 * Video Terminal's History Display Buffer.
	 */
	int m_nHistoryDisplayBufferSize;

	/**
	 * Stores all of the lines that have passed off the video terminal's main
	 * buffer. The number of elements comes from the terminal session
	 * properties.
	 */
	private HistoryBuffer m_historyBuffer = null;
	/**
	 * The keyboard interface for the video terminal.
	 */
	VTKeyBoard m_kb = new VTKeyBoard(this);

	/**
	 * Has the video terminal received focus?
	 */
	boolean m_bReceivedFocus = false;
	/**
	 * Holds the responses to commands received from the serial data and the
	 * auto-login bytes, waiting to be returned by read().
	 */
	private ByteArrayOutputStream m_baosSend = new ByteArrayOutputStream();
	/**
	 * Holds the data which is currently sent to the outgoing buffer during
	 * auto-login.
	 */
	private ByteArrayOutputStream m_baosAutoLogin = new ByteArrayOutputStream();

	/**
	 * Currently selected options for the video terminal.
	 */
	private TelnetOptions m_TelnetOptions = null;
	/**
	 * Currently selected terminal-specific session properties.
	 */
	TelnetSessionPropertiesTerminal m_tspTerminal = null;
	/**
	 * Currently selected login-specific session properties.
	 */
	private TelnetSessionPropertiesLogin m_tspLogin = null;

	/**
	 * Marks the status of the auto-login sequence.
	 *
	 * <p>
	 * <ul>
	 * <li>true - Auto-Login in progress.</li>
	 * <li>false - Auto-Login is done.</li>
	 * </ul>
	 */
	public boolean m_bAutoLoginInProgress = false;
	/**
	 * Marks the status of the auto-login successfull search sub-sequence.
	 *
	 * <p>
	 * <ul>
	 * <li>true - Auto-Login Successfull search in progress.</li>
	 * <li>false - Auto-Login Successfull search is done.</li>
	 * </ul>
	 */
	private boolean m_bSuccessSearchInProgress = false;
	/**
	 * Marks the status of the auto-login failure search sub-sequence.
	 *
	 * <p>
	 * <ul>
	 * <li>true - Auto-Login failure search in progress.</li>
	 * <li>false - Auto-Login failure search is done.</li>
	 * </ul>
	 */
	private boolean m_bFailureSearchInProgress = false;
	/**
	 * Marks the status of the video terminal as initialized.
	 */
	private boolean m_bInitialized = false;

	/**
	 * The current index of expected characters.
	 */
	private int m_nExpectedIndex = 0;
	/**
	 * Current characters "seen" by the auto-login sequence.
	 */
	private String m_szLoginRcvd = new String();
	/**
	 * Used to hold consecutive characters seen by the auto-login sequence thus
	 * far.
	 */
	private String m_szLoginExpectedRcvd = new String();
	/**
	 * Used to hold consecutive characters seen by the auto-login sequence thus
	 * far.
	 */
	private String m_szLoginSuccessRcvd = new String();
	/**
	 * Used to hold consecutive characters seen by the auto-login sequence thus
	 * far.
	 */
	private String m_szLoginFailureRcvd = new String();

	/**
	 * Acts as the video refresh timer for the video terminal; redraws the
	 * display whenever its m_bRepaint flag is set.
	 */
	ThreadRepaintTimer m_threadRepaintTimer = null;

	private BufferedImage m_bi = null;
	private Graphics2D m_g2d = null;

	private boolean m_bPainting = false;

	boolean m_baTabStops[] = null;
	int m_nCurrentColumn = 0;

	boolean m_bG0CharacterSet = true;

	byte[] m_abyMacroString = null;
	boolean m_bMacro = false;
	// Stands in a parsed macro for its delay escape; read() sends what comes after it no sooner
	// than m_lMacroResume.
	static final char MACRO_DELAY = '\u0000';
	long m_lMacroResume = 0;
	boolean m_bEndSentFromServer = false;

	// ASCII control codes handled by the terminal emulations
	static final byte ASCII_BEL = 0x07, ASCII_BS = 0x08, ASCII_HT = 0x09, ASCII_LF = 0x0A, ASCII_VT = 0x0B,
		ASCII_FF = 0x0C, ASCII_CR = 0x0D, ASCII_SO = 0x0E, ASCII_SI = 0x0F, ASCII_ESC = 0x1B;
	boolean m_bClipBoard = false;
	byte[] m_abyClipBoard = null;

	private final int MACROBUFFERSIZE = 100;

	private String USERNAME = "%U";
	private String PASSWORD = "%W";

	private boolean m_bPrinting = false;
	// mouse variables
	int m_nLastX;
	int m_nLastY;

	Timer m_timerDefaultLogin;

	private boolean m_bWrite = false;

	static class ThreadTestVideoTerminal extends ThreadContinuous{
	    private final VideoTerminal videoTerminal;

	    public ThreadTestVideoTerminal(VideoTerminal videoTerminal){
		// A period of 0 means performTask runs back to back, passing whatever read() returns
		// straight into write().
		super(0L);
		this.videoTerminal = videoTerminal;
	    }
	    public void performTask() {
		byte [] byByte;
		byByte = videoTerminal.read();
		videoTerminal.write(byByte);
	    }
	}

	/**
	 * Constructor for the class VideoTerminal. This object should only be
	 * instantiated once and not re-instantiated during the session.
	 */
	public VideoTerminal() {
		super();

		// Tab stops, like every row buffer, are sized for the widest mode of 132 columns whatever
		// the current width.
		m_baTabStops = new boolean[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

		initTabStops();

		asciiTerminal = new AsciiTerminal(this);
		vt52Terminal = new Vt52Terminal(this);
		vt100Terminal = new Vt100Terminal(this);
		vt100PlusTerminal = new Vt100PlusTerminal(this);
		vt102Terminal = new Vt102Terminal(this);
		vt220Terminal = new Vt220Terminal(this);
		vt320Terminal = new Vt320Terminal(this);
	}// VideoTerminal

	/**
	 *
	 * Initialize all of the internal data for the video terminal. After this
	 * method has been called successfully, the video terminal is ready for use.
	 *
	 * @param FrameWnd
	 * @param ParentScrollPane
	 * @param telnetOptions
	 * @param tspTerminal
	 * @param tspLogin
	 */
	public void initializeTerminal(JFrameTelnet FrameWnd, JScrollPane ParentScrollPane, TelnetOptions telnetOptions,
			TelnetSessionPropertiesTerminal tspTerminal, TelnetSessionPropertiesLogin tspLogin) {
		m_FrameWnd = FrameWnd;
		m_ParentScrollPane = ParentScrollPane;

		// Options, terminal and login properties are copied into new objects, so later changes to
		// the caller's objects do not affect this terminal.
		m_TelnetOptions = new TelnetOptions(telnetOptions.getPromptOnExit(), telnetOptions.getNormalVtBackgroundColor(),
				telnetOptions.getNormalVtTextColor(), telnetOptions.getHistoryVtBackgroundColor(), telnetOptions
						.getHistoryVtTextColor(), telnetOptions.getCaretType());

		Dimension termSize = new Dimension(24, 80);
		m_tspTerminal = new TelnetSessionPropertiesTerminal(tspTerminal.getTerminalSize(), tspTerminal.getTerminalMode(),
				tspTerminal.getTerminalID(), tspTerminal.getHistoryBufferSize(), tspTerminal.getInboundNewLineMode(),
				tspTerminal.getOutboundNewLineMode(), tspTerminal.getAutoLineWrap(), tspTerminal.getLocalEcho(),
				tspTerminal.getStrip8thBit(), tspTerminal.getVT100ArrowKeys(), tspTerminal.getSelectedMacroGroup());

		m_tspLogin = new TelnetSessionPropertiesLogin(tspLogin.getAutoLogin(), tspLogin.getAutoLoginInitialCharacter(),
				tspLogin.getAutoLoginExpected(), tspLogin.getAutoLoginSend(), tspLogin.getTimeoutValue(), tspLogin
						.getSuccessString(), tspLogin.getFailureString());

		if( m_FrameWnd.m_atmmMacroGroupDataStore == null)
		{
			m_FrameWnd.m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(m_FrameWnd);
		}
		m_FrameWnd.m_atmmMacroGroupDataStore.setMacroGroups(tspTerminal.getMacroGroups());

		setNumRows(m_tspTerminal.getTerminalSize().height);
		setNumColumns(m_tspTerminal.getTerminalSize().width);

		// The history buffer is sized from the session properties. It has to exist before
		// initHistoryModeDisplayBuffer, which reads its size.
		m_historyBuffer = new HistoryBuffer(m_tspTerminal.getHistoryBufferSize(), m_tspTerminal.getTerminalSize());

		// The font must be created before getTerminalSize, which measures with its metrics.
		createOurFont();

		Dimension dim = getTerminalSize();
		m_rTerminalBorder = new Rectangle(dim);
		// The text area is inset 8 pixels on each side, inside the border drawn by
		// drawVideoTerminal.
		m_rTerminalText = new Rectangle(m_rTerminalBorder.x + 8, m_rTerminalBorder.y + 8,
				m_rTerminalBorder.width - 16, m_rTerminalBorder.height - 16);

		initTerminalBuffer();

		initAttributeBuffer();

		initHistoryModeDisplayBuffer();

		addKeyListener(m_kb);

		SymFocus aSymFocus = new SymFocus(this);
		addFocusListener(aSymFocus);
		SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse);

		// The repaint thread starts last, after the buffers and font it draws from have been set
		// up.
		m_threadRepaintTimer = new ThreadRepaintTimer(this);
		m_threadRepaintTimer.start();

		m_bInitialized = true;
	}

	/**
	 * Determines if auto-login is enabled and if so, sends the first initial
	 * character and starts the auto-login thread.
	 *
	 * @see VideoTerminal#processAutoLogin
	 */
	public void startAutoLogin() {
		// Auto-login needs the login properties and frame set up in initializeTerminal.
		if (!m_bInitialized) {
			Trace.logInfo("VideoTerminal.startAutoLogin()", "the video terminal has not been initialized");
			return;
		}

		if (m_tspLogin.getAutoLogin()) {
			m_bAutoLoginInProgress = true;
			m_bSuccessSearchInProgress = true;
			m_bFailureSearchInProgress = true;
			// Only the first initial character goes out now; the rest are sent as each expected
			// prompt is matched.
			sendAutoLoginInitialChar(m_tspLogin.getAutoLoginInitialCharacter()[0]);
			setDefaultLoginTimer(true);
			new ThreadAutoLogin(this).start();
			Trace.logInfo("VideoTerminal.startAutoLogin()", "autologin has been started");
		} else {
			// With auto-login disabled, observers are notified at once with code 2.
			m_FrameWnd.notifyObservers(JFrameTelnet.HINT_NO_AUTOLOGIN);
			Trace.logInfo("VideoTerminal.startAutoLogin()", "autologin is not enabled");
		}
	}// startAutoLogin

	/**
	 * Retrieves the TelnetOptions object for the video terminal.
	 *
	 * @return TelnetOptions
	 */
	public TelnetOptions getTelnetOptions() {
		return m_TelnetOptions;
	}// getTelnetOptions

	/**
	 * Sets the telnet options passed in to the video terminal. If the telnet
	 * options are the same as they already are, then do nothing.
	 *
	 * @param telnetOptions
	 */
	public synchronized void setTelnetOptions(TelnetOptions telnetOptions) {
		// Options are copied field by field into the existing object, so references already handed
		// out by getTelnetOptions see the change.
		if (m_TelnetOptions.equals(telnetOptions)) {
			return;
		}

		m_TelnetOptions.setPromptOnExit(telnetOptions.getPromptOnExit());
		m_TelnetOptions.setNormalVtBackgroundColor(telnetOptions.getNormalVtBackgroundColor());
		m_TelnetOptions.setNormalVtTextColor(telnetOptions.getNormalVtTextColor());
		m_TelnetOptions.setHistoryVtBackgroundColor(telnetOptions.getHistoryVtBackgroundColor());
		m_TelnetOptions.setHistoryVtTextColor(telnetOptions.getHistoryVtTextColor());
		m_TelnetOptions.setCaretType(telnetOptions.getCaretType());

		m_threadRepaintTimer.m_bRepaint = true;
	}// setTelnetOptions

	/**
	 * Retrieves the TelnetSessionPropertiesTerminal object for the video
	 * terminal.
	 *
	 * @return TelnetSessionPropertiesTerminal
	 */
	public TelnetSessionPropertiesTerminal getTelnetSessionPropertiesTerminal() {
		return m_tspTerminal;
	}// getTelnetSessionPropertiesTerminal

	/**
	 * Retrieves the TelnetSessionPropertiesLogging object for the video
	 * terminal.
	 *
	 * @return TelnetSessionPropertiesLogging
	 */
	public TelnetSessionPropertiesLogging getTelnetSessionPropertiesLogging() {
		return m_FrameWnd.m_tspLogging;
	}// getTelnetSessionPropertiesLogging

	/**
	 * Sets the video terminal's telnet session properties for terminal (size,
	 * mode, etc.). If the properties are the same as the current properties,
	 * then this method will do nothing.
	 *
	 * @param tspTerminal
	 */
	public synchronized void setTelnetSessionPropertiesTerminal(TelnetSessionPropertiesTerminal tspTerminal) {
		if (m_tspTerminal.equals(tspTerminal)) {
			return;
		}

		TelnetSessionPropertiesTerminal tspOldTerminal = m_tspTerminal;

		m_tspTerminal = new TelnetSessionPropertiesTerminal(tspTerminal.getTerminalSize(), tspTerminal.getTerminalMode(),
				tspTerminal.getTerminalID(), tspTerminal.getHistoryBufferSize(), tspTerminal.getInboundNewLineMode(),
				tspTerminal.getOutboundNewLineMode(), tspTerminal.getAutoLineWrap(), tspTerminal.getLocalEcho(),
				tspTerminal.getStrip8thBit(), tspTerminal.getVT100ArrowKeys(), tspTerminal.getSelectedMacroGroup());

		// Only a change in history size or terminal size triggers extra work; other setting
		// changes take effect through the new properties object alone.
		if (m_tspTerminal.getHistoryBufferSize() != tspOldTerminal.getHistoryBufferSize()) {
			m_historyBuffer.performHistoryBufferSizeChanged(m_tspTerminal.getHistoryBufferSize());
		}

		if (!tspOldTerminal.getTerminalSize().equals(m_tspTerminal.getTerminalSize())) {
			performTerminalSizeChanged();
			m_threadRepaintTimer.m_bRepaint = true;
		}
	}// setTelnetSessionPropertiesTerminal

	/**
	 * Retrieves the TelnetSessionPropertiesLogin object for the video terminal.
	 *
	 * @return TelnetSessionPropertiesLogin
	 */
	public TelnetSessionPropertiesLogin getTelnetSessionPropertiesLogin() {
		return m_tspLogin;
	}// getTelnetSessionPropertiesLogin

	/**
	 * Sets the video terminal's telnet session properties for login (autologin,
	 * etc.). If the properties are the same as the current properties, then
	 * this method will do nothing.
	 *
	 * @param tspLogin
	 */
	public synchronized void setTelnetSessionPropertiesLogin(TelnetSessionPropertiesLogin tspLogin) {
		if (m_tspLogin.equals(tspLogin)) {
			return;
		}

		m_tspLogin = new TelnetSessionPropertiesLogin(tspLogin.getAutoLogin(), tspLogin.getAutoLoginInitialCharacter(),
				tspLogin.getAutoLoginExpected(), tspLogin.getAutoLoginSend(), tspLogin.getTimeoutValue(), tspLogin
						.getSuccessString(), tspLogin.getFailureString());

	}// setTelnetSessionPropertiesLogin

	/**
	 * Performs any of the work that is necessary when the terminal size
	 * changes. This method will change the size and re-initialize the cursor
	 * position. Any resizing of window components is also handled by this
	 * method.
	 */
	private void performTerminalSizeChanged() {
		byte[] abyBuffer = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

		for (int i = 0; i < m_nNumRows; i++) {
			// Before the screen is reallocated at the new size, every current row is pushed into
			// history, so no text is lost on resize.
			System.arraycopy(m_abyTerminalBuffer[i], 0, abyBuffer, 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
			m_historyBuffer.addLineToHistoryBuffer(abyBuffer);
		}// for m_nNumRows

		setNumRows(m_tspTerminal.getTerminalSize().height);
		setNumColumns(m_tspTerminal.getTerminalSize().width);

		initTerminalBuffer();

		initAttributeBuffer();

		// Cursor and saved cursor return to the top-left corner, because the old position may not
		// exist in the new size.
		m_pCurrentCursorPos.setLocation(0, 0);
		m_pSavedCursorPos.setLocation(0, 0);

		createOurFont();

		// Position the video terminal
		Dimension dim = getTerminalSize();
		m_rTerminalBorder = new Rectangle(dim);
		m_rTerminalText = new Rectangle(m_rTerminalBorder.x + 8, m_rTerminalBorder.y + 8,
				m_rTerminalBorder.width - 16, m_rTerminalBorder.height - 16);

		// getPreferredSize is called for its side effect of re-centering the component with
		// setBounds.
		getPreferredSize();

		// Change size of main JFrame
		m_FrameWnd.setSize(m_FrameWnd.getPreferredSize());
		m_FrameWnd.pack();
		m_FrameWnd.repaint();

	}// performTerminalSizeChanged

	/**
	 * This supports the Printing of the VideoTerminal window.
	 */
	public int print(Graphics g, PageFormat pageFormat, int nPageIndex) throws PrinterException {
		// The terminal is always printed on a single page.
		if (nPageIndex >= 1)
			return NO_SUCH_PAGE;
		m_bPrinting = true;
		Graphics2D g2d = (Graphics2D) g;
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// A 132-column terminal is printed in landscape orientation.
		if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132)
			pageFormat.setOrientation(PageFormat.LANDSCAPE);

		double imageableWidth = pageFormat.getImageableWidth();
		double imageableHeight = pageFormat.getImageableHeight();

		double ourWidth = getWidth() - 1.0;
		double ourHeight = getHeight() - 1.0;

		double scale;
		// The scale is the ratio of component size to imageable area on the limiting axis. The
		// fixed divisors below then adjust it further by screen width and terminal layout.
		if((imageableWidth/imageableHeight) < (ourWidth/ourHeight)){
			scale = ourHeight/imageableHeight;
		} else {
			scale = ourWidth/imageableWidth;
		}

		// Translate the origin accordingly.
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		if (dim.width == 1280) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.scale((float) scale / 3.25, (float) scale / 3.25);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY() -

				70);
			} else if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.scale((float) scale / 2.0f, (float) scale / 2.0f);
				g2d.translate(pageFormat.getImageableX() - 20, pageFormat.getImageableY());
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.scale(((float) scale / 2.0f), (float) scale / 2.0f);
			} else {
				g2d.scale(((float) scale /1.5), (float) scale / 1.5);
			}
		}

		else if (dim.width == 1152) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 2.5, (float) scale / 2.5);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - 70);
			} else if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 1.5, (float) scale / 1.5);
				g2d.translate(pageFormat.getImageableX() - 20, pageFormat.getImageableY());
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 2.0f, (float) scale / 2.0f);
			} else {
				g2d.scale((float) scale/1.3, (float) scale/1.3);
			}
		}
		else if (dim.width == 1024) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 2.5, (float) scale / 2.5);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - 70);
			} else if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 1.5, (float) scale / 1.5);
				g2d.translate(pageFormat.getImageableX() - 20, pageFormat.getImageableY());
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale / 1.5, (float) scale / 1.5);
			} else {
				g2d.scale((float) scale/1.3, (float) scale/1.3);
			}
		}
		else if (dim.width == 800) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
				g2d.scale((float) scale / 1.5, (float) scale / 1.5);
			} else if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
				g2d.scale((float) scale * 1, (float) scale * 1);
				g2d.translate(pageFormat.getImageableX() - 20, pageFormat.getImageableY());
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
			} else {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale, (float) scale);
			}
		}
		else if (dim.width == 640) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
				g2d.scale((float) scale / 1.5, (float) scale / 1.5);
			} else if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
				g2d.scale((float) scale, (float) scale);
				g2d.translate(pageFormat.getImageableX() - 20, pageFormat.getImageableY());
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 8));
			} else {
				g2d.setFont(new Font("Monospaced", Font.PLAIN, 10));
				g2d.scale((float) scale, (float) scale);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			}
		} else {
			if (m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132 && m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_24) {
				g2d.scale((float) scale/1.25, (float) scale/1.25);
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 && m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132) {
				g2d.scale((float) scale / 2.5, (float) scale / 2.5);
			} else if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48) {
				g2d.scale((float) scale / 2.0f, (float) scale / 2.0f);
			} else {
				g2d.scale((float) scale, (float) scale);
			}
		}

		drawVideoTerminal(g2d);
		m_bPrinting = false;

		return PAGE_EXISTS;
	}

	/**
	 *
	 * Sets the parent scroll pane for the video terminal. The parent scroll
	 * pane is the scroll pane that holds the video terminal.
	 *
	 * @param ParentScrollPane
	 */
	public void setScrollPane(JScrollPane ParentScrollPane) {
		m_ParentScrollPane = ParentScrollPane;
	}// setScrollPane

	/**
	 * Ensure that the font used is scalable to various screen resolutions.
	 *
	 */
	private void createOurFont() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// The font size depends on screen width and shrinks by 2 points for 48-row or 132-column
		// layouts. For example, a 1280-pixel screen at 80x24 uses 15 points.
		if (dim.width >= 1280) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 || m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132)
				m_font = new Font("Monospaced", Font.PLAIN, 13);
			else
				m_font = new Font("Monospaced", Font.PLAIN, 15);
		} else if (dim.width >= 1024) {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 || m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132)
				m_font = new Font("Monospaced", Font.PLAIN, 11);
			else
				m_font = new Font("Monospaced", Font.PLAIN, 13);
		} else {
			if (m_nNumRows == TelnetSessionPropertiesTerminal.NUMBER_ROWS_48 || m_nNumCols == TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132)
				m_font = new Font("Monospaced", Font.PLAIN, 9);
			else
				m_font = new Font("Monospaced", Font.PLAIN, 11);
		}

		setFont(m_font);
		m_fontmetrics = getFontMetrics(m_font);
	}// createOurFont

	/**
	 * Initializes the video terminal's main buffer.
	 */
	private void initTerminalBuffer() {
		// Every row is 132 bytes wide even in 80-column mode. The extra columns are kept as spaces
		// and are not drawn, because drawing stops at m_nNumCols.
		m_abyTerminalBuffer = new byte[m_nNumRows][TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		emptyTerminalBuffer(m_abyTerminalBuffer);
	}// initTerminalBuffer

	/**
	 * Initializes the video terminal's history display buffer, which is a
	 * composite buffer made up of the current History Buffer plus a snapshot of
	 * the main buffer just as we're entering History Mode.
	 */
	private void initHistoryModeDisplayBuffer() {
		// The history display buffer holds the whole history buffer plus one screen. For example,
		// 100 history lines and 24 rows give 124 lines.
		m_nHistoryDisplayBufferSize = m_historyBuffer.getHistoryBufferSize() + m_nNumRows;
		m_abyHistoryDisplayBuffer = new byte[m_nHistoryDisplayBufferSize][TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		emptyHistoryDisplayBuffer(m_abyHistoryDisplayBuffer);
	}

	/**
	 * Initializes the video terminal's attribute buffer.
	 */
	private void initAttributeBuffer() {
		m_abyTerminalAttributeBuffer = new byte[m_nNumRows][TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		emptyAttributeBuffer(m_abyTerminalAttributeBuffer);
	}// initAttributeBuffer

	/**
	 * Set the video terminal's main buffer to spaces.
	 *
	 */
	private void emptyTerminalBuffer(byte[][] abyBuffer) {
		byte abyEmpty[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			abyEmpty[i] = (byte) 0x20;
		}

		for (int i = 0; i < m_nNumRows; i++) {
			System.arraycopy(abyEmpty, 0, abyBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
		}
	}// emptyTerminalBuffer

	/**
	 * Set the video terminal's history display buffer to spaces.
	 *
	 */
	private void emptyHistoryDisplayBuffer(byte[][] abyBuffer) {
		byte abyEmpty[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			abyEmpty[i] = (byte) 0x20;
		}

		for (int i = 0; i < m_nHistoryDisplayBufferSize; i++) {
			System.arraycopy(abyEmpty, 0, abyBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
		}
	}// emptyHistoryDisplayBuffer

	/**
	 * Set the video terminal's attribute buffer to nulls.
	 *
	 */
	private void emptyAttributeBuffer(byte[][] abyBuffer) {
		byte abyEmpty[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			abyEmpty[i] = 0x00;
		}

		for (int i = 0; i < m_nNumRows; i++) {
			System.arraycopy(abyEmpty, 0, abyBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
		}
	}// emptyAttributeBuffer

	/**
	 * Copies the first x rows (y bytes each) of one buffer into another.
	 */
	public void copyBuffer(byte[][] abySour, byte[][] abyDest, int x, int y) {
		for (int i = 0; i < x; i++) {
			System.arraycopy(abySour[i], 0, abyDest[i], 0, y);
		}
	}// copyBuffer

	/**
	 * Draws the video terminal into the given graphics context.
	 *
	 * @param g2d
	 */
	private void drawVideoTerminal(Graphics2D g2d) {
		// Draw 3D Border
		g2d.setColor(Color.black);
		g2d.drawRect(m_rTerminalBorder.x, m_rTerminalBorder.y, m_rTerminalBorder.width - 1,
				m_rTerminalBorder.height - 1);
		g2d.setColor(Color.white);
		g2d.drawLine(m_rTerminalBorder.x + 1, m_rTerminalBorder.y + 1, m_rTerminalBorder.x + 1, m_rTerminalBorder.y
				+ m_rTerminalBorder.height - 3);
		g2d.drawLine(m_rTerminalBorder.x + 2, m_rTerminalBorder.y + 1, m_rTerminalBorder.x + 2, m_rTerminalBorder.y
				+ m_rTerminalBorder.height - 4);
		g2d.drawLine(m_rTerminalBorder.x + 3, m_rTerminalBorder.y + 1, m_rTerminalBorder.x + 3, m_rTerminalBorder.y
				+ m_rTerminalBorder.height - 5);
		g2d.drawLine(m_rTerminalBorder.x + 1, m_rTerminalBorder.y + 1, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 3, m_rTerminalBorder.y + 1);
		g2d.drawLine(m_rTerminalBorder.x + 1, m_rTerminalBorder.y + 2, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 4, m_rTerminalBorder.y + 2);
		g2d.drawLine(m_rTerminalBorder.x + 1, m_rTerminalBorder.y + 3, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 5, m_rTerminalBorder.y + 3);
		g2d.setColor(Color.darkGray);
		g2d.drawLine(m_rTerminalBorder.x + 1, m_rTerminalBorder.y + m_rTerminalBorder.height - 2, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 2, m_rTerminalBorder.y + m_rTerminalBorder.height - 2);
		g2d.drawLine(m_rTerminalBorder.x + 2, m_rTerminalBorder.y + m_rTerminalBorder.height - 3, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 2, m_rTerminalBorder.y + m_rTerminalBorder.height - 3);
		g2d.drawLine(m_rTerminalBorder.x + 3, m_rTerminalBorder.y + m_rTerminalBorder.height - 4, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 2, m_rTerminalBorder.y + m_rTerminalBorder.height - 4);
		g2d.drawLine(m_rTerminalBorder.x + m_rTerminalBorder.width - 2, m_rTerminalBorder.y + 1, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 2, m_rTerminalBorder.y + m_rTerminalBorder.height - 3);
		g2d.drawLine(m_rTerminalBorder.x + m_rTerminalBorder.width - 3, m_rTerminalBorder.y + 2, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 3, m_rTerminalBorder.y + m_rTerminalBorder.height - 3);
		g2d.drawLine(m_rTerminalBorder.x + m_rTerminalBorder.width - 4, m_rTerminalBorder.y + 3, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 4, m_rTerminalBorder.y + m_rTerminalBorder.height - 3);
		g2d.setColor(Color.lightGray);
		g2d.drawRect(m_rTerminalBorder.x + 4, m_rTerminalBorder.y + 4, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 9, m_rTerminalBorder.y + m_rTerminalBorder.height - 9);
		g2d.drawRect(m_rTerminalBorder.x + 5, m_rTerminalBorder.y + 5, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 11, m_rTerminalBorder.y + m_rTerminalBorder.height - 11);
		g2d.setColor(Color.darkGray);
		g2d.drawLine(m_rTerminalBorder.x + 6, m_rTerminalBorder.y + 6, m_rTerminalBorder.x + 6, m_rTerminalBorder.y
				+ m_rTerminalBorder.height - 8);
		g2d.drawLine(m_rTerminalBorder.x + 7, m_rTerminalBorder.y + 6, m_rTerminalBorder.x + 7, m_rTerminalBorder.y
				+ m_rTerminalBorder.height - 9);
		g2d.drawLine(m_rTerminalBorder.x + 6, m_rTerminalBorder.y + 6, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 8, m_rTerminalBorder.y + 6);
		g2d.drawLine(m_rTerminalBorder.x + 7, m_rTerminalBorder.y + 7, m_rTerminalBorder.x + m_rTerminalBorder.width
				- 9, m_rTerminalBorder.y + 7);
		g2d.setColor(Color.white);
		g2d.drawLine(m_rTerminalBorder.x + 6, m_rTerminalBorder.y + m_rTerminalBorder.height - 7, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 7, m_rTerminalBorder.y + m_rTerminalBorder.height - 7);
		g2d.drawLine(m_rTerminalBorder.x + 7, m_rTerminalBorder.y + m_rTerminalBorder.height - 8, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 7, m_rTerminalBorder.y + m_rTerminalBorder.height - 8);
		g2d.drawLine(m_rTerminalBorder.x + m_rTerminalBorder.width - 7, m_rTerminalBorder.y + 6, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 7, m_rTerminalBorder.y + m_rTerminalBorder.height - 8);
		g2d.drawLine(m_rTerminalBorder.x + m_rTerminalBorder.width - 8, m_rTerminalBorder.y + 7, m_rTerminalBorder.x
				+ m_rTerminalBorder.width - 8, m_rTerminalBorder.y + m_rTerminalBorder.height - 8);

		if (m_bHistoryMode) {

			// While printing, fixed white background and black text replace the configured colors.
			if (!m_bPrinting) {
				g2d.setColor(m_TelnetOptions.getHistoryVtBackgroundColor());
			} else {
				g2d.setColor(Color.white);
			}

			// Draw the History Area
			g2d.fillRect(m_rTerminalText.x, m_rTerminalText.y, m_rTerminalText.width, m_rTerminalText.height);

			int y = m_rTerminalText.y + (m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading());

			byte[] abyBuffer = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

			//
			// Display the lines of the currently-selected history buffer
			// to the History Display Buffer.
			//
			for (int i = 0; i < m_nNumRows; i++) {
				// Shows m_nNumRows consecutive lines starting at the current history position.
				System.arraycopy(m_abyHistoryDisplayBuffer[m_nStartingLineInHistoryDisplayBuffer + i], 0, abyBuffer, 0,
						TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
				String sText = null;
				try {
					sText = new String(abyBuffer, "ISO8859_1");
				} catch (UnsupportedEncodingException e) {
					Trace.logError("VideoTerminal", "Exception during conversion to 8859-1 encoding", e);
				}
				if (!m_bPrinting) {

					g2d.setColor(m_TelnetOptions.getHistoryVtTextColor());
				} else {
					g2d.setColor(Color.black);
				}
				g2d.drawString(sText, m_rTerminalText.x, y);
				y += m_fontmetrics.getHeight();
			}// for i < m_nNumRows
		} else {
			if (!m_bPrinting) {
				g2d.setColor(m_TelnetOptions.getNormalVtBackgroundColor());
			} else {
				g2d.setColor(Color.white);
			}

			g2d.fillRect(m_rTerminalText.x, m_rTerminalText.y, m_rTerminalText.width, m_rTerminalText.height);
			int y = m_rTerminalText.y + (m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading());
			int oldy = y - m_fontmetrics.getMaxAscent();

			for (int i = 0; i < m_nNumRows; i++) {
				byte byCurrentAttribute;
				int x = m_rTerminalText.x, size = 0, pos = 0;

				while (pos < m_nNumCols) {
					byCurrentAttribute = m_abyTerminalAttributeBuffer[i][pos];

					// Each row is drawn in runs of cells that share an attribute byte, so every
					// run is filled and drawn with a single style.
					for (int j = pos; j < m_nNumCols; j++) {
						if (m_abyTerminalAttributeBuffer[i][j] == byCurrentAttribute) {
							size++;
						} else
							break;
					}

					String sText = null;
					byte[] abyBuffer = new byte[size];
					System.arraycopy(m_abyTerminalBuffer[i], pos, abyBuffer, 0, size);

					try {
						sText = new String(abyBuffer, "ISO8859_1");
					} catch (java.io.UnsupportedEncodingException e) {
						Trace.logError("VideoTerminal", "Exception during conversion to 8859-1 encoding", e);
					}

					Font oldFont = g2d.getFont();
					int lengthString = m_fontmetrics.stringWidth(sText);

					// Reverse video
					if ((byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO) == TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO) {
						g2d.setColor(m_TelnetOptions.getNormalVtTextColor());
						g2d.fillRect(x, oldy, lengthString, m_fontmetrics.getHeight());
						g2d.setColor(m_TelnetOptions.getNormalVtBackgroundColor());
						if ((byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_BOLD) == TerminalEmulationAttributes.ATTRIBUTE_BOLD) {
							g2d.setFont(new Font("Monospaced", Font.BOLD, oldFont.getSize()));
						} else {
							g2d.setFont(new Font("Monospaced", Font.PLAIN, oldFont.getSize()));
						}

						if ((byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_BLINK) == TerminalEmulationAttributes.ATTRIBUTE_BLINK || (byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE) == TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE) {
							g2d.setFont(new Font("Monospaced", Font.ITALIC, oldFont.getSize()));
						}
					} else {
						if (!m_bPrinting) {
							g2d.setColor(m_TelnetOptions.getNormalVtBackgroundColor());
						} else {
							g2d.setColor(Color.white);
						}

						g2d.fillRect(x, oldy, lengthString, m_fontmetrics.getHeight());
						if (!m_bPrinting) {
							g2d.setColor(m_TelnetOptions.getNormalVtTextColor());
						} else {
							g2d.setColor(Color.black);
						}

						g2d.setFont(new Font("Monospaced", Font.PLAIN, oldFont.getSize()));
						if ((byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_BOLD) == TerminalEmulationAttributes.ATTRIBUTE_BOLD) {
							g2d.setFont(new Font("Monospaced", Font.BOLD, oldFont.getSize()));
						}

						if ((byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_BLINK) == TerminalEmulationAttributes.ATTRIBUTE_BLINK || (byCurrentAttribute & TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE) == TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE) {
							g2d.setFont(new Font("Monospaced", Font.ITALIC, oldFont.getSize()));
						}
					}

					g2d.drawString(sText, x, y);
					x += lengthString;

					pos += size;

					size = 0;
				}
				y += m_fontmetrics.getHeight();
				// oldy is the top of the next row's background fill, derived from the next
				// baseline.
				oldy = y - m_fontmetrics.getHeight() + m_fontmetrics.getMaxDescent();
			}// for i < m_nNumRows
		}// if (m_bHistoryMode)
		drawCursor(g2d);
	}// drawVideoTerminal

	/**
	 * Draws the off-screen image of the video terminal, or the default
	 * background while no image exists yet.
	 */
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Before the repaint thread has built its first off-screen image, the default panel
		// background is painted instead.
		if (m_bi != null) {
			g2d.drawImage(m_bi, 0, 0, this);
		} else {
			super.paintComponent(g);
		}

		// Clearing this flag lets the repaint thread draw the next frame.
		m_bPainting = false;
	}// paintComponent

	/**
	 * Paints the video terminal without clearing it first.
	 */
	public void update(Graphics g) {
		paint(g); // immediately draw this screen upon updating from an external
		// source.
	}// update

	/**
	 * Centers the video terminal in its parent when there is room and returns
	 * its size in pixels.
	 */
	public Dimension getPreferredSize() {
		if (!m_bInitialized) {
			Trace.logInfo("VideoTerminal.getPreferredSize", "Video Terminal Not Initialized yet");
			return super.getPreferredSize();
		}

		Dimension termSizePixels = getTerminalSize();

		// Requires a parent once initialized; before initialization the superclass size is
		// returned instead.
		Dimension pSize = getParent().getSize();

		int xloc = 0;
		int yloc = 0;

		// move the video terminal to the center if the terminal size is less
		// than the viewport
		if (pSize.width > termSizePixels.width && pSize.height > termSizePixels.height) {
			xloc = (pSize.width - termSizePixels.width) / 2;
			yloc = (pSize.height - termSizePixels.height) / 2;
			setBounds((pSize.width - termSizePixels.width) / 2, (pSize.height - termSizePixels.height) / 2,
					termSizePixels.width, termSizePixels.height);
		} else if (pSize.width > termSizePixels.width) {
			setBounds((pSize.width - termSizePixels.width) / 2, getY(), termSizePixels.width, termSizePixels.height);
		} else if (pSize.height > termSizePixels.height) {
			setBounds(getX(), (pSize.height - termSizePixels.height) / 2, termSizePixels.width, termSizePixels.height);
		} else {
			setBounds(getX(), getY(), termSizePixels.width, termSizePixels.height);
		}

		return getTerminalSize();
	}// getPreferredSize

	/**
	 * Returns the size of the entire video terminal component (including a
	 * border and text area) in pixels.
	 *
	 * @return
	 */
	public Dimension getTerminalSize() {
		int fontWidth = m_fontmetrics.charWidth('w');
		int fontHeight = m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading() + m_fontmetrics.getMaxDescent();

		// The total size is the character cells plus 17 pixels for the border. For example, 80
		// columns of 8-pixel characters give 80*8+17 = 657 pixels.
		int termWidthPixels = m_nNumCols * fontWidth + 17;
		int termHeightPixels = m_nNumRows * fontHeight + 17;

		return new Dimension(termWidthPixels, termHeightPixels);
	}// getTerminalSize

	/**
	 * Returns the size of the visible area of this component. Called by Swing
	 * to override the default viewport rules.
	 *
	 * @return Dimension Returns the characters-per-row by number-of-rows
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}// getPreferredScrollableViewportSize

	/**
	 * Returns the scrolling increment, in pixels, for the given orientation:
	 * one character width horizontally, one line height vertically.
	 *
	 * @return the scroll increment, in pixels, based on the orientation.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		int hundredth;
		// One scroll step is one character cell: the width of 'w' horizontally, one line height
		// vertically.
		if (orientation == SwingConstants.HORIZONTAL) {
			hundredth = m_fontmetrics.charWidth('w');
		} else {
			hundredth = m_fontmetrics.getMaxAscent() + m_fontmetrics.getLeading() + m_fontmetrics.getMaxDescent();
		}
		return hundredth;
	}// getScrollableUnitIncrement

	/**
	 * Returns the scroll block (bigger or smaller to see where you are).
	 *
	 * @return the scroll increment, in pixels, based on the orientation.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL)
			return visibleRect.height;

		else
			return visibleRect.width;
	}// getScrollableBlockIncrement

	/**
	 * Return false if the vertical scrollbar is to be disabled; this is most
	 * likely due to scrolling being turned off.
	 *
	 * @return false if the vertical scrollbar is to be disabled; true
	 *         otherwise.
	 */
	public boolean getScrollableTracksViewportHeight() {
		// Disables vertical scrolling
		return false;
	}// getScrollableTracksViewportHeight

	/**
	 * Return false if the horizontal scrollbar is to be disabled; this is most
	 * likely due to scrolling being turned off.
	 *
	 * @return false if the horizontal scrollbar is to be disabled; true
	 *         otherwise.
	 */
	public boolean getScrollableTracksViewportWidth() {
		// return true to disable horizontal scrolling.
		return false;

	}// getScrollableTracksViewportWidth

	/**
	 *
	 * Process the byte stream for the video terminal.
	 *
	 * @param abyBuffer
	 */
	public synchronized void write(byte[] abyBuffer) {

		Trace.logInfo("VideoTerminal.write()", "Received " + new String(abyBuffer));

		// Strip 8th bit by ANDing with 0x7F
		if (m_tspTerminal.getStrip8thBit()) {
			abyBuffer = strip8thBit(abyBuffer);
		}// 8th bit

		// Auto-login sees the bytes after 8th-bit stripping and before they are drawn, so its
		// string matching works on the same 7-bit data the screen shows.
		if (m_bAutoLoginInProgress & !m_FrameWnd.m_bUserCancel) {
			Trace.logInfo("VideoTerminal.write", "Autologin in progress");
			abyBuffer = processAutoLogin(abyBuffer);
		}

		// When processAutoLogin has already drawn this buffer on its failure path, it sets
		// m_bWrite. The flag skips the second draw once and is then cleared.
		if (!m_bWrite) {
			processWriteToScreenData(abyBuffer);
		} else {
			m_bWrite = false;
		}

	}// write

	/**
	 * Draws already-filtered bytes to the screen. It is called by write() and directly by
	 * processAutoLogin. NUL bytes are removed first, then the bytes are logged if display logging
	 * is on, then they go to the decoder for the current terminal mode.
	 */
	void processWriteToScreenData(byte[] abyBuffer) {

		byte abyAdjustedBuffer[] = stripNullCharacters(abyBuffer);

		// The log file gets only printable ASCII plus CR, LF and TAB; other control bytes and
		// bytes above 0x7E are dropped. With inbound newline mode on, each CR is logged as CR LF.
		if (m_FrameWnd.m_bDLogging && !m_FrameWnd.m_bPauseLogging) {
			try {

				for (int i = 0; i < abyAdjustedBuffer.length; i++) {
					// Bytes are signed, so values 0x80 to 0xFF are negative. They fall into this
					// branch and, as they are not CR, LF or TAB, are never logged.
					if (abyAdjustedBuffer[i] < 0x20) {
						if (abyAdjustedBuffer[i] == 0x0D) {
							m_FrameWnd.m_fw.write(abyAdjustedBuffer[i]);
							if (m_tspTerminal.getInboundNewLineMode()) {
								m_FrameWnd.m_fw.write(0x0A);
							}
						}// if
						else if (abyAdjustedBuffer[i] == 0x0A) {
							m_FrameWnd.m_fw.write(abyAdjustedBuffer[i]);
						}// if
						else if (abyAdjustedBuffer[i] == 0x09) {
							m_FrameWnd.m_fw.write(abyAdjustedBuffer[i]);
						}// if
					}// if
					else if (abyAdjustedBuffer[i] >= 0x20 && abyAdjustedBuffer[i] <= 0x7E) {
						m_FrameWnd.m_fw.write(abyAdjustedBuffer[i]);
					}// if
				}// for i
			}//outer try
			catch (Exception ex) {
				Trace.logError("VideoTerminal", "*** Exception processing Logging of display to file.");
				Trace.logError("VideoTerminal", ex.getMessage());

				// The error dialog runs on its own thread so that the write path, which holds this
				// object's lock, does not block on a modal message.
				final Object[] args = { ex.getMessage() };
				final String szMessage = MessageFormat.format(res.getString("IDS_Unable_to_log_display"), args);


				new Thread(new Runnable() {

					public void run() {
						try{
							Color color = m_FrameWnd.JPanelLogging.getBackground();
							m_FrameWnd.JPanelLogging.setBackground(Color.red);
							m_FrameWnd.closeLog(false);

							Message.show(m_FrameWnd, szMessage);
							m_FrameWnd.JPanelLogging.setBackground(color);
							m_FrameWnd.JPanelLogging.setVisible(false);
						} //inner try
						catch(Exception ex2){
							Trace.logError("VideoTerminal", "*** Exception processing Logging of display to file.");
							Trace.logError("VideoTerminal", ex2.getMessage());
						}
					}//run
				}).start();
			} //outer catch
		}

		// Terminal mode codes used here: 1 VT100, 2 ASCII, 3 VT100+, 4 VT102, 5 VT220, 6 VT320, 10
		// VT52. Any other value leaves the screen unchanged.
		switch (m_tspTerminal.getTerminalMode()) {
		case TelnetSessionPropertiesTerminal.MODE_ASCII:
			asciiTerminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT100:
			vt100Terminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT100Plus:
			vt100PlusTerminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT102:
			vt102Terminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT220:
			vt220Terminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT320:
			vt320Terminal.decode(abyAdjustedBuffer);
			break;
		case TelnetSessionPropertiesTerminal.MODE_VT52:
			vt52Terminal.decode(abyAdjustedBuffer);
			break;
		default:
		}
	}

	/**
	 * Parses all incoming bytes and if the 8th high-bit of a byte is set then
	 * reset it.
	 *
	 * @param abyBuffer
	 * @return
	 */
	private byte[] strip8thBit(byte[] abyBuffer) {
		// Works on a copy; the caller's array is left unchanged. For example, 0xC1 becomes 0x41.
		byte abyBufferTemp[] = new byte[abyBuffer.length];
		byte byOne = (byte) 0x7F;

		for (int i = 0; i < abyBuffer.length; i++) {
			abyBufferTemp[i] = (byte) (abyBuffer[i] & byOne);
		}

		return abyBufferTemp;
	}// strip8thBit

	/**
	 * Removes the NUL characters from the received data so that they are not
	 * passed on to the terminal decoders.
	 *
	 * @param abyBuffer
	 * @return
	 */
	byte[] stripNullCharacters(byte[] abyBuffer) {
		// Goes through a String built with ISO-8859-1 and converts back with the same charset, so
		// only the NUL characters change.
		String abyBufferTemp = new String(abyBuffer, Charset.forName("ISO-8859-1"));
		StringBuffer abyNewBuffer = new StringBuffer();
		int counter = 0;
		for (int i = 0; i < abyBufferTemp.length(); i++) {
			if (abyBufferTemp.charAt(i) != '\0') {
				// do not add the null
				abyNewBuffer.insert(counter, abyBufferTemp.charAt(i));
				counter++;
			}
		}
		return abyNewBuffer.toString().getBytes(Charset.forName("ISO-8859-1"));

	}// stripNullCharacters

	void eraseLine(int nType) {
		switch (nType) {
		case 0:
			eraseFromCursorToEndOfLine();
			break;
		case 1:
			eraseFromBeginningOfLineToCursor();
			break;
		case 2:
			eraseEntireLineContainingCursor();
			break;
		default:
		}
	}// eraseLine

	void eraseFromCursorToEndOfLine() {
		int y = m_pCurrentCursorPos.getLocation().y;
		for (int i = m_pCurrentCursorPos.getLocation().x; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			m_abyTerminalBuffer[y][i] = (byte) 0x20;
			m_abyTerminalAttributeBuffer[y][i] = 0x00;
		}// for i
	}// eraseFromCursorToEndOfLine

	void eraseFromBeginningOfLineToCursor() {
		int y = m_pCurrentCursorPos.getLocation().y;
		int x = m_pCurrentCursorPos.getLocation().x;

		for (int i = 0; i <= x; i++) {
			m_abyTerminalBuffer[y][i] = (byte) 0x20;
			m_abyTerminalAttributeBuffer[y][i] = 0x00;
		}// for i
	}// eraseFromBeginningOfLineToCursor

	void eraseEntireLineContainingCursor() {
		int y = m_pCurrentCursorPos.getLocation().y;

		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			m_abyTerminalBuffer[y][i] = (byte) 0x20;
			m_abyTerminalAttributeBuffer[y][i] = 0x00;
		}// for i
	}

	void eraseScreen(int nType) {
		switch (nType) {
		case 0:
			eraseFromCursorToEndOfScreen();
			break;
		case 1:
			eraseFromBeginningOfScreenToCursor();
			break;
		case 2:
			eraseEntireScreen();
			break;
		default:
		}
	}// eraseScreen

	/**
	 * Erase from the current cursor position to the end of the screen.
	 */
	void eraseFromCursorToEndOfScreen() {
		// erase the current line
		eraseFromCursorToEndOfLine();

		byte abyEmptyBuffer[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		byte abyEmptyAttribute[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			abyEmptyBuffer[i] = (byte) 0x20;
			abyEmptyAttribute[i] = 0x00;
		}// for i

		// replace lines below current with spaces
		for (int i = m_pCurrentCursorPos.getLocation().y + 1; i < m_nNumRows; i++) {
			System.arraycopy(abyEmptyBuffer, 0, m_abyTerminalBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
			System.arraycopy(abyEmptyAttribute, 0, m_abyTerminalAttributeBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
		}// for i
	}// eraseFromCursorToEndOfScreen

	/**
	 * Delete from the beginning of the screen up to the current cursor
	 * position.
	 */
	protected void eraseFromBeginningOfScreenToCursor() {
		byte abyEmptyBuffer[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];
		byte abyEmptyAttribute[] = new byte[TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS];

		for (int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++) {
			abyEmptyBuffer[i] = (byte) 0x20;
			abyEmptyAttribute[i] = 0x00;
		}// for i

		// replace lines above current with spaces
		int y = m_pCurrentCursorPos.getLocation().y;
		for (int i = 0; i < y; i++) {
			System.arraycopy(abyEmptyBuffer, 0, m_abyTerminalBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
			System.arraycopy(abyEmptyAttribute, 0, m_abyTerminalAttributeBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
		}// for i

		// delete the current line
		eraseFromBeginningOfLineToCursor();
	}// eraseFromBeginningOfScreenToCursor

	/**
	 * Delete the entire contents of the screen.
	 */
	private void eraseEntireScreen() {
		emptyTerminalBuffer(m_abyTerminalBuffer);
		emptyAttributeBuffer(m_abyTerminalAttributeBuffer);
	}// eraseEntireScreen

	void processCursorAddressing() {
		try {
			if (m_avVT100Parameters.size() < 1) {
				return;
			}

			int nx = 0;
			int ny = Integer.parseInt((String) m_avVT100Parameters.get(0));

			if (m_avVT100Parameters.size() > 1) {
				nx = Integer.parseInt((String) m_avVT100Parameters.get(1));
			}

			if (ny > m_nNumRows) {
				ny = m_nNumRows;
			}
			if (nx > m_nNumCols) {
				nx = m_nNumCols;
			}
			if (ny != 0) {
				ny -= 1;
			}
			if (nx != 0) {
				nx -= 1;
			}

			m_pCurrentCursorPos.setLocation(nx, ny);
			m_nCurrentColumn = nx;
		}// try
		catch (NumberFormatException ex) {
			Trace.logError("VideoTerminal", "*** Exception processing Direct Cursor Addressing");
			Trace.logError("VideoTerminal", ex.getMessage());
		}// catch
	}// processCursorAddressing

	void processCharacterAttributes() {
		try {
			if (m_avVT100Parameters.size() == 0) {
				m_byCurrentAttributes = 0;
				Trace.logInfo("VideoTerminal", "Current attributes=" + Byte.toString(m_byCurrentAttributes));
				return;
			}// if no parameters supplied

			for (int i = 0; i < m_avVT100Parameters.size(); i++) {
				String szParameter = (String) m_avVT100Parameters.get(i);

				// A parameter that contains ';' resets the attributes and drops its first
				// character before parsing.
				if (szParameter.indexOf(";") >= 0) {
					m_byCurrentAttributes = 0;
					szParameter = szParameter.substring(1);
				}
				// Parameters are parsed as decimal but the case labels are written in hex. For
				// example, "22" parses to 0x16 and "7" to 0x07.
				byte byParameter = Byte.parseByte(szParameter);

				switch (byParameter) {
				case 0x00:
					m_byCurrentAttributes = 0; // Turn off all attributes
					break;
				// These reset codes clear only their own attribute bits.
				case 0x16:
					m_byCurrentAttributes &= ~(TerminalEmulationAttributes.ATTRIBUTE_BOLD | TerminalEmulationAttributes.ATTRIBUTE_BLINK); // Turn off bold,and
					// blinking
					break;
				case 0x18:
					m_byCurrentAttributes &= ~TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE; // Turn off underline
					break;
				case 0x19:
					m_byCurrentAttributes &= ~TerminalEmulationAttributes.ATTRIBUTE_BLINK; // Turn off blinking
					break;
				case 0x1B:
					m_byCurrentAttributes &= ~TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO; // Turn off inverse
					break;
				case 0x01:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_BOLD; // Bold/Dim On
					break;
				case 0x04:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE; // Underline on
					break;
				case 0x05:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_BLINK; // Blink on
					break;
				case 0x07:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO; // Inverse
					break;
				case 0x2F:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO; // Inverse
					break;
				case 0x22:
					m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO; // Inverse
					break;
				default:
					m_byCurrentAttributes |= 0x00;
					Trace.logInfo("VideoTerminal", "Received unknown character attribute=" + szParameter);
				}// switch byParameter
			}// for i
		}// try
		catch (NumberFormatException ex) {
			Trace.logError("VideoTerminal", "*** Exception processing Character Attributes VT100 Control Sequence");
		}// catch

		Trace.logError("VideoTerminal", "Current attributes=" + Byte.toString(m_byCurrentAttributes));
	}// processCharacterAttributes

	void processProgrammableLEDs() {
	}// processProgrammableLEDs

	void processScrollingRegion() {
	}// processScrollingRegion

	void processClearTabs() {
		try {
			// Code 0 clears the stop at the cursor column, code 3 clears all stops, and anything
			// else is ignored.
			int nClearCode = Integer.parseInt(m_szVT100Parameter);
			switch (nClearCode) {
			case 0:
				clearTabStop(m_pCurrentCursorPos.getLocation().x);
				break;
			case 3:
				clearAllTabStops();
				break;
			default:
			}// switch nClearCode
		}// try
		catch (Exception ex) {
			Trace.logError("VideoTerminal", "*** Exception processing while processing Clear Tabs method.");
			Trace.logError("VideoTerminal", ex.getMessage());
		}// catch
	}// processClearTabs

	void processDeviceStatusReport() {
		try {
			int nCode = Integer.parseInt(m_szVT100Parameter);
			switch (nCode) {
			case 5: // Device status report
				// Replies are queued in m_baosSend under its lock, and read() returns them ahead
				// of keystrokes.
				synchronized (m_baosSend) {
					m_baosSend.write(ASCII_ESC);
					m_baosSend.write(0x5B); // '['
					m_baosSend.write(0x30); // '0'
					m_baosSend.write(0x6E); // 'n'
				}
				break;
			case 6: // Cursor Active Position Report; send cursor position
				synchronized (m_baosSend) {
					m_baosSend.write(ASCII_ESC);
					m_baosSend.write(0x5B); // '['

					// The cursor position is reported starting from 1, so we
					// must increment these numbers and then pass them back
					// as a String.
					int y = m_pCurrentCursorPos.y + 1;
					int x = m_pCurrentCursorPos.x + 1;

					byte abyY[] = new String(Integer.toString(y)).getBytes();
					byte abyX[] = new String(Integer.toString(x)).getBytes();

					try {
						m_baosSend.write(abyY);
					} catch (java.io.IOException ex) {
						Trace.logError("VidoeTerminal", "IOException thrown writing line");
						Trace.logError("VideoTerminal", ex.getMessage());
					}

					m_baosSend.write(0x3B); // ';'

					try {
						m_baosSend.write(abyX);
					} catch (java.io.IOException ex) {
						Trace.logError("VidoeTerminal", "IOException thrown writing column");
						Trace.logError("VideoTerminal", ex.getMessage());
					}

					m_baosSend.write(0x52); // 'R'
				}
				break;
			default:
			}// switch nCode
		}// try
		catch (NumberFormatException ex) {
			Trace.logError("VideoTerminal", "*** Exception processing Device Status Report");
			Trace.logError("VideoTerminal", ex.getMessage());
		}// catch

	}// processDeviceStatusReport

	void processWhatAreYou() {
		try {
			// Replies only to an empty parameter or 0; any other value gets no response.
			if (!m_szVT100Parameter.equals("") && Integer.parseInt(m_szVT100Parameter) != 0) {
				return;
			}// if

			synchronized (m_baosSend) {
				m_baosSend.write(ASCII_ESC);
				m_baosSend.write(0x5B); // '['
				m_baosSend.write(0x3F); // '?'
				m_baosSend.write(0x31); // '1'
				m_baosSend.write(0x3B); // ';'
				m_baosSend.write(0x30); // '0'
				m_baosSend.write(0x63); // 'c'
			}
		}// try
		catch (NumberFormatException ex) {
			Trace.logError("VideoTerminal", "*** Exception processing What Are You");
			Trace.logError("VideoTerminal", ex.getMessage());
		}// catch
	}// processWhatAreYou

	void processInvokeTests() {
	}// processInvokeTests

	void processModes(boolean bHighOrLow) {
		for (int i = 0; i < m_avVT100Parameters.size(); i++) {
			String szParameter = (String) m_avVT100Parameters.get(i);
			// Mode "20" sets inbound and outbound newline mode together.
			if (szParameter.equals("20")) {
				// turn on or off newline mode (if inbound is on, so is
				// outbound)
				m_tspTerminal.setInboundNewLineMode(bHighOrLow);
				m_tspTerminal.setOutboundNewLineMode(bHighOrLow);
			}// if
			else if (szParameter.equals("?3")) {
				// Mode "?3" switches between 132 and 80 columns, which triggers a full resize,
				// clearing the screen and moving the cursor home.
				if (bHighOrLow) {
					m_tspTerminal.setTerminalSize(TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132, m_tspTerminal.getTerminalSize().height);
				}// if
				else {
					m_tspTerminal.setTerminalSize(TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80, m_tspTerminal.getTerminalSize().height);
				}

				performTerminalSizeChanged();
				m_threadRepaintTimer.m_bRepaint = true;
			}// else
			else if (szParameter.equals("?7")) {
				// Auto wraparound mode
				m_tspTerminal.setAutoLineWrap(bHighOrLow);
			}// if
		}// for
	}// processModes

	void fillScreenWithEs() {
		byte abyLine[] = new byte[m_nNumCols];
		for (int i = 0; i < abyLine.length; i++) {
			abyLine[i] = (byte) 0x45;
		}

		for (int i = 0; i < m_nNumRows; i++) {
			System.arraycopy(abyLine, 0, m_abyTerminalBuffer[i], 0, m_nNumCols);
		}
	}// fillScreenWithEs

	/**
	 * Reads from the video terminals buffers and returns the data so that it
	 * may be forwarded to the terminal session.
	 *
	 * @return
	 */
	public byte[] read() {
		// The 384-byte scratch buffer must hold the encoded bytes of every key returned by one
		// keyboard read. Each key's encoding is appended after the previous one, so the sum of all
		// encodings in one pass has to stay within 384 bytes.
		byte abyVTBuffer[] = new byte[384];

		//
		// Don't forget to adjust the buffer size above to adjust for any
		// modifications made here.
		//
		synchronized (m_baosSend) {
			// Pending replies (device reports, auto-login bytes) take priority over keystrokes.
			// When any are queued, this call returns only them, and the keys wait for the next
			// read.
			if (m_baosSend.size() > 0) {
				byte[] abyTemp = m_baosSend.toByteArray();
				// Reset under the same lock as toByteArray, so a byte written by another thread
				// between the two calls cannot be lost.
				m_baosSend.reset();

				if (m_tspTerminal.getStrip8thBit()) {
					abyTemp = strip8thBit(abyTemp);
				}

				return abyTemp;
			}// if m_baosSend.size() > 0
		}// synchronized

		byte[] abyOutputBuffer = null;

		int nOverallBufferLength = 0;

		int keys[];

		keys = m_kb.read();

		// If any key has been pressed, then stop auto-login, regardless of
		// password or not.
		if (keys.length > 0 && m_bAutoLoginInProgress) {
			m_bAutoLoginInProgress = false;
			Trace.logInfo("AUTOLOGIN", "Stopped - User presed key");
		}// m_bAutoLoginInProgress

		// In history mode keys only scroll the history view and nothing is sent to the session, so
		// an empty array is returned.
		if (m_bHistoryMode) {
			byte[] abyEmpty = {};
			processKeysInHistoryMode(keys);
			return abyEmpty;
		}// if

		for (int i = 0; i < keys.length; i++) {
			switch (m_tspTerminal.getTerminalMode()) {
			case TelnetSessionPropertiesTerminal.MODE_VT100:
				abyOutputBuffer = vt100Terminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT100Plus:
				abyOutputBuffer = vt100PlusTerminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT102:
				abyOutputBuffer = vt102Terminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT220:
				abyOutputBuffer = vt220Terminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT320:
				abyOutputBuffer = vt320Terminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_ASCII:
				abyOutputBuffer = asciiTerminal.encode(keys[i]);
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT52:
				abyOutputBuffer = vt52Terminal.encode(keys[i]);
				break;
			default:
			}// switch terminal mode

			// The encoder chosen by terminal mode supplies this key's bytes, which are appended at
			// the running offset nOverallBufferLength.
			System.arraycopy(abyOutputBuffer, 0, abyVTBuffer, nOverallBufferLength, abyOutputBuffer.length);

			nOverallBufferLength = nOverallBufferLength + abyOutputBuffer.length;
		}// for i < keys.length

		byte abyDataTCPStream[] = new byte[nOverallBufferLength];
		System.arraycopy(abyVTBuffer, 0, abyDataTCPStream, 0, nOverallBufferLength);

		//
		// echo characters to the screen
		//
		if (m_tspTerminal.getLocalEcho()) {
			write(abyDataTCPStream);
		}// local echo

		if (m_tspTerminal.getStrip8thBit()) {
			abyDataTCPStream = strip8thBit(abyDataTCPStream);
		}

		// A pending macro or clipboard string replaces the keystrokes gathered in this pass, and
		// each flag is cleared so it is sent only once. A macro is sent up to its next delay mark;
		// the rest stays pending and is sent half a second later, the wait being on this thread.
		if (m_bMacro == true) {
			try {
				Thread.sleep(Math.max(0, m_lMacroResume - System.currentTimeMillis()));
			} catch (InterruptedException e) {
			}
			int nDelay = 0;
			while (nDelay < m_abyMacroString.length && m_abyMacroString[nDelay] != MACRO_DELAY)
				nDelay++;
			byte[] abyMacro = Arrays.copyOf(m_abyMacroString, nDelay);
			m_bMacro = nDelay < m_abyMacroString.length;
			if (m_bMacro) {
				m_abyMacroString = Arrays.copyOfRange(m_abyMacroString, nDelay + 1, m_abyMacroString.length);
				m_lMacroResume = System.currentTimeMillis() + 500;
			}
			return abyMacro;
		} else if (m_bClipBoard == true) {
			m_bClipBoard = false;
			return m_abyClipBoard;
		} else
			return abyDataTCPStream;
	}// read

	private void processKeysInHistoryMode(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			switch (keys[i]) {
			case VTKeyCodes.VTKEY_ESCAPE:
				// Escape leaves history mode.
				m_FrameWnd.performHistoryModeChange(false);
				break;
			case VTKeyCodes.VTKEY_PAGE_UP:
				// Move up one page.
				navigateHistory(NAVIGATE_PREVIOUS_PAGE);
				break;
			case VTKeyCodes.VTKEY_PAGE_DOWN:
				// Move down one page.
				navigateHistory(NAVIGATE_NEXT_PAGE);
				break;
			case VTKeyCodes.VTKEY_UP_ARROW:
				// Move up one line.
				navigateHistory(NAVIGATE_UP_ONE_LINE);
				break;
			case VTKeyCodes.VTKEY_DOWN_ARROW:
				// Move down one line.
				navigateHistory(NAVIGATE_DOWN_ONE_LINE);
				break;
			case VTKeyCodes.VTKEY_HOME:
				// Move to the beginning of the history buffer.
				navigateHistory(NAVIGATE_BEGINNING);
				break;
			case VTKeyCodes.VTKEY_END:
				// Move to the end of the history buffer.
				navigateHistory(NAVIGATE_END);
				break;
			default:
			}// switch key[i]
		}// for i < keys.length
	}// processKeysInHistoryMode

	/**
	 *
	 * Moves the cursor in the given direction, scrolling the screen when
	 * bWrap is set and the cursor leaves it.
	 *
	 * @param method
	 *            Direction: one of the TerminalEmulationAttributes.CURSOR_POS_ values.
	 * @param numAdvance
	 *            Number of times to advance in 'method'.
	 * @param bWrap
	 *            Should we wrap or not.
	 */
	public synchronized void moveCursor(int method, int numAdvance, boolean bWrap) {
		for (int i = 0; i < numAdvance; i++) {
			switch (method) {
				case TerminalEmulationAttributes.CURSOR_POS_LEFT:
					// Moving left stops at column 0 and never wraps.
					if (m_pCurrentCursorPos.x >= 1) {
						m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x - 1, m_pCurrentCursorPos.y);
					}
					break;
				case TerminalEmulationAttributes.CURSOR_POS_RIGHT:
					m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x + 1, m_pCurrentCursorPos.y);

					// Return to beginning of next line.
					if (m_pCurrentCursorPos.x >= m_nNumCols) {
						if (bWrap) {
							if (m_tspTerminal.getAutoLineWrap()) {
								m_pCurrentCursorPos.setLocation(0, m_pCurrentCursorPos.y);
								m_pCurrentCursorPos.setLocation(0, m_pCurrentCursorPos.y + 1);

								// Leaving the bottom line scrolls up: row 0 goes to history, the
								// rows shift up, and the last row and its attributes are blanked.
								if (m_pCurrentCursorPos.y >= m_nNumRows) {
									m_pCurrentCursorPos.setLocation(0, m_pCurrentCursorPos.y - 1);
									m_historyBuffer.addLineToHistoryBuffer(m_abyTerminalBuffer[0]);

									for (int j = 1; j < m_nNumRows; j++) {
										System.arraycopy(m_abyTerminalBuffer[j], 0, m_abyTerminalBuffer[j - 1], 0,
												TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
									}// for j

									for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
										m_abyTerminalBuffer[m_nNumRows - 1][j] = (byte) 0x20;
									}

									for (int j = 1; j < m_nNumRows; j++) {
										System.arraycopy(m_abyTerminalAttributeBuffer[j], 0,
												m_abyTerminalAttributeBuffer[j - 1], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
									}// for j

									for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
										m_abyTerminalAttributeBuffer[m_nNumRows - 1][j] = 0x00;
									}

									m_threadRepaintTimer.m_bRepaint = true;
								}// if y >= nRows
							}// if bAutoWrap
							else {
								m_pCurrentCursorPos.setLocation(m_nNumCols - 1, m_pCurrentCursorPos.y);
							}
						}// if (bWrap)
						else {
							m_pCurrentCursorPos.setLocation(m_nNumCols - 1, m_pCurrentCursorPos.y);
						}
					}// if x >= nColumns

					break;
				case TerminalEmulationAttributes.CURSOR_POS_UP:

					m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x, m_pCurrentCursorPos.y - 1);

					// Scroll down when moving above the top line.
					if (m_pCurrentCursorPos.y < 0) {
						// Moving above the top line keeps the cursor on row 0. With bWrap set, the
						// rows and attributes shift down and row 0 is blanked; nothing goes to
						// history.
						m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x, m_pCurrentCursorPos.y + 1);

						if (bWrap) {
							//
							// Slide remaining lines down one slot.
							//
							for (int j = m_nNumRows - 1; j > 0; j--) {
								System.arraycopy(m_abyTerminalBuffer[j - 1], 0, m_abyTerminalBuffer[j], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
							}// for j

							//
							// Set Current line to Spaces.
							//
							for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
								m_abyTerminalBuffer[0][j] = (byte) 0x20;
							}

							//
							// Update the Attribute Buffer
							//
							for (int j = m_nNumRows - 1; j > 0; j--) {
								System.arraycopy(m_abyTerminalAttributeBuffer[j - 1], 0,
										m_abyTerminalAttributeBuffer[j], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
							}// for j

							for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
								m_abyTerminalAttributeBuffer[0][j] = 0x00;
							}

							m_threadRepaintTimer.m_bRepaint = true;
						}// if (bWrap)
					}// if y < 0

					break;
				case TerminalEmulationAttributes.CURSOR_POS_DOWN:
					m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x, m_pCurrentCursorPos.y + 1);

					// Scroll up when moving below the bottom line.
					if (m_pCurrentCursorPos.y >= m_nNumRows) {
						if (bWrap) {
							m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x, m_pCurrentCursorPos.y - 1);
							m_historyBuffer.addLineToHistoryBuffer(m_abyTerminalBuffer[0]);

							for (int j = 1; j < m_nNumRows; j++) {
								System.arraycopy(m_abyTerminalBuffer[j], 0, m_abyTerminalBuffer[j - 1], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
							}// for j

							for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
								m_abyTerminalBuffer[m_nNumRows - 1][j] = (byte) 0x20;
							}

							for (int j = 1; j < m_nNumRows; j++) {
								System.arraycopy(m_abyTerminalAttributeBuffer[j], 0, m_abyTerminalAttributeBuffer[j - 1],
										0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
							}// for j

							for (int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++) {
								m_abyTerminalAttributeBuffer[m_nNumRows - 1][j] = 0x00;
							}

							m_threadRepaintTimer.m_bRepaint = true;
						}// if bWrap
						else {
							// Without wrapping, the cursor stays on the bottom row.
							m_pCurrentCursorPos.setLocation(m_pCurrentCursorPos.x, m_pCurrentCursorPos.y - 1);
						}
					}// if y >= nRows

					break;
				default:
			}// switch method
		}// for i < nNumAdvance
	}// moveCursor

	/**
	 *
	 * Set the position of the cursor.
	 *
	 *
	 * @param pos
	 */
	public synchronized void setCursorPos(Point pos) {
		m_pCurrentCursorPos.setLocation(pos.x, pos.y);
	}// setCursorPos

	/**
	 *
	 * Draws a the cursor at the current coordinates on the video terminal
	 * screen.
	 *
	 *
	 * @param g
	 */
	private void drawCursor(Graphics g) {
		Rectangle rect = new Rectangle(m_fontmetrics.charWidth('w') * m_pCurrentCursorPos.x, m_fontmetrics
				.getHeight()
				* m_pCurrentCursorPos.y, m_fontmetrics.charWidth('w'), m_fontmetrics.getHeight());

		int x = m_rTerminalText.x + rect.x;
		int y = m_rTerminalText.y + rect.y;

		// Determine our cursor type
		if (m_TelnetOptions.getCaretType() == TelnetOptions.UNDERLINE_CARET) {
			// Underline Cursor
			y += rect.height - 3;
			rect.height = 3;
		}// if

		// In history mode the cursor is drawn with zero size, so it is hidden.
		if (m_bHistoryMode) {
			g.setXORMode(m_TelnetOptions.getHistoryVtBackgroundColor());
			rect.height = 0;
			rect.width = 0;
		} else {

			// XOR mode means drawing twice restores the cell. Each frame is redrawn from the
			// buffers, so the cursor appears once per frame.
			g.setXORMode(m_TelnetOptions.getNormalVtBackgroundColor());
		}

		g.fillRect(x, y, rect.width, rect.height);
		g.setPaintMode();
	}// drawCursor

	/**
	 *
	 * Set the mode to History Mode: true -> Enter History Mode : Show History
	 * Buffer false -> Exit History Mode : Show Normal Buffer
	 *
	 * @param bModeToSet
	 */
	public void setHistoryMode(boolean bModeToSet) {
		Trace.logInfo("VideoTerminal", "*** Set History Mode");
		m_bHistoryMode = bModeToSet;

		if (m_bHistoryMode == true) {
			int i = 0, j = 0;

			//
			// Allocate an empty m_abyHistoryDisplayBuffer
			initHistoryModeDisplayBuffer();

			//
			// initHistoryModeDisplayBuffer should have already set
			// our m_nHistoryDisplayBufferSize. We can also grab
			// the line we want to start displaying to the screen from.
			//
			i = m_nHistoryDisplayBufferSize - 1;
			j = m_nNumRows - 1;
			int k = 0;

			//
			// Place the main buffer...
			//
			for (k = 0; k < m_nNumRows; k++) {
				System.arraycopy(m_abyTerminalBuffer[j--], 0, m_abyHistoryDisplayBuffer[i--], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
			}// for k < m_nNumRows

			//
			// Place the History Buffer.
			//
			int nNumElementsInHistoryBuffer = m_historyBuffer.getHistoryBufferSize();
			j = nNumElementsInHistoryBuffer - 1;
			byte[][] abyHistoryTempBuffer = m_historyBuffer.getHistoryBuffer();

			for (k = 0; k < nNumElementsInHistoryBuffer; k++) {
				System.arraycopy(abyHistoryTempBuffer[j--], 0, m_abyHistoryDisplayBuffer[i--], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
			}// for k < nNumElementsInHistoryBuffer

			//
			// Finally, set our display buffer location
			//
			m_nStartingLineInHistoryDisplayBuffer = nNumElementsInHistoryBuffer;
			m_nOldestLineInHistoryDisplayBuffer = m_historyBuffer.getOldestLineInHistoryBuffer();
		}// if (m_bHistoryMode == true)

		m_threadRepaintTimer.m_bRepaint = true;
	}// setHistoryMode

	/**
	 * Determine if we are in History Mode.
	 *
	 */
	boolean getHistoryMode() {
		return m_bHistoryMode;
	}// getHistoryMode

	/**
	 *
	 * Navigate the History Buffer.
	 *
	 * @param nNavigationCommand
	 */
	public void navigateHistory(int nNavigationCommand) {
		switch (nNavigationCommand) {
		case NAVIGATE_BEGINNING:
			m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
			break;
		case NAVIGATE_PREVIOUS_PAGE:
			// Upward moves stop at the oldest line reported by the history buffer, not at line 0.
			if (m_nStartingLineInHistoryDisplayBuffer > m_nOldestLineInHistoryDisplayBuffer) {
				//
				// We want to start one screen's-width of data higher.
				//
				m_nStartingLineInHistoryDisplayBuffer -= m_nNumRows;

				if (m_nStartingLineInHistoryDisplayBuffer < m_nOldestLineInHistoryDisplayBuffer) {
					//
					// and make sure we don't start going too far
					//
					m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
				}
			}

			break;
		case NAVIGATE_UP_ONE_LINE:
			if (m_nStartingLineInHistoryDisplayBuffer > m_nOldestLineInHistoryDisplayBuffer) {
				//
				// We want to start one line higher.
				//
				m_nStartingLineInHistoryDisplayBuffer--;

				if (m_nStartingLineInHistoryDisplayBuffer < m_nOldestLineInHistoryDisplayBuffer) {
					//
					// and make sure we don't start going too far
					//
					m_nStartingLineInHistoryDisplayBuffer = m_nOldestLineInHistoryDisplayBuffer;
				}
			}

			break;
		case NAVIGATE_NEXT_PAGE:
			// The last valid start line is the size minus the row count. With 124 lines and 24
			// rows that is 100, which is the live-screen snapshot.
			if (m_nStartingLineInHistoryDisplayBuffer < (m_nHistoryDisplayBufferSize - m_nNumRows)) {
				//
				// We want to start one screen's-width of data lower
				//
				m_nStartingLineInHistoryDisplayBuffer += m_nNumRows;

				if (m_nStartingLineInHistoryDisplayBuffer > (m_nHistoryDisplayBufferSize - m_nNumRows)) {
					//
					// and make sure we don't start going too far
					//
					m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize - m_nNumRows;
				}
			}
			break;
		case NAVIGATE_DOWN_ONE_LINE:
			if (m_nStartingLineInHistoryDisplayBuffer < (m_nHistoryDisplayBufferSize - m_nNumRows)) {
				//
				// We want to start one line lower
				//
				m_nStartingLineInHistoryDisplayBuffer++;

				if (m_nStartingLineInHistoryDisplayBuffer > (m_nHistoryDisplayBufferSize - m_nNumRows)) {
					//
					// and make sure we don't start going too far
					//
					m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize - m_nNumRows;
				}
			}
			break;
		// NAVIGATE_END and any unknown command jump to the live-screen snapshot.
		default:
			m_nStartingLineInHistoryDisplayBuffer = m_nHistoryDisplayBufferSize - m_nNumRows;
		}// switch nNavigationCommand

		m_threadRepaintTimer.m_bRepaint = true;
	}// navigateHistory

	/**
	 *
	 * Sets the number of rows to use for this principal object.
	 *
	 * @param nRows
	 */
	public void setNumRows(int nRows) {
		m_nNumRows = nRows;
	}// setNumRows

	/**
	 *
	 * Retrieves the number of rows that are currently used for the video
	 * terminal.
	 *
	 * @return
	 */
	public int getNumRows() {
		return m_nNumRows;
	}// getNumRows

	/**
	 *
	 * Sets the number of columns per row to use for this principal object.
	 *
	 * @param nColumns
	 */
	public void setNumColumns(int nColumns) {
		m_nNumCols = nColumns;
	}// setNumColumns

	/**
	 *
	 * Retrieves the number of columns per row currently used for the video
	 * terminal.
	 *
	 * @return
	 */
	public int getNumColumns() {
		return m_nNumCols;
	}// getNumColumns

	static class SymMouse extends java.awt.event.MouseAdapter {
	    private final VideoTerminal videoTerminal;

	    SymMouse(VideoTerminal videoTerminal) {
		this.videoTerminal = videoTerminal;
	    }
	    public void mousePressed(MouseEvent event) {
		Trace.logInfo("VideoTerminal", "Mouse Pressed\n");
		videoTerminal.requestFocus();
	    }
	}

	/**
	 *
	 * Listens to focus changes of the video terminal.
	 *
	 */
	static class SymFocus extends java.awt.event.FocusAdapter {
	    private final VideoTerminal videoTerminal;

	    SymFocus(VideoTerminal videoTerminal) {
		this.videoTerminal = videoTerminal;
	    }
	    public void focusGained(FocusEvent event) {
	    }// focusGained

	    /**
	     * Focus has lost on the video terminal.
	     */
	    public void focusLost(FocusEvent event) {
		// Losing focus clears the received-focus mark.
		videoTerminal.m_bReceivedFocus = false;
	    }// focusLost

	}// inner class SymFocus

	/**
	 * Returning true also marks focus as received; isManagingFocus then reports false once and
	 * clears the mark.
	 */
	public boolean isFocusTraversable() {
		m_bReceivedFocus = true;
		return m_bReceivedFocus;
	}// isFocusTraversable

	public boolean isManagingFocus() {
		boolean bTemp = true;
		if (m_bReceivedFocus) {
			m_bReceivedFocus = false;
			bTemp = false;
		}
		return bTemp;
	}// isManagingFocus

	/**
	 * As each byte of the stream is written to the screen, we compare the
	 * expected and various strings versus the incoming stream. If a match is
	 * found for an expected string then the send string is sent to the
	 * outgoing buffer. This is called ONLY if m_bAutoLoginInProgress is marked
	 * as "true".
	 *
	 * @param abyBuffer
	 * @return
	 */
	private byte[] processAutoLogin(byte[] abyBuffer) {
		//
		// ASSUMPTION: If we make it here, m_bAutoLoginInProgress == true.
		//
		int anExpectedInitialCharacters[] = m_tspLogin.getAutoLoginInitialCharacter();
		String szExpectedStrings[] = m_tspLogin.getAutoLoginExpected();
		String szSendStrings[] = m_tspLogin.getAutoLoginSend();

		String szLoginExpected = "";
		String szLoginSend = "";

		boolean bSkipFirstExpected = false;

		// Once m_nExpectedIndex passes the last expected string, only the success and failure
		// strings are searched for.
		if (m_nExpectedIndex < szExpectedStrings.length) {
			//
			// On this pass-through, we will now check for both this
			// m_nExpectedIndex and compare with that. If we
			// find it, we will increment m_nExpectedIndex and check for the
			// next expected string that we must compare with.
			//
			szLoginExpected = szExpectedStrings[m_nExpectedIndex];
			// replace '%U' with Username and '%W' with Password
			szLoginSend = checkForUsernamePassword(szSendStrings[m_nExpectedIndex]);

			// An empty expected string is stepped over without waiting for a prompt. Its send
			// string is still prepared in szLoginSend, but nothing is matched or sent for it on
			// this pass.
			if (szLoginExpected.length() == 0) {
				//
				// A blank expected string is skipped: increment the
				// expected index and do not search for it on this pass.
				//
				m_nExpectedIndex++;
				bSkipFirstExpected = true;
			}

			Trace.logInfo("VideoTerminal.AutoLogin", "Expecting" + m_nExpectedIndex + ":" + szLoginExpected);
		}// if m_nExpectedIndex < szExpectedStrings.length

		// New bytes are accumulated in m_szLoginRcvd, so a prompt split across several writes can
		// still be matched.
		String szRcvdNew = new String(abyBuffer);

		Trace.logInfo("VideoTerminal.AutoLogin", "RcvdNew:" + szRcvdNew);

		//
		// Set the Total
		//
		m_szLoginRcvd += szRcvdNew;
		Trace.logInfo("VideoTerminal.AutoLogin", "RcvdTotal:" + m_szLoginRcvd);

		String szSuccessString = m_tspLogin.getSuccessString();
		String szFailureString = m_tspLogin.getFailureString();

		if (m_szLoginRcvd.length() == 0)
			return abyBuffer;

		int nIndexOfExpected = -1, nIndexOfSuccess = -1, nIndexOfFailure = -1;

		//
		// Make sure we still have expected strings and not a success or
		// failure string.
		//
		boolean bFoundExpected = false, bFoundSuccess = false, bFoundFailure = false;

		//
		// If we're not skipping any expected, try to find it
		//
		if (!bSkipFirstExpected) {
			if (m_nExpectedIndex < szExpectedStrings.length) {
				// Only the first character of each target string is located here; the full
				// comparison happens further down, once enough text has arrived.
				nIndexOfExpected = m_szLoginRcvd.indexOf(szLoginExpected.charAt(0));
				if (nIndexOfExpected != -1) {
					bFoundExpected = true;
				}
			}
		}

		if (szSuccessString.length() > 0) {
			nIndexOfSuccess = m_szLoginRcvd.indexOf(szSuccessString.charAt(0));

			if (nIndexOfSuccess != -1) {
				bFoundSuccess = true;
			}
		}

		if (szFailureString.length() > 0) {
			nIndexOfFailure = m_szLoginRcvd.indexOf(szFailureString.charAt(0));
			if (nIndexOfFailure != -1) {
				bFoundFailure = true;
			}
		}

		// Nothing that could begin any target string was received, so the accumulated text is
		// discarded and the next write starts fresh.
		if (!bFoundExpected && !bFoundSuccess && !bFoundFailure) {
			//
			// Nothing that could start an expected, success or failure
			// string was received, so discard the buffered input.
			//

			m_szLoginRcvd = "";
			return abyBuffer;
		}// if nothing of interest was found

		if (bFoundExpected)
			m_szLoginExpectedRcvd = m_szLoginRcvd.substring(nIndexOfExpected);
		if (bFoundSuccess)
			m_szLoginSuccessRcvd = m_szLoginRcvd.substring(nIndexOfSuccess);
		if (bFoundFailure)
			m_szLoginFailureRcvd = m_szLoginRcvd.substring(nIndexOfFailure);

		if (bFoundExpected) {
			// trim() drops leading and trailing whitespace such as CR and LF around a prompt
			// before the length and substring checks.
			m_szLoginExpectedRcvd = m_szLoginExpectedRcvd.trim();
			Trace.logInfo("VideoTerminal.AutoLogin", "Expected String RcvdTrimmed:" + m_szLoginExpectedRcvd);
		}
		if (bFoundSuccess) {
			m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.trim();
			Trace.logInfo("VideoTerminal.AutoLogin", "Success String RcvdTrimmed:" + m_szLoginSuccessRcvd);
		}
		if (bFoundFailure) {
			m_szLoginFailureRcvd = m_szLoginFailureRcvd.trim();
			Trace.logInfo("VideoTerminal.AutoLogin", "Failure String RcvdTrimmed:" + m_szLoginFailureRcvd);
		}

		//
		// At this point, we should have a subset of the total string that is
		// WITHOUT the 'newline/return' at the beginning and has/may have
		// trailing 'newlines/returns' at the end
		//

		int nIndex = -1;

		Trace.logInfo("VideoTerminal.AutoLogin", "Is there enough for expected?");
		if (bFoundExpected) {
			//
			// See if our string holds the expected set. If not, then wait
			// for more characters.
			//
			if (m_szLoginExpectedRcvd.length() < szLoginExpected.length()) {
				nIndex = -1;
				m_szLoginExpectedRcvd = "";
				Trace.logInfo("VideoTerminal.AutoLogin", "No, so wait for more characters for Expected String");
				return abyBuffer;
			}// if (LoginExpectedRcvd.length() < szLoginExpected.length())
			else {
				Trace.logInfo("VideoTerminal.AutoLogin", "Yes, so check for expected");

				nIndex = m_szLoginExpectedRcvd.indexOf(szLoginExpected);

				if (nIndex == -1) {
					//
					// We didn't find the potential matches
					//
					m_szLoginRcvd = m_szLoginRcvd.substring(1);
					m_szLoginExpectedRcvd = "";
					//
					// Drop one character at a time so that sooner or later
					// we may find a complete set of what we're looking for.
					//
					Trace.logInfo("VideoTerminal.AutoLogin", "Expected not found");
				}// if
				else {
					//
					// Else we found the expected string so send our reply to
					// the console device and buffer the remaining characters
					// until we can do this all over again.
					//
					Trace.logInfo("VideoTerminal.AutoLogin", "Expected found");
					try {
						// The timeout timer is restarted after each reply, so every prompt gets a
						// full timeout period.
						setDefaultLoginTimer(false);

						synchronized (m_baosAutoLogin) {
							m_baosAutoLogin.write(szLoginSend.getBytes());

							// add newlines if we're working in that mode by
							// telnet ...
							if (m_tspTerminal.getOutboundNewLineMode()) {
								// A length is never negative, so the line terminator is always
								// sent, even after an empty send string.
								if (szLoginSend.length() >= 0) {
									m_baosAutoLogin.write((byte) 0x0D);
									m_baosAutoLogin.write((byte) 0x0A);
									Trace.logInfo("VideoTerminal.AutoLogin", "Sent Reply :"
											+ szSendStrings[m_nExpectedIndex] + "<CR><LF>");
								}
							} else {
								if (szLoginSend.length() >= 0) {
									m_baosAutoLogin.write((byte) 0x0D);
									Trace.logInfo("VideoTerminal.AutoLogin", "Sent Reply :"
											+ szSendStrings[m_nExpectedIndex] + "<CR>");
								}
							}
						}// synchronized

						m_nLastRowRecorded = m_pCurrentCursorPos.getLocation().y + 1;

						if (!m_FrameWnd.m_bUserCancel) {
							setDefaultLoginTimer(true);
						}
					}
					catch (java.io.IOException ex) {
						Trace.logError("VideoTerminal.processAutoLogin",
								"*** Exception occurred during sending of Expected/Send Strings in Login Script.", ex);
					}

					// Everything up to and including the matched prompt is consumed. For example,
					// total text "xx login: " with expected "login:" at index 3 leaves " ".
					m_szLoginRcvd = m_szLoginRcvd.substring(nIndexOfExpected + nIndex + szLoginExpected.length());

					//
					// Now, determine if there are more expected strings, so
					// that we know if we are to get more.
					//
					Trace.logInfo("VideoTerminal.AutoLogin", "Are there more expected strings to process?");
					Trace.logInfo("VideoTerminal.AutoLogin", "remaining string = " + m_szLoginRcvd);
					m_nExpectedIndex++;
					// The initial-character list is indexed with the same step counter, so step n
					// may send a wake-up character before its expected string is awaited.
					if (m_nExpectedIndex < anExpectedInitialCharacters.length) {
						Trace.logInfo("VideoTerminal.AutoLogin", "Yes, so get next initial character");
						sendAutoLoginInitialChar(anExpectedInitialCharacters[m_nExpectedIndex]);
					} else {
						Trace.logInfo("VideoTerminal.AutoLogin", "No, so return. Next time will disable");
					}
					return abyBuffer;
				}// else
			}// else (bExpectedFound)
		}// if (bExpectedFound)

		if (bFoundSuccess) {
			int nTempIndex;
			while (true) {
				// A success match ends auto-login, stops the timer, caches the credentials and
				// notifies observers. The frame is shown only if nothing else has made it visible
				// or cancelled it.
				while ((nTempIndex = m_szLoginSuccessRcvd.indexOf(szSuccessString)) != -1) {
					Trace.logInfo("VideoTerminal.AutoLogin", "Success String found");
					synchronized (m_baosAutoLogin) {
						m_bAutoLoginInProgress = false;
						setDefaultLoginTimer(false);

						CachedCredentials.setCredentials(m_FrameWnd.m_userCredentials);

						m_FrameWnd.notifyObservers(JFrameTelnet.HINT_AUTOLOGIN_COMPLETED);

						if (!m_FrameWnd.m_bTelnet) {
							m_FrameWnd.registerWithWindowManager();
						}// if !m_bTelnet

						m_FrameWnd.showStatusDialog(false);

						if (!(m_FrameWnd.m_bViewWindow || JFrameTelnet.m_bStartedFromCommandLine
								|| m_FrameWnd.isVisible() || m_FrameWnd.m_bUserCancel)) {
							m_FrameWnd.pack();
							m_FrameWnd.setVisible(true);
						}

						return abyBuffer;
					}
				}// while

				//
				// Buffer up to one before the found base character for more
				// potential matches.
				//
				m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.substring(1);

				nTempIndex = m_szLoginSuccessRcvd.indexOf(szSuccessString.charAt(0));

				if (nTempIndex == -1) {
					break;
				}
				m_szLoginSuccessRcvd = m_szLoginSuccessRcvd.substring(nTempIndex);
				Trace.logInfo("VideoTerminal.AutoLogin", "Success StringRcvdTrimmed:" + m_szLoginRcvd);
			}
		}

		if (bFoundFailure) {
			int nTempIndex;

			//
			// Write the data to the screen in case it is a "Username" or
			// "Password" prompt.
			//
			this.processWriteToScreenData(abyBuffer);
			m_bWrite = true;

			while (true) {
				while ((nTempIndex = m_szLoginFailureRcvd.indexOf(szFailureString)) != -1) {
					Trace.logInfo("VideoTerminal.AutoLogin", "Failure String found");
					synchronized (m_baosAutoLogin) {
						m_nLastRowRecorded = m_pCurrentCursorPos.getLocation().y;

						//
						// Login failed, so stop the default login timer.
						//
						setDefaultLoginTimer(false);

						m_FrameWnd.showStatusDialog(false);

						try {
							//
							// If this is not Telnet, prompt the operator again;
							// otherwise just tell the user that autologin failed.
							//
							String szMessage = res.getString("IDS_Unable_to_login");

							setDefaultLoginTimer(false);
							Message.show(m_FrameWnd.m_jfParent, szMessage);

							if (m_FrameWnd.m_bSubstituteStringsExist && !m_FrameWnd.m_bTelnet) {
								m_FrameWnd.promptOperator("");
							}

							if (!m_FrameWnd.m_bViewWindow) {
								m_FrameWnd.showStatusDialog(true);
							}

						}// try
						catch (Exception ex) {
							//
							// This occurs when user Cancels / Closes Login Box
							//
							Trace.logInfo("VideoTerminal", "Operator cancelled user-login prompt");
							m_FrameWnd.showStatusDialog(false);
							m_FrameWnd.stopSerialConsoleViewer();
						}

						//
						// Reset everything for a new auto-login attempt to begin
						// again with our previously buffered data.
						//
						m_nExpectedIndex = 0;
						try {
							nTempIndex = m_szLoginRcvd.indexOf(szFailureString);
							m_szLoginRcvd = m_szLoginRcvd.substring(nTempIndex + szFailureString.length());

							if (m_szLoginRcvd.length() > 0) {
								String szRemaining = m_szLoginRcvd;
								m_szLoginRcvd = "";
								processAutoLogin(szRemaining.getBytes());
							}
						}// try
						catch (Exception ex) {
							Trace.logError("VideoTerminal", "processAutoLogin() received an exception", ex);
						}

						m_szLoginFailureRcvd = "";
						m_szLoginExpectedRcvd = "";
						return abyBuffer;
					}// synchronized (baAutoLogin)
				}// while

				//
				// Buffer up to one before the found base character for more
				// potential matches.
				//
				m_szLoginFailureRcvd = m_szLoginFailureRcvd.substring(1);

				nTempIndex = m_szLoginFailureRcvd.indexOf(szFailureString.charAt(0));

				if (nTempIndex == -1) {
					break;
				}
				m_szLoginFailureRcvd = m_szLoginFailureRcvd.substring(nTempIndex);
				Trace.logInfo("VideoTerminal.AutoLogin", "Failure String RcvdTrimmed:" + m_szLoginFailureRcvd);
			}
		}

		//
		// Reset the total once it is longer than the success or the
		// failure string.
		//
		int nSize = m_szLoginRcvd.length();
		// Unless an expected prompt may still be arriving, the accumulated text is cleared once it
		// is longer than either the success or the failure string.
		if (!bFoundExpected && (nSize > szSuccessString.length() || nSize > szFailureString.length())) {
			m_szLoginRcvd = "";
			return abyBuffer;
		}

		return abyBuffer;

	}// processAutoLogin

	/**
	 * Replaces the first "%U" with the username and the first "%W" with the password. Matching
	 * ignores case, because the search runs on an upper-cased copy.
	 */
	String checkForUsernamePassword(String szRawString) {
		StringBuffer sReturnString = new StringBuffer(szRawString);
		StringBuffer sUpperCaseBuffer = new StringBuffer(szRawString.toUpperCase());
		int index = sUpperCaseBuffer.indexOf(USERNAME);
		int nPasswordIndex = sUpperCaseBuffer.indexOf(PASSWORD);

		if (index != -1) {
			String szUsername = m_FrameWnd.m_userCredentials.getUsername();
			sReturnString = sReturnString.replace(index, index + 2, szUsername);
			// the username may move the password placeholder
			if (nPasswordIndex > index) {
				nPasswordIndex += szUsername.length() - 2;
			}
		}

		index = nPasswordIndex;

		if (index != -1) {
			sReturnString = sReturnString.replace(index, index + 2, m_FrameWnd.m_userCredentials.getPassword());
		}
		return sReturnString.toString();
	}

	/**
	 *
	 * Starts and stops the timer used to control the Success and Failure
	 * time-out. A flag prevents the timer from being started twice in a row.
	 *
	 * @param bStarted
	 *            True start the timer. False stop the timer.
	 */
	void setDefaultLoginTimer(boolean bStarted) {
		// Without a success string there is no timeout timer at all, whether starting or stopping.
		if(m_tspLogin != null){
			if (m_tspLogin.getSuccessString().length() == 0)
				return;
		}

		if (bStarted) {
			Trace.logInfo("VideoTerminal.setDefaultLoginTimer", "Starting Default Login Timer.");
			//
			// We need to start our Timeout Timer.
			//
			m_timerDefaultLogin = new java.util.Timer();

			//
			// get the timeout value
			//
			int nTimeOutValue = Integer.parseInt(m_tspLogin.getTimeoutValue());

			if (nTimeOutValue == 0) {
				//
				// timer of 0 does nothing
				//
				return;
			}

			// m_bDefaultLoginTimerStarted stops a second schedule while one is pending. Stopping
			// clears it.
			if (!m_bDefaultLoginTimerStarted) {
				m_bDefaultLoginTimerStarted = true;

				Object objLock = new Object();

				synchronized (objLock) {
					m_timerDefaultLogin.schedule(new java.util.TimerTask() {
						public void run() {

							// The task acts only if auto-login is still running when the timeout
							// expires. A success or a key press clears m_bAutoLoginInProgress
							// first, so a late timer does nothing.
							if (m_bAutoLoginInProgress) {
								try {
									//
									// Auto-Login has failed, so ask for Login
									// credentials and terminate the login
									// process.
									//
									m_bAutoLoginInProgress = false;
									setDefaultLoginTimer(false);
									m_FrameWnd.m_bUserCancel = false;
									String szMessage = res.getString("IDS_Unable_to_login_time");

									m_FrameWnd.showStatusDialog(false);
									if (m_FrameWnd.m_bSubstituteStringsExist && !m_FrameWnd.m_bTelnet) {
										// A Yes answer prompts the operator for credentials again;
										// No, or a cancelled prompt, stops the serial console
										// viewer.
										int iRet = JOptionPane.showConfirmDialog(m_FrameWnd, szMessage,
												ExceptionTable.szTitle, JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE);

										if (iRet == JOptionPane.OK_OPTION) {
											m_FrameWnd.m_bUserCancel = false;
											try {
												m_FrameWnd.promptOperator("");
											} catch (Exception ex) {
												//
												// This occurs when user
												// Cancels /
												// Close Login Box
												//
												m_FrameWnd.stopSerialConsoleViewer();
											}

										}// iRet == JOptionPane.OK_OPTION
										else {
											m_FrameWnd.stopSerialConsoleViewer();
										}
									}// if (m_FrameWnd.m_bSubstituteStringsExist &&
									// !m_FrameWnd.m_bTelnet)
									else {
										Message.show(m_FrameWnd, szMessage);
									}

									m_FrameWnd.showStatusDialog(true);

								}// try
								catch (Exception ex) {
									Trace.logError("VideoTerminal.setDefaultLoginTimer",
											"*** Exception processing Default Login Timeout", ex);
								}// catch

								//
								// Reset everything for a new auto-login attempt
								// to
								// begin again with our previously buffered data.
								//
								m_nExpectedIndex = 0;
								m_szLoginRcvd = "";
								m_szLoginFailureRcvd = "";
								m_szLoginExpectedRcvd = "";
							}// if (m_bAutoLoginInProgress == true)

						}// run
					}, nTimeOutValue * 1000);
				}
			}// if (m_bDefaultLoginTimerStarted == false)
		}// start
		else {
			//
			// stop the timer
			//

			if (m_timerDefaultLogin == null) {
				return;
			}

			Trace.logInfo("VideoTerminal.setDefaultLoginTimer", "Stopping Default Login Timer.");
			m_bDefaultLoginTimerStarted = false;
			try {
				m_timerDefaultLogin.cancel();
			} catch (Exception ex) {
				Trace.logInfo("VideoTerminal.setDefaultLoginTimer", "Timer was already stopped " + ex.getMessage());
			}
		}// stop
	}// setDefaultLoginTimer

	/**
	 * Send the "Initial Character" to the receive/send thread to start handling
	 * during the autologin sequence.
	 *
	 * @param nValue
	 *            The value of the initial sequence to send to the device.
	 */
	private void sendAutoLoginInitialChar(int nValue) {
		// Initial character codes: 0 ESC, 2 CR, 3 CR LF, 4 Ctrl+P, 5 CR CR. Any other code sends
		// nothing.
		switch (nValue) {
		case TelnetSessionPropertiesLogin.INITIAL_CHAR_ESC:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: ESC");
			synchronized (m_baosAutoLogin) {
				m_baosAutoLogin.write(ASCII_ESC);
			}
			break;
		case TelnetSessionPropertiesLogin.INITIAL_CHAR_CR:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: CR");
			synchronized (m_baosAutoLogin) {
				m_baosAutoLogin.write(ASCII_CR);
			}
			break;
		case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: CR + LF");
			synchronized (m_baosAutoLogin) {
				m_baosAutoLogin.write(ASCII_CR);
				m_baosAutoLogin.write(ASCII_LF);
			}
			break;
		case TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: CTRL + P");
			synchronized (m_baosAutoLogin) {
				m_baosAutoLogin.write((byte) 0x10);
			}
			break;
		case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: CR + CR");
			synchronized (m_baosAutoLogin) {
				m_baosAutoLogin.write(ASCII_CR);
				m_baosAutoLogin.write(ASCII_CR);
			}
			break;
		default:
			Trace.logInfo("VideoTerminal.AutoLogin", "Sending Initial Char: NONE");
		}// switch
	}// sendAutoLoginInitialChar

	/**
	 *
	 * Final call to shutdown the video terminal; stops the repaint timer thread.
	 *
	 */
	public void shutdown() {
		Trace.logInfo("VideoTerminal.shutdown()", "shutdown stopping repaint timer thread");
		// The repaint thread sees this null reference and stops itself; no other resources are
		// released here.
		m_threadRepaintTimer = null;
	}// shutdown

	static class ThreadAutoLogin extends ThreadContinuous{
	    private final VideoTerminal videoTerminal;
	    public ThreadAutoLogin(VideoTerminal videoTerminal){
		super(0L);
		this.videoTerminal=videoTerminal;
	    }

	    public void performTask(){
		// The thread stops only when auto-login has ended and every queued auto-login byte has
		// been passed on.
		if ((videoTerminal.m_bAutoLoginInProgress == false ) && videoTerminal.m_baosAutoLogin.size() == 0){
		    Trace.logInfo("VideoTerminal.AutoLogin", "AutoLogin Thread Done");
		    super.stopThread();
		} else {
		    Byte ch = null;

		    // move one byte from the auto-login buffer
		    synchronized (videoTerminal.m_baosAutoLogin){
			// Only one byte moves to the send buffer per pass. The rest is written back so the
			// bytes go out one at a time, in order.
			if (videoTerminal.m_baosAutoLogin.size() > 0){
			    byte byTemp[] = videoTerminal.m_baosAutoLogin.toByteArray();
			    ch = new Byte(byTemp[0]);
			    videoTerminal.m_baosAutoLogin.reset();

			    // refill in case we need to go again
			    if (byTemp.length > 1) {
				videoTerminal.m_baosAutoLogin.write(byTemp, 1, byTemp.length - 1);
			    }
			}//if
		    }//synch

		    if (ch != null){
			// append a character for outbound
			synchronized(videoTerminal.m_baosSend){
			    videoTerminal.m_baosSend.write(ch.byteValue());
			} // synch
		    }//if ch
		} // else
	    }// performTask
	}//ThreadAutoLogin


	static class ThreadRepaintTimer extends ThreadContinuous{
	    public boolean m_bRepaint;
	    private final VideoTerminal videoTerminal;
	    private boolean m_bTimerInitialized;

	    /**
	     * Constructor which sets the amount of time that will elapse between each call to
	     * <code>perform Task</code>.
	     *
	     */
	    public ThreadRepaintTimer(VideoTerminal videoTerminal){
		// The thread runs every 150 ms. Redrawing is driven by the m_bRepaint flag, not by each
		// individual change.
		super(150L);
		this.videoTerminal=videoTerminal;
		m_bRepaint = true;
		m_bTimerInitialized = false;
	    }//ThreadRepaintTimer


	    public void performTask(){
		// shutdown() clears m_threadRepaintTimer, and this check makes the thread stop itself on
		// its next pass.
		if (videoTerminal.m_threadRepaintTimer == null){
		    super.stopThread();
		}//if
		else
		{
		    // Nothing is drawn while the frame is hidden; a pending m_bRepaint stays set until it
		    // becomes visible.
		    if (videoTerminal.m_FrameWnd.isVisible() == false){
			return;
		    }
		    else{
			if (!m_bTimerInitialized){
			    Dimension dim = videoTerminal.getTerminalSize();
			    videoTerminal.m_bi = (BufferedImage) videoTerminal.createImage(dim.width, dim.height);
			    videoTerminal.m_g2d = videoTerminal.m_bi.createGraphics();
			    videoTerminal.m_g2d.setFont(videoTerminal.m_font);
			    m_bTimerInitialized = true;
			}

			// m_bPainting stays true from the end of an off-screen draw until paintComponent has
			// copied the image, so the image is not redrawn while Swing is still painting it.
			if (m_bRepaint == true && videoTerminal.m_bPainting == false){
			    m_bRepaint = false;

			    // create a drawing area
			    Dimension dim = videoTerminal.getTerminalSize();
			    // The off-screen image is recreated when the terminal's pixel size changes, for
			    // example after a switch between 80 and 132 columns.
			    if (videoTerminal.m_bi.getWidth() != dim.width || videoTerminal.m_bi.getHeight() != dim.height)
			    {
				videoTerminal.m_bi = (BufferedImage) videoTerminal.createImage(dim.width, dim.height);
				videoTerminal.m_g2d = videoTerminal.m_bi.createGraphics();
				videoTerminal.m_g2d.setFont(videoTerminal.m_font);
			    }

			    videoTerminal.drawVideoTerminal(videoTerminal.m_g2d);
			    videoTerminal.m_bPainting = true;
			    videoTerminal.repaint();
			}
		    }
		}//else
	    }// performTask
	}//ThreadRepaintTimer

	void deleteCharacters(int nType){
		if( nType == 0 ) return;
		int y = m_pCurrentCursorPos.getLocation().y;

		for(int i = m_pCurrentCursorPos.getLocation().x;  i<TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++ ){
			// The shift is reduced near the row end so the source index stays below 132.
			// Shifted-in cells become spaces with no attributes.
			if( i+nType >= TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS ) nType = TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS-i - 1;
			if(nType !=0){
				m_abyTerminalBuffer[y][i]= m_abyTerminalBuffer[y][i + nType];
				m_abyTerminalAttributeBuffer[y][i]= m_abyTerminalAttributeBuffer[y][i + nType];
				m_abyTerminalBuffer [y][i+nType] = (byte)0x20;
				m_abyTerminalAttributeBuffer[y][i + nType] = 0x00;
			}
		}
	}

    void deleteWord(){
			int nLength = 0;
	        int y = m_pCurrentCursorPos.getLocation().y;
	        int x = m_pCurrentCursorPos.getLocation().x;

	        // Starting on a space deletes nothing.
	        if( m_abyTerminalBuffer[y][x] ==  0x20) return;
	        // this looks for the beginning of the word
	        int startOfWord = x;
	         while (m_abyTerminalBuffer[y][startOfWord] != (byte)0x20){
	             if( startOfWord == 0 ) break;
	             startOfWord--;
	        }
	        // this looks for the end of the word
	        int endOfWord = x;
	        while (m_abyTerminalBuffer[y][endOfWord] != (byte)0x20){
	            endOfWord ++;
	       }
	        // Covers from the first space at or before the cursor up to the end of the word. The
	        // scan right requires a space before column 132.
	        nLength = endOfWord - startOfWord;

	     	for(int i= startOfWord;  i<TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++ ){
				if( i+nLength >= TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS ) nLength = TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS-i - 1;
				if(nLength !=0){
					m_abyTerminalBuffer[y][i]= m_abyTerminalBuffer[y][i + nLength];
					m_abyTerminalAttributeBuffer[y][i]= m_abyTerminalAttributeBuffer[y][i + nLength];
					m_abyTerminalBuffer [y][i+nLength] = (byte)0x20;
					m_abyTerminalAttributeBuffer[y][i + nLength] = 0x00;
			}
		}

	}
	 void insertCharacters(int nType){
          int y,x;
	      // A count of 0 inserts one character.
	      if (nType == 0) nType = 1;
	      y = m_pCurrentCursorPos.getLocation().y;
	      x = m_pCurrentCursorPos.getLocation().x;

	      // move the characters farther to the right (shift the characters)
	      int nLengthToMove;

	      nLengthToMove = TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS - nType;
	      try{
	      		// Shifts right from the cursor by nType, copying from the right end so nothing is
	      		// overwritten before it moves. Cells pushed past column 131 are lost.
	      		for(int i = nLengthToMove; i >= x+nType; i--)
	      		{
	      			if(nType != 0){
			            m_abyTerminalBuffer [y][i] = m_abyTerminalBuffer [y][i-nType];
				        m_abyTerminalAttributeBuffer[y][i]= m_abyTerminalAttributeBuffer[y][i-nType];
				        m_abyTerminalAttributeBuffer[y][i-nType] = 0x00;
			       }
	       		}
	       	}
	        catch(Exception ex)
			{
				Trace.logError("VideoTerminal", "*** Exception processing in Insert Character method.");
				Trace.logError("VideoTerminal", ex.getMessage());
			}

			for(int i = x; i <= x + nType-1 && i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i ++)
			{
				m_abyTerminalBuffer [y][i] = 0x20;
			}
	 }

	 void eraseCharacters(int nType)
	 {
	      // A count of 0 erases one character. Only text is blanked; attributes are kept.
	      if (nType == 0) nType =1;

	      int y = m_pCurrentCursorPos.getLocation().y;
	      int x = m_pCurrentCursorPos.getLocation().x;

	      for(int i= x; i <= x+nType-1 && i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i ++)
	      {
	          m_abyTerminalBuffer [y][i] = 0x20;
	      }
	 }

	 void insertLines(int nType)
	 {
	 	int y;
	 	if( nType == 0 ) return;
		y = m_pCurrentCursorPos.getLocation().y;

		// When the insertion would reach past the bottom row, the lines from the cursor down are
		// cleared instead.
		if( y + nType >= m_nNumRows)
		{
			eraseEntireLineContainingCursor();
			eraseFromCursorToEndOfScreen ();
			return;
      	 }

			// Works from the bottom up so each line is copied before its source is blanked.
			for(int i = m_nNumRows-1; i >= y; i--)
			{
					if(i + nType < m_nNumRows)
					{
						System.arraycopy(m_abyTerminalBuffer[i], 0, m_abyTerminalBuffer[i + nType], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
						System.arraycopy(m_abyTerminalAttributeBuffer[i], 0, m_abyTerminalAttributeBuffer[i + nType], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
						for( int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++)
						{
							m_abyTerminalBuffer [i][j] = 0x20;
							m_abyTerminalAttributeBuffer[i][j]= 0x00;
						}
					}
			}

	   	}

	 void insertMode()
	 {
	 	int y,x, len;

	 	y = m_pCurrentCursorPos.getLocation().y;
        x = m_pCurrentCursorPos.getLocation().x;

        // Opens a single blank slot at the cursor by shifting the row right one cell. The last of
        // the 132 cells is lost.
        len = m_abyTerminalBuffer[y].length;
        try
        {
	        for(int i=  len-1; i >= x; i--)
	        {
	        	if(i != 0)
	        		m_abyTerminalBuffer[y][i] = m_abyTerminalBuffer[y][i-1];
	        }
		}
		catch(Exception ex)
		{
			Trace.logError("VideoTerminal", "*** Exception processing Insert Mode method.");
			Trace.logError("VideoTerminal", ex.getMessage());
		}
		m_threadRepaintTimer.m_bRepaint = true;
	}
		/**
		  Deletes nType lines starting at the cursor line, moving the lines
		  below up and blanking the freed lines.
	    */
	 void deleteLines(int nType)
	 {
	 	int y;
	 	if( nType == 0 ) return;

	 	y = m_pCurrentCursorPos.getLocation().y;

	    // When the deletion reaches past the bottom row, the lines from the cursor down are
	    // cleared instead.
	    if( y + nType >= m_nNumRows)
		{
			eraseEntireLineContainingCursor();
			eraseFromCursorToEndOfScreen ();
			return;
      	}

		for( int i = y; i < m_nNumRows; i ++ )
		{
			// keep the source line inside the screen
			if( i + nType >= m_nNumRows) nType = m_nNumRows - i - 1;

			if( nType != 0 )
			{
					System.arraycopy(m_abyTerminalBuffer[i+nType], 0, m_abyTerminalBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);
					System.arraycopy(m_abyTerminalAttributeBuffer[i+nType], 0, m_abyTerminalAttributeBuffer[i], 0, TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS);

					//replace everthing in m_abyTerminalBuffer[i+nType] with blank spaces
					for( int j = 0; j < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; j++)
					{
						m_abyTerminalBuffer [i+nType][j] = 0x20;
						m_abyTerminalAttributeBuffer[i+nType][j]= 0x00;
					}
			}
		}
	   }

	void setTabStop(int position)
	{
		try
		{
			m_baTabStops[position] = true;
		}
		catch(Exception ex)
		{
			Trace.logError("VideoTerminal", "*** Exception processing in Set Tab Stop method.");
			Trace.logError("VideoTerminal", ex.getMessage());
		}
	}

	int getNextTabStop(int position)
	{
		boolean bTabFound = false;
		int nTabStop = position;

		while(bTabFound == false)
		{
			//if tab stop is true; return and store the nTabStop in the array
			if(m_baTabStops[nTabStop] && nTabStop != position)
			{
				bTabFound = true;
				m_baTabStops[nTabStop] = true;
			}
			else
			{
				nTabStop++;
			}

			if(nTabStop >= getNumColumns() )
			{
				nTabStop = getNumColumns();
				bTabFound = true;
			}
		}
		return nTabStop;
	}

	void clearTabStop(int position)
	{
		m_baTabStops[position] = false;
	}

	void clearAllTabStops()
	{
		for(int i = 0; i < TelnetSessionPropertiesTerminal.MAX_NUMBER_COLUMNS; i++)
		{
			m_baTabStops[i] = false;
		}
	}

	void initTabStops()
	{
		// Default stops are set every 8 columns from 8 to 72. Columns beyond 72 have none until
		// set.
		m_baTabStops[8] = true;
		m_baTabStops[16] = true;
		m_baTabStops[24] = true;
		m_baTabStops[32] = true;
		m_baTabStops[40] = true;
		m_baTabStops[48] = true;
		m_baTabStops[56] = true;
		m_baTabStops[64] = true;
		m_baTabStops[72] = true;
	}

}// VideoTerminal
