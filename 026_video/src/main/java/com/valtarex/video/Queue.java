/*
 * Fixed-capacity circular buffer that hands objects between threads: put writes at the head index
 * and get reads at the tail index, both wrapping to zero at the capacity. When the buffer is full,
 * put retries after waitForData, and when it is empty, get does the same. Every successful insert
 * or removal calls notifyAll, so a waiting thread wakes early instead of sleeping the full
 * timeout. All state is read and changed under the queue's own monitor.
 */
package com.valtarex.video;

import java.io.IOException;

public class Queue
{
	/**
	 * Milliseconds waitForData sleeps at most, so blocked callers recheck the queue even if no
	 * notifyAll arrives.
	 */
	private static final int MAX_WAIT_TIME = 50;

	private Object[] m_list;
	private int		 m_nHead;
	private int		 m_nTail;
	private int		 m_nElements;
	private int		 m_nUsedElements;	
	public Queue( int nNumberElements )
	{
		try
		{	
			m_list = new Object[nNumberElements];
		}
		catch( java.lang.NegativeArraySizeException e )
		{
			e.printStackTrace();
			m_list = new Object[0];
		}
		m_nHead = 0;
		m_nTail = 0;
		m_nElements = nNumberElements;
		m_nUsedElements = 0;
	}

	/**
	 * Starts full: the tail reads the first element, and because the used count equals the
	 * capacity, the next put waits until a get frees a slot.
	 */
	public Queue( Object[] list )
	{
		m_list = new Object[list.length];
		m_nHead = 0;
		m_nTail = 0;
		m_nElements = list.length;
		m_nUsedElements = list.length;
		System.arraycopy( list, 0, m_list, 0, list.length );
	}
	private synchronized void putObject( Object obj )
	  throws IOException
	{
		if( m_nUsedElements < m_nElements )
		{
			m_list[m_nHead] = obj;
			m_nUsedElements++;
			m_nHead++;
			if( m_nHead >= m_nElements )
				m_nHead = 0;
			notifyAll();
		}
		else
		{
			throw( new IOException( "Put in Queue failed.  No more room in the queue" ) );
		}
	}

	public void put( Object obj )
	{
		boolean bPutSucceeded = false;
		while( !bPutSucceeded )
		{
			try
			{
				putObject( obj );
				bPutSucceeded = true;
			}
			catch( IOException e )
			{
				waitForData();
			}
		}
	}

 	private synchronized Object getObject()
 	{
 		Object obj = null;
 		if( m_nUsedElements > 0 )
 		{
 			obj = m_list[m_nTail];
 			m_list[m_nTail] = null;
 			m_nUsedElements--;
 			m_nTail++;
 			if( m_nTail >= m_nElements )
 				m_nTail = 0;
 			notifyAll();
 		}
 		return obj;
 	}
  
 	public Object get()
 	{
 		Object obj = null;
		do
		{
			obj = getObject();
			if( obj == null )
			{
				waitForData();
			}
		}while( obj == null );
		return obj;
	}	
 	
 	public final synchronized int getSize()
 	{
        return m_nElements;
 	}

 	public final synchronized int getUsedElements()
 	{
 		return m_nUsedElements;
 	}
   
 	public synchronized boolean hasData()
 	{
 		return m_nUsedElements > 0;
 	}
 	
 	public synchronized int getAvailableSpace()
 	{
 		return m_nElements - m_nUsedElements;
 	}

 	/** Waits for data from the Queue */
    public synchronized void waitForData()
    {
    	try
    	{
    		wait( MAX_WAIT_TIME );
    	}
    	catch( InterruptedException e )
    	{
    	}
    }
}
