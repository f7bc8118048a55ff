package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.VideoServer;

/**
 * The OEM launchers start their own session against the stand-in (APCP first, then the AVSP login).
 */
public class VideoViewerOemTest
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

    private void launchAndConnect(final Class<?> launcher, int nPort) throws Exception
    {
        final String szTitle = launcher.getSimpleName();
        final String[] args = { "title=" + szTitle, "user=" + USER, "password=" + PASSWORD, "remote=true",
                                "path=a:127.0.0.1,p:" + nPort + ",c:0,s:\"" + szTitle + "\"" };
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Method main = launcher.getMethod("main", String[].class);
                    main.invoke(null, (Object) args);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        JFrameViewer viewer = window(JFrameViewer.class, szTitle);
        assertTrue(m_server.m_vLogins.lastElement().toString().startsWith(USER + ","));
        viewer.dispose();
    }

    /**
     * The launcher gives up, with its "No connection could be established" message, after one
     * login when the appliance refuses the video connection (status 1).
     */
    private void launchAndRefuseVideo(final Class<?> launcher, final String... args) throws Exception
    {
        int nLogins = m_server.m_vLogins.size();
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    launcher.getMethod("main", String[].class).invoke(null, (Object) args);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        final JOptionPane[] pane = new JOptionPane[1];
        waitFor(launcher.getSimpleName() + " failure message", new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && (pane[0] = component((Container) w, JOptionPane.class)) != null
                        && String.valueOf(pane[0].getMessage()).contains("No connection could be established"))
                        return true;
                return false;
            }
        });
        assertEquals(nLogins + 1, m_server.m_vLogins.size());
        SwingUtilities.getWindowAncestor(pane[0]).dispose();
    }

    @Test
    public void launchersGiveUpWhenTheVideoConnectionIsRefused() throws Exception
    {
        m_server.stop();
        m_server = new VideoServer("127.0.0.1", VideoServer.PORT_CONTROL, VideoServer.PORT_VIDEO + 1, USER, PASSWORD,
                VideoServer.sslContext(new File("stubs/standin/standin.p12"), "standin"));
        m_server.start();
        final ServerSocket ssVideo = new ServerSocket(VideoServer.PORT_VIDEO, 10, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        Socket s = ssVideo.accept();
                        new DataInputStream(s.getInputStream()).readFully(new byte[16]);
                        DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                        dos.writeInt(0);
                        dos.writeShort(0x0084);
                        dos.writeShort(16);
                        dos.write(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 });
                        dos.flush();
                        s.close();
                    }
                }
                catch (IOException e)
                {
                }
            }
        }).start();
        try
        {
            for (Class<?> launcher : new Class<?>[] { Stingray.class, Nec.class, GlacierD.class, Nautilus.class })
                launchAndRefuseVideo(launcher, "title=" + launcher.getSimpleName(), "user=" + USER, "password=" + PASSWORD, "remote=true",
                                     "path=a:127.0.0.1,p:3,c:0,s:\"" + launcher.getSimpleName() + "\"");
            launchAndRefuseVideo(videoViewer.class, "title=Viewer", "user=" + USER, "password=" + PASSWORD, "application_name=avworks",
                                 "path=a:127.0.0.1,p:3,c:0,s:\"Viewer\"");
        }
        finally
        {
            ssVideo.close();
        }
    }

    @Test
    public void necAndGlacierD() throws Exception
    {
        launchAndConnect(Nec.class, 6);
        launchAndConnect(GlacierD.class, 7);
    }

    @Test
    public void stingrayAndNautilus() throws Exception
    {
        launchAndConnect(Stingray.class, 8);
        launchAndConnect(Nautilus.class, 9);
    }
}
