/*
 * Builds one step of an appliance-adding wizard that collects an IP address, subnet mask, gateway,
 * IPv6 prefix length and, when branding enables it, an HTTPS port, then checks them before handing
 * them on. The constructor reads the branding flag and the wizard's "ProductType" arguments, lays
 * out the fields in jbInit and clears the gateway. When the page becomes active, onSetActive fills
 * the port field from a port already stored in the wizard or from the HTTP options. onNext checks
 * the entries, reports the first problem and stays, or stores the values in the wizard's value map
 * and moves to LOCATE_NEW_PAGE. isValidForSubnet holds the per-address checks shared by the IP and
 * gateway fields.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * This panel of the "Add From Network" wizard prompts for the new ip address,
 * subnet and gateway.
 */
public class JPanelAddWizardEnterNewConfig extends JPanel implements
        InterfaceWizardPanel
{
    public static final String CNAME = "JPanelAddWizardEnterNewConfig";

    static ResourceManager res = ResourceManager
            .getManager("com.valtarex.avworks.nmm.aggregator.Res");

    /**
     * Wizard that owns this panel; it supplies the "ProductType" and "httpsPort" values, receives
     * the results of onNext, and has its buttons set from onSetActive.
     */
    private JDialogWizard m_dialogWizard = null;

    /**
     * Page ID passed in by the wizard and returned unchanged by getID.
     */
    private int m_nID = -1;

    private String m_szTitle = "";

    /**
     * Format arguments for the label texts; the constructor replaces this placeholder with the
     * wizard's "ProductType" value before jbInit uses it.
     */
    private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();

    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();

    JLabel jLabelIpAddress = new JLabel();

    JLabel jLabelSubnetMask = new JLabel();

    JLabel jLabelGateway = new JLabel();

    JTextFieldIPAddress jTextFieldIpAddress = new JTextFieldIPAddress(
            385);

    JTextFieldIPAddress jTextFieldSubnetMask = new JTextFieldIPAddress(
            7);

    JTextFieldIPAddress jTextFieldGateway = new JTextFieldIPAddress(
            400);

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    String m_szValidateErrorReason = "";

    JLabel jLabelHttpsPort = new JLabel();

    JTextField jTextFieldHttpsPort = new JTextField();

    JSpinner jSpinnerPrefixLength = new JSpinner();

    JWrappingLabel jLabelPrefixLength = new JWrappingLabel();

    /**
     * Backs the prefix spinner: starts at 64, allows 0 to 128 inclusive, step 1; onNext reads the
     * number from this model rather than from the spinner.
     */
    SpinnerNumberModel ipv6PrefixModel = new SpinnerNumberModel(64, 0, 128, 1);

    private boolean m_bHttpPorts=false; //only if branding says to prompt for port #
    
    
    /**
     * Throws ExceptionConstructorFailed if building the components fails, after logging the error.
     */
    public JPanelAddWizardEnterNewConfig(JDialogWizard dlgWizard, int nID,
            String szTitle) throws ExceptionConstructorFailed
    {
        // Read first, because jbInit enables or disables the port label and field from this flag.
        m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts",false);
        m_dialogWizard = dlgWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // Must be set before jbInit, which formats the wrapping labels and field names with these
        // arguments.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

        try
        {
            jbInit();
        }
        catch (Exception exc)
        {
            Trace.logError("Wizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }

        // Runs after layout so the gateway field exists when it is cleared.
        onInit();
    }

    /**
     * Sets texts, names and sizes, then places the controls on a two-column grid: the two text
     * blocks in rows 0 and 1, IP, mask and gateway in rows 2 to 4, prefix length in row 5 and the
     * HTTPS port in row 6.
     */
    void jbInit() throws Exception
    {
        jWrappingLabel1.setText(MessageFormat.format(res
                .getString("JPanelAddWizardEnterNewConfig_This_wizard_will_locate_new"),
                m_aoProductType));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(MessageFormat.format(res
                .getString("JPanelAddWizardEnterNewConfig_Then_enter_the_address"),
                m_aoProductType));

        jLabelIpAddress.setText(res
                .getString("JPanelAddWizardEnterNewConfig_IP_Address_"));

        jLabelSubnetMask.setText(res
                .getString("JPanelAddWizardEnterNewConfig_Subnet_Mask_"));

        jLabelGateway
                .setText(res
                        .getString("JPanelAddWizardEnterNewConfig_Gateway_"));

        jTextFieldGateway.setPreferredSize(new Dimension(150, 21));
        jTextFieldGateway.setName(res
                .getString("JPanelAddWizardEnterNewConfig_Gateway"));

        jTextFieldSubnetMask.setPreferredSize(new Dimension(150, 21));
        jTextFieldSubnetMask.setName(res
                .getString("JPanelAddWizardEnterNewConfig_Subnet_Mask"));

        jTextFieldIpAddress.setPreferredSize(new Dimension(150, 21));
        jTextFieldIpAddress.setName(res
                .getString("JPanelAddWizardEnterNewConfig_IP_Address"));
        
        jLabelHttpsPort.setText(res.getString("JPanelAddWizardEnterNewConfig_Https_Port_"));
        // The port row is always laid out but is only editable when branding turns on port
        // prompts.
        jLabelHttpsPort.setEnabled(m_bHttpPorts);
        jTextFieldHttpsPort.setColumns(5);
        jTextFieldHttpsPort.setEnabled(m_bHttpPorts);
        
        /*
         * GridBagConstraints GridBagLayout(int startCol, int startRow, int
         * colSpan, int rowSpan, double xWeight, double yWeight, int anchor, int
         * fillHorz, Insets, int padx, int pady)
         */

        this
                .add(jWrappingLabel1, new GridBagConstraints(0, 0, 2, 1, 1.0,
                        1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
        this
                .add(jWrappingLabel2, new GridBagConstraints(0, 1, 2, 1, 1.0,
                        1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(6, 0, 0, 0),
                        0, 0));
        this.add(jLabelIpAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
                        17, 0, 0), 0, 0));
        this.add(jLabelSubnetMask, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
                        17, 0, 0), 0, 0));
        this.add(jLabelGateway, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 17, 0, 0), 0, 0));
        this.add(jTextFieldIpAddress, new GridBagConstraints(1, 2, 2, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 75), 0, 0));
        this
                .add(jTextFieldSubnetMask, new GridBagConstraints(1, 3, 1, 1,
                        0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(6, 12, 0, 0), 0, 0));
        this.add(jTextFieldGateway, new GridBagConstraints(1, 4, 2, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 75), 0, 0));
        this.add(jLabelHttpsPort, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                        12, 0, 0), 0, 0));
        this.add(jTextFieldHttpsPort, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,
                        12, 0, 0), 0, 0));
        
        // The spinner shares ipv6PrefixModel, so changes in the spinner are what onNext later
        // reads.
        jSpinnerPrefixLength.setModel(ipv6PrefixModel);
        
        jLabelPrefixLength.setText(res.getString("JPanelAddWizardEnterNewConfig_IPv6_Prefix_Length"));
        this.add(jLabelPrefixLength, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                6, 12, 0, 0), 0, 0));
        this.add(jSpinnerPrefixLength, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 12, 0, 0), 0, 0));
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    /**
     * Clears the gateway; the other address fields are left as built.
     */
    public void onInit()
    {
        jTextFieldGateway.setText("");
    }

    /**
     * Chooses the port to show, then updates the dialog on the Swing event thread.
     */
    public void onSetActive()
    {
        Trace.logInfo(CNAME, "onSetActive EnterNewConfig Panel");
        
        String httpsPort=null;
        if (m_bHttpPorts)
        {
	        // Defaults to the HTTPS port from the HTTP options; only read when port prompts are
	        // on.
	        httpsPort = (HttpInfo.getHttpOptions()).m_szHttpsPort;
	        // A port already stored by an earlier onNext takes priority, so returning to this page
	        // shows what the user entered before rather than the default.
	        if (m_dialogWizard.getValue("httpsPort")!=null)
	            httpsPort = (String)m_dialogWizard.getValue("httpsPort");
        }
        // Copied into a final local so the deferred Runnable can use it.
        final String szHttpsPort = httpsPort;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard
                        .setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
                // When port prompts are off the port is null and the field text is left untouched.
                if (szHttpsPort!=null)
                {
                    jTextFieldHttpsPort.setText(szHttpsPort);
                }
                jTextFieldIpAddress.grabFocus();
            }
        });
    }

    /**
     * Reads and checks the entries in a fixed order, and on the first failure shows a message and
     * returns ENTER_NEW_CONFIG_PAGE instead of LOCATE_NEW_PAGE, so nothing is stored in the
     * wizard. An ExceptionInvalidArgument from any address field lands in the outer catch with the
     * same result.
     */
    public int onNext()
    {
        try
        {
            Trace.logInfo("DsNewApplianceWizard", "Verifying IP Address Field");
            IpAddress ipAddress = jTextFieldIpAddress.getIpAddress();
            Trace.logInfo("DsNewApplianceWizard", "IP Address is " + ipAddress);

            //only ipv4 supports subnet mask
            Trace.logInfo("DsNewApplianceWizard",
                    "Verifying Subnet Mask Address Field");
            // Default mask for non-IPv4 addresses, so later network and broadcast calls always get
            // a non-null mask and the stored "SubnetMask" is never empty.
            IpAddress subnetMask = new IpAddress("0.0.0.0");
            if (ipAddress.isIPV4())
            {
                subnetMask = jTextFieldSubnetMask.getIpAddress();
            } else
            {
                Trace.logInfo("DsNewApplianceWizard", "SubnetMask is not defined for IPv6 addresses");
            }
            Trace.logInfo("DsNewApplianceWizard", "SubnetMask is " + subnetMask);

            Trace.logInfo("DsNewApplianceWizard", "Verifying Gateway Address Field");
            // Read for IPv4 and IPv6 alike; an all-zero gateway is accepted below without further
            // checks.
            IpAddress gateway = jTextFieldGateway.getIpAddress();
            Trace.logInfo("DsNewApplianceWizard", "Gateway is    " + gateway); 
            
            // ipv6
            Trace.logInfo("DsNewApplianceWizard", "Verifying IPv6 Prefix Length");
            // Read for every address type and always stored, even though it only matters for IPv6.
            Integer ipv6PrefixLength = new Integer(ipv6PrefixModel.getNumber().intValue());
            Trace.logInfo("DsNewApplianceWizard", "IPv6 Prefix Length is " + ipv6PrefixLength);
            
            String httpsPort=null;
            if (m_bHttpPorts)
            {
	            try
	            {
		            // Any failure here, including non-numeric text such as "abc" thrown by
		            // parseInt, goes to the catch below; for example "0" and "70000" are rejected
		            // by the range test, while "443" passes.
		            httpsPort = jTextFieldHttpsPort.getText();
		            int https = Integer.parseInt(httpsPort); 
		            if (https<1 || https>65535)
		                throw new Exception("Invalid Port Range");
	            } catch (Exception e)
	            {
	                Trace.logError("DsNewApplianceWizard - Invalid HTTPS port", e.getMessage(), e);
	                Message.invokeLater(this, res.getString("JPanelAddWizardEnterNewConfig_The_Https_field"), jTextFieldHttpsPort);
	                // The wizard stays on this page; the message is queued with the port field as
	                // its target.
	                return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
	            }
            }
            
            /*
             * verify if we not already monitoring this ip
             */
            try
            {
                // A duplicate address is refused, but if the lookup itself fails with
                // ExceptionRequestFailed the check is skipped and validation continues.
                if (AppliancesDb.isAddressDefined(ipAddress.getString()))
                {
                    Object[] args = { res
                            .getString("JPanelAddWizardEnterNewConfig_IP_Address") };
                    String szMsg = 
                        MessageFormat
                            .format(
                                    res
                                            .getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not3"),
                                    args);
                    Trace.logError("DsNewApplianceWizard", szMsg);
                    Message.invokeLater(this, szMsg, jTextFieldIpAddress);
                    return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
                }
            } catch (ExceptionRequestFailed rf)
            {
            	//keep going
            }
  

//  constraints on checking subnet

//  ip can not be same as subnet
//  ip can not be same as network
//
//  gateway can not be equal to subnet
//  gateway can not be equal to our ip
//  gateway can not be un-network

            if (!isValidForSubnet(res
                    .getString("JPanelAddWizardEnterNewConfig_IP_Address"),
                    ipAddress, subnetMask, jTextFieldIpAddress))
            {
                // isValidForSubnet has already shown its own message, so this only keeps the
                // wizard on the page.
                return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
            }

            // Network address of the entered IP under the mask; it is compared with the gateway's
            // network below and stored as "Network".
            IpAddress netAddress = ipAddress.getNetworkAddress(subnetMask);
            Trace.logInfo("DsNewApplianceWizard", "Network is    "
                    + netAddress);

            // zero address gateway is ok
            if (!gateway.isZeroAddress())
            {
                // The gateway gets the same mask, network-address and broadcast checks as the IP,
                // reported under the gateway field name.
                if (!isValidForSubnet(res
                        .getString("JPanelAddWizardEnterNewConfig_Gateway"),
                        gateway, subnetMask, jTextFieldGateway))
                {
                    return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
                }

                if (ipAddress.equals(gateway))
                {
                    String szMsg = res
                            .getString("JPanelAddWizardEnterNewConfig_IP_Same_Gateway");
                    Trace.logError("DsNewApplianceWizard", szMsg);
                    Message.invokeLater(this, szMsg, jTextFieldSubnetMask);
                    return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
                }

                // Gateway and IP must give the same network address under the entered mask;
                // otherwise the gateway is flagged.
                if (!netAddress.equals(gateway.getNetworkAddress(subnetMask)))
                {
                    String szMsg = res
                            .getString("JPanelAddWizardEnterNewConfig_IP_Gateway_Network");
                    Trace.logError("DsNewApplianceWizard", szMsg);
                    Message.invokeLater(this, szMsg, jTextFieldGateway);
                    return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
                }
            }

            // save values
            m_dialogWizard.putValue("IpAddress", ipAddress);
            // Only reached when every check passed; these keys are what the later pages read from
            // the wizard.
            m_dialogWizard.putValue("SubnetMask", subnetMask);
            m_dialogWizard.putValue("Gateway", gateway);
            m_dialogWizard.putValue("Network", netAddress);
            m_dialogWizard.putValue("IPv6PrefixLength", ipv6PrefixLength);
            // The port key is only written when the field was shown and validated; otherwise any
            // earlier value is left as is.
            if (m_bHttpPorts)
                m_dialogWizard.putValue("httpsPort", httpsPort); 
            // Stored as true for any address that is not IPv4.
            m_dialogWizard.putValue("IPv6Discovery", new Boolean(!ipAddress.isIPV4()));
            // advance to next panel
            return (AddApplianceWizard.LOCATE_NEW_PAGE);
        } catch (ExceptionInvalidArgument exc)
        {
            // Address parsing failed in one of the address fields; no message is shown here and
            // the wizard stays on this page.
            Trace.logInfo("DsNewApplianceWizard", "Error Verifying");
            return AddApplianceWizard.ENTER_NEW_CONFIG_PAGE;
        }
    }

    /**
     * Goes to whichever page the wizard recorded as previous, with no checks.
     */
    public int onBack()
    {
        return m_dialogWizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }

    public boolean isValidForSubnet(String szFieldName, IpAddress ipAddress,
            IpAddress subnetMask, JTextField component)
    {
        try
        {
            if (ipAddress.equals(subnetMask))
            {
                Object[] args = { szFieldName };
                
                String szMsg = 
                    MessageFormat
                        .format(
                                res
                                        .getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not4"),
                                args);
                Trace.logError("DsNewApplianceWizard", szMsg);
                Message.invokeLater(this, szMsg, component);
                return false;
            }

            // Uses the network and broadcast address methods of IpAddress; either can throw
            // ExceptionInvalidArgument, which the catch below turns into a generic "field is not
            // valid" message for the same field.
            IpAddress netAddress = ipAddress.getNetworkAddress(subnetMask);
            if (ipAddress.equals(netAddress))
            {
                Object[] args = { szFieldName };
                String szMsg = 
                    MessageFormat
                        .format(
                                res
                                        .getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not5"),
                                args);
                Trace.logError("DsNewApplianceWizard", szMsg);
                Message.invokeLater(this, szMsg, component);
                return false;
            }

            if (ipAddress.equals(ipAddress.getBroadcastAddress(subnetMask)))
            {
                Object[] args = { szFieldName };
                String szMsg = 
                    MessageFormat
                        .format(
                                res
                                        .getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not6"),
                                args);
                Trace.logError("DsNewApplianceWizard", szMsg);
                Message.invokeLater(this, szMsg, component);
                return false;
            }

        } catch (ExceptionInvalidArgument exc)
        {
            Trace.logError("DsNewApplianceWizard",
                    "Invalid Argument Exception", exc);
            Object[] args = { szFieldName };
            String szMsg = MessageFormat
                    .format(
                            res
                                    .getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not"),
                            args);
            Message.invokeLater(this, szMsg, component);
            return false;
        }

        return true;
    }
}
