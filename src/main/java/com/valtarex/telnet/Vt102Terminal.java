/*
 * Turns bytes received from the host into changes on a shared VideoTerminal screen, and turns key
 * codes into the bytes a VT102 terminal sends. decode reads each buffer one byte at a time as a
 * state machine. Its state lives in the video terminal's m_nReceiveState, so an escape sequence
 * split across two buffers picks up where it stopped on the next call. Numeric parameters build up
 * in m_szVT100Parameter and, after each ';', in the m_avVT100Parameters vector, which the
 * VideoTerminal process methods read and which decode empties when a sequence ends. Characters and
 * attributes are written straight into the video terminal's buffers at the cursor, and a repaint
 * is flagged once per buffer. encode does not touch the parse state; it reads only the session
 * terminal properties and the current keyboard event.
 */
package com.valtarex.telnet;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Keeps no parse state of its own: the receive state, parameter text and vector, cursor positions,
 * character set flag and screen buffers all belong to the VideoTerminal passed to the constructor.
 */
class Vt102Terminal implements TerminalEmulator
{
	// Reference resource bundle
	static ResourceBundle	res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	
	// Terminal emulation type
	String m_szTerminalType		= res.getString("IDS_DEC_VT102");
	
	// Video terminal instance
	VideoTerminal m_videoTerminal	= null;
	
	// Constructor
	Vt102Terminal(VideoTerminal videoTerminal)
	{
		// Stored without a check; decode, and the arrow, Enter and control-key branches of encode,
		// dereference it directly.
		m_videoTerminal	= videoTerminal;
	}	
	
	// Decode data received from the host
	public void decode(byte rawData[])
	{	
		// Interpret the data stream
		int 	nPos	= 0;

		// Decode the data
		for(nPos=0; nPos<rawData.length; nPos++)
		{
			// Decode the data
			switch(m_videoTerminal.m_nReceiveState)
			{
				// State 2 follows an ESC byte from normal decoding. The byte after ESC either runs
				// a one-byte command and returns to state 1, or picks a state that reads more
				// bytes: ESC [ goes to 3, ESC O to 4, ESC # to 5, and ESC ( or ESC ) to 6.
				case 2:
					// ANSI escape command sequences
					switch(rawData[nPos])
					{
						// Line attributes
						case '#':
							// The next byte is read in state 5, where only '8' has an effect.
							m_videoTerminal.m_nReceiveState	= 5;
							break;
							
						// Select character set
						case '(':
						case ')':
							// G0 and G1 designators both go to state 6, so the byte that follows
							// changes the same m_bG0CharacterSet flag either way.
							m_videoTerminal.m_nReceiveState	= 6;
							break;
							
						// Enter numeric keypad mode
						case '>':
							// Keypad mode is consumed here and not recorded; encode sends plain
							// digits for the keypad keys whatever mode the host asked for.
							m_videoTerminal.m_nReceiveState	= 1;
							break;
							
						// Enter alternate keypad mode
						case '=':
							m_videoTerminal.m_nReceiveState	= 1;
							break;
					
						// Cursor down and scroll
						case 'D':
							// Move the cursor down
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
							// The third argument to moveCursor is true here, for line feed and for
							// printed characters, but false for the ESC [ and ESC O cursor keys.
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Next line
						case 'E':
							// Move the cursor down and to the left hand margin
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
							// The column is reset after the downward move, so the cursor ends at
							// column 0 of whatever row moveCursor left it on.
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Tab set
						case 'H':
							// Sets the tab stop at the cursor's current column only; the row plays
							// no part.
							m_videoTerminal.setTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Cursor up
						case 'M':
							// Move the cursor up
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, true);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Control sequence introducer
						case '[':
							// ESC [ starts a control sequence. State 3 reads its first byte, which
							// is either a parameter character or a command with no parameters.
							m_videoTerminal.m_nReceiveState	= 3;
							break;
						
						// ESC O cursor key sequence
						case 'O':
							// The final byte is read in state 4. This is the same form encode
							// sends for arrows when the arrow key property is not
							// ARROW_KEYS_VT100.
							m_videoTerminal.m_nReceiveState	= 4;
							break;
							
						// Save cursor position
						case '7':
							// Only the position is saved, in a single slot, so a second ESC 7
							// overwrites the first; attributes and the character set flag are left
							// alone.
							m_videoTerminal.m_pSavedCursorPos.setLocation(m_videoTerminal.m_pCurrentCursorPos);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
							
						// Restore cursor position
						case '8':
							// If no ESC 7 came earlier, this restores whatever m_pSavedCursorPos
							// already held.
							m_videoTerminal.m_pCurrentCursorPos.setLocation(m_videoTerminal.m_pSavedCursorPos);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
							
						// Reset the terminal (ignored)
						case 'c':
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Ignore this
						default:
							// Any other byte after ESC, including a second ESC, ends the sequence
							// and is dropped rather than printed.
							m_videoTerminal.m_nReceiveState	= 1;
							break;
					}
					break;
					
				// State 3 reads the first byte after ESC [. A digit, '?' or ';' starts the
				// parameter text and moves to state 7. Any other byte is a command with no
				// parameters, so moves and line or character counts use 1.
				case 3:
					// Escape [ command set
					// Test for numeric parameters
					if (Character.isDigit((char) rawData[nPos]) ||
						(rawData[nPos] == '?') ||
						(rawData[nPos] == ';'))
					{
						// Save the numeric parameter
						m_videoTerminal.m_szVT100Parameter	= (new Character( (char) rawData[nPos])).toString();
						// The text keeps the first character as given, including a leading ';' or
						// '?'. So ESC [ ; 5 A parses ";5", which is not a number, and moves by the
						// default of 1.
						m_videoTerminal.m_nReceiveState		= 7;
						break;
					}
					else
					{
						// Look for a command
						switch(rawData[nPos])
						{
							// DEC private mode
							case '?':
								m_videoTerminal.m_nReceiveState	= 9;
								break;
							
							// Cursor up
							case 'A':
								// Without parameters, each cursor command moves a single cell.
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, false);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Cursor down
							case 'B':
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Cursor forward
							case 'C':
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Cursor backwards
							case 'D':
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Set cursor position
							case 'f':
							case 'H':
								// With no parameters, H and f put the cursor at the top-left cell
								// (0,0) directly, without calling processCursorAddressing.
								m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Erase to end of screen
							case 'J':
								// Bare J and K call dedicated erase methods, while the parameter
								// path in state 7 calls eraseScreen and eraseLine with the parsed
								// number.
								m_videoTerminal.eraseFromCursorToEndOfScreen();
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Erase the current line
							case 'K':
								m_videoTerminal.eraseFromCursorToEndOfLine();
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Insert lines
							case 'L':
								// Insert a line
								m_videoTerminal.insertLines(1);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Delete lines
							case 'M':
								// Delete a line
								m_videoTerminal.deleteLines(1);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Delete character
							case 'P':
								m_videoTerminal.deleteCharacters(1);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// DA
							case 'c':
								// ESC [ c asks the terminal to identify itself; the handling is
								// left to processWhatAreYou.
								m_videoTerminal.processWhatAreYou();
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Clear tab
							case 'g':
								// Bare g clears only the tab stop at the cursor column; the
								// parameter form in state 7 calls processClearTabs instead.
								m_videoTerminal.clearTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x);
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Set graphic attributes
							case 'm':
								// The parameter vector is empty here because the last sequence
								// cleared it, so processCharacterAttributes and
								// processProgrammableLEDs get no parameters for the bare m and q
								// forms.
								m_videoTerminal.processCharacterAttributes();
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Load programmable LEDs
							case 'q':
								m_videoTerminal.processProgrammableLEDs();
								m_videoTerminal.m_nReceiveState	= 1;
								break;
							
							// Ignore this command
							default:
								m_videoTerminal.m_nReceiveState	= 1;
								break;
						}
					}
					break;
					
				// State 4 reads the final byte of ESC O. The four arrow letters move the cursor
				// one cell, and any other byte is dropped.
				case 4:
					// ESC O cursor key sequences
					switch(rawData[nPos])
					{
						// Cursor up
						case 'A':
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, false);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Cursor down
						case 'B':
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Cursor forward
						case 'C':
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						// Cursor backwards
						case 'D':
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false);
							m_videoTerminal.m_nReceiveState	= 1;
							break;
						
						default:
							break;
					}
					// Set unconditionally after the switch, so an unknown final byte still ends
					// the sequence.
					m_videoTerminal.m_nReceiveState	= 1;
					break;
					
				// State 5 reads the byte after ESC #. Only '8' changes the screen, and every byte
				// returns to state 1.
				case 5:

					// Line attributes commands
					switch(rawData[nPos])
					{
						// Fill screen with Es
						case '8':
							m_videoTerminal.fillScreenWithEs();
							break;
						
						default:
							break;
					}
					m_videoTerminal.m_nReceiveState	= 1;
					break;
					
				// State 6 reads the byte after ESC ( or ESC ). '0' clears m_bG0CharacterSet, which
				// turns on the line-drawing substitutions in normal decoding, and 'B' sets it
				// again. Other designators leave the flag unchanged.
				case 6:
				
					// Select character set - G0 commands
					switch(rawData[nPos])
					{
						case '0':
							m_videoTerminal.m_bG0CharacterSet	= false;
							break;
						
						case 'B':
							m_videoTerminal.m_bG0CharacterSet	= true;
							break;
						
						default:
							break;
					}
					m_videoTerminal.m_nReceiveState	= 1;
					break;
					
				// State 7 collects the digits of the current parameter. A ';' closes that
				// parameter, and any other byte is the final command byte, which is dispatched
				// with the parameters gathered so far.
				case 7:
					// Store numeric parameters
					if (Character.isDigit((char) rawData[nPos]))
					{
						// Appends the digit to the current text, so ESC [ 1 2 A grows "1" then
						// "12" before A reads it. Only digits land here; a '?' after the first
						// position goes to the switch below and is ignored as an unknown command.
						m_videoTerminal.m_szVT100Parameter	= (new StringBuffer().append(m_videoTerminal.m_szVT100Parameter).append((new Character((char) rawData[nPos])).toString())).toString();
					}
					else
					{
						// Look for a ; parameter seperator or a command character
						switch(rawData[nPos])
						{
							// Parameter
							case ';':
								// A ';' closes the current parameter into the vector and waits in
								// state 8 for the next one; the vector is emptied once the
								// sequence ends.
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 8;
								break;
								
							// Cursor up
							case 'A':
								// Single-parameter commands read only the current string; the vector
								// is cleared once the sequence ends. For example ESC [ 5 A moves up 5,
								// while a non-numeric string such as "?5" falls back to 1.
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, parseParameter(m_videoTerminal.m_szVT100Parameter, 1), false);
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Cursor down
							case 'B':
								// Same pattern as A: parse the text with a default of 1, then
								// clear it and return to state 1.
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, parseParameter(m_videoTerminal.m_szVT100Parameter, 1), false);
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Cursor forward
							case 'C':
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, parseParameter(m_videoTerminal.m_szVT100Parameter, 1), false);
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Cursor backwards
							case 'D':
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, parseParameter(m_videoTerminal.m_szVT100Parameter, 1), false);
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Erase the display
							case 'J':
								// Erase commands default to 0 when the number is missing or will
								// not parse. For ESC [ 2 J the value 2 reaches eraseScreen, the
								// same call that form feed makes.
								m_videoTerminal.eraseScreen(parseParameter(m_videoTerminal.m_szVT100Parameter, 0));
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Erase in line
							case 'K':
								m_videoTerminal.eraseLine(parseParameter(m_videoTerminal.m_szVT100Parameter, 0));
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Insert lines
							case 'L':
								// ESC [ 3 L inserts three lines; text that is not a number falls
								// back to 1, as do the delete commands below.
								m_videoTerminal.insertLines(parseParameter(m_videoTerminal.m_szVT100Parameter, 1));
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Delete lines
							case 'M':
								m_videoTerminal.deleteLines(parseParameter(m_videoTerminal.m_szVT100Parameter, 1));
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Delete characters
							case 'P':
								m_videoTerminal.deleteCharacters(parseParameter(m_videoTerminal.m_szVT100Parameter, 1));
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Set cursor position
							case 'H':
							case 'f':
								// Multi-parameter commands first push the last parameter, which
								// has no ';' after it, so the vector holds all of them in order:
								// ESC [ 5 ; 10 H reaches processCursorAddressing as ["5", "10"].
								// The vector is then emptied so the next sequence starts fresh.
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processCursorAddressing();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Set mode
							case 'h':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								// Set and reset mode share processModes and differ only in the
								// flag. ESC [ ? 7 h passes ["?7"], with the '?' kept in the text.
								m_videoTerminal.processModes(true);
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Reset mode
							case 'l':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processModes(false);
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Set graphic attributes
							case 'm':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processCharacterAttributes();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Device status report
							case 'n':
								// Unlike H or m, the current parameter is not added to the vector
								// before the call, and it is cleared right after, so
								// processDeviceStatusReport sees only values closed by an earlier
								// ';'.
								m_videoTerminal.processDeviceStatusReport();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Load programmable LEDs
							case 'q':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processProgrammableLEDs();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Set scrolling region
							case 'r':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								// ESC [ 3 ; 20 r reaches processScrollingRegion as ["3", "20"].
								m_videoTerminal.processScrollingRegion();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
							
							// Clear tab stops
							case 'g':
								m_videoTerminal.processClearTabs();
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// DA
							case 'c':
								m_videoTerminal.processWhatAreYou();
								m_videoTerminal.m_nReceiveState		= 1;
								m_videoTerminal.m_szVT100Parameter	= "";
								break;
							
							// Run diagnostics
							case 'y':
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								// ESC [ 2 ; 1 y reaches processInvokeTests as ["2", "1"].
								m_videoTerminal.processInvokeTests();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
								
							// Ignore this command
							default:
								// An unknown final byte drops the whole sequence together with any
								// parameters gathered.
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter	= "";
								m_videoTerminal.m_nReceiveState		= 1;
								break;
						}
						// Every final byte except ';' sets state 1, so this empties parameters
						// closed by an earlier ';' that single-parameter commands such as A or J
						// never read. For ESC [ 1 ; 5 A the vector still holds "1" when A runs
						// with 5.
						if (m_videoTerminal.m_nReceiveState == 1)
							m_videoTerminal.m_avVT100Parameters.removeAllElements();
					}				
					break;
					
				// State 8 follows a ';' and expects the next parameter. A digit or '?' starts it
				// and returns to state 7. Anything else, including a final letter or another ';',
				// abandons the sequence, so ESC [ 1 ; H is dropped and H is not run.
				case 8:
					// Get first parameter
					if(Character.isDigit((char) rawData[nPos]) || (rawData[nPos] == '?'))
					{
						m_videoTerminal.m_szVT100Parameter	= (new Character( (char) rawData[nPos])).toString();
						m_videoTerminal.m_nReceiveState		= 7;
					}
					else
					{
						m_videoTerminal.m_avVT100Parameters.removeAllElements();
						m_videoTerminal.m_szVT100Parameter	= "";
						m_videoTerminal.m_nReceiveState		= 1;
					}				
					break;
					
				// Any other state value, normally 1, treats each byte as a control character, the
				// start of an escape, or text to print at the cursor.
				default:
					// Normal decoding
					switch(rawData[nPos])
					{
						// Backspace
						case VideoTerminal.ASCII_BS:
							// Backspace moves the cursor one cell left without erasing that cell.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true);
							break;
							
						// Horizontal Tab
						case VideoTerminal.ASCII_HT:
							{
								Point	point	= null;
								// Only the column changes, to the value getNextTabStop returns for
								// the current x; the row stays the same.
								point				= new Point(m_videoTerminal.getNextTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x), m_videoTerminal.m_pCurrentCursorPos.getLocation().y);
								m_videoTerminal.setCursorPos(point);
							}
							break;
							
							
						// Line Feed / NewPage
						case VideoTerminal.ASCII_LF:
						// Vertical Tab		
						case VideoTerminal.ASCII_VT:
							// Line feed and vertical tab move down one row but keep the column;
							// only carriage return resets the column.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
							break;
							
						// Form Feed
						case VideoTerminal.ASCII_FF:
							// Clear the screen and go home
							m_videoTerminal.eraseScreen(2);
							// Form feed clears the whole screen with eraseScreen(2) and then homes
							// the cursor, so the next byte prints at (0,0).
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
							break;
							
						// Carriage Return
						case VideoTerminal.ASCII_CR:
							// The column is set to 0 before the newline mode check, so in inbound
							// newline mode a lone CR acts as CR followed by LF.
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
							
							// Manage inbound newline mode
							if(m_videoTerminal.m_tspTerminal.getInboundNewLineMode() == true)
							{
								// Scroll the screen
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
							}
							break;
							
						// Shift out
						case VideoTerminal.ASCII_SO:
							// SO and SI change the same flag that ESC ( 0 and ESC ( B set: SO
							// turns the substitutions below on and SI turns them off.
							m_videoTerminal.m_bG0CharacterSet = false;
							break;
							
						// Shift in
						case VideoTerminal.ASCII_SI:
							m_videoTerminal.m_bG0CharacterSet = true;
							break;
							
						// Escape sequences
						case VideoTerminal.ASCII_ESC:
							// ESC is the only byte here that leaves normal decoding. The next byte
							// is read in state 2, even if it arrives in the next buffer.
							m_videoTerminal.m_nReceiveState	= 2;
							break;
						
						// Null
						case 0:
							// A NUL padding byte is ignored and decoding carries on with the
							// next byte of the buffer.
							break;
							
						// Bell
						case VideoTerminal.ASCII_BEL:
							// Beeps through the AWT toolkit once for each BEL byte.
							Toolkit.getDefaultToolkit().beep();
							break;
							
						// Box drawing characters
						case (byte) 0xC4:
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;

							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) 0xAF;
							// When m_bG0CharacterSet is true, the break above falls through to the
							// printable check after the switch, which writes the raw byte instead.
							// When it is false, the substitute byte and the current attributes go
							// into the cursor cell.
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							// continue skips the printable check after the switch, which would
							// otherwise store the raw byte over the substitute and move the cursor
							// a second time.
							continue;
							
						case (byte) 0xB3:
						case (byte) 0xBF:
						case (byte) 0xDA:
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;

							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) '|';
							// These three bytes share one substitute and follow the same flag
							// rule.
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						case (byte) 0xC0:
						case (byte) 0xC3:
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;

							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) ' ';
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						// Graphic character
						case 'q':
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;

							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]				= (byte) 0xAF;
							// The lowercase letters q, x, j, k, l, m and v are replaced only while
							// the flag is false. While it is true they break out and print as
							// ordinary letters through the check below.
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						case 'x':
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;
							
							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) '|';
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						case 'j':
						case 'k':
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;
							
							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) 0x3E;
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;

						case 'l':
						case 'm':
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;
							
							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) 0x3C;
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						case 'v':
							// Write a character
							if(m_videoTerminal.m_bG0CharacterSet)
								break;
							
							// Write the data
							m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= (byte) 0xA5;
							m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
							
							// Move the cursor
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
							continue;
							
						default:
							break;
					}
					
					// Printable and extended characters
					if (((rawData[nPos] >= 32) && (rawData[nPos] <= 126)) || rawData[nPos] < 0)
					{
						// Write a character
						// Write the data
						m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]			= rawData[nPos];
						// Bytes 32 to 126, and every negative byte (128 to 255 unsigned), are
						// stored as they are. Other control bytes not matched above, such as DEL
						// (127), are dropped. The cursor then moves one cell right.
						m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]	= m_videoTerminal.m_byCurrentAttributes;
						
						// Move the cursor
						m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
					}
					break;
			}
		}
		
		// The repaint is requested once, after the whole buffer has been applied, by setting the
		// flag on the repaint timer when one exists; decode itself does no drawing.
		if((m_videoTerminal != null) &&			
		   (m_videoTerminal.m_threadRepaintTimer != null))
			m_videoTerminal.m_threadRepaintTimer.m_bRepaint	= true;
	}

	// Encode a key press
	public byte[] encode(int nKeyCode)
	{
		//-------------------------------------------------------------------
		// Encode a key press into VT 100 data
		//--------------------------------------------------------------------
		// Variable used to store terminal specific keyboard data
		byte abyVT100Keys[] = new byte[0];
		
		// Process the keyCode
		switch(nKeyCode)
		{
			// VT 100 terminal specific escape sequences
			// Left arrow
			case VTKeyCodes.VTKEY_LEFT_ARROW:
				// Arrow keys send ESC [ and a letter when the session property is
				// ARROW_KEYS_VT100, and ESC O and the same letter otherwise. The letters A, B, C
				// and D for up, down, right and left are the ones decode accepts in states 3 and
				// 4.
				if(m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) '[';
					abyVT100Keys[2]		= (byte) 'D';
				}
				else
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) 'O';
					abyVT100Keys[2]		= (byte) 'D';
				}
				break;
			
			// Right arrow
			case VTKeyCodes.VTKEY_RIGHT_ARROW:
				if(m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) '[';
					abyVT100Keys[2]		= (byte) 'C';
				}
				else
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) 'O';
					abyVT100Keys[2]		= (byte) 'C';
				}
				break;
				
			// Up arrow
			case VTKeyCodes.VTKEY_UP_ARROW:
				if(m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) '[';
					abyVT100Keys[2]		= (byte) 'A';
				}
				else
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) 'O';
					abyVT100Keys[2]		= (byte) 'A';
				}
				break;
				
			// Down arrow
			case VTKeyCodes.VTKEY_DOWN_ARROW:
				if(m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) '[';
					abyVT100Keys[2]		= (byte) 'B';
				}
				else
				{
					abyVT100Keys			= new byte[3];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
					abyVT100Keys[1]		= (byte) 'O';
					abyVT100Keys[2]		= (byte) 'B';
				}
				break;			

			// Numeric keypad
			case VTKeyCodes.VTKEY_AUX_0:
				// Keypad keys always send the plain digit or operator as one byte, whatever keypad
				// mode the host asked for with ESC = or ESC >.
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '0';
				break;
				
			case VTKeyCodes.VTKEY_AUX_1:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '1';
				break;
				
			case VTKeyCodes.VTKEY_AUX_2:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '2';
				break;
				
			case VTKeyCodes.VTKEY_AUX_3:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '3';
				break;
				
			case VTKeyCodes.VTKEY_AUX_4:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '4';
				break;
				
			case VTKeyCodes.VTKEY_AUX_5:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '5';
				break;
				
			case VTKeyCodes.VTKEY_AUX_6:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '6';
				break;
				
			case VTKeyCodes.VTKEY_AUX_7:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '7';
				break;
				
			case VTKeyCodes.VTKEY_AUX_8:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '8';
				break;
				
			case VTKeyCodes.VTKEY_AUX_9:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '9';
				break;
				
			case VTKeyCodes.VTKEY_AUX_SUBTRACT:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '-';
				break;
				
			case VTKeyCodes.VTKEY_AUX_ADD:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '+';
				break;
				
			case VTKeyCodes.VTKEY_AUX_MULTIPLY:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '*';
				break;
				
			case VTKeyCodes.VTKEY_AUX_DIVIDE:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '/';
				break;
				
			case VTKeyCodes.VTKEY_AUX_DECIMAL:
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) '.';
				break;
			
			// Function keys
			case VTKeyCodes.VTKEY_F1:
				// F1 to F4 always send ESC O followed by P, Q, R or S, whatever the arrow key
				// property is.
				abyVT100Keys			= new byte[3];
				abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
				abyVT100Keys[1]		= (byte) 'O';
				abyVT100Keys[2]		= (byte) 'P';
				break;				

			case VTKeyCodes.VTKEY_F2:
				abyVT100Keys			= new byte[3];
				abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
				abyVT100Keys[1]		= (byte) 'O';
				abyVT100Keys[2]		= (byte) 'Q';
				break;				

			case VTKeyCodes.VTKEY_F3:
				abyVT100Keys			= new byte[3];
				abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
				abyVT100Keys[1]		= (byte) 'O';
				abyVT100Keys[2]		= (byte) 'R';
				break;				

			case VTKeyCodes.VTKEY_F4:
				abyVT100Keys			= new byte[3];
				abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;
				abyVT100Keys[1]		= (byte) 'O';
				abyVT100Keys[2]		= (byte) 'S';
				break;	

			// Ignore other function keys						
			case VTKeyCodes.VTKEY_F5:
			// F5 to F12, and the navigation keys listed below, return the empty array created
			// before the switch, so the caller gets zero bytes to send.
			case VTKeyCodes.VTKEY_F6:
			case VTKeyCodes.VTKEY_F7:
			case VTKeyCodes.VTKEY_F8:
			case VTKeyCodes.VTKEY_F9:
			case VTKeyCodes.VTKEY_F10:
			case VTKeyCodes.VTKEY_F11:
			case VTKeyCodes.VTKEY_F12:
				break;

			// Keys that send nothing
			case VTKeyCodes.VTKEY_INSERT:
			case VTKeyCodes.VTKEY_HOME:
			case VTKeyCodes.VTKEY_END:
			case VTKeyCodes.VTKEY_PAGE_UP:
			case VTKeyCodes.VTKEY_PAGE_DOWN:
				break;

			// Delete
			case VTKeyCodes.VTKEY_DELETE:
				abyVT100Keys			= new byte[1];
				// Delete sends the single byte 0x7F rather than an escape sequence.
				abyVT100Keys[0]		= (byte) 0x7F;
				break;

			// Carriage return, optionally followed by a line feed
			case VTKeyCodes.VTKEY_ENTER:
				if(m_videoTerminal.m_tspTerminal.getOutboundNewLineMode())
				{
					abyVT100Keys			= new byte[2];
					// Enter sends the low byte of its own key code. With outbound newline mode on,
					// a line feed follows, giving two bytes.
					abyVT100Keys[0]		= (byte) nKeyCode;
					abyVT100Keys[1]		= (byte) 0x0A;
				}
				else
				{
					abyVT100Keys			= new byte[1];
					abyVT100Keys[0]		= (byte) nKeyCode;
				}
				break;

			// Control [ maps to escape
			case '[':
				// Checks the modifier on the keyboard's stored input event, so the result depends
				// on m_kb.m_inputEvent belonging to the same key press as nKeyCode.
				if(m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					abyVT100Keys			= new byte[1];
					abyVT100Keys[0]		= VideoTerminal.ASCII_ESC;				
					break;
				}
				// Without control, falls through to the plain character

			// Control ~ maps to x1e
			case '~':
				// Reached for '~' itself, or by falling from '[' without Control. The Control test
				// is repeated, so a plain '[' passes through here and through the '?' case to the
				// default, and is sent as itself.
				if(m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					abyVT100Keys			= new byte[1];
					abyVT100Keys[0]		= (byte) 0x1e;				
					break;
				}

			// Control ? maps to x1f (ascii unit separator)
			case '?':
				// With Control held, '?' sends 0x1f; without it, control falls into the default
				// case.
				if(m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					abyVT100Keys			= new byte[1];
					abyVT100Keys[0]		= (byte) 0x1f;				
					break;
				}
				
			// Handle everything else
			default:
				// Every other key code is cast to one byte and sent as it is; a code above 255
				// keeps only its low eight bits.
				abyVT100Keys			= new byte[1];
				abyVT100Keys[0]		= (byte) nKeyCode;
				break;			
		}
		return abyVT100Keys;
	}	

	// Parse a numeric escape sequence parameter, using a default if it is not a number
	private static int parseParameter(String szParameter, int nDefault)
	{
		try
		{
			// The parsed value is returned even when it is 0 or negative, so ESC [ 0 A passes 0 to
			// moveCursor. Only text that parseInt rejects gives the default, such as "", "?5" or a
			// number too large for an int.
			return Integer.parseInt(szParameter);
		}
		catch(NumberFormatException e)
		{
			return nDefault;
		}
	}

	/**
	 * Returns the name read from the resource bundle under IDS_DEC_VT102 when the instance was
	 * created.
	 */
	public String getTerminalType()
	{
		return m_szTerminalType;
	}
}
