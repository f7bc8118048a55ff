/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.io.OutputStream;

/** A session on the server; doShell starts a shell on a terminal, whose streams it then gives. */
public class SSH2SessionChannel {
    final Session m_session;
    InputStream m_stdout;
    OutputStream m_stdin;

    SSH2SessionChannel(Session session) {
        m_session = session;
    }

    /** 1 while the session is open. */
    public int openStatus() {
        return m_session != null && m_session.isConnected() ? 1 : 0;
    }

    public boolean doShell() {
        try {
            ChannelShell channel = (ChannelShell) m_session.openChannel("shell");
            m_stdout = channel.getInputStream();
            // each write goes out at once, as MindTerm's channel stream sends (JSch's waits for flush)
            m_stdin = new java.io.FilterOutputStream(channel.getOutputStream()) {
                public void write(byte[] ab, int nOff, int nLen) throws java.io.IOException { out.write(ab, nOff, nLen); out.flush(); }
                public void write(int b) throws java.io.IOException { out.write(b); out.flush(); }
            };
            channel.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public InputStream getStdOut() {
        return m_stdout;
    }

    public OutputStream getStdIn() {
        return m_stdin;
    }
}
