/*
 * Emulates a DEC VT320-style terminal on top of a VideoTerminal. decode feeds received bytes, one
 * at a time, through a state machine. That machine writes characters and attributes into the
 * terminal's screen buffers and turns control and escape sequences into cursor, erase, tab, mode
 * and report calls. encode turns local key symbols into the byte sequences to send. All parse
 * state lives on the shared VideoTerminal: the receive state number, the parameter text and
 * vector, the character set flag, and the current and saved cursor. So a sequence split across two
 * decode calls resumes where it stopped. decode ends by flagging the repaint timer, and encode
 * reads the keyboard's last input event and the session's new line and arrow key settings.
 */
package com.valtarex.telnet;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Holds no parse state of its own; decode and encode read and change fields of m_videoTerminal
 * directly, so those fields are the whole state of the emulator.
 */
class Vt320Terminal implements TerminalEmulator
{
	/**
	 * The given VideoTerminal owns the screen and attribute buffers, cursor, tab stops, modes and
	 * the receive state that decode drives; encode also reads its keyboard and session properties.
	 */
	Vt320Terminal(VideoTerminal vt)
	{
		m_videoTerminal = vt;
	}
	/**
	 * Switches on m_nReceiveState for each byte: 1 is plain text, 2 follows ESC, 3 follows ESC [,
	 * 4 follows ESC O, 5 follows ESC #, 6 follows ESC ( or ESC ), 7 collects a numeric parameter,
	 * 8 follows a ';' separator, and 10 and 12 skip ESC [ ! and ESC [ > sequences. A state number
	 * with no case of its own falls into the plain text branch. Each escape branch sets state 1
	 * again when its sequence ends or is not recognised, so a bad byte costs only that one
	 * sequence.
	 */
	public void decode(byte[] buffer)
	{
		for (int i=0; i<buffer.length; i++)
		{
			// The state is read from the terminal for every byte, so a state set by one byte
			// governs the next, and a sequence cut off at the end of one buffer resumes with the
			// first byte of the next call.
			switch (m_videoTerminal.m_nReceiveState)
			{
				case 1:
				default:
				{
					// Control bytes act on the cursor or state, and bytes that reach the printable
					// check after this switch are stored at the cursor. Cases that end with
					// continue have already stored a substitute and advanced; they must skip that
					// check, or the raw byte would also be stored at the next cell.
					switch (buffer[i])
					{
						case VideoTerminal.ASCII_BS:
						{
							// The last argument of moveCursor is true for text flow and false for
							// explicit cursor keys.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT,1,true);
							break;
						}
						case VideoTerminal.ASCII_CR:
						{
							// Carriage return only moves to column 0; when inbound new line mode
							// is on it also moves down one line, so a lone CR then behaves like CR
							// LF.
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
							if (m_videoTerminal.m_tspTerminal.getInboundNewLineMode())
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1,true);
							}
							break;
						}
						case VideoTerminal.ASCII_SO:
						{
							// SO selects the DEC set, which the byte cases below detect as
							// m_bG0CharacterSet being false; SI switches back, as does ESC ( B in
							// state 6.
							m_videoTerminal.m_bG0CharacterSet = false;
							break;
						}
						case VideoTerminal.ASCII_SI:
						{
							m_videoTerminal.m_bG0CharacterSet = true;
							break;
						}
						
						// Java bytes are signed, so values 0x80 and up arrive negative, as -60
						// does here. With the DEC set active a fixed substitute byte is stored
						// with the current attributes. Otherwise break leaves the raw byte to the
						// printable check, which accepts any negative byte.
						case -60: //0xC4 only for DEC set characters
						{
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xaf;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						// The three high bytes share one substitute; as in every substitute case
						// it is written at the cursor with the current attributes, then the cursor
						// moves right with text flow.
						case -77: //0xB3 (vertical line) only for DEC set characters
						case -65: //0xBF only for DEC set characters
						case -38: //0xDA (upper left corner) only for DEC set characters
						{
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x7c;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						// These two high bytes are shown as a space (0x20) while the DEC set is
						// active and pass through unchanged with the ASCII set.
						case -61: //0xC3 only for DEC set characters
						case -64: //0xC0 only for DEC set characters
						{
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x20;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						
						//DEC line drawing characters, only mapped for the DEC set
						case 'q':
						{
							// Plain letters double as line drawing codes: only while the DEC set
							// is active is 'q' replaced; with the ASCII set, break hands 'q' to
							// the printable check and it is stored as the letter.
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xaf;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						case 'x':
						{
							// With the DEC set, 'x' gets the same substitute byte as -77, -65 and
							// -38 above.
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x7c;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						case 'l':
						case 'm':
						{
							// 'l' and 'm' share one substitute and 'j' and 'k' another; with the
							// ASCII set all four print as letters.
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3c;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						case 'j':
						case 'k':
						{
							// Example: after ESC ( 0, a 'j' stores the substitute and advances one
							// cell; after ESC ( B the same 'j' is stored as itself.
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3e;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						case 'v':
						{
							if (m_videoTerminal.m_bG0CharacterSet == false)
							{
								// 'v' is the last mapped letter; letters not listed in these cases
								// print as themselves in either set.
								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xa5;
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);
								continue;
							}
							break;
						}
						
						case VideoTerminal.ASCII_LF: //new line
						case VideoTerminal.ASCII_VT: //vertical tab same as line feed
						{
							// LF and VT move down one line and keep the column; text flow is
							// passed as true, so what happens on the bottom line is left to
							// moveCursor.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1,true);
							break;
						}
						//form feed same as CSI2J,CSIH
						case VideoTerminal.ASCII_FF:
						{
							// Erasing first and homing second leaves the cursor at row 0, column 0
							// whatever eraseScreen does with the cursor.
							m_videoTerminal.eraseScreen(2);
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
							break;
						}
						//other control codes are invalid
						case VideoTerminal.ASCII_BEL:
						{
							// BEL sounds the default AWT toolkit beep and stores nothing, since
							// its value is below the printable range checked after this switch.
							Toolkit.getDefaultToolkit().beep();
							break;
						}
						
						case VideoTerminal.ASCII_HT:
						{
							// Tab asks the terminal for the next stop after the current column and
							// moves there through setCursorPos, keeping the row; the tab byte
							// itself is not stored.
							Point newLocation = new Point();
							newLocation.setLocation(m_videoTerminal.getNextTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x),m_videoTerminal.m_pCurrentCursorPos.getLocation().y);
							m_videoTerminal.setCursorPos(newLocation);
							break;
						}
							
						//case ESC, enter escape sequence state
						case VideoTerminal.ASCII_ESC:
						{
							// ESC is not stored; the next byte is read in state 2.
							m_videoTerminal.m_nReceiveState = 2;
							break;						
						}							
					}
					// Stores every byte from 32 to 126 and every negative byte (0x80 to 0xFF) at
					// the cursor with the current attributes, then advances with text flow. DEL
					// (127) and control bytes 0 to 31 fail this test, so unhandled controls are
					// dropped. Example: 'A' (65) is stored, while ESC (27) is not.
					if ((buffer[i] >= 32 && buffer[i] <= 126) || buffer[i] < 0)
					{
						m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = buffer[i];
						m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
						m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,true);						
					}					
					break;
				}
				case 2:
				{
					switch (buffer[i])
					{
						//handle esc c for reset
						case 99:
						{
							// ESC c only returns to text state here; this branch touches no
							// buffers, modes or tab stops.
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						case '[':
						{
							// ESC [ starts a control sequence; its first parameter character or
							// its final byte is read in state 3.
							m_videoTerminal.m_nReceiveState = 3;													
							break;
						}

						//case =, set application keypad mode
						case '=':
						{
							// ESC = and ESC > are consumed and end the sequence; no keypad mode is
							// stored, so encode sends the same keypad bytes either way.
							m_videoTerminal.m_nReceiveState = 1;							
							break;
						}
						
						// case >, reset alternate keypad mode
						case '>':
						{
							m_videoTerminal.m_nReceiveState = 1;							
							break;
						}
						
						//case (, select G0 character set
						//case ), select G1 character set
						case '(':
						case ')':
						{
							// Both ESC ( and ESC ) lead to state 6, which sets the single
							// m_bG0CharacterSet flag, so the two designations have the same
							// effect.
							m_videoTerminal.m_nReceiveState = 6;							
							break;
						}
						
						//case #, line attributes processing
						case '#':
						{
							// ESC # hands the next byte to state 5, where only '8' does anything.
							m_videoTerminal.m_nReceiveState = 5;
							break;
						}
						
						case 'O':
						{
							// ESC O is the application cursor key form; state 4 treats a following
							// A to D like the ESC [ cursor moves.
							m_videoTerminal.m_nReceiveState = 4;
							break;
						}
						
						case 'E':
						{
							// Moving down before setting column 0 makes ESC E act like LF followed
							// by CR.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1, true);
							//needs a carriage return always
							m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//use set tab stop
						case 'H':
						{
							// Sets a tab stop at the cursor's column; a bare ESC [ g in state 3
							// clears the stop at the cursor's column again.
							m_videoTerminal.setTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//case D, cursor index
						case 'D':
						{
							// ESC D moves down with text flow true, as LF does.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1,true);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//case M, reverse index
						case 'M':
						{
							// Reverse index also passes text flow true, unlike ESC [ A, which
							// passes false; how the two differ at the top line is decided by
							// moveCursor.
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP,1,true);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						// ESC 7 and ESC 8 copy only coordinates between m_pCurrentCursorPos and
						// m_pSavedCursorPos; Point.setLocation copies x and y, so later moves of
						// the current cursor do not change the saved one.
						case '7':
						{
							//should also copy attributes on save
							m_videoTerminal.m_pSavedCursorPos.setLocation(m_videoTerminal.m_pCurrentCursorPos);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						case '8':
						{
							//should also copy attributes on restore
							m_videoTerminal.m_pCurrentCursorPos.setLocation(m_videoTerminal.m_pSavedCursorPos);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//invalid escape sequence here, so go back to initial state
						default:
						{
							// Any other byte after ESC ends the sequence and is dropped rather
							// than printed; the byte after it is read as text.
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
					}
					break;
				}
				case 3:
				{
					//the first character can determine if it's valid or not
					if (Character.isDigit((char)buffer[i]) || buffer[i] == '?' || buffer[i] == ';')
					{
						// A leading digit, '?' or ';' becomes the start of the parameter text and
						// moves to state 7; the character is kept as text, so a '?' stays in front
						// of the digits that follow.
						m_videoTerminal.m_szVT100Parameter = new Character((char)buffer[i]).toString();
						m_videoTerminal.m_nReceiveState = 7;
					}
					else
					{
						// Without a parameter, each command uses a count of 1 or its own
						// no-argument call, and then returns to state 1.
						switch (buffer[i])
						{
							//case A, cursor up one line in same column
							case 'A':
							{
								// Cursor key moves pass text flow false, unlike BS, LF and ESC D,
								// which pass true.
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP,1,false);
								m_videoTerminal.m_nReceiveState = 1; 
								break;
							}
							
							//case B, cursor down one line in same column
							case 'B':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1,false);
								m_videoTerminal.m_nReceiveState = 1; 
								break;
							}
							
							//case C, cursor right one character in same row
							case 'C':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,false);
								m_videoTerminal.m_nReceiveState = 1;								 
								break;
							}
							
							//case D, cursor left one character in same row
							case 'D':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT,1,false);
								m_videoTerminal.m_nReceiveState = 1;								 
								break;
							}
							
							//case f, same as case H, go to row 1, column 1
							case 'f':
							case 'H':
							{
								// With no parameters, H and f home the cursor directly instead of
								// going through processCursorAddressing.
								m_videoTerminal.m_pCurrentCursorPos.setLocation(0,0);
								m_videoTerminal.m_nReceiveState = 1;
								break;
							}
							
							//case J, erase from cursor down (no parameters)
							case 'J':
							{
								// Bare J and K use the cursor-to-end erases; with a parameter,
								// state 7 calls eraseScreen or eraseLine with the parsed number
								// instead.
								m_videoTerminal.eraseFromCursorToEndOfScreen();
								m_videoTerminal.m_nReceiveState = 1;								 
								break;
							}
							
							//case K, erase to end of line (no parameters)
							case 'K':
							{
								m_videoTerminal.eraseFromCursorToEndOfLine();
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							
							//case L, insert line(s)
							case 'L':
							{
								m_videoTerminal.insertLines(1);
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							
							//case M, delete line(s)
							case 'M':
							{
								m_videoTerminal.deleteLines(1);
								m_videoTerminal.m_nReceiveState = 1;
								
								 
								break;
							}
							//case P, delete characters
							case 'P':
							{
								m_videoTerminal.deleteCharacters(1);
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
						
							//case c, what are you
							case 'c':
							{
								m_videoTerminal.processWhatAreYou();
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
						
							//case g, clear tab(s)
							case 'g':
							{
								// A bare g clears only the stop at the cursor's column, while a g
								// with a parameter in state 7 goes through processClearTabs.
								m_videoTerminal.clearTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x);
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							//case m, set attributes
							case 'm':
							{
								// A bare m calls processCharacterAttributes without adding any
								// parameter to the vector, unlike the state 7 form, which adds the
								// collected text first.
								m_videoTerminal.processCharacterAttributes();
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							//case q, program LEDs (no params)
							case 'q':
							{
								m_videoTerminal.processProgrammableLEDs();
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							
							case '!':
							{
								// '!' and '>' open sequences whose remaining bytes are skipped in
								// states 10 and 12 until their final byte.
								m_videoTerminal.m_nReceiveState = 10;
								break;
							}
							
							case '>':
							{
								m_videoTerminal.m_nReceiveState = 12;
								break;
							}
							
							case '?':
							{
								m_videoTerminal.m_nReceiveState = 9;
								break;
							}
							
							//bad data, go to first state or terminate sequence here
							default:
							{
								// Unknown final bytes end the sequence and are dropped, not
								// printed.
								m_videoTerminal.m_nReceiveState = 1;
								break;
							}
							
						}
					}
					break;
				}
				case 4:
				{
					// State 4 acts only on A to D; any other byte after ESC O is dropped.
					switch(buffer[i])
					{
						case 'A':
						{
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP,1,false);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}							
						
						//case B, cursor down one line in same column
						case 'B':
						{
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,1,false);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//case C, cursor right one character in same row
						case 'C':
						{
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,1,false);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
						
						//case D, cursor left one character in same row
						case 'D':
						{
							m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT,1,false);
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
					}
					//the ESC O sequence is done either way
					m_videoTerminal.m_nReceiveState = 1;
					break;
				}
				case 5:
				{
					switch(buffer[i])
					{
						case '8':
						{
							// ESC # 8 fills the screen through fillScreenWithEs; any other byte
							// after ESC # is dropped.
							m_videoTerminal.fillScreenWithEs();
							break;
						}
					}
					m_videoTerminal.m_nReceiveState = 1;
					break;
				}
				
				case 6:
				{
					switch (buffer[i])
					{
						case '0':
						{
							// '0' selects the DEC set and 'B' the ASCII set, using the same flag
							// that SO and SI change; other designators leave the flag as it was.
							m_videoTerminal.m_bG0CharacterSet = false;
							break;
						}
						
						case 'B':
						{
							m_videoTerminal.m_bG0CharacterSet = true;
							break;
						}
					}
					m_videoTerminal.m_nReceiveState = 1;
					break;
				}
			
				case 7://digit to process, little simpler than above
				{
					// Digits are appended as text and parsed only when the final byte arrives, so
					// a value past the int range makes parseInt throw. Example: for ESC [ 1 2 A,
					// '1' starts "1" in state 3, '2' makes "12", and A moves the cursor up 12
					// lines with text flow false.
					if (Character.isDigit((char)buffer[i]))
					{
						m_videoTerminal.m_szVT100Parameter = (new StringBuffer()).append(m_videoTerminal.m_szVT100Parameter).append(new Character((char)buffer[i]).toString()).toString();
					}
					else
					{
						// Every non-digit ends the current parameter: ';' stores it and waits for
						// another, a known final byte runs a command, and anything else drops the
						// sequence.
						try
						{
						switch (buffer[i])
						{
							//parameter separator, keep the parameter and wait for the next one
							case ';':
							{
								// The vector keeps earlier parameters in order. Example: for ESC [
								// 1 2 ; 4 0 H, the vector holds "12" and the text is "40" when H
								// arrives; H then adds "40", so processCursorAddressing sees
								// ["12", "40"].
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 8;
								break;
							}
							case '@':
							{
								// Integer.parseInt throws on text that is not a plain number, so
								// such a parameter drops the whole sequence.
								m_videoTerminal.insertCharacters(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								
								 
								break;								
							}
							//case A, cursor up 
							case 'A':
							{
								// Single-number commands parse only the current text; earlier
								// parameters in the vector are ignored and then cleared below.
								// Example: ESC [ 1 ; 5 A moves up 5 and drops the "1".
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP,Integer.parseInt(m_videoTerminal.m_szVT100Parameter),false);
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case B, cursor down 
							case 'B':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN,Integer.parseInt(m_videoTerminal.m_szVT100Parameter),false);
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case C, cursor right  
							case 'C':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT,Integer.parseInt(m_videoTerminal.m_szVT100Parameter),false);
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case D, cursor left 
							case 'D':
							{
								m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT,Integer.parseInt(m_videoTerminal.m_szVT100Parameter),false);
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case H, cursor addressing
							case 'H':
							//case f, HVP
							case 'f':
							{
								// Addressing adds the current text to the vector before the call
								// and clears the vector after it, so the handler reads every
								// parameter from m_avVT100Parameters.
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processCursorAddressing();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							
							//case J, erase in screen
							case 'J':
							{
								// The number selects the erase mode of eraseScreen; form feed in
								// state 1 calls the same method with 2.
								m_videoTerminal.eraseScreen(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case K, erase to end of line
							case 'K':
							{
								m_videoTerminal.eraseLine(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case L, insert line(s)
							case 'L':
							{
								m_videoTerminal.insertLines(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case M, delete line(s)
							case 'M':
							{
								m_videoTerminal.deleteLines(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								
								 
								break;
							}
							//case P, delete characters
							case 'P':
							{
								m_videoTerminal.deleteCharacters(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							//case X, erase characters
							case 'X':
							{
								// X erases the given number of characters through eraseCharacters;
								// its count comes only from the current text.
								m_videoTerminal.eraseCharacters(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							//case c, what are you
							case 'c':
							{
								// For c, n and g the current text is not added to the vector. So
								// processWhatAreYou, processDeviceStatusReport and
								// processClearTabs see only parameters stored before a ';', and
								// none at all for a single-parameter sequence such as ESC [ 6 n.
								m_videoTerminal.processWhatAreYou();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							//case g, clear tab(s)
							case 'g':
							{
								m_videoTerminal.processClearTabs();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							
							//case h, set ANSI mode
							case 'h':
							{
								// Mode text is passed unparsed, so ESC [ ? 2 5 h reaches
								// processModes as "?25"; true is passed for h and false for l.
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processModes(true);
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1; 
								
								 
								break;
							}
							//case l, reset modes
							case 'l':
							{
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processModes(false); 
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1; 
								 
								break;
							}
							//case m, set attributes
							case 'm':
							{
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processCharacterAttributes();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1; 
								
								 
								break;
							}
							case 'n':
							{
								m_videoTerminal.processDeviceStatusReport();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								 
								break;
							}
							//case q, program LEDs
							case 'q':
							{
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processProgrammableLEDs();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								
								 
								break;
							}
							//case r, set scrolling region
							case 'r':
							{
								// r adds the current text before the call, so ESC [ 5 ; 2 0 r
								// gives processScrollingRegion the vector ["5", "20"].
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processScrollingRegion();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;									
							}
							//case y, invoke confidence tests
							case 'y':
							{
								m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
								m_videoTerminal.processInvokeTests();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								 
								break;
							}
							//bad data, dump all params
							default:
							{
								// An unknown final byte drops the collected parameters, and the
								// byte itself is not printed.
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;
							}
						}
						}
						catch (NumberFormatException e)
						{
							// A parameter that parseInt rejects, such as "?5" or one past the int
							// range, ends the sequence here; the vector is cleared by the check
							// below.
							m_videoTerminal.m_szVT100Parameter = "";
							m_videoTerminal.m_nReceiveState = 1;
						}
						// Whenever this byte ended the sequence, whether by a command, an unknown
						// byte or a parse failure, the vector is emptied so the next sequence
						// starts with no parameters. After ';' the state is 8, so the vector is
						// kept.
						if (m_videoTerminal.m_nReceiveState == 1)
							m_videoTerminal.m_avVT100Parameters.removeAllElements();
					}
					break;
				}
				case 8:
				{
					// After ';', only a digit or '?' starts the next parameter; anything else,
					// including a second ';' or a final byte, drops the whole sequence. Example:
					// ESC [ 1 ; H is dropped rather than run as H with one parameter.
					if (Character.isDigit((char)buffer[i]) || buffer[i] == '?')
					{
						m_videoTerminal.m_szVT100Parameter = new Character((char)buffer[i]).toString();
						m_videoTerminal.m_nReceiveState = 7;
					}
					else
					{
						m_videoTerminal.m_avVT100Parameters.removeAllElements();
						m_videoTerminal.m_szVT100Parameter = "";
						m_videoTerminal.m_nReceiveState = 1;
					}
					break;
				}
				case 10:
				{
					// Bytes after ESC [ ! are swallowed until a 'p' or a 'c' sets state 1.
					switch (buffer[i])
					{
						//soft terminal reset, only ends the sequence
						case 'p':
						{
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
					}
					//falls through to the check for the final 'c'
				}
				case 12:
				{
					//the sequence is skipped until a 'c' ends it
					switch (buffer[i])
					{
						// State 12 swallows every byte until 'c', which ends an ESC [ > sequence
						// without sending any reply from here.
						case 'c':
						{
							m_videoTerminal.m_nReceiveState = 1;
							break;
						}
					}
					break;
				}
			}
		}
		// The repaint flag is set once after the whole buffer rather than per stored byte, and
		// only when the terminal has a repaint timer.
		if (m_videoTerminal != null)
		{
			if (m_videoTerminal.m_threadRepaintTimer != null)
			{
				m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;
			}
		}
	}
	
	/**
	 * Returns the bytes to send for one key symbol; a new array is built on each call, and a
	 * symbol that maps to nothing returns a zero-length array.
	 */
	public byte[] encode(int symbol)
	{
		byte[] buffer = new byte[0];

		// Keys with plain character values fall to the default branch; the listed VTKEY_ codes,
		// and a few punctuation keys held with Control, get remapped or multi-byte output.
		switch(symbol)
		{
			case VTKeyCodes.VTKEY_ENTER:
			{
				// The first byte is the symbol value cast to a byte in both branches; new line
				// mode only adds 0x0a after it.
				if (m_videoTerminal.m_tspTerminal.getOutboundNewLineMode())
				{
					//send a cr/lf when new line mode is set
					buffer = new byte[2];
					buffer[0] = (byte)symbol;
					buffer[1] = (byte)0x0a;
				}
				else
				{
					buffer = new byte[1];
					buffer[0] = (byte)symbol;
				}					
				break;
			}
			case '[':
			{
				// The Control state is read from the keyboard's last input event, so
				// m_kb.m_inputEvent must be set for the key being encoded.
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())	//map CTRL+[ to escape
				{
					buffer = new byte[1];
					buffer[0] = VideoTerminal.ASCII_ESC;
				}
				else
				{
					buffer = new byte[1];
					buffer[0] = (byte)symbol;
				}
				break;
			}
			case '~':
			{
				// With Control held, '~' and '?' send 0x1e and 0x1f; without Control the character
				// itself is sent.
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[1];
					buffer[0] = (byte)0x1e;
				}
				else
				{
					buffer = new byte[1];
					buffer[0] = (byte)symbol;
				}
				break;
			}
			case '?':
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[1];
					buffer[0] = (byte)0x1f;
				}
				else
				{
					buffer = new byte[1];
					buffer[0] = (byte)symbol;
				}
				break;
			}
			case VTKeyCodes.VTKEY_DELETE:	//can't be part of the extended set, so we can send this one raw
			{
				// Delete sends the single byte 0x7f rather than an ESC sequence.
				buffer = new byte[1];
				buffer[0] = (byte)0x7f;
				break;
			}
			case VTKeyCodes.VTKEY_INSERT:
			{
				// Insert, Home and End send ESC [ with one digit and a 0x7e terminator; the digits
				// 1, 2 and 5 pick the key.
				buffer = new byte[4];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'[';
				buffer[2] = (byte)'1';
				buffer[3] = (byte)0x7e;
				break;
			}
			case VTKeyCodes.VTKEY_HOME:
			{
				buffer = new byte[4];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'[';
				buffer[2] = (byte)'2';
				buffer[3] = (byte)0x7e;
				break;
			}
			case VTKeyCodes.VTKEY_END:
			{
				buffer = new byte[4];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'[';
				buffer[2] = (byte)'5';
				buffer[3] = (byte)0x7e;
				break;
			}
			// These three keys share one five-byte sequence when Control is held; without Control,
			// buffer stays the zero-length array set at the top.
			case VTKeyCodes.VTKEY_PAGE_UP:
			case VTKeyCodes.VTKEY_PAGE_DOWN:
			case VTKeyCodes.VTKEY_F5:
			{
				//only sent together with the control key
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'5';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_LEFT_ARROW:
			{
				// The session's arrow key setting chooses ESC [ plus A to D for the VT100 setting
				// and ESC O plus the same letter otherwise; decode accepts both forms, in states 3
				// and 4.
				if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'D';
				}
				else
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'O';
					buffer[2] = (byte)'D';
				}
				break;
			}
			case VTKeyCodes.VTKEY_RIGHT_ARROW:
			{
				if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'C';
				}
				else
				{				
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'O';
					buffer[2] = (byte)'C';
				}
				break;
			}
			case VTKeyCodes.VTKEY_UP_ARROW:
			{
				if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'A';
				}
				else
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'O';
					buffer[2] = (byte)'A';
				}
				break;
			}
			case VTKeyCodes.VTKEY_DOWN_ARROW:
			{
				if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100)
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'B';
				}
				else
				{
					buffer = new byte[3];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'O';
					buffer[2] = (byte)'B';
				}
				break;
			}
			case VTKeyCodes.VTKEY_AUX_DIVIDE:
			{
				// Keypad operator keys send their plain characters; no keypad mode changes this
				// output.
				buffer = new byte[1];
				buffer[0] = (byte)'/';
				break;
			}	
			case VTKeyCodes.VTKEY_AUX_MULTIPLY:
			{
				buffer = new byte[1];
				buffer[0] = (byte)'*';
				break;
			}
			case VTKeyCodes.VTKEY_AUX_SUBTRACT:
			{
				buffer = new byte[1];
				buffer[0] = (byte)'-';
				break;
			}
			case VTKeyCodes.VTKEY_AUX_ADD:
			{
				buffer = new byte[1];
				buffer[0] = (byte)'+';
				break;
			}
			case VTKeyCodes.VTKEY_AUX_DECIMAL:
			{
				buffer = new byte[1];
				buffer[0] = (byte)'.';
				break;
			}
			case VTKeyCodes.VTKEY_AUX_0:
			case VTKeyCodes.VTKEY_AUX_1:
			case VTKeyCodes.VTKEY_AUX_2:
			case VTKeyCodes.VTKEY_AUX_3:
			case VTKeyCodes.VTKEY_AUX_4:
			case VTKeyCodes.VTKEY_AUX_5:
			case VTKeyCodes.VTKEY_AUX_6:
			case VTKeyCodes.VTKEY_AUX_7:
			case VTKeyCodes.VTKEY_AUX_8:
			case VTKeyCodes.VTKEY_AUX_9:
			{
				buffer = new byte[1];
				// The digit is found by offset: symbol minus 1024 is added to '0', so a symbol of
				// 1027 gives '3'.
				buffer[0] = (byte)((symbol-1024)+'0');
				break;
			}
			case VTKeyCodes.VTKEY_F1:
			{
				// F1 to F4 use ESC O followed by P, Q, R and S, and ignore Control.
				buffer = new byte[3];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'O';
				buffer[2] = (byte)'P';
				break;
			}
			case VTKeyCodes.VTKEY_F2:
			{
				buffer = new byte[3];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'O';
				buffer[2] = (byte)'Q';
				break;
			}
			case VTKeyCodes.VTKEY_F3:
			{
				buffer = new byte[3];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'O';
				buffer[2] = (byte)'R';
				break;
			}
			case VTKeyCodes.VTKEY_F4:
			{
				buffer = new byte[3];
				buffer[0] = VideoTerminal.ASCII_ESC;
				buffer[1] = (byte)'O';
				buffer[2] = (byte)'S';
				break;
			}
			case VTKeyCodes.VTKEY_F6:
			{
				// F6 to F12 send ESC [, two digits and 0x7e, and Control chooses a second set of
				// digit pairs. Example: F6 gives 17, or 26 with Control.
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'6';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'1';
					buffer[3] = (byte)'7';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			// Without Control the pairs run 17, 18, 19, 20, 21, 23, 24 for F6 to F12, skipping 22;
			// with Control they run 26, 28, 29, 31, 32, 33, 34.
			case VTKeyCodes.VTKEY_F7:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'8';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'1';
					buffer[3] = (byte)'8';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_F8:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'9';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'1';
					buffer[3] = (byte)'9';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_F9:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'3';
					buffer[3] = (byte)'1';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'0';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_F10:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'3';
					buffer[3] = (byte)'2';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'1';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_F11:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'3';
					buffer[3] = (byte)'3';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'3';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			case VTKeyCodes.VTKEY_F12:
			{
				if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'3';
					buffer[3] = (byte)'4';
					buffer[4] = (byte)0x7e;
				}
				else
				{
					buffer = new byte[5];
					buffer[0] = VideoTerminal.ASCII_ESC;
					buffer[1] = (byte)'[';
					buffer[2] = (byte)'2';
					buffer[3] = (byte)'4';
					buffer[4] = (byte)0x7e;
				}
				break;
			}
			default:
			{
				//just send the value directly because what gets passed in should be the ASCII
				//values of the keys pressed.
				buffer = new byte[1];
				// The cast keeps only the low 8 bits of the symbol, so a value above 255 is sent
				// as its low byte; for example, 0x141 becomes 0x41.
				buffer[0] = (byte)symbol;
				break;
			}
		}
		return buffer;
	}
	
	public String getTerminalType()
	{
		// The type name comes from the resource bundle, read when the instance was built, not from
		// a constant in code.
		return m_szTerminalType;
	}
	
	/**
	 * Loaded once when the class is initialised; getBundle throws MissingResourceException if the
	 * bundle cannot be found, which fails class initialisation.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	/**
	 * The terminal whose buffers, cursor and receive state each decode step changes and whose
	 * settings encode reads.
	 */
	VideoTerminal m_videoTerminal = null;
	/**
	 * Read for each instance under the key IDS_DEC_VT320; getString throws
	 * MissingResourceException if the key is missing.
	 */
	String m_szTerminalType = res.getString("IDS_DEC_VT320");
}
