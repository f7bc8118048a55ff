/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to java.security.cert.
 */
package com.mindbright.security.x509;

import com.mindbright.jca.security.cert.CertificateEncodingException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;

public class X509Certificate {
    private java.security.cert.X509Certificate cert;

    /** Parses a DER encoded certificate. */
    public X509Certificate(byte[] der) {
        try {
            cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        } catch (java.security.cert.CertificateException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getSubjectDN() {
        return cert.getSubjectX500Principal().getName();
    }

    public String getIssuerDN() {
        return cert.getIssuerX500Principal().getName();
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        try {
            return cert.getEncoded();
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new CertificateEncodingException(e.getMessage());
        }
    }
}
