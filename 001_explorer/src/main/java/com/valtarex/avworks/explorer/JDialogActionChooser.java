/*
 * A modal dialog that lists ActionItem entries and lets the user pick one. The caller reads the
 * public fields confirmed and selectedAction after the dialog is disposed. The constructor creates
 * the components, and jbInit sets their texts, listeners and layout. The constructor then installs
 * the list model and selects the first row, and that selection fills selectedAction through the
 * list listener. OK sets confirmed before disposing, Cancel only disposes, and Help opens a page
 * whose address comes from a resource bundle.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

public class JDialogActionChooser extends JDialogCentered
{
    static ResourceManager resourceManager;
    JPanel mainPanel;
    JPanel buttonPanel;
    GridBagLayout mainLayout;
    GridBagLayout buttonLayout;
    JLabel messageLabel;
    JScrollPane listScrollPane;
    JButton okButton;
    JButton cancelButton;
    JButton helpButton;
    JListValtarex actionList;
    /**
     * Becomes true only in jButtonOK_actionPerformed; Cancel leaves it false.
     */
    public boolean confirmed;
    /**
     * Written only by the list selection listener, so it holds the most recent selection, and null
     * if the selection is cleared.
     */
    public ActionItem selectedAction;

    public JDialogActionChooser(Frame parent, ActionItem actions[]) throws ExceptionConstructorFailed
    {
        // The true argument makes the dialog modal. The empty title is replaced by setTitle in
        // jbInit.
        super(parent, "", true);
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        mainLayout = new GridBagLayout();
        buttonLayout = new GridBagLayout();
        messageLabel = new JLabel();
        listScrollPane = new JScrollPane();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        actionList = new JListValtarex();
        confirmed = false;
        // jbInit must run before the model is set, because it registers the selection listener
        // that setSelectedIndex(0) relies on. Any exception in this block is logged and turned
        // into ExceptionConstructorFailed, so the caller gets no half-built dialog.
        try
        {
            jbInit();
            actionList.setModel(new ActionListModel(actions));
            getRootPane().setDefaultButton(okButton);
            pack();
            ButtonPanel.equalize(buttonPanel);
            addKeyListener(new KeyAdapter() {

                public void keyReleased(KeyEvent e)
                {
                }

            }
);
            // Selecting row 0 fires valueChanged, so selectedAction already holds the first item
            // if the user presses OK at once.
            actionList.setSelectedIndex(0);
        }
        catch (Exception ex)
        {
            Trace.logError(decryptString(""), decryptString(""), ex);
            throw new ExceptionConstructorFailed();
        }
        okButton.requestFocusInWindow();
        Patch patchObj = new Patch();
        // Runs after setResizable(false) has been applied in jbInit.
        patchObj.fixNonResizableDlg(this);
    }

    private void jbInit() throws Exception
    {
        mainPanel.setLayout(mainLayout);
        buttonPanel.setLayout(buttonLayout);
        messageLabel.setText(resourceManager.getString(decryptString("")));
        okButton.setRolloverEnabled(true);
        okButton.setSelected(true);
        okButton.setText(resourceManager.getString(decryptString("")));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed();
            }
        });
        cancelButton.setText(resourceManager.getString(decryptString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed();
            }
        });
        // charAt(0) throws on an empty resource string; inside the constructor's try block that
        // surfaces as ExceptionConstructorFailed.
        helpButton.setMnemonic(resourceManager.getString(decryptString("")).charAt(0));
        helpButton.setText(resourceManager.getString(decryptString("")));
        helpButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed();
            }
        });
        setResizable(false);
        setTitle(resourceManager.getString(decryptString("")));
        // 0 is ListSelectionModel.SINGLE_SELECTION, so selectedAction always refers to at most one
        // item.
        actionList.setSelectionMode(0);
        actionList.setVisibleRowCount(3);
        actionList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e)
            {
                selectedAction = (ActionItem) actionList.getSelectedValue();
            }

        }
);
        listScrollPane.setViewportView(actionList);
        getContentPane().add(mainPanel);
        // The anchor and fill numbers are GridBagConstraints constants: 17 is WEST, 18 is
        // NORTHWEST and 10 is CENTER; fill 0 is NONE, 1 is BOTH and 3 is VERTICAL. Only the scroll
        // pane has weight 1.0, so it takes any extra space.
        mainPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(12, 12, 5, 11), 0, 0));
        mainPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(6, 12, 6, 12), 0, 0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 10, 3, new Insets(5, 12, 5, 11), 0, 0));
        // The three buttons share row 0 in columns 0 to 2, with a 5-pixel left inset between
        // neighbours.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 11, 0, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 1.0D, 11, 0, new Insets(0, 5, 0, 0), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 1.0D, 11, 0, new Insets(0, 5, 0, 0), 0, 0));
    }

    void jButtonOK_actionPerformed()
    {
        // Set before dispose so the value is already in place when the modal display returns to
        // the caller.
        confirmed = true;
        dispose();
    }

    void jButtonCancel_actionPerformed()
    {
        dispose();
    }

    /**
     * Loads a resource bundle and passes one of its strings to LaunchBrowserHelp. The lookup is
     * logged before and after, and a lookup failure is logged as an error.
     */
    void jButtonHelp_actionPerformed()
    {
        ResourceBundle resources = null;
        try
        {
            Trace.logInfo(decryptString(""), decryptString(""));
            resources = ResourceBundle.getBundle(decryptString(""));
            Trace.logInfo(decryptString(""), decryptString(""));
        }
        catch (Exception ex)
        {
            Trace.logError(decryptString(""), decryptString(""));
        }
        LaunchBrowserHelp.showPage(resources.getString(decryptString("")));
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decryptString(String s)
    {
        char as[] = s.toCharArray();
        int i = as.length;
        for (int j = 0; j < i; j++)
        {
            // Same scheme as the tree builder's decoder, XORing by index mod 5, but with a
            // different set of five characters.
            as[j] ^= ((j % 5) != 0) ? ((j % 5) != 1) ? ((j % 5) != 2) ? ((j % 5) != 3) ? '3' : ']' : '\025' : '=' : '(';
        }
        return new String(as);
    }

    static
    {
        // Runs once at class load, so resourceManager is set before the constructor's jbInit reads
        // labels from it.
        resourceManager = ResourceManager.getManager(decryptString(""));
    }
}
