package com.valtarex.avworks.explorer;

import static com.valtarex.avworks.explorer.ExplorerFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Tools ▸ Clear Login, Product Update, Help ▸ Contents and About, and the Window menu. */
public class ExplorerToolsTest
{
    @Test
    public void clearLoginForgetsTheCachedCredentials() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        CachedCredentials.setCredentials(new UsernamePassword("admin", "secret"));

        clickLater(fe.jMenuItemToolsClearLogin);
        answer(fe, "OK");

        assertEquals("", CachedCredentials.getUsername());
    }

    @Test
    public void productUpdateAndHelpContentsHandTheirUrlToTheBrowser() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        // the browser named in the options: a script that writes down the address it is given
        File dir = Files.createTempDirectory("explorer-browser").toFile();
        final File urls = new File(dir, "urls.txt");
        File browser = new File(dir, "browser.sh");
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + urls.getPath() + "\n").getBytes());
        browser.setExecutable(true);
        OptionsDb.setValue("BROWSER_USE_DEFAULT", false);
        OptionsDb.setValue("BROWSER_APPLICATION", browser.getPath());

        clickAndWait(fe.jMenuItemToolsProductUpdate);
        until(new Callable<Boolean>() { public Boolean call() { return urls.exists() && urls.length() > 0; } });
        idle(fe);
        clickAndWait(fe.jMenuItemHelpContentsIndex);
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return Files.readAllLines(urls.toPath()).size() == 2; } });

        assertEquals("http://localhost/update.html", Files.readAllLines(urls.toPath()).get(0));
        assertEquals("file://" + new File("help/menu_contents_and_index.htm").getAbsolutePath(),
            Files.readAllLines(urls.toPath()).get(1));
        OptionsDb.setValue("BROWSER_USE_DEFAULT", true);
    }

    @Test
    public void aboutShowsTheProduct() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        clickLater(fe.jMenuItemHelpAbout);
        JDialogAbout about = window(JDialogAbout.class);
        assertTrue(about.getTitle(), about.getTitle().contains(fe.getTitle()));
        clickAndWait(about.jButtonOK);
        idle(fe);
    }

    /** A viewer window as the NMMs register them: it takes the size the window manager gives it. */
    static class Viewer extends JFrame implements InterfaceWindowManager
    {
        Viewer(String szName) { super(szName); setSize(300, 200); }
        public Dimension inquireNewSize(Dimension d) { return d; }
        public void setNewSize(Rectangle r) { setBounds(r); }
        public boolean closeWindow() { dispose(); return true; }
    }

    @Test
    public void windowMenuListsTilesAndCascadesTheViewers() throws Exception
    {
        final JFrameExplorer fe = frame();
        idle(fe);
        final Viewer video = new Viewer("Video One");
        final Viewer telnet = new Viewer("Telnet One");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            video.setVisible(true);
            telnet.setVisible(true);
            AVWorksWindowManager.registerWindow("video1", "Video One", 4, video);
            AVWorksWindowManager.registerWindow("telnet1", "Telnet One", 5, telnet);
            fe.jMenuWindow.setSelected(true);   // the menu is built as it opens
            fe.jMenuWindow.setSelected(false);
        }});
        try
        {
            assertTrue(fe.jMenuItemWindowTile.isEnabled() && fe.jMenuItemWindowCascade.isEnabled());
            JMenuItem item = (JMenuItem) button(fe.jMenuWindow.getPopupMenu(), "Telnet One");
            assertTrue(button(fe.jMenuWindow.getPopupMenu(), "Video One") != null && item != null);

            clickAndWait(fe.jMenuItemWindowTile);
            until(new Callable<Boolean>() { public Boolean call() {
                return video.getY() == telnet.getY() && video.getWidth() == telnet.getWidth()
                    && Math.abs(video.getX() - telnet.getX()) == video.getWidth(); } });

            clickAndWait(fe.jMenuItemWindowCascade);
            until(new Callable<Boolean>() { public Boolean call() {
                return Math.abs(telnet.getX() - video.getX()) == 22 && Math.abs(telnet.getY() - video.getY()) == 22; } });
        }
        finally
        {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                video.dispose();
                telnet.dispose();
            }});
        }
    }
}
