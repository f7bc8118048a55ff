/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public class SSH2AuthPassword implements SSH2AuthModule {
    final String m_password;

    public SSH2AuthPassword(String password) {
        m_password = password;
    }
}
