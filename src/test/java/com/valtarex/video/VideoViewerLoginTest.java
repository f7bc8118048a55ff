package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valtarex.lib.gui.dialogs.JDialogLogin;

import standin.VideoServer;

/**
 * The logins the viewer offers besides given credentials: through its login dialog, and the
 * connection-mode dialog when the channel is in use; Exit, Full Screen and scan mode with an
 * interactive session opened from a thumbnail.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoViewerLoginTest
{
    VideoServer m_server;

    @Before
    public void startServer() throws Exception
    {
        m_server = ViewerTestSupport.startServer();
    }

    @After
    public void stopServer()
    {
        m_server.stop();
        deletePreferenceFiles();
    }

    /**
     * Started from the command line with no application_name, the program ends the VM when its
     * last session closes: the exit is trapped so the test runner's VM stays up. Runs first in the
     * class's own VM (the other tests set application_name=avworks, which never exits, and leave
     * sessions behind).
     */
    @Test
    public void dialogLoginThenExitEndsTheProgram() throws Exception
    {
        final Vector<Integer> vExits = new Vector<Integer>();
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission perm) { }
            public void checkExit(int nStatus) { vExits.add(nStatus); throw new SecurityException("exit " + nStatus); }
        });
        try
        {
            launch("title=Dialog", "path=a:127.0.0.1,p:2,c:0,s:\"Server 2\"");
            final JDialogLogin dlg = window(JDialogLogin.class);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    component(dlg, JTextField.class).setText(USER);
                    component(dlg, JPasswordField.class).setText(PASSWORD);
                    button(dlg, "OK").doClick();
                }
            });
            final JFrameViewer viewer = window(JFrameViewer.class);
            assertTrue(m_server.m_vLogins.contains(USER + ",100,0,2"));
            clickMenu(viewer, "Exit");
            waitFor("program exits", new Callable<Boolean>() { public Boolean call() { return vExits.contains(0); } });
        }
        finally
        {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void preemptsBusyChannelThenFullScreen() throws Exception
    {
        m_server.setChannelOwner("bob");
        launch("title=Busy", "user=" + USER, "password=" + PASSWORD, "application_name=avworks",
               "path=a:127.0.0.1,p:3,c:0,e:1,s:\"Server 3\"");
        final JDialogConnectionMode dlg = window(JDialogConnectionMode.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { dlg.jRadioButtonPreempt.setSelected(true); dlg.jButtonOK.doClick(); }
        });
        final JFrameViewer viewer = window(JFrameViewer.class);
        assertEquals(USER + ",102,6,3", m_server.m_vLogins.lastElement());
        waitForPicture(m_server, viewer);
        // full screen shows the picture and its toolbar once the appliance tells the new size, and
        // the window it replaced is gone; the same menu item gives the normal window back
        clickMenu(viewer, "   Full Screen");
        final JFrameFullScreen full = window(JFrameFullScreen.class);
        waitFor("full screen picture", new Callable<Boolean>() { public Boolean call() {
            return full.getPanelAppliance().isShowing() && !viewer.isDisplayable(); } });
        clickMenu(full, "   Full Screen");
        waitFor("normal window", new Callable<Boolean>() { public Boolean call() { return !full.isShowing(); } });
        // back in the window, a click on the picture gives it the keys typed
        final JPanelAppliance panel = window(JFrameViewer.class).getPanelAppliance();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            }
        });
        waitFor("picture focused", new Callable<Boolean>() { public Boolean call() { return panel.isFocusOwner(); } });
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_Q);
        robot.keyRelease(KeyEvent.VK_Q);
        waitFor("key q typed", new Callable<Boolean>() { public Boolean call() { return m_server.getTypedText().contains("q"); } });
        window(JFrameViewer.class).dispose();
    }

    /**
     * The wait between servers is set to the shortest the frame allows (5 s, as its Preferences
     * dialog does) instead of the stored 30 s default, so both thumbnails come within 20 s.
     */
    @Test
    public void scanModeCyclesThumbnailsThenOpensAnInteractiveSession() throws Exception
    {
        launch("title=Scan", "user=" + USER, "password=" + PASSWORD, "application_name=avworks", "mode=scan",
               "path=a:127.0.0.1,p:4,c:0,s:\"Server 4\"", "path=a:127.0.0.1,p:5,c:0,s:\"Server 5\"");
        final JFrameThumbnail thumbnails = window(JFrameThumbnail.class);
        thumbnails.m_nSecondsBetweenServers = 5;
        waitFor("both servers scanned", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return m_server.m_vLogins.contains(USER + ",100,0,4") && m_server.m_vLogins.contains(USER + ",100,0,5");
            }
        });
        final JPanelAppliance thumbnail = component(thumbnails.m_appliancePanels[0], JPanelAppliance.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                thumbnail.dispatchEvent(new MouseEvent(thumbnail, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 2, false));
            }
        });
        JFrameViewer viewer = window(JFrameViewer.class, "Server 4");
        assertEquals(USER + ",100,0,4", m_server.m_vLogins.lastElement());
        viewer.dispose();
        thumbnails.dispatchEvent(new WindowEvent(thumbnails, WindowEvent.WINDOW_CLOSING));
        waitFor("scan ends", new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (Thread t : Thread.getAllStackTraces().keySet())
                    if (t.getName().equals("Scan Mode Thread"))
                        return false;
                return true;
            }
        });
    }

    /** An argument without '=' (here a bare word) is left out of the launch properties. */
    @Test
    public void viewerStartsWithAnArgumentWithoutEqualsSign() throws Exception
    {
        launch("title=Bare", "debug", "user=" + USER, "password=" + PASSWORD, "application_name=avworks",
               "path=a:127.0.0.1,p:10,c:0,s:\"Server 10\"");
        JFrameViewer viewer = window(JFrameViewer.class, "Bare");
        assertEquals(USER + ",100,0,10", m_server.m_vLogins.lastElement());
        viewer.dispose();
    }

    /**
     * The scan thread that sees the window closing ends the panels before the close handler
     * reaches them: the handler still finishes, so the frame leaves the list of open scan windows.
     */
    @Test
    public void scanWindowClosedAfterTheScanEndedLeavesTheList() throws Exception
    {
        launch("title=Closing", "user=" + USER, "password=" + PASSWORD, "application_name=avworks", "mode=scan",
               "path=a:127.0.0.1,p:6,c:0,s:\"Server 6\"", "path=a:127.0.0.1,p:7,c:0,s:\"Server 7\"");
        final JFrameThumbnail thumbnails = window(JFrameThumbnail.class, "Closing");
        thumbnails.m_nSecondsBetweenServers = 5;
        thumbnails.setClosing(true);
        waitFor("panels ended", 60000, new Callable<Boolean>()
        {
            public Boolean call() { return thumbnails.m_appliancePanels[1] == null; }
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run() { thumbnails.dispatchEvent(new WindowEvent(thumbnails, WindowEvent.WINDOW_CLOSING)); }
        });
        assertFalse(JFrameThumbnail.getJFrameThumbnailList().contains(thumbnails));
    }
}
