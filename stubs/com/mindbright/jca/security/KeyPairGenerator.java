/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.jca.security;

import java.security.NoSuchAlgorithmException;

public class KeyPairGenerator {
    private final java.security.KeyPairGenerator m_generator;

    private KeyPairGenerator(java.security.KeyPairGenerator generator) {
        m_generator = generator;
    }

    public static KeyPairGenerator getInstance(String algorithm) throws NoSuchAlgorithmException {
        return new KeyPairGenerator(java.security.KeyPairGenerator.getInstance(algorithm));
    }

    public void initialize(int bits, java.security.SecureRandom random) {
        m_generator.initialize(bits, random);
    }

    public KeyPair generateKeyPair() {
        java.security.KeyPair kp = m_generator.generateKeyPair();
        return new KeyPair(kp.getPublic(), kp.getPrivate());
    }
}
