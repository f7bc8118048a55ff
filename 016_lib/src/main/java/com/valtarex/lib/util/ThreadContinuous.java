/*
 * Runs a subclass's performTask over and over on its own thread, pausing between runs, until it is
 * told to stop. run calls startUp once and then loops: it marks the thread busy, runs the task,
 * clears the flag and waits on the object's monitor for the sleep time. cleanup runs in a finally
 * block however the loop ends. interrupt is overridden to set a flag and notify that monitor, so
 * it cuts a pause short and does not touch the thread's own interrupt status. stopThread and both
 * stopThreadAndWait forms use it to wake the loop after they set the stop flag.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNotSupported;

public abstract class ThreadContinuous extends Thread
{
	protected  boolean   m_bStop        = false;
   protected  long      m_lSleepTime   = 0;
	protected  boolean   m_bInterrupted = false;
	/**
	 * True only while performTask runs. Callers read it through isBusy, under the object's lock.
	 */
	protected  boolean   m_bBusy        = false;

public ThreadContinuous( long lTimeToSleep )
{
	super();
	m_lSleepTime   = lTimeToSleep;
}


public ThreadContinuous( String   sThreadName,
						long     lTimeToSleep )
{
	super( sThreadName );
	m_lSleepTime   = lTimeToSleep;
}


public ThreadContinuous( ThreadGroup   threadgroup,
						 String        sThreadName,
						 long          lTimeToSleep )
{
   super( threadgroup, sThreadName );
   m_lSleepTime   = lTimeToSleep;
}


public void run()
{

	try
	{
		startUp();

		while( m_bStop == false )
		{
		   try
			{
				synchronized (this)
				{
				   m_bBusy = true;
				}

			   performTask();

				synchronized (this)
				{
				   m_bBusy = false;

				   // A stop requested while the task ran ends the loop before any wait.
				   if( m_bStop == true ) {break;}

				   // If interrupt() arrived while the task ran, this pause is skipped and the next
				   // task starts at once.
				   if( m_bInterrupted == true )
					{
					   m_bInterrupted = false;
					   continue;
					}

		            // A sleep time of 0 becomes a 1 ms wait, because wait(0) would block until a
		            // notify.
		            if( m_lSleepTime == 0 )
					{
				   	   wait( 1 );
	               }
	            else
	            {
				   	   wait( m_lSleepTime );
	               }
					m_bInterrupted = false;
				}
			}
			catch( InterruptedException E1 )
			{
			   if( m_bStop == true ) {break;}
			}
		}
	}
	finally
	{
		cleanup();
	}
}


protected void startUp() {}


abstract protected void performTask();


protected void cleanup() {}


final public void stopThread()
{
	m_bStop = true;
	interrupt();
}


final public void stopThreadAndWait()
{
	Trace.logInfo( "ThreadContinuous", "Stopping Thread..." );
	stopThread();
	Trace.logInfo( "ThreadContinuous", "Interrupt Thread..." );
	interrupt();

	try
	{
		Trace.logInfo( "ThreadContinuous", "Join Thread Wait Infinate" );
		join();
	}
	catch( InterruptedException E1 ) {}
}


/**
 * Zero is rejected because join(0) waits without limit. The no-argument form already does that.
 */
final public void stopThreadAndWait( long lWaitTime ) throws ExceptionInvalidArgument
{
	if( lWaitTime == 0 ) {
		Trace.logError( "ThreadContinuous", "Invalid Wait Time=0" );
		throw new ExceptionInvalidArgument( "Invalid wait time specified" ); }

	Trace.logInfo( "ThreadContinuous", "Stopping Thread..." );
	stopThread();
	Trace.logInfo( "ThreadContinuous", "Interrupt Thread..." );
	interrupt();

	try
	{
		Trace.logInfo( "ThreadContinuous", "Join Thread Wait " + Long.toString( lWaitTime ) + " mSec..." );
		join( lWaitTime );
		Trace.logInfo( "ThreadContinuous", "Stopped" );
	}
	catch( InterruptedException E1 ) {
		Trace.logInfo( "ThreadContinuous", "Join Interrupted" );
		Trace.logInfo( "ThreadContinuous", E1.getMessage() );
	}
}


final public void interrupt()
{
	synchronized (this)
	{
		m_bInterrupted = true;
		notify();
	}
}


final public boolean isInterrupted()
{
	synchronized (this)
	{
		return( m_bInterrupted );
	}
}


final public boolean isBusy()
{
	synchronized (this)
	{
		return( m_bBusy );
	}
}


final public void destroy()
{
	new ExceptionNotSupported().printStackTrace();
}


public void setSleepTime( long lSleepTime )
{
   synchronized( this )
	{
		m_lSleepTime   = lSleepTime;
	}
}


public long getSleepTime()
{
   synchronized( this )
	{
		return( m_lSleepTime );
	}
}


};
