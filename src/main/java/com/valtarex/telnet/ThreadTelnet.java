/*
 * Runs one Telnet client session between a VideoTerminal and a connected TCP socket, using three
 * ThreadContinuous workers. ThreadTx copies bytes from the terminal's read() to the socket.
 * ThreadRx reads socket bytes, strips Telnet command sequences with a two-state decoder, answers
 * option negotiation, and writes the remaining bytes to the terminal. The outer thread watches the
 * terminal size and reports changes by NAWS once the server has agreed to that option. Every
 * socket write shown here is made while holding the socket's monitor, and cleanup stops the
 * transmitter, closes the socket, then stops the receiver.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Owns the socket and the VideoTerminal for one session and holds the state that both inner
 * threads share: the decode state, the command and display buffers, the negotiated option flags
 * and the connection-lost flag. The inner threads reach this state through the reference passed to
 * their constructors.
 */
public class ThreadTelnet extends ThreadContinuous
{
    /**
     * The connected socket. Every writer synchronizes on this object, so it must be set before the
     * Tx and Rx threads start and must not be replaced while they run, or the writers would lock
     * different monitors.
     */
    private Socket m_socketDevice = null;
    private String m_szTraceContext = null;

    /**
     * Terminal emulation that hands keyboard bytes to ThreadTx through read() and receives decoded
     * display bytes from ThreadRx through write(). It is also the source of the session's terminal
     * size and terminal ID.
     */
    VideoTerminal m_vt = null;
    ThreadTx      m_threadTx;
    ThreadRx      m_threadRx;
    /**
     * Passed to stopThreadAndWait for both inner threads during cleanup.
     */
    private final static int SHUTDOWN_WAIT_TIMEOUT = 8000;
    
    /**
     * Used only by ThreadRx. It gathers the displayable bytes decoded from one socket read, is
     * handed to the terminal in a single write, then is reset, so it never carries bytes from one
     * read into the next.
     */
    ByteArrayOutputStream m_bosDisplay = new ByteArrayOutputStream();
    /**
     * Holds the bytes of a Telnet command after its leading IAC, which is never stored, so element
     * 0 is the command code. It survives across reads, so a command split between TCP segments is
     * completed by a later read; whichever handler finishes a command resets it.
     */
    ByteArrayOutputStream m_bosTelnetCommand = new ByteArrayOutputStream();

    //
    // Constants for TELNET commands and sequences
    //
    private final static int TELNET_END_SUBNEGOTIATION        = 240;
    /**
     * Telnet command byte values. Incoming bytes are signed Java bytes, so the code compares them
     * either after masking with 0xFF or against these constants cast to byte; 255 cast to byte is
     * -1.
     */
    private final static int TELNET_NOP                       = 241;
    private final static int TELNET_DATA_MARK                 = 242;
    private final static int TELNET_BREAK                     = 243;
    private final static int TELNET_INTERRUPT_PROCESS         = 244;
    private final static int TELNET_ABORT_OUTPUT              = 245;
    private final static int TELNET_ARE_YOU_THERE             = 246;
    private final static int TELNET_ERASE_CHARACTER           = 247;
    private final static int TELNET_ERASE_LINE                = 248;
    private final static int TELNET_GO_AHEAD                  = 249;
    private final static int TELNET_BEGIN_SUBNEGOTIATION      = 250;
    private final static int TELNET_WILL                      = 251;
    private final static int TELNET_WONT                      = 252;
    private final static int TELNET_DO                        = 253;
    private final static int TELNET_DONT                      = 254;
    private final static int TELNET_IAC                       = 255;

    //
    // Option constants for TELNET WILL, WONT, DO, and DONT options.
    //
    private final static int TELNET_OPTION_ECHO              = 1;
    /**
     * Option codes that negotiation acts on. Other option values appear as bare literals in the
     * switch statements and are identified only by their trace messages.
     */
    private final static int TELNET_OPTION_SUPPRESS_GO_AHEAD = 3;
    private final static int TELNET_OPTION_NAWS              = 31;
    private final static int TELNET_OPTION_TERMINAL_TYPE     = 24;

    
    //
    // Current state of the Telnet sequence decoder
    //
    private int m_nDecodeState = STATE_DATA;
    /**
     * In STATE_DATA a byte is display data unless it is IAC. In STATE_DECODE_TELNET_CMD each byte
     * is appended to m_bosTelnetCommand until a handler recognises a complete command and sets the
     * state back to STATE_DATA.
     */
    private final static int STATE_DATA             = 1;
    private final static int STATE_DECODE_TELNET_CMD= 2;
    
    //
    // Telnet Options
    //
    boolean    m_bNaws = false;
    /**
     * Last terminal size seen here. It is taken from the session at construction and replaced in
     * performTask whenever the terminal reports a different size, whether or not NAWS is active,
     * so a later NAWS agreement sends the current size.
     */
    Dimension  m_dTerminalSize;    
    /**
     * True only after the server sent WILL or DO TERMINAL-TYPE while m_szTerminalId was non-empty.
     * sendTerminalType does nothing while it is false.
     */
    boolean    m_bTerminalType = false;
    /**
     * Terminal ID from the session. If it is empty, the client refuses TERMINAL-TYPE: DONT in
     * reply to WILL, WONT in reply to DO.
     */
    String     m_szTerminalId = "";
    
    //
    // Indicates if we lost the TCP conection
    //
    boolean m_bConnectionLost = false;

    /**
     * Builds the trace context, copies the initial terminal size and ID from the VideoTerminal's
     * session properties, stores the socket, and then creates and starts both workers, so Tx and
     * Rx are already running when the constructor returns.
     */
    public ThreadTelnet(Socket socketDevice, VideoTerminal vt)
    {
        // Set the refresh time
        super(1000);

        // Create the trace context
        m_szTraceContext = new StringBuffer()
        .append("ThreadTelnet:")
        .append(socketDevice.getInetAddress().getHostAddress())
        .append(":")
        .append(socketDevice.getPort())
        .toString();

        m_vt = vt;
        // The session properties are read once here. performTask reads them again on every pass to
        // notice size changes.
        TelnetSessionPropertiesTerminal session = m_vt.getTelnetSessionPropertiesTerminal();
        m_dTerminalSize = session.getTerminalSize();
        m_szTerminalId  = session.getTerminalID();

        // Assigned before the workers start, because both dereference the socket and lock on it in
        // their tasks.
        m_socketDevice = socketDevice;

        Trace.logInfo(m_szTraceContext, "Creating and starting Tx Thread");
        m_threadTx = new ThreadTx(ThreadTelnet.this);
        m_threadTx.start();
     
        Trace.logInfo(m_szTraceContext, "Creating and starting Rx Thread");
        m_threadRx = new ThreadRx(ThreadTelnet.this);
        m_threadRx.start();
       }

    /**
     * Each call fetches the terminal size from the session properties and compares it using
     * Dimension.equals, which checks width and height. Example: a resize from 80x24 to 132x24
     * stores 132x24 and calls sendNaws. If NAWS has not been agreed, sendNaws returns at once and
     * only the stored size changes.
     */
    protected void performTask()
    {
        //
        // If the terminal size has changed, then inform the 
        // remote telnet client
        //
        Dimension terminalSize = m_vt.getTelnetSessionPropertiesTerminal().getTerminalSize();
        if ( !terminalSize.equals(m_dTerminalSize)  )
            {
                m_dTerminalSize = terminalSize;
                sendNaws();
            }
    }

    
    /**
     * The order matters. The transmitter is asked to stop and waited for before the socket closes.
     * Closing the socket then ends any read the receiver is blocked in, which in Java throws a
     * SocketException, so Rx can be stopped last. Any exception during these steps is dropped
     * without a trace.
     */
    protected void cleanup() 
    {
        try
            {
                Trace.logInfo(m_szTraceContext, "Thread Cleanup");

                Trace.logInfo(m_szTraceContext, "Stopping Transmit Thread");
                m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
                
                //
                // Close the TCP socket 
                //
                if (m_socketDevice != null)
                    {
                        Trace.logInfo(m_szTraceContext, "Closing TCP connection");
                        m_socketDevice.close();
                        Trace.logInfo(m_szTraceContext, "TCP connection closed");
                    }
                else
                    {
                        Trace.logInfo(m_szTraceContext, "No TCP connection to close");
                        m_socketDevice = null;
                    }

                Trace.logInfo(m_szTraceContext, "Stopping Receive Thread");
                m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
            }
        catch (Exception e)
            {
            }
     };

    /**
     * Stops the telnet threads; cleanup() closes the connection.
     */
    public void disconnect()
    {
        stopThread();
    }

    /**
     * Becomes true when a Tx write fails, when Rx reads end of stream, or when Rx gets a
     * SocketException. Nothing in this class sets it back to false.
     */
    public boolean wasConnectionLost()
    {
        return m_bConnectionLost;
    }
    
    /**************************************************************************
     * SEND NAWS (Negotiate About Window Size) Telnet Subnegotiation
     **************************************************************************/
    private void sendNaws()
    {
        // Does nothing until the server has agreed to NAWS; m_bNaws is set by WILL or DO NAWS and
        // cleared by WONT or DONT NAWS. The message is IAC SB 31, then width and height as
        // two-byte big-endian values from writeShort, then IAC SE. For 80x24 the bytes are 255 250
        // 31 0 80 0 24 255 240.
        if (!m_bNaws)
            return;

        try
            {
                Trace.logInfo(m_szTraceContext, 
                              new StringBuffer()
                              .append("Send NAWS SB ")
                              .append(m_dTerminalSize.width)
                              .append(" ")
                              .append(m_dTerminalSize.height)
                              .append(" IAC SE")
                              .toString());

                // The whole subnegotiation is built in memory first, so it reaches the socket in
                // one write made inside the lock.
                ByteArrayOutputStream bosNaws = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bosNaws);
                out.writeByte(TELNET_IAC);
                out.writeByte(TELNET_BEGIN_SUBNEGOTIATION);
                out.writeByte(TELNET_OPTION_NAWS);
                out.writeShort(m_dTerminalSize.width);
                out.writeShort(m_dTerminalSize.height);
                out.writeByte(TELNET_IAC);
                out.writeByte(TELNET_END_SUBNEGOTIATION);
                
                synchronized(m_socketDevice) 
                    {
                        byte[] command = bosNaws.toByteArray();
                        m_socketDevice.getOutputStream().write(command);
                    }
            }
        catch (IOException e)
            {
                // A failed write is only traced; m_bConnectionLost is not changed here.
                Trace.logError(m_szTraceContext, "*** Exception sending NAWS Subnegotiation");
            }
    }

        /**
         * Public entry point that sends the two bytes IAC BREAK (255 243). It holds the socket
         * lock so the bytes cannot land inside a block of terminal data written by ThreadTx.
         * Unlike sendNaws, it does not depend on any negotiated option.
         */
        public void sendBreak()
        {
            try
                {
                    Trace.logInfo(m_szTraceContext, 
                                  new StringBuffer()
                                  .append("IAC Break Issued ")
                                  .toString());

                    ByteArrayOutputStream bosNaws = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bosNaws);
                    out.writeByte(TELNET_IAC);
                    out.writeByte(TELNET_BREAK);
                    
                    synchronized(m_socketDevice) 
                        {
                            byte[] command = bosNaws.toByteArray();
                            m_socketDevice.getOutputStream().write(command);
                        }
                }
            catch (IOException e)
                {
                    Trace.logError(m_szTraceContext, "*** Exception sending IAC Break");
                }
        }

    /**************************************************************************
     * SEND TERMINAL-TYPE Telnet Subnegotiation
     **************************************************************************/
    private void sendTerminalType()
    {
        // Called from ThreadRx when the server's TERMINAL-TYPE subnegotiation arrives, and skipped
        // unless the option was accepted. Sends IAC SB 24, a zero byte, the terminal ID, then IAC
        // SE, in one write under the socket lock.
        if (!m_bTerminalType)
            return;

        try
            {
                Trace.logInfo(m_szTraceContext, "Send TERMINAL-TYPE Subnegotiation");

                ByteArrayOutputStream bosTerminalType = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bosTerminalType);
                out.writeByte(TELNET_IAC);
                out.writeByte(TELNET_BEGIN_SUBNEGOTIATION);
                out.writeByte(TELNET_OPTION_TERMINAL_TYPE);
                out.writeByte(0);
                // writeBytes keeps only the low eight bits of each char, so the ID goes out as one
                // byte per character.
                out.writeBytes(m_szTerminalId);
                out.writeByte(TELNET_IAC);
                out.writeByte(TELNET_END_SUBNEGOTIATION);
                
                synchronized(m_socketDevice) 
                    {
                        byte[] command = bosTerminalType.toByteArray();
                        m_socketDevice.getOutputStream().write(command);
                    }
            }
        catch (IOException e)
            {
                Trace.logError(m_szTraceContext, "*** Exception sending TERMINAL-TYPE Subnegotiation");
            }
    }


    /**************************************************************************
     * 
     * TRANSMIT Thread: Class that Receives data from the VT emulation
     *                  and sends it over TCP to a remote Telnet server
     * 
     **************************************************************************/
    static class ThreadTx extends ThreadContinuous
    {
        /**
         * Back reference to the session whose socket, terminal, trace context and connection-lost
         * flag this thread uses.
         */
        private final ThreadTelnet telnet;
        ThreadTx(ThreadTelnet telnet)
        {
            super(0);
            this.telnet = telnet;
            Trace.logInfo(telnet.m_szTraceContext, "Tx Thread Started");
        }
        
        /**
         * Takes whatever the terminal's read() returns. An empty array means there is nothing to
         * send and the socket is not touched. Otherwise the bytes are written unchanged while
         * holding the socket lock, so they cannot interleave with negotiation replies from Rx or
         * NAWS from the outer thread.
         */
        protected void performTask()
        {
            byte[] data;
            data = telnet.m_vt.read();
            if (data.length == 0)
                return;
            try
                {
                    synchronized (telnet.m_socketDevice) 
                        {
                            OutputStream os = telnet.m_socketDevice.getOutputStream();
                            // Log only the size; the data may contain passwords
                            Trace.logInfo(telnet.m_szTraceContext, 
                                          new StringBuffer()
                                          .append("Tx Thread writing VT Data ")
                                          .append(data.length)
                                          .append(" bytes")
                                          .toString());

                            os.write( data );
                        }
                }
            catch (IOException e)
                {
                    Trace.logError(telnet.m_szTraceContext, 
                                   new StringBuffer()
                                   .append("*** TxThread Error Sending:")
                                   .append(e.getMessage())
                                   .toString());
                    // A failed write only raises the shared flag; this thread is not stopped here.
                    // Rx checks the flag at the start of each task and then reads no further.
                    telnet.m_bConnectionLost = true;
                }
        }

        protected void cleanup() 
        {
            try
                {
                    Trace.logInfo(telnet.m_szTraceContext, "Tx Thread Cleanup");
                }
            catch (Exception e) {}
        }
    }

    /**************************************************************************
     * 
     * RECEIVE Thread: Class that Receives data from the Telnet Server and
     *                 displays the data in the VT emulation
     * 
     **************************************************************************/
    static class ThreadRx extends ThreadContinuous
    {
        private final ThreadTelnet telnet;
        ThreadRx(ThreadTelnet telnet)
        {
            super(10);            
            this.telnet = telnet;
            Trace.logInfo(this.telnet.m_szTraceContext, "Rx Thread Started");
        }

        /**
         * Reads from the socket and runs every byte through the decoder. The decoder state lives
         * in the session (m_nDecodeState and m_bosTelnetCommand), so a sequence such as IAC DO
         * NAWS split across two reads is still recognised when its last byte arrives.
         */
        protected void performTask()
        {
            // Once the connection is known to be lost, each call returns without reading.
            if ( telnet.m_bConnectionLost  )
                return;
            
            try
                {
                    // Get the input stream to read from the TCP connection
                    InputStream in = telnet.m_socketDevice.getInputStream();

                    //
                    // If available is 0 then read one byte.
                    //
                    int nAvailable = in.available();
                    // An available() of 0 still leads to a one-byte read, which waits for the next
                    // byte, end of stream or a timeout. Otherwise the buffer is sized to what is
                    // already buffered, for example 37 bytes, so a single read can drain it.
                    if (nAvailable == 0)
                        nAvailable = 1;
                    
                    //
                    // Create a buffer and read the data
                    //
                    byte[] data = new byte[nAvailable];
                    // read returns -1 at end of stream and otherwise the count of bytes stored;
                    // the three branches below cover -1, a positive count, and 0.
                    int nBytesRead = in.read(data);

                    //
                    // End of stream has been recd so mark the connection
                    // as lost and stop this thread
                    //
                    if (nBytesRead == -1) 
                        {
                            // End of stream raises the flag, and stopThread is called on this
                            // receive thread only. The outer thread and Tx are not stopped here;
                            // callers can see the loss through wasConnectionLost.
                            Trace.logInfo(telnet.m_szTraceContext, "Rx Thread read END OF STREAM");
                            telnet.m_bConnectionLost = true;
                            stopThread();
                        }

                    //
                    // Process On Data if we read some bytes
                    //
                    else if (nBytesRead > 0)
                        {
                            // Process each character to decode telnet sequences
                            for (int i = 0; i < data.length; i++)
                                {
                                    // Example: the bytes 'A', 255, 253, 31, 'B' produce display
                                    // bytes 'A' and 'B'. The 255 switches to
                                    // STATE_DECODE_TELNET_CMD, and 253 and 31 are buffered. The DO
                                    // NAWS handler then replies and returns the state to
                                    // STATE_DATA before 'B' is processed.
                                    switch (telnet.m_nDecodeState)
                                        {
                                        // Outside a command, only the IAC byte 255 is held back;
                                        // every other byte, including control characters, goes to
                                        // the display buffer.
                                        case STATE_DATA:
                                            // If telnet command found, then process the item
                                            if ( data[i] == (byte)TELNET_IAC)
                                                telnet.m_nDecodeState = STATE_DECODE_TELNET_CMD;
                                            // Otherwise it is data
                                            else
                                                telnet.m_bosDisplay.write(data[i]);
                                            break;

                                        case STATE_DECODE_TELNET_CMD:
                                            decodeTelnetCommand(data[i]);
                                            break;

                                        default:
                                            break;
                                        }
                                }
                        
                            // Get the bytes to display
                            byte[] dataDisplay = telnet.m_bosDisplay.toByteArray();
                        
                            // Display the text on our panel
                            telnet.m_vt.write(dataDisplay);
                        
                            // Reset the display byte array.
                            telnet.m_bosDisplay.reset();
                        }

                    //
                    // No Data was read so return
                    //
                    else
                        {
                            // Remaining case, in which read returned 0: nothing is decoded or
                            // displayed, and only the count is traced.
                            Trace.logInfo(telnet.m_szTraceContext, 
                                          new StringBuffer()
                                          .append("Rx Thread read NO DATA ")
                                          .append(nBytesRead)
                                          .toString()
                                          );
                        }
                }
            // Socket Exception
            catch (SocketException e)
                {
                    // SocketException, which includes a read on a socket that cleanup has closed,
                    // marks the connection lost. Unlike end of stream, it does not call
                    // stopThread, but later calls return at the flag check.
                    Trace.logInfo(telnet.m_szTraceContext, 
                                  new StringBuffer()
                                  .append("*** Rx Thread Socket Exception:")
                                  .append(e.getMessage())
                                  .toString()
                                  );

                    //
                    // This error shows us that we lost our connection
                    // to the server.
                    //
                    telnet.m_bConnectionLost = true;
                }
            // Timeout waiting for bytes to read
            catch (InterruptedIOException e)
                {
                }
            // IO Exception
            catch (IOException e)
                {
                    // The SocketException and InterruptedIOException handlers must stay above this
                    // one. Both are IOException subclasses, and Java rejects a subclass catch
                    // placed after its superclass. Other I/O errors are only traced, and the next
                    // call reads again.
                    Trace.logError(telnet.m_szTraceContext, 
                                   new StringBuffer()
                                   .append("*** Rx Thread IO Exception:")
                                   .append(e.getMessage())
                                   .toString()
                                   ); 
                }
            // General Exception
            catch (Exception e)
                {
                    // Any other exception, for example a runtime error thrown from the decoder or
                    // from the terminal's write, is traced twice (first the message, then the
                    // exception itself) and its stack trace is printed. This handler neither stops
                    // the thread nor sets the flag.
                    Trace.logError(telnet.m_szTraceContext, 
                                   new StringBuffer()
                                   .append("*** Rx Thread Error Exception:")
                                   .append(e.getMessage())
                                   .toString()
                                   );
                    Trace.logError(telnet.m_szTraceContext, 
                                   new StringBuffer()
                                   .append("*** Rx Thread Error Exception:")
                                   .append(e)
                                   .toString()
                                   );
                    e.printStackTrace();
                }
        }

        protected void cleanup() 
        {
            try
                {
                    Trace.logInfo(telnet.m_szTraceContext, "Rx Thread Cleanup");
                }
            catch (Exception e) {}
        }
        
        /**
         * Called once per byte while in STATE_DECODE_TELNET_CMD. Each call appends the byte and
         * dispatches on the first buffered byte, the command code. The handlers act only once
         * enough bytes are present, and whichever handler completes the command resets the buffer
         * and the state.
         */
        private void decodeTelnetCommand(byte b)
        {
            // Add next character to the telnet command byte array output stream
            telnet.m_bosTelnetCommand.write(b);
            
            // Convert the current byte array output stream to a byte array
            byte[] data = telnet.m_bosTelnetCommand.toByteArray();
            
            // Process the command that was sent
            int nCmd = data[0] & 0x00FF;
            // Example: IAC WILL ECHO first buffers 251, which has no effect at length 1. The next
            // call buffers 251 1, which processWillCommand answers with DO ECHO.
            switch (nCmd)
                {
                // IAC. If the command was "IAC IAC" then send the second
                // IAC character to the display.
                case TELNET_IAC:
                    // Write the byte to the Display and return to data processing mode
                    telnet.m_bosDisplay.write(b);
                    // The doubled IAC yields a single 255 data byte, and decoding resumes. b
                    // equals element 0 here because the buffer holds only this byte.
                    telnet.m_bosTelnetCommand.reset();
                    telnet.m_nDecodeState = STATE_DATA;
                    break;
                    
                // WILL option
                case TELNET_WILL:
                    processWillCommand(data);
                    break;
                    
                // WON'T option
                case TELNET_WONT:
                    processWontCommand(data);
                    break;
                    
                // DO Option
                case TELNET_DO:
                    processDoCommand(data);
                    break;
                    
                // DON'T option
                case TELNET_DONT:
                    processDontCommand(data);
                    break;
                    
                // BEGIN SUBNEGOTIATION
                case TELNET_BEGIN_SUBNEGOTIATION:
                    processSubNegotiation(data);
                    break;
                    
                // Unknown TELNET Command
                default:
                    // If we don't understand the command then reset the
                    // telnet command array and return to data processing mode.
                    if (data.length == 1)
                        {
                            // Unrecognised commands are treated as single-byte: for example IAC
                            // NOP (241) or IAC GO-AHEAD (249) is traced and decoding goes straight
                            // back to data, so the buffer never grows past one byte in this
                            // branch.
                            Trace.logInfo(telnet.m_szTraceContext, 
                                          new StringBuffer()
                                          .append("Rcvd Telnet Command ")
                                          .append(nCmd)
                                          .toString());

                            telnet.m_bosTelnetCommand.reset();
                            telnet.m_nDecodeState = STATE_DATA;
                        }
                    break;
                }
        }

        /**
         * The buffer holds SB, the option, its parameters, then IAC SE, since the leading IAC is
         * never stored, so five bytes is the shortest complete subnegotiation. Until the last two
         * buffered bytes are IAC SE the method returns and bytes keep accumulating, so a
         * subnegotiation may span several reads.
         */
        private void processSubNegotiation(byte[] data)
        {
            // Minimum command length = 5 bytes: IAC SB option x IAC SE
            if (data.length < 5)
                return;

            // Check for IAC SE sequence at the end
            int nEnd1 = data[data.length-2] & 0x00FF;
            int nEnd2 = data[data.length-1] & 0x00FF;
            
            // If IAC SE not found then don't process subnegotiation
            if ( (nEnd1 != TELNET_IAC) || (nEnd2 != TELNET_END_SUBNEGOTIATION) )
                return;
            
            Trace.logInfo(telnet.m_szTraceContext, "Rcvd Full SUBNEGOTIATION");

            // Switch on the option
            switch (data[1])
                {
                case TELNET_OPTION_NAWS:
                    Trace.logInfo(telnet.m_szTraceContext, "Rcvd SUBNEGOTIATION NAWS");
                    break;

                case TELNET_OPTION_TERMINAL_TYPE:
                    Trace.logInfo(telnet.m_szTraceContext, "Rcvd SUBNEGOTIATION TERMINAL_TYPE");
                    // Only a 1 in the byte after the option code triggers the reply, and
                    // sendTerminalType still checks that the option was accepted.
                    if ( data[2]==1 )
                        telnet.sendTerminalType();
                    break;

                default:
                    Trace.logInfo(telnet.m_szTraceContext, new StringBuffer()
                                  .append("Rcvd SUBNEGOTIATION ")
                                  .append(data[1])
                                  .toString());
                    break;
                }
            
            // Reset the telnet command and return to data processing mode
            telnet.m_bosTelnetCommand.reset();
            // Every complete subnegotiation, whatever its option, ends here with the buffer
            // cleared and decoding back in data mode. The content of an incoming NAWS
            // subnegotiation is only traced.
            telnet.m_nDecodeState = STATE_DATA;
        }

        /**
         * Acts only once the option byte has arrived (buffer length 2). Accepted options return
         * right after sendDo. Every case that breaks out of the switch falls through to sendDont,
         * so the server is refused everything else. sendDo and sendDont also reset the decoder.
         */
        private void processWillCommand(byte[] data)
        {
            if (data.length == 2)
                {
                    switch (data[1] & 0x00FF)
                        {
                        case TELNET_OPTION_ECHO:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL ECHO");
                            sendDo(data[1]);
                            return;

                        case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL SUPPRESS-GO-AHEAD");
                            sendDo(data[1]);
                            return;

                        case TELNET_OPTION_TERMINAL_TYPE:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL TERMINAL-TYPE");
                            // With an empty terminal ID the flag is cleared and the option is
                            // refused with DONT.
                            if( telnet.m_szTerminalId.length() != 0 )
                            {
                                telnet.m_bTerminalType=true;
                                sendDo(data[1]);
                                return;
                            }
                            telnet.m_bTerminalType=false;
                            break;

                        case TELNET_OPTION_NAWS:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL NAWS");
                            // The flag is set before sendNaws because sendNaws does nothing while
                            // it is false. The DO reply is written first, so the size message
                            // follows it on the wire.
                            telnet.m_bNaws = true;
                            sendDo(data[1]);
                            telnet.sendNaws();
                            return;

                        case 0:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL TRANSMIT-BINARY");
                            break;
 
                        case 5:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL STATUS");
                            break;

                        case 32:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL TERMINAL-SPEED");
                            break;

                        case 33:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL TOGGLE-FLOW-CONTROL");
                            break;

                        case 35:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL X-DISPLAY-LOCATION");
                            break;

                        case 36:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL ENVIRONMENT OPTION");
                            break;

                        case 37:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WILL AUTHENTICATION");
                            break;

                        default:
                            Trace.logInfo(telnet.m_szTraceContext, new StringBuffer()
                                          .append("Rcvd WILL UNKNOWN OPTION(")
                                          .append(Byte.toString(data[1]))
                                          .append(")")
                                          .toString());
                            break;
                        }

                    //
                    // Send a DO NOT response for everything 
                    // that we don't understand.
                    //
                    sendDont(data[1]);
                }
        }

        /**
         * Mirror of processWillCommand for the server's requests. NAWS, and TERMINAL-TYPE with a
         * non-empty ID, get WILL. Every other option, including ECHO and SUPPRESS-GO-AHEAD, falls
         * through to WONT.
         */
        private void processDoCommand(byte[] data)
        {
            if (data.length == 2)
                {
                    switch (data[1] & 0x00FF)
                        {
                        case TELNET_OPTION_NAWS:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO NAWS");
                            telnet.m_bNaws = true;
                            sendWill(data[1]);
                            telnet.sendNaws();
                            return;

                        case TELNET_OPTION_TERMINAL_TYPE:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO TERMINAL-TYPE");
                            if( telnet.m_szTerminalId.length() != 0 )
                            {
                                telnet.m_bTerminalType=true;
                                sendWill(data[1]);
                                return;
                            }
                            telnet.m_bTerminalType=false;
                            break;

                        case 0:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO TRANSMIT-BINARY");
                            break;

                        case TELNET_OPTION_ECHO:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO ECHO");
                            break;

                        case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO SUPRESS-GO-AHEAD");
                            break;
 
                        case 5:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO STATUS");
                            break;

                        case 32:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO TERMINAL-SPEED");
                            break;

                        case 33:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO TOGGLE-FLOW-CONTROL");
                            break;

                        case 35:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO X-DISPLAY-LOCATION");
                            break;

                        case 36:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO ENVIRONMENT OPTION");
                            break;

                        case 37:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO AUTHENTICATION");
                            break;

                        default:
                            Trace.logInfo(telnet.m_szTraceContext, new StringBuffer()
                                          .append("Rcvd DO UNKNOWN OPTION(")
                                          .append(Byte.toString(data[1]))
                                          .append(")")
                                          .toString());
                            break;
                        }

                    //
                    // Send a WILL NOT for all options that we don't understand.
                    //
                    sendWont(data[1]);
                }
        }

        /**
         * Sends no reply, so it resets the decoder itself once the option byte has arrived. It
         * traces the option and clears the matching flag for TERMINAL-TYPE or NAWS. After WONT
         * NAWS, later size changes are still stored but no longer sent.
         */
        private void processWontCommand(byte[] data)
        {
            if (data.length == 2)
                {
                    switch (data[1] & 0x00FF)
                        {
                        case 0:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T TRANSMIT-BINARY");
                            break;

                        case TELNET_OPTION_ECHO:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T ECHO");
                            break;

                        case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T SUPRESS-GO-AHEAD");
                            break;
 
                        case 5:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T STATUS");
                            break;
                            
                        case TELNET_OPTION_TERMINAL_TYPE:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T TERMINAL-TYPE");
                            telnet.m_bTerminalType=false;
                            break;
                            
                        case TELNET_OPTION_NAWS:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T NAWS");
                            telnet.m_bNaws = false;
                            break;

                        case 32:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T TERMINAL-SPEED");
                            break;

                        case 33:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T TOGGLE-FLOW-CONTROL");
                            break;

                        case 35:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T X-DISPLAY-LOCATION");
                            break;

                        case 36:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T ENVIRONMENT OPTION");
                            break;

                        case 37:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd WON'T AUTHENTICATION");
                            break;

                        default:
                            Trace.logInfo(telnet.m_szTraceContext, new StringBuffer()
                                          .append("Rcvd WON'T UNKNOWN OPTION(")
                                          .append(Byte.toString(data[1]))
                                          .append(")")
                                          .toString());
                            break;
                        }
                    telnet.m_bosTelnetCommand.reset();
                    telnet.m_nDecodeState = STATE_DATA;
                }
        }

        /**
         * Same handling as processWontCommand, for DONT. Clearing m_bTerminalType here also leaves
         * later TERMINAL-TYPE requests unanswered.
         */
        private void processDontCommand(byte[] data)
        {
            if (data.length == 2)
                {
                    switch (data[1] & 0x00FF)
                        {
                        case 0:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT TRANSMIT-BINARY");
                            break;

                        case TELNET_OPTION_ECHO:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT ECHO");
                            break;

                        case TELNET_OPTION_SUPPRESS_GO_AHEAD:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT SUPRESS-GO-AHEAD");
                            break;
 
                        case 5:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT STATUS");
                            break;

                        case TELNET_OPTION_TERMINAL_TYPE:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT TERMINAL-TYPE");
                            telnet.m_bTerminalType=false;
                            break;
                            
                        case TELNET_OPTION_NAWS:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT NAWS");
                            telnet.m_bNaws = false;
                            break;

                        case 32:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT TERMINAL-SPEED");
                            break;

                        case 33:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT TOGGLE-FLOW-CONTROL");
                            break;

                        case 35:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT X-DISPLAY-LOCATION");
                            break;

                        case 36:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT ENVIRONMENT OPTION");
                            break;

                        case 37:
                            Trace.logInfo(telnet.m_szTraceContext, "Rcvd DO'NT AUTHENTICATION");
                            break;

                        default:
                            Trace.logInfo(telnet.m_szTraceContext, new StringBuffer()
                                          .append("Rcvd DO'NT UNKNOWN OPTION(")
                                          .append(Byte.toString(data[1]))
                                          .append(")")
                                          .toString());
                            break;
                        }
                    telnet.m_bosTelnetCommand.reset();
                    telnet.m_nDecodeState = STATE_DATA;
                }
        }

        //
        // DO 
        //
        private void sendDo(byte Option)
        {
            // Resets the decoder before attempting the write, so decoding returns to data mode
            // even if the write fails. It then sends the three bytes IAC DO option, for example
            // 255 253 1 for ECHO.
            telnet.m_bosTelnetCommand.reset();
            telnet.m_nDecodeState = STATE_DATA;

            try
                {
                    // The lock keeps the three bytes from being split by a concurrent write from
                    // ThreadTx, the outer thread's NAWS, or sendBreak.
                    synchronized (telnet.m_socketDevice) 
                        {
                            Trace.logInfo(telnet.m_szTraceContext, "Send DO");

                            byte[] command = new byte[3];
                            command[0] = (byte) TELNET_IAC;
                            command[1] = (byte) TELNET_DO;
                            command[2] = Option;
                            telnet.m_socketDevice.getOutputStream().write(command);
                        }
                }
            catch (Exception e)
                {
                    Trace.logError(telnet.m_szTraceContext, "*** Exception sending DO");
                }
        }
        
        //
        // DONT
        //
        private void sendDont(byte Option)
        {
            // Same pattern for IAC DONT option (255 254 option). Exceptions of any type are caught
            // and only traced.
            telnet.m_bosTelnetCommand.reset();
            telnet.m_nDecodeState = STATE_DATA;

            try
                {
                    synchronized (telnet.m_socketDevice) 
                        {
                            Trace.logInfo(telnet.m_szTraceContext, "Send DON'T");

                            byte[] command = new byte[3];
                            command[0] = (byte) TELNET_IAC;
                            command[1] = (byte) TELNET_DONT;
                            command[2] = Option;
                            telnet.m_socketDevice.getOutputStream().write(command);
                        }
                }
            catch (Exception e)
                {
                    Trace.logError(telnet.m_szTraceContext, "*** Exception sending DON'T");
                }
        }

        //
        // WONT
        //
        private void sendWont(byte Option)
        {
            // Same pattern for IAC WONT option (255 252 option), used by processDoCommand for
            // every refused request.
            telnet.m_bosTelnetCommand.reset();
            telnet.m_nDecodeState = STATE_DATA;

            try
                {
                    synchronized (telnet.m_socketDevice) 
                        {
                            Trace.logInfo(telnet.m_szTraceContext, "Send WON'T");

                            byte[] command = new byte[3];
                            command[0] = (byte) TELNET_IAC;
                            command[1] = (byte) TELNET_WONT;
                            command[2] = Option;
                            telnet.m_socketDevice.getOutputStream().write(command);
                        }
                }
            catch (Exception e)
                {
                    Trace.logError(telnet.m_szTraceContext, "*** Exception sending WON'T");
                }
        }

        //
        // WILL
        //
        private void sendWill(byte Option)
        {
            // Same pattern for IAC WILL option (255 251 option). processDoCommand uses it to
            // accept NAWS and TERMINAL-TYPE.
            telnet.m_bosTelnetCommand.reset();
            telnet.m_nDecodeState = STATE_DATA;

            try
                {
                    synchronized (telnet.m_socketDevice) 
                        {
                            Trace.logInfo(telnet.m_szTraceContext, "Send WILL");

                            byte[] command = new byte[3];
                            command[0] = (byte) TELNET_IAC;
                            command[1] = (byte) TELNET_WILL;
                            command[2] = Option;
                            telnet.m_socketDevice.getOutputStream().write(command);
                        }
                }
            catch (Exception e)
                {
                    Trace.logError(telnet.m_szTraceContext, "*** Exception sending WILL");
                }
        }
    }

}
