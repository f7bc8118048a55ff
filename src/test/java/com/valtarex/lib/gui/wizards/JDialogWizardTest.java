package com.valtarex.lib.gui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JDialogWizardTest {

    static class Page extends JPanelWizardTemplate {
        volatile int m_nActivated = 0;
        Page(JDialogWizard wizard, int nID) { super(wizard, nID, "Page " + nID); }
        public void onSetActive() { super.onSetActive(); m_nActivated++; }
    }

    private static void waitFor(Page page, int nActivated) throws InterruptedException {
        for (int i = 0; i < 100 && page.m_nActivated < nActivated; i++)
            Thread.sleep(50);
        assertEquals(nActivated, page.m_nActivated);
    }

    @Test
    public void nextAndBackMoveBetweenPages() throws Exception {
        JDialogWizard wizard = new JDialogWizard();
        Page page1 = new Page(wizard, 1);
        Page page2 = new Page(wizard, 2);
        wizard.addInteriorPage("One", "first", null, page1);
        wizard.addInteriorPage("Two", "second", null, page2);
        wizard.showPage(1);
        wizard.setWizardButtons(11, false);

        wizard.jButtonNextFinDone.doClick();
        waitFor(page2, 1);
        assertEquals(1, wizard.getPreviousPageID());

        wizard.setWizardButtons(11, false);
        wizard.jButtonBack.doClick();
        waitFor(page1, 2);
        assertEquals(JDialogWizard.INVALID_PAGE_ID, wizard.getPreviousPageID());
        assertTrue(!wizard.isCanceled());
        wizard.dispose();
    }

    static class StayPage extends Page {
        volatile int m_nNext = 0, m_nBack = 0;
        StayPage(JDialogWizard wizard, int nID) { super(wizard, nID); }
        public int onNext() {
            m_nNext++;
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            return getID();
        }
        public int onBack() { m_nBack++; return getID(); }
    }

    private static void settle() throws Exception {
        Thread.sleep(500);                        // the worker thread ends
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void doubleClickOnNextRunsOnNextOnce() throws Exception {
        final JDialogWizard wizard = new JDialogWizard();
        StayPage page = new StayPage(wizard, 1);
        wizard.addInteriorPage("One", "first", null, page);
        wizard.showPage(1);
        wizard.setWizardButtons(11, false);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                wizard.jButtonNextFinDone.doClick(0);
                wizard.jButtonNextFinDone.doClick(0);
            }
        });
        settle();
        assertEquals(1, page.m_nNext);
        assertTrue(wizard.jButtonNextFinDone.isEnabled());
        wizard.dispose();
    }

    @Test
    public void backRefusedByPageKeepsButtonsEnabled() throws Exception {
        JDialogWizard wizard = new JDialogWizard();
        StayPage page = new StayPage(wizard, 1);
        wizard.addInteriorPage("One", "first", null, page);
        wizard.showPage(1);
        wizard.setWizardButtons(11, false);

        wizard.jButtonBack.doClick();
        settle();
        assertEquals(1, page.m_nBack);
        assertTrue(wizard.jButtonBack.isEnabled());
        assertTrue(wizard.jButtonNextFinDone.isEnabled());
        assertTrue(wizard.jButtonCancel.isEnabled());
        wizard.dispose();
    }
}
