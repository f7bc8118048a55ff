/*
 * Builds and runs one tab of a session property sheet that edits an automated login script. The
 * script has four steps, each an initial character choice, a string to expect and a string to
 * send, plus success and failure strings and a login timeout. The constructor lays out the widgets
 * through jbInit. onInit copies the terminal's current TelnetSessionPropertiesLogin into the
 * widgets and only then attaches the listeners that enable the sheet's Apply button; it must run
 * before onOk or onApply, because only it fills the combo boxes those methods read. On OK or Apply
 * the widget values are read into a new settings object, compared with the terminal's current one
 * and, when they differ, written through writeLoginPropertiesToDB and then installed on the
 * terminal. The auto-login checkbox gates everything: when it is cleared the editors are locked,
 * validation is skipped, and the stored settings are saved with auto login turned off.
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

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The public on... methods and getTitle, getTooltip and getIcon form the page's side of
 * InterfacePropertySheetPanel, and they share state only through the widgets and m_videoTerminal.
 */
public class JPropertySheetPageSessionPropertiesLoginScripts extends JPanel implements InterfacePropertySheetPanel
{
	/**
	 * Shared by all instances; every label, message and tab title below is looked up here by key,
	 * and a key absent from the bundle makes getString throw MissingResourceException.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * Owning sheet; every change listener in this class calls its setApplyButtonEnabled(true), so
	 * it must be assigned before any listener can fire.
	 */
	JDialogPropertySheet m_jdPropertySheet;

	/**
	 * Source of the current login settings; onInit reads it, and onOk and onApply replace its
	 * settings object after a successful write.
	 */
	private VideoTerminal m_videoTerminal;
	/**
	 * Identifies the node written through m_ito; the unit-preference write paths do not use it.
	 */
	String m_szNodeID;
	/**
	 * When not null, saving goes through its setNodeProperty instead of the frame's unit
	 * preferences.
	 */
	InterfaceTelnetOptions m_ito = null;
	/**
	 * Used for the command-line check in jbInit, as the parent of every message dialog, as the
	 * source of the Reset defaults and as the unit-preference writer, so it must be set before
	 * jbInit runs.
	 */
	JFrameTelnet m_jft = null;

	int m_nInitialCharFirst = 0;
	int m_nInitialCharSecond = 0;
	int m_nInitialCharThird = 0;
	int m_nInitialCharFourth = 0;
	String m_szExpectFirst = "";
	String m_szExpectSecond = "";
	String m_szExpectThird = "";
	String m_szExpectFourth = "";
	String m_szSendFirst = "";
	String m_szSendSecond = "";
	String m_szSendThird = "";
	String m_szSendFourth = "";

	String m_szSuccess = "";
	String m_szFailure = "";
	String m_szLoginTimeout = "";

	/**
	 * Inclusive bounds used by validateTimeoutField: 0 and 600 pass, while -1 and 601 fail.
	 */
	private static int TIMEOUT_MIN_VALUE = 0;
	private static int TIMEOUT_MAX_VALUE = 600;

	/**
	 * Runs from the constructor; the widget fields declared at the end of the class already exist
	 * because field initializers run before the constructor body. It reads m_jft, so the
	 * constructor must assign that field first.
	 */
	protected void jbInit()
	{
		// With zero minimum and preferred sizes the page asks for no room of its own; the content
		// panel added at row 0 with weights of 1.0 takes whatever space the container gives it.
		setLayout(new GridBagLayout());
		setMinimumSize(new Dimension(0, 0));
		setPreferredSize(new Dimension(0, 0));
		// All editors go into this panel on one grid: row 0 holds the checkbox, row 1 the column
		// headers, rows 2 to 5 the four script steps, rows 6 and 7 success and failure, row 8 the
		// timeout, and row 9 the optional Reset panel.
		JPanelComponents.setLayout(new GridBagLayout());
		
		jLabelSuccess.setText(res.getString("IDS_Success_String"));
		jLabelFailure.setText(res.getString("IDS_Failure_String"));

		jPanelDefaultLogin.setLayout(gridBagLayout1);

		jLabelDefaultLogin.setText(res.getString("IDS_Default_Login_Timeout"));
		// The replacement document caps the timeout text at 3 characters and refuses a lone space
		// at the start, so at most 999 can be typed; the 0 to 600 range is enforced later by
		// validateTimeoutField.
		jTextFieldLoginTimeout.setDocument(new DefaultStyledDocumentDefaultTimeout(this,3));
		jButtonReset.setText(res.getString("IDS_Reset_to_Default"));
		// Reset only copies the frame's default script into the editors; nothing is saved until
		// Apply or OK.
		jButtonReset.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					jButtonReset_actionPerformed(event);
				}
			});

		// Anchored NORTH with horizontal fill, so the rows stay at the top of the tab and stretch
		// sideways.
		add(JPanelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		                                             , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));

		JCheckBoxAutomateLogin.setText(res.getString("IDS_Automate_login"));
		JCheckBoxAutomateLogin.setActionCommand(res.getString("IDS_Automate_login"));
		JPanelComponents.add(JCheckBoxAutomateLogin, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JLabelSendInitialCharacter.setText(res.getString("IDS_Initial_character"));
		JPanelComponents.add(JLabelSendInitialCharacter, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

		JLabelExpectFirst.setText(res.getString("IDS_Expect"));
		JPanelComponents.add(JLabelExpectFirst, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

		JLabelSendFirst.setText(res.getString("IDS_Send"));
		JPanelComponents.add(JLabelSendFirst, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 11), 0, 0));

		// Each step row puts the initial-character combo in column 0, the expect field across
		// columns 1 and 2 and the send field in column 3; the internal padding of 75 or 125 pixels
		// widens each box beyond its natural width.
		JPanelComponents.add(JComboBoxInitialCharFirst, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 11, 11), 75, 5));
		JPanelComponents.add(JTextFieldExpectFirst, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 11, 11), 125, 5));
		JPanelComponents.add(JTextFieldSendFirst, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 11, 0), 125, 5));
		JPanelComponents.add(JComboBoxInitialCharSecond, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 75, 5));
		JPanelComponents.add(JTextFieldExpectSecond, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 125, 5));
		JPanelComponents.add(JTextFieldSendSecond, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 0), 125, 5));
		JPanelComponents.add(JComboBoxInitialCharThird, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 75, 5));
		JPanelComponents.add(JTextFieldExpectThird, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 125, 5));
		JPanelComponents.add(JTextFieldSendThird, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 0), 125, 5));
		JPanelComponents.add(JComboBoxInitialCharFourth, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 75, 5));
		JPanelComponents.add(JTextFieldExpectFourth, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 125, 5));
		JPanelComponents.add(JTextFieldSendFourth, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 0), 125, 5));

		// The success and failure fields span columns 1 to 3, lining up with the expect and send
		// columns above them.
		JPanelComponents.add(jLabelSuccess, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 75, 5));
		JPanelComponents.add(jTextFieldSuccess, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 0), 125, 5));

		JPanelComponents.add(jLabelFailure, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 75, 5));
		JPanelComponents.add(jTextFieldFailure, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 0), 125, 5));

		JPanelComponents.add(jLabelDefaultLogin, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 11), 0, 5));
		// The timeout field spans a single column, which keeps it narrow beside its label.
		JPanelComponents.add(jTextFieldLoginTimeout, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0
		                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 75, 5));

		
		// If started from command line, we do not need to show Default Login Scripts
		if (
			!com.valtarex.telnet.JFrameTelnet.m_bStartedFromCommandLine
			&& (m_jft.m_szDefaultLoginScriptKey != null)
			&& (m_jft.m_szDefaultLoginScriptKey.length() != 0)
		)
			{
				// The inner panel spans five columns at row 9 and holds only the Reset button.
				// When the condition fails, the button is never added to any container, yet
				// enableLoginControls still toggles it.
				JPanelComponents.add(jPanelDefaultLogin, new GridBagConstraints(0, 9, 5, 1, 1.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
	
				// Reset sits in row 1 of the inner panel, with 15 pixels of space above it.
				jPanelDefaultLogin.add(jButtonReset, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
						,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
	
			}

		// Enable the apply button when data is typed in login timeout
		jTextFieldLoginTimeout.addKeyListener(new KeyAdapter()
			{
				// keyPressed fires for any key, including arrows and Tab, so moving through the
				// field is enough to enable Apply; text set by the code does not fire it.
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});

	    // Enable the apply button when data is typed in success
	    jTextFieldSuccess.addKeyListener(new KeyAdapter()
    	{  
       	    public void keyPressed(KeyEvent e)
    		{  
				m_jdPropertySheet.setApplyButtonEnabled(true);
    	    }  
       	});  
	    
	    // Enable the apply button when data is typed in failure
	    jTextFieldFailure.addKeyListener(new KeyAdapter()
    	{  
       	    public void keyPressed(KeyEvent e)
    		{  
				m_jdPropertySheet.setApplyButtonEnabled(true);
    	    }  
       	});  

	}

	/*
	 * JPropertySheetPageSessionPropertiesLoginScripts(JFrameTelnet jft, JDialogPropertySheet jds, VideoTerminal videoTerminal, String szNodeID, InterfaceTelnetOptions ito)
	 *
	 * Create the property page and initialize fields.
	 *
	 * PARAMETERS:
	 * jft - instance of JFrameTelnet
	 * jds - instance of JDialogPropertySheet - parent of this property page
	 * videoTerminal - instance of VideoTerminal
	 * szNodeID - id of the node whose properties are stored
	 * ito - telnet options interface, may be null
	 *
	 * RETURNS:
	 *
	 */
	public JPropertySheetPageSessionPropertiesLoginScripts(
		JFrameTelnet jft
		,JDialogPropertySheet jds
		,VideoTerminal videoTerminal
		,String szNodeID
		,InterfaceTelnetOptions ito
	) throws ExceptionConstructorFailed
	{
		// Both references are assigned before jbInit because jbInit dereferences m_jft when
		// deciding whether to show the Reset panel; swapping the order would throw
		// NullPointerException.
		m_jft = jft;
		m_jdPropertySheet = jds;

		// jbInit does not read m_videoTerminal, m_szNodeID or m_ito, so assigning them afterwards
		// is enough; they are first used in onInit and on save.
		jbInit();
		m_videoTerminal = videoTerminal;
		m_szNodeID = szNodeID;
		m_ito = ito;
		// The item listener is attached here, before onInit, so the setSelected call in onInit
		// already locks or unlocks the editors when the stored flag differs from the checkbox's
		// unchecked start.
		SymItem lSymItem = new SymItem();
		JCheckBoxAutomateLogin.addItemListener(lSymItem);
	} /* JPropertySheetPageSessionPropertiesLoginScripts */

	/*
	 * boolean onInit()
	 *
	 * Do any additional initialization necessary to make the control ready for use.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * boolean - true
	 */
	public boolean onInit()
	{
		// Loads the stored auto-login flag first. Because the checkbox starts unchecked, a stored
		// true raises an item event and SymItem unlocks the editors.
		JCheckBoxAutomateLogin.setSelected(m_videoTerminal.getTelnetSessionPropertiesLogin().getAutoLogin());
		// setSelected raises item events but no action events, so loading the flag above does not
		// enable Apply; only a user click reaches this listener.
		JCheckBoxAutomateLogin.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});

		// The order of these four loaders does not matter, because each one fills a separate set
		// of widgets.
		initInitialChar();
		initExpectedStrings();
		initSendStrings();
		initDefaultLoginScript();

		// This explicit call covers a stored false: the checkbox state does not change, no item
		// event fires, and the editors would otherwise keep their initial enabled state.
		enableLoginControls(JCheckBoxAutomateLogin.isSelected());

		return true;
	} /* onInit */

	/*
	 * private void initInitialChar()
	 *
	 * Fill the initial character combo boxes and select the stored values.
	 *
	 */
	private void initInitialChar()
	{
		// The renderer shows each NameValue's name in the list, while onOk and onApply read back
		// its Integer value.
		JComboBoxInitialCharFirst.setRenderer(new ListCellRendererNameValue());
		JComboBoxInitialCharSecond.setRenderer(new ListCellRendererNameValue());
		JComboBoxInitialCharThird.setRenderer(new ListCellRendererNameValue());
		JComboBoxInitialCharFourth.setRenderer(new ListCellRendererNameValue());

		// Items are added in the same order to all four boxes, giving indices ESC 0, None 1, CR 2,
		// CR+LF 3, CTRL+P 4 and CR+CR 5; jButtonReset_actionPerformed selects by index and depends
		// on this order. The first addItem into an empty box also auto-selects ESC.
		NameValue initcharEsc = new NameValue("ESC", new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_ESC));
		JComboBoxInitialCharFirst.addItem(initcharEsc);
		JComboBoxInitialCharSecond.addItem(initcharEsc);
		JComboBoxInitialCharThird.addItem(initcharEsc);
		JComboBoxInitialCharFourth.addItem(initcharEsc);

		// Only the None label comes from the resource bundle; the other names are fixed text.
		NameValue initcharNone = new NameValue(res.getString("IDS_None"), new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE));
		JComboBoxInitialCharFirst.addItem(initcharNone);
		JComboBoxInitialCharSecond.addItem(initcharNone);
		JComboBoxInitialCharThird.addItem(initcharNone);
		JComboBoxInitialCharFourth.addItem(initcharNone);

		NameValue initcharCR = new NameValue("CR", new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_CR));
		JComboBoxInitialCharFirst.addItem(initcharCR);
		JComboBoxInitialCharSecond.addItem(initcharCR);
		JComboBoxInitialCharThird.addItem(initcharCR);
		JComboBoxInitialCharFourth.addItem(initcharCR);

		NameValue initcharCRLF = new NameValue("CR+LF", new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF));
		JComboBoxInitialCharFirst.addItem(initcharCRLF);
		JComboBoxInitialCharSecond.addItem(initcharCRLF);
		JComboBoxInitialCharThird.addItem(initcharCRLF);
		JComboBoxInitialCharFourth.addItem(initcharCRLF);

		NameValue initcharCtrlP = new NameValue("CTRL+P", new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P));
		JComboBoxInitialCharFirst.addItem(initcharCtrlP);
		JComboBoxInitialCharSecond.addItem(initcharCtrlP);
		JComboBoxInitialCharThird.addItem(initcharCtrlP);
		JComboBoxInitialCharFourth.addItem(initcharCtrlP);

		NameValue initcharCRCR = new NameValue("CR+CR", new Integer(TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR));
		JComboBoxInitialCharFirst.addItem(initcharCRCR);
		JComboBoxInitialCharSecond.addItem(initcharCRCR);
		JComboBoxInitialCharThird.addItem(initcharCRCR);
		JComboBoxInitialCharFourth.addItem(initcharCRCR);

		// Stored values map by position: element 0 goes to the first box, element 1 to the second,
		// and so on. Entries past index 3 are ignored, and boxes with no entry keep the
		// auto-selected ESC.
		int[] anInitialChar = m_videoTerminal.getTelnetSessionPropertiesLogin().getAutoLoginInitialCharacter();

		// Initialize with "None"
		if(anInitialChar == null)
		{
			// A null array shows None in all four boxes, whereas a short array leaves its missing
			// positions at ESC.
			JComboBoxInitialCharFirst.setSelectedItem(initcharNone);
			JComboBoxInitialCharSecond.setSelectedItem(initcharNone);
			JComboBoxInitialCharThird.setSelectedItem(initcharNone);
			JComboBoxInitialCharFourth.setSelectedItem(initcharNone);

			return;
		}

		for(int lnIndex = 0; lnIndex < anInitialChar.length; lnIndex++)
		{
			int lnValue = anInitialChar[lnIndex];

			switch(lnIndex)
			{
			// The first box has no default branch, yet an unmatched value still shows ESC because
			// that item was auto-selected when it was added; the other three boxes select ESC
			// explicitly for any unmatched value.
			case 0:
				switch(lnValue)
				{
				case TelnetSessionPropertiesLogin.INITIAL_CHAR_ESC:
					JComboBoxInitialCharFirst.setSelectedItem(initcharEsc);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE:
					JComboBoxInitialCharFirst.setSelectedItem(initcharNone);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CR:
					JComboBoxInitialCharFirst.setSelectedItem(initcharCR);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF:
					JComboBoxInitialCharFirst.setSelectedItem(initcharCRLF);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P:
					JComboBoxInitialCharFirst.setSelectedItem(initcharCtrlP);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR:
					JComboBoxInitialCharFirst.setSelectedItem(initcharCRCR);
					break;
				}

				break;

			case 1:
				switch(lnValue)
				{
				case TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE:
					JComboBoxInitialCharSecond.setSelectedItem(initcharNone);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CR:
					JComboBoxInitialCharSecond.setSelectedItem(initcharCR);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF:
					JComboBoxInitialCharSecond.setSelectedItem(initcharCRLF);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P:
					JComboBoxInitialCharSecond.setSelectedItem(initcharCtrlP);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR:
					JComboBoxInitialCharSecond.setSelectedItem(initcharCRCR);
					break;

				default:
					JComboBoxInitialCharSecond.setSelectedItem(initcharEsc);
					break;
				}

				break;

			case 2:
				switch(lnValue)
				{
				case TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE:
					JComboBoxInitialCharThird.setSelectedItem(initcharNone);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CR:
					JComboBoxInitialCharThird.setSelectedItem(initcharCR);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF:
					JComboBoxInitialCharThird.setSelectedItem(initcharCRLF);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P:
					JComboBoxInitialCharThird.setSelectedItem(initcharCtrlP);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR:
					JComboBoxInitialCharThird.setSelectedItem(initcharCRCR);
					break;

				default:
					JComboBoxInitialCharThird.setSelectedItem(initcharEsc);
					break;

				}
				break;

			case 3:
				switch(lnValue)
				{
				case TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE:
					JComboBoxInitialCharFourth.setSelectedItem(initcharNone);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CR:
					JComboBoxInitialCharFourth.setSelectedItem(initcharCR);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF:
					JComboBoxInitialCharFourth.setSelectedItem(initcharCRLF);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CTRL_P:
					JComboBoxInitialCharFourth.setSelectedItem(initcharCtrlP);
					break;

				case TelnetSessionPropertiesLogin.INITIAL_CHAR_CRCR:
					JComboBoxInitialCharFourth.setSelectedItem(initcharCRCR);
					break;

				default:
					JComboBoxInitialCharFourth.setSelectedItem(initcharEsc);
					break;
				}
				break;
			}
		}

		// The listeners are attached only after the selections above. setSelectedItem fires action
		// events, so attaching them earlier would enable Apply during loading.
		JComboBoxInitialCharFirst.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JComboBoxInitialCharSecond.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JComboBoxInitialCharThird.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JComboBoxInitialCharFourth.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
	}

	private void initExpectedStrings()
	{
		// The expected strings fill the four expect fields by position. A null or empty array
		// leaves the fields as they are, and entries past the fourth are ignored.
		String[] szKeyString = m_videoTerminal.getTelnetSessionPropertiesLogin().getAutoLoginExpected();

		if(szKeyString == null || szKeyString.length == 0)
			return;

		for(int lnIndex = 0; lnIndex < szKeyString.length; lnIndex++)
		{
			String lszExpected = szKeyString[lnIndex];

			switch(lnIndex)
			{
			case 0:
				JTextFieldExpectFirst.setText(lszExpected);
				break;

			case 1:
				JTextFieldExpectSecond.setText(lszExpected);
				break;

			case 2:
				JTextFieldExpectThird.setText(lszExpected);
				break;

			case 3:
				JTextFieldExpectFourth.setText(lszExpected);
				break;
			}
		}

		// Enable the apply button when data is typed in the client area
		JTextFieldExpectFirst.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldExpectSecond.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldExpectThird.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldExpectFourth.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
	}

	private void initDefaultLoginScript()
	{
		// A missing timeout shows the text "30". A missing success or failure string is logged and
		// shown empty, and isPageValid then rejects the empty field while auto login is on.
		String lszDefaultTimeout = m_videoTerminal.getTelnetSessionPropertiesLogin().getTimeoutValue();
		if(lszDefaultTimeout == null || lszDefaultTimeout.length() == 0)
			jTextFieldLoginTimeout.setText("30");
		else
			jTextFieldLoginTimeout.setText(lszDefaultTimeout);

		String lszDefaultSuccess = m_videoTerminal.getTelnetSessionPropertiesLogin().getSuccessString();
		if(lszDefaultSuccess == null || lszDefaultSuccess.length() == 0)
		{
			Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", "Unable to read Success String from database");
			jTextFieldSuccess.setText("");
		}
		else
			jTextFieldSuccess.setText(lszDefaultSuccess);

		String lszDefaultFailure = m_videoTerminal.getTelnetSessionPropertiesLogin().getFailureString();
		if(lszDefaultFailure == null || lszDefaultFailure.length() == 0)
		{
			Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", "Unable to read Failure String from database");
			jTextFieldFailure.setText("");
		}
		else
			jTextFieldFailure.setText(lszDefaultFailure);
	}

	/*
	 * private void initSendStrings()
	 *
	 * Initialize fields.
	 *
	 */
	private void initSendStrings()
	{

		// Uses the same positional mapping as initExpectedStrings, applied to the send fields.
		String[] szSendString = m_videoTerminal.getTelnetSessionPropertiesLogin().getAutoLoginSend();

		if(szSendString == null || szSendString.length == 0)
			return;

		for(int lnIndex = 0; lnIndex < szSendString.length; lnIndex++)
		{
			String lszSend = szSendString[lnIndex];

			switch(lnIndex)
			{
			case 0:
				JTextFieldSendFirst.setText(lszSend);
				break;

			case 1:
				JTextFieldSendSecond.setText(lszSend);
				break;

			case 2:
				JTextFieldSendThird.setText(lszSend);
				break;

			case 3:
				JTextFieldSendFourth.setText(lszSend);
				break;
			}
		}

		// Enable the apply button when data is typed in the client area
		JTextFieldSendFirst.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldSendSecond.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldSendThird.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});
		JTextFieldSendFourth.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					m_jdPropertySheet.setApplyButtonEnabled(true);
				}
			});

	}



	/*
	 * void onSetActive()
	 *
	 * Perform any processing necessary when this page is selected.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 */
	public void onSetActive()
	{
	} /* onSetActive() */

	/*
	 * boolean onOK()
	 *
	 * Write changes to the database if they were made.
	 * Report the results.
	 * Return true on success - false on failure.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * boolean - true on success
	 */
	public boolean onOk()
	{
		// If the checkbox is not checked, we still need to write this to the DB
		if(!JCheckBoxAutomateLogin.isSelected())
		{
			// Unchecked path: the terminal's current settings object is changed in place to auto
			// login off and written as it is. Edits in the locked fields are not saved, and the
			// write happens even when nothing changed. If the write fails, the in-memory flag is
			// already false.
			m_videoTerminal.getTelnetSessionPropertiesLogin().setAutoLogin(false);
			try
			{
				writeLoginPropertiesToDB(m_videoTerminal.getTelnetSessionPropertiesLogin());
			}
			catch(ExceptionRequestFailed e)
			{
				Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", e.getMessage());
				// The dialog shows a generic message; the exception text goes only to the trace
				// log.
				String lszMessage = res.getString("IDS_Could_not_update_the");
				Message.show(
					m_jft
					,lszMessage
				);
				return false;
			}

			return true;
		}

		// Checked path: once onInit has filled the boxes, each has a selection and every item is a
		// NameValue wrapping an Integer, so these casts hold.
		Integer lIntInitCharFirst = (Integer) ((NameValue) JComboBoxInitialCharFirst.getSelectedItem()).getValue();
		Integer lIntInitCharSecond = (Integer) ((NameValue) JComboBoxInitialCharSecond.getSelectedItem()).getValue();
		Integer lIntInitCharThird = (Integer) ((NameValue) JComboBoxInitialCharThird.getSelectedItem()).getValue();
		Integer lIntInitCharFourth = (Integer) ((NameValue) JComboBoxInitialCharFourth.getSelectedItem()).getValue();

		// The arrays always have four slots; blank text fields are kept as empty strings, so a
		// blank step is stored as "" rather than dropped.
		int[] lnInitChar = new int[4];
		lnInitChar[0] = lIntInitCharFirst.intValue();
		lnInitChar[1] = lIntInitCharSecond.intValue();
		lnInitChar[2] = lIntInitCharThird.intValue();
		lnInitChar[3] = lIntInitCharFourth.intValue();

		String[] lszExpected = new String[4];
		lszExpected[0] = JTextFieldExpectFirst.getText();
		lszExpected[1] = JTextFieldExpectSecond.getText();
		lszExpected[2] = JTextFieldExpectThird.getText();
		lszExpected[3] = JTextFieldExpectFourth.getText();

		String[] lszSend = new String[4];
		lszSend[0] = JTextFieldSendFirst.getText();
		lszSend[1] = JTextFieldSendSecond.getText();
		lszSend[2] = JTextFieldSendThird.getText();
		lszSend[3] = JTextFieldSendFourth.getText();

		String lszLoginTimeout = jTextFieldLoginTimeout.getText();

		String lszSuccess = jTextFieldSuccess.getText();
		String lszFailure = jTextFieldFailure.getText();

		// The new object is built only from the editors; nothing is carried over from the
		// terminal's current object.
		TelnetSessionPropertiesLogin TSPLTmp = new TelnetSessionPropertiesLogin(
			JCheckBoxAutomateLogin.isSelected()
			,lnInitChar
			,lszExpected
			,lszSend
			,lszLoginTimeout
			,lszSuccess
			,lszFailure
		);

		// Writes only when the edited settings differ from the current ones by equals, so OK with
		// no changes performs no write and returns true.
		if(!m_videoTerminal.getTelnetSessionPropertiesLogin().equals(TSPLTmp))
		{
			try
			{
				writeLoginPropertiesToDB(TSPLTmp);

				// The new object is installed on the terminal only after the write succeeds, so a
				// failed write leaves the terminal's settings unchanged.
				m_videoTerminal.setTelnetSessionPropertiesLogin(TSPLTmp);
			}
			catch(ExceptionRequestFailed e)
			{
				// Failure is handled as on the unchecked path: the error is logged, a generic
				// message is shown, and the method returns false.
				Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", e.getMessage());
				String lszMessage = res.getString("IDS_Could_not_update_the");
				Message.show(
					m_jft
					,lszMessage
				);
				return false;
			}
		}

		return true;
	} /* onOk */

	/*
	 * boolean isPageValid()
	 *
	 * Returns true if page has no errors
	 *
	 * @return boolean true if page has no errors
	 */
	public boolean isPageValid()
	{
		// If the checkbox is not checked, Return true because we don't want to validate
		if(!JCheckBoxAutomateLogin.isSelected())
		{
			// With auto login off nothing is checked, matching onOk and onApply, which then save
			// only the turned-off flag.
			return true;
		}
		// Checks run in a fixed order and stop at the first failure: expect/send steps, success,
		// failure, then timeout. Each failing check has already shown its own message and moved
		// focus.
		String[] lszExpected = new String[4];
		lszExpected[0] = JTextFieldExpectFirst.getText();
		lszExpected[1] = JTextFieldExpectSecond.getText();
		lszExpected[2] = JTextFieldExpectThird.getText();
		lszExpected[3] = JTextFieldExpectFourth.getText();

		String[] lszSend = new String[4];

		lszSend[0] = JTextFieldSendFirst.getText();
		lszSend[1] = JTextFieldSendSecond.getText();
		lszSend[2] = JTextFieldSendThird.getText();
		lszSend[3] = JTextFieldSendFourth.getText();

		if(!validateExpectSendFields(lszExpected,lszSend))
		{
			return false;
		}
		String lszSuccess = jTextFieldSuccess.getText();
		if(!validateSuccessField(lszSuccess))
		{
			return false;
		}
		String lszFailure = jTextFieldFailure.getText();
		if(!validateFailureField(lszFailure))
		{
			return false;
		}	
		String lszLoginTimeout = jTextFieldLoginTimeout.getText();
		if(!validateTimeoutField(lszLoginTimeout))
		{
			return false;
		}	
		return true;

	} /* isPageValid */

	/**
	 * Any text that Integer.parseInt rejects, including "" and "5 ", gets the not-a-number
	 * message; a number outside 0 to 600 gets the range message. Example: "600" passes and "601"
	 * fails the range test. Focus returns to the timeout field in both failure cases.
	 */
	boolean validateTimeoutField(String lszLoginTimeout)
	{
		int lnValue;
		try 
		{
			lnValue = Integer.parseInt(lszLoginTimeout);
		}

		catch (NumberFormatException e)
		{
			String lszDefaultLoginTunable = res.getString("IDS_Unable_to_set_Default");
			Message.showReasonMessage(
					m_jft
					,res.getString("IDS_Default_Login_Timeout")
					,lszDefaultLoginTunable
					);
			jTextFieldLoginTimeout.requestFocus();
			return false;
		}

		if (lnValue < TIMEOUT_MIN_VALUE || lnValue > TIMEOUT_MAX_VALUE)
		{
			String lszDefaultLoginTunable = res.getString("IDS_Unable_to_set_Default1");
			Message.showReasonMessage(
					m_jft
					,res.getString("IDS_Default_Login_Timeout")
					,lszDefaultLoginTunable
					);		
			jTextFieldLoginTimeout.requestFocus();
			return false;
		}
		return true;
	}

	/*
	 * private void writeLoginPropertiesToDB(TelnetSessionPropertiesLogin a_TSPL)
	 *
	 * Write the string associated with the TelnetSessionPropertiesLogin to the DB
	 *
	 * PARAMETERS:
	 * a_TSPL - a TelnetSessionPropertiesLogin object
	 *
	 * THROWS:
	 * ExceptionRequestFailed - if the write fails
	 *
	 */
	private void writeLoginPropertiesToDB(TelnetSessionPropertiesLogin a_TSPL) throws ExceptionRequestFailed
	{
		// The settings object serializes itself through getFormattedStringForDB; this method only
		// chooses where the result goes.
		String lszData = a_TSPL.getFormattedStringForDB();
		try
		{
			// Destination priority: m_ito with the node ID when m_ito is present; otherwise the
			// frame's unit preferences, under the Telnet key when m_bTelnet is true and the SCV
			// key when it is false, so the two session kinds are stored under different keys.
			if(m_ito != null)
			{
				m_ito.setNodeProperty(m_szNodeID, "Telnet Login Session Properties", lszData);
			}
			else if(m_jft.m_bTelnet == true)
			{
			  m_jft.m_iv.setUnitPreference(JFrameTelnet.m_szDeviceId, m_jft.m_szUnitType, "Telnet Login Session Properties", lszData);
			}
			else		
			{
			  m_jft.m_iv.setUnitPreference(JFrameTelnet.m_szDeviceId, m_jft.m_szUnitType, "SCV Login Session Properties", lszData);
			}
		}
		catch(ExceptionRequestFailed eReqFailed)
		{
			// The failure is logged and rethrown as a new exception that carries only the message
			// text, so callers see the message but not the original exception object.
			Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", " ****** writeLoginPropertiesToDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed(eReqFailed.getMessage());
		}

	} /* writeLoginPropertiesToDB(TelnetSessionPropertiesLogin a_TSPL) */


	/*
	 * void onDestroy()
	 *
	 * Perform any cleanup necessary.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 */
	public void onDestroy()
	{
	} /* onDestroy */

	/*
	 * void onHelp()
	 *
	 * Launch the Help window directly to the page appropriate to this property page.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 */
	public void onHelp()
	{
		// The help bundle is loaded on every call; if loading throws, the error is only logged and
		// no page opens.
		ResourceBundle resHelp = null;

		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			resHelp = ResourceBundle.getBundle("com.valtarex.telnet.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		}
		catch(Exception e)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.telnet.Help");
		}

		// The page opened is the one the help bundle maps IDH_TELNET_LOGIN_PROPERTIES to.
		if(resHelp != null)
			LaunchBrowserHelp.showPage(resHelp.getString("IDH_TELNET_LOGIN_PROPERTIES"));

	} /* onHelp */

	/*
	 * String getTitle()
	 *
	 * Get the title of this page as it should appear on the tab control.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * String - the page's title
	 */
	public String getTitle()
	{
		// The tab text comes from the shared bundle; the tooltip key below also titles every
		// validation message on this page.
		return res.getString("IDS_Login_Scripts");
	}

	/*
	 * String getTooltip()
	 *
	 * Get the tooltip text for this page as it should appear on the tab control.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * String - The tooltip text for the page
	 */
	public String getTooltip()
	{
		// The same key titles the validation dialogs.
		return res.getString("IDS_Session_Properties_Login_Scripts");
	} /* getTooltip() */

	/*
	 * ImageIcon getIcon()
	 *
	 * Get the icon for this page as it should appear on the tab control.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * ImageIcon - The icon for the page
	 */
	public ImageIcon getIcon()
	{
		// No icon is supplied for this page's tab.
		return null;
	} /* getIcon() */


	/*
	 * Return true if the specified String is non-empty and contains only
	 * letters, digits, the listed punctuation or characters 33..255.
	 */

	public static boolean isAlphanumeric(String a_szText)
	{
		// Null and empty input both return false, so the validators test emptiness first in order
		// to show a separate "required" message.
		if(a_szText == null)
			return false;

		if(a_szText.length() == 0)
			return false;

		// Position i is accepted if either the byte at i of the default-charset encoding or the
		// char at i passes. Java bytes are signed, so byte values above 127 are negative and never
		// match the byte tests; such characters rely on the char range 33 to 255.
		char[] lszTextAsChar = a_szText.toCharArray();
		byte[] lszTextAsByte = a_szText.getBytes();
		for(int i = 0; i < a_szText.length(); i ++)
		{
			// The byte ranges are ASCII lowercase, uppercase and digits, plus the punctuation
			// marked beside each code. The char range 33 to 255 already covers every listed code
			// except space, so space (32) passes only through the byte test. Examples: "a b"
			// passes; a tab (9) fails; a character above 255 fails the char test and is decided by
			// the byte test alone.
			if((  lszTextAsByte[i] >= 97 &&  lszTextAsByte[i] <= 122 ) ||
			        (  lszTextAsByte[i] >= 65 &&  lszTextAsByte[i] <= 90 ) ||
			        (  lszTextAsByte[i] >= 48 &&  lszTextAsByte[i] <= 57 ) ||
			        (  lszTextAsByte[i] == 46 ||  //.
			           lszTextAsByte[i] == 45 ||  //-
			           lszTextAsByte[i] == 95 ||  //_
			           lszTextAsByte[i] == 32 ||  //space
			           lszTextAsByte[i] == 92 ||  //\
			           lszTextAsByte[i] == 47 ||  // /
			           lszTextAsByte[i] == 58 ||  // :
			           lszTextAsByte[i] == 40 ||  //(
			           lszTextAsByte[i] == 41 ||  //)
			           lszTextAsByte[i] == 62 ||  // >
			           lszTextAsByte[i] == 37 ||  // %
			           lszTextAsByte[i] == 60 ) ||  // <
			        ( lszTextAsChar[i] >= (char)33 && lszTextAsChar[i] <= (char)255 )   // extended ascii
			   )
				// do nothing.  If it is within any of the acceptable ranges, everything is good.
				;
			else
				return false;
		}

		// Reached only when every position matched one of the accepted ranges.
		return true;
	} /* isAlphanumeric() */

	/**
	 * The fields named First to Fourth correspond to positions 0 to 3 of the stored
	 * initial-character, expected and send arrays.
	 */
	JPanel JPanelComponents = new JPanel();
	JCheckBox JCheckBoxAutomateLogin = new JCheckBox();
	JLabel JLabelSendInitialCharacter = new JLabel();
	JLabel JLabelExpectFirst = new JLabel();
	JLabel JLabelSendFirst = new JLabel();
	JComboBox JComboBoxInitialCharFirst = new JComboBox();
	JTextFieldValtarex JTextFieldExpectFirst = new JTextFieldValtarex();
	JTextFieldValtarex JTextFieldSendFirst = new JTextFieldValtarex();
	JComboBox JComboBoxInitialCharSecond = new JComboBox();
	JTextFieldValtarex JTextFieldExpectSecond = new JTextFieldValtarex();
	JTextFieldValtarex JTextFieldSendSecond = new JTextFieldValtarex();
	JComboBox JComboBoxInitialCharThird = new JComboBox();
	JTextFieldValtarex JTextFieldExpectThird = new JTextFieldValtarex();
	JTextFieldValtarex JTextFieldSendThird = new JTextFieldValtarex();
	JComboBox JComboBoxInitialCharFourth = new JComboBox();
	JTextFieldValtarex JTextFieldExpectFourth = new JTextFieldValtarex();
	JTextFieldValtarex JTextFieldSendFourth = new JTextFieldValtarex();
	JLabel jLabelSuccess = new JLabel();
	JTextFieldValtarex jTextFieldSuccess = new JTextFieldValtarex();
	JLabel jLabelFailure = new JLabel();
	JTextFieldValtarex jTextFieldFailure = new JTextFieldValtarex();
	JPanel jPanelDefaultLogin = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabelDefaultLogin = new JLabel();
	JTextFieldValtarex jTextFieldLoginTimeout = new JTextFieldValtarex();
	JButton jButtonReset = new JButton();

	/**
	 * Routes item events to the checkbox handler; the source check ignores any other sender,
	 * though only the checkbox registers this listener.
	 */
	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			Object object = e.getSource();
			if(object == JCheckBoxAutomateLogin)
				JCheckBoxAutomateLogin_itemStateChanged(e);
		}
	}

	/**
	 * Fires on both checking and unchecking, including the setSelected call in onInit.
	 */
	void JCheckBoxAutomateLogin_itemStateChanged(ItemEvent e)
	{
		enableLoginControls(JCheckBoxAutomateLogin.isSelected());

	}

	/**
	 * Combos are disabled, but text fields are only made read-only, so their text can still be
	 * selected and copied while auto login is off. Reset is disabled as well, so defaults can be
	 * loaded only with auto login on.
	 */
	private void enableLoginControls(boolean lbEnable)
	{
		JComboBoxInitialCharFirst.setEnabled(lbEnable);
		JComboBoxInitialCharSecond.setEnabled(lbEnable);
		JComboBoxInitialCharThird.setEnabled(lbEnable);
		JComboBoxInitialCharFourth.setEnabled(lbEnable);

		JTextFieldExpectFirst.setEditable(lbEnable);
		JTextFieldExpectSecond.setEditable(lbEnable);
		JTextFieldExpectThird.setEditable(lbEnable);
		JTextFieldExpectFourth.setEditable(lbEnable);

		JTextFieldSendFirst.setEditable(lbEnable);
		JTextFieldSendSecond.setEditable(lbEnable);
		JTextFieldSendThird.setEditable(lbEnable);
		JTextFieldSendFourth.setEditable(lbEnable);

		jButtonReset.setEnabled(lbEnable);
		jTextFieldSuccess.setEditable(lbEnable);
		jTextFieldFailure.setEditable(lbEnable);
		jTextFieldLoginTimeout.setEditable(lbEnable);

	}

	/*
	 * public boolean onApply()
	 *
	 * Write changes to the database if they were made.
	 * Report the results.
	 * Return true on success - false on failure.
	 *
	 * PARAMETERS:
	 *
	 * RETURNS:
	 * boolean - true on success
	 */
	public boolean onApply()
	{
		// If the checkbox is not checked, we still need to write this to the DB
		if(!JCheckBoxAutomateLogin.isSelected())
		{
			// Same unchecked path as onOk: the current settings are saved as they are with auto
			// login false, and edits in the fields are ignored.
			m_videoTerminal.getTelnetSessionPropertiesLogin().setAutoLogin(false);
			try
			{
				writeLoginPropertiesToDB(m_videoTerminal.getTelnetSessionPropertiesLogin());
			}
			catch(ExceptionRequestFailed e)
			{
				Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", e.getMessage());
				String lszMessage = res.getString("IDS_Could_not_update_the");
				Message.show(
					m_jft
					,lszMessage
				);
				return false;
			}

			return true;
		}

		// The casts hold only after onInit has filled the combo boxes, as in onOk.
		Integer lIntInitCharFirst = (Integer) ((NameValue) JComboBoxInitialCharFirst.getSelectedItem()).getValue();
		Integer lIntInitCharSecond = (Integer) ((NameValue) JComboBoxInitialCharSecond.getSelectedItem()).getValue();
		Integer lIntInitCharThird = (Integer) ((NameValue) JComboBoxInitialCharThird.getSelectedItem()).getValue();
		Integer lIntInitCharFourth = (Integer) ((NameValue) JComboBoxInitialCharFourth.getSelectedItem()).getValue();

		int[] lnInitChar = new int[4];
		lnInitChar[0] = lIntInitCharFirst.intValue();
		lnInitChar[1] = lIntInitCharSecond.intValue();
		lnInitChar[2] = lIntInitCharThird.intValue();
		lnInitChar[3] = lIntInitCharFourth.intValue();

		// Key strings

		String[] lszExpected = new String[4];
		lszExpected[0] = JTextFieldExpectFirst.getText();
		lszExpected[1] = JTextFieldExpectSecond.getText();
		lszExpected[2] = JTextFieldExpectThird.getText();
		lszExpected[3] = JTextFieldExpectFourth.getText();

		String[] lszSend = new String[4];
		lszSend[0] = JTextFieldSendFirst.getText();
		lszSend[1] = JTextFieldSendSecond.getText();
		lszSend[2] = JTextFieldSendThird.getText();
		lszSend[3] = JTextFieldSendFourth.getText();

		// onApply checks only the expect/send steps and the timeout before saving; the success and
		// failure checks run in isPageValid.
		if(!validateExpectSendFields(lszExpected,lszSend))
		{
			return false;
		}
		String lszLoginTimeout = jTextFieldLoginTimeout.getText();
		String lszSuccess = jTextFieldSuccess.getText();
		String lszFailure = jTextFieldFailure.getText();
		// The timeout is checked after the expect/send steps, so when both are wrong only the
		// expect/send message appears.
		if(!validateTimeoutField(lszLoginTimeout))
		{
			return false;
		}
		TelnetSessionPropertiesLogin TSPLTmp = new TelnetSessionPropertiesLogin(
			JCheckBoxAutomateLogin.isSelected()
			,lnInitChar
			,lszExpected
			,lszSend
			,lszLoginTimeout
			,lszSuccess
			,lszFailure
		);

		// Follows the same compare, write, then install order as onOk, so a failed write leaves
		// the terminal's settings unchanged.
		if(!m_videoTerminal.getTelnetSessionPropertiesLogin().equals(TSPLTmp))
		{
			try
			{
				writeLoginPropertiesToDB(TSPLTmp);

				m_videoTerminal.setTelnetSessionPropertiesLogin(TSPLTmp);
			}
			catch(ExceptionRequestFailed e)
			{
				Trace.logError("JPropertySheetPageSessionPropertiesLoginScripts", e.getMessage());
				String lszMessage = res.getString("IDS_Could_not_update_the");
				Message.show(m_jft, lszMessage);
				return false;
			}
		}

		// Repaints after a successful apply, whether or not a write took place.
		repaint();

		return true;
	} // onApply

	/*
	 * boolean validateSuccessField
	 *
	 * Make sure the success field entry is valid
	 *
	 */

	boolean validateSuccessField(String a_szSuccess)
	{ 
	    // Expects a non-null string, as getText supplies. Checks run in order: empty, then
	    // characters, then length. For empty text, focus moves before the dialog opens; for the
	    // later failures it moves after.
	    if(a_szSuccess.length() == 0)
	    { 
	        // string is empty - report as "Invalid". 
	        jTextFieldSuccess.requestFocus();
	        Message.showReasonMessage(
    	        m_jft,
	            res.getString("IDS_Session_Properties_Login_Scripts"),
	             res.getString("IDS_Invalid_Success_String") + res.getString("IDS_Field_Required") 
    	    );
	    
	    	return false;
	    } 

	    // Check for non-alphanumeric characters 
	    if(isAlphanumeric(a_szSuccess) == false)
	    {
	        // Reached only for non-empty text that contains a character isAlphanumeric rejects.
	        String lszTmp = res.getString("IDS_Invalid_Success_String") + res.getString("IDS_Invalid_String1");
	        Message.showReasonMessage(
	                m_jft, 
	                res.getString("IDS_Session_Properties_Login_Scripts"),
	                lszTmp
	               );

	        jTextFieldSuccess.grabFocus();

	        return false;
	    } 

	    // The lower bound cannot trigger because empty text returned earlier; only the
	    // 256-character upper limit applies. Example: 257 letters pass the character check and
	    // fail here, with 1 and 256 passed as the message pattern's arguments.
	    if(a_szSuccess.length() < 1 || a_szSuccess.length() > 256)
	    {
	        Object[] args = {String.valueOf(1), String.valueOf(256)}; 

	        String lszTmp = res.getString("IDS_Invalid_Success_String") + res.getString("IDS_Invalid_Length_Reason"); 
	        String lszMessage = MessageFormat.format(lszTmp, args);
	        Message.showReasonMessage(
	            	m_jft,
	            	res.getString("IDS_Session_Properties_Login_Scripts"),
	            	lszMessage
	        	);
	        jTextFieldSuccess.grabFocus();
	        
	        return false;
	    } 
	    else
	    { 
	    	return true; 
	    } 
	} 

	/*
	 * boolean validateFailureField
	 *
	 * Make sure the failure field entry is valid
	 *
	 */

	boolean validateFailureField(String a_szFailure)
	{
	    // Applies the same three checks as validateSuccessField, in the same order, to the failure
	    // field.
	    if(a_szFailure.length() == 0)
	    { 
	        // string is empty - report as "Invalid". 
	        jTextFieldFailure.requestFocus();
		    Message.showReasonMessage(
		        m_jft,
		            res.getString("IDS_Session_Properties_Login_Scripts"),
		            res.getString("IDS_Invalid_Failure_String") + res.getString("IDS_Field_Required") 
			);
	    
	        return false;
	    } 

		// Check for non-alphanumeric characters 
		if(isAlphanumeric(a_szFailure) == false)
		{
			String lszTmp = res.getString("IDS_Invalid_Failure_String") + res.getString("IDS_Invalid_String1");
		    Message.showReasonMessage(
		            m_jft, 
		            res.getString("IDS_Session_Properties_Login_Scripts"),
		            lszTmp
		          );

		   	jTextFieldFailure.grabFocus(); 	    

		    return false;
		} 

		// As in validateSuccessField, only the 256-character limit can fail here.
		if(a_szFailure.length() < 1 || a_szFailure.length() > 256)
		{
		    Object[] args = {String.valueOf(1), String.valueOf(256)}; 

		    String lszTmp = res.getString("IDS_Invalid_Failure_String") + res.getString("IDS_Invalid_Length_Reason"); 
		    String lszMessage = MessageFormat.format(lszTmp, args);
		    Message.showReasonMessage(
		        	m_jft,
		        	res.getString("IDS_Session_Properties_Login_Scripts"),
		        	lszMessage
		    	);
		    
		    jTextFieldFailure.grabFocus();
		    
		    return false;
		} 
	    else
	    { 
		    return true; 
	    } 
	} 

	/*
	 * boolean validateExpectSendFields(String[] a_szExpectFields, String[] a_szSendFields)
	 *
	 * Make sure key strings and send strings are valid
	 *
	 */

	boolean validateExpectSendFields(String[] a_szExpectFields, String[] a_szSendFields)
	{
		// First pass, over steps 1 to 4 in order: a send string without an expect string in the
		// same step is rejected. An expect string with an empty send passes, and so does a fully
		// empty step. Example: expect[1] "" and send[1] "pwd" stops here with IDS_Error_2 and
		// focus on the second expect field. Both arrays need at least four non-null entries.
		if(a_szExpectFields[0].length() == 0 && a_szSendFields[0].length() > 0)
		{
			Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
			// The message reuses the expect-length error text, formatted with the minimum and
			// maximum expected-string lengths.
			String lszMessage = MessageFormat.format(res.getString("IDS_Error_1"), args);
			JTextFieldExpectFirst.requestFocus();
			Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
			return false;
		}

		if(a_szExpectFields[1].length() == 0 && a_szSendFields[1].length() > 0)
		{
			Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
			String lszMessage = MessageFormat.format(res.getString("IDS_Error_2"), args);
			JTextFieldExpectSecond.requestFocus();
			Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
			return false;
		}

		if(a_szExpectFields[2].length() == 0 && a_szSendFields[2].length() > 0)
		{
			Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
			String lszMessage = MessageFormat.format(res.getString("IDS_Error_3"), args);
			JTextFieldExpectThird.requestFocus();
			Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
			return false;
		}

		if(a_szExpectFields[3].length() == 0 && a_szSendFields[3].length() > 0)
		{
			Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
			String lszMessage = MessageFormat.format(res.getString("IDS_Error_4"), args);
			JTextFieldExpectFourth.requestFocus();
			Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
			return false;

		}

		// Check for non-alphanumeric characters
		if(a_szExpectFields[0].length() > 0)
		{
			// Second pass: each non-empty expect string must pass isAlphanumeric and then the
			// expected-length bounds, and the character error is reported before the length error.
			if(isAlphanumeric(a_szExpectFields[0]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_first_expect1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectFirst.grabFocus();
				return false;
			}

			// The length error uses the same per-step message key as the missing-expect case in
			// the first pass.
			if(a_szExpectFields[0].length() < TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH || a_szExpectFields[0].length() > TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
				String lszMessage = MessageFormat.format(res.getString("IDS_Error_1"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectFirst.grabFocus();
				return false;
			}
		}

		if(a_szExpectFields[1].length() > 0)
		{
			if(isAlphanumeric(a_szExpectFields[1]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_second_expect1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectSecond.grabFocus();
				return false;
			}

			if(a_szExpectFields[1].length() < TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH || a_szExpectFields[1].length() > TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
				String lszMessage = MessageFormat.format(res.getString("IDS_Error_2"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectSecond.grabFocus();
				return false;
			}
		}

		if(a_szExpectFields[2].length() > 0)
		{
			if(isAlphanumeric(a_szExpectFields[2]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_third_expect1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectThird.grabFocus();
				return false;
			}

			if(a_szExpectFields[2].length() < TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH || a_szExpectFields[2].length() > TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
				String lszMessage = MessageFormat.format(res.getString("IDS_Error_3"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectThird.grabFocus();
				return false;
			}
		}

		if(a_szExpectFields[3].length() > 0)
		{
			if(isAlphanumeric(a_szExpectFields[3]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_fourth_expect1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectFourth.grabFocus();
				return false;
			}

			if(a_szExpectFields[3].length() < TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH || a_szExpectFields[3].length() > TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_EXPECTEDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_EXPECTEDSTRING_LENGTH)};
				String lszMessage = (MessageFormat.format(res.getString("IDS_Error_4"), args));
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldExpectFourth.grabFocus();
				return false;
			}
		}


		// Check for non-alphanumeric characters
		if(a_szSendFields[0].length() > 0)
		{
			// Third pass applies the same two checks to non-empty send strings, with the
			// send-length bounds and message keys IDS_Error_5 to IDS_Error_8. Because of the first
			// pass, every send string checked here has an expect string in the same step.
			if(isAlphanumeric(a_szSendFields[0]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_first_send_field1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldSendFirst.grabFocus();
				return false;
			}

			if(a_szSendFields[0].length() < TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH || a_szSendFields[0].length() > TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)};
				String lszTmp = MessageFormat.format(res.getString("IDS_Error_5"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszTmp);
				JTextFieldSendFirst.grabFocus();
				return false;
			}
		}

		if(a_szSendFields[1].length() > 0)
		{
			if(isAlphanumeric(a_szSendFields[1]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_second_send_field1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldSendSecond.grabFocus();
				return false;
			}

			if(a_szSendFields[1].length() < TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH || a_szSendFields[1].length() > TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)};
				String lszTmp = MessageFormat.format(res.getString("IDS_Error_6"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszTmp);
				JTextFieldSendSecond.grabFocus();
				return false;
			}
		}

		if(a_szSendFields[2].length() > 0)
		{
			if(isAlphanumeric(a_szSendFields[2]) == false)
			{
				// Report error
				String lszMessage = res.getString("IDS_The_third_send_field1");
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
				JTextFieldSendThird.grabFocus();
				return false;
			}

			if(a_szSendFields[2].length() < TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH || a_szSendFields[2].length() > TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)};
				String lszTmp = MessageFormat.format(res.getString("IDS_Error_7"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszTmp);
				JTextFieldSendThird.grabFocus();
				return false;
			}
		}

		if(a_szSendFields[3].length() > 0)
		{
			if(isAlphanumeric(a_szSendFields[3]) == false)
			{
			// Report error
			String lszMessage = res.getString("IDS_The_fourth_send_field1");
			Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszMessage);
			JTextFieldSendFourth.grabFocus();
			return false;
			}

			if(a_szSendFields[3].length() < TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH || a_szSendFields[3].length() > TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)
			{
				Object[] args = {String.valueOf(TelnetSessionPropertiesLogin.MIN_SENDSTRING_LENGTH), String.valueOf(TelnetSessionPropertiesLogin.MAX_SENDSTRING_LENGTH)};
				String lszTmp = MessageFormat.format(res.getString("IDS_Error_8"), args);
				Message.showReasonMessage(m_jft, res.getString("IDS_Session_Properties_Login_Scripts"), lszTmp);
				JTextFieldSendFourth.grabFocus();
				return false;
			}
		}
		// Every step either passed or was entirely blank.
		return true;
	}

	/**
	 * Loads the frame's default script into the editors; does nothing when the frame has no
	 * default script.
	 */
	void jButtonReset_actionPerformed(ActionEvent e)
	{
		if(m_jft.m_dlsScript == null)
			return;

		// Each stored value is used directly as a list index, so value n selects the item at index
		// n in initInitialChar's addItem order: 0 selects ESC and 5 selects CR+CR. Each array must
		// hold at least four entries. Selecting by index fires the combos' action listeners and so
		// enables Apply; setText on the fields does not.
		int[] lnArrInitialChar = m_jft.m_dlsScript.getInitialCharacter();
		JComboBoxInitialCharFirst.setSelectedIndex(lnArrInitialChar[0]);
		JComboBoxInitialCharSecond.setSelectedIndex(lnArrInitialChar[1]);
		JComboBoxInitialCharThird.setSelectedIndex(lnArrInitialChar[2]);
		JComboBoxInitialCharFourth.setSelectedIndex(lnArrInitialChar[3]);

		// The expected and send strings fill the four fields by position, replacing whatever the
		// user had typed.
		String[] lszExpectedString = m_jft.m_dlsScript.getExpectedStrings();
		JTextFieldExpectFirst.setText(lszExpectedString[0]);
		JTextFieldExpectSecond.setText(lszExpectedString[1]);
		JTextFieldExpectThird.setText(lszExpectedString[2]);
		JTextFieldExpectFourth.setText(lszExpectedString[3]);

		String[] lszSendStrings = m_jft.m_dlsScript.getSendStrings();
		JTextFieldSendFirst.setText(lszSendStrings[0]);
		JTextFieldSendSecond.setText(lszSendStrings[1]);
		JTextFieldSendThird.setText(lszSendStrings[2]);
		JTextFieldSendFourth.setText(lszSendStrings[3]);

		jTextFieldSuccess.setText(m_jft.m_dlsScript.getSuccessString());
		jTextFieldFailure.setText(m_jft.m_dlsScript.getFailureString());
		
	    // The timeout resets to the fixed text "30" rather than to a value taken from the default
	    // script.
	    String lszDefaultLoginTunable = "30";
	    jTextFieldLoginTimeout.setText(lszDefaultLoginTunable);
	}

	// Document for the timeout field: limits the length and rejects a leading space
	public static class DefaultStyledDocumentDefaultTimeout extends DefaultStyledDocument
	{
	    /**
	     * Maximum document length in characters; an insert that would exceed it is refused as a
	     * whole.
	     */
	    int nMaxCharacters;
	    private final JPropertySheetPageSessionPropertiesLoginScripts scripts;

	     /**
	      * jbInit creates this document with a limit of 3 for the timeout field.
	      */
	     public DefaultStyledDocumentDefaultTimeout(JPropertySheetPageSessionPropertiesLoginScripts scripts,int nMaxCharacters)
	    {
		    this.scripts = scripts;
		    this.nMaxCharacters = nMaxCharacters;
	    }

	    /**
	     * Only the exact one-character string " " at offset 0 is refused, with a beep, so a typed
	     * value cannot start with a space.
	     */
	    public void insertString (int offs, String str, AttributeSet a)throws
	    BadLocationException
	    {
	        if(str.compareTo(" ") == 0 && offs == 0)
	        {
	            Toolkit.getDefaultToolkit().beep();
	            return;
	        }

	        // The whole insert is tested against the limit. With "12" present, typing "3" gives
	        // length 3 and is accepted, while pasting "34" would give 4 and is refused with a
	        // beep, leaving "12".
	        if (getLength()+str.length() <= nMaxCharacters)
	            super.insertString(offs, str, a);
	        else
	            Toolkit.getDefaultToolkit().beep();
	    }
	}
} /* class JPropertySheetPageSessionPropertiesLoginScripts */
