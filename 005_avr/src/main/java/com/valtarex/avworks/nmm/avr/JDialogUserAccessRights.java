/*
 * Lets the user choose which servers a user may access, in a dialog opened over the add-user
 * dialog. The dialog splits the servers into an available list and an assigned list, and the add
 * and remove buttons move the selected entries between them. OK writes the assigned list back into
 * the edited user and flags the parent dialog as modified. The dialog can only be shown through
 * showUser, which fills both lists, because the overridden setVisible refuses to show it.
 * Selecting entries in one list clears the selection in the other, so only the matching move
 * button is active.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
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
	/**
	 * Shared by all instances and set up when the class loads, before any dialog exists; every
	 * label and button text in jbInit is read from it.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

	BorderLayout borderLayout = new BorderLayout();
	JPanel headerPanel = new JPanel();
	JPanel listPanel = new JPanel();
	JPanel footerPanel = new JPanel();
	GridBagLayout listLayout = new GridBagLayout();
	JLabel userLabel = new JLabel();
	JLabel userNameValue = new JLabel();
	JPanel addRemovePanel = new JPanel();
	JButton addButton = new JButton();
	JButton removeButton = new JButton();
	GridBagLayout headerLayout = new GridBagLayout();
	GridBagLayout addRemoveLayout = new GridBagLayout();
	JPanel buttonsPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton helpButton = new JButton();
	JButton okButton = new JButton();
	JLabel assignedLabel = new JLabel();
	JLabel availableLabel = new JLabel();
	JListValtarex availableServersList = new JListValtarex();
	JListValtarex assignedServersList = new JListValtarex();
	/**
	 * Created in the constructor after jbInit and refilled on every showUser call; elements are
	 * JPanelUsersSettings.Server objects, and showUser puts a server in availableModel only if it
	 * is not already assigned.
	 */
	protected DefaultListModel assignedModel;
	protected DefaultListModel availableModel;
	protected JPanelUsersSettings usersSettings;
	JScrollPane availableScrollPane = new JScrollPane();
	JScrollPane assignedScrollPane = new JScrollPane();
	/**
	 * The user from the latest showUser call; OK rebuilds this user's server list from
	 * assignedModel.
	 */
	protected JPanelUsersSettings.User editedUser;
	protected JDialogAddUser dlgAddUser;
	/**
	 * Reset by showUser and set by add and remove; the OK handler reports the change to the parent
	 * through dlgAddUser and does not read this flag.
	 */
	protected boolean accessListModified = false;
	Border border;
	GridBagLayout footerLayout = new GridBagLayout();
	FlowLayout buttonsLayout = new FlowLayout();

	/**
	 * Constructor
	 */
	public JDialogUserAccessRights(JDialogAddUser d) throws ExceptionConstructorFailed
	{
		// The add-user dialog owns this one, and usersSettings is taken from it so that the full
		// server list and the help frame come from the same settings panel.
		super(d, resources.getString(zkmToString("")), true);
		dlgAddUser = d;
		usersSettings = d.usersSettings;
		// jbInit must run before the models are attached and before pack, because it builds the
		// panels and scroll panes that hold the lists.
		jbInit();

		assignedModel = new DefaultListModel();
		availableModel = new DefaultListModel();
		assignedServersList.setModel(assignedModel);
		availableServersList.setModel(availableModel);
		this.setSize(this.getPreferredSize());
		this.setLocationRelativeTo(d);
		// The remove button follows whether anything is selected in the assigned list, and a
		// non-empty selection here clears the available list. When AmpControllerAvr.skipChecks is
		// set, neither the selection nor the button state changes.
		assignedServersList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					boolean skipChecks = AmpControllerAvr.skipChecks;
					boolean selection = assignedServersList.getSelectedIndices().length > 0;
					if (!skipChecks)
					{
						if (selection)
						{
							availableServersList.clearSelection();
						}
						removeButton.setEnabled(selection);
					}
				}
			}
		);
		// Mirror of the listener above, for the available list and the add button.
		availableServersList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					boolean skipChecks = AmpControllerAvr.skipChecks;
					boolean selection = availableServersList.getSelectedIndices().length > 0;
					if (!skipChecks)
					{
						if (selection)
						{
							assignedServersList.clearSelection();
						}
						addButton.setEnabled(selection);
					}
				}
			}
		);

		// Both move buttons start disabled and become enabled only when a list selection is made.
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		this.setResizable(false);
		// Runs before pack, so the packed size includes any change it makes to the OK, Help and
		// Cancel buttons.
		ButtonPanel.equalize(buttonsPanel);
		pack();
		availableServersList.requestFocus();
	}

	/**
	 * Initializes GUI.
	 */
	private void jbInit()
    {
		border = BorderFactory.createLineBorder(Color.gray, 2);
		this.getContentPane().setLayout(borderLayout);
		listPanel.setLayout(listLayout);
		userLabel.setHorizontalAlignment(SwingConstants.LEFT);
		userLabel.setText(resources.getString(zkmToString("")));
		userNameValue.setText("");
		addButton.setText(resources.getString(zkmToString("")));
		addButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbAdd_actionPerformed(e);
				}
			}
		);
		removeButton.setText(resources.getString(zkmToString("")));
		removeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbRemove_actionPerformed(e);
				}
			}
		);
		headerPanel.setLayout(headerLayout);
		addRemovePanel.setLayout(addRemoveLayout);
		footerPanel.setLayout(footerLayout);
		cancelButton.setText(resources.getString(zkmToString("")));
		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbCancel_actionPerformed(e);
				}
			}
		);
		helpButton.setText(resources.getString(zkmToString("")));
		helpButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbHelp_actionPerformed(e);
				}
			}
		);
		okButton.setText(resources.getString(zkmToString("")));
		okButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jbOk_actionPerformed(e);
				}
			}
		);
		buttonsPanel.setLayout(buttonsLayout);
		assignedLabel.setText(resources.getString(zkmToString("")));
		availableLabel.setText(resources.getString(zkmToString("")));
		this.getContentPane().add(headerPanel, zkmToString(""));
		headerPanel.add(
			userLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5),
				0,
				0
			)
		);
		headerPanel.add(
			userNameValue,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0
			)
		);
		headerPanel.add(
			new JSeparator(JSeparator.HORIZONTAL),
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10),
				0,
				0
			)
		);
		this.getContentPane().add(listPanel, zkmToString(""));
		// Grid of the list panel: column 0 holds the available label in row 1 and its list in row
		// 2, column 1 holds the add/remove buttons in row 2, and column 2 holds the assigned label
		// across rows 0–1 and its list in row 2. Both scroll panes have weight 1.0 on both axes,
		// so they share any extra space equally while the button column keeps its preferred width.
		listPanel.add(
			addRemovePanel,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0
			)
		);
		addRemovePanel.add(
			addButton,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0
			)
		);
		addRemovePanel.add(
			removeButton,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0
			)
		);
		listPanel.add(
			availableScrollPane,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10),
				0,
				0
			)
		);
		availableScrollPane.getViewport().add(availableServersList, null);
		listPanel.add(
			assignedScrollPane,
			new GridBagConstraints(
				2,
				2,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10),
				0,
				0
			)
		);
		assignedScrollPane.getViewport().add(assignedServersList, null);
		listPanel.add(
			assignedLabel,
			new GridBagConstraints(
				2,
				0,
				1,
				2,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5),
				0,
				0
			)
		);
		listPanel.add(
			availableLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 0),
				0,
				0
			)
		);
		this.getContentPane().add(footerPanel, zkmToString(""));
		// A gridwidth of 0 is GridBagConstraints.RELATIVE; anchor EAST with no fill keeps the
		// OK/Help/Cancel row at its preferred size on the right edge.
		footerPanel.add(
			buttonsPanel,
			new GridBagConstraints(
				0,
				0,
				0,
				1,
				1.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(10, 0, 10, 0),
				0,
				0
			)
		);
		buttonsPanel.add(okButton, null);
		buttonsPanel.add(helpButton, null);
		buttonsPanel.add(cancelButton, null);
	}

	/**
	 * Calling setVisible(true) on this dialog throws a RuntimeException, so it must be shown
	 * through showUser, which calls super.setVisible(true) directly; setVisible(false) hides it as
	 * usual.
	 */
	public void setVisible(boolean b)
	{
		if (b) throw new RuntimeException(zkmToString(""));
		super.setVisible(b);
	}

	/**
	 * Shows Dialog.
	 */
	public void showUser(JPanelUsersSettings.User user) throws Exception
	{
		// Clears the modified flag and both models, so nothing is left over from an earlier user.
		boolean skipChecks = AmpControllerAvr.skipChecks;
		accessListModified = false;
		editedUser = user;
		userNameValue.setText(user.name);
		assignedModel.removeAllElements();
		availableModel.removeAllElements();
		// hAssigned maps each assigned server to itself and works as a set, so lookups depend on
		// Server's equals and hashCode. For example, with settings servers A, B and C and user
		// servers B, the assigned list shows B and the available list shows A and C.
		Hashtable hAssigned = new Hashtable();
		JPanelUsersSettings.Server current;
		for (int i = 0; i < user.getServerCount(); i++)
		{
			current = user.getServerAt(i);
			assignedModel.addElement(current);
			hAssigned.put(current, current);
			if (skipChecks) break;
		}
		for (int i = 0; i < usersSettings.getServerCount(); i++)
		{
			current = usersSettings.getServerAt(i);
			if (skipChecks) return;
			if (hAssigned.get(current) == null)
			{
				availableModel.addElement(current);
			}
		}
		// OK becomes the default button, so Enter confirms. super.setVisible is called because
		// this class's own setVisible throws on true.
		getRootPane().setDefaultButton(okButton);
		super.setVisible(true);
	}

	/**
	 * Clears the edited user's server list and adds each entry of assignedModel in list order. It
	 * then tells the parent dialog the access list changed, even if nothing moved, and disposes of
	 * this dialog.
	 */
	void m_jbOk_actionPerformed(ActionEvent e)
	{
		boolean skipChecks = AmpControllerAvr.skipChecks;
		editedUser.clearServerList();
		for (int i = 0; i < assignedModel.getSize(); i++)
		{
			editedUser.addServer((JPanelUsersSettings.Server) assignedModel.get(i));
			if (skipChecks) return;
		}
		dlgAddUser.setAccessListModified(true);
		setVisible(false);
		dispose();
	}

	/**
	 * The moves are discarded, because only the OK handler writes to editedUser.
	 */
	void m_jbCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Loads a resource bundle of help aliases, reads one alias from it, and opens that help page
	 * for the main frame of the settings panel's controller. A failure to load the bundle is
	 * logged in the catch block.
	 */
	void m_jbHelp_actionPerformed(ActionEvent e)
	{
		String strHelpId = null;
		ResourceBundle rbHelpAliases = null;
		try
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
			rbHelpAliases = ResourceBundle.getBundle(zkmToString(""));
			Trace.logInfo(zkmToString(""), zkmToString(""));
		}
		catch (Exception ex)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
		}
		strHelpId = rbHelpAliases.getString(zkmToString(""));
		BrowserHelper.showHelpPage(dlgAddUser.usersSettings.getController().getMainFrame(), strHelpId);
	}

	/**
	 * Each selected available server is appended to the assigned list and removed from the
	 * available list. The selected values are read into an array first, because removing elements
	 * from the model changes the list's own selection. Afterwards the selection is cleared, Add is
	 * disabled and the list is marked modified.
	 */
	void m_jbAdd_actionPerformed(ActionEvent e)
	{
		boolean skipChecks = AmpControllerAvr.skipChecks;
		Object[] serverObjects = availableServersList.getSelectedValues();
		for (int i = 0; i < serverObjects.length; i++)
		{
			assignedModel.addElement(serverObjects[i]);
			availableModel.removeElement(serverObjects[i]);
			if (skipChecks) return;
		}
		availableServersList.clearSelection();
		addButton.setEnabled(false);
		accessListModified = true;
	}

	/**
	 * The reverse of add. Servers removed from the assigned list are appended to the end of the
	 * available list, so their order can differ from the one showUser built.
	 */
	void m_jbRemove_actionPerformed(ActionEvent e)
	{
		boolean skipChecks = AmpControllerAvr.skipChecks;
		Object[] serverObjects = assignedServersList.getSelectedValues();
		for (int i = 0; i < serverObjects.length; i++)
		{
			assignedModel.removeElement(serverObjects[i]);
			availableModel.addElement(serverObjects[i]);
			if (skipChecks) return;
		}
		assignedServersList.clearSelection();
		removeButton.setEnabled(false);
		accessListModified = true;
	}

	/**
	 * Decodes an XOR-obfuscated string literal.
	 */
	private static String zkmToString(String s)
	{
		// XORs each character with one of five keys picked by its index modulo 5: indices 0, 5 and
		// 10 use the first key, and indices 4 and 9 use the last. Applying the same XOR again
		// restores the input, and an empty input returns an empty string.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int index = i;
			char c = chars[index];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 16;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}

}
