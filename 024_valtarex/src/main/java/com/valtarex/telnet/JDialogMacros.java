/*
 * Runs a Swing dialog over the telnet frame for listing, creating, editing, deleting and running
 * keystroke macros. It works on a cloned local copy of the frame's macro datastore, and changes
 * reach the frame only when OK commits them. loadMacroTable fills the local model m_atmmd. The
 * Create and Edit buttons reveal the edit panel and lock the table. OK first pushes any queued
 * deletions. It then either commits the form into m_atmmd and records the name in m_vEditMacros,
 * or, when the panel is hidden, calls saveMacrosToDatabase and closes. Typed keystrokes use
 * backslash escapes; parseKeystrokes turns them into a stored form with /AV markers and NUL
 * separators, and parseForKeystrokesTF turns that back into editable text.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Users of this class provide JDialogMacros with a view of the Macro Datastore as an AbstractTableModel. DialogMacros may make the table read-only while the
 * create/edit view is active.
 */

public class JDialogMacros extends JDialogCentered {
    public static final String CNAME = "JDialogMacros";
    /**
     * Shared by every instance, and every label, title and message in the dialog is read from it.
     * A missing key throws MissingResourceException where it is read; during construction that
     * lands in the constructor's catch and fails the dialog.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    // GUI widget variables

    JPanel panelMacro = new JPanel();
    /**
     * One GridBagLayout per container: 1 for panelMacro, 2 for the OK/Cancel/Help row, 3 for the
     * table panel, 4 for the edit panel and 5 for the Create/Edit/Delete/Run row. The access,
     * control code, hotkey, keystrokes and name panels use 6 to 10 in that order.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelMacrosTable = new JPanel();
    JPanel jPanelEditMacro = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonHelp = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * The four titled borders are built in jbInit. titledBorder2 frames the edit panel, and the
     * Create and Edit handlers switch its title between create and edit wording.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JPanel jPanelMacroButtons = new JPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JButton jButtonRun = new JButton();
    JButton jButtonDelete = new JButton();
    JButton jButtonEdit = new JButton();
    JButton jButtonCreate = new JButton();
    /**
     * Starts selected in jbInit and is set back to selected by initMacroDialog, so a new macro is
     * included in the menu unless the user clears it.
     */
    JCheckBox jCheckBoxIncludeInMenu = new JCheckBox();
    JPanel jPanelAccessRights = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * The two access buttons are put in one ButtonGroup in the constructor, so a click on one
     * deselects the other.
     */
    JRadioButton jRadioButtonPersonal = new JRadioButton();
    JRadioButton jRadioButtonGlobal = new JRadioButton();
    JPanel jPanelHotkey = new JPanel();
    JPanel jPanelControlCode = new JPanel();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    JLabel jLabelControlCode = new JLabel();
    /**
     * Holds a blank first entry and the break entry added by initDialog. Picking break appends a
     * marker to the keystroke text; the selection itself is never stored in a macro.
     */
    JComboBox jComboBoxControlCode = new JComboBox();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    TitledBorder titledBorder3;
    JPanel jPanelKeystrokes = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JLabel jLabelKeystrokes = new JLabel();
    JPanel jPanelMacroName = new JPanel();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    JLabel jLabelMacroName = new JLabel();
    JTextField jTextFieldMacroName = new JTextField();
    JCheckBox jCheckBoxControl = new JCheckBox();
    JCheckBox jCheckBoxShift = new JCheckBox();
    JCheckBox jCheckBoxAlt = new JCheckBox();
    JLabel jLabelKey = new JLabel();
    /**
     * Filled by initDialog with 39 entries: index 0 is the None entry, 1 to 12 are F1 to F12 and
     * 13 to 38 are A to Z.
     */
    JComboBox jComboBoxKey = new JComboBox();
    TitledBorder titledBorder4;
    JScrollPane jScrollPaneMacros = new JScrollPane();
    /**
     * Its model is the local datastore set by loadMacroTable. Run, Edit and Delete read the macro
     * name from column 0 of the selected rows.
     */
    JTable jTableMacros = new JTable();
    JScrollPane jScrollPaneKeystrokes = new JScrollPane();
    /**
     * Holds the escaped, editable form of the keystrokes, not the stored form kept in the Macro.
     */
    JTextArea jTextAreaKeystrokes = new JTextArea();
    Border border1;
    
    // Data variables
    
    JFrameTelnet m_jft; // The calling jframe
    /**
     * Local clone of the frame's datastore built by loadMacroTable. Create, edit and delete act on
     * it; only OK copies changes into m_jft.m_atmmd.
     */
    AbstractTableModelMacroDatastore m_atmmd; // contains macros to be displayed in the jTable
    ListSelectionListenerUnitList m_lslul; // Listen to the jTableMacros
    /**
     * Set by loadMacro for an edit, or to a new Macro by OK in create mode. setAccessRights reads
     * its access code to decide what a non-administrator may change.
     */
    Macro m_mMacro; // A reference to the current macro that is being edited

    public static final String TRACE_CONTEXT = "JDialogMacros";
    /**
     * Set by loadMacro and jButtonEdit_actionPerformed, and cleared at the end of a successful OK.
     * It chooses between the edit and create duplicate checks, and decides whether OK adds a new
     * entry to the local datastore.
     */
    boolean m_bEditMode = false; // is the macro view in create or edit mode
    /**
     * Raised by the listeners on the three modifier checkboxes and the key combo. In edit mode OK
     * runs the hotkey clash check only while it is set.
     */
    boolean m_bHotkeyChanged = false; // Did the user change the hotkey field
    /**
     * Mirrors the last setMacroTableState call, so jTableMacros_mouseClicked does not re-enable
     * Edit, Delete and Run while the edit panel has the table locked.
     */
    boolean m_bMacroTableState = true; // Are the buttons to manipulate the macro table enabled/disabled.
    /**
     * Set by a confirmed delete and cleared once OK has pushed every deletion; OK skips its delete
     * phase while it is false.
     */
    boolean m_bDeleteOperationPerformed = false; // Was a delete operation performed since the last save
    /**
     * Set by each committed create or edit. The closing OK calls saveMacrosToDatabase only when it
     * is set.
     */
    boolean m_bEditOperationPerformed = false; // Was an edit performed since the last save
    /**
     * Preference keys, prefixed AV_GLOBALMACRO_ or AV_USERMACRO_ according to access, which OK
     * clears in the preference store.
     */
    Vector m_vDeletedMacros = new Vector(); // vector of macros to delete once the ok button is pressed
    /**
     * Bare macro names, filled alongside m_vDeletedMacros, which OK removes from the frame's
     * datastore and from m_vEditMacros.
     */
    Vector m_vDeletedMacroNames = new Vector(); // vector of macro names to delete once the ok button is pressed
    /**
     * A name is added once per committed create or edit, so it repeats when a macro is edited more
     * than once. saveMacrosToDatabase walks this list and looks each name up in m_atmmd.
     */
    Vector m_vEditMacros = new Vector(); // vector of macro names created or edited but not yet saved

    // special panel used to trap click events when showing modal dialog over frame
    public JPanel glass = new JPanel();
    
    /**
     * Constructor
     */
    public JDialogMacros(JFrameTelnet jft, String szTitle, boolean bModal) throws ExceptionConstructorFailed {
        // Everything after super runs inside the try. Any failure is shown to the user, logged,
        // and rethrown as ExceptionConstructorFailed, so callers never receive a half-built
        // dialog.
        super(jft, szTitle, bModal);
        try {
            // Must be assigned before jbInit, which reads m_jft.m_bDsview3_x and m_jft.m_bHelp to
            // decide which panels and buttons to add.
            m_jft = jft; // save the jframe reference.
            jbInit();

            // Gives the viewport the table background colour, so the empty area below a short list
            // matches the rows.
            jScrollPaneMacros.getViewport().setBackground(UIManager.getColor("Table.background"));

            jTableMacros.setShowHorizontalLines(false);
            jTableMacros.setShowVerticalLines(false);

            jTextAreaKeystrokes.setColumns(20);

            // Fills both combo boxes before the item listeners below are attached, so filling the
            // key list does not raise m_bHotkeyChanged.
            initDialog();
            
            // group the radio buttons
            ButtonGroup bgUserAccess = new ButtonGroup();
            bgUserAccess.add(jRadioButtonGlobal);
            bgUserAccess.add(jRadioButtonPersonal);
            
            // add listeners for various actionable items
            jCheckBoxShift.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent ie){
                    m_bHotkeyChanged = true;
                }
            });

            jCheckBoxAlt.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent ie){
                    m_bHotkeyChanged = true;
                }
            });

            jCheckBoxControl.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent ie){
                    m_bHotkeyChanged = true;
                }
            });

            // Item events fire both for the old key being deselected and for the new one being
            // selected; either sets the same flag.
            jComboBoxKey.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent ie){
                    m_bHotkeyChanged = true;
                }				
            });

            // Selecting the break entry appends the break marker text from the resource bundle to
            // the end of the keystroke text. The blank entry and any other selection leave the
            // text unchanged.
            jComboBoxControlCode.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    String szSelectedItem = (String)jComboBoxControlCode.getSelectedItem();
                    if(szSelectedItem.compareTo(res.getString("JDialogMacros_Telnet_Break")) == 0){
                        jTextAreaKeystrokes.append(res.getString("JDialogMacros__Break_"));
                    }
                }
            });			

            // Run and Delete are wired here rather than in jbInit. Both start disabled and become
            // usable only after a table click.
            jButtonRun.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    jButtonRun_actionPerformed();
                }
            });

            jButtonDelete.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    jButtonDelete_actionPerformed();
                }
            });
            
            // set miscellaneous properties to appropriate values and display the window
            setResizable(false);
            // Applied once both button rows hold all their buttons, just before the first pack.
            ButtonPanel.equalize(jPanelButtons);
            ButtonPanel.equalize(jPanelMacroButtons);
            // Hidden until Create or Edit. OK and Cancel both test its visibility to tell
            // committing the form apart from closing the dialog.
            jPanelEditMacro.setVisible(false);
            // Pressing Enter anywhere in the dialog triggers OK, which commits the form if it is
            // open and closes the dialog otherwise.
            getRootPane().setDefaultButton(jButtonOk);
            pack();
            jButtonCreate.requestFocus();
            
            // if we barf, at least do it gracefully
        } catch (Exception ex) {
            // The user sees the failure on the frame before the exception is rethrown to the
            // caller.
            Message.show(m_jft, res.getString("JDialogMacros_Unable_to_display_Macro_Dialog") + res.getString("JDialogMacros_Reason_Error_occurred"));
            ex.printStackTrace();
            Trace.logError("JDialogMacros.constructor()", "failed to load macro dialog" + ex.getMessage());
            throw new ExceptionConstructorFailed("JDialogMacro Constructor Failed", ex);
        }
    }

    // initialize all layout related objects
    private void jbInit() throws Exception {
        // All borders share a one-pixel gray line; only border1, around the macro button row, has
        // no title.
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), res.getString("JDialogMacros_Macros"));
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), res.getString("JDialogMacros_Edit_Macro_Title"));
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), res.getString("JDialogMacros_Hotkey_Definition"));
        titledBorder4 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), res.getString("JDialogMacros_Access_Rights"));
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        panelMacro.setLayout(gridBagLayout1);
        jButtonHelp.setText(res.getString("JDialogMacros_Help"));
        jButtonCancel.setText(res.getString("JDialogMacros_Cancel"));
        jButtonCancel.addActionListener(new JDialogMacros_jButtonCancel_actionAdapter(this));
        jButtonHelp.addActionListener(new JDialogMacros_jButtonHelp_actionAdapter(this));
        jButtonOk.setText(res.getString("JDialogMacros_OK"));
        jButtonOk.addActionListener(new JDialogMacros_jButtonOk_actionAdapter(this));
        jPanelButtons.setLayout(gridBagLayout2);
        jPanelMacrosTable.setLayout(gridBagLayout3);
        jPanelEditMacro.setLayout(gridBagLayout4);
        jPanelMacrosTable.setBorder(titledBorder1);
        // The edit panel starts disabled as well as hidden; Create and Edit enable it and OK
        // disables it again.
        jPanelEditMacro.setEnabled(false);
        jPanelEditMacro.setBorder(titledBorder2);
        jPanelMacroButtons.setLayout(gridBagLayout5);
        // Run, Delete and Edit start disabled because no row is selected yet;
        // jTableMacros_mouseClicked enables them.
        jButtonRun.setEnabled(false);
        jButtonRun.setText(res.getString("JDialogMacros_Run"));
        jButtonDelete.setEnabled(false);
        jButtonDelete.setText(res.getString("JDialogMacros_Delete"));
        jButtonEdit.setEnabled(false);
        jButtonEdit.setText(res.getString("JDialogMacros_EditMacroGroup"));
        jButtonEdit.addActionListener(new JDialogMacros_jButtonEdit_actionAdapter(this));
        jButtonCreate.setText(res.getString("JDialogMacros_Create"));
        jButtonCreate.addActionListener(new JDialogMacros_jButtonCreate_actionAdapter(this));
        jPanelMacroButtons.setBorder(border1);
        jCheckBoxIncludeInMenu.setText(res.getString("JDialogMacros_Include_In_Menu"));
        jCheckBoxIncludeInMenu.setSelected(true);
        // The access rights panel is configured, filled and added only when m_bDsview3_x is set.
        // The radio buttons exist either way, and the Create handler still selects one of them
        // through doClick.
        if (m_jft.m_bDsview3_x) { // access rights are only shown for DSView 3.x
            jPanelAccessRights.setLayout(gridBagLayout6);
            jRadioButtonPersonal.setText(res.getString("JDialogMacros_Personal"));
            jRadioButtonGlobal.setText(res.getString("JDialogMacros_Global"));
            jPanelAccessRights.setBorder(titledBorder4);
        }
        
        jPanelControlCode.setLayout(gridBagLayout7);
        jLabelControlCode.setText(res.getString("JDialogMacros_Control_Code_"));
        jPanelHotkey.setLayout(gridBagLayout8);
        jPanelHotkey.setBorder(titledBorder3);
        jPanelKeystrokes.setDebugGraphicsOptions(0);
        jPanelKeystrokes.setLayout(gridBagLayout9);
        jLabelKeystrokes.setText(res.getString("JDialogMacros_Keystrokes_"));
        jPanelMacroName.setLayout(gridBagLayout10);
        jLabelMacroName.setText(res.getString("JDialogMacros_Macro_Name_"));
        jTextFieldMacroName.setText("");
        jCheckBoxControl.setText(res.getString("JDialogMacros_Control"));
        jCheckBoxShift.setText(res.getString("JDialogMacros_Shift"));
        jCheckBoxAlt.setText(res.getString("JDialogMacros_Alt"));
        jLabelKey.setText(res.getString("JDialogMacros_Key"));
        // Fixes the table area at 300 by 100 pixels for the first layout; the dialog is not
        // resizable.
        jScrollPaneMacros.setPreferredSize(new Dimension(300, 100));
        jTableMacros.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Clicks on the table are forwarded to jTableMacros_mouseClicked, which is what enables
        // the row buttons.
        jTableMacros.addMouseListener(new JDialogMacros_jTableMacros_mouseAdapter(this));
        getContentPane().add(panelMacro);
        // panelMacro stacks four rows by gridy: the table panel at 0, the macro button row at 1,
        // the edit panel at 2 and the OK/Cancel/Help row at 3.
        panelMacro
            .add(
                jPanelMacrosTable,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        panelMacro
            .add(
                jPanelEditMacro,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 12, 0, 11), 0, 0));
        // Edit panel grid: row 0 holds the name across three columns, and row 2 the menu checkbox
        // and access panel. Rows 3 and 4 put the hotkey and control code panels on the left, with
        // the keystrokes panel spanning both on the right.
        jPanelEditMacro
            .add(
                jCheckBoxIncludeInMenu,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        
        if (m_jft.m_bDsview3_x) { // access rights are only shown for DSView 3.x
            jPanelEditMacro
            .add(
                jPanelAccessRights,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        }

        panelMacro
            .add(
                jPanelButtons,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // OK carries weightx 1.0 and an EAST anchor, so the spare width goes to its cell and the
        // three buttons sit together at the right edge.
        jPanelButtons
            .add(
                jButtonOk,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 11, 5), 0, 0));
        jPanelButtons
            .add(
                jButtonCancel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 5), 0, 0));
        // The Help button is added only when m_jft.m_bHelp is set; otherwise it is built and wired
        // but never shown.
        if (m_jft.m_bHelp)
            jPanelButtons
                .add(
                    jButtonHelp,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));
        panelMacro
            .add(
                jPanelMacroButtons,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 13, 0, 12), 0, 0));
        // The gridx values, not the order of these calls, give the visible order Create, Edit,
        // Delete, Run.
        jPanelMacroButtons
            .add(
                jButtonRun,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 11, 11), 0, 0));
        jPanelMacroButtons
            .add(
                jButtonEdit,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 11, 5), 0, 0));
        jPanelMacroButtons
            .add(
                jButtonCreate,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 11, 5), 0, 0));
        jPanelMacroButtons
            .add(
                jButtonDelete,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 5), 0, 0));
        if (m_jft.m_bDsview3_x) { // access rights are only shown for DSView 3.x
	        jPanelAccessRights
	            .add(
	                jRadioButtonPersonal,
	                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	        jPanelAccessRights
	            .add(
	                jRadioButtonGlobal,
	                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        jPanelEditMacro
            .add(
                jPanelHotkey,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(24, 12, 11, 5), 0, 0));
        jPanelEditMacro
            .add(
                jPanelControlCode,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        jPanelControlCode
            .add(
                jLabelControlCode,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelControlCode
            .add(
                jComboBoxControlCode,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
        jPanelEditMacro
            .add(
                jPanelKeystrokes,
                new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelKeystrokes
            .add(
                jLabelKeystrokes,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanelKeystrokes
            .add(
                jScrollPaneKeystrokes,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 11, 11), 0, 0));
        jPanelEditMacro
            .add(
                jPanelMacroName,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        jPanelMacroName
            .add(
                jLabelMacroName,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
        // The 105-pixel right inset keeps the name field from stretching across the whole edit
        // panel.
        jPanelMacroName
            .add(
                jTextFieldMacroName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 105), 0, 0));
        // The three modifier checkboxes sit in column 0 on rows 0 to 2, and the key label and key
        // combo share row 2 beside Alt.
        jPanelHotkey
            .add(
                jCheckBoxControl,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
        jPanelHotkey
            .add(
                jCheckBoxShift,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
        jPanelHotkey
            .add(
                jCheckBoxAlt,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 0), 0, 0));
        jPanelHotkey
            .add(
                jLabelKey,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 11, 12), 0, 0));
        jPanelHotkey
            .add(
                jComboBoxKey,
                new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 0));
        jPanelMacrosTable
            .add(
                jScrollPaneMacros,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 11, 11), 0, 0));
        // Placing the table and text area in viewports makes them scroll. JTable also puts its
        // header into the enclosing scroll pane when it is added this way.
        jScrollPaneMacros.getViewport().add(jTableMacros, null);
        jScrollPaneKeystrokes.getViewport().add(jTextAreaKeystrokes, null);

        // A title-bar close goes through this_windowClosing and so follows the same path as
        // Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
    }

    /**
     * Escape acts as Cancel, which may ask whether to save and then disposes the dialog.
     */
    public boolean doEscape(){
        jButtonCancel_actionPerformed();
        return false;
    }
    
    /**
     * Runs the Cancel path on a new thread. The window-closing handler returns at once, and the
     * save prompt and dispose are started from that thread.
     */
    void this_windowClosing(WindowEvent e) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                jButtonCancel_actionPerformed();
            }
        });
        thread.start();
    }

    /**
     * loadMacroTable() - polls the table model passed to it for the designated macros. It makes its own local copy of the datastore, so that it won't affect
     * the current list of macros while the dialog is being displayed. If the user hits OK, the local datastore is reinverted into the jFrameTelnet's datastore.
     */
    void loadMacroTable(AbstractTableModel tableModel) {
        // A null model leaves the current table model in place and only shows an error.
        if (tableModel != null) {
            // A new local datastore replaces any earlier one, so calling this again discards local
            // changes that OK has not yet committed.
            m_atmmd = new AbstractTableModelMacroDatastore(m_jft); // clear out old macros
            Macro mMacro;
            // The argument must really be an AbstractTableModelMacroDatastore; any other model
            // type makes this cast throw ClassCastException.
            AbstractTableModelMacroDatastore atmmd = (AbstractTableModelMacroDatastore) tableModel;
            for (int nIndex = 0; nIndex < tableModel.getRowCount(); nIndex++) {
                // Fallback if cloning fails: the blank Macro is still added, so the local row
                // count matches the source.
                mMacro = new Macro();
                try {
                    // Each row gets its own clone of the saved macro, so assigning its fields in
                    // the dialog does not change the frame's Macro objects.
                    mMacro = (Macro) atmmd.getSavedMacro(nIndex).clone();
                } catch (CloneNotSupportedException ex) {
                    Trace.logError(TRACE_CONTEXT, "Exception occurred during load copy of jft's datastore to local macro table datastore", ex);
                    Message.show(this, res.getString("JDialogMacros_Can_t_load_Macro"));
                }
                m_atmmd.addMacro(mMacro);
            }
            // From here on the table shows and edits the local copy, not the frame's datastore.
            jTableMacros.setModel(m_atmmd);
        }
        else Message.show(this, res.getString("JDialogMacros_Can_t_load_Macro"));
    }

    /**
     * dimensionParent is not used. For a modal dialog super.setVisible blocks until the dialog
     * closes, so the focus transfer runs only afterwards.
     */
    public void setVisible(boolean bShow, Dimension dimensionParent) {
        super.setVisible(bShow);
        jTableMacros.transferFocus();
    }

    /**
     * Copies a macro's fields into the edit form and keeps it in m_mMacro for OK to update.
     * Modifier slots are 0 for Ctrl, 1 for Shift and 2 for Alt, the order OK writes them in.
     */
    void loadMacro(Macro macro) {
        m_mMacro = macro;
        jTextFieldMacroName.setText(macro.m_szMacroName);
        m_bEditMode = true;
        // On a non-editable combo, an item that is not in the key list leaves the current
        // selection unchanged.
        jComboBoxKey.setSelectedItem(macro.m_szMacroHotkey);
        jCheckBoxControl.setSelected(macro.m_baModifiers[0]);
        jCheckBoxShift.setSelected(macro.m_baModifiers[1]);
        jCheckBoxAlt.setSelected(macro.m_baModifiers[2]);
        jCheckBoxIncludeInMenu.setSelected(macro.m_bIncludeInMenu);

        // Any access code other than G, including P, selects the personal button.
        if (macro.m_szUserAccess.compareTo("G") == 0)
            jRadioButtonGlobal.setSelected(true);
        else
            jRadioButtonPersonal.setSelected(true);

        try {
            // Turns the stored form back into editable escapes: a stored NUL becomes a comma and
            // /AVn becomes a backslash followed by n. A null result from a bad numeric code clears
            // the text area, because setText(null) empties it.
            String szKeystrokes = parseForKeystrokesTF(macro.m_szKeystrokes);
            jTextAreaKeystrokes.setText(szKeystrokes);
        } catch (Exception e) {
            Trace.logError("JDialogMacros.loadMacro()", "failed to load macro " + e.getMessage());
        }
    }

    /**
     * Reverses parseKeystrokes. /AV followed by n, t, b, f, r or d becomes a backslash and that
     * letter, and /AV0 plus three more characters becomes a backslash and the four-character code.
     * Each NUL becomes a comma, and every other character is copied. Example: stored l, s, NUL,
     * /AVn gives the five typed characters ls,\n.
     */
    String parseForKeystrokesTF(String szKeystrokes) {
        StringBuffer sbBuffer = new StringBuffer(szKeystrokes);
        StringBuffer sbResultBuffer = new StringBuffer();
        int nBufSize = sbBuffer.length();
        char cChar;
        for (int nIndex = 0; nIndex < nBufSize; nIndex++) {
            cChar = sbBuffer.charAt(nIndex);
            // A slash starts a marker only when another character follows it; a trailing slash
            // falls through to the last branch and is copied.
            if (cChar == '/' && nIndex + 1 < nBufSize) {
                nIndex++;
                cChar = sbBuffer.charAt(nIndex);
                // The marker needs A, then V, then at least one more character. Otherwise the
                // slash and the character after it are copied unchanged, so /x stays /x.
                if (cChar == 'A' && nIndex + 2 < nBufSize && sbBuffer.charAt(nIndex + 1) == 'V') {
                    nIndex++;
                    cChar = sbBuffer.charAt(nIndex);
                    if (cChar == 'V') {
                        nIndex++;
                        cChar = sbBuffer.charAt(nIndex);

                        if (cChar == 'n') 
                            sbResultBuffer.append("\\n");
                        else if (cChar == 't')
                            sbResultBuffer.append("\\t");
                        else if (cChar == 'b')
                            sbResultBuffer.append("\\b");
                        else if (cChar == 'f')
                            sbResultBuffer.append("\\f");
                        else if (cChar == 'r')
                            sbResultBuffer.append("\\r");
                        else if (cChar == 'd')
                            sbResultBuffer.append("\\d");
                        else if (cChar == '0') {
                            // getNumericValue reads four characters starting at the 0, so /AV0x1F
                            // yields the text 0x1F. Fewer than four remaining characters, or a
                            // code Integer.decode rejects, makes it show an error and return null,
                            // which abandons the whole conversion.
                            String szConvertedValue = getNumericValue(sbBuffer, nIndex);
                            if (szConvertedValue == null)
                                return null;
                            else {
                                sbResultBuffer.append("\\" + szConvertedValue);
                                nIndex += 3; // skip the 4-character code; the loop increment covers the last one
                            }
                        }

                    }

                } else {
                    sbResultBuffer.append(sbBuffer.charAt(nIndex-1)); // add back character holding '/'
                    sbResultBuffer.append(sbBuffer.charAt(nIndex)); // add back the character following '/'
                }
            } else if (cChar == 0)
                sbResultBuffer.append(',');
            else
                sbResultBuffer.append(sbBuffer.charAt(nIndex));
        } // for loop
        // The result holds commas for NULs and backslash escapes for markers, ready for the
        // keystroke text area.
        return sbResultBuffer.toString();
    }

    /**
     * Checks the four-character code starting at nIndex with Integer.decode and returns it
     * unchanged as text, so 0x1F and 0017 both pass through as typed. decode reads a leading 0x as
     * hexadecimal and a leading 0 as octal, so 0019 fails because 9 is not an octal digit.
     */
    String getNumericValue(StringBuffer sbBuffer, int nIndex) {
        int nCode = 0;
        String szCode = "";
        try {
            char[] caCode = new char[4];
            // getChars throws when fewer than four characters remain after nIndex; the catch turns
            // that into the same error as an invalid number.
            sbBuffer.getChars(nIndex, nIndex + 4, caCode, 0);
            szCode = new String(caCode);
            // The decoded value is only a validity check; callers receive the original four
            // characters.
            nCode = Integer.decode(szCode).intValue();
            return szCode;
        } catch (Exception e) {
            // Invalid number entered
            String szMessage = res.getString("JDialogMacros_Error_You_entered");
            // The error is shown here, so callers that get null simply stop without a message of
            // their own.
            Message.show(this, szMessage);
            return null;
        }
    }

    /**
     * Fills both combo boxes once, from the constructor. The key list holds 12 function keys, 26
     * letters and the None entry, 39 in all, with None at index 0 so that initMacroDialog's
     * setSelectedIndex(0) means no key.
     */
    void initDialog() {
        int nFunctionKeys = 12;
        int nLetters = 26;
        int nItems = nFunctionKeys + nLetters + 1;

        // The first item added becomes the initial selection. Starting on the blank entry means
        // choosing the break entry is a real change of selection.
        jComboBoxControlCode.addItem("");// add a blank item

        jComboBoxControlCode.addItem(res.getString("JDialogMacros_Telnet_Break"));

        String[] tempString = new String[nItems];

        tempString[0] = res.getString("JDialogMacros_None");

        // function keys F1 - F12
        tempString[1] = "F1";
        tempString[2] = "F2";
        tempString[3] = "F3";
        tempString[4] = "F4";
        tempString[5] = "F5";
        tempString[6] = "F6";
        tempString[7] = "F7";
        tempString[8] = "F8";
        tempString[9] = "F9";
        tempString[10] = "F10";
        tempString[11] = "F11";
        tempString[12] = "F12";

        // letters A - Z
        tempString[13] = "A";
        tempString[14] = "B";
        tempString[15] = "C";
        tempString[16] = "D";
        tempString[17] = "E";
        tempString[18] = "F";
        tempString[19] = "G";
        tempString[20] = "H";
        tempString[21] = "I";
        tempString[22] = "J";
        tempString[23] = "K";
        tempString[24] = "L";
        tempString[25] = "M";
        tempString[26] = "N";
        tempString[27] = "O";
        tempString[28] = "P";
        tempString[29] = "Q";
        tempString[30] = "R";
        tempString[31] = "S";
        tempString[32] = "T";
        tempString[33] = "U";
        tempString[34] = "V";
        tempString[35] = "W";
        tempString[36] = "X";
        tempString[37] = "Y";
        tempString[38] = "Z";
        
        // The array becomes the combo's model in index order, which fixes what setSelectedIndex(0)
        // selects.
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(tempString);
        jComboBoxKey.setModel(dcbm);
    }

    /**
     * Opens the help page named by a key in a separate Help bundle. Any failure, such as a missing
     * bundle or key, is only logged, and the dialog stays as it was.
     */
    void jButtonHelp_actionPerformed() {
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            ResourceBundle rbHelpRes = ResourceBundle.getBundle("com.valtarex.telnet.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
            LaunchBrowserHelp.showPage(rbHelpRes.getString("JDialogMacros_IDH_CREATE_MACRO"));
        } catch (Exception ex) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.ssh2.Help", ex);
        }

    }

    /**
     * Closes the dialog without applying queued deletions. It first offers to save macros already
     * committed by earlier OK presses, but only while the edit panel is open.
     */
    void jButtonCancel_actionPerformed() {
        Trace.logInfo(TRACE_CONTEXT, "jButtonCancel_actionPerformed(): entering method");

        // Check if macro was edited but not saved
        if (jPanelEditMacro.isVisible()) {
            Trace.logInfo(TRACE_CONTEXT, "jButtonCancel_actionPerformed(): checking for outstanding edits");

            // Counts macros already committed to the local datastore by earlier OK presses; the
            // form currently open is not included. Example: two macros created, the panel
            // reopened, then Cancel gives a count of 2.
            int nNumberOfMacros = m_vEditMacros.size();
            String szMessage;
            if (nNumberOfMacros > 0) {
                Object[] aoString = new Object[] { Integer.toString(nNumberOfMacros)};
                szMessage = MessageFormat.format(res.getString("JDialogMacros_Save_Macro_Message"), aoString);
                int nResponse =
                    Message.showReasonMessage(this, res.getString("JDialogMacros_Save_Macro"), szMessage, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        false);
                if (nResponse == JOptionPane.YES_OPTION) {
                    // The save runs on its own named thread, and the dialog is disposed without
                    // waiting for it. saveMacrosToDatabase reports its own failures.
                    Thread threadSaveMacros = new Thread(new Runnable() {
                        public void run() {
                            saveMacrosToDatabase();
                        }
                    }, "Save Macros Thread");
                    threadSaveMacros.start();
                }
            }
        }
        // So without saving the edits, the jft's 'back datastore' changes will not cascade into its 'live datastore'.
        // Conversely, this won't negatively affect things because cancel also tosses out the deletes too.
        
        m_jft.setEnabled(true);
        // Re-enables the frame and hides its glass pane before the dialog goes away, the same
        // steps OK's closing path takes.
        m_jft.m_jpGlass.setVisible(false);
        dispose();
    }

    /**
     * Sends the selected macro's keystrokes to the terminal, and requires exactly one selected
     * row.
     */
    void jButtonRun_actionPerformed() {
        try {
            String szMacroName;
            int[] narraySelectedRows = jTableMacros.getSelectedRows();
            if (narraySelectedRows.length == 0) {
                Message.show(this, res.getString("JDialogMacros_You_must_first_select"));
                return;
            } else if (narraySelectedRows.length > 1) {
                Message.show(this, res.getString("JDialogMacros_Select_One_Row"));
                return;
            }
            // The name in column 0 is looked up in the local datastore, so a macro created in this
            // session can run before it is saved.
            szMacroName = (String) jTableMacros.getValueAt(narraySelectedRows[0], 0);
            Macro macroToRun = m_atmmd.getMacro(szMacroName);
            // Uses the frame's own parseKeystrokes on the stored form, not this dialog's method of
            // the same name. A null result stops here without a further message.
            String szParsedKeystrokes = m_jft.parseKeystrokes(macroToRun.m_szKeystrokes);
            if (szParsedKeystrokes == null)
                return;
            // getBytes with ISO-8859-1 gives one byte per character; characters above 255 become
            // question marks.
            m_jft.videoTerminal1.m_abyMacroString = szParsedKeystrokes.getBytes("ISO-8859-1");
            m_jft.videoTerminal1.m_bMacro = true;
        } catch (Exception e) {
            Message.show(m_jft, res.getString("JDialogMacros_Unable_to_execute_macro"));
            Trace.logError("JDialogMacros.jButtonRun_actionPerformed()", "failed to run macro " + e.getMessage());
        }
    }

    /**
     * Removes the selected rows from the local datastore after confirmation and queues their
     * preference keys and names for OK.
     */
    void jButtonDelete_actionPerformed() {
        Trace.logInfo(TRACE_CONTEXT, "Inside Delete Macro actionperformed method");
        int[] narraySelectedRows = jTableMacros.getSelectedRows();
        if (narraySelectedRows.length == 0) {
            Message.show(this, res.getString("JDialogMacros_You_must_first_select"));
            return;
        }
        
        // The confirmation text is filled with the number of selected rows through MessageFormat.
        Object[] aoString = new Object[] { Integer.toString(narraySelectedRows.length)};
        String szMessage = MessageFormat.format(res.getString("JDialogMacros_Delete_Macro_Message"), aoString);
        
        int nResponse = Message.showReasonMessage(this, res.getString("JDialogMacros_Delete_Macro"), szMessage, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, false);
        if (nResponse == JOptionPane.YES_OPTION) {
            String szMacroName;
            // Going from the highest selected index down means removing a row never shifts the
            // indexes still to be handled. Example: with rows 1 and 3 selected, row 3 goes first,
            // so row 1 still refers to the same macro.
            for (int i = narraySelectedRows.length - 1; i >= 0; i--) { // delete object from last to first
                szMacroName = (String) jTableMacros.getValueAt(narraySelectedRows[i], 0);
                Macro m = m_atmmd.getMacro(szMacroName);

                // Global macros need m_jft.m_bAdministrator, and personal ones can always be
                // deleted. Any other case shows a message and leaves the method.
                if((m.m_szUserAccess.compareTo("G") == 0) && (m_jft.m_bAdministrator)) {
                    m_atmmd.deleteMacro(narraySelectedRows[i]);
                    // The queued key is built from the access prefix and the name; OK picks the
                    // global or user store by looking for the global prefix in it.
                    m_vDeletedMacros.addElement("AV_GLOBALMACRO_" + szMacroName);                    
                } else if(m.m_szUserAccess.compareTo("P") == 0) {
                	m_atmmd.deleteMacro(narraySelectedRows[i]);
                	m_vDeletedMacros.addElement("AV_USERMACRO_" + szMacroName);
                } else {
                    String szDMessage = res.getString("JDialogMacros_Unable_to_delete_macro")
                    + res.getString("JDialogMacros_Reason_You_do_not");
                    Message.show(this, szDMessage);
                    return;
                }
                // The name is recorded only after the access check has passed.
                m_vDeletedMacroNames.addElement(szMacroName);
                Trace.logInfo(TRACE_CONTEXT, "Deleting macro in position " + narraySelectedRows[i]);
            }
            // Refreshes the table and disables the row buttons, because the selection is cleared
            // just after.
            jTableMacros.updateUI();
            jButtonDelete.setEnabled(false);
            jButtonEdit.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonRun.setEnabled(false);
            jTableMacros.clearSelection();
            jTableMacros.transferFocus();
            // OK runs its delete phase only when this flag is set.
            m_bDeleteOperationPerformed = true;
        }
    }

    /**
     * setAccessRights() enables or disables the radio buttons that determine whether a Macro is user-specific or global in access. The method uses
     * jFrameTelnet's public boolean m_bAdministrator variable as well as the boolean passed to it. Administrators get all fields enabled; for other users
     * the access radio buttons are disabled and the remaining fields are enabled unless an existing global macro is being edited.
     * 
     * @param bCreate
     *            indicates whether we are requesting access rights for a brand new macro, or for an edit operation.
     */

    void setAccessRights(boolean bCreate) {
        // Administrators get every form field and both access buttons enabled, whichever macro is
        // loaded.
        if (m_jft.m_bAdministrator) {
        	if (m_jft.m_bDsview3_x) {
        		jPanelAccessRights.setEnabled(true);
        	}
            jRadioButtonGlobal.setEnabled(true);
            jRadioButtonPersonal.setEnabled(true);
            jTextFieldMacroName.setEnabled(true);
            jCheckBoxAlt.setEnabled(true);
            jCheckBoxControl.setEnabled(true);
            jCheckBoxShift.setEnabled(true);
            jComboBoxKey.setEnabled(true);
            jComboBoxControlCode.setEnabled(true);
            jTextAreaKeystrokes.setEnabled(true);            
        } else { // assume operator
        	// The access panel is only part of the layout when m_bDsview3_x is set, so its enabled
        	// state is only touched then.
        	if (m_jft.m_bDsview3_x) {
        		jPanelAccessRights.setEnabled(false);
        	}
            jRadioButtonGlobal.setEnabled(false);
            jRadioButtonPersonal.setEnabled(false);
            // Non-administrators start on personal; when an existing global macro is being edited,
            // the branch below switches the buttons back to global.
            jRadioButtonPersonal.setSelected(true);

            // A new macro is fully editable by a non-administrator, apart from the access buttons.
            if (bCreate) {
                setOperatorFields(true);
            } else if (m_mMacro != null) {
                // For a non-administrator, a global macro opens with every form input disabled and
                // a personal one with them enabled.
                if (m_mMacro.m_szUserAccess.compareTo("G") == 0) { 
                    setOperatorFields(false);
                    jRadioButtonPersonal.setSelected(false);
                    jRadioButtonGlobal.setSelected(true);
                } else {
                    setOperatorFields(true);
                    jRadioButtonPersonal.setSelected(true);
                    jRadioButtonGlobal.setSelected(false);
                }
            }
        }
    }

    /**
     * Enables or disables every form input, including the menu checkbox, except the access
     * buttons, which setAccessRights handles itself.
     */
    void setOperatorFields(boolean bState){
        jTextFieldMacroName.setEnabled(bState);
        jCheckBoxAlt.setEnabled(bState);
        jCheckBoxControl.setEnabled(bState);
        jCheckBoxShift.setEnabled(bState);
        jComboBoxKey.setEnabled(bState);
        jComboBoxControlCode.setEnabled(bState);
        jTextAreaKeystrokes.setEnabled(bState);
        jCheckBoxIncludeInMenu.setEnabled(bState);
    }
    
    /**
     * Opens the empty edit panel for a new macro. m_bEditMode is not touched here, so OK adds a
     * new entry only if the last OK cleared it.
     */
    void jButtonCreate_actionPerformed(ActionEvent e) { // display dialog to create a new macro.
        titledBorder2.setTitle(res.getString("JDialogMacros_Create_Macro"));
        setAccessRights(true);
        jPanelEditMacro.setVisible(true);
        jPanelEditMacro.setEnabled(true);
        if (m_jft.m_bAdministrator) {
            // doClick selects the access default as if the user clicked: Global for administrators
            // and Personal otherwise, replacing what setAccessRights left selected.
            jRadioButtonGlobal.doClick();
        } else {
            jRadioButtonPersonal.doClick();
        }
        // Locks the table and its buttons while the form is open, and records that state for table
        // clicks.
        setMacroTableState(false);
        jTextFieldMacroName.requestFocusInWindow();
        // pack resizes the dialog so the newly visible edit panel fits.
        pack();
    }

    /**
     * Accepts a trimmed name of 1 to 64 characters, and shows the same error for an empty or a
     * longer name. Example: three spaces trim to an empty name and are rejected.
     */
    boolean validateMacroName() {
        String szMacroName = jTextFieldMacroName.getText().trim();
        if (szMacroName.length() == 0) {
            Message.show(this, res.getString("JDialogMacros_Error_in_Macro_Name"));
            return false;
        } else if (szMacroName.length() > 64) {
            Message.show(this, res.getString("JDialogMacros_Error_in_Macro_Name"));
            return false;
        } else
            return true;
    }

    /**
     * Works in two phases. Queued deletions are pushed first. Then either the open form is
     * committed to the local datastore and the dialog stays open, or, with the form closed,
     * committed edits are saved and the dialog closes.
     */
    void jButtonOk_actionPerformed() { // create or edit the Macro. 
        Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed() - OK Button Pressed");

        if (m_bDeleteOperationPerformed) { 
            String szMacroName;
            boolean bDelete = false;
            Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed() - Delete operation processing");

            // Each deleted name is removed from the frame's datastore if present, and from
            // m_vEditMacros, so a macro that was edited and then deleted is not saved again.
            for (int nIndex = 0; nIndex < m_vDeletedMacroNames.size(); nIndex++) {
                szMacroName = (String) m_vDeletedMacroNames.elementAt(nIndex);
                if (m_jft.m_atmmd.doesNameExist(szMacroName)) {
                	m_jft.m_atmmd.removeMacro(szMacroName);
                    bDelete = true;
                }
                // Removes every copy, since the same name is added once for each committed edit.
                while(m_vEditMacros.contains(szMacroName)){
                    m_vEditMacros.remove(szMacroName);
                }
            }
            
            // Preference entries are cleared only if at least one name was in the frame's
            // datastore. A macro created and deleted in the same session exists only locally, so
            // nothing is sent for it.
            if(bDelete){
                String szDeleteMacro;
                for(int nIndex = 0; nIndex < m_vDeletedMacros.size(); nIndex++){
                    szDeleteMacro = (String)m_vDeletedMacros.elementAt(nIndex);
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed() deleting macro " + szDeleteMacro);
                    // The key prefix picks the global or user store. Each entry is set to null in
                    // that store and removed from the frame's cached properties.
                    if(szDeleteMacro.indexOf("AV_GLOBALMACRO_") != -1){
                        int nRvalue = ((JFrameTelnet) m_jft).m_iv.setGlobalPreference(szDeleteMacro, null);
                        m_jft.m_propertiesGlobal.remove(szDeleteMacro);
                        Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed: return code on database save = " + nRvalue);
                        InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                        // A nonzero return code fires a closing event on the frame with an error
                        // message and stops processing the remaining deletions.
                        if(nRvalue != 0){ // A fatal error has occured
                    		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_delete_Macro_"));
                        	return;               
                        }
                    } else { // Assume user deleting user-specific macro
                        int nRvalue = ((JFrameTelnet) m_jft).m_iv.setUserPreference(szDeleteMacro, null);
                        m_jft.m_propertiesUser.remove(szDeleteMacro);
                        Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed: return code on database save = " + nRvalue);
                        InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                        if(nRvalue != 0){ // A fatal error has occured
                    		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_delete_Macro_"));
                        	return;               
                        }                        
                    }
                }
            }
            // Cleared only when no deletion failed, because the early returns above skip it.
            m_bDeleteOperationPerformed = false;
        }
            
        // The panel's visibility separates committing the form from closing, so the first OK after
        // Create or Edit keeps the dialog open and a second OK saves and closes.
        if (jPanelEditMacro.isVisible()) { // this is a create/edit operation
            Trace.logInfo(TRACE_CONTEXT, "jButtonOK_actionPerformed(): Full macro panel is visible");
            Trace.logInfo(TRACE_CONTEXT, "jButtonOK_actionPerformed(): beginning of method\n" + "jft's datastore contains: "
                    + m_jft.m_atmmd.dumpMacroDatastore() + "\n" + "local datastore contains: " + m_atmmd.dumpMacroDatastore());
            // An invalid name keeps the form open and puts focus on the name field.
            if (!validateMacroName()) {
                jTextFieldMacroName.requestFocusInWindow();
                return;
            }
            String szMacroName = jTextFieldMacroName.getText().trim();  
            
            try {
                String szHotkey; // local reference to hotkey
                boolean[] baModifiers; // local reference to modifiers

                szHotkey = (String) jComboBoxKey.getSelectedItem();
                baModifiers = new boolean[3]; // boolean array maps Ctrl, Shift and Alt modifier keys
                baModifiers[0] = jCheckBoxControl.isSelected();
                baModifiers[1] = jCheckBoxShift.isSelected();
                baModifiers[2] = jCheckBoxAlt.isSelected();

                // Edit-mode checks compare against the loaded macro so that it does not clash with
                // itself.
                if (m_bEditMode) { // datastore and this dialog's datastore and references exist
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): In Edit Mode");

                    if (m_atmmd != null) {
                        // A rename matters only if the text differs from the loaded name.
                        // jButtonEdit_actionPerformed disables the name field, so normally the two
                        // match.
                        if (m_mMacro.m_szMacroName.compareTo(szMacroName) != 0) {
                            if (m_atmmd.doesNameExist(szMacroName)) {
                                Message.show(this, res.getString("JDialogMacros_Error_Macro_Name"));
                                jTextFieldMacroName.requestFocus();
                                jTextFieldMacroName.setText(m_mMacro.m_szMacroName);
                                return;
                            }
                        }
                        // The clash test runs only after a hotkey input has changed. It reports a
                        // clash only when the key name differs from the macro's own key, so the
                        // modifiers are not compared against the macro's current ones.
                        if (m_bHotkeyChanged) // user changed hotkey field
                            if (m_atmmd.doesHotkeyExist(szHotkey, baModifiers) && (m_mMacro.m_szMacroHotkey.compareTo(szHotkey) != 0)) {
                                Message.show(this, res.getString("JDialogMacros_Error_Hotkey"));
                                jComboBoxKey.requestFocus();
                                jComboBoxKey.setSelectedItem(m_mMacro.m_szMacroHotkey);
                                return;
                            }
                    }
                } else { // new macro
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): In create mode");
                    // A new Macro is made before the checks. A duplicate name resets m_mMacro to
                    // null, while a duplicate hotkey leaves it as an unused blank.
                    m_mMacro = new Macro(); // create a new macro
                    if (szMacroName.length() != 0) // macro name entered
                        if (m_atmmd != null) {
                            if (m_atmmd.doesNameExist(szMacroName)) {
                                Message.show(this, res.getString("JDialogMacros_Error_Macro_Name"));
                                jTextFieldMacroName.requestFocus();
                                m_mMacro = null; 
                                return;
                            }
                            // In create mode the hotkey clash test runs whether or not
                            // m_bHotkeyChanged is set.
                            if (m_atmmd.doesHotkeyExist(szHotkey, baModifiers)) {
                                Message.show(this, res.getString("JDialogMacros_Error_Hotkey"));
                                jComboBoxKey.requestFocus();
                                return;
                            }
                        }
                }
                
                String szKeystrokes = jTextAreaKeystrokes.getText();
                String szParsedKeystrokes = "";
                
                Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): got keystrokes " + szKeystrokes);
                // Only a completely empty text is rejected here; whitespace alone passes on to
                // parsing.
                if (szKeystrokes.length() == 0) {
                    Message.show(this, res.getString("JDialogMacros_Error_You_must_enter"));
                    jTextAreaKeystrokes.requestFocus();
                    return;
                } 
                
                // Converts the escaped text into the stored form. A null result means
                // getNumericValue has already shown an error, so OK returns and leaves the form
                // open.
                szParsedKeystrokes = parseKeystrokes(jTextAreaKeystrokes.getText());
                
                if (szParsedKeystrokes == null)
                    return;

                // Fields are written only after every check has passed, so a rejected OK leaves
                // the loaded macro as it was. In edit mode no addMacro follows; the values go onto
                // the Macro that loadMacro received from m_atmmd.getMacro.
                m_mMacro.m_szMacroName = szMacroName;
                Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): Macro name is "+szMacroName);
                
                m_mMacro.m_szMacroHotkey = szHotkey;
                Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): Hotkey is "+szHotkey);

                m_mMacro.m_baModifiers = baModifiers;
                m_mMacro.m_bIncludeInMenu = jCheckBoxIncludeInMenu.isSelected();
                m_mMacro.m_szKeystrokes = szParsedKeystrokes;
                
                // Access is G whenever the global button is selected, and P otherwise, including
                // when neither button is selected.
                if (jRadioButtonGlobal.isSelected()) {
                    m_mMacro.m_szUserAccess = "G";
                } else {
                    m_mMacro.m_szUserAccess = "P";
                }
                
                if (!m_bEditMode) { // add new macro to datastore
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): not in edit mode");
                    
                    if (m_atmmd == null) { // no copy of the jft's datastore exists (shouldn't happen)
                        Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): creating new local macro datastore");
                        m_atmmd = new AbstractTableModelMacroDatastore(m_jft);
                    }
                    // Only a newly created macro is added to the local datastore here.
                    m_atmmd.addMacro(m_mMacro);
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): added macro new local datastore");
                    Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed() adding macro " + m_mMacro.m_szMacroName + " to the local vector");
                }
                // add name of macro to vector so we can add or overwrite it to the database on exit
                m_bEditOperationPerformed = true;
                // saveMacrosToDatabase later looks the macro up in m_atmmd by this name.
                m_vEditMacros.addElement(m_mMacro.m_szMacroName);
                Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): adding macro " + m_mMacro.m_szMacroName + " to edit vector");
                
             } catch (Exception ex) {
                Message.show(m_jft, res.getString("JDialogMacros_Unable_to_create_macro"));
                Trace.logError("JDialogMacros.jButtonOk_actionPerformed()", "failed to create/edit macro " + ex.getMessage());
                return;
            }
                            
            //Post operation: eliminate formerly visible components and update jTable view.
            jPanelEditMacro.setVisible(false);
            // Resets the form and unlocks the table, then disables Edit, Delete and Run again
            // because the selection is about to be cleared.
            jPanelEditMacro.setEnabled(false);
            initMacroDialog();
            setMacroTableState(true);
            jButtonEdit.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonRun.setEnabled(false);
            jTableMacros.updateUI();
            jTableMacros.clearSelection();
            jTableMacros.transferFocus();
            // Leaves the dialog in create mode for the next Create, and pack shrinks it back to
            // the table view.
            m_bEditMode = false;
            pack();
            Trace.logInfo(TRACE_CONTEXT, "jButtonOK_actionPerformed(): end of method\n" + "jft's datastore contains: "
                    + m_jft.m_atmmd.dumpMacroDatastore() + "\n" + "local datastore contains: " + m_atmmd.dumpMacroDatastore());

        } else {
            //
            //      NOT FULL MACRO PANEL IS VISIBLE, SO SAVE ANY EDITS AND EXIT DIALOG
            //
            Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed(): not in full macro view");
            // The save runs on this thread before dispose, unlike Cancel, which saves on a
            // background thread.
            if (m_bEditOperationPerformed) {
                Trace.logInfo(TRACE_CONTEXT, "jButtonOk_actionPerformed() create/edit macro operation");
                saveMacrosToDatabase();
            }
            m_jft.setEnabled(true);
            m_jft.m_jpGlass.setVisible(false);
            dispose();
        }
    }

    /**
     * Copies every created/edited macro from the local datastore into the jFrameTelnet's datastore, replacing an existing macro of the same name and
     * removing its old database entry. Each macro is then formatted into a string and put into jFrameTelnet's global or user properties, which are sent
     * back to the database through the setGlobalPreferences/setUserPreferences methods. User-specific macros are only saved when connected to DSView 3.x.
     */
    void saveMacrosToDatabase() {
        int nRvalue;
        Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase() entered method");
        try {
            String szDataToSave; // macro string to save
            String szMacroName = ""; // macro to save
            boolean bGlobal = false; // indicates that a global macro was saved
            boolean bUser = false; // indicates that a user-specific macro was saved
            
            Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase(): There are " + m_vEditMacros.size() + " macros to be saved");
            // Each listed name is looked up in the local datastore. A name listed twice is
            // replaced and stored twice, which leaves the same final result.
            for (int nIndex = 0; nIndex < m_vEditMacros.size(); nIndex++) {
                szMacroName = (String) m_vEditMacros.elementAt(nIndex);
                Macro macro = m_atmmd.getMacro(szMacroName);

                // A macro of the same name in the frame's datastore is replaced: it is removed
                // here, its old preference entry is cleared, and then the local macro is added.
                if(m_jft.m_atmmd.doesNameExist(macro)) {
                	Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase(): macro already exists, so replacing it");                    
                	m_jft.m_atmmd.removeMacro(macro.m_szMacroName);
                	
                    String szDeleteMacro = "";
                    // The old entry is looked for in the global cache first; a user entry is
                    // cleared only when m_bDsview3_x is set. The global key stays in
                    // m_propertiesGlobal, and the put below overwrites it if the macro is still
                    // global.
                    if (m_jft.m_propertiesGlobal.containsKey("AV_GLOBALMACRO_" + macro.m_szMacroName)) {
                        szDeleteMacro = "AV_GLOBALMACRO_" + macro.m_szMacroName;
                        nRvalue = ((JFrameTelnet) m_jft).m_iv.setGlobalPreference(szDeleteMacro, null);
                        Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase: return code on database save = " + nRvalue);
                        InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                        if(nRvalue != 0){ // A fatal error has occured
                    		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_delete_Macro_"));
                        	return;               
                        }
                    }
                    else if (m_jft.m_bDsview3_x){
                        szDeleteMacro = "AV_USERMACRO_" + macro.m_szMacroName;
                        nRvalue = ((JFrameTelnet) m_jft).m_iv.setUserPreference(szDeleteMacro, null);
                        Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase: return code on database save = " + nRvalue);
                        InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                        if(nRvalue != 0){ // A fatal error has occured
                    		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_delete_Macro_"));
                        	return;               
                        }
                    }
                	m_jft.m_atmmd.addMacro(macro);
                }
                else
                	m_jft.m_atmmd.addMacro(macro);
                
                Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase() copying macro " + szMacroName + " to jft datastore");
                // The text produced by getMacroToString becomes the preference value stored under
                // the macro's key.
                szDataToSave = m_jft.m_atmmd.getMacroToString(macro);

                // Global macros go into the global properties under AV_GLOBALMACRO_ plus the name.
                // Personal ones go into the user properties only when m_bDsview3_x is set;
                // otherwise they reach the frame's datastore but no preference store.
                if (macro.m_szUserAccess.compareTo("G") == 0) { // Global macro
                    Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase() saving global macro " + szMacroName + " to jft global properties");
                    m_jft.m_propertiesGlobal.put("AV_GLOBALMACRO_" + szMacroName, szDataToSave);
                    bGlobal = true;
                } else {
                    // user-specific macro, done only if v3.x connected
                    if(m_jft.m_bDsview3_x){
                    		Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase() saving user macro " + szMacroName + " to jft user properties");
                    		m_jft.m_propertiesUser.put("AV_USERMACRO_" + szMacroName, szDataToSave);
                    		bUser = true;
                    	}
                    }
            }
            // Each store receives its whole cached property set in one call, and only if a macro
            // went into it during this pass.
            if(bGlobal == true){
                nRvalue = ((JFrameTelnet)m_jft).m_iv.setGlobalPreferences(m_jft.m_propertiesGlobal);
                 Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase: return code on database save = " + nRvalue);
                 InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                 // A nonzero code fires a closing event on the frame with an error and stops, so
                 // the user store is not written after a failed global write.
                 if(nRvalue != 0){ // A fatal error has occured
                 		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_save_Macro_"));
                     return;               
                 } else{
                	Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase() issuing Database save of global macros");
                 }
            }
            // Repeats the m_bDsview3_x test; bUser can only be set when it holds.
            if(bUser && m_jft.m_bDsview3_x){
                // Send data back to the DSView3's DB store
                nRvalue = ((JFrameTelnet)m_jft).m_iv.setUserPreferences(m_jft.m_propertiesUser);
                Trace.logInfo(TRACE_CONTEXT, "saveMacrosToDatabase: return code on database save = " + nRvalue);
                
        		InterfaceViewer3 m_iv = ((JFrameTelnet) m_jft).m_iv;
                if(nRvalue == 0){
                	Trace.logInfo(TRACE_CONTEXT,"saveMacrosToDatabase() issuing Database save of global macros");
                } else { // A fatal error has occured
            		m_jft.fireWindowClosingEvent(res.getString("JDialogMacros_Unable_to_save_Macro_"));
                	return;               
                }
            }
        } catch (Exception ex) {
            // Any exception is shown and logged. Macros copied into the frame's datastore before
            // it happened stay there.
            Message.show(m_jft, res.getString("JDialogMacros_Unable_to_save_Macro_"));
            ex.printStackTrace();
            Trace.logError(TRACE_CONTEXT, "saveToDatabase: Exception Not Supported thrown", ex);
        }
    }

    /**
     * Clears the form to its create defaults: no name, no modifiers, the None key at index 0, menu
     * inclusion on and empty keystrokes. Any checkbox or key that changes here raises
     * m_bHotkeyChanged through its item listener.
     */
    void initMacroDialog() {
        jTextFieldMacroName.setText("");
        jRadioButtonGlobal.setSelected(false);
        jRadioButtonPersonal.setSelected(false);
        jCheckBoxControl.setSelected(false);
        jCheckBoxShift.setSelected(false);
        jCheckBoxAlt.setSelected(false);
        jComboBoxKey.setSelectedIndex(0);
        jCheckBoxIncludeInMenu.setSelected(true);
        jTextAreaKeystrokes.setText("");
    }

    void setMacroTableState(boolean bState) { // enable/disable Run, Create, Delete, Edit JButtons
        jTableMacros.setEnabled(bState);
        jButtonCreate.setEnabled(bState);
        jButtonEdit.setEnabled(bState);
        jButtonDelete.setEnabled(bState);
        jButtonRun.setEnabled(bState);
        // Recorded so that table clicks respect the locked state.
        m_bMacroTableState = bState;
    }

    /**
     * Turns the escaped text into the stored form. Backslash n, t, b, f, r or d becomes /AV plus
     * the letter, and backslash 0 plus three characters becomes /AV plus the four-character code.
     * A typed line break or tab becomes /AVn or /AVt, and each comma becomes a NUL. Example: the
     * five typed characters ls,\n become l, s, NUL, /AVn.
     */
    String parseKeystrokes(String szKeystrokes) {
        StringBuffer sbBuffer = new StringBuffer(szKeystrokes);
        StringBuffer sbResultBuffer = new StringBuffer();
        int nBufSize = sbBuffer.length();
        char cChar;


		for (int nIndex = 0; nIndex < nBufSize; nIndex++) {
            cChar = sbBuffer.charAt(nIndex);
            // A backslash takes the next character as its escape letter when it is one listed
            // below; a trailing backslash or one before any other character is kept as typed.
            if (cChar == '\\' && nIndex + 1 < nBufSize && "ntbfrd0".indexOf(sbBuffer.charAt(nIndex + 1)) >= 0) {
                nIndex++;
                cChar = sbBuffer.charAt(nIndex);

                if (cChar == 'n')
                    sbResultBuffer.append("/AV" + cChar);
                else if (cChar == 't')
                    sbResultBuffer.append("/AV" + cChar);
                else if (cChar == 'b')
                    sbResultBuffer.append("/AV" + cChar);
                else if (cChar == 'f')
                    sbResultBuffer.append("/AV" + cChar );
                else if (cChar == 'r')
                    sbResultBuffer.append("/AV" + cChar);
                else if (cChar == 'd')
                    sbResultBuffer.append("/AV" + cChar);
                else if (cChar == '0') {
                    // getNumericValue reads the 0 and the three characters after it, so \0x1F
                    // becomes /AV0x1F. A short or invalid code makes the whole parse return null.
                    String szConvertedValue = getNumericValue(sbBuffer, nIndex);
                    if (szConvertedValue == null)
                        return null;
                    else {
                        sbResultBuffer.append("/AV" + szConvertedValue );
                        nIndex += 3; // skip the 4-character code; the loop increment covers the last one
                    }
                }
            }else if(cChar=='\n'){
            	// Real line breaks and tabs from the text area are stored like their backslash
            	// escapes, so parseForKeystrokesTF shows them as escapes when the macro is
            	// reloaded.
            	sbResultBuffer.append("/AV"+ "n");
            }
            else if(cChar=='\t'){
            	sbResultBuffer.append("/AV"+ "t");
            }
            else if (cChar == ',') 
                sbResultBuffer.append('\0');
            else
                sbResultBuffer.append(sbBuffer.charAt(nIndex));
        } 
        // Slashes and every other character not handled above are copied as typed.
        return sbResultBuffer.toString();
    }

    /**
     * Loads the single selected macro into the form and opens the edit panel; a missing or
     * multiple selection shows a message and returns before the panel opens.
     */
    void jButtonEdit_actionPerformed() {
        titledBorder2.setTitle(res.getString("JDialogMacros_Edit_Macro_Title"));

        try {
            String szMacroName;
            int[] narraySelectedRows = jTableMacros.getSelectedRows();
                if (narraySelectedRows.length == 0) {
                    Message.show(this, res.getString("JDialogMacros_You_must_first_select"));
                    return;
                } else if (narraySelectedRows.length > 1) {
                    Message.show(this, res.getString("JDialogMacros_Select_One_Row"));
                    return;
                } 
            szMacroName = (String) jTableMacros.getValueAt(narraySelectedRows[0], 0);
            // The macro is looked up by its name in column 0. loadMacro must run before
            // setAccessRights below, which reads m_mMacro.
            loadMacro(m_atmmd.getMacro(szMacroName));
            setMacroTableState(false);
        } catch (Exception ex) {
            Message.show(m_jft, res.getString("JDialogMacros_Unable_to_edit_Macro_"));
            Trace.logError("JDialogMacro.m_jbEdit_actionPerformed()", "failed to edit macro " + ex.getMessage());
        }

        // Comes after loadMacro so it sees the loaded access code. The name field is disabled
        // afterwards, so even an administrator cannot rename a macro while editing it.
        setAccessRights(false);
        jTextFieldMacroName.setEnabled(false);
        jPanelEditMacro.setVisible(true);
        m_bEditMode = true;
        jPanelEditMacro.setEnabled(true);
        jTextFieldMacroName.requestFocusInWindow();
        pack();
    }

    /**
     * Any click on the table while it is unlocked enables Delete, Edit and Run, even on empty
     * space or with several rows selected. Run and Edit then check the selection count themselves.
     */
    void jTableMacros_mouseClicked(MouseEvent e) {
        jButtonDelete.setEnabled(m_bMacroTableState);
        jButtonEdit.setEnabled(m_bMacroTableState);
        jButtonRun.setEnabled(m_bMacroTableState);
    }

    /*
     * This inner class is used to get notification of the user clicking on the list box.
     */

    private class ListSelectionListenerUnitList implements ListSelectionListener {
        /**
         * Keeps the buttons in step with the selection. With nothing selected all three are
         * disabled, with several rows only Delete is enabled, and with one row all three are
         * enabled. Events from other selection model types are ignored.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getSource() instanceof DefaultListSelectionModel) {
                DefaultListSelectionModel dlsm = (DefaultListSelectionModel) e.getSource();
                if (dlsm.isSelectionEmpty()) {
                    jButtonEdit.setEnabled(false);
                    jButtonDelete.setEnabled(false);
                    jButtonRun.setEnabled(false);
                } else {
                    if (jTableMacros.getSelectedRows().length > 1) {
                        jButtonEdit.setEnabled(false);
                        jButtonRun.setEnabled(false);
                    } else {
                        jButtonEdit.setEnabled(true);
                        jButtonRun.setEnabled(true);
                    }
                    jButtonDelete.setEnabled(true);
                }
            }
        }
    }

}

/**
 * Forwards Cancel clicks to jButtonCancel_actionPerformed; it is registered in jbInit.
 */
class JDialogMacros_jButtonCancel_actionAdapter implements java.awt.event.ActionListener {
    JDialogMacros adaptee;

    JDialogMacros_jButtonCancel_actionAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonCancel_actionPerformed();
    }
}

/**
 * Forwards Help clicks to jButtonHelp_actionPerformed.
 */
class JDialogMacros_jButtonHelp_actionAdapter implements java.awt.event.ActionListener {
    JDialogMacros adaptee;

    JDialogMacros_jButtonHelp_actionAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonHelp_actionPerformed();
    }
}

/**
 * Forwards OK clicks, including Enter through the default button, to jButtonOk_actionPerformed.
 */
class JDialogMacros_jButtonOk_actionAdapter implements java.awt.event.ActionListener {
    JDialogMacros adaptee;

    JDialogMacros_jButtonOk_actionAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonOk_actionPerformed();
    }
}

/**
 * Forwards Edit clicks to jButtonEdit_actionPerformed.
 */
class JDialogMacros_jButtonEdit_actionAdapter implements java.awt.event.ActionListener {
    JDialogMacros adaptee;

    JDialogMacros_jButtonEdit_actionAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonEdit_actionPerformed();
    }
}

/**
 * Forwards Create clicks to jButtonCreate_actionPerformed, passing the event along.
 */
class JDialogMacros_jButtonCreate_actionAdapter implements java.awt.event.ActionListener {
    JDialogMacros adaptee;

    JDialogMacros_jButtonCreate_actionAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonCreate_actionPerformed(e);
    }
}

/**
 * Forwards only mouse clicks on the table to jTableMacros_mouseClicked; other mouse events use
 * MouseAdapter's empty handlers.
 */
class JDialogMacros_jTableMacros_mouseAdapter extends java.awt.event.MouseAdapter {
    JDialogMacros adaptee;

    JDialogMacros_jTableMacros_mouseAdapter(JDialogMacros adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jTableMacros_mouseClicked(e);
    }
}
