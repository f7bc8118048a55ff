/*
 * Builds and runs a dialog for creating or editing a keyboard macro: the user names it, picks an
 * icon, a keyboard layout and local/global scope, and records keystrokes by clicking an on-screen
 * keyboard. The list of layouts comes from keyboard/macro_keyboards.properties. loadMacroKeyboard
 * reads the chosen layout's file and builds a JPanelMacroKeyboard, whose JButtonMacroKey buttons
 * and optional JComboBoxSunKeys each parse one comma-separated property value. Clicking a key
 * appends KeyStroke objects to the list model through addKeyStrokeToList, and modifier keys send
 * state bits through keyStateChange so normal and numpad keys relabel themselves. On OK the dialog
 * checks the name and keystrokes, stores the macro through the appliance session's persistent
 * data, and reports the outcome through wasOkPressed and getMacro.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Dialog that holds all of the editing state itself. The keystroke list model is the macro body,
 * and the inner key classes write to the enclosing m_bChanged and list through the outer instance,
 * so they can only be built inside an instance of this dialog.
 */
public class JDialogCreateEditMacro extends JDialogCentered
{

    // --------------------------------------------------------
    // ---------------------------------------------- fields(s)
    // --------------------------------------------------------

    public static final String CNAME = "JDialogCreateEditMacro";

    /**
     * Resources
     */
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Context string passed to every Trace log call in this class, including the calls made from
     * the inner key classes.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Layout file used when no macro is given, when the macro's language matches no configured
     * keyboard, or when the selected layout fails to load; loadMacroKeyboard prefixes it with
     * keyboard/.
     */
    private static final String ENGLISH_KEYBOARD = "macro_keyboard_english.properties";
    /**
     * Static, so every instance of the dialog shares it. Each call to loadMacroKeyboard that gets
     * past reading the file replaces it. JButtonMacroKey and JComboBoxSunKeys read it while
     * parsing labels whose text starts with KEY_.
     */
    private static MacroKeyboardLocalization m_mkl = null;

    private JPanel panel1 = new JPanel();
    private JPanel jPanelMacroName = new JPanel();
    private JLabel jLabelMacroName = new JLabel();
    /**
     * Layout panel currently shown inside jPanelKeyboard. Each successful loadMacroKeyboard
     * reassigns it, and the key listeners use it to send modifier state to every key.
     */
    private JPanelMacroKeyboard m_panelMacroKeyboard;
    private JTextField jTextFieldMacroName = new JTextField();
    private TitledBorder titledBorder1;
    private TitledBorder titledBorder2;
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Holds the recorded KeyStroke objects in order, and OK copies its contents into the macro.
     * When an existing macro is edited, the constructor preloads it with that macro's keystrokes.
     */
    private DefaultListModel m_listModelKeyStrokes = new DefaultListModel();
    /**
     * Holds the KeyboardType entries in the same order as m_vKeyboards, because getMacroKeyboards
     * adds each entry to both. The combo box shows each entry through its toString, which returns
     * the user-language name.
     */
    private DefaultComboBoxModel m_comboBoxModelKeyboardTypes = new DefaultComboBoxModel();
    /**
     * Holds JLabel objects rather than icons. Index 0 is the text-only None entry and index i+1
     * holds icon i, so the stored icon index is the combo index minus one.
     */
    private DefaultComboBoxModel m_comboBoxModelIcons = new DefaultComboBoxModel();
    /**
     * Source of the persistent macro data and of the application id that decides whether the
     * local/global radio buttons are shown.
     */
    private ApplianceSession m_applianceSession;
    /**
     * Null when a new macro is being created. Otherwise it holds the edited macro on entry. When
     * OK saves, it is replaced by the newly built macro, which is what getMacro returns.
     */
    private KeyboardMacro m_km;
    /**
     * Help location; a null or empty value hides the Help button in jbInit.
     */
    private String m_szHelpURL;

    /**
     * KeyboardType entries read from the configuration. The constructor searches them for the
     * layout whose language code matches the edited macro.
     */
    private Vector m_vKeyboards;
    /**
     * Set by typing in the name field, by icon or layout selection events, by any key click and by
     * list edits. While it is still false, OK closes the dialog without saving and wasOkPressed
     * stays false.
     */
    private boolean m_bChanged = false;
    /**
     * True only after OK has passed validation and attempted to store the macro.
     */
    private boolean m_bOKPressed = false;
    /**
     * Set by JPanelMacroKeyboard when a layout defines SUNKEYSCOMBO. Keys of type SUN-KEYS read
     * its current selection when clicked.
     */
    private JComboBoxSunKeys m_comboBoxSunKeys = null;

    /**
     * Source of the selectable macro icons; its icon count decides how many entries follow None in
     * the icon combo box.
     */
    private Icons m_icons = new Icons();

    /**
     * Package-visible panels and controls. All of them are configured and placed with absolute
     * bounds in jbInit.
     */
    JPanel jPanelType = new JPanel();
    JPanel jPanelKeyStrokes = new JPanel();
    JPanel jPanelDefaultButtons = new JPanel();
    JPanel jPanelMacroType = new JPanel();
    JRadioButton jRadioButtonLocal = new JRadioButton();
    JRadioButton jRadioButtonGlobal = new JRadioButton();
    JPanel jPanelKeyboard = new JPanel();
    JScrollPane jScrollPaneKeyStrokes = new JScrollPane();
    JLabel jLabelKeyStrokes = new JLabel();
    JList jListKeyStrokes = new JList();
    JButton jButtonMoveDown = new JButton();
    JButton jButtonRemove = new JButton();
    JButton jButtonMoveUp = new JButton();
    JButton jButtonReset = new JButton();
    JLabel jLabelKeyboardType = new JLabel();
    JComboBox jComboBoxKeyboardType = new JComboBox();
    JLabel jLabelIcon = new JLabel();
    JComboBox jComboBoxIcons = new JComboBox();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    JButton jButtonOK = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();

    // --------------------------------------------------------
    // ----------------------------------------- constructor(s)
    // --------------------------------------------------------
    /**
     * Creates a new instance and initializes components
     */
    public JDialogCreateEditMacro(Frame frame,
        ApplianceSession applianceSession,
        KeyboardMacro keyboardMacro,
        String szHelpURL)
    {
        // The title starts empty and is set further down, once it is known whether a macro is
        // being created or edited.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        m_km = keyboardMacro;
        m_szHelpURL = szHelpURL;
        // Loads the English key names first, so a lookup table exists before any layout is parsed,
        // even if the layout chosen below fails to load.
        m_mkl = MacroKeyboardLocalization.getInstance("keyboard/" + ENGLISH_KEYBOARD);

        // Component setup, layout discovery and the first keyboard load share one try block. An
        // exception is printed and the remaining steps in the block, including setSize, are
        // skipped, while the icon and field setup below still run.
        try
        {
            jbInit();
            getMacroKeyboards();

            // Defaults used when the macro's language code matches no configured keyboard; the
            // loop below replaces them only on a match.
            String file = ENGLISH_KEYBOARD;
            String language = "en";
            if (m_km != null)
            {
                // figure out what keyboard to load based on keyboard type
                for (int i = 0; i < m_vKeyboards.size(); i++)
                {
                    // Language codes are compared ignoring case, so a macro stored with EN matches
                    // a keyboard configured as en; the first match wins.
                    KeyboardType kt = (KeyboardType) m_vKeyboards.get(i);
                    if (kt.getLanguageCode().compareToIgnoreCase(m_km.getKeyboardLanguage()) == 0)
                    {
                        file = kt.getFilename();
                        language = kt.getLanguageCode();
                        break;
                    }
                }

                // load in the keyboard
                if (loadMacroKeyboard(file, language))
                {
                    // set keyboard type combo box to the menu option
                    for (int i = 0; i < m_comboBoxModelKeyboardTypes.getSize(); i++)
                    {
                        // The combo box model holds the same KeyboardType objects in the same
                        // order as m_vKeyboards, so a match here selects the layout just loaded.
                        KeyboardType kt = (KeyboardType) m_comboBoxModelKeyboardTypes
                            .getElementAt(i);
                        if (kt.getLanguageCode()
                            .compareToIgnoreCase(m_km.getKeyboardLanguage()) == 0)
                        {
                            jComboBoxKeyboardType.setSelectedIndex(i);
                            // Locks the layout for an existing macro because its keystrokes belong
                            // to this layout. Reset and Remove enable the combo box again only
                            // once the keystroke list is empty.
                            jComboBoxKeyboardType.setEnabled(false);
                            break;
                        }
                    }
                }

                // default to english if it didn't load
                else
                    loadMacroKeyboard(ENGLISH_KEYBOARD, "en");
            }

            // default to english
            else
                loadMacroKeyboard(ENGLISH_KEYBOARD, "en");

            // Fixed size that matches the absolute bounds used in jbInit; the dialog is made
            // non-resizable at the end of the constructor.
            setSize(800, 337);
        }
        catch (Exception e)
        {
            // Failures are only printed; the dialog is still built and may show no keyboard at
            // all.
            e.printStackTrace();
        }

        // initialize the icons box
        jComboBoxIcons.setRenderer(new RendererComboBoxIcon());
        // Index 0 is the None entry. The loop then adds one centred icon label per icon, giving
        // getIconCount()+1 entries in all.
        m_comboBoxModelIcons.addElement(new JLabel(RES.getString("JDialogCreateEditMacro_None")));
        for (int i = 0; i < m_icons.getIconCount(); i++)
            m_comboBoxModelIcons.addElement(new JLabel("", m_icons.getIcon(i), JLabel.CENTER));

        // fill in current data for a macro edit
        if (m_km != null)
        {
            setTitle(RES.getString("JDialogCreateEditMacro_Edit_Macro"));

            jTextFieldMacroName.setText(m_km.getName());

            // Keystrokes are copied into the list model in their stored order, so the list shows
            // them in that order and OK writes them back in the same order.
            KeyStroke[] aKSElements = m_km.getKeyStrokes();
            for (int i = 0; i < aKSElements.length; i++)
                m_listModelKeyStrokes.addElement(aKSElements[i]);

            // set the correct radio button
            if (m_km.isGlobalMacro())
                jRadioButtonGlobal.setSelected(true);
            else
                jRadioButtonLocal.setSelected(true);

            // disallow modifying the radio button
            jRadioButtonGlobal.setEnabled(false);
            jRadioButtonLocal.setEnabled(false);

            // load up the icon
            jComboBoxIcons.setSelectedIndex(m_km.getIconIndex() + 1);
        }
        else
        {
            // A new macro starts as local. In applications where the radio buttons are never added
            // to a panel, local is the only scope a new macro can get.
            setTitle(RES.getString("JDialogCreateEditMacro_Create_Macro"));
            jRadioButtonLocal.setSelected(true);
        }

        // Nothing is selected in the keystroke list yet, so the list buttons start disabled;
        // jListKeyStrokes_valueChanged enables them as the selection changes.
        jButtonMoveDown.setEnabled(false);
        jButtonMoveUp.setEnabled(false);
        jButtonRemove.setEnabled(false);

        // Enter in the dialog triggers OK, which runs the same validation as a click on the
        // button.
        getRootPane().setDefaultButton(jButtonOK);
        jTextFieldMacroName.requestFocus();

        // Make this dialog non-resizable
        setResizable(false);
    }

    /**
     * Creates a new instance and initializes components
     */
    public JDialogCreateEditMacro()
    {
        // Passes a null frame, session and macro, which selects the create path, and an empty help
        // URL, which hides the Help button.
        this(null, null, null, "");
    }

    /**
     * Connects each listener to its handler method, sets the texts from the resource bundle, and
     * places every component with absolute bounds on panels with null layouts. The listeners are
     * attached before the constructor fills and selects the combo boxes, so selections made later
     * in the constructor also reach the handlers.
     */
    private void jbInit() throws Exception
    {
        // Selection changes decide which of Remove, Move Up and Move Down are enabled.
        jListKeyStrokes.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                jListKeyStrokes_valueChanged(e);
            }
        });

        jButtonReset.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonReset_actionPerformed(e);
            }
        });

        jButtonRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });

        jButtonMoveUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveUp_actionPerformed(e);
            }
        });

        jButtonMoveDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveDown_actionPerformed(e);
            }
        });

        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        // help button
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            // Help is connected only when a help location exists. Otherwise the button is hidden,
            // but it is still added to the button panel below.
            jButtonHelp.setText(RES.getString("JDialogCreateEditMacro_Help"));
            // Only the first character of the mnemonic resource is used; a null or empty string
            // leaves the button without a mnemonic.
            String szMnemonic = RES.getString("JDialogCreateEditMacro_Help_Mnemonic");
            if (szMnemonic != null && szMnemonic.length() > 0)
                jButtonHelp.setMnemonic(szMnemonic.charAt(0));
            jButtonHelp.setText(RES.getString("JDialogCreateEditMacro_Help"));
            jButtonHelp.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }

        // no help
        else
            jButtonHelp.setVisible(false);

        // The radio buttons are configured in every case, but they are only added to a panel for
        // one application type, as the check at the end of this method shows.
        jRadioButtonLocal.setText(RES.getString("JDialogCreateEditMacro_Local"));
        jRadioButtonLocal.setBounds(new Rectangle(13, 19, 76, 28));
        jRadioButtonGlobal.setText(RES.getString("JDialogCreateEditMacro_Global"));
        jRadioButtonGlobal.setBounds(new Rectangle(89, 19, 66, 28));
        // Null layouts here and below mean each child is placed only by its setBounds call, so
        // changing one size means adjusting the neighbouring rectangles by hand.
        jPanelKeyboard.setLayout(null);
        jButtonCancel.setBounds(new Rectangle(0, 34, 90, 21));
        jButtonCancel.setText(RES.getString("JDialogCreateEditMacro_Cancel"));
        jButtonOK.setBounds(new Rectangle(0, 5, 90, 21));
        jButtonOK.setText(RES.getString("JDialogCreateEditMacro_OK"));
        jButtonReset.setBounds(new Rectangle(114, 21, 78, 23));
        jButtonReset.setMargin(new Insets(2, 2, 2, 2));
        jButtonRemove.setBounds(new Rectangle(114, 52, 78, 23));
        jButtonRemove.setMargin(new Insets(2, 2, 2, 2));

        jTextFieldMacroName.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextFieldMacroName_keyTyped(e);
            }
        });

        // Item events from both combo boxes mark the dialog as changed; the keyboard-type handler
        // also swaps the on-screen layout.
        jComboBoxKeyboardType.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxKeyboardType_itemStateChanged(e);
            }
        });

        jComboBoxIcons.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxIcons_itemStateChanged(e);
            }
        });

        // The host panel is 580x145, so the 577x143 JPanelMacroKeyboard placed at its origin fits
        // inside it.
        jPanelKeyboard.setBounds(new Rectangle(210, 153, 580, 145));
        jPanelKeyStrokes.setBounds(new Rectangle(11, 132, 191, 170));
        jPanelType.setBounds(new Rectangle(194, 73, 243, 45));
        jPanelMacroType.setBounds(new Rectangle(8, 64, 168, 57));
        jPanelDefaultButtons.setBounds(new Rectangle(680, 5, 91, 98));
        jPanelMacroName.setBounds(new Rectangle(10, 3, 349, 59));
        jButtonHelp.setBounds(new Rectangle(0, 70, 90, 21));
        jComboBoxIcons.setBounds(new Rectangle(159, 17, 69, 22));
        jComboBoxKeyboardType.setBounds(new Rectangle(1, 17, 140, 22));
        jLabelIcon.setBounds(new Rectangle(159, 0, 85, 19));
        jLabelKeyboardType.setBounds(new Rectangle(1, 0, 101, 19));
        jButtonMoveDown.setBounds(new Rectangle(114, 135, 78, 26));
        jButtonMoveUp.setBounds(new Rectangle(114, 102, 78, 26));
        jScrollPaneKeyStrokes.setBounds(new Rectangle(1, 21, 110, 140));
        jLabelKeyStrokes.setBounds(new Rectangle(1, 0, 109, 21));
        jTextFieldMacroName.setBounds(new Rectangle(0, 26, 340, 23));
        jLabelMacroName.setBounds(new Rectangle(0, 1, 120, 25));
        // The button group makes local and global mutually exclusive. OK reads only
        // jRadioButtonGlobal, so local simply means not global.
        buttonGroup1.add(jRadioButtonGlobal);
        buttonGroup1.add(jRadioButtonLocal);

        titledBorder2 = new TitledBorder(RES.getString("JDialogCreateEditMacro_MacroType"));

        jPanelMacroType.setBorder(titledBorder2);
        jLabelMacroName.setText(RES.getString("JDialogCreateEditMacro_Macro_Name"));

        jLabelKeyStrokes.setText(RES.getString("JDialogCreateEditMacro_Keystrokes"));
        jButtonReset.setText(RES.getString("JDialogCreateEditMacro_Reset"));
        jButtonRemove.setText(RES.getString("JDialogCreateEditMacro_Remove"));
        // The arrow images are resolved relative to this class's package.
        jButtonMoveUp.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource("images/moveup16.gif")));
        jButtonMoveUp.setText(RES.getString("JDialogCreateEditMacro_Move_Up"));
        jButtonMoveUp.setMargin(new Insets(3, 1, 3, 0));
        jButtonMoveUp.setIconTextGap(3);
        jButtonMoveUp.setHorizontalAlignment(SwingConstants.LEFT);
        jButtonMoveDown.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource("images/movedown16.gif")));
        jButtonMoveDown.setText(RES.getString("JDialogCreateEditMacro_Move_Down"));
        jButtonMoveDown.setMargin(new Insets(3, 1, 3, 0));
        jButtonMoveDown.setIconTextGap(3);
        jButtonMoveDown.setHorizontalAlignment(SwingConstants.LEFT);

        jLabelKeyboardType.setText(RES.getString("JDialogCreateEditMacro_KeyboardType"));
        jLabelIcon.setText(RES.getString("JDialogCreateEditMacro_MacroIcons_Name"));
        // The models are attached here, before getMacroKeyboards and the constructor fill them.
        jComboBoxIcons.setModel(m_comboBoxModelIcons);
        jComboBoxKeyboardType.setModel(m_comboBoxModelKeyboardTypes);
        jListKeyStrokes.setModel(m_listModelKeyStrokes);

        panel1.setLayout(null);
        jPanelMacroName.setLayout(null);
        jPanelType.setLayout(null);
        jPanelKeyStrokes.setLayout(null);
        jPanelDefaultButtons.setLayout(null);
        jPanelMacroType.setLayout(null);

        // Everything sits on panel1, which is the only child added to the content pane.
        getContentPane().add(panel1);
        jPanelMacroName.add(jLabelMacroName, null);
        jPanelMacroName.add(jTextFieldMacroName, null);

        jPanelKeyStrokes.add(jScrollPaneKeyStrokes, null);
        // The list is placed in the scroll pane's viewport so that addKeyStrokeToList can scroll
        // it with scrollRectToVisible.
        jScrollPaneKeyStrokes.getViewport().add(jListKeyStrokes, null);

        jPanelKeyStrokes.add(jLabelKeyStrokes, null);
        jPanelKeyStrokes.add(jButtonRemove, null);
        jPanelKeyStrokes.add(jButtonReset, null);
        jPanelKeyStrokes.add(jButtonMoveUp, null);
        jPanelKeyStrokes.add(jButtonMoveDown, null);

        jPanelDefaultButtons.add(jButtonOK, null);
        jPanelDefaultButtons.add(jButtonCancel, null);
        jPanelDefaultButtons.add(jButtonHelp, null);

        panel1.add(jPanelKeyboard, null);
        panel1.add(jPanelDefaultButtons, null);
        panel1.add(jPanelType, null);
        panel1.add(jPanelKeyStrokes, null);
        panel1.add(jPanelMacroName, null);
        jPanelType.add(jLabelKeyboardType, null);
        jPanelType.add(jLabelIcon, null);
        jPanelType.add(jComboBoxIcons, null);
        jPanelType.add(jComboBoxKeyboardType, null);

        // The local/global radio buttons appear only for PROJECT_DSVIEW_31. Otherwise
        // the local button is still selected, but it is hidden.
        if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            jPanelMacroType.add(jRadioButtonLocal, null);
            jPanelMacroType.add(jRadioButtonGlobal, null);
            panel1.add(jPanelMacroType, null);
        }
    }

    /**
     * The move buttons need exactly one selected row because the move handlers only use
     * getSelectedIndex; Remove works on any non-empty selection. Example: in a five-row list,
     * selecting row 0 enables Move Down and Remove, selecting row 4 enables Move Up and Remove,
     * and selecting rows 1 and 3 enables only Remove.
     */
    private void jListKeyStrokes_valueChanged(ListSelectionEvent e)
    {
        int[] anSelectedIndices = jListKeyStrokes.getSelectedIndices();

        if (anSelectedIndices.length == 1)
        {
            jButtonRemove.setEnabled(true);

            if (anSelectedIndices[0] != 0)
                jButtonMoveUp.setEnabled(true);
            else
                jButtonMoveUp.setEnabled(false);

            // Compared with size()-1 so the last row cannot move down; in a one-row list both move
            // buttons stay disabled.
            if (anSelectedIndices[0] != (m_listModelKeyStrokes.size() - 1))
                jButtonMoveDown.setEnabled(true);
            else
                jButtonMoveDown.setEnabled(false);
        }
        else if (anSelectedIndices.length > 1)
        {
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
            jButtonRemove.setEnabled(true);
        }
        else
        {
            jButtonMoveUp.setEnabled(false);
            jButtonMoveDown.setEnabled(false);
            jButtonRemove.setEnabled(false);
        }
    }

    /**
     * Clears every keystroke. With the list now empty, the keyboard-type combo box is enabled
     * again so a different layout can be chosen.
     */
    private void jButtonReset_actionPerformed(ActionEvent e)
    {
        m_listModelKeyStrokes.clear();
        jButtonMoveUp.setEnabled(false);
        jButtonMoveDown.setEnabled(false);
        jButtonRemove.setEnabled(false);
        jComboBoxKeyboardType.setEnabled(m_listModelKeyStrokes.isEmpty());
        m_bChanged = true;
    }

    /**
     * Removes every selected row, then selects the row that followed the last selected one, so
     * repeated Remove clicks walk forward through the list.
     */
    private void jButtonRemove_actionPerformed(ActionEvent e)
    {
        int[] anSelectedIndices = jListKeyStrokes.getSelectedIndices();
        Object objectToSelect = null;

        try
        {
            // Looks up the element just past the last selected index. Example: rows A B C D with
            // rows 1 and 2 selected gives D. If the last row is selected the index is out of
            // range, and an empty selection reads index -1; both throw, and the catch turns them
            // into nothing to reselect.
            objectToSelect = m_listModelKeyStrokes.get(anSelectedIndices[anSelectedIndices.length - 1] + 1);
        }
        catch (Exception ex)
        {
            objectToSelect = null;
        }

        // Removes from the highest index down so the lower indices stay valid. getSelectedIndices
        // returns ascending order, so for rows 1 and 3, row 3 goes first and row 1 is still where
        // it was.
        for (int i = anSelectedIndices.length - 1; i >= 0; i--)
            m_listModelKeyStrokes.remove(anSelectedIndices[i]);

        // Reselection is by value, so the follower is found at its new position after the
        // removals; in the A B C D example it ends up at index 1.
        if (objectToSelect != null)
            jListKeyStrokes.setSelectedValue(objectToSelect, true);

        jComboBoxKeyboardType.setEnabled(m_listModelKeyStrokes.isEmpty());
        m_bChanged = true;
    }

    /**
     * Move Up is enabled only for a single selected row other than row 0, so nSelectedIndex - 1 is
     * at least 0 when this runs from the button. Example: moving row 2 removes it, reinserts it at
     * 1 and selects row 1, which runs the enabling rules again.
     */
    private void jButtonMoveUp_actionPerformed(ActionEvent e)
    {
        int nSelectedIndex = jListKeyStrokes.getSelectedIndex();
        Object object = m_listModelKeyStrokes.remove(nSelectedIndex);
        m_listModelKeyStrokes.add(nSelectedIndex - 1, object);
        jListKeyStrokes.setSelectedIndex(nSelectedIndex - 1);
        m_bChanged = true;
    }

    /**
     * Move Down is enabled only when the single selected row is not the last one, so
     * nSelectedIndex + 1 stays within the list when this runs from the button.
     */
    private void jButtonMoveDown_actionPerformed(ActionEvent e)
    {
        int nSelectedIndex = jListKeyStrokes.getSelectedIndex();
        Object object = m_listModelKeyStrokes.remove(nSelectedIndex);
        m_listModelKeyStrokes.add(nSelectedIndex + 1, object);
        jListKeyStrokes.setSelectedIndex(nSelectedIndex + 1);
        m_bChanged = true;
    }

    /**
     * Checks a non-empty trimmed name first. Only if something changed does it then check a length
     * of at most 32, at least one keystroke, and a name no other macro uses. Each failure shows a
     * message and returns with the dialog still open. Success stores the macro, sets m_bOKPressed
     * and disposes the dialog, and with no changes the dialog simply closes.
     */
    private void jButtonOK_actionPerformed(ActionEvent e)
    {
        String szMacroName = jTextFieldMacroName.getText();

        // trim leading and trailing whitespace
        szMacroName = szMacroName.trim();
        // Writes the trimmed name back, so the field shows exactly the text that is checked and
        // saved.
        jTextFieldMacroName.setText(szMacroName);

        // did the user input a name?
        if (szMacroName.length() > 0)
        {
            if (m_bChanged)
            {
                // is the name too long?
                if (szMacroName.length() > 32)
                {
                    // Example: a 33-character name is rejected here and the caret is placed at its
                    // end.
                    Message.show(this, RES.getString("JDialogCreateEditMacro_Macro_name_too_long"));
                    jTextFieldMacroName.requestFocus();
                    jTextFieldMacroName.setCaretPosition(szMacroName.length());
                    return;
                }

                // are there any keystrokes?
                if (m_listModelKeyStrokes.size() == 0)
                {
                    // An empty keystroke list blocks saving, so this dialog never stores a macro
                    // with no keystrokes.
                    Message.show(this, RES.getString(
                        "JDialogCreateEditMacro_One_keystroke_in_macro"));
                    return;
                }

                // is this an edit of an existing macro?
                if (m_km != null)
                {
                    // is the new name a duplicate?
                    if (!m_km.getName().equalsIgnoreCase(szMacroName) &&
                        m_applianceSession.getPersistentDataReference().doesMacroNameExist(
                            szMacroName))
                    {
                        // Keeping the macro's own name, in any letter case, is allowed. Only
                        // renaming onto a name that doesMacroNameExist reports is rejected, and
                        // the whole name is then selected so that typing replaces it.
                        Object[] args = { szMacroName };
                        Message.show(this, MessageFormat.format(
                            RES.getString("JDialogCreateEditMacro_Duplicate_macro_name"), args));
                        jTextFieldMacroName.requestFocus();
                        jTextFieldMacroName.setSelectionStart(0);
                        jTextFieldMacroName.setSelectionEnd(szMacroName.length());
                        return;
                    }

                    // get the current list of macros
                    ApplianceSessionInfo asi = m_applianceSession.getPersistentData();

                    // add the keystrokes to a vector
                    Vector vKS = new Vector();

                    // Copies the list model into a Vector in list order; this becomes the macro's
                    // keystroke sequence.
                    for (int i = 0; i < m_listModelKeyStrokes.size(); i++)
                        vKS.add(m_listModelKeyStrokes.get(i));

                    // The keyboard-type combo box may be disabled, but it still holds the layout
                    // selected for this macro. The macro therefore keeps its language unless the
                    // list was emptied and another layout picked.
                    int nKBIndex = jComboBoxKeyboardType.getSelectedIndex();
                    KeyboardType kt = (KeyboardType) m_comboBoxModelKeyboardTypes
                        .getElementAt(nKBIndex);

                    // create and store the macro
                    KeyboardMacro macro = new KeyboardMacro(m_km.getID(),
                        szMacroName,
                        vKS,
                        jComboBoxIcons.getSelectedIndex() - 1,
                        m_km.isMacroOnToolbar(),
                        jRadioButtonGlobal.isSelected(),
                        kt.getLanguageCode());
                    // The macro built above keeps the original ID and toolbar flag and takes its
                    // scope from the global radio button. It stores the icon as combo index minus
                    // one, so the None entry at index 0 is saved as -1.
                    m_km = macro;
                    try
                    {
                        // setMacro updates the fetched session info and setPersistentData writes
                        // it back. Both calls share one try, so a failure in either is only logged
                        // and the dialog still closes as if it had saved.
                        asi.setMacro(macro);
                        m_applianceSession.setPersistentData(asi);
                    }
                    catch (Exception e1)
                    {
                        // m_km already holds the edited macro built above.
                        Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
                    }
                }

                // must be a new macro
                else
                {
                    // is the macro name a duplicate?
                    if (m_applianceSession.getPersistentDataReference().doesMacroNameExist(
                        szMacroName))
                    {
                        // For a new macro, any name that doesMacroNameExist reports counts as a
                        // conflict.
                        Object[] args = { szMacroName };
                        Message.show(this, MessageFormat.format(
                            RES.getString("JDialogCreateEditMacro_Duplicate_macro_name"), args));
                        jTextFieldMacroName.requestFocus();
                        jTextFieldMacroName.setSelectionStart(0);
                        jTextFieldMacroName.setSelectionEnd(szMacroName.length());
                        return;
                    }

                    // get the current list of macros
                    ApplianceSessionInfo asi = m_applianceSession.getPersistentData();

                    // add the keystrokes to a vector
                    Vector vKS = new Vector();

                    for (int i = 0; i < m_listModelKeyStrokes.size(); i++)
                        vKS.add(m_listModelKeyStrokes.get(i));

                    // getSelectedItem is null when no keyboard types were configured; the macro
                    // then falls back to the language code en.
                    KeyboardType ktNew = (KeyboardType) m_comboBoxModelKeyboardTypes
                        .getSelectedItem();

                    // create and store the macro
                    m_km = new KeyboardMacro("MACRO_" +
                        System.currentTimeMillis(),
                        szMacroName,
                        vKS,
                        jComboBoxIcons.getSelectedIndex() - 1,
                        false,
                        jRadioButtonGlobal.isSelected(),
                        ktNew != null ? ktNew.getLanguageCode() : "en");

                    // The new ID is MACRO_ followed by the current time in milliseconds, and the
                    // toolbar flag starts false. Storing follows the same fetch, update and
                    // write-back steps as the edit path, and failures are only logged.
                    try
                    {
                        asi.setMacro(m_km);
                        m_applianceSession.setPersistentData(asi);
                    }
                    catch (Exception e1)
                    {
                        Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
                    }
                }

                // Set once storing has been attempted, whether or not storing threw.
                m_bOKPressed = true;
            }

            // Reached both after a save and when nothing was changed; in the second case
            // m_bOKPressed stays false.
            setVisible(false);
            dispose();
        }
        else
        {
            // An empty or whitespace-only name is rejected before the change check, so OK cannot
            // close the dialog while the name is blank, even when nothing else changed.
            Message.show(this, RES.getString("JDialogCreateEditMacro_No_Macro_Name"));
            jTextFieldMacroName.requestFocus();
        }
    }

    /**
     * Closes without touching persistent data; m_bOKPressed stays false and m_km keeps the macro
     * passed in, or null.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    private void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // Opens help at m_szHelpURL with a fixed topic id; this handler is attached only when that
        // URL is non-empty.
        Help.launchHelp(m_szHelpURL, "IDH_CREATE_EDIT_MACRO");
    }

    /**
     * Lets the caller tell a save from a Cancel or from a close with no changes.
     */
    public boolean wasOkPressed()
    {
        return m_bOKPressed;
    }

    /**
     * Returns the macro passed in, or the one built by OK when a save was attempted; it is null
     * after a cancelled create.
     */
    public KeyboardMacro getMacro()
    {
        return m_km;
    }

    /**
     * Every key button records through this method. It appends one keystroke, scrolls so the
     * newest row can be seen, and locks the layout choice because the list is now non-empty.
     */
    private void addKeyStrokeToList(KeyStroke ks)
    {
        m_listModelKeyStrokes.addElement(ks);

        // scroll so the last element is visible
        int nVisElements = jListKeyStrokes.getLastVisibleIndex() -
            jListKeyStrokes.getFirstVisibleIndex();
        // nVisElements is the index span of the visible rows, one less than the number of rows
        // shown. Example: with rows 0 to 6 visible it is 6, and after the tenth keystroke the
        // rectangle covers rows 4 to 9, which are scrolled into view.
        Rectangle r = jListKeyStrokes.getCellBounds(m_listModelKeyStrokes.size() - nVisElements,
            m_listModelKeyStrokes.size() - 1);
        jListKeyStrokes.scrollRectToVisible(r);

        // Disabled from the first keystroke on, so every recorded keystroke belongs to the layout
        // whose language is saved with the macro.
        jComboBoxKeyboardType.setEnabled(m_listModelKeyStrokes.isEmpty());
    }

    /**
     * Each property value in keyboard/macro_keyboards.properties is a comma-separated list of
     * languageCode:, filename: and userLanguage: fields. userLanguage names a resource key whose
     * localized text is shown in the combo box, and entries missing any of the three fields are
     * skipped. Properties is hash-based, so the combo box order does not follow the order of lines
     * in the file.
     */
    private void getMacroKeyboards()
    {
        try
        {
            // the possible keyboard types are read from this config file
            InputStream is = JDialogCreateEditMacro.class.getResourceAsStream("keyboard/macro_keyboards.properties");
            Properties keyboardTypes = new Properties();
            keyboardTypes.load(is);

            Enumeration e = keyboardTypes.keys();
            m_vKeyboards = new Vector();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                String value = keyboardTypes.getProperty(key);

                System.out.println("Key: " + key + " Property: " + value);

                // add this keyboard to list of supported types
                String[] values = value.split(",");
                // The fields may appear in any order. A repeated field overwrites the earlier one,
                // and unknown fields are ignored.
                String languageCode = null;
                String userLanguage = null;
                String keyboardFilename = null;
                for (int i = 0; i < values.length; i++)
                {
                    // get the language code
                    if (values[i].startsWith("languageCode:"))
                        languageCode = values[i].substring("languageCode:".length());

                    // get the keyboard filename
                    else if (values[i].startsWith("filename:"))
                        keyboardFilename = values[i].substring("filename:".length());

                    // get the keyboard type in user's native language
                    else if (values[i].startsWith("userLanguage:"))
                    {
                        String resourceKey = values[i].substring("userLanguage:"
                            .length());
                        // The displayed name comes from the resource bundle, not from the
                        // configuration file itself.
                        userLanguage = RES.getString(resourceKey);
                    }
                }

                // skip over this one if something is wrong
                if (userLanguage == null || keyboardFilename == null || languageCode == null)
                    continue;

                Trace.logInfo(TRACE_CONTEXT, CNAME + " keyboard file determined language=" +
                    userLanguage + " languageCode=" + languageCode + " file=" + keyboardFilename);
                // The same KeyboardType instance goes into both the vector and the combo model,
                // which keeps the two in step.
                KeyboardType kt = new KeyboardType(languageCode, userLanguage, keyboardFilename);
                m_vKeyboards.add(kt);
                m_comboBoxModelKeyboardTypes.addElement(kt);
            }

            is.close();
            // Cleared once every entry has been copied into a KeyboardType object, which holds
            // everything needed later.
            keyboardTypes.clear();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Reads keyboard/<filename> as properties, points m_mkl at the same file, then builds a new
     * JPanelMacroKeyboard and swaps it into jPanelKeyboard. m_mkl must change before the panel is
     * built because the buttons resolve KEY_ labels through it while they are constructed. Returns
     * false and leaves the layout already shown when reading throws IOException or a key
     * definition fails to parse.
     */
    private boolean loadMacroKeyboard(String filename, String languageCode)
    {
        Trace.logInfo(TRACE_CONTEXT, CNAME + " loadMacroKeyboard file=" + filename);
        String storagePath = "keyboard/" + filename;

        try
        {
            InputStream is = JDialogCreateEditMacro.class.getResourceAsStream(storagePath);
            Properties keyboard = new Properties();
            keyboard.load(is);

            // Logs every key definition for tracing; walking the keys leaves the Properties
            // intact, and they are still needed to build the panel.
            Enumeration e = keyboard.keys();
            while (e.hasMoreElements())
            {
                Object key = e.nextElement();
                Object value = keyboard.get(key);
                Trace.logInfo(TRACE_CONTEXT, CNAME + " loadMacroKeyboard Key: " + key +
                    " Property: " + value);
            }

            is.close();

            // store the keys in the current locale
            m_mkl = MacroKeyboardLocalization.getInstance(storagePath);

            // create the panel populated with the keys in locale of language
            m_panelMacroKeyboard = new JPanelMacroKeyboard(keyboard);
        }
        catch (IOException ioe)
        {
            // A failure here happens before the old panel is removed, so the dialog keeps showing
            // the previous layout and the caller decides whether to fall back to English. If the
            // panel build failed, m_mkl already points at the new file.
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            return false;
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError(TRACE_CONTEXT, erf.getMessage(), erf);
            return false;
        }

        // remove the old keyboard
        Component[] components = jPanelKeyboard.getComponents();
        // Only the first JPanelMacroKeyboard child is removed, since each successful load adds
        // exactly one.
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JPanelMacroKeyboard)
            {
                jPanelKeyboard.remove(components[i]);
                break;
            }
        }

        // add cur keyboard
        jPanelKeyboard.add(m_panelMacroKeyboard);

        // Redraw the panel so the keyboard appears correctly.
        jPanelKeyboard.updateUI();
        jPanelKeyboard.repaint();

        return true;
    }

    /**
     * Marks the dialog as changed for every typed key, including keys that leave the text as it
     * was.
     */
    void jTextFieldMacroName_keyTyped(KeyEvent e)
    {
        m_bChanged = true;
    }

    /**
     * Runs on every item event from the keyboard-type combo box, including selections made in
     * code. A selected index of -1 means nothing is selected, and nothing is loaded. A layout that
     * fails to load is replaced by the English one.
     */
    void jComboBoxKeyboardType_itemStateChanged(ItemEvent e)
    {
        m_bChanged = true;

        // attempt to load selected keyboard. if it fails default to english
        if (jComboBoxKeyboardType.getSelectedIndex() >= 0)
        {
            KeyboardType kt = (KeyboardType) (jComboBoxKeyboardType.getModel().getSelectedItem());
            if (!loadMacroKeyboard(kt.getFilename(), kt.getLanguageCode()))
                loadMacroKeyboard(ENGLISH_KEYBOARD, "en");
        }
    }

    /**
     * Only marks the dialog as changed; OK reads the chosen icon index from the combo box.
     */
    void jComboBoxIcons_itemStateChanged(ItemEvent e)
    {
        m_bChanged = true;
    }

    // --------------------------------------------------------
    // ------------------------------------------ Main Method
    // --------------------------------------------------------
    /**
     * Main method. Main method to test dialog.
     * @param args Arguments
     */
    public static void main(String[] args)
    {
        try
        {
            // Uses the platform look and feel; if that fails, the test run stops before the dialog
            // is created.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }

        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // Opens the dialog in create mode with no frame, session or help URL.
        JDialogCreateEditMacro dialog = new JDialogCreateEditMacro(null, null, null, "");

        dialog.setVisible(true);

        // The loop never ends, so main never returns once the dialog has been shown.
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

    /**
     * Record of one configured layout: the language code saved with macros, the layout file name
     * under keyboard/, and the display name. toString returns the display name, which is what the
     * combo box shows.
     */
    private class KeyboardType
    {
        private String m_szLanguageCode;
        private String m_szFilename;
        private String m_szLanguage;

        private KeyboardType(String languageCode, String language, String filename)
        {
            m_szLanguageCode = languageCode;
            m_szLanguage = language;
            m_szFilename = filename;
        }

        private String getLanguageCode()
        {
            return m_szLanguageCode;
        }

        private String getFilename()
        {
            return m_szFilename;
        }

        private String getLanguage()
        {
            return m_szLanguage;
        }

        public String toString()
        {
            return m_szLanguage;
        }
    }

    /**
     * One on-screen key, built from a single comma-separated property value. m_nKeyType decides
     * what a click records. m_nState is a bit set of the modifiers currently affecting this key:
     * setState changes it for normal and numpad keys, and the click listener changes it directly
     * for the modifier keys themselves. As an inner class, the key writes its clicks to the
     * enclosing dialog's keystroke list and m_bChanged.
     */
    private class JButtonMacroKey extends JButton
    {
        /**
         * Key types matched from the type: field. The values only need to be distinct, because
         * they are compared with == and in switch cases.
         */
        private static final int KEY_TYPE_NORMAL = 0;
        private static final int KEY_TYPE_LEFT_SHIFT = 1;
        private static final int KEY_TYPE_RIGHT_SHIFT = 2;
        private static final int KEY_TYPE_CTRL = 3;
        private static final int KEY_TYPE_ALT = 4;
        private static final int KEY_TYPE_CAPS_LOCK = 5;
        private static final int KEY_TYPE_NUM_LOCK = 6;
        private static final int KEY_TYPE_NUM_PAD = 7;
        private static final int KEY_TYPE_ALT_GR = 8;
        private static final int KEY_TYPE_HAN_ZEN = 9;
        private static final int KEY_TYPE_SUN_KEYS = 10;

        /**
         * Powers of two, so several modifiers can be combined with bitwise OR in m_nState.
         * Example: left Shift then AltGr gives 1 | 8 = 9, the shift-plus-AltGr state.
         */
        private static final int NORMAL_KEY_STATE_NORMAL = 0;
        private static final int NORMAL_KEY_STATE_LEFT_SHIFTED = 1;
        private static final int NORMAL_KEY_STATE_RIGHT_SHIFTED = 2;
        private static final int NORMAL_KEY_STATE_CAPSLOCK = 4;
        private static final int NORMAL_KEY_STATE_ALT_GR = 8;
        private static final int NORMAL_KEY_STATE_HAN_ZEN = 16;
        /**
         * Used only by Ctrl, Alt and HanZen keys to mark themselves as held; it is never sent to
         * other keys.
         */
        private static final int NORMAL_KEY_STATE_DOWN = 32;

        /**
         * The numpad state shares m_nState. 64 lies outside the normal-key bits, so a numpad key
         * can hold the num-lock and AltGr bits together, as 72.
         */
        private static final int NUMPAD_KEY_STATE_NORMAL = 0;
        private static final int NUMPAD_KEY_STATE_NUM_LOCK = 64;

        /**
         * The defaults apply to fields missing from the key definition: a key without type: is a
         * normal key, and a key without geometry is a 20x20 button at the panel origin.
         */
        int m_nKeyType = KEY_TYPE_NORMAL;
        /**
         * USB code sent with every keystroke this key records; it stays 0 unless usb: is given.
         */
        int m_nUSB = 0;
        int m_nX = 0;
        int m_nY = 0;
        int m_nWidth = 20;
        int m_nHeight = 20;

        /**
         * Starts at 0, the value of both NORMAL_KEY_STATE_NORMAL and NUMPAD_KEY_STATE_NORMAL.
         */
        int m_nState = NORMAL_KEY_STATE_NORMAL;

        /**
         * Label text for each state. An empty string means the state has no text, so clicking in
         * the shift, AltGr, HanZen or shift-AltGr state records nothing. A non-empty Extended
         * variant replaces the plain text as the label stored in the recorded keystroke, while the
         * button face still shows the plain text.
         */
        String m_szTextNormal = "";
        String m_szTextNormalExtended = "";
        String m_szTextShift = "";
        String m_szTextShiftExtended = "";
        String m_szTextCapsLock = "";
        String m_szTextCapsLockExtended = "";
        String m_szTextNumLock = "";
        String m_szTextNumLockExtended = "";
        String m_szTextAltGr = "";
        String m_szTextHanZen = "";
        String m_szTextShiftAltGr = "";

        /**
         * Optional images under images/; when one is set, that state shows the icon instead of
         * text. Caps lock reuses the shift icon, and shift-AltGr always shows text.
         */
        ImageIcon m_iconNormal = null;
        ImageIcon m_iconShift = null;
        ImageIcon m_iconNumLock = null;
        ImageIcon m_iconAltGr = null;
        ImageIcon m_iconHanZen = null;

        /**
         * Splits the value on commas into name:value tokens, so a label cannot contain a comma;
         * that is why the word COMMA becomes a literal comma in textNormal and textCapsLock.
         * Tokens with unknown names are ignored. A bad type or a non-numeric number throws
         * ExceptionRequestFailed, which stops the whole layout build in loadMacroKeyboard.
         */
        private JButtonMacroKey(String szProperties) throws ExceptionRequestFailed
        {
            String[] values = szProperties.split(",");

            for (int i = 0; i < values.length; i++)
            {
                // TYPE
                if (values[i].startsWith("type:"))
                {
                    // Type names are matched ignoring case; any other name is an error rather than
                    // a default.
                    String type = values[i].substring("type:".length());

                    if (type.compareToIgnoreCase("NORMAL") == 0)
                        m_nKeyType = KEY_TYPE_NORMAL;

                    else if (type.compareToIgnoreCase("LSHIFT") == 0)
                        m_nKeyType = KEY_TYPE_LEFT_SHIFT;

                    else if (type.compareToIgnoreCase("RSHIFT") == 0)
                        m_nKeyType = KEY_TYPE_RIGHT_SHIFT;

                    else if (type.compareToIgnoreCase("CTRL") == 0)
                        m_nKeyType = KEY_TYPE_CTRL;

                    else if (type.compareToIgnoreCase("ALT") == 0)
                        m_nKeyType = KEY_TYPE_ALT;

                    else if (type.compareToIgnoreCase("CAPS-LOCK") == 0)
                        m_nKeyType = KEY_TYPE_CAPS_LOCK;

                    else if (type.compareToIgnoreCase("NUM-LOCK") == 0)
                        m_nKeyType = KEY_TYPE_NUM_LOCK;

                    else if (type.compareToIgnoreCase("NUMPAD") == 0)
                        m_nKeyType = KEY_TYPE_NUM_PAD;

                    else if (type.compareToIgnoreCase("ALT-GR") == 0)
                        m_nKeyType = KEY_TYPE_ALT_GR;

                    else if (type.compareToIgnoreCase("HAN-ZEN") == 0)
                        m_nKeyType = KEY_TYPE_HAN_ZEN;

                    else if (type.compareToIgnoreCase("SUN-KEYS") == 0)
                        m_nKeyType = KEY_TYPE_SUN_KEYS;

                    else
                        throw new ExceptionRequestFailed("Unrecognized key type");
                }

                // USB
                else if (values[i].startsWith("usb:"))
                {
                    String usb = values[i].substring("usb:".length());

                    try
                    {
                        // new Integer parses decimal text; a value such as 12px throws
                        // NumberFormatException, which is reported as a failed request.
                        m_nUSB = (new Integer(usb)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect USB value");
                    }
                }

                // X
                else if (values[i].startsWith("x:"))
                {
                    String x = values[i].substring("x:".length());

                    try
                    {
                        m_nX = (new Integer(x)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect X value");
                    }
                }

                // Y
                else if (values[i].startsWith("y:"))
                {
                    String y = values[i].substring("y:".length());

                    try
                    {
                        m_nY = (new Integer(y)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Y value");
                    }
                }

                // WIDTH
                else if (values[i].startsWith("width:"))
                {
                    String width = values[i].substring("width:".length());

                    try
                    {
                        m_nWidth = (new Integer(width)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Width value");
                    }
                }

                // HEIGHT
                else if (values[i].startsWith("height:"))
                {
                    String height = values[i].substring("height:".length());

                    try
                    {
                        m_nHeight = (new Integer(height)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Height value");
                    }
                }

                // TEXT NORMAL
                else if (values[i].startsWith("textNormal:"))
                {
                    // The text is trimmed before the COMMA check, so COMMA with spaces around it
                    // still becomes a comma.
                    m_szTextNormal = values[i].substring("textNormal:".length()).trim();

                    // special case
                    if (m_szTextNormal.compareToIgnoreCase("COMMA") == 0)
                        m_szTextNormal = ",";

                    // Names starting with KEY_ are looked up through m_mkl, which
                    // loadMacroKeyboard points at this layout's file before building the panel.
                    if (m_szTextNormal.startsWith("KEY_"))
                        m_szTextNormal = m_mkl.getProperty(m_szTextNormal);
                }

                // TEXT NORMAL EXTENDED
                else if (values[i].startsWith("textNormalExt:"))
                {
                    // The colon at the end of each prefix keeps textNormal: from matching
                    // textNormalExt:, so the order of these checks does not matter.
                    m_szTextNormalExtended = values[i].substring("textNormalExt:".length()).trim();
                    if (m_szTextNormalExtended.startsWith("KEY_"))
                        m_szTextNormalExtended = m_mkl.getProperty(m_szTextNormalExtended);
                }

                // TEXT SHIFT
                else if (values[i].startsWith("textShift:"))
                {
                    m_szTextShift = values[i].substring("textShift:".length()).trim();
                    if (m_szTextShift.startsWith("KEY_"))
                        m_szTextShift = m_mkl.getProperty(m_szTextShift);
                }

                // TEXT SHIFT EXTENDED
                else if (values[i].startsWith("textShiftExt:"))
                {
                    m_szTextShiftExtended = values[i].substring("textShiftExt:".length()).trim();
                    if (m_szTextShiftExtended.startsWith("KEY_"))
                        m_szTextShiftExtended = m_mkl.getProperty(m_szTextShiftExtended);
                }

                // TEXT CAPSLOCK
                else if (values[i].startsWith("textCapsLock:"))
                {
                    m_szTextCapsLock = values[i].substring("textCapsLock:".length()).trim();

                    // special case
                    if (m_szTextCapsLock.compareToIgnoreCase("COMMA") == 0)
                        m_szTextCapsLock = ",";

                    if (m_szTextCapsLock.startsWith("KEY_"))
                        m_szTextCapsLock = m_mkl.getProperty(m_szTextCapsLock);
                }

                // TEXT CAPSLOCK EXTENDED
                else if (values[i].startsWith("textCapsLockExt:"))
                {
                    m_szTextCapsLockExtended = values[i].substring("textCapsLockExt:".length())
                        .trim();
                    if (m_szTextCapsLockExtended.startsWith("KEY_"))
                        m_szTextCapsLockExtended = m_mkl.getProperty(m_szTextCapsLockExtended);
                }

                // TEXT ALTGR
                else if (values[i].startsWith("textAltGr:"))
                {
                    m_szTextAltGr = values[i].substring("textAltGr:".length()).trim();
                    if (m_szTextAltGr.startsWith("KEY_"))
                        m_szTextAltGr = m_mkl.getProperty(m_szTextAltGr);
                }

                // TEXT HANZEN
                else if (values[i].startsWith("textHanZen:"))
                    m_szTextHanZen = values[i].substring("textHanZen:".length()).trim();

                // TEXT SHIFT+ALTGR
                else if (values[i].startsWith("textShiftAltGr:"))
                {
                    // Unlike textHanZen just above, this value is resolved through m_mkl when it
                    // starts with KEY_.
                    m_szTextShiftAltGr = values[i].substring("textShiftAltGr:".length()).trim();
                    if (m_szTextShiftAltGr.startsWith("KEY_"))
                        m_szTextShiftAltGr = m_mkl.getProperty(m_szTextShiftAltGr);
                }

                // TEXT NUMLOCK
                else if (values[i].startsWith("textNumLock:"))
                {
                    m_szTextNumLock = values[i].substring("textNumLock:".length()).trim();
                    if (m_szTextNumLock.startsWith("KEY_"))
                        m_szTextNumLock = m_mkl.getProperty(m_szTextNumLock);
                }

                // TEXT NUMLOCK EXTENDED
                else if (values[i].startsWith("textNumLockExt:"))
                {
                    m_szTextNumLockExtended = values[i].substring("textNumLockExt:".length())
                        .trim();
                    if (m_szTextNumLockExtended.startsWith("KEY_"))
                        m_szTextNumLockExtended = m_mkl.getProperty(m_szTextNumLockExtended);
                }

                // ICON NORMAL
                else if (values[i].startsWith("iconNormal:"))
                {
                    // Image paths are relative to the images folder beside this class.
                    String szPath = "images/" + values[i].substring("iconNormal:".length()).trim();
                    m_iconNormal = new ImageIcon(JDialogCreateEditMacro.class.getResource(szPath));
                }

                // ICON SHIFT
                else if (values[i].startsWith("iconShift:"))
                {
                    String szPath = "images/" + values[i].substring("iconShift:".length()).trim();
                    m_iconShift = new ImageIcon(JDialogCreateEditMacro.class.getResource(szPath));
                }

                // ICON NUM LOCK
                else if (values[i].startsWith("iconNumLock:"))
                {
                    String szPath = "images/" + values[i].substring("iconNumLock:".length()).trim();
                    m_iconNumLock = new ImageIcon(JDialogCreateEditMacro.class.getResource(szPath));
                }

                // ICON ALTGR
                else if (values[i].startsWith("iconAltGr:"))
                {
                    String szPath = "images/" + values[i].substring("iconAltGr:".length()).trim();
                    m_iconAltGr = new ImageIcon(JDialogCreateEditMacro.class.getResource(szPath));
                }

                // ICON HAN ZEN
                else if (values[i].startsWith("iconHanZen:"))
                {
                    String szPath = "images/" + values[i].substring("iconHanZen:".length()).trim();
                    m_iconHanZen = new ImageIcon(JDialogCreateEditMacro.class.getResource(szPath));
                }
            }

            // set the size and position of component
            this.setFont(new Font("Tahoma", Font.PLAIN, 9));
            // Zero margins give the label the whole button area, which matters at the 20x20
            // default size.
            this.setMargin(new Insets(0, 0, 0, 0));

            // set the initial text
            if (m_iconNormal == null)
                this.setText(m_szTextNormal);
            else
                this.setIcon(m_iconNormal);

            // Absolute placement works because JPanelMacroKeyboard uses a null layout.
            this.setBounds(m_nX, m_nY, m_nWidth, m_nHeight);
            this.setVisible(true);
            // Not focusable, so clicking a key leaves keyboard focus where it was, for example in
            // the name field.
            this.setFocusable(false);
            this.repaint();

            // add this button listener
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JButtonMacroKey btnMacroKey = (JButtonMacroKey) e.getSource();
                    KeyStroke ks = null;
                    // m_bChanged is the enclosing dialog's flag, so any key click counts as a
                    // change, even one that records nothing.
                    m_bChanged = true;

                    // keystroke event types: MAKE = press down, BREAK = release, MAKE_AND_BREAK = press and release
                    switch (btnMacroKey.m_nKeyType)
                    {
                        // A normal key records one press-and-release keystroke using the text for
                        // its current state. States with no branch below record nothing, for
                        // example right Shift plus AltGr (2 | 8 = 10) or caps lock plus Shift (4 |
                        // 1 = 5).
                        case KEY_TYPE_NORMAL:
                            // press down and up keystroke
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                            }

                            else if (btnMacroKey.m_nState == NORMAL_KEY_STATE_LEFT_SHIFTED ||
                                btnMacroKey.m_nState == NORMAL_KEY_STATE_RIGHT_SHIFTED)
                            {
                                if (btnMacroKey.m_szTextShift.length() > 0)
                                {
                                    if (btnMacroKey.m_szTextShiftExtended.length() > 0)
                                    {
                                        ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextShiftExtended);
                                    }
                                    else
                                        ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextShift);
                                    addKeyStrokeToList(ks);
                                }
                            }

                            else if (btnMacroKey.m_nState == NORMAL_KEY_STATE_CAPSLOCK)
                            {
                                // In the caps-lock state the caps-lock text is used first, then
                                // the shift text; a key with neither records nothing.
                                if (btnMacroKey.m_szTextCapsLock.length() > 0)
                                {
                                    if (btnMacroKey.m_szTextCapsLockExtended.length() > 0)
                                    {
                                        ks = new KeyStroke(
                                            KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextCapsLockExtended);
                                    }
                                    else
                                        ks = new KeyStroke(
                                            KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextCapsLock);
                                    addKeyStrokeToList(ks);
                                }
                                else if (btnMacroKey.m_szTextShift.length() > 0)
                                {
                                    if (btnMacroKey.m_szTextShiftExtended.length() > 0)
                                    {
                                        ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextShiftExtended);
                                    }
                                    else
                                        ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                            btnMacroKey.m_nUSB,
                                            btnMacroKey.m_szTextShift);
                                    addKeyStrokeToList(ks);
                                }
                            }

                            else if (btnMacroKey.m_nState == NORMAL_KEY_STATE_ALT_GR)
                            {
                                if (btnMacroKey.m_szTextAltGr.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextAltGr);
                                    addKeyStrokeToList(ks);
                                }
                            }

                            else if (btnMacroKey.m_nState == NORMAL_KEY_STATE_HAN_ZEN)
                            {
                                if (btnMacroKey.m_szTextHanZen.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextHanZen);
                                    addKeyStrokeToList(ks);
                                }
                            }

                            // shift + alt-gr
                            else if (btnMacroKey.m_nState ==
                                (NORMAL_KEY_STATE_LEFT_SHIFTED | NORMAL_KEY_STATE_ALT_GR))
                            {
                                if (btnMacroKey.m_szTextShiftAltGr.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextShiftAltGr);
                                    addKeyStrokeToList(ks);
                                }
                            }

                            break;

                        // Shift keys toggle. The first click records a press (MAKE), shades the
                        // button and sends the state to every key. The second records a release
                        // (BREAK) and undoes both. Left and right Shift send different bits, 1 and
                        // 2.
                        case KEY_TYPE_LEFT_SHIFT:
                        case KEY_TYPE_RIGHT_SHIFT:
                            // toggle press down and release key
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                if (btnMacroKey.m_nKeyType == KEY_TYPE_LEFT_SHIFT)
                                {
                                    // keyStateChange runs before this button's own m_nState
                                    // changes; the order does not matter because setState ignores
                                    // keys of shift type.
                                    m_panelMacroKeyboard.keyStateChange(true,
                                        /* setState */
                                        NORMAL_KEY_STATE_LEFT_SHIFTED,
                                        KEY_TYPE_LEFT_SHIFT);

                                }
                                else
                                {
                                    m_panelMacroKeyboard.keyStateChange(true,
                                        /* setState */
                                        NORMAL_KEY_STATE_RIGHT_SHIFTED,
                                        KEY_TYPE_RIGHT_SHIFT);
                                }

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);

                                addKeyStrokeToList(ks);
                                // The shadow and highlight colours mark the key as held; setting
                                // them back to null on release restores the look-and-feel
                                // defaults.
                                btnMacroKey.setBackground(UIManager
                                    .getColor("Button.shadow"));
                                btnMacroKey.setForeground(UIManager
                                    .getColor("Button.highlight"));

                                if (btnMacroKey.m_nKeyType == KEY_TYPE_LEFT_SHIFT)
                                    btnMacroKey.m_nState = NORMAL_KEY_STATE_LEFT_SHIFTED;
                                else
                                    btnMacroKey.m_nState = NORMAL_KEY_STATE_RIGHT_SHIFTED;
                            }
                            else
                            {
                                if (btnMacroKey.m_nKeyType == KEY_TYPE_LEFT_SHIFT)
                                {
                                    m_panelMacroKeyboard.keyStateChange(false,
                                        /* setState */
                                        NORMAL_KEY_STATE_LEFT_SHIFTED,
                                        KEY_TYPE_LEFT_SHIFT);
                                }
                                else
                                {
                                    m_panelMacroKeyboard.keyStateChange(false,
                                        /* setState */
                                        NORMAL_KEY_STATE_RIGHT_SHIFTED,
                                        KEY_TYPE_RIGHT_SHIFT);
                                }

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);

                                addKeyStrokeToList(ks);
                                btnMacroKey.setBackground(null);
                                btnMacroKey.setForeground(null);
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_NORMAL;
                            }

                            break;

                        // Ctrl, Alt and HanZen toggle like Shift but send nothing to other keys,
                        // so the other labels stay the same while these are held.
                        case KEY_TYPE_CTRL:
                        case KEY_TYPE_ALT:
                        case KEY_TYPE_HAN_ZEN:
                            // toggle press down and release key
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);

                                btnMacroKey.setBackground(UIManager
                                    .getColor("Button.shadow"));
                                btnMacroKey.setForeground(UIManager
                                    .getColor("Button.highlight"));
                                // Any non-zero state counts as held, so the next click takes the
                                // release branch.
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_DOWN;
                            }
                            else
                            {
                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                                btnMacroKey.setBackground(null);
                                btnMacroKey.setForeground(null);
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_NORMAL;
                            }

                            break;

                        // Caps lock toggles its own press and release and sends the caps-lock bit,
                        // so normal keys switch to their caps-lock text, or to their shift text
                        // when they have no caps-lock text.
                        case KEY_TYPE_CAPS_LOCK:
                            // toggle press down and release key
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                m_panelMacroKeyboard.keyStateChange(true,
                                    /* setState */
                                    NORMAL_KEY_STATE_CAPSLOCK,
                                    KEY_TYPE_CAPS_LOCK);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);

                                btnMacroKey.setBackground(UIManager
                                    .getColor("Button.shadow"));
                                btnMacroKey.setForeground(UIManager
                                    .getColor("Button.highlight"));
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_CAPSLOCK;
                            }
                            else
                            {
                                m_panelMacroKeyboard.keyStateChange(false,
                                    /* setState */
                                    NORMAL_KEY_STATE_CAPSLOCK,
                                    KEY_TYPE_CAPS_LOCK);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                                btnMacroKey.setBackground(null);
                                btnMacroKey.setForeground(null);
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_NORMAL;
                            }

                            break;

                        // Num lock sends bit 64, which only numpad keys react to; they switch to
                        // their num-lock text.
                        case KEY_TYPE_NUM_LOCK:
                            // toggle press down and release key
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                m_panelMacroKeyboard.keyStateChange(true,
                                    /* setState */
                                    NUMPAD_KEY_STATE_NUM_LOCK,
                                    KEY_TYPE_NUM_LOCK);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);

                                btnMacroKey.setBackground(UIManager
                                    .getColor("Button.shadow"));
                                btnMacroKey.setForeground(UIManager
                                    .getColor("Button.highlight"));
                                btnMacroKey.m_nState = NUMPAD_KEY_STATE_NUM_LOCK;
                            }
                            else
                            {
                                m_panelMacroKeyboard.keyStateChange(false,
                                    /* setState */
                                    NUMPAD_KEY_STATE_NUM_LOCK,
                                    KEY_TYPE_NUM_LOCK);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                                btnMacroKey.setBackground(null);
                                btnMacroKey.setForeground(null);
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_NORMAL;
                            }

                            break;

                        // A numpad key records its normal text only when no bit is set. Any other
                        // state, num lock (64), AltGr (8) or both (72), records the num-lock text.
                        case KEY_TYPE_NUM_PAD:
                            if (btnMacroKey.m_nState == NUMPAD_KEY_STATE_NORMAL)
                            {
                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                            }
                            else
                            {
                                if (btnMacroKey.m_szTextNumLockExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNumLockExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNumLock);
                                addKeyStrokeToList(ks);
                            }

                            break;

                        // AltGr sends bit 8. Normal keys switch to their AltGr or shift-AltGr
                        // text, and numpad keys blank their faces.
                        case KEY_TYPE_ALT_GR:
                            // toggle press down and release key
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                m_panelMacroKeyboard.keyStateChange(true,
                                    /* setState */
                                    NORMAL_KEY_STATE_ALT_GR,
                                    KEY_TYPE_ALT_GR);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);

                                btnMacroKey.setBackground(UIManager
                                    .getColor("Button.shadow"));
                                btnMacroKey.setForeground(UIManager
                                    .getColor("Button.highlight"));
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_ALT_GR;
                            }
                            else
                            {
                                m_panelMacroKeyboard.keyStateChange(false,
                                    /* setState */
                                    NORMAL_KEY_STATE_ALT_GR,
                                    KEY_TYPE_ALT_GR);

                                if (btnMacroKey.m_szTextNormalExtended.length() > 0)
                                {
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormalExtended);
                                }
                                else
                                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                                        btnMacroKey.m_nUSB,
                                        btnMacroKey.m_szTextNormal);
                                addKeyStrokeToList(ks);
                                btnMacroKey.setBackground(null);
                                btnMacroKey.setForeground(null);
                                btnMacroKey.m_nState = NORMAL_KEY_STATE_NORMAL;
                            }

                            break;

                        // The SUN-KEYS button records the KeyStroke currently chosen in
                        // m_comboBoxSunKeys, and each click appends that same object from the
                        // combo model. Nothing changes this button's state, so every click takes
                        // this branch.
                        case KEY_TYPE_SUN_KEYS:
                            if (btnMacroKey.m_nState == NORMAL_KEY_STATE_NORMAL)
                            {
                                // pull keystroke from combo box
                                int nIndex = m_comboBoxSunKeys.getSelectedIndex();
                                // getSelectedIndex is -1 when the combo box has no selection, and
                                // the click then records nothing.
                                if (nIndex >= 0)
                                {
                                    KeyStroke ksTmp = (KeyStroke) m_comboBoxSunKeys.getModel()
                                        .getElementAt(nIndex);
                                    addKeyStrokeToList(ksTmp);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        private int getUsbCode()
        {
            return m_nUSB;
        }

        /**
         * Applies a modifier change to this key: nState is the bit to set when bDown is true or to
         * clear otherwise, and nKeyType is the type of key that changed. Normal keys react to
         * Shift, caps lock, AltGr, Ctrl, Alt and HanZen changes, numpad keys only to num lock and
         * AltGr, and every other key type ignores them. After the bits change, the face is redrawn
         * for the combined state.
         */
        private void setState(boolean bDown, int nState, int nKeyType)
        {
            switch (m_nKeyType)
            {
                case KEY_TYPE_NORMAL:
                    // Other types, such as num lock, leave normal keys untouched.
                    if (nKeyType != KEY_TYPE_ALT &&
                        nKeyType != KEY_TYPE_CTRL &&
                        nKeyType != KEY_TYPE_ALT_GR &&
                        nKeyType != KEY_TYPE_HAN_ZEN &&
                        nKeyType != KEY_TYPE_LEFT_SHIFT &&
                        nKeyType != KEY_TYPE_RIGHT_SHIFT &&
                        nKeyType != KEY_TYPE_CAPS_LOCK)
                    {
                        break;
                    }

                    // set the bit indicated by nState and change the string on
                    // button
                    if (bDown)
                        m_nState |= nState;
                    else
                        m_nState &= ~nState;

                    // Combined states with no case here keep the previous face; for example caps
                    // lock plus Shift (5) leaves whatever was shown before.
                    switch (m_nState)
                    {
                        case NORMAL_KEY_STATE_NORMAL:
                            // set normal text
                            if (m_iconNormal == null)
                            {
                                this.setText(m_szTextNormal);
                                this.setIcon(null);
                            }
                            else
                            {
                                this.setIcon(m_iconNormal);
                                this.setText("");
                            }

                            break;

                        case NORMAL_KEY_STATE_LEFT_SHIFTED:
                        case NORMAL_KEY_STATE_RIGHT_SHIFTED:
                        // Both Shift keys down (1 | 2 = 3) still shows the shift text.
                        case (NORMAL_KEY_STATE_LEFT_SHIFTED | NORMAL_KEY_STATE_RIGHT_SHIFTED):
                            // set shift text
                            if (m_iconShift == null)
                            {
                                this.setText(m_szTextShift);
                                this.setIcon(null);
                            }
                            else
                            {
                                this.setIcon(m_iconShift);
                                this.setText("");
                            }

                            break;

                        // Caps lock uses the shift icon when there is one, and falls back to the
                        // shift text when no caps-lock text is defined.
                        case NORMAL_KEY_STATE_CAPSLOCK:
                            // set caps lock text
                            if (m_iconShift == null)
                            {
                                if (m_szTextCapsLock.length() > 0)
                                    this.setText(m_szTextCapsLock);
                                else
                                    this.setText(m_szTextShift);
                                this.setIcon(null);
                            }
                            else
                            {
                                this.setIcon(m_iconShift);
                                this.setText("");
                            }

                            break;

                        case NORMAL_KEY_STATE_ALT_GR:
                            // set altgr text
                            if (m_iconAltGr == null)
                            {
                                this.setText(m_szTextAltGr);
                                this.setIcon(null);
                            }
                            else
                            {
                                this.setIcon(m_iconAltGr);
                                this.setText("");
                            }

                            break;

                        // Either Shift or both together with AltGr (9, 10 or 11) show the
                        // shift-AltGr text and never an icon.
                        case (NORMAL_KEY_STATE_LEFT_SHIFTED | NORMAL_KEY_STATE_ALT_GR):
                        case (NORMAL_KEY_STATE_RIGHT_SHIFTED | NORMAL_KEY_STATE_ALT_GR):
                        case (NORMAL_KEY_STATE_LEFT_SHIFTED |
                            NORMAL_KEY_STATE_RIGHT_SHIFTED | NORMAL_KEY_STATE_ALT_GR):
                            // set shift+altgr text
                            this.setText(m_szTextShiftAltGr);
                            this.setIcon(null);
                            break;

                        case NORMAL_KEY_STATE_HAN_ZEN:
                            // set hanzen text
                            if (m_iconHanZen == null)
                            {
                                this.setText(m_szTextHanZen);
                                this.setIcon(null);
                            }
                            else
                            {
                                this.setIcon(m_iconHanZen);
                                this.setText("");
                            }

                            break;

                        default:
                            break;
                    }

                    break;

                // Numpad keys track only the num-lock and AltGr bits.
                case KEY_TYPE_NUM_PAD:
                    // set the bit indicated by nState and change the string on
                    // button
                    if (nKeyType == KEY_TYPE_NUM_LOCK)
                    {
                        if (bDown)
                            m_nState |= nState;
                        else
                            m_nState &= ~nState;

                        switch (m_nState)
                        {
                            case NUMPAD_KEY_STATE_NORMAL:
                                // set normal text
                                if (m_iconNormal == null)
                                {
                                    this.setText(m_szTextNormal);
                                    this.setIcon(null);
                                }
                                else
                                {
                                    this.setIcon(m_iconNormal);
                                    this.setText("");
                                }

                                break;

                            case NUMPAD_KEY_STATE_NUM_LOCK:
                                // set num lock text
                                if (m_iconNumLock == null)
                                {
                                    this.setText(m_szTextNumLock);
                                    this.setIcon(null);
                                }
                                else
                                {
                                    this.setIcon(m_iconNumLock);
                                    this.setText("");
                                }

                                break;

                            default:
                                break;
                        }
                    }
                    else if (nKeyType == KEY_TYPE_ALT_GR)
                    {
                        if (bDown)
                            m_nState |= nState;
                        else
                            m_nState &= ~nState;

                        // numpad keys show no text while altgr is down
                        if ((m_nState & NORMAL_KEY_STATE_ALT_GR) != 0)
                        {
                            this.setText("");
                            this.setIcon(null);
                        }
                        else
                        {
                            // With AltGr released, the face follows the remaining bits: 0 shows
                            // the normal face and 64 the num-lock face.
                            switch (m_nState)
                            {
                                case NUMPAD_KEY_STATE_NORMAL:
                                    // set normal text
                                    if (m_iconNormal == null)
                                    {
                                        this.setText(m_szTextNormal);
                                        this.setIcon(null);
                                    }
                                    else
                                    {
                                        this.setIcon(m_iconNormal);
                                        this.setText("");
                                    }

                                    break;

                                case NUMPAD_KEY_STATE_NUM_LOCK:
                                    // set num lock text
                                    if (m_iconNumLock == null)
                                    {
                                        this.setText(m_szTextNumLock);
                                        this.setIcon(null);
                                    }
                                    else
                                    {
                                        this.setIcon(m_iconNumLock);
                                        this.setText("");
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds one layout from a properties table. The language key holds the layout name, every key
     * whose name starts with key becomes a JButtonMacroKey, and SUNKEYSCOMBO becomes the combo
     * box. The buttons are kept in m_vKeys so keyStateChange can reach them; the combo box is not
     * in that list.
     */
    private class JPanelMacroKeyboard extends JPanel
    {
        private String m_szLanguage = "";
        private Vector m_vKeys = new Vector();

        /**
         * A key definition that fails to parse throws ExceptionRequestFailed out of this
         * constructor, so a partly built panel is never returned.
         */
        private JPanelMacroKeyboard(Properties p) throws ExceptionRequestFailed
        {
            super();
            JButtonMacroKey btnMacroKey;

            Enumeration e = p.keys();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                String value = p.getProperty(key);

                // store the language name
                if (key.compareToIgnoreCase("language") == 0)
                {
                    m_szLanguage = value.trim();
                    continue;
                }

                // put the keys in
                if (key.startsWith("key"))
                {
                    // Buttons are added in the hash order of the property names, which does not
                    // matter because each button places itself by its own bounds.
                    btnMacroKey = new JButtonMacroKey(value);
                    m_vKeys.add(btnMacroKey);
                    this.add(btnMacroKey);
                    continue;
                }

                // put the keys in combo box
                if (key.startsWith("SUNKEYSCOMBO"))
                {
                    // Sets the enclosing dialog's field, which the SUN-KEYS button reads when
                    // clicked.
                    m_comboBoxSunKeys = new JComboBoxSunKeys(value);
                    this.add(m_comboBoxSunKeys);
                }
            }

            // set the size and position of component
            this.setLayout(null); // needed for screen layout
            this.setVisible(true);
            // Fixed size that fits inside the 580x145 jPanelKeyboard set in jbInit.
            this.setBounds(0, 0, 577, 143);
            this.setBorder(new EtchedBorder());

            // Clears the caller's Properties; loadMacroKeyboard does not use them after the panel
            // is built.
            p.clear();
        }

        /**
         * Sends the change to every key in m_vKeys, including the modifier that caused it; each
         * key's setState decides whether it reacts.
         */
        private void keyStateChange(boolean bDown, int nKeyState, int nKeyType)
        {
            for (int i = 0; i < m_vKeys.size(); i++)
            {
                JButtonMacroKey btnMacroKey = (JButtonMacroKey) m_vKeys.get(i);
                btnMacroKey.setState(bDown, nKeyState, nKeyType);
            }
        }
    }

    /**
     * Drop-down of preset KeyStrokes parsed from the SUNKEYSCOMBO value. Geometry tokens use the
     * same syntax as JButtonMacroKey. Each sunkey token adds one entry, with a fixed USB code
     * constant and a label, in the order the tokens appear.
     */
    private class JComboBoxSunKeys extends JComboBox
    {
        int m_nX = 0;
        int m_nY = 0;
        int m_nWidth = 70;
        int m_nHeight = 20;

        DefaultComboBoxModel m_comboBoxModel = new DefaultComboBoxModel();

        private JComboBoxSunKeys(String szProperties) throws ExceptionRequestFailed
        {
            KeyStroke ks = null;
            String[] values = szProperties.split(",");

            // keystroke event types: MAKE = press down, BREAK = release, MAKE_AND_BREAK = press and release
            for (int i = 0; i < values.length; i++)
            {
                // X
                if (values[i].startsWith("x:"))
                {
                    String x = values[i].substring("x:".length());

                    try
                    {
                        m_nX = (new Integer(x)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect X value");
                    }
                }

                // Y
                else if (values[i].startsWith("y:"))
                {
                    String y = values[i].substring("y:".length());

                    try
                    {
                        m_nY = (new Integer(y)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Y value");
                    }
                }

                // WIDTH
                else if (values[i].startsWith("width:"))
                {
                    String width = values[i].substring("width:".length());
                    try
                    {
                        m_nWidth = (new Integer(width)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Width value");
                    }
                }

                // HEIGHT
                else if (values[i].startsWith("height:"))
                {
                    String height = values[i].substring("height:".length());

                    try
                    {
                        m_nHeight = (new Integer(height)).intValue();
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new ExceptionRequestFailed("Incorrect Height value");
                    }
                }

                // SUN KEY EXECUTE
                else if (values[i].startsWith("sunkeyExecute:"))
                {
                    // Labels starting with KEY_ are resolved through m_mkl like key labels; this
                    // entry records press and release together.
                    String szTmp = values[i].substring("sunkeyExecute:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_EXECUTE,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT HELP
                else if (values[i].startsWith("sunkeyHelp:"))
                {
                    String szTmp = values[i].substring("sunkeyHelp:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_HELP,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT MENU
                else if (values[i].startsWith("sunkeyMenu:"))
                {
                    String szTmp = values[i].substring("sunkeyMenu:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_MENU,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT SELECT
                else if (values[i].startsWith("sunkeySelect:"))
                {
                    String szTmp = values[i].substring("sunkeySelect:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_SELECT,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT STOP PRESS
                else if (values[i].startsWith("sunkeyStopPress:"))
                {
                    String szTmp = values[i].substring("sunkeyStopPress:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    // Stop has separate press-only and release-only entries, both with USB_STOP,
                    // while the other entries press and release at once.
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE,
                        KeyStroke.USB_STOP,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT STOP RELEASE
                else if (values[i].startsWith("sunkeyStopRelease:"))
                {
                    String szTmp = values[i].substring("sunkeyStopRelease:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_BREAK,
                        KeyStroke.USB_STOP,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT AGAIN
                else if (values[i].startsWith("sunkeyAgain:"))
                {
                    String szTmp = values[i].substring("sunkeyAgain:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_AGAIN,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT UNDO
                else if (values[i].startsWith("sunkeyUndo:"))
                {
                    String szTmp = values[i].substring("sunkeyUndo:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_UNDO,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT CUT
                else if (values[i].startsWith("sunkeyCut:"))
                {
                    String szTmp = values[i].substring("sunkeyCut:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_CUT,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT COPY
                else if (values[i].startsWith("sunkeyCopy:"))
                {
                    String szTmp = values[i].substring("sunkeyCopy:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_COPY,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT PASTE
                else if (values[i].startsWith("sunkeyPaste:"))
                {
                    String szTmp = values[i].substring("sunkeyPaste:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_PASTE,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT FIND
                else if (values[i].startsWith("sunkeyFind:"))
                {
                    String szTmp = values[i].substring("sunkeyFind:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_FIND,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT MUTE
                else if (values[i].startsWith("sunkeyMute:"))
                {
                    String szTmp = values[i].substring("sunkeyMute:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_MUTE,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT VOLUME UP
                else if (values[i].startsWith("sunkeyVolumeUp:"))
                {
                    String szTmp = values[i].substring("sunkeyVolumeUp:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_VOL_UP,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT VOLUME DOWN
                else if (values[i].startsWith("sunkeyVolumeDown:"))
                {
                    String szTmp = values[i].substring("sunkeyVolumeDown:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_VOL_DOWN,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }

                // SUN KEY PUT POWER
                else if (values[i].startsWith("sunkeyPower:"))
                {
                    String szTmp = values[i].substring("sunkeyPower:".length()).trim();
                    if (szTmp.startsWith("KEY_"))
                        szTmp = m_mkl.getProperty(szTmp);
                    ks = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK,
                        KeyStroke.USB_POWER,
                        szTmp);
                    m_comboBoxModel.addElement(ks);
                }
            }

            // set the model
            this.setModel(m_comboBoxModel);

            // set the size and position of component
            this.setBounds(m_nX, m_nY, m_nWidth, m_nHeight);
            this.setVisible(true);
            // Not focusable, like the key buttons, so choosing an entry does not take focus from
            // the rest of the dialog.
            this.setFocusable(false);
            this.repaint();

            // Only the will-become-visible event is handled; it resizes the popup before it is
            // shown.
            addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                }

                public void popupMenuCanceled(PopupMenuEvent e)
                {
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                    PopupMenuWillBecomeVisible(e);
                }
            });
        }

        /**
         * Sizes the popup's first child, normally its scroll pane, to the combo box's preferred
         * width and the scroller's own preferred height. It fixes that size by making preferred,
         * minimum and maximum equal, and turns off the horizontal scrollbar. If the UI's first
         * accessible child is not a popup menu, nothing changes.
         */
        public void PopupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            JComboBox comboBox = (JComboBox) e.getSource();
            Accessible a = comboBox.getUI().getAccessibleChild(comboBox, 0);
            if (!(a instanceof JPopupMenu))
                return;

            JPopupMenu popupMenu = (JPopupMenu) (a);
            // The popup's first component is cast straight to JComponent; the JScrollPane check
            // below guards only the scrollbar policy calls.
            JComponent scroller = (JComponent) (popupMenu.getComponent(0));
            Dimension size = new Dimension();
            size.width = comboBox.getPreferredSize().width;
            size.height = scroller.getPreferredSize().height;
            scroller.setPreferredSize(size);
            scroller.setMinimumSize(size);
            scroller.setMaximumSize(size);

            if (scroller instanceof JScrollPane)
            {
                ((JScrollPane) scroller).setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                ((JScrollPane) scroller).setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            }
        }
    }

    /**
     * Draws the icon combo entries, which are JLabels, by copying their text and icon onto this
     * single reused label. Selected rows are blue with white text and the others white with black.
     * Items that are not JLabels keep whatever the previous call set.
     */
    public class RendererComboBoxIcon extends JLabel implements
        ListCellRenderer
    {
        public RendererComboBoxIcon()
        {
            // Opaque, so the background colour set for each row is actually painted.
            this.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
            Object item,
            int nIndex,
            boolean isSelected,
            boolean bHasFocus)
        {
            if (item instanceof JLabel)
            {
                JLabel iconListItem = (JLabel) item;
                this.setText(iconListItem.getText());
                this.setIcon(iconListItem.getIcon());
                this.setBackground(isSelected ? Color.blue : Color.white);
                this.setForeground(isSelected ? Color.white : Color.black);
                this.repaint();
            }

            return this;
        }
    }
}
