/*
 * Edits four text properties of one unit (description, contact, contact phone and comment) and
 * writes the changed ones back to the APPLIANCES or SERVERS table. The constructor builds the
 * layout, and onInit then loads the unit's current values and attaches one shared document
 * listener. On the first edit that listener enables the dialog's Apply button and raises
 * m_bChangesPending. onOk and onApply both call applyChanges, which issues one UPDATE containing
 * only the fields that differ, copies the new values into the UnitInfo and broadcasts a
 * database-modified event. isPageValid enforces length limits on changed fields.
 * fireDbaseModifyEvent records a per-unit key in the dialog, and onDestroy checks that key before
 * trying the event again.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPropertiesInformationTab
	extends JPanel
	implements InterfacePropertySheetPanel {
	public final static String CNAME = "JPanelPropertiesInformationTab";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	JPanel panelComponents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabelDescription = new JLabel();
	JScrollPane jScrollPaneDescription = new JScrollPane();
	JTextArea jTextAreaDescription = new JTextArea();
	JLabel jLabelContact = new JLabel();
	JScrollPane jScrollPaneContact = new JScrollPane();
	JTextArea jTextAreaContact = new JTextArea();
	JTextField jTextFieldContactPhone = new JTextField();
	JLabel jLabelPhoneNumber = new JLabel();
	JLabel jLabelComment = new JLabel();
	JScrollPane jScrollPaneComments = new JScrollPane();
	JTextArea jTextAreaComment = new JTextArea();

	protected JDialogPropertySheet	m_jdps;
	private UnitInfo m_ui = null;
	/**
	 * Raised after a successful UPDATE and cleared once the modified event is broadcast;
	 * fireDbaseModifyEvent does nothing while it is false.
	 */
	private boolean m_bDatabaseModified = false;
	/**
	 * True from the first edit until applyChanges succeeds; it lets applyChanges skip all work
	 * when nothing was typed.
	 */
	private boolean	m_bChangesPending = false;
	private boolean	m_bInitialized = false;
	
	
	//
	// CONSTRUCTOR:
	//
	public JPanelPropertiesInformationTab(JDialogPropertySheet jdps, UnitInfo ui)
	throws ExceptionConstructorFailed {
		if ((jdps == null) || (ui == null)) {
			Trace.logError(CNAME, "invalid argument");
			// The error message is shown to the user before the constructor failure is thrown.
			Message.show(this, res.getString("JPanelPropertiesInformationTab_Could_not_execute_the101"));	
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
		jLabelDescription.setText(res.getString("JPanelPropertiesInformationTab_Description_"));
		// These placeholder texts are replaced with the unit's values in onInit.
		jTextAreaDescription.setText("Description");
		jTextAreaDescription.setLineWrap(true);
		jTextAreaDescription.setWrapStyleWord(true);
		jScrollPaneDescription.setPreferredSize(new Dimension(100, 40));
		jLabelContact.setText(
			res.getString("JPanelPropertiesInformationTab_Contact_"));
		jTextAreaContact.setText("Contact");
		jTextAreaContact.setLineWrap(true);
		jTextAreaContact.setWrapStyleWord(true);
		jTextFieldContactPhone.setPreferredSize(new Dimension(100, 21));
		jTextFieldContactPhone.setText(res.getString("JPanelPropertiesInformationTab_Phone_Number"));
		jLabelPhoneNumber.setText(
			res.getString("JPanelPropertiesInformationTab_Contact_Phone_Number_"));
		jLabelComment.setText(res.getString("JPanelPropertiesInformationTab_Comment_"));
		jTextAreaComment.setText("Comments");
		jTextAreaComment.setLineWrap(true);
		jTextAreaComment.setWrapStyleWord(true);
		jScrollPaneContact.setPreferredSize(new Dimension(100, 40));
		jScrollPaneComments.setPreferredSize(new Dimension(100, 60));

		this.add(panelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Grid rows: description label at 0 and text at 1, contact label at 2 and text at 3, phone
		// label at 4 and field at 5, comment label at 6 and text at 7. The three text panes with
		// weighty 0.5 split extra height equally.
		panelComponents.add(
			jLabelDescription,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.5,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 11,6, 11),
				0,
				0));
		panelComponents.add(
			jScrollPaneDescription,
			new GridBagConstraints(				0,
				1,
				2,
				1,
				0.5,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 11, 12, 11),
				0,
				0));
		jScrollPaneDescription.getViewport().add(jTextAreaDescription, null);
		panelComponents.add(
			jLabelContact,
			new GridBagConstraints(
				0,
				2,
				2,
				1,
				0.5,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 11, 6, 11),
				0,
				0));
		panelComponents.add(
			jScrollPaneContact,
			new GridBagConstraints(
				0,
				3,
				2,
				1,
				0.5,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 11, 12, 11),
				0,
				0));
		jScrollPaneContact.getViewport().add(jTextAreaContact, null);
		panelComponents.add(jTextFieldContactPhone, new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 12, 11), 0, 0));
		panelComponents.add(jLabelPhoneNumber, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 6, 11), 0, 0));
		panelComponents.add(jLabelComment, new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 6, 11), 0, 0));
		panelComponents.add(jScrollPaneComments, new GridBagConstraints(0, 7, 1, 1, 0.5, 0.5
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
		jScrollPaneComments.getViewport().add(jTextAreaComment, null);
	}
	//
	// InterfacePropertySheetPanel
	//

	public boolean onInit() {
		// Gives the three text areas the phone field's font, so all four inputs share one font.
		Font f = jTextFieldContactPhone.getFont();
		jTextAreaComment.setFont(f);
		jTextAreaContact.setFont(f);
		jTextAreaDescription.setFont(f);
		
		// Text is loaded before the listeners are attached, so loading the values does not count
		// as an edit or enable Apply.
		jTextAreaDescription.setText(m_ui.getDescription());
		jTextAreaContact.setText(m_ui.getContact());
		jTextFieldContactPhone.setText(m_ui.getContactPhone());
		jTextAreaComment.setText(m_ui.getComment());
		
		DocumentListener changed = new javax.swing.event.DocumentListener() {
			public void insertUpdate(DocumentEvent e)
			{
				// Only the first edit calls setApplyButtonEnabled; later keystrokes find the flag
				// already set.
				if ( !m_bChangesPending ) {
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
				}
			}
			public void removeUpdate(DocumentEvent e)
			{
				if ( !m_bChangesPending ) {
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
				}
			}
			// For plain text documents this reports only attribute changes, which are not treated
			// as edits.
			public void changedUpdate(DocumentEvent e)
			{
			}
		};
		
		jTextAreaDescription.getDocument().addDocumentListener(changed);
		jTextAreaContact.getDocument().addDocumentListener(changed);
		jTextFieldContactPhone.getDocument().addDocumentListener(changed);
		jTextAreaComment.getDocument().addDocumentListener(changed);
		
		m_bInitialized = true;
		
		return true;
	}
	
	public void onSetActive()
	{
	}
	
	public boolean onOk()
	{
		return applyChanges();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// helper method shared by onApply() and onOk()
	////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean applyChanges()
	{
		try {
			// With no edits since the last successful apply, succeeds without touching the
			// database.
			if ( !m_bChangesPending ) 
				return true;
			
			boolean bFoundChanges = false;
			StringBuffer sqlUpdate = new StringBuffer();
			// The unit's kind selects the table; the column names are the same for both tables.
			if ( m_ui.isAppliance() )
				sqlUpdate.append("UPDATE APPLIANCES SET ");
			else
				sqlUpdate.append("UPDATE SERVERS SET ");
			
			String	propertyNew;
			
			propertyNew = jTextAreaDescription.getText().trim();
			// Only the typed value is trimmed before the comparison, and a null stored value
			// counts as changed. Each field after the first changed one is prefixed by a comma.
			if ( !propertyNew.equals(m_ui.getDescription()) ) {
				if ( bFoundChanges )
					sqlUpdate.append(",");
				sqlUpdate.append("DESCRIPTION = ").append(SqlCmd.quote(propertyNew));
				bFoundChanges = true;
			}
			
			propertyNew = jTextAreaContact.getText().trim();
			if ( !propertyNew.equals(m_ui.getContact()) ) {
				if ( bFoundChanges )
					sqlUpdate.append(",");
				sqlUpdate.append("CONTACT = ").append(SqlCmd.quote(propertyNew));
				bFoundChanges = true;
			}
			
			propertyNew = jTextFieldContactPhone.getText().trim();
			if ( !propertyNew.equals(m_ui.getContactPhone()) ) {
				if ( bFoundChanges )
					sqlUpdate.append(",");
				sqlUpdate.append("CONTACT_PHONE = ").append(SqlCmd.quote(propertyNew));
				bFoundChanges = true;
			}
			
			propertyNew = jTextAreaComment.getText().trim();
			if ( !propertyNew.equals(m_ui.getComment()) ) {
				if ( bFoundChanges )
					sqlUpdate.append(",");
				sqlUpdate.append("COMMENT = ").append(SqlCmd.quote(propertyNew));
				bFoundChanges = true;
			}
			
			// Example: if only contact and comment changed for a server with ID 7, the statement
			// is "UPDATE SERVERS SET CONTACT = <quoted>,COMMENT = <quoted> WHERE ID = 7;". If
			// every field matches after trimming, no SQL is sent, but the pending flag is still
			// cleared.
			if ( bFoundChanges ) {
				sqlUpdate.append(" WHERE ID = ").append(m_ui.getID());
				sqlUpdate.append(";");
				String sql = sqlUpdate.toString();
				Trace.logInfo(CNAME+":onOk", "About to send SQL statement="+sql);
				DatabaseSession.executeUpdate(sql);
				
				// database is modified, so set the flag and update modified property values
				m_bDatabaseModified = true;
				// Stores the trimmed values in the UnitInfo, so the next comparison and
				// isPageValid measure against what was just written.
				m_ui.setDescription(jTextAreaDescription.getText().trim());
				m_ui.setContact(jTextAreaContact.getText().trim());
				m_ui.setContactPhone(jTextFieldContactPhone.getText().trim());
				m_ui.setComment(jTextAreaComment.getText().trim());
				Trace.logInfo(CNAME+":onOk", "SQL command executed successfully");
				
				// mandate a dbase modified event for the exiting m_ui unit
				fireDbaseModifyEvent();
			}
			
			// Clearing the flag lets the next edit enable Apply again.
			m_bChangesPending = false;
			return true;
		} catch (Exception e) {
			Trace.logError(CNAME+":onOk", "Failed to write the changes", e);
			Message.show(this, res.getString("JPanelPropertiesInformationTab_Not_all_properties101"));
			return false;
		}
	}
	
	public void onDestroy()
	{
		// The key must match the one built in fireDbaseModifyEvent. Any value stored under it
		// means the event for this unit was already broadcast through this dialog.
		String sKey = "DBASE Modified Event Sent For Unit " + m_ui.getName();
		UnitInfo alreadySent = (UnitInfo)m_jdps.getValue(sKey);
		if ( alreadySent == null )
			fireDbaseModifyEvent();
	}
	
	public boolean onApply()
	{
		return applyChanges();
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
		
		BrowserHelper.showHelpPage ((JFrame)m_jdps.getOwner(), RB.getString ("IDH_VIEW_PROPERTIES_INFORMATION_TAB"));
	}
	
	public boolean isPageValid()
	{
		String str = jTextAreaDescription.getText().trim();
		// Limits are 128 characters for description and contact, 64 for the phone and 256 for the
		// comment, counted after trimming. They apply only to changed values, so an unchanged
		// stored value of any length passes. Example: a newly typed 130-character description is
		// rejected, and focus moves to that field.
		if ( !str.equals(m_ui.getDescription()) && str.length() > 128 ) {	
			Message.show(this, res.getString("JPanelPropertiesInformationTab_The_Description_field"));
			jTextAreaDescription.grabFocus();
			return false;
		}
		
		str = jTextAreaContact.getText().trim();
		if ( !str.equals(m_ui.getContact()) && str.length() > 128 ) {
			Message.show(this, res.getString("JPanelPropertiesInformationTab_The_Contact_field_is"));
			jTextAreaContact.grabFocus();
			return false;
		}
		
		str = jTextFieldContactPhone.getText().trim();
		if ( !str.equals(m_ui.getContactPhone()) && str.length() > 64 ) {
			Message.show(this, res.getString("JPanelPropertiesInformationTab_The_Contact_Phone"));
			jTextFieldContactPhone.grabFocus();
			return false;
		}
		
		str = jTextAreaComment.getText().trim();
		if ( !str.equals(m_ui.getComment()) && str.length() > 256 ) {
			Message.show(this, res.getString("JPanelPropertiesInformationTab_The_Comment_field_is"));
			jTextAreaComment.grabFocus();
			return false;
		}
		
		return true;
	}
	
	public String getTitle()
	{
		return res.getString("JPanelPropertiesInformationTab_Information");
	}
	
	public String getTooltip()
	{
		return res.getString("JPanelPropertiesInformationTab_Information1");
	}
	
	public ImageIcon getIcon()
	{
		return null;
	}
	
	/**
	 * The key includes the unit's name, so units sharing a name share one key in the dialog.
	 */
	private void fireDbaseModifyEvent()
	{
		String sKey = "DBASE Modified Event Sent For Unit " + m_ui.getName();
		if ( m_bDatabaseModified ) {
			// m_ui is cast to the subtype that matches isAppliance, and each broadcast is sent as
			// a one-element array.
			if (m_ui.isAppliance()) {
				try {
					AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent( new ApplianceInfo[]{(ApplianceInfo)m_ui} );
				} catch ( Exception e ) {} // ignore
			} else {
				try {
					AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent( new ServerInfo[]{(ServerInfo)m_ui} );
				} catch ( Exception e ) {} // ignore
			}
			
			// Records the send under the key for onDestroy to check, then clears the flag so a
			// repeated call does not broadcast again.
			m_jdps.putValue(sKey, m_ui);
			m_bDatabaseModified = false;
		}
	}
}
