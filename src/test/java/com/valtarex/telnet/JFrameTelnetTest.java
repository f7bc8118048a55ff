package com.valtarex.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

public class JFrameTelnetTest
{
    /** A loopback telnet server: it sends a prompt, echoes what it gets (when asked) and keeps it. */
    static class Peer
    {
        final ServerSocket server;
        volatile Socket socket;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Peer(final String szPrompt, final boolean bEcho) throws Exception
        {
            server = new ServerSocket(0);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Socket s = server.accept();
                        OutputStream out = s.getOutputStream();
                        InputStream in = s.getInputStream();
                        out.write(szPrompt.getBytes());
                        out.flush();
                        socket = s;
                        for (int b; (b = in.read()) != -1; ) {
                            synchronized (received) { received.write(b); }
                            if (bEcho) { out.write(b); out.flush(); }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }

        void send(String sz) throws Exception
        {
            socket.getOutputStream().write(sz.getBytes());
            socket.getOutputStream().flush();
        }

        boolean waitReceived(String sz) throws Exception
        {
            for (int i = 0; i < 100 && received().indexOf(sz) < 0; i++)
                Thread.sleep(100);
            return received().indexOf(sz) >= 0;
        }

        String received()
        {
            synchronized (received) { return new String(received.toByteArray()); }
        }
    }

    static String screen(JFrameTelnet frame)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < frame.videoTerminal1.m_nNumRows; i++)
            sb.append(new String(frame.videoTerminal1.m_abyTerminalBuffer[i]).trim()).append('\n');
        return sb.toString();
    }

    static boolean waitFor(JFrameTelnet frame, String sz) throws Exception
    {
        for (int i = 0; i < 100 && screen(frame).indexOf(sz) < 0; i++)
            Thread.sleep(100);
        return screen(frame).indexOf(sz) >= 0;
    }

    /** Waits for a shown window of the given class (e.g. a modal dialog opened by a menu action). */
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

    static <T> T find(java.awt.Container parent, Class<T> c)
    {
        for (java.awt.Component child : parent.getComponents()) {
            if (c.isInstance(child))
                return c.cast(child);
            if (child instanceof java.awt.Container && find((java.awt.Container) child, c) != null)
                return find((java.awt.Container) child, c);
        }
        return null;
    }

    static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    Peer peer;
    JFrameTelnet frame;
    File dir;
    String szHome = System.getProperty("user.home");
    byte[] abyPreferences;

    @Before
    public void setUp() throws Exception
    {
        dir = Files.createTempDirectory("telnet").toFile();
        System.setProperty("user.home", dir.getPath());
        // the standalone viewer keeps its preferences in the working directory: start without them
        if (new File("avTelnet.dat").exists())
            abyPreferences = Files.readAllBytes(new File("avTelnet.dat").toPath());
        new File("avTelnet.dat").delete();
    }

    JFrameTelnet open(String szPrompt, boolean bEcho) throws Exception
    {
        peer = new Peer(szPrompt, bEcho);
        frame = new JFrameTelnet("127.0.0.1", peer.server.getLocalPort());
        assertTrue(screen(frame), waitFor(frame, szPrompt.trim()));
        return frame;
    }

    @After
    public void tearDown() throws Exception
    {
        if (frame != null) frame.dispose();
        if (peer != null) {
            peer.server.close();
            new File("127.0.0.1" + peer.server.getLocalPort() + ".dat").delete();
        }
        if (abyPreferences != null)
            Files.write(new File("avTelnet.dat").toPath(), abyPreferences);
        else
            new File("avTelnet.dat").delete();
        System.setProperty("user.home", szHome);
    }

    /** The program's own start: main <address> <port>; connect, type, see the echo. */
    @Test
    public void mainConnectsTypeAndSeeEcho() throws Exception
    {
        peer = new Peer("login: ", true);
        JFrameTelnet.main(new String[] {"127.0.0.1", String.valueOf(peer.server.getLocalPort())});
        JFrameTelnet.m_bStartedFromCommandLine = false; // closing must not end the test VM
        frame = waitWindow(JFrameTelnet.class);
        assertTrue(screen(frame), waitFor(frame, "login:"));
        frame.videoTerminal1.dispatchEvent(new KeyEvent(frame.videoTerminal1, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
        assertTrue(screen(frame), waitFor(frame, "login: a"));
    }

    @Test
    public void eachEmulationRendersEscapeSequences() throws Exception
    {
        open("ready", false);
        int[] anModes = {TelnetSessionPropertiesTerminal.MODE_VT100, TelnetSessionPropertiesTerminal.MODE_VT100Plus,
            TelnetSessionPropertiesTerminal.MODE_VT102, TelnetSessionPropertiesTerminal.MODE_VT220,
            TelnetSessionPropertiesTerminal.MODE_VT320};
        for (int nMode : anModes) {
            frame.videoTerminal1.getTelnetSessionPropertiesTerminal().setTerminalMode(nMode);
            // cursor back two columns, then overwrite
            peer.send("\r\n" + nMode + "bc\033[2DX");
            assertTrue("mode " + nMode + "\n" + screen(frame), waitFor(frame, nMode + "Xc\n"));
        }
        frame.videoTerminal1.getTelnetSessionPropertiesTerminal().setTerminalMode(TelnetSessionPropertiesTerminal.MODE_VT52);
        peer.send("\r\nVbc\033D\033DX");
        assertTrue("VT52\n" + screen(frame), waitFor(frame, "VXc\n"));
        // a plain ASCII terminal drops the escape and shows the rest
        frame.videoTerminal1.getTelnetSessionPropertiesTerminal().setTerminalMode(TelnetSessionPropertiesTerminal.MODE_ASCII);
        peer.send("\r\nAbc\033[2DX");
        assertTrue("ASCII\n" + screen(frame), waitFor(frame, "Abc[2DX\n"));
    }

    /** Host output: a VT52 direct cursor address, an attribute switched off, a byte above 0x7F. */
    @Test
    public void cursorAddressAttributeOffAndHighByte() throws Exception
    {
        open("ready", false);
        final VideoTerminal vt = frame.videoTerminal1;
        vt.getTelnetSessionPropertiesTerminal().setTerminalMode(TelnetSessionPropertiesTerminal.MODE_VT52);
        peer.send("\033Y" + (char) (32 + 5) + (char) (32 + 10) + "Z");
        for (int i = 0; i < 100 && vt.m_abyTerminalBuffer[5][10] != 'Z'; i++) Thread.sleep(100);
        assertEquals(screen(frame), 'Z', vt.m_abyTerminalBuffer[5][10]);

        vt.getTelnetSessionPropertiesTerminal().setTerminalMode(TelnetSessionPropertiesTerminal.MODE_VT100);
        peer.send("\033[10;1H\033[7mA\033[27mB");
        peer.socket.getOutputStream().write(new byte[] {27, '[', '1', '1', ';', '1', 'H', (byte) 0xE9, 'x'});
        assertTrue(screen(frame), waitFor(frame, "x"));
        assertEquals(8, vt.m_abyTerminalAttributeBuffer[9][0]);   // inverse A
        assertEquals(0, vt.m_abyTerminalAttributeBuffer[9][1]);   // B after inverse off
        assertEquals((byte) 0xE9, vt.m_abyTerminalBuffer[10][0]);
        assertEquals('x', vt.m_abyTerminalBuffer[10][1]);
    }

    /** Auto-login: each prompt gets its reply and the next step's initial character; turned off, the script is kept. */
    @Test
    public void autoLoginStepsAndStoredScript() throws Exception
    {
        peer = new Peer("", false);
        new TelnetOptionsSA("127.0.0.1", peer.server.getLocalPort()).setUnitPreference("", "", "SCV Login Session Properties",
            "true,3,4,1,1,Username:,Password:,null,null,admin,secret,null,null,30,null,null");
        frame = new JFrameTelnet("127.0.0.1", peer.server.getLocalPort());
        assertTrue(peer.received(), peer.waitReceived("\r\n"));            // initial CR LF
        peer.send("Username: ");
        assertTrue(peer.received(), peer.waitReceived("\r\nadmin\r\020")); // reply, then Ctrl+P of step 2
        peer.send("Password: ");
        assertTrue(peer.received(), peer.waitReceived("admin\r\020secret\r"));

        later(new Runnable() { public void run() { frame.JMenuItemSessionProperties.doClick(); }});
        final JDialogPropertySheet props = waitWindow(JDialogPropertySheet.class);
        edt(new Runnable() { public void run() {
            find(props, JPropertySheetPageSessionPropertiesLoginScripts.class).JCheckBoxAutomateLogin.doClick();
            props.getRootPane().getDefaultButton().doClick();
        }});
        TelnetSessionPropertiesLogin login = new TelnetSessionPropertiesLogin(new TelnetOptionsSA("127.0.0.1",
            peer.server.getLocalPort()).getUnitPreference("", "", "SCV Login Session Properties", ""), null);
        assertTrue(!login.getAutoLogin());
        assertEquals("Password:", login.getAutoLoginExpected()[1]);
    }

    /** A password with a comma is saved and read back whole, with the other login settings. */
    @Test
    public void loginPasswordWithACommaReadsBack()
    {
        TelnetSessionPropertiesLogin login = new TelnetSessionPropertiesLogin(new TelnetSessionPropertiesLogin(true,
            new int[] {3, 4, 1, 1}, new String[] {"Username:", "Password:", "", ""}, new String[] {"admin", "se,cr%2Ct", "", ""},
            "30", "", "").getFormattedStringForDB(), null);
        assertTrue(login.getAutoLogin());
        assertEquals("se,cr%2Ct", login.getAutoLoginSend()[1]);
    }

    @Test
    public void historyViewShowsLinesScrolledOff() throws Exception
    {
        open("ready", false);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 40; i++)
            sb.append("\r\nline" + i);
        peer.send(sb.toString());
        assertTrue(waitFor(frame, "line39"));
        assertTrue(screen(frame).indexOf("line0\n") < 0);
        edt(new Runnable() { public void run() {
            frame.JToggleButtonHistory.doClick();
            frame.JButtonGotoBeginning.doClick();
        }});
        VideoTerminal vt = frame.videoTerminal1;
        String szHistory = "";
        for (int i = 0; i < vt.m_nHistoryDisplayBufferSize; i++)
            szHistory += new String(vt.m_abyHistoryDisplayBuffer[i]).trim() + "\n";
        assertTrue(szHistory, szHistory.contains("\nline0\nline1\n"));
        edt(new Runnable() { public void run() { frame.JToggleButtonHistory.doClick(); }});
        assertTrue(!vt.getHistoryMode());
    }

    @Test
    public void copyScreenAndPaste() throws Exception
    {
        open("prompt> ", false);
        edt(new Runnable() { public void run() { frame.JButtonScreenCapture.doClick(); }});
        String szClip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(szClip, szClip.startsWith("prompt> "));

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("show ports"), null);
        edt(new Runnable() { public void run() { frame.JButtonPasteScreen.doClick(); }});
        assertTrue(peer.received(), peer.waitReceived("show ports"));
    }

    @Test
    public void loggingStartPauseStop() throws Exception
    {
        open("ready", false);
        final File fLog = new File(dir, "session.log");
        later(new Runnable() { public void run() { frame.JMenuItemStartStopLogging.doClick(); }});
        final JFileChooser fc = findChooser();
        edt(new Runnable() { public void run() { fc.setSelectedFile(fLog); fc.approveSelection(); }});
        for (int i = 0; i < 50 && !frame.m_bDLogging; i++) Thread.sleep(100);
        peer.send("\r\nlogged");
        assertTrue(waitFor(frame, "logged"));
        edt(new Runnable() { public void run() { frame.JMenuItemPauseResumeLogging.doClick(); }});
        peer.send("\r\npaused");
        assertTrue(waitFor(frame, "paused"));
        edt(new Runnable() { public void run() { frame.JMenuItemStartStopLogging.doClick(); }});
        String szLog = new String(Files.readAllBytes(fLog.toPath()));
        assertTrue(szLog, szLog.contains("logged") && !szLog.contains("paused"));
        assertTrue(!frame.m_bDLogging);
    }

    static JFileChooser findChooser() throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof javax.swing.JDialog && find((javax.swing.JDialog) w, JFileChooser.class) != null)
                    return find((javax.swing.JDialog) w, JFileChooser.class);
            Thread.sleep(100);
        }
        throw new AssertionError("no file chooser shown");
    }

    @Test
    public void preferencesAndSessionPropertiesAreStored() throws Exception
    {
        open("ready", false);
        final boolean bPrompt = frame.videoTerminal1.getTelnetOptions().getPromptOnExit();
        later(new Runnable() { public void run() { frame.JMenuItemPreferences.doClick(); }});
        final JDialogPropertySheet prefs = waitWindow(JDialogPropertySheet.class);
        edt(new Runnable() { public void run() {
            JPropertySheetPagePreferencesGeneral page = find(prefs, JPropertySheetPagePreferencesGeneral.class);
            page.JCheckBoxPromptOnExit.doClick();
            prefs.getRootPane().getDefaultButton().doClick();
        }});
        TelnetOptionsSA store = new TelnetOptionsSA("127.0.0.1", peer.server.getLocalPort());
        assertEquals(String.valueOf(!bPrompt), store.getApplicationPreference("PromptOnExit", ""));

        later(new Runnable() { public void run() { frame.JMenuItemSessionProperties.doClick(); }});
        final JDialogPropertySheet props = waitWindow(JDialogPropertySheet.class);
        edt(new Runnable() { public void run() {
            frame.m_PageSessionPropertiesTerminal.JCheckBoxLocalEcho.doClick();
            props.getRootPane().getDefaultButton().doClick();
        }});
        assertTrue(frame.videoTerminal1.getTelnetSessionPropertiesTerminal().getLocalEcho());
        store = new TelnetOptionsSA("127.0.0.1", peer.server.getLocalPort());
        TelnetSessionPropertiesTerminal tsp = new TelnetSessionPropertiesTerminal(
            store.getUnitPreference("", "", "SCV Terminal Session Properties", ""));
        assertTrue(tsp.getLocalEcho());
    }

    @Test
    public void macroConfigureAndRun() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemConfigure.doClick(); }});
        final JDialogMacro macros = waitWindow(JDialogMacro.class);
        later(new Runnable() { public void run() { macros.m_jbCreate.doClick(); }});
        final JDialogCreateEditMacro create = waitWindow(JDialogCreateEditMacro.class);
        edt(new Runnable() { public void run() {
            create.m_jtfName.setText("status");
            create.m_jtaKeystrokes.setText("show status/AVr");
            create.m_jbOK.doClick();
        }});
        assertTrue(!create.isShowing());
        edt(new Runnable() { public void run() {
            for (int i = 0; i < macros.m_jtableMacro.getRowCount(); i++)
                if ("status".equals(macros.m_jtableMacro.getValueAt(i, 0)))
                    macros.m_jtableMacro.setRowSelectionInterval(i, i);
            macros.m_jbRun.doClick();
        }});
        assertTrue(peer.received(), peer.waitReceived("show status\r"));
        edt(new Runnable() { public void run() { macros.m_jbClose.doClick(); }});
    }
    /** A frame with no macro groups yet (no group store) still opens the create dialog, with its group column. */
    @Test
    public void createMacroDialogOpensWithoutMacroGroups() throws Exception
    {
        frame = new JFrameTelnet();
        final JDialogCreateEditMacro[] create = new JDialogCreateEditMacro[1];
        edt(new Runnable() { public void run() { create[0] = new JDialogCreateEditMacro(frame); }});
        assertTrue(create[0].m_jtableMacroGroups.getColumnModel().getColumn(0).getCellEditor() != null);
        create[0].dispose();
    }
    /** A plain slash in a saved macro is kept when it is loaded for edit, saved again and run. */
    @Test
    public void macroKeystrokesKeepPlainSlash() throws Exception
    {
        frame = new JFrameTelnet();
        final Macro macro = new Macro();
        macro.m_szKeystrokes = "cd /tmp/AVr";
        final JDialogCreateEditMacro[] edit = new JDialogCreateEditMacro[1];
        edt(new Runnable() { public void run() { edit[0] = new JDialogCreateEditMacro(frame); edit[0].loadMacro(macro); }});
        assertEquals("cd /tmp\\r", edit[0].m_jtaKeystrokes.getText());
        assertEquals("cd /tmp/AVr", edit[0].parseKeystrokes(edit[0].m_jtaKeystrokes.getText()));
        assertEquals("cd /tmp\r", frame.parseKeystrokes(macro.m_szKeystrokes));
        edit[0].dispose();
    }
    /** A backslash that starts no escape, before another character or at the end, is saved as typed. */
    @Test
    public void macroKeystrokesKeepOtherBackslashes() throws Exception
    {
        frame = new JFrameTelnet();
        final JDialogCreateEditMacro[] create = new JDialogCreateEditMacro[1];
        edt(new Runnable() { public void run() { create[0] = new JDialogCreateEditMacro(frame); }});
        assertEquals("a\\q/AVnb\\", create[0].parseKeystrokes("a\\q\\nb\\"));
        create[0].dispose();
    }
    /** A macro's delay waits between the keystrokes sent, and the Run click does not wait. */
    @Test
    public void macroDelayWaitsBetweenKeystrokes() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemConfigure.doClick(); }});
        final JDialogMacro macros = waitWindow(JDialogMacro.class);
        later(new Runnable() { public void run() { macros.m_jbCreate.doClick(); }});
        final JDialogCreateEditMacro create = waitWindow(JDialogCreateEditMacro.class);
        edt(new Runnable() { public void run() {
            create.m_jtfName.setText("delay");
            create.m_jtaKeystrokes.setText("one\\dtwo");
            create.m_jbOK.doClick();
            macros.m_jtableMacro.setRowSelectionInterval(0, 0);
        }});
        long lStart = System.currentTimeMillis();
        edt(new Runnable() { public void run() { macros.m_jbRun.doClick(); }});
        assertTrue(System.currentTimeMillis() - lStart < 400);
        assertTrue(peer.received(), peer.waitReceived("one"));
        long lOne = System.currentTimeMillis();
        assertTrue(peer.received(), peer.waitReceived("onetwo"));
        assertTrue(System.currentTimeMillis() - lOne >= 350);
        edt(new Runnable() { public void run() { macros.m_jbClose.doClick(); }});
    }
    /** A plain "<" in a macro is sent as typed, not dropped with the character after it. */
    @Test
    public void macroKeystrokesKeepPlainLessThan() throws Exception
    {
        frame = new JFrameTelnet();
        assertEquals("sort < list\r", frame.parseKeystrokes("sort < list/AVr"));
    }
    /** A macro's <Break> reaches the server as the telnet break command, IAC BRK. */
    @Test
    public void macroBreakSendsTelnetBreak() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemConfigure.doClick(); }});
        final JDialogMacro macros = waitWindow(JDialogMacro.class);
        later(new Runnable() { public void run() { macros.m_jbCreate.doClick(); }});
        final JDialogCreateEditMacro create = waitWindow(JDialogCreateEditMacro.class);
        edt(new Runnable() { public void run() {
            create.m_jtfName.setText("break");
            create.m_jtaKeystrokes.setText("<Break>x");
            create.m_jbOK.doClick();
            macros.m_jtableMacro.setRowSelectionInterval(0, 0);
            macros.m_jbRun.doClick();
        }});
        assertTrue(peer.received(), peer.waitReceived("x"));
        byte[] aby;
        synchronized (peer.received) { aby = peer.received.toByteArray(); }
        assertEquals((byte) 0xFF, aby[aby.length - 3]);
        assertEquals((byte) 0xF3, aby[aby.length - 2]);
        edt(new Runnable() { public void run() { macros.m_jbClose.doClick(); }});
    }
    /** Deleting a macro in the serial viewer stores its list under the serial key; the telnet macros stay. */
    @Test
    public void macroDeleteKeepsTelnetMacros() throws Exception
    {
        new TelnetOptionsSA("127.0.0.1", 0).setApplicationPreference("Telnet Terminal Macros", "telnet"); // avTelnet.dat
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemConfigure.doClick(); }});
        final JDialogMacro macros = waitWindow(JDialogMacro.class);
        later(new Runnable() { public void run() { macros.m_jbCreate.doClick(); }});
        final JDialogCreateEditMacro create = waitWindow(JDialogCreateEditMacro.class);
        edt(new Runnable() { public void run() {
            create.m_jtfName.setText("status");
            create.m_jtaKeystrokes.setText("show status/AVr");
            create.m_jbOK.doClick();
        }});
        later(new Runnable() { public void run() {
            macros.m_jtableMacro.setRowSelectionInterval(0, 0);
            macros.m_jbDelete.doClick();
        }});
        answer(JOptionPane.YES_OPTION);
        edt(new Runnable() { public void run() { macros.m_jbClose.doClick(); }});
        TelnetOptionsSA store = new TelnetOptionsSA("127.0.0.1", peer.server.getLocalPort());
        assertEquals("telnet", store.getApplicationPreference("Telnet Terminal Macros", ""));
    }

    /** Answers the next shown question (a JOptionPane) with the given option; gives its message. */
    static Object answer(final int nOption) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                final JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class) : null;
                if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    edt(new Runnable() { public void run() { pane.setValue(nOption); }});
                    return pane.getMessage();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no question shown");
    }

    /** Print Screen through the print dialog to a printer that writes PostScript to a file. */
    @Test
    public void printScreenToAFilePrinter() throws Exception
    {
        open("ready", false);
        File fOut = new File(dir, "screen.ps");
        // Java's PostScript stream service; wrapped because registerService takes no stream service
        final StreamPrintService ps = PrinterJob.lookupStreamPrintServices("application/postscript")[0]
            .getPrintService(new FileOutputStream(fOut));
        PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {PrintService.class}, (o, m, args) ->
                m.getName().equals("getName") ? "File" : m.getName().equals("equals") ? (Object) (o == args[0])
                : m.getName().equals("hashCode") ? (Object) 0 : m.invoke(ps, args)));
        edt(new Runnable() { public void run() { frame.JButtonPrintScreen.doClick(); }});
        final JButton print = waitButton("Print");
        edt(new Runnable() { public void run() {
            // the dialog's printer choice (its first combo box): this file printer, not the machine's default
            find(SwingUtilities.getWindowAncestor(print), javax.swing.JComboBox.class).setSelectedItem("File");
            print.doClick();
        }});
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(fOut.toPath())).contains("%%EOF"); i++)
            Thread.sleep(100);
        String szOut = new String(Files.readAllBytes(fOut.toPath()));
        assertTrue(szOut.startsWith("%!PS") && szOut.contains("showpage") && szOut.contains("%%EOF"));
    }

    static JButton waitButton(String szText) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                for (JButton b : w.isShowing() ? buttons(w) : new java.util.ArrayList<JButton>())
                    if (szText.equals(b.getText()))
                        return b;
            Thread.sleep(100);
        }
        throw new AssertionError("no button " + szText);
    }

    static java.util.List<JButton> buttons(java.awt.Container parent)
    {
        java.util.List<JButton> list = new java.util.ArrayList<JButton>();
        for (java.awt.Component c : parent.getComponents()) {
            if (c instanceof JButton) list.add((JButton) c);
            if (c instanceof java.awt.Container) list.addAll(buttons((java.awt.Container) c));
        }
        return list;
    }

    @Test
    public void helpAboutShowsProductAndVersion() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemHelpAbout.doClick(); }});
        final JDialogAbout about = waitWindow(JDialogAbout.class);
        assertEquals(frame.getProductName(), about.jLabelDSViewer.getText());
        assertTrue(about.jLabelVersion.getText(), about.jLabelVersion.getText().startsWith("Version "));
        edt(new Runnable() { public void run() { about.jButtonOK.doClick(); }});
        assertTrue(!about.isShowing());
    }

    /** The emulation list tells its emulations apart; Help buttons hand an existing page to the browser helper. */
    @Test
    public void emulationNamesAndHelpPages() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemSessionProperties.doClick(); }});
        final JDialogPropertySheet props = waitWindow(JDialogPropertySheet.class);
        javax.swing.JComboBox modes = frame.m_PageSessionPropertiesTerminal.JComboBoxTerminalMode;
        String szNames = "";
        for (int i = 0; i < modes.getItemCount(); i++)
            szNames += " " + modes.getItemAt(i);
        assertEquals(" ASCII VT52 VT100 VT100+ VT102 VT220 VT320", szNames);
        edt(new Runnable() { public void run() { props.dispose(); }});
        // no browser here: the helper says it could not start one for the existing page it was given
        later(new Runnable() { public void run() { frame.JMenuItemHelpTopics.doClick(); }});
        assertEquals(help("menu_contents_and_index.htm"), answer(JOptionPane.OK_OPTION));
        later(new Runnable() { public void run() { frame.JMenuItemConfigure.doClick(); }});
        final JDialogMacro macros = waitWindow(JDialogMacro.class);
        later(new Runnable() { public void run() { macros.m_jbHelp.doClick(); }});
        assertEquals(help("configure_macros.htm"), answer(JOptionPane.OK_OPTION));
        edt(new Runnable() { public void run() { macros.m_jbClose.doClick(); }});
    }

    static String help(String szPage)
    {
        assertTrue(szPage, new File("help", szPage).exists());
        return "Could not display " + new File("help", szPage).getAbsolutePath() + "\nReason: the browser could not be started.";
    }

    /** File > Exit asks first (prompt on exit is on by default): No keeps the session, Yes closes it. */
    @Test
    public void exitAsksThenCloses() throws Exception
    {
        open("ready", false);
        later(new Runnable() { public void run() { frame.JMenuItemExit.doClick(); }});
        assertEquals("Are you sure you want to exit", answer(JOptionPane.NO_OPTION));
        edt(new Runnable() { public void run() { }}); // the Exit handler has returned
        assertTrue(frame.isShowing() && frame.isEnabled());
        later(new Runnable() { public void run() { frame.JMenuItemExit.doClick(); }});
        answer(JOptionPane.YES_OPTION);
        for (int i = 0; i < 100 && frame.isDisplayable(); i++)
            Thread.sleep(100);
        assertTrue(!frame.isDisplayable());
    }

    /** The explorer's Telnet task: its window is closed while connecting, then the connection fails; the task ends. */
    @Test
    public void closedWhileConnectingThenFailedEndsTask() throws Exception
    {
        final java.util.concurrent.CountDownLatch connecting = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.CountDownLatch failing = new java.util.concurrent.CountDownLatch(1);
        javax.swing.JFrame parent = new javax.swing.JFrame();
        frame = new JFrameTelnet(parent, "127.0.0.1", 23, "cps", "0", "appliance", "com.valtarex.telnet.TelnetOptionsSA",
            null, null, true, true, new com.valtarex.lib.gui.dialogs.JDialogElapsedTime(parent, "", "")) {
            protected Socket createSocket(java.net.InetAddress addr, int nPort) throws java.io.IOException {
                connecting.countDown();
                try { failing.await(); } catch (InterruptedException e) { }
                throw new java.net.ConnectException("Connection timed out");
            }
        };
        final int[] anResult = {-1};
        Thread t = new Thread(() -> { try { anResult[0] = frame.startSerialConsoleViewer(true); } catch (Exception e) { } });
        t.start();
        assertTrue(connecting.await(10, java.util.concurrent.TimeUnit.SECONDS));
        later(new Runnable() { public void run() {
            frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)); }});
        answer(JOptionPane.YES_OPTION);
        for (int i = 0; i < 100 && frame.isVisible(); i++)
            Thread.sleep(100);
        failing.countDown();
        t.join(10000);
        new File("127.0.0.123.dat").delete();
        assertTrue(!t.isAlive());
        assertEquals(0, anResult[0]);
    }

    /** A refused connection: the viewer says it cannot connect and closes itself. */
    @Test
    public void refusedConnectionIsReportedAndCloses() throws Exception
    {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        frame = new JFrameTelnet("127.0.0.1", closed.getLocalPort());
        Object message = answer(JOptionPane.OK_OPTION);
        assertTrue(String.valueOf(message), String.valueOf(message).startsWith("Unable to connect to"));
        for (int i = 0; i < 100 && frame.isDisplayable(); i++)
            Thread.sleep(100);
        assertTrue(!frame.isDisplayable());
    }
}
