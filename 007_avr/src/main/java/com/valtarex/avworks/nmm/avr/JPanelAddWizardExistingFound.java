/*
 * Wizard page that lays out localized labels and, on Next, inspects the rip data stored in the
 * wizard to pick the following page. The constructor reads format arguments from the wizard,
 * builds the layout, then calls onInit. Activation defers the button and name-label updates to the
 * event dispatch thread through a companion Runnable, which reaches the private wizard via
 * getWizard. onNext either resyncs the appliance and fills wizard values for page 13, or returns
 * page 12.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingFound extends JPanel implements InterfaceWizardPanel {
    
    /**
     * Loaded once for the class. Every label text, and the ready-status string compared in onNext,
     * comes from it.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel detailLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JLabel captionLabel = new JLabel();
    /**
     * Package-private so the Runnable posted by onSetActive can set its text.
     */
    JLabel nameLabel = new JLabel();
    
    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    /**
     * Only a default. The constructor replaces it with the wizard's stored array before jbInit
     * formats the message.
     */
    private Object[] formatArgs = new Object[] { decodeString("") };
    
    public JPanelAddWizardExistingFound(JDialogWizard wizard, int id, String title)
            throws ExceptionConstructorFailed {
        this.wizard = wizard;
        this.pageId = id;
        this.title = title;
        
        // set up for the message format parameters
        formatArgs = (Object[]) this.wizard.getValue(decodeString(""));
        
        // do normal GUI initialization
        try {
            // Must run after formatArgs is read from the wizard, because jbInit formats the
            // message with it. Any exception here is logged and rethrown as
            // ExceptionConstructorFailed, so onInit is not reached.
            jbInit();
        }
        catch (Exception ex) {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        
        onInit();
        
    }
    
    /**
     * Sets the texts, then places the labels on a two-column grid. The message spans both columns
     * in row 0, the caption and the name share row 1, and the detail spans row 3, anchored
     * SOUTHWEST (16) and stretched horizontally (fill 2).
     */
    void jbInit() throws Exception {
        // localize the message label with the message format parameters
        messageLabel.setText(MessageFormat.format(resources.getString(decodeString("")), formatArgs));
        this.setLayout(layout);
        detailLabel.setText(resources.getString(decodeString("")));
        captionLabel.setText(resources.getString(decodeString("")));
        this.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, 10, 1, new Insets(0,
                0, 0, 0), 0, 0));
        this.add(detailLabel, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0, 16, 2,
                new Insets(12, 12, 0, 0), 0, 0));
        this.add(captionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 0, new Insets(12,
                17, 0, 0), 0, 0));
        this.add(nameLabel, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5, 18, 0, new Insets(12, 12,
                0, 0), 0, 0));
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getID() {
        return pageId;
    }
    
    public void onInit() {
    }
    
    /**
     * Updates the wizard buttons and the appliance name label on the event
     * dispatch thread.
     */
    public void onSetActive() {
        // The Runnable runs later on the event dispatch thread, so the button state and the name
        // label change after this method returns.
        SwingUtilities.invokeLater(new JPanelAddWizardExistingFound$1(this));
    }
    
    /**
     * Checks the rip states and returns the next page.
     * <p>
     * If no rip has a detected switch with the ready status, the appliance is
     * resynced and the registration page is set up; otherwise the user is
     * prompted.
     * 
     * @return the ID of the next page to be displayed
     */
    public int onNext() {
        Trace.logInfo(decodeString(""), decodeString(""));
        String applianceName = AVWorksBranding.getApplianceName(true);
        Object[] nameArgs = { applianceName };
        ApplianceInfo applianceInfo = (ApplianceInfo) wizard.getValue(decodeString(""));
        AvrRipInfo[] allRipInfo = (AvrRipInfo[]) wizard.getValue(decodeString(""));
        AvrServerInfo[] allServerInfo = (AvrServerInfo[]) wizard.getValue(decodeString(""));
        
        Trace.logInfo(decodeString(""), decodeString(""));
        
        boolean atLeastOneRip = false;
        
        // check every avr rip for a detected switch with the ready status
        for (int i = 0; i < allRipInfo.length; i++) {
            // A rip counts only if a switch is detected and its status equals the ready-status
            // resource. A detected switch with any other status falls through to the logging
            // below, just like an undetected one. allRipInfo and each status must be non-null.
            boolean switchDetected = allRipInfo[i].isSwitchDetected();
            if (switchDetected) {
                String ripState = allRipInfo[i].getRipStatus();
                switchDetected = (ripState.equals(resources.getString(decodeString(""))));
                if (switchDetected) {
                    Trace.logInfo(decodeString(""),
                            decodeString("") + allRipInfo[i].getRipID() + decodeString(""));
                    atLeastOneRip = true;
                    // Skips the logging for this rip, but the remaining rips are still checked.
                    continue;
                }
            }
            Trace.logInfo(decodeString(""),
                    decodeString("") + allRipInfo[i].getRipID() + decodeString(""));
            Trace.logInfo(decodeString(""), decodeString("")
                    + allRipInfo[i].getRipID() + decodeString("")
                    + allRipInfo[i].isSwitchDetected());

            Trace.logInfo(decodeString(""), decodeString("")
                    + allRipInfo[i].getRipID() + decodeString("")
                    + allRipInfo[i].getRipStatus());                        
        }
        
        // with no ready rip that has a switch detected, resync the appliance
        if (!atLeastOneRip) {
            Trace.logInfo(decodeString(""), decodeString(""));
            
            try {
                // Example: with two rips, one with no switch and one with a detected switch whose
                // status is not ready, atLeastOneRip stays false and control reaches this resync,
                // with null as the second argument.
                AvrDatabaseHelper.resyncAppliance(applianceInfo, null, allRipInfo, allServerInfo);
                
                // set up all the wizard properties for the registration page
                wizard.putValue(decodeString(""), MessageFormat.format(
                        resources.getString(decodeString("")), formatArgs));
                wizard.putValue(decodeString(""), MessageFormat
                        .format(resources.getString(decodeString("")), nameArgs));
                // On success this stores false and then 4. The catch branch writes the same five
                // kinds of values with true and 5, so page 13 can tell the outcomes apart.
                wizard.putValue(decodeString(""), new Boolean(false));
                wizard.putValue(decodeString(""), resources
                        .getString(decodeString("")));
                wizard.putValue(decodeString(""), new Integer(4));
            }
            
            // failure so let the registration page show the fault
            catch (Exception ex) {
                // Reached by any exception thrown by the resync or by the puts above it. Both
                // branches then return page 13.
                wizard.putValue(decodeString(""), MessageFormat.format(
                        resources.getString(decodeString("")), formatArgs));
                wizard.putValue(decodeString(""), MessageFormat
                        .format(resources.getString(decodeString("")), nameArgs));
                wizard.putValue(decodeString(""), new Boolean(true));
                wizard.putValue(decodeString(""), resources
                        .getString(decodeString("")));
                wizard.putValue(decodeString(""), new Integer(5));
            }
            return 13;
        }
        
        // at least one ready rip has a switch detected, so prompt the user
        else {
            Trace.logInfo(decodeString(""), decodeString(""));
            // No resync is done when a ready rip is found.
            return 12;
        }
    }
    
    public int onBack() {
        // Goes back to whatever page the wizard records as previous, not to a fixed ID.
        return wizard.getPreviousPageID();
    }
    
    public boolean onFinish() {
        // Always allows finishing, with no validation.
        return true;
    }
    
    public void onDestroy() {
    }
    
    /**
     * Static accessor that lets the companion Runnable reach the private wizard field.
     */
    static JDialogWizard getWizard(JPanelAddWizardExistingFound panel) {
        return panel.wizard;
    }
    
    /**
     * The same position-keyed XOR as in the Runnable, but with its own five keys, each chosen by
     * the character's index modulo five.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            int k = j;
            char c = chars[k];
            int key;
            switch (j % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[k] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
