/*
 * Lets the user choose a local file to write or read, through a file-selection dialog. The mode
 * given at construction picks the prompt, title and file extension: 1 picks one set of resource
 * strings and any other value picks the other. The prompt is formatted with the branded appliance
 * name. One JDialogFileSelection is created on first use and reconfigured through set on later
 * calls; each call shows it and then disposes it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

/**
 * Provides UI components for the purpose of reading from and writing to a file in the local file system.
 */
public class AvrApplianceFileIO
{

    /**
     * Passed unchanged to the dialog, and also picks the resource strings: 1 takes the first
     * branch, anything else takes the second.
     */
    protected int mode;

    public AvrApplianceFileIO(AmpControllerAvr controller, int iMode) throws ExceptionConstructorFailed
    {
        this.controller = controller;
        mode = iMode;
    }

    public void writeFile() throws Exception
    {
        String sMsg;
        String sTitle;
        String sExt;

        // Fills the placeholder in the resource message pattern with the branded appliance name.
        Object[] asArgs = new Object[] {AVWorksBranding.getApplianceName(true)};

        if ( mode == 1 )
        {
            sMsg = MessageFormat.format(resources.getString(decodeString("")), asArgs);
            sTitle = resources.getString(decodeString(""));
            sExt = decodeString("");
        }
        else
        {
            sMsg = MessageFormat.format(resources.getString(decodeString("")), asArgs);
            sTitle = resources.getString(decodeString(""));
            sExt = decodeString("");
        }

        // dialog mode 3 is used for writing
        if ( fileDialog == null )
        {
            fileDialog = new JDialogFileSelection(controller, sMsg, sTitle, mode, 3, sExt);
        }
        else
        {
            // The existing dialog is reconfigured rather than rebuilt, so one instance serves both
            // reading and writing.
            fileDialog.set(sMsg, sTitle, mode, 3, sExt);
        }
        // showDialog is followed by dispose on every call, and the next call relies on set to
        // prepare the disposed instance again.
        fileDialog.showDialog();
        fileDialog.dispose();
    }

    public void readFile() throws Exception
    {
        String sMsg;
        // Unlike writeFile, the title here is the same for both modes.
        String sTitle = resources.getString(decodeString(""));
        String sExt;

        Object[] asArgs = new Object[] {AVWorksBranding.getApplianceName(true)};

        if ( mode == 1 )
        {
            sMsg = MessageFormat.format(resources.getString(decodeString("")), asArgs);
            sExt = decodeString("");
        }
        else
        {
            sMsg = MessageFormat.format(resources.getString(decodeString("")), asArgs);
            sExt = decodeString("");
        }

        // dialog mode 2 is used for reading
        if ( fileDialog == null )
        {
            fileDialog = new JDialogFileSelection(controller, sMsg, sTitle, mode, 2, sExt);
        }
        else
        {
            fileDialog.set(sMsg, sTitle, mode, 2, sExt);
        }
        fileDialog.showDialog();
        fileDialog.dispose();
    }

    JDialogFileSelection fileDialog; // used to show a file selector
    AmpControllerAvr controller;
    /**
     * The resource manager is loaded once, when the class initializes, and shared by all
     * instances.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    /**
     * Each character is XORed with the character at index i mod 5 of this class's own
     * five-character key.
     */
    private static String decodeString(String s)
    {
        char[] c = s.toCharArray();
        int i = 0;

        i = 0;

        while ( i < c.length )
        {
            c[i] ^= "Ljekw".charAt(i++ % 5);
        }
        return new String(c);
    }

}
