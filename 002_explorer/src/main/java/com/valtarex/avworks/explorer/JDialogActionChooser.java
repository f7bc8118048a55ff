/*
 * Shows a dialog with a single-selection list of ActionItem entries and records the user's choice.
 * The constructor builds the components, installs the list model, then selects the first row,
 * which fires the selection listener and fills selectedAction. OK sets confirmed and disposes the
 * dialog; Cancel and Escape only dispose it, so confirmed stays false. The caller reads confirmed
 * and selectedAction once the dialog has closed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDialogActionChooser extends JDialogCentered
{
    /**
     * Exposes the given ActionItem array to the list as is. The array is stored by reference and
     * not copied, so later changes to it show in the list; indices run from 0 to items.length - 1.
     */
    class ActionListModel extends AbstractListModel
    {
        ActionItem[] items;

        public ActionListModel(ActionItem[] items)
        {
            this.items = items;
        }

        public Object getElementAt(int index)
        {
            return items[index];
        }

        public int getSize()
        {
            return items.length;
        }
    }

    static ResourceManager resourceManager =
        ResourceManager.getManager(decryptString(""));

    JPanel contentPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    GridBagLayout contentLayout = new GridBagLayout();

    GridBagLayout buttonLayout = new GridBagLayout();

    JLabel messageLabel = new JLabel();

    JScrollPane scrollPane = new JScrollPane();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    JButton helpButton = new JButton();

    JListValtarex actionList = new JListValtarex();

    /**
     * Starts false and becomes true only through the OK handler, so a false value after closing
     * means Cancel, Escape or the window was used.
     */
    public boolean confirmed = false;

    /**
     * Kept in step with the list by the selection listener set up in jbInit; it is null when no
     * row is selected.
     */
    public ActionItem selectedAction;

    /**
     * Construct the dialog
     */
    public JDialogActionChooser(Frame parentFrame, ActionItem[] items)
            throws ExceptionConstructorFailed
    {
        super(parentFrame, "", true);

        try
        {
            // The components must exist before the model, default button and packing below are
            // applied to them.
            jbInit();
            actionList.setModel(new ActionListModel(items));

            // Makes Enter press OK while the dialog has focus.
            getRootPane().setDefaultButton(okButton);
            pack();
            ButtonPanel.equalize(buttonPanel);

            addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        jButtonCancel_actionPerformed();
                    }
                }
            });

            // Runs after the listener is registered in jbInit, so selecting row 0 also sets
            // selectedAction and enables OK.
            actionList.setSelectedIndex(0);
        }
        catch (Exception e)
        {
            // Any failure while building, including one thrown from jbInit, is logged and turned
            // into ExceptionConstructorFailed, so callers never get a half-built dialog.
            Trace.logError(
                    decryptString(""),
                    decryptString(""), e);
            throw new ExceptionConstructorFailed();
        }
        okButton.requestFocusInWindow();
        new Patch().fixNonResizableDlg(this);
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception
    {
        //
        // Create the content panel
        //
        contentPanel.setLayout(contentLayout);

        buttonPanel.setLayout(buttonLayout);

        //
        // Set the message
        //
        messageLabel.setText(resourceManager.getString(decryptString("")));

        //
        // Create the ok button
        //
        okButton.setRolloverEnabled(true);
        // The help mnemonic uses the first character of its resource string, so an empty string
        // throws here and ends in ExceptionConstructorFailed.
        okButton.setSelected(true);
        okButton.setText(resourceManager.getString(decryptString("")));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed();
            }
        });

        //
        // Set the cancel button caption
        //
        cancelButton.setText(resourceManager.getString(decryptString("")));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed();
            }
        });
        //
        // Create the help button
        //
        helpButton.setMnemonic(resourceManager.getString(decryptString("")).charAt(0));
        helpButton.setText(resourceManager.getString(decryptString("")));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed();
            }
        });
        //
        // Set the title
        //
        setResizable(false);
        setTitle(resourceManager.getString(decryptString("")));

        //
        // set properties not set by the resource manager
        //
        actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Sizes the scroll pane's preferred height to about three rows; longer lists scroll.
        actionList.setVisibleRowCount(3);

        //
        // Create a selection listener and set the currently selected item
        //
        actionList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent arg0)
            {
                // Adjusting events are skipped, so selectedAction and the OK button change once
                // per finished selection rather than on every drag step.
                if (!arg0.getValueIsAdjusting())
                {
                    selectedAction =
                        (ActionItem) actionList.getSelectedValue();
                    // With nothing selected OK is disabled, which keeps confirmed from becoming
                    // true while selectedAction is null.
                    okButton.setEnabled(selectedAction != null);
                }
            }
        });

        //
        // Insert the list into the scroll pane
        //
        scrollPane.setViewportView(actionList);

        //
        // Setup the main dialog contents
        //
        getContentPane().add(contentPanel);

        //
        // Lay out the content panel
        //
        contentPanel.add(
                messageLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(12, 12, 5, 11), 0, 0));
        // Row 1 has weight 1.0 in both directions and BOTH fill, so the list takes up any extra
        // space while the label and buttons keep their sizes.
        contentPanel.add(
                scrollPane,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(6, 12, 6, 12), 0, 0));
        contentPanel.add(
                buttonPanel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                        new Insets(5, 12, 5, 11), 0, 0));

        //
        // Create the button panel
        //
        buttonPanel.add(
                okButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        // Cancel and Help sit in columns 1 and 2 with a 5-pixel left inset, giving the gap between
        // the three buttons.
        buttonPanel.add(
                cancelButton, new GridBagConstraints(
                        1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        buttonPanel.add(
                helpButton, new GridBagConstraints(
                        2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }

    /**
     * This method is called when the OK button is pushed and is used to mark
     * the choice as confirmed and to close the dialog
     */
    void jButtonOK_actionPerformed()
    {
        // Must be set before dispose so the flag is already true when the caller resumes after the
        // dialog closes.
        confirmed = true;
        this.dispose();
    }

    /**
     * This method is called when the Cancel button is pushed and is used to
     * close the dialog.
     */
    void jButtonCancel_actionPerformed()
    {
        this.dispose();
    }

    /**
     * This method is called when the Help button is pushed.
     */
    void jButtonHelp_actionPerformed()
    {

        //
        // get the help html page name
        //
        ResourceBundle bundle = null;
        try
        {
            Trace.logInfo(
                    decryptString(""),
                    decryptString(""));
            bundle =
                ResourceBundle.getBundle(decryptString(""));
            Trace.logInfo(
                    decryptString(""),
                    decryptString(""));
        }
        catch (Exception e)
        {
            Trace.logError(
                    decryptString(""),
                    decryptString(""));
        }

        //
        // show the browser
        //
        LaunchBrowserHelp.showPage(bundle.getString(decryptString("")));
    }

    /**
     * This method is used to symmetrically decrypt the string that is passed
     * to it and return the decrypted value
     * 
     * @param encrypted
     *            A character string that is to be decrypted.
     * @return The decrypted string.
     */
    private static String decryptString(String encrypted)
    {
        char[] key =
                {
                    15, 86, 21, 72, 23
                };
        char[] characters = encrypted.toCharArray();
        // Each character is XORed with key[index % 5], so the key repeats every five characters;
        // index 6 uses key[1], which is 86. Applying the same XOR twice gives back the input,
        // which is why one method serves both ways.
        for (int index = 0, len = characters.length; index < len; index++)
            characters[index] = (char) (characters[index] ^ key[index % 5]);
        return new String(characters);
    }
}
