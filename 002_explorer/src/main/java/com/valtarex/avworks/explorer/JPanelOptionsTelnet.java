/*
 * Options page that shows and edits telnet connection settings inside a property sheet dialog. The
 * constructor stores the owning sheet, then builds one JPanelTelnetWidget framed by a titled
 * border and wired to a change listener. onSetActive loads the widget from OptionsDb. Each widget
 * edit sets dialogChanged and enables Apply, and onOk or onApply then write the widget's
 * TelnetInfo back through saveToDatabase. AbstractTableModelUnitList.flowFlag, read in the
 * constructor and in several callbacks, switches them to shorter paths.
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

public class JPanelOptionsTelnet extends JPanel
		implements InterfacePropertySheetPanel, CommonDatabasePropertyKeys
{
    // ------------------------------------------------------
    // class data members
    // ------------------------------------------------------
    static ResourceManager resources = ResourceManager
            .getManager(xorText(""));

    // ------------------------------------------------------
    // GUI data members
    // ------------------------------------------------------
    private TitledBorder border;
    /**
     * The one widget that holds every telnet setting on this page; it is created with the page and
     * then framed, wired and laid out by jbInit.
     */
    private JPanelTelnetWidget telnetWidget = new JPanelTelnetWidget();

    // ------------------------------------------------------
    // private data members
    // ------------------------------------------------------
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Only the change listener sets this, and only to true; nothing in the class clears it. So
     * once any edit has happened, every later OK or Apply writes all values again.
     */
    private boolean dialogChanged = false;
    /**
     * Owner dialog, used to enable Apply and as the parent of the help page. It stays null when
     * flowFlag makes the constructor skip its body.
     */
    private JDialogPropertySheet propertySheet;

    /****************************************************************************
     * 
     * Creates a new <code>JPanelOptionsTelnet</code> instance.
     * 
     * 
     * @param propertySheet
     *                the owning property sheet dialog
     * @exception ExceptionConstructorFailed
     *                if <code>propertySheet</code> is <code>null</code>
     ****************************************************************************/
    public JPanelOptionsTelnet(JDialogPropertySheet propertySheet)
            throws ExceptionConstructorFailed
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));

        // With flowFlag set, the null check, GUI building and widget wiring are all skipped,
        // leaving an empty panel with no stored sheet.
        if (!AbstractTableModelUnitList.flowFlag)
        {
            // ---------------------------------------------------------------
            // Enforce the mandatory property sheet
            // ---------------------------------------------------------------
            if (propertySheet == null)
            {
                Trace.logError(
                        xorText(""),
                        xorText(""));
                // Rejecting a null sheet here means the change listener, which enables Apply
                // through propertySheet, always has a sheet on this path.
                throw new ExceptionConstructorFailed();
            }
            this.propertySheet = propertySheet;

            // ---------------------------------------------------------------
            // Build the GUI
            // ---------------------------------------------------------------
            jbInit();

            // -----------------------------------------------------------
            // Allow the telnet page to use this properties dialog as the
            // owner for its dialogs
            // -----------------------------------------------------------
            this.telnetWidget.setPropertySheet(propertySheet);

            Trace.logInfo(
                    xorText(""),
                    xorText(""));
        }
    }

    // ------------------------------------------------------
    // Method: jbInit()
    // Purpose: Build the application 's GUI
    // ------------------------------------------------------
    private void jbInit()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));

        // ---------------------------------------------------------------
        // Frame the telnet configuration widget
        // ---------------------------------------------------------------
        border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)),
                resources.getString(xorText("")));

        // The border goes on the widget, not on this panel, so the titled frame sits inside the
        // insets given below. Its etched edges use a white highlight and a gray (148,145,140)
        // shadow.
        this.telnetWidget.setBorder(border);

        // ---------------------------------------------------------------
        // Add listener that notices changes made in the widget
        // ---------------------------------------------------------------
        this.telnetWidget.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Every edit reported by the widget comes here, which marks the page as changed
                // and enables Apply.
                jPanelTelnet_stateChanged(e);
            }
        });

        // ---------------------------------------------------------------
        // Add the Telnet panel to the GUI
        // ---------------------------------------------------------------
        this.setLayout(this.layout);
        // The widget fills a single grid cell with weights 1.0 and fill BOTH, so it grows with the
        // page. The insets leave 5 px at top and left and 6 px at bottom and right.
        this.add(
                this.telnetWidget,
                new GridBagConstraints(
                        0,
                        0,
                        1,
                        1,
                        1.0,
                        1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(5, 5, 6, 6),
                        0,
                        0));
    }

    // ------------------------------------------------------
    // Method: onInit()
    // ------------------------------------------------------
    public boolean onInit()
    {
        Trace.logInfo(
                xorText(""),
                "");
        // Always accepts initialisation; no settings are loaded until onSetActive.
        return true;
    }

    // ------------------------------------------------------
    // Method: onSetActive()
    // Purpose: initialize the GUI from database values.
    // ------------------------------------------------------
    public void onSetActive()
    {
        boolean isTargetLevel = AbstractTableModelUnitList.flowFlag;
        Trace.logInfo(
                xorText(""),
                xorText(""));

        // ---------------------------------------------------------------
        // Set the widget 's state
        // ---------------------------------------------------------------
        try
        {
            // Both flags are read first. If either read throws ExceptionRequestFailed, control
            // jumps to the outer catch and the widget keeps whatever it showed before.
            boolean autoConnect = OptionsDb.getBooleanValue(
                    xorText(""),
                    true);
            boolean promptOnly = OptionsDb.getBooleanValue(
                    xorText(""),
                    false);
            // Without flowFlag, a true first flag ends loading early: the widget gets a TelnetInfo
            // built from promptOnly alone, and host, user and secure are never read. For example,
            // flags true and false give new TelnetInfo(false) and a return.
            if (!isTargetLevel)
            {
                if (autoConnect)
                {
                    this.telnetWidget.setInfo(new TelnetInfo(promptOnly));
                    return;
                }
            }
            // Host and user each sit in their own try block. A failed read therefore only logs and
            // leaves that one value null, instead of aborting the whole load.
            String address = null;
            try
            {
                address = OptionsDb.getStringValue(
                        xorText(""),
                        null);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logInfo(
                        xorText(""),
                        xorText(""));
            }
            String username = null;
            try
            {
                username = OptionsDb.getStringValue(
                        xorText(""),
                        null);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logInfo(
                        xorText(""),
                        xorText(""));
            }
            // A failure reading this flag goes to the outer catch, so setInfo below is skipped as
            // well.
            boolean secure = OptionsDb.getBooleanValue(
                    xorText(""),
                    false);

            // Reached only when flowFlag is set or the first flag read was false.
            this.telnetWidget.setInfo(new TelnetInfo(address, username, secure));
        }
        catch (ExceptionRequestFailed e)
        {
            // This is bad, log the failure
            Trace.logError(
                    xorText(""),
                    e.getMessage(), e);
        }

    }

    // ------------------------------------------------------
    // Method: onOk()
    // Purpose: Save the property sheet 's data
    // ------------------------------------------------------
    public boolean onOk()
    {
        boolean isTargetLevel = AbstractTableModelUnitList.flowFlag;
        Trace.logInfo(
                xorText(""),
                xorText(""));

        // The changed flag alone decides whether anything is written; page validity is not checked
        // here.
        boolean isValid = isDialogChanged();
        if (isTargetLevel)
        {
            // With flowFlag set, the flag itself is returned and nothing is saved.
            return isValid;
        }

        if (isValid)
        {
            saveToDatabase();
        }

        // Returns true even when saveToDatabase fails, because its result is ignored. The error
        // box that saveToDatabase shows is the only sign of the failure.
        return true;
    }

    // ------------------------------------------------------
    // Method: onDestroy()
    // ------------------------------------------------------
    public void onDestroy()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
    }

    // ------------------------------------------------------
    // Method: onApply()
    // Purpose: Save the property sheet 's data
    // ------------------------------------------------------
    public boolean onApply()
    {
        boolean isTargetLevel = AbstractTableModelUnitList.flowFlag;
        Trace.logInfo(
                xorText(""),
                xorText(""));

        // Follows the same steps as onOk. With flowFlag set, the flag is returned without saving;
        // otherwise a pending change is saved and true is returned.
        boolean retval = isDialogChanged();
        if (isTargetLevel)
        {
            return retval;
        }
        if (retval)
        {
            saveToDatabase();
        }
        return true;
    }

    // ------------------------------------------------------
    // Method: onHelp() Purpose: show the help page of this options page
    // ------------------------------------------------------
    public void onHelp()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        // -----------------------------------------------------------
        // Use the locale specific properties file to get the help file
        // url
        // -----------------------------------------------------------
        ResourceBundle bundle = null;
        try
        {
            Trace.logInfo(
                    xorText(""),
                    xorText(""));
            // getBundle uses the default locale. Any failure here, including a missing bundle, is
            // caught and logged, and bundle is left as it was before the call.
            bundle = ResourceBundle.getBundle(xorText(""));
            Trace.logInfo(
                    xorText(""),
                    xorText(""));
        }
        catch (Exception eException)
        {
            Trace.logError(
                    xorText(""),
                    xorText(""),
                    eException);
        }
        // ---------------------------------------------------------------
        // Get the name and location of the help file
        // ---------------------------------------------------------------
        BrowserHelper.showHelpPage((JFrame) this.propertySheet.getOwner(),
                bundle.getString(xorText("")));
    }

    // --------------------------------------------------------------
    // Method: isPageValid() Purpose: validate the telnet widget's data
    // --------------------------------------------------------------
    public boolean isPageValid()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        // Validation is left entirely to the widget's own isDataValid.
        return this.telnetWidget.isDataValid();
    }

    // -------------------------------------------------------------
    // Method: getTitle() Purpose: Return the title of this options page
    // -------------------------------------------------------------
    public String getTitle()
    {
        // Title and tooltip are both looked up by key in the resources manager, which all
        // instances of this class share.
        return resources.getString(xorText(""));
    }

    // -------------------------------------------------------------
    // Method: getTooltip() Purpose: Return the tool tip of this options page
    // -------------------------------------------------------------
    public String getTooltip()
    {
        return resources.getString(xorText(""));
    }

    // -------------------------------------------------------------
    // Method: getIcon() Purpose: Return the icon of this options page
    // -------------------------------------------------------------
    public ImageIcon getIcon()
    {
        // No icon is supplied for this page.
        return null;
    }

    // ------------------------------------------------------
    // Listener: JPanelTelnet_stateChanged
    // Purpose: notice that user has made changes to the widget
    // ------------------------------------------------------
    private void jPanelTelnet_stateChanged(ChangeEvent e)
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        setDialogHasChanged(true);
        // Relies on propertySheet being non-null, which the constructor guarantees when flowFlag
        // is clear.
        this.propertySheet.setApplyButtonEnabled(true);
    }

    // ------------------------------------------------------
    // Method: isDialogChanged()
    // Purpose: get the form 's changed state
    // ------------------------------------------------------
    private boolean isDialogChanged()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        return this.dialogChanged;
    }

    // ------------------------------------------------------
    // Method: setDialogHasChanged()
    // Purpose: change the property sheet 's changed flag
    // ------------------------------------------------------
    private void setDialogHasChanged(boolean changed)
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        // The only caller passes true, so the flag moves from false to true once and stays there.
        this.dialogChanged = changed;
    }

    // ------------------------------------------------------
    // Method: saveToDatabase()
    // Purpose: Update the database with the new properties
    // ------------------------------------------------------
    private boolean saveToDatabase()
    {
        Trace.logInfo(
                xorText(""),
                xorText(""));
        try
        {
            // All five values come from a single TelnetInfo taken from the widget before any
            // write.
            TelnetInfo info = this.telnetWidget.getInfo();

            // Values are written in this order: auto-connect flag, prompt flag, host, user, secure
            // flag. If one write throws, the values already written are not undone here.
            OptionsDb.setValue(
                    xorText(""),
                    info.autoConnect);
            OptionsDb.setValue(
                    xorText(""),
                    info.promptOnly);
            OptionsDb.setValue(
                    xorText(""),
                    info.host);
            OptionsDb.setValue(
                    xorText(""),
                    info.user);
            OptionsDb.setValue(
                    xorText(""),
                    info.secure);
            // Returned only when getInfo and all five writes completed without an exception.
            return true;
        }
        catch (Exception ex)
        {
            // problems with the DB .... put out a message box
            Trace.logError(
                    xorText(""),
                    new StringBuffer()
                            .append(xorText(""))
                            .append(ex.getMessage()).toString(), ex);
            // Any exception from getInfo or a write ends up here. It is logged with its message
            // appended, the user sees a localized error box parented to this panel, and false is
            // returned.
            Message.show(this, resources.getString(xorText(""))); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * XORs each char of text with one of five keys, cycling by index modulo 5. For example, index
     * 6 gives 6 % 5 = 1 and key 0x17. Applying the method twice returns the original input.
     */
    private static String xorText(String text)
    {
        char[] value = text.toCharArray();
        int key;
        int count = value.length;

        for (int index = 0; index < count; index++)
        {
            switch (index % 5)
            {
                case 0:
                    key = 0x13;
                    break;
                case 1:
                    key = 0x17;
                    break;
                case 2:
                    key = 0x27;
                    break;
                case 3:
                    key = 0x19;
                    break;
                case 4:
                default:
                    key = 0x04;
                    break;
            }

            value[index] ^= key;
        }

        return new String(value);
    }

}
