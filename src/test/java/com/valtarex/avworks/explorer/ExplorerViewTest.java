package com.valtarex.avworks.explorer;

import static com.valtarex.avworks.explorer.ExplorerFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.nmm.common.NmmTestSupport;
import com.valtarex.avworks.nmm.generic.GenericAddApplianceWizard;
import com.valtarex.avworks.nmm.generic.JPanelAddWizardEnterApplianceName;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import java.util.concurrent.Callable;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.Test;

/** The views, the tree filtering the unit table, sorting, searching, type-ahead, properties and events. */
public class ExplorerViewTest
{
    private static int rootType(JFrameExplorer fe)
    {
        Object o = ((DefaultMutableTreeNode) fe.jTreeGroups.getModel().getRoot()).getUserObject();
        return o instanceof GspTreeNodeInfo ? ((GspTreeNodeInfo) o).getType() : -1;
    }

    @Test
    public void viewMenuAndViewSelectorChangeTheView() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewFolders);
        assertEquals(12, rootType(fe));
        assertTrue(fe.jLabelUnitSelectorPaneTitle.getText().startsWith("Folders"));

        // the view selector pane's button for the custom field view
        clickAndWait(button(fe.jPanelViewSelectorPane, fe.jRadioButtonMenuItemViewCF1.getText()));
        idle(fe);
        assertEquals(7, rootType(fe));
        assertTrue(fe.jRadioButtonMenuItemViewCF1.isSelected());
    }

    @Test
    public void treeSelectionFiltersTheUnitTableAndHeadersSortIt() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Alpha Box", "Unix");
        addServer("Beta Box", "Unix");
        addServer("Gamma Box", "Mainframe");
        listed(fe, "Gamma Box", true);
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        view(fe, fe.jRadioButtonMenuItemViewServers);

        assertTrue(selectNode(fe.jTreeGroups, 6, "Unix"));
        listed(fe, "Gamma Box", false);
        assertTrue(row(fe, "Alpha Box") >= 0 && row(fe, "Beta Box") >= 0);

        // the list starts sorted by name ascending: a press on the Name header reverses it, a second restores it
        final JTableHeader th = fe.jTableUnitList.getTableHeader();
        for (int i = 0; i < 2; i++)
        {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                th.dispatchEvent(new MouseEvent(th, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    5, 5, 1, false, MouseEvent.BUTTON1));
            }});
            final int n = i;
            until(new Callable<Boolean>() { public Boolean call() throws Exception {
                return (row(fe, "Alpha Box") < row(fe, "Beta Box")) == (n == 1); } });
        }
    }

    @Test
    public void aHeaderPressBeyondTheColumnsLeavesTheSortAndTheNextViewWorking() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Outside Press", "Beyond");
        listed(fe, "Outside Press", true);
        final JTableHeader th = fe.jTableUnitList.getTableHeader();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            th.dispatchEvent(new MouseEvent(th, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                th.getWidth() + 50, 5, 1, false, MouseEvent.BUTTON1));
        }});

        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        addServer("After Press", "Beyond");
        view(fe, fe.jRadioButtonMenuItemViewServers);
        listed(fe, "After Press", true);
    }

    @Test
    public void restoringSelectionsEndsAdjustingWhenTheLastUnitIsGone() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        final ServerInfo kept = addServer("Kept Selected", "Restored");
        listed(fe, "Kept Selected", true);
        final ServerInfo gone = new ServerInfo(Integer.MAX_VALUE - 1, "Never Listed", "Restored", ServerInfo.DEFAULT_ICON, -1);
        final boolean[] adjusting = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fe.m_atmul.selectUnits(java.util.Arrays.asList(new Object[] { kept, gone }));
            adjusting[0] = fe.jTableUnitList.getSelectionModel().getValueIsAdjusting();
        }});
        assertFalse(adjusting[0]);
        assertEquals(row(fe, "Kept Selected"), fe.jTableUnitList.getSelectedRow());
    }

    @Test
    public void searchFiltersTheUnitsAndClearResultsShowsThemAll() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Needle One", "Searchable");
        addServer("Haystack", "Searchable");
        listed(fe, "Haystack", true);

        SwingUtilities.invokeAndWait(new Runnable() { public void run() { fe.jTextFieldSearch.setText("Needle"); } });
        clickAndWait(fe.jButtonSearch);
        listed(fe, "Haystack", false);
        assertTrue(row(fe, "Needle One") >= 0);
        assertTrue(fe.jButtonClearResults.isVisible());

        clickAndWait(fe.jButtonClearResults);
        listed(fe, "Haystack", true);
        assertEquals("", fe.jTextFieldSearch.getText());
    }

    @Test
    public void typingInTheUnitListSelectsTheMatchingUnit() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Typed Target", "Keys");
        addServer("Tyrant", "Keys");
        listed(fe, "Tyrant", true);
        selectUnit(fe, "Tyrant");

        for (final char c : "typed".toCharArray())
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                fe.jTableUnitList.dispatchEvent(new KeyEvent(fe.jTableUnitList, KeyEvent.KEY_TYPED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }});
        assertEquals(row(fe, "Typed Target"), fe.jTableUnitList.getSelectedRow());
    }

    @Test
    public void propertiesShowsTheTabsAndStoresChanges() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        final ServerInfo si = addServer("Described", "Props");
        selectUnit(fe, "Described");

        clickLater(fe.jMenuItemViewProperties);
        com.valtarex.lib.gui.propsheet.JDialogPropertySheet sheet =
            window(com.valtarex.lib.gui.propsheet.JDialogPropertySheet.class);
        JTabbedPane tabs = showing(JTabbedPane.class);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++)
            pages.append(tabs.getComponentAt(i).getClass().getSimpleName().replace("JPanelProperties", "")).append('|');
        assertEquals("GeneralTab|NetworkTab|InformationTab|ConnectionsTab|TelnetTab|VNCTab|RDPTab|", pages.toString());

        JPanelPropertiesInformationTab info = (JPanelPropertiesInformationTab) tabs.getComponentAt(2);
        info.jTextAreaContact.setText("Jo Bloggs");
        clickAndWait(button(sheet, "OK"));

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return "Jo Bloggs".equals(ServersDb.getServerInfo(si.getID()).getContact()); } });
    }

    @Test
    public void addedUnitsOfANewTypeAppearInTheTreeAndTable() throws Exception
    {
        final JFrameExplorer fe = frame();
        addServer("Event Base", "Uneventful");
        addServer("Event Base 2", "Uneventful 2");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Event One", "Eventful");
        listed(fe, "Event One", true);
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return selectNode(fe.jTreeGroups, 6, "Eventful"); } });
        idle(fe);
        assertEquals(0, row(fe, "Event One"));
        assertEquals(1, fe.jTableUnitList.getRowCount());
    }

    @Test
    public void newGenericApplianceIsListedAtOnce() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        clickLater(fe.jMenuItemNewAppliance);
        final JDialogWizard main = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(main, NewApplianceWizard.WELCOME_PAGE, "Next");
        NmmTestSupport.next(main);
        NmmTestSupport.waitPage(main, NewApplianceWizard.PRODUCT_SELECT_PAGE, "Next");
        final JPanelNewWizardProductSel products = NmmTestSupport.find(main, JPanelNewWizardProductSel.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { products.jListVendor.setSelectedIndex(0); } });
        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                products.jListProduct.setSelectedValue("Generic Appliance", true); } });
            return products.jListProduct.getSelectedValue() != null; } });
        clickLater(button(main, "Next"));   // the product's own wizard runs inside this step

        until(new Callable<Boolean>() { public Boolean call() throws Exception { return !main.isShowing(); } });
        final JDialogWizard generic = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(generic, GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE, "Next");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            NmmTestSupport.find(generic, JTextFieldIPAddress.class).setText("localhost");
            NmmTestSupport.find(generic, JCheckBox.class).setSelected(false); } });   // no SNMP search
        NmmTestSupport.next(generic);
        NmmTestSupport.waitPage(generic, GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE, "Next");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            NmmTestSupport.find(NmmTestSupport.find(generic, JPanelAddWizardEnterApplianceName.class), JTextField.class)
                .setText("Typed Generic"); } });
        NmmTestSupport.next(generic);
        NmmTestSupport.waitPage(generic, GenericAddApplianceWizard.FINISH_PAGE, "Finish");
        NmmTestSupport.next(generic);

        listed(fe, "Typed Generic", true);
    }
}
