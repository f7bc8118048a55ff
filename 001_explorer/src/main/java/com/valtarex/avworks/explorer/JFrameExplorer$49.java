package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$49
  implements Runnable
{
  private final JFrameExplorer frame;

  JFrameExplorer$49(JFrameExplorer explorer)
  {
    this.frame = explorer;
  }

  public void run()
  {
    boolean flag = AbstractTableModelUnitList.controlFlag;
    try
    {
      // Selected tree node, only taken while the tree is shown.
      GspTreeNodeInfo nodeInfo = null;
      if (!flag)
      {
        if (this.frame.treePanel.isVisible())
        {
          nodeInfo = JFrameExplorer._access$3100(this.frame);
        }
      }
      else {
        nodeInfo = JFrameExplorer._access$3100(this.frame);
      }
      int[] selectedRows = this.frame.unitTable.getSelectedRows();
      if (flag) return;
      if (selectedRows.length == 0)
      {
        Trace.logInfo(decodeString(""), decodeString(""));
        return;
      }
      UnitInfo[] units = (UnitInfo[])this.frame.unitTableModel.getSelectedUnits().toArray(new UnitInfo[0]);
      switch (JFrameExplorer._access$3200(this.frame))
      {
      case 1:
        JFrameExplorer._access$3300(this.frame, units);
        break;
      case 2:
        JFrameExplorer._access$3400(this.frame, units);
        break;
      case 3:
        if (!this.frame.treePanel.isVisible() ||
          ((nodeInfo != null) && (nodeInfo.getType() == 8)))
        {
          JFrameExplorer._access$3500(this.frame, units);
        }
        else if (this.frame.treePanel.isVisible())
        {
          if ((nodeInfo != null) && (nodeInfo.getType() == 10))
          {
            JFrameExplorer._access$3600(this.frame, units, nodeInfo);
          }
          else if ((nodeInfo != null) && (nodeInfo.getType() == 11))
          {
            JFrameExplorer._access$3600(this.frame, units, nodeInfo);
          }
        }
        break;
      case 4:
        if ((nodeInfo != null) && (nodeInfo.getType() == 13))
        {
          JFrameExplorer._access$3500(this.frame, units);
        }
        else if ((nodeInfo != null) && (nodeInfo.getType() == 14))
        {
          JFrameExplorer._access$3600(this.frame, units, nodeInfo);
        }
        break;
      default:
        Trace.logInfo(decodeString(""), decodeString(""));
        break;
      }
      JFrameExplorer._access$3700(this.frame, this.frame.unitTable);
    }
    catch (ExceptionRequestFailed failed)
    {
      String message = JFrameExplorer.resources.getString(decodeString(""));
      Message.show(this.frame, message);
      JFrameExplorer._access$3800(this.frame);
    }
  }

  private static String decodeString(String src) {
    char[] chars = src.toCharArray();
    String key = "h~\u0004\\'";
    for (int i = 0; i < chars.length; i++)
      chars[i] ^= key.charAt(i % key.length());
    return new String(chars);
  }
}
