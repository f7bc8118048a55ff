/*
 * Runs a modal dialog that creates or edits one terminal macro: its name, an optional hotkey with
 * Control, Shift and Alt modifiers, a menu flag, the keystroke text and the macro groups it
 * belongs to. The constructor builds the layout through jbInit, which calls loadMacro when the
 * owning frame holds a macro, putting the dialog into edit mode. OK checks the name, hotkey and
 * keystrokes against the frame's macro store and converts the typed keystrokes to their stored
 * form with parseKeystrokes. It then writes macros, groups and session properties through
 * saveAppDataToDatabase and the frame's preference objects. parseForKeystrokesTF does the reverse
 * conversion for display, while the Create and Delete buttons edit the group store that the dialog
 * shares with the frame.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogCreateEditMacro extends JDialogCentered
{
	/**
	 * Localized strings for every title, label, tooltip and message in the dialog, loaded once for
	 * the class.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	/**
	 * Owning frame, cast in the constructor; it supplies the macro store, the shared group store,
	 * the session properties and the preference objects that all saves go through.
	 */
	JFrameTelnet m_jft = null;
	/**
	 * Macro store taken from the frame; OK creates a new store in this field if it is null when a
	 * new macro is added.
	 */
	AbstractTableModelMacroDatastore m_atmmd;
	/**
	 * Macro being edited: set by loadMacro in edit mode and created by OK in create mode, and
	 * reset to null when a new macro's name clashes.
	 */
	Macro m_mMacro;
	AbstractTableModelMacroGroups m_atmmgDataStore;
	/**
	 * Set by Create and by any non-empty selection in the group table; when true, OK first saves
	 * the groups and the terminal session properties and then clears it.
	 */
	boolean m_bCreateMacroGroup  = false;
	/**
	 * Set only by loadMacro; it chooses which clash checks OK runs and whether OK adds the macro
	 * to the store or updates it in place.
	 */
	boolean m_bEditMode = false;
	boolean m_bKeystrokesChanged = false;
	/**
	 * Set by any item change in the three modifier boxes or the key combo. These listeners are
	 * attached after jbInit, so the values loadMacro fills in do not set it.
	 */
	boolean m_bHotkeyChanged = false;
	/**
	 * Length cap for both the macro name field and the group table's cell editor.
	 */
	static final int MAXFIELDSIZE = 32;
	// for handling control code button
	boolean bInControlCodeButtonClick;
	/**
	 * A popup closing while the mouse is still pressed on the toggle sets this flag, and the
	 * toggle's mouse release then deselects the toggle and clears the flag.
	 */
	boolean bButtonUnsetPending;
    boolean frameSizeAdjusted = false;

	/**
	 * Document for the group table's single editor field, so group names get the same 32-character
	 * limit and leading-space rule as the macro name.
	 */
	DefaultStyledDocumentModifyCustomLabel m_dsdmcl = new DefaultStyledDocumentModifyCustomLabel(MAXFIELDSIZE);

	/**
	 * Styled document that caps the total text length and refuses a lone space typed at the start
	 * of the text.
	 */
	public class DefaultStyledDocumentModifyCustomLabel extends DefaultStyledDocument
	{
		int nMaxCharacters;

		public DefaultStyledDocumentModifyCustomLabel(int nMaxCharacters)
		{
			this.nMaxCharacters = nMaxCharacters;
		}

        @Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// Only an insert of exactly one space at offset 0 is refused here; a pasted " a" at
			// offset 0 passes this test.
			if( str.compareTo(" ")==0 && offs==0 )
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// The whole insert is refused, not cut short: with 30 characters present and a cap of
			// 32, inserting "abc" gives 33 and only beeps.
			if (getLength() + str.length() <= nMaxCharacters)
				super.insertString(offs, str, a);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}
	/**
	 * Order matters: m_jft must be set before jbInit reads the frame's fields, and the listeners
	 * come after jbInit so that values loaded there are not counted as user changes.
	 */
	public JDialogCreateEditMacro(JFrame frame)
	{
		super(frame, "", true);
		// The frame must be a JFrameTelnet; any other JFrame makes this cast throw
		// ClassCastException.
		m_jft = (JFrameTelnet)frame;
		m_atmmd = m_jft.m_atmmd;
		jbInit();

		SymAction lSymAction = new SymAction();
		m_jbOK.addActionListener(lSymAction);
		m_jbCancel.addActionListener(lSymAction);
		m_jbCreate.addActionListener(lSymAction);
		m_jbDelete.addActionListener(lSymAction);
		// Matches jbInit, which sets up and adds the Help button only outside MODE_DS_SSL.
		if (m_jft.m_nOperatingMode != JFrameTelnet.MODE_DS_SSL)
			m_jbHelp.addActionListener(lSymAction);
		// Zero spacing, together with the hidden grid lines set in jbInit, makes the group rows
		// read as a plain list.
		m_jtableMacroGroups.setIntercellSpacing(new Dimension(0, 0));

		m_lslulUnitListSelectionListener = new ListSelectionListenerUnitList();
		// Selection changes in the group table turn the Delete button on or off.
		m_jtableMacroGroups.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
		m_jtaKeystrokes.getDocument().addDocumentListener( new DocumentListener() {
			public void changedUpdate(DocumentEvent e)
			{
				m_bKeystrokesChanged = true;
			}
			public void insertUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e) {}
		});

		// Each of the four hotkey controls marks the hotkey as changed, which OK needs before it
		// runs the edit-mode hotkey clash check.
		m_jcbShiftKey.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				m_bHotkeyChanged = true;
			}
		});
		m_jcbAltKey.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				m_bHotkeyChanged = true;
			}
		});
		m_jcbControlKey.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				m_bHotkeyChanged = true;
			}
		});
		m_jcbHotKey.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent ie)
			{
				m_bHotkeyChanged = true;
			}
		});
		// Enter acts as OK and Escape acts as Cancel when the dialog itself receives the key
		// press.
		addKeyListener( new java.awt.event.KeyAdapter() {
				public void keyPressed(KeyEvent ke)
				{
					if (ke.getKeyCode() == KeyEvent.VK_ENTER)
					{
						m_jbOK_actionPerformed();
					}
					else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
						m_jbCancel_actionPerformed();
				}
		});
		// Sizes the dialog to the preferred sizes fixed in jbInit, such as the 250x350 group panel
		// and the 292x164 keystroke view.
		pack();
	}

    /**
     * The size is read before super.addNotify creates the peer and is then grown once by the
     * insets. For example, 400x300 with a 30-pixel top inset and 8 on the other sides becomes
     * 416x338. The flag stops a second addNotify from growing the size again.
     */
    @Override
    public void addNotify() {
        Dimension size = getSize();
        super.addNotify();

        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        Insets insets = getInsets();
        // adjust the size of the frame to account for insets
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);

        // set the default button
        m_jbOK.requestFocusInWindow();
        // With OK as the root pane's default button, Enter pressed in a text field also triggers
        // OK.
        getRootPane().setDefaultButton(m_jbOK);
    }

	JLabel m_jlabelName = new JLabel();
	JTextFieldValtarex m_jtfName = new JTextFieldValtarex();
	JCheckBox m_jcbMacroMenu = new JCheckBox();
	JPanel m_jpHotKey = new JPanel();;
	/**
	 * Placeholder only: jbInit replaces it with a combo that holds the key list, before the
	 * constructor attaches its item listener.
	 */
	JComboBox<String> m_jcbHotKey = new JComboBox<>();
	JCheckBox m_jcbAltKey = new JCheckBox();
	JCheckBox m_jcbShiftKey = new JCheckBox();
	JCheckBox m_jcbControlKey = new JCheckBox();
	JLabel m_jlabelKey = new JLabel();
	JPanel m_jpMacroGroup = new JPanel();
	JPanel m_jpMacroGroupsButtons = new JPanel();
	JButton m_jbCreate = new JButton();
	JButton m_jbDelete = new JButton();
	JScrollPane m_jspMacroGroups = new JScrollPane();
	JTable m_jtableMacroGroups = new JTable();
	JScrollPane m_jspKeyStroke = new JScrollPane();
	JTextArea m_jtaKeystrokes = new JTextArea();
	JLabel m_jlabelKeystrokes = new JLabel();
	TitledBorder m_tbMacro = new TitledBorder(res.getString("IDS_Macro_Groups"));
	Border borderMacroGroup;
	TitledBorder m_tbKeystroke = new TitledBorder(res.getString("IDS_Enter_Keystrokes"));
	TitledBorder m_tbNonAscii = new TitledBorder(res.getString("IDS_Enter_Keystrokes"));
	TitledBorder m_tbHotKey = new TitledBorder(res.getString("IDS_HotKey_Definition"));
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel JPanelButtons = new JPanel();;
	JPanel m_jpMacroName = new JPanel();
	JPanel m_jpKeyControl = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JButton m_jbOK = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbHelp = new JButton();
	JToggleButton m_jtbControlCode = new JToggleButton();
	/**
	 * Arrow characters appended to the Control Code toggle text to show whether its popup is open.
	 */
	final char ARROW_DOWN = 0x25BC, ARROW_UP = 0x25B2;
	JPopupMenu m_jpmControlCode = new JPopupMenu();

	class SymAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Dispatches by comparing the event source with each button field; the Help listener
			// exists only outside MODE_DS_SSL.
			Object object = event.getSource();
			if (object == m_jbOK)
				m_jbOK_actionPerformed();
			else if (object == m_jbCancel)
				m_jbCancel_actionPerformed();
			else if (object == m_jbCreate)
				m_jbCreate_actionPerformed(event);
			if (object == m_jbDelete)
				m_jbDelete_actionPerformed(event);
			else if (object == m_jbHelp)
				onHelp();
		}
	}

	/**
	 * Builds every component and layout. The group table's model must be set before its column 0
	 * is read for the editor, and loadMacro runs only after that model exists so that the macro's
	 * groups are applied to it.
	 */
	protected void jbInit()
	{
		setTitle(res.getString("IDS_Create_Macro_Edit"));
		getContentPane().setLayout(new GridBagLayout());
		setVisible(false);
		setResizable(false);
		m_jlabelName.setText(res.getString("IDS_Name"));
		JPanelButtons.setLayout(gridBagLayout3);
		m_jpMacroName.setLayout(gridBagLayout3);
		m_jpKeyControl.setLayout(gridBagLayout3);
		m_jbOK.setText(res.getString("IDS_OK"));
		m_jbOK.setActionCommand(res.getString("IDS_OK"));
		m_jbOK.setSelected(true);
		m_jbOK.setToolTipText(res.getString("IDS_Save_the_macro"));
		m_jbCancel.setText(res.getString("IDS_Cancel"));
		m_jbCancel.setActionCommand(res.getString("IDS_Cancel"));
		m_jbCancel.setToolTipText(res.getString("IDS_Don_t_save_macro"));

	    // Help is set up only outside MODE_DS_SSL; the button is added to the panel under the same
	    // condition below.
	    if (m_jft.m_nOperatingMode!=JFrameTelnet.MODE_DS_SSL)
	    {
	    	m_jbHelp.setText(res.getString("IDS_Help"));
	    	m_jbHelp.setActionCommand(res.getString("IDS_Help"));
	    	m_jbHelp.setToolTipText(res.getString("IDS_Online_Help"));
	    }

		// toggle button for control codes
		m_jtbControlCode.setText(res.getString("IDS_Control_Code") + ARROW_DOWN);
		// popup menu bar for break
		String sHeaderItems = res.getString("IDS_Send_Telnet_Break");
		JMenuItem jmi;
		// The Break item appends the literal text "<Break>" at the end of the keystroke area, not
		// at the caret; parseKeystrokes stores those characters unchanged.
		m_jpmControlCode.add( jmi=new JMenuItem(sHeaderItems) );
        jmi.addActionListener(new ActionListener(){
            @Override
			public void actionPerformed(ActionEvent e) {
            	m_jtaKeystrokes.append("<Break>");
            }});
		m_jpmControlCode.addPopupMenuListener(new PopupMenuListener(){

				public void popupMenuCanceled(PopupMenuEvent e) {}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
				// When the popup closes while the mouse is held on the toggle, deselecting is left
				// to mouseReleased. Otherwise the toggle is deselected here, and its item listener
				// restores the down arrow.
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					if (bInControlCodeButtonClick)
						bButtonUnsetPending = true;
					else
						m_jtbControlCode.setSelected(false);
				}
			});

        getContentPane().add(m_jpMacroName,   new GridBagConstraints(0, 0, 2, 1, 1.0d, 0.0d
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        m_jpMacroName.add(m_jlabelName, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 11), 0, 0));
        m_jlabelName.setForeground(Color.black);
        m_jtfName.setToolTipText(res.getString("IDS_Enter_Name_of_Macro"));

        m_jpMacroName.add(m_jtfName,    new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		String strNone = res.getString("IDS_None");
		// The key list has 39 entries: the localized "None" at index 0, then F1 to F12, then A to
		// Z; index 0 is selected as the default.
		String strNumber[] =
		{
			strNone,
			"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12",
			"A", "B", "C", "D", "E",
			"F", "G", "H", "I",
			"J", "K", "L","M",
			"N", "O", "P", "Q",
			"R", "S", "T", "U",
			"V", "W", "X", "Y", "Z"
		};
		m_jcbMacroMenu.setText(res.getString("IDS_Include_in_Macro_Menu"));
		m_jcbMacroMenu.setActionCommand(res.getString("IDS_Include_in_Macro_Menu"));
		m_jcbMacroMenu.setSelected(true);
		m_jcbMacroMenu.setToolTipText(res.getString("IDS_Place_Macro_in_Menu"));
		m_jlabelKeystrokes.setText(res.getString("IDS_Enter_Keystrokes"));
		getContentPane().add(m_jcbMacroMenu, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));

		getContentPane().add(m_jpKeyControl,  new GridBagConstraints(0, 3, 2, 1, 1.0d, 0.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));

		m_jpKeyControl.add(m_jlabelKeystrokes,  new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
		,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		m_jpHotKey.setBorder(m_tbHotKey);
		m_jpHotKey.setLayout(gridBagLayout2);

		getContentPane().add(m_jpHotKey, new GridBagConstraints(0, 1, 3, 1, 0.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
		// Swaps in a combo filled with the key list; the constructor attaches its listener to this
		// new combo.
		m_jcbHotKey = new JComboBox<>(strNumber);
		m_jcbHotKey.setToolTipText(res.getString("IDS_Possible_HotKey"));

		m_jpHotKey.add(m_jcbHotKey, new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		m_jcbAltKey.setText(res.getString("IDS_Alt"));
		m_jcbAltKey.setActionCommand(res.getString("IDS_Alt_Key"));
		m_jcbAltKey.setToolTipText(res.getString("IDS_Use_ALT_key_in_HotKey"));

		m_jpHotKey.add(m_jcbAltKey, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 0), 0, 0));
		m_jcbShiftKey.setText(res.getString("IDS_Shift"));
		m_jcbShiftKey.setActionCommand(res.getString("IDS_Shift_Key"));
		m_jcbShiftKey.setToolTipText(res.getString("IDS_Use_Shift_key_in"));

		m_jpHotKey.add(m_jcbShiftKey, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
		m_jcbControlKey.setText(res.getString("IDS_Control"));
		m_jcbControlKey.setActionCommand(res.getString("IDS_Control_Key"));
		m_jcbControlKey.setToolTipText(res.getString("IDS_Use_Control_Key_in"));

		m_jpHotKey.add(m_jcbControlKey, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
		m_jlabelKey.setText(res.getString("IDS_Key"));

		m_jpHotKey.add(m_jlabelKey, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
		m_jlabelKey.setForeground(Color.black);
        
		// Title border plus 12 pixels of padding on the left and right around the group table and
		// its buttons.
		borderMacroGroup = BorderFactory.createCompoundBorder(m_tbMacro,  BorderFactory.createEmptyBorder(0,12,0,12));
        
		m_jpMacroGroup.setBorder(borderMacroGroup);
		m_jpMacroGroup.setLayout(gridBagLayout1);
		m_jpMacroGroup.setPreferredSize(new Dimension(250, 350));

		getContentPane().add(m_jpMacroGroup,  new GridBagConstraints(3, 1, 1, 4, 1.0d, 1.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 14, 11), 0, 0));
		m_jpMacroGroupsButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        
		m_jpMacroGroup.add(m_jpMacroGroupsButtons,  new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
		   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 1, 11, 0), 0, 0));
        
		m_jbCreate.setText(res.getString("IDS_Create"));
		m_jbCreate.setActionCommand(res.getString("IDS_Create"));
		m_jbCreate.setToolTipText(res.getString("IDS_Create_a_Macro_Group_"));

		m_jpMacroGroupsButtons.add(m_jbCreate, null);
		m_jbDelete.setText(res.getString("IDS_Delete"));
		m_jbDelete.setActionCommand(res.getString("IDS_Delete"));
		m_jbDelete.setToolTipText(res.getString("IDS_Delete_Selected_Macro"));
		m_jbDelete.setEnabled(false);
		m_jpMacroGroupsButtons.add(m_jbDelete, null);
		m_jspMacroGroups.setOpaque(true);
		m_jspMacroGroups.getViewport().setBackground(UIManager.getColor("Table.background"));
		m_jpMacroGroup.add(m_jspMacroGroups,  new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 0, 0), 0, 0));
		m_jtableMacroGroups.setShowVerticalLines(false);
		m_jtableMacroGroups.setBackground(UIManager.getColor("Table.background"));
		m_jtableMacroGroups.setShowHorizontalLines(false);
		m_jtableMacroGroups.setToolTipText(res.getString("IDS_Defined_Macro_Groups_"));
		m_jspMacroGroups.getViewport().add(m_jtableMacroGroups);
		m_tbMacro.setTitle(res.getString("IDS_Macro_Groups"));
		m_tbMacro.setTitleColor(Color.black);
		m_jspKeyStroke.setOpaque(true);

		getContentPane().add(m_jspKeyStroke,  new GridBagConstraints(0, 4, 3, 1, 0.0d, 0.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 16, 17, 0), 0, 0));

		m_jtaKeystrokes.setToolTipText(res.getString("IDS_Enter_text_for_macro"));
        
		// Fixes the keystroke view at 292x164; the NONE fill in its constraints keeps the view at
		// that size inside the grid.
		m_jspKeyStroke.getViewport().setPreferredSize( new Dimension(292, 164));
		m_jspKeyStroke.getViewport().add(m_jtaKeystrokes, null);
		m_tbKeystroke.setTitle(res.getString("IDS_Enter_Keystrokes"));
		m_tbKeystroke.setTitleColor(Color.black);
		m_tbNonAscii.setTitle(res.getString("IDS_Non_ASCII_Keys"));
		m_tbNonAscii.setTitleColor(Color.black);
		getContentPane().add(JPanelButtons,  new GridBagConstraints(0, 5, 5, 1, 1.0d, 0.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
		m_jlabelKeystrokes.setForeground(Color.black);
		m_tbHotKey.setTitle(res.getString("IDS_HotKey_Definition"));
		m_tbHotKey.setTitleColor(Color.black);
		m_jcbHotKey.setSelectedIndex(0);

		// The name field gets its own limited document, separate from the group editor's document
		// in m_dsdmcl.
		m_jtfName.setDocument(new DefaultStyledDocumentModifyCustomLabel(MAXFIELDSIZE));
		// With no groups defined yet the frame has no group store: an empty one is made, as Create
		// does, so the group table has its column.
		if (m_jft.m_atmmMacroGroupDataStore == null)
			m_jft.m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(m_jft);
		// The store is non-null here after the step above.
		if (m_jft.m_atmmMacroGroupDataStore != null)
		{
			// The name field has just received an empty document, so this test passes and the
			// group states are reset before any macro is loaded.
			if (m_jtfName.getText().length()==0)
				m_jft.m_atmmMacroGroupDataStore.initializeMacroGroupStates();
			m_jtableMacroGroups.setModel(m_jft.m_atmmMacroGroupDataStore);
		}
		// Column 0 exists only once the group model has been set above; its editor uses the
		// limited document.
		TableColumn trsColumn = m_jtableMacroGroups.getColumnModel().getColumn(0);
		JTextField jtf = new JTextField();
		jtf.setDocument(m_dsdmcl);
		trsColumn.setCellEditor(new DefaultCellEditor(jtf));

		// A macro held by the frame means edit mode; loadMacro fills the controls and sets
		// m_bEditMode.
		if (m_jft.m_mMacro != null)
			loadMacro(m_jft.m_mMacro);

		JPanelButtons.add(m_jbOK, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d
		        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		JPanelButtons.add(m_jbCancel, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d
		        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		if (m_jft.m_nOperatingMode!= JFrameTelnet.MODE_DS_SSL)
		{
			JPanelButtons.add(m_jbHelp,  new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d
			        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		m_jpKeyControl.add(m_jtbControlCode, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
		        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Selecting the toggle shows the up arrow, repacks for the new text width and opens the
		// popup just below the toggle. The position uses the toggle's coordinates inside
		// m_jpKeyControl, its parent. Deselecting only restores the down arrow.
		m_jtbControlCode.addItemListener(new ItemListener(){
            @Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					m_jtbControlCode.setText(res.getString("IDS_Control_Code") + ARROW_UP);
                    pack();
					m_jpmControlCode.show(m_jpKeyControl, m_jtbControlCode.getX(), m_jtbControlCode.getY()+m_jtbControlCode.getHeight());
				}
				else
					m_jtbControlCode.setText(res.getString("IDS_Control_Code") + ARROW_DOWN);
			}});

		// Marks the span of a mouse press on the toggle, so the popup listener can tell a close
		// caused by this press from any other close.
		m_jtbControlCode.addMouseListener(new MouseInputAdapter(){
			@Override
			public void mousePressed(MouseEvent me)
			{
				bInControlCodeButtonClick = true;
			}
			@Override
			public void mouseReleased(MouseEvent me)
			{
				bInControlCodeButtonClick = false;
				if (bButtonUnsetPending)
				{
					m_jtbControlCode.setSelected(false);
					bButtonUnsetPending = false;
				}
			}
		});
	    if (m_jft.m_szCliAccessCharacter != null && m_jft.m_szCliAccessCharacter.length() != 0)
	    {
	    }
		// equalize button size
		ButtonPanel.equalize(JPanelButtons);

		// A typed Escape closes and disposes the dialog; the pressed-key handler in the
		// constructor treats Escape as Cancel.
		addKeyListener( new java.awt.event.KeyAdapter() {
				public void keyTyped(KeyEvent ke)
				{
					this_keyTyped(ke);
				}
		});

		m_jbDelete.setEnabled(false);
	}

	/**
	 * VK_ESCAPE has the value 27, the same as the escape character, so the typed character can be
	 * compared with it directly.
	 */
	void this_keyTyped( KeyEvent ke )
	{
		if( ke.getKeyChar() == KeyEvent.VK_ESCAPE )
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Steps in order: save group and session changes, treat an empty name as Cancel, check for
	 * name and hotkey clashes, require and convert the keystrokes, copy the values into the macro,
	 * then save the macros and groups and hide. Any failed check shows a message and returns with
	 * the dialog still open.
	 */
	void m_jbOK_actionPerformed()
	{
		String strMacroName = m_jtfName.getText().trim();

		// save the Macro Groups when OK-ing the Create/Edit
		if( m_bCreateMacroGroup || m_jft.m_bMacroGroupRenamed)
		{
			// For the Telnet terminal, we have to store the macro group
			// information to two separate databases, one for the macro groups,
			// and the other for the terminal session property
			m_bCreateMacroGroup = false;
			// macro groups
			saveAppDataToDatabase(
					"Macro Groups",
					m_jft.m_atmmMacroGroupDataStore.getFormattedMacroGroupsForDB());

			// terminal settings
			String szTerminalSessionProperties = m_jft.m_tspTerminal.getFormattedStringForDB();
			// Session properties go to the tree node when m_ito exists, otherwise to a unit
			// preference whose key starts with Telnet or SCV. A failure here is only logged, and
			// OK carries on.
			try {
				if (m_jft.m_ito != null)
				{
					// write to node preferences if tree node is available
					m_jft.m_ito.setNodeProperty(
							m_jft.m_szNodeID,
							"Telnet Terminal Session Properties",
							szTerminalSessionProperties);
				}
				else
				{
					if (m_jft.m_bTelnet)
						m_jft.m_iv.setUnitPreference(
						        JFrameTelnet.m_szDeviceId,
						        m_jft.m_szUnitType,
								"Telnet Terminal Session Properties",
								szTerminalSessionProperties);
					else
						m_jft.m_iv.setUnitPreference(
						        JFrameTelnet.m_szDeviceId,
						        m_jft.m_szUnitType,
								"SCV Terminal Session Properties",
								szTerminalSessionProperties);
				}
			} catch (Exception e) {
			    Trace.logError("JDialogCreateEditMacro", " ****** m_jbOK_actionPerformed() failed - ExceptionRequestFailed\n", e);
			}

			// macros
			if (m_jft.m_bMacroGroupRenamed)
			{
				saveAppDataToDatabase("Terminal Macros", m_atmmd.prepMacrosForDB());
				m_jft.m_bMacroGroupRenamed = false;
			}
		}

		// The name has been trimmed, so a name made only of spaces also counts as empty.
		if( strMacroName.length()==0 )
		{
		    // an empty name is handled like "cancel"
			m_jbCancel_actionPerformed();
			return;
		}

		try
		{
			// Modifier order is Control, Shift, Alt; loadMacro reads the stored array in the same
			// order.
			boolean[] boolarrayModifier = new boolean[3];

			String strHotkey = (String)m_jcbHotKey.getSelectedItem();
			String strKeystrokes = "";

			boolarrayModifier[0] = m_jcbControlKey.isSelected();
			boolarrayModifier[1] = m_jcbShiftKey.isSelected();
			boolarrayModifier[2] = m_jcbAltKey.isSelected();

			if( m_bEditMode )
			{
				if( m_atmmd != null )
				{
					String strOldName = m_mMacro.m_szMacroName;
					// The name is checked against the store only when it has changed; on a clash
					// the old name is put back in the field.
					if( strOldName.compareTo(strMacroName) != 0 )
					{
						//A new name must have been entered
						if( m_atmmd.doesNameExist(strMacroName) )
						{
							Message.show(
								this,
								res.getString("IDS_Error_Macro_Name"));
							m_jtfName.requestFocus();
							m_jtfName.setText(m_mMacro.m_szMacroName);
							return;
						}
					}
					// A clash is reported only when the store already has this key and modifier
					// set and the chosen key differs from the macro's stored key, so a macro that
					// keeps its own key is not flagged against itself.
					if( m_bHotkeyChanged )
					{
						// check for Hotkey
						if( m_atmmd.doesHotkeyExist(strHotkey, boolarrayModifier) &&
							m_mMacro.m_szMacroHotkey.compareTo(strHotkey) != 0 )
						{
							Message.show(
								this,
								res.getString("IDS_Error_Hotkey"));
							m_jcbHotKey.requestFocus();
							m_jcbHotKey.setSelectedItem(m_mMacro.m_szMacroHotkey);
							return;
						}
					}
				}
			}
			else
			{
				if( strMacroName.length()!=0 )
				{
					// A macro created by an earlier OK that failed the hotkey or keystroke check
					// is reused here; a name clash resets it to null below.
					if( m_mMacro == null )
					{
						m_mMacro = new Macro();
					}
					if( m_atmmd != null )
					{
						// check for Name
						if( m_atmmd.doesNameExist(strMacroName) )
						{
							Message.show(
								this,
								res.getString("IDS_Error_Macro_Name"));
							m_jtfName.requestFocus();
							m_mMacro = null;
							return;
						}
						// check for Hotkey
						if( m_atmmd.doesHotkeyExist(strHotkey, boolarrayModifier) )
						{
							Message.show(
								this,
								res.getString("IDS_Error_Hotkey"));
							m_jcbHotKey.requestFocus();
							return;
						}
					}
				}
			}

			//process Keystrokes
			strKeystrokes = m_jtaKeystrokes.getText();
			String strKeystrokesSaved = "";

			// A name and hotkey alone cannot be saved; at least one keystroke character is
			// required.
			if( strKeystrokes.length() == 0 )
			{
				// must be a keystrokes to save after the macro name and hotkey are set
				Message.show(
					this,
					res.getString("IDS_Error_You_must_enter") );
				m_jtaKeystrokes.requestFocus();
				return;
			}
			else
			{
				// Null means an octal escape could not be decoded; getNumericValue has already
				// shown the message, so the dialog stays open.
				strKeystrokesSaved = parseKeystrokes(m_jtaKeystrokes.getText());
				if (strKeystrokesSaved == null)
					return;
			}

			// Values are written only after every check has passed. In edit mode this is the
			// object given to loadMacro, updated in place, which is why only create mode calls
			// addMacro.
			m_mMacro.m_szMacroName = strMacroName;
			m_mMacro.m_szMacroHotkey = strHotkey;
			m_mMacro.m_baModifiers = boolarrayModifier;
			m_mMacro.m_bIncludeInMenu = m_jcbMacroMenu.isSelected();
			m_mMacro.m_szKeystrokes = strKeystrokesSaved;
			if( !m_bEditMode )
			{
				// A store created here is held only in this dialog's field.
				if( m_atmmd == null )
				{
					m_atmmd = new AbstractTableModelMacroDatastore();
				}
				m_atmmd.addMacro(m_mMacro);
			}
			if (m_jft.m_atmmMacroGroupDataStore != null)
			{
				// processMacroGroups is called twice, and both the macro and the session
				// properties receive the groups currently selected in the shared store.
				m_mMacro.m_szaMacroGroup = processMacroGroups();
				m_jft.m_tspTerminal.setMacroGroups(processMacroGroups());
			}

			saveAppDataToDatabase("Terminal Macros", m_atmmd.prepMacrosForDB());

			// The constructor has made the group store if the frame had none, so it is set here.
			saveAppDataToDatabase("Macro Groups", m_jft.m_atmmMacroGroupDataStore.getFormattedMacroGroupsForDB());
			setVisible(false);
		}
		catch( Exception ce )
		{
			// setVisible(false) is skipped on failure, so the dialog stays open with its values.
			Trace.logError("JDialogCreateEditMacro.m_jbOK_actionPerformed()", "failed to create/edit macro "+ce.getMessage());
		}
	}

	/**
	 * Resets the shared group store the same way jbInit does and hides the dialog without saving
	 * the macro. Group deletions were already saved by Delete and stay saved.
	 */
	void m_jbCancel_actionPerformed()
	{
		try
		{
			if( m_jft.m_atmmMacroGroupDataStore != null )
			{
				m_jft.m_atmmMacroGroupDataStore.initializeMacroGroupStates();
			}
			setVisible(false);
		}
		catch( Exception ce )
		{
			Trace.logError("JDialogCreateEditMacro.m_jbCancel_actionPerformed()", "failed to cancel macro "+ce.getMessage());
		}
	}

	/**
	 * Asks for a group name in a modal dialog, appends a blank row to the shared store and writes
	 * the name into that row through the table. m_bCreateMacroGroup makes the next OK save it.
	 */
	void m_jbCreate_actionPerformed(ActionEvent e)
	{
		try
		{
			String strGroup = "";
			int nRowIndex = -1;
			// The constructor has made the group store if the frame had none, so it is set here.
			m_jft.m_atmmMacroGroupDataStore.setEditTable(false);
			JDialogMacroGroup jdmg = new JDialogMacroGroup(m_jft, this, "", true);
			jdmg.pack();
			jdmg.setVisible(true);
			// The modal dialog blocks until closed; an empty name returns before anything is
			// changed.
			if (jdmg.getMacroGroupName().length() == 0)
				return;

			strGroup = jdmg.getMacroGroupName();
			m_bCreateMacroGroup = true;
			if( m_jft.m_atmmMacroGroupDataStore == null)
			{
				m_jft.m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(m_jft);
				m_jtableMacroGroups.setModel(m_jft.m_atmmMacroGroupDataStore);
			}
			m_jft.m_atmmMacroGroupDataStore.addMacroGroups("", false);
			// The new row is the last one: with 3 rows after the add, row 2, column 0 is edited
			// and set.
			nRowIndex = m_jtableMacroGroups.getRowCount();
			m_jtableMacroGroups.editCellAt(nRowIndex-1,0);
			m_jtableMacroGroups.setValueAt(strGroup, nRowIndex-1, 0);
			m_jtableMacroGroups.updateUI();
		}
		catch( Exception ce )
		{
			Trace.logError("JDialogCreateEditMacro.m_jbCreate_actionPerformed()", "failed to create macro "+ce.getMessage());
		}
	}

	/**
	 * The key gets the prefix "Telnet " when m_ito exists or m_bTelnet is true, and "SCV "
	 * otherwise, so "Macro Groups" becomes "Telnet Macro Groups". Only the two checked exceptions
	 * are caught here; any other exception reaches the caller's catch.
	 */
	void saveAppDataToDatabase(String szSubKey, String szData)
	{
		try {
            if (m_jft.m_ito != null)
            {
                m_jft.m_ito.setApplicationPreference(
                        "Telnet " + szSubKey,
                        szData);
            }
            else
            {
                if (m_jft.m_bTelnet)
                    m_jft.m_iv.setApplicationPreference(
                            "Telnet " + szSubKey,
                            szData);
                else
                    m_jft.m_iv.setApplicationPreference(
                            "SCV " + szSubKey,
                            szData);
            }
        }
        catch (ExceptionNotSupported enf)
        {
            Trace.logError("JDialogCreateEditMacro", "saveToDatabase: Exception Not Supported thrown", enf);
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JDialogCreateEditMacro", "saveToDatabase: Exception Request Failed thrown", erf);
        }
	}

	/**
	 * Asks to confirm with the number of selected rows, then deletes each selected group and saves
	 * the session properties for each one. The group list is saved at the end, and the selection
	 * is cleared in every case.
	 */
	void m_jbDelete_actionPerformed(ActionEvent e)
	{
		try
		{

			int[] nRowIndexes = m_jtableMacroGroups.getSelectedRows();
			String strGroup = "";
			// ask for confirmation before deleting
			Object[] oArgsNumberOfGroups = {
					Integer.toString(nRowIndexes.length)
				};
			String strQuestion = MessageFormat.format(
					res.getString("IDS_Delete_Macro_Group_Message"),
					oArgsNumberOfGroups);			
			// Only a return value of 0 goes on to delete.
			if (Message.showReasonMessage(this,res.getString("IDS_Delete_Macro_Group"),strQuestion,0,3, false)!=0)
				return;
			int nSize = nRowIndexes.length;
			// getSelectedRows returns rows in ascending order, so walking it backwards deletes the
			// higher rows first and keeps the lower indices valid; selected rows {1, 3} delete row
			// 3, then row 1.
			for( int i=(nSize-1);i>=0;i--)
			{

				// The name must be read before its row is deleted.
				strGroup = (String)m_jtableMacroGroups.getValueAt(nRowIndexes[i], 0);
				//-- If the group being deleted is what is currently
				//-- selected, change the active group to "All"
				if (m_jft.m_szMacroGroup.compareTo(strGroup) == 0)
				{
					// When the active group is being deleted, the frame switches to the localized
					// "All" group.
					m_jft.m_szMacroGroup = res.getString("IDS_All");
					m_jft.m_tspTerminal.setSelectedMacroGroup(m_jft.m_szMacroGroup);
				}

				m_jft.m_atmmMacroGroupDataStore.deleteMacroGroup(nRowIndexes[i]);
				String[] szaMacroGroups =  m_jft.m_atmmMacroGroupDataStore.getMacroGroups();
				m_jft.m_tspTerminal.setMacroGroups(szaMacroGroups);

				// Removes the deleted group from the macros, passing the groups currently selected
				// in the store.
				m_jft.m_atmmd.removeMacroGroup(strGroup, processMacroGroups());

				// Save the change to the database
				String szTerminalSessionProperties = m_jft.m_tspTerminal.getFormattedStringForDB();

				try {
					if (m_jft.m_ito != null)
					{
						// write to node preferences if tree node is available
						m_jft.m_ito.setNodeProperty(
								m_jft.m_szNodeID,
								"Telnet Terminal Session Properties",
								szTerminalSessionProperties);
					}
					else
					{
						if (m_jft.m_bTelnet)
							m_jft.m_iv.setUnitPreference(
							        JFrameTelnet.m_szDeviceId,
							        m_jft.m_szUnitType,
									"Telnet Terminal Session Properties",
									szTerminalSessionProperties);
						else
							m_jft.m_iv.setUnitPreference(
							        JFrameTelnet.m_szDeviceId,
							        m_jft.m_szUnitType,
									"SCV Terminal Session Properties",
									szTerminalSessionProperties);
					}
				} catch (Exception ex2) {
					Trace.logError("JDialogCreateEditMacro", " ****** m_jbDelete_actionPerformed() failed - ExceptionRequestFailed\n");
				    // The rethrow leaves the loop and skips saveMacroGroups; rows already deleted
				    // stay deleted in memory, and the outer catch logs the error.
				    throw new ExceptionRequestFailed(ex2.getMessage());
				}
			}
			// put deleting groups into datastore
			saveMacroGroups();

			m_jtableMacroGroups.updateUI();
			m_jbDelete.setEnabled(false);
		}
		catch( Exception ce )
		{
			Trace.logError("JDialogCreateEditMacro.m_jbDelete_actionPerformed()", "failed to delete macro "+ce.getMessage());
		}
		// Runs whether or not the delete succeeded; clearing the selection also fires the listener
		// that disables Delete.
		m_jtableMacroGroups.clearSelection();
		m_jtableMacroGroups.transferFocus();
	}

	private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;
	/**
	 * An empty selection disables Delete. Any other selection enables it, allows table editing and
	 * marks the groups as changed, so OK saves the groups even if only a selection was made.
	 */
	private class ListSelectionListenerUnitList implements ListSelectionListener
	{
	    public void valueChanged(ListSelectionEvent event)
		{
			if(event.getSource() instanceof DefaultListSelectionModel)
			{
				if (((DefaultListSelectionModel)event.getSource()).isSelectionEmpty())
					m_jbDelete.setEnabled(false);
				else
				{
					m_jbDelete.setEnabled(true);
					m_jft.m_atmmMacroGroupDataStore.setEditTable(true);
					m_bCreateMacroGroup = true;
				}
			}

		}
	}

	/**
	 * Saves the shared group store's formatted text under the "Macro Groups" key.
	 */
	void saveMacroGroups() throws ExceptionRequestFailed
	{
		saveAppDataToDatabase(
				"Macro Groups",
				m_jft.m_atmmMacroGroupDataStore.getFormattedMacroGroupsForDB());
	}

	/**
	 * Groups currently selected in the shared store, as used for both the macro and the session
	 * properties.
	 */
	String[] processMacroGroups()
	{
		return m_jft.m_atmmMacroGroupDataStore.getSelectedMacroGroups();
	}
	/**
	 * Fills the controls from the macro and sets edit mode. If the stored key is not one of the 39
	 * listed entries, the non-editable combo keeps its current selection. If the keystroke
	 * conversion fails, the error is logged and the macro's groups are not applied.
	 */
	void loadMacro(Macro m)
	{
		m_mMacro = m;
		m_jtfName.setText(m_mMacro.m_szMacroName);
		String strKeystrokes = "";
		m_bEditMode = true;
		m_jcbHotKey.setSelectedItem(m_mMacro.m_szMacroHotkey);
		m_jcbControlKey.setSelected(m_mMacro.m_baModifiers[0]);
		m_jcbShiftKey.setSelected(m_mMacro.m_baModifiers[1]);
		m_jcbAltKey.setSelected(m_mMacro.m_baModifiers[2]);
		m_jcbMacroMenu.setSelected(m_mMacro.m_bIncludeInMenu);
		try
		{
			strKeystrokes = parseForKeystrokesTF(m_mMacro.m_szKeystrokes);
			m_jtaKeystrokes.setText(strKeystrokes);
		}
		catch( Exception ce )
		{
			Trace.logError("JDialogCreateEditMacro.loadMacro()", "failed to load macro "+ce.getMessage());
			return;
		}
		if( m_mMacro.m_szaMacroGroup == null)
			return;
		if( m_jft.m_atmmMacroGroupDataStore != null )
		{
			m_jft.m_atmmMacroGroupDataStore.setMacroGroups(m_mMacro.m_szaMacroGroup);
		}
	}
	/**
	 * Converts typed keystrokes to the stored form. A real newline or tab, or a backslash with n,
	 * t, b, f, r or d, becomes "/AV" plus that letter. A comma becomes a NUL character. A
	 * backslash with 0 passes four characters on to getNumericValue. For example, the two typed
	 * characters backslash and r, followed by ",x", become "/AVr", a NUL and "x".
	 */
	String parseKeystrokes(String strKeystrokes)
	{
		StringBuffer strBufInput = new StringBuffer(strKeystrokes);
		StringBuffer strBufTempOutput = new StringBuffer();
		String strEscapePrefix = "/AV";

		int nLength = strBufInput.length();
		for ( int i=0; i<nLength; i++)
		{
			char c = strBufInput.charAt(i);
			// A backslash starts an escape only before one of the letters below or a 0; a trailing
			// backslash or one before any other character is kept as typed.
			if ( c == '\\' && i + 1 < nLength && "ntbfrd0".indexOf(strBufInput.charAt(i + 1)) >= 0)
			{
				// a control sequence is forthcomming
				i = i + 1;
				// Here i points at the letter after the backslash; the loop's increment then moves
				// past it.
				c = strBufInput.charAt(i);
				if ( c == 'n')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == 't')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == 'b')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == 'f')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == 'r')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == 'd')
				{
					strBufTempOutput.append(strEscapePrefix + c);
				}
				else if ( c == '0')
				{
					// We have an integer octal value as a keystroke
					// Test the four characters starting at the leading 0 to be decode-able
					String strOctal = getNumericValue(strBufInput, i);
					// The message has already been shown; null makes OK return with the dialog
					// open.
					if (strOctal == null)
						return null;
					strOctal = strEscapePrefix + strOctal;
					strBufTempOutput.append(strOctal);
					// "\0101" is stored as "/AV0101": i moves from the leading 0 to the last
					// digit, and the loop's increment then reads the character after it.
					i = i + 3;
					continue;
					// Note that "continue" restarts the for loop with i incremented,
					// so the next character read is the one after the four digits
				}
			}
			else if ( c == '\n')
			{
				// new line
				strBufTempOutput.append(strEscapePrefix + 'n');
			}
			else if ( c == '\t')
			{
				// tab character
				strBufTempOutput.append(strEscapePrefix + 't');
			}

			else if ( c == ',')
			{
				// comma
				strBufTempOutput = strBufTempOutput.append((char)0);
			}
			else
			{
				strBufTempOutput.append(strBufInput.charAt(i));
			}
		}
		return strBufTempOutput.toString();
	}

	// Returns null if not numeric value
	String getNumericValue(StringBuffer strNumeric, int nIndex)
	{
	    // Reads the four characters starting at nIndex
		int nValue = 0;
		String strValue = "";
		try {
			char c[] = new char[4];
			strNumeric.getChars(nIndex, nIndex+4, c, 0);
			strValue = new String(c);
			nValue = Integer.decode(strValue).intValue();
			return strValue;
		}
		catch (Exception ex)	{
			Message.show(this,res.getString("IDS_Error_You_entered"));
		}
		return null;
	}
	// This can throw errors
	String parseForKeystrokesTF(String strKeystrokes) throws Exception
	{
		StringBuffer strBufInput = new StringBuffer(strKeystrokes);
		StringBuffer strBufOutput = new StringBuffer();
		int nLength = strBufInput.length();
		for (int i=0; i<nLength; i++)
		{
			char c = strBufInput.charAt(i);
			// Only "/AV" with a character after it starts an escape; any other "/" is a plain
			// slash typed by the user and is kept, like every other character.
			if ( strKeystrokes.startsWith("/AV", i) && i + 3 < nLength)
			{
				i = i + 1;
				if ( strBufInput.charAt(i) == 'A')
				{
					i = i + 1;
					if (strBufInput.charAt(i) == 'V')
					{
						i = i + 1;
						c = strBufInput.charAt(i);
						if ( c == 'n' )
						{
							strBufOutput.append("\\n");
						}
						else if ( c == 't' )
						{
							strBufOutput.append("\\t");
						}
						else if ( c == 'b' )
						{
							strBufOutput.append("\\b");
						}
						else if ( c == 'f' )
						{
							strBufOutput.append("\\f");
						}
						else if ( c == 'r' )
						{
							strBufOutput.append("\\r");
						}
						else if ( c == 'd' )
						{
							strBufOutput.append("\\d");
						}
						else if ( c == '0')
						{
							// We have an integer octal value as a keystroke
							// Test the four characters starting at the leading 0 to be decode-able
							String strOctal = getNumericValue(strBufInput, i);
							if (strOctal == null)
								return null;
							strOctal = "\\" + strOctal;
							strBufOutput.append(strOctal);
							// As in parseKeystrokes, i ends on the last octal digit before the
							// loop's increment.
							i = i + 3;
							continue;
							// Note that "continue" restarts the for loop with i incremented
						}
					}
				}
			}
			else if ( c == '\0')
			{
				// a NUL character stands for a comma
				strBufOutput.append(',');
			}
			else
			{
				strBufOutput.append(strBufInput.charAt(i));
			}
		}
		return strBufOutput.toString();
	}

	/**
	 * Loads the Help bundle and opens the page stored under IDH_CREATE_MACRO.
	 */
	void onHelp()
	{
	    ResourceBundle helpText = null;
	    // Load the help bundle
	    try {
	        Trace.logInfo("Help", "Loading Help.properties resource bundle");
	        helpText = ResourceBundle.getBundle("com.valtarex.telnet.Help");
	        Trace.logInfo("Help", "Successfully loaded Help.properties");
	    }
	    catch (Exception ex)
	    {
	        Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
	    }
	    LaunchBrowserHelp.showPage(helpText.getString("IDH_CREATE_MACRO"));
	}
}
