package com.valtarex.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;

public class PBEIOStreamFactoryTest
{
    private static byte[] decrypt(char[] acPassword, byte[] abyEncrypted) throws Exception
    {
        InputStream in = PBEIOStreamFactory.getInputStream(acPassword, new ByteArrayInputStream(abyEncrypted));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int n;
        while ((n = in.read()) != -1)
        {
            baos.write(n);
        }
        return baos.toByteArray();
    }

    @Test
    public void roundTripNeedsTheRightPassword() throws Exception
    {
        byte[] abyData = "config header\nsettings=1\n".getBytes();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream out = PBEIOStreamFactory.getOutputStream("secret".toCharArray(), baos);
        out.write(abyData);
        out.close();
        byte[] abyEncrypted = baos.toByteArray();

        // the readers take the file length minus 8 as the data length
        assertEquals(abyData.length + 8, abyEncrypted.length);
        assertArrayEquals(abyData, decrypt("secret".toCharArray(), abyEncrypted));
        assertFalse(Arrays.equals(abyData, decrypt("wrong".toCharArray(), abyEncrypted)));
    }
}
