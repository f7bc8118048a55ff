/*
 * Deletes whatever the selected explorer tree node stands for, with the action chosen by node
 * type. Types 6, 9 and 11 remove a server type or a custom field value from UnitsDb and from the
 * unit table model, then broadcast the changed units and a general database change. Type 14
 * removes a folder from the database and its node from the tree, then selects a new row. Each
 * branch first asks a frame method for a yes/no answer and stops on false, then calls _access$4100
 * before changing data and _access$3800 afterwards.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class JFrameExplorer$50
  implements Runnable
{
  private final JFrameExplorer frame;

  JFrameExplorer$50(JFrameExplorer explorer)
  {
    this.frame = explorer;
  }

  public void run()
  {
    // controlFlag is read once, so the whole run sees one value; when it is set, run returns right
    // after fetching the node info and deletes nothing.
    boolean flag = AbstractTableModelUnitList.controlFlag;
    try
    {
      GspTreeNodeInfo nodeInfo = JFrameExplorer._access$3100(this.frame);
      if (flag) return;
      // With no selected node there is nothing to delete, so the case is only logged as an error.
      if (nodeInfo == null)
      {
        Trace.logError(decodeString(""), decodeString(""));
        return;
      }
      DefaultMutableTreeNode selectedNode;
      DefaultTreeModel treeModel;
      // The selected node and the model are read under the same lock that is held at removal time
      // in case 14, so that branch removes exactly the node captured here.
      synchronized (JFrameExplorer._access$3900(this.frame))
      {
        selectedNode = (DefaultMutableTreeNode)this.frame.tree.getLastSelectedPathComponent();
        treeModel = (DefaultTreeModel)this.frame.tree.getModel();
      }
      switch (nodeInfo.getType())
      {
      case 6:
      {
        // The deletion goes ahead only if _access$4000 returns true for the node's name; on false
        // nothing has been changed yet.
        if (!JFrameExplorer._access$4000(this.frame, nodeInfo.getName())) return;
        JFrameExplorer._access$4100(this.frame);
        // The database is changed before the in-memory model, so if this call throws
        // ExceptionRequestFailed the table model is left as it was.
        UnitsDb.deleteServerType(nodeInfo.getName());
        // The model returns the units it changed, and those are what the units-modified event
        // carries.
        UnitInfo[] changedUnits = this.frame.unitTableModel.deleteServerType(nodeInfo.getName());
        JFrameExplorer._access$3800(this.frame);
        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(changedUnits);
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        JFrameExplorer._access$4200(this.frame);
        return;
      }
      case 9:
      {
        if (!JFrameExplorer._access$4300(this.frame, nodeInfo.getName())) return;
        JFrameExplorer._access$4100(this.frame);
        UnitsDb.deleteCustomField1Value(nodeInfo.getName());
        UnitInfo[] changedUnits = this.frame.unitTableModel.deleteCustomField1Value(nodeInfo.getName());
        JFrameExplorer._access$3800(this.frame);
        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(changedUnits);
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        JFrameExplorer._access$4200(this.frame);
        return;
      }
      case 11:
      {
        // This delete needs both a value stored in the node and the node's name; getValue can
        // throw ExceptionNoValue, which is handled below.
        String value = (String)nodeInfo.getValue(decodeString(""));
        if (!JFrameExplorer._access$4400(this.frame, value, nodeInfo.getName())) return;
        JFrameExplorer._access$4100(this.frame);
        UnitsDb.deleteCustomField2Value(value, nodeInfo.getName());
        UnitInfo[] changedUnits = this.frame.unitTableModel.deleteCustomField2Value(value, nodeInfo.getName());
        JFrameExplorer._access$3800(this.frame);
        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(changedUnits);
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        JFrameExplorer._access$4200(this.frame);
        return;
      }
      case 14:
      {
        String folder = (String)nodeInfo.getValue(decodeString(""));
        if (!JFrameExplorer._access$4500(this.frame, folder, nodeInfo.getName())) return;
        JFrameExplorer._access$4100(this.frame);
        // Folder removal touches only the database and the tree; no table model change or event
        // broadcast happens here.
        UnitsDb.deleteFolder(folder);
        synchronized (JFrameExplorer._access$3900(this.frame))
        {
          treeModel.removeNodeFromParent(selectedNode);
        }
        JFrameExplorer._access$3800(this.frame);
        // Select the first row below the root, if there is one.
        if (!this.frame.tree.isRootVisible())
        {
          if (this.frame.tree.getRowCount() >= 1)
            this.frame.tree.addSelectionRow(0);
          return;
        }
        if (this.frame.tree.getRowCount() >= 2)
          this.frame.tree.addSelectionRow(1);
        return;
      }
      default:
        // Other node types have no delete action and are only logged.
        Trace.logInfo(decodeString(""), decodeString(""));
        return;
      }
    }
    catch (ExceptionRequestFailed failed)
    {
      // Both failure paths show a resource message and then call _access$3800, the same call the
      // successful branches make after their change.
      String message = JFrameExplorer.resources.getString(decodeString(""));
      Message.show(this.frame, message);
      JFrameExplorer._access$3800(this.frame);
    }
    catch (ExceptionNoValue noValue) {
      String message = JFrameExplorer.resources.getString(decodeString(""));
      Message.show(this.frame, message);
      JFrameExplorer._access$3800(this.frame);
    }
  }

  /**
   * XORs each character with the key character at index i % 5, so applying it twice returns the
   * input.
   */
  private static String decodeString(String src) {
    char[] chars = src.toCharArray();
    String key = "`?N\u0011\u001c";
    for (int i = 0; i < chars.length; i++)
      chars[i] ^= key.charAt(i % key.length());
    return new String(chars);
  }
}
