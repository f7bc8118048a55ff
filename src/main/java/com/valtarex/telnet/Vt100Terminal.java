/*
 * Decodes bytes from the host as VT100-style output into a VideoTerminal's screen and attribute
 * buffers, and encodes local key codes into the bytes sent back to the host. decode runs a
 * byte-by-byte state machine whose state lives on the VideoTerminal (m_nReceiveState,
 * m_szVT100Parameter, m_avVT100Parameters), so an escape sequence split across two calls resumes
 * where it stopped. Plain bytes are written at the cursor with the current attributes. Control
 * codes and finished escape sequences become calls such as moveCursor, eraseScreen or
 * processCursorAddressing on that same VideoTerminal, and a repaint is flagged after each buffer
 * when a repaint timer exists. encode turns a key code, together with the Ctrl state and the
 * terminal's newline and arrow-key settings, into a byte array, which is empty for keys that send
 * nothing.
 */
package com.valtarex.telnet;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Holds no parser state of its own: every decode step reads and writes fields of the VideoTerminal
 * passed to the constructor, so that object and this emulator must stay paired for as long as
 * bytes are decoded.
 */
class Vt100Terminal implements TerminalEmulator
{
    /**
     * Loaded once when the class initialises; if the bundle cannot be found,
     * ResourceBundle.getBundle throws MissingResourceException and the class fails to load.
     */
    static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.telnet.Res" );
    /**
     * Set by the constructor; decode and encode dereference it without a null check, so an
     * emulator built with null fails on first use.
     */
    VideoTerminal			m_videoTerminal = null;
    /**
     * Resolved from the bundle when each instance is created and returned unchanged by
     * getTerminalType.
     */
    String				m_szTerminalType = res.getString( "IDS_DEC_VT100" );

    /**
     * Only stores the reference; the receive state, cursor and buffers it will use are owned and
     * initialised by the VideoTerminal.
     */
    Vt100Terminal( VideoTerminal videoTerminal )
    {
        m_videoTerminal = videoTerminal;
    }

    /**
     * Processes the buffer in order, one byte per loop pass; an empty array changes nothing except
     * flagging the repaint at the end.
     */
    public void decode( byte[] ab )
    {
        // The state is re-read on every pass because the byte just handled may have changed it,
        // e.g. ESC moves to state 2 and the next byte is then read as a sequence byte.
        for ( int i = 0; i < ab.length; i++ )
        {
            // Receive states 2 to 8 are inside an escape sequence; any other state handles plain text
            if ( m_videoTerminal.m_nReceiveState != 2 &&
                m_videoTerminal.m_nReceiveState != 3 &&
                m_videoTerminal.m_nReceiveState != 6 &&
                m_videoTerminal.m_nReceiveState != 4 &&
                m_videoTerminal.m_nReceiveState != 7 &&
                m_videoTerminal.m_nReceiveState != 8 &&
                m_videoTerminal.m_nReceiveState != 5 )
            {
                // Cases that end with continue skip the printable-byte test below; cases that end
                // with break still reach it, where control bytes outside 32 to 126 are dropped.
                switch ( ab[i] )
                {
                case VideoTerminal.ASCII_BEL:
                    Toolkit.getDefaultToolkit().beep();
                    break;
                case VideoTerminal.ASCII_BS:
                    // Control codes pass true as the third argument of moveCursor, while the ESC [
                    // cursor moves further down pass false.
                    m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true );
                    break;
                case VideoTerminal.ASCII_HT:
                    // The next tab stop is looked up from the current column and the row is kept,
                    // so a tab never changes lines; the new Point goes through setCursorPos rather
                    // than being written straight into the cursor.
                    Point pTabStop = new Point( m_videoTerminal.getNextTabStop( m_videoTerminal.m_pCurrentCursorPos.getLocation().x ) , m_videoTerminal.m_pCurrentCursorPos.getLocation().y );
                    m_videoTerminal.setCursorPos( pTabStop );
                    break;
                case VideoTerminal.ASCII_LF:
                case VideoTerminal.ASCII_VT:
                    // Line feed and vertical tab are handled the same way: one row down, with the
                    // column left as it is.
                    m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
                    break;
                case VideoTerminal.ASCII_FF:
                    // Erase mode 2 is passed as a number, the same value an ESC [ 2 J sequence
                    // would pass to eraseScreen, and the cursor is then set directly to the
                    // top-left cell.
                    m_videoTerminal.eraseScreen( 2 );
                    m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, 0 );
                    break;
                case VideoTerminal.ASCII_CR:
                    // Carriage return sets column 0 on the current row; only when inbound new-line
                    // mode is on does it also move down, so CR LF in that mode moves down twice.
                    m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, m_videoTerminal.m_pCurrentCursorPos.y );

                    if ( m_videoTerminal.m_tspTerminal.getInboundNewLineMode() )
                    {
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
                    }

                    break;
                case VideoTerminal.ASCII_SO:
                    // SO and SI only flip the flag that the default branch checks; nothing already
                    // on screen is redrawn.
                    m_videoTerminal.m_bG0CharacterSet = false;
                    break;
                case VideoTerminal.ASCII_SI:
                    m_videoTerminal.m_bG0CharacterSet = true;
                    break;

                case VideoTerminal.ASCII_ESC:
                    // continue matters here: falling through to the printable test would be
                    // harmless, but it keeps the ESC byte out of the buffer path entirely.
                    m_videoTerminal.m_nReceiveState = 2;
                    continue;
                default:
                    // When the G0 flag is false, each branch below replaces a listed received byte
                    // with a fixed byte, writes it at the cursor with the current attributes,
                    // moves right and continues so the printable test does not store it a second
                    // time. When the flag is true every test fails and the byte reaches the
                    // printable test unchanged. Negative values are bytes 128 to 255 read through
                    // Java's signed byte type.
                    if ( ab[i] == -60 )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0xAF;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Three different received values share one replacement here, so after the
                    // swap they can no longer be told apart in the buffer.
                    if ( ( ab[i] == -38 ) || ( ab[i] == -65 ) || ( ab[i] == -77 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0x7C;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Bytes matched here are stored as 0x20 with the current attributes, so the
                    // cell keeps any highlighting even though it holds that replacement byte.
                    if ( ( ab[i] == -61 ) || ( ab[i] == -64 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0x20;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Positive values such as this one lie inside 32 to 126, so when the flag is
                    // true they are stored as received by the printable test instead of being
                    // replaced.
                    if ( ( ab[i] == 118 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0xA5;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Two received values map to the same replacement byte, 62.
                    if ( ( ab[i] == 106 ) || ( ab[i] == 107 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 62;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Like the pair above, two values collapse into one stored byte, here 60,
                    // written without a cast because 60 fits in a byte constant.
                    if ( ( ab[i] == 108 ) || ( ab[i] == 109 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = 60;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Same replacement byte as the three-value branch above, so four received
                    // values end up stored identically while the flag is false.
                    if ( ( ab[i] == 120 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0x7C;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                    // Same replacement byte as the -60 branch at the top of this chain.
                    if ( ( ab[i] == 113 ) )
                    {
                        if ( !m_videoTerminal.m_bG0CharacterSet )
                        {
                            m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ( byte ) 0xAF;
                            m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                            continue;
                        }
                    }
                }
                // Only bytes 32 to 126 and negative bytes (128 to 255 unsigned) are stored; any
                // other byte, such as 127 or a control code not listed in the switch, fails this
                // test and leaves the screen unchanged. Each stored byte takes the current
                // attribute byte and advances the cursor one column.
                if ( ( ( ab[i] >= 32 ) && ( ab[i] <= 126 ) ) || ( ab[i] < 0 ) )
                {
                    m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = ab[i];
                    m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                    m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true );
                    continue;
                }
            }
            else
            {
                // Each sequence state consumes exactly one byte per pass and either moves to
                // another sequence state or returns to state 1, where the next byte is treated as
                // text again.
                switch ( m_videoTerminal.m_nReceiveState )
                {
                case 2:
                    // ESC received
                    switch ( ab[i] )
                    {
                    // '(' and ')' share state 6, and 'O' leads to state 4. '>', '=' and 'c' just
                    // end the sequence with no other effect, as does any byte not listed.
                    case '[':
                        m_videoTerminal.m_nReceiveState = 3;
                        break;
                    case '(':
                    case ')':
                        m_videoTerminal.m_nReceiveState = 6;
                        break;
                    case 'O':
                        m_videoTerminal.m_nReceiveState = 4;
                        break;
                    case '#':
                        m_videoTerminal.m_nReceiveState = 5;
                        break;
                    case '>':
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case '=':
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'M':
                        // Scroll down 1 line

                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, true );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'c':
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case '7':
                        // setLocation copies the coordinates, so the saved Point is not tied to
                        // the live cursor and later moves leave it intact until ESC 7 is received
                        // again.
                        m_videoTerminal.m_pSavedCursorPos.setLocation( m_videoTerminal.m_pCurrentCursorPos );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case '8':
                        // Restores by copying the saved coordinates back; if ESC 7 was never
                        // received, the cursor takes whatever position m_pSavedCursorPos already
                        // held.
                        m_videoTerminal.m_pCurrentCursorPos.setLocation( m_videoTerminal.m_pSavedCursorPos );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'D':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'E':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true );
                        // The order gives the next-line effect: first one row down, then column 0
                        // on that new row.
                        m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, m_videoTerminal.m_pCurrentCursorPos.y );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'H':
                        // Sets a tab stop at the current column, which the HT case then finds
                        // through getNextTabStop.
                        m_videoTerminal.setTabStop( m_videoTerminal.m_pCurrentCursorPos.getLocation().x );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    default:
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    }
                    break;

                case 3:
                    // ESC [ received
                    if ( Character.isDigit( ( char ) ab[i] ) || ( ab[i] == '?' ) || ( ab[i] == ';' ) )
                    {
                        // The first parameter byte starts a fresh string instead of appending,
                        // discarding anything left from an earlier sequence. For example, in ESC [
                        // ? 2 5 h the '?' starts "?25", and the 'h' in state 7 passes it to
                        // processModes(true).
                        m_videoTerminal.m_szVT100Parameter = new Character( ( char ) ab[i] ).toString();
                        m_videoTerminal.m_nReceiveState = 7;
                    }
                    else
                    {
                        switch ( ab[i] )
                        {
                        // With no parameter the moves default to one step; ESC [ A is handled the
                        // same as ESC [ 1 A.
                        case 'A':
                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, false );
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'D':
                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false );
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'C':
                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false );
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'H':
                        case 'f':
                            // Without parameters H and f home the cursor directly instead of
                            // calling processCursorAddressing.
                            m_videoTerminal.m_pCurrentCursorPos.setLocation( 0, 0 );
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'B':
                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false );
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'g':
                            // Clear a tab stop: ignored without a parameter

                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'c':
                            // Send status to host

                            m_videoTerminal.processWhatAreYou();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'J':
                            // J and K without a parameter erase from the cursor onward rather than
                            // taking a mode number.
                            m_videoTerminal.eraseFromCursorToEndOfScreen();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'K':
                            m_videoTerminal.eraseFromCursorToEndOfLine();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case '?':
                            // A '?' never gets here, because the test above already catches it and
                            // moves to state 7.
                            m_videoTerminal.m_nReceiveState = 9;
                            break;
                        case 'm':
                            // The parameter list is expected to be empty here, as every path back
                            // to state 1 from states 7 and 8 clears it.
                            m_videoTerminal.processCharacterAttributes();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'q':
                            m_videoTerminal.processProgrammableLEDs();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        default:
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        }
                    }
                    break;

                case 7:
                    // ESC [ followed by a parameter
                    if ( Character.isDigit( ( char ) ab[i] ) )
                    {
                        // Only digits extend the current parameter; ';' and final letters fall to
                        // the switch below.
                        m_videoTerminal.m_szVT100Parameter = m_videoTerminal.m_szVT100Parameter + new Character( ( char ) ab[i] ).toString();
                    }
                    else
                    {
                        // Integer.parseInt throws NumberFormatException when the parameter holds
                        // '?' or ';' or is too large for an int; the catch drops the whole
                        // sequence instead of acting on it.
                        try
                        {
                        switch ( ab[i] )
                        {
                        // Example: ESC [ 1 2 A collects "12" here, which parseInt turns into 12,
                        // so the cursor moves up 12 rows.
                        case 'A':
                            // Curson up C1 number of rows

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'B':
                            // Cursor down C1 number of rows

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'C':
                            // Move cursor horizontally on current row C1
                            // number of columns.

                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'D':
                            m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, Integer.parseInt( m_videoTerminal.m_szVT100Parameter ), false );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'f':
                        case 'H':
                            // Example: ESC [ 5 ; 1 0 H. The '5' starts "5", the ';' stores it and
                            // moves to state 8, the '1' starts "1", the '0' makes "10", and this
                            // 'H' adds "10", so processCursorAddressing sees ["5", "10"].
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.processCursorAddressing();
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        // The collected parameter is not added to the list before
                        // processClearTabs, and it is reset to "" afterwards.
                        case 'g':
                            // Clear a tab stop

                            m_videoTerminal.processClearTabs();
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        // The mode is taken only from the last collected parameter; earlier values
                        // stored by ';' are ignored and then cleared at the end of this branch.
                        case 'J':
                            // Erase all or part of screen

                            m_videoTerminal.eraseScreen( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'K':
                            // Erase whole line or parts of line
                            // ie, all positions on current line left or rth

                            m_videoTerminal.eraseLine( Integer.parseInt( m_videoTerminal.m_szVT100Parameter ) );
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        // Calls the same handler as ESC [ c with no parameter; the collected
                        // digits are discarded.
                        case 'c':
                            m_videoTerminal.processWhatAreYou();
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'y':
                            // Confidence test

                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            // The handlers that take a list all follow one pattern: add the last
                            // parameter, call, then clear the list so the next sequence starts
                            // empty.
                            m_videoTerminal.processInvokeTests();
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'm':
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.processCharacterAttributes();
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'n':
                            // Like 'g', this ignores m_avVT100Parameters; any values added
                            // before a ';' are cleared once the sequence ends.
                            m_videoTerminal.processDeviceStatusReport();
                            m_videoTerminal.m_nReceiveState = 1;
                            m_videoTerminal.m_szVT100Parameter = "";
                            break;
                        case 'h':
                            // The same list goes to processModes for both h and l, and the boolean
                            // says whether the modes are set or reset.
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.processModes( true );
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'l':
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.processModes( false );
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'q':
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.processProgrammableLEDs();
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case 'r':
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            // Typically called with two values split by ';', for example ESC [ 1 ;
                            // 2 4 r gives ["1", "24"].
                            m_videoTerminal.processScrollingRegion();
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        case ';':
                            // Stores the finished parameter and empties the string; state 8 then
                            // needs a digit or '?' to begin the next one.
                            m_videoTerminal.m_avVT100Parameters.add( m_videoTerminal.m_szVT100Parameter );
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 8;
                            break;
                        default:
                            // An unknown final byte abandons the sequence along with all
                            // parameters collected so far.
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                        }
                        }
                        catch ( NumberFormatException e )
                        {
                            // The list is not cleared here; the check just below clears it because
                            // the state is now 1.
                            m_videoTerminal.m_szVT100Parameter = "";
                            m_videoTerminal.m_nReceiveState = 1;
                        }
                        // Clears the list for every branch that ended the sequence, including the
                        // ones that do not clear it themselves (A to D, g, J, K, c, n, and the
                        // catch), so values never leak into the next sequence.
                        if ( m_videoTerminal.m_nReceiveState == 1 )
                            m_videoTerminal.m_avVT100Parameters.removeAllElements();
                    }
                    break;

                case 8:
                    // Parameter separator received
                    if ( Character.isDigit( ( char ) ab[i] ) || ( ab[i] == '?' ) )
                    {
                        // Unlike state 3, a ';' here does not start a parameter, so an empty
                        // parameter such as in ESC [ 5 ; ; H ends the sequence.
                        m_videoTerminal.m_szVT100Parameter = new Character( ( char ) ab[i] ).toString();
                        m_videoTerminal.m_nReceiveState = 7;
                    }
                    else
                    {
                        // Any other byte, including a final letter straight after ';' as in ESC [
                        // 5 ; H, drops the sequence without carrying out its command.
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                    }
                    break;

                case 4:
                    // ESC O received
                    switch ( ab[i] )
                    {
                    // Arrow letters move the cursor by one; any other byte after ESC O is consumed
                    // and ignored.
                    case 'D':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'C':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'A':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_UP, 1, false );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 'B':
                        m_videoTerminal.moveCursor( TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false );
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    }
                    // Resets the state even for unlisted bytes, so an ESC O sequence always takes
                    // exactly one byte after the 'O'.
                    m_videoTerminal.m_nReceiveState = 1;
                    break;

                case 6:
                    // ESC ( or ESC ) received
                    switch ( ab[i] )
                    {
                    // Both ESC ( and ESC ) write the same single G0 flag; bytes other than '0' and
                    // 'B' leave it unchanged.
                    case '0':
                        m_videoTerminal.m_bG0CharacterSet = false;
                        break;
                    case 'B':
                        m_videoTerminal.m_bG0CharacterSet = true;
                        break;
                    }
                    m_videoTerminal.m_nReceiveState = 1;
                    break;

                case 5:
                    // ESC # received
                    switch ( ab[i] )
                    {
                    // Only '8' does something after ESC #; any other byte is consumed and the
                    // sequence ends.
                    case '8':
                        m_videoTerminal.fillScreenWithEs();
                        break;
                    }
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                }
            }
        }

        // Set once per buffer, after all bytes are processed, so the screen is redrawn once rather
        // than for every byte; nothing is flagged while no repaint timer exists.
        if ( ( m_videoTerminal != null ) && ( m_videoTerminal.m_threadRepaintTimer != null ) )
        {
            m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;
        }
    }

    /**
     * Each call returns a new array, and the caller sends exactly its length, which may be zero.
     */
    public byte[] encode( int nKey )
    {
        // Stays empty for keys that send nothing, such as the navigation and F5 to F12 group
        // below.
        byte[] byResult = new byte[]{};

        switch ( nKey )
        {
            // Keypad keys send the plain character printed on them, with no escape prefix.
            case VTKeyCodes.VTKEY_AUX_0:
                byResult = new byte[1];
                byResult[0] = '0';
                break;
            // F1 to F4 each send three bytes: ESC, the same fixed second byte, and a third byte
            // that differs per key.
            case VTKeyCodes.VTKEY_F1:
                byResult = new byte[3];
                byResult[0] = VideoTerminal.ASCII_ESC;
                byResult[1] = 79;
                byResult[2] = 80;
                break;
            case VTKeyCodes.VTKEY_F2:
                byResult = new byte[3];
                byResult[0] = VideoTerminal.ASCII_ESC;
                byResult[1] = 79;
                byResult[2] = 81;
                break;
            case VTKeyCodes.VTKEY_F3:
                byResult = new byte[3];
                byResult[0] = VideoTerminal.ASCII_ESC;
                byResult[1] = 79;
                byResult[2] = 82;
                break;
            case VTKeyCodes.VTKEY_F4:
                byResult = new byte[3];
                byResult[0] = VideoTerminal.ASCII_ESC;
                byResult[1] = 79;
                byResult[2] = 83;
                break;
            case VTKeyCodes.VTKEY_AUX_1:
                byResult = new byte[1];
                byResult[0] = '1';
                break;
            case VTKeyCodes.VTKEY_AUX_2:
                byResult = new byte[1];
                byResult[0] = '2';
                break;
            case VTKeyCodes.VTKEY_AUX_3:
                byResult = new byte[1];
                byResult[0] = '3';
                break;
            case VTKeyCodes.VTKEY_AUX_4:
                byResult = new byte[1];
                byResult[0] = '4';
                break;
            case VTKeyCodes.VTKEY_AUX_5:
                byResult = new byte[1];
                byResult[0] = '5';
                break;
            case VTKeyCodes.VTKEY_AUX_6:
                byResult = new byte[1];
                byResult[0] = '6';
                break;
            case VTKeyCodes.VTKEY_AUX_7:
                byResult = new byte[1];
                byResult[0] = '7';
                break;
            case VTKeyCodes.VTKEY_AUX_8:
                byResult = new byte[1];
                byResult[0] = '8';
                break;
            case VTKeyCodes.VTKEY_AUX_9:
                byResult = new byte[1];
                byResult[0] = '9';
                break;
            case VTKeyCodes.VTKEY_AUX_DIVIDE:
                byResult = new byte[1];
                byResult[0] = ( byte ) '/';
                break;
            case VTKeyCodes.VTKEY_AUX_MULTIPLY:
                byResult = new byte[1];
                byResult[0] = ( byte ) '*';
                break;
            case VTKeyCodes.VTKEY_AUX_SUBTRACT:
                byResult = new byte[1];
                byResult[0] = ( byte ) '-';
                break;
            case VTKeyCodes.VTKEY_AUX_ADD:
                byResult = new byte[1];
                byResult[0] = ( byte ) '+';
                break;
            case VTKeyCodes.VTKEY_AUX_DECIMAL:
                byResult = new byte[1];
                byResult[0] = ( byte ) '.';
                break;
            case VTKeyCodes.VTKEY_ENTER:
                // Enter sends its own key code cast to a byte; in outbound new-line mode a 0x0A
                // byte follows it, making two bytes.
                if ( m_videoTerminal.m_tspTerminal.getOutboundNewLineMode() )
                {
                    byResult = new byte[2];
                    byResult[0] = ( byte ) nKey;
                    byResult[1] = 0x0A;
                }
                else
                {
                    byResult = new byte[1];
                    byResult[0] = ( byte ) nKey;
                }
                break;
            // These labels end at the break below, so their byteResult stays the empty array set
            // at the top.
            case VTKeyCodes.VTKEY_INSERT:
            case VTKeyCodes.VTKEY_HOME:
            case VTKeyCodes.VTKEY_END:
            case VTKeyCodes.VTKEY_PAGE_UP:
            case VTKeyCodes.VTKEY_PAGE_DOWN:
            case VTKeyCodes.VTKEY_F5:
            case VTKeyCodes.VTKEY_F6:
            case VTKeyCodes.VTKEY_F7:
            case VTKeyCodes.VTKEY_F8:
            case VTKeyCodes.VTKEY_F9:
            case VTKeyCodes.VTKEY_F10:
            case VTKeyCodes.VTKEY_F11:
            case VTKeyCodes.VTKEY_F12:
                // No sequence is sent for these keys

                break;

            // Without Ctrl these keys fall through to the plain character
            case '[':
                // The Ctrl state comes from the input event held by the VideoTerminal's keyboard
                // object, so it must belong to the key being encoded.
                if ( m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
                {
                    byResult = new byte[1];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    break;
                }
            case '~':
                // A '[' without Ctrl reaches this check too; Ctrl is still not down, so it passes
                // on to the next check and finally to default.
                if ( m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
                {
                    byResult = new byte[1];
                    // Ctrl with '~' sends the single control byte 30, and Ctrl with '?' below
                    // sends 31.
                    byResult[0] = 30;
                    break;
                }
            case '?':
                if ( m_videoTerminal.m_kb.m_inputEvent.isControlDown() )
                {
                    byResult = new byte[1];
                    byResult[0] = 31;
                    break;
                }
            // Also reached by fall-through from '[', '~' and '?' without Ctrl. nKey is cast to a
            // byte, so only its low 8 bits are sent. Its position before the DELETE and arrow
            // cases does not change which label matches, and its break stops fall-through from
            // reaching DELETE.
            default:
                byResult = new byte[1];
                byResult[0] = ( byte ) nKey;
                break;
            // Delete sends byte 127 rather than an escape sequence.
            case VTKeyCodes.VTKEY_DELETE:

                byResult = new byte[1];
                byResult[0] = 127;
                break;
            case VTKeyCodes.VTKEY_RIGHT_ARROW:
                // A setting of 1 selects the ESC [ form; any other value uses the ESC O form
                // below. Only the second byte differs between the two.
                if ( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1 )
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) '[';
                    byResult[2] = ( byte ) 'C';
                }

                else
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) 'O';
                    byResult[2] = ( byte ) 'C';
                }
                break;
            case VTKeyCodes.VTKEY_LEFT_ARROW:
                if ( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1 )
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) '[';
                    byResult[2] = ( byte ) 'D';
                }
                else
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) 'O';
                    byResult[2] = ( byte ) 'D';
                }
                break;
            case VTKeyCodes.VTKEY_DOWN_ARROW:
                if ( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1 )
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) '[';
                    byResult[2] = ( byte ) 'B';
                }
                else
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) 'O';
                    byResult[2] = ( byte ) 'B';
                }
                break;
            case VTKeyCodes.VTKEY_UP_ARROW:
                if ( m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1 )
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) '[';
                    byResult[2] = ( byte ) 'A';
                }
                else
                {
                    byResult = new byte[3];
                    byResult[0] = VideoTerminal.ASCII_ESC;
                    byResult[1] = ( byte ) 'O';
                    byResult[2] = ( byte ) 'A';
                }
                break;
        }
        // The array is built per key with no trailing bytes beyond those set in its case.
        return byResult;
    }

    /**
     * Returns the name taken from the resource bundle when this instance was created.
     */
    public String getTerminalType()
    {
        return m_szTerminalType;
    }
}
