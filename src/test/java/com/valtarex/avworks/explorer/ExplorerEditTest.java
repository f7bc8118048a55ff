package com.valtarex.avworks.explorer;

import static com.valtarex.avworks.explorer.ExplorerFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Edit ▸ Delete, Rename and Assign To, from the menu, the task buttons and the unit popup. */
public class ExplorerEditTest
{
    private static void focus(final JComponent c) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.getTopLevelAncestor().setVisible(true); ((java.awt.Window) c.getTopLevelAncestor()).toFront(); c.requestFocus(); } });
        until(new Callable<Boolean>() { public Boolean call() {
            return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == c; } });
    }

    private static boolean inDatabase(String szName) throws Exception
    {
        for (UnitInfo ui : UnitsDb.getAllUnits())
            if (ui.getName().equals(szName))
                return true;
        return false;
    }

    @Test
    public void deleteWarnsThenDeletesTheSelectedServer() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Edit Delete", "Linux");
        selectUnit(fe, "Edit Delete");
        focus(fe.jTableUnitList);

        clickLater(fe.jMenuItemEditDelete);
        answer(fe, "Yes");

        listed(fe, "Edit Delete", false);
        assertFalse(inDatabase("Edit Delete"));
    }

    @Test
    public void deleteInAFolderOffersToRemoveTheUnitFromIt() throws Exception
    {
        JFrameExplorer fe = frame();
        int nFolder = CustomFoldersDb.add(0, "Keeps");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        ApplianceInfo ai = addAppliance("Folded", "KVM");
        listed(fe, "Folded", true);
        CustomFoldersDb.mapAppliance(nFolder, ai.getID());
        view(fe, fe.jRadioButtonMenuItemViewFolders);
        assertTrue(selectNode(fe.jTreeGroups, 14, "Keeps"));
        idle(fe);
        selectUnit(fe, "Folded");
        focus(fe.jTableUnitList);

        clickLater(fe.jMenuItemEditDelete);
        JDialogDeleteRemoveUnitsWarning warning = window(JDialogDeleteRemoveUnitsWarning.class);
        clickAndWait(warning.jButtonRemove);

        listed(fe, "Folded", false);
        assertFalse(CustomFoldersDb.isApplianceMapDefined(nFolder, ai.getID()));
        assertTrue(inDatabase("Folded"));
    }

    @Test
    public void deletingAFolderNodeWarnsThenRemovesIt() throws Exception
    {
        final JFrameExplorer fe = frame();
        CustomFoldersDb.add(0, "Doomed");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        view(fe, fe.jRadioButtonMenuItemViewFolders);
        focus(fe.jTextFieldSearch);
        clickNode(fe.jTreeGroups, 14, "Doomed");
        idle(fe);

        clickLater(fe.jMenuItemEditDelete);
        answer(fe, "Yes");
        idle(fe); // the explorer changes its tree off the event thread; the rows are read once it is done

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return !shown(fe.jTreeGroups, 14, "Doomed"); } });
        assertFalse(CustomFoldersDb.isNameDefined(0, "Doomed"));
    }

    @Test
    public void renamingAFolderNodeAfterOneClickRenamesIt() throws Exception
    {
        final JFrameExplorer fe = frame();
        CustomFoldersDb.add(0, "Before");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        view(fe, fe.jRadioButtonMenuItemViewFolders);
        focus(fe.jTextFieldSearch);
        clickNode(fe.jTreeGroups, 14, "Before");
        idle(fe);

        clickLater(fe.jMenuItemEditRename);
        JDialogRename dlg = window(JDialogRename.class);
        dlg.jTextFieldRename.setText("After");
        clickAndWait(dlg.jButtonOK);
        idle(fe);

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return shown(fe.jTreeGroups, 14, "After"); } });
        assertTrue(CustomFoldersDb.isNameDefined(0, "After"));
        assertFalse(CustomFoldersDb.isNameDefined(0, "Before"));
    }

    @Test
    public void renameRenamesTheSelectedUnit() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        addAppliance("Old Name", "KVM");
        selectUnit(fe, "Old Name");
        focus(fe.jTableUnitList);

        clickLater(fe.jMenuItemEditRename);
        JDialogRename dlg = window(JDialogRename.class);
        dlg.jTextFieldRename.setText("New Name");
        clickAndWait(dlg.jButtonOK);

        listed(fe, "New Name", true);
        assertTrue(inDatabase("New Name"));
        assertFalse(inDatabase("Old Name"));
    }

    @Test
    public void assignToTaskButtonPutsTheUnitInAFolder() throws Exception
    {
        JFrameExplorer fe = frame();
        int nFolder = CustomFoldersDb.add(0, "Target");
        // no site exists, so the dialog's tree starts empty
        UnitsDb.setCustomField1(UnitsDb.getAllUnits(), "");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        ApplianceInfo ai = addAppliance("Assignee", "KVM");
        selectUnit(fe, "Assignee");
        until(new Callable<Boolean>() { public Boolean call() {
            return button(fe.jPanelTaskButtons, "Assign To") != null; } });

        clickLater(button(fe.jPanelTaskButtons, "Assign To"));
        final JDialogAssignTo dlg = window(JDialogAssignTo.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            dlg.jComboBoxCategory.setSelectedIndex(2); } });
        clickNode(dlg.jTreeTarget, 14, "Target");
        clickAndWait(dlg.jButtonOK);

        assertTrue(CustomFoldersDb.isApplianceMapDefined(nFolder, ai.getID()));
    }

    @Test
    public void assigningAnApplianceToAFolderReportsTheFolder() throws Exception
    {
        JFrameExplorer fe = frame();
        int nFolder = CustomFoldersDb.add(0, "Reported");
        UnitsDb.setCustomField1(UnitsDb.getAllUnits(), "");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        ApplianceInfo ai = addAppliance("Reporter", "KVM");
        selectUnit(fe, "Reporter");
        until(new Callable<Boolean>() { public Boolean call() {
            return button(fe.jPanelTaskButtons, "Assign To") != null; } });

        clickLater(button(fe.jPanelTaskButtons, "Assign To"));
        final JDialogAssignTo dlg = window(JDialogAssignTo.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            dlg.jComboBoxCategory.setSelectedIndex(2); } });
        clickNode(dlg.jTreeTarget, 14, "Reported");
        clickAndWait(dlg.jButtonOK);

        assertTrue(dlg.m_bOK);
        assertTrue(CustomFoldersDb.isApplianceMapDefined(nFolder, ai.getID()));
        assertEquals(JDialogAssignTo.CATEGORY_FOLDER, dlg.m_nCustomFolderType);
        assertEquals(String.valueOf(nFolder), dlg.m_szFolderId);
    }

    @Test
    public void popupAssignToSetsTheCustomField() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        ApplianceInfo other = addAppliance("Site Holder", "KVM");
        UnitsDb.setCustomField1(new UnitInfo[] { other }, "West");
        final ApplianceInfo ai = addAppliance("Popup Unit", "KVM");
        selectUnit(fe, "Popup Unit");

        // Shift+F10 on the unit list shows the unit's popup menu
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            fe.jTableUnitList.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK))
                .actionPerformed(new ActionEvent(fe.jTableUnitList, 0, "showpopup")); } });
        final JPopupMenu[] popup = new JPopupMenu[1];
        until(new Callable<Boolean>() { public Boolean call() {
            popup[0] = showing(JPopupMenu.class);
            return popup[0] != null; } });
        clickLater(button(popup[0], "Assign To"));

        final JDialogAssignTo dlg = window(JDialogAssignTo.class);
        assertTrue(selectNode(dlg.jTreeTarget, 9, "West"));
        clickAndWait(dlg.jButtonOK);

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return "West".equals(AppliancesDb.getApplianceInfo(ai.getID()).getCustomField1()); } });
        assertEquals("West", fe.m_atmul.getRow(row(fe, "Popup Unit")).getCustomField1());
    }
}
