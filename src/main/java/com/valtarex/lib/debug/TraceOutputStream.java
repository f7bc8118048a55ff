/*
 * Wraps an OutputStream so that every byte written goes first to the wrapped stream and, when
 * Trace.isStreamLogged accepts the context and key, is also copied into a log file named by
 * Trace.getFullStreamName plus ".ostream". Failures of the wrapped stream reach the caller.
 * Failures of the log file are reported through Trace and end logging by closing the file and
 * nulling m_fos. A null m_fos therefore means no copy is made, whether logging was never
 * requested, the file could not be opened or an earlier copy failed.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TraceOutputStream extends OutputStream
{
	OutputStream m_out = null;
	FileOutputStream m_fos = null;
	String m_szName;
	
	public TraceOutputStream(String szContext, Object key, OutputStream out)
	{
		super();
		m_out = out;
		if(Trace.isStreamLogged(szContext, key)) {
			m_szName = Trace.getFullStreamName(szContext, key) + ".ostream";
			try {
				m_fos = new FileOutputStream(m_szName);
				Trace.logInfo("TraceOutputStream:<init>", "Opened Log: " + m_szName);
			} catch(IOException ioe) {
				Trace.logError("TraceOutputStream:<init>", "Could Not Open Log: " + m_szName, ioe);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException
	{
		// The log file is not flushed here, since FileOutputStream passes each write straight to
		// the file.
		m_out.flush();
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException
	{
		// The wrapped stream is closed first. The finally block still closes the log file when
		// that close throws, and the original exception then propagates.
		try {
			m_out.close();
		} finally {
			if(m_fos != null) {
				try {
					m_fos.close();
					m_fos = null;
					Trace.logInfo("TraceOutputStream:close", "Closed Log: " + m_szName);
				} catch(IOException ioe) {
					Trace.logError("TraceOutputStream:close", "Could Not Close Log: " + m_szName, ioe);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int nData) throws IOException
	{
		m_out.write(nData);
		// The wrapped write runs first, so if it throws, nothing is copied to the log.
		if(m_fos != null) {
			try {
				m_fos.write(nData);
			} catch(IOException ioe) {
				Trace.logError("TraceOutputStream:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fos.close();
					m_fos = null;
					Trace.logInfo("TraceOutputStream:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceOutputStream:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}
	
	public void write(byte[] abyBuf) throws IOException
	{
		m_out.write(abyBuf);
		if(m_fos != null) {
			try {
				m_fos.write(abyBuf);
			} catch(IOException ioe) {
				Trace.logError("TraceOutputStream:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fos.close();
					m_fos = null;
					Trace.logInfo("TraceOutputStream:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceOutputStream:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

	public void write(byte[] abyBuf, int nOff, int nLen) throws IOException
	{
		m_out.write(abyBuf, nOff, nLen);
		if(m_fos != null) {
			try {
				m_fos.write(abyBuf, nOff, nLen);
			} catch(IOException ioe) {
				Trace.logError("TraceOutputStream:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fos.close();
					m_fos = null;
					Trace.logInfo("TraceOutputStream:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceOutputStream:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

}
