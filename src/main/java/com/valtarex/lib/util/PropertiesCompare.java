/*
 * Compares two Java properties files and prints a report of the keys that were added, deleted or
 * changed, ending with a count of differences. performCompare prints the settings header and then
 * loads both files, treating any load failure as "file absent". showPropertyStatus then decides
 * whether a comparison is possible. Only when both files loaded does it walk the new file's keys
 * (added and changed) and then the old file's keys (deleted). Every finding goes through showData,
 * which applies the Show and Detailed flags and bumps the shared m_nDifferences counter.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This is a simple program to compare two properties files and report the
 * added, deleted and changed properties.
 */
public class PropertiesCompare
{
    /**
     * Context tag passed to Trace when a properties file cannot be loaded.
     */
    private static final String TRACE_CONTEXT = "PropertiesCompare";
    private String m_szNewProperties;
    private String m_szOldProperties;
    private boolean m_bDetailedOutput = true;
    private boolean m_bShowAdded = true;
    private boolean m_bShowDeleted = true;
    private boolean m_bShowDifferences = true;
    /**
     * Counts every added, deleted and changed key, even when the matching Show flag suppresses the
     * printed line, so the final total does not depend on those flags.
     */
    private int m_nDifferences = 0;

    public PropertiesCompare()
    {
        // Uses new.properties and old.properties resolved against the working directory, with
        // every report option on.
        this("new.properties", "old.properties", true, true, true, true);
    }

    public PropertiesCompare(String szNewProperties, String szOldProperties, boolean bDetailedOutput, boolean bShowAdded, boolean bShowDeleted, boolean bShowDifferences)
    {
        m_szNewProperties = szNewProperties;
        m_szOldProperties = szOldProperties;
        m_bDetailedOutput = bDetailedOutput;
        m_bShowAdded = bShowAdded;
        m_bShowDeleted = bShowDeleted;
        m_bShowDifferences = bShowDifferences;
    }

    /**
     * Each file is loaded independently, so one missing file still lets the status step report
     * which side exists.
     */
    public void performCompare()
    {
        Properties pNew = null;
        Properties pOld = null;

        showHeader();

        // reading new file ...
        try
        {
            File f = new File(m_szNewProperties);
            FileInputStream stream = new FileInputStream(f);
            pNew = new Properties();
            pNew.load(stream);
            stream.close();
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file, an I/O error or a malformed escape, is logged
            // and the file is treated as absent rather than stopping the run.
            Trace.logError(TRACE_CONTEXT, "Unable to build New Properties for " + m_szNewProperties);
            pNew = null;
        }

        // reading old file ...
        try
        {
            File f = new File(m_szOldProperties);
            FileInputStream stream = new FileInputStream(f);
            pOld = new Properties();
            pOld.load(stream);
            stream.close();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to build Old Properties for " + m_szOldProperties);
            pOld = null;
        }

        // Must run before the key walks, which dereference both Properties objects and would fail
        // if either were null.
        if (showPropertyStatus(pNew, pOld) == false)
            return;

        showAddedDifferences(pNew, pOld);

        // Runs after the added/changed pass and reports only keys missing from the new file, so a
        // changed key is counted once. Example: new {a=1,b=2} and old {a=1,c=3} give Added b and
        // Deleted c, for Differences Found=2.
        showDeleted(pNew, pOld);

        if (m_nDifferences > 0)
            System.out.println("** Differences Found=" + m_nDifferences);
        else
            System.out.println("** No Differences Found");
    }

    private void showHeader()
    {
        System.out.println("************************************");
        System.out.println("* Comparing Properties");
        System.out.println("*   New Property File=" + m_szNewProperties);
        System.out.println("*   Old Property File=" + m_szOldProperties);
        System.out.println("*   Detailed Report=" + m_bDetailedOutput);
        System.out.println("*   Show Added=" + m_bShowAdded);
        System.out.println("*   Show Deleted=" + m_bShowDeleted);
        System.out.println("*   Show Differences=" + m_bShowDifferences);
        System.out.println("************************************");
    }

    /**
     * Prints the size of each file that loaded plus one message for each absent combination, and
     * returns true only when both loaded.
     */
    private boolean showPropertyStatus(Properties pNew, Properties pOld)
    {
        System.out.println(" ");

        if (pNew != null)
            System.out.println("** New Property File Size=" + pNew.size());

        if (pOld != null)
            System.out.println("** Old Property File Size=" + pOld.size());

        if (pNew != null && pOld == null)
        {
            System.out.println("** Property file added. New file, previously did not exist");
        }
        else if (pNew == null && pOld != null)
        {
            System.out.println("** Property file removed. No longer needed.");
        }
        else if (pNew == null && pOld == null)
        {
            System.out.println("** Property files do not exits (old or new)");
        }

        if (pNew == null || pOld == null)
            return false;
        else
            return true;
    }

    private void showAddedDifferences(Properties pNew, Properties pOld)
    {
        Enumeration e = pNew.keys();
        while (e.hasMoreElements())
        {
            // The casts assume String keys and values, which holds for anything read by
            // Properties.load.
            String szKey = (String) e.nextElement();
            String szNew = (String) pNew.get(szKey);
            // If a key yields no value, the message is printed and the whole walk stops, skipping
            // the remaining keys.
            if (szNew == null)
            {
                System.out.println(szKey + " Not found in new file, should be there");
                return;
            }

            String szOld = (String) pOld.get(szKey);
            showData(szKey, szNew, szOld);
        }
    }

    private void showDeleted(Properties pNew, Properties pOld)
    {
        Enumeration e = pOld.keys();
        while (e.hasMoreElements())
        {
            String szKey = (String) e.nextElement();
            String szOld = (String) pOld.get(szKey);
            if (szOld == null)
            {
                System.out.println(szKey + " Not found in old file, should be there");
                return;
            }

            String szNew = (String) pNew.get(szKey);
            // Keys present in both files were already handled by showAddedDifferences, so only
            // keys with no new value go to showData, which classifies them as deleted.
            if (szNew == null)
            {
                showData(szKey, szNew, szOld);
            }
        }
    }

    /**
     * The classification depends on which value is null. A null new value means deleted, a null
     * old value means added, and differing non-null values mean changed. Equal values print
     * nothing and are not counted.
     */
    private void showData(String szKey, String szNew, String szOld)
    {
        if (szNew != null)
            szNew = szNew.replaceAll("\n", "\\\\n");

        if (szOld != null)
            szOld = szOld.replaceAll("\n", "\\\\n");

        if (szNew == null)
        {
            m_nDifferences++;
            if (m_bShowDeleted == false)
                return;

            if (m_bDetailedOutput)
                System.out.println("** Deleted ** " + szKey + "=" + szOld);
            else
                System.out.println("** Deleted ** " + szKey);
        }
        else if (szOld == null)
        {
            m_nDifferences++;
            if (m_bShowAdded == false)
                return;

            if (m_bDetailedOutput)
                System.out.println("** Added ** " + szKey + "=" + szNew);
            else
                System.out.println("** Added ** " + szKey);
        }
        else
        {
            if (szNew.equals(szOld) == false)
            {
                m_nDifferences++;
                if (m_bShowDifferences == false)
                    return;

                if (m_bDetailedOutput)
                {
                    System.out.println("** Changed ** " + szKey);
                    System.out.println("      New[" + szNew + "]");
                    System.out.println("      Old[" + szOld + "]");
                }
                else
                {
                    System.out.println("** Changed ** " + szKey);
                }
            }
        }
    }

    /**
     * Six arguments give the new file, the old file and the Detailed, Added, Deleted and
     * Differences flags. Three give the files plus Detailed. Two give the files only.
     * Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" becomes
     * false.
     */
    public static void main(String args[])
    {
        PropertiesCompare pc = null;

        if (args != null && args.length == 6)
        {
            boolean bDetailedOutput = Boolean.valueOf(args[2]).booleanValue();
            boolean bShowAdded = Boolean.valueOf(args[3]).booleanValue();
            boolean bShowDeleted = Boolean.valueOf(args[4]).booleanValue();
            boolean bShowDifferences = Boolean.valueOf(args[5]).booleanValue();
            pc = new PropertiesCompare(args[0], args[1], bDetailedOutput, bShowAdded, bShowDeleted, bShowDifferences);
        }
        else if (args != null && args.length == 3)
        {
            boolean bDetailedOutput = Boolean.valueOf(args[2]).booleanValue();
            pc = new PropertiesCompare(args[0], args[1], bDetailedOutput, true, true, true);
        }
        else if (args != null && args.length == 2)
        {
            pc = new PropertiesCompare(args[0], args[1], true, true, true, true);
        }
        else
        {
            // Counts of 1, 4, 5 or more than 6 return without output. Only zero arguments falls
            // back to the default constructor.
            if (args != null && args.length > 0)
                return;

            pc = new PropertiesCompare();
        }

        pc.performCompare();
    }
}
