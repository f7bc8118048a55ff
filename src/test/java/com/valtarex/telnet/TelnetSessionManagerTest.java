package com.valtarex.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import org.junit.Test;

public class TelnetSessionManagerTest
{
    static JFrameTelnet frameFor(String szAddress)
    {
        for (Window w : Window.getWindows())
            if (w instanceof JFrameTelnet && w.isDisplayable() && ((JFrameTelnet) w).getTitle().startsWith(szAddress + " "))
                return (JFrameTelnet) w;
        return null;
    }

    /** An embedding program starts sessions, lists them, brings one to the front and closes them all. */
    @Test
    public void startListBringToFrontCloseAll() throws Exception
    {
        JFrameTelnetTest.Peer peer1 = new JFrameTelnetTest.Peer("one> ", false);
        JFrameTelnetTest.Peer peer2 = new JFrameTelnetTest.Peer("two> ", false);
        TelnetSessionManager.startTelnet("127.0.0.1", peer1.server.getLocalPort());
        for (int i = 0; i < 100 && TelnetSessionManager.getNumberActive() < 1; i++)
            Thread.sleep(100);
        TelnetSessionManager.startTelnet("localhost", peer2.server.getLocalPort());
        for (int i = 0; i < 100 && TelnetSessionManager.getNumberActive() < 2; i++)
            Thread.sleep(100);
        assertEquals(2, TelnetSessionManager.getNumberActive());
        String[] asList = TelnetSessionManager.getActiveList();
        Arrays.sort(asList);
        assertEquals("[127.0.0.1, localhost]", Arrays.toString(asList));
        assertTrue(TelnetSessionManager.isActive("localhost"));

        JFrameTelnet frame = frameFor("localhost");
        frame.setState(Frame.ICONIFIED);
        TelnetSessionManager.toFront("localhost");
        assertEquals(Frame.NORMAL, frame.getState());

        TelnetSessionManager.closeActiveSessions();
        assertEquals(0, TelnetSessionManager.getNumberActive());
        assertTrue(!frame.isVisible());
        assertTrue(!TelnetSessionManager.isActive("localhost"));
        peer1.server.close();
        peer2.server.close();
    }
}
