/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public class SSH2SignatureException extends SSH2Exception {
    public SSH2SignatureException(String msg) {
        super(msg);
    }
}
