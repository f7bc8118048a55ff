package com.valtarex.avworks.nmm.cps;

/**
 * ASMP object definitions of the console server: the file type an open-write request gives a
 * firmware image sent over ASMP (beside AsmpFileInfo's permanent 1 and temporary 2).
 */
public class AsmpObjectsDef
{
    public static final int COMMAND_FILE_TYPE_FIRMWARE = 3;
}
