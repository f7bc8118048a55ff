/*
 * Shows version values in a two-column table with row and column selection turned off. Each
 * constructor builds the scroll pane layout with jbInit, binds a VersionsTableModel to this panel
 * and installs a no-focus cell renderer. Any exception during that setup is logged and rethrown as
 * ExceptionConstructorFailed. Later, initialize() fetches rows through AvrSnmpHelper over the
 * controller's connection, replaces tableData, fires a data-change event and sorts the table.
 * Because the model reads tableData directly, the new array must be assigned before the event is
 * fired.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class JPanelVersionsSettings extends JPanelAmpPanel
{
   static ResourceManager resourceManager = ResourceManager.getManager(
      decodeString(""));

   /**
    * initialize() sorts the table by this column after each reload.
    */
   protected static int defaultSortColumn = 0;
   /**
    * These feature flags are handed to the table before enableAvctStdTableFeatures is called.
    */
   protected static int stdTableFeatures = 1;

   // Class that receives the default cell renderer, resolved by name once and cached
   static Class rendererClass;

   /**
    * Construct the panel
    * @throws ExceptionConstructorFailed
    */
   public JPanelVersionsSettings() throws ExceptionConstructorFailed
   {
      // This constructor passes null as the controller, and its table keeps the grid lines that
      // the other constructor hides.
      super(null,
            resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")) + decodeString("") + resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")),
            decodeString(""));
      try
      {
         jbInit();
         // The model is given this panel so it can read tableData, which is an empty 0x0 array
         // until initialize() replaces it.
         tableModel = new JPanelVersionsSettings$VersionsTableModel(this);
         table.setModel(tableModel);
         table.setColumnSelectionAllowed(
            false);
         table.setRowSelectionAllowed(
            false);
         table.setAvctStdTableFeatures(stdTableFeatures);
         table.enableAvctStdTableFeatures();
         
         TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();
         // The renderer class is resolved on first use and cached in a static field, so later
         // panels skip the lookup. A lookup failure surfaces as NoClassDefFoundError, an Error,
         // which the catch below does not intercept.
         if (rendererClass == null)
         {
            rendererClass = loadClass(decodeString(""));
         }
         table.setDefaultRenderer(rendererClass, cellRenderer);
         // A renderer set on a column takes precedence over a default renderer, so each column
         // also gets the no-focus renderer explicitly.
         for (int i = 0; i < table.getColumnModel().getColumnCount(); ++ i)
         {
            table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
         }
      }
      catch (Exception e)
      {
         String errorMessage =
            resourceManager.getString(decodeString(""));
         logError(errorMessage, e);
         throw new ExceptionConstructorFailed(errorMessage);
      }
   }
   
   /**
    * Construct the panel
    *
    * @param controller The owning class that implements the
    *        AmpController interface, used to notify that this ui element
    *        will be created or destroyed
    * @throws ExceptionConstructorFailed
    */
   public JPanelVersionsSettings(AmpController controller) throws ExceptionConstructorFailed
   {
      super(controller,
            resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")) + decodeString("") + resourceManager.getString(decodeString("")),
            resourceManager.getString(decodeString("")),
            decodeString(""));

      try
      {
         jbInit();
         tableModel = new JPanelVersionsSettings$VersionsTableModel(this);
         table.setModel(tableModel);

         // Only the controller-based constructor turns off the grid.
         table.setShowGrid(false);

         table.setColumnSelectionAllowed(false);
         table.setRowSelectionAllowed(false);
         table.setAvctStdTableFeatures(stdTableFeatures);
         table.enableAvctStdTableFeatures();

         TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();
         if (rendererClass == null)
         {
            rendererClass = loadClass(decodeString(""));
         }
         table.setDefaultRenderer(rendererClass, cellRenderer);
         for (int i = 0; i < table.getColumnModel().getColumnCount(); ++i)
         {
            table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
         }
      }
      catch (Exception e)
      {
         String errorMessage = resourceManager.getString(decodeString(""));
         logError(errorMessage, e);
         throw new ExceptionConstructorFailed(errorMessage);
      }

   }

   /**
    * These field initializers run after the super call and before the constructor body, so jbInit
    * and the model setup find them already created.
    */
   BorderLayout layout = new BorderLayout();
   JScrollPane scrollPane = new JScrollPane();
   JTableValtarex table = new JTableValtarex();

   /**
    * JBuilder layout
    * @throws Exception
    */
   void jbInit() throws Exception
   {
      this.setLayout(layout);

      scrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
      this.add(scrollPane, decodeString(""));
      scrollPane.getViewport().add(table, null);
      // Asks for a 300x300 preferred size for the scrolled table area.
      scrollPane.setPreferredSize(new Dimension(300, 300));
   }

   protected JPanelVersionsSettings$VersionsTableModel tableModel;
   /**
    * Starting with a 0x0 array makes the model report zero rows before the first successful
    * initialize().
    */
   protected Object[][] tableData = new Object[0][0];

   public boolean initialize()
   {

      try
      {
         Object subindexes[] = new Object[]{decodeString(""), decodeString("")};
         // If this fetch throws, tableData keeps its previous contents and the table is not
         // refreshed.
         tableData = AvrSnmpHelper.getTableValues(
            controller.getAsmpConnection(),
            subindexes);
         // The event must follow the assignment, because the model only sees the new rows through
         // the field it reads.
         tableModel.fireTableDataChanged();
         // Sorting runs after the change event so it works on the freshly loaded rows.
         table.sortTableData(defaultSortColumn);
            

         return true;
      }
      catch (ExceptionAsmpRequestFailed e)
      {
         // A request failure stores its error code in addition to being logged; any other
         // exception is only logged, and both paths return false.
         errorCode = e.getErrorCode();
         logError(e.getMessage(), e);
      }
      catch (Exception e)
      {
         logError(
            decodeString(""),
            e);
      }
      return false;
   }

   public String getTraceContext()
   {
      return decodeString("");
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrows a missing class as NoClassDefFoundError, keeping the original exception as its
         // cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   // Reverses the XOR scrambling applied to the string constants
   private static String decodeString(String s)
   {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         // Follows the same five-position key cycle as the model's decoder but with different
         // keys; for example, index 3 gives key 107.
         switch (i % 5)
         {
            case 0:
               key = 69;
               break;
            case 1:
               key = 121;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 107;
               break;
            default:
               key = 83;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

}
