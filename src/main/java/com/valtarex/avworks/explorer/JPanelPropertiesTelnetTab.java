/*
 * Builds the Telnet tab of a unit's property sheet and copies that unit's Telnet settings between
 * its UnitInfo and the tab's controls. The constructor and jbInit lay out the address field, port
 * field, a "use default" check box and a JPanelTelnetWidget, hiding the address for appliances and
 * the port when the unit supports "TelnetRemovePort". The property sheet calls onInit to load the
 * values and attach listeners; any edit then sets m_bChangesPending and enables the dialog's Apply
 * button. onOk and onApply both run applyChanges, which validates the page, writes only the values
 * that differ back to the UnitInfo and may broadcast a database-modified event.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelPropertiesTelnetTab
    extends JPanel
    implements InterfacePropertySheetPanel
{
    /**
     * Class name passed to Trace as the log source.
     */
    public static final String CNAME = "JPanelPropertiesTelnetTab";


    /**
     * Get a handle to the resource manager.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Column count for both the address and the port text fields.
     */
    private static int TEXT_FIELD_SIZE = 32;

    /**
     * Owning property sheet dialog; used to enable its Apply button, to find its owner frame for
     * help and to store the modified-unit marker.
     */
    protected JDialogPropertySheet m_jdps;

    /**
     * Unit being edited; it is both the source read in onInit and the target written in
     * applyChanges.
     */
    private UnitInfo m_ui = null;

    /**
     * Indicates whether or not the port number field should be displayed.
     */
    private boolean m_bPortVisible;

    /**
     * Set by any edit after onInit; applyChanges writes nothing while it is false, and clears it
     * only after a full successful write.
     */
    private boolean m_bChangesPending = false;

    /**
     * Set only when applyChanges stores a new address; it decides whether fireDbaseModifyEvent
     * broadcasts anything, and is cleared after broadcasting.
     */
    private boolean m_bDatabaseModified = false;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabelPort = new JLabel();

    JTextField jTextFieldPort = new JTextField();

    JLabel jLabelAddress = new JLabel();

    JTextFieldIPAddress jTextFieldAddress = new JTextFieldIPAddress();

    JPanel jPanelTelnetApplication = new JPanel();

    TitledBorder titledBorder1;

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JCheckBox jCheckBoxUseDefault = new JCheckBox();

    /**
     * Widget choosing between the built-in Telnet client and an external application; it is
     * disabled while the default Telnet option is selected.
     */
    JPanelTelnetWidget jptwTelnetInfo = new JPanelTelnetWidget();


    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    /**
     * Constructor, throws ExceptionConstructorFailed if jbInit fails
     */
    public JPanelPropertiesTelnetTab(JDialogPropertySheet jdps, UnitInfo ui)
            throws ExceptionConstructorFailed
    {
        // Both arguments are used without further checks later, so a null either way fails
        // construction at once.
        if (jdps == null || ui == null)
        {
            Trace.logError(CNAME, "invalid argument");
            throw new ExceptionConstructorFailed();
        }

        m_jdps = jdps;

        // save ui
        m_ui = ui;

        // A unit that supports the "TelnetRemovePort" property gets no port field, and every later
        // port read, write and check is skipped.
        m_bPortVisible = !m_ui.isPropertySupported("TelnetRemovePort");

        try
        {
            // Layout needs m_ui and m_bPortVisible, so it runs only after both are set.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "jbInit failed", e);
            throw new ExceptionConstructorFailed();
        }

        new Patch().fixNonResizableDlg(m_jdps);

        // Gives the widget the same dialog so it can reach the property sheet too.
        jptwTelnetInfo.setPropertySheet(jdps);
    }

    void jbInit()
            throws Exception
    {
        // Border for the inner panel holding the check box and the Telnet widget, titled from the
        // resource bundle.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148,145,140)),
                res.getString("JPanelPropertiesTelnetTab_Telnet_App_to_Launch"));
        this.setLayout(gridBagLayout1);
        jLabelAddress.setText(res.getString("JPanelPropertiesTelnetTab_IP_Address_"));
        // Appliances hide both the address label and field; onInit and applyChanges skip the
        // address for them as well.
        jLabelAddress.setVisible(!m_ui.isAppliance());
        jTextFieldAddress.setColumns(TEXT_FIELD_SIZE);
        jTextFieldAddress.setVisible(!m_ui.isAppliance());
        jLabelPort.setText(res.getString("JPanelPropertiesTelnetTab_Port_"));
        // Hide the port label when the unit doesn't support the port setting.
        jLabelPort.setVisible(m_bPortVisible);
        jTextFieldPort.setColumns(TEXT_FIELD_SIZE);
        // Hide the port field when the unit doesn't support the port setting.
        jTextFieldPort.setVisible(m_bPortVisible);
        // Show the border only when the address or port fields are displayed.
        if ( !m_ui.isAppliance() || m_bPortVisible )
            jPanelTelnetApplication.setBorder(titledBorder1);
        // The inner panel has its own grid: the check box in row 0 and the Telnet widget in row 1.
        jPanelTelnetApplication.setLayout(gridBagLayout2);
        jCheckBoxUseDefault.setText(res.getString("JPanelPropertiesTelnetTab_Use_Default"));
        // Outer grid: address on row 0, port on row 1, each with label in column 0 and field in
        // column 1; hidden components collapse their rows.
        this.add(jLabelAddress,               new GridBagConstraints
                                              (0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(12, 12, 11, 12), 0, 0));
        this.add(jTextFieldAddress,           new GridBagConstraints
                                              (1, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(12, 0, 11, 12), 0, 0));
        this.add(jLabelPort,                  new GridBagConstraints
                                              (0, 1, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(12, 12, 11, 12), 0, 0));
        this.add(jTextFieldPort,              new GridBagConstraints
                                              (1, 1, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(12, 0, 11, 12), 0, 0));
        // The inner panel spans both columns on row 2 and takes all extra space, so it grows with
        // the dialog.
        this.add(jPanelTelnetApplication,     new GridBagConstraints
                                              (0, 2, 2, 1, 1.0, 1.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 6, 6, 6), 0, 0));
        jPanelTelnetApplication.add(jCheckBoxUseDefault, new GridBagConstraints
                                              (0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(11, 11, 12, 12), 0, 0));
        jPanelTelnetApplication.add(jptwTelnetInfo, new GridBagConstraints
                                              (0, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(11, 11, 12, 12), 0, 0));
    }

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    //==============================================================
    // interface InterfacePropertySheetPanel
    //==============================================================

    /*-------------------------------------------------------------
     * onInit()
     *
     *
     *
     * RETURNS
     *      bollean     always returns true after retrieving
     *                  information of target ui.
     *------------------------------------------------------------*/
    public boolean onInit()
    {
        // The address is loaded only for non-appliances, matching the field's visibility.
        if (!m_ui.isAppliance())
            jTextFieldAddress.setText(m_ui.getAddress());

        // Only fill in the port number when the port field is displayed.
        if ( m_bPortVisible )
        {
            // A stored port of 0 means the default port and is shown as an empty field;
            // applyChanges maps an empty field back to 0, so the two round-trip.
            int t_iPort = m_ui.getTelnetPort();
            if (t_iPort == 0)
            {
                jTextFieldPort.setText("");
            }
            else
            {
                jTextFieldPort.setText(String.valueOf(t_iPort));
            }
        }

        // The stored flag both ticks the check box and, further down, disables the widget when the
        // default application is in use.
        boolean bDefault = m_ui.getUseDefaultTelnet();
        jCheckBoxUseDefault.setSelected(bDefault);

        // The widget gets a TelnetInfo built from the login-window flag for the built-in client,
        // or from path, arguments and command-window flag for an external one.
        if ( m_ui.getUseBuiltinTelnet() )
        {
            TelnetInfo ti = new TelnetInfo(m_ui.getTelnetLoginWindow());
            jptwTelnetInfo.setInfo(ti);
        }
        else
        {
            TelnetInfo ti = new TelnetInfo(m_ui.getTelnetApplicationPath(),
                                           m_ui.getTelnetCommandLineArgs(),
                                           m_ui.getTelnetLaunchCommandWindow() );
            jptwTelnetInfo.setInfo(ti);
        }
        jptwTelnetInfo.setEnabled(!bDefault);

        // Listeners are attached only after all fields are filled, so the setText, setSelected and
        // setInfo calls above do not mark the page as changed or enable Apply.
        jCheckBoxUseDefault.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    jCheckBoxUseDefault_itemStateChanged(e);
                }
            });

        jptwTelnetInfo.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                jptwTelnetInfo_stateChanged(e);
            }
        });

        // One listener serves both text fields; the first insert or removal enables Apply and sets
        // the pending flag, and later edits skip the call once the flag is set.
        DocumentListener dl = new DocumentListener()
        {
            // Attribute changes carry no text edit, so they do not count as changes.
            public void changedUpdate(DocumentEvent e)
            {
            }
            public void insertUpdate(DocumentEvent e)
            {
                if (!m_bChangesPending)
                {
                    m_jdps.setApplyButtonEnabled(true);
                    m_bChangesPending = true;
                }
            }
            public void removeUpdate(DocumentEvent e)
            {
                if (!m_bChangesPending)
                {
                    m_jdps.setApplyButtonEnabled(true);
                    m_bChangesPending = true;
                }
            }
        };

        jTextFieldPort.getDocument().addDocumentListener(dl);
        jTextFieldAddress.getDocument().addDocumentListener(dl);

        return true;
    }

    /*-------------------------------------------------------------
     * onSetActive()
     *
     *
     *
     * RETURNS
     *      void
     *------------------------------------------------------------*/
    public void    onSetActive()
    {
    }

    /*-------------------------------------------------------------
     * onOk()
     *
     *
     *
     * RETURNS
     *      bollean     return true when the changes were applied
     *------------------------------------------------------------*/
    public boolean onOk()
    {
        // OK and Apply share the same write path, so both validate and store the same way.
        return applyChanges();
    }

    private boolean applyChanges()
    {
        // Stays false only when the try block throws; a page with no pending changes, or one that
        // fails isPageValid, writes nothing and still returns true.
        boolean bApplySuccess = false;
        try
        {
            // isPageValid shows its own messages and moves focus, so a failed check has already
            // told the user why nothing was saved.
            if (m_bChangesPending && isPageValid())
            {
                // If this isn't an appliance, the user might be able to change the IP address. Check
                // for that and update, if necessary.
                if (!m_ui.isAppliance())
                {
                    String s = jTextFieldAddress.getText().trim();
                    // The comparison is exact after trimming, so a change only in letter case is
                    // still stored, although validateAddress treats it as unchanged.
                    if (!s.equals(m_ui.getAddress()))
                    {
                        m_ui.setAddress(s);
                        // Only an address change marks the database as modified, so only it can
                        // lead to a broadcast in fireDbaseModifyEvent.
                        m_bDatabaseModified = true;
                    }
                }

                // Only store the port number when the port field is displayed.
                if ( m_bPortVisible )
                {
                    // port number
                    String szPort = jTextFieldPort.getText().trim();
                    // isPageValid has already accepted the text as empty or an integer from 23 to
                    // 65535, so the parse below works on checked input; for example " 2323 " trims
                    // to "2323" and stores 2323 if the old port differs.
                    int iOldPort = m_ui.getTelnetPort();
                    // An empty field stands for the default port, stored as 0.
                    if (0 == szPort.length())
                    {
                        // use default port number
                        if (iOldPort != 0)
                        {
                            m_ui.setTelnetPort(0);
                        }
                    }
                    else
                    {
                        int iNewPort = Integer.parseInt(szPort);
                        if (iNewPort != iOldPort)
                        {
                            m_ui.setTelnetPort(iNewPort);
                        }
                    }
                }

                // Use default telnet application?
                boolean oldBoolean = m_ui.getUseDefaultTelnet();
                // Each setter on the unit is called only when the new value differs from the
                // stored one, here and in every step below.
                boolean newBoolean = jCheckBoxUseDefault.isSelected();
                if ( newBoolean != oldBoolean )
                {
                   m_ui.setUseDefaultTelnet(newBoolean);
                }

                // If the user selected not to use the default telnet application, update
                // the stored info using the values in the jptwTelnetInfo widget.
                if (!jCheckBoxUseDefault.isSelected())
                {
                    TelnetInfo ti = jptwTelnetInfo.getInfo();

                    //check to see if use builtin telnet tab has changed
                    oldBoolean = m_ui.getUseBuiltinTelnet();
                    // newBoolean now holds the built-in choice, which picks which group of
                    // settings to store below.
                    newBoolean = ti.m_bUseBuiltin;
                    if ( newBoolean != oldBoolean )
                    {
                        m_ui.setUseBuiltinTelnet( newBoolean );
                    }

                    // Only the group matching the current choice is written; the other group's
                    // stored values are kept.
                    if ( newBoolean ) //builtin telnet
                    {
                        oldBoolean = m_ui.getTelnetLoginWindow();
                        if ( ti.m_bLoginWindow != oldBoolean )
                        {
                            m_ui.setTelnetLoginWindow( ti.m_bLoginWindow );
                        }
                    }
                    else //external telnet
                    {
                        // telnet executable path
                        String szOldPath = m_ui.getTelnetApplicationPath();
                        // stringsEqual is used for the path and arguments instead of equals on the
                        // old value, which may be null.
                        if ( !StringUtilities.stringsEqual(ti.m_szTelnetPath, szOldPath))
                        {
                            m_ui.setTelnetApplicationPath(ti.m_szTelnetPath);
                        }

                        // telnet command line
                        String szOldCommand = m_ui.getTelnetCommandLineArgs();
                        if ( !StringUtilities.stringsEqual(ti.m_szCommandLine, szOldCommand))
                        {
                            m_ui.setTelnetCommandLineArgs(ti.m_szCommandLine);
                        }

                        //Should we launch app in command window?
                        oldBoolean = m_ui.getTelnetLaunchCommandWindow();
                        newBoolean = ti.m_bCommandWindow;
                        if ( newBoolean != oldBoolean )
                        {
                            m_ui.setTelnetLaunchCommandWindow( newBoolean );
                        }
                    }
                } //if (!jCheckBoxUseDefault.isSelected())

                // Runs only after every write above succeeded; if any step throws, this and the
                // flag reset are skipped, so changes stay pending and the next OK or Apply tries
                // again.
                fireDbaseModifyEvent();
                m_bChangesPending = false;
            }  //if (m_bChangesPending && isPageValid())

            // If we completed everything successfully, return true.
            bApplySuccess = true;
        }  //try
        catch (Exception e)
        {
            // Any exception in validation or writing lands here; the user sees one message and the
            // method returns false.
            Trace.logError("JPanelPropertiesTelnetTab:onOk", "Failed to write the changes" , e);
            Message.show(this, res.getString("JPanelPropertiesTelnetTab_Not_all_properties102"));
        }  //catch
        return bApplySuccess;
    }

    /*-------------------------------------------------------------
     * onDestroy()
     *
     *
     *
     * RETURNS
     *      void
     *------------------------------------------------------------*/
    public void onDestroy()
    {
    }

    /*-------------------------------------------------------------
     * onApply()
     *
     *
     *
     * RETURNS
     *      boolean
     *-----------------------------------------------------------*/
    public boolean onApply()
    {
        return applyChanges();
    }

    /*-------------------------------------------------------------
     * onHelp()
     *
     *
     *
     * RETURNS
     *      void
     *------------------------------------------------------------*/
    public void onHelp()
    {
        // Look up the help page in the Help resource bundle
        ResourceBundle help = null;

        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            // The help page name comes from a separate Help bundle, looked up by a fixed key for
            // this tab.
            help = ResourceBundle.getBundle("com.valtarex.avworks.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch (Exception e)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
        }

        // The dialog's owner is cast to JFrame to parent the help browser.
        BrowserHelper.showHelpPage((JFrame) m_jdps.getOwner(),
            help.getString("IDH_VIEW_PROPERTIES_TELNET_TAB_APPLIANCE"));
    }

    /*-------------------------------------------------------------
     * isPageValid()
     *
     *
     *
     * RETURNS
     *      bollean     return true when everything on current
     *                  page is valid.
     *------------------------------------------------------------*/
    public boolean isPageValid()
    {
        // Starts valid; each failed check clears it, and the &= steps below still run every check
        // after an earlier failure.
        boolean bValid = true;

        // Validate the port number when the port field is displayed.
        if ( m_bPortVisible )
        {
            try
            {
                String szText = jTextFieldPort.getText().trim();
                if (szText.length() > 0)
                {
                    // Accepted ports run from 23 to 65535 inclusive: "22" or "70000" throw here,
                    // and text such as "abc" throws from parseInt, and both reach the same
                    // message.
                    int iPort = Integer.parseInt(szText);
                    if ((iPort < 23) || (iPort > 65535))
                        throw new NumberFormatException("< 23 || > 65535");
                }
            }
            catch(NumberFormatException e)
            {
                Message.show(this, res.getString("JPanelPropertiesTelnetTab_Telnet_Port_Invalid"));
                // Focus moves to the port field so the user can correct it straight away.
                jTextFieldPort.requestFocus();
                bValid = false;
            }
        }

        // Validate the address if this is a server
        if ( !m_ui.isAppliance() )
            bValid &= validateAddress();

        //Only worry about the panel data if use default telnet is not selected
        if ( ! jCheckBoxUseDefault.isSelected() )
            bValid &= jptwTelnetInfo.isDataValid();

        return bValid;
    }

    /*-------------------------------------------------------------
     * getTitle()
     *
     *
     *
     * RETURNS
     *      String      title of current tab to be shown in
     *                  Property Sheet.
     *------------------------------------------------------------*/
    public String getTitle()
    {
        return res.getString("JPanelPropertiesTelnetTab_Telnet");
    }

    /*-------------------------------------------------------------
     * getTooltip()
     *
     *
     *
     * RETURNS
     *      String      toolip of current tab (icon) to be shown
     *                  in Property Sheet.
     *------------------------------------------------------------*/
    public String getTooltip()
    {
        return res.getString("JPanelPropertiesTelnetTab_Telnet_Tip");
    }

    /*-------------------------------------------------------------
     * getIcon()
     *
     *
     *
     * RETURNS
     *      ImageIcon   always null
     *------------------------------------------------------------*/
    public ImageIcon getIcon()
    {
        // The tab shows no icon in the property sheet.
        return null;
    }


    void jCheckBoxUseDefault_itemStateChanged(ItemEvent e)
    {
        // The source is checked because the handler is only meant to react to the use-default
        // check box.
        if (e != null)
        {
            Object src = e.getItemSelectable();
            if (src == jCheckBoxUseDefault)
            {
                int stateChange = e.getStateChange();
                // Ticking the box disables the widget and clearing it enables it again, matching
                // the enabled state set in onInit.
                jptwTelnetInfo.setEnabled(stateChange != ItemEvent.SELECTED);
                // Unlike the text-field listener, this sets the flag and enables Apply on every
                // toggle.
                m_bChangesPending = true;
                m_jdps.setApplyButtonEnabled(true);
            }
        }
    }

    /*-------------------------------------------------------------
     * jptwTelnetInfo_stateChanged()
     *
     *  Respond to a change in the telnet application widget.
     *
     * RETURNS
     *      void
     *------------------------------------------------------------*/
    void jptwTelnetInfo_stateChanged(ChangeEvent e)
    {
        // Enable the apply button.
        m_bChangesPending = true;
        // Any change inside the widget counts as an edit, just like typing in the text fields.
        m_jdps.setApplyButtonEnabled(true);
    }


    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------
    /**
     * If the address has changed, validate the text box
     */
    private boolean validateAddress()
    {
        // An address that matches the stored one after trimming and ignoring letter case is
        // accepted without further checking, so an existing address that the field's own check
        // would reject does not block saving.
        if (jTextFieldAddress.getText().trim().equalsIgnoreCase(m_ui.getAddress()))
            return true;

        // Only a changed address is passed to the IP address field's own validation.
        return jTextFieldAddress.isDataValid();
    }

    /**
     * Fires a Database Modified Event if necessary
     */
    private void fireDbaseModifyEvent()
    {
        // The marker key includes the unit name; for a unit named "Lab1" it is "DBASE Modified
        // Event Sent For Unit Lab1".
        String key = "DBASE Modified Event Sent For Unit " + m_ui.getName();

        // Nothing is broadcast or stored unless applyChanges changed the address.
        if (m_bDatabaseModified)
        {
            // The unit is cast to the info type that matches isAppliance and sent as a one-element
            // array to the matching broadcaster call.
            if (m_ui.isAppliance())
            {
                try
                {
                    AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(
                            new ApplianceInfo[]{(ApplianceInfo)m_ui});
                }
                catch (Exception iae)
                {
                }
            }
            else
            {
                try
                {
                    AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(
                        new ServerInfo[]{(ServerInfo)m_ui});
                }
                catch (Exception iae)
                {
                }
            }
            // The dialog keeps the modified unit under the marker key, after the broadcast has
            // been attempted.
            m_jdps.putValue(key, m_ui);
            // Cleared so a later apply with no new address change does not broadcast again.
            m_bDatabaseModified = false;
        }
    }
}
