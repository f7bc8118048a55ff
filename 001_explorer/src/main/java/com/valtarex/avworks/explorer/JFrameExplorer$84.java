/*
 * Runs a unit's default action: it looks up the NMM for the action item's NMM ID and asks it to
 * perform that action on the unit. A failed request is only logged. Any other exception is logged
 * with its cause and also reported to the user in a message dialog owned by the explorer window.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$84 implements Runnable
  {
    private final ActionItem actionItem;
    private final UnitInfo unitInfo;
    private final JFrameExplorer explorer;
    
    JFrameExplorer$84(JFrameExplorer explorer, ActionItem defaultItem, UnitInfo unitInfo)
    {
      this.explorer = explorer;
      this.actionItem = defaultItem;
      this.unitInfo = unitInfo;
    }
    
    public void run()
    {
      try
      {
        // The arguments are the unit ID, the value JFrameExplorer._access$10200 returns for this
        // explorer and unit, and the action ID.
        NmmDb.getNmm(this.actionItem.getNmmID()).performAction(this.unitInfo.getID(), JFrameExplorer._access$10200(this.explorer, this.unitInfo), this.actionItem.getActionID());
      }
      catch (ExceptionRequestFailed explorerrequestfailedexception)
      {
        // This handler is caught before the general one, so a failed request shows no dialog and
        // the exception itself is not passed to the log.
        Trace.logError("JFrameExplorer:launchDefaultActionForUnit", 
          "The peformAction method failed for NMM ID=" + this.actionItem.getNmmID() + " " + "Unit ID=" + 
          this.unitInfo.getID() + " " + "Action name=" + this.actionItem.getText());
      }
      catch (Exception exception)
      {
        Trace.logError("JFrameExplorer:launchDefaultActionForUnit", 
          "Failed to launch the default action for NMM ID=" + this.actionItem.getNmmID() + " " + "Unit ID=" + 
          this.unitInfo.getID() + " " + "Action name=" + this.actionItem.getText(), exception);
        
        String es = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Execute_Default_Action");
        Message.show(this.explorer, es);
      }
    }
  }
