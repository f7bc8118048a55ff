package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class DefaultComboBoxModelStringStoreTest
{
    @Test
    public void historyKeepsNewestUniqueEntriesAcrossRuns() throws Exception
    {
        File f = new File(File.createTempFile("hosts", ".ini").getPath());
        f.delete();
        DefaultComboBoxModelStringStore history = new DefaultComboBoxModelStringStore(f.getPath(), true, 3);
        history.insertElementAt("a", 0);
        history.insertElementAt("b", 0);
        history.insertElementAt("c", 0);
        history.insertElementAt("a", 0);
        history.insertElementAt("d", 0);
        history.write();

        DefaultComboBoxModelStringStore reread = new DefaultComboBoxModelStringStore(f.getPath(), true, 3);
        assertEquals(3, reread.getSize());
        assertEquals("d", reread.getElementAt(0));
        assertEquals("a", reread.getElementAt(1));
        assertEquals("c", reread.getElementAt(2));
    }
}
