package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Runs the SNMP client over one UDP socket: a transmit thread sends queued requests, a receive
 * thread parses replies, and this thread hands each reply to the waiting requester.
 */
public class ThreadSnmpService extends ThreadContinuous
{
    public static final int SNMP_REQUEST_PORT = 161;
    public static final int SNMP_TRAP_PORT = 162;

    private static final long QUEUE_WAIT_TIME = 1000;

    /**
     * Bound to an ephemeral local port; both helper threads share it, so replies arrive on the
     * port requests were sent from.
     */
    DatagramSocket m_socketSnmpRqst = null;

    /**
     * Requests stay here from submission until success or final timeout; the receive side looks
     * them up by id.
     */
    BlockingQueue m_queueRequests;

    TxThread m_threadTx;
    RxThread m_threadRx;

    /**
     * Receive buffer size; a longer datagram is cut to this length by the socket.
     */
    public static final int MAX_DATAGRAM = 8192;

    // Static variables
    private static boolean m_bStop = false;
    private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;
    private static final int SHUTDOWN_WAIT_TIMEOUT_SHORT = 1000;

    /**
     * The service shared by the program (AVWorksService) and the NMMs; each startup() is paired
     * with a shutdown(), and the thread stops when the last user shuts it down.
     */
    private static ThreadSnmpService m_thisInstance = null;
    private static int m_nStartupCount = 0;

    /**************************************************************************************
     * getInstance - the shared service, created on first use
     **************************************************************************************/
    public static synchronized ThreadSnmpService getInstance() throws SocketException
    {
        if (m_thisInstance == null)
            m_thisInstance = new ThreadSnmpService();
        return m_thisInstance;
    }

    /**************************************************************************************
     * startup - starts the shared service thread for its first user
     **************************************************************************************/
    public void startup()
    {
        synchronized (ThreadSnmpService.class)
        {
            if (m_nStartupCount++ == 0)
                start();
        }
    }

    /**************************************************************************************
     * shutdown - stops the shared service thread when its last user shuts it down
     **************************************************************************************/
    public void shutdown()
    {
        synchronized (ThreadSnmpService.class)
        {
            if (--m_nStartupCount > 0)
                return;
            m_nStartupCount = 0;
            if (m_thisInstance == this)
                m_thisInstance = null;
        }
        try
        {
            stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError("SNMP:Main", "SNMP shutdown - ExceptionInvalidArgument:" + e.getMessage());
        }
    }

    /**************************************************************************************
     * ThreadSnmpService - Constructor: constructs thread parameters
     **************************************************************************************/
    public ThreadSnmpService() throws SocketException
    {
        super(0);

        // The socket must exist before the helpers start, since both use it at once.
        m_socketSnmpRqst = new DatagramSocket();

        m_queueRequests = new BlockingQueue();

        // Start the TX Thread
        m_threadTx = new TxThread(this);
        // Both helpers start here, before start() is called on this thread, so requests can be
        // queued as soon as construction returns.
        m_threadTx.start();

        // Start the RX Thread
        m_threadRx = new RxThread(this);
        m_threadRx.start();

        Trace.logInfo("SNMP:Main", "SNMP main thread started");
    }

    /**************************************************************************************
     * performTask
     **************************************************************************************/
    protected void performTask()
    {
        try
        {
            // Each call takes at most one reply, waiting up to QUEUE_WAIT_TIME for it.
            Assert.isNotEventDispatchThread();

            // Read the RX queue
            GetResponse response = m_threadRx.remove();
            // If we get here we have removed a response from the RX Queue.
            Trace.logInfo("SNMP:Main", "Processing response "
                    + response.getRequestId() + " from Rx queue");

            // Notify the requestor in the appropriate rqst thread
            notifyRequestor(response);
        }
        catch (ExceptionNoValue e)
        {
            // An exception is not an error all that means is that there is
            // nothing in the queue.
        }
        catch (InterruptedException e)
        {
            Trace.logError("SNMP:Main",
                    "SNMP main thread - InterruptedException");
        }
    }

    /**************************************************************************************
     * notifyRequestor : Looks for the request in the queue of requests and
     * populates it with the response, then tells the requesting
     * thread that the response is ready
     **************************************************************************************/
    private void notifyRequestor(GetResponse response)
    {
        // Holding the queue lock keeps the index walk consistent with request() adding and
        // removing entries.
        synchronized (m_queueRequests)
        {
            // Look for the request in the queue.
            for (int i = 0; i < m_queueRequests.size(); i++)
            {
                SnmpRequest requestFound = (SnmpRequest) m_queueRequests
                        .elementAt(i);
                // Ids are matched only against requests still queued; a reply for one that has
                // already timed out and been removed is dropped.
                if (requestFound.getRequestId() == response.getRequestId())
                {
                    // Request found! Populate it with the response in a
                    // synchronized way
                    synchronized (requestFound)
                    {
                        requestFound.setResponse(response);
                        // The reply is stored while holding the request's monitor, the same lock
                        // request() waits on, so the waiter sees it once wait returns.
                        requestFound.notify();
                    }
                    return;
                }
            }
            // If we fall out here the request was not found in the request queue.
        }
    }

    /**************************************************************************************
     * isResponseSourceOfRequest : Checks that a response came from the address
     * the matching outstanding request was sent to
     **************************************************************************************/
    private boolean isResponseSourceOfRequest(int nRequestId, InetAddress addrSource)
    {
        // Only the first queued request with that id is checked.
        synchronized (m_queueRequests)
        {
            for (int i = 0; i < m_queueRequests.size(); i++)
            {
                SnmpRequest requestFound = (SnmpRequest) m_queueRequests
                        .elementAt(i);
                if (requestFound.getRequestId() == nRequestId)
                {
                    // A reply is accepted only from the address the request went to; a null source
                    // never matches.
                    return addrSource != null
                            && addrSource.equals(requestFound.getAddress());
                }
            }
        }
        return false;
    }

    /**************************************************************************************
     * request
     **************************************************************************************/
    public boolean request(SnmpRequest request)
    {
        Assert.isNotEventDispatchThread();

        if (m_socketSnmpRqst == null)
        {
            Trace.logError("SNMP:Main", "SNMP Request " + request.getRequestId()
                    + " No resource available (NULL socket)");
            // 101 is reported by getErrorStatusMessage as insufficient resources.
            request.setErrorStatus(SnmpErrorStatus.NORESOURCE);

            return false;
        }

        boolean bResult = false;

        // Add the request to the queue of requests while waiting on the Tx/Rx
        // Threads
        m_queueRequests.add(request);

        int nRetry = 0;
        // The loop runs getRetries()+1 times in all; for example 5 retries means 6 sends, each
        // with a wait of getTimeout() milliseconds.
        do
        {
            if (nRetry > 0)
            {
                Trace.logInfo("SNMP:Main", "SNMP Request "
                        + request.getRequestId() + " RETRY=" + nRetry);
            }

            // Add the request to the TX Queue
            m_threadTx.addRequest(request);

            // Wait for the request to come back from the Rx Thread
            try
            {
                // Wait until the response is delivered or the timeout expires.
                synchronized (request)
                {
                    Trace.logInfo("SNMP:Main", "SNMP waiting for request "
                            + request.getRequestId());

                    // If notify came before this wait began it is lost, but isResponseAvailable
                    // still catches the stored reply once the timeout runs out.
                    request.wait(request.getTimeout());

                    // The flag, not the wake-up itself, decides success, since wait also returns
                    // on timeout.
                    if (request.isResponseAvailable())
                    {
                        // We have found the response!
                        bResult = true;

                        // Remove the request from the list of my outstanding
                        // requests
                        m_queueRequests.removeElement(request);

                        Trace.logInfo("SNMP:Main", "SNMP Request "
                                + request.getRequestId()
                                + " Successful.  ErrorStatus="
                                + request.getErrorStatus() + " ErrorIndex="
                                + request.getErrorIndex());

                        return bResult;
                    }
                    else
                    {
                        // Response not back in time....we need to retry
                        Trace.logInfo("SNMP:Main", "SNMP Request "
                                + request.getRequestId() + " TIMED OUT");
                    }
                } // end of synchronized(request)
            }
            catch (InterruptedException e)
            {
                Trace.logError("SNMP:Main",
                        "SNMP waiting for request - InterruptedException");
            }
            catch (IllegalArgumentException e)
            {
                Trace
                        .logError("SNMP:Main",
                                "SNMP waiting for request - IllegalArgumentException");
            }
            catch (IllegalMonitorStateException e)
            {
                Trace.logError("SNMP:Main",
                        "SNMP waiting for request - IllegalMonitorStateException");
            }

        } while (nRetry++ < request.getRetries());

        // If we get here, we have exceeded the max retries and have not yet
        // found a response
        m_queueRequests.removeElement(request);

        Trace.logError("SNMP:Main", "SNMP Request " + request.getRequestId()
                + " Exceeded MAX RETRIES ERROR=TIMEOUT");

        // Return the report what we know.
        request.setErrorStatus(SnmpErrorStatus.TIMEOUT);
        // Report failure.
        bResult = false;

        return bResult;
    }

    /**************************************************************************************
     * cleanup
     **************************************************************************************/
    protected void cleanup()
    {
        try
        {
            Assert.isNotEventDispatchThread();

            Trace.logInfo("SNMP:Main", "SNMP main thread cleanup");

            // the transmit thread
            Trace.logInfo("SNMP:Main", "Stopping SNMP Transmit Thread");
            // The transmit thread is stopped first so nothing is sent on a socket about to close.
            m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

            // the datagram socket
            Trace.logInfo("SNMP:Main", "Closing Socket");
            // Closing the socket makes the blocked receive in RxThread fail, which lets that
            // thread reach its stop check.
            m_socketSnmpRqst.close();

            // the receive thread
            Trace.logInfo("SNMP:Main", "Stopping SNMP Receive Thread");
            m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT_SHORT);

        }
        catch (Exception e)
        {
        } // consume exceptions while exiting
    }

    /**************************************************************************************
     * main
     **************************************************************************************/
    public static void main(String[] rgArguments)
    {
        Properties props = new Properties();
        props.setProperty("LogToConsole", "true");
        props.setProperty("LogInfo", "true");
        props.setProperty("LogError", "true");

        Trace.startLogging(props);

        String sUnitAddr = "192.168.0.1";
        // Only the second argument is read as the address; with any other count the fixed default
        // is used.
        if (rgArguments.length == 2)
            sUnitAddr = rgArguments[1];

        // Parse the IP Address of the host unit
        InetAddress UnitAddress;
        try
        {
            UnitAddress = InetAddress.getByName(sUnitAddr);
        }
        catch (UnknownHostException e)
        {
            Trace.logError("SNMP:Main", "UnknownHostException Unit Address");
            return;
        }

        try
        {
            // Construct the SNMP service thread and start it right up
            ThreadSnmpService serviceSnmp = new ThreadSnmpService();
            serviceSnmp.start();

            // Construct the SNMP request
            VarBindList vblist = new VarBindList();
            VarBind varbind1 = new VarBind("1.3.6.1.2.1.1.4.0");// sysContact
            VarBind varbind2 = new VarBind("1.3.6.1.2.1.1.5.0");// sysName
            VarBind varbind3 = new VarBind("1.3.6.1.2.1.1.6.0");// sysLocation
            vblist.addVarBind(varbind1);
            vblist.addVarBind(varbind2);
            vblist.addVarBind(varbind3);

            // Construct and dispatch the request to the snmp service
            SnmpRequest request = new SnmpRequest(vblist, UnitAddress,
                    "public", AsnObject.SNMP_PDU_GET, 10000, 5);
            if (serviceSnmp.request(request))
            {
                VarBindList vblistResponse = request.getVarBindList();

                for (int i = 0; i < vblistResponse.size(); i++)
                {
                    VarBind vb = vblistResponse.varbindAt(i);

                    try
                    {
                        Trace.logInfo("SNMP:Main", "SNMP request "
                                + request.getRequestId() + " Bind" + i + " = "
                                + vb.getName() + " = " + vb.getStringValue());
                    }
                    catch (ExceptionVarBindIncompatibleSyntax e)
                    {
                        Trace.logError("SNMP:Main", "SNMP request  "
                                + request.getRequestId() + " Bind " + i
                                + " = VarBindIncompatibleSyntaxException");
                    }
                }
            }

            // Stop the Snmp Service thread, joining back to the JVM
            serviceSnmp.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
        }
        catch (ExceptionUnknownMibName e)
        {
            Trace.logError("SNMP:Main",
                    "SNMP request error - ExceptionUnknownMibName:"
                            + e.getMessage());
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError("SNMP:Main",
                    "SNMP request error - ExceptionInvalidArgument:"
                            + e.getMessage());
        }
        catch (ExceptionInvalidIndex e)
        {
            Trace.logError("SNMP:Main",
                    "SNMP request Error - Exception:" + e.getMessage());
        }
        catch (SocketException e)
        {
            Trace.logError("SNMP:Main",
                    "SNMP request Error - SocketException:" + e.getMessage());
        }
    } // end of main(...)

    /**************************************************************************************
     * class TxThread : Thread itself that processes the Tx queue and submits
     * requests to the Host
     **************************************************************************************/
    static class TxThread extends ThreadContinuous
    {
        BlockingQueue m_queueTx;

        private final ThreadSnmpService service;

        TxThread(ThreadSnmpService service)
        {
            super(0);
            this.service=service;
            m_queueTx = new BlockingQueue();

            Trace.logInfo("SNMP:Tx", "SNMP transmit thread started");
        }

        /**
         * Synchronized so the log line and the enqueue stay together for concurrent callers.
         */
        public synchronized void addRequest(SnmpRequest request)
        {
            Trace.logInfo("SNMP:Tx", "SNMP Request " + request.getRequestId()
                    + " added to Tx queue");

            m_queueTx.add(request);
        }

        /**************************************************************************************
         * performTask (TxThread)
         **************************************************************************************/
        protected void performTask()
        {
            try
            {
                Assert.isNotEventDispatchThread();

                /*
                 * Construct the get request from the request structure and send
                 * it over the wire
                 */

                // Remove it from the Tx Queue, waiting up to QUEUE_WAIT_TIME
                // for a request to arrive
                SnmpRequest rqstSnmp = (SnmpRequest) m_queueTx
                        .remove(QUEUE_WAIT_TIME);

                Trace.logInfo("SNMP:Tx", "Processing SNMP request "
                        + rqstSnmp.getRequestId() + " from Tx Queue");

                AsnSequence asnsSnmpMessage = new AsnSequence();

                // SNMPv1
                asnsSnmpMessage.add(new AsnInteger32(0));

                // Community
                asnsSnmpMessage.add(new AsnOctetString(rqstSnmp.getCommunity()));

                // Read once into the PDU; a later setNewVarBindList changes the request's id, so
                // replies are matched against the current id, not this one.
                Integer nRequestId = new Integer(rqstSnmp.getRequestId());

                // PDU
                AsnSequence asnsPDU = new AsnSequence(rqstSnmp
                        .getRequestType());
                asnsPDU.add(new AsnInteger32(nRequestId.intValue()));
                // Error status and error index are zero in an outgoing request.
                asnsPDU.add(new AsnInteger32(0));
                asnsPDU.add(new AsnInteger32(0));
                asnsSnmpMessage.add(asnsPDU);

                // Varbind list
                AsnSequence asnsVarBinds = new AsnSequence();
                // The varbind sequence is attached before it is filled; encoding happens
                // afterwards, so sizes reflect the full list.
                asnsPDU.add(asnsVarBinds);

                // The list
                VarBindList vblist = rqstSnmp.getVarBindList();

                for (int i = 0; i < vblist.size(); i++)
                {
                    // Varbind
                    AsnSequence asnsVarBind = new AsnSequence();
                    asnsVarBinds.add(asnsVarBind);

                    VarBind vb = vblist.varbindAt(i);
                    asnsVarBind.add(vb.getOidName());
                    asnsVarBind.add(vb.getAsnObject());
                }

                // Now construct a byte array for the datagram
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(baos);
                // Tag, length and value written by hand for the outer sequence, and the length
                // must be computed after all children are added.
                asnsSnmpMessage.encodeTag(os);
                AsnSequence.encodeLength(os, asnsSnmpMessage
                        .getSizeOfValueField());
                asnsSnmpMessage.encodeValue(os);
                byte[] rgbyteMsg = baos.toByteArray();

                // Build the datagram and send it over the wire
                DatagramPacket dp = new DatagramPacket(rgbyteMsg,
                        rgbyteMsg.length, rqstSnmp.getAddress(),
                        ThreadSnmpService.SNMP_REQUEST_PORT);

                Trace.logInfo("SNMP:Tx",
                        "Sending SNMP datagram packet for Request "
                                + rqstSnmp.getRequestId());
                service.m_socketSnmpRqst.send (dp);
                
            }
            catch (ExceptionNoValue e)
            {
                // An exception is not an error. All that it means is that there
                // are no more items in the queue.
            }
            catch (IOException e)
            {
                Trace.logError("SNMP:Tx", "Error - IOException:"
                        + e.getMessage());
            }
            catch (ExceptionSnmpInvalidMessage e)
            {
                Trace.logError("SNMP:Tx",
                        "Error - ExceptionSnmpInvalidMessage:" + e.getMessage());
            }
            catch (ExceptionInvalidIndex e)
            {
                Trace.logError("SNMP:Tx", "Error - ExceptionInvalidIndex:"
                        + e.getMessage());
            }
            catch (ExceptionInvalidArgument e)
            {
                Trace.logError("SNMP:Tx", "Error - ExceptionInvalidArgument:"
                        + e.getMessage());
            }
            catch (Exception e)
            {
                Trace.logError("SNMP:Tx", "Error - Exception:" + e.getMessage());
            }
        }

        /**************************************************************************************
         * cleanup (TxThread)
         **************************************************************************************/
        protected void cleanup()
        {
            try
            {
                Trace.logInfo("SNMP:Tx", "SNMP TX thread cleanup");
            }
            catch (Exception e)
            {
            } // consume exceptions while exiting
        }
    } // end of class TxThread

    /**************************************************************************************
     * class RxThread : Thread itself that processes the received messages from
     * the Host and posts them to the Rx queue
     **************************************************************************************/
    static class RxThread extends ThreadContinuous
    {
        BlockingQueue m_queueRx;

        private final ThreadSnmpService service;

        RxThread(ThreadSnmpService service)
        {
            super(0);
            
            this.service=service;
            
            m_queueRx = new BlockingQueue();

            Trace.logInfo("SNMP:Rx", "SNMP RX thread started");

        }

        public GetResponse remove() throws InterruptedException,
                ExceptionNoValue
        {
            try
            {
                return (GetResponse) m_queueRx.remove(QUEUE_WAIT_TIME);
            }
            catch (ExceptionInvalidArgument e)
            {
                Trace.logError("SNMP:Rx", "Queue error - ExceptionInvalidArgument:" + e.getMessage());
                throw new ExceptionNoValue();
            }
        }

        /**************************************************************************************
         * performTask (RxThread)
         **************************************************************************************/
        protected void performTask()
        {
            try
            {
                Assert.isNotEventDispatchThread();

                // A new buffer for each packet, so a response already queued keeps its own bytes.
                byte[] rgbyteBuffer = new byte[MAX_DATAGRAM];
                DatagramPacket dpRx = new DatagramPacket(rgbyteBuffer,
                        MAX_DATAGRAM);

                // Block receive...that is ok! We might not get anything right
                // away and we need to wait on a receive at times
                service.m_socketSnmpRqst.receive(dpRx);
                Trace.logInfo("SNMP:Rx", "SNMP RX Received datagram packet");

                // Construct a get response only to be added to the queue in a
                // error free environment
                byte[] rgbyteBufferRx = dpRx.getData();
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        rgbyteBufferRx);
                DataInputStream dis = new DataInputStream(bais);

                // Get the overall SNMP message and inspect its tag (0x30 = SEQUENCE)
                int nTag = AsnObject.decodeTag(dis);
                // 48 is the universal SEQUENCE tag; anything else is dropped without reply.
                if (nTag != AsnObject.ASN_SEQUENCE)
                {
                    Trace.logError("SNMP:Rx", "Error - INVALID SNMP MESSAGE != SEQUENCE");
                    return;
                }

                int nSize = AsnObject.decodeLength(dis);

                AsnSequence asnsMsg = new AsnSequence();
                asnsMsg.decodeValue(dis, nSize);

                // Tags: 2 = INTEGER, 4 = OCTET STRING, 6 = OBJECT IDENTIFIER,
                // 48 = SEQUENCE, 162 = GetResponse PDU, 0 = any
                AsnInteger32 asniVersion = (AsnInteger32) asnsMsg
                        .asnobjectAt(0, AsnObject.ASN_INTEGER32);
                AsnOctetString asnosCommunity = (AsnOctetString) asnsMsg
                        .asnobjectAt(1, AsnObject.ASN_OCTETSTRING);
                // Tag 162 (0xA2) is the GetResponse PDU; any other PDU type fails here.
                AsnSequence asnsPDU = (AsnSequence) asnsMsg
                        .asnobjectAt(2, AsnObject.SNMP_PDU_RESPONSE);
                AsnInteger32 asniRequestId = (AsnInteger32) asnsPDU
                        .asnobjectAt(0, AsnObject.ASN_INTEGER32);
                AsnInteger32 asniErrorStatus = (AsnInteger32) asnsPDU
                        .asnobjectAt(1, AsnObject.ASN_INTEGER32);
                AsnInteger32 asniErrorIndex = (AsnInteger32) asnsPDU
                        .asnobjectAt(2, AsnObject.ASN_INTEGER32);
                AsnSequence asnsVarBinds = (AsnSequence) asnsPDU.asnobjectAt(
                        3, AsnObject.ASN_SEQUENCE);

                // Construct the Var Bind List
                VarBindList vbList = new VarBindList();

                for (int i = 0; i < asnsVarBinds.size(); i++)
                {
                    AsnSequence asnsVarBind = (AsnSequence) asnsVarBinds
                            .asnobjectAt(i, AsnObject.ASN_SEQUENCE);
                    AsnObjectIdentifier asnoOid = (AsnObjectIdentifier) asnsVarBind
                            .asnobjectAt(0, AsnObject.ASN_OBJECTIDENTIFIER);
                    // Tag 0 accepts a value of any type.
                    AsnObject asnoValue = asnsVarBind
                            .asnobjectAt(1, 0);
                    vbList.addVarBind(new VarBind(asnoOid, asnoValue));
                }

                GetResponse response = new GetResponse(vbList,
                        asniRequestId.getIntegerValue(),
                        asniErrorStatus.getIntegerValue(),
                        asniErrorIndex.getIntegerValue());

                // Checked before queueing so a reply from the wrong host cannot complete a
                // request.
                if (!service.isResponseSourceOfRequest(
                        response.getRequestId(), dpRx.getAddress()))
                {
                    Trace.logError("SNMP:Rx", "Error - SNMP response "
                            + response.getRequestId()
                            + " does not match the address of an outstanding request");
                    return;
                }

                Trace.logInfo("SNMP:Rx", "SNMP request "
                        + response.getRequestId()
                        + " ready in receive queue");

                // Only replies that parsed fully and matched a source reach the main thread.
                m_queueRx.add(response);
            }
            catch (ExceptionSnmpInvalidMessage e)
            {
                Trace.logError("SNMP:Rx",
                        "Error - ExceptionSnmpInvalidMessage:" + e.getMessage());
            }
            catch (NoSuchElementException e)
            {
                Trace.logError("SNMP:Rx",
                        "Error - NoSuchElementException:" + e.getMessage());
            }
            catch (IOException e)
            {
                Trace.logError("SNMP:Rx", "Error - IOException:"
                        + e.getMessage());
            }
            catch (Exception e)
            {
                Trace.logError("SNMP:Rx", "Error - Exception:" + e.getMessage());
            }
        }

        /**************************************************************************************
         * cleanup (RxThread)
         **************************************************************************************/
        protected void cleanup()
        {
            try
            {
                Trace.logInfo("SNMP:Rx", "SNMP RX thread cleanup");
            }
            catch (Exception e)
            {
            } // consume exceptions while exiting
        }
    } // end of class RxThread
}
