package com.valtarex.video;

import static com.valtarex.video.ViewerTestSupport.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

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
