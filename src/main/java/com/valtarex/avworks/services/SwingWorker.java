package com.valtarex.avworks.services;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread; get() gives
 * the value construct() returned.
 */
public abstract class SwingWorker
{
    private Object m_oValue;

    public abstract Object construct();

    public void finished()
    {
    }

    public synchronized Object get()
    {
        return m_oValue;
    }

    public void start()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                Object oValue = construct();
                synchronized (SwingWorker.this)
                {
                    m_oValue = oValue;
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        }).start();
    }
}
