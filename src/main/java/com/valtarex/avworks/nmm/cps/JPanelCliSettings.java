package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.explorer.BrandingInfo;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelCliSettings extends JPanelAmpPanel
{
    static ResourceManager resources = ResourceManager.getManager( "com.valtarex.avworks.nmm.cps.Res" );

    private static final Integer PPP_DISABLED = new Integer(1);
    private static final Integer PPP_ENABLED  = new Integer(2);

    private DocumentListener fieldListener = null; // listens for changes to CLI and PPP customizations
    private ItemListener comboListener = null; // listens for changes to CLI combo-boxes

    //{{DECLARE_CONTROLS
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout cliPanelLayout = new GridBagLayout();
    JPanel cliPanel = new JPanel();
    JLabel portNumberLabel = new JLabel();
    JComboBoxValtarex portNumberCombo = new JComboBoxValtarex();
    JLabel terminalTypeLabel = new JLabel();
    JComboBoxValtarex terminalTypeCombo = new JComboBoxValtarex();
    JLabel modemInitLabel = new JLabel();
    JTextFieldValtarex modemInitField = new JTextFieldValtarex();
    JLabel connectControlLabel = new JLabel();
    JComboBoxValtarex connectControlCombo = new JComboBoxValtarex();
    JLabel cliCharLabel = new JLabel();
    JTextFieldValtarex cliCharField = new JTextFieldValtarex();
    GridBagLayout pppLayout = new GridBagLayout();
    JCheckBox pppEnableCheckBox = new JCheckBox();
    JPanel pppPanel = new JPanel();
    TitledBorder pppBorder;
    JLabel localIpLabel = new JLabel();
    JTextFieldValtarex localIpField = new JTextFieldValtarex();
    JLabel remoteIpLabel = new JLabel();
    JTextFieldValtarex remoteIpField = new JTextFieldValtarex();
    JLabel subnetMaskLabel = new JLabel();
    JTextFieldValtarex subnetMaskField = new JTextFieldValtarex();
    //}}

    // The access character for the CLI of the Appliance. After initialize() it holds the display form
    // (like "^A", "^Z", etc.); after validateCliChar() it holds the control character itself.
    String cliAccessChar;

    public JPanelCliSettings( AmpController controller )
    throws ExceptionConstructorFailed
    {
        super(  controller,
                resources.getString("JPanelCliSettings_Cli"),
                resources.getString("JPanelCliSettings_Global") + " - " + resources.getString("JPanelCliSettings_Cli"),
                resources.getString("JPanelCliSettings_Specify_cli"),
                "IDH_SETTINGS_TAB_GLOBAL_CLI"
        );

        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            // Any layout failure becomes ExceptionConstructorFailed with the same message, so
            // callers need to handle only that one type.
            logError( "Constructor failed with exception: " + e.getMessage(), e );
            throw new ExceptionConstructorFailed( e.getMessage() );
        }
    }

    //Component initialization
    void jbInit()
    throws Exception  {
        //{{INIT_CONTROLS

        pppBorder=new TitledBorder("");
        setLayout(mainLayout);
        cliPanel.setLayout(cliPanelLayout);
        portNumberLabel.setText(resources.getString("JPanelCliSettings_PortNumber"));
        terminalTypeLabel.setText(resources.getString("JPanelCliSettings_TerminalType"));
        modemInitLabel.setText(resources.getString("JPanelCliSettings_ModemInitString"));
        connectControlLabel.setText(resources.getString("JPanelCliSettings_ConnectControl"));
        cliCharLabel.setText(resources.getString("JPanelCliSettings_CliAccessCharacter"));
        pppEnableCheckBox.setText(resources.getString("JPanelCliSettings_Enabled"));
        pppPanel.setLayout(pppLayout);
        pppPanel.setBorder(pppBorder);
        pppBorder.setTitle(resources.getString("JPanelCliSettings_PPP_Settings"));
        localIpLabel.setText(resources.getString("JPanelCliSettings_PppLocalIpAddress"));
        remoteIpLabel.setText(resources.getString("JPanelCliSettings_PppRemoteIpAddress"));
        subnetMaskLabel.setText(resources.getString("JPanelCliSettings_PppSubnetMask"));
        this.add(cliPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        cliPanel.add(portNumberLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 5, 5), 0, 0));
        cliPanel.add(portNumberCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 80), 0, 0));
        cliPanel.add(terminalTypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
        cliPanel.add(terminalTypeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 80), 0, 0));
        cliPanel.add(modemInitLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
        cliPanel.add(modemInitField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 80), 0, 0));
        cliPanel.add(connectControlLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
        cliPanel.add(connectControlCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 80), 0, 0));
        cliPanel.add(cliCharLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 11, 11, 5), 0, 0));
        cliPanel.add(cliCharField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 80), 0, 0));
        cliPanel.add(pppPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 11, 80), 0, 0));
        // A gridx of -1 is GridBagConstraints.RELATIVE, so each of these cells is placed just
        // after the previous one in its row.
        pppPanel.add(pppEnableCheckBox, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pppPanel.add(localIpLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pppPanel.add(localIpField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 60), 0, 0));
        pppPanel.add(remoteIpLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pppPanel.add(remoteIpField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 60), 0, 0));
        pppPanel.add(subnetMaskLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 11, 5), 0, 0));
        pppPanel.add(subnetMaskField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 60), 0, 0));
        //}}
    }

    // Handles the page-killactive event.
    // If the page is being applied and any of the field values fail input validation then the
    // appropriate error message is displayed and the page will not be dismissed. Otherwise the page is dismissed.
    public boolean onKillActive()
    {
        logInfo( "onKillActive() was called." );

        // Only in the READY state are the fields validated. Returning true
        // keeps the page open.
        if( m_nState == READY )
        {
            try
            {
                validateInputFields();
                // validateInputFields() may already have changed cliAccessChar into the raw
                // control character that applyValues() sends.
                return false; // Input data is valid so allow the page to be dismissed
            }
            catch( ExceptionInvalidArgument exception )
            {
                Message.show( this, exception.getMessage() );
                return true;
            }
            catch( Exception e )
            {
                m_acController.showException( null, getTraceContext(), "", e );
                return true;
            }
        }
        else
        {
            return false; // allow the page to be dismissed
        }
    }

    // Issues SNMP "Get" requests for the multiple object instances.
    // The user interface is then initialized with the results of the SNMP requests.
    protected boolean initialize()
    {
int debugCodeDepth = CpsPortInfo.strictMode;

        MibEnumObject[] connectControlEnums = null;
        MibEnumObject[] terminalTypeEnums = null;

        try
        {
            //  Get all MIB enumerations prior to the SNMP Get.
            connectControlEnums = MibEnum.getEnumObjectsForOID( "equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl" );
            terminalTypeEnums = MibEnum.getEnumObjectsForOID( "equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType" );
        }
        catch( ExceptionUnknownMibName exception )
        {
            logError( exception.getMessage(), exception );
            return false;
        }

        // Listeners are removed before the fields are filled, so filling them does not mark the
        // page modified. They are added back only on success, and any failure returns early and
        // leaves them off.
        removeEventListeners();

        InterfaceValueObject snmpValue;
        try
        {
            // ASMP Get the current values of the CLI settings
            Object[] oidList =
            {
                "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmCLIModemInitString.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmGlobalCLICharacter.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmPPPControl.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmPPPLocalIPAddress.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmPPPRemoteIPAddress.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmPPPSubnetMask.0",
                "equinox.ccm.ccmManagement.ccmServer.ccmIPAddress.0",
            };

            // The entries of values follow the order of oidList, and every index below depends on that
            // order.
            InterfaceValueObject[] values = CpsSnmpHelper.getValues( m_acController.getAsmpConnection(), oidList );

            // Populate the CLI Port combo with all valid port names. If CCMx50 then populate with only the CLI port name
            populatePorts:
            {
                // CCMx50 models have one fixed CLI port, so the combo gets only that name and is
                // disabled.
                if( Products.isCCMx50Family( m_acController.getApplianceInfo().getProductID() ) )
                {
                    portNumberCombo.addItem(new NameValue( BrandingInfo.getCLIPortName(), "" ));
                    portNumberCombo.setEnabled( false ); // don't allow user to change the CLI port
                    if( debugCodeDepth == 0 ) break populatePorts;
                }

                // The CLI port list is cached in the context under "CLI_PORTS_KEY", so the port
                // info is loaded only once and later pages reuse the stored array.
                NameValue[] cliPorts = (NameValue[]) m_acController.getValue( "CLI_PORTS_KEY" );
                if( cliPorts == null )
                {
                    cliPorts = CpsPortInfo.getCliPorts( ((ApplianceCps) getController().getAppliance()).loadPortInfo() );
                    m_acController.putValue( "CLI_PORTS_KEY", cliPorts );
                }

                Integer currentCliPort  = ((SnmpValueObject)values[0]).getInteger();
                // If the current port matches no entry, the first port stays selected.
                int selected = 0; // index of the item that is to appear as selected (default is the first item in the list)

                for( int i=0; i<cliPorts.length; i++ )
                {
                    portNumberCombo.addItem( cliPorts[i] );
                    if( ((Integer) cliPorts[i].getValue()).equals( currentCliPort ))  selected = i;
                    if( debugCodeDepth != 0 ) break;
                }
                portNumberCombo.setSelectedIndex( selected );
            }

            // Populate the CLI Terminal Type combo with all valid terminal type strings
            for( int i=0; i<terminalTypeEnums.length; i++ )
            {
                NameValue nv = new NameValue( terminalTypeEnums[i].getStrValue(), new Integer( terminalTypeEnums[i].getIntValue() ) );
                terminalTypeCombo.addItem( nv );
                if( debugCodeDepth != 0 ) break;
            }
            // The SNMP value for an enumerated object is a NameValue. setSelectedItem() only
            // selects it if it equals one of the entries built from the enums above.
            NameValue selectedTermType = (NameValue) ((SnmpValueObject)values[1]).getValue();
            terminalTypeCombo.setSelectedItem( selectedTermType );

            modemInitField.setText( values[2].toString() );

            // Populate the Connect Control combo with all valid Connect Control strings
            for( int i=0; i<connectControlEnums.length; i++ )
            {
                NameValue nv = new NameValue( connectControlEnums[i].getStrValue(), new Integer( connectControlEnums[i].getIntValue() ) );
                connectControlCombo.addItem( nv );
                if( debugCodeDepth != 0 ) break;
            }
            NameValue selectedConnectControl = (NameValue) ((SnmpValueObject)values[3]).getValue();
            connectControlCombo.setSelectedItem( selectedConnectControl );

            // Set the display format of the CLI Access Character - a caret character followed by the access character 
            int intValue = values[4].getInteger();
            setAccessChar:
            {
                if( intValue == 0 )
                {
                    // Zero means no access character is set. The field then shows a single NUL
                    // character, which validateCliChar() accepts as no access character.
                    cliAccessChar = "\000"; // show null byte if access character is not specified
                    if( debugCodeDepth == 0 ) break setAccessChar;
                }

                char ch = (char)intValue;
                // Values below 0x30 are control codes and display as caret plus letter; for
                // example 0x01 shows as "^A" and 0x1A shows as "^Z". A value of 0x30 or above is
                // shown after the caret as it is.
                String accessChar = "^" + String.valueOf( ch < 0x30 ? (char)(ch + 0x41 - 0x01) : ch ); // 0x41 is 'A' and 0x01 is the number that corresponds to ^A
                cliAccessChar = accessChar;
            }

            cliCharField.setText( cliAccessChar );

            //Set PPP checkbox and fields
            snmpValue = values[5];
            NameValue nv = (NameValue) snmpValue.getValue();
            Integer pppControlValue = (Integer) nv.getValue();
            // PPP is on only when the control value is 2. Any other value, including 1, leaves the
            // checkbox clear and the address fields read-only.
            boolean isPppEnabled = pppControlValue.equals( PPP_ENABLED );

            pppEnableCheckBox.setSelected( isPppEnabled );
            localIpField.setEditable( isPppEnabled );
            remoteIpField.setEditable( isPppEnabled );
            subnetMaskField.setEditable( isPppEnabled );

            if( !(values[6]).toString().equals( "0.0.0.0" ) ) localIpField.setText( values[6].toString() );
            if( !(values[7]).toString().equals( "0.0.0.0" ) ) remoteIpField.setText( values[7].toString() );
            if( !(values[8]).toString().equals( "0.0.0.0" ) ) subnetMaskField.setText( values[8].toString() );

        }
        catch( ExceptionAsmpRequestFailed exception )
        {
            // The ASMP error code is kept in m_nErrorStatus before returning false.
            m_nErrorStatus = exception.getErrorCode();
            logError( exception.getMessage(), exception );
            return false;
        }
        catch( ExceptionRequestFailed exception )
        {
            logError( exception.getMessage(), exception );
            return false;
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
            return false;
        }

        addEventListeners();
        return true;
    }

    //  Sends SNMP "Set" requests for the CLI fields.
    //  Returns "true' if all SNMP requests succeeded. Returns "false" if any one of the SNMP Sets fails.
    //  If any SNMP "Set" requests fail, displays an error message dialog box.
    protected boolean applyValues()
    {
        ArrayList oids = new ArrayList();
        ArrayList values = new ArrayList();
        Integer controlValue = ( pppEnableCheckBox.isSelected() ) ? PPP_ENABLED : PPP_DISABLED;

        // On CCMx50 models the port combo holds only the CLI port name with an empty value, so the
        // port OID is not sent.
        if( !Products.isCCMx50Family( m_acController.getApplianceInfo().getProductID() ))
        {
            oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0" );
            values.add( ((NameValue) portNumberCombo.getSelectedItem()).getValue() );
        }

        oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType.0" );
        values.add( ((NameValue) terminalTypeCombo.getSelectedItem()).getValue() );

        oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmCLIModemInitString.0" );
        values.add( modemInitField.getText() );

        oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl.0" );
        values.add( ((NameValue) connectControlCombo.getSelectedItem()).getValue() );

        oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmGlobalCLICharacter.0" );
        // cliAccessChar must hold the raw control character here, which only validateCliChar()
        // guarantees. Right after initialize() it still holds the caret display form, so this
        // sends the code of '^'. A value of "\000" sends 0.
        values.add( new Integer( cliAccessChar.charAt( 0 ) ) );

        // Set the new value for enabling/disabling PPP
        oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmPPPControl.0" );
        values.add( controlValue );

        // Set the new value for the Local IP address of PPP connections
        if( controlValue == PPP_ENABLED )
        {
            oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmPPPLocalIPAddress.0" );
            values.add( localIpField.getText().trim() );

            // Set the new value for the Remote IP address of PPP connections
            oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmPPPRemoteIPAddress.0" );
            values.add( remoteIpField.getText().trim() );

            // Set the new value for the subnet mask of PPP connections
            oids.add( "equinox.ccm.ccmManagement.ccmServer.ccmPPPSubnetMask.0" );
            values.add( subnetMaskField.getText().trim() );
        }

        // The order of oidList must match valueList element for element, and setErrorFieldFocus()
        // maps the failing index back into this same list. Because of that, any OID that is left
        // out shifts the positions of the ones after it.
        Object[] oidList = oids.toArray();
        Object[] valueList = values.toArray();

        try
        {
            CpsSnmpHelper.set( m_acController.getAsmpConnection(), oidList, valueList );
        }
        catch( ExceptionSnmpRequestFailed exception )
        {
            m_nErrorStatus = exception.getErrorCode();
            logError( exception.getMessage(), exception );
            m_szErrorLabel = null; // the default value for the error message is no field name appended
            // The agent's error index is 1-based and oidList is 0-based, so subtract one. An index
            // of 0 gives -1, which setErrorFieldFocus() ignores.
            setErrorFieldFocus( oidList, exception.getErrorIndex()-1 );
            String applyFailedString;
            // The field name is put into the message only when the failing OID belongs to one of
            // this page's fields. Otherwise the general failure text is used.
            if( m_szErrorLabel != null )
            {
                String[] args = { m_szErrorLabel };
                applyFailedString = getResourceString( resources, "JPanelCliSettings_Apply_Failed", args );
                if( CpsPortInfo.strictMode != 0 )
                    applyFailedString = resources.getString( "JPanelCliSettings_CLI_Apply_Failed" );
            }
            else
            {
                applyFailedString = resources.getString( "JPanelCliSettings_CLI_Apply_Failed" );
            }

            Message.show( this, applyFailedString + " " + exception.getMessage() );
            return false;
        }
        catch( ExceptionAsmpRequestFailed exception )
        {
            m_nErrorStatus = exception.getErrorCode();
            logError( exception.getMessage(), exception );
            String applyFailedString = resources.getString( "JPanelCliSettings_CLI_Apply_Failed" );
            Message.show( this, applyFailedString + " " + exception.getMessage() );
            return false;
        }
        catch( ExceptionInvalidArgument exception )
        {
            logError( exception.getMessage(), exception );
            Message.show( this, resources.getString( "JPanelCliSettings_Req_Failed_internal" ) ); // just display a generic error
            return false;
        }
        catch( ExceptionRequestFailed exception )
        {
            logError( exception.getMessage(), exception );
            Message.show( this, resources.getString( "JPanelCliSettings_Req_Failed_internal" ) ); // just display a generic error
            return false;
        }
        catch( Exception exception )
        {
            logError( exception.getMessage(), exception ); // log stack trace if any other exception is thrown
            Message.show( this, resources.getString( "JPanelCliSettings_Req_Failed_internal" ) ); // just display a generic error
            return false;
        }

        return true;
    }

    // Checks that the value for all fields, whose value may have changed, are valid.
    // If any value fails the check then that value's error message is displayed and
    // an ExceptionInvalidArgument is thrown. If all values are valid then no exception is thrown.
    private void validateInputFields()
        throws ExceptionInvalidArgument
    {
        // The modem init string may be from 0 to 64 characters long, so an empty string is valid.
        validateString( modemInitField, modemInitLabel, 0, 64 ); // Modem Initialization string
        validateCliChar( cliCharField );

        // The IP fields are checked only while PPP is enabled, which matches applyValues() sending
        // them only in that case.
        if( pppEnableCheckBox.isSelected() ) // validate the IP address fields
        {
            validateIpAddress( localIpField, localIpLabel ); // Local IP Address
            validateIpAddress( remoteIpField, remoteIpLabel ); // Remote IP Address
            validateIpAddress( subnetMaskField, subnetMaskLabel ); // Subnet mask
        }
    }

    // Validates the text in the CLI access character field. If the field contains anything
    // other than a caret character followed by a character in the range A thru _
    // (i.e. from ^A thru ^_ ) then an error message is displayed and an exception is thrown.
    private void validateCliChar( JTextFieldValtarex field )
    throws ExceptionInvalidArgument
    {
        String accessChar = field.getText();
        // The global access character is accepted and clears the CLI access character
        if( accessChar.equals( CpsPortDetails.globalAccessChar ) || accessChar.equals( "\000" ) )
        {
            // A NUL cliAccessChar makes applyValues() send 0, which means no access character is set.
            cliAccessChar = "\000";
            if( CpsPortInfo.strictMode == 0 ) return;
        }

        // Check access character for valid 2-character control characters: caret, followed by A,B,...
        if( accessChar.length() != 2 )
        {
            field.selectAll();
            String errorMessage = resources.getString( "JPanelCliSettings_Illegal_Access_Char_Msg" );
            //  Log error.
            Trace.logError( "JDialogModifyPort", errorMessage );
            field.requestFocusInWindow();
            throw new ExceptionInvalidArgument( errorMessage );
        }

        char character0 = accessChar.charAt( 0 );
        // The second character is upper-cased before the range check, so "^a" passes as "^A". The
        // range 'A' through '_' covers the codes 0x01 through 0x1F.
        char character1 = accessChar.toUpperCase().charAt( 1 );
        if( (character0 != '^') || (character1 < 'A') || (character1 > '_') )
        {
            String errorMessage = resources.getString( "JPanelCliSettings_Illegal_Access_Char_Msg" );
            //  Log error.
            Trace.logError( "JDialogModifyPort", errorMessage );
            field.requestFocusInWindow();
            throw new ExceptionInvalidArgument( errorMessage );
        }
        // Turns the display form back into the control code that is sent to the appliance; for
        // example "^A" gives 0x01, "^Z" gives 0x1A and "^_" gives 0x1F. Lower-case input is
        // accepted because the letter was upper-cased above.
        cliAccessChar = String.valueOf( (char)(character1 - 0x41 + 0x01) ); // 0x41 is 'A' and 0x01 is the number that corresponds to ^A
    }

    // Adds listeners to all user interface components that set the page dirty when they are modified.
    private void addEventListeners()
    {
        //  Enable or disable the PPP fields when the PPP checkbox changes.
        pppEnableCheckBox.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                boolean isEnabled = pppEnableCheckBox.isSelected();
                localIpField.setEditable( isEnabled );
                remoteIpField.setEditable( isEnabled );
                subnetMaskField.setEditable( isEnabled );
                setIsModified( true );
            }
        });

        // Listen for changes to data in the text fields, so that the page can know when it is "dirty"
        fieldListener = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e) { } // Ignore changes of attribute values
            public void insertUpdate(DocumentEvent e) { setIsModified( true ); }
            public void removeUpdate(DocumentEvent e) { setIsModified( true ); }
        };
        modemInitField.getDocument().addDocumentListener( fieldListener );
        cliCharField.getDocument().addDocumentListener( fieldListener );
        localIpField.getDocument().addDocumentListener( fieldListener );
        remoteIpField.getDocument().addDocumentListener( fieldListener );
        subnetMaskField.getDocument().addDocumentListener( fieldListener );

        // Listen for changes to settings in the CLI combo-boxes, so that the page can know when it is "dirty"
        comboListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e) { setIsModified( true ); }
        };
        portNumberCombo.addItemListener( comboListener );
        terminalTypeCombo.addItemListener( comboListener );
        connectControlCombo.addItemListener( comboListener );

        // Listen for changes to settings in the PPP enable checkbox, so that the page can know when it is "dirty"
        pppEnableCheckBox.addItemListener( new ItemListener()
        {
            public void itemStateChanged(ItemEvent e) { setIsModified( true ); }
        });
    }

    // Removes user interface listeners that were registered in addEventListeners().
    // This method should be called in the initialize() method before the call to addEventListeners()
    private void removeEventListeners()
    {
    	// Only the modem init and CLI character fields are detached here. The three IP fields keep
    	// fieldListener, so each call to initialize() adds another copy of it to them.
    	if( fieldListener != null )
    	{
            modemInitField.getDocument().removeDocumentListener( fieldListener );
            cliCharField.getDocument().removeDocumentListener( fieldListener );
    		fieldListener = null;
    	}

    	if( comboListener != null )
    	{
            portNumberCombo.removeItemListener( comboListener );
            terminalTypeCombo.removeItemListener( comboListener );
            connectControlCombo.removeItemListener( comboListener );
    		comboListener = null;
    	}

        //  also, we need to remove ItemListener and ChangeListener from CheckBox
        removeItemListener( pppEnableCheckBox );
        removeChangeListener( pppEnableCheckBox );
    }

    private void removeItemListener( AbstractButton button )
    {
        // The listeners are copied into an array first, so removing them inside the loop does not
        // change what is being iterated.
        ItemListener[] listeners = button.getItemListeners();
        for ( int i = 0; i < listeners.length; i++ )
        {
            button.removeItemListener( listeners[i] );
            if( CpsPortInfo.strictMode != 0 ) break;
        }
    }

    private void removeChangeListener( AbstractButton button )
    {
        ChangeListener[] listeners = button.getChangeListeners();
        for ( int i = 0; i < listeners.length; i++ )
        {
            button.removeChangeListener( listeners[i] );
            if( CpsPortInfo.strictMode != 0 ) break;
        }
    }

    // Sets the field in error, so that it can be highlighted in the UI,
    // and sets the name of the field in error so that it can be displayed
    // in the error message to the user.
    private void setErrorFieldFocus( Object[] oidList, int erroredItem )
    {
int debugCodeDepth = CpsPortInfo.strictMode;

        // Ignore an error item number outside the list of OIDs
        if(( erroredItem <= -1 ) || ( erroredItem >= oidList.length ))
            return;

        // Set error field focus so that field in error is highlighted in the UI
        findField:
        {
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0" ) )
            {
                m_szErrorLabel = portNumberLabel.getText();
                portNumberCombo.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType.0" ) )
            {
                m_szErrorLabel = terminalTypeLabel.getText();
                terminalTypeCombo.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl.0" ) )
            {
                m_szErrorLabel = connectControlLabel.getText();
                connectControlCombo.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmCLIModemInitString.0" ) )
            {
                m_szErrorLabel = modemInitLabel.getText();
                modemInitField.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmGlobalCLICharacter.0" ) )
            {
                m_szErrorLabel = cliCharLabel.getText();
                cliCharField.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmPPPLocalIPAddress.0" ) )
            {
                m_szErrorLabel = localIpLabel.getText();
                localIpField.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmPPPRemoteIPAddress.0" ) )
            {
                m_szErrorLabel = remoteIpLabel.getText();
                remoteIpField.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }
            if( oidList[erroredItem].equals( "equinox.ccm.ccmManagement.ccmServer.ccmPPPSubnetMask.0" ) )
            {
                m_szErrorLabel = subnetMaskLabel.getText();
                subnetMaskField.requestFocus();
                if( debugCodeDepth == 0 ) break findField;
            }

            // This is reached only when no OID matched. Once a field is found, the labelled break
            // skips this line.
            m_szErrorLabel = null; // the default value for the error message is no field name appended
            logError( "Unknown error index=" + erroredItem );
        }

        // Remove colon character from field name
        m_szErrorLabel = removeColon( m_szErrorLabel ); // remove colon character from field name
    }
}
