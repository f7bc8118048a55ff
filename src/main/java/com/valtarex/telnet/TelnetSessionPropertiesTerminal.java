package com.valtarex.telnet;

import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Bundle containing logic related to creating and validating
 * a Telnet session's Terminal Properties.
 */
public class TelnetSessionPropertiesTerminal {

	/**
	 * Loaded once for the class; a missing bundle makes class initialization fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * The terminal size in characters,
	 * i.e. columns and rows.
	 */
	private Dimension m_dTerminalSize;

	/**
	 * The maximum number of columns supported
	 * by the terminal.
	 */
	public static final int MAX_NUMBER_COLUMNS = 132;

	/**
	 * The maximum number of rows supported
	 * by the terminal.
	 */
	public static final int MAX_NUMBER_ROWS = 48;
 
	/**
	 * The number of rows that determine
	 * the largest area the terminal will
	 * support, depends on current fonts.
	 */
	public static final int NUMBER_ROWS_24 = 24;
 
	/**
	 * The number of rows that determine
	 * the largest area the terminal will
	 * support, depends on current fonts.
	 */
	public static final int NUMBER_ROWS_48 = 48;

	/**
	 * The number of columns that determine
	 * the largest area the terminal will
	 * support, depends on current fonts.
	 */
	public static final int NUMBER_COLUMNS_80 = 80;

	/**
	 * The number of columns that determine
	 * the largest area the terminal will
	 * support, depends on current fonts.
	 */
	public static final int NUMBER_COLUMNS_132 = 132;

	/**
	 * The Telnet terminal mode, i.e. VT100,
	 * Wyse50, IBM3151, VT220, Ascii.
	 */
	private int m_nTerminalMode;

	/**
	 * VT100 terminal emulation mode.
	 */
	public static final int MODE_VT100 = 1;

	/**
	 * ASCII terminal emulation mode.
	 */
	public static final int MODE_ASCII = 2;
 
	/**
	 * VT100+ terminal emulation mode.
	 */
	public static final int MODE_VT100Plus = 3;
 
	/**
	 * VT102 terminal emulation mode.
	 */
	public static final int MODE_VT102 = 4;
 
	/**
	 * VT220 terminal emulation mode.
	 */
	public static final int MODE_VT220 = 5;

	/**
	 * VT320 terminal emulation mode.
	 */
	public static final int MODE_VT320 = 6;
 
	/**
	 * Wyse50 terminal emulation mode.
	 */
	public static final int MODE_WYSE50 = 7;
 
	/**
	 * IBM3151 terminal emulation mode.
	 */
	public static final int MODE_IBM3151 = 8;
	
	/**
	 * IBM5250 terminal emulation mode.
	 */
	public static final int MODE_IBM5250 = 9;

	/**
	 * VT52 terminal emulation mode.
	 */
	public static final int MODE_VT52 = 10;

	/**
	 * Determines whether the arrow keys will use VT100 
	 * or ANSI modes: VT100 2 letter sequences or ANSI 
	 * 3 letter sequences,
 	 */
	private int m_nVT100ArrowKeys;

	/**
	 * Enables VT100 2 letter sequences, used
	 * for arrow keys.
	 */
	public static final int ARROW_KEYS_VT100 = 1;

	/**
	 * Enables ANSI 3 letter sequences, used
	 * for arrow keys.
	 */
	public static final int ARROW_KEYS_ANSI = 2;
	
	
	/**
	 * The String representing the terminal's ID.
	 */
	private String m_szTerminalID;

	/**
	 * The size of the terminal's history buffer
	 * in lines.
	 */
	private int m_nHistoryBufferSize;

	/** 
	 * The maximum allowed history buffer size (lines).
	 */
	public static final int MAX_HISTORY_BUFFER_SIZE = 1000;

	/**
	 * <CODE>true</CODE> Inbound New Line mode
	 * is enabled, i.e. the terminal will 
	 * convert carriage returns to a carriage 
	 * return/line feed.
	 */
	private boolean m_bInboundNewLineMode;

	/**
	 * <CODE>true</CODE> Outbound New Line mode
	 * is enabled, i.e. the telnet client will 
	 * convert a carriage return to a carriage
	 * return/line feed. 
	 */
	private boolean m_bOutboundNewLineMode;

	/**
	 * Auto Line Wrap mode is <CODE>true</CODE> 
	 * if terminal line wrap is toggled on.
	 */
	private boolean m_bAutoLineWrap;

	/**
	 * Local Echo is <CODE>true</CODE> if the 
	 * user's Telnet session will display locally 
	 * typed text.
	 */
	private boolean m_bLocalEcho;
	
	/**
	 * Strip8thBit is <CODE>true</CODE> if the 
	 * user's Telnet session will strip the
	 * 8th bit of all characters received.
	 */
	private boolean m_bStrip8thBit;

 	/**
	 * All macro groups and sequences in the current macro
	 * set. Will contain "ALL" along with each of the macro
	 * groups (n+1 Strings).
	 */
	String[] m_szaMacroGroups = {
		res.getString("IDS_All")};
		

	/**
	 * The current group of
	 * macros. Strictly for
	 * display purposes on
	 * the macro menu.
	 */
	String m_szSelectedMacroGroup;
	
	/**
	 * Number of macro groups.
	 */
	int m_nMacroGroups = 0;

	/**
	 * The default total number of Terminal 
	 * Properties that are saved to a String
	 * for storage in the database. See the 
	 * getFormattedStringForDB method of 
	 * this class.
	 */
	public static final int TOTAL_NUMBER_TERMINAL_PROPERTIES = 11;


	/**
	 * Constructs a Telnet terminal configuration. 
	 * @param dTerminalSize The desired terminal size
	 * (columns, rows).
	 * @param nTerminalMode The desired terminal mode.
	 * @param szTerminalID The terminal ID.
	 * @param nHistoryBufferSize The desired history buffer size.
	 * @param bInboundNewLineMode If <CODE>true</CODE> Inbound 
	 * New Line mode will be enabled.
	 * @param bOutboundNewLineMode If <CODE>true</CODE> Outbound 
	 * New Line mode will be enabled.
	 * @param bAutoLineWrap If <CODE>true</CODE> Auto Line Wrap 
	 * mode will be enabled.
	 * @param bLocalEcho If <CODE>true</CODE> Local Echo mode 
	 * will be enabled.
	 * @param bStrip8thBit If <CODE>true</CODE> 8th bit stripping
	 * will be enforced.
	 * @param nVT100ArrowKeys Enables either VT100 or ANSI
	 * arrow key modes.
	 * @param szSelectedMacroGroup The current macro group.
	 */
	public TelnetSessionPropertiesTerminal(
		Dimension dTerminalSize,
		int nTerminalMode, 
		String szTerminalID,
		int nHistoryBufferSize,
		boolean bInboundNewLineMode,
		boolean bOutboundNewLineMode,
		boolean bAutoLineWrap,
		boolean bLocalEcho, 
		boolean bStrip8thBit,
		int nVT100ArrowKeys,
		String szSelectedMacroGroup) 
	{
		m_dTerminalSize       = dTerminalSize;
		m_nTerminalMode       = nTerminalMode;
		m_szTerminalID        = szTerminalID;
		m_nHistoryBufferSize  = nHistoryBufferSize;
		m_bInboundNewLineMode = bInboundNewLineMode;
		m_bOutboundNewLineMode= bOutboundNewLineMode;
		m_bAutoLineWrap       = bAutoLineWrap;
		m_bLocalEcho          = bLocalEcho;
		m_bStrip8thBit        = bStrip8thBit;
		m_nVT100ArrowKeys     = nVT100ArrowKeys;
		m_szSelectedMacroGroup= szSelectedMacroGroup;
	}

 
	/**
	 * Constructs a Telnet terminal configuration
	 * from a Formatted String, falling back to the
	 * default values if it is missing or not valid.
	 * @param szValue The Formatted String from the database.
	 */
	public TelnetSessionPropertiesTerminal(String szValue) {
 
		//
		// Make sure the String isn't null or zero length.
		// If it IS, we have to set the terminal properties
		// to their default values: 80x24, VT102, No Local
		// Echo, etc.
		//
		if (szValue == null ||
			szValue.length() == 0)
		{
			// If the string has fewer than two tokens, m_dTerminalSize stays null, and equals and
			// getFormattedStringForDB would throw on it.
			setDefaultProperties();
		}
		//
		// This is the normal case, where the Formatted String
		// containing all of the terminal properties is passed.
		//
		else
		{
			//
			// Now, let's get these values.
			// Break apart the Formatted String by "," and
			// Switch each Terminal value, then convert the
			// String value to the proper field.
			//
			StringTokenizer st = new StringTokenizer(szValue, ",");
			Integer i;
			int nCount = 0;
			// Columns are held until the rows token arrives, so the Dimension is built only when
			// both are known, for example "80,24" gives 80x24.
			int nColumns = 0;
			int nRows = 0;
			
			try {
				//
				// While there are still tokens, get the
				// corresponding value and add it to the
				// local values.
				//
				while (st.hasMoreTokens()) {
					// StringTokenizer skips empty fields, so one empty field moves every later
					// value into the wrong slot.
					String szElement = st.nextToken().trim();
					
					switch(nCount++){
						//
						// Terminal Size, Columns
						//
						case 0 :
							// A non-numeric value here or in the other integer fields throws
							// NumberFormatException and triggers the defaults.
							i = Integer.valueOf(szElement);
							nColumns = i.intValue();
							break;
						//
						// Terminal Size, Rows
						//
						case 1 :
							i = Integer.valueOf(szElement);
							nRows = i.intValue();
							m_dTerminalSize = new Dimension(nColumns, nRows);
							break;
						//
						// Terminal Mode
						//
						case 2 :
							i = Integer.valueOf(szElement);
							m_nTerminalMode = i.intValue();
							break;
						//
						// Terminal ID
						//
						case 3 :
							if (szElement.equals("null"))
								m_szTerminalID = "";
							else
								m_szTerminalID = szElement;
							break;
						//
						// History Buffer Size
						//
						case 4 :
							i = Integer.valueOf(szElement);
							m_nHistoryBufferSize = i.intValue();
							break;
						//
						// Inbound New Line Mode
						//
						case 5 :
							// Any text other than "true" in any case parses as false without
							// falling back to defaults.
							m_bInboundNewLineMode = Boolean.valueOf(szElement).booleanValue();
							break;
						//
						// Outbound New Line Mode
						//
						case 6 :
							m_bOutboundNewLineMode = Boolean.valueOf(szElement).booleanValue();
							break;
						//
						// Auto Line Wrap
						//
						case 7 :
							m_bAutoLineWrap = Boolean.valueOf(szElement).booleanValue();
							break;
						//
						// Local Echo
						//
						case 8 :
							m_bLocalEcho = Boolean.valueOf(szElement).booleanValue();
							break;
						//
						// Strip8thBit
						//
						case 9 :
							m_bStrip8thBit = Boolean.valueOf(szElement).booleanValue();
							break;
						//
						// VT100ArrowKeys
						//
						case 10 :
							i = Integer.valueOf(szElement);
							m_nVT100ArrowKeys = i.intValue();
							break;
						//
						// Currently selected macro group.
						//
						case 11 :
							// Stored as read; unlike the terminal ID, "null" is not turned into an
							// empty string here.
							m_szSelectedMacroGroup = szElement;
							break;
					}
				}			
			} catch (NumberFormatException nfe) {
				// Fields parsed before the bad token are overwritten, because setDefaultProperties
				// assigns every property.
				setDefaultProperties();
			}
		}
	}
 
	/*
	 * This silly method is just used to make the code
	 * cleaner. It is only called by the constructor
	 * if it is unable to retrieve valid attributes 
	 * for any reason.
	 */
	private void setDefaultProperties() {
		
		//
		// Set the terminal Size to 80x24.
		// Set the terminal Mode to VT102.
		// Set the terminal ID to "ansi".
		// Set the history buffer size to 256 lines.
		// Set the Inbound New Line mode to false.
		// Set the Outbound New Line mode to false.
		// Set the Auto Line Wrap mode flag to true.
		// Set the Local Echo mode flag to false.
		// Set the Strip 8th Bit flag to false.
		// Set the arrow key mode to VT100.
		// Set the selected macro group to "All".
		//
		m_dTerminalSize       = new Dimension(NUMBER_COLUMNS_80, NUMBER_ROWS_24);
		m_nTerminalMode       = MODE_VT102;
		m_szTerminalID        = "ansi";
		m_nHistoryBufferSize  = 256;
		m_bInboundNewLineMode = false;
		m_bOutboundNewLineMode= false;
		m_bAutoLineWrap       = true;
		m_bLocalEcho          = false;
		m_bStrip8thBit        = false;
		m_nVT100ArrowKeys     = ARROW_KEYS_VT100;
		// This is the literal "All", which may differ from the localized IDS_All entry placed in
		// m_szaMacroGroups.
		m_szSelectedMacroGroup = "All";
	}
		
	/**
	 * Returns a String used to store the 
	 * properties in the database: columns, rows,
	 * terminal mode, terminal ID, history buffer
	 * size, inbound and outbound new line modes,
	 * auto line wrap, local echo, strip 8th bit,
	 * arrow key mode and the selected macro group,
	 * separated by commas. An empty terminal ID
	 * is saved as "null".
	 *	
	 * This method should only be called
	 * if the Terminal Properties has been checked
	 * for validity.
 	 * 
	 * @return String The composite terminal properties 
	 * Formatted String to be saved in the database.  
	 */	
	public String getFormattedStringForDB() {
		
		StringBuffer sbBuffer = new StringBuffer();
		
		//
		// Save the terminal size as 1 String:
		// Columns, comma separator, Rows.
		// Ensure the terminal size consists
		// of 2 Strings separated by a comma.
		//
		sbBuffer.append(Integer.toString(m_dTerminalSize.width));
		sbBuffer.append(",");
		sbBuffer.append(Integer.toString(m_dTerminalSize.height));
		sbBuffer.append(",");

		//
		// Save the terminal mode.
		//
		sbBuffer.append(Integer.toString(m_nTerminalMode));
		sbBuffer.append(",");
		
		//
		// Save the Telnet terminal's ID.
		//
		if (m_szTerminalID.equals("")) {
			// The terminal ID must be non-null here; an empty ID is written as "null" so the
			// tokenizer keeps the field.
			sbBuffer.append("null");
		}
		else {
			sbBuffer.append(m_szTerminalID);
		}
		sbBuffer.append(",");
 
		//
		// Save the history buffer size in
		// number of lines.
		//
		sbBuffer.append(Integer.toString(m_nHistoryBufferSize));
		sbBuffer.append(",");

		//
		// Save whether Inbound New Line mode is
		// enabled, i.e. the terminal will convert
		// a carriage return to a carriage return,
		// line feed.
		//
		sbBuffer.append(m_bInboundNewLineMode);
		sbBuffer.append(",");
 
		//
		// Save whether Outbound New Line mode is
		// enabled, i.e. the Telnet client will convert
		// a carriage return to a carriage return, 
		// line feed.
		//
		sbBuffer.append(m_bOutboundNewLineMode);
		sbBuffer.append(",");

		//
		// Save the auto line wrap setting.
		//
		sbBuffer.append(m_bAutoLineWrap);
		sbBuffer.append(",");
		
		//
		// Save the local echo mode.
		//
		sbBuffer.append(m_bLocalEcho);
		sbBuffer.append(",");
		
		//
		// Save the strip 8th bit status.
		//
		sbBuffer.append(m_bStrip8thBit);
		sbBuffer.append(",");
		
		//
		// Save the VT100ArrowKeys mode.
		//
		sbBuffer.append(Integer.toString(m_nVT100ArrowKeys));
		sbBuffer.append(",");

		//
		// Save the currently selected macro group.
		//
		sbBuffer.append(m_szSelectedMacroGroup);		

		//
		// Return the Formatted String
		// for storage in the database.
		//
		return sbBuffer.toString();
	}
 
	 
	/**
	* Returns the Telnet session terminal's size.
	* @return Dimension The Telnet terminal's size 
	* in characters, i.e. columns, rows.
	*/
	public Dimension getTerminalSize() {
		return m_dTerminalSize;
	}

	/**
	 * Sets the Telnet terminal's size.
	 * @param nColumns The number of columns.
	 * @param nRows The number of rows.
	 */
	public void setTerminalSize(int nColumns, int nRows) {
		// A new Dimension is created, so earlier references returned by getTerminalSize are
		// unaffected.
		m_dTerminalSize = new Dimension(nColumns, nRows);
	}
 
	/**
	 * Sets the Telnet terminal's size.
	 * @param dTerminalSize The desired Telnet
	 * terminal's size expressed as a 
	 * Dimension (columns, rows).
	 */
	public void setTerminalSize(Dimension dTerminalSize) {
		// The Dimension is stored by reference, so later changes by the caller show up here.
		m_dTerminalSize = dTerminalSize;
	}

	/**
	 * Retrieves the terminal's emulation mode.
	 * @return int The terminal's emulation mode,
	 * i.e. VT100, VT102, VT220, VT320,
	 * IBM3151, IBM5250.
	 */
	public int getTerminalMode() {
		return m_nTerminalMode;
	}
 
	/**
	 * Sets the terminal's emulation mode.
	 * @param nTerminalMode The terminal's desired 
	 * emulation mode, i.e. VT100, VT102, 
	 * VT220, VT320, IBM3151, IBM5250.
	 */
	public void setTerminalMode(int nTerminalMode) {
		m_nTerminalMode = nTerminalMode;
	}

	/**
	 * Retrieves the terminal ID, i.e. the user's
	 * Telnet session terminal ID.
	 * @return String The user's Telnet session 
	 * terminal ID.
	 */
	public String getTerminalID() {
		return m_szTerminalID;
	}

	/**
	 * Sets the terminal ID, i.e. the user's Telnet
	 * session terminal ID.
	 * @param szTerminalID The user's desired Telnet
	 * session terminal ID.
	 */
	public void setTerminalID(String szTerminalID) {
		m_szTerminalID = szTerminalID;
	}

	/**
	 * Retrieves the size of the terminal's 
	 * history buffer, in lines.
	 * @return int The desired size of the
	 * terminal's history buffer, in lines.
	 */
	public int getHistoryBufferSize() {
		return m_nHistoryBufferSize;
	}
 
	/**
	 * Sets the size of the terminal's 
	 * history buffer, in lines.
	 * @param nHistoryBufferSize The user's 
	 * desired history buffer size, in lines.
	 */
	public void setHistoryBufferSize(int nHistoryBufferSize) {
		m_nHistoryBufferSize = nHistoryBufferSize;
	}

	/**
	 * Retrieves whether Inbound New 
	 * Line mode is enabled.
	 * @return boolean If <CODE>true</CODE> 
	 * inbound New Line mode is enabled, i.e.
	 * the terminal will convert carriage 
	 * returns to carriage return/line feed 
	 * pairs.
	 */
	public boolean getInboundNewLineMode() {
		return m_bInboundNewLineMode;
	}
 
	/**
	 * Sets whether Inbound New Line mode 
	 * is enabled.
	 * @param bInboundNewLineMode If <CODE>true</CODE> 
	 * Inbound New Line mode will be enabled, i.e.
	 * the terminal will convert carriage returns 
	 * to carriage return/line feed pairs.
	 */
	public void setInboundNewLineMode(boolean bInboundNewLineMode) {
		m_bInboundNewLineMode = bInboundNewLineMode;
	}

	/**
	 * Retrieves whether Outbound New 
	 * Line mode is enabled.
	 * @return boolean If <CODE>true</CODE> 
	 * Outbound New Line mode is enabled, i.e.
	 * the telnet client will convert 
	 * carriage returns to carriage return/line 
	 * feed pairs.
	 */
	public boolean getOutboundNewLineMode() {
		return m_bOutboundNewLineMode;
	}

	/**
	 * Sets whether Outbound New Line mode 
	 * is enabled.
	 * @param bOutboundNewLineMode If <CODE>true</CODE> 
	 * Outbound New Line mode will be enabled, i.e.
	 * the telnet client will convert carriage returns
	 * to carriage return/line feed pairs.
	 */
	public void setOutboundNewLineMode(boolean bOutboundNewLineMode) {
		m_bOutboundNewLineMode = bOutboundNewLineMode;
	}
 
	/**
	 * Retrieves the Auto Line Wrap mode setting.
	 * @return boolean If <CODE>true</CODE>
	 * Auto Line Wrap mode is enabled.
	 */
	public boolean getAutoLineWrap() {
		return m_bAutoLineWrap;
	}

	/**
	 * Sets whether Auto Line Wrap mode 
	 * is enabled.
	 * @param bAutoLineWrap If <CODE>true</CODE> 
	 * Auto Line Wrap mode will be enabled.
	 */
	public void setAutoLineWrap(boolean bAutoLineWrap) {
		m_bAutoLineWrap = bAutoLineWrap;
	}

	/**
	 * Retrieves the Local Echo mode setting.
	 * @return boolean If <CODE>true</CODE>
	 * Local Echo mode is enabled.
	 */
	public boolean getLocalEcho() {
		return m_bLocalEcho;
	}

	/**
	 * Sets whether Local Echo mode 
	 * is enabled.
	 * @param bLocalEcho If <CODE>true</CODE>
	 * Local Echo mode is enabled.
	 */
	public void setLocalEcho(boolean bLocalEcho){
		m_bLocalEcho = bLocalEcho;
	}

	/**
	 * Retrieves an array of Strings including
	 * "All" (i.e. 1+N) where N is the number
	 * of groups in the current macro set.
	 * Populates the macro menu.
	 * @return String[] The array of Strings.
	 */
	public String[] getMacroGroups() {
		return m_szaMacroGroups;
	}

	/**
	 * This method strictly sets application
	 * settings, which have nothing to do
	 * with terminal session attributes.
	 * Put another way, the macro groups
	 * only take effect once the user has
	 * loaded a different macro set.
	 */
	public void setMacroGroups(String[] szaMacroGroups) {
		// The array is stored by reference and is not part of the database string or equals.
		m_szaMacroGroups = szaMacroGroups;
	}

	/**
	 * Retrieves the currently selected
	 * macro group.
	 * @return String The currently
	 * selected macro group.
	 */
	public String getSelectedMacroGroup() {
		return m_szSelectedMacroGroup;
	}
	
	/**
	 * Sets the currently selected macro group.
	 * @param szSelectedMacroGroup The desired
	 * macro group.
	 */
	public void setSelectedMacroGroup(String szSelectedMacroGroup) {
		m_szSelectedMacroGroup = szSelectedMacroGroup;
	}

	/**
	 * Retrieves the Strip 8th bit mode.
	 * @return boolean If <CODE>true</CODE>
	 * 8th bit stripping is enabled.
	 */
	public boolean getStrip8thBit() {
		return m_bStrip8thBit;
	}

	/**
	 * Sets whether to use Strip 8th bit mode.
	 * @param bStrip8thBit If <CODE>true</CODE>
	 * 8th bit stripping will be forced.
	 */
	public void setStrip8thBit(boolean bStrip8thBit) {
		m_bStrip8thBit = bStrip8thBit;
	}

	/**
	 * Retrieves whether VT100 arrow key mode is enabled.
	 * @return int If ARROW_KEYS_VT100 arrow keys
	 * send VT100 sequences or ARROW_KEYS_ANSI arrow
	 * keys send ANSI sequences.
	 */
	public int getVT100ArrowKeys() {
		return m_nVT100ArrowKeys;
	}

	/**
	 * Sets whether to use VT100 arrow keys.
	 * @param nVT100ArrowKeys If ARROW_KEYS_VT100 
	 * arrow keys send VT100 sequences or 
	 * ARROW_KEYS_ANSI arrow keys send ANSI 
	 * sequences.
	 */
	public void setVT100ArrowKeys(int nVT100ArrowKeys) {
		m_nVT100ArrowKeys = nVT100ArrowKeys;
	}

	/**
	 * Determines whether the specified Telnet Terminal 
	 * Properties are equal to the current Telnet Terminal 
	 * Properties. The selected macro group is not
	 * compared.
	 * @return boolean If <CODE>true</CODE> the specified 
	 * Telnet Terminal Properties are equal to the current 
	 * Telnet Terminal Properties. 
	 */
	public boolean equals(TelnetSessionPropertiesTerminal telTerm) {

		// Check the terminal size.
		Dimension dCurrentTermSize = this.m_dTerminalSize;
		Dimension dNewTermSize = telTerm.getTerminalSize();
		// Both sizes must be non-null or this throws NullPointerException.
		if (dCurrentTermSize.height != dNewTermSize.height) return false;
		if (dCurrentTermSize.width != dNewTermSize.width) return false;

		// Check the terminal mode.
		if (this.m_nTerminalMode != telTerm.getTerminalMode()) return false;
		
		// Check the Terminal ID.
		if (!this.m_szTerminalID.equals(telTerm.getTerminalID())) return false;
		
		// Check the History Buffer Size.
		if (this.m_nHistoryBufferSize != telTerm.getHistoryBufferSize()) return false;
		
		// Check the Inbound New Line Mode.
		if (this.m_bInboundNewLineMode != telTerm.getInboundNewLineMode()) return false;

		// Check the Outbound New Line Mode.
		if (this.m_bOutboundNewLineMode != telTerm.getOutboundNewLineMode()) return false;

		// Check the Auto Line Wrap Mode.
		if (this.m_bAutoLineWrap != telTerm.getAutoLineWrap()) return false;

		// Check the Local Echo Mode.
		if (this.m_bLocalEcho != telTerm.getLocalEcho()) return false;

		// Check the Strip 8th Bit Mode.
		if (this.m_bStrip8thBit != telTerm.getStrip8thBit()) return false;

		// Check the VT100 Arrow Key Mode.
		if (this.m_nVT100ArrowKeys != telTerm.getVT100ArrowKeys()) return false;
		
		return true;		
	}	
}
