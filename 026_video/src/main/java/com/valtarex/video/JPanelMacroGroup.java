/*
 * Lets the user choose which macro names belong to one keyboard macro group, and in what order,
 * using two lists: names available and names in the group. The constructor fills the in-group
 * model from the group's current names and the available model with each offered name not already
 * in the group. Add, Remove (also run by a double-click) and Move Up/Down change only the two list
 * models, enable the owning dialog's Apply button and set the changed flag. The group object
 * itself is rewritten only when saveChanges rebuilds it from the in-group model's order. Selection
 * listeners keep the two lists' selections exclusive and enable only the buttons that apply.
 */
package com.valtarex.video;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

public class JPanelMacroGroup extends JPanel 
{
	JButton jButtonMoveUp = new JButton();
	JList jListMacrosInGroup = new JList();
	JButton jButtonMoveDown = new JButton();
	JButton jButtonAdd = new JButton();
	JLabel jLabelMacrosInGroup = new JLabel();
	JScrollPane jScrollPaneMacrosAvailable = new JScrollPane();
	JList jListMacrosAvailable = new JList();
	JLabel jLabelMacrosAvailable = new JLabel();
	JButton jButtonRemove = new JButton();
	JScrollPane jScrollPaneMacrosInGroup = new JScrollPane();
	/**
	 * Models behind the two lists; Add and Remove move entries between them rather than copying,
	 * so the order in the in-group model is what saveChanges writes.
	 */
	DefaultListModel defaultListModelAvailable = new DefaultListModel();
	DefaultListModel defaultListModelInGroup = new DefaultListModel();
	/**
	 * The group being edited; read once in the constructor and written only by saveChanges.
	 */
	KeyboardMacroGroup m_keyboardMacroGroup;
	/**
	 * True after any edit since construction or the last saveChanges, reported by isGroupChanged.
	 */
	boolean m_bGroupChanged = false;
	/**
	 * Used only to call setApplyButtonEnabled after each edit.
	 */
	JDialogMacroGroups m_dlg;
	static ResourceBundle res =
		ResourceBundle.getBundle("com.valtarex.video.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelAddRemoveButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanelUpDownButtons = new JPanel();
			
	public JPanelMacroGroup(KeyboardMacroGroup keyboardMacroGroup,
		String[] asMacroNames, JDialogMacroGroups dlg)
	{
		m_keyboardMacroGroup = keyboardMacroGroup;
		m_dlg = dlg;
		// If jbInit throws, the stack trace is printed and construction goes on, so the models are
		// still filled.
		try 
		{
			jbInit();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
		String[] sCurrentGroupMacros = m_keyboardMacroGroup.getMacroNames();
		for(int i = 0; i < sCurrentGroupMacros.length; i++)
		{
			defaultListModelInGroup.addElement(sCurrentGroupMacros[i]);
		}
			
		// Each offered name is compared with every current group name by compareTo, and only names
		// with no match go to Available; for example, group {A,B} and offered {A,B,C} leave
		// Available holding just C.
		for(int i = 0; i < asMacroNames.length; i++)
		{
			boolean bFound = false;
			for(int j = 0; j < sCurrentGroupMacros.length; j++)
			{
				if(sCurrentGroupMacros[j].compareTo(asMacroNames[i]) == 0)
				{
					bFound = true;
					break;
				}
			}
				
			if(bFound == false)
			{
				defaultListModelAvailable.addElement(asMacroNames[i]);
			}
		}				
			
		// Filling the models does not pass through the edit handlers, so construction is never
		// counted as a change.
		m_bGroupChanged = false;			
	}

	/**
	 * Lays out four columns, with Available at column 0, the Add/Remove panel at 1, In Group at 2
	 * and the Up/Down panel at 3, and the labels on row 0. Every button starts disabled until a
	 * selection enables it.
	 */
	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		jButtonMoveUp.setEnabled(false);
		jButtonMoveUp.setIcon(
			new ImageIcon(JPanelMacroGroup.class.getResource(
					"images/moveup24.gif")));
		jButtonMoveUp.setMargin(new Insets(0, 0, 0, 0));
		jButtonMoveUp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonMoveUp_actionPerformed(e);
			}
		});
		jButtonMoveDown.setEnabled(false);
		jButtonMoveDown.setIcon(
			new ImageIcon(JPanelMacroGroup.class.getResource(
					"images/movedown24.gif")));
		jButtonMoveDown.setMargin(new Insets(0, 0, 0, 0));
		jButtonMoveDown.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonMoveDown_actionPerformed(e);
			}
		});
		jButtonAdd.setEnabled(false);
		jButtonAdd.setText(res.getString("IDS_Add_"));
		jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		jLabelMacrosInGroup.setLabelFor(jListMacrosInGroup);
		jLabelMacrosInGroup.setText(res.getString("IDS_Macros_In_Group"));
		jLabelMacrosAvailable.setLabelFor(jListMacrosAvailable);
		jLabelMacrosAvailable.setText(res.getString("IDS_Macros_Available"));
		jButtonRemove.setEnabled(false);
		jButtonRemove.setText(res.getString("IDS_Remove_"));
		jButtonRemove.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRemove_actionPerformed(e);
			}
		});
		jListMacrosAvailable.addListSelectionListener(
			new javax.swing.event.ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					jListMacrosAvailable_valueChanged(e);
				}
			});
		jListMacrosInGroup.addListSelectionListener(
			new javax.swing.event.ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					jListMacrosInGroup_valueChanged(e);
				}
			});
		jListMacrosAvailable.setModel(defaultListModelAvailable);
		jListMacrosAvailable.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				jListMacrosAvailable_mouseClicked(e);
			}
		});
		jListMacrosInGroup.setModel(defaultListModelInGroup);
		jListMacrosInGroup.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				jListMacrosInGroup_mouseClicked(e);
			}
		});
		jPanelUpDownButtons.setLayout(gridBagLayout2);
		jPanelAddRemoveButtons.setLayout(gridBagLayout3);
		// Maximum, minimum and preferred sizes are all 150 by 200, so both scroll panes stay that
		// size and long lists scroll.
		jScrollPaneMacrosAvailable.setMaximumSize(new Dimension(150, 200));
		jScrollPaneMacrosAvailable.setMinimumSize(new Dimension(150, 200));
		jScrollPaneMacrosAvailable.setPreferredSize(new Dimension(150, 200));
		jScrollPaneMacrosInGroup.setMaximumSize(new Dimension(150, 200));
		jScrollPaneMacrosInGroup.setMinimumSize(new Dimension(150, 200));
		jScrollPaneMacrosInGroup.setPreferredSize(new Dimension(150, 200));
		this.add(
			jLabelMacrosInGroup,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 0, 0, 0),
				0,
				0));
		this.add(
			jScrollPaneMacrosAvailable,
			new GridBagConstraints(
				0,
				1,
				1,
				4,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 12, 11, 0),
				0,
				0));
		jScrollPaneMacrosAvailable.getViewport().add(jListMacrosAvailable, null);
		this.add(
			jScrollPaneMacrosInGroup,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 11, 0),
				0,
				0));
		jScrollPaneMacrosInGroup.getViewport().add(jListMacrosInGroup, null);
		this.add(
			jLabelMacrosAvailable,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 11),
				0,
				0));
		jPanelAddRemoveButtons.add(
			jButtonRemove,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(12, 0, 0, 0),
				0,
				0));
		jPanelAddRemoveButtons.add(
			jButtonAdd,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		this.add(
			jPanelUpDownButtons,
			new GridBagConstraints(
				3,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(12, 12, 11, 11),
				0,
				0));
		this.add(
			jPanelAddRemoveButtons,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(12, 12, 11, 11),
				0,
				0));
		jPanelUpDownButtons.add(
			jButtonMoveUp,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jPanelUpDownButtons.add(
			jButtonMoveDown,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(11, 0, 0, 0),
				0,
				0));				
	}

	/**
	 * Clearing the In Group selection fires that list's listener, which disables Remove and the
	 * move buttons, so at most one list has a selection at a time.
	 */
	void jListMacrosAvailable_valueChanged(ListSelectionEvent e)
	{
		if(jListMacrosAvailable.getSelectedIndex() >= 0)
		{
			jButtonAdd.setEnabled(true);
			jListMacrosInGroup.clearSelection();
		} 
		else 
		{
			jButtonAdd.setEnabled(false);
		}
	}

	/**
	 * Move Up and Move Down need exactly one selected row that is not at the matching end. For
	 * three items, index 0 enables only Down, index 2 enables only Up, and two selected rows
	 * disable both while still enabling Remove.
	 */
	void jListMacrosInGroup_valueChanged(ListSelectionEvent e)
	{
		int[] aiSelection = jListMacrosInGroup.getSelectedIndices();
			
		if(aiSelection.length == 1)
		{
			if(aiSelection[0] != 0)
			{
				jButtonMoveUp.setEnabled(true);
			} 
			else
			{
				jButtonMoveUp.setEnabled(false);
			}
				
			if(aiSelection[0] != defaultListModelInGroup.size() - 1)
			{
				jButtonMoveDown.setEnabled(true);
			} 
			else
			{
				jButtonMoveDown.setEnabled(false);
			}
		} 
		else
		{
			jButtonMoveUp.setEnabled(false);
			jButtonMoveDown.setEnabled(false);
		}
			
		if(aiSelection.length > 0)
		{
			jButtonRemove.setEnabled(true);
			// Clearing the Available selection fires its listener, which disables Add.
			jListMacrosAvailable.clearSelection();
		} 
		else
		{
			jButtonRemove.setEnabled(false);
			jButtonMoveUp.setEnabled(false);
			jButtonMoveDown.setEnabled(false);
		}
	}

	/**
	 * Selected names are appended to the end of In Group in ascending index order. They are then
	 * removed from Available from the highest index down, because removing a lower index first
	 * shifts the later ones; with selection {1,3}, removing 1 first would move the old item 3 to
	 * index 2.
	 */
	void jButtonAdd_actionPerformed(ActionEvent e)
	{
		int[] aiSelection = jListMacrosAvailable.getSelectedIndices();
		if(aiSelection.length > 0)
		{
			for(int i = 0; i < aiSelection.length; i++)
			{
				defaultListModelInGroup.addElement(
					defaultListModelAvailable.get(aiSelection[i]));
			}
				
			for(int i = aiSelection.length - 1; i >= 0; i--)
			{
				defaultListModelAvailable.remove(aiSelection[i]);
			}
				
			// Add is disabled here directly rather than waiting for a selection event after the
			// removals.
			jButtonAdd.setEnabled(false);
			m_dlg.setApplyButtonEnabled();
			m_bGroupChanged = true;
		}
	}

	/**
	 * Mirrors Add in the other direction; removed names are appended to the end of Available, not
	 * returned to their earlier position.
	 */
	void jButtonRemove_actionPerformed(ActionEvent e)
	{
		int[] aiSelection = jListMacrosInGroup.getSelectedIndices();
		if(aiSelection.length > 0)
		{
			for(int i = 0; i < aiSelection.length; i++)
			{
				defaultListModelAvailable.addElement(
					defaultListModelInGroup.get(aiSelection[i]));
			}
				
			for(int i = aiSelection.length - 1; i >= 0; i--)
			{
				defaultListModelInGroup.remove(aiSelection[i]);
			}
				
			jButtonRemove.setEnabled(false);
			jButtonMoveUp.setEnabled(false);
			jButtonMoveDown.setEnabled(false);
			m_dlg.setApplyButtonEnabled();
			m_bGroupChanged = true;
		}
	}

	/**
	 * Takes the single selected name out at index i and reinserts it at i-1; for example, [A,B,C]
	 * with index 2 selected becomes [A,C,B] with index 1 selected.
	 */
	void jButtonMoveUp_actionPerformed(ActionEvent e)
	{
		int[] aiSelection = jListMacrosInGroup.getSelectedIndices();
		if(aiSelection.length == 1)
		{
			if(aiSelection[0] != 0)
			{
				String sMacroName = (String) (defaultListModelInGroup
					.get(aiSelection[0]));
				defaultListModelInGroup.remove(aiSelection[0]);
				defaultListModelInGroup.insertElementAt(
					sMacroName,
					aiSelection[0] - 1);

				// Reselecting fires the In Group listener, which recomputes the move buttons for
				// the new position, so Up turns off once the name reaches index 0.
				jListMacrosInGroup.setSelectedIndex(aiSelection[0] - 1);
				jListMacrosInGroup.ensureIndexIsVisible(aiSelection[0] - 1);
				m_dlg.setApplyButtonEnabled();
				m_bGroupChanged = true;
			}
		}
	}

	/**
	 * Takes the name out at index i and inserts it at i+1 in the shortened list; for example,
	 * [A,B,C] with index 0 becomes [B,C] and then [B,A,C], with index 1 selected.
	 */
	void jButtonMoveDown_actionPerformed(ActionEvent e)
	{
		int[] aiSelection = jListMacrosInGroup.getSelectedIndices();
		if(aiSelection.length == 1)
		{
			if(aiSelection[0] != defaultListModelInGroup.size() - 1)
			{
				String sMacroName = (String) (defaultListModelInGroup
					.get(aiSelection[0]));
				defaultListModelInGroup.remove(aiSelection[0]);
				defaultListModelInGroup.insertElementAt(
					sMacroName,
					aiSelection[0] + 1);
				jListMacrosInGroup.setSelectedIndex(aiSelection[0] + 1);
				jListMacrosInGroup.ensureIndexIsVisible(aiSelection[0] + 1);
				m_dlg.setApplyButtonEnabled();
				m_bGroupChanged = true;
			}
		}
	}

	public void saveChanges()
	{
		/* Remove all macros from the keyboard macro group.  We don't know
		 * which are active and in the group and which are not and this
		 * is simpler.
		 */
		m_keyboardMacroGroup.removeAllMacrosFromGroup();
			
		/* Now, add them all from the list in the order they are in */
		for (int i = 0; i < defaultListModelInGroup.size(); i++)
		{
			/* Add each macro to the group */
			m_keyboardMacroGroup.addMacroToGroup((String)
					defaultListModelInGroup.get(i));
		} 
			
		// isGroupChanged reports false from here until the next edit.
		m_bGroupChanged = false;
	} 

	public boolean isGroupChanged()
	{
		return m_bGroupChanged;
	}

	/**
	 * Returns the same group object passed to the constructor.
	 */
	public KeyboardMacroGroup getMacroGroup()
	{
		return m_keyboardMacroGroup;
	}

	/**
	 * A double-click runs Add on the current selection, and single clicks are left to the
	 * selection listener; the handler never reads the synthetic event.
	 */
	void jListMacrosAvailable_mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			jButtonAdd_actionPerformed(new ActionEvent(jListMacrosAvailable,
					1, ""));
		}
	}

	/**
	 * A double-click runs Remove on the current In Group selection.
	 */
	void jListMacrosInGroup_mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			jButtonRemove_actionPerformed(new ActionEvent(jListMacrosInGroup,
					1, ""));
		}
	}	
}
