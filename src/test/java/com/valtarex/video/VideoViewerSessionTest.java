package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VideoServer;

/**
 * One viewer session (videoViewer.main with user and password) against the video stand-in, and the
 * jobs of its session window.
 */
public class VideoViewerSessionTest
{
    static VideoServer s_server;
    static JFrameViewer s_viewer;

    @BeforeClass
    public static void startSession() throws Exception
    {
        s_server = startServer();
        launch("title=Session", "user=" + USER, "password=" + PASSWORD, "application_name=avworks",
               "path=a:127.0.0.1,p:1,c:0,s:\"Server 1\"");
        s_viewer = window(JFrameViewer.class);
        waitForPicture(s_server, s_viewer);
    }

    @AfterClass
    public static void stopSession()
    {
        s_viewer.dispose();
        s_server.stop();
        deletePreferenceFiles();
    }

    private static ApplianceSession session() throws Exception
    {
        Field f = JFrameViewer.class.getDeclaredField("m_applianceSession");
        f.setAccessible(true);
        return (ApplianceSession) f.get(s_viewer);
    }

    private static void waitForCommand(final int nCommand) throws Exception
    {
        waitFor("command " + Integer.toHexString(nCommand), new Callable<Boolean>()
        {
            public Boolean call() { return s_server.m_vCommands.contains(nCommand); }
        });
    }

    @Test
    public void loginShowsTheAppliancePicture() throws Exception
    {
        assertEquals(s_server.getPixel(300, 300) & 0xF8F8F8, viewerPixel(s_viewer, 300, 300));
        assertEquals(USER + ",100,0,1", s_server.m_vLogins.get(0));
    }

    @Test
    public void keysAndMouseReachTheAppliance() throws Exception
    {
        final JPanelAppliance panel = s_viewer.getPanelAppliance();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                long now = System.currentTimeMillis();
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_K, 'k', KeyEvent.KEY_LOCATION_STANDARD));
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_K, 'k', KeyEvent.KEY_LOCATION_STANDARD));
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, now, 0, 200, 150, 0, false));
            }
        });
        waitFor("key k typed", new Callable<Boolean>() { public Boolean call() { return s_server.getTypedText().contains("k"); } });
        waitFor("mouse moved", new Callable<Boolean>() { public Boolean call() { return s_server.getMouse()[0] > 0; } });
        final int[] mouse = s_server.getMouse();
        // the appliance's 640x480 picture comes scaled to the display area
        final int nWidth = session().getPersistentDataReference().getPanedWidth();
        final int nHeight = session().getPersistentDataReference().getPanedHeight();
        waitFor("marker shown", new Callable<Boolean>()
        {
            public Boolean call() { return viewerPixel(s_viewer, mouse[0] * nWidth / 640, mouse[1] * nHeight / 480) == 0xF8F800; }
        });
    }

    @Test
    public void viewRefreshColorAndScale() throws Exception
    {
        clickMenu(s_viewer, "Refresh");
        waitForCommand(0x0301);
        clickMenu(s_viewer, "Color 12 Bit");
        waitForCommand(0x0403);
        // the appliance's answer gives the session the depth set (the Color menu is enabled on it)
        waitFor("colour depth 12", new Callable<Boolean>()
        {
            public Boolean call() throws Exception { return session().getColorDepth() == 12; }
        });
        // the appliance sends its frames at the scaled size
        clickMenu(s_viewer, "1024x768");
        waitFor("scaled to 1024x768", new Callable<Boolean>()
        {
            public Boolean call() throws Exception { return session().getPersistentDataReference().getPanedWidth() == 1024
                && viewerPixel(s_viewer, 1000, 700) == (s_server.getPixel(620, 460) & 0xF8F8F8); }
        });
    }

    /**
     * The File menu's Capture To Clipboard is disabled on Linux; the toolbar button is not. Session
     * Options puts it on the toolbar, and the button puts the picture on the clipboard.
     */
    @Test
    public void sessionOptionsPutCaptureToClipboardOnTheToolbar() throws Exception
    {
        clickMenu(s_viewer, "Session Options");
        final JDialogSessionOptions options = window(JDialogSessionOptions.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = options.jTableMajorFunctions;
                for (int i = 0; i < table.getRowCount(); i++)
                    if (table.getValueAt(i, 1) instanceof MajorFunction
                        && ((MajorFunction) table.getValueAt(i, 1)).getFunctionCode() == MajorFunction.TOOLBAR_FUNCTION_CAPTURE_TO_CLIPBOARD)
                    {
                        table.setRowSelectionInterval(i, i);
                        table.setValueAt(Boolean.TRUE, i, 0);
                    }
                options.jButtonOK.doClick();
            }
        });
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection(""), null);
        final Field f = JFrameViewer.class.getDeclaredField("m_toolbar");
        f.setAccessible(true);
        waitFor("toolbar button Capture To Clipboard", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                final AbstractButton[] button = new AbstractButton[1];
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            button[0] = button((Container) f.get(s_viewer), "Capture To Clipboard");
                        }
                        catch (Exception e)
                        {
                            // the toolbar is being rebuilt: look again
                        }
                        if (button[0] != null)
                            button[0].doClick();
                    }
                });
                return button[0] != null;
            }
        });
        assertEquals(session().getPersistentDataReference().getPanedWidth(), ((Image) clipboard.getData(DataFlavor.imageFlavor)).getWidth(null));
    }

    /**
     * Virtual Media put on the toolbar builds no button here (VmSupported is off): the toolbar is
     * still built, with the macro buttons that follow it.
     */
    @Test
    public void toolbarIsBuiltWithAFunctionThatHasNoButton() throws Exception
    {
        final Field f = JFrameViewer.class.getDeclaredField("m_toolbar");
        f.setAccessible(true);
        final Object[] oldToolbar = new Object[1];
        clickMenu(s_viewer, "Session Options");
        final JDialogSessionOptions options = window(JDialogSessionOptions.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = options.jTableMajorFunctions;
                for (int i = 0; i < table.getRowCount(); i++)
                    if (table.getValueAt(i, 1) instanceof MajorFunction
                        && ((MajorFunction) table.getValueAt(i, 1)).getFunctionCode() == MajorFunction.TOOLBAR_FUNCTION_VIRTUAL_MEDIA)
                    {
                        table.setRowSelectionInterval(i, i);
                        table.setValueAt(Boolean.TRUE, i, 0);
                    }
                try
                {
                    oldToolbar[0] = f.get(s_viewer);
                }
                catch (IllegalAccessException e)
                {
                }
                options.jButtonOK.doClick();
            }
        });
        waitFor("toolbar button Macro Ctrl Alt Del", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                final boolean[] found = new boolean[1];
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            Object toolbar = f.get(s_viewer);
                            found[0] = toolbar != null && toolbar != oldToolbar[0] && button((Container) toolbar, "Macro Ctrl Alt Del") != null;
                        }
                        catch (IllegalAccessException e)
                        {
                        }
                    }
                });
                return found[0];
            }
        });
    }

    @Test
    public void captureToFileWritesJpeg() throws Exception
    {
        final File file = File.createTempFile("capture", ".jpg");
        file.delete();
        clickMenu(s_viewer, "Capture To File");
        final JFileChooser[] chooser = new JFileChooser[1];
        waitFor("file chooser", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w.isShowing() && component(w, JFileChooser.class) != null)
                        chooser[0] = component(w, JFileChooser.class);
                return chooser[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { chooser[0].setSelectedFile(file); chooser[0].approveSelection(); }
        });
        waitFor("capture file", new Callable<Boolean>() { public Boolean call() { return file.length() > 0; } });
        Thread.sleep(500);
        BufferedImage image = ImageIO.read(file);
        file.delete();
        assertEquals(session().getPersistentDataReference().getPanedWidth(), image.getWidth());
    }

    @Test
    public void automaticAndManualVideoAdjust() throws Exception
    {
        clickMenu(s_viewer, "Automatic Video Adjust");
        waitForCommand(0x0306);
        clickMenu(s_viewer, "Manual Video Adjust");
        final JDialogManualVideoAdjust adjust = window(JDialogManualVideoAdjust.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { adjust.jButtonBrightness.doClick(); adjust.jSliderVideo.setValue(100); }
        });
        waitForCommand(0x030c);
        adjust.dispose();
    }

    /** A value equal to the one just sent for another control is sent for the new control. */
    @Test
    public void manualVideoAdjustSendsTheSameValueForAnotherControl() throws Exception
    {
        clickMenu(s_viewer, "Manual Video Adjust");
        final JDialogManualVideoAdjust adjust = window(JDialogManualVideoAdjust.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { adjust.jButtonBrightness.doClick(); adjust.jSliderVideo.setValue(90); }
        });
        waitForCommand(0x030c);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { adjust.jButtonContrast.doClick(); adjust.jSliderVideo.setValue(90); }
        });
        waitForCommand(0x030d);
        adjust.dispose();
    }

    /** The phase an automatic adjust leaves on the appliance is not sent back rounded to the Fine slider's steps. */
    @Test
    public void automaticAdjustInManualVideoAdjustKeepsTheAdjustedPhase() throws Exception
    {
        clickMenu(s_viewer, "Manual Video Adjust");
        final JDialogManualVideoAdjust adjust = window(JDialogManualVideoAdjust.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { adjust.jButtonImageFine.doClick(); } });
        Field f = VideoServer.class.getDeclaredField("m_asVideoSettings");
        f.setAccessible(true);
        final short[] settings = (short[]) f.get(s_server);
        settings[5] = 100; // the phase the appliance's automatic adjust finds
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { adjust.jButtonAutoVideoAdjust.doClick(); } });
        waitFor("slider at the adjusted phase", new Callable<Boolean>()
        {
            public Boolean call() { return adjust.jSliderVideo.getValue() == 12 && adjust.jSliderVideo.isEnabled(); }
        });
        Thread.sleep(2500);
        assertEquals(100, settings[5]);
        adjust.dispose();
    }

    /** A click on the slider's track beside the thumb moves it by one block. */
    @Test
    public void manualVideoAdjustTrackClickMovesTheSliderOneBlock() throws Exception
    {
        clickMenu(s_viewer, "Manual Video Adjust");
        final JDialogManualVideoAdjust adjust = window(JDialogManualVideoAdjust.class);
        final int[] moved = new int[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                adjust.jButtonImageCaptureWidth.doClick();
                JSlider slider = adjust.jSliderVideo;
                int nBefore = slider.getValue();
                int x = (nBefore < slider.getMaximum() / 2) ? slider.getWidth() - 5 : 5;
                long now = System.currentTimeMillis();
                slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, slider.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
                slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, now, 0, x, slider.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
                moved[0] = Math.abs(slider.getValue() - nBefore);
                moved[1] = (slider.getMaximum() - slider.getMinimum()) / 10;
            }
        });
        assertEquals(moved[1], moved[0]);
        adjust.dispose();
    }

    /** Input resolutions past 2400x2400 are ignored, and the appliance's later packets are still read. */
    @Test
    public void packetsAreReadAfterResolutionsAboveTheLimit() throws Exception
    {
        Method send = VideoServer.class.getDeclaredMethod("sendControl", int.class, byte[].class);
        send.setAccessible(true);
        for (int i = 0; i < 60; i++)
            send.invoke(s_server, 0x8200, new byte[] { 0x0A, 0x00, 0x0A, 0x00 }); // 2560x2560
        s_server.sendShareRequest("bob", 30);
        clickLater(window(JDialogShareResponse.class).jButtonCancel);
    }

    /** Sends a macro from the Macros menu, copies it in Configure Macros and creates a macro group. */
    @Test
    public void sendMacroAndConfigureMacrosAndGroups() throws Exception
    {
        clickMenu(s_viewer, "Macro Ctrl Alt Del");
        waitFor("Ctrl Alt Del", new Callable<Boolean>() { public Boolean call() { return s_server.m_vKeysPressed.contains(0x4c); } });

        clickMenu(s_viewer, "Configure Macros");
        final JDialogMacros macros = window(JDialogMacros.class);
        // copy a macro that is off the toolbar: the list's order changes from run to run, and the
        // copy of one on it would go on the toolbar too, an 11th button for the toolbar tests
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < macros.jListMacros.getModel().getSize(); i++)
                    if ("Macro Alt Enter".equals(macros.jListMacros.getModel().getElementAt(i).toString()))
                        macros.jListMacros.setSelectedIndex(i);
            }
        });
        clickLater(macros.jButtonCopy);
        final JDialogCopy copy = window(JDialogCopy.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { copy.jTextFieldName.setText("Copied macro"); copy.jButtonOK.doClick(); }
        });
        clickLater(macros.jButtonClose);
        assertTrue(session().getPersistentDataReference().doesMacroNameExist("Copied macro"));

        clickMenu(s_viewer, "Configure Macro Groups");
        final JDialogMacroGroups groups = window(JDialogMacroGroups.class);
        clickLater(button(groups, "Create"));
        final JDialogCreateEditMacroGroup group = window(JDialogCreateEditMacroGroup.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { component(group, JTextField.class).setText("Ops"); button(group, "OK").doClick(); }
        });
        clickLater(button(groups, "Close"));
        assertTrue(session().getPersistentDataReference().doesMacroGroupNameExist("Ops"));
    }

    @Test
    public void shareRequestAndPreemptionWarningFromTheAppliance() throws Exception
    {
        s_server.sendShareRequest("bob", 30);
        JDialogShareResponse share = window(JDialogShareResponse.class);
        share.jButtonOK.doClick();
        waitFor("share response", new Callable<Boolean>() { public Boolean call() { return !s_server.m_vShareResponses.isEmpty(); } });
        s_server.sendPreemptWarning("bob", 30);
        window(JDialogPreemptWarning.class).dispose();
    }

    @Test
    public void powerControlClosedByItsWindowOrEscStopsPolling() throws Exception
    {
        final JDialogPowerControl[] dlgs = new JDialogPowerControl[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    dlgs[0] = new JDialogPowerControl(s_viewer, session());
                    dlgs[0].setVisible(true);
                    dlgs[0].dispatchEvent(new WindowEvent(dlgs[0], WindowEvent.WINDOW_CLOSING));
                    dlgs[1] = new JDialogPowerControl(s_viewer, session());
                    dlgs[1].setVisible(true);
                    dlgs[1].actionPerformed(new ActionEvent(dlgs[1], 0, JDialogPowerControl.ESCAPE_KEY));
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        for (final JDialogPowerControl dlg : dlgs)
            waitFor("power poller stopped", 10000, new Callable<Boolean>() { public Boolean call() { return !dlg.m_threadPowerStatus.isAlive(); } });
    }

    @Test
    public void resyncMouseDsrResetSendsTheMouseEnableCommand() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    JDialogResyncMouseDSR dlg = new JDialogResyncMouseDSR(s_viewer, session());
                    dlg.jCheckBoxResetMouseConnection.setSelected(true);
                    dlg.jButtonOK.doClick();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        waitForCommand(0x0206);
    }

    @Test
    public void fourBytePacketLengthReadsBackWhole()
    {
        PacketProtocolAERP packet = new PacketProtocolAERP(false);
        packet.setPacketLength(70000);
        assertEquals(70000, packet.getPacketLength());
        assertEquals(70000, packet.getData().getPacketLength());
    }

    @Test
    public void macroWithCommasInNameAndKeyCapReadsBack() throws Exception
    {
        KeyboardMacro macro = new KeyboardMacro("MACRO_1", "Copy, paste", new KeyStroke[] {
            new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK, 0x36, ","),
            new KeyStroke(KeyStroke.STROKE_TYPE_MAKE_AND_BREAK, 0x3A, "F1") }, -1, false, "en");
        KeyboardMacro read = new KeyboardMacro("MACRO_1", macro.getStorageString(), false);
        assertEquals("Copy, paste", read.getName());
        assertEquals(2, read.getKeyStrokes().length);
        assertEquals(",", read.getKeyStrokes()[0].toString());
    }

    @Test
    public void pathOptionsFollowedByOthersAreRead() throws Exception
    {
        DSPath path = new DSPath("a:127.0.0.1,p:1,f:video,m:ppp,b:disable,s:\"Server 1\"", "");
        assertTrue(path.isVideoEncryptionEnabled());
        assertTrue(path.isPPPEnabled());
        assertFalse(path.showToolbar());
    }

    @Test
    public void helpAbout() throws Exception
    {
        clickMenu(s_viewer, "About DS Video Viewer");
        window(JDialogAbout.class).dispose();
    }
}
