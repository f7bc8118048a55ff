package com.valtarex.telnet;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * This class implements the DEC VT220 Terminal Emulation
 * 
 */

public class Vt220Terminal
	implements TerminalEmulator
{

	/**
	 * The video terminal owns the screen buffers, cursor and receive state; this class only
	 * changes them as bytes arrive and keys are pressed.
	 */
	Vt220Terminal( VideoTerminal videoTerminal )
	{

		m_videoTerminal = videoTerminal;

	}

	//
	// Receive states used below:
	//  1 - normal, 2 - escape, 3 - control sequence, 4 - ESC O sequence,
	//  5 - ESC # sequence, 6 - character set selection, 7 - numeric parameter,
	//  8 - parameter after separator, 9 - ESC [ ?, 10 - ESC [ !, 12 - ESC [ >
	//
	public	void	decode( byte[] byReceiveBuffer )
	{

		// The receive state is kept on the video terminal, not in a local, so an escape sequence
		// split across two calls resumes where the previous buffer stopped.
		for( int nIndex = 0; nIndex < byReceiveBuffer.length; nIndex++ )
		{

			// State 1 has no case of its own and falls to default, so any unknown state value is
			// treated as normal text rather than getting stuck.
			switch( m_videoTerminal.m_nReceiveState )
			{

				//
				// Normal state, also used for any state not handled below
				//
				default:

					switch( byReceiveBuffer[nIndex] )
					{

						//
						// Enter Escape State
						//
						case VideoTerminal.ASCII_ESC:

							m_videoTerminal.m_nReceiveState = 2;
							break;

						//
						// Ring terminal bell
						//
						case VideoTerminal.ASCII_BEL:

							Toolkit.getDefaultToolkit().beep();
							break;

						//
						// Move cursor 1 position to the left
						//
						case VideoTerminal.ASCII_BS:

							// The third argument is true for moves caused by received text and
							// control characters, and false for moves from CSI and ESC O cursor
							// commands.
							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true );
							break;

						//
						// Process horizontal tab character
						//
						case VideoTerminal.ASCII_HT:

							Point pCursor = new Point( m_videoTerminal.getNextTabStop( m_videoTerminal.m_pCurrentCursorPos.getLocation().x ), m_videoTerminal.m_pCurrentCursorPos.getLocation().y );
							m_videoTerminal.setCursorPos( pCursor );
							break;

						//
						// Process line feed and vertical tab characters
						//
						case VideoTerminal.ASCII_LF:
						case VideoTerminal.ASCII_VT:

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
							break;

						//
						// Form feed clears the screen and homes the cursor
						//
						case VideoTerminal.ASCII_FF:

							m_videoTerminal.eraseScreen( 2 );
							m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, 0 );
							break;

						//
						// Process carriage return character
						//
						case VideoTerminal.ASCII_CR:

							//
							// Move cursor to beginning of line
							//
							m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, m_videoTerminal.m_pCurrentCursorPos.y );

							//
							// Move cursor down 1 line if we are in newline mode
							//
							if( m_videoTerminal.m_tspTerminal.getInboundNewLineMode() )
							{

								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );

							}
							break;

						//
						// Enable the special character set
						//
						case VideoTerminal.ASCII_SO:

							m_videoTerminal.m_bG0CharacterSet = false;
							break;

						//
						// Enable the primary character set
						//
						case VideoTerminal.ASCII_SI:

							m_videoTerminal.m_bG0CharacterSet = true;
							break;

						//
						// Print any other character that falls into this range
						//
						default:

							//
							// Check to see if we have to print a special character
							//
							if( m_videoTerminal.m_bG0CharacterSet == false )
							{

								// In the special character set some bytes print a substitute glyph
								// instead of the received byte; each branch writes the glyph,
								// stores the current attribute, advances the cursor, and continues
								// so the plain-ASCII print below is skipped.
								switch( byReceiveBuffer[nIndex] )
								{

									case (byte)0xc4: // Horizontal line
									case 'q':        // Horizontal line

										// The character and its attribute are written to the same
										// row and column, so both buffers stay aligned cell for
										// cell.
										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xaf;
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

									case (byte)0xb3: // Vertical line
									case (byte)0xbf: // Corner
									case (byte)0xda: // Corner
									case 'x':        // Vertical line

										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x7c;
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

									case (byte)0xc0: // Corner
									case (byte)0xc3: // Tee

										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ' ';
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

									case 'l': // Left corners
									case 'm':

										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3c;
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

									case 'j': // Right corners
									case 'k':

										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3e;
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

									case 'v': // Bottom tee

										m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xa5;
										m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
										m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
										continue;

								}

							}

							//
							// If this is a standard ASCII character, just print it
							//
							if (	( byReceiveBuffer[nIndex] >= (byte)0x20 && byReceiveBuffer[nIndex] <= (byte)0x7e ) ||
									( byReceiveBuffer[nIndex] < (byte)0x00 ) )
							{

								m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = byReceiveBuffer[nIndex];
								m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );

							}
							break;

					}
					break;

				//
				// Process escape sequences
				//
				case 2:

					switch( byReceiveBuffer[nIndex] )
					{

						//
						// Start of a control sequence
						//
						case '[':

							m_videoTerminal.m_nReceiveState = 3;
							break;

						//
						// Save cursor position
						//
						case '7':

							m_videoTerminal.m_pSavedCursorPos.setLocation( m_videoTerminal.m_pCurrentCursorPos );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Restore cursor position
						//
						case '8':

							m_videoTerminal.m_pCurrentCursorPos.setLocation( m_videoTerminal.m_pSavedCursorPos );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Ignore alternate keypad mode request
						//
						case '=':

							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Ignore resume keypad mode request
						//
						case '>':

							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor up 1 row
						//
						case 'M':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, true );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor down 1 row
						//
						case 'D':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor to leftmost column and down 1 row
						//
						case 'E':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
							m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, m_videoTerminal.m_pCurrentCursorPos.y );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Set a tab stop at the current cursor column
						//
						case 'H':

							m_videoTerminal.setTabStop( m_videoTerminal.m_pCurrentCursorPos.getLocation().x );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Select the character set for the G0 table
						//
						case '(':


						//
						// Select the character set for the G1 table
						//
						case ')':

							m_videoTerminal.m_nReceiveState = 6;
							break;

						//
						// Display a test screen to test display alignment
						//
						case '#':

							m_videoTerminal.m_nReceiveState = 5;
							break;

						//
						// Ignored, return to normal state
						//
						case 'c':

							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Start of an ESC O sequence
						//
						case 'O':

							m_videoTerminal.m_nReceiveState = 4;
							break;

						//
						// Unsupported escape sequences
						//
						default:

							//
							// Escape sequence not supported
							//
							m_videoTerminal.m_nReceiveState = 1;
							break;

					}
					break;

				//
				// First character after the control sequence introducer
				//
				case 3:

					//
					// Is this a valid parameter
					//
					if( (	Character.isDigit( (char)byReceiveBuffer[nIndex] ) ||
							byReceiveBuffer[nIndex] == (byte)'?' ||
							byReceiveBuffer[nIndex] == (byte)';' ) )
					{

						//
						// Get the parameter
						//
						m_videoTerminal.m_szVT100Parameter = new Character( (char)byReceiveBuffer[nIndex] ).toString();
						// Moving to state 7 with continue skips the command switch below, so a
						// leading digit, '?' or ';' is stored as the first parameter character and
						// never read as a command letter.
						m_videoTerminal.m_nReceiveState = 7;
						continue;

					}

					//
					// Process a command without parameters
					//
					switch( byReceiveBuffer[nIndex] )
					{

						case '!':

							m_videoTerminal.m_nReceiveState = 10;
							break;

						case '>':

							m_videoTerminal.m_nReceiveState = 12;
							break;

						case '?':

							m_videoTerminal.m_nReceiveState = 9;
							break;

						//
						// Move cursor 1 position up
						//
						case 'A':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor 1 position down
						//
						case 'B':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor 1 position to the right
						//
						case 'C':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Move cursor 1 position to the left
						//
						case 'D':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Clear the tab stop at the cursor column
						//
						case 'g':

							m_videoTerminal.clearTabStop( m_videoTerminal.m_pCurrentCursorPos.getLocation().x );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Position cursor at 0,0
						//
						case 'H':
						case 'f':

							m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, 0 );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process character attributes
						//
						case 'm':

							m_videoTerminal.processCharacterAttributes();
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process erase screen command
						//
						case 'J':

							m_videoTerminal.eraseFromCursorToEndOfScreen();
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process erase line command
						//
						case 'K':

							m_videoTerminal.eraseFromCursorToEndOfLine();
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process insert line command
						//
						case 'L':

							//
							// Insert 1 line to cursor
							//
							m_videoTerminal.insertLines( 1 );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process delete line command
						//
						case 'M':

							//
							// Delete 1 line at cursor
							//
							m_videoTerminal.deleteLines( 1 );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Delete a character at the cursor
						//
						case 'P':

							m_videoTerminal.deleteCharacters( 1 );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process device attribute request
						//
						case 'c':

							m_videoTerminal.processWhatAreYou();
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Process programmable LEDs
						//
						case 'q':

							m_videoTerminal.processProgrammableLEDs();
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Ignore any other keys
						//
						default:

							//
							// Escape sequence not supported
							//
							m_videoTerminal.m_nReceiveState = 1;
							break;

					}
					break;

				//
				// Process a control sequence that must be all numeric
				//
				case 7:

					//
					// If this is another parameter number, get it and come back
					//
					if( Character.isDigit( (char)byReceiveBuffer[nIndex] ) )
					{

						// Parameters are kept as text and parsed only when the final letter
						// arrives; "ESC [ 1 2 A" collects "12" and moves the cursor up 12 rows.
						m_videoTerminal.m_szVT100Parameter += new Character( (char)byReceiveBuffer[nIndex] ).toString();

					}

					//
					// This is a command so we need to process the numeric parameter
					//
					else
					{

						try
						{
						switch( byReceiveBuffer[nIndex] )
						{

							//
							// Process a numeric parameter separator
							//
							case ';':

								// Each ';' moves the finished parameter into the list and empties
								// the current one; the final parameter is only added by commands
								// that read the list, such as 'H', 'm' and 'r'.
								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 8;
								break;

							//
							// Move cursor up n rows
							//
							case 'A':

								// Integer.parseInt throws NumberFormatException on a parameter
								// that is not all digits; state 7 can be entered with "?" or ";"
								// as the first character, and such a sequence is then dropped.
								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Move cursor down n rows
							//
							case 'B':

								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Move cursor n columns to the right
							//
							case 'C':

								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;


							//
							// Move cursor n columns to the left
							//
							case 'D':

								m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// This code handles
							// <ESC>[Line;Columnf  - cursor addressing
							case 'f':
							case 'H':

								//
								// Add the last parameter
								//
								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );

								//
								// Now process the command
								//
								m_videoTerminal.processCursorAddressing();

								//
								// Reset the parameter string
								//
								m_videoTerminal.m_avVT100Parameters.removeAllElements();

								//
								// Get us ready for the next parameter
								//
								m_videoTerminal.m_szVT100Parameter = "";

								//
								// Move to the normal state
								//
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Process erase screen
							//
							case 'J':

								m_videoTerminal.eraseScreen( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Process the erase line Command
							//
							case 'K':

								m_videoTerminal.eraseLine( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Insert lines into frame buffer
							//
							case 'L':

								//
								// Insert any number of lines into the frame buffer at the cursor
								//
								m_videoTerminal.insertLines( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Delete several lines from the frame buffer
							//
							case 'M':

								//
								// Delete several lines from the frame buffer
								//
								m_videoTerminal.deleteLines( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Insert characters at the cursor
							//
							case '@':

								m_videoTerminal.insertCharacters( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Process delete character command
							//
							case 'P':

								m_videoTerminal.deleteCharacters( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Erase characters at the cursor
							//
							case 'X':

								m_videoTerminal.eraseCharacters( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							case 'h':

								//
								// Process set modes
								//
								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.processModes( true );
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;

							case 'l':

								//
								// Process reset modes
								//
								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.processModes( false );
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Process character attributes
							//
							case 'm':

								//
								// Add the last parameter
								//
								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );

								//
								// Now process the command
								//
								m_videoTerminal.processCharacterAttributes();

								//
								// Reset the parameter string
								//
								m_videoTerminal.m_avVT100Parameters.removeAllElements();

								//
								// Get us ready for the next parameter
								//
								m_videoTerminal.m_szVT100Parameter = "";

								//
								// Move to the normal state
								//
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Process terminal reports
							//
							case 'n':

								m_videoTerminal.processDeviceStatusReport();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Process programmable LEDs
							//
							case 'q':

								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.processProgrammableLEDs();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Handle screen scrolling region command
							//
							case 'r':

								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.processScrollingRegion();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Process invoke confidence test
							//
							case 'y':

								m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
								m_videoTerminal.processInvokeTests();
								m_videoTerminal.m_avVT100Parameters.removeAllElements();
								m_videoTerminal.m_szVT100Parameter = "";
								m_videoTerminal.m_nReceiveState = 1;
								break;

							//
							// Process clear tabs
							//
							case 'g':

								m_videoTerminal.processClearTabs();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Process device attribute
							//
							case 'c':

								m_videoTerminal.processWhatAreYou();
								m_videoTerminal.m_nReceiveState = 1;
								m_videoTerminal.m_szVT100Parameter = "";
								break;

							//
							// Unsupported escape sequences
							//
							default:

								//
								// Reset the parameter string
								//
								m_videoTerminal.m_avVT100Parameters.removeAllElements();

								//
								// Get us ready for the next parameter
								//
								m_videoTerminal.m_szVT100Parameter = "";

								//
								// Move to the normal state
								//
								m_videoTerminal.m_nReceiveState = 1;
								break;

						}
						}
						catch( NumberFormatException e )
						{

							m_videoTerminal.m_szVT100Parameter = "";
							m_videoTerminal.m_nReceiveState = 1;

						}
						if( m_videoTerminal.m_nReceiveState == 1 )
							m_videoTerminal.m_avVT100Parameters.removeAllElements();

					}
					break;

				//
				// First character of a parameter following a separator
				//
				case 8:

					// After a separator, only a digit or '?' starts the next parameter; any other
					// byte abandons the whole sequence and returns to normal text.
					if( Character.isDigit( (char)byReceiveBuffer[nIndex] ) || byReceiveBuffer[nIndex] == (byte)'?' )
					{

						m_videoTerminal.m_szVT100Parameter = new Character( (char)byReceiveBuffer[nIndex] ).toString();
						m_videoTerminal.m_nReceiveState = 7;

					}
					else
					{

						m_videoTerminal.m_avVT100Parameters.removeAllElements();
						m_videoTerminal.m_szVT100Parameter = "";
						m_videoTerminal.m_nReceiveState = 1;

					}
					break;

				//
				// This state is used to process the 'ESC ( x' and 'ESC ) x' sequences
				// that select the character set.
				//
				case 6:

					switch( byReceiveBuffer[nIndex] )
					{

						//
						// Select Special Character Set
						//
						case '0':

							m_videoTerminal.m_bG0CharacterSet = false;
							break;

						//
						// Select Primary Character Set for either the G0 (str = '(') or G1 (str = ')') tables
						//
						case 'B':

							m_videoTerminal.m_bG0CharacterSet = true;
							break;

					}
					// Whatever byte follows "ESC (" or "ESC )", the state returns to normal, so an
					// unknown set designator is consumed and ignored.
					m_videoTerminal.m_nReceiveState = 1;
					break;

				//
				// This state is used to process the 'ESC # 8' sequence to fill the
				// terminal buffer with an all E's test screen (text only)
				//
				case 5:

					switch( byReceiveBuffer[nIndex] )
					{

						//
						// Test mode screen
						//
						case '8':

							m_videoTerminal.fillScreenWithEs();
							break;

					}
					// Only "ESC # 8" has an effect; any other byte after '#' is consumed and the
					// state returns to normal.
					m_videoTerminal.m_nReceiveState = 1;
					break;

				//
				// This state is used to process the 'ESC O x' cursor key sequences
				//
				case 4:

					switch( byReceiveBuffer[nIndex] )
					{

						//
						// Cursor up
						//
						case 'A':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Cursor down
						//
						case 'B':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Cursor right
						//
						case 'C':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

						//
						// Cursor left
						//
						case 'D':

							m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false );
							m_videoTerminal.m_nReceiveState = 1;
							break;

					}
					// The state is reset after any byte, so an unknown ESC O final byte is
					// consumed rather than printed.
					m_videoTerminal.m_nReceiveState = 1;
					break;

				//
				// 'ESC [ !' sequence, skip characters until 'p' or 'c'
				//
				case 10:

					// State 10 stays active and swallows bytes until 'p' or 'c' arrives; a
					// sequence that never ends with either keeps the terminal from showing text.
					switch( byReceiveBuffer[nIndex] )
					{

						case 'p':
						case 'c':

							m_videoTerminal.m_nReceiveState = 1;
							break;

					}
					break;

				//
				// 'ESC [ >' sequence, skip characters until 'c'
				//
				case 12:

					// State 12 likewise discards every byte until a 'c' arrives.
					switch( byReceiveBuffer[nIndex] )
					{

						case 'c':

							m_videoTerminal.m_nReceiveState = 1;
							break;

					}
					break;

			}

		}

		//
		// Cause the terminal window to update its view
		//
		if( m_videoTerminal != null && m_videoTerminal.m_threadRepaintTimer != null )
		{

			// Setting the flag only asks the repaint timer to redraw; the painting is done
			// elsewhere, once per buffer rather than once per byte.
			m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;

		}

	}

	/**
	 * Maps a key code to the bytes sent to the host; an empty array means the key sends nothing.
	 */
	public	byte[]	encode( int nChar )
	{

		byte[] byarrEncodedChars = new byte[ 0 ];
		switch( nChar )
		{

			//
			// CTRL-[ sends escape, otherwise falls through to the next checks
			//
			case '[':

				// Without Control, '[' falls through to the '~' and '?' checks and then to
				// default, which sends the character itself.
				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 1 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					break;

				}

			//
			// CTRL-~ sends record separator
			//
			case '~':

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 1 ];
					// Control with '~' sends byte 30, and Control with '?' sends byte 31.
					byarrEncodedChars[ 0 ] = 30;
					break;

				}

			//
			// CTRL-? sends unit separator
			//
			case '?':

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 1 ];
					byarrEncodedChars[ 0 ] = 31;
					break;

				}

			//
			// Any normal printable character
			//
			default:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)nChar;
				break;

			//
			// Delete character
			//
			case VTKeyCodes.VTKEY_DELETE:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = 0x7f;
				break;

			//
			// Return key was pressed
			//
			case VideoTerminal.ASCII_CR:


				//
				// If outbound newline mode is enabled then send line feed too
				//
				if(	m_videoTerminal.m_tspTerminal.getOutboundNewLineMode() == true )
				{

					//
					// Append a carriage return and a line feed to the string
					//
					byarrEncodedChars = new byte[ 2 ];
					byarrEncodedChars[ 0 ] = (byte)nChar;
					byarrEncodedChars[ 1 ] = VideoTerminal.ASCII_LF;

				}
				else
				{

					//
					// Append only a carriage return to the string
					//
					byarrEncodedChars = new byte[ 1 ];
					byarrEncodedChars[ 0 ] = (byte)nChar;

				}
				break;

			//
			// Processs Up, Down, Left and Right cursor keys
			//
			case VTKeyCodes.VTKEY_LEFT_ARROW: // Left arrow

				//
				// Assign the vt100 cursor key
				//
				if( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100 )
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'D';

				}
				else
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'O';
					byarrEncodedChars[ 2 ] = (byte)'D';

				}
				break;

			case VTKeyCodes.VTKEY_RIGHT_ARROW: // Right arrow

				//
				// Assign the vt100 cursor key
				//
				if( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100 )
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'C';

				}
				else
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'O';
					byarrEncodedChars[ 2 ] = (byte)'C';

				}
				break;

			case VTKeyCodes.VTKEY_UP_ARROW: // Up arrow

				//
				// Assign the vt100 cursor key
				//
				if( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100 )
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'A';

				}
				else
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'O';
					byarrEncodedChars[ 2 ] = (byte)'A';

				}
				break;

			case VTKeyCodes.VTKEY_DOWN_ARROW: // Down arrow

				//
				// Assign the vt100 cursor key
				//
				if( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == TelnetSessionPropertiesTerminal.ARROW_KEYS_VT100 )
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'B';

				}
				else
				{

					byarrEncodedChars = new byte[ 3 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'O';
					byarrEncodedChars[ 2 ] = (byte)'B';

				}
				break;

			//
			// Process keypad numbers
			//
			case VTKeyCodes.VTKEY_AUX_0:


				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'0';

				break;

			case VTKeyCodes.VTKEY_AUX_1:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'1';
				break;

			case VTKeyCodes.VTKEY_AUX_2:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'2';
				break;

			case VTKeyCodes.VTKEY_AUX_3:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'3';
				break;

			case VTKeyCodes.VTKEY_AUX_4:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'4';
				break;

			case VTKeyCodes.VTKEY_AUX_5:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'5';
				break;

			case VTKeyCodes.VTKEY_AUX_6:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'6';
				break;

			case VTKeyCodes.VTKEY_AUX_7:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'7';
				break;

			case VTKeyCodes.VTKEY_AUX_8:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'8';
				break;

			case VTKeyCodes.VTKEY_AUX_9:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'9';
				break;

			//
			// Keypad Slash
			//
			case VTKeyCodes.VTKEY_AUX_DIVIDE:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'/';
				break;

			//
			// Keypad Asterisk
			//
			case VTKeyCodes.VTKEY_AUX_MULTIPLY:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'*';
				break;

			//
			// Keypad Minus
			//
			case VTKeyCodes.VTKEY_AUX_SUBTRACT:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'-';
				break;

			//
			// Keypad Plus
			//
			case VTKeyCodes.VTKEY_AUX_ADD:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'+';
				break;

			//
			// Keypad Decimal Point
			//
			case VTKeyCodes.VTKEY_AUX_DECIMAL:

				byarrEncodedChars = new byte[ 1 ];
				byarrEncodedChars[ 0 ] = (byte)'.';
				break;

			//
			// F1 - F4 send PF1 - PF4
			//
			case VTKeyCodes.VTKEY_F1:

				byarrEncodedChars = new byte[ 3 ];
				byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
				byarrEncodedChars[ 1 ] = (byte)'O';
				byarrEncodedChars[ 2 ] = (byte)'P';
				break;

			case VTKeyCodes.VTKEY_F2:

				byarrEncodedChars = new byte[ 3 ];
				byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
				byarrEncodedChars[ 1 ] = (byte)'O';
				byarrEncodedChars[ 2 ] = (byte)'Q';
				break;

			case VTKeyCodes.VTKEY_F3:

				byarrEncodedChars = new byte[ 3 ];
				byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
				byarrEncodedChars[ 1 ] = (byte)'O';
				byarrEncodedChars[ 2 ] = (byte)'R';
				break;

			case VTKeyCodes.VTKEY_F4:

				byarrEncodedChars = new byte[ 3 ];
				byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
				byarrEncodedChars[ 1 ] = (byte)'O';
				byarrEncodedChars[ 2 ] = (byte)'S';
				break;

			//
			// F5 key, only sent when control is pressed
			//
			case VTKeyCodes.VTKEY_F5:

				// F5 without Control leaves the array empty, so F5 alone sends nothing.
				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'5';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}

				break;

			//
			// F6 key
			//
			case VTKeyCodes.VTKEY_F6:

				// Control with F6 to F12 sends codes 26 to 34 (skipping 27 and 30), and the plain
				// keys send 17 to 24 (skipping 22); for example, F9 sends "ESC [ 2 0 ~" and
				// Control-F9 sends "ESC [ 3 1 ~".
				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'6';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'1';
					byarrEncodedChars[ 3 ] = (byte)'7';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// F7 key
			//
			case VTKeyCodes.VTKEY_F7:

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'8';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'1';
					byarrEncodedChars[ 3 ] = (byte)'8';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// F8 key
			//
			case VTKeyCodes.VTKEY_F8:

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'9';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'1';
					byarrEncodedChars[ 3 ] = (byte)'9';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// F9 key
			//
			case VTKeyCodes.VTKEY_F9:

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'3';
					byarrEncodedChars[ 3 ] = (byte)'1';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'0';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// F10 key
			//
			case VTKeyCodes.VTKEY_F10:

				if(	m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'3';
					byarrEncodedChars[ 3 ] = (byte)'2';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				else
				{
					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'1';
					byarrEncodedChars[ 4 ] = (byte)'~';
				}
				break;

			//
			// F11 key
			//
			case VTKeyCodes.VTKEY_F11:

				//
				// CTRL-F11 key
				//
				if( m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'3';
					byarrEncodedChars[ 3 ] = (byte)'3';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}

				//
				// F11 key
				//
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'3';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// F12 key
			//
			case VTKeyCodes.VTKEY_F12:

				//
				// CTRL-F12 key
				//
				if( m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'3';
					byarrEncodedChars[ 3 ] = (byte)'4';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}

				//
				// Normal F12 key
				//
				else
				{

					byarrEncodedChars = new byte[ 5 ];
					byarrEncodedChars[ 0 ] = VideoTerminal.ASCII_ESC;
					byarrEncodedChars[ 1 ] = (byte)'[';
					byarrEncodedChars[ 2 ] = (byte)'2';
					byarrEncodedChars[ 3 ] = (byte)'4';
					byarrEncodedChars[ 4 ] = (byte)'~';

				}
				break;

			//
			// Ignore any non character related keys
			//
			case VTKeyCodes.VTKEY_INSERT:                  break;
			case VTKeyCodes.VTKEY_HOME:                  break;
			case VTKeyCodes.VTKEY_END:                  break;
			case VTKeyCodes.VTKEY_PAGE_UP:                  break;
			case VTKeyCodes.VTKEY_PAGE_DOWN:                  break;

		}
		return byarrEncodedChars;

	}

	public	String	getTerminalType()
	{

		return m_szTerminalType;

	}

	//
	// Working storage for this terminal type
	//
	String											m_szTerminalType = res.getString( "IDS_DEC_VT220" );
	/**
	 * Static, so it is initialised before any instance field; m_szTerminalType reads it during
	 * construction and relies on that order.
	 */
	static ResourceBundle							res = ResourceBundle.getBundle( "com.valtarex.telnet.Res" );
	VideoTerminal									m_videoTerminal = null;

}
