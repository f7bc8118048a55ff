package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Maps Java key events to KVM USB key codes using a per-language table chosen from the override or
 * the component's input locale.
 */
class KeyTranslator implements InterfaceKeyCodes  {
    public static final String TRACE_CONTEXT = "KeyTranslator";

    /**
     * Key translator constructor
     * 
     * @param  cComponent       the component whose input context supplies the locale
     */
    public KeyTranslator(Component cComponent)
    {
        // save the component
        m_cComponent = cComponent; 

        // check the system properties for the locale override
        String szLocale = System.getProperty("com.valtarex.video.locale");
        
        // if there is an override..
        if (szLocale != null) 
        {
            // finds the locale
            if ( szLocale.equalsIgnoreCase("eng") )
                m_lOverrideLocale = new Locale("en","EN");
            else if ( szLocale.equalsIgnoreCase("spa") )
                m_lOverrideLocale = new Locale("es","ES");
            else if ( szLocale.equalsIgnoreCase("fra") )
                m_lOverrideLocale = new Locale("fr","FR");
            else if ( szLocale.equalsIgnoreCase("deu") )
                m_lOverrideLocale = new Locale("de","DE");
            else if ( szLocale.equalsIgnoreCase("ita") )
                m_lOverrideLocale = new Locale("it","IT");
            else {
                Trace.logError(TRACE_CONTEXT, " Specified input locale ("+szLocale+") is not supported and will be ignored.");
            }
            
            if (m_lOverrideLocale != null) {
                // log it 
                Trace.logError(TRACE_CONTEXT, " Setting local override to (" + m_lOverrideLocale.getDisplayName() + ").");
            }
        
        }
    }

    /**
     * Translates a Java Key to a USB key
     * 
     * @param   nKey   the key code to translate
     * @return  a value to send as KVM USB enumerated code
     */
    public int translateJavaKeyToUSB(int nKey)
    {
        // Passing character 0 and location 0 makes KeyIdentifier use the standard location and an
        // empty character, so only positive key codes can match.
        return translateJavaKeyToUSB(nKey, (char) 0, 0);
    }

    /**
     * Translates a Java Key to a USB key
     * 
     * @param   nKeyCode       the key code to translate
     * @param   cKeyChar       the key character
     * @param   nKeyLocation   the key location
     * @return  a value to send as KVM USB enumerated code
     */
    public int translateJavaKeyToUSB(int nKeyCode, char cKeyChar, int nKeyLocation)
    {
        int nUsbKey = 0;

        // Logs the raw key code on every call before the locale is resolved.
        Trace.logInfo("VideoViewerTrace", "DSKeyTranslator.translateKeyUnicodeToUSB nUnicodeKey:"+nKeyCode);

        // if this application is being launched with the locale override selected, use it.
        Locale cInputLocale = (m_lOverrideLocale != null ? m_lOverrideLocale : m_cComponent.getInputContext().getLocale());

        // if there is no local set, then we just don't know what to do
        if (cInputLocale == null) {
            // -1 is returned only when no locale is available; an unmapped key returns 0 instead.
            return -1;
        }

        Trace.logInfo(TRACE_CONTEXT, " Input locale: " + cInputLocale.getISO3Language());

        // Reference comparison: the table is rebuilt only when a different Locale object is seen,
        // and a locale equal in value but a new object still triggers the lookup again.
        if ( m_lCurrentLocale != cInputLocale ) {
            // find the mapping tree.
            String szLanguageISO3 = cInputLocale.getISO3Language();

            Trace.logInfo(TRACE_CONTEXT, " Locale language changed to: "+szLanguageISO3);

            if ( szLanguageISO3.equalsIgnoreCase("eng") )
            {
                m_anKeyMap = KeyTranslatorMapping.eng_MAPPING;
            }
            else if ( szLanguageISO3.equalsIgnoreCase("deu") )
            {
                m_anKeyMap = KeyTranslatorMapping.deu_MAPPING;
            }
            else if ( szLanguageISO3.equalsIgnoreCase("fra") )
            {
                m_anKeyMap = KeyTranslatorMapping.fra_MAPPING;
            }
            else if ( szLanguageISO3.equalsIgnoreCase("ita") )
            {
                m_anKeyMap = KeyTranslatorMapping.ita_MAPPING;
            }
            else if ( szLanguageISO3.equalsIgnoreCase("spa") )
            {
                m_anKeyMap = KeyTranslatorMapping.spa_MAPPING;
            }
            else // use eng as default
            {
                m_anKeyMap = KeyTranslatorMapping.eng_MAPPING;
            }
            
            m_lCurrentLocale = cInputLocale; 

        }


        // now get the USB key from the KVKey, the value in the hash table is an integer..
        Integer cnUsbKey = (Integer) m_anKeyMap.get( new KeyIdentifier( nKeyCode, cKeyChar, nKeyLocation));
        if ( cnUsbKey != null )
        {
            nUsbKey = cnUsbKey.intValue(); 
        }
        
        // A mapped value of 0 is treated the same as a missing entry, so the fixed codes below can
        // still apply.
        if ( nUsbKey == 0 )
        {
            // fixed codes for keys missing from the locale mapping
            switch ( nKeyCode )
            {
                case 65480: nUsbKey = 120;
                break;
                case 65481: nUsbKey = 121;
                break;
                case 65482: nUsbKey = 118;
                break;
                case 65483: nUsbKey = 122;
                break;
                case 65485: nUsbKey = 124;
                break;
                case 65487: nUsbKey = 125;
                break;
                case 65488: nUsbKey = 126;
                break;
                case 65489: nUsbKey = 123;
                break;
                case 414852: nUsbKey = 119;
                break;
                case 414854: nUsbKey = 116;
                break;
                case 414864: nUsbKey = 127;
                break;
                case 414865: nUsbKey = 102;
                break;
                case 414866: nUsbKey = 128;
                break;
                case 414867: nUsbKey = 129;
                break;
                case 414868: nUsbKey = 117;
                break;
                case 417792: nUsbKey = 138;
                break;
                case 417793: nUsbKey = 139;
                break;
                case 417794: nUsbKey = 135;
                break;
                case 417795: nUsbKey = 137;
                break;
                case 417796: nUsbKey = 227;
                break;
                case 417797: nUsbKey = 101;
                break;
                case 417798: nUsbKey = 226;
                break;
                case 417799: nUsbKey = 230;
                break;
                case 417800: nUsbKey = 224;
                break;
                case 417801: nUsbKey = 228;
                break;
                case 417802: nUsbKey = 225;
                break;
                case 417803: nUsbKey = 229;
                break;
            }
        }

        Trace.logInfo("VideoViewerTrace", "DSKeyTranslator.translateKeyUnicodeToUSB nUnicodeKey:"+nKeyCode+"  nUsbKey:"+nUsbKey);

        // 0 means no mapping was found in the table or in the fixed codes.
        return nUsbKey;
    }

    /**
     * the component
     */
    protected Component m_cComponent;

    /**
     * the mapping of Java codes to USB codes
     */
    protected Hashtable m_anKeyMap;
    
    /**
     * the current locale 
     */
    protected Locale m_lCurrentLocale;
    
    /** the locale that will be used instead of the default for this session */   
    protected Locale m_lOverrideLocale = null;


}
