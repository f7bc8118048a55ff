/*
 * Builds a non-modal, three-tab options dialog for one appliance session and edits that session's
 * persistent data object. The constructor calls jbInit to create and lay out the widgets, then
 * loads each control from the data while m_bInitializing stops the combo handlers from writing
 * back. Most handlers write into m_sessionInfo at once and set m_bSessionInfoChanged, which
 * enables Apply. OK and Apply check the toolbar count, the custom mouse gains and the hide delay.
 * ThreadSavePersistentData then copies the table's choices onto their items and stores the data on
 * the session, and RunnableInvokeLater restores the cursor and closes or re-enables the dialog on
 * the event thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

public class JDialogSessionOptions extends JDialogCentered
{
	public static final String CNAME = "JDialogSessionOptions";
    /**
     * Shared resource lookup for every user-visible string and mnemonic in the dialog, including
     * the column titles drawn by the header renderer.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Context tag passed to every Trace call in this class, so all of the dialog's log lines group
     * under one channel.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    /**
     * Object identifier of the certificate extension read in jbInit; the byte length of its value
     * decides whether the resync button is added to the Mouse tab.
     */
    private static final String RIP_ID_OID = "1.3.6.1.4.1.10418.6.1.128";
    ApplianceSession m_applianceSession;
    /**
     * Session data as returned by getPersistentData. The handlers edit this object in place, and
     * after an Apply the worker thread replaces it with a new object built from the one just
     * stored.
     */
    ApplianceSessionInfo m_sessionInfo;
    /**
     * True once any control has changed since the last Apply. OK validates and saves only when it
     * is set and otherwise just closes; Cancel and Apply reset it.
     */
    boolean m_bSessionInfoChanged = false;
    /**
     * Set by Apply and never reset in this class, so isSessionInfoChanged keeps reporting true
     * after an applied change even once m_bSessionInfoChanged has been cleared.
     */
    boolean m_bSessionInfoChangesApplied = false;
    /**
     * Cursor saved just before the wait cursor is shown during a save; RunnableInvokeLater puts it
     * back when the save ends.
     */
    Cursor m_cursorWhileWaiting;
    /**
     * Number of major-function rows, set by ToolbarTableModel's constructor; keyboard macro rows
     * start at this index in the table.
     */
    int m_nMajorFunctionCnt = 0;
    
    private Icons m_icons = new Icons();
    /**
     * Brand setting read once, when the field is initialized. When true, the scaling radio buttons
     * and their border are left out of the Mouse tab, and the empty panel is padded so the tab
     * keeps its size.
     */
    private boolean m_bHideMouseScalingOption = BrandNaming.getBoolean("HideMouseScalingOptionViewer", false);

	/**
	 * Makes the four connection-speed radio buttons mutually exclusive; the buttons are added to
	 * it in the constructor, before setThrottleType selects one.
	 */
	protected ButtonGroup m_bgThrottleButtonGroup = new ButtonGroup();
	/**
	 * Set by setConnectionType only when the stored throttle type actually changes.
	 */
	protected boolean m_bThrottleChanged = false;

    JPanel panel1 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanel1 = new JPanel();
    JButton jButtonHelp = new JButton();
    JButton jButtonApply = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jPanelMouse = new JPanel();
    JPanel jPanelLocalCursor = new JPanel();
    JPanel jPanelMouseStuff = new JPanel();
    TitledBorder titledBorder1;
    JPanel jPanelMouseScaling = new JPanel();
    TitledBorder titledBorder2;
    JPanel jPanelSingleMouse = new JPanel();
    TitledBorder titledBorder3;
    JToggleButton jToggleButtonLocalCursorNone = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorDefault = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallHollow = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallFilled = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorLargeHollow = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorSmallCross = new JToggleButton();
    JToggleButton jToggleButtonLocalCursorLargeCross = new JToggleButton();
    JRadioButton jRadioButtonMouseScalingDefault = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingHigh = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingLow = new JRadioButton();
    JRadioButton jRadioButtonMouseScalingCustom = new JRadioButton();
    JLabel jLabelMouseScalingCustomX = new JLabel();
    JTextField jTextFieldMouseScalingX = new JTextField();
    JLabel jLabelMouseScalingY = new JLabel();
    JTextField jTextFieldMouseScalingY = new JTextField();
    JButton jButtonResyncMouse = new JButton();
    JPanel jPanel2 = new JPanel();
    JComboBox jComboBoxSingleMouse = new JComboBox();
    DefaultComboBoxModel defaultComboBoxModelSingleMouse = new DefaultComboBoxModel();
    JLabel jLabelSingleMouse = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JPanel m_jpConnectionSpeed = new JPanel();
    JPanel jPanel3 = new JPanel();
    /**
     * Connection-speed buttons; setThrottleType picks one from the stored throttle type, and each
     * button's action calls setConnectionType with its own constant.
     */
    JRadioButton m_jrbT1256Connection = new JRadioButton();
    JRadioButton m_jrbT1512Connection = new JRadioButton();
    JRadioButton m_jrbFullT1Connection = new JRadioButton();
    JRadioButton m_jrbLanConnection = new JRadioButton();
    /**
     * Base help location. When it is null or empty the Help button is neither wired up nor added
     * to the button row.
     */
    String m_szHelpURL;
    /**
     * True only while the constructor runs. Both combo item listeners check it, so selecting the
     * stored keys during loading neither writes them back nor marks the dialog changed.
     */
    boolean m_bInitializing;
    JPanel jPanelGeneral = new JPanel();
    JCheckBox jCheckBoxPassthroughKeyboard = new JCheckBox();
    JCheckBox jCheckBoxBackgroundRefresh = new JCheckBox();
    JLabel jLabelKeyboardPassthrough = new JLabel();
    JLabel jLabelBackgroundRefresh = new JLabel();
    JPanel jPanelToolbar = new JPanel();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel3 = new JLabel();
    JSpinner jSpinnerToolbarHideDelay = new JSpinner();
    JLabel jLabelSeconds = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel4 = new JLabel();
    int m_nSelectedRowTableMajorFunctions = -1;
    JPanel jPanel5 = new JPanel();
    JScrollPane jScrollPaneMajorFunctions = new JScrollPane();
    JTable jTableMajorFunctions = new JTable();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel8 = new JPanel();
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    JPanel jPanel7 = new JPanel();
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    JComboBox jComboBoxMenuActivationKeystroke = new JComboBox();
    DefaultComboBoxModel defaultComboBoxModelMenuActivationKeystroke = new DefaultComboBoxModel();
    /**
     * The spinner editor's text field, taken in the constructor. ValidSpinnerValue reads its raw
     * text because typed but uncommitted text never reaches the spinner model.
     */
    JFormattedTextField jFormatedText;

    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    GridBagLayout gridBagLayout11 = new GridBagLayout();
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    GridBagLayout gridBagLayout13 = new GridBagLayout();
    GridBagLayout gridBagLayout14 = new GridBagLayout();
    GridBagLayout gridBagLayout15 = new GridBagLayout();
    GridBagLayout gridBagLayout16 = new GridBagLayout();
    GridBagLayout gridBagLayout17 = new GridBagLayout();
    GridBagLayout gridBagLayout18 = new GridBagLayout();
    GridBagLayout gridBagLayout19 = new GridBagLayout();

    /**
     * Row and column selection models of the toolbar table, captured when the fields initialize;
     * this_keyTyped reads their anchor indices to tell whether focus sits in the first or the last
     * cell.
     */
    ListSelectionModel rowCell = jTableMajorFunctions.getSelectionModel();
    ListSelectionModel colCell = jTableMajorFunctions.getColumnModel().getSelectionModel();

    public JDialogSessionOptions(Frame parent, ApplianceSession applianceSession, String szHelpURL)
    {
        // Non-modal, with an empty title; the real title is set further down, once the appliance
        // name can be substituted into it.
        super(parent, "", false);
        // Blocks the combo item handlers until the very end of the constructor, where the flag is
        // cleared after all stored values are loaded.
        m_bInitializing = true;

        m_applianceSession = applianceSession;
        // Every control below is loaded from this object, and every change handler writes back
        // into it, so it must be set before jbInit and the table model run.
        m_sessionInfo = m_applianceSession.getPersistentData();
        m_szHelpURL = szHelpURL;
        
        // A failure while building widgets is only printed; loading then continues against
        // whatever jbInit managed to create.
        try
        {
            // Resizable only while building and packing; the constructor makes the dialog
            // non-resizable again after pack.
            setResizable(true);
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        // local cursor type
        switch (m_sessionInfo.getLocalCursorType())
        {
        // Selects the toggle that matches the stored cursor; an unknown value leaves all seven
        // toggles unselected.
        case DSCursor.DSCURSOR_NONE:
            jToggleButtonLocalCursorNone.setSelected(true);
            break;

        case DSCursor.DSCURSOR_DEFAULT:
            jToggleButtonLocalCursorDefault.setSelected(true);
            break;

        case DSCursor.DSCURSOR_SMALL_ARROW_HOLLOW:
            jToggleButtonLocalCursorSmallHollow.setSelected(true);
            break;

        case DSCursor.DSCURSOR_SMALL_ARROW_FILLED:
            jToggleButtonLocalCursorSmallFilled.setSelected(true);
            break;

        case DSCursor.DSCURSOR_BIG_ARROW_HOLLOW:
            jToggleButtonLocalCursorLargeHollow.setSelected(true);
            break;

        case DSCursor.DSCURSOR_SMALL_CROSS:
            jToggleButtonLocalCursorSmallCross.setSelected(true);
            break;
            
        case DSCursor.DSCURSOR_BIG_CROSS:
            jToggleButtonLocalCursorLargeCross.setSelected(true);
            break;
        }

        // Mouse scale type
        switch (m_sessionInfo.getMouseScaleType())
        {
        // The three preset scalings disable the custom X and Y fields; only the custom case leaves
        // them enabled, so they can be edited only when their values are in use.
        case DSMouseScaling.DSMOUSESCALING_NORMAL:
            jRadioButtonMouseScalingDefault.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);
            break;

        case DSMouseScaling.DSMOUSESCALING_LOW:
        	jRadioButtonMouseScalingLow.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);
            break;

        case DSMouseScaling.DSMOUSESCALING_HIGH:
        	jRadioButtonMouseScalingHigh.setSelected(true);
            jTextFieldMouseScalingX.setEnabled(false);
            jTextFieldMouseScalingY.setEnabled(false);
            break;

        case DSMouseScaling.DSMOUSESCALING_CUSTOM:
            jRadioButtonMouseScalingCustom.setSelected(true);
            break;
        }

		// Both fields always show the stored custom gains, whatever scaling type is chosen, so
		// switching to Custom later starts from them; concatenating with an empty string turns a
		// gain such as 1.5 into the text "1.5".
		jTextFieldMouseScalingX.setText("" + m_sessionInfo.getMouseCustomXGain());
        jTextFieldMouseScalingY.setText("" + m_sessionInfo.getMouseCustomYGain());

        // The same standard key list fills both combo boxes; the menu activation box gets one
        // extra entry ahead of it.
        KeyStroke [] keyStrokes = KeyStroke.getStandardSelectionKeyStrokes();

        for (int i = 0; i < keyStrokes.length; i++)
        {
            defaultComboBoxModelSingleMouse.addElement(keyStrokes[i]);
        }
        
		// F10 as the default terminating key
		KeyStroke defaultTermKey = new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F10, res.getString("JDialogSessionOptions_KEYCAP_F10"));
		// This stays F10 only when the getter below throws; otherwise it is replaced by the stored
		// key.
		KeyStroke key = defaultTermKey;
		
		try
		{
			// If this returns null, the USB code comparison below throws, and the catch then
			// selects the first entry.
			key = m_sessionInfo.getSingleCursorTerminateKey();
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		// Linear search by USB code rather than by object identity, because the stored key is a
		// different KeyStroke instance from the list entries. If no code matches, the combo keeps
		// the selection DefaultComboBoxModel gave its first added element.
		for (int i = 0; i < defaultComboBoxModelSingleMouse.getSize(); i++)
		{
			KeyStroke keyStroke = (KeyStroke) defaultComboBoxModelSingleMouse.getElementAt(i);
			
			try
			{
				if (keyStroke.getUsbCode() == key.getUsbCode())
				{
					// Selecting fires an item event, which jComboBoxSingleMouse_itemStateChanged
					// ignores because m_bInitializing is still true.
					jComboBoxSingleMouse.setSelectedIndex(i);
					break;
				}
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				jComboBoxSingleMouse.setSelectedIndex(0);
				break;
			}
		}

		// Passthrough can only be changed outside full screen on Windows, or where the Linux or Solaris library is loaded
		jCheckBoxPassthroughKeyboard.setSelected(m_sessionInfo.isKeyboardPassthroughNonFullScreen() || m_applianceSession.getApplianceWindow() instanceof JFrameFullScreen);
		// This overrides the enabled state set in jbInit, which tested the platform only and not
		// the full-screen case.
		jCheckBoxPassthroughKeyboard.setEnabled(!(m_applianceSession.getApplianceWindow() instanceof JFrameFullScreen) && (OS.isWindows() || LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded()));
  
		jCheckBoxBackgroundRefresh.setSelected(m_sessionInfo.isBackgroundRefresh());
		// Background refresh stays visible but cannot be changed on a PPP connection.
		jCheckBoxBackgroundRefresh.setEnabled(!m_applianceSession.isPPPConnection());

        try
        {
        	// Index 0 becomes an extra KeyStroke built from -1, ahead of the standard keys, and
        	// the fallbacks below select index 0. If building it throws, it is skipped and index 0
        	// is then the first standard key.
        	defaultComboBoxModelMenuActivationKeystroke.addElement(new KeyStroke(-1));
        }
        catch (Exception e)
        {}
		  
        for (int i = 0; i < keyStrokes.length; i++)
        {
        	defaultComboBoxModelMenuActivationKeystroke.addElement(keyStrokes[i]);
        }
        
		try
		{
			// A null stored key and a failing getter both select index 0; a non-null key whose USB
			// code matches nothing leaves the model's default selection.
			key = m_sessionInfo.getMenuActivationKey();
			
			if (key != null)
			{
				for (int i = 0; i < defaultComboBoxModelMenuActivationKeystroke.getSize(); i++)
				{
					Object elem = defaultComboBoxModelMenuActivationKeystroke.getElementAt(i);
			
					// The instanceof test lets the loop step past any element that is not a
					// KeyStroke without a cast failure.
					if (elem instanceof KeyStroke)
					{
						KeyStroke k = (KeyStroke) elem;
						
						if (k.getUsbCode() == key.getUsbCode())
						{
							jComboBoxMenuActivationKeystroke.setSelectedIndex(i);
							break;
						}
					}
				}
			}
			else
				jComboBoxMenuActivationKeystroke.setSelectedIndex(0);
		}
		catch (ExceptionRequestFailed e)
		{
			jComboBoxMenuActivationKeystroke.setSelectedIndex(0);
		}

        // Apply starts disabled; each change handler enables it, and the save thread disables it
        // again.
        jButtonApply.setEnabled(false);

        // The appliance name fills the first placeholder of the localized title pattern.
        Object args[] = {m_applianceSession.getApplianceName()};
        setTitle(MessageFormat.format(res.getString("JDialogSessionOptions_Session_Options_Title"), args));
        
		// Grouping must happen before setThrottleType so that selecting one button clears the
		// others.
		m_bgThrottleButtonGroup.add(m_jrbLanConnection);
		m_bgThrottleButtonGroup.add(m_jrbFullT1Connection);
		m_bgThrottleButtonGroup.add(m_jrbT1256Connection);
		m_bgThrottleButtonGroup.add(m_jrbT1512Connection);

		setThrottleType(m_sessionInfo.getThrottleType());

		// Built here rather than in jbInit because it reads macros and major functions from
		// m_sessionInfo, which is set by this point.
		final ToolbarTableModel model = new ToolbarTableModel();
		
		jTableMajorFunctions.setAutoCreateColumnsFromModel(true);
		jTableMajorFunctions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableMajorFunctions.getTableHeader().setReorderingAllowed(false);
		jTableMajorFunctions.getTableHeader().setResizingAllowed(true);
		// With auto resize off the minimum widths of 300 and 150 hold, so the table is at least
		// 450 pixels wide inside the 350-pixel scroll pane and scrolls sideways.
		jTableMajorFunctions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTableMajorFunctions.setModel(model);
		jTableMajorFunctions.setShowHorizontalLines(false);
		jTableMajorFunctions.setShowVerticalLines(false);
		// Columns are looked up by the names the model reports, "Check" and "Icon/Text", so
		// renaming them in ToolbarTableModel breaks these calls. Column 0 keeps the table's
		// Boolean renderer and editor, which show a check box.
		jTableMajorFunctions.getColumn("Icon/Text").setCellRenderer(new MyTableCellRenderer());
		jTableMajorFunctions.getColumn("Icon/Text").setMinWidth(300);
		jTableMajorFunctions.getColumn("Check").setMinWidth(150);
		jTableMajorFunctions.getColumn("Check").setHeaderRenderer(new MyTableHeaderRenderer());
		jTableMajorFunctions.getColumn("Icon/Text").setHeaderRenderer(new MyTableHeaderRenderer());
		jTableMajorFunctions.setRowHeight(20);
		jTableMajorFunctions.setSelectionBackground(Color.blue);
		// Tab keys typed at the table's first and last cells are routed to this_keyTyped, which
		// moves focus out of the table.
		jTableMajorFunctions.addKeyListener(new KeyAdapter()
		{
			public void keyTyped ( KeyEvent e )
			{
				this_keyTyped( e );
			}
		});
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				int col = e.getColumn();
				int row = e.getFirstRow();
			} //tableChanged
		});
		// Any row selection change, including a plain click on a row, marks the dialog changed and
		// enables Apply; see jButtonApply_actionPerformed for how its own clearSelection call is
		// undone.
		jTableMajorFunctions.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
		
			public void valueChanged(ListSelectionEvent e)
			{
				m_bSessionInfoChanged = true;
				jButtonApply.setEnabled(true);
			}
		});
				
  		// SpinnerNumberModel throws IllegalArgumentException when the stored delay lies outside 1
  		// to 10, so construction relies on the stored value being in that range.
  		final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(m_sessionInfo.getToolbarHideDelay(), 1, 10, 1);
		jSpinnerToolbarHideDelay.setModel(spinnerModel);
		JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) jSpinnerToolbarHideDelay.getEditor();
		jFormatedText = ed.getTextField();
		// Typing in the editor marks the dialog changed before the text is committed to the model;
		// changedUpdate only reports attribute changes and is ignored.
		jFormatedText.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{}
			
			public void insertUpdate(DocumentEvent e)
			{
                setEditState();
			}
			
			public void removeUpdate(DocumentEvent e)
			{
                setEditState();
			}
			
			public void setEditState()
			{
                m_bSessionInfoChanged = true;
                jButtonApply.setEnabled(true);
			}
		});

		// PERSIST keeps typed text on focus loss instead of reverting it, so an invalid value such
		// as "15" stays visible and is rejected by ValidSpinnerValue at OK or Apply.
		jFormatedText.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// Only committed values arrive here, and the model's bounds keep them within 1 to 10, so
		// they go straight into m_sessionInfo.
		spinnerModel.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
                m_sessionInfo.setToolbarHideDelay(((Integer)spinnerModel.getValue()).intValue());

				m_bSessionInfoChanged = true;
				jButtonApply.setEnabled(true);
			}
		});

        // Packs to preferred sizes while the dialog is still resizable, then fixes the size; OK
        // becomes the button that Enter triggers.
        pack();
        getRootPane().setDefaultButton(jButtonOK);
        jTabbedPane1.requestFocus();
        setResizable(false);
        // From here on, combo selections count as user edits and are written to m_sessionInfo.
        m_bInitializing = false;
    }

 	/**
 	 * Parses the editor's raw text as an integer and accepts only 1 to 10. For example "12" or
 	 * "abc" logs the value or the parse error, moves focus back to the field and returns false;
 	 * callers show the warning dialog themselves.
 	 */
 	public boolean ValidSpinnerValue()
 	{
 		Document doc = jFormatedText.getDocument();
 		int getDelay;
 		
 		try
 		{
 			getDelay = Integer.valueOf(doc.getText(0, doc.getLength()).toString()).intValue();
 		}
 		catch (Exception ex)
 		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid Delay Value getDelay=" + ex.getMessage());
 			jFormatedText.requestFocus();
 			return false;
 		}
 		
 		if ((getDelay > 10) || (getDelay < 1))
 		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid Delay Value getDelay=" + getDelay);
 			jFormatedText.requestFocus();
 			return false;
 		}
 		
 		return true;
 	}

    public JDialogSessionOptions()
    {
        this(null, (ApplianceSession) null, null);
    }

    //Component initialization
    void jbInit() throws Exception
    {
        // The three mouse-tab borders share an etched white and grey style; the four empty titled
        // borders get their titles later in this method.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JDialogSessionOptions_Local_Cursor"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JDialogSessionOptions_Mouse_Scaling"));
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("JDialogSessionOptions_Single_Mouse_End"));
        titledBorder4 = new TitledBorder("");
        titledBorder5 = new TitledBorder("");
        titledBorder6 = new TitledBorder("");
        titledBorder7 = new TitledBorder("");
        panel1.setLayout(gridBagLayout16);
        jPanelButtons.setLayout(gridBagLayout18);
        jPanel1.setLayout(gridBagLayout15);

        // The Help button is wired only when a help location exists; the same test later decides
        // whether it is added to the button row.
        if ((m_szHelpURL != null) && (m_szHelpURL.length() > 0))
        {
            // The mnemonic is the first character of the localized string; a missing or empty
            // string leaves the button without one. The same rule is used for every mnemonic in
            // this method.
            String szMnemonic = res.getString("JDialogSessionOptions_Help_Mnemonic");

            if ((szMnemonic != null) && (szMnemonic.length() > 0))
            {
                jButtonHelp.setMnemonic(szMnemonic.charAt(0));
            }

            jButtonHelp.setText(res.getString("JDialogSessionOptions_Help"));
            jButtonHelp.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonHelp_actionPerformed(e);
                    }
                });
        }

        String szMnemonic = res.getString("JDialogSessionOptions_Apply_Mnemonic");

        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jButtonApply.setMnemonic(szMnemonic.charAt(0));
        }

        jButtonApply.setText(res.getString("JDialogSessionOptions_Apply"));
        jButtonApply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonApply_actionPerformed(e);
                }
            });
        jButtonCancel.setText(res.getString("JDialogSessionOptions_Cancel"));
        jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCancel_actionPerformed(e);
                }
            });
        jButtonOK.setText(res.getString("JDialogSessionOptions_OK"));
        jButtonOK.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonOK_actionPerformed(e);
                }
            });
        jPanelMouse.setLayout(gridBagLayout14);
        // Each hierarchy change of the mouse panel, such as being added to the tabbed pane or the
        // dialog being shown, asks the OK button for its default focus.
        jPanelMouse.addHierarchyListener(new HierarchyListener()
            {
                public void hierarchyChanged(HierarchyEvent e)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMouse hierarchy changed");
                    jButtonOK.requestDefaultFocus();
                }
            });
        jPanelLocalCursor.setBorder(titledBorder1);
        jPanelLocalCursor.setLayout(gridBagLayout13);
        jPanelMouseStuff.setLayout(gridBagLayout12);
        jPanelMouseScaling.setLayout(gridBagLayout11);
        // With scaling hidden, the panel is still created and laid out, just without a border or
        // any radio buttons.
        if (!m_bHideMouseScalingOption)
        	jPanelMouseScaling.setBorder(titledBorder2);
        jPanelSingleMouse.setBorder(titledBorder3);
        jPanelSingleMouse.setMinimumSize(new Dimension(223, 80));
        jPanelSingleMouse.setLayout(gridBagLayout9);
        jToggleButtonLocalCursorNone.setText(res.getString("JDialogSessionOptions_None"));
        jToggleButtonLocalCursorNone.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorNone_actionPerformed(e);
                }
            });
        // Enter on a focused cursor toggle runs the same handler as a mouse click, so a cursor can
        // be chosen from the keyboard; each toggle below gets the same binding.
        jToggleButtonLocalCursorNone.registerKeyboardAction(new ActionListener()
        	{
            	public void actionPerformed( ActionEvent e )
            	{
					jToggleButtonLocalCursorNone_actionPerformed( e );
            	}
        	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorDefault.setText(res.getString("JDialogSessionOptions_Default_Cursor"));
        jToggleButtonLocalCursorDefault.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorDefault_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorDefault.registerKeyboardAction(new ActionListener()
        	{
            	public void actionPerformed( ActionEvent e )
            	{
					jToggleButtonLocalCursorDefault_actionPerformed( e );
            	}
        	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        // A failure here is logged and leaves this button without an icon; the rest of jbInit
        // carries on.
        try
        {
            // The image path resolves relative to this class's package through Class.getResource.
            jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_small_hollow.gif")));
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        jToggleButtonLocalCursorSmallHollow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallHollow.registerKeyboardAction(new ActionListener()
    	{
        	public void actionPerformed( ActionEvent e )
        	{
				jToggleButtonLocalCursorSmallHollow_actionPerformed( e );
        	}
    	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        // If this image is missing, getResource returns null and the ImageIcon constructor throws;
        // the exception leaves jbInit, and the constructor prints it and carries on.
        jToggleButtonLocalCursorSmallFilled.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_small_filled.gif")));
        jToggleButtonLocalCursorSmallFilled.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallFilled.registerKeyboardAction(new ActionListener()
    	{
        	public void actionPerformed( ActionEvent e )
        	{
				jToggleButtonLocalCursorSmallFilled_actionPerformed( e );
        	}
    	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeHollow.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_big_hollow.gif")));
        jToggleButtonLocalCursorLargeHollow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorLargeHollow.registerKeyboardAction(new ActionListener()
    	{
        	public void actionPerformed( ActionEvent e )
        	{
				jToggleButtonLocalCursorLargeHollow_actionPerformed( e );
        	}
    	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorSmallCross.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_small_cross.gif")));
        jToggleButtonLocalCursorSmallCross.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorSmallCross_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorSmallCross.registerKeyboardAction(new ActionListener()
    	{
        	public void actionPerformed( ActionEvent e )
        	{
				jToggleButtonLocalCursorSmallCross_actionPerformed( e );
        	}
    	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeCross.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_big_cross.gif")));
        jToggleButtonLocalCursorLargeCross.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jToggleButtonLocalCursorLargeCross_actionPerformed(e);
                }
            });
        jToggleButtonLocalCursorLargeCross.registerKeyboardAction(new ActionListener()
    	{
        	public void actionPerformed( ActionEvent e )
        	{
				jToggleButtonLocalCursorLargeCross_actionPerformed( e );
        	}
    	}, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		
        szMnemonic = res.getString("JDialogSessionOptions_Default_Mouse_Mnemonic");
        
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jRadioButtonMouseScalingDefault.setMnemonic(szMnemonic.charAt(0));
        }
        
        jRadioButtonMouseScalingDefault.setText(res.getString("JDialogSessionOptions_Default_Mouse"));
        jRadioButtonMouseScalingDefault.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingDefault_actionPerformed(e);
                }
            });
        
        szMnemonic = res.getString("JDialogSessionOptions_High_Mnemonic");
        
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jRadioButtonMouseScalingHigh.setMnemonic(szMnemonic.charAt(0));
        }
        
        jRadioButtonMouseScalingHigh.setText(res.getString("JDialogSessionOptions_High"));
        jRadioButtonMouseScalingHigh.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingHigh_actionPerformed(e);
                }
            });
        
        szMnemonic = res.getString("JDialogSessionOptions_Low_Mnemonic");
        
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jRadioButtonMouseScalingLow.setMnemonic(szMnemonic.charAt(0));
        }
        
        jRadioButtonMouseScalingLow.setText(res.getString("JDialogSessionOptions_Low"));
        jRadioButtonMouseScalingLow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingLow_actionPerformed(e);
                }
            });
        
        szMnemonic = res.getString("JDialogSessionOptions_Custom_Mnemonic");
        
        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jRadioButtonMouseScalingCustom.setMnemonic(szMnemonic.charAt(0));
        }
        
        jRadioButtonMouseScalingCustom.setText(res.getString("JDialogSessionOptions_Custom"));
        jRadioButtonMouseScalingCustom.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonMouseScalingCustom_actionPerformed(e);
                }
            });
        
        jLabelMouseScalingCustomX.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setLabelFor(jTextFieldMouseScalingX);
        jLabelMouseScalingCustomX.setText(res.getString("JDialogSessionOptions_X"));
        // Input-method commits and typed keys both mark the dialog changed; the field text itself
        // is parsed only when OK or Apply runs setCustomMouseScaleInfo.
        jTextFieldMouseScalingX.addInputMethodListener(new InputMethodListener()
            {
                public void inputMethodTextChanged(InputMethodEvent e)
                {
                    jTextFieldMouseScalingX_inputMethodTextChanged(e);
                }
                
                public void caretPositionChanged(InputMethodEvent e)
                {
                }
            });
        jTextFieldMouseScalingX.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    jTextFieldMouseScalingX_keyTyped(e);
                }
            });
        jTextFieldMouseScalingX.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jTextFieldMouseScalingX_actionPerformed(e);
                }
            });
        jLabelMouseScalingY.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingY.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingY.setLabelFor(jTextFieldMouseScalingY);
        jLabelMouseScalingY.setText(res.getString("JDialogSessionOptions_Y"));
        
        szMnemonic = res.getString("JDialogSessionOptions_Resync_Mnemonic");

        if ((szMnemonic != null) && (szMnemonic.length() > 0))
        {
            jButtonResyncMouse.setMnemonic(szMnemonic.charAt(0));
        }

        jButtonResyncMouse.setText(res.getString("JDialogSessionOptions_Resync_Mouse"));
        jButtonResyncMouse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonResyncMouse_actionPerformed(e);
                }
            });
        
        jPanel2.setLayout(gridBagLayout1);
        jLabelSingleMouse.setLabelFor(jComboBoxSingleMouse);
        jLabelSingleMouse.setText(res.getString("JDialogSessionOptions_Single_Mouse_Terminating_Keystroke"));
        jComboBoxSingleMouse.setModel(defaultComboBoxModelSingleMouse);
        // A combo box fires two item events per change, one for the deselected entry and one for
        // the selected entry; the handler acts only on the SELECTED one.
        jComboBoxSingleMouse.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxSingleMouse_itemStateChanged(e);
                }
            });
        jTextFieldMouseScalingY.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jTextFieldMouseScalingY_actionPerformed(e);
                }
            });
        jTextFieldMouseScalingY.addInputMethodListener(new InputMethodListener()
            {
                public void inputMethodTextChanged(InputMethodEvent e)
                {
                    jTextFieldMouseScalingY_inputMethodTextChanged(e);
                }
                
                public void caretPositionChanged(InputMethodEvent e)
                {
                }
            });
        jTextFieldMouseScalingY.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    jTextFieldMouseScalingY_keyTyped(e);
                }
            });
        // With a null layout each speed button is placed only through its own setBounds call.
        m_jpConnectionSpeed.setLayout(null);
        m_jrbLanConnection.setText(res.getString("JDialogSessionOptions_ENUM_Lan_Full"));
        m_jrbLanConnection.setBounds(new Rectangle(0, 0, 121, 23));
        m_jrbLanConnection.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbLanConnection_actionPerformed(e);
                }
            });
        m_jrbFullT1Connection.setText(res.getString("JDialogSessionOptions_ENUM_Full_T1"));
        m_jrbFullT1Connection.setBounds(new Rectangle(0, 0, 123, 23));
        m_jrbFullT1Connection.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbFullT1Connection_actionPerformed(e);
                }
            });
        m_jrbT1512Connection.setText(res.getString("JDialogSessionOptions_ENUM_Fractional_T1_512"));
        m_jrbT1512Connection.setBounds(new Rectangle(0, 0, 145, 23));
        m_jrbT1512Connection.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbT1512Connection_actionPerformed(e);
                }
            });
        m_jrbT1256Connection.setText(res.getString("JDialogSessionOptions_ENUM_Fractional_T1_256"));
        m_jrbT1256Connection.setBounds(new Rectangle(0, 0, 145, 23));
        m_jrbT1256Connection.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jrbT1256Connection_actionPerformed(e);
                }
            });
        jPanelGeneral.setLayout(gridBagLayout8);
        jCheckBoxPassthroughKeyboard.setText(res.getString("JDialogSessionOptions_Checkbox_Keyboard_Passthrough"));
        jCheckBoxPassthroughKeyboard.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jCheckBoxPassthroughKeyboard_actionPerformed(e);
                }
            });

        // Initial enabling by platform support; the constructor later also disables the box
        // whenever the session window is full screen.
        jCheckBoxPassthroughKeyboard.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded());

        jLabelKeyboardPassthrough.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelKeyboardPassthrough.setHorizontalTextPosition(SwingConstants.TRAILING);
        jLabelKeyboardPassthrough.setText(res.getString("JDialogSessionOptions_Keyboard_Passthrough_Note"));
        // The note label uses the same platform test, so it greys out together with its check box.
        jLabelKeyboardPassthrough.setEnabled(OS.isWindows() || LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded());

        jComboBoxMenuActivationKeystroke.setModel(defaultComboBoxModelMenuActivationKeystroke);
        // The action handler is empty; selection changes are handled by the item listener added
        // next.
        jComboBoxMenuActivationKeystroke.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jComboBoxMenuActivationKeystroke_actionPerformed(e);
                }
            });
        jComboBoxMenuActivationKeystroke.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxMenuActivationKeystroke_itemStateChanged(e);
                }
            });

		jCheckBoxBackgroundRefresh.setText(res.getString("JDialogSessionOptions_Checkbox_Background_Refresh"));
		jCheckBoxBackgroundRefresh.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jCheckBoxBackgroundRefresh_actionPerformed(e);
				}
			});
				
		jPanelToolbar.setLayout(gridBagLayout19);
		jPanel4.setLayout(gridBagLayout4);
		jLabel3.setText(res.getString("JDialogSessionOptions_Toolbar_Hide_Delay"));
		jLabelSeconds.setText(res.getString("JDialogSessionOptions_Seconds"));
		jLabel2.setRequestFocusEnabled(false);
		jLabel2.setText(res.getString("JDialogSessionOptions_Show_On_Toolbar"));
		jLabel4.setText(res.getString("JDialogSessionOptions_Major_Functions"));
		
		// A fixed 350 by 250 frame with a black line around the toolbar table's scroll pane, which
		// is given the same fixed size further down.
		jPanel5.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel5.setMaximumSize(new Dimension(350, 250));
		jPanel5.setMinimumSize(new Dimension(250, 250));
		jPanel5.setPreferredSize(new Dimension(350, 250));
		jPanel5.setLayout(gridBagLayout3);

		jTableMajorFunctions.setBackground(Color.white);
		jTableMajorFunctions.setVisible(true);
		jTableMajorFunctions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		jPanel6.setBorder(titledBorder5);
		jPanel6.setLayout(gridBagLayout7);
		// Titles are set after the borders are attached; TitledBorder reads its title when it
		// paints, so the later setTitle calls still show.
		titledBorder5.setTitle(res.getString("JDialogSessionOptions_Keyboard_Passthrough"));

		jPanel7.setBorder(titledBorder7);
		jPanel7.setLayout(gridBagLayout6);
		titledBorder6.setTitle("");
		titledBorder7.setTitle(res.getString("JDialogSessionOptions_Menu_Activation_Keystroke"));

		titledBorder4.setTitle(res.getString("JDialogSessionOptions_Background_Refresh"));
		jPanel8.setBorder(titledBorder4);
		jPanel8.setLayout(gridBagLayout5);

		this.getContentPane().setLayout(gridBagLayout17);
		jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(loadClass("com.valtarex.video.JDialogSessionOptions").getResource("images/cursor_small_hollow.gif")));
		jScrollPaneMajorFunctions.setMaximumSize(new Dimension(350, 250));
		jScrollPaneMajorFunctions.setMinimumSize(new Dimension(350, 250));
		jScrollPaneMajorFunctions.setPreferredSize(new Dimension(350, 250));
		jPanelToolbar.setMinimumSize(new Dimension(325, 255));
		jTextFieldMouseScalingX.setMinimumSize(new Dimension(21, 21));
		jTextFieldMouseScalingX.setPreferredSize(new Dimension(21, 21));
		jTextFieldMouseScalingY.setMinimumSize(new Dimension(21, 21));
		jTextFieldMouseScalingY.setPreferredSize(new Dimension(21, 21));
		jPanelMouseScaling.setMinimumSize(new Dimension(130, 156));
		jPanelMouseScaling.setOpaque(true);
		jSpinnerToolbarHideDelay.setMinimumSize(new Dimension(21, 24));
		jTabbedPane1.setMinimumSize(new Dimension(400, 292));
		jPanel1.setMinimumSize(new Dimension(400, 292));
		panel1.setMinimumSize(new Dimension(500, 360));
		jPanelMouse.setMinimumSize(new Dimension(325, 266));
		jPanelGeneral.setMinimumSize(new Dimension(359, 255));
		// Nesting: the content pane holds panel1, which stacks the tabbed pane on row 0 above the
		// button row on row 1.
		this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
		jPanel1.add(jTabbedPane1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// OK's left inset of 198 pushes the buttons to the right; Cancel, Apply and the optional
		// Help follow in columns 1 to 3 with 12-pixel gaps.
		jPanelButtons.add(jButtonOK,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 198, 12, 0), 0, 0));
		jPanelButtons.add(jButtonCancel,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		jPanelButtons.add(jButtonApply,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));

		if ((m_szHelpURL != null) && (m_szHelpURL.length() > 0))
		{
			jPanelButtons.add(jButtonHelp,     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		}

		// The cursor toggles fill a two-column grid: None and Default on row 0, small hollow and
		// small filled on row 1, large hollow and small cross on row 2, large cross alone on row
		// 3.
		jPanelLocalCursor.add(jToggleButtonLocalCursorNone,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorDefault,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallHollow,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallFilled,      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorSmallCross,      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorLargeCross,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 9, 0), 0, 0));
		jPanelLocalCursor.add(jToggleButtonLocalCursorLargeHollow,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
		jPanelMouse.add(jPanelLocalCursor,     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
		jPanelMouse.add(jPanelMouseStuff,      new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 11, 11, 11), 0, 0));

		if (!m_bHideMouseScalingOption)
		{
			// Custom spans two columns on row 3, and row 4 holds the X label, X field, Y label and
			// Y field in columns 0 to 3.
			jPanelMouseScaling.add(jRadioButtonMouseScalingCustom,      new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 2, 0), 0, 0));
			jPanelMouseScaling.add(jLabelMouseScalingY,     new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 12, 5, 0), 0, 0));
			jPanelMouseScaling.add(jTextFieldMouseScalingY,     new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 8), 10, 0));
			jPanelMouseScaling.add(jTextFieldMouseScalingX,     new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 0), 0, 0));
			jPanelMouseScaling.add(jLabelMouseScalingCustomX,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 20, 5, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingLow,     new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingHigh,     new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 0), 0, 0));
			jPanelMouseScaling.add(jRadioButtonMouseScalingDefault,     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 4, 0), 0, 0));
		}

		jPanelSingleMouse.add(jLabelSingleMouse,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
		jPanelSingleMouse.add(jComboBoxSingleMouse,     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 11, 0), 10, 0));
		
		// When scaling is hidden, the empty panel gets internal padding of 68 by 135 pixels so the
		// Mouse tab keeps about the size the radio buttons would give it.
		if (m_bHideMouseScalingOption)
			jPanelMouseStuff.add(jPanelMouseScaling,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 68, 135));
		else
			jPanelMouseStuff.add(jPanelMouseScaling,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 7, 1), 0, 0));
			
		jPanelMouseStuff.add(jPanelSingleMouse,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 0, 0));

		// A null status leaves the resync button hidden, as does a certificate without the
		// extension.
		SessionStatus sessionStatus = m_applianceSession.getSessionStatus();
		boolean bShowResync = false;
		
		// The resync button is only shown when the certificate's RIP id extension is at most 4 bytes long
		if (sessionStatus != null)
		{
			byte[] baRipID = sessionStatus.getAdsapCert().getExtensionValue(RIP_ID_OID);
			
			if (baRipID != null)
			{
				// The extension bytes are logged as a string built with the platform's default
				// charset.
				Trace.logInfo(TRACE_CONTEXT, "JDialogSessionOptions baRipID length=" + baRipID.length + " baRipID=" + new String(baRipID));
				
				if (baRipID.length <= 4)
					bShowResync = true;
			}
			else
				Trace.logInfo(TRACE_CONTEXT, "JDialogSessionOptions baRipID=null");
		}

		// Placed on row 2, below the scaling and single-mouse panels.
		if (bShowResync)
			jPanelMouseStuff.add(jButtonResyncMouse,        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
		
		// The order of these tab additions fixes the indices that jButtonHelp_actionPerformed maps
		// to help topics: Mouse is 0, General 1, Toolbar 2.
		jTabbedPane1.add(jPanelMouse, res.getString("JDialogSessionOptions_Mouse"));
		panel1.add(jPanelButtons,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 12, 12, 11), 0, 0));
		jPanel6.add(jCheckBoxPassthroughKeyboard,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 7, 0, 10), 0, 0));
		jPanel6.add(jLabelKeyboardPassthrough,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 22, 8, 12), 0, 0));
		jPanelGeneral.add(jPanel6,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 0, 12), 0, 2));
		jPanel7.add(jComboBoxMenuActivationKeystroke,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 14, 19, 0), 0, 0));
		jPanelGeneral.add(jPanel7,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 0, 12), 0, 0));
		jPanel8.add(jCheckBoxBackgroundRefresh,          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 7, 12, 0), 0, 0));
		jPanelGeneral.add(jPanel8,      new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 12, 6, 12), 0, 0));
		jTabbedPane1.add(jPanelGeneral, res.getString("JDialogSessionOptions_SessionOptions_General"));
		jTabbedPane1.add(jPanelToolbar, res.getString("JDialogSessionOptions_Toolbar"));
		jPanel4.add(jSpinnerToolbarHideDelay,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 8, 0));
		jPanel4.add(jLabelSeconds,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 12, 10), 0, 0));
		jPanel4.add(jLabel3, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 0, 0, 0), 0, 0));
		// The bottom inset of 189 keeps the hide-delay controls pinned near the top of the Toolbar
		// tab, beside the table.
		jPanelToolbar.add(jPanel4,    new GridBagConstraints(1, 0, 1, 1, 0.75, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 9, 189, 0), 0, 1));
		jPanel5.setVisible(true);
		jPanelToolbar.add(jPanel5,     new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 13, 4, 0), 0, 0));
		jScrollPaneMajorFunctions.setViewportView(jTableMajorFunctions);
		jScrollPaneMajorFunctions.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jPanel5.add(jScrollPaneMajorFunctions,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

    /**
     * Each cursor handler clears the other six toggles itself, since the toggles are not in a
     * ButtonGroup, then stores its cursor constant. The try covers only the setter, so a failing
     * setter is logged and the dialog is still marked changed.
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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_NONE);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_DEFAULT);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_SMALL_ARROW_HOLLOW);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_SMALL_ARROW_FILLED);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_BIG_ARROW_HOLLOW);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }
    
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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_SMALL_CROSS);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }
    
    /**
     * Same steps as the other cursor handlers, for the large cross; it is the last of the seven
     * mutually exclusive toggles.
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
            m_sessionInfo.setLocalCursorType(DSCursor.DSCURSOR_BIG_CROSS);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Each preset scaling stores a fixed gain on both axes: default 1.0, high 2.0, low 0.5. The
     * custom fields are disabled, and the saved custom gains are left untouched so Custom can
     * restore them.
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
            m_sessionInfo.setMouseScaleType(DSMouseScaling.DSMOUSESCALING_NORMAL);
            m_sessionInfo.setMouseXGain(1.0);
            m_sessionInfo.setMouseYGain(1.0);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * High preset: gain 2.0 on both axes, custom fields disabled.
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
            m_sessionInfo.setMouseScaleType(DSMouseScaling.DSMOUSESCALING_HIGH);
            m_sessionInfo.setMouseXGain(2.0);
            m_sessionInfo.setMouseYGain(2.0);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Low preset: gain 0.5 on both axes, custom fields disabled.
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
            m_sessionInfo.setMouseScaleType(DSMouseScaling.DSMOUSESCALING_LOW);
            m_sessionInfo.setMouseXGain(0.5);
            m_sessionInfo.setMouseYGain(0.5);
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Enables the X and Y fields and applies the stored custom gains, not the field text; typed
     * values are read and checked only by setCustomMouseScaleInfo at OK or Apply.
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
            m_sessionInfo.setMouseScaleType(DSMouseScaling.DSMOUSESCALING_CUSTOM);
            m_sessionInfo.setMouseXGain(m_sessionInfo.getMouseCustomXGain());
            m_sessionInfo.setMouseYGain(m_sessionInfo.getMouseCustomYGain());
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }

        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Parses both fields as doubles and accepts them only if each lies between 0.25 and 3.0. For
     * example X "1.5" and Y "0.2" fails on Y, switches to the Mouse tab, shows the range message
     * and returns false. On success the custom and active gains are both set; setter failures are
     * logged but still return true.
     */
    private boolean setCustomMouseScaleInfo()
    {
    	boolean bRC = false;
    	
        try
        {
            double x = (new Double(jTextFieldMouseScalingX.getText())).doubleValue();
            double y = (new Double(jTextFieldMouseScalingY.getText())).doubleValue();

            // The out-of-range branch throws NumberFormatException so that range errors reach the
            // same catch, and the same message, as unparseable text.
            if ((x >= 0.25) && (x <= 3.0) && (y >= 0.25) && (y <= 3.0))
            {
                try
                {
             		m_sessionInfo.setMouseCustomXGain(x);
                    m_sessionInfo.setMouseXGain(x);
                    m_sessionInfo.setMouseCustomYGain(y);
                    m_sessionInfo.setMouseYGain(y);
                }
                catch (Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                }
                
                bRC = true;
            }
            else
                throw new NumberFormatException();
        }
        catch (NumberFormatException e)
        {
            // Tab 0 is the Mouse tab, where the two fields live.
            jTabbedPane1.setSelectedIndex(0);
            Message.show(this, res.getString("JDialogSessionOptions_Custom_Mouse_Scaling_1"));
        }
        
        return bRC;
    }
    
	/**
	 * Counts checked rows in column 0 and stops at the 11th, showing a message and returning
	 * false, so at most 10 toolbar entries can be saved. An empty table, or one with 10 or fewer
	 * checks, returns true.
	 */
	boolean isFunctionTableValid()
	{
		boolean rc = true;
		ToolbarTableModel model = (ToolbarTableModel) jTableMajorFunctions.getModel();		
		int counter = 0;
		
		for (int i = 0; i < model.getRowCount(); i++)
		{
			Boolean val = (Boolean) model.getValueAt(i, 0);
			
			if (val)
			{	
				counter++;
				
				if (counter > 10)
				{
					JOptionPane.showMessageDialog(getParent(), res.getString("JDialogSessionOptions_Too_Many_Toolbar_Buttons"), res.getString("JDialogSessionOptions_Too_Many_Toolbar_Buttons_Title"), JOptionPane.INFORMATION_MESSAGE);
					rc = false;
					
					break;
				}
			}
		}
		
		return rc;
	}
	
    /**
     * With changes pending, runs the same three checks as Apply in the same order, stopping at the
     * first failure with the dialog left open, then saves on a worker thread that closes the
     * dialog afterwards. With nothing changed it hides, calls terminate on the session data and
     * disposes at once.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        if (m_bSessionInfoChanged)
        {
        	if (!isFunctionTableValid())
        		return;
        	
            if (m_sessionInfo.getMouseScaleType() == DSMouseScaling.DSMOUSESCALING_CUSTOM)
            {
                if (!setCustomMouseScaleInfo())
       				return;
            }
           
            if (!ValidSpinnerValue())
			{
            	JOptionPane.showMessageDialog(getParent(), res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay"), res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay_Title"), JOptionPane.WARNING_MESSAGE);
            	return;
      		}
            
            // The wait cursor stays until RunnableInvokeLater restores this saved cursor on the
            // event thread.
            m_cursorWhileWaiting = getCursor();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // The worker disables OK, Cancel and Apply and then starts itself in its constructor,
            // so nothing further is needed here and no second save can be started mid-save.
            new ThreadSavePersistentData(true);
        }
        else
        {
            setVisible(false);
			m_sessionInfo.terminate();
			dispose();
        }
    }

    /**
     * Clears the pending-change flag and hides the dialog without disposing it.
     * m_bSessionInfoChangesApplied is kept, so isSessionInfoChanged still reports an earlier
     * Apply.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
    	m_bSessionInfoChanged = false;
        setVisible(false);
        m_sessionInfo.terminate();
    }

    /**
     * Runs the same checks as OK, then saves without closing the dialog. Clearing the table
     * selection fires the selection listener, which sets the changed flag; resetting the flag at
     * the end of this method undoes that.
     */
    void jButtonApply_actionPerformed(ActionEvent e)
    {
       	if (!isFunctionTableValid())
       		return;

        if (m_sessionInfo.getMouseScaleType() == DSMouseScaling.DSMOUSESCALING_CUSTOM)
        {
            if (!setCustomMouseScaleInfo())
            	return;
        }
        
      	if (!ValidSpinnerValue())
		{
           	JOptionPane.showMessageDialog(getParent(), res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay"), res.getString("JDialogSessionOptions_Invaled_Hide_Toolbar_Delay_Title"), JOptionPane.WARNING_MESSAGE);
          	return;
  		}
       	
        jTableMajorFunctions.getSelectionModel().clearSelection();

        m_cursorWhileWaiting = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// false keeps the dialog open: the worker stores the current data, swaps in a new
		// m_sessionInfo, and re-enables OK and Cancel, leaving Apply disabled until the next
		// change.
		new ThreadSavePersistentData(false);

        // Both flags are set as soon as the worker starts, before it has finished saving.
        m_bSessionInfoChangesApplied = true;
        m_bSessionInfoChanged = false;
    }

    /**
     * Picks a help topic id from the selected tab index and passes it with the base help location
     * to Help.launchHelp; any index above 1 maps to the toolbar topic.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
    	String szURL;

        if (jTabbedPane1.getSelectedIndex() == 0)
    	{
            szURL = "IDH_SESSION_OPTIONS_MOUSE_TAB";
    	}
        else if (jTabbedPane1.getSelectedIndex() == 1)
    	{
            szURL = "IDH_SESSION_GENERAL";
    	}
        else
        {
            szURL = "IDH_SESSION_TOOLBAR";
        }

        Help.launchHelp(m_szHelpURL, szURL);
    }

    void jComboBoxMacroGroup_actionPerformed(ActionEvent e)
    {
    }

    void jComboBoxMenuActivationKeystroke_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Opens the resync dialog modally over the stored parent; the cast needs that parent to be a
     * JFrame, or it throws ClassCastException.
     */
    void jButtonResyncMouse_actionPerformed(ActionEvent e)
    {
    	JDialogResyncMouseDS1800 dlg = new JDialogResyncMouseDS1800((JFrame) m_cParent, m_applianceSession);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    /**
     * True while edits are pending or after any Apply in this dialog's life; for example Apply
     * followed by Cancel still returns true.
     */
    public boolean isSessionInfoChanged()
    {
        return m_bSessionInfoChanged || m_bSessionInfoChangesApplied;
    }

    void jTextFieldMouseScalingY_actionPerformed(ActionEvent e)
    {
    }

    void jTextFieldMouseScalingX_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Each input-method commit in the Y field counts as a change.
     */
    void jTextFieldMouseScalingY_inputMethodTextChanged(InputMethodEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Any typed character counts as a change, even one that leaves the text the same.
     */
    void jTextFieldMouseScalingY_keyTyped(KeyEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    void jTextFieldMouseScalingX_keyTyped(KeyEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);
    }

    /**
     * Ignores the DESELECTED half of each change and every event during construction. Storing a
     * new terminating key also calls setDontShowDlgSingleCursorFullScreen with false.
     */
    void jComboBoxSingleMouse_itemStateChanged(ItemEvent e)
    {
		if (!m_bInitializing && (e.getStateChange() == ItemEvent.SELECTED))
		{
            try
            {
                m_sessionInfo.setSingleCursorTerminateKey((KeyStroke) jComboBoxSingleMouse.getSelectedItem());
                m_sessionInfo.setDontShowDlgSingleCursorFullScreen(false);
            }
            catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            }

            m_bSessionInfoChanged = true;
    		jButtonApply.setEnabled(true);
		}
    }

    /**
     * Stores whatever entry is chosen, including the extra entry at index 0; a failing setter is
     * logged and the dialog is still marked changed.
     */
    void jComboBoxMenuActivationKeystroke_itemStateChanged(ItemEvent e)
    {
		if (!m_bInitializing && (e.getStateChange() == ItemEvent.SELECTED))
		{
           try
            {
                m_sessionInfo.setMenuActivationKey((KeyStroke) jComboBoxMenuActivationKeystroke.getSelectedItem());
            }
            catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            }

            m_bSessionInfoChanged = true;
    		jButtonApply.setEnabled(true);
		}
    }

	/**
	 * Each speed button maps to one throttle constant; setConnectionType ignores a click on the
	 * type that is already stored.
	 */
	void m_jrbLanConnection_actionPerformed(ActionEvent e)
	{
		setConnectionType(DSThrottle.DSTHROTTLE_FAST_ETHERNET);
	}

	void m_jrbFullT1Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(DSThrottle.DSTHROTTLE_FULL_T1);
	}

	void m_jrbT1512Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(DSThrottle.DSTHROTTLE_FRACTIONAL_T1_512);
	}

	void m_jrbT1256Connection_actionPerformed(ActionEvent e)
	{
		setConnectionType(DSThrottle.DSTHROTTLE_FRACTIONAL_T1_256);
	}

	/**
	 * Writes the type and sets both change flags only when it differs from the stored type, so a
	 * click on the already selected button leaves Apply as it was. A failing getter or setter is
	 * logged, and the flags are not set when the failure comes before them.
	 */
	protected void setConnectionType(int iType)
	{
		try
		{
			if(iType != m_sessionInfo.getThrottleType())
			{
				Trace.logInfo(TRACE_CONTEXT, " Setting video throttle type to: " + iType);
				m_sessionInfo.setThrottleType(iType);
				m_bSessionInfoChanged = true;
				m_bThrottleChanged = true;
				jButtonApply.setEnabled(true);
			}
		}
		catch(Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to set connection type.", e);
		}
	}

	/**
	 * Selects the radio button for a stored throttle type without writing anything back or marking
	 * a change. An unknown value is logged and leaves the group's selection as it was.
	 */
	public void setThrottleType(int iType)
	{
		switch(iType)
		{
			// The gateway type is shown as the LAN button.
			case DSThrottle.DSTHROTTLE_FAST_ETHERNET:
			case DSThrottle.DSTHROTTLE_GATEWAY:
				m_jrbLanConnection.setSelected(true);
				break;
				
			case DSThrottle.DSTHROTTLE_FULL_T1:
				m_jrbFullT1Connection.setSelected(true);
				break;
				
			case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_512:
				m_jrbT1512Connection.setSelected(true);
				break;
				
			case DSThrottle.DSTHROTTLE_FRACTIONAL_T1_256:
				m_jrbT1256Connection.setSelected(true);
				break;
				
			default:
				Trace.logError(TRACE_CONTEXT, "Invalid video throttle setting being ignored.");
		}
	}

    /**
     * Marks the change before writing, so a failing setter still leaves the dialog marked changed
     * with Apply enabled.
     */
    void jCheckBoxPassthroughKeyboard_actionPerformed(ActionEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

        try
        {
            m_sessionInfo.setKeyboardPassthroughNonFullScreen(jCheckBoxPassthroughKeyboard.isSelected());
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }
    
    /**
     * Same order as the passthrough handler: mark the change first, then store the check box
     * state.
     */
    void jCheckBoxBackgroundRefresh_actionPerformed(ActionEvent e)
    {
        m_bSessionInfoChanged = true;
		jButtonApply.setEnabled(true);

        try
        {
            m_sessionInfo.setBackgroundRefresh(jCheckBoxBackgroundRefresh.isSelected());
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
        }
    }

	/**
	 * Revalidates the root pane before each show, so the layout takes in any components changed
	 * while hidden; hiding skips it.
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			getRootPane().revalidate();
		}

		super.setVisible(b);
	}

	/**
	 * Gives Tab a way out of the table's edge cells: Shift+Tab at row 0, column 0 focuses the tab
	 * strip, and Tab at the last row's column 1 focuses the hide-delay spinner. The Shift test
	 * needs Shift alone, so Ctrl+Shift+Tab does not match; other keys and cells are left to the
	 * table.
	 */
	void this_keyTyped(KeyEvent e)
	{
		// Anchor indices are those of the most recent selection start, from the models captured as
		// fields.
		int rowIndex = rowCell.getAnchorSelectionIndex();
		int colIndex = colCell.getAnchorSelectionIndex();

		if(rowIndex == 0 && colIndex == 0) // at top left
		{
			if(e.getKeyChar() == KeyEvent.VK_TAB && e.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) // Shift+Tab moves focus back to the tabs
			{
				jTabbedPane1.requestFocus();
			}
		}
		else
		if (rowIndex == (jTableMajorFunctions.getRowCount()-1) && colIndex == 1) // at bottom right
		{
			if(e.getKeyChar() == KeyEvent.VK_TAB)
			{
				jSpinnerToolbarHideDelay.requestFocus();
			}
		}
	}

    /**
     * One JLabel instance draws both header cells, picking its text by column index: column 0 gets
     * the centred display title, any other column the function title, each with a raised bevel.
     * The text is read from resources again on every paint.
     */
    public class MyTableHeaderRenderer extends JLabel implements TableCellRenderer
    {
   		public MyTableHeaderRenderer()
   		{
   		}

		/**
		 * Method is called each time a cell in a column
		 * using this renderer needs to be rendered.
		 */
		public Component getTableCellRendererComponent(
							final JTable table,
							final Object value,
							final boolean isSelected,
							final boolean hasFocus,
							final int row, final int col)
		{
			if (col == 0)
			{
                setText(res.getString("JDialogSessionOptions_Display_On_Toolbar"));
                setHorizontalAlignment(SwingConstants.CENTER);
                setBorder(BorderFactory.createRaisedBevelBorder());
			}
			else
			{
				setText(res.getString("JDialogSessionOptions_Function"));
				setBorder(BorderFactory.createRaisedBevelBorder());
			}

			return this;
		} //getTableCellRendererComponent
    } //class

	/**
	 * Draws only column 1, and only for MajorFunction or KeyboardMacro values: each paint builds a
	 * new opaque JLabel with the item's name and its icon from m_icons, blue on white, or white on
	 * blue when selected, with a 5-pixel gap. Any other column or value type returns null.
	 */
	public class MyTableCellRenderer implements TableCellRenderer
	{

		/**
		 * Method is called each time a cell in a column
		 * using this renderer needs to be rendered.
		 */
		public Component getTableCellRendererComponent(
							final JTable table,
							final Object value,
							final boolean isSelected,
							final boolean hasFocus,
							final int row, final int col)
		{
			if(col != 1)
			{
				return null;
			}

			if(value instanceof MajorFunction)
			{
				MajorFunction mf = (MajorFunction)value;
				JLabel l = new JLabel(mf.getName(), m_icons.getIcon(mf.getIconIndex()), JLabel.LEFT);
				l.setOpaque(true);
				l.setBackground(isSelected ? Color.blue : Color.white);
				l.setForeground(isSelected ? Color.white : Color.blue);
				l.setIconTextGap(5);
				return l;
			}
			else
			if (value instanceof KeyboardMacro)
			{
				KeyboardMacro km = (KeyboardMacro)value;
				JLabel l = new JLabel(km.getName(), m_icons.getIcon(km.getIconIndex()), JLabel.LEFT);
				l.setOpaque(true);
				l.setBackground(isSelected ? Color.blue : Color.white);
				l.setForeground(isSelected ? Color.white : Color.blue);
				l.setIconTextGap(5);
				return l;
			}
			else
				return null;

		} //getTableCellRendererComponent
	} //class

    /**
     * Holds one row per major function followed by one per keyboard macro that has an icon; column
     * 0 is the on-toolbar Boolean and column 1 the item itself. For example 6 functions and 3
     * macros, one without an icon, give 8 rows, with the macros in rows 6 and 7.
     */
    public class ToolbarTableModel extends AbstractTableModel
	{
		private String[] columnNamesMajorFunctions =
		{ "Check","Icon/Text" };

		private Object[][] dataMajorFunctions;

		public ToolbarTableModel()
		{
			super();

			// Macros with a negative icon index are left out of the table.
			KeyboardMacro[] kma = m_sessionInfo.getMacros(true, true);
			Vector keyboardMacroVector = new Vector();

			for(int i=0; i < kma.length; i++)
			{
				if(kma[i].getIconIndex() >= 0) // there is an image
				{
					keyboardMacroVector.add(kma[i]);
				}
			}

			MajorFunction[] mfa = m_sessionInfo.getMajorFunctions(false);
			// Stored in the outer field too, so the outer class knows where macro rows begin.
			m_nMajorFunctionCnt = mfa.length;
			dataMajorFunctions = new Object[m_nMajorFunctionCnt+keyboardMacroVector.size()][2];
			
			for(int i=0; i < mfa.length; i++)
			{
				dataMajorFunctions[i][0] = new Boolean(mfa[i].isOnToolbar());
				dataMajorFunctions[i][1] = mfa[i];
			}

			for(int i=0; i < keyboardMacroVector.size(); i++)
			{
				dataMajorFunctions[m_nMajorFunctionCnt+i][0] = new Boolean(((KeyboardMacro)keyboardMacroVector.get(i)).isMacroOnToolbar());
				dataMajorFunctions[m_nMajorFunctionCnt+i][1] = keyboardMacroVector.get(i);
			}
		}

		public int getColumnCount()
		{
			return columnNamesMajorFunctions.length;
		}

		public int getRowCount()
		{
			return dataMajorFunctions.length;
		}

		public String getColumnName(int col)
		{
			return columnNamesMajorFunctions[col];
		}

		public Object getValueAt(int row, int col)
		{
			return dataMajorFunctions[row][col];
		}

		/**
		 * Reports the class of row 0's value, which is Boolean for column 0, so JTable picks its
		 * check-box renderer and editor; column 1 reports the item's own class.
		 */
		public Class getColumnClass(int c)
		{
			return getValueAt(0, c).getClass();
		}

		/*
		* Only the check column is editable.
		*/
		public boolean isCellEditable(int row, int col)
		{	
			if(col == 0)
			{
				
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Called by the table's editor when a check box is toggled; the new Boolean stays only in
		 * the model until a save copies it onto the item, and the update event repaints the cell.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			dataMajorFunctions[row][col] = value;
			fireTableCellUpdated(row, col);
			
		}
	}
    
	/**
	 * Background save: copies each row's check state onto its MajorFunction or KeyboardMacro,
	 * passes the item to m_sessionInfo, stores the data on the session, then hands completion back
	 * to the event thread.
	 */
	private class ThreadSavePersistentData extends Thread
	{
		private boolean m_bCloseDialog = false;
		
		/**
		 * Runs on the clicking thread: all three buttons are disabled before start, so the worker
		 * runs at most once per click.
		 */
		private ThreadSavePersistentData(boolean bCloseDialog)
		{
			m_bCloseDialog = bCloseDialog;
			jButtonApply.setEnabled(false);
			jButtonCancel.setEnabled(false);
			jButtonOK.setEnabled(false);
			start();
		}

		public void run()
		{
			TableModel tableModel = jTableMajorFunctions.getModel();
			
			for (int i = 0; i < tableModel.getRowCount(); i++)
			{
				Object data = tableModel.getValueAt(i, 1);

				if (data instanceof MajorFunction)
				{
					MajorFunction mf = (MajorFunction)data;
					// The flag is set on the item object held in the table, then the item is
					// handed to the session data.
					mf.setOnToolbar(((Boolean)tableModel.getValueAt(i, 0)).booleanValue());
					
					try
					{
						m_sessionInfo.setToolbarMajorFunction(mf);
					}
					catch (ExceptionRequestFailed e)
					{}
				}
				else if (data instanceof KeyboardMacro)
				{
					KeyboardMacro km = (KeyboardMacro) data;
					km.setMacroOnToolbar(((Boolean)tableModel.getValueAt(i, 0)).booleanValue());
					m_sessionInfo.setMacro(km);
				}
			}
			
			// For Apply, the current object is stored on the session and editing continues on a
			// new ApplianceSessionInfo built from it, so later edits go to the new object rather
			// than the stored one. For OK, the current object is stored and the dialog then
			// closes.
			if (!m_bCloseDialog)
			{
				ApplianceSessionInfo newSessionInfo = new ApplianceSessionInfo(m_sessionInfo);
				
				m_applianceSession.setPersistentData(m_sessionInfo);
				m_sessionInfo = newSessionInfo;
			}
			else
				m_applianceSession.setPersistentData(m_sessionInfo);
			
			// All Swing work after the save is queued to the event thread rather than done on this
			// worker.
			SwingUtilities.invokeLater(new RunnableInvokeLater(m_bCloseDialog));
		}
	}
	
	/**
	 * Runs on the event thread after a save: restores the saved cursor, then hides and disposes
	 * the dialog after OK, or re-enables OK and Cancel after Apply. Apply stays disabled until
	 * another change turns it on.
	 */
	private class RunnableInvokeLater implements Runnable
	{
		private boolean m_bCloseDialog = false;
	
		public RunnableInvokeLater(boolean bCloseDialog)
		{
			m_bCloseDialog = bCloseDialog;
		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			setCursor(m_cursorWhileWaiting);
			
			if (m_bCloseDialog)
			{
				setVisible(false);
				dispose();
			}
			else
			{
				jButtonCancel.setEnabled(true);
				jButtonOK.setEnabled(true);
			}
		}
	}

	/**
	 * Looks a class up by name and turns the checked ClassNotFoundException into a
	 * NoClassDefFoundError with the original as its cause, so icon loading can call it inline
	 * without a try.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
