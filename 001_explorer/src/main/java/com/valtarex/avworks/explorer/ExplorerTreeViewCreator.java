/*
 * Builds Swing tree contents for an explorer view from values fetched through UnitsDb, filling a
 * root node the caller supplies. Each public method checks its arguments and replaces the root's
 * user object with a GspTreeNodeInfo that carries an integer kind and a label. It may add a
 * leading "all" child and then appends one child per value returned by the database. The
 * custom-field view expands each first-level value into a second level. The folder view recurses
 * down the folder hierarchy by id. Labels come from the shared static resourceManager, which the
 * static initializer sets, and every resource and attribute key passes through decryptString.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeViewCreator
{
    /**
     * Shared by every builder method; the static initializer at the end assigns it once, when the
     * class loads, so it is set before any method can use it.
     */
    static ResourceManager resourceManager;

    /**
     * Builds a two-level tree: distinct field-1 values under the root, and under each of them the
     * distinct field-2 values for that value. With allNodeShown true, A and B as the field-1
     * values, and ["x"] for A, the result is root(7) -> [all(8), A(9) -> [all(10), x(11)], B(9) ->
     * [all(10)]].
     */
    public static void createCustomField1TreeView(DefaultMutableTreeNode root, String customField1, String customField2, boolean allNodeShown) throws ExceptionRequestFailed
    {
        String[] uniqueCustomField1Values;
        DefaultMutableTreeNode customField1Node;
        // && binds tighter than ||, so customField2 must be non-empty only when allNodeShown is
        // true, while customField1 is required in every case. The root itself is not null-checked
        // here.
        if (customField1 == null || customField1.length() == 0 || allNodeShown && (customField2 == null || customField2.length() == 0))
        {
            throw new ExceptionRequestFailed();
        }
        // The caller's root is filled in place; children it already has are kept, and new ones are
        // appended after them.
        customField1Node = root;
        customField1Node.setUserObject(new GspTreeNodeInfo(7, customField1));
        if (allNodeShown == true)
        {
            GspTreeNodeInfo allCustomField2Node = new GspTreeNodeInfo(8, resourceManager.getString(decryptString("")));
            customField1Node.add(new DefaultMutableTreeNode(allCustomField2Node));
        }
        uniqueCustomField1Values = UnitsDb.getUniqueCustomField1Values();
        for (int i = 0; i < uniqueCustomField1Values.length; i++)
        {
            GspTreeNodeInfo valueNodeInfo = new GspTreeNodeInfo(9, uniqueCustomField1Values[i]);
            customField1Node.add(new DefaultMutableTreeNode(valueNodeInfo));
        }

        // The walk runs over the tree built so far, and the kind check below expands only nodes of
        // kind 9. The root, the "all" node (kind 8) and second-level nodes (kinds 10 and 11) are
        // skipped, so expansion stops after one level.
        for (Enumeration fields1Nodes = customField1Node.breadthFirstEnumeration(); fields1Nodes.hasMoreElements();)
        {
            DefaultMutableTreeNode currentField1Node = (DefaultMutableTreeNode)fields1Nodes.nextElement();
            if (currentField1Node.isRoot())
            {
                continue;
            }
            Object nodeInfo = currentField1Node.getUserObject();
            if (nodeInfo == null || !(nodeInfo instanceof GspTreeNodeInfo))
            {
                continue;
            }
            GspTreeNodeInfo nodeInfo1 = (GspTreeNodeInfo)nodeInfo;
            int paramType1 = nodeInfo1.getType();
            if (paramType1 == 9)
            {
                GspTreeNodeInfo allCustomField2Node;
                if (allNodeShown)
                {
                    allCustomField2Node = new GspTreeNodeInfo(10, resourceManager.getString(decryptString("")) + " " + customField2);
                    // The parent value's name is stored on each second-level node under a key, so
                    // a node such as x still records that it belongs to A.
                    allCustomField2Node.putValue(decryptString(""), nodeInfo1.getName());
                    currentField1Node.add(new DefaultMutableTreeNode(allCustomField2Node));
                }
                // One database query per first-level value, keyed by that value's name.
                String uniqueCustomField2values[] = UnitsDb.getUniqueCustomField2Values(nodeInfo1.getName());
                for (int i = 0; i < uniqueCustomField2values.length; i++)
                {
                    GspTreeNodeInfo valueNodeInfo = new GspTreeNodeInfo(11, uniqueCustomField2values[i]);
                    valueNodeInfo.putValue(decryptString(""), nodeInfo1.getName());
                    currentField1Node.add(new DefaultMutableTreeNode(valueNodeInfo));
                }

            }
        }

    }

    /**
     * Builds the folder hierarchy under root, with any depth. The root is labelled from resources
     * and may be preceded by an extra kind-13 child when allNodeShown is true.
     */
    public static void createFoldersTreeView(DefaultMutableTreeNode root, boolean allNodeShown) throws ExceptionRequestFailed
    {
        if (root == null)
        {
            throw new ExceptionRequestFailed();
        }
        GspTreeNodeInfo rootNodeInfo = new GspTreeNodeInfo(12, resourceManager.getString(decryptString("")));
        // The value stored on the root is the same one passed below as the parent id for the
        // top-level query.
        rootNodeInfo.putValue(decryptString(""), "");
        root.setUserObject(rootNodeInfo);
        if (allNodeShown)
        {
            GspTreeNodeInfo unsavedFoldersNodeInfo = new GspTreeNodeInfo(13, resourceManager.getString(decryptString("")));
            root.add(new DefaultMutableTreeNode(unsavedFoldersNodeInfo));
        }
        String rootChildren[][] = UnitsDb.getChildFoldersOfParent("");
        createChildrenFolderNodes(root, rootChildren);
    }

    /**
     * Each row of nodesifno is a pair: [0] is the display name and [1] is the folder id. The id is
     * stored on the node and passed back to UnitsDb as the parent for the next level. The
     * recursion is depth-first, issues one query per folder and ends when a query returns no rows.
     */
    private static void createChildrenFolderNodes(DefaultMutableTreeNode parentNode, String nodesifno[][]) throws ExceptionRequestFailed
    {
        for (int i = 0; i < nodesifno.length; i++)
        {
            GspTreeNodeInfo nodeInfo = new GspTreeNodeInfo(14, nodesifno[i][0]);
            nodeInfo.putValue(decryptString(""), nodesifno[i][1]);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodeInfo);
            parentNode.add(childNode);
            String children[][] = UnitsDb.getChildFoldersOfParent(nodesifno[i][1]);
            createChildrenFolderNodes(childNode, children);
        }

    }

    /**
     * A flat view with a root of kind 1, an optional "all" child of kind 2 whose label ends with
     * applianceNodeName, and one kind-3 child per distinct appliance type. Argument checking
     * matches createServersTreeView.
     */
    public static void createAppliancesTreeView(DefaultMutableTreeNode root, String applianceNodeName, boolean allNodeShown) throws ExceptionRequestFailed
    {
        DefaultMutableTreeNode allApplianceNode;
        if (root == null || applianceNodeName == null || applianceNodeName.length() == 0)
        {
            throw new ExceptionRequestFailed();
        }
        allApplianceNode = root;
        allApplianceNode.setUserObject(new GspTreeNodeInfo(1, applianceNodeName));
        if (allNodeShown == true)
        {
            GspTreeNodeInfo allTypeNode = new GspTreeNodeInfo(2, resourceManager.getString(decryptString("")) + " " + applianceNodeName);
            DefaultMutableTreeNode allNode = new DefaultMutableTreeNode(allTypeNode);
            allApplianceNode.add(allNode);
        }
        String uniqueApplianceTypes[] = UnitsDb.getUniqueApplianceTypes();
        for (int i = 0; i < uniqueApplianceTypes.length; i++)
        {
            GspTreeNodeInfo ini = new GspTreeNodeInfo(3, uniqueApplianceTypes[i]);
            allApplianceNode.add(new DefaultMutableTreeNode(ini));
        }

    }

    /**
     * Same shape as the appliance view, with kinds 4, 5 and 6 and the server types from UnitsDb. A
     * null root or an empty name throws ExceptionRequestFailed before anything changes.
     */
    public static void createServersTreeView(DefaultMutableTreeNode root, String serverNodeName, boolean allNodeShown) throws ExceptionRequestFailed
    {
        DefaultMutableTreeNode allServerNode;
        if (root == null || serverNodeName == null || serverNodeName.length() == 0)
        {
            throw new ExceptionRequestFailed();
        }
        allServerNode = root;
        allServerNode.setUserObject(new GspTreeNodeInfo(4, serverNodeName));
        if (allNodeShown == true)
        {
            GspTreeNodeInfo allTypeNode = new GspTreeNodeInfo(5, resourceManager.getString(decryptString("")) + " " + serverNodeName);
            DefaultMutableTreeNode allNode = new DefaultMutableTreeNode(allTypeNode);
            allServerNode.add(allNode);
        }
        String uniqueServerTypes[] = UnitsDb.getUniqueServerTypes();
        for (int i = 0; i < uniqueServerTypes.length; i++)
        {
            GspTreeNodeInfo typeNode = new GspTreeNodeInfo(6, uniqueServerTypes[i]);
            allServerNode.add(new DefaultMutableTreeNode(typeNode));
        }

    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decryptString(String s)
    {
        char as[] = s.toCharArray();
        int i = as.length;
        for (int j = 0; j < i; j++)
        {
            // Each character is XORed with one of five fixed characters chosen by index mod 5;
            // index 7 gives 7 % 5 = 2, so '\016' is used. Applying the same function twice returns
            // the input.
            as[j] ^= ((j % 5) != 0) ? ((j % 5) != 1) ? ((j % 5) != 2) ? ((j % 5) != 3) ? '7' : 'z' : 'f' : '\016' : '-';
        }
        return new String(as);
    }

    static
    {
        resourceManager = ResourceManager.getManager(decryptString(""));
    }
}
