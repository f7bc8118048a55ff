/*
 * Shows a table of authentication methods next to reorder controls: up and down arrow buttons and
 * a caption. The panel only builds and lays out these components. The getters expose the table,
 * buttons, scroll pane and label, so outside code can attach listeners, move rows and change the
 * table's contents. Single selection mode means the table holds at most one selected row for the
 * arrows to act on.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class PrioritizedMethodPanel extends JPanel
{
    private JButton m_downButton;
    private JTable m_methodTable;
    private JScrollPane m_methodTableScrollPane;
    private JLabel m_reorderLabel;
    private JPanel m_reorderPanel;
    private JButton m_upButton;
    
    public PrioritizedMethodPanel()
    {
        // initComponents must run first, because it creates the table that the selection-mode call
        // uses.
        initComponents();
        
        // set the table to have only one row selected at a time
        m_methodTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        m_methodTableScrollPane = new JScrollPane();
        m_methodTable = new JTable();
        m_reorderPanel = new JPanel();
        m_upButton = new JButton();
        m_downButton = new JButton();
        m_reorderLabel = new JLabel();
        
        setLayout(new GridBagLayout());
        
        // The table starts with two rows whose Enabled cells are null. DefaultTableModel makes
        // every cell editable and reports Object as each column's class.
        m_methodTable.setModel(new DefaultTableModel(new Object [][] {
            {"LDAP", null},
            {"Local", null}
        },
        new String [] {
            "Method", "Enabled"
        }
        ));
        
        // Row selection is on by default, so also allowing column selection turns on single-cell
        // selection.
        m_methodTable.setColumnSelectionAllowed(true);
        // Zero spacing combined with hidden grid lines makes the table draw as a plain list.
        m_methodTable.setIntercellSpacing(new Dimension(0, 0));
        m_methodTable.setShowHorizontalLines(false);
        m_methodTable.setShowVerticalLines(false);
        m_methodTableScrollPane.setViewportView(m_methodTable);
        
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(0, 5, 11, 0);
        // Full weights and fill BOTH give the scroll pane all spare space. The bottom inset of 11
        // pixels keeps space below it.
        add(m_methodTableScrollPane, gridBagConstraints6);
        
        // The leading slash makes the icon path absolute from the classpath root, not relative to
        // this class's package.
        m_upButton.setIcon(new ImageIcon(getClass().getResource("/com/valtarex/avworks/nmm/common/uparrow.gif")));
        
        m_reorderPanel.add(m_upButton);
        
        m_downButton.setIcon(new ImageIcon(getClass().getResource("/com/valtarex/avworks/nmm/common/downarrow.gif")));
        
        m_reorderPanel.add(m_downButton);
        
        // This caption is a fixed literal, while the other panels in this package look their texts
        // up through a controller.
        m_reorderLabel.setText("Reorder Authentication Methods");
        m_reorderPanel.add(m_reorderLabel);
        
        // Default constraints place the reorder panel in the next column to the right of the
        // table. With no weight it keeps its preferred size, centered in its cell.
        add(m_reorderPanel, new GridBagConstraints());
    }//GEN-END:initComponents
    
    public JButton getDownButton()
    {
        return m_downButton;
    }
    
    public JButton getUpButton()
    {
        return m_upButton;
    }
    
    public JTable getTable()
    {
        return m_methodTable;
    }
    
    public JScrollPane getScrollPane()
    {
        return m_methodTableScrollPane;
    }
    
    public JLabel getReorderLabel()
    {
        return m_reorderLabel;
    }
}
