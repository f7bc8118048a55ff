/*
 * Translates between the byte stream from the remote host and the screen model of a shared
 * VideoTerminal, and between local key codes and the bytes sent back. decode runs a byte-at-a-time
 * state machine. Its receive state, its collected parameter text and its parameter vector all live
 * in fields of the VideoTerminal, so an escape sequence split across two calls resumes where it
 * stopped. Plain bytes write a character and the current attributes into the terminal's buffers
 * and advance the cursor. Control bytes and completed sequences call the VideoTerminal's cursor,
 * erase, tab and report methods. encode does not touch the decoder state; it reads the
 * VideoTerminal's settings and current keyboard event to choose the bytes for a key.
 */
package com.valtarex.telnet;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * This class describes a Vt100PlusTerminal terminal
 */
class Vt100PlusTerminal implements TerminalEmulator
{
    /** resource bundle */
    static ResourceBundle res               = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    /** video terminal */
    VideoTerminal         m_videoTerminal   = null;

    /** the terminal type*/
    String                m_szTerminalType  = res.getString("IDS_DEC_VT100");

    /**
     * Creates a new Vt100PlusTerminal object
     *
     * @param videoTerminal the video terminal
     */
    Vt100PlusTerminal(VideoTerminal videoTerminal)
    {
        // Only stores the reference. decode and encode dereference it on every call, so it must
        // not be null.
        m_videoTerminal = videoTerminal;
    }

    /**
     * Process received data
     *
     * @param data the data received
     */
    public void decode(byte data[])
    {
        // Each byte is handled on its own against the current receive state. The state left at the
        // end of the array carries over to the next call, so a sequence split across reads still
        // completes.
        for (int index = 0; index < data.length; index++)
        {
            // State 1, and any value without its own case, goes to the default branch, which
            // prints characters and handles single control bytes. States 2 to 8 track a partly
            // received escape sequence.
            switch (m_videoTerminal.m_nReceiveState)
            {
            case 2: // after ESC
                // The byte after ESC either completes a one-byte command and returns to state 1,
                // or selects the state for a longer sequence: 0x23 goes to 5, 0x28 or 0x29 to 6,
                // 0x4F to 4 and 0x5B to 3.
                switch (data[index])
                {
                case 0x23:
                    m_videoTerminal.m_nReceiveState = 5;
                    break;
                case 0x28:
                case 0x29:
                    m_videoTerminal.m_nReceiveState = 6;
                    break;
                // Save and restore copy the coordinates with setLocation rather than sharing the
                // Point, so later cursor moves do not alter the saved position.
                case 0x37:
                    m_videoTerminal.m_pSavedCursorPos.setLocation(m_videoTerminal.m_pCurrentCursorPos);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x38:
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(m_videoTerminal.m_pSavedCursorPos);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                // These bytes, 0x63 and any unlisted byte are consumed with no effect other than
                // ending the sequence.
                case 0x3D:
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x3E:
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                // Both 0x44 and 0x45 move down one row with the third argument true. 0x45 then
                // also returns to column 0; it reads y after the move, so the new row is kept.
                case 0x44:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x45:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                // Sets a tab stop at the current column, which getNextTabStop later uses when a
                // horizontal tab arrives in the default state.
                case 0x48:
                    m_videoTerminal.setTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x4D:
                    // Moves up one row with the same third argument as 0x44, which moves down.
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, true);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x4F:
                    m_videoTerminal.m_nReceiveState = 4;
                    break;
                case 0x5B:
                    m_videoTerminal.m_nReceiveState = 3;
                    break;
                case 0x63:
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                default:
                    m_videoTerminal.m_nReceiveState = 1;
                }
                break;
            case 3: // after ESC [
                // Any byte that is not a digit, 0x3B or 0x3F is a final byte with no parameters
                // and is dispatched at once. The other bytes start a parameter and move to state
                // 7.
                if (data[index] != 0x3F && data[index] != 0x3B && Character.isDigit((char)data[index]) == false)
                {
                    switch (data[index])
                    {
                    case 0x3F:
                        m_videoTerminal.m_nReceiveState = 9;
                        break;
                    // 0x41 to 0x44 move the cursor one place up, down, right or left; state 7
                    // handles the same final bytes with a count.
                    case 0x41:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, false);
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x42:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false);
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x43:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false);
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x44:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false);
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    // With no parameters, 0x48 and 0x66 home the cursor to column 0, row 0
                    // directly, without calling processCursorAddressing.
                    case 0x48:
                    case 0x66:
                        m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    // Without a parameter, these call the dedicated from-cursor erase methods.
                    // With a parameter, state 7 calls eraseScreen or eraseLine with the parsed
                    // number instead.
                    case 0x4A:
                        m_videoTerminal.eraseFromCursorToEndOfScreen();
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x4B:
                        m_videoTerminal.eraseFromCursorToEndOfLine();
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    // Called here without a parameter; state 7 calls processWhatAreYou for the
                    // same final byte and discards the parameter it collected.
                    case 0x63:
                        m_videoTerminal.processWhatAreYou();
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x67:
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    // processCharacterAttributes and processProgrammableLEDs are called here
                    // without anything being pushed onto the parameter vector.
                    case 0x6D:
                        m_videoTerminal.processCharacterAttributes();
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x71:
                        m_videoTerminal.processProgrammableLEDs();
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    default:
                        m_videoTerminal.m_nReceiveState = 1;
                    }
                }
                else
                {
                    // The first parameter byte replaces any leftover text, so a new sequence never
                    // appends to an old one. Example: bytes ESC, 0x5B, 0x31, 0x32, 0x41 store "1"
                    // here; state 7 appends to make "12", and 0x41 then moves the cursor up 12
                    // rows.
                    m_videoTerminal.m_szVT100Parameter = new Character((char)data[index]).toString();
                    m_videoTerminal.m_nReceiveState = 7;
                }
                break;
            case 4: // after ESC O
                // Only 0x41 to 0x44 act here, moving the cursor one step like the bracketed form.
                // These are the same final bytes encode sends in its 0x4F arrow-key form.
                switch (data[index])
                {
                case 0x41:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, false);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x42:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, false);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x43:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, false);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                case 0x44:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, false);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;
                }
                // Set after the switch so that every byte, matched or not, ends the sequence.
                m_videoTerminal.m_nReceiveState = 1;
                break;
            case 5: // after ESC #
                // Only 0x38 has an effect, calling fillScreenWithEs; the state returns to 1 for
                // any byte.
                switch (data[index])
                {
                case 0x38:
                    m_videoTerminal.fillScreenWithEs();
                    break;
                }
                m_videoTerminal.m_nReceiveState = 1;
                break;
            case 6: // after ESC ( or ESC )
                // ESC 0x28 and ESC 0x29 both arrive here and are treated alike. 0x30 clears
                // m_bG0CharacterSet and 0x42 sets it, the same as SO and SI in the default state;
                // any other byte leaves the flag unchanged.
                switch (data[index])
                {
                case 0x30:
                    m_videoTerminal.m_bG0CharacterSet = false;
                    break;
                case 0x42:
                    m_videoTerminal.m_bG0CharacterSet = true;
                    break;
                }
                m_videoTerminal.m_nReceiveState = 1;
                break;
            case 7: // collecting a control sequence parameter
                // Digits are appended to the current parameter text. Any other byte either
                // separates parameters or ends the sequence.
                if (Character.isDigit((char)data[index]))
                {
                    m_videoTerminal.m_szVT100Parameter = new StringBuffer().append(m_videoTerminal.m_szVT100Parameter).append(new Character(
                            (char)data[index]).toString()).toString();
                }
                else
                {
                    // Integer.parseInt throws NumberFormatException for text that is not a decimal
                    // number or that overflows int. The catch below turns that into abandoning the
                    // sequence instead of letting it leave decode.
                    try
                    {
                    switch (data[index])
                    {
                    // A separator pushes the finished parameter onto the vector and waits in state
                    // 8 for the next one to start.
                    case 0x3B:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 8;
                        break;
                    // The count comes only from the current parameter text. Parameters already
                    // pushed by separators are ignored here and cleared afterwards.
                    case 0x41:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP,
                                Integer.parseInt(m_videoTerminal.m_szVT100Parameter), false);
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x42:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, Integer.parseInt(m_videoTerminal.m_szVT100Parameter),
                                false);
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x43:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, Integer
                                .parseInt(m_videoTerminal.m_szVT100Parameter), false);
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x44:
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, Integer
                                .parseInt(m_videoTerminal.m_szVT100Parameter), false);
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    // Final bytes that take several parameters first push the last text, so the
                    // vector holds all of them, then call the handler and clear. Example: ESC 0x5B
                    // 0x35 0x3B 0x31 0x30 0x48 pushes "5" at the separator and "10" here, so
                    // processCursorAddressing sees the vector ["5", "10"].
                    case 0x48:
                    case 0x66:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processCursorAddressing();
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x4A:
                        // eraseScreen and eraseLine receive the parsed number; the no-parameter
                        // form in state 3 uses different methods.
                        m_videoTerminal.eraseScreen(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x4B:
                        m_videoTerminal.eraseLine(Integer.parseInt(m_videoTerminal.m_szVT100Parameter));
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x6E:
                        // These handlers are called without pushing the parameter text, which is
                        // then discarded.
                        m_videoTerminal.processDeviceStatusReport();
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x63:
                        m_videoTerminal.processWhatAreYou();
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    case 0x67:
                        m_videoTerminal.processClearTabs();
                        m_videoTerminal.m_nReceiveState = 1;
                        m_videoTerminal.m_szVT100Parameter = "";
                        break;
                    // 0x68 and 0x6C share processModes and differ only in the boolean passed: true
                    // for 0x68, false for 0x6C.
                    case 0x68:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processModes(true);
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x6C:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processModes(false);
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x6D:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processCharacterAttributes();
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    // 0x72, 0x71 and 0x79 follow the same push, call and clear pattern, for
                    // processScrollingRegion, processProgrammableLEDs and processInvokeTests.
                    case 0x72:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processScrollingRegion();
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x71:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processProgrammableLEDs();
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    case 0x79:
                        m_videoTerminal.m_avVT100Parameters.add(m_videoTerminal.m_szVT100Parameter);
                        m_videoTerminal.processInvokeTests();
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                        break;
                    default:
                        // An unknown final byte drops all collected parameters and the current
                        // text.
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                    }
                    }
                    catch (NumberFormatException e)
                    {
                        // A parse failure resets the parameter text and state; the vector is
                        // cleared by the check that follows.
                        m_videoTerminal.m_szVT100Parameter = "";
                        m_videoTerminal.m_nReceiveState = 1;
                    }
                    // Clearing here whenever the sequence has ended covers the single-parameter
                    // final bytes and the catch path, which leave the vector alone. Values pushed
                    // at a separator therefore cannot leak into the next sequence. State 8 is
                    // excluded, so pushed parameters survive while more are awaited.
                    if (m_videoTerminal.m_nReceiveState == 1)
                        m_videoTerminal.m_avVT100Parameters.removeAllElements();
                }
                break;
            case 8: // after a parameter separator
                // After a separator, only a digit or 0x3F may start the next parameter. Anything
                // else abandons the whole sequence, including parameters already pushed.
                if ((Character.isDigit((char)data[index]) == false) && data[index] != 0x3F)
                {
                    m_videoTerminal.m_avVT100Parameters.removeAllElements();
                    m_videoTerminal.m_szVT100Parameter = "";
                    m_videoTerminal.m_nReceiveState = 1;
                }
                else
                {
                    // The new parameter starts fresh from this byte; the previous one was already
                    // pushed and reset at the separator.
                    m_videoTerminal.m_szVT100Parameter = new Character((char)data[index]).toString();
                    m_videoTerminal.m_nReceiveState = 7;
                }
                break;
            default:
                // Ground state: control bytes act on the cursor, the screen, the bell or the
                // character-set flag, and other bytes may be written to the screen.
                switch (data[index])
                {
                case VideoTerminal.ASCII_BEL:
                    // Rings through the AWT default toolkit; the receive state is not changed.
                    Toolkit.getDefaultToolkit().beep();
                    break;
                case VideoTerminal.ASCII_BS:
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true);
                    break;
                case VideoTerminal.ASCII_HT:
                    // Moves to the column returned by getNextTabStop on the same row, going
                    // through setCursorPos rather than assigning the Point directly.
                    Point tabPos = new Point(m_videoTerminal.getNextTabStop(m_videoTerminal.m_pCurrentCursorPos.getLocation().x),
                            m_videoTerminal.m_pCurrentCursorPos.getLocation().y);
                    m_videoTerminal.setCursorPos(tabPos);
                    break;
                case VideoTerminal.ASCII_CR:
                    // Returns to column 0. CR also moves down a row only when the inbound new-line
                    // setting is on, so with that setting a CR followed by LF moves down two rows.
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
                    if (m_videoTerminal.m_tspTerminal.getInboundNewLineMode())
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    break;
                case VideoTerminal.ASCII_ESC:
                    // Starts an escape sequence; the next byte is read in state 2.
                    m_videoTerminal.m_nReceiveState = 2;
                    break;
                case VideoTerminal.ASCII_LF:
                case VideoTerminal.ASCII_VT:
                    // LF and VT both move down one row and keep the column.
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    break;
                case VideoTerminal.ASCII_FF:
                    // Form feed clears the screen with eraseScreen(2) and then homes the cursor.
                    m_videoTerminal.eraseScreen(2);
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
                    break;
                // When m_bG0CharacterSet is false, each byte in this chain, from 0xc4 down to
                // 0x76, is stored as a fixed substitute byte with the current attributes, and the
                // cursor advances. When the flag is true, each guarded block is skipped and
                // control falls through every following case to the else branch under 0x76, which
                // stores the received byte unchanged. For example, 0x71 with the flag true falls
                // through 0x78, 0x6d and 0x6a into that branch.
                case (byte)0xc4:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        // Each write relies on the cursor lying inside both buffers, indexed row
                        // first, then column. The attribute buffer gets m_byCurrentAttributes
                        // alongside every character written.
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xaf;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case (byte)0xc0:
                case (byte)0xc3:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x20;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case (byte)0xda:
                case (byte)0xbf:
                case (byte)0xb3:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x7c;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case 0x71:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xaf;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case 0x78:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x7c;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case 0x6d:
                case 0x6c:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3c;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case 0x6a:
                case 0x6b:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0x3e;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case 0x76:
                    if (m_videoTerminal.m_bG0CharacterSet == false)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = (byte)0xa5;
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                    else
                    {
                        // Reached directly for 0x76 and by fall-through from each case above
                        // whenever the flag is true.
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = data[index];
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                        break;
                    }
                case VideoTerminal.ASCII_SO:
                    // SO and SI switch the flag that chooses between substitute and unchanged
                    // output for the byte chain above.
                    m_videoTerminal.m_bG0CharacterSet = false;
                    break;
                case VideoTerminal.ASCII_SI:
                    m_videoTerminal.m_bG0CharacterSet = true;
                    break;
                default:
                    // Printable bytes 0x20 to 0x7E, and any byte with the high bit set (negative
                    // as a Java byte), are written; other control bytes are dropped. Bytes in the
                    // chain above never reach this branch.
                    if ((data[index] >= 0x20 && data[index] <= 0x7e) || data[index] < 0)
                    {
                        m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = data[index];
                        m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                    }
                }
            }
        }
        // Sets the repaint timer's flag once per call, after the whole array is processed, so a
        // repaint is requested for the batch rather than for each byte.
        if (m_videoTerminal != null && m_videoTerminal.m_threadRepaintTimer != null)
            m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;
    }

    /**
     * Convert virtual key code to character sequence
     *
     * @param keyCode virtual key code
     * @return the character sequence
     */
    public byte[] encode(int keyCode)
    {
        // The empty array is always replaced, since every case, including default, assigns result.
        byte[] result = new byte[0];

        switch (keyCode)
        {
        case VTKeyCodes.VTKEY_ENTER:
            // With outbound new-line mode on, Enter sends the two bytes 0x0D 0x0A; otherwise it
            // sends the key code itself as a single byte.
            if (m_videoTerminal.m_tspTerminal.getOutboundNewLineMode())
            {
                result = new byte[]
                {
                        (byte)0x0d, (byte)0x0a
                };
            }
            else
            {
                // The cast keeps only the low 8 bits of the key code.
                result = new byte[]
                { (byte)keyCode };
            }
            break;
        // Editing and paging keys send ESC followed by one byte, whatever the terminal settings.
        case VTKeyCodes.VTKEY_DELETE:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x2d
            };
            break;
        case VTKeyCodes.VTKEY_INSERT:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x2b
            };
            break;
        case VTKeyCodes.VTKEY_HOME:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x68
            };
            break;
        case VTKeyCodes.VTKEY_END:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x6b
            };
            break;
        case VTKeyCodes.VTKEY_PAGE_UP:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x3f
            };
            break;
        case VTKeyCodes.VTKEY_PAGE_DOWN:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x2f
            };
            break;
        case VTKeyCodes.VTKEY_UP_ARROW: // cursor up
            // A setting of 1 selects the ESC 0x5B form and any other value the ESC 0x4F form. The
            // final byte is 0x41, 0x42, 0x43 or 0x44 for up, down, right and left, the same final
            // bytes decode accepts in states 3 and 4.
            if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1)
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x5b, (byte)0x41
                };
            }
            else
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x4f, (byte)0x41
                };
            }
            break;
        case VTKeyCodes.VTKEY_DOWN_ARROW: // cursor down
            if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1)
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x5b, (byte)0x42
                };
            }
            else
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x4f, (byte)0x42
                };
            }
            break;
        case VTKeyCodes.VTKEY_RIGHT_ARROW: // cursor right
            if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1)
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x5b, (byte)0x43
                };
            }
            else
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x4f, (byte)0x43
                };
            }
            break;
        case VTKeyCodes.VTKEY_LEFT_ARROW: // cursor left
            if (m_videoTerminal.m_tspTerminal.getVT100ArrowKeys() == 1)
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x5b, (byte)0x44
                };
            }
            else
            {
                result = new byte[]
                {
                        VideoTerminal.ASCII_ESC, (byte)0x4f, (byte)0x44
                };
            }
            break;
        // Function keys map to ESC plus one byte each; F10, F11 and F12 use bytes outside the
        // consecutive run used by F1 to F9.
        case VTKeyCodes.VTKEY_F1:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x31
            };
            break;
        case VTKeyCodes.VTKEY_F2:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x32
            };
            break;
        case VTKeyCodes.VTKEY_F3:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x33
            };
            break;
        case VTKeyCodes.VTKEY_F4:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x34
            };
            break;
        case VTKeyCodes.VTKEY_F5:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x35
            };
            break;
        case VTKeyCodes.VTKEY_F6:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x36
            };
            break;
        case VTKeyCodes.VTKEY_F7:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x37
            };
            break;
        case VTKeyCodes.VTKEY_F8:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x38
            };
            break;
        case VTKeyCodes.VTKEY_F9:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x39
            };
            break;
        case VTKeyCodes.VTKEY_F10:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x30
            };
            break;
        case VTKeyCodes.VTKEY_F11:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x21
            };
            break;
        case VTKeyCodes.VTKEY_F12:
            result = new byte[]
            {
                    VideoTerminal.ASCII_ESC, (byte)0x40
            };
            break;
        // Keypad keys send one byte each and read no setting, so the keypad gives the same output
        // in every mode.
        case VTKeyCodes.VTKEY_AUX_0:
            result = new byte[]
            {
                (byte)0x30
            };
            break;
        case VTKeyCodes.VTKEY_AUX_1:
            result = new byte[]
            {
                (byte)0x31
            };
            break;
        case VTKeyCodes.VTKEY_AUX_2:
            result = new byte[]
            {
                (byte)0x32
            };
            break;
        case VTKeyCodes.VTKEY_AUX_3:
            result = new byte[]
            {
                (byte)0x33
            };
            break;
        case VTKeyCodes.VTKEY_AUX_4:
            result = new byte[]
            {
                (byte)0x34
            };
            break;
        case VTKeyCodes.VTKEY_AUX_5:
            result = new byte[]
            {
                (byte)0x35
            };
            break;
        case VTKeyCodes.VTKEY_AUX_6:
            result = new byte[]
            {
                (byte)0x36
            };
            break;
        case VTKeyCodes.VTKEY_AUX_7:
            result = new byte[]
            {
                (byte)0x37
            };
            break;
        case VTKeyCodes.VTKEY_AUX_8:
            result = new byte[]
            {
                (byte)0x38
            };
            break;
        case VTKeyCodes.VTKEY_AUX_9:
            result = new byte[]
            {
                (byte)0x39
            };
            break;
        case VTKeyCodes.VTKEY_AUX_SUBTRACT:
            result = new byte[]
            {
                (byte)0x2d
            };
            break;
        case VTKeyCodes.VTKEY_AUX_ADD:
            result = new byte[]
            {
                (byte)0x2b
            };
            break;
        case VTKeyCodes.VTKEY_AUX_MULTIPLY:
            result = new byte[]
            {
                (byte)0x2a
            };
            break;
        case VTKeyCodes.VTKEY_AUX_DIVIDE:
            result = new byte[]
            {
                (byte)0x2f
            };
            break;
        case VTKeyCodes.VTKEY_AUX_DECIMAL:
            result = new byte[]
            {
                (byte)0x2e
            };
            break;
        // Key codes 0x5B, 0x7E and 0x3F send a control byte only while Ctrl is held, as read from
        // the keyboard's current input event. Without Ctrl, each if is skipped and control falls
        // through the later cases to default, which sends the key code itself. For example, 0x5B
        // without Ctrl reaches default and sends 0x5B.
        case 0x0000005b:
            // Ctrl+[ sends ESC
            if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
            {
                result = new byte[]
                {
                    VideoTerminal.ASCII_ESC
                };
                break;
            }
        case 0x0000007e:
            // With Ctrl held, this sends 0x1E instead of the key code.
            if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
            {
                result = new byte[]
                {
                    (byte)0x1e
                };
                break;
            }
        case 0x0000003f:
            // With Ctrl held, this sends 0x1F instead of the key code.
            if (m_videoTerminal.m_kb.m_inputEvent.isControlDown())
            {
                result = new byte[]
                {
                    (byte)0x1f
                };
                break;
            }
        default:
            // Any other key code, and the three Ctrl cases above when Ctrl is not held, send the
            // low 8 bits of the key code as one byte.
            result = new byte[]
            {
                    (byte)keyCode
            };
        }

        return result;
    }

    /**
     * Get terminal type
     *
     * @return the terminal type
     */
    public String getTerminalType()
    {
        // Returns the bundle text loaded at construction; no terminal setting changes it.
        return m_szTerminalType;
    }
}
