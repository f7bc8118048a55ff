/*
 * Builds the "User Access Rights" dialog: a name row on top, a "no access" list and an "allow
 * access" list side by side with Add and Remove buttons between them, and OK, Cancel and Help at
 * the bottom. Every button click is forwarded to the AccessRightsDialogController, and the dialog
 * itself keeps no access data. The controller fills the name label and both lists, and reaches the
 * buttons, through the getters at the end of the class. The constructor builds the components
 * before pack() so the dialog is sized to their preferred sizes.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The view for the "User Access Rights Dialog". Contains several swing
 * components where the user can add and remove access for a user.
 */
public class JDialogUserAccessRights extends JDialogCentered
{
    public static final String CNAME = "JDialogUserAccessRights";

    /**
	 * Handle to the resource file.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel m_jpNorthPanel = new JPanel();
	JPanel m_jpCenterPanel = new JPanel();
	JPanel m_jpSouthPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_jlName = new JLabel();
	JLabel m_jlNameValue = new JLabel();
	JPanel jPanel4 = new JPanel();
	JButton m_jbAdd = new JButton();
	JButton m_jbRemove = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanel5 = new JPanel();
	JButton m_jbHelp = new JButton();
	JButton m_jbCancel = new JButton();
	JButton m_jbOk = new JButton();
	JLabel m_jlAllowAccessTo = new JLabel();
	JLabel m_jlNoAcessTo = new JLabel();
	/**
	 * The left list; it is returned through getNoAccessList as a plain JList, so callers see only
	 * the JList type.
	 */
	JListValtarex m_jlNoAccessList = new JListValtarex();
	JListValtarex m_jlAllowAccessList = new JListValtarex();
	Border border1;
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();
    /**
     * Read each time a button fires rather than captured at construction, so whatever controller
     * this field holds at click time receives the action.
     */
    protected AccessRightsDialogController m_uarcController;
    JScrollPane m_jspNoAccessList = new JScrollPane();
    JScrollPane m_jscAllowAccessList = new JScrollPane();

    public JDialogUserAccessRights(AccessRightsDialogController arcController,
                                   JDialog jdParent)
    {
        super(jdParent, res.getString("JDialogUserAccessRights_User_access_rights"), true);
        m_uarcController = arcController;
        // Must run before pack(): packing first would size the dialog around an empty content
        // pane.
        jbInit();
        pack();
    }

    private void jbInit()
    {
        //Construct the layout
        border1 = BorderFactory.createLineBorder(Color.gray,2);
        getContentPane().setLayout(borderLayout1);
        m_jpCenterPanel.setLayout(gridBagLayout1);
        m_jlName.setHorizontalAlignment(SwingConstants.LEFT);
        m_jlName.setText(res.getString("JDialogUserAccessRights_Name_"));
        // Starts empty; the displayed user name is expected to be set from outside through
        // getNameLabel.
        m_jlNameValue.setText("");
        m_jbAdd.setText(res.getString("JDialogUserAccessRights_Add_with_arrow"));
        // Add and Remove go through package-private helper methods, while OK, Cancel and Help call
        // the controller directly from their listeners.
        m_jbAdd.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_jbAdd_actionPerformed();
            }
        });
        m_jbRemove.setText(res.getString("JDialogUserAccessRights_Remove"));
        m_jbRemove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_jbRemove_actionPerformed();
            }
        });
        m_jpNorthPanel.setLayout(gridBagLayout2);
        jPanel4.setLayout(gridBagLayout3);
        m_jpSouthPanel.setLayout(gridBagLayout4);
        m_jbHelp.setText(res.getString("JDialogUserAccessRights_Help"));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_uarcController.helpAction();
            }
        });
        m_jbCancel.setText(res.getString("JDialogUserAccessRights_Cancel"));
        m_jbCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_uarcController.cancelAction();
            }
        });
        m_jbOk.setText(res.getString("JDialogUserAccessRights_OK"));
        m_jbOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_uarcController.okAction();
            }
        });
        jPanel5.setLayout(flowLayout1);
        m_jlAllowAccessTo.setText(res.getString("JDialogUserAccessRights_Allow_access_to_"));
        m_jlNoAcessTo.setText(res.getString("JDialogUserAccessRights_No_access_to_"));

        //North panel
        getContentPane().add(m_jpNorthPanel,  BorderLayout.NORTH);
        // The caption keeps its own width in column 0, and the value label's weightx of 1.0 gives
        // it all extra width in column 1.
        m_jpNorthPanel.add(m_jlName,            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        m_jpNorthPanel.add(m_jlNameValue,              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Spans both columns of row 1, so the separator runs under the caption and the value
        // alike.
        m_jpNorthPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));


        //Center panel starts here.
        getContentPane().add(m_jpCenterPanel, BorderLayout.CENTER);
        // Column 1 sits between the two lists; with weight 0 and no fill, it stays only as wide as
        // the buttons.
        m_jpCenterPanel.add(jPanel4,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Both buttons fill HORIZONTAL in one column, so Add and Remove take the width of the
        // wider of the two.
        jPanel4.add(m_jbAdd,      	 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel4.add(m_jbRemove,      	 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // Only row 2 has weighty 1.0, so the two lists absorb all vertical growth; their equal
        // weightx splits extra width evenly between columns 0 and 2.
        m_jpCenterPanel.add(m_jspNoAccessList, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        // Adding to the viewport makes the list the scroll pane's view.
        m_jspNoAccessList.getViewport().add(m_jlNoAccessList, null);
        m_jpCenterPanel.add(m_jscAllowAccessList, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
        	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        m_jscAllowAccessList.getViewport().add(m_jlAllowAccessList, null);

        // This label spans rows 0 and 1 with a CENTER anchor, so it sits vertically centered
        // across both rows, while the "no access" label occupies only row 1.
        m_jpCenterPanel.add(m_jlAllowAccessTo,   new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0
        	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        m_jpCenterPanel.add(m_jlNoAcessTo,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

        //Center panel ends here.

        //South panel
        getContentPane().add(m_jpSouthPanel, BorderLayout.SOUTH);
        // REMAINDER width with anchor EAST and no fill keeps the button group at its preferred
        // size on the right edge.
        m_jpSouthPanel.add(jPanel5, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // FlowLayout shows the buttons in the order they are added: OK, Cancel, Help.
        jPanel5.add(m_jbOk, null);
        jPanel5.add(m_jbCancel, null);
        jPanel5.add(m_jbHelp, null);
    }

    void m_jbAdd_actionPerformed()
    {
        m_uarcController.addAction();
    }

    void m_jbRemove_actionPerformed()
    {
        m_uarcController.removeAction();
    }

    /**
     * Returns the value label that shows the user's name, not the "Name" caption beside it.
     */
    public JLabel getNameLabel()
    {
        return m_jlNameValue;
    }

    public JButton getOkButton()
    {
        return m_jbOk;
    }

    public JButton getAddButton()
    {
        return m_jbAdd;
    }

    public JButton getCancelButton()
    {
        return m_jbCancel;
    }

    public JButton getRemoveButton()
    {
        return m_jbRemove;
    }

    public JList getNoAccessList()
    {
        return m_jlNoAccessList;
    }

    public JList getAllowAccessList()
    {
        return m_jlAllowAccessList;
    }

    public JScrollPane getNoAccessScrollPane()
    {
        return m_jspNoAccessList;
    }

    public JScrollPane getAllowAccessScrollPane()
    {
        return m_jscAllowAccessList;
    }

    /**
     * Holds only OK, Cancel and Help; Add and Remove live in a separate panel and are reached
     * through their own getters.
     */
    public JPanel getButtonPanel()
    {
        return jPanel5;
    }

}
