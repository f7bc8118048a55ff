package com.valtarex.lib.exceptions;

import java.io.File;

/**
 * Thrown when a path names no plain file. The file is kept for the message shown to the user.
 */
public class ExceptionNotAFile extends Exception
{
    private File m_file;

    public ExceptionNotAFile(String szMessage, File file)
    {
        super(szMessage);
        m_file = file;
    }

    public File getFile()
    {
        return m_file;
    }
}
