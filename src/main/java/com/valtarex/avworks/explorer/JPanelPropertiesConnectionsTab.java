/*
 * Shows, in a read-only list on one property-sheet tab, the connection paths that the registered
 * NMMs report for one unit. The constructor checks its arguments, lays out the components through
 * jbInit and then keeps the dialog and the unit. The sheet's onInit call then queries each NMM
 * from NmmDb with the unit's ID and fills the list with "type:description" entries. Nothing is
 * editable, so the OK, Apply and validity callbacks just accept. onHelp opens this tab's help page
 * in a window owned by the dialog's frame.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelPropertiesConnectionsTab
	extends JPanel
	implements InterfacePropertySheetPanel {
	public final static String CNAME = "JPanelPropertiesConnectionsTab";

	/**
	 * Shared by every instance; supplies the label, title and tooltip strings.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	JPanel panelComponents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabelConnections = new JLabel();
	JWrappingLabel jwLabelResync = new JWrappingLabel();
	JListValtarex jListConnections = new JListValtarex();
	JScrollPane jScrollPaneConnections = new JScrollPane();
	
	/**
	 * Owning dialog; onHelp casts its owner to JFrame to parent the help page.
	 */
	protected JDialogPropertySheet	m_jdps;
	private UnitInfo m_ui = null;

	/**
	 * Caps the list's viewport at 150 by 64 pixels; longer or wider lists scroll.
	 */
	private static final Dimension PREFERRED_VIEW_SIZE = new Dimension(150, 64);
	
	//
	// CONSTRUCTOR:
	//
	public JPanelPropertiesConnectionsTab(JDialogPropertySheet jdps, UnitInfo ui)
		throws ExceptionConstructorFailed {
		// Both arguments are required, and the check runs before any layout work is done.
		if ((jdps == null) || (ui == null)) {
			Trace.logError(CNAME, "invalid argument");
			throw new ExceptionConstructorFailed();
		}

		try {
			jbInit();
		} catch (Exception ex) {
			Trace.logError(CNAME, "jbInit failed");
			throw new ExceptionConstructorFailed();
		}

		m_jdps = jdps;
		m_ui = ui;
	}
	//
	// Component initialization.
	//
	void jbInit()
		throws Exception {
		panelComponents.setLayout(gridBagLayout1);
		this.setLayout(gridBagLayout2);
		jLabelConnections.setText(
				res.getString("JPanelPropertiesConnectionsTab_Connections_"));
		// The appliance name fills the {0} placeholder of the resync message through
		// MessageFormat.
		Object[] oa = { BrandingInfo.getApplianceNameSingular() };
		jwLabelResync.setText(MessageFormat.format
				(res.getString("JPanelPropertiesConnectionsTab_Resync"), oa));
		// Style 0 is Font.PLAIN, at 11 points.
		jListConnections.setFont(new java.awt.Font("Dialog", 0, 11));
		jScrollPaneConnections.setViewportView(jListConnections);
		jScrollPaneConnections.getViewport().setPreferredSize(PREFERRED_VIEW_SIZE);

		// Grid rows: caption at row 0, list at row 1, resync text at row 2; the list and the text
		// both have weighty 1.0, so they share extra height equally.
		panelComponents.add(jLabelConnections, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 11, 11), 0, 0));
		panelComponents.add(jwLabelResync, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(11, 11, 11, 11), 0, 0));
		panelComponents.add(jScrollPaneConnections, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 11, 0, 12), 0, 0));
		this.add(panelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	//
	// InterfacePropertySheetPanel
	//
	public boolean onInit() {
		InterfaceAVWorksNMM nmm;
		Vector nmmNames = new Vector();
		ConnectionPathInfo[] nmmConnections;
		
		// An NMM that throws is logged and skipped, so the others still contribute; one returning
		// an empty array adds nothing. Example: a path of type T and description D becomes the
		// entry "T:D".
		Iterator itr = NmmDb.iterateNmms();
		while (itr.hasNext()) {
			nmm = (InterfaceAVWorksNMM)itr.next();
			try {
				nmmConnections = nmm.getConnectionPaths(m_ui.getID());
				for ( int i=0; i<nmmConnections.length; i++ ) {
					nmmNames.addElement(
							nmmConnections[i].getType() + ":" + 
							nmmConnections[i].getDescription());
				}
			} catch(Exception ex) {
				Trace.logInfo(CNAME+":onInit", "caught an exception during getConnectionPaths call to an NMM");
			}
		}
		//
		// put the discovered paths to the list control
		//
		jListConnections.setListData(nmmNames);
		
		// Returns true even when every NMM failed; the list is then empty.
		return true;
	}
	
	public void onSetActive()
	{
	}
	
	/**
	 * No edits are possible here, so OK always succeeds.
	 */
	public boolean onOk()
	{
		return true;
	}
	
	public void onDestroy()
	{
	}
	
	public boolean onApply()
	{
		return true;
	}
	
	public void onHelp()
	{
		ResourceBundle RB = null;
		
		try {
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			RB = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		} catch (Exception e) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
		}
		
		BrowserHelper.showHelpPage ((JFrame)m_jdps.getOwner(), RB.getString ("IDH_VIEW_PROPERTIES_CONNECTIONS_TAB"));
		
	}
	
	public boolean isPageValid()
	{
		return true;
	}
	
	public String getTitle()
	{
		return res.getString("JPanelPropertiesConnectionsTab_Connections");
	}
	
	public String getTooltip()
	{
		return res.getString("JPanelPropertiesConnectionsTab_Connections1");
	}
	
	public ImageIcon getIcon()
	{
		return null;
	}
}
