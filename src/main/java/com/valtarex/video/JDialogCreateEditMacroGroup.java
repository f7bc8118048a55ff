/*
 * A dialog that creates a new keyboard macro group or edits an existing one, by moving macros
 * between an "available" list and an ordered "in group" list. The constructor fills the in-group
 * list first and then calls fillAvailableList, which rebuilds the available list from the
 * session's persistent data. That rebuild leaves out every in-group ID and filters by the type and
 * view radio buttons. Selection listeners enable or disable the move buttons. OK checks the name,
 * builds a fresh KeyboardMacroGroup from the in-group order, saves it through ApplianceSessionInfo
 * and closes the dialog. Callers read wasOkPressed and getKeyboardMacroGroup after the dialog is
 * hidden.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogCreateEditMacroGroup extends JDialogCentered
{
	public static final String CNAME="JDialogCreateEditMacroGroup"; 
	final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	private static final String TRACE_CONTEXT="VideoViewer";
	
	/**
	 * Supplies the persistent macro data; its application value decides whether the type and view
	 * panels and the list icons appear.
	 */
	private ApplianceSession m_applianceSession;
	/**
	 * Help button is laid out only when this is non-null and non-empty.
	 */
	private String m_szHelpURL;
	/**
	 * Group being edited, or null in create mode; replaced by a newly built group on a successful
	 * OK and restored on a failed save.
	 */
	private KeyboardMacroGroup m_kmg;
	/**
	 * Holds the three view buttons; buttonGroup2 holds the two type buttons, so selecting one
	 * button deselects the others in its group.
	 */
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	private ButtonGroup buttonGroup2 = new ButtonGroup();

	private JPanel panel1 = new JPanel();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private JPanel jPanel5 = new JPanel();
	private JPanel jPanelView = new JPanel();

	private JLabel jLabelMacroGroupName = new JLabel();
	private JTextField jTextFieldMacroGroupName = new JTextField();
	private TitledBorder titledBorder1;
	private TitledBorder titledBorder2;
	private JRadioButton jRadioButtonTypeGlobal = new JRadioButton();
	private JRadioButton jRadioButtonTypeLocal = new JRadioButton();
	private JLabel jLabelMacrosAvailable = new JLabel();
	private JScrollPane jScrollPaneMacrosAvailable = new JScrollPane();
	private JScrollPane jScrollPaneMacrosInGroup = new JScrollPane();
	private JList jListMacrosAvailable = new JList();
	private JList jListMacrosInGroup = new JList();
	private TitledBorder titledBorder3;
	private TitledBorder titledBorder4;
	private JRadioButton jRadioButtonViewGlobal = new JRadioButton();
	private JRadioButton jRadioButtonViewLocal = new JRadioButton();
	private JRadioButton jRadioButtonViewAll = new JRadioButton();
	private JButton jButtonOK = new JButton();
	private JButton jButtonCancel = new JButton();
	private JButton jButtonAvailableToInGroup = new JButton();
	private JButton jButtonInGroupToAvailable = new JButton();
	private JLabel jLabelMacrosInGroup = new JLabel();
	private JButton jButtonHelp = new JButton();
	/**
	 * Rebuilt from scratch by fillAvailableList, while the in-group model below is changed only by
	 * the add, remove and move handlers.
	 */
	private DefaultListModel defaultListModelAvailable = new DefaultListModel();
	private DefaultListModel defaultListModelInGroup = new DefaultListModel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Becomes true only after the group has been saved without error.
	 */
	private boolean m_bOkPressed = false;
	JButton jButtonMoveUp = new JButton();
	JButton jButtonMoveDown = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();

	public JDialogCreateEditMacroGroup(Frame parent, ApplianceSession applianceSession, KeyboardMacroGroup kmg, String szHelpURL)
	{
		// The title is left empty here and set once the constructor knows whether it is editing or
		// creating.
		super(parent, "", false);
		m_applianceSession = applianceSession;
		m_kmg = kmg;
		m_szHelpURL = szHelpURL;

		// Any exception from building the layout is printed, and construction continues with
		// whatever components were added.
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Used here only to turn the group's macro IDs into KeyboardMacro objects.
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

		// Edit macro group
		if(m_kmg != null)
		{
			setTitle(RES.getString("JDialogCreateEditMacroGroup_Edit_Macro_Group_Title"));
			
			// Set the macro group name field
			jTextFieldMacroGroupName.setText(m_kmg.getName());
			// Selecting the whole name lets the user type a replacement at once.
			jTextFieldMacroGroupName.setSelectionStart(0);
			jTextFieldMacroGroupName.setSelectionEnd(m_kmg.getName().length());
		
			// Fill the in-group list with the macros in this group
			KeyboardMacro[] macros = asi.getMacros(m_kmg.getMacrosIDsInGroup());
			for(int i = 0; i < macros.length; i++)
			{
				defaultListModelInGroup.addElement(macros[i]);
			}

			// Set the group type field
			if(m_kmg.isGlobalGroup())
			{
				jRadioButtonTypeGlobal.setSelected(true);
				jRadioButtonViewAll.setEnabled(false);
				jRadioButtonViewLocal.setEnabled(false);
				jRadioButtonViewGlobal.setSelected(true);
			}
			else
			{
				jRadioButtonTypeLocal.setSelected(true);
				jRadioButtonViewAll.setSelected(true);
			}
			// The type can't change while editing; OK also copies the type from the original group
			// rather than from these buttons.
			jRadioButtonTypeGlobal.setEnabled(false);
			jRadioButtonTypeLocal.setEnabled(false);
			fillAvailableList();
		}
		// Create macro group
		else
		{
			setTitle(RES.getString("JDialogCreateEditMacroGroup_Create_Macro_Group_Title"));
			jRadioButtonTypeLocal.setSelected(true);
			jRadioButtonViewAll.setSelected(true);
			fillAvailableList();
		}

		// Nothing is selected yet, so every move button starts disabled until a list selection
		// listener enables it.
		jButtonMoveUp.setEnabled(false);
		jButtonMoveDown.setEnabled(false);
		jButtonInGroupToAvailable.setEnabled(false);
		jButtonAvailableToInGroup.setEnabled(false);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(jButtonOK);
	}

	public JDialogCreateEditMacroGroup()
	{
		// With an empty help URL the Help button is not laid out.
		this(null, null, null, "");
	}

	/**
	 * Reads m_applianceSession and m_szHelpURL, so it must run after the constructor has assigned
	 * both.
	 */
	private void jbInit() throws Exception
	{
		titledBorder1 = new TitledBorder("");
		titledBorder2 = new TitledBorder("");
		titledBorder3 = new TitledBorder("");
		titledBorder4 = new TitledBorder("");
		panel1.setLayout(gridBagLayout7);
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setBorder(titledBorder2);
		jPanel2.setLayout(gridBagLayout5);
		jPanel3.setLayout(gridBagLayout4);
		jPanel4.setLayout(gridBagLayout6);
		jPanel5.setBorder(BorderFactory.createEtchedBorder());
		jPanel5.setLayout(gridBagLayout3);
		jPanelView.setBorder(titledBorder4);
		jPanelView.setLayout(gridBagLayout2);
		jLabelMacroGroupName.setText(RES.getString("JDialogCreateEditMacroGroup_Macro_Group_Name"));
		titledBorder1.setTitle(RES.getString("JDialogCreateEditMacroGroup_Group_Type"));
		jRadioButtonTypeGlobal.setText(RES.getString("JDialogCreateEditMacroGroup_Global"));
		jRadioButtonTypeGlobal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonTypeGlobal_actionPerformed(e);
			}
		});
		jRadioButtonTypeLocal.setText(RES.getString("JDialogCreateEditMacroGroup_Local"));
		jRadioButtonTypeLocal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonTypeLocal_actionPerformed(e);
			}
		});
		jLabelMacrosAvailable.setText(RES.getString("JDialogCreateEditMacroGroup_Macros_Available"));
		titledBorder3.setTitle(RES.getString("JDialogCreateEditMacroGroup_View"));
		jRadioButtonViewGlobal.setText(RES.getString("JDialogCreateEditMacroGroup_Global"));
		jRadioButtonViewGlobal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonViewGlobal_actionPerformed(e);
			}
		});
		jRadioButtonViewLocal.setText(RES.getString("JDialogCreateEditMacroGroup_Local"));
		jRadioButtonViewLocal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonViewLocal_actionPerformed(e);
			}
		});
		jRadioButtonViewAll.setText(RES.getString("JDialogCreateEditMacroGroup_All"));
		jRadioButtonViewAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jRadioButtonViewAll_actionPerformed(e);
			}
		});
		jButtonOK.setText(RES.getString("JDialogCreateEditMacroGroup_OK"));
		jButtonOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonCancel.setText(RES.getString("JDialogCreateEditMacroGroup_Cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonAvailableToInGroup.setText(RES.getString("JDialogCreateEditMacroGroup_Add"));
		jButtonAvailableToInGroup.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource("images/add16.gif")));
		jButtonAvailableToInGroup.setHorizontalTextPosition(SwingConstants.LEADING);
		jButtonAvailableToInGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonAvailableToInGroup_actionPerformed(e);
			}
		});
		jButtonInGroupToAvailable.setText(RES.getString("JDialogCreateEditMacroGroup_Remove"));
		jButtonInGroupToAvailable.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource("images/remove16.gif")));
		jButtonInGroupToAvailable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonInGroupToAvailable_actionPerformed(e);
			}
		});
		titledBorder2.setTitle(RES.getString("JDialogCreateEditMacroGroup_Group_Type"));
		titledBorder4.setTitle(RES.getString("JDialogCreateEditMacroGroup_View"));
		jLabelMacrosInGroup.setText(RES.getString("JDialogCreateEditMacroGroup_Macros_In_Group"));
		jScrollPaneMacrosAvailable.setPreferredSize(new Dimension(250, 132));
		jListMacrosAvailable.setModel(defaultListModelAvailable);
		jListMacrosAvailable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				jListMacrosAvailable_mouseClicked(e);
			}
		});
		// Both lists share one renderer class, which draws each macro's name and, for one
		// application value, a global or clear icon.
		jListMacrosAvailable.setCellRenderer(new RendererListBoxIcon());
		jListMacrosAvailable.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				jListMacrosAvailable_valueChanged(e);
			}
		});
		jListMacrosInGroup.setModel(defaultListModelInGroup);
		jListMacrosInGroup.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				jListMacrosInGroup_mouseClicked(e);
			}
		});
		jListMacrosInGroup.setCellRenderer(new RendererListBoxIcon());
		jListMacrosInGroup.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				jListMacrosInGroup_valueChanged(e);
			}
		});
		jButtonHelp.setText(RES.getString("JDialogCreateEditMacroGroup_Help"));
		jButtonHelp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}
		});
		jButtonMoveUp.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class.getResource("images/moveup16.gif")));
		jButtonMoveUp.setText(RES.getString("JDialogCreateEditMacroGroup_Move_Up"));
		jButtonMoveUp.setMargin(new Insets(3, 1, 3, 0));
		jButtonMoveUp.setIconTextGap(3);
		jButtonMoveUp.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonMoveUp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonMoveUp_actionPerformed(e);
			}
		});
		jButtonMoveDown.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class.getResource("images/movedown16.gif")));
		jButtonMoveDown.setText(RES.getString("JDialogCreateEditMacroGroup_Move_Down"));
		jButtonMoveDown.setMargin(new Insets(3, 1, 3, 0));
		jButtonMoveDown.setIconTextGap(3);
		jButtonMoveDown.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonMoveDown.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonMoveDown_actionPerformed(e);
			}
		});
		// Bottom row: OK in column 0, Cancel in column 1, and Help in column 2 only when a help
		// URL was given.
		jPanel4.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 13, 10, 0), 6, 1));
		jPanel4.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 5, 10, 0), 24, 1));
		if(m_szHelpURL != null && m_szHelpURL.length() > 0)
			jPanel4.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 12, 10, 5), 18, 1));
		// Grid of the list panel: column 0 holds the available list, column 1 the Add and Remove
		// buttons, column 2 the in-group list and column 3 Move Up and Move Down. Both lists span
		// rows 1 and 2.
		jPanel5.add(jButtonMoveDown, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 52, 7), 0, 0));
		jPanel5.add(jButtonMoveUp, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 7, 0, 7), 14, 0));
		jPanel5.add(jLabelMacrosInGroup, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 15, 0, 105), 0, 5));
		jPanel5.add(jLabelMacrosAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 0, 86), 9, 5));
		jPanel5.add(jButtonAvailableToInGroup, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 15, 0, 0), 16, 0));
		jPanel5.add(jButtonInGroupToAvailable, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 15, 52, 0), 0, 0));
		jPanel5.add(jScrollPaneMacrosInGroup, new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 0, 0), -71, 16));
		jScrollPaneMacrosInGroup.getViewport().add(jListMacrosInGroup, null);
		jPanel5.add(jScrollPaneMacrosAvailable, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), -72, 16));
		jScrollPaneMacrosAvailable.getViewport().add(jListMacrosAvailable, null);
		// The view panel is shown only for this application value. Elsewhere the view buttons stay
		// hidden but keep their selection, which fillAvailableList still reads.
		if(m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
		{
			jPanelView.add(jRadioButtonViewAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 9, -5));
			jPanelView.add(jRadioButtonViewLocal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 6, -5));
			jPanelView.add(jRadioButtonViewGlobal, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 9), 6, -5));
			jPanel5.add(jPanelView, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 0), -9, 0));
		}
		getContentPane().add(panel1);
		panel1.add(jPanel3, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 11, 0, 12), 0, 0));
		jPanel1.add(jLabelMacroGroupName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 9, 0, 198), 39, 7));
		jPanel1.add(jTextFieldMacroGroupName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 10, 25), 324, 0));
		// The group type panel is likewise added only for this application value.
		if(m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
		{
			panel1.add(jPanel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 13, 0, 12), 0, 0));
			jPanel2.add(jRadioButtonTypeGlobal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 6, 7, 0), 17, 2));
			jPanel2.add(jRadioButtonTypeLocal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 12, 7, 14), 21, 2));
		}
		panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
		jPanel3.add(jPanel5, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 0), 0, 0));

		buttonGroup1.add(jRadioButtonViewAll);
		buttonGroup1.add(jRadioButtonViewLocal);
		buttonGroup1.add(jRadioButtonViewGlobal);
		buttonGroup2.add(jRadioButtonTypeGlobal);
		buttonGroup2.add(jRadioButtonTypeLocal);

		panel1.add(jPanel4, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 12), 0, 0));
	}

	/**
	 * Collects the IDs of all in-group macros and asks the session data for the macros outside
	 * them. The second argument is true only when type Local is selected and view is Local or All.
	 * The third is true when view is Global or All. Example: type Local with view All passes true
	 * and true; type Global passes false for the second argument whatever the view. The model is
	 * cleared before refilling, so any selection in the available list is dropped.
	 */
	private void fillAvailableList()
	{
		ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();
		
		String[] idsInGroup = new String[defaultListModelInGroup.size()];
		for(int i = 0; i < idsInGroup.length; i++)
			idsInGroup[i] = ((KeyboardMacro)defaultListModelInGroup.get(i)).getID();

		KeyboardMacro[] macros = asi.getMacrosNotInGroup(idsInGroup, 
			jRadioButtonTypeLocal.isSelected() && (jRadioButtonViewLocal.isSelected() || jRadioButtonViewAll.isSelected()), 
			jRadioButtonViewGlobal.isSelected() || jRadioButtonViewAll.isSelected());
		defaultListModelAvailable.clear();
		for(int i = 0; i < macros.length; i++)
		{
			defaultListModelAvailable.addElement(macros[i]);
		}
	}

	/**
	 * Every change of view re-queries the available macros with the new flags.
	 */
	void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
	{
		fillAvailableList();
	}

	void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
	{
		fillAvailableList();
	}

	void jRadioButtonViewAll_actionPerformed(ActionEvent e)
	{
		fillAvailableList();
	}

	/**
	 * Choosing a global type limits the view to global macros and refreshes the list, so local
	 * macros disappear from the available side.
	 */
	void jRadioButtonTypeGlobal_actionPerformed(ActionEvent e)
	{
		jRadioButtonViewAll.setEnabled(false);
		jRadioButtonViewLocal.setEnabled(false);
		jRadioButtonViewGlobal.setSelected(true);
		fillAvailableList();
	}

	/**
	 * Choosing a local type re-enables the wider views and resets the view to All before
	 * refreshing.
	 */
	void jRadioButtonTypeLocal_actionPerformed(ActionEvent e)
	{
		jRadioButtonViewAll.setEnabled(true);
		jRadioButtonViewLocal.setEnabled(true);
		jRadioButtonViewAll.setSelected(true);
		fillAvailableList();
	}

	/**
	 * Appends the selected macros to the end of the group in ascending index order. It then
	 * removes them from the available list.
	 */
	void jButtonAvailableToInGroup_actionPerformed(ActionEvent e)
	{
		int[] iSelected = jListMacrosAvailable.getSelectedIndices();
		if(iSelected.length <= 0)
			return;

		for(int i = 0; i < iSelected.length; i++)
		{
			defaultListModelInGroup.addElement(defaultListModelAvailable.get(iSelected[i]));
		}
		// Removal runs from the highest index down so earlier removals don't shift later ones.
		// Example: with indices 1 and 3 selected, removing 1 first would move the item at 3 to 2.
		for(int i = iSelected.length - 1; i >= 0; i--)
		{
			defaultListModelAvailable.remove(iSelected[i]);
		}
		// The selection was removed with the items, so Add is disabled until a new selection is
		// made.
		jButtonAvailableToInGroup.setEnabled(false);

		// The macro group can't be global if there is one or more local macros in the group
		for(int i = 0; i < defaultListModelInGroup.getSize(); i++)
		{
			if(!((KeyboardMacro)defaultListModelInGroup.get(i)).isGlobalMacro())
			{
				jRadioButtonTypeLocal.setSelected(true);
				jRadioButtonTypeGlobal.setSelected(false);
				jRadioButtonTypeGlobal.setEnabled(false);
				break;
			}
		}
	}

	/**
	 * Mirrors the add handler. It appends the removed macros to the end of the available list as
	 * they are, without refiltering; the list is rebuilt only on the next fillAvailableList call.
	 * It also deletes them from the group in descending index order for the same index-shift
	 * reason.
	 */
	void jButtonInGroupToAvailable_actionPerformed(ActionEvent e)
	{
		int[] iSelected = jListMacrosInGroup.getSelectedIndices();
		if(iSelected.length <= 0)
			return;

		for(int i = 0; i < iSelected.length; i++)
		{
			defaultListModelAvailable.addElement(defaultListModelInGroup.get(iSelected[i]));
		}
		for(int i = iSelected.length - 1; i >= 0; i--)
		{
			defaultListModelInGroup.remove(iSelected[i]);
		}
		jButtonInGroupToAvailable.setEnabled(false);

		// The macro group can't be global if there is a local macro
		boolean bLocalMacroInList = false;
		for(int i = 0; i < defaultListModelInGroup.getSize(); i++)
		{
			if(!((KeyboardMacro)defaultListModelInGroup.get(i)).isGlobalMacro())
			{
				bLocalMacroInList = true;
				break;
			}
		}
		if(!bLocalMacroInList)
			jRadioButtonTypeGlobal.setEnabled(true);
	}

	/**
	 * Checks the raw text for emptiness, while the duplicate check and the new group's name below
	 * use the trimmed value.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		if(jTextFieldMacroGroupName.getText().length() == 0)
		{
			Message.show(getParent(), RES.getString("JDialogCreateEditMacroGroup_Macro_Group_Enter_Name"));
			return;
		}
		
		String szMacroGroupName = jTextFieldMacroGroupName.getText().trim();
		// Kept so that a failed save can put back the group this dialog started with.
		KeyboardMacroGroup kmgOriginal = m_kmg;

		// Edit group
		if(m_kmg != null)
		{
			// The duplicate check runs only when the name differs from the current one, so saving
			// a group under its own name doesn't count as a clash.
			if(!m_kmg.getName().equals(szMacroGroupName) && m_applianceSession.getPersistentDataReference().doesMacroGroupNameExist(szMacroGroupName))
			{
				Object[] args = new Object[1];
				args[0] = szMacroGroupName;
				Message.show(null, MessageFormat.format(RES.getString("JDialogCreateEditMacroGroup_Macro_Group_Exists"), args));
				jTextFieldMacroGroupName.requestFocus();
				jTextFieldMacroGroupName.setSelectionStart(0);
				jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupName.length());
				return;
			}
			// Builds a replacement object that keeps the existing ID and global flag and takes its
			// count from the in-group list size.
			m_kmg = new KeyboardMacroGroup(m_kmg.getID(), jTextFieldMacroGroupName.getText(), defaultListModelInGroup.size(), m_kmg.isGlobalGroup());
		}
		// Create group
		else
		{
			if(m_applianceSession.getPersistentDataReference().doesMacroGroupNameExist(szMacroGroupName))
			{
				Object[] args = new Object[1];
				args[0] = szMacroGroupName;
				Message.show(null, MessageFormat.format(RES.getString("JDialogCreateEditMacroGroup_Macro_Group_Exists"), args));
				jTextFieldMacroGroupName.requestFocus();
				jTextFieldMacroGroupName.setSelectionStart(0);
				jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupName.length());
				return;
			}
			// The new ID is "GROUP_" followed by the current time in milliseconds; the global flag
			// comes from the type button.
			m_kmg = new KeyboardMacroGroup("GROUP_" + System.currentTimeMillis(), szMacroGroupName, defaultListModelInGroup.size(), jRadioButtonTypeGlobal.isSelected());
		}
		
		// Macros are added in list order, so the Move Up and Move Down actions decide the stored
		// order.
		for(int i = 0; i < defaultListModelInGroup.size(); i++)
		{
			m_kmg.addMacroToGroup((KeyboardMacro)defaultListModelInGroup.get(i));
		}

		// The object returned here is the one saved and then handed back through
		// setPersistentData. On ExceptionRequestFailed the error is logged, that object is
		// terminated, m_kmg is restored and the dialog stays open with the OK flag still false.
		ApplianceSessionInfo asi = m_applianceSession.getPersistentData();
		try
		{
			asi.saveMacroGroup(m_kmg);
			m_applianceSession.setPersistentData(asi);
		}
		catch(ExceptionRequestFailed erf)
		{
			Trace.logError(TRACE_CONTEXT, erf.getMessage(), erf);
			asi.terminate();
			m_kmg = kmgOriginal;
			return;
		}

		// The flag is set before hiding, so a caller waiting on the dialog sees it once the dialog
		// closes.
		m_bOkPressed = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Leaves m_bOkPressed false and m_kmg unchanged, so callers can tell cancel from success.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * A selection in one list clears the other. That clearing fires the other list's listener,
	 * which disables its own button, so only one move direction is active at a time.
	 */
	void jListMacrosAvailable_valueChanged(ListSelectionEvent e)
	{
		if(jListMacrosAvailable.getSelectedIndex() >= 0)
		{
			jButtonAvailableToInGroup.setEnabled(true);
			jListMacrosInGroup.clearSelection();
		}
		else
			jButtonAvailableToInGroup.setEnabled(false);
	}

	/**
	 * Move Up and Move Down need exactly one selected item; Up is off at the top and Down at the
	 * bottom. Example: in a list of 3 with index 2 selected, Up is enabled and Down disabled; a
	 * one-item list disables both.
	 */
	void jListMacrosInGroup_valueChanged(ListSelectionEvent e)
	{
		int[] indices = jListMacrosInGroup.getSelectedIndices();
		if(indices.length == 1)
		{
			if(indices[0] != 0)
				jButtonMoveUp.setEnabled(true);
			else
				jButtonMoveUp.setEnabled(false);
			if(indices[0] != defaultListModelInGroup.size() - 1)
				jButtonMoveDown.setEnabled(true);
			else
				jButtonMoveDown.setEnabled(false);
		}
		else
		{
			jButtonMoveUp.setEnabled(false);
			jButtonMoveDown.setEnabled(false);
		}

		if(indices.length > 0)
		{
			jButtonInGroupToAvailable.setEnabled(true);
			jListMacrosAvailable.clearSelection();
		}
		else
		{
			jButtonInGroupToAvailable.setEnabled(false);
			jButtonMoveUp.setEnabled(false);
			jButtonMoveDown.setEnabled(false);
		}
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// The second argument is the help topic ID for this dialog.
		Help.launchHelp(m_szHelpURL, "IDH_CREATE_EDIT_MACRO_GROUP");
	}

	/**
	 * The first click of a double-click has already selected the item. The handler ignores the
	 * event object and moves the whole current selection.
	 */
	void jListMacrosAvailable_mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
			jButtonAvailableToInGroup_actionPerformed(new ActionEvent(jListMacrosAvailable, 1, ""));
	}

	void jListMacrosInGroup_mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
			jButtonInGroupToAvailable_actionPerformed(new ActionEvent(jListMacrosInGroup, 1, ""));
	}

	public boolean wasOkPressed()
	{
		return m_bOkPressed;
	}

	/**
	 * After a successful OK this is the newly built group. Otherwise it is the group passed in,
	 * which is null in create mode.
	 */
	public KeyboardMacroGroup getKeyboardMacroGroup()
	{
		return m_kmg;
	}

	void jButtonMoveUp_actionPerformed(ActionEvent e)
	{
		// getSelectedIndex returns -1 when nothing is selected, so the check below rejects both no
		// selection and the top item.
		int iIndexOfSelected = jListMacrosInGroup.getSelectedIndex();
		if(iIndexOfSelected < 1)
			return;
		DefaultListModel model = (DefaultListModel)jListMacrosInGroup.getModel();
		// Removing the item and inserting it one place earlier swaps it with its neighbour.
		// Example: the item at 2 moves to 1. Reselecting it fires the selection listener, which
		// updates the move buttons.
		model.add(iIndexOfSelected-1, model.remove(iIndexOfSelected));
		jListMacrosInGroup.setSelectedIndex(iIndexOfSelected-1);
	}

	/**
	 * Reached only through the button, which the selection listener enables just for a single
	 * selection that isn't last; the guard still keeps the last item in place.
	 */
	void jButtonMoveDown_actionPerformed(ActionEvent e)
	{
		int iIndexOfSelected = jListMacrosInGroup.getSelectedIndex();
		DefaultListModel model = (DefaultListModel)jListMacrosInGroup.getModel();
		if(iIndexOfSelected < model.size() - 1)
		{
			model.add(iIndexOfSelected+1, model.remove(iIndexOfSelected));
			jListMacrosInGroup.setSelectedIndex(iIndexOfSelected+1);
		}
	}

	/**
	 * Returns a new JLabel for each cell instead of configuring itself, so the opaque setting in
	 * the constructor has no effect on what is drawn.
	 */
	public class RendererListBoxIcon extends JLabel implements ListCellRenderer 
	{
		public RendererListBoxIcon()
		{
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if(value instanceof KeyboardMacro) 
			{
				KeyboardMacro kmc = (KeyboardMacro)value;
				String szMacroName = kmc.getName();
	
				ImageIcon icon = null;
				// For this application, global macros get global.gif and all other macros get
				// clear.gif. If loading throws NullPointerException it is logged, and the label is
				// drawn without an icon.
				if(m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
				{
					if(kmc.isGlobalMacro())
					{
						try
						{
							icon = new ImageIcon(JDialogSessionOptions.class.getResource("images/global.gif"));
						}
						catch(NullPointerException npe)
						{
							Trace.logError(TRACE_CONTEXT, npe.getMessage(), npe);
						}
					}
					else
					{
						try
						{
							icon = new ImageIcon(JDialogSessionOptions.class.getResource("images/clear.gif"));
						}
						catch(NullPointerException npe)
						{
							Trace.logError(TRACE_CONTEXT, npe.getMessage(), npe);
						}
					}
				}
				JLabel label = new JLabel(szMacroName, icon, SwingConstants.LEFT);

				label.setOpaque(true);
				// Selection colours are fixed as white on blue, or black on white when unselected,
				// and don't follow the list's own colours.
				label.setBackground(isSelected ? Color.blue : Color.white);
				label.setForeground(isSelected ? Color.white : Color.black);
				return label;
			}
			// Values that aren't KeyboardMacro produce no renderer component.
			return null;
		}
	}

}
