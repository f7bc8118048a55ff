/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public class SSH2TransportEventAdapter {
    /** Asked during key exchange whether the server's host key is accepted. */
    public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature) {
        return true;
    }
}
