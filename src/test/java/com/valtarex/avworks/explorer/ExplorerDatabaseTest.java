package com.valtarex.avworks.explorer;

import static com.valtarex.avworks.explorer.ExplorerFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** File ▸ Database ▸ Export, Save and Load, Tools ▸ Options, and dropping units on tree nodes. */
public class ExplorerDatabaseTest
{
    /** Answers the file chooser the job shows with the given file. */
    private static void choose(final File f) throws Exception
    {
        until(new Callable<Boolean>() { public Boolean call() { return showing(JFileChooserDialog.class) != null; } });
        final JFileChooserDialog fc = showing(JFileChooserDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fc.setSelectedFile(f);
            fc.approveSelection();
        }});
    }

    private static File temp(String szName) throws Exception
    {
        return new File(Files.createTempDirectory("explorer-db").toFile(), szName);
    }

    @Test
    public void exportWritesTheUnitsToACsvFile() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Exported Box", "Csv");
        listed(fe, "Exported Box", true);
        File f = temp("units.csv");

        clickLater(fe.jMenuItemDatabaseExport);
        choose(f);
        answer(fe, "OK");

        String sz = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(sz, sz.contains("Exported Box,"));
    }

    @Test
    public void exportQuotesAValueHoldingTheDelimiter() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        ServerInfo si = addServer("Commented Box", "Csv");
        si.setComment("rack 4, shelf 2");
        ServersDb.modify(si);
        listed(fe, "Commented Box", true);
        File f = temp("quoted.csv");

        clickLater(fe.jMenuItemDatabaseExport);
        choose(f);
        answer(fe, "OK");

        String sz = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(sz, sz.contains(",\"rack 4, shelf 2\","));
    }

    @Test
    public void saveToAFileNamedTempZipKeepsTheArchive() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        File f = temp("Temp.zip");

        clickLater(fe.jMenuItemDatabaseSave);
        choose(f);
        answer(fe, "OK");
        idle(fe);

        assertTrue(f.exists());
        ZipFile zf = new ZipFile(f);
        assertNotNull(zf.getEntry("vpdbase.script"));
        zf.close();
    }

    @Test
    public void saveZipsTheDatabaseAndLoadBringsItBack() throws Exception
    {
        JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        addServer("Saved Box", "Zip");
        listed(fe, "Saved Box", true);
        File f = temp("db.zip");

        clickLater(fe.jMenuItemDatabaseSave);
        choose(f);
        answer(fe, "OK");
        idle(fe);
        ZipFile zf = new ZipFile(f);
        assertNotNull(zf.getEntry("vpdbase.script"));
        zf.close();

        addServer("Unsaved Box", "Zip");
        listed(fe, "Unsaved Box", true);
        clickLater(fe.jMenuItemDatabaseLoad);
        choose(f);
        answer(fe, "OK");

        listed(fe, "Unsaved Box", false);
        idle(fe);
        assertTrue(row(fe, "Saved Box") >= 0);
        assertFalse(ServersDb.isNameDefined("Unsaved Box"));
    }

    @Test
    public void optionsPagesStoreTheirSettings() throws Exception
    {
        JFrameExplorer fe = frame();
        idle(fe);
        clickLater(fe.jMenuItemToolsOptions);
        final JDialogPropertySheet sheet = window(JDialogPropertySheet.class);
        final JTabbedPane tabs = showing(JTabbedPane.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            // each page loads its stored values when its tab is chosen
            JPanelOptionsGeneral general = page(tabs, JPanelOptionsGeneral.class);
            general.jCheckBoxDefault.setSelected(false);
            general.jComboBoxSelectedView.setSelectedItem("Folders");
            within(page(tabs, JPanelOptionsHttp.class), JPanelHttpWidget.class).jTextFieldHttpPort.setText("8081");
            within(page(tabs, JPanelOptionsTelnet.class), JPanelTelnetWidget.class).jCheckBoxLoginWindow.setSelected(true);
            within(page(tabs, JPanelOptionsVNC.class), JPanelVNCWidget.class).jTextFieldVNC.setText("/opt/vnc/viewer");
            within(page(tabs, JPanelOptionsRDP.class), JPanelRDPWidget.class).jTextFieldRDP.setText("/opt/rdp/client");
        }});
        clickLater(button(sheet, "OK"));

        until(new Callable<Boolean>() { public Boolean call() { return !sheet.isShowing(); } });
        assertFalse(OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled"));
        assertEquals("Folders", OptionsDb.getStringValue("ExplorerSelectedView"));
        assertEquals("8081", OptionsDb.getStringValue("HTTP_PORT"));
        assertTrue(OptionsDb.getBooleanValue("TELNET_SHOW_LOGIN_WINDOW"));
        assertEquals("/opt/vnc/viewer", OptionsDb.getStringValue("VNC_APPLICATION"));
        assertEquals("/opt/rdp/client", OptionsDb.getStringValue("RDP_APPLICATION"));
    }

    /** Drops the unit on the named tree node through the tree's drop target, as a drag would. */
    private static void drop(final JFrameExplorer fe, final int nType, final String szNode, final UnitInfo ui)
        throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            JTree t = fe.jTreeGroups;
            Point p = null;
            for (int r = 0; r < t.getRowCount(); r++)
            {
                Object o = ((javax.swing.tree.DefaultMutableTreeNode) t.getPathForRow(r).getLastPathComponent()).getUserObject();
                if (o instanceof GspTreeNodeInfo && ((GspTreeNodeInfo) o).getType() == nType
                    && szNode.equals(((GspTreeNodeInfo) o).getName()))
                {
                    Rectangle rc = t.getRowBounds(r);
                    p = new Point(rc.x + 2, rc.y + rc.height / 2);
                }
            }
            t.getDropTarget().drop(new DropTargetDropEvent(t.getDropTarget().getDropTargetContext(), p,
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE)
            {
                public Transferable getTransferable() { return ui; }
                public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor df) { return ui.isDataFlavorSupported(df); }
            });
        }});
    }

    @Test
    public void droppingAUnitOnAFolderMovesItThere() throws Exception
    {
        final JFrameExplorer fe = frame();
        final int nFrom = CustomFoldersDb.add(0, "Drag From");
        final int nTo = CustomFoldersDb.add(0, "Drag To");
        view(fe, fe.jRadioButtonMenuItemViewAppliances);
        final ApplianceInfo ai = addAppliance("Dragged", "KVM");
        listed(fe, "Dragged", true);
        CustomFoldersDb.mapAppliance(nFrom, ai.getID());
        view(fe, fe.jRadioButtonMenuItemViewFolders);
        assertTrue(selectNode(fe.jTreeGroups, 14, "Drag From"));
        listed(fe, "Dragged", true);

        drop(fe, 14, "Drag To", ai);

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return CustomFoldersDb.isApplianceMapDefined(nTo, ai.getID()); } });
        assertFalse(CustomFoldersDb.isApplianceMapDefined(nFrom, ai.getID()));
        listed(fe, "Dragged", false);
    }

    @Test
    public void droppingAUnitOnACustomFieldNodeSetsTheField() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        ServerInfo holder = addServer("Site Keeper", "Sites");
        final ServerInfo si = addServer("Site Less", "Sites");
        listed(fe, "Site Less", true);
        com.valtarex.avworks.services.UnitsDb.setCustomField1(new UnitInfo[] { holder }, "East");
        view(fe, fe.jRadioButtonMenuItemViewCF1);

        drop(fe, 9, "East", si);

        until(new Callable<Boolean>() { public Boolean call() throws Exception {
            return "East".equals(ServersDb.getServerInfo(si.getID()).getCustomField1()); } });
    }

    @Test
    public void droppingOnACustomFieldNodeWithNothingSelectedInTheTreeSetsTheField() throws Exception
    {
        final JFrameExplorer fe = frame();
        view(fe, fe.jRadioButtonMenuItemViewServers);
        ServerInfo holder = addServer("West Keeper", "Sites");
        final ServerInfo si = addServer("West Less", "Sites");
        listed(fe, "West Less", true);
        com.valtarex.avworks.services.UnitsDb.setCustomField1(new UnitInfo[] { holder }, "West");
        view(fe, fe.jRadioButtonMenuItemViewCF1);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            fe.jTreeGroups.clearSelection(); } });
        until(new Callable<Boolean>() { public Boolean call() { return !fe.getGlassPane().isVisible(); } });
        try
        {
            drop(fe, 9, "West", si);

            until(new Callable<Boolean>() { public Boolean call() throws Exception {
                return "West".equals(ServersDb.getServerInfo(si.getID()).getCustomField1()); } });
        }
        finally
        {
            // the other tests expect a selection in the tree
            selectNode(fe.jTreeGroups, 8, null);
            idle(fe);
        }
    }

    /** Chooses the tab of the options page of the given class and returns the page. */
    static <T extends Container> T page(JTabbedPane tabs, Class<T> cls)
    {
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (cls.isInstance(tabs.getComponentAt(i)))
                tabs.setSelectedIndex(i);
        return cls.cast(tabs.getSelectedComponent());
    }

    /** A component of the given class inside the container, shown or not. */
    static <T> T within(Container c, Class<T> cls)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (cls.isInstance(comp))
                return cls.cast(comp);
            if (comp instanceof Container)
            {
                T t = within((Container) comp, cls);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

}
