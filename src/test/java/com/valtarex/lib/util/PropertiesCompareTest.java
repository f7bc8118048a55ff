package com.valtarex.lib.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class PropertiesCompareTest
{
    @Test
    public void reportsAddedDeletedAndChanged() throws Exception
    {
        File fNew = File.createTempFile("new", ".properties");
        File fOld = File.createTempFile("old", ".properties");
        Files.write(fNew.toPath(), "same=1\nchanged=new\nadded=a\n".getBytes());
        Files.write(fOld.toPath(), "same=1\nchanged=old\ndeleted=d\n".getBytes());

        PrintStream psOut = System.out;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(baos, true));
        try
        {
            PropertiesCompare.main(new String[] { fNew.getPath(), fOld.getPath() });
        }
        finally
        {
            System.setOut(psOut);
        }
        String szOut = baos.toString();
        assertTrue(szOut.contains("** Added ** added=a"));
        assertTrue(szOut.contains("** Deleted ** deleted=d"));
        assertTrue(szOut.contains("** Changed ** changed"));
        assertTrue(szOut.contains("** Differences Found=3"));
        assertTrue(!szOut.contains("same"));
    }
}
