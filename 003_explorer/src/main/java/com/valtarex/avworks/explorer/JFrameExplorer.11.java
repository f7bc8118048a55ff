package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.CharTests;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class JFrameExplorer extends JFrame
{
   JTree jTreeGroups = new JTree();

   AbstractTableModelUnitList m_atmul;

   private int m_nSelectedView = 1;

   private DragSourceListener m_dslDragSourceListener = null;

   private int m_nDragDropActions = DnDConstants.ACTION_MOVE;

   private Cursor m_cursorDrag = DragSource.DefaultMoveNoDrop;

   private Point m_ptLastDropLoc = null;

   private DragSourceContext m_dscDragSourceContext = null;

   private URL m_urlNoDrop32 = JFrameExplorer.class.getResource("nodrop.gif"); //$NON-NLS-1$
   private URL m_urlNoDrop64 = JFrameExplorer.class.getResource("nodrop64.gif"); //$NON-NLS-1$
   private URL m_urlBlank32 = JFrameExplorer.class.getResource("blank32.gif"); //$NON-NLS-1$
   private URL m_urlBlank64 = JFrameExplorer.class.getResource("blank64.gif"); //$NON-NLS-1$

   private String m_szDragNoSuccess = res.getString("JFrameExplorer_The_Drag_and_Drop"); //$NON-NLS-1$

   private String m_szListSelectByTyping = "";

   /**
    * Runs only when the interoperability feature is on. Products 1 and 2 are each handled on their
    * own, so a failure on one does not stop the other. The closing log line is written even when
    * the feature is off and nothing was changed.
    */
   void updateProductsForInteroperability()
   {
      // with interoperability, the products 1 and 2 are enabled and may be added
      if (AVWorksBranding.getInteroperabilityFeature())
      {
         Trace.logInfo("JFrameExplorer.updateProductsForInteroperability",
         "Making call to makeProductAddable");
         
         makeProductAddable(1);
         makeProductAddable(2);
      }
      Trace.logInfo("JFrameExplorer.updateProductsForInteroperability",
      "Products have been made addable and enabled");
   }

   /**
    * Sets enabled and add-allowed on the stored record and writes it back through
    * ProductsDb.modify. A missing ID or a failed write is logged and swallowed, so callers never
    * see an exception and the record is left unchanged.
    */
   void makeProductAddable(int nProductID)
   {
      try
      {
         Trace.logInfo("JFrameExplorer.makeProductAddable",
         "Beginning update of addable option");
            
         ProductInfo parent = ProductsDb.getProductInfo(nProductID);
         parent.setEnabled(true);
         parent.setAddAllowed(true);
         ProductsDb.modify(parent);

         Trace.logInfo("JFrameExplorer.makeProductAddable",
         "ProductsDb options for Product ID " + nProductID + " successfully updated.");
      }
      catch (ExceptionNoValue e)
      {
         // no product with this ID exists in the db
         Trace.logError("JFrameExplorer.makeProductAddable", nProductID + " does not exist.");
      }
      catch (ExceptionRequestFailed e)
      {
         Trace.logError("JFrameExplorer.makeProductAddable",
            "Unable to modify ProductsDb record for Product ID " + nProductID +
            " See message " + e.getMessage());
      }
   }
   
   /**
    * Fires once. On the first change of the model it queues a focus request and selects row 0 on
    * the event thread, then removes itself from the model that sent the event. Later changes leave
    * focus and selection alone.
    */
   private class OneTimeTableModelListener implements TableModelListener
   {
      public void tableChanged(TableModelEvent e)
      {
         // Queued with invokeLater so focus and selection run after the table has handled the same
         // model change. Run at once, row 0 might not exist yet.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               jTableUnitList.requestFocusInWindow();
               jTableUnitList.getSelectionModel().addSelectionInterval(0, 0);
            }
         });
         //unhook this listener, since it's no longer needed
         ((TableModel) e.getSource()).removeTableModelListener(this);
      }
   }

   /**
    * Delete with no Ctrl, Alt or Shift deletes the selection. Enter launches the default action
    * only when exactly one row is selected, and only then is the key consumed. keyTyped builds a
    * lowercase prefix for type-to-select.
    */
   private class UnitListKeyListener extends KeyAdapter
   {
      public void keyPressed(KeyEvent e)
      {
         if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() &&
         e.getKeyCode() == KeyEvent.VK_DELETE)
         {
            doActionDelete();
         }
         else if (e.getKeyCode() == KeyEvent.VK_ENTER)
         {
            int nSelectedRow[] = jTableUnitList.getSelectedRows();
            if (1 == nSelectedRow.length)
            {
               UnitInfo info = m_atmul.getRow(nSelectedRow[0]);
               launchDefaultActionForUnit(info);
               e.consume();
            }
         }
      }

      @Override
      public void keyTyped(KeyEvent e)
      {
         if (!e.isControlDown() && !e.isAltDown())
         {
            // Escape clears the typed prefix and restarts the typing interval without selecting
            // anything.
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
            {
               m_szListSelectByTyping = "";
               resetListCharTypedInterval();
               return;
            }
            // The control-character check is done on getKeyCode, not getKeyChar. In keyTyped the
            // key code is usually VK_UNDEFINED, so this test rarely applies.
            if (CharTests.isControlChar(e.getKeyCode()))
            {
               return;
            }

            m_szListSelectByTyping += String.valueOf(e.getKeyChar()).toLowerCase();
            resetListCharTypedInterval();

            Trace.logInfo("JFrameExplorer:keyPressed", "m_szListSelectByTyping: "
            + m_szListSelectByTyping);

            UnitInfo unitInfo = null;
            int nSelectedRow = jTableUnitList.getSelectedRow();
            // Typing the same first letter again cycles through rows. If one character is typed
            // and the selected row already starts with it, the selection moves to the next row
            // when that row starts with the same letter. For example, with "alpha" selected and
            // "a" typed, "apex" on the next row becomes selected. Whether getRow returns null past
            // the last row is not shown here.
            if (m_szListSelectByTyping.length() == 1 && nSelectedRow >= 0 && m_atmul.getRow(nSelectedRow).getName().toLowerCase().charAt(0) == m_szListSelectByTyping.charAt(0))
            {
               unitInfo = m_atmul.getRow(nSelectedRow + 1);
               if (unitInfo != null && unitInfo.getName().toLowerCase().charAt(0) == m_szListSelectByTyping.charAt(0))
               {
                  jTableUnitList.clearSelection();
                  jTableUnitList.addRowSelectionInterval(nSelectedRow + 1, nSelectedRow + 1);

                  int nRowHeight = jTableUnitList.getRowHeight();
                  Rectangle rect = jTableUnitList.getBounds();
                  // Scrolls to the row by its top, which is row height times index. With a row
                  // height of 16 the row at index 5 starts at y = 80. Variable row heights are not
                  // taken into account.
                  Rectangle scrollRect = new Rectangle(0, (nRowHeight * (nSelectedRow+1)),(int) rect.getWidth(), (nRowHeight));
                  jTableUnitList.scrollRectToVisible( scrollRect );

                  return;
               }
            }

            // Selects the first row whose lowercase name starts with the whole prefix. If that row
            // is already selected, the scroll is skipped but the search still stops here.
            for (int nRow = 0; nRow < m_atmul.getRowCount(); nRow++)
            {
               if (m_atmul.getRow(nRow).getName().toLowerCase().startsWith(m_szListSelectByTyping))
               {
                  if (jTableUnitList.getSelectedRow() != nRow)
                  {
                     jTableUnitList.clearSelection();
                     jTableUnitList.addRowSelectionInterval(nRow, nRow);

                    int nRowHeight = jTableUnitList.getRowHeight();
                    Rectangle rect = jTableUnitList.getBounds();
                    Rectangle scrollRect = new Rectangle(0, (nRowHeight * nRow), (int) rect.getWidth(), (nRowHeight));
                    jTableUnitList.scrollRectToVisible( scrollRect );
                  }
                  return;
               }
            }

            // When no row matches a prefix of more than one character, the prefix is cleared and
            // the same event is handled again. The retry starts from just the last character
            // typed, so it uses a one-character prefix. Because the prefix is then length 1, this
            // branch cannot be reached again, and the recursion stops.
            if (m_szListSelectByTyping.length() > 1)
            {
               m_szListSelectByTyping = "";
               keyTyped(e);
            }
         }
      }
   };

   private class UnitListMouseListener extends MouseAdapter
   {
      @Override
      public void mousePressed(MouseEvent e)
      {
         // Both mousePressed and mouseReleased check isPopupTrigger because platforms differ on
         // which event carries the trigger. Only one of them matches for a given click.
         if (e.isPopupTrigger())
         {
            createAndShowPopupMenu(e);
         }
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
         if (e.isPopupTrigger())
         {
            createAndShowPopupMenu(e);
         }
      }

      @Override
      public void mouseClicked(MouseEvent e)
      {
         //double click with left button -- launch the default action for the unit
         if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
         {
            // A double-click below the last row gives -1 and is ignored. The bounds exception is
            // also swallowed in case the model shrinks between the hit test and getRow.
            int nRow = jTableUnitList.rowAtPoint(e.getPoint());
            if (nRow == -1)
            {
               return;
            }

            try
            {
               UnitInfo info = m_atmul.getRow(nRow);
               launchDefaultActionForUnit(info);
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
               return;
            }
         }
      }

      // creates a popup in proper place above list
      private void createAndShowPopupMenu(MouseEvent e)
      {
         int nRow =
            jTableUnitList .rowAtPoint( e.getPoint ());
         if (nRow == -1)
         {
            return;
         }
         JFrameExplorer.this.createAndShowPopupMenu(nRow, e.getX(), e.getY());
         }
   }

   private class TreeGroupDropTargetListener implements DropTargetListener
   {
      public void dragEnter(DropTargetDragEvent event)
      {
         event.acceptDrag(event.getDropAction());
      }

      public void dragOver(DropTargetDragEvent event)
      {
         Point curr_loc = event.getLocation();

         // Bail on this method if the drag hasn't actually moved.
         if (curr_loc.equals(m_ptLastDropLoc))
         {
            return;
         }

         // Location has moved. Handle drag operation if necessary.
         m_ptLastDropLoc = curr_loc;

         // set blank cursor
         m_cursorDrag = getCustomCursorFromIcon(m_urlBlank32, m_urlBlank64);
         updateDragCursor(m_cursorDrag);

         if (!isValidDragAndDrop(event))
         {
            updateNoDropBufImage(curr_loc);
            return;
         }

         updateDropBufImage(curr_loc);
         event.acceptDrag(event.getDropAction());
      }

      public void dropActionChanged(DropTargetDragEvent event)
      {
         event.acceptDrag(event.getDropAction());
      }

      public void drop(DropTargetDropEvent event)
      {
         DropTargetContext context = event.getDropTargetContext();

         // getType is called on this node before the null check for view 4. A null selection
         // therefore throws here, and the drop is handled by the outer catch instead. That catch
         // only logs and never calls dropComplete.
         GspTreeNodeInfo selectedNodeInfo = getSelectedTreeNodeInfo();
         String szFolderID = null;
         String szParentGroupID = null;
         int nGroupID = 0;
         int nGroupType = selectedNodeInfo.getType();
         int nParentGroupID = 0;

         try
         {
            int sourceActions = event.getDropAction();
            // The drop is rejected unless its action overlaps the allowed actions, which are move
            // only by default.
            if ((sourceActions & m_nDragDropActions) == 0)
            {
               event.rejectDrop();
               return;
            }

            if (!isValidDragAndDrop(event))
            {
               event.rejectDrop();
               return;
            }

            Transferable transfer = event.getTransferable();
            if (!transfer.isDataFlavorSupported(UnitInfo.UNIT_INFO_FLAVOR))
            {
               event.rejectDrop();
               return;
            }

            // Acceptance comes before the data is read. From here on every path should call
            // dropComplete. An exception thrown inside the try reaches the catch, which only logs.
            event.acceptDrop(event.getDropAction());

            UnitInfo unitInfo = (UnitInfo)transfer.getTransferData(UnitInfo.UNIT_INFO_FLAVOR);

            // all drag options have units to be dragged
            int nNodeID = unitInfo.getID();
            boolean bIsAppliance = unitInfo.isAppliance();

            String szLabel = "";
            String szValue = "";

            // tree node flavor
            Point loc = event.getLocation();
            GspTreeNodeInfo destNodeInfo = getTreeNodeByLoc((JTree)context.getComponent(), loc);
            int nDestType = destNodeInfo.getType();

            switch (m_nSelectedView)
            {
               // In view 3, dropping on a type 9 node sets custom field 1 to that node's name.
               // Dropping on a type 11 node sets field 1 from the node's stored value and field 2
               // from its name.
               case 3:
                  UnitInfo[] infoDrag = {unitInfo};
                  switch(nDestType)
                  {
                     case 9:
                        szLabel = destNodeInfo.getName();
                        UnitsDb.setCustomField1(infoDrag, szLabel);
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(infoDrag);
                        break;
                     case 11:
                        szValue = (String)destNodeInfo.getValue("Custom Field 1 Value");
                        szLabel = destNodeInfo.getName();
                        UnitsDb.setCustomField1AndCustomField2(infoDrag, szValue, szLabel);
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(infoDrag);
                        break;
                     default:
                        Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected unit was dragged to an invalid location.");
                        context.dropComplete(false);
                        return;
                  }
                  AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                  break;
               case 4:
                  if (selectedNodeInfo == null)
                  {
                     Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "A folder must be selected prior to completing this operation.");
                     context.dropComplete(false);
                     return;
                  }

                  // The destination folder ID must parse as an int. A non-numeric ID throws
                  // NumberFormatException, which goes to the outer catch.
                  szFolderID = (String)destNodeInfo.getValue("FOLDER ID");
                  nGroupID = Integer.parseInt(szFolderID);
                  switch (nGroupType)
                  {
                     case 13:
                        try
                        {
                           if (bIsAppliance)
                           {
                              CustomFoldersDb.mapAppliance(nGroupID, nNodeID);
                           }
                           else
                           {
                              CustomFoldersDb.mapServer(nGroupID, nNodeID);
                           }
                           // broadcast the database change
                           AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                           AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szFolderID);

                           context.dropComplete(true);
                        }
                        // db exception
                        catch (ExceptionAlreadyExists e)
                        {
                           Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                           context.dropComplete(false);
                           return;
                        }
                        break;
                     case 14:
                        szParentGroupID = (String) selectedNodeInfo.getValue("FOLDER ID");
                        nParentGroupID = Integer.parseInt(szParentGroupID);

                        Trace.logInfo("JFrameExplorer", "dropped unit " + nNodeID + " from " + nParentGroupID + " to " + nGroupID);

                        // A move onto the same folder is refused without touching the database.
                        // The break then falls to the final dropComplete(true), so dropComplete is
                        // called twice on this path.
                        if (nGroupID == nParentGroupID)
                        {
                           // dropped on the same group it was from
                           event.getDropTargetContext().dropComplete(false);
                           break;
                        }
                        else
                        {
                           // The unit is mapped into the new folder before the old mapping is
                           // removed. If mapping fails because the unit is already there, the
                           // source mapping stays untouched and the unit is not lost.
                           if (bIsAppliance)
                           {
                              try
                              {
                                 CustomFoldersDb.mapAppliance(nGroupID, nNodeID);
                              }
                              catch (ExceptionAlreadyExists e)
                              {
                                 Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                                 context.dropComplete(false);
                                 return;
                              }

                              if (CustomFoldersDb.isApplianceMapDefined(nParentGroupID, nNodeID))
                              {
                                 CustomFoldersDb.unmapAppliance(nParentGroupID, nNodeID);
                              }
                           }
                           else
                           {
                              try
                              {
                                 CustomFoldersDb.mapServer(nGroupID, nNodeID);
                              }
                              catch (ExceptionAlreadyExists e)
                              {
                                 Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The destination folder already contains the selected unit.");
                                 context.dropComplete(false);
                                 return;
                              }

                              if (CustomFoldersDb.isServerMapDefined(nParentGroupID, nNodeID))
                                 CustomFoldersDb.unmapServer(nParentGroupID, nNodeID);
                           }
                        }

                        // update success
                        context.dropComplete(true);
                        // broadcast the database change
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                           // update the tree nodes
                        AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szParentGroupID);

                        break;
                     default:
                        Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "Unable to drag and drop to this folder.");
                        context.dropComplete(false);
                        return;
                  }
                  break;
               default:
                  Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The operation cannot be performed on this view.");
                  context.dropComplete(false);
                  return;
            }

            // update success
            context.dropComplete(true);
         }
         catch (Exception ex)
         {
            Trace.logError("UnitListDropTargetListener:drop", "Invalid Drag and Drop operation.");
            Trace.logError("UnitListDropTargetListener:drop", m_szDragNoSuccess + "The selected operation is invalid.");
         }
      }

      public void dragExit(DropTargetEvent event)
      {
         Trace.logInfo("JFrameExplorer", "drag and drop exit");

         // Repainting at once removes any drag image left drawn on the tree. The cursor is then
         // set back to no-drop.
         jTreeGroups
         .paintImmediately(jTreeGroups
            .getBounds());
         m_cursorDrag = getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);
         updateDragCursor(m_cursorDrag);
      }
   }

   private class UnitListDragSourceListener implements DragSourceListener
   {
      public void dragDropEnd(DragSourceDropEvent event)
      {
         // drop did not succeed - restore enabled
         if (!event.getDropSuccess())
         {
            Trace.logInfo("JFrameExplorer", "drag and drop ended with failure");
            updateTaskButtons();
         }
         else
            Trace.logInfo("JFrameExplorer", "drag and drop ended with success");
         }

      public void dropActionChanged(DragSourceDragEvent event)
      {
         // Each drag-source callback stores the newest context so that updateDragCursor can change
         // the cursor on the active drag.
         m_dscDragSourceContext = event.getDragSourceContext();
         updateDragCursor(m_cursorDrag);
      }

      public void dragEnter(DragSourceDragEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }

      public void dragOver(DragSourceDragEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }

      public void dragExit(DragSourceEvent event)
      {
         m_dscDragSourceContext = event.getDragSourceContext();
      }
   }

   private class UnitListDragGestureListener implements DragGestureListener
   {
      public void dragGestureRecognized(DragGestureEvent event)
      {
         // only dragging for left mouse events
         if (event.getTriggerEvent().getModifiers() != InputEvent.BUTTON1_MASK)
            return;

         Point ptOrigin = event.getDragOrigin();
         final int nSelectedRow[] = jTableUnitList.getSelectedRows();
         Rectangle rectAbsCell = null;

         // blocked
         if (getGlassPane().isVisible())
            return;

         // only do the drag if one unit list row is the only selected item
         if (nSelectedRow.length != 1)
            return;

         try
         {
            switch (m_nSelectedView)
         {
               // Dragging is offered only in views 3 and 4, matching the views the drop handler
               // accepts. Both drag images are built before the drag starts so that dragOver can
               // swap between them.
               case 3:
               case 4:
               {
                  UnitInfo unitInfo = m_atmul.getRow(nSelectedRow[0]);

                  rectAbsCell = jTableUnitList.getCellRect(jTableUnitList
                     .getSelectedRow(), 0, false);

                  createNoDropBufImage(jTableUnitList.getSelectedRow(),
                     rectAbsCell, ptOrigin);
                  createDropBufImage(jTableUnitList.getSelectedRow(),
                     rectAbsCell, ptOrigin);

                  // initial drag with empty - no drop cursor
                  m_cursorDrag = getCustomCursorFromIcon(m_urlNoDrop32, m_urlNoDrop64);

                  event.startDrag(m_cursorDrag, unitInfo,
                     m_dslDragSourceListener);
               }
               break;
               default:
                  return;
         }
      }
         catch (Exception e)
         {
            Trace.logInfo("JFrameExplorer:dragGestureRecognized",
            "Unable to detect dragging on Unit List");
         }
   }
   }

   private class ExplorerEventListenerInterface implements
   InterfaceAVWorksEventBroadcasterListener
   {
      /**
       * The method is synchronized so events from several threads are handled one at a time. Each
       * handler except the one for event 5 runs with the frame disabled. There is no try/finally,
       * so an exception from a handler leaves the frame disabled.
       */
      public synchronized void doHandleEvent(Object Info, int nEventType)
      {
         Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Received event ID="
         + nEventType + ":" + Info);

         switch (nEventType)
         {
            case 2:
            case 3:
            case 11:
               disableJFrameExplorer();
               handleUnitsModifiedEvent(Info);
               enableJFrameExplorer();
               break;
            case 4:
               disableJFrameExplorer();
               handleCustomFieldLabelsModifiedEvent(Info);
               enableJFrameExplorer();
               break;
            case 5:
               handleDatabaseLoadedEvent(Info);
               break;
            case 6:
            case 8:
               disableJFrameExplorer();
               handleUnitsDeletedEvent(Info);
               enableJFrameExplorer();
               break;
            case 7:
            case 9:
               disableJFrameExplorer();
               handleUnitsAddedEvent(Info);
               enableJFrameExplorer();
               break;
            case 12:
               disableJFrameExplorer();
               handleFolderModifiedEvent(Info);
               enableJFrameExplorer();
               break;
            case 13:
               disableJFrameExplorer();
               handleServersMergedEvent(Info);
               enableJFrameExplorer();
               break;
            default:
               Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Unrecognized event ID will be ignored");
               break;
         }
      }
   }

}
