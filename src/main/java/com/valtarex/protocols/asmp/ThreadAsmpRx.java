/*
 * Reads ASMP frames from the appliance input stream, one frame per performTask call, and queues
 * each complete frame as an AsmpRequest. The session side takes frames out through remove, waiting
 * up to one second. A frame is read in this order with DataInputStream's big-endian readers: SOH,
 * the four-byte signature, a two-byte sequence, a one-byte command code, a four-byte data length,
 * the data and the terminator. Malformed frames are dropped without telling the session. A read
 * failure reports a lost connection to the ThreadAsmpSession and, unless the session is still in
 * an SSL backward-compatible setup, stops the thread and clears isConnected.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.DataInputStream;
import java.util.ResourceBundle;

//=======================================================================================

/**
 * This class handles data received from the appliance.
 */
public class ThreadAsmpRx extends ThreadContinuous
    {
    /**
     * The sleep time in milliseconds between iterations of the message loop.
     */
    public final static long MSGLOOP_SLEEP_TIME         = 5;

    private final static long MSGLOOP_MAX_ITERATIONS    = 100;

    private final static long QUEUE_WAIT_TIME           = 1000;

    private final static int STATE_WAITING_SOH          = 0;
    private final static int STATE_WAITING_SIGNATURE    = 1;
    private final static int STATE_WAITING_SEQUENCE     = 2;
    private final static int STATE_WAITING_COMMAND_ID   = 3;
    private final static int STATE_WAITING_RECORD_LENGTH= 4;
    private final static int STATE_WAITING_DATA         = 5;
    private final static int STATE_WAITING_TERMINATOR   = 6;

    private int m_nState                                = STATE_WAITING_SOH;
    private BlockingQueue m_queueRx                     = new BlockingQueue();

    private DataInputStream m_disAppliance              = null;
    private boolean m_bConnected                        = false;

    private ThreadAsmpSession m_asmpsession             = null;
    
    /**
     * Supplies the localized text passed to the session when the connection is lost.
     */
    static ResourceBundle res                           = 
                                        ResourceBundle.getBundle( "com.valtarex.protocols.asmp.Res" );
    
    /**
     * Constructor for thread object.
     * 
     * @param asmpsession AsmpSession for use with this thread.
     * 
     * @param disAppliance Input Stream of appliance.
     */
    ThreadAsmpRx( ThreadAsmpSession asmpsession, DataInputStream disAppliance )
        {
        // The base class is given the 5 ms sleep between iterations of performTask.
        super( MSGLOOP_SLEEP_TIME );

        Trace.logInfo( "ASMP:Rx", "ASMP Rx Thread Started" );

        m_disAppliance = disAppliance;
        m_asmpsession = asmpsession;
        // Stays true until a read failure in performTask clears it.
        m_bConnected = true;
        }

    /**
     * Gets a request from the received queue.
     * 
     * @return Request from received queue.
     * 
     * @throws ExceptionNoValue Exception throws if nothing available in queue. 
     */
    AsmpRequest remove() throws ExceptionNoValue
        {
        try
            {
            // Waits up to QUEUE_WAIT_TIME (1000 ms) for a received frame.
            return(AsmpRequest) m_queueRx.remove( QUEUE_WAIT_TIME );
            } 
        catch( ExceptionInvalidArgument e )
            {
            Trace.logError( "ASMP:Rx", e.getMessage(), e );
            // The argument error is logged and reported as no value, so callers only have to
            // handle ExceptionNoValue.
            throw new ExceptionNoValue();
            }
        }

  
    
    /**
     * Handles receipt of ASMP request from appliance.
     */
    protected void performTask()
        {
        try
            {
	    	Trace.logInfo( "ASMP:Rx", "Waiting for SOH" );
	
	        // Any byte other than SOH is discarded and the next call reads the following byte, so
	        // after a rejected frame the stream is scanned byte by byte until the next SOH.
	        if( m_disAppliance.readByte() != Asmp.SOH )
	            {
	            return;
	            }
	
	        Trace.logInfo( "ASMP:Rx", "Received SOH" );
	        Trace.logInfo( "ASMP:Rx", "Waiting for Signature" );
	
	        byte[] byTmp = new byte[ Asmp.SIGNATURE_FIELD_LENGTH ];
	        m_disAppliance.readFully( byTmp, 0, byTmp.length );
	
	        String szSignature = new String( byTmp );
	        Trace.logInfo( "ASMP:Rx", "Received Signature=" + szSignature );
	
	        // The comparison ignores case, so a signature of asmp is also accepted; on a mismatch
	        // the rest of the frame stays in the stream and is skipped by the SOH scan.
	        if( !szSignature.equalsIgnoreCase( "ASMP" ) )
	            {
	            Trace.logError( "ASMP:Rx", "ASMP SIGNATURE INVALID" );
	            return;
	            }
	
	        Trace.logInfo( "ASMP:Rx", "Waiting for Sequence Number" );
	        int nSequence = m_disAppliance.readUnsignedShort();
	        Trace.logInfo( "ASMP:Rx", "Sequence Number=" + nSequence );
	
	        Trace.logInfo( "ASMP:Rx", "Waiting for Request ID" );
	        int nCommand = m_disAppliance.readUnsignedByte();
	        Trace.logInfo( "ASMP:Rx", "Request ID=" + nCommand );
	
	        Trace.logInfo( "ASMP:Rx", "Waiting for Record Length" );
	        int nDataLen = m_disAppliance.readInt();
	        Trace.logInfo( "ASMP:Rx", "Record Length=" + nDataLen );
	
	        // Only the upper bound is checked: a length of 9000 is rejected, while a negative
	        // length passes and makes the array allocation below throw, which the catch handles as
	        // a lost connection.
	        if( nDataLen > Asmp.MAX_SIZE )
	            {
	            Trace.logError( "ASMP:Rx", "ASMP LENGTH TOO BIG" );
	            return;
	            }
	
	        Trace.logInfo( "ASMP:Rx", "Waiting for Record Data" );
	        byTmp = new byte[ nDataLen ];
	        m_disAppliance.readFully( byTmp, 0, byTmp.length );
	        Trace.logInfo( "ASMP:Rx", "Received Record Data" );
	
	        Trace.logInfo( "ASMP:Rx","Waiting for Terminator" );
	        // readByte returns a signed byte, which still matches TERMINATOR because 0x0d is below
	        // 0x80.
	        byte byTerminator = m_disAppliance.readByte();
	        if( byTerminator != Asmp.TERMINATOR )
	            {
	            Trace.logError( "ASMP:Rx", "INVALID TERMINATOR=" + byTerminator );
	            return;
	            }
	        Trace.logInfo( "ASMP:Rx", "Received Terminator" );        
	
	        AsmpRequest asmpReply = new AsmpRequest( byTmp, nCommand, nSequence );
	        // The data is wrapped here only to log its text.
	        AsnOctetString sysvar     = new AsnOctetString( byTmp );
	        Trace.logInfo( "ASMP:Rx", "RecordData=" + sysvar.getStringValue() );
	        // Only frames that passed every check reach the queue, keeping the sequence and
	        // command code they were received with.
	        m_queueRx.add( asmpReply );
            }
        catch( Exception e )
            {
            Trace.logInfo( "ASMP:Rx", "Connection lost. Reason=" + e.getMessage() );
            // Every exception, including end of stream, is reported to the session as a lost
            // connection before the code decides whether to stop.
            m_asmpsession.notifyObserverConnectionLost( res.getString( "IDS_Connection_Lost" ) );
            
        	// The thread keeps running only while the session is SSL, backward compatible and has
        	// not completed session setup; in every other case the stream is dropped, isConnected
        	// turns false and the thread is stopped.
        	if( !m_asmpsession.isSslConnection() ||
        		!m_asmpsession.isBackwardCompatible() ||
        		m_asmpsession.isSessionSetupComplete() ) 
        	{
        	
	            m_disAppliance = null;
				m_bConnected = false;
				
				this.stopThread();
        	}
            }
        }

    
    
    /**
     * Handles cleanup of residual data.
     */
    protected void cleanup()
        {
        try
            {
            Trace.logInfo( "ASMP:Rx", "ASMP Rx Thread Cleanup" );
            }
        catch( Exception e )
            {
            // ignore
            }
        }

    /**
     * Returns the connection status of the receiving thread.
     * 
     * @return <code>true</code> if still connected and <code>false</code> if not.
     */
    public boolean isConnected()
        {
        // False only after a read failure that also stopped the thread.
        return m_bConnected;
        }
    }

//=======================================================================================
