package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.VarBind;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * JPanelSettingsVersionsRips - This panel is loaded by the AVR AMP controller
 * to provide available information about the DSR RIPS (Remote Interface Port).
 */

public class JPanelSettingsVersionsRips extends JPanelAmpPanel
        implements InterfaceAVWorksEventBroadcasterListener
{
    public final static String CNAME = "JPanelSettingsVersionsRips";
    static ResourceManager res =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // contains the branding name for a dsr iq
    private static Object[] RIP =
    {
        AVWorksBranding.getDsrIqName(true)
    };

    /** Values for the RIP status **/
    private static final Integer STATUS_OFFLINE_VAL = new Integer(2);

    /** Values for the RIP upgrade status **/
    private static final Integer UPGR_READY_VAL = new Integer(1);

    private static final Integer UPGR_INPROGRESS_VAL = new Integer(2);

    private static final Integer UPGR_SUCCEEDED_VAL = new Integer(3);

    private static final Integer UPGR_FAILED_VAL = new Integer(4);

    /**
     * This is the value written to a RIP's upgrade control column to start an upgrade.
     */
    private static final Integer REQUEST_UPGRADE = new Integer(2);

    /**
     * The auto-upgrade column values: 1 is off and 2 is on.
     */
    private static final Integer AUTO_UPGRADE_OFF = new Integer(1);

    private static final Integer AUTO_UPGRADE_ON = new Integer(2);

    private static final int POLL_INTERVAL_SECONDS = 5;

    /**
     * These are the columns of the per-type upgrade table, only used below MIB 2. Column 0 is the
     * type index and column 1 the available version.
     */
    private static final Object[] m_aoUpgradeFieldIds =
    {
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable" +
        ".dsRipUpgradeTableEntry" + ".dsRipUpgradeTableIndex",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable" +
        ".dsRipUpgradeTableEntry" + ".dsRipUpgradeTableVersionAvailable"
    };

    private Rip[] m_aRipTable;

    private Hashtable m_htRipUpgradeTable;

    private ThreadPollData m_threadPollData;

    /**
     * The combo box index of the selection, or -1 for none. It is not an index into m_aRipTable
     * order.
     */
    private int m_nSelIndex = -1;

    private boolean m_bLoadingFirmware = false;

    /**
     * The one-shot flag consumed by RipIdItemListener.
     */
    private boolean m_bIgnoreRipSelection = false;

    /**
     * Set by events and activation and cleared by the poll thread after a reload.
     */
    private boolean m_bReloadRips = false;

    private boolean m_bVendorSupport = false;

    private boolean m_bResetRipSupport = false;

    private boolean m_bRipIsPS2 = false;

    private RipIdItemListener m_ripIdItemListener = null;

    private EnableItemL m_LEnableItem = null;

    private boolean m_bReportsUpgradeableRips = false;

    private int m_nMibMajorVersion = 1;

    private int m_nMibMinorVersion = 0;

    private AmpControllerAvr m_acController;

    private SnmpValueObject m_svoAutoUpgradeRIPS;
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    JPanel m_jpRipSelect = new JPanel();
    TitledBorder m_titledBorderInformation;
    TitledBorder m_titledBorderLoadFirmware;
    JPanel m_jpStatusMsgs = new JPanel();
    GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    GridBagLayout m_gridBagLayout3 = new GridBagLayout();
    JPanel m_jpInformation = new JPanel();
    GridBagLayout m_gridBagLayout4 = new GridBagLayout();
    JPanel m_jpLoadFirmware = new JPanel();
    GridBagLayout m_gridBagLayout5 = new GridBagLayout();
    JLabel m_jlRipId = new JLabel();
    JComboBoxValtarex m_jcbRipIds = new JComboBoxValtarex();
    JLabel m_jlApplication = new JLabel();
    JLabel m_jlApplicationValue = new JLabel();
    JLabel m_jlBoot = new JLabel();
    JLabel m_jlBootValue = new JLabel();
    JLabel m_jlHardware = new JLabel();
    JLabel m_jlHardwareValue = new JLabel();
    JLabel m_jlType = new JLabel();
    JLabel m_jlTypeValue = new JLabel();
    JLabel m_jlVendor = new JLabel();
    JLabel m_jlVendorValue = new JLabel();
    JLabel m_jlLoadFirmware = new JLabel();
    JLabel m_jlLoadFirmwareValue = new JLabel();
    
    JLabel m_jlFPGA = new JLabel();
    JLabel m_jlFPGAValue = new JLabel();
    
    JButton m_jbLoadFirmware = new JButton();
    JLabel m_jlStatus = new JLabel();
    JLabel m_jlFailureReason = new JLabel();
    JLabel m_jlFillerRight = new JLabel();
    JButton m_jbResetRip = new JButton();
    JCheckBox m_cbAutoUpgradeRIPS = new JCheckBox();

    /**
     * Constructor.
     * 
     * @param acController the appliance controller.
     * @throws ExceptionConstructorFailed if the constructor fails.
     * @throws ExceptionInvalidArgument if an invalid argument exception occurred.
     */
    public JPanelSettingsVersionsRips(AmpControllerAvr acController)
        throws ExceptionConstructorFailed,
            ExceptionInvalidArgument
    {
        super(acController, AVWorksBranding.getDsrIqName(false),
                res.getString("JPanelSettingsVersionsRips_Versions") + " - "
                        + AVWorksBranding.getDsrIqName(false),
                getResourceString(res, "JPanelSettingsVersionsRips_View_RIP_version", RIP),
                "IDH_SETTINGS_TAB_RIP_VERSION");
        m_acController = acController;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }

        // Add listener for database related events.
        AVWorksEventBroadcaster.addListener(this, new int[]
        {
                AVWorksEventBroadcaster.DATABASE_LOADED,
                AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED,
                AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED,
                AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED,
                AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED, });
    }

    /**
     * Initializes the GUI components; called from the constructor.
     * 
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        // Initialize the GUI components.
        setLayout(m_gridBagLayout1);
        // With no border, the checkbox lines up with the titled panels above it.
        m_cbAutoUpgradeRIPS.setBorder(null);
        m_cbAutoUpgradeRIPS.setText(res.getString("JPanelSettingsVersionsRips_AutoUpgradeRIPS"));
        m_jpRipSelect.setLayout(m_gridBagLayout2);
        m_jpInformation.setLayout(m_gridBagLayout4);
        m_titledBorderInformation =
                new TitledBorder(
                        BorderFactory.createEtchedBorder(Color.white, new Color(
                                134, 134, 134)),
                        res.getString("JPanelSettingsVersionsRips_Information"));
        m_jpInformation.setBorder(m_titledBorderInformation);
        m_jpLoadFirmware.setLayout(m_gridBagLayout5);
        m_titledBorderLoadFirmware =
                new TitledBorder(
                        BorderFactory.createEtchedBorder(Color.white, new Color(
                                134, 134, 134)),
                        res.getString("JPanelSettingsVersionsRips_Firmware_Available"));
        m_jpLoadFirmware.setBorder(m_titledBorderLoadFirmware);
        m_jpStatusMsgs.setLayout(m_gridBagLayout3);
        m_jlRipId.setText(res.getString("JPanelSettingsVersionsRips_ID_"));
        m_jlApplication.setText(res.getString("JPanelSettingsVersionsRips_Application_"));
        m_jlBoot.setText(res.getString("JPanelSettingsVersionsRips_Boot_"));
        m_jlHardware.setText(res.getString("JPanelSettingsVersionsRips_Hardware_"));
        m_jlType.setText(res.getString("JPanelSettingsVersionsRips_Type_"));
        m_jlVendor.setText(res.getString("JPanelSettingsVersionsRips_Vendor"));
        m_jlLoadFirmware.setText(res.getString("JPanelSettingsVersionsRips_Application_"));
        m_jbLoadFirmware.setText(res.getString("JPanelSettingsVersionsRips_Load_Firmware"));
        m_jbLoadFirmware.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                m_jbLoadFirmware_actionPerformed(ae);
            }
        });
        m_jbLoadFirmware.setEnabled(false);
        // Reset starts disabled until a PS/2 RIP is selected.
        m_jbResetRip.setText(getResourceString(res, "JPanelSettingsVersionsRips_Reset", RIP));
        enableResetRipButton(false);
        
        m_jbResetRip.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                resetRip();
            }
        });
        m_jlStatus.setFont(new Font("Dialog", Font.BOLD, 12));
        m_jlFailureReason.setFont(new Font("Dialog", Font.BOLD, 12));

        this.getContentPane().add(m_jpRipSelect, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(11, 5, 11, 0), 1, 1));
        m_jpRipSelect.add(m_jlRipId, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 0, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 5), 0, 0));
        this.getContentPane().add(m_jpInformation, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(11, 5, 11, 0), 0, 0));
        this.getContentPane().add(m_jpLoadFirmware, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(11, 5, 11, 0), 0, 0));
        m_jpRipSelect.add(m_jcbRipIds, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
                1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        m_jpInformation.add(m_jlApplication, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlApplicationValue, new GridBagConstraints(1, 0,
                1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 11, 20), 0, 0));
        m_jpInformation.add(m_jlBoot, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlBootValue, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 20), 0, 0));
        m_jpInformation.add(m_jlHardware, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlHardwareValue, new GridBagConstraints(1, 2, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 20), 0, 0));
        m_jpInformation.add(m_jlType, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlVendor, new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlTypeValue, new GridBagConstraints(1, 3, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 20), 0, 0));
        m_jpInformation.add(m_jlVendorValue, new GridBagConstraints(1, 4, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 20), 0, 0));
        
        m_jpInformation.add(m_jlFPGA, new GridBagConstraints(2, 3, 1, 1, 0.0,
        		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(0, 5, 11, 5), 0, 0));
        m_jpInformation.add(m_jlFPGAValue, new GridBagConstraints(3, 3, 1, 1,
        		1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        		new Insets(0, 5, 11, 5), 0, 0));
         
        m_jpLoadFirmware.add(m_jlLoadFirmware, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        m_jpLoadFirmware.add(m_jlLoadFirmwareValue, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
        m_jpInformation.add(m_jbResetRip, new GridBagConstraints(2, 4, 2, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 11, 5), 0, 0));
        // A gridwidth of 0 ends the row after the button.
        m_jpLoadFirmware.add(m_jbLoadFirmware, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 10), 0, 0));
        m_jpStatusMsgs
                .add(m_jlStatus, new GridBagConstraints(
                        GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));
        m_jpStatusMsgs.add(m_jlFailureReason, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        
        this.getContentPane().add(m_cbAutoUpgradeRIPS, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(11, 5, 11, 0), 0, 0));

        // A gridwidth of 0 makes the status panel the last cell of its row, so it spans the full
        // width.
        this.getContentPane().add(m_jpStatusMsgs, new GridBagConstraints(
                GridBagConstraints.RELATIVE, 5, 0, 1, 1.0, 0.2,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(11, 5, 11, 0), 0, 0));
    }

    /**
     * Initialize values on the panel
     * 
     * @return Boolean true if call should be considered successful, false
     *         otherwise.
     */
    protected boolean initialize()
    {
        // Initialize status messages
        showStatusMsgs("", "");

        // Get the MIB major version number.
        m_nMibMajorVersion =
                m_acController.getAppliance().getMibMajorVersion().intValue();
        m_nMibMinorVersion =
                m_acController.getAppliance().getMibMinorVersion().intValue();
        Trace.logInfo(CNAME, "Initialize: MIB version is "
                + m_nMibMajorVersion + "." + m_nMibMinorVersion);

        // Determine if the vendor should be displayed.
        m_bVendorSupport =
                m_acController.isFeatureSupported("RipInteroperabilityFeature");

        // Determine if the ReportsUpgradableRips property is supported by the
        // appliance.
        m_bReportsUpgradeableRips =
                ((m_nMibMajorVersion > 1) || ((m_nMibMajorVersion == 1) && (m_nMibMinorVersion >= 9)));

        // Hide the AutoUpgradeRIPS checkbox if the MIB major version is <2.
        m_cbAutoUpgradeRIPS.setVisible(m_nMibMajorVersion >= 2);

        // This query only probes whether the appliance knows the file creation status OID. The
        // value itself is never used.
        try
        {
            // Check to see if the appliance supports the Load Firmware button
            // by querying the file creation status. If the request fails then
            // the appliance does not support it.
            Object[] oids = new Object[]
            {
                "valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0", };

            // Call the SNMP routine to obtain the get request.
            AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), oids);
        }
        catch (ExceptionAsmpRequestFailed aape)
        {
            // If appliance doesn't support the feature, then disable
            // the Load Firmware button and the AutoUpgradeRIPS checkbox.
            m_cbAutoUpgradeRIPS.setEnabled(false);
            m_jbLoadFirmware.setVisible(false);
        }
        catch (ExceptionInvalidArgument eia)
        {
            Trace.logInfo(CNAME, "initialize:ExceptionInvalidArgument - "
                    + eia.getMessage());
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logInfo(CNAME, "initialize:ExceptionRequestFailed - "
                    + erf.getMessage());
        }
        catch (Exception e)
        {
            Trace.logInfo(CNAME, "initialize:Exception - " + e.getMessage());
        }

        // Reset needs the branding flag to be false and MIB 1.10 or later.
        m_bResetRipSupport = !AVWorksBranding.getBoolean("Ps2ResetButtonAvailableViewer", true)
                && ((m_nMibMajorVersion > 1) || ((m_nMibMajorVersion == 1) && (m_nMibMinorVersion >= 10)));

        m_jbResetRip.setVisible(m_bResetRipSupport);
        
        m_jlVendor.setVisible(m_bVendorSupport);
        m_jlVendorValue.setVisible(m_bVendorSupport);

        try
        {
            // initialize can run again after an appliance-changed event resets the state, so old
            // listeners are removed first. Otherwise each item event would be handled twice.
            if (m_ripIdItemListener != null)
            {
                m_jcbRipIds.removeItemListener(m_ripIdItemListener);
                m_ripIdItemListener = null;
            }

            if (m_nMibMajorVersion >= 2)
            {
                if (null != m_LEnableItem)
                {
                    m_cbAutoUpgradeRIPS.removeItemListener(m_LEnableItem);
                    m_LEnableItem = null;
                }
                m_LEnableItem = new EnableItemL();
                m_cbAutoUpgradeRIPS.addItemListener(m_LEnableItem);

                // We have met the minimum conditions necessary for this option
                // to exist, so retrieve its initial value.

                // Allocate an InterfaceValueObject[] of dimension 1 for the get
                // request.
                InterfaceValueObject[] aifValues = new InterfaceValueObject[1];

                try
                {
                    // Retrieve the auto-upgrade RIP firmware field.
                    Object[] oids = new Object[]
                    {
                        "valtarex.ds.dsManagement.dsPort.dsRipAutomaticUpgrade.0" };

                    // Call the SNMP routine to obtain the get request.
                    aifValues =
                            AvrSnmpHelper.getValues(m_acController.getAsmpConnection(),
                                    oids);
                    m_svoAutoUpgradeRIPS = (SnmpValueObject) aifValues[0];
                    // The checkbox is set before the listener could mark the panel modified? No.
                    // The listener is added above, so this setSelected can call
                    // setIsModified(true) if the value changes.
                    m_cbAutoUpgradeRIPS.setSelected(m_svoAutoUpgradeRIPS.getInteger().compareTo(
                            JPanelSettingsVersionsRips.AUTO_UPGRADE_ON) == 0);
                }
                catch (Exception e)
                {
                    // This value should always exist in the V2.0 MIB.
                    // If for some reason it is not available, then show the
                    // error and don't proceed.
                    m_acController.showException(null, this.getTraceContext(), null, e);
                    // Returning false here leaves m_threadPollData unstarted. Later state-READY
                    // paths assume it exists.
                    return false;
                }
            }

            logInfo("initialize: Retrieving the RIP version information.");

            // Initialize the data to be displayed.
            m_aRipTable = loadRipPortTable();
            loadRipIdsIntoComboBox();
            m_htRipUpgradeTable = loadRipUpgradeTable();

            // Register the combo box listener.
            m_ripIdItemListener = new RipIdItemListener();
            m_jcbRipIds.addItemListener(m_ripIdItemListener);

            if (m_aRipTable.length > 0)
            {
                // Force the selected item info to be shown.
                m_jcbRipIds.setSelectedIndex(-1);
                m_jcbRipIds.setSelectedIndex(0);
            }

            // Limit the combo box width to the width of the information panel.
            int nFixedWidth = (int) m_jpInformation.getSize().getWidth();

            int nFixedHeight = (int) m_jcbRipIds.getPreferredSize().getHeight();

            m_jcbRipIds.setMaximumSize(new Dimension(nFixedWidth,
                    nFixedHeight));

            // Create and start the polling thread.
            logInfo("initialize: Creating and starting data polling thread");

            m_threadPollData = new ThreadPollData();
            m_threadPollData.start();

            return true;
        }
        catch (ExceptionAsmpRequestFailed aape)
        {
            m_nErrorStatus = aape.getErrorCode();
            logError("initialize: " + aape.getMessage(), aape);
            return false;
        }
        catch (Exception e)
        {
            logError("initialize: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * When the controller makes this panel active from a different active
     * panel.
     * 
     * @return boolean true if this panel accepts the focus, false otherwise.
     */
    public boolean onSetActive()
    {
        m_acController.showCloseButton();

        // If the panel has been initialized, reload the RIPs.
        if (m_nState == READY)
        {
            m_acController.setBusy(true);
            showStatusMsgs("", "");
            // Flag the polling thread to reload all RIP data.
            m_bReloadRips = true;
            // Make sure to start the thread up again and retrieve information.
            m_threadPollData.resumeThread();
            // Interrupting wakes the poll thread from its interval sleep, so the reload happens at
            // once instead of up to 5 s later.
            m_threadPollData.interrupt();
        }

        return super.onSetActive();
    }

    /**
     * deactivated from this panel to a different panel.
     * 
     * @return boolean true if the focus can shift to a different panel, false
     *         otherwise.
     */
    public boolean onKillActive()
    {
        logInfo("onKillActive() was called.");
        m_acController.showCancelButton();

        // If the panel state was initialized then suspend the polling thread.
        if (m_nState == READY)
        {
            m_threadPollData.suspendThread();
            m_acController.setBusy(false);
        }

        // Always returns false, whatever the superclass would decide.
        return false;
    }

    /**
     * This method is called when the dialog is destroyed.
     */
    public void onDestroy()
    {
        logInfo("onDestroy() was called.");
        if (m_nState == READY)
        {
            m_threadPollData.stopThread();
        }

        // DESTROYED marks the panel destroyed. The poll and invokeLater guards compare against READY, so
        // they stop acting from here on.
        m_nState = DESTROYED;

        // Remove Listener for attach/detach events, preventing
        // receipt of the event after this panel has been destroyed.
        try
        {
            AVWorksEventBroadcaster.removeListener(this);
        }
        catch (ExceptionInvalidArgument e)
        {
        }
    }

    /**
     * This method is called from the broadcaster thread after an event occurs.
     * If the panel is visible, the RIP data is flagged to be reloaded by the
     * polling thread.
     * 
     * @param obj The Object that the event applies to.
     * @param nEventId The event ID.
     */
    public void doHandleEvent(Object obj, int nEventId)
    {
        Trace.logInfo("RipVersionsEventListenerInterface:doHandleEvent",
                "Received event ID=" + nEventId);

        if (isVisible())
        {
            // Servers deleted, modified and merged reload for any source. APPLIANCE_RESYNCHRONIZED
            // only reloads when it refers to this panel's appliance.
            if (nEventId == AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED ||
                nEventId == AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED ||
                nEventId == AVWorksEventBroadcaster.DATABASE_SERVERS_MERGED )
            {
                m_bReloadRips = true;
            }
            else if (nEventId == AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED)
            {
                // The cast assumes APPLIANCE_RESYNCHRONIZED always carries an ApplianceInfo.
                if (((ApplianceInfo)obj).getID() == m_acController.getApplianceInfo().getID())
                {
                    m_bReloadRips = true;
                }
            }
        }
        else
        {
            if (nEventId == AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED)
            {
                if (((ApplianceInfo)obj).getID() == m_acController.getApplianceInfo().getID())
                {
                    // While hidden, a change to this appliance drops the state to UNINITIALIZED. The poll
                    // guards then stop, and the panel is presumably initialized again before use.
                    m_nState = UNINITIALIZED;
                }
            }
        }

    }

    /**
     * This method will invoke an SNMP SET to set the value for RIP Automatic
     * Upgrades based on what is represented in the <b>Upgrade RIPs
     * Automatically</b> checkbox.
     * 
     * @return boolean denoting whether or not the value has been applied
     *         successfully to the appliance.
     */
    protected boolean applyValues()
    {
        // Obtain the MIB major version number.
        int nMibMajorVersion = m_acController.getAppliance().getMibMajorVersion().intValue();

        // Only need to consider if the appliance is >=2.0.
        if (nMibMajorVersion >= 2)
        {
            // Allocate an InterfaceValueObject[] for the set request.
            InterfaceValueObject[] ivoAutoUpgradeRIPS = new InterfaceValueObject[1];

            try
            {
                // Setup SNMP varbind for enabling / disabling the auto-upgrade
                // flag.
                VarBind rpdvAutoUpgradeRIPS = new VarBind(
                  "valtarex.ds.dsManagement.dsPort.dsRipAutomaticUpgrade.0");

                // This reuses the value object fetched in initialize. For MIB 2+ it must have been
                // loaded there, or this throws and is reported.
                m_svoAutoUpgradeRIPS.setValue(m_cbAutoUpgradeRIPS.isSelected() ? AUTO_UPGRADE_ON
                        : AUTO_UPGRADE_OFF);
                ivoAutoUpgradeRIPS[0] = m_svoAutoUpgradeRIPS;

                // Send the new value to the appliance.
                AvrSnmpHelper.setValues(m_acController.getAsmpConnection(),
                        ivoAutoUpgradeRIPS);
                return true;
            }
            catch (Exception e)
            {
                m_acController.showException(null, this.getTraceContext(), null, e);
                return false;
            }
        }
        return true;
    }

    /**
     * This method invokes a RIP Reset command against the selected RIP.
     */
    private void resetRip()
    {
        String strRipType = AVWorksBranding.getDsrIqName(true);

        Object[] oArg =
        {
                AVWorksBranding.getCascadeSwitchName(false),
                strRipType,
                AVWorksBranding.getServerName(true) };

        String strText = MessageFormat.format(res.getString("JPanelSettingsVersionsRips_Reset_Confirm"), oArg);

        int nResult = JOptionPaneFixedSize.showConfirmDialog(m_acController.getMainFrame(), strText, 
        		getResourceString(res, "JPanelSettingsVersionsRips_Reset_Confirm_Title", RIP), JOptionPane.YES_NO_OPTION);

        // Anything other than an explicit No or a closed dialog counts as confirmation.
        if (nResult != JOptionPane.NO_OPTION && nResult != JOptionPane.CLOSED_OPTION)
        {
            // get the indexed RIP that is selected and figure out how to
            // address it
            Rip rip = getSelectedRipFromPortRipTable();
            Object[] ao =
            {
              "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipResetControl",};

            // The value 2 is written to the reset control of the selected RIP's row.
            Object[] aoValues =
            {
                new Integer(2), };

            try
            {
                // The row index is the instance suffix. It is appended to the column OID to
                // address this RIP.
                AvrSnmpHelper.set(m_acController.getAsmpConnection(), 
                          ao, aoValues, rip.getIndex().toString());
            }
            catch (ExceptionAsmpRequestFailed aape)
            {
                String strTempText = MessageFormat.format(
                        res.getString("JPanelSettingsVersionsRips_Unable_to_Reset_Rip"),
                        new Object[]
                        {
                            strRipType });

                Message.show(this, strTempText + " " + aape.getMessage());
            }
            catch (Exception e)
            {
                String strTempText = MessageFormat.format(res.getString(
                        "JPanelSettingsVersionsRips_Exception_while_Reset_Rip"), new Object[]
                {
                    strRipType });

                m_acController.showException(null, this.getTraceContext(), strTempText, e);
            }
        }
    }

    /**
     * Enables or disables the RIP reset button based on the RIP type.
     * 
     * @param nvType The RIP type as a NameValue pair.
     */
    private void enableResetRipButton(NameValue nvType)
    {
        boolean bRipIsPS2 = false;

        // Type value 1 is treated as PS/2. Only PS/2 RIPs get an enabled Reset button.
        if (((Integer) nvType.getValue()).intValue() == 1)
        {
            bRipIsPS2 = true;
        }

        enableResetRipButton(bRipIsPS2);
    }

    /**
     * Enables or disables the RIP reset button.
     * 
     * @param bEnable If true, the RIP reset button will be enabled. Otherwise
     *            it will be disabled.
     */
    private void enableResetRipButton(boolean bEnable)
    {
        m_jbResetRip.setEnabled(bEnable);
        // The button state and the PS/2 flag are kept in one place. Disabling the button also
        // clears m_bRipIsPS2, so later status updates will not re-enable Reset until a type is
        // evaluated again.
        m_bRipIsPS2 = bEnable;
    }

    /**
     * This method will return an array of Rips representing the appliances RIP
     * port table.
     * 
     * @return An array of Rip objects representing a row from the RIP status
     *         table.
     * @exception Exception Any exception that occured.
     */
    private Rip[] loadRipPortTable() throws Exception
    {
        // Obtain the MIB major version number.
        int nMibMajorVersion = m_acController.getAppliance().getMibMajorVersion().intValue();
        // Columns 0..9 are always requested, so the first optional column lands at index 10. Each
        // optional column that is present takes the next slot. With vendor and upgradable present
        // but no availability column, vendor is 10 and upgradable is 11.
        int nOffset = 10;
        int nVendorVariable = 0;
        int nUpgradeableVariable = 0;
        int nAvailableVariable = 0;
        int nIndex = 0;

        Vector vectOids = new Vector();

        vectOids.add("valtarex.ds.dsManagement.dsPort"
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableIndex");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId");
        vectOids.add("valtarex.ds.dsManagement.dsPort"
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipHardwareVersion");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl");
        vectOids.add("valtarex.ds.dsManagement.dsPort" 
                + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus");

        // The fail column name differs by MIB major version. In both branches it still occupies
        // column 9, so the Rip constructor can read [9] either way.
        if (nMibMajorVersion < 2)
        {
            vectOids.add("valtarex.ds.dsManagement.dsPort" 
                    + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason");
        }
        else
        {
            vectOids.add("valtarex.ds.dsManagement.dsPort" 
                    + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailCode");
        }

        if (m_bVendorSupport)
        {
            vectOids.add("valtarex.ds.dsManagement.dsPort" + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipVendor");
            // The column index is only recorded when the column is actually added. Later reads
            // test for a value > 0, so an absent column stays 0 and is skipped.
            nVendorVariable = nIndex + nOffset;
            nIndex++;
        }

        // The upgradable column is only requested if it was determined when
        // the panel was initialized that the appliance reports it.
        Trace.logInfo(CNAME, "loadRipPortTable:ReportsUpgradableRips is "
                + m_bReportsUpgradeableRips);

        if (m_bReportsUpgradeableRips)
        {

            vectOids
                    .add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradable");
            nUpgradeableVariable = nIndex + nOffset;
            nIndex++;
        }

        if (nMibMajorVersion >= 2)
        {
            vectOids.add("valtarex.ds.dsManagement.dsPort" + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableAppVersionAvailable");
            nAvailableVariable = nIndex + nOffset;
            nIndex++;
        }

        // Retrieve the RIP port table from the appliance.
        InterfaceValueObject[][] aivoRipTable = AvrSnmpHelper.getTableValues(
                            m_acController.getAsmpConnection(), vectOids.toArray());

        Vector vectRips = new Vector(aivoRipTable.length);

        // Each row's columns follow the order of vectOids: 0 index, 1 ID, 2 type, 3 status, 4
        // boot, 5 app, 6 hardware, 7 upgrade control, 8 upgrade status, 9 fail reason or code. The
        // optional columns come after these, starting at column 10.
        for (int i = 0; i < aivoRipTable.length; i++)
        {
            // Always attempt to begin by getting the index and ID field so that
            // the connection info can be obtained for each RIP that is found.
            // The index is necessary as it will be used to get the fields from
            // a particular RIP.
            String strId = ((Object) aivoRipTable[i][1]).toString();
            String strName = strId + " : " + getConnectedTo(strId);

            // Offline RIPs are not included.
            NameValue nvStatus = (NameValue) aivoRipTable[i][3].getValue();

            // Offline rows never reach the combo box. Selection indexes therefore count only
            // non-offline RIPs, not raw table rows.
            if (((Integer) nvStatus.getValue()).equals(STATUS_OFFLINE_VAL))
            {
                logInfo("loadRipPortTable: The RIP " + strName + " is OFFLINE " + "and will not be included in the combo box.");
            }
            else
            {
                SnmpValueObject svoIndex = (SnmpValueObject) aivoRipTable[i][0];
                // The available-version argument is null here. For MIB 2+ it is filled later from
                // its own column. For older MIBs it stays null, and showSelectedItemInfo falls
                // back to the per-type upgrade table.
                Rip rip = new Rip(svoIndex.getInteger(), strName, 
                        (NameValue) aivoRipTable[i][2].getValue(), // type 
                        nvStatus, // status 
                        ((Object) aivoRipTable[i][4]).toString(), // boot version 
                        ((Object) aivoRipTable[i][5]).toString(), // app version 
                        ((Object) aivoRipTable[i][6]).toString(), // hardware version 
                        aivoRipTable[i][7], // upgrade control 
                        (NameValue) aivoRipTable[i][8].getValue(), // upgrade status 
                        ((Object) aivoRipTable[i][9]).toString(), // failure reason 
                        null);

                // Used to add the rip right after the display name was
                // computed.
                vectRips.addElement(rip);

                // If the vendor column is known to be displayed then set it for
                // the RIP.
                if (m_bVendorSupport && (nVendorVariable > 0))
                    rip.setVendor((NameValue) aivoRipTable[i][nVendorVariable].getValue());

                if (m_bReportsUpgradeableRips && nUpgradeableVariable > 0)
                {
                    NameValue nvUpgradeable = (NameValue) aivoRipTable[i][nUpgradeableVariable].getValue();
                    // An upgradable value of 2 means upgradable. Any other value marks the RIP as
                    // not upgradable.
                    boolean bUpgradeable = ((Integer) nvUpgradeable.getValue())
                            .intValue() == 2;
                    rip.setUpgradable(bUpgradeable);
                }

                // If the MIB major version is >=2.0, then the availability is
                // shown in a separate column.
                if ((m_nMibMajorVersion >= 2) && nAvailableVariable > 0)
                {
                    rip
                            .setAvailableVers(((Object) aivoRipTable[i][nAvailableVariable])
                                    .toString());
                }
            }
        }

        // Set a Rip table that will be returned (same size as the vector).
        Rip[] rips = new Rip[vectRips.size()];

        // Copy the vector items into the table.
        vectRips.copyInto(rips);
        return rips;
    }

    /**
     * This method will load the m_jcbRipIds combo box, replacing all
     * previously existing items, based on what is represented in m_aRipTable
     * array.
     */
    private void loadRipIdsIntoComboBox()
    {
        // Create a vector that is the size of the number of RIPs in the table.
        Vector vect = new Vector(m_aRipTable.length);

        for (int i = 0; i < m_aRipTable.length; i++)
        {
            String strRipId = m_aRipTable[i].getId();
            String strSubstr = getOnlineRipPortNum(strRipId);
            String strName = "P" + strSubstr + " : " + strRipId;
            
            Integer portNum = null;
            try
            {
            	// Integer.decode also accepts hex and octal prefixes. The port string here is
            	// always plain decimal from Integer.toString.
            	portNum = Integer.decode(strSubstr);
            }
            catch (NumberFormatException nfe)
            {
            	// Entries whose port cannot be parsed get 99 so they still appear and sort after
            	// the real ports.
            	portNum = new Integer("99");
            	Trace.logError("loadRipIdsIntoComboBox(): ", nfe.toString());
            	} 
            try
            {
            	vect.add(new OrderedContent(strName, portNum));
            }
            catch (RuntimeException re) {
            	Trace.logError("JPanelSettingsVersionsRips: ", re.toString());
            	}           
        }
        try
        {
        	// OrderedContent compares port numbers only. This means combo box order is by port,
        	// not by the order of m_aRipTable, so combo indexes must never be used directly as
        	// m_aRipTable indexes.
        	Collections.sort(vect);
        }
        catch (RuntimeException re) {
        	Trace.logError("JPanelSettingsVersionsRips: ", re.toString());
        	}
        DefaultComboBoxModel dcbModel = new DefaultComboBoxModel(vect);

        m_jcbRipIds.setModel(dcbModel);
    }
    
    /**
     * This method retrieves the ordinal port number of a RIP that is
     * online.
     * @param  strRipId the ID of the RIP.
     * @return port number, or an empty string if no online RIP matches
     */

    private String getOnlineRipPortNum(String strRipId)
    {
        // The input-port column is reported zero-based and shown one-based. For example, an input
        // port of 3 is displayed as port 4.
        int nOffset = 1;
        String strSubstr = "";
        int nIndex = 0;
        Vector vectOids = new Vector();
        
        int nMibMajorVers = m_acController.getAppliance().getMibMajorVersion().intValue();
        vectOids.add("valtarex.ds.dsManagement.dsPort" + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId");
        vectOids.add("valtarex.ds.dsManagement.dsPort" + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort");
        vectOids.add("valtarex.ds.dsManagement.dsPort" + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus");
        try {
        InterfaceValueObject[][] aivoRipTable = AvrSnmpHelper.getTableValues(
                m_acController.getAsmpConnection(), vectOids.toArray());
        for (int i = 0; i < aivoRipTable.length; i++)
        {
            String strRowRipId = aivoRipTable[i][nIndex].getString();
            String strStatus = aivoRipTable[i][nIndex + 2].getValue().toString();
            String strOnlineStatus = res.getString("JPanelSettingsVersionsRips_Online");

            // Matching uses startsWith because strRipId may carry a suffix, such as the " :
            // connected-to" text added in loadRipPortTable. Only a row whose status text equals
            // the localized "Online" string can match.
            if (strRipId.startsWith(strRowRipId) && strStatus.equalsIgnoreCase(strOnlineStatus))
            {
            	return (Integer.toString
                		(Integer.parseInt(aivoRipTable[i][nIndex + nOffset].getValue().toString()) + nOffset));
                }
            }
        }
        catch (Exception ex)
        {
        	// On any failure, and when no online row matches, the result is the empty string. The
        	// caller then gets a NumberFormatException and files the RIP under port 99.
        	strSubstr = "";
        	Trace.logError("JPanelSettingsVersionsRips: ", ex.toString());
        }
       return (strSubstr);
    }

    /**
     * This method will return a Hashtable containing RipTypes for each
     * corresponding RIP Type that is supported by the appliance.
     * 
     * @return A Hashtable of RipType objects defining the available upgrade
     *         versions for the various types of RIPs.
     * @exception Exception Any exception that occured.
     */
    private Hashtable loadRipUpgradeTable() throws Exception
    {
        // Do nothing if the appliance supports V2.0 MIB or greater.
        if (m_nMibMajorVersion >= 2)
            return null;

        // Retrieve the RIP upgrade table from the appliance.
        InterfaceValueObject[][] aivoRipUpgradeTable = AvrSnmpHelper.getTableValues(
                                             m_acController.getAsmpConnection(), m_aoUpgradeFieldIds);
        
        // Initialize a hashtable with tuples the same size as aivoRipUpgradeTable.
        Hashtable htRipUpgrade = new Hashtable(aivoRipUpgradeTable.length);

        for (int i = 0; i < aivoRipUpgradeTable.length; i++)
        {
            NameValue nvIndex = (NameValue) aivoRipUpgradeTable[i][0].getValue();

            // Put this RIP into a hash table based on its index (key) and RIP
            // type (value).
            htRipUpgrade.put((Integer) nvIndex.getValue(), 
            		new RipType(nvIndex, ((Object) aivoRipUpgradeTable[i][1]).toString()));
        }
        return htRipUpgrade;
    }

    /**
     * This method will display all of the items related to the selected RIP
     */
    private void showSelectedItemInfo(final boolean bPreviouslyInProgress, final boolean bPreviouslyOffline)
    {
        if (m_nSelIndex != -1)
        {
            Rip rip = getSelectedRipFromPortRipTable();
            logInfo("RIP selected: " + rip);
            m_jlApplicationValue.setText(rip.getAppVers());
            m_jlBootValue.setText(rip.getBootVers());
            m_jlHardwareValue.setText(rip.getHwVersion());

            NameValue nvType = rip.getType();
            m_jlTypeValue.setText(nvType.toString());
            enableResetRipButton(nvType);

            if (m_bVendorSupport)
            {
                // Set the vendor for the Rip.
                NameValue nvVendor = rip.getVendor();
                m_jlVendorValue.setText(nvVendor.toString());
                logInfo(nvToString(nvVendor));
            }

            // If the RIP is a CMC then disable the Load Firmware button.
            
            if (m_jlTypeValue.getText().equals(
                    res.getString("JPanelSettingsVersionsRips_ENUM_CMC")))
            {
                m_jbLoadFirmware.setEnabled(false);
                logInfo("RipType == CMC: Not Upgradeable");
            }
            else
            {
            	m_jbLoadFirmware.setEnabled(true);
                }
            
            Integer nTypeVal = (Integer) rip.m_nvType.getValue();
            // Only RIP types 7 and 9 have an FPGA version label. For all other types the label and
            // value are blanked.
            if (nTypeVal.intValue() == 9 || nTypeVal.intValue() == 7)
            {
            	int rowIndex = rip.getIndex().intValue();
                m_jlFPGA.setText(res.getString("JPanelSettingsVersionsRips_FPGA"));
                m_jlFPGAValue.setText(getFPGAVersion(rowIndex));
            }
            else {
            	m_jlFPGA.setText("");
                m_jlFPGAValue.setText("");
                }
            
            NameValue nvStatus = rip.getStatus();
            boolean bRipNowOffline = ((Integer)nvStatus.getValue()).equals(STATUS_OFFLINE_VAL);

            NameValue nvUpgradeStatus = rip.getUpgradeStatus();
            boolean bRipNowInProgress = ((Integer) nvUpgradeStatus.getValue())
                    .equals(UPGR_INPROGRESS_VAL);

            logInfo("showSelectedItemInfo: " 
                    + "bRipNowInProgress=" + bRipNowInProgress + "; " 
                    + "bPreviouslyInProgress=" + bPreviouslyInProgress + "; " 
                    + "bRipNowOffline=" + bRipNowOffline + "; "
                    + "bPreviouslyOffline=" + bPreviouslyOffline + ".");

            
            // The upgrade status message is only rewritten while an upgrade or offline state is
            // current or has just ended. This keeps the "upgrade in progress" text until a poll
            // shows the state has changed.
            if (bRipNowInProgress || bPreviouslyInProgress || 
                bRipNowOffline || bPreviouslyOffline)
            {
                setUpgradeStatusMsg(nvStatus, nvUpgradeStatus, rip.getUpgradeFailureReason());
                
                // The "was" flags are stored on the Rip so the next poll can tell that a state has
                // just ended and refresh the message once more.
                rip.setUpgradeWasInProgress(bRipNowInProgress);
                rip.setWasOffline(bRipNowOffline);
            }
            if (rip.getAvailableVers() != null)
            {
            	// display the available version for upgrading
                m_jlLoadFirmwareValue.setText(rip.getAvailableVers());
            } else
            {
                try
                {
                	// m_htRipUpgradeTable is null for MIB 2+. In that case the
                	// NullPointerException is caught below and only logged. The per-type table is
                	// only consulted when the Rip has no available version of its own.
                	RipType rt = (RipType) m_htRipUpgradeTable.get(nTypeVal);
                    if (rt != null)
                    {
                    	logInfo("RipType(" + nTypeVal + ") found: " + rt);
                    	m_jlLoadFirmwareValue.setText(rt.getAvailableVers());
                    }
                    else
                    {
                    	logInfo("Unknown RIP type returned (" + nTypeVal + ")"
                    			+ ", blanking out fields and disable load button");
                    	m_jlLoadFirmwareValue.setText("");
	                	showStatusMsgs("", "");
	                	m_jbLoadFirmware.setEnabled(false);
                        enableResetRipButton(false);
                    }
                }
                catch (Exception e)
                {
                	logError("showSelectedItemInfo: " + e.getMessage(), e);
                }
            }

            // This runs last so that a not-upgradable RIP keeps the Load Firmware button disabled,
            // whatever the earlier status logic decided.
            if (!rip.isUpgradable())
            {
                logInfo("Rip is not upgradable: disabling button and setting message ");
            
                String strText = getResourceString(res,
                		"JPanelSettingsVersionsRips_Remote_RIP_Not_Upgradable", RIP);
                showStatusMsgs(strText, "");
                m_jbLoadFirmware.setEnabled(false);
            }
        }
        else
        {
            // Reset all the displayed information
            m_jlApplicationValue.setText("");
            m_jlBootValue.setText("");
            m_jlHardwareValue.setText("");
            m_jlTypeValue.setText("");
            m_jlVendorValue.setText("");
            m_jlLoadFirmwareValue.setText("");
            m_jbLoadFirmware.setEnabled(false);
            enableResetRipButton(false);
            showStatusMsgs("", "");
        }
    }

    /**
     * This method will be called periodically from the polling thread to update
     * the dynamic information for this property page.
     * 
     * @param bReloadRips Flag set to true if an event has occured since the
     *            last panel onSetActive. If this flag is set to true then all
     *            RIP info will be reloaded, not just the selected RIP info.
     */
    private void updateDynamicInfo(boolean bReloadRips)
    {
        // The update should only occur if the panel is initialized, currently
        // being displayed and no firmware load is in progress.
        if ((m_nState == READY) && isShowing() && !m_bLoadingFirmware)
        {
            try
            {
                if (bReloadRips)
                {
                    reloadRips();
                    // Signal that the RIPs have been reloaded.
                    m_bReloadRips = false;
                }
                else
                {
                    // Just update the selected RIP info.
                    updateSelectedRip();
                }
            }
            catch (ExceptionAsmpRequestFailed aape)
            {
                logError("updateDynamicInfo: " + "Exception updating dynamic info. "
                                + aape.getMessage() + ", m_nState =" + m_nState, aape);

                if ((m_nState == READY) && isShowing() && 
                    !m_bLoadingFirmware)
                {
                    String strTemp = getResourceString(res, 
                                "JPanelSettingsVersionsRips_Unable_to_Read_Rip", RIP);

                    Message.show(m_acController.getMainFrame(), strTemp + " " + aape.getMessage());
                }
            }
            catch (Exception e)
            {
                logError("updateDynamicInfo: " + "Exception updating dynamic info. "
                                + e.getMessage() + ", m_nState =" + m_nState, e);

                if ((m_nState == READY) && isShowing() && !m_bLoadingFirmware)
                    Message.show(m_acController.getMainFrame(), e.getMessage());
            }

            // Clears the busy indicator set by onSetActive, even when the update failed.
            m_acController.setBusy(false);
        }
    }
    /**
     * This method will get the FPGA version of the RIP as indicated by the input parameter
     * 
     * @param rowIndex is an integer representing the row from the RIP table
     * @returns the FPGA version as a string representation for the RIP selected
     */
    private String getFPGAVersion(int rowIndex)
    {
    	String fpgaVers = ""; 
        Object[] ao =
        {
          "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipFPGAVersion",};
        try
        {
        	InterfaceValueObject[][] aivoRipTable = AvrSnmpHelper.getTableValues(
                    m_acController.getAsmpConnection(), ao);
        	// rowIndex is the RIP table index, which is 1-based. This code takes the row for index
        	// N from array slot N-1, so it relies on the FPGA table having no gaps.
        	InterfaceValueObject[] tableRow = aivoRipTable[rowIndex-1];
        	fpgaVers = tableRow[0].getValue().toString();
        }
        catch (Exception e) {
        	Trace.logInfo("JPanelSettingsVersionsRips:getFPGAVersion", "Unable to retrieve FGPA version from appliance");
            }
        return fpgaVers;
       }

    
    /**
     * This method will update some dynamic information for the selected RIP.
     *
     * @exception Exception Any exception that occured.
     */
    private void updateSelectedRip() throws Exception
    {
        // Loaded on the poll thread, outside the Swing thread. It is assigned to
        // m_htRipUpgradeTable only inside invokeLater, so the display never sees a half-updated
        // table.
        final Hashtable htRipUpgradeTable = loadRipUpgradeTable();

        // The selection is only refreshed for an index within the current table. A stale index is
        // logged and skipped.
        if (m_nSelIndex > -1)
        {
            if (m_nSelIndex < m_aRipTable.length)
            {
                // Get the indexed RIP that is selected and figure out how to
                // address
                // it based on it's row index.
                final Rip rip = getSelectedRipFromPortRipTable();
                Integer iRowIndex = rip.getIndex();

                ArrayList vectFieldIds = new ArrayList();

                vectFieldIds.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion");
                vectFieldIds.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus");
                vectFieldIds.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus");
                if (m_nMibMajorVersion >= 2)
                {
                    vectFieldIds.add("valtarex.ds.dsManagement.dsPort" +
                            ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailCode");
                }
                else
                {
                    vectFieldIds.add("valtarex.ds.dsManagement.dsPort" +
                            ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason");
                }
                vectFieldIds.add("valtarex.ds.dsManagement.dsPort" 
                		         + ".dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion");

                // Allocate an InterfaceValueObject[] for the fields for the
                // particular row index.
                InterfaceValueObject[] aivoValues = AvrSnmpHelper.getValues(m_acController
                                .getAsmpConnection(), vectFieldIds.toArray(),
                                iRowIndex.toString());

                // The aivoValues slots follow vectFieldIds order: 0 app, 1 status, 2 upgrade
                // status, 3 fail reason or code, 4 boot. Change both lists together.
                rip.setAppVers(((Object) aivoValues[0]).toString());
                rip.setStatus((NameValue) aivoValues[1].getValue());
                rip.setUpgradeStatus((NameValue) aivoValues[2].getValue());
                rip.setUpgradeFailureReason(((Object) aivoValues[3]).toString());
                rip.setBootVers(((Object) aivoValues[4]).toString());

                // Update the display on the AWT event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                    	 // The state is checked again on the event thread, because the panel may
                    	 // have been hidden, destroyed or a firmware load started since the poll
                    	 // began.
                    	 if ((m_nState == READY)
                                 && isShowing() && !m_bLoadingFirmware)
                    	 {
	                        boolean bPreviouslyInProgress = rip
	                                .wasUpgradeInProgress();
	                        boolean bPreviouslyOffline = rip.wasOffline();
	                        m_htRipUpgradeTable = htRipUpgradeTable;
	                        showSelectedItemInfo(bPreviouslyInProgress,
	                                bPreviouslyOffline);
                    	 }
                    }
                });
            }
            else
            {
                logError("runUpdate: Selected index=" + m_nSelIndex + 
                                ", returned from the RIP ID combobox is out of the "
                                + "bounds of the m_aRipTable.length=" + m_aRipTable.length);
            }
        }
    }

    /**
     * This method will reload all RIP data. This method should only be called
     * in the case of an event firing or the panel being activated.
     * 
     * @exception Exception Any exception that occured.
     */
    private void reloadRips() throws Exception
    {
        // Both tables are fetched on the poll thread first. The SNMP work stays off the Swing
        // thread, and only the swap-in happens in invokeLater.
        final Rip[] aRipTable = loadRipPortTable();
        final Hashtable htRipUpgradeTable = loadRipUpgradeTable();

        if (m_nSelIndex > -1)
        {
            if (m_nSelIndex < m_aRipTable.length)
            {
                // Get the indexed RIP that is selected and figure out how to
                // address
                // it based on it's row index.
                Rip rip = getSelectedRipFromPortRipTable();
        		Integer iRowIndex = rip.getIndex();
                // Set to false if the previously selected RIP is no longer in
                // the table.
                final boolean[] abFoundPreviouslySelectedIndex = new boolean[]
                { true };
                final int nNewSelIndex;
                int i;

                // The previous selection is found again by SNMP row index, not by position. Rows
                // can appear or disappear between reloads.
                for (i = 0; i < aRipTable.length; i++)
                {
                    if (aRipTable[i].getIndex().equals(iRowIndex))
                    {
                        break;
                    }
                }

                if (i < aRipTable.length)
                {
                    // The old combo index is kept even though the sorted order may have shifted.
                    // getSelectedRipFromPortRipTable looks the RIP up by ID, so the details follow
                    // the displayed name.
                    nNewSelIndex = m_nSelIndex;
                }
                else
                {
                    if ((m_nState == READY) 
                            && isShowing() && !m_bLoadingFirmware)
                    {
                        Object[] oArgs =
                        {
                                AVWorksBranding.getDsrIqName(true),
                                AVWorksBranding.getApplianceName(true) };

                        String strTemp = getResourceString(res, 
                        		     "JPanelSettingsVersionsRips_selected_rip_removed", oArgs);

                        Message.show(m_acController.getMainFrame(), strTemp);
                    }

                    // If the selected RIP vanished, fall back to the first entry, or to no
                    // selection when the table is now empty.
                    nNewSelIndex = (aRipTable.length > 0 ? 0 : -1);
                    abFoundPreviouslySelectedIndex[0] = false;
                }

                // Reload values on the AWT event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // If the panel is initialized and the drop down box is
                        // not
                        // visible.
                        if ((m_nState == READY)
                                && isShowing()
                                && !m_jcbRipIds.isPopupVisible()
                                && !m_bLoadingFirmware)
                        {
                            boolean bPreviouslyInProgress;
                            boolean bPreviouslyOffline;

                            if (abFoundPreviouslySelectedIndex[0])
                            {
                                Rip rip = getSelectedRipFromPortRipTable();
                                bPreviouslyInProgress = rip
                                        .wasUpgradeInProgress();
                                bPreviouslyOffline = rip.wasOffline();
                            }
                            else
                            {
                                bPreviouslyInProgress = false;
                                bPreviouslyOffline = false;
                            }

                            m_aRipTable = aRipTable;
                            m_htRipUpgradeTable = htRipUpgradeTable;
                            // The model is replaced before the selection is restored, because
                            // setModel drops the previous selection.
                            loadRipIdsIntoComboBox();

                            // Set up the RIP table for the particular RIP that
                            // was selected before the polling thread began.
                            m_bIgnoreRipSelection = true;
                            m_jcbRipIds.setSelectedIndex(nNewSelIndex);
                            m_nSelIndex = nNewSelIndex;

                            showSelectedItemInfo(bPreviouslyInProgress,
                                    bPreviouslyOffline);
                        }
                    }
                });
            }
            else
            {
                logError("reloadRips: Selected index=" + m_nSelIndex + 
                                ", returned from the RIP ID combobox is out of the " 
                                + "bounds of the m_aRipTable.length="
                                + m_aRipTable.length);
            }
        }
        else
        {
            logInfo("reloadRips: Retrieving the RIP version information.");

            // Initialize the data to be displayed.
            m_aRipTable = aRipTable;
            loadRipIdsIntoComboBox();
            m_htRipUpgradeTable = htRipUpgradeTable;

            // This branch runs on the poll thread and touches Swing components directly, unlike
            // the invokeLater path above.
            if (m_aRipTable.length > 0)
            {
                // Allow the selected item info to be shown.
                m_bIgnoreRipSelection = false;
                // Going through -1 first makes the listener fire even when index 0 was already
                // selected.
                m_jcbRipIds.setSelectedIndex(-1);
                m_jcbRipIds.setSelectedIndex(0);
            }
        }
    }

    /**
     * Returns the RIP object from the RIP table.
     * 
     * @return The RIP object that is associated with the selected item from the
     *         combo box, the first RIP in the table if no RIP matches the
     *         selection, or null if nothing is selected.
     **/
    private Rip getSelectedRipFromPortRipTable()
    {
    	ComboBoxModel cbm = m_jcbRipIds.getModel();
    	OrderedContent oc = (OrderedContent) cbm.getSelectedItem();
    	
    	if (oc == null) {
    		return null;
    		}
    		
    	String ripName = oc.toString();
    	// Display names have the form "P<port> : <id> : <connected-to>". The text between the
    	// first and last colon is the RIP ID. For "P4 : 520394-1A2B : srv1" that gives
    	// "520394-1A2B".
    	String selRip = ripName.substring(ripName.indexOf(":") + 1,
                						  ripName.lastIndexOf(":")).trim();

        // Default to the first RIP, then if we found the RIP, change it
        Rip rip = m_aRipTable[0];

        for (int i = 0; i < m_aRipTable.length; i++)
        {
        	String rName = m_aRipTable[i].getId();
            String tableRip =
                rName.substring(0, rName.lastIndexOf(":")).trim();

            if (tableRip.equalsIgnoreCase(selRip))
            {
                rip = m_aRipTable[i];
                break;
            }
        }
        return rip;
    }

    /**
     * This method will set the status and failure reason message of the upgrade
     * based on the value of nvStatus and nvUpgradeStatus, and enable or disable
     * the Load Firmware and Reset buttons accordingly.
     * 
     * @param nvStatus The operational status of the RIP.
     * @param nvUpgradeStatus The upgrade status of the RIP.
     * @param szFailureReason The upgrade failure reason of the RIP.
     */
    private void setUpgradeStatusMsg(NameValue nvStatus, NameValue nvUpgradeStatus, String szFailureReason)
    {
        if (nvStatus == null || nvUpgradeStatus == null || szFailureReason == null)
        {
            logError("setUpgradeStatusMsg: " + "Invalid argument.  nvStatus=" + nvStatus + 
                            ", nvUpgradeStatus=" + nvUpgradeStatus + " and szFailureReason=" +
                szFailureReason);
            return;
        }

        Integer iStatus = (Integer) nvStatus.getValue();
        Integer iUpgradeStatus = (Integer) nvUpgradeStatus.getValue();

        // The order of checks matters. In-progress and failed upgrade states take priority over
        // the offline status, and ready or succeeded only apply to an online RIP.
        if (iUpgradeStatus.equals(UPGR_INPROGRESS_VAL))
        {
            String strTemp = getResourceString(res, "JPanelSettingsVersionsRips_Firmware_Upgrade_In", RIP);
            showStatusMsgs(strTemp, "");
            m_jbLoadFirmware.setEnabled(false);
            enableResetRipButton(false);
        }
        else if (iUpgradeStatus.equals(UPGR_FAILED_VAL))
        {
            String strTemp = getResourceString(res, "JPanelSettingsVersionsRips_Firmware_Upgrade1", RIP);
            showStatusMsgs(strTemp, szFailureReason);
            m_jbLoadFirmware.setEnabled(true);
            // Reset stays available only for PS/2 RIPs. m_bRipIsPS2 was set from the type before
            // this was called.
            enableResetRipButton(m_bRipIsPS2);
        }
        else if (iStatus.equals(STATUS_OFFLINE_VAL))
        {
            String strTemp = getResourceString(res, "JPanelSettingsVersionsRips_Rip_is_offline", RIP);
            showStatusMsgs(strTemp, "");
            m_jbLoadFirmware.setEnabled(false);
            enableResetRipButton(false);
        }
        else if (iUpgradeStatus.equals(UPGR_READY_VAL))
        {
            showStatusMsgs("", "");
            m_jbLoadFirmware.setEnabled(true);
            enableResetRipButton(m_bRipIsPS2);
        }
        else if (iUpgradeStatus.equals(UPGR_SUCCEEDED_VAL))
        {
            String strTemp = getResourceString(res, 
                                "JPanelSettingsVersionsRips_Firmware_Upgrade", RIP);
            showStatusMsgs(strTemp, "");
            m_jbLoadFirmware.setEnabled(true);
            enableResetRipButton(m_bRipIsPS2);
        }
    }

    /**
     * This method is called when the user presses the <b>Load Firmware</b>
     * button.
     * 
     * @param ae The action event associated with this callback.
     */
    private void m_jbLoadFirmware_actionPerformed(ActionEvent ae)
    {
        logInfo("JPanelSettingsVersionsRips: Load Firmware button pressed.");

        if (m_nSelIndex > -1)
        {
            // Create a new thread to load the firmware.
            new Thread()
            {
                public void run()
                {
                    // Make sure that the index hasn't become invalid.
                    if (m_nSelIndex < m_aRipTable.length)
                    {
                        try
                        {
                            // Suspend the thread.
                            m_threadPollData.suspendThread();

                            // If the user confirms, request the upgrade.
                            if (loadFirmwareConfirmedByUser())
                            {
                                final Rip rip = getSelectedRipFromPortRipTable();
                                m_bLoadingFirmware = true;
                                m_acController.setBusy(true);

                                InterfaceValueObject[] aifTemp = new InterfaceValueObject[1];
                                aifTemp[0] = rip.getUpgradeControl();
                                // This changes the Rip's cached control object in place. Later
                                // SETs send the same object.
                                aifTemp[0].setValue(REQUEST_UPGRADE);

                                // Call the SNMP routine to set the values.
                                AvrSnmpHelper.setValues(m_acController.getAsmpConnection(),
                                        aifTemp);

                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        String strText = getResourceString(res, 
                                          "JPanelSettingsVersionsRips_Firmware_Upgrade_In", RIP);

                                        showStatusMsgs(strText, "");
                                        m_jbLoadFirmware.setEnabled(false);
                                        enableResetRipButton(false);
                                        // This sets the flag so the next poll that no longer sees
                                        // in-progress still refreshes the status message once.
                                        rip.setUpgradeWasInProgress(true);
                                    }
                                });

                                m_bLoadingFirmware = false;
                                m_acController.setBusy(false);
                            }

                            // If we're initialized and panel is being shown...
                            if ((m_nState == READY)
                                    && isShowing())
                            {
                                // Wait one poll interval before resuming the
                                // polling thread.
                                sleep(1000 * POLL_INTERVAL_SECONDS);
                                // Resume the thread.
                                m_threadPollData.resumeThread();
                            }
                        }
                        catch (ExceptionAsmpRequestFailed aape)
                        {
                            logError("m_jbLoadFirmware_actionPerformed: " + "Exception updating dynamic info. "
                                                    + aape.getMessage() + ", m_nState =" + m_nState, aape);

                            if ((m_nState == READY)
                                    && isShowing())
                            {
                                // Suspend the thread.
                                m_threadPollData.suspendThread();

                                String strText = getResourceString(res,
                                                "JPanelSettingsVersionsRips_Load_RIP_Firmware_Failed", RIP);

                                Message.show(m_acController.getMainFrame(), strText
                                        + " " + aape.getMessage());

                                // If we're initialized and panel is being
                                // shown...
                                if ((m_nState == READY)
                                        && isShowing())
                                {
                                    // Resume the thread.
                                    m_threadPollData.resumeThread();
                                }
                            }

                            m_bLoadingFirmware = false;
                            m_acController.setBusy(false);
                        }
                        catch (Exception e)
                        {
                            logError("m_jbLoadFirmware_actionPerformed: " + "Exception attempting to load firmware. " 
                                       + e.getMessage() + ", m_nState =" + m_nState, e);

                            // If we're initialized and panel is being shown...
                            if ((m_nState == READY)
                                    && isShowing())
                            {
                                // Suspend the thread.
                                m_threadPollData.suspendThread();

                                m_acController.showException(null, "AVR AMP panel", 
                                		"", e);

                                // If we're initialized and panel is being
                                // shown...
                                if ((m_nState == READY)
                                        && isShowing())
                                {
                                    // Resume the thread.
                                    m_threadPollData.resumeThread();
                                }
                            }

                            m_bLoadingFirmware = false;
                            m_acController.setBusy(false);
                        }
                    }
                    else
                    {
                        logError("m_jbLoadFirmware_actionPerformed: "
                                        + "The selected index=" + m_nSelIndex
                                        + ", returned from the "
                                        + "RIP ID combobox is out of the bounds of the "
                                        + "m_aRipTable.length=" + m_aRipTable.length);
                    }
                }
            }.start();
        }
    }

    /**
     * This method will prompt the user for confirmation in loading firmware for
     * a particular RIP.
     * 
     * @return boolean true if the user has confirmed that they wish to load
     *         firmware for the RIP. Otherwise, the method will return false.
     */
    private boolean loadFirmwareConfirmedByUser()
    {
        boolean bConfirmedByUser = false;

        // Prompt user for confirmation.
        int nResponse = JOptionPaneFixedSize.showConfirmDialog(this, getResourceString(res,
                "JPanelSettingsVersionsRips_Load_Firmware_Warning", RIP),
                res.getString("JPanelSettingsVersionsRips_Confirm_Load_Firmware"), JOptionPane.YES_NO_OPTION);

        // If yes, then load
        if (nResponse == JOptionPane.YES_OPTION)
        {
            logInfo("loadFirmwareConfirmedByUser: "
                            + "User confirmed load firmware for selected RIP...");

            bConfirmedByUser = true;
        }
        else
        {
            logInfo("loadFirmwareConfirmedByUser: "
                            + "User declined load firmware for selected RIP...");
        }

        return bConfirmedByUser;
    }

    /**
     * This method will show the status and failure messages for the status of
     * the remote RIP as obtained from the remote appliance. An empty message
     * is hidden by drawing placeholder text in the background color.
     * 
     * @param szStatusMsg The status message.
     * @param szFailureMsg The failure message.
     */
    private void showStatusMsgs(String szStatusMsg, String szFailureMsg)
    {
        Color clrStd = m_jlRipId.getForeground();
        Color clrBg = m_jlStatus.getBackground();
        Color clrDef = clrStd;

        // An empty message is replaced by placeholder text drawn in the background colour. The
        // label keeps its height, so the layout does not jump when a message appears.
        if (szStatusMsg.trim().length() == 0)
        {
            clrDef = clrBg;
            szStatusMsg = getResourceString(res, "JPanelSettingsVersionsRips_Firmware_Upgrade_In", RIP);
        }

        m_jlStatus.setForeground(clrDef);

        // clrDef is not reset between the two checks. An empty status message therefore also hides
        // a non-empty failure message.
        if (szFailureMsg.trim().length() == 0)
        {
            clrDef = clrBg;
            szFailureMsg = getResourceString(res, "JPanelSettingsVersionsRips_Firmware_Upgrade_In", RIP);
        }

        m_jlFailureReason.setForeground(clrDef);
        m_jlStatus.setText(szStatusMsg);
        m_jlFailureReason.setText(szFailureMsg);
    }

    /**
     * This method will return the name of the server or switch that a
     * particular RIP is connected to.
     * 
     * @param strRipId The id value for the RIP.
     * @return String The name of the server or switch the RIP is connected to,
     *         or the "None" text if it is not known.
     */
    private String getConnectedTo(String strRipId)
    {
        String strName = null;

        int nApplianceId = m_acController.getApplianceInfo().getID();

        logInfo("getConnectedTo: Getting connection information for RIP ID: " + 
            strRipId + " on appliance: " + m_acController.getApplianceInfo().getName() +
            " with appliance ID=" + nApplianceId);

        try
        {
            InterfaceInfo twInterface = AvrDatabaseHelper.getInterfaceObjectFromDB(nApplianceId, strRipId);

            logInfo("getConnectedTo: InterfaceInfo for RIP ID=" + strRipId + ": Name=" + twInterface.getName() + 
                ", ConnType=" + twInterface.getConnType() + ", ConnId=" + twInterface.getConnID());

            // Connection type 1 is a server, 2 is a switch.
            if (twInterface.getConnType() == InterfaceInfo.CONN_SERVER)
            {
                logInfo("getConnectedTo: RIP ID: " + strRipId + " is connected to a SERVER.");

                strName = ServersDb.getServerInfo(twInterface.getConnID()).getName();
            }
            else if (twInterface != null && twInterface.getConnType() == InterfaceInfo.CONN_APPLIANCE)
            {
                logInfo("getConnectedTo: RIP ID: " + strRipId + " is connected to an SWITCH.");

                ApplianceInfo wsChild = AppliancesDb.getApplianceInfo(twInterface.getConnID());

                strName = wsChild.getName();
            }
        }
        catch (Exception e)
        {
            logInfo("getConnectedTo: Error getting connection information for RIP ID: " + strRipId + ".");
        }

        // If we found a name then parse the switch name from it.
        if ((strName != null) && (strName.trim().length() != 0))
            strName = ConnectionPath.parseSwitchName(strName);
        else
            strName = res.getString("JPanelSettingsVersionsRips_None");

        logInfo("getConnectedTo: Returning RIP ID: " + strRipId + " is connected to: " + strName);
        return strName;
    }

    /**
     * This method creates a string from a NameValue object for debugging.
     * 
     * @param nv The NameValue
     * @return String The string representing all of the components in a
     *         NameValue with the format 'Name=Value'.
     */
    private static String nvToString(NameValue nv)
    {
        if (nv == null)
            return "null";
        return nv.getName() + "=" + nv.getValue();
    }

    /**
     * This class is only used for items entered into the combo box.
     */
    class OrderedContent implements Comparable
    {
    	Object obj;
    	Integer portNum;
    	
    	OrderedContent(Object obj, Integer portNum)
    	{
    		this.obj = obj;
    		this.portNum = portNum;
    		}
    	
    	public int compareTo(Object otherObj)
        {
    		// The order is by port number only. Equal ports compare as 0 and keep their insertion
    		// order, because Collections.sort is stable.
    		return portNum.compareTo(((OrderedContent)otherObj).portNum);
    		}
    	
    	public String toString()
        {
            return obj.toString();
        }
    }
        	
    /**
     * RipType structure holding the available upgrade version for a RIP type.
     */
    class RipType
    {
        NameValue m_nvIndex;

        String m_szAvailableVers;

        /**
         * Constructor.
         * 
         * @param nvIndex The RIP type index.
         * @param szAvailVers The available upgrade version.
         */
        RipType(NameValue nvIndex, String szAvailVers)
        {
            m_nvIndex = nvIndex;
            m_szAvailableVers = szAvailVers;
        }

        /**
         * Get method.
         */
        public NameValue getIndex()
        {
            return m_nvIndex;
        }

        /**
         * Set method.
         */
        public void setAvailableVers(String szAvailVers)
        {
            m_szAvailableVers = szAvailVers;
        }

        /**
         * Get method.
         */
        public String getAvailableVers()
        {
            return m_szAvailableVers;
        }

        /**
         * To string
         */
        public String toString()
        {
            return "RipType:" + nvToString(m_nvIndex) + ";"
            +"Vers=" + m_szAvailableVers;
        }
    }

    /**
     * Rip structure used for keeping track of the properties of the RIPs for
     * use within the JPanelSettingsVersionsRips.
     */
    class Rip
    {
        Integer m_iIndex;

        String m_szId;

        NameValue m_nvType;
        
        NameValue m_nvVendor;

        NameValue m_nvStatus;

        String m_szBootVers;

        String m_szAppVers;

        String m_szHwVers;

        String m_szAvailableVers;

        InterfaceValueObject m_ivoUpgradeControl;

        NameValue m_nvUpgradeStatus;

        String m_szUpgradeFailureReason;

        boolean m_bUpgradeWasInProgress;

        boolean m_bWasOffline;

        boolean m_bUpgradable;

        /**
         * Constructor.
         * 
         * @param iIndex The row index of the RIP.
         * @param szId Identification of the RIP.
         * @param nvType The RIP type in NameValues.
         * @param nvStatus The RIP status.
         * @param szBootVersion The current boot version.
         * @param szAppVersion The current application version.
         * @param szHwVersion The current harware version.
         * @param ivoUpgradeControl An InterfaceValueObject representing the
         *            upgrade control field.
         * @param nvUpgradeStatus The upgrade status in NameValues.
         * @param szUpgradeFailureReason The upgrade failure reason string.
         * @param szAvailVers The upgrade version available and upgradable to.
         */
        Rip(Integer iIndex, String szId, NameValue nvType, NameValue nvStatus,
                String szBootVersion, String szAppVersion,
                String szHwVersion, InterfaceValueObject ivoUpgradeControl,
                NameValue nvUpgradeStatus, String szUpgradeFailureReason, String szAvailVers)
        {
            m_iIndex = iIndex;
            m_szId = szId;
            m_nvType = nvType;
            m_nvStatus = nvStatus;
            m_szBootVers = szBootVersion;
            m_szAppVers = szAppVersion;
            m_szHwVers = szHwVersion;
            m_ivoUpgradeControl = ivoUpgradeControl;
            m_nvUpgradeStatus = nvUpgradeStatus;
            m_szUpgradeFailureReason = szUpgradeFailureReason;
            m_bUpgradeWasInProgress = false;
            // The "was" flags start false, so the first display of a RIP that is not in progress
            // or offline does not touch the status message.
            m_bWasOffline = false;
            // By default a RIP is upgradeable until otherwise found not to be.
            m_bUpgradable = true;
            // If the MIB major version is >=2.0, then the availability is shown
            // in
            // a separate column.
            m_szAvailableVers = szAvailVers;
        }
        
        public void setVendor(NameValue nvVendor)
        {
            m_nvVendor = nvVendor;
        }
        
        /**
         * Get method.
         */
        public Integer getIndex()
        {
            return m_iIndex;
        }

        /**
         * Get method.
         */
        public String getId()
        {
            return m_szId;
        }

        /**
         * Get method.
         */
        public NameValue getType()
        {
            return m_nvType;
        }
        
        public NameValue getVendor()
        {
            return m_nvVendor;
        }

        /**
         * Set method.
         */
        public void setStatus(NameValue nvStatus)
        {
            m_nvStatus = nvStatus;
        }

        /**
         * Get method.
         */
        public NameValue getStatus()
        {
            return m_nvStatus;
        }

        /**
         * Set method.
         */
        public void setBootVers(String szVers)
        {
            m_szBootVers = szVers;
        }

        /**
         * Get method.
         */
        public String getBootVers()
        {
            return m_szBootVers;
        }

        /**
         * Set method.
         */
        public void setAppVers(String sAppVers)
        {
            m_szAppVers = sAppVers;
        }

        /**
         * Get method.
         */
        public String getAppVers()
        {
            return m_szAppVers;
        }

        /**
         * Get method.
         */
        public String getHwVersion()
        {
            return m_szHwVers;
        }

        /**
         * Get method.
         */
        public InterfaceValueObject getUpgradeControl()
        {
            return m_ivoUpgradeControl;
        }

        /**
         * Set method.
         */
        public void setUpgradeStatus(NameValue nvStatus)
        {
            m_nvUpgradeStatus = nvStatus;
        }

        /**
         * Get method.
         */
        public NameValue getUpgradeStatus()
        {
            return m_nvUpgradeStatus;
        }

        /**
         * Set method.
         */
        public void setUpgradeFailureReason(String szReason)
        {
            m_szUpgradeFailureReason = szReason;
        }

        /**
         * Get method.
         */
        public String getUpgradeFailureReason()
        {
            return m_szUpgradeFailureReason;
        }

        /**
         * Set method.
         */
        public void setAvailableVers(String szAvailVers)
        {
            m_szAvailableVers = szAvailVers;
        }

        /**
         * Get method.
         */
        public String getAvailableVers()
        {
            return m_szAvailableVers;
        }

        /**
         * Set method.
         */
        public void setUpgradeWasInProgress(boolean bUpgradeWasInProgress)
        {
            m_bUpgradeWasInProgress = bUpgradeWasInProgress;
        }

        /**
         * Get method.
         */
        public boolean wasUpgradeInProgress()
        {
            return m_bUpgradeWasInProgress;
        }

        /**
         * Set method.
         */
        public void setWasOffline(boolean bWasOffline)
        {
            m_bWasOffline = bWasOffline;
        }

        /**
         * Get method.
         */
        public boolean wasOffline()
        {
            return m_bWasOffline;
        }

        /**
         * Set method.
         */
        public void setUpgradable(boolean bUpgradable)
        {
            m_bUpgradable = bUpgradable;
        }

        /**
         * Get method.
         */
        public boolean isUpgradable()
        {
            return m_bUpgradable;
        }

        /**
         * To string
         */
        public String toString()
        {
            return "Rip[" + m_iIndex + "] " + m_szId 
                    + ";" + nvToString(m_nvType) 
                    + ";" + nvToString(m_nvVendor)
                    + ";" + nvToString(m_nvStatus) 
                    + ";boot=" + m_szBootVers 
                    + ";app=" + m_szAppVers 
                    + ";hware=" + m_szHwVers 
                    + ";ctrl=" + m_ivoUpgradeControl 
                    + ";" + nvToString(m_nvUpgradeStatus) 
                    + ";failure=\"" + m_szUpgradeFailureReason + "\"" 
                    + ";"+ (m_bUpgradeWasInProgress ? "" : "No ") + "UpgradeInProgress" 
                    + ";Previously " + (m_bWasOffline ? "Offline" : "Online") 
                    + ";" + (m_bUpgradable ? "" : "Not ") + "Upgradeable";
        }
    }

    /**
     * ThreadPollData thread class that will poll RIP operational information
     * every specified time interval. This thread is necessary in order to keep
     * the all of the dynamic data displayed in the panel up-to-date.
     */
    class ThreadPollData extends ThreadContinuous
    {
        private boolean m_bThreadSuspended = false;

        /**
         * Constructor.
         */
        ThreadPollData()
        {
            // The poll interval is in milliseconds, 5 × 1000 = 5000.
            super(1000 * JPanelSettingsVersionsRips.POLL_INTERVAL_SECONDS);
        }

        /**
         * tasks to perform
         */
        protected void performTask()
        {
            // A suspended thread keeps ticking every interval but skips the work. Resuming needs
            // no restart.
            if (!m_bThreadSuspended)
                updateDynamicInfo(m_bReloadRips);
        }

        /**
         * suspend the thread
         */
        public void suspendThread()
        {
            logInfo("ThreadPollData: thread suspended.");
            m_bThreadSuspended = true;
        }

        /**
         * resume the thread
         */
        public void resumeThread()
        {
            logInfo("ThreadPollData: thread resumed.");
            m_bThreadSuspended = false;
        }
    }

    /**
     * Marks the panel as modified when the auto-upgrade checkbox changes.
     */
    class EnableItemL implements ItemListener
    {
        public void itemStateChanged(ItemEvent ie)
        {
            // Any toggle, including the programmatic one in initialize, marks the panel modified
            // so applyValues will send the value.
            setIsModified(true);
        }
    }

    /**
     * Item listener class that shows the information of the RIP selected in
     * the RIP ID combo box.
     */
    class RipIdItemListener implements ItemListener
    {
        /**
         * When the item state changes
         * 
         * @param ie Item Event
         */
        public void itemStateChanged(ItemEvent ie)
        {
            // The flag is one-shot. It swallows exactly one item event and then clears, and a
            // combo box can fire both deselect and select events.
            if (m_bIgnoreRipSelection)
            {
                m_bIgnoreRipSelection = false;
            }
            else
            {
                // Get the new index for the selected item.
                m_nSelIndex = m_jcbRipIds.getSelectedIndex();
                // Clear status and failure messages
                showStatusMsgs("", "");
                // Set the default LoadFirmware button to be enabled.
                m_jbLoadFirmware.setEnabled(true);
                // Display the information for the selected RIP.
                showSelectedItemInfo(false, false);

                Rip rip = getSelectedRipFromPortRipTable();
                if(rip == null)
                {
                    // With no selection the Reset button is hidden, not just disabled.
                    m_jbResetRip.setVisible(false);
                }
                else if (m_bResetRipSupport)
                {
                    m_jbResetRip.setVisible(true);
                    NameValue nvType = rip.getType();
                    enableResetRipButton(nvType);
                }
            }
        }
    }
}
