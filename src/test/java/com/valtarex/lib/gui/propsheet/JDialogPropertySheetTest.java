package com.valtarex.lib.gui.propsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.Test;

public class JDialogPropertySheetTest {

    static class Page extends JPanel implements InterfacePropertySheetPanel {
        boolean m_bValid = true;
        int m_nApply, m_nOk, m_nDestroy;
        public String getTitle() { return "Page"; }
        public String getTooltip() { return null; }
        public ImageIcon getIcon() { return null; }
        public boolean onInit() { return true; }
        public void onSetActive() {}
        public boolean isPageValid() { return m_bValid; }
        public boolean onApply() { m_nApply++; return true; }
        public boolean onOk() { m_nOk++; return true; }
        public void onHelp() {}
        public void onDestroy() { m_nDestroy++; }
    }

    @Test
    public void applyAndOkReachEveryPage() {
        JDialogPropertySheet sheet = new JDialogPropertySheet(null, "Sheet");
        Page page1 = new Page();
        Page page2 = new Page();
        sheet.addPage(page1);
        sheet.addPage(page2);
        assertTrue(sheet.onInit());
        assertFalse(sheet.m_jbApply.isEnabled());

        sheet.setApplyButtonEnabled(true);            // as a page does when edited
        sheet.m_jbApply.doClick();
        assertEquals(1, page1.m_nApply);
        assertEquals(1, page2.m_nApply);
        assertFalse(sheet.m_jbApply.isEnabled());

        page2.m_bValid = false;                       // an invalid page keeps the sheet open
        sheet.m_jbOk.doClick();
        assertEquals(0, page1.m_nOk);
        assertEquals(1, sheet.m_jtpPages.getSelectedIndex());

        page2.m_bValid = true;
        sheet.m_jbOk.doClick();
        assertEquals(1, page1.m_nOk);
        assertEquals(1, page2.m_nOk);
        assertEquals(1, page1.m_nDestroy);
        assertEquals(1, page2.m_nDestroy);
    }
}
