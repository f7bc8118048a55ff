package com.valtarex.avworks.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.database.DBaseRequestQueryResults;

import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the services (SNMP thread and HSQLDB database) with the database in a temporary folder:
 * AVWorksService puts it under user.home.
 */
public class AVWorksServiceTest
{
    @BeforeClass
    public static void useTemporaryHome() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("avworks").toString());
    }

    @Test
    public void databaseKeepsTablesAndRowsAcrossRestart() throws Exception
    {
        AVWorksService.start();
        DatabaseSession.verifyDatabaseStructure();
        OptionsDb.setValue("TestOption", "first");
        OptionsDb.setValue("TestOption", "second");
        Set tables = tableNames();
        assertEquals(13, tables.size());
        AVWorksService.shutdown();

        AVWorksService.start();
        try
        {
            DatabaseSession.verifyDatabaseStructure();
            assertEquals(tables, tableNames());
            assertEquals("second", OptionsDb.getStringValue("TestOption"));
            assertEquals(List.of("second"), firstColumn("SELECT VALUE FROM GLOBAL_OPTIONS"));
            assertEquals(List.of(DatabaseSession.CURRENT_DATABASE_VERSION),
                         firstColumn("SELECT VERSION FROM DBASEVERSION"));
        }
        finally
        {
            AVWorksService.shutdown();
        }
    }

    @Test
    public void productIsEnabledOnlyWithMatchingHash() throws Exception
    {
        AVWorksService.start();
        try
        {
            DatabaseSession.verifyDatabaseStructure();
            insertProduct(101, ProductInfo.getDisplayableHashValue("101ENABLED"));
            // enabled flag set without the hash that goes with it
            insertProduct(102, ProductInfo.getDisplayableHashValue("102DISABLED"));

            assertTrue(ProductsDb.getProductInfo(101).isEnabled());
            assertFalse(ProductsDb.getProductInfo(102).isEnabled());
        }
        finally
        {
            AVWorksService.shutdown();
        }
    }

    @Test
    public void deletingAFolderDeletesItsSubfoldersAndTheirUnitMaps() throws Exception
    {
        AVWorksService.start();
        try
        {
            DatabaseSession.verifyDatabaseStructure();
            int nTop = CustomFoldersDb.add(0, "Top");
            int nChild = CustomFoldersDb.add(nTop, "Child");
            int nGrandchild = CustomFoldersDb.add(nChild, "Grandchild");
            CustomFoldersDb.mapServer(nGrandchild, 7);
            UnitsDb.deleteFolder("" + nTop);
            assertEquals(0, CustomFoldersDb.getCount());
            assertFalse(CustomFoldersDb.isServerMapDefined(nGrandchild, 7));
        }
        finally
        {
            AVWorksService.shutdown();
        }
    }

    @Test
    public void moreThanFourNmmsAreAllListed() throws Exception
    {
        AVWorksService.start();
        try
        {
            DatabaseSession.verifyDatabaseStructure();
            for (int nID = 11; nID <= 15; nID++)
                update("INSERT INTO NMM (ID, NAME, JAR, CLASS, PRIORITY) VALUES (?, 'NMM', 'nmm.jar', 'Nmm', 10)", nID);
            assertEquals(5, NmmDb.getNmmList(null).length);
        }
        finally
        {
            update("DELETE FROM NMM");
            AVWorksService.shutdown();
        }
    }

    /** A server on a KVM port (slot 1) and a console server port (slot 2) has an index for each. */
    @Test
    public void applianceIndexIsReadForEachSlot() throws Exception
    {
        AVWorksService.start();
        try
        {
            DatabaseSession.verifyDatabaseStructure();
            int nServer = ServersDb.add(new ServerInfo(0, "Both", "", "", 0));
            ServersDb.getServerInfo(nServer).setApplianceIndex(1, 3);
            ServersDb.getServerInfo(nServer).setApplianceIndex(2, 7);
            ServerInfo server = ServersDb.getServerInfo(nServer);
            assertEquals(3, server.getApplianceIndex(1));
            assertEquals(7, server.getApplianceIndex(2));
            server.setApplianceIndex(2, 8);
            assertEquals(3, server.getApplianceIndex(1));
        }
        finally
        {
            AVWorksService.shutdown();
        }
    }

    private static void update(String szSql, Object... aoValues) throws Exception
    {
        PreparedStatement ps = AVWorksService.getConnection().prepareStatement(szSql);
        for (int i = 0; i < aoValues.length; i++)
            ps.setObject(i + 1, aoValues[i]);
        ps.executeUpdate();
        ps.close();
    }

    private static Set tableNames() throws Exception
    {
        Set names = new TreeSet();
        ResultSet rs = AVWorksService.getConnection().getMetaData().getTables(null, null, "%", new String[] {"TABLE"});
        while (rs.next())
            names.add(rs.getString("TABLE_NAME"));
        return names;
    }

    private static List firstColumn(String szQuery) throws Exception
    {
        int nQueryID = DatabaseSession.executeQuery(szQuery);
        DBaseRequestQueryResults qrResults = DatabaseSession.getQueryResults(nQueryID, 10);
        DatabaseSession.closeQuery(nQueryID);
        List values = new ArrayList();
        for (int i = 0; i < qrResults.getRowCount(); i++)
        {
            qrResults.nextRow();
            values.add(qrResults.getString(1));
        }
        return values;
    }

    private static void insertProduct(int nID, String szHash) throws Exception
    {
        PreparedStatement ps = AVWorksService.getConnection().prepareStatement(
            "INSERT INTO PRODUCTS (ID, VENDOR, NAME, NMMID, ADD, OPTION1, OPTION2) VALUES (?, ?, ?, ?, ?, ?, ?)");
        ps.setInt(1, nID);
        ps.setString(2, "Vendor");
        ps.setString(3, "Product");
        ps.setInt(4, 1);
        ps.setInt(5, 1);
        ps.setInt(6, 1);
        ps.setString(7, szHash);
        ps.executeUpdate();
        ps.close();
    }
}
