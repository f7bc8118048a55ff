package com.valtarex.video;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * Per-language tables of KeyTranslator: Java key code and key location (as a KeyIdentifier)
 * to the USB HID usage code of the key. eng_MAPPING holds the US layout; the German, French,
 * Italian and Spanish layouts use the same table.
 */
public class KeyTranslatorMapping
{
	public static Hashtable eng_MAPPING = new Hashtable();
	public static Hashtable deu_MAPPING = eng_MAPPING;
	public static Hashtable fra_MAPPING = eng_MAPPING;
	public static Hashtable ita_MAPPING = eng_MAPPING;
	public static Hashtable spa_MAPPING = eng_MAPPING;

	static
	{
		put(eng_MAPPING, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD, 0x04);
		put(eng_MAPPING, KeyEvent.VK_B, KeyEvent.KEY_LOCATION_STANDARD, 0x05);
		put(eng_MAPPING, KeyEvent.VK_C, KeyEvent.KEY_LOCATION_STANDARD, 0x06);
		put(eng_MAPPING, KeyEvent.VK_D, KeyEvent.KEY_LOCATION_STANDARD, 0x07);
		put(eng_MAPPING, KeyEvent.VK_E, KeyEvent.KEY_LOCATION_STANDARD, 0x08);
		put(eng_MAPPING, KeyEvent.VK_F, KeyEvent.KEY_LOCATION_STANDARD, 0x09);
		put(eng_MAPPING, KeyEvent.VK_G, KeyEvent.KEY_LOCATION_STANDARD, 0x0a);
		put(eng_MAPPING, KeyEvent.VK_H, KeyEvent.KEY_LOCATION_STANDARD, 0x0b);
		put(eng_MAPPING, KeyEvent.VK_I, KeyEvent.KEY_LOCATION_STANDARD, 0x0c);
		put(eng_MAPPING, KeyEvent.VK_J, KeyEvent.KEY_LOCATION_STANDARD, 0x0d);
		put(eng_MAPPING, KeyEvent.VK_K, KeyEvent.KEY_LOCATION_STANDARD, 0x0e);
		put(eng_MAPPING, KeyEvent.VK_L, KeyEvent.KEY_LOCATION_STANDARD, 0x0f);
		put(eng_MAPPING, KeyEvent.VK_M, KeyEvent.KEY_LOCATION_STANDARD, 0x10);
		put(eng_MAPPING, KeyEvent.VK_N, KeyEvent.KEY_LOCATION_STANDARD, 0x11);
		put(eng_MAPPING, KeyEvent.VK_O, KeyEvent.KEY_LOCATION_STANDARD, 0x12);
		put(eng_MAPPING, KeyEvent.VK_P, KeyEvent.KEY_LOCATION_STANDARD, 0x13);
		put(eng_MAPPING, KeyEvent.VK_Q, KeyEvent.KEY_LOCATION_STANDARD, 0x14);
		put(eng_MAPPING, KeyEvent.VK_R, KeyEvent.KEY_LOCATION_STANDARD, 0x15);
		put(eng_MAPPING, KeyEvent.VK_S, KeyEvent.KEY_LOCATION_STANDARD, 0x16);
		put(eng_MAPPING, KeyEvent.VK_T, KeyEvent.KEY_LOCATION_STANDARD, 0x17);
		put(eng_MAPPING, KeyEvent.VK_U, KeyEvent.KEY_LOCATION_STANDARD, 0x18);
		put(eng_MAPPING, KeyEvent.VK_V, KeyEvent.KEY_LOCATION_STANDARD, 0x19);
		put(eng_MAPPING, KeyEvent.VK_W, KeyEvent.KEY_LOCATION_STANDARD, 0x1a);
		put(eng_MAPPING, KeyEvent.VK_X, KeyEvent.KEY_LOCATION_STANDARD, 0x1b);
		put(eng_MAPPING, KeyEvent.VK_Y, KeyEvent.KEY_LOCATION_STANDARD, 0x1c);
		put(eng_MAPPING, KeyEvent.VK_Z, KeyEvent.KEY_LOCATION_STANDARD, 0x1d);
		put(eng_MAPPING, KeyEvent.VK_1, KeyEvent.KEY_LOCATION_STANDARD, 0x1e);
		put(eng_MAPPING, KeyEvent.VK_2, KeyEvent.KEY_LOCATION_STANDARD, 0x1f);
		put(eng_MAPPING, KeyEvent.VK_3, KeyEvent.KEY_LOCATION_STANDARD, 0x20);
		put(eng_MAPPING, KeyEvent.VK_4, KeyEvent.KEY_LOCATION_STANDARD, 0x21);
		put(eng_MAPPING, KeyEvent.VK_5, KeyEvent.KEY_LOCATION_STANDARD, 0x22);
		put(eng_MAPPING, KeyEvent.VK_6, KeyEvent.KEY_LOCATION_STANDARD, 0x23);
		put(eng_MAPPING, KeyEvent.VK_7, KeyEvent.KEY_LOCATION_STANDARD, 0x24);
		put(eng_MAPPING, KeyEvent.VK_8, KeyEvent.KEY_LOCATION_STANDARD, 0x25);
		put(eng_MAPPING, KeyEvent.VK_9, KeyEvent.KEY_LOCATION_STANDARD, 0x26);
		put(eng_MAPPING, KeyEvent.VK_0, KeyEvent.KEY_LOCATION_STANDARD, 0x27);
		put(eng_MAPPING, KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_STANDARD, 0x28);
		put(eng_MAPPING, KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD, 0x29);
		put(eng_MAPPING, KeyEvent.VK_BACK_SPACE, KeyEvent.KEY_LOCATION_STANDARD, 0x2a);
		put(eng_MAPPING, KeyEvent.VK_TAB, KeyEvent.KEY_LOCATION_STANDARD, 0x2b);
		put(eng_MAPPING, KeyEvent.VK_SPACE, KeyEvent.KEY_LOCATION_STANDARD, 0x2c);
		put(eng_MAPPING, KeyEvent.VK_MINUS, KeyEvent.KEY_LOCATION_STANDARD, 0x2d);
		put(eng_MAPPING, KeyEvent.VK_EQUALS, KeyEvent.KEY_LOCATION_STANDARD, 0x2e);
		put(eng_MAPPING, KeyEvent.VK_OPEN_BRACKET, KeyEvent.KEY_LOCATION_STANDARD, 0x2f);
		put(eng_MAPPING, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.KEY_LOCATION_STANDARD, 0x30);
		put(eng_MAPPING, KeyEvent.VK_BACK_SLASH, KeyEvent.KEY_LOCATION_STANDARD, 0x31);
		put(eng_MAPPING, KeyEvent.VK_SEMICOLON, KeyEvent.KEY_LOCATION_STANDARD, 0x33);
		put(eng_MAPPING, KeyEvent.VK_QUOTE, KeyEvent.KEY_LOCATION_STANDARD, 0x34);
		put(eng_MAPPING, KeyEvent.VK_BACK_QUOTE, KeyEvent.KEY_LOCATION_STANDARD, 0x35);
		put(eng_MAPPING, KeyEvent.VK_COMMA, KeyEvent.KEY_LOCATION_STANDARD, 0x36);
		put(eng_MAPPING, KeyEvent.VK_PERIOD, KeyEvent.KEY_LOCATION_STANDARD, 0x37);
		put(eng_MAPPING, KeyEvent.VK_SLASH, KeyEvent.KEY_LOCATION_STANDARD, 0x38);
		put(eng_MAPPING, KeyEvent.VK_CAPS_LOCK, KeyEvent.KEY_LOCATION_STANDARD, 0x39);
		put(eng_MAPPING, KeyEvent.VK_F1, KeyEvent.KEY_LOCATION_STANDARD, 0x3a);
		put(eng_MAPPING, KeyEvent.VK_F2, KeyEvent.KEY_LOCATION_STANDARD, 0x3b);
		put(eng_MAPPING, KeyEvent.VK_F3, KeyEvent.KEY_LOCATION_STANDARD, 0x3c);
		put(eng_MAPPING, KeyEvent.VK_F4, KeyEvent.KEY_LOCATION_STANDARD, 0x3d);
		put(eng_MAPPING, KeyEvent.VK_F5, KeyEvent.KEY_LOCATION_STANDARD, 0x3e);
		put(eng_MAPPING, KeyEvent.VK_F6, KeyEvent.KEY_LOCATION_STANDARD, 0x3f);
		put(eng_MAPPING, KeyEvent.VK_F7, KeyEvent.KEY_LOCATION_STANDARD, 0x40);
		put(eng_MAPPING, KeyEvent.VK_F8, KeyEvent.KEY_LOCATION_STANDARD, 0x41);
		put(eng_MAPPING, KeyEvent.VK_F9, KeyEvent.KEY_LOCATION_STANDARD, 0x42);
		put(eng_MAPPING, KeyEvent.VK_F10, KeyEvent.KEY_LOCATION_STANDARD, 0x43);
		put(eng_MAPPING, KeyEvent.VK_F11, KeyEvent.KEY_LOCATION_STANDARD, 0x44);
		put(eng_MAPPING, KeyEvent.VK_F12, KeyEvent.KEY_LOCATION_STANDARD, 0x45);
		put(eng_MAPPING, KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD, 0x46);
		put(eng_MAPPING, KeyEvent.VK_SCROLL_LOCK, KeyEvent.KEY_LOCATION_STANDARD, 0x47);
		put(eng_MAPPING, KeyEvent.VK_PAUSE, KeyEvent.KEY_LOCATION_STANDARD, 0x48);
		put(eng_MAPPING, KeyEvent.VK_INSERT, KeyEvent.KEY_LOCATION_STANDARD, 0x49);
		put(eng_MAPPING, KeyEvent.VK_HOME, KeyEvent.KEY_LOCATION_STANDARD, 0x4a);
		put(eng_MAPPING, KeyEvent.VK_PAGE_UP, KeyEvent.KEY_LOCATION_STANDARD, 0x4b);
		put(eng_MAPPING, KeyEvent.VK_DELETE, KeyEvent.KEY_LOCATION_STANDARD, 0x4c);
		put(eng_MAPPING, KeyEvent.VK_END, KeyEvent.KEY_LOCATION_STANDARD, 0x4d);
		put(eng_MAPPING, KeyEvent.VK_PAGE_DOWN, KeyEvent.KEY_LOCATION_STANDARD, 0x4e);
		put(eng_MAPPING, KeyEvent.VK_RIGHT, KeyEvent.KEY_LOCATION_STANDARD, 0x4f);
		put(eng_MAPPING, KeyEvent.VK_LEFT, KeyEvent.KEY_LOCATION_STANDARD, 0x50);
		put(eng_MAPPING, KeyEvent.VK_DOWN, KeyEvent.KEY_LOCATION_STANDARD, 0x51);
		put(eng_MAPPING, KeyEvent.VK_UP, KeyEvent.KEY_LOCATION_STANDARD, 0x52);
		put(eng_MAPPING, KeyEvent.VK_NUM_LOCK, KeyEvent.KEY_LOCATION_NUMPAD, 0x53);
		put(eng_MAPPING, KeyEvent.VK_DIVIDE, KeyEvent.KEY_LOCATION_NUMPAD, 0x54);
		put(eng_MAPPING, KeyEvent.VK_MULTIPLY, KeyEvent.KEY_LOCATION_NUMPAD, 0x55);
		put(eng_MAPPING, KeyEvent.VK_SUBTRACT, KeyEvent.KEY_LOCATION_NUMPAD, 0x56);
		put(eng_MAPPING, KeyEvent.VK_ADD, KeyEvent.KEY_LOCATION_NUMPAD, 0x57);
		put(eng_MAPPING, KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_NUMPAD, 0x58);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD1, KeyEvent.KEY_LOCATION_NUMPAD, 0x59);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD2, KeyEvent.KEY_LOCATION_NUMPAD, 0x5a);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD3, KeyEvent.KEY_LOCATION_NUMPAD, 0x5b);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD4, KeyEvent.KEY_LOCATION_NUMPAD, 0x5c);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD5, KeyEvent.KEY_LOCATION_NUMPAD, 0x5d);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD6, KeyEvent.KEY_LOCATION_NUMPAD, 0x5e);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD7, KeyEvent.KEY_LOCATION_NUMPAD, 0x5f);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD8, KeyEvent.KEY_LOCATION_NUMPAD, 0x60);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD9, KeyEvent.KEY_LOCATION_NUMPAD, 0x61);
		put(eng_MAPPING, KeyEvent.VK_NUMPAD0, KeyEvent.KEY_LOCATION_NUMPAD, 0x62);
		put(eng_MAPPING, KeyEvent.VK_DECIMAL, KeyEvent.KEY_LOCATION_NUMPAD, 0x63);
		put(eng_MAPPING, KeyEvent.VK_END, KeyEvent.KEY_LOCATION_NUMPAD, 0x59);
		put(eng_MAPPING, KeyEvent.VK_DOWN, KeyEvent.KEY_LOCATION_NUMPAD, 0x5a);
		put(eng_MAPPING, KeyEvent.VK_PAGE_DOWN, KeyEvent.KEY_LOCATION_NUMPAD, 0x5b);
		put(eng_MAPPING, KeyEvent.VK_LEFT, KeyEvent.KEY_LOCATION_NUMPAD, 0x5c);
		put(eng_MAPPING, KeyEvent.VK_BEGIN, KeyEvent.KEY_LOCATION_NUMPAD, 0x5d);
		put(eng_MAPPING, KeyEvent.VK_CLEAR, KeyEvent.KEY_LOCATION_NUMPAD, 0x5d);
		put(eng_MAPPING, KeyEvent.VK_RIGHT, KeyEvent.KEY_LOCATION_NUMPAD, 0x5e);
		put(eng_MAPPING, KeyEvent.VK_HOME, KeyEvent.KEY_LOCATION_NUMPAD, 0x5f);
		put(eng_MAPPING, KeyEvent.VK_UP, KeyEvent.KEY_LOCATION_NUMPAD, 0x60);
		put(eng_MAPPING, KeyEvent.VK_PAGE_UP, KeyEvent.KEY_LOCATION_NUMPAD, 0x61);
		put(eng_MAPPING, KeyEvent.VK_INSERT, KeyEvent.KEY_LOCATION_NUMPAD, 0x62);
		put(eng_MAPPING, KeyEvent.VK_DELETE, KeyEvent.KEY_LOCATION_NUMPAD, 0x63);
		put(eng_MAPPING, KeyEvent.VK_KP_DOWN, KeyEvent.KEY_LOCATION_NUMPAD, 0x5a);
		put(eng_MAPPING, KeyEvent.VK_KP_LEFT, KeyEvent.KEY_LOCATION_NUMPAD, 0x5c);
		put(eng_MAPPING, KeyEvent.VK_KP_RIGHT, KeyEvent.KEY_LOCATION_NUMPAD, 0x5e);
		put(eng_MAPPING, KeyEvent.VK_KP_UP, KeyEvent.KEY_LOCATION_NUMPAD, 0x60);
		put(eng_MAPPING, KeyEvent.VK_CONTEXT_MENU, KeyEvent.KEY_LOCATION_STANDARD, 0x65);
		put(eng_MAPPING, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, 0xe0);
		put(eng_MAPPING, KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_LEFT, 0xe1);
		put(eng_MAPPING, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, 0xe2);
		put(eng_MAPPING, KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT, 0xe3);
		put(eng_MAPPING, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT, 0xe4);
		put(eng_MAPPING, KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_RIGHT, 0xe5);
		put(eng_MAPPING, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT, 0xe6);
		put(eng_MAPPING, KeyEvent.VK_ALT_GRAPH, KeyEvent.KEY_LOCATION_RIGHT, 0xe6);
		put(eng_MAPPING, KeyEvent.VK_ALT_GRAPH, KeyEvent.KEY_LOCATION_STANDARD, 0xe6);
		put(eng_MAPPING, KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT, 0xe7);
	}

	private static void put(Hashtable map, int nKeyCode, int nKeyLocation, int nUsbCode)
	{
		map.put(new KeyIdentifier(nKeyCode, 0, nKeyLocation), new Integer(nUsbCode));
	}
}
