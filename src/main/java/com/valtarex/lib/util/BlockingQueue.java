package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.Vector;

/**
 * First-in first-out queue between threads: remove waits for an element up to a time limit.
 * Callers that walk the elements hold the queue's own lock while doing so.
 */
public class BlockingQueue
{
    private Vector m_vElements = new Vector();

    public synchronized void add(Object obj)
    {
        m_vElements.addElement(obj);
        notifyAll();
    }

    /**
     * Takes the oldest element, waiting up to lTimeout milliseconds for one.
     *
     * @throws ExceptionInvalidArgument if lTimeout is negative
     * @throws ExceptionNoValue if the queue stayed empty for the whole wait
     */
    public synchronized Object remove(long lTimeout) throws ExceptionInvalidArgument, ExceptionNoValue
    {
        if (lTimeout < 0)
        {
            throw new ExceptionInvalidArgument("Negative timeout " + lTimeout);
        }
        long lEnd = System.currentTimeMillis() + lTimeout;
        try
        {
            while (m_vElements.isEmpty())
            {
                long lWait = lEnd - System.currentTimeMillis();
                if (lWait <= 0)
                {
                    throw new ExceptionNoValue();
                }
                wait(lWait);
            }
        }
        catch (InterruptedException e)
        {
            throw new ExceptionNoValue("Interrupted", e);
        }
        return m_vElements.remove(0);
    }

    public synchronized Object elementAt(int nIndex)
    {
        return m_vElements.elementAt(nIndex);
    }

    public synchronized void removeElement(Object obj)
    {
        m_vElements.removeElement(obj);
    }

    public synchronized int size()
    {
        return m_vElements.size();
    }
}
