/*
 * Builds and maintains the toolbar of a video session window. It has a row of popup menu buttons
 * (File, View, Macros, Tools, Help), a title in full screen, and a row of icon buttons for major
 * functions, toolbar macros, connection and lock status, plus two window buttons in full screen.
 * The overridden createMenus, createTitle and createToolbarButtons each take a starting x, add
 * components to the given panel and return the x for whatever comes next. Items read and change
 * session state through m_applianceSession and its persistent data. Most enabled states are
 * recomputed when a popup opens or when an outside notify method is called, and those updates are
 * moved onto the Swing event thread. Button positions recorded while the toolbar is laid out let
 * later notifications find specific buttons, and terminate expects createMenus to have run first.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ClassLoading;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

// 
// Subclass of PanelToolbar.java
// Menus and toolbar buttons of the normal toolbar.
// The full screen toolbar adds a title, a normal window mode button and a close button.
public class PanelToolbarNormal extends PanelToolbar {
	public static final String CNAME                                	= "PanelToolbarNormal"; //$NON-NLS-1$
    /**
     * Resource bundle for every menu label, mnemonic, tooltip and dialog text below. Strings are
     * fetched while menus and buttons are built, so a component keeps the text it got at that
     * moment.
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$
	
    /**
     * Horizontal gap in pixels added after each menu button in createMenus; the Help button,
     * placed last, adds twice this, 10 pixels, before the returned x.
     */
    private static final int MENU_BUTTON_SPACING = 5;
    /**
     * BrandNaming key read once in the first constructor; its value, defaulting to true, is one of
     * the conditions that decide m_bDisplayMacroEditor.
     */
    private static final String VIDEO_VIEWER_MACRO_EDITOR_KEY             = "VideoViewerMacroEditor";   //$NON-NLS-1$


	/**
	 * Both images are loaded and waited for in the constructor and used only when m_bFullScreen is
	 * set: the first is the face of the normal-window-mode button, the second of the close button.
	 */
	private Image m_imageFullScreen    	 = null;
	private Image m_imageCloseUp       	 = null;

    private boolean m_bFileMenuSelected    = false;
    private boolean m_bViewMenuSelected    = false;
    private boolean m_bMacrosMenuSelected  = false;
    private boolean m_bToolsMenuSelected   = false;
    private boolean m_bHelpMenuSelected    = false;
    /**
     * Chooses between the two Macros popup layouts: true adds a Configure submenu that opens the
     * macro and macro group dialogs, false adds a list of macro groups to pick from. Starts true
     * and is recomputed at the end of the first constructor.
     */
    private boolean m_bDisplayMacroEditor  = true;
    /**
     * Guards launchVirtualMedia against a second launch while one is in progress; set just before
     * the launch properties are read and cleared by the launch thread about 2 seconds after the
     * VirtualMedia main method returns.
     */
    private boolean m_bVirtualMediaLaunching = false;
    
    /**
     * Panel that shows the video. Used as the capture source, to set the local cursor type, and to
     * pause and resume its video queue sleep time around dialogs. Cleared by terminate.
     */
    private JPanelAppliance m_appliancePanel;
    /**
     * Passed to each dialog that takes a help location; when null or empty the Help popup gets no
     * Contents and Index item.
     */
    private String m_szHelpURL;
	/**
	 * Whether this toolbar is built for full screen. Only the JFrame constructor sets it, after
	 * delegating, and it decides the title, the extra window buttons, manual scale availability
	 * and the Linux/Solaris dialog step.
	 */
	private boolean m_bFullScreen = false;
    /**
     * Full Screen check item in the View popup; its enabled state is recomputed every time that
     * popup opens.
     */
    private   JCheckBoxMenuItem m_cbMenuItemFullScreen;
    

	/**
	 * The five popups behind the menu buttons. createMenus assigns all of them and terminate calls
	 * terminate on each, so terminate depends on createMenus having run.
	 */
	private   JPopupMenuToolbar m_puMenuFile;
	private   JPopupMenuToolbar m_puMenuView;
	private   JPopupMenuToolbar m_puMenuMacros;
	private   JPopupMenuToolbar m_puMenuTools;
	private   JPopupMenuToolbar m_puMenuHelp;
    /**
     * Cascades inside the View popup. Their radio items are checked by position in
     * setViewSizeMenuItems and setViewColorMenuItems, so the order in which createMenus adds them
     * must match the indexes used there.
     */
    private   JMenu m_cascadeMenuScale;
    private   JMenu m_cascadeMenuColor;
    /**
     * Tools items whose enabled state is set by ToolbarPopupMenuListener each time the Tools popup
     * opens, not when the session changes.
     */
    private   JMenuItem m_miAutomaticVideoAdjust; 
    private   JMenuItem m_miManualVideoAdjust;
    private   JMenuItem m_miSessionOptions;
    /**
     * Stays null unless the PowerControl option is on; the Tools popup listener checks for null
     * before enabling it.
     */
    private   JMenuItem m_miPowerControl = null;
	/**
	 * Always created by addSingleCursorItem; enabled only on Windows, for connections that are
	 * neither stealth nor passive, with no manual adjust dialog open and single cursor mode not
	 * already active.
	 */
	private   JMenuItem m_miSingleCursorMode;
	/**
	 * Stays null unless the VmSupported option is on; setVirtualMediaItems and the Tools popup
	 * listener both check for null.
	 */
	private   JMenuItem m_miVirtualMedia  = null;
	/**
	 * Connected Users item in the View popup; enabled only for non-PPP connections that support
	 * connected users, decided when the View popup opens.
	 */
	private   JMenuItem m_miConnectedUsers;
	/**
	 * Stays null unless the ExclusiveMode option is on; the Tools popup listener checks for null
	 * before enabling it.
	 */
	private   JCheckBoxMenuItem m_cbmiExclusiveMode = null;
	
	
	/**
	 * Icon set picked by the constructor from the application type. Menu items and toolbar buttons
	 * fetch icons from it by index, with a separate rollover icon for the same index.
	 */
	private Icons m_icons;
	/**
	 * One listener shared by the macro items and group items rebuilt on each opening of the Macros
	 * popup and by the two Configure items; it tells them apart by action command.
	 */
	private MenuMacroActionListener m_menuMacroActionListener;
	/**
	 * Positions in m_aToolbarButtons of buttons whose enabled state is changed later. Each stays
	 * -1 until createToolbarButtons places that function, and every later use checks for a value
	 * of 0 or more before indexing.
	 */
	private int m_nSingleCursorModeToolbarButtonIndex = -1;
	private int m_nVirtualMediaToolbarButtonIndex = -1;
	private int m_nPowerControlToolbarButtonIndex = -1;
	private int m_nAutoVideoAdjustToolbarButtonIndex = -1;
	private int m_nManualVideoAdjustToolbarButtonIndex = -1;
	
	
	/**
	 * Menu item that shows its normal icon and swaps to a rollover icon while armed, that is
	 * highlighted, then swaps back when disarmed.
	 */
	private  class MenuItemToolbar extends JMenuItem
	{
		Icon       m_iconNormal;
		Icon       m_iconRollover;
		
		
		// index is the index into the icon list
		// either normal or rollover may be set to -1 to denote unused
		private MenuItemToolbar(String szText, int nIconIndexNormal, int nIconIndexRollover, String szMnemonic)
		{
			// Icons come from m_icons, so the outer constructor must have picked the icon set
			// before any item is built. A negative index leaves that icon null; with -1 for both,
			// as the Help items use, the item shows no icon and never swaps.
			super(szText);
			if (nIconIndexNormal >= 0)
				m_iconNormal = m_icons.getIcon(nIconIndexNormal);
			if (nIconIndexRollover >= 0)
				m_iconRollover = m_icons.getRolloverIcon(nIconIndexRollover);
			initMenuItemToolbar(szMnemonic);
		}
		
		
		private MenuItemToolbar(String szText, Icon iconNormal, Icon iconRollover, String szMnemonic)
		{
			super(szText);
			// Takes ready-made icons; createMenus passes clear.gif for both on items that have no
			// picture of their own, such as Exit and macros without an icon index.
			m_iconNormal   = iconNormal;
			m_iconRollover = iconRollover;
			initMenuItemToolbar(szMnemonic);
		}
		
		
		private void initMenuItemToolbar(String szMnemonic)
		{
			if (m_iconNormal != null)
				setIcon(m_iconNormal);
			// Only the first character of the mnemonic string is used; a null or empty string
			// leaves the item without a mnemonic.
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				setMnemonic(szMnemonic.charAt(0));
			setBackground(Color.white);
			// stateChanged fires for armed, pressed and rollover changes alike; the icon is reset
			// each time, chosen by isArmed, and a null icon of the wanted kind leaves the current
			// icon in place.
			addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						JMenuItem button = (JMenuItem) e.getSource();
						if (button.isArmed()) {
							if (m_iconRollover != null)
								MenuItemToolbar.this.setIcon(m_iconRollover);
						} else {
							if (m_iconNormal != null)
								MenuItemToolbar.this.setIcon(m_iconNormal);
						}
					}
				}
			);
		}
	}

	
	
	/**
	 * Popup listener shared by all five menu buttons. It marks the toolbar's menu as down while a
	 * popup is open and, for the View and Tools popups, recomputes which items are enabled from
	 * the session's current state just before the popup shows.
	 */
	private class ToolbarPopupMenuListener implements PopupMenuListener
	{
		
		public ToolbarPopupMenuListener()
		{
		}
		
                @Override
		public void popupMenuCanceled(PopupMenuEvent e) 
		{
            // Either a cancel or a hide clears the menu-down flag that popupMenuWillBecomeVisible
            // set.
            setMenuDown(false);
     	}

                @Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
		{
            setMenuDown(false);
 		}
		
                @Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) 
		{
        	setMenuDown(true);
			
			// put the focus on the menu
			((JPopupMenu) e.getSource()).requestFocus();  // for hot keys to work
			// The source is compared by identity, so only the View and Tools popups get item
			// updates; File, Macros and Help receive just the flag and the focus request.
			if (e.getSource() == m_puMenuView)
			{
				// disable and enable whatever items you need to.
				// when the view menu selected
				m_cbMenuItemFullScreen.setEnabled((m_applianceSession.isFullScreenSupportEnabled()) && m_applianceSession.areScalingControlsEnabled());
				// Manual scale is unavailable while the toolbar is in full screen, even when
				// scaling controls are on.
				m_cascadeMenuScale.setEnabled(!m_bFullScreen && m_applianceSession.areScalingControlsEnabled());
				// color depth 0 is automatic; video encoding type 2 (DVC) is RLEB
				boolean bAreColorControlsEnabled = (m_applianceSession.getColorDepth() != 0) &&
												   (m_applianceSession.areScalingControlsEnabled())	&&
												   (m_applianceSession.getVideoEncodingType()  == ApplianceSession.VIDEO_ENCODING_DVC);
				Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.popupMenuWillBecomeVisible MenuColor enabled: " + bAreColorControlsEnabled + 
				             " m_applianceSession.getColorDepth() = " + m_applianceSession.getColorDepth() +
				             " m_applianceSession.areScalingControlsEnabled() = " + m_applianceSession.areScalingControlsEnabled() +
				             " m_applianceSession.getVideoEncodingType() = " + m_applianceSession.getVideoEncodingType());
				// Same rule as setColorDepthMenuButtonEnabled: for example depth 12 with scaling
				// controls on and VIDEO_ENCODING_DVC enables the Color cascade, while depth 0
				// disables it whatever the other two values are.
				m_cascadeMenuColor.setEnabled(bAreColorControlsEnabled);
				// Connected users need a non-PPP connection and connected-user support on the
				// session.
				m_miConnectedUsers.setEnabled(!m_applianceSession.isPPPConnection() && m_applianceSession.isConnectedUserSupportEnabled());
			}
			else if (e.getSource() == m_puMenuTools)
			{
				// disable and enable whatever items you need to.
				// when the tools menu selected
				m_miAutomaticVideoAdjust.setEnabled((m_applianceSession.isVideoAdjustSupportEnabled()) && m_applianceSession.areScalingControlsEnabled());
				// Both video adjust items share one rule: video adjust support on and scaling
				// controls enabled.
				m_miManualVideoAdjust.setEnabled((m_applianceSession.isVideoAdjustSupportEnabled()) && m_applianceSession.areScalingControlsEnabled());
				// Session Options is off for stealth and passive connections and on for every
				// other type.
				m_miSessionOptions.setEnabled((!m_applianceSession.isStealthConnection()) &&
											  (!m_applianceSession.isPassiveConnection())  );
				// Present only when the PowerControl option added it; then it also needs the
				// user's right to control power.
				if (m_miPowerControl != null)
				{
					m_miPowerControl.setEnabled(     (m_applianceSession.canUserControlPower()) &&
												 (!m_applianceSession.isStealthConnection()) &&
												 (!m_applianceSession.isPassiveConnection()) );
				}
				// connection type 5 is a view only connection
				m_miSingleCursorMode.setEnabled((!m_applianceSession.isStealthConnection())      &&
											    (m_applianceSession.getConnectionType() != ApplianceSession.CONNECTION_TYPE_PASSIVE)  &&
											    OS.isWindows()                                   &&
											    (!m_applianceSession.isManualVideoAdjustDlgDisplayed()) &&
											    (!m_applianceSession.getApplianceWindow().isSingleCursorActive()) );
				// Present only when the ExclusiveMode option added it; enabled when exclusive mode
				// is available and scaling controls are on.
				if (m_cbmiExclusiveMode != null)
				{
					m_cbmiExclusiveMode.setEnabled((m_applianceSession.isExclusiveModeAvailable()) && m_applianceSession.areScalingControlsEnabled());
				}
				// Virtual media needs isVirtualMediaAvailableForTD, launch rights, a primary-user
				// connection type as decided by isUserThePrimaryUser, and a non-PPP connection;
				// setVirtualMediaItems applies the same rule when the connection changes.
				if (m_miVirtualMedia != null)
				{
					m_miVirtualMedia.setEnabled((m_applianceSession.isVirtualMediaAvailableForTD())        && 
												(m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()) &&
												(isUserThePrimaryUser()) && 
												(!m_applianceSession.isPPPConnection()));
				}
			} 
		}
	}
	

	
	/**
	 * Handles clicks from the Macros popup. The action command is a group name for group radio
	 * items, a macro ID for macro items, or a Configure label; which of these are tried depends on
	 * m_bDisplayMacroEditor.
	 */
	private class MenuMacroActionListener implements ActionListener
	{
              
              @Override
	      public void actionPerformed(ActionEvent eAction)
	      {
	    	  Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + eAction.getActionCommand());    //$NON-NLS-1$
	    	  // Without the editor the command is first matched against group names ignoring case;
	    	  // a match makes that group the selected one and saves the session data, and the next
	    	  // opening of the Macros popup lists that group's macros.
	    	  if (!m_bDisplayMacroEditor)
	    	  {
	    		  ApplianceSessionInfo info = m_applianceSession.getPersistentData();
	    		  KeyboardMacroGroup[] grpArray = info.getMacroGroups(true, true);
	    		  for (int ndxGrp = 0;   ndxGrp < grpArray.length;   ndxGrp++)
	    		  {
	    			  // Groups are checked before macros, so a macro whose ID equals a group name
	    			  // ignoring case is never sent from this branch.
	    			  if (eAction.getActionCommand().equalsIgnoreCase(grpArray[ndxGrp].getName()))
	    			  {
	    				  try {
	    					  info.setSelectedMacroGroup(grpArray[ndxGrp]);
	    					  m_applianceSession.setPersistentData(info);
	    				  } catch (ExceptionRequestFailed e) {
	    					  // A failed save is only logged; the selected group in the session
	    					  // stays as it was.
	    					  Trace.logError("VideoViewerTrace", e.getMessage(),  e);
	    				  }
	    				  return;
	    			  }
	    		  }
	    		  // didn't find group so see if it's a macro
	    		  // find the macro in macro array
	    		  KeyboardMacro macro = info.getMacro(eAction.getActionCommand());
	    		  // When the command matches neither a group nor a macro, nothing is sent.
	    		  if (macro != null)
	    		  {
	    			  // send the macro
	    			  m_applianceSession.cmdSendMacroKeystrokes(macro);
	    		  }
		    	  info.terminate();
	    	  }
	    	  else
	    	  {
	    		  // Editor mode: the Configure items use their label as action command, so this
	    		  // comparison uses the same resource string; this one ignores case, while the
	    		  // groups check below needs an exact, case-sensitive match.
	    		  if (eAction.getActionCommand().equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros")))            //$NON-NLS-1$
	    		  {
	    			  // Video queue sleep time is turned off before the modal dialog; since
	    			  // setVisible on a modal dialog blocks until it closes, it is turned back on
	    			  // only after the user is done.
	    			  m_appliancePanel.setVideoQueueSleepTimeDeactivated();
	    			  displayMacrosDialog();
	    			  m_appliancePanel.setVideoQueueSleepTimeActivated();
	    		  }
	    		  else if (eAction.getActionCommand().compareTo(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0)    //$NON-NLS-1$
	    		  {
	    			  displayMacroGroupsDialog();
	    		  }
	    		  else
	    		  {
	    			  // find the macro in macro array
	    			  KeyboardMacro macro = m_applianceSession.getPersistentDataReference().getMacro(eAction.getActionCommand());
	    			  if (macro != null)
	    			  {
	    				  // send the macro
	    				  m_applianceSession.cmdSendMacroKeystrokes(macro);
	    			  }
	    		  }
	    	  }
	      }
	}
	
	
	/**
	 * File chooser filter for BMP captures. Hidden entries are rejected first, even hidden
	 * folders; other folders pass so the user can browse into them; files pass when the lowercased
	 * name ends in .bmp, so SHOT.BMP is accepted.
	 */
	public class FileFilterBMP extends FileFilter
	{
		public boolean accept(File file)
		{
			if (file.isHidden())
				return false;
			if (file.isDirectory())
				return true;
			if (file.getName().toLowerCase().endsWith(".bmp"))    //$NON-NLS-1$
				return true;
			return false;
		}
		
		public String getDescription()
		{
			return RES.getString("PanelToolbarNormal_CaptureFileDescriptionBMP");    //$NON-NLS-1$
		}
	}
	
	
	/**
	 * File chooser filter for JPEG captures with the same hidden and folder rules; names ending in
	 * .jpg or .jpeg in any case pass, so a.JPEG is accepted and a.jpe is not.
	 */
	public class FileFilterJPEG extends FileFilter
	{
		public boolean accept(File file)
		{
			if (file.isHidden())
				return false;
			if (file.isDirectory())
				return true;
			String szName = file.getName().toLowerCase();
			if (!szName.endsWith(".jpg") && !szName.endsWith(".jpeg"))    //$NON-NLS-1$    //$NON-NLS-2$
				return false;
			return true;
		}
		
		public String getDescription()
		{
			return RES.getString("PanelToolbarNormal_CaptureFileDescription");    //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Clipboard wrapper offering one image in the single image flavor; getTransferData returns
	 * null for any other flavor instead of throwing.
	 */
	public class TransferableVideo implements Transferable
	{
		private Image m_image;
		
		public TransferableVideo(Image image)
		{
			m_image = image;
		}
		
		public Object getTransferData(DataFlavor flavor)
		{
			if (flavor.equals(DataFlavor.imageFlavor))
				return m_image;
			return null;
		}
		
		public DataFlavor[] getTransferDataFlavors()
		{
			DataFlavor[] flavors = new DataFlavor[1];
			flavors[0] = DataFlavor.imageFlavor;
			return flavors;
		}
		
		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			if (flavor.equals(DataFlavor.imageFlavor))
				return true;
			return false;
		}
	}
	
	
	/**
	 * Clipboard owner that does nothing when another owner replaces the clipboard contents.
	 */
	public class ClipboardOwnerVideo implements ClipboardOwner
	{
		public void lostOwnership(Clipboard clipboard, Transferable transferable)
		{
		}
	}
	
	
	/**
	 * The base class receives position, width, parent, font size, session and the flags; after
	 * that this constructor stores the panel and help location, picks the icon set, loads the two
	 * full-screen images and decides the macro editor mode.
	 */
	public PanelToolbarNormal(int nX, int nY, int nWidth, Frame parent, int nFontSize, JPanelAppliance appliancePanel, String szHelpURL, ApplianceSession applianceSession,
							  boolean bAppliance, boolean bClosing, int nMaxToolbars)
	{
		super(nX, nY, nWidth, parent, nFontSize, applianceSession, bAppliance, bClosing, nMaxToolbars);
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal constructor");           //$NON-NLS-1$
		m_appliancePanel = appliancePanel;
		m_szHelpURL      = szHelpURL;
		
		// isStingray is tested before isNautilusObwi, and any other application gets the default
		// Icons set.
		if (isStingray())
		{
			m_icons = new IconsStingray();
		}
		else if (isNautilusObwi())
		{
			m_icons = new IconsNautilusObwi();
			
		}
		else
		{
			m_icons = new Icons();
		}
		
		// toolbar specific
		m_imageFullScreen   = getToolkit().createImage(PanelToolbar.class.getResource("images/full screen up.gif"));
		m_imageCloseUp      = getToolkit().createImage(PanelToolbar.class.getResource("images/close up.gif"));
		
		// MediaTracker blocks until both images have finished loading or failed, so they are ready
		// before a full-screen button wraps them; the new Container serves only as the component
		// the tracker requires. An interrupt ends the wait early and is ignored.
		MediaTracker mt = new MediaTracker(new Container());
		mt.addImage(m_imageFullScreen, 0);
		mt.addImage(m_imageCloseUp, 1);
		try {
			mt.waitForID(0);
			mt.waitForID(1);
		} catch (InterruptedException e) {
		}
		
                // m_applianceSession is already set by the super call. The editor stays on only if
                // the BrandNaming key is true, the connection is not PPP, and neither isStingray
                // nor isNautilusObwi holds; any one failing gives the group-picker layout.
                m_bDisplayMacroEditor = (BrandNaming.getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true)) && 
                                         (!m_applianceSession.isPPPConnection())   &&
                                        (!isStingray())                            &&
                                        (!isNautilusObwi());
	}
	
	
	
	/**
	 * Variant taking a JFrame and the full-screen flag. m_bFullScreen is assigned only after the
	 * delegated constructor returns, so anything that constructor runs sees it as false.
	 */
	public PanelToolbarNormal(int nX, int nY, int nWidth, JFrame parent, int nFontSize, JPanelAppliance appliancePanel, String szHelpURL, ApplianceSession applianceSession,
							  boolean bAppliance, boolean bClosing, boolean bFullScreen, int nMaxToolbars)
	{
		this(nX, nY, nWidth, (Frame) parent, nFontSize, appliancePanel, szHelpURL, applianceSession, bAppliance, bClosing, nMaxToolbars);
		m_bFullScreen = bFullScreen;
	}
	
	
	/**
	 * Opens the macro dialog modally, owned by m_parent; returns after the dialog closes.
	 */
	private void displayMacrosDialog()
	{
        JDialogMacros dlgMacros = new JDialogMacros(m_parent, m_appliancePanel.getApplianceSession(), m_szHelpURL);
        dlgMacros.setModal(true);
        dlgMacros.setVisible(true);
	}
	
	/**
	 * The owner is the appliance window cast to Frame, so that window has to be a Frame or the
	 * cast throws.
	 */
	private void displayMacroGroupsDialog()
	{
        JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups((Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
        dlgMacroGroups.setModal(true);
        dlgMacroGroups.setVisible(true);
	}
	

	//                          //                      //                          //
	//NORMAL MODE METHODS BELOW //                      //       NORMAL MODE METHODS//
	//                          //                      //                          //
	  
	
	@Override
	protected int createMenus(PanelMenuButtons jpMenuButtons, int nX, Graphics g)
	{
		JMenuItem mi;
		// Builds the File, View, Macros, Tools and Help popups and one MenuButton for each, left
		// to right from nX. Each button moves nX by its width plus 5 and Help by its width plus
		// 10; the final x is returned for the next section of the toolbar.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.createMenus");    //$NON-NLS-1$
		MenuButton      mb;
		
		
		
		// Created before any popup, because the Macros popup listener attaches it to the items it
		// rebuilds on every opening.
		m_menuMacroActionListener = new MenuMacroActionListener();
        
        ActionListener al = new ActionListener() {
        	public void actionPerformed(ActionEvent eAction)
        	{
        		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + eAction.getActionCommand());    //$NON-NLS-1$
        		if (!m_bDisplayMacroEditor)
        		{
        			ApplianceSessionInfo info = m_applianceSession.getPersistentData();
        			KeyboardMacroGroup[] grpArray = info.getMacroGroups(true, true);
        			for (int ndxGrp = 0;   ndxGrp < grpArray.length;   ndxGrp++)
        			{
        				if (eAction.getActionCommand().equalsIgnoreCase(grpArray[ndxGrp].getName()))
        				{
        					try {
        						info.setSelectedMacroGroup(grpArray[ndxGrp]);
        						m_applianceSession.setPersistentData(info);
        					} catch (ExceptionRequestFailed e) {
        						Trace.logError("VideoViewerTrace", e.getMessage(),  e);
        					}
        					return;
        				}
        			}
        			// didn't find group so see if it's a macro
        			// find the macro in macro array
        			KeyboardMacro macro = info.getMacro(eAction.getActionCommand());
        			if (macro != null)
        			{
        				// send the macro
        				m_applianceSession.cmdSendMacroKeystrokes(macro);
        			}
        		}
        		else
        		{
        			if (eAction.getActionCommand().equalsIgnoreCase(RES.getString("PanelToolbarNormal_Configure_Macros")))            //$NON-NLS-1$
        			{
        				m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        				JDialogMacros dlgMacros = new JDialogMacros(m_parent, m_appliancePanel.getApplianceSession(), m_szHelpURL);
        				dlgMacros.setModal(true);
        				dlgMacros.setVisible(true);
        				m_appliancePanel.setVideoQueueSleepTimeActivated();
        			}
        			else if (eAction.getActionCommand().compareTo(RES.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0)  //$NON-NLS-1$
        			{
        				JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups((Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
        				dlgMacroGroups.setModal(true);
        				dlgMacroGroups.setVisible(true);
        			}
        			else
        			{
        				// find the macro in macro array
        				KeyboardMacro macro = m_applianceSession.getPersistentDataReference().getMacro(eAction.getActionCommand());
        				if (macro != null)
        				{
        					// send the macro
        					m_applianceSession.cmdSendMacroKeystrokes(macro);
        				}
        			}
        		}
        	}
        };
		
	
		
	
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //  FILE MENU BEGIN //        FILE MENU         //
		//                                //                  //                          //
		//                                //                  //                          //

		// FILE MENU - Create Snapshot to Clipboard and File
		m_puMenuFile = new JPopupMenuToolbar(jpMenuButtons);
		// Every popup gets its own ToolbarPopupMenuListener instance; the Macros popup uses a
		// subclass that also rebuilds its items.
		m_puMenuFile.addPopupMenuListener(new ToolbarPopupMenuListener());

		mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_CaptureToClipboard"), 4, 4, RES.getString("PanelToolbarNormal_CaptureToClipboard_Mnemonic"));    
		mi.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent evt) {
		    		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal capture to clipboard menu item action listener");    //$NON-NLS-1$
		    		// Wait cursor on the video panel while the capture runs; the default cursor is
		    		// restored after captureToClipboard returns.
		    		m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    		GuiUtils utils = new GuiUtils(); 
		    		utils.captureToClipboard(m_appliancePanel);
		    		m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    	}});		
		m_puMenuFile.add(mi);
		// capture to clipboard is disabled on Linux and Solaris
		mi.setEnabled(!OS.isLinux() && !OS.isSolaris());

		// Capture to File, same cursor handling as the clipboard item; unlike that item it stays
		// enabled on every platform.
		mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_CaptureToFile"), 3, 3, RES.getString("PanelToolbarNormal_CaptureToFile_Mnemonic"));    
		mi.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent evt) {
		    		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal capture to file menu item action listener");    //$NON-NLS-1$
		    		m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    		GuiUtils utils = new GuiUtils();
		    		utils.captureToFile(m_appliancePanel);
		    		m_appliancePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    	}}
		);		
		m_puMenuFile.add(mi);
		
		m_puMenuFile.addSeparator();

		// Session Exit
		mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Exit"), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), RES.getString("PanelToolbarNormal_Exit_Mnemonic"));    //$NON-NLS-1$
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal exit menu item action listener");    //$NON-NLS-1$
			    boolean bIssueClose = true;
			    String  szReason    = null;
			    
				// Only a locked session without reserve mode asks first; for example locked with
				// reserve active closes at once. Any answer other than Yes, including closing the
				// dialog, keeps the session open.
				if ((m_applianceSession.isLockedMode()) && (!m_applianceSession.isReserveModeActive()))
				{
					szReason = RES.getString("PanelToolbarNormal_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"); //$NON-NLS-1$
					int n = JOptionPane.showConfirmDialog(m_parent,
																  szReason,                    
																  RES.getString("PanelToolbarNormal_CLOSE_SESSION_REQUESTED"), //$NON-NLS-1$
																  JOptionPane.YES_NO_OPTION,
																  JOptionPane.QUESTION_MESSAGE);
					bIssueClose = (n == JOptionPane.YES_OPTION);
				}
				if (bIssueClose)
				{
					// The stop event is logged before terminateSession is called.
					m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menu exit pressed, terminating session");    //$NON-NLS-1$
		            m_applianceSession.terminateSession();
				}
			}}
		);	
		m_puMenuFile.add(mi);
		
		// file menu button
		mb = new MenuButton(jpMenuButtons, RES.getString("PanelToolbarNormal_File"), nX, m_puMenuFile);    //$NON-NLS-1$

		// Move past the button just placed; the next menu button starts at the new nX.
		nX += mb.getBounds().width + MENU_BUTTON_SPACING;
		
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //  FILE MENU END   //        FILE MENU         //
		//                                //                  //                          //
		//                                //                  //                          //

		//                                //                  //                          //
		//        CREATE MENU BUTTONS     //  VIEW MENU BEGIN //       VIEW MENU         //
		//                                //                  //                          //
		//                                //                  //                          //
		m_puMenuView = new JPopupMenuToolbar(jpMenuButtons);
		// The View popup's listener recomputes full screen, scale, color and connected users each
		// time it opens.
		m_puMenuView.addPopupMenuListener(new ToolbarPopupMenuListener());

		// VIEW MENU - Refresh Screen
		mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Refresh"), 1, 1, RES.getString("PanelToolbarNormal_Refresh_Mnemonic"));    
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal refresh menu item action listener");    //$NON-NLS-1$
	            try {
				    // A failed refresh request is logged and otherwise ignored.
				    m_applianceSession.cmdRefreshPane();
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "refresh error",  e);    //$NON-NLS-1$
				}
			}}
		);		
		m_puMenuView.add(mi);

		
		
		// Full Screen
		String szMessage;
		// On Linux and Solaris the Full Screen label gets three leading spaces; other platforms
		// use the text as it is.
		if (OS.isLinux() || OS.isSolaris())
			szMessage = "   " + RES.getString("PanelToolbarNormal_Full_Screen");    //$NON-NLS-1$
		else
			szMessage = RES.getString("PanelToolbarNormal_Full_Screen");    //$NON-NLS-1$
		m_cbMenuItemFullScreen = new JCheckBoxMenuItem(szMessage);
		// Initial check mirrors m_bFullScreen as it stands when createMenus runs.
		m_cbMenuItemFullScreen.setSelected(m_bFullScreen);
		String szMnemonic = RES.getString("PanelToolbarNormal_Full_Screen_Mnemonic");    //$NON-NLS-1$
		if (szMnemonic != null  &&  szMnemonic.length() > 0)
		    m_cbMenuItemFullScreen.setMnemonic(szMnemonic.charAt(0));
		m_cbMenuItemFullScreen.setBackground(Color.white);
		m_cbMenuItemFullScreen.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                // The toggle runs on a new thread, so the action returns at once and the
	                // window change is not done on the event thread.
	                Thread tMenuFullScreen = new Thread(new Runnable() {
	            		public void run() {
	            			m_applianceSession.getApplianceWindow().fullScreenToggle();
	            		}});
	                tMenuFullScreen.start();
	                // The click has already flipped the check mark; flipping it again restores the
	                // earlier state, so the mark keeps showing the value set from m_bFullScreen.
	                m_cbMenuItemFullScreen.setSelected(!m_cbMenuItemFullScreen.isSelected() );
	       		}
	       	});
		m_puMenuView.add(m_cbMenuItemFullScreen);

		m_puMenuView.addSeparator();
		
		// Scale cascade with nine radio items in fixed order: 0 auto, 1 full, then 1024x768 down
		// to 640x480 at indexes 2 to 8.
		m_cascadeMenuScale = new JMenu(RES.getString("PanelToolbarNormal_Manual_Scale"));    //$NON-NLS-1$
		m_cascadeMenuScale.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")));
		szMnemonic = RES.getString("PanelToolbarNormal_Manual_Scale_Mnemonic");    //$NON-NLS-1$
		if (szMnemonic != null  &&  szMnemonic.length() > 0)
			m_cascadeMenuScale.setMnemonic(szMnemonic.charAt(0));
		m_cascadeMenuScale.setBackground(Color.white);
		// The radio checks are recomputed every time the cascade opens instead of being tracked on
		// click; the items share no ButtonGroup, so setViewSizeMenuItems clears all nine before
		// checking one.
		m_cascadeMenuScale.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent e) {
					// this method needs to be defined - blank for now
				}
				public void menuDeselected(MenuEvent e) {
					// this method needs to be defined - blank for now
				}
				public void menuSelected(MenuEvent e) {
					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.cascadeMenuManualScale menuSelected)");
					setViewSizeMenuItems(m_cascadeMenuScale);
				}
			});
		
		// 0) Auto Scale
		JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Auto_Scale")); //$NON-NLS-1$
		szMnemonic = RES.getString("PanelToolbarNormal_Auto_Scale_Mnemonic");    //$NON-NLS-1$
		if (szMnemonic != null  &&  szMnemonic.length() > 0)
			rbMenuItem.setMnemonic(szMnemonic.charAt(0));
		rbMenuItem.setBackground(Color.white);
		rbMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int width = 640;
				int height = 480;
				short setting = 1;
				try {
					// Auto scale on and full scale off are written together, the data is saved,
					// and then the window is told auto scale happened; any exception along the way
					// is logged and the remaining steps are skipped.
					ApplianceSessionInfo info = m_applianceSession.getPersistentData();
					info.setAutoScale(true);
					info.setFullScale(false);
					width = info.getPanedWidth();                 // load the previous paned width
					height = info.getPanedHeight();               // load the previous paned height
					short decimation = (short) info.getDecimationFactor(); // load the previous decimation factor
					m_applianceSession.setPersistentData(info);
					m_applianceSession.getApplianceWindow().notifyAutoScaleOccured();
				}catch (Exception ex) {
        			Trace.logError("VideoViewerTrace", "auto scale error", ex);    //$NON-NLS-1$
        		}
        	}
        	});
		m_cascadeMenuScale.add(rbMenuItem);

			// 1) Full Scale
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Full_Scale")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Full_Scale_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
		rbMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ApplianceSessionInfo info = m_applianceSession.getPersistentData();
				if ((info.getVideoHeight() == info.getPanedHeight()) &&
						(info.getVideoWidth() != info.getPanedWidth()))
				{
				}
				try {
					// bRefresh is set only when the video and paned sizes already match and
					// decimation was above 1. For example a 1024x768 video in a 1024x768 pane at
					// factor 2 resets to 1 and refreshes; the same factor with an 800x600 pane
					// resets to 1 without a refresh.
					boolean bRefresh = false;
					info.setFullScale(true);
					info.setAutoScale(false);

					// if the decimation is changing, then do a refresh screen afterwards
					if ((info.getVideoHeight() == info.getPanedHeight())  &&
						(info.getVideoWidth() == info.getPanedWidth()) &&
						(info.getDecimationFactor() > 1))
					{
						info.setDecimationFactor((short) 1);
						bRefresh = true;
					}
					else
					if (info.getDecimationFactor() > 1)
					{
						info.setDecimationFactor((short) 1);
					}
					// The data is saved before the full scale command is issued, and the refresh,
					// if needed, comes last.
					m_applianceSession.setPersistentData(info);
					m_applianceSession.cmdFullScale();
					if (bRefresh)
					{
						m_applianceSession.cmdRefreshPane();
					}
				}
				catch ( Exception ex){
        			Trace.logError("VideoViewerTrace", "full scale error", ex);    //$NON-NLS-1$
        		}
			}
		});
			m_cascadeMenuScale.add(rbMenuItem);
		
		
			// 2) 1024x768
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_1024x768")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_1024x768_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
		rbMenuItem.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
				 GuiUtils utils = new GuiUtils();
				 // Each fixed-size item passes its width and height to GuiUtils.setScaling; the
				 // same pair appears in its label key, and the order of these items must stay
				 // largest to smallest for setViewSizeMenuItems.
				 utils.setScaling(m_applianceSession, false, 1024, 768);
			 }
		 });
			m_cascadeMenuScale.add(rbMenuItem);
			// 3) 960x720
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_960x720")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_960x720_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 960, 720);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);


			// 4) 896x672
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_896x672")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_896x672_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 896, 672);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);


			// 5) 832x624
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_832x624")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_832x624_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 832, 624);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);


			// 6) 768x576
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_768x576")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_768x576_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 768, 576);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);


			// 7) 704x528
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_704x528")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_704x528_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 704, 528);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);

			// 8) 640x480
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_640x480")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_640x480_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiUtils utils = new GuiUtils();
					utils.setScaling(m_applianceSession, false, 640, 480);
				}
			});
			m_cascadeMenuScale.add(rbMenuItem);
	
		// The scale cascade sits in the View popup after Refresh, Full Screen and a separator.
		m_puMenuView.add(m_cascadeMenuScale);
		// Color
		m_cascadeMenuColor = new JMenu(RES.getString("PanelToolbarNormal_Color"));    //$NON-NLS-1$
		m_cascadeMenuColor.setIcon(new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")));
		szMnemonic = RES.getString("PanelToolbarNormal_Color_Mnemonic");    //$NON-NLS-1$
		if (szMnemonic != null  &&  szMnemonic.length() > 0)
			m_cascadeMenuColor.setMnemonic(szMnemonic.charAt(0));
		m_cascadeMenuColor.setBackground(Color.white);
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.createMenus areScalingControlsEnabled: "+m_applianceSession.areScalingControlsEnabled());
		// Initial enabled state uses only the scaling flag; the full rule with color depth and
		// encoding is applied later by the View popup listener and setColorDepthMenuButtonEnabled.
		m_cascadeMenuColor.setEnabled(m_applianceSession.areScalingControlsEnabled());
		// Opening the Color cascade calls setViewColorMenuItems to set checks and, without isNEC,
		// enabled states.
		m_cascadeMenuColor.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent e) {
					// this method needs to be defined - blank for now
				}
				public void menuDeselected(MenuEvent e) {
					// this method needs to be defined - blank for now
				}
				public void menuSelected(MenuEvent e) {
					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal.cascadeMenuColor menuSelected)");
					setViewColorMenuItems(m_cascadeMenuColor);
				}
		});
		
		// 0) 15 bit color, skipped on NEC
		if(!isNEC()){
			// Depth codes sent are 15, 12, 9 and 3 for gray scale; each request also carries the
			// current background refresh flag from the session data.
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color15Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color15Bit_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
						// A failed request is logged; the radio check was already moved by the
						// click and is corrected at the next opening of the cascade.
						m_applianceSession.cmdVideoSetColorDepth(15, info.isBackgroundRefresh());
					} catch (IOException e1) {
						Trace.logError("VideoViewerTrace", e1.getMessage(),  e1);
					}
				}
			});
			m_cascadeMenuColor.add(rbMenuItem);
		}

		// 1) 12 bit color, skipped on NEC
		if(!isNEC()){
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color12Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color12Bit_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
			rbMenuItem.setBackground(Color.white);
			rbMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
						m_applianceSession.cmdVideoSetColorDepth(12, info.isBackgroundRefresh());
					} catch (IOException e1) {
						Trace.logError("VideoViewerTrace", e1.getMessage(),  e1);
					}
				}
			});
			m_cascadeMenuColor.add(rbMenuItem);
		}

		// 2) 9 bit color (index 8)
		if(!isNEC()){
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color9Bit")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color9Bit_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
		}
		else {
			// With isNEC the 9-bit item takes the generic Color label and mnemonic, and the
			// cascade holds only this item and gray scale, so setViewColorMenuItems uses indexes 0
			// and 1 there.
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Color")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Color_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
		}
		rbMenuItem.setBackground(Color.white);
		rbMenuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
				try {
					ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
					m_applianceSession.cmdVideoSetColorDepth(9, info.isBackgroundRefresh());
				} catch (IOException e1) {
					Trace.logError("VideoViewerTrace", e1.getMessage(),  e1);
				}
			}
		    });
			m_cascadeMenuColor.add(rbMenuItem);

		// 3) gray scale
		if(!isNEC()){
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_ColorGrayScale")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_ColorGrayScale_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
		}
		else {
			// Gray scale item under isNEC uses its own label keys; either way it sends depth 3.
			rbMenuItem = new JRadioButtonMenuItem(RES.getString("PanelToolbarNormal_Gray_Scale")); //$NON-NLS-1$
			szMnemonic = RES.getString("PanelToolbarNormal_Gray_Scale_Mnemonic");    //$NON-NLS-1$
			if (szMnemonic != null  &&  szMnemonic.length() > 0)
				rbMenuItem.setMnemonic(szMnemonic.charAt(0));
		}
			rbMenuItem.setBackground(Color.white);
		rbMenuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
				try {
					ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
					m_applianceSession.cmdVideoSetColorDepth(3, info.isBackgroundRefresh());
				} catch (IOException e1) {
					Trace.logError("VideoViewerTrace", e1.getMessage(),  e1);
				}
			}
		});
			m_cascadeMenuColor.add(rbMenuItem);

		m_puMenuView.add(m_cascadeMenuColor);
		
		
		m_puMenuView.addSeparator();
		
		// VIEW MENU - Connected Users
		m_miConnectedUsers = new MenuItemToolbar(RES.getString("PanelToolbarNormal_ConnectedUsers"), 5, 5, RES.getString("PanelToolbarNormal_ConnectedUsers_Mnemonic"));    
		// Opens the Connected Users dialog modally, owned by the appliance window cast to Frame.
		m_miConnectedUsers.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent evt)
        	{
    	        // in full screen mode on Linux/Solaris a message dialog is created and disposed first
        	    boolean bIsFullScreenLinuxSolaris = (OS.isLinux() || OS.isSolaris()) && m_bFullScreen;
        	    // The extra dialog is built, hidden and disposed on its own thread, which is
        	    // started but not joined, so it is not ordered against the modal dialog opened
        	    // below.
        	    if (bIsFullScreenLinuxSolaris)
        	    {       	        
                    Thread tMsg = new Thread(new Runnable() {
                        public void run() {
                            Trace.logInfo("VideoViewerTrace", "Display message");
                	        JDialogMessage d = new JDialogMessage(null, false);
                	        d.setModal(false);
                	        d.setVisible(false);
                	        d.dispose();
                        }});
                    tMsg.start();
        	    }

    	        JDialogConnectedUsers dlgConnectedUsers = new JDialogConnectedUsers((Frame) m_applianceSession.getApplianceWindow(), m_applianceSession, m_szHelpURL);
    	        dlgConnectedUsers.setModal(true);
    	        dlgConnectedUsers.setVisible(true);	
        	}}
        );
		m_puMenuView.add(m_miConnectedUsers);   		
		
		// view menu button
		mb = new MenuButton(jpMenuButtons, RES.getString("PanelToolbarNormal_View"), nX, m_puMenuView);    //$NON-NLS-1$
		nX += mb.getBounds().width + MENU_BUTTON_SPACING;
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //  VIEW MENU END   //       VIEW MENU         //
		//                                //                  //                          //
		//                                //                  //                          //

				
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //MACRO MENU BEGIN //       MACRO MENU         //
		//                                //                  //                          //
		//                                //                  //                          //
		m_puMenuMacros = new JPopupMenuToolbar(jpMenuButtons);
		// This listener subclass rebuilds the popup on every opening: removeAll, one item per
		// macro of the selected group, a separator, then the submenu for the current mode, and
		// finally the base handling.
		m_puMenuMacros.addPopupMenuListener(new ToolbarPopupMenuListener() 
		{ 
          public void popupMenuWillBecomeVisible(PopupMenuEvent e)
          {
            JPopupMenu jp = (JPopupMenu) e.getSource();
            jp.removeAll();
            JMenuItem mi;
            
            // get the list of macros
            // then add all the macro menu items in the toolbar menu
            ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
            
            // Without a selected group the popup holds only the separator and the submenu.
            KeyboardMacroGroup grp = info.getSelectedMacroGroup(); 
            if (grp != null)
            {
            	KeyboardMacro macro;
            	ApplianceSessionInfo appMacro = m_applianceSession.getPersistentDataReference();
            	for (int i = 0;   i < grp.size();   i++)
            	{
            		// Group entries are macro IDs resolved through the session data; an ID with no
            		// matching macro is logged and skipped, so the popup can list fewer items than
            		// grp.size().
            		macro = appMacro.getMacro(grp.getMacroInGroup(i));
            		if (macro != null)
            		{
            			// A negative icon index falls back to clear.gif for both normal and
            			// rollover.
            			if (macro.getIconIndex() >= 0)
            				mi = new MenuItemToolbar(macro.getName(), macro.getIconIndex(), macro.getIconIndex(), "");
            			else
            			    mi = new MenuItemToolbar(macro.getName(), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), new ImageIcon(JFrameViewer.class.getResource("images/clear.gif")), "");
               			mi.addActionListener(m_menuMacroActionListener);
            			// The macro ID becomes the action command, which MenuMacroActionListener
            			// looks up with getMacro.
            			mi.setActionCommand(macro.getID());
            			// Macros are still listed for stealth and passive connections but disabled
            			// there.
            			mi.setEnabled((!m_applianceSession.isStealthConnection()) &&
      					          (!m_applianceSession.isPassiveConnection()) );
           			    jp.add(mi);
            		}
            		else
            		{
            			// the group refers to a macro ID that is not found
            			Trace.logInfo("VideoViewerTrace", "keyboard macro null, macro group=" + grp.getName() +" nCnt=" + i + " ID=" + grp.getMacroIDs()[i]);    //$NON-NLS-1$    //$NON-NLS-2$    //$NON-NLS-3$
            		}
            	}
            }
            
        	jp.addSeparator();
        
        	JMenu menuOptions;
        	// Group-picker mode lists every group as a radio item whose command is its name; the
        	// item matching the selected group's name, ignoring case, is the only one checked.
        	if (!m_bDisplayMacroEditor)
        	{
	        	menuOptions = new JMenu(RES.getString("PanelToolbarNormal_Display_On_Menu"));     //$NON-NLS-1$
	        	menuOptions.setBackground(Color.white);
	        	KeyboardMacroGroup[] macroGroups = info.getMacroGroups(true, true);
	        	KeyboardMacroGroup macroGroupSelected = info.getSelectedMacroGroup();
	        	
	        	
	        	for (int ndxGroup = 0;   ndxGroup < macroGroups.length;   ndxGroup++)
	        	{
	        		mi = new JRadioButtonMenuItem(macroGroups[ndxGroup].getName());
	        		mi.setBackground(Color.white);
           			mi.addActionListener(m_menuMacroActionListener);
	        		mi.setActionCommand(macroGroups[ndxGroup].getName());
	        		menuOptions.add(mi);
	        		if (macroGroupSelected != null && macroGroups[ndxGroup].getName().equalsIgnoreCase(macroGroupSelected.getName()))
	        			mi.setSelected(true);
	        	}
	        	jp.add(menuOptions);
        	}
        	else
        	{
	        	// Editor mode adds a Configure submenu whose two items use their label as action
	        	// command, with icons 6 and 7 from the icon set.
	        	menuOptions = new JMenu(RES.getString("PanelToolbarNormal_Configure"));     //$NON-NLS-1$
	        	menuOptions.setBackground(Color.white);
	        	mi = new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macros"));     //$NON-NLS-1$
	        	mi.setIcon(m_icons.getIcon(6));
	        	mi.setBackground(Color.white);
       			mi.addActionListener(m_menuMacroActionListener);
	        	mi.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macros"));
	        	menuOptions.add(mi);
	
	        	mi = new JMenuItem(RES.getString("PanelToolbarNormal_Configure_Macro_Groups"));     //$NON-NLS-1$
	        	mi.setIcon(m_icons.getIcon(7));
	        	mi.setBackground(Color.white);
       			mi.addActionListener(m_menuMacroActionListener);
	        	mi.setActionCommand(RES.getString("PanelToolbarNormal_Configure_Macro_Groups"));
	        	menuOptions.add(mi);
	
	        	jp.add(menuOptions);
        	}
        	
            // Called after the items exist so the menu-down flag and focus are set last; this
            // popup is neither View nor Tools, so the base adds no enabled-state updates.
            super.popupMenuWillBecomeVisible(e);
          }
        });   		
		// macro menu button
		mb = new MenuButton(jpMenuButtons, RES.getString("PanelToolbarNormal_Macros"), nX, m_puMenuMacros);    //$NON-NLS-1$

		nX += mb.getBounds().width + MENU_BUTTON_SPACING;
				

		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //MACRO MENU END   //       MACRO MENU         //
		//                                //                  //                          //
		//                                //                  //                          //

		
		
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //TOOLS MENU BEGIN //       TOOLS MENU         //
		//                                //                  //                          //
		//                                //                  //                          //
		m_puMenuTools = new JPopupMenuToolbar(jpMenuButtons);
		// The Tools popup's listener recomputes every Tools item's enabled state on each opening.
		m_puMenuTools.addPopupMenuListener(new ToolbarPopupMenuListener());
		// TOOLS MENU - AutoVideo Adjust
		m_miAutomaticVideoAdjust = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Automatic_Video_Adjust"), 8, 8, RES.getString("PanelToolbarNormal_Automatic_Video_Adjust_Mnemonic"));    
		// Asks the session to adjust the video automatically; an IOException is logged only.
		m_miAutomaticVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
	            try {
				    m_applianceSession.cmdAutoAdjustVideo();
	            } catch (IOException e) {
				    Trace.logError("VideoViewerTrace", "Automatic video adjust error",  e);    //$NON-NLS-1$
				}
			}}
		);		
		m_puMenuTools.add(m_miAutomaticVideoAdjust);
		
		// TOOLS MENU - Manual Video Adjust
		m_miManualVideoAdjust = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Manual_Video_Adjust_"), 9, 9, RES.getString("PanelToolbarNormal_Manual_Video_Adjust_Mnemonic"));    
		m_miManualVideoAdjust.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The single cursor toolbar button is disabled while the manual adjust dialog is
				// up; notifyManualVideoAdjustDialogClosed enables it again.
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();
				
				if (m_nSingleCursorModeToolbarButtonIndex >= 0)
					m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(false);
				
		        // in full screen mode on Linux/Solaris a message dialog is created and disposed first
				boolean bIsFullScreenLinuxSolaris = (OS.isLinux() || OS.isSolaris()) && m_bFullScreen;
		        if (bIsFullScreenLinuxSolaris)
		        {		        
		            Thread tMsg = new Thread(new Runnable() {
		                public void run() {
		            	    Trace.logInfo("VideoViewerTrace", "Display message");
		        	        JDialogMessage d = new JDialogMessage(null, false);
		        	        d.setModal(false);
		        	        d.setVisible(false);
		        	        d.dispose();
		                }});
		            tMsg.start();
		        }

	            // Video queue sleep time is turned back on after displayManualVideoAdjustDlg
	            // returns.
	            m_applianceSession.displayManualVideoAdjustDlg();
				m_appliancePanel.setVideoQueueSleepTimeActivated();
			}}
		);		
		m_puMenuTools.add(m_miManualVideoAdjust);		

		m_puMenuTools.addSeparator();
		
		// TOOLS MENU - Session Options
		m_miSessionOptions = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Session_Options_"), 10, 10, RES.getString("PanelToolbarNormal_Session_Options_Mnemonic"));    
		m_miSessionOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    // Sleep time is turned off around doSessionOptions, which shows its dialog
			    // modally.
			    JPanelAppliance jp = m_appliancePanel;
			    jp.setVideoQueueSleepTimeDeactivated();
			    doSessionOptions();
			    jp.setVideoQueueSleepTimeActivated();
			}}
		);		
		m_puMenuTools.add(m_miSessionOptions);
		
		// PowerControl, VmSupported and ExclusiveMode all default to false; each adds its own
		// separator and item only when set and otherwise leaves the field null. Single cursor is
		// always added, and the popup order follows these calls.
		if (OptionsFile.getBoolean("PowerControl", false))    //$NON-NLS-1$
		{
			addPowerControlMenuItem(m_puMenuTools);		
		}
		
		addSingleCursorItem(m_puMenuTools);
		
		if (OptionsFile.getBoolean("VmSupported", false))    //$NON-NLS-1$
		{
			addVmMenuItem(m_puMenuTools);
		}
		
		if (OptionsFile.getBoolean("ExclusiveMode", false))    //$NON-NLS-1$
		{
			addExclusiveModeMenuItem(m_puMenuTools);
		}
		
		// tools menu button
		mb = new MenuButton(jpMenuButtons, RES.getString("PanelToolbarNormal_Tools"), nX, m_puMenuTools);    //$NON-NLS-1$

		nX += mb.getBounds().width + MENU_BUTTON_SPACING;
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //TOOLS MENU END   //       TOOLS MENU         //
		//                                //                  //                          //
		//                                //                  //                          //
			
		
		
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //HELP MENU BEGIN  //       HELP MENU          //
		//                                //                  //                          //
		//                                //                  //                          //
		m_puMenuHelp = new JPopupMenuToolbar(jpMenuButtons);
		// Help popup: About always, Contents and Index only with a help location.
		m_puMenuHelp.addPopupMenuListener(new ToolbarPopupMenuListener());
		// HELP MENU - About	
		mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_About_DS_Video_Viewer"), -1, -1, RES.getString("PanelToolbarNormal_About_DS_Video_Viewer_Mnemonic"));    
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    m_appliancePanel.setVideoQueueSleepTimeDeactivated();
			    // Video queue sleep time is paused around the About dialog.
			    JDialogAbout dlgAbout = new JDialogAbout(m_parent, "", true, m_applianceSession);    //$NON-NLS-1$
			    dlgAbout.setVisible(true);
			    m_appliancePanel.setVideoQueueSleepTimeActivated();
			}}
		);		
		m_puMenuHelp.add(mi);

		// if there's no help URL, then don't add the help contents to the menu
		if (m_szHelpURL != null  &&  m_szHelpURL.length() > 0)
		{
			mi = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Contents_and_Index"), -1, -1, RES.getString("PanelToolbarNormal_Contents_and_Index_Mnemonic"));    
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
						// Opens help at the contents topic of m_szHelpURL.
						Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX");    //$NON-NLS-1$
				}}
			);		
			m_puMenuHelp.add(mi);
		}

		// help menu button
		mb = new MenuButton(jpMenuButtons, RES.getString("PanelToolbarNormal_Help"), nX, m_puMenuHelp);    //$NON-NLS-1$

		// Help adds twice the spacing, so for a 40 pixel button nX grows by 50 before it is
		// returned.
		nX += mb.getSize().width + (MENU_BUTTON_SPACING * 2);
		//                                //                  //                          //
		//       CREATE MENU BUTTONS      //HELP MENU END   //       HELP MENU           //
		//                                //                  //                          //
		//                                //                  //                          //
		
		return(nX);
	}
	
	/**
	 * Adds a separator and the Exclusive Mode check item to the given menu; the check starts on
	 * when the current connection type is CONNECTION_TYPE_EXCLUSIVE.
	 */
	private void addExclusiveModeMenuItem(JPopupMenuToolbar menuTools) throws HeadlessException 
	{
		menuTools.addSeparator();
				
		m_cbmiExclusiveMode = new JCheckBoxMenuItem(RES.getString("PanelToolbarNormal_Exclusive_Mode"));     //$NON-NLS-1$
		
		String szMnemonic = RES.getString("PanelToolbarNormal_Exclusive_Mode_Mnemonic");     //$NON-NLS-1$
		
		if (szMnemonic != null  &&  szMnemonic.length() > 0)
			m_cbmiExclusiveMode.setMnemonic(szMnemonic.charAt(0));
		
		m_cbmiExclusiveMode.setBackground(Color.white);
		// connection type 2 is an exclusive connection
		m_cbmiExclusiveMode.setSelected(m_applianceSession.getConnectionType() == ApplianceSession.CONNECTION_TYPE_EXCLUSIVE);
		m_cbmiExclusiveMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean bIssueExclusiveMode = false;
				// Checking it while the connection is shared asks first, and No unchecks the item
				// and sends nothing. Checking it unshared, or unchecking it, always sends the
				// item's new state, so unchecking sends cmdExclusiveMode(false).
				if (m_cbmiExclusiveMode.isSelected())
				{
					// need to determine if anyone else is sharing
					// session
					if (m_applianceSession.isConnectionShared())
					{
						int n = JOptionPane.showConfirmDialog(m_parent,
								RES.getString("PanelToolbarNormal_EXCLUSIVE_MODE_WILL_PREEMPT_OTHERS_CONTINUE"),
								RES.getString("PanelToolbarNormal_SESSION_BEING_SHARED"),     //$NON-NLS-1$
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE);
						if (n == JOptionPane.YES_OPTION)
						{
							bIssueExclusiveMode = true;
						}
						else
						{
							m_cbmiExclusiveMode.setSelected(false);
						}
					}
					else
					{
						bIssueExclusiveMode = true;
					}
				}
				else
				{
					bIssueExclusiveMode = true;
				}
				if (bIssueExclusiveMode)
				{
					try {
						// A failed command is logged; the check item keeps the state the click
						// gave it.
						m_applianceSession.cmdExclusiveMode(m_cbmiExclusiveMode.isSelected());
					} catch (IOException e1) {
						Trace.logError("VideoViewerTrace", e1.getMessage(),  e1);
					}
				}
			}		});
		menuTools.add(m_cbmiExclusiveMode);
	}

	/**
	 * Adds a separator and the Power Control item to m_puMenuTools; the item opens the power
	 * dialog modally, owned by m_parent.
	 */
	private void addPowerControlMenuItem(JPopupMenuToolbar menuTools) 
	{
		//SEPARATOR
		m_puMenuTools.addSeparator();

		// TOOLS MENU - Power Control
		m_miPowerControl = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Power_Control"), 11, 11, RES.getString("PanelToolbarNormal_Power_Control_Mnemonic"));    
		m_miPowerControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
		        JDialogPowerControl dlgPowerControl = new JDialogPowerControl(m_parent, m_applianceSession);	
		        dlgPowerControl.setModal(true);
		        dlgPowerControl.setVisible(true);	
			}}
		);		
		m_puMenuTools.add(m_miPowerControl);
	}

	/**
	 * Adds a separator and the Single Cursor Mode item to the given menu.
	 */
	private void addSingleCursorItem(JPopupMenuToolbar menuTools) 
	{
		//SEPARATOR
		m_puMenuTools.addSeparator();

		// TOOLS MENU - Single Cursor Mode
		m_miSingleCursorMode = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Single_Cursor_Mode"), 2, 2, RES.getString("PanelToolbarNormal_Single_Cursor_Mode_Mnemonic"));    
		m_miSingleCursorMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) 
			{
			    // Turns single cursor mode on through the appliance window.
			    m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
			}}
		);		
		menuTools.add(m_miSingleCursorMode);
	}
	
	/**
	 * Adds a separator and the Virtual Media item; clicking it calls launchVirtualMedia.
	 */
	private void addVmMenuItem(JPopupMenuToolbar menuTools) 
	{
		menuTools.addSeparator();
		
		// TOOLS MENU - VM
		m_miVirtualMedia = new MenuItemToolbar(RES.getString("PanelToolbarNormal_Virtual_Media"), 12, 12, RES.getString("PanelToolbarNormal_Virtual_Media_Mnemonic"));    
		m_miVirtualMedia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) 
			{
	            launchVirtualMedia();
			}}
		);		
		m_puMenuTools.add(m_miVirtualMedia);
	}

	/**
	 * Starts the virtual media component in this JVM for the current device. It copies the
	 * session's launch properties into key=value strings, rewriting several keys, adds three more
	 * entries, and calls the VirtualMedia class's static main through reflection on a new thread.
	 */
	private void launchVirtualMedia()
	{
        // in full screen mode on Linux/Solaris a message dialog is created and disposed first
        boolean bIsFullScreenLinuxSolaris = (OS.isLinux() || OS.isSolaris()) && m_bFullScreen;
        // Under full screen on Linux and Solaris an invisible message dialog is built and disposed
        // on a separate thread first, as elsewhere in this class.
        if (bIsFullScreenLinuxSolaris)
        {        
            Thread tMsg = new Thread(new Runnable() 
            {
                public void run() 
                {
            	    Trace.logInfo("VideoViewerTrace", "Display message of Virtual Media");
        	        JDialogMessage d = new JDialogMessage(
        	                null,
        	                RES.getString("PanelToolbarNormal_VIRTUAL_MEDIA_FULL_SCREEN"), 
        	                m_applianceSession.getDeviceID(),
        	                false,
        	                "");
        	        d.setModal(false);
        	        d.setVisible(false);
        	        d.dispose();
                }
            });
            tMsg.start();
        }
		
        // Nothing is launched if SessionManager already reports a virtual media session for this
        // device ID or a launch started here is still in progress.
        if ((SessionManager.isThisVMDeviceIDSessionRunning(m_applianceSession.getDeviceID(), true)) || 
            (m_bVirtualMediaLaunching))
        	return;
        
        // The flag is set before the properties are read and is cleared by the launch thread.
        m_bVirtualMediaLaunching = true;
        // First, get the launch properties used to connect this session and
        // send them to vm
        Properties launchProperties = m_applianceSession.getLaunchProperties();
        
        // Without launch properties nothing is started.
        if (null == launchProperties)
        	return;
       
        // Create an array to hold key pairs from the launch properties
        // Include the add'l VM required data - client random, appliance random, encryption flag
        String[] aszArgs = new String[launchProperties.size() + 3];
        // The array has room for every property plus three; for example 9 properties give 12
        // slots. Each property fills one slot in enumeration order, so the extra entries always
        // take the last three.
        Enumeration e = launchProperties.keys();
        int nArgOffset = 0;
        String szStringToAdd = "";
        
        while (e.hasMoreElements()) {
        	String szKey = (String) e.nextElement();
        	// Keys are matched ignoring case and keep their own spelling in the output: viewerType
        	// becomes virtualMedia, tdid the device ID, tdnames and title the appliance name, path
        	// a rebuilt string, and other keys keep their value.
        	if (szKey.equalsIgnoreCase("viewerType"))    //$NON-NLS-1$
        	{
            	szStringToAdd = szKey + "=virtualMedia";    //$NON-NLS-1$
        	}
        	else if (szKey.equalsIgnoreCase("tdid"))    //$NON-NLS-1$
        	{
            	szStringToAdd = szKey + "=" + m_applianceSession.getDeviceID(); 
        	}
        	else if (szKey.equalsIgnoreCase("tdnames") || szKey.equalsIgnoreCase("title"))    //$NON-NLS-1$    //$NON-NLS-2$
        	{
            	szStringToAdd = szKey + "=" + m_applianceSession.getApplianceName(); 
        	}
        	else if (szKey.equalsIgnoreCase("path"))    //$NON-NLS-1$
        	{
        		// path is a: with the IP, then r: with the rip ID when it is non-empty or else p:
        		// with the port, then d: device ID, s: quoted name, e: the isApcp value and l: the
        		// login timeout, joined by commas.
        		String szPath = "a:" + m_applianceSession.getApplianceIP();
            	if (m_applianceSession.getRipID().length() > 0) 
               	    szPath += ",r:" +  m_applianceSession.getRipID();
            	else
            	    szPath += ",p:" + m_applianceSession.getAppliancePort();

                szPath += ",d:" + m_applianceSession.getDeviceID();
		        szPath += ",s:\"" + m_applianceSession.getApplianceName() + "\"";
		        szPath += ",e:" + m_applianceSession.isApcp();
		        szPath += ",l:" + m_applianceSession.getLoginTimeOut();
            	szStringToAdd = szKey + "=" + szPath;
        	}
        	else
        	{
            	// Values are cast to String, so every launch property must hold a string.
            	szStringToAdd = szKey + "=" + (String) launchProperties.get(szKey);
        	}
        	
        	Trace.logInfo("VideoViewerTrace", "launchVirtualMedia szArg=" + szStringToAdd);
    		aszArgs[nArgOffset++] = szStringToAdd;
        }
		// Extras: the client and appliance random numbers and whether virtual media traffic is
		// encrypted, written as true or false.
		aszArgs[nArgOffset++] = "client_random=" + m_applianceSession.getClientRandomNumber();    //$NON-NLS-1$
		aszArgs[nArgOffset++] = "appliance_random=" + m_applianceSession.getApplianceRandomNumber();    //$NON-NLS-1$
		aszArgs[nArgOffset++] = "encrypt_vm_non_cert=" + (m_applianceSession.getEncryptVirtualMedia() ? "true" : "false");    //$NON-NLS-1$

        // Having saved the arguments, load the class and call main
		Thread t = new Thread(new Runnable() {
			public void run() {
		        try {
		    	    // The class is loaded by name through ClassLoading, and main(String[]) is
		    	    // invoked with a null target because it is static; wrapping the array in an
		    	    // Object[] makes it arrive as the single String[] argument instead of being
		    	    // spread.
		    	    Class vm = ClassLoading.forName("com.valtarex.vm.VirtualMedia");
		    		Method m = vm.getMethod("main", new Class[] { String[].class });
		    		m.invoke(null, new Object[] { aszArgs } );
		    		// The flag is cleared only after main returns and a further 2 second pause;
		    		// errors from loading or invoking are logged.
		    		try {
		    	    	// wait 2 seconds before another launch is allowed
              			Thread.sleep(2000);
		            } catch (InterruptedException e) {
		            }        
		            m_bVirtualMediaLaunching = false;
				}
		        catch (Exception e) {
		            Trace.logError("VideoViewerTrace", e.getMessage(), e);
		        }
			}	});
        t.start();
	}
	
	// major functions and macros on the toolbar, plus the full screen buttons
	// and the connection status button
	@Override
	protected int getNumberToolbarButtons()
	{
		// Counts one slot per major function, one per macro marked for the toolbar, two more in
		// full screen, and one for the connection status button unless isNEC or isGlacierD. For
		// example 8 functions, 3 toolbar macros, full screen, status shown: 8 + 3 + 2 + 1 = 14.
		ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
		KeyboardMacro[] macros = info.getMacros(true, true);
		int nCntOnToolbar = 0;
		int i;
		for (i = 0;  i < macros.length;   i++)
			if (macros[i].isMacroOnToolbar())
				nCntOnToolbar++;
		MajorFunction[] functions = info.getMajorFunctions(true);
		if (!isNEC() && !isGlacierD()) { // add 1 more for connection status button
			return(m_bFullScreen ? (nCntOnToolbar + functions.length + 2 + 1) : (nCntOnToolbar + functions.length + 1));
		}
		
		return(m_bFullScreen ? (nCntOnToolbar + functions.length + 2 ) : (nCntOnToolbar + functions.length));
	}
	
	protected int createTitle(PanelMenuButtons jpMenuButtons,  int nX,  Graphics g)
	{
		// Only full screen gets a title; otherwise nX comes back unchanged.
		int nToolbarHeight = 20;
		if (m_bFullScreen)
		{
			String szTitle = m_applianceSession.getTitle();
			
			if (m_applianceSession.getApplianceWindow().isSingleCursorActive())
			{
				// get the hotkey to get out of single cursor mode
				// If it's the default value just put something meaningful up there
				KeyStroke ks =  new KeyStroke(2, KeyEvent.VK_C, RES.getString("PanelToolbarNormal_KEYCAP_F10"));    //$NON-NLS-1$
				ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
				try {
				    ks = info.getSingleCursorTerminateKey();
				} catch (ExceptionRequestFailed e) {
		    		Trace.logError("VideoViewerTrace", e.getMessage(),  e);
				}
			    Object[] items = new Object[1];
			    items[0] = ks.toString();
				// The key's text is passed as argument 0 to MessageFormat, and the result is
				// appended to the window title.
				String szAdd = MessageFormat.format(RES.getString("PanelToolbarNormal_Single_Mouse_Caption_Addition"), items);    //$NON-NLS-1$
				szTitle += szAdd;
			}
			
			// Label size comes from the title's bounds in g's current font metrics.
			Rectangle2D rect = g.getFontMetrics().getStringBounds(szTitle, g);
			JLabel labelTitle = new JLabel(szTitle);
			labelTitle.setBounds(nX + 5, 5, (int) rect.getWidth(), (int) rect.getHeight());
			labelTitle.setVisible(true);
			jpMenuButtons.add(labelTitle);
			
			// Five pixels of padding on each side: with a 180 pixel title at nX 40 the label sits
			// at 45 and nX becomes 230, where the separator goes, followed by its width plus 10.
			nX += 5 + (int) rect.getWidth() + 5;
			
			// add a separator
			PanelSeparator ps = new PanelSeparator(nX, nToolbarHeight);
			jpMenuButtons.add(ps);

			nX += ps.getBounds().width + 10;
		}
		return(nX);
	}
	
	// in normal mode, create all the icon button on the toolbar
	// return the new nX value
	@Override
	protected int createToolbarButtons(JPanel jpToolbarButtons, int nX, int nHeight,  Graphics g)
	{
		// Lays out function buttons, a separator, toolbar macros, the status icons and, in full
		// screen, two window buttons, left to right from nX; buttons go into m_aToolbarButtons and
		// the x after them is returned.
		int i;
		int nWidth = 24;
		int nSpacing = nWidth + 0;
		int nToolbarHeight = 20;

		ApplianceSessionInfo info;

		Vector macroList = new Vector();

		MajorFunction[] functions;
		info = m_applianceSession.getPersistentDataReference();

		KeyboardMacro[] macros = info.getMacros(true, true);
		int nCntOnToolbar = 0;
		for (i = 0;  i < macros.length;   i++)
			if (macros[i].isMacroOnToolbar())
				nCntOnToolbar++;

		functions = info.getMajorFunctions(true);
		// Array layout: slots 0 to functions.length - 1 hold function buttons by function
		// position, the next nCntOnToolbar hold macro buttons, and in full screen the last two
		// hold the normal-window and close buttons. The status buttons live in their own fields.
		m_aToolbarButtons = new ToolbarButton[nCntOnToolbar + functions.length + ((m_bFullScreen) ? 2 : 0)];

		for (i = 0; i < functions.length;   i++)
		{
			// A button is made only for known function codes; an unknown code, a skipped function
			// under isStingray or an option turned off leaves a null slot, which the add step
			// below skips.
			switch (functions[i].getFunctionCode())
			{
				case MajorFunction.TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR:	// align mouse
					m_aToolbarButtons[i] = new ToolbarButton(
							       m_icons.getIcon(functions[i].getIconIndex()), 
							       m_icons.getRolloverIcon(functions[i].getIconIndex()),  
									           nX, nHeight, RES.getString("PanelToolbarNormal_Align_Mouse"));    //$NON-NLS-1$
					m_aToolbarButtons[i].addActionListener(new ActionListener()
							{
						public void actionPerformed(ActionEvent evt)
						{
							try {
								m_applianceSession.cmdMouseAlign();
							} catch (IOException e) {
								Trace.logError("VideoViewerTrace", e.getMessage(),  e);
							}
						}
							}
							);
					m_aToolbarButtons[i].setEnabled((!m_applianceSession.isPassiveConnection()) &&
					                                (!m_applianceSession.isStealthConnection())  );
					break;
				case MajorFunction.TOOLBAR_FUNCTION_REFRESH_SCREEN:	// refresh screen
    				m_aToolbarButtons[i] = new ToolbarButton(
    						           m_icons.getIcon(functions[i].getIconIndex()), 
    						           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
										           nX, nHeight, RES.getString("PanelToolbarNormal_Refresh_Screen"));    //$NON-NLS-1$
    				m_aToolbarButtons[i].addActionListener(new ActionListener()
    							{
								    				public void actionPerformed(ActionEvent evt)
								    				{
								    					try {
								    						m_applianceSession.cmdRefreshPane();
								    				} catch (IOException e) {
								    					Trace.logError("VideoViewerTrace", "Refresh Screen button",  e);    //$NON-NLS-1$
								    				}
												}
							}
						);
					break;
				case MajorFunction.TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE:	// single cursor
					// Recorded so the manual adjust actions and
					// notifyManualVideoAdjustDialogClosed can toggle this button.
					m_nSingleCursorModeToolbarButtonIndex = i;
					m_aToolbarButtons[i] = new ToolbarButton(
					           m_icons.getIcon(functions[i].getIconIndex()), 
					           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
							           nX, nHeight, RES.getString("PanelToolbarNormal_Single_Cursor_Mode"));    //$NON-NLS-1$
					m_aToolbarButtons[i].addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									// Unless the toolbar is locked in place it hides itself first,
									// then single cursor mode starts.
									if (!m_bToolbarLockedInPlace)
									{
										hideToolbar(true);
									}
									m_applianceSession.getApplianceWindow().activateSingleCursorMode(true);
								}
			            });
					m_aToolbarButtons[i].setEnabled((!m_applianceSession.isPassiveConnection())      &&
												    (!m_applianceSession.isStealthConnection())      &&
												    (OS.isWindows())                                 &&
												    (!m_applianceSession.isManualVideoAdjustDlgDisplayed() ));
					break;
				case MajorFunction.TOOLBAR_FUNCTION_CAPTURE_TO_FILE:	// capture to file
    				m_aToolbarButtons[i] = new ToolbarButton(
						           m_icons.getIcon(functions[i].getIconIndex()), 
						           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
								           nX, nHeight, RES.getString("PanelToolbarNormal_CaptureToFile_"));    //$NON-NLS-1$
    					m_aToolbarButtons[i].addActionListener(new ActionListener()
							   {
									    				public void actionPerformed(ActionEvent evt)
									    				{
									    					// Focus goes to the video panel, and the wait cursor
									    					// is set on the toolbar itself during the capture.
									    					m_appliancePanel.requestDefaultFocus();	// give the focus to the panel
									    					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									    					GuiUtils utils = new GuiUtils(); 
									    					utils.captureToFile(m_appliancePanel);
									    					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									    			}
								}
							);				
						break;
				case MajorFunction.TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD:	// capture to clipboard
					m_aToolbarButtons[i] = new ToolbarButton(
							           m_icons.getIcon(functions[i].getIconIndex()), 
							           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
									           nX, nHeight, RES.getString("PanelToolbarNormal_CaptureToClipboard")); //$NON-NLS-1$
					m_aToolbarButtons[i].addActionListener(new ActionListener()						   {
						public void actionPerformed(ActionEvent evt)
						{
							m_appliancePanel.requestDefaultFocus();	// give the focus to the panel
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							GuiUtils utils = new GuiUtils();
							utils.captureToClipboard(m_appliancePanel);
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
							}
							);
					break;
				case MajorFunction.TOOLBAR_FUNCTION_CONNECTED_USERS:	// connected users
					if (!isStingray()) { // no connected users toolbar button on stingray
        				m_aToolbarButtons[i] = new ToolbarButton(
								           m_icons.getIcon(functions[i].getIconIndex()), 
								           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
										           nX, nHeight, RES.getString("PanelToolbarNormal_ConnectedUsers_"));    //$NON-NLS-1$
        					m_aToolbarButtons[i].addActionListener(new ActionListener()
									   {
											    				public void actionPerformed(ActionEvent  evt)
                                                                            {
                            									    // in full screen mode on Linux/Solaris a message dialog is created and disposed first
                            									    boolean bIsFullScreenLinuxSolaris = (OS .isLinux() || OS.isSolaris()) && m_bFullScreen;
                                            									    if (bIsFullScreenLinuxSolaris) {
                                        									    	        Thread tMsg = new Thread(new Runnable() {
                                                									            public void run() {
                                                									        	        Trace.logInfo("VideoViewerTrace", "Display message");
                                                								        	        JDialogMessage d = new JDialogMessage(null, false);
                                                								        	        d.setModal(false);
                                                								        	        d.setVisible(false);
                                                								        	        d.dispose();
                                            										        }});
                                                							    tMsg.start();
                                                    									    }

                                                									    JDialogConnectedUsers dlgConnectedUsers = new JDialogConnectedUsers(
								                                                                    ( Frame ) m_applianceSession.getApplianceWindow(), m_applianceSession,
                                                                    m_szHelpURL);
                                    							    dlgConnectedUsers.setModal(true);
                                    							    dlgConnectedUsers.setVisible(true);
                                                                            }
                    }
        					);
					}
				    break;
				case MajorFunction.TOOLBAR_FUNCTION_MACROS:	// macros
    				m_aToolbarButtons[i] = new ToolbarButton(
    						           m_icons.getIcon(functions[i].getIconIndex()), 
    						           m_icons.getRolloverIcon(functions[i].getIconIndex()),  
										           nX, nHeight, RES.getString("PanelToolbarNormal_Macros")); //$NON-NLS-1$
    				m_aToolbarButtons[i].addActionListener(new ActionListener()
									   {
											    				public void actionPerformed(ActionEvent  evt)
								    				{
								    				    JDialogMacros dlgMacros = new JDialogMacros((Frame) m_applianceSession.getApplianceWindow(), m_applianceSession,
	                                                            m_szHelpURL);
								    				    dlgMacros.setModal(true);
								    				    dlgMacros.setVisible(true);
												}
									    }
									);
       				break;
				case MajorFunction.TOOLBAR_FUNCTION_MACRO_GROUPS:	// macro groups
					if (!isStingray()) { // no macro groups toolbar button on stingray
						m_aToolbarButtons[i] = new ToolbarButton(
										   m_icons.getIcon(functions[i].getIconIndex()), 
										   m_icons.getRolloverIcon(functions[i].getIconIndex()),  
												           nX, nHeight, RES.getString("PanelToolbarNormal_Macro_Groups"));    //$NON-NLS-1$
    					m_aToolbarButtons[i].addActionListener(new ActionListener()
										   {
												    				public void actionPerformed(ActionEvent  evt)
                                                                                    {
                                                									    JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups(
								                                                                    ( Frame ) m_applianceSession.getApplianceWindow(), m_applianceSession,
	                                                                                                m_szHelpURL);
                                    													dlgMacroGroups.setModal(true);
                                    													dlgMacroGroups.setVisible(true);
								    									}}
									);
					}
				    break;
				case MajorFunction.TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST:	// automatic video adjust
					// Recorded for setAutoVideoAdjustButton, which recomputes this button when
					// scaling is enabled or disabled.
					m_nAutoVideoAdjustToolbarButtonIndex = i;
					m_aToolbarButtons[i] = new ToolbarButton(
							m_icons.getIcon(functions[i].getIconIndex()), 
							m_icons.getRolloverIcon(functions[i].getIconIndex()),  
							nX, nHeight, RES.getString("PanelToolbarNormal_Automatic_Video_Adjust"));    //$NON-NLS-1$
					m_aToolbarButtons[i].addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									try {
										m_applianceSession.cmdAutoAdjustVideo();
									} catch (IOException e) {
										Trace.logError("VideoViewerTrace", "Automatic video adjust error",  e);    //$NON-NLS-1$
									}
								}
							}
							);
					m_aToolbarButtons[i].setEnabled((!m_applianceSession.isPassiveConnection()) &&
												    (!m_applianceSession.isStealthConnection()) &&
												    (m_applianceSession.areScalingControlsEnabled()));
					break;
				case MajorFunction.TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST:	// manual video adjust
					// Recorded for setManualVideoAdjustButton, which recomputes this button when
					// scaling is enabled or disabled.
					m_nManualVideoAdjustToolbarButtonIndex = i;
					m_aToolbarButtons[i] = new ToolbarButton(
							m_icons.getIcon(functions[i].getIconIndex()), 
							m_icons.getRolloverIcon(functions[i].getIconIndex()),  
							nX, nHeight, RES.getString("PanelToolbarNormal_Manual_Video_Adjust"));    //$NON-NLS-1$
					m_aToolbarButtons[i].addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									// Same sequence as the Tools menu item: pause sleep time,
									// disable the single cursor button, show the adjust dialog,
									// resume sleep time.
									m_appliancePanel.setVideoQueueSleepTimeDeactivated();
									if (m_nSingleCursorModeToolbarButtonIndex >= 0)
										m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled(false);
									// in full screen mode on Linux/Solaris a message dialog is created and disposed first
									boolean bIsFullScreenLinuxSolaris = (OS.isLinux() || OS.isSolaris()) &&
											m_bFullScreen;
									if (bIsFullScreenLinuxSolaris) {
										Thread tMsg = new Thread(new Runnable() {
											public void run() {
												Trace.logInfo("VideoViewerTrace", "Display message");
												JDialogMessage d = new JDialogMessage(null, false);
												d.setModal(false);
												d.setVisible(false);
												d.dispose();
											}});
										tMsg.start();
									}
									m_applianceSession.displayManualVideoAdjustDlg();
									m_appliancePanel.setVideoQueueSleepTimeActivated();
								}
							}
							);
					m_aToolbarButtons[i].setEnabled((!m_applianceSession.isPassiveConnection()) &&
												    (!m_applianceSession.isStealthConnection()) &&
												    (m_applianceSession.areScalingControlsEnabled()));
					break;
				case MajorFunction.TOOLBAR_FUNCTION_SESSION_OPTIONS:	// session options
    				m_aToolbarButtons[i] = new ToolbarButton(m_icons.getIcon(functions[i].getIconIndex()), 
    							      m_icons.getRolloverIcon(functions[i].getIconIndex()),  
											      nX, nHeight, RES.getString("PanelToolbarNormal_Session_Options")); //$NON-NLS-1$
    				m_aToolbarButtons[i].addActionListener(new ActionListener()
											      {
											        	public void actionPerformed(ActionEvent evt)
											        	{
											        		m_appliancePanel.setVideoQueueSleepTimeDeactivated();
											        		doSessionOptions();
											        		m_appliancePanel.setVideoQueueSleepTimeActivated();
										            }
									    }
									);
					// Session Options is disabled only for stealth connections here, while the
					// menu item also excludes passive ones.
					m_aToolbarButtons[i].setEnabled((!m_applianceSession.isStealthConnection()));
					break;
					
				case MajorFunction.TOOLBAR_FUNCTION_POWER_CONTROL:	// power control
					// A power control function yields a button only when the PowerControl option
					// is on; its index is recorded only then, so setPowerControlItems skips it
					// otherwise.
					if (OptionsFile.getBoolean("PowerControl", false))    //$NON-NLS-1$
					{
						m_nPowerControlToolbarButtonIndex = i;
	    				m_aToolbarButtons[i] = new ToolbarButton(m_icons.getIcon(functions[i].getIconIndex()), 
	    							      			 m_icons.getRolloverIcon(functions[i].getIconIndex()),  
	    											     nX, nHeight, RES.getString("PanelToolbarNormal_Power_Control_")); //$NON-NLS-1$
	    				m_aToolbarButtons[i].addActionListener(new ActionListener()
    						{
    						    public void actionPerformed(ActionEvent evt)
    						    {
    		    			        JDialogPowerControl dlgPowerControl = new JDialogPowerControl((Frame) m_applianceSession.getApplianceWindow(), m_applianceSession);	
    		    			        dlgPowerControl.setModal(true);
    		    			        dlgPowerControl.setVisible(true);	
    						    }
    					    }
    					);
	    				m_aToolbarButtons[i].setEnabled((!m_applianceSession.isPassiveConnection()) &&
							                            (!m_applianceSession.isStealthConnection()) &&
							                            (m_applianceSession.canUserControlPower()));
					}
					break;
				case MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA:	// virtual media
					if (OptionsFile.getBoolean("VmSupported", false))    //$NON-NLS-1$
					{
						m_nVirtualMediaToolbarButtonIndex = i;
	    				m_aToolbarButtons[i] = new ToolbarButton(m_icons.getIcon(functions[i].getIconIndex()), 
	    							      			 m_icons.getRolloverIcon(functions[i].getIconIndex()),  
	    											     nX, nHeight, RES.getString("PanelToolbarNormal_Virtual_Media")); //$NON-NLS-1$
	    				// Initial enabled state; setVirtualMediaItems recomputes it whenever the
	    				// connection status button is updated.
	    				m_aToolbarButtons[i].setEnabled((m_applianceSession.isVirtualMediaAvailableForTD()) && 
	    						                        (m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()) &&
	    						                        (isUserThePrimaryUser()) &&
	    						                        (!m_applianceSession.isPPPConnection()) &&
	    						                        (!isStingray()));
	    				m_aToolbarButtons[i].addActionListener(new ActionListener()
	    						{
	    						    public void actionPerformed(ActionEvent evt)
	    						    {
		    					        launchVirtualMedia();
	    						    }
	    					    }
	    					);
					}
				    break;
				default:
					break;
			}
			// don't allow the toolbar button to get focus, otherwise, it takes focus and doesn't forward
			// them to the application viewer.  
			if (m_aToolbarButtons[i] != null)
			{
				m_aToolbarButtons[i].setFocusable(false);
				jpToolbarButtons.add(m_aToolbarButtons[i]);
			}
	
			// nX moves 24 pixels for every function position, whether or not a button was placed.
			nX += nSpacing;
		}

		// add separated and positioning between the real predefined buttons and
		// the user specific defined macro buttons
		PanelSeparator ps = new PanelSeparator(nX, nToolbarHeight);
		jpToolbarButtons.add(ps);
		// Ten pixels after the separator before the first macro button.
		nX += 10;

		int nWidthPicture = 20;
		int nCnt = 0;
		for (i = 0;  i < macros.length;   i++)
			if (macros[i].isMacroOnToolbar())
			{
				// macro is declared inside the loop, so each button's listener keeps and sends its
				// own macro.
				KeyboardMacro macro = macros[i];

				// The nth toolbar macro goes to slot functions.length + n, and each moves nX by
				// 22, a 20 pixel picture plus 2.
				m_aToolbarButtons[functions.length + nCnt] = new ToolbarButton(
					m_icons.getIcon(macro.getIconIndex()),
					m_icons.getRolloverIcon(macro.getIconIndex()),  
							nX, nHeight, macro.getName());
				m_aToolbarButtons[functions.length + nCnt].addActionListener(new ActionListener()
						{
					public void actionPerformed(ActionEvent  evt)
					{
						m_applianceSession.cmdSendMacroKeystrokes(macro);
					}
						}
						);
				m_aToolbarButtons[functions.length + nCnt].setEnabled((!m_applianceSession.isPassiveConnection()) && 
																	  (!m_applianceSession.isStealthConnection())  );
				m_aToolbarButtons[functions.length + nCnt].setFocusable(false);
				jpToolbarButtons.add(m_aToolbarButtons[functions.length + nCnt]);

				nX += (nWidthPicture + 2);

				nCnt++;
			}

		// add icon here to display connection status
		// hide it for nautilus and lifeboat
        if (!(isNEC() || isGlacierD())) {
			// Status section: separator, 3 pixels, connection icon (20 pixels), then the locked
			// and reserve icon (12 pixels), placed 2 pixels shorter.
			ps = new PanelSeparator(nX, nToolbarHeight);
			jpToolbarButtons.add(ps);
			nX += 3;
			m_buttonConnectionStatus = new ToolbarButton(new ImageIcon(Icons.class.getResource("images/connection_active.gif")), null, nX, nHeight, ""); //$NON-NLS-1$
			jpToolbarButtons.add(m_buttonConnectionStatus);
			// The button now exists, so setConnectionStatus updates it directly instead of
			// starting its polling thread.
			setConnectionStatus(m_applianceSession.getConnectionType());
			nX += (nWidthPicture + 0);

			m_buttonLockedAndReserveStatus = new ToolbarButton(new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")), null, nX, nHeight - 2, ""); //$NON-NLS-1$
			jpToolbarButtons.add(m_buttonLockedAndReserveStatus);
			setLockedAndReserveButton();
			nX += 12;
        }
		// Full screen adds a separator, 10 pixels, then the normal-window and close buttons, 24
		// pixels each.
		if (m_bFullScreen)
		{
			ps = new PanelSeparator(nX, nToolbarHeight);
			jpToolbarButtons.add(ps);
			nX += 10;

			// normal window mode button
			m_aToolbarButtons[functions.length + nCnt] = new ToolbarButton(new ImageIcon(m_imageFullScreen), null, 
										nX, nHeight, RES.getString("PanelToolbarNormal_Normal_Window_Mode")); //$NON-NLS-1$
			// The toggle runs on a new thread, as with the Full Screen menu item.
			m_aToolbarButtons[functions.length + nCnt].addActionListener(new ActionListener()
					{
										    				public void actionPerformed(ActionEvent evt)
									    				{
									    					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal Normal Window Mode button pressed, returning to normal window mode"); //$NON-NLS-1$
									    					Thread tNormalWinMode = new Thread(new Runnable() {
									    				        public void run() {
									    							m_applianceSession.getApplianceWindow().fullScreenToggle();
								    					        }});
									    				    tNormalWinMode.start();
								    					}
												}
											);
			jpToolbarButtons.add(m_aToolbarButtons[functions.length + nCnt]);
			nX += nSpacing;
			// nCnt moves on so the close button takes the last slot of the array.
			nCnt++;

			// close button
			m_aToolbarButtons[functions.length + nCnt] = new ToolbarButton(new ImageIcon(m_imageCloseUp), null, nX, nHeight, RES.getString("PanelToolbarNormal_Close")); //$NON-NLS-1$
			m_aToolbarButtons[functions.length + nCnt].addActionListener(new ActionListener()
					{
										    				public void actionPerformed(ActionEvent evt)
									    				{
									    					Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal close button pressed, terminating session"); //$NON-NLS-1$
										                    m_applianceSession.terminateSession();
									    				}
												}
											);
			jpToolbarButtons.add(m_aToolbarButtons[functions.length + nCnt]);
			nX += nSpacing;
		}
		// A trailing 24 pixel gap is always added. Example, 3 functions, 2 macros, status shown,
		// not full screen, start 100: 100 + 72 + 10 + 44 + 3 + 20 + 12 + 24 = 285.
		nX += nSpacing;
		return(nX);
	}
	
	private void setViewSizeMenuItems(JMenu menu)
	{
		// Clears all nine radio items, then checks exactly one.
		menu.getItem(0).setSelected(false);  // Auto Scaling
		menu.getItem(1).setSelected(false);  // Full Scaling
		menu.getItem(2).setSelected(false);  // 1024x768
		menu.getItem(3).setSelected(false);  // 960x720
		menu.getItem(4).setSelected(false);  // 896x672
		menu.getItem(5).setSelected(false);  // 832x624
		menu.getItem(6).setSelected(false);  // 768x576
		menu.getItem(7).setSelected(false);  // 704x528
		menu.getItem(8).setSelected(false);  // 640x480
		// Auto scale wins over full scale; otherwise the first size whose width is at most the
		// bitmap width is checked, falling back to 640x480. A width of 900 checks 896x672 and 650
		// checks 640x480.
		int w = m_appliancePanel.getBitmapWidth();
		ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
		if (info.isAutoScale())
		{
			menu.getItem(0).setSelected(true);
		}
		else if (info.isFullScale())
		{
			menu.getItem(1).setSelected(true);
		}
		else if (w >= 1024)
		{
			menu.getItem(2).setSelected(true);
		}
		else if (w >=960)
		{
			menu.getItem(3).setSelected(true);
		}
		else if (w >=896)
		{
			menu.getItem(4).setSelected(true);
		}
		else if (w >= 832)
		{
			menu.getItem(5).setSelected(true);
		}
		else if (w >=768)
		{
			menu.getItem(6).setSelected(true);
		}
		else if (w >=704)
		{
			menu.getItem(7).setSelected(true);
		}
		else
		{
			menu.getItem(8).setSelected(true);
		}
	}

	
	// select the color menu item matching the current color depth
	// (15 = 15 bit, 12 = 12 bit, 9 = 9 bit, 3 = gray scale)
	private void setViewColorMenuItems(JMenu menu)
	{
 		// Without isNEC the four items are 15, 12 and 9 bit and gray scale. Background refresh
 		// forces 15 bit checked and disables the other three; otherwise all four are enabled and
 		// the one matching the color depth is checked, so depth 9 checks item 2. Any other depth
 		// leaves the checks as they were.
 		if (!isNEC()){
			ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
			if (info.isBackgroundRefresh()) 
			{
				menu.getItem(0).setSelected(true);
				menu.getItem(1).setSelected(false);
				menu.getItem(1).setEnabled(false);
				menu.getItem(2).setSelected(false);
				menu.getItem(2).setEnabled(false);
				menu.getItem(3).setSelected(false);
				menu.getItem(3).setEnabled(false);		
			}
			else 
			{
				menu.getItem(0).setEnabled(true);		
				menu.getItem(1).setEnabled(true);
				menu.getItem(2).setEnabled(true);
				menu.getItem(3).setEnabled(true);		
			
				switch(m_applianceSession.getColorDepth())
				{	
					case 3:
						menu.getItem(0).setSelected(false);
						menu.getItem(1).setSelected(false);
						menu.getItem(2).setSelected(false);
						menu.getItem(3).setSelected(true);
						break;
					case 9:
						menu.getItem(0).setSelected(false);
						menu.getItem(1).setSelected(false);
						menu.getItem(2).setSelected(true);
						menu.getItem(3).setSelected(false);
						break;				
					case 12:
						menu.getItem(0).setSelected(false);
						menu.getItem(1).setSelected(true);
						menu.getItem(2).setSelected(false);
						menu.getItem(3).setSelected(false);
						break;
					case 15:				
						menu.getItem(0).setSelected(true);
						menu.getItem(1).setSelected(false);
						menu.getItem(2).setSelected(false);
						menu.getItem(3).setSelected(false);
						break;
					default:
					break;
				}
			}
 		} else {
    				// NEC has only the 9 bit and the gray scale items
    				switch(m_applianceSession.getColorDepth())
    				{	
    					// Only the 9-bit item (0) and gray scale (1) exist here; depth 12 or 15
    					// leaves both unchecked.
    					case 3:
    						menu.getItem(0).setSelected(false);
    						menu.getItem(1).setSelected(true);
    						break;
    					case 9:
    						menu.getItem(0).setSelected(true);
    						menu.getItem(1).setSelected(false);
    						break;				
    					case 12:
    					case 15:
    						menu.getItem(0).setSelected(false);
    						menu.getItem(1).setSelected(false);
    						break;
    					default:
    					break;
    				} // end SWITCH
 		}
	}


	

	
	/**
	 * May be called before createToolbarButtons has made the status button; then a new thread
	 * polls every 100 ms until the field is set and applies the type passed to this call.
	 */
	public void setConnectionStatus(final int nConnectionType)
	{
		if (m_buttonConnectionStatus != null)
			setConnectionStatusButton(nConnectionType);
		else
		{
            Thread tConnectionStatus = new Thread(new Runnable() {
            	public void run() {
            		while (m_buttonConnectionStatus == null)
            		{
            			try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
            		}
					setConnectionStatusButton(nConnectionType);
            }});
            tConnectionStatus.start();
		}
	}
	
	/**
	 * Applies the virtual media rule to the toolbar button and the menu item when each exists. It
	 * is called for every connection type except the initial one, because isUserThePrimaryUser
	 * depends on the connection type.
	 */
	private void setVirtualMediaItems()
	{
		if (m_nVirtualMediaToolbarButtonIndex >= 0)
		{
			m_aToolbarButtons[m_nVirtualMediaToolbarButtonIndex].setEnabled((m_applianceSession.isVirtualMediaAvailableForTD()) && 
															                (m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()) &&
	                                                                        (isUserThePrimaryUser()) && 
	                                                                        (!m_applianceSession.isPPPConnection()));
		}

		if (m_miVirtualMedia != null)
		{
			m_miVirtualMedia.setEnabled((m_applianceSession.isVirtualMediaAvailableForTD()) && 
						                (m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia()) &&
                                        (isUserThePrimaryUser()) && 
                                        (!m_applianceSession.isPPPConnection()));
		}
	}
	
	private void setPowerControlItems()
	{
		// Only the toolbar button is updated here; the Power Control menu item is recomputed when
		// the Tools popup opens.
		if (m_nPowerControlToolbarButtonIndex >= 0)
		{
			m_aToolbarButtons[m_nPowerControlToolbarButtonIndex].setEnabled((m_applianceSession.canUserControlPower()) && 
																			(!m_applianceSession.isPassiveConnection()) && 
																			(!m_applianceSession.isStealthConnection()) );
		}
		
	}
	
	
	/**
	 * Sets the status icon and tooltip on the event thread. CONNECTION_TYPE_INITIAL shows
	 * clear.gif with an empty tooltip and leaves virtual media alone; the six other known types
	 * also refresh virtual media, and any other value changes nothing.
	 */
	private void setConnectionStatusButton(final int nConnectionType)
	{
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        		switch(nConnectionType)
        		{
        		case ApplianceSession.CONNECTION_TYPE_INITIAL:	// error
            		m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/clear.gif")));
            		m_buttonConnectionStatus.setToolTipText("");
        			break;
        		case ApplianceSession.CONNECTION_TYPE_ACTIVE:	// full access
            		m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_active.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Active_Connection")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		case ApplianceSession.CONNECTION_TYPE_EXCLUSIVE:	// exclusive
        			m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_exclusive.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Exclusive_Mode")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY:	// sharing, primary user
        			m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_active_sharing_primary.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Active_Sharing_Primary_User")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY:	// sharing, secondary user
        			m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_active_sharing_secondary.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Active_Sharing_Secondary_User")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		case ApplianceSession.CONNECTION_TYPE_PASSIVE:	// view only
                	m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_passive.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Passive_Sharing")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		case ApplianceSession.CONNECTION_TYPE_STEALTH:	// stealth
                	m_buttonConnectionStatus.setIcon(new ImageIcon(Icons.class.getResource("images/connection_stealth.gif")));
            		m_buttonConnectionStatus.setToolTipText(RES.getString("PanelToolbarNormal_Stealth_Connection")); //$NON-NLS-1$
            		setVirtualMediaItems();
        			break;
        		default:
        			break;
        		}
            }});
	}
	
	/**
	 * Active, exclusive and sharing-primary connections count as primary; passive,
	 * sharing-secondary, stealth and any other value, including the initial type, do not.
	 */
	private boolean isUserThePrimaryUser()
	{
		boolean bRet = false;
		
		int nConnectionType = m_applianceSession.getConnectionType();
		switch(nConnectionType)
		{
			case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_PRIMARY:	// sharing, primary user
			case ApplianceSession.CONNECTION_TYPE_ACTIVE:	// full access
			case ApplianceSession.CONNECTION_TYPE_EXCLUSIVE:	// exclusive
				bRet = true;
				break;
			case ApplianceSession.CONNECTION_TYPE_PASSIVE:	// view only
			case ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY:	// sharing, secondary user
			case ApplianceSession.CONNECTION_TYPE_STEALTH:	// stealth
				bRet = false;
				break;
			default:
				// don't know what type of connection this is
				bRet = false;
				break;			
		}
		return bRet;

	}
	
	/**
	 * Re-enables the single cursor toolbar button that opening the manual adjust dialog disabled,
	 * with its creation conditions minus the dialog check; setEnabled is called on the calling
	 * thread.
	 */
	public void notifyManualVideoAdjustDialogClosed()
	{
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyManualVideoAdjustDialogClosed");
		if (m_nSingleCursorModeToolbarButtonIndex >= 0)
			m_aToolbarButtons[m_nSingleCursorModeToolbarButtonIndex].setEnabled((!m_applianceSession.isPassiveConnection())      &&
																			    (!m_applianceSession.isStealthConnection())      &&
																			    (OS.isWindows())                                   );
	}
	
	public void notifyVmAvailableChanged()
	{
		// Runs at once on the event thread, otherwise posts the update there with invokeLater.
		if (SwingUtilities.isEventDispatchThread())
		{
			setVirtualMediaItems();
		}
		else
		{
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	        		setVirtualMediaItems();
	            }});
		}
	}
	
	public void notifyPowerControlChanged()
	{
		// Same dispatch pattern as notifyVmAvailableChanged, for the power control button.
		if (SwingUtilities.isEventDispatchThread())
		{
			setPowerControlItems();
		}
		else
		{
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	        		setPowerControlItems();
	            }});
		}
	}
	
	public void notifyEnableScalingChanged()
	{
		// Re-applies the scaling-dependent rules to the manual and auto adjust buttons and the
		// Color cascade; each helper moves its own work onto the event thread.
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyEnableScalingChanged");
		setManualVideoAdjustButton();
		setAutoVideoAdjustButton();
		setColorDepthMenuButtonEnabled();
	}
	
	public void notifyLockedOrReserveModeChanged()
	{
		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal notifyLockedOrReserveModeChanged");
		// Same wait as setConnectionStatus: if the locked and reserve button is not made yet, a
		// thread polls every 100 ms and updates it once it exists.
		if (m_buttonLockedAndReserveStatus != null)
			setLockedAndReserveButton();
		else
		{
			Thread tLockedReserve = new Thread(new Runnable() {
            	public void run() {
            		while(m_buttonLockedAndReserveStatus == null) 
        		    {
        			    try {
						    Thread.sleep(100);
					    } catch (InterruptedException e) {
					    }
            		}
            		setLockedAndReserveButton();
            }});
            tLockedReserve.start();
		}
	}

	private void setManualVideoAdjustButton()
	{
		// Skipped when no manual adjust button was placed; the check is made on the calling thread
		// before any posting.
		if (m_nManualVideoAdjustToolbarButtonIndex >= 0)
		{
			// must do this on dispatch thread
			if (SwingUtilities.isEventDispatchThread())
			{
				m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex].setEnabled((!m_applianceSession.isPassiveConnection()) &&
													                    			 (!m_applianceSession.isStealthConnection()) &&
													                    			 (m_applianceSession.areScalingControlsEnabled()));
			}
			else
			{
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	m_aToolbarButtons[m_nManualVideoAdjustToolbarButtonIndex].setEnabled((!m_applianceSession.isPassiveConnection()) &&
			         			    			        			 (!m_applianceSession.isStealthConnection()) &&
			         			    			        			 (m_applianceSession.areScalingControlsEnabled()));
                    	}});
			}
		}
	}

	private void setAutoVideoAdjustButton()
	{
		// Skipped when no auto adjust button was placed; same rule and dispatch as the manual
		// adjust button.
		if (m_nAutoVideoAdjustToolbarButtonIndex >= 0)
		{
			// must do this on dispatch thread
			if (SwingUtilities.isEventDispatchThread())
			{
				m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex].setEnabled((!m_applianceSession.isPassiveConnection()) &&
										                    			 		   (!m_applianceSession.isStealthConnection()) &&
										                    			 		   (m_applianceSession.areScalingControlsEnabled()));
			}
			else
			{
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	m_aToolbarButtons[m_nAutoVideoAdjustToolbarButtonIndex].setEnabled((!m_applianceSession.isPassiveConnection()) &&
			         											                		       (!m_applianceSession.isStealthConnection()) &&
			         											                		       (m_applianceSession.areScalingControlsEnabled()));
                    	}});
			}
		}
	}

	// color depth 0 is automatic, video encoding type 2 is RLEB
	private void setColorDepthMenuButtonEnabled()
	{
		// Skipped until createMenus has made the cascade and after terminate clears it; the rule
		// matches the View popup listener.
		if (m_cascadeMenuColor != null)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				m_cascadeMenuColor.setEnabled((m_applianceSession.getColorDepth() != 0) &&
										      (m_applianceSession.areScalingControlsEnabled())	&&
										      (m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC));
			}
			else
			{
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
						m_cascadeMenuColor.setEnabled((m_applianceSession.getColorDepth() != 0) &&
								      				  (m_applianceSession.areScalingControlsEnabled())	&&
								      				  (m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_DVC));
                   	}});
			}
		}
	}

	private void setLockedAndReservedButtonOnDispatchThread()
	{
		// Four states map to icon and tooltip: locked with reserve, locked only, reserve only, and
		// neither, which hides the button with an empty tooltip. Must run on the event thread,
		// which setLockedAndReserveButton arranges.
		boolean bLocked  = m_applianceSession.isLockedMode();
		boolean bReserve = m_applianceSession.isReserveModeActive();

		Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal setLockedAndReserveButton bLocked=" + bLocked + " bReserve=" + bReserve);
		if ((bLocked) && (bReserve))
		{
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/LockedReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_RESERVE")); //$NON-NLS-1$
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else if ((bLocked) && (!bReserve))
		{
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/LockedNoReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_LOCKED_NO_RESERVE")); //$NON-NLS-1$
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else if ((!bLocked) && (bReserve))
		{
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(RES.getString("PanelToolbarNormal_NO_LOCKED_RESERVE")); //$NON-NLS-1$
			m_buttonLockedAndReserveStatus.setVisible(true);
		}
		else
		{
			m_buttonLockedAndReserveStatus.setIcon(new ImageIcon(Icons.class.getResource("images/NoLockedNoReserve.gif")));
			m_buttonLockedAndReserveStatus.setToolTipText(""); //$NON-NLS-1$
			m_buttonLockedAndReserveStatus.setVisible(false);
		}
	}
	private synchronized void setLockedAndReserveButton()
	{
		// synchronized on this toolbar, which covers only the choice to run now or post; posted
		// work runs later on the event thread outside the lock.
		if (SwingUtilities.isEventDispatchThread())
		{
			setLockedAndReservedButtonOnDispatchThread();
		}
		else
		{
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	setLockedAndReservedButtonOnDispatchThread();
                	}});
		}
	}
	
	// turns the actions off (clean shutdown)
    @Override
	public void terminate()
	{
        // Drops references to the images, panel and menu items and terminates the five popups
        // before the base class terminate; calling terminate on each popup requires createMenus to
        // have run.
        m_imageFullScreen = null;
    	m_imageCloseUp = null;
    	m_appliancePanel = null;
    	
    	m_puMenuFile.terminate();
    	m_puMenuView.terminate();
    	m_puMenuMacros.terminate();
    	m_puMenuTools.terminate();
    	m_puMenuHelp.terminate();
    	m_cbMenuItemFullScreen = null;
    	m_cascadeMenuScale = null;
    	m_cascadeMenuColor = null;
    	m_miAutomaticVideoAdjust = null; 
    	m_miManualVideoAdjust = null;
    	m_miSessionOptions = null;
    	m_miPowerControl = null;
    	m_miSingleCursorMode = null;
    	m_miVirtualMedia  = null;
    	m_cbmiExclusiveMode = null;

    	super.terminate();
	}

	// special icons for stingray
	private boolean isStingray() {
		// Each application check compares the session's application code with one ApplianceSession
		// project constant.
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_STINGRAY;
	}
    private boolean isNautilusObwi() {
        return m_applianceSession.getApplication() == ApplianceSession.PROJECT_NAUTILUS_OBWI;
    }


	private boolean isNautilus() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_AVWORKS_NAUTILUS;
	}
	
	private boolean isNEC() {
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_NEC;
	}	
	private boolean isGlacierD() { // Added for Lifeboat
		return m_applianceSession.getApplication() == ApplianceSession.PROJECT_GLACIERD;
	}
	
	private void doSessionOptions()
	{
		// Taken before the dialog so its values can be compared with the session data afterwards.
		ApplianceSessionInfo infoBefore = m_applianceSession.getPersistentData();
		// in full screen mode on Linux/Solaris a message dialog is created and disposed first
		boolean bIsFullScreenLinuxSolaris = (OS.isLinux() || OS.isSolaris()) && m_bFullScreen;
		if (bIsFullScreenLinuxSolaris)
		{
			Thread tMsg = new Thread(new Runnable() {
				public void run() {
					Trace.logInfo("VideoViewerTrace", "Display message");
					JDialogMessage d = new JDialogMessage(null, false);
					d.setModal(false);
					d.setVisible(false);
					d.dispose();
				}});
			tMsg.start();
		}
		
		JDialogSessionOptions dlgOptions = new JDialogSessionOptions(m_parent, m_applianceSession, m_szHelpURL);
		dlgOptions.setModal(true);
		dlgOptions.setVisible(true);
		// Nothing below runs unless the dialog reports that session info changed. A new local
		// cursor type goes to the panel; a changed background refresh flag resends the current
		// color depth together with the new flag.
		if (dlgOptions.isSessionInfoChanged())
		{
			ApplianceSessionInfo infoAfter = m_applianceSession.getPersistentDataReference();
			if (infoBefore.getLocalCursorType() != infoAfter.getLocalCursorType())
				m_appliancePanel.setLocalCursorType(infoAfter.getLocalCursorType());
			if (infoBefore.isBackgroundRefresh() != infoAfter.isBackgroundRefresh())
			{
				try {
					m_applianceSession.cmdVideoSetColorDepth(infoAfter.getColorDepth(), infoAfter.isBackgroundRefresh());
				} catch (IOException e) {
					Trace.logError("VideoViewerTrace", "Video Set Color Depth error " + e.getMessage(), e);
				}
			}
			// rebuild the toolbar with the new options
			Thread tInitToolbar = new Thread(new Runnable() {
				public void run() {
					m_applianceSession.getApplianceWindow().initToolbar(m_applianceSession);
				}});
			tInitToolbar.start();
		}
	}

}
