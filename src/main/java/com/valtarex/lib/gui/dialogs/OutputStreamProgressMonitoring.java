package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStreamProgressMonitoring - Intercept writes to OutputStream and report on progress.
 * 
 * Class to write out data and report on the progress of writing using the JDialogProgress class. extends
 * OutputStream
 * 
 * 
 * @see com.valtarex.lib.gui.dialogs.JDialogProgress
 * @see javax.swing.JDialog
 */
public class OutputStreamProgressMonitoring extends OutputStream {

    // Instance Variables
    protected JDialogProgress m_jdpProgress;
    /**
     * Always buffered; both constructors guarantee a non-null stream.
     */
    protected BufferedOutputStream m_bosStream;

    /**
     * Constructor that opens the file for writing.
     * 
     * @param fFile
     *            - File to write to
     * @param lFileSize
     *            - known file size (for total number of bytes that will be written)
     * @param jdpProgress
     *            - dialog that will display the progress
     * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed
     *                is thrown if opening the file for writing fails.
     * @see java.lang.Exception
     * @see java.io.File
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public OutputStreamProgressMonitoring(
        File fFile,
        long lFileSize,
        JDialogProgress jdpProgress)
        throws ExceptionConstructorFailed {
        super();

        // The range becomes 0 to file size; a size of 0 is rejected by setRange, which keeps
        // 0..100.
        try {

            // Save the JDialogProgress to this object 
            m_jdpProgress = jdpProgress;

            // Set the max. value for the progress dialog
            m_jdpProgress.setRange(0, (int) lFileSize);

            // Open the file for writing
            m_bosStream = new BufferedOutputStream(new FileOutputStream(fFile));
        } catch (FileNotFoundException e) {

            // Something went wrong with opening file for writing 
            // throw Constructor Failed with text field form FileNotFoundException 

            Trace.logError("Progress Monitor Input Stream", e.getMessage(), e);

            // Only FileNotFoundException becomes a constructor failure; the message is kept for
            // the caller.
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Constructor that wraps the OutputStream.
     * 
     * @param osFile
     *            - OutputStream to write to
     * @param iSize
     *            - known size (for total number of bytes that will be written)
     * @param jdpProgress
     *            - dialog that will display the progress
     * @see java.io.File
     * @see com.valtarex.lib.gui.dialogs.JDialogProgress
     */
    public OutputStreamProgressMonitoring(
        OutputStream osFile,
        int iSize,
        JDialogProgress jdpProgress)
        throws ExceptionConstructorFailed {

        // Same range rule as above: a size of 0 leaves the default 0..100.
        super();

        // Save the JDialogProgress to this object 
        m_jdpProgress = jdpProgress;

        // Set the max. value for the progress dialog
        m_jdpProgress.setRange(0, iSize);

        // if instance of BufferedOutputStream then just set
        if (osFile instanceof BufferedOutputStream) {
            // An already buffered stream is reused rather than wrapped twice.
            m_bosStream = (BufferedOutputStream) osFile;
        } else {
            m_bosStream = new BufferedOutputStream(osFile);
        }
    }

    /**
     * Write a byte array to the file and update the progress.
     * 
     * @param bBuffer -
     *            bytearray to write out
     * @exception java.io.IOException
     *                if there is an IOException thrown on the write, or the user canceled
     * @see java.io.IOException
     * @see javax.swing.JDialog
     */
    public void write(byte[] bBuffer) throws IOException {

        // Cancel is checked before anything is written, and checking clears the flag, so one press
        // aborts one write.
        if (m_jdpProgress.checkCancelButton()) {
            throw new IOException("User canceled operation.");
        }

        // Step the progress bar by bytes written
        m_jdpProgress.offsetValue(bBuffer.length);

        m_bosStream.write(bBuffer);
    }

    /**
     * Write a byte array to the file and update the progress.
     * 
     * @param bBuffer -
     *            bytearray to write out
     * @exception java.io.IOException
     *                if there is an IOException thrown on the write, or the user canceled
     * @see java.io.IOException
     * @see javax.swing.JDialog
     */
    public void write(byte[] bBuffer, int offset, int len) throws IOException {

        // Same cancel check as the single-array write.
        if (m_jdpProgress.checkCancelButton()) {
            throw new IOException("User canceled operation.");
        }

        // Step the progress bar by bytes written
        m_jdpProgress.offsetValue(len);

        m_bosStream.write(bBuffer, offset, len);
    }

    /**
     * Write a byte to the file and update the progress.
     * 
     * @param ch -
     *            byte to write out
     * @exception java.io.IOException
     *                if there is an IOException thrown on the write
     * @see java.io.IOException
     * @see javax.swing.JDialog
     */
    public void write(int ch) throws IOException {

        // Step the progress bar by bytes written
        m_jdpProgress.offsetValue(1);

        m_bosStream.write(ch);
    }

    /**
     * Flush the buffer for the output stream.
     * 
     * @exception java.io.IOException
     *                if there is an IOException thrown on the flush
     * @see java.io.IOException
     * @see javax.swing.JDialog
     */
    public void flush() throws IOException {
        // Flushes the buffer down to the wrapped stream or file.
        m_bosStream.flush();
    }

    /**
     * Close the output stream.
     * 
     * @exception java.io.IOException
     *                if there is an IOException thrown on the close
     * @see java.io.IOException
     * @see javax.swing.JDialog
     */
    public void close() throws IOException {
        // Closes the wrapped stream or file too; the progress dialog is left open.
        m_bosStream.close();
    }
}
