/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls.
 */
package com.mindbright.jca.security.cert;

public class CertificateEncodingException extends Exception {
    public CertificateEncodingException(String msg) {
        super(msg);
    }
}
