package com.valtarex.protocols.aidp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * This creates an AIDP socket and communicates using the AIDP protocol. Each
 * request is contained in a single UDP datagram packet and is sent up to three
 * times. Each attempt waits four (4) seconds for a reply.
 */
public class AidpSession {
    /**
     * This counter is shared by every session in the process and only changes inside the
     * synchronized getNextSequence. It stays in 1..0xFFFF, so it always fits the 16-bit SEQUENCE
     * field unchanged.
     */
    private static int m_nSequence = 0;
    InetAddress m_iaAppliance;

    /**
     * This creates an AIDP session addressed to the broadcast address of the
     * given subnet. The AIDP port number is 3211.
     * 
     * @param lClientIp The ip-address of the host machine (Multi-Home).
     * @param lSubnetMask The subnet mask of the subnet to discover.
     * @exception ExceptionInvalidArgument Bad IP
     */
    public AidpSession(long lClientIp, long lSubnetMask)
            throws ExceptionInvalidArgument {
        String szBroadcastAddress = IpAddress.getString(lClientIp & lSubnetMask
                | (~lSubnetMask & 0xFFFFFFFFL));
        try {
            m_iaAppliance = InetAddress.getByName(szBroadcastAddress);
        } catch (UnknownHostException e) {
            // An address that cannot be resolved is reported as an invalid argument, so callers
            // never get a session without a target.
            throw new ExceptionInvalidArgument(
                    "The address given is not valid");
        }
    }

    /**
     * This creates an AIDP session to a single appliance. The AIDP port number
     * is 3211.
     * 
     * @param iaAppliance The appliance to test for connectivity
     */
    public AidpSession(InetAddress iaAppliance) {
        super();
        m_iaAppliance = iaAppliance;
    }

    /**
     * This is used to discover devices on the network. Replies are collected
     * until no packet arrives within the timeout.
     * 
     * @return A list of AIDP Discovery information for every appliance on the
     *         network.
     * @exception IOException Error communicating on socket
     */
    public AidpDiscoverInfo[] discover() throws IOException {
        Trace.logInfo("AIDP", "Creating the UDP socket for AIDP messages");
        DatagramSocket udpSocket = new DatagramSocket();
        // Each receive blocks for at most 4000 ms before throwing SocketTimeoutException, which is
        // an InterruptedIOException.
        udpSocket.setSoTimeout(Aidp.READ_TIMEOUT);
        Trace.logInfo("AIDP", "UDP socket successfully created");

        Vector<AidpDiscoverInfo> aidpInfoVector = new Vector<AidpDiscoverInfo>();
        Trace.logInfo("AIDP:Discover:Tx", "Creating DISCOVER packet");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // Create the discover packet
        int sequenceNumber = getNextSequence();
        dos.writeByte(Aidp.SOH); // SOH
        dos.writeBytes("AIDP");
        // writeShort keeps only the low 16 bits. Because the sequence never exceeds 0xFFFF, the
        // value read back with readUnsignedShort compares equal to it.
        dos.writeShort(sequenceNumber);
        dos.writeByte(Aidp.DISCOVER_REQUEST); // DISCOVER command
        // The LENGTH field is 1, which covers the single byte written next.
        dos.writeInt(1);
        // This is the record data, an empty record list made of the 0xFF terminator alone.
        dos.writeByte(Aidp.FIELD_TERM);
        // EOT ends the frame. It is not counted in LENGTH.
        dos.writeByte(Aidp.TERMINATOR);
        byte[] sndData = bos.toByteArray();
        DatagramPacket outPacket;
        byte[] inPktData;

        // Define the discover port
        outPacket = new DatagramPacket(sndData, sndData.length,
                m_iaAppliance, Aidp.AIDP_PORT);
        // Send the packet
        Trace.logInfo("AIDP:Discover:Tx", "Sending AIDP DISCOVER message");
        udpSocket.send(outPacket);
        Trace.logInfo("AIDP:Discover:Tx", "Sent AIDP DISCOVER message");

        // Receive from everybody.
        while (true)
        {
            // A new buffer is allocated on every pass so that the array taken from getData belongs
            // to this packet alone.
            inPktData = new byte[Aidp.MAX_SIZE];
            DatagramPacket inPacket;

            // All appliances replies to our port
            try {
                Trace.logInfo("AIDP:Discover:Rx",
                        "Receive Datagram (wait 4000 sec)");
                inPacket = new DatagramPacket(inPktData,
                        inPktData.length, m_iaAppliance, Aidp.AIDP_PORT);
                // Every packet that arrives, even one that is later ignored, starts a fresh 4000
                // ms wait. So discover returns only 4 s after the last datagram.
                udpSocket.receive(inPacket);
            } catch (InterruptedIOException e) {
                Trace.logInfo("AIDP:Discover:Rx",
                        "No data received within timeout");
                // A timeout is the normal end of discovery, not an error. Replies gathered so far
                // are returned.
                break;
            } catch (IOException ex) {
                Trace.logError("AIDP:Discover:Rx", "IOException="
                        + ex.getMessage());
                // Any other socket error leaves discover and discards the replies gathered so far.
                throw ex;
            }

            Trace.logInfo("AIDP:Discover:Rx", "Received a datagram packet");

            try {
                inPktData = inPacket.getData();
                ByteArrayInputStream bis = new ByteArrayInputStream(inPktData);
                DataInputStream dis = new DataInputStream(bis);

                int nib = dis.readByte() & 0xFF;
                if (nib != Aidp.SOH) {
                    Trace
                            .logInfo("AIDP:Discover:Rx",
                                    "Packet is not AIDP (No SOH)");
                    // Foreign or stale packets are skipped and listening goes on.
                    continue;
                }
                byte[] bSig = new byte[4];
                dis.readFully(bSig, 0, 4);
                String inSignature = new String(bSig);
                if (!inSignature.equalsIgnoreCase("AIDP")) {
                    Trace.logInfo("AIDP:Discover:Rx",
                            "Packet is not AIDP (Bad Signature)");
                    continue;
                }
                int inSequence = dis.readUnsignedShort();
                // Only replies that carry this request's sequence number are accepted. This drops
                // late answers to earlier requests.
                if (inSequence != sequenceNumber) {
                    Trace.logInfo("AIDP:Discover:Rx",
                            "Packet is not AIDP (Bad Sequence)");
                    continue;
                }
                int nCommandId = dis.readUnsignedByte();
                // A DISCOVER reply has command ID 0x81, which is the request ID 0x01 with bit 0x80
                // set.
                if (nCommandId != Aidp.DISCOVER_REPLY) { // DISCOVER response
                    Trace.logInfo("AIDP:Discover:Rx",
                            "Packet is not AIDP (Bad Command ID)");
                    continue;
                }
                // The declared length is not used. Parsing relies on the 0xFF terminator instead.
                dis.readInt(); // Data Length
                int nModel = 0;
                MacAddress mac = null;
                IpAddress ip = null;
                IpAddress subnet = null;
                IpAddress gateway = null;
                // Records are a tag byte followed by a 2-byte length and a value. The loop stops
                // on tag 0xFF. A tag with no case consumes only its tag byte. If the terminator is
                // missing, reading runs into the zero-filled rest of the 8192-byte buffer until
                // EOFException, which drops the packet at the catch below.
                records: while (true) {
                    nib = dis.readUnsignedByte() & 0xFF;
                    if (nib == Aidp.FIELD_TERM) {
                        break records;
                    }
                    // Data Record for DISCOVER
                    switch (nib) {
                    case Aidp.DISCOVER_REPLY_FIELD_MODEL:
                        // This skips the record's 2-byte length. The value is one unsigned short,
                        // kept as the model.
                        dis.readUnsignedShort();
                        nModel = dis.readUnsignedShort();
                        break;

                    case Aidp.DISCOVER_REPLY_FIELD_MAC_ADDRESS:
                        int macAddrLen = dis.readUnsignedShort();
                        if (macAddrLen != 6) {
                            // A wrong length aborts only this reply. The catch below logs it, and
                            // the loop keeps listening.
                            throw new ExceptionRequestFailed(
                                    "Bad MAC Address Length");
                        }
                        byte bytes[] = new byte[6];
                        dis.readFully(bytes);

                        mac = new MacAddress(bytes);
                        break;

                    case Aidp.DISCOVER_REPLY_FIELD_IP_ADDRESS:
                        int ipAddrLen = dis.readUnsignedShort();
                        if (ipAddrLen != 4) {
                            throw new ExceptionRequestFailed(
                                    "Bad IP Address Length");
                        }
                        byte addr[] = new byte[4];
                        dis.readFully(addr);
                        ip = new IpAddress(addr);
                        break;

                    case Aidp.DISCOVER_REPLY_FIELD_SUBNET_MASK:
                        int mskLen = dis.readUnsignedShort();
                        if (mskLen != 4) {
                            throw new ExceptionRequestFailed(
                                    "Bad Subnet Address Length");
                        }
                        byte mask[] = new byte[4];
                        dis.readFully(mask);
                        subnet = new IpAddress(mask);
                        break;

                    case Aidp.DISCOVER_REPLY_FIELD_GATEWAY:
                        int gwLen = dis.readUnsignedShort();
                        if (gwLen != 4) {
                            throw new ExceptionRequestFailed(
                                    "Bad Gateway Length");
                        }
                        byte gw[] = new byte[4];
                        dis.readFully(gw);
                        gateway = new IpAddress(gw);
                        break;
                    }

                }

                // Records that were absent leave their field null, or 0 for the model.
                aidpInfoVector.addElement(new AidpDiscoverInfo(nModel,
                        mac, ip, subnet, gateway));
            } catch (Exception e) {
                Trace.logInfo("AIDP:Discover:Rx",
                        "Error processing receive packet :" + e.getMessage());
            }
        }

        AidpDiscoverInfo[] aidpInfo = new AidpDiscoverInfo[aidpInfoVector
                .size()];
        for (int i = 0; i < aidpInfoVector.size(); i++) {
            aidpInfo[i] = aidpInfoVector.elementAt(i);
        }
        udpSocket.close();
        return (aidpInfo);
    }

    /**
     * This is used to discover devices on an IPv6 network: the DISCOVER
     * request goes to the IPv6 multicast group this session was created with,
     * and the replies are read as for discover().
     * 
     * @return A list of AIDP Discovery information for every appliance found.
     * @exception IOException Error communicating on socket
     */
    public AidpDiscoverInfo[] discoverIPV6() throws IOException {
        return discover();
    }

    /**
     * Discovers as discoverIPV6() does and keeps the appliances whose address
     * lies in the given network.
     * 
     * @param iaNetwork An address on the network.
     * @param nPrefix The network's prefix length in bits.
     * @return A list of AIDP Discovery information for every appliance found.
     * @exception IOException Error communicating on socket
     */
    public AidpDiscoverInfo[] discoverIPV6(InetAddress iaNetwork, int nPrefix) throws IOException {
        Vector<AidpDiscoverInfo> found = new Vector<AidpDiscoverInfo>();
        byte[] network = iaNetwork.getAddress();
        AidpDiscoverInfo[] all = discoverIPV6();
        for (int i = 0; i < all.length; i++) {
            byte[] address = all[i].getIpAddress().getBytes();
            int nBit = 0;
            while (address.length == network.length && nBit < nPrefix
                    && ((address[nBit / 8] ^ network[nBit / 8]) & (0x80 >> (nBit % 8))) == 0)
                nBit++;
            if (nBit == nPrefix)
                found.add(all[i]);
        }
        return found.toArray(new AidpDiscoverInfo[found.size()]);
    }

    /**
     * This issues an AIDP TEST-IP request for an IPv4 configuration.
     * 
     * @param aidpInfo The AIDP configuration to test.
     * @return Command Status.
     */
    public int testIpConfiguration(AidpDiscoverInfo aidpInfo) {
        return testIpConfiguration(1, aidpInfo);
    }

    /**
     * This issues an AIDP TEST-IP request to the m_iaAppliance.
     * 
     * @param nAddressType 1 = IPv4, 4 = IPv6.
     * @param aidpInfo The AIDP configuration to test.
     * @return Command Status.
     */
    public int testIpConfiguration(int nAddressType, AidpDiscoverInfo aidpInfo) {
        try {
            Trace.logInfo("AIDP:Test-IP", "Creating TEST-IP record data");

            // Create TEST-IP Record Data
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeByte(Aidp.TEST_IP_REQUEST_FIELD_MAC_ADDRESS);
            // Record layout: a tag byte, a 2-byte length, then the bytes. The tags here are 1 to 4
            // for MAC, IP, mask and gateway, which are not the same numbers the DISCOVER reply
            // uses.
            byte[] mac = aidpInfo.getMacAddress().getBytes();
            dos.writeShort(mac.length);
            dos.write(mac);

            dos.writeByte(Aidp.TEST_IP_REQUEST_FIELD_IP_ADDRESS);
            byte[] ip = aidpInfo.getIpAddress().getBytes();
            dos.writeShort(ip.length);
            dos.write(ip);

            dos.writeByte(Aidp.TEST_IP_REQUEST_FIELD_SUBNET_MASK);
            byte[] subnet = aidpInfo.getSubnetMask().getBytes();
            dos.writeShort(subnet.length);
            dos.write(subnet);

            dos.writeByte(Aidp.TEST_IP_REQUEST_FIELD_GATEWAY);
            byte[] gateway = aidpInfo.getGateway().getBytes();
            dos.writeShort(gateway.length);
            dos.write(gateway);

            writeIpv6Records(dos, nAddressType, aidpInfo);

            // 0xFF terminates the record list.
            dos.writeByte(Aidp.FIELD_TERM);
            byte[] recordData = bos.toByteArray();

            Trace.logInfo("AIDP:Test-IP", "Sending AIDP TEST-IP request");
            // The TEST-IP command is 0x02, so request() waits for reply ID 0x82.
            byte[] recData = request(Aidp.TEST_IP_REQUEST, recordData);
            Trace.logInfo("AIDP:Test-IP", "Received Reply");

            ByteArrayInputStream bis = new ByteArrayInputStream(recData);
            DataInputStream dis = new DataInputStream(bis);

            // Only Status is needed; 0x1001 means bad reply.
            int nTxStatus = 0x1001;
            // Tags other than 0x01 and 0xFF consume only their tag byte. A reply with neither tag
            // reaches EOF, which maps to 0x1002.
            while (true) {
                int nTag = dis.readUnsignedByte();
                if (nTag == Aidp.FIELD_TERM) {
                    break;
                }
                if (nTag == Aidp.TEST_IP_REPLY_FIELD_STATUS) {
                    // This skips the 2-byte length of the status record.
                    dis.readUnsignedShort();
                    nTxStatus = dis.readUnsignedShort();
                    break;
                }
            }
            Trace.logInfo("AIDP:Test-IP", new StringBuffer().append(
                    "Returned Status=").append(nTxStatus).toString());
            return (nTxStatus);
        } catch (ExceptionNoValue e) {
            Trace.logInfo("AIDP:Test-IP", "Returned Status=REQUEST_TIMEOUT");
            // request() throws ExceptionNoValue after three attempts without a usable reply.
            return (0x1000);
        } catch (IOException e) {
            Trace.logInfo("AIDP:Test-IP", "Returned Status=IO_ERROR");
            return (0x1002);
        }
    }

    /**
     * This issues an AIDP SET-IP request for an IPv4 configuration.
     * 
     * @param aidpInfo The AIDP configuration for the m_iaAppliance.
     * @return Command Status.
     */
    public int setIpConfiguration(AidpDiscoverInfo aidpInfo) {
        return setIpConfiguration(1, aidpInfo);
    }

    /**
     * This issues an AIDP SET-IP request to the m_iaAppliance.
     * 
     * @param nAddressType 1 = IPv4, 4 = IPv6.
     * @param aidpInfo The AIDP configuration for the m_iaAppliance.
     * @return Command Status.
     */
    public int setIpConfiguration(int nAddressType, AidpDiscoverInfo aidpInfo) {
        try {
            Trace.logInfo("AIDP:Set-IP", "Creating SET-IP record data");

            // Create SET-IP Record Data
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeByte(Aidp.SET_IP_REQUEST_FIELD_MAC_ADDRESS);
            byte[] mac = aidpInfo.getMacAddress().getBytes();
            dos.writeShort(mac.length);
            dos.write(mac);

            dos.writeByte(Aidp.SET_IP_REQUEST_FIELD_IP_ADDRESS);
            byte[] ip = aidpInfo.getIpAddress().getBytes();
            dos.writeShort(ip.length);
            dos.write(ip);

            dos.writeByte(Aidp.SET_IP_REQUEST_FIELD_SUBNET_MASK);
            byte[] subnet = aidpInfo.getSubnetMask().getBytes();
            dos.writeShort(subnet.length);
            dos.write(subnet);

            dos.writeByte(Aidp.SET_IP_REQUEST_FIELD_GATEWAY);
            byte[] gateway = aidpInfo.getGateway().getBytes();
            dos.writeShort(gateway.length);
            dos.write(gateway);

            writeIpv6Records(dos, nAddressType, aidpInfo);

            dos.writeByte(Aidp.FIELD_TERM);
            byte[] recordData = bos.toByteArray();

            Trace.logInfo("AIDP:Set-IP", "Sending AIDP SET-IP request");
            // The SET-IP command is 0x03, with reply ID 0x83.
            byte[] recData = request(Aidp.SET_IP_REQUEST, recordData);
            Trace.logInfo("AIDP:Set-IP", "Received Reply");

            ByteArrayInputStream bis = new ByteArrayInputStream(recData);
            DataInputStream dis = new DataInputStream(bis);

            // Only Status is needed; 0x1001 means bad reply.
            int nTxStatus = 0x1001;
            // This reads the status the same way as testIpConfiguration. It stops at the first
            // status record or at the terminator.
            while (true) {
                int nTag = dis.readUnsignedByte();
                if (nTag == Aidp.FIELD_TERM) {
                    break;
                }
                if (nTag == Aidp.SET_IP_REPLY_FIELD_STATUS) {
                    dis.readUnsignedShort();
                    nTxStatus = dis.readUnsignedShort();
                    break;
                }
            }
            Trace.logInfo("AIDP:Set-IP", new StringBuffer().append(
                    "Returned Status=").append(nTxStatus).toString());

            return (nTxStatus);
        } catch (ExceptionNoValue e) {
            Trace.logInfo("AIDP:Set-IP", "Returned Status=REQUEST_TIMEOUT");
            return (0x1000);
        } catch (IOException e) {
            Trace.logInfo("AIDP:Set-IP", "Returned Status=IO_ERROR");
            return (0x1002);
        }
    }

    /**
     * Writes the records an address type other than IPv4 adds to TEST-IP and
     * SET-IP: TAG-5 address type, TAG-6 prefix length, TAG-7 name.
     */
    private static void writeIpv6Records(DataOutputStream dos, int nAddressType,
            AidpDiscoverInfo aidpInfo) throws IOException {
        if (nAddressType == 1)
            return;
        dos.writeByte(0x05); // TAG-5
        dos.writeShort(1);
        dos.writeByte(nAddressType);

        dos.writeByte(0x06); // TAG-6
        dos.writeShort(1);
        dos.writeByte(aidpInfo.getPrefixLength());

        dos.writeByte(0x07); // TAG-7
        byte[] name = aidpInfo.getName().getBytes("UTF-8");
        dos.writeShort(name.length);
        dos.write(name);
    }

    /**
     * This issues an AIDP SNMP GET request to the m_iaAppliance using the
     * supplied VarBind instance.
     * 
     * @param varbind The VarBind to query into.
     * @return True if sucessfully completed.
     */
    public boolean snmpGet(VarBind varbind) {
        return (snmpRequest(varbind, AsnObject.SNMP_PDU_GET));
    }

    /**
     * This issues an AIDP SNMP GETNEXT request to the m_iaAppliance using the
     * supplied VarBind instance.
     * 
     * @param varbind The VarBind to query into.
     * @return True if sucessfully completed.
     */
    public boolean snmpGetNext(VarBind varbind) {
        return (snmpRequest(varbind, AsnObject.SNMP_PDU_GETNEXT));
    }

    /**
     * This issues an AIDP SNMP GET request to the m_iaAppliance using the
     * supplied VarBind array. Each valid VarBind will replace the supplied
     * array.
     * 
     * @param varbind[] The VarBind array to query into.
     * @return True if sucessfully completed.
     */
    public boolean snmpGet(VarBind varbind[]) {
        return (snmpRequest(varbind, AsnObject.SNMP_PDU_GET));
    }

    /**
     * This issues an AIDP SNMP GETNEXT request to the m_iaAppliance using the
     * supplied VarBind array. Each valid VarBind will replace the supplied
     * array.
     * 
     * @param varbind[] The VarBind array to query into.
     * @return True if sucessfully completed.
     */
    public boolean snmpGetNext(VarBind varbind[]) {
        return (snmpRequest(varbind, AsnObject.SNMP_PDU_GETNEXT));
    }

    private boolean snmpRequest(VarBind varbind, int nRequestType) {
        try {
            VarBindList varbindlist = new VarBindList();
            varbindlist.addVarBind(varbind);

            SnmpRequest snmpRequest = new SnmpRequest(varbindlist, null, "",
                    nRequestType, 0, 0);

            int nStatus = snmpRequest(snmpRequest);
            // Success needs both the AIDP transport status and the SNMP error status to be 0.
            if (nStatus == 0 && snmpRequest.getErrorStatus() == SnmpErrorStatus.NOERROR) {
                VarBindList List = snmpRequest.getVarBindList();
                // A single-binding request must get exactly one binding back before it is copied
                // into the caller's instance.
                if (List.size() == 1) {
                    varbind.copyFrom(List.varbindAt(0));
                    return (true);
                }
                Trace.logError("AIDP:snmpGet", "INVALID NUMBER OF BINDINGS");
                return (false);
            }
            Trace.logError("AIDP:snmpGet", "AIDP Status=" + nStatus
                    + "SNMP Status=" + snmpRequest.getErrorStatusMessage());
            return (false);
        } catch (Exception e) {
            Trace.logError("AIDP:snmpGet", "Error getting Value", e);
            return (false);
        }
    }

    private boolean snmpRequest(VarBind varbind[], int nRequestType) {
        try {
            VarBindList reqVarbindList = new VarBindList();
            for (int i = 0; i < varbind.length; i++) {
                reqVarbindList.addVarBind(varbind[i]);
            }

            SnmpRequest snmpRequest = new SnmpRequest(reqVarbindList, null, "",
                    nRequestType, 0, 0);

            int nStatus = snmpRequest(snmpRequest);
            if (nStatus == 0 && snmpRequest.getErrorStatus() == SnmpErrorStatus.NOERROR) {
                VarBindList resVarbindList = snmpRequest.getVarBindList();
                // Results are copied by position, so the reply must hold exactly as many bindings
                // as were sent. Otherwise nothing is copied.
                if (reqVarbindList.size() == resVarbindList.size()) {
                    for (int i = 0; i < reqVarbindList.size(); i++) {
                        varbind[i].copyFrom(resVarbindList.varbindAt(i));
                    }
                    return (true);
                }
                Trace.logError("AIDP:snmpGet", "INVALID NUMBER OF BINDINGS");
                return (false);
            }
            Trace.logError("AIDP:snmpGet", "AIDP Status=" + nStatus
                    + "SNMP Status=" + snmpRequest.getErrorStatusMessage());
            return (false);
        } catch (Exception e) {
            Trace.logError("AIDP:snmpGet", "Error getting Value", e);
            return (false);
        }
    }

    /**
     * This issues an AIDP SNMP GET or GET-NEXT request to the m_iaAppliance.
     * 
     * @param snmpRequest The varbind list to query.
     * @return Appliance return status. The SnmpRequest will be updated with the
     *         error message text and status.
     */
    public int snmpRequest(SnmpRequest snmpRequest) {
        try {
            // The SNMP request is built as tag-1 varbind records, followed by the 0xFF terminator.
            Trace.logInfo("AIDP:SNMP", "Creating SET-IP record data");

            // Create SNMP Record Data
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            VarBindList vbl = snmpRequest.getVarBindList();
            byte bytes[];
            VarBind vb;
            // Each varbind goes into its own tag-1 record, in list order.
            for (int i = 0; i < vbl.size(); i++) {
                vb = vbl.varbindAt(i);
                bytes = ThreadAsmpSession.encodeAsmpAidpVarBindField(vb);
                dos.writeByte(Aidp.SNMP_REQUEST_FIELD_VARBIND);
                dos.writeShort(bytes.length);
                dos.write(bytes);
            }
            dos.writeByte(Aidp.FIELD_TERM);
            byte[] recordData = bos.toByteArray();

            int nCmdId;
            // Only GET (0xA0) and GETNEXT (0xA1) map to AIDP commands 0x10 and 0x11. Any other
            // type fails with SNMP status 5 before anything is sent.
            switch (snmpRequest.getRequestType())
            {
            case AsnObject.SNMP_PDU_GET: // SNMP GET
                nCmdId = Aidp.SNMP_GET_REQUEST;
                break;

            case AsnObject.SNMP_PDU_GETNEXT: // SNMP GETNEXT
                nCmdId = Aidp.SNMP_GETNEXT_REQUEST;
                break;

            default:
                Trace.logError("AIDP:SNMP", new StringBuffer().append(
                        "Invalid SNMP Request Type=").append(
                        snmpRequest.getRequestType()).toString());
                snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
                return (5);
            }

            Trace.logInfo("AIDP:SNMP", "Sending AIDP SNMP request");
            byte[] recData = request(nCmdId, recordData);
            Trace.logInfo("AIDP:SNMP", "Received Reply");

            ByteArrayInputStream bis = new ByteArrayInputStream(recData);
            DataInputStream dis = new DataInputStream(bis);

            int nIndex = 0;
            // If the reply has no status record, the result stays 0x1001, which means bad reply.
            int nTxStatus = 0x1001;
            int nLen;
            byte data[];
            VarBindList List = new VarBindList();

            while (true) {
                int nTag = dis.readUnsignedByte();
                if (nTag == Aidp.FIELD_TERM) {
                    break;
                }
                // Reply records: tag 1 is the status, tag 2 is the error index, and tag 3 is an
                // encoded varbind. Other tags consume only their tag byte.
                switch (nTag)
                {
                case Aidp.SNMP_REPLY_FIELD_ERROR_STATUS:
                    dis.readUnsignedShort(); // Data Length
                    nTxStatus = dis.readUnsignedShort();
                    snmpRequest.setErrorStatus(nTxStatus);
                    break;

                case Aidp.SNMP_REPLY_FIELD_ERROR_INDEX:
                    dis.readUnsignedShort(); // Data Length
                    nIndex = dis.readUnsignedShort();
                    snmpRequest.setErrorIndex(nIndex);
                    break;

                case Aidp.SNMP_REPLY_FIELD_VARBIND:
                    nLen = dis.readUnsignedShort(); // Data Length
                    data = new byte[nLen];
                    dis.readFully(data);
                    try {
                        vb = ThreadAsmpSession
                                .decodeAsmpAidpVarBindField(data);
                        List.addVarBind(vb);
                        // The request's list is replaced after each decoded binding. So if a later
                        // record fails, the bindings decoded so far are still there.
                        snmpRequest.setNewVarBindList(List);
                    } catch (Exception e) {
                        // A binding that cannot be decoded ends the call with general error 5.
                        snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
                        return (5);
                    }
                }
            }
            Trace.logInfo("AIDP:SNMP", new StringBuffer().append(
                    "AIDP SNMP request completed. Status=").append(nTxStatus)
                    .toString());

            // SNMP error statuses 1..5 are passed on, anything else is a general error
            switch (nTxStatus)
            {
            case 0:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                snmpRequest.setErrorStatus(nTxStatus);
                break;

            // The request's status is set to 5 here, but the method still returns the raw
            // appliance status.
            default:
                snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
            }
            return (nTxStatus);
        } catch (IOException e) {
            Trace.logInfo("AIDP:SNMP", "Returned Status=IO_ERROR");
            // Every local failure also marks the SnmpRequest with general error 5, so callers that
            // only check getErrorStatus see a failure.
            snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
            return (0x1002);
        } catch (ExceptionInvalidIndex e) {
            Trace.logError("AIDP:SNMP", "Returned Status=BAD_REPLY");
            snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
            return (0x1001);
        } catch (ExceptionNoValue e) {
            Trace.logError("AIDP:SNMP", "Returned Status=REQUEST_TIMEOUT");
            snmpRequest.setErrorStatus(SnmpErrorStatus.GENERR);
            return (0x1000);
        }
    }

    /**
     * This returns the next valid UDP sequence number used to match replies
     * to their requests.
     * 
     * @return A unique sequence number for use in UDP packets.
     */
    private synchronized static int getNextSequence() {
        // This wraps before the increment, so 0 is never handed out. For example, 0xFFFF is
        // followed by 1.
        if (m_nSequence == Aidp.MAX_SEQUENCE) {
            m_nSequence = 0;
        }
        ++m_nSequence;
        return (m_nSequence);
    }

    private byte[] request(int nCmdId, byte recordData[]) throws IOException,
            ExceptionNoValue {
        Trace.logInfo("AIDP", "Creating the UDP socket for AIDP messages");
        DatagramSocket udpSocket = new DatagramSocket();
        udpSocket.setSoTimeout(Aidp.READ_TIMEOUT);
        Trace.logInfo("AIDP", "UDP socket successfully created");

        Trace.logInfo("AIDP", new StringBuffer().append(
                "Creating AIDP packet for command ").append(nCmdId).toString());
        // Create AIDP Data

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // Each call takes a fresh sequence number. All retries of this call reuse it, so a late
        // reply to an earlier attempt is still accepted.
        int sequenceNumber = getNextSequence();
        dos.writeByte(Aidp.SOH); // SOH
        dos.writeBytes("AIDP"); // SIGNATURE
        dos.writeShort(sequenceNumber); // SEQUENCE
        dos.writeByte(nCmdId); // CMD-ID
        // LENGTH counts only the record data. The header and EOT are not included.
        dos.writeInt(recordData.length); // LENGTH
        dos.write(recordData); // DATA
        dos.writeByte(Aidp.TERMINATOR); // EOT

        InetAddress iaAddr = m_iaAppliance;

        byte[] sndPktData = bos.toByteArray();

        AsnOctetString recData = new AsnOctetString(recordData);
        Trace.logInfo("AIDP:Tx", new StringBuffer().append("RecordData=")
                .append(recData.getStringValue()).toString());

        DatagramPacket outPacket = new DatagramPacket(sndPktData,
                sndPktData.length, iaAddr, Aidp.AIDP_PORT);

        byte inPktData[] = new byte[Aidp.MAX_SIZE];
        DatagramPacket inPacket;

        // Each attempt resends the same datagram and waits up to 4000 ms. That makes at most three
        // sends and about 12 s in total.
        for (int nAttempts = 0; nAttempts < 3; nAttempts++) {
            try {
                if (nAttempts > 0) {
                    Trace.logInfo("AIDP", new StringBuffer().append("Retry ")
                            .append(nAttempts).append(" Receive UDP reply")
                            .toString());
                } else {
                    Trace.logInfo("AIDP", "Receive the UDP reply");
                }
                Trace.logInfo("AIDP", new StringBuffer().append(
                        "Sending AIDP message for command ").append(nCmdId)
                        .toString());
                udpSocket.send(outPacket);
                Trace.logInfo("AIDP", new StringBuffer().append(
                        "Sent AIDP message for command ").append(nCmdId)
                        .toString());
                Trace.logInfo("AIDP", "Wait 4000 seconds");

                inPacket = new DatagramPacket(inPktData, inPktData.length,
                        iaAddr, Aidp.AIDP_PORT);
                udpSocket.receive(inPacket);
                Trace.logInfo("AIDP", "Received a datagram packet");

            } catch (InterruptedIOException e) {
                Trace.logInfo("AIDP", "No data received within timeout");
                // A timeout uses up one attempt and causes a resend.
                continue;

            } catch (IOException ex) {
                Trace.logError("AIDP", new StringBuffer().append("IOException=")
                        .append(ex.getMessage()).toString());
                // A send or receive error also uses up an attempt instead of ending the call.
                continue;
            }
            // getData returns the buffer given to the packet, which is reused on every attempt.
            inPktData = inPacket.getData();

            ByteArrayInputStream bis = new ByteArrayInputStream(inPktData);
            DataInputStream dis = new DataInputStream(bis);

            int nib = dis.readByte() & 0xFF;
            if (nib != Aidp.SOH) {
                Trace.logError("AIDP", "Packet is not AIDP (No SOH)");
                // An unrelated packet also uses up an attempt, and the loop resends.
                continue; // Ignore this packet.
            }
            byte[] bSig = new byte[4];
            dis.readFully(bSig, 0, 4);
            String inSignature = new String(bSig);
            if (!inSignature.equalsIgnoreCase("AIDP")) {
                Trace.logError("AIDP", "Packet is not AIDP (Bad Signature)");
                continue;
            }
            int inSequence = dis.readUnsignedShort();
            if (inSequence != sequenceNumber) {
                Trace.logInfo("AIDP", "Packet is not AIDP (Bad Sequence)");
                continue;
            }
            int nCommandId = dis.readUnsignedByte();
            // The reply ID is the command with bit 0x80 set. For example, request 0x10 expects
            // 0x90.
            if (nCommandId != (nCmdId | 0x80)) {
                Trace.logError("AIDP",
                        new StringBuffer().append(
                                "AIDP RX Command ID is invalid ID=").append(
                                nCommandId).toString());
                continue;
            }
            int datalen = dis.readInt();
            // The length is checked only against the 8192-byte buffer size. A length that passes
            // the check but runs past the data makes readFully throw EOFException, and that leaves
            // this method.
            if (datalen > inPktData.length) {
                Trace.logError("AIDP", "AIDP packet is TOO BIG");
                continue;
            }
            byte inrecordData[] = new byte[datalen];
            dis.readFully(inrecordData);
            AsnOctetString inData = new AsnOctetString(inrecordData);
            Trace.logInfo("AIDP:Rx", new StringBuffer().append("RecordData=")
                    .append(inData.getStringValue()).toString());

            udpSocket.close();
            // Only the record data is returned. Callers parse it as tag/length/value records
            // ending in 0xFF.
            return (inrecordData);
        }
        udpSocket.close();
        Trace.logInfo("AIDP", "AIDP packet is TOO BIG");
        // ExceptionNoValue signals that no valid reply came within three attempts. Callers report
        // it as 0x1000.
        throw new ExceptionNoValue();
    }
}
