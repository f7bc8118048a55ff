/*
 * Drives a dialog that edits which ports a user may access, using two list models: one for allowed
 * ports and one for denied ports. The constructor builds the dialog through createView and
 * initializeView, which create the models and attach them to the dialog's two lists. showUser then
 * fills the allowed model from the user's ports and the denied model from the users-panel ports
 * the user lacks. addAction and removeAction move the selected entries between the two models.
 * okAction writes the allowed model back to the user and passes the modified flag up to the parent
 * controller, while cancelAction leaves the user untouched.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AccessRightsDialogController implements InterfaceController
{
	public static final String CNAME = "AccessRightsDialogController";
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
	
	// ************************************************************************
	// Constants
	// ************************************************************************
	public static final String TRACE_CONTEXT        = CNAME;
	// ************************************************************************
	// Globals
	// ************************************************************************

	// Model List
	protected DefaultListModel  m_dlmAccessAllowedServerList;
	protected DefaultListModel  m_dlmAccessDeniedServerList;
	
	// ************************************************************************
	// Members
	// ************************************************************************

	/*
	 * The User whose access rights are being edited
	 */
	protected User m_uUser;

	/**
	 * Set true by addAction and removeAction, reset by showUser, and read only in okAction, so a
	 * move counts as a change even if a later move undoes it.
	 */
	protected boolean m_bIsModified = false;
	
	/*
	 * The dialog in which the access rights are being edited
	 */
	protected JDialogUserAccessRights m_jduarDialog;

	/*
	 * The AddUser dialog or EditUser dialog controller that launched this dialog
	 */
	protected EditUserDialogController m_amucParentController;
	
	/*
	 * Construct and instance of this controller
	 */
	public AccessRightsDialogController(EditUserDialogController amucParentController) throws ExceptionConstructorFailed
	{
		m_amucParentController = amucParentController;
		// createView assigns m_jduarDialog itself and returns that same dialog, so the cast holds.
		// It also creates the list models that showUser later clears, so they exist before any
		// showing.
		m_jduarDialog = (JDialogUserAccessRights)createView();
		m_jduarDialog.pack();
		m_jduarDialog.requestFocus();
	}

	/* 
	 * Only hiding is allowed here; use showUser() to show the dialog
	 */
	public void setVisible(boolean b) {
		if (b) {
			// Showing must go through showUser so the lists are filled for a user first; passing
			// true throws before any state changes.
			throw new RuntimeException("Do not call AccessRightsDialogController.setVisible directly.  Call show(user) or hide() instead.");
		}
		m_jduarDialog.setVisible(b);
	}
	
	/*
	 * Show this dialog for the given user
	 */
	public void showUser(User user) throws Exception
	{
		// The flag is reset here so that each showing tracks only its own edits.
		m_bIsModified = false;
		m_uUser = user;
		m_jduarDialog.getNameLabel().setText(user.m_szName);

		// Clear out previous lists of servers
		m_dlmAccessAllowedServerList.removeAllElements();
		m_dlmAccessDeniedServerList.removeAllElements();

		// Used as a set of the allowed ports. For example, if the user has ports A and B and the
		// panel has A, B and C, then A and B go to the allowed list and only C to the denied list.
		Hashtable htAllowedServers = new Hashtable();
		
		// Add allowed Servers
		for (int i=0; i<user.getPortCount(); i++)
		{
			Port port = user.getPortAt( i );
			m_dlmAccessAllowedServerList.addElement( port );
			htAllowedServers.put( port, port );
		}
		
		// Add denied Servers
		UsersPanelController usersPanelController = m_amucParentController.getUsersPanelController();
		for (int i=0; i<usersPanelController.getPortCount(); i++)
		{
			Port port = usersPanelController.getPortAt( i );
			if ( htAllowedServers.get( port )==null )
				m_dlmAccessDeniedServerList.addElement( port );
		}

		// Makes the Enter key press OK while this dialog is shown.
		m_jduarDialog.getRootPane().setDefaultButton(m_jduarDialog.getOkButton());
		
		// Make it visible
		m_jduarDialog.setVisible(true);
	}
	
	/*
	 * OK button pressed
	 */
	void okAction()
	{
		// The user's list is cleared and then rebuilt, so afterwards it holds exactly the allowed
		// model's entries in the model's order.
		m_uUser.clearPortList();
		for (int i=0; i<m_dlmAccessAllowedServerList.getSize(); i++)
		{
			m_uUser.addPort( (Port)m_dlmAccessAllowedServerList.get(i) ); 
		}
		// The parent's flag is only ever set true here, never cleared, so a change recorded by the
		// parent earlier survives a session with no moves.
		if(m_amucParentController.isAccessListModified() || m_bIsModified)
		{
		    m_amucParentController.setIsAccessListModified(true);
		}
		// Passing false gets past the guard in setVisible, which refuses only true.
		setVisible(false);
		m_jduarDialog.dispose();
	}

	/*
	 * Cancel button pressed
	 */
	void cancelAction()
	{
		// Moves made in the lists are simply dropped, because only okAction copies the allowed
		// model into the user.
		setVisible(false);
		m_jduarDialog.dispose();
	}

	/*
	 * Help button pressed
	 */
	void helpAction()
	{
		String url = m_amucParentController.getAccessRightsDialogHelpUrl();
		// When the parent gives no help URL, the Help button does nothing.
		if (url!=null) {
			BrowserHelper.showHelpPage(m_amucParentController.getUsersPanelController().getAmpController().getMainFrame(), url);
		}
	}

	/*
	 * Add button pressed
	 */
	void addAction()
	{
		JList jlNoAccessServers = m_jduarDialog.getNoAccessList();
		
		// Each selected port is appended to the end of the allowed list and removed from the
		// denied list.
		Object allSelected[] = jlNoAccessServers.getSelectedValues();
		for (int i=0; i<allSelected.length; i++) {
			m_dlmAccessAllowedServerList.addElement(allSelected[i]);
			m_dlmAccessDeniedServerList.removeElement(allSelected[i]);
		}
		
		jlNoAccessServers.clearSelection();
		// Add stays disabled until the user makes a new selection in the denied list.
		m_jduarDialog.getAddButton().setEnabled(false);
		m_bIsModified = true;
	}
	
	/*
	 * Remove button pressed
	 */
	void removeAction()
	{
		JList jlHasAccessServers = m_jduarDialog.getAllowAccessList();
		Object allSelected[] = jlHasAccessServers.getSelectedValues();
		for (int i=0; i<allSelected.length; i++) {
			m_dlmAccessAllowedServerList.removeElement(allSelected[i]);
			m_dlmAccessDeniedServerList.addElement(allSelected[i]);
		}
		
		jlHasAccessServers.clearSelection();
		m_jduarDialog.getRemoveButton().setEnabled(false);

		// Marks the session as changed so that okAction reports it to the parent.
		m_bIsModified = true;
	}
	
	// ************************************************************************
	// Implement the InterfaceController methods
	// ************************************************************************
	
	/*
	 * Create a new instance of this controllers view (JDialogUserAccessRights)
	 * and create model that will be used
	 */
	public Component createView()	{
		m_jduarDialog = new JDialogUserAccessRights(this, (JDialog)m_amucParentController.getView());
		initializeView();
		return m_jduarDialog; 
	}

	/*
	 * Do set up of the JDialogUserAccessRights views sub controls
	 */
	public void initializeView()
	{
		// Hook-up the input lists

		JList jlHasAccessServers = m_jduarDialog.getAllowAccessList();
		JList jlNoAccessServers = m_jduarDialog.getNoAccessList();
		
		m_jduarDialog.getNoAccessScrollPane().getViewport().setPreferredSize(new Dimension(150, 150));
		m_jduarDialog.getAllowAccessScrollPane().getViewport().setPreferredSize(new Dimension(150, 150));
		
		m_dlmAccessAllowedServerList = new DefaultListModel();
		m_dlmAccessDeniedServerList = new DefaultListModel();
		
		jlHasAccessServers.setModel(m_dlmAccessAllowedServerList);
		jlNoAccessServers.setModel(m_dlmAccessDeniedServerList);
	
		m_jduarDialog.setSize(m_jduarDialog.getPreferredSize());
		
		// The two listeners allow a selection in only one list at a time: selecting in one clears
		// the other. Each button is enabled only while its own list has a selection.
		jlHasAccessServers.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				boolean enabled = m_jduarDialog.getAllowAccessList().getSelectedIndices().length > 0;
				if (enabled) {
					m_jduarDialog.getNoAccessList().clearSelection();
				}
				m_jduarDialog.getRemoveButton().setEnabled(enabled);
			}});
		jlNoAccessServers.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				boolean enabled = m_jduarDialog.getNoAccessList().getSelectedIndices().length > 0;
				if (enabled) {
				m_jduarDialog.getAllowAccessList().clearSelection();
				}
				m_jduarDialog.getAddButton().setEnabled(enabled);
			}});

		// Nothing is selected yet, so both move buttons start disabled.
		m_jduarDialog.getAddButton().setEnabled(false);
		m_jduarDialog.getRemoveButton().setEnabled(false);
		
		m_jduarDialog.setResizable(false);
		
		// Equalize the buttons after the labels are set
		ButtonPanel.equalize(m_jduarDialog.getButtonPanel());
	}

	/*
	 * Get the view
	 */
	public Component getView()
	{
		// The constructor normally sets the dialog already, so this branch only builds it if it is
		// still missing.
		if (m_jduarDialog==null) {
			createView();
		}
		
		return m_jduarDialog; 
	}
}
