package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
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

    /** Waits until the frame's busy glass pane is gone and the tree has its selection. */
    static void idle(final JFrameExplorer fe) throws Exception
    {
        for (int i = 0; i < 2; i++)
        {
            Thread.sleep(300);
            until(new Callable<Boolean>() { public Boolean call() {
                return !fe.getGlassPane().isVisible()
                    && (!fe.jTreeGroups.isShowing() || fe.jTreeGroups.getSelectionCount() > 0); } });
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

    /** Waits for a showing dialog owned by the given window (a message it shows). */
    static Window ownedBy(final Window owner) throws Exception
    {
        final Window[] found = new Window[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : owner.getOwnedWindows())
                    if (w.isShowing()) { found[0] = w; return true; }
                return false;
            }
        });
        return found[0];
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

    /** The row of the first tree node of the given node type and name (any name for null), or -1; on the event thread. */
    static int rowOf(JTree tree, int nType, String szName)
    {
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            if (o instanceof GspTreeNodeInfo && ((GspTreeNodeInfo) o).getType() == nType
                && (szName == null || szName.equals(((GspTreeNodeInfo) o).getName())))
                return row;
        }
        return -1;
    }

    /** Selects the first tree node of the given node type; false if there is none yet. */
    static boolean selectNode(final JTree tree, final int nType, final String szName) throws Exception
    {
        final boolean[] ok = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            int row = rowOf(tree, nType, szName);
            if (row >= 0)
            {
                tree.setSelectionRow(row);
                ok[0] = true;
            }
        }});
        return ok[0];
    }

    /** Whether the tree shows a node of the given node type and name; unlike selectNode it selects nothing. */
    static boolean shown(final JTree tree, final int nType, final String szName) throws Exception
    {
        final boolean[] ok = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { ok[0] = rowOf(tree, nType, szName) >= 0; }});
        return ok[0];
    }

    /** Clicks the first tree node of the given node type and name with the mouse, as a user does. */
    static void clickNode(final JTree tree, final int nType, final String szName) throws Exception
    {
        final java.awt.Rectangle[] rc = new java.awt.Rectangle[1];
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                int row = rowOf(tree, nType, szName);
                if (row >= 0)
                    rc[0] = tree.getRowBounds(row);
            }});
            return rc[0] != null; } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            java.awt.Rectangle r = rc[0];
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        }});
    }

    /** Puts an appliance in the database and announces it, as an NMM does when it adds one. */
    static ApplianceInfo addAppliance(String szName, String szType) throws Exception
    {
        ApplianceInfo ai = new ApplianceInfo(0, szName, szType, Integer.MAX_VALUE, ApplianceInfo.DEFAULT_ICON,
            "127.0.0.2", "public", "public", 1000000, true);
        ai.setID(AppliancesDb.add(ai));
        AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] { ai });
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        return ai;
    }

    /** Puts a server in the database and announces it, as an NMM does when it adds one. */
    static ServerInfo addServer(String szName, String szType) throws Exception
    {
        ServerInfo si = new ServerInfo(0, szName, szType, ServerInfo.DEFAULT_ICON, -1);
        si.setID(ServersDb.add(si));
        AVWorksEventBroadcaster.fireDatabaseServersAddedEvent(new UnitInfo[] { si });
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        return si;
    }

    /** The view row of the named unit in the unit table, or -1. */
    static int row(final JFrameExplorer fe, final String szName) throws Exception
    {
        final int[] n = { -1 };
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int r = 0; r < fe.jTableUnitList.getRowCount(); r++)
                if (szName.equals(fe.m_atmul.getRow(r).getName()))
                    n[0] = r;
        }});
        return n[0];
    }

    /** Waits for the named unit to be listed (or not) in the unit table. */
    static void listed(final JFrameExplorer fe, final String szName, final boolean bListed) throws Exception
    {
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return (row(fe, szName) >= 0) == bListed; } });
    }

    /** Selects the named unit's row once it is listed. */
    static void selectUnit(final JFrameExplorer fe, String szName) throws Exception
    {
        listed(fe, szName, true);
        final int r = row(fe, szName);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fe.jTableUnitList.setRowSelectionInterval(r, r); } });
    }

    /** Shows the given view through its View menu item and waits for it to settle. */
    static void view(JFrameExplorer fe, AbstractButton item) throws Exception
    {
        clickAndWait(item);
        idle(fe);
        if (fe.jTreeGroups.isShowing() && (selectNode(fe.jTreeGroups, 2, null) || selectNode(fe.jTreeGroups, 5, null)
            || selectNode(fe.jTreeGroups, 8, null) || selectNode(fe.jTreeGroups, 13, null)))
            idle(fe);
    }

    /**
     * Waits for a window owned by the given one that has a button of the given text to come up (to take
     * the focus), and presses it: a JOptionPane clears its answer when it is shown, so a press before is lost.
     */
    static void answer(final Window owner, final String szButton) throws Exception
    {
        final AbstractButton[] b = new AbstractButton[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : owner.getOwnedWindows())
                    if (w.isShowing() && w.isFocused() && (b[0] = button(w, szButton)) != null)
                        return true;
                return false;
            }
        });
        clickAndWait(b[0]);
    }

    /** A showing component of the given class in any window, or null. */
    static <T> T showing(Class<T> c)
    {
        for (Window w : Window.getWindows())
        {
            T t = find(w, c);
            if (t != null)
                return t;
        }
        return null;
    }

    private static <T> T find(java.awt.Component comp, Class<T> c)
    {
        if (c.isInstance(comp) && comp.isShowing())
            return c.cast(comp);
        if (comp instanceof Container)
            for (java.awt.Component child : ((Container) comp).getComponents())
            {
                T t = find(child, c);
                if (t != null)
                    return t;
            }
        return null;
    }
}
