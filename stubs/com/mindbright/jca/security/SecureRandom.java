/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.jca.security;

public class SecureRandom extends java.security.SecureRandom {
    public SecureRandom(byte[] seed) {
        super(seed);
    }
}
