/*
 * Wraps a Writer so that each write, whether of a single char, a char array or a string, goes to
 * the wrapped writer and, when Trace.isStreamLogged accepts the context and key, is repeated on a
 * log file named by Trace.getFullStreamName plus ".writer". Each write method calls the wrapped
 * writer first, so its exceptions reach the caller before any copy is attempted. A failure on the
 * log file is reported through Trace, the file is closed and m_fw is nulled, which turns later
 * calls into a plain pass-through. close closes the wrapped writer and then, in a finally block,
 * the log file.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TraceWriter extends Writer
{
	Writer m_out = null;
	/**
	 * Null when logging was not requested, the file could not be opened, or an earlier copy
	 * failed; every write checks it before copying.
	 */
	FileWriter m_fw = null;
	String m_szName;
	
	public TraceWriter(String szContext, Object key, Writer out)
	{
		super();
		m_out = out;
		if(Trace.isStreamLogged(szContext, key)) {
			m_szName = Trace.getFullStreamName(szContext, key) + ".writer";
			try {
				m_fw = new FileWriter(m_szName);
				Trace.logInfo("TraceWriter:<init>", "Opened Log: " + m_szName);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:<init>", "Could Not Open Log: " + m_szName, ioe);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#flush()
	 */
	public void flush() throws IOException
	{
		// FileWriter buffers internally, so copied characters may stay in memory until close,
		// because only the wrapped writer is flushed here.
		m_out.flush();
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#close()
	 */
	public void close() throws IOException
	{
		try {
			// If this close throws, the finally block still closes the log file, and the exception
			// propagates afterwards.
			m_out.close();
		} finally {
			if(m_fw != null) {
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceWriter:close", "Closed Log: " + m_szName);
				} catch(IOException ioe) {
					Trace.logError("TraceWriter:close", "Could Not Close Log: " + m_szName, ioe);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(int)
	 */
	public void write(int nData) throws IOException
	{
		m_out.write(nData);
		if(m_fw != null) {
			try {
				m_fw.write(nData);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceWriter:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceWriter:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(char[])
	 */
	public void write(char[] acBuf) throws IOException
	{
		m_out.write(acBuf);
		if(m_fw != null) {
			try {
				m_fw.write(acBuf);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceWriter:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceWriter:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(char[], int, int)
	 */
	public void write(char[] acBuf, int nOff, int nLen) throws IOException
	{
		m_out.write(acBuf, nOff, nLen);
		if(m_fw != null) {
			try {
				m_fw.write(acBuf, nOff, nLen);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceWriter:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceWriter:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(java.lang.String)
	 */
	public void write(String szData) throws IOException
	{
		m_out.write(szData);
		if(m_fw != null) {
			try {
				m_fw.write(szData);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceWriter:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceWriter:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(java.lang.String, int, int)
	 */
	public void write(String szData, int nOff, int nLen) throws IOException
	{
		m_out.write(szData, nOff, nLen);
		if(m_fw != null) {
			try {
				// The same offset and length are applied to the log copy, so both sides receive
				// the identical substring.
				m_fw.write(szData, nOff, nLen);
			} catch(IOException ioe) {
				Trace.logError("TraceWriter:write", "Error Writing to Log: " + m_szName, ioe);
				try {
					m_fw.close();
					m_fw = null;
					Trace.logError("TraceWriter:write", "Closed Log: " + m_szName);
				} catch(IOException ioe2) {
					Trace.logError("TraceWriter:write", "Could Not Close Log: " + m_szName, ioe2);
				}
			}
		}
	}

}
