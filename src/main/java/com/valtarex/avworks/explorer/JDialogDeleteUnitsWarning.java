/*
 * Shows a yes/no confirmation before deleting appliances or units, with a pre-selected checkbox
 * for also deleting associated servers. The constructor builds the components through jbInit. It
 * then writes a single count line from a bundle pattern, choosing a singular or plural noun from
 * the count and the message type; any other message type shows an error and throws. Yes clears the
 * cancel flag before disposing, while No, Escape and the window close all leave it true. Callers
 * read the result afterwards through wasCanceled and isDeleteServersChecked.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class gives a warning that you're about to delete units.
 */

 public class JDialogDeleteUnitsWarning extends JDialogCentered
{
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // class variables
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static final String CNAME = "JDialogDeleteUnitsWarning";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelMain = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton jButtonYes = new JButton();
    JButton jButtonNo = new JButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabelQuestionMark = new JLabel();
    JWrappingLabel jWrappingLabelNumberToDelete = new JWrappingLabel();
    /**
     * Selected by the constructor before the message type is checked, so the default answer
     * includes deleting associated servers for both appliances and units.
     */
    JCheckBox jCheckBoxDeleteServers = new JCheckBox();
    JWrappingLabel jWrappingLabelAreYouSure = new JWrappingLabel();
    
    /**
     * iMessageType is compared against these values; any other value fails construction.
     */
    public static int MSG_TYPE_DELETE_APPLIANCES = 1;
    public static int MSG_TYPE_DELETE_UNITS = 2;    

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // class properties
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // Is false if the button that was pressed was: Yes.
    // Is true if the button that was pressed was: No, or the x on the dialog, or escape.
    private boolean m_bCanceled = true;
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * JDialogDeleteUnitsWarning constructor.
     */
    public JDialogDeleteUnitsWarning(Frame frameParent, int iNumberToDelete, int iMessageType)
    throws ExceptionConstructorFailed
    {
        super(frameParent, res.getString("JDialogDeleteUnitsWarning_Delete"), true);
        try
        {
            // Any failure while building components reaches the caller only as
            // ExceptionConstructorFailed.
            jbInit();
        }
        catch(Exception ex)
        {
            throw new ExceptionConstructorFailed();
        }
        pack();
        jCheckBoxDeleteServers.setSelected(true);
        
        if (iMessageType == MSG_TYPE_DELETE_APPLIANCES)
        {
            String sFormat = res.getString("JDialogDeleteUnitsWarning__0_1_will_be_deleted_");
            String sArgument2 = null;


            // The array captures sArgument2's current value, null, when it is created. Reassigning
            // the local afterwards does not reach the array, which is why slot 1 is set explicitly
            // once the noun is chosen.
            java.lang.Object[] aParams = {Integer.toString(iNumberToDelete), sArgument2};
            // Only counts above one are plural: 2 appliances uses the plural branding name, while
            // 1 or 0 uses the singular one.
            if (iNumberToDelete > 1)
            {
                sArgument2 = BrandingInfo.getApplianceNamePlural();

            }
            else
            {
                sArgument2 = BrandingInfo.getApplianceNameSingular();
            }
            aParams[1] = sArgument2;
            // Slot 0 is the count already converted to a string, so MessageFormat inserts it
            // without grouping, e.g. 2500 rather than 2,500.
            String sString = MessageFormat.format(sFormat, aParams);
            jWrappingLabelNumberToDelete.setText(sString);
        }
        else if (iMessageType == MSG_TYPE_DELETE_UNITS)
        {
            // Same pattern as the appliance branch; only the noun source differs, coming from the
            // bundle instead of BrandingInfo.
            String sFormat = res.getString("JDialogDeleteUnitsWarning__0_1_will_be_deleted_");
            String sArgument2 = null;

        
            java.lang.Object[] aParams = {Integer.toString(iNumberToDelete), sArgument2};
            if (iNumberToDelete > 1)
            {
                sArgument2 = res.getString("JDialogDeleteUnitsWarning_units");
            }
            else
            {
                sArgument2 = res.getString("JDialogDeleteUnitsWarning_unit");
            }
            aParams[1] = sArgument2;
            String sString = MessageFormat.format(sFormat, aParams);
            jWrappingLabelNumberToDelete.setText(sString);
        }
        else
        {
            // Any message type other than 1 or 2 lands here after jbInit and the first pack have
            // run. It shows an error to the user and fails construction.
            Message.show(frameParent, res.getString("JDialogDeleteUnitsWarning_Could_not_show_the2"));
            throw new ExceptionConstructorFailed();
        }
        // Set the questionmark icon if possible
        try
        {
            // The image name itself is read from the bundle and resolved relative to this class's
            // package; any failure is swallowed, leaving the label without an icon.
            ImageIcon imageIcon = new ImageIcon(getClass().getResource(res.getString("JDialogDeleteUnitsWarning_questionmark32_gif")));
            jLabelQuestionMark.setIcon(imageIcon);
        }
        catch(Exception ex){}
        // Repacks so the window fits the final count text before focus is put on Yes.
        pack();
        jButtonYes.requestFocus();
        new Patch().fixNonResizableDlg(this);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes the dialog components.
     * 
     * @throws Exception
     */
    void jbInit() throws Exception
    {

        this.setResizable(true);

        jPanelButtons.setLayout(gridBagLayout2);
        jButtonNo.setText(res.getString("JDialogDeleteUnitsWarning_No"));
        jButtonNo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonNo_actionPerformed(event);
            }
        });
        jButtonYes.setActionCommand(res.getString("JDialogDeleteUnitsWarning_Yes"));
        jButtonYes.setText(res.getString("JDialogDeleteUnitsWarning_Yes"));
        jButtonYes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonYes_actionPerformed(event);
            }
        });
        jPanel1.setLayout(gridBagLayout3);
        jPanel2.setLayout(gridBagLayout4);
        // Closing the window disposes without touching m_bCanceled, so it counts as No.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        this.getContentPane().setLayout(borderLayout1);
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                this_keyPressed(event);
            }
        });
        // The checkbox text embeds the plural server name from BrandingInfo.
        String sFormat = res.getString("JDialogDeleteUnitsWarning_Delete_associated");
        java.lang.Object[] aParams = {BrandingInfo.getServerNamePlural()};
        String sString = MessageFormat.format(sFormat, aParams);
        jCheckBoxDeleteServers.setText(sString);
        jWrappingLabelAreYouSure.setText(res.getString("JDialogDeleteUnitsWarning_Are_you_sure2"));
        jPanelMain.setLayout(gridBagLayout1);
        this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
        // The icon panel sits in column 0 and the text panel in column 1, which absorbs extra
        // space, with the buttons beneath spanning both columns.
        jPanelMain.add(jPanelButtons,    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelMain.add(jPanel1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelMain.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonYes,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
        jPanelButtons.add(jButtonNo,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));
        jPanel1.add(jLabelQuestionMark,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 0, 11), 0, 0));
        // Text column rows: the count line at 0, the checkbox indented 11 pixels at 2, and the
        // confirmation question at 3.
        jPanel1.add(jWrappingLabelNumberToDelete,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        jPanel1.add(jCheckBoxDeleteServers,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0, 11), 0, 0));
        jPanel1.add(jWrappingLabelAreYouSure,    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        // A Swing component has a single parent, so adding the label here takes it out of jPanel1;
        // the icon finally sits in the left-hand panel.
        jPanel2.add(jLabelQuestionMark, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        // jPanelButtons is already inside the content pane at this point, so getRootPane finds the
        // dialog's root pane. Enter then activates Yes and confirms the deletion.
        jPanelButtons.getRootPane().setDefaultButton(jButtonYes);
    }

    /**
     * The only path that clears the cancel flag.
     */
    void jButtonYes_actionPerformed(ActionEvent e)
    {
        m_bCanceled = false;
        dispose();
    }

    void jButtonNo_actionPerformed(ActionEvent e)
    {
        m_bCanceled = true;
        dispose();
    }
    
    /**
     * Returns the live checkbox state, which is true unless the user cleared the pre-selected box.
     */
    public boolean isDeleteServersChecked()
    {
        return jCheckBoxDeleteServers.isSelected();
    }
    
    public boolean wasCanceled()
    {
        return m_bCanceled;
    }

    
    /**
     * Only a plain Escape, with no Ctrl, Alt or Shift held, disposes the dialog and leaves
     * m_bCanceled true, the same result as No.
     */
    void this_keyPressed(KeyEvent event)
    {
        int iKeyCode = event.getKeyCode();
        if (!event.isControlDown() && !event.isAltDown() && !event.isShiftDown() 
            && iKeyCode == KeyEvent.VK_ESCAPE)
        {
            dispose();
        }
    }
}
