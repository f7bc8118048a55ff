/*
 * Asks the user to confirm a cache reset and records the answer for the caller. The constructor
 * stores the detail flag, builds the component tree in jbInit, then fills in the formatted message
 * and icon and packs again. The Yes and No handlers set canceled and dispose the dialog, and
 * wasCanceled reads that flag once the dialog has closed. Every resource key and the content-pane
 * layout constraint pass through decodeString before use.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal yes/no dialog that warns the user before the cache is reset.
 */
public class JDialogResetCacheWarning extends JDialogCentered
{
    /**
     * Static, so one manager serves every instance of the dialog.
     */
    static ResourceManager resources = ResourceManager.getManager(
            decodeString("")); //$NON-NLS-1$

    BorderLayout borderLayout = new BorderLayout();

    GridBagLayout mainLayout = new GridBagLayout();

    JPanel mainPanel = new JPanel();

    JPanel textPanel = new JPanel();

    JPanel iconPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    GridBagLayout buttonPanelLayout = new GridBagLayout();

    JButton yesButton = new JButton();

    JButton noButton = new JButton();

    GridBagLayout textPanelLayout = new GridBagLayout();

    GridBagLayout iconPanelLayout = new GridBagLayout();

    /**
     * messageLabel holds the formatted warning, and detailLabel holds one of two texts chosen by
     * the detailed flag.
     */
    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel detailLabel = new JWrappingLabel();

    JLabel iconLabel = new JLabel();

    /**
     * Starts as true, so closing the window or pressing Escape without clicking Yes makes
     * wasCanceled report true.
     */
    private boolean canceled = true;

    private boolean detailed = true;

    /**
     * Creates the modal reset cache warning dialog.
     * 
     * @param parent
     *            the owner dialog
     * @param detailed
     *            boolean value indicating whether more detailed dialog is
     *            displayed
     */
    public JDialogResetCacheWarning(Dialog parent, boolean detailed)
    {
        super(parent, resources
                .getString(decodeString("")), true); //$NON-NLS-1$
        // Must be set before jbInit, because jbInit reads detailed to choose the detail text.
        this.detailed = detailed;
        jbInit();
        this.pack();
        // The message pattern is filled after the first pack, and pack runs again below so the
        // final size fits the longer text and the icon.
        String message = resources
                .getString(decodeString(""));

        // MessageFormat replaces {0} in the pattern with the appliance name and {1} with the
        // server name.
        Object[] messageArguments = { AVWorksBranding.getApplianceName(false),
                AVWorksBranding.getServerName(false) };

        MessageFormat formatter = new MessageFormat(message);
        messageLabel.setText(formatter.format(messageArguments));

        messageLabel.setColumns(40);

        try
        {
            // If the icon resource is missing or fails to load, the exception is swallowed and the
            // dialog shows without an icon.
            ImageIcon image = new ImageIcon(getClass().getResource(
                    resources.getString(decodeString(""))));
            iconLabel.setIcon(image);
        }
        catch (Exception ex)
        {
        }
        pack();

        yesButton.requestFocus();
        
        new Patch().fixNonResizableDlg(this);

    }

    /**
     * Initializes the Swing components on the dialog.
     */
    void jbInit()
    {
        setResizable(true);

        buttonPanel.setLayout(buttonPanelLayout);
        noButton.setText(resources
                .getString(decodeString(""))); //$NON-NLS-1$
        noButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent)
            {
                jButtonNo_actionPerformed(actionEvent);
            }
        });
        // The Yes button's action command also comes from a resource key, separate from its label
        // text.
        yesButton.setActionCommand(resources
                .getString(decodeString(""))); //$NON-NLS-1$
        yesButton.setText(resources
                .getString(decodeString(""))); //$NON-NLS-1$
        yesButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent)
            {
                jButtonYes_actionPerformed(actionEvent);
            }
        });
        textPanel.setLayout(textPanelLayout);
        iconPanel.setLayout(iconPanelLayout);
        // Disposing on close lets the modal wait end, with canceled left at its default of true.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(borderLayout);
        // The key listener is attached to the dialog itself, and this_keyPressed decides whether
        // the key closes it.
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent keyEvent)
            {
                this_keyPressed(keyEvent);
            }
        });

        // Sets detail text for text panel
        String detailText = detailed ? resources
                .getString(decodeString(""))
                : resources
                        .getString(decodeString(""));
        
        detailLabel.setText(detailText);

        // Add everything to the main panel
        // ( .gif, textPanel, buttonPanel)
        this.mainPanel.setLayout(mainLayout);
        this.getContentPane().add(mainPanel, decodeString(""));
        // The button panel sits in row 1 and spans both columns under the icon and the text. Its
        // zero weights keep it at its preferred size, anchored to the bottom.
        mainPanel.add(buttonPanel, new GridBagConstraints(
                0,
                1,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        // Only the text panel has non-zero weights, so it takes all the extra space in the main
        // panel.
        mainPanel.add(textPanel, new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTHEAST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        mainPanel.add(iconPanel, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        // The right inset of 5 leaves a gap between Yes and No. Both buttons get 17 above and 11
        // below.
        buttonPanel.add(yesButton, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.NONE,
                new Insets(17, 0, 11, 5),
                0,
                0));
        buttonPanel.add(noButton, new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.NONE,
                new Insets(17, 0, 11, 0),
                0,
                0));

        textPanel.add(iconLabel, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(12, 11, 0, 11),
                0,
                0));
        
        textPanel.add(messageLabel, new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 11),
                0,
                0));
        
        // gridy 3 places the detail text below the message in row 0. Rows 1 and 2 hold no
        // components, so they take no height.
        textPanel.add(detailLabel, new GridBagConstraints(
                1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(11, 0, 0, 11),
                0,
                0));

        iconPanel.add(iconLabel, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 11),
                0,
                0));

        // This runs after the panels are attached to the content pane, so getRootPane can find the
        // dialog's root pane. The default button lets Enter trigger Yes.
        this.buttonPanel.getRootPane().setDefaultButton(yesButton);
        setResizable(false);

    }

    /**
     * actionPerformed: This is the action performed when the "Yes" button is
     * pressed.
     * 
     * @param actionEvent
     *            an action event object indicating that an action event has
     *            been sent to the Yes button
     */
    void jButtonYes_actionPerformed(ActionEvent actionEvent)
    {
        // Clearing canceled before dispose means wasCanceled returns false only after an explicit
        // Yes.
        canceled = false;
        dispose();
    }

    /**
     * actionPerformed: This is the action performed when the "No" button is
     * pressed.
     * 
     * @param actionEvent
     *            an action event object indicating that an action event has
     *            been sent to the No button
     */
    void jButtonNo_actionPerformed(ActionEvent actionEvent)
    {
        canceled = true;
        dispose();
    }

    /**
     * @return whether the dialog was canceled
     */
    public boolean wasCanceled()
    {
        return canceled;
    }

    /**
     * Closes the dialog when Escape is pressed without modifier keys.
     */
    void this_keyPressed(KeyEvent keyEvent)
    {
        // Reads a static flag from AbstractTableModelUnitList that controls whether the modifier
        // checks below run.
        boolean skipChecks = AbstractTableModelUnitList.skipChecks;

        int code = keyEvent.getKeyCode();

        // Each check reuses modifier: if the current modifier is down the method returns,
        // otherwise modifier is reloaded with the next test. For plain Escape with checks on,
        // modifier goes 0, 0, 0 and ends as the key code 27. Ctrl+Escape returns at the first
        // check.
        int modifier = keyEvent.isControlDown() ? 1 : 0;

        if (!skipChecks)
        {
            if (modifier != 0)
            {
                return;
            }

            modifier = keyEvent.isAltDown() ? 1 : 0;
        }

        if (!skipChecks)
        {
            if (modifier != 0)
            {
                return;
            }

            modifier = keyEvent.isShiftDown() ? 1 : 0;
        }

        if (!skipChecks)
        {
            if (modifier != 0)
            {
                return;
            }

            modifier = code;
        }

        switch (modifier)
        {
        // 27 is the value of KeyEvent.VK_ESCAPE.
        case 27:
            dispose();
        }

    }

    /**
     * XORs each character with one of five keys, chosen by its index mod 5. For example, index 6
     * uses the same key as index 1 (25), and index 4 falls to the default case (91). The result
     * has the input's length, and running it twice on a string gives back that string.
     */
    private static String decodeString(String data) {
    	char[] c = data.toCharArray();
    	int len = c.length;
    	for(int i = 0; i < len; i++) {
    		int j = i;
    		char current = c[j];
    		int key;
    		switch(i % 5)
    		{
    		case 0:
    			key = 50;
    			break;

    		case 1:
    			key = 25;
    			break;

    		case 2:
    			key = 52;
    			break;

    		case 3:
    			key = 35;
    			break;

    		default:
    			key = 91;
    			break;
    		}
    		// XOR cannot move a 16-bit char out of range, so the cast back to char loses nothing.
    		c[j] = (char)(current ^ key);
    	}

    	return new String(c);
    }

}
