/*
 * Lets the user edit a telnet session's terminal settings on one page of a property-sheet dialog:
 * screen size, emulation mode, terminal ID, history buffer size, new-line mapping, wrap, echo,
 * 8th-bit stripping, arrow-key mode and macro group. The constructor lays out the widgets, makes
 * the terminal ID field upper-case its input and fills the macro combo. onInit then loads every
 * control from the video terminal's current TelnetSessionPropertiesTerminal and wires listeners
 * that enable the dialog's Apply button. onOk and onApply rebuild a properties object from the
 * controls, persist it and hand it to the video terminal. The macro-group list and the current
 * group are shared with the owning JFrameTelnet.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.renderers.ListCellRendererNameValue;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JPropertySheetPageSessionPropertiesTerminal
	extends JPanel
	implements InterfacePropertySheetPanel{

    /**
     * One bundle, loaded when the class initializes, supplies every label, combo entry name and
     * message on this page.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    /**
     * Owning frame. Supplies the macro-group data store, the current macro group, the stored macro
     * groups and the preference interface used when no node options are given.
     */
    JFrameTelnet m_jft;

	String m_szLogFileDirectory = "";

	/**
	 * Dialog hosting this page. Every change listener calls its setApplyButtonEnabled(true).
	 */
	JDialogPropertySheet m_jdPropertySheet;

	/** Current video terminal */
	private VideoTerminal m_videoTerminal;

	/** The ID of the currently-active node */
	String m_szNodeID;

	/**
	 * Constructor
	 * @param jft is the TelnetFrame
	 * @param jdFrame is the property sheet dialog
	 * @param videoTerminal is the currently active video terminal
 	 * @param szNodeID is the node id
      * @param ito is the <code>InterfaceTelnetOptions</code> object
	 */
	public JPropertySheetPageSessionPropertiesTerminal(final JFrameTelnet jft, final JDialogPropertySheet jdFrame, 
		final VideoTerminal videoTerminal, final String szNodeID, InterfaceTelnetOptions ito) throws ExceptionConstructorFailed {
		m_jft = jft;
		m_jdPropertySheet = jdFrame;
		// jbInit only reads resource strings and the widget fields, so it can run before the
		// terminal, node ID and options are assigned.
		jbInit();	
		m_videoTerminal = videoTerminal;
		m_szNodeID = szNodeID;
		m_ito = ito;
		// Installed after jbInit so the field's own document is replaced. From then on, typed text
		// and text set through setText both pass through the upper-casing insertString.
		JTextFieldTerminalID.setDocument(new PlainDocumentUpperCase(this));
		SymItem lSymItem = new SymItem();
		// Registered before initTerminalMode fills the combo. Adding the first item and selecting
		// the stored mode both fire SELECTED events, so the arrow-key combo is already disabled
		// when the stored mode is ASCII.
		JComboBoxTerminalMode.addItemListener(lSymItem);
		// Needs m_jft, which is assigned above. It does nothing if the frame has no macro-group
		// data store yet.
		processMacroGroups();
		new SymAction();
		
	}

	/**
	 * Returns false if any stored terminal property cannot be read into the controls. A failure
	 * while loading macro groups is only logged, and the page still initializes.
	 */
	public boolean onInit() { 
		try {
			initTerminalSize();
			initTerminalMode();
			initVT100ArrowKeys();
			// Each value is loaded before its listener is attached, so loading does not enable
			// Apply. The key listener fires on any key press, including navigation keys.
			JTextFieldTerminalID.setText(m_videoTerminal.getTelnetSessionPropertiesTerminal().getTerminalID());
			JTextFieldTerminalID.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JTextFieldHistoryBufferSize.setText(Integer.toString(m_videoTerminal.getTelnetSessionPropertiesTerminal().getHistoryBufferSize()));
			JTextFieldHistoryBufferSize.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JCheckBoxNewLineInbound.setSelected(m_videoTerminal.getTelnetSessionPropertiesTerminal().getInboundNewLineMode());
			JCheckBoxNewLineOutbound.setSelected(m_videoTerminal.getTelnetSessionPropertiesTerminal().getOutboundNewLineMode());
			JCheckBoxNewLineInbound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JCheckBoxNewLineOutbound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JCheckBoxAutoWrap.setSelected(m_videoTerminal.getTelnetSessionPropertiesTerminal().getAutoLineWrap());	
			JCheckBoxAutoWrap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JCheckBoxLocalEcho.setSelected(m_videoTerminal.getTelnetSessionPropertiesTerminal().getLocalEcho());
			JCheckBoxLocalEcho.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
			JCheckBoxStrip8thBit.setSelected(m_videoTerminal.getTelnetSessionPropertiesTerminal().getStrip8thBit());
			JCheckBoxStrip8thBit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent a) {
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});		

		}
		catch (Exception ex) {
			Trace.logError( "JPropertySheetPageSessionPropertiesTerminal.onInit()", 
				"failed to initialize terminal session properties "+ex.getMessage());
			return false;		
		}

	try {
			// A null result means the frame holds no stored groups. It is replaced by a single
			// "All" entry so the loop below still runs once.
			String[] sa = m_jft.m_tspTerminal.getMacroGroups();
			if (sa == null) {
				sa = new String[1];
				sa[0] = res.getString("IDS_All");
			}				
			if (m_jft.m_atmmMacroGroupDataStore != null) {
				// An empty array skips both the merge and the refill, leaving the combo as the
				// constructor built it.
				if (sa.length > 0 ) {
					for (int i = 0; i < sa.length; i++) {
						m_jft.m_atmmMacroGroupDataStore.addMacroGroups(sa[i], false);
					}
					// Refills the combo so groups merged into the store above appear in it.
					processMacroGroups();
				}
			}
		}
		catch (Exception ex) {
			Trace.logError( "JPropertySheetPageSessionPropertiesTerminal.onInit()", 
				"failed to load macro groups "+ex.getMessage());
		}					
		// Attached only after both fills of the combo, so populating it never enables Apply.
		JComboBoxMacroGroups.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {							
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});		
		// Reached even when macro loading failed in the block above.
		return true;
	}

	/**
	 * Initialize the terminal size
	 */
	private void initTerminalSize() {	
		// Only two row counts are offered. setSelectedItem matches by Integer equality; on an
		// uneditable combo an unlisted value leaves the selection unchanged. For example, a stored
		// height of 30 shows 24, the first item added.
		JComboBoxRows.addItem(new Integer(TelnetSessionPropertiesTerminal.NUMBER_ROWS_24));
		JComboBoxRows.addItem(new Integer(TelnetSessionPropertiesTerminal.NUMBER_ROWS_48));
		JComboBoxRows.setSelectedItem(new Integer(m_videoTerminal.getTelnetSessionPropertiesTerminal().getTerminalSize().height));
		// Selecting an item fires an action event, so the listener is added after the stored size
		// is selected; otherwise loading would enable Apply.
		JComboBoxRows.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});
		JComboBoxColumns.addItem(new Integer(TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_80));
		JComboBoxColumns.addItem(new Integer(TelnetSessionPropertiesTerminal.NUMBER_COLUMNS_132));		
		JComboBoxColumns.setSelectedItem(new Integer(m_videoTerminal.getTelnetSessionPropertiesTerminal().getTerminalSize().width));
		JComboBoxColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});		
	}

	/**
	 * Initialize the terminal mode
	 */
	private void initTerminalMode() {	
		// The renderer displays each NameValue's name, while its value carries the mode constant
		// that onOk reads back.
		JComboBoxTerminalMode.setRenderer(new ListCellRendererNameValue());
		NameValue nvAscii = new NameValue(res.getString("IDS_ASCII"), new Integer(TelnetSessionPropertiesTerminal.MODE_ASCII));
		JComboBoxTerminalMode.addItem(nvAscii);
		NameValue nvVt52 = new NameValue(res.getString("IDS_VT52"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT52));
		JComboBoxTerminalMode.addItem(nvVt52);
		NameValue nvVt100 = new NameValue(res.getString("IDS_VT100"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT100));
		JComboBoxTerminalMode.addItem(nvVt100);
		NameValue nvVt100Plus = new NameValue(res.getString("IDS_VT100_"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT100Plus));
		JComboBoxTerminalMode.addItem(nvVt100Plus);
		NameValue nvVt102 = new NameValue(res.getString("IDS_VT102"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT102));
		JComboBoxTerminalMode.addItem(nvVt102);
		NameValue nvVt220 = new NameValue(res.getString("IDS_VT220"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT220));
		JComboBoxTerminalMode.addItem(nvVt220);
		NameValue nvVt320 = new NameValue(res.getString("IDS_VT320"), new Integer(TelnetSessionPropertiesTerminal.MODE_VT320));
		JComboBoxTerminalMode.addItem(nvVt320);
		// Maps the stored mode constant to the matching entry. Any value not listed, including
		// MODE_ASCII, selects the ASCII entry.
		switch (m_videoTerminal.getTelnetSessionPropertiesTerminal().getTerminalMode()){
			case TelnetSessionPropertiesTerminal.MODE_VT100:
				JComboBoxTerminalMode.setSelectedItem(nvVt100);		
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT100Plus:
				JComboBoxTerminalMode.setSelectedItem(nvVt100Plus);		
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT102:
				JComboBoxTerminalMode.setSelectedItem(nvVt102);		
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT220:
				JComboBoxTerminalMode.setSelectedItem(nvVt220);		
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT320:
				JComboBoxTerminalMode.setSelectedItem(nvVt320);		
				break;
			case TelnetSessionPropertiesTerminal.MODE_VT52:
				JComboBoxTerminalMode.setSelectedItem(nvVt52);		
				break;
			default:
				JComboBoxTerminalMode.setSelectedItem(nvAscii);		
				break;
		}
		// Added after the stored mode is selected so the initial selection does not enable Apply.
		JComboBoxTerminalMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});		
	}

	/**
	 * Initialize the arrow key mode
	 */
	private void initVT100ArrowKeys() {
		JComboBoxVT100ArrowKeys.setRenderer(new ListCellRendererNameValue());
		NameValue nvVt100 = new NameValue(res.getString("IDS_VT100"), new Integer(TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100));
		JComboBoxVT100ArrowKeys.addItem(nvVt100);
		NameValue nvAnsi = new NameValue(res.getString("IDS_ANSI"), new Integer(TelnetSessionPropertiesTerminal.ARROW_KEYS_ANSI));
		JComboBoxVT100ArrowKeys.addItem(nvAnsi);
		// Only ANSI is matched explicitly. Every other stored value, including unknown ones,
		// selects VT100.
		switch (m_videoTerminal.getTelnetSessionPropertiesTerminal().getVT100ArrowKeys()){
			case TelnetSessionPropertiesTerminal.ARROW_KEYS_ANSI:
				JComboBoxVT100ArrowKeys.setSelectedItem(nvAnsi);		
				break;
			default:
				JComboBoxVT100ArrowKeys.setSelectedItem(nvVt100);		
				break;
		}
		JComboBoxVT100ArrowKeys.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				m_jdPropertySheet.setApplyButtonEnabled(true);
			}
		});		
	}

	public void onSetActive() {
	}

    /**
     * Reads every control into a new properties object. It saves only when that object differs
     * from the terminal's current one or the macro group changed. Any runtime failure, such as a
     * non-numeric history size, lands in the outer catch and shows the general update message.
     */
    public boolean onOk() {
        try {
            Integer    rows = (Integer) JComboBoxRows.getSelectedItem();
            Integer    columns = (Integer) JComboBoxColumns.getSelectedItem();
            NameValue  nvTerminalMode = (NameValue) JComboBoxTerminalMode.getSelectedItem();
            Integer    terminalMode = (Integer) nvTerminalMode.getValue();
            NameValue  nvArrowKeys = (NameValue) JComboBoxVT100ArrowKeys.getSelectedItem();
            Integer    arrowKeys = (Integer) nvArrowKeys.getValue();

            // Without a macro-group data store the page reports failure and nothing is saved.
            if (m_jft.m_atmmMacroGroupDataStore == null) {
                return false;
            }
            m_jft.m_atmmMacroGroupDataStore.getMacroGroups();
            // The selected group comes straight from the combo, which processMacroGroups filled
            // from the store plus the "All" entry.
            String              szMacroGroup = (String) JComboBoxMacroGroups.getSelectedItem();
            TelnetSessionPropertiesTerminal tspt = null;
            // The Dimension takes width first, so the columns value goes before the rows value.
            tspt = new TelnetSessionPropertiesTerminal(               
                new Dimension(columns.intValue(), rows.intValue()),
                terminalMode.intValue(),
                JTextFieldTerminalID.getText(),
                Integer.parseInt(JTextFieldHistoryBufferSize.getText()),
                JCheckBoxNewLineInbound.isSelected(),
                JCheckBoxNewLineOutbound.isSelected(),
                JCheckBoxAutoWrap.isSelected(),
                JCheckBoxLocalEcho.isSelected(),
                JCheckBoxStrip8thBit.isSelected(),
                arrowKeys.intValue(),
                szMacroGroup);

            if (!m_videoTerminal.getTelnetSessionPropertiesTerminal().equals(tspt) || 
                m_jft.m_szMacroGroup.compareTo(szMacroGroup) != 0 ) {
	            try {
	            	// The frame's group is assigned before the write, so it stays changed even
	            	// when the write below fails. A null selection is stored as "All".
	            	m_jft.m_szMacroGroup = szMacroGroup;
					if (m_jft.m_szMacroGroup == null) {
						m_jft.m_szMacroGroup = res.getString("IDS_All");
					}
					// The write runs before the terminal is updated, so a failed write leaves the
					// terminal's properties unchanged and returns false.
					writeTerminalPropertiesToDB(tspt);
					m_videoTerminal.setTelnetSessionPropertiesTerminal(tspt);  		
				}
				catch (ExceptionRequestFailed ex) {
					Trace.logError( "JPropertySheetPageSessionPropertiesTerminal", ex.getMessage());
					Message.show(this, res.getString("IDS_Could_not_update_writing_db"));
					return false;
				}
            }
			// The macro menu and data store are reprocessed on every successful pass, whether or
			// not anything was saved.
			m_jft.initMacroMenu();
			m_jft.processMacroDatastore();			
        }
        catch (Exception ex) {
            Trace.logError( "JPropertySheetPageSessionPropertiesTerminal", ex.getMessage());
            Message.show(this, res.getString("IDS_Could_not_update_the_session"));
            return false;
        }
        
        return true;
    }

    /**
     * Writes the terminal properties to the DB.
     */
    private void writeTerminalPropertiesToDB(TelnetSessionPropertiesTerminal p_tspt) throws ExceptionRequestFailed  {
        // The properties object serializes itself. This string is the only value stored.
        String szTerminalProps = p_tspt.getFormattedStringForDB();
        try {
        	// Node options, when given, receive the value as a property of the current node.
        	// Otherwise it becomes a unit preference whose key depends on whether the frame is in
        	// telnet mode.
        	if (m_ito != null) {
				m_ito.setNodeProperty(
					m_szNodeID, "Telnet Terminal Session Properties", szTerminalProps);
			}
			else {
				if (m_jft.m_bTelnet) {
					m_jft.m_iv.setUnitPreference(JFrameTelnet.m_szDeviceId, 
						m_jft.m_szUnitType, "Telnet Terminal Session Properties", szTerminalProps);
				}
				else {
				    m_jft.m_iv.setUnitPreference(JFrameTelnet.m_szDeviceId, 
						m_jft.m_szUnitType, "SCV Terminal Session Properties", szTerminalProps);
                }
			}                
        }
        catch (ExceptionRequestFailed ex) {
            Trace.logError( "JFrameTelnet", 
				" ****** writeTerminalPropertiesToDB()" +
				" failed - ExceptionRequestFailed\n");
            // Logged here, then rethrown with the original message so onOk and onApply can show
            // the database-specific message.
            throw new ExceptionRequestFailed(ex.getMessage());
        }
    }

    public void onDestroy() {
    }

   /**
    * Same steps and results as onOk: it builds the properties from the controls, saves only on a
    * change, then reprocesses the frame's macros.
    */
   public boolean onApply(){
        try {
            Integer    rows = (Integer) JComboBoxRows.getSelectedItem();
            Integer    columns = (Integer) JComboBoxColumns.getSelectedItem();
            NameValue  nvTerminalMode = (NameValue) JComboBoxTerminalMode.getSelectedItem();
            Integer    terminalMode = (Integer) nvTerminalMode.getValue();
            NameValue  nvArrowKeys = (NameValue) JComboBoxVT100ArrowKeys.getSelectedItem();
            Integer    arrowKeys = (Integer) nvArrowKeys.getValue();

            if (m_jft.m_atmmMacroGroupDataStore == null) {
                return false;
            }
            m_jft.m_atmmMacroGroupDataStore.getMacroGroups();
            String              szMacroGroup = (String) JComboBoxMacroGroups.getSelectedItem();
            TelnetSessionPropertiesTerminal tspt = null;
            tspt = new TelnetSessionPropertiesTerminal(               
                new Dimension(columns.intValue(), rows.intValue()),
                terminalMode.intValue(),
                JTextFieldTerminalID.getText(),
                Integer.parseInt(JTextFieldHistoryBufferSize.getText()),
                JCheckBoxNewLineInbound.isSelected(),
                JCheckBoxNewLineOutbound.isSelected(),
                JCheckBoxAutoWrap.isSelected(),
                JCheckBoxLocalEcho.isSelected(),
                JCheckBoxStrip8thBit.isSelected(),
                arrowKeys.intValue(),
                szMacroGroup);

            if (!m_videoTerminal.getTelnetSessionPropertiesTerminal().equals(tspt) || 
                m_jft.m_szMacroGroup.compareTo(szMacroGroup) != 0 ) {
	            try {
	            	m_jft.m_szMacroGroup = szMacroGroup;
					if (m_jft.m_szMacroGroup == null) {
						m_jft.m_szMacroGroup = res.getString("IDS_All");
					}
					writeTerminalPropertiesToDB(tspt);
					m_videoTerminal.setTelnetSessionPropertiesTerminal(tspt);  		
				}
				catch (ExceptionRequestFailed ex) {
					Trace.logError( "JPropertySheetPageSessionPropertiesTerminal", ex.getMessage());
					Message.show(this, res.getString("IDS_Could_not_update_writing_db"));
					return false;
				}
            }
			m_jft.initMacroMenu();
			m_jft.processMacroDatastore();			
        }
        catch (Exception ex) {
            Trace.logError( "JPropertySheetPageSessionPropertiesTerminal", ex.getMessage());
            Message.show(this, res.getString("IDS_Could_not_update_the_session"));
            return false;
        }
        
        return true;

	}

	/**
	 * The help bundle is loaded on every call, and the terminal-properties page key is resolved
	 * through it.
	 */
	public void onHelp(){

		ResourceBundle	helpIDs = null;
		try{
			Trace.logInfo( "Help", "Loading Help.properties resource bundle");
			helpIDs = ResourceBundle.getBundle("com.valtarex.telnet.Help");
			Trace.logInfo( "Help", "Successfully loaded Help.properties");
		} catch(Exception e) {
			Trace.logError( "Help" , "FAILED TO LOAD com.valtarex.telnet.Help");
		}

		LaunchBrowserHelp.showPage(helpIDs.getString("IDH_TELNET_TERMINAL_PROPERTIES"));

	}

	/**
	 * An empty terminal ID skips the format check. A failing field gets the message and the focus,
	 * and the page reports invalid.
	 */
	public boolean isPageValid(){

		String szTelnetTerminalID = JTextFieldTerminalID.getText();
		if (szTelnetTerminalID.length() > 0){
			if(!isValidTerminalType(szTelnetTerminalID)){
				Message.show(this, res.getString("IDS_The_terminal_ID_is"));
				JTextFieldTerminalID.grabFocus();
				return false;
			}

		}

		try{

				// The lower bound is the selected row count. For example, with 24 rows a size of
				// 10 is rejected and 24 is accepted. Non-numeric text raises NumberFormatException
				// and shows the same message below.
				int iSize = Integer.parseInt(JTextFieldHistoryBufferSize.getText());

				// history must hold at least one screen and at most 1000 lines
				if (iSize < Integer.parseInt(JComboBoxRows.getSelectedItem().toString())
					|| iSize > TelnetSessionPropertiesTerminal.MAX_HISTORY_BUFFER_SIZE) {
					// The message is given the maximum as its upper limit.
					Object objA[] = {Integer.toString(TelnetSessionPropertiesTerminal.MAX_HISTORY_BUFFER_SIZE)};
					Message.show(this, MessageFormat.format(res.getString("IDS_History_Buffer_Invalid"), objA));
					JTextFieldHistoryBufferSize.grabFocus();
					return false;
				}
			}
			catch (NumberFormatException ex){
				Trace.logError("JPropertySheetPageSessionPropertiesTerminal", ex.getMessage());
				Object objA[] = {Integer.toString(TelnetSessionPropertiesTerminal.MAX_HISTORY_BUFFER_SIZE)};
				Message.show(this, MessageFormat.format(res.getString("IDS_History_Buffer_Invalid"), objA));
				JTextFieldHistoryBufferSize.grabFocus();
				return false;
			}
		return true;
	}

	/**
	 * Accepts 1 to 40 characters. The first must be an upper-case letter, the last a digit or an
	 * upper-case letter, and the rest letters, digits, '/' or '-'. For example, "VT100" passes,
	 * while "VT-" fails on its last character and "1VT" fails on its first.
	 */
	private boolean isValidTerminalType(String szTerminalID){

		if (szTerminalID == null) return false;

		if (szTerminalID.length() == 0) return false;

		if (szTerminalID.length() > 40) return false;

		// Character.isLetter also accepts non-ASCII letters, so these checks are not limited to
		// A–Z.
		if (!Character.isLetter(szTerminalID.charAt(0))) return false;

		if (!Character.isUpperCase(szTerminalID.charAt(0))) return false;

		if (!Character.isLetterOrDigit(szTerminalID.charAt(szTerminalID.length() - 1))) return false;

		if (Character.isLetter(szTerminalID.charAt(szTerminalID.length() - 1))){
			if (!Character.isUpperCase(szTerminalID.charAt(szTerminalID.length() - 1))){
				return false;
			}
		}

		// Only the first and last characters are checked for case. Inner letters of either case
		// pass here, though the field's document upper-cases typed input.
		for (int i=0; i<szTerminalID.length(); i++){
			if (!Character.isLetterOrDigit(szTerminalID.charAt(i))){
				if (szTerminalID.charAt(i) != '/'
					&& szTerminalID.charAt(i) != '-'){
					return false;
				}
			}
		}

		return true;
	}

	public String getTitle(){
		return res.getString("IDS_Terminal");
	}
	public String getTooltip(){ 
		return res.getString("IDS_Session_Properties_Terminal");
	}
	/**
	 * The page supplies no icon.
	 */
	public ImageIcon getIcon(){ return null; }

	/**
	 * These initializers run before the constructor body, so every widget already exists when the
	 * constructor calls jbInit.
	 */
	JPanel JPanelComponents = new JPanel();
	JLabel JLabelTerminalMode = new JLabel();
	JComboBox JComboBoxTerminalMode = new JComboBox();
	JLabel JLabelTerminalID = new JLabel();
	JTextFieldValtarex JTextFieldTerminalID = new JTextFieldValtarex();
	JLabel JLabelHistoryBufferSize = new JLabel();
	JTextFieldValtarex JTextFieldHistoryBufferSize = new JTextFieldValtarex();
	JLabel JLabelArrowKeys = new JLabel();
	JComboBox JComboBoxVT100ArrowKeys = new JComboBox();
	JPanel JPanelNewLineMode = new JPanel();
	JLabel JLabelInbound = new JLabel();
	JLabel JLabelOutbound = new JLabel();
	JCheckBox JCheckBoxNewLineInbound = new JCheckBox();
	JCheckBox JCheckBoxNewLineOutbound = new JCheckBox();
	JCheckBox JCheckBoxAutoWrap = new JCheckBox();
	JCheckBox JCheckBoxLocalEcho = new JCheckBox();
	JCheckBox JCheckBoxStrip8thBit = new JCheckBox();
	JLabel JLabelMacroGroups = new JLabel();
	JComboBox JComboBoxMacroGroups = new JComboBox();
	TitledBorder titledBorderNewLineMode = new TitledBorder(res.getString("IDS_New_Line_Mode"));
	JPanel JPanelTerminalSize = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JComboBox JComboBoxRows = new JComboBox();
	JComboBox JComboBoxColumns = new JComboBox();
	JLabel JLabelColumns = new JLabel();
	JLabel JLabelRows = new JLabel();
	TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),res.getString("IDS_Terminal_Size"));
	/**
	 * Grid layout: row 0 holds the terminal size panel across five columns. Rows 1–2 put labels
	 * over the mode, ID and history fields, and rows 3–4 hold the arrow-key and macro-group pairs.
	 * Row 5 is the new-line panel across four columns, and row 6 holds the three check boxes.
	 */
	protected void jbInit() {
	this.setLayout(new GridBagLayout());
	this.setForeground(Color.black);
	JPanelComponents.setLayout(new GridBagLayout());
	JPanelTerminalSize.setLayout(gridBagLayout1);
	JLabelColumns.setText(res.getString("IDS_Columns"));
	JLabelRows.setText(res.getString("IDS_Rows"));
	  JPanelTerminalSize.setBorder(titledBorder1);
	this.add(JPanelComponents,           new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 17, 11), 0, 0));
	JLabelTerminalMode.setText(res.getString("IDS_Terminal_Emulation_"));
	JPanelComponents.add(JLabelTerminalMode,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
	// Ten visible rows show all seven emulation modes without scrolling.
	JComboBoxTerminalMode.setMaximumRowCount(10);
	JPanelComponents.add(JComboBoxTerminalMode,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 11, 0), 0, 0));
	JLabelTerminalID.setHorizontalAlignment(SwingConstants.LEFT);
	JLabelTerminalID.setText(res.getString("IDS_Terminal_Type_"));
	JPanelComponents.add(JLabelTerminalID,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JPanelComponents.add(JTextFieldTerminalID,       new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 12, 11, 0), 0, 0));
	JTextFieldTerminalID.setColumns(10);
	JLabelHistoryBufferSize.setText(res.getString("IDS_History_Buffer_Size_"));
	JPanelComponents.add(JLabelHistoryBufferSize,         new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JPanelComponents.add(JTextFieldHistoryBufferSize,       new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 12, 11, 0), 0, 0));
	JTextFieldHistoryBufferSize.setColumns(10);
	JLabelArrowKeys.setText(res.getString("IDS_Arrow_Keys_"));
	JPanelComponents.add(JLabelArrowKeys,         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
	JPanelComponents.add(JComboBoxVT100ArrowKeys,       new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 11, 0), 0, 0));
	JPanelNewLineMode.setBorder(titledBorderNewLineMode);
	JPanelNewLineMode.setLayout(new GridBagLayout());
	JPanelComponents.add(JPanelNewLineMode,      new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
	JLabelInbound.setText(res.getString("IDS_Inbound_"));
	JPanelNewLineMode.add(JLabelInbound,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JLabelOutbound.setText(res.getString("IDS_Outbound_"));
	JPanelNewLineMode.add(JLabelOutbound,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
	JCheckBoxNewLineInbound.setText(res.getString("IDS_Map_CR_to_CR_LF"));
	JCheckBoxNewLineInbound.setActionCommand(res.getString("IDS_Map_CR_to_CR_LF"));
	JPanelNewLineMode.add(JCheckBoxNewLineInbound,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JCheckBoxNewLineOutbound.setText(res.getString("IDS_Map_CR_to_CR_LF"));
	JCheckBoxNewLineOutbound.setActionCommand(res.getString("IDS_Map_CR_to_CR_LF"));
	JPanelNewLineMode.add(JCheckBoxNewLineOutbound,       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
	JCheckBoxAutoWrap.setText(res.getString("IDS_Auto_wrap_line"));
	JCheckBoxAutoWrap.setActionCommand(res.getString("IDS_Auto_wrap_line"));
	JPanelComponents.add(JCheckBoxAutoWrap,         new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JCheckBoxLocalEcho.setText(res.getString("IDS_Local_echo"));
	JCheckBoxLocalEcho.setActionCommand(res.getString("IDS_Local_echo"));
	JPanelComponents.add(JCheckBoxLocalEcho,        new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JCheckBoxStrip8thBit.setText(res.getString("IDS_Strip_8th_bit"));
	JCheckBoxStrip8thBit.setActionCommand(res.getString("IDS_Strip_8th_bit"));
	JPanelComponents.add(JCheckBoxStrip8thBit,        new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JLabelMacroGroups.setText(res.getString("IDS_Macro_Group_"));
	JPanelComponents.add(JLabelMacroGroups,         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	JPanelComponents.add(JComboBoxMacroGroups,       new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 12, 11, 0), 0, 0));
	JPanelComponents.add(JPanelTerminalSize,      new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 0), 0, 0));
	// Inside the size panel, left to right: rows combo, "Rows" label, columns combo, "Columns"
	// label. The last label takes the spare width.
	JPanelTerminalSize.add(JComboBoxColumns,       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 11, 11, 5), 0, 0));
	JPanelTerminalSize.add(JLabelColumns,      new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 0), 0, 0));
	JPanelTerminalSize.add(JLabelRows,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 11, 0), 0, 0));
	JPanelTerminalSize.add(JComboBoxRows,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 5), 0, 0));
	}

	/** supplies node properties; when null, the unit preferences are used */
	private InterfaceTelnetOptions m_ito = null;

	/**
	 * Dispatches item events by source. Only the terminal mode combo is registered with it.
	 */
	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == JComboBoxTerminalMode)
				JComboBoxTerminalMode_itemStateChanged(event);
		}
	}

	/**
	 * Each change raises a DESELECTED event for the old item and a SELECTED event for the new one.
	 * Only SELECTED is handled, so the arrow-key state follows the new mode; ASCII disables the
	 * arrow-key combo and any other mode enables it.
	 */
	void JComboBoxTerminalMode_itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {			
			NameValue nvTerminalMode = (NameValue)JComboBoxTerminalMode.getSelectedItem();
			Integer termMode = (Integer)nvTerminalMode.getValue();
			// arrow key mode does not apply to ASCII
			if (termMode.intValue() == TelnetSessionPropertiesTerminal.MODE_ASCII){
				JComboBoxVT100ArrowKeys.setEnabled(false);
			}
			else{
				JComboBoxVT100ArrowKeys.setEnabled(true);
			}
		}
	}

	/**
	 * Clears the combo, refills it from the frame's store, then appends "All" last and selects the
	 * frame's current group. If that group is not listed, the selection stays on the first item.
	 * Without a store the combo is left untouched, and failures are logged.
	 */
	void processMacroGroups()
	{
		try {
			if (m_jft.m_atmmMacroGroupDataStore == null) {
				return;
			}
			JComboBoxMacroGroups.removeAllItems();
			String[] sa = m_jft.m_atmmMacroGroupDataStore.getMacroGroups();
			for (int i = 0; i < sa.length; i++) {
				JComboBoxMacroGroups.addItem(sa[i]);
			}
			JComboBoxMacroGroups.addItem(res.getString("IDS_All"));
			JComboBoxMacroGroups.setSelectedItem(m_jft.m_szMacroGroup);	
		} catch (Exception ex) {
			Trace.logError("JPropertySheetPageSessionPropertiesTerminal.processMacroGroups()",
						   "failed to process macro groups "+ex.getMessage());
		}
	}

	/**
	 * Resets the macro combo to the single "All" entry.
	 */
	void initMacroComboBox()
	{
		JComboBoxMacroGroups.removeAllItems();
		JComboBoxMacroGroups.addItem(res.getString("IDS_All"));
	}

	/**
	 * Handles no events; its actionPerformed does nothing.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) { }
	}

	
	/**
	 * Document that converts all inserted text to upper case.
	 */
	public static class PlainDocumentUpperCase extends PlainDocument {
	    
		private final JPropertySheetPageSessionPropertiesTerminal panel;

		/**
		 * The public constructor.
		 * @param p The parent panel.
		 */
		public PlainDocumentUpperCase(final JPropertySheetPageSessionPropertiesTerminal p) {
			panel = p;
		}
    
		/**
		 * Called when a run of characters is typed.
		 * @param offset The offset position to insert the new string
		 * @param s The String being typed
		 * @param as Specifies the AttributeSet attached to the inserted string
		 */
		public void insertString(
			final int offset, 
			final String s, 
			final AttributeSet as) throws BadLocationException {
		
			// A null insert is dropped instead of being passed to PlainDocument.
			if (s == null) {
				return;
			}

			// Replace current string with upper-case
			final char[] charArr = s.toCharArray();
			// Converts one char at a time, so the inserted text keeps its length and offsets stay
			// valid. For example, "vt100" is stored as "VT100".
			for (int i=0; i<charArr.length; i++) {
				charArr[i] = Character.toUpperCase(charArr[i]);
			}
			super.insertString(offset, new String(charArr), as);
		}
	}
}
