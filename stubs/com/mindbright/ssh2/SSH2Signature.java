/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

/** A key for signing (the user's key) or a server's host key, kept as SSH public key blob. */
public class SSH2Signature {
    PrivateKey m_private;
    byte[] m_blob;

    SSH2Signature(byte[] blob) {
        m_blob = blob;
    }

    public static SSH2Signature getInstance(String algorithm) {
        return new SSH2Signature(null);
    }

    public void initSign(PrivateKey key) {
        m_private = key;
    }

    public void setPublicKey(PublicKey key) {
        m_blob = toBlob(key);
    }

    public byte[] getPublicKeyBlob() throws SSH2SignatureException {
        if (m_blob == null)
            throw new SSH2SignatureException("no public key");
        return m_blob;
    }

    public PublicKey getPublicKey() {
        return fromBlob(m_blob);
    }

    /** The RSA private key as PKCS#1 PEM, the form jsch reads an identity from. */
    byte[] privateKeyPem() {
        byte[] pkcs8 = m_private.getEncoded();
        int i = 1 + lengthBytes(pkcs8, 1) + 3 + 15; // past SEQUENCE header, version and algorithm id
        int len = lengthBytes(pkcs8, i + 1);
        int n = len == 1 ? pkcs8[i + 1] : new BigInteger(1, Arrays.copyOfRange(pkcs8, i + 2, i + 1 + len)).intValue();
        byte[] pkcs1 = Arrays.copyOfRange(pkcs8, i + 1 + len, i + 1 + len + n);
        return ("-----BEGIN RSA PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(pkcs1)
            + "\n-----END RSA PRIVATE KEY-----\n").getBytes();
    }

    /** The number of bytes a DER length at offset takes. */
    private static int lengthBytes(byte[] der, int offset) {
        return (der[offset] & 0x80) == 0 ? 1 : 1 + (der[offset] & 0x7f);
    }

    static byte[] toBlob(PublicKey key) {
        if (!(key instanceof RSAPublicKey))
            return key.getEncoded(); // a host key of another type, kept as its blob
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            for (byte[] b : new byte[][] {"ssh-rsa".getBytes(), ((RSAPublicKey) key).getPublicExponent().toByteArray(),
                    ((RSAPublicKey) key).getModulus().toByteArray()}) {
                out.writeInt(b.length);
                out.write(b);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static PublicKey fromBlob(final byte[] blob) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
            final String type = new String(read(in));
            if (type.equals("ssh-rsa")) {
                BigInteger e = new BigInteger(read(in));
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(read(in)), e));
            }
            return new PublicKey() {
                public String getAlgorithm() { return type; }
                public String getFormat() { return "ssh"; }
                public byte[] getEncoded() { return blob; }
            };
        } catch (Exception e) {
            throw new IllegalArgumentException("Unrecognized public key", e);
        }
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }
}
