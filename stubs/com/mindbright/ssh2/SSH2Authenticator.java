/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import java.util.LinkedHashMap;
import java.util.Map;

public class SSH2Authenticator {
    final String m_user;
    final Map<String, SSH2AuthModule> m_modules = new LinkedHashMap<String, SSH2AuthModule>();

    public SSH2Authenticator(String user) {
        m_user = user;
    }

    public void addModule(String method, SSH2AuthModule module) {
        m_modules.put(method, module);
    }
}
