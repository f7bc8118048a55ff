/*
 * Draws a toolbar centred at the top of a parent frame. It holds a pin toggle, a row of text menu
 * buttons that open popup menus, and buttons supplied by a subclass, and it slides itself out of
 * view after a period without mouse activity. The constructor loads the bar and pin images and
 * waits for them. Layout waits for the first paint: firstPaint asks the subclass for menus, title
 * and buttons, then picks a single-row or double-row height. The mouse listeners on every part
 * stamp m_lTimeLastMouseEvent and set m_bMouseInToolbar, and background threads read these flags
 * to slide the panel up or down. m_bMenuDown blocks hiding while a popup is open and enables
 * arrow-key movement between menus.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class PanelToolbar extends JPanel
{
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	public static final int MAX_BUTTONS = 10;
	private Image m_imageBarLeft = null;
	private Image m_imageBarRight = null;
	private Image m_imageBarLeftDoubleHeight = null;
	private Image m_imageBarRightDoubleHeight = null;
	private Image m_imagePinned = null;
	private Image m_imagePinnedRollover = null;
	private Image m_imageUnpinned = null;
	private Image m_imageUnpinnedRollover = null;
	/**
	 * Vertical size chosen in firstPaint from the single or double bar image; the scroll threads
	 * slide by this amount, so it stays 0 and sliding moves nothing until the first paint.
	 */
	private int m_nHeight;
	/**
	 * True when either lock flag was given at construction or the pin is pressed; the hide path
	 * returns early or quits waiting while it is set.
	 */
	protected boolean m_bToolbarLockedInPlace = false;
	private boolean m_bToolbarInitiallyLockedInPlace = false;
	private boolean m_bToolbarPermanentlyLockedInPlace = false;
	private boolean m_bMouseInToolbar = false;
	/**
	 * Shared clock for auto-hide: every listener overwrites it, and the hide thread keeps waiting
	 * until it is m_nHideTimeout seconds old.
	 */
	private long m_lTimeLastMouseEvent = 0;
	/**
	 * Seconds, not milliseconds; the hide thread multiplies by 1000.
	 */
	private int m_nHideTimeout = 2;
	/**
	 * Each scroll thread field is non-null only while that thread runs. hideToolbar and
	 * showToolbar use it to refuse a second thread, and terminate polls until both are null.
	 */
	private Thread m_threadScrollToolbarShow = null;
	private Thread m_threadScrollToolbarHide = null;
	private boolean m_bToolbarHidden = false;
	private boolean m_bMouseDown = false;
	private boolean m_bMenuSelected = false;
	private boolean m_bFirstPaintOccurred = false;
	private Point m_ptMouse = new Point(0,0);
	private boolean m_bMenuDown = false;
	protected ApplianceSession m_applianceSession;
	protected ToolbarButton[] m_aToolbarButtons;
	protected ToolbarToggleButton m_buttonPinned;
	protected PanelMenuButtons m_panelInner;
	protected ToolbarButton m_buttonConnectionStatus;
	protected ToolbarButton m_buttonLockedAndReserveStatus;
	/**
	 * Width of the left bar image, i.e. the x of the inner panel inside this toolbar; showMenu
	 * adds it to convert a menu label's position into toolbar coordinates.
	 */
	protected int m_nInnerPanelLeftOffset = 0;
	private int m_nMaxWidth = 0;
	protected Frame m_parent;
	private int m_nHWND;
	private int m_nXCentered = 0;
	private int m_nY = 0;
	private KeyAdapterMenu m_keyAdapterMenu;
	private boolean m_bDoubleRow = false;
	private boolean m_bPainting = false;
	public static final String CNAME="PanelToolbar";
	protected Win32Library m_libWin32;
	public PanelToolbar(int nX, int nY, int nMaxWidth, Frame parent, int nHWND,
		ApplianceSession applianceSession,
		boolean bToolbarInitiallyLockedInPlace,
		boolean bToolbarPermanentlyLockedInPlace,
		int nHideTimeout)
	{
		Trace.logInfo("VideoViewerTrace", "PanelToolbar Constructor");
		setLayout(null);
		m_applianceSession = applianceSession;
		m_nMaxWidth = nMaxWidth;
		m_parent = parent;
		// The arrow-key handler goes on the frame's root pane so left and right keys can move
		// between open menus; terminate removes it from the same pane.
		if(m_parent != null && m_parent instanceof JFrame)
		{
			m_keyAdapterMenu = new KeyAdapterMenu();
			((JFrame)m_parent).getRootPane().addKeyListener(m_keyAdapterMenu);
		}
		m_nHWND = nHWND;
		m_nXCentered = nX;
		m_nY = nY;
		m_nHideTimeout = nHideTimeout;
		m_bToolbarInitiallyLockedInPlace = bToolbarInitiallyLockedInPlace;
		m_bToolbarPermanentlyLockedInPlace = bToolbarPermanentlyLockedInPlace;
		// A permanent lock also starts the toolbar locked, so either flag alone keeps it from
		// hiding at start-up.
		m_bToolbarLockedInPlace = m_bToolbarInitiallyLockedInPlace ||
			m_bToolbarPermanentlyLockedInPlace;
		// The native library is only tried on Windows; if linking fails the error is logged and
		// m_libWin32 stays null.
		if(OS.isWindows())
		{
			try
			{
				m_libWin32 = new Win32Library();
			}
			catch(UnsatisfiedLinkError e)
			{
				Trace.logError("VideoViewerTrace", e.getMessage(), e);
			}
		}
		m_imageBarLeft = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_left.gif"));
		m_imageBarLeftDoubleHeight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_left_double_height.gif"));
		m_imageBarRight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_right.gif"));
		m_imageBarRightDoubleHeight = getToolkit().createImage(PanelToolbar.class.getResource("images/bar_right_double_height.gif"));
		m_imagePinned = getToolkit().createImage(PanelToolbar.class.getResource("images/pinned.gif"));
		m_imagePinnedRollover = getToolkit().createImage(PanelToolbar.class.getResource("images/pinnedRollover.gif"));
		m_imageUnpinned = getToolkit().createImage(PanelToolbar.class.getResource("images/unpinned.gif"));
		m_imageUnpinnedRollover = getToolkit().createImage(PanelToolbar.class.getResource("images/unpinnedRollover.gif"));
		// MediaTracker needs a component to observe; an empty Container is enough. Blocking here
		// until all eight images load means the getWidth/getHeight calls below and in firstPaint
		// return real sizes instead of -1.
		Container c = new Container();
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(m_imageBarLeft, 0);
		tracker.addImage(m_imageBarLeftDoubleHeight, 1);
		tracker.addImage(m_imageBarRight, 2);
		tracker.addImage(m_imageBarRightDoubleHeight, 3);
		tracker.addImage(m_imagePinned, 4);
		tracker.addImage(m_imageUnpinned, 5);
		tracker.addImage(m_imagePinnedRollover, 6);
		tracker.addImage(m_imageUnpinnedRollover, 7);
		try
		{
			tracker.waitForID(0);
			tracker.waitForID(1);
			tracker.waitForID(2);
			tracker.waitForID(3);
			tracker.waitForID(4);
			tracker.waitForID(5);
			tracker.waitForID(6);
			tracker.waitForID(7);
		}
		catch(InterruptedException e)
		{
		}
		// An interrupted wait is ignored, so the image sizes read from here on assume loading
		// finished.
		m_nInnerPanelLeftOffset = m_imageBarLeft.getWidth(null);
		setOpaque(false);
		setDoubleBuffered(true);
		// Placeholder 1x1 bounds at the horizontal middle; firstPaint sets the real size and
		// centred position.
		setBounds(m_nMaxWidth / 2, 0, 1, 1);
		int nTop = 26;
		// Entering the toolbar slides it down if hidden; leaving it starts the delayed hide, which
		// still waits for the timeout measured from this exit.
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
			public void mouseEntered(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
				m_bMouseInToolbar = true;
				if(m_bToolbarHidden)
				{
					showToolbar();
				}
			}
			public void mouseExited(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
				m_bMouseInToolbar = false;
				hideToolbar();
			}
			public void mousePressed(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
		});
		addMouseMotionListener(new MouseMotionListener()
		{
			public void mouseDragged(MouseEvent e)
			{
			}
			public void mouseMoved(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
		});
	}
	public void initToolbar(ApplianceSession applianceSession)
	{
    m_applianceSession = applianceSession;
		setVisible(true);
	}
	public boolean isToolbarLockedInPlace()
	{
		return m_bToolbarLockedInPlace;
	}
	public void lockToolbarInPlace(boolean bLock)
	{
		m_bToolbarLockedInPlace = bLock;
	}
	public void setToolbarHideTimeout(int timeout)
	{
		m_nHideTimeout = timeout;
	}
	public int getToolbarHideTimeout()
	{
		return m_nHideTimeout;
	}
	protected void hideToolbar()
	{
		hideToolbar(false);
	}
  /**
   * Presses the pin and locks the toolbar, sliding it down if it was hidden. The hidden flag is
   * cleared at once rather than when the slide ends. The trailing hideToolbar call returns at its
   * guard because the lock is now set.
   */
  protected void restorePinPush()
  {
    m_buttonPinned.setSelected(true);
    m_buttonPinned.setSelectedIcon(m_buttonPinned.getSelectedIcon());
    lockToolbarInPlace(true);
    if (m_bToolbarHidden)
    {
      showToolbar();
      m_bToolbarHidden = false;
    }

    hideToolbar();
  }

	/**
	 * With bForce the locks and running-thread checks are skipped and the panel slides up at 20 ms
	 * per step without being tracked in m_threadScrollToolbarHide. Setting m_bMouseInToolbar makes
	 * any hide thread still in its wait loop exit at its next check.
	 */
	protected void hideToolbar(boolean bForce)
	{
		if(bForce)
		{
			m_bMouseInToolbar = true;
			new Thread(new Runnable()
			{
				public void run()
				{
					Point pt = getLocation();
					// Scroll up 11 steps plus a half step
					for(int n=0;n<11;n++)
					{
						// Integer steps: for a 48-pixel bar each step is 4 and the final half step
						// 2, so the panel ends 46 pixels up with 2 rows still showing. A 26-pixel
						// bar moves 11*2+1 = 23.
						pt.y = pt.y - (m_nHeight / 12);
						setLocation(pt);
						try
						{
							Thread.sleep(20);
						}
						catch(InterruptedException e)
						{
						}
					}
					pt.y = pt.y - (m_nHeight / 24);
					setLocation(pt);
					m_bToolbarHidden = true;
				}
			}).start();
			return;
		}
		// Only one delayed hide at a time, nothing to do if already hidden, and locks (pin or
		// permanent) keep the toolbar in view.
		if(m_threadScrollToolbarHide != null || m_bToolbarHidden ||
			m_bToolbarLockedInPlace ||
			m_bToolbarPermanentlyLockedInPlace)
		{
			return;
		}
		m_threadScrollToolbarHide = new Thread(new Runnable()
		{
			public void run()
			{
				// Wait a while before scrolling up
				// but conditions may change while we
				// are waiting
				while(System.currentTimeMillis() - m_lTimeLastMouseEvent < m_nHideTimeout * 1000)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
					}
				  // Pinning, an open menu or the pointer being inside cancels this hide. Clearing
				  // the field lets the next hideToolbar start a fresh thread.
				  if (m_bToolbarLockedInPlace || m_bMenuDown || m_bMouseInToolbar)
				  {
					  m_threadScrollToolbarHide = null;
					  return;
				  }
				}
				// Scroll up 11 steps plus a half step
				Point pt = getLocation();
				for(int n=0;n<11;n++)
				{
					pt.y = pt.y - (m_nHeight / 12);
					setLocation(pt);
					try
					{
						Thread.sleep(40);
					}
					catch(InterruptedException e)
					{
					}
				}
				pt.y = pt.y - (m_nHeight / 24);
				setLocation(pt);
				// Marks hidden only after the last step, so listeners calling showToolbar during
				// the slide see the toolbar as still shown.
				m_bToolbarHidden = true;
				m_threadScrollToolbarHide = null;
			}
		});
		m_threadScrollToolbarHide.start();
	}
	/**
	 * Slides down by exactly the amounts the hide path slid up, returning the panel to its
	 * previous y.
	 */
	private void showToolbar()
	{
		// Don't create another thread if one is still running
		if(m_threadScrollToolbarShow != null)
		{
			return;
		}
		m_threadScrollToolbarShow = new Thread(new Runnable()
		{
			public void run()
			{
				// Scroll down 11 steps plus a half step
				Point pt = getLocation();
				for(int n=0;n<11;n++)
				{
					pt.y = pt.y + (m_nHeight / 12);
					setLocation(pt);
					try
					{
						Thread.sleep(40);
					}
					catch(InterruptedException e)
					{
					}
				}
				pt.y = pt.y + (m_nHeight / 24);
				setLocation(pt);
				m_bToolbarHidden = false;
				m_threadScrollToolbarShow = null;
				// Restarting the idle clock gives a hide that begins right after showing the full
				// timeout.
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
		});
		m_threadScrollToolbarShow.start();
	}
	/**
	 * Makes sure the toolbar is shown, then opens the first menu. A helper thread polls every 20
	 * ms until the show slide clears m_bToolbarHidden, so the popup is not placed while the panel
	 * is still off screen. The menu is opened on the Swing event thread through invokeLater. The
	 * method returns true in every case.
	 */
	public boolean activateMenu()
	{
		if(m_bToolbarHidden)
		{
			showToolbar();
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				while(m_bToolbarHidden)
				{
					try
					{
						Thread.sleep(20);
					}
					catch(InterruptedException e)
					{
					}
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						MenuButton menuButtonFirst =
							m_panelInner.getMenuButton(0);
						menuButtonFirst.showMenu();
						menuButtonFirst.repaint();
					}
				});
			}
		}).start();	
		return true;
	}
	/**
	 * Subclasses add their MenuButtons to the panel starting at nX and return the x just past the
	 * last one; firstPaint continues layout from that value.
	 */
	protected abstract int createMenus(PanelMenuButtons panel, int nX, Graphics g);
	/**
	 * Default adds no title and returns nX unchanged; subclasses may place a title and return the
	 * new x.
	 */
	protected int createTitle(PanelMenuButtons panel, int nX, Graphics g)
	{
		return nX;
	}
	/**
	 * Places the subclass buttons starting at (nX, nY) inside the panel; nY is 0 for a single row
	 * and half the bar height for a double row.
	 */
	protected abstract int createToolbarButtons(JPanel panel, int nX, int nY, Graphics g);
	protected abstract int getNumberToolbarButtons();
	/**
	 * Replaces JPanel painting entirely: the rounded ends come from images and the panel is not
	 * opaque, so only the bar images and children are drawn. Layout happens here on the first call
	 * because it relies on image sizes and graphics.
	 */
	public void paint(Graphics g)
	{
		Trace.logInfo("VideoViewerTrace", "PanelToolbar paint");
		m_bPainting = true;
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		if(!m_bFirstPaintOccurred)
		{
			m_bFirstPaintOccurred = true;
			firstPaint(g);
		}
		Rectangle rect = getBounds();
		// A panel taller than the single bar image was sized by the double-row branch of
		// firstPaint, so the matching double-height ends are drawn.
		if(rect.getHeight() > m_imageBarLeft.getHeight(null))
		{
			g.drawImage(m_imageBarLeftDoubleHeight, 0, 0, null);
			g.drawImage(m_imageBarRightDoubleHeight, rect.width - m_imageBarLeftDoubleHeight.getWidth(null) + 2,
				0, null);
		}
		else
		{
			g.drawImage(m_imageBarLeft, 0, 0, null);
			g.drawImage(m_imageBarRight, rect.width - m_imageBarLeft.getWidth(null) + 2,
				0, null);
		}
		paintChildren(g);
		m_bPainting = false;
	}
	/**
	 * Builds all child components and fixes the toolbar's size and position, once. Order matters:
	 * the pin and first separator, then the subclass menus, then a separator and title, which give
	 * nCurrentX. Only then can the width check decide between one row and two for the subclass
	 * buttons.
	 */
	private void firstPaint(Graphics g)
	{
		Trace.logInfo("VideoViewerTrace", "PanelToolbar firstPaint");
		int nCurrentX = 25;
		m_panelInner = new PanelMenuButtons(null);
		add(m_panelInner);
		// Add the pin button
		m_buttonPinned = new ToolbarToggleButton(
			new ImageIcon(m_imageUnpinned),
			new ImageIcon(m_imageUnpinnedRollover),
			new ImageIcon(m_imagePinned),
			new ImageIcon(m_imagePinnedRollover),
			5,RES.getString("PanelToolbar_Pinned"));
		// The pin starts pressed exactly when the toolbar starts locked.
		m_buttonPinned.setSelected(m_bToolbarPermanentlyLockedInPlace || m_bToolbarInitiallyLockedInPlace);
		m_buttonPinned.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
			public void mouseExited(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
			public void mousePressed(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
			public void mouseReleased(MouseEvent e)
			{
				m_lTimeLastMouseEvent = System.currentTimeMillis();
			}
			public void mouseClicked(MouseEvent e)
			{
				// A permanent lock ignores the pin. Otherwise the pin's new state becomes the
				// lock, a hide is tried (it returns at once when pinned), and the state is saved
				// into the session's persistent data when present.
				if(m_bToolbarPermanentlyLockedInPlace == false)
				{
					m_bToolbarLockedInPlace = m_buttonPinned.isSelected();
					hideToolbar();
					ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentDataReference();
					if (applianceSessionInfo != null)
			 	  {
						applianceSessionInfo.setPinPushed(m_bToolbarLockedInPlace);
			  	}
				}
			}
		});		
		m_buttonPinned.setFocusable(false);
		m_panelInner.add(m_buttonPinned);
		m_buttonPinned.setVisible(true);
		// Add a separator
		PanelSeparator panelSeparator = new PanelSeparator(nCurrentX, 20);
		m_panelInner.add(panelSeparator);
		// Menus start 5 pixels after the separator at x 25, i.e. at 30.
		nCurrentX = nCurrentX + 5;
		m_panelInner.setBounds(0, 0, 1, 1);		
		Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint calling createMenus");
		nCurrentX = createMenus(m_panelInner, nCurrentX, g);
		PanelSeparator panel = new PanelSeparator(nCurrentX, 20);
		m_panelInner.add(panel);
		nCurrentX = nCurrentX + panel.getBounds().width;
		nCurrentX = createTitle(m_panelInner, nCurrentX, g);
		// If the buttons are too big to fit into the toolbar,
		// use a double row toolbar
		int nNumberToolbarButtons = getNumberToolbarButtons();
		// Two rows are needed when the space left after the menus cannot fit the buttons at 24
		// pixels each plus margins and the right end. Example: width 800, nCurrentX 520, 10
		// buttons, 20-pixel right image gives 280 < 25+240+30+20 = 315, so two rows. With no
		// buttons it stays one row.
		if(nNumberToolbarButtons > 0 && (m_nMaxWidth - nCurrentX) <
			25 + (nNumberToolbarButtons * 24) + 30 + m_imageBarRight.getWidth(null))
		{
			m_bDoubleRow = true;
			// In two rows the buttons sit on their own line, so the width only has to hold them.
			// It is widened to nCurrentX plus the right end when the menu row is longer.
			int nWidth = m_imageBarLeftDoubleHeight.getWidth(null) + (nNumberToolbarButtons * 24) + 20 + m_imageBarRightDoubleHeight.getWidth(null);
			Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required nWidth=" + nWidth);
			if(nCurrentX > nWidth)
			{
				nWidth = nCurrentX + m_imageBarRightDoubleHeight.getWidth(null);
				Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required nCurrentX > nWidth, new nWidth=" + nWidth);
			}				
			m_nHeight = m_imageBarLeftDoubleHeight.getHeight(null);
			setSize(nWidth, m_nHeight);
			// Centres horizontally in the available width: with 800 and a 400-wide toolbar, x is
			// 400 - 200 = 200.
			setLocation((m_nMaxWidth / 2) - (nWidth / 2),0);
			Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint double row toolbar required location x=" + ((m_nMaxWidth / 2) - (nWidth / 2)));
			// The inner panel fills the space between the two end images, plus one pixel so it
			// overlaps the right end.
			m_panelInner.setBounds(m_imageBarLeftDoubleHeight.getWidth(null),
				0,
				(nWidth - m_imageBarRightDoubleHeight.getWidth(null) -
				m_imageBarLeftDoubleHeight.getWidth(null) + 1),
				m_imageBarLeftDoubleHeight.getHeight(null));
			Rectangle rectTmp = m_panelInner.getBounds();
			createToolbarButtons(m_panelInner, 25, (m_imageBarLeftDoubleHeight.getHeight(null) / 2), g);
		}
		else
		{
			Trace.logInfo("VideoViewerTrace", "PanelToolbar.firstPaint single row toolbar");
			m_bDoubleRow = false;
			// Single row: buttons follow the menus and title after a 10-pixel gap, on the same
			// line (y 0).
			nCurrentX = nCurrentX + 10;
			int nWidth = nCurrentX + (nNumberToolbarButtons * 24) + 30 + m_imageBarRight.getWidth(null);
			m_nHeight = m_imageBarLeft.getHeight(null);
			setSize(nWidth, m_nHeight);
			setLocation((m_nMaxWidth / 2) - (nWidth / 2),0);
			m_panelInner.setBounds(m_imageBarLeft.getWidth(null),
				0,
				(nWidth - m_imageBarRight.getWidth(null) -
				m_imageBarLeft.getWidth(null) + 1),
				m_imageBarLeft.getHeight(null));
			Rectangle rectTmp = m_panelInner.getBounds();
			createToolbarButtons(m_panelInner, nCurrentX, 0, g);
		}
		// Starting the idle clock now means the toolbar stays visible for one full timeout after
		// layout before the first hide.
		m_lTimeLastMouseEvent = System.currentTimeMillis();
		hideToolbar();
	}
  public boolean isMenuDown()
  {
    return m_bMenuDown;
  }
	/**
	 * On Windows, when a window handle was given, passes the inverse of the menu state to the
	 * native library's processWindowsMessages.
	 */
	protected void setMenuDown(boolean bDown)
	{
		m_bMenuDown = bDown;
    if(OS.isWindows())
		{
      if (m_nHWND != 0)
      {
				m_libWin32.processWindowsMessages(!m_bMenuDown);
      }
		}
	}
	/**
	 * Must run after the toolbar stops being used. It busy-waits in 10 ms sleeps until any tracked
	 * slide thread clears its field, then removes the frame key listener and releases references.
	 * Forced hides and activateMenu helpers are not tracked and are not waited for.
	 */
	public void terminate()
	{
		while(m_threadScrollToolbarHide != null)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
			}
		}
		while(m_threadScrollToolbarShow != null)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
			}
		}
		if(m_parent != null && m_parent instanceof JFrame)
		{
			((JFrame)m_parent).getRootPane().removeKeyListener(m_keyAdapterMenu);
		}		
		m_parent = null;
		m_buttonConnectionStatus = null;
		m_buttonLockedAndReserveStatus = null;
		m_buttonPinned = null;
		m_imageBarLeft = null;
		m_imageBarLeftDoubleHeight = null;
		m_imageBarRight = null;
		m_imageBarRightDoubleHeight = null;
		m_imagePinned = null;
		m_imagePinnedRollover = null;
		m_imageUnpinned = null;
		m_imageUnpinnedRollover = null;
		m_libWin32 = null;
		// Mouse listeners are removed from each button before dropping it. Slots the subclass
		// left without a button are skipped.
		for(int i=0;i < m_aToolbarButtons.length;i++)
		{
			if (m_aToolbarButtons[i] == null)
				continue;
			MouseListener ml[] = m_aToolbarButtons[i].getMouseListeners();
			for(int mi=0;mi < ml.length;mi++)
			{
				m_aToolbarButtons[i].removeMouseListener(ml[mi]);
			}
		}
		for(int i=0;i < m_aToolbarButtons.length;i++)
		{
			m_aToolbarButtons[i] = null;
		}
		m_aToolbarButtons = null;
		// Only empties the panel's menu list; the menu buttons remain child components.
		m_panelInner.terminate();
		m_panelInner = null;
		m_ptMouse = null;
		m_applianceSession = null;
		m_buttonPinned = null;
		m_buttonConnectionStatus = null;
		m_buttonLockedAndReserveStatus = null;
		m_parent = null;
		m_keyAdapterMenu = null;	
	}
	/**
	 * Re-centres horizontally for a new parent width and keeps the current y, so a hidden toolbar
	 * stays hidden. Example: parent 1000, toolbar 400 gives x 300.
	 */
	public void setLocationOnParentResize(int nParentWidth)
	{
		Trace.logInfo("VideoViewerTrace", "setLocationOnParentResize nParentWidth=" + nParentWidth);
		Rectangle rect = getBounds();
		setLocation((nParentWidth - rect.width) / 2, rect.y);
	}
	public void closeAllMenus()
	{
		// m_panelInner exists only after the first paint.
		if(m_panelInner != null)
		{
			m_panelInner.closeAllDropdownMenus();
		}
	}
	/**
	 * Moves between neighbouring menus with the arrow keys while a menu is open, using the order
	 * of the panel's menu list as left to right. There is no wrap-around: left on the first menu
	 * and right on the last do nothing, though the key is still consumed.
	 */
	private class KeyAdapterMenu extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			if(m_bMenuDown == false)
			{
				return;
			}
			else if(e.getKeyCode() == KeyEvent.VK_LEFT)
			{
				e.consume();
				Vector vMenuButtons = m_panelInner.getMenuButtons();
				// Starts at 1 because the first menu has no left neighbour.
				for(int i=1;i < vMenuButtons.size();i++)
				{
					MenuButton m = (MenuButton)vMenuButtons.get(i);
					if(m.isYourMenuVisible())
					{
						m.closeMenu();
						MenuButton mPrevious = (MenuButton)vMenuButtons.get(i - 1);
						mPrevious.showMenu();
						mPrevious.repaint();
						return;
					}
				}
				return;
			}
			else if(e.getKeyCode() == KeyEvent.VK_RIGHT)
			{
				e.consume();
				Vector vMenuButtons = m_panelInner.getMenuButtons();
				// Stops one before the end because the last menu has no right neighbour.
				for(int i=0;i < (vMenuButtons.size() - 1);i++)
				{
					MenuButton m = (MenuButton)vMenuButtons.get(i);
					if(m.isYourMenuVisible())
					{
						m.closeMenu();
						MenuButton mNext = (MenuButton)vMenuButtons.get(i + 1);
						mNext.showMenu();
						mNext.repaint();
						return;
					}
				}
				return;				
			}
		}
	}					
	/**
	 * Icon button for subclass toolbars. Its bounds extend one pixel left and one pixel down from
	 * (nX, nY): a 20x20 icon at (100,0) gets (99,1,22,21). Hovering it shows a hidden toolbar and
	 * leaving starts the delayed hide, like the panel itself.
	 */
	protected class ToolbarButton extends JButton
	{
		boolean m_bMouseInButton = false;
		protected ToolbarButton(Icon icon, Icon rolloverIcon, int nX, int nY, String strTooltip)								
		{
			super(icon);	
			this.setBounds(nX - 1, nY +1, icon.getIconWidth() + 2, icon.getIconHeight() + 1);
			this.setOpaque(true);
			this.setVisible(true);
			this.setBorderPainted(false);
			this.setBackground(Color.white);
			setFocusPainted(false);
			setToolTipText(strTooltip);
			if(rolloverIcon != null)
			{
				setRolloverEnabled(true);
				setRolloverIcon(rolloverIcon);						
			}
			this.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
				  m_lTimeLastMouseEvent = System.currentTimeMillis();
				  m_bMouseInToolbar = true;
				  if(m_bToolbarHidden)
				  {
					  showToolbar();
				  }
				}
				public void mouseExited(MouseEvent e)
				{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
					m_bMouseInToolbar = false;
					hideToolbar();
				}
			});
		}
	}
	/**
	 * Toggle variant used for the pin. The y is fixed at 1, and the selected icons show the pinned
	 * image set. It has the same show and hide hover behaviour as ToolbarButton.
	 */
	protected class ToolbarToggleButton extends JToggleButton
	{
		boolean m_bMouseInButton = false;
		protected ToolbarToggleButton(ImageIcon icon, ImageIcon iconRollover, ImageIcon iconSelected, ImageIcon iconRolloverSelected, int nX, String strTooltip)								
		{
			super(icon);
			this.setBounds(nX - 1, 1, icon.getIconWidth() + 2, icon.getIconHeight() + 2);
			this.setOpaque(true);
			this.setVisible(true);
			this.setBorderPainted(false);
			this.setBackground(Color.white);
			setFocusPainted(false);
			if(iconRollover != null)
			{
				setRolloverEnabled(true);
				setRolloverIcon(iconRollover);						
			}
			if(iconSelected != null)
			{
				setSelectedIcon(iconSelected);						
			}
			if(iconRolloverSelected != null)
			{
				setRolloverSelectedIcon(iconRolloverSelected);						
			}
			this.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
			  	{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
					m_bMouseInToolbar = true;
					if(m_bToolbarHidden)
					{
						showToolbar();
					}
				}
				public void mouseExited(MouseEvent e)
				{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
					m_bMouseInToolbar = false;
					hideToolbar();
				}
			});
		}
	}
	private interface InterfaceNotifyMenuButtons
	{
		public void notifyMouseInMenuButton(MenuButton menuButton);
	}
	/**
	 * Text label that acts as a menu-bar entry. It registers itself with its host panel when
	 * built, so the host's list follows construction order. It sizes itself from the host's font
	 * metrics: y = 20 - h - 3 with height h + 1 puts the bottom at 18 for any font height h, and
	 * width is the text width plus 7.
	 */
	protected class MenuButton extends JLabel
	{
		JPopupMenu m_menuDropdown;
		boolean m_bMouseInButton = false;
		PanelMenuButtons m_panelHost;
		protected MenuButton(PanelMenuButtons panelHost, String strText,
			int nX, JPopupMenu menuDropdown)								
		{
			super(strText);	
			this.m_menuDropdown = menuDropdown;
			m_panelHost = panelHost;
			m_panelHost.addMenuButton(this);
			this.setBackground(Color.white);
			Graphics g = panelHost.getGraphics();
			FontMetrics fontMetrics = g.getFontMetrics();
			g.dispose();
			char[] achar = strText.toCharArray();
			int fontHeight = fontMetrics.getHeight();
			this.setBounds(nX - 2, 20 - fontHeight - 3, 
			fontMetrics.charsWidth(achar, 0, achar.length) + 5 + 2, fontHeight + 1);
			this.setDoubleBuffered(true);
			this.setOpaque(true);
			this.setVisible(true);
			this.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					m_bMouseInButton = true;
					m_bMouseInToolbar = true;
					// Lets the host switch the open menu to this one when another menu is already
					// open, as a menu bar does on hover.
					m_panelHost.notifyMouseInMenuButton(MenuButton.this);
					repaint();
					m_lTimeLastMouseEvent = System.currentTimeMillis();
				}
		  		public void mouseExited(MouseEvent e)
				{
					m_bMouseInButton = false;
					m_bMouseInToolbar = false;
					repaint();
					m_lTimeLastMouseEvent = System.currentTimeMillis();
				}
				public void mousePressed(MouseEvent e)
				{
					if(m_menuDropdown.isVisible() == false)
					{
						showMenu();
					}
				}
			});		
			// Keeps m_bMenuDown in step with the popup however it opens or closes, so the hide
			// thread keeps waiting while any menu is open.
			m_menuDropdown.addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuWillBecomeVisible(PopupMenuEvent ev)
				{
					m_bMenuDown = true;
				}
				public void popupMenuWillBecomeInvisible(PopupMenuEvent ev)
				{
					repaint();
					m_bMenuDown = false;
				}
				public void popupMenuCanceled(PopupMenuEvent ev)
				{
					repaint();
					m_bMenuDown = false;
				}
			});		
		}
		private boolean isYourMenuVisible()
		{
			return m_menuDropdown.isVisible();
		}
		private void closeMenu()
		{
			m_menuDropdown.setVisible(false);
			repaint();
			m_bMenuDown = false;
			m_lTimeLastMouseEvent = System.currentTimeMillis();
		}
		/**
		 * The label's location is relative to the inner panel, so adding the left offset gives
		 * toolbar coordinates; the popup opens directly under the label.
		 */
		private void showMenu()
		{
			m_menuDropdown.show(PanelToolbar.this,
				this.getLocation().x + m_nInnerPanelLeftOffset,
				this.getLocation().y + this.getHeight());
			m_bMenuDown = true;
			m_lTimeLastMouseEvent = System.currentTimeMillis();
		}
		/**
		 * Draws the text itself in 11-point SansSerif at x 4, with its baseline one descent above
		 * the bottom. It adds a raised edge (light top/left, dark right/bottom) when hovered with
		 * the menu closed, and a sunken edge (dark top/left, light right) while the menu is open.
		 */
		public void paint(Graphics g)
		{
			Rectangle rect = getBounds();
			g.setColor(Color.white);
			g.fillRect(0, 0, rect.width, rect.height);
			g.setFont(new Font("SansSerif", Font.PLAIN, 11));
			g.setColor(Color.black);
			String strText = getText();
			FontMetrics fontMetrics = g.getFontMetrics();
			g.drawString(getText(), 4, rect.height - fontMetrics.getDescent());
			if(m_bMouseInButton && m_menuDropdown.isVisible() == false)
			{					
				g.setColor(Color.lightGray);
				g.drawLine(0, 0, rect.width, 0);
				g.drawLine(0, 0, 0, rect.height);
				g.setColor(Color.darkGray);
				g.drawLine(rect.width - 1, 0, rect.width -1, rect.height);			
				g.drawLine(0, rect.height - 1, rect.width, rect.height - 1);
				return;
			}
			else if(m_menuDropdown.isVisible())
			{
				g.setColor(Color.darkGray);
				g.drawLine(0, 0, rect.width, 0);
				g.drawLine(0, 0, 0, rect.height);
				g.setColor(Color.lightGray);
				g.drawLine(rect.width - 1, 0, rect.width -1, rect.height);			
				return;
			}
			return;
		}
	}
	/**
	 * Popup for the menu buttons. It gets its own arrow-key handler for when it holds keyboard
	 * focus, and it restarts the delayed hide whenever it is closed.
	 */
	protected class JPopupMenuToolbar extends JPopupMenu
	{
		PanelMenuButtons m_panelMenuButtons;
		KeyAdapterMenu m_keyAdapterMenuPopup;
		public JPopupMenuToolbar(PanelMenuButtons panelMenuButtons)
		{
			m_panelMenuButtons = panelMenuButtons;
			m_keyAdapterMenuPopup = new KeyAdapterMenu();
			addKeyListener(m_keyAdapterMenuPopup);
			return;
		}
		public void setVisible(boolean bVisible)
		{
			super.setVisible(bVisible);
			if(bVisible == false)
			{
				hideToolbar();
			}
		}
		public void terminate()
		{
			PopupMenuListener[] p = this.getPopupMenuListeners();
			for(int i=0;i < p.length;i++)
			{
				this.removePopupMenuListener(p[i]);
			}
			removeKeyListener(m_keyAdapterMenuPopup);
			m_keyAdapterMenuPopup = null;
		}
	}
	/**
	 * Inner white strip holding the pin, separators, menu labels and subclass buttons. It also
	 * keeps the ordered list of menu labels used for hover switching and arrow-key movement.
	 */
	protected class PanelMenuButtons extends JPanel
		implements InterfaceNotifyMenuButtons
	{
		private Vector m_vMenuButtons;
		public PanelMenuButtons(LayoutManager layout)
		{
			super(layout);
			m_vMenuButtons = new Vector();
			this.setOpaque(true);
			this.setVisible(true);
			this.setDoubleBuffered(true);
			this.addMouseMotionListener(new MouseMotionListener()
			{
				public void mouseDragged(MouseEvent e)
				{
				}
				public void mouseMoved(MouseEvent e)
				{
				}
			});
			this.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
				}
				public void mouseEntered(MouseEvent e)
				{
					// Unlike the outer panel this does not change m_bMouseInToolbar; it only
					// stamps the clock and shows or starts hiding.
					m_lTimeLastMouseEvent = System.currentTimeMillis();
					if(m_bToolbarHidden)
					{
						showToolbar();
					}
				}
				public void mouseExited(MouseEvent e)
				{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
					hideToolbar();
				}
				public void mousePressed(MouseEvent e)
				{
					m_lTimeLastMouseEvent = System.currentTimeMillis();
				}
			});
		}
		public void addMenuButton(MenuButton menuButton)
		{
			add(menuButton);
			m_vMenuButtons.add(menuButton);
		}
		/**
		 * Does nothing unless some other menu is open. In that case it closes every other menu and
		 * opens the hovered one.
		 */
		public void notifyMouseInMenuButton(MenuButton menuButton)
		{						
			boolean bOtherMenuVisible = false;
			for(int i=0;i < m_vMenuButtons.size();i++)
			{
				MenuButton mb = (MenuButton)m_vMenuButtons.get(i);
				if(mb != menuButton && mb.isYourMenuVisible())
				{
					bOtherMenuVisible = true;
					break;
				}
			}
			if(bOtherMenuVisible)
			{
				for(int i=0;i < m_vMenuButtons.size();i++)
				{
					MenuButton mb = (MenuButton)m_vMenuButtons.get(i);
					if(mb != menuButton)
					{
						mb.closeMenu();
					}
				}
				menuButton.showMenu();
			}
		}
		public void paintComponent(Graphics g)
		{
			Rectangle rect = getBounds();
			g.setColor(Color.white);
			g.fillRect(0, 0, rect.width, rect.height);
			g.setColor(Color.darkGray);
			g.drawLine(0, rect.height - 1, rect.width - 1, rect.height - 1);
		}
		/**
		 * Returns null past the end, e.g. when no menus were created.
		 */
		private MenuButton getMenuButton(int nIndex)
		{
			if(nIndex < m_vMenuButtons.size())
			{
				return (MenuButton)m_vMenuButtons.get(nIndex);
			}
			return null;
		}
		private Vector getMenuButtons()
		{
			return m_vMenuButtons;
		}
		private void terminate()
		{
			while(m_vMenuButtons.size() > 0)
			{
				m_vMenuButtons.remove(0);
			}
		}
		public void closeAllDropdownMenus()
		{
			Trace.logInfo("VideoViewerTrace", "PanelMenuButtons closeAllDropdownMenus");
			for(int i=0;i < m_vMenuButtons.size();i++)
			{
				((MenuButton)m_vMenuButtons.get(i)).closeMenu();
			}
		}
	}
	/**
	 * Two-pixel-wide divider that draws one light grey vertical line at its left edge.
	 */
	protected class PanelSeparator extends JPanel
	{
		protected PanelSeparator(int nX, int nHeight)
		{
			this.setBounds(nX, 0, 2, nHeight);
			this.setVisible(true);
		}
		public void paintComponent(Graphics g)
		{
			Rectangle rect = this.getBounds();
			g.setColor(Color.lightGray);
			g.drawLine(0,0,0,rect.height);
		}
	}
}
