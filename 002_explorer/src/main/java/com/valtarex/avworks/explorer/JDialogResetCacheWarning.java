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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * This dialog shows a warning message and asks the user to confirm resetting the cache.
 * </p>
 */
public class JDialogResetCacheWarning extends JDialogCentered
{

    private final static String RESOURCE_BUNDLE_NAME = decodeString("");

    // ResourceManager to access property bundle
    static ResourceManager resources = ResourceManager.getManager(RESOURCE_BUNDLE_NAME);

    // layout for the overall frame
    BorderLayout contentLayout = new BorderLayout();

    GridBagLayout mainLayout = new GridBagLayout();

    // panel to contain the rest of the components
    JPanel mainPanel = new JPanel();

    // panel used to dislpay the message
    JPanel messagePanel = new JPanel();

    // panel which just displays the icon
    JPanel iconPanel = new JPanel();

    // panel which contains the buttons
    JPanel buttonPanel = new JPanel();

    GridBagLayout buttonLayout = new GridBagLayout();

    // confirmation buttons
    JButton yesButton = new JButton();

    JButton noButton = new JButton();

    // layout managers
    GridBagLayout messageLayout = new GridBagLayout();

    GridBagLayout iconLayout = new GridBagLayout();

    // Labels which confirm the person wants to resolve the warning
    JWrappingLabel messageLabel = new JWrappingLabel();

    // Labels which provides more information about the warning
    JWrappingLabel detailLabel = new JWrappingLabel();

    // icon to display
    JLabel iconLabel = new JLabel();

    private boolean canceled = true;

    private boolean resetCache = true;


    public JDialogResetCacheWarning(Dialog parent, boolean resetCache)
    {
        super(parent, resources.getString(decodeString("")), true);

        this.resetCache = resetCache;

        // init components
        jbInit();

        // pack the frame
        pack();

        // message pattern filled with the appliance and server names
        String messageFormat = resources.getString(decodeString(""));

        Object[] args = new Object[2];

        args[0] = AVWorksBranding.getApplianceName(false);
        args[1] = AVWorksBranding.getServerName(false);

        String message = MessageFormat.format(messageFormat, args);

        // set up component values
        messageLabel.setText(message);

        // set column
        messageLabel.setColumns(40);

        // add the icon to the panel
        try
        {

            ImageIcon ic1 = new ImageIcon(getClass().getResource(resources.getString(decodeString(""))));
            iconLabel.setIcon(ic1);
        }
        catch (Exception e1)
        {
        }

        pack();

        yesButton.requestFocus();

        // keep the dialog non-resizable
        new Patch().fixNonResizableDlg(this);

    }


    /**
     * Component Initialization
     */
    void jbInit()
    {
        setResizable(true);

        // set layout for button panel
        buttonPanel.setLayout(buttonLayout);

        noButton.setText(resources.getString(decodeString("")));

        noButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonNo_actionPerformed(e);
            }
        });

        yesButton.setActionCommand(resources.getString(decodeString("")));
        yesButton.setText(resources.getString(decodeString("")));
        yesButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonYes_actionPerformed(e);
            }
        });

        // set layout for message panel
        messagePanel.setLayout(messageLayout);

        // set layout for icon panel
        iconPanel.setLayout(iconLayout);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(contentLayout);

        addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent e)
            {
                this_keyPressed(e);
            }
        });

        String detailString;
        if(resetCache)
        {
            detailString = resources.getString(decodeString(""));

        }
        else
        {
            detailString = resources.getString(decodeString(""));
        }

        detailLabel.setText(detailString);

        mainPanel.setLayout(mainLayout);
        getContentPane().add(mainPanel, decodeString(""));

        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0,  0, 0,  0), 0, 0));
        mainPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                                                                                                                                            0,
                                                                                                                                            0,
                                                                                                                                            0),
                                                        0, 0));

        // add the components to the button panel
        buttonPanel.add(yesButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
        buttonPanel.add(noButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));

        messagePanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 0, 11), 0, 0));
        messagePanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0,
                                                                                                                                                        11), 0, 0));
        messagePanel.add(detailLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0,
                                                                                                                                                        11), 0, 0));

        iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));

        buttonPanel.getRootPane().setDefaultButton(yesButton);

        setResizable(false);
    }


    /**
     * When the yes button is pressed, this warning should be resolved.
     */
    void jButtonYes_actionPerformed(ActionEvent e)
    {
        canceled = false;
        dispose();
    }


    /**
     * When the no button is pressed, the warning should not be resolved
     */
    void jButtonNo_actionPerformed(ActionEvent e)
    {
        canceled = true;
        dispose();
    }


    public boolean wasCanceled()
    {
        return canceled;
    }


    /**
     * When the ESCAPE key is pressed without modifiers, close the dialog.
     */
    void this_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        if(e.isControlDown() || e.isAltDown() || e.isShiftDown())
        {
            return;
        }
        if(key == KeyEvent.VK_ESCAPE)
        {
            dispose();
        }
    }


    // decodes an XOR-scrambled string literal
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
