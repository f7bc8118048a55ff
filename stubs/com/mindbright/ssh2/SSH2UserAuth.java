/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SSH2UserAuth {
    final SSH2Transport m_transport;
    final SSH2Authenticator m_authenticator;

    public SSH2UserAuth(SSH2Transport transport, SSH2Authenticator authenticator) {
        m_transport = transport;
        m_authenticator = authenticator;
    }

    /** Tries the authenticator's methods in the order added; false if the server refuses them. */
    public boolean authenticateUser(String service) {
        try {
            JSch jsch = new JSch();
            Session s = m_transport.newSession(jsch, m_authenticator.m_user);
            String methods = "";
            for (java.util.Map.Entry<String, SSH2AuthModule> e : m_authenticator.m_modules.entrySet()) {
                if (e.getValue() instanceof SSH2AuthPassword)
                    s.setPassword(((SSH2AuthPassword) e.getValue()).m_password);
                else
                    jsch.addIdentity("key", ((SSH2AuthPublicKey) e.getValue()).m_signature.privateKeyPem(), null, null);
                methods += (methods.length() == 0 ? "" : ",") + e.getKey();
            }
            s.setConfig("PreferredAuthentications", methods);
            s.connect();
            m_transport.m_session = s;
            return true;
        } catch (JSchException e) {
            m_transport.m_bConnected = m_transport.m_acceptedHostKey != null && e.getMessage().startsWith("Auth");
            return false;
        }
    }
}
