package com.valtarex.lib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box history kept in a text file, one entry a line, newest first. The list holds at most
 * nMaxItems entries; with bUnique an entry inserted again moves to its new place instead of
 * standing twice.
 */
public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
    private File m_file;
    private boolean m_bUnique;
    private int m_nMaxItems;

    /**
     * Reads the entries from szFileName; a file that does not exist yet gives an empty list.
     */
    public DefaultComboBoxModelStringStore(String szFileName, boolean bUnique, int nMaxItems)
        throws IOException
    {
        m_file = new File(szFileName);
        m_bUnique = bUnique;
        m_nMaxItems = nMaxItems;
        if (m_file.exists())
        {
            BufferedReader br = new BufferedReader(new FileReader(m_file));
            try
            {
                String szLine;
                while ((szLine = br.readLine()) != null && getSize() < m_nMaxItems)
                {
                    if (szLine.length() > 0)
                    {
                        addElement(szLine);
                    }
                }
            }
            finally
            {
                br.close();
            }
        }
    }

    public void insertElementAt(Object obj, int nIndex)
    {
        if (m_bUnique)
        {
            removeElement(obj);
        }
        super.insertElementAt(obj, nIndex);
        while (getSize() > m_nMaxItems)
        {
            removeElementAt(getSize() - 1);
        }
        // removing the selected entry above moved the selection away from it
        setSelectedItem(obj);
    }

    public void write() throws IOException
    {
        PrintWriter pw = new PrintWriter(new FileWriter(m_file));
        try
        {
            for (int i = 0; i < getSize(); i++)
            {
                pw.println(getElementAt(i));
            }
        }
        finally
        {
            pw.close();
        }
    }
}
