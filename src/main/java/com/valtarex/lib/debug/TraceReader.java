/*
 * Wraps a Reader and, when Trace.isStreamLogged accepts the context and key, copies every
 * character the caller consumes into a log file named by Trace.getFullStreamName plus ".reader".
 * Skipped characters are logged as filler from NULL_DATA, so positions in the log match positions
 * in the stream. m_bMarked and m_lMarkOff work together across mark, reset, read and skip so that
 * characters re-read after a reset are not logged twice. A failed log write closes the file and
 * nulls m_fw, after which only the wrapped reader is used.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public class TraceReader extends Reader
{
	/**
	 * Filler written to the log in place of skipped characters; its length sets the chunk size
	 * that skip writes.
	 */
	static final char[] NULL_DATA = new char[1024];
	static {
		Arrays.fill(NULL_DATA, 'U');
	}
	
	Reader m_in = null;
	FileWriter m_fw = null;
	String m_szName;
	
	/**
	 * While marked, this counts the characters consumed since mark. After reset, it counts the
	 * characters still to be re-read that the log already holds, and logging resumes only once it
	 * reaches zero.
	 */
	private long m_lMarkOff = 0;
	private boolean m_bMarked = false;
	
	public TraceReader(String szContext, Object key, Reader in)
	{
		super();
		m_in = in;
		if(Trace.isStreamLogged(szContext, key)) {
			m_szName = Trace.getFullStreamName(szContext, key) + ".reader";
			try {
				m_fw = new FileWriter(m_szName);
				Trace.logInfo("TraceReader:<init>", "Opened Log: " + m_szName);
			} catch(IOException ioe) {
				Trace.logError("TraceReader:<init>", "Could Not Open Log: " + m_szName, ioe);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#close()
	 */
	public void close() throws IOException
	{
		try {
			m_in.close();
		} finally {
			if(m_fw != null) {
				try {
					m_fw.close();
					m_fw = null;
					Trace.logInfo("TraceReader:close", "Closed Log: " + m_szName);
				} catch(IOException ioe) {
					Trace.logError("TraceReader:close", "Could Not Close Log: " + m_szName, ioe);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#ready()
	 */
	public boolean ready() throws IOException
	{
		return m_in.ready();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#mark(int)
	 */
	public void mark(int nReadLimit) throws IOException
	{
		m_in.mark(nReadLimit);
		// Restarting the count at zero also drops any replay count left from an earlier reset.
		m_bMarked = true;
		m_lMarkOff = 0;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#markSupported()
	 */
	public boolean markSupported()
	{
		return m_in.markSupported();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read()
	 */
	public int read() throws IOException
	{
		int nData = m_in.read();
		if(m_fw != null && nData != -1) {
			// Inside a replay after reset, this character was already logged, so only the count
			// shrinks.
			if(!m_bMarked && m_lMarkOff > 0) {
				--m_lMarkOff;
			} else {
				if(m_bMarked) {
					++m_lMarkOff;
				}
				try {
					m_fw.write(nData);
				} catch(IOException ioe) {
					Trace.logError("TraceReader:read", "Error Writing to Log: " + m_szName, ioe);
					try {
						m_fw.close();
						m_fw = null;
						Trace.logInfo("TraceReader:read", "Closed Log: " + m_szName);
					} catch(IOException ioe2) {
						Trace.logError("TraceReader:read", "Could Not Close Log: " + m_szName, ioe2);
					}
				}
			}
		}
		return nData;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[])
	 */
	public int read(char[] acBuf) throws IOException
	{
		int nCnt = m_in.read(acBuf);
		if(m_fw != null && nCnt != -1) {
			if(!m_bMarked && m_lMarkOff > nCnt) {
				m_lMarkOff -= nCnt;
			} else {
				if(m_bMarked) {
					m_lMarkOff += nCnt;
				}
				int nTraceCnt = nCnt;
				int nOff = 0;
				// The replay ends within this read, and the first m_lMarkOff characters were
				// already logged. Example: mark, read 10, reset, read 4 leaves m_lMarkOff at 6; a
				// following read of 8 logs only buffer positions 6 and 7 and clears the count.
				if(!m_bMarked) {
					nTraceCnt -= m_lMarkOff;
					nOff += nCnt - nTraceCnt;
					m_lMarkOff = 0;
				}
				try {
					m_fw.write(acBuf, nOff, nTraceCnt);
				} catch(IOException ioe) {
					Trace.logError("TraceReader:read", "Error Writing to Log: " + m_szName, ioe);
					try {
						m_fw.close();
						m_fw = null;
						Trace.logInfo("TraceReader:read", "Closed Log: " + m_szName);
					} catch(IOException ioe2) {
						Trace.logError("TraceReader:read", "Could Not Close Log: " + m_szName, ioe2);
					}
				}
			}
		}
		return nCnt;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[], int, int)
	 */
	public int read(char[] acBuf, int nOff, int nLen) throws IOException
	{
		int nCnt = m_in.read(acBuf, nOff, nLen);
		if(m_fw != null && nCnt != -1) {
			if(!m_bMarked && m_lMarkOff > nCnt) {
				m_lMarkOff -= nCnt;
			} else {
				if(m_bMarked) {
					m_lMarkOff += nCnt;
				}
				int nTraceCnt = nCnt;
				if(!m_bMarked) {
					nTraceCnt -= m_lMarkOff;
					// The caller's offset is moved past the already-logged part, so the log write
					// starts at nOff plus the remaining replay count.
					nOff += nCnt - nTraceCnt;
					m_lMarkOff = 0;
				}
				try {
					m_fw.write(acBuf, nOff, nTraceCnt);
				} catch(IOException ioe) {
					Trace.logError("TraceReader:read", "Error Writing to Log: " + m_szName, ioe);
					try {
						m_fw.close();
						m_fw = null;
						Trace.logInfo("TraceReader:read", "Closed Log: " + m_szName);
					} catch(IOException ioe2) {
						Trace.logError("TraceReader:read", "Could Not Close Log: " + m_szName, ioe2);
					}
				}
			}
		}
		return nCnt;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#reset()
	 */
	public void reset() throws IOException
	{
		m_in.reset();
		// m_lMarkOff is kept and now means how many characters the log already holds ahead of the
		// new position.
		m_bMarked = false;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#skip(long)
	 */
	public long skip(long lCnt) throws IOException
	{
		lCnt = m_in.skip(lCnt);
		if(lCnt > 0 && m_fw != null) {
			if(!m_bMarked && m_lMarkOff > lCnt) {
				m_lMarkOff -= lCnt;
			} else {
				long lSkip = lCnt;
				if(m_bMarked) {
					m_lMarkOff += lCnt;
				} else {
					// Only the part of the skip beyond the replay count is new to the log.
					lSkip -= m_lMarkOff;
					m_lMarkOff = 0;
				}
				try {
					// Filler is written in whole chunks and then a remainder; a skip of 2500 new
					// characters writes 1024, 1024 and then 452.
					while(lSkip > NULL_DATA.length) {
						m_fw.write(NULL_DATA);
						lSkip -= NULL_DATA.length;
					}
					m_fw.write(NULL_DATA, 0, (int)lSkip);
				} catch(IOException ioe) {
					Trace.logError("TraceReader:skip", "Error Writing to Log: " + m_szName, ioe);
					try {
						m_fw.close();
						m_fw = null;
						Trace.logInfo("TraceReader:skip", "Closed Log: " + m_szName);
					} catch(IOException ioe2) {
						Trace.logError("TraceReader:skip", "Could Not Close Log: " + m_szName, ioe2);
					}
				}
			}
		}
		return lCnt;
	}
}
