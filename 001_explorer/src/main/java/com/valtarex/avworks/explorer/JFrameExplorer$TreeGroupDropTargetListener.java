/*
 * Handles drops of a dragged unit onto the group tree and turns them into database changes. The
 * drag callbacks accept the proposed action, and dragOver re-evaluates only when the pointer
 * moves, using isValidDragAndDrop. drop checks the action, validity and data flavor, then reads
 * the UnitInfo and branches on the explorer's view mode: mode 3 writes custom fields and mode 4
 * maps the unit into custom folders. Changes are announced through AVWorksEventBroadcaster. All
 * state is kept in the enclosing JFrameExplorer and reached through its static _access$ helpers.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;

class JFrameExplorer$TreeGroupDropTargetListener
  implements DropTargetListener
{
  /**
   * The only field; every value read or written between events lives on this explorer, so the
   * listener itself keeps nothing across calls.
   */
  private final JFrameExplorer explorer;

  private JFrameExplorer$TreeGroupDropTargetListener(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void dragEnter(DropTargetDragEvent event) {
    // Accepting whatever action the source proposes keeps the drag going on entry; dragOver and
    // drop judge whether the position is valid.
    event.acceptDrag(event.getDropAction());
  }

  public void dragOver(DropTargetDragEvent event) {
    Point location = event.getLocation();
    // Nothing to update while the pointer stays on the same spot
    if (location.equals(JFrameExplorer._access$9100(this.explorer)))
      return;
    // The point is handed to _access$9102 before anything else, so a repeat event at the same spot
    // returns early at the equality check above.
    JFrameExplorer._access$9102(this.explorer, location);
    JFrameExplorer._access$8402(this.explorer, JFrameExplorer._access$8700(this.explorer, JFrameExplorer._access$9200(this.explorer), JFrameExplorer._access$9300(this.explorer)));

    JFrameExplorer._access$9000(this.explorer, JFrameExplorer._access$8400(this.explorer));

    // An invalid position goes to _access$9400 and returns without calling acceptDrag; a valid one
    // goes to _access$9500 and is then accepted.
    if (!this.explorer.isValidDragAndDrop(event)) {
      JFrameExplorer._access$9400(this.explorer, location);
      return;
    }
    JFrameExplorer._access$9500(this.explorer, location);
    event.acceptDrag(event.getDropAction());
  }

  public void dropActionChanged(DropTargetDragEvent event) {
    // A change of modifier keys mid-drag is accepted the same way as on entry.
    event.acceptDrag(event.getDropAction());
  }

  public void drop(DropTargetDropEvent event)
  {
    DropTargetContext dropTargetContext = event.getDropTargetContext();
    GspTreeNodeInfo sourceInfo = JFrameExplorer._access$3100(this.explorer);
    // Stays 0 unless view mode 4 reads the real type from sourceInfo.
    int sourceType = 0;
    try
    {
      // The proposed action is ANDed with the mask from _access$9600; a zero result means no bit
      // matches, and the drop is rejected before any data is read.
      if ((event.getDropAction() & JFrameExplorer._access$9600(this.explorer)) == 0) {
        event.rejectDrop();
        return;
      }
      if (!this.explorer.isValidDragAndDrop(event)) {
        event.rejectDrop();
        return;
      }
      Transferable transferable = event.getTransferable();
      if (!transferable.isDataFlavorSupported(UnitInfo.dataFlavor)) {
        event.rejectDrop();
        return;
      }
      // acceptDrop comes only after all three checks pass, and the transfer data is read after it;
      // each rejection above leaves the database untouched.
      event.acceptDrop(event.getDropAction());
      UnitInfo unitInfo = (UnitInfo) transferable.getTransferData(UnitInfo.dataFlavor);
      int unitId = unitInfo.getID();

      boolean appliance = unitInfo.isAppliance();

      Point location = event.getLocation();
      JTree tree = (JTree) dropTargetContext.getComponent();

      // The tree node under the drop point supplies the type that picks the branch, plus the name
      // and value written below.
      GspTreeNodeInfo targetInfo = JFrameExplorer._access$9700(this.explorer, tree, location);
      int targetType = targetInfo.getType();
      switch (JFrameExplorer._access$3200(this.explorer))
      {
      case 3:
        // The update calls take an array, so the single unit is wrapped in a one-element array.
        UnitInfo[] units = { unitInfo };
        switch (targetType)
        {
        case 9:
          UnitsDb.setCustomField1(units, targetInfo.getName());
          AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(units);
          break;
        // Type 11 writes two fields at once: the first from the node's value, the second from its
        // name, where type 9 writes only the first from the name.
        case 11:
          UnitsDb.setCustomField1AndCustomField2(units, (String) targetInfo.getValue(zkmToString("")), targetInfo.getName());

          AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(units);
          break;
        default:
          Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
          event.getDropTargetContext().dropComplete(false);
          return;
        }
        // On success mode 3 leaves the switch and reaches dropComplete(true) at the end of the
        // try.
        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        break;
      case 4:
        // Folder mode needs to know the node the unit was dragged from; without it the drop
        // completes as failed.
        if (sourceInfo == null) {
          Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
          event.getDropTargetContext().dropComplete(false);
          return;
        }
        sourceType = sourceInfo.getType();
        String targetFolder = (String) targetInfo.getValue(zkmToString(""));
        // The folder id is stored as text in the node value; text that is not an integer throws
        // NumberFormatException, which the outer catch logs.
        int targetFolderId = Integer.parseInt(targetFolder);

        switch (sourceType)
        {
        // Source type 13 only adds a mapping. ExceptionAlreadyExists, raised when the unit is
        // already in the target folder, makes the drop fail.
        case 13:
          try {
            if (appliance)
              CustomFoldersDb.mapAppliance(targetFolderId, unitId);
            else
              CustomFoldersDb.mapServer(targetFolderId, unitId);

            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(targetFolder);
            event.getDropTargetContext().dropComplete(true);
          } catch (ExceptionAlreadyExists e) {
            Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
            event.getDropTargetContext().dropComplete(false);
            return;
          }
          break;
        case 14:
          String sourceFolder = (String) sourceInfo.getValue(zkmToString(""));
          int sourceFolderId = Integer.parseInt(sourceFolder);
          Trace.logInfo(zkmToString(""), zkmToString("") + unitId + zkmToString("") + sourceFolderId + zkmToString("") + targetFolderId);
          // Dropping onto the folder the unit came from, for example source 5 and target 5,
          // changes nothing and completes as failed.
          if (sourceFolderId == targetFolderId) {
            event.getDropTargetContext().dropComplete(false);
            break;
          }
          // Map the unit to the target folder, then drop its mapping to the source folder
          if (appliance) {
            try {
              CustomFoldersDb.mapAppliance(targetFolderId, unitId);
            } catch (ExceptionAlreadyExists e) {
              Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
              event.getDropTargetContext().dropComplete(false);
              return;
            }
            // The target mapping is made first, so if it already exists the method returns with
            // the source mapping still in place and the unit is never left out of both folders.
            // The removal is guarded so only an existing source mapping is unmapped.
            if (CustomFoldersDb.isApplianceMapDefined(sourceFolderId, unitId))
              CustomFoldersDb.unmapAppliance(sourceFolderId, unitId);
          } else {
            try {
              CustomFoldersDb.mapServer(targetFolderId, unitId);
            } catch (ExceptionAlreadyExists e) {
              Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
              event.getDropTargetContext().dropComplete(false);
              return;
            }
            if (CustomFoldersDb.isServerMapDefined(sourceFolderId, unitId))
              CustomFoldersDb.unmapServer(sourceFolderId, unitId);
          }
          event.getDropTargetContext().dropComplete(true);

          AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
          // The folder event names the source folder, the one the unit was removed from.
          AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(sourceFolder);
          break;
        default:
          Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
          event.getDropTargetContext().dropComplete(false);
          return;
        }
        break;
      default:
        Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
        event.getDropTargetContext().dropComplete(false);
        return;
      }
      event.getDropTargetContext().dropComplete(true);
    }
    catch (Exception e)
    {
      // Any exception from the transfer, the parsing or the database calls above ends here and is
      // logged.
      Trace.logError(zkmToString(""), zkmToString(""));
      Trace.logError(zkmToString(""), JFrameExplorer._access$9800(this.explorer) + zkmToString(""));
    }
  }

  public void dragExit(DropTargetEvent event) {
    Trace.logInfo(zkmToString(""), zkmToString(""));

    // Paints the whole selector at once over its bounds. The value stored through _access$8402 is
    // then recomputed from _access$8500 and _access$8600, the same inputs the unit-list drag
    // gesture uses.
    this.explorer.treeGroupSelector.paintImmediately(this.explorer.treeGroupSelector.getBounds());

    JFrameExplorer._access$8402(this.explorer, JFrameExplorer._access$8700(this.explorer, JFrameExplorer._access$8500(this.explorer), JFrameExplorer._access$8600(this.explorer)));

    JFrameExplorer._access$9000(this.explorer, JFrameExplorer._access$8400(this.explorer));
  }

  /**
   * Package-visible constructor for the enclosing class; the JFrameExplorer$1 argument is ignored
   * and construction goes to the private constructor.
   */
  JFrameExplorer$TreeGroupDropTargetListener(JFrameExplorer explorer, JFrameExplorer$1 ignored) {
    this(explorer);
  }

  /**
   * XORs each character with one of five fixed keys chosen by index modulo 5 (index 7 gives 7 % 5
   * = 2, key 9) and returns a new string; applying it twice gives back the input.
   */
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 64;
          break;
        case 1:
          key = 120;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
