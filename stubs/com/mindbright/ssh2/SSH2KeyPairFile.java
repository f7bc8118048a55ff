/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.JSch;
import com.mindbright.jca.security.KeyPair;
import com.mindbright.util.SecureRandomAndPad;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

/** An RSA private key file in the PEM form jsch (and OpenSSH) read, encrypted with the passphrase. */
public class SSH2KeyPairFile {
    KeyPair m_keyPair;

    public SSH2KeyPairFile() {
    }

    public SSH2KeyPairFile(KeyPair keyPair, String subject, String comment) {
        m_keyPair = keyPair;
    }

    public void store(String fileName, SecureRandomAndPad random, String passphrase) throws IOException {
        try {
            SSH2Signature sig = new SSH2Signature(null);
            sig.initSign(m_keyPair.getPrivate());
            com.jcraft.jsch.KeyPair kp = com.jcraft.jsch.KeyPair.load(new JSch(), sig.privateKeyPem(), null);
            FileOutputStream out = new FileOutputStream(fileName);
            if (passphrase == null || passphrase.length() == 0)
                kp.writePrivateKey(out);
            else
                kp.writePrivateKey(out, passphrase.getBytes());
            out.close();
        } catch (com.jcraft.jsch.JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void load(String fileName, String passphrase) throws IOException {
        try {
            com.jcraft.jsch.KeyPair kp = com.jcraft.jsch.KeyPair.load(new JSch(), fileName);
            if (kp.isEncrypted() && !kp.decrypt(passphrase))
                throw new IOException("Wrong passphrase");
            ByteArrayOutputStream pem = new ByteArrayOutputStream();
            kp.writePrivateKey(pem);
            String[] lines = pem.toString().split("\\r?\\n");
            StringBuilder b64 = new StringBuilder();
            for (String line : lines)
                if (!line.startsWith("-----") && line.indexOf(':') < 0)
                    b64.append(line.trim());
            byte[] pkcs1 = Base64.getDecoder().decode(b64.toString());
            byte[] algId = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey prv = kf.generatePrivate(new PKCS8EncodedKeySpec(der(0x30, new byte[] {2, 1, 0}, algId, der(0x04, pkcs1))));
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) prv;
            m_keyPair = new KeyPair(kf.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())), prv);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts)
            body.write(p, 0, p.length);
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 128)
            out.write(n);
        else {
            int bytes = n < 256 ? 1 : n < 65536 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--)
                out.write(n >> (8 * i));
        }
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    public String getAlgorithmName() {
        return "ssh-rsa";
    }

    public KeyPair getKeyPair() {
        return m_keyPair;
    }
}
