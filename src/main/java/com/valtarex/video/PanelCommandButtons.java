/*
 * Builds a one-row Swing toolbar for a viewer session: a keyboard macro picker with a send button,
 * Ctrl/Alt/SysReq prefix toggles, a mouse acceleration choice, a calibration button and a 2x2 grid
 * of Refresh, Help, Snapshot and Close. The constructor stores its arguments, then
 * createComponents lays everything out through jbInit and wires one shared action listener and one
 * shared item listener that branch on the event source. Button presses call into the
 * ApplianceSession or its appliance window. Toggle and combo changes go to that window cast to
 * JFrameViewerCmdPanel. The listeners read m_applianceSession only when an event arrives, so
 * initToolbar can swap the session after construction.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PanelCommandButtons extends JPanel
{
	public static final String CNAME = "PanelCommandButtons";
	/**
	 * Shared localized text source; every label, border title and mouse-mode entry is looked up
	 * here by key.
	 */
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	
	private ApplianceSession m_applianceSession;
	private JPanelAppliance m_appliancePanel;
	
	/**
	 * Preferred size captured once at the end of jbInit; it stays 0 if jbInit throws before
	 * reaching that point.
	 */
	private int m_nPanelHeight = 0;
	private int m_nPanelWidth = 0;
	
	private GridBagLayout m_gridBagLayout2 = new GridBagLayout();
	private JPanel m_jbButtonPanel = new JPanel();
	private GridBagLayout m_gridBagLayout4 = new GridBagLayout();
	private JPanel m_jPanel5 = new JPanel();
	private GridBagLayout m_gridBagLayout5 = new GridBagLayout();
	private JCheckBox m_jcControl = new JCheckBox();
	private JCheckBox m_jcAlt = new JCheckBox();
	private JPanel m_jPanel2 = new JPanel();
	private GridBagLayout gridBagLayout6 = new GridBagLayout();
	private JPanel m_jPanel6 = new JPanel();
	private JButton m_jbClose = new JButton();
	private JButton m_jbHelp = new JButton();
	private Image m_fileImage = null;
	private JPanel m_jPanel4 = new JPanel();
	private GridBagLayout m_gridBagLayout8 = new GridBagLayout();
	
	private JButton m_jbSendMacro = new JButton();
	
	private Border m_border1;
	private Border m_border3;
	
	private TitledBorder m_titledBorder1;
	private JComboBox m_jcbMacroList = new JComboBox();
	private JCheckBox m_jcbSysReq = new JCheckBox();
	
	private JButton m_jbRefresh = new JButton();
	private JButton m_jbCreateSnap = new JButton();
	private GridLayout m_gridLayout1 = new GridLayout();
	
	private Border m_border2;
	private TitledBorder m_titledBorder2;
	
	private JComboBox m_jcbxMouseAcc = new JComboBox();
	private JPanel m_jPanel3 = new JPanel();
	
	private Border m_border4;
	private GridBagLayout m_gridBagLayout3 = new GridBagLayout();
	private TitledBorder m_titledBorder4;
	private JButton m_jbVideoCalibration = new JButton();
	
	protected Frame m_parent;
	private int m_nHWND;
	private String m_szHelpURL;
	/**
	 * These three flags mirror the Ctrl, Alt and SysReq check boxes and are updated just before
	 * each state is pushed to the viewer window.
	 */
	private boolean m_bCtrlButton = false;
	private boolean m_bAltButton = false;
	private boolean m_bSysReqButton = false;
	
	/**
	 * Macros loaded in createComponents; the combo box holds these same objects, so a selected
	 * item can be cast back to KeyboardMacro.
	 */
	private KeyboardMacro[] m_km;
	
	protected Win32Library m_libWin32;

	/**
	 * Fields must be set before createComponents runs, because jbInit reads m_szHelpURL to decide
	 * whether Help is enabled.
	 */
	public PanelCommandButtons(Frame parent, int nHwnd,
		JPanelAppliance appliancePanel, ApplianceSession applianceSession,
		String szHelpURL)
	{
		m_applianceSession = applianceSession;
		m_appliancePanel = appliancePanel;
		m_parent = parent;
		
		if( m_parent != null && m_parent instanceof JFrame == true )
		{
		}
		
		m_nHWND = nHwnd;
		m_szHelpURL = szHelpURL;
		
		createComponents();
	}
	
	/**
	 * Any exception from jbInit is printed and swallowed, so listeners and list contents are still
	 * wired even if the layout is incomplete.
	 */
	private void createComponents()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//Add listener to buttons
		ActionListener aListener = new ActionListener()
		{
			// A single listener serves all six buttons and picks its branch by comparing the event
			// source with each button field.
			public void actionPerformed(ActionEvent ae)
			{
				Trace.logInfo("VideoViewerTrace",
					"PanelCommandButtons aListener actionCommand:" +
						ae.getActionCommand() + " actionSource:" +
						ae.getSource());
				
				Object menuItem = ae.getSource();
				
				if( menuItem == m_jbSendMacro )
				{
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons send macro menu item action listener");
					
					// If the macro list is empty the selected item is null, and that null is
					// passed straight to the session.
					KeyboardMacro km =
						(KeyboardMacro)m_jcbMacroList.getSelectedItem();
					
					m_applianceSession.cmdSendMacroKeystrokes(km);
				}
				else if( menuItem == m_jbVideoCalibration )
				{
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons calibrate menu item action listener");
					m_applianceSession.displayManualVideoAdjustDlg();
				}
				else if( menuItem == m_jbHelp )
				{
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons help menu item action listener");
					Help.launchHelp(m_szHelpURL, "IDH_HELP_CONTENTS_AND_INDEX");
				}
				else if( menuItem == m_jbClose )
				{
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons close menu item action listener");
					
					// Close ends the whole appliance window, not just this panel.
					m_applianceSession.getApplianceWindow().terminate();
				}
				else if( menuItem == m_jbCreateSnap )
				{
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons capture to file menu item action listener");
					
					GuiUtils guiUtils = new GuiUtils();
					guiUtils.captureToFile(m_appliancePanel);
				}
				else if( menuItem == m_jbRefresh )
				{
					
					Trace.logInfo("VideoViewerTrace",
						"PanelCommandButtons refresh menu item action listener");
					
					// Only the refresh branch guards its call; a failure is logged and the event
					// thread carries on.
					try
					{
						m_applianceSession.cmdRefreshPane();
					}
					catch(Exception ex)
					{
						Trace.logError("VideoViewerTrace", "refresh error", ex);
					}
				}
			}
		};
		m_jbSendMacro.addActionListener(aListener);
		m_jbHelp.addActionListener(aListener);
		m_jbClose.addActionListener(aListener);
		m_jbCreateSnap.addActionListener(aListener);
		m_jbRefresh.addActionListener(aListener);
		m_jbVideoCalibration.addActionListener(aListener);
		
		ItemListener itmListener = new ItemListener()
		{
			// One listener handles the three check boxes and the mouse combo; each check box
			// branch sets its flag from SELECTED versus DESELECTED and forwards it. The window
			// returned by the session must be a JFrameViewerCmdPanel, or the cast throws
			// ClassCastException.
			public void itemStateChanged(ItemEvent be)
			{
				Object cb = be.getSource();
				
				if( cb == m_jcControl )
				{
					if( be.getStateChange() == ItemEvent.SELECTED )
					{
						m_bCtrlButton = true;
					}
					else
					{
						m_bCtrlButton = false;
					}
					
					((JFrameViewerCmdPanel)m_applianceSession.getApplianceWindow()).activateCtrlButtonState((
						m_bCtrlButton));
				}
				else if( cb == m_jcAlt )
				{
					if( be.getStateChange() == ItemEvent.SELECTED )
					{
						m_bAltButton = true;
					}
					else
					{
						m_bAltButton = false;
					}
					
					((JFrameViewerCmdPanel)m_applianceSession.getApplianceWindow()).activateAltButtonState((
						m_bAltButton));
				}
				
				else if( cb == m_jcbSysReq )
				{
					if( be.getStateChange() == ItemEvent.SELECTED )
					{
						m_bSysReqButton = true;
					}
					else
					{
						m_bSysReqButton = false;
					}
					
					((JFrameViewerCmdPanel)m_applianceSession.getApplianceWindow()).activateSysReqButtonState((
						m_bSysReqButton));
				}
				else if( cb == m_jcbxMouseAcc )
				{
					// Only the SELECTED event is acted on; the DESELECTED event fired for the
					// previous item is ignored, so each change sends one mode.
					if( be.getStateChange() == ItemEvent.SELECTED )
					{
						String szItem = (String)be.getItem();
						
						JFrameViewerCmdPanel vcPanel =
							(JFrameViewerCmdPanel)m_applianceSession.getApplianceWindow();
						
						// Mouse modes: 5 = Linux, 4 = Windows, 0 = none
						if( szItem == RES.getString(
							"PanelCommandButtons_Linux") )
						{
							vcPanel.setMouseAcceleration(5);
						}
						else if( szItem == RES.getString(
							"PanelCommandButtons_Windows") )
						{
							vcPanel.setMouseAcceleration(4);
						}
						else
						{
							vcPanel.setMouseAcceleration(0);
						}
					}
				}
			}
		};
		m_jcControl.addItemListener(itmListener);
		m_jcAlt.addItemListener(itmListener);
		m_jcbSysReq.addItemListener(itmListener);
		
		// Macros are added in array order, so the first macro is the initial selection.
		m_km = KeyboardMacro.createMacrosGlacierD();
		for( int i = 0; i < m_km.length; i++ )
			m_jcbMacroList.addItem(m_km[i]);
		
		// Registration happens before these calls; the boxes start unselected, so these calls
		// change no state.
		m_jcAlt.setSelected(false);
		m_jcControl.setSelected(false);
		m_jcbSysReq.setSelected(false);
		
		// Items go into the combo before the listener is attached: adding the first item to an
		// empty combo selects it and fires an item event, and attaching later keeps construction
		// from pushing a mode to the viewer window.
		m_jcbxMouseAcc.addItem(RES.getString("PanelCommandButtons_None"));
		m_jcbxMouseAcc.addItem(RES.getString("PanelCommandButtons_Windows"));
		m_jcbxMouseAcc.addItem(RES.getString("PanelCommandButtons_Linux"));
		m_jcbxMouseAcc.addItemListener(itmListener);
	}
	
	//Component initialization
	private void jbInit() throws Exception
	{
		// The outer panel holds a single child, m_jbButtonPanel, which carries five titled or
		// plain sub-panels in one GridBag row.
		this.setLayout(m_gridBagLayout2);
		m_border1=BorderFactory.createEtchedBorder(
			Color.white,new Color(148, 145, 140));
		m_titledBorder1=new TitledBorder(
			m_border1,RES.getString("PanelCommandButtons_Keyboard_Macros"));
		m_border2=BorderFactory.createEtchedBorder(
			Color.white,new Color(148, 145, 140));
		m_titledBorder2=new TitledBorder(
			m_border2,
			RES.getString("PanelCommandButtons_Mouse_Acceleration"));
		// Unlike the other three, this border is titled directly instead of keeping the inner
		// etched border in its own field.
		m_border3=new TitledBorder(
			BorderFactory.createEtchedBorder(
				Color.white,new Color(148, 145, 140)),
			RES.getString("PanelCommandButtons_Keystroke_Prefix"));
		m_border4=BorderFactory.createEtchedBorder(
			Color.white,new Color(148, 145, 140));
		m_titledBorder4=new TitledBorder(m_border4,
			RES.getString("PanelCommandButtons_Video_Calibration"));
		
		m_jbButtonPanel.setLayout(m_gridBagLayout4);
		m_jbButtonPanel.setBorder(null);
		m_jPanel5.setLayout(m_gridBagLayout5);
		m_jPanel5.setBorder(m_border3);
		m_jcbSysReq.setText(RES.getString("PanelCommandButtons_SysReq"));
		m_jcControl.setText(RES.getString("PanelCommandButtons_Cntrl_"));
		m_jcAlt.setText(RES.getString("PanelCommandButtons_Alt_"));
		
		// Two rows by two columns filled row by row, so the buttons sit as Refresh and Help on
		// top, Snapshot and Close below.
		m_jPanel6.setLayout(m_gridLayout1);
		m_gridLayout1.setColumns(2);
		m_gridLayout1.setHgap(5);
		m_gridLayout1.setRows(2);
		m_gridLayout1.setVgap(5);
		m_jbClose.setText(RES.getString("PanelCommandButtons_Close"));
		m_jbHelp.setText(RES.getString("PanelCommandButtons_Help"));
		m_jbRefresh.setText(RES.getString("PanelCommandButtons_Refresh"));
		m_jbCreateSnap.setText(RES.getString(
			"PanelCommandButtons_Create_Snapshot"));
		m_jPanel2.setLayout(gridBagLayout6);
		m_jPanel2.setBorder(m_titledBorder2);
		m_jPanel4.setLayout(m_gridBagLayout8);
		m_jPanel4.setBorder(m_titledBorder1);
		m_jbSendMacro.setText(RES.getString("PanelCommandButtons_Send_Macro"));
		// A fixed preferred size keeps the macro list from sizing itself to its longest macro
		// name.
		m_jcbMacroList.setPreferredSize(new Dimension(110, 24));
		m_jPanel3.setLayout(m_gridBagLayout3);
		m_jPanel3.setBorder(m_titledBorder4);
		m_jbVideoCalibration.setText(RES.getString("PanelCommandButtons_Calibrate"));
		
		this.add(m_jbButtonPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 0));
		
		// Grid columns in the row are 0 macros, 1 keystroke prefix, 2 mouse acceleration, 3
		// calibration, 4 command buttons; the macro panel is added last but still lands in column
		// 0.
		m_jbButtonPanel.add(m_jPanel5,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 3));
		m_jPanel5.add(m_jcControl,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		m_jPanel5.add(m_jcAlt,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		m_jPanel5.add(m_jcbSysReq,
			new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		
		m_jbButtonPanel.add(m_jPanel2,
			new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 6));
		m_jPanel2.add(m_jcbxMouseAcc,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));
		
		m_jbButtonPanel.add(m_jPanel3,
			new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 6));
		m_jPanel3.add(m_jbVideoCalibration,null);
		m_jbButtonPanel.add(m_jPanel6,
			new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		m_jPanel6.add(m_jbRefresh,null);
		m_jPanel6.add(m_jbHelp,null);
		m_jPanel6.add(m_jbCreateSnap,null);
		m_jPanel6.add(m_jbClose,null);
		m_jbButtonPanel.add(m_jPanel4,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 0));
		// In the macro panel the list takes column 0 and stretches horizontally, while the send
		// button sits unstretched in column 1.
		m_jPanel4.add(m_jbSendMacro, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
		m_jPanel4.add(m_jcbMacroList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		
		// Measured after all children are added; later layout or text changes do not update these
		// cached values.
		m_nPanelHeight = (int)this.getPreferredSize().getHeight();
		m_nPanelWidth = (int)this.getPreferredSize().getWidth();
		
		// No help location: disable the help button
		if( m_szHelpURL == null || m_szHelpURL.length() == 0 )
			m_jbHelp.setEnabled(false);
		
	}
	
	/**
	 * Replaces the session that both listeners use from now on, then shows the panel.
	 */
	public void initToolbar(ApplianceSession applianceSession)
	{
		m_applianceSession = applianceSession;
		this.setVisible(true);
	}
	
	/**
	 * Returns the height cached when the layout was built, not a live measurement.
	 */
	public int getPanelHeight()
	{
		return m_nPanelHeight;
	}
	
	public int getPanelWidth()
	{
		return m_nPanelWidth;
	}
	
	/**
	 * Maps a numeric mode onto the combo: 0 selects None, 5 selects Linux, and any other value,
	 * including 4 or an unknown value such as 3, selects Windows. If the selection changes, the
	 * combo fires an item event, so the listener in createComponents also forwards a mode to the
	 * viewer window.
	 */
	public void setMouseAcceleration(int mode)
	{
		switch( mode )
		{
			case 0:
				m_jcbxMouseAcc.setSelectedItem(RES.getString("PanelCommandButtons_None"));
				break;
			case 5:
				m_jcbxMouseAcc.setSelectedItem(RES.getString("PanelCommandButtons_Linux"));
				break;
			default:
				m_jcbxMouseAcc.setSelectedItem(
					RES.getString("PanelCommandButtons_Windows"));
				break;
		}
	}
	
}
