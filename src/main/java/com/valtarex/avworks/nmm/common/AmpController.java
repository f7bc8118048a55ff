package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelLinearGradient;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.AsmpHint;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpRequest;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Controls the appliance management frame: connects to the appliance, builds the settings, status and tools tabs
 * and applies the panel settings.
 */
public abstract class AmpController
	implements ActionListener, Observer, InterfaceAVWorksEventBroadcasterListener {
	static final public String CNAME = "AmpController";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
	private static String ESCAPE_KEY = "Escape Key";
	public static Object[] APPLIANCE = { AVWorksBranding.getApplianceName(true) };
	public static Object[] APPLIANCE_SERVER = { AVWorksBranding.getApplianceName(true), AVWorksBranding.getServerName(
			true) };
	protected Vector m_vPanelList = new Vector(); // a PanelTreePathPair for each panel of the AMP.
	protected ApplianceInfo m_aiAppliance;
	protected InetAddress m_iaApplianceIp;
	protected AsmpConnection m_acAsmpConnection;

	protected InterfaceAmpPanel m_jpCurrentPanel;
	protected DefaultMutableTreeNode m_dmtnRootNode = null;
	public static final int MIN_TREE_WIDTH = 156;

	protected int m_nLastTabIndex;

	protected static final int SETTINGS_TAB_INDEX = 0;
	protected static final int STATUS_TAB_INDEX = 1;
	protected static final int TOOLS_TAB_INDEX = 2;

	// context for trace purposes
	public static final String TRACE_CONTEXT = "AMP Frame";
	// tracking of disconnected amp session
	private boolean m_bAsmpSessionClosed = false;
	protected boolean m_bStartupCanceled = false;
	private boolean m_bIgnoreTreeSelection = false;

	protected JFrameAmp m_jfa;
	protected AbstractNmmInterface m_aniNmmInterface = null;
	protected JDialogElapsedTime m_jdetElapsed;
	protected boolean m_bStandaloneExecution = false;

	private Hashtable m_hashtable = new Hashtable();

	protected Appliance m_aAppliance;

	protected PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

	public AmpController(int lApplianceId, AbstractNmmInterface ani) {

		// The timeout is passed in milliseconds; getLoginTimeout returns seconds, so the default
		// 30 becomes 30000.
		m_acAsmpConnection = new AsmpConnection(getLoginTimeout(lApplianceId) * 1000);
		m_aniNmmInterface = ani;
	}

	/**
	 * Launches an AMP for the given appliance, or brings an already open one to the front, and registers for
	 * appliance change events.
	 * @throws Exception
	 */
	public void launchAmp(int lApplianceId, Frame pParent) throws Exception {
		try {
			m_aiAppliance = AppliancesDb.getApplianceInfo(lApplianceId);

			// An AMP for this appliance is identified by getWindowIdentifier; if one is already
			// open it is raised instead of opening a second connection.
			if (!showExistingAmp(lApplianceId, pParent)) {
				showAmp(lApplianceId, pParent);
			}
		}
		catch (ExceptionNoValue ex) {
			throw new Exception("Unable to launch an AMP to: " + lApplianceId, ex);
		}

		int[] anEventIDs = { AVWorksEventBroadcaster.DATABASE_APPLIANCES_DELETED };
		try {
			AVWorksEventBroadcaster.addListener(this, anEventIDs);
		}
		catch (Exception ex) {
			Trace.logError(CNAME, "Failed to create listener for DB.", ex);
		}
	}

	public boolean showExistingAmp(int lApplianceId, Frame pParent) {
		boolean bReturnValue = false;

		AVWorksWindow[] aAmpWindows = AVWorksWindowManager.findWindowsByID(getWindowIdentifier(), false);

		if (aAmpWindows.length > 0) {
			java.awt.Window wAmp = aAmpWindows[0].getWindow();
			Trace.logInfo(TRACE_CONTEXT, "FOUND Existing Window, Bringing it to front.");
			// An iconified frame is restored to normal state; other windows are just brought to
			// the front.
			if (wAmp instanceof Frame && ((Frame) wAmp).getState() == Frame.ICONIFIED) {
				((Frame) wAmp).setState(Frame.NORMAL);
			}
			else {
				wAmp.toFront();
			}
			wAmp.requestFocus();
			bReturnValue = true;
		}

		return bReturnValue;
	}

	public void showAmp(final int lApplianceId, Frame pParent) throws Exception {
		try {
			if (m_aiAppliance == null) {
				m_aiAppliance = AppliancesDb.getApplianceInfo(lApplianceId);
			}

			Object[] oaMessageArguments = { m_aiAppliance.getName() };

			String sConnectingTo = MessageFormat.format(
					res.getString("AmpController_Connecting_to_0"),
					oaMessageArguments);
			String sTitle = res.getString("AmpController_ElapsedTime_Title");

			// use incoming Frame if it is not null; otherwise use m_jfa
			Frame fDialogParent = (pParent == null) ? m_jfa : pParent;
			if (m_jdetElapsed == null) {
				m_jdetElapsed = new JDialogElapsedTime(fDialogParent, sTitle, sConnectingTo);
			}

			// Each call adds another listener to a reused dialog; the finally block disposes it
			// and clears the field, so later calls build a new one.
			m_jdetElapsed.addListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					m_bStartupCanceled = true;
				}
			});
			m_jdetElapsed.setEnableCancelButton(true);
			m_jdetElapsed.setVisible(true);

			String sIpAddress = m_aiAppliance.getAddress();
			Trace.logInfo(TRACE_CONTEXT, "Connecting to appliance at IP:" + sIpAddress);
			m_iaApplianceIp = InetAddress.getByName(sIpAddress);

			try {
				UnitInfo.CredPolicy cpPolicy = m_aiAppliance.getPolicy();
				if (m_acAsmpConnection.openConnection(
						m_iaApplianceIp,
						pParent,
						m_jdetElapsed,
						cpPolicy.getUseCache()) == AsmpConnection.CANCELED) {
					m_jdetElapsed.setVisible(false);
					return;
				}
			}
			catch (Exception ex) {
				if (m_jdetElapsed != null) {
					m_jdetElapsed.setVisible(false);
				}

				Trace.logError(TRACE_CONTEXT, "Unable to connect to appliance.", ex);
				Message.show(
						pParent,
						MessageFormat.format(res.getString("AmpController_UnableToConnect"), APPLIANCE));
				closeAmp();
				return;
			}

			// Cancel during connect closes the AMP but execution continues and builds the frame;
			// the check after registration returns before it is shown.
			if (m_bStartupCanceled) {
				closeAmp();
			}

			// build the main frame once connect is successful
			m_acAsmpConnection.addSessionObserver(this);

			m_jfa = createAmpFrame();

			String sManage = MessageFormat.format(
					res.getString("AmpController_Manage_0_"),
					APPLIANCE);
			m_jfa.setTitle(m_aiAppliance.getName() + " - " + sManage);
			this.initializeFrame();
			AVWorksWindowManager.registerWindow(this.getWindowIdentifier(), sManage, AVWorksWindow.TYPE_FRAME, m_jfa);

			if (m_bStartupCanceled) {
				closeAmp();
				return;
			}

			setVisible(true);
		}
		catch (Exception ex) {
			if (m_jdetElapsed != null) {
				m_jdetElapsed.setVisible(false);
				m_jdetElapsed.dispose();
				m_jdetElapsed = null;
			}
			Trace.logError(TRACE_CONTEXT, "Unable to connect. Reason:" + ex.getMessage(), ex);
			String sMsg = MessageFormat.format(
					res.getString("AmpController_Unable_to_connect_to_Appliance0"),
					APPLIANCE);
			Message.show(m_jfa, sMsg);
			closeAmp();
			throw new Exception("Unable to construct JFrameAvrAmp.", ex);
		}
		finally {
			if (m_jdetElapsed != null) {
				m_jdetElapsed.setVisible(false);
				m_jdetElapsed.dispose();
				m_jdetElapsed = null;
			}
		}
	}

	public JFrameAmp createAmpFrame() throws Exception {
		return new JFrameAmp(this);
	}

	public abstract void addSettingsPanels() throws ExceptionRequestFailed;

	public abstract boolean checkIfRebootRequired();

	/**
	 * Initializes the frame. Creates the tree nodes. Adds the settings panels. Adds the action listeners to the
	 * buttons.
	 * @throws ExceptionRequestFailed
	 */
	protected void initializeFrame() throws ExceptionRequestFailed {
		try {
			m_dmtnRootNode = new DefaultMutableTreeNode(res.getString("AmpController_Categories"));
			DefaultTreeCellRenderer dtcr = new DefaultTreeCellRenderer();
			dtcr.setOpenIcon(null);
			dtcr.setClosedIcon(null);
			dtcr.setLeafIcon(null);
			m_jfa.getCategoryTree().setCellRenderer(dtcr);

			// The subclass adds its panels under m_dmtnRootNode here, before the tree model is
			// built from that root below.
			addSettingsPanels();

			JPanelAmpPanel statusPanel = createStatusPanel();
			m_jfa.setStatusPanel(statusPanel);
			// status panel is added to the vector so its panel state gets updated accordingly
			m_vPanelList.addElement(new PanelTreePathPair(statusPanel, null));

			m_jfa.setToolsPanel(createToolsPanel());

			DefaultTreeModel tree = new DefaultTreeModel(m_dmtnRootNode);
			m_jfa.getCategoryTree().setModel(tree);
			m_jfa.getCategoryTree().setRootVisible(false);

			// make it so the tree does not need 3 scrollbars
			setTreeDimension();

			// TABS
			m_nLastTabIndex = SETTINGS_TAB_INDEX;
			m_jfa.getTabbedPane().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					jTabbedPaneTabs_stateChanged(e);
				}
			});
			// set up the close window listener
			m_jfa.addWindowListener(new WindowAdapter() {
				public void windowActivated(WindowEvent event) {
					MenuSelectionManager.defaultManager().clearSelectedPath();
				}

				public void windowClosing(WindowEvent event) {
					thisWindowClosing(event);
				}
			});

			// ESC button cancels the AMP
			m_jfa.getRootPane().registerKeyboardAction(
					this,
					ESCAPE_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);

			// the glass pane swallows mouse and key input while busy
			m_jfa.getGlassPane().addMouseListener(new MouseAdapter() {
			});
			m_jfa.getGlassPane().addKeyListener(new KeyAdapter() {
			});

			m_jfa.getCategoryTree().addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent tse) {

					// Set just before the selection is restored below, so the event caused by that
					// restore is skipped once and the flag is cleared.
					if (m_bIgnoreTreeSelection) {
						m_bIgnoreTreeSelection = false;
					}
					else {
						DefaultMutableTreeNode selectedNode =
								(DefaultMutableTreeNode) m_jfa.getCategoryTree().getLastSelectedPathComponent();

						if (selectedNode != null) {
							InterfaceAmpPanel panelNext = (InterfaceAmpPanel) selectedNode.getUserObject();
							// After startup is canceled or the AMP is closed, selection changes no
							// longer activate panels.
							if (!m_bStartupCanceled && !setActivePanel(panelNext))
							{
								TreePath pathOld = tse.getOldLeadSelectionPath();

								if (pathOld != null) {
									// restore the previous selection, ignoring the resulting selection event
									m_bIgnoreTreeSelection = true;
									m_jfa.getCategoryTree().setSelectionPath(pathOld);
								}
							}
						}
					}
				}
			});

			ButtonPanel.equalize(m_jfa.getButtonsPanel());

			m_jfa.pack();

			ImageIcon iiIcon = new ImageIcon(JFrameAmp.class.getResource("manageappliance16.gif"));
			m_jfa.setIconImage(iiIcon.getImage());
			// force a tree selection to occur
			m_jfa.getCategoryTree().setSelectionRow(0);
		}
		catch (Exception ex) {
			throw new ExceptionRequestFailed("", ex);
		}
	}

	/**
	 * Sets the dimension of the tree so that none of the node have to have three scrollbars.
	 */
	protected void setTreeDimension() {
		// Width of the tree while collapsed, plus a 10 pixel margin; this is the lower bound for
		// the scroll pane.
		int nInitialWidth = m_jfa.getCategoryTree().getPreferredSize().width + 10;

		// expand all the rows to find the tree's preferred width
		for (int x = 0; x < m_jfa.getCategoryTree().getRowCount(); x++) {
			m_jfa.getCategoryTree().expandRow(x);
		}
		Dimension dimTree = m_jfa.getCategoryTree().getPreferredSize();
		int nDesiredWidth = dimTree.width + 10;
		// collapse them again all the rows
		for (int x = 0; x < m_jfa.getCategoryTree().getRowCount(); x++) {
			m_jfa.getCategoryTree().collapseRow(x);
		}

		// Trying to find the smallest width that will accommodate all of the nodes.
		// Here we constrain to a minimum width.
		int nIdealWidth = Math.min(nDesiredWidth, MIN_TREE_WIDTH);
		nIdealWidth = Math.max(nIdealWidth, nInitialWidth);
		dimTree.setSize(nIdealWidth, dimTree.height);
		m_jfa.getCategoryTreeScrollPane().setMinimumSize(dimTree);

	}

	abstract public String getWindowIdentifier();

	abstract public JPanel createToolsPanel() throws Exception;

	abstract public JPanelAmpPanel createStatusPanel() throws Exception;

	public JFrameAmp getMainFrame() {
		return m_jfa;
	}

	/**
	 * @param panel The panel controller whose content is to be added.
	 * @param dmtnNode The tree node to which the node for that panel is to be added.
	 * @return The tree node for that panel.
	 */
	public DefaultMutableTreeNode addSettingsPanel(InterfaceAmpPanelController panel, DefaultMutableTreeNode dmtnNode) {
		m_jfa.getSettingsPanelContainer().add(panel.getContentPane(), panel.getPanelKey());
		m_jfa.getSettingsHeaderContainer().add(createPanelHeader(panel), panel.getPanelKey());

		// create a node for the panel and add it to the tree
		DefaultMutableTreeNode dmtnCurrentNode = new DefaultMutableTreeNode(panel);
		dmtnNode.add(dmtnCurrentNode);
		TreePath tpPanel = new TreePath(dmtnCurrentNode.getPath());
		m_vPanelList.addElement(new PanelTreePathPair(panel, tpPanel));
		// return the current node
		return dmtnCurrentNode;
	}

	public DefaultMutableTreeNode addSettingsPanel(JPanelAmpPanel panel, DefaultMutableTreeNode dmtnNode) {
		m_jfa.getSettingsPanelContainer().add(panel, panel.getPanelKey());
		m_jfa.getSettingsHeaderContainer().add(createPanelHeader(panel), panel.getPanelKey());

		// create a node for the panel and add it to the tree
		DefaultMutableTreeNode dmtnCurrentNode = new DefaultMutableTreeNode(panel);
		dmtnNode.add(dmtnCurrentNode);
		TreePath tpPanel = new TreePath(dmtnCurrentNode.getPath());
		m_vPanelList.addElement(new PanelTreePathPair(panel, tpPanel));
		// return the current node
		return dmtnCurrentNode;
	}

	public void removeAllSettingsPanels() {
		m_dmtnRootNode.removeAllChildren();
		m_vPanelList.removeAllElements();
		m_jfa.getSettingsPanelContainer().removeAll();
		m_jfa.getSettingsHeaderContainer().removeAll();
	}

	private JPanel createPanelHeader(InterfaceAmpPanel panel) {
		JPanelLinearGradient jpHeader = new JPanelLinearGradient();
		jpHeader.setLayout(new GridBagLayout());
		jpHeader.setBackground(SystemColor.controlShadow);
		jpHeader.setForeground(SystemColor.control);

		JLabel jlTitle = new JLabel();
		JLabel jlDescription = new JLabel();

		jlTitle.setFont(new Font("Dialog", Font.BOLD, 12));
		jlTitle.setForeground(SystemColor.controlText);
		jlTitle.setText(panel.getPanelTitle());

		jlDescription.setText(panel.getPanelDescription());

		jpHeader.add(
				jlTitle,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 6, 0, 12),
						0,
						0));
		jpHeader.add(
				jlDescription,
				new GridBagConstraints(
						1,
						0,
						1,
						1,
						0.5,
						0.0,
						GridBagConstraints.EAST,
						GridBagConstraints.NONE,
						new Insets(0, 12, 0, 5),
						0,
						0));

		return jpHeader;
	}

	public boolean setActivePanel(InterfaceAmpPanel panel) {
		// If the current panel is not null and refuses to be deactivated, do not change.
		boolean bActivated = !(m_jpCurrentPanel != null && m_jpCurrentPanel.onKillActive());

		if (bActivated) {
			m_jfa.getRootPane().setDefaultButton(m_jfa.getOkButton());
			panel.onSetActive();
			m_jpCurrentPanel = panel;

			m_jfa.getSettingsPanelCardLayout().show(
					m_jfa.getSettingsPanelContainer(),
					m_jpCurrentPanel.getPanelKey());
			m_jfa.getSettingsHeaderCardLayout().show(
					m_jfa.getSettingsHeaderContainer(),
					m_jpCurrentPanel.getPanelKey());
		}

		return bActivated;
	}

	void reloadCurrentPanel() {
		if (m_jpCurrentPanel instanceof InterfaceAmpPanelController) {
			((InterfaceAmpPanelController) m_jpCurrentPanel).setReloadData();
		}
		else if (m_jpCurrentPanel instanceof JPanelAmpPanel) {
			((JPanelAmpPanel) m_jpCurrentPanel).setReloadData();
		}
	}

	/**
	 * @param bModified the state of affairs.  If true, then it enables the apply button.
	 */
	public void setModified(boolean bModified) {
		// Only enables the button; passing false leaves it as it is, so disabling is done through
		// enableButtons or disableButtons.
		if (bModified) {
			m_jfa.getApplyButton().setEnabled(bModified);
		}
	}

	public void closeAmp() {
		// Marking the session closed first makes update and showException ignore later disconnect
		// notices and errors during shutdown.
		m_bAsmpSessionClosed = true;
		m_bStartupCanceled = true;

		try {
			// unregister for broadcast appliance messages
			AVWorksEventBroadcaster.removeListener(this);
		}
		catch (ExceptionInvalidArgument e) {
			Trace.logError(TRACE_CONTEXT, "Exception while removing the AmpController event broadcast listener.", e);
		}

		if (m_jfa != null) {
			m_jfa.getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			// The busy glass pane blocks input while panels are destroyed and the frame is
			// disposed; both run later on the event thread.
			setBusy(true);
			destroyPanels();
			setVisible(false);
			m_jfa.dispose();
		}

		try {
			m_acAsmpConnection.closeAsmpSession();
		}
		catch (Exception ex) {
			Trace.logError(TRACE_CONTEXT, "Error while closing ASMP session.", ex);
		}

		// In standalone mode closing the AMP ends the whole process.
		if (m_bStandaloneExecution) {
			System.exit(0);
		}
	}

	public void closeAsmpSession() {
		if (m_acAsmpConnection.isConnected()) {
			// Closing runs on a separate thread so the caller is not held by network shutdown;
			// nothing happens when no session is connected.
			new Thread() {
				public void run() {
					try {
						m_acAsmpConnection.removeSessionObserver(AmpController.this);
						m_acAsmpConnection.closeAsmpSession();
					}
					catch (Exception ex) {
						Trace.logError(TRACE_CONTEXT, "Exception during AMP shutdown.", ex);
					}
				}
			}.start();
		}
	}

	public AsmpConnection getAsmpConnection() {
		return m_acAsmpConnection;
	}

	public int asmpRequest(SnmpRequest request) throws ExceptionRequestFailed {
		if (m_acAsmpConnection.isConnected()) {
			try {
				return m_acAsmpConnection.asmpRequest(request);
			}
			catch (ExceptionRequestFailed ex) {
				ExceptionRequestFailed eReq = ex;
				// An empty or missing message is replaced with a generic communications failure so
				// the user always sees text.
				if (eReq.getMessage() == null || eReq.getMessage().trim().length() == 0) {
					String sMessage = MessageFormat.format(
							res.getString("AmpController_Request_Failed_ASMP_communications"),
							APPLIANCE);
					eReq = new ExceptionRequestFailed(sMessage);
				}

				// exception message display for all snmp timeout errors
				showException(null, TRACE_CONTEXT, "", eReq);
				// Any failed request closes the whole AMP after the message; the method then
				// returns 4096 instead of throwing.
				closeAmp();
			}
		}
		else {
			// Without a connected session the request is refused with an exception rather than
			// attempted.
			throw new ExceptionRequestFailed(res.getString("AmpController_ASMP_No_Session"));
		}

		return 4096;
	}

	/**
	 * @return the IP address of this appliance...
	 */
	public InetAddress getIpAddress() {
		return m_iaApplianceIp;
	}

	public Vector getPanelList() {
		return m_vPanelList;
	}

	void okAction(ActionEvent actionEvent) {
		Trace.logInfo(TRACE_CONTEXT, "OK button pressed.");
		if (m_jpCurrentPanel != null) {
			Trace.logInfo(
					TRACE_CONTEXT,
					"Current panel is " + m_jpCurrentPanel.getPanelTitle() + " : " + m_jpCurrentPanel.getPanelDescription());
			InterfaceAmpPanel panelTemp = m_jpCurrentPanel;
			// Values are applied only when the current panel agrees to be left; applying runs on
			// another thread, so it may still be running when the panel is reactivated below.
			if (!m_jpCurrentPanel.onKillActive()) {
				applyValues(true);
			}

			// reactivate the panel if it is still the current one
			if (panelTemp == m_jpCurrentPanel) {
				m_jpCurrentPanel.onSetActive();
			}
		}
		else {
			Trace.logInfo(
					TRACE_CONTEXT,
					"m_jpCurrentPanel variable is null. Not sure how this can happen, if OK was pressed...");
		}
	}

	void cancelAction(ActionEvent actionEvent) {
		Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed.");
		closeAmp();
	}

	void applyAction(ActionEvent actionEvent) {
		Trace.logInfo(TRACE_CONTEXT, "Apply button pressed.");
		if (m_jpCurrentPanel != null) {
			Trace.logInfo(
					TRACE_CONTEXT,
					"Current panel is " + m_jpCurrentPanel.getPanelTitle() + " : " + m_jpCurrentPanel.getPanelDescription());
			InterfaceAmpPanel panelTemp = m_jpCurrentPanel;
			if (!m_jpCurrentPanel.onKillActive()) {
				applyValues(false);
			}

			// reactivate the panel if it is still the current one
			if (panelTemp == m_jpCurrentPanel) {
				m_jpCurrentPanel.onSetActive();
			}
		}
		else {
			Trace.logInfo(
					TRACE_CONTEXT,
					"m_jpCurrentPanel variable is null. Not sure how this can happen, if Apply was pressed...");
		}
	}

	/**
	 * @param bOK true when called by the OK button.
	 */
	protected void applyValues(final boolean bOK) {
		// Runs off the event thread so appliance requests do not freeze the UI; all button and
		// selection changes are posted back with invokeLater.
		final JFrameAmp jfaAmp = m_jfa;
		new Thread() {
			public void run() {
				boolean bRestart = false;
				boolean bContainNoError = true;
				disableButtons();
				setBusy(true);

				//Properly apply Settings to the appliance
				for (int i = 0; i < m_vPanelList.size(); i++) {
					final PanelTreePathPair pair = (PanelTreePathPair) m_vPanelList.elementAt(i);
					InterfaceAmpPanel panelCur = pair.getPanel();

					// Only modified panels are applied, in list order; the first failure stops the
					// loop so later panels are left unapplied.
					if (panelCur.isModified()) {
						// A reboot check is needed if any applied panel modifies the appliance,
						// and only after every apply succeeded.
						bRestart |= panelCur.doesModifyAppliance();
						if (!panelCur.onApply()) {
							// keep the problem panel visible
							bContainNoError = false;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// set the focus to the problem panel.
									m_jfa.getTabbedPane().setSelectedIndex(SETTINGS_TAB_INDEX);
									m_jfa.getCategoryTree().setSelectionPath(pair.getTreePath());
								}
							});
							break;
						}
					}
				}

				if (bRestart && bContainNoError && checkIfRebootRequired()) {
					closeAmp();
					return;
				}
				else if (bContainNoError && bOK) {
					closeAmp();
					return;
				}
				else if (bContainNoError && !bOK) {
					enableButtons(false);
				}
				else {
					enableButtons(true);
				}
				setBusy(false);
			}
		}.start();
	}

	private void disableButtons() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_jfa.getOkButton().setEnabled(false);
				m_jfa.getCancelButton().setEnabled(false);
				m_jfa.getApplyButton().setEnabled(false);
				m_jfa.getHelpButton().setEnabled(false);
			}
		});
	}

	private void enableButtons(final boolean bEnableApply) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_jfa.getOkButton().setEnabled(true);
				m_jfa.getCancelButton().setEnabled(true);
				m_jfa.getApplyButton().setEnabled(bEnableApply);
				m_jfa.getHelpButton().setEnabled(true);
			}
		});
	}

	abstract public String getHelpUrlForId(String sHelpId);

	void helpAction(ActionEvent actionEvent) {

		Trace.logInfo(TRACE_CONTEXT, "Help button pressed.");

		// need to get the current open tab index and get the help id from there...

		String sHelpId = null;
		// Tab indexes follow SETTINGS, STATUS and TOOLS; help is opened only when an ID was found,
		// and an empty ID shows a failure message but is still passed on.
		switch (m_jfa.getTabbedPane().getSelectedIndex()) {
			case SETTINGS_TAB_INDEX:
				if (m_jpCurrentPanel != null) {
					sHelpId = m_jpCurrentPanel.getHelpID();

					if (sHelpId == null || sHelpId.trim().length() == 0) {
						Trace.logError(
								TRACE_CONTEXT,
								"Help ID not set for panel=" + m_jpCurrentPanel.getPanelLabel() + ".");
						Message.show(m_jfa, res.getString("AmpController_Help_Launch_Failure"));
					}
				}
				break;

			case STATUS_TAB_INDEX:
				sHelpId = m_jfa.getStatusPanel().getHelpID();
				if (sHelpId == null || sHelpId.trim().length() == 0) {
					Trace.logError(TRACE_CONTEXT, "Help ID not set for Status panel.");
					Message.show(m_jfa, res.getString("AmpController_Help_Launch_Failure"));
				}
				break;

			case TOOLS_TAB_INDEX:
				sHelpId = "IDH_TOOLS_TAB";
				break;

			default:
				Trace.logError(TRACE_CONTEXT, "Unknown tab index=" + m_jfa.getTabbedPane().getSelectedIndex());
				Message.show(m_jfa, res.getString("AmpController_Help_Launch_Failure"));
		}

		if (sHelpId != null) {
			try {
				String sHelpURL = getHelpUrlForId(sHelpId);
				BrowserHelper.showHelpPage(m_jfa, sHelpURL);
			}
			catch (Throwable t) {
				Trace.logError(TRACE_CONTEXT, "Exception launching help.  exception msg: " + t.getMessage(), t);
				Message.show(m_jfa, res.getString("AmpController_Help_Launch_Failure"));
			}
		}
	}

	/**
	 * @return Get the Appliances Info.
	 */
	public ApplianceInfo getApplianceInfo() {
		return m_aiAppliance;
	}

	public AbstractNmmInterface getNmmInterface() {
		return m_aniNmmInterface;
	}

	void jTabbedPaneTabs_stateChanged(ChangeEvent changeEvent) {
		JTabbedPane jtpTabs = m_jfa.getTabbedPane();

		Trace.logInfo(
				TRACE_CONTEXT,
				"Tab selection changed from " + m_nLastTabIndex + " to " + jtpTabs.getSelectedIndex() + ".");

		switch (jtpTabs.getSelectedIndex()) {
			case SETTINGS_TAB_INDEX:
				// if last tab was the Status, deactivate it.
				if (m_nLastTabIndex == STATUS_TAB_INDEX) {
					m_jfa.getStatusPanel().onKillActive();
				}

				if (m_jpCurrentPanel != null) {
					m_jpCurrentPanel.onSetActive();
				}
				break;

			case STATUS_TAB_INDEX:
				// if last tab was the Settings, deactivate it. can't change if it fails to kill active.  This allows it to bring up dialogs.
				if (m_nLastTabIndex == SETTINGS_TAB_INDEX) {
					if (m_jpCurrentPanel != null) {
						// A refusal from the settings panel switches back to the settings tab,
						// which runs this handler again with the last index still SETTINGS.
						if (m_jpCurrentPanel.onKillActive()) {
							m_jfa.getTabbedPane().setSelectedIndex(SETTINGS_TAB_INDEX);
						}
						else {
							// activate the Status panel.
							m_jfa.getStatusPanel().onSetActive();
						}
					}
				}
				else {
					// activate the Status panel.
					m_jfa.getStatusPanel().onSetActive();
				}
				break;

			case TOOLS_TAB_INDEX:
				/*
				   Asynchronous Panel Transitions:
				   If the current panel has a problem with switching panels AND it is not null, then leave the current tab activated.
				   This allows currently active panels to display modal dialogs that would otherwise be neutralized if we switched the tabs ahead of time.
				*/
				// if last tab was the Settings, deactivate it. can't change if it fails to kill active.  This allows it to bring up dialogs.
				if (m_nLastTabIndex == SETTINGS_TAB_INDEX) {
					if (m_jpCurrentPanel != null) {
						if (m_jpCurrentPanel.onKillActive()) {
							m_jfa.getTabbedPane().setSelectedIndex(SETTINGS_TAB_INDEX);
                            m_jfa.getHelpButton().setEnabled(true);
						}
					}
				}
				else if (m_nLastTabIndex == STATUS_TAB_INDEX) {
					m_jfa.getStatusPanel().onKillActive();
                    m_jfa.getHelpButton().setEnabled(true);
				}
                break;

			default:
				Trace.logError(TRACE_CONTEXT, "Unknown tab index=" + m_jfa.getTabbedPane().getSelectedIndex());
		}

		m_jfa.getRootPane().setDefaultButton(m_jfa.getOkButton());

		if (m_jfa.getCancelButton().hasFocus()
				|| m_jfa.getApplyButton().hasFocus()
				|| m_jfa.getHelpButton().hasFocus()) {
			m_jfa.getOkButton().requestFocus();
		}

		// Recorded after any forced reselection so the next change sees the tab actually shown.
		m_nLastTabIndex = m_jfa.getTabbedPane().getSelectedIndex();
	}

	public void setBusy(final boolean bBusyState) {
		// Before the frame exists there is nothing to cover, so the call does nothing.
		if (m_jfa == null) {
			return;
		}

		final Component glassPane = m_jfa.getGlassPane();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (bBusyState) {
					glassPane.setVisible(true);
					m_jfa.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				else {
					glassPane.setVisible(false);
					m_jfa.setCursor(Cursor.getDefaultCursor());
				}
			}
		});
	}

	/**
	 * @param bVisible whether to set visible or not.
	 */
	public void setVisible(final boolean bVisible) {
		Runnable runnable = new Runnable() {
			public void run() {
				if (bVisible) {
					m_jfa.getRootPane().setDefaultButton(m_jfa.getOkButton());
				}
				m_jfa.setVisible(bVisible);
			}
		};

		// On the event thread the change is applied at once; from other threads it is queued.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		}
		else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	public void showInternalError() {
		String sError = res.getString("AmpController_Req_Failed_internal");
		Message.show(m_jfa, sError);
	}

	/**
	 * Shows the exception in a message box over the AMP frame.
	 * @param ispcnClient
	 * @param sTraceContext
	 * @param sMessage
	 * @param ex
	 */
	public void showException(InterfaceSnmpClient ispcnClient, String sTraceContext, String sMessage, Throwable ex) {
		showException(m_jfa, ispcnClient, sTraceContext, sMessage, ex);
	}

	public void showException(
			java.awt.Window wndParent,
			InterfaceSnmpClient ispcnClient,
			String sTraceContext,
			String sMessage,
			Throwable ex) {
		// Once the session is closed errors are dropped so shutdown does not stack dialogs.
		if (m_bAsmpSessionClosed) {
			return;
		}

		String sJdbMessage = null;
		// A request failure with its own message shows that message alone; other errors are
		// combined with sMessage when both have text, else a generic internal error is shown.
		if (ex == null || !(ex instanceof ExceptionRequestFailed) || ex.getMessage() == null
				|| ex.getMessage().trim().length() <= 0) {
			if (ex == null
					|| sMessage == null
					|| sMessage.trim().length() <= 0
					|| ex.getMessage() == null
					|| ex.getMessage().trim().length() <= 0) {
				sJdbMessage = res.getString("AmpController_Req_Failed_internal");
				Message.show(wndParent, sJdbMessage);
			}
			else {
				sJdbMessage = sMessage + res.getString("AmpController_Reason_") + ex.getMessage();
				Trace.logError(sTraceContext, sMessage + "\n Reason: " + ex.getMessage(), ex);
				Message.show(wndParent, sJdbMessage);
			}
		}
		else {
			sJdbMessage = ex.getMessage();
			Message.show(wndParent, sJdbMessage);

			// For SNMP failures the client is told which field caused the error so it can focus
			// it.
			if (ispcnClient != null && ex instanceof ExceptionSnmpRequestFailed) {
				int nFieldId = ((ExceptionSnmpRequestFailed) ex).getErrorIndex();
				ispcnClient.setErrorFieldFocus(nFieldId);
			}
		}
		// Runs for every path, so ex must be non-null here or getMessage throws.
		Trace.logError(sTraceContext, "Exception: " + ex.getMessage(), ex);
	}

	/*
	 *
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		Trace.logInfo(
				TRACE_CONTEXT,
				"Observer update called with Observable=" + o + " and hint object=" + arg + ".");
		if (arg != null && arg instanceof ObserverHint) {
			ObserverHint coTemp = (ObserverHint) arg;
			int nHint = coTemp.getHint();

			Trace.logInfo(TRACE_CONTEXT, "Observer update called with hintType=" + String.valueOf(nHint));

			// 1: broadcast disconnect message, 2: connection lost
			if (nHint == AsmpHint.BCAST_CONNECTION_TERMINATED) {
				// stop duplicate messages
				if (!m_bAsmpSessionClosed) {
					m_bAsmpSessionClosed = true;
					Trace.logInfo(TRACE_CONTEXT, "***Received a broadcast disconnect message from the appliance.");
					o.deleteObserver(this);
					destroyPanels();
					String sReason = "";

					// The hint object is either a reason string or an Integer code: 1 rejected, 2
					// reboot, any other code a default reason.
					if (!(coTemp.getHintObject() instanceof Integer)) {
						sReason = (String) coTemp.getHintObject();
					}
					else {
						switch ((Integer) coTemp.getHintObject()) {
							case 1: {
								sReason = res.getString("AmpController_Connection_Rejected");
								break;
							}

							case 2: {
								sReason = res.getString("AmpController_Connection_Reboot");
								break;
							}

							default: {
								sReason = res.getString("AmpController_Connection_default");
								break;
							}
						}
					}

					String sJdbMessage = res.getString("AmpController_disconnect_msg_Appliance0_Name1_Reason2");
					String sTempAppliance = AVWorksBranding.getApplianceName(true);

					sJdbMessage = MessageFormat.format(
							sJdbMessage,
							sTempAppliance,
							m_aiAppliance.getName(),
							sReason);

					Trace.logInfo(
							TRACE_CONTEXT,
							"The broadcast disconnect message sent by appliance was: \"" + sJdbMessage + "\".");
					Message.show(m_jfa, sJdbMessage);

					closeAmp();
				}
			}
			else if (nHint == AsmpHint.BCAST_CONNECTION_LOST && !m_bAsmpSessionClosed) {
				m_bAsmpSessionClosed = true;
				Trace.logInfo(
						TRACE_CONTEXT,
						"***Received connection lost notification from ThreadAsmpSession.  Notifying user and closing.");
				o.deleteObserver(this);
				destroyPanels();
				String sMessage = MessageFormat.format(
						res.getString("AmpController_Request_Failed_ASMP_communications"),
						APPLIANCE);
				Message.show(m_jfa, sMessage);
				closeAmp();
			}
		}
	}

	private void thisWindowClosing(WindowEvent e) {
		Trace.logInfo(TRACE_CONTEXT, "AMP window closing--destroying all panels, and closing AMP.");
		closeAmp();
	}

	private void destroyPanels() {
		// destroy the panels asynchronously on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < m_vPanelList.size(); i++) {
					InterfaceAmpPanel panelCur = ((PanelTreePathPair) m_vPanelList.elementAt(i)).getPanel();
					if (panelCur != null) {
						panelCur.onDestroy();
					}
				}
				if (m_jfa.getStatusPanel() != null) {
					m_jfa.getStatusPanel().onDestroy();
				}
			}
		});
	}

	public void showCancelButton() {
		m_jfa.getCancelButton().setText(res.getString("AmpController_Cancel"));
		ButtonPanel.equalize(m_jfa.getButtonsPanel());
		m_jfa.getButtonsPanel().invalidate();
		m_jfa.validate();
	}

	public void showCloseButton() {
		m_jfa.getCancelButton().setText(res.getString("AmpController_Close"));
		ButtonPanel.equalize(m_jfa.getButtonsPanel());
		m_jfa.getButtonsPanel().invalidate();
		m_jfa.validate();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(ESCAPE_KEY)) {
			Trace.logInfo(TRACE_CONTEXT, "Escape button pressed.");
			closeAmp();
		}
	}

	public Object putValue(Object key, Object value) {
		// Both key and value must be non-null: toString is called on each before the table is
		// touched, and Hashtable rejects null keys and values anyway.
		Trace.logInfo(TRACE_CONTEXT, "Setting property \"" + key.toString() + "\" to \"" + value.toString() + "\"");
		Object oCurrentValue = m_hashtable.get(key);

		m_hashtable.put(key, value);

		// Fires when a non-null old value differs by equals, or when the two references differ;
		// replacing a value with an equal but distinct object also fires, since the second test
		// compares references.
		if (((oCurrentValue != null) && !oCurrentValue.equals(value)) || (oCurrentValue != value)) {
			m_propertyChangeSupport.firePropertyChange(key.toString(), oCurrentValue, value);
		}

		return oCurrentValue;
	}

	public Object getValue(Object key) {
		return m_hashtable.get(key);
	}

	public Appliance getAppliance() {
		return m_aAppliance;
	}

	abstract public SnmpHelper getSnmpHelper();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @param jtf the jtf to validate
	 * @param sValue the name of the value, used in the error message.
	 * @param nMin the minimum value.
	 * @param nMax the maximum value.
	 * @throws ExceptionInvalidArgument the invalid argument exception to throw.
	 */
	public static void validateIntProperty(JTextField jtf, String sValue, int nMin, int nMax)
		throws ExceptionInvalidArgument {
		String strValue = jtf.getText().trim();
		int nValue = 0;

		try {
			nValue = Integer.parseInt(strValue);
		}
		catch (Exception ex) {
			// Focus returns to the field so the user can correct it; the same message is used for
			// a bad number and an out of range value.
			jtf.requestFocusInWindow();
			Object[] oa = { sValue, String.valueOf(nMin), String.valueOf(nMax) };
			String sMessage =
					JPanelAmpPanel.getResourceString(res, "JPanelAmpPanel_Invald_number_entered", oa);
			throw new ExceptionInvalidArgument(sMessage);
		}

		// nMin and nMax are both inclusive.
		if (nValue < nMin || nValue > nMax) {
			jtf.requestFocus();
			Object oaArgs[] = { sValue, String.valueOf(nMin), String.valueOf(nMax) };
			String sMessage =
					JPanelAmpPanel.getResourceString(res, "JPanelAmpPanel_Invald_number_entered", oaArgs);
			throw new ExceptionInvalidArgument(sMessage);
		}
	}

	abstract public String getResource(String sKey);

	abstract public String getResource(String sKey, Object[] oaArgs);

	/**
	 * Delegates to the appliance.
	 * @param sFeature feature to check to see if it is supported.
	 * @return boolean whether or not the feature is supported.
	 */
	public boolean isFeatureSupported(String sFeature) {
		return m_aAppliance.isFeatureSupported(sFeature);
	}

	/* (non-Javadoc)
	 * @see com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener#doHandleEvent(java.lang.Object, int)
	 */
	public void doHandleEvent(Object pData, int nEventID) {
		Trace.logInfo(CNAME + ":doHandleEvent", "Received event ID=" + nEventID);
		switch (nEventID) {
			case AVWorksEventBroadcaster.DATABASE_APPLIANCES_DELETED: {
				UnitInfo[] uiaNotifications = (UnitInfo[]) pData;
				for (int i = 0; i < uiaNotifications.length; i++) {
					// Any change notice naming this appliance closes the AMP so it does not keep
					// working against outdated data.
					if (uiaNotifications[i].getID() == getApplianceInfo().getID()) {
						closeAmp();
					}
				}
				break;
			}

		}
	}

	/**
	 * Resets the appliance and rebuilds the settings panels.
	 * @throws ExceptionRequestFailed Thrown if the Amp fails to reset itself
	 */
	public void resetAmp() throws ExceptionRequestFailed {
		// Panels are rebuilt after the reset, and the tree model is told its whole structure
		// changed so the new nodes appear.
		getAppliance().resetAppliance();

		//Remove all panels so we can start from a clean state
		removeAllSettingsPanels();

		//Re-add all the settings panels
		addSettingsPanels();

		((DefaultTreeModel) m_jfa.getCategoryTree().getModel()).nodeStructureChanged(m_dmtnRootNode);
	}

	/**
	 * This method is called in order to invalidate the data that the settings panels are currently holding, so when
	 * retriggering this data, we do not have to re-create the panels.
	 */
	public void invalidateSettingsPanels() {
		for (int i = 0; i < m_vPanelList.size(); i++) {
			InterfaceAmpPanel panelCur = ((PanelTreePathPair) m_vPanelList.elementAt(i)).getPanel();
			// The shown panel gets state 102 and is reactivated so it reloads at once; the others
			// get 101 so they reload when next shown.
			if (panelCur == m_jpCurrentPanel) {
				panelCur.setPanelState(102);
				panelCur.onSetActive();
			}
			else {
				panelCur.setPanelState(101);
			}
		}
	}

	public int getLoginTimeout(int lApplianceId) {
		return 30;
	}

	/** set by stopUploadingViaAsmp: the upload in progress stops before its next block */
	protected boolean m_bStopUploading = false;

	/**
	 * Sends a file of the given ASMP file type to the appliance over the AMP's session, block by block.
	 * @param jdpProgress the progress dialog the stream reports to
	 * @return true if the whole file was sent; false if the appliance refused it or the upload was stopped
	 */
	public boolean uploadViaAsmp(JDialogProgress jdpProgress, int nFileType, InputStream isFile) throws Exception {
		ThreadAsmpSession session = m_acAsmpConnection.getAsmpSession();
		m_bStopUploading = false;
		if (session.openWrite(new AsmpFileInfo("firmware", nFileType, isFile.available())) != 0) {
			return false;
		}
		try {
			byte[] abBlock = new byte[SnmpHelper.BLOCK_SIZE];
			int nBlock = 0;
			int nRead;
			while (!m_bStopUploading && (nRead = isFile.read(abBlock, 0, abBlock.length)) > 0) {
				SnmpHelper.write(session, ++nBlock, java.util.Arrays.copyOf(abBlock, nRead));
			}
		}
		catch (IOException ex) {
			// the stream fails its read when the progress dialog is canceled
			m_bStopUploading = true;
		}
		finally {
			SnmpHelper.closeWrite(session, "firmware");
			isFile.close();
		}
		return !m_bStopUploading;
	}

	public void stopUploadingViaAsmp() {
		m_bStopUploading = true;
	}
}
