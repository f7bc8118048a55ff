package com.valtarex.ssh2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Credentials;
import com.valtarex.telnet.JFrameTelnet;

public class SSH2ClientTest
{
    SshServer sshd;
    String szAuthorizedKey; // base64 key blob the server accepts, as SSH2Utilities.loadPublicKey gives it
    final List<String> prompts = Collections.synchronizedList(new Vector<String>());
    volatile boolean bAnswering = true;
    volatile int nAnswer = JOptionPane.YES_OPTION;
    File dir;
    String szHome = System.getProperty("user.home");

    /** A shell that prompts and echoes, on the SSH server. */
    static class EchoShell implements Command, Runnable
    {
        InputStream in;
        OutputStream out;
        ExitCallback exit;
        public void setInputStream(InputStream in) { this.in = in; }
        public void setOutputStream(OutputStream out) { this.out = out; }
        public void setErrorStream(OutputStream err) { }
        public void setExitCallback(ExitCallback exit) { this.exit = exit; }
        public void start(ChannelSession channel, Environment env) { new Thread(this).start(); }
        public void destroy(ChannelSession channel) { }
        public void run()
        {
            try {
                out.write("ssh$ ".getBytes());
                out.flush();
                for (int b; (b = in.read()) != -1; ) { out.write(b); out.flush(); }
            } catch (IOException e) {
            }
        }
    }

    @Before
    public void setUp() throws Exception
    {
        dir = Files.createTempDirectory("ssh2").toFile();
        System.setProperty("user.home", dir.getPath());
        sshd = startServer(new File(dir, "hostkey.ser"));
        SSH2Client.m_nSSH2Port = sshd.getPort(); // the client's SSH port (22 on a CPS)
        CachedCredentials.clearCredentials();

        // answers each modal question (host key checks) with nAnswer (Yes/OK) and keeps its title
        Thread t = new Thread(() -> {
            while (bAnswering) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        prompts.add(((JDialog) w).getTitle());
                        SwingUtilities.invokeLater(() -> pane.setValue(nAnswer));
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    SshServer startServer(File fHostKey) throws IOException
    {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(fHostKey.toPath()));
        server.setPasswordAuthenticator((user, pw, session) -> "admin".equals(user) && "secret".equals(pw));
        server.setPublickeyAuthenticator((user, key, session) ->
            szAuthorizedKey != null && PublicKeyEntry.toString(key).contains(szAuthorizedKey));
        server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        server.setShellFactory(channel -> new EchoShell());
        server.start();
        return server;
    }

    @After
    public void tearDown() throws Exception
    {
        bAnswering = false;
        sshd.stop(true);
        SSH2Client.m_nSSH2Port = 22;
        CachedCredentials.clearCredentials();
        System.setProperty("user.home", szHome);
    }

    static <T> T find(Container parent, Class<T> c)
    {
        for (Component child : parent.getComponents()) {
            if (c.isInstance(child))
                return c.cast(child);
            if (child instanceof Container && find((Container) child, c) != null)
                return find((Container) child, c);
        }
        return null;
    }

    static <T extends Window> T waitWindow(Class<T> c) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (c.isInstance(w) && w.isShowing())
                    return c.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + c.getName() + " shown");
    }

    static ServerSocket startEchoServer() throws Exception
    {
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try {
                Socket s = server.accept();
                s.getOutputStream().write("cps port 1> ".getBytes());
                for (int b; (b = s.getInputStream().read()) != -1; )
                    s.getOutputStream().write(b);
            } catch (IOException e) {
            }
        }).start();
        return server;
    }

    static String talk(int nPort, String sz) throws Exception
    {
        Socket s = new Socket("127.0.0.1", nPort);
        s.setSoTimeout(10000);
        s.getOutputStream().write(sz.getBytes());
        byte[] aby = new byte[12 + sz.length()];
        int n = 0;
        while (n < aby.length) n += s.getInputStream().read(aby, n, aby.length - n);
        s.close();
        return new String(aby);
    }

    JDialogElapsedTime status(JFrame frame)
    {
        return new JDialogElapsedTime(frame, "", "");
    }

    /** Connect Serial through the SSH tunnel: login dialog, host key prompt, local forward; then the cached login. */
    @Test
    public void passwordLoginHostKeyPromptAndTunnel() throws Exception
    {
        ServerSocket echo = startEchoServer();
        final JFrame frame = new JFrame();
        final SSH2Client client = new SSH2Client(frame, null, "127.0.0.1", echo.getLocalPort(), status(frame));
        File fHome = new File(dir, client.getProductName().replaceAll(" ", "_")); // the program's data folder
        fHome.mkdir();
        final int[] anPort = {-1};
        Thread t = new Thread(() -> {
            try { anPort[0] = client.startSSH2Client(false); } catch (IOException e) { }
        });
        t.start();
        final JDialogAuthentication login = waitWindow(JDialogAuthentication.class);
        SwingUtilities.invokeAndWait(() -> {
            login.m_jtfUserName.setText("admin");
            login.m_jpfPassword.setText("secret");
            login.m_jbOk.doClick();
        });
        t.join(30000);
        assertTrue("port " + anPort[0], anPort[0] > 0);
        assertEquals("cps port 1> hello", talk(anPort[0], "hello"));
        assertTrue(prompts.toString(), prompts.contains("Host Key Validation"));
        assertTrue(new File(fHome, "hostkeys/key_127.0.0.1.pub").exists());
        client.stopSSH2Client();
        echo.close();

        // next time: the cached login and the known host key, no questions
        prompts.clear();
        echo = startEchoServer();
        SSH2Client client2 = new SSH2Client(frame, null, "127.0.0.1", echo.getLocalPort(), status(frame));
        int nPort = client2.startSSH2Client(true);
        assertEquals("cps port 1> again", talk(nPort, "again"));
        assertEquals("[]", prompts.toString());
        client2.stopSSH2Client();
        echo.close();
    }

    /** CPS Edit User: Generate key, Load key; then the key logs in to the SSH server. */
    @Test
    public void generatedKeyLoadsAndLogsIn() throws Exception
    {
        final JDialog parent = new JDialog();
        final JDialogKeyPairGenerator gen = new JDialogKeyPairGenerator(parent);
        SwingUtilities.invokeLater(() -> gen.showDialog());
        waitWindow(JDialogKeyPairGenerator.class);
        final File fKey = new File(dir, "id_cps");
        SwingUtilities.invokeAndWait(() -> {
            find(gen, JTextField.class).setText(fKey.getPath()); // identity file
            JPasswordField pf1 = find(gen, JPasswordField.class);
            pf1.setText("phrase");
            for (Component c : pf1.getParent().getComponents())
                if (c instanceof JPasswordField) ((JPasswordField) c).setText("phrase");
            for (JButton b : buttons(gen))
                if (b.getText().equals("Generate"))
                    b.doClick();
        });
        // entropy from the mouse over the description, then one more move starts the generation
        final JTextArea jta = find(gen, JTextArea.class);
        for (int i = 0; i < 80 && gen.isShowing(); i++) {
            final int x = i;
            SwingUtilities.invokeAndWait(() -> jta.dispatchEvent(new MouseEvent(jta, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, x, x, 0, false)));
        }
        for (int i = 0; i < 100 && gen.isShowing(); i++) Thread.sleep(100);
        assertEquals(JDialogKeyPairGenerator.KEY_CREATED, gen.getResults());
        assertEquals(fKey.getPath(), gen.getFileName());
        szAuthorizedKey = SSH2Utilities.loadPublicKey(gen.getFileName() + ".pub");

        // the SSH shell session logs in with this key from the cached credentials
        Credentials cred = new Credentials();
        cred.setUsernamePassword("admin", "");
        cred.setAttribute("Ssh2PrivateKey", fKey.getPath());
        cred.setAttribute("Ssh2PassPhrase", "phrase");
        CachedCredentials.setCredentials(cred);
        JFrame frame = new JFrame();
        SSH2Client client = new SSH2Client(frame, null, "127.0.0.1", sshd.getPort(), status(frame));
        assertEquals(SSH2Client.SUCCESS, client.startSSH2ClientShell(true));
        InputStream in = client.getSshChannel().getStdOut();
        byte[] aby = new byte[5];
        for (int n = 0; n < 5; ) n += in.read(aby, n, 5 - n);
        assertEquals("ssh$ ", new String(aby));
        client.stopSSH2Client();
    }

    /** Generate key naming an existing key: closing the overwrite question, then Cancel, leaves that key alone. */
    @Test
    public void existingKeyKeptWhenNotConfirmed() throws Exception
    {
        final File fKey = new File(dir, "id_old");
        final File fPub = new File(dir, "id_old.pub");
        Files.write(fKey.toPath(), "private".getBytes());
        Files.write(fPub.toPath(), "public".getBytes());
        final JDialogKeyPairGenerator gen = new JDialogKeyPairGenerator(new JDialog());
        SwingUtilities.invokeLater(() -> gen.showDialog());
        waitWindow(JDialogKeyPairGenerator.class);
        nAnswer = JOptionPane.CLOSED_OPTION;
        SwingUtilities.invokeAndWait(() -> {
            find(gen, JTextField.class).setText(fKey.getPath());
            for (JButton b : buttons(gen))
                if (b.getText().equals("Generate"))
                    b.doClick();
        });
        assertTrue(prompts.toString(), prompts.size() == 1);
        SwingUtilities.invokeAndWait(() -> {
            for (JButton b : buttons(gen))
                if (b.getText().equals("Cancel"))
                    b.doClick();
        });
        assertTrue(!gen.isShowing());
        assertEquals("private", new String(Files.readAllBytes(fKey.toPath())));
        assertEquals("public", new String(Files.readAllBytes(fPub.toPath())));
    }

    static List<JButton> buttons(Container parent)
    {
        List<JButton> list = new Vector<JButton>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JButton) list.add((JButton) c);
            if (c instanceof Container) list.addAll(buttons((Container) c));
        }
        return list;
    }

    /** The explorer's SSH session: JFrameSSH logs in, opens a shell and shows it in the terminal. */
    @Test
    public void sshShellSessionInTheViewer() throws Exception
    {
        Credentials cred = new Credentials();
        cred.setUsernamePassword("admin", "secret");
        CachedCredentials.setCredentials(cred);
        final JFrame parent = new JFrame();
        final JFrameSSH frame = new JFrameSSH(parent, "127.0.0.1", sshd.getPort(), "cps", "0", "appliance",
            "com.valtarex.telnet.TelnetOptionsSA", null, null, true, true, status(parent));
        Thread t = new Thread(() -> {
            try { frame.startSSH2Shell(true); } catch (Exception e) { e.printStackTrace(); }
        });
        t.start();
        try {
            assertTrue(waitFor(frame, "ssh$"));
        } finally {
            frame.dispose();
        }
    }

    /** The terminal's text, through the viewer's Copy Screen. */
    static String screen(final JFrameTelnet frame) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.JButtonScreenCapture.doClick());
        return (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
    }

    static boolean waitFor(JFrameTelnet frame, String sz) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            try {
                if (screen(frame).indexOf(sz) >= 0)
                    return true;
            } catch (Exception e) {
                // the terminal is not built yet
            }
            Thread.sleep(100);
        }
        return false;
    }
    /** The host's key has changed since it was accepted: a warning, and declining the new key refuses the login. */
    @Test
    public void changedHostKeyDeclinedRefusesLogin() throws Exception
    {
        Credentials cred = new Credentials();
        cred.setUsernamePassword("admin", "secret");
        CachedCredentials.setCredentials(cred);
        JFrame frame = new JFrame();
        SSH2Client client = new SSH2Client(frame, null, "127.0.0.1", sshd.getPort(), status(frame));
        File fHostKey = new File(dir, client.getProductName().replaceAll(" ", "_") + "/hostkeys/key_127.0.0.1.pub");
        fHostKey.getParentFile().mkdirs();
        assertEquals(SSH2Client.SUCCESS, client.startSSH2ClientShell(true)); // first visit: key accepted, stored
        client.stopSSH2Client();
        byte[] abyAccepted = Files.readAllBytes(fHostKey.toPath());

        sshd.stop(true); // the same host comes back with another key
        sshd = startServer(new File(dir, "hostkey2.ser"));
        prompts.clear();
        nAnswer = JOptionPane.NO_OPTION;
        client = new SSH2Client(frame, null, "127.0.0.1", sshd.getPort(), status(frame));
        int nResult = client.startSSH2ClientShell(true);
        assertTrue("result " + nResult + " " + prompts, nResult != SSH2Client.SUCCESS && prompts.contains("Host Key Validation"));
        assertTrue(java.util.Arrays.equals(abyAccepted, Files.readAllBytes(fHostKey.toPath())));
    }
}
