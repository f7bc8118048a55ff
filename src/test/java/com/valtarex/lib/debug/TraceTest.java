package com.valtarex.lib.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceTest
{
    private String m_szUserDir;
    private File m_dir;

    @Before
    public void setUp() throws Exception
    {
        m_szUserDir = System.getProperty("user.dir");
        m_dir = Files.createTempDirectory("trace").toFile();
        System.setProperty("user.dir", m_dir.getPath());
    }

    @After
    public void tearDown()
    {
        Trace.stopLogging();
        System.setProperty("user.dir", m_szUserDir);
    }

    private String logAndRead(Properties props) throws Exception
    {
        props.setProperty("LogToFile", "true");
        props.setProperty("AppendLogFile", "false");
        Trace.startLogging(props);
        Trace.logInfo("KeepCtx", "info one");
        Trace.logInfo("OtherCtx", "info two");
        Trace.logError("OtherCtx", "error keepmsg");
        Trace.stopLogging();
        return new String(Files.readAllBytes(new File(m_dir, "trace.log").toPath()));
    }

    @Test
    public void filtersSelectLines() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("FilterType", "inclusive");
        props.setProperty("FilterContextContains", "Keep");
        String szLog = logAndRead(props);
        assertTrue(szLog.contains("info one"));
        assertFalse(szLog.contains("info two"));
        assertFalse(szLog.contains("keepmsg"));

        props.setProperty("FilterType", "exclusive");
        props.setProperty("FilterMessageContains", "keepmsg");
        szLog = logAndRead(props);
        assertFalse(szLog.contains("info one"));
        assertTrue(szLog.contains("info two"));
        assertFalse(szLog.contains("keepmsg"));
    }

    @Test
    public void levelsAndFieldsAreHonoured() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("LogInfo", "false");
        props.setProperty("OutputFields", "CONTEXT");
        props.setProperty("ContextWidth", "10");
        String szLog = logAndRead(props);
        assertFalse(szLog.contains("info"));
        assertTrue(szLog.contains("[OtherCtx  ] ERROR error keepmsg"));
    }

    @Test
    public void startingWithoutSettingsLogsNothing() throws Exception
    {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(console, true));
        try
        {
            Trace.startLogging(null);
            Trace.logInfo("KeepCtx", "info one");
            Trace.logError("OtherCtx", "error keepmsg");
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(console.toString().isEmpty());
        assertFalse(new File(m_dir, "trace.log").exists());
    }
}
