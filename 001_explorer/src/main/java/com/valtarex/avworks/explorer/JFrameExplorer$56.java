/*
 * Creates a new folder under the currently selected tree node. run gets node info from
 * JFrameExplorer._access$3100 and acts only on types 12 and 14. It reads the parent folder ID as a
 * string and parses it, then shows JDialogNewFolder. If a folder was added, it builds a type-14
 * GspTreeNodeInfo, wraps it in a DefaultMutableTreeNode, and hands it with the last selected node
 * to _access$4700. That hand-off happens while holding the lock object returned by _access$3900.
 * Failures are logged and reported to the user, and _access$3800 always runs in finally.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.tree.DefaultMutableTreeNode;

/*
* Inner class to handle the creation of a new folder inside the explorer
*/
class JFrameExplorer$56 implements Runnable
{
 private final JFrameExplorer explorer;

 JFrameExplorer$56(JFrameExplorer  explorer)
 {
    this.explorer = explorer;
 }

 public void run()
 {
    // The value is held as Object and cast to String just before parsing. A non-String value
    // therefore throws ClassCastException, which the catch block below handles.
    Object value;

    try
    {
       JFrameExplorer._access$4100(explorer);
       GspTreeNodeInfo folderInfo = JFrameExplorer._access$3100(explorer);

       // With no node info, nothing is shown and only the finally call runs.
       if (folderInfo != null)
       {
          // Node types other than 12 and 14 are ignored without any message.
          if ((folderInfo.getType() == 12) || (folderInfo.getType() == 14))
          {
             // The two node types keep the parent ID under different decoded keys. In either case
             // it must be a decimal string: "42" gives 42. A null or non-numeric value makes
             // Integer.parseInt throw, which ends in the catch block.
             if (folderInfo.getType() == 12)
             {
                value = folderInfo.getValue(decodeString(""));
             }
             else
             {
                value = folderInfo.getValue(decodeString(""));
             }

             // cast string value into integer
             int parentFolderID = Integer.parseInt((String)value);

             // show dialog to create new folder
             JDialogNewFolder newFolderDialog = new JDialogNewFolder(explorer, parentFolderID);
             newFolderDialog.setLocationRelativeTo(explorer);
             newFolderDialog.setVisible(true);

             // Both checks must pass. A dialog that was not canceled but added no folder leaves
             // the tree unchanged.
             if (newFolderDialog.wasCanceled() == false && newFolderDialog.wasNewFolderAdded())
             {
                // The new node is created and inserted while holding the lock object returned by
                // _access$3900.
                synchronized(JFrameExplorer._access$3900(explorer))
                {
                   // create new folder info
                   GspTreeNodeInfo newFolderInfo = new GspTreeNodeInfo(14, newFolderDialog.getNewFolderName());
                   // The new ID is stored as its decimal string, the same form that is parsed from
                   // the parent above.
                   newFolderInfo.putValue(decodeString(""), "" + newFolderDialog.getNewFolderID());

                   // create new mutable tree node
                   DefaultMutableTreeNode newFolderTreeNode = new DefaultMutableTreeNode(newFolderInfo);

                   // get last node selected
                   DefaultMutableTreeNode lastSelectedNode = (DefaultMutableTreeNode) explorer.tree.getLastSelectedPathComponent();

                   // insert new node into tree
                   JFrameExplorer._access$4700(explorer, lastSelectedNode, newFolderTreeNode);
                }
             }
          }
       }
    }
    catch(Exception e)
    {
       // The log call carries no exception object. It is followed by a localized message shown
       // over the explorer.
       Trace.logError(
          decodeString(""),
          decodeString(""));

       String message = JFrameExplorer.resources.getString(decodeString(""));
       Message.show(explorer, message);
    }
    finally
    {
       // This runs after both success and failure, including the early exits for null or other
       // node types.
       JFrameExplorer._access$3800(explorer);
    }
 }

 // XOR-decodes an embedded string
 private static String decodeString(String s)
 {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++)
    {
       int key;
       switch (i % 5)
       {
          case 0:
             key = 114;
             break;
          case 1:
             key = 78;
             break;
          case 2:
             key = 59;
             break;
          case 3:
             key = 97;
             break;
          default:
             key = 59;
             break;
       }
       chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
 }
}
