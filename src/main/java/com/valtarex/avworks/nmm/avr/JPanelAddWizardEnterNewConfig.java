/*
 * Wizard page for a brand-new appliance that collects an IP address, a subnet mask (IPv4 only), a
 * gateway and an IPv6 prefix length. The constructor needs a "ProductType" array in the wizard
 * store for the explanatory texts. onNext first parses the fields and rejects an address already
 * in AppliancesDb. It then applies isValidForSubnet to the address and to any non-zero gateway,
 * and requires the gateway to differ from the address and to lie on the same network. Only then
 * does it store the results in the wizard store and return LOCATE_NEW_PAGE. Every rejection
 * returns ENTER_NEW_CONFIG_PAGE so the wizard stays here, usually after a message tied to the
 * offending field.
 */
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * This is the default panel used to define configuration information
 * for an appliance that is going to be added in the first manner
 * described in the wizard.  This panel is after the "unit"
 * choice method is determined and only one of the panels used for network configuration 
 * is displayed depending upon which page was activated before this one.
 */


public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel
{
   public static final String CNAME = "JPanelAddWizardEnterNewConfig";
   static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.nmm.avr.Res" );

   private JDialogWizard    m_dialogWizard = null;
   private int      m_nID = -1;
   private String   m_szTitle = "";
   private Object   m_aoProductType[] = { "<PRODUCT TYPE>" };

   JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
   JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
   JLabel jLabelIpAddress = new JLabel();
   JLabel jLabelSubnetMask = new JLabel();
   JLabel jLabelGateway = new JLabel();
   JTextFieldIPAddress jTextFieldIpAddress = new JTextFieldIPAddress(385);
   /**
    * Unlike the address and gateway fields, the mask field is configured from named flags: an
    * address is required, it must be numeric, and broadcast-style values are allowed.
    */
   JTextFieldIPAddress jTextFieldSubnetMask = new JTextFieldIPAddress(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.NUMERIC_IP | JTextFieldIPAddress.ALLOW_BROADCAST);
   JTextFieldIPAddress jTextFieldGateway = new JTextFieldIPAddress(400);
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   String m_szValidateErrorReason = "";
   JSpinner jSpinnerPrefixLength = new JSpinner();
   JWrappingLabel jLabelPrefixLength = new JWrappingLabel();
   /**
    * The spinner starts at 64 and is limited to 0..128 in steps of 1, so onNext always reads a
    * value in that range.
    */
   SpinnerNumberModel ipv6PrefixModel = new SpinnerNumberModel(64, 0, 128, 1); 

   /**  
    * Create an instance of a wizard page where network configuration
    * information is entered for a new appliance.  This is mostly used
    * for the case where the appliance is NOT already available on the
    * network and is brand-new.
    * 
    * @param dialogWizard
    * @param nID
    * @param szTitle
    * @throws ExceptionConstructorFailed
    */
   public JPanelAddWizardEnterNewConfig( JDialogWizard dialogWizard, int nID, 
                                  String szTitle )
   throws ExceptionConstructorFailed
   {
      m_dialogWizard = dialogWizard;
      m_nID = nID;
      m_szTitle = szTitle;
      // Read before jbInit, which formats both wrapping labels with these arguments.
      m_aoProductType = (Object[ ])m_dialogWizard.getValue("ProductType");

      try
      {
         jbInit();
      } catch (Exception e)
      {
         Trace.logError("Wizard","Unable to initialize panel" );
         // Layout failures are logged and reported as ExceptionConstructorFailed without the
         // cause.
         throw new ExceptionConstructorFailed();
      }
      onInit();
   }


   /* Perform initialization of the JPanel */
   void jbInit() throws Exception
   {
      jWrappingLabel1.setText( MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_This_wizard_will_locate_new"),m_aoProductType) );
      setLayout(gridBagLayout1);
      jWrappingLabel2.setText( MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_Then_enter_the_address"),m_aoProductType) );
      jLabelIpAddress.setText(res.getString("JPanelAddWizardEnterNewConfig_IP_Address_"));
      jLabelSubnetMask.setText(res.getString("JPanelAddWizardEnterNewConfig_Subnet_Mask_"));
      jLabelGateway.setText(res.getString("JPanelAddWizardEnterNewConfig_Gateway_"));
      jTextFieldGateway.setPreferredSize(new Dimension(150, 21));
      jTextFieldGateway.setName(res.getString("JPanelAddWizardEnterNewConfig_Gateway"));
      jTextFieldSubnetMask.setPreferredSize(new Dimension(150, 21));
      jTextFieldSubnetMask.setName(res.getString("JPanelAddWizardEnterNewConfig_Subnet_Mask"));
      jTextFieldIpAddress.setPreferredSize(new Dimension(150, 21));
      jTextFieldIpAddress.setName(res.getString("JPanelAddWizardEnterNewConfig_IP_Address"));
      // The two texts take all extra space through their 1.0 weights. The address and gateway
      // fields span two columns and stretch horizontally with a 20-pixel right inset, while the
      // mask field keeps its preferred size.
      add(jWrappingLabel1,               new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(jWrappingLabel2,               new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
      add(jLabelIpAddress,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 17, 0, 0), 0, 0));
      add(jLabelSubnetMask,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 17, 0, 0), 0, 0));
      add(jLabelGateway,      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 17, 0, 0), 0, 0));
      add(jTextFieldIpAddress,        new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 20), 0, 0));
      add(jTextFieldSubnetMask,        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 3, 0), 0, 0));
      add(jTextFieldGateway,        new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 20), 0, 0));
      // onNext reads the prefix from ipv6PrefixModel directly, not from the spinner.
      jSpinnerPrefixLength.setModel(ipv6PrefixModel);
      jLabelPrefixLength.setText(res.getString("JPanelAddWizardEnterNewConfig_IPv6_Prefix_Length"));
      add(jLabelPrefixLength,      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 0), 0, 0));
       add(jSpinnerPrefixLength,      new GridBagConstraints(1, 5, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 0), 0, 0));

   }

   // InterfaceWizardPanel methods
   public String getTitle ( ) {return (m_szTitle);}
   public int    getID    ( ) {return (m_nID);}

   public void   onInit   ( ) 
   {
         // Initialize the panel for the first time
      jTextFieldGateway.setText("");
   }

   public void   onSetActive ( ) 
   {
         // Queued on the Swing event thread, so the buttons and focus change after onSetActive
         // returns.
         SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                  m_dialogWizard.setWizardButtons(11);
                  m_dialogWizard.setDefaultButton(2);
                  jTextFieldIpAddress.grabFocus();
                }});
   }

   public int    onNext ( ) 
   {
      IpAddress ipa;
      IpAddress ipaSubnetMask;
      IpAddress ipaGateway;
      IpAddress ipaNetwork;
      Integer prefixLength;

      try
      {
         // Validate the IP Address
         Trace.logInfo("DsNewApplianceWizard", "Verifying IP Address Field");
         // An ExceptionInvalidArgument from this or any later parse lands in the outer catch,
         // which keeps the page open without a dialog.
         ipa = jTextFieldIpAddress.getIpAddress();
         Trace.logInfo("DsNewApplianceWizard", "IP Address is " + ipa);

         // Validate the Subnet Mask
         Trace.logInfo("DsNewApplianceWizard", "Verifying Subnet Mask Address Field");
         // The mask field is read only for IPv4 addresses. IPv6 uses "::0" here, and the prefix
         // length is stored instead.
         if (ipa.isIPV4())
         {
             ipaSubnetMask = new IpAddress("0.0.0.0");
             ipaSubnetMask = jTextFieldSubnetMask.getIpAddress();
         }
         else
         {
             ipaSubnetMask =  new IpAddress("::0");
             Trace.logInfo("DsNewApplianceWizard", "No need to define ipaSubnetMask for IPv6 addresses");
         }
         Trace.logInfo("DsNewApplianceWizard", "SubnetMask is " + ipaSubnetMask);

         // Validate the Gateway
         Trace.logInfo("DsNewApplianceWizard", "Verifying Gateway Address Field");
         ipaGateway = jTextFieldGateway.getIpAddress();
         // For an IPv6 appliance, a loopback gateway is replaced with "::0" before the gateway
         // checks below.
         if ((ipaGateway.isLoopbackAddress()) && (!ipa.isIPV4()))
         {
             ipaGateway = new IpAddress("::0");
         }
         Trace.logInfo("DsNewApplianceWizard", "Gateway is    " + ipaGateway);

         // Validate the Prefix Length
         Trace.logInfo("DsNewApplianceWizard", "Verifying IPv6 Prefix Length");
         // Always stored, even for IPv4 appliances, where it goes unused by this page.
         prefixLength = new Integer( ipv6PrefixModel.getNumber().intValue() );
         Trace.logInfo("DsNewApplianceWizard", "IPv6 Prefix Length is " + prefixLength);

         // Verify that IP Address is not already in database (will be a duplicate in this case)
         try
         {
            // Only ExceptionRequestFailed is swallowed, so an unreachable database does not block
            // adding the appliance. A reported duplicate does block it, with the message tied to
            // the address field.
            if( AppliancesDb.isAddressDefined( ipa.getString() ) )
            {
               // ERROR: Address defined
               Object messageArgs[] = {res.getString("JPanelAddWizardEnterNewConfig_IP_Address")};
               String errorMessage = MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not3"), messageArgs);
               Trace.logError("DsNewApplianceWizard", errorMessage);
               Message.invokeLater( JPanelAddWizardEnterNewConfig.this, errorMessage, jTextFieldIpAddress);
               return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
            }
         }
         catch( ExceptionRequestFailed e )
         {
            // Continue even if the database lookup fails.
         }
         // isValidForSubnet has already shown its own message, so the caller only needs to stay on
         // this page.
         if(! isValidForSubnet(res.getString("JPanelAddWizardEnterNewConfig_IP_Address"), ipa, ipaSubnetMask, jTextFieldIpAddress))
         {
            return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
         }

            // Determine Network
         ipaNetwork = ipa.getNetworkAddress( ipaSubnetMask );
         Trace.logInfo("DsNewApplianceWizard", "Network is    " + ipaNetwork);

         // Verify that gateway is same network as IP Address
         
         if (!ipaGateway.isZeroAddress())
         {
             if(! isValidForSubnet(res.getString("JPanelAddWizardEnterNewConfig_Gateway"), ipaGateway, ipaSubnetMask, jTextFieldGateway))
             {
                return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
             }
             // Checked after isValidForSubnet, so a gateway that is also the network or broadcast
             // address gets that message instead.
             if( ipa.equals( ipaGateway ) )
             {
                // ERROR: IP Address equals Gateway
                String errorMessage = res.getString("JPanelAddWizardEnterNewConfig_IP_Same_Gateway");
                Trace.logError("DsNewApplianceWizard", errorMessage);
                Message.invokeLater( JPanelAddWizardEnterNewConfig.this, errorMessage, jTextFieldSubnetMask);
                return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
             }
             if( !ipaNetwork.equals( ipaGateway.getNetworkAddress( ipaSubnetMask )) )
             {
                // ERROR: Gateway not on Network
                String errorMessage = res.getString("JPanelAddWizardEnterNewConfig_IP_Gateway_Network");
                Trace.logError("DsNewApplianceWizard", errorMessage);
                Message.invokeLater( JPanelAddWizardEnterNewConfig.this, errorMessage, jTextFieldGateway);
                return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
             }
         }

         // Everything verified to be valid, so save information into the working set
         m_dialogWizard.putValue("IpAddress", ipa);
         m_dialogWizard.putValue("SubnetMask", ipaSubnetMask);
         m_dialogWizard.putValue("Gateway", ipaGateway);
         m_dialogWizard.putValue("Network", ipaNetwork);
         m_dialogWizard.putValue("IPv6PrefixLength", prefixLength);
         // True for any address that is not IPv4.
         m_dialogWizard.putValue("IPv6Discovery", new Boolean(!ipa.isIPV4()));
         return( AvrAddApplianceWizard.LOCATE_NEW_PAGE );
      }
      catch( ExceptionInvalidArgument e )
      {
         Trace.logInfo("DsNewApplianceWizard", "Error Verifying");
         // Stays on the page and logs only; no message is shown for a parse failure.
         return( AvrAddApplianceWizard.ENTER_NEW_CONFIG_PAGE );
      }
   }

   public int    onBack ( ) 
   {
         // return to previous panel
      return( m_dialogWizard.getPreviousPageID() );
   }

   public boolean onFinish( ) {
      // Finishing is never blocked by this page.
      return( true );
   }

   public void   onDestroy( ) 
   {
      // Called right before destroyed
   }

   // Validate that IP Address is valid for the Subnet Mask.
   // If not, display an error message.
   // This will occur if IPAddress equals Subnet Mask
   // or IPAddress equals the network address of the subnet
   // or IPAddress equals the broadcast address of the subnet
   public boolean isValidForSubnet(String szFieldName, IpAddress ipa,
                                   IpAddress ipaSubnetMask, JTextField jTextField)
   {
      String szErrorMessage = "";

      try
      {
         if( ipa.equals( ipaSubnetMask ) )
         {
            // ERROR:
				Object messageArgs[] = {szFieldName};
				szErrorMessage = MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not4"), messageArgs);
				Trace.logError("DsNewApplianceWizard", szErrorMessage);
            Message.invokeLater( JPanelAddWizardEnterNewConfig.this, szErrorMessage, jTextField);
            return( false );
         }
         else if ( ipa.equals( ipa.getNetworkAddress( ipaSubnetMask ) ) ) 
         {
            // ERROR:
				Object messageArgs[] = {szFieldName};
				szErrorMessage = MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not5"), messageArgs);
				Trace.logError("DsNewApplianceWizard", szErrorMessage);
            Message.invokeLater( JPanelAddWizardEnterNewConfig.this, szErrorMessage, jTextField);
            return( false );
         }
         else if ( ipa.equals( ipa.getBroadcastAddress( ipaSubnetMask ) ) )
         {
            // ERROR:
				Object messageArgs[] = {szFieldName};
				szErrorMessage = MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not6"), messageArgs);
				Trace.logError("DsNewApplianceWizard", szErrorMessage);
            Message.invokeLater( JPanelAddWizardEnterNewConfig.this, szErrorMessage, jTextField);
            return( false );
         }
      } catch (ExceptionInvalidArgument e)
      {
         // An ExceptionInvalidArgument from computing the network or broadcast address is reported
         // with a generic message for the same field and rejects the value.
         Trace.logError("DsNewApplianceWizard","Invalid Argument Exception",e);
			Object messageArgs[] = {szFieldName};
			Message.invokeLater( JPanelAddWizardEnterNewConfig.this, MessageFormat.format(res.getString("JPanelAddWizardEnterNewConfig_The_0_field_is_not"), messageArgs), jTextField);
         return( false );
      }
      // True only when none of the three checks matched.
      return( true );
   }
}
