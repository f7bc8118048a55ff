/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import com.mindbright.util.SecureRandomAndPad;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * The transport to one server. Key exchange and the host key check run on the socket given, as a
 * jsch connect that stops before authentication; each authentication then connects anew (the
 * host key accepted once is not asked again) and keeps the jsch session that succeeds.
 */
public class SSH2Transport {
    final Socket m_socket;
    final SSH2Preferences m_prefs;
    SSH2TransportEventAdapter m_handler = new SSH2TransportEventAdapter();
    byte[] m_acceptedHostKey;
    boolean m_bConnected;
    Session m_session;

    public SSH2Transport(Socket socket, SSH2Preferences prefs, SecureRandomAndPad random) {
        m_socket = socket;
        m_prefs = prefs;
    }

    public void setEventHandler(SSH2TransportEventAdapter handler) {
        m_handler = handler;
    }

    public void boot() {
    }

    public void waitForKEXComplete() {
        try {
            Session s = newSession(new JSch(), m_prefs.m_props.getProperty("username", ""));
            // jsch closes the socket and streams it is given when it stops; the caller's socket stays open
            s.setSocketFactory(new SocketFactory() {
                public Socket createSocket(String host, int port) {
                    return new Socket() {
                        public void setTcpNoDelay(boolean on) throws java.net.SocketException { m_socket.setTcpNoDelay(on); }
                        public void setSoTimeout(int timeout) throws java.net.SocketException { m_socket.setSoTimeout(timeout); }
                        public synchronized void close() { }
                    };
                }
                public InputStream getInputStream(Socket socket) throws java.io.IOException {
                    return new java.io.FilterInputStream(m_socket.getInputStream()) { public void close() { } };
                }
                public OutputStream getOutputStream(Socket socket) throws java.io.IOException {
                    return new java.io.FilterOutputStream(m_socket.getOutputStream()) {
                        public void write(byte[] b, int off, int len) throws java.io.IOException { out.write(b, off, len); }
                        public void close() { }
                    };
                }
            });
            s.setConfig("PreferredAuthentications", "password"); // no password: stops after key exchange
            s.connect();
            s.disconnect();
        } catch (JSchException e) {
            // "Auth fail" after an accepted host key is the expected end of the key exchange
        }
        m_bConnected = m_acceptedHostKey != null;
    }

    Session newSession(JSch jsch, String user) throws JSchException {
        Session s = jsch.getSession(user, m_socket.getInetAddress().getHostAddress(), m_socket.getPort());
        s.setConfig("StrictHostKeyChecking", "yes");
        s.setConfig("server_host_key", s.getConfig("server_host_key") + ",ssh-rsa");
        s.setHostKeyRepository(new HostKeyRepository() {
            public int check(String host, byte[] key) {
                if (Arrays.equals(key, m_acceptedHostKey)
                        || m_handler.kexAuthenticateHost(SSH2Transport.this, new SSH2Signature(key))) {
                    m_acceptedHostKey = key;
                    return OK;
                }
                return NOT_INCLUDED;
            }
            public void add(HostKey hostkey, UserInfo ui) { }
            public void remove(String host, String type) { }
            public void remove(String host, String type, byte[] key) { }
            public String getKnownHostsRepositoryID() { return "SSH2Transport"; }
            public HostKey[] getHostKey() { return new HostKey[0]; }
            public HostKey[] getHostKey(String host, String type) { return new HostKey[0]; }
        });
        return s;
    }

    public boolean isConnected() {
        return m_session != null ? m_session.isConnected() : m_bConnected;
    }

    public void normalDisconnect(String msg) {
        m_bConnected = false;
        if (m_session != null)
            m_session.disconnect();
        try { m_socket.close(); } catch (java.io.IOException e) { }
    }

    public void setConnection(SSH2Connection connection) {
    }
}
