/*
 * Drives the appliance file selection dialog for writing and reading files on behalf of an
 * AmpControllerAvr. The mode given at construction picks which resource strings and file extension
 * are used, and the same mode is passed on to the dialog. Each call formats a localized header
 * pattern with the branded appliance name. It then creates the dialog on first use or reconfigures
 * the existing one through set, shows it and disposes it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

public class AvrApplianceFileIO {

    /**
     * Shared by all instances; its bundle name and every resource key used below pass through
     * unscrambleString before use.
     */
    static ResourceManager resourceManager = ResourceManager
            .getManager(unscrambleString(""));
    protected int mode;
    /**
     * Created by the first writeFile or readFile call and kept afterwards; each later call hands
     * header, description, mode, the fixed number and extension to set instead of building a new
     * dialog.
     */
    JDialogFileSelection fileDialog;
    AmpControllerAvr controller;

    public AvrApplianceFileIO(AmpControllerAvr parent, int mode)
            throws ExceptionConstructorFailed {
        controller = parent;
        this.mode = mode;
    }

    public void writeFile() throws Exception {
        String header = null;
        String fileDescription = null;
        String fileExtension = null;

        Object[] args = { AVWorksBranding.getApplianceName(true) };

        // Mode 1 picks one header key, description key and extension; every other mode value takes
        // the else branch.
        if (mode == 1) {
            // create the header & fileDescription
            header = MessageFormat
                    .format(
                            resourceManager
                                    .getString(unscrambleString("")),
                            args);

            fileDescription = resourceManager
                    .getString(unscrambleString(""));

            fileExtension = unscrambleString("");
        } else {
            // create the header & fileDescription
            header = MessageFormat
                    .format(
                            resourceManager
                                    .getString(unscrambleString("")),
                            args);

            fileDescription = resourceManager
                    .getString(unscrambleString(""));

            fileExtension = unscrambleString("");
        }

        if (fileDialog == null) {
            // The fourth setting is 3 here and 2 in readFile; apart from the strings, it is the
            // only argument that differs between writing and reading.
            fileDialog = new JDialogFileSelection(controller, header,
                    fileDescription, mode,
                    3,
                    fileExtension);
        } else {
            fileDialog.set(header, fileDescription, mode,
                    3,
                    fileExtension);
        }

        // showDialog runs before dispose; the disposed dialog object stays in fileDialog and is
        // reconfigured by the next call.
        fileDialog.showDialog();
        fileDialog.dispose();
    }

    public void readFile() throws Exception {
        // Unlike writeFile, the description comes from a single key for both modes; only the
        // header and the extension depend on mode.
        String fileDescription = resourceManager
                .getString(unscrambleString(""));
        Object[] args = { AVWorksBranding.getApplianceName(true) };

        String header = null;
        String fileExtension = null;

        if (mode == 1) {
            // create the header & fileDescription
            header = MessageFormat
                    .format(
                            resourceManager
                                    .getString(unscrambleString("")),
                            args);
            fileExtension = unscrambleString("");
        } else {
            // create the header & fileDescription
            header = MessageFormat
                    .format(
                            resourceManager
                                    .getString(unscrambleString("")),
                            args);
            fileExtension = unscrambleString("");

        }

        if (fileDialog == null) {
            fileDialog = new JDialogFileSelection(controller, header,
                    fileDescription, mode,
                    2, fileExtension);
        } else {
            fileDialog.set(header, fileDescription, mode,
                    2, fileExtension);
        }

        fileDialog.showDialog();
        fileDialog.dispose();
    }

    /**
     * Reverses a position-keyed XOR: each character is XORed with one of five fixed keys chosen by
     * its index modulo 5, so index 0 and index 5 use the same key. Applying it twice returns the
     * input, and the output always has the input's length.
     */
    private static java.lang.String unscrambleString(java.lang.String str) {
        final char[] chars = str.toCharArray();

        for (int i = 0, m = chars.length; i < m; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }
}
