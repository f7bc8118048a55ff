/*
 * Models one keyboard event of a macro as a KeyEvent key code plus a make (press) or break
 * (release) flag and a shift flag, and converts between macro text and such strokes.
 * convertTokenStringToKeyStrokes walks a text and hands each possible token to translateToken,
 * which compares it with strings built from the resource bundle and KeyEvent.getKeyText; any other
 * character goes through isShiftModified and translateToKeyStroke and becomes a make/break pair.
 * toString runs the other way, rendering a stroke as a plain character or as the text between the
 * IDS_KEYSTROKE_START and IDS_KEYSTROKE_END strings that translateToken accepts. Because of this,
 * toString and translateToken must produce and expect the same text.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Serializable; only the three instance fields make up a stroke's state, while RES, TRACE_CONTEXT
 * and the KS_ constants are static and are not written with it.
 */
public class KeyStroke implements Serializable
{

  /**
   * Loaded once during class initialization; every delimiter and key name used by toString and
   * translateToken is read from it by key. A missing key raises MissingResourceException at the
   * call that reads it, and a missing bundle fails class initialization.
   */
  private static ResourceBundle RES = ResourceBundle
      .getBundle("com.valtarex.video.Res");

  // trace string for context of trace messages
  private final static String TRACE_CONTEXT = "VideoViewer";

  /**
   * The KS_ values are character codes of shifted symbols on a US layout, not KeyEvent codes.
   * isShiftModified and translateToKeyStroke compare them against characters taken from macro
   * text, and translateToKeyStroke maps each one to the KeyEvent code of the key that produces it.
   * Several values coincide with codes of unrelated keys (KS_DOLLAR 36 equals VK_HOME, KS_PERCENT
   * 37 equals VK_LEFT), so they only make sense when applied to characters.
   */
  public static final int KS_QUESTION_MARK = 63;     // KeyEvent.VK_SLASH
  public static final int KS_TILDA = 126;  
  public static final int KS_EXCLAMATION = 33;  
  public static final int KS_AT = 64;
  public static final int KS_POUND = 35;
  public static final int KS_DOLLAR = 36;
  public static final int KS_PERCENT = 37;
  public static final int KS_CIRCUMFLEX = 94;
  public static final int KS_AMPERSAND = 38;
  public static final int KS_ASTERISK = 42;
  public static final int KS_LEFTPAREN = 40;
  public static final int KS_RIGHTPAREN = 41;
  public static final int KS_UNDERSCORE = 95;
  public static final int KS_PLUS = 43;
  public static final int KS_LEFT_BRACE = 123;
  public static final int KS_RIGHT_BRACE = 125;
  public static final int KS_VERTICAL_LINE = 124;
  /**
   * Colon shares the semicolon key: translateToKeyStroke maps 58 to VK_SEMICOLON, isShiftModified
   * reports it as shifted, and toString renders that shifted stroke back as ":".
   */
  public static final int KS_COLON = 58;     // KeyEvent.VK_SEMICOLON
  /**
   * Double quote and apostrophe both map to VK_QUOTE in translateToKeyStroke; only this one is
   * listed in isShiftModified, which is how the two characters stay distinguishable.
   */
  public static final int KS_DOUBLE_QUOTE = 34;     // KeyEvent.VK_QUOTE
  public static final int KS_LESS = 60;              // KeyEvent.VK_COMMA
  public static final int KS_GREATER = 62;           // KeyEvent.VK_PERIOD
  /**
   * The apostrophe and backquote are unshifted characters. They are absent from isShiftModified
   * and map to VK_QUOTE and VK_BACK_QUOTE without shift.
   */
  public static final int KS_QUOTE = 39;
  public static final int KS_BACK_QUOTE = 96;
  /**
   * Stores the keystroke. The keystroke uses the KeyEvent's keycodes
   */
  private int m_nKeyStroke;

  /**
   * true is key make code, false is key break code.
   */
  private boolean m_bKeyMake;

  /**
   * True only when the constructor that takes a shift argument received true for a key in its list
   * (letters, digits and the punctuation keys). toString uses it to choose between the shifted
   * symbol and the plain rendering.
   */
  private boolean m_bShiftModified;

  /**
   * KeyStroke constructor
   * 
   * @param bKeyMake true is key make code, false is key break code.
   * @param nKeyStroke The keystroke. The keystroke uses the KeyEvent's
   *            keycodes
   */
  public KeyStroke(boolean bKeyMake, int nKeyStroke)
  {
    // Strokes built here never carry shift, so toString always takes its unshifted branch for
    // them. convertTokenStringToKeyStrokes uses this constructor for keys that translateToken
    // recognised.
    m_nKeyStroke = nKeyStroke;
    m_bKeyMake = bKeyMake;
    m_bShiftModified = false;
  }

  /**
   * KeyStroke constructor
   * 
   * @param bKeyMake true is key make code, false is key break code.
   * @param nKeyStroke The keystroke. The keystroke uses the KeyEvent's
   *            keycodes
   * @param bShiftModified true if the nKeyStroke was shift modified
   */
  public KeyStroke(boolean bKeyMake, int nKeyStroke, boolean bShiftModified)
  {
    // The shift request is honoured only for keys that toString can render in shifted form. For
    // any other code, such as VK_ENTER, the flag is dropped, so the stroke renders with its plain
    // delimited name.
    if(!bShiftModified)
    {
      m_nKeyStroke = nKeyStroke;
      m_bShiftModified = false;
    }
    else
    {
      // the shift flag is only kept for keys that have a shifted form
      // (letters, numbers, punctuation marks)
       m_nKeyStroke = nKeyStroke;
       // Example: '!' arrives here as VK_1 with shift true, matches the VK_1 case, and later
       // renders as "!". VK_SPACE with shift true falls to default and ends up unshifted.
       switch(nKeyStroke)
       {
         case KeyEvent.VK_COMMA:
         case KeyEvent.VK_MINUS:
         case KeyEvent.VK_PERIOD:
         case KeyEvent.VK_SLASH:
         case KeyEvent.VK_0:
         case KeyEvent.VK_1:
         case KeyEvent.VK_2:
         case KeyEvent.VK_3:
         case KeyEvent.VK_4:
         case KeyEvent.VK_5:
         case KeyEvent.VK_6:
         case KeyEvent.VK_7:
         case KeyEvent.VK_8:
         case KeyEvent.VK_9:
         case KeyEvent.VK_SEMICOLON:
         case KeyEvent.VK_EQUALS:
         case KeyEvent.VK_A:
         case KeyEvent.VK_B:
         case KeyEvent.VK_C:
         case KeyEvent.VK_D:
         case KeyEvent.VK_E:
         case KeyEvent.VK_F:
         case KeyEvent.VK_G:
         case KeyEvent.VK_H:
         case KeyEvent.VK_I:
         case KeyEvent.VK_J:
         case KeyEvent.VK_K:
         case KeyEvent.VK_L:
         case KeyEvent.VK_M:
         case KeyEvent.VK_N:
         case KeyEvent.VK_O:
         case KeyEvent.VK_P:
         case KeyEvent.VK_Q:
         case KeyEvent.VK_R:
         case KeyEvent.VK_S:
         case KeyEvent.VK_T:
         case KeyEvent.VK_U:
         case KeyEvent.VK_V:
         case KeyEvent.VK_W:
         case KeyEvent.VK_X:
         case KeyEvent.VK_Y:
         case KeyEvent.VK_Z:
         case KeyEvent.VK_OPEN_BRACKET:
         case KeyEvent.VK_BACK_SLASH:
         case KeyEvent.VK_CLOSE_BRACKET:
         case KeyEvent.VK_BACK_QUOTE:
         case KeyEvent.VK_QUOTE:
           m_bShiftModified = true;
           break;
         default:
           m_bShiftModified = false;
           break;
       }
    
    }

    // Assigned after the branch so both paths record make or break the same way.
    m_bKeyMake = bKeyMake;

  }

  /**
   * KeyStroke copy constructor
   * 
   * @param ks - KeyStroke
   */
  public KeyStroke(KeyStroke ks)
  {
    // Copies all three primitive fields, so the copy renders identically. A later setKeyMake on
    // either object does not affect the other.
    this.m_nKeyStroke = ks.m_nKeyStroke;
    this.m_bKeyMake = ks.m_bKeyMake;
    this.m_bShiftModified = ks.m_bShiftModified;
  }

  /**
   * True for a press (make), false for a release (break); toString shows text for break strokes
   * only on the modifier keys.
   */
  public final boolean isKeyMake()
  {
    return m_bKeyMake;
  }

  /**
   * The only setter. Flipping the flag after construction changes what toString returns, because
   * most keys render empty text when the stroke is not a make.
   */
  public final void setKeyMake(boolean bKeyMake)
  {
    m_bKeyMake = bKeyMake;
  }

  /**
   * Returns the code stored at construction. This may be a numeric code without a named KeyEvent
   * constant, such as those translateToken assigns.
   */
  public final int getKeyStroke()
  {
    return m_nKeyStroke;
  }

  /**
   * Reports the flag as filtered by the constructor, not the value the caller passed in.
   */
  public final boolean isShiftModified()
  {
    return m_bShiftModified;
  }

  /**
   * Takes a character code from macro text, not a KeyEvent code. Uppercase letters count as
   * shifted because 'A'..'Z' share the values VK_A..VK_Z (65..90), while 'a' (97) does not.
   * Digits, unshifted punctuation, the apostrophe and the backquote all return false.
   */
  public static boolean isShiftModified(int nKey)
  {
    boolean bShiftModified = false;

    /*
     * When the shift key is used, this turns a key stroke a regular letter to a
     * capital letter. For all the numerical and punctuation keys, we end up
     * with a seperate symbol. These symbols are chosen based off of the
     * keystrokes generated by an American keyboard using shift modification.
     */

    if (((nKey >= KeyEvent.VK_A) && (nKey <= KeyEvent.VK_Z))
        || (nKey == KS_TILDA) || (nKey == KS_EXCLAMATION) || (nKey == KS_AT)
        || (nKey == KS_POUND) || (nKey == KS_DOLLAR) || (nKey == KS_PERCENT)
        || (nKey == KS_CIRCUMFLEX) || (nKey == KS_AMPERSAND)
        || (nKey == KS_ASTERISK) || (nKey == KS_LEFTPAREN)
        || (nKey == KS_RIGHTPAREN) || (nKey == KS_UNDERSCORE)
        || (nKey == KS_PLUS) || (nKey == KS_LEFT_BRACE)
        || (nKey == KS_RIGHT_BRACE) || (nKey == KS_VERTICAL_LINE)
        || (nKey == KS_COLON) || (nKey == KS_DOUBLE_QUOTE)
        || (nKey == KS_LESS) || (nKey == KS_GREATER) || (nKey == KS_QUESTION_MARK))
      bShiftModified = true;

    return bShiftModified;
  }

  /*
   * Returns a readable text representation of this key stroke
   */
  public String toString()
  {
    // Stays empty for break strokes of every key except the modifier cases below, so callers get
    // text only for presses.
    String strReturn = "";

    // Shift only survives construction for letters, digits and punctuation keys, and each of those
    // codes has a case in this switch. Its default case is therefore not reached by strokes built
    // through the constructors.
    if (m_bShiftModified)
    {

      switch (m_nKeyStroke)
      {
      /*
       * When holding down the shift key, these are the text representations
       * of the numerical and punctuation keys. These are based off of the
       * keystrokes generated by an American keyboard.
       */
      case KeyEvent.VK_BACK_SLASH:
        // The break sits outside the if, so a break stroke leaves the text empty instead of
        // falling into the next case.
        if (m_bKeyMake)
          strReturn = "|";
          break;
          
      case KeyEvent.VK_OPEN_BRACKET:
        if (m_bKeyMake)
          strReturn = "{";
          break;
          
      case KeyEvent.VK_CLOSE_BRACKET:
        if (m_bKeyMake)
          strReturn = "}";
          break;
          
      case KeyEvent.VK_PERIOD:
        if (m_bKeyMake)
          strReturn = ">";
        break;

      // The shifted backquote key gives the tilde; translateToKeyStroke chooses this same key for
      // '~'.
      case KeyEvent.VK_BACK_QUOTE:
        if (m_bKeyMake)
          strReturn = "~";
      break;
      
      case KeyEvent.VK_QUOTE:
        // Concatenating the char with an empty string turns it into a one-character String holding
        // a double quote.
        if (m_bKeyMake)
          strReturn = '"'+"";
      break; 
        
      case KeyEvent.VK_SLASH:
        if (m_bKeyMake)
          strReturn = "?";
        break;
        
      case KeyEvent.VK_SEMICOLON:
        if (m_bKeyMake)
          strReturn = ":";
        break;
        
      case KeyEvent.VK_COMMA:
        if (m_bKeyMake)
          strReturn = "<";
        break;

      // Digits follow the US layout: VK_0 gives ")", VK_1 gives "!" and so on up to VK_9 giving
      // "(". These are the inverses of translateToKeyStroke's symbol cases.
      case KeyEvent.VK_0:
        if (m_bKeyMake)
          strReturn = ")";
        break;

      case KeyEvent.VK_1:
        if (m_bKeyMake)
          strReturn = "!";
        break;

      case KeyEvent.VK_2:
        if (m_bKeyMake)
          strReturn = "@";
        break;

      case KeyEvent.VK_3:
        if (m_bKeyMake)
          strReturn = "#";
        break;

      case KeyEvent.VK_4:
        if (m_bKeyMake)
          strReturn = "$";
        break;

      case KeyEvent.VK_5:
        if (m_bKeyMake)
          strReturn = "%";
        break;

      case KeyEvent.VK_6:
        if (m_bKeyMake)
          strReturn = "^";
        break;

      case KeyEvent.VK_7:
        if (m_bKeyMake)
          strReturn = "&";
        break;

      case KeyEvent.VK_8:
        if (m_bKeyMake)
          strReturn = "*";
        break;

      case KeyEvent.VK_9:
        if (m_bKeyMake)
          strReturn = "(";
        break;

      case KeyEvent.VK_MINUS:
        if (m_bKeyMake)
          strReturn = "_";
        break;

      case KeyEvent.VK_EQUALS:
        if (m_bKeyMake)
          strReturn = "+";
        break;

      // Shifted letters render as KeyEvent.getKeyText of the code, the toolkit's text for that
      // key. The unshifted branch instead uses hard-coded lowercase literals.
      case KeyEvent.VK_A:
      case KeyEvent.VK_B:
      case KeyEvent.VK_C:
      case KeyEvent.VK_D:
      case KeyEvent.VK_E:
      case KeyEvent.VK_F:
      case KeyEvent.VK_G:
      case KeyEvent.VK_H:
      case KeyEvent.VK_I:
      case KeyEvent.VK_J:
      case KeyEvent.VK_K:
      case KeyEvent.VK_L:
      case KeyEvent.VK_M:
      case KeyEvent.VK_N:
      case KeyEvent.VK_O:
      case KeyEvent.VK_P:
      case KeyEvent.VK_Q:
      case KeyEvent.VK_R:
      case KeyEvent.VK_S:
      case KeyEvent.VK_T:
      case KeyEvent.VK_U:
      case KeyEvent.VK_V:
      case KeyEvent.VK_W:
      case KeyEvent.VK_X:
      case KeyEvent.VK_Y:
      case KeyEvent.VK_Z:
        if (m_bKeyMake)
          strReturn = KeyEvent.getKeyText(m_nKeyStroke);
        break;

      default:
        break;
      } // end switch
    }

    // end if
    else
    // not a shift modified key, or shift is not being held down
    {
      // Unshifted strokes fall into three groups: plain characters, delimited names for special
      // keys, and press/release names for modifiers.
      switch (m_nKeyStroke)
      {
      // Letters are written out as lowercase literals rather than taken from getKeyText, so an
      // uppercase letter only appears through the shifted branch.
      case KeyEvent.VK_A:
        if (m_bKeyMake)
          strReturn = "a";
        break;

      case KeyEvent.VK_B:
        if (m_bKeyMake)
          strReturn = "b";
        break;

      case KeyEvent.VK_C:
        if (m_bKeyMake)
          strReturn = "c";
        break;

      case KeyEvent.VK_D:
        if (m_bKeyMake)
          strReturn = "d";
        break;

      case KeyEvent.VK_E:
        if (m_bKeyMake)
          strReturn = "e";
        break;

      case KeyEvent.VK_F:
        if (m_bKeyMake)
          strReturn = "f";
        break;

      case KeyEvent.VK_G:
        if (m_bKeyMake)
          strReturn = "g";
        break;

      case KeyEvent.VK_H:
        if (m_bKeyMake)
          strReturn = "h";
        break;

      case KeyEvent.VK_I:
        if (m_bKeyMake)
          strReturn = "i";
        break;

      case KeyEvent.VK_J:
        if (m_bKeyMake)
          strReturn = "j";
        break;

      case KeyEvent.VK_K:
        if (m_bKeyMake)
          strReturn = "k";
        break;

      case KeyEvent.VK_L:
        if (m_bKeyMake)
          strReturn = "l";
        break;

      case KeyEvent.VK_M:
        if (m_bKeyMake)
          strReturn = "m";
        break;

      case KeyEvent.VK_N:
        if (m_bKeyMake)
          strReturn = "n";
        break;

      case KeyEvent.VK_O:
        if (m_bKeyMake)
          strReturn = "o";
        break;

      case KeyEvent.VK_P:
        if (m_bKeyMake)
          strReturn = "p";
        break;

      case KeyEvent.VK_Q:
        if (m_bKeyMake)
          strReturn = "q";
        break;

      case KeyEvent.VK_R:
        if (m_bKeyMake)
          strReturn = "r";
        break;

      case KeyEvent.VK_S:
        if (m_bKeyMake)
          strReturn = "s";
        break;

      case KeyEvent.VK_T:
        if (m_bKeyMake)
          strReturn = "t";
        break;

      case KeyEvent.VK_U:
        if (m_bKeyMake)
          strReturn = "u";
        break;

      case KeyEvent.VK_V:
        if (m_bKeyMake)
          strReturn = "v";
        break;

      case KeyEvent.VK_W:
        if (m_bKeyMake)
          strReturn = "w";
        break;

      case KeyEvent.VK_X:
        if (m_bKeyMake)
          strReturn = "x";
        break;

      case KeyEvent.VK_Y:
        if (m_bKeyMake)
          strReturn = "y";
        break;

      case KeyEvent.VK_Z:
        if (m_bKeyMake)
          strReturn = "z";
        break;

      // Space renders as a literal blank so it reads as typed text, not as a delimited name.
      case KeyEvent.VK_SPACE:
        if (m_bKeyMake)
          strReturn = " ";
        break;

      // The minus key's text comes from the bundle under IDS_MINUS_SIGN instead of a literal.
      case KeyEvent.VK_MINUS:
        if (m_bKeyMake)
          strReturn = RES.getString("IDS_MINUS_SIGN");
        break;

      // The plain backquote key renders as the backquote character; with shift it renders as "~"
      // instead.
      case KeyEvent.VK_BACK_QUOTE:
        if (m_bKeyMake)
          strReturn = "`";
      break;
      
      // The plain quote key renders as an apostrophe; the shifted branch renders the same key as a
      // double quote.
      case KeyEvent.VK_QUOTE:
        if (m_bKeyMake)
          strReturn = "'"+"";
      break;
        
      // These keys render as IDS_KEYSTROKE_START + getKeyText(code) + IDS_KEYSTROKE_END.
      // translateToken builds its candidates for single-code keys in this same form before
      // comparing.
      case KeyEvent.VK_CAPS_LOCK:
      case KeyEvent.VK_END:
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_ESCAPE:
      case KeyEvent.VK_F1:
      case KeyEvent.VK_F2:
      case KeyEvent.VK_F3:
      case KeyEvent.VK_F4:
      case KeyEvent.VK_F5:
      case KeyEvent.VK_F6:
      case KeyEvent.VK_F7:
      case KeyEvent.VK_F8:
      case KeyEvent.VK_F9:
      case KeyEvent.VK_F10:
      case KeyEvent.VK_F11:
      case KeyEvent.VK_F12:
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_NUM_LOCK:
      case KeyEvent.VK_NUMPAD0:
      case KeyEvent.VK_NUMPAD1:
      case KeyEvent.VK_NUMPAD2:
      case KeyEvent.VK_NUMPAD3:
      case KeyEvent.VK_NUMPAD4:
      case KeyEvent.VK_NUMPAD5:
      case KeyEvent.VK_NUMPAD6:
      case KeyEvent.VK_NUMPAD7:
      case KeyEvent.VK_NUMPAD8:
      case KeyEvent.VK_NUMPAD9:
      case KeyEvent.VK_SCROLL_LOCK:
      case KeyEvent.VK_DELETE:
      case KeyEvent.VK_TAB:
      case KeyEvent.VK_BACK_SPACE:
      case KeyEvent.VK_PAUSE:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_INSERT:
      case KeyEvent.VK_PRINTSCREEN:
      // Numeric codes without a named KeyEvent constant here take the same delimited getKeyText
      // rendering as the named keys above.
      case 156:
      case 242:
      case 516:
      case 61440:
      case 61441:
      case 61442:
      case 61443:
      case 61444:
      case 61445:
      case 61446:
      case 61447:
      case 65481:
      case 65482:
      case 65483:
      case 65485:
      case 65487:
      case 65488:
      case 65489:
      // Only make strokes get text. The break stands outside the if, so break strokes leave the
      // switch with the empty string.
      if (m_bKeyMake)
        strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(m_nKeyStroke)) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
        
      // For 417792 to 417797, getKeyText is not used; the name is read from the bundle. Each of
      // these six codes has a translateToken branch that maps the same bundle name back to it.
      case 417792:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_HENKEN")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;   

      case 417793:  
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_MUHENKAN")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;
      
      case 417794:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_HANZEN")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;
      
      case 417795:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_YEN")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;
         
      case 417796:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_WINDOWS_START_MENU")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;
         
      case 417797:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_WINDOWS_APP_MENU")) + (RES.getString("IDS_KEYSTROKE_END"));
         break;
      
      // These codes also take their display names from the bundle, wrapped in the same start and
      // end markers as the other special keys.
      case 414854:
          if (m_bKeyMake)
            strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_OPEN_EXECUTE")) + (RES.getString("IDS_KEYSTROKE_END"));
          break;
       
      case 414852:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_FRONT")) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
        
      case 414866:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_VOL_PLUS")) + (RES.getString("IDS_KEYSTROKE_END"));
        break;

      case 414867:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_VOL_MINUS")) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
        
      case 414864:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_MUTE")) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
        
      case 414865:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_POWER_SLEEP")) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
        
      // 414868 reuses the toolkit text of code 156 inside the delimiters; translateToken maps that
      // same text to 414868.
      case 414868:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(156)) + (RES.getString("IDS_KEYSTROKE_END"));
        break;

      // The arrow keys get the delimited getKeyText form, and translateToken has a matching branch
      // for each of the four.
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_LEFT:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(m_nKeyStroke)) + (RES.getString("IDS_KEYSTROKE_END"));
        break;
      
      // The numpad minus and plus codes use bundle names, which translateToken maps back to 417806
      // and 417807.
      case 417806:
            if (m_bKeyMake)
              strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_NUMPAD_MINUS")) + (RES.getString("IDS_KEYSTROKE_END"));
            break;
            
      case 417807:
            if (m_bKeyMake)
              strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_NUMPAD_PLUS")) + (RES.getString("IDS_KEYSTROKE_END"));
            break;
        
      // Modifiers are the only keys whose break strokes produce text. IDS_PRESS_ or IDS_RELEASE_
      // replaces the end marker, matching translateToken's press and release candidates, which
      // yield make-only or break-only tokens.
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_SHIFT:
      // 65480 is rendered like the modifiers, with separate press and release text, and
      // translateToken parses both forms.
      case 65480:
        if (m_bKeyMake)
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(m_nKeyStroke)) + (RES.getString("IDS_PRESS_"));
        else
          strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(m_nKeyStroke)) + (RES.getString("IDS_RELEASE_"));
          break;
        
      // Left and right shift, alt and control use bundle names plus the press or release suffix.
      // The codes 417798 to 417803 match the values translateToken assigns to those names.
      case 417802:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_LEFT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_LEFT")) + (RES.getString("IDS_RELEASE_"));
         break;
     
      case 417803:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_RIGHT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_RIGHT")) + (RES.getString("IDS_RELEASE_"));
         break;
         
      case 417798:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_LEFT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_LEFT")) + (RES.getString("IDS_RELEASE_"));
         break;
        
      case 417799:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_RIGHT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_RIGHT")) + (RES.getString("IDS_RELEASE_"));
         break;
        
      case 417800:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_LEFT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_LEFT")) + (RES.getString("IDS_RELEASE_"));
         break;
        
      case 417801:
         if (m_bKeyMake)
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_RIGHT")) + (RES.getString("IDS_PRESS_"));
         else
           strReturn = (RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_RIGHT")) + (RES.getString("IDS_RELEASE_"));
         break;
      // Any other code, including digits and unshifted punctuation keys such as VK_COMMA, shows
      // getKeyText for a make and nothing for a break.
      default:
        /*
         * In the event that none of the above special keys are found, we still want 
         * the text to be displayed correctly in the text box.
         */
        if(m_bKeyMake)
          strReturn = KeyEvent.getKeyText(m_nKeyStroke);
        break;
      }// end switch
    }// end else
    return strReturn;
  }// end toString

  /**
   * This function is used to translate the macro text to a KeyboardMacroToken.
   * If it fails, it returns false. If it fails, it does not modify the
   * KeyboardMacroToken.
   * 
   * @param macroToken a KeyboardMacroToken to translate.
   * @return boolean true if it succeeded, false if it failed and no
   *         modifications were done to the token
   */
  public static boolean translateToken(KeyboardMacroToken macroToken)
  {
    // Stays false unless one branch below matches, in which case that branch has already written
    // both codes and shortened the name.
    boolean bReturn = false;

    /**
     * The following section of code is used to determine whether it encounters
     * key presses in the macroToken name. If found, the value is changed with
     * the appropriated key
     */
    String tempKeyName;

    // Rejects early when the name does not begin with the first character of the start marker.
    // Only that single character is checked here; the full comparisons below verify the rest of
    // the marker.
    try
    {
      if (macroToken.getKeyStrokesName().charAt(0) != (RES.getString("IDS_KEYSTROKE_START")).charAt(0))
      {
        return false;
      }
    }
    catch (NullPointerException eNull)
    {
      // A NullPointerException while reading the name, from a null token or a null name, is logged
      // and reported as an ordinary failure.
      Trace.logError(KeyStroke.TRACE_CONTEXT, "(KeyStroke translateToken) macroToken is null", eNull);
      return false;
    }
    catch (StringIndexOutOfBoundsException eOutOfBounds)
    {
      // An empty name has no character at index 0; this is logged and treated as a failure,
      // leaving the token unchanged.
      Trace.logError(KeyStroke.TRACE_CONTEXT, "(KeyStroke translateToken) string index out of bounds", eOutOfBounds);
      return false;
    }

    // Finds the first end marker anywhere in the name. If there is none, nothing can match, and
    // the token is returned unchanged.
    int nFound = macroToken.getKeyStrokesName().indexOf((RES.getString("IDS_KEYSTROKE_END")));

    if (nFound < 0)
    {
      return false;
    }

    // Keeps characters 0 through nFound inclusive, that is, everything up to and including the
    // first character of the first end marker. Example: with a one-character end marker found at
    // index 5, nFound is 5 and the first six characters become tempKeyName.
    tempKeyName = macroToken.getKeyStrokesName().substring(0, nFound + 1);

    // Each candidate is the start marker + key text + end marker (or + IDS_PRESS_ / IDS_RELEASE_
    // for modifiers), compared ignoring case, and the first match in this chain wins. A candidate
    // can match only if its length is nFound + 1, so it must end exactly at the first end-marker
    // position.
    if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_BACK_SPACE)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // Ordinary keys get the same make and break code, so convertTokenStringToKeyStrokes emits a
      // press followed by a release. The name is then cut to the text after position nFound so the
      // caller can continue from there.
      macroToken.setKeyMake(KeyEvent.VK_BACK_SPACE);
      macroToken.setKeyBreak(KeyEvent.VK_BACK_SPACE);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_TAB)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_TAB);
      macroToken.setKeyBreak(KeyEvent.VK_TAB);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_ENTER)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_ENTER);
      macroToken.setKeyBreak(KeyEvent.VK_ENTER);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_SHIFT)) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      // Press form of a modifier: only the make code is set, and break is -1, which
      // convertTokenStringToKeyStrokes skips. The key therefore stays down until a later release
      // token.
      macroToken.setKeyMake(KeyEvent.VK_SHIFT);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_SHIFT)) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      // Release form: make is -1 and break holds the code, producing a single release stroke.
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(KeyEvent.VK_SHIFT);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_LEFT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      // Left and right shift map to 417802 and 417803 through their bundle names, the same values
      // toString renders under those names.
      macroToken.setKeyMake(417802);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_LEFT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417802);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_RIGHT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      macroToken.setKeyMake(417803);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SHIFT_RIGHT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417803);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_CONTROL)) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      // Control follows the same press/release pattern: the generic key uses VK_CONTROL and the
      // sided forms use 417800 and 417801.
      macroToken.setKeyMake(KeyEvent.VK_CONTROL);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_CONTROL)) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(KeyEvent.VK_CONTROL);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_LEFT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      macroToken.setKeyMake(417800);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_LEFT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417800);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_RIGHT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      macroToken.setKeyMake(417801);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_CTRL_RIGHT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417801);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_ALT)) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      // Alt follows the same pattern: the generic key uses VK_ALT and the sided forms use 417798
      // and 417799.
      macroToken.setKeyMake(KeyEvent.VK_ALT);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_ALT)) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(KeyEvent.VK_ALT);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_LEFT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      macroToken.setKeyMake(417798);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_LEFT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417798);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_RIGHT")) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      macroToken.setKeyMake(417799);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_ALT_RIGHT")) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(417799);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_PAUSE)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // From here on, most single-code keys are matched against whatever KeyEvent.getKeyText
      // returns at run time, which is also the text toString produced for them.
      macroToken.setKeyMake(KeyEvent.VK_PAUSE);
      macroToken.setKeyBreak(KeyEvent.VK_PAUSE);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_CAPS_LOCK)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_CAPS_LOCK);
      macroToken.setKeyBreak(KeyEvent.VK_CAPS_LOCK);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_ESCAPE)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_ESCAPE);
      macroToken.setKeyBreak(KeyEvent.VK_ESCAPE);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_PAGE_UP)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_PAGE_UP);
      macroToken.setKeyBreak(KeyEvent.VK_PAGE_UP);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_PAGE_DOWN)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_PAGE_DOWN);
      macroToken.setKeyBreak(KeyEvent.VK_PAGE_DOWN);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_END)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_END);
      macroToken.setKeyBreak(KeyEvent.VK_END);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_HOME)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_HOME);
      macroToken.setKeyBreak(KeyEvent.VK_HOME);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_LEFT)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_LEFT);
      macroToken.setKeyBreak(KeyEvent.VK_LEFT);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_UP)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_UP);
      macroToken.setKeyBreak(KeyEvent.VK_UP);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_RIGHT)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_RIGHT);
      macroToken.setKeyBreak(KeyEvent.VK_RIGHT);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_DOWN)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_DOWN);
      macroToken.setKeyBreak(KeyEvent.VK_DOWN);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUM_LOCK)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUM_LOCK);
      macroToken.setKeyBreak(KeyEvent.VK_NUM_LOCK);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_SCROLL_LOCK)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_SCROLL_LOCK);
      macroToken.setKeyBreak(KeyEvent.VK_SCROLL_LOCK);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_PRINTSCREEN)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_PRINTSCREEN);
      macroToken.setKeyBreak(KeyEvent.VK_PRINTSCREEN);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_INSERT)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_INSERT);
      macroToken.setKeyBreak(KeyEvent.VK_INSERT);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_DELETE)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_DELETE);
      macroToken.setKeyBreak(KeyEvent.VK_DELETE);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_HENKEN")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // Keys named from the bundle map back to the numeric codes that toString renders under those
      // names.
      macroToken.setKeyMake(417792);
      macroToken.setKeyBreak(417792);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_MUHENKAN")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417793);
      macroToken.setKeyBreak(417793);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(242)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // 242 and 516 are matched through their getKeyText form, as in toString's grouped case.
      macroToken.setKeyMake(242);
      macroToken.setKeyBreak(242);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_HANZEN")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417794);
      macroToken.setKeyBreak(417794);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_YEN")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417795);
      macroToken.setKeyBreak(417795);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(516)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(516);
      macroToken.setKeyBreak(516);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_WINDOWS_START_MENU")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417796);
      macroToken.setKeyBreak(417796);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_WINDOWS_APP_MENU")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417797);
      macroToken.setKeyBreak(417797);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65480)) + (RES.getString("IDS_PRESS_"))) == 0)
    {
      // 65480 has press and release forms like the modifiers: one sets only make, the other only
      // break.
      macroToken.setKeyMake(65480);
      macroToken.setKeyBreak(-1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65480)) + (RES.getString("IDS_RELEASE_"))) == 0)
    {
      macroToken.setKeyMake(-1);
      macroToken.setKeyBreak(65480);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65482)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65482);
      macroToken.setKeyBreak(65482);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(156)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // The getKeyText text of code 156 maps to 414868, the code whose toString uses that same
      // text.
      macroToken.setKeyMake(414868);
      macroToken.setKeyBreak(414868);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_FRONT")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(414852);
      macroToken.setKeyBreak(414852);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65481)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65481);
      macroToken.setKeyBreak(65481);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65489)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65489);
      macroToken.setKeyBreak(65489);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65485)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65485);
      macroToken.setKeyBreak(65485);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65487)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65487);
      macroToken.setKeyBreak(65487);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(65488)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(65488);
      macroToken.setKeyBreak(65488);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_SUN_POWER_SLEEP")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(414865);
      macroToken.setKeyBreak(414865);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F1)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // Function keys F1 to F12 each map to their own VK code for both make and break.
      macroToken.setKeyMake(KeyEvent.VK_F1);
      macroToken.setKeyBreak(KeyEvent.VK_F1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F2)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F2);
      macroToken.setKeyBreak(KeyEvent.VK_F2);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F3)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F3);
      macroToken.setKeyBreak(KeyEvent.VK_F3);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F4)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F4);
      macroToken.setKeyBreak(KeyEvent.VK_F4);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F5)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F5);
      macroToken.setKeyBreak(KeyEvent.VK_F5);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F6)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F6);
      macroToken.setKeyBreak(KeyEvent.VK_F6);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F7)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F7);
      macroToken.setKeyBreak(KeyEvent.VK_F7);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F8)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F8);
      macroToken.setKeyBreak(KeyEvent.VK_F8);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F9)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F9);
      macroToken.setKeyBreak(KeyEvent.VK_F9);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F10)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F10);
      macroToken.setKeyBreak(KeyEvent.VK_F10);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F11)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F11);
      macroToken.setKeyBreak(KeyEvent.VK_F11);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_F12)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_F12);
      macroToken.setKeyBreak(KeyEvent.VK_F12);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61440)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // The codes 61440 to 61447 are matched through their getKeyText form, as toString renders
      // them.
      macroToken.setKeyMake(61440);
      macroToken.setKeyBreak(61440);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61441)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61441);
      macroToken.setKeyBreak(61441);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61442)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61442);
      macroToken.setKeyBreak(61442);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61443)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61443);
      macroToken.setKeyBreak(61443);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61444)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61444);
      macroToken.setKeyBreak(61444);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61445)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61445);
      macroToken.setKeyBreak(61445);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61446)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61446);
      macroToken.setKeyBreak(61446);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(61447)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(61447);
      macroToken.setKeyBreak(61447);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD0)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // Numpad digits map to VK_NUMPAD0..VK_NUMPAD9 through getKeyText, so the accepted spelling
      // is the toolkit's numpad key text.
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD0);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD0);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD1)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD1);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD1);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD2)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD2);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD2);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD3)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD3);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD3);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD4)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD4);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD4);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD5)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD5);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD5);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD6)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD6);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD6);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD7)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD7);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD7);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD8)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD8);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD8);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (KeyEvent.getKeyText(KeyEvent.VK_NUMPAD9)) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(KeyEvent.VK_NUMPAD9);
      macroToken.setKeyBreak(KeyEvent.VK_NUMPAD9);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_NUMPAD_MINUS")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      // Numpad minus and plus are matched by bundle name rather than getKeyText.
      macroToken.setKeyMake(417806);
      macroToken.setKeyBreak(417806);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    else if (tempKeyName.compareToIgnoreCase((RES.getString("IDS_KEYSTROKE_START")) + (RES.getString("IDS_KEYSTROKE_NUMPAD_PLUS")) + (RES.getString("IDS_KEYSTROKE_END"))) == 0)
    {
      macroToken.setKeyMake(417807);
      macroToken.setKeyBreak(417807);

      // update the values
      macroToken.setKeyStrokesName(macroToken.getKeyStrokesName().substring(nFound + 1));

      bReturn = true;
    }
    
    // False means no branch matched, and neither the token's codes nor its name were changed.
    return bReturn;
  }

  /**
   * This function will translate an App keystroke, (nChar) into a KeyStroke
   * number that is used within this object. It uses the standard KeyEvent key
   * codes for its keystroke.
   * 
   * @param nChar a keyboard character
   * @return a KeyStroke number, the keyboard key of the given character
   */
  public static int translateToKeyStroke(int nChar)
  {
    // 0 is returned for any character that no branch below handles, such as a tab or a non-ASCII
    // letter.
    int nReturn = 0;

    // Lowercase letters map to their key code by removing the 0x20 case bit: 'a' is 97, and 97 -
    // 32 = 65, which is VK_A.
    if ((nChar >= 'a') && (nChar <= 'z'))
    {
      nReturn = nChar - 0x20;
    }
    else if (((nChar >= KeyEvent.VK_A) && (nChar <= KeyEvent.VK_Z))
        || ((nChar >= KeyEvent.VK_0) && (nChar <= KeyEvent.VK_9)))
    {
      // Uppercase letters and digits already equal VK_A..VK_Z and VK_0..VK_9 (65..90 and 48..57),
      // so they pass through. isShiftModified supplies the shift for the uppercase ones.
      nReturn = nChar;
    }
    else
    {
      // Shifted symbols map to the key that produces them on a US layout; the shift itself is
      // recorded separately by isShiftModified.
      switch (nChar)
      {
      // Example: '!' (33) gives VK_1, and with shift set, toString renders VK_1 back as "!".
      case KS_EXCLAMATION:
        nReturn = KeyEvent.VK_1;
        break;

      case KS_DOUBLE_QUOTE:
        nReturn = KeyEvent.VK_QUOTE; // shift modified
        break;

      case KS_POUND:
        nReturn = KeyEvent.VK_3;
        break;

      case KS_DOLLAR:
        nReturn = KeyEvent.VK_4;
        break;

      case KS_PERCENT:
        nReturn = KeyEvent.VK_5;
        break;

      case KS_CIRCUMFLEX:
        nReturn = KeyEvent.VK_6;
        break;

      case KS_AMPERSAND:
        nReturn = KeyEvent.VK_7;
        break;

      case KS_ASTERISK:
        nReturn = KeyEvent.VK_8;
        break;

      case KS_LEFTPAREN:
        nReturn = KeyEvent.VK_9;
        break;

      case KS_RIGHTPAREN:
        nReturn = KeyEvent.VK_0;
        break;

      case KS_AT:
        nReturn = KeyEvent.VK_2;
        break;

      // Underscore becomes the minus key; toString's shifted VK_MINUS case renders it back as "_".
      case KS_UNDERSCORE:
        nReturn = KeyEvent.VK_MINUS;
        break;

      case KS_VERTICAL_LINE:
        nReturn = KeyEvent.VK_BACK_SLASH;
        break;

      case KS_LESS:
        nReturn = KeyEvent.VK_COMMA;
        break;

      case KS_GREATER:
        nReturn = KeyEvent.VK_PERIOD;
        break;

      case KS_COLON:
        nReturn = KeyEvent.VK_SEMICOLON;
        break;

      // The apostrophe (39) becomes VK_QUOTE without shift, so it renders as "'" rather than the
      // double quote.
      case KS_QUOTE:
        nReturn = KeyEvent.VK_QUOTE;
        break;

      case KS_BACK_QUOTE:
        nReturn = KeyEvent.VK_BACK_QUOTE;
        break;
        
      // These unshifted punctuation characters already equal their KeyEvent codes (',' is 44, like
      // VK_COMMA; ' ' is 32, like VK_SPACE), so they pass through unchanged.
      case KeyEvent.VK_COMMA: 
      case KeyEvent.VK_MINUS: 
      case KeyEvent.VK_PERIOD: 
      case KeyEvent.VK_EQUALS: 
      case KeyEvent.VK_SEMICOLON: 
      case KeyEvent.VK_SLASH:
      case KeyEvent.VK_SPACE:
      case KeyEvent.VK_OPEN_BRACKET:
      case KeyEvent.VK_CLOSE_BRACKET:
      case KeyEvent.VK_BACK_SLASH:
      case KeyEvent.VK_QUOTE:
      case KeyEvent.VK_BACK_QUOTE:
        nReturn = nChar;
        break;
    
      // Tilde becomes the backquote key; with shift, toString renders it as "~".
      case KS_TILDA:
        nReturn = KeyEvent.VK_BACK_QUOTE;
        break;
        
      case KS_PLUS:
        nReturn = KeyEvent.VK_EQUALS;
        break;
        
      case KS_LEFT_BRACE:
        nReturn = KeyEvent.VK_OPEN_BRACKET;
        break;
        
      case KS_RIGHT_BRACE:
        nReturn = KeyEvent.VK_CLOSE_BRACKET;
        break;
        
      // The question mark becomes the slash key, which toString's shifted VK_SLASH case renders
      // back as "?".
      case KS_QUESTION_MARK:
        nReturn = KeyEvent.VK_SLASH;
        break;
      }// end switch
    }// end else

    return nReturn;
  }
  
  /**
   * This function will take in a given text string, and return a Vector of KeyStrokes.
   * This Vector can be used by an object that can send key strokes when the text string
   * contains tokens.
   * A token starts with '<' and encloses the name of a keyboard key.
   * 
   * @param strTokenText text that may contain keyboard key name tokens
   * @return Vector containing KeyStroke objects
   */
  public static Vector convertTokenStringToKeyStrokes(String strTokenText)
  {
     // Collects KeyStroke objects in the order they should be sent. Every iteration removes at
     // least one character, so the loop ends once the text is used up.
     Vector         strokesVector = new Vector();
     KeyboardMacroToken macroToken;
     boolean        bShiftModified;
     int            nKey;
      
    // go through all the characters in the string, and build a table of key strokes
    while (strTokenText.length() > 0)
    {
      // A leading '<' triggers a token attempt on the whole remaining text; any other character is
      // typed directly.
      if (strTokenText.charAt(0) == '<') // then we have a potential token
      {
        Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) start of potential token detected");

        // The token wraps the entire remaining text with both codes -1. On success, translateToken
        // replaces the codes and cuts the name after the token.
        macroToken = new KeyboardMacroToken(-1, -1, strTokenText);

        Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) macroToken name:" + macroToken.getKeyStrokesName());

        if (KeyStroke.translateToken(macroToken)) // if it succeed
        {
          Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) translate token succeeded");

          // A negative code marks a half the token does not carry. Press tokens add only the make
          // stroke, release tokens only the break, and other keys add both, make first.
          if (macroToken.getKeyMake() >= 0)
          {
            // Built with the two-argument constructor, so strokes from tokens never carry shift.
            strokesVector.add(new KeyStroke(true, macroToken.getKeyMake()));
          }

          // After the break stroke, the loop continues from the name translateToken stored, which
          // is the text following the token.
          if (macroToken.getKeyBreak() >= 0)
          {
            strokesVector.add(new KeyStroke(false, macroToken.getKeyBreak()));
          }

          // get the string of the next part of the command
          strTokenText = macroToken.getKeyStrokesName();
        }
        else  // else translate as regular characters
        {
          // When no token matches, the '<' is typed as an ordinary character: isShiftModified('<')
          // is true and translateToKeyStroke gives VK_COMMA, which toString renders as "<".
          Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) translate token failed");

          bShiftModified = KeyStroke.isShiftModified(strTokenText.charAt(0));
    
          Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) bShiftModified:" + bShiftModified);

          nKey = KeyStroke.translateToKeyStroke(strTokenText.charAt(0));
    
          Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) char:" + strTokenText.charAt(0) + " nKey:" + nKey);

          // The character becomes a press and a release of the same key with the same shift flag;
          // the constructor drops shift for keys without a shifted form.
          strokesVector.add(new KeyStroke(true, nKey,bShiftModified));
          strokesVector.add(new KeyStroke(false, nKey,bShiftModified));
    
          // Drops exactly the one character just typed, so the rest of the text, including any
          // later '<', is examined again.
          strTokenText = strTokenText.substring(1);
        }
      }// end if - we have a potential name - translate it, else it is a regular character.
      else // insert normally
      {
        // Example: 'H' (72) is shifted and maps to 72 (VK_H); 'h' (104) is not shifted and maps to
        // 104 - 32 = 72. Both press the same key and differ only in the shift flag.
        bShiftModified = KeyStroke.isShiftModified(strTokenText.charAt(0));
    
        Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) bShiftModified:" + bShiftModified);

        nKey = KeyStroke.translateToKeyStroke(strTokenText.charAt(0));
    
        Trace.logInfo(KeyStroke.TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) char:" + strTokenText.charAt(0) + " nKey:" + nKey);
    
        // The pair is make then break, so the receiver sees a full key press for each character.
        strokesVector.add(new KeyStroke(true, nKey,bShiftModified));
        strokesVector.add(new KeyStroke(false, nKey,bShiftModified));
    
        // Removing one character per pass guarantees progress toward the empty-string exit of the
        // loop.
        strTokenText = strTokenText.substring(1);
      }// end else
    }// end while

    // Empty input returns an empty Vector; a null input fails on length() with a
    // NullPointerException before the loop starts.
    return strokesVector;
  }// end convertTokenStringToKeyStrokes
}
