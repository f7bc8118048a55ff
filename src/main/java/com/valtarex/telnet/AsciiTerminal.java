/*
 * Turns bytes from the host into characters and cursor moves on a VideoTerminal, and turns key
 * codes into the bytes to send. decode writes printable ASCII into the terminal's character buffer
 * at the cursor and acts on BEL, BS, LF, HT and CR. It drops all other bytes, then flags the
 * repaint timer once per buffer. encode maps a VTKeyCodes value to zero, one or two bytes, reading
 * control-key state from the terminal's current input event and newline modes from m_tspTerminal.
 */
package com.valtarex.telnet;

import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Implementation of a class to handle decoding and encoding for an ASCII 
 * terminal. 
 */
class AsciiTerminal implements TerminalEmulator {
  
    // string resources      
    static ResourceBundle res = 
                    ResourceBundle.getBundle("com.valtarex.telnet.Res");
                    
    /**
     * Target of every cursor move and buffer write, and the source of the newline modes and key
     * state.
     */
    VideoTerminal   m_videoTerminal = null;                
    /**
     * Returned by getTerminalType; read from the IDS_TTY resource when the object is built.
     */
    String          m_szTerminalId = res.getString("IDS_TTY"); 
    
    AsciiTerminal(VideoTerminal videoTerminal) {
        m_videoTerminal = videoTerminal;    
    }

    public void decode(byte[] buffer) {
        
        for (int i=0; i < buffer.length; i++) {
        
            // Java bytes are signed, so bytes with the high bit set are negative, fall to the
            // default case and fail the printable test.
            switch (buffer[i]) {
                
                case VideoTerminal.ASCII_BEL: /* Beep */
                    Toolkit.getDefaultToolkit().beep();
                    break;

                case VideoTerminal.ASCII_BS: /* Back Space */
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true);
                    break;

                case VideoTerminal.ASCII_LF: /* Line Feed */
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    break;

                case VideoTerminal.ASCII_HT: /* Tab */
                    // A tab always moves the cursor four columns right, not to a tab stop.
                    m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 4, true);
                    break;

                case VideoTerminal.ASCII_CR: /* Enter */
                    // CR returns to column 0 of the same row, and the row advances only in inbound
                    // newline mode; with the mode off, CR LF from the host moves down once,
                    // through the LF.
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 
                                    m_videoTerminal.m_pCurrentCursorPos.y); 

                    if (m_videoTerminal.m_tspTerminal.getInboundNewLineMode()){
                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                    }
                    break;

                default:
                    // Only 0x20 to 0x7E are stored; other bytes, such as DEL or ESC, are dropped.
                    if (buffer[i] >= 0x20 && buffer[i] <= 0x7E) {
                    
                        // The buffer is indexed [row][column] from the cursor point; the cursor
                        // then steps one column right.
                        m_videoTerminal.m_abyTerminalBuffer[ 
                            m_videoTerminal.m_pCurrentCursorPos.y][
                                m_videoTerminal.m_pCurrentCursorPos.x] = 
                                                            buffer[i];

                        m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                    }
                    break;
            }
        }
        // Setting the flag once, after the whole buffer is processed, asks for one redraw per
        // chunk instead of one per byte.
        if(m_videoTerminal != null && 
           m_videoTerminal.m_threadRepaintTimer != null) {
            m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;
        }
    }

    public byte[] encode(int keyValue) {

        // Starts empty, so the keys in the no-output cases below return a zero-length array.
        byte[] buffer = new byte[0];
    
        switch (keyValue) {

            case VTKeyCodes.VTKEY_ENTER:
                // In outbound newline mode Enter sends two bytes, the key value then LF; otherwise
                // it sends only the key value.
                if (m_videoTerminal.m_tspTerminal.getOutboundNewLineMode()) {
                    buffer = new byte[2];
                    buffer[0] = (byte)keyValue; /* carriage return */
                    buffer[1] = VideoTerminal.ASCII_LF;
                }else {
                    buffer = new byte[1];
                    buffer[0] = (byte)keyValue; /* carriage return */
                }
                break; 

            case VTKeyCodes.VTKEY_LEFT_SQUARE_BRACKET:
                // Control state comes from the stored input event, so the key code alone does not
                // decide what is sent.
                if ((m_videoTerminal.m_kb.m_inputEvent.isControlDown())) {
                    //Ctrl+[ sends ESC
                    buffer = new byte[1];
                    buffer[0] = VideoTerminal.ASCII_ESC; 
                }else {
                    buffer = new byte[1];
                    buffer[0] = (byte)keyValue;
                }
                break;

            case VTKeyCodes.VTKEY_QUESTION_MARK:
                if ((m_videoTerminal.m_kb.m_inputEvent.isControlDown())) {
                    //Ctrl+? sends unit separator (0x1F)
                    buffer = new byte[1];
                    buffer[0] = 31; 
                }else {
                    buffer = new byte[1];
                    buffer[0] = (byte)keyValue;
                }
                break;

            case VTKeyCodes.VTKEY_TILDE:
                if ((m_videoTerminal.m_kb.m_inputEvent.isControlDown())) {
                    buffer = new byte[1];
                    // Ctrl+~ sends 30, the ASCII record separator.
                    buffer[0] = 30;
                }else {
                    buffer = new byte[1];
                    buffer[0] = (byte)keyValue;
                }
                break;

            // Numpad keys send the ASCII code of the character on the key, e.g. 46 for '.' and 48
            // to 57 for the digits 0 to 9.
            case VTKeyCodes.VTKEY_AUX_DECIMAL: // numpad decimal
                buffer = new byte[1];
                buffer[0] = 46;
                break;

            case VTKeyCodes.VTKEY_AUX_DIVIDE: // numpad divide
                buffer = new byte[1];
                buffer[0] = 47;
                break;

            case VTKeyCodes.VTKEY_AUX_MULTIPLY: // numpad multiply
                buffer = new byte[1];
                buffer[0] = 42;
                break;

            case VTKeyCodes.VTKEY_AUX_ADD: // numpad add
                buffer = new byte[1];
                buffer[0] = 43;
                break;

            case VTKeyCodes.VTKEY_AUX_SUBTRACT: // numpad subtract
                buffer = new byte[1];
                buffer[0] = 45;
                break;

            case VTKeyCodes.VTKEY_AUX_0: // numpad 0
                buffer = new byte[1];
                buffer[0] = 48;
                break;

            case VTKeyCodes.VTKEY_AUX_1: // numpad 1
                buffer = new byte[1];
                buffer[0] = 49;
                break;

            case VTKeyCodes.VTKEY_AUX_2: // numpad 2
                buffer = new byte[1];
                buffer[0] = 50;
                break;

            case VTKeyCodes.VTKEY_AUX_3: // numpad 3
                buffer = new byte[1];
                buffer[0] = 51;
                break;

            case VTKeyCodes.VTKEY_AUX_4: // numpad 4
                buffer = new byte[1];
                buffer[0] = 52;
                break;

            case VTKeyCodes.VTKEY_AUX_5: // numpad 5
                buffer = new byte[1];
                buffer[0] = 53;
                break;

            case VTKeyCodes.VTKEY_AUX_6: // numpad 6
                buffer = new byte[1];
                buffer[0] = 54;
                break;

            case VTKeyCodes.VTKEY_AUX_7: // numpad 7
                buffer = new byte[1];
                buffer[0] = 55;
                break;

            case VTKeyCodes.VTKEY_AUX_8: // numpad 8
                buffer = new byte[1];
                buffer[0] = 56;
                break;

            case VTKeyCodes.VTKEY_AUX_9: // numpad 9
                buffer = new byte[1];
                buffer[0] = 57;
                break;

            // keys without an ASCII representation send nothing
            case VTKeyCodes.VTKEY_INSERT:
            case VTKeyCodes.VTKEY_HOME:
            case VTKeyCodes.VTKEY_END:
            case VTKeyCodes.VTKEY_PAGE_UP:
            case VTKeyCodes.VTKEY_PAGE_DOWN:

            case VTKeyCodes.VTKEY_LEFT_ARROW:
            case VTKeyCodes.VTKEY_RIGHT_ARROW:
            case VTKeyCodes.VTKEY_UP_ARROW:
            case VTKeyCodes.VTKEY_DOWN_ARROW:

            case VTKeyCodes.VTKEY_F1:
            case VTKeyCodes.VTKEY_F2:
            case VTKeyCodes.VTKEY_F3:
            case VTKeyCodes.VTKEY_F4:
            case VTKeyCodes.VTKEY_F5:
            case VTKeyCodes.VTKEY_F6:
            case VTKeyCodes.VTKEY_F7:
            case VTKeyCodes.VTKEY_F8:
            case VTKeyCodes.VTKEY_F9:
            case VTKeyCodes.VTKEY_F10:
            case VTKeyCodes.VTKEY_F11:
            case VTKeyCodes.VTKEY_F12:
                break;

            default:

                // Any other key sends its value cast to a byte, which keeps only the low 8 bits:
                // 0x141 becomes 0x41.
                buffer = new byte[1];
                buffer[0] = (byte)keyValue;    

        }
        return buffer;
    }

    public String getTerminalType() {
        // This is the resource string, not a value agreed with the host.
        return m_szTerminalId;
    }
}
