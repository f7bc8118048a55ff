/*
 * Shows a confirmation dialog where the user chooses to delete or remove a set of appliances,
 * servers or units, or to cancel. The constructor builds and lays out the components through
 * jbInit. It then fills four wrapped labels from resource-bundle patterns, choosing a singular or
 * plural noun and possessive from the affected count and the target type. The Delete and Remove
 * buttons set up to two flags before disposing the dialog, while Cancel, Escape and the window
 * close only dispose. Callers read the outcome afterwards through wasCanceled, isRemoveSelected
 * and isDeleteServersChecked. An unrecognised target type makes the constructor show an error and
 * throw.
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
 * This class gives a warning that you are about to delete or remove units.
 */
public class JDialogDeleteRemoveUnitsWarning extends JDialogCentered
{
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // class variables
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static final String CNAME = "JDialogDeleteRemoveUnitsWarning";
    /**
     * Shared by all instances; labels, mnemonics and message patterns are looked up through this
     * bundle, while the product nouns come from BrandingInfo.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelMain = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton jButtonDelete = new JButton();
    JButton jButtonRemove = new JButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabelQuestionMark = new JLabel();
    JWrappingLabel jWrappingLabelQuestion = new JWrappingLabel();
    JWrappingLabel jWrappingLabelClickDelete = new JWrappingLabel();
    JWrappingLabel jWrappingLabelClickRemove = new JWrappingLabel();
    JWrappingLabel jWrappingLabelAffectedCount = new JWrappingLabel();

    /**
     * Shown and pre-selected for appliance and unit targets; for server targets it is hidden and
     * never selected, so isDeleteServersChecked then returns false.
     */
    JCheckBox jCheckBoxDeleteServers = new JCheckBox();
    JButton jButtonCancel = new JButton();
    /**
     * The constructor compares iTargetType against these three values; any other value makes
     * construction fail.
     */
    public static int TARGET_TYPE_APPLIANCES = 1;
    public static int TARGET_TYPE_SERVERS = 2;
    public static int TARGET_TYPE_UNITS = 3;
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // class properties
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // Record which button the user pressed: Delete, Cancel, or Remove.
    private boolean m_bCanceled = true;
    /**
     * Set only by the Remove button. m_bCanceled starts true and only Delete and Remove clear it,
     * so Cancel, Escape and closing the window all read as cancelled. When wasCanceled is false,
     * this flag tells Remove (true) from Delete (false).
     */
    private boolean m_bRemove = false;
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * JDialogDeleteRemoveUnitsWarning constructor.
     */
    public JDialogDeleteRemoveUnitsWarning(Frame frameParent, int iNumberAffected,
        int iTargetType, String sTargetName)
    throws ExceptionConstructorFailed
    {
        // The title uses the same bundle key as the Delete button's text.
        super(frameParent, res.getString("JDialogDeleteRemoveUnitsWarning_Delete"), true);
        try
        {
            // Any exception while building components surfaces only as ExceptionConstructorFailed,
            // without the original exception; an empty mnemonic string making charAt(0) throw is
            // one such case.
            jbInit();
        }
        catch(Exception ex)
        {
            throw new ExceptionConstructorFailed();
        }
        // Sizes the dialog once before any message text is set; the pack near the end resizes it
        // for the final texts.
        pack();
        
        // For server targets the checkbox is hidden and left unselected. Otherwise it is shown and
        // pre-selected, so confirming without touching it also asks for associated servers to be
        // deleted.
        if (iTargetType == TARGET_TYPE_SERVERS)
        {
            jCheckBoxDeleteServers.setVisible(false);
        }
        else
        {
            jCheckBoxDeleteServers.setVisible(true);
            jCheckBoxDeleteServers.setSelected(true);
        }
        String sMessageFormat1 = res.getString("JDialogDeleteRemoveUnitsWarning_Do_you_want_to_delete");
        String sMessageFormat2 = res.getString("JDialogDeleteRemoveUnitsWarning_Click_Remove_to");
        String sMessageFormat3 = res.getString("JDialogDeleteRemoveUnitsWarning_Click_Delete_to");
        String sMessageFormat4 = res.getString("JDialogDeleteRemoveUnitsWarning__0_1_will_be_affected");
        String sMessage1 = null;
        String sMessage2 = null;
        String sMessage3 = null;
        String sMessage4 = null;
        
        // Slot i fills placeholder {i} of its pattern. The question gets the noun, possessive and
        // target name; the Remove hint gets the target name and noun; the Delete hint gets the
        // noun; the count line gets the count and noun. The null slots are filled once the noun
        // and possessive are chosen below.
        Object[] aMessageArguments1 = {null, null, sTargetName};
        Object[] aMessageArguments2 = {sTargetName, null};
        Object[] aMessageArguments3 = {null};
        // The count is passed as a string so MessageFormat inserts it unchanged instead of
        // applying locale number grouping, e.g. 1500 stays 1500 rather than 1,500.
        Object[] aMessageArguments4 = {Integer.toString(iNumberAffected), null};
        String sComponent1 = "";
        String sComponent2 = "";
        String sComponent3 = "";
        String sComponent4 = "";
        String sTerm = "";
        // Only a count above one counts as plural; 1, 0 and negative counts all take the singular
        // possessive here and the singular nouns below.
        if (iNumberAffected > 1)
        {
            sTerm = res.getString("JDialogDeleteRemoveUnitsWarning_their");
        }
        else
        {
            sTerm = res.getString("JDialogDeleteRemoveUnitsWarning_its");
        }
        aMessageArguments1[1] = sTerm; 
        
        // Picks one noun for the target type and count and uses it for all four messages. For
        // example, 3 servers gives BrandingInfo.getServerNamePlural() everywhere, while 1 unit
        // gives the bundle's singular unit string.
        if (iTargetType == TARGET_TYPE_APPLIANCES)
        {
            if (iNumberAffected > 1)
            {
                sComponent1 = BrandingInfo.getApplianceNamePlural();
                sComponent2 = BrandingInfo.getApplianceNamePlural();
                sComponent3 = BrandingInfo.getApplianceNamePlural();
                sComponent4 = BrandingInfo.getApplianceNamePlural();
            }
            else
            {
                sComponent1 = BrandingInfo.getApplianceNameSingular();
                sComponent2 = BrandingInfo.getApplianceNameSingular();
                sComponent3 = BrandingInfo.getApplianceNameSingular();
                sComponent4 = BrandingInfo.getApplianceNameSingular();
            }
        }
        else if (iTargetType == TARGET_TYPE_SERVERS)
        {
            if (iNumberAffected > 1)
            {
                sComponent1 = BrandingInfo.getServerNamePlural();
                sComponent2 = BrandingInfo.getServerNamePlural();
                sComponent3 = BrandingInfo.getServerNamePlural();
                sComponent4 = BrandingInfo.getServerNamePlural();
            }
            else
            {
                sComponent1 = BrandingInfo.getServerNameSingular();
                sComponent2 = BrandingInfo.getServerNameSingular();
                sComponent3 = BrandingInfo.getServerNameSingular();
                sComponent4 = BrandingInfo.getServerNameSingular();
            }
        }
        else if (iTargetType == TARGET_TYPE_UNITS)
        {
            if (iNumberAffected > 1)
            {
                sComponent1 = res.getString("JDialogDeleteRemoveUnitsWarning_units");
                sComponent2 = res.getString("JDialogDeleteRemoveUnitsWarning_units");
                sComponent3 = res.getString("JDialogDeleteRemoveUnitsWarning_units");
                sComponent4 = res.getString("JDialogDeleteRemoveUnitsWarning_units");
            }
            else
            {
                sComponent1 = res.getString("JDialogDeleteRemoveUnitsWarning_unit");
                sComponent2 = res.getString("JDialogDeleteRemoveUnitsWarning_unit");
                sComponent3 = res.getString("JDialogDeleteRemoveUnitsWarning_unit");
                sComponent4 = res.getString("JDialogDeleteRemoveUnitsWarning_unit");
            }
        }
        else
        {
            // Reached for any target type other than 1, 2 or 3. jbInit and the first pack have
            // already run; the user sees an error message and the caller receives
            // ExceptionConstructorFailed.
            Message.show(frameParent, res.getString("JDialogDeleteRemoveUnitsWarning_Could_not_show_the"));
            throw new ExceptionConstructorFailed();
        }
        aMessageArguments1[0] = sComponent1;
        aMessageArguments2[1] = sComponent2;
        aMessageArguments3[0] = sComponent3;
        aMessageArguments4[1] = sComponent4;
        sMessage1 = MessageFormat.format(sMessageFormat1, aMessageArguments1);
        sMessage2 = MessageFormat.format(sMessageFormat2, aMessageArguments2);
        sMessage3 = MessageFormat.format(sMessageFormat3, aMessageArguments3);
        sMessage4 = MessageFormat.format(sMessageFormat4, aMessageArguments4);
        
        // sMessage3, built from the Click_Delete pattern, goes to the Delete hint label, and
        // sMessage2, from the Click_Remove pattern, goes to the Remove hint label.
        jWrappingLabelQuestion.setText(sMessage1);
        jWrappingLabelClickDelete.setText(sMessage3);
        jWrappingLabelClickRemove.setText(sMessage2);
        jWrappingLabelAffectedCount.setText(sMessage4);
        
        // Set the questionmark icon if possible
        try
        {
            // getResource resolves the image name relative to this class's package. If the image
            // is missing, the exception is swallowed and the dialog simply has no icon.
            ImageIcon imageIcon = new ImageIcon(getClass().getResource("questionmark32.gif"));
            jLabelQuestionMark.setIcon(imageIcon);
        }
        catch(Exception ex){}
        
        // Repacks so the window fits the wrapped texts set above.
        pack();
        new Patch().fixNonResizableDlg(this);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes the dialog components.
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        jPanelButtons.setLayout(gridBagLayout2);
        // Each mnemonic is the first character of its bundle string; an empty string throws here
        // and fails construction.
        jButtonDelete.setMnemonic(res.getString("JDialogDeleteRemoveUnitsWarning_Delete_Button_Mnemonic").charAt(0));
        jButtonDelete.setText(res.getString("JDialogDeleteRemoveUnitsWarning_Delete"));
        // Each button listener delegates to a handler method below; the handlers set flags at most
        // and then dispose.
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonDelete_actionPerformed(event);
            }
        });
        jButtonRemove.setActionCommand(res.getString("JDialogDeleteRemoveUnitsWarning_Yes"));
        jButtonRemove.setMnemonic(res.getString("JDialogDeleteRemoveUnitsWarning_Remove_Button_Mnemonic").charAt(0));
        jButtonRemove.setText(res.getString("JDialogDeleteRemoveUnitsWarning_Remove"));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonRemove_actionPerformed(event);
            }
        });
        jPanel1.setLayout(gridBagLayout3);
        jPanel2.setLayout(gridBagLayout4);
        // Closing through the window frame disposes without touching the flags, so it reads as a
        // cancel.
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
        // The checkbox text always names the plural server noun, whatever the target type.
        String sFormat = res.getString("JDialogDeleteRemoveUnitsWarning_Delete_associated");
        java.lang.Object[] aParams = {BrandingInfo.getServerNamePlural()};
        String sString = MessageFormat.format(sFormat, aParams);
        jCheckBoxDeleteServers.setText(sString);
        jButtonCancel.setText(res.getString("JDialogDeleteRemoveUnitsWarning_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jButtonCancel_actionPerformed(event);
            }
        });
        jPanelMain.setLayout(gridBagLayout1);
        this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
        // jPanelMain grid: the icon panel sits in column 0 and the text panel in column 1, which
        // takes all extra space (weights 1.0), with the button row beneath spanning both columns.
        jPanelMain.add(jPanelButtons,    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelMain.add(jPanel1,          new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelMain.add(jPanel2,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Buttons run left to right as Delete, Remove, Cancel, with a 5-pixel gap after the first
        // two and no right inset on the last.
        jPanelButtons.add(jButtonDelete,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
        jPanelButtons.add(jButtonRemove,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
        jPanelButtons.add(jButtonCancel,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));
        // Text column rows 0 to 4 hold the question, the Delete hint, the checkbox indented 11
        // pixels, the Remove hint and the affected count, so the checkbox sits directly under the
        // Delete explanation.
        jPanel1.add(jWrappingLabelQuestion,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        jPanel1.add(jWrappingLabelClickDelete,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        jPanel1.add(jCheckBoxDeleteServers,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0, 11), 0, 0));
        jPanel1.add(jWrappingLabelClickRemove,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        jPanel1.add(jWrappingLabelAffectedCount, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
        jPanel2.add(jLabelQuestionMark, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        // Enter activates Cancel, which disposes and leaves m_bCanceled true.
        this.getRootPane().setDefaultButton(jButtonCancel);
    }

    /**
     * The only path that sets m_bRemove; both flags are written before dispose.
     */
    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        m_bCanceled = false;
        m_bRemove = true;
        dispose();
    }

    /**
     * Clears only the cancel flag; m_bRemove stays false, which is how a caller tells Delete from
     * Remove.
     */
    void jButtonDelete_actionPerformed(ActionEvent e)
    {
        m_bCanceled = false;
        dispose();
    }
    
    /**
     * Returns the live checkbox state, which is false for server targets because the box is never
     * selected there.
     */
    public boolean isDeleteServersChecked()
    {
        return jCheckBoxDeleteServers.isSelected();
    }
    
    /**
     * True unless Delete or Remove was pressed.
     */
    public boolean wasCanceled()
    {
        return m_bCanceled;
    }
    
    public boolean isRemoveSelected()
    {
        return m_bRemove;
    }
    
    /**
     * Only a plain Escape, with no Ctrl, Alt or Shift held, disposes the dialog; it leaves the
     * flags alone, so it counts as a cancel.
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
    
    /**
     * Only disposes; m_bCanceled keeps its initial true.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        dispose();
    }
    
}
