package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNotSupported;

/**
 * ThreadContinous
 *
 * All sub classes to this class must override the performTask() method
 */
public abstract class ThreadContinuous extends Thread
{
    protected boolean   m_bStop                 = false;
    protected long      m_lSleepTime            = 0;
    protected boolean   m_bInterrupted          = false;
    protected boolean   m_bBusy                 = false;
    protected boolean   m_bHasRun               = false;

    /**
     * Basic constructor with sleep time
     *
     * @param   lSleepTime - Sleep time in mSec 0 = just give up a time slice
     */
    public ThreadContinuous(final long lSleepTime)
    {
        m_lSleepTime = lSleepTime;
    }

    /**
     * Basic constructor with sleep time
     *
     * @param   szName - Name for the thread
     * @param   lSleepTime - Sleep time in mSec 0 = just give up a time slice
     */
    public ThreadContinuous( final String szName, final long lSleepTime )
    {
        super( szName );
        m_lSleepTime = lSleepTime;
    }

    /**
     * Basic constructor with sleep time
     *
     * @param   szName - Name for the thread
     * @param   lSleepTime - Sleep time in mSec 0 = just give up a time slice
     */
    public ThreadContinuous( ThreadGroup tgGroup, final String szName, final long lSleepTime )
    {
        super( tgGroup, szName );
        m_lSleepTime = lSleepTime;
    }

    /**
     * Overriding Thread run method to do the little looping shuffle that will make this class do
     * a repeated task.  This run() method will loop infinately calling the startUp() method and
     * then any number of times the performTask() method and then the cleanup() task.
     * <br>
     * No user edidable methods in this method without a very good reason and a comment as to why
     * you needed to edit this function.
     *
     * @see ThreadContinuous#performTask()
     */
    public void run()
    {
        // Set before the stop check so a thread started by stopThread() counts as having run and a
        // later stopThread() interrupts instead of calling start() again.
        m_bHasRun = true;

        // stopThread() on a never-started thread sets m_bStop and then starts it, so this returns
        // without calling startUp(), performTask() or cleanup().
        if ( m_bStop )
        {
            return;
        }

        try
        {
            // Call the startup method
            startUp();

            while ( m_bStop == false )
            {
                try
                {
                    // Bring the flags into Sync, We want to make sure we can tell if we get interrupted
                    // But first we need to clean up state after the previous loop.
                    synchronized ( this )
                    {
                        // m_bBusy is only changed while holding the monitor, so isBusy() sees
                        // either side of performTask() and never a stale value.
                        m_bBusy = true;
                    }

                    // Perform our task
                    performTask();

                    // Done now wait...
                    synchronized ( this )
                    {
                        // The flag is cleared and m_bStop checked inside the same lock that
                        // interrupt() takes, so a stop or interrupt posted during performTask() is
                        // seen here before any wait starts.
                        m_bBusy = false;

                        // Check if we need to stop or not
                        if ( m_bStop )
                        {
                            return;
                        }
                        else
                        {
                            // Not time to exit yet
                            if ( m_bInterrupted )
                            {
                                // Change state and go back to run the performTask again, don't wait
                                m_bInterrupted = false;
                                // An interrupt that arrived while performTask() ran means another
                                // pass is wanted at once, so the wait is skipped and the flag is
                                // reset.
                                continue;
                            }

                            // If sleep time is 0, Give the other threads something to do
                            if ( m_lSleepTime == 0 )
                            {
                                // wait(0) would block until notify(), so a sleep time of 0 waits 1
                                // mSec to give up the time slice and keep the loop going.
                                wait( 1 );
                            }
                            else
                            {
                                wait( m_lSleepTime );
                            }

                            // After the wait ends, by timeout or by notify() from interrupt(), the
                            // flag is reset so the next pass starts with no pending interrupt.
                            m_bInterrupted = false;
                        }
                    }
                }
                catch (InterruptedException ie)
                {
                    // Only reached from a real Thread interrupt during wait(); interrupt() is
                    // overridden here and only notifies, so without m_bStop the loop just goes on.
                    if ( m_bStop )
                    {
                        return;
                    }
                    else
                    {
                        // Not time to exit yet, continue processing
                    }
                }
            }
        }
        finally
        {
            // Runs on every exit after the early stop check, including a return from inside the
            // loop or an exception from startUp() or performTask().
            cleanup();
        }
    }

    /**
     * Override this method to this classes needs
     */
    protected void startUp()
    {
    }

    /**
     * Override this method with the code that needs to loop
     */
    protected abstract void performTask();

    /**
     * Override this method if needed to perform any clean up tasks before this thread dies
     */
    protected void cleanup()
    {
    }

    /**
     * Call to stop the thread.  This will invoke this thread if it hasn't yet or if it is currently
     * waiting this will stop the thread that sleeping.
     *
     * @see #stopThreadAndWait
     */
    public final void stopThread()
    {
        if ( getState() == Thread.State.NEW )
        {
            // Never started so just do it now to save some resources
            m_bStop = true;
            start();
        }
        else
        {
            m_bStop = true;
            // This interrupt() is the overridden one: it sets m_bInterrupted and notifies the
            // monitor, which wakes a waiting loop so it sees m_bStop.
            interrupt();
        }
    }

    /**
     * Stop thread and wait for it to die
     *
     * @see #stopThread
     */
    public final void stopThreadAndWait()
    {
        Trace.logInfo( "ThreadContinuous", "Stopping Thread..." );
        stopThread();

        Trace.logInfo( "ThreadContinuous", "Interrupt Thread..." );
        // Sends a second notify in case the loop was in performTask() when the first one came and
        // has since started waiting.
        interrupt();

        try
        {
            Trace.logInfo( "ThreadContinuous", "Join Thread Wait Infinate" );
            join();
        }
        catch (InterruptedException ie)
        {
        }
    }

    /**
     * Stop thread and wait for a while for it to die
     *
     * @param   lWaitTime - Wait time in mSec to wait for the thread to stop
     * @see #stopThread
     */
    public final void stopThreadAndWait( final long lWaitTime ) throws ExceptionInvalidArgument
    {
        // join(0) waits forever, so 0 is rejected here; the no-argument overload is the one meant
        // for an unbounded wait.
        if ( lWaitTime == 0 )
        {
            Trace.logError( "ThreadContinuous", "Invalid Wait Time=0" );
            throw new ExceptionInvalidArgument( "Invalid wait time specified" );
        }

        Trace.logInfo( "ThreadContinuous", "Stopping Thread..." );
        stopThread();

        Trace.logInfo( "ThreadContinuous", "Interrupt Thread..." );
        interrupt();

        try
        {
            Trace.logInfo( "ThreadContinuous", "Join Thread Wait " + Long.toString( lWaitTime ) + " mSec..." );
            // Returns after lWaitTime mSec even if the thread is still running; "Stopped" is
            // logged either way.
            join( lWaitTime );
            Trace.logInfo( "ThreadContinuous", "Stopped" );
        }
        catch (InterruptedException ie)
        {
            Trace.logInfo( "ThreadContinuous", "Join Interrupted" );
            Trace.logInfo( "ThreadContinuous", ie.getMessage() );
        }
    }

    /**
     *  Interrupt the thread
     */
    public final void interrupt()
    {
        synchronized ( this )
        {
            m_bInterrupted = true;
            // notify() wakes the wait() in run(); it does not call Thread.interrupt(), so blocking
            // I/O in performTask() is not broken off.
            notify();
        }
    }

    /**
     *  Tell if the thread has been interrupted
     *
     * @return  True if the thread has been interrupted
     */
    public final boolean isInterrupted()
    {
        synchronized ( this )
        {
            return m_bInterrupted;
        }
    }

    /**
     *  Tell if the thread is busy and doing its performTask
     *
     * @return  True if the thread is currently inside the performTask sequence
     */
    public final boolean isBusy()
    {
        synchronized ( this )
        {
            return m_bBusy;
        }
    }

    /**
     * Override to prevent destroying the thread
     */
    public final void destroy()
    {
        // This method is not allowed to be called on this class
        new ExceptionNotSupported().printStackTrace();
    }

    /**
     *  Set the time that this thread should sleep before its next performTask invocation
     *
     * @param   lSleepTime - Sleep time in mSec 0 = just give up a time slice
     */
    public void setSleepTime( final long lSleepTime )
    {
        synchronized ( this )
        {
            // Takes effect on the next wait; a wait already in progress keeps its old length.
            m_lSleepTime = lSleepTime;
        }
    }

    /**
     *  Fetch the sleep time in number of mSec that the thread will pause between run
     *      tasks
     *
     * @return  sleep time in mSec
     */
    public long getSleepTime()
    {
        synchronized ( this )
        {
            return m_lSleepTime;
        }
    }
}
