package com.valtarex.ssh2.util;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.FileInputStream;
import java.security.SecureRandom;

import javax.swing.JProgressBar;

/**
 * RandomSeed<br>
 * Source of seed bytes for the SSH2 random generators: the system random devices, mixed with
 * the entropy gathered from the operator's mouse and key events on the components added.
 */
public class RandomSeed
{
    // bits counted for each mouse or key event
    private static final int BITS_PER_EVENT = 8;

    private final String m_szDevURandom;
    private final SecureRandom m_random = new SecureRandom();
    private int m_nEntropyBits = 0;
    private JProgressBar m_jpbProgress = null;

    public RandomSeed(String szDevRandom, String szDevURandom)
    {
        m_szDevURandom = szDevURandom;
    }

    public byte[] getBytesBlocking(int nBytes, boolean bShowProgress)
    {
        return getBytesBlocking(nBytes);
    }

    public byte[] getBytesBlocking(int nBytes)
    {
        byte[] aby = getBytes(nBytes);
        try
        {
            FileInputStream in = new FileInputStream(m_szDevURandom);
            byte[] abyDev = new byte[nBytes];
            in.read(abyDev);
            in.close();
            for (int i = 0; i < nBytes; i++)
                aby[i] ^= abyDev[i];
        }
        catch (Exception e)
        {
            // no random device: the generator's bytes alone
        }
        return aby;
    }

    public int getAvailableBits()
    {
        return m_nEntropyBits;
    }

    public byte[] getBytes(int nBytes)
    {
        byte[] aby = new byte[nBytes];
        m_random.nextBytes(aby);
        return aby;
    }

    public void addEntropyGenerator(Component c)
    {
        c.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                addEntropy(e.getWhen() ^ ((long)e.getX() << 16) ^ e.getY());
            }
        });
        c.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                addEntropy(e.getWhen() ^ e.getKeyCode());
            }
        });
    }

    public synchronized void resetEntropyCount()
    {
        m_nEntropyBits = 0;
    }

    public synchronized void addProgress(JProgressBar jpbProgress)
    {
        m_jpbProgress = jpbProgress;
    }

    private synchronized void addEntropy(long lEvent)
    {
        m_random.setSeed(lEvent ^ System.nanoTime());
        m_nEntropyBits += BITS_PER_EVENT;
        if (m_jpbProgress != null)
            m_jpbProgress.setValue(Math.min(m_nEntropyBits, m_jpbProgress.getMaximum()));
    }
}
