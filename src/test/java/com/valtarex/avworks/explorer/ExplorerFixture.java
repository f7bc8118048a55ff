package com.valtarex.avworks.explorer;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Starts the explorer once per test JVM, the way its main does, against a fresh database in a
 * temporary home directory, and gives the tests small helpers to drive its windows.
 */
final class ExplorerFixture
{
    private static JFrameExplorer s_frame = null;

    static synchronized JFrameExplorer frame() throws Exception
    {
        if (s_frame == null)
        {
            File home = Files.createTempDirectory("explorer-home").toFile();
            System.setProperty("user.home", home.getPath());
            JFrameExplorer.main(new String[0]);
            Field f = JFrameExplorer.class.getDeclaredField("m_jframeexplorer");
            f.setAccessible(true);
            s_frame = (JFrameExplorer) f.get(null);
        }
        return s_frame;
    }

    /** Clicks a button or menu item on the event thread without waiting for a modal dialog it opens. */
    static void clickLater(final AbstractButton b)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    static void clickAndWait(final AbstractButton b) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
    }

    static void until(Callable<Boolean> c) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            Thread.sleep(100);
        }
    }

    /** Waits for a showing window of the given class and returns it. */
    static <T extends Window> T window(final Class<T> c) throws Exception
    {
        final Object[] found = new Object[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (c.isInstance(w) && w.isShowing()) { found[0] = w; return true; }
                return false;
            }
        });
        return c.cast(found[0]);
    }

    /** Finds a button by its text inside a container. */
    static AbstractButton button(Container c, String text)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
                return (AbstractButton) comp;
            if (comp instanceof Container)
            {
                AbstractButton b = button((Container) comp, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** Selects the first tree node of the given node type; false if there is none yet. */
    static boolean selectNode(final JTree tree, final int nType, final String szName) throws Exception
    {
        final boolean[] ok = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (o instanceof GspTreeNodeInfo && ((GspTreeNodeInfo) o).getType() == nType
                    && (szName == null || szName.equals(((GspTreeNodeInfo) o).getName())))
                {
                    tree.setSelectionRow(row);
                    ok[0] = true;
                    return;
                }
            }
        }});
        return ok[0];
    }
}
