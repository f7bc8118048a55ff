/*
 * Lets the user edit which servers a user may access by moving server entries between a no-access
 * list on the left and an allowed list on the right. The dialog is built once from a
 * JDialogAddUser parent and is opened only through showUser, because setVisible(true) is rejected.
 * showUser fills both list models from the user's assigned servers and the parent panel's full
 * server catalogue. Add and Remove shift selected entries between the models. OK writes the
 * allowed model back into the user and flags the parent dialog, while Cancel discards the edits.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogUserAccessRights extends JDialogCentered
{
	public static final String CNAME = "JDialogUserAccessRights";
	/**
	 * One static resource manager shared by every instance supplies all visible text, including
	 * the title, labels, button captions and error messages.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel m_jpNorthPanel = new JPanel();
	JPanel m_jpCenterPanel = new JPanel();
	JPanel m_jpSouthPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlName = new JLabel();
	JLabel m_jlNameValue = new JLabel();
	JPanel jPanel4 = new JPanel();
	JButton m_jbAdd = new JButton();
	JButton m_jbRemove = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanel5 = new JPanel();
	JButton m_jbHelp = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbOk = new JButton();
	JLabel m_jlAllowAccessTo = new JLabel();
	JLabel m_jlNoAcessTo = new JLabel();

	JListValtarex m_jlNoAccessList = new JListValtarex();
	JListValtarex m_jlAllowAccessList = new JListValtarex();

	/**
	 * After showUser these two models split the parent panel's servers between them: allowed holds
	 * the user's assigned servers and denied holds every other server.
	 */
	protected DefaultListModel m_dlmAccessAllowedServerList;
	protected DefaultListModel m_dlmAccessDeniedServerList;

	protected JPanelUsersSettings m_jpusParent;

	JScrollPane m_jspNoAccessList = new JScrollPane();
	JScrollPane m_jscAllowAccessList = new JScrollPane();

	protected JPanelUsersSettings.User m_uUser;
	protected JDialogAddUser m_jdauParent;

	/**
	 * Set by Add and Remove and reset to false each time showUser loads a user.
	 */
	protected boolean m_bIsModified = false;

	Border border1;
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	public JDialogUserAccessRights(JDialogAddUser jdauParent) throws ExceptionConstructorFailed
	{
		super(jdauParent, res.getString("JDialogUserAccessRights_User_access_rights"), true);
		try
		{
			m_jdauParent = jdauParent;
			// The parent's settings panel is stored before jbInit so that the catch block below
			// can log through it, and showUser later reads the full server catalogue from it.
			m_jpusParent = m_jdauParent.m_jpusParent;

			jbInit();

			// The list models are created and attached only after jbInit has placed the lists
			// inside their scroll panes.
			m_dlmAccessAllowedServerList = new DefaultListModel();
			m_dlmAccessDeniedServerList = new DefaultListModel();

			m_jlAllowAccessList.setModel(m_dlmAccessAllowedServerList);
			m_jlNoAccessList.setModel(m_dlmAccessDeniedServerList);

			setSize(getPreferredSize());
			setLocationRelativeTo(m_jdauParent);

			// Selecting in one list clears the other, so Add and Remove are never both enabled.
			// For example, choosing a row here makes clearSelection fire the no-access listener
			// with zero selected rows, which disables Add.
			m_jlAllowAccessList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					boolean bSelected = m_jlAllowAccessList.getSelectedIndices().length > 0;

					if (bSelected)
						m_jlNoAccessList.clearSelection();

					m_jbRemove.setEnabled(bSelected);
				}
			});

			m_jlNoAccessList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					boolean bSelected = m_jlNoAccessList.getSelectedIndices().length > 0;

					if (bSelected)
						m_jlAllowAccessList.clearSelection();

					m_jbAdd.setEnabled(bSelected);
				}
			});

			// Both move buttons start disabled because neither list has a selection yet.
			m_jbAdd.setEnabled(false);
			m_jbRemove.setEnabled(false);

			setResizable(false);

			ButtonPanel.equalize(jPanel5);
		} catch (Exception ex)
		{
			// Only the exception's message is logged, and the new ExceptionConstructorFailed
			// carries only the localized text, not the original exception.
			m_jpusParent.logError(res.getString("JDialogUserAccessRights_Exception_") + ex.getMessage());
			throw new ExceptionConstructorFailed(res.getString("JDialogUserAccessRights_Creating_user_access"));
		}
		pack();

		m_jlNoAccessList.requestFocus();
	}
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createLineBorder(Color.gray,2);
		this.getContentPane().setLayout(borderLayout1);
		m_jpCenterPanel.setLayout(gridBagLayout1);
		m_jlName.setHorizontalAlignment(SwingConstants.LEFT);
		m_jlName.setText(res.getString("JDialogUserAccessRights_Name_"));
		m_jlNameValue.setText("");
		m_jbAdd.setText(res.getString("JDialogUserAccessRights_Add_with_arrow"));
		m_jbAdd.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbAdd_actionPerformed(e);
				}
			});
		m_jbRemove.setText(res.getString("JDialogUserAccessRights_Remove"));
		m_jbRemove.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbRemove_actionPerformed(e);
				}
			});
		m_jpNorthPanel.setLayout(gridBagLayout2);
		jPanel4.setLayout(gridBagLayout3);
		m_jpSouthPanel.setLayout(gridBagLayout4);
		m_jbHelp.setText(res.getString("JDialogUserAccessRights_Help"));
		m_jbHelp.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbHelp_actionPerformed(e);
				}
			});
		m_jbCancel.setText(res.getString("JDialogUserAccessRights_Cancel"));
		m_jbCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbCancel_actionPerformed(e);
				}
			});
		m_jbOk.setText(res.getString("JDialogUserAccessRights_OK"));
		m_jbOk.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					 m_jbOk_actionPerformed(e);
				}
			});
		jPanel5.setLayout(flowLayout1);
		m_jlAllowAccessTo.setText(res.getString("JDialogUserAccessRights_Allow_access_to_"));
		m_jlNoAcessTo.setText(res.getString("JDialogUserAccessRights_No_access_to_"));
		this.getContentPane().add(m_jpNorthPanel, BorderLayout.NORTH);
		// The north panel puts the name caption and value on row 0 and a separator spanning both
		// columns on row 1. Weight 1.0 lets the value label absorb the extra width.
		m_jpNorthPanel.add(m_jlName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpNorthPanel.add(m_jlNameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpNorthPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		this.getContentPane().add(m_jpCenterPanel, BorderLayout.CENTER);
		// The centre grid has the no-access list in column 0, the Add/Remove stack in column 1 and
		// the allowed list in column 2, all on row 2. Both lists take weight 1.0 so they share
		// resizing, and their captions sit above them on rows 0 and 1.
		m_jpCenterPanel.add(jPanel4, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(m_jbAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jPanel4.add(m_jbRemove, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		m_jpCenterPanel.add(m_jspNoAccessList, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		m_jspNoAccessList.getViewport().add(m_jlNoAccessList,null);
		m_jpCenterPanel.add(m_jscAllowAccessList, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		m_jscAllowAccessList.getViewport().add(m_jlAllowAccessList,null);
		m_jpCenterPanel.add(m_jlAllowAccessTo, new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
		m_jpCenterPanel.add(m_jlNoAcessTo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
		this.getContentPane().add(m_jpSouthPanel, BorderLayout.SOUTH);
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button row spans the whole
		// south panel and is anchored to the east.
		m_jpSouthPanel.add(jPanel5, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		jPanel5.add(m_jbOk, null);
		jPanel5.add(m_jbCancel, null);
		jPanel5.add(m_jbHelp, null);
	}

	/**
	 * Only hiding is passed through. Opening must go through showUser so that the lists are loaded
	 * for a user first.
	 */
	public void setVisible(boolean b)
	{
		if (b)
			throw new RuntimeException("Do not call JDialogUserAccessRights.setVisible directly.  Call show(user) or hide() instead.");
		else
			super.setVisible(b);
	}

	/**
	 * Reloads both models from scratch on every call, so no entries carry over from an earlier
	 * user.
	 */
	public void showUser(JPanelUsersSettings.User uUser) throws Exception
	{
		m_bIsModified = false;
		m_uUser = uUser;

		m_jlNameValue.setText(uUser.m_szName);

		m_dlmAccessAllowedServerList.removeAllElements();
		m_dlmAccessDeniedServerList.removeAllElements();

		// Add all assigned servers to the allow access list, remember
		// assigned servers in hashtable for second step
		Hashtable htAssignedServers = new Hashtable();
		// The hashtable key lookup depends on Server's own equals and hashCode. Two distinct but
		// equal Server objects are therefore treated as the same server.
		for (int nIndex = 0; nIndex < uUser.getServerCount(); nIndex++)
		{
			JPanelUsersSettings.Server sServer = uUser.getServerAt(nIndex);
			m_dlmAccessAllowedServerList.addElement(sServer);
			htAssignedServers.put(sServer, sServer);
		}

		// Add all other servers to the no access list
		for (int nIndex = 0; nIndex < m_jpusParent.getServerCount(); nIndex++)
		{
			JPanelUsersSettings.Server sServer = m_jpusParent.getServerAt(nIndex);
			// A server is listed as denied only if no assigned server matches it. For example,
			// with a catalogue of A, B and C and assigned servers C and A, the allowed list shows
			// C then A and the denied list shows B.
			if (htAssignedServers.get(sServer) == null)
				m_dlmAccessDeniedServerList.addElement(sServer);
		}

		// switch default button to m_jbOk
		getRootPane().setDefaultButton(m_jbOk);

		// The qualified super call skips this class's override, which would throw for true.
		JDialogUserAccessRights.super.setVisible(true);
	}
	void m_jbOk_actionPerformed(ActionEvent e)
	{
		// Clearing first and then re-adding leaves the user's servers exactly equal to the allowed
		// list, in its displayed order, including entries moved there with Add.
		m_uUser.clearServerList();
		for (int nIndex = 0; nIndex < m_dlmAccessAllowedServerList.getSize(); nIndex++)
			m_uUser.addServer((JPanelUsersSettings.Server)m_dlmAccessAllowedServerList.get(nIndex));
		// The parent dialog is flagged as modified whenever OK is pressed, even if nothing was
		// moved.
		m_jdauParent.setAccessListModified(true);
		setVisible(false);
		this.dispose();
	}

	void m_jbCancel_actionPerformed(ActionEvent e)
	{
		// Should check if m_bIsModified==true and ask if should cancel changes
		setVisible(false);
		this.dispose();
	}

	void m_jbHelp_actionPerformed(ActionEvent e)
	{
		ResourceBundle helpResources = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			// The help page identifier comes from a separate Help bundle, not from the dialog's
			// text resources. A load failure is only traced here.
			helpResources  = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		}
		catch (Exception ex)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
		}

		// The page is opened relative to the controller's main frame, which is reached through the
		// add-user dialog's settings panel.
		BrowserHelper.showHelpPage(m_jdauParent.m_jpusParent.getController().getMainFrame(),
			helpResources.getString("IDH_USER_ACCESS_RIGHTS"));
	}

	void m_jbAdd_actionPerformed(ActionEvent e)
	{
		// getSelectedValues returns an array taken before any change, so removing entries from the
		// denied model inside the loop cannot shift the items still to be moved. Moved entries are
		// appended to the end of the allowed list.
		Object oServer[] = m_jlNoAccessList.getSelectedValues();
		for (int nIndex = 0; nIndex < oServer.length; nIndex++)
		{
			m_dlmAccessAllowedServerList.addElement(oServer[nIndex]);
			// removeElement drops the first entry equal to the server, so the entry leaves the
			// no-access list.
			m_dlmAccessDeniedServerList.removeElement(oServer[nIndex]);
		}
		m_jlNoAccessList.clearSelection();
		m_jbAdd.setEnabled(false);
		m_bIsModified = true;
	}

	void m_jbRemove_actionPerformed(ActionEvent e)
	{
		// This mirrors Add in the opposite direction: the selected entries leave the allowed model
		// and are appended to the end of the no-access model.
		Object oServer[] = m_jlAllowAccessList.getSelectedValues();
		for (int nIndex = 0; nIndex < oServer.length; nIndex++)
		{
			m_dlmAccessAllowedServerList.removeElement(oServer[nIndex]);
			m_dlmAccessDeniedServerList.addElement(oServer[nIndex]);
		}
		m_jlAllowAccessList.clearSelection();
		// Clearing the selection already fires the listener, but Remove is also disabled
		// explicitly so the button state does not depend on that event.
		m_jbRemove.setEnabled(false);
		m_bIsModified = true;
	}
}
