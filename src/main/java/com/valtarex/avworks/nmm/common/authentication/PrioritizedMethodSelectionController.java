/*
 * Shows the licensed authentication methods in a single-selection, two-column table: each method's
 * localized name and an enabled check box, ordered by the method's priority. The user can reorder
 * methods with up and down buttons or toggle them on and off. The constructor builds the view into
 * the parent's method selection panel and registers itself with each supported method. Table
 * selection changes drive enableUpAndDownButtons. A button press renumbers priorities by row,
 * swaps two neighbours and calls updateViews, which re-sorts the parent's licensed list into the
 * model. Priority and enabled edits are written straight to each method's auth support object and
 * mark the parent's panel controller as modified.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.authentication.components.PrioritizedMethodPanel;
import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PrioritizedMethodSelectionController 
                             implements MethodSelectionController
{
    // --- public static fields ...
    
    public final static String TRACE_CTXT = "Prioritized Method Selection Panel";
  
    /**
     * Prefix for the resource keys of the table's column headings, as in CNAME+"_Method".
     */
    public static final String CNAME = "JPanelAuthSettings";
    
    /**
     * Set by createView; getView creates it on demand if it is still null.
     */
    protected PrioritizedMethodPanel  m_view;
    
    protected AuthSettingsPanelController   m_parent;

    /**
     * Replaced together with m_view in createView; holds the rows in their displayed order.
     */
    protected AuthTableModel                m_authTableModel;
    
    public PrioritizedMethodSelectionController(AuthSettingsPanelController parent)
    {
        // Must be assigned before createView runs, because the table model's column names and the
        // reorder label read resources through m_parent.
        m_parent = parent;

        // Adds the prioritized auth methods panel to the parent panel
        parent.getMethodSelectionPanel().add(createView());

        for (AuthMethodController amc : (List<AuthMethodController>) parent.getSupportedAuthMethods())
        {
          amc.setMethodSelectionController(this);
        }
    }

    /**
     * Each call builds a new panel and a new table model and replaces both fields; the constructor
     * adds the returned panel to the parent.
     */
    public Component createView()
    {
        m_view = new PrioritizedMethodPanel();

        m_authTableModel = new AuthTableModel();
        m_view.getTable().setModel(m_authTableModel);

      m_view.getTable().setColumnSelectionAllowed(false);

      m_view.getTable().setIntercellSpacing(new Dimension(0, 0));
      m_view.getTable().setShowGrid(false);

      m_view.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Every selection change re-evaluates which reorder buttons apply to the newly selected row.
      m_view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent event)
          {
              enableUpAndDownButtons();
          }
      });

        // Assign and implement action to down priority button
      m_view.getDownButton().addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event)
        {
            changePriorityAction(false);
        }
      });

      // Assign and implement action to up priority button
      m_view.getUpButton().addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event)
        {
            changePriorityAction(true);
        }
      });

      m_view.getTable().setPreferredScrollableViewportSize(new Dimension(175, 54));
      m_view.getScrollPane().getViewport().setMinimumSize(new Dimension(175, 54));

      // Both buttons start disabled because no row is selected yet; enableUpAndDownButtons turns
      // them on later.
      m_view.getUpButton().setEnabled(false);
      m_view.getUpButton().setMargin(new Insets(0,0,0,0));

      m_view.getDownButton().setEnabled(false);
      m_view.getDownButton().setMargin(new Insets(0,0,0,0));

      // Painting the viewport with the table background keeps the empty area below the last row
      // the same colour as the rows.
      m_view.getScrollPane().getViewport().setBackground(UIManager.getColor("Table.background"));
      
      m_view.getReorderLabel().setText(m_parent.getResource("JPanelAuthSettings_Reorder"));

      return m_view;
    }

    /**
     * Fills the prioritized auth methods panel view
     */
    public void updateViews()
    {
        List licensedAuthMethods;
        licensedAuthMethods = m_parent.getLicensedMethods();
      
        // Sorting a copy leaves the order of the parent's list unchanged.
        List methods = new ArrayList(licensedAuthMethods);
      
        boolean changesWereMade = true;
      
        // A bubble sort by priority; a priority of zero is never moved ahead.
        while (changesWereMade == true)
        {
          changesWereMade = false;
          for ( int i = 0; i < methods.size() - 1; i++ )
          {
            AuthMethodController controller1 = ( AuthMethodController )methods.get( i );
            AuthMethodController controller2 = ( AuthMethodController )methods.get( i + 1 );
            int priority1 = controller1.getAuthSupport().getPriority();
            int priority2 = controller2.getAuthSupport().getPriority();
        
            // Only a smaller, nonzero right neighbour is swapped forward. Example: priorities [2,
            // 1, 0] become [1, 2, 0] on the first pass; the 0 never moves past the 2, so the next
            // pass makes no swap and the loop ends.
            if ( priority2 < priority1 && priority2 != 0 )
            {
              methods.set( i, controller2 );
              methods.set( i + 1, controller1 );
              changesWereMade = true;
            }
          }
        }
      
        // methods is now sorted properly
        Iterator methodsIterator = methods.iterator();
        int count = 0;
      
        // Taken before clearing, so it can decide below which change event to fire.
        int oldRowCount = m_authTableModel.getRowCount(); 
      
        m_authTableModel.clear();
      
        // put into the table model for the JTable
        while (methodsIterator.hasNext())
        {
          AuthMethodController method = (AuthMethodController) methodsIterator.next();
          
          m_authTableModel.add(method);
        }
      
        // A changed row count needs a full data-changed event, which also makes JTable drop its
        // selection; with an unchanged count only the existing rows are reported as updated.
        if(oldRowCount != m_authTableModel.getRowCount())
        {
        m_authTableModel.fireTableDataChanged();
        }
        else
        {
        // licensedAuthMethods.size() equals the new row count, so this range spans every row.
        m_authTableModel.fireTableRowsUpdated(0, licensedAuthMethods.size() - 1);
        }
    } 

    public Component getView()
    {
      // createView sets m_view itself, so its return value is not needed here.
      if (m_view == null)
        createView();
      return m_view;
    }

    public boolean getIsSelected(AuthMethodController controller)
    {
      // A method counts as selected when its auth support is enabled, the same flag the table's
      // check box column edits.
      return controller.getAuthSupport().getIsEnabled();
    }
  
    public void setVisible(boolean isVisible)
    {
      m_view.setVisible(isVisible);
    }
  
    public void notifySelectionChanged(AuthMethodController source) throws Exception
    {

    }

    /**
     * Adjusts the priorities of adjacent auth methods if that 
     * priority increment/decrement isn't out of bounds
     * 
     * 
     * @param up Tells whether the priority of the row (auth method) 
     * should be shifted upward or downward
     */
    private void changePriorityAction(boolean up)
    {
        AuthMethodController authMethodController1, authMethodController2;
        JTable table;
        int row1, row2, selectedRow, 
            priority1, priority2;
        
        table = m_view.getTable();
        // getSelectedRow returns -1 when nothing is selected; the buttons that call this method
        // are enabled only for a selected row that has a neighbour in the pressed direction.
        selectedRow = table.getSelectedRow();
      
        // Should never be here when the button was not enabled
        if ((up && selectedRow == 0) || 
                (!up && selectedRow == m_authTableModel.getRowCount()-1))
        {
            return;
        }
      
      // Renumber the priorities by row so that adjacent rows never share a value
      for ( int i=0; i < m_authTableModel.getRowCount(); i++)
      {
        // Priorities become 1..n in display order and are written into each method's auth support,
        // so equal or zero values are replaced before the swap; for example, rows with priorities
        // 0, 5, 5 become 1, 2, 3.
        m_authTableModel.get(i).getAuthSupport().setPriority(i + 1);
      }
     
        // Moving up pairs the selected row with the row above it, and moving down pairs it with
        // the row below. Example: row 2 selected and moving up gives row1 = 1 and row2 = 2, with
        // priorities 2 and 3.
        row1 = up ? selectedRow - 1 : selectedRow;
        row2 = up ? selectedRow : selectedRow + 1;
      
        authMethodController1 = m_authTableModel.get(row1);
        authMethodController2 = m_authTableModel.get(row2);

        priority1 = authMethodController1.getAuthSupport().getPriority();
        priority2 = authMethodController2.getAuthSupport().getPriority();
        
        if (priority1 == priority2)
        {
            Trace.logError(TRACE_CTXT, 
                    "Ignoring priority change because two adjacent rows have the same value.");
        }
        else
        {
            // Exchanging the two values, so that 2 and 3 become 3 and 2, and then re-sorting in
            // updateViews moves the selected method one row in the chosen direction.
            authMethodController2.getAuthSupport().setPriority(priority1);
            authMethodController1.getAuthSupport().setPriority(priority2);
            
            updateViews();
          
            // Selecting the new index keeps the moved method selected after the rebuild; the
            // selection listener then updates the buttons for that row.
            selectedRow += up ? -1 : 1;
            
            table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            // Marks the parent's panel controller as modified so that the new order counts as a
            // change.
            m_parent.getAmpPanelController().setIsModified(true);
        }
    }

    /**
     * Enables or disables the auth methods prioritization "up" 
     * and "down" buttons according to the selected row
     */ 
    public void enableUpAndDownButtons()
    {
        // Up is enabled only when there is more than one row and the selected row is not the
        // first; Down likewise for a selected row that is not the last. Example: three rows with
        // row 0 selected gives Up disabled and Down enabled; an empty table gives -1 for both
        // values, so both buttons stay disabled.
        int selectedRow = m_view.getTable().getSelectedRow();
        int maxSelectedRow = m_authTableModel.getRowCount()-1;
                  
        m_view.getUpButton().setEnabled(maxSelectedRow == 0 ? false : 
            ( selectedRow == -1 ? false : ( selectedRow == 0 ? false : true )));
        m_view.getDownButton().setEnabled(maxSelectedRow == 0 ? false : 
            ( selectedRow == -1 ? false : ( selectedRow == maxSelectedRow ? false : true )));
    }
  
    /**
     * Backs the JTable with the controllers in display order: column 0 holds each method's
     * localized short name and column 1 its enabled flag.
     */
    class AuthTableModel extends AbstractTableModel
    {
        /**
         * Filled in when the model is constructed, so m_parent must already be set.
         */
        final String[] columnNames = { m_parent.getResource(CNAME+"_Method"),
                m_parent.getResource(CNAME+"_Enabled") };

        protected ArrayList m_data = new ArrayList();

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public void clear()
        {
            m_data.clear();
        }

        public void add(AuthMethodController controller)
        {
            m_data.add(controller);
        }

        public AuthMethodController get(int i)
        {
            return (AuthMethodController) m_data.get(i);
        }
      
      /**
       * Same row lookup as get.
       */
      public AuthMethodController getAuthMethodController(int row)
      {
        return (AuthMethodController) m_data.get(row);
      }

      public int getRowCount()
        {
            return m_data.size();
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        public Class getColumnClass(int c)
        {
            // The class comes from row 0's value; the Boolean in column 1 is what makes JTable
            // draw that column as check boxes.
            return (getValueAt(0, c)).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
            // Only the enabled column is editable; method names are read-only.
            return col == 1;
        }

        public void setValueAt(Object value, int row, int col)
        {
          if (col == 1)
          {
            AuthMethodController controller = (AuthMethodController) m_data.get(row);
            Boolean isEnabled = (Boolean) value;
            // The check box value goes straight to the method's auth support and the parent is
            // marked modified; writes to column 0 are ignored.
            controller.getAuthSupport().setIsEnabled(isEnabled);
            m_parent.getAmpPanelController().setIsModified(true);
          }
        }

        public Object getValueAt(int row, int col)
        {
            AuthMethodController c = (AuthMethodController) m_data.get(row);
            Object ret = null;
            if (col == 0)
            {
                ret = m_parent.getResource(c.getShortNameKey());
            } else
            {
                // Wrapped as a Boolean to match getColumnClass and the value that setValueAt
                // receives back.
                ret = new Boolean( c.getAuthSupport().getIsEnabled() );
            }
            return ret;
        }
    }
    
}
