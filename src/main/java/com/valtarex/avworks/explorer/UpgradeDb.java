/*
 * Upgrades a stored database one version step at a time, and converts Java AWT key codes into USB
 * key codes for the macros carried across in the last step. upgrade reads the version string
 * through getDatabaseVersion and runs, in order, each step whose starting version matches; a step
 * that completes records its new version, so the next test in the chain then matches. The step to
 * "Version 1.5" moves options between tables and rewrites stored macros through
 * ConvertMacroOneFive, ConvertMacroGroupKey and ConvertMacroGroupValue. ConvertMacroOneFive turns
 * each stored key into a USB code through translateJavaKey, which looks it up in the shared static
 * eng_MAPPING table and falls back to a switch. The table is filled once by the static initializer
 * when the class loads, so it is complete before any method can run.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 This class is used to upgrade the database to match the current application version.
 This is necessary as the application may be upgraded, but the database is an older version.
 */
public class UpgradeDb
{
    /**
     * Log context for translateJavaKey only; the upgrade steps pass their own literal context
     * strings to Trace.
     */
    public static String TRACE_CONTEXT = "UpgradeDb";


    /**
     * Event codes written into each converted macro entry by ConvertMacroOneFive: KEY_MAKE when
     * the old make flag is "true", KEY_BREAK otherwise, and KEY_BOTH for keys whose KeyTranslated
     * covers press and release in one entry.
     */
    public static final int KEY_MAKE = 0;
    public static final int KEY_BREAK = 1;
    public static final int KEY_BOTH = 2;

    /**
     * USB codes for the numeric keypad minus and plus keys, shared by the keypad add and subtract
     * table entries and by the VK_KEYPAD_PLUS and VK_KEYPAD_MINUS switch cases.
     */
    public static final int USBKEY_NUMPAD_MINUS = 0x56;
    public static final int USBKEY_NUMPAD_PLUS  = 0x57;

    // Sun keypad keys
    public static final int USBKEY_SUN_POWER_SLEEP  = 0x66;
    /**
     * USB codes used both as values in eng_MAPPING and as results of the fallback switch in
     * translateJavaKey.
     */
    public static final int USBKEY_SUN_EXECUTE      = 0x74;
    public static final int USBKEY_SUN_HELP         = 0x75;
    public static final int USBKEY_SUN_MENU         = 0x76;
    public static final int USBKEY_SUN_FRONT        = 0x77;
    public static final int USBKEY_SUN_STOP         = 0x78;
    public static final int USBKEY_SUN_AGAIN        = 0x79;
    public static final int USBKEY_SUN_UNDO         = 0x7a;
    public static final int USBKEY_SUN_CUT          = 0x7b;
    public static final int USBKEY_SUN_COPY         = 0x7c;
    public static final int USBKEY_SUN_PASTE        = 0x7d;
    public static final int USBKEY_SUN_FIND         = 0x7e;
    public static final int USBKEY_SUN_MUTE         = 0x7f;
    public static final int USBKEY_SUN_VOL_PLUS     = 0x80;
    public static final int USBKEY_SUN_VOL_MINUS    = 0x81;
    
    // Japanese keys
    public static final int USBKEY_HENKEN           = 0x8a;
    /**
     * These codes are produced only by the switch cases for VK_HENKEN, VK_MUHENKAN, VK_HANZEN and
     * VK_YEN; no table entry uses them.
     */
    public static final int USBKEY_MUHENKAN         = 0x8b;
    public static final int USBKEY_HANZEN           = 0x87;
    public static final int USBKEY_YEN              = 0x89;

    /**
     * USBKEY_SUN_META and USBKEY_WINDOWS_START_MENU hold the same value, so the left or
     * unknown-location meta key and the VK_WINDOWS_START_MENU case both yield 0xe3.
     */
    public static final int USBKEY_SUN_META         = 0xe3;
    public static final int USBKEY_WINDOWS_START_MENU=0xe3;
    public static final int USBKEY_WINDOWS_APP_MENU = 0x65;
    public static final int USBKEY_ALT_RIGHT        = 0xe6;
    public static final int USBKEY_ALT_LEFT         = 0xe2;
    public static final int USBKEY_CTRL_RIGHT       = 0xe4;
    public static final int USBKEY_CTRL_LEFT        = 0xe0;
    public static final int USBKEY_SHIFT_RIGHT      = 0xe5;
    public static final int USBKEY_SHIFT_LEFT       = 0xe1;

    /**
     * Application-defined key codes that appear only as cases of the fallback switch in
     * translateJavaKey; none has a table entry, so a stored macro key with one of these codes is
     * translated only through the switch.
     */
    public static final int VK_SUN_FRONT            = 414852;
    public static final int VK_SUN_OPEN_EXECUTE     = 414854;
    public static final int VK_SUN_MUTE             = 414864;
    public static final int VK_SUN_POWER_SLEEP      = 414865;
    public static final int VK_SUN_VOL_PLUS         = 414866;
    public static final int VK_SUN_VOL_MINUS        = 414867;
    public static final int VK_SUN_HELP             = 414868;

    public static final int VK_HENKEN               = 417792;
    public static final int VK_MUHENKAN             = 417793;
    public static final int VK_HANZEN               = 417794;
    public static final int VK_YEN                  = 417795;

    public static final int VK_WINDOWS_START_MENU   = 417796;
    public static final int VK_WINDOWS_APP_MENU     = 417797;

    public static final int VK_ALT_LEFT             = 417798;
    public static final int VK_ALT_RIGHT            = 417799;
    public static final int VK_CTRL_LEFT            = 417800;
    public static final int VK_CTRL_RIGHT           = 417801;
    public static final int VK_SHIFT_LEFT           = 417802;
    public static final int VK_SHIFT_RIGHT          = 417803;

    public static final int VK_KEYPAD_PLUS          = 417806;
    public static final int VK_KEYPAD_MINUS         = 417807;


    /**
     * Lookup key for eng_MAPPING. When the key code is positive, identity is the code, the
     * location and the shift flag, and the character is ignored; when the code is zero or
     * negative, identity is the character alone.
     */
    public static class KeyIdentifier
    {
        /**
         * All four fields are set only by the constructor and never change, which keeps the hash
         * of a key stable while it sits in the Hashtable.
         */
        protected int m_nKeyCode;
        protected int m_nKeyChar;
        protected int m_nKeyLocation;
        protected boolean m_bShiftModified;
        
        /**
         * Normalises two AWT sentinel values so that keys built from events and keys built by hand
         * compare alike.
         */
        public KeyIdentifier(int nKeyCode, int nKeyChar, int nKeyLocation, boolean bShiftModified)
        {
            m_nKeyCode = nKeyCode;
            // An unknown location is stored as standard, so the Alt, Ctrl, Shift and meta entries
            // built with KEY_LOCATION_UNKNOWN land under KEY_LOCATION_STANDARD, which is the only
            // location translateJavaKey looks up.
            m_nKeyLocation = (nKeyLocation == KeyEvent.KEY_LOCATION_UNKNOWN) ? KeyEvent.KEY_LOCATION_STANDARD : nKeyLocation;
            // CHAR_UNDEFINED (0xFFFF) becomes 0, the same character translateJavaKey passes when
            // it builds its lookup key.
            m_nKeyChar = (nKeyChar == KeyEvent.CHAR_UNDEFINED) ? 0 : nKeyChar;
            m_bShiftModified = bShiftModified;
        }
        
        public int hashCode()
        {
            // Keys with a positive code hash on code and location, while equals compares code,
            // location and shift; equal keys have equal hashes, which is what Hashtable needs.
            if (m_nKeyCode > 0)
            {
                // For example, VK_A at the standard location hashes the string "65-1". The shift
                // flag is left out, so "a" and "A" fall in the same bucket and equals tells them
                // apart.
                return (new String("" + m_nKeyCode + "-" + m_nKeyLocation)).hashCode();
            }
            // Keys without a positive code hash on the character alone, matching the
            // character-only comparison in equals.
            return (new Integer(m_nKeyChar)).hashCode();
        }
        
        public boolean equals(Object anObject)
        {
            boolean bReturn = false;
            if (anObject instanceof KeyIdentifier)
            {
                KeyIdentifier keyId = (KeyIdentifier)anObject;
                // Equality follows the code of this object only. Location is compared as well,
                // since it feeds the hash.
                if (m_nKeyCode > 0)
                {
                    // For example, a lookup of VK_A, standard, shift true matches the "A" entry
                    // and not the "a" entry. Because the character is not compared, two entries
                    // with the same code, location and shift are equal, and a later put replaces
                    // the earlier one.
                    bReturn = ((m_nKeyCode == keyId.m_nKeyCode) && (m_nKeyLocation == keyId.m_nKeyLocation) && (m_bShiftModified == keyId.m_bShiftModified));
                }   
                else
                {
                    // Only the characters are compared here, even when the other object has a
                    // positive code.
                    bReturn = (m_nKeyChar == keyId.m_nKeyChar);
                }
            }
            return bReturn;
        }

        /**
         * Produces the same form the hash is built on, for example "65-1" for VK_A at the standard
         * location, and for a key with no code and character 'a' it gives "97(a)".
         */
        public String toString()
        {
            if (m_nKeyCode > 0)
            {
                return "" + m_nKeyCode + "-" + m_nKeyLocation;
            }
            return "" + m_nKeyChar + "(" + (char)m_nKeyChar + ")";
        }

        public int getKeyCode()
        {
            return m_nKeyCode;
        }

        public int getKeyChar()
        {
            return m_nKeyChar;
        }

        public boolean isShiftModified()
        {
            return m_bShiftModified;
        }

    }
    
    
    /**
     * Value stored in eng_MAPPING and returned by translateJavaKey: the USB code, the text written
     * into a converted macro, and whether one entry covers both make and break.
     */
    public static class KeyTranslated
    {
        protected int m_nUsbCode;
        protected String m_szRep;
        protected boolean m_bMakeBreak;
        
        /**
         * bMakeBreak true means ConvertMacroOneFive writes a single KEY_BOTH entry and skips the
         * following stored triple; false, as for the modifier keys, means the separate make and
         * break triples are each converted.
         */
        public KeyTranslated(int nUsbCode, String szRep, boolean bMakeBreak)
        {
            m_nUsbCode = nUsbCode;
            m_szRep = szRep;
            m_bMakeBreak = bMakeBreak;
        }
        /**
         * The display text is what ConvertMacroOneFive escapes and appends after the USB code and
         * event code.
         */
        public String toString()
        {
            return m_szRep;
        }
        public int getUsbCode()
        {
            return m_nUsbCode;
        }
        public boolean isBothMakeBreak()
        {
            return m_bMakeBreak;
        }
    }

    /**
     * Returns the USB translation for an AWT virtual key code, or null when neither the table nor
     * the switch knows it. The shift flag picks the shifted table entry when one exists.
     */
    public static KeyTranslated translateJavaKey(int nVirtualKey, boolean bShift)
    {
        // Logs the incoming code and shift flag before any lookup, so even codes with no
        // translation leave a trace.
        Trace.logInfo(TRACE_CONTEXT, "translateKeyUnicodeToUSB " + "nVirtualKey:" + nVirtualKey + " " + (bShift?"true":"false"));

        // The lookup key always uses character 0 and the standard location. For positive codes the
        // character plays no part in matching, and only entries stored at the standard location,
        // including those normalised from unknown, can match; numpad, left and right entries are
        // not reached from here.
        KeyIdentifier keyId = new KeyIdentifier(nVirtualKey, 0, KeyEvent.KEY_LOCATION_STANDARD, bShift);
        KeyTranslated keyTranslated = (KeyTranslated) eng_MAPPING.get(keyId);
        
        // If no shifted entry exists, the unshifted one is used. For example, VK_F1 with shift
        // true misses, then the retry with shift false finds "F1" with 0x3a.
        if (keyTranslated==null)
        {
            keyId = new KeyIdentifier(nVirtualKey, 0, KeyEvent.KEY_LOCATION_STANDARD, false);
            keyTranslated = (KeyTranslated) eng_MAPPING.get(keyId);
        }
        
        // The switch is consulted only after both table lookups miss, so a table entry for a code
        // takes precedence over a case for the same code here.
        if (keyTranslated==null)
        {
            switch (nVirtualKey)
            {

                // VK_STOP has no table entry, so this case is its only translation; its false flag
                // gives separate make and break events.
                case KeyEvent.VK_STOP:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_STOP, "Stop", false);
                    break;
                case KeyEvent.VK_AGAIN:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_AGAIN, "Again", true);
                    break;
                    case KeyEvent.VK_PROPS:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_MENU, "Menu", true);
                    break;
                case KeyEvent.VK_UNDO:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_UNDO, "Undo", true);
                    break;
                case KeyEvent.VK_COPY:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_COPY, "Copy", true);
                    break;
                case KeyEvent.VK_PASTE:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_PASTE, "Paste", true);
                    break;
                case KeyEvent.VK_FIND:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_FIND, "Find", true);
                    break;
                case KeyEvent.VK_CUT:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_CUT, "Cut", true);
                    break;

                // Custom codes with no table entry; each gives one combined make and break event.
                case VK_HENKEN:
                    keyTranslated = new KeyTranslated(USBKEY_HENKEN, "Henken", true);
                    break;
                case VK_MUHENKAN:
                    keyTranslated = new KeyTranslated(USBKEY_MUHENKAN, "Muhenkan", true);
                    break;
                case VK_HANZEN:
                    keyTranslated = new KeyTranslated(USBKEY_HANZEN, "Hanzen", true);
                    break;
                case VK_YEN:
                    keyTranslated = new KeyTranslated(USBKEY_YEN, "Yen", true);
                    break;
                    
                // Yields the same USB code as the left meta key, since the two USB constants share
                // a value.
                case VK_WINDOWS_START_MENU:
                    keyTranslated = new KeyTranslated(USBKEY_WINDOWS_START_MENU, "XXX", true);
                    break;
                case VK_WINDOWS_APP_MENU:
                    keyTranslated = new KeyTranslated(USBKEY_WINDOWS_APP_MENU, "App", true);
                    break;
    
                // Modifier keys translate with a false flag, so a stored press and release each
                // become their own entry instead of one combined event.
                case VK_ALT_LEFT:
                    keyTranslated = new KeyTranslated(USBKEY_ALT_LEFT, "Alt-Left", false);
                    break;
                case VK_ALT_RIGHT:
                    keyTranslated = new KeyTranslated(USBKEY_ALT_RIGHT, "Alt-Right", false);
                    break;
                case VK_CTRL_LEFT:
                    keyTranslated = new KeyTranslated(USBKEY_CTRL_LEFT, "Ctrl-Left", false);
                    break;
                case VK_CTRL_RIGHT:
                    keyTranslated = new KeyTranslated(USBKEY_CTRL_RIGHT, "Ctrl-Right", false);
                    break;
                case VK_SHIFT_LEFT:
                    keyTranslated = new KeyTranslated(USBKEY_SHIFT_LEFT, "Shift-Left", false);
                    break;
                case VK_SHIFT_RIGHT:
                    keyTranslated = new KeyTranslated(USBKEY_SHIFT_RIGHT, "Shift-Right", false);
                    break;
    
                // Keypad plus and minus with a false flag, unlike the VK_ADD and VK_SUBTRACT table
                // entries, which combine make and break.
                case VK_KEYPAD_PLUS:
                    keyTranslated = new KeyTranslated(USBKEY_NUMPAD_PLUS, "+", false);
                    break;
                case VK_KEYPAD_MINUS:
                    keyTranslated = new KeyTranslated(USBKEY_NUMPAD_MINUS, "-", false);
                    break;
                // Custom codes mapped to the USBKEY_SUN_* values; each gives one combined make and
                // break event.
                case VK_SUN_FRONT:
                    keyTranslated = new KeyTranslated(USBKEY_SUN_FRONT, "SEL", true);
                    break;
                case VK_SUN_OPEN_EXECUTE:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_EXECUTE, "Exec", true);
                    break;
                case VK_SUN_MUTE:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_MUTE, "Mute", true);
                    break;
                case VK_SUN_POWER_SLEEP:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_POWER_SLEEP, "Power", true);
                        break;
                case VK_SUN_VOL_PLUS:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_VOL_PLUS, "Vol+", true);
                    break;
                case VK_SUN_VOL_MINUS:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_VOL_MINUS, "Vol-", true);
                    break;
                case VK_SUN_HELP:
                        keyTranslated = new KeyTranslated(USBKEY_SUN_HELP, "Help", true);
                    break;
            }
        }
        // Logs the USB code and display text when a translation was found, otherwise the original
        // virtual key code.
        if (keyTranslated!=null)
        {
            Trace.logInfo(TRACE_CONTEXT, "translateJavaKey,  nUsbKey:" + keyTranslated.getUsbCode() + " " + keyTranslated);
        }
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "translateJavaKey,  nUsbKey:" + nVirtualKey + " NO OBJECT Found");
        }
        // A null result makes ConvertMacroOneFive drop that stored triple from the converted
        // macro.
        return keyTranslated;
    }


    /**
     * Shared lookup table from KeyIdentifier to KeyTranslated, filled only by the static
     * initializer below. It uses a raw Hashtable, so translateJavaKey casts each value it gets.
     */
    static final Hashtable eng_MAPPING = new Hashtable();

    /**
     * Runs once when the class loads, after eng_MAPPING is created. Because keys match on code,
     * location and shift, an entry that repeats those three replaces the earlier one: the two
     * VK_E, standard, unshifted entries are one key, and the later "e" entry is what remains.
     */
    static 
    {
        // Keypad digits are stored at the numpad location, so they match only lookups that ask for
        // that location; translateJavaKey always asks for standard.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD0, '0', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x62, "Keypad 0", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD1, '1', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x59, "Keypad 1", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD2, '2', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5a, "Keypad 2", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD3, '3', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5b, "Keypad 3", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD4, '4', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5c, "Keypad 4", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD5, '5', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5d, "Keypad 5", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD6, '6', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5e, "Keypad 6", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD7, '7', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5f, "Keypad 7", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD8, '8', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x60, "Keypad 8", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUMPAD9, '9', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x61, "Keypad 9", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DECIMAL, '.', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x63, "Keypad .", true));

        // Keypad Insert and Del share the USB codes of keypad 0 and keypad "." (0x62 and 0x63).
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x62, "Keypad Insert", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DELETE, 127, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x63, "Keypad Del", true));

        // Use standard location for main section.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_0, '0', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x27, "0", true));
        // Unshifted digits; their shifted counterparts below reuse the same USB codes with
        // different display text.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_1, '1', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1e, "1", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_2, '2', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1f, "2", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_3, '3', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x20, "3", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_4, '4', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x21, "4", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_5, '5', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x22, "5", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_6, '6', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x23, "6", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_7, '7', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x24, "7", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_8, '8', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x25, "8", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_9, '9', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x26, "9", true));
        
        // Shifted digits: with bShift true, translateJavaKey finds these first. For example, VK_1
        // with shift gives 0x1e shown as "!", the same USB code as "1".
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_0, ')', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x27, ")", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_1, '!', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1e, "!", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_2, '@', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1f, "@", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_3, '#', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x20, "#", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_4, '$', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x21, "$", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_5, '%', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x22, "%", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_6, '^', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x23, "^", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_7, '&', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x24, "&", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_8, '*', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x25, "*", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_9, '(', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x26, "(", true));

        // Letters map from 0x04 for "a" upward in alphabet order; the shifted entries below keep
        // the same codes and change only the display case.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_A, 'a', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x04, "a", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_B, 'b', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x05, "b", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_C, 'c', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x06, "c", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_D, 'd', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x07, "d", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_E, 164, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x08, "e", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_E, 'e', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x08, "e", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F, 'f', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x09, "f", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_G, 'g', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0a, "g", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_H, 'h', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0b, "h", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_I, 'i', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0c, "i", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_J, 'j', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0d, "j", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_K, 'k', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0e, "k", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_L, 'l', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x0f, "l", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_M, 'm', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x10, "m", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_N, 'n', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x11, "n", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_O, 'o', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x12, "o", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_P, 'p', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x13, "p", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Q, 'q', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x14, "q", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_R, 'r', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x15, "r", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_S, 's', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x16, "s", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_T, 't', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x17, "t", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_U, 'u', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x18, "u", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_V, 'v', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x19, "v", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_W, 'w', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1a, "w", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_X, 'x', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1b, "x", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Y, 'y', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1c, "y", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x1d, "z", true));

        // Shifted letter entries; VK_A with shift gives 0x04 shown as "A".
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_A, 'A', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x04, "A", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_B, 'B', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x05, "B", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_C, 'C', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x06, "C", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_D, 'D', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x07, "D", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_E, 'E', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x08, "E", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F, 'F', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x09, "F", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_G, 'G', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0a, "G", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_H, 'H', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0b, "H", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_I, 'I', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0c, "I", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_J, 'J', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0d, "J", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_K, 'K', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0e, "K", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_L, 'L', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x0f, "L", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_M, 'M', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x10, "M", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_N, 'N', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x11, "N", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_O, 'O', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x12, "O", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_P, 'P', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x13, "P", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Q, 'Q', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x14, "Q", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_R, 'R', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x15, "R", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_S, 'S', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x16, "S", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_T, 'T', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x17, "T", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_U, 'U', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x18, "U", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_V, 'V', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x19, "V", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_W, 'W', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1a, "W", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_X, 'X', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1b, "X", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Y, 'Y', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1c, "Y", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_Z, 'Z', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x1d, "Z", true));

        // Each punctuation key has an unshifted and a shifted entry that share one USB code and
        // differ in display text.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_OPEN_BRACKET, '[', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2f, "[", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_OPEN_BRACKET, '{', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x2f, "{", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CLOSE_BRACKET, '~', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x30, "]", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CLOSE_BRACKET, ']', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x30, "]", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CLOSE_BRACKET, '}', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x30, "}", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_BACK_SLASH, '\\', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x31, "\\", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_BACK_SLASH, '|', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x31, "|", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SEMICOLON, ';', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x33, ";", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SEMICOLON, ':', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x33, ":", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_QUOTE, '\'', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x34, "'", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_QUOTE, '"', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x34, "\"", true));

        // Minus and underscore share 0x2d.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_MINUS, '-', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2d, "-", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_MINUS, '_', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x2d, "_", true));
        
        // Period entries; the shifted one shows ">" with the same code 0x37.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PERIOD, '.', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x37, ".", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PERIOD, '>', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x37, ">", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PERIOD, 65312, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x37, ".", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_COMMA, ',', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x36, ",", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_COMMA, '<', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x36, "<", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SLASH, '/', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x38, "/", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SLASH, '?', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x38, "?", true));
        // Equals entries: the standard ones share 0x2e, while the numpad-location one uses 0x56
        // and is not reached by translateJavaKey's standard-location lookup.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_EQUALS, '=', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2e, "=", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_EQUALS, '-', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x56, "=", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_EQUALS, '+', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x2e, "+", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_BACK_QUOTE, '`', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x35, "`", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_BACK_QUOTE, '~', KeyEvent.KEY_LOCATION_STANDARD, true), new KeyTranslated(0x35, "~", true));

        // Enter on the main block and on the keypad differ only by location, giving 0x28 and 0x58.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ENTER, '\n', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x28, "Enter", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ENTER, '\n', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x58, "Keypad Enter", true));

        // Space at the numpad location maps to 0x5d, the code also used by keypad 5 and Clear.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SPACE, ' ', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2c, "Space", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SPACE, ' ', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5d, "Space", true));

        // Tab, Backspace and Cancel at the standard location; the Cancel character 0 is ignored in
        // matching because its code is positive.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_TAB, '\t', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2b, "Tab", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_BACK_SPACE, '\b', KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x2a, "BackSp", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CANCEL, 0, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x78, "Cancel", true));

        // Escape maps to 0x29.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ESCAPE, 27, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x29, "Esc", true));

        // Main-block arrow keys, reached by translateJavaKey since they sit at the standard
        // location.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x51, "Down Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x50, "Left Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4f, "Right Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x52, "Up Arrow", true));

        // Keypad-location arrows reuse the USB codes of keypad 2, 4, 6 and 8 (0x5a, 0x5c, 0x5e,
        // 0x60).
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5a, "Keypad Down Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5c, "Keypad Left Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5e, "Keypad Right Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x60, "Keypad Up Arrow", true));

        // Home and End exist at both locations; the keypad ones share codes with keypad 7 and
        // keypad 1.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4a, "Home", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5f, "Keypad Home", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4d, "End", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x59, "Keypad End", true));

        // Page Down and Page Up at the keypad location share codes with keypad 3 and keypad 9.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4e, "Page Down", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5b, "Keypad Page Down", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4b, "Page Up", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x61, "Keypad Page Up", true));

        // Function keys F1 to F12 map to the consecutive codes 0x3a to 0x45.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3a, "F1", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3b, "F2", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3c, "F3", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3d, "F4", true));                                   
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3e, "F5", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x3f, "F6", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x40, "F7", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x41, "F8", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x42, "F9", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x43, "F10", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x44, "F11", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x45, "F12", true));                                   

        // Alt at left, right and unknown locations. The unknown entry is stored at standard, so
        // translateJavaKey(VK_ALT, ...) finds it and returns Alt-Left with separate make and
        // break.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT, false), new KeyTranslated(USBKEY_ALT_LEFT, "Alt-Left", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_RIGHT, false), new KeyTranslated(USBKEY_ALT_RIGHT, "Alt-Right", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_UNKNOWN, false), new KeyTranslated(USBKEY_ALT_LEFT, "Alt-Left", false));

        // Same pattern as Alt: the unknown-location entry becomes the standard one and translates
        // to the left key.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT, false), new KeyTranslated(USBKEY_CTRL_LEFT, "Ctrl-Left", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_RIGHT, false), new KeyTranslated(USBKEY_CTRL_RIGHT, "Ctrl-Right", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_UNKNOWN, false), new KeyTranslated(USBKEY_CTRL_LEFT, "Ctrl-Left", false));

        // Same pattern again. For example, VK_SHIFT (16) with shift true misses, then the
        // unshifted retry returns Shift-Left, 0xe1.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT, false), new KeyTranslated(USBKEY_SHIFT_LEFT, "Shift-Left", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_RIGHT, false), new KeyTranslated(USBKEY_SHIFT_RIGHT, "Shift-Right", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_UNKNOWN, false), new KeyTranslated(USBKEY_SHIFT_LEFT, "Shift-Left", false));

        // Lock and system keys at the standard location, each combining make and break.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CAPS_LOCK, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x39, "Caps", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x46, "PrtScn", true));                                   
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SCROLL_LOCK, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x47, "Scroll", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PAUSE, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x48, "Pause", true));

        // Insert and Del on the main block, distinct from the keypad-location entries with codes
        // 0x62 and 0x63.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x49, "Insert", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DELETE, 127, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x4c, "Del", true));

        // Num Lock at both locations gives 0x53 with separate make and break events.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUM_LOCK, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x53, "Num", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_NUM_LOCK, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(0x53, "Num", false));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CLEAR, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5d, "Clear", true));

        // Keypad operator keys at the numpad location; add and subtract use the shared
        // USBKEY_NUMPAD_* constants.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ADD, '+', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(USBKEY_NUMPAD_PLUS, "Keypad +", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_SUBTRACT, '-', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(USBKEY_NUMPAD_MINUS, "Keypad -", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_MULTIPLY, '*', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x55, "Keypad *", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_DIVIDE, '/', KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x54, "Keypad /", true));

        // keypad arrow keys reported with their own key codes
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_KP_RIGHT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5e, "Right Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_KP_LEFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5c, "Left Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_KP_DOWN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x5a, "Down Arrow", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_KP_UP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_NUMPAD, false), new KeyTranslated(0x60, "Up Arrow", true));

        // Meta at the right location gives 0xe7; at left and unknown (stored as standard) it gives
        // 0xe3.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_META, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_RIGHT, false), new KeyTranslated(0xe7, "XXX", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_META, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT, false), new KeyTranslated(USBKEY_SUN_META, "XXX", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_META, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_UNKNOWN, false), new KeyTranslated(USBKEY_SUN_META, "XXX", true));
        // VK_HELP maps to USBKEY_SUN_HELP, the same code the VK_SUN_HELP switch case produces.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_HELP, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_HELP, "Help", true));

        // Sun keys
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_CUT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_CUT, "Cut", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_FIND, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_FIND, "Find", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PASTE, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_PASTE, "Paste", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_COPY, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_COPY, "Copy", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_UNDO, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_UNDO, "Undo", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_PROPS, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_MENU, "Menu", true));
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_AGAIN, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_SUN_AGAIN, "Again", true));

        // Alt Graph uses the right Alt USB code but, unlike the Alt entries, combines make and
        // break in one event.
        eng_MAPPING.put(new KeyIdentifier(KeyEvent.VK_ALT_GRAPH, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_ALT_RIGHT, "Alt-Gr", true));
        eng_MAPPING.put(new KeyIdentifier(65312, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD, false), new KeyTranslated(USBKEY_WINDOWS_APP_MENU, "XXX", true));

    }

    /**
     Upgrades the old database to the current version.
     */
    public static void upgrade()
        throws ExceptionRequestFailed
    {
        // get the version of the old database
        String szVersion = getDatabaseVersion();

        // begin upgrades for old databases
        if (szVersion.equals("1.0"))
        {
            // The checks form a cascade: each block resets szVersion to the next step's starting
            // version, so one call runs every remaining step in order. For example, a stored
            // "Version 1.1" runs the 1.3, 1.4 and 1.5 steps. A step that throws stops the chain,
            // and the exception leaves upgrade.
            upgradeToSystemTestOne(); // v1.0 to v System Test 1
            szVersion = "System Test 1";
        }
        // "1.0" and "Version 1.0" are different strings checked at different points, so the order
        // of these blocks decides which step each version reaches.
        if (szVersion.equals("System Test 1"))
        {
            upgradeToVersionOneDotZero(); // v System Test 1 to v1.0
            szVersion = "Version 1.0";
        }
        if (szVersion.equals("Version 1.0"))
        {
            upgradeToVersionOneDotOne(); // v1.0 to v1.1
            szVersion = "Version 1.1";
        }
        if (szVersion.equals("Version 1.1"))
        {
            upgradeToVersionOneDotThree(); // v1.1 to v1.3
            szVersion = "Version 1.3";
        }
        
        if (szVersion.equals("Version 1.3"))
        {
            upgradeToVersionOneDotFour(); // v1.3 to v1.4
            szVersion = "Version 1.4";
        }
        
         // A stored version that matches none of these strings, such as "Version 1.5", runs no
         // step.
         if (szVersion.equals("Version 1.4"))
         {
            upgradeToVersionOneDotFive(); // v1.4 to v1.5
            szVersion = "Version 1.5";
         }
    }


    /**
     Upgrades from older 1.0 database version, to the Systems Test 1 version.
     @throws ExceptionRequestFailed thrown if a database request fails.
     */
    private static void upgradeToSystemTestOne()
        throws ExceptionRequestFailed
    {
        // upgrade to Systems Test 1 version
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne",
            "Upgrading to DATABASE VERSION=" + "System Test 1");

        // temp string
        String szText = "";

        // v1.0 to system test database conversion

        // appliances table
        int nTotalRecords = 0;
        // Renames each of the three old appliance types to its new one with a separate UPDATE,
        // adding each result into nTotalRecords for the log.
        String szOldType = "DSR1000";
        String szNewType = "AVR1000";
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Upgrading APPLIANCES table");
        // Both values go through SqlCmd.quote before being placed in the SQL text.
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        // Running this again after a partial upgrade changes nothing for types already renamed,
        // since the WHERE clause no longer matches them.
        nTotalRecords += DatabaseSession.executeUpdate(szText);

        szOldType = "DSR2000";
        szNewType = "AVR2000";
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);

        szOldType = "DSR4000";
        szNewType = "AVR4000";
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Total records updated in APPLIANCES table=" + nTotalRecords);

        // products table
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Upgrading PRODUCTS table");
        // The count is reset so the log reports the PRODUCTS rows on their own.
        nTotalRecords = 0;
        String szNewProduct = "";
        String szOldProduct = "";
        try
        {
            // Product names are compared in their two-byte ASCII hex form, so both the new and the
            // old name are encoded before the UPDATE is built. If encoding throws, the variables
            // keep their earlier values and the UPDATE runs with those.
            szNewProduct = StringUtilities.toTwoByteAsciiHex("AVR1000");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("DSR1000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        // The same UPDATE shape is used for each of the three renames, with only the encoded names
        // changing.
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        try
        {
            szNewProduct = StringUtilities.toTwoByteAsciiHex("AVR2000");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("DSR2000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        try
        {
            szNewProduct = StringUtilities.toTwoByteAsciiHex("AVR4000");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("DSR4000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Total records updated in PRODUCTS table=" + nTotalRecords);

        // set database version to Systems Test 1
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Upgrading DBASEVERSION table");
        // The version is written only after all six UPDATEs, so an exception before this point
        // leaves the old version and the next upgrade call repeats this step.
        DatabaseSession.setDatabaseVersion("System Test 1");
        Trace.logInfo("UpgradeDb:upgradeToSystemTestOne", "Successfully upgraded the DATABASE to VERSION=" + "System Test 1");
    }


    /**
     Upgrades from older Systems Test 1 database version, to v1.0.
     @throws ExceptionRequestFailed thrown if a database request fails.
     */
    private static void upgradeToVersionOneDotZero()
        throws ExceptionRequestFailed
    {
        // upgrade to version 1.0
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero",
            "Upgrading to DATABASE VERSION=" + "Version 1.0");

        // temp string
        String szText = "";

        // systems test to v1.0 database conversion

        // appliances table
        int nTotalRecords = 0;
        // Renames the types written by the previous step, so a database starting at "1.0" has each
        // old type renamed twice in one upgrade call.
        String szOldType = "AVR1000";
        String szNewType = "A1000R";
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading APPLIANCES table");
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        szOldType = "AVR2000";
        szNewType = "A2000R";
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        szOldType = "AVR4000";
        szNewType = "A4000R";
        szText = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote(szNewType) + " " + "WHERE TYPE = " + SqlCmd.quote(szOldType) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Total records updated in APPLIANCES table=" + nTotalRecords);

        // products table
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading PRODUCTS table");
        nTotalRecords = 0;
        String szNewProduct = "";
        String szOldProduct = "";
        try
        {
            // As in the previous step, names are hex-encoded before comparison and keep their
            // earlier values if encoding throws.
            szNewProduct = StringUtilities.toTwoByteAsciiHex("A1000R");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("AVR1000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        try
        {
            szNewProduct = StringUtilities.toTwoByteAsciiHex("A2000R");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("AVR2000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        try
        {
            szNewProduct = StringUtilities.toTwoByteAsciiHex("A4000R");
            szOldProduct = StringUtilities.toTwoByteAsciiHex("AVR4000");
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignored
        }
        szText = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote(szNewProduct) + " " + "WHERE NAME = " + SqlCmd.quote(szOldProduct) + ";";
        nTotalRecords += DatabaseSession.executeUpdate(szText);
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Total records updated in PRODUCTS table=" + nTotalRecords);

        // set database version to Version 1.0
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading DBASEVERSION table");
        // Recorded last for the same reason as in the previous step: a failure before it leaves
        // the step to rerun.
        DatabaseSession.setDatabaseVersion("Version 1.0");
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotZero", "Successfully upgraded the DATABASE to VERSION=" + "Version 1.0");
    }


    /**
     Upgrades from v1.0 to v1.1.
     @throws ExceptionRequestFailed thrown if a database request fails.
     */
    private static void upgradeToVersionOneDotOne()
        throws ExceptionRequestFailed
    {
        // upgrade to version 1.1
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotOne",
            "Upgrading to DATABASE VERSION=" + "Version 1.1");

        // copy all of the interfaceinfo's
        InterfaceInfo[] interfaceInfoList = null;
        // numChannels stays 0 and the list stays null when no interface rows are read, so the
        // copy-back loop below does nothing.
        InterfaceInfo interfaceInfo = null;
        int numChannels = 0;
        try
        {
            // read in list
            interfaceInfoList = InterfacesDb.getInterfaceInfoList(null);
            // The rows must be read into memory before the table is dropped, because this array is
            // their only copy once the old table is gone.
            numChannels = interfaceInfoList.length;
        }
        catch (ExceptionNoValue e)
        {
            // not critical, so it'll end up being blank and numChannels=0
        }
        // alter the interfaces table
        // the 'name' column is being changed from being a string to an integer 'portNum'
        // therefore, delete the old table, and recreate a new one
        // adjusting the 'name' values to match the new 'portNum' values

        // drop the interfaces table
        try
        {
            // The old table is dropped and recreated instead of altered, because the name column
            // is replaced by the numeric portNum column.
            String szText = "DROP TABLE " + "INTERFACES" + ";";
            DatabaseSession.executeUpdate(szText);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("UpgradeDb", "Failed to delete " + "INTERFACES" + " table");
            // If the drop fails, the rows are still in the table and the failure is passed on
            // without changing the version, so the same step runs again the next time upgrade is called.
            throw e;
        }

        // create a new interfaces table, with the new columns
        InterfacesDb.createInterfacesTable();

        // readd in all channel records
        for (int idx = 0; idx < numChannels; ++idx)
        {
            // read the values from the channel array
            interfaceInfo = interfaceInfoList[idx];
            // The name is read from the copy held in memory; the old table no longer exists at
            // this point.
            String szName = interfaceInfo.getName();

            // convert name value to its new separate value
            String CHANNEL_NAME_PREFIX = "CH";
            // Only names with the prefix set a port number: "CH12" gives 12, while a name without
            // the prefix keeps the port number it already has.
            if (szName.startsWith(CHANNEL_NAME_PREFIX))
            {
                // The text after the prefix; "CH" alone leaves an empty string.
                String szPort = szName.substring(CHANNEL_NAME_PREFIX.length());
                int portNum = interfaceInfo.getPortNum();
                // A prefix followed by text that is not a number keeps the port number it already has.
                try
                {
                    // An empty or non-numeric suffix throws and keeps the existing number; "CH-2"
                    // parses to -2.
                    portNum = Integer.parseInt(szPort);
                }
                catch (NumberFormatException e)
                {
                    // keep the existing port number
                }
                // The port number is written back into the same InterfaceInfo that is then added
                // to the new table.
                interfaceInfo.setPortNum(portNum);
            }

            // write out the channel record
            InterfacesDb.add(interfaceInfo);
        }

        // update dbase version
        DatabaseSession.setDatabaseVersion("Version 1.1");
        // Logged only after the version row is set, so the message means every row was written
        // back.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotOne", "Successfully upgraded the DATABASE to VERSION=" + "Version 1.1");
    }
    
    /**
     Upgrades from older 1.1. version, to v1.3.
     @throws ExceptionRequestFailed if fails to set the database version.
     */
    private static void upgradeToVersionOneDotThree()
  		throws ExceptionRequestFailed
    {
        // This step changes one NMM row and then records the new version.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotThree",
            "Upgrading to DATABASE VERSION=" + "Version 1.3");

        {
              // update the nmm table where id is 1 (avrnmm)
            String szText = "UPDATE NMM SET " + "NAME = " + SqlCmd.quote("AVR NMM") + "," + "JAR = "
                + SqlCmd.quote("avctAVWorksAvrNmm.jar") + "," + "CLASS = "
                + SqlCmd.quote("com.valtarex.avworks.nmm.avr.AvrNmmInterface") + "," + "PRIORITY = " + SqlCmd.quote("10") + " " + "WHERE ID = 1;";
            // Sets the name, jar, class and priority columns of the row with ID 1; PRIORITY is
            // written as a quoted value.
            DatabaseSession.executeUpdate(szText);
        }

        // update dbase version
        DatabaseSession.setDatabaseVersion("Version 1.3");
        // Reached only if the UPDATE and the version write did not throw.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotThree",
            "Successfully upgraded the DATABASE to VERSION=" + "Version 1.3");
     }
    
    /**
     Upgrades from older 1.3. version, to v1.4.
     @throws ExceptionRequestFailed if fails to set the database version.
     */
    private static void upgradeToVersionOneDotFour()
  		throws ExceptionRequestFailed
    {
        // This step changes no data; it only records "Version 1.4" so the chain moves on to the
        // 1.5 step.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotThree",
            "Upgrading to DATABASE VERSION=" + "Version 1.3");

        // update dbase version
        DatabaseSession.setDatabaseVersion("Version 1.4");
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotThree",
            "Successfully upgraded the DATABASE to VERSION=" + "Version 1.4");
     } 
	
	/**
	 Upgrades from older 1.4. version, to v1.5.
	 @throws ExceptionRequestFailed if fails to set the database version.
	 */
	private static void upgradeToVersionOneDotFive()
		throws ExceptionRequestFailed
	{
        // The 1.5 step runs in a fixed order: reset APP_INDEX, copy OPTIONS into GLOBAL_OPTIONS,
        // drop OPTIONS, convert macros, then record the version.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotFive",
            "Upgrading to DATABASE VERSION=" + "Version 1.5");
        
        // reset the app index column of the SERVERS table
        try
        {
        	// Sets APP_INDEX to -1 on every SERVERS row.
        	String szText = "UPDATE SERVERS SET APP_INDEX = (-1);";
        	DatabaseSession.executeUpdate(szText);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("UpgradeDb", "Failed to Update the servers table");
            // Returning here does not throw, so upgrade returns normally with the stored version
            // still "Version 1.4".
            return; // fail
        }
                  
        
        // add the OPTIONS table records to the GLOBAL_OPTIONS table
        try
        {
        	// Copies every OPTIONS row's KEY and VALUE into GLOBAL_OPTIONS; OPTIONS is dropped
        	// only after this succeeds.
        	String szText = "insert into GLOBAL_OPTIONS(KEY, VALUE) select KEY, VALUE from OPTIONS;";
        	
        	DatabaseSession.executeUpdate(szText);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("UpgradeDb", "Failed to populate the global_options table");
            return; // fail
        }
        
        // delete the OPTIONS table
        try
        {
           // A failure here also returns without recording the new version.
           String szText = "DROP TABLE OPTIONS;";
           DatabaseSession.executeUpdate(szText);
        }
        catch (ExceptionRequestFailed e)
        {
           Trace.logError("UpgradeDb", "Failed to delete OPTIONS table");
           return;
        }
        
        // now convert the macro and macro group options to the new format
        
        if (AVWorksBranding.isVideoViewerMacroEditorEnabled())
        {
            // With the macro editor enabled, stored macros are converted to the new format;
            // otherwise they are deleted in the else branch.
            String sql = "SELECT * FROM GLOBAL_OPTIONS;";
            // The query id is used to fetch rows in batches below.
            int queryID = DatabaseSession.executeQuery(sql);

            // do the global options table first
            DBaseRequestQueryResults results = null; 
            int rowCount;
            do
            {
                // Rows are fetched up to 10 at a time, and the loop goes on while a batch is full.
                // For example, 23 rows give batches of 10, 10 and 3, then stop; 20 rows give 10,
                // 10 and an empty batch that breaks.
                results = DatabaseSession.getQueryResults(queryID, 10);
             
                rowCount = results.getRowCount();
                if(rowCount == 0) // no more records
                {
                   break;
                }

                for(int ii = 1; ii <= rowCount; ++ii)
                {
                  results.nextRow();
                  String key = results.getString("KEY");
                  String value = results.getString("VALUE");          
                  // The prefixes do not overlap: "MACROGROUP_" and "MACRONAMES" do not start with
                  // "MACRO_", and "MACROGROUPNAMES" does not start with "MACROGROUP_", so each key
                  // reaches exactly one branch.
                  if (key.startsWith("MACRO_"))
                  {
                      // convert to new format
                      String macro = ConvertMacroOneFive(key, value);   
                      // The converted macro is written back under its original key, replacing the
                      // old value.
                      if (macro != null)
                      {
                          // store the macro
                          OptionsDb.setValue(key, macro);
                      }
                  }
                  else if (key.startsWith("MACROGROUP_"))
                  {
                      // For example, "MACROGROUP_Admins" with value "Login\tLogout" becomes key
                      // "GROUP_Admins" with value "Admins,MACRO_Login,MACRO_Logout".
                      String group_key = ConvertMacroGroupKey(key);
                      String group_value = ConvertMacroGroupValue(key, value);
                      // The new key differs from the old one, so the old key must be removed or
                      // both would remain.
                      OptionsDb.removeValue(key); // first remove the original key!
                      // update to new group name key
                      OptionsDb.setValue(group_key, group_value);
                  }
                  else if (key.startsWith("MACROGROUPNAMES") ||
                           key.startsWith("MACRONAMES"))
                  {
                      // The name lists are removed outright; the group values built above take
                      // their place.
                      OptionsDb.removeValue(key);
                  }
                  else if (key.startsWith("MacrosPreviouslySaved"))
                  {
                      // Marks that macros existed in the older database; the else branch records 0
                      // instead.
                      OptionsDb.setValue(key, 1);
                  }
               }
            } while (results.getRowCount() >= 10);
            
            // now do the server properties for the deprecated SelectedMacroGroupName values
            sql = "SELECT * FROM SERVER_PROPERTIES;";
            // The same paging pattern is used for SERVER_PROPERTIES, with a new query id.
            queryID = DatabaseSession.executeQuery(sql);
            results = null;
            do
            {
               results = DatabaseSession.getQueryResults(queryID, 10);

               rowCount = results.getRowCount();
               if(rowCount ==  0) // no more records
               {
                  break;
               }

               for (int ii = 1; ii <= rowCount; ++ii)
               {
                   results.nextRow();
                   // Each property row carries its server id, needed to remove and set the value
                   // for that server.
                   int serverID = results.getInt("SERVER_ID");
                   String key = results.getString("KEY");
                   String value = results.getString("VALUE");

                   // The stored group name is prefixed to match the new group keys: "Admins"
                   // becomes "GROUP_Admins", the same form ConvertMacroGroupKey produces from
                   // "MACROGROUP_Admins".
                   if (key.startsWith("SelectedMacroGroupName"))
                   {
                       // prefix the group name to form the new group key
                       value = "GROUP_" + value;
                       // remove the deprecated key
                       ServerPropertiesDb.removeValue(serverID, key);
                       // store the new group name under a generic new key
                       ServerPropertiesDb.setValue(serverID, "DEFAULTMACROGROUP", value);
                   }
                  
               }
            } while (results.getRowCount() >= 10);
            // Closes the SERVER_PROPERTIES query once its last batch is read.
            DatabaseSession.closeQuery(queryID);
        }
        else // remove all previously saved macros up to 1.4
        {
            // In SQL LIKE, "_" matches any single character and "%" any run of characters, so
            // these patterns match keys by prefix, for example "MACRO_%" matches any key starting
            // with "MACRO" followed by at least one character.
            String sql = "DELETE FROM GLOBAL_OPTIONS WHERE KEY LIKE 'MACRO_%' OR KEY LIKE 'MACRONAMES%' OR KEY LIKE 'MACROGROUP_%' OR KEY LIKE 'MACROGROUPNAME%'";
            DatabaseSession.executeUpdate(sql);
            // store the fact that no macros were saved to the older dbase
            OptionsDb.setValue("MacrosPreviouslySaved", 0);
            // replace the deprecated SelectedMacroGroupName values
            sql = "UPDATE SERVER_PROPERTIES SET VALUE='DEFAULTMACROGROUP' WHERE KEY LIKE 'SelectedMacroGroupName'";
            // Without the wildcards, LIKE here matches only the key "SelectedMacroGroupName"
            // exactly, and its value is replaced by the generic group key.
            DatabaseSession.executeQuery(sql);
        }


        // update dbase version
        DatabaseSession.setDatabaseVersion("Version 1.5");
        // Reached only when every earlier part of the step succeeded without an early return.
        Trace.logInfo("UpgradeDb:upgradeToVersionOneDotFive",
           "Successfully upgraded the DATABASE to VERSION=" + "Version 1.5");	

	}

	
    /**
     Reads the version from the database.
     @return the version of the database.
     @throws ExceptionRequestFailed thrown if a database request fails or no version is returned.
     */
    public static String getDatabaseVersion()
        throws ExceptionRequestFailed
    {
        // formulate the query to get the version
        String szSql = "SELECT VERSION FROM DBASEVERSION;";

        // do the request
        Trace.logInfo("UpgradeDb:getDatabaseVersion", "Reading VERSION from DBASEVERSION table");
        // Reads the single version row; callers such as upgrade rely on it to choose the first
        // step.
        int queryId = DatabaseSession.executeQuery(szSql);
        // Asks for at most one row, and the query is closed right after; the results are then read
        // from the returned object.
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
        DatabaseSession.closeQuery(queryId);

        // check to see if the query was successful
        if (results.getRowCount() != 1)
        {
            // A missing version row makes the method throw, and upgrade passes the exception on
            // without running any step.
            Trace.logError("UpgradeDb:getDatabaseVersion", "No value returned from DBASEVERSION table");
            throw new ExceptionRequestFailed();
        }

        // extract the version from the results
        results.nextRow();
        // Column 1 is the VERSION column, the only one selected.
        String szVersion = results.getString(1);

        Trace.logInfo("UpgradeDb:getDatabaseVersion", "DATABASE VERSION=" + szVersion);

        // return the database version
        return szVersion;
    }
    
    /**
    ** converts an old key value in the dbase to the new one
    **/
    public static String ConvertMacroGroupKey(String macroGroupName)
    {
       // replaceFirst takes a regular expression, but "MACROGROUP_" holds no special characters,
       // so it removes the first literal occurrence. For example, "MACROGROUP_Admins" becomes
       // "GROUP_Admins".
       return "GROUP_" + macroGroupName.replaceFirst("MACROGROUP_", "");
    }
    /**
    ** builds the new group value: the group name followed by the keys of its macros
    **/
    public static String ConvertMacroGroupValue(String macroGroupName, String macroNames) // a tab delimited list of macro names
    {
       // The group name comes first, followed by a comma.
       String groupName = macroGroupName.replaceFirst("MACROGROUP_", "") + ",";
       // Old values list macro names separated by tabs. An empty value splits into one empty name,
       // so "MACROGROUP_Admins" with "" yields "Admins,MACRO_".
       String[] macros = macroNames.split("\t"); // the token from the old versions 
       for (int macroNameCount = 0; macroNameCount < macros.length; ++macroNameCount)
       { 
          // Each name is turned into its macro key by adding the "MACRO_" prefix; the trailing
          // comma is cut off after the loop.
          groupName += "MACRO_" + macros[macroNameCount] + ",";
       }
       // strip off the last comma
       return groupName.substring(0, groupName.length()-1);
    }
    /**
    ** converts from the old macro to new macro format
    **/
    private static String ConvertMacroOneFive(String key, String value)
    {
        // Builds the converted text for one macro from its key and its old comma-separated value.
        String values = "";
        // The macro name is the key without its "MACRO_" prefix, for example "Login" from
        // "MACRO_Login".
        String newDbaseItem = key; // the key for a single macro is MACRO_ , so strip it off
        if (key.startsWith("MACRO_"))
           newDbaseItem = key.replaceFirst("MACRO_", ""); // remove this bit for later use
        // The old value is read as triples of make flag, shift flag and virtual key code.
        String[] keys = value.split(","); // [make flag, ] [shift flag, ] [virtual key code, ] triples
        String newValue = "";
        UpgradeDb.KeyTranslated keyTranslated = null;
        
        Hashtable eng_MAPPING = UpgradeDb.eng_MAPPING;
        // The bound length - 2 keeps keyCount + 2 inside the array, so a trailing incomplete
        // triple is ignored: with 7 parts, triples start at 0 and 3 only.
        for (int keyCount = 0; keyCount < (keys.length - 2); keyCount += 3)
        {
           // virtual key code
        	int virtualKeyValue = 0;
        	try 
        	{
        	   // A code that does not parse leaves virtualKeyValue at 0 and is translated as code
        	   // 0.
        	   virtualKeyValue = Integer.parseInt(keys[keyCount + 2]);
        	} catch (Exception e) {}
           // The shift flag is true only for the text "true" in any letter case. A null
           // translation drops this triple.
           keyTranslated = translateJavaKey(virtualKeyValue, keys[keyCount + 1].compareToIgnoreCase("true") == 0);
           if ( keyTranslated != null )
           {
              // Keys with separate make and break use the stored make flag. For example,
              // "true,true,16" gives Shift-Left as "225,0,Shift-Left", and the matching
              // "false,true,16" gives "225,1,Shift-Left".
              if(!keyTranslated.isBothMakeBreak())
              {
            	  // 0 = make, 1 = break
            	  int nApiEvent = keys[keyCount].compareToIgnoreCase("true") == 0 ? KEY_MAKE : KEY_BREAK;               
            	  // "%" is escaped before ",", because doing it the other way would turn the "%2C"
            	  // just written into "%252C".
            	  newValue += keyTranslated.getUsbCode() + "," + nApiEvent + "," + keyTranslated.toString().replace("%", "%25").replace(",", "%2C") + ",";
              }
              else
              {
            	  // 2 = both make and break; the following triple is skipped
            	  int nApiEvent = KEY_BOTH;
            	  newValue += keyTranslated.getUsbCode() + "," + nApiEvent + "," + keyTranslated.toString().replace("%", "%25").replace(",", "%2C") + ",";
            	  // The extra 3 plus the loop's own 3 skip the next triple, the stored release of
            	  // a key whose single KEY_BOTH entry already covers it.
            	  keyCount += 3;
              }
           }
        }
        // The trailing comma is cut only when at least one key translated; an empty result stays
        // empty.
        if(newValue.length() > 0)
           newValue = newValue.substring(0, newValue.length() - 1); // strip off the last comma
        // Each macro always gets the name and the fixed fields "en", "-1" and "0" in front, even
        // when no keys translated, for example "Login,en,-1,0,4,2,a". A comma in the name or a key
        // cap is written as "%2C" and a percent sign as "%25", as KeyboardMacro writes them.
        values = newDbaseItem.replace("%", "%25").replace(",", "%2C") + ",en,-1,0," + newValue; // prefix the macro name and header fields
        
        // The result is never null: with no keys it is still the name and the three fixed fields.
        return values;
    }
        
} // end class
