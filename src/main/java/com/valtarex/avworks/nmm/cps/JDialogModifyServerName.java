/*
 * A dialog lets the user give a server a new display name, with its app and database names shown
 * read-only. showServer loads a ServersSettingsConnectionPathInfo, resets the OK state and shows
 * the dialog. While the user types, a document listener on newNameField turns the OK button and
 * nameModified on or off, depending on the text and on CpsPortInfo.strictMode. On OK the trimmed
 * name is checked for length, for clashes with the server's own names and with names in the
 * settings panel's model, and for a matching server id with no connection paths. If it passes and
 * nameModified is set, it is written back through setNewServerName, after a confirmation when
 * another server already has that name. settingsPanel supplies both the owner frame and the model
 * lookup.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class JDialogModifyServerName extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    JPanel centerPanel = new JPanel();
    BorderLayout centerLayout = new BorderLayout();
    BorderLayout contentLayout = new BorderLayout();
    JPanel formPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel appNameLabel = new JLabel();
    JTextField appNameField = new JTextField(15);
    JLabel dbNameLabel = new JLabel();
    JTextField dbNameField = new JTextField(15);
    JLabel newNameLabel = new JLabel();
    JTextField newNameField = new JTextField(15);
    GridBagLayout formLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    /**
     * Used as the Trace tag when the constructor fails.
     */
    protected String logName="ServerNameModifyDialog";
    boolean checked=false;
    protected ServersSettingsConnectionPathInfo serverInfo;
    protected JPanelSettingsServers settingsPanel;
    /**
     * Set and cleared by the document listener, cleared by showServer and Cancel; OK saves only
     * when it is true.
     */
    protected boolean nameModified=false;

    public JDialogModifyServerName(JPanelSettingsServers settingsPanel) throws ExceptionConstructorFailed
    {
        super(settingsPanel.getController().getMainFrame(), resources.getString("JDialogModifyServerName_Modify_Server_Name"),true);
        try
        {
            jbInit();
            // Assigned after jbInit; the OK handler depends on it for checkServerNameInModel.
            this.settingsPanel=settingsPanel;
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
            getRootPane().setDefaultButton(okButton);
        }
        catch(Exception ex)
        {
            Trace.logError(logName,ex.getMessage(),ex);
            throw new ExceptionConstructorFailed(ex.getMessage());
        }
    }
    /**
     * Does not call jbInit, so no components are laid out and settingsPanel stays null.
     */
    public JDialogModifyServerName()
    {
        super((JFrame)null, "",false);
    }

    void jbInit() throws Exception
    {
        centerPanel.setLayout(centerLayout);
        this.getContentPane().setLayout(contentLayout);
        setResizable(false);
        appNameLabel.setText(resources.getString("JDialogModifyServerName_AppName_"));
        // Placeholder text; showServer replaces it before the dialog is shown.
        appNameField.setText("jLabel6");
        dbNameLabel.setText(resources.getString("JDialogModifyServerName_DBName_"));
        dbNameField.setText("jLabel6");
        newNameLabel.setText(resources.getString("JDialogModifyServerName_NewName_"));
        newNameField.setText("");
        formPanel.setLayout(formLayout);
        ((AbstractDocument)newNameField.getDocument()).addDocumentListener(
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    checkValue(e);
                }
                public void removeUpdate(DocumentEvent e)
                {
                   checkValue(e);
                }
                public void changedUpdate(DocumentEvent e)
                {
                       checkValue(e);
                }
                void checkValue(DocumentEvent e)
                {
                    // Non-empty text with strictMode 0 enables OK, sets nameModified and returns;
                    // non-empty text with any other strictMode falls through and disables both, as
                    // does empty text. For example, typing "a" with strictMode 0 turns OK on.
                    if(newNameField.getText().length()>0)
                    {
                        okButton.setEnabled(true);
                        nameModified=true;
                        if(CpsPortInfo.strictMode==0) return;
                    }
                    okButton.setEnabled(false);
                    nameModified=false;
                }
            }
        );

        okButton.setText(resources.getString("JDialogModifyServerName_OK"));
        okButton.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                            m_jbOkButton_actionPerformed(e);
                    }
                }
        );

        cancelButton.setText(resources.getString("JDialogModifyServerName_Cancel"));
        cancelButton.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbCancelButton_actionPerformed(e);
                    }
                }
        );

        helpButton.setText(resources.getString("JDialogModifyServerName_Help"));
        helpButton.addActionListener(
                    new java.awt.event.ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            m_jbHelpButton_actionPerformed(e);
                        }
                    }
                    );
        buttonPanel.setLayout(buttonLayout);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(formPanel, BorderLayout.CENTER);
        formPanel.add(appNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 12, 5, 5), 0, 0));
        formPanel.add(appNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 12), 0, 0));
        formPanel.add(dbNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 5, 5), 0, 0));
        formPanel.add(dbNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 12), 0, 0));
        formPanel.add(newNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 10, 5), 0, 0));
        formPanel.add(newNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 12), 0, 0));
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 12, 8, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 8, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 8, 12), 0, 0));
    }

    public void showServer(ServersSettingsConnectionPathInfo sInfo) throws Exception
    {
        serverInfo=sInfo;
        // These resets come before setText because setText fires the document listener, which can
        // turn OK and nameModified back on.
        nameModified=false;
        okButton.setEnabled(false);
        // A name that was already changed is filled in again, and with strictMode 0 that fill
        // enables OK at once; with any other strictMode the field is cleared instead.
        if(serverInfo.isNameModified())
        {
            newNameField.setText(serverInfo.getDisplayName());
            if(CpsPortInfo.strictMode!=0) newNameField.setText("");
         }
        else
        {
            newNameField.setText("");
        }

        appNameField.setText(serverInfo.getServerAppName());
        dbNameField.setText(serverInfo.getServerDbName());
        // The app and database names are shown for reference only; only newNameField can be
        // edited.
        appNameField.setEditable(false);
        dbNameField.setEditable(false);
        getRootPane().setDefaultButton(okButton);
        // Callers read nameChanged once the dialog has been hidden by OK or Cancel.
        setVisible(true);
    }

    void m_jbOkButton_actionPerformed(ActionEvent e)
    {
        String value=newNameField.getText().trim();
        try
        {
            // An ExceptionRequestFailed from this lookup or from setNewServerName is caught below,
            // and the dialog still closes.
            int id=ServersDb.getServerId(value);
            // The server's own id is zeroed, so keeping its own name is not seen as a clash; an id
            // of 0 means no clash everywhere below.
            if(id==serverInfo.getServerId()) id=0;
            // After trimming the name must be 1 to 15 characters: "   " trims to empty and is
            // rejected, and so is a 16-character name.
            if(value.length()==0 || value.length()>15)
            {
                Message.show(this, resources.getString("JDialogModifyServerName_The_Name_field_is_not"));
                newNameField.grabFocus();
                return;
            }
            else if((value.compareTo(serverInfo.getServerDbName())!=0) &&
                    (value.compareTo(serverInfo.getServerAppName())!=0) &&
                    (!((value.compareTo(serverInfo.getDisplayName())==0))||CpsPortInfo.strictMode!=0) &&
                    (isIncompatableConnection(id) || settingsPanel.checkServerNameInModel(value) ||
                    value.compareToIgnoreCase(serverInfo.getDisplayName())==0 ||
                    value.compareToIgnoreCase(serverInfo.getServerAppName()) == 0))
            {
                // The same branded server name fills both placeholders of the message.
                Object objArray []={com.valtarex.avworks.services.AVWorksBranding.getServerName(true), 
                                    com.valtarex.avworks.services.AVWorksBranding.getServerName(true)};
                Message.show(this, 
                             MessageFormat.format(
                                 resources.getString("JDialogModifyServerName_The_Name_field_is_not2"), 
                                 objArray)); 
                newNameField.grabFocus();
                return;
            }
            else
            {
                // Without a flagged change the dialog closes and nothing is saved.
                if(nameChanged())
                {
                    if(id!=0)
                    {
                        // A nonzero id means another server already has this name, so the user
                        // must confirm; any answer other than 0 keeps the dialog open with focus
                        // in the field.
                        int choice=Message.showReasonMessage(this,
                                       UIManager.getString("OptionPane.titleText"),
                                       resources.getString("JDialogModifyServerName_Name_is_in_use"),
                                       0,
                                       3,
                                       true);
                        if(choice!=0)
                        {
                             newNameField.grabFocus();
                             return;
                        }
                    }
                    // Saves the trimmed text together with id, which is 0 or the clashing server's
                    // id.
                    serverInfo.setNewServerName(newNameField.getText().trim(),id);
                }
            }
        }
        catch(ExceptionRequestFailed exc)
        {
            // Logged only; execution falls through to setVisible(false), so the dialog closes even
            // though the rename failed.
            Trace.logError("JDialogRename.jButtonOK_actionPerformed", "Unable to rename Server Type. "+exc.getMessage());
        }
        setVisible(false);
    }

    private boolean isIncompatableConnection(int id)
    {
        // Returns true only for a nonzero id whose getConnectionPaths call returns an empty array;
        // ExceptionNoValue counts as compatible.
        if(id==0) return false;
        try
        {
            String []paths=ConnectionPath.getConnectionPaths(id, 2);
            if(paths.length==0) return true;
        }
        catch(ExceptionNoValue exc)
        {
           return false;
        }
        return false;
    }

    void m_jbCancelButton_actionPerformed(ActionEvent e)
    {
        // Clearing the flag makes nameChanged report false to the caller after a cancel.
        nameModified=false;
        setVisible(false);
    }

    void m_jbHelpButton_actionPerformed(ActionEvent e)
    {
        ResourceBundle rb = null;

        try 
        {
            // The help page name is read under IDH_SETTINGS_TAB_MODIFY_SERVER; the owner must be a
            // JFrame for the cast below to succeed.
            rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
        }
        catch(Exception ex) 
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
        }
        com.valtarex.avworks.services.BrowserHelper.showHelpPage((JFrame)this.getOwner(), rb.getString("IDH_SETTINGS_TAB_MODIFY_SERVER"));
    }

    /**
     * Stays true after an OK that saved the name, and is false after Cancel or after an OK with no
     * flagged change.
     */
    public boolean nameChanged()
    {
        return nameModified;
    }

    /**
     * A document that caps its total length: for example, with maxLength 15 and 14 characters
     * already present, inserting "ab" makes 16, which is over the cap, so the text is refused and
     * the toolkit beeps.
     */
    public class DefaultStyledDocumentRename extends DefaultStyledDocument
    {
        int maxLength;  //maximum length of characters in text component

        public DefaultStyledDocumentRename(int Length)
        {
            super();
            maxLength = Length;
        }
        public void insertString(int offset, String str, AttributeSet set) throws BadLocationException
        {
            if((getLength() + str.length()) <= maxLength)
            {
                super.insertString(offset, str, set);
                // A text that fits is inserted; with strictMode 0 the method returns, and with any
                // other strictMode it still beeps after inserting.
                if(CpsPortInfo.strictMode==0) return;
            }
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
