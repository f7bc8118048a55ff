package com.valtarex.video;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import standin.VideoServer;

/**
 * Helpers of the viewer tests: the video stand-in on 127.0.0.1 (the viewer's fixed ports 2068 and
 * 8192, TLS with the stand-in's key), viewer starts through videoViewer.main and lookups of its
 * windows and toolbar menu items.
 */
class ViewerTestSupport
{
    static final String USER = "admin";
    static final String PASSWORD = "secret";

    static VideoServer startServer() throws Exception
    {
        VideoServer server = new VideoServer("127.0.0.1", VideoServer.PORT_CONTROL, VideoServer.PORT_VIDEO, USER, PASSWORD,
                VideoServer.sslContext(new File("stubs/standin/standin.p12"), "standin"));
        server.start();
        return server;
    }

    /** Runs videoViewer.main on its own thread (it returns when the session ends). */
    static void launch(final String... args)
    {
        new Thread(new Runnable() { public void run() { videoViewer.main(args); } }, "viewer").start();
    }

    static void waitFor(String szWhat, Callable<Boolean> condition) throws Exception
    {
        waitFor(szWhat, 30000, condition);
    }

    static void waitFor(String szWhat, long lTimeout, Callable<Boolean> condition) throws Exception
    {
        long lEnd = System.currentTimeMillis() + lTimeout;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > lEnd)
                throw new AssertionError("timed out waiting for " + szWhat);
            Thread.sleep(100);
        }
    }

    static <T extends Window> T window(final Class<T> cls) throws Exception
    {
        final Window[] found = new Window[1];
        waitFor(cls.getSimpleName(), new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (Window w : Window.getWindows())
                    if (cls.isInstance(w) && w.isShowing())
                        found[0] = w;
                return found[0] != null;
            }
        });
        return cls.cast(found[0]);
    }

    static <T extends Component> T component(Container c, Class<T> cls)
    {
        for (Component child : c.getComponents())
        {
            if (cls.isInstance(child))
                return cls.cast(child);
            if (child instanceof Container)
            {
                T t = component((Container) child, cls);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String szText)
    {
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children)
        {
            if (child instanceof AbstractButton && szText.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container)
            {
                AbstractButton b = button((Container) child, szText);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Clicks (on the event thread, without waiting for the action) the item of one of the
     * toolbar's menus (File, View, Macros, Tools, Help) named szText, once the toolbar has built it.
     */
    static void clickMenu(final JFrameViewer viewer, final String szText) throws Exception
    {
        final Field f = JFrameViewer.class.getDeclaredField("m_toolbar");
        f.setAccessible(true);
        final AbstractButton[] item = new AbstractButton[1];
        waitFor("menu item " + szText, new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                final Object toolbar = f.get(viewer);
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        item[0] = (toolbar == null ? null : menuItem(toolbar, szText));
                    }
                });
                return item[0] != null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() { public void run() { item[0].doClick(); } });
    }

    private static AbstractButton menuItem(Object toolbar, String szText)
    {
        try
        {
            for (Field fMenu : PanelToolbarNormal.class.getDeclaredFields())
            {
                if (!JPopupMenu.class.isAssignableFrom(fMenu.getType()))
                    continue;
                fMenu.setAccessible(true);
                JPopupMenu menu = (JPopupMenu) fMenu.get(toolbar);
                if (menu == null)
                    continue;
                for (PopupMenuListener l : menu.getPopupMenuListeners())
                    l.popupMenuWillBecomeVisible(new PopupMenuEvent(menu));
                AbstractButton b = button(menu, szText);
                if (b != null)
                    return b;
            }
        }
        catch (Exception e)
        {
            // the toolbar is being rebuilt: look again
        }
        return null;
    }

    /**
     * Removes the preference files the built-in storage writes in the working directory (the OEM
     * launchers name theirs with a Windows folder prefix, e.g. "NEC\\avctVideoUser.dat").
     */
    static void deletePreferenceFiles()
    {
        for (File f : new File(".").listFiles())
            if (f.getName().endsWith(".dat") && (f.getName().contains("127.0.0.1-") || f.getName().contains("avctVideo") || f.getName().startsWith("-0-")))
                f.delete();
    }
}
