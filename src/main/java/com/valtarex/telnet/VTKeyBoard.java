/*
 * Turns AWT key presses into terminal key codes and queues them for a reader thread. keyPressed,
 * which AWT runs on its event thread, first checks the frame's macro table. On a match it leaves
 * the expanded keystrokes on the terminal as bytes and queues nothing. Otherwise it maps special
 * keys to VTKeyCodes values, passes characters up to 255 through as their own code, appends the
 * code to a fixed 128-slot buffer and notifies. read drains that buffer, waiting up to half a
 * second when it is empty, and resets the count so each queued key is returned once.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * defines the functionality of Video Terminal keyboard
 */
public class VTKeyBoard
    implements
        KeyListener
{
    /**
     * Constructor for VTKeyBoard
     * @param vt VideoTerminal that this object is associated too
     */
    public VTKeyBoard( VideoTerminal vt )
    {
        // The buffer never grows: once KEYBOARD_BUFFER_SIZE keys are pending, further presses are
        // dropped until read empties it.
        m_vt = vt;
        m_anKeyBoardBuffer = new int[KEYBOARD_BUFFER_SIZE];
    }

    /*
     * implement KeyListener interface methods
     */

    /**
     * maps the java key events to the appropriate virtual key,
     * gets called when a specified key is pressed and held down
     */
    public void keyPressed( KeyEvent evt )
    {
        // get the buffer index, if the buffer is full
        // just discard the key

        if ( m_nKeyBoardBufferIndex == m_anKeyBoardBuffer.length )
        {
            // Returning here leaves the event unconsumed, so a dropped key is neither queued nor
            // marked handled.
            return;
        }
        else
        {
            // The event is kept in a field so that consume below acts on this same press.
            m_inputEvent = evt;
        }

        int keyCode = evt.getKeyCode();
        char keyChar = evt.getKeyChar();
        int modifiers = evt.getModifiers();

        // A macro lookup, when the frame has a macro table, comes before all key mapping. It is
        // keyed on the raw Java key code and modifier mask within the frame's current macro group.
        if ( m_vt.m_FrameWnd.m_atmmd != null )
        {
            Macro macro = m_vt.m_FrameWnd.m_atmmd.getMacro( keyCode, modifiers,
                m_vt.m_FrameWnd.m_szMacroGroup );

            if ( macro != null )
            {
                try
                {
                    String sz = m_vt.m_FrameWnd.parseKeystrokes( macro.m_szKeystrokes );
                   
                    // A null expansion ends handling with nothing sent.
                    if ( sz == null )
                    {
                        return;
                    }
                    
                    // ISO-8859-1 turns each char from 0 to 255 into one byte of the same value,
                    // e.g. "ab" gives 0x61 0x62, and String.getBytes turns chars above 255 into
                    // '?'. The bytes and the m_bMacro flag are left on the terminal, and the macro
                    // key itself is never queued.
                    m_vt.m_abyMacroString = sz.getBytes( "ISO-8859-1" );
                    m_vt.m_bMacro = true;
                }
                catch( Exception e )
                {
                    Trace.logError( "VTKeyBoard.keyPressed()", "failed to map Java key to virtual key " + e.getMessage() );
                }
                // Every macro match returns here, whether the expansion succeeded, was null or
                // threw, so the key is neither queued nor consumed.
                return;
            }
        }

        // Special keys are replaced by VTKeyCodes values, most of them 0x100 or above. Those can
        // never equal a character code from the default branch, which is at most 255.
        switch( keyCode )
        {
            // standard ASCII characters
            case KeyEvent.VK_ENTER:
                // Enter becomes carriage return 0x0D, the same value as VTKEY_CR.
                Trace.logInfo( "VTKeyboard", "VK_ENTER = VTKEY_ENTER" );
                keyCode = VTKeyCodes.VTKEY_ENTER;
                break;
            // Cancel maps to VTKEY_BREAK, 0x600, which lies outside the byte range.
            case KeyEvent.VK_CANCEL:
                Trace.logInfo( "VTKeyboard", "VK_CANCEL = VTKEY_BREAK" );
                keyCode = VTKeyCodes.VTKEY_BREAK;
                break;

            // arrow keys
            case KeyEvent.VK_LEFT:
                Trace.logInfo( "VTKeyboard", "VK_LEFT = VTKEY_LEFT_ARROW" );
                keyCode = VTKeyCodes.VTKEY_LEFT_ARROW;
                break;
            case KeyEvent.VK_RIGHT:
                Trace.logInfo( "VTKeyboard", "VK_RIGHT = VTKEY_RIGHT_ARROW" );
                keyCode = VTKeyCodes.VTKEY_RIGHT_ARROW;
                break;
            case KeyEvent.VK_UP:
                Trace.logInfo( "VTKeyboard", "VK_UP = VTKEY_UP_ARROW" );
                keyCode = VTKeyCodes.VTKEY_UP_ARROW;
                break;
            case KeyEvent.VK_DOWN:
                Trace.logInfo( "VTKeyboard", "VK_DOWN = VTKEY_DOWN_ARROW" );
                keyCode = VTKeyCodes.VTKEY_DOWN_ARROW;
                break;


            // navigation keys
            case KeyEvent.VK_HOME:
                Trace.logInfo( "VTKeyboard", "VK_HOME = VTKEY_HOME" );
                keyCode = VTKeyCodes.VTKEY_HOME;
                break;
            case KeyEvent.VK_END:
                Trace.logInfo( "VTKeyboard", "VK_END = VTKEY_END" );
                keyCode = VTKeyCodes.VTKEY_END;
                break;
            case KeyEvent.VK_PAGE_UP:
                Trace.logInfo( "VTKeyboard", "VK_PAGE_UP = VTKEY_PAGE_UP" );
                keyCode = VTKeyCodes.VTKEY_PAGE_UP;
                break;
            case KeyEvent.VK_PAGE_DOWN:
                Trace.logInfo( "VTKeyboard", "VK_PAGE_DOWN = VTKEY_PAGE_DOWN" );
                keyCode = VTKeyCodes.VTKEY_PAGE_DOWN;
                break;
            case KeyEvent.VK_INSERT:
                Trace.logInfo( "VTKeyboard", "VK_INSERT = VTKEY_INSERT" );
                keyCode = VTKeyCodes.VTKEY_INSERT;
                break;


            // Number Pad Specific Keys
            case KeyEvent.VK_NUM_LOCK:
                Trace.logInfo( "VTKeyboard", "VK_NUM_LOCK = VTKEY_NUMLOCK" );
                keyCode = VTKeyCodes.VTKEY_NUMLOCK;
                break;
            // Keypad digits get 0x400 to 0x409. Main-row digits reach the default branch and are
            // queued as 0x30 to 0x39, so a reader can tell the two apart.
            case KeyEvent.VK_NUMPAD0:
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD0 = VTKEY_AUX_0" );
                keyCode = VTKeyCodes.VTKEY_AUX_0;
                break;
            case KeyEvent.VK_NUMPAD1:
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD1 = VTKEY_AUX_1" );
                keyCode = VTKeyCodes.VTKEY_AUX_1;
                break;
            case KeyEvent.VK_NUMPAD2:
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD2 = VTKEY_AUX_2" );
                keyCode = VTKeyCodes.VTKEY_AUX_2;
                break;
            case KeyEvent.VK_NUMPAD3:
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD3 = VTKEY_AUX_3" );
                keyCode = VTKeyCodes.VTKEY_AUX_3;
                break;
            case KeyEvent.VK_NUMPAD4:
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD4 = VTKEY_AUX_4" );
                keyCode = VTKeyCodes.VTKEY_AUX_4;
                break;
            case KeyEvent.VK_NUMPAD5 :
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD5 = VTKEY_AUX_5" );
                keyCode = VTKeyCodes.VTKEY_AUX_5;
                break;
            case KeyEvent.VK_NUMPAD6 :
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD6 = VTKEY_AUX_6" );
                keyCode = VTKeyCodes.VTKEY_AUX_6;
                break;
            case KeyEvent.VK_NUMPAD7 :
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD7 = VTKEY_AUX_7" );
                keyCode = VTKeyCodes.VTKEY_AUX_7;
                break;
            case KeyEvent.VK_NUMPAD8 :
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD8 = VTKEY_AUX_8" );
                keyCode = VTKeyCodes.VTKEY_AUX_8;
                break;
            case KeyEvent.VK_NUMPAD9 :
                Trace.logInfo( "VTKeyboard", "VK_NUMPAD9 = VTKEY_AUX_9" );
                keyCode = VTKeyCodes.VTKEY_AUX_9;
                break;
            case KeyEvent.VK_MULTIPLY:
                Trace.logInfo( "VTKeyboard", "VK_MULTIPLY = VTKEY_AUX_MULTIPLY" );
                keyCode = VTKeyCodes.VTKEY_AUX_MULTIPLY;
                break;
            case KeyEvent.VK_ADD:
                Trace.logInfo( "VTKeyboard", "VK_DIVIDE = VTKEY_AUX_ADD" );
                keyCode = VTKeyCodes.VTKEY_AUX_ADD;
                break;
            case KeyEvent.VK_SUBTRACT:
                Trace.logInfo( "VTKeyboard", "VK_SUBTRACT = VTKEY_AUX_SUBTRACT" );
                keyCode = VTKeyCodes.VTKEY_AUX_SUBTRACT;
                break;
            case KeyEvent.VK_DECIMAL:
                Trace.logInfo( "VTKeyboard", "VK_DECIMAL = VTKEY_AUX_DECIMAL" );
                keyCode = VTKeyCodes.VTKEY_AUX_DECIMAL;
                break;

            case KeyEvent.VK_DIVIDE:
                Trace.logInfo( "VTKeyboard", "VK_DIVIDE = VTKEY_AUX_DIVIDE" );
                keyCode = VTKeyCodes.VTKEY_AUX_DIVIDE;
                break;

            // function keys
            case KeyEvent.VK_F1 :
                // F1 to F12 map to 0x501 to 0x50C, whose low byte is the function key number.
                Trace.logInfo( "VTKeyboard", "VK_F1 = VTKEY_F1" );
                keyCode = VTKeyCodes.VTKEY_F1;
                break;
            case KeyEvent.VK_F2 :
                Trace.logInfo( "VTKeyboard", "VK_F2 = VTKEY_F2" );
                keyCode = VTKeyCodes.VTKEY_F2;
                break;
            case KeyEvent.VK_F3 :
                Trace.logInfo( "VTKeyboard", "VK_F3 = VTKEY_F3" );
                keyCode = VTKeyCodes.VTKEY_F3;
                break;
            case KeyEvent.VK_F4 :
                Trace.logInfo( "VTKeyboard", "VK_F4 = VTKEY_F4" );
                keyCode = VTKeyCodes.VTKEY_F4;
                break;
            case KeyEvent.VK_F5 :
                Trace.logInfo( "VTKeyboard", "VK_F5 = VTKEY_F5" );
                keyCode = VTKeyCodes.VTKEY_F5;
                break;
            case KeyEvent.VK_F6 :
                Trace.logInfo( "VTKeyboard", "VK_F6 = VTKEY_F6" );
                keyCode = VTKeyCodes.VTKEY_F6;
                break;
            case KeyEvent.VK_F7 :
                Trace.logInfo( "VTKeyboard", "VK_F7 = VTKEY_F7" );
                keyCode = VTKeyCodes.VTKEY_F7;
                break;
            case KeyEvent.VK_F8 :
                Trace.logInfo( "VTKeyboard", "VK_F8 = VTKEY_F8" );
                keyCode = VTKeyCodes.VTKEY_F8;
                break;
            case KeyEvent.VK_F9 :
                Trace.logInfo( "VTKeyboard", "VK_F9 = VTKEY_F9" );
                keyCode = VTKeyCodes.VTKEY_F9;
                break;
            case KeyEvent.VK_F10 :
                Trace.logInfo( "VTKeyboard", "VK_F10 = VTKEY_F10" );
                keyCode = VTKeyCodes.VTKEY_F10;
                break;
            case KeyEvent.VK_F11 :
                Trace.logInfo( "VTKeyboard", "VK_F11 = VTKEY_F11" );
                keyCode = VTKeyCodes.VTKEY_F11;
                break;
            case KeyEvent.VK_F12 :
                Trace.logInfo( "VTKeyboard", "VK_F12 = VTKEY_F12" );
                keyCode = VTKeyCodes.VTKEY_F12;
                break;
                
            // Shift, Control, Alt and Caps Lock pressed alone return without queuing or notifying.
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
            case KeyEvent.VK_CAPS_LOCK:
                return;
            default:
            {
                // Chars above 255 cannot be passed through as one byte, so they are only logged
                // and dropped. This includes KeyEvent.CHAR_UNDEFINED (0xFFFF), which keys with no
                // character and no case above report.
                if ( keyChar > 255 )
                {
                    String strCode = Integer.toHexString( keyCode );
                    String strCodeOut;

                    // Integer.toHexString gives lowercase digits with no padding, so a single
                    // digit is padded: key code 0xA logs as 0x0a, while 0x41 stays 0x41.
                    if ( strCode.length() == 1 )
                        strCodeOut = "0x0" + strCode;
                    else
                        strCodeOut = "0x" + strCode;

                    String strChar = Integer.toHexString( keyChar );
                    String strCharOut;

                     if ( strChar.length() == 1 )
                        strCharOut = "0x0" + strChar;
                    else
                        strCharOut = "0x" + strChar;

                    Trace.logInfo( "VTKeyboard", "VK_ASCII = " + strCharOut );

                    Trace.logInfo( "VTKeyboard", "VK_UNKNOWN = " + strCodeOut + ":" + strCharOut );
                    
                    return;
                }
                else
                {
                    String strChar = Integer.toHexString( keyChar );
                    String strCharOut;

                     if ( strChar.length() == 1 )
                        strCharOut = "0x0" + strChar;
                    else
                        strCharOut = "0x" + strChar;

                    Trace.logInfo( "VTKeyboard", "VK_ASCII = " + strCharOut );
                    
                    // The character itself becomes the key code, so 'a' (0x61) is queued as
                    // VTKEY_LOWER_A and a Latin-1 char such as 0xE9 is queued as 0xE9.
                    keyCode = keyChar;
                    
                    // if the key being pressed is control-space, be nice and
                    // translate the keycode as the NUL key
                    if ( m_vt.m_kb.m_inputEvent.isControlDown() && ( keyChar == KeyEvent.VK_SPACE ) )
                    {
                        // Ctrl+Space has keyChar 0x20, the same value as VK_SPACE, and is queued
                        // as NUL 0x00. The control flag is read from the event stored on the
                        // terminal's m_kb keyboard.
                        keyCode = 0x00;
                    }
                }
                break;
            }
        }
        // Writing the slot and incrementing happen under the buffer lock, which read also holds
        // while it copies and resets. So a key is never added between the copy and the reset and
        // then lost. Consuming marks the event handled so later listeners and default component
        // handling skip it.
        synchronized( m_anKeyBoardBuffer )
        {
            m_anKeyBoardBuffer[ m_nKeyBoardBufferIndex++ ] = keyCode;
            m_inputEvent.consume();
        }

        // notify a waiting reader that keystrokes are available
        synchronized( m_bKeyNotice )
        {
            // read holds this monitor from its empty check until wait releases it, so a key queued
            // after that check is always notified to a waiting reader and not missed.
            m_bKeyNotice.notify();
        }
    }

    /**
     * gets called when a specified key is released.
     * @param evt KeyEvent containing the keycode
     */
    public void keyReleased( KeyEvent evt )
    {
    }

    /**
     * keyTyped not implemented for the time being.
     * @param evt KeyEvent
     */
    public void keyTyped( KeyEvent evt )
    {
    }

    /**
     * @return int array of keystrokes read
     */
    public int[] read()
    {
        // Takes m_bKeyNotice for the empty check and wait, then m_anKeyBoardBuffer inside it for
        // the copy. keyPressed takes the two locks one after the other, never nested, so the two
        // methods cannot deadlock on them.
        int[] anBuffer;

        synchronized( m_bKeyNotice )
        {
            if ( m_nKeyBoardBufferIndex == 0 )
            {
                // wait up to 1/2 second for a keystroke before returning
                try
                {
                    // Wakes on a notify or after 500 ms. After a timeout the copy below yields a
                    // zero-length array, so callers get an empty result rather than a blocking
                    // read.
                    m_bKeyNotice.wait( 500 );
                }
                catch( InterruptedException e )
                {
                    // An interrupt is logged and not rethrown, and read still goes on to return
                    // whatever is buffered, possibly nothing.
                    Trace.logError( "VTKey", "***** Exception Interrupted thrown" + e.getMessage() );
                }
                catch( Exception e )
                {
                    Trace.logError( "VTKey", "***** Exception thrown" + e.getMessage() );
                }
            }

            synchronized( m_anKeyBoardBuffer )
            {
                // The copy is exactly as long as the pending count, e.g. three presses give a
                // 3-element array. The count then returns to 0, so the next press writes slot 0.
                anBuffer = new int[m_nKeyBoardBufferIndex];
                System.arraycopy( m_anKeyBoardBuffer, 0, anBuffer, 0, m_nKeyBoardBufferIndex );
                m_nKeyBoardBufferIndex = 0;
            }
        }
        return anBuffer;
    }

    /**
     * Most keys held between reads; keyPressed discards presses beyond this.
     */
    public static final int KEYBOARD_BUFFER_SIZE = 128;

    int[] m_anKeyBoardBuffer;
    /**
     * Number of pending keys, which is also the next free slot, from 0 to KEYBOARD_BUFFER_SIZE.
     */
    int m_nKeyBoardBufferIndex = 0;
    /**
     * Latest key event accepted past the buffer-full check; it is consumed once its code is
     * queued.
     */
    InputEvent m_inputEvent = null;
    VideoTerminal m_vt;
    /**
     * Used only as the wait/notify monitor between keyPressed and read; its Boolean value is never
     * read.
     */
    Boolean m_bKeyNotice = new Boolean( true );
}
