package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption of saved files. An encrypted stream is an 8-byte random salt followed
 * by the data enciphered with a stream cipher, so it is exactly 8 bytes longer than the data.
 * A wrong password gives wrong data, which the reader's header check rejects.
 */
public class PBEIOStreamFactory
{
    private static final String ALGORITHM = "PBEWithSHA1AndRC4_128";
    private static final int SALT_LENGTH = 8;
    private static final int ITERATIONS = 1000;

    public static InputStream getInputStream(char[] acPassword, InputStream in) throws IOException
    {
        byte[] abySalt = new byte[SALT_LENGTH];
        int nRead = 0;
        while (nRead < SALT_LENGTH)
        {
            int n = in.read(abySalt, nRead, SALT_LENGTH - nRead);
            if (n < 0)
            {
                throw new IOException("Encrypted stream too short");
            }
            nRead += n;
        }
        return new CipherInputStream(in, getCipher(Cipher.DECRYPT_MODE, acPassword, abySalt));
    }

    public static OutputStream getOutputStream(char[] acPassword, OutputStream out) throws IOException
    {
        byte[] abySalt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(abySalt);
        out.write(abySalt);
        return new CipherOutputStream(out, getCipher(Cipher.ENCRYPT_MODE, acPassword, abySalt));
    }

    private static Cipher getCipher(int nMode, char[] acPassword, byte[] abySalt) throws IOException
    {
        try
        {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(nMode, skf.generateSecret(new PBEKeySpec(acPassword)),
                new PBEParameterSpec(abySalt, ITERATIONS));
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            IOException ioe = new IOException("Encryption not available: " + e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }
}
