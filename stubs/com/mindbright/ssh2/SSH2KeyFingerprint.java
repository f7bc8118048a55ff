/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import java.security.MessageDigest;

public final class SSH2KeyFingerprint {
    /** The MD5 fingerprint of a public key blob as colon separated hex. */
    public static String md5Hex(byte[] blob) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(blob))
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SHA-1 fingerprint of a public key blob in bubble babble words (x...x, groups joined by '-'). */
    public static String bubbleBabble(byte[] blob) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(blob);
            String v = "aeiouy", c = "bcdfghklmnprstvzx";
            StringBuilder sb = new StringBuilder("x");
            int seed = 1, rounds = d.length / 2 + 1;
            for (int i = 0; i < rounds; i++) {
                if (i + 1 < rounds || d.length % 2 != 0) {
                    int b1 = d[2 * i] & 0xff;
                    sb.append(v.charAt((((b1 >> 6) & 3) + seed) % 6)).append(c.charAt((b1 >> 2) & 15))
                      .append(v.charAt(((b1 & 3) + seed / 6) % 6));
                    if (i + 1 < rounds) {
                        int b2 = d[2 * i + 1] & 0xff;
                        sb.append(c.charAt((b2 >> 4) & 15)).append('-').append(c.charAt(b2 & 15));
                        seed = (seed * 5 + b1 * 7 + b2) % 36;
                    }
                } else {
                    sb.append(v.charAt(seed % 6)).append(c.charAt(16)).append(v.charAt(seed / 6));
                }
            }
            return sb.append('x').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
