/*
 * Defines the integer codes that VTKeyBoard queues for key presses. Codes 0x00 to 0x7F equal the
 * ASCII value of the character, so a typed character can serve as its own code. Keys with no ASCII
 * value get codes from 0x100 upward, grouped by high byte, so they never overlap a byte-sized
 * character value. Some ASCII values carry a second name, such as VTKEY_ENTER and VTKEY_CR, which
 * are the same code.
 */
package com.valtarex.telnet;

/**
 *  Key codes used by the video terminal
 */
public class VTKeyCodes
{
	// keycodes that includes VK_ codes,
	// all standard ascii characters and
	// exentended auxillary keys not yet
	// defined in java.awt.event.KeyEvent

	/*
	 *  ASCII characters, char = keyCode, there definition per ASCII standard
	 */
    public static final int VTKEY_NULL = 0x00;
    /**
     * VTKEY_NULL above and the codes through 0x1F are control characters. A keyChar in this range
     * reaches VTKeyBoard's default branch and is queued unchanged, and Ctrl+Space is also queued
     * as 0x00.
     */
    public static final int VTKEY_SOH = 0x01;
    public static final int VTKEY_STX = 0x02;
    public static final int VTKEY_ETX = 0x03;
    public static final int VTKEY_EOT = 0x04;
    public static final int VTKEY_ENQ = 0x05;
    public static final int VTKEY_ACK = 0x06;
    public static final int VTKEY_BELL = 0x07;
    public static final int VTKEY_BS  = 0x08;
    public static final int VTKEY_HT = 0x09;
    public static final int VTKEY_LF = 0x0A;
    public static final int VTKEY_VT = 0x0B;
    public static final int VTKEY_FF = 0x0C;
    public static final int VTKEY_CR = 0x0D;
    public static final int VTKEY_SO = 0x0E;
    public static final int VTKEY_SI = 0x0F;
    public static final int VTKEY_DLE = 0x10;
    public static final int VTKEY_DC1 = 0x11;
    public static final int VTKEY_DC2 = 0x12;
    public static final int VTKEY_DC3 = 0x13;
    public static final int VTKEY_DC4 = 0x14;
    public static final int VTKEY_NAK = 0x15;
    public static final int VTKEY_SYN = 0x16;
    public static final int VTKEY_ETB = 0x17;
    public static final int VTKEY_CAN = 0x18;
    public static final int VTKEY_EM = 0x19;
    public static final int VTKEY_SUB = 0x1A;
    public static final int VTKEY_ESC = 0x1B;
    public static final int VTKEY_FS = 0x1C;
    public static final int VTKEY_GS = 0x1D;
    public static final int VTKEY_RS = 0x1E;
    public static final int VTKEY_US = 0x1F;
    /**
     * Printable characters start at VTKEY_SPACE, 0x20, and run to VTKEY_TILDE, 0x7E.
     */
    public static final int VTKEY_SPACE = 0x20;
    public static final int VTKEY_EXCLAMATION = 0x21;
    public static final int VTKEY_QUOTATION = 0x22;
    public static final int VTKEY_NUMBER_SIGN = 0x23;
    public static final int VTKEY_DOLLAR_SIGN = 0x24;
    public static final int VTKEY_PERCENT_SIGN = 0x25;
    public static final int VTKEY_AMPERSAND = 0x26;
    public static final int VTKEY_APOSTROPHE = 0x27;
    public static final int VTKEY_LEFT_PARENTHESIS = 0x28;
    public static final int VTKEY_RIGHT_PARENTHESIS = 0x29;
    public static final int VTKEY_ASTERISK = 0x2A;
    public static final int VTKEY_PLUS_SIGN = 0x2B;
    public static final int VTKEY_COMMA = 0x2C;
    public static final int VTKEY_MINUS_SIGN = 0x2D;
    public static final int VTKEY_PERIOD = 0x2E;
    public static final int VTKEY_SLASH = 0x2F;
    /**
     * Digit codes are 0x30 plus the digit, e.g. VTKEY_7 is 0x30 + 7 = 0x37. Keypad digits use the
     * separate VTKEY_AUX_ range instead.
     */
    public static final int VTKEY_0 = 0x30;
    public static final int VTKEY_1 = 0x31;
    public static final int VTKEY_2 = 0x32;
    public static final int VTKEY_3 = 0x33;
    public static final int VTKEY_4 = 0x34;
    public static final int VTKEY_5 = 0x35;
    public static final int VTKEY_6 = 0x36;
    public static final int VTKEY_7 = 0x37;
    public static final int VTKEY_8 = 0x38;
    public static final int VTKEY_9 = 0x39;
    public static final int VTKEY_COLON = 0x3A;
    public static final int VTKEY_SEMICOLON = 0x3B;
    public static final int VTKEY_LESS_THAN_SIGN = 0x3C;
    public static final int VTKEY_EQUALS_SIGN = 0x3D;
    public static final int VTKEY_GREATHER_THAN_SIGN = 0x3E;
    public static final int VTKEY_QUESTION_MARK = 0x3F;
    public static final int VTKEY_AT = 0x40;
    /**
     * Capital letters run from 0x41 to 0x5A. Each lower case letter below is its capital plus
     * 0x20, e.g. VTKEY_LOWER_Q 0x71 = VTKEY_CAPITAL_Q 0x51 + 0x20.
     */
    public static final int VTKEY_CAPITAL_A = 0x41;
    public static final int VTKEY_CAPITAL_B = 0x42;
    public static final int VTKEY_CAPITAL_C = 0x43;
    public static final int VTKEY_CAPITAL_D = 0x44;
    public static final int VTKEY_CAPITAL_E = 0x45;
    public static final int VTKEY_CAPITAL_F = 0x46;
    public static final int VTKEY_CAPITAL_G = 0x47;
    public static final int VTKEY_CAPITAL_H = 0x48;
    public static final int VTKEY_CAPITAL_I = 0x49;
    public static final int VTKEY_CAPITAL_J = 0x4A;
    public static final int VTKEY_CAPITAL_K = 0x4B;
    public static final int VTKEY_CAPITAL_L = 0x4C;
    public static final int VTKEY_CAPITAL_M = 0x4D;
    public static final int VTKEY_CAPITAL_N = 0x4E;
    public static final int VTKEY_CAPITAL_O = 0x4F;
    public static final int VTKEY_CAPITAL_P = 0x50;
    public static final int VTKEY_CAPITAL_Q = 0x51;
    public static final int VTKEY_CAPITAL_R = 0x52;
    public static final int VTKEY_CAPITAL_S = 0x53;
    public static final int VTKEY_CAPITAL_T = 0x54;
    public static final int VTKEY_CAPITAL_U = 0x55;
    public static final int VTKEY_CAPITAL_V = 0x56;
    public static final int VTKEY_CAPITAL_W = 0x57;
    public static final int VTKEY_CAPITAL_X = 0x58;
    public static final int VTKEY_CAPITAL_Y = 0x59;
    public static final int VTKEY_CAPITAL_Z = 0x5A;
    public static final int VTKEY_LEFT_SQUARE_BRACKET = 0x5B;
    public static final int VTKEY_BACKSLASH = 0x5C;
    public static final int VTKEY_RIGHT_SQUARE_BRACKET = 0x5D;
    public static final int VTKEY_CARET = 0x5E;
    public static final int VTKEY_UNDERSCORE = 0x5F;
    public static final int VTKEY_GRAVE = 0x60;
    public static final int VTKEY_LOWER_A = 0x61;
    public static final int VTKEY_LOWER_B = 0x62;
    public static final int VTKEY_LOWER_C = 0x63;
    public static final int VTKEY_LOWER_D = 0x64;
    public static final int VTKEY_LOWER_E = 0x65;
    public static final int VTKEY_LOWER_F = 0x66;
    public static final int VTKEY_LOWER_G = 0x67;
    public static final int VTKEY_LOWER_H = 0x68;
    public static final int VTKEY_LOWER_I = 0x69;
    public static final int VTKEY_LOWER_J = 0x6A;
    public static final int VTKEY_LOWER_K = 0x6B;
    public static final int VTKEY_LOWER_L = 0x6C;
    public static final int VTKEY_LOWER_M = 0x6D;
    public static final int VTKEY_LOWER_N = 0x6E;
    public static final int VTKEY_LOWER_O = 0x6F;
    public static final int VTKEY_LOWER_P = 0x70;
    public static final int VTKEY_LOWER_Q = 0x71;
    public static final int VTKEY_LOWER_R = 0x72;
    public static final int VTKEY_LOWER_S = 0x73;
    public static final int VTKEY_LOWER_T = 0x74;
    public static final int VTKEY_LOWER_U = 0x75;
    public static final int VTKEY_LOWER_V = 0x76;
    public static final int VTKEY_LOWER_W = 0x77;
    public static final int VTKEY_LOWER_X = 0x78;
    public static final int VTKEY_LOWER_Y = 0x79;
    public static final int VTKEY_LOWER_Z = 0x7A;
    public static final int VTKEY_LEFT_CURLY_BRACE = 0x7B;
    public static final int VTKEY_VERITCAL_LINE = 0x7C;
    public static final int VTKEY_RIGHT_CURLY_BRACE = 0x7D;
    public static final int VTKEY_TILDE = 0x7E;

    // standard ASCII character with pseudonyms or macros
    public static final int VTKEY_BACKSPACE = 0x08;
    /**
     * VTKEY_BACKSPACE above and TAB, ENTER and ESCAPE here repeat the values of BS, HT, CR and
     * ESC. Java forbids duplicate case labels, so a switch on these codes can list only one name
     * of each pair.
     */
    public static final int VTKEY_TAB = 0x09;
    public static final int VTKEY_ENTER = 0x0D;
    public static final int VTKEY_ESCAPE = 0x1B;
    /**
     * DELETE, 0x7F, is the one code in this group with no control-character name above.
     */
    public static final int VTKEY_DELETE = 0x7F;

    // non ASCII character keycodes

    // navigation and arrow keys
    public static final int VTKEY_INSERT = 0x100;
    /**
     * Navigation keys, INSERT included, fill 0x100 to 0x104. Every code from 0x100 upward is
     * beyond the 255 that VTKeyBoard lets a character code reach, so comparing a code with 0x100
     * separates special keys from characters.
     */
    public static final int VTKEY_HOME = 0x101;
    public static final int VTKEY_END = 0x102;
    public static final int VTKEY_PAGE_UP = 0x103;
    public static final int VTKEY_PAGE_DOWN = 0x104;
    /**
     * Arrow keys use the 0x200 group, in left, right, up, down order.
     */
    public static final int VTKEY_LEFT_ARROW = 0x200;
    public static final int VTKEY_RIGHT_ARROW = 0x201;
    public static final int VTKEY_UP_ARROW = 0x202;
    public static final int VTKEY_DOWN_ARROW = 0x203;

    // numeric keypad keys
    public static final int VTKEY_AUX_DIVIDE = 0x300;
    /**
     * Keypad operators, with VTKEY_AUX_DIVIDE above, fill 0x300 to 0x305.
     */
    public static final int VTKEY_AUX_MULTIPLY = 0x301;
    public static final int VTKEY_AUX_SUBTRACT = 0x302;
    public static final int VTKEY_AUX_ADD = 0x303;
    public static final int VTKEY_AUX_DECIMAL = 0x304;
    public static final int VTKEY_AUX_ENTER = 0x305;
    /**
     * Keypad digit n is 0x400 + n, e.g. VTKEY_AUX_5 is 0x405.
     */
    public static final int VTKEY_AUX_0 = 0x400;
    public static final int VTKEY_AUX_1 = 0x401;
    public static final int VTKEY_AUX_2 = 0x402;
    public static final int VTKEY_AUX_3 = 0x403;
    public static final int VTKEY_AUX_4 = 0x404;
    public static final int VTKEY_AUX_5 = 0x405;
    public static final int VTKEY_AUX_6 = 0x406;
    public static final int VTKEY_AUX_7 = 0x407;
    public static final int VTKEY_AUX_8 = 0x408;
    public static final int VTKEY_AUX_9 = 0x409;
    /**
     * Num Lock takes the next value after VTKEY_AUX_9 in the keypad digit group.
     */
    public static final int VTKEY_NUMLOCK = 0x40A;

    // function keys
    public static final int VTKEY_F1 = 0x501;
    /**
     * Function key n is 0x500 + n, so F1 above is 0x501 and F12 is 0x500 + 12 = 0x50C. 0x500
     * itself names no key.
     */
    public static final int VTKEY_F2 = 0x502;
    public static final int VTKEY_F3 = 0x503;
    public static final int VTKEY_F4 = 0x504;
    public static final int VTKEY_F5 = 0x505;
    public static final int VTKEY_F6 = 0x506;
    public static final int VTKEY_F7 = 0x507;
    public static final int VTKEY_F8 = 0x508;
    public static final int VTKEY_F9 = 0x509;
    public static final int VTKEY_F10 = 0x50A;
    public static final int VTKEY_F11 = 0x50B;
    public static final int VTKEY_F12 = 0x50C;
    public static final int VTKEY_F13 = 0x50D;
    public static final int VTKEY_F14 = 0x50E;
    public static final int VTKEY_F15 = 0x50F;
    public static final int VTKEY_F16 = 0x510;

    /**
     * Break is the only code in the 0x600 group, and VTKeyBoard produces it from the Java Cancel
     * key.
     */
    public static final int VTKEY_BREAK = 0x600;
}
