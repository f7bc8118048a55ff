package com.valtarex.lib.gui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
