package com.valtarex.telnet;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Main telnet window: toolbar, terminal scroll pane, status bar and menus, all built in the
 * constructor from localized strings and image resources.
 */
public class JFrameTelnet extends JFrame implements InterfaceWindowManager
{

	/**
	 * Loaded once when the class initializes. Every getString below throws
	 * MissingResourceException for an absent key, which aborts the constructor.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(
		"com.valtarex.telnet.Res");

	/**
	 * Read only in the constructor, so it has to be set before a frame is built. Changing it later
	 * does not add or remove the help controls of frames that already exist. The default of -1 is
	 * not 3, so the help controls are shown.
	 */
	static int m_nOperatingMode = -1;

	public JToolBar JToolBar = new JToolBar();
	public JToggleButton JToggleButtonHistory = new JToggleButton();
	public JButton JButtonGotoBeginning = new JButton();
	public JButton JButtonPreviousPage = new JButton();
	public JButton JButtonNextPage = new JButton();
	public JButton JButtonGotoEnd = new JButton();
	public JButton JButtonSessionProperties = new JButton();
	public JButton JButtonScreenCapture = new JButton();
	public JButton JButtonPrintScreen = new JButton();
	public JButton JButtonPasteScreen = new JButton();
	public JButton JButtonHelp = new JButton();
	public JScrollPane JScrollPaneVT = new JScrollPane();
	public JPanel JPanelStatus = new JPanel();
	public JPanel JPanelStatusCondition = new JPanel();
	public JPanel JPanelLogging = new JPanel();
	public JLabel JLabelLogging = new JLabel();
	public JPanel JPanelIcon = new JPanel();
	public JLabel JLabelStatus = new JLabel();
	public JLabel JLabelConsoleIcon = new JLabel();
	public JMenuBar JMenuBar = new JMenuBar();
	public JMenu JMenuTelnet = new JMenu();
	public JMenuItem JMenuItemExit = new JMenuItem();
	public JMenu JMenuView = new JMenu();
	public JCheckBoxMenuItem JCheckBoxMenuItemHistory = new JCheckBoxMenuItem();
	public JSeparator JSeparator1 = new JSeparator();
	public JMenuItem JMenuItemBeginning = new JMenuItem();
	public JMenuItem JMenuItemPreviousPage = new JMenuItem();
	public JMenuItem JMenuItemNextPage = new JMenuItem();
	public JMenuItem JMenuItemEnd = new JMenuItem();
	public JMenu JMenuOptions = new JMenu();
	public JMenuItem JMenuItemPreferences = new JMenuItem();
	public JMenu JMenuLogging = new JMenu();
	public JMenuItem JMenuItemStartStopLogging = new JMenuItem();
	public JMenuItem JMenuItemPauseResumeLogging = new JMenuItem();
	public JMenuItem JMenuItemSessionProperties = new JMenuItem();
	public JMenuItem JMenuItemScreenCapture = new JMenuItem();
	public JMenuItem JMenuItemPaste = new JMenuItem();
	public JMenuItem JMenuItemPrintScreen = new JMenuItem();
	public JMenu JMenuMacros = new JMenu();
	public JMenuItem JMenuItemConfigure = new JMenuItem();
	public JSeparator JSeparatorMacroMenu = new JSeparator();
	public JMenu JMenuHelp = new JMenu();
	public JMenuItem JMenuItemHelpTopics = new JMenuItem();
	public JSeparator JSeparator2 = new JSeparator();
	public JMenuItem JMenuItemHelpAbout = new JMenuItem();
	public ImageIcon imageIconExit16 = new ImageIcon();
	public ImageIcon imageIconExit16D = new ImageIcon();
	public ImageIcon imageIconHistory16 = new ImageIcon();
	public ImageIcon imageIconHistory16D = new ImageIcon();
	public ImageIcon imageIconHistory24 = new ImageIcon();
	public ImageIcon imageIconHistory24D = new ImageIcon();
	public ImageIcon imageIconRewind16 = new ImageIcon();
	public ImageIcon imageIconRewind16D = new ImageIcon();
	public ImageIcon imageIconRewind24 = new ImageIcon();
	public ImageIcon imageIconRewind24D = new ImageIcon();
	public ImageIcon imageIconStepBack16 = new ImageIcon();
	public ImageIcon imageIconStepBack16D = new ImageIcon();
	public ImageIcon imageIconStepBack24 = new ImageIcon();
	public ImageIcon imageIconStepBack24D = new ImageIcon();
	public ImageIcon imageIconStepForward16 = new ImageIcon();
	public ImageIcon imageIconStepForward16D = new ImageIcon();
	public ImageIcon imageIconStepForward24 = new ImageIcon();
	public ImageIcon imageIconStepForward24D = new ImageIcon();
	public ImageIcon imageIconFastForward16 = new ImageIcon();
	public ImageIcon imageIconFastForward16D = new ImageIcon();
	public ImageIcon imageIconFastForward24 = new ImageIcon();
	public ImageIcon imageIconFastForward24D = new ImageIcon();
	public ImageIcon imageIconPreferences16 = new ImageIcon();
	public ImageIcon imageIconPreferences16D = new ImageIcon();
	public ImageIcon imageIconPreferences24 = new ImageIcon();
	public ImageIcon imageIconPreferences24D = new ImageIcon();
	public ImageIcon imageIconProperties16 = new ImageIcon();
	public ImageIcon imageIconProperties16D = new ImageIcon();
	public ImageIcon imageIconProperties24 = new ImageIcon();
	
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
		if (m_nOperatingMode != 3)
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
		if (m_nOperatingMode != 3)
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
		if (m_nOperatingMode != 3)
		{
			imageIconHelp16 = new ImageIcon(JFrameTelnet.class.getResource("images/help16.gif"));
			imageIconHelp16D = new ImageIcon(JFrameTelnet.class.getResource("images/help16d.gif"));
			imageIconHelp24 = new ImageIcon(JFrameTelnet.class.getResource("images/help24.gif"));
			imageIconHelp24D = new ImageIcon(JFrameTelnet.class.getResource("images/help24d.gif"));
		}
		imageIconActions16 = new ImageIcon(JFrameTelnet.class.getResource("images/actions16.gif"));
		imageIconBreak16 = new ImageIcon(JFrameTelnet.class.getResource("images/break16.gif"));
		imageIconLogging16D = new ImageIcon(JFrameTelnet.class.getResource("images/logging.gif"));
		if (m_nOperatingMode != 3)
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
		if (m_nOperatingMode != 3)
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
		if (m_nOperatingMode != 3)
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
}
