/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.JSchException;

import java.io.IOException;

public class SSH2Connection {
    final SSH2Transport m_transport;

    public SSH2Connection(SSH2UserAuth userAuth, SSH2Transport transport) {
        m_transport = transport;
    }

    public SSH2SessionChannel newSession() {
        return new SSH2SessionChannel(m_transport.m_session);
    }

    public void newLocalForward(String localHost, int localPort, String remoteHost, int remotePort) throws IOException {
        try {
            m_transport.m_session.setPortForwardingL(localHost, localPort, remoteHost, remotePort);
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void deleteLocalForward(String localHost, int localPort) {
        try {
            m_transport.m_session.delPortForwardingL(localHost, localPort);
        } catch (JSchException e) {
            // no such forward
        }
    }
}
