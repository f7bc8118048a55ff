package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.Test;

public class BlockingQueueTest
{
    @Test
    public void removeTimesOutWithNoValue() throws Exception
    {
        BlockingQueue queue = new BlockingQueue();
        long lStart = System.currentTimeMillis();
        try
        {
            queue.remove(200);
            fail("empty queue returned a value");
        }
        catch (ExceptionNoValue e)
        {
            assertTrue(System.currentTimeMillis() - lStart >= 190);
        }
    }

    @Test
    public void removeWakesForElementAddedByOtherThread() throws Exception
    {
        final BlockingQueue queue = new BlockingQueue();
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
                queue.add("first");
                queue.add("second");
            }
        }.start();
        assertEquals("first", queue.remove(5000));
        assertEquals("second", queue.remove(5000));
        assertEquals(0, queue.size());
    }
}
