/*
 * Shows a list of users connected to an appliance session, refreshed each time the dialog is
 * shown. Showing it registers the dialog as the session's connected-users listener and sends a
 * request. The session then answers through connectedUsersResponse, which replaces the list
 * contents. Hiding it unregisters the listener, and the dialog is kept for later reuse.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogConnectedUsers extends JDialogCentered implements InterfaceConnectedUsersListener
{
	public final static String CNAME = "JDialogConnectedUsers";

	static ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jButtonOK = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList jListUsers = new JList();
	DefaultListModel listModel = new DefaultListModel();
	/**
	 * Must be set before jbInit, because the title reads the appliance name from it.
	 */
	ApplianceSession m_applianceSession;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	String m_szHelpURL;

	public JDialogConnectedUsers(Frame frame, ApplianceSession applianceSession, String szHelpURL) throws HeadlessException
	{
		super(frame, false);
		m_applianceSession = applianceSession;
		m_szHelpURL = szHelpURL;
		try
		{
			// A layout failure is swallowed, which leaves the dialog unpacked but still
			// constructed.
			jbInit(frame);
			this.pack();
		}
		catch (Exception e) 
		{
		}

		this.getRootPane().setDefaultButton(jButtonOK);
	}

	private void jbInit(Frame frame) throws Exception
	{
		getContentPane().setLayout(gridBagLayout3);
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setLayout(gridBagLayout2);
		jButtonOK.setText(res.getString("JDialogConnectedUsers_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				jButtonOK_actionPerformed(event);
			}
		});
		setResizable(true);
		// The appliance name fills the {0} placeholder of the localized title pattern.
		this.setTitle(MessageFormat.format(res.getString("JDialogConnectedUsers_ConnectedUsers_Title"), new Object[] {m_applianceSession.getApplianceName()}));
		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 1, 0, 0), 0, 0));
		getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));

		jPanel2.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 50, 9, 50), 12, 0));

		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 7, 4), 50, 50));
		jScrollPane1.getViewport().add(jListUsers, null);
		jListUsers.setModel(listModel);
}

	void jButtonOK_actionPerformed(ActionEvent event)
	{
		// Hides without disposing, which goes through the override below and stops updates; the
		// dialog can be shown again later.
		this.setVisible(false);
	}

	public void setVisible(boolean state)
	{
		if (state)
		{
			// The listener is registered before the request is sent, so a reply cannot arrive
			// before the dialog is listening.
			m_applianceSession.registerConnectedUsersListener(this);
			try 
			{
				// If the request fails, the dialog still shows and keeps whatever list the last
				// response left.
				m_applianceSession.cmdGetConnectedUsers();
			}
			catch (IOException e)
			{
			}
		}
		else
		{
			m_applianceSession.unregisterConnectedUsersListener(this);
		}
		super.setVisible(state);
	}
	public void connectedUsersResponse(int nConnectedCount, String astrConnectedUsers[])
	{
		// Clearing first makes each response replace the list; entries appear in array order, and
		// the array's length alone decides how many there are.
		listModel.clear();
		for (int x = 0; x < astrConnectedUsers.length; x++)
		{
			listModel.addElement(astrConnectedUsers[x]);
		}
	}
}
