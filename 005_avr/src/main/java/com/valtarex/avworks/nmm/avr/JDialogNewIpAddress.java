/*
 * Shows a modal dialog with one text field, in which the user enters a new allowed IP address or
 * edits one already held in a list model owned by the SNMP settings panel. A caller picks the mode
 * with showAdd or showModify. Each stores the mode, the list and, for edits, the index, then opens
 * the dialog, which blocks until it is hidden. The OK handler reads that stored state, has the
 * settings panel validate the text, rejects duplicates, writes into the shared list and marks the
 * panel modified; any failure is shown as a message and leaves the dialog open. Cancel only hides
 * the dialog, and Help opens a browser page for the help id set beforehand.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Used to create new and modify existing allowed IP addresses.
 */
public class JDialogNewIpAddress extends JDialogCentered
{
    /**
     * Shared by every instance; all button and label texts and the error messages below are looked
     * up here.
     */
    static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
    /** parent */
    private JPanelSnmpSettings snmpSettings;
    /**
     * Specifies whether we're adding a new address or modifying an existing address
     */
    private boolean adding;
    /** list for ip addresses */
    private DefaultListModel ipAddresses;
    /** index of the address to be modified */
    private int editIndex;
    /** help topic id */
    String helpId;

    GridBagLayout contentLayout = new GridBagLayout();
    JLabel label = new JLabel();
    /**
     * The only input; its text is what OK validates and stores, and showModify fills it with the
     * entry being edited.
     */
    JTextField ipField = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();


    /**
     * Creates a new <code>JDialogNewIpAddress</code>.
     *
     * @param snmpSettings the panel that displays and sets SNMP information.
     */
    public JDialogNewIpAddress(JPanelSnmpSettings snmpSettings) throws ExceptionConstructorFailed
    {
        // Modal, with the settings panel's frame as owner, so showAdd and showModify do not return
        // until the dialog is hidden.
        super(snmpSettings.getParentFrame(), true);

        try
            {
                this.snmpSettings = snmpSettings;
                jbInit();
                // Runs after jbInit, so the three buttons already sit in the panel when their
                // sizes are made equal.
                ButtonPanel.equalize(buttonPanel);
                ipField.requestFocus();
            }
        catch(Exception e)
            {
                // Any failure while building the dialog is logged through the settings panel and
                // rethrown, so the caller gets no half-built dialog.
                this.snmpSettings.logError(zkmToString("") + e.getMessage(), e);
                throw new ExceptionConstructorFailed(e.getMessage());
            }
    }

    /**
     * Must be called before Help is pressed, since the help handler uses this id as its key into
     * the help bundle.
     */
    void setHelpId (String helpId)
    {
        this.helpId = helpId;
    }

    /**
     * Creates a new <code>JDialogNewIpAddress</code>.
     * This constructor exists only to allow use of the visual designer to configure the
     * component layout.
     */
    public JDialogNewIpAddress()
    {
        try
            {
                jbInit();
            }
        catch(Exception e)
            {
                e.printStackTrace();
            }

        // pack runs even if jbInit failed, so the designer still gets a window to show.
        pack();
    }

    /**
     * Performs the actual initialization of the dialog components.
     */
    private void jbInit() throws Exception
    {
        // set text
        label.setText(resources.getString(zkmToString("")));
        // Set Layouts
        getContentPane().setLayout(contentLayout);
        okButton.setText(resources.getString(zkmToString("")));
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jbOk_actionPerformed(e);
                }
            });
        cancelButton.setText(resources.getString(zkmToString("")));
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jbCancel_actionPerformed(e);
                }
            });
        helpButton.setText(resources.getString(zkmToString("")));
        helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_jbHelp_actionPerformed(e);
                }
            });
        buttonPanel.setLayout(buttonLayout);
        setModal(true);
        setResizable(false);
        // A fixed preferred size of 125 by 21 pixels gives pack a width for the field, and with
        // resizing off this largely fixes the dialog width.
        ipField.setPreferredSize(new Dimension(125, 21));
        getContentPane().add(label, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 0.0, 0.5 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0, 0));
        getContentPane().add(ipField, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 1.0, 0.5 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 20), 0, 0));
        // The button panel goes in row 1 and spans the remaining columns, below the label and the
        // field.
        getContentPane().add(buttonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.9 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Mimics <code>Dialog.setVisible()</code>.
     */
    public void setVisible(boolean visible)
    {
        if(visible)
            {
                // Position relative to the parent, then shift up by half the dialog height.
                setLocationRelativeTo(snmpSettings);
                Point pt = getLocation();
                // For a dialog 120 pixels high, the top edge moves from its centred y to y minus
                // 60.
                pt.translate(0, -((this.getHeight()) / 2));
                setLocation(pt);
            }

        // For this modal dialog, passing true blocks here until the dialog is hidden again.
        super.setVisible(visible);
    }


    /**
     * Use this method for adding a new IP address
     */
    public void showAdd(DefaultListModel ipAddresses)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + getTitle() + zkmToString(""));
        // The OK handler reads this flag to choose between appending and replacing.
        this.adding = true;
        this.ipAddresses = ipAddresses;
        // Cleared so that text from an earlier use of the same dialog is not offered again.
        ipField.setText("");
        ipField.requestFocus();
        // Pressing Enter in the field then triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        pack();
        setVisible(true);
    }

    /**
     * Use this method for modifying an existing IP address
     */
    public void showModify(DefaultListModel ipAddresses, int editIndex)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + getTitle() + zkmToString(""));
        this.adding = false;
        this.ipAddresses = ipAddresses;
        // Kept for the OK handler, which reads and overwrites the entry at this index.
        this.editIndex = editIndex;
        this.getRootPane().setDefaultButton(okButton);
        pack();

        try
            {
                // elementAt throws ArrayIndexOutOfBoundsException when editIndex is negative or
                // not below the list size (for example, index 3 in a list of 3). The dialog is
                // then never shown, and control goes to the catch.
                ipField.setText((String) ipAddresses.elementAt(editIndex));
                ipField.requestFocus();
                setVisible(true);
            }
        catch(ArrayIndexOutOfBoundsException e)
            {
                snmpSettings.logError(zkmToString("") + editIndex + zkmToString("") +
                    zkmToString("") + zkmToString("") + ipAddresses.size() + zkmToString(""), e);
                // The field is cleared, the user is told, and the dialog is hidden again with no
                // change to the list.
                ipField.setText("");
                Message.show(this, resources.getString(zkmToString("")));
                this.setVisible(false);
            }
    }

    void m_jbHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle bundle = null;

        try
            {
                Trace.logInfo (zkmToString(""), zkmToString(""));
                bundle = ResourceBundle.getBundle(zkmToString(""));
                Trace.logInfo (zkmToString(""), zkmToString(""));
            }
        catch(Exception ee)
            {
                Trace.logError (zkmToString(""), zkmToString(""));
            }

        // The owner is cast to JFrame, and the page shown is the bundle entry keyed by helpId.
        BrowserHelper.showHelpPage((JFrame) getOwner(), bundle.getString(helpId));
    }

    void m_jbCancel_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + getTitle() + zkmToString(""));
        // Only hides the dialog; in either mode the list and the modified flag stay as they were.
        this.setVisible(false);
    }

    void m_jbOk_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString("") + getTitle() + zkmToString(""));
        // Any exception in this block, including one from validateIpAddress or from the duplicate
        // checks, is caught below. Its message is shown and the dialog stays open for correction.
        try
            {
                if(adding)
                    {
                        snmpSettings.validateIpAddress(ipField, label);

                        // contains compares the untrimmed field text with equals, so only an exact
                        // match to an entry already in the list is rejected, before anything is
                        // added.
                        if(ipAddresses.contains(ipField.getText()))
                            {
                                ipField.requestFocus();
                                throw new Exception(resources.getString(zkmToString("")));
                            }

                        // Appends to the caller's list model directly, then flags the settings
                        // panel as modified.
                        ipAddresses.addElement(ipField.getText());
                        snmpSettings.setIsModified(true);
                    }
                else
                    {
                        // only do duplicate check if IP has been modified
                        if (!ipField.getText().trim().equals((String)ipAddresses.elementAt(editIndex)))
                        {
                            // Reached only when the trimmed text differs from the stored entry. If
                            // it is unchanged, nothing is validated or written, the modified flag
                            // stays unset, and the dialog simply closes.
                            snmpSettings.validateIpAddress(ipField, label);

                            if (ipAddresses.contains(ipField.getText()))
                            {
                                ipField.requestFocus();
                                throw new Exception(resources.getString(zkmToString("")));
                            }

                            // Replaces the entry in place, so it keeps its position in the list.
                            ipAddresses.setElementAt(ipField.getText(), editIndex);
                            snmpSettings.setIsModified(true);
                        }
                    }

                // Reached only after a successful add, a successful edit, or an unchanged edit.
                this.setVisible(false);
            }
        catch(Exception exception)
            {
                Message.show(this, exception.getMessage());
            }
    }

    /**
     * Decodes an encoded string literal by XOR with a repeating five-value key.
     */
    private static String zkmToString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
            {
                char c = chars[index];
                int key;
                // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and
                // therefore key 19.
                switch (index % 5)
                    {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 86;
                        break;
                    }
                // The XOR is done on int-promoted values and cast back to char; every key is below
                // 128, so only the low seven bits of a character can change.
                chars[index] = (char) (c ^ key);
            }
        return new String(chars);
    }
}
