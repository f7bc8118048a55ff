/*
 * Stand-in for the video side of a KVM-over-IP appliance (the AVSP protocol the video viewer
 * com.valtarex.video speaks). No device is rebuilt: it serves the control connection (TCP 2068,
 * TLS or clear, with the optional APCP handshake first) and the video connection (TCP 8192, or
 * 2068 after APCP) on one address, logs in the one user it is given, and streams a picture it
 * holds as DVC15 frames (one pixel command per run of equal pixels, then a repeat-left command),
 * scaled to the display area the viewer sets, which it confirms with a display-resolution notice.
 * Keys (0x0200) are typed into the picture and mouse packets (0x0201) move a marker in it, so a
 * viewer shows its input arriving. The channel can be made busy (owned by
 * another user), and a share request or a pre-emption warning can be sent to the viewer.
 *
 * Start: java standin.VideoServer [address [user password [keystore.p12 storepass]]]
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class VideoServer
{
    public static final int PORT_CONTROL = 2068;
    public static final int PORT_VIDEO = 8192;

    private String m_szAddress;
    private int m_nControlPort;
    private int m_nVideoPort;
    private String m_szUser;
    private String m_szPassword;
    private SSLContext m_sslContext;
    private int m_nWidth = 640;
    private int m_nHeight = 480;
    /** The display area the viewer set (0x0302): frames are sent scaled to it. */
    private int m_nAreaWidth = 640;
    private int m_nAreaHeight = 480;

    private BufferedImage m_picture;
    private StringBuffer m_sbTyped = new StringBuffer();
    private int m_nMouseX = -1;
    private int m_nMouseY = -1;
    private String m_szChannelOwner = null;
    private int m_nApplianceRandom = 0x5EED1234;
    /** Colour depth, bit-depth flag (0 for 3 bit), background refresh. */
    private byte[] m_abColorDepth = { 15, 1, 0 };
    private short[] m_asVideoSettings = new short[8]; // brightness, contrast, horizontal, vertical, width, fine, noise, priority

    private ServerSocket[] m_aServerSockets;
    private Vector m_vSockets = new Vector();
    private DataOutputStream m_dosControl;
    private DataOutputStream m_dosVideo;

    /** Every command type received on a control connection, in order. */
    public final Vector m_vCommands = new Vector();
    /** USB usage codes of the keys pressed. */
    public final Vector m_vKeysPressed = new Vector();
    /** Login requests: "user,type,mode,port". */
    public final Vector m_vLogins = new Vector();
    /** Share responses (0x0410, 0x0413): the response byte. */
    public final Vector m_vShareResponses = new Vector();
    /** Number of frames sent. */
    public volatile int m_nFramesSent = 0;

    public VideoServer(String szAddress, int nControlPort, int nVideoPort, String szUser, String szPassword, SSLContext sslContext)
    {
        m_szAddress = szAddress;
        m_nControlPort = nControlPort;
        m_nVideoPort = nVideoPort;
        m_szUser = szUser;
        m_szPassword = szPassword;
        m_sslContext = sslContext;
        m_asVideoSettings[0] = 64;
        m_asVideoSettings[1] = 64;
        m_picture = new BufferedImage(m_nWidth, m_nHeight, BufferedImage.TYPE_INT_RGB);
        draw();
    }

    /** A server context from a PKCS#12 key store, e.g. stubs/standin/standin.p12 ("standin"). */
    public static SSLContext sslContext(File fileKeyStore, String szPassword) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(fileKeyStore);
        try { ks.load(in, szPassword.toCharArray()); } finally { in.close(); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, szPassword.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public void start() throws IOException
    {
        InetAddress addr = InetAddress.getByName(m_szAddress);
        m_aServerSockets = new ServerSocket[] { new ServerSocket(m_nControlPort, 10, addr), new ServerSocket(m_nVideoPort, 10, addr) };
        for (int i = 0; i < m_aServerSockets.length; i++)
        {
            final ServerSocket ss = m_aServerSockets[i];
            thread("accept-" + ss.getLocalPort(), new Runnable()
            {
                public void run()
                {
                    while (!ss.isClosed())
                    {
                        try
                        {
                            final Socket s = ss.accept();
                            m_vSockets.add(s);
                            thread("conn", new Runnable() { public void run() { serve(s); } });
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            });
        }
    }

    public void stop()
    {
        try
        {
            for (int i = 0; i < m_aServerSockets.length; i++)
                m_aServerSockets[i].close();
            for (int i = 0; i < m_vSockets.size(); i++)
                ((Socket) m_vSockets.get(i)).close();
        }
        catch (IOException e)
        {
        }
    }

    /** Makes the channel busy (owned by szOwner), or free with null. */
    public synchronized void setChannelOwner(String szOwner)
    {
        m_szChannelOwner = szOwner;
    }

    public synchronized String getTypedText()
    {
        return m_sbTyped.toString();
    }

    public synchronized int[] getMouse()
    {
        return new int[] { m_nMouseX, m_nMouseY };
    }

    /** RGB of a pixel of the picture held. */
    public synchronized int getPixel(int x, int y)
    {
        return m_picture.getRGB(x, y) & 0xFFFFFF;
    }

    /** Sends a share request from szUser (0x8401), to be answered within nTimeout seconds. */
    public void sendShareRequest(String szUser, int nTimeout) throws IOException
    {
        byte[] ab = new byte[64];
        ab[1] = 1;
        ab[2] = (byte) nTimeout;
        byte[] abName = szUser.getBytes("UTF-8");
        System.arraycopy(abName, 0, ab, 3, abName.length);
        sendControl(0x8401, ab);
    }

    /** Warns that szUser pre-empts this session in nTimeout seconds (0x8303). */
    public void sendPreemptWarning(String szUser, int nTimeout) throws IOException
    {
        byte[] abName = szUser.getBytes("UTF-8");
        byte[] ab = new byte[4 + abName.length];
        ab[2] = (byte) nTimeout;
        ab[3] = (byte) abName.length;
        System.arraycopy(abName, 0, ab, 4, abName.length);
        sendControl(0x8303, ab);
    }

    // ------------------------------------------------------------------ connections

    private void serve(Socket s)
    {
        try
        {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            int b = in.read();
            if (b == 'A')
            {
                // APCP: answer the session request and keep the socket (TCP port 0)
                byte[] abRequest = new byte[52];
                new DataInputStream(in).readFully(abRequest);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeBytes("APCP");
                dos.writeInt(53);
                dos.writeShort(0x8100);
                dos.writeShort(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeInt(1 | 4);
                dos.writeShort(0);
                dos.writeByte(32);
                dos.write(new byte[32]);
                out.write(bos.toByteArray());
                out.flush();
                b = in.read();
            }
            if (b == 0x16 && m_sslContext != null)
            {
                SSLSocket ssl = (SSLSocket) m_sslContext.getSocketFactory().createSocket(s, new ByteArrayInputStream(new byte[] { 0x16 }), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                b = in.read();
            }
            DataInputStream dis = new DataInputStream(in);
            DataOutputStream dos = new DataOutputStream(out);
            if (b == 'B')
                serveControl(dis, dos);
            else if (b == 0)
                serveVideo(dis, dos);
        }
        catch (IOException e)
        {
        }
    }

    private void serveControl(DataInputStream dis, DataOutputStream dos) throws IOException
    {
        byte[] abHeader = new byte[3];
        dis.readFully(abHeader); // rest of "BEEF"
        int nType = dis.readUnsignedShort();
        int nLength = dis.readUnsignedShort();
        String szUser = "";
        String szPassword = "";
        int nMode = 0;
        int nPort = 0;
        if (nType == 0x0110)
        {
            dis.readInt();
        }
        else
        {
            szUser = readName(dis);
            szPassword = readName(dis);
            dis.readFully(new byte[8]); // RIP id
            nPort = dis.readUnsignedByte();
            dis.readFully(new byte[1 + 4]); // channel, client random
            if (nType == 0x0102)
                nMode = dis.readUnsignedByte();
        }
        m_vLogins.add(szUser + "," + Integer.toHexString(nType) + "," + nMode + "," + nPort);

        int nStatus;
        int nSessionType = 0;
        String szName = szUser;
        synchronized (this)
        {
            if (nType != 0x0110 && !(szUser.equals(m_szUser) && szPassword.equals(m_szPassword)))
                nStatus = szUser.equals(m_szUser) ? 2 : 1;
            else if (m_szChannelOwner != null && nMode == 0)
            {
                nStatus = 4;
                szName = m_szChannelOwner;
            }
            else
            {
                nStatus = 0;
                if (nMode == 1)
                    nSessionType = 0x20;
                else if (nMode == 2)
                    nSessionType = 0x80;
                else if (nMode == 6)
                    m_szChannelOwner = null;
            }
        }

        dos.writeBytes("BEEF");
        byte[] abName = new byte[96];
        byte[] abNameUtf8 = szName.getBytes("UTF-8");
        System.arraycopy(abNameUtf8, 0, abName, 0, Math.min(96, abNameUtf8.length));
        if (nType == 0x0102)
        {
            dos.writeShort(0x8305);
            dos.writeShort(112);
            dos.writeByte(nStatus);
            dos.writeByte(0x01 | 0x02 | 0x04 | 0x08); // sharing, stealth, pre-emption, may reject
            dos.writeByte(30);                        // pre-emption timeout
            dos.writeByte(30);                        // share request timeout
            dos.writeInt(m_nApplianceRandom);
            dos.writeShort(nSessionType);             // separate clear video socket, DVC
        }
        else
        {
            dos.writeShort(0x8300);
            dos.writeShort(112);
            dos.writeByte(nStatus);
            dos.writeShort(0);
            dos.writeByte(0);                         // separate clear video socket
            dos.writeInt(m_nApplianceRandom);
        }
        dos.writeByte(abNameUtf8.length);
        dos.write(abName);
        dos.flush();
        if (nStatus != 0)
            return;

        synchronized (this)
        {
            m_dosControl = dos;
        }
        sendControl(0x8100, new byte[] { 2 });
        // the input resolution first: the viewer sets up its video (colour depth) on it
        sendControl(0x8200, resolution());
        sendControl(0x8201, resolution());

        byte[] abPacket = new byte[8220];
        while (true)
        {
            dis.readFully(abPacket, 0, 8);
            int nCommand = ((abPacket[4] & 0xFF) << 8) | (abPacket[5] & 0xFF);
            int nTotal = ((abPacket[6] & 0xFF) << 8) | (abPacket[7] & 0xFF);
            dis.readFully(abPacket, 8, Math.max(0, nTotal - 8));
            m_vCommands.add(new Integer(nCommand));
            command(nCommand, abPacket);
        }
    }

    private void command(int nCommand, byte[] ab) throws IOException
    {
        switch (nCommand)
        {
            case 0x0200: // keyboard
                if (ab[9] == 0)
                {
                    int nUsb = ((ab[10] & 0xFF) << 8) | (ab[11] & 0xFF);
                    m_vKeysPressed.add(new Integer(nUsb));
                    synchronized (this)
                    {
                        char c = usbToChar(nUsb);
                        if (c != 0)
                            m_sbTyped.append(c);
                        draw();
                    }
                    sendFrame();
                }
                break;
            case 0x0201: // mouse absolute
            case 0x0209: // mouse relative
                synchronized (this)
                {
                    int x = (short) (((ab[10] & 0xFF) << 8) | (ab[11] & 0xFF));
                    int y = (short) (((ab[12] & 0xFF) << 8) | (ab[13] & 0xFF));
                    m_nMouseX = (nCommand == 0x0201 ? x : Math.max(0, m_nMouseX) + x);
                    m_nMouseY = (nCommand == 0x0201 ? y : Math.max(0, m_nMouseY) + y);
                    draw();
                }
                sendFrame();
                break;
            case 0x0204: // LED status request
                sendControl(0x8100, new byte[] { 2 });
                break;
            case 0x0300: // video setup request
            case 0x0306: // automatic adjust
                sendVideoSetup();
                break;
            case 0x0302: // set display area: start video at that size, told by a display notice
                synchronized (this)
                {
                    int nWidth = ((ab[8] & 0xFF) << 8) | (ab[9] & 0xFF);
                    int nHeight = ((ab[10] & 0xFF) << 8) | (ab[11] & 0xFF);
                    if (nWidth > 0 && nHeight > 0)
                    {
                        m_nAreaWidth = nWidth;
                        m_nAreaHeight = nHeight;
                    }
                }
                sendControl(0x8201, new byte[] { (byte) (m_nAreaWidth >> 8), (byte) m_nAreaWidth, (byte) (m_nAreaHeight >> 8), (byte) m_nAreaHeight });
                sendFrame();
                break;
            case 0x0301: // full refresh
                sendFrame();
                break;
            case 0x0303: // input resolution
                sendControl(0x8200, resolution());
                break;
            case 0x0305: case 0x0308: case 0x0309: case 0x030a:
            case 0x030b: case 0x030c: case 0x030d: case 0x030f:
                {
                    int[] anIndex = { 6, -1, -1, 4, 5, 3, 2, 0, 1, -1, 7 };
                    m_asVideoSettings[anIndex[nCommand - 0x0305]] = (short) (((ab[8] & 0xFF) << 8) | (ab[9] & 0xFF));
                    sendVideoSetup();
                }
                break;
            case 0x0403: // colour depth: set (byte 8 is 0) or get; answered with the depth held
                synchronized (this)
                {
                    if (ab[8] == 0)
                        m_abColorDepth = new byte[] { ab[9], ab[10], ab[11] };
                }
                sendControl(0x8204, m_abColorDepth);
                break;
            case 0x0410: // share response
            case 0x0413: // share response with the request id
                m_vShareResponses.add(new Integer(ab[8]));
                break;
            case 0x0411: // connected users
                {
                    byte[] abUser = m_szUser.getBytes("UTF-8");
                    byte[] abUsers = new byte[2 + abUser.length];
                    abUsers[0] = 1;
                    abUsers[1] = (byte) abUser.length;
                    System.arraycopy(abUser, 0, abUsers, 2, abUser.length);
                    sendControl(0x8410, abUsers);
                }
                break;
            default: // heartbeat and the rest need no answer
                break;
        }
    }

    private void serveVideo(DataInputStream dis, DataOutputStream dos) throws IOException
    {
        dis.readFully(new byte[15]); // rest of the 16 byte video connect
        dos.writeInt(0);
        dos.writeShort(0x0084);
        dos.writeShort(16);
        dos.writeByte(0);
        dos.write(new byte[7]);
        dos.flush();
        synchronized (this)
        {
            m_dosVideo = dos;
        }
        byte[] abConfirm = new byte[8220];
        while (true)
        {
            dis.readFully(abConfirm, 0, 8); // confirm packets
            int nTotal = ((abConfirm[6] & 0xFF) << 8) | (abConfirm[7] & 0xFF);
            dis.readFully(abConfirm, 8, Math.max(0, nTotal - 8));
        }
    }

    // ------------------------------------------------------------------ packets

    private byte[] resolution()
    {
        return new byte[] { (byte) (m_nWidth >> 8), (byte) m_nWidth, (byte) (m_nHeight >> 8), (byte) m_nHeight };
    }

    private void sendVideoSetup() throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        for (int i = 0; i < 6; i++)
            dos.writeShort(m_asVideoSettings[i]);
        dos.writeShort(m_nWidth);
        dos.writeShort(m_nHeight);
        dos.writeShort(m_asVideoSettings[6]);
        dos.writeShort(m_asVideoSettings[7]);
        sendControl(0x8202, bos.toByteArray());
    }

    private void sendControl(int nType, byte[] abData) throws IOException
    {
        DataOutputStream dos;
        synchronized (this)
        {
            dos = m_dosControl;
        }
        if (dos == null)
            return;
        synchronized (dos)
        {
            dos.writeBytes("BEEF");
            dos.writeShort(nType);
            dos.writeShort(8 + abData.length);
            dos.write(abData);
            dos.flush();
        }
    }

    /** Sends the picture, scaled to the display area, as one DVC15 frame, in packets of at most 8220 bytes. */
    private void sendFrame() throws IOException
    {
        DataOutputStream dos;
        ByteArrayOutputStream bosCommands = new ByteArrayOutputStream();
        Vector vPacketEnds = new Vector();
        int nWidth;
        int nHeight;
        synchronized (this)
        {
            dos = m_dosVideo;
            if (dos == null)
                return;
            nWidth = m_nAreaWidth;
            nHeight = m_nAreaHeight;
            BufferedImage picture = m_picture;
            if (nWidth != m_nWidth || nHeight != m_nHeight)
            {
                picture = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.drawImage(m_picture, 0, 0, nWidth, nHeight, null);
                g.dispose();
            }
            int nPixels = nWidth * nHeight;
            int nStart = bosCommands.size();
            int i = 0;
            while (i < nPixels)
            {
                int nRgb = picture.getRGB(i % nWidth, i / nWidth);
                int nRun = 1;
                while (i + nRun < nPixels && picture.getRGB((i + nRun) % nWidth, (i + nRun) / nWidth) == nRgb)
                    nRun++;
                ByteArrayOutputStream bosCommand = new ByteArrayOutputStream();
                int nPixel = 0x8000 | (((nRgb >> 19) & 0x1F) << 10) | (((nRgb >> 11) & 0x1F) << 5) | ((nRgb >> 3) & 0x1F);
                bosCommand.write(nPixel >> 8);
                bosCommand.write(nPixel);
                for (int nCount = nRun - 1; nCount > 0; nCount >>= 5)
                    bosCommand.write(0x20 | (nCount & 0x1F)); // repeat left, 5 bits a byte, low bits first
                if (bosCommands.size() + bosCommand.size() - nStart > 8200)
                {
                    vPacketEnds.add(new Integer(bosCommands.size()));
                    nStart = bosCommands.size();
                }
                bosCommand.writeTo(bosCommands);
                i += nRun;
            }
            vPacketEnds.add(new Integer(bosCommands.size()));
        }
        byte[] abCommands = bosCommands.toByteArray();
        synchronized (dos)
        {
            int nFrom = 0;
            for (int p = 0; p < vPacketEnds.size(); p++)
            {
                int nTo = ((Integer) vPacketEnds.get(p)).intValue();
                dos.writeBytes("BEEF");
                dos.writeByte(0);
                dos.writeByte(0x81); // DVC15
                dos.writeShort(20 + nTo - nFrom);
                dos.writeInt(0);
                dos.writeShort(nHeight);
                dos.writeShort(nWidth);
                dos.writeByte((p == 0 ? 1 : 0) | (p == vPacketEnds.size() - 1 ? 2 : 0));
                dos.write(new byte[3]);
                dos.write(abCommands, nFrom, nTo - nFrom);
                nFrom = nTo;
            }
            dos.flush();
        }
        m_nFramesSent++;
    }

    // ------------------------------------------------------------------ picture

    private void draw()
    {
        Graphics2D g = m_picture.createGraphics();
        g.setColor(new Color(0, 64, 128));
        g.fillRect(0, 0, m_nWidth, m_nHeight);
        g.setColor(Color.WHITE);
        g.setFont(new Font("Monospaced", Font.PLAIN, 16));
        g.drawString("KVM stand-in", 20, 30);
        g.drawString("> " + m_sbTyped, 20, 60);
        if (m_nMouseX >= 0)
        {
            g.setColor(Color.YELLOW);
            g.fillRect(m_nMouseX - 4, m_nMouseY - 4, 9, 9);
        }
        g.dispose();
    }

    private static char usbToChar(int nUsb)
    {
        if (nUsb >= 0x04 && nUsb <= 0x1D)
            return (char) ('a' + nUsb - 0x04);
        if (nUsb >= 0x1E && nUsb <= 0x26)
            return (char) ('1' + nUsb - 0x1E);
        if (nUsb == 0x27)
            return '0';
        if (nUsb == 0x2C)
            return ' ';
        return 0;
    }

    private static String readName(DataInputStream dis) throws IOException
    {
        int nLength = dis.readUnsignedByte();
        byte[] ab = new byte[96];
        dis.readFully(ab);
        return new String(ab, 0, Math.min(nLength, 96), "UTF-8");
    }

    private static void thread(String szName, Runnable r)
    {
        Thread t = new Thread(r, "VideoServer-" + szName);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception
    {
        String szAddress = args.length > 0 ? args[0] : "127.0.0.1";
        String szUser = args.length > 2 ? args[1] : "admin";
        String szPassword = args.length > 2 ? args[2] : "";
        SSLContext ctx = args.length > 4 ? sslContext(new File(args[3]), args[4]) : null;
        new VideoServer(szAddress, PORT_CONTROL, PORT_VIDEO, szUser, szPassword, ctx).start();
        System.out.println("Video stand-in on " + szAddress + " ports " + PORT_CONTROL + " and " + PORT_VIDEO);
        Thread.sleep(Long.MAX_VALUE);
    }
}
