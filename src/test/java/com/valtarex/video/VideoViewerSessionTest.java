package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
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
        waitFor("picture", new Callable<Boolean>()
        {
            public Boolean call() { return viewerPixel(5, 5) == (s_server.getPixel(5, 5) & 0xF8F8F8); }
        });
    }

    @AfterClass
    public static void stopSession()
    {
        s_viewer.dispose();
        s_server.stop();
        deletePreferenceFiles();
    }

    private static int viewerPixel(int x, int y)
    {
        BufferedImage image = s_viewer.getPanelAppliance().getBufferedImage();
        return image == null ? -1 : image.getRGB(x, y) & 0xF8F8F8;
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
        assertEquals(s_server.getPixel(300, 300) & 0xF8F8F8, viewerPixel(300, 300));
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
        waitFor("marker shown", new Callable<Boolean>()
        {
            public Boolean call() { return viewerPixel(mouse[0], mouse[1]) == 0xF8F800; }
        });
    }

    @Test
    public void viewRefreshColorAndScale() throws Exception
    {
        clickMenu(s_viewer, "Refresh");
        waitForCommand(0x0301);
        clickMenu(s_viewer, "Color 12 Bit");
        waitForCommand(0x0403);
        clickMenu(s_viewer, "1024x768");
        final java.lang.reflect.Field f = JFrameViewer.class.getDeclaredField("m_applianceSession");
        f.setAccessible(true);
        waitFor("scaled to 1024x768", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return ((ApplianceSession) f.get(s_viewer)).getPersistentDataReference().getPanedWidth() == 1024;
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
        assertEquals(640, image.getWidth());
    }

    @Test
    public void videoAdjustAndSessionOptions() throws Exception
    {
        clickMenu(s_viewer, "Automatic Video Adjust");
        waitForCommand(0x0306);
        clickMenu(s_viewer, "Manual Video Adjust");
        window(JDialogManualVideoAdjust.class).dispose();
        clickMenu(s_viewer, "Session Options");
        window(JDialogSessionOptions.class).dispose();
    }

    @Test
    public void sendMacroAndConfigureMacros() throws Exception
    {
        clickMenu(s_viewer, "Macro Ctrl Alt Del");
        waitFor("Ctrl Alt Del", new Callable<Boolean>() { public Boolean call() { return s_server.m_vKeysPressed.contains(0x4c); } });
        clickMenu(s_viewer, "Configure Macros");
        window(JDialogMacros.class).dispose();
        clickMenu(s_viewer, "Configure Macro Groups");
        window(JDialogMacroGroups.class).dispose();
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
    public void helpAbout() throws Exception
    {
        clickMenu(s_viewer, "About DS Video Viewer");
        window(JDialogAbout.class).dispose();
    }
}
