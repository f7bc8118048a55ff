/*
 * Shows an appliance session's video in a scrollable Swing frame, owns its menu bar, and routes
 * keyboard and mouse-wheel input to the session. Input comes either from a Java key listener on
 * the panel or from a native Win32 or Linux library. Construction registers the frame with the
 * session, and initWindow sizes the frame from the paned size and decimation factor before
 * initializing the panel. Resizes from componentResized, the size menus, or the
 * inquireNewSize/setNewSize negotiation end in rescaleVideo, which stops video, flushes input,
 * re-initializes, stores the new values and restarts video. Focus, window and menu events switch
 * the session's focus control and the native hooks on and off. A background thread polls until the
 * first keyboard status arrives; setKeyboardLocks does nothing until then.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.linux.LinuxLibrary;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.win32.InterfaceMouseWheelListener;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The frame is the session's view window and window manager. It also receives raw mouse-wheel
 * callbacks from the Win32 hook through notifyMouseWheel and native key events from the Linux
 * library through notifyKeyPressed and notifyKeyReleased.
 */
public class JFrameViewer extends JFrame
        implements InterfaceViewWindow,
        InterfaceMouseWheelListener,
        InterfaceWindowManager,
        InterfaceNativeKeyEventListener {
    /**
     * Tag passed to every Trace call in this class, including the inner listeners and the wait
     * thread, so all viewer log lines can be filtered together.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    /**
     * Package-visible bundle shared by all menu texts. Each mnemonic is the first character of its
     * resource string, so an empty mnemonic string makes charAt(0) throw inside jbInit; the
     * constructor catches and logs that, and the remaining menu setup is skipped.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
    /**
     * Set once in a constructor and never reassigned. It supplies the title and persistent data,
     * and it receives every cmd call; the wait thread reads it through the frame reference.
     */
    private InterfaceApplianceSession m_applianceSession;
    /**
     * Package-visible. terminate sets it to null, which is why notifyMouseWheel and
     * windowDeactivated check it before use.
     */
    JPanelAppliance m_appliancePanel;
    private JScrollPane m_applianceScrollPane;
    /**
     * Frame size last computed by initWindow, insets and menu bar included. componentResized
     * compares the live size against it to decide whether the user grew or shrank the window.
     */
    private Dimension m_sizeFrame;
    private JToolbarDSViewer m_toolbar;
    /**
     * Starts true, so setKeyboardLocks does nothing. ThreadWaitForInitialKBMouseStatus clears it
     * once the session reports the initial status; the second constructor clears it directly.
     */
    private boolean m_bWaitingForInitialKBMouseStatus = true;
    /**
     * Menu components are created here and configured and assembled in jbInit. The toolbar is also
     * added to this menu bar, so its height counts in every menu-bar height used by the size
     * calculations.
     */
    private JMenuBar jMenuBarViewer = new JMenuBar();
    private JMenu jMenuFile = new JMenu();
    private JMenuItem jMenuItemExit = new JMenuItem();
    private JMenu jMenuView = new JMenu();
    private JMenu jMenuMacros = new JMenu();
    private JMenu jMenuTools = new JMenu();
    private JMenu jMenuHelp = new JMenu();
    private JMenuItem jMenuItemRefresh = new JMenuItem();
    private JMenuItem jMenuItemFullScreen = new JMenuItem();
    /**
     * The selection state of this item selects between the fixed-size and auto-scale branches of
     * componentResized, inquireNewSize and setNewSize.
     */
    private JCheckBoxMenuItem jMenuItemAutoScale = new JCheckBoxMenuItem();
    private JMenu jMenuManualScale = new JMenu();
    /**
     * One radio item per manual resolution. They share no button group; setViewSizeMenuItems
     * clears all seven and selects the one matching the current paned width.
     */
    private JRadioButtonMenuItem jMenuItem1KX768 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem960x720 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem896x672 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem832x624 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem768x576 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem704x528 = new JRadioButtonMenuItem();
    private JRadioButtonMenuItem jMenuItem640x480 = new JRadioButtonMenuItem();
    private JMenuItem jMenuItemConfigure = new JMenuItem();
    private JMenuItem jMenuItemAutomaticVideoAdjust = new JMenuItem();
    private JMenuItem jMenuItemManualVideoAdjust = new JMenuItem();
    private JMenuItem jMenuItemSessionOptions = new JMenuItem();
    private JMenuItem jMenuItemContentsAndIndex = new JMenuItem();
    private JMenuItem jMenuItemAbout = new JMenuItem();
    /**
     * Stays null when construction throws UnsatisfiedLinkError, so every use is guarded by
     * m_bWin32LibraryLoaded.
     */
    private Win32Library m_libWin32;
    /**
     * Read once in each constructor from the static library check, and used afterwards instead of
     * querying the library again.
     */
    private boolean m_bWin32LibraryLoaded = false;
    // variables for DS Viewer keyboard input processing
    private int m_nHWND = 0;  // HWND
    private boolean m_bInitRun = false;
    /**
     * Tracks whether Alt is held, according to native key events. notifyKeyReleased and
     * listeningWindowDeactivated read it to send a synthetic Alt sequence.
     */
    private boolean m_bAltKeyPressed = false;
    /**
     * Ensures the synthetic Alt release/press/release sequence is sent at most once per Alt hold.
     * It is cleared on each Alt press and Alt release.
     */
    private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
    /**
     * Ctrl counterparts of the Alt flags. They make a Ctrl+Esc release send only one synthetic
     * Ctrl release per Ctrl hold.
     */
    private boolean m_bCtrlKeyPressed = false;
    private boolean m_bCtrlKeyReleaseOnEscSent = false;
    /**
     * Scan codes of presses seen while the Linux library is loaded, stored as Short objects. Each
     * recorded press adds one entry and each matched release removes one; a release with no entry
     * gets a generated press first.
     */
    protected Vector m_vKeyPressedList = new Vector();
    /**
     * True only while notifyKeyReleased calls notifyKeyPressed for a generated press, so that
     * press is not recorded in m_vKeyPressedList.
     */
    boolean m_bProcessingGeneratedKeyPress = false;
    /**
     * Set by the Exit menu item. windowClosed terminates the session only when this is true.
     */
    protected boolean m_bCloseSession = false;

    // frame constructor creating its own appliance panel
    public JFrameViewer(InterfaceApplianceSession applianceSession) {
        // This constructor builds its own panel and starts the thread that waits for the initial
        // keyboard status. The window is not sized here: initWindow and initToolbar must be called
        // afterwards.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor)");
        try {
            // On platforms without the Win32 native library this throws UnsatisfiedLinkError. The
            // error is logged together with the Linux library state, and m_libWin32 stays null.
            m_libWin32 = new Win32Library();
        } catch (UnsatisfiedLinkError usle) {
            Trace.logError(TRACE_CONTEXT, usle.getMessage(), usle);
            Trace.logError(TRACE_CONTEXT, "Was Linux native library loaded? " + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
        }
        // The flag comes from the library's own static check, not from whether the constructor
        // above succeeded.
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        m_applianceSession = applianceSession;
        // Registering as InterfaceWindowManager lets the session negotiate frame sizes through
        // inquireNewSize and setNewSize.
        m_applianceSession.registerWindow((InterfaceWindowManager)this);
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor) after registerWindow");

        // set frame title
        if ((m_applianceSession.getTitle() == null) || (m_applianceSession.getTitle().length() == 0)) {
            setTitle(RES.getString("IDS_Video_Session_Viewer"));
        } else {
            setTitle(m_applianceSession.getTitle());
        }
        // The icon is resolved relative to this class on the classpath.
        ImageIcon icon = new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif"));
        setIconImage(icon.getImage());
        getContentPane().setLayout(new BorderLayout(0, 0));

        // Windows uses JPanelAppliance; every other platform uses JPanelApplianceNonBuffered,
        // which must be assignable to the same field.
        if (OS.isWindows()) {
            m_appliancePanel = new JPanelAppliance();
        } else {
            m_appliancePanel = new JPanelApplianceNonBuffered();
        }
        m_applianceScrollPane = new JScrollPane(m_appliancePanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The "Center" string is the same constraint as BorderLayout.CENTER.
        getContentPane().add("Center", m_applianceScrollPane);

        // The toolbar is not tied to the session or panel until initToolbar runs.
        m_toolbar = new JToolbarDSViewer();
        // without a native library, keys are taken from a java key listener
        if (!(m_bWin32LibraryLoaded || LinuxLibrary.isLibraryLoaded())) {
            // The Java key listener is installed only when neither native library is loaded. With
            // a native library, keys arrive through notifyKeyPressed and notifyKeyReleased
            // instead.
            DSKeyListener keyListener = new DSKeyListener(m_applianceSession);
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor) adding key listener:" + keyListener);
            m_appliancePanel.addKeyListener(keyListener);

            // take focus on mouse click
            m_appliancePanel.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent evt) {
                    m_appliancePanel.requestFocus();
                    setKeyboardLocks();
                }
            });
        }
        // The window listener handles closing and activation; the component listener drives resize
        // handling in both scale modes.
        addWindowListener(new ApplianceWindowListener());
        addComponentListener(new ApplianceComponentListener());
        // Before pack the frame has its default unpacked size; initWindow later replaces this
        // value with the computed frame size.
        m_sizeFrame = new Dimension(getSize());

        try {
            // A failure in jbInit is only logged, and construction continues with whatever menus
            // were built before the failure.
            jbInit();
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, "jbInit error", e);
        }

        // add short cut to focus
        Action focusAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "Setting focus to appliance panel");
                m_appliancePanel.requestFocus();
                return;
            }
        };
        jMenuBarViewer.getActionMap().put("takeFocus", focusAction);

        // create separate thread while we wait for initial KBMouseStatus
        // so we can set the keyboard locks when we receive that status
        new ThreadWaitForInitialKBMouseStatus(this);
    } //  end of JFrameViewer(InterfaceApplianceSession) constructor

    // frame constructor reusing an existing appliance panel
    public JFrameViewer(JPanelAppliance applianceViewer, InterfaceApplianceSession applianceSession) {
        // This constructor takes an already created panel. It sizes the window, binds the toolbar
        // and syncs the lock keys at once, and it adds neither a Java key listener nor a wait
        // thread.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor)");
        try {
            m_libWin32 = new Win32Library();
        } catch (UnsatisfiedLinkError usle) {
            Trace.logError(TRACE_CONTEXT, usle.getMessage(), usle);
        }
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        m_applianceSession = applianceSession;
        // Unlike the other constructor, this one tells the session that this frame is now its
        // appliance window.
        m_applianceSession.setApplianceWindow(this);
        // The persistent data is read before initWindow so the stored paned size, video size and
        // decimation factor can rebuild the window unchanged.
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
        m_applianceSession.registerWindow((InterfaceWindowManager)this);

        // set frame title
        if ((m_applianceSession.getTitle() == null) || (m_applianceSession.getTitle().length() == 0)) {
            setTitle(RES.getString("IDS_Video_Session_Viewer"));
        } else {
            setTitle(m_applianceSession.getTitle());
        }
        ImageIcon icon = new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif"));
        setIconImage(icon.getImage());
        getContentPane().setLayout(new BorderLayout(0, 0));
        m_appliancePanel = applianceViewer;
        // Default scroll-bar policies are used here; initWindow sets them according to the
        // decimation factor.
        m_applianceScrollPane = new JScrollPane(m_appliancePanel);
        getContentPane().add("Center", m_applianceScrollPane);

        m_toolbar = new JToolbarDSViewer();

        addWindowListener(new ApplianceWindowListener());
        addComponentListener(new ApplianceComponentListener());
        m_sizeFrame = new Dimension(getSize());
        try {
            jbInit();
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, "jbInit error", e);
        }

        // The frame and panel are sized from the stored session values, with the panel origin at
        // 0,0.
        initWindow(m_applianceSession,
                0, 0,
                sessionInfo.getPanedWidth(), sessionInfo.getPanedHeight(),
                sessionInfo.getVideoWidth(), sessionInfo.getVideoHeight(),
                sessionInfo.getDecimationFactor());

        // The toolbar is bound now because the panel and session are already live.
        m_toolbar.initToolbar(m_applianceSession, m_appliancePanel);

        // the initial keyboard status is already known here
        m_bWaitingForInitialKBMouseStatus = false;
        // The initial keyboard status is treated as already received, so the lock states are sent
        // right away instead of by a wait thread.
        setKeyboardLocks();
        // add short cut to focus
        Action focusAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "Setting focus to appliance panel");
                m_appliancePanel.requestFocus();
                return;
            }
        };
        jMenuBarViewer.getActionMap().put("takeFocus", focusAction);
    } //  end of JFrameViewer(JPanelAppliance, InterfaceApplianceSession)

    // UI creation
    private void jbInit() throws Exception {
        // The menu bar is installed before the menus are filled; all later size calculations read
        // its bounds.
        setJMenuBar(jMenuBarViewer);
        // create menus

        jMenuView.addSeparator();
        // File, View, Tools and Help share MenuListenerReceiveKeys. While one of them is open,
        // native hooks are off and key pass-through is disabled.
        jMenuView.addMenuListener(new MenuListenerReceiveKeys());
        jMenuView.setText(RES.getString("IDS_View"));
        jMenuFile.setText(RES.getString("IDS_File"));
        jMenuFile.addMenuListener(new MenuListenerReceiveKeys());
        // Exit disposes the frame through jMenuItemExit_actionPerformed.
        jMenuItemExit.setMnemonic(RES.getString("IDS_Exit_Mnemonic").charAt(0));
        jMenuItemExit.setText(RES.getString("IDS_Exit"));
        jMenuItemExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExit_actionPerformed(evt);
            }
        });
        jMenuMacros.setText(RES.getString("IDS_Macros"));
        // macro menu items are added from the session each time the menu is selected
        jMenuMacros.addMenuListener(new MenuListener() {
            // The Macros menu combines the repopulation in jMenuMacros_menuSelected with the same
            // hook and focus handling as MenuListenerReceiveKeys. Hooks are removed first, then
            // key pass-through is turned off.
            public void menuSelected(MenuEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance menuSelected)");
                jMenuMacros_menuSelected(evt);
                if (m_bWin32LibraryLoaded) {
                    try {
                        Trace.logInfo(TRACE_CONTEXT, "jMenuMacros.menuSelected, resetting Win32 mouse wheel hook");
                        // Resetting the wheel hook means wheel events stop reaching
                        // notifyMouseWheel while the menu is open.
                        m_libWin32.resetMouseWheelHook(m_nHWND, JFrameViewer.this);
                    } catch (Exception wrlwe) {
                        Trace.logError(TRACE_CONTEXT, "jMenuMacros.menuSelected exception on removeMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                    }
                } else if (LinuxLibrary.isLibraryLoaded()) {
                    // On Linux the native key listener is stopped, so keys typed in the open menu
                    // do not reach notifyKeyPressed.
                    LinuxLibrary.stopKeyListener(JFrameViewer.this);
                }
                try {
                    m_applianceSession.cmdFocusControl(false); // block keys from pass thru to appliance when a new window maybe opened
                } catch (IOException ioe) {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }
            }

            // On close, the order is the reverse of menuSelected: key pass-through is turned on
            // first, then the wheel hook or Linux key listener is restored.
            public void menuDeselected(MenuEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance menuDeselected)");
                try {
                    m_applianceSession.cmdFocusControl(true); // pass keys thru to applianceSession
                } catch (IOException ioe) {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }
                if (m_bWin32LibraryLoaded) {
                    try {
                        Trace.logInfo(TRACE_CONTEXT, "jMenuMacros.menuDeselected, setting Win32 mouse wheel hook");
                        m_libWin32.setMouseWheelHook(m_nHWND, JFrameViewer.this);  // "this" must implement InterfaceMouseWheelListener
                    } catch (Exception wrlwe) {
                        Trace.logError(TRACE_CONTEXT, "jMenuMacros.menuDeselected exception on setMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                    }
                } else if (LinuxLibrary.isLibraryLoaded()) {
                    LinuxLibrary.startKeyListener(JFrameViewer.this);
                }
            }

            // Canceling the menu restores input exactly as menuDeselected does.
            public void menuCanceled(MenuEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance menuCanceled)");
                try {
                    m_applianceSession.cmdFocusControl(true); // pass keys thru to applianceSession
                } catch (IOException ioe) {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }
                if (m_bWin32LibraryLoaded) {
                    try {
                        Trace.logInfo(TRACE_CONTEXT, "jMenuMacros.menuCancelled, setting Win32 mouse wheel hook");
                        m_libWin32.setMouseWheelHook(m_nHWND, JFrameViewer.this);  // "this" must implement InterfaceMouseWheelListener
                    } catch (Exception wrlwe) {
                        Trace.logError(TRACE_CONTEXT, "jMenuMacros.menuCancelled exception on setMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                    }
                } else if (LinuxLibrary.isLibraryLoaded()) {
                    LinuxLibrary.startKeyListener(JFrameViewer.this);
                }
            }
        });

        jMenuTools.setText(RES.getString("IDS_Tools"));
        jMenuTools.addMenuListener(new MenuListenerReceiveKeys());
        jMenuHelp.setText(RES.getString("IDS_Help"));
        jMenuHelp.addMenuListener(new MenuListenerReceiveKeys());
        // The icon is resolved from the classpath next to this class.
        jMenuItemRefresh.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/refreshscreen16.gif")));
        jMenuItemRefresh.setMnemonic(RES.getString("IDS_Refresh_Mnemonic").charAt(0));
        jMenuItemRefresh.setText(RES.getString("IDS_Refresh"));
        jMenuItemRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemRefresh_actionPerformed(evt);
            }
        });
        jMenuItemFullScreen.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/fullscreen16.gif")));
        jMenuItemFullScreen.setMnemonic(RES.getString("IDS_Full_Screen_Mnemonic").charAt(0));
        jMenuItemFullScreen.setText(RES.getString("IDS_Full_Screen"));
        jMenuItemFullScreen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemFullScreen_actionPerformed(evt);
            }
        });
        // Toggling auto scale goes to jMenuItemAutoScale_actionPerformed, which stores the setting
        // and forces a rescale.
        jMenuItemAutoScale.setMnemonic(RES.getString("IDS_Auto_Scale_Mnemonic").charAt(0));
        jMenuItemAutoScale.setText(RES.getString("IDS_Auto_Scale"));
        jMenuItemAutoScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAutoScale_actionPerformed(evt);
            }
        });
        jMenuManualScale.setMnemonic(RES.getString("IDS_Manual_Scale_Mnemonic").charAt(0));
        jMenuManualScale.setText(RES.getString("IDS_Manual_Scale"));
        // Each manual resolution item selects itself and calls a non-forced rescale, so picking
        // the current size does nothing.
        jMenuItem1KX768.setMnemonic(RES.getString("IDS_1024x768_Mnemonic").charAt(0));
        jMenuItem1KX768.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1KX768_actionPerformed(evt);
            }
        });
        jMenuItem1KX768.setText(RES.getString("IDS_1024x768"));
        jMenuItem960x720.setMnemonic(RES.getString("IDS_960x720_Mnemonic").charAt(0));
        jMenuItem960x720.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem960x720_actionPerformed(evt);
            }
        });
        jMenuItem960x720.setText(RES.getString("IDS_960x720"));
        jMenuItem896x672.setMnemonic(RES.getString("IDS_896x672_Mnemonic").charAt(0));
        jMenuItem896x672.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem896x672_actionPerformed(evt);
            }
        });
        jMenuItem896x672.setText(RES.getString("IDS_896x672"));
        jMenuItem832x624.setMnemonic(RES.getString("IDS_832x624_Mnemonic").charAt(0));
        jMenuItem832x624.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem832x624_actionPerformed(evt);
            }
        });
        jMenuItem832x624.setText(RES.getString("IDS_832x624"));
        jMenuItem768x576.setMnemonic(RES.getString("IDS_768x576_Mnemonic").charAt(0));
        jMenuItem768x576.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem768x576_actionPerformed(evt);
            }
        });
        jMenuItem768x576.setText(RES.getString("IDS_768x576"));
        jMenuItem704x528.setMnemonic(RES.getString("IDS_704x528_Mnemonic").charAt(0));
        jMenuItem704x528.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem704x528_actionPerformed(evt);
            }
        });
        jMenuItem704x528.setText(RES.getString("IDS_704x528"));
        jMenuItem640x480.setMnemonic(RES.getString("IDS_640x480_Mnemonic").charAt(0));
        jMenuItem640x480.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem640x480_actionPerformed(evt);
            }
        });
        jMenuItem640x480.setText(RES.getString("IDS_640x480"));
        // The action command is the localized label. The item is placed in the Macros menu by
        // jMenuMacros_menuSelected, not here.
        jMenuItemConfigure.setActionCommand(RES.getString("IDS_Configure"));
        jMenuItemConfigure.setMnemonic(RES.getString("IDS_Configure_Mnemonic").charAt(0));
        jMenuItemConfigure.setText(RES.getString("IDS_Configure"));
        // This item has its own listener, not the shared macro listener, so choosing it opens the
        // configuration dialog instead of sending keystrokes.
        jMenuItemConfigure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigure_actionPerformed(evt);
            }
        });

        // Automatic adjust sends one session command; the manual adjust and options items below
        // open dialogs with the video queue slowed.
        jMenuItemAutomaticVideoAdjust.setMnemonic(RES.getString("IDS_Automatic_Video_Adjust_Mnemonic").charAt(0));
        jMenuItemAutomaticVideoAdjust.setText(RES.getString("IDS_Automatic_Video_Adjust"));
        jMenuItemAutomaticVideoAdjust.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAutomaticVideoAdjust_actionPerformed(evt);
            }
        });
        jMenuItemManualVideoAdjust.setMnemonic(RES.getString("IDS_Manual_Video_Adjust_Mnemonic").charAt(0));
        jMenuItemManualVideoAdjust.setText(RES.getString("IDS_Manual_Video_Adjust_"));
        jMenuItemManualVideoAdjust.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemManualVideoAdjust_actionPerformed(evt);
            }
        });
        jMenuItemSessionOptions.setMnemonic(RES.getString("IDS_Session_Options_Mnemonic").charAt(0));
        jMenuItemSessionOptions.setText(RES.getString("IDS_Session_Options_"));
        jMenuItemSessionOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSessionOptions_actionPerformed(evt);
            }
        });
        jMenuItemContentsAndIndex.setMnemonic(RES.getString("IDS_Contents_and_Index_Mnemonic").charAt(0));
        jMenuItemContentsAndIndex.setText(RES.getString("IDS_Contents_and_Index"));
        jMenuItemContentsAndIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemContentsAndIndex_actionPerformed(evt);
            }
        });
        jMenuItemAbout.setMnemonic(RES.getString("IDS_About_DS_Video_Viewer_Mnemonic").charAt(0));
        jMenuItemAbout.setText(RES.getString("IDS_About_DS_Video_Viewer"));
        jMenuItemAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAbout_actionPerformed(evt);
            }
        });
        // The scroll pane's insets enter every size calculation, so its border affects frame
        // sizing as well as appearance.
        m_applianceScrollPane.setBorder(null);
        // The top-level order here sets the order of the menus in the bar.
        jMenuBarViewer.add(jMenuFile);
        jMenuBarViewer.add(jMenuView);
        jMenuBarViewer.add(jMenuMacros);
        jMenuBarViewer.add(jMenuTools);
        jMenuBarViewer.add(jMenuHelp);

        jMenuFile.add(jMenuItemExit);
        jMenuView.add(jMenuItemRefresh);
        jMenuView.add(jMenuItemFullScreen);
        jMenuView.addSeparator();
        jMenuView.add(jMenuItemAutoScale);
        jMenuView.add(jMenuManualScale);
        jMenuManualScale.add(jMenuItem1KX768);
        jMenuManualScale.add(jMenuItem960x720);
        jMenuManualScale.add(jMenuItem896x672);
        jMenuManualScale.add(jMenuItem832x624);
        jMenuManualScale.add(jMenuItem768x576);
        jMenuManualScale.add(jMenuItem704x528);
        jMenuManualScale.add(jMenuItem640x480);
        jMenuTools.add(jMenuItemAutomaticVideoAdjust);
        jMenuTools.add(jMenuItemManualVideoAdjust);
        jMenuTools.add(jMenuItemSessionOptions);
        jMenuHelp.add(jMenuItemContentsAndIndex);
        jMenuHelp.add(jMenuItemAbout);
        // The toolbar sits inside the menu bar, so rJMenuBar.height in the sizing code includes
        // it.
        jMenuBarViewer.add(m_toolbar);
        // On focus gain the panel's video queue is switched to its activated sleep time, key
        // pass-through is enabled, focus moves to the panel and lock states are resent. Focus loss
        // does the reverse and releases a held Alt through listeningWindowDeactivated.
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance focusGained)");
                m_appliancePanel.setVideoQueueSleepTimeActivated();
                // The menu bar is repainted right away instead of waiting for a queued repaint.
                jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());
                if (m_applianceSession != null) {
                    try {
                        m_applianceSession.cmdFocusControl(true);
                    } catch (IOException ioe) {
                        Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                    }
                }
                m_appliancePanel.requestFocus();
                setKeyboardLocks();
            }

            public void focusLost(FocusEvent evt) {
                Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance focusLost)");
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();
                if (m_applianceSession != null) {
                    try {
                        m_applianceSession.cmdFocusControl(false);
                    } catch (IOException ioe) {
                        Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                    }
                }
                listeningWindowDeactivated();
            }
        });

        // place the frame at the origin of the desktop work area
        if (m_bWin32LibraryLoaded) {
            // With Win32 the frame is placed at the origin of the desktop work area reported by
            // the library. If the request fails, the default location is kept and the error is
            // logged.
            try {
                Rectangle rClient = m_libWin32.getDesktopWorkArea();
                Point pLocation = rClient.getLocation();
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer jbInit) windows client location:" +
                        pLocation.getX() + ", " + pLocation.getY());
                this.setLocation(pLocation);
            } catch (ExceptionRequestFailed erfe) {
                Trace.logError(TRACE_CONTEXT, erfe.getMessage(), erfe);
            }
        }
    } //  end of jbInit()

    public void initWindow(InterfaceApplianceSession applianceSession,
                                    int nX,
                                    int nY,
                                    short nPanedWidth,
                                    short nPanedHeight,
                                    short nVideoWidth,
                                    short nVideoHeight,
                                    int nDecimationFactor) {
        // initWindow sizes the frame to show the paned view reduced by the decimation factor,
        // clamps it to the screen, sets scroll policy, then initializes the panel, menus and
        // visibility. rescaleVideo calls it for every resize, and the second constructor calls it
        // once.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow)" +
            " nBitmapWidth:" + nPanedWidth +
            " nBitmapHeight:" + nPanedHeight + " nDecimationFactor:" + nDecimationFactor);
        // Only a hidden frame is packed, so the insets and menu bar bounds read below are valid;
        // the same flag decides whether to show the frame at the end.
        boolean bIsVisibleAtStartup = isVisible();
        if (!bIsVisibleAtStartup) {
            pack();
        }
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) isVisible: " + isVisible());

        // Menu bar bounds and insets are read after pack so the size sum below uses real values.
        Rectangle rJMenuBar = jMenuBarViewer.getBounds();
        Insets frameInsets = getInsets();
        Insets scrollPaneInsets = m_applianceScrollPane.getInsets();

        // Marks that initWindow has run at least once.
        if (!m_bInitRun) {
            m_bInitRun = true;
        }

        // nPanedWidth & nPanedHeight are the size of the panedView,
        // the frame shows it reduced by the decimation factor
        m_sizeFrame = new Dimension(nPanedWidth / nDecimationFactor +
                                      frameInsets.left + frameInsets.right + scrollPaneInsets.left +
                                      scrollPaneInsets.right,
                                    nPanedHeight / nDecimationFactor +
                                      frameInsets.top + frameInsets.bottom + scrollPaneInsets.left +
                                      scrollPaneInsets.right + rJMenuBar.height);

        // m_sizeFrame now holds the decimated paned size plus insets and menu bar. For example,
        // paned 1024x768 with factor 2 gives 512 plus horizontal insets by 384 plus vertical
        // extras. Integer division truncates, so 640 with factor 3 gives 213, and the factor must
        // be at least 1.
        Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();

        // limit size to the windows client area
        if (m_bWin32LibraryLoaded) {
            // The desktop work area from the native library replaces the full screen size as the
            // limit. If the request fails, the Toolkit screen size is kept.
            try {
                Rectangle rClient = m_libWin32.getDesktopWorkArea();
                sizeScreen = new Dimension((int)rClient.getWidth(), (int)rClient.getHeight());
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) windows client size:" + sizeScreen.getWidth() + ", " + sizeScreen.getHeight());
            } catch (ExceptionRequestFailed erfe) {
                Trace.logError(TRACE_CONTEXT, erfe.getMessage(), erfe);
            }
        }
        // Each axis is clamped on its own. A computed width of 1100 on a 1024-wide limit becomes
        // 1024 while the height stays unchanged.
        if (m_sizeFrame.getWidth() > sizeScreen.getWidth()) {
            m_sizeFrame = new Dimension((int)(sizeScreen.getWidth()), (int)(m_sizeFrame.getHeight()));
        }
        if (m_sizeFrame.getHeight() > sizeScreen.getHeight()) {
            m_sizeFrame = new Dimension((int)(m_sizeFrame.getWidth()), (int)(sizeScreen.getHeight()));
        }
        // Decimated views never show scroll bars. At factor 1, scroll bars appear only when the
        // clamp above made the frame smaller than the panel.
        if (nDecimationFactor > 1) {
            m_applianceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            m_applianceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        } else {
            m_applianceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_applianceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) m_sizeFrame:" + m_sizeFrame.getWidth() + "x" + m_sizeFrame.getHeight());
        // The frame is resized before the panel is initialized; validate lays out the new size
        // before focus is given.
        setSize(m_sizeFrame);
        validate(); // forces resize to take place before we give the panel focus

        // The panel is initialized with the full paned size and decimation factor, and its
        // preferred size is the undecimated paned size.
        m_appliancePanel.initPanelAppliance(m_applianceSession, nX, nY, nPanedWidth, nPanedHeight, nVideoWidth, nVideoHeight, nDecimationFactor, true);
        m_appliancePanel.setPreferredSize(new Dimension(nPanedWidth, nPanedHeight));
        m_appliancePanel.revalidate();
        m_applianceScrollPane.setVisible(true);
        m_appliancePanel.setVisible(true);

        // The manual-scale radio items follow the paned width, not the decimated display width.
        setViewSizeMenuItems(nPanedWidth);

        // check autoscale prefs
        if (m_applianceSession.getPersistentData().isAutoScale()) {
            jMenuItemAutoScale.setSelected(true);
            jMenuManualScale.setEnabled(false);
            jMenuManualScale.setMnemonic(0);
        }

        // show the frame
        if (!bIsVisibleAtStartup) {
            // A frame that was already visible is not shown again here.
            setVisible(true);
        }
    } //  end of initWindow()

    /**
     * All seven items are cleared, then the largest resolution whose width threshold is met is
     * selected. For example, width 1000 selects 960x720, and any width below 704 (such as 512)
     * selects 640x480.
     */
    private void setViewSizeMenuItems(int nWidth) {
        jMenuItem1KX768.setSelected(false);
        jMenuItem960x720.setSelected(false);
        jMenuItem896x672.setSelected(false);
        jMenuItem832x624.setSelected(false);
        jMenuItem768x576.setSelected(false);
        jMenuItem704x528.setSelected(false);
        jMenuItem640x480.setSelected(false);
        if (nWidth >= 1024)
            jMenuItem1KX768.setSelected(true);
        else if (nWidth >= 960)
            jMenuItem960x720.setSelected(true);
        else if (nWidth >= 896)
            jMenuItem896x672.setSelected(true);
        else if (nWidth >= 832)
            jMenuItem832x624.setSelected(true);
        else if (nWidth >= 768)
            jMenuItem768x576.setSelected(true);
        else if (nWidth >= 704)
            jMenuItem704x528.setSelected(true);
        else
            jMenuItem640x480.setSelected(true);
    } //  end of setViewSizeMenuItems()

    /**
     * Binds the toolbar to the session and the current panel. The null check covers calls after
     * terminate has cleared the toolbar.
     */
    public void initToolbar(InterfaceApplianceSession applianceSession) {
        if (m_toolbar != null)
            m_toolbar.initToolbar(applianceSession, m_appliancePanel);
    } //  end of initToolbar()

    /**
     * This and the following getters delegate to the panel, so they must not be called after
     * terminate sets m_appliancePanel to null.
     */
    public byte[] getPixelArray() {
        return m_appliancePanel.getPixelArray();
    } //  end of getPixelArray()

    public final JPanelAppliance getPanelAppliance() {
        return m_appliancePanel;
    } //  end of getPanelAppliance()

    public final JToolbarDSViewer getToolbar() {
        return m_toolbar;
    } //  end of getToolbar()

    public int getBitmapWidth() {
        return m_appliancePanel.getBitmapWidth();
    } //  end of getBitmapWidth()

    public int getBitmapHeight() {
        return m_appliancePanel.getBitmapHeight();
    } //  end of getBitmapHeight()

    public int getPixelArrayWidth() {
        return m_appliancePanel.getPixelArrayWidth();
    } //  end of getPixelArrayWidth()

    /**
     * A failed mouse-align command is only logged; the caller gets no exception.
     */
    public void mouseAlign() {
        try {
            m_applianceSession.cmdMouseAlign();
        } catch (IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "mouseAlign error", ioe);
        }
    } //  end of mouseAlign()

    /**
     * Terminates the session, then the panel, ignoring any exception from either, hides the frame
     * and drops its component references. windowClosing calls it, and later callbacks check for
     * the null panel.
     */
    public void terminate() {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer.terminate)");
        if (m_toolbar != null) {
        }
        try {
            m_applianceSession.terminateSession();
        } catch (Exception e) {
        }
        try {
            m_appliancePanel.terminatePanelAppliance();
        } catch (Exception e) {
        }
        if (this.isVisible()) {
            setVisible(false);
        }
        m_appliancePanel = null;
        m_applianceScrollPane = null;
        m_sizeFrame = null;
        m_toolbar = null;
    } //  end of terminate()

    /**
     * Repaints the whole frame, including the panel.
     */
    public void repaintAppliance() {
        repaint();
    }

    /**
     * An iconified frame is restored first, because toFront alone does not de-iconify it.
     */
    public void bringWindowToTop() {
        if (getState() == Frame.ICONIFIED) {
            setState(Frame.NORMAL);
        }
        toFront();
        requestFocus(); //  window is not necessarily on screen, but set up so it will focus when displayed
    }

    // handle frame window events
    private class ApplianceWindowListener
            implements WindowListener {
        /**
         * Window events drive the session: closing terminates it, activation re-enables input and
         * focus, and deactivation slows the video queue and disables key pass-through. Open,
         * iconify and deiconify need no action.
         */
        public void windowOpened(WindowEvent evt) {
        }

        // terminate the session when the window is closing
        public void windowClosing(WindowEvent evt) {
            // Closing from the title bar runs the full terminate sequence.
            terminate();
        }

        // terminate the session if the window was closed by the exit menu item
        public void windowClosed(WindowEvent evt) {
            // jMenuItemExit_actionPerformed sets m_bCloseSession after calling dispose, and this
            // handler terminates the session only when the flag is true. A dispose from the
            // full-screen switch leaves it false, so that session keeps running.
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer ApplianceWindowListener windowClosed)");
            try {
                if (m_bCloseSession) {
                    m_applianceSession.terminateSession();
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Activation turns focus control off and then on, resends the lock states, closes any open
         * menu path and gives the panel focus. Any exception, including one after terminate nulled
         * the panel, is caught and logged.
         */
        public void windowActivated(WindowEvent evt) {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance windowActivated)");
            try {
                m_appliancePanel.setVideoQueueSleepTimeActivated();
                jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());
                try {
                    m_applianceSession.cmdFocusControl(false);
                } catch (IOException ioe) {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }
                try {
                    m_applianceSession.cmdFocusControl(true);
                } catch (IOException ioe) {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }
                setKeyboardLocks();
                MenuSelectionManager.defaultManager().clearSelectedPath();
                m_appliancePanel.requestFocus();
            } catch (Exception a) {
                Trace.logError(TRACE_CONTEXT, a.getMessage(), a);
            }
        }

        /**
         * The panel check covers deactivation after terminate; any exception from the session call
         * is logged.
         */
        public void windowDeactivated(WindowEvent evt) {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance windowDeactivated)");
            if (m_appliancePanel != null) {
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();
            }
            try {
                m_applianceSession.cmdFocusControl(false);
            } catch (Exception ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
        }

        public void windowIconified(WindowEvent evt) {
        }

        public void windowDeiconified(WindowEvent evt) {
        }

    } //  end of class ApplianceWindowListener

    // handle frame resize events
    private class ApplianceComponentListener
            implements ComponentListener {

        // Event generated by a component that has been hidden.
        public void componentHidden(ComponentEvent evt) {
        }

        // Event generated by a component that has been moved.
        public void componentMoved(ComponentEvent evt) {
        }

        // Event generated by a component that has been resized.
        public void componentResized(ComponentEvent evt) {
            // The client area is the frame size minus frame insets, scroll-pane insets and the
            // menu bar height. For example, a 1040x850 frame with 8-pixel side insets, top 30,
            // bottom 8, a 40-pixel menu bar and no scroll-pane insets gives nX 1024 and nY 764.
            Dimension sizeFrame = getSize();
            Rectangle rJMenuBar = jMenuBarViewer.getBounds();
            Insets frameInsets = getInsets();
            Insets scrollPaneInsets = m_applianceScrollPane.getInsets();
            int nX = (int)sizeFrame.getWidth() - frameInsets.left - frameInsets.right - scrollPaneInsets.left - scrollPaneInsets.right;
            int nY = (int)sizeFrame.getHeight() - frameInsets.top - frameInsets.bottom - scrollPaneInsets.top - scrollPaneInsets.bottom - rJMenuBar.height;
            ApplianceSessionInfo sessionInfo;
            sessionInfo = m_applianceSession.getPersistentData();
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nX:" + nX + " nY:" + nY +
                " sessionInfo.getPanedWidth:" + sessionInfo.getPanedWidth() +
                " sessionInfo.getPanedHeight:" + sessionInfo.getPanedHeight());
            // In fixed-size mode the frame only shrinks back when the client area exceeds the
            // paned size; it never grows. With paned width 800 and nX 900, the width is reset to
            // 800 plus insets and the height is left alone.
            if (!jMenuItemAutoScale.isSelected()) { // if not autoscale
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) not in auto-scale mode");
                // window client is larger than scaled video image, set window client size to be scaled video image size
                int nResultWidth = (int)(sizeFrame.getWidth());
                // The result starts as the current frame size, so an axis that fits is kept as the
                // user dragged it.
                int nResultHeight = (int)(sizeFrame.getHeight());
                boolean bResizeViewer = false;
                if (nX > sessionInfo.getPanedWidth()) {
                    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nX > sessionInfo.getPanedWidth() " + sessionInfo.getPanedWidth());
                    nResultWidth = sessionInfo.getPanedWidth() + frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right;
                    bResizeViewer = true;
                }
                if (nY > sessionInfo.getPanedHeight()) {
                    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) nY > sessionInfo.getPanedHeight() " + sessionInfo.getPanedHeight());
                    nResultHeight = sessionInfo.getPanedHeight() + frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom + (int)(rJMenuBar.getHeight());
                    bResizeViewer = true;
                }
                // The height is also clamped to the Win32 work area. The setSize call raises
                // another componentResized; on that pass the sizes already fit, so no further
                // resize happens.
                if (m_bWin32LibraryLoaded) {
                    try {
                        Rectangle rClient = m_libWin32.getDesktopWorkArea();
                        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.componentResized rClient.height:" + rClient.getHeight() + " nNewY:" + nResultHeight);
                        int nWinClientHeight = (int)rClient.getHeight();
                        if (nWinClientHeight < nResultHeight) {
                            nResultHeight = nWinClientHeight;
                            bResizeViewer = true;
                        }
                    } catch (ExceptionRequestFailed erfe) {
                        Trace.logError(TRACE_CONTEXT, erfe.getMessage(), erfe);
                    }
                }
                if (bResizeViewer) {
                    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) calling setSize, nNewX:" + nResultWidth + " nNewY:" + nResultHeight);
                    setSize(nResultWidth, nResultHeight);
                }
            } else { // else autoscale
                // Auto-scale mode maps the new client size to one of a fixed set of paned size and
                // decimation steps, then rescales video to that step.
                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) in auto scale mode");
                // set nBitmapWidth to max
                if (nX > 1024) nX = 1024;
                // The width was capped at 1024 just above and the height at 768 here, so no window
                // size can choose more than 1024x768.
                if (nY > 768) nY = 768;
                int nNewWidth = 0;
                int nNewHeight = 0;
                int nDecimationFactor = 1;
                // If the capped client size equals the current undecimated paned size, the frame
                // is snapped back to exactly that size plus insets, and nothing is rescaled. On
                // Linux the frame is packed afterwards.
                if (nX == sessionInfo.getPanedWidth() && nY == sessionInfo.getPanedHeight() && sessionInfo.getDecimationFactor() == 1) {  // if no change
                    // since there is no change to viewer size reset the frame to the paned size
                    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) no panel resize necessary");
                    nNewWidth = sessionInfo.getPanedWidth() + frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right;
                    nNewHeight = sessionInfo.getPanedHeight() + frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom + (int)(rJMenuBar.getHeight());
                    Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) no panel resize necessary, calling setSize, nNewX:" + nNewWidth + " nNewY:" + nNewHeight);
                    setSize(nNewWidth, nNewHeight);
                    if (LinuxLibrary.isLibraryLoaded()) {
                        pack();
                    }
                    return;
                }

                // find the direction of the size change
                boolean bIncrementFramesize = false;
                boolean bHorizontalChange = false; // width change
                boolean bForceScale = false;
                // The direction is judged against m_sizeFrame in this order: width grew, then
                // height grew, then width shrank. A height-only shrink, or no change, leaves both
                // flags false and uses the height test in the shrink branch.
                if (sizeFrame.getWidth() > m_sizeFrame.getWidth()) {
                    bIncrementFramesize = true;
                    bHorizontalChange = true;
                } else if (sizeFrame.getHeight() > m_sizeFrame.getHeight()) {
                    bIncrementFramesize = true;
                } else if (sizeFrame.getWidth() < m_sizeFrame.getWidth()) {
                    bHorizontalChange = true;
                }

                // The screen or work-area size limits which of the larger steps growth may reach.
                Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
                // override sizeScreen if windows libary loaded
                if (m_bWin32LibraryLoaded) {
                    try {
                        Rectangle rClient = m_libWin32.getDesktopWorkArea();
                        sizeScreen = new Dimension((int)rClient.getWidth(), (int)rClient.getHeight());
                    } catch (ExceptionRequestFailed erfe) {
                        Trace.logError(TRACE_CONTEXT, erfe.getMessage(), erfe);
                    }
                }

                Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) m_sizeScreen:" + sizeScreen.getWidth() + "x" + sizeScreen.getHeight() +
                        " bMakingLarger:" + bIncrementFramesize + " bWidthChanging:" + bHorizontalChange);
                // Growth picks the largest step whose threshold nX exceeds and whose size fits the
                // screen. For example, nX 980 on a 1024x768 screen fails the 1024 step, because
                // 1024 is not greater than 1024, and takes 960x720, forced because the width is at
                // least 1024.
                if (bIncrementFramesize) { // incrementing the size increases scale
                    if (bHorizontalChange) { // width change
                        // only allow auto-scale to size when resolutions large relative to the screen resolution
                        if (nX > 960 && sizeScreen.getWidth() > 1024 && sizeScreen.getHeight() > 768) { // 1024x768
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            bForceScale = true;
                        } else if (nX > 896 && sizeScreen.getWidth() > 960 && sizeScreen.getHeight() > 720) { // 960x720
                            nNewWidth = 960;
                            nNewHeight = 720;
                            bForceScale = sizeScreen.getWidth() >= 1024;
                        } else if (nX > 832 && sizeScreen.getWidth() > 896 && sizeScreen.getHeight() > 672) { // 896x672
                            nNewWidth = 896;
                            nNewHeight = 672;
                        } else if (nX > 768 && sizeScreen.getWidth() > 832 && sizeScreen.getHeight() > 624) { // 832x624
                            nNewWidth = 832;
                            nNewHeight = 624;
                        } else if (nX > 704 && sizeScreen.getWidth() > 768 && sizeScreen.getHeight() > 576) { // 768x576
                            nNewWidth = 768;
                            nNewHeight = 576;
                        } else if (nX > 640 && sizeScreen.getWidth() > 704 && sizeScreen.getHeight() > 528) { // 704x528
                            nNewWidth = 704;
                            nNewHeight = 528;
                            bForceScale = sizeScreen.getWidth() >= 800;
                        } else if (nX > 512 && sizeScreen.getWidth() > 640 && sizeScreen.getHeight() > 480) { // 640x480
                            nNewWidth = 640;
                            nNewHeight = 480;
                        } else if (nX > 416) { // 512x384
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            nDecimationFactor = 2;
                            bForceScale = sizeScreen.getWidth() >= 640;
                        } else if (nX > 320) { // 416x312
                            nNewWidth = 832;
                            nNewHeight = 624;
                            nDecimationFactor = 2;
                        } else if (nX > 213) { // 320x240
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 2;
                        } else if (nX > 160) {  // 213x160
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 3;
                        } else if (nX > 128) {  // 160x120
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 4;
                        } else {
                            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger true, bWidthChanging true, 640x480 which should never occur");
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 5;
                        }
                    } else {
                        // height change only - use only one test
                        // only allow auto-scale to size when resolutions large relative to the screen resolution
                        if (nY > 720 && sizeScreen.getWidth() > 1024 && sizeScreen.getHeight() > 768) { // 1024x768
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            bForceScale = true;
                        } else if (nY > 672 && sizeScreen.getWidth() > 960 && sizeScreen.getHeight() > 720) { // 960x720
                            nNewWidth = 960;
                            nNewHeight = 720;
                        } else if (nY > 624 && sizeScreen.getWidth() > 896 && sizeScreen.getHeight() > 672) { // 896x672
                            nNewWidth = 896;
                            nNewHeight = 672;
                        } else if (nY > 576 && sizeScreen.getWidth() > 832 && sizeScreen.getHeight() > 624) { // 832x624
                            nNewWidth = 832;
                            nNewHeight = 624;
                        } else if (nY > 528 && sizeScreen.getWidth() > 768 && sizeScreen.getHeight() > 576) { // 768x576
                            nNewWidth = 768;
                            nNewHeight = 576;
                        } else if (nY > 480 && sizeScreen.getWidth() > 704 && sizeScreen.getHeight() > 528) { // 704x528
                            nNewWidth = 704;
                            nNewHeight = 528;
                        } else if (nY > 384 && sizeScreen.getWidth() > 640 && sizeScreen.getHeight() > 480) { // 640x480
                            nNewWidth = 640;
                            nNewHeight = 480;
                        } else if (nY > 312) {
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            nDecimationFactor = 2;
                        } else if (nY > 240) {
                            nNewWidth = 832;
                            nNewHeight = 624;
                            nDecimationFactor = 2;
                        } else if (nY > 160) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 2;
                        } else if (nY > 120) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 3;
                        } else if (nY > 80) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 4;
                        } else {
                            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger true, bWidthChanging false, 640x480 which should never occur");
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 5;
                        }
                    }
                } else { // else decrementing the size, thereby decreasing scale
                    // A width shrink picks the step just below nX. nX 700 gives 640x480; nX 500
                    // gives 832x624 at factor 2, shown as 416x312; nX 100 gives 640x480 at factor
                    // 5, shown as 128x96.
                    if (bHorizontalChange) {
                        if (nX < 160) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 5;
                        } else if (nX < 213) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 4;
                        } else if (nX < 320) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 3;
                        } else if (nX < 416) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 2;
                        } else if (nX < 512) {
                            nNewWidth = 832;
                            nNewHeight = 624;
                            nDecimationFactor = 2;
                        } else if (nX < 640) {
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            nDecimationFactor = 2;
                        } else if (nX < 704) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                        } else if (nX < 768) {
                            nNewWidth = 704;
                            nNewHeight = 528;
                        } else if (nX < 832) {
                            nNewWidth = 768;
                            nNewHeight = 576;
                        } else if (nX < 896) {
                            nNewWidth = 832;
                            nNewHeight = 624;
                        } else if (nX < 960) {
                            nNewWidth = 896;
                            nNewHeight = 672;
                        } else if (nX < 1024) {
                            nNewWidth = 960;
                            nNewHeight = 720;
                        } else {
                            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger false, bWidthChanging true, 1024x768 which should never occur");
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            bForceScale = true;
                        }
                    } else {
                        // height change only - use only one test
                        if (nY < 120) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 5;
                        } else if (nY < 160) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 4;
                        } else if (nY < 240) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 3;
                        } else if (nY < 312) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                            nDecimationFactor = 2;
                        } else if (nY < 384) {
                            nNewWidth = 832;
                            nNewHeight = 624;
                            nDecimationFactor = 2;
                        } else if (nY < 480) {
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            nDecimationFactor = 2;
                        } else if (nY < 528) {
                            nNewWidth = 640;
                            nNewHeight = 480;
                        } else if (nY < 576) {
                            nNewWidth = 704;
                            nNewHeight = 528;
                        } else if (nY < 624) {
                            nNewWidth = 768;
                            nNewHeight = 576;
                        } else if (nY < 672) {
                            nNewWidth = 832;
                            nNewHeight = 624;
                        } else if (nY < 720) {
                            nNewWidth = 896;
                            nNewHeight = 672;
                        } else if (nY < 768) {
                            nNewWidth = 960;
                            nNewHeight = 720;
                        } else {
                            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer componentResized) bMakingLarger false, bWidthChanging false, 1024x768 which should never occur");
                            nNewWidth = 1024;
                            nNewHeight = 768;
                            bForceScale = true;
                        }
                    }
                }
                // rescaleVideo rebuilds only when the step differs from the stored values or
                // bForceScale is set. Its initWindow call resizes the frame, which raises
                // componentResized again with the new m_sizeFrame.
                rescaleVideo(nNewWidth, nNewHeight, nDecimationFactor, bForceScale);
            } // end else in auto scale mode
        } //  end of componentResized()

        // Event generated by a component that has been shown.
        public void componentShown(ComponentEvent evt) {
        }

    } //   end of ApplianceComponentListener class

    /**
     * The frame is hidden and disposed, and the flag then lets windowClosed terminate the session.
     */
    void jMenuItemExit_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
        m_bCloseSession = true;
    } //  end of jMenuItemExit_actionPerformed()

    /**
     * Asks the session to resend the pane; an IO failure is only logged.
     */
    void jMenuItemRefresh_actionPerformed(ActionEvent e) {
        try {
            m_applianceSession.cmdRefreshPane();
        } catch (IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "refresh error", ioe);
        }
    } //  end of jMenuItemRefresh_actionPerformed()

    /**
     * Hands the same panel and session to a new full-screen frame, then disposes this one. On
     * Linux the native key listener and key pass-through are stopped first. The panel is hidden
     * and video is stopped with the input queue flushed before the full-screen frame takes over,
     * using the stored paned size and factor.
     */
    void jMenuItemFullScreen_actionPerformed(ActionEvent e) {
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
        if (LinuxLibrary.isLibraryLoaded()) {
            LinuxLibrary.stopKeyListener(this);
            try {
                m_applianceSession.cmdFocusControl(false); // turn keys off
            } catch (IOException ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
        }
        m_appliancePanel.setVisible(false);
        try {
            m_applianceSession.cmdStopVideo();
            m_applianceSession.flushInputQueue();
        } catch (IOException ioe) {
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
        }
        new JFrameFullScreen(m_appliancePanel, m_applianceSession,
                sessionInfo.getPanedWidth(), sessionInfo.getPanedHeight(), sessionInfo.getDecimationFactor());
        setVisible(false);
        // dispose runs removeNotify, which removes this frame's wheel hook or Linux key listener.
        // m_bCloseSession stays false, so the session is not terminated.
        dispose();

    } //  end of jMenuItemFullScreen_actionPerformed()

    /**
     * Turning auto scale on keeps the current paned size and factor. Turning it off returns to
     * factor 1 and falls back to 640x480 when the paned size is below 640x480 or the view was
     * decimated; for example, 1024x768 at factor 2 becomes 640x480 at factor 1. The 640x480 factor
     * 1 defaults remain if the session info calls throw.
     */
    void jMenuItemAutoScale_actionPerformed(ActionEvent e) {

        short nBitmapWidth = 640;
        short nBitmapHeight = 480;
        int nDecimationFactor = 1;
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
        if (jMenuItemAutoScale.isSelected() == true) {
            try {
                sessionInfo.setAutoScale(true);
                nBitmapWidth = sessionInfo.getPanedWidth();
                nBitmapHeight = sessionInfo.getPanedHeight();
                nDecimationFactor = sessionInfo.getDecimationFactor();
            } catch (Exception ex) {
                Trace.logError(TRACE_CONTEXT, "auto scale error", ex);
            }
            // With auto scale on, the manual submenu is disabled and its mnemonic removed; the
            // else branch restores both.
            jMenuManualScale.setEnabled(false);
            jMenuManualScale.setMnemonic(0);
        } else {
            try {
                sessionInfo.setAutoScale(false);
                nBitmapWidth = sessionInfo.getPanedWidth();
                nBitmapHeight = sessionInfo.getPanedHeight();
                if (nBitmapWidth < 640 || nBitmapHeight < 480 || sessionInfo.getDecimationFactor() > 1) {
                    nBitmapWidth = 640;
                    nBitmapHeight = 480;
                }
                nDecimationFactor = 1;
            } catch (Exception ex) {
                Trace.logError(TRACE_CONTEXT, "auto scale error", ex);
            }
            jMenuManualScale.setEnabled(true);
            jMenuManualScale.setMnemonic(RES.getString("IDS_Manual_Scale_Mnemonic").charAt(0));
        }
        // The setting is stored before the rescale, and the rescale is forced so the window is
        // rebuilt even when the size does not change.
        m_applianceSession.setPersistentData(sessionInfo);
        rescaleVideo(nBitmapWidth, nBitmapHeight, nDecimationFactor, true);
    } //  end of  jMenuItemAutoScale_actionPerformed()

    /**
     * Non-forced rescale: if the session already shows 1024x768 at factor 1, nothing is stopped or
     * resized.
     */
    void jMenuItem1KX768_actionPerformed(ActionEvent e) {
        jMenuItem1KX768.setSelected(true);
        rescaleVideo(1024, 768, 1, false);
    }

    void jMenuItem960x720_actionPerformed(ActionEvent e) {
        jMenuItem960x720.setSelected(true);
        rescaleVideo(960, 720, 1, false);
    }

    void jMenuItem896x672_actionPerformed(ActionEvent e) {
        jMenuItem896x672.setSelected(true);
        rescaleVideo(896, 672, 1, false);
    }

    void jMenuItem832x624_actionPerformed(ActionEvent e) {
        jMenuItem832x624.setSelected(true);
        rescaleVideo(832, 624, 1, false);
    }

    void jMenuItem768x576_actionPerformed(ActionEvent e) {
        jMenuItem768x576.setSelected(true);
        rescaleVideo(768, 576, 1, false);
    }

    void jMenuItem704x528_actionPerformed(ActionEvent e) {
        jMenuItem704x528.setSelected(true);
        rescaleVideo(704, 528, 1, false);
    }

    void jMenuItem640x480_actionPerformed(ActionEvent e) {
        jMenuItem640x480.setSelected(true);
        rescaleVideo(640, 480, 1, false);
    }

    /**
     * The video queue is switched to its deactivated sleep time while the modal macro dialog is
     * open. setVisible blocks until the dialog closes, and then the activated sleep time is
     * restored.
     */
    void jMenuItemConfigure_actionPerformed(ActionEvent e) {
        m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        JDialogMacros dlgMacros = new JDialogMacros((JFrameViewer)this, m_applianceSession);
        dlgMacros.setModal(true);
        dlgMacros.setVisible(true);
        m_appliancePanel.setVideoQueueSleepTimeActivated();
    } //  end of jMenuItemConfigure_actionPerformed()

    /**
     * Asks the session to adjust the video by itself; an IO failure is only logged.
     */
    void jMenuItemAutomaticVideoAdjust_actionPerformed(ActionEvent e) {
        try {
            m_applianceSession.cmdAutoAdjustVideo();
        } catch (IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "Automatic video adjust error", ioe);
        }
    } //  end of jMenuItemAutomaticVideoAdjust_actionPerformed()

    /**
     * The video queue is slowed around the session's manual adjust dialog, as for the other
     * dialogs.
     */
    void jMenuItemManualVideoAdjust_actionPerformed(ActionEvent e) {
        m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        m_applianceSession.displayManualVideoAdjustDlg();
        m_appliancePanel.setVideoQueueSleepTimeActivated();
    } //  end of jMenuItemManualVideoAdjust_actionPerformed()

    /**
     * After the modal options dialog closes, only the local cursor type is copied to the panel,
     * and only when the dialog reports changed session info.
     */
    void jMenuItemSessionOptions_actionPerformed(ActionEvent e) {
        m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        JDialogSessionOptions dlgSessionOptions = new JDialogSessionOptions((JFrameViewer)this, m_applianceSession);
        dlgSessionOptions.setModal(true);
        dlgSessionOptions.setVisible(true);
        // if info changed, update panel settings
        if (dlgSessionOptions.isSessionInfoChanged()) {
            ApplianceSessionInfo appSessionInfo = m_applianceSession.getPersistentData();
            m_appliancePanel.setLocalCursorType(appSessionInfo.getLocalCursorType());
        }
        m_appliancePanel.setVideoQueueSleepTimeActivated();
    } //  end of jMenuItemSessionOptions_actionPerformed()

    /**
     * The help bundle is loaded on each request. If it fails to load, the failure is logged and no
     * page is opened.
     */
    void jMenuItemContentsAndIndex_actionPerformed(ActionEvent e) {
        ResourceBundle res = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            res = ResourceBundle.getBundle("com.valtarex.video.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        } catch (Exception ex) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");

        }
        // call to launch browser
        if (res != null) {
            LaunchBrowserHelp.showPage(res.getString("IDH_HELP_CONTENTS_AND_INDEX"));
        }
    } //  end of jMenuItemContentsAndIndex_actionPerformed()

    /**
     * The about dialog is modal, so the video queue stays slowed until it closes.
     */
    void jMenuItemAbout_actionPerformed(ActionEvent e) {
        m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        JDialogAbout dlgViewerAbout = new JDialogAbout((Frame)this, "", true);
        dlgViewerAbout.setVisible(true);
        m_appliancePanel.setVideoQueueSleepTimeActivated();
    } //  end of jMenuItemAbout_actionPerformed()

    /**
     * The menu is rebuilt on each open. Each macro in the selected group becomes an item whose
     * label and action command are the macro name, followed by a separator and the Configure item.
     * A null group leaves only the separator and Configure.
     */
    void jMenuMacros_menuSelected(MenuEvent evt) {
        // repopulate the menu each time to account for additions/deletions/modifications to the default group
        jMenuMacros.removeAll();

        // add macro items
        KeyboardMacroGroup macros = m_applianceSession.getPersistentData().getSelectedMacroGroup();
        // A single listener is shared by all macro items; it tells them apart by action command.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuMacros_actionPerformed(evt);
            }
        };
        if (macros != null) {
            for (int i = 0; i < macros.size(); i++) {
                JMenuItem jMenuItemMacro = new JMenuItem(macros.getMacroInGroup(i));  // use the name
                jMenuItemMacro.addActionListener(al);
                jMenuItemMacro.setActionCommand(macros.getMacroInGroup(i));
                jMenuMacros.add(jMenuItemMacro);
            }
        }

        jMenuMacros.addSeparator();
        jMenuMacros.add(jMenuItemConfigure);
    } //  end of jMenuMacros_menuSelected()

    // action listener for the menu items
    void jMenuMacros_actionPerformed(ActionEvent e) {
        // The macro is looked up by the name carried in the action command, and its keystrokes are
        // sent to the session.
        ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
        m_applianceSession.cmdSendMacroKeystrokes(sessionInfo.getMacro(e.getActionCommand()));
    } //  end of jMenuMacros_actionPerformed()

    /**
     * Rebuilds only when forced or when width, height or factor differs from the stored values.
     * The sequence is: stop video, flush queued input, resize through initWindow, store the three
     * values, persist, restart video. Each stored value has its own try, so one rejected value
     * does not block the others. An IOException shows the localized "cannot be stopped" message.
     */
    private void rescaleVideo(int nW, int nH, int nD, boolean bForceScale) {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) nWidth:" + nW + " nHeight:" + nH +
                " nDecimationFactor:" + nD);
        try {
            ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
            // check for change
            // if decimation factor changes then resize is needed
            if (bForceScale || !(sessionInfo.getPanedWidth() == nW &&
                    sessionInfo.getPanedHeight() == nH &&
                    sessionInfo.getDecimationFactor() == nD)) {
                m_applianceSession.cmdStopVideo();
                m_applianceSession.flushInputQueue();  // block incoming bitmaps during resize
                initWindow(m_applianceSession, 0, 0, (short)nW, (short)nH, sessionInfo.getVideoWidth(), sessionInfo.getVideoHeight(), nD);
                try {
                    sessionInfo.setPanedWidth((short)nW);
                } catch (Exception ex) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedWidth error", ex);
                }
                try {
                    sessionInfo.setPanedHeight((short)nH);
                } catch (Exception ex) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedHeight error", ex);
                }
                try {
                    sessionInfo.setDecimationFactor(nD);
                } catch (Exception ex) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) decimationFactor error", ex);
                }
                m_applianceSession.setPersistentData(sessionInfo);
                m_applianceSession.cmdStartVideo();
            }
        } catch (IOException ioe) {
            Message.show((JFrameViewer)this, RES.getString("IDS_Video_cannot_be_stopped"));
            Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) IOException error", ioe);
        }
    }

    /**
     * Same stop, flush, store and restart sequence as rescaleVideo, but without the change check
     * and without resizing the frame: only the panel is re-initialized. setNewSize uses it after
     * it has already applied the bounds.
     */
    private void rescaleVideoNoWindowResize(int nW, int nH, int nD) {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance rescaleVideoNoWindowResize) nWidth:" + nW + " nHeight:" + nH +
                " nDecimationFactor:" + nD);
        try {
            m_applianceSession.cmdStopVideo();
            m_applianceSession.flushInputQueue();  // block incoming bitmaps during resize
            ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
            try {
                sessionInfo.setPanedWidth((short)nW);
            } catch (Exception ex) {
                Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedWidth error", ex);
            }
            try {
                sessionInfo.setPanedHeight((short)nH);
            } catch (Exception ex) {
                Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) setPanedHeight error", ex);
            }
            try {
                sessionInfo.setDecimationFactor(nD);
            } catch (Exception ex) {
                Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideo) decimationFactor error", ex);
            }
            m_applianceSession.setPersistentData(sessionInfo);
            m_appliancePanel.initPanelAppliance(m_applianceSession, 0, 0, nW, nH,sessionInfo.getVideoWidth(),sessionInfo.getVideoHeight(),  nD, true);
            m_applianceSession.cmdStartVideo();
        } catch (IOException ioe) {
            Message.show((JFrameViewer)this, RES.getString("IDS_Video_cannot_be_stopped"));
            Trace.logError(TRACE_CONTEXT, "(JFrameAppliance rescaleVideoNoWindowResize) IOException error", ioe);
        }
    }

    /**
     * Each int-based resize also repaints the menu bar right away.
     */
    public void setSize(int nWidth, int nHeight) {
        super.setSize(nWidth, nHeight);
        jMenuBarViewer.paintImmediately(jMenuBarViewer.getBounds());
    }

    /**
     * Each of the four lock states is sent separately. With Win32 the state is read from the
     * native library; otherwise Toolkit.getLockingKeyState is used, which throws
     * UnsupportedOperationException on platforms that cannot report a key. A failure skips only
     * that key. Nothing is sent until the initial status has arrived.
     */
    void setKeyboardLocks() {
        if (!m_bWaitingForInitialKBMouseStatus) {
            if (m_bWin32LibraryLoaded) {
                try {
                    m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
                } catch (ExceptionRequestFailed erfe) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + erfe.getMessage(), erfe);
                }
            } else {
                try {
                    m_applianceSession.cmdCapsLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
                } catch (UnsupportedOperationException uoe) {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", uoe);
                }
            }
            if (m_bWin32LibraryLoaded) {
                try {
                    m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
                } catch (ExceptionRequestFailed erfe) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + erfe.getMessage(), erfe);
                }
            } else {
                try {
                    m_applianceSession.cmdNumLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK));
                } catch (UnsupportedOperationException uoe) {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", uoe);
                }
            }
            if (m_bWin32LibraryLoaded) {
                try {
                    m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
                } catch (ExceptionRequestFailed erfe) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + erfe.getMessage(), erfe);
                }
            } else {
                try {
                    m_applianceSession.cmdScrollLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK));
                } catch (UnsupportedOperationException uoe) {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", uoe);
                }
            }
            if (m_bWin32LibraryLoaded) {
                try {
                    m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
                } catch (ExceptionRequestFailed erfe) {
                    Trace.logError(TRACE_CONTEXT, "(JFrameViewer setKeyboardLocks)" + erfe.getMessage(), erfe);
                }
            } else {
                try {
                    m_applianceSession.cmdKanaLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK));
                } catch (UnsupportedOperationException uoe) {
                    // kanaLock must not be supported in this platform
                    Trace.logInfo(TRACE_CONTEXT, "getLockingKeyState kana lock error");
                }
            }
        } else {
            Trace.logInfo(TRACE_CONTEXT, "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
        }
    } // end of setKeyboardLocks()

    /**
     * A static nested thread holding an explicit frame reference; it starts itself in its
     * constructor.
     */
    private static class ThreadWaitForInitialKBMouseStatus 
    extends Thread {
        private final JFrameViewer frame;

        private ThreadWaitForInitialKBMouseStatus(JFrameViewer frame) {
            super();
            
            this.frame = frame;
            
            start();
        }

        public void run() {
            // Each pass polls the session and sleeps 100 ms while still waiting. The countdown
            // starts at 20 and fires on the 21st pass, so the status is requested again roughly
            // every 2.1 seconds.
            int nCountdown = 1000 / 50; // re-request kbmouse status every 20 checks
            do {
                // The frame's waiting flag is written from this thread; setKeyboardLocks reads it
                // on the UI side.
                frame.m_bWaitingForInitialKBMouseStatus = !frame.m_applianceSession.isInitialKBMouseStatusReceived();
                if (frame.m_bWaitingForInitialKBMouseStatus) {
                    try {
                        Thread.sleep(100); // sleep between checks to avoid hogging the cpu
                    } catch (InterruptedException ex) {
                    }
                }
                if (nCountdown-- <= 0) { // (re)request the kb mouse status
                    try {
                        frame.m_applianceSession.cmdKBStatusRequest();
                    } catch (IOException io) {
                        Trace.logError(TRACE_CONTEXT,io.getMessage(), io);
                    }
                    nCountdown = 1000 / 50;
                }
            } while (frame.m_bWaitingForInitialKBMouseStatus && frame.m_applianceSession.isSessionRunning());
            // The loop ends when the status arrives or the session stops. The lock states are
            // pushed only if the session is still running.
            if (frame.m_applianceSession.isSessionRunning()) {
                frame.setKeyboardLocks();
            }
        } //  end of run()
    } // end of class ThreadWaitForInitialKBMouseStatus

    // InterfaceMouseWheelListener implementation
    public void notifyMouseWheel(short sWParam, short sLParam, long hHook, long hCurWnd) {
        // Raw hook parameters are passed unchanged to the panel. The null check covers callbacks
        // after terminate.
        if (m_appliancePanel != null) {
            m_appliancePanel.mouseScrollNotify(sWParam, sLParam, hHook, hCurWnd);
        }
    } // end of notifyMouseWheel()

    // InterfaceNativeKeyEventListener implementation
    public void notifyKeyPressed(short sScanCode) {
        // Native key events are dropped while the panel lacks focus.
        if (!m_appliancePanel.hasFocus())
            return; // not focused, should not send keystrokes
        // must ignore num-pad presses or behavior is unreliable
        // since Win32 passes the same scan code for the
        // characters and numlock keys. KBMouse cannot determine
        // which to send
        if ((sScanCode == 107 || sScanCode == 108) && OS.isWindows()) {
            return; // ignore num pad possible scan code conflict
        }
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed sScanCode:" + (int)sScanCode);

        // if the key press was not sent by this class
        if (LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress) {
            // Presses from the Linux library are recorded so notifyKeyReleased can tell whether a
            // release had a matching press. Each press adds one entry.
            Short sKey = new Short(sScanCode);
            m_vKeyPressedList.addElement(sKey);
        }

        // check for alt key press
        if (sScanCode == 56    // normal typematic scan code
                || sScanCode == 105) { // linux keyboard extended code
            // alt key pressed
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed ALT key pressed");
            // A new Alt press re-arms the one-time synthetic Alt sequence.
            m_bAltKeyPressed = true;
            m_bAltKeyReleaseOnTabOrEscSent = false;
        } else if (sScanCode == 29 // normal typematic scan code
                || sScanCode == 101) { // linux keyboard extended code
            // ctrl key pressed
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyPressed CTRL key pressed");
            // A new Ctrl press re-arms the one-time synthetic Ctrl release.
            m_bCtrlKeyPressed = true;
            m_bCtrlKeyReleaseOnEscSent = false;
        }

        // The scan code itself is always forwarded once the focus and num-pad checks pass.
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
    } //  end of notifyKeyPressed()

    public void notifyKeyReleased(short sScanCode) {
        // The same focus and num-pad filters as notifyKeyPressed apply, so a filtered press never
        // gets an unmatched release.
        if (!m_appliancePanel.hasFocus())
            return; // not focused, should not send keystrokes
        // must ignore num-pad presses or behavior is unreliable
        // since Win32 passes the same scan code for the
        // characters and numlock keys. KBMouse cannot determine
        // which to send
        if ((sScanCode == 107 || sScanCode == 108) && OS.isWindows()) {
            return; // ignore num pad possible scan code conflict
        }
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sScanCode:" + (int)sScanCode);

        // with the linux library, send the matching key press first if it was never recorded
        if (LinuxLibrary.isLibraryLoaded()) {
            // With the Linux library, a release with no recorded press first sends a generated
            // press through notifyKeyPressed. The flag keeps that press out of the list, and the
            // release below then completes the pair.
            Short sScanCodeReleased = getKeyPressForScanCode(sScanCode);
            if (sScanCodeReleased == null) { // if the vector does not have this key press saved, send the press
                Trace.logInfo(TRACE_CONTEXT, "Generating missing key press for sScanCode:" + (int)sScanCode);
                m_bProcessingGeneratedKeyPress = true;
                notifyKeyPressed(sScanCode);
                m_bProcessingGeneratedKeyPress = false;
            } else {
                // A matched press is removed by value; the first equal entry is the one found by
                // getKeyPressForScanCode.
                m_vKeyPressedList.removeElement(sScanCodeReleased);
            }
        }

        // check for alt key release
        if (sScanCode == 56    // normal typematic scan code
                || sScanCode == 105) { // linux keyboard extended code
            // alt key released
            m_bAltKeyPressed = false;
            // Releasing Alt or Ctrl re-arms the corresponding synthetic sequence for the next
            // hold.
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ALT key released");
            m_bAltKeyReleaseOnTabOrEscSent = false;
        } else if (sScanCode == 29 // normal typematic scan code
                || sScanCode == 101) { // linux keyboard extended code
            m_bCtrlKeyPressed = false;
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased CTRL key released");
            m_bCtrlKeyReleaseOnEscSent = false;
        }

        // When Tab or Esc is released with Alt held, the scan-code release is not forwarded.
        // Instead, the first such release per Alt hold sends VK_ALT released, pressed, released
        // from a separate thread, and later ones send nothing.
        if (m_bAltKeyPressed && (sScanCode == 15 || sScanCode == 1)) { // tab or esc
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
            if (!m_bAltKeyReleaseOnTabOrEscSent) {
                Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                new Thread(new Runnable() {
                    public void run() {
                        m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                        m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                        m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                    }
                }).start();
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
        } else if (m_bCtrlKeyPressed && sScanCode == 1) { // esc
            Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
            if (!m_bCtrlKeyReleaseOnEscSent) {
                Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending CTRL key released");
                new Thread(new Runnable() {
                    public void run() {
                        m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
                    }
                }).start();
                m_bCtrlKeyReleaseOnEscSent = true;
            }
        } else {
            // Every other release is forwarded as a scan-code release.
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    } //  end of notifyKeyReleased()

    public void listeningWindowDeactivated() {
        // Called from focusLost. Alt is marked released, and unless the Alt sequence was already
        // sent during this hold, release, press and release are sent synchronously.
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.listeningWindowDeactivated");
        // if the Alt key is pressed and the window loses focus, the Alt key up
        // was not detected. Simulate the Alt key up and then the Alt Key down
        // to get around the Alt + Tab problem
        if (m_bAltKeyPressed) {
            m_bAltKeyPressed = false;
            if (!m_bAltKeyReleaseOnTabOrEscSent) {
                Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
        }
    } // end of listeningWindowDeactivated()

    // drop library mouse wheel hooks during menu activation
    private class MenuListenerReceiveKeys implements MenuListener {
        /**
         * Shared by File, View, Tools and Help. Opening a menu removes the wheel hook or stops the
         * Linux key listener and then disables key pass-through; closing or canceling enables
         * pass-through and restores the hook or listener.
         */
        public void menuCanceled(MenuEvent evt) {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuCanceled)");
            try {
                m_applianceSession.cmdFocusControl(true); // pass keys thru to applianceSession
            } catch (IOException ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
            if (m_bWin32LibraryLoaded) {
                try {
                    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.menuCanceled, setting Win32 mouse wheel hook");
                    m_libWin32.setMouseWheelHook(m_nHWND, (InterfaceMouseWheelListener)JFrameViewer.this);  // "this" must implement InterfaceMouseWheelListener
                } catch (Exception wrlwe) {
                    Trace.logError(TRACE_CONTEXT, "JFrameViewer.menuCanceled exception on setMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                }
            } else if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.startKeyListener(JFrameViewer.this); // "this" must implement InterfaceNativeKeyEventListener
            }
        }

        public void menuDeselected(MenuEvent evt) {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuDeselected)");
            try {
                m_applianceSession.cmdFocusControl(true); // pass keys thru to applianceSession
            } catch (IOException ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
            if (m_bWin32LibraryLoaded) {
                try {
                    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.menuDeselected, setting Win32 mouse wheel hook");
                    m_libWin32.setMouseWheelHook(m_nHWND, (InterfaceMouseWheelListener)JFrameViewer.this);  // "this" must implement InterfaceMouseWheelListener
                } catch (Exception wrlwe) {
                    Trace.logError(TRACE_CONTEXT, "JFrameViewer.menuDeselected exception on setMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                }
            } else if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.startKeyListener(JFrameViewer.this); // "this" must implement InterfaceNativeKeyEventListener
            }
        }

        /**
         * Hooks are removed before focus control is turned off, the same order as the Macros menu.
         */
        public void menuSelected(MenuEvent evt) {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer menuSelected)");
            if (m_bWin32LibraryLoaded) {
                try {
                    Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.menuSelected, resetting Win32 mouse wheel hook");
                    m_libWin32.resetMouseWheelHook(m_nHWND, (InterfaceMouseWheelListener)JFrameViewer.this);
                } catch (Exception wrlwe) {
                    Trace.logError(TRACE_CONTEXT, "JFrameViewer.menuSelected exception on removeMouseWheelHook " + wrlwe.getMessage(), wrlwe);
                }
            } else if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.stopKeyListener(JFrameViewer.this);
            }
            try {
                m_applianceSession.cmdFocusControl(false); // block keys from pass thru to appliance when a new window maybe opened
            } catch (IOException ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
        }
    } // end of inner class MenuListenerReceiveKeys

    //  @see InterfaceWindowManager.inquireNewSize(Dimension size)
    public Dimension inquireNewSize(Dimension sizeProposed) {
        // Converts the proposed frame size to a client size, snaps it to an allowed size, and
        // converts back by adding the same insets and menu bar height.
        Rectangle rJMenuBar = jMenuBarViewer.getBounds();
        Insets frameInsets = getInsets();
        Insets scrollPaneInsets = m_applianceScrollPane.getInsets();
        int nX = (int)sizeProposed.getWidth() - frameInsets.left - frameInsets.right - scrollPaneInsets.left - scrollPaneInsets.right;
        int nY = (int)sizeProposed.getHeight() - frameInsets.top - frameInsets.bottom - scrollPaneInsets.top - scrollPaneInsets.bottom - rJMenuBar.height;
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer inquireNewSize) nX:" + nX + " nY:" + nY);

        // In fixed-size mode the menu resolution is the largest step not exceeded on both axes,
        // and each axis is then capped at it. For example, client 900x600 gives menu 896x672, so
        // the result is 896x600. Below 640x480 on both axes the proposal is kept unchanged.
        if (!jMenuItemAutoScale.isSelected()) {
            int nMenuX = nX;
            int nMenuY = nY;
            if (nX < 1024 && nY < 768) {
                if (nX < 960 && nY < 720) {
                    if (nX < 896 && nY < 672) {
                        if (nX < 832 && nY < 624) {
                            if (nX < 768 && nY < 576) {
                                if (nX < 704 && nY < 528) {
                                    if (nX >= 640 || nY >= 480) {
                                        nMenuX = 640;
                                        nMenuY = 480;
                                    }
                                } else {
                                    nMenuX = 704;
                                    nMenuY = 528;
                                }
                            } else {
                                nMenuX = 768;
                                nMenuY = 576;
                            }
                        } else {
                            nMenuX = 832;
                            nMenuY = 624;
                        }
                    } else {
                        nMenuX = 896;
                        nMenuY = 672;
                    }
                } else {
                    nMenuX = 960;
                    nMenuY = 720;
                }
            } else {
                nMenuX = 1024;
                nMenuY = 768;
            }
            if (nMenuX < nX) {
                nX = nMenuX;
            }
            if (nMenuY < nY) {
                nY = nMenuY;
            }
        } else { // in autoscale mode

            // The dominant axis is picked by comparing the width scaled by 3/4 with the height;
            // each branch then snaps both axes to one 4:3 step, e.g. a height of 700 snaps to
            // 896x672 and a height of 100 falls to 128x96.
            if (nX * 3/4 < nY) {  // width change dominates
                // Integer arithmetic evaluates nX*3 first and then divides by 4. For example,
                // 1000x800 gives 750, which is less than 800, so this branch snaps to 960x720.
                if (nX >= 1024) {
                    nX = 1024;
                    nY = 768;
                } else if (nX >= 960) {
                    nX = 960;
                    nY = 720;
                } else if (nX >= 896) {
                    nX = 896;
                    nY = 672;
                } else if (nX >= 832) {
                    nX = 832;
                    nY = 624;
                } else if (nX >= 768) {
                    nX = 768;
                    nY = 576;
                } else if (nX >= 704) {
                    nX = 704;
                    nY = 528;
                } else if (nX >= 640) {
                    nX = 640;
                    nY = 480;
                } else if (nX >= 512) {
                    nX = 512;
                    nY = 384;
                } else if (nX >= 416) {
                    nX = 416;
                    nY = 312;
                } else if (nX >= 320) {
                    nX = 320;
                    nY = 240;
                } else if (nX >= 213) {
                    nX = 213;
                    nY = 160;
                } else if (nX >= 160) {
                    nX = 160;
                    nY = 120;
                } else {
                    nX = 128;
                    nY = 96;
                }
            } else { // height change dominates
                // For example, 1000x500 gives 750, which is not less than 500, so the height
                // decides and the result is 640x480.
                if (nY >= 768) {
                    nX = 1024;
                    nY = 768;
                } else if (nY >= 720) {
                    nX = 960;
                    nY = 720;
                } else if (nY >= 672) {
                    nX = 896;
                    nY = 672;
                } else if (nY >= 624) {
                    nX = 832;
                    nY = 624;
                } else if (nY >= 576) {
                    nX = 768;
                    nY = 576;
                } else if (nY >= 528) {
                    nX = 704;
                    nY = 528;
                } else if (nY >= 480) {
                    nX = 640;
                    nY = 480;
                } else if (nY >= 384) {
                    nX = 512;
                    nY = 384;
                } else if (nY >= 312) {
                    nX = 416;
                    nY = 312;
                } else if (nY >= 240) {
                    nX = 320;
                    nY = 240;
                } else if (nY >= 160) {
                    nX = 213;
                    nY = 160;
                } else if (nY >= 120) {
                    nX = 160;
                    nY = 120;
                } else {
                    nX = 128;
                    nY = 96;
                }
            }
        }

        // The width adds frame and scroll-pane side insets; the height also adds the menu bar and
        // toolbar height.
        Dimension newSize = new Dimension(nX + frameInsets.left + frameInsets.right + scrollPaneInsets.left + scrollPaneInsets.right,
                nY + frameInsets.top + frameInsets.bottom + scrollPaneInsets.top + scrollPaneInsets.bottom + (int)rJMenuBar.getHeight());
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer inquireNewSize) returning X: " + newSize.getWidth() + " Y:" + newSize.getHeight());
        return newSize;
    }

    //  @see InterfaceWindowManager.setNewSize(Rectangle rNewBounds)
    public void setNewSize(Rectangle rNewBounds) {
        // Applies bounds the session has already negotiated: the bounds are set first, the frame
        // is restored and raised, and then video is rescaled to match the client size.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer setNewSize) rNewBounds:"
                + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY()
                + " " + rNewBounds.getWidth() + " " + rNewBounds.getHeight());
        Rectangle rJMenuBar = jMenuBarViewer.getBounds();
        Insets frameInsets = getInsets();
        Insets scrollPaneInsets = m_applianceScrollPane.getInsets();
        int nX = (int)rNewBounds.getWidth() - frameInsets.left - frameInsets.right - scrollPaneInsets.left - scrollPaneInsets.right;
        int nY = (int)rNewBounds.getHeight() - frameInsets.top - frameInsets.bottom - scrollPaneInsets.top - scrollPaneInsets.bottom - rJMenuBar.height;
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer setNewSize) nX:" + nX + " nY:" + nY);
        setBounds(rNewBounds); // set bounds then scale
        if (getState() == Frame.ICONIFIED) {
            setState(Frame.NORMAL);
        }
        toFront();
        if (!jMenuItemAutoScale.isSelected()) { //if fixed size
            // match either dimension against the menu resolutions
            int nBitmapWidth = 640;
            int nBitmapHeight = 480;
            // Fixed mode matches either axis exactly, from largest to smallest. Client 896x600
            // from inquireNewSize matches on width and selects 896x672; a size that matches no
            // step falls back to 640x480. The window is not resized again.
            if (nX == 1024 || nY == 768) {
                nBitmapWidth = 1024;
                nBitmapHeight = 768;
            } else if (nX == 960 || nY == 720) {
                nBitmapWidth = 960;
                nBitmapHeight = 720;
            } else if (nX == 896 || nY == 672) {
                nBitmapWidth = 896;
                nBitmapHeight = 672;
            } else if (nX == 832 || nY == 624) {
                nBitmapWidth = 832;
                nBitmapHeight = 624;
            } else if (nX == 768 || nY == 576) {
                nBitmapWidth = 768;
                nBitmapHeight = 576;
            } else if (nX == 704 || nY == 528) {
                nBitmapWidth = 704;
                nBitmapHeight = 528;
            } else if (nX == 640 || nY == 480) {
                nBitmapWidth = 640;
                nBitmapHeight = 480;
            }
            // rescale
            rescaleVideoNoWindowResize(nBitmapWidth, nBitmapHeight, 1);
        } else { // if autoscale
            int nBitmapWidth = 640;
            int nBitmapHeight = 480;
            int nDecimationFactor = 1; // default to real mode
            // Auto-scale mode keys on the client width alone. Widths 640 to 1024 keep nX by nY at
            // factor 1, and 512 maps to 1024x768 at factor 2. Any unlisted width, such as 128,
            // gets 640x480 at factor 5, which shows 128x96, the smallest size inquireNewSize
            // returns.
            switch (nX) {
                case 640:
                case 704:
                case 768:
                case 832:
                case 896:
                case 960:
                case 1024:
                    nBitmapWidth = nX;
                    nBitmapHeight = nY;
                    break;
                case 512:
                    nBitmapWidth = 1024;
                    nBitmapHeight = 768;
                    nDecimationFactor = 2;
                    break;
                case 416:
                    nBitmapWidth = 832;
                    nBitmapHeight = 624;
                    nDecimationFactor = 2;
                    break;
                case 320:
                    nBitmapWidth = 640;
                    nBitmapHeight = 480;
                    nDecimationFactor = 2;
                    break;
                case 213:
                    nBitmapWidth = 640;
                    nBitmapHeight = 480;
                    nDecimationFactor = 3;
                    break;
                case 160:
                    nBitmapWidth = 640;
                    nBitmapHeight = 480;
                    nDecimationFactor = 4;
                    break;
                default:
                    nBitmapWidth = 640;
                    nBitmapHeight = 480;
                    nDecimationFactor = 5;
                    break;
            }
            rescaleVideo(nBitmapWidth, nBitmapHeight, nDecimationFactor, true); // must be true, not checked
        } // if autoscale
    }

    /**
     * Linear search that returns the first recorded Short equal to the scan code, or null when no
     * press was recorded.
     */
    Short getKeyPressForScanCode(short sScanCode) {
        Short sScanCodeReleased = null;
        for (int i = 0; i < m_vKeyPressedList.size(); i++) {
            Short sTest = (Short)m_vKeyPressedList.elementAt(i);
            if (sTest.shortValue() == sScanCode) {
                sScanCodeReleased = sTest;
                break;
            }
        }
        return sScanCodeReleased;
    }   //  end of getKeyPressForScanCode()

    /**
     * Turns key pass-through off for a modal dialog. On Linux the native key listener is stopped
     * around the focus command and restarted after it; nothing happens if no session is set.
     */
    public void modalDialogActivated() {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer:modalDialogActivated");
        if (m_applianceSession != null) {
            if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.stopKeyListener(this);
            }
            try {
                m_applianceSession.cmdFocusControl(false);
            } catch (IOException ioe) {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }
            // restart the key listener after focus control is turned off
            if (LinuxLibrary.isLibraryLoaded()) {
                LinuxLibrary.startKeyListener(this);
            }
        }
    }

    /**
     * Runs once the native peer exists. With Win32 it reads the HWND that the menu listeners and
     * removeNotify reuse, and installs the wheel hook. On Linux it makes the frame visible and
     * registers this frame as the native key listener for this component.
     */
    public void addNotify() {
        super.addNotify();
        if (m_bWin32LibraryLoaded) {
            try {
                m_nHWND = m_libWin32.getHWND(this);
                m_libWin32.setMouseWheelHook(m_nHWND, (InterfaceMouseWheelListener)JFrameViewer.this);  // "this" must implement InterfaceMouseWheelListener
            } catch (Exception wrlwe) {
                Trace.logError(TRACE_CONTEXT, "JFrameViewer.addNotify exception on setMouseWheelHook " + wrlwe.getMessage(), wrlwe);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            setVisible(true);
            LinuxLibrary.registerNativeKeyListener((InterfaceNativeKeyEventListener)JFrameViewer.this, (Component)JFrameViewer.this);
        }
    }

    /**
     * Native hooks are removed before super.removeNotify, while the peer that was hooked in
     * addNotify still exists.
     */
    public void removeNotify() {
        if (m_bWin32LibraryLoaded) {
            try {
                m_libWin32.resetMouseWheelHook(m_nHWND, (InterfaceMouseWheelListener)JFrameViewer.this);
            } catch (Exception wrlwe) {
                Trace.logError(TRACE_CONTEXT, "JFrameViewer.removeNotify exception on removeMouseWheelHook " + wrlwe.getMessage(), wrlwe);
            }
        } else if (LinuxLibrary.isLibraryLoaded()) {
            LinuxLibrary.unregisterNativeKeyListener((InterfaceNativeKeyEventListener)JFrameViewer.this, (Component)JFrameViewer.this);
        }
        super.removeNotify();
    }

    /**
     * The frame itself is the view component returned to callers.
     */
    public Component getViewComponent() {
        return this;
    }
} //  end of class JFrameViewer
