package com.valtarex.telnet;

//
// Constants describing cursor movements, parser
// states and character attributes of the terminal.
//
class TerminalEmulationAttributes {

	//
	// Values used to describe relative cursor
	// movements within the terminal window.
	//
	static final int CURSOR_POS_LEFT  = 1;
	/**
	 * Directions are distinct small codes; only equality is meaningful.
	 */
	static final int CURSOR_POS_RIGHT = 2;
	static final int CURSOR_POS_UP    = 3;
	static final int CURSOR_POS_DOWN  = 4;


	//
	// Values used by the terminal telnet protocol
	// when interpreting incoming data stream.
 	//
	static final int STATE_CHARACTER                          = 1;
	/**
	 * Parser states are distinct codes in one space, so a new state needs an unused number.
	 */
	static final int STATE_ESCAPE                             = 2;
	static final int STATE_ESCAPE_BRACKET                     = 3;
	static final int STATE_ESCAPE_O                           = 4;
	static final int STATE_ESCAPE_POUND                       = 5;
	static final int STATE_ESCAPE_BRACE                       = 6;
	static final int STATE_ESCAPE_BRACKET_PARAMETER           = 7;
	static final int STATE_ESCAPE_BRACKET_PARAM_SEMICOLON     = 8;
	static final int STATE_ESCAPE_BRACKET_QUESTIONMARK        = 9;
	static final int STATE_ESCAPE_BRACKET_EXCLAMATION         =10;
	static final int STATE_CONTROL                            =11;
	static final int STATE_ESCAPE_BRACKET_GREATER             =12;
	static final int STATE_ESCAPE_G                           =13;
	static final int STATE_ESCAPE_EQUALS                      =14;
	static final int STATE_AT                                 =15;
	static final int STATE_AT_A                               =16;
	static final int STATE_AT_A_AT                            =17;


	//
	// Values used to set the character attributes.
	//
	static final byte ATTRIBUTE_OFF           = 0;
	/**
	 * Attributes are single bits so they can be combined with bitwise OR; ATTRIBUTE_OFF clears all
	 * of them, and a new attribute needs the next unused bit.
	 */
	static final byte ATTRIBUTE_BOLD          = 1;
	static final byte ATTRIBUTE_UNDERSCORE    = 2;
	static final byte ATTRIBUTE_BLINK         = 4;
	static final byte ATTRIBUTE_REVERSE_VIDEO = 8;
}
