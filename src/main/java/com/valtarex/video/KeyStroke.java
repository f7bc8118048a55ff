package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;

/**
 * A physical key press on the client and the USB code
 * that it translates into.
 */
public class KeyStroke implements Serializable {
	/** Class name */
	public static final String CNAME = "KeyStroke";
	
	/** Resource manager */
	private static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	
	/** Trace context for logging */
	private static final String TRACE_CONTEXT = "VideoViewer";
	
	/**
	 * Enum definition of possible key stroke types.  Make occurs when
	 * a key is depressed.  Break happens when a key is released
	 */
	public static final int STROKE_TYPE_MAKE = 0;
	/**
	 * Stroke types are stored as ints and written into the storage string, so their values must
	 * stay fixed for saved strings to parse back.
	 */
	public static final int STROKE_TYPE_BREAK = 1;
	public static final int STROKE_TYPE_MAKE_AND_BREAK = 2;
	
	/** Special Lock keys */
	public static final int USB_CAPS_LOCK = 0x39;
	public static final int USB_NUM_LOCK = 0x53;
	public static final int USB_SCROLL_LOCK = 0x47;
	public static final int USB_KANA_LOCK = 0x92;
	
	/** Alphabet */
	public static final int USB_A = 0x04;
	public static final int USB_B = 0x05;
	public static final int USB_C = 0x06;
	public static final int USB_D = 0x07;
	public static final int USB_E = 0x08;
	public static final int USB_F = 0x09;
	public static final int USB_G = 0x0A;
	public static final int USB_H = 0x0B;
	public static final int USB_I = 0x0C;
	public static final int USB_J = 0x0D;
	public static final int USB_K = 0x0E;
	public static final int USB_L = 0x0F;
	public static final int USB_M = 0x10;
	public static final int USB_N = 0x11;
	public static final int USB_O = 0x12;
	public static final int USB_P = 0x13;
	public static final int USB_Q = 0x14;
	public static final int USB_R = 0x15;
	public static final int USB_S = 0x16;
	public static final int USB_T = 0x17;
	public static final int USB_U = 0x18;
	public static final int USB_V = 0x19;
	public static final int USB_W = 0x1A;
	public static final int USB_X = 0x1B;
	public static final int USB_Y = 0x1C;
	public static final int USB_Z = 0x1D;

	/** Standard function keys */
	public static final int USB_AGAIN = 0x79;
	public static final int USB_ALT_LEFT = 0xe2;
	public static final int USB_COPY = 0x7c;
	public static final int USB_CTRL_LEFT = 0xe0;
	public static final int USB_CUT = 0x7b;
	public static final int USB_ENTER = 0x28;
	public static final int USB_EXECUTE = 0x74;
	public static final int USB_DEL = 0x4c;
	public static final int USB_FIND = 0x7e;
	public static final int USB_ESC = 0x29;
	public static final int USB_BACKSPACE = 0x2a;
	public static final int USB_HELP = 0x75;
	/**
	 * Hyphen and minus share one code, so a switch cannot list both constants as separate cases.
	 */
	public static final int USB_HYPEN = 0x2d;
	public static final int USB_MENU = 0x76;
	public static final int USB_MINUS = 0x2d;
	public static final int USB_MUTE = 0x7F;
	public static final int USB_PAUSE = 0x48;
	public static final int USB_PASTE = 0x7d;
	public static final int USB_PRINTSCREEN = 0x46;
	public static final int USB_POWER = 0x66;
	public static final int USB_SELECT = 0x77;
	public static final int USB_SPACE = 0x2C;
	public static final int USB_STOP = 0x78;
	public static final int USB_TAB = 0x2B;
	public static final int USB_UNDO = 0x7A;
	public static final int USB_VOL_DOWN = 0x81;
	public static final int USB_VOL_UP = 0x80;
	public static final int USB_SHIFT_LEFT = 0xE1;
	public static final int USB_SHIFT_RIGHT = 0xE5;
	public static final int USB_KEYPAD_MINUS = 0x56;
	public static final int USB_KEYPAD_PLUS = 0x57;
	
	/** Function Keys */
	public static final int USB_F1 = 0x3A;
	public static final int USB_F2 = 0x3B;
	public static final int USB_F3 = 0x3C;
	public static final int USB_F4 = 0x3D;
	public static final int USB_F5 = 0x3E;
	public static final int USB_F6 = 0x3F;
	public static final int USB_F7 = 0x40;
	public static final int USB_F8 = 0x41;
	public static final int USB_F9 = 0x42;
	public static final int USB_F10 = 0x43;
	public static final int USB_F11 = 0x44;
	public static final int USB_F12 = 0x45;
	public static final int USB_F13 = 0x68;
	public static final int USB_F14 = 0x69;
	public static final int USB_F15 = 0x6A;
	public static final int USB_F16 = 0x6B;
	public static final int USB_F17 = 0x6C;
	public static final int USB_F18 = 0x6D;
	public static final int USB_F19 = 0x6E;
	public static final int USB_F20 = 0x6F;
	public static final int USB_F21 = 0x70;
	public static final int USB_F22 = 0x71;
	public static final int USB_F23 = 0x72;
	public static final int USB_F24 = 0x73;
	
	/** The USB code as defined in the USB HID spec */
	private int m_nUsb;
	
	/** The type of stroke this is.  Must be one of the STROKE_TYPE_* values */
	private int m_nStrokeType;
	
	/** String representation of the keystroke */
	private String m_szKeyCap;


	/**
	 * Constructs a new KeyStroke
	 * 
	 * @param nStrokeType  One of the STROKE_TYPE_* values
	 * @param nUsb  The USB code
	 * @param szKeyCap The string representation
	 */
	public KeyStroke(int nStrokeType, int nUsb, String szKeyCap) {
		m_nUsb = nUsb;
		m_nStrokeType = nStrokeType;
		m_szKeyCap = szKeyCap;
	}

	
	/**
	 * Convert a comma-delimited string of "USBCODE,STROKETYPE,KEYCAP" into a KeyStroke object
	 * 
	 * @param szStroke
	 * @throws ExceptionRequestFailed The string does not have exactly three fields
	 */
	public KeyStroke(String szStroke) throws ExceptionRequestFailed {
		// split drops trailing empty fields, so "57,2," yields two fields and is rejected.
		String[] rc = szStroke.split(",");
		if (rc.length == 3) {
			//succeeded
			m_nUsb = Integer.parseInt(rc[0]);
			m_nStrokeType = Integer.parseInt(rc[1]);
			m_szKeyCap = rc[2].replace("%2C", ",").replace("%25", "%");
		} else {
			throw new ExceptionRequestFailed("Format of storage string incorrect");
		}
	}

	
	/**
	 * Construct the KeyStroke based solely on a USB code.
	 * 
	 * @param nUsbCode The code to check
	 * @throws ExceptionRequestFailed The code isn't what we wanted
	 */
	public KeyStroke(int nUsbCode) throws ExceptionRequestFailed {
		// Keystrokes built from a bare USB code are always make-and-break, and only the codes
		// listed below are accepted.
		m_nStrokeType = STROKE_TYPE_MAKE_AND_BREAK;
		m_nUsb = nUsbCode;
		switch(m_nUsb) {
			// A code of -1 stands for no key and gets the localized "none" caption instead of
			// failing.
			case -1:
				m_szKeyCap = RES.getString("KeyStroke_None");
				break;
			case USB_F1:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F1");
				break;
			case USB_F2:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F2");
				break;
			case USB_F3:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F3");
				break;
			case USB_F4:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F4");
				break;
			case USB_F5:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F5");
				break;
			case USB_F6:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F6");
				break;
			case USB_F7:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F7");
				break;
			case USB_F8:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F8");
				break;
			case USB_F9:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F9");
				break;
			case USB_F10:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F10");
				break;
			case USB_F11:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F11");
				break;
			case USB_F12:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_F12");
				break;
			case USB_PRINTSCREEN:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_PRTSCN");
				break;
			case USB_PAUSE:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_PAUSE");
				break;
			case USB_SHIFT_LEFT:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_LSHIFT");
				break;
			case USB_SHIFT_RIGHT:
				m_szKeyCap = RES.getString("KeyStroke_KEYCAP_RSHIFT");
				break;
			default:
				// Codes not listed, including letters and the other function keys, are rejected.
				// Shift left and right are accepted here although the message does not name them.
				throw new ExceptionRequestFailed("Unrecognized USB code.  Must be F1-F12 or PrtScrn or Pause");
		}
	}
	
	
	/**
	 * Copy constructor
	 * 
	 * @param ks
	 */
	public KeyStroke(KeyStroke ks) {
		m_nUsb = ks.m_nUsb;
		m_nStrokeType = ks.m_nStrokeType;
		m_szKeyCap = ks.m_szKeyCap;
	}
	
	
	/**
	 * Get the type of stroke that this is.  
	 * 
	 * @return STROKE_TYPE_MAKE, STROKE_TYPE_BREAK, or STROKE_TYPE_MAKE_AND_BREAK
	 */
	public final int getStrokeType() {
		return m_nStrokeType;
	}
	
	/**
	 * Get the scan code that this maps onto
	 * 
	 * @return An integer scan code
	 */
	public final int getUsbCode() {
		return m_nUsb;
	}
	
	/**
	 * Get the storage string representation of this
	 */
	public String getStorageString() {
		//They all get comma delimited.
		StringBuffer buffer = new StringBuffer();
		// Gives "USB,TYPE,KEYCAP"; for example F1 make-and-break becomes "58,2," followed by the
		// key cap, since 0x3A is 58. A comma in the key cap is written as "%2C" and a percent
		// sign as "%25", so the string parses back.
		buffer.append(m_nUsb);
		buffer.append(",");
		buffer.append(m_nStrokeType);
		buffer.append(",");
		buffer.append(m_szKeyCap.replace("%", "%25").replace(",", "%2C"));
		return buffer.toString();
	}
	
	
	/**
	 * String version
	 */
	public String toString() {
		// Make and break strokes get a localized press or release suffix; make-and-break shows the
		// bare key cap.
		if (m_nStrokeType == STROKE_TYPE_MAKE) {
			return m_szKeyCap + RES.getString("KeyStroke_Press");
		} else if (m_nStrokeType == STROKE_TYPE_BREAK) {
			return m_szKeyCap + RES.getString("KeyStroke_Release");
		} else {
			return m_szKeyCap;
		}
	}
	
	
	/**
	 * @return Create an array of the standard KeyStrokes used in triggers
	 */
	public static KeyStroke[] getStandardSelectionKeyStrokes() {
		// The size must match the assignments below: Pause first, then F1 to F12.
		KeyStroke[] keys = new KeyStroke[13];
    	keys[0] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_PAUSE, RES.getString("KeyStroke_KEYCAP_PAUSE"));
    	keys[1] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F1, RES.getString("KeyStroke_KEYCAP_F1"));
    	keys[2] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F2, RES.getString("KeyStroke_KEYCAP_F2"));
    	keys[3] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F3, RES.getString("KeyStroke_KEYCAP_F3"));
    	keys[4] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F4, RES.getString("KeyStroke_KEYCAP_F4"));
    	keys[5] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F5, RES.getString("KeyStroke_KEYCAP_F5"));
    	keys[6] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F6, RES.getString("KeyStroke_KEYCAP_F6"));
    	keys[7] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F7, RES.getString("KeyStroke_KEYCAP_F7"));
    	keys[8] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F8, RES.getString("KeyStroke_KEYCAP_F8"));
    	keys[9] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F9, RES.getString("KeyStroke_KEYCAP_F9"));
    	keys[10] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F10, RES.getString("KeyStroke_KEYCAP_F10"));
    	keys[11] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F11, RES.getString("KeyStroke_KEYCAP_F11"));
    	keys[12] = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, USB_F12, RES.getString("KeyStroke_KEYCAP_F12"));
		
		return keys;
	}
	
	
	/**
	 * Maps the keystrokes in getStandardSelectionKeyStrokes onto virtual key values
	 * 
	 * @param ks The keystroke whose scancode will be returned
	 * @return The vk code for the key in ks or 0 if there is no vk mapping
	 */
	public static int getScanCodeForStandardSelectionKeyStroke(KeyStroke ks) {
		// Unlisted codes leave 0, which callers treat as having no virtual key mapping.
		int scanCode = 0;
		switch(ks.getUsbCode()) {
        	case KeyStroke.USB_F1:
        		// F1 to F12 map to the consecutive virtual key values 0x70 to 0x7B, so USB F5
        		// (0x3E) gives 0x74.
        		scanCode = 0x70;		//VK_F1
        		break;
        	case KeyStroke.USB_F2:
        		scanCode = 0x71;		//VK_F2
        		break;
        	case KeyStroke.USB_F3:
        		scanCode = 0x72;		//VK_F3
        		break;
        	case KeyStroke.USB_F4:
        		scanCode = 0x73;		//VK_F4
        		break;
        	case KeyStroke.USB_F5:
        		scanCode = 0x74;		//VK_F5
        		break;
        	case KeyStroke.USB_F6:
        		scanCode = 0x75;		//VK_F6
        		break;
        	case KeyStroke.USB_F7:
        		scanCode = 0x76;		//VK_F7
        		break;
        	case KeyStroke.USB_F8:
        		scanCode = 0x77;		//VK_F8
        		break;
        	case KeyStroke.USB_F9:
        		scanCode = 0x78;		//VK_F9
        		break;
        	case KeyStroke.USB_F10:
        		scanCode = 0x79;		//VK_F10
        		break;
        	case KeyStroke.USB_F11:
        		scanCode = 0x7A;		//VK_F11
        		break;
        	case KeyStroke.USB_F12:
        		scanCode = 0x7B;		//VK_F12
        		break;
        	case KeyStroke.USB_PAUSE:
        		scanCode = 0x13;		//VK_PAUSE
        		break;
		}
		return scanCode;
	}
	
	
	
	/**
	 * Get a standard selection keystroke from a virtual key scan code
	 * 
	 * @param vk Virtual key code to test
	 * @return The keystroke or null if it isn't found
	 */
	public static KeyStroke getStandardSelectionKeyStrokeFromScanCode(int vk) {
		KeyStroke ks = null;
		// This is the reverse of getScanCodeForStandardSelectionKeyStroke; the two switches must
		// be kept in step or a round trip will lose the key.
		switch (vk) {
			case 0x70:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F1, RES.getString("KeyStroke_KEYCAP_F1"));
        		break;
			case 0x71:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F2, RES.getString("KeyStroke_KEYCAP_F2"));
				break;
			case 0x72:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F3, RES.getString("KeyStroke_KEYCAP_F3"));
				break;
			case 0x73:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F4, RES.getString("KeyStroke_KEYCAP_F4"));
				break;
			case 0x74:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F5, RES.getString("KeyStroke_KEYCAP_F5"));
				break;
			case 0x75:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F6, RES.getString("KeyStroke_KEYCAP_F6"));
				break;
			case 0x76:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F7, RES.getString("KeyStroke_KEYCAP_F7"));
				break;
			case 0x77:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F8, RES.getString("KeyStroke_KEYCAP_F8"));
				break;
			case 0x78:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F9, RES.getString("KeyStroke_KEYCAP_F9"));
				break;
			case 0x79:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F10, RES.getString("KeyStroke_KEYCAP_F10"));
				break;
			case 0x7A:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F11, RES.getString("KeyStroke_KEYCAP_F11"));
				break;
			case 0x7B:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_F12, RES.getString("KeyStroke_KEYCAP_F12"));
				break;
			case 0x13:
				ks = new KeyStroke(STROKE_TYPE_MAKE_AND_BREAK, KeyStroke.USB_PAUSE, RES.getString("KeyStroke_KEYCAP_PAUSE"));
				break;
		}
		return ks;
	}
	

}
