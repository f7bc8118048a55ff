package com.valtarex.lib.exceptions;

import java.io.File;

/**
 * Thrown when a file does not exist. The file is kept for the message shown to the user.
 */
public class ExceptionFileNotFound extends Exception
{
    private File m_file;

    public ExceptionFileNotFound(String szMessage, File file)
    {
        super(szMessage);
        m_file = file;
    }

    public File getFile()
    {
        return m_file;
    }
}
