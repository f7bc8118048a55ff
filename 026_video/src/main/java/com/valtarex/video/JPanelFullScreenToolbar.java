/*
 * Floating toolbar for a full-screen remote video view: a draggable blue caption with the
 * appliance name, a toggle that opens a macro popup menu, and buttons that align the mouse,
 * refresh the pane and return to a windowed viewer. The constructor stores the parent frame,
 * appliance panel, session and the pane geometry from before full screen, then jbInit lays out the
 * components at fixed bounds. Opening the macro menu suspends the parent's native key listeners
 * and deactivates the video queue sleep time, and closing it turns both back on. Two flags keep
 * the toggle's selected state in step with the menu when the menu closes during a click on the
 * toggle. Keys that reach the small buttons go to the supplied key listener and are consumed
 * there.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.linux.LinuxLibrary;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The JPanelFullScreenToolbar class represents the toolbar that appears in the viewer's full screen mode. It
 * contains a title bar, a macros menu button, a "normal desktop mode" button, a refresh screen button,
 * and an align mouse button.
 */
public class JPanelFullScreenToolbar extends JPanel
{


    /**
     * Context passed to the Trace calls in this class; the popup closing code logs under its own
     * context string instead.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Supplies tooltips, button text and menu labels; the IDS_Configure value is also the action
     * command that tells the configure item apart from macro items.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    private JPanel jPanelCaption = new JPanel();
    private JLabel jLabelServerName = new JLabel();
    private JButtonNoFocus jButtonFullScreen = new JButtonNoFocus(this);
    private JButtonNoFocus jButtonRefresh = new JButtonNoFocus(this);
    private JButtonNoFocus jButtonAlignMouse = new JButtonNoFocus(this);
    /**
     * Package-visible toggle whose selected state tracks whether the macro popup is open;
     * selecting it opens the menu, and the menu closing code unselects it.
     */
    JToggleButton jButtonPopupMenu = new JToggleButton();

    private JPanelAppliance m_appliancePanel;
    private InterfaceApplianceSession m_applianceSession;
    private JPopupMenu jPopupMenuMacros;
    /**
     * Fixed 198x52 toolbar size, set in the constructor and used by mouseDragged to keep the
     * toolbar on screen.
     */
    private Dimension m_sizePanel;

	/**
	 * Pane width, height and decimation factor from before full screen;
	 * jButtonFullScreen_actionPerformed writes them back into the persistent data when leaving
	 * full screen.
	 */
	private int m_nOrigPanelWidth;
	private int m_nOrigPanelHeight;
	private int m_nOrigPanedDecimationFactor;

	private KeyAdapter m_keyListenerEscPopupMenu=null;
	
	private JFrameFullScreen m_jffsParent;
    
    /**
     * True from mouse press to mouse release on the macro toggle; the focus listener and
     * menuClosing both read it.
     */
    protected boolean m_bInMacroButtonClick=false;
    /**
     * Set by menuClosing when the menu closed in the middle of a click on the toggle, so that
     * mouseReleased unselects the toggle once the click is over.
     */
    protected boolean m_bButtonUnsetPending=false;



    public JPanelFullScreenToolbar(JFrameFullScreen jffs,
						    		JPanelAppliance appliancePanel,
						    		InterfaceApplianceSession session, DSKeyListener dsKeyListener,
									int nOrigPanedWidth,
									int nOrigPanedHeight,
									int nOrigPanedDecimationFactor )
    {
    	
    	m_jffsParent=jffs;
        m_appliancePanel = appliancePanel;
        m_applianceSession = session;
        
		m_nOrigPanelWidth = nOrigPanedWidth;
		m_nOrigPanelHeight = nOrigPanedHeight;
		m_nOrigPanedDecimationFactor = nOrigPanedDecimationFactor;
		
		// jbInit reads the appliance name from m_applianceSession, so the fields above must be
		// assigned first; an exception from it is printed and construction goes on with whatever
		// was built.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		jPanelCaption.setBackground(Color.blue);
		jLabelServerName.setForeground(Color.white);
		// 198 is the 194-wide caption plus 2 pixels of bevel on each side; the buttons fill x 2 to
		// 194 (108 for macros, then three 28s at 110, 138 and 166). 52 is the caption rows 2 to 22
		// plus the button rows 22 to 50 plus 2.
		m_sizePanel = new Dimension(198, 52);
		setSize(m_sizePanel );
		// One listener object takes both press events (records the grab point, closes the menu)
		// and drag events (moves the toolbar).
		CaptionMouseListener mouseListener = new CaptionMouseListener(this, jPanelCaption);
		jPanelCaption.addMouseListener(mouseListener );
		jPanelCaption.addMouseMotionListener(mouseListener );
		jButtonPopupMenu.setFocusable(false);
		// While one of these buttons holds focus, its key events go to dsKeyListener, so typing
		// still reaches the remote session.
		jButtonAlignMouse.addKeyListener(new NoFocusButtonKeyListener( dsKeyListener));
 		jButtonRefresh.addKeyListener(new NoFocusButtonKeyListener( dsKeyListener));
 		jButtonFullScreen.addKeyListener(new NoFocusButtonKeyListener( dsKeyListener));
    }


    void jbInit() throws Exception
    {
        // A null layout makes each child keep the bounds set below, which the fixed m_sizePanel
        // depends on.
        setLayout(null);
        setBorder(BorderFactory.createRaisedBevelBorder());
        jPanelCaption.setBounds(new Rectangle(2, 2, 194, 20));
        jPanelCaption.setLayout(null);
        jLabelServerName.setBounds(new Rectangle(2, 2, 192, 18));
        jLabelServerName.setHorizontalTextPosition(SwingConstants.TRAILING);
        jLabelServerName.setIcon(new ImageIcon(JPanelFullScreenToolbar.class.getResource(
            "images/connectvideo16.gif")));
        jLabelServerName.setText(m_applianceSession.getApplianceName());
        jPanelCaption.add(jLabelServerName);
        jButtonPopupMenu.setToolTipText(RES.getString("IDS_Macros"));
        jButtonPopupMenu.setHorizontalTextPosition(SwingConstants.LEADING);
        jButtonPopupMenu.setIcon(new ImageIcon(JPanelFullScreenToolbar.class.getResource(
            "images/commandbutton16.gif")));
        jButtonPopupMenu.setText(RES.getString("IDS_Macros"));
        jButtonPopupMenu.setBounds(new Rectangle(2, 22, 108, 28));
        jButtonPopupMenu.addMouseListener(new MouseAdapter(){
    	
    	// Marks the click as in progress before the popup's closing listener can run, so
    	// menuClosing defers unselecting the toggle.
    	public void mousePressed(MouseEvent event){
    		
    		//put the flag m_bInMacroButtonClick to true.
    		JPanelFullScreenToolbar.this.m_bInMacroButtonClick=true;    		
    	}
    	
    	// Finishes a click during which the menu closed: the toggle stayed selected while pressed
    	// and is unselected only now.
    	public void mouseReleased(MouseEvent event){
    		
    		//put the flag m_bInMacroButtonClick to false.
    		JPanelFullScreenToolbar.this.m_bInMacroButtonClick=false;
    		
    		/* check if unselecting the toggle button was deferred while the menu
    		 * closed during this click.
    		 * */
    		if(JPanelFullScreenToolbar.this.m_bButtonUnsetPending){
    			
    			/* put the state of the toggle button to false; the menu
    			 * was already hidden.
    			 * */
    			JPanelFullScreenToolbar.this.jButtonPopupMenu.setSelected(false);
    			JPanelFullScreenToolbar.this.m_bButtonUnsetPending=false;
    		}    		
    	}    	    	
        });
        jButtonPopupMenu.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent event)
            {
                // Only selection opens the menu; deselection is handled by the menu closing path,
                // not here.
                if(event.getStateChange() == ItemEvent.SELECTED)
                {
                    showPopup();
                }
            }
        });
        
	jButtonPopupMenu.addFocusListener(new java.awt.event.FocusAdapter() {
		// When the toggle gains focus other than during a mouse press on it, focus is handed back
		// to the component that lost it; with no opposite component, focus stays put.
		public void focusGained(java.awt.event.FocusEvent event){
			
			if (!JPanelFullScreenToolbar.this.m_bInMacroButtonClick) {
				
				Component componentWithPreviousFocus = event.getOppositeComponent();
				
				if (componentWithPreviousFocus != null) {
					
					componentWithPreviousFocus.requestFocusInWindow(); 
				}
			}
		}
        });
        
        jButtonAlignMouse.setToolTipText(RES.getString("IDS_Align_Mouse"));
        jButtonAlignMouse.setIcon(new ImageIcon(JPanelFullScreenToolbar.class.getResource(
            "images/alignmouse24.gif")));
        jButtonAlignMouse.setBounds(new Rectangle(110, 22, 28, 28));
        jButtonAlignMouse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonAlignMouse_actionPerformed(event);
            }
        });
        jButtonRefresh.setToolTipText(RES.getString("IDS_Refresh_Screen"));
        jButtonRefresh.setIcon(new ImageIcon(JPanelFullScreenToolbar.class.getResource(
            "images/refreshscreen24.gif")));
        jButtonRefresh.setBounds(new Rectangle(138, 22, 28, 28));
        jButtonRefresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonRefresh_actionPerformed(event);
            }
        });
        jButtonFullScreen.setToolTipText(RES.getString("IDS_Normal_Desktop_Mode"));
        jButtonFullScreen.setIcon(new ImageIcon(JPanelFullScreenToolbar.class.getResource(
            "images/fullscreen24.gif")));
        jButtonFullScreen.setBounds(new Rectangle(166, 22, 28, 28));
        jButtonFullScreen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonFullScreen_actionPerformed(event);
            }
        });
        add(jPanelCaption, null);
        add(jButtonFullScreen, null);
        add(jButtonRefresh, null);
        add(jButtonAlignMouse, null);
        add(jButtonPopupMenu, null);
    }



	public void setVisible(boolean bShow) {
		// Showing repaints the toolbar and each child synchronously instead of waiting for a
		// queued repaint.
		Trace.logInfo(TRACE_CONTEXT, "JPanelFullScreenToolbar.setVisible bShow:" + bShow);
		super.setVisible(bShow);

		if (bShow) {
			// paint the toolbar and its components immediately
			paintImmediately(this.getBounds());
			jPanelCaption.paintImmediately(jPanelCaption.getBounds());
			jButtonPopupMenu.paintImmediately(jButtonPopupMenu.getBounds());
			jButtonAlignMouse.paintImmediately(jButtonAlignMouse.getBounds());
			jButtonRefresh.paintImmediately(jButtonRefresh.getBounds());
			jButtonFullScreen.paintImmediately(jButtonFullScreen.getBounds());
		} else {
			// Release the references to the panel, session and parent.
			m_appliancePanel = null;
			m_applianceSession = null;
			m_jffsParent=null;
		}
	}
        

    /**
     * Builds a new popup on each call from the currently selected macro group and shows it under
     * the toggle. Every call must be matched by menuClosing, which resumes the native key
     * listeners and reactivates the video queue sleep time that this method turns off.
     */
    void showPopup()
    {
        /*
         * Suspend the native keyboard listeners while the popup menu
         * is active.  The popup menu listener below resumes them
         * when the popup menu closes.
         */
        m_jffsParent.suspendNativeKeyListeners();
        
        ActionListener menuActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	Trace.logInfo(TRACE_CONTEXT, "JPanelFullScreenToolbar menuActionListener actionCommand:" + event.getActionCommand());
            	
            	// Items are told apart only by action command, so a macro named the same as the
            	// IDS_Configure text would open the configuration dialog instead of being sent.
            	if (event.getActionCommand().compareTo(RES.getString("IDS_Configure")) == 0) {
                    showMacroConfigDialog();
                }
                else    
		{
                    jMenuItemMacro_actionPerformed(event);
                    // After a macro is sent, focus goes back to the appliance panel so later
                    // keystrokes reach the remote session.
                    m_appliancePanel.requestFocus();
                }
            }
        };
        
        
        // Stays deactivated while the menu is open; menuClosing, a press on the caption and the
        // full screen button each reactivate it.
        m_applianceSession.getApplianceWindow().getPanelAppliance().setVideoQueueSleepTimeDeactivated();
        
        jPopupMenuMacros = new JPopupMenu();

        KeyboardMacroGroup group=m_applianceSession.getPersistentData().getSelectedMacroGroup();
        
		// With no selected group the menu holds only the separator and the Configure item.
		if (group != null) { 
            for(int cx = 0; cx < group.size(); cx++)
            {
            	// The macro name serves as both the item text and its action command;
            	// jMenuItemMacro_actionPerformed later looks the keystrokes up by that name.
            	JMenuItem menuMacro = new JMenuItem(group.getMacroInGroup(cx));
                menuMacro.addActionListener(menuActionListener);
                menuMacro.setActionCommand(group.getMacroInGroup(cx));
                jPopupMenuMacros.add(menuMacro);
            }
        }
        jPopupMenuMacros.addSeparator();
        
        JMenuItem jMenuItemConfig = new JMenuItem();
        // The mnemonic is the first character of the resource string, so that string must not be
        // empty or charAt throws.
        jMenuItemConfig.setMnemonic((RES.getString("IDS_Contents_and_Index_Mnemonic").charAt(0)));
        jMenuItemConfig.setText(RES.getString("IDS_Configure"));
        jMenuItemConfig.setActionCommand(RES.getString("IDS_Configure") );
        jMenuItemConfig.addActionListener(menuActionListener);
        jPopupMenuMacros.add(jMenuItemConfig);

        Point ptButtonLoc = jButtonPopupMenu.getLocation();
        Dimension size = jButtonPopupMenu.getSize();

        //Convert to appliance panel coordinates.
        Point ptButtonLocViewport = SwingUtilities.convertPoint(jButtonPopupMenu.getParent(), ptButtonLoc, m_appliancePanel);
        jPopupMenuMacros.show(m_appliancePanel, (int)ptButtonLocViewport.getX(), (int)(ptButtonLocViewport.getY() +  size.getHeight() ));

        //keep the menu within the screen.
        Dimension menuSize = jPopupMenuMacros.getSize();
        Point menuLocation = jPopupMenuMacros.getLocation();
        
        SwingUtilities.convertPointToScreen(menuLocation, jPopupMenuMacros);
        Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();

        boolean bNeedAdjusting = false;

        // Only the right and bottom edges are clamped. Example: on a 1280-wide screen a 150-wide
        // menu at x 1200 ends at 1350, so x becomes 1130.
        if( menuLocation.x + menuSize.getWidth() > sizeScreen.getWidth() ){
        	bNeedAdjusting = true;
        	menuLocation.x = (int)(sizeScreen.getWidth() - menuSize.getWidth());
        }
        if( menuLocation.y + menuSize.getHeight() > sizeScreen.getHeight() ){
        	bNeedAdjusting = true;        	
        	menuLocation.y = (int) ( sizeScreen.getHeight() - menuSize.getHeight() );        	
        }
        
        // The location is set only if clamping changed it.
        if( bNeedAdjusting ){
            jPopupMenuMacros.setLocation(menuLocation);
        }
        
        // Added after show, so it sees only the closing events of this menu instance.
        jPopupMenuMacros.addPopupMenuListener(new PopupMenuListener(){
        
            void menuClosing() {

            	Trace.logInfo("Full Screen Toolbar", " Popup menu closing.");
            	
					/*
			   		 *If the menu closes while the macro button is being clicked,
			    	 *unselecting the button is left to the button's mouseReleased handler.
			    	*/
				if (JPanelFullScreenToolbar.this.m_bInMacroButtonClick) { 
					JPanelFullScreenToolbar.this.m_bButtonUnsetPending = true;
				} else {
					JPanelFullScreenToolbar.this.jButtonPopupMenu.setSelected(false);
				}
            	m_applianceSession.getApplianceWindow().getPanelAppliance().setVideoQueueSleepTimeActivated();
            	m_jffsParent.resumeNativeKeyListeners();
           }
           
            public void popupMenuCanceled(PopupMenuEvent e) {
            
            	menuClosing();
            }
            
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            	menuClosing();
            }
            
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            
        });

	}

	

    /**
     * Drags the toolbar by its caption, keeping it within the screen size.
     */
    private class CaptionMouseListener implements MouseListener, MouseMotionListener
    {
        private Point m_ptMouseDown;
        private JPanel m_panelToolbar;
        private JPanel m_panelCaption;

        public CaptionMouseListener(JPanel panelToolbar, JPanel panelCaption)
        {
            m_panelToolbar = panelToolbar;
            m_panelCaption = panelCaption;
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            Point pt = e.getPoint();
            // The press point is in caption coordinates; mouseDragged subtracts it from the
            // pointer's screen position and so relies on a press having come first.
            m_ptMouseDown = pt;

            /*
             * Dismiss the macro popup menu.
             */
            if(jPopupMenuMacros != null)
            {
                jPopupMenuMacros.setVisible(false);
                jPopupMenuMacros = null;
                m_applianceSession.getApplianceWindow().getPanelAppliance()
                    .setVideoQueueSleepTimeActivated();
            }
        }

        public void mouseReleased(MouseEvent e)
        {

        }

        public void mouseMoved(MouseEvent e)
        {
        }

        public void mouseDragged(MouseEvent e)
        {
            Point pt = e.getPoint();
            SwingUtilities.convertPointToScreen(pt, m_panelCaption);
            // Example: grabbed at (50, 10) with the pointer now at screen (400, 300), the toolbar
            // goes to (350, 290).
            int x = (int)(pt.getX() - m_ptMouseDown.getX());
            int y = (int)(pt.getY() - m_ptMouseDown.getY());

            Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();

            if(x < 0)
            {
                x = 0;
            }
            else
            {
                // Example: on a 1280-wide screen, x 1100 gives 1100 + 198 = 1298, so x is pulled
                // back to 1082; the same rule applies to y with the height of 52.
                if(x + m_sizePanel.getWidth() > sizeScreen.getWidth())
                {
                    x = (int)(sizeScreen.getWidth() - m_sizePanel.getWidth());
                }
            }

            if(y < 0)
            {
                y = 0;
            }
            else
            {
                if(y + m_sizePanel.getHeight() > sizeScreen.getHeight())
                {
                    y = (int)(sizeScreen.getHeight() - m_sizePanel.getHeight());
                }
            }

            m_panelToolbar.setLocation(x, y);
        }
    }



   void jButtonAlignMouse_actionPerformed(ActionEvent e)
    {
        try
        {
        	
        	/*
        	 * Align the mouse, then bring the window to top.
        	 * */
        	
            m_applianceSession.cmdMouseAlign();           
            // Raising the window runs only if the align command did not throw; any failure is
            // logged and the window is left where it is.
            m_applianceSession.getApplianceWindow().bringWindowToTop();
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Align mouse command failed", ex);
        }
    }
    
    void jButtonRefresh_actionPerformed(ActionEvent e)
    {
        try
        {
            m_applianceSession.cmdRefreshPane();
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Refresh command failed", ex);
        }
    }
    
    /**
     * Leaves full screen in this order: close the menu, release native keyboard capture when the
     * Linux library is loaded, restore the saved pane geometry, stop video and flush input, open a
     * windowed JFrameViewer on the same panel and session, dispose the full-screen window, then
     * restart video.
     */
    void jButtonFullScreen_actionPerformed(ActionEvent e)
    {
        if(jPopupMenuMacros != null)
        {
            jPopupMenuMacros.setVisible(false);
            jPopupMenuMacros = null;
            m_applianceSession.getApplianceWindow().getPanelAppliance()
                .setVideoQueueSleepTimeActivated();
        }
        
        // The appliance window is cast to Window here and to InterfaceNativeKeyEventListener
        // below, so it must implement both.
        Window window = (Window)m_applianceSession.getApplianceWindow();
        
        if(LinuxLibrary.isLibraryLoaded())
        {
            LinuxLibrary.stopKeyListener((InterfaceNativeKeyEventListener)window);
            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch(IOException io)
            {
                Trace.logError(TRACE_CONTEXT,
                    "JToolbarDSViewer.jButtonFullScreen_actionPerformed", io);
            }
        }
        try
        {
            ApplianceSessionInfo persistentData=m_applianceSession.getPersistentData();
            // The int fields are cast to short; a value above 32767 would wrap, e.g. 40000 becomes
            // -25536.
            persistentData.setPanedWidth((short)m_nOrigPanelWidth);
            persistentData.setPanedHeight((short)m_nOrigPanelHeight);
            persistentData.setDecimationFactor(m_nOrigPanedDecimationFactor);
             m_applianceSession.setPersistentData(persistentData);
           
            // stop video after the width and height change
            m_applianceSession.cmdStopVideo();
            m_applianceSession.flushInputQueue();
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        // The new viewer is created before the full-screen window is disposed, so the panel and
        // session are handed over rather than left without a window.
        new JFrameViewer(m_appliancePanel, m_applianceSession);
        window.dispose();
        
        try
        {
            // start video again with the original width and height
            m_applianceSession.cmdStartVideo();
        }
        catch(Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, "Refresh command failed", ex);
        }

    }
    
    
    /**
     * Closes any open macro menu, then shows the macro dialog modally; setVisible blocks until the
     * dialog closes, after which the appliance window is raised.
     */
    void showMacroConfigDialog()
    {
        try
        {
            if(jPopupMenuMacros != null)
            {
                jPopupMenuMacros.setVisible(false);
                jPopupMenuMacros = null;
            }
        }
        catch(NullPointerException ne)
        {
            Trace.logError(TRACE_CONTEXT, ne.getMessage(), ne);
        }

        Component viewComponent = m_applianceSession.getApplianceWindow().getViewComponent();
        // The dialog gets a parent only when the view component is itself a Frame; otherwise it is
        // created with a null owner.
        Frame parent = viewComponent instanceof Frame ? (Frame)viewComponent : null;

        JDialogMacros dlgMacros=new JDialogMacros(parent, m_applianceSession, true);

        dlgMacros.setModal(true);
        dlgMacros.setVisible(true);

        m_applianceSession.getApplianceWindow().bringWindowToTop();
    }
    
    /**
     * Sends the keystrokes stored under the clicked item's action command, which is the macro name
     * set in showPopup.
     */
    void jMenuItemMacro_actionPerformed(ActionEvent e)
    {
        ApplianceSessionInfo persistentData=m_applianceSession.getPersistentData();
        m_applianceSession.cmdSendMacroKeystrokes(persistentData.getMacro(e.getActionCommand()));
    }

    
    /**
     * Reports itself as not focus traversable, so keyboard focus traversal skips these buttons.
     */
    private static class JButtonNoFocus extends JButton
    {
        private final JPanelFullScreenToolbar toolbar;


		public JButtonNoFocus(JPanelFullScreenToolbar jPanelFullScreenToolbar) {
			toolbar = jPanelFullScreenToolbar;
		}

		public boolean isFocusTraversable()
        {
            return false;
        }
    }

/**
 * Forwards each key event to the wrapped key listener and consumes it, so the focused button's own
 * Swing key bindings, such as space pressing it, do not also act on the key.
 */
private static class NoFocusButtonKeyListener extends KeyAdapter
{
	private DSKeyListener m_dsKeyListener;

	public NoFocusButtonKeyListener(final DSKeyListener dsKeyListener) {
		m_dsKeyListener = dsKeyListener;
	}
	
	public void keyPressed(KeyEvent ke)throws NullPointerException 
	{
		m_dsKeyListener.keyPressed(ke);
		ke.consume();
	}
	
	public void keyReleased(KeyEvent ke)throws NullPointerException 
	{
		m_dsKeyListener.keyReleased(ke);
		ke.consume();
	}
	
	public void keyTyped(KeyEvent ke) 
	{
		m_dsKeyListener.keyTyped(ke);
		ke.consume();
	}
	
}
}
