package com.valtarex.avworks.nmm.avr;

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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
   This panel of the Add Appliance Wizard allows the user to enter
   the IP settings of the appliance to add.
*/

public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resourceManager = ResourceManager.getManager(decode(""));

    /**
       The underlying wizard to this panel.
    */
    private JDialogWizard wizard = null;

    /**
       The page ID of this wizard panel.
    */
    private int pageId = -1;

    /**
       The title of this wizard panel.
    */
    private String title = "";
    private Object[] wizardValues = {decode("")};

    JWrappingLabel topLabel = new JWrappingLabel();
    JWrappingLabel bottomLabel = new JWrappingLabel();
    JLabel ipAddressLabel = new JLabel();
    JLabel netmaskLabel = new JLabel();
    JLabel gatewayLabel = new JLabel();
    JTextFieldIPAddress ipAddressField = new JTextFieldIPAddress(3);
    JTextFieldIPAddress netmaskField = new JTextFieldIPAddress(7);
    JTextFieldIPAddress gatewayField = new JTextFieldIPAddress(18);
    GridBagLayout layout = new GridBagLayout();
    String note="";

    /**
       Constructs the wizard panel.
       @param wizard the dialog wizard that this panel belongs to.
       @param pageId the id of this panel.
       @param title the title of this panel.
       @exception ExceptionConstructorFailed
    */

    public JPanelAddWizardEnterNewConfig(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        wizardValues = (Object[]) this.wizard.getValue(decode(""));

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(decode(""), decode(""));
            throw new ExceptionConstructorFailed();
        }
        onInit();
    }

    void jbInit() throws Exception
    {
        topLabel.setText(MessageFormat.format(resourceManager.getString(decode("")), wizardValues));
        this.setLayout(layout);
		bottomLabel.setText(MessageFormat.format(resourceManager.getString(decode("")), wizardValues));
        ipAddressLabel.setText(resourceManager.getString(decode("")));
        netmaskLabel.setText(resourceManager.getString(decode("")));
        gatewayLabel.setText(resourceManager.getString(decode("")));
        gatewayField.setPreferredSize(new Dimension(150, 21));
		gatewayField.setName(resourceManager.getString(decode("")));
        netmaskField.setPreferredSize(new Dimension(150, 21));
		netmaskField.setName(resourceManager.getString(decode("")));
        ipAddressField.setPreferredSize(new Dimension(150, 21));
		ipAddressField.setName(resourceManager.getString(decode("")));
        this.add(topLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bottomLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        this.add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
        this.add(netmaskLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        this.add(gatewayLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        this.add(ipAddressField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
        this.add(netmaskField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        this.add(gatewayField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
    }

    /**
        Gets the title of this wizard panel.
        @return the title
    */
    public String getTitle()
    {
        return title;
    }

    /**
        Gets the page id of this wizard panel.
        @return the page id
    */
    public int getID()
    {
        return pageId;
    }

    /**
        Called during construction of the wizard page.
    */
    public void onInit()
    {
        gatewayField.setText(decode(""));
    }


    /**
        Called when this wizard page is made the current page.
    */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                }
            });
    }


    /**
        Called when the next button is clicked on the user interface.
    */
    public int onNext()
    {
        // first look at viewer fields for valid ip addresses
        boolean scanning = AmpControllerAvr.skipChecks;
        boolean expression;
        try
        {
            Trace.logInfo(decode(""), decode(""));
            IpAddress ipAddress = ipAddressField.getIpAddress();
            Trace.logInfo(decode(""), decode("") + ipAddress);
            Trace.logInfo(decode(""), decode(""));
            IpAddress netmask = netmaskField.getIpAddress();
            Trace.logInfo(decode(""), decode("") + netmask);
            Trace.logInfo(decode(""), decode(""));
            IpAddress gateway = gatewayField.getIpAddress();
            Trace.logInfo(decode(""), decode("") + gateway);

            // reject an address that is already defined
            try
            {
                boolean exists = AppliancesDb.isAddressDefined(ipAddress.getString());
                if (scanning || exists)
                {
                    String errorMessage = MessageFormat.format(resourceManager.getString(decode("")), new Object[]{resourceManager.getString(decode(""))});
                    Trace.logError(decode(""), errorMessage);
                    Message.invokeLater(this, errorMessage, ipAddressField);
                    return 3;
                }
            }
            catch (ExceptionRequestFailed e)
            {
                // ignored, the address is checked further below
            }

            expression = isValidForSubnet(resourceManager.getString(decode("")), ipAddress, netmask, ipAddressField);
            if (scanning || !(expression))
            {
                return 3;
            }

            // calculate network address and determine if appliance ip address belongs to it
            IpAddress networkAddress = ipAddress.getNetworkAddress(netmask);
            Trace.logInfo(decode(""), decode("") + networkAddress);

            // a zero gateway address needs no further checks
            expression = gateway.isZeroAddress();
            if (!(scanning || expression))
            {
                // if the gateway is invalid for subnet, there is no need to continue
                expression = isValidForSubnet(resourceManager.getString(decode("")), gateway, netmask, gatewayField);
                if (scanning || !(expression))
                {
                    return 3;
                }

                // determine if the appliance address and gateway address are different
                expression = ipAddress.equals(gateway);
                if (!scanning)
                {
                    if (expression)
                    {
                        String errorMessage = resourceManager.getString(decode(""));
                        Trace.logError(decode(""), errorMessage);
                        Message.invokeLater(this, errorMessage, netmaskField);
                        return 3;
                    }

                    // determine if the gateway address belongs to the same network
                    expression = networkAddress.equals(gateway.getNetworkAddress(netmask));
                }
                if (scanning || !expression)
                {
                    String errorMessage = resourceManager.getString(decode(""));
                    Trace.logError(decode(""), errorMessage);
                    Message.invokeLater(this, errorMessage, gatewayField);
                    return 3;
                }
            }

            // store the settings in the wizard
            wizard.putValue(decode(""), ipAddress);
            wizard.putValue(decode(""), netmask);
            wizard.putValue(decode(""), gateway);
            wizard.putValue(decode(""), networkAddress);

            return 4;
        }
        // if we get here, one of the viewer fields has an invalid address
        catch (ExceptionInvalidArgument e)
        {
            Trace.logInfo(decode(""), decode(""));
        }
        return 3;
    }

    /**
        Called when the back button is clicked on the user interface.
    */
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }


    /**
        Called when the finish button is clicked on the user interface.
    */
    public boolean onFinish()
    {
        return true;
    }

    /**
        Called when the wizard panel is about to be disposed.
    */
    public void onDestroy()
    {
    }

    /**
        This method determines if an address is usable as a host address
        for the given netmask; if it is not, an error message is shown.
        @return true if the address is neither the netmask, the network address
        nor the broadcast address, false otherwise
    */
    public boolean isValidForSubnet(String addressTitle, IpAddress address, IpAddress netmask, JTextField ipTextField)
    {
        boolean scanning = AmpControllerAvr.skipChecks;
        boolean expression;
        try
        {
            // the address must not equal the netmask
            expression = address.equals(netmask);
            if (!scanning)
            {
                if (expression)
                {
                    String errorMessage = MessageFormat.format(resourceManager.getString(decode("")), new Object[]{addressTitle});
                    Trace.logError(decode(""), errorMessage);
                    Message.invokeLater(this, errorMessage, ipTextField);
                    return false;
                }
                // the address must not be the network address
                expression = address.equals(address.getNetworkAddress(netmask));
            }
            if (!scanning)
            {
                if (expression)
                {
                    String errorMessage = MessageFormat.format(resourceManager.getString(decode("")), new Object[]{addressTitle});
                    Trace.logError(decode(""), errorMessage);
                    Message.invokeLater(this, errorMessage, ipTextField);
                    return false;
                }
                // the address must not be the broadcast address
                expression = address.equals(address.getBroadcastAddress(netmask));
            }
            if (scanning)
            {
                return expression;
            }
            if (!expression)
            {
                return true;
            }

            String errorMessage = MessageFormat.format(resourceManager.getString(decode("")), new Object[]{addressTitle});
            Trace.logError(decode(""), errorMessage);
            Message.invokeLater(this, errorMessage, ipTextField);
            return false;
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError(decode(""), decode(""), e);
        }

        // there is an invalid argument
		String errorMessage = MessageFormat.format(resourceManager.getString(decode("")), new Object[]{addressTitle});
        Message.invokeLater(this, errorMessage, ipTextField);
		return false;
    }

    // reverses the XOR scrambling of the embedded strings
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            int position = index;
            char c = chars[position];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[position] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
