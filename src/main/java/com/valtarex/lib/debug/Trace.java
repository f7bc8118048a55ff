package com.valtarex.lib.debug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Program-wide trace log. Nothing is written until startLogging is called; the settings are the
 * keys JDialogTraceSettings writes (LogToConsole, LogToFile, AppendLogFile, LogInfo, LogError,
 * LogStack, ContextWidth, OutputFields, FilterType, FilterContextContains, FilterMessageContains).
 * The log file is trace.log in the working directory.
 */
public class Trace
{
    private static final String LOG_FILE_NAME = "trace.log";

    private static TraceLevel m_traceLevel = new TraceLevel();
    private static boolean m_bStarted = false;
    private static boolean m_bLogToConsole = false;
    private static PrintWriter m_pwLogFile = null;
    private static File m_fileLog = null;
    private static int m_nContextWidth = 0;
    private static String m_szOutputFields = "";
    /** 0 none, 1 inclusive, 2 exclusive */
    private static int m_nFilterType = 0;
    private static String m_szFilterContext = "";
    private static String m_szFilterMessage = "";

    /**
     * Starts (or restarts) logging with the given settings. A null argument takes the trace
     * settings dialog's defaults, which log nothing.
     */
    public static synchronized void startLogging(Properties props)
    {
        if (props == null)
        {
            props = new Properties();
            props.setProperty("LogInfo", "false");
            props.setProperty("LogError", "false");
        }
        stopLogging();

        m_bLogToConsole = getFlag(props, "LogToConsole", false);
        m_traceLevel = new TraceLevel();
        m_traceLevel.enableInfo(getFlag(props, "LogInfo", true));
        m_traceLevel.enableError(getFlag(props, "LogError", true));
        m_traceLevel.enableStackTrace(getFlag(props, "LogStack", false));
        try
        {
            m_nContextWidth = Integer.parseInt(props.getProperty("ContextWidth", "0").trim());
        }
        catch (NumberFormatException e)
        {
            m_nContextWidth = 0;
        }
        m_szOutputFields = props.getProperty("OutputFields", "DATE TIME CLASS METHOD").trim();
        String szFilterType = props.getProperty("FilterType", "none").trim();
        m_nFilterType = szFilterType.equalsIgnoreCase("inclusive") ? 1
            : (szFilterType.equalsIgnoreCase("exclusive") ? 2 : 0);
        m_szFilterContext = props.getProperty("FilterContextContains", "").trim();
        m_szFilterMessage = props.getProperty("FilterMessageContains", "").trim();

        if (getFlag(props, "LogToFile", false))
        {
            m_fileLog = new File(System.getProperty("user.dir"), LOG_FILE_NAME);
            try
            {
                m_pwLogFile = new PrintWriter(new FileWriter(m_fileLog,
                    getFlag(props, "AppendLogFile", true)), true);
            }
            catch (IOException e)
            {
                m_pwLogFile = null;
                System.err.println("Trace: could not open log file " + m_fileLog + ": " + e.getMessage());
            }
        }
        m_bStarted = true;
    }

    public static synchronized void stopLogging()
    {
        if (m_pwLogFile != null)
        {
            m_pwLogFile.close();
            m_pwLogFile = null;
        }
        m_bStarted = false;
    }

    public static synchronized boolean isTraceEnabled()
    {
        return m_bStarted;
    }

    public static void logInfo(String szContext, String szMessage)
    {
        if (m_traceLevel.isInfoEnabled())
        {
            log("INFO ", szContext, szMessage, null, false);
        }
    }

    public static void logError(String szContext, String szMessage)
    {
        logError(szContext, szMessage, null);
    }

    public static void logError(String szContext, String szMessage, Throwable t)
    {
        if (m_traceLevel.isErrorEnabled())
        {
            log("ERROR", szContext, szMessage, t, m_traceLevel.isStackTraceEnabled());
        }
    }

    /**
     * An internal error always carries its stack trace.
     */
    public static void logInternalError(String szContext, String szMessage, Throwable t)
    {
        log("INTERNAL ERROR", szContext, szMessage, t, true);
    }

    /**
     * A stream (TraceReader, TraceWriter, TraceOutputStream) is copied to its own file when file
     * logging is on and the context and key pass the filter.
     */
    public static synchronized boolean isStreamLogged(String szContext, Object key)
    {
        return m_pwLogFile != null && isPassingFilter(szContext, String.valueOf(key));
    }

    /**
     * The stream's log file name (without extension) beside the trace log.
     */
    public static synchronized String getFullStreamName(String szContext, Object key)
    {
        String szName = (szContext + "_" + key).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(m_fileLog.getParentFile(), szName).getPath();
    }

    private static boolean getFlag(Properties props, String szKey, boolean bDefault)
    {
        return Boolean.valueOf(props.getProperty(szKey, String.valueOf(bDefault)).trim()).booleanValue();
    }

    private static boolean isPassingFilter(String szContext, String szMessage)
    {
        boolean bContext = m_szFilterContext.length() > 0 && String.valueOf(szContext).indexOf(m_szFilterContext) != -1;
        boolean bMessage = m_szFilterMessage.length() > 0 && String.valueOf(szMessage).indexOf(m_szFilterMessage) != -1;
        switch (m_nFilterType)
        {
            case 1:
                return (m_szFilterContext.length() == 0 || bContext) && (m_szFilterMessage.length() == 0 || bMessage);
            case 2:
                return !(bContext || bMessage);
            default:
                return true;
        }
    }

    private static synchronized void log(String szLevel, String szContext, String szMessage,
        Throwable t, boolean bStackTrace)
    {
        if (!m_bStarted || (!m_bLogToConsole && m_pwLogFile == null)
            || !isPassingFilter(szContext, szMessage))
        {
            return;
        }
        Date now = new Date();
        StringBuffer sb = new StringBuffer();
        if (m_szOutputFields.indexOf("DATE") != -1)
        {
            sb.append(new SimpleDateFormat("yyyy-MM-dd ").format(now));
        }
        if (m_szOutputFields.indexOf("TIME") != -1)
        {
            sb.append(new SimpleDateFormat("HH:mm:ss.SSS ").format(now));
        }
        if (m_szOutputFields.indexOf("CLASS") != -1 || m_szOutputFields.indexOf("METHOD") != -1)
        {
            StackTraceElement[] aste = new Throwable().getStackTrace();
            int i = 0;
            while (i < aste.length - 1 && aste[i].getClassName().equals(Trace.class.getName()))
            {
                i++;
            }
            if (m_szOutputFields.indexOf("CLASS") != -1)
            {
                sb.append(aste[i].getClassName()).append(' ');
            }
            if (m_szOutputFields.indexOf("METHOD") != -1)
            {
                sb.append(aste[i].getMethodName()).append(' ');
            }
        }
        if (m_szOutputFields.indexOf("CONTEXT") != -1)
        {
            StringBuffer sbContext = new StringBuffer(String.valueOf(szContext));
            while (sbContext.length() < m_nContextWidth)
            {
                sbContext.append(' ');
            }
            sb.append('[').append(sbContext).append("] ");
        }
        sb.append(szLevel).append(' ').append(szMessage);
        if (t != null)
        {
            sb.append(" : ").append(t);
        }
        if (!bStackTrace)
        {
            t = null;
        }

        if (m_bLogToConsole)
        {
            System.out.println(sb);
            if (t != null)
            {
                t.printStackTrace(System.out);
            }
        }
        if (m_pwLogFile != null)
        {
            m_pwLogFile.println(sb);
            if (t != null)
            {
                t.printStackTrace(m_pwLogFile);
            }
        }
    }
}
