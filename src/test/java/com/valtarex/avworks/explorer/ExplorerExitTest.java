package com.valtarex.avworks.explorer;

import static com.valtarex.avworks.explorer.ExplorerFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtarex.avworks.services.AVWorksWindowManager;
import java.security.Permission;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** File ▸ Exit (it ends the program, so it has a JVM of its own). */
public class ExplorerExitTest
{
    @Test
    public void exitClosesTheViewersAndEndsTheProgram() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        final ExplorerToolsTest.Viewer viewer = new ExplorerToolsTest.Viewer("Video Exit");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            viewer.setVisible(true);
            AVWorksWindowManager.registerWindow("videoExit", "Video Exit", 4, viewer);
        }});
        final Vector<Integer> vExits = new Vector<Integer>();
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission perm) { }
            public void checkExit(int nStatus) { vExits.add(nStatus); throw new SecurityException("exit " + nStatus); }
        });
        try
        {
            clickAndWait(fe.jMenuItemFileExit);
            until(new Callable<Boolean>() { public Boolean call() { return !vExits.isEmpty(); } });
        }
        finally
        {
            System.setSecurityManager(null);
        }
        assertEquals(0, (int) vExits.get(0));
        assertFalse(viewer.isDisplayable());
        assertFalse(fe.isDisplayable());
    }
}
