/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public class SSH2AuthPublicKey implements SSH2AuthModule {
    final SSH2Signature m_signature;

    public SSH2AuthPublicKey(SSH2Signature signature) {
        m_signature = signature;
    }
}
