/*
 * Modal dialog where the user types one IP address and either appends it to a caller's list model
 * or replaces one entry in it. A caller opens it with showAdd or showModify. These store the mode,
 * the list and the index in fields. Later the OK handler reads those fields to validate the text,
 * reject duplicates, write the list and flag the owning settings panel as modified. Cancel only
 * hides the dialog, and Help looks up a page key in a resource bundle and opens it in a browser.
 * Label texts, log text and lookup keys pass through decodeString before use.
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
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogNewIpAddress extends JDialogCentered
{
    /**
     * Key looked up in the help bundle when Help is pressed; set by setHelpId and null until then.
     */
    String helpId;
    /**
     * Shared by all instances; the bundle name is decoded once, when the class loads.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    /**
     * Owning settings panel: supplies the parent frame, anchors the dialog's position, receives
     * error logs and is flagged modified after a change.
     */
    private JPanelSnmpSettings snmpSettingsPanel;
    /**
     * True after showAdd, false after showModify; the OK handler branches on it to append or
     * replace.
     */
    private boolean adding;
    /**
     * The caller's own list model; the dialog keeps the reference and writes to it directly.
     */
    private DefaultListModel ipList;
    /**
     * Index of the entry being replaced; only read when adding is false.
     */
    private int editIndex;

    GridBagLayout contentLayout = new GridBagLayout();
    JLabel ipLabel = new JLabel();
    JTextField ipField = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();

    /**
     * Builds the dialog over the panel's parent frame. The panel is stored before layout so the
     * catch block can log through it. Any failure is logged and rethrown as
     * ExceptionConstructorFailed with the same message.
     */
    public JDialogNewIpAddress(JPanelSnmpSettings panelSnmpSettings)
        throws ExceptionConstructorFailed
    {
        super(panelSnmpSettings.getParentFrame(), true);
        try
        {
            snmpSettingsPanel = panelSnmpSettings;
            jbInit();
            // Runs before pack so the packed size reflects whatever this changes in the button
            // panel.
            ButtonPanel.equalize(buttonPanel);
            this.pack();
            ipField.requestFocus();
        }
        catch(Exception e)
        {
            snmpSettingsPanel.logError(decodeString("") + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void setHelpId(String helpId)
    {
        this.helpId = helpId;
    }

    /**
     * Builds and packs the layout without an owning settings panel; layout errors are printed
     * rather than thrown.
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
        this.pack();
    }

    /**
     * Sets texts from the resource manager, wires each button to its handler and lays out label,
     * field and button row with GridBagLayout.
     */
    private void jbInit() throws Exception
    {
        ipLabel.setText(resourceManager.getString(decodeString("")));
        this.getContentPane().setLayout(contentLayout);
        okButton.setText(resourceManager.getString(decodeString("")));
        okButton.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbOk_actionPerformed(e);
                    }
                });
        cancelButton.setText(resourceManager.getString(decodeString("")));
        cancelButton.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbCancel_actionPerformed(e);
                    }
                });
        helpButton.setText(resourceManager.getString(decodeString("")));
        helpButton.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        m_jbHelp_actionPerformed(e);
                    }
                });
        buttonPanel.setLayout(buttonLayout);
        setModal(true);
        this.setResizable(false);
        ipField.setPreferredSize(new Dimension(125, 21));
        // Row 0, gridx RELATIVE (-1), anchor WEST (17), fill NONE (0); weightx 0 means the label
        // gets no extra width.
        this.getContentPane().add(ipLabel,
            new GridBagConstraints(-1, 0, 1, 1, 0.0D, 0.5D, 17, 0, new Insets(20, 20, 5, 5),
                0, 0));
        // Follows the label in row 0; weightx 1.0 with fill HORIZONTAL (2) gives the field all
        // extra width.
        this.getContentPane().add(ipField,
                new GridBagConstraints(-1, 0, 1, 1, 1.0D, 0.5D, 10, 2, new Insets(20, 5, 5, 20), 0, 0));
        // A gridwidth of 0 is REMAINDER, so the button panel spans all of row 1.
        this.getContentPane()
                .add(
                        buttonPanel,
                        new GridBagConstraints(-1, 1, 0, 1, 1.0D, 0.9D, 10, 2, new Insets(5, 5,
                                5, 5), 0, 0));
        // The buttons are placed left to right in the order they are added, each centered with
        // 5-pixel margins.
        buttonPanel.add(okButton, new GridBagConstraints(-1, -1, 1, 1, 0.0D, 0.0D, 10, 0,
                new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(-1, -1, 1, 1, 0.0D, 0.0D, 10, 0,
                new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(-1, 0, 1, 1, 0.0D, 0.0D, 10, 0,
                new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * When showing, it centers the dialog over the settings panel, then moves it up. Hiding skips
     * the repositioning.
     */
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            setLocationRelativeTo(snmpSettingsPanel);

            // shift the dialog upward by half its height
            Point curLoc = this.getLocation();
            // For example, a 120-pixel-tall dialog ends 60 pixels above the centered position.
            curLoc.translate(0, -(this.getHeight() / 2));
            setLocation(curLoc);
        }

        super.setVisible(visible);
    }

    /**
     * Enters add mode with an empty field and OK as the default button, so Enter triggers OK.
     * Because the dialog is modal, setVisible blocks until OK or Cancel hides it.
     */
    public void showAdd(DefaultListModel ipList)
    {
        Trace
                .logInfo(decodeString(""), decodeString("") + this.getTitle()
                        + decodeString(""));
        adding = true;
        this.ipList = ipList;
        ipField.setText("");
        ipField.requestFocus();
        getRootPane().setDefaultButton(okButton);
        setVisible(true);
    }

    /**
     * Enters replace mode and preloads the field with the entry at editIndex; the element is cast
     * to String, so the list must hold strings.
     */
    public void showModify(DefaultListModel ipList, int editIndex)
    {
        Trace
                .logInfo(decodeString(""), decodeString("") + this.getTitle()
                        + decodeString(""));
        adding = false;
        this.ipList = ipList;
        this.editIndex = editIndex;
        getRootPane().setDefaultButton(okButton);

        // an out-of-range index is reported instead of showing the dialog
        try
        {
            String editValue = (String) ipList.elementAt(editIndex);
            ipField.setText(editValue);
            ipField.requestFocus();
            setVisible(true);
        }
        catch(ArrayIndexOutOfBoundsException aioobe)
        {
            // The log records the rejected index alongside the list size, then the user gets an
            // alert and the dialog stays hidden.
            snmpSettingsPanel.logError(decodeString("") + editIndex
                + decodeString("") + decodeString("") + decodeString("") + ipList.size()
                + decodeString(""), aioobe);
            ipField.setText("");
            Message.show(this, resourceManager.getString(decodeString("")));
            setVisible(false);
        }
    }

    /**
     * Loads the help bundle on each press. If loading throws, the error is logged and nothing is
     * opened. Otherwise the page for helpId opens with the owner frame as parent.
     */
    void m_jbHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle helpBundle = null;

        try
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            helpBundle = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        catch(Exception exc)
        {
            Trace.logError(decodeString(""),
                    decodeString(""));
        }

        if(helpBundle == null)
        {
            return;
        }

        BrowserHelper.showHelpPage(((JFrame) this.getOwner()), helpBundle.getString(this.helpId));
    }

    /**
     * Hides without touching the list, so the blocked show call returns with nothing changed.
     */
    void m_jbCancel_actionPerformed(ActionEvent e)
    {
        Trace
                .logInfo(decodeString(""), decodeString("")
                        + this.getTitle() + decodeString(""));
        this.setVisible(false);
    }

    /**
     * Writes the field into the list only when adding, or when the trimmed text differs from the
     * current entry; an unchanged edit just closes. Any exception is shown in a message and leaves
     * the dialog open for correction.
     */
    void m_jbOk_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(decodeString(""),
                decodeString("") + this.getTitle() + decodeString(""));

        try
        {
            // In add mode no entry is read, and the short-circuit below skips the comparison.
            String oldIpAddress = adding ? "" : (String) ipList.elementAt(editIndex);

            if(adding
                    || !(ipField.getText().trim().equals(oldIpAddress)))
            {
                // Runs before the duplicate check; an exception here goes to the catch and leaves
                // the list unchanged.
                JPanelSnmpSettings.validateIpAddress(ipField, ipLabel);

                if(ipList.contains(ipField.getText()))
                {
                    ipField.requestFocus();
                    throw new Exception(resourceManager.getString(decodeString("")));
                }

                if(adding)
                {
                    ipList.addElement(ipField.getText());
                }
                else
                {
                    ipList.setElementAt(ipField.getText(), editIndex);
                }

                // Reached only after a write, so an unchanged edit never flags the panel.
                snmpSettingsPanel.setIsModified(true);
            }

            setVisible(false);
        }
        catch(Exception exc)
        {
            Message.show(this, exc.getMessage());
        }
    }

    /**
     * XORs each character with one of five constants chosen by its position modulo 5. For example,
     * position 7 uses 0x3a. Length is unchanged, and since XOR is its own inverse, applying it
     * twice returns the input.
     */
    private static String decodeString(String arg)
    {
        char[] dchs = arg.toCharArray();
        for(int i = 0; i < dchs.length; i++)
        {
            final char c = dchs[i];
            int v;
            switch(i % 5)
            {
                case 0:
                    v = 0x03;
                    break;
                case 1:
                    v = 0x43;
                    break;
                case 2:
                    v = 0x3a;
                    break;
                case 3:
                    v = 0x40;
                    break;
                default:
                    v = 0x57;
                    break;
            }
            dchs[i] = (char)(c ^ v);
        }
        return new String(dchs);
    }
}
