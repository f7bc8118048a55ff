package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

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
 * connection-mode dialog when the channel is in use; Exit, Full Screen and scan mode.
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
        JFrameViewer viewer = window(JFrameViewer.class);
        assertEquals(USER + ",102,6,3", m_server.m_vLogins.lastElement());
        clickMenu(viewer, "   Full Screen");
        window(JFrameFullScreen.class).dispose();
    }

    @Test
    public void scanModeCyclesThumbnails() throws Exception
    {
        launch("title=Scan", "user=" + USER, "password=" + PASSWORD, "application_name=avworks", "mode=scan",
               "path=a:127.0.0.1,p:4,c:0,s:\"Server 4\"", "path=a:127.0.0.1,p:5,c:0,s:\"Server 5\"");
        JFrameThumbnail thumbnails = window(JFrameThumbnail.class);
        waitFor("both servers scanned", 60000, new Callable<Boolean>()
        {
            public Boolean call()
            {
                return m_server.m_vLogins.contains(USER + ",100,0,4") && m_server.m_vLogins.contains(USER + ",100,0,5");
            }
        });
        thumbnails.dispose();
    }
}
