/*
 * Shows a wizard page that names the selected appliance and then, on Next, adds it to the NMM
 * database or resyncs it, depending on a global skip flag, the appliance's type and the state of
 * its modules. The message arguments are read from the wizard's shared values in the constructor
 * and formatted into the message label once, so later changes to that value do not update the
 * label. The appliance name, by contrast, is read again on every activation. Both the add and the
 * resync paths store the same kinds of values in the wizard: two formatted messages, a Boolean, a
 * resource string and an Integer. Each path picks its resource keys and values by success or
 * exception and then returns the same page ID.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.NmmDb;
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

// **********************************************************************

public class JPanelAddWizardExistingFound extends JPanel implements
        InterfaceWizardPanel
{
    /**
     * Static, so every instance shares one manager; every lookup key passed to it is built through
     * decode.
     */
    static ResourceManager resources = ResourceManager.getManager(decode(""));

    /**
     * Grid layout: messageLabel is on row 0 across both columns, hintLabel and nameLabel sit side
     * by side on row 1, and instructionLabel is on row 3.
     */
    JWrappingLabel messageLabel = new JWrappingLabel();
    JWrappingLabel instructionLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JLabel hintLabel = new JLabel();
    JLabel nameLabel = new JLabel();

    // Reference to dialog that hosts this panel
    private JDialogWizard wizard = null;
    // ID of this panel
    private int pageId = -1;
    // Title
    private String title = "";
    // message
    private Object[] messageArgs = { "" };

    // ****************************************************************************
    // * Constructors
    // ****************************************************************************

    /**
     * constructor
     * 
     * @param wizard
     * @param pageId
     * @param title
     * @throws ExceptionConstructorFailed
     */
    public JPanelAddWizardExistingFound(JDialogWizard wizard, int pageId,
            String title) throws ExceptionConstructorFailed
    {
        super();
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // The initial {""} default is replaced here, outside the try block, so only failures
        // thrown inside jbInit are turned into ExceptionConstructorFailed.
        this.messageArgs = (Object[]) this.wizard.getValue(decode(""));

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {

            // Any exception from jbInit ends construction here, and the caller sees only
            // ExceptionConstructorFailed.
            Trace.logError(decode(""),
                    decode(""));

            throw new ExceptionConstructorFailed();
        }

        // Reached only when jbInit completed; onInit itself does nothing.
        onInit();
    }

    // ****************************************************************************
    // * Member Functions
    // ****************************************************************************

    /**
     * create user inteface components
     */
    void jbInit() throws Exception
    {
        // localize message
        messageLabel.setText(MessageFormat.format(resources.getString(decode("")),
                this.messageArgs));

        // Must come before the add calls, because the GridBagConstraints passed to add only take
        // effect under a GridBagLayout.
        this.setLayout(layout);

        // localized instruction label
        instructionLabel.setText(resources.getString(decode("")));
        hintLabel.setText(resources.getString(decode("")));

        this.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Row 2 is never used, and GridBagLayout gives empty rows no height, so this label sits
        // directly below row 1.
        this.add(instructionLabel, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 0, 0), 0, 0));

        // With zero weights, hintLabel keeps its preferred size, and nameLabel in column 1 takes
        // the extra width.
        this.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 17, 0, 0), 0, 0));

        // This is the only component with a nonzero weighty, so row 1 absorbs all extra vertical
        // space and pushes instructionLabel to the bottom.
        this.add(nameLabel, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 12, 0, 0), 0, 0));
    }

    // ****************************************************************************
    // * Implmentation of the InterfaceWizardPanel interface
    // ****************************************************************************

    /**
     * get the title of this panel
     * 
     * @return title
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * get the page id of this panel
     * 
     * @return page id
     */
    public int getID()
    {
        return this.pageId;
    }

    /**
     * initialize panel
     */
    public void onInit()
    {
        // No setup is needed; all components are built in jbInit before this is called.
        return;
    }

    /**
     * callback when this panel is gonna be shown
     */
    public void onSetActive()
    {
        // asynchronous
        SwingUtilities.invokeLater(new Runnable()
        {
            // Runs later on the event thread, so the selected appliance is read only after the
            // events already queued have been handled.
            public void run()
            {
                Trace.logInfo(decodeSecond(""),
                        decodeSecond(""));

                wizard.setWizardButtons(11);

                wizard.setDefaultButton(2);

                // Get the selected appliance
                ApplianceInfo selectedServer = (ApplianceInfo) wizard
                        .getValue(decodeSecond(""));

                // Read on every activation, so returning to this page through Back shows the
                // current selection rather than the one present at construction.
                nameLabel.setText(selectedServer.getName());
            }
        });
    }

    /**
     * callback when 'Next' button is hit
     * 
     * @return pageID of next page
     */
    public int onNext()
    {
        // When this flag is true, the switch check and resync are skipped, and the appliance goes
        // straight to the database add with deviceType 1 or 0.
        boolean isNotShowSwitch = AmpControllerAvr.skipChecks;
        Trace.logInfo(decode(""),
                decode(""));

        // determine white label name
        String whiteLabel = AVWorksBranding.getApplianceName(true);

        // parameters to be localized
        Object[] args = { whiteLabel };
        // get an appliance object
        ApplianceInfo theAppliance = null;
        theAppliance = (ApplianceInfo) this.wizard.getValue(decode(""));

        boolean bSerialAppliance = false;

        // Only this type test marks an appliance as serial; every other ApplianceInfo follows the
        // non-serial path.
        if (theAppliance instanceof XmlDiscoveryInfo)
        {
            bSerialAppliance = true;
        }
        else
        {
            bSerialAppliance = false;
        }

        // device type passed to NmmDb.getNmm
        int deviceType = bSerialAppliance ? 1 : 0;

        // Cases: with the flag false and a non-serial appliance, the modules are checked and the
        // method returns from inside this block. With the flag false and a serial appliance,
        // deviceType becomes 3 and the add below runs. With the flag true, the add runs with 1 or
        // 0.
        if (!isNotShowSwitch)
        {
            if (!bSerialAppliance)
            {
                AvrRipInfo ripInfo[] = null;
                ripInfo = (AvrRipInfo[]) wizard.getValue(decode(""));

                // Get the server current configurations if they exist
                AvrServerInfo[] avrServerInfo = null;

                avrServerInfo = (AvrServerInfo[]) wizard
                        .getValue(decode(""));

                Trace.logInfo(decode(""),
                        decode(""));

                boolean bAnySwitchDetected = false;
                // A module counts only if it reports a detected switch and its status text equals
                // the resource string. Example: with three modules, if only the second matches,
                // the flag becomes true and the method returns 12 with no resync.
                for (int i = 0; i < ripInfo.length; i++)
                {
                    // The status is compared with equals against a localized resource string, so
                    // it must match that exact text.
                    if (ripInfo[i].isSwitchDetected()
                            && ripInfo[i].getRipStatus().equals(
                                    resources.getString(decode(""))))
                    {
                        Trace.logInfo(decode(""),
                                decode("")
                                        + ripInfo[i].getRipID()
                                        + decode(""));
                        bAnySwitchDetected = true;
                        // Matching modules skip the detail logging; only the modules that do not
                        // match log their ID, switch flag and status.
                        continue;
                    }

                    Trace.logInfo(decode(""),
                            decode("") + ripInfo[i].getRipID()
                                    + decode(""));

                    Trace.logInfo(decode(""),
                            decode("") + ripInfo[i].getRipID()
                                    + decode("") + ripInfo[i].isSwitchDetected());
                    Trace.logInfo(decode(""), decode("")
                            + ripInfo[i].getRipID()
                            + decode("") + ripInfo[i].getRipStatus());
                }
                // resync when no module reports a detected switch with the
                // expected status

                if (!bAnySwitchDetected)
                {
                    Trace.logInfo(decode(""),
                            decode(""));

                    try
                    {
                        // Passes null as the second argument along with both arrays read from the
                        // wizard; any exception it throws selects the failure values in the catch.
                        AvrDatabaseHelper.resyncAppliance(theAppliance, null,
                                ripInfo, avrServerInfo);

                        // copy the message
                        this.wizard.putValue(
                                decode(""),
                                MessageFormat.format(
                                        resources.getString(decode("")),
                                        this.messageArgs));

                        // The args array holds only the appliance name from the branding lookup,
                        // filled into the second message pattern.
                        this.wizard.putValue(
                                decode(""),
                                MessageFormat.format(
                                        resources.getString(decode("")),
                                        args));

                        // False here and true in the catch, paired with Integer 4 and 5
                        // respectively; these are the only values that differ between the two
                        // outcomes apart from the resource keys.
                        this.wizard.putValue(
                                decode(""),
                                new Boolean(false));

                        this.wizard.putValue(
                                decode(""),
                                resources.getString(decode("")));
                        this.wizard.putValue(
                                decode(""),
                                new Integer(4));
                    }
                    catch (Exception ex)
                    {
                        // copy the message
                        this.wizard.putValue(
                                decode(""),
                                MessageFormat.format(
                                        resources.getString(decode("")),
                                        this.messageArgs));

                        this.wizard.putValue(
                                decode(""),
                                MessageFormat.format(
                                        resources.getString(decode("")),
                                        args));

                        this.wizard.putValue(
                                decode(""),
                                new Boolean(true));

                        this.wizard.putValue(
                                decode(""),
                                resources.getString(decode("")));
                        this.wizard.putValue(
                                decode(""),
                                new Integer(5));
                    }

                    // Returned after a resync whether it succeeded or failed; the database add
                    // below is never reached on this path.
                    return 13;
                }
                else
                {
                    Trace.logInfo(decode(""),
                            decode(""));
                    // Returned without storing any wizard values and without touching the
                    // database.
                    return 12;
                }
            }
            else
            {
                Trace.logInfo(decode(""),
                        decode(""));
                // Replaces the 1 chosen earlier for serial appliances, so 1 is used only when the
                // skip flag is set.
                deviceType = 3;
            }
        }
        // Reached when the skip flag is set or the appliance is serial. It stores the same five
        // kinds of values as the resync path, and any exception from getNmm or addAppliance
        // selects the failure values.
        try
        {

            // add to database here
            NmmDb.getNmm(deviceType).addAppliance(theAppliance);

            // copy the message
            this.wizard.putValue(
                    decode(""),
                    MessageFormat.format(
                            resources.getString(decode("")),
                            this.messageArgs));

            this.wizard.putValue(
                    decode(""),
                    MessageFormat.format(
                            resources.getString(decode("")),
                            args));

            this.wizard.putValue(
                    decode(""), new Boolean(false));
            this.wizard.putValue(
                    decode(""),
                    resources.getString(decode("")));
            this.wizard.putValue(
                    decode(""),
                    new Integer(4));
        }
        catch (Exception ex)
        {
            // copy the message
            this.wizard.putValue(
                    decode(""),
                    MessageFormat.format(
                            resources.getString(decode("")),
                            this.messageArgs));

            this.wizard.putValue(
                    decode(""),
                    MessageFormat.format(
                            resources.getString(decode("")),
                            args));

            this.wizard.putValue(
                    decode(""), new Boolean(true));

            this.wizard.putValue(
                    decode(""),
                    resources.getString(decode("")));
            this.wizard.putValue(
                    decode(""),
                    new Integer(5));
        }

        // The same page ID follows success and failure, so the page that follows can tell them
        // apart only by the stored Boolean and Integer.
        return 13;
    }

    /**
     * callback when 'Back' button is hit
     * 
     * @return pageID of previous page
     */
    public int onBack()
    {
        // Delegates to the wizard, so the target depends on how this page was reached rather than
        // on a fixed ID.
        return this.wizard.getPreviousPageID();
    }

    /**
     * callback when 'Finish' button is hit
     * 
     * @return true success
     */
    public boolean onFinish()
    {
        // Always true; finishing from this page does no work.
        return true;
    }

    /**
     * callback when the panel is deleted
     */
    public void onDestroy()
    {
        // No resources are held, so nothing is released.
        return;
    }

    /**
     * Decodes an obfuscated string literal of this panel.
     */
    private static String decode(String src)
    {
        // Each character is XORed with one of five fixed keys, chosen by its index mod 5. For
        // example, index 7 gives 7 % 5 = 2 and uses key 80. Since XOR undoes itself, applying the
        // method twice returns the input, and the length never changes.
        char[] chars = src.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            // The default branch handles remainder 4, the fifth key of the cycle.
            switch (i % 5)
            {
                case 0:
                    c ^= 106;
                    break;
    
                case 1:
                    c ^= 49;
                    break;
    
                case 2:
                    c ^= 80;
                    break;
    
                case 3:
                    c ^= 125;
                    break;
    
                default:
                    c ^= 72;
                    break;
            }
            chars[i] = (char) c;
        }
        return new String(chars);
    }

    /**
     * Decodes an obfuscated string literal of the activation callback.
     */
    private static String decodeSecond(String src)
    {
        // Same index mod 5 XOR scheme as decode but with a different set of five keys; it is
        // called only from the activation callback.
        char[] chars = src.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 78;
                    break;

                case 1:
                    c ^= 83;
                    break;

                case 2:
                    c ^= 22;
                    break;

                case 3:
                    c ^= 19;
                    break;

                default:
                    c ^= 17;
                    break;
            }
            chars[i] = (char) c;
        }
        return new String(chars);
    }
}
