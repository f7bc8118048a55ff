package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import standin.StandIn;

/**
 * What the NMM tests share: the services started the way the explorer starts them (database in a
 * temporary home, products and NMM rows installed from the working directory's .dat files, NMMs
 * loaded by NmmDb), a stand-in appliance on loopback, a recorder program that stands for the
 * external viewers and browser, and steps to drive a wizard dialog.
 */
public final class NmmTestSupport
{
    public static Frame s_frame;

    /** Starts the services and loads the NMMs as the explorer does; returns the NMM with that ID. */
    public static InterfaceAVWorksNMM startNmm(int nNmmID) throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("nmm-home").toString());
        AVWorksService.start();
        DatabaseSession.verifyDatabaseStructure();
        InstallNewProducts.install();
        s_frame = new JFrame();
        NmmDb.loadNmms(s_frame);
        InterfaceAVWorksNMM nmm = NmmDb.getNmm(nNmmID);
        nmm.initialize();
        return nmm;
    }

    public static void stopServices()
    {
        AVWorksService.shutdown();
        s_frame.dispose();
    }

    /** A stand-in appliance on 127.0.0.1 served from the given seed lines (written beside its key). */
    public static StandIn startStandIn(String szSeed, int nHttpPort, int nHttpsPort) throws Exception
    {
        File dir = Files.createTempDirectory("standin").toFile();
        Files.copy(new File("stubs/standin/standin.p12").toPath(), new File(dir, "standin.p12").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        File seed = new File(dir, "seed.txt");
        Files.write(seed.toPath(), szSeed.getBytes("UTF-8"));
        StandIn standIn = new StandIn("127.0.0.1", seed.getPath(), nHttpPort, nHttpsPort);
        standIn.start();
        return standIn;
    }

    /** A program that appends its arguments as one line to the returned log file. */
    public static File recorder(File log) throws Exception
    {
        File script = File.createTempFile("recorder", ".sh");
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" >> " + log.getPath() + "\n").getBytes());
        script.setExecutable(true);
        return script;
    }

    public static String read(File f) throws Exception
    {
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    public static void until(Callable<Boolean> c) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            Thread.sleep(100);
        }
    }

    /** Runs a job that shows a modal wizard on its own thread; its result lands in the array. */
    public static Thread runLater(final Callable<Object> job, final Object[] result)
    {
        Thread t = new Thread(new Runnable() { public void run() {
            try { result[0] = job.call(); }
            catch (Throwable e) { result[0] = e; }
        }});
        t.start();
        return t;
    }

    /** The showing wizard dialog. */
    public static JDialogWizard wizard() throws Exception
    {
        final JDialogWizard[] found = new JDialogWizard[1];
        until(new Callable<Boolean>() { public Boolean call() {
            for (Window w : Window.getWindows())
                if (w instanceof JDialogWizard && w.isShowing()) { found[0] = (JDialogWizard) w; return true; }
            return false;
        }});
        return found[0];
    }

    /** Closes wizards a failed test left open. */
    public static void closeWizards() throws Exception
    {
        for (Window w : Window.getWindows())
            if (w instanceof JDialogWizard && w.isShowing())
                ((JDialogWizard) w).closeWizard(true);
    }

    public static int currentPage(JDialogWizard wizard) throws Exception
    {
        Field f = JDialogWizard.class.getDeclaredField("m_nCurrentPage");
        f.setAccessible(true);
        return f.getInt(wizard);
    }

    /** Waits for the page and for its Next/Finish button to be enabled with that text. */
    public static void waitPage(final JDialogWizard wizard, final int nPage, final String szButton) throws Exception
    {
        final JButton b = nextButton(wizard);
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return currentPage(wizard) == nPage && b.isEnabled() && b.getText().equals(szButton); } });
        // let the page's own onSetActive updates (queued on the event thread) land first
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /** Presses Next (or Finish) on the event thread. */
    public static void next(JDialogWizard wizard) throws Exception
    {
        final JButton b = nextButton(wizard);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
    }

    /** The first component of the class inside the container. */
    public static <T> T find(java.awt.Container c, Class<T> cls)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (cls.isInstance(comp))
                return cls.cast(comp);
            if (comp instanceof java.awt.Container)
            {
                T t = find((java.awt.Container) comp, cls);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static JButton nextButton(JDialogWizard wizard) throws Exception
    {
        Field f = JDialogWizard.class.getDeclaredField("jButtonNextFinDone");
        f.setAccessible(true);
        return (JButton) f.get(wizard);
    }
}
