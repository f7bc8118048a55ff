package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The class <code>JPanelResyncWizardWarning</code> implements the class to
 * represent an overall page in wizard used to resync appliance.
 */

public class JPanelResyncWizardWarning extends JPanel implements
        InterfaceWizardPanel {

    static ResourceManager resources = ResourceManager
            .getManager(decodeString(""));

    private JDialogWizard wizard = null;

    private int pageId = -1;

    private String title = "";

    JWrappingLabel mainLabel = new JWrappingLabel();

    JWrappingLabel detailLabel = new JWrappingLabel();

    GridBagLayout layout = new GridBagLayout();

    JCheckBox checkBox = new JCheckBox();

    /**
     * Constructor with parent wizard.
     * 
     * @param wizard parent wizard
     * @param pageId identifier for this page
     * @param title window (wizard page) title
     * @exception ExceptionConstructorFailed thrown on error
     */
    public JPanelResyncWizardWarning(JDialogWizard wizard, int pageId,
            String title) throws ExceptionConstructorFailed {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        try {
            jbInit();
        } catch (Exception e) {
            Trace.logError(decodeString(""),
                    decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        onInit();

        this.wizard.pack();
    }

    /**
     * Builds the GUI layout.
     */
    void jbInit() throws Exception {
        String applianceName = AVWorksBranding.getApplianceName(true);
        String serverName = AVWorksBranding.getServerName(true);
        Object[] args = { applianceName };
        Object[] args2 = { serverName, applianceName };
        String label0 = MessageFormat.format(resources
                .getString(decodeString("")), args2);
        String space = " ";
        label0 = space.concat(label0);
        mainLabel.setText(label0);
        setLayout(layout);
        detailLabel.setText(MessageFormat.format(resources
                .getString(decodeString("")), args));
        String dsrIqName = AVWorksBranding.getDsrIqName(false);
        Object[] args3 = { dsrIqName };
        checkBox.setText(MessageFormat.format(resources
                .getString(decodeString("")), args3));
        this.add(mainLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
        this.add(checkBox, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
    }

    /**
     * Get the title of the panel.
     * 
     * @return panel title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the ID of the panel.
     * 
     * @return panel identifier
     */
    public int getID() {
        return pageId;
    }

    /**
     * Event called after constructing panel.
     */
    public void onInit() {
        // do nothing
    }

    /**
     * Event called before switching to the panel. Sets the button state.
     */
    public void onSetActive() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // set the button state

                wizard.setWizardButtons(11);
                wizard.setDefaultButton(2);
            }

        });
    }

    /**
     * Event called when the next button is pressed.
     * 
     * @returns ID of next panel to show
     */
    public int onNext() {
        int nextPageId;

        // get the information filled in the page.
        Boolean resyncCenter = new Boolean(checkBox.isSelected());
        wizard.putValue(decodeString(""), resyncCenter);
        nextPageId = 3;

        // return the appropriate next page ID
        return nextPageId;
    }

    /**
     * Event called when the back button is pressed.
     * 
     * @returns ID of next panel to show (ignored here)
     */
    public int onBack() {
        return wizard.getPreviousPageID();
    }

    /**
     * Event called when the finish button is pushed.
     * 
     * @returns true to close the wizard
     */
    public boolean onFinish() {
        // always close the wizard
        return true;
    }

    /**
     * Destructor called when this object is no longer used.
     */
    public void onDestroy() {
        // do nothing
    }

    // Decodes a string stored in XOR-scrambled form.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 74;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 17;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
