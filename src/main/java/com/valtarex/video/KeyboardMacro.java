/*
 * Holds a named, ordered sequence of KeyStroke objects plus display settings (icon index, toolbar
 * and global flags, keyboard language), and converts it to and from a comma-separated storage
 * string. getStorageString writes the name with "%" and "," escaped, then the language, icon
 * index, toolbar flag and each key stroke's own storage string; the String-parsing constructor
 * reverses that, taking the ID and the global flag from the caller because neither is written. Two
 * static factories build preset arrays: one combines parsed branding entries with 32 hard-coded
 * macros and files them into optional groups, the other returns 17 hard-coded macros with no
 * grouping. Key strokes are kept in the order they are to be sent.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class implements the data object for a keyboard macro.  A keyboard macro
 * is simply a group of keyboard events which need to be "fired" simultaneously
 * to the appliance to do something.  An example would be the Control-Alt-Delete
 * key combination, which would cause the appliance to receive the KEY_DOWN for
 * the CTRL key and KEY_DOWN for the ALT key, KEY_DOWN for the Delete key, and
 * finally the three KEY_UP messages in the reverse order (Delete KEY_UP, then
 * ALT KEY_UP followed by CTRL KEY_UP).
 */
public class KeyboardMacro implements Serializable
{
    /**
     * Context tag passed to every Trace.logError call in this class, so all of its errors are
     * logged under one name.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public static final String CNAME = "KeyboardMacro";

    /**
     * Resource lookup for every display string in this class: the MACRONAME constants, the key cap
     * strings, the names of the extra presets in createMacrosGlacierD, and the group names that
     * the branding loop compares against.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	/* standard macro names */
	public static final String MACRONAME_CTRL_ALT_DEL =
		RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Del");
	/**
	 * Like every MACRONAME constant, this text is fetched from RES once, when the class is
	 * initialized. The preset factories pass these strings as macro names, so built-in macros
	 * carry whatever the resource returned at that moment.
	 */
	public static final String MACRONAME_ALT_TAB =
		RES.getString("KeyboardMacro_Macro_Alt_Tab");
	public static final String MACRONAME_ALT_ESC =
		RES.getString("KeyboardMacro_Macro_Alt_ESC");
	public static final String MACRONAME_CTRL_ESC =
		RES.getString("KeyboardMacro_Macro_Ctrl_ESC");
	public static final String MACRONAME_ALT_SPACE =
		RES.getString("KeyboardMacro_Macro_Alt_Space");
	public static final String MACRONAME_ALT_ENTER =
		RES.getString("KeyboardMacro_Macro_Alt_Enter");
	public static final String MACRONAME_ALT_HYPHEN =
		RES.getString("KeyboardMacro_Macro_Alt_Hyphen");
	public static final String MACRONAME_ALT_F4 =
		RES.getString("KeyboardMacro_Macro_Alt_F4");
	public static final String MACRONAME_PRTSCRN =
		RES.getString("KeyboardMacro_Macro_PrtScrn");
	public static final String MACRONAME_ALT_PRTSCRN =
		RES.getString("KeyboardMacro_Macro_Alt_PrtScrn");
	public static final String MACRONAME_F1 =
		RES.getString("KeyboardMacro_Macro_F1");
	public static final String MACRONAME_PAUSE =
		RES.getString("KeyboardMacro_Macro_Pause");
	public static final String MACRONAME_OPEN_EXECUTE =
		RES.getString("KeyboardMacro_Macro_Open_Execute");
	public static final String MACRONAME_HELP =
		RES.getString("KeyboardMacro_Macro_Help");
	public static final String MACRONAME_PROPS_MENU =
		RES.getString("KeyboardMacro_Macro_Props_Menu");
	public static final String MACRONAME_FRONT_SELECT =
		RES.getString("KeyboardMacro_Macro_Front_Select");
	public static final String MACRONAME_STOP_Q =
		RES.getString("KeyboardMacro_Macro_Stop_Q");
	public static final String MACRONAME_STOP_A =
		RES.getString("KeyboardMacro_Macro_Stop");
	public static final String MACRONAME_AGAIN =
		RES.getString("KeyboardMacro_Macro_Again");
	public static final String MACRONAME_UNDO =
		RES.getString("KeyboardMacro_Macro_Undo");
	public static final String MACRONAME_COPY =
		RES.getString("KeyboardMacro_Macro_Copy");
	public static final String MACRONAME_CUT =
		RES.getString("KeyboardMacro_Macro_Cut");
	public static final String MACRONAME_PASTE =
		RES.getString("KeyboardMacro_Macro_Paste");
	public static final String MACRONAME_FIND =
		RES.getString("KeyboardMacro_Macro_Find");
	public static final String MACRONAME_POWER_SLEEP =
		RES.getString("KeyboardMacro_Macro_Power_Sleep");
	public static final String MACRONAME_MUTE =
		RES.getString("KeyboardMacro_Macro_Mute");
	public static final String MACRONAME_VOL_PLUS =
		RES.getString("KeyboardMacro_Macro_Vol_Plus");
	public static final String MACRONAME_VOL_MINUS =
		RES.getString("KeyboardMacro_Macro_Vol_Minus");
	public static final String MACRONAME_LEFT_ALT =
		RES.getString("KeyboardMacro_Macro_Left_Alt");
	public static final String MACRONAME_CTRL_ALT_PLUS =
		RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Plus");
	public static final String MACRONAME_CTRL_ALT_MINUS =
		RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Minus");
	public static final String MACRONAME_CTRL_ALT_ESC =
		RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Esc");
	public static final String MACRONAME_CTRL_ALT_BACKSPACE =
		RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Backspace");

    /**
     * Two-letter keyboard language codes that a macro can carry. The hard-coded presets in this
     * class all use MACRO_KEYBOARD_TYPE_EN, while branding entries and storage strings supply
     * their own code text, which is not checked against this list.
     */
    public static final String MACRO_KEYBOARD_TYPE_DA = "da"; // Danish
    public static final String MACRO_KEYBOARD_TYPE_DE = "de"; // German
    public static final String MACRO_KEYBOARD_TYPE_EN = "en"; // English
    public static final String MACRO_KEYBOARD_TYPE_ES = "es"; // Spanish
    public static final String MACRO_KEYBOARD_TYPE_FR = "fr"; // French
    public static final String MACRO_KEYBOARD_TYPE_IE = "ie"; // Irish
    public static final String MACRO_KEYBOARD_TYPE_IT = "it"; // Italian
    public static final String MACRO_KEYBOARD_TYPE_JA = "ja"; // Japanese
    public static final String MACRO_KEYBOARD_TYPE_KO = "ko"; // Korean
    public static final String MACRO_KEYBOARD_TYPE_NL = "nl"; // Dutch
    public static final String MACRO_KEYBOARD_TYPE_PT = "pt"; // Portuguese
    public static final String MACRO_KEYBOARD_TYPE_ZH = "zh"; // Chinese

	/**
	 * Strokes in send order. The array constructors and getKeyStrokes share this array by
	 * reference, so writing into it through either path changes the macro itself and what
	 * getStorageString writes.
	 */
	private KeyStroke[]  m_keyStrokes;
	/**
	 * The ID is never part of the storage string, so whoever reloads a macro must supply it again.
	 * The name is the only text field that getStorageString escapes.
	 */
	private String       m_szID, m_strName;
	/**
	 * Icon index. The value -1 means no icon (see getIconIndex), and createMacrosGlacierD uses it
	 * for its five extra macros.
	 */
	private int          m_nIconIndex;
	private boolean      m_bMacroOnToolbar;  // true if macro on toolbar
	/**
	 * Not written by getStorageString, so the storage-string constructor takes it as a separate
	 * argument; the copy constructor carries it over.
	 */
	private boolean      m_bGlobalMacro = false;  // true if macro is global
    /**
     * Must not contain a comma. getStorageString writes it without the %2C escaping the name gets,
     * and the reader splits on every comma, so a comma here would shift all later tokens when the
     * string is read back.
     */
    private String m_szKeyboardLanguage;

	/**
	 * KeyboardMacro constructor using a vector of KeyStrokes.  The KeyStroke
	 * objects must be added to the vector in the order they need to be sent
	 * to the appliance.
	 */
	public KeyboardMacro(String szID, String strName, Vector keyStrokes,
			int nIconIndex, boolean bMacroOnToolbar, String szKeyboardLanguage) {
		// Copies the vector's elements into a new array, so adding to or removing from the vector
		// afterwards does not change the macro; the KeyStroke objects themselves are shared, not
		// duplicated. This overload always sets the global flag to false.
		int n;

		m_szID = szID;
		m_strName = strName;
		m_nIconIndex = nIconIndex;
		m_bMacroOnToolbar = bMacroOnToolbar;
		m_bGlobalMacro = false;
        m_szKeyboardLanguage = szKeyboardLanguage;

		//
		// copy the keystrokes into an array
		m_keyStrokes = new KeyStroke[keyStrokes.size()];
		// Each element is cast to KeyStroke, so a vector holding anything else throws
		// ClassCastException here. A null vector fails earlier, with NullPointerException on the
		// first size() call.
		for (n = 0; n < keyStrokes.size(); ++n) {
			m_keyStrokes[n] = (KeyStroke)keyStrokes.get(n);
		}
	}

    /**
     * KeyboardMacro constructor using a vector of KeyStrokes.  The KeyStroke
     * objects must be added to the vector in the order they need to be sent
     * to the appliance.
     */
    public KeyboardMacro(String szID, String strName, Vector keyStrokes,
            int nIconIndex, boolean bMacroOnToolbar, boolean bGlobalMacro, String szKeyboardLanguage) {
        // Behaves like the six-argument vector constructor, except that the global flag comes from
        // bGlobalMacro instead of being set to false.
        int n;

        m_szID = szID;
        m_strName = strName;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        m_bGlobalMacro = bGlobalMacro;
        m_szKeyboardLanguage = szKeyboardLanguage;

        //
        // copy the keystrokes into an array
        m_keyStrokes = new KeyStroke[keyStrokes.size()];
        for (n = 0; n < keyStrokes.size(); ++n) {
            m_keyStrokes[n] = (KeyStroke)keyStrokes.get(n);
        }
    }

	/**
	 * KeyboardMacro constructor using a keyStroke array.  The KeyStroke
	 * objects must be added to the array in the order they need to be sent
	 * to the appliance.
	 */
	public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes,
			int nIconIndex, boolean bMacroOnToolbar, String szKeyboardLanguage) {
		// The caller's array is kept as is, not copied, which is why each preset below is built in
		// a freshly allocated array. A null array is accepted here; getStorageString then throws
		// NullPointerException, and the copy constructor logs the failure and stops.
		m_szID = szID;
		m_strName = strName;
		m_keyStrokes = keyStrokes;
		m_nIconIndex = nIconIndex;
		m_bMacroOnToolbar = bMacroOnToolbar;
		m_bGlobalMacro = false;
        m_szKeyboardLanguage = szKeyboardLanguage;
	}

    /**
     * KeyboardMacro constructor using a keyStroke array.  The KeyStroke
     * objects must be added to the array in the order they need to be sent
     * to the appliance.
     */
    public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes,
            int nIconIndex, boolean bMacroOnToolbar, boolean bGlobalMacro, String szKeyboardLanguage) {
        // Shares the caller's array exactly like the six-argument array constructor; only the
        // global flag is taken from the argument.
        m_szID = szID;
        m_strName = strName;
        m_keyStrokes = keyStrokes;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        m_bGlobalMacro = bGlobalMacro;
        m_szKeyboardLanguage = szKeyboardLanguage;
    }

	/**
	 * Create a new KeyboardMacro object from a previously saved storage
	 * string (see the getStorageString method).  The storage string format
	 * is:
	 *
	 *     strMacroName,szKeyboardLanguage,nIconIndex,nMacroOnToolbar,[[KeyStroke storage string]],...
	 *
	 * @param szID string representing a macro ID
	 * @param szStorageString string to reconstitute our object from
	 */
	public KeyboardMacro(String szID, String szStorageString, boolean bGlobalMacro)
			throws ExceptionRequestFailed {
		// Any failure inside (a null string, fewer than four tokens, a non-numeric icon index or
		// stroke number) is logged and rethrown as ExceptionRequestFailed with the original
		// message, so callers see only one exception type. Example:
		// "Copy%2CPaste,en,-1,0,0,224,Ctrl" gives the name "Copy,Paste", language "en", icon -1,
		// not on the toolbar, and one stroke built from modifier bits 0, virtual key 224 and key
		// cap "Ctrl".
		try {
			// break the storage string into an array of strings
			String[] tokens = szStorageString.split(",");

			// Cursor into tokens. Every read advances it, so the four header fields must come
			// first and in exactly this order.
			int index = 0;

			m_szID = szID;
			// Undoes the escaping in the reverse order of getStorageString: "%2C" becomes ","
			// before "%25" becomes "%". Example: the name "50%, off" is stored as "50%25%2C off"
			// and comes back as "50%, off". Replacing "%25" first would turn a stored "%252C" into
			// "%2C" and then into ",", although the original name was the literal text "%2C".
			m_strName = tokens[index++].replace("%2C", ",").replace("%25", "%");
            // Taken raw, with no unescaping, which matches how getStorageString writes it.
            m_szKeyboardLanguage = tokens[index++];
			// new Integer is unboxed to int. A non-numeric token throws NumberFormatException,
			// which the catch below turns into ExceptionRequestFailed.
			m_nIconIndex = new Integer(tokens[index++]);
			// Only the exact token "1" means on the toolbar; "0", "true" or anything else reads as
			// false.
			m_bMacroOnToolbar = (tokens[index++].compareTo("1") == 0);
			// Comes from the argument because the storage string has no field for it.
			m_bGlobalMacro = bGlobalMacro;

			Vector keyStrokes = new Vector();

			// Each remaining group of three tokens (modifier bits, virtual key, key cap) becomes
			// one stroke. Strokes are added in stored order, which keeps the send order.
			while (index < tokens.length) {
				// get the next keystroke
				int nModifierBits = new Integer(tokens[index++]);
				// When only one or two tokens remain, they are still parsed as numbers. A
				// non-numeric leftover therefore fails the whole parse, while a numeric one is
				// read and discarded without adding a stroke. Example: "...,0,224,Ctrl,1" yields
				// one stroke, and the trailing "1" is dropped.
				if (index < tokens.length) {
					int nVirtualKey = new Integer(tokens[index++]);
					if (index < tokens.length) {
						// Key caps are unescaped exactly like the name and in the same order, so
						// commas and percent signs in a key cap come back intact.
						String szKeyCap = tokens[index++].replace("%2C", ",").replace("%25", "%");

						keyStrokes.add(new KeyStroke(nVirtualKey, nModifierBits, szKeyCap));
					}
				}
			}

			// copy the keystrokes into an array
			m_keyStrokes = new KeyStroke[keyStrokes.size()];
			// toArray fills the exactly sized array in vector order. When there are no stroke
			// tokens, the macro gets an empty, non-null array.
			keyStrokes.toArray(m_keyStrokes);
		}
		catch (Exception ex) {
			// ex.getMessage() can be null, for example for a NullPointerException; both the log
			// entry and the rethrown exception then carry a null message.
			Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
			throw new ExceptionRequestFailed(ex.getMessage());
		}
	}

	/**
	 * Copy constructor.  If bNewID is true, the copy is given a new
	 * time-based ID instead of the ID of the source macro.
	 */
	public KeyboardMacro(KeyboardMacro macro, boolean bNewID) {
		// Duplicates every field, and copies each KeyStroke through its own copy constructor, so
		// changing a stroke in the copy leaves the source untouched. With bNewID, the ID is
		// "MACRO_" plus the current time in milliseconds. Two copies made within the same
		// millisecond therefore get the same ID, in line with the getID note that IDs are not
		// strictly unique.
		try {
			if (bNewID) {
				m_szID = "MACRO_" + System.currentTimeMillis();
			} else {
				m_szID = new String(macro.m_szID);
			}
			// new String throws on null, so a source with a null name or ID ends up in the
			// NullPointerException handler below.
			m_strName = new String(macro.m_strName);
			m_nIconIndex = macro.m_nIconIndex;
			m_bMacroOnToolbar = macro.m_bMacroOnToolbar;
			m_bGlobalMacro = macro.m_bGlobalMacro;
			// The language string is shared instead of wrapped in a new String; Strings are
			// immutable, so the copy behaves the same either way.
			m_szKeyboardLanguage = macro.m_szKeyboardLanguage;

			// copy each keystroke
			m_keyStrokes = new KeyStroke[macro.m_keyStrokes.length];
			for (int n = 0; n < macro.m_keyStrokes.length; ++n) {
				// The outer array is also new, so the copy never shares m_keyStrokes with the
				// source.
				m_keyStrokes[n] = new KeyStroke(macro.m_keyStrokes[n]);
			}
		}
		catch (NullPointerException ex) {
			// A null source, or a null name, ID or stroke array inside it, lands here. The error
			// is logged and not rethrown, and every field not yet assigned keeps its Java default
			// (null strings and array, icon index 0, false flags), so the caller gets a partly
			// filled object instead of an exception.
			Trace.logError(TRACE_CONTEXT, "(KeyboardMacro copy constructor) KeyboardMacro parameter was null.", ex);
		}
	}

	/**
     * Returns an array of keystroke objects making up our macro
	 */
	public final KeyStroke[] getKeyStrokes() {
		// Returns the internal array itself, not a copy. Writing into it changes this macro,
		// including what getStorageString produces.
		return m_keyStrokes;
	}

	/**
     * Returns the internal ID string assigned to our macro.  Note that this ID
     * value is not necessarily truly unique, but it is sufficiently unique to
     * distinguish macros from one another in the GUI.
	 */
	public final String getID() {
		// The ID is never stored in the storage string. It comes from the constructor argument,
		// from the copy source, or from the "MACRO_" plus time pattern.
		return m_szID;
	}

	/**
	 * Returns the name of the macro, which is the text to appear on the menu item.
	 */
	public final String getName() {
		// The same value that toString returns; it may contain commas, because saving escapes
		// them.
		return m_strName;
	}

	/**
	 * Sets a name for the macro. This name will be used to label the
	 * menu item.
	 */
	public final void setName(String szName) {
		// Any text is accepted. Commas and percent signs survive saving because getStorageString
		// escapes them and the storage-string constructor reverses that; a null name makes
		// getStorageString throw NullPointerException.
		m_strName = szName;
	}

    /**
     * Returns the keyboard language associated with the macro.
     */
    public final String getKeyboardLanguage() {
        // Whatever code the constructor or the storage string supplied; it is not checked against
        // the MACRO_KEYBOARD_TYPE constants.
        return m_szKeyboardLanguage;
    }

	/**
	 * Returns the icon index for the macro.  A value of -1 indicates that
	 * no icon has been assigned.
	 */
	public final int getIconIndex() {
		return m_nIconIndex;
	}

	/**
	 * Sets an icon index for the macro.  A value of -1 indicates that no icon
	 * has been selected.
	 */
	public final void setIconIndex(int nIconIndex) {
		// No range check is made. Any value is stored and written into the storage string as is;
		// only -1 has a documented meaning.
		m_nIconIndex = nIconIndex;
	}

	/**
	 * Indicates whether the macro should appear on the macro toolbar.
	 */
	public final boolean isMacroOnToolbar() {
		return m_bMacroOnToolbar;
	}

	/**
	 * Specifies whether the macro should appear on the macro toolbar
	 */
	public final void setMacroOnToolbar(boolean bMacroOnToolbar) {
		// Saved by getStorageString as "1" or "0", the only two values the storage-string reader
		// distinguishes.
		m_bMacroOnToolbar = bMacroOnToolbar;
	}

	/**
	 * Indicates whether the macro is local or global.
	 */
	public final boolean isGlobalMacro() {
		// Not saved by getStorageString, so a caller must persist it separately and hand it back
		// to the storage-string constructor.
		return m_bGlobalMacro;
	}

	/**
	 * Specifies whether the macro should appear in all profiles
	 */
	public final void setGlobalMacro(boolean bGlobalMacro) {
		m_bGlobalMacro = bGlobalMacro;
	}

	/**
	 * Produce a storage string to be recreated later
	 */
	public final String getStorageString() {
		// Builds "name,language,iconIndex,toolbarFlag", followed by "," and the stroke's own
		// storage string for each key stroke in order. This is the exact layout the storage-string
		// constructor reads. Example: the name "Ctrl,Alt", language "en", icon -1, not on the
		// toolbar and no strokes give "Ctrl%2CAlt,en,-1,0".
		int n;
		String strKeyStroke;
		String storage;

		// A comma in the name is written as "%2C" (and a percent sign as "%25"), as in key caps.
		storage = 	  m_strName.replace("%", "%25").replace(",", "%2C") + "," +
                      m_szKeyboardLanguage + "," +
					  m_nIconIndex + "," +
					  (m_bMacroOnToolbar ? "1" : "0");

		// The reader takes each stroke as exactly three comma-separated tokens (modifier bits,
		// virtual key, key cap), so each KeyStroke storage string has to produce three tokens, or
		// every later stroke is read misaligned.
		for (n = 0; n < m_keyStrokes.length; ++n) {
			strKeyStroke = m_keyStrokes[n].getStorageString();

			storage += "," + strKeyStroke;
		}

		// A macro with an empty stroke array yields only the four header fields.
		return storage;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		// Returns the name alone, so anything that displays the macro through its string form
		// shows the menu text. The result is null if the name is null.
		return m_strName;
	}

	/*
	 * Creates a preset list of standard keyboard macros.  Note that all of the text for
	 * KEYCAPs is loaded from a resource bundle, so they can be translated into any language
	 * without requiring code changes.
	 *
     * @param groupWindowsMacros group for Windows macros
     * @param groupSunMacros group for Sun macros
     * @param groupNovellMacros group for Novell macros
     * @param groupMacIntoshMacros group for Macintosh macros
	 * @return an array of KeyboardMacro objects
	 */
    public static KeyboardMacro[] createStandardMacros(
            KeyboardMacroGroup groupWindowsMacros,
            KeyboardMacroGroup groupSunMacros, KeyboardMacroGroup groupNovellMacros,
            KeyboardMacroGroup groupMacIntoshMacros) {
        // One clock reading is shared by all presets in this call. Incrementing it after each use
        // gives every macro created here a distinct "MACRO_" ID.
        long lTime = System.currentTimeMillis();
        KeyboardMacro macroCtrlAltDel, macroAltTab, macroAltEsc, macroCtrlEsc, macroAltSpace, macroAltEnter, macroAltHyphen, macroAltF4, macroPrintScreen,
                macroAltPrintScreen, macroF1, macroPause, macroOpenExecute, macroHelp, macroPropsMenu, macroFrontSelect, macroStopQ, macroStopA, macroAgain,
                macroUndo, macroCopy, macroCut, macroPaste, macroFind, macroPowerSleep, macroMute,
                macroVolPlus, macroVolMinus, macroCtrlAltPlus, macroCtrlAltMinus, macroCtrlAltEsc,
                macroCtrlAltBackspace;

        int i, j, k, n, x, nBrandableVideoMacros;
        // Each entry supplies a group name in column 1 and, in column 2, a comma-separated
        // definition laid out like a storage string: name, language, icon index, toolbar flag,
        // then (modifier bits, virtual key, key cap) triples.
        String macroString[][] = BrandNaming.getBrandableVideoMacros();
        String keyCapArray[];
        KeyStroke[] keyStrokes;
        boolean bCtrlEnabled;
        nBrandableVideoMacros = macroString.length;

        // Has room for every branding entry plus the 32 hard-coded macros below. A rejected
        // branding entry does not advance i, so each one leaves an extra null slot at the end of
        // the returned array; callers must skip nulls.
        KeyboardMacro macroArray[] = new KeyboardMacro[nBrandableVideoMacros + 32];



        // Create brandable video macros
        i = 0;
        // A bad entry loses only that entry: errors are caught for each iteration, and the loop
        // carries on with the next one.
        for (x = 0; x < nBrandableVideoMacros; x++) {
            try {
                // Unlike the storage-string constructor, this path applies no "%2C" or "%25"
                // decoding to the name or the key caps, so a branding name or key cap cannot
                // contain a comma.
                keyCapArray = macroString[x][2].split(",");
                // The length must be 4 plus a multiple of 3. Example: 10 tokens give (10-4)%3 = 0
                // and two strokes, while 8 tokens give 1 and are rejected. Java's remainder keeps
                // the sign, so 2 or 3 tokens give -2 or -1 and are rejected here. A single token
                // gives -3 % 3 = 0, passes this test, and then fails at new KeyStroke[-1] with an
                // exception that is caught below.
                if ((keyCapArray.length - 4) % 3 == 0) {
                    // j is the stroke count. Exactly 4 tokens give j = 0 and a macro with an empty
                    // stroke array.
                    j = (keyCapArray.length - 4) / 3;
                    keyStrokes = new KeyStroke[j];
                    // k sits one before each triple, so stroke n reads token 4+3n as modifier
                    // bits, token 5+3n as virtual key and token 6+3n as key cap.
                    k = 3;
                    for (n = 0; n < j; n++) {
                        if (k == keyCapArray.length) {
                            Trace.logError(TRACE_CONTEXT, "Invalid Branding String returned. Unable to add macro");
                        } else {
                            // The arguments follow the same order as in the storage-string
                            // constructor: the virtual-key token first, then the modifier-bits
                            // token, then the key cap. Example: for "...,0,224,Ctrl" with n=0 and
                            // k=3, "0" comes from index 4, "224" from index 5 and "Ctrl" from
                            // index 6, and k then becomes 6.
                            keyStrokes[n] = new KeyStroke(Integer.parseInt(keyCapArray[k + 2]), Integer.parseInt(keyCapArray[k + 1]),
                                    keyCapArray[k + 3]);
                            k += 3;
                        }
                    }
                    // Only "1" turns the toolbar flag on. It is read after the strokes, so a bad
                    // stroke number rejects the entry before this point.
                    bCtrlEnabled = (keyCapArray[3].compareTo("1") == 0);

                    // Java evaluates the ID argument first, so lTime advances even if parsing the
                    // icon index afterwards throws; in that case the entry is dropped and i stays
                    // unchanged. The macro is stored in the array before any group lookup.
                    macroArray[i++] = new KeyboardMacro("MACRO_" + lTime++, keyCapArray[0], keyStrokes, Integer.parseInt(keyCapArray[2]),
                            bCtrlEnabled, keyCapArray[1]);

                    // The group column is compared with group names from RES, in the order
                    // groupWindowsMacros, groupSunMacros, groupNovellMacros, groupMacIntoshMacros.
                    // A name that matches none, or a match whose group argument is null, leaves
                    // the macro in the array but in no group.
                    if (macroString[x][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Windows"))) {
                        if (groupWindowsMacros != null) {
                            groupWindowsMacros.addMacroToGroup(macroArray[i - 1]);
                        }
                    } else {
                        if (macroString[x][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Sun"))) {
                            if (groupSunMacros != null) {
                                groupSunMacros.addMacroToGroup(macroArray[i - 1]);
                            }
                        } else {
                            if (macroString[x][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Novell"))) {
                                if (groupNovellMacros != null) {
                                    groupNovellMacros.addMacroToGroup(macroArray[i - 1]);
                                }
                            } else {
                                if (macroString[x][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh"))) {
                                    if (groupMacIntoshMacros != null) {
                                        groupMacIntoshMacros.addMacroToGroup(macroArray[i - 1]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Wrong token count: nothing is built, no ID value is used, and i stays
                    // unchanged.
                    Trace.logError(TRACE_CONTEXT, "Invalid Branding String returned. Unable to add macro");
                }
            } catch (Exception ex) {
                // Logs only the message, without the exception object, and moves on. Because i is
                // unchanged, the next macro reuses the slot.
                Trace.logError(TRACE_CONTEXT, "ERROR WITH BRANDING MACROS REASON:" + ex.getMessage());
            }
        }

        // Create Ctrl-Alt-Del macro
        keyStrokes = new KeyStroke[5];

        // Each modifier combination mirrors its modifiers, following the ordering the class
        // comment describes. Ctrl and then Alt appear with first argument 0, the main key appears
        // once with 2, and the modifiers appear again with 1 in reverse order.
        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[2] =
            new KeyStroke(
                2,
                76,
                RES.getString("KeyboardMacro_KEYCAP_DEL"));

        keyStrokes[3] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[4] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon 14, on the toolbar. The stroke array is handed over without copying, so it must not
        // be reused for another macro.
        macroCtrlAltDel =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ALT_DEL,
                keyStrokes,
                14,
                true,
                MACRO_KEYBOARD_TYPE_EN);

        // The macro is kept in the array in every case; a null group argument only skips the group
        // registration.
        macroArray[i++] = macroCtrlAltDel;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroCtrlAltDel);

        // The macro holds its own reference to the stroke array, so clearing these locals does not
        // affect it. The next macro is built in a newly allocated array.
        keyStrokes = null;
        macroCtrlAltDel = null;

        // Create Alt-Tab macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                43,
                RES.getString("KeyboardMacro_KEYCAP_TAB"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        macroAltTab =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_TAB,
                keyStrokes,
                15,
                true,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltTab;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltTab);

        keyStrokes = null;
        macroAltTab = null;

        // Create Alt-Esc macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        macroAltEsc =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_ESC,
                keyStrokes,
                16,
                true,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltEsc;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltEsc);
        // The same macro object is added to both groupWindowsMacros and groupNovellMacros, so a
        // change made to it through one group is seen through the other.
        if (groupNovellMacros != null)
            groupNovellMacros.addMacroToGroup(macroAltEsc);

        keyStrokes = null;
        macroAltEsc = null;

        // Create Ctrl-Esc macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        macroCtrlEsc =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ESC,
                keyStrokes,
                17,
                true,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCtrlEsc;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroCtrlEsc);
        if (groupNovellMacros != null)
            groupNovellMacros.addMacroToGroup(macroCtrlEsc);

        keyStrokes = null;
        macroCtrlEsc = null;

        // Create Alt-Space macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                44,
                RES.getString("KeyboardMacro_KEYCAP_SPACE"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        // Among the 32 hard-coded macros, only Ctrl-Alt-Del, Alt-Tab, Alt-Esc, Ctrl-Esc and Alt-F4
        // start on the toolbar; this one and all later ones are created with the flag off.
        macroAltSpace =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_SPACE,
                keyStrokes,
                18,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltSpace;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltSpace);

        keyStrokes = null;
        macroAltSpace = null;

        // Create Alt-Enter macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                40,
                RES.getString("KeyboardMacro_KEYCAP_ENTER"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        macroAltEnter =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_ENTER,
                keyStrokes,
                19,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltEnter;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltEnter);

        keyStrokes = null;
        macroAltEnter = null;

        // Create Alt-Hyphen macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                45,
                RES.getString("KeyboardMacro_KEYCAP_HYPHEN"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        macroAltHyphen =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_HYPHEN,
                keyStrokes,
                20,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltHyphen;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltHyphen);

        keyStrokes = null;
        macroAltHyphen = null;

        // Create Alt-F4 macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                61,
                RES.getString("KeyboardMacro_KEYCAP_F4"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        macroAltF4 =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_F4,
                keyStrokes,
                21,
                true,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltF4;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltF4);

        keyStrokes = null;
        macroAltF4 = null;

        // Create Print Screen macro
        keyStrokes = new KeyStroke[1];

        // A single-key macro has exactly one entry, with first argument 2 and no modifier strokes
        // around it.
        keyStrokes[0] =
            new KeyStroke(
                2,
                70,
                RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));

        macroPrintScreen =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_PRTSCRN,
                keyStrokes,
                22,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroPrintScreen;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroPrintScreen);

        keyStrokes = null;
        macroPrintScreen = null;

        // Create Alt-Print Screen macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                70,
                RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        macroAltPrintScreen =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_ALT_PRTSCRN,
                keyStrokes,
                23,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAltPrintScreen;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroAltPrintScreen);

        keyStrokes = null;
        macroAltPrintScreen = null;

        // Create F1 macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                58,
                RES.getString("KeyboardMacro_KEYCAP_F1"));

        macroF1 =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_F1,
                keyStrokes,
                24,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroF1;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroF1);

        keyStrokes = null;
        macroF1 = null;

        // Create Pause macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                72,
                RES.getString("KeyboardMacro_KEYCAP_PAUSE"));

        macroPause =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_PAUSE,
                keyStrokes,
                25,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroPause;
        if (groupWindowsMacros != null)
            groupWindowsMacros.addMacroToGroup(macroPause);

        keyStrokes = null;
        macroPause = null;

        // Create Open/Execute macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                116,
                RES.getString("KeyboardMacro_KEYCAP_EXECUTE"));

        macroOpenExecute =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_OPEN_EXECUTE,
                keyStrokes,
                26,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        // This preset and the following ones, up to Ctrl-Alt-Minus, go into groupSunMacros. With a
        // null group they are still returned in the array.
        macroArray[i++] = macroOpenExecute;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroOpenExecute);

        keyStrokes = null;
        macroOpenExecute = null;

        // Create Help macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                117,
                RES.getString("KeyboardMacro_KEYCAP_HELP"));

        macroHelp =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_HELP,
                keyStrokes,
                27,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroHelp;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroHelp);

        keyStrokes = null;
        macroHelp = null;

        // Create Props Menu macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                118,
                RES.getString("KeyboardMacro_KEYCAP_MENU"));

        macroPropsMenu =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_PROPS_MENU,
                keyStrokes,
                28,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroPropsMenu;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroPropsMenu);

        keyStrokes = null;
        macroPropsMenu = null;

        // Create Front Select macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                119,
                RES.getString("KeyboardMacro_KEYCAP_SELECT"));

        macroFrontSelect =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_FRONT_SELECT,
                keyStrokes,
                29,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroFrontSelect;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroFrontSelect);

        keyStrokes = null;
        macroFrontSelect = null;

        // Create Stop+A macro
        keyStrokes = new KeyStroke[3];

        // A non-modifier held key nests the same way: Stop appears with 0, the A key with 2, and
        // Stop again with 1.
        keyStrokes[0] =
            new KeyStroke(
                0,
                120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                4,
                RES.getString("KeyboardMacro_KEYCAP_A"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));

        macroStopA =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_STOP_A,
                keyStrokes,
                30,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        // Array and group order follow creation order, so Stop+A comes before Stop+Q.
        macroArray[i++] = macroStopA;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroStopA);

        keyStrokes = null;
        macroStopA = null;

        // Create Stop+Q macro
        keyStrokes = new KeyStroke[3];

        keyStrokes[0] =
            new KeyStroke(
                0,
                120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));

        keyStrokes[1] =
            new KeyStroke(
                2,
                20,
                RES.getString("KeyboardMacro_KEYCAP_Q"));

        keyStrokes[2] =
            new KeyStroke(
                1,
                120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));

        macroStopQ =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_STOP_Q,
                keyStrokes,
                31,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroStopQ;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroStopQ);

        keyStrokes = null;
        macroStopQ = null;

        // Create Again macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                121,
                RES.getString("KeyboardMacro_KEYCAP_AGAIN"));

        macroAgain =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_AGAIN,
                keyStrokes,
                32,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroAgain;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroAgain);

        keyStrokes = null;
        macroAgain = null;

        // Create Undo macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                122,
                RES.getString("KeyboardMacro_KEYCAP_UNDO"));

        macroUndo =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_UNDO,
                keyStrokes,
                33,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroUndo;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroUndo);

        keyStrokes = null;
        macroUndo = null;

        // Create Copy macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                124,
                RES.getString("KeyboardMacro_KEYCAP_COPY"));

        macroCopy =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_COPY,
                keyStrokes,
                34,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCopy;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroCopy);

        keyStrokes = null;
        macroCopy = null;

        // Create Cut macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                123,
                RES.getString("KeyboardMacro_KEYCAP_CUT"));

        macroCut =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CUT,
                keyStrokes,
                35,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCut;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroCut);

        keyStrokes = null;
        macroCut = null;

        // Create Paste macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                125,
                RES.getString("KeyboardMacro_KEYCAP_PASTE"));

        macroPaste =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_PASTE,
                keyStrokes,
                36,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroPaste;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroPaste);

        keyStrokes = null;
        macroPaste = null;

        // Create Find macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                126,
                RES.getString("KeyboardMacro_KEYCAP_FIND"));

        macroFind =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_FIND,
                keyStrokes,
                37,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroFind;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroFind);

        keyStrokes = null;
        macroFind = null;

        // Create Power/Sleep macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                102,
                RES.getString("KeyboardMacro_KEYCAP_POWER"));

        macroPowerSleep =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_POWER_SLEEP,
                keyStrokes,
                38,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroPowerSleep;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroPowerSleep);

        keyStrokes = null;
        macroPowerSleep = null;

        // Create Mute macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                127,
                RES.getString("KeyboardMacro_KEYCAP_MUTE"));

        macroMute =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_MUTE,
                keyStrokes,
                39,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroMute;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroMute);

        keyStrokes = null;
        macroMute = null;

        // Create Vol Plus macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                128,
                RES.getString("KeyboardMacro_KEYCAP_VOLUME_UP"));

        macroVolPlus =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_VOL_PLUS,
                keyStrokes,
                40,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroVolPlus;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroVolPlus);

        keyStrokes = null;
        macroVolPlus = null;

        // Create Vol Minus macro
        keyStrokes = new KeyStroke[1];

        keyStrokes[0] =
            new KeyStroke(
                2,
                129,
                RES.getString("KeyboardMacro_KEYCAP_VOLUME_DOWN"));

        macroVolMinus =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_VOL_MINUS,
                keyStrokes,
                41,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroVolMinus;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroVolMinus);

        keyStrokes = null;
        macroVolMinus = null;

        // Create Ctrl-Alt-Plus macro
        keyStrokes = new KeyStroke[5];

        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[2] =
            new KeyStroke(
                2,
                87,
                RES.getString("KeyboardMacro_KEYCAP_KEYPAD_PLUS"));

        keyStrokes[3] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[4] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon indexes rise by one per preset, from 14 for Ctrl-Alt-Del to 43 for Ctrl-Alt-Minus.
        macroCtrlAltPlus =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ALT_PLUS,
                keyStrokes,
                42,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCtrlAltPlus;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroCtrlAltPlus);

        keyStrokes = null;
        macroCtrlAltPlus = null;

        // Create Ctrl-Alt-Minus macro
        keyStrokes = new KeyStroke[5];

        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[2] =
            new KeyStroke(
                2,
                86,
                RES.getString("KeyboardMacro_KEYCAP_KEYPAD_MINUS"));

        keyStrokes[3] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[4] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        macroCtrlAltMinus =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ALT_MINUS,
                keyStrokes,
                43,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCtrlAltMinus;
        if (groupSunMacros != null)
            groupSunMacros.addMacroToGroup(macroCtrlAltMinus);

        keyStrokes = null;
        macroCtrlAltMinus = null;

        // Create Ctrl-Alt-Esc macro
        keyStrokes = new KeyStroke[5];

        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[2] =
            new KeyStroke(
                2,
                41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));

        keyStrokes[3] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[4] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon index 14 is reused here and for Ctrl-Alt-Backspace, so these two presets share
        // Ctrl-Alt-Del's icon.
        macroCtrlAltEsc =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ALT_ESC,
                keyStrokes, 14, 
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCtrlAltEsc;
        // Goes only into groupNovellMacros. This and Ctrl-Alt-Backspace are the last two of the 32
        // hard-coded entries.
        if (groupNovellMacros != null)
            groupNovellMacros.addMacroToGroup(macroCtrlAltEsc);

        keyStrokes = null;
        macroCtrlAltEsc = null;

        // Create Ctrl-Alt-(backspace) macro
        keyStrokes = new KeyStroke[5];

        keyStrokes[0] =
            new KeyStroke(
                0,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));

        keyStrokes[1] =
            new KeyStroke(
                0,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[2] =
            new KeyStroke(
                2,
                42,
                RES.getString("KeyboardMacro_KEYCAP_BACKSPACE"));

        keyStrokes[3] =
            new KeyStroke(
                1,
                226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));

        keyStrokes[4] =
            new KeyStroke(
                1,
                224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        macroCtrlAltBackspace =
            new KeyboardMacro(
                "MACRO_" + lTime++,
                MACRONAME_CTRL_ALT_BACKSPACE,
                keyStrokes,
                14,
                false,
                MACRO_KEYBOARD_TYPE_EN);
        macroArray[i++] = macroCtrlAltBackspace;
        if (groupNovellMacros != null)
            groupNovellMacros.addMacroToGroup(macroCtrlAltBackspace);

        keyStrokes = null;
        macroCtrlAltBackspace = null;

        // The array holds the accepted branding macros first, then the 32 presets, then one null
        // for each rejected branding entry.
        return macroArray;
    }

	/*
	 * Creates a preset list of standard keyboard macros for Glacier D.
	 * Note that all of the text for KEYCAPs is loaded from a resource
	 * bundle, so they can be translated into any language without
	 * requiring code changes.
	 *
	 * @return an array of KeyboardMacro objects
	 */
	public static KeyboardMacro[] createMacrosGlacierD() {
		// Builds a fixed 17-macro set and registers none of it in any group. The first twelve
		// repeat the matching presets of createStandardMacros with the same strokes, icons and
		// toolbar flags; the five that follow have no icon.
		KeyboardMacro macroCtrlAltDel, macroAltTab, macroAltEsc, macroCtrlEsc,
				macroAltSpace, macroAltEnter, macroAltHyphen, macroAltF4,
				macroPrintScreen, macroAltPrintScreen,
				macroF1, macroPause,
                macroTab, macroCtrlEnter, macroSysReq, macroAltSysReq, macroAltShiftShiftEsc;

		// Exactly 17 macros are created below, so this array never holds null slots.
		KeyboardMacro macroArray[] = new KeyboardMacro[17];
		int i = 0;
		// IDs are "MACRO_" plus consecutive values from this single clock reading, so they are
		// distinct within one call.
		long lTime = System.currentTimeMillis();
		KeyStroke[] keyStrokes;

		// Create Ctrl-Alt-Del macro
		keyStrokes = new KeyStroke[5];

		keyStrokes[0] =
				new KeyStroke(0, 224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		keyStrokes[1] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[2] =
				new KeyStroke(2,
						76,
                        RES.getString("KeyboardMacro_KEYCAP_DEL"));
		keyStrokes[3] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[4] =
				new KeyStroke(1,
						224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		// Same five strokes, icon 14 and toolbar flag as the Ctrl-Alt-Del preset in
		// createStandardMacros.
		macroCtrlAltDel = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_CTRL_ALT_DEL, keyStrokes, 14, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroCtrlAltDel;

		// Create Alt-Tab macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 43,
                        RES.getString("KeyboardMacro_KEYCAP_TAB"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltTab = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_TAB, keyStrokes, 15, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltTab;

		// Create Alt-Esc macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 41,
                        RES.getString("KeyboardMacro_KEYCAP_ESC"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltEsc = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_ESC, keyStrokes, 16, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltEsc;

		// Create Ctrl-Esc macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 41,
                        RES.getString("KeyboardMacro_KEYCAP_ESC"));
		keyStrokes[2] =
				new KeyStroke(1, 224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		macroCtrlEsc = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_CTRL_ESC, keyStrokes, 17, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroCtrlEsc;

		// Create Alt-Space macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 44,
                        RES.getString("KeyboardMacro_KEYCAP_SPACE"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltSpace = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_SPACE, keyStrokes, 18, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltSpace;

		// Create Alt-ENTER macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 40,
                        RES.getString("KeyboardMacro_KEYCAP_ENTER"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltEnter = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_ENTER, keyStrokes, 19, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltEnter;

		// Create Alt-Hyphen macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 45,
                        RES.getString("KeyboardMacro_KEYCAP_HYPHEN"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltHyphen = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_HYPHEN, keyStrokes, 20, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltHyphen;

		// Create Alt-F4 macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 61,
                        RES.getString("KeyboardMacro_KEYCAP_F4"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltF4 = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_F4, keyStrokes, 21, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltF4;

		// Create Print Screen macro
		keyStrokes = new KeyStroke[1];

		keyStrokes[0] =
				new KeyStroke(2, 70,
                        RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
		macroPrintScreen = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_PRTSCRN, keyStrokes, 22, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroPrintScreen;

		// Create Alt-Print Screen macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 70,
                        RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
                        RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltPrintScreen = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_ALT_PRTSCRN, keyStrokes, 23, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltPrintScreen;

		// Create F1 macro
		keyStrokes = new KeyStroke[1];

		keyStrokes[0] =
				new KeyStroke(2, 58,
                        RES.getString("KeyboardMacro_KEYCAP_F1"));
		macroF1 = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_F1, keyStrokes, 24, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroF1;

		// Create Pause macro
		keyStrokes = new KeyStroke[1];

		keyStrokes[0] =
				new KeyStroke(2, 72,
                        RES.getString("KeyboardMacro_KEYCAP_PAUSE"));
		macroPause = new KeyboardMacro( "MACRO_"+(lTime++), MACRONAME_PAUSE, keyStrokes, 25, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroPause;

		// Create Tab macro
		keyStrokes = new KeyStroke[1];

		keyStrokes[0] =
				new KeyStroke(2, 43,
                        RES.getString("KeyboardMacro_KEYCAP_TAB"));
		// The names of the five extra macros are looked up from RES at call time, not through
		// MACRONAME constants. Icon -1 means no icon is assigned; only Tab and Ctrl-Enter among
		// the extras start on the toolbar.
		macroTab = new KeyboardMacro( "MACRO_"+(lTime++), RES.getString("KeyboardMacro_Macro_Tab"), keyStrokes, -1, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroTab;

		// Create Ctrl-Enter macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 40,
                        RES.getString("KeyboardMacro_KEYCAP_ENTER"));
		keyStrokes[2] =
				new KeyStroke(1, 224,
                        RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
		macroCtrlEnter = new KeyboardMacro( "MACRO_"+(lTime++), RES.getString("KeyboardMacro_Macro_Ctrl_Enter"), keyStrokes, -1, true, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroCtrlEnter;

		// Create SysReq macro
		keyStrokes = new KeyStroke[1];

		// Uses the same two numbers as the Print Screen stroke above; only the key cap string and
		// the macro name differ.
		keyStrokes[0] =
				new KeyStroke(2, 70,
						RES.getString("KeyboardMacro_KEYCAP_SYSREQ"));
		macroSysReq = new KeyboardMacro( "MACRO_"+(lTime++), RES.getString("KeyboardMacro_Macro_SysReq"), keyStrokes, -1, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroSysReq;

		// Create Alt-SysReq macro
		keyStrokes = new KeyStroke[3];

		keyStrokes[0] =
				new KeyStroke(0, 226,
						RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(2, 70,
						RES.getString("KeyboardMacro_KEYCAP_SYSREQ"));
		keyStrokes[2] =
				new KeyStroke(1, 226,
						RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltSysReq = new KeyboardMacro( "MACRO_"+(lTime++), RES.getString("KeyboardMacro_Macro_Alt_SysReq"), keyStrokes, -1, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltSysReq;

		// Create Alt-LShift-RShift-Esc macro
		keyStrokes = new KeyStroke[7];

		// Three modifiers nest the same way as two. Alt, left Shift and right Shift appear with 0,
		// Esc appears with 2, and then right Shift, left Shift and Alt appear with 1, so the last
		// key to appear with 0 is the first to appear with 1.
		keyStrokes[0] =
				new KeyStroke(0, 226,
						RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		keyStrokes[1] =
				new KeyStroke(0, 225,
						RES.getString("KeyboardMacro_KEYCAP_LSHIFT"));
		keyStrokes[2] =
				new KeyStroke(0, 229,
						RES.getString("KeyboardMacro_KEYCAP_RSHIFT"));
		keyStrokes[3] =
				new KeyStroke(2, 41,
						RES.getString("KeyboardMacro_KEYCAP_ESC"));
		keyStrokes[4] =
				new KeyStroke(1, 229,
						RES.getString("KeyboardMacro_KEYCAP_RSHIFT"));
		keyStrokes[5] =
				new KeyStroke(1, 225,
						RES.getString("KeyboardMacro_KEYCAP_LSHIFT"));
		keyStrokes[6] =
				new KeyStroke(1, 226,
						RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
		macroAltShiftShiftEsc = new KeyboardMacro( "MACRO_"+(lTime++), RES.getString("KeyboardMacro_Macro_Alt_LShift_RShift_Esc"), keyStrokes, -1, false, MACRO_KEYBOARD_TYPE_EN);
		macroArray[i++] = macroAltShiftShiftEsc;

		// All 17 slots are filled, in creation order.
		return macroArray;
	}
}
