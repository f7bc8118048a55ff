/*
 * Emulates a VT52 display on top of a shared VideoTerminal. decode runs each received byte through
 * a small state machine whose state lives in the video terminal's receive state. It writes
 * printable bytes into the character and attribute buffers at the cursor, and acts on control
 * bytes and ESC sequences, including the two-byte direct cursor address after ESC Y. encode goes
 * the other way, turning a key code into the bytes sent to the host, or an empty array for keys
 * that send nothing. Cursor, buffers, attributes and newline modes all live on the VideoTerminal
 * given to the constructor, which decode and encode use without checking for null.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
  * Vt52Terminal implements a VT52-compatible terminal emulator.
  *
  */
class Vt52Terminal implements TerminalEmulator
{
    /**
     * Loaded once when the class initialises; the instance initializer reads the terminal name
     * from it, so a missing bundle or key fails construction.
     */
    static ResourceBundle                res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

    /** My video terminal. */
    VideoTerminal                        m_videoTerminal = null; 

    /** Row taken from a direct cursor address sequence. */
    private int                          m_nCursorRow = 0;

    /** The terminal name. **/
    String                               m_szTerminalType;               


    {   m_szTerminalType    = res.getString("IDS_DEC_VT52");
    }
    
    
    /**
      * Creates a new instance of Vt52Terminal.
      */
    Vt52Terminal(VideoTerminal termParam)
    {    
        // Every read and write of cursor position, screen buffers, attributes and receive state
        // goes through this reference, so this emulator and the video terminal share that state.
        m_videoTerminal = termParam;
    }
    

    /**
      * This method decodes data received from the telnet service and updates
      * the video terminal image buffer.  
      */
    public void decode(byte[] bByteBuf)
    {
        // Process all the bytes in the buffer
        for(int i = 0; i < bByteBuf.length; ++i)
        {
            // Because the state is stored on the video terminal and the row on m_nCursorRow, a
            // sequence split across two received buffers resumes where it left off on the next
            // call.
            switch(m_videoTerminal.m_nReceiveState)     // Process the byte 
            {                                           // based upon what we're looking for.
                // Any state other than 2, 3 or 4 lands here, including state 1, which every escape branch
                // sets once its sequence ends, so normal character handling resumes on the next
                // byte.
                default:                                // Ordinary character state.
                    switch(bByteBuf[i])                 // Select on the char.
                    {   
                        case VideoTerminal.ASCII_BEL:  // Beep
                            // Only sounds the bell; nothing is written to the buffer and the
                            // cursor does not move.
                            Toolkit.getDefaultToolkit().beep();
                            break;
                            
                        case VideoTerminal.ASCII_BS:  // Backspace
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true);
                            break;
                        case VideoTerminal.ASCII_HT:  // Tab
                            // Moves a fixed four columns from the current position rather than to
                            // the next multiple of four, so a tab at column 2 lands on column 6.
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 4, true);    // Assume ts = 4
                            break;
                        case VideoTerminal.ASCII_LF:  // LF terminates screen line
                        case VideoTerminal.ASCII_VT:  // VT moves cursor down one line 
                            // LF and VT share one path and only move the cursor down; the column
                            // is kept, so a bare LF does not return to column 0.
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                            break;
                        
                        case VideoTerminal.ASCII_FF:  // Clear the screen.
                            m_videoTerminal.eraseScreen(2);
                            // The cursor is homed explicitly after erasing, since the erase call
                            // is not relied on to move it.
                            m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
                            break;
    
                        case VideoTerminal.ASCII_CR:  // CR moves cursor to start of line
                            // Only x is reset; y is kept so the cursor stays on the same row.
                            m_videoTerminal.m_pCurrentCursorPos.setLocation(0, m_videoTerminal.m_pCurrentCursorPos.y);
                            // With inbound newline mode on, a CR also acts as a line feed, so
                            // hosts that send only CR still advance a line.
                            if(m_videoTerminal.m_tspTerminal.getInboundNewLineMode()) 
                            {
                                m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                            }
                            break;
                            
                        case VideoTerminal.ASCII_ESC:  // Escape seen
                            // Nothing is displayed for ESC; the next byte is read in state 2 as
                            // the sequence letter.
                            m_videoTerminal.m_nReceiveState = 2;
                            break;                      
                            
                        default:                        // Just an ordinary character.
                            // Bytes 0x80 to 0xFF are negative as Java bytes, so the second test is
                            // what lets them through; other control bytes below 0x20 and 0x7F fall
                            // through and are dropped.
                            if((bByteBuf[i] >= 0x20 && bByteBuf[i] <= 0x7e) ||  // Display printable ASCII chars.
                               bByteBuf[i] < 0)                                 // Extended ASCII chars.
                            { 
                                // Indexed as [row][column] using the cursor's y then x; this
                                // relies on the cursor already being inside the buffer.
                                m_videoTerminal.m_abyTerminalBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x]                 = bByteBuf[i];
                                // Each cell gets the attributes current at the moment it is
                                // written, so later attribute changes do not alter text already on
                                // screen.
                                m_videoTerminal.m_abyTerminalAttributeBuffer[m_videoTerminal.m_pCurrentCursorPos.y][m_videoTerminal.m_pCurrentCursorPos.x] = m_videoTerminal.m_byCurrentAttributes;
                                // Advancing after the write means the next printable byte goes
                                // into the following cell.
                                m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                            }
                            break;
                    }
                    break;
                    
                case 3:                                 // Row byte of a direct cursor address.
                    // The row byte is offset by 32 and clamped to the buffer's rows; the 0xFF mask
                    // stops bytes above 0x7F going negative first. For example '%' (37) gives row
                    // 5, and 0x1F gives -1, clamped to 0.
                    m_nCursorRow = Math.max(0, Math.min((bByteBuf[i] & 0xFF) - 32, m_videoTerminal.m_abyTerminalBuffer.length - 1));
                    // The row is held in m_nCursorRow until the column byte arrives, because the
                    // cursor is only moved once both are known.
                    m_videoTerminal.m_nReceiveState = 4;
                    break;

                case 4:                                 // Column byte of a direct cursor address.
                    // Same offset and clamp as the row, against the column count; '(' (40) gives
                    // column 8. Row and column are applied together, then normal character
                    // handling resumes.
                    m_videoTerminal.m_pCurrentCursorPos.setLocation(Math.max(0, Math.min((bByteBuf[i] & 0xFF) - 32, m_videoTerminal.m_nNumCols - 1)), m_nCursorRow);
                    m_videoTerminal.m_nReceiveState = 1;
                    break;

                case 2:                                 // Escape seen.
                    switch(bByteBuf[i])                 // Select on the char.
                    {   
                        case 'A':                       // Move cursor up
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, true);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                            
                        case 'B':                       // Move cursor down
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_DOWN, 1, true);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                            
                        case 'C':                       // Move cursor right
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_RIGHT, 1, true);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;
                            
                        case 'D':                       // Move cursor left
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_LEFT, 1, true);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;

                        case 'H':                       // HOME
                            m_videoTerminal.m_pCurrentCursorPos.setLocation(0, 0);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;

                        case 'I':                       // Reverse line feed
                            m_videoTerminal.moveCursor(TerminalEmulationAttributes.CURSOR_POS_UP, 1, true);
                            m_videoTerminal.m_nReceiveState = 1;
                            break;

                        case 'J':                       // Erase from cursor to end of screen.
                            // The erase is left to the video terminal; the cursor is not moved
                            // here.
                            m_videoTerminal.eraseFromCursorToEndOfScreen();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;

                        case 'K':                       // Erase from cursor to end of line.
                            m_videoTerminal.eraseFromCursorToEndOfLine();
                            m_videoTerminal.m_nReceiveState = 1;
                            break;

                        // The row and column bytes that follow 'Y' are read in states 3 and 4.
                        case 'Y':                       // Direct cursor address
                            // The state does not go back to 1 here, so the next two bytes are
                            // taken as coordinates and never displayed, even if they are
                            // printable.
                            m_videoTerminal.m_nReceiveState = 3;
                            break;

                        case '=':                       // Alternate keypad mode
                            // Keypad mode is not tracked, so this and the following '>' only end
                            // the sequence.
                            m_videoTerminal.m_nReceiveState = 1;                                                                                   
                            break;
                               
                        case '>':                       
                            m_videoTerminal.m_nReceiveState = 1;
                            break;                      
                                                                                                                                              
                        default:                        // Ignore the sequence
                            // Any unknown letter ends the sequence after a single byte, so it is
                            // dropped and not shown.
                            m_videoTerminal.m_nReceiveState = 1;
                            break;                          
                    }
                    break;
            }
        }

        // Request a repaint of the terminal display.
        if(m_videoTerminal != null && m_videoTerminal.m_threadRepaintTimer != null)
        {
            // Only a flag is set, once per buffer rather than once per byte; the actual repaint is
            // left to the timer that owns the flag.
            m_videoTerminal.m_threadRepaintTimer.m_bRepaint = true;
        }
    }

 
    public byte[] encode(int iKeyCode)
    {
        // Stays empty for keys that send nothing, such as the listed navigation and function keys,
        // so callers can get a zero-length array.
        byte[] bByteBuf = new byte[0];
        
        switch(iKeyCode)
        {   

            case VTKeyCodes.VTKEY_INSERT:     // Keys that send nothing in VT52 mode.
            case VTKeyCodes.VTKEY_HOME:
            case VTKeyCodes.VTKEY_END:
            case VTKeyCodes.VTKEY_PAGE_UP:
            case VTKeyCodes.VTKEY_PAGE_DOWN:
            case VTKeyCodes.VTKEY_NUMLOCK:
            case VTKeyCodes.VTKEY_F5:
            case VTKeyCodes.VTKEY_F6:
            case VTKeyCodes.VTKEY_F7:
            case VTKeyCodes.VTKEY_F8:
            case VTKeyCodes.VTKEY_F9:
            case VTKeyCodes.VTKEY_F10:
            case VTKeyCodes.VTKEY_F11:
            case VTKeyCodes.VTKEY_F12:
                break;
            
            case '\r':                                          // Enter
                // With outbound newline mode on, Enter sends CR followed by LF; otherwise CR
                // alone.
                if(m_videoTerminal.m_tspTerminal.getOutboundNewLineMode())
                {
                    bByteBuf    = new byte[2];
                    bByteBuf[0] = (byte)iKeyCode;
                    bByteBuf[1] = (byte)'\n';
                    break;
                }
                bByteBuf    = new byte[1];
                bByteBuf[0] = (byte)iKeyCode;
                break;

            case VTKeyCodes.VTKEY_DELETE:                                          // Delete
                bByteBuf    = new byte[1];
                // Delete sends the single byte 127.
                bByteBuf[0] = 127;                                                                  
                break;
                
            case ' ':                                           // Check for CTRL+SPACE
                // The control state comes from the keyboard's last input event, not from the key
                // code. Without Control, this case falls through each of the following Control
                // checks to the default and sends the character itself, so a plain space sends
                // 0x20.
                if(m_videoTerminal.m_kb.m_inputEvent.isControlDown()) 
                {
                    bByteBuf    = new byte[1];
                    // Control+Space sends NUL.
                    bByteBuf[0] = 0;                                                                        
                    break;
                }               
            
            case '[':                                           // Check for CTRL+LEFT BRACKET
                if(m_videoTerminal.m_kb.m_inputEvent.isControlDown()) 
                {
                    bByteBuf    = new byte[1];
                    // Control+[ sends ESC, the same byte as the escape key.
                    bByteBuf[0] = VideoTerminal.ASCII_ESC;                                                                       
                    break;
                }
            
            case '~':                                           // Check for CTRL+~
                if(m_videoTerminal.m_kb.m_inputEvent.isControlDown()) 
                {
                    bByteBuf    = new byte[1];
                    // Control+~ sends byte 30.
                    bByteBuf[0] = 30;                                                               
                    break;
                }
            
            case '?':                                           // Check for CTRL+/
                if(m_videoTerminal.m_kb.m_inputEvent.isControlDown()) 
                {
                    bByteBuf    = new byte[1];
                    // Control+? sends byte 31; without Control it falls into the default below
                    // like the cases above.
                    bByteBuf[0] = 31;                                                                       
                    break;
                }
            
            default:        // Just send the character.
                // Any code not matched elsewhere is cut to its low 8 bits, so a code of 0x141
                // would send 0x41.
                bByteBuf = new byte[1];
                bByteBuf[0] = (byte)iKeyCode;
                break;                      
             
            case VTKeyCodes.VTKEY_LEFT_ARROW:                                         // ARROW LEFT                                               
                // Each arrow sends ESC followed by the same letter that decode treats as a
                // one-step move in that direction.
                bByteBuf    = new byte[2];
                bByteBuf[0] = VideoTerminal.ASCII_ESC;
                bByteBuf[1] = 'D';  
                break;
                
            case VTKeyCodes.VTKEY_RIGHT_ARROW:                                         // ARROW RIGHT                                              
                bByteBuf    = new byte[2];
                bByteBuf[0] = VideoTerminal.ASCII_ESC;
                bByteBuf[1] = 'C';
                break;                  
            
            case VTKeyCodes.VTKEY_UP_ARROW:                                         // ARROW UP                                         
                bByteBuf    = new byte[2];
                bByteBuf[0] = VideoTerminal.ASCII_ESC;
                bByteBuf[1] = 'A';  
                break;

            case VTKeyCodes.VTKEY_DOWN_ARROW:                                         // ARROW DOWN                                               
                bByteBuf    = new byte[2];
                bByteBuf[0] = VideoTerminal.ASCII_ESC;
                bByteBuf[1] = 'B';  
                break;
                
            case VTKeyCodes.VTKEY_AUX_DIVIDE:                                         // Keypad '/'
                bByteBuf    = new byte[1];
                // The keypad operator and decimal keys send their plain ASCII characters, not
                // escape sequences.
                bByteBuf[0] = '/';
                break;

            case VTKeyCodes.VTKEY_AUX_MULTIPLY:                                         // Keypad '*'
                bByteBuf    = new byte[1];
                bByteBuf[0] = '*';
                break;

            case VTKeyCodes.VTKEY_AUX_SUBTRACT:                                         // Keypad '-'
                bByteBuf    = new byte[1];
                bByteBuf[0] = '-';
                break;

            case VTKeyCodes.VTKEY_AUX_ADD:                                         // Keypad '+'
                bByteBuf    = new byte[1];
                bByteBuf[0] = '+';
                break;

            case VTKeyCodes.VTKEY_AUX_DECIMAL:                                         // Keypad '.'
                bByteBuf    = new byte[1];
                bByteBuf[0] = '.';
                break;

            case VTKeyCodes.VTKEY_AUX_0:     case VTKeyCodes.VTKEY_AUX_1:     case VTKeyCodes.VTKEY_AUX_2:         // Numeric keypad digits 0-9
            case VTKeyCodes.VTKEY_AUX_3:     case VTKeyCodes.VTKEY_AUX_4:     case VTKeyCodes.VTKEY_AUX_5:
            case VTKeyCodes.VTKEY_AUX_6:     case VTKeyCodes.VTKEY_AUX_7:     case VTKeyCodes.VTKEY_AUX_8:
            case VTKeyCodes.VTKEY_AUX_9:
                bByteBuf    = new byte[1];
                // The digit is '0' plus the key code's distance above 0x400, so a code of 0x403
                // would send '3'; this relies on the keypad codes being consecutive from there.
                bByteBuf[0] = (byte)('0' + (iKeyCode - 0x400));
                break;                      
          
            case VTKeyCodes.VTKEY_F1:                                         // VT52 Keypad Function Keys -> PF1, PF2, PF3, PF4
            case VTKeyCodes.VTKEY_F2:
            case VTKeyCodes.VTKEY_F3:
            case VTKeyCodes.VTKEY_F4:                                                 
                // These keys send ESC plus a letter only while Shift is held; otherwise the buffer
                // stays empty. The letter is 'P' plus the code's distance above 0x501, so 0x502
                // would send ESC Q.
                if(m_videoTerminal.m_kb.m_inputEvent.isShiftDown()) 
                {
                    bByteBuf    = new byte[2];
                    bByteBuf[0] = VideoTerminal.ASCII_ESC;                                                                       
                    bByteBuf[1] = (byte)('P' + (iKeyCode - 0x501));
                }
                break;                  
        }        

        return(bByteBuf);
    }    
    
 

    /**
      * Process character attributes.
      */
    private void processCharacterAttributes()
    {
        try
        {
            // An empty parameter list is treated like a single 0 and clears every attribute.
            if(m_videoTerminal.m_avVT100Parameters.size() == 0)  // If there were no parameters...
            {
                m_videoTerminal.m_byCurrentAttributes = 0;              // ...then just reset the attributes.
                Trace.logInfo("VideoTerminal", "Current attributes=0");
                return;
            }

                // There was at least one parameter, so interpret it.
            for(int i=0; i< m_videoTerminal.m_avVT100Parameters.size(); ++i)
            {
                String szParm;
                // Parameters are stored as strings, so each one is parsed here; a value that is
                // not a number, or that lies outside the byte range such as "300", throws and is
                // caught below.
                szParm = (String)m_videoTerminal.m_avVT100Parameters.get(i);
                
                // Parameters are applied in order and bits accumulate, so ["1", "7"] gives bold
                // plus reverse, while ["1", "0", "4"] leaves only underline because the 0 clears
                // the bold set before it.
                switch(Byte.parseByte(szParm))
                {
                    case 0:
                        m_videoTerminal.m_byCurrentAttributes = 0;
                        break;
                        
                    case 1:                                     // Bold
                        m_videoTerminal.m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_BOLD;
                        break;
                    
                    case 4:                                     // Underline
                        m_videoTerminal.m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_UNDERSCORE;
                        break;
                    
                    case 5:                                     // Blink
                        m_videoTerminal.m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_BLINK;
                        break;
                    
                    case 7:                                     // Reverse
                        m_videoTerminal.m_byCurrentAttributes |= TerminalEmulationAttributes.ATTRIBUTE_REVERSE_VIDEO;
                        break;
                    
                    default:
                        // Unrecognised numbers are logged and skipped; the remaining parameters
                        // are still processed.
                        Trace.logInfo("VideoTerminal", "Received unknown character attribute=" + szParm);
                        break;
                }
            }
        }
        
        catch(NumberFormatException nfe)
        {
            // A bad parameter stops the loop, but bits already set by earlier parameters remain in
            // the current attributes.
            Trace.logError("VideoTerminal", "*** Exception processing Character Attributes VT100 Control Sequence");
        }
        
        // Reached after the loop and after a caught exception, but not on the empty-list path,
        // which returns early.
        Trace.logError("VideoTerminal", "Current attributes=" + Byte.toString(m_videoTerminal.m_byCurrentAttributes));
    }


    /**
     *  Returns the terminal type name.
     */
    public String getTerminalType()
    {   return m_szTerminalType;
    }

}
