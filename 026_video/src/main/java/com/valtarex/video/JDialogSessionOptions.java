/*
 * Edits the persistent settings of one appliance session through a tabbed Swing dialog: local
 * cursor style, mouse scaling, selected macro group and connection speed. The constructor gets the
 * settings object from the session with getPersistentData, builds the widgets in jbInit and copies
 * the stored values into them. Each control handler then writes its change straight into that
 * shared m_sessionInfo object, sets m_bSessionInfoChangedSinceEntry and enables Apply. OK and
 * Apply first check the custom gain fields when custom scaling is chosen, then show a wait cursor
 * and return the object to the session with setPersistentData on a ThreadSavePersistentData worker
 * thread. When that call returns, RunnableInvokeLater runs on the Swing event thread to restore
 * the cursor and either close the dialog (OK) or re-enable OK and Cancel (Apply); Cancel only
 * hides the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class JDialogSessionOptions extends JDialogCentered
{
    /**
     * Localized strings for titles, labels, mnemonics and the gain error message. Each mnemonic is
     * the first character of its string, so those entries must hold at least one character or
     * charAt(0) throws while jbInit runs.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.valtarex.video.Res");

    /**
     * Category under which panel hierarchy events, throttle changes and throttle errors are logged
     * through Trace.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Session being edited. It supplies the persistent data, the appliance name for the title and
     * the appliance type for the resync choice, and ThreadSavePersistentData gives the data back
     * to it.
     */
    InterfaceApplianceSession m_applianceSession;
    /**
     * Settings object from getPersistentData. Handlers write each change into it as soon as a
     * control is used, and the save thread passes this same reference to setPersistentData.
     */
    ApplianceSessionInfo m_sessionInfo;
    /**
     * Set by every handler that changes a setting and by typing in either gain field. OK skips the
     * save while it is still false, and isSessionInfoChanged reports it to the owner; nothing in
     * this class resets it to false.
     */
    boolean m_bSessionInfoChangedSinceEntry = false;
    /**
     * Cursor in effect before OK or Apply switched to the wait cursor; RunnableInvokeLater puts it
     * back when the save ends.
     */
    Cursor m_cursorWhileWaiting;

    /**
     * Makes the four connection-speed radio buttons exclusive, so selecting one, by a click or in
     * setThrottleType, clears the others.
     */
    protected ButtonGroup m_bgThrottleButtonGroup;
    /**
     * Set together with the changed flag in setConnectionType whenever a throttle value different
     * from the stored one is written.
     */
    protected boolean m_bThrottleChanged;

    JPanel panel1 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanel1 = new JPanel();
    JButton jButtonHelp = new JButton();
    JButton jButtonApply = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jPanelMouse = new JPanel();
    JPanel jPanelMacros = new JPanel();
    JPanel jPanelLocalCursor = new JPanel();
    JPanel jPanelMouseStuff = new JPanel();
    TitledBorder titledBorder1;
    JPanel jPanelMouseScaling = new JPanel();
    TitledBorder titledBorder2;
    /**
     * The seven local cursor toggles share no ButtonGroup. Each handler selects its own toggle and
     * clears the other six by hand, and the constructor selects the toggle that matches the stored
     * type 0 to 6.
     */
    JToggleButton jToggleButtonLocalCursorNone = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorDefault = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallHollow = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallFilled = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorLargeHollow = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallCross = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorLargeCross = new JToggleButton();
    /**
     * The scaling radio buttons are not grouped either; each scaling handler deselects the other
     * three itself.
     */
    JRadioButton jRadioButtonMouseScalingDefault = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingHigh = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingLow = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingCustom = new JRadioButton();
    JLabel jLabelMouseScalingCustomX = new JLabel();
    /**
     * Custom X gain as text. Only setCustomMouseScaleInfo parses and range-checks it, and the
     * field can be edited only while Custom scaling is selected.
     */
    JTextField jTextFieldMouseScalingX = new JTextField();
    JLabel jLabelMouseScalingY = new JLabel();
    JTextField jTextFieldMouseScalingY = new JTextField();
    JButton jButtonResyncMouse = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLabelMacroGroup = new JLabel();
    /**
     * Lists the macro group names. The constructor adds them to defaultComboBoxModelMacroGroup,
     * and the item listener stores the chosen one.
     */
    JComboBox jComboBoxMacroGroup = new JComboBox();
    DefaultComboBoxModel defaultComboBoxModelMacroGroup =
        new DefaultComboBoxModel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    /**
     * Connection Speed tab. It is added last, so its tab index is 2, and
     * jButtonHelp_actionPerformed maps any index above 1 to the connection help tag.
     */
    JPanel m_jpConnectionSpeed = new JPanel();
    JPanel jPanel3 = new JPanel();
    /**
     * The connection buttons map to throttle values as follows: LAN 0, Full T1 1, the 512 button 2
     * and the 256 button 3. The handlers and setThrottleType use the same mapping.
     */
    JRadioButton m_jrbT1256Connection = new JRadioButton();
    JRadioButton jm_jrbT1512Connection = new JRadioButton();
    JRadioButton m_jrbFullT1Connection = new JRadioButton();
    JRadioButton m_jrbLanConnection = new JRadioButton();

    // constructor
    public JDialogSessionOptions(Frame frame,
        InterfaceApplianceSession applianceSession)
    {
        // The session must be non-null, because getPersistentData is called on it right away.
        // jbInit runs before any stored value is copied in, so the listeners exist by then.
        // JToggleButton and JRadioButton setSelected calls do not fire action events, so the
        // cursor, scaling and throttle selections below do not run the handlers.
        super(frame, "", false);
        
        // Initialize our button group within scope of the object
        m_bgThrottleButtonGroup = new ButtonGroup();
        m_bThrottleChanged = false;

        m_applianceSession = applianceSession;
        m_sessionInfo = m_applianceSession.getPersistentData();

        // An exception from building the layout is printed, and the value copying below still runs
        // on whatever widgets were set up.
        try
        {
            setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Selects the cursor toggle for stored type 0 to 6, in the same order the handlers store
        // them. Any other value leaves all seven toggles unselected.
        switch (m_sessionInfo.getLocalCursorType())
        {
        case 0:
            jToggleButtonLocalCursorNone.setSelected(true);
            break;

        case 1:
            jToggleButtonLocalCursorDefault.setSelected(true);
            break;

        case 2:
            jToggleButtonLocalCursorSmallHollow.setSelected(true);
            break;

        case 3:
            jToggleButtonLocalCursorSmallFilled.setSelected(true);
            break;

        case 4:
            jToggleButtonLocalCursorLargeHollow.setSelected(true);
            break;

        case 5:
            jToggleButtonLocalCursorSmallCross.setSelected(true);
            break;

        case 6:
            jToggleButtonLocalCursorLargeCross.setSelected(true);
            break;

        default:

            // invalid number passed in
            break;
        }

        // Stored scale type 0 is Default, 1 Low, 2 High and 3 Custom, the same values the radio
        // handlers write. Only Custom leaves the gain fields enabled. An unknown value selects no
        // button and leaves the fields enabled as created.
        switch (m_sessionInfo.getMouseScaleType())
        {
        case 0:
            jRadioButtonMouseScalingDefault.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);

            break;

        case 1:
            jRadioButtonMouseScalingLow.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);

            break;

        case 2:
            jRadioButtonMouseScalingHigh.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);

            break;

        case 3:
            jRadioButtonMouseScalingCustom.setSelected(true);

            break;

        default:

            // invalid number passed in
            break;
        }

        // The fields always show the stored custom gains, even when a preset is active. Switching
        // to Custom later therefore starts from the last saved custom values. The values are
        // turned into text by string concatenation.
        jTextFieldMouseScalingX.setText("" +
            m_sessionInfo.getMouseCustomXGain());
        jTextFieldMouseScalingY.setText("" +
            m_sessionInfo.getMouseCustomYGain());

        // set up macro group
        {
            // Each name is added to the model in order, and the name for which compareTo returns 0
            // against the stored selection is selected. If none matches, the combo keeps the
            // model's own selection: a DefaultComboBoxModel selects the first element added to an
            // empty model.
            String strSelectedMacroGroupName = m_sessionInfo.getSelectedMacroGroupName();
            String [] astrMacroGroupNames = m_sessionInfo.getMacroGroupNames();

            // jbInit has already registered the item listener, so selection changes made while the
            // model is filled can reach jComboBoxMacroGroup_itemStateChanged. Apply is switched
            // off only after this loop, so it starts disabled whatever those calls did.
            for (int i =0; i < astrMacroGroupNames.length; i++)
            {
                defaultComboBoxModelMacroGroup.addElement(astrMacroGroupNames[i]);
                if (0 == strSelectedMacroGroupName.compareTo(astrMacroGroupNames[i]))
                {
                    jComboBoxMacroGroup.setSelectedItem(astrMacroGroupNames[i]);
                }
            }
        }

        // disable Apply button until something changes
        jButtonApply.setEnabled(false);

        // The appliance name becomes the only format argument, index 0, of the localized title
        // pattern.
        Object [] aobjTitle = {m_applianceSession.getApplianceName()};
        setTitle(
            MessageFormat.format(res.getString("IDS_Session_Options_Title"),
                aobjTitle));


        // Configure the group of throttle setion buttons
        m_bgThrottleButtonGroup.add(m_jrbLanConnection);
        // All four buttons join the group before setThrottleType selects one of them from the
        // stored value.
        m_bgThrottleButtonGroup.add(m_jrbFullT1Connection);
        m_bgThrottleButtonGroup.add(m_jrbT1256Connection);
        m_bgThrottleButtonGroup.add(jm_jrbT1512Connection);

        // Get the stored throttle value, if it exists
        int throttleType = m_sessionInfo.getThrottleType();

        // Set the throttle value to match the current throttle type
        setThrottleType(throttleType);

        // Set the default button to "OK" 
        this.getRootPane().setDefaultButton(jButtonOK);

        // Gives the tab strip the first keyboard focus.
        jTabbedPane1.requestFocus();
        
        // pack ran while the dialog was still resizable, so the computed size is kept and the user
        // can no longer resize it.
        this.setResizable(false);
    }

    // zero-arg constructor
    public JDialogSessionOptions()
    {
        // Passes a null frame and a null session to the main constructor.
        this(null, null);
    }

    /**
     * Creates borders, texts, mnemonics and listeners, then places everything with GridBag
     * constraints. panel1 holds the tabbed pane in row 1 and the button row in row 2. The tabs are
     * Mouse (index 0), Macros (1) and Connection Speed (2). Each anonymous listener only forwards
     * to the matching handler method. The constructor calls this once, before any stored settings
     * are loaded into the controls.
     */
    void jbInit() throws Exception
    {
        // Both titled borders use the same etched style, with a white highlight and a gray shadow.
        titledBorder1 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                        new Color(148, 145, 140)),
                    res.getString("IDS_Local_Cursor"));
        titledBorder2 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                        new Color(148, 145, 140)),
                    res.getString("IDS_Mouse_Scaling"));
        panel1.setLayout(gridBagLayout9);
        jPanelButtons.setLayout(gridBagLayout3);
        jPanel1.setLayout(gridBagLayout8);
        // The mnemonic key is the first character of its localized string, so it changes with the
        // translation.
        jButtonHelp.setMnemonic(res.getString("IDS_Help_Mnemonic").charAt(0));
        jButtonHelp.setText(res.getString("IDS_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        jButtonApply.setMnemonic(res.getString("IDS_Apply_Mnemonic").charAt(0));
        jButtonApply.setText(res.getString("IDS_Apply"));
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonApply_actionPerformed(e);
                }
            });
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCancel_actionPerformed(e);
                }
            });
        jButtonOK.setText(res.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonOK_actionPerformed(e);
                }
            });
        jPanelMouse.setLayout(gridBagLayout7);
        // The Mouse and Macros panels each log any hierarchy change, for example being shown or
        // hidden by a tab switch, and then call requestDefaultFocus on the OK button.
        jPanelMouse.addHierarchyListener(new java.awt.event.HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMouse hierarchy changed");
                    jButtonOK.requestDefaultFocus();
                }
            });
        jPanelMacros.setLayout(gridBagLayout2);
        jPanelMacros.addHierarchyListener(new java.awt.event.HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMacros hierarchy changed");
                    jButtonOK.requestDefaultFocus();
                }
            });
        jPanelLocalCursor.setBorder(titledBorder1);
        jPanelLocalCursor.setLayout(gridBagLayout4);
        jPanelMouseStuff.setLayout(gridBagLayout6);
        jPanelMouseScaling.setBorder(titledBorder2);
        jPanelMouseScaling.setLayout(gridBagLayout5);
        jToggleButtonLocalCursorNone.setText(res.getString("IDS_None"));
        jToggleButtonLocalCursorNone.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorNone_actionPerformed(e);
                }
            });
        // Enter on a focused cursor toggle runs the same handler as a click. The action listener
        // and keyboard action pair is repeated for each of the seven toggles.
        jToggleButtonLocalCursorNone.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorNone_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorDefault.setText(res.getString("IDS_Default"));
        jToggleButtonLocalCursorDefault.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorDefault_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorDefault.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorDefault_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        // The five shape toggles get icons loaded as class-path resources relative to this class's
        // package. classForName turns a missing class into an Error rather than a checked
        // exception, so this can be written inline.
        jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(classForName(
                    "com.valtarex.video.JDialogSessionOptions")
                                                                      .getResource(
                    "images/cursor_small_hollow.gif")));
        jToggleButtonLocalCursorSmallHollow.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallHollow.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorSmallFilled.setIcon(new ImageIcon(classForName(
                    "com.valtarex.video.JDialogSessionOptions")
                                                                      .getResource(
                    "images/cursor_small_filled.gif")));
        jToggleButtonLocalCursorSmallFilled.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallFilled.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeHollow.setIcon(new ImageIcon(classForName(
                    "com.valtarex.video.JDialogSessionOptions")
                                                                      .getResource(
                    "images/cursor_big_hollow.gif")));
        jToggleButtonLocalCursorLargeHollow.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorLargeHollow.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorSmallCross.setIcon(new ImageIcon(classForName(
                    "com.valtarex.video.JDialogSessionOptions")
                                                                      .getResource(
                    "images/cursor_small_cross.gif")));
        jToggleButtonLocalCursorSmallCross.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallCross_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallCross.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallCross_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeCross.setIcon(new ImageIcon(classForName(
                    "com.valtarex.video.JDialogSessionOptions")
                                                                      .getResource(
                    "images/cursor_big_cross.gif")));
        jToggleButtonLocalCursorLargeCross.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeCross_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorLargeCross.registerKeyboardAction(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeCross_actionPerformed(e);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
        // Each scaling radio button gets its mnemonic and text from the bundle, and a listener
        // that forwards to its handler.
        jRadioButtonMouseScalingDefault.setMnemonic(res.getString("IDS_Default_Mnemonic")
                                                       .charAt(0));
        jRadioButtonMouseScalingDefault.setText(res.getString("IDS_Default"));
        jRadioButtonMouseScalingDefault.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingDefault_actionPerformed(e);
                }
            });
        jRadioButtonMouseScalingHigh.setMnemonic(res.getString("IDS_High_Mnemonic")
                                                    .charAt(0));
        jRadioButtonMouseScalingHigh.setText(res.getString("IDS_High"));
        jRadioButtonMouseScalingHigh.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingHigh_actionPerformed(e);
                }
            });
        jRadioButtonMouseScalingLow.setMnemonic(res.getString("IDS_Low_Mnemonic")
                                                   .charAt(0));
        jRadioButtonMouseScalingLow.setText(res.getString("IDS_Low"));
        jRadioButtonMouseScalingLow.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingLow_actionPerformed(e);
                }
            });
        jRadioButtonMouseScalingCustom.setMnemonic(res.getString("IDS_Custom_Mnemonic")
                                                      .charAt(0));
        jRadioButtonMouseScalingCustom.setText(res.getString("IDS_Custom"));
        jRadioButtonMouseScalingCustom.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingCustom_actionPerformed(e);
                }
            });
        jLabelMouseScalingCustomX.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setLabelFor(jTextFieldMouseScalingX);
        jLabelMouseScalingCustomX.setText(res.getString("IDS_X"));
        // Composing text in either gain field through an input method, or typing a key in it, only
        // marks the settings changed and enables Apply. The text is not parsed until OK or Apply
        // calls setCustomMouseScaleInfo.
        jTextFieldMouseScalingX.addInputMethodListener(new java.awt.event.InputMethodListener() {
                public void caretPositionChanged(InputMethodEvent e)
                {
                }

                public void inputMethodTextChanged(InputMethodEvent e)
                {
                    jTextFieldMouseScalingX_inputMethodTextChanged(e);
                }
            });
        jTextFieldMouseScalingX.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e)
                {
                    jTextFieldMouseScalingX_keyTyped(e);
                }
            });
        jTextFieldMouseScalingX.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jTextFieldMouseScalingX_actionPerformed(e);
                }
            });
        jLabelMouseScalingY.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingY.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingY.setLabelFor(jTextFieldMouseScalingY);
        jLabelMouseScalingY.setText(res.getString("IDS_Y"));
        // Text, mnemonic and listener for the resync button are set only when the BrandNaming
        // lookup for this key, with true passed as the default argument, yields true. The same
        // check later decides whether the button is placed in jPanelMouseStuff.
        if (BrandNaming.getBoolean( "Ps2ResetButtonAvailableViewer", true))
        {
            jButtonResyncMouse.setMnemonic(res.getString("IDS_Resync_Mnemonic")
                    .charAt(0));
            jButtonResyncMouse.setText(res.getString("IDS_Resync_Mouse"));
            jButtonResyncMouse.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonResyncMouse_actionPerformed(e);
                    }
                });
        }
        jPanel2.setLayout(gridBagLayout1);
        jLabelMacroGroup.setLabelFor(jComboBoxMacroGroup);
        jLabelMacroGroup.setText(res.getString("IDS_Macro_Group"));
        jComboBoxMacroGroup.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jComboBoxMacroGroup_actionPerformed(e);
                }
            });
        // Setting the model here makes the combo show the names the constructor later adds to
        // defaultComboBoxModelMacroGroup.
        jComboBoxMacroGroup.setModel(defaultComboBoxModelMacroGroup);
        jComboBoxMacroGroup.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jComboBoxMacroGroup_actionPerformed(e);
                }
            });
        // The item listener is where the chosen macro group is actually stored; the action
        // listeners lead to an empty handler.
        jComboBoxMacroGroup.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxMacroGroup_itemStateChanged(e);
                }
            });
        jTextFieldMouseScalingY.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jTextFieldMouseScalingY_actionPerformed(e);
                }
            });
        jTextFieldMouseScalingY.addInputMethodListener(new java.awt.event.InputMethodListener() {
                public void caretPositionChanged(InputMethodEvent e)
                {
                }

                public void inputMethodTextChanged(InputMethodEvent e)
                {
                    jTextFieldMouseScalingY_inputMethodTextChanged(e);
                }
            });
        jTextFieldMouseScalingY.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e)
                {
                    jTextFieldMouseScalingY_keyTyped(e);
                }
            });
        // Connection Speed tab layout: a label in row 0, then LAN, Full T1, the 512 button and the
        // 256 button in rows 1 to 4. jPanel3 in row 8 has weight in both directions and takes up
        // the remaining space.
        m_jpConnectionSpeed.setLayout(gridBagLayout10);
        m_jrbLanConnection.setText(res.getString("IDS_ENUM_Lan_Full"));
        m_jrbLanConnection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbLanConnection_actionPerformed(e);
                }
            });
        m_jrbFullT1Connection.setText(res.getString("IDS_ENUM_Full_T1"));
        m_jrbFullT1Connection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbFullT1Connection_actionPerformed(e);
                }
            });
        jm_jrbT1512Connection.setText(res.getString(
                "IDS_ENUM_Fractional_T1_512"));
        jm_jrbT1512Connection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jm_jrbT1512Connection_actionPerformed(e);
                }
            });
        m_jrbT1256Connection.setText(res.getString("IDS_ENUM_Fractional_T1_256"));
        m_jrbT1256Connection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbT1256Connection_actionPerformed(e);
                }
            });
        m_jpConnectionSpeed.add(jPanel3,
            new GridBagConstraints(1, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        m_jpConnectionSpeed.add(m_jrbT1256Connection,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
        m_jpConnectionSpeed.add(jm_jrbT1512Connection,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
        m_jpConnectionSpeed.add(m_jrbFullT1Connection,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
        m_jpConnectionSpeed.add(m_jrbLanConnection,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
        m_jpConnectionSpeed.add(jLabel1,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 5, 5), 0, 0));
        // panel1 fills the content pane. Its tab area in row 1 and its button row in row 2 each
        // span two columns.
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel1,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
        jPanel1.add(jTabbedPane1,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Only OK's cell has horizontal weight, and OK is anchored to its east edge, so the four
        // buttons stay together at the right as the row widens.
        jPanelButtons.add(jButtonOK,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonApply,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonHelp,
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 12, 0, 0), 0, 0));
        // The cursor toggles fill a two-column grid: None and Default in row 0, the shape toggles
        // in pairs below them, and the large cross alone in row 3.
        jPanelLocalCursor.add(jToggleButtonLocalCursorNone,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorDefault,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallHollow,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallFilled,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorLargeHollow,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallCross,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorLargeCross,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(7, 7, 7, 0), 0, 0));
        // Mouse tab: the cursor choices on the left, and the scaling panel with the optional
        // resync button on the right.
        jPanelMouse.add(jPanelLocalCursor,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        jPanelMouse.add(jPanelMouseStuff,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 0, 11, 11), 0, 0));
        // The scaling panel stacks Default, High, Low and Custom in rows 0 to 3, each spanning
        // four columns. The X label and field and the Y label and field share row 4.
        jPanelMouseScaling.add(jRadioButtonMouseScalingCustom,
            new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jLabelMouseScalingY,
            new GridBagConstraints(2, 4, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(7, 12, 7, 0), 0, 0));
        jPanelMouseScaling.add(jTextFieldMouseScalingY,
            new GridBagConstraints(3, 4, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(7, 0, 7, 7), 0, 0));
        jPanelMouseScaling.add(jTextFieldMouseScalingX,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(7, 0, 7, 0), 0, 0));
        jPanelMouseScaling.add(jLabelMouseScalingCustomX,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(7, 14, 7, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingLow,
            new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingHigh,
            new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingDefault,
            new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        // Same BrandNaming check as above, so the resync button is placed only when it was also
        // given text and a listener.
        if (BrandNaming.getBoolean( "Ps2ResetButtonAvailableViewer", true))
        {        
            jPanelMouseStuff.add(jButtonResyncMouse,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(12, 0, 0, 0), 0, 0));        
        }
        jPanelMacros.add(jPanel2,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The scaling panel goes in row 0 of jPanelMouseStuff, above the optional resync button in
        // row 1. Internal padding of 68 and -6 widens it and trims its height.
        jPanelMouseStuff.add(jPanelMouseScaling,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 68, -6));
        // The order of adding fixes the tab indices used elsewhere. Mouse is 0, which
        // setCustomMouseScaleInfo selects on a bad gain, Macros is 1, and the connection tab added
        // at the end is 2.
        jTabbedPane1.add(jPanelMouse, res.getString("IDS_Mouse"));
        jTabbedPane1.add(jPanelMacros, res.getString("IDS_Macros"));
        jPanel2.add(jLabelMacroGroup,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        jPanel2.add(jComboBoxMacroGroup,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
        panel1.add(jPanelButtons,
            new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        jTabbedPane1.add(m_jpConnectionSpeed, res.getString("IDS_ENUM_Connection_Speed"));
    }

    /**
     * Stores local cursor type 0 for None and clears the other six toggles, because they share no
     * group. A failed or unsupported setLocalCursorType is only printed, and the changed flag and
     * Apply are set afterwards in either case.
     */
    void jToggleButtonLocalCursorNone_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(true);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(0);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Same pattern as the None handler, storing cursor type 1 for Default.
     */
    void jToggleButtonLocalCursorDefault_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(true);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(1);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores cursor type 2, the small hollow icon, and clears the other toggles.
     */
    void jToggleButtonLocalCursorSmallHollow_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(true);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(2);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores cursor type 3, the small filled icon, and clears the other toggles.
     */
    void jToggleButtonLocalCursorSmallFilled_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(true);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(3);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores cursor type 4, the large hollow icon, and clears the other toggles.
     */
    void jToggleButtonLocalCursorLargeHollow_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(true);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(4);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores cursor type 5, the small cross icon, and clears the other toggles.
     */
    void jToggleButtonLocalCursorSmallCross_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(true);
        jToggleButtonLocalCursorLargeCross.setSelected(false);

        try
        {
            m_sessionInfo.setLocalCursorType(5);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores cursor type 6, the large cross icon, which is also the last case the constructor
     * recognizes.
     */
    void jToggleButtonLocalCursorLargeCross_actionPerformed(ActionEvent e)
    {
        jToggleButtonLocalCursorNone.setSelected(false);
        jToggleButtonLocalCursorDefault.setSelected(false);
        jToggleButtonLocalCursorSmallHollow.setSelected(false);
        jToggleButtonLocalCursorSmallFilled.setSelected(false);
        jToggleButtonLocalCursorLargeHollow.setSelected(false);
        jToggleButtonLocalCursorSmallCross.setSelected(false);
        jToggleButtonLocalCursorLargeCross.setSelected(true);

        try
        {
            m_sessionInfo.setLocalCursorType(6);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Default scaling stores type 0 and sets both live gains to 1.0. The gain fields are disabled,
     * and the stored custom gains stay as they were for a later switch back to Custom.
     */
    void jRadioButtonMouseScalingDefault_actionPerformed(ActionEvent e)
    {
        jRadioButtonMouseScalingDefault.setSelected(true);
        jRadioButtonMouseScalingHigh.setSelected(false);
        jRadioButtonMouseScalingLow.setSelected(false);
        jRadioButtonMouseScalingCustom.setSelected(false);
        jTextFieldMouseScalingX.setEnabled(false);
        jTextFieldMouseScalingY.setEnabled(false);

        try
        {
            m_sessionInfo.setMouseScaleType(0);
            m_sessionInfo.setMouseXGain(1.0);
            m_sessionInfo.setMouseYGain(1.0);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * High stores type 2 with a gain of 2.0 on both axes. In the stored numbering Low is 1 and
     * High is 2, while the layout shows High above Low.
     */
    void jRadioButtonMouseScalingHigh_actionPerformed(ActionEvent e)
    {
        jRadioButtonMouseScalingDefault.setSelected(false);
        jRadioButtonMouseScalingHigh.setSelected(true);
        jRadioButtonMouseScalingLow.setSelected(false);
        jRadioButtonMouseScalingCustom.setSelected(false);
        jTextFieldMouseScalingX.setEnabled(false);
        jTextFieldMouseScalingY.setEnabled(false);

        try
        {
            m_sessionInfo.setMouseScaleType(2);
            m_sessionInfo.setMouseXGain(2.0);
            m_sessionInfo.setMouseYGain(2.0);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Low stores type 1 with a gain of 0.5 on both axes and disables the gain fields.
     */
    void jRadioButtonMouseScalingLow_actionPerformed(ActionEvent e)
    {
        jRadioButtonMouseScalingDefault.setSelected(false);
        jRadioButtonMouseScalingHigh.setSelected(false);
        jRadioButtonMouseScalingLow.setSelected(true);
        jRadioButtonMouseScalingCustom.setSelected(false);
        jTextFieldMouseScalingX.setEnabled(false);
        jTextFieldMouseScalingY.setEnabled(false);

        try
        {
            m_sessionInfo.setMouseScaleType(1);
            m_sessionInfo.setMouseXGain(0.5);
            m_sessionInfo.setMouseYGain(0.5);
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Custom stores type 3 and copies the saved custom gains into the live gains. Text typed into
     * the now enabled fields takes effect only when setCustomMouseScaleInfo runs from OK or Apply.
     */
    void jRadioButtonMouseScalingCustom_actionPerformed(ActionEvent e)
    {
        jRadioButtonMouseScalingDefault.setSelected(false);
        jRadioButtonMouseScalingHigh.setSelected(false);
        jRadioButtonMouseScalingLow.setSelected(false);
        jRadioButtonMouseScalingCustom.setSelected(true);
        jTextFieldMouseScalingX.setEnabled(true);
        jTextFieldMouseScalingY.setEnabled(true);

        try
        {
            m_sessionInfo.setMouseScaleType(3);
            m_sessionInfo.setMouseXGain(m_sessionInfo.getMouseCustomXGain());
            m_sessionInfo.setMouseYGain(m_sessionInfo.getMouseCustomYGain());
        }
        catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
        {
            ex.printStackTrace();
        }
        catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
        {
            ex2.printStackTrace();
        }

        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Parses both gain fields. When both lie in the inclusive range 0.25 to 3.0, each is stored as
     * both its custom and its live gain, and the method returns true. Text that does not parse, or
     * is out of range, takes the NumberFormatException path: the Mouse tab is selected, a
     * localized message is shown, and false tells the caller to stop. For example, X "1.5" and Y
     * "0.2" both parse, but 0.2 fails the lower bound, so nothing is stored.
     */
    private boolean setCustomMouseScaleInfo()
    {
        boolean bOK = false;
        double dblNewXGain;
        double dblNewYGain;

        try
        {
            // The Double constructor throws NumberFormatException for text that is not a number,
            // such as an empty field or "abc", and that leads straight to the catch below.
            dblNewXGain = (new Double(jTextFieldMouseScalingX.getText())).doubleValue();
            dblNewYGain = (new Double(jTextFieldMouseScalingY.getText())).doubleValue();

            // The negated comparisons also reject NaN, since every comparison with NaN is false.
            // "Infinity" parses but fails the upper bound of 3.0.
            if (!(dblNewXGain >= .25) || !(dblNewXGain <= 3.0) ||
                !(dblNewYGain >= .25) || !(dblNewYGain <= 3.0))
            {
                // out of range in individual field
                throw new NumberFormatException();
            }

            // Exceptions from these setters are printed here and do not change the result.
            try
            {
                m_sessionInfo.setMouseCustomXGain(dblNewXGain);
                m_sessionInfo.setMouseXGain(dblNewXGain);
                m_sessionInfo.setMouseCustomYGain(dblNewYGain);
                m_sessionInfo.setMouseYGain(dblNewYGain);
            }
            catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
            {
                ex.printStackTrace();
            }
            catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
            {
                ex2.printStackTrace();
            }

            // Reached only when both values passed the range check.
            bOK = true;
        }
        catch (NumberFormatException e)
        {
            // switch to the Mouse tab
            jTabbedPane1.setSelectedIndex(0);
            // Shown with this dialog as the parent, after the Mouse tab is brought forward so the
            // bad field is visible.
            Message.show(this,
                res.getString("IDS_Custom_Mouse_Scaling_1"));
        }
        return bOK;
    }

    /**
     * OK saves only when something changed since the dialog opened. With custom scaling it first
     * checks the fields and stays open on bad input. The save runs on a ThreadSavePersistentData
     * with close set to true, and its constructor disables OK, Cancel and Apply while the save
     * runs.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        if (m_bSessionInfoChangedSinceEntry)
        {
            // if Custom mouse scaling is selected, validate each field too
            if (m_sessionInfo.getMouseScaleType() == 3)
            {
                // The scale type read here is the value the radio handlers wrote, or the stored
                // one if no scaling button was clicked.
                if (!setCustomMouseScaleInfo())
                {
                    return;
                }
            }

            m_cursorWhileWaiting = getCursor();
            // The wait cursor stays until RunnableInvokeLater restores m_cursorWhileWaiting on the
            // event thread.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // create a thread that will save this info, then signal
            // the proper UI thread when finished
            new ThreadSavePersistentData(this, true);
        }
        else
        {
            // nothing to save, just close
            setVisible(false);
        }
    }

    /**
     * Only hides the dialog. It does not call setPersistentData, although the handlers may already
     * have written changes into m_sessionInfo.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Apply saves whether or not the changed flag is set. It checks custom gains first and passes
     * false so the dialog stays open. After the save, OK and Cancel are enabled again, but Apply
     * stays disabled until another change enables it.
     */
    void jButtonApply_actionPerformed(ActionEvent e)
    {
        // if Custom mouse scaling is selected, validate each field too
        if (m_sessionInfo.getMouseScaleType() == 3)
        {
            if (!setCustomMouseScaleInfo())
            {
                return;
            }
        }

        m_cursorWhileWaiting = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // create a thread that will save this info, then signal
        // the proper UI thread when finished
        new ThreadSavePersistentData(this, false);
    }

    /**
     * Loads the help bundle on each click and chooses a help tag from the selected tab index: 0
     * gives the Mouse tag, 1 the Macros tag, and any other index the connection tag. The tag is
     * passed to LaunchBrowserHelp.showPage.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        String strHelpTag;
        ResourceBundle helpRes;

        helpRes = null;

        try
        {
            // A failure to load the bundle is logged under the "Help" category instead of being
            // thrown.
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpRes = ResourceBundle.getBundle("com.valtarex.video.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
        }

        if (jTabbedPane1.getSelectedIndex() == 0)
        {
            strHelpTag = helpRes.getString("IDH_SESSION_OPTIONS_MOUSE_TAB");
        }
        else if (jTabbedPane1.getSelectedIndex() == 1)
        {
            strHelpTag = helpRes.getString("IDH_SESSION_OPTIONS_MACROS_TAB");
        }
        else
        {
            strHelpTag = helpRes.getString("IDH_SESSION_CONNECTION");
        }

        LaunchBrowserHelp.showPage(strHelpTag);
    }

    /**
     * Left empty; the macro group is stored by jComboBoxMacroGroup_itemStateChanged.
     */
    void jComboBoxMacroGroup_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Opens a modal resync dialog chosen by appliance type: type 1 uses JDialogResyncMouseDS1800
     * and type 2 uses JDialogResyncMouseDSR. Both get the inherited m_cParent cast to JFrame,
     * together with the session. Any other type does nothing. setVisible(true) on a modal dialog
     * blocks this handler until that dialog closes.
     */
    void jButtonResyncMouse_actionPerformed(ActionEvent e)
    {
        int nApplianceType = m_applianceSession.getApplianceType();

        if (nApplianceType == 1)
        {
            JDialogResyncMouseDS1800 dlg = new JDialogResyncMouseDS1800((javax.swing.JFrame) m_cParent,
                    m_applianceSession);
            dlg.setModal(true);
            dlg.setVisible(true);
        }
        else if (nApplianceType == 2)
        {
            JDialogResyncMouseDSR dlg = new JDialogResyncMouseDSR((javax.swing.JFrame) m_cParent,
                    m_applianceSession);
            dlg.setModal(true);
            dlg.setVisible(true);
        }
    }

    /**
     * Lets the owner ask, after the dialog closes, whether any setting was touched while it was
     * open.
     */
    public boolean isSessionInfoChanged()
    {
        return m_bSessionInfoChangedSinceEntry;
    }

    /**
     * Enter in the Y gain field reaches this empty handler. The value is read only when OK or
     * Apply runs.
     */
    void jTextFieldMouseScalingY_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Empty in the same way for the X field.
     */
    void jTextFieldMouseScalingX_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Any input-method text change in the Y field marks the settings changed and enables Apply.
     * The text is checked later.
     */
    void jTextFieldMouseScalingY_inputMethodTextChanged(
        InputMethodEvent e)
    {
        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Every key typed in the Y field counts as a change, even one that leaves the text the same.
     */
    void jTextFieldMouseScalingY_keyTyped(KeyEvent e)
    {
        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Every key typed in the X field counts as a change, even one that leaves the text the same.
     */
    void jTextFieldMouseScalingX_keyTyped(KeyEvent e)
    {
        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Input-method text changes in the X field are treated the same way as typed keys.
     */
    void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e)
    {
        m_bSessionInfoChangedSinceEntry = true;
        jButtonApply.setEnabled(true);
    }

    /**
     * Stores the newly chosen macro group name only for SELECTED events. Swing also fires a
     * DESELECTED event for the previous item, and ignoring it means each change is written once.
     * The selected item comes from the model, which holds the String names the constructor added.
     */
    void jComboBoxMacroGroup_itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            try
            {
                m_sessionInfo.setSelectedMacroGroupName(
                    (String)defaultComboBoxModelMacroGroup.getSelectedItem());
            }
            catch (com.valtarex.lib.exceptions.ExceptionRequestFailed ex)
            {
                ex.printStackTrace();
            }
            catch (com.valtarex.lib.exceptions.ExceptionNotSupported ex2)
            {
                ex2.printStackTrace();
            }

            m_bSessionInfoChangedSinceEntry = true;
            jButtonApply.setEnabled(true);
        }
    }

    // Called when the "LAN" radio button is clicked
    void m_jrbLanConnection_actionPerformed(ActionEvent event)
    {
        // LAN maps to throttle value 0.
        setConnectionType(0);
    }

    // Called when the "Full T1" radio button is clicked
    void m_jrbFullT1Connection_actionPerformed(ActionEvent event)
    {
        // Full T1 maps to throttle value 1.
        setConnectionType(1);
    }

    // Called when the "T1 512K" radio button is clicked
    void jm_jrbT1512Connection_actionPerformed(ActionEvent event)
    {
        // The 512 button maps to throttle value 2.
        setConnectionType(2);
    }

    // Called when the "T1 256" radio button is clicked    
    void m_jrbT1256Connection_actionPerformed(ActionEvent event)
    {
        // The 256 button maps to throttle value 3.
        setConnectionType(3);
    }

    /**
     * Set the connection type when a radio button is pressed.
     * 
     * @param connectionValue The value associated with the pressed radio button.
     */
    protected void setConnectionType(int connectionValue)
    {
        // The value is stored only when it differs from the stored throttle type, so clicking the
        // button that is already selected leaves the flags and Apply as they are. Any exception
        // from reading or writing the value is logged with the trace context, and the flags stay
        // unchanged.
        try 
        {
             // Don't execute if the stored value is the same as the requested value
             if ( connectionValue != m_sessionInfo.getThrottleType() )
             {
                 // Log the change with the new value set
                 Trace.logInfo(TRACE_CONTEXT, 
                         " Setting video throttle type to: " + connectionValue);
  
                 // Set the value now
                 m_sessionInfo.setThrottleType(connectionValue);
                 
                 // Set the boolean values to indicate changes no longer in sync with 
                 //  what the defaults were
                 m_bSessionInfoChangedSinceEntry = true;
                 m_bThrottleChanged = true;
                 
                 // Allow the change to be applied
                 jButtonApply.setEnabled(true);
             }
        }
        catch ( Exception e )
        {
            // Log the proper values now
            Trace.logError(TRACE_CONTEXT, "Unable to set connection type.", e);
        }
    }
    
    /**
     * Set the throttle type button in the dialog based on the current throttle
     * type value.
     * 
     * @param throttleType Throttle type as stored previously or set here.
     */
    public void setThrottleType(int throttleType)
    {
        // Selects the button for a stored throttle value, and value 4 shows the LAN button just
        // like 0. Other values are logged, and no button is selected. setSelected does not fire
        // the buttons' action listeners, so this never calls setConnectionType or marks anything
        // changed.
        switch ( throttleType )
        {
        case 3:
            m_jrbT1256Connection.setSelected(true);
            break;
            
        case 2:
            jm_jrbT1512Connection.setSelected(true);
            break;
            
        case 1:
            m_jrbFullT1Connection.setSelected(true);
            break;
            
        case 0:
        case 4:
            m_jrbLanConnection.setSelected(true);
            break;
            
        default:
            Trace.logError(TRACE_CONTEXT, "Invalid video throttle setting being ignored.");
        }
        
    }

    /**
     * Posted with SwingUtilities.invokeLater once a save finishes, so the cursor and button
     * updates run on the Swing event thread and not on the save thread.
     */
    private class RunnableInvokeLater implements Runnable
    {
        /**
         * True for OK, which hides and disposes the dialog; false for Apply, which enables OK and
         * Cancel again.
         */
        private boolean m_bCloseDialog = false;

        public RunnableInvokeLater(boolean bCloseDialog)
        {
            m_bCloseDialog = bCloseDialog;
        }

        public void run()
        {
            // Restores the cursor that OK or Apply saved before showing the wait cursor.
            setCursor(m_cursorWhileWaiting);

            if (m_bCloseDialog)
            {
                JDialogSessionOptions.this.setVisible(false);
                JDialogSessionOptions.this.dispose();
            }
            else
            {
                // Apply is left disabled here, so it comes back only when a handler records
                // another change.
                jButtonCancel.setEnabled(true);
                jButtonOK.setEnabled(true);
            }
        }
    }


    /**
     * Worker thread that starts itself from its constructor, so setPersistentData runs away from
     * the event thread while the dialog shows the wait cursor.
     */
    private static class ThreadSavePersistentData extends Thread
    {
        /**
         * Dialog whose settings are saved and whose buttons are updated; the nested class is
         * static, so the dialog is held in this field.
         */
        private final JDialogSessionOptions dialog;
        private boolean m_bCloseDialog = false;

        private ThreadSavePersistentData(JDialogSessionOptions dialog,
            boolean bCloseDialog)
        {
            this.dialog = dialog;
            // All three buttons are disabled on the calling thread before start. No second save
            // can be started until RunnableInvokeLater enables OK and Cancel again.
            dialog.jButtonApply.setEnabled(false);
            dialog.jButtonCancel.setEnabled(false);
            dialog.jButtonOK.setEnabled(false);

            m_bCloseDialog = bCloseDialog;
            start();
        }

        public void run()
        {
            // If setPersistentData throws, this thread ends before the invokeLater call, so the
            // wait cursor and the disabled buttons stay as they are.
            dialog.m_applianceSession.setPersistentData(dialog.m_sessionInfo);

            // dialog.new creates the inner runnable bound to this particular dialog instance.
            SwingUtilities.invokeLater(dialog.new RunnableInvokeLater(m_bCloseDialog));
        }
    }


    /**
     * Wraps Class.forName and turns ClassNotFoundException into NoClassDefFoundError, an unchecked
     * Error, so jbInit can call it inline when loading the cursor icons.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
