/*
 * A property-sheet page that edits telnet settings through a JPanelTelnetWidget and stores them in
 * OptionsDb. The constructor builds the page, and onSetActive loads stored values into the widget.
 * Widget changes set dialogChanged and enable Apply. onOk and onApply then write the widget's
 * TelnetInfo back with saveToDatabase. When AbstractTableModelUnitList.controlFlag is set, the
 * constructor builds nothing, and onOk and onApply return the changed state without saving.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPanelOptionsTelnet extends JPanel implements
        InterfacePropertySheetPanel, CommonDatabasePropertyKeys {
    /**
     * Static, so every instance of this page shares one resource manager for its title, tooltip,
     * border text and error text.
     */
    static ResourceManager resources = ResourceManager
            .getManager(decodeString(""));

    private TitledBorder border;

    private JPanelTelnetWidget telnetWidget = new JPanelTelnetWidget();

    private GridBagLayout layout = new GridBagLayout();

    /**
     * Set to true by the widget's change listener; onOk and onApply read it to decide whether to
     * save.
     */
    private boolean dialogChanged = false;

    /**
     * Owner sheet, used to enable Apply, as the help window's parent and to configure the widget.
     */
    private JDialogPropertySheet propertySheet;


    /**
     * A null sheet is rejected with ExceptionConstructorFailed only when the flag is clear. With
     * the flag set, the constructor only logs, jbInit is skipped and propertySheet stays null.
     */
    public JPanelOptionsTelnet(JDialogPropertySheet propertySheet)
            throws ExceptionConstructorFailed {
        super();

        Trace
                .logInfo(
                        decodeString(""),
                        decodeString(""));

        if (!AbstractTableModelUnitList.controlFlag) {
            if (propertySheet == null) {
                Trace
                        .logError(
                                decodeString(""),
                                decodeString(""));
                throw new ExceptionConstructorFailed();
            }
            this.propertySheet = propertySheet;

            jbInit();
            telnetWidget.setPropertySheet(propertySheet);
            Trace
                    .logInfo(
                            decodeString(""),
                            decodeString(""));
        }
    }


    private void jbInit()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        // An etched border in white with a gray shade, titled with localized text from resources.
        border = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)),
            resources
                .getString(decodeString("")));
        telnetWidget.setBorder(border);

        // Every widget change goes through this listener to jPanelTelnet_stateChanged, which marks
        // the page as changed and enables Apply.
        telnetWidget.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                jPanelTelnet_stateChanged(e);
            }
        });

        this.setLayout(layout);
        // One cell with weight 1.0 both ways and BOTH fill, so the widget grows with the page
        // inside 5,5,6,6 insets.
        this.add(telnetWidget, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                5, 5, 6, 6), 0, 0));
    }


    /**
     * Always returns true; the page needs no setup here beyond what the constructor did.
     */
    public boolean onInit()
    {
        Trace
            .logInfo(
                decodeString(""),
                "");
        return true;
    }


    public void onSetActive()
    {
        boolean flag = AbstractTableModelUnitList.controlFlag;
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        try {
            // If this first option is true and the flag is clear, the widget gets a TelnetInfo
            // built only from the second option. The method then returns, and the process and
            // parameter settings are not read.
            boolean brandingEnabled = OptionsDb.getBooleanValue(
                decodeString(""), true);
            boolean brandingPrompt = OptionsDb.getBooleanValue(
                decodeString(""), false);
            if (!flag) {
                if (brandingEnabled) {
                    telnetWidget.setInfo(new TelnetInfo(brandingPrompt));
                    return;
                }
            }

            String telnetProcessDefault = null;
            // A failed read is only logged and leaves the value null, so the widget is still
            // filled with the other values.
            try {
                telnetProcessDefault = OptionsDb
                        .getStringValue(
                                decodeString(""),
                                null);
            } catch (ExceptionRequestFailed e) {
                Trace
                        .logInfo(
                                decodeString(""),
                                decodeString(""));
            }

            String telnetParametersDefault = null;
            try {
                telnetParametersDefault = OptionsDb
                        .getStringValue(
                                decodeString(""),
                                null);
            } catch (ExceptionRequestFailed e) {
                Trace
                        .logInfo(
                                decodeString(""),
                                decodeString(""));
            }

            // A failure here is not caught locally: it goes to the outer catch, which logs it, and
            // setInfo is not called.
            boolean askForParams = OptionsDb
                    .getBooleanValue(
                            decodeString(""),
                            false);

            TelnetInfo info = new TelnetInfo(telnetProcessDefault,
                telnetParametersDefault, askForParams);
            telnetWidget.setInfo(info);
        } catch (ExceptionRequestFailed e) {
            Trace
                    .logError(
                            decodeString(""),
                            e.getMessage(), e);
        }
    }


    public boolean onOk()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        // Saves only when the widget reported a change, and returns true either way. With the flag
        // set it returns the changed state unsaved. The boolean from saveToDatabase is not used
        // here; a failed save is reported by the message it shows.
        boolean returnValue = isDialogChanged();

        if (AbstractTableModelUnitList.controlFlag)
            return returnValue;
        if (returnValue) {
            saveToDatabase();
        }
        returnValue = true;
        return returnValue;
    }


    public void onDestroy()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));
    }


    public boolean onApply()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        // Same flow as onOk: save if changed, then return true, or return the changed state
        // unsaved when the flag is set.
        boolean returnValue = isDialogChanged();

        if (AbstractTableModelUnitList.controlFlag)
            return returnValue;
        if (returnValue) {
            saveToDatabase();
        }
        returnValue = true;
        return (returnValue);
    }


    public void onHelp()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        ResourceBundle helpFileNames = null;

        // Any exception while loading the help bundle is logged and leaves helpFileNames null, and
        // the method then returns without opening a page.
        try {
            Trace
                .logInfo(
                    decodeString(""),
                    decodeString(""));
            helpFileNames = ResourceBundle.getBundle(decodeString(""));
            Trace
                .logInfo(
                    decodeString(""),
                    decodeString(""));
        } catch (Exception e) {
            Trace
                .logError(
                    decodeString(""),
                    decodeString(""), e);
        }
        if (helpFileNames == null) {
            return;
        }
        // The sheet's owner is cast to JFrame to act as the parent of the help page. The page name
        // is looked up in the loaded bundle.
        BrowserHelper
            .showHelpPage(
                (JFrame) propertySheet.getOwner(),
                helpFileNames
                    .getString(decodeString("")));
    }


    public boolean isPageValid()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        // Validity depends only on the widget's data; this page adds no checks of its own.
        return telnetWidget.isDataValid();
    }


    public String getTitle()
    {
        return resources
            .getString(decodeString(""));
    }


    public String getTooltip()
    {
        return resources
            .getString(decodeString(""));
    }


    public ImageIcon getIcon()
    {
        // The page has no icon, so this always returns null.
        ImageIcon returnImage = null;

        return returnImage;
    }


    private void jPanelTelnet_stateChanged(ChangeEvent e)
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        // Only true is ever passed here from the listener, so once a change is seen the page stays
        // marked as changed.
        setDialogHasChanged(true);
        propertySheet.setApplyButtonEnabled(true);
    }


    private boolean isDialogChanged()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        return dialogChanged;
    }


    private void setDialogHasChanged(boolean flag)
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        dialogChanged = flag;

    }


    /**
     * Writes prompt, process, parameters, askForParams and port in that order. The first failure
     * stops the remaining writes, but earlier ones stay stored. A failure is logged, shown in a
     * localized message and returns false; otherwise it returns true.
     */
    private boolean saveToDatabase()
    {
        Trace
            .logInfo(
                decodeString(""),
                decodeString(""));

        try {
            TelnetInfo info = telnetWidget.getInfo();

            OptionsDb.setValue(
                decodeString(""), info.prompt);

            OptionsDb.setValue(
                decodeString(""),
                info.process);

            OptionsDb
                .setValue(
                    decodeString(""),
                    info.parameters);

            OptionsDb
                .setValue(
                    decodeString(""),
                    info.askForParams);

            OptionsDb.setValue(
                decodeString(""),
                info.port);
        } catch (Exception e) {
            Trace
                    .logError(
                            decodeString(""),
                            decodeString("")
                                    + e.getMessage(), e);
            Message
                    .show(
                            this,
                            resources
                                    .getString(decodeString("")));
            return false;
        }

        return true;
    }


    // Reverses the XOR masking applied to the stored literals.
    private static String decodeString(String s)
    {
        // Each char is XORed with one of five keys chosen by its index modulo 5, so a second call
        // gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
