/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

public final class SSH2HostKeyVerifier {
    public static boolean compareFingerprints(String fingerprint, SSH2Signature signature) {
        try {
            return fingerprint.equalsIgnoreCase(SSH2KeyFingerprint.md5Hex(signature.getPublicKeyBlob()));
        } catch (SSH2SignatureException e) {
            return false;
        }
    }
}
