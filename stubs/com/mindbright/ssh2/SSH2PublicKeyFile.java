/*
 * Stand-in for the MindTerm SSH library (com.mindbright.*), which no registry serves: only the
 * members this project calls, handing the work to com.github.mwiede:jsch.
 */
package com.mindbright.ssh2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;

/**
 * A public key file: the SECSH form ("---- BEGIN SSH2 PUBLIC KEY ----" with Subject/Comment
 * headers) or the one-line OpenSSH form ("ssh-rsa <base64> <comment>").
 */
public class SSH2PublicKeyFile {
    byte[] m_blob;
    String m_subject;
    String m_comment;

    public SSH2PublicKeyFile() {
    }

    public SSH2PublicKeyFile(PublicKey key, String subject, String comment) {
        m_blob = SSH2Signature.toBlob(key);
        m_subject = subject;
        m_comment = comment;
    }

    public void load(String fileName) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try {
            String line = in.readLine();
            if (line == null)
                throw new IOException("Unrecognized file format.");
            StringBuilder b64 = new StringBuilder();
            if (line.startsWith("---- BEGIN SSH2")) {
                while ((line = in.readLine()) != null && !line.startsWith("----"))
                    if (line.indexOf(':') < 0)
                        b64.append(line.trim());
            } else {
                b64.append(line.trim().split("\\s+")[1]);
            }
            m_blob = Base64.getDecoder().decode(b64.toString());
        } finally {
            in.close();
        }
    }

    public boolean sameAs(PublicKey key) {
        return Arrays.equals(m_blob, SSH2Signature.toBlob(key));
    }

    public void store(String fileName) throws IOException {
        store(fileName, true);
    }

    public void store(String fileName, boolean sshComFormat) throws IOException {
        String b64 = Base64.getEncoder().encodeToString(m_blob);
        StringBuilder sb = new StringBuilder();
        if (sshComFormat) {
            sb.append("---- BEGIN SSH2 PUBLIC KEY ----\n");
            if (m_subject != null)
                sb.append("Subject: ").append(m_subject).append('\n');
            if (m_comment != null)
                sb.append("Comment: ").append(m_comment).append('\n');
            for (int i = 0; i < b64.length(); i += 70)
                sb.append(b64, i, Math.min(b64.length(), i + 70)).append('\n');
            sb.append("---- END SSH2 PUBLIC KEY ----\n");
        } else {
            sb.append(SSH2Signature.fromBlob(m_blob).getAlgorithm().equals("RSA") ? "ssh-rsa " : SSH2Signature.fromBlob(m_blob).getAlgorithm() + " ")
                .append(b64).append(m_comment != null ? " " + m_comment : "").append('\n');
        }
        FileWriter out = new FileWriter(fileName);
        out.write(sb.toString());
        out.close();
    }
}
