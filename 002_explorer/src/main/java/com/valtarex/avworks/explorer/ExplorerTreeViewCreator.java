package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is used to create the different node trees that are going to be
 * used by the tree views of the explorer.
 * 
 * NOTE: Translatable strings are not hard coded. Instead, they are looked up
 * through the resource manager.
 */
public class ExplorerTreeViewCreator
{
    static ResourceManager resourceManager =
        ResourceManager.getManager(decryptString(""));

    /**
     * This method is used to create a tree of nodes for the custom field 1
     * view of the explorer.
     */
    public static void createCustomField1TreeView(DefaultMutableTreeNode root,
            String customField1, String customField2, boolean showAll)
            throws ExceptionRequestFailed
    {

        //
        // Make sure that the name is set
        //
        if (customField1 == null || customField1.length() == 0 || showAll && (customField2 == null || customField2.length() == 0))
            throw new ExceptionRequestFailed();

        //
        // Set the name of the root node
        //
        root.setUserObject(new GspTreeNodeInfo(7, customField1));

        //
        // If requested then add the <Show> node
        //
        if (showAll)
        {
            GspTreeNodeInfo info = new GspTreeNodeInfo(8, resourceManager.getString(decryptString("")));
            root.add(new DefaultMutableTreeNode(info));
        }

        //
        // Get an array of all the custom field 1 values that is in the units
        // database.
        //
        String[] customField1Values = UnitsDb.getUniqueCustomField1Values();

        //
        // Create the children nodes
        //
        for (int valueIndex = 0; valueIndex < customField1Values.length; valueIndex++)
        {
            //
            // Create the node
            //
            GspTreeNodeInfo info = new GspTreeNodeInfo(9, customField1Values[valueIndex]);

            //
            // Add a new node to the tree
            //
            root.add(new DefaultMutableTreeNode(info));
        }

        //
        // Cycle through all the nodes and do something special for the custom
        // field 1 type nodes
        //
        Enumeration treeEnum = root.breadthFirstEnumeration();
        while (treeEnum.hasMoreElements())
        {
            //
            // Get the next element
            //
            DefaultMutableTreeNode elementNode =
                (DefaultMutableTreeNode) treeEnum.nextElement();

            //
            // Ignore the root node
            //
            if (elementNode.isRoot())
                continue;

            //
            // Get the node info
            //
            Object userObject = elementNode.getUserObject();

            //
            // Don't process the nodes that don't have user object info
            //
            if (userObject == null)
                continue;

            //
            // Don't process something that is not a TreeNodeInfo object
            //
            if (!(userObject instanceof GspTreeNodeInfo))
                continue;
            GspTreeNodeInfo elementInfo = (GspTreeNodeInfo) userObject;

            //
            // Only the custom field 1 value nodes get children
            //
            if (elementInfo.getType() != 9)
                continue;

            if (showAll)
            {
                //
                // Add the <Show> node
                //
                String customField2Display = resourceManager.getString(decryptString("")) + " " + customField2;
                GspTreeNodeInfo node = new GspTreeNodeInfo(10, customField2Display);
                node.putValue(decryptString(""), elementInfo.getName());
                elementNode.add(new DefaultMutableTreeNode(node));
            }

            //
            // Get the children nodes of the current custom field 1 field
            //
            String[] customField2Values = UnitsDb.getUniqueCustomField2Values(elementInfo.getName());

            //
            // Add an element for each of the children
            //
            for (int valueIndex = 0; valueIndex < customField2Values.length; valueIndex++)
            {
                GspTreeNodeInfo info = new GspTreeNodeInfo(11, customField2Values[valueIndex]);
                info.putValue(decryptString(""), elementInfo.getName());
                elementNode.add(new DefaultMutableTreeNode(info));
            }
        }
    }

    /**
     * This method is used to create the tree of folder nodes of the explorer.
     */
    public static void createFoldersTreeView(DefaultMutableTreeNode root,
            boolean hasAllNode) throws ExceptionRequestFailed
    {

        //
        // Throw an exception if the tree is not created
        //
        if (root == null)
            throw new ExceptionRequestFailed();

        GspTreeNodeInfo topInfo =
            new GspTreeNodeInfo(12, resourceManager.getString(decryptString("")));

        //
        // Create the root node
        //
        topInfo.putValue(decryptString(""), "");
        root.setUserObject(topInfo);

        //
        // Create the children folder nodes
        //
        if (!hasAllNode)
        {
            createChildrenFolderNodes(root,
                    UnitsDb.getChildFoldersOfParent(""));
        }
        else
        {
            //
            // If all is to be shown then add the all folder
            //
            topInfo =
                new GspTreeNodeInfo(13, resourceManager.getString(decryptString("")));
            root.add(new DefaultMutableTreeNode(topInfo));

            //
            // Create the children folder nodes
            //
            createChildrenFolderNodes(root,
                    UnitsDb.getChildFoldersOfParent(""));
        }
    }

    /**
     * This method is used to create a child folder node for each of the data
     * descriptors passed to it in childrenInfo.
     */
    private static void createChildrenFolderNodes(
            DefaultMutableTreeNode parentNode, String[][] childrenInfo)
            throws ExceptionRequestFailed
    {

        //
        // Add all the children folders
        //
        for (int childIndex = 0; childIndex < childrenInfo.length; childIndex++)
        {

            //
            // Create the node
            //
            GspTreeNodeInfo info = new GspTreeNodeInfo(14, childrenInfo[childIndex][0]);
            info.putValue(decryptString(""), childrenInfo[childIndex][1]);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(info);

            //
            // Add the new node to the parent's list of nodes
            //
            parentNode.add(childNode);

            //
            // Recursively create the nodes for this folder's children
            //
            createChildrenFolderNodes(childNode,
                    UnitsDb.getChildFoldersOfParent(childrenInfo[childIndex][1]));
        }
    }

    /**
     * This method is used to create a tree of nodes for the appliance list
     * view of the explorer.
     */
    public static void createAppliancesTreeView(DefaultMutableTreeNode root,
            String listName, boolean showAll) throws ExceptionRequestFailed
    {

        //
        // Make sure that the list name is set
        //
        if (root == null || listName == null || listName.length() == 0)
            throw new ExceptionRequestFailed();

        //
        // Set the name of the root node
        //
        root.setUserObject(new GspTreeNodeInfo(1, listName));

        //
        // If requested then add the <Show> node
        //
        if (showAll)
        {
            GspTreeNodeInfo info = new GspTreeNodeInfo(2, resourceManager.getString(decryptString("")) + " " + listName);
            root.add(new DefaultMutableTreeNode(info));
        }

        //
        // Get an array of all the appliances that is in the units database.
        //
        String[] appliances = UnitsDb.getUniqueApplianceTypes();

        //
        // Create the children nodes
        //
        for (int applianceIndex = 0; applianceIndex < appliances.length; applianceIndex++)
        {
            GspTreeNodeInfo info = new GspTreeNodeInfo(3, appliances[applianceIndex]);
            root.add(new DefaultMutableTreeNode(info));
        }
    }

    /**
     * This method is used to create a tree of nodes for the server list view
     * of the explorer.
     */
    public static void createServersTreeView(DefaultMutableTreeNode root,
            String listName, boolean showAll) throws ExceptionRequestFailed
    {

        //
        // Make sure that the list name is set
        //
        if (root == null || listName == null || listName.length() == 0)
            throw new ExceptionRequestFailed();

        //
        // Set the name of the root node
        //
        root.setUserObject(new GspTreeNodeInfo(4, listName));

        //
        // If requested then add the <Show> node
        //
        if (showAll)
        {
            GspTreeNodeInfo info = new GspTreeNodeInfo(5,
                    resourceManager.getString(decryptString("")) + " " + listName);
            root.add(new DefaultMutableTreeNode(info));
        }

        //
        // Get an array of all the servers that is in the units database.
        //
        String[] servers = UnitsDb.getUniqueServerTypes();

        //
        // Create the children nodes
        //
        for (int serverIndex = 0; serverIndex < servers.length; serverIndex++)
        {
            GspTreeNodeInfo info = new GspTreeNodeInfo(6, servers[serverIndex]);
            root.add(new DefaultMutableTreeNode(info));
        }
    }

    /**
     * This method is used to symmetrically decrypt the string that is passed
     * to it and return the decrypted value
     * 
     * @param encrypted
     *            A character string that is to be decrypted.
     * @return The decrypted string.
     */
    private static String decryptString(String encrypted)
    {
        char[] key =
                {
                    14, 109, 51, 111, 44
                };
        char[] characters = encrypted.toCharArray();
        for (int index = 0, len = characters.length; index < len; index++)
            characters[index] = (char) (characters[index] ^ key[index % 5]);
        return new String(characters);
    }

}
