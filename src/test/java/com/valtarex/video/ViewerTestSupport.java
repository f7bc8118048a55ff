package com.valtarex.video;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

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
        return window(cls, "");
    }

    /** A showing window of the class whose (frame) title contains szTitle. */
    static <T extends Window> T window(final Class<T> cls, final String szTitle) throws Exception
    {
        final Window[] found = new Window[1];
        waitFor(cls.getSimpleName() + " " + szTitle, new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (Window w : Window.getWindows())
                    if (cls.isInstance(w) && w.isShowing() && (!(w instanceof Frame) || ((Frame) w).getTitle().contains(szTitle)))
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

    /** The button or menu item in c whose text or tool tip is szText. */
    static AbstractButton button(Container c, String szText)
    {
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children)
        {
            if (child instanceof AbstractButton && (szText.equals(((AbstractButton) child).getText()) || szText.equals(((AbstractButton) child).getToolTipText())))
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

    /** Clicks the button on the event thread without waiting (for buttons that open a modal dialog). */
    static void clickLater(final AbstractButton button)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
    }

    /**
     * Clicks (on the event thread, without waiting for the action) the item of one of the
     * toolbar's menus (File, View, Macros, Tools, Help) of a viewer or full screen window named
     * szText, once the toolbar has built it.
     * The item is looked up and clicked in one event, so it belongs to the toolbar shown then
     * (the window replaces its toolbar when the video size changes).
     */
    static void clickMenu(final Window viewer, final String szText) throws Exception
    {
        final Field f = viewer.getClass().getDeclaredField("m_toolbar");
        f.setAccessible(true);
        final AtomicBoolean clicked = new AtomicBoolean();
        waitFor("menu item " + szText, new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                final CountDownLatch looked = new CountDownLatch(1);
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        AbstractButton item = null;
                        try
                        {
                            Object toolbar = f.get(viewer);
                            // a toolbar taken out of the window is being torn down for a new one
                            item = (toolbar == null || ((Component) toolbar).getParent() == null ? null : menuItem(toolbar, szText));
                        }
                        catch (IllegalAccessException e)
                        {
                        }
                        clicked.set(item != null);
                        looked.countDown();
                        if (item != null)
                            item.doClick();
                    }
                });
                looked.await();
                return clicked.get();
            }
        });
    }

    /** Waits until the viewer shows the stand-in's picture. */
    static void waitForPicture(final VideoServer server, final JFrameViewer viewer) throws Exception
    {
        waitFor("picture", new Callable<Boolean>()
        {
            public Boolean call() { return viewerPixel(viewer, 5, 5) == (server.getPixel(5, 5) & 0xF8F8F8); }
        });
    }

    /** RGB of a pixel the viewer shows, cut to the 5 bits a colour the video carries. */
    static int viewerPixel(JFrameViewer viewer, int x, int y)
    {
        java.awt.image.BufferedImage image = viewer.getPanelAppliance().getBufferedImage();
        return image == null ? -1 : image.getRGB(x, y) & 0xF8F8F8;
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
     * launchers name theirs with a Windows folder prefix, e.g. "NEC\\avctVideoUser.dat"; scan mode
     * without a device keeps its own in "-0--0.dat"), and the empty folder GlacierD makes for them.
     */
    static void deletePreferenceFiles()
    {
        for (File f : new File(".").listFiles())
            if (f.getName().endsWith(".dat") && (f.getName().contains("127.0.0.1-") || f.getName().contains("avctVideo") || f.getName().startsWith("-0-")))
                f.delete();
        new File("Valtarex").delete();
    }
}
