package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * This class implements a simple queue with a limited capacity.
 */
public class Queue {

    static private final String TRACE_CONTEXT = "VideoViewerTrace";
    static private final int MAX_WAIT_TIME = 50;	// mSec.	

    /** Stack */
    private Object[] m_list;
    /** Stack head pointer */
    private int m_nHead;
    /** Stack tail pointer. */
    private int m_nTail;
    /** Total number of possible elements. */
    private int m_nElements;
    /** Number of elements in use.*/
    private int m_nUsedElements;

    /**
     * Default constructor.
     *
     * @param nMaxElements - Available space in the queue.
     */
    public Queue(int nMaxElements) {
        try {
            m_list = new Object[nMaxElements];
        } catch (NegativeArraySizeException ex) {
            ex.printStackTrace();
            // This avoids null pointer later if this happens.
            m_list = new Object[0];
        }

        m_nHead = 0;
        m_nTail = 0;
        m_nElements = nMaxElements;
        m_nUsedElements = 0;
    }

    /**
     * Constructs a queue with a defined number of objects in it.
     *
     * @param objects - list of objects currently in the queue.
     */
    public Queue(Object[] objects) {
        // The array is full, so head wraps back to 0 and tail 0 is the oldest element.
        m_list = new Object[objects.length];
        m_nHead = 0;
        m_nTail = 0;
        m_nElements = objects.length;
        m_nUsedElements = objects.length;
        System.arraycopy(objects, 0, m_list, 0, objects.length);
    }

    /**
     * Puts an object on the queue.
     *
     * @param objectToPut - Object to be placed on the queue.
     * @exception java.io.IOException - Throws an exception if the queue is full
     * or if passed invalid data.
     */
    private synchronized void putObject(Object objectToPut) throws IOException {
        // Null is refused because getObject uses null to mean the queue is empty.
        if (objectToPut == null) {
            Trace.logError(TRACE_CONTEXT, "(Queue putObject) NULL Object for queue insert");
            throw new IOException("Put in Queue failed.  NULL Object");
        }

        // This is a ring buffer: head is the next write slot and tail the next read slot. Used
        // elements is the only way to tell full from empty, since head equals tail in both cases.
        if (m_nUsedElements < m_nElements) {
            m_list[m_nHead] = objectToPut;
            m_nUsedElements++;
            m_nHead++;
            if (m_nHead >= m_nElements) {
                m_nHead = 0;
            }
            // This wakes threads in waitForData, which may be waiting for either data or space.
            notifyAll();
        } else {
            throw new IOException("Put in Queue failed.  No more room in the queue");
        }
    }

    /**
     * This blocks while the queue is full, retrying at most every MAX_WAIT_TIME ms. The lock is
     * released between attempts.
     */
    public void put(Object objectToPut) {
        boolean fDone = false;

        while (fDone == false) {
            try {
                putObject(objectToPut);
                fDone = true;
            } catch (IOException ioe) {
                waitForData();	// Wait until space becomes available.
            }
        }
    }

    /**
     * Removes the first object from the queue.
     *
     * @return - null if no data, otherwise object at top of queue.
     */
    private synchronized Object getObject() {
        /** Retrieved object */
        Object objectToReturn = null;

        if (m_nUsedElements > 0) {
            objectToReturn = m_list[m_nTail];
            // The slot is cleared so the queue no longer holds a reference to the removed object.
            m_list[m_nTail] = null;
            m_nUsedElements--;
            m_nTail++;
            if (m_nTail >= m_nElements) {
                m_nTail = 0;
            }
            notifyAll();
        }

        return objectToReturn;
    }

    /**
     * This never returns null. It blocks until an object is available.
     */
    public Object get() {
        Object objectReturned;

        // Pend on the queue until data becomes available
        do {
            objectReturned = getObject();
            if (objectReturned == null) {
                waitForData();
            }
        } while (objectReturned == null);

        return objectReturned;
    }

    /**
     * Get the total capacity of the queue. The queue shall not be modified
     * during the method.
     *
     * @return int - total number of spaces in queue.
     */
    public final synchronized int getSize() {
        return m_nElements;
    }

    /**
     * Get the number of used spaces in the queue. The queue shall not be modified
     * during the method.
     *
     * @return int - number of used spaces in queue.
     */
    public final synchronized int getUsedElements() {
        return m_nUsedElements;
    }

    /**
     * Check if the queue contains data. The queue shall not be modified during the
     * method.
     *
     * @return boolean - True if queue has data, otherwise false.
     */
    public synchronized boolean hasData() {
        if (m_nUsedElements > 0) {
            return true;
        }
        return false;
    }

    /**
     * Get the amount of free space in the queue.
     *
     * @return int
     */
    public synchronized int getAvailableSpace() {
        return m_nElements - m_nUsedElements;
    }

    /** Wait for more data to come in the queue.  */
    public synchronized void waitForData() {
        try {
            // The wait is timed because a notify sent between a failed try and this wait is
            // missed. The caller's loop checks again after at most 50 ms.
            this.wait(MAX_WAIT_TIME);
        } catch (InterruptedException e) {
        }
    }
}
