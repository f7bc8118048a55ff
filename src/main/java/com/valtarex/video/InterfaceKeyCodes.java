/*
 * Holds shared int constants for keyboard handling in three families. USBKEY_ names are USB key
 * codes. SCAN_CODE_ names are scan codes for modifiers, Tab and Escape. VK_ names are virtual key
 * codes. Interface fields are implicitly public static final, so any class that implements or
 * names this interface reads the same values. The extended Sun, Japanese and sided-modifier VK_
 * codes start at 0x65484. That places them far above the byte-sized standard VK_ range, which ends
 * at 0xf5, so the two groups cannot overlap.
 */
package com.valtarex.video;

public interface InterfaceKeyCodes {
    /**
     * Every USB code here fits in one byte, and the Sun block runs without gaps from 0x74 to 0x81.
     */
    int  USBKEY_SUN_POWER_SLEEP   = 0x66;   
    //
    //  Reserved for Sun keyboards 
    //
    int USBKEY_SUN_EXECUTE        = 0x74;
    int USBKEY_SUN_HELP           = 0x75;
    int USBKEY_SUN_MENU           = 0x76;
    int USBKEY_SUN_FRONT          = 0x77;
    int USBKEY_SUN_STOP           = 0x78;
    int USBKEY_SUN_AGAIN          = 0x79;
    int USBKEY_SUN_UNDO           = 0x7a;
    int USBKEY_SUN_CUT            = 0x7b;
    int USBKEY_SUN_COPY           = 0x7c;
    int USBKEY_SUN_PASTE          = 0x7d;
    int USBKEY_SUN_FIND           = 0x7e;
    int USBKEY_SUN_MUTE           = 0x7f;
    int USBKEY_SUN_VOL_PLUS       = 0x80;
    int USBKEY_SUN_VOL_MINUS      = 0x81;
    /**
     * This group is not in numeric order: HENKEN and MUHENKAN take 0x8a and 0x8b, while HANZEN and
     * YEN take 0x87 and 0x89.
     */
    int USBKEY_HENKEN             = 0x8a;
	int USBKEY_MUHENKAN           = 0x8b;
    int USBKEY_HANZEN             = 0x87;
    int USBKEY_YEN                = 0x89;
    //
    //  Reserved for Sun keyboard -- Windows Start Menu and Sun keyboard 
    // key definitions are in conflict.
    //
	int USBKEY_SUN_META           = 0xE3;
	
    //
    //  End reserved for Sun keyboards.
    //
    int USBKEY_WINDOWS_START_MENU = 0xe3;
    int USBKEY_WINDOWS_APP_MENU   = 0x65;
    //
    //  Special modifier keys, right shift, right alt, etc.
    //
    int USBKEY_ALT_RIGHT          = 0xe6;
    int USBKEY_ALT_LEFT           = 0xe2;
    int USBKEY_CTRL_RIGHT         = 0xe4;
    int USBKEY_CTRL_LEFT          = 0xe0;
    int USBKEY_SHIFT_RIGHT        = 0xe5;
    int USBKEY_SHIFT_LEFT         = 0xe1;
    //
    //  Scan codes for AltGr key detection.
    //
    int SCAN_CODE_ALT_LEFT        = 0x38;
    int SCAN_CODE_ALT_RIGHT       = 0x69;
    int SCAN_CODE_CTRL_LEFT       = 0x1d;
    /**
     * Shares 0x65 with USBKEY_WINDOWS_APP_MENU, so a value is only meaningful once it is known to
     * be a scan code or a USB code.
     */
    int SCAN_CODE_CTRL_RIGHT      = 0x65;
    
    int SCAN_CODE_TAB = 0xf;
    int SCAN_CODE_ESCAPE = 0x1;

    /**
     * The decimal comments match the hex values, for example 0x65484 = 6·65536 + 5·4096 + 4·256 +
     * 8·16 + 4 = 414852. The Sun codes skip 0x65485 and 0x65487 to 0x6548F.
     */
    int VK_SUN_FRONT              = 0x65484; // 414852;     
    int VK_SUN_OPEN_EXECUTE       = 0x65486; // 414854;
    int VK_SUN_MUTE               = 0x65490; // 414864;	
    int VK_SUN_POWER_SLEEP        = 0x65491; // 414865;
    int VK_SUN_VOL_PLUS           = 0x65492; // 414866;
    int VK_SUN_VOL_MINUS          = 0x65493; // 414867;
    int VK_SUN_HELP               = 0x65494; // 414868;
    /**
     * Twelve codes count up by one, from 0x66000 to 0x6600B, for the Japanese, Windows menu and
     * sided modifier keys.
     */
    int VK_HENKEN                 = 0x66000; // 417792;
    int VK_MUHENKAN               = 0x66001; // 417793;
    int VK_HANZEN                 = 0x66002; // 417794;
    int VK_YEN                    = 0x66003; // 417795;
    int VK_WINDOWS_START_MENU     = 0x66004; // 417796;
    int VK_WINDOWS_APP_MENU       = 0x66005; // 417797;
    int VK_ALT_LEFT               = 0x66006; // 417798;
    int VK_ALT_RIGHT              = 0x66007; // 417799;
    int VK_CTRL_LEFT              = 0x66008; // 417800;
    int VK_CTRL_RIGHT             = 0x66009; // 417801;
    int VK_SHIFT_LEFT             = 0x6600A; // 417802;
    int VK_SHIFT_RIGHT            = 0x6600B; // 417803;

    // Virtual key codes
      int VK_CANCEL           = 0x00000003;
      int VK_BACK             = 0x00000008;
      int VK_TAB              = 0x00000009;
      int VK_CLEAR            = 0x0000000C;
      int VK_RETURN           = 0x0000000D;
      int VK_SHIFT            = 0x00000010;
      int VK_CONTROL                 = 0x00000011;
      int VK_MENU             = 0x00000012;
      int VK_PAUSE            = 0x00000013;
      int VK_CAPITAL          = 0x00000014;
      int VK_KANA             = 0x00000015;
      int VK_KANJI            = 0x00000019;
      int VK_ESCAPE           = 0x0000001B;
      int VK_CONVERT                 = 0x0000001C;
      int VK_NONCONVERT              = 0x0000001D;
      int VK_SPACE            = 0x00000020;
      int VK_PRIOR            = 0x00000021;
      int VK_NEXT             = 0x00000022;
      int VK_END              = 0x00000023;
      int VK_HOME             = 0x00000024;
      int VK_LEFT             = 0x00000025;
      int VK_UP               = 0x00000026;
      int VK_RIGHT            = 0x00000027;
      int VK_DOWN             = 0x00000028;
      int VK_SNAPSHOT                = 0x0000002C;
      int VK_INSERT           = 0x0000002D;
      int VK_DELETE           = 0x0000002E;
      int VK_HELP             = 0x0000002F;

      /**
       * Keypad digits run from 0x60 to 0x69, so digit d maps to VK_NUMPAD0 + d; 7 gives 0x67.
       */
      int VK_NUMPAD0                 = 0x00000060;
      int VK_NUMPAD1                 = 0x00000061;
      int VK_NUMPAD2                 = 0x00000062;
      int VK_NUMPAD3                 = 0x00000063;
      int VK_NUMPAD4                 = 0x00000064;
      int VK_NUMPAD5                 = 0x00000065;
      int VK_NUMPAD6                 = 0x00000066;
      int VK_NUMPAD7                 = 0x00000067;
      int VK_NUMPAD8                 = 0x00000068;
      int VK_NUMPAD9                 = 0x00000069;
      int VK_MULTIPLY                = 0x0000006A;
      int VK_ADD              = 0x0000006B;
      int VK_SEPARATOR               = 0x0000006C;
      int VK_SUBTRACT                = 0x0000006D;
      int VK_DECIMAL                 = 0x0000006E;
      int VK_DIVIDE                  = 0x0000006F;

      /**
       * The function keys are contiguous, so Fn equals VK_F1 + n - 1: F12 is 0x70 + 11 = 0x7B and
       * F24 is 0x87.
       */
      int VK_F1               = 0x00000070;
      int VK_F2               = 0x00000071;
      int VK_F3               = 0x00000072;
      int VK_F4               = 0x00000073;
      int VK_F5               = 0x00000074;
      int VK_F6               = 0x00000075;
      int VK_F7               = 0x00000076;
      int VK_F8               = 0x00000077;
      int VK_F9               = 0x00000078;
      int VK_F10              = 0x00000079;
      int VK_F11              = 0x0000007A;
      int VK_F12              = 0x0000007B;
      int VK_F13              = 0x0000007C;
      int VK_F14              = 0x0000007D;
      int VK_F15              = 0x0000007E;
      int VK_F16              = 0x0000007F;
      int VK_F17              = 0x00000080;
      int VK_F18              = 0x00000081;
      int VK_F19              = 0x00000082;
      int VK_F20              = 0x00000083;
      int VK_F21              = 0x00000084;
      int VK_F22              = 0x00000085;
      int VK_F23              = 0x00000086;
      int VK_F24              = 0x00000087;

      int VK_NUMLOCK                 = 0x00000090;
      int VK_SCROLL                  = 0x00000091;

    //Fixed Key
    int VK_DBE_ALPHANUMERIC  = 0x000000f0;
    int VK_DBE_KATAKANA      = 0x000000f1;
    int VK_DBE_HIRAGANA      = 0x000000f2;
    int VK_DBE_SBCSCHAR      = 0x000000f3;
    int VK_DBE_DBCSCHAR      = 0x000000f4;
    int VK_DBE_ROMAN         = 0x000000f5;
}
