package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class JDialogModifyCustomField extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    JPanel fieldsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout fieldsLayout = new GridBagLayout();
    GridBagLayout dialogLayout = new GridBagLayout();
    JLabel singularLabel = new JLabel();
    JTextField singularField = new JTextField();
    JLabel pluralLabel = new JLabel();
    JTextField pluralField = new JTextField();
    AbstractTableModelCustomFieldDatastore datastore;
    int index = 0;
    CustomFieldLabel customFieldLabel;

    // flag to indicate if the user clicked the ok button and saved changes
    boolean saved = false;

    /**
     * Constructor
     * @param dialog Dialog window to be modal to the parent dialog (passed in as parent)
     * @param model Datastore containing the custom field labels
     * @param index Row in the data store representing the field that will be modified by this dialog
     */
    public JDialogModifyCustomField(Dialog dialog, TableModel model, int index) throws ExceptionConstructorFailed
    {
        super(dialog, resources.getString(decodeString("")), true);

        try
        {
            // cast model as a CustomField data store so we can read custom labels from it
            datastore = (AbstractTableModelCustomFieldDatastore) model;

            // save the row index in the data store that this dialog is modifying
            this.index = index;

            // initialize the GUI widgets
            jbInit();

            ButtonPanel.equalize(buttonPanel);

            // give the singular custom field text box initial focus
            this.singularField.requestFocus();
        }

        catch (Exception e)
        {
            Message.show(this, resources.getString(decodeString("")));

            // log the failure
            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
        }

        new Patch().fixNonResizableDlg(this);
    }

    /** Initialize GUI elements */
    void jbInit() throws Exception
    {
        this.fieldsPanel.setLayout(this.fieldsLayout);
        this.setResizable(false);
        this.getContentPane().setLayout(this.dialogLayout);
        this.singularLabel.setText(resources.getString(decodeString("")));
        this.pluralLabel.setText(resources.getString(decodeString("")));
        this.singularField.setToolTipText(resources.getString(decodeString("")));
        this.pluralField.setToolTipText(resources.getString(decodeString("")));
        this.buttonPanel.setLayout(this.buttonLayout);
        this.okButton.setText(resources.getString(decodeString("")));

        // listener
        this.okButton.addActionListener(new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOk_actionPerformed();
            }
        });

        // add text to cancel button
        this.cancelButton.setText(resources.getString(decodeString("")));

        // listener
        this.cancelButton.addActionListener(new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed();
            }
        });

        // initialize help button
        this.helpButton.setMnemonic(resources.getString(decodeString("")).charAt(0));
        this.helpButton.setText(resources.getString(decodeString("")));

        // listener for help button
        this.helpButton.addActionListener(new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed();
            }
        });

        this.fieldsPanel.add(this.singularLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        this.fieldsPanel.add(this.singularField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
        this.fieldsPanel.add(this.pluralLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        this.fieldsPanel.add(this.pluralField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
        this.getContentPane().add(this.fieldsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));
        this.buttonPanel.add(this.cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));
        this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));
        this.buttonPanel.add(this.helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 5, 12, 0), 0, 0));
        this.getContentPane().add(this.buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));

        // initialize text fields
        this.initJTextFields();

        // make the cancel button the default button
        this.getRootPane().setDefaultButton(this.cancelButton);

        this.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.isControlDown() || e.isAltDown() || e.isShiftDown())
                {
                    return;
                }

                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });
    }

    /**
     * Action performed when clicking the Ok button:
     * Update the custom field label and then remove this dialog.
     */
    void jButtonOk_actionPerformed()
    {
        String singular = this.singularField.getText().trim();
        String plural = this.pluralField.getText().trim();

        // make sure there is text in each of the fields
        if (singular.length() == 0)
        {
            Message.show(this, resources.getString(decodeString("")), this.singularField);
        }

        // make sure there is text in each of the fields
        else if (plural.length() == 0)
        {
            Message.show(this, resources.getString(decodeString("")), this.pluralField);
        }
        else
        {
            // update the custom field label
            this.customFieldLabel.setCustomFieldLabelSingular(singular);
            this.customFieldLabel.setCustomFieldLabelPlural(plural);

            // changes are ready to be saved
            this.saved = true;

            // remove dialog
            this.dispose();
        }
    }

    /**
     * Initialize JTextFields
     */
    void initJTextFields()
    {
        // get custom field having label to be modified
        this.customFieldLabel = this.datastore.getCustomFieldLabel(this.index);

        // set document class
        this.singularField.setDocument(new DefaultStyledDocumentModifyCustomLabel(32));

        // set document class
        this.pluralField.setDocument(new DefaultStyledDocumentModifyCustomLabel(32));

        this.singularField.setText(this.customFieldLabel.getCustomFieldLabelSingular());
        this.pluralField.setText(this.customFieldLabel.getCustomFieldLabelPlural());
    }

    /** Action performed when clicking the Cancel button */
    void jButtonCancel_actionPerformed()
    {
        this.dispose();
    }

    /**
     * Show the help page for this dialog.
     */
    void jButtonHelp_actionPerformed()
    {
        ResourceBundle helpResources = null;
        String applicationPage = null;

        // find the string resource for the application page
        try
        {
            // log the help page lookup
            Trace.logInfo(decodeString(""), decodeString(""));

            helpResources = ResourceBundle.getBundle(decodeString(""));

            Trace.logInfo(decodeString(""), decodeString(""));
        }

        // unable to find help page resource
        catch (Exception e)
        {
            // log the failure
            Trace.logError(decodeString(""), decodeString(""));
        }

        // without the help resources there is no page to show
        if (helpResources == null)
        {
            return;
        }

        applicationPage = helpResources.getString(decodeString(""));

        // show the help page
        BrowserHelper.showHelpPage((JFrame) ((JDialog) this.getOwner()).getOwner(), applicationPage);
    }

    // reverses the XOR mask applied to the string constants
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 87;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }
}
