package com.valtarex.lib.exceptions;

import java.io.File;

/**
 * Thrown when a file cannot be read. The file is kept for the message shown to the user.
 */
public class ExceptionFileNotReadable extends Exception
{
    private File m_file;

    public ExceptionFileNotReadable(String szMessage, File file)
    {
        super(szMessage);
        m_file = file;
    }

    public File getFile()
    {
        return m_file;
    }
}
