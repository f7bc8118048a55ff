package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class contains the complete transaction history of an ASMP request. The state can
 * be one of:
 * <ul>
 *      <li>{@link AsmpRequest#STATE_WAITING}</li>
 *      <li>{@link AsmpRequest#STATE_DONE}</li>
 * </ul>
 */
public class AsmpRequest
    {
    /**
     * A request which is waiting for a response.
     */
    public final static int STATE_WAITING               = 1;

    /**
     * A request for which a response was received.
     */
    public final static int STATE_DONE                  = 2;

    private int m_nState                ;
    private int m_nSequence             ;
    private int m_nCommandID            ;
    private byte[] m_byData             ;

    /**
     * Constructor for request object.
     * 
     * @param byData Data portion of message.
     * @param nCommandID ASMP command code.
     * @param nSequence Sequence number for request.
     */
    public AsmpRequest( byte[] byData, int nCommandID, int nSequence )
        {
        // A new request always starts waiting; only setResponse moves it to STATE_DONE.
        m_nState = STATE_WAITING;
        m_nSequence=0;
        m_nCommandID=0;
        m_byData=null;
        m_byData = byData;
        m_nCommandID = nCommandID;
        m_nSequence = nSequence;
       }

    /**
     * Returns the current state of the message.
     * 
     * @return Current message state.
     */
    public int getState()
        {
        return m_nState;
        }
        
    /**
     * Sets the response for a request.
     * 
     * @param requestResponse AsmpRequest response.
     */
    public void setResponse( AsmpRequest requestResponse )
        {
        // The reply overwrites this request's data, command and sequence in place, so after this
        // call getCommandID returns the reply code, for example LOGIN_REPLY 0x81 instead of
        // LOGIN_REQUEST 0x01.
        m_byData = requestResponse.getData();
        m_nCommandID = requestResponse.getCommandID();
        m_nSequence = requestResponse.getSequence();
        // The state is set last, after the reply fields are copied.
        m_nState = STATE_DONE;
        }
    
    /**
     * Returns message data.
     * 
     * @return Message data.
     */
    public byte[] getData()
        {
        return m_byData;
        }

    /**
     * Returns message sequence number.
     * 
     * @return Message sequence number.
     */
    public int getSequence()
        {
        return m_nSequence;
        }

    /**
     * Returns message command code.
     * 
     * @return Message command code.
     */
    public int getCommandID()
        {
        return m_nCommandID;
        }
    }

//=======================================================================================
