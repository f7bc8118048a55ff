package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.ThirdPartyInfo;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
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

/**
 * Properties dialog tab holding the VNC address, port and the VNC
 * application to launch for a unit.
 */
@SuppressWarnings("serial")
public class JPanelPropertiesVNCTab
        extends JPanel
        implements
            InterfacePropertySheetPanel
{
    /* constants */
    /** Logging tag name for this class (Trace.logXXX(Panel.CNAME,...) */
    public static final String CNAME = "JPanelPropertiesVNCTab";

    /* statics */
    /**
     * Resource manager for this class, provides convenience methods for getting
     * internationalized strings, and default values as well.
     */
    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.explorer.Res");

    /** Size of a text field */
    private static int TEXT_FIELD_SIZE = 32;

    /* data members */
    /** PropertySheet dialog */
    protected JDialogPropertySheet m_jdps;

    /** AvWorks UnitInfo unit for this panel */
    private ServerInfo m_ui = null;

    /** Indicates that some changes have been made that have not been applied */
    private boolean m_bChangesPending = false;

    /**
     * Indicates that one or more items in dbase has been modified, and that the
     * change must be broadcast
     */
    private boolean m_bDatabaseModified = false;

    /** If true then show the port control */
    private boolean m_bPortVisible;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelPort = new JLabel();
    JTextField jTextFieldPort = new JTextField();
    JLabel jLabelAddress = new JLabel();
    JTextFieldIPAddress jTextFieldAddress = new JTextFieldIPAddress(256);
    JPanel jPanelVNCApplication = new JPanel();
    TitledBorder titledBorder1;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JCheckBox jCheckBoxUseDefault = new JCheckBox();
    JPanelVNCWidget jptwVNCInfo = new JPanelVNCWidget();

    /**
     * Constructor. This is where the panel adds its controls to the property
     * sheet dialog, initializes, etc...
     * 
     * @param jdps
     *            Property Sheet in which this panel will appear.
     * @param selected
     *            The UnitInfo object that pertains to this panel
     * @throws ExceptionConstructorFailed
     *             when the constructor fails.
     */
    public JPanelPropertiesVNCTab(JDialogPropertySheet jdps, UnitInfo selected)
            throws ExceptionConstructorFailed
    {
        if (jdps == null || selected == null)
        {
            Trace.logError(CNAME, "invalid argument");
            throw new ExceptionConstructorFailed();
        }

        // save the references
        m_jdps = jdps;
        // This cast throws ClassCastException if the UnitInfo passed in is not a ServerInfo. That
        // exception is not converted to ExceptionConstructorFailed.
        m_ui = (ServerInfo) selected;
        // m_bPortVisible must be set before jbInit, because jbInit reads it to decide whether the
        // port controls are shown.
        m_bPortVisible = true;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "jbInit failed", e);
            throw new ExceptionConstructorFailed();
        }

        // This runs after jbInit so that the dialog adjustment sees this panel's controls already
        // in place.
        new Patch().fixNonResizableDlg(m_jdps);

        jptwVNCInfo.setPropertySheet(jdps);
    }

    /**
     * Creates the UI for this panel.
     */
    void jbInit()
            throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(148, 145, 140)), res
                .getString("JPanelPropertiesVNCTab_VNC_App_to_Launch"));

        this.setLayout(gridBagLayout1);
        jLabelAddress.setText(res.getString("JPanelPropertiesVNCTab_IP_Address_"));
        // Appliances hide the address row, so onInit, validation and apply all skip checks against
        // its text. Apply likewise leaves the stored address untouched for appliances.
        jLabelAddress.setVisible(!m_ui.isAppliance());
        jTextFieldAddress.setColumns(TEXT_FIELD_SIZE);
        jTextFieldAddress.setVisible(!m_ui.isAppliance());

        jLabelPort.setText(res.getString("JPanelPropertiesVNCTab_Port_"));
        jLabelPort.setVisible(m_bPortVisible);
        jTextFieldPort.setColumns(TEXT_FIELD_SIZE);
        jTextFieldPort.setVisible(m_bPortVisible);
        // With m_bPortVisible fixed at true, this condition is always false, so the border is
        // always set.
        if (m_ui.isAppliance() && !m_bPortVisible)
        {
            // do not show border
        }
        else
        {
            jPanelVNCApplication.setBorder(titledBorder1);
        }
        jPanelVNCApplication.setLayout(gridBagLayout2);
        jCheckBoxUseDefault.setText(res.getString("JPanelPropertiesVNCTab_Use_Default"));
        this.add(jLabelAddress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 12, 11, 12), 0, 0));
        this.add(jTextFieldAddress, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 11, 12), 0, 0));
        this.add(jLabelPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        12, 12, 11, 12), 0, 0));
        this.add(jTextFieldPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(12, 0, 11, 12), 0, 0));
        this.add(jPanelVNCApplication, new GridBagConstraints(0, 2, 2, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 6, 6, 6), 0, 0));
        jPanelVNCApplication.add(jCheckBoxUseDefault, new GridBagConstraints(0,
                0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(11, 11, 12, 12), 0, 0));
        jPanelVNCApplication.add(jptwVNCInfo, new GridBagConstraints(0, 1, 1,
                1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(11, 11, 12, 12), 0, 0));
    }

    /**
     * <p>
     * Called to allow the panel to initialize itself.
     * </p>
     * 
     * @return true if initialization was successful, false otherwise
     */
    public boolean onInit()
    {
        // set data in the UI
        if (!m_ui.isAppliance())
        {
            jTextFieldAddress.setText(m_ui.getVNCAddress());
        }
        /* only fetch the port number if this service is visible */
        if (m_bPortVisible)
        {
            // A stored port of 0 means no port is set, and it is shown as a blank field.
            int port = m_ui.getPort("VNC_PORT");
            jTextFieldPort.setText(port == 0 ? "" : String.valueOf(port));
        }
        /* fetch 3rd party application information */
        ThirdPartyInfo tpi = new ThirdPartyInfo(
                m_ui.getThirdPartyApplicationPath("VNC_APPLICATION"),
                m_ui.getThirdPartyCommandLineArgs("VNC_APPLICATION_ARGS"),
                m_ui.getThirdPartyLaunchCommandWindow("VNC_LAUNCH_IN_WINDOW"));
        jptwVNCInfo.setInfo(tpi);

        // check if default VNC application is defined
        String szDefaultVNCApplication = null;
        // If the option cannot be read, this is treated the same as having no default, which
        // disables the checkbox below.
        try
        {
            // get default VNC application path
            szDefaultVNCApplication = OptionsDb.getStringValue(
                    "VNC_APPLICATION", null);
        }
        catch (Exception e)
        {
            // treated as no default application
        }
        // if default VNC application is not defined
        if ((szDefaultVNCApplication == null)
                || (szDefaultVNCApplication.length() == 0))
        {
            // disable and clear 'Use Default' checkbox
            jCheckBoxUseDefault.setSelected(false);
            // With no default configured the box is cleared and disabled. Note that the unit's
            // stored Use Default flag may still be true; the next Apply writes false over it.
            jCheckBoxUseDefault.setEnabled(false);
            // enable console 3rd party application information panel
            jptwVNCInfo.setEnabled(true);
        } // end if
        else
        {
            // get the 'default' value for this particular unit
            boolean bUseDefault = m_ui
                    .getUseDefaultThirdParty("VNC_USE_DEFAULT");
            // set the 'Use Default' checkbox selection state
            jCheckBoxUseDefault.setSelected(bUseDefault);
            // enable or disable 3rd party application panel appropriately
            jptwVNCInfo.setEnabled(!bUseDefault);
        } //end else

        // add event listeners
        jCheckBoxUseDefault.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jCheckBoxUseDefault_itemStateChanged(e);
            }
        });
        jptwVNCInfo.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                jptwVNCInfo_stateChanged(e);
            }
        });

        // Only the first insert or remove since the last apply enables the Apply button.
        // changedUpdate fires for attribute changes, not for text edits, so it is ignored.
        DocumentListener docListener = new DocumentListener()
        {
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
            public void changedUpdate(DocumentEvent e)
            {
            }
        };
        jTextFieldPort.getDocument().addDocumentListener(docListener);
        jTextFieldAddress.getDocument().addDocumentListener(docListener);

        return true;
    }

    /**
     * <p>
     * Called to allow the panel to activate itself
     * </p>
     */
    public void onSetActive()
    {
        // nothing to do
    }

    /**
     * <p>
     * Called to allow the panel to execute the ok operation
     * </p>
     */
    public boolean onOk()
    {
        return applyChanges();
    }

    /**
     * <p>
     * Update changes made to the Properties
     * </p>
     * 
     * @return boolean - true if applying the changes was successful
     */
    private boolean applyChanges()
    {
        boolean bRtn = true;

        try
        {
            // isPageValid is called again here because onOk and onApply can run without a prior
            // validation. When nothing is pending this block is skipped entirely and the method
            // still returns true.
            if (m_bChangesPending && isPageValid())
            {
                // get the current value
                String szAddress = (jTextFieldAddress.getText()).trim();
                // if user manually changed the address
                if (!m_ui.isAppliance() && !szAddress.equals(m_ui.getVNCAddress()))
                {
                    // set the address
                    m_ui.setVNCAddress(szAddress);
                    // set the modified boolean so a dbase modified event
                    // is broadcast to update the UI
                    m_bDatabaseModified = true;
                }

                // get the current port value as a string
                String szPortNumber = (jTextFieldPort.getText()).trim();

                // get the current port value as an integer
                int nPort = m_ui.getPort("VNC_PORT");
                // if port value is blank
                if (szPortNumber.length() == 0)
                {
                    // if there is a port to clear
                    if (nPort != 0)
                    {
                        // set the port number
                        m_ui.setPort("VNC_PORT", 0);
                    }
                } // end if
                else
                {
                    // get the port number as an integer
                    int nPortNumber = Integer.parseInt(szPortNumber);
                    // if user changed the port number
                    if (nPortNumber != nPort)
                    {
                        // set the port number
                        m_ui.setPort("VNC_PORT", nPortNumber);
                    }
                }

                // check UI 'Use Default' setting against dbase setting
                boolean bDbaseUseDefault = m_ui
                        .getUseDefaultThirdParty("VNC_USE_DEFAULT");
                // The Use Default flag is written independently of the application fields. When
                // the box is checked, the stored path, arguments and window setting are left
                // untouched, so they come back if the box is later cleared.
                boolean bCheckboxUseDefault = jCheckBoxUseDefault
                        .isSelected();
                if (bCheckboxUseDefault != bDbaseUseDefault)
                {
                    m_ui
                            .setUseDefaultThirdParty("VNC_USE_DEFAULT",
                                    bCheckboxUseDefault);
                }
                // if 'Use Default' button is not selected
                if (!jCheckBoxUseDefault.isSelected())
                {
                    // get the current, displayed console 3rd party
                    // application
                    // information
                    ThirdPartyInfo currentTp = jptwVNCInfo.getInfo();

                    // compare current 3rd party application path with what is
                    // in
                    // dbase
                    String szCurrentVal = m_ui
                            .getThirdPartyApplicationPath("VNC_APPLICATION");
                    // if they differ
                    if (!StringUtilities.stringsEqual(
                            currentTp.m_szThirdPartyAppPath, szCurrentVal))
                    {
                        // set the VNC 3rd party application path to the
                        // current
                        // value
                        m_ui.setThirdPartyApplicationPath(
                                "VNC_APPLICATION",
                                currentTp.m_szThirdPartyAppPath);
                    }

                    // compare current 3rd party application command line
                    // arguments with what is in dbase
                    szCurrentVal = m_ui.getThirdPartyCommandLineArgs("VNC_APPLICATION_ARGS");
                    // if they differ
                    if (!StringUtilities.stringsEqual(currentTp.m_szCommandLine,
                            szCurrentVal))
                    {
                        // set the VNC 3rd party application command line
                        // arguments to the current value
                        m_ui.setThirdPartyCommandLineArgs(
                                "VNC_APPLICATION_ARGS",
                                currentTp.m_szCommandLine);
                    }
                    // compare current 3rd party application launch window
                    // setting with what is in dbase
                    boolean bCurrentVal = m_ui
                            .getThirdPartyLaunchCommandWindow("VNC_LAUNCH_IN_WINDOW");
                    // if they differ
                    if (currentTp.m_bCommandWindow != bCurrentVal)
                    {
                        // set the VNC 3rd party application launch window
                        // setting to the current value
                        m_ui.setThirdPartyLaunchCommandWindow("VNC_LAUNCH_IN_WINDOW",
                                currentTp.m_bCommandWindow);
                    }
                } // end if

                // The event is fired before m_bChangesPending is cleared. If any write above
                // throws, both flags stay set, so a later Apply retries the whole set of writes.
                fireDbaseModifyEvent();
                // Clearing this flag makes isPageValid return true without checking until the next
                // edit.
                m_bChangesPending = false;
            }
        }
        catch (Exception e)
        {
            // A failure partway through may leave some values already written to the unit, with
            // changes still marked as pending.
            bRtn = false;
            Trace.logError("JPanelPropertiesVNCTab:onOk",
                    "Failed to write the changes", e);
            Message.show(this, res
                    .getString("JPanelPropertiesVNCTab_Not_all_properties102"));
        }

        return bRtn;
    }

    public void onDestroy()
    {
    }

    /**
     * <p>
     * Called to allow the panel to execute the apply operation
     * </p>
     */
    public boolean onApply()
    {
        return applyChanges();
    }

    /**
     * <p>
     * Called to allow the panel to execute the help operation
     * </p>
     */
    public void onHelp()
    {
        ResourceBundle helpProperties = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpProperties = ResourceBundle
                    .getBundle("com.valtarex.avworks.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help",
                    "FAILED TO LOAD com.valtarex.avworks.explorer.Help");
        }

        // launch the page
        BrowserHelper.showHelpPage((JFrame) m_jdps.getOwner(), helpProperties
                .getString("IDH_VIEW_PROPERTIES_VNC_TAB_APPLIANCE"));
    }

    /**
     *PropertySheet requires this method to determine if all controls have
     * proper values
     * 
     * @return boolean true if the page is valid
     */
    public boolean isPageValid()
    {
        // first thing - if there are no changes then the page is always valid
        if (!m_bChangesPending)
        {
            return true;
        }

        boolean bValidPage = true;

        // validate the port (if visible)
        if (m_bPortVisible)
        {
            try
            {
                //check that included port number is valid
                String szPort = (jTextFieldPort.getText()).trim();
                if (szPort.length() > 0)
                {
                    //check that the VNC port number falls within the valid range
                    int nPort = Integer.parseInt(szPort);
                    if (nPort < 1 || nPort > 65535)
                    {
                        // The message text is never shown; the exception only carries control to
                        // the shared invalid-port handling below.
                        throw new NumberFormatException("< 1 || > 65535");
                    }
                }
            }
            catch (NumberFormatException nfe)
            {
                Message.show(this, res
                        .getString("JPanelPropertiesVNCTab_VNC_Port_Invalid"));
                jTextFieldPort.requestFocus();
                bValidPage = false;
            }
        }

        // validate the address (if not an appliance)
        if (!m_ui.isAppliance())
        {
            // The &= operator keeps every check running, so a bad port does not hide an address
            // error. Note, though, that each failing check can show its own message.
            bValidPage &= validateAddress();
        }

        // The application fields are not checked while the default application is in use, because
        // they are disabled and are not saved in that state.
        if (!jCheckBoxUseDefault.isSelected())
        {
            //check that VNC application information has no errors
            bValidPage &= jptwVNCInfo.isDataValid();
        }

        return bValidPage;
    }

    /**
     * PropertySheet requires this method to populate its tab control with the
     * title
     * 
     * @return Title of this panel
     */
    public String getTitle()
    {
        return res.getString("JPanelPropertiesVNCTab_VNC");
    }

    /**
     * PropertySheet doesn't actually require this method . We provide it as a
     * convenience to the TooltipTabbedPane
     * 
     * @return Tool Tip for this panel
     */
    public String getTooltip()
    {
        return res.getString("JPanelPropertiesVNCTab_VNC_Tip");
    }

    /**
     * PropertySheet doesn't actually require this method . We provide it as a
     * convenience to the TooltipTabbedPane
     * 
     * @return icon for this panel
     */
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * User changed the checkbox that indicates whether or not they want to use
     * the default 3rd party applicaton
     */
    void jCheckBoxUseDefault_itemStateChanged(ItemEvent e)
    {
        if (e != null && e.getItemSelectable() == jCheckBoxUseDefault)
        {
            // A selected box disables the custom application panel; a cleared box enables it
            // again.
            jptwVNCInfo
                    .setEnabled(e.getStateChange() == ItemEvent.SELECTED ? false
                            : true);
            m_bChangesPending = true;
            m_jdps.setApplyButtonEnabled(true);
        }
    }

    /**
     * VNC application information panel fired an event, something has changed there
     */
    void jptwVNCInfo_stateChanged(ChangeEvent e)
    {
        m_bChangesPending = true;
        m_jdps.setApplyButtonEnabled(true);
    }

    /**
     * If the address has changed then we validate it using the
     * JTextFieldIPAddress, otherwise we know it's valid
     * 
     * @return true if the address is within valid IP address range, false
     *         otherwise
     */
    private boolean validateAddress()
    {
        // check if address has changed
        String szAddress = jTextFieldAddress.getText();
        // The stored address is accepted without re-validation, so a value that was saved earlier
        // stays valid even if it would now fail the field's check. Only the trimmed text is
        // compared, and the comparison ignores case.
        if (szAddress.trim().equalsIgnoreCase(m_ui.getVNCAddress()))
        {
            // unchanged from the stored address, so it is accepted
            return true;
        }
        else
        {
            // validate it
            return jTextFieldAddress.isDataValid();
        }
    }

    /**
     * Fires a modify event for the Dbase
     */
    private void fireDbaseModifyEvent()
    {
        /* tell whoever cares that the dbase has been modified */
        String szDebugInfo = "DBASE Modified Event Sent For Unit " + m_ui.getName();

        if (m_bDatabaseModified)
        {
            AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(m_ui);
            // The debug string includes the unit name, which makes it a separate key for each unit
            // in the dialog's value map.
            m_jdps.putValue(szDebugInfo, m_ui);
            // Resetting the flag keeps the same change from being broadcast again on a later
            // Apply.
            m_bDatabaseModified = false;
        }
    }
} //end class JPanelPropertiesVNCTab
