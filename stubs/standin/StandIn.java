/*
 * Stand-in for a KVM switch / console server appliance. No device is rebuilt: this plain program
 * lets the plug-ins' own protocol code run end to end on this machine. It listens on one address
 * (loopback, or the machine's own address, which the console's address fields accept) and serves
 * SNMP v1 (UDP 161), ASMP (TCP 3211, plain or TLS as the client asks), AIDP (UDP 3211, and the
 * discover broadcast of the address's subnet), GET /discovery.xml and POST /login (HTTP/HTTPS on
 * the ports it is given) and each serial port's telnet port, all from one table of OID values
 * seeded from a text file beside it (kvm.txt, console.txt) and changed by SETs.
 *
 * Seed file: "name type value" per line, name a MIB name (resolved through the project's MIB
 * trees) or a numeric OID, type i=INTEGER s=OCTET STRING (<0xHH> for raw bytes) a=IpAddress
 * o=OID t=TimeTicks c=Counter32 g=Gauge32. Lines "@key value" describe the appliance: model,
 * mac, ip/mask/gateway (the OIDs holding them), users (user table name and password columns),
 * type, vendor, connectiontype, adapters and servers (what discovery.xml lists), ports (the
 * column of the serial ports' telnet port numbers).
 *
 * Start: java standin.StandIn stubs/standin/kvm.txt [httpPort [httpsPort [address]]]
 */
package standin;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnInteger32;
import com.valtarex.protocols.snmp.AsnIpAddress;
import com.valtarex.protocols.snmp.AsnNull;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.AsnTimeTicks;
import com.valtarex.protocols.snmp.AsnUnsigned32;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.VarBind;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandIn
{
    static final String CNAME = "StandIn";
    static final int[] SYS_NAME = { 1, 3, 6, 1, 2, 1, 1, 5, 0 };
    static final int BLOCK_SIZE = 4096;

    static
    {
        String[] aszMibs = { "com.valtarex.mibs.MibII", "com.valtarex.mibs.MibValtarexDs", "com.valtarex.mibs.MibValtarexCcm" };
        for (int i = 0; i < aszMibs.length; i++)
        {
            try { Mib.register(aszMibs[i]); }
            catch (Throwable e) { Trace.logError(CNAME, "MIB not registered: " + aszMibs[i]); }
        }
    }

    final InetAddress m_iaAddress;
    final File m_fileSeed;
    final int m_nHttpPort;
    final int m_nHttpsPort;
    /** The appliance's state: OID -> value, in OID order. */
    final TreeMap<int[], AsnObject> m_table = new TreeMap<int[], AsnObject>(Arrays::compare);
    /** The "@key value" lines of the seed file. */
    final Map<String, String> m_props = new HashMap<String, String>();
    /** Files written over ASMP or created by the appliance, by name. */
    final Map<String, byte[]> m_files = new HashMap<String, byte[]>();
    final List<Socket> m_asmpSockets = new Vector<Socket>();

    DatagramSocket m_socketSnmp;
    DatagramSocket m_socketAidp;
    /** AIDP discover broadcast to the address's subnet (127.255.255.255 on loopback), shared by all stand-ins there. */
    DatagramSocket m_socketAidpBroadcast;
    ServerSocket m_socketAsmp;
    /** The serial ports' telnet services, one per row of the "@ports" column. */
    final List<ServerSocket> m_portSockets = new Vector<ServerSocket>();
    HttpServer m_httpServer;
    HttpsServer m_httpsServer;
    /** Web logins accepted so far; each gets the next session id. */
    int m_nWebSessions;
    /** A reboot was written: the sessions are dropped once its reply is sent. */
    volatile boolean m_bRebooting;
    /** While the appliance boots (until this time, in ms), ASMP connections are closed at once. */
    volatile long m_lBootingUntil;
    SSLContext m_sslContext;

    public StandIn(String szAddress, String szSeedFile, int nHttpPort, int nHttpsPort) throws IOException
    {
        m_iaAddress = InetAddress.getByName(szAddress);
        m_fileSeed = new File(szSeedFile);
        m_nHttpPort = nHttpPort;
        m_nHttpsPort = nHttpsPort;
        load(new FileReader(m_fileSeed));
        // the appliance's address is the one it listens on
        try
        {
            m_table.put(oid(m_props.get("ip")), new AsnIpAddress(m_iaAddress.getAddress()));
        }
        catch (IllegalArgumentException e)
        {
            Trace.logError(CNAME, "No @ip object: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- table

    static int[] oid(String szName)
    {
        try { return Mib.NameToOid(szName.trim()).getOidValue(); }
        catch (Exception e) { throw new IllegalArgumentException("Unknown OID name " + szName); }
    }

    static AsnObject makeValue(char cType, String szValue) throws Exception
    {
        switch (cType)
        {
        case 'i': return new AsnInteger32(Integer.parseInt(szValue.trim()));
        case 's': return new AsnOctetString(szValue);
        case 'a': return new AsnIpAddress(szValue.trim());
        case 'o': return Mib.NameToOid(szValue.trim());
        case 't': return new AsnTimeTicks(Long.parseLong(szValue.trim()));
        case 'c': return new AsnUnsigned32(0x41, Long.parseLong(szValue.trim()));
        case 'g': return new AsnUnsigned32(0x42, Long.parseLong(szValue.trim()));
        }
        throw new IllegalArgumentException("Unknown type " + cType);
    }

    static char typeOf(AsnObject value)
    {
        switch (value.getSyntax())
        {
        case 0x02: return 'i';
        case 0x40: return 'a';
        case 0x06: return 'o';
        case 0x43: return 't';
        case 0x41: return 'c';
        case 0x42: return 'g';
        }
        return 's';
    }

    static String stringOf(AsnObject value)
    {
        if (value instanceof AsnInteger32) return ((AsnInteger32)value).getStringValue();
        if (value instanceof AsnOctetString) return ((AsnOctetString)value).getStringValue();
        if (value instanceof AsnObjectIdentifier) return ((AsnObjectIdentifier)value).getStringValue();
        if (value instanceof AsnUnsigned32) return ((AsnUnsigned32)value).getStringValue();
        return "";
    }

    /** Reads seed lines: "@key value" or "name type value". */
    synchronized void load(Reader reader) throws IOException
    {
        BufferedReader br = new BufferedReader(reader);
        String szLine;
        while ((szLine = br.readLine()) != null)
        {
            String szTrim = szLine.trim();
            if (szTrim.length() == 0 || szTrim.startsWith("#"))
                continue;
            String[] asz = szTrim.split("\\s+", 3);
            if (asz[0].startsWith("@"))
            {
                m_props.put(asz[0].substring(1), asz.length > 1 ? szTrim.substring(asz[0].length()).trim() : "");
                continue;
            }
            try
            {
                m_table.put(oid(asz[0]), makeValue(asz[1].charAt(0), asz.length > 2 ? asz[2] : ""));
            }
            catch (Exception e)
            {
                Trace.logError(CNAME, "Seed line skipped: " + szTrim + " (" + e.getMessage() + ")");
            }
        }
    }

    /** Writes table lines (numeric OIDs) under the given prefix, in the seed file's form. */
    synchronized byte[] dump(int[] anPrefix)
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<int[], AsnObject> e : m_table.entrySet())
        {
            if (startsWith(e.getKey(), anPrefix))
                sb.append(new AsnObjectIdentifier(e.getKey()).getStringValue()).append(' ')
                  .append(typeOf(e.getValue())).append(' ').append(stringOf(e.getValue())).append('\n');
        }
        return sb.toString().getBytes();
    }

    static boolean startsWith(int[] anOid, int[] anPrefix)
    {
        return anOid.length >= anPrefix.length && Arrays.equals(Arrays.copyOf(anOid, anPrefix.length), anPrefix);
    }

    public synchronized AsnObject get(String szName)
    {
        return m_table.get(oid(szName));
    }

    /** Indexes (last arc) of the rows a table column holds. */
    synchronized List<Integer> rows(int[] anColumn)
    {
        List<Integer> list = new ArrayList<Integer>();
        for (int[] an : m_table.keySet())
            if (an.length == anColumn.length + 1 && startsWith(an, anColumn))
                list.add(an[an.length - 1]);
        return list;
    }

    static int[] append(int[] an, int n)
    {
        int[] anNew = Arrays.copyOf(an, an.length + 1);
        anNew[an.length] = n;
        return anNew;
    }

    synchronized void deleteRow(int[] anEntry, int nIndex)
    {
        for (Iterator<int[]> it = m_table.keySet().iterator(); it.hasNext();)
        {
            int[] an = it.next();
            if (an.length == anEntry.length + 2 && startsWith(an, anEntry) && an[an.length - 1] == nIndex)
                it.remove();
        }
    }

    /**
     * Runs GET (0xA0), GETNEXT (0xA1) or SET (0xA3) over the table. The varbinds are replaced by
     * the answers; returns { error status, error index }.
     */
    synchronized int[] snmp(int nType, List<VarBind> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            try
            {
                int[] anOid = list.get(i).getOidName().getOidValue();
                if (nType == 0xA0)
                {
                    AsnObject value = m_table.get(anOid);
                    if (value == null)
                        return new int[] { 2, i + 1 };
                    list.set(i, new VarBind(new AsnObjectIdentifier(anOid), value));
                }
                else if (nType == 0xA1)
                {
                    Map.Entry<int[], AsnObject> e = m_table.higherEntry(anOid);
                    if (e == null)
                        return new int[] { 2, i + 1 };
                    list.set(i, new VarBind(new AsnObjectIdentifier(e.getKey()), e.getValue()));
                }
                else if (nType == 0xA3)
                {
                    m_table.put(anOid, list.get(i).getAsnObject());
                    applyEffect(anOid, list.get(i).getAsnObject());
                }
                else
                    return new int[] { 5, 0 };
            }
            catch (Exception e)
            {
                Trace.logError(CNAME, "SNMP varbind " + i + " failed", e);
                return new int[] { 5, i + 1 };
            }
        }
        return new int[] { 0, 0 };
    }

    // ---------------------------------------------------------------- control values

    /**
     * What a written control value does, found by the object's MIB name (DS and CCM alike):
     * reboot takes the appliance down a second after the reply, for two seconds; an upgrade succeeds at once; file create/load make and
     * apply dumps of the table; the user-table control adds, modifies and deletes rows; the CCM
     * SSH control enables or disables SSH;
     * terminating a session or deleting a licensed option removes its row.
     */
    void applyEffect(int[] anOid, AsnObject value) throws Exception
    {
        if (!(value instanceof AsnInteger32))
            return;
        int nValue = ((AsnInteger32)value).getIntegerValue();
        String szName = Mib.OidToName(new AsnObjectIdentifier(anOid));
        String[] asz = szName.split("\\.");
        int nSym = 0;
        while (nSym < asz.length && !asz[nSym].matches("\\d+"))
            nSym++;
        if (nSym == 0)
            return;
        String szColumn = asz[nSym - 1];
        String szParent = String.join(".", Arrays.copyOf(asz, nSym - 1));
        String szIndex = String.join(".", Arrays.copyOfRange(asz, nSym, asz.length));
        int nIndex = anOid[anOid.length - 1];
        int[] anEntry = Arrays.copyOf(anOid, anOid.length - 2);

        if (szColumn.endsWith("Reboot") && nValue == 2)
        {
            m_table.put(anOid, new AsnInteger32(1));
            m_bRebooting = true;
        }
        else if (szColumn.endsWith("UpgradeControl") && nValue > 1)
        {
            m_table.put(anOid, new AsnInteger32(1));
            m_table.put(oid(szParent + "." + szColumn.replace("UpgradeControl", "UpgradeStatus") + "." + szIndex), new AsnInteger32(3));
        }
        else if (szColumn.endsWith("CreateNewFileControl") && nValue > 1)
        {
            String szPrefix = szParent + "." + szColumn.replace("CreateNewFileControl", "");
            String szFile = (nValue == 2) ? "config.txt" : "user.txt";
            m_files.put(szFile, dump(nValue == 2 ? new int[0] : userEntry()));
            m_table.put(oid(szPrefix + "CreatedFileName.0"), new AsnOctetString(szFile));
            m_table.put(oid(szPrefix + "FileCreationStatus.0"), new AsnInteger32(3));
        }
        else if (szColumn.endsWith("LoadFileControl") && nValue > 1)
        {
            String szPrefix = szParent + "." + szColumn.replace("LoadFileControl", "");
            byte[] ab = m_files.get(stringOf(m_table.get(oid(szPrefix + "LoadFileName.0"))));
            if (ab != null)
                load(new StringReader(new String(ab)));
            m_table.put(oid(szPrefix + "FileLoadStatus.0"), new AsnInteger32(ab != null ? 3 : 4));
        }
        else if (szColumn.equals("ccmSSHControl") && nValue > 1)
        {
            // 3/4 enable SSH (with a new / the old key), 2/5 disable it: the state reads ready/disabled
            m_table.put(oid(szParent + ".ccmSSHEnableStatus.0"), new AsnInteger32(nValue > 2 && nValue < 5 ? 1 : 4));
        }
        else if (szColumn.endsWith("UpdateUserTableControl") && nValue > 1)
        {
            updateUserTable(szParent, szColumn.replace("UpdateUserTableControl", ""), nValue);
        }
        else if ((szColumn.endsWith("SessionTableControl") && nValue == 2)
                 || (szColumn.endsWith("LicensedOptionsTableControl") && nValue == 1))
        {
            deleteRow(anEntry, nIndex);
        }
    }

    int[] userEntry()
    {
        int[] anName = oid(m_props.get("users").split("\\s+")[0]);
        return Arrays.copyOf(anName, anName.length - 1);
    }

    /** Row index of the user table row holding this name, or -1. */
    int findUser(String szUser)
    {
        int[] anName = oid(m_props.get("users").split("\\s+")[0]);
        for (int nRow : rows(anName))
            if (stringOf(m_table.get(append(anName, nRow))).equals(szUser))
                return nRow;
        return -1;
    }

    /** 2 add, 3 modify: copy the group's <p>User<X>.0 values to <p>UserTable<X>.row; 4 delete. */
    void updateUserTable(String szGroup, String szPrefix, int nValue)
    {
        String szUser = stringOf(m_table.get(oid(szGroup + "." + szPrefix + "UserName.0")));
        int nRow = findUser(szUser);
        int[] anEntry = userEntry();
        if (nValue == 4)
        {
            if (nRow >= 0)
                deleteRow(anEntry, nRow);
            return;
        }
        if (nValue != 2 && nValue != 3)
            return;
        String szEntry = Mib.OidToName(new AsnObjectIdentifier(anEntry));
        if (nRow < 0)
        {
            nRow = 0;
            for (int n : rows(oid(m_props.get("users").split("\\s+")[0])))
                nRow = Math.max(nRow, n);
            nRow++;
            // a new row has its index and, where the table has the column, is unlocked (1)
            m_table.put(oid(szEntry + "." + szPrefix + "UserTableIndex." + nRow), new AsnInteger32(nRow));
            try { m_table.put(oid(szEntry + "." + szPrefix + "UserTableUserLock." + nRow), new AsnInteger32(1)); }
            catch (IllegalArgumentException ex) { }
        }
        int[] anGroup = oid(szGroup);
        for (Map.Entry<int[], AsnObject> e : new TreeMap<int[], AsnObject>(m_table).entrySet())
        {
            int[] an = e.getKey();
            if (an.length != anGroup.length + 2 || !startsWith(an, anGroup) || an[an.length - 1] != 0)
                continue;
            String szScalar = Mib.OidToName(new AsnObjectIdentifier(Arrays.copyOf(an, an.length - 1)));
            String szX = szScalar.substring(szScalar.lastIndexOf('.') + 1);
            if (!szX.startsWith(szPrefix + "User") || szX.endsWith("Control"))
                continue;
            try
            {
                m_table.put(oid(szEntry + "." + szPrefix + "UserTable" + szX.substring((szPrefix + "User").length()) + "." + nRow), e.getValue());
            }
            catch (IllegalArgumentException ex)
            {
                // no such column in the user table
            }
        }
    }

    /** Checks a login against the user table ("@users nameColumn passwordColumn"). */
    synchronized boolean isUser(String szUser, String szPassword)
    {
        String[] asz = m_props.get("users").split("\\s+");
        int nRow = findUser(szUser);
        return nRow >= 0 && stringOf(m_table.get(append(oid(asz[1]), nRow))).equals(szPassword);
    }

    /** A reboot: every ASMP session is dropped, as the appliance goes down and comes back. */
    void restart()
    {
        synchronized (m_asmpSockets)
        {
            for (Socket s : m_asmpSockets)
                try { s.close(); } catch (IOException e) { }
            m_asmpSockets.clear();
        }
    }

    /** The broadcast address of the subnet the stand-in serves on (127.255.255.255 on loopback), or null. */
    InetAddress broadcast() throws IOException
    {
        if (m_iaAddress.isLoopbackAddress() && m_iaAddress.getAddress().length == 4)
            return InetAddress.getByName("127.255.255.255");
        NetworkInterface ni = NetworkInterface.getByInetAddress(m_iaAddress);
        if (ni != null)
            for (InterfaceAddress ia : ni.getInterfaceAddresses())
                if (ia.getAddress().equals(m_iaAddress))
                    return ia.getBroadcast();
        return null;
    }

    /**
     * After a reply: if the request wrote a reboot, the appliance goes down a second later: every
     * ASMP session is dropped and new ones are closed for two seconds while it boots.
     */
    void rebootIfWritten()
    {
        if (m_bRebooting)
        {
            m_bRebooting = false;
            thread("reboot", new Runnable() { public void run() {
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
                m_lBootingUntil = System.currentTimeMillis() + 2000;
                restart(); } });
        }
    }

    // ---------------------------------------------------------------- start / stop

    public void start() throws Exception
    {
        m_socketSnmp = new DatagramSocket(new InetSocketAddress(m_iaAddress, 161));
        m_socketAidp = new DatagramSocket(new InetSocketAddress(m_iaAddress, 3211));
        m_socketAsmp = new ServerSocket(3211, 50, m_iaAddress);
        m_sslContext = sslContext();

        thread("SNMP", new Runnable() { public void run() { serveUdp(m_socketSnmp, false); } });
        thread("AIDP", new Runnable() { public void run() { serveUdp(m_socketAidp, true); } });
        InetAddress iaBroadcast = broadcast();
        if (iaBroadcast != null)
        {
            m_socketAidpBroadcast = new DatagramSocket(null);
            m_socketAidpBroadcast.setReuseAddress(true);
            m_socketAidpBroadcast.bind(new InetSocketAddress(iaBroadcast, 3211));
            thread("AIDP-broadcast", new Runnable() { public void run() { serveUdp(m_socketAidpBroadcast, true); } });
        }
        thread("ASMP", new Runnable() { public void run() { acceptAsmp(); } });
        if (m_props.containsKey("ports"))
            for (int nRow : rows(oid(m_props.get("ports"))))
            {
                final ServerSocket ss = new ServerSocket(Integer.parseInt(stringOf(m_table.get(append(oid(m_props.get("ports")), nRow)))), 5, m_iaAddress);
                m_portSockets.add(ss);
                thread("port-" + nRow, new Runnable() { public void run() { acceptPort(ss); } });
            }

        HttpHandler handler = new HttpHandler()
        {
            public void handle(HttpExchange ex) throws IOException
            {
                byte[] ab;
                try { ab = discoveryXml().getBytes("UTF-8"); }
                catch (RuntimeException e) { Trace.logError(CNAME, "discovery.xml failed", e); throw e; }
                ex.getResponseHeaders().set("Content-Type", "text/xml");
                ex.sendResponseHeaders(200, ab.length);
                ex.getResponseBody().write(ab);
                ex.close();
            }
        };
        // web login: the posted username and password are checked against the user table; the
        // page's body carries the session id ("session=N") later requests name
        HttpHandler login = new HttpHandler()
        {
            public void handle(HttpExchange ex) throws IOException
            {
                Map<String, String> form = new HashMap<String, String>();
                for (String sz : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&"))
                    if (sz.indexOf('=') > 0)
                        form.put(java.net.URLDecoder.decode(sz.substring(0, sz.indexOf('=')), "UTF-8"),
                                 java.net.URLDecoder.decode(sz.substring(sz.indexOf('=') + 1), "UTF-8"));
                boolean bOk = isUser(form.getOrDefault("username", ""), form.getOrDefault("password", ""));
                byte[] ab = ("<html><body>" + (bOk ? "session=" + (++m_nWebSessions) : "denied") + "</body></html>").getBytes("UTF-8");
                ex.sendResponseHeaders(bOk ? 200 : 401, ab.length);
                ex.getResponseBody().write(ab);
                ex.close();
            }
        };
        if (m_nHttpPort > 0)
        {
            m_httpServer = HttpServer.create(new InetSocketAddress(m_iaAddress, m_nHttpPort), 0);
            m_httpServer.createContext("/discovery.xml", handler);
            m_httpServer.createContext("/login", login);
            m_httpServer.start();
        }
        if (m_nHttpsPort > 0)
        {
            m_httpsServer = HttpsServer.create(new InetSocketAddress(m_iaAddress, m_nHttpsPort), 0);
            m_httpsServer.setHttpsConfigurator(new HttpsConfigurator(m_sslContext));
            m_httpsServer.createContext("/discovery.xml", handler);
            m_httpsServer.createContext("/login", login);
            m_httpsServer.start();
        }
        Trace.logInfo(CNAME, "Serving " + m_fileSeed + " on " + m_iaAddress.getHostAddress());
    }

    public void stop()
    {
        m_socketSnmp.close();
        m_socketAidp.close();
        if (m_socketAidpBroadcast != null)
            m_socketAidpBroadcast.close();
        try { m_socketAsmp.close(); } catch (IOException e) { }
        for (ServerSocket ss : m_portSockets)
            try { ss.close(); } catch (IOException e) { }
        restart();
        if (m_httpServer != null) m_httpServer.stop(0);
        if (m_httpsServer != null) m_httpsServer.stop(0);
    }

    static void thread(String szName, Runnable r)
    {
        Thread t = new Thread(r, "StandIn-" + szName);
        t.setDaemon(true);
        t.start();
    }

    /** Server key: the self-signed standin.p12 shipped beside the seed files (password "standin"). */
    SSLContext sslContext() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(m_fileSeed.getAbsoluteFile().getParentFile(), "standin.p12"));
        ks.load(in, "standin".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- SNMP v1 and AIDP (UDP)

    void serveUdp(DatagramSocket socket, boolean bAidp)
    {
        while (!socket.isClosed())
        {
            try
            {
                DatagramPacket dp = new DatagramPacket(new byte[8192], 8192);
                socket.receive(dp);
                byte[] abIn = Arrays.copyOf(dp.getData(), dp.getLength());
                byte[] abOut = bAidp ? aidp(abIn) : snmpMessage(abIn);
                if (abOut != null)
                    (socket == m_socketAidpBroadcast ? m_socketAidp : socket).send(new DatagramPacket(abOut, abOut.length, dp.getSocketAddress()));
                rebootIfWritten();
            }
            catch (Exception e)
            {
                if (!socket.isClosed())
                    Trace.logError(CNAME, "UDP request failed", e);
            }
        }
    }

    /** Reads one BER element: a Vector for a sequence or PDU, else the project's ASN value. */
    static Object readBer(DataInputStream in) throws Exception
    {
        int nTag = AsnObject.decodeTag(in);
        int nLength = AsnObject.decodeLength(in);
        AsnObject value;
        switch (nTag)
        {
        case 0x30: case 0xA0: case 0xA1: case 0xA3:
            byte[] ab = new byte[nLength];
            in.readFully(ab);
            DataInputStream din = new DataInputStream(new ByteArrayInputStream(ab));
            Vector<Object> v = new Vector<Object>();
            v.add(Integer.valueOf(nTag));
            while (din.available() > 0)
                v.add(readBer(din));
            return v;
        case 0x02: value = new AsnInteger32(); break;
        case 0x04: value = new AsnOctetString(); break;
        case 0x05: value = new AsnNull(); break;
        case 0x06: value = new AsnObjectIdentifier(); break;
        case 0x40: value = new AsnIpAddress(); break;
        case 0x41: case 0x42: case 0x43: value = new AsnUnsigned32(nTag, 0); break;
        default: throw new IOException("Unsupported BER tag " + nTag);
        }
        value.decodeValue(in, nLength);
        return value;
    }

    static byte[] ber(AsnObject value) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        value.encodeTag(dos);
        AsnObject.encodeLength(dos, value.getSizeOfValueField());
        value.encodeValue(dos);
        return bos.toByteArray();
    }

    static byte[] ber(int nTag, byte[]... aab) throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] ab : aab)
            body.write(ab);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeByte(nTag);
        AsnObject.encodeLength(dos, body.size());
        body.writeTo(dos);
        return bos.toByteArray();
    }

    /** One SNMP v1 message in, its GetResponse out (any community is accepted). */
    byte[] snmpMessage(byte[] abIn) throws Exception
    {
        Vector msg = (Vector)readBer(new DataInputStream(new ByteArrayInputStream(abIn)));
        AsnOctetString community = (AsnOctetString)msg.get(2);
        Vector pdu = (Vector)msg.get(3);
        int nType = ((Integer)pdu.get(0)).intValue();
        AsnInteger32 requestId = (AsnInteger32)pdu.get(1);
        Vector vbs = (Vector)pdu.get(4);
        List<VarBind> list = new ArrayList<VarBind>();
        for (int i = 1; i < vbs.size(); i++)
        {
            Vector vb = (Vector)vbs.get(i);
            list.add(new VarBind((AsnObjectIdentifier)vb.get(1), (AsnObject)vb.get(2)));
        }
        int[] anStatus = snmp(nType, list);
        ByteArrayOutputStream bosVbs = new ByteArrayOutputStream();
        for (VarBind vb : list)
            bosVbs.write(ber(0x30, ber(vb.getOidName()), ber(vb.getAsnObject())));
        return ber(0x30, ber(new AsnInteger32(0)), ber(community),
                   ber(0xA2, ber(requestId), ber(new AsnInteger32(anStatus[0])), ber(new AsnInteger32(anStatus[1])),
                       ber(0x30, bosVbs.toByteArray())));
    }

    // ---------------------------------------------------------------- ASMP / AIDP records

    /** Fields of a record: tag -> values, in order ("tag, 2-byte length, value" up to 0xFF). */
    static Map<Integer, List<byte[]>> fields(byte[] abData) throws IOException
    {
        Map<Integer, List<byte[]>> map = new HashMap<Integer, List<byte[]>>();
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(abData));
        int nTag;
        while (dis.available() > 0 && (nTag = dis.readUnsignedByte()) != 0xFF)
        {
            byte[] ab = new byte[dis.readUnsignedShort()];
            dis.readFully(ab);
            if (!map.containsKey(nTag))
                map.put(nTag, new ArrayList<byte[]>());
            map.get(nTag).add(ab);
        }
        return map;
    }

    static int number(byte[] ab)
    {
        int n = 0;
        for (int i = 0; i < ab.length; i++)
            n = (n << 8) | (ab[i] & 0xFF);
        return n;
    }

    static void field(DataOutputStream dos, int nTag, byte[] ab) throws IOException
    {
        dos.writeByte(nTag);
        dos.writeShort(ab.length);
        dos.write(ab);
    }

    static void status(DataOutputStream dos, int nTag, int nValue) throws IOException
    {
        field(dos, nTag, new byte[] { (byte)(nValue >> 8), (byte)nValue });
    }

    static byte[] frame(String szSignature, int nSequence, int nCommand, byte[] abData) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeByte(0x01);
        dos.writeBytes(szSignature);
        dos.writeShort(nSequence);
        dos.writeByte(nCommand);
        dos.writeInt(abData.length);
        dos.write(abData);
        dos.writeByte(0x0D);
        return bos.toByteArray();
    }

    /** SNMP get/getnext/set carried in ASMP (0x10-0x12) or AIDP (0x10-0x11). */
    byte[] snmpRecord(int nCommand, Map<Integer, List<byte[]>> map) throws Exception
    {
        List<VarBind> list = new ArrayList<VarBind>();
        if (map.containsKey(1))
            for (byte[] ab : map.get(1))
                list.add(ThreadAsmpSession.decodeAsmpAidpVarBindField(ab));
        int[] anStatus = snmp(nCommand == 0x10 ? 0xA0 : nCommand == 0x11 ? 0xA1 : 0xA3, list);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        status(dos, 1, anStatus[0]);
        status(dos, 2, anStatus[1]);
        for (VarBind vb : list)
            field(dos, 3, ThreadAsmpSession.encodeAsmpAidpVarBindField(vb));
        dos.writeByte(0xFF);
        return bos.toByteArray();
    }

    byte[] mac()
    {
        String[] asz = m_props.get("mac").split("[-:]");
        byte[] ab = new byte[asz.length];
        for (int i = 0; i < asz.length; i++)
            ab[i] = (byte)Integer.parseInt(asz[i], 16);
        return ab;
    }

    byte[] address(String szKey)
    {
        AsnObject value = null;
        try { value = m_table.get(oid(m_props.get(szKey))); }
        catch (IllegalArgumentException e) { Trace.logError(CNAME, e.getMessage()); }
        return value instanceof AsnIpAddress ? ((AsnIpAddress)value).getIpAddressValue() : new byte[4];
    }

    /** One AIDP datagram in, its reply out (null: not for this appliance). */
    byte[] aidp(byte[] abIn) throws Exception
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(abIn));
        byte[] abSig = new byte[4];
        if (dis.readUnsignedByte() != 0x01)
            return null;
        dis.readFully(abSig);
        int nSequence = dis.readUnsignedShort();
        int nCommand = dis.readUnsignedByte();
        byte[] abData = new byte[dis.readInt()];
        dis.readFully(abData);
        Map<Integer, List<byte[]>> map = fields(abData);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        synchronized (this)
        {
            if (nCommand == 0x01)
            {
                status(dos, 1, Integer.parseInt(m_props.get("model")));
                field(dos, 2, mac());
                field(dos, 3, address("ip"));
                field(dos, 4, address("mask"));
                field(dos, 5, address("gateway"));
                dos.writeByte(0xFF);
            }
            else if (nCommand == 0x02 || nCommand == 0x03)
            {
                if (!map.containsKey(1) || !Arrays.equals(map.get(1).get(0), mac()))
                    return null;
                if (nCommand == 0x03)
                {
                    m_table.put(oid(m_props.get("ip")), new AsnIpAddress(map.get(2).get(0)));
                    m_table.put(oid(m_props.get("mask")), new AsnIpAddress(map.get(3).get(0)));
                    m_table.put(oid(m_props.get("gateway")), new AsnIpAddress(map.get(4).get(0)));
                }
                status(dos, 1, 0);
                dos.writeByte(0xFF);
            }
            else if (nCommand == 0x10 || nCommand == 0x11)
                return frame("AIDP", nSequence, nCommand | 0x80, snmpRecord(nCommand, map));
            else
                return null;
        }
        return frame("AIDP", nSequence, nCommand | 0x80, bos.toByteArray());
    }

    // ---------------------------------------------------------------- ASMP (TCP)

    void acceptAsmp()
    {
        while (!m_socketAsmp.isClosed())
        {
            try
            {
                final Socket s = m_socketAsmp.accept();
                if (System.currentTimeMillis() < m_lBootingUntil)
                {
                    s.close();
                    continue;
                }
                m_asmpSockets.add(s);
                thread("ASMP-session", new Runnable() { public void run() { serveAsmp(s); } });
            }
            catch (IOException e)
            {
                if (!m_socketAsmp.isClosed())
                    Trace.logError(CNAME, "ASMP accept failed", e);
            }
        }
    }

    /** One ASMP connection: a record in, its reply (command | 0x80, same sequence) out. */
    void serveAsmp(Socket socket)
    {
        String szWriteName = null;
        ByteArrayOutputStream bosWrite = null;
        byte[] abRead = null;
        try
        {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            OutputStream os = socket.getOutputStream();
            while (true)
            {
                if (dis.readUnsignedByte() != 0x01)
                    continue;
                byte[] abSig = new byte[4];
                dis.readFully(abSig);
                int nSequence = dis.readUnsignedShort();
                int nCommand = dis.readUnsignedByte();
                byte[] abData = new byte[dis.readInt()];
                dis.readFully(abData);
                dis.readUnsignedByte();
                Map<Integer, List<byte[]>> map = fields(abData);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                byte[] abReply = null;
                switch (nCommand)
                {
                case 0x01: // login: the empty name is the anonymous session
                    String szUser = new String(map.get(1).get(0), "UTF-8");
                    String szPassword = new String(map.get(2).get(0), "UTF-8");
                    status(dos, 1, (szUser.length() == 0 || isUser(szUser, szPassword)) ? 0 : 0x103);
                    break;
                case 0x10: case 0x11: case 0x12:
                    abReply = snmpRecord(nCommand, map);
                    break;
                case 0x20: // open for write
                    szWriteName = new String(map.get(1).get(0), "ISO-8859-1");
                    bosWrite = new ByteArrayOutputStream();
                    status(dos, 1, 0);
                    break;
                case 0x21: // write block
                    status(dos, 1, bosWrite != null ? 0 : 0x107);
                    if (bosWrite != null)
                        bosWrite.write(map.get(2).get(0));
                    field(dos, 2, map.get(1).get(0));
                    break;
                case 0x22: // close write
                    status(dos, 1, bosWrite != null ? 0 : 0x107);
                    if (bosWrite != null)
                        synchronized (this) { m_files.put(szWriteName, bosWrite.toByteArray()); }
                    bosWrite = null;
                    break;
                case 0x23: // open for read
                    synchronized (this) { abRead = m_files.get(new String(map.get(1).get(0), "ISO-8859-1")); }
                    status(dos, 1, abRead != null ? 0 : 0x10B);
                    if (abRead != null)
                        field(dos, 2, new byte[] { (byte)(abRead.length >> 24), (byte)(abRead.length >> 16), (byte)(abRead.length >> 8), (byte)abRead.length });
                    break;
                case 0x24: // read block n of BLOCK_SIZE bytes, from 1
                    int nBlock = number(map.get(1).get(0));
                    status(dos, 1, abRead != null ? 0 : 0x109);
                    field(dos, 2, map.get(1).get(0));
                    if (abRead != null)
                        field(dos, 3, Arrays.copyOfRange(abRead, Math.min(abRead.length, (nBlock - 1) * BLOCK_SIZE), Math.min(abRead.length, nBlock * BLOCK_SIZE)));
                    break;
                case 0x25: // close read
                    status(dos, 1, abRead != null ? 0 : 0x109);
                    abRead = null;
                    break;
                case 0x02: case 0x26: case 0x30: // logout, keep-alive, session setup
                    status(dos, 1, 0);
                    break;
                default:
                    status(dos, 1, 0x100);
                }
                if (abReply == null)
                {
                    dos.writeByte(0xFF);
                    abReply = bos.toByteArray();
                }
                os.write(frame("ASMP", nSequence, nCommand | 0x80, abReply));
                os.flush();
                rebootIfWritten();

                if (nCommand == 0x02)
                    break;
                // session setup for SSL: the rest of the session runs in TLS on this connection
                if (nCommand == 0x30 && map.containsKey(1) && number(map.get(1).get(0)) == 1)
                {
                    SSLSocket ssl = (SSLSocket)m_sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    m_asmpSockets.add(ssl);
                    dis = new DataInputStream(ssl.getInputStream());
                    os = ssl.getOutputStream();
                }
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(CNAME, "ASMP session ended: " + e);
        }
        finally
        {
            try { socket.close(); } catch (IOException e) { }
            m_asmpSockets.remove(socket);
        }
    }

    // ---------------------------------------------------------------- serial ports (telnet)

    void acceptPort(ServerSocket ss)
    {
        while (!ss.isClosed())
        {
            try
            {
                final Socket s = ss.accept();
                thread("port-session", new Runnable() { public void run() { servePort(s); } });
            }
            catch (IOException e)
            {
                if (!ss.isClosed())
                    Trace.logError(CNAME, "Port accept failed", e);
            }
        }
    }

    /**
     * One telnet connection to a serial port: "Username:" and "Password:" checked against the
     * user table ("Authentication Complete" or "Invalid Login"), then the port echoes what is
     * typed, line by line, as a serial device does. Telnet commands are read and not answered.
     */
    void servePort(Socket socket)
    {
        try
        {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // the prompt comes a moment after the connection: the viewer's auto login starts after it connects
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            out.write("\r\nUsername: ".getBytes());
            out.flush();
            String szUser = null;
            boolean bLoggedIn = false;
            StringBuilder sbLine = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0)
            {
                if (c == 255)
                {
                    // IAC command [option], or a subnegotiation up to IAC SE
                    int nCommand = in.read();
                    if (nCommand == 250)
                        for (int nLast = 0, b; (b = in.read()) >= 0 && !(nLast == 255 && b == 240); nLast = b);
                    else if (nCommand >= 251)
                        in.read();
                    continue;
                }
                if (c == '\n' || c == 0)
                    continue;
                if (c != '\r')
                {
                    // a backspace takes back the last character; the password is not echoed
                    byte[] abEcho = (c == 8 || c == 127) ? (sbLine.length() > 0 ? "\b \b".getBytes() : new byte[0]) : new byte[] { (byte)c };
                    if (c == 8 || c == 127)
                        sbLine.setLength(Math.max(0, sbLine.length() - 1));
                    else
                        sbLine.append((char)c);
                    if (szUser == null || bLoggedIn)
                        out.write(abEcho);
                    out.flush();
                    continue;
                }
                String szLine = sbLine.toString();
                sbLine.setLength(0);
                out.write("\r\n".getBytes());
                if (!bLoggedIn && szUser == null)
                {
                    szUser = szLine.length() > 0 ? szLine : null;
                    out.write((szUser == null ? "Username: " : "Password: ").getBytes());
                }
                else if (!bLoggedIn)
                {
                    bLoggedIn = isUser(szUser, szLine);
                    out.write((bLoggedIn ? "Authentication Complete\r\n" : "Invalid Login\r\nUsername: ").getBytes());
                    szUser = bLoggedIn ? szUser : null;
                }
                out.flush();
            }
        }
        catch (IOException e)
        {
            Trace.logInfo(CNAME, "Port session ended: " + e);
        }
        finally
        {
            try { socket.close(); } catch (IOException e) { }
        }
    }

    // ---------------------------------------------------------------- discovery.xml

    static String esc(String sz)
    {
        return sz.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String dotted(byte[] ab)
    {
        return (ab[0] & 0xFF) + "." + (ab[1] & 0xFF) + "." + (ab[2] & 0xFF) + "." + (ab[3] & 0xFF);
    }

    /**
     * The appliance described from the table: its name (sysName), type, vendor and addresses, one
     * adapter per row of the "@adapters name port type" columns, each holding the rows of the
     * "@servers name port" columns with the same port, and one action of each kind the
     * aggregator runs: a browser URL, an HTTP post and a web login (both to /login), a WebStart
     * (.jnlp), each with the built-in icon (any other icon is fetched over HTTP); its servers
     * support the browser URL, WebStart and scan.
     */
    synchronized String discoveryXml()
    {
        String szName = esc(stringOf(m_table.get(SYS_NAME)));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<appliance defaultName=\"").append(szName).append("\" supportedActions=\"browse,post,weblogin,webstart\">\n");
        sb.append(" <name>").append(szName).append("</name>\n");
        sb.append(" <type>").append(esc(m_props.get("type"))).append("</type>\n");
        sb.append(" <vendor>").append(esc(m_props.get("vendor"))).append("</vendor>\n");
        sb.append(" <ipAddress>").append(dotted(address("ip"))).append("</ipAddress>\n");
        sb.append(" <macAddress>").append(m_props.get("mac")).append("</macAddress>\n");
        sb.append(" <ipSubnet>").append(dotted(address("mask"))).append("</ipSubnet>\n");
        sb.append(" <ipGateway>").append(dotted(address("gateway"))).append("</ipGateway>\n");
        String[] aszAdapter = m_props.get("adapters").split("\\s+");
        String[] aszServer = m_props.get("servers").split("\\s+");
        for (int nRow : rows(oid(aszAdapter[0])))
        {
            String szPort = stringOf(m_table.get(append(oid(aszAdapter[1]), nRow)));
            sb.append(" <adapter online=\"true\">\n");
            sb.append("  <name>").append(esc(stringOf(m_table.get(append(oid(aszAdapter[0]), nRow))))).append("</name>\n");
            sb.append("  <type>").append(esc(stringOf(m_table.get(append(oid(aszAdapter[2]), nRow))))).append("</type>\n");
            sb.append("  <port>").append(szPort).append("</port>\n");
            for (int nServer : rows(oid(aszServer[0])))
            {
                if (!szPort.equals(stringOf(m_table.get(append(oid(aszServer[1]), nServer)))))
                    continue;
                String szServer = esc(stringOf(m_table.get(append(oid(aszServer[0]), nServer))));
                sb.append("  <server defaultName=\"").append(szServer).append("\" online=\"true\" supportedActions=\"browse,webstart,scan\">\n");
                sb.append("   <name>").append(szServer).append("</name>\n");
                sb.append("   <connectiontype>").append(esc(m_props.getOrDefault("connectiontype", "KVM"))).append("</connectiontype>\n");
                sb.append("  </server>\n");
            }
            sb.append(" </adapter>\n");
        }
        String szLogin = "<argument name=\"username\" value=\"username\"/><argument name=\"password\" value=\"password\"/>";
        sb.append(" <action tag=\"browse\" icon=\"internal\" url=\"/discovery.xml\" menu=\"true\" button=\"true\"><text>Browse</text><tooltip>Open the appliance page</tooltip>"
                  + "<argument name=\"unit\" value=\"name\"/></action>\n");
        sb.append(" <action tag=\"post\" icon=\"internal\" url=\"/login\" operation=\"httppost\" menu=\"true\"><text>Post Login</text><tooltip>Post a login</tooltip>"
                  + szLogin + "</action>\n");
        sb.append(" <action tag=\"weblogin\" icon=\"internal\" url=\"/login\"><text>Web Login</text><tooltip>Web login</tooltip>"
                  + szLogin + "<argument name=\"session\" value=\"websessionid\"/></action>\n");
        sb.append(" <action tag=\"webstart\" icon=\"internal\" url=\"/viewer.jnlp\" menu=\"true\"><text>Start Viewer</text><tooltip>Start the WebStart viewer</tooltip></action>\n");
        sb.append("</appliance>\n");
        return sb.toString();
    }

    // ---------------------------------------------------------------- main

    /**
     * args: seed file [http port [https port [address]]]; the address defaults to 127.0.0.1.
     * The video side (VideoServer, TCP 2068/8192) is started too.
     */
    public static void main(String[] args) throws Exception
    {
        java.util.Properties props = new java.util.Properties();
        props.setProperty("LogToConsole", "true");
        props.setProperty("LogError", "true");
        Trace.startLogging(props);
        String szAddress = args.length > 3 ? args[3] : "127.0.0.1";
        StandIn standIn = new StandIn(szAddress, args[0],
                                      args.length > 1 ? Integer.parseInt(args[1]) : 0,
                                      args.length > 2 ? Integer.parseInt(args[2]) : 0);
        standIn.start();
        // the video side, with the first user of the table and the same key
        String[] aszUsers = standIn.m_props.get("users").split("\\s+");
        new VideoServer(szAddress, 2068, 8192,
                        stringOf(standIn.m_table.get(append(oid(aszUsers[0]), 1))),
                        stringOf(standIn.m_table.get(append(oid(aszUsers[1]), 1))),
                        standIn.m_sslContext).start();
        System.out.println("Stand-in appliance " + args[0] + " on " + szAddress);
        Thread.currentThread().join();
    }
}
