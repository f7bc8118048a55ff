/*
 * Builds the menu bar of the thumbnail frame: File (exit), Thumbnails (one submenu per server),
 * Options (preferences, pause scan, thumbnail size) and Help. createMenus places the four menu
 * buttons left to right and returns the x position after the last one; this toolbar adds no other
 * buttons. The parent frame and the panel array are shared by every handler. The frame receives
 * the exit, preference, pause and size commands, and each panel is found again by its server name,
 * which is stored as the action command of its menu items. Each popup also carries a
 * ToolbarPopupMenuListener that sets the menu-down flag while it is open.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class manages the creating/handling for holding the button bar within
 * the frame
 */
public class PanelToolbarThumbnail extends PanelToolbar
{
    public static final String CNAME = "PanelToolbarThumbnail";

    /**
     * All labels and mnemonics come from this bundle. Several listeners also compare item text
     * with these strings to find items, so a label and its lookup key must resolve to the same
     * text.
     */
    static ResourceManager RES =
            ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Pixel gap added after the File, Thumbnails and Options buttons; the Help button uses a fixed
     * 10 instead.
     */
    private static final int MENU_BUTTON_SPACING = 5;

    /**
     * When this is null or empty, the Contents and Index item is built but never added to the Help
     * menu.
     */
    private String m_szHelpURL;

    /**
     * Target of every Options and File command and the source of the current pause state and
     * thumbnail size.
     */
    private JFrameThumbnail m_parent;

    /**
     * Panels listed in the Thumbnails menu. Handlers match panels by server name, so names act as
     * keys here.
     */
    private JPanelApplianceThumbnailTitle[] m_appliancePanels;

    /**
     * Held in a field because its items are cleared and rebuilt each time it opens.
     */
    private JPopupMenu m_menuThumbnails;

    /**
     * Decides whether each server submenu gets a credentials item, and is passed to the About
     * dialog.
     */
    private int m_nApplication = 0;

    /**
     * Passes 0 and null to the superclass for its unused slots and stores the other arguments. The
     * array is kept by reference, so later changes to its elements show up the next time the
     * Thumbnails menu opens.
     */
    public PanelToolbarThumbnail(int nLeft, int nTop, int nWidth,
            JFrameThumbnail parent,
            JPanelApplianceThumbnailTitle[] appliancePanels, String szHelpURL,
            boolean bWantScrollDown, boolean bWantScrollRight,
            int nScrollInitialOffset, int nApplication)
    {
        super(nLeft, nTop, nWidth, parent, 0, null, bWantScrollDown,
                bWantScrollRight, nScrollInitialOffset);

        m_szHelpURL = szHelpURL;
        m_parent = parent;
        m_appliancePanels = appliancePanels;
        m_nApplication = nApplication;
    }

    /**
     * Builds the four popups and their buttons and returns the next free x. For example, starting
     * at 0 with button widths 40, 80, 60 and 40, the positions go 0, 45, 130, 195, and the method
     * returns 245 (195 + 40 + 10).
     */
    protected int createMenus(PanelMenuButtons panelMenuButtons,
            int nCurMenuLeft, Graphics g)
    {
        // File menu
        JPopupMenu jMenuFile = new JPopupMenu();
        // Each popup gets its own listener instance, so each one reports its own open and close to
        // setMenuDown.
        ToolbarPopupMenuListener popupListener = new ToolbarPopupMenuListener();
        jMenuFile.addPopupMenuListener(popupListener);

        String szExit = RES.getString("PanelToolbarThumbnail_Exit");
        JMenuItem jMenuItemExit = new JMenuItem(szExit);
        String szMnemonic = RES.getString("PanelToolbarThumbnail_Exit_Mnemonic");
        // A mnemonic is set only when the resource gives a non-empty string, and only its first
        // character is used.
        if (szMnemonic != null && szMnemonic.length() > 0)
            jMenuItemExit.setMnemonic(szMnemonic.charAt(0));
        jMenuItemExit.setBackground(Color.white);
        jMenuItemExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Trace.logInfo("VideoViewerTrace", "PanelToolbarThumbnail exit menu item action listener");
                // Exit does not dispose the frame directly. It calls windowClosing on every window
                // listener registered on the frame, so the actual shutdown depends on those
                // listeners; with none registered, nothing happens.
                WindowListener[] opListeners = m_parent.getWindowListeners();
                for (int i = 0; i < opListeners.length; i++)
                {
                    opListeners[i].windowClosing(new WindowEvent(m_parent, 1));
                }
            }
        });
        jMenuFile.add(jMenuItemExit);
        MenuButton btnFile = new MenuButton(panelMenuButtons,
                RES.getString("PanelToolbarThumbnail_File"), nCurMenuLeft,
                jMenuFile);
        // The width comes from the button's bounds, so the MenuButton must already be sized when
        // its constructor returns.
        nCurMenuLeft += btnFile.getBounds().width + MENU_BUTTON_SPACING;

        // Thumbnails menu
        m_menuThumbnails = new JPopupMenu();
        popupListener = new ToolbarPopupMenuListener();
        m_menuThumbnails.addPopupMenuListener(popupListener);
        // The submenus are rebuilt just before the popup shows, so the server list and each enable
        // check mark reflect the panels' current state.
        PopupMenuListener popupMenuListener = new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                createThumbnailsMenu();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        };
        m_menuThumbnails.addPopupMenuListener(popupMenuListener);
        MenuButton btnThumbnails = new MenuButton(panelMenuButtons,
                RES.getString("PanelToolbarThumbnail_Thumbnail_Menu"),
                nCurMenuLeft, m_menuThumbnails);
        nCurMenuLeft += btnThumbnails.getBounds().width + MENU_BUTTON_SPACING;

        // Options menu
        JPopupMenu jMenuOptions = new JPopupMenu();
        popupListener = new ToolbarPopupMenuListener();
        jMenuOptions.addPopupMenuListener(popupListener);
        PopupMenuListener popupListenerOptions = new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Syncs the pause check box with the frame before display. The check box is found
                // by comparing its text with the pause label, and the loop stops at the first
                // match.
                Component[] comp = ((JPopupMenu) e.getSource()).getComponents();

                for (int i = 0; i < comp.length; i++)
                {
                    if (comp[i] instanceof JCheckBoxMenuItem
                            && ((JCheckBoxMenuItem) comp[i]).getText().compareTo(
                                    RES.getString("PanelToolbarThumbnail_Pause_Scan_Menu_Item")) == 0)
                    {
                        ((JCheckBoxMenuItem) comp[i]).setSelected(m_parent.isScanPaused());
                        break;
                    }
                }
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        };
        jMenuOptions.addPopupMenuListener(popupListenerOptions);
        JMenuItem jMenuItemPreferences = new JMenuItem(
                RES.getString("PanelToolbarThumbnail_Preferences_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Preferences_Menu_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jMenuItemPreferences.setMnemonic(szMnemonic.charAt(0));
        jMenuItemPreferences.setBackground(Color.white);
        jMenuItemPreferences.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.setPreferences();
            }
        });
        jMenuOptions.add(jMenuItemPreferences);
        JCheckBoxMenuItem jCheckBoxMenuItemPauseScan =
                new JCheckBoxMenuItem(
                        RES.getString("PanelToolbarThumbnail_Pause_Scan_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Pause_Scan_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jCheckBoxMenuItemPauseScan.setMnemonic(szMnemonic.charAt(0));
        jCheckBoxMenuItemPauseScan.setBackground(Color.white);
        jCheckBoxMenuItemPauseScan.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Toggles from the frame's own pause state rather than from the check box's
                // selection, so the two cannot drift; the popup listener above repaints the check
                // mark on the next open.
                m_parent.pauseScan(!m_parent.isScanPaused());
            }
        });
        jMenuOptions.add(jCheckBoxMenuItemPauseScan);
        JMenu jMenuThumbnailSize =
                new JMenu(
                        RES.getString("PanelToolbarThumbnail_Thumbnail_Size_Menu_Item"));
        jMenuThumbnailSize.setBackground(Color.white);
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Thumbnail_Size_Menu_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jMenuThumbnailSize.setMnemonic(szMnemonic.charAt(0));
        // No ButtonGroup links the size radio items. Each time the submenu opens, this listener
        // clears every item and then selects the one whose label matches the frame's current size
        // code.
        MenuListener listenerThumbnailSize = new MenuListener()
        {
            public void menuSelected(MenuEvent e)
            {
                // Every item of the submenu is assumed to be a JMenuItem; getItem returns null for
                // a separator, which would fail on setSelected.
                JMenu source = (JMenu) e.getSource();
                JMenuItem subItem;
                for (int i = 0; i < source.getItemCount(); i++)
                {
                    subItem = source.getItem(i);
                    subItem.setSelected(false);
                    // These size codes must stay the same as those passed to
                    // sizeThumbnails by the radio items below, or no item will show as selected;
                    // an unlisted code leaves every item cleared.
                    switch (m_parent.getThumbnailSize())
                    {
                        case JPanelApplianceThumbnailTitle.THUMBNAILSIZE_320x240:
                            if (subItem.getText().compareTo(
                                    RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Menu_Item")) == 0)
                            {
                                subItem.setSelected(true);
                            }
                            break;
                        case JPanelApplianceThumbnailTitle.THUMBNAILSIZE_160x120:
                            if (subItem.getText().compareTo(
                                    RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Menu_Item")) == 0)
                            {
                                subItem.setSelected(true);
                            }
                            break;
                        case JPanelApplianceThumbnailTitle.THUMBNAILSIZE_80x60:
                            if (subItem.getText().compareTo(
                                    RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Menu_Item")) == 0)
                            {
                                subItem.setSelected(true);
                            }
                            break;
                        case JPanelApplianceThumbnailTitle.THUMBNAILSIZE_40x30:
                            if (subItem.getText().compareTo(
                                    RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Menu_Item")) == 0)
                            {
                                subItem.setSelected(true);
                            }
                            break;
                    }
                }
            }

            public void menuDeselected(MenuEvent e)
            {
            }

            public void menuCanceled(MenuEvent e)
            {
            }
        };
        jMenuThumbnailSize.addMenuListener(listenerThumbnailSize);
        // Each size item sends only its size code to the frame, which applies it. The check mark
        // is not kept here but is recomputed from the frame on the next open.
        JRadioButtonMenuItem jRadioButtonMenuItem320x240 =
                new JRadioButtonMenuItem(
                        RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Thumbnail_Size_320x240_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jRadioButtonMenuItem320x240.setMnemonic(szMnemonic.charAt(0));
        jRadioButtonMenuItem320x240.setBackground(Color.white);
        jRadioButtonMenuItem320x240.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.sizeThumbnails(JPanelApplianceThumbnailTitle.THUMBNAILSIZE_320x240);
            }
        });
        jMenuThumbnailSize.add(jRadioButtonMenuItem320x240);
        JRadioButtonMenuItem jRadioButtonMenuItem160x120 =
                new JRadioButtonMenuItem(
                        RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Thumbnail_Size_160x120_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jRadioButtonMenuItem160x120.setMnemonic(szMnemonic.charAt(0));
        jRadioButtonMenuItem160x120.setBackground(Color.white);
        jRadioButtonMenuItem160x120.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.sizeThumbnails(JPanelApplianceThumbnailTitle.THUMBNAILSIZE_160x120);
            }
        });
        jMenuThumbnailSize.add(jRadioButtonMenuItem160x120);
        JRadioButtonMenuItem jRadioButtonMenuItem80x60 =
                new JRadioButtonMenuItem(
                        RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Thumbnail_Size_80x60_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jRadioButtonMenuItem80x60.setMnemonic(szMnemonic.charAt(0));
        jRadioButtonMenuItem80x60.setBackground(Color.white);
        jRadioButtonMenuItem80x60.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.sizeThumbnails(JPanelApplianceThumbnailTitle.THUMBNAILSIZE_80x60);
            }
        });
        jMenuThumbnailSize.add(jRadioButtonMenuItem80x60);
        JRadioButtonMenuItem jRadioButtonMenuItem40x30 =
                new JRadioButtonMenuItem(
                        RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Menu_Item"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Thumbnail_Size_40x30_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jRadioButtonMenuItem40x30.setMnemonic(szMnemonic.charAt(0));
        jRadioButtonMenuItem40x30.setBackground(Color.white);
        jRadioButtonMenuItem40x30.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.sizeThumbnails(JPanelApplianceThumbnailTitle.THUMBNAILSIZE_40x30);
            }
        });
        jMenuThumbnailSize.add(jRadioButtonMenuItem40x30);
        jMenuOptions.add(jMenuThumbnailSize);
        MenuButton btnOptions = new MenuButton(panelMenuButtons,
                RES.getString("PanelToolbarThumbnail_Options_Menu"),
                nCurMenuLeft, jMenuOptions);
        nCurMenuLeft += btnOptions.getBounds().width + MENU_BUTTON_SPACING;

        // Help menu
        JPopupMenu jMenuHelp = new JPopupMenu();
        popupListener = new ToolbarPopupMenuListener();
        jMenuHelp.addPopupMenuListener(popupListener);
        JMenuItem jMenuItemAbout = new JMenuItem(
                RES.getString("PanelToolbarThumbnail_About_DS_Video_Viewer"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_About_DS_Video_Viewer_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jMenuItemAbout.setMnemonic(szMnemonic.charAt(0));
        jMenuItemAbout.setBackground(Color.white);
        jMenuItemAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A new dialog is created on each click, with an empty title and the application
                // code.
                JDialogAbout dlg =
                        new JDialogAbout(m_parent, "", m_nApplication);
                dlg.setVisible(true);
            }
        });
        jMenuHelp.add(jMenuItemAbout);
        JMenuItem jMenuItemHelpIndex = new JMenuItem(
                RES.getString("PanelToolbarThumbnail_Contents_and_Index"));
        szMnemonic =
                RES.getString("PanelToolbarThumbnail_Contents_and_Index_Mnemonic");
        if (szMnemonic != null && szMnemonic.length() > 0)
            jMenuItemHelpIndex.setMnemonic(szMnemonic.charAt(0));
        jMenuItemHelpIndex.setBackground(Color.white);
        jMenuItemHelpIndex.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the contents and index topic under the stored help URL.
                Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX");
            }
        });
        // The item and its listener are always built but are added only when a help URL exists,
        // which can leave the Help menu with just About.
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
            jMenuHelp.add(jMenuItemHelpIndex);

        MenuButton btnHelp = new MenuButton(panelMenuButtons,
                RES.getString("PanelToolbarThumbnail_Help"), nCurMenuLeft,
                jMenuHelp);
        // Uses getSize rather than getBounds and a fixed 10-pixel trailing gap before returning
        // the end position.
        nCurMenuLeft += btnHelp.getSize().width + 10;

        return nCurMenuLeft;
    }

    /**
     * This toolbar has no toolbar buttons, only menu buttons.
     */
    protected int getNumberToolbarButtons()
    {
        return 0;
    }

    /**
     * Adds nothing, so the button position is returned unchanged.
     */
    protected int createToolbarButtons(JPanel panelToolbar, int nCurButtonLeft,
            int nFirstDropdownWidth, Graphics g)
    {
        return nCurButtonLeft;
    }

    /**
     * Clears the popup and adds one submenu per panel, labeled with its server name, in array
     * order. An empty array leaves the popup empty. Every item carries the server name as its
     * action command, which the handlers below use to find the panel again.
     */
    void createThumbnailsMenu()
    {
        m_menuThumbnails.removeAll();
        for (int index = 0; index < m_appliancePanels.length; index++)
        {
            JMenu jMenuThumbnail = new JMenu(m_appliancePanels[index].getServerName());
            jMenuThumbnail.setBackground(Color.white);

            JMenuItem jMenuItemInteractiveSession =
                    new JMenuItem(
                            RES.getString("PanelToolbarThumbnail_View_Interactive_Session_Menu_Item"));
            String szMnemonic =
                    RES.getString("PanelToolbarThumbnail_View_Interactive_Session_Menu_Mnemonic");
            if (szMnemonic != null && szMnemonic.length() > 0)
                jMenuItemInteractiveSession.setMnemonic(szMnemonic.charAt(0));
            jMenuItemInteractiveSession.setActionCommand(m_appliancePanels[index].getServerName());
            jMenuItemInteractiveSession.setBackground(Color.white);
            jMenuItemInteractiveSession.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemInteractiveSession_actionPerformed(e);
                }
            });
            jMenuThumbnail.add(jMenuItemInteractiveSession);

            JCheckBoxMenuItem jCheckBoxMenuItem =
                    new JCheckBoxMenuItem(RES.getString("PanelToolbarThumbnail_Enable_Menu_Item"));
            szMnemonic = RES.getString("PanelToolbarThumbnail_Enable_Menu_Mnemonic");
            if (szMnemonic != null && szMnemonic.length() > 0)
                jCheckBoxMenuItem.setMnemonic(szMnemonic.charAt(0));
            jCheckBoxMenuItem.setActionCommand(m_appliancePanels[index].getServerName());
            jCheckBoxMenuItem.setBackground(Color.white);
            // The check mark copies the panel's scan-enabled state at build time; toggling it
            // flips the panel's state rather than reading this check box.
            jCheckBoxMenuItem.setSelected(m_appliancePanels[index].isScanEnabled());
            jCheckBoxMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jCheckBoxMenuItemEnable_actionPerformed(e);
                }
            });
            jMenuThumbnail.add(jCheckBoxMenuItem);

            // Only PROJECT_AVWORKS_NAUTILUS offers a credentials item per server.
            if (m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
            {
                JMenuItem jMenuItemCredentials = new JMenuItem(
                        RES.getString("PanelToolbarThumbnail_Credentials_Menu_Item"));
                szMnemonic =
                        RES.getString("PanelToolbarThumbnail_Credentials_Menu_Mnemonic");
                if (szMnemonic != null && szMnemonic.length() > 0)
                    jMenuItemCredentials.setMnemonic(szMnemonic.charAt(0));
                jMenuItemCredentials.setActionCommand(m_appliancePanels[index].getServerName());
                jMenuItemCredentials.setBackground(Color.white);
                jMenuItemCredentials.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemSetCredentials_actionPerformed(e);
                    }
                });
                jMenuThumbnail.add(jMenuItemCredentials);
            }
            m_menuThumbnails.add(jMenuThumbnail);
        }
    }

    /**
     * Launches the session for the first panel whose server name matches the action command. The
     * work runs on a new thread, so the Swing event thread is not held while the session starts.
     */
    void jMenuItemInteractiveSession_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();
        for (int nIndex = 0; nIndex < m_appliancePanels.length; nIndex++)
        {
            if (m_appliancePanels[nIndex].getServerName().compareTo(
                    szServerName) == 0)
            {
                // A final copy of the index is needed for the anonymous Runnable to capture it.
                final int nIndex1 = nIndex;

                Thread appThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        m_appliancePanels[nIndex1].launchInteractiveSession();
                    }
                });
                appThread.start();

                break;
            }
        }
    }

    /**
     * Unlike the other handlers, this one has no break, so every panel with a matching server name
     * is flipped. With two panels sharing a name, both change state.
     */
    void jCheckBoxMenuItemEnable_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();
        for (int nIndex = 0; nIndex < m_appliancePanels.length; nIndex++)
        {
            if (m_appliancePanels[nIndex].getServerName().compareTo(
                    szServerName) == 0)
            {
                m_appliancePanels[nIndex].setScanEnabled(!m_appliancePanels[nIndex].isScanEnabled());
            }
        }
    }

    /**
     * Hands the original event to the first matching panel's own credentials handler, so that
     * panel sees the same action command.
     */
    void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();
        for (int nIndex = 0; nIndex < m_appliancePanels.length; nIndex++)
        {
            if (m_appliancePanels[nIndex].getServerName().compareTo(
                    szServerName) == 0)
            {
                m_appliancePanels[nIndex].jMenuItemSetCredentials_actionPerformed(e);
                break;
            }
        }
    }
    
    /**
     * Tells the toolbar base class whether a popup is open. Cancel and hide both clear the flag,
     * and show sets it and asks the popup for focus.
     */
    private class ToolbarPopupMenuListener implements PopupMenuListener
    {
        public ToolbarPopupMenuListener()
        {
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
            setMenuDown(false);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            setMenuDown(false);
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            setMenuDown(true);
            ((JPopupMenu) e.getSource()).requestFocus();
        }
    }
}
