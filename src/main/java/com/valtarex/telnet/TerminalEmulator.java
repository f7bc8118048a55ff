package com.valtarex.telnet;

/**
 * Implementations turn key codes into bytes for the server and server bytes into screen state.
 */
interface TerminalEmulator {

	//
	// Returns what type of terminal emulation
	// is being used, i.e. VT100, VT102, Ascii, etc.
	//
	String getTerminalType();
	

	//
	// Encodes a key press, given its virtual key
	// code, into the bytes to be sent back to the
	// Telnet server.
	//
	byte[] encode(int nVirtualKeyCode);
	

	//
	// Interprets a character sequence received
	// from the host.
	//
 	void decode(byte[] baCharacters); 	
}
