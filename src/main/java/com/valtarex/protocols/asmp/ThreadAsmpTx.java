/*
 * Sends ASMP frames to the appliance. request puts an AsmpRequest on a queue, and each performTask
 * call takes at most one request, waiting up to one second, then encodes it and writes it to the
 * output stream. The frame is SOH, the text ASMP, the sequence, the command code, the data length,
 * the data and the terminator. It is built in memory and sent with one write and a flush. After an
 * IOException the thread marks itself disconnected, and later calls to request throw.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//=======================================================================================

/**
 * Sends data to the appliance.
 */
public class ThreadAsmpTx extends ThreadContinuous
    {
    private final static long MSGLOOP_SLEEP_TIME        = 5;
    private final static long QUEUE_WAIT_TIME           = 1000;

    private BlockingQueue m_queueTx                     = new BlockingQueue();
    private boolean m_bConnected                        = true;
    private OutputStream m_osAppliance                  = null;

    /**
     * Constructor for object.
     * 
     * @param osAppliance Outputstream of appliance.
     */
    ThreadAsmpTx( OutputStream osAppliance )
        {
        super( MSGLOOP_SLEEP_TIME );

        Trace.logInfo( "ASMP:Tx", "ASMP Tx Thread Started" );

        m_osAppliance = osAppliance;
        }

    /**
     * Adds a request to the transmit queue.
     * 
     * @param requestData The request to be placed on queue.
     * 
     * @throws IOException Can throw IOException.
     */
    void request( AsmpRequest requestData ) throws IOException
        {
        if( m_bConnected == true )
            {
            // Requests are queued in call order, and performTask sends them in that order.
            m_queueTx.add( requestData );
            }
        else  
            {  
            // Once a write has failed the queue accepts nothing more, so callers learn of the
            // broken link at once.
            throw new IOException();
            }
        }

    /**
     * Sends messages in the transmit message queue to the appliance.
     */
    protected void performTask()
        {
        try
        	{
        	try 
		    	{
		        	// Waits up to 1000 ms; an empty queue ends this call through the
		        	// ExceptionNoValue catch below.
		        	AsmpRequest request     = ( AsmpRequest ) m_queueTx.remove( QUEUE_WAIT_TIME );
	
		            ByteArrayOutputStream baosTmp = new ByteArrayOutputStream();
		            DataOutputStream dos          = new DataOutputStream( baosTmp );
	
		            dos.writeByte( Asmp.SOH );
		            dos.writeBytes( "ASMP" );
		            // writeShort keeps the low 16 bits, so a sequence up to MAX_SEQUENCE (65535)
		            // fits; writeByte likewise keeps the low 8 bits of the command code, e.g. 0x81
		            // for LOGIN_REPLY.
		            dos.writeShort( request.getSequence() );
		            dos.writeByte( request.getCommandID() );
	
		            byte[] byTmp = request.getData();
		            // The frame is 13 bytes plus the data, e.g. 20 data bytes give a 33-byte
		            // frame.
		            dos.writeInt( byTmp.length );
	
		            dos.write( byTmp );
	
		            dos.writeByte( Asmp.TERMINATOR );
	
		            byte [] bySend =  baosTmp.toByteArray();
		            AsnOctetString sysvar = new AsnOctetString( byTmp );
		            // Login requests carry the password, so their data is not logged
		            if( request.getCommandID() != Asmp.LOGIN_REQUEST )
		                {
		                Trace.logInfo( "ASMP:Tx", "RecordData=" + sysvar.getStringValue() );
		                }
		            // The whole frame goes out in a single write, followed by a flush so that no
		            // part of it is left waiting in a buffering stream.
		            m_osAppliance.write( bySend );            
		            m_osAppliance.flush();
		    	}
		    catch( ExceptionNoValue e )
		    	{
		    	// timeout on remove, ignore
		    	}
		    catch( ExceptionInvalidArgument e )
		        {
		        Trace.logError( "ASMP:Tx", e.getMessage() );
		        }
		    } 
		catch( IOException e )
		    {
		    Trace.logError( "ASMP:Tx", "Caught IOException" + e.getMessage() );
		    // Clearing the connected flag makes request throw IOException from now on; this method
		    // does not stop the thread itself.
		    m_osAppliance = null;
		    m_bConnected = false;
		    }
        }

    /**
     * Handles residual cleanup.
     */
    protected void cleanup()
        {
        try
            {
            Trace.logInfo( "ASMP:Tx", "ASMP Tx Thread Cleanup" );
            }
        catch( Exception e )
            {
            // Ignore
            }
        }
    }

//=======================================================================================
