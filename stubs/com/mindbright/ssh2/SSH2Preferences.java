/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import java.util.Properties;

public class SSH2Preferences {
    final Properties m_props;

    public SSH2Preferences(Properties props) {
        m_props = props;
    }
}
