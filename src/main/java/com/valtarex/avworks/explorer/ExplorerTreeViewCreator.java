/*
 * Fills a Swing tree root with GspTreeNodeInfo user objects built from UnitsDb queries, for four
 * views: custom field, folders, appliances and servers. Each builder validates its arguments,
 * stores a root info object on the given node, and can add an "all" node when bShowAllUnits is
 * true. It then adds one child per query result. The custom-field view adds a second level of
 * nodes, and the folder view recurses through the whole folder hierarchy.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeViewCreator
{
    public static final String CNAME = "ExplorerTreeViewCreator";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    public static void createCustomField1TreeView(DefaultMutableTreeNode parent, 
                             String szRootName,
                             String szNamesColumnName,
                             boolean bShowAllUnits) throws ExceptionRequestFailed
    {
        // szNamesColumnName is required only when bShowAllUnits is true, because it is used only
        // in the "all" node labels.
        if (szRootName == null || szRootName.length() == 0 )
        {    throw new ExceptionRequestFailed();}
        if (bShowAllUnits && (szNamesColumnName == null || szNamesColumnName.length() == 0))
        {  throw new ExceptionRequestFailed();}

        parent.setUserObject(new GspTreeNodeInfo(GspTreeNodeInfo.CF1_ROOT_NODE, szRootName));
        if (bShowAllUnits)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.CF1_ALL_UNITS_NODE, res.getString("ExplorerTreeViewCreator_All_Units"));
            parent.add(new DefaultMutableTreeNode(node));
        }

        //
        // Create top level nodes
        //
        String szaResult[] = UnitsDb.getUniqueCustomField1Values();
        for (int k=0; k < szaResult.length; k++)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.CF1_TYPE_NODE, szaResult[k]);
            parent.add(new DefaultMutableTreeNode(node));
        }//end for

        //
        // Create the second layer of tree nodes
        //
        Enumeration treeEnum = parent.breadthFirstEnumeration();
        while (treeEnum.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeEnum.nextElement();

            //
            // Skip the root node.
            //
            if (node.isRoot())
            {    continue;}
            Object oUserObj = node.getUserObject();
            // The instanceof test alone would already reject null.
            if (oUserObj == null || ! (oUserObj instanceof GspTreeNodeInfo))
            {
                continue;
            }
            GspTreeNodeInfo parentNodeInfo = (GspTreeNodeInfo)oUserObj;
            if (parentNodeInfo.getType() == GspTreeNodeInfo.CF1_TYPE_NODE)
            {
                //
                // Add the all node.
                //
                if (bShowAllUnits)
                {
                    String szStringRes = res.getString("ExplorerTreeViewCreator_All");
                    // The label is the resource text, a space, then the column name.
                    GspTreeNodeInfo node2 = new GspTreeNodeInfo(GspTreeNodeInfo.CF2_ALL_NODE, szStringRes + " " + szNamesColumnName);
                    // Records which first-level value this node belongs to, because the node's own
                    // name holds only the second-level value.
                    node2.putValue("Custom Field 1 Value",  parentNodeInfo.getName());
                    node.add(new DefaultMutableTreeNode(node2));
                }

                //
                // Add the nodes of the third layer.
                //
                String szaResult2[] = UnitsDb.getUniqueCustomField2Values(parentNodeInfo.getName());
                for (int k=0; k < szaResult2.length; k++)
                {
                    GspTreeNodeInfo node2 = new GspTreeNodeInfo(GspTreeNodeInfo.CF2_TYPE_NODE, szaResult2[k]);
                    node2.putValue("Custom Field 1 Value",  parentNodeInfo.getName()); 
                    node.add(new DefaultMutableTreeNode(node2));
                }//end for
            }//endif
        }//end while
    }//end createCustomField1TreeView

    /**
     * The root stands for folder ID "0", which is also the parent ID used for the top-level query.
     */
    public static void createFoldersTreeView(DefaultMutableTreeNode parent, 
                             boolean bShowAllUnits) throws ExceptionRequestFailed
    {
        if (parent == null)
        {    throw new ExceptionRequestFailed();}

        GspTreeNodeInfo fakeRootNodeInfo = new GspTreeNodeInfo(GspTreeNodeInfo.FOLDERS_ROOT_NODE, res.getString("ExplorerTreeViewCreator_Folders"));
        fakeRootNodeInfo.putValue("FOLDER ID", "0");
        parent.setUserObject(fakeRootNodeInfo);

        if (bShowAllUnits)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.FOLDERS_ALL_UNITS_NODE, res.getString("ExplorerTreeViewCreator_All_Units"));
            parent.add(new DefaultMutableTreeNode(node));
        }

        //
        // Create top level nodes
        //
        String[][] saResult = UnitsDb.getChildFoldersOfParent("0");
        createChildrenFolderNodes(parent, saResult);
    }//end createFoldersTreeView


    /**
     * Each row holds the folder name at index 0 and the folder ID at index 1. The method runs one
     * query per folder, building the tree depth-first, so the recursion is as deep as the folders
     * are nested. An empty result adds nothing and ends that branch.
     */
    private static void createChildrenFolderNodes(DefaultMutableTreeNode parent, String[][] saResult)
    throws ExceptionRequestFailed
    {
        GspTreeNodeInfo node;
        DefaultMutableTreeNode treeNode;
        for (int k=0; k < saResult.length; k++)
        {
            node = new GspTreeNodeInfo(GspTreeNodeInfo.FOLDERS_CHILD_NODE, saResult[k][0]);
            node.putValue("FOLDER ID",  saResult[k][1]); 
            treeNode = new DefaultMutableTreeNode(node);
            parent.add(treeNode);
            String[][] saChildren = UnitsDb.getChildFoldersOfParent(saResult[k][1]);
            createChildrenFolderNodes(treeNode, saChildren);
        }//end for
    }//end createChildrenFolderNodes

    /**
     * Builds a single level, one node per unique appliance type, with no per-type children.
     */
    public static void createAppliancesTreeView(DefaultMutableTreeNode parent, 
                             String szRootName,
                             boolean bShowAllUnits) throws ExceptionRequestFailed
    {
        if (parent == null || szRootName == null || szRootName.length() == 0 )
        {    throw new ExceptionRequestFailed();}

        parent.setUserObject(new GspTreeNodeInfo(GspTreeNodeInfo.APPLIANCES_ROOT_NODE, szRootName));
        if (bShowAllUnits)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.APPLIANCES_ALL_NODE, res.getString("ExplorerTreeViewCreator_All") + " " + szRootName);
            parent.add(new DefaultMutableTreeNode(node));
        }

        //
        // Create top level nodes
        //
        String szaResult[] = UnitsDb.getUniqueApplianceTypes();
        for (int k=0; k < szaResult.length; k++)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.APPLIANCES_TYPE_NODE, szaResult[k]);
            parent.add(new DefaultMutableTreeNode(node));
        }//end for
    }//end createAppliancesTreeView

    /**
     * Same shape as the appliance view, but uses server types and the SERVERS_* node codes.
     */
    public static void createServersTreeView(DefaultMutableTreeNode parent, 
                             String szRootName,
                             boolean bShowAllUnits) throws ExceptionRequestFailed
    {
        if (parent == null || szRootName == null || szRootName.length() == 0 )
        {    throw new ExceptionRequestFailed();}

        parent.setUserObject(new GspTreeNodeInfo(GspTreeNodeInfo.SERVERS_ROOT_NODE, szRootName));
        if (bShowAllUnits)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.SERVERS_ALL_NODE, res.getString("ExplorerTreeViewCreator_All") + " " + szRootName);
            parent.add(new DefaultMutableTreeNode(node));
        }

        //
        // Create top level nodes
        //
        String szaResult[] = UnitsDb.getUniqueServerTypes();
        for (int k=0; k < szaResult.length; k++)
        {
            GspTreeNodeInfo node = new GspTreeNodeInfo(GspTreeNodeInfo.SERVERS_TYPE_NODE, szaResult[k]);
            parent.add(new DefaultMutableTreeNode(node));
        }//end for
    }//end createServersTreeView
}
