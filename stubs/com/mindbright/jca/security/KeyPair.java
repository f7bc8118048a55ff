/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.jca.security;

import java.security.PrivateKey;
import java.security.PublicKey;

public final class KeyPair {
    private final PublicKey m_public;
    private final PrivateKey m_private;

    public KeyPair(PublicKey publicKey, PrivateKey privateKey) {
        m_public = publicKey;
        m_private = privateKey;
    }

    public PublicKey getPublic() {
        return m_public;
    }

    public PrivateKey getPrivate() {
        return m_private;
    }
}
