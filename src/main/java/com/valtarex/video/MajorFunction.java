/*
 * Describes the functions a video viewer can offer and builds the default set for a given
 * application. Each MajorFunction is parsed from a comma-separated storage string holding a name,
 * an icon index, a function code and a toolbar flag of "1" or "0", and getStorageString writes the
 * same four fields back. getDefaultMajorFunctions takes localized names from RES and builds the
 * list in a fixed order. It leaves entries out by application constant and by the
 * VirtualMediaSupport and macro-editor branding settings, then copies the list into an array.
 * get31MajorFunctions returns a one-entry array holding only the virtual media function.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;

public class MajorFunction
{
    public static final String CNAME = "MajorFunction";

    /**
     *  Resources
     */
    final static ResourceManager RES = ResourceManager.getManager( "com.valtarex.video.Res" );

    /**
     * the trace context
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * the branding key that tells if the Video Viewer macro editor
     * items should be visible
     */
    private static final String VIDEO_VIEWER_MACRO_EDITOR_KEY = "VideoViewerMacroEditor";

    /**
     * Function codes. The default builders also use each code as the icon index and append it to
     * "FUNCTION_" to form the ID, so code 64 gets the ID "FUNCTION_64".
     */
    public static final int TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR     = 0;
    public static final int TOOLBAR_FUNCTION_REFRESH_SCREEN         = 1;
    public static final int TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE     = 2;
    public static final int TOOLBAR_FUNCTION_CAPTURE_TO_FILE        = 3;
    public static final int TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD   = 4;
    public static final int TOOLBAR_FUNCTION_CONNECTED_USERS        = 5;
    public static final int TOOLBAR_FUNCTION_MACROS                 = 6;
    public static final int TOOLBAR_FUNCTION_MACRO_GROUPS           = 7;
    public static final int TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST = 8;
    public static final int TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST    = 9;
    public static final int TOOLBAR_FUNCTION_SESSION_OPTIONS        = 10;
    public static final int TOOLBAR_FUNCTION_POWER_CONTROL          = 11;
    public static final int TOOLBAR_FUNCTION_VIRTUAL_MEDIA          = 64;

    private boolean m_bOnToolbar = false;
    private int m_nFunctionCode  = -1;
    private int m_nIconIndex     = -1;
    private String m_szName;
    /**
     * Kept apart from the storage string, because getStorageString leaves it out; callers must
     * store it and pass it back separately.
     */
    private String m_szID;

    /**
     * Splits the storage string on commas. Fewer than four fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric third field throws NumberFormatException.
     * Integer.decode also accepts hex such as "0x40". A name containing a comma shifts every later
     * field.
     */
    public MajorFunction(String szID, String szStorageString)
    {
        m_szID = szID;
        String[] strParts = szStorageString.split(",");
        m_szName     = strParts[0];
        // Both the icon index and the function code are decoded from the third field, so the
        // second field is not read here; setNautilusObwi is the shown code that reads it.
        m_nIconIndex = Integer.decode(strParts[2]).intValue();
        m_nFunctionCode = Integer.decode(strParts[2]).intValue();
        // Only the exact string "1" puts the function on the toolbar; "true" or " 1" leave it off.
        m_bOnToolbar = (strParts[3].compareTo("1") == 0);
    }

    /**
     * Replaces just the icon index with the second field of a storage string and leaves the name,
     * code and toolbar flag untouched; needs at least two fields.
     */
    public void setNautilusObwi(String szStorageString)
    {
        String[] strParts = szStorageString.split(",");
        m_nIconIndex = Integer.decode(strParts[1]).intValue();
    }

    public boolean isOnToolbar()
    {
        return m_bOnToolbar;
    }

    public void setOnToolbar(boolean bOnToolbar)
    {
        m_bOnToolbar = bOnToolbar;
    }

    public int getIconIndex()
    {
        return m_nIconIndex;
    }

    public int getFunctionCode()
    {
        return m_nFunctionCode;
    }

    public String getName()
    {
        return m_szName;
    }

    /**
     * Rebuilds the four-field form the constructor parses. For example, name "Macros", icon 6,
     * code 6 and off the toolbar gives "Macros,6,6,0". The ID is not included.
     */
    public String getStorageString()
    {
        return (m_szName + "," + m_nIconIndex + "," + m_nFunctionCode + "," + ((m_bOnToolbar)?"1":"0"));
    }

    public String getID()
    {
        return m_szID;
    }

    /**
     * Entries are added in a fixed order and skipped by application. For an application that is
     * none of the four named projects, with both branding settings on, the list has all 13
     * entries, ending with power control and virtual media. For PROJECT_STINGRAY it has 9 entries
     * with the macro editor on, because connected users, macro groups, power control and virtual
     * media are all skipped, and 8 with the editor off.
     */
    public static MajorFunction[] getDefaultMajorFunctions(int nApplication)
    {
        ArrayList<MajorFunction> arrMajorFunctions = new ArrayList<MajorFunction>();

        Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions nApplication="+nApplication);

        //determine if virtual media support should be turned on.
        boolean bVMSupported = (!BrandNaming.getString("VirtualMediaSupport", "true").equalsIgnoreCase("false"));

        boolean bDisplayMacroEditor = BrandNaming.getBoolean(VIDEO_VIEWER_MACRO_EDITOR_KEY, true);

        Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions bDisplayMacroEditor="+bDisplayMacroEditor);

        // This expected count is computed only for the trace log below; the returned array is
        // sized from the list that is actually built.
        int nMajorFunctionsLength = 0;

        if ((nApplication != ApplianceSession.PROJECT_NEC) && (nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS) &&
            (nApplication != ApplianceSession.PROJECT_STINGRAY) && (nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI))
        {
            nMajorFunctionsLength = 13;
        }
        else
        {
            if ((nApplication != ApplianceSession.PROJECT_NEC) && (nApplication != ApplianceSession.PROJECT_STINGRAY) && (bVMSupported))
            {
                nMajorFunctionsLength = 12;
                if (!bDisplayMacroEditor)
                {
                     // Remove macro and macro group items
                     nMajorFunctionsLength -= 2;
                }
            }
            else if (nApplication != ApplianceSession.PROJECT_STINGRAY)
            {
                nMajorFunctionsLength = 11;
                if (!bDisplayMacroEditor)
                {
                     // Remove macro and macro group items
                     nMajorFunctionsLength -= 2;
                }
            }
            else
            {
                nMajorFunctionsLength = 9;
            }
        }

        Trace.logInfo(TRACE_CONTEXT, "getDefaultMajorFunctions majorFunctions.length="+nMajorFunctionsLength);

        //Create the major function objects
        int nIndex = 0;
        // The first three entries are created with toolbar flag "1"; all later entries start off
        // the toolbar.
        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR, RES.getString("MajorFunction_Align_Local_Cursor") + "," + TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR + "," + TOOLBAR_FUNCTION_ALIGN_LOCAL_CURSOR + ",1"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_REFRESH_SCREEN, RES.getString("MajorFunction_Refresh_Screen") + "," + TOOLBAR_FUNCTION_REFRESH_SCREEN + "," + TOOLBAR_FUNCTION_REFRESH_SCREEN + ",1"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE, RES.getString("MajorFunction_Single_Cursor_Mode") + "," + TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE + "," + TOOLBAR_FUNCTION_SINGLE_CURSOR_MODE + ",1"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_CAPTURE_TO_FILE, RES.getString("MajorFunction_CaptureToFile_") + "," + TOOLBAR_FUNCTION_CAPTURE_TO_FILE + "," + TOOLBAR_FUNCTION_CAPTURE_TO_FILE + ",0"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD, RES.getString("MajorFunction_CaptureToClipboard") + "," + TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD + "," + TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD + ",0"));

        if (nApplication != ApplianceSession.PROJECT_STINGRAY)
        {
            arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_CONNECTED_USERS, RES.getString("MajorFunction_ConnectedUsers_") + "," + TOOLBAR_FUNCTION_CONNECTED_USERS + "," + TOOLBAR_FUNCTION_CONNECTED_USERS + ",0"));
        }

        // Add macros and macro groups if allowed
        if (bDisplayMacroEditor)
        {
            arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MACROS, RES.getString("MajorFunction_Macros") + "," + TOOLBAR_FUNCTION_MACROS + "," + TOOLBAR_FUNCTION_MACROS + ",0"));
            if (nApplication != ApplianceSession.PROJECT_STINGRAY)
            {
                arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MACRO_GROUPS, RES.getString("MajorFunction_Macro_Groups") + "," + TOOLBAR_FUNCTION_MACRO_GROUPS + "," + TOOLBAR_FUNCTION_MACRO_GROUPS + ",0"));
            }
        }

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST, RES.getString("MajorFunction_Automatic_Video_Adjust") + "," + TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST + "," + TOOLBAR_FUNCTION_AUTOMATIC_VIDEO_ADJUST + ",0"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST, RES.getString("MajorFunction_Manual_Video_Adjust") + "," + TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST + "," + TOOLBAR_FUNCTION_MANUAL_VIDEO_ADJUST + ",0"));

        arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_SESSION_OPTIONS, RES.getString("MajorFunction_Session_Options") + "," + TOOLBAR_FUNCTION_SESSION_OPTIONS + "," + TOOLBAR_FUNCTION_SESSION_OPTIONS + ",0"));

        if ((nApplication != ApplianceSession.PROJECT_NEC) && (nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS) && (nApplication != ApplianceSession.PROJECT_STINGRAY) && (nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI))
        {
            arrMajorFunctions.add(new MajorFunction("FUNCTION_" + TOOLBAR_FUNCTION_POWER_CONTROL, RES.getString("MajorFunction_Power_Control") + "," + TOOLBAR_FUNCTION_POWER_CONTROL + "," + TOOLBAR_FUNCTION_POWER_CONTROL + ",0"));
        }

        // Adds virtual media, with its own code as icon, only when it is supported and the
        // application is not PROJECT_NEC, PROJECT_STINGRAY or PROJECT_NAUTILUS_OBWI.
        if ((nApplication != ApplianceSession.PROJECT_NEC) && ((nApplication != ApplianceSession.PROJECT_STINGRAY) && (nApplication != ApplianceSession.PROJECT_NAUTILUS_OBWI)) && (bVMSupported))
        {
            arrMajorFunctions.add(new MajorFunction("FUNCTION_" + (TOOLBAR_FUNCTION_VIRTUAL_MEDIA), RES.getString("MajorFunction_Virtual_Media") +  "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + ",0"));
        }
        // PROJECT_NAUTILUS_OBWI gets virtual media whatever bVMSupported says.
        if (nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
        {
            // Virtual media uses icon 12 in this application
            arrMajorFunctions.add(new MajorFunction("FUNCTION_" + (TOOLBAR_FUNCTION_VIRTUAL_MEDIA), RES.getString("MajorFunction_Virtual_Media")  + ",12," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + ",0"));
            // The constructor decodes the icon from the third field, so "…,12,64,0" first gives
            // icon 64. This call then reads the second field and sets the icon to 12.
            arrMajorFunctions.get(arrMajorFunctions.size()-1).setNautilusObwi(RES.getString("MajorFunction_Virtual_Media")  + ",12," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + ",0");
        }

        MajorFunction[] majorFunctions = new MajorFunction[arrMajorFunctions.size()];
        for (int ii=0;ii<arrMajorFunctions.size();ii++)
        {
            majorFunctions[ii] = arrMajorFunctions.get(ii);
        }
        return majorFunctions;
    }

    /**
     * Builds a fresh one-element array holding only virtual media, with code 64 and icon 64, off
     * the toolbar.
     */
    public static MajorFunction[] get31MajorFunctions()
    {
        //Create the major function objects
        MajorFunction[] majorFunctions = new MajorFunction[1];
        int nIndex = 0;

        majorFunctions[nIndex++] = new MajorFunction("FUNCTION_" + (TOOLBAR_FUNCTION_VIRTUAL_MEDIA), RES.getString("MajorFunction_Virtual_Media") + "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + "," + TOOLBAR_FUNCTION_VIRTUAL_MEDIA + ",0");

        return majorFunctions;
    }
}
