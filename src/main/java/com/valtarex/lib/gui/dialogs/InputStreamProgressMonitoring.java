package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStreamProgressMonitoring - Intercept reads from a file and report on progress.
 * 
 * Counterpart of OutputStreamProgressMonitoring: the progress dialog range is the file size and
 * advances by the bytes read; the Cancel button makes the next read fail.
 * 
 * @see com.valtarex.lib.gui.dialogs.JDialogProgress
 * @see com.valtarex.lib.gui.dialogs.OutputStreamProgressMonitoring
 */
public class InputStreamProgressMonitoring extends InputStream {

    // Instance Variables
    protected JDialogProgress m_jdpProgress;
    protected BufferedInputStream m_bisStream;

    /**
     * Constructor that opens the file for reading.
     * 
     * @param fFile
     *            - File to read from
     * @param jdpProgress
     *            - dialog that will display the progress
     * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed
     *                is thrown if opening the file for reading fails.
     */
    public InputStreamProgressMonitoring(File fFile, JDialogProgress jdpProgress)
        throws ExceptionConstructorFailed {
        super();

        try {
            m_jdpProgress = jdpProgress;

            // Set the max. value for the progress dialog
            m_jdpProgress.setRange(0, (int) fFile.length());

            // Open the file for reading
            m_bisStream = new BufferedInputStream(new FileInputStream(fFile));
        } catch (FileNotFoundException e) {
            Trace.logError("Progress Monitor Input Stream", e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Read a byte from the file and update the progress.
     */
    public int read() throws IOException {
        int ch = m_bisStream.read();
        if (ch != -1) {
            m_jdpProgress.offsetValue(1);
        }
        return ch;
    }

    /**
     * Read into a byte array and update the progress.
     * 
     * @exception java.io.IOException
     *                if there is an IOException thrown on the read, or the user canceled
     */
    public int read(byte[] bBuffer, int offset, int len) throws IOException {

        if (m_jdpProgress.checkCancelButton()) {
            throw new IOException("User canceled operation.");
        }

        int nRead = m_bisStream.read(bBuffer, offset, len);

        // Step the progress bar by bytes read
        if (nRead > 0) {
            m_jdpProgress.offsetValue(nRead);
        }
        return nRead;
    }

    public int available() throws IOException {
        return m_bisStream.available();
    }

    /**
     * Close the input stream; the progress dialog is left open.
     */
    public void close() throws IOException {
        m_bisStream.close();
    }
}
