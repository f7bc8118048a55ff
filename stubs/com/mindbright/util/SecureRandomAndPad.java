/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.util;

/** A SecureRandom that also takes a seed for padding. */
public class SecureRandomAndPad extends java.security.SecureRandom {
    public SecureRandomAndPad(java.security.SecureRandom random) {
        super();
        setSeed(random.generateSeed(20));
    }

    public void setPadSeed(byte[] seed) {
        setSeed(seed);
    }
}
